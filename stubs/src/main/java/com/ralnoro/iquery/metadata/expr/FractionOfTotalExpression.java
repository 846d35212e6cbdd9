// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.expr.FractionOfTotalExpression: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.iquery.metadata.expr;

public class FractionOfTotalExpression {
    public com.ralnoro.iquery.metadata.expr.Denominator getDenominator() {
        throw new UnsupportedOperationException("FractionOfTotalExpression.getDenominator: not available in this stand-in");
    }
    public int getDenominatorType() {
        throw new UnsupportedOperationException("FractionOfTotalExpression.getDenominatorType: not available in this stand-in");
    }
    public com.ralnoro.iquery.metadata.business.DataItem getNumerator() {
        throw new UnsupportedOperationException("FractionOfTotalExpression.getNumerator: not available in this stand-in");
    }
    public void setDenominator(com.ralnoro.iquery.metadata.business.DataItem a0) {
        throw new UnsupportedOperationException("FractionOfTotalExpression.setDenominator: not available in this stand-in");
    }
    public Object setDenominatorType(int a0) {
        throw new UnsupportedOperationException("FractionOfTotalExpression.setDenominatorType: not available in this stand-in");
    }
    public void setNumerator(com.ralnoro.iquery.metadata.business.DataItem a0) {
        throw new UnsupportedOperationException("FractionOfTotalExpression.setNumerator: not available in this stand-in");
    }
}
