package com.ralnoro.apps.citation.model.scheduler;

import com.ralnoro.apps.citation.model.bursting.BurstException;
import com.ralnoro.apps.citation.model.bursting.WRSBurstDefInterface;
import com.ralnoro.apps.citation.model.bursting.WRSBurstHelper;
import com.ralnoro.apps.citation.model.repository.adapter.CitationFileInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.repository.adapter.UrlEntityKeyCache;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CitationException;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.report.services.WRSBatchJob;
import com.ralnoro.scheduler.api.oma.DeployedFlow;
import com.ralnoro.scheduler.api.oma.TimeEvent;
import com.ralnoro.scheduler.api.servers.Calendar;
import com.ralnoro.scheduler.api.servers.FlowHistory;
import com.ralnoro.scheduler.model.IRecurrenceInfo;
import com.ralnoro.scheduler.model.SchedulerException;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A collection of utility functions to support scheduled reports and bursts.
 */
public class ScheduleUtils {
	/** Should hidden command line args be shown in dumps and logging? */
	private static final boolean SHOW_HIDDEN_ARGS =
		PropertyHelper.getPropertyAsBool("wrs.schedulemanager.showHiddenArgs", false);

	////////////////////////////////////////////////////////////////////
	// public dump methods
	////////////////////////////////////////////////////////////////////

	/**
	 * This function dumps the state of a scheduled report as a multi-line debug string.
	 *
	 * @param batchJob The scheduled report.
	 * @param dumpHistory Whether the job history should be included.
	 */
	public static String dumpReportBatchJob(WRSBatchJob batchJob, boolean dumpHistory) {
		StringBuffer sbuf = new StringBuffer(400);
		final String INDENT = "\n\t\t";
		try {
			// Each label is closed by the ")" at the start of the next append. Reordering or
			// removing an append must keep the parentheses paired.
			sbuf.append ("ReportBatchJob: toString (").append (batchJob);
			sbuf.append ("),\n\tgetReportKey(").append (batchJob.getReportEntityKey ());
			sbuf.append ("),\n\tOMRUserName(").append (batchJob.getOMRUserName ());

			// fill in basic job information
			sbuf.append ("),\n\t--- values from base class (BatchJob)---");
			sbuf.append ("\n\tgetCommandLineArgs(").append (batchJob.getCommandLineArgs ());
			DeployedFlow flow = batchJob.getFlow ();
			sbuf.append (")\n\tgetFlow(").append (flow);
			// A null flow throws NullPointerException here. The RuntimeException handler below
			// keeps the text appended so far and adds the stack trace.
			sbuf.append (")\n\tgetFlow().getName(").append (flow.getName ());

			sbuf.append (")\n\tgetHiddenCommandLineArgs(");
			// The flag is read once, when the class is loaded, and is false by default.
			sbuf.append (SHOW_HIDDEN_ARGS
				? batchJob.getHiddenCommandLineArgs ()
				: "-suppressed-"    //we may have passwords in the hidden args!
			);

			sbuf.append (")\n\tgetJobHistory(");
			// When history is included, the dump of the single history and the history list go
			// inside the open "getJobHistory(" and are closed by the next append.
			if (dumpHistory) {
				FlowHistory flowHistory = batchJob.getJobHistory ();
				sbuf.append (flowHistory);
				dumpFlowHistory (INDENT, flowHistory, sbuf);

				List<FlowHistory> flowHistoryLList = batchJob.getJobHistoryList ();
				sbuf.append (")\n\tgetJobHistoryList(").append (flowHistoryLList);
				for (FlowHistory nextFlowHistory : flowHistoryLList) {
					dumpFlowHistory (INDENT, nextFlowHistory, sbuf);
				}
			} else {
				sbuf.append (" -- history suppressed at your request --");
			}
			sbuf.append (")\n\tgetJobName(").append (batchJob.getJobName ());

			TimeEvent timeEvent = batchJob.getTimeEvent ();
			sbuf.append (")\n\tgetTimeEvent(").append (timeEvent);
			dumpTimeEvent (INDENT, timeEvent, sbuf);
			sbuf.append (")\n\tisAuthenticated(").append (batchJob.isAuthenticated ());
			// This appends a resource name, not display text. Codes without an entry append "".
			sbuf.append (")\n\tisScheduled(").append (interpretBatchStatus (batchJob.isScheduled ()));
			sbuf.append (")\n\tisValid(").append (batchJob.isValid ());

			sbuf.append (").");
		} catch (java.rmi.RemoteException e) {
			sbuf.append ("UNEXPECTED EXCEPTION in dumpReportBatchJob(report)");
			CitationException.generateStackTrace (e, sbuf);
		} catch (com.ralnoro.scheduler.model.SchedulerException e) {
			sbuf.append ("UNEXPECTED EXCEPTION in dumpReportBatchJob(report)");
			CitationException.generateStackTrace (e, sbuf);
		} catch (com.ralnoro.metadata.remote.MdException e) {
			sbuf.append ("UNEXPECTED EXCEPTION in dumpReportBatchJob(report)");
			CitationException.generateStackTrace (e, sbuf);
		} catch (java.lang.RuntimeException e) {
			sbuf.append ("UNEXPECTED EXCEPTION in dumpReportBatchJob(report)");
			CitationException.generateStackTrace (e, sbuf);
		}
		return sbuf.toString ();
	}

	///////////////////////////////////////////////////////////////////////////////
	// dump helper methods
	///////////////////////////////////////////////////////////////////////////////

	public static void dumpFlowHistory (String tbs, FlowHistory flowHistory, StringBuffer sbuf) {
		// A null history adds nothing. The caller has already appended the "null" value after its
		// own label.
		if (null == flowHistory) {
			return;
		}
		sbuf.append (tbs).append ("-- class FlowHistory (").append (flowHistory.getClass ()).append (") --");
		sbuf.append (tbs).append ("toString(").append (flowHistory).append ("),");
		sbuf.append (tbs).append ("getFlowName(").append (flowHistory.getFlowName ()).append ("),");

		int errorCode = flowHistory.getErrorCode ();
		sbuf.append (tbs).append ("getErrorCode(").append (errorCode).append ("( ").append (interpretFlowError (errorCode)).append (")),");

		sbuf.append (tbs).append ("getStartTime(").append (flowHistory.getStartTime ()).append ("),");
		sbuf.append (tbs).append ("getFinishTime(").append (flowHistory.getFinishTime ()).append ("),");
		sbuf.append (tbs).append ("getID(").append (flowHistory.getID ()).append ("),");
		sbuf.append (tbs).append ("getInstanceName(").append (flowHistory.getInstanceName ()).append ("),");

		int flowSate = flowHistory.getState ();
		sbuf.append (tbs).append ("getState(").append (flowSate).append ("( ").append (interpretFlowState (flowSate)).append (")),");

		int flowStatus = flowHistory.getStatus ();
		sbuf.append (tbs).append ("getStatus(").append (flowStatus).append ("( ").append (interpretFlowStatus (flowStatus)).append (")).");
	}

	///////////////////////////////////////////////////////////////////////////////
	public static String dumpFlowHistoryBrief (FlowHistory flowHistory) {
		StringBuffer sbuf = new StringBuffer (200);
		if (null == flowHistory) {
			sbuf.append ("NULL FLOW");
		} else {
			String statusStr = interpretFlowState (flowHistory.getState());
			sbuf.append ("\n\tstatus(").append (statusStr).append ("),");
			// The finish time is shown when present, otherwise the start time, the opposite order
			// from determineTimestamp.
			Date timeToUse = flowHistory.getFinishTime ();
			if (null == timeToUse) {
				timeToUse = flowHistory.getStartTime ();
			}
			sbuf.append ("\n\tdate/time(").append (timeToUse).append (").");
		}
		sbuf.append ('\n');
		return sbuf.toString ();
	}

	///////////////////////////////////////////////////////////////////////////////
	// public dump methods
	///////////////////////////////////////////////////////////////////////////////

	public static void dumpTimeEvent (String tbs, TimeEvent timeEvent, StringBuffer sbuf) {
		if (null == timeEvent) {
			return;
		}
		sbuf.append (tbs).append ("-- class TimeEvent --");
		Calendar calendar = timeEvent.getCalendar ();
		sbuf.append (tbs).append ("getCalendar(").append (calendar).append ("),");
		// Each nested object is indented one tab deeper than its parent: calendar lines under the
		// time event, and days under the calendar.
		dumpCalendar (tbs + "\t", calendar, sbuf);
		sbuf.append (tbs).append ("getCalendarName(").append (timeEvent.getCalendarName ()).append ("),");
		sbuf.append (tbs).append ("getDuration(").append (timeEvent.getDuration ()).append ("),");
		sbuf.append (tbs).append ("getHours(").append (timeEvent.getHours ()).append ("),");
		sbuf.append (tbs).append ("getMinutes(").append (timeEvent.getMinutes ()).append ("),");
		sbuf.append (tbs).append ("getScheduler(").append (timeEvent.getScheduler ()).append ("),");
	}

	///////////////////////////////////////////////////////////////////////////////
	public static void dumpCalendar (String tbs, Calendar calendar, StringBuffer sbuf) {
		if (null == calendar) {
			return;
		}
		sbuf.append (tbs).append ("-- class Calendar (").append (CommonUtils.classShortName (calendar.getClass ())).append (") --");
		sbuf.append (tbs).append ("getDescription(").append (calendar.getDescription ()).append ("),");
		sbuf.append (tbs).append ("getID(").append (calendar.getID ()).append ("),");
		sbuf.append (tbs).append ("getName(").append (calendar.getName ()).append ("),");
		sbuf.append (tbs).append ("getOwner(").append (calendar.getOwner ()).append ("),");
		sbuf.append (tbs).append ("isUserDefined(").append (calendar.isUserDefined ()).append ("),");

		IRecurrenceInfo days = calendar.getDays ();
		sbuf.append (tbs).append ("getDays(").append (days).append ("),");
		dumpDays (tbs + "\t", days, sbuf);
	}

	///////////////////////////////////////////////////////////////////////////////
	public static void dumpDays (String tbs, IRecurrenceInfo recurrenceInfo, StringBuffer sbuf) {
		if (null == recurrenceInfo) {
			return;
		}
		sbuf.append (tbs).append ("-- class IRecurrenceInfo (").append (CommonUtils.classShortName (recurrenceInfo.getClass ())).append (") --");
		sbuf.append (tbs).append ("toString(").append (recurrenceInfo).append ("),");
		sbuf.append (tbs).append ("toShortUniqueString(").append (recurrenceInfo.toShortUniqueString ()).append ("),");
		sbuf.append (tbs).append ("toXML(").append (recurrenceInfo.toXML ()).append ("),");
	}

	////////////////////////////////////////////////////////////////////
	// interpreters:
	////////////////////////////////////////////////////////////////////

	/**
	 * Turn a scheduler result code into a resource string name.
	 *
	 * @param result A scheduler result code.
	 * @return A resource name describing the error.
	 */
	public static String interpretBatchStatus(int result) {
		String resStr;
		// The result is a resource name, not display text. An unlisted code gives "", whereas the
		// flow interpreters below include the unknown number in their text.
		switch (result) {
			case 0:
				resStr = "schedule.manager.status.job.success.txt";
				break;
			case 1:
				resStr = "schedule.manager.status.job.already.created.txt";
				break;
			case 2:
				resStr = "schedule.manager.status.job.missing.batchServerComponent.txt";
				break;
			case 3:
				resStr = "schedule.manager.status.job.invalid.state.txt";
				break;
			case 4:
				resStr = "schedule.manager.status.job.missing.credentials.txt";
				break;
			case 5:
				resStr = "schedule.manager.status.job.scheduler.login.failed.txt";
				break;
			case 9:
				resStr = "schedule.manager.status.job.missing.schedulerServerComponent.txt";
				break;
			case 32:
				resStr = "schedule.manager.status.job.incompatibleSchedulerServerComponent.txt";
				break;
			case 11:
				resStr = "schedule.manager.status.job.cannot.make.job.txt";
				break;
			case 12:
				resStr = "schedule.manager.status.job.doesnt.exist.txt";
				break;
			case 13:
				resStr = "schedule.manager.status.job.schedule.failed.txt";
				break;
			case 15:
				resStr = "schedule.manager.status.job.cannot.add.timeEvent.txt";
				break;
			case 16:
				resStr = "schedule.manager.status.job.missing.transformation.txt";
				break;
			case 18:
				resStr = "schedule.manager.status.job.flow.doesNot.exist.txt";
				break;
			case 19:
				resStr = "schedule.manager.status.job.scheduled.txt";
				break;
			case 20:
				resStr = "schedule.manager.status.job.not.scheduled.txt";
				break;
			case 21:         //scheduled job name required when publishing
				resStr = "schedule.manager.status.job.missing.name.txt";
				break;
			case 22:         //cannot deploy - already exists
				resStr = "schedule.manager.status.job.already.exists.txt";
				break;
			case 23:         //cannot deploy - flow already exists
				resStr = "schedule.manager.status.job.flow.already.exists.txt";
				break;
			case 24:
				resStr = "schedule.manager.status.job.missing.scheduleInfo.txt";
				break;
			case 25:
				resStr = "schedule.manager.status.job.cannot.remove.job.from.flow.txt";
				break;
			case 26:
				resStr = "schedule.manager.status.job.cannot.delete.job.txt";
				break;
			case 27:
				resStr = "schedule.manager.status.job.cannot.delete.flow.txt";
				break;
			case 29:
				resStr = "schedule.manager.status.job.not.authenticated.txt";
				break;
			case 30:
				resStr = "schedule.manager.status.job.schedule.remove.failed.txt";
				break;
			case 31:
				resStr = "schedule.manager.status.job.missing.timeEvent.txt";
				break;
			case 1001:
				resStr = "schedule.manager.status.job.reportNotFound.txt";
				break;
			case 1003:
				resStr = "schedule.manager.status.job.missing.outputList.txt";
				break;
			case 1004:
				resStr = "schedule.manager.status.job.missing.jobName.txt";
				break;
			case 1005:
				resStr = "schedule.manager.status.job.no.deployedJob.txt";
				break;
			case 1006:
				resStr = "schedule.manager.status.job.invalid.party.txt";
				break;
			case 1007:
				resStr = "schedule.manager.status.job.missing.reportLocation.txt";
				break;
			case 1008:
				resStr = "schedule.manager.status.job.invalid.userContext.txt";
				break;
			case 33:
				resStr = "schedule.manager.status.job.cannotCreateJCL.txt";
				break;
			default:
				resStr = "";
		}
		return resStr;
	}

	///////////////////////////////////////////////////////////////////////////////
	/**
	 * Convert a flow state result number into a text string.
	 * @param state - state of flow, returned by getState()
	 * @return state as a text string, for debugging and logging purposes
	 */
	public static String interpretFlowState (int state) {
		String resStr;
		// An unlisted state still gives readable text with the raw number, for example "UNKNOWN
		// State (7)".
		switch (state) {
			case 0:      resStr = "State_Done";      break;
			case -2:     resStr = "State_Error";     break;
			case 1:      resStr = "State_Exit (a failure)";      break;
			case 2:      resStr = "State_Killed";    break;
			case 3:      resStr = "State_Running";   break;
			case 4:      resStr = "State_Suspended"; break;
			case 5:      resStr = "State_Waiting";   break;
			case -1:     resStr = "State_Unknown";   break;
			default:
				resStr = "UNKNOWN State (" + state + ")";
				break;
		}
		return (resStr);
	}

	///////////////////////////////////////////////////////////////////////////////
	/**
	 * Convert a flow status result number into a text string.
	 * @param status - status of flow, returned by getStatus()
	 * @return status as a text string, for debugging and logging purposes
	 */
	public static String interpretFlowStatus (int status) {
		String resStr;
		switch (status) {
			case -2: resStr = "Status_Error";   break;
			case 0:  resStr = "Success";        break;
			case -1: resStr = "Status_Unknown"; break;
			default:
				resStr = "UNKNOWN Status (" + status + ")";
				break;
		}
		return (resStr);
	}

	///////////////////////////////////////////////////////////////////////////////
	/**
	 * Convert a flow error result number into a text string.
	 * @param errorCode - error code return by getErrorCode()
	 * @return the error code as a text string, for debugging and logging purposes
	 */
	public static String interpretFlowError (int errorCode) {
		String resStr;
		switch (errorCode) {
			case 5:
				resStr = "Error_Flow_Invalid";
				break;
			case 4:
				resStr = "Error_Job_Invalid";
				break;
			case 3:
				resStr = "Error_Not_Authenticated";
				break;
			case 2:
				resStr = "Error_Scheduler_Exception";
				break;
			case 1:
				resStr = "Error_Scheduler_Invalid";
				break;
			case 0:
				resStr = "Success";
				break;
			case -1:
				resStr = "Error_Unknown";
				break;
			default:
				resStr = "UNKNOWN errorCode (" + errorCode + ")";
				break;
		}
		return (resStr);
	}

	////////////////////////////////////////////////////////////////////
	// helper functions:
	////////////////////////////////////////////////////////////////////

	/**
	 * Return the sology calendar object corresponding to the scheduled report.
	 *
	 * @param batchJob The scheduled report.
	 * @return The calendar associated with the report.
	 */
	static Calendar getCalendar(WRSBatchJob batchJob) {
		Calendar calendar = null;
		// Any failure, including a null batchJob, gives null instead of an exception.
		try {
			TimeEvent timeEvent = batchJob.getTimeEvent();
			if (null != timeEvent) {
				calendar = timeEvent.getCalendar ();
			}
		} catch (Exception ignore) {
			// ignore any sology error and just return null
		}
		return calendar;
	}

	///////////////////////////////////////////////////////////////////////////////
	/**
	 * Given an entity key, return the Citation Url if we know of one.
	 *
	 * @param sessionScopeManager The application/user session.
	 * @param entityKey An entity key, from a report.
	 *
	 * @return a citation URL if we know of one, null if we don't
	 */
	public static CitationUrl entityKeyToCitationUrl (SessionScopeManager sessionScopeManager, String entityKey) {
		// This only looks the key up in the shared UrlEntityKeyCache instance for this session.
		return (UrlEntityKeyCache.instance ().getUrlFromKey (sessionScopeManager, entityKey));
	}

	///////////////////////////////////////////////////////////////////////////////
	/**
	 * Return the url for the entity key of the scheduled report.
	 *
	 * @param sessionScopeManager The application/user session.
	 * @param batchJob The scheduled report.
	 * @return The scheduled URL.
	 * @throws CitationRepositoryException if no url is known for the entity key.
	 */
	static CitationUrl determineScheduleUrl(
		SessionScopeManager sessionScopeManager,
		WRSBatchJob batchJob
	) throws RemoteException, MdException, CitationRepositoryException {
		CitationUrl scheduleUrl = null;
		final String reportEntityKey = batchJob.getReportEntityKey ();
		// A null or empty key skips the lookup and goes straight to the exception below.
		if (CommonUtils.isNotEmpty (reportEntityKey)) {
			scheduleUrl = entityKeyToCitationUrl (sessionScopeManager, reportEntityKey);
		}
		if (scheduleUrl == null) {
			throw new CitationRepositoryException(
				CitationRepositoryException.NOT_FOUND,
				"entityKey[" + reportEntityKey + "]."
			);
		}
		return scheduleUrl;
	}

	///////////////////////////////////////////////////////////////////////////////
	/**
	 * Return the url of the report for a scheduled report, resolving it through
	 * the burst definition if the schedule belongs to a burst.
	 *
	 * @param smgr The application/user session.
	 * @param batchJob The scheduled report.
	 * @return The report URL.
	 */
	static CitationUrl determineReportUrl(SessionScopeManager smgr, WRSBatchJob batchJob)
		throws WRSSchedulerException
	{
		try {
			CitationUrl scheduleUrl = determineScheduleUrl (smgr, batchJob);
			// maybeIsReport is tested before isBurst. Unlike determineReportUrlFromScheduleUrl, a
			// folder URL is rejected here.
			if (scheduleUrl.maybeIsReport ()) {
				return scheduleUrl;
			} else if (scheduleUrl.isBurst ()) {
				// This can return null when the burst definition or its report cannot be resolved.
				return determineReportUrlFromBurstUrl (smgr, scheduleUrl);
			}
			throw new WRSSchedulerException ("schedule URL unexpected type [" + scheduleUrl + "]");
		} catch (WRSSchedulerException e) {
			throw (e);
		} catch (Exception e) {
			throw new WRSSchedulerException (e,
				"error determining report url from schedule [" + batchJob + "}"
			);
		}
	}

	///////////////////////////////////////////////////////////////////////////////
	/**
	 * Return the url of the report for a schedule url. Report and folder urls are
	 * returned as they are; burst urls are resolved through the burst definition.
	 *
	 * @param smgr The application/user session.
	 * @param scheduleUrl The url of the schedule.
	 * @return report Url if we can figure it out from the schedule url
	 */
	static CitationUrl determineReportUrlFromScheduleUrl (
		SessionScopeManager smgr,
		CitationUrl scheduleUrl
	) throws WRSSchedulerException {
		try {
			if (scheduleUrl.maybeIsReport () || scheduleUrl.isFolder ()) {
				return scheduleUrl;
			} else if (scheduleUrl.isBurst ()) {
				return determineReportUrlFromBurstUrl (smgr, scheduleUrl);
			}
			throw new WRSSchedulerException ("schedule URL unexpected type [" + scheduleUrl + "]");
		} catch (WRSSchedulerException e) {
			throw (e);
		} catch (Exception e) {
			throw new WRSSchedulerException (e,
				"error determining report url from schedule [" + scheduleUrl + "}"
			);
		}
	}

	///////////////////////////////////////////////////////////////////////////////
	private static CitationUrl determineReportUrlFromBurstUrl (
		SessionScopeManager smgr,
		CitationUrl scheduleUrl
	) throws BurstException {
		CitationUrl citationUrl = null;
		WRSBurstDefInterface burstDef = new WRSBurstHelper (smgr).getBurst (scheduleUrl);
		if (null != burstDef) {
			// The report's entity key takes precedence. The burst's report object is used only
			// when the key is null or not found in the cache.
			String reportEntityKey = burstDef.getReportEntityKey ();
			if (reportEntityKey != null) {
				citationUrl = entityKeyToCitationUrl (smgr, reportEntityKey);
			}
			if (null == citationUrl) {
				CitationFileInterface report = burstDef.getReport ();
				citationUrl = (null == report) ? null : report.getCitationUrl ();
			}
		}
		// The result is null when there is no burst definition or when neither route gives a URL.
		return citationUrl;
	}

	/**
	 * Extract the timestamp to use for history calculations.
	 *
	 * @param flowHistory The history info.
	 * @return The date/time for the flow info.
	 */
	static Date determineTimestamp(FlowHistory flowHistory) {
		// The start time is preferred here, while dumpFlowHistoryBrief prefers the finish time.
		// The result is null when both times are null.
		Date timestamp = flowHistory.getStartTime();
		if (null == timestamp) {
			// fall back to the finish time
			timestamp = flowHistory.getFinishTime();
		}
		return timestamp;
	}

	////////////////////////////////////////////////////////////////////
	// helper functions:
	////////////////////////////////////////////////////////////////////

	/**
	 * Pads a single character number string with a leading 0 (ex: "9" becomes "09").
	 *
	 * @param num The number to be padded with a 0 if needed.
	 * @return A two character string padded with 0 if needed.
	 */
	static String twoCharStr(String num) {
		// Only a one-character string is padded. "" and strings of two or more characters, such as
		// "123", come back unchanged, and a null argument throws.
		if (num.length() == 1) {
			StringBuffer sb = new StringBuffer(2);
			sb.append('0');
			sb.append(num);
			num = sb.toString();
		}
		return num;
	}
	static String twoCharStr(Integer nInt) {
		return twoCharStr(nInt.toString());
	}


	///////////////////////////////////////////////////////////////////////////////
	// public static "string to list" and "list string"
	///////////////////////////////////////////////////////////////////////////////
	public static List<Integer> toMultiHours (String hourStr) {
		// A new list is created for each call, so the deduplication applies only to hourStr's own
		// values.
		List<Integer> listOfIntegers = new ArrayList<Integer> (2);
		parseTimeString (hourStr, 24, listOfIntegers);
		return listOfIntegers;
	}

	public static String  toCSV(List<Integer> intList) {
		if (CommonUtils.isEmpty (intList)) {
			return "";
		}
		StringBuilder sb = new StringBuilder ();
		for (Integer val : intList) {
			sb.append (twoCharStr (val)).append (",");
		}
		// The list is known to be non-empty here, so at least one trailing comma exists to drop.
		// For example, [9,14] gives "09,14".
		sb.setLength (sb.length () - 1);  //remove trailing ","
		return sb.toString ();
	}

	/**
	 * Converts hour and minute strings such as 1,2,5-11,9 into hours values and minutes values.
   * Parameters hoursVals and minuteVals are output parameters.
	 *
	 * @param hoursStr ex: 1,2,5-11,9 return a Integer list as 1,2,5,6,7,8,9,10,11
	 * @param minuteStr ex: 1,2,5-11,9 return a Integer list as 1,2,5,6,7,8,9,10,11
	 * @param hoursVals     output list of hours, ranges limited to 0..23.
	 * @param minuteVals    output list of minutes, ranges limited to 0..59.
	 *
	 */
	public static void processTimes(
		String  hoursStr,
		String  minuteStr,
		List    hoursVals,
		List    minuteVals
	) {
		// Values are appended to the caller's lists, which are then deduplicated and sorted. Hours
		// use bound 24 and minutes bound 60.
		parseTimeString (hoursStr, 24, hoursVals);
		parseTimeString (minuteStr, 60, minuteVals);
	}

	///////////////////////////////////////////////////////////////////////////////
	// private static time processing methods (hours and minutes)
	///////////////////////////////////////////////////////////////////////////////

	/**
	 * Turn complex text time definitions into a list of time numbers.  For ex., "1,2,5-7" will
   * result in a list containing 1,2,5,6,7.  Blank items and out-of-range ranges (ex: 22-35)
   * are skipped; non-numeric items throw a NumberFormatException.  Duplicates are removed
   * and the list is sorted.
	 */
	private static void parseTimeString(String hourStr, int maxHourValPlus1, List<Integer> listOfIntegers) {
		// hourStr must not be null. An empty string, or an empty item as in "1,,2" or "1,", adds
		// nothing, so the list can come back empty.
		int pos1 = hourStr.indexOf(',');
		int pos2 = 0;
		while (pos1 >= 0) {
			// pos2 is the start of the current item and pos1 the comma that ends it. For example,
			// "1,2,5-7" yields the items "1", "2" and "5-7", giving [1,2,5,6,7].
			String hoursStr = hourStr.substring (pos2, pos1);
			addNumbersForString (hoursStr, maxHourValPlus1, listOfIntegers);
			pos2 = pos1+1;  //skip over the ','
			pos1 = hourStr.indexOf (',', pos2);
		}
		// The text after the last comma, or the whole string when there is no comma, is still
		// pending when the loop ends and must be handled here.
		String hoursStr = hourStr.substring (pos2);
		addNumbersForString (hoursStr, maxHourValPlus1, listOfIntegers);
		// Duplicates are removed and the list is sorted over the whole list, including any values
		// the caller put in before this call. For example, "9,1-3,2" gives [1,2,3,9].
		if (listOfIntegers.size () > 1) {
			Set<Integer> hourSet = new HashSet<Integer> (listOfIntegers);
			listOfIntegers.clear ();
			listOfIntegers.addAll (hourSet);  //remove duplicates
			Collections.sort (listOfIntegers);
		}

	}

	///////////////////////////////////////////////////////////////////////////////
	/**
	 * handle a single string for hours or minutes. A null or empty string adds nothing.
   * Valid forms:
   *
   * "2"   adds 2
   * "5-9" adds 5,6,7,8,9
   * "*"   adds every value from 0 to maxHourValPlus1-1
   *
	 * @param hoursStr          a single hour range such "5-9" or "10"
	 * @param maxHourValPlus1  exclusive upper bound for ranges: hourVal in [0..maxHourValPlus1-1]
	 * @param listOfIntegers         values are added to this list
	 */
	private static void addNumbersForString(
		String hoursStr,
		int maxHourValPlus1,
		List<Integer> listOfIntegers
	) {
		if (hoursStr == null || hoursStr.length () == 0) {
			return;
		}
		int pos1 = hoursStr.indexOf ('-');
		if (pos1 >= 0) {
			String beginHrsStr = hoursStr.substring (0, pos1);
			String endHrsStr   = hoursStr.substring (pos1+1);
			// Both bounds are trimmed, so " 5 - 9 " parses like "5-9". A bound that is not a
			// number throws NumberFormatException out to the caller.
			int beginHour = Integer.parseInt (beginHrsStr.trim ());
			int endHour   = Integer.parseInt (endHrsStr.trim ());
			// A range adds values only when the start is below the end, the start is not negative
			// and the end is below maxHourValPlus1; any other range adds nothing, without error.
			// For example, "22-35" for hours (bound 24) is dropped, while "50-59" for minutes
			// (bound 60) adds ten values.
			if ((beginHour < endHour) && (beginHour >= 0) && (endHour < maxHourValPlus1)) {
				for (int i=beginHour; i<=endHour; i++) {
					listOfIntegers.add (i);
				}
			}
		} else if (hoursStr.equals ("*")) {
			for (int i=0; i<maxHourValPlus1; i++) {
				listOfIntegers.add (i);
			}
		} else {
			int hourVal = Integer.parseInt (hoursStr.trim ());
			listOfIntegers.add (hourVal);
		}
	}

	// should never be instantiated
	private ScheduleUtils() {
	}
}
