import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.util.Collections;
import java.util.List;
import java.util.StringJoiner;

/**
 * Writes a cell sample to a CSV file: a header row, then a row per cell
 */
public class CellFileWriter {

	private final String filename;
	private final CellSample sample;

	/**
	 * @param filename the name of the file to write
	 * @param sample   the cells to write
	 */
	public CellFileWriter(String filename, CellSample sample) {
		this.filename = filename;
		this.sample = sample;
	}

	/**
	 * Writes the file; if it cannot be written, prints one line naming it
	 */
	public void writeCellsToFile() {
		try(PrintWriter writer = new PrintWriter(filename)) {
			writer.println("Alpha CDR3,Beta CDR3,Alpha CDR1,Beta CDR1");
			for(Integer[] cell : sample.getCells()) {
				writer.println(join(Collections.singletonList(cell)));
			}
		} catch(FileNotFoundException ex) {
			System.out.println("Could not write cell file " + filename);
		}
	}

	/**
	 * Joins the values of the cells with commas, four per cell; no cells give an empty line
	 */
	static String join(List<Integer[]> cells) {
		StringJoiner line = new StringJoiner(",");
		for(Integer[] cell : cells) {
			for(Integer value : cell) {
				line.add(String.valueOf(value));
			}
		}
		return line.toString();
	}
}
