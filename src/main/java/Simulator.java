import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Generates cell samples and matches peptides by the wells they share on a sample plate
 */
public class Simulator {

	private static final String[] CDR3_HEADERS = {"Alpha CDR3", "Beta CDR3", "Shared wells", "Alpha wells", "Beta wells", "Correct"};
	private static final String[] CDR1_HEADERS = {"CDR3", "CDR1", "Shared wells", "CDR3 wells", "CDR1 wells", "Correct"};

	/**
	 * Generates distinct cells: every CDR3 is unique, alphas paired with betas at random,
	 * and each CDR1 value is carried by cdr1Freq cells (the last by fewer)
	 * @param numCells the number of cells; 0 or less gives an empty sample
	 * @param cdr1Freq the number of cells carrying each CDR1
	 * @return the cell sample
	 */
	public static CellSample generateCellSample(Integer numCells, Integer cdr1Freq) {
		List<Integer> betas = new ArrayList<>();
		List<Integer> alphaCDR1s = new ArrayList<>();
		List<Integer> betaCDR1s = new ArrayList<>();
		// alpha CDR3s are 0 to n-1, beta CDR3s n to 2n-1, alpha CDR1s from 2n and beta CDR1s from 3n,
		// so no value is in two columns
		for(int i = 0; i < numCells; i++) {
			betas.add(numCells + i);
			alphaCDR1s.add(2 * numCells + i / cdr1Freq);
			betaCDR1s.add(3 * numCells + i / cdr1Freq);
		}
		Collections.shuffle(betas);
		Collections.shuffle(alphaCDR1s);
		Collections.shuffle(betaCDR1s);
		List<Integer[]> cells = new ArrayList<>();
		for(int i = 0; i < numCells; i++) {
			cells.add(new Integer[] {i, betas.get(i), alphaCDR1s.get(i), betaCDR1s.get(i)});
		}
		return new CellSample(cells);
	}

	/**
	 * Matches CDR3 alphas to CDR3 betas by the wells they share on the plate, most shared wells first
	 * @param cells                  the true cells, used only to score the matches
	 * @param plate                  the sample plate
	 * @param lowThreshold           minimum shared wells
	 * @param highThreshold          maximum shared wells
	 * @param maxOccupancyDifference maximum difference between the alpha's and the beta's well counts
	 * @param minOverlapPercent      minimum shared wells, as a percentage of the larger well count
	 * @param verbose                whether to print progress lines
	 * @return the matches with their error rate
	 */
	public static MatchingResult matchCDR3s(List<Integer[]> cells, Plate plate, Integer lowThreshold, Integer highThreshold, Integer maxOccupancyDifference, Integer minOverlapPercent, boolean verbose) {
		Map<Integer, Set<Integer>> alphaWells = wellsOf(plate, 0);
		Map<Integer, Set<Integer>> betaWells = wellsOf(plate, 1);
		if(verbose) System.out.println("Found " + alphaWells.size() + " CDR3 alphas and " + betaWells.size() + " CDR3 betas on the plate.");
		// each candidate is {alpha, beta, shared wells, alpha wells, beta wells}
		List<int[]> candidates = new ArrayList<>();
		for(Map.Entry<Integer, Set<Integer>> alpha : alphaWells.entrySet()) {
			int alphaCount = alpha.getValue().size();
			for(Map.Entry<Integer, Integer> beta : countShared(plate, alpha.getValue(), 1).entrySet()) {
				int shared = beta.getValue();
				int betaCount = betaWells.get(beta.getKey()).size();
				if(shared >= lowThreshold && shared <= highThreshold && Math.abs(alphaCount - betaCount) <= maxOccupancyDifference
						&& shared * 100 >= minOverlapPercent * Math.max(alphaCount, betaCount)) {
					candidates.add(new int[] {alpha.getKey(), beta.getKey(), shared, alphaCount, betaCount});
				}
			}
		}
		candidates.sort(Comparator.comparingInt((int[] c) -> -c[2]).thenComparingInt(c -> Math.abs(c[3] - c[4])));
		Set<Integer> matchedAlphas = new HashSet<>();
		Set<Integer> matchedBetas = new HashSet<>();
		List<int[]> matches = new ArrayList<>();
		for(int[] candidate : candidates) {
			if(!matchedAlphas.contains(candidate[0]) && !matchedBetas.contains(candidate[1])) {
				matchedAlphas.add(candidate[0]);
				matchedBetas.add(candidate[1]);
				matches.add(candidate);
			}
		}
		if(verbose) System.out.println(candidates.size() + " candidate pairs, " + matches.size() + " matches.");
		return score(cells, plate, CDR3_HEADERS, matches, 0, 1);
	}

	/**
	 * Matches the CDR3s of the alpha/beta matches to CDR1s of the same chain; a CDR1 may go to several CDR3s
	 * @param cells               the true cells, used only to score the matches
	 * @param plate               the sample plate
	 * @param lowThreshold        minimum shared wells
	 * @param highThreshold       maximum shared wells
	 * @param preliminaryResults  the CDR3 alpha/beta matches
	 * @return the alpha chain's matches first, then the beta chain's
	 */
	public static MatchingResult[] matchCDR1s(List<Integer[]> cells, Plate plate, Integer lowThreshold, Integer highThreshold, MatchingResult preliminaryResults) {
		MatchingResult[] results = new MatchingResult[2];
		for(int chain = 0; chain < 2; chain++) {
			Map<Integer, Set<Integer>> cdr3Wells = wellsOf(plate, chain);
			Map<Integer, Set<Integer>> cdr1Wells = wellsOf(plate, chain + 2);
			List<int[]> matches = new ArrayList<>();
			for(String[] row : preliminaryResults.getRows()) {
				int cdr3 = Integer.parseInt(row[chain]);
				Set<Integer> wells = cdr3Wells.get(cdr3);
				// {CDR3, CDR1, shared wells, CDR3 wells, CDR1 wells}: most shared, then the CDR1 in fewer wells
				int[] best = null;
				for(Map.Entry<Integer, Integer> cdr1 : countShared(plate, wells, chain + 2).entrySet()) {
					int shared = cdr1.getValue();
					int cdr1Count = cdr1Wells.get(cdr1.getKey()).size();
					if(shared >= lowThreshold && shared <= highThreshold
							&& (best == null || shared > best[2] || shared == best[2] && cdr1Count < best[4])) {
						best = new int[] {cdr3, cdr1.getKey(), shared, wells.size(), cdr1Count};
					}
				}
				if(best != null) matches.add(best);
			}
			results[chain] = score(cells, plate, CDR1_HEADERS, matches, chain, chain + 2);
		}
		return results;
	}

	/**
	 * For each value of a column on the plate, -1 aside, the wells it is present in
	 */
	private static Map<Integer, Set<Integer>> wellsOf(Plate plate, int column) {
		Map<Integer, Set<Integer>> wells = new HashMap<>();
		for(int well = 0; well < plate.getSize(); well++) {
			for(Integer[] cell : plate.getWells().get(well)) {
				if(cell[column] != -1) wells.computeIfAbsent(cell[column], k -> new HashSet<>()).add(well);
			}
		}
		return wells;
	}

	/**
	 * For each value of a column present in any of the given wells, -1 aside, how many of them it is in
	 */
	private static Map<Integer, Integer> countShared(Plate plate, Set<Integer> wells, int column) {
		Map<Integer, Integer> shared = new HashMap<>();
		for(Integer well : wells) {
			Set<Integer> seen = new HashSet<>();
			for(Integer[] cell : plate.getWells().get(well)) {
				if(cell[column] != -1 && seen.add(cell[column])) shared.merge(cell[column], 1, Integer::sum);
			}
		}
		return shared;
	}

	/**
	 * Makes the result rows; a match is correct when one cell carries its first value in firstColumn
	 * and its second in secondColumn
	 */
	private static MatchingResult score(List<Integer[]> cells, Plate plate, String[] headers, List<int[]> matches, int firstColumn, int secondColumn) {
		// the first column is always a CDR3, unique to one cell
		Map<Integer, Integer> truth = new HashMap<>();
		for(Integer[] cell : cells) {
			truth.put(cell[firstColumn], cell[secondColumn]);
		}
		List<String[]> rows = new ArrayList<>();
		int wrong = 0;
		for(int[] match : matches) {
			boolean correct = Integer.valueOf(match[1]).equals(truth.get(match[0]));
			if(!correct) wrong++;
			String[] row = new String[6];
			for(int i = 0; i < 5; i++) {
				row[i] = String.valueOf(match[i]);
			}
			row[5] = String.valueOf(correct);
			rows.add(row);
		}
		return new MatchingResult(plate.getSourceFileName(), headers, rows, wrong);
	}
}
