// Stand-in for the maker's platform class com.ralnoro.dataselectors.calculations.percent.FractionalItemInfo: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.dataselectors.calculations.percent;

public class FractionalItemInfo {
    public Object getDenominatorId() {
        throw new UnsupportedOperationException("FractionalItemInfo.getDenominatorId: not available in this stand-in");
    }
    public int getDenominatorType() {
        throw new UnsupportedOperationException("FractionalItemInfo.getDenominatorType: not available in this stand-in");
    }
    public Object getId() {
        throw new UnsupportedOperationException("FractionalItemInfo.getId: not available in this stand-in");
    }
    public String getLabel() {
        throw new UnsupportedOperationException("FractionalItemInfo.getLabel: not available in this stand-in");
    }
    public Object getNumeratorId() {
        throw new UnsupportedOperationException("FractionalItemInfo.getNumeratorId: not available in this stand-in");
    }
    public void setDenominatorId(String a0) {
        throw new UnsupportedOperationException("FractionalItemInfo.setDenominatorId: not available in this stand-in");
    }
    public void setDenominatorLabel(String a0) {
        throw new UnsupportedOperationException("FractionalItemInfo.setDenominatorLabel: not available in this stand-in");
    }
    public void setDenominatorType(int a0) {
        throw new UnsupportedOperationException("FractionalItemInfo.setDenominatorType: not available in this stand-in");
    }
    public void setId(String a0) {
        throw new UnsupportedOperationException("FractionalItemInfo.setId: not available in this stand-in");
    }
    public void setLabel(String a0) {
        throw new UnsupportedOperationException("FractionalItemInfo.setLabel: not available in this stand-in");
    }
    public void setNumeratorId(String a0) {
        throw new UnsupportedOperationException("FractionalItemInfo.setNumeratorId: not available in this stand-in");
    }
    public void setNumeratorLabel(String a0) {
        throw new UnsupportedOperationException("FractionalItemInfo.setNumeratorLabel: not available in this stand-in");
    }
}
