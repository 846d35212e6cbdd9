// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.expr.Denominator: the denominator
// item of a percent item's expression (FractionOfTotalExpression), by its id and label.
package com.ralnoro.iquery.metadata.expr;

public class Denominator {
    private com.ralnoro.iquery.metadata.business.DataItem _item;

    public Denominator() {
    }
    Denominator(com.ralnoro.iquery.metadata.business.DataItem item) {
        _item = item;
    }
    public String getID() {
        try {
            return _item.getID();
        } catch (com.ralnoro.iquery.metadata.InvalidIDException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }
    public String getLabel() {
        return _item.getLabel();
    }
}
