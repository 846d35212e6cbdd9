package com.ralnoro.apps.citation.view.beans.filterrank.viewelement;

import com.ralnoro.apps.citation.view.tbeans.html.dualselector.RelationalBrowseSearchSelector;
import com.ralnoro.servlet.tbeans.form.html.ListBoxView;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.PageContext;

/**
 * This class is responsible for building and configuring the tbeans from the
 * com.ralnoro.apps.citation.view.tbeans.html.dualselector package used by the filter and rank dialog.
 * 
 */
public class FilterRankDialogModelUiAdapter
{
    /**
     * Helper method to return a configured instance of the UI component used
     * to choose and then select values for use with the in, not in relational filtering
     * operators.
     * <br><br>
     * NOTE: This method places a reference to the bean it creates into the provided
     * CategoryBasedConditionOptions instance that is passed to it, so that it can be 
     * reused over time for a single dialog session.
     * @param formatted - Whether a formatted or native selection option bean is to be constructed.  
     * @param catOptions The model object that will be associated with the returned bean 
     * so that it can be reused over time for a single dialog session.
     * @param pageContext The page context supplying the request and response for the selector
     * @param formName The form name passed to the selector's constructor
     * @return The previously stored selector, or a newly configured one
     */
	public static RelationalBrowseSearchSelector newBrowseSearchSelector(final boolean formatted,
                                                                         final CategoryBasedConditionOptions catOptions,
                                                                         final PageContext pageContext,
                                                                         final String formName)
    {
		// One selector is stored per flag, so formatted and unformatted selectors are cached and
		// reused independently.
		RelationalBrowseSearchSelector browseSearchSelector = _getModelAppropriateSelector(formatted, catOptions);

		// Early exit. We've already created it, so we'll just reuse it.
		if(browseSearchSelector != null)
			return browseSearchSelector;

		// The name differs by flag, so both selectors can exist on one page without clashing.
		String selector = formatted ? "formattedValueSelectorForInExpression" : "unformattedValueSelectorForInExpression";

		// create the selector, and apply some dialog specific characteristics to it
        RelationalBrowseSearchSelector uiSelector = new RelationalBrowseSearchSelector(
            selector,
            catOptions.getActiveTab().equals("browse"),
            pageContext,
            "g_filterRankDialog.getValueChooserManagerInstances()",
            "applyFilterRank.do",
            formName);

        // filter value top level specific options we always need
        String styleClassPrefix = "filterValueSelector_";
        uiSelector.setFormName("filterRankDialogForm");
        uiSelector.setStyleClassPrefix(styleClassPrefix);
		// Selected, available and search values are set only when the selector is first built; a
		// later call returns the cached selector without refreshing them.
		MemberConditionAbstraction mc = formatted ? catOptions.getFormattedSelectedMemberConditionAbstraction() : catOptions.getMemberConditionAbstraction();
        uiSelector.setSelectedValues(mc.getSelectedMembersAsList());
        uiSelector.setAvailableValues(mc.getAvailableMembers());
        uiSelector.setSearchResults(mc.getSearchResultsAsList());
        uiSelector.setDataItemTypeInOnly(catOptions.isDataItemTypeInOnly());

		// customize the list box
		ListBoxView listBoxView = (ListBoxView) uiSelector.getComponent("RBS_SELECTOR_TARGET");
        uiSelector.setComponent("RBS_SELECTOR_TARGET", listBoxView);
		listBoxView.setStyleClassPrefix(styleClassPrefix);

		// customize the buttons
		uiSelector.getLoadValuesButton().setOnClick("g_filterRankDialog.loadFilterValues();");

		// customize the selector
		uiSelector.setScrollMethod("g_filterRankDialog.submitAndScroll");
		uiSelector.setSearchMethod("g_filterRankDialog.loadSearchResults();");
		uiSelector.setSearchTextFieldSize(18);
		// The request and response of the page that first built the selector stay with it; later
		// calls on other pages get the same instance without these being reset.
		uiSelector.setRequest((HttpServletRequest)pageContext.getRequest());		
		uiSelector.setResponse((HttpServletResponse)pageContext.getResponse());

		// save in the options for reuse
		if(formatted)
			catOptions.setFormattedRBSSelector(uiSelector);
		else
			catOptions.setUnformattedRBSSelector(uiSelector);

		// Stored in the options before returning, so the next call for the same flag takes the
		// early exit above.
		return uiSelector;
    }

    /**
     * Get the stored selector component for this model instance, based upon whether
     * formatted selection is in force.
     * @param formatted Whether the formatted selector is wanted
     * @param catOptions The options holding the stored selectors
     * @return An RBSSelector instance, or null if none was stored yet
     */
    private static RelationalBrowseSearchSelector _getModelAppropriateSelector(final boolean formatted,
                                                                               final CategoryBasedConditionOptions catOptions)
    {
        // Null means nothing was stored yet for this flag, which makes the caller build a new
        // selector.
        return formatted ? catOptions.getFormattedRBSSelector() : catOptions.getUnformattedRBSSelector();
	}

}
