/*
 * Fills plates from one shared 1000-cell sample and checks their statistics: how wells split into
 * concentration sections, how both index distributions favour the first cells, that drop-out
 * strikes each peptide on its own, and that a written plate file reads back unchanged. The random
 * bounds are loose enough to pass on nearly every run.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * How a plate is filled, and its file read back
 */
class PlateTest {

	// alpha CDR3 i is the i-th cell
	static final List<Integer[]> CELLS = Simulator.generateCellSample(1000, 5).getCells();

	/**
	 * Counts placed cells by alpha CDR3, which equals the cell's index; callers fill with drop-out
	 * 0, so column 0 never holds -1.
	 */
	static int[] countsByIndex(Plate plate) {
		int[] counts = new int[CELLS.size()];
		for(List<Integer[]> well : plate.getWells()) {
			for(Integer[] cell : well) {
				counts[cell[0]]++;
			}
		}
		return counts;
	}

	@Test
	void sectionsOfConsecutiveWellsGetTheirConcentrations() {
		// 10 wells over 3 sections gives 10 / 3 = 3 wells each, and the remainder 1 gives the
		// first section a fourth well.
		Plate plate = new Plate(10, 0.0, new Integer[] {1, 2, 3});
		plate.fillWells("cells", CELLS, 5.0);
		int[] sizes = plate.getWells().stream().mapToInt(List::size).toArray();
		assertArrayEquals(new int[] {1, 1, 1, 1, 2, 2, 2, 3, 3, 3}, sizes);
		Plate empty = new Plate(3, 0.0, new Integer[] {5});
		empty.fillWells("cells", List.of(), 5.0);
		assertEquals(List.of(List.of(), List.of(), List.of()), empty.getWells());
	}

	@Test
	void firstCellsAreTheMostFrequent() {
		Plate gaussian = new Plate(100, 0.0, new Integer[] {50});
		gaussian.fillWells("cells", CELLS, 10.0);
		int[] counts = countsByIndex(gaussian);
		int withinThreeDeviations = 0;
		// 5000 cells at deviation 10: indices below 30 lie within three deviations, about 99.7
		// percent, so near 4986 are expected.
		for(int i = 0; i < 30; i++) {
			withinThreeDeviations += counts[i];
		}
		assertTrue(withinThreeDeviations > 4950, "" + withinThreeDeviations);
		assertTrue(counts[0] > 3 * counts[25]);
		Plate exponential = new Plate(100, 0.0, new Integer[] {50});
		exponential.fillWellsExponential("cells", CELLS, 0.5);
		counts = countsByIndex(exponential);
		// At rate 0.5, index 0 is drawn with probability about 0.39 and index 5 with about 0.03.
		assertTrue(counts[0] > 3 * counts[5]);
	}

	@Test
	void eachPeptideDropsOutOnItsOwn() {
		Plate plate = new Plate(100, 0.3, new Integer[] {50});
		plate.fillWells("cells", CELLS, 100.0);
		int lost = 0;
		int partlyLost = 0;
		for(List<Integer[]> well : plate.getWells()) {
			for(Integer[] cell : well) {
				int lostHere = 0;
				for(Integer peptide : cell) {
					if(peptide == -1) lostHere++;
				}
				lost += lostHere;
				if(lostHere > 0 && lostHere < 4) partlyLost++;
			}
		}
		// 20000 peptides at 0.3 expect 6000 lost; a cell is partly lost with probability 1 - 0.7^4
		// - 0.3^4, about 0.75, so near 3760 of 5000.
		assertTrue(lost > 5500 && lost < 6500, "" + lost);
		assertTrue(partlyLost > 2500, "" + partlyLost);
	}

	@Test
	void plateFileReadsBackAsWritten(@TempDir File dir) {
		// an empty first section, and peptides lost at random
		Plate plate = new Plate(4, 0.5, new Integer[] {0, 3});
		// Two sections of 2 wells each: wells 0 and 1 get no cells, are written as empty lines and
		// must read back empty.
		plate.fillWellsExponential("cells.csv", CELLS, 0.1);
		String filename = new File(dir, "plate").getPath();
		new PlateFileWriter(filename, plate).writePlateFile();
		List<List<Integer[]>> wells = new PlateFileReader(filename).getWells();
		assertEquals(4, wells.size());
		for(int well = 0; well < 4; well++) {
			assertArrayEquals(plate.getWells().get(well).toArray(), wells.get(well).toArray());
		}
		assertEquals(0, wells.get(0).size());
	}
}
