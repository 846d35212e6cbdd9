package com.ralnoro.apps.citation.view.beans.report;

import com.ralnoro.apps.citation.model.bursting.BurstException;
import com.ralnoro.apps.citation.model.bursting.BurstTestResult;
import com.ralnoro.apps.citation.model.bursting.WRSBurstDefInterface;
import com.ralnoro.apps.citation.model.bursting.WRSBurstExecutionHelper;
import com.ralnoro.apps.citation.model.bursting.WRSBurstHelper;
import com.ralnoro.apps.citation.model.bursting.WRSBurstSetInterface;
import com.ralnoro.apps.citation.model.prompts.PromptException;
import com.ralnoro.apps.citation.model.prompts.rom.PromptResponse;
import com.ralnoro.apps.citation.model.prompts.rom.PromptResponses;
import com.ralnoro.apps.citation.model.report.ReportUtil;
import com.ralnoro.apps.citation.model.repository.adapter.CitationEntryInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationFileInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.repository.adapter.ReportDescription;
import com.ralnoro.apps.citation.model.repository.reportinfo.ReportHints;
import com.ralnoro.apps.citation.model.repository.reportinfo.SectionHints;
import com.ralnoro.apps.citation.model.rom2.CitationReport;
import com.ralnoro.apps.citation.model.rom2.bygroups.CitationByGroups;
import com.ralnoro.apps.citation.model.scheduler.ScheduleData;
import com.ralnoro.apps.citation.model.scheduler.ScheduleManager;
import com.ralnoro.apps.citation.model.scheduler.ScheduleUtils;
import com.ralnoro.apps.citation.model.scheduler.ScheduledReportEntryInterface;
import com.ralnoro.apps.citation.model.scheduler.WRSSchedulerException;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.model.user.UserPreferences;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.apps.citation.util.TimeZoneHelper;
import com.ralnoro.apps.citation.view.beans.reportmanagement.PromptProcessor;
import com.ralnoro.apps.citation.view.beans.reportmanagement.PromptProcessorFactory;
import com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.WRSPromptComponentModelInterface;
import com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.report.ReportBasedPromptComponentModelInterface;
import com.ralnoro.apps.citation.webreport.RendererException;
import com.ralnoro.metadata.remote.Column;
import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import com.ralnoro.report.models.SASReport;
import com.ralnoro.report.models.Section;
import com.ralnoro.report.output.management.metadata.MessageTemplateInterface;
import com.ralnoro.scheduler.model.AbstractRecurrence;
import com.ralnoro.scheduler.model.DailyRecurrence;
import com.ralnoro.scheduler.model.DateList;
import com.ralnoro.scheduler.model.IRecurrenceInfo;
import com.ralnoro.scheduler.model.MonthlyRecurrence;
import com.ralnoro.scheduler.model.WeeklyRecurrence;
import com.ralnoro.scheduler.model.YearlyRecurrence;
import com.ralnoro.servlet.tbeans.ImmutableStyleInfo;
import com.ralnoro.servlet.tbeans.form.html.CheckBoxList;
import com.ralnoro.servlet.tbeans.models.JavaScriptNode;
import com.ralnoro.swing.visuals.util.Util;
import com.ralnoro.util.Strings;

import java.io.IOException;
import java.rmi.RemoteException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ListModel;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

/**
 * Provides access to the scheduling parameters for the Schedule Report Wizard.
 */
public final class ScheduleWizardFormBean extends ActionForm
{
  /**
   * Controls whether "(TZ)" gets displayed in schedule summary
   */
  private final static boolean SHOW_TIMEZONE_IN_SUMMARY = PropertyHelper
      .getPropertyAsBool("wrs.scheduleWizard.showTimeZoneInSummary", true);

  // Steps in the wizard
  public static final String ACTION_CHOOSE_SCHEDULE_DISTRIBUTION = "/scheduleWizardChooseEntry.do";
  public static final String ACTION_EXECUTION_TIME = "/scheduleWizardExecutionTime.do";
  public static final String ACTION_GOTO_PROMPTS_PAGE = "/scheduleWizardPrompts.do";
  public static final String ACTION_DESTINATION = "/scheduleWizardDestination.do";
  public static final String ACTION_SUMMARY = "/scheduleWizardSummary.do";
  public static final int STEP_CHOOSE_SCHEDULE_DISTRIBUTION = 1;
  public static final int STEP_EXECUTION_TIME = 2;
  public static final int STEP_PROMPTS = 3;
  public static final int STEP_DESTINATION = 4;
  public static final int STEP_SUMMARY = 5;
  public static final int STEP_FINISH_WIZARD = 6;
  /**
   * The finish step lies beyond MAX_STEPS and is never counted as a page.
   */
  public static final int MAX_STEPS = STEP_SUMMARY;

  private boolean     _isWizardInitialized = false;
  private int         _previousStep        = 0;
  /**
   * Stays at -1 until updateStep is called, so findCurrentStep returns the choose-entry action
   * until then.
   */
  private int         _step                = -1;

  private static final String _SCHEDULE_WIZARD_REQUEST_PATH_BASE = "/scheduleWizard";
  
  private boolean _reportScheduled = false;
  private boolean _errorSet        = false;
  private String  _errorMessage    = "";

  // The session scope manager.
  private SessionScopeManager _sessionScopeManager; 
  
  // The "model" behind an instance of this bean.
  private String _reportName   = ""; // The simple report name stored in the bean
  private CitationUrl                    _entryUrl = null; // The URL for the report (report) or folder from which it is being scheduled

  // Candidate schedule data store managed in this page
  private ScheduledReportEntryInterface  _scheduledEntry = null;       // the entry we are manipulating currently
  /**
   * Null until retrieveScheduledEntries runs. initialize and the schedule list table read its
   * length.
   */
  private ScheduledReportEntryInterface[] _scheduledEntries = null;    // list of scheduled reports from which the user can pick

  private CitationFileInterface                  _reportFile  = null;       // the report file - may be null if this is a scheduled folder URL - that is, scheduling an entire folder
  private SASReport                      _sasReport  = null;
  
  private WRSBurstDefInterface _burstDefinition = null;
  private WRSBurstSetInterface _burstSet = null;
  private WRSBurstExecutionHelper _burstExecutionHelper;  // Utility class used to help perform test burst

  private String              scheduleAuthor = null;         // Set by _readScheduleData()
  private Locale              _locale;                       // Set by _sessionScopeManager 
  private TimeZone            _timezone;                     // Set by _sessionScopeManager 
  private PromptProcessor _promptProcessor = null;
  private boolean _storedProcessSchedule = false;

  private boolean _isFolder = false;  // Set to true if the user is scheduling an entire folder

  /**
   * Intervals for scheduled reports
   */
  public final static String INTERVAL_NOW      = "1";
  public final static String INTERVAL_ONE_TIME = "2";
  public final static String INTERVAL_DAILY    = "3";
  public final static String INTERVAL_WEEKLY   = "4";
  public final static String INTERVAL_MONTHLY  = "5";
  public final static String INTERVAL_YEARLY   = "6";

  /**
   * Specifies where this recurring schedule has a specified end date
   */
  public final static String END_DATE_SPECIFIED     = "1";
  public final static String END_DATE_NOT_SPECIFIED = "2";

  /**
   * Specifies whether you want the schedule to run on all days of the week or only weekdays
   */
  public final static String WEEKDAYS_SPECIFIED     = "1";
  public final static String WEEKDAYS_NOT_SPECIFIED = "2";
  /**
   * Specifies that the schedule should run on the last day of each month
   */
  public final static String LAST_DAY_OF_MONTH      = "32";

  /**
   * Specifies which way you want the day of the month to be specified.
   * Either specify the day of the month or a day of the week and week of
   * the month
   */
  public final static String DAY_SPECIFIED         = "1";
  public final static String DAY_OF_WEEK_SPECIFIED = "2";

  /**
   * Identifier for the first week of the month
   */
  public final static int FIRST_WEEK = 1;

  /**
   * Identifier for the second week of the month
   */
  public final static int SECOND_WEEK = 2;

  /**
   * Identifier for the third week of the month
   */
  public final static int THIRD_WEEK = 3;

  /**
   * Identifier for the fourth week of the month
   */
  public final static int FOURTH_WEEK = 4;

  /**
   * Identifier for the last week of the month
   */
  public final static int LAST_WEEK = 6;

  /**
   * The type of interval for the execution of this schedule
   */
  private String _interval = "";

  /**
   * The hour the schedule should execute
   */
  private String _hour = "";

  /**
   * The minute the schedule should execute
   */
  private String _minute = "";
  
  private String _singleHour = "";

  public final static String SINGLE_TIME = "1";
  public final static String MULTIPLE_TIMES = "2";
  /**
   * Holds SINGLE_TIME or MULTIPLE_TIMES, and getHour recomputes it from the hour string.
   */
  private String _multipleTimes = "1";
  
  /**
   * Null until createMultipleHourCheckBoxList attaches a list. The hour-list accessors and
   * formatHoursAndMinutes need it.
   */
  CheckBoxList multipleHourCheckBoxList = null;

  /**
   * The date the schedule starts
   */
  private Date _startDate;

  /**
   * Whether or not the end date has been omitted or specified for the schedule
   */
  private String _endDateSetting = "";
  /**
   * Kept in step with _endDateSetting by setEndDateSetting.
   */
  private boolean     _endDateSpecified = true;

  /**
   * The date the schedule ends
   */
  private Date _endDate;

  /**
   * The interval of days between each run
   */
  private int _dailyInterval = 1;

  /**
   * Whether or not to run the schedule every weekday
   */
  private String _weekdaysSpecified = WEEKDAYS_NOT_SPECIFIED;

  /**
   * The interval of weeks between each run
   */
  private int _weeklyInterval = 1;

  /**
   * The days of the week that the schedule should run. Only applicable for a
   * weekly schedule.
   */
  private boolean     _sunday;
  private boolean     _monday;
  private boolean     _tuesday;
  private boolean     _wednesday;
  private boolean     _thursday;
  private boolean     _friday;
  private boolean     _saturday;

  /**
   * The interval of months between each run
   */
  private int _monthlyInterval = 1;

  /**
   * The day of the month that this schedule runs
   */
  private int _dayOfMonthlyInterval = 0;

  /**
   * The week of the month that this schedule runs.
   */
  private int _weekOfMonthlyInterval = 0;

  /**
   * The day of the week that you want the schedule to run.
   */
  private int _weekdayOfMonthlyInterval = 0;

  /**
   * Whether the schedule is run on a specific date of the month or the nth
   * weekday of the month where n is the week value
   */
  private String _monthlyIntervalSpecified = DAY_SPECIFIED;

  /**
   * The interval of years between each run
   */
  private int _yearlyInterval = 1;

  /**
   * The month of the year that the schedule should run.
   */
  private int _monthOfYearlyInterval = 0;

  /**
   * The day of the month that this schedule runs
   */
  private int _dayOfYearlyInterval = 0;

  /**
   * The week of the month that this schedule runs.
   */
  private int _weekOfYearlyInterval = 0;

  /**
   * The day of the week that you want the schedule to run.
   */
  private int _weekdayOfYearlyInterval = 0;

  /**
   * Whether the schedule is run on a specific date of the yearly or the nth
   * weekday of the year where n is the week value
   */
  private String _yearlyIntervalSpecified = DAY_SPECIFIED;

  /**
   * The recurrence information for this schedule.
   */
  private IRecurrenceInfo _recurrence = null;
  
  /**
   * Determines whether this run of a user report can be archived.
   */
  private boolean     _archiveAllowed   = false;

  /**
   * The maximum number of archive entries to save
   */
  private String _archiveMaximum = "";

  /**
   * The default and absolute maximum number of archive entries.
   */
  private int _archivedDefaultMaximum  = 10;
  private int _archivedAbsoluteMaximum = 99;


  /**
   * Properties of a portal distribution that can optionally be set
   */
  private boolean     _publishToPortal;
  private String _portalChannel = "";
  private String _expirationLength = null;

  /**
   * The most recently provided prompt responses
   */
  private PromptResponses _promptResponses = null;
  
  /**
   * The name of the selected prompt set
   */
  private String _promptSetName = "";
  
  /**
   * Values for the run type
   */
  public final static String RUN_REGULAR      = "1";
  public final static String RUN_DISTRIBUTION = "2";

  /**
   * Value constants for the output format
   */
  public final static String FORMAT_PDF           = "1";
  public final static String FORMAT_HTML          = "2";

  /**
   * Whether we are running a normal or burst (distribution) job.
   */
  private String _runType = RUN_REGULAR;

  /**
   * A list of the sections defined in the report.
   */
  private List _sectionList = new ArrayList();
  
  /**
   * The index of the section that should be included in the burst.
   */
  private int _sectionIndex = 0;

  /**
   * Whether we include all the sections in the distribution
   */
  private boolean     _includeAllSections = true;
  
  /**
   * The type of output for the distribution
   */
  private String _outputType = "1";

  /**
   * The name of the group break field for the burst.
   */
  private String _groupBreakName = "";

  /**
   * The group break level to distribute on
   */
  private int _groupBreakLevel = -1;

  /**
   * The name of the recipient list
   */
  private String _recipientList = "";

  /**
   * The subject line to be used for the distribution.
   */
  private String _subjectLineText = "";

  /**
   * The from address email address.
   */
  private String _fromAddress = "";

  /**
   * The from display name used for this distribution.
   */
  private String _fromDisplayName = "";

  /**
   * The body text to be used for the distribution.
   */
  private String _burstMessage = "";

  /**
   * A flag noting whether any burst sets are available or may be created.
   */
  private boolean _burstSetsAvailable = false;

  /**
   * The set of column names selected on the last pass thru the Destination page.
   * Kept as an array rather than a java.util.List for the struts form handling.
   */
  private String[] _selectedColumnNames;

  /**
   * Whether or not to send a note to the requestor regarding the results of a normal (non-test)
   * distribution
   */
  private boolean _sendProductionDistribution = true;
  
  /**
   * Whether to run a test distribution yet?
   */
  private boolean _sendTestDistribution = false;

  /**
   * Wehther to present the results of a test distribution to the user yet.
   */
  private boolean _viewTestDistribution = false;

  /**
   * Initializes the bean
   */
  public void initialize( 
    CitationEntryInterface cei,
    String                 runMode,
    SessionScopeManager    ssm 
  ) 
    throws 
      CitationRepositoryException,
      WRSSchedulerException, 
      PromptException, 
      RendererException
  {
    // Defaults are set first. They read the locale, time zone and user preferences of the session
    // scope manager, so setSessionScopeManager must run before initialize. The entry URL must also
    // be set, since the report name is read from it next.
    _populateFormDefaults();
    
    // Cache the report name
    _reportName = getEntryUrl().getFileNameSuitableForHtmlDisplay();

    // A file is scheduled as a report whose sections can be distributed, and only the run mode
    // "burst" makes it a distribution. Anything else is treated as a folder, which has no report
    // file and always runs as a regular run.
    if (cei.isFile())
    {
      // Share lists of sections from the report that can be selected for distribution
      CitationFileInterface cfi = (CitationFileInterface)cei;
      setSectionList(ReportHints.getResolvedHintsObjectUpdatingRepositoryIfNeeded(ssm, cfi, null, false).getSections());
      setIsFolder(false);
      setReportFile(cfi);
      // Determine whether this is a distribution run
      if ("burst".equals(runMode))
        setRunType(RUN_DISTRIBUTION);
      else
        setRunType(RUN_REGULAR);
    }
    else
    {
      setIsFolder(true);
      setReportFile(null);
      setRunType(RUN_REGULAR);
    }
    
    // Cache the list of scheduled jobs for this user from which this report can pick
    retrieveScheduledEntries(ssm);
    // Selection is switched off when there are no existing schedules to pick from. Otherwise the
    // flag keeps whatever value it already had; nothing here turns it on.
    if (getScheduledEntries().length == 0)
      setSelectionNeeded(false);
    
    _isWizardInitialized = true;
  }

  public void retrieveScheduledEntries(SessionScopeManager ssm)
    throws WRSSchedulerException
  {
    // Cache the list of scheduled jobs for this user from which this report can pick
    ScheduledReportEntryInterface[] ests = new ScheduledReportEntryInterface[0];
    // Once a key has been selected, no lookup is made and the list stays empty. The lookup uses
    // the session scope manager held by the bean, not the parameter.
    if (getSelectedKey() == null)
    {
      ScheduleManager sm = _sessionScopeManager.getScheduleManager();
      // "2" is RUN_DISTRIBUTION, so distributions list burst entries and regular runs list batch
      // entries.
      if (getRunType().equals("2"))
        ests = sm.getScheduledEntriesForReport_Burst(getEntryUrl(), getSeeOnlyOwnEntries());
      else
        ests = sm.getScheduledEntriesForReport_Batch(getEntryUrl(), getSeeOnlyOwnEntries());
    }
    setScheduledEntries(ests);
  }

  
  /**
   * Performs initialization that requires the report to be parsed.
   * Not to be done until the user knows what step in the wizard they are on!
   */
  public void initializeReport(SessionScopeManager ssm) 
    throws 
      CitationRepositoryException, 
      WRSSchedulerException, 
      PromptException, 
      RendererException
  {
    // Archive settings come from the report description and apply only to regular runs of a report
    // file. When the report has no active archive, the maximum falls back to
    // getArchivedDefaultMaximum, which is 10 unless changed.
    if ((getReportFile() != null) && RUN_REGULAR.equals(getRunType()))
    {
      ReportDescription reportDescription = getReportFile().getReportDescription();
      setArchiveAllowed(reportDescription.isArchiveActive());
      if(isArchiveAllowed())
        setArchiveMaximum(reportDescription.getArchiveMaxVersionsStr());
      else
        setArchiveMaximum(Integer.toString(getArchivedDefaultMaximum()));
    }

    // Load initial values from any candidate schedule data object.
    // ...otherwise populate with defaults
    if (getScheduledEntry() != null)
      _readScheduleData(ssm);
    else
      _populateFormDefaults();
      
    // We only want to parse this if we are dealing with a report file.
    if (!isFolder())
      getSASReport();

    // Burst state is loaded after the defaults, because _populateFormDefaults clears the burst
    // set, the burst definition and the availability flag.
    if (getRunType().equals("2"))
    {
      // Share whether burst sets already exist or not
      try
      {
        // Distribution is offered when any burst set exists or when the user may create one.
        setBurstSetsAvailable(
          (new WRSBurstHelper(ssm)).getAvailableBurstSetNames().length > 0 || 
          _sessionScopeManager.getCapabilities().isCreateBurstSetAllowed()
        );
      }
      catch (BurstException e)
      {
        // Only the message of the burst failure is carried into the scheduler exception, here and
        // in the two catches below.
        throw new WRSSchedulerException(e.getMessage());
      }
      
      if (getScheduledEntry() == null)
      {
        // No existing burst definition to load
        setBurstDefinition(null);
      }
      else
      {
        // Load burst definition data object
        try
        {
          // Loads the stored burst definition for the selected entry. A definition that no longer
          // exists leaves the bean's definition null.
          _getBurstData();
        }
        catch (BurstException e)
        {
          throw new WRSSchedulerException(e.getMessage());
        }
        catch (RemoteException e)
        {
          throw new WRSSchedulerException(e.getMessage());
        }
      }
    }

    // This runs last, because the prompt processor is filled from the prompt set name that
    // _readScheduleData may just have loaded. For reports it also needs the parsed report.
    _resetPromptProcessor();
  }
  
  public boolean isStoredProcessSchedule()
  {
    return _storedProcessSchedule;
  }
  
  public void setStoredProcessSchedule(boolean storedProcessSchedule)
  { 
    _storedProcessSchedule = storedProcessSchedule;
  }

  public boolean getWizardInitialized()
  {
    return _isWizardInitialized;
  }

  // ********************************************************************************
  // ************** Step Manipulation Methods
  // ********************************************************************************
  /**
   * Computes the step the wizard should be on based on the path the request
   * prescribes
   * 
   * @param path
   *          The request path
   * @return The step the request is asking for
   */
  public static int getRequestedStep(String path)
  {
    int step = -1;
    if (path == null) return step;
    
    // The match is case-sensitive, so "/startScheduleWizard" does not contain the base and reaches
    // the else branch, where it maps to step 0. Null and every other path give -1.
    if (path.indexOf(_SCHEDULE_WIZARD_REQUEST_PATH_BASE) != -1)
    {
      // The relative part is cut at the base's length from the start of the path, so the base must
      // open the path. For example, "/scheduleWizardSummary" yields "Summary".
      String relativePath = path.substring(_SCHEDULE_WIZARD_REQUEST_PATH_BASE.length(),path.length());

      // ChooseEntry and Prompts match anywhere in the relative part. ExecutionTime, Destination
      // and Summary must match it exactly, so any suffix on those three leaves the step at -1.
      if (relativePath.indexOf("ChooseEntry") != -1) 
        step = STEP_CHOOSE_SCHEDULE_DISTRIBUTION;
      else if (relativePath.equals("ExecutionTime"))
        step = STEP_EXECUTION_TIME;
      else if (relativePath.indexOf("Prompts") != -1)
        step = STEP_PROMPTS;
      else if (relativePath.equals("Destination"))
        step = STEP_DESTINATION;
      else if (relativePath.equals("Summary"))
        step = STEP_SUMMARY;
    }
    else if (path.equals("/startScheduleWizard"))
      step = 0;

    return step;
  }

  // ********************************************************************************
  // ************** Navigation Methods
  // ********************************************************************************
  /**
   * This method will return the next step in the chooser
   * 
   * @return The step to go to next
   */
  public String findNextStep()
  {
    // Steps not listed below, including -1 and 0, lead to the execution-time page. From the
    // summary the wizard goes to the finish action, which has no ACTION_ constant.
    String next = ACTION_EXECUTION_TIME;
    switch (_step)
    {
      case STEP_CHOOSE_SCHEDULE_DISTRIBUTION:
        next = ACTION_EXECUTION_TIME;
        break;

      case STEP_EXECUTION_TIME:
        // Folders skip prompts and destination. Reports without displayable prompts skip the
        // prompts page. Only distributions visit the destination page.
        if (isFolder())
          next = ACTION_SUMMARY;
        else if (!hasPrompts())
          next = (getRunType().equals(RUN_REGULAR) ? ACTION_SUMMARY : ACTION_DESTINATION);
        else
          next = ACTION_GOTO_PROMPTS_PAGE;
        break;

      case STEP_PROMPTS:
        next = (getRunType().equals(RUN_REGULAR) ? ACTION_SUMMARY : ACTION_DESTINATION);
        break;

      case STEP_DESTINATION:
        next = ACTION_SUMMARY;
        break;

      case STEP_SUMMARY:
        next = "/scheduleWizardFinish.do";
        break;

    }
    return next;
  }

  /**
   * This method will return the previous step in the chooser
   * 
   * @return The step to go to next
   */
  public String findPreviousStep()
  {
    String previous = ACTION_CHOOSE_SCHEDULE_DISTRIBUTION;
    switch (_step)
    {
      case STEP_EXECUTION_TIME:
        // Without a selection page, the execution-time page is the first page shown, so Back from
        // it leads to the execution-time page itself.
        previous = (isSelectionNeeded() ? ACTION_CHOOSE_SCHEDULE_DISTRIBUTION : ACTION_EXECUTION_TIME);
        break;

      case STEP_PROMPTS:
        previous = ACTION_EXECUTION_TIME;
        break;

      case STEP_DESTINATION:
        previous = (hasPrompts()      ? ACTION_GOTO_PROMPTS_PAGE : ACTION_EXECUTION_TIME);
        break;

      case STEP_SUMMARY:
        if (isFolder())
          previous = ACTION_EXECUTION_TIME;
        else if (getRunType().equals(RUN_DISTRIBUTION))
          previous = ACTION_DESTINATION;
        else
          previous = (hasPrompts()      ? ACTION_GOTO_PROMPTS_PAGE : ACTION_EXECUTION_TIME);
        break;

    }
    // Unlike findNextStep, this drops the leading slash, so it returns a form like
    // "scheduleWizardExecutionTime.do". Callers must not prepend the slash-less value to a path
    // that expects it.
    return previous.substring(1);
  }
  public String findCurrentStep()
  {
    String current = ACTION_CHOOSE_SCHEDULE_DISTRIBUTION;
    switch (_step)
    {
      case STEP_CHOOSE_SCHEDULE_DISTRIBUTION:
        current = ACTION_CHOOSE_SCHEDULE_DISTRIBUTION;
        break;

      case STEP_EXECUTION_TIME:
        current = ACTION_EXECUTION_TIME;
        break;

      case STEP_PROMPTS:
        current = ACTION_GOTO_PROMPTS_PAGE;
        break;

      case STEP_DESTINATION:
        current = ACTION_DESTINATION;
        break;

      case STEP_SUMMARY:
        current = ACTION_SUMMARY;
        break;

    }
    return current;
  }

  /**
   * Indicates whether the request was going in a backwards direction relative
   * to the step the wizard is currently on.
   * 
   * @param path
   *          The path, as given in the request, to compare with the current
   *          step.
   * @return <code>true</code> if the requested step is before the step
   *         the wizard is currently on.
   */
  public boolean isBackwardsRequest(String path)
  {
    // An unrecognised path gives -1, which counts as backwards from any step from 0 upward and
    // never as forward.
    return (getRequestedStep(path) < getStep());
  }

  /**
   * Indicates whether the request was going in a forward direction relative to
   * the step the wizard is currently on.
   * 
   * @param path
   *          The path, as given in the request, to compare with the current
   *          step.
   * @return <code>true</code> if the requested step is after the current
   *         step.
   */
  public boolean isForwardRequest(String path)
  {
    return (getRequestedStep(path) > getStep());
  }

  /**
   * Gets the number of the step in the wizard we are on.
   * 
   * @return The one-relative step number
   */
  public int getStep()
  {
    return _step;
  }

  /**
   * Gets the number of steps in the wizard. This will depend on the run type.
   * 
   * @return The number of steps
   */
  public int getNumberOfSteps()
  {
    // Counts only the pages this run will show, including the summary. A regular report with
    // prompts and a selection page has 4 (choose, time, prompts, summary). A distribution without
    // prompts or selection has 3 (time, destination, summary). A folder has 2, or 3 with
    // selection.
    int count = MAX_STEPS;
    if (isFolder())
      count = (isSelectionNeeded() ? 3 : 2);
    else if (getRunType().equals(RUN_REGULAR))
    {
      count = (hasPrompts() ? 3 : 2);

      if (isSelectionNeeded())
        count++;
    }
    else
    {
      count = (hasPrompts() ? 4 : 3);

      if (isSelectionNeeded())
        count++;
    }
    return count;
  }

  /**
   * Gives you the title key of the label for the wizard based on its run type.
   * 
   * @return The L10N key for the label of the wizard form based on its run
   *         type.
   */
  public String getWizardTitleKey()
  {
    if (getRunType().equals(ScheduleWizardFormBean.RUN_REGULAR)) 
      return "schedule.report.title.txt";
    else
      return "schedule.wizard.distributeReport.title.txt";
  }

  /**
   * Gets the sequential number of the page you are currently on; that is, which
   * page you are on relative to how many pages need to be visited.
   * 
   * @return The page number you are currently on
   */
  public int getDisplayStep()
  {
    int displayStep = 1;

    // Numbers pages as the user sees them, skipping pages that are not shown, so it must agree
    // with getNumberOfSteps. For a distribution with prompts and a selection page, the destination
    // step shows as 4 of 5 and the summary as 5 of 5.
    switch (_step)
    {
      case STEP_CHOOSE_SCHEDULE_DISTRIBUTION:
        displayStep = 1;
        break;

      case STEP_EXECUTION_TIME:
        displayStep = (isSelectionNeeded() ? 2 : 1);
        break;

      case STEP_PROMPTS:
        displayStep = (isSelectionNeeded() ? 3 : 2);
        break;

      case STEP_DESTINATION:
        displayStep = (hasPrompts() ? 3 : 2);

        if (isSelectionNeeded())
          displayStep++;
        break;

      case STEP_SUMMARY:
        if (isFolder())
          displayStep = (isSelectionNeeded() ? 3 : 2);
        else
        {
          if (hasPrompts())
          {
            displayStep = (getRunType().equals(ScheduleWizardFormBean.RUN_REGULAR) ? 3 : 4);
            if (isSelectionNeeded())
              displayStep++;
          }
          else
          {
            displayStep = (getRunType().equals(ScheduleWizardFormBean.RUN_REGULAR) ? 2 : 3);
            if (isSelectionNeeded())
              displayStep++;
          }
        }
        break;

    }
    return displayStep;
  }

  public void updateStep(int step)
  {
    _step = step;
  }

  /**
   * Returns the last page you were on
   * 
   * @return The number of the last page you visited.
   */
  public int getPreviousStep()
  {
    return _previousStep;
  }

  /**
   * Sets the previous step based on the page you came from
   * 
   * @param previousStep
   *          The previous page. Compute this by calling
   *          <code>getRequestedStep()</code> and pass it here.
   */
  public void setPreviousStep(int previousStep)
  {
    _previousStep = previousStep;
  }

  // ********************************************************************************
  // ************** Help Methods
  // ********************************************************************************

  /**
   * Computes which help panel should be displayed based on the page you are at
   * in the wizard.
   * 
   * @return The help ID associated with this page.
   */
  public int getHelpId()
  {
    int id;

    boolean isBurst = getRunType().equals(ScheduleWizardFormBean.RUN_DISTRIBUTION);

    // The execution-time step and unknown steps use the default ids. Only the destination step
    // shares one id for both run types.
    switch (getStep())
    {
      case ScheduleWizardFormBean.STEP_CHOOSE_SCHEDULE_DISTRIBUTION :
        id = isBurst ? 314 : 313;
        break;
      case ScheduleWizardFormBean.STEP_PROMPTS :
        id = isBurst ? 289 : 283;
        break;

      case ScheduleWizardFormBean.STEP_DESTINATION :
        id = 284;
        break;

      case ScheduleWizardFormBean.STEP_SUMMARY :
        id = isBurst ? 290 : 285;
        break;

      default :
        id = isBurst ? 288 : 282;
        break;
    }
    return id;
  }
  
  /**
   * @return Returns the _isFolder.
   */
  public boolean isFolder()
  {
    return _isFolder;
  }
  
  /**
   * @param folder The _isFolder to set.
   */
  public void setIsFolder(boolean folder)
  {
    _isFolder = folder;
  }
  
  /**
   * Returns a flag indicating whether a report has been successfully scheduled.
   * 
   * @return Returns the reportScheduled.
   */
  public boolean isReportScheduled()
  {
    return _reportScheduled;
  }

  /**
   * Sets a flag indicating whether a report has been successfully scheduled.
   * 
   * @param scheduled
   *          <code>true</code> indicates that the report has successfully
   *          been scheduled.
   */
  public void setIsReportScheduled(boolean scheduled)
  {
    _reportScheduled = scheduled;
  }

  /**
   * Returns a flag indicating whether an error occurred while attempting to
   * schedule a report.
   * 
   * @return Returns the errorSet.
   */
  public boolean isErrorSet()
  {
    return _errorSet;
  }

  /**
   * Sets a flag indicating whether an error occurred while attempting to
   * schedule a report.
   * 
   * @param errorSet
   *          The errorSet to set.
   */
  public void setErrorSet(boolean errorSet)
  {
    _errorSet = errorSet;
  }

  /**
   * Returns any error message that was thrown by the scheduler
   * 
   * @return Returns the errorMessage.
   */
  public String getErrorMessage()
  {
    return _errorMessage;
  }

  /**
   * Sets an error message based on what system-level error occurred.
   * 
   * @param errorMessage
   *          The errorMessage to set.
   */
  public void setErrorMessage(String errorMessage)
  {
    _errorMessage = errorMessage;
  }

  /**
   * Returns a test of whether or not a flags set contains the flag indicated in
   * the second parameter of the function.
   * 
   * @param set
   *          The flag set
   * @param flag
   *          The flag to test against
   * @return <code>true</code> if the flag set includes the test flag.
   */
  protected boolean isFlagSet(int set, int flag)
  {
    return ((set & flag) == flag);
  }

  /**
   * Records the session scope manager the bean is operating within, and captures
   * its locale and the user's scheduling time zone.
   */
  public void setSessionScopeManager(SessionScopeManager ssm)
  {
    // The locale and scheduling time zone are captured now, and later session changes are not seen
    // until this is called again.
    _sessionScopeManager = ssm;
    _locale   = _sessionScopeManager.getLocale();
    _timezone = _sessionScopeManager.getScheduleManager().getUsersSchedulingTZ();    
  }
  
  /**
   * Returns the session scope manager the bean is operating within.
   */
  public SessionScopeManager getSessionScopeManager()
  {
    return _sessionScopeManager;
  }
  
  /**
   * Returns the CitationFileInterface object being used when this object operates.
   * 
   * @return The report file fetched from the repository. Not set if you are actually 
   *         excuting a folder distribution!  
   */
  public CitationFileInterface getReportFile()
  {
    return _reportFile;
  }

  /**
   * Returns the SAS report object being used when this object operates.
   * Loaded on first use from the corresponding report file.
   * 
   * @return The SAS Report parsed from the corresponding report file
   */
  SASReport getSASReport() throws RendererException
  {
    // The report is parsed once and cached. For a folder the report file is null, so callers skip
    // this for folders.
    if (_sasReport == null)
      _sasReport = ReportUtil.createSASReport(_reportFile, _sessionScopeManager);
    return _sasReport;
  }

  /**
   * Returns the CitationUrl object being used when this object operates.
   * 
   * @return The logical reference that is used to find this report or folder in the repository.
   */
  public CitationUrl getEntryUrl()
  {
    return _entryUrl;
  }

  /**
   * Sets the repository entry this object is going to be acting on based
   * on a citation URL denoting the target.
   * 
   * @param ceurl The CitationUrl we want to schedule this object for
   */
  public void setEntryUrl(CitationUrl ceurl)
  {
    _entryUrl = ceurl;
  }

  /**
   * Returns the scheduled entry being used when this object operates.
   * 
   * @return The current candidate schedule to create/modify
   */
  public ScheduledReportEntryInterface getScheduledEntry()
  {
    return _scheduledEntry;
  }

  /**
   * Sets what scheduled entry this object is going to be acting on.
   * 
   * @param srei The scheduled entry to take action in terms of adding
   *            or modifying.
   */
  public void setScheduledEntry(ScheduledReportEntryInterface srei)
  {
    _scheduledEntry = srei;
  }
  
  /**
   * Gets the key of the schedule entry the end-user elected to work with.
   */
  public String getSelectedKey()
  {
    return _selectedKey;
  }
  
  /**
   * Sets the key of the schedule entry the end-user elected to work with.
   */
  public void setSelectedKey(String key)
  {
    _selectedKey = key;
  }
  
  /**
   * Returns an array of scheduled entries the end-user can pick from
   */

  public ScheduledReportEntryInterface[] getScheduledEntries()
  {
    return _scheduledEntries;
  }

  /**
   * Sets the array of scheduled entries the end-user can pick from
   */

  public void setScheduledEntries(ScheduledReportEntryInterface[] scheduledEntries)
  {
    _scheduledEntries = scheduledEntries;
  }

  /**
   * Returns if the user has to select from among a collection of table entries
   * 
   */

  public boolean isSelectionNeeded()
  {
    return _selectionNeeded;
  }

  /**
   * Whether the user has to select from among a collection of table entries
   */
  private boolean _selectionNeeded = false;
  private String _selectedKey;
  public void setSelectionNeeded(boolean selectionNeeded)
  {
    _selectionNeeded = selectionNeeded;
  }

  /**
   * Sets the burst definition being used when setting up a burst distribution
   * 
   * @param wrsbdi The burst definition currently in use in the wizard
   */
  public void setBurstDefinition(WRSBurstDefInterface wrsbdi)
  {
    _burstDefinition = wrsbdi;
  }

  /**
   * Returns the burst definition being used when setting up a burst distribution
   *
   * @return The burst definition currently in use in the wizard
   */
  public WRSBurstDefInterface getBurstDefinition()
  {
    return _burstDefinition;
  }

  /**
   * Sets the recipient list being used when setting up a burst distribution
   *
   * @param wrsbsi The recipient list currently in use in the wizard
   */
  public void setBurstSet(WRSBurstSetInterface wrsbsi)
  {
    _burstSet = wrsbsi;
  }

  /**
   * Returns the recipient list being used when setting up a burst distribution
   *
   * @return The recipient list currently in use in the wizard
   */
  public WRSBurstSetInterface getBurstSet()
  {
    return _burstSet;
  }

  /**
   * Sets the burst exeuction helper being currently used to help process test burst operations to
   * determine effective distribution lists.
   *
   * @param wrsbeh The burst execution helper
   */
  public void setBurstExecutionHelper(WRSBurstExecutionHelper wrsbeh)
  {
    _burstExecutionHelper = wrsbeh;
  }

  /**
   * Returns the reference to the burst excution helper currently in use.
   *
   * @return The burst execution helper class instance
   */
  public WRSBurstExecutionHelper getBurstExecutionHelper()
  {
    return _burstExecutionHelper;
  }

  /**
   * Sets an indicator of whether there are any burst sets defined among the current collection
   * of available recipient lists. This, for want of a better phrase, is the "burst-set-available" 
   * flag, or "BSA" flag.
   *
   * @param burstSetsAvailable True if any burst sets are defined
   */
  public void setBurstSetsAvailable(boolean burstSetsAvailable)
  {
    _burstSetsAvailable = burstSetsAvailable;
  }

  /**
   * Indicates if there are any burst sets defined among the current collection of available 
   * recipient lists. This is the "burst-set-available" flag, or "BSA" flag.
   *
   * @return True if any burst sets are defined
   */
  public boolean areBurstSetsAvailable()
  {
    return _burstSetsAvailable;
  }

  /**
   * Sets which report file is being used for this schedule.
   * 
   * @param cfi The report file, or null when scheduling a folder
   */
  private void setReportFile(CitationFileInterface cfi)
  {
    _reportFile = cfi;
  }
  
  /**
   * Gets the current locale of the session scope manager the bean is operatring within.
   * Used to get properly localized names of bean properties.
   */
  public Locale getLocale()
  {
    return _locale;
  }

  /**
   * Gets the current timezone of the session scope manager the bean is operating within.
   * Used to get properly timezonized values of datetime properties of this bean.
   */
  public TimeZone getTimeZone()
  {
    return _timezone;
  }

  /**
   * Sets the identifier of the "author" of the schedule.
   */
  public void setScheduleAuthor(String id)
  {
    scheduleAuthor = id;
  }
  
  /**
   * Retrieves the identifier of the "author" of the schedule
   */
  public String getScheduleAuthor()
  {
    return scheduleAuthor;
  }

  /**
   * Obtains the simple name of a report that is being distributed.
   */
  public String getReportName()
  {
    return _reportName;
  }

  //*******************************************************************************
  /**
   * Sets the Interval of the schedule to be created.  This will be a
   * one-time schedule, daily, weekly, monthly, or yearly.
   * 
   * @param interval A string representing the schedule intervals: 2 = One-time 3 =
   *         Daily 4 = Weekly 5 = Monthly 6 = Yearly
   */
  public void setInterval(String interval)
  {
    _interval = interval;
  }
  
  /**
   * Retrieves the Interval of the schedule to be created.  This will be a
   * one-time schedule, daily, weekly, monthly, or yearly.
   * 
   * @return A string representing the schedule intervals: 2 = One-time 3 =
   *         Daily 4 = Weekly 5 = Monthly 6 = Yearly
   */
  public String getInterval()
  {
    return _interval;
  }

  /**
   * The hour of the schedule's execution time.
   * 
   * @param hour
   *          A string representing the hour of the execution time
   */
  public void setHour(String hour)
  {
    _hour = hour;
  }

  /**
   * The hour of the schedule's execution time.
   * 
   * @return A string representing the hour of the execution time
   */
  public String getHour()
  {

    // Reading the hour also updates the single or multiple choice, because a comma means several
    // hours.
    if (_hour.indexOf(",") != -1)
      setMultipleTimes(MULTIPLE_TIMES);
    else
      setMultipleTimes(SINGLE_TIME);
    
    return _hour;
  }
  
  //*******************************************************************************
  public void setSingleHour(String singleHour)
  {
    // The raw value replaces the hour. Only the first entry of a comma list is kept as the single
    // hour, so "8,12" gives "8".
    _hour = singleHour;
    if (_hour.indexOf(",") != -1)
      _singleHour = Strings.split(singleHour, null, ",", null)[0];
    else
      _singleHour = singleHour;
  }
    
  public String getSingleHour()
  {
    // Recomputed from the hour on every read, so it always follows the latest hour string.
    if (_hour.indexOf(",") != -1)
      _singleHour = Strings.split(_hour, null, ",", null)[0];
    else
      _singleHour = _hour;
    
    return _singleHour;
  }

  /**
   * The minute of the schedule's execution time.
   * 
   * @param minute
   *          A string representing the minute of the execution time
   */
  public void setMinute(String minute)
  {
    _minute = minute;
  }

  /**
   * The minute of the schedule's execution time.
   * 
   * @return A string representing the minute of the execution time
   */
  public String getMinute()
  {
    return _minute;
  }
  //*******************************************************************************
  public void setMultipleTimes(String multipleTimes)
  {
    _multipleTimes = multipleTimes;
  }
  
  public String getMultipleTimes()
  {
    return _multipleTimes;
  }
  //*******************************************************************************

  /**
   * Sets the start date of the schedule
   * 
   * @param date
   *          A Date object with the start date of the schedule
   */
  public void setStartDate(Date date)
  {
    _startDate = date;
  }

  /**
   * Retrieves the start date of the schedule
   * 
   * @return A Date object with the start date of the schedule
   */
  public Date getStartDate()
  {
    return _startDate;
  }

  /**
   * Sets the end date of the schedule
   * 
   * @param date
   *          A Date object with the end date of the schedule
   */
  public void setEndDate(Date date)
  {
    _endDate = date;
  }

  /**
   * Retrieves the end date of the schedule
   * 
   * @return A Date object with the end date of the schedule
   */
  public Date getEndDate()
  {
    return _endDate;
  }

  /**
   * Whether or not to specify an end date for the schedule
   * 
   * @param spec
   *          false if the end date is not needed. true otherwise
   */
  public void setEndDateSpecified(boolean spec)
  {
    _endDateSpecified = spec;
  }

  /**
   * Whether or not to specify an end date for the schedule
   * 
   * @return false if the end date is not needed. true otherwise
   */
  public boolean getEndDateSpecified()
  {
    return _endDateSpecified;
  }

  /**
   * A String representing whether or not to specify an end date for the
   * schedule.
   * 
   * @param spec
   *          "1" if the end date is specified. "2" otherwise
   */
  public void setEndDateSetting(String spec)
  {
    _endDateSetting   = spec;
    // Keeps the boolean flag in step with the string, and any value but "1" means no end date.
    _endDateSpecified = _endDateSetting.equals(END_DATE_SPECIFIED);
  }

  /**
   * A String representing whether or not to specify an end date for the
   * schedule.
   * 
   * @return "1" if the end date is specified. "2" otherwise
   */
  public String getEndDateSetting()
  {
    return _endDateSetting;
  }

  /**
   * The number of days between each run
   * 
   * @param interval
   *          The number of days between each run
   */
  public void setDailyInterval(String interval)
  {
    // The value is parsed at once, so an empty or non-numeric value throws NumberFormatException.
    // The other numeric setters behave the same way.
    _dailyInterval = Integer.parseInt(interval);
  }

  /**
   * The number of days between each run
   * 
   * @return The number of days between each run
   */
  public String getDailyInterval()
  {
    return Integer.toString(_dailyInterval);
  }

  /**
   * Set whether or not the schedule will run every weekday
   * 
   * @param specified
   *          "1" if the schedule should run every weekday, "2" otherwise
   */
  public void setWeekdaysSpecified(String specified)
  {
    _weekdaysSpecified = specified;
  }

  /**
   * Gets whether or not the schedule will run every weekday
   * 
   * @return "1" if the schedule should run every weekday, "2" otherwise
   */
  public String getWeekdaysSpecified()
  {
    return _weekdaysSpecified;
  }

  /**
   * The number of weeks between each run
   * 
   * @param interval
   *          The number of weeks between each run
   */
  public void setWeeklyInterval(String interval)
  {
    _weeklyInterval = Integer.parseInt(interval);
  }

  /**
   * The number of weeks between each run
   * 
   * @return The number of weeks between each run
   */
  public String getWeeklyInterval()
  {
    return Integer.toString(_weeklyInterval);
  }

  /**
   * Set whether or not the schedule will run on every Sunday
   * 
   * @param selected
   *          true if the schedule should run every Sunday false otherwise
   */
  public void setSunday(boolean selected)
  {
    _sunday = selected;
  }

  /**
   * Gets whether or not the schedule will run on every Sunday
   * 
   * @return true if the schedule should run every Sunday false otherwise
   */
  public boolean getSunday()
  {
    return _sunday;
  }

  /**
   * Set whether or not the schedule will run on every Monday
   * 
   * @param selected
   *          true if the schedule should run every Monday false otherwise
   */
  public void setMonday(boolean selected)
  {
    _monday = selected;
  }

  /**
   * Gets whether or not the schedule will run on every Monday
   * 
   * @return true if the schedule should run every Monday false otherwise
   */
  public boolean getMonday()
  {
    return _monday;
  }

  /**
   * Set whether or not the schedule will run on every Tuesday
   * 
   * @param selected
   *          true if the schedule should run every Tuesday false otherwise
   */
  public void setTuesday(boolean selected)
  {
    _tuesday = selected;
  }

  /**
   * Gets whether or not the schedule will run on every Tuesday
   * 
   * @return true if the schedule should run every Tuesday false otherwise
   */
  public boolean getTuesday()
  {
    return _tuesday;
  }

  /**
   * Set whether or not the schedule will run on every Wednesday
   * 
   * @param selected
   *          true if the schedule should run every Wednesday false otherwise
   */
  public void setWednesday(boolean selected)
  {
    _wednesday = selected;
  }

  /**
   * Gets whether or not the schedule will run on every Wednesday
   * 
   * @return true if the schedule should run every Wednesday false otherwise
   */
  public boolean getWednesday()
  {
    return _wednesday;
  }

  /**
   * Set whether or not the schedule will run on every Thursday
   * 
   * @param selected
   *          true if the schedule should run every Thursday false otherwise
   */
  public void setThursday(boolean selected)
  {
    _thursday = selected;
  }

  /**
   * Gets whether or not the schedule will run on every Thursday
   * 
   * @return true if the schedule should run every Thursday false otherwise
   */
  public boolean getThursday()
  {
    return _thursday;
  }

  /**
   * Set whether or not the schedule will run on every Friday
   * 
   * @param selected
   *          true if the schedule should run every Friday false otherwise
   */
  public void setFriday(boolean selected)
  {
    _friday = selected;
  }

  /**
   * Gets whether or not the schedule will run on every Friday
   * 
   * @return true if the schedule should run every Friday false otherwise
   */
  public boolean getFriday()
  {
    return _friday;
  }

  /**
   * Set whether or not the schedule will run on every Saturday
   * 
   * @param selected
   *          true if the schedule should run every Saturday false otherwise
   */
  public void setSaturday(boolean selected)
  {
    _saturday = selected;
  }

  /**
   * Gets whether or not the schedule will run on every Saturday
   * 
   * @return true if the schedule should run every Saturday false otherwise
   */
  public boolean getSaturday()
  {
    return _saturday;
  }
  //*******************************************************************************
  //*******************************************************************************
  /**
   * The number of months between each run
   * 
   * @param interval
   *          The number of months between each run
   */
  public void setMonthlyInterval(String interval)
  {
    _monthlyInterval = Integer.parseInt(interval);
  }

  /**
   * The number of months between each run
   * 
   * @return The number of months between each run
   */
  public String getMonthlyInterval()
  {
    return Integer.toString(_monthlyInterval);
  }
  
  /**
   * The day of the month to be specified for a runtime.
   * 
   * @param interval
   *          The day of the month
   */
  public void setDayOfMonthlyInterval(String interval)
  {
    _dayOfMonthlyInterval = Integer.parseInt(interval);
  }

  /**
   * The day of the month to be specified a runtime.
   * 
   * @return The day of the month
   */
  public String getDayOfMonthlyInterval()
  {
    return Integer.toString(_dayOfMonthlyInterval);
  }

  /**
   * The week of the month to be specified for a runtime based on day. An
   * example: "This schedule runs on the 3rd Wednesday of every month."
   * 
   * @param interval
   *          The week of the month this run should occur
   */
  public void setWeekOfMonthlyInterval(String interval)
  {
    _weekOfMonthlyInterval = Integer.parseInt(interval);
  }

  /**
   * The week of the month to be specified for a runtime based on day. An
   * example: "This schedule runs on the 3rd Wednesday of every month."
   * 
   * @return The week of the month this run should occur
   */
  public String getWeekOfMonthlyInterval()
  {
    return Integer.toString(_weekOfMonthlyInterval);
  }

  /**
   * The weekday of the month to be specified for a runtime based on day. An
   * example: "This schedule runs on the 3rd Wednesday of every month." In this
   * case, you would set the weekday interval to Wednesday.
   * 
   * @param interval
   *          The weekday of the month this run should occur
   */
  public void setWeekdayOfMonthlyInterval(String interval)
  {
    _weekdayOfMonthlyInterval = Integer.parseInt(interval);
  }

  /**
   * The weekday of the month to be specified for a runtime based on day. An
   * example: "This schedule runs on the 3rd Wednesday of every month." In this
   * case, you would set the weekday interval to Wednesday.
   * 
   * @return The weekday of the month this run should occur
   */
  public String getWeekdayOfMonthlyInterval()
  {
    return Integer.toString(_weekdayOfMonthlyInterval);
  }

  /**
   * The type of monthly interval that's been specified
   * 
   * @param option
   *          A string representing how the monthly schedule is specified. 1,
   *          the default, is that the monthly schedule is run on the same
   *          numeric day of each interval. 2 is that the monthly schedule has
   *          been specified to run on the same day of the week of each interval
   */
  public void setMonthlyIntervalSpecified(String option)
  {
    _monthlyIntervalSpecified = option;
  }

  /**
   * The type of monthly interval that's been specified
   * 
   * @return A string representing how the monthly schedule is specified. 1
   *         means that the monthly schedule is run on the same numeric day of
   *         each interval. 2 means that the monthly schedule has been
   *         specified to run on the same day of the week of each interval
   */
  public String getMonthlyIntervalSpecified()
  {
    return _monthlyIntervalSpecified;
  }

  //*******************************************************************************
  /**
   * The number of years between each run
   * 
   * @param interval
   *          The number of years between each run
   */
  public void setYearlyInterval(String interval)
  {
    _yearlyInterval = Integer.parseInt(interval);
  }

  /**
   * The number of years between each run
   * 
   * @return The number of years between each run
   */
  public String getYearlyInterval()
  {
    return Integer.toString(_yearlyInterval);
  }

  /**
   * The day of the month, within the selected month, to be specified for a
   * yearly runtime.
   * 
   * @param interval
   *          The day of the month
   */
  public void setDayOfYearlyInterval(String interval)
  {
    _dayOfYearlyInterval = (Integer.parseInt(interval));
  }

  /**
   * The day of the month, within the selected month, to be specified for a
   * yearly runtime.
   * 
   * @return The day of the month
   */
  public String getDayOfYearlyInterval()
  {
    return Integer.toString(_dayOfYearlyInterval);
  }

  /**
   * The week of the year to be specified for a runtime based on day. An
   * example: "This schedule runs on the 3rd Wednesday of July in every year."
   * 
   * @param interval
   *          The week of the year this run should occur
   */
  public void setWeekOfYearlyInterval(String interval)
  {
    _weekOfYearlyInterval = Integer.parseInt(interval);
  }

  /**
   * The week of the year to be specified for a runtime based on day. An
   * example: "This schedule runs on the 3rd Wednesday of July in every year."
   * 
   * @return The week of the year this run should occur
   */
  public String getWeekOfYearlyInterval()
  {
    return Integer.toString(_weekOfYearlyInterval);
  }

  /**
   * The weekday of the year to be specified for a runtime based on day. An
   * example: "This schedule runs on the 3rd Wednesday of July in every year."
   * In this case, you would set the weekday interval to Wednesday.
   * 
   * @param interval
   *          The weekday of the year this run should occur
   */
  public void setWeekdayOfYearlyInterval(String interval)
  {
    _weekdayOfYearlyInterval = Integer.parseInt(interval);
  }

  /**
   * The weekday of the year to be specified for a runtime based on day. An
   * example: "This schedule runs on the 3rd Wednesday of July in every year."
   * In this case, you would set the weekday interval to Wednesday.
   * 
   * @return The weekday of the year this run should occur
   */
  public String getWeekdayOfYearlyInterval()
  {
    return Integer.toString(_weekdayOfYearlyInterval);
  }

  /**
   * The type of yearly interval that's been specified
   * 
   * @param option
   *          A string representing how the yearly schedule is specified. 1, the
   *          default, is that the yearly schedule is run on the same numeric
   *          day of each interval. 2 is that the yearly schedule has been
   *          specified to run on the same day of the week of each interval
   */
  public void setYearlyIntervalSpecified(String option)
  {
    _yearlyIntervalSpecified = option;
  }

  /**
   * The type of yearly interval that's been specified
   * 
   * @return A string representing how the yearly schedule is specified. 1 means
   *         that the yearly schedule is run on the same numeric day of each
   *         interval. 2 means that the yearly schedule has been specified to
   *         run on the same day of the week of each interval
   */
  public String getYearlyIntervalSpecified()
  {
    return _yearlyIntervalSpecified;
  }

  //*******************************************************************************
  /**
   * When you specify the month of the year you wish to run this yearly
   * schedule, use a zero-relative system. In other words, January = 0,
   * February = 1, and so on.
   * 
   * @param interval
   *          The calendar month of each year for the schedule to run -
   *          0-relative.
   */
  public void setMonthOfYearlyInterval(String interval)
  {
    // Zero-based, so January is 0; createRecurrence adds 1 before building the recurrence.
    _monthOfYearlyInterval = (Integer.parseInt(interval));
  }

  /**
   * When you specify the month of the year you wish to run this yearly
   * schedule, use a zero-relative system. In other words, January = 0,
   * February = 1, and so on.
   * 
   * @return The calendar month of each year for the schedule to run -
   *         0-relative.
   */
  public String getMonthOfYearlyInterval()
  {
    return Integer.toString(_monthOfYearlyInterval);
  }

  /**
   * Sets the recurrence data. Parses the recurrence parameter and sets the
   * corresponding member properties needed by the rest of this class in the
   * context of the scheduled report being worked with
   * 
   * @param recurrence
   *          The input recurrence data
   */
  public void setRecurrence(IRecurrenceInfo recurrence)
  {
    _recurrence = recurrence;
    // Setting a recurrence also rewrites the interval, the dates and the day fields from it. A
    // null recurrence sets INTERVAL_NOW.
    parseRecurrence(_recurrence);
  }

  /**
   * Returns the recurrence data last set on this bean
   * 
   * @return Recurrence data object
   */
  public IRecurrenceInfo getRecurrence()
  {
    return _recurrence;
  }

  /**
   * Gets the date part of the execution time, using the users timezone and
   * locale setting, in current context as string
   * 
   * @return Execution data java.lang.String
   */
  public String getExecutionDate()
  {
    // Empty when no recurrence has been set.
    return (_recurrence == null ? "" : _recurrence.toString(getLocale()));
  }

  /**
   * Gets the time part of the execution time, using the users timezone and
   * locale setting, in current context as string
   * 
   * @return Execution time java.lang.String
   */
  public String getExecutionTime()
  {
    String time = "";
    if (_recurrence == null)
      return time;

    // Process the time here and add it to the time buffer
    List hourStrings = new ArrayList();
    List minuteIndexes = new ArrayList();
    // Splits the hour and minute strings into hour values and minute values. Every hour is shown
    // with the first minute only, so hours "8,17" with minute "30" are listed as two short-format
    // times, 8:30 and 17:30.
    ScheduleUtils.processTimes(getHour(), getMinute(), hourStrings, minuteIndexes);

    // Use the same minute for each hour when we're creating a schedule
    Calendar cal = Calendar.getInstance(getLocale());
    TimeZone timeZone = getTimeZone();

    DateFormat timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT, getLocale());
    Date date = null;
    int minute = ((Integer) minuteIndexes.get(0)).intValue();
    for (int i = 0; i < hourStrings.size(); i++)
    {
      cal.set(Calendar.HOUR_OF_DAY, ((Integer) hourStrings.get(i)).intValue());
      cal.set(Calendar.MINUTE, minute);

      // Explicitly set the calendar time zone to be the user-preferred time zone,
      // to account for moments when the environment default time zone is unequal
      // to the user-preferred time zone.
      cal.setTimeZone(timeZone);
      
      date = cal.getTime();
      
      timeFormat.setTimeZone(timeZone);      
      if (i != 0) time += ", ";
      time += timeFormat.format(date);
    }
    // The zone name is appended once after all the times and is based on the last date formatted.
    // It is left out when the showTimeZoneInSummary property is false or when no time was
    // formatted.
    if(date != null && SHOW_TIMEZONE_IN_SUMMARY)
    {
      TimeZoneHelper tzh = new TimeZoneHelper(getLocale(), date);
      String tzs = tzh.toShortName(timeZone);
      time += " " + tzs;
    }
    return time;
  }
  //*******************************************************************************

  /**
   * Determines whether or not to show the JSP fragment panel for archive
   * options
   * 
   * @return true if this is a user run of an individual and archiving is 
   * enabled and false otherwise.
   */
  public boolean showArchiveInfo()
  {
    // The archive panel needs the global archive capability, a regular run and a single report, so
    // folders never show it.
    boolean useArchive = false;
    
    // Check global capabilties first
    useArchive = _sessionScopeManager.getCapabilities().isArchiveSaveAllowed();
    
    if(useArchive)
      useArchive = getRunType().equals(RUN_REGULAR);

    if(useArchive)
      useArchive = !isFolder();
    
    return useArchive;
  }
  
  /**
   * Determines whether the job is allowed to be saved in the archive
   * 
   * @return true if this job is allowed to be saved in the archive, false
   *         otherwise. Returns Archive Allowed flag which determines if archive
   *         is active for a specific report (This, however, only applies to run type = RUN_REGULAR).
   *         Note that this flag, combined withthe global archive capabilities flag, is ignored
   *         if this is a folder distribution.
   */
  public boolean isArchiveAllowed()
  {
    return _archiveAllowed;
  }

  /**
   * Sets whether the job is allowed to be saved in the archive
   * 
   * @param allowed
   *          If you choose not to show the archive panel, keep this turned off,
   *          If you want to show the archive panel, this must be set to true
   */
  public void setArchiveAllowed(boolean allowed)
  {
    _archiveAllowed = allowed;
  }

  /**
   * Returns the string that lets you know how many reports to keep in the
   * archive
   * 
   * @return A string that determines how many reports are saved in the archive.
   */
  public String getArchiveMaximum()
  {
    return _archiveMaximum;
  }

  /**
   * Sets the number of reports that you want to keep in the archive for this
   * job
   * 
   * @param maximum
   *          The number of reports to keep, as a string
   */
  public void setArchiveMaximum(String maximum)
  {
    _archiveMaximum = maximum;
  }

  /**
   * Returns the absolute limit of reports to keep in the archive for any job.
   * 
   * @return The maximum number of reports to keep in the archive.
   */
  public int getArchivedAbsoluteMaximum()
  {
    return _archivedAbsoluteMaximum;
  }

  /**
   * Sets the absolute limit of reports to keep in the archive for any job.
   * 
   * @param maximum
   *          The absolute limit
   */
  public void setArchivedAbsoluteMaximum(int maximum)
  {
    _archivedAbsoluteMaximum = maximum;
  }

  /**
   * Returns the default maximum number of reports to keep in the archive if
   * the user does not specify the parameter.
   * 
   * @return The integer value for the default number of reports to save in the
   *         archive.
   */
  public int getArchivedDefaultMaximum()
  {
    return _archivedDefaultMaximum;
  }

  /**
   * Sets the default maximum archived entries to be kept for each scheduled
   * report.
   * 
   * @param maximum
   */
  public void setArchivedDefaultMaximum(int maximum)
  {
    _archivedDefaultMaximum = maximum;
  }

  //*******************************************************************************

  /**
   * Sets whether to publish the user report to the portal
   * 
   * @param publish
   *          true if the report should be published to the portal false
   *          otherwise.
   */
  public void setPublishToPortal(boolean publish)
  {
    _publishToPortal = publish;
  }

  /**
   * Gets whether the user report should be published to the portal
   * 
   * @return true if the report should be published to the portal false
   *         otherwise.
   */
  public boolean getPublishToPortal()
  {
    return _publishToPortal;
  }

  /**
   * Sets the channel of the portal that should receive the published schedule
   * 
   * @param channel
   *          The channel of the portal that should receive the published
   *          schedule
   */
  public void setPortalChannel(String channel)
  {
    _portalChannel = channel;
  }

  /**
   * Gets the channel of the portal that should receive the published schedule
   * 
   * @return The channel of the portal that should receive the published
   *         schedule
   */
  public String getPortalChannel()
  {
    return _portalChannel;
  }

  /**
   * Sets the channel length expiration setting
   * 
   * @param expirationLength
   *          The number of days until the content expires
   */
  public void setExpirationLength(String expirationLength)
  {
    _expirationLength = expirationLength;
  }

  /**
   * Gets the channel length expiration setting
   * 
   * @return The number of days until the content expires
   */
  public String getExpirationLength()
  {
    return _expirationLength;
  }
  
  /**
   * Setter for the run type property.  This flag notes whether we are performing a normal run
   * of a user report or whether we are performing a burst distribution.
   * 
   * @param runType The type of report run; either RUN_REGULAR or RUN_DISTRIBUTION
   */
  public void setRunType(String runType)
  {
    _runType = runType;
  }
  
  /**
   * Getter for the run type property.
   * 
   * @return The type of report run; either RUN_REGULAR or RUN_DISTRIBUTION
   */
  public String getRunType()
  {
    return _runType;
  }
  
  /**
   * Setter for the _sectionList property.  This is a list of distinct report sections
   * in the report.
   *  
   * @param sections The list of sections
   */
  public void setSectionList(List sections)
  {
    _sectionList = sections;    
  }
  
  /**
   * Getter for the _sectionList property.  Note that this is
   * the list of SectionHints objects - not Section objects themselves!
   * 
   * @return The list of sections
   */
  public List getSectionList()
  {
    return _sectionList;    
  }
  
  /**
   * Setter for the _sectionIndex property
   * 
   * @param index Which section to use to perform distribution
   */
  public void setSectionIndex(int index)
  {
    _sectionIndex = index;   
  }
  
  /**
   * Getter for the _sectionIndex property
   * 
   * @return Which section to use to perform distribution
   */
  public int getSectionIndex()
  {
    return _sectionIndex;   
  }
  
  /**
   * The user's choice of whether or not to distribute repeatedly using
   * each section. Note that this works in conjunction with the setting
   * of the _sectionIndex property - default is 0.
   *  
   * @param index Whether to visit all sections in turn
   */
  public void setIncludeAllSections(boolean index)
  {
    _includeAllSections = index;   
  }
  
  /**
   * Gets the user's choice of whether or not to dsitribute repaetedly using
   * each section.
   *  
   * @return Whether to visit all sections in turn
   */
  public boolean getIncludeAllSections()
  {
    return _includeAllSections;   
  }
  

  /**
   * Returns the label of the indexed section.
   * 
   * @param index The section index
   * @return The section label
   */
  public String getSectionName(int index)
  { 
    // Entries are SectionHints, and an index outside the list throws IndexOutOfBoundsException.
    return ((SectionHints)_sectionList.get(index)).getLabel();
  }
  
  /**
   * Setter for the _groupBreakName property
   * 
   * @param name Which group to break on
   */
  public void setGroupBreakName(String name)
  {
    _groupBreakName = name;
  }

  /**
   * Getter for the _groupBreakName property
   * 
   * @return Which group to break on
   */
  public String getGroupBreakName()
  {
    return _groupBreakName;
  }
  
  /**
   * Setter for the _groupBreakLevel property
   * 
   * @param level Which level to break on
   */
  public void setGroupBreakLevel(int level)
  {
    _groupBreakLevel = level;
  }

  /**
   * Getter for the _groupBreakLevel property
   * 
   * @return Which level to break on
   */
  public int getGroupBreakLevel()
  {
    return _groupBreakLevel;
  }
  
  /**
   * Setter for the _recipientList property
   * 
   * @param recipients The name of the recipient list
   */
  public void setRecipientList(String recipients)
  {
    _recipientList = recipients;
  }
  
  /**
   * Getter for the _recipientList property
   * 
   * @return The name of the recipient list
   */
  public String getRecipientList()
  {
    return _recipientList;
  }

  /**
   * Returns the localized label describing the recipient list for the destination panel.
   */
  public String getRecipientListMessage()
  {
    String rlm = "";
    String rl = getRecipientList();
    // Shows the named list. With no name, a notice appears only when no burst sets are available;
    // otherwise the label is empty.
    if (rl.trim().length() > 0)
    {
      Object[] p = {rl};
      rlm = L10N.getL10N(getLocale()).processFormat("schedule.wizard.destination.recipientListLabel.fmt.txt", p);
    }
    else if (!areBurstSetsAvailable()) 
      rlm = L10N.getL10N(getLocale()).getString("schedule.wizard.destination.noRecipientLists.txt");
    return rlm;
  }
  
  /**
   * Sets the collection of column names being used in this distribution.
   * 
   * @param names The set of names
   */
  public void setSelectedColumnNames(String[] names)
  {
    _selectedColumnNames = names;
  }

  /**
   * Gets the collection of column names being used in this distribution.
   * 
   * @return The set of names
   */
  public String[] getSelectedColumnNames()
  {
    return _selectedColumnNames;
  }
    
  /**
   * Gets the indexed column name
   * 
   * @return The column name
   */
  public String getSelectedColumnName(int index)
  {
    // The index must lie within the array set by setSelectedColumnNames.
    return _selectedColumnNames[index];
  }

  /**
   * Sets the indexed column name
   * 
   * @param name The column name
   */
  public void setSelectedColumnName(int index, String name)
  {
    _selectedColumnNames[index] = name;
  }

  /**
   * Sets the output format for the distribution.
   * 
   * @param type The bean internal format indicator.
   */
  public void setOutputType(String type)
  {
    _outputType = type;
  }
  
  /**
   * Returns the output format for the distribution.
   * 
   * @return The bean internal format indicator.
   */
  public String getOutputType()
  {
    return _outputType;
  }
  
  /**
   * Sets the subject line for the distribution. May contain parameters (using {1}, {2}, ... {n} notation)
   * that map to group (or group/value) names for target prompted values.
   * 
   * @param text Template for the subject line
   */
  public void setSubjectLineText(String text)
  {
    _subjectLineText = text;
  }
  
  /**
   * Returns the sujbect line for the distribution. May contain parameters (using {1}, {2}, ... {n} notation)
   * that map to group (or group/value) names for target prompted values.
   * 
   * @return The message template being used for the distribution
   */
  public String getSubjectLineText()
  {
    return _subjectLineText;
  }
  
  /**
   * Sets the from address for the distribution. 
   * 
   * @param text The from address
   */
  public void setFromAddress(String text)
  {
    _fromAddress = text;
  }
  
  /**
   * Returns the from address for the distribution. 
   * 
   * @return The from address
   */
  public String getFromAddress()
  {
    return _fromAddress;
  }

  /**
   * Sets the from displayName for the distribution. 
   * 
   * @param name The from display name
   */
  public void setFromDisplayName(String name)
  {
    _fromDisplayName = name;
  }
  
  /**
   * Returns the from display name for the distribution. 
   * 
   * @return The from display name
   */
  public String getFromDisplayName()
  {
    return _fromDisplayName;
  }

  /**
   * Sets the body text for the distribution. May contain parameters (using {1}, {2}, ... {n} notation)
   * that map to group (or group/value) names for target prompted values.
   * 
   * @param message The message
   */
  public void setBurstMessage(String message)
  {
    _burstMessage = message;
  }
  
  /**
   * Gets the body text for the distribution. May contain parameters (using {1}, {2}, ... {n} notation)
   * that map to group (or group/value) names for target prompted values.
   * 
   * @return The message
   */
  public String getBurstMessage()
  {
    return _burstMessage;
  }

  /**
   * Returns a string identifying whether the current context is forced to the system time zone; such a string,
   * when one is indeed returned and not just an entity definition tag to represent an empty string, is
   * just informational for the user.
   * 
   * @return The default message string
   */
  public String getSystemTimeSpecialMessage()
  {
    // The notice, which carries the long time zone name, is produced only when the schedule
    // manager forces users to the system time zone.
    boolean notForcedToSystemTimeZone = (! getSessionScopeManager().getScheduleManager().forceUserToSystemTimeZone());
    String message = (notForcedToSystemTimeZone ? "&nbsp" : 
      L10N.getL10N(getLocale()).processFormat(
        "schedule.report.systemTimeNotice.fmt.txt", 
        (new TimeZoneHelper(getLocale(), new Date())).toLongName(getTimeZone())
      )
    );
    return message;
  }
  
  /**
   * Return a string describing what prompt values were set in this template - if any.
   * 
   * @return If any prompts exist, returns a semicolon separated list of promptLabel: promptValue
   *         assignments. Otherwise, returns an empty string.
   */
  public String getPromptInfo()
  {
    // Returns "Label: value; Label: value" for each prompt, in processor order. A value with no
    // display string shows as empty, and the result is empty without prompts.
    String spi = "";
    if (hasPrompts())
    {
      PromptProcessor pp = getPromptProcessor();
      if (pp != null)
      {
        Iterator pcmiter = pp.getPromptComponentModelIterator();
        StringBuffer info = new StringBuffer();
        WRSPromptComponentModelInterface wrspcmi;
        int i = 0;
        while (pcmiter.hasNext())
        {
          if (i > 0) info.append("; ");
          wrspcmi = (WRSPromptComponentModelInterface) pcmiter.next();
          PromptDefinitionInterface pd = wrspcmi.getPromptDefinition(); 
          info.append(pd.getPromptLabel(getLocale())).append(": ");
          Object pv = wrspcmi.getPromptValue();
          String spv = pd.getPromptDataType().getDisplayString(pv, getLocale());
          if (spv == null) spv = "";
          info.append(spv);
          i++;
        }
        spi = info.toString();        
      }
    }
    return spi;
  }
  
  /**
   * Setter for whether to send a note on the results of a normal distribution.
   * 
   * @param flag Setting for whether to send the note
   */
  public void setSendProductionDistribution(boolean flag)
  {
    _sendProductionDistribution = flag;
  }

  /**
   * Getter for whether to send a note on the results of a normal distribution.
   * 
   * @return Setting for whether to send the note
   */
  public boolean getSendProductionDistribution()
  {
    return _sendProductionDistribution;
  }

  /**
   * Setter for whether to run a test distribution yet on this burst template
   * 
   * @param flag Setting for whether to perform a test run of the distribution
   */
  public void setSendTestDistribution(boolean flag)
  {
    _sendTestDistribution = flag;
  }

  /**
   * Getter for whether to run a test distribution yet on this burst template
   * 
   * @return Setting for whether to perform a test run of the distribution
   */
  public boolean getSendTestDistribution()
  {
    return _sendTestDistribution;
  }
  
  /**
   * Setter for whether to present results from a test distribution to the user.
   * 
   * @param flag Setting for whether to present the test results
   */
  public void setViewTestDistribution(boolean flag)
  {
    _viewTestDistribution = flag;
  }

  /**
   * Getter for whether to present results from a test distribution to the user.
   * 
   * @return Setting for whether to present the test results
   */
  public boolean getViewTestDistribution()
  {
    return _viewTestDistribution;
  }

  /**
   * Resets the form bean based on which step the wizard is on. This is generally done to
   * clear out checkbox values that are only posted when checked.
   *
   * @param mapping The current struts action mapping.
   * 
   * @param request The http request object
   */
  @Override
  public void reset(ActionMapping mapping, HttpServletRequest request) 
  {
    // Struts calls reset before copying request parameters into the bean, and an unchecked box
    // sends no parameter. Each step therefore clears only the check boxes its own page posts, and
    // fields from other pages keep their values.
    if (getStep() == ScheduleWizardFormBean.STEP_CHOOSE_SCHEDULE_DISTRIBUTION)
    {
      // Turn the "see only own entries" flag off; the page posts it again when checked.
      setSeeOnlyOwnEntries(false);
    }
    
    if (getStep() == ScheduleWizardFormBean.STEP_EXECUTION_TIME)
    { 
      // The day, portal and archive check boxes are posted by the execution-time page, so they are
      // cleared only on that step.
      _saturday = false;
      _friday = false;
      _thursday = false;
      _wednesday = false;
      _tuesday = false;
      _monday = false;
      _sunday = false;
      _publishToPortal = false;
      _archiveAllowed = false;
    }
    
    if (getStep() == ScheduleWizardFormBean.STEP_PROMPTS)
    {
    }
    
    // Test flags are cleared on the summary page, so a test run is only started or viewed when
    // that request asks for it again.
    if (getStep() == ScheduleWizardFormBean.STEP_SUMMARY)
    { 
      // Ensure any test results are turned off
      _viewTestDistribution = false;
      _sendTestDistribution = false;
      // Turn off production send by default; the page posts it again when checked
      setSendProductionDistribution(false);
    }
  }
  
  /**
   * Sets all of the form population of the bean to the default schedule values
   */
  public void _populateFormDefaults()
  {
    // The interval always starts as one time.
    _interval = ScheduleWizardFormBean.INTERVAL_ONE_TIME;

    // Determine the next nearest 5 minute interval and set this as the
    // default.
    Calendar cal = Calendar.getInstance(_timezone, _locale);

    int minute = cal.get(Calendar.MINUTE);
    minute = nextNearest(minute, 5);
    // Adds the distance from the current minute to the next five-minute mark, plus five more, so
    // the default start is always in the future and falls on a five-minute mark. At 10:12 the mark
    // is 15, the offset is 15 + 5 - 12 = 8, and the start becomes 10:20. At 10:15 the offset is 5,
    // which again gives 10:20. Adding through the calendar lets the hour and the date roll over,
    // so 23:58 becomes 00:05 on the next day.
    minute += 5 - cal.get(Calendar.MINUTE);

    cal.add(Calendar.MINUTE, minute);

    // Now set all the values
    _hour = Integer.toString(cal.get(Calendar.HOUR_OF_DAY));
    _singleHour = _hour;
    _minute = Integer.toString(cal.get(Calendar.MINUTE));

    // Set the start and end dates to current date
    _endDate = cal.getTime();
    _startDate = _endDate;

    // Don't assume you want to specify the end date yet
    _endDateSetting   = ScheduleWizardFormBean.END_DATE_NOT_SPECIFIED;
    _endDateSpecified = false;

    _dailyInterval = 1;

    // Clear all the day properties; the current weekday is selected below.
    _saturday    = false;
    _friday      = false;
    _thursday    = false;
    _wednesday   = false;
    _tuesday     = false;
    _monday      = false;
    _sunday      = false;
    _weekdaysSpecified = ScheduleWizardFormBean.WEEKDAYS_NOT_SPECIFIED;
    _weeklyInterval = 1;

    _monthlyInterval = 1;

    // Set the day of the month, week of the month, and day of the week
    // based on the current date.
    _dayOfMonthlyInterval = cal.get(Calendar.DAY_OF_MONTH);
    _dayOfYearlyInterval  = cal.get(Calendar.DAY_OF_MONTH);

    // Calendar weeks 1 to 4 keep their number, week 5 maps to LAST_WEEK (6), and any other value
    // leaves both week fields unchanged.
    switch (cal.get(Calendar.WEEK_OF_MONTH))
    {
      case 1 :
        _weekOfYearlyInterval = FIRST_WEEK;
        _weekOfMonthlyInterval = FIRST_WEEK;
        break;

      case 2 :
        _weekOfYearlyInterval =SECOND_WEEK;
        _weekOfMonthlyInterval =SECOND_WEEK;
        break;

      case 3:
        _weekOfYearlyInterval = THIRD_WEEK;
        _weekOfMonthlyInterval = THIRD_WEEK;
        break;

      case 4 :
        _weekOfYearlyInterval = FOURTH_WEEK;
        _weekOfMonthlyInterval = FOURTH_WEEK;
        break;

      case 5 :
        _weekOfYearlyInterval = LAST_WEEK;
        _weekOfMonthlyInterval = LAST_WEEK;
        break;
    }

    // Calendar weekdays run from Sunday = 1 to Saturday = 7
    _weekdayOfMonthlyInterval = cal.get(Calendar.DAY_OF_WEEK);
    _weekdayOfYearlyInterval  = cal.get(Calendar.DAY_OF_WEEK);

    // Only today's weekday is preselected for weekly schedules, after all days were cleared above.
    switch (_weekdayOfMonthlyInterval)
    {
      case Calendar.SUNDAY :
        setSunday(true);
        break;

      case Calendar.MONDAY :
        setMonday(true);
        break;

      case Calendar.TUESDAY :
        setTuesday(true);
        break;

      case Calendar.WEDNESDAY :
        setWednesday(true);
        break;

      case Calendar.THURSDAY :
        setThursday(true);
        break;

      case Calendar.FRIDAY :
        setFriday(true);
        break;

      case Calendar.SATURDAY :
        setSaturday(true);
        break;

    }

    // We have options for yearly schedules that are similar to those for
    // monthly ones.
    // First, the default is always for specific days

    _yearlyIntervalSpecified =  ScheduleWizardFormBean.DAY_SPECIFIED;
    _monthlyIntervalSpecified = ScheduleWizardFormBean.DAY_SPECIFIED;

    // Calendar.MONTH is already zero-based, which matches the zero-based _monthOfYearlyInterval.
    _yearlyInterval = 1;

    // Need to start at 0 - JAnuary
    _monthOfYearlyInterval = cal.get(Calendar.MONTH);
    
    // We need to get the expiration length default from the user preferences
    _expirationLength = Integer.toString(_sessionScopeManager.getUserPreferences().getChannelContentAgeDays());

    // Nothing selected to start with
    _promptSetName = "";
    
    // Burst fields are reset here too, so any stored burst data must be read after this method has
    // run.
    _burstSet = null;
    _burstDefinition = null;
    _recipientList = "";
    _burstSetsAvailable = false;
    _outputType = ScheduleWizardFormBean.FORMAT_PDF;
    _groupBreakLevel = -1;
    _groupBreakName = "";
    _sectionIndex = 0;
    
    // Setup user default subject line text
    _subjectLineText = L10N.getL10N(_locale).getString("schedule.wizard.destination.defaultSubjectText.txt");
   
    // Capture default from values from the user preferences
    UserPreferences uprefs = _sessionScopeManager.getUserPreferences();
    _fromAddress = uprefs.getEmailAddress();
    _fromDisplayName = uprefs.getEmailDisplayName();
    
    // At any rate...an empty message
    setBurstMessage("");
    
    // Starts as an empty array rather than null, meaning no by-group columns are selected.
    _selectedColumnNames = new String[0];
    
    _sendProductionDistribution = true;
    _sendTestDistribution = false;
    _viewTestDistribution = false;
  }  

  /**
   * Creates the recurrence information object based on current form data values.
   * 
   * @return  The recurrence information object, as determined by what was being collected about this schedule
   */
  public IRecurrenceInfo createRecurrence()
  {
    // Builds the recurrence for the chosen interval. INTERVAL_NOW, or any interval not handled
    // below, yields null.
    Object recurrence = null;
    
    if (getInterval().equals(INTERVAL_ONE_TIME))
    {
      // A one-time run is a date list that holds only the start date, read in the user's
      // scheduling time zone.
      recurrence = new DateList();
      Calendar cal = Calendar.getInstance(getTimeZone(), getLocale());
      cal.setTime(getStartDate());
      ((DateList) recurrence).addDate(cal);
    }
    else if (getInterval().equals(INTERVAL_DAILY))
    {
      recurrence = new DailyRecurrence();
      DailyRecurrence r = (DailyRecurrence) recurrence;

      setStartAndEndDates(r);

      r.setSkipCount(Integer.parseInt(getDailyInterval()));

      // Running every weekday replaces the day interval by setting the skip count to 0.
      // parseRecurrence later shows such a schedule with an interval of 1.
      if (getWeekdaysSpecified().equals(WEEKDAYS_SPECIFIED))
      {
        r.setWeekDays(true);
        r.setSkipCount(0);
      }
    }
    else if (getInterval().equals(INTERVAL_WEEKLY))
    {
      recurrence = new WeeklyRecurrence();
      WeeklyRecurrence r = (WeeklyRecurrence) recurrence;

      setStartAndEndDates(r);

      r.setSkipCount(Integer.parseInt(getWeeklyInterval()));

      // Recurrence day bits: Monday = 1 ... Sunday = 64
      int dayCode = 0;

      // Monday and Friday give 1 | 16 = 17. parseRecurrence decodes the same bits, and no selected
      // day gives 0.
      if (getMonday())
        dayCode |= 1;
      if (getTuesday())
        dayCode |= 2;
      if (getWednesday())
        dayCode |= 4;
      if (getThursday())
        dayCode |= 8;
      if (getFriday())
        dayCode |= 16;
      if (getSaturday())
        dayCode |= 32;
      if (getSunday())
        dayCode |= 64;

      r.setDaysToRun(dayCode);
    }
    else if (getInterval().equals(INTERVAL_MONTHLY))
    {
      recurrence = new MonthlyRecurrence();
      MonthlyRecurrence r = (MonthlyRecurrence) recurrence;

      setStartAndEndDates(r);

      r.setSkipCount(Integer.parseInt(getMonthlyInterval()));

      if (getMonthlyIntervalSpecified().equals(ScheduleWizardFormBean.DAY_SPECIFIED))
      {
        // The "32" choice is stored as recurring day 128 in week 6 (LAST_WEEK). parseRecurrence
        // checks for day 128 first to restore it.
        if (getDayOfMonthlyInterval().equals(ScheduleWizardFormBean.LAST_DAY_OF_MONTH))
          r.setRecurringDay(128, 6);
        else
          r.setDayOfMonth(Integer.parseInt(getDayOfMonthlyInterval()));
      }
      else
      {
        // Converts the Calendar weekday to its recurrence bit: Wednesday (4) becomes 4 and Sunday
        // (1) becomes 64.
        int day = convertCalendarDayToRecurrenceDay(Integer.parseInt(getWeekdayOfMonthlyInterval()));

        r.setRecurringDay(day, Integer.parseInt(getWeekOfMonthlyInterval()));
      }
    }
    else if (getInterval().equals(INTERVAL_YEARLY))
    {
      recurrence = new YearlyRecurrence();
      YearlyRecurrence r = (YearlyRecurrence) recurrence;

      setStartAndEndDates(r);

      r.setSkipCount(Integer.parseInt(getYearlyInterval()));

      // The bean keeps months zero-based and the recurrence keeps them one-based, so July, held as
      // 6, is passed as 7. parseRecurrence subtracts the 1 again.
      if (getYearlyIntervalSpecified().equals(ScheduleWizardFormBean.DAY_SPECIFIED))
        r.setDate(Integer.parseInt(getMonthOfYearlyInterval()) + 1, Integer
                .parseInt(getDayOfYearlyInterval()));
      else
      {
        int day = convertCalendarDayToRecurrenceDay(Integer.parseInt(getWeekdayOfYearlyInterval()));

        r.setFloatingDay(Integer.parseInt(getMonthOfYearlyInterval()) + 1, day, Integer
                .parseInt(getWeekOfYearlyInterval()));
      }
    }
    return (IRecurrenceInfo) recurrence;
  }
  //*******************************************************************************
  /**
   * Grab the start and end date from the current schedule and use them to set
   * the start and end dates on the recurrence object.
   * 
   * @param recurrence
   *          The recurrence object you want to fill with dates.
   */
  private void setStartAndEndDates(AbstractRecurrence recurrence)
  {
    Calendar cal = Calendar.getInstance(getTimeZone(), getLocale());
    cal.setTime(getStartDate());
    recurrence.setStartDate(cal);

    // Without an end date, the recurrence end is cleared explicitly, so any end date still held by
    // the form is ignored.
    if (getEndDateSpecified())
    {
      Calendar calEnd = Calendar.getInstance(getTimeZone(), getLocale());
      calEnd.setTime(getEndDate());

      recurrence.setEndDate(calEnd);
    }
    else
      recurrence.setEndDate(null);
  }

  //*******************************************************************************
  /**
   * Converts a Calendar day (Sunday = 1) to a recurrence day (Sunday = 64).
   * 
   * @param day
   *          The calendar day you want converted
   * @return The day expressed in recurrence setting.
   */
  private int convertCalendarDayToRecurrenceDay(int day)
  {
    // Any value outside Calendar.SUNDAY to Calendar.SATURDAY yields 0.
    int recDay = 0;

    switch (day)
    {
      case Calendar.SUNDAY :
        recDay = 64;
        break;

      case Calendar.MONDAY :
        recDay = 1;
        break;

      case Calendar.TUESDAY :
        recDay = 2;
        break;

      case Calendar.WEDNESDAY :
        recDay = 4;
        break;

      case Calendar.THURSDAY :
        recDay = 8;
        break;

      case Calendar.FRIDAY :
        recDay = 16;
        break;

      case Calendar.SATURDAY :
        recDay = 32;
        break;
    }
    return recDay;
  }

  //*******************************************************************************
  /**
   * This method takes the recurrence as input, parses it, and sets the
   * corresponding member properties needed by the rest of this class in the
   * context of the scheduled report being worked with
   * 
   * @param recurrence
   *          The input recurrence data
   */
  private void parseRecurrence(IRecurrenceInfo recurrence)
  {
    // A missing recurrence means the schedule runs now, and no other field is touched.
    if (recurrence == null)
    {
      setInterval(INTERVAL_NOW);
      return;
    }

    if (recurrence instanceof DateList)
    {
      setInterval(INTERVAL_ONE_TIME);

      DateList dl = (DateList) recurrence;

      List list = dl.getDatesToRun();

      // An empty date list leaves the start date unchanged.
      if (list.size() > 0)
      {

        Calendar oneTime = (Calendar) list.get(0);

        Date date = oneTime.getTime();

        setStartDate(date);
      }
    }
    else
    {
      AbstractRecurrence recInfo = (AbstractRecurrence) recurrence;

      Calendar start = recInfo.getStartDate();
      Calendar end = recInfo.getEndDate();

      setStartDate(start.getTime());
      // setEndDateSetting also updates the boolean end-date flag, so the two stay consistent.
      if (end != null)
      {
        setEndDate(end.getTime());
        setEndDateSetting(ScheduleWizardFormBean.END_DATE_SPECIFIED);
      }
      else
        setEndDateSetting(ScheduleWizardFormBean.END_DATE_NOT_SPECIFIED);

      int skipCount = recInfo.getSkipCount();

      if (recurrence instanceof DailyRecurrence)
      {
        DailyRecurrence dr = (DailyRecurrence) recurrence;
        setInterval(INTERVAL_DAILY);

        setDailyInterval(Integer.toString(skipCount));

        if (dr.isWeekDays())
        {
          setWeekdaysSpecified(ScheduleWizardFormBean.WEEKDAYS_SPECIFIED);

          // A weekday schedule was stored with skip count 0, so the form shows an interval of 1
          // instead.
          setDailyInterval("1");
        }
      }
      else if (recurrence instanceof WeeklyRecurrence)
      {
        WeeklyRecurrence wr = (WeeklyRecurrence) recurrence;

        setInterval(INTERVAL_WEEKLY);

        setWeeklyInterval(Integer.toString(skipCount));
        int daysToRun = wr.getDaysToRun();

        setMonday((daysToRun & 1) != 0);
        setTuesday((daysToRun & 2) != 0);
        setWednesday((daysToRun & 4) != 0);
        setThursday((daysToRun & 8) != 0);
        setFriday((daysToRun & 16) != 0);
        setSaturday((daysToRun & 32) != 0);
        setSunday((daysToRun & 64) != 0);

      }
      else if (recurrence instanceof MonthlyRecurrence)
      {
        MonthlyRecurrence mr = (MonthlyRecurrence) recurrence;

        setInterval(INTERVAL_MONTHLY);

        setMonthlyInterval(Integer.toString(skipCount));

        // Day 128 marks the last day of the month. It must be checked before the week test,
        // because such a recurrence also carries week 6.
        if (mr.getDayOfWeek() == 128)
        {
          setMonthlyIntervalSpecified(ScheduleWizardFormBean.DAY_SPECIFIED);
          setDayOfMonthlyInterval(LAST_DAY_OF_MONTH);

        }
        else if (mr.getWhichWeek() == -1)
        {
          // Week -1 means a fixed day of the month rather than an nth weekday.
          setMonthlyIntervalSpecified(ScheduleWizardFormBean.DAY_SPECIFIED);
          setDayOfMonthlyInterval(Integer.toString(mr.getDayOfMonth()));
        }
        else
        {
          // This is a recurring day
          setMonthlyIntervalSpecified(ScheduleWizardFormBean.DAY_OF_WEEK_SPECIFIED);

          setWeekdayOfMonthlyInterval(Integer.toString(convertRecurrenceDayToCalendarDay(mr
                  .getDayOfWeek())));
          setWeekOfMonthlyInterval(Integer.toString(mr.getWhichWeek()));
        }
      }
      else if (recurrence instanceof YearlyRecurrence)
      {
        YearlyRecurrence yr = (YearlyRecurrence) recurrence;
        setInterval(INTERVAL_YEARLY);
        setYearlyInterval(Integer.toString(skipCount));

        setMonthOfYearlyInterval(Integer.toString(yr.getMonth() - 1));

        // As for monthly schedules, week -1 means a fixed day within the month rather than an nth
        // weekday.
        if (yr.getWhichWeek() == -1)
        {
          setYearlyIntervalSpecified(ScheduleWizardFormBean.DAY_SPECIFIED);

          setDayOfYearlyInterval(Integer.toString(yr.getDay()));
        }
        else
        {
          setYearlyIntervalSpecified(ScheduleWizardFormBean.DAY_OF_WEEK_SPECIFIED);

          setWeekOfYearlyInterval(Integer.toString(yr.getWhichWeek()));

          setWeekdayOfYearlyInterval(Integer.toString(convertRecurrenceDayToCalendarDay(yr
                  .getDayOfWeek())));
        }
      }
    }
  }
  //*******************************************************************************

  /**
   * Converts a recurrence day (Sunday = 64) to a Calendar day (Sunday = 1).
   * 
   * @param day
   *          The recurrence day you want converted
   * @return The day expressed as a Calendar day.
   */
  private int convertRecurrenceDayToCalendarDay(int day)
  {
    // Only single-bit values map to a weekday. A combined value such as 3 (Monday and Tuesday), or
    // 128, yields 0.
    int calDay = 0;
    switch (day)
    {
      case 64 :
        calDay = Calendar.SUNDAY;
        break;

      case 1 :
        calDay = Calendar.MONDAY;
        break;

      case 2 :
        calDay = Calendar.TUESDAY;
        break;

      case 4 :
        calDay = Calendar.WEDNESDAY;
        break;

      case 8 :
        calDay = Calendar.THURSDAY;
        break;

      case 16 :
        calDay = Calendar.FRIDAY;
        break;

      case 32 :
        calDay = Calendar.SATURDAY;
        break;

    }
    return calDay;
  }
  //*******************************************************************************
  public void formatHoursAndMinutes()
  {
    // For multiple times, joins the checked hours into a comma list such as "8,12,17" and stores
    // it as the hour. The check box list must already be attached. With a single time, the hour is
    // left as posted.
    if(getMultipleTimes().equals(MULTIPLE_TIMES)) {
      ListModel selections = multipleHourCheckBoxList.getSelectedItems();
      String[] hours = new String[selections.getSize()];
      for(int index = 0; index < selections.getSize(); index ++) {
        hours[index] = (String) selections.getElementAt(index);
      }
      setHour(Strings.concatenate(hours, null, ",", null));
    }
  }
  //*******************************************************************************
  public void setHoursCheckBoxList(CheckBoxList cbl)
  {
    multipleHourCheckBoxList = cbl;
  }
  //*******************************************************************************
  public CheckBoxList getHoursCheckBoxList()
  {
    return multipleHourCheckBoxList;
  }
  //*******************************************************************************
  public void setMultipleHourCheckBoxList(String[] hoursCheckBoxList)
  {
    // Posted values are index strings. Because the model lists hours 0 to 23 in order, each index
    // is also the hour. A non-numeric entry throws NumberFormatException.
    int[] selectedIndexes = new int[hoursCheckBoxList.length];
    for (int i = 0; i < selectedIndexes.length; i++)
      selectedIndexes[i] = Integer.parseInt(hoursCheckBoxList[i]);

    try
    {
      multipleHourCheckBoxList.setSelectedIndexes(selectedIndexes);
    }
    catch (IOException ioe)
    {
      ioe.printStackTrace();
    }
  }
  //*******************************************************************************
  public String[] getMultipleHourCheckBoxList()
  {

    // Returns indexes as strings, which are also the hours, in the order the list reports them.
    int[] selectedHoursIndexes = multipleHourCheckBoxList.getSelectedIndexes();

    String[] selectedHours = new String[selectedHoursIndexes.length];

    for (int i = 0; i < selectedHours.length; i++)
      selectedHours[i] = Integer.toString(selectedHoursIndexes[i]);

    return selectedHours;
  }
  //*******************************************************************************
  /**
   * Creates the hour selection check box list, preselects the bean's hours and
   * attaches the list to the bean.
   * @param form 
   * @param sessionScopeManager
   */
  public static CheckBoxList createMultipleHourCheckBoxList(ScheduleWizardFormBean form, SessionScopeManager sessionScopeManager)
  {
    ComboBoxModel hoursModel = createMultipleHourSelectionModel();

    CheckBoxList hours = new CheckBoxList(hoursModel);
    hours.setId("multipleHourCheckBoxList");
    hours.setStyleClassPrefix("multipleHour_");
    hours.setLabelSelectionEnabled(true);
    hours.setImagesEnabled(false);
    hours.setMultipleSelections(true);
    hours.setSize(3);
    hours.setLocale(sessionScopeManager.getLocale());
    hours.setModel(hoursModel);

    ImmutableStyleInfo normal = new ImmutableStyleInfo("listBoxViewListText");
    ImmutableStyleInfo selected = new ImmutableStyleInfo("listBoxViewListSelectedText");

    Map sm = hours.getStyleMap();
    sm.put("LISTBOXVIEW_TEXT", normal);
    sm.put("LISTBOXVIEW_SELECTED", selected);

    List minutes = new ArrayList();
    ArrayList hoursIndexes = new ArrayList();
    // The hours parsed from the form's hour string serve directly as indexes into the 0 to 23
    // model.
    ScheduleUtils.processTimes(form.getHour(), form.getMinute(), hoursIndexes, minutes);
    
    int hoursIndexesSize = hoursIndexes.size();
    int[] selectedIndexes = new int[hoursIndexesSize];
    for (int i = 0; i < hoursIndexesSize; i++)
      selectedIndexes[i] = ((Integer) hoursIndexes.get(i)).intValue();
    
    // Failing to preselect the hours only logs a warning; the wizard can continue.
    try
    {
      hours.setSelectedIndexes(selectedIndexes);
    }
    catch (IOException e)
    {
      sessionScopeManager.getLog(form).log(Log.WARN, sessionScopeManager.getL10N().getString("edit.filters.cannotSetSelectedCustom.message.txt"));
    }

    // Attaching the list lets formatHoursAndMinutes and the hour-list accessors use it.
    form.setHoursCheckBoxList(hours);

    return hours;
  }
  //*******************************************************************************
  /**
   * Returns a ComboBoxModel with hours of the day from 0 to 23. 
   */
  static ComboBoxModel createMultipleHourSelectionModel()
  {
    DefaultComboBoxModel model = new DefaultComboBoxModel();

    JavaScriptNode node;

    // Text, value and position are all the hour, so an index, a value and an hour always coincide.
    for (int i = 0; i <= 23; i++)
    {
      node = new JavaScriptNode();
      node.setText(Integer.toString(i));
      node.setValue(Integer.toString(i));
      model.addElement(node);
    }

    return model;
  }
  
  //*******************************************************************************
  /**
   * Returns a string representation of the state of the object.
   * 
   * @return The content dump of this bean
   */
  @Override
  public String toString()
  {
    StringBuffer dump = new StringBuffer(100);
    dump.append("\n").append(this.getClass().getName()).append(" Content dump:");
    dump.append("\n--------------------------------------");
    dump.append("\n\treport name: ").append(getReportName());
    dump.append("\n\tinterval: ").append(getInterval());
    // getHour also updates the single or multiple choice, so building this dump changes that
    // field.
    dump.append("\n\thour: ").append(getHour());
    dump.append("\n\tminute: ").append(getMinute());
    // Start and end dates must both be set here.
    dump.append("\n\tstart date: ").append(getStartDate().toString());
    dump.append("\n\tend date specified: ").append(getEndDateSpecified());
    dump.append("\n\tend date: ").append(getEndDate().toString());
    dump.append("\n\tdaily interval: ").append(getDailyInterval());
    dump.append("\n\tweekly interval: ").append(getWeeklyInterval());
    dump.append("\n\tSunday selected: ").append(getSunday());
    dump.append("\n\tMonday selected: ").append(getMonday());
    dump.append("\n\tTuesday selected: ").append(getTuesday());
    dump.append("\n\tWednesday selected: ").append(getWednesday());
    dump.append("\n\tThursday selected: ").append(getThursday());
    dump.append("\n\tFriday selected: ").append(getFriday());
    dump.append("\n\tSaturday selected: ").append(getSaturday());
    dump.append("\n\tmonthly interval: ").append(getMonthlyInterval());
    dump.append("\n\tday of monthly interval: ").append(getDayOfMonthlyInterval());
    dump.append("\n\tweek of monthly interval: ").append(getWeekOfMonthlyInterval());
    dump.append("\n\tweekday of monthly interval: ").append(getWeekdayOfMonthlyInterval());
    dump.append("\n\tyearly interval: ").append(getYearlyInterval());
    dump.append("\n\tday of yearly interval: ").append(getDayOfYearlyInterval());
    dump.append("\n\tweek of yearly interval: ").append(getWeekOfYearlyInterval());
    dump.append("\n\tweekday of yearly interval: ").append(getWeekdayOfYearlyInterval());
    dump.append("\n\tmonth of yearly interval: ").append(getMonthOfYearlyInterval());
    dump.append("\n\tpublish to portal: ").append(getPublishToPortal());
    dump.append("\n\tportal channel: ").append(getPortalChannel());
    dump.append("\n\tis folder: ").append(isFolder());
    dump.append("\n\tis prompted report: ").append(hasPrompts());
    dump.append("\n\trun type: ").append(getRunType());
    if (!isFolder())
    {
      dump.append("\n\tsection index: ").append(getSectionIndex());
      // For reports, the section list must hold an entry at the section index.
      dump.append("\n\tsection name: ").append(getSectionName(getSectionIndex()));
      if (getGroupBreakLevel() == -1)
        dump.append("\n\tno group break level chosen");
      else
      {
        dump.append("\n\tgroup break name: ").append(getGroupBreakName());
        dump.append("\n\tgroup break level: ").append(getGroupBreakLevel());
      }
    }
    dump.append("\n\trecipient list: ").append(getRecipientList());
    dump.append("\n\toutput type: ").append(getOutputType());
    dump.append("\n\tsubject: ").append(getSubjectLineText());
    dump.append("\n\tfrom address: ").append(getFromAddress());
    dump.append("\n\tfrom display name: ").append(getFromDisplayName());
    dump.append("\n\tmessage: ").append(getBurstMessage());
    dump.append("\n\tsend production distribution: ").append(getSendProductionDistribution());
    dump.append("\n\tsend test distribution: ").append(getSendTestDistribution());
    dump.append("\n\tview test distribution: ").append(getViewTestDistribution());
    dump.append("\n--------------------------------------");
    return dump.toString();
  }
  //*******************************************************************************
  /**
   * Utility method to round a number up to the next multiple
   * 
   * @param input
   *          the number to analyze
   * @param nearest
   *          the multiple you want to round up to
   * @return the rounded number
   */
  private int nextNearest(int input, int nearest)
  {
    int output = input;
    // Rounds up only for a positive remainder. (12, 5) gives 15, (15, 5) stays 15, and (58, 5)
    // gives 60, which callers have to wrap.
    int remainder = (output % nearest);

    if (remainder > 0)
    {
      int temp = output - remainder;
      output = temp + nearest;
    }

    return output;
  }
  
  //*******************************************************************************
  //* Start Prompt Processor Routines
  //*******************************************************************************

  /**
   * Gets the PromptResponses object used to manage and cache the most recently provided set of
   * prompt responses, creating it on first request.
   */
  private PromptResponses _getPromptResponses()
  {
    if (_promptResponses == null)
      _promptResponses = new PromptResponses(_sessionScopeManager);
    return _promptResponses;
  }

  /**
   * Gets the Set Name for the Prompt Set being worked on currently.  
   */
  public String getPromptSetName()
  {
    return _promptSetName;
  }
  
  /**
   * Sets the Set Name for the Prompt Set being worked on currently.  This will normally be an
   * empty string.
   */
  public void setPromptSetName(String ps)
  {
    _promptSetName = ps;
  }

  //*******************************************************************************
      
  public boolean hasPrompts()
  {
    // False for folders and before initializeReport has created the processor.
    PromptProcessor pp = getPromptProcessor();
    if (pp == null)
      return false;
    
    return pp.hasDisplayablePrompt();
  }
  
  /**
   * Gets a reference to the current prompt processor. The prompt processor is set up by
   * <code>initializeReport</code>.
   *
   * @return Returns the _promptProcessor.
   */
  public PromptProcessor getPromptProcessor()
  {
    return _promptProcessor;
  }

  /**
   * Creates a new prompt processor for the report and fills it either from the selected
   * prompt set or from the default responses.
   */
  private void _resetPromptProcessor() throws PromptException, RendererException
  {
    // Folders have no report to prompt on, so no processor exists and hasPrompts returns false.
    if (isFolder())
    {
      _promptProcessor = null;
      return;
    }
    
    PromptProcessor processor = PromptProcessorFactory.newPromptProcessor(getSASReport(), _sessionScopeManager);
    
    PromptResponses pd = _getPromptResponses();
    String p_promptSetName = getPromptSetName(); 
    boolean endorseDefaultResponses = true;
    
    
    // A named prompt set is loaded from the repository. If it cannot be read, default responses
    // are used instead.
    if (CommonUtils.isNotEmpty(p_promptSetName) && p_promptSetName.trim().length() > 0)
    {
      try
      {
        endorseDefaultResponses = false;
        // Load prompt data from any stored memento that exists for this report
        pd.fillFromMementoInRepository(getReportFile(), p_promptSetName);
        // We want to ensure the name of this prompt set is the name of the prompt set being worked with
        setPromptSetName(p_promptSetName);
      }
      catch (CitationRepositoryException cre)
      {
        endorseDefaultResponses = true;
      }

      if (!endorseDefaultResponses)
      {
        // Wire values into decorated prompt definitions
        Iterator pcmiter = processor.getPromptComponentModelIterator();
        ReportBasedPromptComponentModelInterface rbpcmi;
        // Prompts without a saved response are set to null. A prompt that rejects its value is
        // logged and the loop goes on.
        while (pcmiter.hasNext())
        {
          rbpcmi = (ReportBasedPromptComponentModelInterface)pcmiter.next();
          // Snag the previously acquired prompt response entry for this prompt if we had one
          PromptResponse pr = pd.getPromptResponse(rbpcmi.getReportScopedIdentifier());
          Object value = null;
          if (pr != null) 
            value = _toPromptComponentModelValue(pr); 
          try
          {
            rbpcmi.setPromptValue(value);
          }
          catch (Exception e)
          {
            _getLog().log(Log.WARN, e);
          }
        }
      }
    }
    
    if (endorseDefaultResponses)
    {
      // Stored process schedules reset to default responses, while other reports endorse the
      // prompts and prepare their values for display.
      if(!(isStoredProcessSchedule()))
      {
        processor.endorsePrompts(true);
        processor.preparePromptValuesForDisplay();
      }else{
        processor.resetDefaultResponses();
      }
    }
    // The processor is assigned only at the end, so a failure above leaves the previous processor
    // in place.
    _promptProcessor = processor;
  }
  
  /**
   * Converts a PromptResponse object to a bind value acceptable to the prompt component model. 
   * 
   * @param pr The prompt response object being converted
   */
  private Object _toPromptComponentModelValue(PromptResponse pr)
  {
    return pr.getValue();
  }
  
  /**
   * Removes all prompt sets of the report from the repository and clears the cached
   * prompt responses.
   */
  public void clearPromptSets()
  {
    PromptResponses pr = _getPromptResponses();
    try
    {
      // Remove all prompt sets from the repository
      CitationFileInterface cfi = getReportFile();
      if (cfi != null)
      {
        // The cached prompt set descriptions for the report are dropped along with the repository
        // sets. For a folder nothing is removed.
        pr.removeAllPromptSets(cfi);
        _sessionScopeManager.getScheduleManager().getPromptSetDescriptionCache().removeEntry(cfi.getCitationUrl());
      }
    }
    catch (CitationRepositoryException cre)
    {
      _getLog().log(Log.ERROR, cre);
    }
    // In-memory responses are cleared even when the repository removal fails.
    pr.clear();
  }
  
  /**
   * Transfers current values of the underlying component model into the prompt responses object. Also commits
   * the new values to a prompt set in the repository.
   * Note that we also cache the prompt set name being worked on this object, for use as the destination
   * of any subsequent prompt manipulation.
   *
   * @return Action message being sent back to the user as part of the prompt processing, or null.
   */
  public ActionMessage commitPromptValuesToSchedule()
  {
    ActionMessage ae = null;

    // Synchronised on the bean, so two requests cannot interleave clearing and refilling the
    // shared responses.
    synchronized (this)
    {
      // Nothing to commit when no prompt processor exists for this report.
      PromptProcessor pp = getPromptProcessor();
      if (pp == null)
        return null;
          
      // Clearing first drops any responses for prompts that are no longer present.
      PromptResponses pr = _getPromptResponses();
    
      // We clear prior prompt value data
      pr.clear();
      
      Iterator pcmiter = pp.getPromptComponentModelIterator();

      ReportBasedPromptComponentModelInterface rbpcmi;
      PromptResponse r;
      Object value;
      while (pcmiter.hasNext())
      {
        rbpcmi = (ReportBasedPromptComponentModelInterface)pcmiter.next();
        value = rbpcmi.getPromptValue();

        r = new PromptResponse(rbpcmi.getReportScopedIdentifier(), value); 
        pr.addPromptResponse(r);
      }

      // Transmit the collected prompt value data to the prompt set
      pr.setDescription(getPromptSetDescription());
      
      try
      {
        // Allocate a prompt set name if one hasn't been determined yet.
        String promptSetName = getPromptSetName();
        // A blank name gets a free name from the repository, and that name is then kept so later
        // commits overwrite the same set.
        if (promptSetName.trim().length() < 1)
        {
          promptSetName = pr.determineAvailablePromptSetName(getReportFile());       
          setPromptSetName(promptSetName);
        }
        pr.storeMementoToRepository(getReportFile(), promptSetName);
      }
      catch(CitationRepositoryException cre)
      {
        // The failure is logged and returned as a message, while the in-memory responses still
        // hold the new values.
        _getLog().log(Log.ERROR, cre);
        ae = new ActionMessage("error.report.prompts.commit.failed.txt");
      }      
    }
    return ae;
  }
  
  /**
   * Creates the description to be applied to the prompt set.
   */
  private String getPromptSetDescription()
  {
    // We use this notation in general - at least for now
    if (true) 
      return getPromptInfo();
    
    CitationUrl url = getEntryUrl();
    String reportPath = "";
    if (url != null)
    {
      try
      {
        reportPath = url.getAbsolutePath();
      }
      catch (CitationRepositoryException e)
      {
        _getLog().log(Log.WARN, e);
      }
    }
    if (getRunType().equals(RUN_DISTRIBUTION))
      reportPath += " " + L10N.getL10N(_locale).getString("schedule.wizard.burstDefinition.txt");
    return reportPath;
  }
    
  /**
   * Frees prompt processor related resources as part of destroying this object.
   */
  public void closePromptProcessor()
  {
    // A second call does nothing, because the reference is cleared.
    if (_promptProcessor != null)
    {
      _promptProcessor.close();
      _promptProcessor = null;
    }
  }
  
  //*******************************************************************************
  private void _getBurstData() throws RemoteException,BurstException
  {
    WRSBurstHelper burstHelper = new WRSBurstHelper(_sessionScopeManager);
    // A scheduled entry must be selected, since its schedule URL locates the burst.
    WRSBurstDefInterface burst = burstHelper.getBurst(getScheduledEntry().getScheduleUrl());

    // The burst definition may have gotten deleted
    setBurstDefinition(burst);

    if (burst != null)
    {
      // Let's get the recipient list
      WRSBurstSetInterface bs = burst.getBurstSet();
      setBurstSet(bs);
      if (bs != null)
      {
        setRecipientList(bs.getName());
        Column[] cols = bs.getBygroupColumns();
        // Selected column names are rebuilt from the burst set's by-group columns. When it has
        // none, the previous selection is kept.
        if (cols != null)
        {
          int count = cols.length;
          setSelectedColumnNames(new String[count]);
          int i = 0;
          while (i < count)
          {
            setSelectedColumnName(i, cols[i].getColumnName());
            i++;
          }
        }
      }

      // Output type: burst format 1 maps to FORMAT_HTML, anything else to FORMAT_PDF
      setOutputType( (burst.getFormat() == WRSBurstDefInterface.HTML_REPORT_FORMAT) ? FORMAT_HTML : FORMAT_PDF);

      // The burst stores the group level one-based, with 0 for no break. The bean keeps it
      // zero-based, with -1 for none, so 2 becomes 1 and 0 becomes -1. defineBurstDefinition adds
      // the 1 back.
      setGroupBreakLevel(burst.getLevel() - 1);

      // Now section
      setSectionIndex(burst.getSection());
      setIncludeAllSections(burst.getAllSections());

      MessageTemplateInterface template = burst.getMessageTemplate();
    
      // Get subject line
      setSubjectLineText(template.getSubject());
      setFromAddress(template.getFromEmail());
      setFromDisplayName(template.getFromName());
      setBurstMessage(template.getBody());
      // The diagnostic email flag of the burst drives the send-production check box.
      setSendProductionDistribution(burst.getSendDiagnosticEmail());
    }      
  }

  //*******************************************************************************
  //* End Prompt Processor Routines
  //*******************************************************************************

  /**
   * Gets a string representation of the list of scheduled reports the user could pick. The
   * lookup key of each entry is rendered into an invisible first column.
   * 
   * @return The HTML string of the schedule list
   */
  public String getScheduleListTableString()
  {
    StringBuffer slts = new StringBuffer();
    L10N l10n = L10N.getThreadL10N();
    
    if (getScheduledEntries().length == 0) 
    {
      slts.append("<div>");
      slts.append("<span class=\"label\">");
      if (RUN_REGULAR.equals(getRunType()))
        slts.append(l10n.getString("schedule.wizard.scheduleList.noSchedules.txt"));
      else 
        slts.append(l10n.getString("schedule.wizard.scheduleList.noDistributions.txt"));
      slts.append("</span>");
      slts.append("</div>");
    }
    else
    {
      // The owner column is shown only when the user may see other users' entries. Otherwise the
      // rows are limited to the user's own entries.
      boolean includeOwner = !getSeeOnlyOwnEntries();

      String[] captions = includeOwner ? new String[3] : new String[2];
      
      captions[0] = l10n.getString("schedule.wizard.scheduleList.columnName.txt");
      if (includeOwner)
      {
        captions[1] = l10n.getString("schedule.wizard.scheduleList.columnOwner.txt");
        captions[2] = l10n.getString("schedule.wizard.scheduleList.columnRecurrence.txt");
      }
      else
        captions[1] = l10n.getString("schedule.wizard.scheduleList.columnRecurrence.txt");

      boolean useGrayShading = true;
      
      String rowRendered = "<tr onclick=\"g_chooseSchedulePage.onSelectRow(this, event);\" ondblclick=\"g_chooseSchedulePage.onDblClick(this, event);\">";

      slts.append("<table class=\"rr_maintable\" id=\"scheduleList\" style=\"width:100%\" summary=\"\">");

      // Build header row
      slts.append("<tr>");
      
      // Invisible header cell for the lookup key column
      slts.append("<th class=\"rr_tableInvisible\">");
      
      // The header of the lookup key column is the fixed text "KEY", rendered in the invisible
      // style.
      slts.append("KEY");
      
      slts.append("</th>");
      
      // Loop around, building visible header cells for the live data value slots
      for (int i = 0; i < captions.length; i++)
      {
        slts.append("<th class=\"rr_tablecolumnheader1\">");
        String caption = captions[i].trim();
        slts.append(caption.length() > 0 ? caption : "&nbsp;");
        slts.append("</th>");
      }
      slts.append("</tr>");

      // Now add schedule entry information into the collection
      String[] valuesForDisplay_Row = includeOwner ? new String[3] : new String[2];
      // The row array is reused, and each rendered row overwrites every slot before use.
      for (int i = 0; i < getScheduledEntries().length; i++)
      {
        ScheduledReportEntryInterface srei = getScheduledEntries()[i];
        if (includeOwner || srei.iAmOwner())
        {
          String ownerId = srei.getOwnerId();
          
          valuesForDisplay_Row[0] = CommonUtils.htmlEncodeForDisplay(srei.getName());
          if (includeOwner)
          {
            valuesForDisplay_Row[1] = CommonUtils.htmlEncodeForDisplay(ownerId);
            valuesForDisplay_Row[2] = CommonUtils.htmlEncodeForDisplay(srei.getTimestampStr());
          }
          else
          {
            valuesForDisplay_Row[1] = CommonUtils.htmlEncodeForDisplay(srei.getTimestampStr());
          }
          slts.append(rowRendered);
          
          // We render the lookup key into the first table cell as invisible text
          slts.append("<td class=\"rr_tableInvisible\">");
          // The lookup key goes into the first cell, ahead of the visible cells, in the invisible
          // style.
          slts.append(srei.getLookupKey());
          slts.append("</td>");
          
          // Loop around, building visible table cells for the live data value slots
          for (int j = 0; j < valuesForDisplay_Row.length; j++)
          {
            if (useGrayShading)
              slts.append("<td class=\"rr_tabledata2\">");
            else
              slts.append("<td class=\"rr_tabledata\">");
            String value = valuesForDisplay_Row[j].trim();
            slts.append(value.length() > 0 ? value : "&nbsp;");
            slts.append("</td>");
          }
          slts.append("</tr>");
          // Shading alternates only across rows that are actually rendered, so skipped entries do
          // not break the pattern.
          useGrayShading = !useGrayShading;
        }
      }
      slts.append("</table>");
    }
    return slts.toString();
  }

  /**
   *  Determines if you can schedule any report you want to - that is, if this user has
   * non-personal administration rights.
   */
  public boolean canScheduleAnyReport()
  {
    return getSessionScopeManager().getCapabilities().isScheduleAnyReportAllowed();
  }
  
  /**
   * Indicates whether you only want to see reports that belong to you in a schedule list.
   * If the user is not actually administrative then then this routine ensures "yes"
   * gets returned, no matter what the user has manipulated by hand.
   */
  public boolean getSeeOnlyOwnEntries()
  {
    // Users who may not schedule any report always get true, whatever was posted. Others get
    // exactly the choice they made.
    if (! _seeOnlyOwnEntries)
      return ! canScheduleAnyReport();
    return _seeOnlyOwnEntries;
  }
  
  /**
   * Sets whether you only want to see reports that belong to you in a schedule list.
   * 
   * @param flag A <code>true</code> indicates you want to see your scheduling tasks
   *             only; <code>false</code> indicates that its OK to see all scheduling tasks.
   */
  public void setSeeOnlyOwnEntries(boolean flag)
  {
    _seeOnlyOwnEntries = flag;
  }
  
  /**
   * Whether or not to see only the schedule items you own.
   */
  private boolean _seeOnlyOwnEntries = false;
  
  /**
   * Loads the form values from the schedule data of the selected entry.
   */
  private void _readScheduleData(SessionScopeManager ssm) throws WRSSchedulerException, CitationRepositoryException
  {
    ScheduledReportEntryInterface srei = getScheduledEntry();
    if (srei != null)
    {
      setScheduleAuthor(srei.getOwnerId());
      ScheduleData scheduleData = srei.getScheduleData();
      if(scheduleData != null)
      {
        // Run-now schedules carry no time, so the hour and minute keep their current values.
        if(!scheduleData.isRunNow())
        {
          int minute = Integer.parseInt(scheduleData.getMinutesUserTZ());
          int add_hour = 0;
          // Adjust the minute so that it is on the nearest five minute interval
          if (minute %5 != 0) 
          {
            // Rounds a stored minute up to the five-minute grid the form offers. 41 becomes 45
            // with no carry. 58 becomes 60, which wraps to 0 and carries one hour into the hour
            // field.
            minute = nextNearest(minute, 5);
            if (minute >= 60) 
            {
              add_hour = 1;
              minute -= 60;
            }
          }
          
          String hour = scheduleData.getHoursUserTZ();
          
          if (hour.indexOf(",") != -1)
            setMultipleTimes(MULTIPLE_TIMES);
          else 
          {
            setMultipleTimes(SINGLE_TIME);
            // The carried hour is only added when a single hour is stored. A comma-separated hour
            // list is kept exactly as stored, and only the minute is rounded.
            int t = Integer.parseInt(scheduleData.getHoursUserTZ());
            if (add_hour != 0)
              t = (t+1) % 24;
            hour = Integer.toString(t);
          }
          
          setHour(hour);
          
          setMinute(Integer.toString(minute));
        }
        setRecurrence(scheduleData.getRecurrence());
        // Clear out all channel information if this report was configured
        // to not publish a portal feed
        if(scheduleData.getChannelName() != null)
        {
          // A channel name turns portal publishing on. The expiration length below is read either
          // way.
          setPublishToPortal(true);
          setPortalChannel(scheduleData.getChannelName());
        }
        else
          setPublishToPortal(false);
        setExpirationLength(Integer.toString(scheduleData.getChannelContentAgeInDaysOrDefault(_sessionScopeManager)));
        
        // Get the name of the prompt set captured for this schedule - if any
        String promptSetName = scheduleData.getPromptSetName();

        // A missing prompt set name becomes empty, which _resetPromptProcessor treats as a request
        // for default responses.
        setPromptSetName(promptSetName == null ? "" : promptSetName);
      }
    }
  }

  /**
   * Snags the WRS Burst Definition reference. If none is found,then create a new one
   * and transnparently assign in back to this bean instance.
   *
   * @return The located burst definition object..
   * @throws BurstException Problem creating the burst definition
   */
  public WRSBurstDefInterface defineBurstDefinition() throws BurstException
  {
    // Ensure prompts are set up properly depending upon what we have here...
    if (hasPrompts())
      commitPromptValuesToSchedule();
    else
      // When no prompts are defined, remove any stored prompt sets so that
      // runs of this report use the report defaults.
      clearPromptSets();
    
    WRSBurstDefInterface wd = getBurstDefinition();
    // Reuses the loaded definition or creates one from the report file. Either way, the form
    // settings below are copied onto it.
    if (wd == null)
    {
      // Use report file to create the burst definition.
      WRSBurstHelper bh = new WRSBurstHelper(_sessionScopeManager);
      wd = bh.createBurstDefinition(getReportFile());
    }
    // Reports without prompts get an empty prompt set name, matching the prompt sets just cleared
    // above.
    if (wd != null)
    {
      // Capture what prompt set, if any, we are adding 
      wd.setPromptSetName(hasPrompts() ? getPromptSetName() : "");
    
      // Commit what we have
      wd.setBurstSet(getBurstSet());
      // HTML is written as format 1 and everything else as 2, and _getBurstData reads 1 back as
      // HTML.
      wd.setFormat(getOutputType().equals(ScheduleWizardFormBean.FORMAT_HTML) ? 1 : 2);
      wd.setLevel(getGroupBreakLevel()+1);
      wd.setSection(getSectionIndex());
      wd.setAllSections(getIncludeAllSections());
      
      // Push the email address and display name values into the user object to 
      // make these the new defaults 
      UserPreferences uprefs = _sessionScopeManager.getUserPreferences();

      MessageTemplateInterface template = wd.getMessageTemplate();
      
      template.setSubject(getSubjectLineText());

      String _fromAddress = getFromAddress();
      template.setFromEmail(_fromAddress);
      // A non-blank sender address or name becomes the user's new default. Blank values are still
      // written to the template but are not saved as defaults.
      if (_fromAddress.trim().length() > 0)
        uprefs.setEmailAddress(_fromAddress);

      String fromDisplayName = getFromDisplayName();
      template.setFromName(fromDisplayName);
      if (fromDisplayName.trim().length() > 0)
        uprefs.setEmailDisplayName(fromDisplayName);
      
      template.setBody(getBurstMessage());

      // Force all symbol names into the by groups
      WRSBurstSetInterface burstset = wd.getBurstSet();
      // A burst set must be present here, because its by-group columns are set from the selected
      // names.
      burstset.setBygroupColumnsByName(getSelectedColumnNames());
      
      wd.setReport(getReportFile());

      wd.setSendDiagnosticEmail(getSendProductionDistribution());
      
      // Store a reference to this in the bean itself
      setBurstDefinition(wd);
    }
    return wd;
  }

  /**
   * Perform a test of this distribution.
   * 
   * @param sendEmailSummary
   * @throws BurstException
   */
  public void startTestDistribution(boolean sendEmailSummary) throws BurstException
  {
    WRSBurstDefInterface burstDef = defineBurstDefinition();
    WRSBurstExecutionHelper myWBEH = new WRSBurstExecutionHelper(_sessionScopeManager, burstDef);
    // The helper is stored before the check so that later requests can reach it. A new test only
    // starts when no operation is underway.
    setBurstExecutionHelper(myWBEH);
    boolean alreadyGoingOn = myWBEH.asyncOperationIsCurrentlyUnderway();
    if (!alreadyGoingOn)
    {
      myWBEH.setSendEmailSummary(sendEmailSummary);
      myWBEH.setTest(true);
      myWBEH.startBurstAsync();
    }
  }
  
  public String[] getTestResultGroupBreakNames()
  {
    Object p = null;
    
    // See if we can fetch sections OK before we do _too_ much processing
    SASReport rom2report = null;
    try
    {
      rom2report = getSASReport();
    }
    catch (RendererException e)
    {
      return new String[0];
    }
    
    // Need to extract, from the report object, the name of the by group field found in
    // the listing section we are running against
    String[] bygroupFieldNames = CitationByGroups.getByGroupDataItemNames(CitationReport.getSection(rom2report, getSectionIndex()));
    // Returns one name for each level from 0 to the group break level, so level 1 yields the first
    // two by-group names and -1 yields none.
    String[] gbtn = new String[getGroupBreakLevel() + 1];
    for (int i = 0; i < getGroupBreakLevel() + 1; i++)
      gbtn[i] = bygroupFieldNames[i];     
    return gbtn;
  }
  
  public String getResultsTable(BurstTestResult[] btrs) 
  {
    StringBuffer res;

    // Columns are the group break names followed by email and channel, and row cells follow the
    // same order. Data values are HTML-encoded and rows are shaded alternately, starting with
    // gray.
    res = new StringBuffer("<table class=\"rr_maintable\" style=\"width:100%\" summary=\"\" >");
   
    // Generate a column header for each selected field
    String[] gbtn = getTestResultGroupBreakNames();
    res.append("<tr>");
    for (int i = 0; i < gbtn.length; i++) {
      res.append("<th class=\"rr_tablecolumnheader1\">");
      String iText = gbtn[i].trim();
      res.append(iText.length() > 0 ? CommonUtils.htmlEncodeForDisplay(iText) : "&nbsp;");
      res.append("</th>");
    }
    // Add on labels for email and channel combinations
    String emailLabel = (L10N.getL10N(getLocale())).getString("schedule.wizard.testResults.emailLabel.txt");
    res.append("<th class=\"rr_tablecolumnheader1\">");
    res.append(emailLabel);
    res.append("</th>");
    
    String channelLabel = (L10N.getL10N(getLocale())).getString("schedule.wizard.testResults.channelLabel.txt");
    res.append("<th class=\"rr_tablecolumnheader1\">");
    res.append(channelLabel);
    res.append("</th>");

    res.append("</tr>");
    
    boolean useGrayShading = true;

    // Cycle thru result collection
    for (int i = 0; i < btrs.length; i++) 
    {
      BurstTestResult btr = btrs[i];
      List byGroupValues = btr.getByGroupValues();
      res.append("<tr>");
      for (int j = 0; j < byGroupValues.size(); j++)
      {
        if (useGrayShading)
          res.append("<td class=\"rr_tabledata2\">");
        else
          res.append("<td class=\"rr_tabledata\">");
        String jText = ((String)byGroupValues.get(j)).trim();
        res.append(jText.length() > 0 ? CommonUtils.htmlEncodeForDisplay(jText) : "&nbsp;");
        res.append("</td>");
      }
      if (useGrayShading)
        res.append("<td class=\"rr_tabledata2\">");
      else
        res.append("<td class=\"rr_tabledata\">");
      String e = btr.getEmail().trim();
      res.append(e.length() > 0 ? CommonUtils.htmlEncodeForDisplay(e) : "&nbsp;");
      res.append("</td>");
      if (useGrayShading)
        res.append("<td class=\"rr_tabledata2\">");
      else
        res.append("<td class=\"rr_tabledata\">");
      String j = btr.getChannels().trim();
      res.append(j.length() > 0 ? CommonUtils.htmlEncodeForDisplay(j) : "&nbsp;");
      res.append("</td>");
      res.append("</tr>");
      useGrayShading = !useGrayShading;
    }
    res.append("</table>");
    return res.toString();
  }
  
  /**
   * Checks the scheduled report wizard form bean based on the work already done
   * in the wizard. We only know what we can glean out of what the bean has. 
   * 
   * @param wrsbfb
   * @param ssm
   * 
   * @return <code>false</code> if problems were found with the data that would cause problems 
   *         downstream. With problems came error messages added to the error container according to
   *         server-side business rule validation run against what was known about the bean.
   *         Otherwise returns <code>true</code>.
   */
  public static boolean checkDestination(ScheduleWizardFormBean wrsbfb, SessionScopeManager ssm, ActionMessages errors)
  {
    boolean destinationIsValid = true;
    
    if (wrsbfb.getBurstSet() == null)
    {
      destinationIsValid = false;
      errors.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("schedule.wizard.message.noRecipientList.txt"));
    }
    else
    {
      // Make sure the selected section is defined and the selected break level exists
      // in that section.
      if (wrsbfb.getGroupBreakLevel() > -1 || wrsbfb.getSectionIndex() > 0)
      {
        Object p = null;
        
        // See if we can fetch sections OK before we do _too_ much processing.
        SASReport rom2report = null;
        try
        {
          // The report is only parsed when a section after the first or a break level is chosen. A
          // parse failure ends the check with the renderer's message.
          rom2report = wrsbfb.getSASReport();
        }
        catch (RendererException e)
        {
          destinationIsValid = false;
          errors.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(RendererException.getReasonCodeMessageKey(e.getReasonCode())));      
          // Break out of this unit of code
          return destinationIsValid;
        }

        // We know we have a section selection in the backing bean, but is this section index
        // actually defined in the report?
        if (wrsbfb.getSectionIndex() >= rom2report.getView().getSections().size())
        {
          destinationIsValid = false;
          String destinationPageTitle = 
            Util.getLabelWithoutMnemonic(
              ssm.getL10N().processFormat("schedule.wizard.destination.specifyRecipientRules.button.txt", "")
            );
          errors.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("schedule.wizard.message.sectionMismatch.fmt.txt", destinationPageTitle));          
        }
        else
        {
          Section section = CitationReport.getSection(rom2report, wrsbfb.getSectionIndex());
          if (wrsbfb.getGroupBreakLevel() > -1)
          {
            // The level is zero-based, so level 2 needs at least three by-group items. When the
            // check passes, the break name is stored in the bean.
            String[] bygroupFieldNames = CitationByGroups.getByGroupDataItemNames(section);
            if (bygroupFieldNames.length <= wrsbfb.getGroupBreakLevel())
            {
              destinationIsValid = false;
              
              String destinationPageTitle = 
                Util.getLabelWithoutMnemonic(
                  ssm.getL10N().processFormat("schedule.wizard.destination.specifyRecipientRules.button.txt", "")
                );
              errors.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("schedule.wizard.message.groupBreakMismatch.fmt.txt", destinationPageTitle));          
            }
            else
              wrsbfb.setGroupBreakName(bygroupFieldNames[wrsbfb.getGroupBreakLevel()]);        
          }
        }
      }
    }
          
    return destinationIsValid;
  }
  
  /**
   * Returns the log of the assigned Session Scope Manager, if it is assigned; otherwise
   * a log obtained without a session.
   */
  private Log _getLog()
  {
    // Works before a session scope manager has been assigned, falling back to a log obtained
    // without a session.
    return (_sessionScopeManager == null ? SessionScopeManager.getLogWOSession(this) : _sessionScopeManager.getLog(this));
  }
  
  
}
