// Stand-in for the maker's platform class com.ralnoro.actionprovider.strategies.BaseActionStrategy: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.actionprovider.strategies;

public class BaseActionStrategy {
    public BaseActionStrategy(boolean a0, Object a1) {
    }
    public BaseActionStrategy() {
    }
    public void addDynamicValueInfo(String a0, String a1, Object a2, Object a3) {
        throw new UnsupportedOperationException("BaseActionStrategy.addDynamicValueInfo: not available in this stand-in");
    }
    public Object getUtilObject() {
        throw new UnsupportedOperationException("BaseActionStrategy.getUtilObject: not available in this stand-in");
    }
}
