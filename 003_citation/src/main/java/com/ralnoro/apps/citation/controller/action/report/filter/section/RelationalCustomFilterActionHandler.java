/*
 * Handles the apply and close steps of the relational custom filter dialog, working on an
 * EditFilterForm that holds formatted and unformatted value lists, prompt settings and date
 * fields. On apply, a command named either by the action mapping's parameter or by the CfCmdKey
 * request parameter loads filter values, resets data item defaults or loads search results, and
 * then clears the four browse-search selectors. If no such command matches and a CMDID parameter
 * is present, the command goes to the action provider of one of those four selectors. On close,
 * the date-picker fields in the request are copied into the form's date objects before the
 * superclass finishes closing. One shared instance serves all requests; the class declares no
 * per-request fields and keeps all state in the form and session.
 */
package com.ralnoro.apps.citation.controller.action.report.filter.section;

import com.ralnoro.apps.citation.model.iq.data2.filterrank.FilterRankUtil;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.datetime.DateTimeFieldForm;
import com.ralnoro.apps.citation.view.beans.filterrank.section.CustomFilterFormInterface;
import com.ralnoro.apps.citation.view.beans.filterrank.section.relational.EditFilterForm;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

public class RelationalCustomFilterActionHandler extends AbstractCustomFilterActionHandler {

	/*
	 * A reference to a singleton instance of this class
	 */
	static final AbstractCustomFilterActionHandler INSTANCE = new RelationalCustomFilterActionHandler();
	
	// command supported by this handler 
	public static final String CF_CMD__LOAD_FILTER_VALUES = "CF_CMD_LOAD_FILTER_VALUES";
	public static final String CF_CMD__CHANGE_DATA_ITEM = "CF_CMD_CHANGE_DATA_ITEM";
	public static final String CF_CMD__LOAD_SEARCH_RESULTS = "CF_CMD_LOAD_SEARCH_RESULTS";

	// command key
	public static final String CF_CMD_KEY = "CfCmdKey";
	
	
	/**
	 * Package-private, so only classes in this package can create instances; INSTANCE holds the
	 * one shared instance.
	 */
	RelationalCustomFilterActionHandler() {
	}

	/**
	 * Expects cffi to be an EditFilterForm (any other type fails the cast) and always returns the
	 * mapping's input forward, so the dialog is shown again after every apply.
	 */
	@Override
	public ActionForward processApplyDialog(
			final CustomFilterFormInterface cffi, final ActionMapping mapping, final ActionErrors errors, 
			final HttpServletRequest request, final HttpServletResponse response) 
			throws IOException {
		
		// get the session scope manager
		final EditFilterForm editFilterForm = (EditFilterForm)cffi;
		final SessionScopeManager ssm = SessionScopeManager.getSessionScopeManager(request);
		final Log log = ssm.getLog(this);
	    // Never reassigned, so every branch below, including the one that matches nothing, returns
	    // this input forward.
	    ActionForward forward = mapping.getInputForward();
		
        // The branches are tested in order and the first match wins: if the mapping parameter is
        // CF_CMD_CHANGE_DATA_ITEM but CfCmdKey is CF_CMD_LOAD_FILTER_VALUES, values are loaded and
        // data item defaults are not reset.
        if (CF_CMD__LOAD_FILTER_VALUES.equals(mapping.getParameter()) || CF_CMD__LOAD_FILTER_VALUES.equals(request.getParameter(CF_CMD_KEY))) {
    		
    		// Any load failure is only added to errors, so the selectors below are cleared whether
    		// or not loading succeeded.
    		this._processLoadFilterValuesCommand(editFilterForm, errors, log, ssm);
    		
    		// reset the selectors
    		editFilterForm.setFormattedRBSSelector(null);
    		editFilterForm.setUnformattedRBSSelector(null);
    		editFilterForm.setFormattedPromptRBSSelector(null);
    		editFilterForm.setUnformattedPromptRBSSelector(null);
    		
        } else if (CF_CMD__CHANGE_DATA_ITEM.equals(mapping.getParameter()) || CF_CMD__CHANGE_DATA_ITEM.equals(request.getParameter(CF_CMD_KEY))) {
        	
       		// initialize any new CustomFilter date defaults
    		editFilterForm.getFilterManagerForm().getCustomFilterFormProcessor().initializeNewFilterDefaults(editFilterForm, ssm);

    		// reset the selectors
    		editFilterForm.setFormattedRBSSelector(null);
    		editFilterForm.setUnformattedRBSSelector(null);
    		editFilterForm.setFormattedPromptRBSSelector(null);
    		editFilterForm.setUnformattedPromptRBSSelector(null);
        	
        } else if (CF_CMD__LOAD_SEARCH_RESULTS.equals(mapping.getParameter()) || CF_CMD__LOAD_SEARCH_RESULTS.equals(request.getParameter(CF_CMD_KEY))) {
        		
        	this._processLoadSearchResultsCommand(editFilterForm, errors, log, ssm);

    		// reset the selectors
    		editFilterForm.setFormattedRBSSelector(null);
    		editFilterForm.setUnformattedRBSSelector(null);
    		editFilterForm.setFormattedPromptRBSSelector(null);
    		editFilterForm.setUnformattedPromptRBSSelector(null);
        	
        } else if (!CommonUtils.isEmptyOrWhiteSpace(request.getParameter("CMDID"))) {
        	log.log(Log.DEBUG,"requesting action provider to execute command ....");
        	
        	com.ralnoro.actionprovider.HttpActionProvider ap = null;
        	// Formatted comparison and prompted flags pick one of four selectors; for example,
        	// formatted and prompted uses the formatted prompt selector with the prompt's selected
        	// formatted values.
        	if (editFilterForm.isFormattedComparison()) {
        		if (editFilterForm.isPrompted()) {
    				com.ralnoro.apps.citation.view.tbeans.html.dualselector.RelationalBrowseSearchSelector rbsSelector = editFilterForm.getFormattedPromptRBSSelector();
					if (rbsSelector != null) {
						// The form's current selections are pushed into the selector before its
						// provider runs, so the command works on what the user has chosen.
						rbsSelector.setSelectedValues(editFilterForm.getSelectionPromptSelectedFormattedValuesAsList());
						ap = rbsSelector.getActionProvider();
					}
        		} else {
    				com.ralnoro.apps.citation.view.tbeans.html.dualselector.RelationalBrowseSearchSelector rbsSelector = editFilterForm.getFormattedRBSSelector();
					if (rbsSelector != null) {
						rbsSelector.setSelectedValues(editFilterForm.getSelectedFormattedValuesAsList());
						ap = rbsSelector.getActionProvider();
					}
        		}
        	} else {
        		if (editFilterForm.isPrompted()) {
    				com.ralnoro.apps.citation.view.tbeans.html.dualselector.RelationalBrowseSearchSelector rbsSelector = editFilterForm.getUnformattedPromptRBSSelector();
					if (rbsSelector != null) {
						rbsSelector.setSelectedValues(editFilterForm.getSelectionPromptSelectedUnformattedValuesAsList());
						ap = rbsSelector.getActionProvider();
					}
        		} else {
    				com.ralnoro.apps.citation.view.tbeans.html.dualselector.RelationalBrowseSearchSelector rbsSelector = editFilterForm.getUnformattedRBSSelector();
					if (rbsSelector != null) {
						rbsSelector.setSelectedValues(editFilterForm.getSelectedUnformattedValuesAsList());
						ap = rbsSelector.getActionProvider();
					}
        		}
        	}

        	// A null selector, such as one cleared by an earlier command, leaves ap null, so
        	// nothing runs and only the input forward comes back.
        	if (ap!=null) {
        		ap.executeCommand(request, response, response);
       		}					
        } 
        
		return forward;
	}
	
	
	/**
	 * Copies date-picker input into the form first, then lets the superclass finish closing.
	 */
	@Override
	public ActionForward processCloseDialog(
			final CustomFilterFormInterface cffi, final ActionMapping mapping, final ActionErrors errors, 
			final HttpServletRequest request, final int index) {

		final EditFilterForm editFilterForm = (EditFilterForm)cffi;

		// retrieve locale and timezones 
		final SessionScopeManager ssm = SessionScopeManager.getSessionScopeManager(request);
		final java.util.Locale locale = ssm.getLocale();
		// The time zone comes from FilterRankUtil, while the locale comes from the session.
		final java.util.TimeZone tz = FilterRankUtil.getTimeZone();
		
		// update prompt date time selections
		DateTimeFieldForm.updateDateTimeSelections("promptDateDefaultValue_datePicker", request, locale, tz, editFilterForm.getPromptDateDefaultValue());
		// Each call reads the request fields under the given picker prefix and writes them into
		// the date object passed in; these three hold the prompt's default dates.
		DateTimeFieldForm.updateDateTimeSelections("promptDefaultStartDate_datePicker", request, locale, tz, editFilterForm.getPromptDefaultStartDate());
		DateTimeFieldForm.updateDateTimeSelections("promptDefaultEndDate_datePicker", request, locale, tz, editFilterForm.getPromptDefaultEndDate());

		// update explicit date time selections
		DateTimeFieldForm.updateDateTimeSelections("dateValue_explicitDate_datePicker", request, locale, tz, editFilterForm.getDateValue().getExplicitDate());
		// The explicit dates are reached through getDateValue, getStartDate and getEndDate, which
		// must return non-null objects here.
		DateTimeFieldForm.updateDateTimeSelections("startDate_explicitDate_datePicker", request, locale, tz, editFilterForm.getStartDate().getExplicitDate());
		DateTimeFieldForm.updateDateTimeSelections("endDate_explicitDate_datePicker", request, locale, tz, editFilterForm.getEndDate().getExplicitDate());

		// Called last so the superclass sees the updated dates.
		return super.processCloseDialog(cffi, mapping, errors, request, index);
		 
	}
	
	/*
	 * Loads the possible filter values for the current comparison type and
	 * records any failure as a global message.
	 */
	private void _processLoadFilterValuesCommand(final EditFilterForm editFilterForm, final ActionErrors errors, final Log log, final SessionScopeManager ssm) {
		// The dirty flag irdc and the index both follow the formatted comparison setting, so
		// formatted lists are reloaded from formatted state only.
		log.log(Log.DEBUG, "processing command ~~ ", CF_CMD__LOAD_FILTER_VALUES);
		
		// values for this request
		final boolean irdc = editFilterForm.isFormattedComparison() ? editFilterForm.isFormattedFilterValueListDirty() : editFilterForm.isUnformattedFilterValueListDirty(); 
		// Index 0 selects the formatted filter type and 1 the unformatted one.
		final int filterTypeIndex = editFilterForm.isFormattedComparison() ? 0 : 1;
		
		// store if the filter values in the citation models are being loaded, don't recharge it when they show up in the response form
		if (editFilterForm.isFormattedComparison()) {
			// The charged flag is set before loading, so it stays set even when loading returns an
			// error.
			editFilterForm.setMatchSelectedFormattedValuesCharged(true);
		} else {
			editFilterForm.setMatchSelectedUnformattedValuesCharged(true);
		} 

		// A null message means success; a non-null one is logged as a warning and shown as a
		// global message.
		final ActionMessage m = editFilterForm.loadPossibleFilterValues(ssm, filterTypeIndex, irdc);		
		if (m!=null) {
				log.log(Log.WARN, m);
				errors.add(ActionErrors.GLOBAL_MESSAGE, m); 
		} 
	}
	
	
	/*
	 * Loads the search results for the current comparison type and
	 * records any failure as a global message.
	 */
	private void _processLoadSearchResultsCommand(final EditFilterForm editFilterForm, final ActionErrors errors, final Log log, final SessionScopeManager ssm) {
		log.log(Log.DEBUG, "processing command ~~ ", CF_CMD__LOAD_SEARCH_RESULTS);

		// Uses the same mapping as the load command: 0 for formatted, 1 for unformatted.
		final int filterTypeIndex = editFilterForm.isFormattedComparison() ? 0 : 1;
		
		// A non-null message signals failure and is handled like a failed load of filter values.
		final ActionMessage m = editFilterForm.loadSearchResults(ssm, filterTypeIndex);
		
		if (m!=null) {
				log.log(Log.WARN, m);
				errors.add(ActionErrors.GLOBAL_MESSAGE, m);  
		} 
	}
	
	


}
