// Stand-in for the maker's platform class com.ralnoro.dataselectors.calculations.percent.OLAPPercentCalculationsSelectorAdapter:
// the model of the percent dialog of a crosstab: the same as a list table's (the dialog's fields set
// numeratorId, denominatorType, denominatorId, label; commit adds the percent item to the table's
// data), with the crosstab's denominators (grand, row and column totals and subtotals) its data
// source offers.
package com.ralnoro.dataselectors.calculations.percent;

public class OLAPPercentCalculationsSelectorAdapter extends com.ralnoro.dataselectors.calculations.percent.BasePercentCalculationsSelectorAdapter {
    public OLAPPercentCalculationsSelectorAdapter(Object a0) {
        super(a0);
    }
    public OLAPPercentCalculationsSelectorAdapter() {
    }
}
