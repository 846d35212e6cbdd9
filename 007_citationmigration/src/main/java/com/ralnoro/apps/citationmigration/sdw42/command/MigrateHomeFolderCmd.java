package com.ralnoro.apps.citationmigration.sdw42.command;

import com.ralnoro.apps.citationmigration.common.SDWException;
import com.ralnoro.apps.citationmigration.common.SDWL10N;
import com.ralnoro.apps.citationmigration.common.SDWLogger;
import com.ralnoro.apps.citationmigration.sdw42.repository.HomeFolderMigrationMgr;
import com.ralnoro.apps.citationmigration.sdw42.repository.impl.SDWRelocationRegistry;
import com.ralnoro.apps.citationmigration.smu31.HomeFolder31Holder;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.services.user.UserContextInterface;

/**
 Migrates one home folder with a HomeFolderMigrationMgr.  This command provides the following function:
<ul>
<li>On success, a summary is generated and the moved folders are recorded in the SDWRelocationRegistry.
<li>The status of the executed command is provided.
<li>On failure, the status and the exception are kept and a warning is logged.
</ul>
*/
public class MigrateHomeFolderCmd extends MigrateCmd {
	private HomeFolder31Holder _sourceInfo;
	private HomeFolderMigrationMgr _migrationMgr;
	private PathUrl[] _sourcesMoved;
	private PathUrl[] _movedTo;

	/**
	 Creates a command that migrates the home folder described by sourceInfo
	 */
	public MigrateHomeFolderCmd(HomeFolder31Holder sourceInfo) {
		_sourceInfo = sourceInfo;
	}
	
	public HomeFolder31Holder getSourceInfo() {
		return _sourceInfo;
	}

	public String getCommandName() {
		return "Migrate home folder command";
	}
	
	public void performCmd(UserContextInterface admin) {
		setStatus(MigrateCmd.STATUS_EXECUTING);
		try {
			_migrationMgr = new HomeFolderMigrationMgr(admin);
			PathUrl destUrl = _migrationMgr.migrate(getAssociatedPersonName(), getAssociatedPersonFQID(), getSrcReposName(), getPathUrlStr());
			_sourcesMoved = _migrationMgr.getSrcFoldersMoved();
			_movedTo = _migrationMgr.getDestFoldersMoved();
			
			// Success is set before the summary and the relocation records. A failed relocation
			// record does not change the status. A RuntimeException from the summary step still
			// turns it into FAILURE.
			setStatus(MigrateCmd.STATUS_SUCCESS);
			generateSuccessSummary(destUrl);
			
			// a failure to record one relocation is printed and the others are still recorded
			for (int i = 0; i < _sourcesMoved.length; i++) {
				try {
					SDWRelocationRegistry.instance().recordUserRelocation(_sourcesMoved[i], _movedTo[i]);
				} catch (Exception e) {
					e.printStackTrace(System.out);
				}
			}
		} catch (SDWException e) {
			// Only SDWException is logged here. A RuntimeException below is just kept as the
			// exception of the command.
			setStatus(MigrateCmd.STATUS_FAILURE, e);
			
			final String msg = SDWL10N.processFormat("wrs.migrateHomeFolderCmd.userFolderMoveFailure.fmt.txt", getAssociatedPersonName(), e);
			SDWLogger.log(SDWLogger.WARN, msg, e);
		}
		catch (RuntimeException e) {
			setStatus(MigrateCmd.STATUS_FAILURE, e);
		}
	}

	public HomeFolderMigrationMgr getMigrationMgr() {
		return _migrationMgr;
	}

	/**
	 * Releases the manager, after which getMigrationMgr returns null.
	 */
	public void resetMigrationMgr() {
		_migrationMgr = null;
	}
	
	private void generateSuccessSummary(PathUrl destUrl) {
		// Without a destination no summary is set, so getSummary falls back to the command name
		// and status. The moved-folder details are not logged either.
		if (destUrl == null) {
			// no destination, no summary
			return;
		}
		final String summary = SDWL10N.processFormat("wrs.migrateHomeFolderCmd.homeFolderMoveSummary.fmt.txt", getAssociatedPersonName(), getSrcReposName(), getPathUrlStr(), destUrl);
		setSummary(summary);
		
		SDWLogger.log(SDWLogger.INFO, summary);
		// The detail text is built only when level 0 would actually be logged.
		if (SDWLogger.willLog(SDWLogger.DEBUG)) {
			if (_sourcesMoved != null && _sourcesMoved.length > 0) {
				StringBuilder details = new StringBuilder();
				for (int i = 0; i < _sourcesMoved.length; i++) {
					details.append(getUrlStr(_sourcesMoved, i)) .append(" --> ").append(getUrlStr(_movedTo, i)).append('\n');
				}
				SDWLogger.log(SDWLogger.DEBUG, details.toString());
			}
		}
	}

	// ******************** delegations to the source holder ***********************
	
	String getAssociatedPersonName() {
		return _sourceInfo.getAssociatedPersonName();
	}
	String getAssociatedPersonFQID() {
		return _sourceInfo.getAssociatedPersonFQID();
	}
	private String getSrcReposName() {
		return _sourceInfo.getReposName();
	}
	private String getPathUrlStr() {
		return _sourceInfo.getPathUrl();
	}
	
	// ******************** helpers ************************************************
	
	private String getUrlStr(PathUrl[] paths, int index) {
		final String rval;
		// Tolerates a null or shorter array by printing an empty string for the missing entry.
		if (paths != null && paths.length > index) {
			rval = paths[index].toString();
		} else {
			rval = "";
		}
		
		return rval;
	}
}
