package com.ralnoro.apps.citationmigration.sdw42.command;

import com.ralnoro.apps.citationmigration.common.SDWCommonUtils;
import com.ralnoro.apps.citationmigration.common.SDWException;
import com.ralnoro.apps.citationmigration.common.SDWL10N;
import com.ralnoro.apps.citationmigration.common.SDWLogger;
import com.ralnoro.apps.citationmigration.sdw42.repository.impl.ReposDir;
import com.ralnoro.apps.citationmigration.sdw42.repository.impl.ReposMgr;
import com.ralnoro.apps.citationmigration.sdw42.repository.impl.ReposMgrFactory;
import com.ralnoro.apps.citationmigration.sdw42.repository.impl.SDWRelocationRegistry;
import com.ralnoro.apps.citationmigration.smu31.HomeFolder31Holder;
import com.ralnoro.apps.citationmigration.smu31.MigrationData;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.services.user.UserContextInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 Cleans up the original parent folders of the migrated home folders.

<p>For each repository, the shortest parent folder of the matched and unmatched home folders is taken.  Its 'Preferences' subfolder is deleted.  If the parent folder is then mostly empty, it is deleted as well.  Otherwise it is marked as a system folder, renamed with '.913' appended, and the rename is recorded in the SDWRelocationRegistry.</p>
*/
public class CleanupOrigUsersFolderCmd extends MigrateCmd {
	private MigrationData _migrationData;
	
	private Map<String,TargetFolderData> _targetFolders;

	public CleanupOrigUsersFolderCmd(MigrationData migrationData) {
		_migrationData = migrationData;
	}

	public String getCommandName() {
		return "Cleanup original Users Folder";
	}
	
	public void performCmd(UserContextInterface admin) {
		setStatus(MigrateCmd.STATUS_EXECUTING);
		final ReposMgr reposMgr;
		try {
			reposMgr = ReposMgrFactory.newReposMgr(admin);
		} catch (SDWException e) {
			setException(e);
			setStatus(MigrateCmd.STATUS_FAILURE);
			return;
		}
		
		// Builds _targetFolders again on every run. The loop below needs it, and it is null until
		// this call.
		determineFoldersToTarget();
		
		for (TargetFolderData reposFolder : _targetFolders.values()) {
			try {
				ReposDir usersTop = reposMgr.getFolder(reposFolder._parentUrlStr, false);
				// Taken before any delete or re-fetch, so the log and the relocation record keep
				// the original URL even after usersTop is reassigned.
				final PathUrl usersTopUrl = usersTop.getUrl();
				
				try {
					// delete the Preferences subfolder, if there is one
					PathUrl preferencesUrl = SDWCommonUtils.calcSubFolder(usersTop.getUrl(), "Preferences");
					ReposDir preferences = reposMgr.getFolder(preferencesUrl, false);
					SDWLogger.log(SDWLogger.DEBUG, "preparing to delete: " + preferencesUrl + " . . .");
					reposMgr.delete(preferences);
					SDWLogger.log(SDWLogger.DEBUG, ". . . deleted: " + preferencesUrl);
				} catch (Exception e) {
					// ignore - this is just the cleanup process
				}
				try {
					if (usersTop.isMostlyEmpty()) {
						reposMgr.delete(usersTop);

						// Looking the folder up again tells us whether the delete really removed
						// it. Only when the lookup fails does the loop skip to the next
						// repository. If the folder is still found, it falls through to marking
						// and renaming.
						try {
							usersTop = reposMgr.getFolder(reposFolder._parentUrlStr, false);
						} catch (SDWException e) {
							// the folder could not be found again, so it has been deleted
							SDWLogger.log(SDWLogger.INFO, "source 'users' folder is now empty, and deleted (" + usersTopUrl + ")");
							continue;
						}
					}
				} catch (Exception e) {
					// ignore - you'll just have to delete these manually
				}
				
				// tag the folder as system folder
				final String msg1 = SDWL10N.processFormat("wrs.cleanupOrigUsersFolderCmd.markSystem.fmt.txt", usersTopUrl);
				SDWLogger.log(SDWLogger.INFO, msg1);
				reposMgr.setTreeTypeToSystem(usersTop);
				
				// rename the Users folder
				String name = usersTopUrl.getName();
				// An empty name, or one ending in ')', is replaced, so such a folder is renamed
				// "Users.913".
				if (SDWCommonUtils.isEmpty(name) || name.endsWith(")")) {
					name = "Users";
				}
				// For example, "Users" becomes "Users.913".
				String newName = name + ".913";
				final String msg = SDWL10N.processFormat("wrs.cleanupOrigUsersFolderCmd.rename.fmt.txt", name, newName);
				SDWLogger.log(SDWLogger.INFO, msg);
				reposMgr.renameFolder(usersTop, newName);

				// A separate copy, so usersTopUrl keeps the old name for the relocation record.
				final PathUrl renamedUsersTopUrl = new PathUrl(usersTopUrl.toString());
				renamedUsersTopUrl.setName(newName);
				SDWRelocationRegistry.instance().recordOtherRelocation(usersTopUrl, renamedUsersTopUrl);
				
			} catch (SDWException e) {
				// The first failure ends the whole command. Repositories not yet visited are left
				// untouched.
				setException(e);
				setStatus(MigrateCmd.STATUS_FAILURE);
				return;
			} catch (RuntimeException e) {
				setException(e);
				setStatus(MigrateCmd.STATUS_FAILURE);
				return;
			}
		}
		setStatus(MigrateCmd.STATUS_SUCCESS);
	}
	
	/**
	 Collects, per repository, the shortest parent folder URL of all the home folders.
	 */
	private void determineFoldersToTarget() {
		final Map<String,TargetFolderData> targetFolders = new HashMap<String,TargetFolderData>();
		
		HomeFolder31Holder[] homeFolders;
		{
			List<HomeFolder31Holder> all = new ArrayList<HomeFolder31Holder>();
			all.addAll(Arrays.asList(_migrationData.getMatchedHomeFolders()));
			all.addAll(Arrays.asList(_migrationData.getUnmatchedHomeFolders()));
			// Matched folders come before unmatched ones. On equal parent length, the matched one
			// wins. If both lists are empty, nothing is targeted and the command succeeds.
			homeFolders = all.toArray(new HomeFolder31Holder[all.size()]);
		}
		for (HomeFolder31Holder homeFolder : homeFolders) {
			final String reposName = homeFolder.getReposName();
			TargetFolderData folderData = targetFolders.get(reposName);
			
			final String parentUrlStr = SDWCommonUtils.calcParentUrlStr(homeFolder.getPathUrl());
			// Keeps the shortest parent per repository; on a tie the first one seen stays. For
			// example, parents "/a/Users" (8 chars) and "/a/Users/x" (10 chars) keep "/a/Users".
			if (folderData != null && parentUrlStr.length() >= folderData.getParentUrlLen()) {
				// keep the shorter parent already recorded for this repository
				continue;
			}
			folderData = new TargetFolderData(reposName, parentUrlStr);
			targetFolders.put(reposName, folderData);
		}
		
		_targetFolders = targetFolders;
	}
	
	private static class TargetFolderData {
		/** this key is not used yet */
		String _reposName;
		String _parentUrlStr;
		
		TargetFolderData(String reposName, String parentUrlStr) {
			_reposName = reposName;
			_parentUrlStr = parentUrlStr;
		}
		
		int getParentUrlLen() {
			return _parentUrlStr.length();
		}
	}
}
