import java.io.FileNotFoundException;
import java.io.PrintWriter;

/**
 * Writes matching results to a CSV file, or their error rate to the terminal
 */
public class MatchingFileWriter {

	private final String filename;
	private final MatchingResult results;

	/**
	 * @param filename the name of the file to write
	 * @param results  the matching results
	 */
	public MatchingFileWriter(String filename, MatchingResult results) {
		this.filename = filename;
		this.results = results;
	}

	/**
	 * Writes the column names, a row per match, then the match count, the wrong count and the error rate
	 */
	public void writeResultsToFile() {
		try(PrintWriter writer = new PrintWriter(filename)) {
			writer.println(String.join(",", results.getHeaders()));
			for(String[] row : results.getRows()) {
				writer.println(String.join(",", row));
			}
			writer.println("Matches," + results.getRows().size());
			writer.println("Wrong matches," + results.getWrongCount());
			writer.println("Error rate," + results.getErrorRate());
		} catch(FileNotFoundException ex) {
			System.out.println("Could not write results file " + filename);
		}
	}

	/**
	 * Prints one line with the plate file's name and the error rate
	 */
	public void writeErrorRateToTerminal() {
		System.out.println(results.getSourceFileName() + " error rate: " + results.getErrorRate());
	}
}
