/*
 * Static helpers that answer questions about the session's current open report: whether one is
 * open, its URL, its file and whether it has savable changes. Each public method catches failures,
 * logs them at INFO level to the session's log and returns a neutral value (false, null or an
 * empty string) instead of throwing. Every lookup goes through getCurrentOpenReport, so a report
 * the manager still holds but has marked closed counts as no report at all.
 */
package com.ralnoro.apps.citation.model.report.open;

import com.ralnoro.apps.citation.model.report.WebReportInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationFileInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;
import com.ralnoro.apps.citation.webreport.RendererException;

public class OpenReportManagerLite {

	public static boolean currentReportIsOpen(SessionScopeManager session) {
		try {
			return getCurrentOpenReport(session) != null;
		}
		catch (RuntimeException e) {
			getLog(session).log(Log.INFO, e);
			return false;
		}
	}

	public static boolean currentReportHasFile(SessionScopeManager session) {
		try {
			return getCurrentReportFile(session) != null;
		}
		catch (RuntimeException e) {
			getLog(session).log(Log.INFO, e);
			return false;
		}
	}

	public static CitationUrl getCurrentReportUrl(SessionScopeManager session) {
		try {
			OpenReport or = getCurrentOpenReport(session);
			return (or == null) ? null : or.getUrl();
		}
		catch (RuntimeException e) {
			getLog(session).log(Log.INFO, e);
			return null;
		}
	}

	public static String getCurrentReportUrlStr(SessionScopeManager session) {
		try {
			CitationUrl url = getCurrentReportUrl(session);
			// An absent URL yields an empty string rather than null, so callers can use the result
			// directly in text.
			return (url == null) ?
				"" :
				url.toUrlStr();
		}
		catch (Exception e) {
			getLog(session).log(Log.INFO, e);
			return "";
		}
	}

	public static CitationFileInterface getCurrentReportFile(SessionScopeManager session) {
		try {
			WebReportInterface wri = getWebReport(session);
			// The checked RendererException can only come from getCitationFileInterface, because
			// the private getWebReport declares no checked exceptions.
			return (wri == null) ? null : wri.getCitationFileInterface();
		}
		catch (RuntimeException e) {
			getLog(session).log(Log.INFO, e);
			return null;
		}
		catch (RendererException e) {
			getLog(session).log(Log.INFO, e);
			return null;
		}
	}

	public static boolean currentReportHasSavableChanges(SessionScopeManager session) {
		try {
			OpenReport or = getCurrentOpenReport(session);
			// With no open report there is nothing to save, so the answer is false.
			return (or == null) ? false : or.savableChangesExist();
		}
		catch (RuntimeException e) {
			getLog(session).log(Log.INFO, e);
			return false;
		}
	}

	// convenience methods
	private static OpenReport getCurrentOpenReport(SessionScopeManager session) {
		OpenReport currentOpenReport = OpenReportManager.getCurrentOpenReport(session);
		// Dropping a closed report here means every public method reports it as absent, for
		// example currentReportIsOpen returns false.
		if ((currentOpenReport != null) && (currentOpenReport.isClosed())) currentOpenReport = null;
		return currentOpenReport;
	}

	private static WebReportInterface getWebReport(SessionScopeManager session) {
		WebReportInterface result = null;
		OpenReport openReport = getCurrentOpenReport(session);
		if (openReport != null) result = openReport.getWebReport();
		return result;
	}

	/**
	 * The log is looked up on the session each time, keyed by this class.
	 */
	private static Log getLog(SessionScopeManager session) { return session.getLog(OpenReportManagerLite.class); }

}
