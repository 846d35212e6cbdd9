// Stand-in for the maker's platform class com.ralnoro.dataselectors.calculations.percent.OLAPPercentCalculationsSelectorAdapter: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.dataselectors.calculations.percent;

public class OLAPPercentCalculationsSelectorAdapter implements com.ralnoro.dataselectors.calculations.percent.PercentCalculationsSelectorInterface {
    public OLAPPercentCalculationsSelectorAdapter(Object a0) {
    }
    public OLAPPercentCalculationsSelectorAdapter() {
    }
    public java.util.Map commit() {
        throw new UnsupportedOperationException("OLAPPercentCalculationsSelectorAdapter.commit: not available in this stand-in");
    }
}
