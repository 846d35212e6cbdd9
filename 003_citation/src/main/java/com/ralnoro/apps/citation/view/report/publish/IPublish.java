package com.ralnoro.apps.citation.view.report.publish;

import com.ralnoro.services.information.metadata.ChannelInterface;

/**
 * Publishes content to a portal channel: the channel, description, name and expiration are set
 * before publishing.
 */
public interface IPublish {

	public void setChannel(ChannelInterface ci) throws PublishException;

	public void setDescription(String description);

	public void setReportName(String reportName);

	public void setExpiration(int daysFromNow) throws PublishException;
}
