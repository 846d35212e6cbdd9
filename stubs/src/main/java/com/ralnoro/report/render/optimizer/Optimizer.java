// Stand-in for the maker's platform class com.ralnoro.report.render.optimizer.Optimizer: the switch of
// the renderer's query optimizer (a query cache on the workspace server, which can't be had). It
// keeps whether it is on and the session it runs queries with; no queries are cached here.
package com.ralnoro.report.render.optimizer;

public class Optimizer {
    private static volatile boolean _on;
    private static volatile Object _sessionContext;

    public static boolean isOn() {
        return _on;
    }
    /** The session the optimizer works in. */
    public static void setSessionContext(Object sessionContext) {
        _sessionContext = sessionContext;
    }
    public static void turnOff() {
        _on = false;
    }
    public static void turnOn() {
        _on = true;
    }
}
