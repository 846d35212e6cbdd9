/*
 * Filter condition on a measure. It holds a comparison operator, a negation flag and value
 * strings, with the single value and the range bounds stored separately as raw text.
 */
package com.ralnoro.apps.citation.view.beans.filterrank.viewelement;

import com.ralnoro.apps.citation.view.beans.filterrank.ComparisonOperatorTypesInterface;

public class MeasureBasedFilterConditionAbstraction extends MeasureBasedConditionAbstraction 
                                             implements ComparisonOperatorTypesInterface
{
    private boolean _isNegated = false;
    
    /**
     * @see ComparisonOperatorTypesInterface
     */
    private String _operator = null;
    
    private String _value = null;
    
    private String _minValue = null;
    
    private String _maxValue = null;
    
    public MeasureBasedFilterConditionAbstraction()
    {
        // The default operator is OPERATOR_EQUAL. setOperator stores any string without checking
        // it, and no value string is parsed here.
        _operator = "OPERATOR_EQUAL";
    }
    
    public boolean isNegated()
    {
        return _isNegated;
    }
    
    public void setNegated(boolean isNegated)
    {
        _isNegated = isNegated;
    }
    
    public String getOperator()
    {
        return _operator;
    }

    public void setOperator(String operator)
    {
        _operator = operator;
    }

    public String getMaxValue()
    {
        return _maxValue;
    }

    public void setMaxValue(String maxValue)
    {
        _maxValue = maxValue;
    }

    public String getMinValue()
    {
        return _minValue;
    }

    public void setMinValue(String minValue)
    {
        _minValue = minValue;
    }

    public String getValue()
    {
        return _value;
    }

    public void setValue(String value)
    {
        _value = value;
    }
}
