import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.util.List;

/**
 * Writes a sample plate to a text file: the name of the cell file it was filled from,
 * then a line per well with its cells' values, four per cell
 */
public class PlateFileWriter {

	private final String filename;
	private final Plate plate;

	/**
	 * @param filename the name of the file to write
	 * @param plate    the filled plate
	 */
	public PlateFileWriter(String filename, Plate plate) {
		this.filename = filename;
		this.plate = plate;
	}

	/**
	 * Writes the file; if it cannot be written, prints one line naming it
	 */
	public void writePlateFile() {
		try(PrintWriter writer = new PrintWriter(filename)) {
			writer.println(plate.getSourceFileName());
			for(List<Integer[]> well : plate.getWells()) {
				writer.println(CellFileWriter.join(well));
			}
		} catch(FileNotFoundException ex) {
			System.out.println("Could not write plate file " + filename);
		}
	}
}
