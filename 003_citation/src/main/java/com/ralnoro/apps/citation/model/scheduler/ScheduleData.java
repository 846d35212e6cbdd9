package com.ralnoro.apps.citation.model.scheduler;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.model.user.UserPreferences;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.scheduler.api.oma.TimeEvent;
import com.ralnoro.scheduler.model.AbstractRecurrence;
import com.ralnoro.scheduler.model.DateList;
import com.ralnoro.scheduler.model.IRecurrenceInfo;
import com.ralnoro.scheduler.model.InvalidRecurrenceException;
import com.ralnoro.scheduler.model.WeeklyRecurrence;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Schedule data: recurrence, time of day, channel, prompt set and batch/burst settings.
 *
 * Hours and minutes are kept in the user's scheduling time zone; the package private
 * methods convert them to and from the system time zone for the scheduling server.
 */
public final class ScheduleData {

  private static final String[] EMPTY = new String[0];

  private ScheduleManager _scheduleManager;

  private IRecurrenceInfo _recurrence;

  private String          _hours; // in user TZ
  private String          _minutes;  // in user TZ
  
  private String          _promptSetName;
  private String          _promptSetDescription;
  
  private String          _channelName;
  private String          _channelFQID;
  private int             _channelContentAgeInDays;
  private boolean          _isBatch;
  private boolean          _isBurst;
  /**
   * Lazily computed offset between the user's TZ and the system TZ.
   */
  private Integer         __userTZOffsetMsecToSystemTZ;

  /**
   * Constructs a Schedule data from a recurrence and the hours and minutes in the user's TZ.
   */
  public ScheduleData(ScheduleManager smgr, IRecurrenceInfo recurrence, String hours, String minutes) {
    this(smgr);
    _recurrence = recurrence;
    _hours = ScheduleUtils.twoCharStr(hours);
    _minutes = ScheduleUtils.twoCharStr(minutes);
  }

  /**
   * Constructs a Schedule data based on a TimeEvent, whose hours and minutes are in system time.
   */
  ScheduleData(ScheduleManager smgr, IRecurrenceInfo recurrence, TimeEvent timeEvent) {
    // The system values are stored first because getOffsetMsecUserToSystemTZ reads _recurrence,
    // _hours and _minutes. The offset is thus evaluated at the unconverted time.
    this(smgr, recurrence, timeEvent.getHours(), timeEvent.getMinutes());
    setDaysInUserTZ();
    if (smgr.userIsInSystemTZ())
      return;
    setTimeFromSystemTime(timeEvent.getHours(), timeEvent.getMinutes()); // converts the fields to user TZ
  }

  private void setTimeFromSystemTime(String systemHours, String systemMinutes) {
    String hours = systemHours;
    String minutes = systemMinutes;

    if (! _scheduleManager.userIsInSystemTZ()){
      try {
        // A null offset, left when the recurrence is invalid, fails the unboxing here and ends in
        // the catch, keeping the system values.
        int offsetMsecs = getOffsetMsecUserToSystemTZ();

        // Multiplication comes before division, and integer division truncates toward zero, so any
        // half-hour part is left for the minute step. Example: offset 18000000 gives -5, so system
        // 14 becomes user 09.
        int hoursOffset              = -1 * offsetMsecs / ONE_HOUR;

        // now get fractional part
        int oneH_ms = (offsetMsecs % ONE_HOUR);
        int minutesOffset = -1 *  (oneH_ms / ONE_MINUTE) % 60;

        if( hoursOffset != 0 )
          hours = applyOffsetMultiHours(hours, hoursOffset);
        
        if( minutesOffset != 0 ) {
          int curMins = Integer.parseInt(minutes) + minutesOffset;
          if( curMins < 0 ) {
            curMins += 60;
            hours = applyOffsetMultiHours(hours, -1);
          } else if( curMins >= 60 ) {
            curMins -= 60;
            hours = applyOffsetMultiHours(hours, 1);
          }
          minutes = String.valueOf(curMins);
        }
      } catch(RuntimeException carp) {
        // if something went wrong, go with the assumption it's the same TZ, which will at least
        // show something on the schedule page
      }
    }
    _hours = ScheduleUtils.twoCharStr(hours);
    _minutes = ScheduleUtils.twoCharStr(minutes);
  }

  /**
   * Reads the recurrence's days (their first runs) in the user's TZ, as its hours are: the dates
   * of a date list, the start and end of a rule, and the days of a weekly rule, which were those
   * of the start's zone (the writer's) and move with its first run's day.
   */
  private void setDaysInUserTZ() {
    TimeZone userTz = _scheduleManager.getUsersSchedulingTZ();
    if (_recurrence instanceof DateList) {
      for (Object date : ((DateList) _recurrence).getDatesToRun())
        ((Calendar) date).setTimeZone(userTz);
    } else if (_recurrence instanceof AbstractRecurrence) {
      AbstractRecurrence r = (AbstractRecurrence) _recurrence;
      int writersDay = r.getStartDate().get(Calendar.DAY_OF_WEEK);
      r.getStartDate().setTimeZone(userTz);
      if (r.getEndDate() != null)
        r.getEndDate().setTimeZone(userTz);
      if (r instanceof WeeklyRecurrence) {
        int shift = (r.getStartDate().get(Calendar.DAY_OF_WEEK) - writersDay + 7) % 7;
        int days = ((WeeklyRecurrence) r).getDaysToRun();
        ((WeeklyRecurrence) r).setDaysToRun(((days << shift) | (days >> (7 - shift))) & 127);
      }
    }
  }

  private static String applyOffsetMultiHours(String hours, int hoursOffsetToMultiply) {
    if( hoursOffsetToMultiply == 0 )
      return hours;

    Integer[] origHours = ScheduleUtils.toMultiHours(hours).toArray(intPrototype);
    for( int ii = 0; ii < origHours.length; ii++ ) {
      // A single wrap into 0..23 assumes hours within 0..23 and an offset under 24 hours. For
      // example 23 with +3 gives 26, then 2.
      Integer curHour = origHours[ii].intValue() + hoursOffsetToMultiply;
      if( curHour.intValue() < 0 )
        curHour = curHour + 24;
      else if( curHour.intValue() >= 24 )
        curHour = curHour - 24;
      origHours[ii] = curHour;
    }
    // Sorting after wrapping keeps the list ascending even when some hours crossed midnight.
    Arrays.sort(origHours); // sorting is nice for the UI
    
    hours = ScheduleUtils.toCSV(Arrays.asList(origHours));
    return hours;
  }

  /**
   * Constructs Schedule data initialized to being run now; all other values will have
   * to be filled in later on.
   */
  public ScheduleData(ScheduleManager scheduleManager) {
    _scheduleManager = scheduleManager;
  }

  public void setRecurrence(IRecurrenceInfo recurrence) {
    _recurrence = recurrence;
  }

  public IRecurrenceInfo getRecurrence() {
    return _recurrence;
  }

  /**
   * Returns the hours in the user's TZ
   * @return the hours in the user's TZ
   */
  public String getHoursUserTZ() {
    return _hours;
  }

  /** Returns a list containing individual Integers representing the hours.
   *  Never returns null.
   */
  public List<Integer> getHoursListUserTZ() {
    // Parse failures are logged and give an empty list rather than an exception.
    String hours = getHoursUserTZ();
    List<Integer> intHours;
    try {
      intHours = ScheduleUtils.toMultiHours(hours);
    } catch(RuntimeException rte) { // be forgiving
      getLog().log(Log.WARN, rte);
      intHours = new ArrayList<Integer>(0);
    }
    return intHours;
  }

  // to be passed to toArray
  private static final Integer[] intPrototype = new Integer[0];

  private static final int ONE_MINUTE = 1000 * 60;
  private static final int ONE_HOUR   = 1000 * 3600;

  /**
   * Returns hours converted into System Time, or the user TZ hours if not computeable or equal to user tz.
   */
  String getHoursSystemTZ(){
    String sysHours = null;
    try {
    if( ! _scheduleManager.userIsInSystemTZ() ) {

      // A null offset fails the unboxing and, like any runtime error here, falls back to the user
      // TZ hours. The hour step has the stored offset's sign: user 09 at offset 18000000 gives
      // system 14. The sub-hour rest is left to getMinutesSystemTZ.
      int fullOffsetMsecs = getOffsetMsecUserToSystemTZ().intValue();
      int hoursOffset     = fullOffsetMsecs / ONE_HOUR;
      // minutes moved past the hour carry into it, as in getMinutesSystemTZ
      int mins            = (fullOffsetMsecs / ONE_MINUTE) % 60;
      if( mins != 0 )
        hoursOffset += Math.floorDiv(Integer.parseInt(getMinutesUserTZ()) + mins, 60);
    
      sysHours     = applyOffsetMultiHours(_hours,hoursOffset);

    }
    } catch(RuntimeException re) {}
    
    if (sysHours == null)
      sysHours = getHoursUserTZ();
    return sysHours;
  }

  /** Returns minutes *in system TZ*, or the user TZ minutes if could not be computed.
   */
  String getMinutesSystemTZ(){
    String minutes = null;
    try {
    if( ! _scheduleManager.userIsInSystemTZ() ) {

      int fullOffsetMsecs = getOffsetMsecUserToSystemTZ().intValue();
      // Only the sub-hour part of the offset applies here. A non-numeric minute string throws and
      // falls back to the user TZ minutes.
      int mins = (fullOffsetMsecs / ONE_MINUTE) % 60;
      if( mins == 0 )
        minutes = getMinutesUserTZ(); // all done
      else
        minutes = String.valueOf(Math.floorMod(Integer.parseInt(getMinutesUserTZ()) + mins, 60));
    }
    
    } catch(RuntimeException re) {}
    
    if (minutes == null)
      minutes = getMinutesUserTZ();
    
    return minutes;
  }

  /**
   * Returns the minutes in the user's TZ
   * @return the minutes in the user's TZ
   */
  public String getMinutesUserTZ() {
    return _minutes;
  }

  /**
   * Compute and cache info on the difference in offsets between the TZs since
   * we need it both from ref->system and system->ref
   */
  private Integer getOffsetMsecUserToSystemTZ() {
    // The offset is cached after the first success. When InvalidRecurrenceException leaves it
    // null, each later call tries again.
    if( __userTZOffsetMsecToSystemTZ == null ) {
      if( _scheduleManager.userIsInSystemTZ() )
        __userTZOffsetMsecToSystemTZ = Integer.valueOf(0);
      else {
        SessionScopeManager session = _scheduleManager.getSession();
        TimeZone userTz             = _scheduleManager.getUsersSchedulingTZ();
        // Both calendars are in the user's TZ despite their names. The first starts at now and
        // becomes the test instant; the second marks the end of the search range.
        Calendar staticTestCalForSystemTZ     = Calendar.getInstance(userTz, session.getLocale());
        Calendar staticTestCalForUserTZ       = Calendar.getInstance(userTz, session.getLocale());
        // end of the search range: one year and five days from now
        staticTestCalForUserTZ.add(Calendar.YEAR, 1);
        staticTestCalForUserTZ.add(Calendar.DAY_OF_MONTH,+5);
        try {
          // An empty hours list, or no next date from the recurrence, throws a RuntimeException
          // that this try doesn't catch. The callers' handlers then fall back to the unconverted
          // time.
          if( _recurrence != null) {
            // The offset is taken at the next run date, so a daylight saving change between now
            // and that date is counted.
            List<Calendar> possDates = _recurrence.getNextDates(staticTestCalForSystemTZ, staticTestCalForUserTZ, 1);
            Calendar nextDate                = possDates.get(0);
            staticTestCalForSystemTZ.set(nextDate.get(Calendar.YEAR), nextDate.get(Calendar.MONTH), nextDate.get(Calendar.DATE));
          }
          
          // also set the hours and minutes; only the first hour is needed to get the offset
          staticTestCalForSystemTZ.set(Calendar.HOUR_OF_DAY, getHoursListUserTZ().get(0));
          staticTestCalForSystemTZ.set(Calendar.MINUTE, Integer.parseInt(getMinutesUserTZ()));
          
          Date testDate = staticTestCalForSystemTZ.getTime();
          int  userMillisNow      = userTz.getOffset(testDate.getTime());
          int  systemMillisNow = _scheduleManager.getSystemTZ().getOffset(testDate.getTime());
          // This is the system offset minus the user offset: user UTC-5 (-18000000) and system UTC
          // (0) give 18000000.
          __userTZOffsetMsecToSystemTZ = Integer.valueOf(systemMillisNow - userMillisNow);
        } catch( InvalidRecurrenceException ire ) {
        }
      }
    }
    return __userTZOffsetMsecToSystemTZ;
  }

  /**
   * Useful for UI
   */
  public void setChannelName(String channelName) {
    setChannelNameOrFQIDFromLowLevel(channelName);
  }

  public void setChannelContentAgeInDays(int updateDays) {
    _channelContentAgeInDays = updateDays;
  }

  public int getChannelContentAgeInDays() {
    return _channelContentAgeInDays;
  }

  /**
   * Returns the channel content age, or the user's default value if the age is not valid.
   * @param session The session with which to determine the definitive value of the channel content age.
   * @return The Channel content age value in days
   */
  public int getChannelContentAgeInDaysOrDefault(SessionScopeManager session) {
    int channelAge = _channelContentAgeInDays;
    if (UserPreferences.isChannelContentAgeDaysInvalid(channelAge))
      channelAge = session.getUserPreferences().getChannelContentAgeDays();
    return channelAge;
  }

  /**
   * Reads *from* Scheduling server.
   */
  void setChannelNameOrFQIDFromLowLevel(String nameOrFQID) {
    // An empty value clears both fields. Otherwise the missing one of name and FQID is looked up
    // in the channel cache.
    if( CommonUtils.isEmpty(nameOrFQID) ) {
      _channelFQID = null;
      _channelName = null;
    } else {
      nameOrFQID = stripQuotes(nameOrFQID);
      if( isFQIDFormat(nameOrFQID) ) {
        _channelFQID = nameOrFQID;
        _channelName = FQIDToName(nameOrFQID);
      } else {
        _channelName  = nameOrFQID;
        _channelFQID = channelNameToFQID(nameOrFQID);
      }
    }
  }

  private static String stripQuotes(String nameOrFQID) {
    if( CommonUtils.isEmpty(nameOrFQID) ) {
      return nameOrFQID;
    }
    // A leading quote marks a quoted value, the form getChannelFQIDsQuoted writes, and the first
    // and last characters are dropped.
    if( nameOrFQID.charAt(0) == '"' ) {
      nameOrFQID = nameOrFQID.substring(1, nameOrFQID.length() - 1);
    }
    return nameOrFQID;
  }

  private String FQIDToName(String fqid) {
    return getSession().getChannelCache().findChannelNameForFQID(fqid);
  }
  private String channelNameToFQID(String name) {
    return getSession().getChannelCache().getChannelFQID(name);
  }

  private static boolean isFQIDFormat(String nameOrFQID) {
    boolean isFQID = false;
    try{
    // An FQID is 17 characters with a dot at index 8, e.g. ABCDEFGH.IJKLMNOP. Any other string is
    // treated as a channel name.
    isFQID = ((nameOrFQID != null) &&
              (nameOrFQID.length() == 17) &&
              (nameOrFQID.indexOf('.') == 8));
    } catch(RuntimeException carp) {} // okay

    return isFQID;
  }

  public String getChannelName() {
    return _channelName;
  }

  /**
   * Returns the channel FQID, looking it up from the channel name if needed.
   */
  String getChannelFQID() {
    // The looked-up FQID is stored, so the lookup runs once per name unless it returns empty.
    if (CommonUtils.isEmpty(_channelFQID) && CommonUtils.isNotEmpty(_channelName)) {
      _channelFQID = channelNameToFQID(_channelName);
    }
    return _channelFQID;
  }

  /**
   * Uses the first of the given names. If supplied with a fully qualified ID, this
   * routine automatically looks up the name.
   */
  void setChannelNames(String[] channelNames) {
    // Only the first name is used; a null or empty array clears the channel.
    if( CommonUtils.isEmpty(channelNames) )
      setChannelNameOrFQIDFromLowLevel(null);
    else
      setChannelNameOrFQIDFromLowLevel(channelNames[0]);
  }

  /** Returns the quoted Channel ID or empty array if no Channel selected.
   */
  String[] getChannelFQIDsQuoted() {
    String retChannelId = getChannelFQID();
    if( CommonUtils.isEmpty(retChannelId) )
      return EMPTY;
    else {
      // Capacity covers the ID plus the two quotes.
      StringBuffer quoteMe = new StringBuffer(retChannelId.length() + 2);
      quoteMe.append('"').append(retChannelId).append('"');
      return new String[] {quoteMe.toString()};
    }
  }

  /**
   * May be null depending if a prompt set was selected or not.
   */
  public String getPromptSetName() {
    return _promptSetName;
  }
  
  /**
   * May be null depending if a prompt set was selected or not.
   */
  public String getPromptSetDescription() {
    return _promptSetDescription;
  }
  
  public void setPromptSetInfo(String promptSetName, String promptSetDescription) {
    _promptSetName = promptSetName;
    _promptSetDescription = promptSetDescription;
  }

  public boolean isBatch() {
    return _isBatch;
  }
  
  public void setBatch(boolean isBatch) {
    _isBatch = isBatch;
  }

  public boolean isBurst() {
    return _isBurst;
  }
  
  public void setBurst(boolean isBurst) {
    _isBurst = isBurst;
  }
 
  @Override
  public String toString() {
    StringBuilder retMe = new StringBuilder();
    L10N strings = getSession().getL10N();
    if( getRecurrence() == null ) {
      retMe.append(strings.getString("schedule.report.reportInterval.runsNowInListing.txt"));
    } else {
      // don't just use getHoursUserTZ, it's not inherently intended for display
      String displayTime = _scheduleManager.toLocalizedTime(getHoursUserTZ(), getMinutesUserTZ());
      retMe.append(strings.processFormat("wrs.scheduledata.recurrenceAndTime.fmt.txt",
                                          getRecurrence().toString(getSession().getLocale()), displayTime));
    }
    // add prompt set description
    if (CommonUtils.isNotEmpty(getPromptSetName()) && CommonUtils.isNotEmpty(getPromptSetDescription()))
      retMe.append(" ").append("(").append(getPromptSetDescription()).append(")");
    
    return retMe.toString();
  }

  private SessionScopeManager getSession() {
    return _scheduleManager.getSession();
  }

  private Log getLog() {
    return getSession().getLog(this);
  }

  public boolean isRunNow() {
    // A null recurrence means run now, as toString also shows.
    return getRecurrence() == null;
  }
}
