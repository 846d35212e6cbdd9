package com.ralnoro.apps.citation.view.report.publish;

import com.ralnoro.apps.citation.model.report.RenderingInterface;
import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.repository.EntryInterface;

/**
 * Publishes a report (live, batch or as PDF) to a portal channel.
 */
public interface IPublishReport extends IPublish {

	public void publish(RenderingInterface rendering) throws PublishException;

	public void publish(ReportElement report) throws PublishException;

	public void publish(EntryInterface entry) throws PublishException;
}
