// Stand-in for the maker's platform interface com.ralnoro.dataselectors.calculations.percent.PercentCalculationsSelectorInterface: only the members the report application calls,
// generated from its callers (by name, argument and result types).
package com.ralnoro.dataselectors.calculations.percent;

public interface PercentCalculationsSelectorInterface {
    java.util.Map commit();
}
