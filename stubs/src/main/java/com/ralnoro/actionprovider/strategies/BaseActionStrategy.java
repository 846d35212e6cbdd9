// Stand-in for the maker's platform class com.ralnoro.actionprovider.strategies.BaseActionStrategy: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its properties are kept as set (_beanState); members still marked unavailable fail with UnsupportedOperationException.
package com.ralnoro.actionprovider.strategies;

public class BaseActionStrategy implements com.ralnoro.actionprovider.strategies.ActionStrategyInterface {
    /** The values set on this object, by property name; the getters give them back. */
    protected final java.util.Map<String, Object> _beanState = new java.util.HashMap<>();
    public BaseActionStrategy(boolean a0, Object a1) {
    }
    public BaseActionStrategy() {
    }
    public void addDynamicValueInfo(String a0, String a1, Object a2, Object a3) {
        throw new UnsupportedOperationException("BaseActionStrategy.addDynamicValueInfo: not available in this stand-in");
    }
    public Object getUtilObject() {
        return (Object) _beanState.get("utilObject");
    }
    protected void initialize() {
        throw new UnsupportedOperationException("BaseActionStrategy.initialize: not available in this stand-in");
    }
    public void initializeAction(com.ralnoro.actionprovider.BaseAction a0, String a1, java.util.Locale a2) {
        throw new UnsupportedOperationException("BaseActionStrategy.initializeAction: not available in this stand-in");
    }
    public void setActionAttributes(com.ralnoro.actionprovider.BaseAction a0, com.ralnoro.actionprovider.ActionSupportFilter a1) {
        throw new UnsupportedOperationException("BaseActionStrategy.setActionAttributes: not available in this stand-in");
    }
}
