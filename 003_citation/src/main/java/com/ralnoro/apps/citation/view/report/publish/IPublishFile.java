package com.ralnoro.apps.citation.view.report.publish;

import java.io.File;

/**
 * Publishes a file (PDF or XML) to a portal channel.
 */
public interface IPublishFile extends IPublish {

	public void publish(File aFile) throws PublishException;
}
