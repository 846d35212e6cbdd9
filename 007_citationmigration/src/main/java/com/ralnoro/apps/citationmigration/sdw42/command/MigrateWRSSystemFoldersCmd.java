package com.ralnoro.apps.citationmigration.sdw42.command;

import com.ralnoro.apps.citationmigration.common.SDWCommonUtils;
import com.ralnoro.apps.citationmigration.common.SDWException;
import com.ralnoro.apps.citationmigration.common.SDWL10N;
import com.ralnoro.apps.citationmigration.common.SDWLogger;
import com.ralnoro.apps.citationmigration.sdw42.repository.impl.ReposDir;
import com.ralnoro.apps.citationmigration.sdw42.repository.impl.ReposMgr;
import com.ralnoro.apps.citationmigration.sdw42.repository.impl.ReposMgrFactory;
import com.ralnoro.apps.citationmigration.sdw42.repository.impl.SDWPathHelper;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.services.user.UserContextInterface;

/**
 * Copies the WRS (Web Report Studio) System folders from their obsolete
 * paths to the appropriate 4.4 paths.
 */
public class MigrateWRSSystemFoldersCmd extends MigrateCmd {
	/**
	 * Severities are ordered so addError can keep the highest one seen. OK and INFO both still
	 * count as success in performCmd.
	 */
	private static final int OK = 0;
	private static final int INFO = 1;
	private static final int WARN = 2;
	private static final int ERROR = 3;

	/**
	 * This starts at OK (0) and only ever increases, through addError.
	 */
	private int _highestError;

	private ReposMgr _reposMgr;
	private StringBuilder _completions = new StringBuilder(300);

	/**
	 * This option, if true, will hide the original directory <b>NOTE:</b> Typically
	 * this should be hidden unless testing.
	 */
	private static final boolean HIDE_ORIG = true;
	/**
	 * If this option is true, then copy failures are not counted as errors.
	 */
	private static final boolean SUPPRESS_COPY_FAILURE = true;

	@Override
	public String getCommandName() {
		return "Migrate WRS System Folders";
	}

	@Override
	public void performCmd(UserContextInterface admin) {
		setStatus(MigrateCmd.STATUS_EXECUTING);

		try {
			_reposMgr = ReposMgrFactory.newReposMgr(admin);
			_completions.append(getCommandName()).append(": ");

			// This runs first because a missing or misnamed application folder throws
			// SDWException. That skips all three folder migrations and sets status 3.
			locateApplicationRoots();

			migrateBannerImages();
			migrateConditionalHighlightingImages();
			migrateSharedReportTemplates();

			// A missing source folder only raises INFO, so the command still succeeds. Any
			// unsuppressed copy failure (WARN) or error fails it.
			if (_highestError == OK || _highestError == INFO) {
				setStatus(MigrateCmd.STATUS_SUCCESS);
				SDWLogger.log(SDWLogger.INFO, _completions.toString());
			} else {
				setStatus(MigrateCmd.STATUS_FAILURE);
				SDWLogger.log(SDWLogger.WARN, _completions.toString());
				SDWLogger.log(SDWLogger.WARN, getSummary());
			}
		} catch (RuntimeException e) {
			setException(e);
			setStatus(MigrateCmd.STATUS_FAILURE);
			return;
		} catch (SDWException e) {
			setException(e);
			setStatus(MigrateCmd.STATUS_FAILURE);
			return;
		} finally {
			// The field is cleared on every exit, including after an exception, so the repository
			// manager is not held between runs.
			_reposMgr = null;
		}
	} // end performCmd

	private void locateApplicationRoots() throws SDWException {
		PathUrl wrsAppDest = SDWPathHelper.getNewWRSApplicationUrl(_reposMgr);
		String wrsAppDestStr = wrsAppDest.toString();
		// Only a path containing "Web Report Studio" is accepted as the destination application
		// folder.
		if (!wrsAppDestStr.contains("Web Report Studio")) {
			// UH-OH - something is VERY VERY wrong.
			addError(ERROR);
			String msg = SDWL10N.processFormat("wrs.migrateWrsSystemFolders.malformedDest.fmt.txt", wrsAppDestStr,
					"/System/Applications/SAS Web Report Studio 4.4");
			throw new SDWException(SDWException.REPOS_MISSING_ITEM, msg);
		}
		try {
			// create is false so a missing application folder is reported instead of being
			// created.
			getDir(wrsAppDest, false);
		} catch (SDWException e) {
			// if the application folder is not there, something is REALLY REALLY wrong.
			addError(ERROR);
			String msg = SDWL10N.processFormat("wrs.migrateWrsSystemFolders.missingDest.fmt.txt", wrsAppDestStr);
			throw new SDWException(SDWException.REPOS_MISSING_ITEM, msg, e);
		}
	}

	private void addError(int severity) {
		if (severity > _highestError) {
			_highestError = severity;
		}
	}

	private ReposDir getDir(PathUrl wrsAppDest, boolean create) throws SDWException {
		ReposDir rval = _reposMgr.getFolder(wrsAppDest, create);
		return rval;
	}

	private void migrateBannerImages() throws SDWException {
		String whichDirDescription = SDWL10N.getString("wrs.migrateWrsSystemFolders.bannerImage.txt");

		PathUrl srcUrl = SDWPathHelper.getOldBannerImageUrl();
		PathUrl destUrl = SDWPathHelper.getNewWRSBannerImageUrl(_reposMgr);
		boolean deleteOrigFlag = false;
		boolean hideOrig = HIDE_ORIG;

		// Banner image copy failures are always counted as WARN.
		migrateSystemFolder(whichDirDescription, srcUrl, destUrl, deleteOrigFlag, hideOrig, /* suppress */ false);
	}

	private void migrateConditionalHighlightingImages() throws SDWException {
		String whichDirDescription = SDWL10N.getString("wrs.migrateWrsSystemFolders.conditionalHighlightingImages.txt");

		PathUrl srcUrl = SDWPathHelper.getOldConditionalHighlightingUrl();
		PathUrl destUrl = SDWPathHelper.getNewWRSConditionalHighlightingUrl(_reposMgr);
		boolean deleteOrigFlag = false;
		boolean hideOrig = HIDE_ORIG;

		// Conditional highlighting copy failures are never counted, since SUPPRESS_COPY_FAILURE is
		// true.
		migrateSystemFolder(whichDirDescription, srcUrl, destUrl, deleteOrigFlag, hideOrig,
				/* suppress */ SUPPRESS_COPY_FAILURE);
	}

	private void migrateSharedReportTemplates() throws SDWException {
		String whichDirDescription = SDWL10N.getString("wrs.migrateWrsSystemFolders.sharedTemplates.txt");

		PathUrl srcUrl = SDWPathHelper.getOldSharedTemplatesUrl();
		PathUrl destUrl = SDWPathHelper.getNewWRSSharedTempmlatesUrl(_reposMgr);
		// Shared templates are deleted from the old location rather than hidden. Their copy
		// failures count as WARN because !SUPPRESS_COPY_FAILURE is false.
		boolean deleteOrigFlag = true;
		boolean hideOrig = false;

		migrateSystemFolder(whichDirDescription, srcUrl, destUrl, deleteOrigFlag, hideOrig,
				/* suppress */ !SUPPRESS_COPY_FAILURE);
	}

	/**
	 * Performs the actual move & report process.
	 * 
	 * @param whichDirDescription a text description of which directory is being
	 *                            moved
	 * @param srcUrl              the original URL to move from
	 * @param destUrl             the new URL to move to
	 * @param deleteOrigFlag      should the original directory be deleted after the
	 *                            move?
	 * @param hideOrigFlag        should the original directory be hidden after the
	 *                            move? Unused if <b>deleteOrigFlag</b> is true (it
	 *                            doesn't make sense to do both)
	 * @param suppressCopyFailure true if we should not include O/S style file
	 *                            access errors into the error count for the command
	 *                            Only set this true if you the access problem
	 *                            doesn't impact the operation of the product - such
	 *                            as problems with the shared templates folder, the
	 *                            templates still work even if it only partially
	 *                            copies. OK - not strictly an O/S error but if the
	 *                            destination already exists and there is a conflict,
	 *                            this flag should be true
	 */
	private void migrateSystemFolder(String whichDirDescription, final PathUrl srcUrl, final PathUrl destUrl,
			final boolean deleteOrigFlag, boolean hideOrigFlag, boolean suppressCopyFailure) {
		try {
			PathUrl convertedSrc = SDWPathHelper.convertTo92URL(srcUrl, _reposMgr);

			ReposDir src;
			try {
				// A missing source is not an error. It is noted at INFO, and nothing is copied or
				// created.
				src = getDir(convertedSrc, false);
			} catch (SDWException e) {
				String info = SDWL10N.getString("wrs.log.info.txt");
				String msg = SDWL10N.processFormat("wrs.migrateWrsSystemFolders.origMissing.fmt.txt",
						whichDirDescription, convertedSrc);
				_completions.append(info).append(": ").append(msg).append("\n");
				addError(INFO);
				return;
			}
			PathUrl convertedDest = SDWPathHelper.convertTo92URL(destUrl, _reposMgr);

			// The destination is created if absent so the copy has somewhere to go.
			getDir(convertedDest, true);

			// Do the actual copying.
			ReposMgr.FailureHolder[] failures = _reposMgr.copyFilesRecursive(convertedSrc, convertedDest, deleteOrigFlag, true);

			String msg = SDWL10N.processFormat("wrs.migrateWrsSystemFolders.sectionComplete.fmt.txt", whichDirDescription);
			_completions.append(msg).append("\n");

			// A WARN here is enough to make performCmd set status 3.
			if (SDWCommonUtils.isNotEmpty(failures) && !suppressCopyFailure) {
				// list each copy failure in the completion report
				StringBuilder buf = new StringBuilder();
				int len = failures.length;
				buf.append(SDWL10N.processFormat("wrs.migrateWrsSystemFolders.sectionFailures.fmt.txt",
						whichDirDescription, len));
				for (int i = 0; i < len; i++) {
					// Failures are numbered from 1 in the report.
					buf.append("\n\t").append(i + 1).append(". ").append(failures[i]);
				}
				_completions.append(buf);

				addError(WARN);
			}

			// hide the folder
			// don't hide it if it has been deleted!
			if (hideOrigFlag && !deleteOrigFlag) {
				_reposMgr.setTreeTypeToSystem(src);
			}
		} catch (SDWException e) {
			// The failure is recorded at ERROR but not rethrown, so the remaining folders are
			// still migrated.
			setException(e);
			addError(ERROR);
		}
	} // end migrateSystemFolder

}
