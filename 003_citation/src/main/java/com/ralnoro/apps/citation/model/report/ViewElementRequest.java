/*
 * Tracks one report view element request through three millisecond timestamps: registration, set
 * at construction, then running and done, each held as the -1 sentinel until set. The state checks
 * read only which timestamps are set, and setDone fills in a missing running time first, so a done
 * request always has a running time. A request counts as abandoned only if it never started and
 * has waited longer than a configured age limit.
 */
package com.ralnoro.apps.citation.model.report;

import com.ralnoro.apps.citation.config.PropertyManager;

/**
 * A request for a report view element. The boolean methods inspect time
 * fields to determine state. If a time field is not equal to _NOT_STARTED_YET
 * then the implied state is that it has started.
 */
class ViewElementRequest {

	private static final long        _NOT_STARTED_YET                  = -1;
	private static final String      _ABANDONMENT_AGE_LIMIT_PROPERTY_KEY = "wrs.model.report.elementAbandonmentAgeLimitSeconds";
	private static final int         _DEFAULT_ABANDONMENT_AGE_LIMIT_IN_SECONDS = 120;
	private static       int         _ABANDONMENT_AGE_LIMIT_IN_MS;
	static {
		// The limit is read once when the class loads, so later property changes are not seen;
		// with the default of 120 seconds it becomes 120000 ms.
		_ABANDONMENT_AGE_LIMIT_IN_MS = 1000 * PropertyManager.getPropertyAsInt(
				_ABANDONMENT_AGE_LIMIT_PROPERTY_KEY, _DEFAULT_ABANDONMENT_AGE_LIMIT_IN_SECONDS);
	}

	private String _adapterID;
	private String _viewElementID;
	//note!!! _adapterID may be null
	//_type is only used for debugging
	private String _type;
	private long   _registeredTime;
	private long   _runningTime;
	private long   _doneTime;

	ViewElementRequest(final String adapterID,
					   final String viewElementID,
					   final String type)
	{
		super();
		_adapterID     = adapterID;
		_viewElementID = viewElementID;
		_type          = type;

		_registeredTime = now();
		_runningTime    = _NOT_STARTED_YET;
		_doneTime       = _NOT_STARTED_YET;
	}

	@Override
	public String toString() {
		StringBuffer myString = new StringBuffer();
		myString.append("ViewElementRequest: adapter ID = \"").append(_adapterID);
		myString.append("\" view element ID = \"").append(_viewElementID);
		myString.append("\" type = \"").append(_type).append("\"\n");
		myString.append( "Registered: ");
		// The end is the running time, or now if the request has not started running, so this line
		// shows how long the request waited after registration.
		myString.append( calculateAge(_runningTime, _registeredTime));
		myString.append( " msec\n" );
		if (isRunning()) {
			myString.append(   "Running:    " );
			// While running, the done time is still the sentinel, so this measures from the
			// running time up to now.
			myString.append(   calculateAge(_doneTime, _runningTime ) );
			myString.append(   " msec\n");
			if (isDone()) {
				myString.append(   "Done:       " );
				myString.append(   calculateAge(_runningTime) );
				myString.append(   " msec\n");
			}
		}
		return myString.toString();
	}

	/**
	 * @return ID of object used in internal caches
	 */
	String getKey() {
		return _adapterID;
	}

	boolean isAbandoned() {
		// A request that has started running or has finished is never abandoned, whatever its age.
		if (isDone() || isRunning()) return false;

		return calculateAge(_registeredTime) > _ABANDONMENT_AGE_LIMIT_IN_MS;
	}

	boolean isDone() {
		return hasStarted( _doneTime );
	}

	boolean isRunning() {
		// Running excludes done, so a finished request reports false here.
		return hasStarted( _runningTime ) && ( ! isDone() );
	}

	void setRunning() {
		setRunning( now() );
	}

	void setRunning(final long runningTime) {
		// Only the first running time is kept; later calls, and calls after done, are ignored.
		if ( isDone() || isRunning() ) return;

		_runningTime = runningTime;
	}

	void setDone() {
		setDone( now() );
	}

	void setDone(final long doneTime) {
		// Stamps a running time when none exists, so a request finished straight from registration
		// gets equal running and done times, for example both 5000.
		if ( ! isRunning() ) {
			setRunning( doneTime );
		}
		// Only the first done time is kept; repeated calls leave it unchanged.
		if ( ! isDone() ) {
			_doneTime = doneTime;
		}
	}

	private long calculateAge(final long start) {
		return calculateAge( now(), start);
	}

	private long calculateAge(long end, long start) {
		// The sentinel as the end means the span is still open, so it is measured up to now.
		if (end == _NOT_STARTED_YET) return calculateAge(start);

		return (end - start);
	}

	private boolean hasStarted(long state) {
		return state != _NOT_STARTED_YET;
	}

	private long now() {
		return System.currentTimeMillis();
	}
}
