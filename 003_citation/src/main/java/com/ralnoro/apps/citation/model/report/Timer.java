/*
 * Measures the wall-clock milliseconds since construction and logs "description took N msec" at
 * INFO, but only when the elapsed time exceeds the threshold. The threshold defaults to 50 ms and
 * can be changed with setThreshold.
 */
package com.ralnoro.apps.citation.model.report;

import com.ralnoro.apps.citation.util.Log;

/**
 * Logs performance of an operation.
 */

final class Timer {
	
	private Log _log;
	private String _description;
	private long _startTime;
	private long _threshold;
	
	Timer( String description, Log log ) {
		_log = log;
		_description = description;
		_threshold = 50L;
		begin();
	}
	
	private void begin() {
		_startTime = now();
	}
	
	private static long now() {
		return System.currentTimeMillis();
	}
	
	private long done() {
		return now() - _startTime;
	}
	
	final void setThreshold( long msec ) {
		_threshold = msec;
	}
	
	final void doneAndMaybeLog() {
		if ( done() > _threshold ) {
			_log.log( Log.INFO, this );
		}
	}
	
	/**
	 * The elapsed time is recomputed on every call, so the logged figure is taken at the moment of
	 * logging.
	 */
	public String toString() {
		return new StringBuilder( _description ).append( " took " ).append( done() ).append( " msec" ).toString();
	}
	
}
