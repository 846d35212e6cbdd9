package com.ralnoro.apps.citation.util;

import com.ralnoro.services.logging.LoggerInterface;

/**
 * A log of one logging context. Priorities are DEBUG &lt; INFO &lt; WARN &lt; ERROR; a message is
 * written when its priority is at or above the level of the context. The items of one call are
 * written on one line (arrays and collections item by item, throwables with their stack).
 */
public interface Log {
	int DEBUG = 10000;
	int INFO = 20000;
	int WARN = 30000;
	int ERROR = 40000;

	boolean willLog(int priority);

	void log(int priority, Object o1);
	void log(int priority, Object o1, Object o2);
	void log(int priority, Object o1, Object o2, Object o3);
	void log(int priority, Object o1, Object o2, Object o3, Object o4);
	void log(int priority, Object o1, Object o2, Object o3, Object o4, Object o5);
	void log(int priority, Object o1, Object o2, Object o3, Object o4, Object o5, Object o6);
	void log(int priority, Object o1, Object o2, Object o3, Object o4, Object o5, Object o6, Object o7);
	void log(int priority, Object o1, Object o2, Object o3, Object o4, Object o5, Object o6, Object o7, Object o8);
	void log(int priority, Object o1, Object o2, Object o3, Object o4, Object o5, Object o6, Object o7, Object o8, Object o9);
	void log(int priority, Object o1, Object o2, Object o3, Object o4, Object o5, Object o6, Object o7, Object o8, Object o9, Object o10);
	void log(int priority, Object o1, Object o2, Object o3, Object o4, Object o5, Object o6, Object o7, Object o8, Object o9, Object o10, Object o11);
	void log(int priority, Object[] items);

	void logShortStackTrace(int priority, String msg);
	void logShortStackTrace(int priority, String msg, int maxlines);

	/** The back-end logger this log writes to. */
	LoggerInterface getLogger();

	void destroy();

	String toString(int priority);
}
