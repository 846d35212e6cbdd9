// Stand-in for the maker's platform class com.ralnoro.dataselectors.calculations.percent.FractionalItemInfo:
// the description of a percent item: its id and label, its numerator item, and its denominator (type, and
// item for type 0).
package com.ralnoro.dataselectors.calculations.percent;

public class FractionalItemInfo {
    private String _id;
    private String _label;
    private String _numeratorId;
    private String _numeratorLabel;
    private int _denominatorType;
    private String _denominatorId;
    private String _denominatorLabel;

    public Object getDenominatorId() {
        return _denominatorId;
    }
    public int getDenominatorType() {
        return _denominatorType;
    }
    public Object getId() {
        return _id;
    }
    public String getLabel() {
        return _label;
    }
    public Object getNumeratorId() {
        return _numeratorId;
    }
    public String getNumeratorLabel() {
        return _numeratorLabel;
    }
    public void setDenominatorId(String a0) {
        _denominatorId = a0;
    }
    public void setDenominatorLabel(String a0) {
        _denominatorLabel = a0;
    }
    public void setDenominatorType(int a0) {
        _denominatorType = a0;
    }
    public void setId(String a0) {
        _id = a0;
    }
    public void setLabel(String a0) {
        _label = a0;
    }
    public void setNumeratorId(String a0) {
        _numeratorId = a0;
    }
    public void setNumeratorLabel(String a0) {
        _numeratorLabel = a0;
    }
}
