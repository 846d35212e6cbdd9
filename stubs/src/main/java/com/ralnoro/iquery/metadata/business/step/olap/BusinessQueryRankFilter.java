// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.business.step.olap.BusinessQueryRankFilter: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// A rank of the rows or columns of a query's axis (its step on that axis): it keeps what it is made with (order
// "Top"/"Bottom", amount, the tuple it measures at: its qualifiers, the measures among them its resources, type
// "Count"/"Percent", ties); LocalQuery.cube keeps the members of the axis it names.
package com.ralnoro.iquery.metadata.business.step.olap;

public class BusinessQueryRankFilter implements com.ralnoro.iquery.metadata.business.step.StepInterface {
    private Object _order, _type;
    private int _value;
    private java.util.List _qualifiers = new java.util.ArrayList();
    private boolean _ties;
    public BusinessQueryRankFilter(String a0, int a1, java.util.List<com.ralnoro.iquery.metadata.expr.ExpressionInterface> a2, String a3, boolean a4) {
        _order = a0;
        _value = a1;
        _qualifiers = a2;
        _type = a3;
        _ties = a4;
    }
    public BusinessQueryRankFilter() {
    }
    public Object getRankOrder() {
        return _order;
    }
    public java.util.List getRankQualifiers() {
        return _qualifiers;
    }
    public Object getRankType() {
        return _type;
    }
    /** The items of the class a0 it refers to (the measures among its qualifiers). */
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
    public boolean isIncludeTies() {
        return _ties;
    }
}
