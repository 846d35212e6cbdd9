package com.ralnoro.apps.citation.view.beans.filterrank.list;

import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.iq.data2.DataSelectionException;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.FilterRankException;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.FilterRankUtil;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.RelationalConditionHelper;
import com.ralnoro.apps.citation.model.rom2.CitationVisualElement;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.datetime.DateTimeFieldForm;
import com.ralnoro.apps.citation.view.beans.filterrank.FilterRankDialogModel;
import com.ralnoro.apps.citation.view.beans.filterrank.FilterRankInvocationContext;
import com.ralnoro.apps.citation.view.tbeans.html.dualselector.RelationalBrowseSearchSelector;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.CompoundFilter;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.FilterItem;
import com.ralnoro.iquery.metadata.business.Reason;
import com.ralnoro.iquery.metadata.business.step.StepInterface;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.report.models.table.Table;
import com.ralnoro.report.render.view.html.adapters.table.TableAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.event.ListDataListener;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

/**
 * A <em>form object</em> (as in <em>CGI Form</em>) that provides the
 * backing/holding structure for the view/displayed filter and rank information.
 */
public class FilterRankDialogModel_List extends FilterRankDialogModel implements ComboBoxModel {

	/** 
	 * Command signifying the user requested to change the selected item
	 */
	public static final String CMD_CHANGE_SELECTED_DATA_ITEM = "CMD_CHANGE_SELECTED_DATA_ITEM";


	/** 
	 * Command signifying the user requested to change the filter
	 * type
	 */
	public static final String CMD_CHANGE_FILTER_TYPE        = "CMD_CHANGE_FILTER_TYPE";


	/** 
	 * Command signifying the user requested to load the filter values.
	 */
	public static final String CMD_LOAD_FILTER_VALUES        = "CMD_LOAD_FILTER_VALUES";


	/** 
	 * Command signifying the user requested to load the search results.
	 */
	public static final String CMD_LOAD_SEARCH_RESULTS       = "CMD_LOAD_SEARCH_RESULTS";


	/** 
	 * Request parameter name that may also carry the load search results command
	 */
	public static final String CF_CMD_KEY                    = "CfCmdKey";


	// ------------- END --- Command Keys 

	private int _newSelectedDataItemIndex = -1;


	/**
	 * Flag used to signify category contexts in the UI
	 */
	public static final int CONTEXT_CATEGORY_LIST = 3;


	/**
	 * Flag used to signify measure contexts in the UI
	 */
	public static final int CONTEXT_MEASURE_LIST = 7;


	/**
	 * Flag used to signify date contexts in the UI
	 */
	public static final int CONTEXT_DATE_LIST = 3;


	/**
	 * Flag used to signify contexts that are unknown in the UI
	 */
	public static final int CONTEXT_UNKNOWN = 0;


	private int _dataItemFilterContext = CONTEXT_UNKNOWN;

	/**
	 * Index marker into the dataItem list
	 */
	private int _selectedIndex = -1; 

	/**
	 * Structure that is used to 
	 * <ul>
	 * <li>Contain all filterable data items</li>
	 * <li>Assign the proper DataItemBeans when the dialog is opened based
	 * on the current query</li>
	 * </ul>
	 */
	private DefaultComboBoxModel _dataItemComboModel = new DefaultComboBoxModel(); 

	/**
	 * Contains ONLY measures and date items available within the model
	 */
	private DefaultComboBoxModel _measureListModel = new DefaultComboBoxModel(); 


	/**
	 * The lists stay empty until processOpenDialogRequest fills them.
	 */
	public FilterRankDialogModel_List() {
	    super();
	}


	/**
	 * Builds a new {@link FilterRankDialogModel_List} based on the given table
	 */
	public FilterRankDialogModel_List(Table tableDefinition, SessionScopeManager sessionCtx) throws FilterRankException {
	    // Builds the model with no table adapter.
	    this(tableDefinition, null, sessionCtx);
	}


	public FilterRankDialogModel_List(Table tableDefinition, TableAdapter adapter, SessionScopeManager sessionCtx) throws FilterRankException {
	    super(tableDefinition, adapter, sessionCtx);
	}


	@Override
	protected Log getLog() {
	    return super.getLog();
	}


	@Override
	protected BusinessQuery getCategoryFilterQueryDefinition() {
	    return super.getCategoryFilterQueryDefinition();
	}


	@Override
	protected BusinessQuery getMeasureFilterQueryDefinition() {
	    return super.getMeasureFilterQueryDefinition();
	}


	@Override
	protected BusinessQuery getQueryDefinition() {
	    return super.getQueryDefinition();
	} 

	@Override
	protected SessionScopeManager getSessionScopeManager() {
	    return super.getSessionScopeManager();
	}



	/**
	 * Override because there must be some content for this filter session to 
	 * be enabled
	 */
	@Override
	public boolean isFilterSessionEnabled() {
	    if (! super.isFilterSessionEnabled()) return false;

	    // An empty item list disables the session, so closing the dialog commits nothing.
	    if (getSize() < 1) return false;

	    return true;
	}



	/**
	 * Linear scan of the combo list that returns null when no item matches. The id must not be
	 * null.
	 */
	private FilterRankDataItemBean _getById(String id) {
	    FilterRankDataItemBean result = null;
	    int size = getSize();
	    FilterRankDataItemBean filterRankBean; 
	    for (int i = 0; i < size; ++i) { 
		filterRankBean = (FilterRankDataItemBean)getElementAt(i);
		if (id.equals(filterRankBean.getDataItem().getIntraModelID())) {
		    result = filterRankBean;
		    break;
		}
	    }

	    return result;
	}


	/**
	 * Filters are assigned before ranking candidates, and the category or measure query is chosen
	 * by the flag. Items are matched by ID against the combo list only, so filters on
	 * non-filterable items are never applied.
	 */
	private void _assignFilterRankSelections(boolean categoricalFilters) {
	    BusinessQuery query = 
		(categoricalFilters
		 ? getCategoryFilterQueryDefinition()
		 : getMeasureFilterQueryDefinition());

	    int size = getSize();

	    // assign any filter information  
	    Collection simpleFilters = _getAssignableFilters(query);

	    // Keyed by intra-model ID. Only the first assignable filter found for an item is applied,
	    // and later filters for the same item are ignored.
	    Map wrsIdToFilterItem = new HashMap(size);
	    Iterator filters = simpleFilters.iterator();
	    FilterItem nextFilter;
	    DataItem candidateItem;
	    FilterRankDataItemBean dataItemBean;

	    while(filters.hasNext()) {
		nextFilter = (FilterItem)filters.next();

		candidateItem = RelationalConditionHelper.getDataItemBasedOnCandidate(nextFilter);
		// only keep candidates whose item type matches the requested filter kind

		if (categoricalFilters && ! DataItemBean.isCategory(candidateItem)) {
		    candidateItem = null;
		} else if (! categoricalFilters && DataItemBean.isCategory(candidateItem)) {
		    candidateItem = null;
		}

		if (candidateItem != null) {
		    String candidateItemMgrId = candidateItem.getIntraModelID();
		    dataItemBean = _getById(candidateItemMgrId);

		    if (dataItemBean != null) {
			// the following check weeds out duplicate filter information
			// for the same item
			if (! wrsIdToFilterItem.containsKey(candidateItemMgrId)) {
			    dataItemBean.initializeFilterRankInformation(nextFilter);
			    wrsIdToFilterItem.put(candidateItemMgrId, nextFilter);
			} 
		    }
		}

		// once every available item has been assigned, get out
		if (wrsIdToFilterItem.size() == size) {
		    break;
		}
	    }

	    // iff necessary, assign ranking candidates to the remaining items
	    if (wrsIdToFilterItem.size() < size) {
		// This pass runs in both calls, category first and then measure. Items that picked up a
		// filter in either call are skipped, so only unfiltered items are offered a ranking
		// candidate.
		for (int i = 0; i < size; ++i) {
		    dataItemBean = (FilterRankDataItemBean)getElementAt(i);
		    // do not re-initialize any filter-set items
		    if (dataItemBean.isFiltered()) continue;

		    StepInterface simpleStep = 
			FilterRankDataItemBean.getRankingCandidate(dataItemBean.getDataItem());
		    if (simpleStep != null) {
			dataItemBean.initializeFilterRankInformation(simpleStep);
		    }
		}
	    }

	    simpleFilters = null;
	}



    private Collection _getAssignableFilters(BusinessQuery query) {
        List<FilterItem> topLevelFilters;
        int dynTopLevelFilterSize; 

        // Only the getFilters call holds the query lock. The returned list is iterated after the
        // lock has been released.
        synchronized(query) {
            topLevelFilters = query.getFilters();
        }
        dynTopLevelFilterSize = topLevelFilters.size();

	    Map simpleTypeMap = new HashMap(dynTopLevelFilterSize + 2);
	    CompoundFilter compoundFilter;

	    for (FilterItem nextFilter : topLevelFilters) {
		if (nextFilter instanceof CompoundFilter) {
		    compoundFilter = (CompoundFilter)nextFilter;

		    // draw out any and all simple filters available in the compound filter
		    for (FilterItem nested : (List<FilterItem>) FilterRankUtil.toSimpleFilters(compoundFilter)) {
			// iff the simple filter is part of the model then add
			if (nested.getBusinessModel() == query.getBusinessModel()) {
			    simpleTypeMap.put(nested, nested);
			}
		    }
		} else {
		    simpleTypeMap.put(nextFilter, nextFilter);
		}
	    }

	    // Filters are deduplicated by their own equals/hashCode, so each distinct filter appears
	    // once. HashMap values come back in no defined order. The caller keeps the first filter it
	    // meets per item, so which duplicate wins does not follow the query's filter order.
	    return simpleTypeMap.values();
	}



    private void _updateModelContext() {
        FilterRankDataItemBean selectedItem = 
            getSelectedDataItemToFilter();
    
        if (selectedItem != null) {
            // The date/time test must stay ahead of the measure test. Otherwise a date item that
            // is also a measure would get context 7 and could be ranked.
            if (selectedItem.isDateOrTime()) {
	      // dates use the category context
	      _dataItemFilterContext = CONTEXT_CATEGORY_LIST;
            } else if (selectedItem.isMeasure()) {
                _dataItemFilterContext = CONTEXT_MEASURE_LIST;
            } else {
                _dataItemFilterContext = CONTEXT_CATEGORY_LIST;
            }
        } else {
            _dataItemFilterContext = CONTEXT_UNKNOWN;
        }
    }



    /**
     * The exclusions come before the type checks. A group-break reference, HTML web link or
     * percent-of-total item is rejected even when it is a category, measure or date.
     */
    private boolean isFilterableItem(DataItem dataItem) {
        // do not allow group break items to be filtered
        if (CitationVisualElement.isReferenceToGroupBreakItem(dataItem, getViewElement())) {
            return false;
        } else if (DataItemBean.isHTMLWebLinkEnabled(dataItem)) {
            return false;
        } else if (DataItemBean.isPercentOfTotal(dataItem)) {
            return false;
        } else if (DataItemBean.isDateOrTime(dataItem)
            || DataItemBean.isCategory(dataItem)
            || DataItemBean.isMeasure(dataItem)
            ) { 
            return true;
        } else { 
            return false;
        }
    }
    


    DefaultComboBoxModel getMeasureListModel() {
	return _measureListModel;
    }


    // adds independent of state
    private FilterRankDataItemBean _addAvailableDataItem(DataItem item) throws FilterRankException {
        getLog().log(Log.DEBUG, "\n\n<<<<<<<<<<<<< Processing "+item.getLabel()+" >>>>>>>>>>>>>>");
        getLog().log(Log.DEBUG, "\tExpression class name := "
                + item.getExpression().getClass().getName());

        FilterRankDataItemBean newItem = null;

        try {
            newItem = new FilterRankDataItemBean(item, this);
           
            if (isFilterableItem(item)) {
                getLog().log(Log.DEBUG, "Adding "+item.getLabel()+" to data items list");
    
                _dataItemComboModel.addElement(newItem);
            }
    
    
            if (! DataItemBean.isPercentOfTotal(item)
                && (
                    DataItemBean.isMeasure(item)
                        || (DataItemBean.isDateOrTime(item)))
                ) {
                getLog().log(Log.DEBUG, "Adding "+item.getLabel()+" to MEASURE combo");
                getMeasureListModel().addElement(newItem);
            }
        } catch (DataSelectionException e) {
            throw new FilterRankException(FilterRankException.DATA_ACCESS,
                                          e);
        }

        return newItem;
    }


    /**
     *
     * @return the index representing the current category context.  One of
     * <ul>
     * <li>@see #CONTEXT_CATEGORY_LIST for categorical filters</li>
     * <li>@see #CONTEXT_MEASURE_LIST for measure filters</li>
     * <li>@see #CONTEXT_DATE_LIST for date filters</li>
     * <li>@see #CONTEXT_UNKNOWN when no item is selected</li>
     * </ul>
     */
    public int getFilterContext() {
	return _dataItemFilterContext;
    }


    /**
     * Returns true if the given <br/>filterType has been "explicitly" charged 
     */
    public boolean isFilterTypeCharged(String filterType) {
        int fType;
        try {
            fType = Integer.parseInt(filterType);
        } catch (NumberFormatException e) {
            return false;
        }

        return isFilterTypeCharged(fType);
    }


    /**
     * Returns true if the given <br/>filterType has been "explicitly" charged 
     * @see #setSelectedFilterType(int)
     */
    public boolean isFilterTypeCharged(int filterType) {
        FilterDefinitionForm filterDefinitionForm = getFilterDefinitionForm();
        if (filterDefinitionForm != null) {
            return filterDefinitionForm.isCharged(filterType);
        }

        return false;
    }


    /**
     * Ranking is refused for dates and categories by this bit test, not by a separate rule. Filter
     * types are bits (1 no filter, 2 filter, 4 rank) and the context is a mask. With the category
     * or date context 3, types 1 and 2 pass and 4 fails because 4 & 3 = 0. With the measure
     * context 7, all three pass. With the unknown context 0, no nonzero type passes.
     */
    private boolean _isValidFilterType(int filterType) {
	return 
	    (filterType & getFilterContext()) == filterType;
    }


    /**
     * Returns true if the given filter type is allowed for the selected item
     * @see #getAllowedFilterTypes
     */
    public boolean isAllowedFilterType(int filterType) {
        FilterRankDataItemBean selectedItem = 
            getSelectedDataItemToFilter();
	boolean result = selectedItem != null;

        if (result) {
	    result = isAllowedFilterType(filterType, selectedItem.getFilterDefinitionForm());
	}

        return result;
    }


    boolean isAllowedFilterType(int filterType, FilterDefinitionForm form) {
	// get preliminary info what data item to use as the context
	boolean result = _isValidFilterType(filterType);

        // Beyond the context check, ranking also needs an unsynchronized view element and a form
        // that allows ranking. The form must be non-null when the type is 4.
        if (result && filterType == 4) {
	    if (isViewElementSynchronized()) {
		return false;
	    }            

	    result = form.isRankingAllowed();
	}            

	return result;
    }


    /**
     * @return a List of Array of Strings where the first item is the
     * filterType and the second item is the resource key 
     */
    public List getAllowedFilterTypes() {
	// The entries appear in the order 1, 2, 4. Each entry holds the type as a string and its
	// resource key.
	List result = new ArrayList(5);

	if (isAllowedFilterType(FilterDefinitionForm.FILTER_NONE)) {
	    result.add(new String[] {
			   new Integer(1).toString(),
			   "rankAndFilter.filterType.noFilter.txt"
		       }
		);
	}

	if (isAllowedFilterType(FilterDefinitionForm.FILTER_FILTER)) {
	    result.add(new String[] {
			   new Integer(2).toString(),
			   "rankAndFilter.filterType.filter.txt"
		       }
		);
	}

	if (isAllowedFilterType(FilterDefinitionForm.FILTER_RANK)) {
	    result.add(new String[] {
			   new Integer(4).toString(),
			   "rankAndFilter.filterType.rank.txt"
		       }
		);
	}

	return result;
    }



    /**
     * @return the <br/>filterType that should be displayed for the selectedItem
     */
    public int getSelectedFilterType() {
        // Defaults to 1 (no filter) when nothing is selected.
        int result = 1;

        FilterRankDataItemBean selectedItem = 
            getSelectedDataItemToFilter();
        if (selectedItem != null) {
            result = selectedItem.getFilterType();
        }
        return result;
    }


    private boolean otherRankedItems(FilterRankDataItemBean item) {
	boolean otherRankedItems = false;
	int size = getSize();
	FilterRankDataItemBean next;

	for (int i = 0; i < size; ++i) {
	    next = (FilterRankDataItemBean)getElementAt(i);
	    if (next != item && next.isRanked()) {
		otherRankedItems = true;
		break;
	    }
	}

	return otherRankedItems;
    }



    /**
     * Changes the <br/>filterType that should be displayed for the selectedItem
     * @param filterType one of the FilterDefinitionForm filter type constants
     * @see #isAllowedFilterType(int) 
     */
    public void setSelectedFilterType(int filterType) {
	// A type that is not allowed is logged and ignored. The form keeps its previous type.
	if (isAllowedFilterType(filterType)) {
	    getSelectedDataItemToFilter().getFilterDefinitionForm().setFilterType(filterType);
	} else {
	    getLog().log(Log.ERROR, 
			 getMessage("wrs.view.beans.errorInvalidFilter.txt", ""));
	}
    }



    /**
     * Changes the <br/>filterType that should be displayed for the selectedItem
     * @see #isAllowedFilterType
     */
    public void setSelectedFilterType(String filterType) {
        try {
            setSelectedFilterType(Integer.parseInt(filterType));
        } catch (NumberFormatException e) {
	    getLog().log(Log.ERROR, 
			 getMessage(
				 "wrs.view.beans.errorInvalidFilter.txt", ""));
        }
    }


    /**
     * Returns the filter form for the <br/>filterType that is to be displayed
     */
    public FilterDefinitionForm getFilterDefinitionForm() {
	FilterDefinitionForm result;

        FilterRankDataItemBean selectedItem = 
            getSelectedDataItemToFilter();
        if (selectedItem != null) {
            result = selectedItem.getFilterDefinitionForm();
        } else {
            // This never returns null. With no selection, a new empty form is returned and any
            // change made to it is not kept.
            result = new FilterDefinitionForm();
        }

        return result;
    }


    /**
     * This always charges the type. Charged means the type may hold user input.
     */
    private void _chargeFilterTypeIfNeeded(int filterType, FilterDefinitionForm filterForm) {
	// charge the filter type since this will mean that it MAY contain input
	filterForm.setCharged(filterType, true);
    }


    // //////////////////////////////////////////////////////////////////////////
    // StrutsXXX
    // //////////////////////////////////////////////////////////////////////////


    /**
     * Please see {@link #validate(boolean, ActionMapping, HttpServletRequest)}
     */
    public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
	return validate(false, mapping, request); 
    }


    /**
     * Used to validate the CURRENT filters associated with the 
     * FilterRankDialogModel_List.
     * 
     * @param doSelectionOnly if true only the selected item is validated
     * @param mapping The mapping used to select this instance.
     * @param request The servlet request we are processing.
     * @return errors after all basic struts error checking has been completed.
     */
    public ActionErrors validate(boolean doSelectionOnly, ActionMapping mapping, HttpServletRequest request) {
	ActionErrors errors = new ActionErrors();

	FilterRankDataItemBean dataItemBean;        
	ActionErrors individualErrors = null;
	ActionMessage nextMessage = null;
	Iterator itActionMessages;
	StringBuffer propertyName;

	if (doSelectionOnly) {
	    int i = getSelectedIndex();
	    dataItemBean =  getSelectedDataItemToFilter();
	    individualErrors = dataItemBean == null ? new ActionErrors() : _validateFilterRankDataItemBean(dataItemBean, mapping, request);
	    if (! individualErrors.isEmpty()) {
		// The property name takes the item's list position so errors bind to the indexed form
		// field. For example, index 2 gives "elementAt[2].filterForm".
		propertyName = new StringBuffer("elementAt[").append(i).append("].filterForm");
		itActionMessages = individualErrors.get();
		while(itActionMessages.hasNext()) {
		    nextMessage = (ActionMessage)itActionMessages.next();
		    errors.add(propertyName.toString(), nextMessage);
		}
	    }
	} else {
	    for (int i = 0, size = getSize(); i < size; ++i) { 
		dataItemBean = (FilterRankDataItemBean)getElementAt(i);
		individualErrors = _validateFilterRankDataItemBean(dataItemBean, mapping, request);
		if (! individualErrors.isEmpty()) {
		    propertyName = new StringBuffer("elementAt[").append(i).append("].filterForm");
		    itActionMessages = individualErrors.get();
		    while(itActionMessages.hasNext()) {
			nextMessage = (ActionMessage)itActionMessages.next();
			errors.add(propertyName.toString(), nextMessage);
		    }
		}
	    }
	}
	
	return errors;
    }


    private static ActionErrors _validateFilterRankDataItemBean(FilterRankDataItemBean bean, ActionMapping mapping, HttpServletRequest request) {
	ActionErrors itemErrors = null;

	// Type 1 (no filter) always validates clean and its form is not consulted.
	if (bean.getFilterType() == FilterDefinitionForm.FILTER_NONE) {
	    // no filter, nothing to validate
	    itemErrors = new ActionErrors(); // empty 
	} else {
	    FilterDefinitionForm filterDefinition = 
		bean.getFilterDefinitionForm();

	    itemErrors = 
		filterDefinition.validate(mapping, request);
	}
	return itemErrors;
    } 


    /**
     * Override of method in parent.  Reloads the data items and their filters
     * from the current query definition.
     */
    @Override
    public void processOpenDialogRequest(FilterRankInvocationContext ctx, 
                                         HttpServletRequest request, ActionErrors errors) {
        // The lists are rebuilt from the query's result items while holding the query lock. If any
        // item is refused, both lists are emptied, a global error is added and the method returns
        // before filters are assigned or a selection is made.
        BusinessQuery dse = getQueryDefinition();

        
        if (dse == null) {
            throw new IllegalStateException("DataSelection has NOT been set!!!");
        }


	_dataItemComboModel.removeAllElements();
    getMeasureListModel().removeAllElements();
    synchronized(dse) {
        List resultItems = dse.getResultItems();
        if (resultItems != null) {
            Iterator it = resultItems.iterator();
            while (it.hasNext()) {
                try {
                    _addAvailableDataItem((DataItem) it.next());
                } catch (FilterRankException e) {
		    _dataItemComboModel.removeAllElements();
		    getMeasureListModel().removeAllElements();
		    getLog().log(Log.WARN, e);
		    errors.add(ActionErrors.GLOBAL_MESSAGE,
			       new ActionMessage("error.filter.rank.creation.dataItemRefusedFilter.txt"));
		    return;
                }
            }
        }
        _assignFilterRankSelections(true);
        _assignFilterRankSelections(false);
    }
	
	// The first item is selected if the list is not empty. Otherwise the selection is cleared.
	setSelectedIndex(getSize() > 0 ? 0 : -1);

	FilterRankDataItemBean selectedItem = getSelectedDataItemToFilter();
	if (selectedItem != null) {
	    FilterDefinitionForm filterDefinition = selectedItem.getFilterDefinitionForm();
	    _chargeFilterTypeIfNeeded(filterDefinition.getFilterType(), filterDefinition);
	}
    }


    /**
     * Dispatches the current command of the dialog: changing the selected data item,
     * changing the filter type, loading filter values, loading search results or
     * forwarding an action provider event.
     * 
     * @param request The servlet request we are processing.
     * @param response The servlet response.
     * @param errors collects any errors that occur.
     */
    @Override
    public void processApplyDialogRequest(HttpServletRequest request, HttpServletResponse response, ActionErrors errors) {
	// Commands are checked in a fixed order. The search-results command is also accepted through
	// the CfCmdKey parameter. Anything unrecognised is handed to the selector's action provider,
	// using the CMDID parameter.
	String command = getCommandId();
	getLog().log(Log.DEBUG, "processing command ~~ ", command);
	if (CMD_CHANGE_SELECTED_DATA_ITEM.equals(command)) {
	    _processChangeDataItemSelectionRequest(request, response, errors);
	} else if (CMD_CHANGE_FILTER_TYPE.equals(command)) {
	    _processChangeFilterTypeRequest(request, response, errors);
	} else if (CMD_LOAD_FILTER_VALUES.equals(command)) {
	    _processLoadFilterValues(request, response, errors);
	} else if (CMD_LOAD_SEARCH_RESULTS.equals(command) || CMD_LOAD_SEARCH_RESULTS.equals(request.getParameter(CF_CMD_KEY))) {
	    _processLoadSearchResultsCommand(errors);
	} else {
	    String commandId = request.getParameter("CMDID") ;
	    try {
		_processActionProviderEvent(commandId, request, response);
	    } catch (IOException e) {
		    errors.add(ActionErrors.GLOBAL_MESSAGE, 
			       new ActionMessage(e.getLocalizedMessage()));
	    }
	}

    }


    /**
     * The cached selectors are built for the previous filter type, so they are dropped and rebuilt
     * on demand.
     */
    private void _processChangeFilterTypeRequest(HttpServletRequest request, HttpServletResponse response, ActionErrors errors) {
	FilterDefinitionForm filterDefinition = getFilterDefinitionForm();

	if (filterDefinition != null) {
	    filterDefinition.setFormattedRBSSelector(null);
	    filterDefinition.setUnformattedRBSSelector(null);
	    _chargeFilterTypeIfNeeded(filterDefinition.getFilterType(), filterDefinition);
	}
    }


    private void _processLoadSearchResultsCommand(ActionErrors errors) {
        FilterDefinitionForm filterDefinition = getFilterDefinitionForm();
        if (filterDefinition == null) {
            // nothing needed
            return;
        }
        DataItemBean selectedDataItem = filterDefinition.getDataItemBean();
        if (selectedDataItem == null) {
            return; // nothing to do
        }
    
        // Only date/time items using formatted comparison, or category items not limited to "in
        // only", use a browse/search selector. All other items are ignored here. The same guard
        // appears in the two handlers below.
        if (! (selectedDataItem.isDateOrTime()
               && filterDefinition.isFormattedComparison())
            && ! (selectedDataItem.isCategory() && ! filterDefinition.isDataItemTypeInOnly())) {
            return; // nothing to do
        }
        filterDefinition.setFormattedRBSSelector(null);
        filterDefinition.setUnformattedRBSSelector(null);
        int matchOption;
        // Match option 0 means formatted values and 1 means unformatted values, the same values
        // passed to loadPossibleFilterValues.
        if (filterDefinition.isFormattedComparison()) {
            matchOption = 0;
        } else {
            matchOption = 1;
        }
        
        ActionMessage possibleErrorMessage = 
            filterDefinition.loadSearchResults(filterDefinition.getSessionScopeManager(), 
                                              matchOption);
        if (possibleErrorMessage != null) {
            errors.add(ActionErrors.GLOBAL_MESSAGE, possibleErrorMessage);
        } 
    }


    private void _processActionProviderEvent(String commandId, HttpServletRequest request, HttpServletResponse response) throws IOException {
	FilterDefinitionForm filterDefinition = getFilterDefinitionForm();
        if (filterDefinition == null) {
            // nothing needed
            return;
        }
        DataItemBean selectedDataItem = filterDefinition.getDataItemBean();
        if (selectedDataItem == null) {
            return; // nothing to do
        }
    
        if (! (selectedDataItem.isDateOrTime()
               && filterDefinition.isFormattedComparison())
            && ! (selectedDataItem.isCategory() && ! filterDefinition.isDataItemTypeInOnly())) {
            return; // nothing to do
        }
    
        // OK, we KNOW that it is appropriate to use the relevant RBS Selector
        // and invoke its action provider
        
        if (! CommonUtils.isEmptyOrWhiteSpace(commandId)) {
            HttpActionProvider searchResultsLoaderAP = null;
        
            if (filterDefinition.isFormattedComparison()) {
                RelationalBrowseSearchSelector selector =
                    filterDefinition.getFormattedRBSSelector();
                if (selector != null) {
                    // The current picks are pushed into the selector before its action provider
                    // runs, so the command sees what the form holds. A blank command ID does
                    // nothing.
                    selector.setSelectedValues
                        (filterDefinition.getSelectedFormattedValuesAsList());
                    searchResultsLoaderAP = selector.getActionProvider();
                }           
            } else {
                RelationalBrowseSearchSelector selector =
                    filterDefinition.getUnformattedRBSSelector();
                if (selector != null) {
                    selector.setSelectedValues
                        (filterDefinition.getSelectedUnformattedValuesAsList());
                    searchResultsLoaderAP = selector.getActionProvider();
                }           
            }

            if (searchResultsLoaderAP != null) {
		searchResultsLoaderAP.executeCommand(request, response, response);
            }
        }

    }


    private void _processLoadFilterValues(HttpServletRequest request, HttpServletResponse response, ActionErrors errors) {
        FilterDefinitionForm filterDefinition = getFilterDefinitionForm();
        if (filterDefinition == null) {
            // nothing needed
            return;
        }
        DataItemBean selectedDataItem = filterDefinition.getDataItemBean();
        if (selectedDataItem == null) {
            return; // nothing to do
        }
    
        if (! (selectedDataItem.isDateOrTime()
               && filterDefinition.isFormattedComparison())
            && ! (selectedDataItem.isCategory() && ! filterDefinition.isDataItemTypeInOnly())) {
            return; // nothing to do
        }
    
        filterDefinition.setFormattedRBSSelector(null);
        filterDefinition.setUnformattedRBSSelector(null);
        
        // we need to know whether to load the filter values
        int matchOption;
        
        ActionMessage possibleErrorMessage = null;
        
        // The two branches exclude each other through isFormattedComparison. If the chosen
        // comparison is not allowed, no values are loaded and no error is added.
        if (! filterDefinition.isFormattedComparison()
            && filterDefinition.isUnformattedComparisonAllowed()) {
            // the user has specified that he is interested in unformatted values,
            // so charge that match option
            filterDefinition.setMatchSelectedUnformattedValuesCharged(true);
    
            // load the unformatted (aka category) values used
            // as the basis for our filter
            matchOption = 1;
            
            boolean listDirty = filterDefinition.isUnformattedFilterValueListDirty();
            possibleErrorMessage = filterDefinition.loadPossibleFilterValues(getSessionScopeManager(), matchOption, listDirty);
        }
        if (filterDefinition.isFormattedComparison() 
            && filterDefinition.isFormattedComparisonAllowed()) {
            // the user has specified that he is interested in formatted values,
            // so charge that match option
            filterDefinition.setMatchSelectedFormattedValuesCharged(true);
    
            // load the formatted values used as the basis for our filter
            matchOption = 0;
    
            boolean listDirty = filterDefinition.isFormattedFilterValueListDirty();
            possibleErrorMessage = filterDefinition.loadPossibleFilterValues(getSessionScopeManager(), matchOption, listDirty);
        }
        if (possibleErrorMessage != null) {
            errors.add(ActionErrors.GLOBAL_MESSAGE, possibleErrorMessage);
        } 
    }


    private void _processChangeDataItemSelectionRequest(HttpServletRequest request, HttpServletResponse response, ActionErrors errors) {
	Log log = getLog();

	int newSelectedItemIndex = getNewSelectedDataItemIndex();

	// The index is checked against the combo size before anything changes. An unparseable index
	// arrives as -1 and is rejected here.
	if (newSelectedItemIndex < 0 || newSelectedItemIndex >= getSize()) {
	    log.log(Log.INFO, 
		    "Invalid selection index "+newSelectedItemIndex+"used");
	    return;
	}


	// If saving or validating the current item fails, the selection stays on that item so its
	// errors are shown against it.
	if (! _updateSelectedItemFilterInfo(errors, request)) {
	    return;
	}
 
	// now we need to update the filtering context so that other dialog
	// controls know about the contraint relationship

	int previousSelectedIndex = getSelectedIndex();
	setSelectedIndex(newSelectedItemIndex);

	if (log.willLog(Log.DEBUG)) {
	    log.log(Log.DEBUG,
		    new StringBuffer("previousSelectedIndex: ").append(previousSelectedIndex)
		    .append(", newSelectedItemIndex: ").append(newSelectedItemIndex));
	}
        
	// Cached selectors are dropped so they are rebuilt for the newly selected item. Its current
	// filter type is then charged.
	FilterRankDataItemBean selectedItem = getSelectedDataItemToFilter();
	if (selectedItem != null) {
	    FilterDefinitionForm filterDefinition = selectedItem.getFilterDefinitionForm();
	    filterDefinition.setFormattedRBSSelector(null);
	    filterDefinition.setUnformattedRBSSelector(null);
	    _chargeFilterTypeIfNeeded(filterDefinition.getFilterType(), filterDefinition);
	}
    }


    @Override
    public void processCloseDialogRequest(HttpServletRequest request, ActionErrors errors) {
	// When the session is disabled, nothing is committed. Otherwise the commit holds the query
	// lock for its whole run.
	if (! isFilterSessionEnabled()) return;

	synchronized (getQueryDefinition()) {
	    _commitFilterInformation(request, errors);                        
	}
    }

    /**
     * The steps run in a fixed order. First the selected item's request input is saved. Then every
     * item commits its filter or rank, and nothing in the query changes if any item fails. Then
     * the new filter lists are set, unreferenced old filters are removed, and replaced ranks are
     * dropped. Validity is checked last. Only after all of this do the selections become
     * effective.
     */
    private void _commitFilterInformation(HttpServletRequest request, ActionErrors errors) {
	getLog().log(Log.DEBUG, "\n\n\n\n <------ COMMITTING all filter information _start...");
	_updateSelectedItemFilterInfo(errors, request);
	if (! errors.isEmpty()) return;

	int size = getSize();
	List categoryFilterSet = new ArrayList(size);
	List measureFilterSet = new ArrayList(size);
	Map filterItemsSet = new HashMap(size * 2);
        List rankedItems = new ArrayList(2);

	FilterRankDataItemBean nextItem;
	Object nextFilterItem;
        
	for (int i = 0; i < size; ++i) {
	    nextItem = (FilterRankDataItemBean)getElementAt(i);
	    FilterDefinitionForm nextFilterDefinition = nextItem.getFilterDefinitionForm();

	    // need to synchronize since we are modifying filters
	    synchronized (nextItem) {
                // The rank is recorded before commitFilterInformation, while
                // getEffectiveFilterOrRank still returns the rank that was in place before this
                // commit. The later loop removes that step only if the selection replaced it.
                if (FilterRankDataItemBean.isRanking(nextItem.getEffectiveFilterOrRank())) {
                    // keep track of modifications if any to the rank
                    rankedItems.add(nextItem);
                }

		try {
                    nextItem.commitFilterInformation();

		    if (nextItem.isFiltered()) {
			nextFilterItem = nextItem.getSelectedFilterOrRank();

			if (nextItem.isCategory()) {
			    categoryFilterSet.add(nextFilterItem);
			} else {
			    measureFilterSet.add(nextFilterItem);
			}
			filterItemsSet.put(nextFilterItem, nextFilterItem);
		    }
		} catch (FilterRankException e) {
		    getLog().log(Log.INFO, e);
		    errors.add(ActionErrors.GLOBAL_MESSAGE,
			       nextFilterDefinition.transformValidationOrCreationException(e)
		    );
                    
		    return;
		}
	    }
	}
	

	BusinessQuery measureQuery = getMeasureFilterQueryDefinition();
	BusinessQuery catQuery = getCategoryFilterQueryDefinition();
	// When both getters return the same query instance, one combined list is set once. Calling
	// setFilters a second time with only the measure filters would drop the category filters.
	boolean bothContextsModified = (measureQuery == catQuery);

        // The old lists are captured before setFilters so that filters absent from the new set can
        // then be removed from the business model.
        List oldCatFilters = catQuery.getFilters();
        List oldMeaFilters = measureQuery.getFilters();
        // The old filters that no listed item holds (the report's own, such as one on an item the
        // table does not show) are not the dialog's to drop: they stay in the new set.
        _keepFiltersNotHeld(oldCatFilters, categoryFilterSet, filterItemsSet);
        if (! bothContextsModified) _keepFiltersNotHeld(oldMeaFilters, measureFilterSet, filterItemsSet);

        try {
            if (bothContextsModified) {
                categoryFilterSet.addAll(measureFilterSet);
            }

            catQuery.setFilters(categoryFilterSet);
            
            if (! bothContextsModified) {
                measureQuery.setFilters(measureFilterSet);
            }
            
        } catch (MetadataException e) {
            getLog().log(Log.ERROR, e);
            errors.add(ActionErrors.GLOBAL_MESSAGE,
                       new ActionMessage("error.filter.rank.creation.dataItemRefusedFilter.txt")
            );
            
            return;
        }

        // First remove any old filters that are no longer referenced

        removeOldFilters(catQuery, oldCatFilters, filterItemsSet);
        removeOldFilters(measureQuery, oldMeaFilters, filterItemsSet);

        // Now that the new filters are part of the query, remove ranks that were replaced or removed
        for (int i = 0, rankedItemSize = rankedItems.size(); i < rankedItemSize; ++i) {
            nextItem = (FilterRankDataItemBean)rankedItems.get(i);
            StepInterface previousRank = 
                (StepInterface)nextItem.getEffectiveFilterOrRank();
            if (previousRank != nextItem.getSelectedFilterOrRank()) {
                FilterRankUtil.removeStep(nextItem.getDataItem(), previousRank);
            }
        }

        rankedItems = null;

        // If validation fails, the query already holds the new filters and the old ones have been
        // removed. Only the items' effective filter or rank is left as it was. Reasons are logged
        // only for the first invalid query: measure, then category.
        boolean measureValid = measureQuery.isValid();
        if (! measureValid || (catQuery != measureQuery && ! catQuery.isValid())) {
            errors.add(ActionErrors.GLOBAL_MESSAGE,
                       new ActionMessage("error.filter.info.not.valid.txt")
                );

            Log log = getLog();
            if (log.willLog(Log.INFO)) {
                Collection reasonsNotValid;
                if (! measureValid) {
                    reasonsNotValid = measureQuery.getReasonsNotValid();
                } else {
                    reasonsNotValid = catQuery.getReasonsNotValid();
                }

                Iterator reasonsIT = reasonsNotValid.iterator();
                synchronized(reasonsIT) {
                    while(reasonsIT.hasNext()) {
                        log.log(Log.ERROR, 
                                ((Reason)reasonsIT.next()).getReasonString());
                    }
                }
            }

            return;
        }

        // finally the commit was successful, so the selected filters become effective

        for (int i = 0; i < size; ++i) {
            nextItem = 
                (FilterRankDataItemBean)getElementAt(i);
            // The selection becomes effective only here, after both queries validated. The next
            // commit compares against these values.
            nextItem.setEffectiveFilterRank(nextItem.getSelectedFilterOrRank());
        }
        getLog().log(Log.DEBUG, "\n\n\n\n <------ Filter information committed successfully!!!");

    }


    private void _keepFiltersNotHeld(List oldFilters, List newFilters, Map filterItemsSet) {
        int kept = 0;
        for (Object oldFilter : oldFilters) {
            List simpleFilters = oldFilter instanceof CompoundFilter ? FilterRankUtil.toSimpleFilters((CompoundFilter)oldFilter) : Collections.singletonList(oldFilter);
            boolean held = false;
            for (int i = 0; i < getSize(); ++i) {
                held |= simpleFilters.contains(((FilterRankDataItemBean)getElementAt(i)).getEffectiveFilterOrRank());
            }
            if (! held) {
                newFilters.add(kept++, oldFilter);
                filterItemsSet.put(oldFilter, oldFilter);
            }
        }
    }


    /**
     * Removes from the query's business model the old filters that are
     * no longer referenced in filterItemsReferenced.
     */
    private void removeOldFilters(BusinessQuery query, List oldFilters, Map filterItemsReferenced) {
	Iterator itOldFilters;
        if (oldFilters != null) {
            itOldFilters = oldFilters.iterator();
            FilterItem oldFilter;
            while(itOldFilters.hasNext()) {
                oldFilter = (FilterItem)itOldFilters.next();
                if (! filterItemsReferenced.containsKey(oldFilter)) {
                    try {
                        query.getBusinessModel().removeBusinessItem(oldFilter);
                    } catch (Exception e) {
			getLog().log(Log.WARN, e);
                    }
                }
            }
        }
    }
    
    /**
     * Builds the selected filter or rank of the given item from its filter form.
     *
     * @return a message indicating why it didn't succeed, or null.
     */
    public ActionMessage processFilterRankForm(FilterRankDataItemBean dataItemBean) {
        ActionMessage possibleError = null;
        BusinessQuery query;

        FilterDefinitionForm filterDef = dataItemBean.getFilterDefinitionForm();

        try {
            int newFilterType = 
                dataItemBean.getFilterType();
            if (4 == newFilterType) {
                DataItem dataItemToRank = dataItemBean.getDataItem();

                // Other items are compared by identity and only among items in the combo list, so
                // at most one listed item can hold a rank.
                if (otherRankedItems(dataItemBean)) {
                    return
                        new ActionMessage
                            ("error.filter.rank.only.one.rank.allowed.txt");
                }
                dataItemBean.setSelectedFilterRank(
                    FilterDefinitionFormProcessor.buildRanking(dataItemToRank, filterDef));
            } else if (1 == newFilterType) {
                // nothing to do BUT reset selected
                dataItemBean.clearSelectedFilterRankInformation();
            } else {
                query = (dataItemBean.isCategory() ? getCategoryFilterQueryDefinition () : getMeasureFilterQueryDefinition());
                dataItemBean.setSelectedFilterRank(
                    _createNewFilter(newFilterType, filterDef, query));
            }


            // store the selected filter or rank in the form
            filterDef.setModelItem
                (dataItemBean.getSelectedFilterOrRank());
        } catch (FilterRankException fe) {
            getLog().log(Log.INFO, fe);
            possibleError = filterDef.transformValidationOrCreationException(fe);
        }

        return possibleError;
    }


    /**
     * updates the content of the field that the user has updated
     */
    private static void updateUserDefinedSelections(FilterDefinitionForm filterDef,
        String name,
        HttpServletRequest request) 
        throws FilterRankException
    {
        String[] userDefinedValues = request.getParameterValues(name);
        // A missing parameter is treated as an empty array, so an absent field clears the stored
        // user values rather than keeping them.
        if (userDefinedValues == null) {
            userDefinedValues = new String[0];
        }

        filterDef.setUserDefinedValues(userDefinedValues);
        
        // Date/time items also read the three date picker fields, parsed with the session locale
        // and the FilterRankUtil time zone.
        if (filterDef.getDataItemBean().isDateOrTime()) {
            Locale locale = filterDef.getSessionScopeManager().getLocale();
            TimeZone userTimeZone = FilterRankUtil.getTimeZone();

            DateTimeFieldForm.updateDateTimeSelections("filterDefinitionForm_dateValue_explicitDate_datePicker",
                                                       request, locale, userTimeZone, 
                filterDef.getDateValue().getExplicitDate());
            DateTimeFieldForm.updateDateTimeSelections("filterDefinitionForm_startDate_explicitDate_datePicker",
                                                       request, locale, userTimeZone, 
                filterDef.getStartDate().getExplicitDate());
            DateTimeFieldForm.updateDateTimeSelections("filterDefinitionForm_endDate_explicitDate_datePicker",
                                                       request, locale, userTimeZone, 
                filterDef.getEndDate().getExplicitDate());
        }
    }



    /**
     * The order matters. Request values are copied into the form first, the selection is validated
     * next, and the filter or rank is built last. The method returns false at the first failure,
     * with errors added. With no selection, the values go into a throwaway form and nothing is
     * built.
     */
    private boolean _updateSelectedItemFilterInfo(ActionErrors errors, HttpServletRequest request) {
	FilterRankDataItemBean dataItemBean =
	    getSelectedDataItemToFilter();

	
	FilterDefinitionForm filterDef = getFilterDefinitionForm();
	try {
            updateUserDefinedSelections(filterDef, "filterDefinitionForm.userDefinedValues", request);
	} catch (FilterRankException e) {
	    errors.add(ActionErrors.GLOBAL_MESSAGE, 
		       filterDef.transformValidationOrCreationException(e));
	    return false;
	}

	ActionErrors formErrors = validate(true, null, request);

	if (! formErrors.isEmpty())  {
	    addAllErrors(errors, formErrors);
	    return false;
	}

	if (dataItemBean != null) {
	    ActionMessage createError = 
		processFilterRankForm(dataItemBean);
	    if (createError != null) {
		errors.add(ActionErrors.GLOBAL_MESSAGE, createError);
		return false;
	    }
	}
        
	return true;
    }



    /**
     * Creates a new filter item in the query's business model from the
     * expression built from the filter form.
     */
    private static FilterItem _createNewFilter(int newFilterType, FilterDefinitionForm filterDef, BusinessQuery query)
	throws FilterRankException
    {
	DataItem dataItem = filterDef.getDataItemBean().getDataItem();

	ExpressionInterface newExpr = null;
	FilterItem simpleFilter = null;
	FilterItem resultFilter = null;


	switch (newFilterType) {  
	case FilterDefinitionForm.FILTER_FILTER:  
	    newExpr = 
		FilterDefinitionFormProcessor.buildFilterExpression(dataItem, filterDef, filterDef.getSessionScopeManager());

	    try {
		simpleFilter = query.getBusinessModel().newFilterItem();
		simpleFilter.setExpression(newExpr);
		simpleFilter.setLabel(dataItem.getLabel());
	    } catch (MetadataException nie) {
		throw new FilterRankException(FilterRankException.CREATE,
			nie);
	    }
	    resultFilter = simpleFilter;
	    break;	    
	default:
	    throw new IllegalArgumentException("Illegal filter type {"+newFilterType+"} specified --> See FilterDefinitionForm constants starting with \"FILTER_\"");
	}

	return resultFilter;        
    }

    // //////////////////////////////////////////////////////////////////////////
    // !!!! END Struts
    // //////////////////////////////////////////////////////////////////////////

    // BELOW are ComboBoxModel methods backed by a DefaultComboBoxModel 
    // DELEGATE methods
    // //////////////////////////////////////////////////////////////////////////
    // * 
    // NOTE ::  Implementing the "set/getSelectedItem") is used to CENTRALIZE the selected DIB




    /**
     * The current selection
     * Set the value of selectedItem.
     */
    public void setSelectedItem(Object newSelectedItemParam) {
	if (newSelectedItemParam != getSelectedItem()) {
	    int index = _dataItemComboModel.getIndexOf(newSelectedItemParam);
	    if (index != -1) {
		_setSelectedItem((FilterRankDataItemBean)newSelectedItemParam, index);
	    }
	}
    }


    /**
     * Every selection change goes through here, keeping the combo selection, the cached index and
     * the filter context in step.
     */
    private void _setSelectedItem(FilterRankDataItemBean newSelection, int index) {
	_dataItemComboModel.setSelectedItem(newSelection);
	_selectedIndex = index;
	_updateModelContext();
    }


    /**
     * @see #setSelectedItem
     */
    public Object getSelectedItem() {
	return _dataItemComboModel.getSelectedItem();
    }

    public FilterRankDataItemBean getSelectedDataItemToFilter() {
        return (FilterRankDataItemBean)getSelectedItem();
    }

    public void addListDataListener(ListDataListener l) {
        _dataItemComboModel.addListDataListener(l);
    }


    public Object getElementAt(int index) {
        return _dataItemComboModel.getElementAt(index);
    }

    public int getSize() {
        return _dataItemComboModel.getSize();
    }

    public void removeListDataListener(ListDataListener l) {
        _dataItemComboModel.removeListDataListener(l);
    }
    
    /**
     * Only the combo list is emptied here. The measure list keeps its entries.
     */
    @Override
    public void tearDown() {
	super.tearDown();
	_dataItemComboModel.removeAllElements();
    }
    

    
    public int getNewSelectedDataItemIndex() {
        return _newSelectedDataItemIndex;
    }

    /**
     * set the index of the selected data item
     */
    public void setNewSelectedDataItemIndex(int newSelectedItemIndex) {
        _newSelectedDataItemIndex = newSelectedItemIndex;
    }

    public void setNewSelectedDataItemIndex(String value) {
        setNewSelectedDataItemIndex(CommonUtils.asInt(value, -1));
    }

    /**
     * Unparseable text becomes -1, which clears the selection.
     */
    public void setSelectedIndex(String value) {
        setSelectedIndex(CommonUtils.asInt(value, -1));
    }

    /**
     * Setting the same index is a no-op. -1 clears the selection. Any other value outside 0 to
     * size-1 throws.
     */
    public void setSelectedIndex(int index) {
	if (_selectedIndex == index) {
	    return;
	}

	if (index > -1 && index < getSize()) {
	    _setSelectedItem((FilterRankDataItemBean)getElementAt(index), index);
	} else if (index == -1) {
	    _setSelectedItem((FilterRankDataItemBean)null, -1);
	} else {
	    throw new IllegalArgumentException("invalid index; index must be >= -1 & less than list size ["+getSize()+"] )");
	}
    }

    public int getSelectedIndex() {
        return _selectedIndex;
    }


    // //////////////////////////////////////////////////////////////////////////
    // OVERRIDES OF Object
    // //////////////////////////////////////////////////////////////////////////


    @Override
    public String toString() {
        StringBuffer buf = new StringBuffer(500);
        try {
            // Runtime failures are caught so building the dump text never throws.
            buf.append(this.getClass().getName())
		.append(" Content dump:\n");

            buf.append("\n\tselectedFilterType = ").append(getSelectedFilterType());

            buf.append("\n\tdataItemFiltercontext = ").append(_dataItemFilterContext);
            buf.append("\n\tBusinessQuery hashCode = ");

            FilterRankDataItemBean selectedItem = 
                getSelectedDataItemToFilter();

            buf.append("\n\tselectedItem = ")
                .append(selectedItem != null 
                        ? (selectedItem.getLabel()+"["+selectedItem.getId()+"]")
                        : "NULL");


                buf.append("\n\n++++++++++++++++++++\n\tselected filter information"
			   + " --> ")
			       .append(getFilterDefinitionForm().toString());
        } catch (RuntimeException rethrownException) {
            buf.append("Ignoring unexpected exception in toString: ").append(rethrownException);
        }

        return buf.toString();
    }


    @Override
    public void reset(ActionMapping mapping, HttpServletRequest request) {
	super.reset(mapping, request);
	// The selected item's form is reset too, or a throwaway form when nothing is selected.
	getFilterDefinitionForm().reset(mapping, request);
    }


    @Override
    public int getHelpType() {
        return 26;
    }



}
