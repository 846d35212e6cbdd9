// Stand-in for the maker's platform class com.ralnoro.scheduler.api.oma.TimeEvent: the trigger of a
// flow: its calendar (the recurrence, its days at their first run) and the hours and minutes it
// fires at (system time zone).
package com.ralnoro.scheduler.api.oma;

import com.ralnoro.scheduler.model.AbstractRecurrence;
import com.ralnoro.scheduler.model.IRecurrenceInfo;

public class TimeEvent {
    private final IRecurrenceInfo _days;
    private final String _hours;
    private final String _minutes;
    private final String _duration;
    private final String _scheduler;

    public TimeEvent(IRecurrenceInfo days, String hours, String minutes, String duration, String scheduler) {
        _days = days == null ? null : AbstractRecurrence.atFirstRun(days, hours, minutes);
        _hours = hours;
        _minutes = minutes;
        _duration = duration;
        _scheduler = scheduler;
    }

    public com.ralnoro.scheduler.api.servers.Calendar getCalendar() {
        return new com.ralnoro.scheduler.api.servers.Calendar(_days);
    }

    public Object getCalendarName() {
        return getCalendar().getName();
    }

    public Object getDuration() {
        return _duration;
    }

    public String getHours() {
        return _hours;
    }

    public String getMinutes() {
        return _minutes;
    }

    public Object getScheduler() {
        return _scheduler;
    }

    @Override
    public String toString() {
        return _days + " at " + _hours + ":" + _minutes;
    }
}
