/*
 * Declares a two-step download: beginDownload starts from a file URL and returns nothing.
 * waitForResult then gives a HolderDownloadStatus for a task id, a UserCredential and a timeout in
 * seconds.
 */
package com.ralnoro.apps.citation.facade.webservices;

import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.util.CitationException;
import java.io.IOException;

/**
 * Implemented by DownloadMgrAssistantImpl, DownloadMgrAssistantTest.
 */
public interface DownloadMgrAssistantInterface
{
	void beginDownload(String fileUrl) throws CitationException;

	HolderDownloadStatus waitForResult(UserCredential user, String taskId, int timeoutSec) throws IOException, CitationRepositoryException;
}
