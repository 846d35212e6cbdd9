/*
 * Batch compiler for structure formulas, with optional regression formula sets. runBatch parses
 * the command line, sets up logging, and boots a TFMSystem from the tfm.properties file in the
 * chosen directory. It then walks every record of the STRUCT home and compiles that structure's
 * driver and calculation expressions through compile. compile runs one expression through the TFM
 * lexer, parser and code generator under a generated class name, after storing the current
 * structure in StructUtil. setupLog4j must run before any message helper, because they all log
 * through cat.
 */
package com.ralnoro.apps.tfm.compiler;

import antlr.CommonAST;

import com.ralnoro.apps.tfm.Structure;
import com.ralnoro.apps.tfm.Structures;
import com.ralnoro.apps.tfm.TFMContext;
import com.ralnoro.apps.tfm.TFMSystem;
import com.ralnoro.apps.tfm.entity.MetaStructData;
import com.ralnoro.apps.tfm.entity.MetaStructHome;
import com.ralnoro.apps.tfm.planning.Calculation;
import com.ralnoro.apps.tfm.planning.CalculationList;
import com.ralnoro.apps.tfm.planning.Driver;
import com.ralnoro.apps.tfm.planning.DriverList;
import com.ralnoro.collection.AssociationList;
import com.ralnoro.text.Message;

import java.io.File;
import java.io.StringReader;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Properties;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Category;
import org.apache.log4j.PropertyConfigurator;

public class Compile {

	public static final String RB_KEY = "Compile.";
	/**
	 * The default ".." is relative to the working directory; runBatch later replaces it with the
	 * parent path of the tfm.properties file built from it.
	 */
	private transient String directory = "..";
	private transient TFMSystem tfmSystem;
	private transient TFMContext context;
	private transient Category cat;
	private transient String configFile = null;
	/**
	 * When set by -test, compile returns early for every class whose generated name differs from
	 * this one, ignoring case.
	 */
	private transient String testFile = null;
	private transient boolean standAlone = false;
	/**
	 * Set by -reg and -bad; runBatch clears both after the first structure, so each regression
	 * list is compiled only once per run.
	 */
	private transient boolean isRegression = false;
	private transient boolean isBadRegression = false;
	static Class metaStructHomeClass;

	void beginMessage() {
		Message msg = new Message(RB.getResources(), "Compile.info.begins.txt");
		String s = msg.toString();
		cat.info(s);
	}

	void calulationMessage(String id, String expression) {
		Message msg = new Message(RB.getResources(), "Compile.info.calculation.txt", id, expression);
		String s = msg.toString();
		cat.info(s);
	}

	/**
	 * Turns the checked ClassNotFoundException into a NoClassDefFoundError, so callers need not
	 * declare it.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException cnfe) {
			throw new NoClassDefFoundError(cnfe.getMessage());
		}
	}

	/**
	 * The class name is "Structure" + structid + suffix + id; for example, structid 12, suffix
	 * "Driver" and id 3 give "Structure12Driver3". A null expression only logs a warning. On a
	 * parse exception the unrecoverable message is logged, along with the exception itself when
	 * reportError returns false, and the method returns before code output is requested.
	 */
	public void compile(int structid, int id, String suffix, String expression, Structure structure) {
		String className = new StringBuffer("Structure").append(structid).append(suffix).append(id).toString();
		if (testFile != null) {
			if (!testFile.equalsIgnoreCase(className))
				return;
		}

		Message m = new Message(RB.getResources(), "Compile.generic.txt", className, expression);
		String s = m.toString();
		cat.info(s);
		if (expression == null) {
			cat.warn("Expression is null!");
			return;
		}
		TFMLexer lexer = new TFMLexer(new StringReader(expression));
		// Set the current structure.
		StructUtil.SetStructure(structure);
		String cType = "n";
		boolean debug = false;

		TFMParser parser = new TFMParser(lexer);
		parser.setASTNodeClass("com.ralnoro.apps.tfm.compiler.cfast");
		TFMCodeGen cg = parser.init(className, cType, null);
		try {
			parser.compValue();
		} catch (Exception e) {
			m = new Message(RB.getResources(), "Compile.info.unrecoverable.txt");
			s = m.toString();
			if (!parser.reportError())
				cat.info(e);
			cat.error(s);
			return;
		}

		CommonAST t = (CommonAST) parser.getAST();
		if (t != null && debug)
			System.out.println(t.toStringList());
		// This line is reached only when compValue finished without an exception.
		cg.getOutput(); // This is the Code Output
	}

	/**
	 * Ids are positions in the formula arrays. In structure 5 the first positive formula becomes
	 * "Structure5Regression0" and the first negative one "Structure5RegressionBad0". Both lists
	 * run when both flags are set.
	 */
	void compileForRegression(Structure structure) throws Exception {
		int structid = structure.getID();
		RegressionFormula regFormula = new RegressionFormula();
		String[] formulaArray = null;

		if (isRegression) {
			formulaArray = regFormula.getFormula(0);
			for (int id=0; id <formulaArray.length; id++) {
				String expression = formulaArray[id];
				compile(structid,id,"Regression", expression, structure);
			}
		}

		if (isBadRegression) {
			formulaArray = regFormula.getFormula(1);
			for (int id=0; id <formulaArray.length; id++) {
				String expression = formulaArray[id];
				compile(structid,id,"RegressionBad", expression, structure);
			}
			return;
		}
	}

	/**
	 * All drivers are compiled first, then all calculations, each in its AssociationList key
	 * order. Keys are parsed with Integer.parseInt, so a non-numeric key throws
	 * NumberFormatException and ends the run.
	 */
	void compileForSingleStructure(Structure structure) throws Exception {
		int structid = structure.getID();
		DriverList drivermetalist = structure.getDrivers();
		AssociationList driverlist = drivermetalist.getList();
		Enumeration e = driverlist.getKeys();
		while (e.hasMoreElements()) {
			String id = (String) (e.nextElement());
			Driver d = (Driver) driverlist.get(id);
			String expression = d.getExpression();
			compile(structid, Integer.parseInt(id), "Driver", expression, structure);
		}

		CalculationList calculationmetalist = structure.getCalculations();
		AssociationList calculationlist = calculationmetalist.getList();
		e = calculationlist.getKeys();
		while (e.hasMoreElements()) {
			String id = (String) (e.nextElement());
			Calculation c = (Calculation) calculationlist.get(id);
			String expression = c.getExpression();
			compile(structid, Integer.parseInt(id), "Calculation", expression, structure);
		}
	}

	void defaultDirectoryMessage() {
		Message msg = new Message(RB.getResources(), "Compile.info.defaultdir.txt", directory);
		String s = msg.toString();
		cat.info(s);
	}

	void driverMessage(String id, String expression) {
		Message msg = new Message(RB.getResources(), "Compile.info.driver.txt", id, expression);
		String s = msg.toString();
		cat.info(s);
	}

	void explicitDirectoryMessage() {
		Message msg = new Message(RB.getResources(), "Compile.info.explicitdir.txt", directory);
		String s = msg.toString();
		cat.info(s);
	}

	/**
	 * Exceptions from runBatch propagate out of main, so exit(0) runs only after a complete batch.
	 */
	public static void main(String[] args) throws Exception {
		Compile c = new Compile();
		c.runBatch(args);
		System.exit(0);
	}

	/**
	 * Options are -d dir, -reg, -bad, -test name and -config file. For -d, -test and -config, the
	 * value is either attached (as in "-d../data") or taken from the next argument, which must
	 * then exist. Matching is by prefix in this order, so "-regression" counts as -reg, and
	 * unrecognised arguments are ignored.
	 */
	void runBatch(String[] args) throws Exception {

		boolean explicitDirectory = false;
		for (int i = 0; i < args.length; i++) {
			if (args[i].startsWith("-d")) {
				explicitDirectory = true;
				String s = args[i];
				if (s.length() == 2) {
					i++;
					directory = args[i];
				} else {
					directory = args[i].substring(2);
				}
			}
			
			else if (args[i].startsWith("-reg")) {
				isRegression = true;
			}

			else if (args[i].startsWith("-bad")) {
				isBadRegression = true;
			}
			
			else if (args[i].startsWith("-test")) {
				standAlone = true;
				String s = args[i];
				if (s.length() == 5) {
					i++;
					testFile = args[i];
				} else {
					testFile = args[i].substring(5);
				}
			}

			else if (args[i].startsWith("-config")) {
				String s = args[i];
				if (s.length() == 7) {
					i++;
					configFile = args[i];
				} else {
					configFile = args[i].substring(7);
				}
			}
		}

		// Initialize Log4j from config file examined during parse
		setupLog4j();
		// This is the first logging call; it must follow setupLog4j, which assigns cat.
		beginMessage();

		// For example, directory "../data" gives "../data/tfm.properties", whose parent becomes
		// the directory that gets logged; the file's absolute path then boots TFMSystem.
		File f = new File(directory, "tfm.properties");
		directory = f.getParent();

		if (explicitDirectory)
			explicitDirectoryMessage();
		else
			defaultDirectoryMessage();

		Properties bootProps = new Properties();
		bootProps.put("SkipExecutableLoad", "true");
		String absolutePath = f.getAbsolutePath();
		tfmSystem = new TFMSystem(absolutePath, bootProps);
		cat.info("tfmSystem=" + tfmSystem);
		context = tfmSystem.getTFMContext();

		// Uses the cached Class when present; otherwise it loads it once and stores it in
		// metaStructHomeClass.
		MetaStructHome metaStructHome = (MetaStructHome) context.entity().getHome((metaStructHomeClass != null) ? metaStructHomeClass : (metaStructHomeClass = classForName("com.ralnoro.apps.tfm.entity.MetaStructHome")), "STRUCT");

		Structures structs = context.getStructures();

		Iterator iterator = metaStructHome.iterator();
		String structMsg = RB.getStringResource("Compile.","structure.txt");
		while (iterator.hasNext()) {
			MetaStructData metaStructData = (MetaStructData) iterator.next();
			int structID = metaStructData.recordid;
			String descrip = metaStructData.descrip;
			cat.info(Message.format(structMsg,new Integer(structID),metaStructData.descrip));
			Structure struct = structs.getStructure(structID);
			compileForSingleStructure(struct);
			// The regression lists are compiled against whichever structure record the iterator
			// returns first.
			if (isRegression || isBadRegression) {
				compileForRegression(struct);
				// Reset the flags so the regression formulas are compiled only once
				isRegression = false;
				isBadRegression = false;
			}
		}
	}

	//  Initialize Log4j via a configuration file

	void setupLog4j() {
		// With no config file, BasicConfigurator sets up default console logging; otherwise
		// PropertyConfigurator reads the named properties file.
		if (configFile == null) {
			BasicConfigurator.configure();
		} else {
			PropertyConfigurator.configure(configFile);
		}
		cat = Category.getInstance("Compile");
	}

}
