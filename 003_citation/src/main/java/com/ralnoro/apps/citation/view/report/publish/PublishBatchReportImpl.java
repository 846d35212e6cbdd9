/*
 * Publishes a rendering or a repository entry by handing it straight to PublishReportBase. Batch
 * output therefore takes the same SRX path: entry or rendering to report, report to result
 * package, package to channel.
 */
package com.ralnoro.apps.citation.view.report.publish;

import com.ralnoro.apps.citation.model.report.RenderingInterface;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.report.repository.EntryInterface;

class PublishBatchReportImpl extends PublishReportBase {
	/**
	 * Must call by getting an instance from the PublishFactory.
	 * 
	 * @param ssm
	 */
	PublishBatchReportImpl(SessionScopeManager ssm) { super(ssm); }
	
	/**
	 * @see com.ralnoro.apps.citation.view.report.publish.IPublishReport#publish(com.ralnoro.apps.citation.model.report.RenderingInterface)
	 */
	@Override
	public void publish(RenderingInterface report) throws PublishException { super.publish(report); }

	/**
	 * The entry is read into a report first, and read failures come back as PublishException.
	 */
	@Override
	public void publish(EntryInterface entry) throws PublishException { super.publish(entry); }
// PublishBatchReportImpl
}
