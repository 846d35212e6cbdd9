// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.business.step.olap.DataItemRankFilter: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// It keeps the rank it is made with (order 0 top / 1 bottom, amount, the measures ranked by: its resources, type
// 0 count / 1 percent, ties); LocalQuery.cube keeps the members of its item it names. Other calls fail with
// UnsupportedOperationException: the platform is not available here.
package com.ralnoro.iquery.metadata.business.step.olap;

public class DataItemRankFilter implements com.ralnoro.iquery.metadata.business.step.StepInterface {
    private int _order, _value, _type;
    private java.util.List _qualifiers = new java.util.ArrayList();
    private boolean _ties;
    public DataItemRankFilter(int a0, int a1, java.util.List<com.ralnoro.iquery.metadata.expr.ExpressionInterface> a2, int a3, boolean a4) {
        _order = a0;
        _value = a1;
        _qualifiers = a2;
        _type = a3;
        _ties = a4;
    }
    public DataItemRankFilter() {
    }
    public int getRankOrder() {
        return _order;
    }
    public java.util.List getRankQualifiers() {
        return _qualifiers;
    }
    public int getRankType() {
        return _type;
    }
    /** The items of the class a0 it refers to (the measures it compares). */
    public java.util.List getResources(Class a0, int a1) {
        java.util.List out = new java.util.ArrayList();
        for (Object o : _qualifiers == null ? java.util.List.of() : _qualifiers) {
            if (a0.isInstance(o)) {
                out.add(o);
            }
        }
        return out;
    }
    public int getValue() {
        return _value;
    }
    public Object getbyRankName() {
        throw new UnsupportedOperationException("DataItemRankFilter.getbyRankName: not available in this stand-in");
    }
    /** None: it ranks by the measures it was made with (getRankQualifiers), not by their names. */
    public String[] getbyRankNames() {
        return new String[0];
    }
    public boolean isIncludeTies() {
        return _ties;
    }
}
