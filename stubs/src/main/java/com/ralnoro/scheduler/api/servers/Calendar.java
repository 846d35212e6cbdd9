// Stand-in for the maker's platform class com.ralnoro.scheduler.api.servers.Calendar: the days a
// time event fires on (its recurrence); a flow's own calendar, not a user-defined one.
package com.ralnoro.scheduler.api.servers;

import com.ralnoro.scheduler.model.IRecurrenceInfo;

public class Calendar {
    private final IRecurrenceInfo _days;

    public Calendar(IRecurrenceInfo days) {
        _days = days;
    }

    public IRecurrenceInfo getDays() {
        return _days;
    }

    public Object getDescription() {
        return _days == null ? "" : _days.toString(java.util.Locale.getDefault());
    }

    public Object getID() {
        return _days == null ? "" : _days.toShortUniqueString();
    }

    public Object getName() {
        return getID();
    }

    public Object getOwner() {
        return "";
    }

    public Object isUserDefined() {
        return Boolean.FALSE;
    }
}
