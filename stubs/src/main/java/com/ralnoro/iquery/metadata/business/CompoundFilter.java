// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.business.CompoundFilter: two filters
// joined by AND or OR. Its condition is the compound of its two filters' conditions, so the query
// (LocalQuery) keeps the rows that pass both (AND) or either (OR).
package com.ralnoro.iquery.metadata.business;

public class CompoundFilter extends com.ralnoro.iquery.metadata.business.FilterItem {
    private FilterItem _left;
    private FilterItem _right;
    private com.ralnoro.iquery.metadata.expr.ConditionalRelationType _relation = com.ralnoro.iquery.metadata.expr.ConditionalRelationType.AND;
    private boolean _hidden;

    public com.ralnoro.iquery.metadata.business.FilterItem getLeftFilter() {
        return _left;
    }
    public Object getRelationType() {
        return _relation;
    }
    public com.ralnoro.iquery.metadata.business.FilterItem getRightFilter() {
        return _right;
    }
    /** The two filters' conditions joined by the relation (a filter alone when the other is missing). */
    @Override
    public com.ralnoro.iquery.metadata.expr.ExpressionInterface getExpression() {
        if (_left == null || _right == null) {
            return _left != null ? _left.getExpression() : _right != null ? _right.getExpression() : null;
        }
        com.ralnoro.iquery.metadata.expr.CompoundConditionalExpression c = new com.ralnoro.iquery.metadata.expr.CompoundConditionalExpression();
        c.setLeftExpression(_left.getExpression());
        c.setRightExpression(_right.getExpression());
        c.setRelationType(_relation);
        return c;
    }
    /** The two filters and what they refer to. */
    @Override
    public java.util.List getResources(Class a0, int a1) {
        java.util.List result = new java.util.ArrayList();
        for (FilterItem f : new FilterItem[] {_left, _right}) {
            if (f == null) {
                continue;
            }
            if ((a0 == null || a0.isInstance(f)) && !result.contains(f)) {
                result.add(f);
            }
            for (Object o : f.getResources(a0, a1)) {
                if (!result.contains(o)) {
                    result.add(o);
                }
            }
        }
        return result;
    }
    @Override
    public boolean isUnresolved() {
        return _left == null && _right == null;
    }
    @Override
    public boolean isUsableInQuery() {
        return !isUnresolved();
    }
    @Override
    public boolean isHidden() {
        return _hidden;
    }
    public Object setIsHidden(boolean a0) {
        _hidden = a0;
        return null;
    }
    public Object setLeftFilter(Object a0) {
        _left = (FilterItem) a0;
        return null;
    }
    public void setLeftFilter(com.ralnoro.iquery.metadata.business.FilterItem a0) {
        _left = a0;
    }
    public void setRelationType(com.ralnoro.iquery.metadata.expr.ConditionalRelationType a0) {
        _relation = a0;
    }
    public Object setRightFilter(Object a0) {
        _right = (FilterItem) a0;
        return null;
    }
    public void setRightFilter(com.ralnoro.iquery.metadata.business.CompoundFilter a0) {
        _right = a0;
    }
    public void setRightFilter(com.ralnoro.iquery.metadata.business.FilterItem a0) {
        _right = a0;
    }
}
