// Stand-in for the maker's platform class com.ralnoro.dataselectors.calculations.percent.BasePercentCalculationsSelectorAdapter:
// the model of the percent dialog of a list table. The dialog's fields set its properties (numeratorId,
// denominatorType, denominatorId, label; removeId names a percent item to remove); commit adds the percent
// item to the table's data (its data source) and commits it there. A failure is handed back under
// EXCEPTION_OCCURRED. The dialog's page lists what the data source offers (numerators, denominators,
// percent items).
package com.ralnoro.dataselectors.calculations.percent;

public class BasePercentCalculationsSelectorAdapter implements com.ralnoro.dataselectors.calculations.percent.PercentCalculationsSelectorInterface {
    private PercentCalculationsSelectorDataSourceInterface _source;
    private String _numeratorId;
    private int _denominatorType = 1;
    private String _denominatorId;
    private String _label;
    private String _removeId;

    public BasePercentCalculationsSelectorAdapter(Object a0) {
        _source = (PercentCalculationsSelectorDataSourceInterface) a0;
    }
    public BasePercentCalculationsSelectorAdapter() {
    }
    /** The measures a percent can be of (id to label), as the table's data gives them. */
    public java.util.Map getNumerators() {
        return _source.getNumerators();
    }
    /** The totals a percent can be of (denominator type, or item id for type 0, to label). */
    public java.util.Map getDenominators() {
        return _source.getDenominators();
    }
    /** The table's percent items. */
    public java.util.List getFractionalItems() {
        return _source.getFractionalItems();
    }
    public void setNumeratorId(String a0) {
        _numeratorId = a0;
    }
    public void setDenominatorType(int a0) {
        _denominatorType = a0;
    }
    public void setDenominatorId(String a0) {
        _denominatorId = a0;
    }
    public void setLabel(String a0) {
        _label = a0;
    }
    public void setRemoveId(String a0) {
        _removeId = a0;
    }
    /** Adds the percent item the properties describe (or removes the one removeId names) and commits the table's data. */
    public java.util.Map commit() {
        java.util.Map result = new java.util.HashMap();
        try {
            if (_removeId != null && _removeId.length() > 0) {
                for (Object o : _source.getFractionalItems()) {
                    if (_removeId.equals(((FractionalItemInfo) o).getId())) {
                        _source.removeItem((FractionalItemInfo) o);
                    }
                }
            } else if (_numeratorId != null && _numeratorId.length() > 0) {
                FractionalItemInfo item = new FractionalItemInfo();
                item.setNumeratorId(_numeratorId);
                item.setNumeratorLabel((String) _source.getNumerators().get(_numeratorId));
                item.setDenominatorType(_denominatorType);
                item.setDenominatorId(_denominatorId);
                String label = _label == null || _label.trim().length() == 0 ? null : _label.trim();
                item.setLabel(label != null ? label : "Percent of " + item.getNumeratorLabel());
                _source.addItem(item);
            }
            _source.commit();
        } catch (RuntimeException e) {
            result.put("EXCEPTION_OCCURRED", e);
        }
        return result;
    }
}
