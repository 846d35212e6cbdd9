/*
 * Tracks transactions by inquiry key with their progress reports, plus cancellation state and a
 * user-interface cancel flag, which throwIfCancelled turns into CancelledException.
 */
package com.ralnoro.apps.citation.util.progress;

/**
 * Implemented by Transactions.
 */
public interface ProgressUpdateInterface
{
	void beginTransaction(String inquiryKey);

	void endTransaction(String inquiryKey);

	ProgressReport getProgressReport(String inquiryKey);

	boolean isCancelled();

	boolean isGUICancelInProgress();

	void setGUICancelInProgress(boolean inProgress);

	void throwIfCancelled() throws CancelledException;
}
