// Stand-in for the maker's platform class com.ralnoro.actionprovider.commands.MapReportLinkingCommand: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its properties are kept as set (_beanState). execute reads the map element the link was followed from: the
// region the request names (REGION, at the level REGION_LEVEL), as the map adapter's region links carry them.
package com.ralnoro.actionprovider.commands;

public class MapReportLinkingCommand extends com.ralnoro.commands.BaseCommand {
    /** The values set on this object, by property name; the getters give them back. */
    protected final java.util.Map<String, Object> _beanState = new java.util.HashMap<>();
    public MapReportLinkingCommand(String a0) {
    }
    public MapReportLinkingCommand() {
    }
    /** The request parameters of a region's link: the level of the region's member, and the region. */
    public static final String REGION_LEVEL = "RS_EMAP_LEVEL";
    public static final String REGION = "RS_EMAP_REGION";

    /** The parameter values of the link: the region the request names, at its level (none without one). */
    public void execute(Object a0) {
        getParmValues().clear();
        if (getAttribute(REGION) != null) {
            ReportLinkElement element = new ReportLinkElement();
            element.getLevelsAndValues().add(new LevelValuePair(String.valueOf(getAttribute(REGION_LEVEL)), String.valueOf(getAttribute(REGION))));
            getParmValues().add(element);
        }
    }
    public java.util.List getParmValues() {
        return (java.util.List) _beanState.computeIfAbsent("parmValues", n -> new java.util.ArrayList());
    }
    // one level of a map region's drill path and the value at that level
    public static class LevelValuePair {
        private final String _level;
        private final String _value;
        public LevelValuePair(String level, String value) {
            _level = level;
            _value = value;
        }
        public String getLevel() {
            return _level;
        }
        public String getValue() {
            return _value;
        }
    }
    // the level/value pairs of one map element a report link was followed from
    public static class ReportLinkElement {
        private final java.util.ArrayList<LevelValuePair> _levelsAndValues = new java.util.ArrayList<>();
        public java.util.ArrayList<LevelValuePair> getLevelsAndValues() {
            return _levelsAndValues;
        }
    }
}
