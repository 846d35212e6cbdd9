// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.expr.FractionOfTotalExpression: the
// expression of a percent item (RootDataItem): the numerator item's value as a share of a total of it, the
// denominator type saying which total (0 the rows of the same denominator item value, 1 the column
// total; LocalQuery computes it per row).
package com.ralnoro.iquery.metadata.expr;

public class FractionOfTotalExpression implements ExpressionInterface {
    private com.ralnoro.iquery.metadata.business.DataItem _numerator;
    private com.ralnoro.iquery.metadata.business.DataItem _denominator;
    private int _denominatorType = 1;

    public com.ralnoro.iquery.metadata.expr.Denominator getDenominator() {
        return _denominator == null ? null : new Denominator(_denominator);
    }
    /** The denominator item (type 0), or null. */
    public com.ralnoro.iquery.metadata.business.DataItem getDenominatorItem() {
        return _denominator;
    }
    public int getDenominatorType() {
        return _denominatorType;
    }
    public com.ralnoro.iquery.metadata.business.DataItem getNumerator() {
        return _numerator;
    }
    public void setDenominator(com.ralnoro.iquery.metadata.business.DataItem a0) {
        _denominator = a0;
    }
    public Object setDenominatorType(int a0) {
        _denominatorType = a0;
        return null;
    }
    public void setNumerator(com.ralnoro.iquery.metadata.business.DataItem a0) {
        _numerator = a0;
    }
    /** A share is a number. */
    public int getExpressionType() {
        return 2;
    }
    /** The items the share is computed from. */
    public java.util.List getResources(Class a0, int a1) {
        java.util.List result = new java.util.ArrayList();
        for (Object o : new Object[] {_numerator, _denominator}) {
            if (o != null && a0.isInstance(o)) {
                result.add(o);
            }
        }
        return result;
    }
}
