import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a cell sample file written by CellFileWriter
 */
public class CellFileReader {

	private final String filename;
	private final List<Integer[]> cells = new ArrayList<>();

	/**
	 * Reads the file; if it cannot be read, prints one line naming it and holds no cells
	 * @param filename the name of the cell sample file
	 */
	public CellFileReader(String filename) {
		this.filename = filename;
		for(List<Integer[]> row : readLines(filename, "cell sample")) {
			cells.addAll(row);
		}
	}

	/**
	 * Reads every line of a file after the first as comma-separated cells of four values each;
	 * a file that cannot be read prints one line naming it and gives no lines
	 */
	static List<List<Integer[]>> readLines(String filename, String description) {
		List<List<Integer[]>> lines = new ArrayList<>();
		try(BufferedReader reader = new BufferedReader(new FileReader(filename))) {
			// the header row of a cell file, or the cell file name of a plate file
			reader.readLine();
			String line;
			while((line = reader.readLine()) != null) {
				String[] values = line.split(",");
				List<Integer[]> cells = new ArrayList<>();
				// an empty line splits into one empty value and gives no cell
				for(int i = 0; i + 4 <= values.length; i += 4) {
					Integer[] cell = new Integer[4];
					for(int j = 0; j < 4; j++) {
						cell[j] = Integer.valueOf(values[i + j].trim());
					}
					cells.add(cell);
				}
				lines.add(cells);
			}
		} catch(IOException ex) {
			System.out.println("Could not read " + description + " file " + filename);
		}
		return lines;
	}

	/**
	 * @return the name of the file read
	 */
	public String getFilename() {
		return filename;
	}

	/**
	 * @return the cells read, empty if the file could not be read
	 */
	public List<Integer[]> getCells() {
		return cells;
	}

	/**
	 * @return the number of cells read
	 */
	public Integer getCellCount() {
		return cells.size();
	}
}
