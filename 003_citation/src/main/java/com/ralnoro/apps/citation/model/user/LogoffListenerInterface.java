package com.ralnoro.apps.citation.model.user;

/**
 * Registered with a {@link SessionScopeManager} (registerForShutdown) to hear of the session's
 * logoff and of requests to give memory back. The urgency codes of reclaimMemory are the indexes
 * of CODE_TO_STR: 0 out of memory (the work is retried), 1 out of memory (the work fails, or an
 * administrator asks), 2 logoff, 3 the user asked for a refresh.
 */
public interface LogoffListenerInterface
{
	String[] CODE_TO_STR = {"out of memory, retrying", "out of memory", "logoff", "user refresh"};

	void logoffInProcess(SessionScopeManager sessionManager);

	void reclaimMemory(SessionScopeManager sessionManager, int urgencyCode);
}
