import java.util.List;

/**
 * Reads a sample plate file written by PlateFileWriter
 */
public class PlateFileReader {

	private final String filename;
	private final List<List<Integer[]>> wells;

	/**
	 * Reads the file; if it cannot be read, prints one line naming it and holds no wells
	 * @param filename the name of the plate file
	 */
	public PlateFileReader(String filename) {
		this.filename = filename;
		this.wells = CellFileReader.readLines(filename, "sample plate");
	}

	/**
	 * @return the name of the file read
	 */
	public String getFilename() {
		return filename;
	}

	/**
	 * @return the wells read, each a list of cells
	 */
	public List<List<Integer[]>> getWells() {
		return wells;
	}
}
