// Stand-in for the maker's platform interface com.ralnoro.scheduler.model.SchedulingDeleteHelperInterface: only the members the report application calls,
// generated from its callers (by name, argument and result types).
package com.ralnoro.scheduler.model;

public interface SchedulingDeleteHelperInterface {
}
