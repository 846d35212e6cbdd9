package com.ralnoro.apps.citation.util.thread;

/**
 * Implemented by AmoDownloadTracker, ClientSidePooling, CommentServiceBridge, FileCleanup, MultiSessionManager, SharedReposCache, ThreadPool, WRSExecutionProvider.
 */
public interface ShutdownClientInterface
{
	void initShutdown();

	void completeShutdown();
}
