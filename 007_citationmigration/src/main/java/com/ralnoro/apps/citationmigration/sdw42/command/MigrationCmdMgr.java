package com.ralnoro.apps.citationmigration.sdw42.command;

import com.ralnoro.apps.citationmigration.common.SDWCommonUtils;
import com.ralnoro.apps.citationmigration.common.SDWException;
import com.ralnoro.apps.citationmigration.common.SDWL10N;
import com.ralnoro.apps.citationmigration.common.SDWLogger;
import com.ralnoro.apps.citationmigration.common.SDWPropertyHelper;
import com.ralnoro.apps.citationmigration.sdw42.platformservices.MigrationPFSHelper;
import com.ralnoro.apps.citationmigration.sdw42.repository.impl.ReposDir;
import com.ralnoro.apps.citationmigration.sdw42.repository.impl.ReposMgr;
import com.ralnoro.apps.citationmigration.sdw42.repository.impl.ReposMgrFactory;
import com.ralnoro.apps.citationmigration.sdw42.repository.impl.SDWPathHelper;
import com.ralnoro.apps.citationmigration.sdw42.repository.impl.SDWRelocationRegistry;
import com.ralnoro.apps.citationmigration.smu31.HomeFolder31Holder;
import com.ralnoro.apps.citationmigration.smu31.MigrationData;
import com.ralnoro.report.repository.EntryInterface;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.services.user.UserContextInterface;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.OutputStream;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Manages the command queue. Responsible for command scheduling. Decides whether
 * parallelism is allowed and how much parallelism to allow (VERY LIMITED, AT THIS TIME).
 */
public class MigrationCmdMgr
{


    /**
     * When true, construction fails unless platform services are already initialised; unit tests
     * can switch this off through setRequirePFSToBeRaised.
     */
    private static boolean _requirePFSToBeRaised = true;

	//  the "4.4" is historical
	private static final String MIGRATION_MARKER_FILE = "Migrated 4.4"; //$NON-NLS-1$

	/**
	 * The decision on whether we use a single admin or many has impacts across
	 * a WIDE range of commands. (basically ones that manipulate the security model).
	 */
	private static final boolean SHARED_ADMIN_MODE = true;

	/**
	 * Set again on each migrate() call. It is 1 unless the multithreaded property is on, and then
	 * it is the number of matched home folders, capped at 10.
	 */
	private int _numHomeFolderConsumers = 1; //BY DEFAULT IS 1 but overridden at runtime

	/**
	 * Shared by the producer and every phase 1 consumer thread. It holds the home folder commands
	 * followed by one poison pill per consumer.
	 */
	private MigrateCmdQueue _q = new MigrateCmdQueue();

	/**
	 * a list recording, in sequence, the commands completed.
	 */
	private List<MigrateCmd> _completedCmds =
			Collections.synchronizedList(new LinkedList<MigrateCmd>());

	/**
	 * a set of birthnames of all the users for which we have processed home folders.
	 * If there were MULTIPLE home folders for a single user, itinerant situation.
	 */
	private Set<String> _destUserNames = Collections.synchronizedSet(new HashSet<String>());

	/**
	 * Created in migrate() with one count per consumer. Each consumer counts down once in its
	 * finally block, so phase 1 can wait for all of them.
	 */
	private CountDownLatch _countDownLatchHomeFolder;

	/**
	 * because this is called from long running processes
	 * started before the pfs is available, we need to refuse to
	 * construct at that point, and defer until we know the pfs is up.
	 */
	public MigrationCmdMgr()
	{
	    // Platform services must be initialised before construction; otherwise this refuses to
	    // build rather than run against services that are not up.
	    if (MigrationCmdMgr._requirePFSToBeRaised && MigrationPFSHelper.instance().needsInit()) {
	        throw new IllegalStateException("CODE BUG: Platform Services not raised by caller");
	    }
	}

	/**
	 * primarily for UnitTest purposes, if you construct a MigrationCmdMgr when the pfs is down
	 */
	public static void setRequirePFSToBeRaised(boolean require) {
	    MigrationCmdMgr._requirePFSToBeRaised = require;
	}

	/**
	 * thread hostile
	 * .
	 * @throws InterruptedException
	 */
	public void migrate(MigrationData migrationData) throws SDWException, InterruptedException {
		if (migrationData == null)
		{
			//NOTHING TO DO.
			return;
		}

		// A failure to obtain the shared admin throws here, before any thread is started or folder
		// is touched.
		getSingletonAdmin(); //shared admin, go ahead and force init.

		if (containsHomeFolderData(migrationData)){
			String reposName = SDWPropertyHelper.getProperty("citation.default.repository", "unknown");
			HomeFolder31Holder[] matchedHomeFolders = migrationData.getMatchedHomeFolders();
			// Only the first matched folder is used to derive the users path for the relocation
			// registry.
			relocationServicePerReposNotice(matchedHomeFolders);
			if (SDWPropertyHelper.getPropertyAsBool("wrs.migration.multithreaded", false)) {
				// Example: 25 matched folders give 10 threads and 4 give 4. With only unmatched
				// folders the count is 1.
				this._numHomeFolderConsumers = Math.min(10, SDWCommonUtils.isEmpty(matchedHomeFolders) ? 1 : matchedHomeFolders.length);
			}
			else {
				this._numHomeFolderConsumers = 1;
			}
			SDWLogger.log(SDWLogger.DEBUG, "--> WRS Home Folder migration begins: " + reposName);

			// Must exist before phase 1 starts its consumers, because they count it down when they
			// finish.
			_countDownLatchHomeFolder = new CountDownLatch(this._numHomeFolderConsumers);
			this.migrateHomeFoldersPhase1(migrationData);

			// Phase 2 then gets a freshly logged-in shared admin through getSingletonAdmin.
			this.resetSingletonAdmin(); //makes certain a new admin gets used for phase 2.
			this.migrateHomeFoldersPhase2(migrationData);

			//there can be more than one relocation service launched at a time process
			// of launching it per repository. Tell the new monitor thread, that we're done with this one repos
			SDWRelocationRegistry.instance().individualRepositoryComplete();

			SDWLogger.log(SDWLogger.DEBUG, "<-- WRS home folder migration ends: " + reposName);
		}

		//if there are roles, migrate roles.
		if (SDWCommonUtils.isNotEmpty(migrationData.getWRSRoles())) {
			SDWLogger.log(SDWLogger.DEBUG, "--> WRS Roles migration begins. ");
			this.migrateRoles(migrationData);
		    SDWLogger.log(SDWLogger.DEBUG, "<-- WRS Roles migration ends. ");
		}

	}

	/**
	 * FRAGILE, we have to reverse engineer the relocation location, but
	 * the /Users is in same folder of all Users. So looking at /Users or
	 * the parent of /Users and treating that as User Path.
	 */
	private void relocationServicePerReposNotice(HomeFolder31Holder[] matchedHomeFolders) {
		if (SDWCommonUtils.isEmpty(matchedHomeFolders))
		{
			return;
		}
		// Example: "/Users/u1" has parent "Users", so "/Users" is used. "/Users/g/u1" has
		// grandparent "Users", so "/Users" is used too. Otherwise the direct parent is used.
		PathUrl home = new PathUrl(matchedHomeFolders[0].getPathUrl());
		PathUrl parent = SDWCommonUtils.calcParentFolder(home);
		String parentName = parent.getName();

		final PathUrl toUse;
		if ("Users".equals(parentName)) //$NON-NLS-1$
		{
			toUse = parent;
		}
		else
		{
			//look at the next parent
			PathUrl grandParent = SDWCommonUtils.calcParentFolder(parent);
			if ("Users".equals(grandParent.getName()))
			{
				toUse = grandParent;
			}
			else
			{
				toUse = parent;
			}
		}

		// A failure here is printed and swallowed, and home folder migration still goes ahead.
		try
		{
			PathUrl pathUrl92 = PathUrl.newPathUrlFromExistingUrl(getSingletonAdmin().getAuthServer(), toUse);
			SDWRelocationRegistry.instance().setInitialUsersPathForRepos(pathUrl92);
		}
		catch (Exception e) {
			e.printStackTrace(System.out);
		}
	}

	/**
	 * true if there are any matched or unmatched home folders to migrate.
	 */
	private boolean containsHomeFolderData(MigrationData migrationData) {
		boolean rval =
					SDWCommonUtils.isNotEmpty(migrationData.getMatchedHomeFolders()) ||
				 	SDWCommonUtils.isNotEmpty(migrationData.getUnmatchedHomeFolders());
		return rval;
	}

	/**
	 * special one off command to migrate the system folders.
	 * @throws SDWException
	 */
	public void migrateWRSSystemFolders() throws SDWException {
		getSingletonAdmin(); //shared admin, go ahead and force init of whole WRS.
		String reposName = SDWPropertyHelper.getProperty("citation.default.repository", "unknown");
		SDWLogger.log(SDWLogger.DEBUG, "--> WRS migration (system folders) begins: " + reposName);

		//create the system folders migrator and run it.
		WRSSystemFoldersMigrator wrsSystemFoldersMigrator =
				new WRSSystemFoldersMigrator(SHARED_ADMIN_MODE);
		wrsSystemFoldersMigrator.run();

		SDWLogger.log(SDWLogger.DEBUG, "<-- WRS migration (system folders) ends: " + reposName);
	}

	/**
	 * Migrates the schedules, using the shared admin.
	 * @throws SDWException
	 */
	public void migrateSchedules() throws SDWException {
		UserContextInterface admin = getSingletonAdmin();
		MigrateSchedulesCmd cmd = new MigrateSchedulesCmd();
		cmd.performCmd(admin);
	}

	/**
	 * look for evidence, in our archive location,
	 * that we have previously done migration.
	 */
	public boolean migrationPreviouslyCompleted() {
		boolean rval = false;
		try {
			ReposDir appFolder = getApplicationFolder();
			try
			{
				// A missing marker is reported by getFile as SDWException. Any other failure is
				// logged below and also yields false.
				appFolder.getFile(MIGRATION_MARKER_FILE);
				//found marker, migration was previously completed (at least at one point).
				rval = true;
			}
			catch (SDWException e) {
				//failure to locate marker file, migration not done. This return value ok.
				return false;
			}
		} catch (Exception ex) {
			SDWLogger.log(SDWLogger.INFO, "Unexpected", ex);
		}
		return rval;
	}


	/**
	 * see description of migrationPreviouslyCompleted
	 */
	public void markMigrationCompleted(String packageLocation) {
		try {
			ReposDir appFolder = getApplicationFolder();
			// The text written is informational only; migrationPreviouslyCompleted checks just
			// that the file exists.
			EntryInterface markerEntry = appFolder.createFile(MIGRATION_MARKER_FILE);
			OutputStream markerOut = markerEntry.getOutputStream();
			StringBuilder buf = new StringBuilder(100);
			buf.append("WRS 4.4 migration completed:\t").append(new Date()).append("\n"); //$NON-NLS-1$
			buf.append("Source Package Location:\t").append(packageLocation).append("\n");//$NON-NLS-2$ //$NON-NLS-1$
			// Any failure in this method is logged, not thrown, so a run can finish without
			// leaving a marker.
			byte [] bytesI18N = buf.toString().getBytes("UTF-8");
			ByteArrayInputStream in = new ByteArrayInputStream(bytesI18N);
			SDWCommonUtils.copyAndCloseOutput(in, markerOut);
		} catch (Exception ex) {
			SDWLogger.log(SDWLogger.INFO, "unexpected", ex);
		}
	}

	/**
	 * utility method, should be LOCATED ELSEWHERE
	 */
	public static ReposDir getApplicationFolder() throws SDWException {
		UserContextInterface admin = getSingletonAdmin();
		ReposMgr reposMgr = ReposMgrFactory.newReposMgr(admin);
		PathUrl appFolderUrl = SDWPathHelper.getNewWRSApplicationUrl(reposMgr);
		// The folder is looked up by the converted URL, not by the one SDWPathHelper first
		// returns.
		appFolderUrl = SDWPathHelper.convertTo92URL(appFolderUrl, reposMgr);
		ReposDir appFolder = reposMgr.getFolder(appFolderUrl, false);
		return appFolder;
	}

	/**
	 * for unittesting purposes ONLY.
	 *
	 * @return
	 */
	public List<MigrateCmd> unittestGetCompletedCmds() {
		return this._completedCmds;
	}

	private void migrateHomeFoldersPhase1(MigrationData migrationData)
			throws Error, SDWException, InterruptedException {
		if (SDWLogger.willLog(SDWLogger.DEBUG))
		{
			StringBuilder msg = new StringBuilder();
			msg.append("--> Home folder migration phase 1 begins, using (").append(this._numHomeFolderConsumers).append(") threads."); //$NON-NLS-1$
			SDWLogger.log(SDWLogger.DEBUG, msg.toString());
		}

		//create our worker "pool"
		for (int i = 0; i < this._numHomeFolderConsumers; i++)
		{
			//when we go single threaded, provide the admin, otherwise not.
			UserContextInterface admin = this._numHomeFolderConsumers > 1 ? null : getSingletonAdmin();
			// With more than one thread no admin is passed, so each consumer gets its own through
			// getNewAdminUser. A single consumer shares the singleton admin.
			ConsumerMoveHomeFolderPhase1 consumerMoveHomeFolderPhase1 =
				new ConsumerMoveHomeFolderPhase1(admin, i + 1);
			Thread t = new Thread(consumerMoveHomeFolderPhase1, "worker thread " + (i+1));
			// Consumers start before the producer runs and take commands as they are queued.
			t.start();
		}
		//now run the producer.
		ProducerMoveHomeFolderPhase1 producerMoveHomeFolderPhase1 =
			new ProducerMoveHomeFolderPhase1();
		// produce() ends by queuing one poison pill per consumer, which is what lets each consumer
		// return and count down the latch.
		producerMoveHomeFolderPhase1.produce(migrationData);

		//now wait until the countdown latch has counted down
		while (!this._countDownLatchHomeFolder.await(3600, TimeUnit.SECONDS)) {
			SDWLogger.log(SDWLogger.DEBUG, "Home folder migration phase 1 still running, continuing to wait.");
		}
		//waits in 1 (3600 second) hour intervals until all consumers finish.

		SDWLogger.log(SDWLogger.DEBUG, "<-- Home folder migration phase 1 ends.");
	}

	/**
	 * might LOOK like the fields is for both phases, but really
	 * they are only used for phase 2.
	 * <br>and it is getting easier to just inline the code
	 */
	private void migrateHomeFoldersPhase2(MigrationData migrationData)
		throws SDWException
	{
		//create the first and ONLY phase 2 cmd, clean up home folder and run.
		Phase2RemoveEmptyFolders removeEmptyFolders =
				new Phase2RemoveEmptyFolders(migrationData, SHARED_ADMIN_MODE);
		// Runs in the calling thread, after phase 1 has waited on the latch.
		removeEmptyFolders.run();
	}

	private void migrateRoles(MigrationData migrationData) throws SDWException {
		//do we want to formalize this?
		 this.debugMaybeSlowMigration();
		RoleMigrator roleMigrator = new RoleMigrator(migrationData, SHARED_ADMIN_MODE);
		roleMigrator.run();
	}


	/**
	 * Does nothing unless you have a file defined with a certain path.
	 * If the file exists, then will wait 60 seconds, after which time
	 * will recheck the existence of the file. Will wait fourteen minutes at most.
	 */
	private void debugMaybeSlowMigration()
	{
		// The delay is only possible when level 0 logging is enabled.
		if (SDWLogger.willLog(SDWLogger.DEBUG)) {
			try
			{
				File delayFileFlag =
					new File("c:/temp/WRS_SDW_DELAY.txt"); //$NON-NLS-1$
				// Starting at 15, the loop sleeps at most 14 times for 60 seconds each. Removing
				// the file ends the wait at the next check. Exceptions, including interruption,
				// are swallowed.
				int count = 15;
				while (delayFileFlag.exists()) {
					count--;
					if (count <= 0)
					{
						SDWLogger.log(SDWLogger.DEBUG, "**\n** DELAY COMPLETED, TIME TO MOVE ON.\n**"); //$NON-NLS-1$
					   return;
					}
					SDWLogger.log(SDWLogger.DEBUG, "**\n**\n** SPECIAL NOTICE, A DELAY IS BEING INSERTED\n" //$NON-NLS-1$
							+ "** There are " + count + " more 60 second delays\n" //$NON-NLS-1$ //$NON-NLS-2$
							+ "**\n** To terminate early, move the file: " + delayFileFlag.getAbsolutePath() + "\n" //$NON-NLS-1$ //$NON-NLS-2$
							+ "**"); //$NON-NLS-1$
					Thread.sleep(60000);
				}
			}
			catch (Exception ex) {

			}
		}
	}

	/**
	 * Each Instance of this is a worker thread. Its basic function is
	 * that it takes commands off the queue and performs them
	 * until it receives a poison pill.
	 *
	 */
	private class ConsumerMoveHomeFolderPhase1 implements Runnable {

		/**
		 * True only when a shared admin was passed in; such a consumer never creates or destroys
		 * admins.
		 */
		private boolean _useSharedAdminMode;
		UserContextInterface _admin;
		private int _myId;
		private int _cmdsProcessed;
		private long _startTimeMillis;

		ConsumerMoveHomeFolderPhase1(UserContextInterface admin, int myId) {
			this._admin = admin;
			this._useSharedAdminMode = admin != null;
			this._myId = myId;
		}

		public void run() {
			try {
				consume();
			} catch (InterruptedException e) {
				SDWLogger.log(SDWLogger.ERROR, "Unexpected", e); //$NON-NLS-1$
			} finally {
				//must ALWAYS execute this function.
				_countDownLatchHomeFolder.countDown();

					//we needed for the shared admin, and now we're done with it.
					if (_admin != null && !this._useSharedAdminMode) {
						// Only admins this consumer created are destroyed; the shared singleton
						// stays available for later phases.
						try {
							this._admin.destroy();
							this._admin = null;
						} catch (Exception e) {
							//
						}
					}
			}
		}

		/**
		 *
		 * @throws InterruptedException
		 */
		void consume() throws InterruptedException {
			this._startTimeMillis = System.currentTimeMillis();
			UserContextInterface admin;
			while (true) {
				// A PoisonPillCmd throws ShutdownReceived from performCmd. That catch comes before
				// the generic Exception handler, since it is a RuntimeException, so the pill ends
				// the loop and is never added to _completedCmds.
				MigrateCmd cmd = _q.take();
				String associatedPersonName = null;
				if (cmd instanceof MigrateHomeFolderCmd)
				{
					MigrateHomeFolderCmd mhfc = (MigrateHomeFolderCmd) cmd;
					associatedPersonName = mhfc.getAssociatedPersonName();
				}
				try {
					admin = getAdminSuitableForThisUser(associatedPersonName);
					cmd.performCmd(admin);
				}
				catch (PoisonPillCmd.ShutdownReceived shutdown) {
					//shutdown comes via command. Will always be
					// driven through the queue.
                    SDWLogger.log(SDWLogger.DEBUG, "migration processing thread #" + this._myId + " completes");
					return;
				}
				catch (Exception e)
				{
					// A command that already recorded its own failure keeps it; only the first
					// exception and status 3 are stored.
					if (cmd.getException() == null) {
						cmd.setException(e);
						cmd.setStatus(MigrateCmd.STATUS_FAILURE);
					}
					else {
						//the exception was already set, debug.
						e.printStackTrace(System.out);
					}
				}

				// Failed commands are recorded too, with their exception attached.
				_completedCmds.add(cmd);
				this._cmdsProcessed++;
			}

		}

		/**
		 * if there is a single home folder for this user, then use the single admin.
		 * if there are MULTIPLE home folders for this single user, then use a sequence
		 * of unique admins.
		 * <br>ASSUMES, the associatedPersonName is unique to the person. Not that many alternatives
		 * of a definitive manner (not viable to look up the actual person object)
		 * @param associatedPersonName
		 * @return
		 * @throws IllegalStateException
		 * @throws SDWException
		 */
		UserContextInterface getAdminSuitableForThisUser(String associatedPersonName)
			throws IllegalStateException, SDWException
		{
			if (this._useSharedAdminMode)
			{
				//we are running in shared admin mode, we all have this single admin
				return this._admin;
			}

			boolean firstTimeThisUser = true;
			if (associatedPersonName != null)
			{
			 	// _destUserNames is shared by all consumers, so a user seen in any thread counts
			 	// as seen. A null name never counts as a repeat.
			 	firstTimeThisUser = _destUserNames.add(associatedPersonName);
			}


			// Example: a person's second home folder makes this thread destroy its current admin
			// and create a new one, so two folders of one person never share an admin session.
			if (this._admin != null && ! firstTimeThisUser ) //user seen before, use a new admin
			{
				try {
					this._admin.destroy();
				} catch (Exception e) {
					e.printStackTrace(System.out);
				}
				this._admin = null;
			}
			if (this._admin == null) //no admin yet, create one
			{
				this._admin = getNewAdminUser();
			}

			return this._admin;
		}

		/**
		 * diagnostics purposes ONLY. This is what we want to see at the end
		 */
		public String toString()
		{
			// Truncated to whole seconds; for example, 2999 ms shows as 2.
			int sec = (int) ((System.currentTimeMillis() - this._startTimeMillis) / 1000);
			String rval = "MigrationMgr consumer thread #" + this._myId + //$NON-NLS-1$
					", has processed " + this._cmdsProcessed + //$NON-NLS-1$
					" command(s) in " + sec + " seconds"; //$NON-NLS-1$
			return rval;
		}
	}

	private class ProducerMoveHomeFolderPhase1 {
		//super simple...

		ProducerMoveHomeFolderPhase1() {

		}

		/**
		 *
		 * @param migrationData
		 * @throws InterruptedException
		 */
		void produce(MigrationData migrationData) throws InterruptedException {
			if (migrationData != null) {

				// Unmatched folders are only logged here. They reach phase 2 through migrationData
				// but are never queued.
				HomeFolder31Holder[] unmatchedFolders = migrationData.getUnmatchedHomeFolders();
				if (SDWCommonUtils.isNotEmpty(unmatchedFolders))
				{
					String msg = SDWL10N.processFormat("wrs.migrationCmdMgr.unmatchedUserFoldersGeneral.fmt.txt", //$NON_NLS
						Integer.valueOf(unmatchedFolders.length));

					StringBuilder buf = new StringBuilder(500);
					buf.append(msg).append("\n");

					for (HomeFolder31Holder unmatchedFolder : unmatchedFolders)
					{
						 msg = SDWL10N.processFormat("wrs.migrationCmdMgr.unmatchedUserFolder.fmt.txt", //$NON-NLS
								 unmatchedFolder.getPathUrl());
						buf.append(msg).append("\n");
					}
					SDWLogger.log(SDWLogger.INFO, buf.toString());

				}

				HomeFolder31Holder[] matchedFolders = migrationData.getMatchedHomeFolders();
				String msg = SDWL10N.processFormat("wrs.migrationCmdMgr.matchedUserFoldersGeneral.fmt.txt", //$NON-NLS
					Integer.valueOf(matchedFolders.length));
				SDWLogger.log(SDWLogger.INFO, msg);

				//loop will not execute if have ZERO managed folders to migrate.
				for (HomeFolder31Holder matchedFolder : matchedFolders)
				{
					MigrateHomeFolderCmd cmd = new
						MigrateHomeFolderCmd(matchedFolder);
					_q.put(cmd);
				}
			}

			//must ALWAYS execute this function.
			addPoisionPills();
		}

		private void addPoisionPills() throws InterruptedException {
			// Exactly one pill per consumer, since each consumer stops at the first pill it takes.
			// Fewer would leave a consumer waiting and the latch above zero.
			for (int i = 0; i < _numHomeFolderConsumers; i++)
			{
				//poison pill command, which will stop that consumer.
				_q.put(new PoisonPillCmd());
			}
		}
	}

	private class RoleMigrator {
		private UserContextInterface _admin;
		private boolean _useSharedAdminMode;
		private MigrationData _migrationData;

		RoleMigrator(MigrationData migrationData, boolean sharedAdminMode)
			throws IllegalStateException, SDWException
		{
			this._migrationData = migrationData;
			this._useSharedAdminMode = sharedAdminMode;
			this.ensureAdmin();
		}

		private void ensureAdmin()
			throws IllegalStateException, SDWException {
			if (this._admin != null)
			{
				return;
			}
			if (_useSharedAdminMode)
			{
				this._admin = getSingletonAdmin();
			}
			else
			{
				this._admin = getNewAdminUser();
			}
		}

		/**
		 * Failures of the command are logged inside migrateRoles, so run() does not throw. Only a
		 * successful command is added to _completedCmds.
		 */
		public void run() {
			SDWLogger.log(SDWLogger.DEBUG, "--> User Roles migration begins.");
			try {
				this.migrateRoles();
			}
			finally {
				//we needed for the shared admin, and now we're done with it.
				if (this._admin != null && !this._useSharedAdminMode) {
					try {
						this._admin.destroy();
						this._admin = null;
					} catch (Exception e) {
						//
					}
				}
				SDWLogger.log(SDWLogger.DEBUG, "<-- User Roles migration ends.");
			}
		}

		private void migrateRoles() {
			try {
				MigrateRolesCmd cmd = new MigrateRolesCmd(this._migrationData);
				cmd.performCmd(this._admin);
				SDWLogger.log(SDWLogger.INFO, cmd.toString());
				_completedCmds.add(cmd);

			}
			 catch (Exception e) {
				String msg = SDWL10N.processFormat("wrs.migrationCmdMgr.unexpectedExceptionMigratingRoles.fmt.txt", e); //$NON-NLS
				SDWLogger.log(SDWLogger.WARN, msg, e);
			}
		}
	}

	/**
	 * encapsulates the piece of processing that moves the
	 * system folders to the new application location
	 *
	 */
	private class WRSSystemFoldersMigrator {
		private UserContextInterface _admin;
		private boolean _useSharedAdminMode;

		WRSSystemFoldersMigrator(boolean sharedAdminMode)
			throws IllegalStateException, SDWException
		{
			this._useSharedAdminMode = sharedAdminMode;
			this.ensureAdmin();
		}

		private void ensureAdmin()
			throws IllegalStateException, SDWException {
			if (this._admin != null)
			{
				return;
			}
			if (_useSharedAdminMode)
			{
				this._admin = getSingletonAdmin();
			}
			else
			{
				this._admin = getNewAdminUser();
			}
		}

		/**
		 * migrates the system folders and then releases a non-shared admin.
		 */

		public void run() {
			SDWLogger.log(SDWLogger.DEBUG, "--> WRS System Folders migration begins.");

			try {
				// Failures are logged inside migrateWRSSystemFolders, so the admin release and the
				// end log always run.
				this.migrateWRSSystemFolders();
			}
			finally {
				//we needed for the shared admin, and now we're done with it.
				if (this._admin != null && !this._useSharedAdminMode) {
					try {
						this._admin.destroy();
						this._admin = null;
					} catch (Exception e) {
						//
					}
				}
				SDWLogger.log(SDWLogger.DEBUG, "<-- WRS System Folders migration ends.");
			}
		}

		private void migrateWRSSystemFolders() {
			try {
				MigrateWRSSystemFoldersCmd cmd = new MigrateWRSSystemFoldersCmd();
				cmd.performCmd(this._admin);

				SDWLogger.log(SDWLogger.INFO, cmd.toString());
				_completedCmds.add(cmd);

			}
			 catch (Exception e) {
				String msg = SDWL10N.processFormat("wrs.migrationCmdMgr.unexpectedExceptionMigratingSystemFolders.fmt.txt", e); //$NON-NLS
				SDWLogger.log(SDWLogger.WARN, msg, e);
			}
		}

	}

	/**
	 * executes phase 2, the removal of the empty folders.
	 * this phase runs once over all home folders,
	 * and is "executed" in the main thread, see migrateHomeFoldersPhase2()
	 * <br>
	 * For reason, of CERTAINTY, we always run this with SHARED ADMIN MODE.
	 *
	 */
	private class Phase2RemoveEmptyFolders implements Runnable {
		private UserContextInterface _admin;
		private boolean _useSharedAdminMode;
		private MigrationData _migrationData;

		Phase2RemoveEmptyFolders(MigrationData migrationData, boolean sharedAdminMode)
			throws IllegalStateException, SDWException
		{
			this._migrationData = migrationData;
			this._useSharedAdminMode = sharedAdminMode;
			this.ensureAdmin();
		}

		/**
		 * should cleanup admin and latch
		 */
		public void run() {
			SDWLogger.log(SDWLogger.DEBUG, "--> home folder phase 2 (cleanup) begins.");

			// Empty folders are removed before the original users folder is finalized. Each step
			// logs its own failure, so the second runs even if the first fails.
			try {
				//do the work (removal of empty folders)

				this.removeEmptyFolders();
				//do the work (firmly establish the original home folders location,
				//as not in use by ANY migration).
				this.finalizeSourceFolderAndLogResidual();
			}
			finally {
				//must ALWAYS execute this function.
				_countDownLatchHomeFolder.countDown();

				//we needed for the shared admin, and now we're done with it.
				if (this._admin != null && !this._useSharedAdminMode) {
					try {
						this._admin.destroy();
						this._admin = null;
					} catch (Exception e) {
						//
					}
				}
				SDWLogger.log(SDWLogger.DEBUG, "<-- home folder phase 2 (cleanup) ends.");
			}
		}

		private void ensureAdmin()
			throws IllegalStateException, SDWException {
			if (this._admin != null)
			{
				return;
			}
			if (_useSharedAdminMode)
			{
				this._admin = getSingletonAdmin();
			}
			else
			{
				this._admin = getNewAdminUser();
			}
		}

		/**
		 * the actual work of removing empty folders, driven from the migration data.
		 * and then logging
		 */
		private void removeEmptyFolders() {
			// Null data skips only the removal; finalizeSourceFolderAndLogResidual still runs.
			if (this._migrationData == null) { return; }
			try
			{
				HomeFolder31Holder[] matchedHomeFolders =
					this._migrationData.getMatchedHomeFolders();
				HomeFolder31Holder[] unmatchedHomeFolders =
					this._migrationData.getUnmatchedHomeFolders();
				RemoveEmptyFoldersCmd cmd =
					new RemoveEmptyFoldersCmd(matchedHomeFolders, unmatchedHomeFolders);
				cmd.performCmd(this._admin);
				SDWLogger.log(SDWLogger.INFO, cmd.toString());
				_completedCmds.add(cmd);

			}
			 catch (Exception e) {
				String msg = SDWL10N.processFormat("wrs.migrationCmdMgr.unexpectedExceptionRemovingEmptyFolders.fmt.txt", e); //$NON-NLS
				SDWLogger.log(SDWLogger.WARN, msg, e);
			}
		}

		/**
		 * marks the original folders location to be
		 * no longer a home folder location.
		 *
		 */
		private void finalizeSourceFolderAndLogResidual() {
			try {
				CleanupOrigUsersFolderCmd cmd =
					new CleanupOrigUsersFolderCmd(this._migrationData);
				cmd.performCmd(this._admin);

				SDWLogger.log(SDWLogger.INFO, cmd.toString());
				_completedCmds.add(cmd);

			}
			 catch (Exception e) {
				String msg = SDWL10N.processFormat("wrs.migrationCmdMgr.unexpectedExceptionFinalizingFolders.fmt.txt", e); //$NON-NLS
				SDWLogger.log(SDWLogger.WARN, msg, e);
			}
		}
	}


	private static UserContextInterface getSingletonAdmin()
		throws IllegalStateException, SDWException {
		MigrationPFSHelper pfs = MigrationPFSHelper.instance();
		// Initialises platform services when needed before asking for the shared admin, so callers
		// need no separate init step.
		pfs.initWithTestServerIfNeeded();
		return pfs.getSharedAdminUser();
	}

	/**
	 * resets any authserver information we have stored, and then redoes the singleton admin
	 * to return correct credentials to all potential consumers.
	 *
	 */
	private static void resetSingletonAdmin() {
		MigrationPFSHelper pfs = MigrationPFSHelper.instance();
		pfs.initWithTestServerIfNeeded();
		// After logout, the next getSingletonAdmin call supplies an admin with current
		// credentials.
		pfs.logAdminUserOut();
	}

	/**
	 * @throws SDWException
	 * @throws IllegalStateException
	 */
	private UserContextInterface getNewAdminUser() throws IllegalStateException, SDWException {
		UserContextInterface newAdmin = MigrationPFSHelper.instance().getNewAdminUser();
		return newAdmin;
	}

}
