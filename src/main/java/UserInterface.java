import java.util.InputMismatchException;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.DefaultParser;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.OptionGroup;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;

/**
 * A class to interact with the user
 */
public class UserInterface {

	//class variables, 
	//since there's only one Scanner and since we won't be running this concurrently, 
	//it's easier to make global -- we can close it at the end of execution.
	static final Scanner sc = new Scanner(System.in); 
	/**
	 * Shared by the main menu and the distribution menu in makePlate, which overwrites it.
	 */
	static int input;
	static boolean quit = false;

	/**
	 * This is where the simulation starts
	 * @param args command line options; if none are given, an interactive menu is shown
	 */
	public static void main(String[] args){
		
		//If no cmd parameters passed, use the interactive menu
		if(args.length == 0) {

			//while quit not selected, allow entry
			while(!quit) {

				System.out.println("\nALPHA/BETA T-CELL RECEPTOR MATCHING SIMULATOR");
				System.out.println("Please select an option:");
				System.out.println("1) Generate a population of distinct cells");
				System.out.println("2) Generate a sample plate of T cells");
				System.out.println("3) Simulate CDR3 alpha/beta T cell matching");
				System.out.println("4) Simulate CDR3/CDR1 T cell matching");
				System.out.println("5) Acknowledgements");
				System.out.println("0) Exit");
				try {
					input = sc.nextInt();

					//call the corresponding method
					switch(input) {
					case 1:
						makeCells();
						break;
					case 2:
						makePlate();
						break;
					case 3:
						matchCells();
						break;
					case 4:
						matchCellsCDR1();
						break;
					case 5:
						acknowledge();
						break;
					case 0:
						quit = true;
						break;
					default:
						// Reuses the bad-input path below for numbers that are not menu choices.
						throw new InputMismatchException("Invalid input.");
					}	
					//catch bad input and carry on
				} catch (InputMismatchException ex) {
					System.out.println(ex);
					// Discards the rest of the line after a bad entry. For non-numeric input this
					// holds the token nextInt refused and left in the buffer; without this the loop
					// would reread it and fail forever. An out-of-range number is already consumed,
					// so only its line end goes and the next entry is kept.
					sc.nextLine();
				}

			}
			// Closing the Scanner also closes System.in, so this happens only once the menu loop
			// ends; the menu methods all read from sc.
			sc.close();

		} else { //CMD PARAMETERS PASSED
			
			Options mainOptions = new Options();
			
			Option makeCells = Option.builder("cells")
					.longOpt("make-cells")
					.desc("Makes a file of distinct cells")
					.build();
			
			Option makePlate = Option.builder("plates")
					.longOpt("make-plates")
					.desc("Makes a sample plate file")
					.build();
			
			Option matchCDR3 = Option.builder("match")
					.longOpt("match-cdr3")
					.desc("Match CDR3s. Requires a cell sample file and any number of plate files.")
					.build();
			
			OptionGroup mainGroup = new OptionGroup();
			mainGroup.addOption(makeCells);
			mainGroup.addOption(makePlate);
			mainGroup.addOption(matchCDR3);
			// A required group makes parse throw ParseException unless exactly one of -cells,
			// -plates or -match is given; the group also rejects two of them together.
			mainGroup.setRequired(true);
			mainOptions.addOptionGroup(mainGroup);
			
			Option outputFile = Option.builder("o")
					.longOpt("output-file")
					.hasArg()
					.argName("filename")
					.desc("Name of output file")
					.build();
			mainOptions.addOption(outputFile);
			
			Option numCells = Option.builder("nc")
					.longOpt("num-cells")
					.desc("The number of distinct cells to generate")
					.hasArg()
					.argName("number")
					.build();
			mainOptions.addOption(numCells);
			
			Option cdr1Freq = Option.builder("d")
					.longOpt("peptide-diversity-factor")
					.hasArg()
					.argName("number")
					.desc("Number of distinct CDR3s for every CDR1")
					.build();
			mainOptions.addOption(cdr1Freq);
			
			Option inputCells = Option.builder("c")
					.longOpt("cell-file")
					.hasArg()
					.argName("file")
					.desc("The cell sample file used for filling wells")
					.build();
			mainOptions.addOption(inputCells);
			
			Option numWells = Option.builder("w")
					.longOpt("num-wells")
					.hasArg()
					.argName("number")
					.desc("The number of wells on each plate")
					.build();
			mainOptions.addOption(numWells);
			
			Option numPlates = Option.builder("np")
					.longOpt("num-plates")
					.hasArg()
					.argName("number")
					.desc("The number of plate files to output")
					.build();
			mainOptions.addOption(numPlates);
			
			Option plateErr = Option.builder("err")
					.longOpt("drop-out-rate")
					.hasArg()
					.argName("number")
					.desc("Well drop-out rate. (Probability between 0 and 1)")
					.build();
			mainOptions.addOption(plateErr);
			
			Option plateConcentrations = Option.builder("t")
					.longOpt("t-cells-per-well")
					.hasArgs()
					.argName("number 1, number 2, ...")
					.desc("Number of T cells per well for each plate section")
					.build();
			mainOptions.addOption(plateConcentrations);
			
			OptionGroup plateDistributions = new OptionGroup();
			
			Option plateExp = Option.builder("exponential")
					.desc("Sample from distinct cells with exponential frequency distribution")
					.build();
			plateDistributions.addOption(plateExp);
			
			Option plateGaussian = Option.builder("gaussian")
					.desc("Sample from distinct cells with gaussain frequency distribution")
					.build();
			plateDistributions.addOption(plateGaussian);
			
			Option platePoisson = Option.builder("poisson")
					.desc("Sample from distinct cells with poisson frequency distribution")
					.build();
			plateDistributions.addOption(platePoisson);
			
			// This group is not required. In -plates mode, if none of -exponential, -gaussian or
			// -poisson is given, no branch below runs and no plate file is written.
			mainOptions.addOptionGroup(plateDistributions);
			
			Option plateStdDev = Option.builder("stddev")
					.desc("Standard deviation for gaussian distribution")
					.hasArg()
					.argName("number")
					.build();
			mainOptions.addOption(plateStdDev);
			
			Option plateLambda = Option.builder("lambda")
					.desc("Lambda for exponential distribution")
					.hasArg()
					.argName("number")
					.build();
			mainOptions.addOption(plateLambda);
			
			// This Option object was already added above, so the new description replaces the
			// earlier one. Options is keyed by short name, so re-adding it replaces the entry
			// rather than making a second -c.
			inputCells.setDescription("The cell sample file to be used for matching.");
			mainOptions.addOption(inputCells);
			
			Option lowThresh = Option.builder("low")
					.longOpt("low-threshold")
					.hasArg()
					.argName("number")
					.desc("Sets the minimum occupancy overlap to attempt matching")
					.build();
			mainOptions.addOption(lowThresh);
			
			Option highThresh = Option.builder("high")
					.longOpt("high-threshold")
					.hasArg()
					.argName("number")
					.desc("Sets the maximum occupancy overlap to attempt matching")
					.build();		
			mainOptions.addOption(highThresh);
			
			Option occDiff = Option.builder("occdiff")
					.longOpt("occupancy-difference")
					.hasArg()
					.argName("Number")
					.desc("Maximum difference in alpha/beta occupancy to attempt matching")
					.build();
			mainOptions.addOption(occDiff);
			
			Option overlapPer = Option.builder("ovper")
					.longOpt("overlap-percent")
					.hasArg()
					.argName("Percent")
					.desc("Minimum overlap percent to attempt matching (0 -100)")
					.build();
			mainOptions.addOption(overlapPer);
			
			Option inputPlates = Option.builder("p")
					.longOpt("plate-files")
					.hasArgs()
					.desc("Plate files to match")
					.build();
			mainOptions.addOption(inputPlates);
			
			CommandLineParser parser = new DefaultParser();
			try {
		        CommandLine line = parser.parse( mainOptions, args );
		        
		        if(line.hasOption("match")) {
		        	
		        	String cellFile = line.getOptionValue("c");
		        	// In match mode -low, -high, -occdiff and -ovper must all be present and
		        	// integers. A missing value gives Integer.valueOf(null), and that
		        	// NumberFormatException, like a non-numeric one, is not a ParseException and
		        	// escapes the catch below.
		        	Integer lowThreshold = Integer.valueOf(line.getOptionValue(lowThresh));
		        	Integer highThreshold = Integer.valueOf(line.getOptionValue(highThresh));
		        	Integer occupancyDifference = Integer.valueOf(line.getOptionValue(occDiff));
		        	Integer overlapPercent = Integer.valueOf(line.getOptionValue(overlapPer));
		        	
		        	// Each plate file is matched on its own against the same cell file, and an
		        	// error rate is printed per plate. getOptionValues returns null when -p is
		        	// absent, so that is a parse failure.
		        	if(!line.hasOption("p")) throw new ParseException("Missing required option: p");
		        	for(String plate : line.getOptionValues("p")) {
		        		matchCDR3s(cellFile, plate, lowThreshold, highThreshold, occupancyDifference, overlapPercent);
		        	}
		        	
		        } else if(line.hasOption("cells")) {
		        	// Cell generation requires -o, -nc and -d; a missing -nc or -d fails in
		        	// Integer.valueOf.
		        	String filename = line.getOptionValue("o");
		        	Integer numDistCells = Integer.valueOf(line.getOptionValue("nc"));
		        	Integer freq = Integer.valueOf(line.getOptionValue("d"));
		        	
		        	UserInterface.makeCells(filename, numDistCells, freq);
		        	
		        } else if(line.hasOption("plates")) {
		        	
		        	String cellFile = line.getOptionValue("c");
		        	String filenamePrefix = line.getOptionValue("o");
		        	Integer numWellsOnPlate = Integer.valueOf(line.getOptionValue("w"));
		        	Integer numPlatesToMake = Integer.valueOf(line.getOptionValue("np"));
		        	String[] concentrationsToUseString = line.getOptionValues("t");
		        	// -t takes several values; the plate gets one section per value, each with
		        	// that many T cells per well.
		        	Integer numSections = concentrationsToUseString.length;
		        	Integer[] concentrationsToUse = new Integer [numSections.intValue()];
		        	for(int i = 0; i<numSections.intValue(); i++) {
		        		concentrationsToUse[i] = Integer.valueOf(concentrationsToUseString[i]);
		        	}
		        	
		        	// Parsed without the [0.0, 1.0] range check that the interactive path applies.
		        	Double dropOutRate = Double.valueOf(line.getOptionValue("err"));
		        	
		        	if(line.hasOption("exponential")) {
		        		Double lambda = Double.valueOf(line.getOptionValue("lambda"));
		        		for(int i = 1; i<=numPlatesToMake.intValue(); i++) {
		        			// Output names are the prefix plus a 1-based counter, e.g. -o plate
		        			// -np 3 writes plate1, plate2 and plate3.
		        			UserInterface.makePlateExp(cellFile, filenamePrefix+i, lambda, numWellsOnPlate, concentrationsToUse, dropOutRate );
		        		}
		        	} else if(line.hasOption("gaussian")) {
		        		Double stdDev = Double.valueOf(line.getOptionValue("stddev"));
		        		for(int i = 1; i<=numPlatesToMake.intValue(); i++) {
		        			UserInterface.makePlate(cellFile, filenamePrefix + i, stdDev, numWellsOnPlate, concentrationsToUse, dropOutRate);
		        		}
		        	} else if(line.hasOption("poisson")) {
		        		for(int i = 1; i<=numPlatesToMake.intValue(); i++) {
		        			UserInterface.makePlatePoisson(cellFile, filenamePrefix+i, numWellsOnPlate, concentrationsToUse, dropOutRate);
		        		}
		        	}
		        	
		        }
		        
		    }
		    catch( ParseException exp ) {
		        // oops, something went wrong
		        System.err.println( "Parsing failed.  Reason: " + exp.getMessage() );
		    }
			
		}
	}

	/**
	 * A hard-coded method to generate a set of distinct cells
	 * Calls Simulator.generateCellSample()
	 */
	private static void makeCells() {

		String filename = null;
		Integer numCells = 0;
		Integer cdr1Freq = 1;
		try {
			System.out.println("\nSimulated T-Cells consist of integer values representing:\n"+
					"* a pair of alpha and beta CDR3 peptides (unique within simulated population)\n"+
					"* a pair of alpha and beta CDR1 peptides (not necessarily unique).");
			System.out.println("\nThe cells will be written to a file.");
			System.out.print("Please enter a file name: ");
			filename = sc.next();
			System.out.println("CDR3 sequences are more diverse than CDR1 sequences.");
			System.out.println("Please enter the factor by which distinct CDR3s outnumber CDR1s: ");
			cdr1Freq = sc.nextInt();
			System.out.print("Please enter the number of T-cells to generate: ");
			numCells = sc.nextInt();
			if(numCells.intValue() <= 0) throw new InputMismatchException("Number of cells must be a positive integer.");
		} catch(InputMismatchException ex) {
			System.out.println(ex);
			sc.nextLine();
			return;
		}
		CellSample sample = Simulator.generateCellSample(numCells, cdr1Freq);
		CellFileWriter writer = new CellFileWriter(filename, sample);
		writer.writeCellsToFile();

	}
	
	/**
	 * Non-interactive version. Creates a simulation of a cell sample file
	 * @param filename Name of the file to write to
	 * @param numCells The number of distinct cells to generate
	 * @param cdr1Freq The number of distinct CDR3s for every CDR1
	 */
	private static void makeCells(String filename, Integer numCells, Integer cdr1Freq) {
		CellSample sample = Simulator.generateCellSample(numCells, cdr1Freq);
		CellFileWriter writer = new CellFileWriter(filename, sample);
		writer.writeCellsToFile();
	}
	
	/**
	 * Generates a plate simulation with CDR3s distributed by exponential
	 * @param cellFile    The cell sample file
	 * @param filename    Name of the plate file to generate
	 * @param lambda      Lambda value for exponential distribution
	 * @param numWells    Number of wells on the plate
	 * @param concentrations A number for each section of the plate representing cells per well for that section
	 * @param dropOutRate The rate of dropout
	 */
	private static void makePlateExp(String cellFile, String filename, Double lambda, Integer numWells, Integer[] concentrations, Double dropOutRate) {
	
		CellFileReader cellReader = new CellFileReader(cellFile);
		Plate samplePlate = new Plate(numWells.intValue(), dropOutRate.doubleValue(), concentrations);
		samplePlate.fillWellsExponential(cellReader.getFilename(), cellReader.getCells(), lambda);
		PlateFileWriter writer = new PlateFileWriter(filename, samplePlate);
		writer.writePlateFile();	
	}
	
	/**
	 * Generates a plate simulation with CDR3s distributed by Poisson
	 * @param cellFile    The cell sample file
	 * @param filename    Name of the plate file to generate
	 * @param numWells    Number of wells on the plate
	 * @param concentrations A number for each section of the plate representing cells per well for that section
	 * @param dropOutRate The rate of dropout
	 */
	private static void makePlatePoisson(String cellFile, String filename, Integer numWells, Integer[] concentrations, Double dropOutRate) {
		
		CellFileReader cellReader = new CellFileReader(cellFile);
		// Poisson mode reuses the Gaussian fill, with the standard deviation set to the square
		// root of the cell count, e.g. 10,000 cells gives 100.0.
		Double stdDev = Math.sqrt(cellReader.getCellCount().intValue());
		
		Plate samplePlate = new Plate(numWells.intValue(), dropOutRate.doubleValue(), concentrations);
		samplePlate.fillWells(cellReader.getFilename(), cellReader.getCells(), stdDev);
		PlateFileWriter writer = new PlateFileWriter(filename, samplePlate);
		writer.writePlateFile();
		
	}
	
	/**
	 * Generates a plate simulation with CDR3s distributed by Gaussian
	 * @param cellFile    The cell sample file
	 * @param filename    Name of the plate file to generate
	 * @param stdDev      Std dev for gaussian distribution
	 * @param numWells    Number of wells on the plate
	 * @param concentrations A number for each section of the plate representing cells per well for that section
	 * @param dropOutRate The rate of dropout
	 */
	private static void makePlate(String cellFile, String filename, Double stdDev, Integer numWells, Integer[] concentrations, Double dropOutRate) {
	
		CellFileReader cellReader = new CellFileReader(cellFile);
		Plate samplePlate = new Plate(numWells.intValue(), dropOutRate.doubleValue(), concentrations);
		samplePlate.fillWells(cellReader.getFilename(), cellReader.getCells(), stdDev);
		PlateFileWriter writer = new PlateFileWriter(filename, samplePlate);
		writer.writePlateFile();
		
	}

	/**
	 * A hard-coded method that generates a sample plate simulation
	 * Has a long user interface with three different methods for distributing CDR3s
	 */
	private static void makePlate() {

		String cellFile = null;
		String filename = null;
		// Stays 0.0 for Poisson until it is replaced from the cell count before filling.
		Double stdDev = 0.0; //default for no poisson
		Integer numWells = 0;
		Integer numSections = 0;
		Integer[] concentrations = {1};
		Double dropOutRate = 0.0; //perfectly efficient well capture by default
		boolean poisson = false;
		boolean exponential = false;
		double lambda = 1.5; //default value for lambda
		try {
			System.out.println("\nMaking a sample plate requires a population of distinct cells");
			System.out.println("Please enter name of an existing cell sample file: ");
			cellFile = sc.next();
			System.out.println("\nThe sample plate will be written to file");
			System.out.print("Please enter a name for the output file: ");
			filename = sc.next();
			System.out.println("Select T-cell frequency distribution function");
			System.out.println("1) Poisson");
			System.out.println("2) Gaussian");
			System.out.println("3) Exponential");
			System.out.println("(Note: approximate distribution in original paper is exponential, lambda = 0.6.)");
			System.out.println("(approximated from slope of log-log graph in figure 4c)");
			System.out.println("(Note: wider distributions are more memory intensive to match)");
			System.out.print("Enter selection value: ");
			input = sc.nextInt();
			switch(input) {
			case 1:
				poisson = true;
				break;
			case 2:
				System.out.println("How many distinct T-cells within one standard deviation of peak frequency?");
				System.out.println("(Note: wider distributions are more memory intensive to match)");
				// Here the standard deviation is a count of distinct cells, not a fraction.
				stdDev = sc.nextDouble();
				if(stdDev <= 0.0) throw new InputMismatchException("Value must be positive.");
				break;
			case 3:
				exponential = true;
				System.out.println("Please enter lambda value for exponential distribution.");
				lambda = sc.nextDouble();
				if(lambda <= 0.0) throw new InputMismatchException("Value must be positive."); 
				break;
			default:
				// Any other number selects exponential with the default lambda of 1.5.
				System.out.println("Invalid input. Defaulting to exponential.");
				exponential = true;
				break;
			}
			System.out.print("Number of wells on plate: ");
			numWells = sc.nextInt();
			if(numWells.intValue() < 1) throw new InputMismatchException("No wells on plate");
			System.out.println("The plate can be evenly sectioned to allow multiple concentrations of T-cells/well");
			System.out.println("How many sections would you like to make (minimum 1)?");
			numSections = sc.nextInt();
			if(numSections.intValue() < 1) throw new InputMismatchException("Too few sections.");
			// At most one section per well, so every section can get at least one well.
			if(numSections.intValue() > numWells.intValue()) throw new InputMismatchException("Cannot have more sections than wells.");
			int i = 1;
			concentrations = new Integer[numSections.intValue()];
			// numSections is used up as the loop counter and is 0 afterwards. i is 1-based for the
			// prompt, so the array index is i-1.
			while(numSections.intValue()>0) {
				System.out.print("Enter number of T-cells per well in section "+i+": ");
				concentrations[i-1] = sc.nextInt();
				i++;
				numSections--;
			}
			System.out.println("Errors in amplification can induce a well dropout rate for peptides");
			System.out.print("Enter well dropout rate (0.0 to 1.0): ");
			dropOutRate = sc.nextDouble();
			if(dropOutRate < 0.0 || dropOutRate > 1.0) throw new InputMismatchException("The well dropout rate must be in the range [0.0, 1.0]");
		} catch(InputMismatchException ex) {
			System.out.println(ex);
			sc.nextLine();
			return;
		}
		// A bad distribution choice gets here too, because it falls to exponential.
		CellFileReader cellReader = new CellFileReader(cellFile);
		// Exponential has its own fill method. Poisson and Gaussian share fillWells and differ
		// only in where stdDev comes from.
		if(exponential) {
			Plate samplePlate = new Plate(numWells.intValue(), dropOutRate.doubleValue(), concentrations);
			samplePlate.fillWellsExponential(cellReader.getFilename(), cellReader.getCells(), lambda);
			PlateFileWriter writer = new PlateFileWriter(filename, samplePlate);
			writer.writePlateFile();		
		} else {
			if(poisson) {
				// Poisson replaces the 0.0 default with the square root of the cell count, e.g.
				// 400 cells gives 20.0.
				stdDev = Math.sqrt(cellReader.getCellCount().intValue());
			}
			Plate samplePlate = new Plate(numWells.intValue(), dropOutRate.doubleValue(), concentrations);
			samplePlate.fillWells(cellReader.getFilename(), cellReader.getCells(), stdDev);
			PlateFileWriter writer = new PlateFileWriter(filename, samplePlate);
			writer.writePlateFile();
		}
	}
	
	/**
	 * Non-interactive method to run a simulated matching test and capture error rate
	 * @param cellFile  Filename of a cell population simulation
	 * @param plateFile  Filename of a plate file simulation
	 * @param lowThreshold Minimum shared CDR3 alpha/beta wells to consider a match
	 * @param highThreshold Maximum shared CDR3 alpha/beta wells before excluding match
	 * @param maxOccupancyDifference Max difference in alpha/beta pair occupancies
	 * @param minOverlapPercent Minimum percentage of shared alpha/beta wells to attempt a match
	 */
	private static void matchCDR3s(String cellFile, String plateFile, Integer lowThreshold, Integer highThreshold, Integer maxOccupancyDifference, Integer minOverlapPercent) {
		CellFileReader cellReader = new CellFileReader(cellFile);
		PlateFileReader plateReader = new PlateFileReader(plateFile);
		Plate plate = new Plate(plateReader.getFilename(), plateReader.getWells());
		// Without cells no plate can be matched, so the run ends with a failure status; an empty
		// plate is skipped and the other plates are still matched.
		if(cellReader.getCells().size() == 0) {
			System.exit(1);
		} else if (plate.getWells().size() == 0) {
			System.err.println("No sample plate found in " + plateFile);
		} else {
			// Caps the threshold at one below the plate size, e.g. a 96-well plate turns 200 into
			// 95.
			if(highThreshold>=plate.getSize()) highThreshold = plate.getSize()-1; //cap the high threshold below the plate size
			List<Integer[]> cells = cellReader.getCells();
			MatchingResult results = Simulator.matchCDR3s(cells, plate, lowThreshold, highThreshold, maxOccupancyDifference, minOverlapPercent, false);
			// The empty file name goes with writing only the error rate to the terminal, not to a
			// file.
			MatchingFileWriter writer = new MatchingFileWriter("", results);
			writer.writeErrorRateToTerminal();
		}
	}
	
	/**
	 * A method that reads a cell sample file and a plate file and starts the matching process.
	 */
	private static void matchCells() {
		
		String filename = null;
		String cellFile = null;
		String plateFile = null;
		Integer lowThreshold = 0; //sole requirement is sharing alpha/beta
		Integer highThreshold = Integer.MAX_VALUE; //no upper limit
		Integer maxOccupancyDiff = 96;
		Integer minOverlapPercent = 0; //no min percent 
		try {
			System.out.println("\nSimulated experiment requires a cell sample file and a sample plate file.");
			System.out.print("Please enter name of an existing cell sample file: ");
			cellFile = sc.next();
			System.out.print("Please enter name of an existing sample plate file: ");
			plateFile = sc.next();
			System.out.println("The matching results will be written to a file.");
			System.out.print("Please enter a name for the output file: ");
			filename = sc.next();
			System.out.println("What is the minimum number of alpha/beta overlap wells to attempt matching?");
			lowThreshold = sc.nextInt();
			if(lowThreshold.intValue() < 1) throw new InputMismatchException("Minimum value for low threshold is 1");
			System.out.println("What is the maximum number of alpha/beta overlap wells to attempt matching?");
			highThreshold = sc.nextInt();
			System.out.println("What is the maximum difference in alpha/beta occupancy to attempt matching?");
			maxOccupancyDiff = sc.nextInt();
			System.out.println("What is the minimum overlap percentage to attempt matching? (0 - 100)");
			minOverlapPercent = sc.nextInt();
			if(minOverlapPercent.intValue()<0 || minOverlapPercent.intValue()>100) throw new InputMismatchException("Value outside range.");
		} catch(InputMismatchException ex) {
			System.out.println(ex);
			sc.nextLine();
			return;
		}
		
		CellFileReader cellReader = new CellFileReader(cellFile);
		PlateFileReader plateReader = new PlateFileReader(plateFile);
		Plate plate = new Plate(plateReader.getFilename(), plateReader.getWells());
		if(cellReader.getCells().size() == 0) {
			System.out.println("No cell sample found.");
			System.out.println("Returning to main menu.");
		} else if (plate.getWells().size() == 0) {
			System.out.println("No sample plate found.");
			System.out.println("Returning to main menu.");
		} else {
			// Same cap as the non-interactive path, e.g. 96 wells turns the Integer.MAX_VALUE
			// default into 95.
			if(highThreshold>=plate.getSize()) highThreshold = plate.getSize()-1; //cap the high threshold below the plate size
			List<Integer[]> cells = cellReader.getCells();
			MatchingResult results = Simulator.matchCDR3s(cells, plate, lowThreshold, highThreshold, maxOccupancyDiff, minOverlapPercent, true);
			MatchingFileWriter writer =  new MatchingFileWriter(filename, results);
			writer.writeResultsToFile();
		}
	}
	
	/**
	 * Matches CDR3 alpha/beta pairs first, then matches CDR3s to CDR1s, writing the results to files
	 */
	public static void matchCellsCDR1() {
		String filename = null;
		String preliminaryResultsFilename = null; 
		String cellFile = null;
		String plateFile = null;
		Integer lowThresholdCDR3 = 0; //sole requirement is sharing alpha/beta
		Integer highThresholdCDR3 = Integer.MAX_VALUE; //no upper limit
		Integer maxOccupancyDiffCDR3 = 96;
		Integer minOverlapPercentCDR3 = 0; //no min percent 
		Integer lowThresholdCDR1 = 0;
		Integer highThresholdCDR1 = Integer.MAX_VALUE;
		boolean outputCDR3Matches = false;
		
		try {
			System.out.println("\nSimulated experiment requires a cell sample file and a sample plate file.");
			System.out.print("Please enter name of an existing cell sample file: ");
			cellFile = sc.next();
			System.out.print("Please enter name of an existing sample plate file: ");
			plateFile = sc.next();
			System.out.println("The matching results will be written to a file.");
			System.out.print("Please enter a name for the output file: ");
			filename = sc.next();
			System.out.println("What is the minimum number of CDR3 alpha/beta overlap wells to attempt matching?");
			lowThresholdCDR3 = sc.nextInt();
			if(lowThresholdCDR3.intValue() < 1) throw new InputMismatchException("Minimum value for low threshold is 1");
			System.out.println("What is the maximum number of CDR3 alpha/beta overlap wells to attempt matching?");
			highThresholdCDR3 = sc.nextInt();
			System.out.println("What is the maximum difference in CDR3 alpha/beta occupancy to attempt matching?");
			maxOccupancyDiffCDR3 = sc.nextInt();
			System.out.println("What is the minimum CDR3 overlap percentage to attempt matching? (0 - 100)");
			minOverlapPercentCDR3 = sc.nextInt();
			if(minOverlapPercentCDR3.intValue()<0 || minOverlapPercentCDR3.intValue()>100) throw new InputMismatchException("Value outside range.");
			
			System.out.println("What is the minimum number of CDR3/CDR1 overlap wells to attempt matching?");
			lowThresholdCDR1 = sc.nextInt();
			if(lowThresholdCDR1.intValue() < 1) throw new InputMismatchException("Minimum value for low threshold is 1");
			System.out.println("What is the maximum number of CDR3/CDR1 overlap wells to attempt matching?");
			highThresholdCDR1 = sc.nextInt();
			
			//ask whether the preliminary CDR3 match results should be written to a file too
			System.out.println("Matching CDR3s to CDR1s requires first matching CDR3 alpha/betas.");
			System.out.println("Output a file for CDR3 alpha/beta match results as well?");
			System.out.print("Please enter y/n: ");
			String ans = sc.next();
			// matches() tests the whole token, so y, Y, yes and YES count as yes; anything else,
			// including "yeah", counts as no.
			Pattern pattern = Pattern.compile("(?:yes|y)", Pattern.CASE_INSENSITIVE);
			Matcher matcher = pattern.matcher(ans);
			if(matcher.matches()) {
				outputCDR3Matches = true;
				System.out.println("Please enter filename for CDR3 alpha/beta match results");
				preliminaryResultsFilename = sc.next();
				System.out.println("CDR3 alpha/beta matches will be output to file");
			} else {
				System.out.println("CDR3 alpha/beta matches will not be output to file");
			}
			
		} catch(InputMismatchException ex) {
			System.out.println(ex);
			sc.nextLine();
			return;
		}
		
		CellFileReader cellReader = new CellFileReader(cellFile);
		PlateFileReader plateReader = new PlateFileReader(plateFile);
		Plate plate = new Plate(plateReader.getFilename(), plateReader.getWells());
		if(cellReader.getCells().size() == 0) {
			System.out.println("No cell sample found.");
			System.out.println("Returning to main menu.");
		} else if (plate.getWells().size() == 0) {
			System.out.println("No sample plate found.");
			System.out.println("Returning to main menu.");
		} else {
			// Both thresholds are capped independently at plate size minus one.
			if(highThresholdCDR3>=plate.getSize()) highThresholdCDR3 = plate.getSize()-1; //cap the high thresholds below the plate size
			if(highThresholdCDR1>=plate.getSize()) highThresholdCDR1 = plate.getSize()-1;
			List<Integer[]> cells = cellReader.getCells();
			
			MatchingResult preliminaryResults = Simulator.matchCDR3s(cells, plate, lowThresholdCDR3, highThresholdCDR3, maxOccupancyDiffCDR3, minOverlapPercentCDR3, true);
			// The returned array is written in order: element 0 as the first pass and element 1 as
			// the second.
			MatchingResult[] results = Simulator.matchCDR1s(cells, plate, lowThresholdCDR1, highThresholdCDR1, preliminaryResults);
			
			// Output names get fixed suffixes, e.g. "run" gives run_FirstPass and run_SecondPass.
			MatchingFileWriter writer = new MatchingFileWriter(filename+"_FirstPass", results[0]);
			writer.writeResultsToFile();
			
			writer = new MatchingFileWriter(filename + "_SecondPass", results[1]);
			writer.writeResultsToFile();
			
			// preliminaryResultsFilename is only set when the answer was yes, so this guard keeps
			// a null name from reaching the writer.
			if(outputCDR3Matches) {
				writer = new MatchingFileWriter(preliminaryResultsFilename, preliminaryResults);
				writer.writeResultsToFile();
			}
		}
		
	}
	
	/**
	 * A simple method to give acknowledgment and display program info
	 */
	private static void acknowledge() {
		System.out.println("Simulation based on:");
		System.out.println("Howie, B., Sherwood, A. M., et. al.");
		System.out.println("High-throughput pairing of T cell receptor alpha and beta sequences.");
		System.out.println("Sci. Transl. Med. 7, 301ra131 (2015)");
		System.out.println("");
		System.out.println("Simulation by Alex Sample, 2021");
	}
}
