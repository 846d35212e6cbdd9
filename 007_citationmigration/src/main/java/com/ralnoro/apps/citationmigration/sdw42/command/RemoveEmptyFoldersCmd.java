/*
 * Deletes the repository folders behind two arrays of home-folder holders, in two passes that
 * share one repository manager, and tallies each outcome into counters that become a localized
 * summary. Folders from the first array are expected to be gone or empty, so one left standing is
 * logged as a warning. Folders from the second array may still hold content, so a survivor is
 * logged only as information. The counters and collected exceptions live in fields and are never
 * reset, so each instance is meant to run once.
 */
package com.ralnoro.apps.citationmigration.sdw42.command;

import com.ralnoro.apps.citationmigration.common.SDWException;
import com.ralnoro.apps.citationmigration.common.SDWL10N;
import com.ralnoro.apps.citationmigration.common.SDWLogger;
import com.ralnoro.apps.citationmigration.sdw42.repository.impl.ReposDir;
import com.ralnoro.apps.citationmigration.sdw42.repository.impl.ReposMgr;
import com.ralnoro.apps.citationmigration.sdw42.repository.impl.ReposMgrFactory;
import com.ralnoro.apps.citationmigration.smu31.HomeFolder31Holder;
import com.ralnoro.services.user.UserContextInterface;

import java.util.ArrayList;
import java.util.List;

public class RemoveEmptyFoldersCmd extends MigrateCmd {

	/**
	 * Holders whose folders should have been emptied; any that survive are counted in
	 * _numNotDeleted.
	 */
	private HomeFolder31Holder[] _sourceExpectToHaveMoved;
	/**
	 * Holders whose folders may keep content; any that survive are counted in
	 * _numNotDeletedPublic.
	 */
	private HomeFolder31Holder[] _sourceOkToNotMove;
	
	/**
	 * Created on the first failure, so it stays null when nothing failed.
	 */
	private List<SDWException> _exceptions;
	private int _numDeleted;
	private int _numNotFound;
	private int _numOtherErrors;
	private int _numNotDeleted;
	private int _numNotDeletedPublic;

	public RemoveEmptyFoldersCmd(HomeFolder31Holder[] sourceExpectToHaveMoved, HomeFolder31Holder[] sourceOkToNotMove) {

		_sourceExpectToHaveMoved = sourceExpectToHaveMoved;
		_sourceOkToNotMove = sourceOkToNotMove;
	}
	
	@Override
	public String getCommandName() {
		return "Remove Empty Folders Command";
	}

	@Override
	public void performCmd(UserContextInterface admin) {
		setStatus(MigrateCmd.STATUS_EXECUTING);

		ReposMgr reposMgr;
		try {
			// Without a manager no folder can be reached, so a failure here records the exception
			// and ends with the failure status before either pass runs.
			reposMgr = ReposMgrFactory.newReposMgr( admin );
		} catch (SDWException e) {
			addException(e);
			setStatus(MigrateCmd.STATUS_FAILURE);			
			return;
		}
		
		HomeFolder31Holder[] source = _sourceExpectToHaveMoved;
		boolean warnIfNonEmpty = true;
		processTheseSources(reposMgr, source, warnIfNonEmpty);
		// The status is taken after the first pass only: 3 if any error other than a missing or
		// surviving folder was counted, else 2. Errors from the second pass reach the summary and
		// the warning log, but not this status.
		int status = (_numOtherErrors > 0) ? 3 : 2;
		setStatus(status);
		
		source = _sourceOkToNotMove;
		warnIfNonEmpty = false;
		processTheseSources(reposMgr, source, warnIfNonEmpty);
		generateSummary();
		// The summary is logged as a warning only when an unexpected error occurred in either
		// pass.
		if (_numOtherErrors > 0) {
			SDWLogger.log(SDWLogger.WARN, this.getSummary());			
		}

	}

	private void processTheseSources(ReposMgr reposMgr, HomeFolder31Holder[] source, boolean warnIfNonEmpty) {
		// A null array is treated as empty rather than failing.
		for (int i=0; source != null && i<source.length; i++) {
			HomeFolder31Holder sourceInfo = source[i];
			try {
				String urlStr = sourceInfo.getPathUrl();
				ReposDir dir;
				try {
					// A lookup failure counts as not found and is not kept as an exception, so
					// folders that are already gone raise no errors.
					dir = reposMgr.getFolder(urlStr, false);
				} catch (SDWException e) {
					_numNotFound++;
					continue;
				}
				// How "mostly empty" is judged is up to the manager; false means the folder was
				// kept.
				boolean deleted = reposMgr.deleteIfMostlyEmpty(dir);
				if (deleted) {
					_numDeleted++;
				} else {
					if (warnIfNonEmpty) {
						String msg = SDWL10N.processFormat("wrs.removeEmptyFoldersCmd.unexpectedNonEmpty.fmt.txt", urlStr);
						SDWLogger.log(SDWLogger.WARN, msg);
						_numNotDeleted++;
					} else {
						String msg = SDWL10N.processFormat("wrs.removeEmptyFoldersCmd.expectedNonEmpty.fmt.txt", urlStr);
						SDWLogger.log(SDWLogger.INFO, msg);
						_numNotDeletedPublic++;						
					}
				}
			} catch (SDWException e) {
				_numOtherErrors++;
				addException(e);
			} catch (RuntimeException e) {
				// Checked and runtime failures both count as other errors and are kept, and the
				// loop moves on to the next holder. Runtime failures are wrapped so the list holds
				// only SDWException.
				_numOtherErrors++;
				addException(new SDWException(SDWException.REPOS_UNEXPECTED_ACCESS_ERROR, "unexpected runtime", e));
			}
		}
	}

	private void generateSummary() {
		StringBuilder buf = new StringBuilder(100);
		// Each part is a localized fragment. The deleted count always appears and each other count
		// only when it is nonzero; for example, 4 deleted and 1 not found gives fragments one and
		// two, then the closing period.
		buf.append( SDWL10N.processFormat("wrs.removeEmptyFoldersCmd.summary1.fmt.txt", Integer.valueOf(_numDeleted)) );
		if (_numNotFound > 0) {
			buf.append( SDWL10N.processFormat("wrs.removeEmptyFoldersCmd.summary2.fmt.txt", Integer.valueOf(_numNotFound)) );
		}
		if (_numNotDeleted > 0) {
			buf.append( SDWL10N.processFormat("wrs.removeEmptyFoldersCmd.summary3.fmt.txt", Integer.valueOf(_numNotDeleted)) );			
		}
		if (_numNotDeletedPublic > 0) {
			buf.append( SDWL10N.processFormat("wrs.removeEmptyFoldersCmd.summary4.fmt.txt", Integer.valueOf(_numNotDeletedPublic)) );			
		}

		if (_numOtherErrors > 0) {
			buf.append( SDWL10N.processFormat("wrs.removeEmptyFoldersCmd.summary5.fmt.txt", Integer.valueOf(_numOtherErrors)) );						
		}
		buf.append(".");
		setSummary( buf.toString() );
	}

	private void addException(SDWException e) {
		if (_exceptions == null) {
			_exceptions = new ArrayList<SDWException>();
		}
		_exceptions.add(e);
		
	}


}
