package com.ralnoro.apps.citationmigration.common;

/**
 * Wall-clock stopwatch in milliseconds, based on System.currentTimeMillis.
 */
public class SDWTime {
	private final String _description;
	private long _start;
	private long _end;

	//////////////////// Public methods

	public SDWTime(final String description){
		_description = description;
		_start = now();
	}

	/**
	 * Only the start moves; an end recorded earlier stays, and elapsed() keeps using it.
	 */
	public void restart(){
		_start = now();
	}

	public void end(){
		_end = now();
	}

	public long elapsed(){
		// If the user hasn't called .end(), then use the current time to calculate the total elapsed time
		final long end = (_end != 0) ? _end : now();
		return end - _start;
	}

	@Override
	public String toString(){
		return SDWL10N.processFormat("wrs.event.elapsed.time.fmt.log", _description, elapsed());
	}

	//////////////////// Implementation

	private static long now(){
		return System.currentTimeMillis();
	}
}
