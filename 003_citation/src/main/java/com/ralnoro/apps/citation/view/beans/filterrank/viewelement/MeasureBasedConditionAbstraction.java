/*
 * Shared state for measure-based filter and rank conditions. It holds the measure id the condition
 * uses, a value qualifier that marks the condition as row, column or data based, the qualifiers
 * the form may offer, and axis info that is created lazily.
 */
package com.ralnoro.apps.citation.view.beans.filterrank.viewelement;

import com.ralnoro.apps.citation.view.beans.filterrank.ConditionAbstraction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.struts.util.LabelValueBean;

public abstract class MeasureBasedConditionAbstraction extends ConditionAbstraction
{
    public static final String VALUE_QUALIFIER_COLUMNS = "VALUE_QUALIFIER_COLUMNS";
    public static final String VALUE_QUALIFIER_ROWS = "VALUE_QUALIFIER_ROWS";
    
    /**
     * Null, or any string other than the two constants above, makes the condition data based.
     */
    private String _valueQualifier = null;
    private String _dataBasedConditionMeasureId = null;
    private FilterAxisInfo _axisSupport = null;
    
    private List _availableValueQualifiers = new ArrayList(3);

    protected MeasureBasedConditionAbstraction()
    {
    }
    
    public String getDataBasedConditionMeasureId()
    {
        return _dataBasedConditionMeasureId;
    }
    
    public void setDataBasedConditionMeasureId(String dataBasedConditionField)
    {
        _dataBasedConditionMeasureId = dataBasedConditionField;
    }
    
    public String getValueQualifier()
    {
        return _valueQualifier;
    }
    
    public void setValueQualifier(String qualifier)
    {
        _valueQualifier = qualifier;
    }
    
    public int getAvailableValueQualifierCount()
    {
        return _availableValueQualifiers.size();
    }
    
    public LabelValueBean getAvailableValueQualifier(int index)
    {
        // The index must lie between 0 and the count minus one, or the list throws
        // IndexOutOfBoundsException.
        return (LabelValueBean)_availableValueQualifiers.get(index);
    }
    
    /**
     * Package-private. It replaces the list contents, and a null array leaves the list empty.
     */
    void setAvailableValueQualifiers(LabelValueBean[] values)
    {
        _availableValueQualifiers.clear();
        
        if (values != null)
        {
            _availableValueQualifiers.addAll(Arrays.asList(values));
        }
    }
    
    /**
     * No 'value qualifier' implies data based condition.  Ex no row or column qualifier.
     */
    public boolean isDataBasedCondition()
    {
        // Example: a null qualifier gives true; VALUE_QUALIFIER_ROWS gives false, with
        // isRowCondition true.
        return !this.isRowCondition() && !this.isColumnCondition();
    }
    
    public boolean isRowCondition()
    {
        return VALUE_QUALIFIER_ROWS.equals(this.getValueQualifier());
    }
    
    /**
     * @return true if this is a column-based condition
     */
    public boolean isColumnCondition()
    {
        return VALUE_QUALIFIER_COLUMNS.equals(this.getValueQualifier());
    }
    
    public FilterAxisInfo getAxisInfo()
    {
        // Created once and then returned on every call, so callers that set levels on it change
        // the state of this condition.
        if (_axisSupport == null)
        {
            _axisSupport = new FilterAxisInfo();   
        }

        return _axisSupport;
    }    
}
