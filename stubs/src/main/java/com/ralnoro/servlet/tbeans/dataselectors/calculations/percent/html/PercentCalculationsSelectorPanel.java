// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.dataselectors.calculations.percent.html.PercentCalculationsSelectorPanel: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.servlet.tbeans.dataselectors.calculations.percent.html;

public class PercentCalculationsSelectorPanel {
    public com.ralnoro.dataselectors.sort.SortRequestProperties getSelectorModel() {
        throw new UnsupportedOperationException("PercentCalculationsSelectorPanel.getSelectorModel: not available in this stand-in");
    }
    public void setSelectorModel(com.ralnoro.dataselectors.calculations.percent.PercentCalculationsSelectorInterface a0) {
        throw new UnsupportedOperationException("PercentCalculationsSelectorPanel.setSelectorModel: not available in this stand-in");
    }
}
