package com.ralnoro.apps.citation.view.beans;

import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.scheduler.ScheduleManager;
import com.ralnoro.apps.citation.model.scheduler.ScheduledReportEntryInterface;
import com.ralnoro.apps.citation.model.scheduler.WRSSchedulerException;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.contentgeneration.ContextMenu;
import com.ralnoro.apps.citation.view.util.ThemeUtils;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.servlet.jsp.PageContext;

import org.apache.struts.action.ActionForm;

/**
 * Scheduling Manager Struts Form that lists scheduled report entries and their history.
 */
public class SchedulingManagerFormBean extends ActionForm {

    /**
     * Indicate that the scheduled report entries should be refreshed.
     */
    public static final String APPLY_COMMAND_REFRESH = "APPLY_COMMAND_REFRESH";

    /**
     * Delete a scheduled report entry command.
     */
    public static final String APPLY_COMMAND_DELETE = "APPLY_COMMAND_DELETE";

    /**
     * Must be set through setSessionScopeManager before fetching, refreshing, committing or
     * reading a status. Those paths dereference it without a null check.
     */
    private SessionScopeManager _sessionScopeManager;
    
    /**
     * Both lists start empty, so the row counts are 0 until the first fetch.
     */
    private List _historyList = new ArrayList();

    private List _scheduledList = new ArrayList();

    /**
     * Null until setSessionScopeManager runs; getStatus depends on it.
     */
    private L10N l10n;

    private String _updateTime = "";

    private DateFormat _df = null;

    private String _applyCommand = APPLY_COMMAND_REFRESH;

    private String _lookupKey = null;

    private String _errorMessage = "";

    /**
     * Both limits stay at 3 until a successful fetch overwrites them with the manager's values. A
     * failed fetch leaves whatever they held.
     */
    private int _maxHistoryEntriesPerSchedule = 3;
    
    private int _systemLimitHistoryEntriesPerSchedule = 3;
    
    /**
     * Sets the session scope manager and takes its localizer.
     * @param sessionScopeManager SessionScopeManager object
     */
    public void setSessionScopeManager(SessionScopeManager sessionScopeManager) {
        _sessionScopeManager = sessionScopeManager;
        // A null manager throws here, before the localizer is taken.
        l10n = _sessionScopeManager.getL10N();
    }

    /**
     * Getting the schedule and history from the server.
     */
    public void getScheduledReportEntries() {
        
        ScheduleManager mgr = _sessionScopeManager.getScheduleManager();

        // Built once, on the first fetch, from the session locale and time zone, and then kept.
        // Later changes to either are not picked up by this form.
        if (_df == null) {
            // Medium date style with long time style. The time zone is applied separately below
            // because getDateTimeInstance only takes a locale.
            _df =
                 DateFormat.getDateTimeInstance(
                                                DateFormat.MEDIUM,
                                                DateFormat.LONG,
                                                _sessionScopeManager.getLocale());

            _df.setTimeZone(_sessionScopeManager.getTimeZone());
        }
        
        try {
            
            ScheduleManager.ScheduledReportEntriesHolder mgrEntries =
                mgr.getScheduledReportEntriesAndHistory();
            
            ScheduledReportEntryInterface[] hist = mgrEntries.getHistory();
            ScheduledReportEntryInterface[] scheduled = mgrEntries.getScheduled();
            
            // Arrays.asList gives fixed-size lists backed by the returned arrays, so add or remove
            // on them throws UnsupportedOperationException. The lists are replaced rather than
            // modified, so a list obtained earlier through getScheduled or getHistory keeps its
            // old rows.
            _historyList = Arrays.asList(hist);

            _scheduledList = Arrays.asList(scheduled);

            _updateTime =
                _df.format(mgrEntries.getDateScheduledReportEntriesFilled());
            
            // The error message is cleared only after the whole fetch has succeeded.
            _errorMessage = "";
            
            // The first is a static system-wide ceiling, the second the manager's current setting.
            // This overwrites any value the form held, including one set but not yet committed.
            _systemLimitHistoryEntriesPerSchedule = ScheduleManager.getAbsoluteMaxHistoryCount();
            _maxHistoryEntriesPerSchedule= mgr.getCurrentMaxHistoryCount();
        }
        catch (WRSSchedulerException e) {
            // On failure the rows are emptied so the row getters and counts see 0 entries rather
            // than stale data. The two history limits are left as they were.
            _historyList = new ArrayList();
            _scheduledList = new ArrayList();
            _updateTime = "";
            _getLog().log(Log.ERROR, (Throwable) e);
            // The user sees the root cause's message, while the full exception goes to the log.
            _errorMessage = e.getRootException().getMessage();
        }
    }

    /**
     * Passes the maximum history entries per schedule to the schedule manager.
     */
    public void commit() {
        // Sends the value last set on the form. Parsing already happened in
        // setMaxHistoryEntriesPerSchedule, and no check against the system limit is made here.
        _sessionScopeManager.getScheduleManager().setCurrentMaxHistoryCount(_maxHistoryEntriesPerSchedule);
    }
    

    /**
     * Gets an error message.
     * @return String error message
     */
    public String getErrorMessage() {
        return _errorMessage;
    }

    /**
     * Returns an apply command.
     * @return String apply command
     */
    public String getApplyCommand() {
        return _applyCommand;
    }

    /**
     * Sets an apply command.
     * @param applyCommand apply command
     */
    public void setApplyCommand(String applyCommand) {
        _applyCommand = applyCommand;
    }

    /**
     * Returns a lookup key.
     * @return String lookup key
     */
    public String getLookupKey() {
        return _lookupKey;
    }
    
    public void setLookupKey(String key) {
        _lookupKey = key;
    }

    /**
     * Returns the lookup key of the scheduled report entry at the given row.
     * @param scheduledEntryRow a index of the current schedule
     * @return String schedule lookup key
     */
    public String getLookupKeyFromEntry(int scheduledEntryRow) {
        ScheduledReportEntryInterface scheduledReportEntry =
            getScheduledReportEntry(scheduledEntryRow);
        return scheduledReportEntry.getLookupKey();
    }

    /**
     * Returns the maximum history entires per schedule. 
     * @return String History entires per schedule
     */
    public String getMaxHistoryEntriesPerSchedule() {
        return Integer.toString(_maxHistoryEntriesPerSchedule);
    }
    
    /**
     * Sets new value for a maximum history entires per schedule.
     * @param maxHistoryEntries Maximum history entries
     */
    public void setMaxHistoryEntriesPerSchedule(String maxHistoryEntries) {
        // Integer.parseInt throws NumberFormatException for null, empty or non-numeric text, e.g.
        // "3 " with a trailing space. No range check is made.
        _maxHistoryEntriesPerSchedule = Integer.parseInt(maxHistoryEntries);
    }
    
    /**
     * Returns system limit for history entries per schedule.
     * @return the system limit for history entries per schedule, as a string
     */
    public String getSystemLimitHistoryEntriesPerSchedule() {
        return Integer.toString(_systemLimitHistoryEntriesPerSchedule);
    }
    
    
    /**
     * Sets new value for the system limit on  history entires per schedule.
     * @param systemLimitHistoryEntries system limit, as a string
     */
    public void setSystemLimitHistoryEntriesPerSchedule(String systemLimitHistoryEntries) {
        // Same parsing rule. This value is replaced by the static limit on the next successful
        // fetch.
        _systemLimitHistoryEntriesPerSchedule = Integer.parseInt(systemLimitHistoryEntries);
    }
    
    /**
     * Gets the scheduled report entries of this form
     * @return List scheduled report entries
     */
    public List getScheduled() {
        return _scheduledList;
    }

    /**
     * Returns number of schedules in the scheduled report entries list.
     * @return int number of schedules in the list
     */
    public int getNumberofScheduled() {
        return _scheduledList.size();
    }

    /**
     * Gets the History list of this form
     * @return List History list
     */
    public List getHistory() {
        return _historyList;
    }

    /**
     * Returns number of History items in the history list.
     * @return int number of History items in the history list
     */
    public int getNumberofHistory() {
        return _historyList.size();
    }

    /**
     * Refereshes and gets new schedules and history from the server.
     */
    public void refresh() {
        _errorMessage = "";
        ScheduleManager scheduleManager =
            _sessionScopeManager.getScheduleManager();
        // The cache is dropped and the form's limit handed to the manager before the fetch, so the
        // fetch is the first read after both changes. The fetch then copies the manager's limit
        // back into the form.
        scheduleManager.invalidateEntriesCache();
        scheduleManager.setCurrentMaxHistoryCount(_maxHistoryEntriesPerSchedule);
        getScheduledReportEntries();
    }

    /**
     * Adds a context menu to the schedule
     * @param pageContext tag context
     * @param scheduledEntryRow index of the scheduled report entry
     * @return ContextMenu context menu
     */
    public ContextMenu getContextMenu(PageContext pageContext,
                                      int scheduledEntryRow) {
        // Button ids are 1-based while rows are 0-based: row 0 attaches to "layoutButton1".
        String layoutButtonId = "layoutButton" + (scheduledEntryRow + 1);

        ContextMenu menu =
            new ContextMenu(pageContext, "schedulingManagerMenu", null);

        // Burst is tested before report, so a burst entry gets the distribute item even if its URL
        // is a report. getScheduledImage uses the same order.
        if (getIsBurst(scheduledEntryRow)) {
            menu.addJavascriptMenuItem("schedule.manager.distributeReport.txt",
                                       "cwSchedulingManagerDistribute('" +
                                       _escapeForJavascript(this.getLookupKeyFromEntry(scheduledEntryRow)) + "')", false)
                .setHandle("burst");
        } else if (getIsReport(scheduledEntryRow)) {
            menu.addJavascriptMenuItem("schedule.manager.editSchedule.txt",
                                       "cwSchedulingManagerEdit('" +
                                       _escapeForJavascript(this.getLookupKeyFromEntry(scheduledEntryRow)) + "')", false)
                .setHandle("report");
        } else {
            // Any entry that is neither burst nor report is treated as a folder schedule. It is
            // edited with the same script function as a report.
            menu.addJavascriptMenuItem("schedule.manager.editFolderSchedule.txt",
                                       "cwSchedulingManagerEdit('" +
                                       _escapeForJavascript(this.getLookupKeyFromEntry(scheduledEntryRow)) + "')", false)
                .setHandle("folder");
        }

        // Every row gets a delete item; only its label and the script function it calls depend on
        // the burst flag.
        menu.addJavascriptMenuItem(getIsBurst(scheduledEntryRow) ?
                                   "schedule.manager.deleteDistribution.txt" :
                                   "schedule.manager.deleteSchedule.txt",
                                   getIsBurst(scheduledEntryRow) ?
                                   "cwSchedulingManagerDeleteDistribution('" +
                                   _escapeForJavascript(this.getLookupKeyFromEntry(scheduledEntryRow)) +
                                   "')" :
                                   "cwSchedulingManagerDeleteSchedule('" +
                                   _escapeForJavascript(this.getLookupKeyFromEntry(scheduledEntryRow)) +
                                   "')", false)
            .setHandle("delete");

        // The menu opens on a click of the matching row's layout button.
        menu.attachTo(layoutButtonId, "onclick", null);

        return menu;
    }

    /**
     * Escapes backslashes and single quotes so the value can be placed
     * inside a single-quoted JavaScript string literal.
     * @param value value to escape, may be null
     * @return String escaped value, or null for null input
     */
    private static String _escapeForJavascript(String value) {
        if (value == null) {
            return null;
        }
        // Backslashes must be doubled before quotes are escaped. Otherwise the backslash added in
        // front of each quote would be doubled too and end the literal. Example: a'b\c becomes
        // a\'b\\c. A null key comes back null and, once concatenated, appears as the text null in
        // the call.
        return value.replace("\\", "\\\\").replace("'", "\\'");
    }

    /**
     * Gets the URL for the image assoicated with this schedule.
     * @param scheduledEntryRow index of the scheduled report entry
     * @return String image source
     */
    public String getScheduledImage(int scheduledEntryRow) {
        String filename = "";
        if (getIsBurst(scheduledEntryRow))
            filename =
                    ThemeUtils.getImageSourceURL(_sessionScopeManager, "wrs_burst-icon");
        else if (getIsReport(scheduledEntryRow))
            filename =
                    ThemeUtils.getImageSourceURL(_sessionScopeManager, "wrs_report");
        else
            filename =
                    ThemeUtils.getImageSourceURL(_sessionScopeManager, "wrs_Folder");
        return filename;
    }

    /**
     * Gets the URL for the image associated with history items.
     * @param historyRow History row index
     * @return String image source
     */
    public String getHistoryImage(int historyRow) {
        ScheduledReportEntryInterface sre =
            (ScheduledReportEntryInterface) _historyList.get(historyRow);
        String filename = "";
        if (sre.isBurstDefinition())
            filename =
                    ThemeUtils.getImageSourceURL(_sessionScopeManager, "wrs_burst-icon");
        else {
            // History rows are classified from the history entry itself, while getScheduledImage
            // reads the scheduled list.
            if (sre.getScheduleUrl().maybeIsReport())
                filename =
                        ThemeUtils.getImageSourceURL(_sessionScopeManager, "wrs_report");
            else
                filename =
                        ThemeUtils.getImageSourceURL(_sessionScopeManager, "wrs_Folder");
        }
        return filename;
    }

    /**
     * Returns the schedule entry name
     * @param scheduledEntryRow index of the scheduled report entry 
     * @return String schedule entry name
     */
    public String getScheduledName(int scheduledEntryRow) {
        ScheduledReportEntryInterface sre =
            getScheduledReportEntry(scheduledEntryRow);
        return sre.getName();
    }

    /**
     * Gets the history name
     * @param historyRow History row 
     * @return String history name
     */
    public String getHistoryName(int historyRow) {
        ScheduledReportEntryInterface sre =
            (ScheduledReportEntryInterface) _historyList.get(historyRow);
        return sre.getName();
    }
    
    /**
     * Returns the scheduled description of the history item, used as its tooltip.
     * @param historyRow history row index
     * @return String the scheduled description
     */
    
    public String getHistoryNameTooltip(int historyRow) {
        ScheduledReportEntryInterface sre =
            (ScheduledReportEntryInterface) _historyList.get(historyRow);
        return sre.getScheduledDescription();
    }
    /**
     * Gets the status of the schedule.
     * @param historyRow History row index
     * @return String schedule status
     */
    public String getStatus(int historyRow) {
        // Needs the localizer taken in setSessionScopeManager.
        String status = l10n.getString("schedule.manager.failed.txt");

        // any other status code is reported as failed
        switch (getStatusCode(historyRow)) {
        case 1:
            status = l10n.getString("schedule.manager.scheduled.txt");
            break;
        case 3:
            status = l10n.getString("schedule.manager.executed.txt");
            break;
        case 4:
            status = l10n.getString("schedule.manager.running.txt");
            break;
        }
        return status;
    }

    /**
     * Gets the status code of the schedule
     * @param historyRow schedule index
     * @return int status code
     */
    public int getStatusCode(int historyRow) {
        ScheduledReportEntryInterface sre =
            (ScheduledReportEntryInterface) _historyList.get(historyRow);
        return sre.getStatusCode();
    }

    /**
     * Gets the description of the scheduled report entry.
     * @param scheduledEntryRow index of the scheduled report entry
     * @return String schedule description
     */
    public String getScheduledDescription(int scheduledEntryRow) {
        ScheduledReportEntryInterface sre =
            getScheduledReportEntry(scheduledEntryRow);
        return sre.getScheduledDescription();
    }

    /**
     * Gets the time stamp of the scheduled history item.
     * @param historyRow History row
     * @return String time stamp
     */
    public String getHistoryTimestamp(int historyRow) {
        ScheduledReportEntryInterface sre =
            (ScheduledReportEntryInterface) _historyList.get(historyRow);
        return sre.getTimestampStr();
    }


    /**
     * Returns a <code>CitationUrl</code> object associated with this schedule.
     * @param historyRow index of the ScheduledReportEntry
     * @return CitationUrl object
     */
    public CitationUrl getUrl(int historyRow) {

        CitationUrl url = null;

        // Indexes the scheduled list, not the history list, despite the parameter name.
        url = getScheduledReportEntry(historyRow).getScheduleUrl();

        return url;
    }

    /**
     * Returns <code>ScheduledReportEntryInterface</code> object.
     * @param historyRow index of the ScheduledReportEntryInterface
     * @return <code>ScheduledReportEntryInterface</code> object
     */
    public ScheduledReportEntryInterface getScheduledReportEntry(int historyRow) {
        // The row-based getters throw IndexOutOfBoundsException for a row outside 0..size-1. After
        // a failed fetch every row is out of range.
        return (ScheduledReportEntryInterface) _scheduledList.get(historyRow);
    }

    /**
     * Gets boolean on whether the schedule has failed or not.
     * @param historyRow row index of the history item
     * @return boolean the failed flag of the history item
     */
    public boolean getIsFailed(int historyRow) {
        // Reads the history list. The flag comes from the entry and is independent of the status
        // text built by getStatus.
        ScheduledReportEntryInterface sre =
            (ScheduledReportEntryInterface) _historyList.get(historyRow);
        return sre.isFailure();
    }
     
    /**
     * Returns whether the scheduled entry is a batch definition.
     * @param historyRow index of the scheduled report entry
     * @return boolean true for a batch definition
     */   
    public boolean getIsBatch(int historyRow) {
    	ScheduledReportEntryInterface sre =
            getScheduledReportEntry(historyRow);
            return sre.isBatchDefinition();
    }


    /**
     * Gets boolean on whether the schedule is burst and returns the results.
     * @param historyRow row index of the history item
     * @return boolean the result of whether the schedule is burst
     */
    public boolean getIsBurst(int historyRow) {
        ScheduledReportEntryInterface sre =
            getScheduledReportEntry(historyRow);
            return sre.isBurstDefinition();
    }

    /**
     * Gets boolen on whether the schedule is a report and returns the results.
     * @param historyRow row index of the history item
     * @return boolean the result of whether the schedule is a report
     */
    public boolean getIsReport(int historyRow) {
        return getScheduledReportEntry(historyRow).getScheduleUrl().maybeIsReport();
    }

    /**
     * Gets the update time of the schedule.
     * @return String last update time of the schedule
     */
    public String getUpdateTime() {
        return _updateTime;
    }
    
    /**
     * Falls back to a session-less logger so logging works even before setSessionScopeManager has
     * run.
     */
    private Log _getLog() {
    	return
    		_sessionScopeManager == null ?
    			SessionScopeManager.getLogWOSession(this) : 
    				_sessionScopeManager.getLog(this)
    			;        
    }
}
