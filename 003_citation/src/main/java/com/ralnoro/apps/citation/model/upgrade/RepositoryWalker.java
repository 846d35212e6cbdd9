/*
 * A background thread that walks the folder tree depth-first from a start URL and submits one
 * visitor per report file to the shared executor. It uses its own session, not one from the pool.
 * Completion is signalled by a flag guarded by the walker's monitor, which waitUntilComplete waits
 * on. run sets the flag in finally, so the waiter is released even when the walk fails.
 */
package com.ralnoro.apps.citation.model.upgrade;

import com.ralnoro.apps.citation.model.repository.adapter.AdapterFactory;
import com.ralnoro.apps.citation.model.repository.adapter.CitationDirectoryInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationFileInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;

class RepositoryWalker extends Thread {
	private SessionScopeManager _ssm;
	private ROMUpgrader.Resources _resources;
	private CitationUrl _startUrl;
	/**
	 * Written and read only while holding this object's lock.
	 */
	private boolean _complete;
	
	public RepositoryWalker(
			SessionScopeManager ssm, 
			ROMUpgrader.Resources resources,
			CitationUrl startUrl) {
		_ssm = ssm;
		_resources = resources;
		_startUrl = startUrl;
	}
	
	public synchronized void waitUntilComplete() throws InterruptedException {
		// The loop re-checks the flag after each wakeup, so a spurious wakeup cannot end the wait
		// early.
		while (!_complete) {
			wait();
		}
	}
	
	public void run() {
		try {
			CitationDirectoryInterface startDir = AdapterFactory.getDirectory(
														_startUrl, _ssm);
			walkTree(startDir, getLog());		
		} catch (Exception e) {
			getLog().log(Log.ERROR, e);
		} finally {
			synchronized (this) {
				_complete = true;
				this.notifyAll();
			}
		}
	}

	private void walkTree(CitationDirectoryInterface dir, Log log) {
		try {
			// Files are handled before subfolders, and a failure on one file is logged while the
			// others continue.
			CitationFileInterface[] files = dir.getFiles();
			if (CommonUtils.isNotEmpty(files)) {
				log.log(Log.DEBUG, dir, ": ", files.length, " files");
				for (CitationFileInterface fi : files) {
					try {
						CitationUrl url = fi.getCitationUrl();
						if (isReport(url)) {
							ROMUpgraderVisitor visitor = new ROMUpgraderVisitor(url, _resources);
							_resources.getExecutor().submit(visitor);
						} else {
							log.log(Log.DEBUG, "skipping non-report ", url);
						}
					} catch (Exception e) {
						log.log(Log.WARN, "failed for ", fi, e);
					}
				}
			}
			// Recursion depth equals folder depth. An exception while listing this folder skips
			// the rest of it, but its sibling folders are still walked.
			CitationDirectoryInterface[] subdirs = dir.getDirectories();
			for (CitationDirectoryInterface subdir : subdirs) {
				walkTree(subdir, log);
			}
		} catch (Exception e) {
			log.log(Log.ERROR, "Failure processing folder (", dir, ")...continuing", e);
		}
	}
	
	/**
	 * Decide whether this Url represents a report.
	 * 
	 * @param fileUrl
	 * @return
	 * @throws CitationRepositoryException
	 */
	private boolean isReport(CitationUrl fileUrl)
			throws CitationRepositoryException {
		// Only files with the exact srx extension count. A file whose name contains _preferences
		// is skipped only when its parent folder is named exactly Preferences, and is visited in
		// any other folder.
		boolean result = "srx".equals(fileUrl.getFileNameExtensionOnly());
		// special case: ignore "_preferences" files in a "Preferences" folder
		if (result 
				&& fileUrl.getFileName().indexOf("_preferences") != -1
				&& fileUrl.getParentName().equals("Preferences")) {
			result = false;
		}
		return result;
	}
	
	private Log getLog() {
		return _ssm.getLog(this);
	}	
}
