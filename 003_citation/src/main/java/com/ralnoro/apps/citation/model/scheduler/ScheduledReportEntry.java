/*
 * Builds one row of a scheduled-report listing. It is either a future schedule, made from schedule
 * data and a schedule URL, or a past run, made from a batch job and a flow-history record, each
 * through its static factory. Both paths derive the report URL from the schedule URL and take the
 * entry name from the report file name. The history path also maps the server flow state to a
 * status code and stores a history timestamp, whose presence marks the entry as history. Timestamp
 * text, description and schedule timestamp are computed lazily and cached in fields. compareTo
 * orders entries for display, and LookupKeyHolder turns an entry into a '|'-joined key and parses
 * such a key back.
 */
package com.ralnoro.apps.citation.model.scheduler;

import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.report.services.scheduling.WRSBatchJob;
import com.ralnoro.scheduler.api.servers.FlowHistory;
import com.ralnoro.scheduler.model.IRecurrenceInfo;

import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * ScheduledReportEntry represents either a future scheduled report (WRS scheduling metadata)
 * or a past scheduled report execution taken from the scheduling server's flow history.
 * 
 * <p>Status codes: 1 = scheduled, 2 = failed, 3 = executed, 4 = running.
 */
class ScheduledReportEntry implements ScheduledReportEntryInterface {

	/**
	 * Read once at class load. A configured value below 1 is raised to 1, so with the default the
	 * recurrence searches span 5 years ahead of now or 5 years back.
	 */
	private static final int YEARS_TO_SCAN = Math.max(1, PropertyHelper.getPropertyAsInt("wrs.scheduleManager.sortingYearsToScan", 5));

	// parents	
	private ScheduleManager _scheduleManager;
	
	private String _name;

	private int _status;
	private Integer _flowHistoryState; //only for debugging and only if it was available from history
	private Integer _jobExitCode;      //only for debugging and only if it was available from history
	
	/**
	 * Set only by the history constructor. A non-null value makes isHistoryEntry true, which
	 * drives compareTo, and getTimestampStr prefers it for display.
	 */
	private Date _historyTimestamp;
	/**
	 * Cache for getScheduleTimestamp, filled on the first call and never recomputed, so it does
	 * not move as the current time advances.
	 */
	private Date _scheduleTimestamp;
	private String _timestampStr; //FOR DISPLAY

	private String _scheduledJobDescription;
	private ScheduleData _scheduleData;

	private CitationUrl _scheduleUrl;
	private CitationUrl _reportUrl;
	
	private String _deployedJobId;
	
	/**
	 * Null or empty means the current user owns the entry; it can only be set after construction
	 * through setOwnerIdIfNotMe.
	 */
	private String _ownerIfNotMe;
	
	static ScheduledReportEntry createFutureScheduledReportEntry(ScheduleManager scheduleManager, ScheduleData scheduleData, CitationUrl scheduleUrl, String deployedJobId) throws WRSSchedulerException {
		return new ScheduledReportEntry(scheduleManager, scheduleData, scheduleUrl, deployedJobId);
	}
	
	static ScheduledReportEntry createPastScheduledReportEntry(ScheduleManager scheduleManager, WRSBatchJob batchJob, FlowHistory 	flowRecord, String deployedJobId) throws WRSSchedulerException {
		return new ScheduledReportEntry(scheduleManager, batchJob, flowRecord, deployedJobId);
	}
	
	private ScheduledReportEntry(ScheduleManager scheduleManager, ScheduleData scheduleData, CitationUrl scheduleUrl, String deployedJobId) throws WRSSchedulerException {
		_scheduleManager = scheduleManager;
		
		// Future entries keep this status and leave the history timestamp, flow state and exit
		// code null, so toString prints none of those lines for them.
		_status = 1; // scheduled
		
		_scheduleData = scheduleData;
		_scheduleUrl = scheduleUrl;
		// The report URL is derived from the schedule URL, and the entry name is its file name
		// without extension; a failure in this lookup propagates out of the factory.
		_reportUrl = ScheduleUtils.determineReportUrlFromScheduleUrl(scheduleManager.getSession(), _scheduleUrl);
		_name = _reportUrl.getFileNameWOExtension();
		
		_deployedJobId = deployedJobId;
	}
	
  private ScheduledReportEntry(ScheduleManager scheduleManager, WRSBatchJob batchJob, FlowHistory flowRecord, String deployedJobId) throws WRSSchedulerException {
    _scheduleManager = scheduleManager;

    // Any exception while building a history entry, including a failing URL lookup or a runtime
    // error, is wrapped in WRSSchedulerException with an empty message.
    try {
      SessionScopeManager session = scheduleManager.getSession();
      _scheduleUrl = ScheduleUtils.determineScheduleUrl(session, batchJob);
      _reportUrl = ScheduleUtils.determineReportUrlFromScheduleUrl(session, _scheduleUrl);
  		_name = _reportUrl.getFileNameWOExtension();
  		
      _deployedJobId = deployedJobId; 

      Log log = _scheduleManager.getSession().getLog(this);
      // The dump of batch job and flow record is assembled only when debug output is enabled,
      // which avoids the string work otherwise.
      if (log.willLog(Log.DEBUG)) {
        StringBuffer dbgMsg = new StringBuffer(1000);
        dbgMsg.append("ScheduledReportEntry w/ report:\n");
        dbgMsg.append(ScheduleUtils.dumpReportBatchJob(batchJob, false));
        ScheduleUtils.dumpFlowHistory("\n\t", flowRecord,  dbgMsg);
        log.log(Log.DEBUG, dbgMsg);
      }
      establishState(flowRecord);

      _historyTimestamp = ScheduleUtils.determineTimestamp(flowRecord);
      _scheduleData = determineScheduleData(batchJob);
    } catch (Exception e) { 
      throw new WRSSchedulerException(e, "");
    }
  }
	
  
  //
  //SESSION INTERFACE
	//	
	
	private void establishState(FlowHistory flowRecord) {
	  int state = flowRecord.getState();
	  // maps the server's flow history state onto this entry's status code
	  _flowHistoryState = new Integer(state);
	  // Mapping onto this entry's codes: server states -2, -1, 1, 2 and 4 give 2 (failed), 0 gives
	  // 3 (executed), and 3 and 5 give 4 (running). Any other state is logged as a warning and
	  // also treated as failed, so after this switch _status is always 2, 3 or 4.
	  switch (state) {
	  case -2:
	  case -1:
	  case 1:
	  case 2:
	  case 4:
	  	_status = 2;
	    break;
	  case 0:
	    _status = 3;
	    break;
	  case 3:
	  case 5:
	    _status = 4;
	    break;
	  default :
	    _scheduleManager.getSession().getLog(this).log(Log.WARN, "ScheduledReportEntry.establishState(): UNEXPECTED CODE (" + state + ")");
	    _status = 2;
	    break;
	  }
	  // The server exit code is recorded only for entries not running; a running job keeps
	  // _jobExitCode null, so toString shows no exit code for it.
	  if (_status != 4) {
	    _jobExitCode = new Integer(flowRecord.getStatus());
	  }
	}

	/**
	 *  Information about the original schedule request.
	 */
	private ScheduleData determineScheduleData(WRSBatchJob batchJob) {
		ScheduleData scheduleData = null;
		// Delegates to the schedule manager. A null result makes the batch and burst flags read
		// false and makes getScheduledDescription fall back to the localized run-now text.
		return _scheduleManager.getIRecurrenceInfoBasedScheduleData(batchJob);
	}

	public boolean isBatchDefinition() {
		return (_scheduleData != null ? _scheduleData.isBatch() : false);
	}
	
	public boolean isBurstDefinition() {
		return (_scheduleData != null ? _scheduleData.isBurst() : false);
	}
	
	public String getName() {
		return _name;
	}
	
	public int getStatusCode() {
		return _status;
	}
	
	public String getStatusStr() {
		String statusStr;
		
		int status = getStatusCode(); 
		// An unknown code yields a readable text containing the number rather than an exception.
		switch(status) {
			case 2:
				statusStr = "FAILED";
				break;
			case 3:
				statusStr = "EXECUTED";
				break;
			case 1:
				statusStr = "SCHEDULED";
				break;
			case 4 :
				statusStr = "RUNNING";
				break;	
			default :
				statusStr = "Unexpected code (" + getStatusCode() + ")";
				break;
		}
		
		return statusStr;
	}
	
	public boolean isFailure() {
		return getStatusCode() == 2;
	}

	
	
	//###
	//### Timestamps
	//###
	

	private static final Date DATE_ZERO = new Date(0);


	/**
	 * Fallback chain computed once and cached. For schedule data that is not run-now, it takes the
	 * next recurrence, otherwise the latest past recurrence. It then falls back to the history
	 * timestamp and finally to DATE_ZERO, so the result is never null. Example: a run-now future
	 * entry has no recurrence and no history timestamp, so it gets the epoch.
	 */
	public Date getScheduleTimestamp() {
		Date timestamp = _scheduleTimestamp;
		
		if (timestamp == null) {
			ScheduleData scheduleData = getScheduleData();

			if ((scheduleData != null) && !scheduleData.isRunNow()) {
				timestamp = getNextRecurrence();
				if (timestamp == null) {
					timestamp = getMostRecentPastRecurrence();
				}
			}
			if (timestamp == null) {
				timestamp = getHistoryTimestamp();
			}
			if (timestamp == null) {
				timestamp = DATE_ZERO;
			}
			_scheduleTimestamp = timestamp;
		}
		return timestamp;
	}
	
	private Date getNextRecurrence() {
		Date timestamp = null;
		try {
			ScheduleData scheduleData = getScheduleData();

			if ((scheduleData != null) && !scheduleData.isRunNow()) {
				IRecurrenceInfo recurrenceInfo = scheduleData.getRecurrence();
				Calendar nowCalendar = Calendar.getInstance(); //set current time!
				Calendar rval = null;
				try {
					Calendar futureCalendar = Calendar.getInstance();
					// The search window runs from now to YEARS_TO_SCAN years ahead, and only the
					// first returned date is used. With the default 5, a recurrence whose next
					// date lies further out yields null here.
					futureCalendar.add(Calendar.YEAR, YEARS_TO_SCAN);
					List resultDates = recurrenceInfo.getNextDates(nowCalendar, futureCalendar, 1);
					if (CommonUtils.isNotEmpty(resultDates)) {
						rval = (Calendar) resultDates.get(0);
					}
				} catch (Exception e) {
					// fall through to code
					getLog().log(Log.WARN, e);
				}
				// A failed or empty search leaves rval null, so null is returned and
				// getScheduleTimestamp moves on to the past search.
				if (rval != null) {
					timestamp = calendarToDate(scheduleData, rval);
				}
			}
		} catch (RuntimeException re) {
			// no next recurrence could be determined
		}
		// A runtime exception from the schedule data is swallowed without logging and also yields
		// null.
		return timestamp;
	}
	
	private Date getMostRecentPastRecurrence() {
		Date timestamp = null;
		try {
			ScheduleData scheduleData = getScheduleData();

			if ((scheduleData != null) && !scheduleData.isRunNow()) {
				IRecurrenceInfo recurrenceInfo = scheduleData.getRecurrence();
				Calendar nowCalendar = Calendar.getInstance(); //set current time!
				Calendar rval = null;
				try {
					Calendar pastCalendar = Calendar.getInstance();
					// The window runs from YEARS_TO_SCAN years back up to now. The last element of
					// the returned list is taken as the most recent past occurrence.
					pastCalendar.add(Calendar.YEAR, -1*YEARS_TO_SCAN);
					List resultDates = recurrenceInfo.getNextDates(pastCalendar, nowCalendar, 0);
					if (CommonUtils.isNotEmpty(resultDates)) {
						rval = (Calendar) resultDates.get(resultDates.size() - 1);
					}
				} catch (Exception e) {
					// fall through to code
					getLog().log(Log.WARN, e);
				}
				if (rval != null) {
					timestamp = calendarToDate(scheduleData, rval);
				}
			}
		} catch (RuntimeException re) {
			getLog().log(Log.WARN, re);
		}
		return timestamp;
	}
	
	/**
	 * Replaces minute and second with the schedule's user-time-zone minutes and zero, switches the
	 * calendar to the user's scheduling time zone, then sets the hour. With several run hours it
	 * tries them in list order and stops at the first that puts the time after now; if none does,
	 * the last one stays set. Example: for a date today at 15:00 with hours 8, 14, 20, the 8 and
	 * 14 are past, so 20 is chosen. An empty hour list leaves the hour unchanged. A runtime
	 * exception, such as a non-numeric minute string, returns the calendar as set so far.
	 */
	private Date calendarToDate(ScheduleData scheduleData, Calendar calendar) {
		try {
			calendar.set(Calendar.MINUTE, Integer.valueOf(scheduleData.getMinutesUserTZ()).intValue());
			calendar.set(Calendar.SECOND, 0);

			calendar.setTimeZone(_scheduleManager.getUsersSchedulingTZ());

			List hours = scheduleData.getHoursListUserTZ();
			if (hours.size() != 1) {
				//several run hours: choose the first one that is still after now
				Date now = new Date();
				Iterator it = hours.iterator();
				while (it.hasNext()) {
					int hour = ((Integer) it.next()).intValue();
					calendar.set(Calendar.HOUR_OF_DAY, hour);
					if (now.before(calendar.getTime())) {
						break;
					}
				}
			} else {
				calendar.set(Calendar.HOUR_OF_DAY, ((Integer)hours.get(0)).intValue());
			}
		} catch (RuntimeException re) {
			// fall through and use the calendar as set so far
		}
		return calendar.getTime();
	}
	
	private SessionScopeManager getSession() {
		// A null manager gives a null session, which makes getLog use the session-free logger.
		return (_scheduleManager == null) ? null : _scheduleManager.getSession();
	}
	
	private Log getLog() {
		SessionScopeManager session = getSession();
		return (session != null) ? session.getLog(this) : SessionScopeManager.getLogWOSession(this); 
	}
	
	public Date getHistoryTimestamp() {
		return _historyTimestamp;
	}

	private boolean isHistoryEntry() {
		return _historyTimestamp != null;
	}
	
	public String getTimestampStr() {
		if (_timestampStr == null) {
			Date timestamp = getHistoryTimestamp();
			if (timestamp != null) {
				// Past entries show their history time in the manager's date-time format; future
				// entries show the schedule description instead. Either text is cached on first
				// use.
				_timestampStr = _scheduleManager.getDateTimeFormat().format(timestamp);
			} else {
				_timestampStr = getScheduledDescription(); 
			}
		}
		return _timestampStr;
	}

	//
	// SCHEDULE INTERFACE
	//

	public String getScheduledDescription() {
		// Cached on first call: the schedule data's own text, or the localized run-now text when
		// there is no schedule data.
		if (_scheduledJobDescription == null) {
			if (_scheduleData != null) {
				_scheduledJobDescription = _scheduleData.toString();
			} else {
				_scheduledJobDescription = getL10N().getString("schedule.report.reportInterval." + "runsNowInListing" + ".txt");
			}
		}
		return _scheduledJobDescription;
	}
	
	/**
	 *  Information about the original schedule request.
	 */
	public ScheduleData getScheduleData() {
		return _scheduleData;
	}

	/**
	 *  The report definition used for the scheduled execution.
	 */
	public CitationUrl getReportUrl() {
		return _reportUrl;
	}

	/**
	 * The batch job definition used for the scheduled execution.
	 */
	public CitationUrl getScheduleUrl() {
		return _scheduleUrl;
	}

	public String getDeployedJobId() {
		return _deployedJobId;
	}
	
	/**
	 * What uniquely defines a scheduledReportEntry: deployed job id, batch flag and report URL, joined by '|'.
	 */
	static class LookupKeyHolder {
		
		private CitationUrl _reportUrl;
		private String _deployedJobId;
		private boolean _isBatch;
		
		LookupKeyHolder(ScheduledReportEntry sre) {
			_reportUrl = sre.getReportUrl();
			_deployedJobId = sre.getDeployedJobId();
			_isBatch = sre.isBatchDefinition();
		}
		
		/**
		 * Splits at the first two '|' characters. Text before the first is the job id, and text
		 * between them goes to Boolean.parseBoolean, where anything but "true" in any case gives
		 * false. The rest, which may itself contain '|', becomes the report URL. Example:
		 * "J1|true|x" gives id J1, batch true and URL x. A null id written by getLookupKey comes
		 * back as the text "null".
		 */
		LookupKeyHolder(String lookupKey) throws IllegalArgumentException {
			// 3 components built (see below) must be there to reverse
			// get deployed ID and isBatch - all else is the URL

			int idx = lookupKey.indexOf('|');
			if (idx == -1) {
				throw new IllegalArgumentException("Illegal lookup key, must contain delimiter '" + '|' + "' (" + lookupKey + ")");
			}
			_deployedJobId = lookupKey.substring(0, idx);
			lookupKey = lookupKey.substring(idx + 1);
			
			idx = lookupKey.indexOf('|');
			if (idx == -1) {
				throw new IllegalArgumentException("Illegal lookup key, must contain delimiter '" + '|' + "' (" + lookupKey + ")");
			}
			_isBatch = Boolean.parseBoolean(lookupKey.substring(0, idx));
			String urlStr = lookupKey.substring(idx + 1);
			
			try {
				_reportUrl = new CitationUrl(urlStr);
			} catch (CitationRepositoryException e) {
					throw new IllegalArgumentException("lookup key URL malformed", e);
			}
		}
		
		
		String getLookupKey() {
			StringBuilder b = new StringBuilder();
			b.append(_deployedJobId).append('|');
			b.append(_isBatch).append('|');
			b.append(_reportUrl.toUrlStr());
			return b.toString();
		}
		
		public String toString() {
			return getLookupKey();
		}
		
		
		CitationUrl getReportUrl() {
			return _reportUrl;
		}
		
		String getDeployedJobId() {
			return _deployedJobId;
		}
		
		boolean isBatch() {
			return _isBatch;
		}
	}
	
	/**
	 * A new holder is built on each call, so the key reflects the entry's current URL, job id and
	 * batch flag.
	 */
	public String getLookupKey() {
		 return getLookupKeyStruct().getLookupKey(); 
	}
	
	LookupKeyHolder getLookupKeyStruct() {
		 return new LookupKeyHolder(this);	
	}	
	
	
	
	public boolean iAmOwner() {
		// True when no other owner was set, and then getOwnerId reports the schedule manager's own
		// name.
		return CommonUtils.isEmpty(_ownerIfNotMe);
	}
	
	public String getOwnerId() {
		return iAmOwner() ? _scheduleManager.getMyName() : getOwnerIdIfNotMe();
	}
	
	
 	private String getOwnerIdIfNotMe() {
		return _ownerIfNotMe;
	}

 	void setOwnerIdIfNotMe(String ownerIfNotMe) {
 		_ownerIfNotMe = ownerIfNotMe;
 	}
 	
	//
	//SORTING  (on this level only)
	//
	public int compareTo(Object obj) {
		// Passing anything but a ScheduledReportEntry throws ClassCastException.
		ScheduledReportEntry sr2 = (ScheduledReportEntry) obj;
		int value;
		
		boolean historyEntry1 = isHistoryEntry();
		boolean historyEntry2 = sr2.isHistoryEntry();
		
		//ensure that FUTURE SCHEDULE entries always appear before history entries
		if (historyEntry1 != historyEntry2) {
			// History entries sort after future entries, whatever their names.
			value = (historyEntry1) ? 1 : -1;
		} else if (historyEntry1) {
			// The operands are reversed, so newer history timestamps sort first; equal timestamps
			// fall back to the name, ignoring case.
			int dateVal = sr2.getHistoryTimestamp().compareTo(getHistoryTimestamp());
			if (dateVal != 0) {
				value = dateVal;
			} else {
				value = getName().compareToIgnoreCase(sr2.getName());
			}
		} else {
			// Future entries sort by name ignoring case, then by schedule timestamp in ascending
			// order. Computing that timestamp fills the cache of both entries.
			value = getName().compareToIgnoreCase(sr2.getName());
			if (value == 0) {
				Date date1 = getScheduleTimestamp();
				Date date2 = sr2.getScheduleTimestamp();
				
				if ((date1 != null) && (date2 != null)) {
					value = date1.compareTo(date2);
				} else if (date1 != null) {
					value = 1;
				} else if (date2 != null) {
					value = -1;
				} else {
					value = 0;
				}
			}
		}
		return value;
	}
	
	//
	//DUMP
	//
	
	public String toString() {
		StringBuffer b = new StringBuffer(300);
		b.append("Schedule: ");
		b.append(getName()).append('\t').append(getStatusStr());
		
		b.append("\n\t").append(" isBatch(").append(isBatchDefinition()).append("), isBurst(").append(isBurstDefinition()).append(")");
		
		
		if (_flowHistoryState != null) { //only if available
			b.append("\n\t");
			// The raw flow state is rendered through ScheduleUtils.interpretFlowState rather than
			// printed as a number.
			b.append("server flow history state(").append(ScheduleUtils.interpretFlowState(_flowHistoryState.intValue())).append("),").append("\t");
		}
		if (_jobExitCode != null) {
			b.append("Job EXIT CODE(").append(_jobExitCode).append("),").append("\t");
		}
		
		b.append("\n\t").append(getTimestampStr()).append("\t");
		
		b.append("\n\t").append(getScheduleUrl());
		
		return b.toString();
	}

	private L10N getL10N() {
		return _scheduleManager.getL10N();
	}
	
	public boolean matches(ScheduledReportEntryInterface sre2) {
		boolean equalResult = false;
		
		// Matching uses only the deployed job id and the schedule URL, each compared with
		// CommonUtils.equalsConsiderNull. Status, name and timestamps are ignored, so a future and
		// a history entry of the same job can match.
		if ((sre2 != null) &&
				CommonUtils.equalsConsiderNull(getDeployedJobId(), sre2.getDeployedJobId()) &&
				CommonUtils.equalsConsiderNull(getScheduleUrl(), sre2.getScheduleUrl())) {
			equalResult = true;
		} 
		return equalResult;
	}
}
