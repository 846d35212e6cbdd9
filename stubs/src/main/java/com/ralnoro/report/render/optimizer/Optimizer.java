// Stand-in for the maker's platform class com.ralnoro.report.render.optimizer.Optimizer: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.render.optimizer;

public class Optimizer {
    public static boolean isOn() {
        throw new UnsupportedOperationException("Optimizer.isOn: not available in this stand-in");
    }
    public static void setSessionContext(Object a0) {
        throw new UnsupportedOperationException("Optimizer.setSessionContext: not available in this stand-in");
    }
    public static void turnOff() {
        throw new UnsupportedOperationException("Optimizer.turnOff: not available in this stand-in");
    }
    public static void turnOn() {
        throw new UnsupportedOperationException("Optimizer.turnOn: not available in this stand-in");
    }
}
