// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.business.FilterItem: a filter of an
// information map over a CSV file, the map's `filter.<id>=<condition>` line (LocalFilter reads it; a
// value `?<prompt>` is the query's answer to that prompt), or the condition expression set on it. The query (LocalQuery)
// keeps the rows that pass every filter. Members no job reaches fail with UnsupportedOperationException.
package com.ralnoro.iquery.metadata.business;

public class FilterItem extends com.ralnoro.iquery.metadata.business.DataItem implements com.ralnoro.iquery.metadata.business.BusinessModelResourceReferencer, CascadableFilter {
    public java.util.Collection getCascades(boolean a0) {
        // the maps here define no cascades of prompts
        return new java.util.ArrayList();
    }
    public java.util.List getDataItems(int a0) {
        return getResources(DataItem.class, a0);
    }
    /** The maps give their filters no description; one set on the filter (a custom one's) is kept. */
    public String getDescription() {
        return _description;
    }
    /** The filter's condition: the expression set on it, else its map line read by LocalFilter. */
    public com.ralnoro.iquery.metadata.expr.ExpressionInterface getExpression() {
        if (_expression == null && _condition != null && _model != null) {
            try {
                _expression = LocalFilter.parse(_condition, _model);
            } catch (com.ralnoro.iquery.metadata.MetadataException e) {
                throw new IllegalStateException(e.getMessage(), e);
            }
        }
        return _expression;
    }
    public java.util.List getPrompts(int a0) {
        return getResources(Prompt.class, a0);
    }
    /** The condition's parts of the type asked; a map filter's value ?<prompt> counts as the map's prompt item of that name. */
    public java.util.List getResources(Class a0, int a1) {
        Object condition = getExpression();
        java.util.List resources = condition == null ? new java.util.ArrayList() : LocalFilter.resources(condition, a0);
        if (_model instanceof InformationMap && condition != null && (a0 == null || a0.isAssignableFrom(Prompt.class))) {
            for (Object o : LocalFilter.resources(condition, com.ralnoro.iquery.metadata.expr.StringExpression.class)) {
                Prompt prompt = ((InformationMap) _model).prompt(LocalFilter.text((com.ralnoro.iquery.metadata.expr.StringExpression) o));
                if (prompt != null && !resources.contains(prompt)) {
                    resources.add(prompt);
                }
            }
        }
        return resources;
    }
    public boolean isHidden() {
        return false;
    }
    /** A filter is unresolved when it has no condition. */
    public boolean isUnresolved() {
        return _condition == null && _expression == null;
    }
    // <column> <op> <value>, as the map gives it
    String _condition;

    /** The condition as the map gives it (e.g. "Units > 0"). */
    public String getCondition() {
        return _condition;
    }
    com.ralnoro.iquery.metadata.expr.ExpressionInterface _expression;

    public boolean isUsableInQuery() {
        return _condition != null || _expression != null;
    }
    public void setDescription(String a0) {
        _description = a0;
    }
    public void setExpression(Object a0) throws com.ralnoro.iquery.metadata.MetadataException {
        setExpression((com.ralnoro.iquery.metadata.expr.ExpressionInterface) a0);
    }
    public void setExpression(com.ralnoro.iquery.metadata.expr.ExpressionInterface a0) throws com.ralnoro.iquery.metadata.MetadataException {
        _expression = a0;
        _condition = null;
    }
    public void setExtendedAttributes(com.ralnoro.entities.Entity a0) {
        throw new UnsupportedOperationException("FilterItem.setExtendedAttributes: not available in this stand-in");
    }
    public void setLabel(String a0) throws com.ralnoro.iquery.metadata.MetadataException {
        _label = a0;
    }
}
