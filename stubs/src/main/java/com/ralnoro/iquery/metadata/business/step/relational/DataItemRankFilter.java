// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.business.step.relational.DataItemRankFilter:
// a rank filter step on a data item: keeps the rows whose value of the item is among the top (order
// 0) or bottom (order 1) N values, N a count (type 0) or a percent of the rows (type 1), with or
// without the rows that tie with the last one kept. LocalQuery applies it.
package com.ralnoro.iquery.metadata.business.step.relational;

public class DataItemRankFilter implements com.ralnoro.iquery.metadata.business.step.StepInterface {
    private int _order;
    private int _value;
    private boolean _includeTies;
    private int _rankType;

    public DataItemRankFilter(int a0, int a1, boolean a2) {
        _order = a0;
        _value = a1;
        _includeTies = a2;
    }
    public DataItemRankFilter() {
    }
    public int getRankOrder() {
        return _order;
    }
    public int getRankType() {
        return _rankType;
    }
    public java.util.List getResources(Class a0, int a1) {
        throw new UnsupportedOperationException("DataItemRankFilter.getResources: not available in this stand-in");
    }
    public int getValue() {
        return _value;
    }
    public boolean isIncludeTies() {
        return _includeTies;
    }
    public void setRankType(int a0) {
        _rankType = a0;
    }
}
