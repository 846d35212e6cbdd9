// Stand-in for the maker's platform class com.ralnoro.scheduler.api.oma.TimeEvent: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.scheduler.api.oma;

public class TimeEvent {
    public com.ralnoro.scheduler.api.servers.Calendar getCalendar() {
        throw new UnsupportedOperationException("TimeEvent.getCalendar: not available in this stand-in");
    }
    public Object getCalendarName() {
        throw new UnsupportedOperationException("TimeEvent.getCalendarName: not available in this stand-in");
    }
    public Object getDuration() {
        throw new UnsupportedOperationException("TimeEvent.getDuration: not available in this stand-in");
    }
    public String getHours() {
        throw new UnsupportedOperationException("TimeEvent.getHours: not available in this stand-in");
    }
    public String getMinutes() {
        throw new UnsupportedOperationException("TimeEvent.getMinutes: not available in this stand-in");
    }
    public Object getScheduler() {
        throw new UnsupportedOperationException("TimeEvent.getScheduler: not available in this stand-in");
    }
}
