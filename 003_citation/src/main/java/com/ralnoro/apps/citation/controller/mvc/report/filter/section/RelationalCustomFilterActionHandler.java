/*
 * Runs the commands of the relational custom filter dialog. processApplyDialog reads the command
 * from the mapping parameter or from the CfCmdKey request parameter. It then loads the possible
 * filter values, resets defaults for a changed data item, or loads search results, and clears all
 * four value selectors afterwards. Otherwise it passes a CMDID command to the action provider of
 * the selector that fits the formatted and prompted state. processCloseDialog copies the date
 * picker fields from the request into the form before the base class closes the dialog. Both
 * private helpers map a formatted comparison to value type 0 and an unformatted one to 1, and
 * report a load failure as a global message.
 */
package com.ralnoro.apps.citation.controller.mvc.report.filter.section;

import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.FilterRankUtil;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.mvc.ActionErrorObjects;
import com.ralnoro.apps.citation.util.mvc.ActionMappingEntity;
import com.ralnoro.apps.citation.util.mvc.ActionMessageObject;
import com.ralnoro.apps.citation.view.beans.datetime.DateTimeFieldForm;
import com.ralnoro.apps.citation.view.beans.filterrank.section.CustomFilterFormInterface;
import com.ralnoro.apps.citation.view.beans.filterrank.section.relational.EditFilterForm;
import com.ralnoro.apps.citation.view.tbeans.html.dualselector.RelationalBrowseSearchSelector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.util.Locale;
import java.util.TimeZone;

import org.springframework.web.servlet.ModelAndView;

public class RelationalCustomFilterActionHandler extends AbstractCustomFilterActionHandler {
    /**
     * Shared instance; the constructor is package-private, so code outside this package reaches
     * the handler through this field.
     */
    static final AbstractCustomFilterActionHandler INSTANCE = new RelationalCustomFilterActionHandler();

    /**
     * Each command value is matched against the mapping parameter first and then against the
     * request parameter named by CF_CMD_KEY, so either source can select it.
     */
    public static final String CF_CMD__LOAD_FILTER_VALUES = "CF_CMD_LOAD_FILTER_VALUES";   
    public static final String CF_CMD__CHANGE_DATA_ITEM =  "CF_CMD_CHANGE_DATA_ITEM";
    public static final String CF_CMD__LOAD_SEARCH_RESULTS = "CF_CMD_LOAD_SEARCH_RESULTS";

    /**
     * Name of the request parameter that can carry one of the CF_CMD__ values above.
     */
    public static final String CF_CMD_KEY = "CfCmdKey";      

    /** 
     *  Use factory method
     * 
     */
    RelationalCustomFilterActionHandler(){
    }    

    /**
     * Handles the command requested for the current filter dialog.
     *
     * @param customFilterForm
     * @param mapping  the {@link ActionMappingEntity} associated with this custom filter dialog.
     * @param errors
     * @param request  the current HttpServletRequest.
     *
     * @return the input forward associated with this action.
     */   
    public ModelAndView processApplyDialog( CustomFilterFormInterface customFilterForm, ActionMappingEntity mapping, ActionErrorObjects errors,
                        HttpServletRequest request, HttpServletResponse response) throws IOException {

        // The cast assumes the relational form; any other CustomFilterFormInterface implementation
        // throws ClassCastException here.
        EditFilterForm editFilterForm = (EditFilterForm)customFilterForm;
        
        SessionScopeManager  smgr      = SessionScopeManager.getSessionScopeManager(request);
        Log           logger    = smgr.getLog(this);
        
        // Built before any command runs; every branch, including the one that executes nothing,
        // returns this same input forward.
        ModelAndView actionForward = new ModelAndView(mapping.getInputForward());

        /**
         *  If tasked to perform action corresponding to CF_CMD__LOAD_FILTER_VALUES
         */
        if(CF_CMD__LOAD_FILTER_VALUES.equals(mapping.getParameter()) || CF_CMD__LOAD_FILTER_VALUES.equals(request.getParameter(CF_CMD_KEY))){

            // Loads formatted or unformatted values according to the form's comparison mode, and
            // records any load failure in errors.
            _processLoadFilterValuesCommand(editFilterForm, errors, logger, smgr);

            // Reset filter value selectors
            editFilterForm.setFormattedRBSSelector(null);
            // With the selectors set to null, a later CMDID request finds no selector, leaves ap
            // null and executes no command until a selector is set again.
            editFilterForm.setUnformattedRBSSelector(null);
            editFilterForm.setFormattedPromptRBSSelector(null);
            editFilterForm.setUnformattedPromptRBSSelector(null);

        }else if(CF_CMD__CHANGE_DATA_ITEM.equals(mapping.getParameter()) || CF_CMD__CHANGE_DATA_ITEM.equals(request.getParameter(CF_CMD_KEY))){

            // The defaults for the newly chosen data item come from the processor held by the
            // filter manager form, not from this handler.
            editFilterForm.getFilterManagerForm().getCustomFilterFormProcessor().initializeNewFilterDefaults(editFilterForm, smgr);

            // Reset filter value selectors
            editFilterForm.setFormattedRBSSelector(null);
            editFilterForm.setUnformattedRBSSelector(null);
            editFilterForm.setFormattedPromptRBSSelector(null);
            editFilterForm.setUnformattedPromptRBSSelector(null);

        }else if(CF_CMD__LOAD_SEARCH_RESULTS.equals(mapping.getParameter()) || CF_CMD__LOAD_SEARCH_RESULTS.equals(request.getParameter(CF_CMD_KEY))){

          // Search results use the same value type mapping as the filter value load, but the
          // helper checks no dirty flag.
          _processLoadSearchResultsCommand(editFilterForm, errors, logger, smgr);


          // Reset filter value selectors
          editFilterForm.setFormattedRBSSelector(null);
          editFilterForm.setUnformattedRBSSelector(null);
          editFilterForm.setFormattedPromptRBSSelector(null);
          editFilterForm.setUnformattedPromptRBSSelector(null);

      }else{

        /**
         *  If tasked to perform action corresponding to a Command such
         *  as found in a Paging SelectionTable.
         */
        String cmdId = request.getParameter("CMDID");
        // When CMDID is missing or blank, nothing is executed and only the forward is returned.
        if (!CommonUtils.isEmptyOrWhiteSpace(cmdId)) {
          logger.log(Log.DEBUG, "requesting action provider to execute command ....");;
          HttpActionProvider ap = null;
          RelationalBrowseSearchSelector rbsSelector = null;
          // Two flags pick one of four selectors, for example formatted and prompted gives the
          // formatted prompt selector. The form's current selection is copied into that selector
          // before its provider is fetched, so the command sees the latest choices.
          if(editFilterForm.isFormattedComparison()){
            if(editFilterForm.isPrompted()){
                rbsSelector = editFilterForm.getFormattedPromptRBSSelector();
                if(rbsSelector != null){
                    rbsSelector.setSelectedValues(editFilterForm.getSelectionPromptSelectedFormattedValuesAsList());
                    ap = rbsSelector.getActionProvider();
                }
            }else{
                rbsSelector = editFilterForm.getFormattedRBSSelector();
                if(rbsSelector != null){
                    rbsSelector.setSelectedValues(editFilterForm.getSelectedFormattedValuesAsList());
                    ap = rbsSelector.getActionProvider();
                }
            }
          }else{
                    if(editFilterForm.isPrompted()){
                        rbsSelector = editFilterForm.getUnformattedPromptRBSSelector();
                        if(rbsSelector != null){
                            rbsSelector.setSelectedValues(editFilterForm.getSelectionPromptSelectedUnformattedValuesAsList());
                            ap = rbsSelector.getActionProvider();
                        }
                    }else{
                        rbsSelector = editFilterForm.getUnformattedRBSSelector();
                        if(rbsSelector != null){
                            rbsSelector.setSelectedValues(editFilterForm.getSelectedUnformattedValuesAsList());
                            ap = rbsSelector.getActionProvider();
                        }
                    }
            }
            // ap stays null when the matching selector is null. The response object is passed for
            // both of the last two arguments.
            if (ap != null)
                ap.executeCommand(request, response, response);
        }
    }
        // The command branch writes through the action provider, yet the input forward is still
        // returned.
        return actionForward;
    }

    /**
     * Updates the date selections of the filter from the request and closes the dialog.
     *
     * @param customFilterForm
     * @param mapping  the {@link ActionMappingEntity} associated with this custom filter dialog.
     * @param errors
     * @param request  the current HttpServletRequest.
     * @param index    the index of the filter associated with this filter dialog.
     *
     * @return the result of closing the dialog.
     */
    public ModelAndView processCloseDialog( CustomFilterFormInterface customFilterForm,
                                    ActionMappingEntity         mapping,
                                    ActionErrorObjects          errors,
                                    HttpServletRequest          request,
                                    int                         index) {

      // extract data from date and time picker tags.
      EditFilterForm        editFilterForm = (EditFilterForm)customFilterForm;

      SessionScopeManager   smgr = SessionScopeManager.getSessionScopeManager(request);
      Locale                locale   = smgr.getLocale();

      // Dates are parsed in the time zone from FilterRankUtil, while the locale comes from the
      // session.
      TimeZone              parsingTZ = FilterRankUtil.getTimeZone();

      // Each call reads the picker fields whose names carry the given prefix and updates the date
      // object passed in; these three hold the prompt defaults.
      DateTimeFieldForm.updateDateTimeSelections("promptDateDefaultValue_datePicker",    request, locale, parsingTZ, editFilterForm.getPromptDateDefaultValue());
      DateTimeFieldForm.updateDateTimeSelections("promptDefaultStartDate_datePicker",    request, locale, parsingTZ, editFilterForm.getPromptDefaultStartDate());
      DateTimeFieldForm.updateDateTimeSelections("promptDefaultEndDate_datePicker",      request, locale, parsingTZ, editFilterForm.getPromptDefaultEndDate());

      // These update the explicit dates of the single value and of the range start and end, so
      // getDateValue, getStartDate and getEndDate must not return null.
      DateTimeFieldForm.updateDateTimeSelections("dateValue_explicitDate_datePicker",    request, locale, parsingTZ, editFilterForm.getDateValue().getExplicitDate());
      DateTimeFieldForm.updateDateTimeSelections("startDate_explicitDate_datePicker",    request, locale, parsingTZ, editFilterForm.getStartDate().getExplicitDate());
      DateTimeFieldForm.updateDateTimeSelections("endDate_explicitDate_datePicker",      request, locale, parsingTZ, editFilterForm.getEndDate().getExplicitDate());



        // The delegation comes after the updates, so the base class works with the dates just read
        // from the request.
        return super.processCloseDialog(customFilterForm, mapping, errors, request, index);
    }

    private void _processLoadFilterValuesCommand(EditFilterForm       customFilterForm,
                        ActionErrorObjects    errors,
                        Log                   logger,
                        SessionScopeManager   smgr){

        logger.log(Log.DEBUG, "processing command ~~ ", CF_CMD__LOAD_FILTER_VALUES);

        // A formatted comparison selects value type 0 and the formatted dirty flag; otherwise type
        // 1 and the unformatted flag.
        boolean formattedValueLoadRequest = customFilterForm.isFormattedComparison();
        boolean isRequestedValuesDirty    = false;
        int     valueType                 = 0;

        // value type 0 loads formatted values, 1 unformatted values
        if(formattedValueLoadRequest){
          // The matching "charged" flag is set before the load, whatever the load's outcome.
          customFilterForm.setMatchSelectedFormattedValuesCharged(true);
          isRequestedValuesDirty = customFilterForm.isFormattedFilterValueListDirty();
          valueType              = 0;

        }else{
          customFilterForm.setMatchSelectedUnformattedValuesCharged(true);
          isRequestedValuesDirty = customFilterForm.isUnformattedFilterValueListDirty();
          valueType              = 1;
        }

        // The dirty flag is passed on unchanged; a null result means the load succeeded.
        ActionMessageObject loadError = customFilterForm.loadPossibleFilterValues(smgr, valueType, isRequestedValuesDirty);
        if (loadError != null) {
          // A failure is logged as a warning and added under the global message key; processing
          // continues and the dialog is shown again.
          logger.log(Log.WARN, loadError);
          errors.add("action.GLOBAL_MESSAGE", loadError);
        }

    }


    private void _processLoadSearchResultsCommand(EditFilterForm       customFilterForm,
                        ActionErrorObjects    errors,
                        Log                   logger,
                        SessionScopeManager   smgr){

        logger.log(Log.DEBUG, "processing command ~~ ", CF_CMD__LOAD_SEARCH_RESULTS);

        boolean formattedValueLoadRequest = customFilterForm.isFormattedComparison();
        int     valueType                 = 0;

        // value type 0 loads formatted values, 1 unformatted values
        if(formattedValueLoadRequest){
          valueType              = 0;

        }else{
          valueType              = 1;
        }

        // Unlike the filter value load, this sets no charged flag and passes no dirty state, only
        // the session and the value type.
        ActionMessageObject loadError = customFilterForm.loadSearchResults(smgr, valueType);
        if (loadError != null) {
          logger.log(Log.WARN, loadError);
          errors.add("action.GLOBAL_MESSAGE", loadError);
        }

    }

}
