/*
 * Holds the measure-based condition state for the dialog. It keeps a label and a description, a
 * condition type limited to three constants, and one filter and one rank abstraction that are
 * created lazily and kept side by side.
 */
package com.ralnoro.apps.citation.view.beans.filterrank.viewelement;

public class MeasureBasedConditionOptions
{
    /**
     * A human readable string describing the filter definition based on condition
     * settings.
     */
    private String _conditionLabel = null;
    
    /**
     * Description of the measure based filter condition.
     */
    private String _conditionDescription = null;
    
    public static final String CONDITION_TYPE_NONE = "CONDITION_TYPE_NONE";
    public static final String CONDITION_TYPE_FILTER = "CONDITION_TYPE_FILTER";
    public static final String CONDITION_TYPE_RANK = "CONDITION_TYPE_RANK";
    
    /**
     * @see #CONDITION_TYPE_NONE 
     * @see #CONDITION_TYPE_FILTER 
     * @see #CONDITION_TYPE_RANK
     */
    private String _conditionType = null;
    
    /**
     * Built on the first call to its getter and kept, so each call returns the same object; the
     * rank abstraction below works the same way.
     */
    private MeasureBasedFilterConditionAbstraction _filterConditionAbstraction = null;
    
    private MeasureBasedRankConditionAbstraction _rankConditionAbstraction = null;
    
    public MeasureBasedConditionOptions()
    {
    }
    
    public String getConditionDescription()
    {
        return _conditionDescription;
    }
    
    public void setConditionDescription(String description)
    {
        _conditionDescription = description;
    }
    
    public String getConditionLabel()
    {
        return _conditionLabel;
    }
    
    public void setConditionLabel(String description)
    {
        _conditionLabel = description;
    }
    
    public String getConditionType()
    {
        return _conditionType;
    }
    
    public void setConditionType(String type)
    {
        // Values other than the three constants, null included, are ignored without error. Once a
        // valid type is set it cannot be cleared back to null, and before any valid call the type
        // is null.
        if (!isValidConditionType(type))
        {
            return;
        }
        
        _conditionType = type;
    }
    
    private boolean isValidConditionType(String type)
    {
        // Calls equals on the constants, so a null type yields false rather than throwing.
        return CONDITION_TYPE_NONE.equals(type) || CONDITION_TYPE_FILTER.equals(type) ||
               CONDITION_TYPE_RANK.equals(type);   
    }
    
    public MeasureBasedFilterConditionAbstraction getFilterConditionAbstraction()
    {
        if (_filterConditionAbstraction == null)
        {
            _filterConditionAbstraction = new MeasureBasedFilterConditionAbstraction();    
        }    
        
        return _filterConditionAbstraction;
    }
    
    public MeasureBasedRankConditionAbstraction getRankConditionAbstraction()
    {
        if (_rankConditionAbstraction == null)
        {
            _rankConditionAbstraction = new MeasureBasedRankConditionAbstraction();    
        }    
        
        return _rankConditionAbstraction;
    }
}
