// Stand-in for the maker's platform class com.ralnoro.scheduler.api.servers.Calendar: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.scheduler.api.servers;

public class Calendar {
    public com.ralnoro.scheduler.model.IRecurrenceInfo getDays() {
        throw new UnsupportedOperationException("Calendar.getDays: not available in this stand-in");
    }
    public Object getDescription() {
        throw new UnsupportedOperationException("Calendar.getDescription: not available in this stand-in");
    }
    public Object getID() {
        throw new UnsupportedOperationException("Calendar.getID: not available in this stand-in");
    }
    public Object getName() {
        throw new UnsupportedOperationException("Calendar.getName: not available in this stand-in");
    }
    public Object getOwner() {
        throw new UnsupportedOperationException("Calendar.getOwner: not available in this stand-in");
    }
    public Object isUserDefined() {
        throw new UnsupportedOperationException("Calendar.isUserDefined: not available in this stand-in");
    }
}
