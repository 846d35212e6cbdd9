package com.ralnoro.apps.citationmigration.dataexploration;

import com.ralnoro.apps.citationmigration.dataexploration.common.L10N;
import com.ralnoro.apps.citationmigration.dataexploration.common.Logger;
import com.ralnoro.apps.citationmigration.dataexploration.common.PropertyManager;
import com.ralnoro.apps.citationmigration.dataexploration.homefolder.HomeFolders;
import com.ralnoro.apps.citationmigration.dataexploration.omr.ContentServerUtils;
import com.ralnoro.apps.citationmigration.dataexploration.omr.UnrestrictedUser;
import com.ralnoro.apps.citationmigration.dataexploration.pfs.PlatformServicesFacade;
import com.ralnoro.apps.citationmigration.dataexploration.xml.MigrationDelegate;
import com.ralnoro.services.information.metadata.lookup.LookupServiceFactory;
import com.ralnoro.services.information.metadata.lookup.LookupServiceInterface;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.GnuParser;
import org.apache.commons.cli.ParseException;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.LoggerContext;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Command-line task that migrates home folders for every repository node listed in Analyze.xml
 * under the work path. It logs on as the unrestricted user for the duration of the run.
 */
public class MigrateTask {
	// name of the analysis file inside the work path
	private static final String ANALYSIS_FILE = "Analyze.xml";
	
	private String workPath;
	
	/**
	 * Also publishes the canonical "out" subfolder of the path as the OutputPath property. If
	 * canonicalization fails, the trace is printed and OutputPath keeps any earlier value.
	 */
	public void setWorkPath(String aPath) {
		workPath = aPath;
		
		File outdir = new File(aPath, "out");
		try {
			PropertyManager.theInstance().setProperty("OutputPath", outdir.getCanonicalPath());
		} catch (IOException e) {
			e.printStackTrace(System.out);
		}
	}
	
	public void execute() throws MigrationException {
		// do we have an analysis file?
		File analysis = new File(workPath, ANALYSIS_FILE);
		// A missing analysis file returns before any platform startup, so the run ends with exit
		// code 0.
		if (!analysis.exists()) {
			// no work to do
			return;
		}

		// dump the effective properties
		PropertyManager.theInstance().dumpProperties();

		// initialize access to the SAS Platform
		PlatformServicesFacade.theInstance().startup();

		// logon to the SAS Platform
		UnrestrictedUser.logon();

		// Anything thrown from here on still reaches the finally block, so logoff and shutdown
		// always follow a successful logon.
		try {
			// Do we have contentServer? If not, we cannot continue...
			if (!this.contentServerVerified()) {
				// Thrown inside the try so that logoff and shutdown still run; main maps this
				// reason to exit code 100.
				throw new MigrationException(MigrationException.REASON_CONTENT_SERVER, null);
			}

			// start the lookup service
			LookupServiceInterface lsi = LookupServiceFactory.getService();
			// Must follow the content server check; the matching shutdownService runs whether
			// migration succeeds or fails.
			lsi.startService(UnrestrictedUser.getUserContext());
			
			try {
				this.doHomeFolderMigration();
			} catch (Exception e) {
				// catch and report anything that comes out of here
				Logger.log(Logger.PRODUCT_FATAL, L10N.processFormat("exception.unknownError.fmt.txt", e.getLocalizedMessage()));
				// Wrapped with REASON_NOT_SPECIFIED, which main turns into exit code 2.
				throw new MigrationException(e);
			} finally {
				// stop the lookup service
				lsi.shutdownService();
			}
		} finally {
			// logoff from the SAS Platform
			UnrestrictedUser.logoff();
			
			// terminate access to the SAS Platform
			PlatformServicesFacade.theInstance().shutdown();
		}
		
		// Reached only when nothing was thrown. A worst logged status of 2 turns a finished run
		// into exit code 100.
		if (2 == Logger.getWorstStatus()) {
			throw new MigrationException(MigrationException.REASON_WARNING_ENCOUNTERED, null);
		}
	}
	
	/**
	 * Any exception from the check counts as "not verified"; it is logged at level 2 rather than
	 * propagated.
	 */
	private boolean contentServerVerified() {
		boolean rval = false;
		
		try {
			rval = ContentServerUtils.verified();
		} catch (Exception e) {
			Logger.log(Logger.ITEM_WARNING, e);
		}

		return rval;
	}
	
	private void doHomeFolderMigration() throws MigrationException {
		File analysis = new File(workPath, ANALYSIS_FILE);
		// Unlike in execute, a missing file here is an error rather than "no work".
		if (!analysis.exists()) {
			// this is an error
			throw new MigrationException(new FileNotFoundException(analysis.getAbsolutePath()));
		}
		
		try {
			MigrationDelegate parser = new MigrationDelegate(analysis.getAbsolutePath());

			NodeList repositories = parser.getReposNodes();
			// One repository gets the singular message; any other count, including 0, gets the
			// formatted plural one.
			Logger.log(Logger.ITEM_OK, (1 == repositories.getLength()
					? L10N.getString("migrate.task.repository.number.txt")
					: L10N.processFormat("migrate.task.repositories.number.fmt.txt", String.valueOf(repositories.getLength()))));

			for (int index = 0; index < repositories.getLength(); index++) {
				// Each repository node is migrated independently, so an exception here does not
				// stop the remaining nodes.
				try {
					// repository node
					HomeFolders hf = new HomeFolders(repositories.item(index));
					hf.doAction(UnrestrictedUser.getUserContext());
				} catch (Exception e) {
					// a failure in one repository does not stop the others
					Logger.log(Logger.ITEM_WARNING, e);
				}
			}
		} catch (SAXException e) {
			// XML issue
			throw new MigrationException(e);
		} catch (IOException e) {
			// XML issue
			throw new MigrationException(e);
		} catch (ParserConfigurationException e) {
			// XML issue
			throw new MigrationException(e);
		}
	}
	
	// Main execution block
	public static void main(String[] args) {
		// Initialize the Log4j subsystem
		// Explicitly declare the configuration file that we want to use
		URL configFile = MigrateTask.class.getResource("log4j.properties");
		// Without the resource, Log4j keeps whatever configuration it found on its own.
		if (null != configFile) {
			LoggerContext ctx = (LoggerContext) LogManager.getContext(false);
			try {
				ctx.setConfigLocation(configFile.toURI());
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
		}
		
		String workpath = null;
		
		MigrateTaskOptions opt = new MigrateTaskOptions();
	    try {
			// A missing workpath is reported as a ParseException, because the option is required,
			// and ends the process with exit code 1.
			CommandLine cmdLine = new GnuParser().parse(opt, args);
			
			// start with environment specific options
			if (cmdLine.hasOption(MigrateTaskOptions.OPTION_HOST)) {
				PropertyManager.theInstance().setProperty(
						"omr_host", cmdLine.getOptionValue(MigrateTaskOptions.OPTION_HOST));
			}
			if (cmdLine.hasOption(MigrateTaskOptions.OPTION_PORT)) {
				PropertyManager.theInstance().setProperty(
						"omr_port", cmdLine.getOptionValue(MigrateTaskOptions.OPTION_PORT));
			}
			if (cmdLine.hasOption(MigrateTaskOptions.OPTION_REPOSITORY)) {
				PropertyManager.theInstance().setProperty(
						"omr_repository", cmdLine.getOptionValue(MigrateTaskOptions.OPTION_REPOSITORY));
			}
			if (cmdLine.hasOption(MigrateTaskOptions.OPTION_USER)) {
				PropertyManager.theInstance().setProperty(
						"omr_user", cmdLine.getOptionValue(MigrateTaskOptions.OPTION_USER));
			}
			if (cmdLine.hasOption(MigrateTaskOptions.OPTION_PASSWORD)) {
				PropertyManager.theInstance().setProperty(
						"omr_password", cmdLine.getOptionValue(MigrateTaskOptions.OPTION_PASSWORD));
			}

			// and then the run specific options
			workpath = cmdLine.getOptionValue(MigrateTaskOptions.OPTION_WORKPATH);
	    } catch (ParseException e) {
	    	Logger.log(Logger.PRODUCT_ERROR, e);
	    	System.exit(1);
	    }
		
		// Exit codes: 0 for success or no analysis file, 100 for a content server failure or
		// warnings, 2 for any other MigrationException, and 3 for anything else.
		try {
			MigrateTask task = new MigrateTask();
			
			// resolve to a canonical path, discarding . or .. notations along the way
			File work = new File(workpath);
			task.setWorkPath(work.getCanonicalPath());

			// execute the task
			task.execute();

			System.exit(0);
		} catch (MigrationException me) {
			switch (me.getReason()) {
			// Both reasons are logged at level 2 and share exit code 100, keeping them apart from
			// hard failures.
			case MigrationException.REASON_CONTENT_SERVER:
			case MigrationException.REASON_WARNING_ENCOUNTERED:
				Logger.log(Logger.ITEM_WARNING, me);
				System.exit(100);
				break;
			default:
		    	Logger.log(Logger.PRODUCT_ERROR, me);
				System.exit(2);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace(System.out);
			Logger.log(Logger.PRODUCT_ERROR, e);
			System.exit(3);
		}
	}
}
