// Stand-in for the maker's platform class com.ralnoro.dataselectors.calculations.percent.BasePercentCalculationsSelectorAdapter: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.dataselectors.calculations.percent;

public class BasePercentCalculationsSelectorAdapter implements com.ralnoro.dataselectors.calculations.percent.PercentCalculationsSelectorInterface {
    public BasePercentCalculationsSelectorAdapter(Object a0) {
    }
    public BasePercentCalculationsSelectorAdapter() {
    }
    public java.util.Map commit() {
        throw new UnsupportedOperationException("BasePercentCalculationsSelectorAdapter.commit: not available in this stand-in");
    }
}
