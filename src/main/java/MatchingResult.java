import java.util.List;

/**
 * The matches found on one plate: the column names, a row per match and how many of them are wrong
 */
public class MatchingResult {

	private final String sourceFile;
	private final String[] headers;
	private final List<String[]> rows;
	private final int wrongCount;

	/**
	 * @param sourceFile the plate file matched
	 * @param headers    the column names
	 * @param rows       a row per match: two peptides, their shared wells, the wells of each, whether the match is correct
	 * @param wrongCount the number of wrong matches
	 */
	public MatchingResult(String sourceFile, String[] headers, List<String[]> rows, int wrongCount) {
		this.sourceFile = sourceFile;
		this.headers = headers;
		this.rows = rows;
		this.wrongCount = wrongCount;
	}

	/**
	 * @return the plate file matched
	 */
	public String getSourceFileName() {
		return sourceFile;
	}

	/**
	 * @return the column names
	 */
	public String[] getHeaders() {
		return headers;
	}

	/**
	 * @return a row per match
	 */
	public List<String[]> getRows() {
		return rows;
	}

	/**
	 * @return the number of wrong matches
	 */
	public int getWrongCount() {
		return wrongCount;
	}

	/**
	 * @return wrong matches divided by matches, 0 when nothing matched
	 */
	public double getErrorRate() {
		return rows.isEmpty() ? 0.0 : (double) wrongCount / rows.size();
	}
}
