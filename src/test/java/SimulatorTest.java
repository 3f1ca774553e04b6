import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

/**
 * The rules of cell generation and of CDR3 and CDR1 matching
 */
class SimulatorTest {

	static final int N = -1;

	/**
	 * A plate read from "plate", each well given as the four values of each of its cells in turn
	 */
	static Plate plate(int[]... wells) {
		List<List<Integer[]>> plate = new ArrayList<>();
		for(int[] well : wells) {
			plate.add(cells(well));
		}
		return new Plate("plate", plate);
	}

	static List<Integer[]> cells(int... values) {
		List<Integer[]> cells = new ArrayList<>();
		for(int i = 0; i < values.length; i += 4) {
			cells.add(new Integer[] {values[i], values[i + 1], values[i + 2], values[i + 3]});
		}
		return cells;
	}

	/**
	 * The first two columns of each row
	 */
	static List<String> pairs(MatchingResult result) {
		List<String> pairs = new ArrayList<>();
		for(String[] row : result.getRows()) {
			pairs.add(row[0] + "-" + row[1]);
		}
		return pairs;
	}

	@Test
	void cdr3sAreDistinctAndEachCDR1IsSharedByFreqCells() {
		List<Integer[]> cells = Simulator.generateCellSample(10, 3).getCells();
		assertEquals(10, cells.size());
		Set<Integer> all = new HashSet<>();
		for(int column = 0; column < 4; column++) {
			Map<Integer, Integer> carriers = new HashMap<>();
			for(Integer[] cell : cells) {
				carriers.merge(cell[column], 1, Integer::sum);
			}
			assertEquals(column < 2 ? List.of(1, 1, 1, 1, 1, 1, 1, 1, 1, 1) : List.of(1, 3, 3, 3), carriers.values().stream().sorted().toList());
			for(Integer value : carriers.keySet()) {
				assertTrue(all.add(value), "in two columns: " + value);
			}
		}
		assertEquals(0, Simulator.generateCellSample(0, 3).getCells().size());
	}

	@Test
	void eachFilterLeavesOutAPairThatFailsIt() {
		// alpha 1 in 3 wells, beta 11 in 4, sharing 3: 75 percent of the larger
		Plate plate = plate(new int[] {1, 11, N, N}, new int[] {1, 11, N, N}, new int[] {1, 11, N, N}, new int[] {N, 11, N, N});
		List<Integer[]> cells = cells(1, 11, 21, 31);
		assertEquals(List.of(), pairs(Simulator.matchCDR3s(cells, plate, 4, 3, 1, 75, false)));
		assertEquals(List.of(), pairs(Simulator.matchCDR3s(cells, plate, 3, 2, 1, 75, false)));
		assertEquals(List.of(), pairs(Simulator.matchCDR3s(cells, plate, 3, 3, 0, 75, false)));
		assertEquals(List.of(), pairs(Simulator.matchCDR3s(cells, plate, 3, 3, 1, 76, false)));
		MatchingResult result = Simulator.matchCDR3s(cells, plate, 3, 3, 1, 75, false);
		assertArrayEquals(new String[] {"1", "11", "3", "3", "4", "true"}, result.getRows().get(0));
		assertEquals(1, result.getRows().size());
	}

	@Test
	void mostSharedFirstTiesBySmallerOccupancyDifferenceOneMatchPerCDR3() {
		// (1,11) and (1,12) share 2 wells, with occupancy differences 0 and 1; (2,12) shares 1
		Plate plate = plate(new int[] {1, 11, N, N, N, 12, N, N}, new int[] {1, 11, N, N, N, 12, N, N}, new int[] {2, 12, N, N});
		MatchingResult result = Simulator.matchCDR3s(cells(1, 11, 21, 31, 2, 13, 22, 32), plate, 1, 10, 10, 0, false);
		assertEquals(List.of("1-11", "2-12"), pairs(result));
		assertEquals("false", result.getRows().get(1)[5]);
		assertEquals(1, result.getWrongCount());
		assertEquals(0.5, result.getErrorRate());
	}

	@Test
	void cdr1PassesMatchEachChainWithinTheThresholds() {
		// alphas 1 and 2 share alpha CDR1 21; alpha CDR1 22 is in one well of alpha 1;
		// beta CDR1 33 shares as many wells with beta 11 as 31 does, but is in more wells
		List<Integer[]> cells = cells(1, 11, 21, 31, 2, 12, 21, 32);
		Plate plate = plate(new int[] {1, 11, 21, 31, N, N, 22, 33}, new int[] {1, 11, 21, 31, N, N, N, 33},
				new int[] {2, 12, 21, 32, N, N, N, 33}, new int[] {2, 12, 21, 32});
		MatchingResult preliminary = Simulator.matchCDR3s(cells, plate, 1, 10, 10, 0, false);
		MatchingResult[] passes = Simulator.matchCDR1s(cells, plate, 2, 10, preliminary);
		assertEquals(Set.of("1-21", "2-21"), new HashSet<>(pairs(passes[0])));
		assertEquals(Set.of("11-31", "12-32"), new HashSet<>(pairs(passes[1])));
		assertEquals(0.0, passes[0].getErrorRate());
		// with at most one shared well, alpha 1 gets 22, which is wrong, and alpha 2 gets none
		passes = Simulator.matchCDR1s(cells, plate, 1, 1, preliminary);
		assertEquals(List.of("1-22"), pairs(passes[0]));
		assertEquals(1.0, passes[0].getErrorRate());
	}
}
