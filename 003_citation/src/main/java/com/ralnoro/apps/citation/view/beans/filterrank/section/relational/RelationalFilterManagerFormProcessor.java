package com.ralnoro.apps.citation.view.beans.filterrank.section.relational;

import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.FilterRankException;
import com.ralnoro.apps.citation.model.iq.data2.section.FilterManagerInterface;
import com.ralnoro.apps.citation.model.rom.parser.ElementInterface;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.filterrank.section.CombinationDescriptor;
import com.ralnoro.apps.citation.view.beans.filterrank.section.CustomFilterFormInterface;
import com.ralnoro.apps.citation.view.beans.filterrank.section.FilterManagerForm;
import com.ralnoro.apps.citation.view.beans.filterrank.section.FilterManagerFormProcessor;
import com.ralnoro.apps.citation.view.beans.filterrank.section.WorkingFilter;
import com.ralnoro.iquery.metadata.business.FilterItem;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.util.ListFactory;

import java.util.Collection;
import java.util.List;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

/**
 * RelationalFilterManagerFormProcessor  implements FilterManagerFormProcessor for relational data providers by delegating to collaborators that have a
 * specialized understanding of relational query models, elements, and expressions.
 */
class RelationalFilterManagerFormProcessor extends FilterManagerFormProcessor {

    /**
     * Shared single instance; this class declares no fields of its own.
     */
    final static RelationalFilterManagerFormProcessor INSTANCE = new RelationalFilterManagerFormProcessor();
    
    /**
     * Returns a new custom filter form interface that will be used to create a new custom filter.
     * 
     * 
     * @param form the delegating form bean for this dialog.
     * @return the newly created form bean to be used to create a custom filter
     */
    public CustomFilterFormInterface getNewCustomFilterForm(FilterManagerForm form, ActionErrors pErrors) {
        
        
        List filterableDataItemBeans = form.getFilterableDataItemBeans();
        // Creating a filter requires at least one filterable data item; a null or empty list
        // throws.
        if(CommonUtils.isEmpty(filterableDataItemBeans)){
            throw new IllegalStateException("No filterable data items are available to construct a filter.");
        }
        
        SessionScopeManager sessionScopeManager = getSessionScopeManager(form);

        // Prompt rules are synced with the applied filters before a form is built, both when
        // creating and when editing.
        syncPromptRulesWithAppliedFilters(form);
        
        // The ui needs to be initialized with the display format and headings for 
        // the described filterable item.
        // For lack of anything better, we default to the first item in the list.
        DataItemBean filteredDataItemBean   = (DataItemBean)filterableDataItemBeans.get(0);
        
        EditFilterForm res = new EditFilterForm();
        res.setFilterManagerForm(form);
        res.setSessionScopeManager(sessionScopeManager);
        // The form starts on the first filterable item's id; the user can change it later.
        res.setFilteredDataItemId(filteredDataItemBean.getInterModelId());
        res.setCreateFilter(true);
        res.setName(findDefaultFilterName(form));
        res.setPromptLabel(findDefaultPromptName(form));

        // The defaults are applied last, after the form has been linked to the manager form and
        // session.
        form.getCustomFilterFormProcessor().initializeNewFilterDefaults(res, sessionScopeManager);
        
        return res;
    }
    
    /**
     * Returns the custom filter form interface that will be used to edit the custom filter with the specified custom filter index.
     * 
     * @param form the filter manager form that delegates to this form processor.
     * @param customFilterIndex the index of the custom filter that is to be edited.
     * @return the newly created form bean to be used to edit the specified custom filter
     */
    public CustomFilterFormInterface getEditCustomFilterForm(FilterManagerForm form, int customFilterIndex, ActionErrors pErrors) {
        
        SessionScopeManager sessionScopeManager = getSessionScopeManager(form);

        syncPromptRulesWithAppliedFilters(form);
        
        EditFilterForm res = new EditFilterForm();
        res.setFilterManagerForm(form);
        res.setSessionScopeManager(sessionScopeManager);
        res.setCreateFilter(false);
        
        // Initialization failures do not propagate: they are logged and the form is still
        // returned.
        WorkingFilter filter = getCustomFilter(form, customFilterIndex);
        try {
            form.getCustomFilterFormProcessor().initialize(res, filter, sessionScopeManager);
        } catch (Exception e) {
            _getLog(sessionScopeManager).log(Log.INFO, e, e.getMessage());
            
            // The exception message is used as the Struts message key for a global error.
            pErrors.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(e.getMessage()));
        }
        return res;
    }

    
    /**
     * Returns the custom filter that contains the state and semantics described by the specified submitted or cancelled editFilterForm, but does not modify
     * or apply the filter.  
     * 
     * @param customFilterFormInterface the submitted form that contains the state from which to calculate a new filter description object.
     * @param workingFilter if non-null, then the specified filter will be used and its state modified to the state described in the form.  If the 
     *                                   specified value is null, then a new filter will be created.
     * 
     * @return a WorkingFilter created from the state of the specified form.
     */
    public WorkingFilter toFilter(CustomFilterFormInterface customFilterFormInterface, WorkingFilter workingFilter, FilterManagerForm form) throws FilterRankException {

        EditFilterForm editFilterForm       = (EditFilterForm)customFilterFormInterface;
        SessionScopeManager sessionScopeManager = getSessionScopeManager(form);
        FilterManagerInterface filterManagerInterface = getFilterManager(form);
        // The expression is built first, so if it throws, no new filter item is created.
        ExpressionInterface expressionInterface = form.getCustomFilterFormProcessor().buildFilterExpression(editFilterForm, sessionScopeManager);

        // With no existing filter, a new one is created with no committed filter and an id from
        // the filter manager.
        if(workingFilter == null){
            FilterItem filterItem = filterManagerInterface.newFilterItem();
            String id = filterManagerInterface.getInterModelID(filterItem);
            workingFilter = new WorkingFilter();
            workingFilter.setCommittedFilter(null);
            workingFilter.setWorkingFilterItem(filterItem);
            workingFilter.setId(id);
        }
        
        String labelWithMnemonic   = editFilterForm.getName();
        String description  = editFilterForm.getDescription();

        // The label and description are overwritten from the form, whether the filter is new or
        // existing.
        workingFilter.setLabel(labelWithMnemonic);
        workingFilter.setDecription(description);
        workingFilter.setWorkingExpression(expressionInterface);
        
        return workingFilter;
    }    
  

    @Override
    protected Collection prepareFilterItemsToApply(FilterManagerForm form, FilterManagerInterface filterManagerInterface) throws FilterRankException{
        
        // Holds at most one item. It is empty when there is no combination descriptor or it has no
        // combination element.
        Collection filterItemsToApply = ListFactory.newList(1);
        CombinationDescriptor combinationDescriptor = getCombinationDescriptor(form);
        if(combinationDescriptor != null){
            ElementInterface combinationElement = combinationDescriptor.getCombinationElement();
            if(combinationElement != null){
                
                FilterItem filterItemToApply    =  
                    filterManagerInterface.newCombinationFilter(combinationElement, combinationDescriptor.getElementToFilterInterface());      
                
                filterItemsToApply.add(filterItemToApply);
            }
        }
        return filterItemsToApply;
    }
}
