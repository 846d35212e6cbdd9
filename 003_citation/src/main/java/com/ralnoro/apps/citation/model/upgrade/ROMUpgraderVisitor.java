/*
 * A task submitted by the walker that examines one report. It checks out a pooled session,
 * converts the report in place through ReportUtil, and records the result as changed, unchanged or
 * error in the ChangeNotifier. Once checkout succeeds, the session is returned to the pool in
 * every case. The Boolean result is true only when conversion finished without an exception.
 */
package com.ralnoro.apps.citation.model.upgrade;

import com.ralnoro.apps.citation.model.report.ReportUtil;
import com.ralnoro.apps.citation.model.repository.adapter.AdapterFactory;
import com.ralnoro.apps.citation.model.repository.adapter.CitationFileInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;

import java.util.concurrent.Callable;

/**
 * Encapsulate examining and possibly upgrading a report.
 * 
 */
class ROMUpgraderVisitor implements Callable<Boolean> {
	private CitationUrl _fileUrl;
	private ROMUpgrader.Resources _resources;
	
	ROMUpgraderVisitor(CitationUrl sourceFileUrl, ROMUpgrader.Resources resources) {
		_fileUrl = sourceFileUrl;
		_resources = resources;
	}
	
	/* (non-Javadoc)
	 * @see java.util.concurrent.Callable#call()
	 */
	public Boolean call() throws Exception {
		return visitFile();
	}
	
	private boolean visitFile() throws InterruptedException {
		boolean success = false;
		// Blocks up to the pool's timeout; a timeout or interrupt throws before the try, so
		// nothing is counted and no session is checked in.
		SessionScopeManager ssm = _resources.getSessionPool().checkoutSession();
		Log log = ssm.getLog(this);
		ChangeNotifier changeNotifier = _resources.getChangeNotifier();
		try {
			CitationFileInterface sourceFile = AdapterFactory.getFile(_fileUrl, ssm);
			// Counted only after the file is obtained, so a failed lookup counts as an error but
			// not as an observation.
			changeNotifier.incrementObservations();
			log.log(Log.DEBUG, "Visiting: ", _fileUrl);
			// True means the report was rewritten and its URL joins the changed list.
			if (ReportUtil.convertReportInPlaceWithoutChangingTimestamp(sourceFile, ssm)) {
				changeNotifier.changed(_fileUrl);
			} else {
				changeNotifier.incrementUnchanged();
			}
			success = true;
		} catch (Exception e) {
			log.log(
				Log.WARN,
				"exception with report (", _fileUrl, ")", 
				e);
			changeNotifier.incrementErrors();
		} finally {
			_resources.getSessionPool().checkinSession(ssm);
		}
		return success;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		return "ROMUpgradeVisitor for: " + _fileUrl;
	}
	
}
