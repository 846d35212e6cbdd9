package com.ralnoro.apps.citationmigration.sdw42.command;

import com.ralnoro.apps.citationmigration.common.SDWCommonUtils;
import com.ralnoro.apps.citationmigration.common.SDWLogger;
import com.ralnoro.apps.citationmigration.common.SDWPropertyHelper;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.scheduler.api.oma.BatchJob;
import com.ralnoro.scheduler.api.oma.FilterRule;
import com.ralnoro.scheduler.api.oma.FilterSelector;
import com.ralnoro.scheduler.api.oma.MetaUtilities;
import com.ralnoro.scheduler.model.FlowColumnSelectorModel;
import com.ralnoro.scheduler.model.FlowInfo;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.information.UserFolderType;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.services.user.UserContextInterface;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Changes the domain portion of the user id stored in scheduled tasks from a configured source domain to a
 * configured destination domain.
 */
public class MigrateSchedulesCmd extends MigrateCmd {
	private static final String SOURCE_DOMAIN_NAME_PROP = "wrs.migration.scheduling.userDomainChangeSource";
	private static final String DEST_DOMAIN_NAME_PROP = "wrs.migration.scheduling.userDomainChangeDest";
	private static final String SCHEDULE_SERVER_NAME_OVERRIDE_PROP = "wrs.migration.scheduling.scheduleServerNameOverride";

	private UserContextInterface _admin;
	private String _scheduleServerName;
	private String _sourceDomainName;
	private String _destDomainName;


	@Override
	public String getCommandName() {
		return "MigrateSchedulesCmd";
	}


	@Override
	public void performCmd(UserContextInterface adminUser) {
		// Status 1 is set before any work. Status 2 is set both when the migration runs and when
		// it is skipped because neither domain property is set. Any RuntimeException, including
		// the IllegalStateException for a half-configured setup, ends in status 3.
		setStatus(MigrateCmd.STATUS_EXECUTING);
		_admin = adminUser;
		try {
			if (setupEnvironmentAndDetermineIfThisShouldRun()) {
				performActualMigration();
			}
			setStatus(MigrateCmd.STATUS_SUCCESS);
		}
		catch (RuntimeException e) {			
			setException(e);
			setStatus(MigrateCmd.STATUS_FAILURE);
		}
	}

	/**
	 * This class collects error related data together so they can all be dumped into the log at the end.  This makes the error easier to find at cursory glance 
	 *
	 */
	private static class ErrorInfo {
		private String _userName;
		private String _scheduleName;
		private Exception _e;
		
		ErrorInfo(String userName, String scheduleName, Exception e) {
			_userName = userName;
			_scheduleName = scheduleName;
			_e = e;
		}		
	}
	
	/**
	 * This method finds the relevant information and migrates it.  This method assumes that pre-requisite conditions are met. 
	 */
	private void performActualMigration() {
		// flowCount counts every schedule reached, including ones that fail. changedCount counts
		// only those whose hidden arguments were rewritten.
		int flowCount = 0;
		int changedCount = 0;

		SDWLogger.log(SDWLogger.INFO, "Preparing to scan schedules for schedule server (" + _scheduleServerName +")");	

		Collection<FlowInfo> flowInfoObjs = null;
		MdObjectStore mdStore = null;
		String reposID = null;		
		List<ErrorInfo> errors = new ArrayList<ErrorInfo>();
		try {
			mdStore = getJomaStore();
			reposID = getReposID();
			flowInfoObjs = getAllFlows(mdStore,reposID);
			int numFlows = flowInfoObjs.size();

			SDWLogger.log(SDWLogger.INFO, "Scanning " + numFlows +" schedules...");			
		}
		catch (Exception e) {			
			// A failure here skips every schedule and is rethrown, so performCmd sets status 3.
			SDWLogger.log(SDWLogger.WARN, "Unexpected error in scheduling framework, aborting modifications", e);
			throw new IllegalStateException("Unexpected error in scheduling framework, aborting modifications", e);
		}

		for (FlowInfo flowInfo : flowInfoObjs) {
			// These start as empty strings so an error recorded before the name or user id is read
			// still has printable values.
			String userName = "";
			String scheduleName = "";
			try {				
				flowCount++;

				scheduleName = flowInfo.getName();

				BatchJob batchJob = new BatchJob(flowInfo.getId(),mdStore,reposID);

				String hiddenUserId = batchJob.getHiddenArgValue("-username");

				userName = hiddenUserId;
				// This is a substring test, not a prefix match, so the source domain anywhere in
				// the user id selects the schedule. A null user id throws here, and the catch
				// below records it.
				if (hiddenUserId.indexOf(_sourceDomainName) != -1) {

					String fullHidden = batchJob.getHiddenCommandLineArgs();
					String newUserId = MetaUtilities.replaceString(hiddenUserId, _sourceDomainName, _destDomainName);
					int userStart = fullHidden.indexOf(hiddenUserId, fullHidden.indexOf("-username"));
					String newHidden = fullHidden.substring(0, userStart) + newUserId + fullHidden.substring(userStart + hiddenUserId.length());
					batchJob.setHiddenCommandLineArgs(newHidden);
					// The write happens inside the loop, so an exception from it is recorded
					// against this schedule and the loop moves on to the next one.
					mdStore.updatedMetadataAll();
					changedCount++;
					// only the user id is logged, the hidden arguments may hold credentials
					SDWLogger.log(SDWLogger.DEBUG,"   CHANGED from (" + hiddenUserId + ") to (" + newUserId + ") for schedule (" + scheduleName +")");
				}
				else {
					SDWLogger.log(SDWLogger.DEBUG,"   No change needed for (" + hiddenUserId + ") for schedule (" + scheduleName +")");					
				}				
			}
			catch (Exception e) {		
				// Errors are held until after the summary so they appear together at the end of
				// the log.
				errors.add(new ErrorInfo(userName, scheduleName, e));				
			}
		} // end looping over all schedules

		if (changedCount == 0) {
			SDWLogger.log(SDWLogger.DEBUG,"no schedule changes were made.");
		}
		else {
			SDWLogger.log(SDWLogger.DEBUG,"Examined " + flowCount + " schedules, changed " + changedCount);
		}

		for (ErrorInfo error : errors) {
			SDWLogger.log(SDWLogger.WARN, "Schedule User Name modification failed.  UserName(" + error._userName + "), scheduleName("+ error._scheduleName +")\n", error._e);
		}
	}

	/**
	 * Get a list of flows using the provided repository & jomaStore
	 * @param mdStore the JOMA store holding the metadata
	 * @param reposID the repository to search
	 * @return the flows that run on the configured schedule server
	 * @throws MdException
	 * @throws RemoteException
	 */
	private Collection<FlowInfo> getAllFlows(MdObjectStore mdStore, String reposID) throws MdException, RemoteException {
		// Create a filter with a rule for application server name.
		FilterSelector filter = new FilterSelector("serverFilter");
		FilterRule myServerFilterRule = new FilterRule(FlowColumnSelectorModel.getColumnNameForKey(6), 0, _scheduleServerName);
		filter.addRule(myServerFilterRule);
		// Return a collection of Flows which match the filter.
		Collection<FlowInfo> flowInfoObjs = MetaUtilities.getFlowsFromRepository(filter, mdStore, reposID, false);
		
		return flowInfoObjs;
	}

	/**
	 * This method performs two checks.  First is to determine if this class should even run at all.<BR>
	 * <Ul>
	 * <LI>Are the source and/or destination domains defined correctly?</LI>
	 * <LI>If so, is the schedule server configured correctly?</LI>
	 * </UL>
	 * 
	 * @return if true, the environment is set up correctly and at least one of the migration properties are set so this operation should proceed.
	 */
	private boolean	setupEnvironmentAndDetermineIfThisShouldRun() {
		boolean rval = false;
		
		_sourceDomainName = SDWPropertyHelper.getPropertyIfNonEmptyAndProperlyConfigured(SOURCE_DOMAIN_NAME_PROP);
		_destDomainName = SDWPropertyHelper.getPropertyIfNonEmptyAndProperlyConfigured(DEST_DOMAIN_NAME_PROP);
		// The command runs only when at least one domain property is set. With neither set it
		// returns false and nothing is checked or changed. With only one set, the missing one is
		// reported and the command aborts.
		if (SDWCommonUtils.isNotEmpty(_sourceDomainName ) || SDWCommonUtils.isNotEmpty(_destDomainName)) {
			StringBuilder errorMsg = new StringBuilder();

			// The server name is looked up only here, so the schedule server properties are
			// ignored when no domain change is configured.
			_scheduleServerName = determineScheduleServerName();
			
			if (SDWCommonUtils.isEmpty(_sourceDomainName)) {
				errorMsg.append("REQUIRED Source domain not specified, expected property (").append(SOURCE_DOMAIN_NAME_PROP).append(")\n");
			}
			if (SDWCommonUtils.isEmpty(_destDomainName)) {
				errorMsg.append("REQUIRED Destination domain not specified, expected property (").append(DEST_DOMAIN_NAME_PROP).append(")\n");				
			}
			if (SDWCommonUtils.isEmpty(_scheduleServerName)) {
				errorMsg.append("REQUIRED Schedule Server Name not specified, expected property (").append("wrs.scheduleServerName").append(") or (").append(SCHEDULE_SERVER_NAME_OVERRIDE_PROP).append(")\n");
			}

			if (errorMsg.length() > 0) {
				// The banner goes in front of all collected messages. The same text is logged and
				// carried by the exception, which performCmd turns into status 3.
				errorMsg.insert(0, "**\n**\n** ABORTING Schedule Migration (User Host Rename) due to configuration error." + "\n**\n**\n");

				SDWLogger.log(SDWLogger.WARN, errorMsg.toString());
				
				throw new IllegalStateException(errorMsg.toString());
			}
			rval = true;
		}
		
		return rval;
	}

	/**
	 * This method calculates the correct schedule server name.  This is weird that there are two and also weird that neither one is the exact
	 * right one common/SDWPropertyHelper.  The workaround is some hard coded code here to check both properties.
	 * 
	 * @return the schedule server name
	 */
	private String determineScheduleServerName() {
		// The override property wins whenever it is non-empty. Otherwise the base property is
		// used, and if that is also empty the caller reports it.
		String rval = SDWPropertyHelper.getPropertyIfNonEmptyAndProperlyConfigured("wrs.scheduleServerName");
		String scheduleServerOverride = SDWPropertyHelper.getPropertyIfNonEmptyAndProperlyConfigured(SCHEDULE_SERVER_NAME_OVERRIDE_PROP);
		
		if (SDWCommonUtils.isNotEmpty(scheduleServerOverride)) {
			SDWLogger.log(SDWLogger.INFO,"Schedule server name override accepted (" + scheduleServerOverride +")");
			rval = scheduleServerOverride;
		}
		return rval;
	}


	/*
	 * Get the Repository ID of the User's Home Folder.
	 * The User's Home Folder is always in the User's Repository.
	 */
	private String getReposID() throws Exception {
		ServerInterface server = _admin.getAuthServer();
		FolderInterface homeFolder = server.getHomeFolder(null, UserFolderType.MYFOLDER, null);

		String idInRepos = homeFolder.getReposId();
		// This keeps the first 8 characters of the home folder's id, e.g. "ABCD1234.EFGH5678"
		// gives "A0000001.ABCD1234". A shorter id throws StringIndexOutOfBoundsException, which
		// aborts the whole scan.
		String reposPortion = idInRepos.substring(0,8);		
		String reposId = "A0000001." + reposPortion;
		
		return reposId;
	}

	/*
	 * Get the JOMA store where the metadata is located.
	 */
	private MdObjectStore getJomaStore() throws Exception {
		ServerInterface server = _admin.getAuthServer();
		FolderInterface homeFolder = server.getHomeFolder(null, UserFolderType.MYFOLDER, null);

		/**
		 * Get the JOMA root from this
		 */
		Root jomaObj = (Root)homeFolder.getRepositoryEntity();		
		MdObjectStore jomaStore = jomaObj.getObjectStore();
		return jomaStore;
	}	
}
