package com.ralnoro.apps.citation.view.contentgeneration.filterrank.olap.timebased;

import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.view.beans.filterrank.DataItemValueHelper;
import com.ralnoro.apps.citation.view.beans.filterrank.olap.TimeConditionForm;
import com.ralnoro.apps.citation.view.beans.filterrank.viewelement.CategoryBasedConditionOptions;
import com.ralnoro.apps.citation.view.tbeans.model.dataitem.AbstractDataItemValueNodeAttributeGenerator;
import com.ralnoro.servlet.tbeans.html.TreeView;
import com.ralnoro.servlet.tbeans.models.Attribute;

import java.util.ArrayList;
import java.util.List;

/**
 * A node attribute generator for a Periods of tree. Its primary role is to write a custom attribute to the node states for the selected node in the tree (a similar attribute to the 'effective values')
 *
 */
public class TimeMemberNodeAttributeGenerator extends AbstractDataItemValueNodeAttributeGenerator
{
    /** A custom attribute used by the data item value selector framework that will be used here to keep track of the level identifier for each tree node, if not using the default treeviews.*/
    public static final String ATTRIBUTE_LEVEL_ID = "ATTRIBUTE_LEVEL_ID";
    
    /** Reference to the CategoryBasedConditionOptions */
    private CategoryBasedConditionOptions _categoryConditionOptions = null; 
    
    /**
     * Treeview reference
     */
    private TreeView _treeView;
    
    /** A zero length String array. */
    private static final String[] _EMPTY_STRING_ARRAY = new String[0];

    
    /**
     * Constructor
     * @param categoryConditionOptions For setting the custom effective values
     * @param treeView For lookup
     * @throws IllegalArgumentException If either argument is null
     */
    public TimeMemberNodeAttributeGenerator(CategoryBasedConditionOptions categoryConditionOptions, TreeView treeView)
    {
        super();
        
        // Both references are checked here so later lookups can use them without null checks. A
        // null argument fails at construction rather than while the tree is rendered.
        if(null == categoryConditionOptions) throw new IllegalArgumentException("The CategoryBasedConditionOptions parameter must be non-null");
        if(null == treeView) throw new IllegalArgumentException("The treeView parameter must be non-null");
        
        _categoryConditionOptions = categoryConditionOptions;
        _treeView = treeView;
    }
    

    /**
     * Overridden method from {@link AbstractDataItemValueNodeAttributeGenerator}.
     * <p>
     * This method will make a call to super.getAttributes
     * and then append the ATTRIBUTE_LEVEL_ID property to the resultant list.
     * If the state object is of type {@link DataItemValueHelper.OlapDataItemValueTreeNodeInterface}, the level identifier information is retrieved from it.
     * </p>
     * {@inheritDoc}
     */
    public List getAttributes(Object nodeStateObject)
    {
        // Get the attributes from super
        List attributes = super.getAttributes(nodeStateObject);
        
        // Handle writing out the the level identifier if this is an OlapDataItemValueTreeNode
        if(nodeStateObject instanceof DataItemValueHelper.OlapDataItemValueTreeNodeInterface)
        {
            // The superclass may return null. A list is created only when there is a level
            // identifier to add, so nodes of other types get back exactly what super returned,
            // null included.
            if(null == attributes)
            {
                // Sized for the single attribute added below.
                attributes = new ArrayList(1);
            }
            
            // The identifier is added as returned, with no empty check, so every OLAP tree node
            // carries the attribute.
            String levelIdentifier = ((DataItemValueHelper.OlapDataItemValueTreeNodeInterface)nodeStateObject).getLevelIdentifier();
            attributes.add(new Attribute(ATTRIBUTE_LEVEL_ID, levelIdentifier));
        }
        
        return attributes;
    }

    
    /**
     * Was this node attribute generator set up with a starting member treeview?
     * @return true If this is being used with the starting time member treeview
     */
    private boolean _isStartMemberTree()
    {
        // This is an identity comparison. Only the exact starting tree instance counts, and any
        // other tree is handled as the end tree.
        return _treeView == _categoryConditionOptions.getStartingTimeMemberTreeView();
    } 
    
    
    /**
     * Retrieve the selected member identifier from the model
     * @return The effective value
     */
    private String _getSelectedMemberIdentifier()
    {
        TimeConditionForm conditionForm = _categoryConditionOptions.getTimeConditionForm();
        String conditionType = conditionForm.getConditionType();
        
        // The constant comes first, so a null condition type fails both tests and falls through to
        // null.
        if("CT_RELATIVE_N_PERIODS".equals(conditionType))
        {
            // The start tree shows the member shifted forward from; any other tree shows the
            // member shifted backwards from.
            if(_isStartMemberTree()) return conditionForm.getRelativeNPeriodsForm().getShiftForwardFromMemberIdentifier();
            else return conditionForm.getRelativeNPeriodsForm().getShiftBackwardsFromMemberIdentifier();
        }
        else if("CT_PERIOD_RANGE".equals(conditionType))
        {
            if(_isStartMemberTree()) return conditionForm.getPeriodRangeForm().getExplicitStartMemberIdentifier();
            else return conditionForm.getPeriodRangeForm().getExplicitEndMemberIdentifier();
        }
        
        // Other condition types have no selected member; getEffectiveValues turns this null into
        // an empty array.
        return null;
    }

    /**
     * Retrieve the member identifier from the select model for rendering the effective values
     * @return Array containing the effective members, or empty array if none are available
     */
    protected String[] getEffectiveValues()
    {
        String memberIdentifier = _getSelectedMemberIdentifier();
        
        // Null, empty and whitespace-only identifiers all yield the shared empty array; otherwise
        // exactly one value is returned.
        if(CommonUtils.isEmptyOrWhiteSpace(memberIdentifier)) return _EMPTY_STRING_ARRAY;
        else return new String[] { memberIdentifier};
    }

}
