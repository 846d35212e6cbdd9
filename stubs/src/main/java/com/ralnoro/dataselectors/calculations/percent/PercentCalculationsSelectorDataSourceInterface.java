// Stand-in for the maker's platform interface com.ralnoro.dataselectors.calculations.percent.PercentCalculationsSelectorDataSourceInterface:
// what the percent dialog's model (BasePercentCalculationsSelectorAdapter) asks of the table's data: the
// measures a percent can be of (id to label), the totals it can be of (denominator type or item id to
// label), its percent items, and their changes, kept until commit.
package com.ralnoro.dataselectors.calculations.percent;

public interface PercentCalculationsSelectorDataSourceInterface {
    java.util.Map getNumerators();
    java.util.Map getDenominators();
    java.util.List getFractionalItems();
    void addItem(FractionalItemInfo item);
    void removeItem(FractionalItemInfo item);
    void commit();
}
