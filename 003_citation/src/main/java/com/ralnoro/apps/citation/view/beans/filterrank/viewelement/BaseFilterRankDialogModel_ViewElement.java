package com.ralnoro.apps.citation.view.beans.filterrank.viewelement;

import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.iq.data2.DataUtils;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.BusinessQueryStepMapping;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.DataItemStepMapping;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.DescriptionHelper;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.FilterRankException;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.FilterRankUtil;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.QueryFilterSettings;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.QueryFilterSettingsProcessor;
import com.ralnoro.apps.citation.model.iq.data2.valuebroker.ValueException;
import com.ralnoro.apps.citation.model.iq.data2.valuebroker.ValueNode;
import com.ralnoro.apps.citation.model.iq.data2.valuebroker.relational.DataItemValueBroker;
import com.ralnoro.apps.citation.model.iq.data2.valuebroker.relational.RelationalFilteringAgentInterface;
import com.ralnoro.apps.citation.model.iq.data2.valuebroker.relational.RelationalSearchCriteria;
import com.ralnoro.apps.citation.model.rom2.CitationVisualElement;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.datetime.DateTimeFieldForm;
import com.ralnoro.apps.citation.view.beans.filterrank.ConditionAbstraction;
import com.ralnoro.apps.citation.view.beans.filterrank.ConditionAbstractionInterface;
import com.ralnoro.apps.citation.view.beans.filterrank.FieldTypeValidatorInterface;
import com.ralnoro.apps.citation.view.beans.filterrank.FilterRankDialogModel;
import com.ralnoro.apps.citation.view.beans.filterrank.FilterRankInvocationContext;
import com.ralnoro.apps.citation.view.tbeans.html.dualselector.OLAPBrowseSearchSelector;
import com.ralnoro.apps.citation.view.tbeans.html.dualselector.RelationalBrowseSearchSelector;
import com.ralnoro.apps.citation.view.util.ThemeUtils;
import com.ralnoro.iquery.metadata.business.BusinessItem;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.FilterItem;
import com.ralnoro.iquery.metadata.business.Role;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.report.models.VisualElement;
import com.ralnoro.report.render.view.html.adapters.AbstractDynamicTransformationBeanAdapter;
import com.ralnoro.servlet.tbeans.html.TreeView;
import com.ralnoro.util.ListFactory;

import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import org.apache.struts.util.LabelValueBean;

/**
 * This is the form model for the filter and rank dialog. It keeps one options object per
 * filterable category plus one set of measure condition options. Most model-specific work goes to
 * the dialog strategy, and the delegating methods do nothing, or return null or empty, when none
 * is set.
 */
public class BaseFilterRankDialogModel_ViewElement extends FilterRankDialogModel 
    implements PropertyChangeListener,
               FieldTypeValidatorInterface
{
    /**
     * Change the selected condition category.
     */
    public static final String CMD_CHANGE_SELECTED_CATEGORY = "CMD_CHANGE_SELECTED_CATEGORY";
    
    /**
     * Change the filter type (i.e. NONE, MEMBER, etc.) for the
     * currently selected category item.
     */
    public static final String CMD_CHANGE_FILTER_TYPE = "CMD_CHANGE_FILTER_TYPE";

    /**
     * Change "is formatted" setting on currently set category item.
     */
    public static final String CMD_CHANGE_IS_FORMATTED_FILTER = "CMD_CHANGE_IS_FORMATTED_FILTER";

    /**
     * Handle request from the member selection tree view of the selected category.
     */
    public static final String CMD_MEMBER_TREE_VIEW_REQUEST = "CMD_MEMBER_TREE_VIEW_REQUEST";

    /**
     * Load the values available for specifying/selecting the filter values.
     */
    public static final String CMD_LOAD_FILTER_VALUES = "CMD_LOAD_FILTER_VALUES";

    /**
     * Load/apply search results for specified criteria.
     */
    public static final String CMD_LOAD_SEARCH_RESULTS = "CMD_LOAD_SEARCH_RESULTS";

    /**
     * Request parameter key that may carry the invoked command id.
     */
    public static final String CF_CMD_KEY = "CfCmdKey";

    /**
     * Empty String array.
     */
    private static final String[] _EMPTY_STRING_ARRAY = new String[0];

    /**
     * The strategy may be null. The delegating methods check for that before calling it.
     */
    private FilterRankDialogModelStrategyInterface _dialogStrategy = null;

    /**
     * Id of the currently requesting tree view (command must be MEMBER_TREE_VIEW),
     * otherwise null.
     */
    private String _requestingTreeViewId = null;
    
    /**
     * The invocation context is used to obtain state to setup the dialog
     * when it is opened.
     */
    private FilterRankInvocationContext _invocationContext = null;
    
    /**
     * Identifies the column axis.
     */
    public static final int AXIS_COLUMN = 0;
    
    /**
     * Identifies the row axis.
     */
    public static final int AXIS_ROW = 1;

    /**
     * A list of all possible categories that are qualified for filtering,
     * stored in {@link CategoryBasedConditionOptions} instances.
     */
    private List _categoryNodes = null;

    /**
     * The index of the node requested to become the selected node,
     * value -1 means no node requested.
     */
    private int _newSelectedCategoryNodeIndex = -1;

    /**
     * The index of the selected node unless it is -1 then it means no node
     * selected.
     */
    private int _selectedCategoryNodeIndex = -1;

    /**
     * This is created lazily by its getter, and the constructor triggers that through
     * setMeasureBasedConditionType.
     */
    private MeasureBasedConditionOptions _measureBasedConditionOptions = null;

    /**
     * Contains the filter settings extracted from the data selection at time
     * the open dialog request is processed.  This is used to generate the
     * list of "persisted" measure based conditions syntactic descriptions.
     */
    private QueryFilterSettings _originalFilterSettings = null;

    /**
     * If true then any previously persisted measure based conditions will not
     * be persisted.
     */
    private boolean _removeMeasureConditionsOk;
    
    /**
     * CONSTRUCTOR
     */
    public BaseFilterRankDialogModel_ViewElement()
    {
    }

    /**
     * CONSTRUCTOR
     * @param element
     * @param tdbFactory
     * @param sessionScopeManager
     * @throws FilterRankException
     */
    protected BaseFilterRankDialogModel_ViewElement (
        VisualElement element,
        AbstractDynamicTransformationBeanAdapter tdbFactory,
        SessionScopeManager sessionScopeManager)
            throws FilterRankException
    { 
        super(element, tdbFactory, sessionScopeManager);
        
        // The list is created before anything else can read category nodes, and it is only cleared
        // and refilled afterwards, never replaced.
        _categoryNodes = new ArrayList();
        
        _removeMeasureConditionsOk = false;
        
        // Measure conditions start as NONE until the user chooses a filter or rank condition.
        this.setMeasureBasedConditionType("CONDITION_TYPE_NONE");
    }

    /**
     * @return the dialogStrategy
     */
    protected FilterRankDialogModelStrategyInterface getDialogStrategy()
    {
        return _dialogStrategy;
    }

    /**
     * @param dialogStrategy the dialogStrategy to set
     */
    protected void setDialogStrategy(
        FilterRankDialogModelStrategyInterface dialogStrategy)
    {
        _dialogStrategy = dialogStrategy;
    }
    
    /**
     * @return the query definition
     */
    protected BusinessQuery getQueryDefinition()
    {
        return super.getQueryDefinition();
    }
    
    /**
     * @return a BusinessQuery used for measure based conditions
     */
    protected BusinessQuery getMeasureFilterQueryDefinition()
    {
        return super.getMeasureFilterQueryDefinition();
    }
    
    /**
     * @return a BusinessQuery used for category based conditions
     */
    protected BusinessQuery getCategoryFilterQueryDefinition()
    {
        return super.getCategoryFilterQueryDefinition();
    }
    
    /**
     * @return the originalFilterSettings
     */
    protected QueryFilterSettings getOriginalFilterSettings()
    {
        return _originalFilterSettings;
    }

    /**
     * @param originalFilterSettings the originalFilterSettings to set
     */
    protected void setOriginalFilterSettings(
        QueryFilterSettings originalFilterSettings)
    {
        _originalFilterSettings = originalFilterSettings;
    }

    /**
     * Gets the invocation context used to initialize the dialog, may
     * return null.
     * @return the invocation context
     */
    protected FilterRankInvocationContext getInvocationContext () 
    { 
        return _invocationContext; 
    }
    
    /**
     * Sets the invocation context to the specified value.
     * @param invocationContext the invocation context to set
     */
    protected void setInvocationContext (
        FilterRankInvocationContext invocationContext) 
    { 
        _invocationContext = invocationContext; 
    }
    
    /**
     * Convenience method used to get the measure item.
     * @param ndx the measure index
     * @return the measure
     */
    protected DataItem getMeasure(int ndx)
    {
        return super.getMeasure(ndx);
    }
    
    /**
     * Convenience method used to get the measures.
     * @return the measures.
     */
    protected List getMeasureDataItems()
    {
        return super.getMeasureDataItems();
    }
    
    /**
     * Accessor for the measure based condition options object, this
     * object is lazy initialized (created).
     * @return the measure based condition options.
     */
    public MeasureBasedConditionOptions getMeasureBasedConditionOptions()
    {
        // The lazy creation is not synchronized. Concurrent first calls could each create an
        // instance.
        if (_measureBasedConditionOptions == null)
        {
            _measureBasedConditionOptions = new MeasureBasedConditionOptions();
        }
        return _measureBasedConditionOptions;
    }
    
    /**
     * Get measure based condition type.
     * @return a string representing the current measure based condition
     * type.
     */
    public String getMeasureBasedConditionType()
    {
        return getMeasureBasedConditionOptions().getConditionType();
    }
    
    /**
     * Set measure based condition type.
     * @param type a string representing the measure based condition 
     * type.
     */
    public void setMeasureBasedConditionType(String type)
    {
        getMeasureBasedConditionOptions().setConditionType(type);
    }
    
    /**
     * Obtains the abstraction for the current filter measure based condition.
     * @return the filter condition abstraction
     */
    public MeasureBasedFilterConditionAbstraction getMeasureBasedFilterAbstraction()
    {
        return getMeasureBasedConditionOptions().getFilterConditionAbstraction();
    }
    
    /**
     * Obtains the abstraction for the current rank measure based condition.
     * @return the rank condition abstraction
     */
    public MeasureBasedRankConditionAbstraction getMeasureBasedRankAbstraction()
    {
        return getMeasureBasedConditionOptions().getRankConditionAbstraction();
    }
    
    /**
     * Initialize all the category condition options.
     * @throws Exception
     */
    private final void initializeCategoryConditionOptions() throws Exception
    {
        // The list is cleared first so that reopening the dialog does not duplicate categories.
        _categoryNodes.clear();

        List categories = prepareFilterableCategories();
        if (categories != null)
        {
            _categoryNodes.addAll(categories);
        }
    }

    /**
     * Prepare the filterable categories, used to initialize the category nodes
     * property.
     * @return the filterable categories, an empty list if there are no
     * filterable categories
     * @throws Exception
     */
    protected List prepareFilterableCategories() throws Exception
    {
        FilterRankDialogModelStrategyInterface strategy = this.getDialogStrategy();
        if (strategy == null)
        {
            // An empty list is returned rather than null, so callers can iterate without checking.
            return ListFactory.newList(0);
        }
        
        List result = strategy.prepareFilterableCategories();
        if (result == null)
        {
            return ListFactory.newList(0);
        }

        // assign the locale provider and the FieldTypeValidatorInterface
        for (Iterator i = result.iterator(); i.hasNext(); )
        {
            // The strategy must return a modifiable list of CategoryBasedConditionOptions, because
            // items are removed in place below.
            CategoryBasedConditionOptions options = (CategoryBasedConditionOptions) i.next();
            DataItem dataItem = options.getDataItem();
            
            // remove any reference to the graph's group break item and to any item that is a Web Link
            if (CitationVisualElement.isReferenceToGroupBreakItem(dataItem, getViewElement()) || DataItemBean.isHTMLWebLinkEnabled(dataItem))
                i.remove();
            else
            {
                // This model serves as locale provider and field type validator for every retained
                // category.
                options.setLocaleProvider(this);
                
                // assign the field type validator interface to the 
                // category based condition form objects
                options.setFieldTypeValidator(this);
            }
        }
        
        return result;
    }

    /**
     * Initialize the measure condition options, by default do nothing,
     * designed to be overridden by subclasses that support measure based
     * filters.
     */
    protected void initializeMeasureConditionOptions()
    {
    }

    /**
     * Reset the object.
     *
     * @param your_mapping the mapping
     * @param your_request the request
     */
    public void reset(ActionMapping your_mapping,
                      HttpServletRequest your_request)
    {
        // Struts calls reset before copying request parameters into the form. Unchecked checkboxes
        // and empty multi-selects send no parameter, so these booleans and member arrays are
        // cleared first. Otherwise a value the user turned off would keep its old state.
        super.reset(your_mapping, your_request);
        
        this.setRemoveMeasureConditionsOk(false);
        
        // re-initialize/reset measure based conditions related state
        MeasureBasedRankConditionAbstraction rankCondition = this.getMeasureBasedRankAbstraction();
        rankCondition.setTopExcludeTies(false);      
        rankCondition.setBottomExcludeTies(false);
        rankCondition.setTopPercentRanking(false);
        rankCondition.setBottomPercentRanking(false);

        //re-initialize/reset category based conditions related state
        CategoryBasedConditionOptions selectedCategoryNode =
            this.getSelectedCategoryNode();
        if (selectedCategoryNode != null)
        {
            selectedCategoryNode.setFormattedComparison(false);
            if (selectedCategoryNode.isOLAP())
            {
                // Both branches clear the unformatted member selection. The relational branch also
                // clears the formatted selection, because relational categories can submit either
                // list.
                selectedCategoryNode.getMemberConditionAbstraction().setMembers(_EMPTY_STRING_ARRAY);
                selectedCategoryNode.setMemberPropertyEnabled(false);
            }
            else
            {
                selectedCategoryNode.getMemberConditionAbstraction().setMembers(_EMPTY_STRING_ARRAY);
                selectedCategoryNode.getFormattedSelectedMemberConditionAbstraction().setMembers(_EMPTY_STRING_ARRAY);
            }
            selectedCategoryNode.setIgnoreCase(false);
        }
    }
    
    //==========================================================================
    //------------------------ Metadata-related ----------------------
    //==========================================================================
    
    /**
     * Builds last minute view element metadata (view element model), done as 
     * required/if required.
     * @throws Exception
     */
    protected void buildViewElementMetadata()
        throws Exception
    {
        //no-op until a concrete class is designed/implemented
        getLog().log(Log.WARN, "buildViewElementMetadata() not implemented!!!");
    }
    
    /**
     * Extracts the filters from the data selection.
     * @throws FilterRankException
     */
    protected void extractFilters()
        throws FilterRankException
    {
        FilterRankDialogModelStrategyInterface strategy = this.getDialogStrategy();
        if (strategy != null)
        {
            this.setOriginalFilterSettings(strategy.extractFilters());
        }
    }

    /**
     * Initialize the member selection tree model.
     * @param options a CategoryBasedConditionOptions instance.
     * @param sessionScopeManager the session scope manager
     * @throws Exception
     */
    protected void initializeMemberSelectionTreeModel(CategoryBasedConditionOptions options,
                                                      SessionScopeManager           sessionScopeManager)
        throws Exception
    {
        getLog().log(Log.WARN, "initializeMemberSelectionTreeModel() not implemented!!!");
    }

    /**
     * Implementation invoked to process the invocation context.
     * @param context the context to process, will not be null.
     */
    protected void processInvocationContext (
        FilterRankInvocationContext context)
    {
        getLog().log(Log.WARN, "processInvocationContext() not implemented!!!");
    }

    /**
     * Converts this category condition to one that uses the native condition and
     * brings this BasefilterRankDialogModel's internal model in synch
     * @param options a CategoryBasedConditionOptions instance.
     */
    protected void toNativeCategoryCondition(CategoryBasedConditionOptions options)
        throws FilterRankException
    {
        FilterRankDialogModelStrategyInterface strategy = this.getDialogStrategy();
        if (strategy != null)
        {
            strategy.toNativeCategoryCondition(options);
        }
    }

    /**
     * Converts the measure based filter condition to one that uses the native condition and
     * brings this BasefilterRankDialogModel's internal model in synch
     * @return the natively specified filter condition, null if there is no dialog strategy.
     */
    protected Object toNativeMeasureFilterCondition()
        throws FilterRankException
    {
        FilterRankDialogModelStrategyInterface strategy = this.getDialogStrategy();
        if (strategy != null)
        {
            return strategy.toNativeMeasureFilterCondition();
        }
        else
        {
            return null;
        }
    }

    /**
     * Converts the measure based rank condition to one that uses the native condition and
     * brings this BasefilterRankDialogModel's internal model in synch
     * @return the natively specified rank condition, null if there is no dialog strategy.
     */
    protected Object toNativeRankCondition()
        throws FilterRankException
    {
        // obtain strategy
        FilterRankDialogModelStrategyInterface strategy = this.getDialogStrategy();
        if (strategy != null)
        {
            return strategy.toNativeRankCondition();
        }
        else
        {
            return null;
        }
    }

    /**
     * Determine whether or not category based filter creation is enabled.
     * @return if true then it is allowed to create a category based filter
     * for this visual element.
     */
    public boolean isCategoryBasedFilterCreationEnabled()
    {
        // Creation is enabled exactly when no reasons are reported.
        return CommonUtils.isEmpty(getReasonsCategoryBasedFilterCreationDisabled());
    }

    /**
     * Obtain a list of reasons why category based filter creation is disabled.
     * @return an empty list if category based filter creation not disabled.  If disabled
     * then a List of ActionMessage objects will be returned.  
     */
    public List getReasonsCategoryBasedFilterCreationDisabled()
    {
        List result = null;
        
        // Checking that at least one category exists
        int categoryNodeCount = getCategoryNodeCount();
        // With no filterable categories, a single reason is returned right away.
        if (categoryNodeCount < 1)
        {
            ActionMessage reason = new ActionMessage("rankAndFilter.category.filtering.disabled.no.filterable.categories.txt");
            result = CommonUtils.nonNull(result);
            result.add(reason);
            return result;
        }
        
        // No reason applies here, and result is still null at this point.
        return CommonUtils.nonNull(result, 0);
    }

    /**
     * Determine whether or not measure based filter creation is enabled.
     * @return if true then it is allowed to create a measure based filter
     * for this visual element.
     */
    public boolean isMeasureBasedFilterCreationEnabled()
    {
        return CommonUtils.isEmpty(getReasonsMeasureBasedFilterCreationDisabled());
    }

    /**
     * Obtain a list of reasons why measure based filter creation is disabled.
     * @return an empty list if measure based filter creation not disabled.  If disabled
     * then a List of ActionMessage objects will be returned.  
     */
    public List getReasonsMeasureBasedFilterCreationDisabled()
    {
        List result = null;

        // Must be at least one available measure.
        int count = getMeasureCount();
        // The missing-measures reason takes priority. The disabled-tab reason is checked only when
        // measures exist, so at most one reason is returned.
        if (count < 1)
        {
            ActionMessage reason = new ActionMessage("rankAndFilter.measure.filtering.disabled.no.available.measures.txt");
            result = CommonUtils.nonNull(result);
            result.add(reason);
            return result;
        }
        else if (!isMeasureFilteringTabEnabled())
        {
            // since there are available measures, then determine if the measure
            // filtering tab is enabled
            
            ActionMessage reason = new ActionMessage("rankAndFilter.persisted.measure.instructional.info.condition.creation.disabled.txt");
            result = CommonUtils.nonNull(result);
            result.add(reason);
            return result;
        }

        return CommonUtils.nonNull(result, 0);
    }
    
    /**
     * Determine whether or not multiple persisted measure conditions
     * exist.
     * @return true if multiple persisted measure conditions exist,
     * otherwise false.
     */
    public boolean isMultiplePersistedMeasureConditions()
    {
        boolean result = false;
        QueryFilterSettings originalFilterSettings = getOriginalFilterSettings();
        if (originalFilterSettings != null)
        {
            result = originalFilterSettings.isMultipleMeasureConditions();
        }

        return result;
    }

    /**
     * Get the number of persisted measure based conditions.
     * @return 0 indicates no persisted conditions, > 0 indicates
     * some number of persisted conditions.
     */
    public int getPersistedMeasureConditionCount()
    {
        int result = 0;
        QueryFilterSettings originalFilterSettings = getOriginalFilterSettings();
        if (originalFilterSettings != null)
        {
            result = originalFilterSettings.getMeasureBasedConditions().size();
        }

        return result;
    }

    /**
     * Get the description for a persisted condition.
     * @param ndx the index for the persisted condition of interest.
     */
    public String getPersistedMeasureConditionDescription(int ndx)
    {
        // Precondition: extractFilters has stored settings, and ndx is below
        // getPersistedMeasureConditionCount(). A condition of an unrecognised type yields null.
        Object condition = getOriginalFilterSettings().getMeasureBasedConditions().get(ndx);
        String result = null;
        
        // generate a description based on the condition type, we can't assume that
        // within a given persisted condition list that all conditions are of a certain type
        if (condition instanceof FilterItem)
        {
            result = DescriptionHelper.generateDescription((FilterItem) condition, getLocale(), true);
        }
        else if (condition instanceof DataItemStepMapping)
        {
            result = DescriptionHelper.generateDescription((DataItemStepMapping) condition, getLocale(), true);
        }
        else if (condition instanceof BusinessQueryStepMapping)
        {
            result = DescriptionHelper.generateDescription((BusinessQueryStepMapping) condition, getLocale());
        }
        
        return result;
    }

    /**
     * Set whether or not replacing (removal) any existing persisted measure based
     * conditions is acceptable.
     * @param value binds to the ok to remove persisted measure based filters checkbox.
     */
    public void setRemoveMeasureConditionsOk(String value)
    {
        // Only "true", in any letter case, sets the flag. Null or any other text clears it.
        setRemoveMeasureConditionsOk("true".equalsIgnoreCase(value));
    }
    
    /**
     * Set whether or not replacing (removal) any existing persisted measure based
     * conditions is acceptable.
     * @param ok value to assign.
     */
    public void setRemoveMeasureConditionsOk(boolean ok)
    {
        _removeMeasureConditionsOk = ok;
    }
    
    /**
     * Determine if the user has checked the ok to remove persisted measure based conditions
     * @return if true then existing measure based filters can be replaced (removed) assuming
     * that multiple persisted measure based filter conditions exist.
     */
    public boolean isRemoveMeasureConditionsOk()
    {
        return _removeMeasureConditionsOk;
    }

    /**
     * Determine if ranking (TopN, AvgTopN, etc.) is allowed.
     * @return if true then ranking is allowed, otherwise false.
     */
    public boolean isRankingAllowed()
    {
        // Only the relational graph model restricts ranking. It ranks only when not synchronized
        // and at least one measure allows ranking, so no measures means false.
        if (this instanceof FilterRankDialogModel_RelationalGraph)
        {
            if (isViewElementSynchronized())
            {
                // the synchronized visual element is responsible for ranking handling.
                return false;
            }
            else
            {
                // for relational graph it is allowed to rank if any of the measures
                // allows ranking
                boolean result = false;
                List measures = getMeasureDataItems();
                for (int i = 0; i < measures.size(); i++)
                {
                    DataItem measure = (DataItem) measures.get(i);
                    if (DataItemBean.isRankingAllowed(measure))
                    {
                        result = true;
                        break;
                    }
                }
                return result;
            }
        }
        else
        {
            return true;
        }
    }

    /**
     * Determine if percentage ranking is allowed.
     * @return if true then percentage ranking is allowed (TopN@RH, AvgTopN@RH, etc.).
     */
    public boolean isPercentageRankingAllowed()
    {
        // Percentage ranking is off by default. Subclasses that support it override this method.
        return false;
    }

    /**
     * Convert the human readable rank amount string into an int.
     * @param value a human readable rank amount represented with a String.
     * @return the rank amount represented as int primitive.
     * @throws ParseException
     */
    protected int parseRankAmount(String value)
        throws ParseException
    {
        int result = parseUserEnteredInt(value);
        return result;
    }

    /**
     * Format the rank amount as a human readable String.
     * @param rankAmount an int primitive that represents the rank amount.
     */
    protected String formatRankAmount(int rankAmount)
    {
        String result = formatIntForUserEntryControl(rankAmount);
        return result;
    }

    /**
     * Convert the human readable (user entered/specified) measure based condition value
     * into a double.
     * @param value a human readable/entered/specified rank value represented with a String.
     * @return the measure based condition value represented as double primitive.
     * @throws ParseException
     */
    protected double parseUserEnteredMeasureValue(String value)
        throws ParseException
    {
        // User-entered values are parsed with the user's locale. Native values use
        // Double.parseDouble and Double.toString, which do not depend on locale. For example,
        // 1234.5 is always written as "1234.5" in the native condition.
        double result = parseDouble(value);
        return result;
    }

    /**
     * Convert the measure based condition value specified by the native condition
     * object into a double.
     * @param value a native specified measure based condition value represented with 
     * a String.
     * @return the condition value represented as double primitive.
     * @throws NumberFormatException
     */
    protected double parseMeasureValueFromNativeCondition(String value)
        throws NumberFormatException
    {
        return Double.parseDouble(value);
    }

    /**
     * Format the measure value as human readable text.
     * @param value a measure based condition value represented as a double primitive.
     * @return the measure value as human readable text.
     */
    protected String formatMeasureValueForUser(double value)
    {
        return L10N.createNumberFormatHelper(getLocale()).formatDouble(value);
    }

    /**
     * Format the measure value as text that can be applied to the corresponding
     * native condition.
     * @param value a measure based condition value represented as a double primitive.
     * @return a measure value as text that can be applied to the corresponding
     * native condition.
     */
    protected String formatMeasureValueForNativeCondition(double value)
    {
        return Double.toString(value);
    } 

    /**
     * Uses the Locale configured for this object to parse the passed in
     * String into the corresponding double value.
     *
     * @param value a String representing a double value, the format must
     *        correspond to the requesting user's Locale.
     * @return a double primitive value which corresponds to the String value
     * @throws ParseException
     */
    public double parseDouble(String value)
        throws ParseException
    {
        return L10N.createNumberFormatHelper(getLocale()).parseDouble(value);
    }

    /**
     * Uses the Locale configured for this object to parse the passed in
     * String into the corresponding int value.
     *
     * @param value a String representing a int value, the format must
     *        correspond to the requesting user's Locale.
     * @return an int primitive value which corresponds to the String value
     * @throws ParseException when parse fails
     */
    public int parseInt(String value)
        throws ParseException
    {
        return L10N.createNumberFormatHelper(getLocale()).parseInt(value);
    }

    /**
     * Parses a user entered int value using the Locale configured for this
     * object.
     *
     * @param value a String representing a int value, the format must
     *        correspond to the requesting user's Locale.
     * @return an int primitive value which corresponds to the String value
     * @throws ParseException when parse fails
     */
    protected int parseUserEnteredInt(String value)
        throws ParseException
    {
        return parseInt(value);
    }

    /**
     * Formats the specified value for the user, suitable for
     * building/initializing an entry control that allows a user to
     * specify an int.
     * @param intValue an int representing some value to be formatted
     * for display into a user entry control.
     * @return a String representing the formatted value.
     */
    protected String formatIntForUserEntryControl(int intValue)
    {
        return L10N.createNumberFormatHelper(getLocale()).formatInt(intValue);
    }
    
    /**
     * Extracts and returns a <code>String</code> array containing the 
     * non-formatted raw values of the specified value expressions.
     * 
     * @param filterItems the list of value expressions from which to extract the 
     *        raw values, assumed to be of type <code>ExpressionInterface</code>.
     * @return a string array containing the raw value expression values, will
     *         not return null (zero-length array instead).
     * @throws FilterRankException if the value is invalid
     */
    protected String[] extractRawValues(List filterItems)
        throws FilterRankException
    {
        // Raw values are not trimmed by default.
        return this.extractRawValues(filterItems, false);
    }

    /**
     * Extracts and returns a <code>String</code> array containing the 
     * non-formatted raw values of the specified value expressions.
     * 
     * @param filterItems the list of value expressions from which to extract the 
     *        raw values, assumed to be of type <code>ExpressionInterface</code>.
     * @param trim if true, the raw values will be trimmed of leading and 
     *        trailing white space.
     * @return a string array containing the raw value expression values, will
     *         not return null (zero-length array instead).
     * @throws FilterRankException if the value is invalid
     */
    protected String[] extractRawValues(List filterItems, boolean trim)
        throws FilterRankException
    {
        // An empty list gives a zero-length array. Every element must be an ExpressionInterface,
        // or the cast fails.
        List result = new ArrayList(filterItems.size());
        
        // collect all the non-formatted raw values expressions
        for (Iterator i = filterItems.iterator(); i.hasNext(); )
        {
            ExpressionInterface memberFilterItem = (ExpressionInterface) i.next();
            String rawValue = FilterRankUtil.extractRawValueExpression(memberFilterItem);
            if (trim)
            {
                rawValue = rawValue.trim();
            }
            result.add(rawValue);
        }
        
        return (String[]) result.toArray(new String[result.size()]);
    }

    /**
     * Determine if the specified condition type is allowed for the supplied category.
     * @param options the CategoryBasedConditionOptions to check, should not be null.
     * @param conditionType the conditionType to check.
     * @return true if the condition type if allowed, false otherwise.
     */
    public boolean isConditionTypeAllowed(CategoryBasedConditionOptions options,
                                          String                        conditionType)
    {
        return options.isConditionTypeAllowed(conditionType);
    }
    
    /**
     * Determine if the specified condition type is allowed for the currently selected category.
     *
     * @param conditionType the conditionType to check.
     * @return true if the condition type if allowed, false otherwise.
     */
    public boolean isConditionTypeAllowed(String conditionType)
    {
        CategoryBasedConditionOptions selectedCategoryNode = this.getSelectedCategoryNode();
        if (selectedCategoryNode == null)
        {
            return false;
        }
        else
        {
            return this.isConditionTypeAllowed(selectedCategoryNode, conditionType);
        }
    }
    
    /**
     * @return the categoryConditionType setting of the currently selected category.
     */
    public String getCategoryConditionType()
    {
        CategoryBasedConditionOptions selectedCategoryNode = this.getSelectedCategoryNode();
        return selectedCategoryNode == null ? null : selectedCategoryNode.getConditionType();
    }
    
    /**
     * Assign the category conditionType of the currently selected category.
     * @param categoryConditionType the conditionType to assign.
     */
    public void setCategoryConditionType(String categoryConditionType)
    {
        CategoryBasedConditionOptions selectedCategoryNode = this.getSelectedCategoryNode();
        if (selectedCategoryNode != null)
        {
            selectedCategoryNode.setConditionType(categoryConditionType);
        }
    }
    
    /**
     * Obtain the selected category node.
     *
     * @return null if there is no seleted category node,
     *   not null if a specific category node is selected.
     */
    public CategoryBasedConditionOptions getSelectedCategoryNode()
    {
        CategoryBasedConditionOptions result = null;
        int selectedCategoryIndex = this.getSelectedCategoryNodeIndex();
        // The range check also protects against a stale index after the node list has been rebuilt
        // with fewer entries.
        if ((selectedCategoryIndex >= 0) &&
            (selectedCategoryIndex < this.getCategoryNodeCount()))
        {
            result = this.getCategoryNode(selectedCategoryIndex);
        }
        return result;
    }
    
    /**
     * Used to obtain the category node for the specified index.
     * 
     * @param ndx indicates which category node.
     * @return the category node.
     * @throws IndexOutOfBoundsException if value out of range (i.e. ndx >= categoryCount)
     */
    public CategoryBasedConditionOptions getCategoryNode(int ndx)
    {
        return (CategoryBasedConditionOptions) _categoryNodes.get(ndx);
    }
    
    /**
     * Convenience property used to obtain the number of available category nodes.
     * @return the number of available category nodes.
     */
    public final int getCategoryNodeCount()
    {
        return _categoryNodes.size();
    }

    /**
     * Determine if the category has any inactive filters.
     * @param options options that describe a category.
     * @return if true then there are inactive filters for the category, otherwise false.
     */
    public boolean categoryHasInactiveFilters(CategoryBasedConditionOptions options)
    {
        // A null category has no inactive filters.
        if (options == null) { return false; }

        return QueryFilterSettingsProcessor.hasInactiveDataItemFilters(
            getQueryDefinition(), options.getDataItem());
    }
    
    /**
     * Assign the selected category node using the specified index.
     * @param ndx the new selectedItemIndex; values out of range are ignored.
     */
    public void setSelectedCategoryNodeIndex(int ndx)
    {
        int categoryNodeCount = this.getCategoryNodeCount();
        // Out-of-range values, including -1, are ignored and leave the previous selection in
        // place.
        if ((ndx >= 0) && (ndx < categoryNodeCount))
        {
            _selectedCategoryNodeIndex = ndx;
        }
    }
    
    /**
     * Obtain the selected category node index.
     * @return the selected category node index or -1 to indicate no item selected.
     */
    public int getSelectedCategoryNodeIndex()
    {
        return _selectedCategoryNodeIndex;
    }
    
    /**
     * Obtain the new selected category node index (typically in response to a user
     * requesting to switch selected category item).
     * @return the new selectedItemIndex or -1 to indicate that no node is selected.
     */
    public int getNewSelectedCategoryNodeIndex()
    {
        return _newSelectedCategoryNodeIndex;
    }
    
    /**
     * Assign the value for the new selected category node index (typically in response to a user
     * requesting to switch the selected category item).
     * @param ndx the new selectedItemIndex or -1 to indicate that no node is selected.
     */
    public void setNewSelectedCategoryNodeIndex(int ndx)
    {
        _newSelectedCategoryNodeIndex = ndx;
    }
    
    /**
     * Assign the value for the new selected category node index (typically in response to a user
     * requesting to switch the selected category item).
     * @param indexStr the new selectedItemIndex or -1 to indicate that no node is selected.
     * The input is assumed to be a string representation of an int.
     */
    public void setNewSelectedCategoryNodeIndex(String indexStr)
    {
        // Unparsable text becomes -1, which _processChangeSelectedCategoryRequest later rejects as
        // out of range.
        int intValue = CommonUtils.asInt(indexStr, -1);
        this.setNewSelectedCategoryNodeIndex(intValue);
    }
    
    /**
     * Used to find the DataItem for the specified category.
     * @param options the category option for which to find the DataItem.
     * @return null if not found
     */
    protected DataItem getDataItem(CategoryBasedConditionOptions options)
    {
        BusinessQuery bq = getQueryDefinition();
        // Categories are matched by inter-model id among the query's result items. A match that is
        // not a DataItem returns null.
        BusinessItem bi = 
            DataUtils.findBusinessItemByInterModelId(
                options.getCategoryId(), bq.getResultItems());
        if (bi instanceof DataItem)
        {
            return (DataItem) bi;
        }
        else
        {
            return null;
        }
    }
    
    /**
     * Return a icon path (URI) depicting any filtering on the category.
     * 
     * @param request used to resolve the image source.
     * @param options property value or getter used to obtain property value.
     * @return a String representation of the icon path (URI)
     */
    public String getCategoryNodeIcon(
        HttpServletRequest request,
        CategoryBasedConditionOptions options)
    {
        String iconName = "Spacer";
        
        // An active filter takes precedence over an inactive one. A category with neither gets the
        // Spacer icon.
        if (options.hasFilter())
        {
            iconName = "wrs_legend_filter";
        }
        else if (this.categoryHasInactiveFilters(options))
        {
            iconName = "wrs_Legend_Filter_Disabled";
        }
        
        // convert the resource ID to a friendly name display URI
        return ThemeUtils.getImageSourceURL(request, iconName);
    }
    
    /**
     * Return a String showing the content of this object, doesn't always show
     * the entire contents if containing multiple components.
     *
     * @return the string content
     */
    public String toString()
    {
        // Only the class name is written, despite the 500-character initial capacity.
        StringBuffer result = new StringBuffer(500);
        
        result.append(getClass().getName())
              .append(" Content dump:\n");
        
        return result.toString();
    }
    
    //==========================================================================
    //------------------------ Member Tree View ------------------------------
    //==========================================================================
    
    /**
     * Obtain the id of the currently requesting tree view (command must be
     * CMD_MEMBER_TREE_VIEW_REQUEST), otherwise null.
     * 
     * @return the id or null if the current command is not it.
     */
    public String getRequestingTreeViewId()
    {
        return _requestingTreeViewId;
    }
    
    /**
     * Used to set the id of the requesting tree view.
     * 
     * @param id the treeViewId to set.
     */
    public void setRequestingTreeViewId(String id)
    {
        _requestingTreeViewId = id;
    }
    
    //==========================================================================
    //------------------------ Command Processing ----------------------------
    //==========================================================================
    
    /**
     * Processes the request to open the dialog and initialize the dialog
     * model.
     * 
     * @param invocationContext allows initialization/determination of initial
     *        condition(s)
     * @param request providers access to the request object.
     * @param errors will contain translated user friendly error messages, 
     * shouldn't be null.  If error conditions occur it is 
     * the responsibility of this method to add messages to errors for 
     * presentation back to the user.
     */
    public void processOpenDialogRequest(
        FilterRankInvocationContext invocationContext,
        HttpServletRequest          request,
        ActionErrors                errors)
    {
        // assign referenced invocation context
        setInvocationContext(invocationContext);
        
        BusinessQuery queryDefinition = this.getQueryDefinition();
        if (queryDefinition == null)
        {
            // Opening the dialog requires the data selection to be set first. Without it every
            // later step would have no query to read.
            throw new IllegalStateException("DataSelection has NOT been set!!!");
        }
        
        // default to the category based tab
        this.setActiveTabId("TAB_ID_CATEGORY_FILTERS");
        
        // serialize access to the query definition while initializing
        synchronized (queryDefinition)
        {
            // The steps run in this order, and the first exception skips the rest. The category
            // selection and invocation context handling after the catch blocks still run, so the
            // dialog opens with whatever was prepared.
            try
            {
                // build last minute metadata (if required)
                this.buildViewElementMetadata();
                
                // initialize category filtering tab options
                this.initializeCategoryConditionOptions();
                
                // initialize measure filtering tab options
                this.initializeMeasureConditionOptions();
                
                // extract filters based on data selection state
                this.extractFilters();
            }
            catch (FilterRankException fre)
            {
                // log internal error, report the user friendly message
                getLog().log(Log.ERROR, fre);
                errors.add(
                    ActionMessages.GLOBAL_MESSAGE,
                    new ActionMessage("error.filter.rank.extract.filter.info.for.query.failure.on.open.txt"));
            }
            catch (Exception e)
            {
                // an error has occurred, log internal error the user friendly message
                getLog().log(Log.ERROR, e);
                errors.add(
                    ActionMessages.GLOBAL_MESSAGE,
                    new ActionMessage("error.filter.rank.extract.filter.info.for.query.failure.on.open.txt"));
            }
            
            // prepare the model of data to be viewed/manipulated
            this.setSelectedCategoryNodeIndex(this.getCategoryNodeCount() > 0 ? 0 : -1);

            // before rendering selected category node ensure that the condition type is charged
            CategoryBasedConditionOptions selectedCategoryNode = getSelectedCategoryNode();
            if (selectedCategoryNode != null)
            {
                // The selected category is charged before rendering so that its condition controls
                // have their data. An already charged type is skipped.
                this._chargeConditionTypeIfNeeded(selectedCategoryNode.getConditionType(), selectedCategoryNode, errors);
            }
            
            // process the invocation context (to initialize/configure the
            // dialog as required)
            if (getInvocationContext() != null)
            {
                // The invocation context is handled last, so it can override the default tab and
                // the first-category selection made above.
                processInvocationContext(getInvocationContext());
            }
        }
    }
    
    /**
     * Processes an apply event for the factor selection user interface.
     *
     * @param request providers access to the request object.
     * @param response provides access to the response object
     * @param errors will contain translated user friendly error messages, 
     * shouldn't be null.  If error conditions occur it is 
     * the responsibility of this method to add messages to errors for 
     * presentation back to the user.
     */
    public void processApplyDialogRequest(
        HttpServletRequest  request, 
        HttpServletResponse response, 
        ActionErrors        errors)
    {
        // Commands are matched in this order. The search-results command is also recognised
        // through the CF_CMD_KEY request parameter. Anything unmatched is passed to the selector's
        // action provider under the CMDID parameter.
        String cmdId = this.getCommandId();
        
        if (CMD_CHANGE_SELECTED_CATEGORY.equals(cmdId))
        {
            _processChangeSelectedCategoryRequest(request, errors);
        }
        else if (CMD_CHANGE_FILTER_TYPE.equals(cmdId))
        {
            _processChangeFilterTypeRequest(request, response, errors);
        }
        else if (CMD_MEMBER_TREE_VIEW_REQUEST.equals(cmdId))
        {
            _processMemberTreeViewRequest(request, response, errors);
        }
        else if (CMD_CHANGE_IS_FORMATTED_FILTER.equals(cmdId))
        {
            _processIsFormattedFilterChangeRequest(request, response, errors);
        }
        else if (CMD_LOAD_FILTER_VALUES.equals(cmdId))
        {
            _processLoadFilterValues(request, response, errors);
        }
        else if (CMD_LOAD_SEARCH_RESULTS.equals(cmdId) ||
                 CMD_LOAD_SEARCH_RESULTS.equals(request.getParameter(CF_CMD_KEY)))
        {
            // handle load/application of search criteria results request
            _processLoadSearchResultsCommand(errors);
        }
        else
        {
            String commandProviderId = request.getParameter("CMDID");
            
            // call the action provider requested command
            try
            {
                _processActionProviderEvent(commandProviderId, request, response);
            }
            catch (IOException ioe)
            {
                errors.add(
                    ActionMessages.GLOBAL_MESSAGE,
                    new ActionMessage(ioe.getLocalizedMessage()));
            }
        }
    }
    
    /**
     * Handle the load filter values request.
     * @param request allows access to request and session scoped objects.
     * @param response allows access to servlet related response
     * @param errors JPO representation of error messages (must be translated) related to
     *               information collected.
     */
    private void _processLoadFilterValues(
        HttpServletRequest  request, 
        HttpServletResponse response, 
        ActionErrors        errors)
    {
        CategoryBasedConditionOptions selectedCategoryNode =
            getSelectedCategoryNode();
        
        if (selectedCategoryNode != null)
        {
            String conditionType = selectedCategoryNode.getConditionType();
            // Values are loaded here only for member conditions on relational categories. OLAP
            // members are supplied through the member tree view instead.
            if (conditionType.equals("CONDITION_TYPE_MEMBER"))
            {
                if (!selectedCategoryNode.isOLAP())
                {
                    // member values are loaded here only for relational categories
                    ActionMessage message = _loadFilterValues(selectedCategoryNode);
                    if (message != null)
                    {
                        errors.add(ActionMessages.GLOBAL_MESSAGE, message);
                    }
                }
            }

            // The current type is marked charged even when no values were loaded here, as for OLAP
            // categories or non-member types.
            selectedCategoryNode.setConditionTypeCharged(conditionType, true);
        }
    }
    
    /**
     * Load the AvailableMembers for the active selector (for the specified category).
     * @param options category options to process
     * @return an ActionMessage if an error happens while loading the
     * available member set, or null if all goes well.
     */
    private ActionMessage _loadFilterValues(
        CategoryBasedConditionOptions options)
    {
        // nullify the selectors (if existing) so that they will be regenerated on
        // demand
        options.setFormattedRBSSelector(null);
        options.setUnformattedRBSSelector(null);

        ActionMessage message = null;
        boolean failed = false;
        int valueOrLabel = 1; // 1 requests values, 0 requests value labels
        MemberConditionAbstraction ma = null;
        boolean useFormattedMembers = false;
        
        // A single path is chosen. Unformatted members load values (1) and formatted members load
        // labels (0). If the chosen comparison is not allowed, ma stays null and nothing loads,
        // although the selectors above have already been discarded.
        if (!options.isFormattedComparison() &&
            options.isUnformattedComparisonAllowed())
        {
            ma = options.getMemberConditionAbstraction();
            valueOrLabel = 1;
            useFormattedMembers = false;
        }
        else if (options.isFormattedComparison() &&
                 options.isFormattedComparisonAllowed())
        {
            ma = options.getFormattedSelectedMemberConditionAbstraction();
            valueOrLabel = 0;
            useFormattedMembers = true;
        }

        if (ma == null) 
        { 
            return null; 
        }
        // Members load once per abstraction. After a load, successful or not, later requests
        // return here until isAvailableMembersLoaded is reset elsewhere.
        if ((ma.getAvailableMembers() != null) && ma.isAvailableMembersLoaded())
        {
            return null;
        }
        
        // Categories limited to the IN type get no member list. They are marked loaded with an
        // empty set and skip the broker call entirely.
        if (options.isDataItemTypeInOnly())
        {
            // mark that the set has been loaded, but it is an empty
            // set (i.e. singular entry)
            ma.setAvailableMembersLoaded(true);
            options.setFormattedComparisonTypeCharged(useFormattedMembers, "CONDITION_TYPE_MEMBER", true);
        }
        else
        {
            // attempt to load available value/value labels
            try
            {
                // The error flag is cleared only after the broker call returns. A broker exception
                // therefore leaves it to the catch block to set it to true.
                List nodes = getValueBroker(options).getPossibleFilterValues(valueOrLabel);
                ma.setErrorLoadingAvailableMembers(false);
                int size = nodes.size();
                List valueLabels = new ArrayList(size);
                for (Iterator i = nodes.iterator(); i.hasNext(); )
                {
                    // Only one arm of the conditional is evaluated, so i.next() is called exactly
                    // once per pass. Calling it outside the conditional as well would skip every
                    // other node.
                    valueLabels.add(valueOrLabel == 0 ?
                                        ((ValueNode) i.next()).getValueLabel() : ((ValueNode) i.next()).getValue().toString());
                }
                ma.setAvailableMembers(valueLabels);
            }
            catch (Exception e)
            {
                failed = true;
                ma.setErrorLoadingAvailableMembers(true);
            }
            finally
            {
                // This runs in finally, so a failed load still counts as loaded and is not retried
                // on later requests. The error flag set in the catch is what separates a failed
                // load from a genuinely empty member list.
                ma.setAvailableMembersLoaded(true);
                options.setConditionTypeCharged("CONDITION_TYPE_MEMBER", true);
                options.setFormattedComparisonTypeCharged(useFormattedMembers, "CONDITION_TYPE_MEMBER", true);
            }
            
            if (failed)
            {
                // an error has occurred, report the user friendly message
                message =
                    new ActionMessage(
                        "rankAndFilter.error.relational.filter.value.retrieval.general.fmt.txt",
                        options.getCategoryLabel());
            }
        }
        return message;
    }
    
    /**
     * Obtain the DataItemValueBroker for the specified options object.
     * @param options the options object for which to obtain a DataItemValueBroker
     * @return a DataItemValueBroker
     */
    protected DataItemValueBroker getValueBroker(CategoryBasedConditionOptions options)
    {
        DataItem dataItem = options.getDataItem();
        RelationalFilteringAgentInterface filterAgent =
            DataItemValueBroker.newRootQueryFilterAgent((BusinessQuery) dataItem.getBusinessModel());
        return new DataItemValueBroker(dataItem, filterAgent, getSessionScopeManager());
    }

    /**
     * Specialized processing used to process the command indicating that the
     * is formatted filter setting has been toggled.
     * @param request allows access to the HttpServletRequest request
     * @param response allows access to the HttpServletRequest response
     * @param errors JPO representation of error messages (must be translated) related to
     *        information collected.
     */
    private void _processIsFormattedFilterChangeRequest(
        HttpServletRequest  request, 
        HttpServletResponse response, 
        ActionErrors        errors)
    {
        CategoryBasedConditionOptions selectedCategoryNode =
            getSelectedCategoryNode();
        if (selectedCategoryNode != null)
        {
            // invalidate selectors (if any) so they will be regenerated
            selectedCategoryNode.setFormattedRBSSelector(null);
            selectedCategoryNode.setUnformattedRBSSelector(null);
            selectedCategoryNode.setOBSSelector(null);
            
            // allow sub-classes the ability to design custom filter configuration,
            processIsFormattedFilterChangeRequest(
                selectedCategoryNode.getConditionType(),
                selectedCategoryNode,
                errors);
        }
    }
    
    /**
     * Process filter change request
     * 
     * @param conditionType the type of the condition (i.e. NONE, MEMBER, etc.)
     * @param options the options that can be used to specify filtering
     * @param errors should contain translated user visible error messages,
     * description of problems.
     */
    protected void processIsFormattedFilterChangeRequest(
        String                        conditionType, 
        CategoryBasedConditionOptions options, 
        ActionErrors                  errors)
    {
        FilterRankDialogModelStrategyInterface strategy = this.getDialogStrategy();
        if (strategy != null)
        {
            strategy.processIsFormattedFilterChangeRequest(conditionType, options, errors);
        }
    }
    
    /**
     * Specialized processing used to process the command indicating filter
     * type (i.e. NONE, etc.) setting has been toggled.
     * 
     * @param request allows access to the HttpServletRequest request
     * @param response allows access to the HttpServletRequest response
     * @param errors JPO representation of error messages (must be translated) related to
     *        information collected.
     */
    private void _processChangeFilterTypeRequest(
        HttpServletRequest  request, 
        HttpServletResponse response, 
        ActionErrors        errors)
    {
        CategoryBasedConditionOptions selectedCategoryNode =
            getSelectedCategoryNode();
        if (selectedCategoryNode != null)
        {
            // invalidate selectors (if any) so they will be regenerated
            selectedCategoryNode.setFormattedRBSSelector(null);
            selectedCategoryNode.setUnformattedRBSSelector(null);
            selectedCategoryNode.setOBSSelector(null);
            
            // allow sub-classes the ability to design custom filter configuration,
            _chargeConditionTypeIfNeeded(
                selectedCategoryNode.getConditionType(),
                selectedCategoryNode, errors);
        }
    }

    /**
     * Charges the condition type of the specified category unless it has
     * already been charged.
     * @param conditionType
     * @param options
     * @param errors JPO representation of error messages (must be translated) related to
     * information collected.
     */
    private void _chargeConditionTypeIfNeeded(
        String                        conditionType,
        CategoryBasedConditionOptions options,
        ActionErrors                  errors)
    {
        // Charging is idempotent per condition type. Once a type is charged, switching back to it
        // does not reload it.
        if (options.isConditionTypeCharged(conditionType))
        {
            // already charged, nothing to do
            return;
        }
        
        chargeConditionType(conditionType, options, errors);
    }

    /**
     * Handle the load/application of the search criteria specified results request.
     * @param errors JPO representation of error messages (must be translated) related to
     *               information collected.
     */
    private void _processLoadSearchResultsCommand(
        ActionErrors errors)
    {
        // obtain selected category node
        CategoryBasedConditionOptions selectedCategoryNode = 
            getSelectedCategoryNode();
        
        if (selectedCategoryNode == null)
        {
            // nothing to process
            return;
        }
        
        // validate the presence of the dataItemBean
        DataItemBean dataItemBean = selectedCategoryNode.getDataItemBean();
        if (dataItemBean == null)
        {
            // nothing to process
            return;
        }
        
        ActionMessage message = 
            loadSearchResults(selectedCategoryNode);
        if (message != null)
        {
            errors.add(ActionMessages.GLOBAL_MESSAGE, message);
        }
    }

    /**
     * Perform a search for search criteria specified results.
     * @param options category options for which to load search results/control values.
     * @return an ActionMessage if an error occurs while loading the values,
     * otherwise null if everything goes as expected.
     */
    protected ActionMessage loadSearchResults(CategoryBasedConditionOptions options)
    {
        DataItemBean dataItemBean = options.getDataItemBean();
        // Searching applies only to date or time items compared by formatted value, and to
        // category items not limited to the IN type. For example, an unformatted date item returns
        // null here without touching the selectors.
        boolean shouldProcessSearch =
            (dataItemBean.isDateOrTime() &&
             options.isFormattedComparison()) ||
            (dataItemBean.isCategory() &&
             !options.isDataItemTypeInOnly());
        if (!shouldProcessSearch) 
        { 
            return null; 
        }
                
        // nullify the selectors (if existing) so that they will be regenerated on
        // demand
        options.setFormattedRBSSelector(null);
        options.setUnformattedRBSSelector(null);
        
        boolean useFormattedMembers = options.isFormattedComparison();
        ActionMessage message = null;
                
        // attempt to load form members values/value labels
        try
        {
            // construct search criteria
            RelationalSearchCriteria searchCriteria = new RelationalSearchCriteria();
            // Formatted searches are case sensitive and match labels. Unformatted searches are
            // case insensitive and match raw values, and their results go to the other member
            // abstraction.
            searchCriteria.setCaseSensitiveSearch(useFormattedMembers);
            searchCriteria.setFormattedValueSearch(useFormattedMembers);
            searchCriteria.setOperator(options.getSearchOperator());
            searchCriteria.setTextToMatch(options.getTextToMatch());

            // submit search and process results
            List nodes = this.getValueBroker(options).doSearch(searchCriteria).getResultsAsList();
            int size = nodes.size();
            List valueLabels = new ArrayList(size);
            if (useFormattedMembers)
            {
                for (Iterator i = nodes.iterator(); i.hasNext(); )
                {
                    valueLabels.add(((ValueNode) i.next()).getValueLabel());
                }
                options.getFormattedSelectedMemberConditionAbstraction().setSearchResults(valueLabels);
            }
            else
            {
                for (Iterator i = nodes.iterator(); i.hasNext(); )
                {
                    valueLabels.add(((ValueNode) i.next()).getValue().toString());
                }
                options.getMemberConditionAbstraction().setSearchResults(valueLabels);
            }
        }
        catch (ValueException ve)
        {
            // an error has occurred
            message = new ActionMessage("error.get.available.value.list.txt");
        }

        return message;
    }
    
    /**
     * Handle ActionProvider request for what ever the currently selected command object is.
     * @param actionProviderCmdId the command id to process via an ActionProvider instance.
     * @param request allows access to the HttpServletRequest request
     * @param response allows access to the HttpServletRequest response
     * @throws IOException
     */
    private void _processActionProviderEvent(
        String              actionProviderCmdId,
        HttpServletRequest  request, 
        HttpServletResponse response)
            throws IOException
    {
        CategoryBasedConditionOptions selectedCategoryNode =
            getSelectedCategoryNode();
        if (selectedCategoryNode == null)
        {
            // nothing to process
            return;
        }
        
        // validate the presence of the dataItemBean
        DataItemBean dataItemBean = selectedCategoryNode.getDataItemBean();
        if (dataItemBean == null)
        {
            // nothing to process
            return;
        }
        
        // process event for browse search selector
        boolean shouldProcess =
            (dataItemBean.isDateOrTime() && selectedCategoryNode.isFormattedComparison()) ||
            (dataItemBean.isCategory() && !selectedCategoryNode.isDataItemTypeInOnly());
        if (!shouldProcess)
        {
            return;
        }
        
        if (!CommonUtils.isEmptyOrWhiteSpace(actionProviderCmdId))
        {
            HttpActionProvider ap = null;
            if (selectedCategoryNode.isOLAP())
            {
                OLAPBrowseSearchSelector obsSelector = selectedCategoryNode.getOBSSelector();
                
                // ensure that the selector is using the current selected members
                if (obsSelector != null)
                {
                    // The current selections are pushed into the selector before the command runs,
                    // so the action works on what the user has picked now. A selector that does
                    // not exist yet means the command is dropped without notice.
                    obsSelector.setSelectedValues(selectedCategoryNode.getMemberConditionAbstraction().getSelectedMembersAsList());
                    ap = obsSelector.getActionProvider();
                }                
            }
            else if (selectedCategoryNode.isFormattedComparison())
            {
                RelationalBrowseSearchSelector rbsSelector = 
                    selectedCategoryNode.getFormattedRBSSelector();
                
                // ensure that the selector is using the current selected members
                if (rbsSelector != null)
                {
                    rbsSelector.setSelectedValues(selectedCategoryNode.getFormattedSelectedMemberConditionAbstraction().getSelectedMembersAsList());
                    ap = rbsSelector.getActionProvider();
                }                
            }
            else
            {
                RelationalBrowseSearchSelector rbsSelector = 
                    selectedCategoryNode.getUnformattedRBSSelector();
                
                // ensure that the selector is using the current selected members
                if (rbsSelector != null)
                {
                    rbsSelector.setSelectedValues(selectedCategoryNode.getMemberConditionAbstraction().getSelectedMembersAsList());
                    ap = rbsSelector.getActionProvider();
                }                
            }
            if (ap != null)
            {
                ap.executeCommand(request, response, response);
            }
        }
    }

    /**
     * Called internally and by subclasses to "charge" (prepare) the specified
     * condition type of a category; delegates to the dialog strategy, if any.
     * 
     * @param conditionType the category condition type for which to "charge".
     * @param categoryOptions category options to charge.
     * @param errors JPO representation of error messages (must be translated) related to
     * information collected.
     */
    protected void chargeConditionType(
        String                        conditionType,
        CategoryBasedConditionOptions categoryOptions,
        ActionErrors                  errors)
    {
        FilterRankDialogModelStrategyInterface strategy = this.getDialogStrategy();
        if (strategy != null)
        {
            strategy.chargeConditionType(conditionType, categoryOptions, errors);
        }
    }
    
    private void _processMemberTreeViewRequest(
        HttpServletRequest  request, 
        HttpServletResponse response,
        ActionErrors        errors)
    {
        // must synchronize to prevent possible duplicate calls for same tree view
        synchronized (this)
        {
            CategoryBasedConditionOptions selectedCategoryNode =
                getSelectedCategoryNode();
            if (selectedCategoryNode != null)
            {
        
                // call the servlet invocation for the requesting tree view.
                TreeView treeView = getRequestingTreeView(selectedCategoryNode);
                if (treeView != null)
                {
                    try
                    {
                        TreeView.servletInvocationMethod(request, response, treeView);
                    }
                    catch (RuntimeException rte)
                    {
                        // rethrow the original runtime exception
                        throw rte;
                    }
                    catch (Exception e)
                    {
                        // log the exception
                        SessionScopeManager
                            .getLog(request, this)
                            .log(Log.ERROR, e);
                    }
                }
            }
        }
    }
    
    /**
     * Used to obtain the TreeView that is designated as asking for
     * data provider services.
     * @param options the options for a specific category.
     * @return a TreeView or null if one is not found.
     */
    protected TreeView getRequestingTreeView(CategoryBasedConditionOptions options)
    {
        String requestingTreeViewId = this.getRequestingTreeViewId();
        TreeView treeView = options.getMemberSelectionTreeView();
        // A tree view is served only when its id matches the id recorded for the current request.
        if ((treeView != null) && 
            CommonUtils.equalsConsiderNull(requestingTreeViewId, treeView.getId()))
        {
            return treeView;
        }
        else
        {
            return null;
        }
    }
    
    private void _processChangeSelectedCategoryRequest(
        HttpServletRequest request,
        ActionErrors       errors)
    {
        Log log = SessionScopeManager.getSessionScopeManager(request).getLog(this);
        int newSelectedNodeIndex = this.getNewSelectedCategoryNodeIndex();
        
        // validate specified selectedItem index
        if ((newSelectedNodeIndex < 0) || (newSelectedNodeIndex >= this.getCategoryNodeCount()))
        {
            // no-op if the item is not specified correctly
            return;
        }
        
        // obtain information about the currently selected item
        CategoryBasedConditionOptions selectedItemNode = this.getSelectedCategoryNode();

        // update date-time selections for the previously selected category item
        this.updateDateTimeSelectionsForCategory(selectedItemNode, request);

        // attempt to validate existing selections
        ActionMessage validateMessage = selectedItemNode.validate();
        // On a validation failure the old category stays selected and the new index is not
        // applied. The user has to fix the current category before switching.
        if (validateMessage != null)
        {
            errors.add(ActionMessages.GLOBAL_MESSAGE, validateMessage);
            return;
        }
        
        // mark that the previously selected category
        // has some form of non-none filter assigned it
        selectedItemNode.setHasFilter(
            !selectedItemNode.getConditionType().equals("CONDITION_TYPE_NONE"));

        // if validation succeeded then update the current selected item        
        int priorSelectedNodeIndex = getSelectedCategoryNodeIndex();
        this.setSelectedCategoryNodeIndex(newSelectedNodeIndex);
        
        // log debug message (if appropriate)
        if (log.willLog(Log.DEBUG))
        {
            log.log(Log.DEBUG, 
                new StringBuffer("previousSelectedIndex: ").append(priorSelectedNodeIndex)
                                     .append(", newSelectedItemIndex: ").append(newSelectedNodeIndex));
        }
        
        // process charge data item settings (if required)
        CategoryBasedConditionOptions categoryOptions = this.getSelectedCategoryNode();
        if (categoryOptions != null)
        {
            this._chargeConditionTypeIfNeeded(
                categoryOptions.getConditionType(),
                categoryOptions,
                errors);
        }
    }
    
    /**
     * Called to commit the changes.
     * @param request provides access to the request.
     * @param errors will contain translated user friendly error messages, 
     *        shouldn't be null.  If error conditions occur it is 
     *        the responsibility of this method to add the error to the
     *        errors for presentation back to the user.
     */
    public void processCloseDialogRequest(
        HttpServletRequest request,
        ActionErrors       errors)
    {
        // short-circuit if feature not enabled...
        if (!isFilterSessionEnabled())
        {
            return;
        }

        try
        {
            CategoryBasedConditionOptions selectedCategoryNode = getSelectedCategoryNode();
            if (selectedCategoryNode != null)
            {
                // update date-time selections for the currently selected category item
                this.updateDateTimeSelectionsForCategory(selectedCategoryNode, request);
            }
            
            // validate state (if invalid, report a user friendly message)
            validateCategoryBasedConditionInfo(errors, request);
            // ActionErrors passed in by the caller count too, so any message already present stops
            // the commit here. Validation stops at the first failing section, and nothing is
            // converted or committed after a failure.
            if (!errors.isEmpty()) { return; }

            validateMeasureBasedConditionInfo(errors);
            if (!errors.isEmpty()) { return; }
            
            // Category conditions are converted before measure conditions, and both before the
            // commit. The commit reads the model objects these two steps store on the
            // abstractions.
            this._processCategoryBasedConditionInfo();

            this._processMeasureBasedConditionInfo();
            
            // commit condition information to the application's persisted object model,
            // the data selection.
            this._commitConditionInfo();
            
            // allow polishing of closing dialog
            FilterRankDialogModelStrategyInterface strategy = this.getDialogStrategy();
            if (strategy != null)
            {
                strategy.postCloseDialog();
            }
        }
        catch (FilterRankException fre)
        {
            // an error has occurred, log internal error
            getLog().log(Log.ERROR, fre);
            errors.add(
                ActionMessages.GLOBAL_MESSAGE,
                new ActionMessage(fre.getLocalizedMessage()));
        }
    }
    
    /**
     * Validate the category based section
     * @param errors will contain translated user visible error messages.
     */
    private void validateCategoryBasedConditionInfo(ActionErrors errors, HttpServletRequest request)
    {
        int count = getCategoryNodeCount();
        // Categories are validated in order and only the first failure is reported. The request
        // parameter is not used.
        for (int i = 0; i < count; i++)
        {
            CategoryBasedConditionOptions options = getCategoryNode(i);
            ActionMessage message = options.validate();
            if (message != null)
            {
                // add in the message then stop
                errors.add(ActionMessages.GLOBAL_MESSAGE, message);
                return;
            }
        }        
    }
    
    /**
     * Validate the measure based condition information.
     * @param errors JPO representation of error messages (must be translated) related to
     *               information collected.
     */
    private void validateMeasureBasedConditionInfo(ActionErrors errors)
    {
        // Measure validation is skipped when the new measure info will not be processed. A NONE
        // type is never validated.
        if (!this._isNewMeasureBasedConditionInfoSignificant()) { return; }
        
        String conditionType = getMeasureBasedConditionOptions().getConditionType();
        
        // validate state
        ActionMessage message = null;
        
        if ("CONDITION_TYPE_FILTER".equals(conditionType))
        {
            message = validate(getMeasureBasedFilterAbstraction());
            if (message != null)
            {
                errors.add(ActionMessages.GLOBAL_MESSAGE, message);
            }
        }
        else if ("CONDITION_TYPE_RANK".equals(conditionType))
        {
            message = validate(getMeasureBasedRankAbstraction());
            if (message != null)
            {
                errors.add(ActionMessages.GLOBAL_MESSAGE, message);
            }
        }
    }
    
    /**
     * Converts every category condition to its native condition.
     * @throws FilterRankException if an error is encountered
     */
    private void _processCategoryBasedConditionInfo()
        throws FilterRankException
    {
        int count = getCategoryNodeCount();
        for (int i = 0; i < count; i++)
        {
            CategoryBasedConditionOptions options = getCategoryNode(i);
            
            toNativeCategoryCondition(options);
        }
    }
    
    /**
     * Determines if the new measure based condition info is significant enough
     * to process, determined by the ability to allow the creation of measure
     * filters and whether the persisted data selection has multiple measure
     * conditions.
     * @return if true then the selection details are significant to know about
     * or process, false no selection details should be remembered/processed
     */
    private boolean _isNewMeasureBasedConditionInfoSignificant()
    {
        // Significance rules: measure creation disabled gives false. Multiple persisted measure
        // conditions give whatever the removal checkbox says. Otherwise it is true, even for a
        // NONE selection, because NONE must still be able to clear an existing single condition.
        if (!isMeasureBasedFilterCreationEnabled()) { return false; }
        
        if (this.isMultiplePersistedMeasureConditions())
        {
            // significant only if the user agreed to remove the persisted conditions
            return this.isRemoveMeasureConditionsOk();
        }
        else
        {
            // in this case we always want to process whatever the
            // selection is, including none
            return true;
        }

    }
    
    private void _processMeasureBasedConditionInfo()
        throws FilterRankException
    {
        // short-circuit if not interested in persisting measure based conditions
        if (!this._isNewMeasureBasedConditionInfoSignificant()) { return; }
        
        // generate information about a measure based condition.
        String conditionType = getMeasureBasedConditionOptions().getConditionType();
        
        MeasureBasedFilterConditionAbstraction fc = getMeasureBasedFilterAbstraction();
        MeasureBasedRankConditionAbstraction rc = getMeasureBasedRankAbstraction();
        
        // Exactly one of the two abstractions keeps a model object afterwards, or neither for
        // NONE. An unknown type is only logged, and both model objects keep their previous values.
        if ("CONDITION_TYPE_NONE".equals(conditionType))
        {
            // remove any measure based filter
            fc.setModelObject(null);
            rc.setModelObject(null);
        }
        else if ("CONDITION_TYPE_FILTER".equals(conditionType))
        {
            // put together a measure filter setting
            fc.setModelObject(toNativeMeasureFilterCondition());
            // Only one type of persisted measure condition is kept at a time, so the rank model
            // object is cleared here.
            rc.setModelObject(null);    // only one type of persisted measure based condition at a time
        }
        else if ("CONDITION_TYPE_RANK".equals(conditionType))
        {
            // put together a measure based rank setting
            rc.setModelObject(toNativeRankCondition());
            fc.setModelObject(null);    // only one type of persisted measure based condition at a time
        }
        else
        {
            // An unknown measure condition type is logged at error level and nothing is converted.
            getLog().log(Log.ERROR, getResourceBundle().getString("error.filter.rank.invalid.condition.type.txt"));
        }
    }
    
    /**
     * Builds the filter settings from the category and measure conditions
     * and applies them to the query definitions.
     * @throws FilterRankException if an error is encountered
     */
    private void _commitConditionInfo()
        throws FilterRankException
    {
        // rebuild the query filter settings based on the category nodes
        // and the measure condition information
        QueryFilterSettings filterSettings = new QueryFilterSettings();
        this._commitCategoryBasedConditions(filterSettings);
        
        // The settings object starts empty, so persisted measure conditions survive only by being
        // copied back here. For example, with two persisted conditions and the removal checkbox
        // unticked, the new info is not significant, the else branch runs, and both are re-added
        // unchanged. A significant NONE selection adds nothing, so the persisted conditions are
        // dropped.
        if (this._isNewMeasureBasedConditionInfoSignificant())
        {
            if ("CONDITION_TYPE_FILTER".equals(getMeasureBasedConditionType()))
            {
                this._commitMeasureBasedCondition(getMeasureBasedFilterAbstraction(), filterSettings);
            }
            else if ("CONDITION_TYPE_RANK".equals(getMeasureBasedConditionType()))
            {
                this._commitMeasureBasedCondition(getMeasureBasedRankAbstraction(), filterSettings);
            }
        }
        else if (!this.isRemoveMeasureConditionsOk() && getOriginalFilterSettings() != null)
        {
            // no new measure based condition but keep any original persisted
            // measure condition
            
            List persistedMCs = getOriginalFilterSettings().getMeasureBasedConditions();
            for (Iterator i = persistedMCs.iterator(); i.hasNext(); )
            {
                applyToFilterSettings(filterSettings, i.next());
            }
        }
        
        QueryFilterSettingsProcessor.applyFilterSettings(
            this.getCategoryFilterQueryDefinition(),
            this.getMeasureFilterQueryDefinition(),
            filterSettings);
    }
    
    /**
     * Overridable by classes that may have specialized logic to handle
     * what counts as a data based condition.
     * @param mbca the condition to examine
     * @return true if the mbca is determined to be a data based condition.
     */
    protected boolean isDataBasedCondition(MeasureBasedConditionAbstraction mbca)
    {
        // This hook is consulted by both validation and commit, so an override changes what is
        // checked and what is persisted.
        return mbca.isDataBasedCondition();
    }
    
    private void _commitMeasureBasedCondition(MeasureBasedConditionAbstraction filterCondition,
                                              QueryFilterSettings              filterSettings)
    {
        // determine the corresponding persisted measure condition value
        if (this.isDataBasedCondition(filterCondition) ||
            filterCondition.isRowCondition() ||
            filterCondition.isColumnCondition())
        {
            applyToFilterSettings(filterSettings, filterCondition.getModelObject());
        }
    }
    
    private void _commitCategoryBasedConditions(QueryFilterSettings filterSettings)
    {
        // add in the active condition of every category node; categories
        // without an active condition get their model objects cleared
        int count = getCategoryNodeCount();
        for (int i = 0; i < count; i++)
        {
            CategoryBasedConditionOptions options = getCategoryNode(i);
            
            // A category without an active condition contributes nothing, and its stored model
            // objects are cleared. A stale condition therefore cannot be committed later.
            ConditionAbstractionInterface ca = options.getActiveConditionAbstraction();
            if (ca == null)
            {
                options.clearConditionTypeModelObjects();
            }
            else
            {
                applyToFilterSettings(filterSettings, ca.getModelObject());
            }
        }
    }
    
    /**
     * Adds the model object to the matching list of the filter settings;
     * row step mappings go to the row filter steps, other step mappings to
     * the column filter steps.
     * @param filterSettings
     * @param modelObject
     */
    private void applyToFilterSettings(
        QueryFilterSettings filterSettings,
        Object              modelObject)
    {
        // This routes by model type: FilterItem goes to the query filter items,
        // DataItemStepMapping to the data item step conditions, and BusinessQueryStepMapping on
        // the ROW axis to the row steps. Every other step axis goes to the column steps. Null or
        // other types are silently ignored.
        if (modelObject instanceof FilterItem)
        {
            filterSettings.getQueryFilterItems().add(modelObject);
        }
        else if (modelObject instanceof DataItemStepMapping)
        {
            filterSettings.getDataItemStepConditions().add(modelObject);
        }
        else if (modelObject instanceof BusinessQueryStepMapping)
        {
            BusinessQueryStepMapping mapping = 
                (BusinessQueryStepMapping) modelObject;
            if (FilterRankUtil.equals(Role.ROW, mapping.getStepAxis()))
            {
                filterSettings.getQueryRowFilterSteps().add(modelObject);
            }
            else
            {
                filterSettings.getQueryColumnFilterSteps().add(modelObject);
            }
        }
    }
    
    //==========================================================================
    //------------------------ Misc Methods and classes ----------------------
    //==========================================================================
    
    /**
     * Convenience method used to convert a list of label values to an
     * array of label value beans.
     * 
     * @param values a list of LabelValueBean instances.
     * @return array of LabelValueBean instances.
     */
    protected LabelValueBean[] convertToLabelValueArray(List values)
    {
        // Every element must be a LabelValueBean, or toArray throws ArrayStoreException.
        LabelValueBean[] result = 
            (LabelValueBean[]) values.toArray(new LabelValueBean[values.size()]);
        
        return result;
    }
    
    /**
     * Used to validate the specified property values
     * 
     * @param filterAbstraction the object to validate, will not be null.
     * @return null if validation passed, a translated message if it did not.
     */
    ActionMessage validate(MeasureBasedFilterConditionAbstraction filterAbstraction)
    {
        FilterAxisInfo filterAxisInfo = filterAbstraction.getAxisInfo();
        
        // do some error checking
        if (isDataBasedCondition(filterAbstraction))
        {
            // A data based condition on an OLAP query or a table view must be qualified by a
            // category among the query's result items. An unresolved id is logged with its value,
            // and the user gets a generic message.
            if (isOLAPQuery() || isTableViewElement())
            {
                // locate the category the condition is qualified by
                String qualifyingId = filterAbstraction.getValueQualifier();
                DataItem dimension =
                    (DataItem) DataUtils.findBusinessItemByInterModelId(
                        qualifyingId,
                        this.getQueryDefinition().getResultItems());
                
                // fail if no such item exists or it is not a category
                if (dimension == null || !DataItemBean.isCategory(dimension))
                {
                    getLog().log(Log.WARN, getResourceBundle().processFormat(
                        "rankAndFilter.validation.could.not.determine.category.to.filter.on.fmt.txt",
                        qualifyingId));
                    return new ActionMessage("rankAndFilter.validation.could.not.determine.category.to.filter.on.txt");
                }
            }
        }

        // iterate over the axis information and confirm that all items have
        // some form of selection
        FilterAxisInfo.AxisLevel[] levels = filterAxisInfo.getAxisLevels();
        for (int i = 0; i < levels.length; i++)
        {
            FilterAxisInfo.AxisLevel level = levels[i];
            // On the measures level the selected entry must name a measure among the measure data
            // items. Every other level only needs a non-blank selection.
            if (FilterAxisInfo.LEVEL_UNIQUE_NAME_MEASURES.equals(level.getLevelUniqueName()))
            {
                // validate the values for the measure
                String measureId = level.getSelectedEntryValue();
                if (CommonUtils.isEmptyOrWhiteSpace(measureId))
                {
                    return new ActionMessage("rankAndFilter.validation.measure.based.filter.measure.identifier.not.specified.for.txt");
                }
                
                List dataItems = getMeasureDataItems();
                DataItem item =
                    (DataItem) DataUtils.findBusinessItemByInterModelId(
                        measureId, dataItems);
                if (item == null)
                {
                    return new ActionMessage("rankAndFilter.validation.measure.based.filter.measure.identifier.invalid.no.item.found.txt");
                }

                // the selected item must be a measure
                if (!DataItemBean.isMeasure(item))
                {
                    return new ActionMessage("rankAndFilter.validation.measure.based.filter.measure.identifier.invalid.item.specified.not.measure.txt");
                }
            }
            else
            {
                // validate that it has been specified
                if (CommonUtils.isEmptyOrWhiteSpace(level.getSelectedEntryValue()))
                {
                    return new ActionMessage("rankAndFilter.validation.filter.axis.component.not.specified.txt");
                }
            }
        }
        
        // validate the operator
        String operator = filterAbstraction.getOperator();
        if (CommonUtils.isEmptyOrWhiteSpace(operator))
        {
            return new ActionMessage("rankAndFilter.validation.measure.based.filter.invalid.operator.specified.txt");
        }
        else if ("OPERATOR_BETWEEN".equals(operator) ||
                 "OPERATOR_NOT_BETWEEN".equals(operator))
        {
            // validate the min and max
            
            // first the min...
            String value = filterAbstraction.getMinValue();
            if (CommonUtils.isEmptyOrWhiteSpace(value))
            {
                return new ActionMessage("rankAndFilter.validation.measure.based.between.filter.invalid.min.value.txt");
            }
            else
            {
                // validate the value is parseable
                try
                {
                    // note: intentionally ignore the parsed value
                    parseUserEnteredMeasureValue(value);
                }
                catch (Exception e)
                {
                    return new ActionMessage("rankAndFilter.validation.measure.based.between.filter.invalid.min.value.txt");
                }
            }

            // then the max...
            value = filterAbstraction.getMaxValue();
            if (CommonUtils.isEmptyOrWhiteSpace(value))
            {
                return new ActionMessage("rankAndFilter.validation.measure.based.between.filter.invalid.max.value.txt");
            }
            else
            {
                // validate the value is parseable
                try
                {
                    // note: intentionally ignore the parsed value
                    parseUserEnteredMeasureValue(value);
                }
                catch (Exception e)
                {
                    return new ActionMessage("rankAndFilter.validation.measure.based.between.filter.invalid.max.value.txt");
                }
            }
        }
        else if (ConditionAbstraction.mapToIQComparisonOperator(operator) == null)
        {
            // the given operator is neither a between compatible, nor a comparison compatible operator
            return new ActionMessage("rankAndFilter.validation.measure.based.filter.invalid.operator.specified.txt");
        }
        else
        {
            // validate "value"
            String value = filterAbstraction.getValue();
            if (CommonUtils.isEmptyOrWhiteSpace(value))
            {
                return new ActionMessage("rankAndFilter.validation.measure.based.comparison.filter.invalid.comparison.value.txt");
            }
            else
            {
                // validate the value is parseable
                try
                {
                    // note: intentionally ignore the parsed value
                    parseUserEnteredMeasureValue(value);
                }
                catch (Exception e)
                {
                    return new ActionMessage("rankAndFilter.validation.measure.based.comparison.filter.invalid.comparison.value.txt");
                }
            }
        }
        
        return null;
    }
    
    /**
     * Used to validate the specified property values
     * 
     * @param rankAbstraction the object to validate, will not be null.
     * @return null if validation passed, a translated message if it did not.
     */
    ActionMessage validate(MeasureBasedRankConditionAbstraction rankAbstraction)
    {
        FilterAxisInfo filterAxisInfo = rankAbstraction.getAxisInfo();
        
        // do some error checking
        if (isDataBasedCondition(rankAbstraction))
        {
            if (isTableViewElement() || isOLAPQuery())
            {
                // locate the category the condition is qualified by
                String qualifyingId = rankAbstraction.getValueQualifier();
                DataItem dimension =
                    (DataItem) DataUtils.findBusinessItemByInterModelId(
                        qualifyingId,
                        this.getQueryDefinition().getResultItems());
                
                // fail if no such item exists or it is not a category
                if (dimension == null || !DataItemBean.isCategory(dimension))
                {
                    getLog().log(Log.WARN, this.getResourceBundle().processFormat(
                        "rankAndFilter.validation.could.not.determine.category.to.rank.on.fmt.txt",
                        qualifyingId));
                    return new ActionMessage("rankAndFilter.validation.could.not.determine.category.to.rank.on.txt");
                }
            }
        }
        
        // iterate over the axis information and confirm that all items have
        // some form of selection
        FilterAxisInfo.AxisLevel[] levels = filterAxisInfo.getAxisLevels();
        for (int i = 0; i < levels.length; i++)
        {
            FilterAxisInfo.AxisLevel level = levels[i];
            if (FilterAxisInfo.LEVEL_UNIQUE_NAME_MEASURES.equals(level.getLevelUniqueName()))
            {
                // validate the values for the measure
                String measureId = level.getSelectedEntryValue();
                if (CommonUtils.isEmptyOrWhiteSpace(measureId))
                {
                    return new ActionMessage("rankAndFilter.validation.measure.based.filter.measure.identifier.not.specified.for.txt");
                }
                
                List dataItems = getMeasureDataItems();
                DataItem item =
                    (DataItem) DataUtils.findBusinessItemByInterModelId(
                        measureId, dataItems);
                if (item == null)
                {
                    return new ActionMessage("rankAndFilter.validation.measure.based.filter.measure.identifier.invalid.no.item.found.txt");
                }

                // the selected item must be a measure
                if (!DataItemBean.isMeasure(item))
                {
                    return new ActionMessage("rankAndFilter.validation.measure.based.filter.measure.identifier.invalid.item.specified.not.measure.txt");
                }
            }
            else
            {
                // validate that it has been specified
                if (CommonUtils.isEmptyOrWhiteSpace(level.getSelectedEntryValue()))
                {
                    return new ActionMessage("rankAndFilter.validation.rank.axis.component.not.specified.txt");
                }
            }
        }
        
        // validate the rank amount information
        boolean isTopRank =
            "RANKING_TYPE_TOP".equals(rankAbstraction.getRankingOrder());
        String rankAmountStr = isTopRank ?
            rankAbstraction.getTopRankingAmount() :
            rankAbstraction.getBottomRankingAmount();
        // Only an empty string is rejected here. A whitespace-only amount reaches the parser and
        // is reported as an illegal amount if it fails to parse.
        if (CommonUtils.isEmpty(rankAmountStr))
        {
            return new ActionMessage("wrs.view.beans.rankfilter.validate.all.required.filter.information.specified.txt");
        }
        else
        {
            try
            {
                int amount = this.parseRankAmount(rankAmountStr);
                boolean isPercentRank = 
                    isTopRank ? rankAbstraction.isTopPercentRanking() : rankAbstraction.isBottomPercentRanking();
                // Percent amounts must lie in 0..100 inclusive and plain amounts must be 0 or
                // more. For example, percent 100 passes and 101 fails, and plain 250 passes and -1
                // fails.
                if (isPercentRank)
                {
                    // permit percentages in the range of [0, 100]
                    if ((amount < 0) || (amount > 100))
                    {
                        // a fail
                        return new ActionMessage("wrs.view.beans.rankfilter.validate.legal.rank.amount.txt");
                    }
                }
                else if (amount < 0)
                {
                    // legal non-percentage rank value must be non-negative
                    return new ActionMessage("wrs.view.beans.rankfilter.validate.legal.rank.amount.txt");
                }
            }
            catch (ParseException pe)
            {
                // the rank amount could not be parsed
                return new ActionMessage("wrs.view.beans.rankfilter.validate.legal.rank.amount.txt");
            }
        }
        
        // passed all tests
        return null;
    }
    
    /**
     * Prior to trying to access date-time settings for the category
     * ensure that the settings are up-to-date
     */
    private void updateDateTimeSelectionsForCategory(
        CategoryBasedConditionOptions categoryNode,
        HttpServletRequest request)
    {
        FilterRankDialogModelStrategyInterface strategy = this.getDialogStrategy();
        // Without a strategy, date-time selections are not refreshed from the request.
        if (strategy == null) { return; }

        SessionScopeManager ssm = SessionScopeManager.getSessionScopeManager(request);

        // ensure that date-time configuration is up-to-date
        if (!categoryNode.isOLAP() && categoryNode.hasTimeFilter())
        {
            TimeZone tz = FilterRankUtil.getTimeZone();
            Locale locale = ssm.getLocale();

            // update each of the date selections of the relational time condition
            DateTimeFieldForm.updateDateTimeSelections(
                "relationalTimeConditionForm_dateValue_explicitDate_datePicker",
                request,
                locale,
                tz,
                categoryNode.getRelationalTimeConditionForm().getDateValue().getExplicitDate());
            
            DateTimeFieldForm.updateDateTimeSelections(
                "relationalTimeConditionForm_startDate_explicitDate_datePicker",
                request,
                locale,
                tz,
                categoryNode.getRelationalTimeConditionForm().getStartDate().getExplicitDate());
            
            DateTimeFieldForm.updateDateTimeSelections(
                "relationalTimeConditionForm_endDate_explicitDate_datePicker",
                request,
                locale,
                tz,
                categoryNode.getRelationalTimeConditionForm().getEndDate().getExplicitDate());
        }
    }
}
