package com.ralnoro.apps.citation.view.beans.filterrank.viewelement;

import com.ralnoro.apps.citation.view.beans.filterrank.FilterRankInvocationContext;
import com.ralnoro.storage.olap.TupleInterface;

/**
 * Invocation context for crosstabs. It carries the tuple and the initial measure condition type
 * used to set up the dialog.
 */
public class FilterRankInvocationContext_Crosstab extends FilterRankInvocationContext
{
    /**
     * Constants to identify source of invocation if an ancestor table.  The last row or
     * column tuple is captured to initialize the filter condition form.
     */
    public static final String INVOCATION_SOURCE_TABLE = "INVOCATION_SOURCE_TABLE";
    public static final String INVOCATION_SOURCE_ROW_TUPLE = "INVOCATION_SOURCE_ROW_TUPLE";
    public static final String INVOCATION_SOURCE_COLUMN_TUPLE = "INVOCATION_SOURCE_COLUMN_TUPLE";
    
    /**
     * Applies to OLAP datasets.  Contains the tuple, column or row, against which
     * the filter condition applies.  This attribute applies to measure based conditions.
     * The actual type is a TupleInterface. 
     */
    private TupleInterface _tuple = null;
    
    /**
     * Applies to OLAP datasets.  Contains value indicating type of measure based 
     * condition to apply, or to modify, when the filter rank dialog is first invoked.
     * Valid values are found on the MeasureBasedConditionOptions class.
     * 
     * Default value is null.
     */
    private String _activeMeasureConditionType = null;
    
    /**
     * Null unless set. The setter stores any tuple without checks.
     */
    public TupleInterface getTuple()
    {
        return _tuple;
    }
    
    public void setTuple(TupleInterface tuple)
    {
        _tuple = tuple;
    }
    
    public String getActiveMeasureConditionType()
    {
        return _activeMeasureConditionType;
    }
    
    /**
     * Stores any value, null included. Unlike MeasureBasedConditionOptions.setConditionType, it
     * does not validate.
     */
    public void setActiveMeasureConditionType(String value)
    {
        _activeMeasureConditionType = value;
    }
}
