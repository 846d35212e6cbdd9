/*
 * Report hints built on WRSReportHints with the same constructor arguments, whose isEnabled always
 * returns false.
 */
package com.ralnoro.apps.citation.view.beans.reportmanagement;

import com.ralnoro.apps.citation.model.report.RenderingCallbacksInterface;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;

public class WRSFacadeReportHints extends WRSReportHints {

	public WRSFacadeReportHints(
		RenderingCallbacksInterface renderingCallbacks,
		SessionScopeManager         sessionScopeManager
	) {
		super( renderingCallbacks, sessionScopeManager );
	}


	public boolean isEnabled() {
		return false;
	}

}
