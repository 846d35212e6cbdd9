/*
 * Builds the user interface components that the custom filter dialog's JSP pages render, drawing
 * their data from the EditFilterForm, DateTimeFieldForm and the current PageContext. Date/time
 * editors are built with the session scope manager and then prepared against the HTTP request and
 * response. Dialog buttons are published as request attributes, while the paired min/max combo
 * boxes for "between" comparisons are filled from the form's formatted or unformatted value lists.
 * Browse/search selectors are cached on the form, so only the first call per form and kind builds
 * one. All methods are static and keep no state of their own.
 */
package com.ralnoro.apps.citation.view.beans.filterrank.section.relational;

import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.view.beans.PagePropertyBean;
import com.ralnoro.apps.citation.view.beans.datetime.DateTimeFieldForm;
import com.ralnoro.apps.citation.view.beans.rankFilter.BetweenComboBoxAttributes;
import com.ralnoro.apps.citation.view.help.HelpUtils;
import com.ralnoro.apps.citation.view.tbeans.html.CitationButton;
import com.ralnoro.apps.citation.view.tbeans.html.datetime.DateTimeFieldSelector;
import com.ralnoro.apps.citation.view.tbeans.html.dualselector.RelationalBrowseSearchSelector;
import com.ralnoro.servlet.tbeans.form.html.ComboBoxView;
import com.ralnoro.servlet.tbeans.form.html.ListBoxView;
import com.ralnoro.servlet.tbeans.models.JavaScriptNode;
import com.ralnoro.servlet.tbeans.models.JavaScriptNodeInterface;

import java.io.IOException;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.PageContext;
import javax.swing.DefaultComboBoxModel;

/**
 * EditFilterFormUiAdapter is a utility used by the Edit/Create Filter section of the Custom Filter dialog. It creates user interface components 
 * (to be used inside the Jsp page) that need to have a reference to the View VO.  
 */
public class EditFilterFormUiAdapter {
    
    
    /*
     * Creates a date/time selector for the specified form and prepares it for the current request.
     */
    public static DateTimeFieldSelector newDateComparisonValueEditor(DateTimeFieldForm dateTimeForm, String logicalName, final PageContext pageContext) {
        // The session scope manager comes from the page's request and is handed to the selector
        // along with the logical name.
        SessionScopeManager ssm = SessionScopeManager.getSessionScopeManager(pageContext.getRequest());
        DateTimeFieldSelector datetimeSelector = new DateTimeFieldSelector(dateTimeForm, ssm, logicalName);
        // Preparation runs after construction on the finished selector. The casts assume an HTTP
        // servlet request and response; any other kind would fail with ClassCastException.
        DateTimeFieldSelector.prepareDateTimeEditor( datetimeSelector, (HttpServletRequest)pageContext.getRequest(), (HttpServletResponse)pageContext.getResponse() );
        return datetimeSelector;
    }
    
    /**
     * Convenience overload that passes "dateValue.explicitDate" as the logical name.
     */
    public static DateTimeFieldSelector newDateComparisonValueEditor(DateTimeFieldForm dateTimeForm, PageContext pageContext) {
        return newDateComparisonValueEditor( dateTimeForm, "dateValue.explicitDate", pageContext);
    }
    
    
    /*
     * Creates the start and end date/time selectors for a "between" comparison and prepares them
     * together for the current request.
     */
    public static DateTimeFieldSelector[] newBetweenDateValueEditors(DateTimeFieldForm startDateForm, DateTimeFieldForm endDateForm, String startLogicalName, String endLogicalName, final PageContext pageContext) {
        
        // Callers rely on the order of the result: index 0 holds the start editor and index 1 the
        // end editor.
        DateTimeFieldSelector[] dateTimeFieldSelectors = new DateTimeFieldSelector[2];
        SessionScopeManager ssm = SessionScopeManager.getSessionScopeManager(pageContext.getRequest());
        
        dateTimeFieldSelectors[0] = new DateTimeFieldSelector(startDateForm, ssm, startLogicalName);
        dateTimeFieldSelectors[1] = new DateTimeFieldSelector(endDateForm, ssm, endLogicalName);
        // Both editors are prepared in a single call as a pair, unlike the single-editor path,
        // which prepares one selector on its own.
        DateTimeFieldSelector.prepareBetweenDateTimeEditors( dateTimeFieldSelectors[0], dateTimeFieldSelectors[1], (HttpServletRequest)pageContext.getRequest(), (HttpServletResponse)pageContext.getResponse() );
        return dateTimeFieldSelectors;
    }
    
    /**
     * Overload that defaults the logical names to "startDate.explicitDate" and
     * "endDate.explicitDate".
     */
    public static DateTimeFieldSelector[] newBetweenDateValueEditors(DateTimeFieldForm startDateForm, DateTimeFieldForm endDateForm,  PageContext pageContext) {
        return newBetweenDateValueEditors( startDateForm, endDateForm, "startDate.explicitDate", "endDate.explicitDate", pageContext);
    }
    
    /**
     * Publishes OK, Cancel and Help buttons under the sas_wrs_*_dialog_button request attributes,
     * so it must run before the page reads those attributes. Labels and mnemonics are looked up
     * from page properties by key.
     */
    public static void setupDialogButtons(EditFilterForm form, PageContext pageContext) {
        DataItemBean dataItemBean = form.getFilteredDataItemBean();
        HttpServletRequest req = (HttpServletRequest)pageContext.getRequest();
        // OK submits through the client-side g_customFilterDialog object, and Cancel closes
        // through cwDialogManager. Both names must exist in the rendered page.
        CitationButton okb = CitationButton.createStandaloneButton(req, "okButton", PagePropertyBean.getLabelWithMnemonic(pageContext, "ok.button.txt"), "g_customFilterDialog.submit();");
        req.setAttribute("sas_wrs_OK_dialog_button", okb);
        
        CitationButton cb = CitationButton.createStandaloneButton(req, "cancelButton", PagePropertyBean.getLabelWithMnemonic(pageContext, "cancel.button.txt"), "cwDialogManager.cancelSelf();");
        req.setAttribute("sas_wrs_CANCEL_dialog_button", cb);
        
        StringBuffer sb = new StringBuffer();
        // The help path is placed inside a single-quoted JavaScript string in the onclick handler.
        // The topic passed to getHelpTopicPath depends on the kind of the filtered data item.
        sb.append("cwOpenHelpDocDialog(event,'").append( HelpUtils.getHelpTopicPath(req, getHelpTopic(dataItemBean)) ).append("');");
        String onClickString = sb.toString();
        
        CitationButton hb = CitationButton.createStandaloneButton(req, "helpButton", PagePropertyBean.getLabelWithMnemonic(pageContext, "help.button.txt"), onClickString);
        // Only the help button gets its access key set explicitly here.
        hb.setAccessKey( PagePropertyBean.getMnemonic(pageContext, "help.button.txt") );
        req.setAttribute("sas_wrs_HELP_dialog_button", hb);
    }
    
    /**
     * The checks run in order: date, time, timestamp and measure items all yield 98, and every
     * other item yields 99.
     */
    static int getHelpTopic( DataItemBean dataItemBean ) {
        if( dataItemBean.isDate() ) {
            return 98;
        } else if( dataItemBean.isTime() ) {
            return 98;
        } else if( dataItemBean.isTimestamp() ) {
            return 98;
        } else if( dataItemBean.isMeasure() ) {
            return 98;
        } else {
            return 99;
        }
    }
    
    
    /**
     * Chooses the formatted or unformatted value list, the choice count and the saved min/max
     * selections, then defaults any missing selection. With choices [A, B, C] and nothing
     * selected, min becomes A and max becomes B. With the single choice [A], min becomes A and max
     * stays null. The list is read by index up to the count, so it must hold at least that many
     * entries.
     */
    public static ComboBoxView[] newValueMinMaxComboBoxes(EditFilterForm editFilterForm, boolean formatted, String comboBoxId, PageContext pageContext) {
        int n = 0;
        List vals = null; 
        String min = null, max = null;
        if( formatted ) {
            n = editFilterForm.getFormattedFilterValueChoiceCount();
            vals = editFilterForm.getAvailableFormattedValuesAsList();
            min = editFilterForm.getSelectedFormattedMinValue();
            max = editFilterForm.getSelectedFormattedMaxValue();
        } else {
            n = editFilterForm.getUnformattedFilterValueChoiceCount();
            vals = editFilterForm.getAvailableUnformattedValuesAsList();
            min = editFilterForm.getSelectedUnformattedMinValue();
            max = editFilterForm.getSelectedUnformattedMaxValue();
        }
        // The max value defaults to the second choice, not the first, so a fresh range starts out
        // spanning two distinct values when two exist.
        if( min == null && n > 0 ) min = (String)vals.get(0);
        if( max == null && n > 1 ) max = (String)vals.get(1);
        BetweenComboBoxAttributes att = new BetweenComboBoxAttributes();
        att.setComboBoxId(comboBoxId);
        att.setValueCount(n);
        att.setSelectedMinValue(min);
        att.setSelectedMaxValue(max);
        att.setValueChoices(vals);
        return _newMinMaxComboBoxes(editFilterForm, att, pageContext);
    }
    
    
    /**
     * Same as the value variant, except that the selected min/max come from the prompt selections.
     * The formatted branch uses the plain prompt getters, and the unformatted branch uses the
     * unformatted prompt getters.
     */
    public static ComboBoxView[] newPromptMinMaxComboBoxes(EditFilterForm editFilterForm, boolean formatted, String comboBoxId, PageContext pageContext) {
        int n = 0;
        String min = null, max = null;
        List vals = null;
        if( formatted ) {
            n = editFilterForm.getFormattedFilterValueChoiceCount();
            min = editFilterForm.getSelectedPromptMinValue();
            max = editFilterForm.getSelectedPromptMaxValue();
            vals = editFilterForm.getAvailableFormattedValuesAsList();
        } else {
            n = editFilterForm.getUnformattedFilterValueChoiceCount();
            min = editFilterForm.getSelectedUnformattedPromptMinValue();
            max = editFilterForm.getSelectedUnformattedPromptMaxValue();
            vals = editFilterForm.getAvailableUnformattedValuesAsList();
        }
        if( min == null && n > 0 ) min = (String)vals.get(0);
        if( max == null && n > 1 ) max = (String)vals.get(1);

        BetweenComboBoxAttributes att = new BetweenComboBoxAttributes();
        att.setComboBoxId(comboBoxId);
        att.setValueCount(n);
        att.setValueChoices(vals);
        att.setSelectedMinValue(min);
        att.setSelectedMaxValue(max);
        return _newMinMaxComboBoxes(editFilterForm, att, pageContext);
    }


    /**
     * Returns a two-element array with the min box at index 0 and the max box at index 1. Both
     * boxes are backed by fresh Swing list models.
     */
    private static ComboBoxView[] _newMinMaxComboBoxes(EditFilterForm editFilterForm, BetweenComboBoxAttributes specs, PageContext pageContext) {
        ComboBoxView[] cbva = new ComboBoxView[2];
        DefaultComboBoxModel minCbModel = new DefaultComboBoxModel();
        DefaultComboBoxModel maxCbModel = new DefaultComboBoxModel();
        String min = specs.getSelectedMinValue();
        String max = specs.getSelectedMaxValue();
        int n = specs.getValueCount();
        // Defaulting is applied again here using isEmpty. An empty-string selection therefore also
        // falls back to choice 0 or 1, not just a null one.
        if( CommonUtils.isEmpty(min) && n > 0 ) min = specs.getValueChoiceAt(0);
        if( CommonUtils.isEmpty(max) && n > 1 ) max = specs.getValueChoiceAt(1);
        // Both models receive the same entries, in the same order as the value list.
        _loadBetweenComboBoxes( n, specs.getValueChoices(), minCbModel, maxCbModel );
        

        // Ids and style prefixes derive from the combo box id. For example, "value" gives
        // "valueMinValue" with prefix "valueMin_", and "valueMaxValue" with prefix "valueMax_".
        ComboBoxView minCb = new ComboBoxView(specs.getComboBoxId()+"MinValue", minCbModel);
        // Being editable lets the user type a value. This matters when the list is left empty
        // because there are too many choices.
        minCb.setEditable(true);
        minCb.setRenderUsingIFrame(true);
        minCb.setStyleClassPrefix( specs.getComboBoxId()+"Min_" );
        minCb.setLocale( editFilterForm.getSessionScopeManager().getLocale() );
        minCb.setRequest((HttpServletRequest)pageContext.getRequest());
        minCb.setResponse((HttpServletResponse)pageContext.getResponse());
        // An IOException from setting the selection is swallowed. The box is still stored and
        // returned in that case.
        try {
            minCb.setSelectedItem(min);
        } catch (IOException ioe) {
            // ignored
        }
        cbva[0] = minCb;
        

        ComboBoxView maxCb = new ComboBoxView(specs.getComboBoxId()+"MaxValue", maxCbModel);
        maxCb.setEditable(true);
        maxCb.setRenderUsingIFrame(true);
        maxCb.setStyleClassPrefix( specs.getComboBoxId()+"Max_" );
        maxCb.setLocale( editFilterForm.getSessionScopeManager().getLocale() );
        maxCb.setRequest((HttpServletRequest)pageContext.getRequest());
        maxCb.setResponse((HttpServletResponse)pageContext.getResponse());
        try {
            maxCb.setSelectedItem(max);
        } catch (IOException ioe) {
            // ignored
        }
        cbva[1] = maxCb;
        
        return cbva;
    }

    
    /**
     * Returns early only when both models already hold entries. If just one is filled, both are
     * cleared and reloaded together so that they stay identical. Above
     * EditFilterForm.MAX_FILTER_CHOICES, both are left empty.
     */
    private static void _loadBetweenComboBoxes(int n, List vals, DefaultComboBoxModel minCB, DefaultComboBoxModel maxCB) {
        
        if( minCB.getSize() > 0 && maxCB.getSize() > 0) {
            // Combo boxes already loaded!
            // Note that if the min is loaded but the max is blank, we assume that this was
            // in error so we reload.
            return;
        }
        
        minCB.removeAllElements();
        maxCB.removeAllElements();

        if( n > EditFilterForm.MAX_FILTER_CHOICES) {
            // There are too many choices to support pull down lists!  Skip it!
            return;
        }
        
        // Each value gets its own node for the min model and another for the max model, so no node
        // object is shared between the two models.
        for( int i=0; i<n; i++ ) {
            JavaScriptNodeInterface jsniMin = new JavaScriptNode();
            // An index past the end of the list yields null data rather than an exception.
            String data = getAvailableValueFromList(vals, i);            
            // The displayed text is HTML-encoded, while the submitted value keeps the raw string.
            jsniMin.setText(CommonUtils.htmlEncodeForDisplay(data));
            jsniMin.setValue(data);
            jsniMin.setNoWrap(true);
            minCB.addElement(jsniMin);

            JavaScriptNodeInterface jsniMax = new JavaScriptNode();
            jsniMax.setText(CommonUtils.htmlEncodeForDisplay(data));
            jsniMax.setValue(data);
            jsniMax.setNoWrap(true);
            maxCB.addElement(jsniMax);
        }
    }
    
    private static String getAvailableValueFromList(List vals, int idx) {
        
        // Returns the value at the given index, or null if the index is outside the list.
        String data = null;
        // The list must not be null, because its size is read unconditionally.
        if ( idx >= 0 && idx < vals.size() ) {
            data = (String) vals.get (idx);
        }
        return data;
    }
    
    /**
     * Returns an inline script element that attaches a RemoveInvalidFilterChars listener to the
     * element with the given id. The id is inserted as is inside a single-quoted JavaScript
     * string, and the page must already define RemoveInvalidFilterChars when the script runs.
     */
    public static String getComboBoxValidationScript(String comboId) {
        StringBuffer sb = new StringBuffer();
        sb.append("<script type=\"text/javascript\">");
        sb.append("var valueInput = document.getElementById('").append(comboId).append("');");
        sb.append("var invalidCharacterListener = new RemoveInvalidFilterChars(valueInput);");
        sb.append("invalidCharacterListener.initialize();");
        sb.append("</script>");
        return sb.toString();
    }
    
    /**
     * The formatted and unformatted selectors are cached in separate slots on the form. After the
     * first build, later calls return the stored instance unchanged, even if pageContext or
     * fieldLabel differ.
     */
    public static RelationalBrowseSearchSelector newBrowseSearchSelector( boolean formatted, EditFilterForm form, PageContext pageContext, String fieldLabel ) {
        RelationalBrowseSearchSelector componentInstance = null;
        if( formatted ) {
            componentInstance = form.getFormattedRBSSelector();
        } else {
            componentInstance = form.getUnformattedRBSSelector();
        }
        if( componentInstance != null ) {
            return componentInstance;
        }
        
        String formName = "editFilterForm";
        String componentID = formatted ? "formattedValueSelector" : "unformattedValueSelector";
        String requestURI = "customFilter.do";
        String valueChooserManagerVar = "g_customFilterDialog.getValueChooserManagerInstances()";
        
        // The selector starts in browse mode only when the form's active tab equals "browse".
        // getActiveTab must not return null here.
        componentInstance = new  RelationalBrowseSearchSelector( componentID, form.getActiveTab().equals("browse"), pageContext, valueChooserManagerVar, requestURI, fieldLabel);
        componentInstance.setFormName( formName );
        String cssClassPrefix = "filterValueSelector_";
        componentInstance.setStyleClassPrefix( cssClassPrefix );

        // Selected values, available values and search results all come from the formatted or
        // unformatted lists, matching the selector's kind.
        componentInstance.setSelectedValues( formatted ? form.getSelectedFormattedValuesAsList() : form.getSelectedUnformattedValuesAsList() );
        componentInstance.setAvailableValues( formatted ? form.getAvailableFormattedValuesAsList() : form.getAvailableUnformattedValuesAsList() );
        componentInstance.setSearchResults( formatted ? form.getFormattedSearchResultsAsList() : form.getUnformattedSearchResultsAsList() );
        // The selector is type-in only when the data item is type-in only, or when the information
        // map is not secure.
        componentInstance.setDataItemTypeInOnly(form.isDataItemTypeInOnly() || form.isInformationMapNotSecure());

        // Give the selector's target list box the filter style class prefix.
        ListBoxView tgt = (ListBoxView)componentInstance.getComponent("RBS_SELECTOR_TARGET");
        componentInstance.setComponent("RBS_SELECTOR_TARGET", tgt);
        // The target list box shares the selector's "filterValueSelector_" style prefix.
        tgt.setStyleClassPrefix( cssClassPrefix );
        
        // These script hooks tie the selector to the client-side g_customFilterDialog object for
        // loading values, scrolling and searching.
        componentInstance.getLoadValuesButton().setOnClick( "g_customFilterDialog.loadPossibleFilterValuesIfNeeded();" );

        componentInstance.setScrollMethod( "g_customFilterDialog.submitAndScroll" );
        componentInstance.setSearchMethod( "g_customFilterDialog.loadSearchResults();" );
        componentInstance.setSearchTextFieldSize(13);
        componentInstance.setRequest((HttpServletRequest)pageContext.getRequest());
        componentInstance.setResponse((HttpServletResponse)pageContext.getResponse());
        // Storing the instance on the form is what makes later calls for the same kind reuse it.
        if( formatted ) {
            form.setFormattedRBSSelector( componentInstance );
        } else {
            form.setUnformattedRBSSelector( componentInstance );
        }
        
        return componentInstance;
    }
    
    /**
     * Prompt variant of newBrowseSearchSelector, with its own cache slots and component ids. Its
     * selected values come from the selection-prompt lists, while the available values and search
     * results are the same lists the non-prompt selector uses.
     */
    public static RelationalBrowseSearchSelector newPromptBrowseSearchSelector( boolean formatted, EditFilterForm form, PageContext pageContext, String fieldLabel ) {
        RelationalBrowseSearchSelector componentInstance = null;
        if( formatted ) {
            componentInstance = form.getFormattedPromptRBSSelector();
        } else {
            componentInstance = form.getUnformattedPromptRBSSelector();
        }
        if( componentInstance != null ) {
            return componentInstance;
        }
        
        String formName = "editFilterForm";
        String componentID = formatted ? "formattedPromptValueSelector" : "unformattedPromptValueSelector";
        String requestURI = "customFilter.do";
        String valueChooserManagerVar = "g_customFilterDialog.getValueChooserManagerInstances()";
        
        componentInstance = new  RelationalBrowseSearchSelector( componentID, form.getActiveTab().equals("browse"), pageContext, valueChooserManagerVar, requestURI, fieldLabel);
        componentInstance.setFormName( formName );
        String cssClassPrefix = "filterValueSelector_";
        componentInstance.setStyleClassPrefix( cssClassPrefix );

        // Only the selected values differ from the non-prompt selector; every other list and
        // script hook is the same.
        componentInstance.setSelectedValues( formatted ? form.getSelectionPromptSelectedFormattedValuesAsList() : form.getSelectionPromptSelectedUnformattedValuesAsList() );
        componentInstance.setAvailableValues( formatted ? form.getAvailableFormattedValuesAsList() : form.getAvailableUnformattedValuesAsList() );
        componentInstance.setSearchResults( formatted ? form.getFormattedSearchResultsAsList() : form.getUnformattedSearchResultsAsList() );
        componentInstance.setDataItemTypeInOnly(form.isDataItemTypeInOnly() || form.isInformationMapNotSecure());

        // Give the selector's target list box the filter style class prefix.
        ListBoxView tgt = (ListBoxView)componentInstance.getComponent("RBS_SELECTOR_TARGET");
        componentInstance.setComponent("RBS_SELECTOR_TARGET", tgt);
        tgt.setStyleClassPrefix( cssClassPrefix );
        
        componentInstance.getLoadValuesButton().setOnClick( "g_customFilterDialog.loadPossibleFilterValuesIfNeeded();" );

        componentInstance.setScrollMethod( "g_customFilterDialog.submitAndScroll" );
        componentInstance.setSearchMethod( "g_customFilterDialog.loadSearchResults();" );
        componentInstance.setSearchTextFieldSize(13);
        componentInstance.setRequest((HttpServletRequest)pageContext.getRequest());
        componentInstance.setResponse((HttpServletResponse)pageContext.getResponse());
        if( formatted ) {
            // Cached in the prompt-specific slot, so the prompt and non-prompt selectors never
            // overwrite each other.
            form.setFormattedPromptRBSSelector( componentInstance );
        } else {
            form.setUnformattedPromptRBSSelector( componentInstance );
        }
        
        return componentInstance;
    }
    
}
