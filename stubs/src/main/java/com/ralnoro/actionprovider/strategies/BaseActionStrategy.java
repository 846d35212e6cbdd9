// Stand-in for the maker's platform class com.ralnoro.actionprovider.strategies.BaseActionStrategy: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its properties are kept as set (_beanState); members still marked unavailable fail with UnsupportedOperationException.
package com.ralnoro.actionprovider.strategies;

public class BaseActionStrategy implements com.ralnoro.actionprovider.strategies.ActionStrategyInterface {
    /** The values set on this object, by property name; the getters give them back. */
    protected final java.util.Map<String, Object> _beanState = new java.util.HashMap<>();
    public BaseActionStrategy(boolean a0, Object a1) {
        _beanState.put("dynamic", a0);
        _beanState.put("utilObject", a1);
    }
    public BaseActionStrategy() {
    }
    public void addDynamicValueInfo(String a0, String a1, Object a2, Object a3) {
        // the attributes whose values the request supplies when the action runs
        ((java.util.List<Object[]>) _beanState.computeIfAbsent("dynamicValues", n -> new java.util.ArrayList<Object[]>()))
            .add(new Object[] {a0, a1, a2, a3});
    }
    public Object getUtilObject() {
        return (Object) _beanState.get("utilObject");
    }
    protected void initialize() {
        _beanState.put("initialized", Boolean.TRUE);
    }
    public void initializeAction(com.ralnoro.actionprovider.BaseAction a0, String a1, java.util.Locale a2) {
        // the action gets its name and this strategy
        a0.putValue("Name", a1);
        a0.setActionStrategy(this);
        _beanState.put("locale", a2);
    }
    public void setActionAttributes(com.ralnoro.actionprovider.BaseAction a0, com.ralnoro.actionprovider.ActionSupportFilter a1) {
        // the filter's attributes (the viewer's context) become the action's values
        for (java.util.Map.Entry<String, Object> e : a1.attributes().entrySet()) {
            a0.putValue(e.getKey(), e.getValue());
        }
    }
}
