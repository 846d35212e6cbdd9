/*
 * Command-line tool that upgrades data exploration and bookmark objects in each repository the
 * unrestricted user's auth server lists. main copies the connection options into PropertyManager,
 * points Log4j at ./log4j.lcf when that file exists, then runs execute. execute starts the
 * platform facade and logs on, runs two upgrade passes per repository, and logs off and shuts down
 * in a finally block, so teardown happens even when listing repositories fails.
 */
package com.ralnoro.apps.citationmigration.dataexploration;

import com.ralnoro.apps.citationmigration.dataexploration.common.PropertyManager;
import com.ralnoro.apps.citationmigration.dataexploration.omr.SmartObjectsHelper;
import com.ralnoro.apps.citationmigration.dataexploration.omr.UnrestrictedUser;
import com.ralnoro.apps.citationmigration.dataexploration.pfs.PlatformServicesFacade;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.RepositoryInterface;
import com.ralnoro.services.information.metadata.dataexplorer.OMRBookmarkEntry;
import com.ralnoro.services.information.metadata.dataexplorer.OMRDataExplorationEntry;

import java.io.File;
import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.GnuParser;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.LoggerContext;

public class UpgradeObjectTask {
	/**
	 * Per-repository failures are printed, never rethrown, so main exits with 0 even when some
	 * repositories failed to upgrade.
	 */
	public void execute() {
		// initialize access to the SAS Platform
		PlatformServicesFacade.theInstance().startup();

		// logon to the SAS platform
		UnrestrictedUser.logon();
		
		try {
			List repositoryList; 
			// Declared outside the loop so the catch block can name the repository that failed.
			RepositoryInterface repository = null;
			
			// A ServiceException or RemoteException from this lookup is wrapped below in a
			// RuntimeException, which main turns into exit status 1 after the finally block has
			// logged off.
			repositoryList = UnrestrictedUser.getUserContext().getAuthServer().getRepositories(true);
			
			System.err.println("Looping through " + repositoryList.size() + " repositories in search of data exploration objects");
			Iterator iter = repositoryList.iterator();
			while (iter.hasNext()) {
				// Any exception in one repository is reported, and the loop moves on to the next
				// one.
				try {
					repository = (RepositoryInterface) iter.next();
					
					SmartObjectsHelper helper;
					// First pass handles data exploration entries; because both passes share one
					// try, a failure here also skips the bookmark pass for this repository.
					helper = new SmartObjectsHelper(repository,OMRDataExplorationEntry.class,"DataExploration");
					helper.upgradeFromPreviousVersion();

					helper = new SmartObjectsHelper(repository,OMRBookmarkEntry.class,"DataExplorationBookmark");
					helper.upgradeFromPreviousVersion();
				} catch (Exception ex) {
					// repository is null only when the very first next() or cast fails, so no ID
					// is printed then.
					if (null != repository) {
						System.out.println("Unable to complete migration in repository with ID = " + repository.getUniqueId());
					}
					ex.printStackTrace(System.out);
				}
			}
		} catch (ServiceException e) {
			throw new RuntimeException(e);
		} catch (RemoteException e) {
			throw new RuntimeException(e);
		} finally {
			// logoff the SAS platform
			UnrestrictedUser.logoff();
			
			// terminate access to the SAS platform
			PlatformServicesFacade.theInstance().shutdown();
		}
	}
	
	// Main execution block
	public static void main(String[] args) {
		// A ParseException, for example an option given without its value, prints the trace and
		// exits with 2 before any platform work begins.
		Options opt = new UpgradeObjectTaskOptions();
	    try {
			CommandLine cmdLine = new GnuParser().parse(opt, args);
			
			// start with environment specific options
			if (cmdLine.hasOption(UpgradeObjectTaskOptions.OPTION_HOST)) {
				// Only options present on the command line are written to PropertyManager; absent
				// ones leave the existing values untouched.
				PropertyManager.theInstance().setProperty(
						"omr_host", cmdLine.getOptionValue(UpgradeObjectTaskOptions.OPTION_HOST));
			}
			if (cmdLine.hasOption(UpgradeObjectTaskOptions.OPTION_PORT)) {
				PropertyManager.theInstance().setProperty(
						"omr_port", cmdLine.getOptionValue(UpgradeObjectTaskOptions.OPTION_PORT));
			}
			if (cmdLine.hasOption(UpgradeObjectTaskOptions.OPTION_USER)) {
				PropertyManager.theInstance().setProperty(
						"omr_user", cmdLine.getOptionValue(UpgradeObjectTaskOptions.OPTION_USER));
			}
			if (cmdLine.hasOption(UpgradeObjectTaskOptions.OPTION_PASSWORD)) {
				PropertyManager.theInstance().setProperty(
						"omr_password", cmdLine.getOptionValue(UpgradeObjectTaskOptions.OPTION_PASSWORD));
			}
	    } catch (ParseException e) {
	    	e.printStackTrace(System.out);
	    	System.exit(2);
	    }
	    
		try {
			// The path is resolved against the working directory; without the file, Log4j keeps
			// its default configuration.
			File logConfig = new File("./log4j.lcf");
			if (logConfig.exists()) {
				// Initialize the Log4j subsystem
				// Explicitly declare the configuration file that we want to use
				LoggerContext ctx = (LoggerContext) LogManager.getContext(false);
				// getCanonicalFile can throw an IOException, which the catch below turns into exit
				// status 1 without running the task.
				ctx.setConfigLocation(logConfig.getCanonicalFile().toURI());
			}

			// execute the Upgrade Object script
			UpgradeObjectTask task = new UpgradeObjectTask();
			task.execute();
			
			// success!
			System.exit(0);
		} catch (Exception e) {
			e.printStackTrace(System.out);
			
			// report the error
			System.exit(1);
		}
	}

}
