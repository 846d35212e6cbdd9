/*
 * A no-argument callback for reporting that an operation has been cancelled.
 */
package com.ralnoro.apps.citation.util.progress;

/**
 * Implemented by AsyncCancellableHelper.
 */
public interface CancellationListenerInterface
{
	void operationHasBeenCancelled();
}
