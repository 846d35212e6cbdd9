// Stand-in for the maker's platform class com.ralnoro.report.render.optimizer.Optimizer: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// The query optimizer (a cache of query results on a workspace server) can't be had: the stand-in
// keeps only its on/off switch; nothing is cached.
package com.ralnoro.report.render.optimizer;

public class Optimizer {
    private static volatile boolean _on;

    public static boolean isOn() {
        return _on;
    }
    /** The session the optimizer would run its queries in: none are run here. */
    public static void setSessionContext(Object sessionContext) {
    }
    public static void turnOff() {
        _on = false;
    }
    public static void turnOn() {
        _on = true;
    }
}
