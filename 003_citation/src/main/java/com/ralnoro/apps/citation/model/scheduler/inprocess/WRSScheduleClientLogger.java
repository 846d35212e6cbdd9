/*
 * Adapts the scheduler engine's ClientLogger callbacks to the WRS Log. Each java.util.logging
 * level is translated to a WRS level before the message or throwable is passed through unchanged.
 */
package com.ralnoro.apps.citation.model.scheduler.inprocess;

import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.scheduler.api.servers.ip.engine.ClientLogger;

import java.util.logging.Level;

/** Forwards scheduler client log messages to the WRS log */
class WRSScheduleClientLogger implements ClientLogger
{
	private Log _wrsLog;

	public WRSScheduleClientLogger(Log log)
	{
		_wrsLog = log;
	}

	/**
	 * @see com.ralnoro.scheduler.api.servers.ip.engine.ClientLogger#logMessage(java.util.logging.Level,
	 *      java.lang.Throwable)
	 */
	public void logMessage(Level logLevel, Throwable t)
	{
		int wrsLevel = toLogLevel(logLevel);
		_wrsLog.log(wrsLevel, t);
	}

	/** @see com.ralnoro.scheduler.api.servers.ip.engine.ClientLogger#logMessage(java.util.logging.Level, java.lang.String) */
	public void logMessage(Level logLevel, String msg)
	{
		int wrsLevel = toLogLevel(logLevel);
		_wrsLog.log(wrsLevel, msg);
	}

	private int toLogLevel(Level logLevel)
	{
		final int wrsLevel;
		// Levels are compared by identity, so only the standard Level constants match. SEVERE maps
		// to ERROR, WARNING to WARN, and INFO and CONFIG to INFO. FINE, FINER, FINEST, ALL or any
		// custom Level fall to DEBUG.
		if (logLevel == Level.SEVERE)
		{
			wrsLevel = Log.ERROR;
		}
		else if (logLevel == Level.WARNING)
		{
			wrsLevel = Log.WARN;
		}
		else if (logLevel == Level.INFO || logLevel == Level.CONFIG)
		{
			wrsLevel = Log.INFO;
		}
		else
		{
			// debug or finest or finer or unknown
			wrsLevel = Log.DEBUG;
		}
		return wrsLevel;
	}

}
