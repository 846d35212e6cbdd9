// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.dataselectors.calculations.percent.html.PercentCalculationsSelectorPanel: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its properties are kept as set (_beanState).
package com.ralnoro.servlet.tbeans.dataselectors.calculations.percent.html;

public class PercentCalculationsSelectorPanel {
    /** The values set on this object, by property name; the getters give them back. */
    protected final java.util.Map<String, Object> _beanState = new java.util.HashMap<>();
    public com.ralnoro.dataselectors.calculations.percent.PercentCalculationsSelectorInterface getSelectorModel() {
        return (com.ralnoro.dataselectors.calculations.percent.PercentCalculationsSelectorInterface) _beanState.get("selectorModel");
    }
    public void setSelectorModel(com.ralnoro.dataselectors.calculations.percent.PercentCalculationsSelectorInterface a0) {
        _beanState.put("selectorModel", a0);
    }
}
