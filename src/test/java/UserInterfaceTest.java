/*
 * Runs the jobs end to end on files in one temporary directory. A cell file and two plates are
 * made once through the command line; each test then drives either UserInterface.main in this JVM
 * with its printing captured, or the menu in a child JVM fed typed input. The tests check the
 * files written and the lines printed, and several read the plates made before them.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The jobs, run as a user runs them: the command line through UserInterface.main, the menu in a child JVM
 */
class UserInterfaceTest {

	/**
	 * Static, so one directory serves the whole class and the files made in makeCellsAndPlates
	 * stay visible to every test.
	 */
	@TempDir
	static File dir;

	@BeforeAll
	static void makeCellsAndPlates() {
		UserInterface.main(new String[] {"-cells", "-o", path("cells.csv"), "-nc", "1000", "-d", "5"});
		// With plate as output name, this run must give plate1 and plate2, each a header line and
		// 96 well lines, which later tests read.
		UserInterface.main(new String[] {"-plates", "-c", path("cells.csv"), "-o", path("plate"), "-w", "96", "-np", "2", "-t", "50", "-err", "0", "-poisson"});
	}

	static String path(String name) {
		return new File(dir, name).getPath();
	}

	static List<String> lines(String name) throws IOException {
		return Files.readAllLines(new File(dir, name).toPath());
	}

	/**
	 * Starts the program with no arguments in a child JVM, types the input and returns what it printed
	 */
	static String runMenu(String input) throws Exception {
		// The child uses this JVM's classpath and runs in dir, so the relative file names typed
		// into the menu resolve there.
		Process process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", System.getProperty("java.class.path"), "UserInterface")
				.directory(dir).redirectErrorStream(true).start();
		// Closing the stream after writing marks the end of the child's input.
		try(OutputStream in = process.getOutputStream()) {
			in.write(input.getBytes());
		}
		// Reading all output before waitFor keeps the child from blocking on a full pipe; error
		// output is merged in, so exception names appear too.
		String output = new String(process.getInputStream().readAllBytes());
		assertEquals(0, process.waitFor(), output);
		return output;
	}

	/**
	 * Runs main with the arguments and returns what it printed to standard output and error
	 */
	static String runMain(String... args) {
		PrintStream out = System.out;
		PrintStream err = System.err;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Both streams go to one buffer and are restored in finally, even if main throws.
		System.setOut(new PrintStream(printed, true));
		System.setErr(new PrintStream(printed, true));
		try {
			UserInterface.main(args);
		} finally {
			System.setOut(out);
			System.setErr(err);
		}
		return printed.toString();
	}

	@Test
	void menuAcknowledgesRefusesBadEntriesAndExits() throws Exception {
		String output = runMenu("abc\n9\n5\n0\n");
		assertTrue(output.contains("Simulation based on:"));
		// Three pieces from split mean the exception name appears twice in the output.
		assertEquals(3, output.split("InputMismatchException").length, output);
	}

	@Test
	void cellsFromTheCommandLineAndTheMenu() throws Exception {
		List<String> cells = lines("cells.csv");
		assertEquals("Alpha CDR3,Beta CDR3,Alpha CDR1,Beta CDR1", cells.get(0));
		assertEquals(1001, cells.size());
		// The second request, with count 0, must leave no file; 11 lines are the header plus 10
		// cells.
		runMenu("1\nmenucells.csv\n2\n10\n1\nnone.csv\n2\n0\n0\n");
		assertEquals(11, lines("menucells.csv").size());
		assertFalse(new File(dir, "none.csv").exists());
	}

	@Test
	void platesFromTheCommandLineWithEachDistribution() throws Exception {
		runMain("-plates", "-c", path("cells.csv"), "-o", path("gauss"), "-w", "10", "-np", "1", "-t", "5", "-err", "0.1", "-gaussian", "-stddev", "30");
		runMain("-plates", "-c", path("cells.csv"), "-o", path("exp"), "-w", "10", "-np", "1", "-t", "5", "-err", "0.1", "-exponential", "-lambda", "0.6");
		for(String plate : new String[] {"plate1", "plate2", "gauss1", "exp1"}) {
			List<String> lines = lines(plate);
			assertEquals(path("cells.csv"), lines.get(0));
			// A header line naming the cell file, plus one line per well: 96 wells for plate1 and
			// plate2, 10 for the others.
			assertEquals(plate.startsWith("plate") ? 97 : 11, lines.size());
		}
	}

	@Test
	void platesFromTheMenuWithEachDistribution() throws Exception {
		runMenu("2\ncells.csv\npoisson\n1\n12\n1\n20\n0\n"
				+ "2\ncells.csv\ngauss\n2\n30\n12\n2\n10\n20\n0.2\n"
				+ "2\ncells.csv\nexp\n3\n0.6\n12\n1\n20\n0\n"
				+ "2\ncells.csv\nnone1\n1\n12\n2\n10\nabc\n2\ncells.csv\nnone2\n1\n12\n1\n20\n1.5\n0\n");
		// The runs given abc and 1.5 must write no plate file.
		assertFalse(new File(dir, "none1").exists() || new File(dir, "none2").exists());
		for(String plate : new String[] {"poisson", "gauss", "exp"}) {
			List<String> lines = lines(plate);
			assertEquals("cells.csv", lines.get(0));
			assertEquals(13, lines.size());
			// The last well holds 80 values at four per cell, so 20 cells.
			assertEquals(80, lines.get(12).split(",").length);
		}
	}

	@Test
	void commandLineWithoutAModeFailsToParse() {
		assertTrue(runMain("-o", "x").contains("Parsing failed.  Reason: "));
	}

	@Test
	void matchPrintsAnErrorRatePerPlate() {
		String output = runMain("-match", "-c", path("cells.csv"), "-p", path("plate1"), path("plate2"), "-low", "3", "-high", "95", "-occdiff", "0", "-ovper", "100");
		// The \R pattern splits on any line break, so the output must be exactly one error-rate
		// line per plate.
		assertEquals(List.of(path("plate1") + " error rate: 0.0", path("plate2") + " error rate: 0.0"), List.of(output.split("\\R")));
	}

	@Test
	void menuMatchesCDR3sOrSaysAFileIsMissing() throws Exception {
		String output = runMenu("3\ncells.csv\nplate1\nresults.csv\n3\n95\n0\n100\n3\nnone.csv\nplate1\nx\n3\n95\n0\n100\n3\ncells.csv\nplate1\nlow0.csv\n0\n0\n");
		List<String> results = lines("results.csv");
		assertEquals("Alpha CDR3,Beta CDR3,Shared wells,Alpha wells,Beta wells,Correct", results.get(0));
		assertEquals("Error rate,0.0", results.get(results.size() - 1));
		// More than 20 lines means the header, the three summary rows and at least 17 match rows.
		assertTrue(results.size() > 20);
		assertTrue(output.contains("No cell sample found."));
		assertFalse(new File(dir, "low0.csv").exists());
	}

	@Test
	void menuMatchesCDR1sOrSaysAFileIsMissing() throws Exception {
		String output = runMenu("4\ncells.csv\nplate1\nrun\n3\n95\n0\n100\n3\n95\ny\nprelim.csv\n"
				+ "4\ncells.csv\nnone\nx\n3\n95\n0\n100\n3\n95\nn\n4\ncells.csv\nplate1\nlow0\n3\n95\n0\n100\n0\n0\n");
		// The first pass must have as many lines as the saved preliminary results.
		assertEquals(lines("prelim.csv").size(), lines("run_FirstPass").size());
		assertEquals("CDR3,CDR1,Shared wells,CDR3 wells,CDR1 wells,Correct", lines("run_SecondPass").get(0));
		assertTrue(output.contains("No sample plate found."));
		assertFalse(new File(dir, "low0_FirstPass").exists());
	}
}
