package com.ralnoro.apps.citation.util.thread;

import java.io.File;
import java.io.IOException;

/**
 * Implemented by AmoDownloadTracker, ClientSidePooling, CommentServiceBridge, FileCleanup, MultiSessionManager, SharedReposCache, ThreadPool, WRSExecutionProvider.
 */
public interface ShutdownClientInterface
{
	void close() throws IOException;

	void completeShutdown();

	void deleteNow(File file);

	void flush();

	void initShutdown();

	File newTemporaryFile(int retentionPeriod, String prefix, String suffix);

	void run();

	void write(String str) throws IOException;

	void write(char[] cbuf, int off, int len) throws IOException;
}
