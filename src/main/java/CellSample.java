import java.util.List;

/**
 * A population of distinct T cells, each an Integer[4]: {alpha CDR3, beta CDR3, alpha CDR1, beta CDR1}
 */
public class CellSample {

	private final List<Integer[]> cells;

	/**
	 * @param cells the cells of the sample
	 */
	public CellSample(List<Integer[]> cells) {
		this.cells = cells;
	}

	/**
	 * @return the cells of the sample
	 */
	public List<Integer[]> getCells() {
		return cells;
	}
}
