import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.DoubleSupplier;

/**
 * A sample plate: a list of wells, each holding the T cells put in it.
 * A peptide lost to drop-out is stored as -1.
 */
public class Plate {

	private static final Random rand = new Random();
	private final List<List<Integer[]>> wells;
	private double dropOutRate;
	private Integer[] concentrations;
	// the cell file the plate was filled from, or the plate file it was read from
	private String sourceFile;

	/**
	 * Makes an empty plate, its wells split into one section of consecutive wells per concentration
	 * @param numWells       the number of wells
	 * @param dropOutRate    the probability that each peptide of a placed cell is lost
	 * @param concentrations the number of T cells per well in each section
	 */
	public Plate(int numWells, double dropOutRate, Integer[] concentrations) {
		wells = new ArrayList<>();
		for(int i = 0; i < numWells; i++) {
			wells.add(new ArrayList<>());
		}
		this.dropOutRate = dropOutRate;
		this.concentrations = concentrations;
	}

	/**
	 * Makes a plate from wells read back from a plate file
	 * @param filename the plate file's name
	 * @param wells    the wells, each a list of cells
	 */
	public Plate(String filename, List<List<Integer[]>> wells) {
		this.sourceFile = filename;
		this.wells = wells;
	}

	/**
	 * Fills the wells, drawing each cell's index from a half-normal distribution, so the first cells are the most frequent
	 * @param cellFile the name of the cell file
	 * @param cells    the distinct cells to draw from
	 * @param stdDev   the standard deviation, counted in distinct cells
	 */
	public void fillWells(String cellFile, List<Integer[]> cells, double stdDev) {
		fill(cellFile, cells, () -> Math.abs(rand.nextGaussian()) * stdDev);
	}

	/**
	 * Fills the wells, drawing each cell's index from an exponential distribution
	 * @param cellFile the name of the cell file
	 * @param cells    the distinct cells to draw from
	 * @param lambda   the rate of the exponential distribution
	 */
	public void fillWellsExponential(String cellFile, List<Integer[]> cells, double lambda) {
		fill(cellFile, cells, () -> -Math.log(1 - rand.nextDouble()) / lambda);
	}

	private void fill(String cellFile, List<Integer[]> cells, DoubleSupplier index) {
		sourceFile = cellFile;
		if(cells.isEmpty()) return;
		int well = 0;
		for(int section = 0; section < concentrations.length; section++) {
			// the first numWells % sections sections get one well more
			int sectionEnd = well + wells.size() / concentrations.length + (section < wells.size() % concentrations.length ? 1 : 0);
			for(; well < sectionEnd; well++) {
				for(int n = 0; n < concentrations[section]; n++) {
					int i;
					do {
						i = (int) index.getAsDouble();
					} while(i >= cells.size());
					Integer[] cell = new Integer[4];
					for(int p = 0; p < 4; p++) {
						cell[p] = rand.nextDouble() < dropOutRate ? -1 : cells.get(i)[p];
					}
					wells.get(well).add(cell);
				}
			}
		}
	}

	/**
	 * @return the cell file the plate was filled from, or the plate file it was read from
	 */
	public String getSourceFileName() {
		return sourceFile;
	}

	/**
	 * @return the wells, each a list of cells
	 */
	public List<List<Integer[]>> getWells() {
		return wells;
	}

	/**
	 * @return the number of wells
	 */
	public int getSize() {
		return wells.size();
	}
}
