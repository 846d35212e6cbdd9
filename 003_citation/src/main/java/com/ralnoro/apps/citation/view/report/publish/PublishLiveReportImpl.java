package com.ralnoro.apps.citation.view.report.publish;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;

/**
 * Adds nothing; all publishing behaviour comes from PublishReportBase.
 */
class PublishLiveReportImpl extends PublishReportBase {
	/**
	 * Must call by getting an instance from the PublishFactory.
	 * 
	 * @param ssm
	 */
	PublishLiveReportImpl(SessionScopeManager ssm) { super(ssm); }
	
// PublishLiveReportImpl
}
