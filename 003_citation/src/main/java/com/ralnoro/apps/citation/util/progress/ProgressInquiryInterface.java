/*
 * Lets a caller set whether a user-interface cancel is in progress.
 */
package com.ralnoro.apps.citation.util.progress;

/**
 * Implemented by Transactions.
 */
public interface ProgressInquiryInterface
{
	void setGUICancelInProgress(boolean inProgress);
}
