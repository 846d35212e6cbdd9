/*
 * Returns the browse/search value selector for the relational filter dialog, keeping one per mode
 * (formatted or unformatted) cached on the FilterDefinitionForm. When no selector is cached, a new
 * one is built. It is filled from the form's selected, available and search-result lists for that
 * mode, wired to g_filterRankDialog script callbacks, and given the page's request and response.
 * The cache lasts only as long as the form does, which FilterRankDataItemBean replaces each time
 * it reinitializes.
 */
package com.ralnoro.apps.citation.view.beans.filterrank.list;

import com.ralnoro.apps.citation.view.tbeans.html.dualselector.RelationalBrowseSearchSelector;
import com.ralnoro.servlet.tbeans.form.html.ListBoxView;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.PageContext;

public class FilterRankListUiAdapter
    {

    /**
	 * we do this here because there is a lot going on when creating these
	 * selectors and we want to keep it out of the caller. The created
	 * selector is cached on the form.
	 */
    public static RelationalBrowseSearchSelector newBrowseSearchSelector(boolean formatted,
            FilterDefinitionForm _filterForm,
            PageContext context,
            String _NODE_LOADING)
        {
        RelationalBrowseSearchSelector selector = null;
        // When a selector is returned from the cache, later changes to the form's value lists are
        // not copied into it.
        if (formatted)
        {
            selector =  _filterForm.getFormattedRBSSelector();
        }
        else
        {
            selector = _filterForm.getUnformattedRBSSelector();
        }
        if (selector != null)
            return selector;
            
        // The selector is rendered inside the filter rank dialog form.
        String formName = "filterRankDialogForm";
      	// The two modes use different component IDs, so both selectors can exist on one page
      	// without clashing.
      	String compID = (false == formatted) 
                    ? "unformattedValueSelectorForInExpression"
                    : "formattedValueSelectorForInExpression";

        // The browse tab starts active only when the form's active tab is "browse"; otherwise the
        // search tab is active.
        boolean activeTab = _filterForm.getActiveTab().equals("browse") ? true : false;
        selector = new RelationalBrowseSearchSelector(compID, activeTab, context,
		        "g_filterRankDialog.getValueChooserManagerInstances()",
		        "applyFilterRank.do",
		        _NODE_LOADING
		        );
        selector.setFormName(formName);

        String themePrefix = "filterValueSelector_";
        selector.setStyleClassPrefix(themePrefix + "");
            
        selector.setSelectedValues(formatted 
            ? _filterForm.getSelectedFormattedValuesAsList()
            : _filterForm.getSelectedUnformattedValuesAsList());

        selector.setAvailableValues( formatted 
            ? _filterForm.getAvailableFormattedValuesAsList()
            : _filterForm.getAvailableUnformattedValuesAsList());

        selector.setSearchResults(formatted 
            ? _filterForm.getFormattedSearchResultsAsList()
            : _filterForm.getUnformattedSearchResultsAsList());
        
        // Selection is restricted to "in" values when the data item type allows only "in" or when
        // its information map is not secure.
        selector.setDataItemTypeInOnly(_filterForm.isDataItemTypeInOnly() || _filterForm.isInformationMapNotSecure());
        
        ListBoxView targetList =(ListBoxView) selector.getComponent("RBS_SELECTOR_TARGET");
        selector.setComponent("RBS_SELECTOR_TARGET", targetList);
        // The target list gets the same style prefix as the selector.
        targetList.setStyleClassPrefix(themePrefix);

        selector.setScrollMethod("g_filterRankDialog.submitAndScroll");
        selector.setSearchMethod("g_filterRankDialog.loadSearchResults();");
        /**
         * special load values button, which loads the filter values.
         */
        selector.getLoadValuesButton().setOnClick("g_filterRankDialog.loadFilterValues();");
        
        selector.setSearchTextFieldSize(18);
        // These casts require the page context to carry HTTP servlet request and response objects.
        selector.setRequest((HttpServletRequest) context.getRequest());
        selector.setResponse((HttpServletResponse) context.getResponse());


        // The new selector is stored under its mode so the next call returns it.
        if (formatted)
        {
            _filterForm.setFormattedRBSSelector(selector);
        }
        else
        {
            _filterForm.setUnformattedRBSSelector(selector);
            }
        return selector;
        }
}
