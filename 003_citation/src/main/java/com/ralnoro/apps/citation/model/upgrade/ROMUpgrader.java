/*
 * Runs one upgrade pass over a report repository. A walker thread uses its own session to walk
 * folders from a start URL and submits one visitor per report to a fixed thread pool. Visitors
 * borrow sessions from a pool of NUM_LOGONS logins and record their results in a shared
 * ChangeNotifier, and Resources hands these three objects to walker and visitors. doTheUpgrade
 * builds all of them before it starts the walker, waits for the executor to drain and logs the
 * summary. In all cases it then restores the timestamp override and logs off every session.
 */
package com.ralnoro.apps.citation.model.upgrade;

import com.ralnoro.apps.citation.model.report.ReportUtil;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.user.CitationLogonException;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.apps.citation.util.Time;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Upgrade the Report Object Model version of reports.
 * 
 */
public class ROMUpgrader extends UpgraderBase {
	/**
	 * Read once at class load; false makes doTheUpgrade log an error and return before any session
	 * is created.
	 */
	private static final boolean ALLOW_UPGRADE = PropertyHelper.getPropertyAsBool("wrs.upgrade.allowROMUpgrades", true);
	/**
	 * Passed to createSession for every session and to the ChangeNotifier, whose summary then
	 * shows the suppressed-change banner.
	 */
	static final boolean VISITORS_USE_TEST_MODE = 
		PropertyHelper.getPropertyAsBool("wrs.upgrade.suppressModifications", false); // default to live mode
	/**
	 * Used both as the thread-pool size and as the number of pooled sessions, so each worker
	 * thread can hold one session at a time.
	 */
	private static final int NUM_LOGONS = PropertyHelper.getPropertyAsInt("wrs.upgrade.numLogins", 5);
	/**
	 * When non-empty, this folder replaces the repository root as the start of the walk.
	 */
	private static final String OVERRIDE_START_FOLDER = PropertyHelper.getProperty("wrs.upgrade.startFolderUrl");
	/**
	 * Given in minutes and multiplied by 60 before it is passed to calcSecUntilShutdown.
	 */
	private static final int MAX_WAIT_MINUTES = PropertyHelper.getPropertyAsInt("wrs.upgrade.maxWaitMinutes", 60);
	/**
	 * Inverted and passed to ReportUtil as the retain-timestamp override for the length of the
	 * run.
	 */
	private static final boolean TIMESTAMPS_UPDATE = PropertyHelper.getPropertyAsBool("wrs.upgrade.timestampUpdatesOnModification", true);	
	private ExecutorService _executorService; 
	private SessionPool _sessionPool;
	private ChangeNotifier _changeNotifier;
	private SessionScopeManager _walkerSSM;
	
	/**
	 * Provide resources needed by a ROMUpgrader application.  Methods which reveal
	 * underlying resources are made subservient to one crucial invariant:  each resource
	 * is good for the life of the ROMUpgrader instance.  Thus, references to a resource
	 * need not be reestablished anywhere within the visitor population.
	 */
	class Resources {
		/**
		 * Get the currently available pool of sessions.
		 * 
		 * @return
		 */
		public SessionPool getSessionPool() {
			return _sessionPool;
		}
		
		/**
		 * Get a change notifier.
		 * 
		 * @return
		 */
		public ChangeNotifier getChangeNotifier() {
			return _changeNotifier;
		}
		
		/**
		 * Return the executor service which runs all visitors.
		 * 
		 * @return
		 */
		public ExecutorService getExecutor() {
			return _executorService;
		}
	}
	
	/**
	 * Create a ROMUpgrader.
	 * 
	 * @param name task name
	 * @param description task description
	 */
	public ROMUpgrader(String name, String description) {
		super(name, description);
	}
	
	/* (non-Javadoc)
	 * @see com.ralnoro.apps.citation.model.upgrade.UpgraderBase#doTheUpgrade()
	 */
	public void doTheUpgrade() {
		final boolean SHUTDOWN_WITHOUT_GRACE = false;
		final Log log = getLog();
		if (!ALLOW_UPGRADE) {
			log.log(
				Log.ERROR, 
				"REPORT ROM VERSION UPGRADES ABORTED - Property setting requests no changes.");
			return;
		}
		// The returned value is kept and passed back in the finally block, so that value is the
		// setting left in force after the run.
		final boolean migrationOverride_shouldRetainTimestampOnVersionUpgrade = 
			ReportUtil.migrationOverride_shouldRetainTimestampOnVersionUpgrade(!TIMESTAMPS_UPDATE);
		// False makes the first termination wait for visitors rather than cancel them; the finally
		// block calls again with true.
		boolean forceExit = SHUTDOWN_WITHOUT_GRACE;
		try {

			log.log(Log.INFO, "Report upgrade process BEGINS: ", this);
			_walkerSSM = createSession(VISITORS_USE_TEST_MODE);
			_executorService = Executors.newFixedThreadPool(NUM_LOGONS);
			createFilledSessionPool();
			_changeNotifier = new ChangeNotifier(ROMUpgrader.VISITORS_USE_TEST_MODE);
			ROMUpgrader.Resources resources = new ROMUpgrader.Resources();			
			Time upgradeTime = new Time("Reports Upgrade");
			Time walkerTime = new Time("RepositoryWalker");
			RepositoryWalker walker = startWalker(resources);
			// Blocks until the walker has submitted every report it found, or has failed; shutting
			// the executor earlier would make it reject later submissions.
			walker.waitUntilComplete();
			walkerTime.end();
			log.log(Log.DEBUG, walkerTime);
			Time terminationTime = new Time("visitors' termination");
			// terminateExecutorService swallows InterruptedException after restoring the flag, so
			// the flag is checked here to turn an interrupt into an exception and skip the
			// summary.
			terminateExecutorService(forceExit);
			if (Thread.currentThread().isInterrupted()) {
				throw new InterruptedException("Interrupted while awaiting visitors' termination");
			}
			log.log(Log.DEBUG, terminationTime);
			log.log(Log.INFO, upgradeTime);
			log.log(Log.INFO, _changeNotifier);
		} catch (Exception e) {
			log.log(Log.ERROR, e);
		} finally {
			// This call does nothing if the first call succeeded and nulled the executor;
			// otherwise it cancels the remaining visitors.
			terminateExecutorService(true);
			ReportUtil.migrationOverride_shouldRetainTimestampOnVersionUpgrade(
				migrationOverride_shouldRetainTimestampOnVersionUpgrade);
			if (_sessionPool != null) {
				// forceLogoffs clears the idle queue before logging off, so no new checkout can
				// get a session that is being logged off.
				_sessionPool.forceLogoffs();
			}
			if (_walkerSSM != null) {
				_walkerSSM.logoff();
			}
		}
	}
		
	/**
	 * Waits for visitors only when calcSecUntilShutdown reports more than 10 seconds. If they have
	 * not finished, shutdownNow cancels queued visitors when forceExit is set or 10 seconds or
	 * less remain. Otherwise the field is kept so that a later forced call can finish the job. For
	 * example, with 5 seconds left there is no wait and shutdownNow runs at once.
	 */
	private void terminateExecutorService(boolean forceExit) {
		if (_executorService == null) {
			return;
		}
		_executorService.shutdown(); // reject new visitors, finish old
		try {
			int secondsBeforeForceExit = calcSecUntilShutdown(MAX_WAIT_MINUTES*60);
			boolean success = false;
			if (secondsBeforeForceExit > 10) {
				success = _executorService.awaitTermination(secondsBeforeForceExit, TimeUnit.SECONDS);
			}
			if (!success) {
				secondsBeforeForceExit = calcSecUntilShutdown(MAX_WAIT_MINUTES*60);
				if (forceExit || secondsBeforeForceExit <= 10) {
					List<Runnable> unsubmittedVisitors = _executorService.shutdownNow();
					if (CommonUtils.isNotEmpty(unsubmittedVisitors)) {
						getLog().log(
							Log.WARN, 
							"TIMEOUT: there were (", unsubmittedVisitors.size(), ") reports not processed.");
					}
					success = true;
				}
			}			
			if (success) {				
				_executorService = null;
			}
		} catch (InterruptedException ie) {
			// On interrupt, cancel everything and restore the interrupt flag so the caller can
			// detect it.
			_executorService.shutdownNow();
			_executorService = null;
			Thread.currentThread().interrupt();
		}
	}

	private RepositoryWalker startWalker(ROMUpgrader.Resources resources)
				throws CitationRepositoryException {
		CitationUrl startUrl = getStartUrl(_walkerSSM);
		RepositoryWalker walker = new RepositoryWalker(_walkerSSM, resources, startUrl);
		walker.start();
		return walker;
	}

	private CitationUrl getStartUrl(SessionScopeManager ssm)
			throws CitationRepositoryException {
		CitationUrl result;
		// With no override, the walk starts at the root folder given by the walker session's path
		// helper.
		if (CommonUtils.isNotEmpty(OVERRIDE_START_FOLDER)) {
			result = new CitationUrl(OVERRIDE_START_FOLDER);
		} else {
			result = ssm.getPathHelper().getRootFolderUrl();
		}
		return result;
	}	
	
	/**
	 * Each session logs on before it is added, so a logon failure aborts the run; sessions already
	 * added are still logged off in doTheUpgrade's finally block.
	 */
	private void createFilledSessionPool() throws CitationLogonException {
		_sessionPool = new SessionPool();
		for (int i=0; i < NUM_LOGONS; i++) {
			_sessionPool.addSession(createSession(VISITORS_USE_TEST_MODE));
		}
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("ROMUpgrader: upgradeAllowed(").append(ALLOW_UPGRADE);
		sb.append("), numLogons(").append(NUM_LOGONS);
		sb.append(")");
		return sb.toString();
	}
}
