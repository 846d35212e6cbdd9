/*
 * Runs a multi-step report wizard: the request path names a target step, which the action compares
 * with the step stored in the session-held form bean. Moving forward runs, for every step passed
 * over, a check-and-commit routine for the step being left and then a routine that prepares the
 * next one, stopping at the first failure and sending the user back to the step they came from.
 * Moving backward resets the form and report defaults for the target step and prepares it
 * directly. Starting a new report or cancelling replaces the form bean in the session, so earlier
 * report state is dropped, and finishing removes it.
 */
package com.ralnoro.apps.citation.controller.action;

import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.iq.data2.DataSelectionException;
import com.ralnoro.apps.citation.model.iq.data2.section.SectionDataSelectionModel;
import com.ralnoro.apps.citation.model.rom2.CitationReportException;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.PagePropertyBean;
import com.ralnoro.apps.citation.view.beans.ReportWizardFormBean;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;
import com.ralnoro.apps.citation.view.util.ViewUtils;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

/**
 * 'ReportWizard' Struts action.  Moves the user between the steps
 * of the report wizard.
 */
public final class ReportWizardAction extends CitationAction   {

    /**
     * Work method for actions.
     */
    public ActionForward doPerform(ActionMapping  mapping,
                                   ActionForm     actionForm,
                                   ActionErrors   errors,
                                   Log            log,
                                   HttpServletRequest  request,
                                   HttpServletResponse response)
        throws IOException, ServletException {

         ActionForward result = null;
         HttpSession session = request.getSession();
        
         // Get my SessionScopeManager
         SessionScopeManager sessionScopeManager
             = SessionScopeManager.getSessionScopeManager(request);
         
         // Users without the create-report capability never reach any wizard step; they get an
         // error and the welcome page before the form is even cast.
         if(!sessionScopeManager.getCapabilities().isCreateReportAllowed())
         {
        	 errors.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("error.editor.user.is.not.author.txt"));
        	 return mapping.findForward("welcome");
         }
        
         // The cancel branch and transferToStep1 can swap this bean in the session under
         // mapping.getName(), so later code may need to re-read it from there.
         ReportWizardFormBean wizardFormBean =
             (ReportWizardFormBean)actionForm;

         // If the user canceled the wizard, simply carry on.
         if (mapping.getPath().equals("/cancelWizard") == true) {
        	 // If we are currently editing a report, close it.
        	 if(wizardFormBean != null && wizardFormBean.getReport() != null)
        	 {
        		 // If the report is currently open, close it
        		 OpenReportManager openReportManager = OpenReportManager.getOpenReportManager(sessionScopeManager);
        		 // The close is guarded twice, by the form holding a report and by the manager
        		 // having an open one, so nothing is closed when neither is set.
        		 if(openReportManager.getCurrentOpenReport() != null)
        		 {
        			 openReportManager.closeOpenReport();
        		 }
        	 }
        	 
             // Create a new form bean and throw away the old one so 
        	 // we do not hang onto the old report or large local 
        	 // variables forever in the session.
        	 wizardFormBean = new ReportWizardFormBean();
        	 // Storing the blank bean under the mapping name replaces the one Struts finds for
        	 // this form, so the next wizard request starts without the old report.
        	 sessionScopeManager.getHttpSession().setAttribute(mapping.getName(), wizardFormBean);

    		 return mapping.findForward("welcome");
         }
         
         // The mapping path doubles as the step identifier and as the argument to isForwardRequest
         // and isBackwardsRequest.
         String currentReportWizardStep = mapping.getPath();
         
        int currentReportWizardStepNum = ReportWizardFormBean.getRequestedStep(currentReportWizardStep);

        int previousStep = wizardFormBean.getStep();
        // Requesting the step the bean is already on, as on a page reload, runs no transfer
        // routines and just redisplays through "next".
        if (currentReportWizardStepNum == previousStep) {
            return mapping.findForward("next");
        }

        if (wizardFormBean.isForwardRequest(currentReportWizardStep)) {
            // One pass per step being left, from previousStep up to the step before the target.
            // For example, from step 2 to step 4: i=2 runs transferFromStep2 then transferToStep3,
            // and i=3 runs transferFromStep3 then transferToStep4.
            for (int i=previousStep; i<currentReportWizardStepNum; i++) {
                // result is overwritten on each pass, so only the last pass's forward is used.
                switch (i) {
                    case 5:
                        if (!transferFromStep5(wizardFormBean)) {
                            // A failure sends the user back to previousStep, the page they
                            // submitted, even when several steps were being crossed; commits made
                            // by earlier passes stay applied.
                            return mapping.findForward("reportWizardStep" + previousStep);
                        }

                        // Leaving step 5 ends the wizard rather than preparing a further step.
                        result = transferToEditReport(wizardFormBean, request, mapping);
                        break;
                            
                    case 4:
                        if (!transferFromStep4(wizardFormBean, errors, request)) {
                            return mapping.findForward("reportWizardStep" + previousStep);
                        }

                        result = transferToStep5(wizardFormBean);
                        break;
                            
                    case 3:
                        if (!transferFromStep3(wizardFormBean, errors, request)) {
                            return mapping.findForward("reportWizardStep" + previousStep);
                        }

                        result = transferToStep4(wizardFormBean, errors, request);
                        break;

                    case 2:
                        if (!transferFromStep2(wizardFormBean)) {
                            return mapping.findForward("reportWizardStep" + previousStep);
                        }

                        result = transferToStep3(wizardFormBean);
                        break;

                    case 1:
                        if (!transferFromStep1(wizardFormBean, errors)) {
                            return mapping.findForward("reportWizardStep" + previousStep);
                        }

                        result = transferToStep2(wizardFormBean);
                        break;

                    // Step 0 has nothing to check or prepare. From step 0 to step 1 the only pass
                    // does nothing, so result stays null and "next" is used.
                    case 0:
                        break;

                    default:
                        // Any previous step outside 0 to 5 lands here and starts the wizard over
                        // with a fresh report.
                        result = transferToStep1(wizardFormBean, errors, mapping, request);
                        // Re-read because transferToStep1 may have stored a new bean in the
                        // session; any later pass and the final log then work on that bean.
                        wizardFormBean = (ReportWizardFormBean)session.getAttribute(mapping.getName());
                        break;
                }
            }
        }
        else {
            // Going backward does not run the check-and-commit routines; the target step's
            // defaults and report settings are reset first, with the values shown passed to the
            // bean, and the step is then prepared.
            switch (currentReportWizardStepNum) {
                case 4:
                    wizardFormBean.setDefaults(8);   
                    wizardFormBean.resetReport(8);
                    result = transferToStep4(wizardFormBean, errors, request);
                    break;

                case 3:
                    wizardFormBean.setDefaults(4);
                    wizardFormBean.resetReport(4);
                    result = transferToStep3(wizardFormBean);
                    break;

                case 2:
                    wizardFormBean.setDefaults(ReportWizardFormBean.DEFAULTS_STEP_3);
                    wizardFormBean.resetReport(ReportWizardFormBean.DEFAULTS_STEP_3);
                    result = transferToStep2(wizardFormBean);
                    break;

                case 1:
                    // Reset  part of the setting(EIDD and Step1 data)
                    wizardFormBean.resetReport(ReportWizardFormBean.DEFAULTS_STEP_2);
                    // If the bean treats the path as a backwards request, transferToStep1 keeps
                    // this bean and only moves it to step 1; otherwise it starts a new report.
                    result = transferToStep1(wizardFormBean, errors, mapping, request);
                    wizardFormBean = (ReportWizardFormBean)session.getAttribute(mapping.getName());
                    break;

                default:
                    result = transferToStep1(wizardFormBean, errors, mapping, request);
                    wizardFormBean = (ReportWizardFormBean)session.getAttribute(mapping.getName());
                    break;
            }
        }

        // Logs the bean after any swap, so the entry shows the state the next page will use.
        log.log(Log.INFO, wizardFormBean);
        // Transfers that only move the step return null, and the mapping's "next" forward then
        // shows the page.
        if (result == null) {
            result = mapping.findForward("next");
        }

        return result;
    }

    /**
     * Either moves an existing bean back to step 1 or builds a new bean around a newly created
     * open report and sets the report session to wizard mode.
     */
    private ActionForward transferToStep1(ReportWizardFormBean wizardForm, ActionErrors errors, ActionMapping mapping, HttpServletRequest request) {
        ActionForward result;

        // On a backwards request the current bean and its report are kept and the session is left
        // alone.
        if (wizardForm != null && wizardForm.isBackwardsRequest(mapping.getPath())) {
            wizardForm.updateStep(1);
            result =  mapping.findForward("reportWizardStep1");
            return result;
        }
        
        // Get my SessionScopeManager
        SessionScopeManager sessionScopeManager = SessionScopeManager.getSessionScopeManager(request);

        // New Report Wizard Form Bean
    	ReportWizardFormBean newWizardForm = new ReportWizardFormBean();

        // Whatever happens in this try, the new bean replaces the old one in the session
        // afterwards, so a failed start still leaves an unstarted bean behind.
        try {
        	// Get the OpenReportManager for this session.
        	OpenReportManager openReportManager = OpenReportManager.getOpenReportManager(sessionScopeManager);
        	
            // Set a brand spankin' new report object into the Wizard Form Bean
        	// and give it the default data as if we just loaded a new report.
            newWizardForm.start(openReportManager.createOpenReport(), sessionScopeManager);
            
            // Put the report session into wizard mode.
            openReportManager.setReportSessionModeToWizard();
            result = mapping.findForward("reportWizardStep1");
        } catch (DataSelectionException e) {
            // Data selection failures become a message from the new bean and send the user to the
            // welcome page rather than the error page.
            errors.add(ActionMessages.GLOBAL_MESSAGE, newWizardForm.transformDataSelectionException(e));
            result = mapping.findForward("welcome");
        } catch (Exception e) {
            // Any other failure goes to the generic error page.
            result = sendToErrorPage(e, getServlet().getServletContext(), mapping, request);
        }
        
        // We no longer need the old wizard form.  Get rid of it.
        sessionScopeManager.getHttpSession().setAttribute(mapping.getName(), newWizardForm);
        
        return result;
    }
    
    
    /**
     * Returns null so doPerform falls back to "next".
     */
    private ActionForward transferToStep2(ReportWizardFormBean wizardForm) {
        wizardForm.updateStep(2);
        return null;
    }

    private ActionForward transferToStep3(ReportWizardFormBean wizardForm) {
        // Tell the form to update the available columns for group selection.
        // The data cached could be invalidated and the page step is moving to step 3.
        wizardForm.resetByGroupInfoFromSection();
        wizardForm.updateStep(3);
        return null;
    }

    /**
     * Returns null in both outcomes, so doPerform still forwards to "next".
     */
    private ActionForward transferToStep4(ReportWizardFormBean wizardForm, ActionErrors errors, HttpServletRequest request) {
        // Get my SessionScopeManager
        SessionScopeManager sessionScopeManager = SessionScopeManager.getSessionScopeManager(request);

        // Initialize the VisualElementInfo structure in the wizardForm.
        // If that fails, report it to the user.
        try {
            wizardForm.ensureVisualElementInfoInitialized();
        } catch (CitationReportException e) {
            sessionScopeManager.getLog(this).log(Log.ERROR, e);
            errors.add(ActionMessages.GLOBAL_MESSAGE,
                new ActionMessage("error.report.wizard.initializeVisualElementInfo.txt"));
            
            // On failure the step is not advanced, and the error message is recorded for the next
            // page.
            return null;
        }
        
        wizardForm.updateStep(4);
        return null;
    }

    private ActionForward transferToStep5(ReportWizardFormBean wizardForm) {
        wizardForm.updateStep(5);
        return null;
    }

    /**
     * Moves the bean to step 6 and takes it out of the session, so a later wizard request does not
     * reuse it, then forwards to the finish page.
     */
    private ActionForward transferToEditReport(ReportWizardFormBean wizardForm, HttpServletRequest request, ActionMapping mapping) {
        wizardForm.updateStep(6);
        request.getSession().removeAttribute(mapping.getName());    // clean up session
        return mapping.findForward("reportWizardFinish");
    }

    /**
     * Validates the selected data items, applies them to the section and marks them all shown.
     * Returns false when the items cannot be read or the selection is invalid.
     */
    private boolean transferFromStep1(ReportWizardFormBean wizardForm, ActionErrors errors) {
        // Extract the data item entries from the report.
        try {
	        // Loads the selected items first; validation runs before setDataModel, so an invalid
	        // selection throws DataSelectionException and never reaches the section.
	        wizardForm.loadSelectedDataItems();
	        CitationSection section = wizardForm.getSection();
	        SectionDataSelectionModel dataSelectionModel = wizardForm.getDataSelectionModel();
	        
	        dataSelectionModel.validateDataSelectionModel();
	        section.setDataModel(dataSelectionModel);
	        // If necessary update to the Report synch state.
	       	section.synchronizeWithData();

	        // OLAP sections are kept synchronized, relational sections are not.
	       	if(section.isOLAP() && !section.isSynchronized()) {
	            // An OLAP section found unsynchronized is synchronized, and a relational one found
	            // synchronized is unsynchronized; sections already in the wanted state are left as
	            // they are.
	            section.synchronize();
	        } else if(!section.isOLAP() && section.isSynchronized()) {
	            section.unsynchronize();
	        }
         
	        // Mark every selected item as shown.
	        for (int i=0; i<wizardForm.getSelectedDataItemCount(); i++) {
	        	// The show flag is set on each selected item, which step 4 later reads to decide
	        	// what counts as visible.
	        	ViewUtils.setShowFlag(wizardForm.getSelectedDataItem(i), true);
	        }

        } catch (DataSelectionException e) {
            // Selection errors get a message built from the exception; report errors get a fixed
            // message. In both cases the user stays on step 1.
            errors.add(ActionMessages.GLOBAL_MESSAGE, wizardForm.transformDataSelectionException(e));
            return false;
        } catch (CitationReportException e) {
            errors.add(ActionMessages.GLOBAL_MESSAGE, 
                new ActionMessage("error.selectData.loadSelectedItems.txt"));
            return false;
        }  
        return true;
    }

    /**
     * Step 2 has nothing to check, so leaving it always succeeds.
     */
    private boolean transferFromStep2(ReportWizardFormBean wizardForm) {
        return true;
    }
    
    /**
     * Cleans the group breaks, rejects duplicates or levels from the same hierarchy, and only then
     * commits the by-group info and turns the table on.
     */
    private boolean transferFromStep3(ReportWizardFormBean wizardForm, ActionErrors errors, HttpServletRequest request) {
        // Get my SessionScopeManager
        SessionScopeManager sessionScopeManager = SessionScopeManager.getSessionScopeManager(request);
       
        // Cleaning runs before the checks, so they see the cleaned identifiers and page-break
        // values.
        wizardForm.cleanGroupBreaks(sessionScopeManager.getLocale());
        //  Now, check for duplicate items
        if(ReportWizardFormBean.hasDuplicateGroupBreaks(wizardForm.getGroupBreakIdentifiers(),
                wizardForm.getNewPageForGroupBreakValues()) && 
                ReportWizardFormBean.hasLevelsInSameHierarchy(wizardForm.getGroupBreakIdentifiers(),
                        wizardForm.getNewPageForGroupBreakValues(),
                        wizardForm.getSection())) 
        {
	        // Both problems at once give a single message: the combined text for OLAP, and only
	        // the duplicate text for relational sections.
	        L10N l10n = sessionScopeManager.getL10N();
	        if (wizardForm.isOLAP()) {
	            errors.add("dupByGroups", new ActionMessage("empty.message.fmt.txt",
	                    PagePropertyBean.escapeQuotes(l10n.getString("error.duplicatedAndSameLevels.group.breaks.txt"))));
	        } else {
	            errors.add("dupByGroups", new ActionMessage("empty.message.fmt.txt",
	                    PagePropertyBean.escapeQuotes(l10n.getString("error.duplicated.group.breaks.txt"))));
	        }
	        
	        // These three checks also store the errors in the request under "sas_wrs_web_errors";
	        // the commit failure further down does not.
	        request.setAttribute("sas_wrs_web_errors", errors);
	        return false;
        } 
        
        //  Check for duplicate items
        if(ReportWizardFormBean.hasDuplicateGroupBreaks(wizardForm.getGroupBreakIdentifiers(),
                wizardForm.getNewPageForGroupBreakValues())) 
        {
	        // Duplicates alone give the same message for OLAP and relational sections.
	        L10N l10n = sessionScopeManager.getL10N();
	        errors.add("dupByGroups", new ActionMessage("empty.message.fmt.txt",
	                PagePropertyBean.escapeQuotes(l10n.getString("error.duplicated.group.breaks.txt"))));
	        
	        request.setAttribute("sas_wrs_web_errors", errors);
	        return false;
        } 
        
        //  Check for levels in the same hierarchy
        if(ReportWizardFormBean.hasLevelsInSameHierarchy(wizardForm.getGroupBreakIdentifiers(),
                wizardForm.getNewPageForGroupBreakValues(),
                wizardForm.getSection())) 
        {
	        // Same-hierarchy levels alone give an OLAP or a relational message.
	        L10N l10n = sessionScopeManager.getL10N();
	        if (wizardForm.isOLAP()) {
	            errors.add("dupByGroups", 
                    new ActionMessage("empty.message.fmt.txt",
                            PagePropertyBean.escapeQuotes(l10n.getString("error.sameLevels.group.breaks.OLAP.txt"))));
	        } else {
	            errors.add("dupByGroups", 
                    new ActionMessage("empty.message.fmt.txt",
                            PagePropertyBean.escapeQuotes(l10n.getString("error.sameLevels.group.breaks.relational.txt"))));
	        }
	        request.setAttribute("sas_wrs_web_errors", errors);
	        return false;
        } 
        
        try {
            // The commit runs only after every check has passed.
            wizardForm.commitByGroupInfo();
            
            // A report should always have a table, and may also have a 
            // graph.  So, make the Table viewable now that we have Group Breaks.
            wizardForm.setShowTableChecked(true);
            
            // OLAP sections get a crosstab, relational sections a list.
            wizardForm.setTableType((wizardForm.isOLAP()) ? "CROSSTAB_TYPE" : "LIST_TYPE");
        } catch (CitationReportException e) {
            sessionScopeManager.getLog(this).log(Log.ERROR, e);
            errors.add(ActionMessages.GLOBAL_MESSAGE,
                new ActionMessage("error.report.wizard.updateSectionByGroups.txt"));
            // The failure is logged, and the user stays on step 3 with a fixed message.
            return false;
        }
        
        return true;
    }

    /**
     * Checks the table and graph choices, commits the table info, checks the graph axis against
     * the graph group, then commits the graph info.
     */
    private boolean transferFromStep4(ReportWizardFormBean wizardForm, ActionErrors errors, HttpServletRequest request) {
        // Get my SessionScopeManager
        SessionScopeManager sessionScopeManager = SessionScopeManager.getSessionScopeManager(request);

        // At least one of "Show Table" or "Show Graph" must be checked.
        // If neither is checked, we have to tell the user so.
        if ( wizardForm.getShowTableChecked()==false && wizardForm.getShowGraphChecked()==false ) {
            // Neither table nor graph chosen fails before any item is examined.
            errors.add("noTableGraphChecked", new ActionMessage("error.no.table.graph.checked.txt"));
            return false;
        }
        
        // If Table is selected, at least one item must have "Show" checked.
        if ( wizardForm.getShowTableChecked() ) {
            // failed stays true until the loop finds at least one item with its show flag set.
            boolean failed = true;
            int measureCount = 0;
            int categoryCount = 0;
            for (int i=0; i<wizardForm.getAvailableTableItemCount(); i++) {
                DataItemBean tableItem = wizardForm.getAvailableTableItem(i);
                if (ViewUtils.getShowFlag(tableItem)) {
                    if (tableItem.isMeasure()) {
                        measureCount++;
                    }
                    // An item that is both a measure and a category adds to both counts.
                    if (tableItem.isCategory()) {
                        categoryCount ++;
                    }
                    failed = false;
                }
            }
            
            if ( failed ) {
                errors.add("noVisibleItemsChecked", new ActionMessage("error.no.visible.item.checked.txt"));
                return false;
            } else if (wizardForm.isOLAP() && !(measureCount >= 1 && categoryCount >= 1)) {
                errors.add("notValidOLAP", new ActionMessage("error.olap.category_measure.txt"));
                return false;
            }
        }
        
        try {
            // Table info is committed before the graph checks, so a later graph error returns
            // false with the table info already committed.
            wizardForm.commitTableInfo();
        } catch (CitationReportException e) {
            sessionScopeManager.getLog(this).log(Log.ERROR, e);
            errors.add(ActionMessages.GLOBAL_MESSAGE,
                new ActionMessage("error.report.wizard.commitTableInfo.txt"));
            
            return false;
        }
        
        // Bar, line and pie graphs need a horizontal axis that differs
        // from the graph group.
        try {
	        // A null horizontal axis skips the check; equal axis and group fail only for the graph
	        // types tested below, while other types go on to commitGraphInfo.
	        if (wizardForm.getShowGraphChecked() && wizardForm.getGraphHorizontalAxis() != null && wizardForm.getGraphHorizontalAxis().equals(wizardForm.getGraphGroup())) {
	            int graphType = wizardForm.getGraphType();
	            if (1 == graphType) {
	                errors.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("error.graph.bar.dup.selections.txt"));
	                return false;
	            } 
	            
	            if ( (3 == graphType) || (7 == graphType) ) {
	                errors.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("error.graph.line.dup.selections.txt"));
	                return false;
	            } 
	            
	            if (2 == graphType) {
	                errors.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("error.graph.pie.dup.selections.txt"));
	                return false;
	            }
	        }

	        wizardForm.commitGraphInfo();
        } catch (CitationReportException e) {
            sessionScopeManager.getLog(this).log(Log.ERROR, e);
            errors.add(ActionMessages.GLOBAL_MESSAGE,
                new ActionMessage("error.report.wizard.commitGraphInfo.txt"));
            
            return false;
        }
        
        return true;
    }

    /**
     * Nothing here can fail, so leaving step 5 always succeeds.
     */
    private boolean transferFromStep5(ReportWizardFormBean wizardForm) {
        // Retrieve the Header/Footer Info from this screen and set
        // it into the wizard form bean.
        wizardForm.commitHeaderInfo();
        wizardForm.commitFooterInfo();
        
        return true;
    }
    
    /**
     * Reads the bean under the fixed key "reportWizardForm", not the mapping name: a bean on step
     * 3 gives "ReportWizardActionStep3", and no bean gives "ReportWizardActionStep[unknown]".
     */
    protected String getProgressTransactionId(HttpServletRequest request) {
        ReportWizardFormBean formBean = (ReportWizardFormBean)request.getSession().getAttribute("reportWizardForm");
        String stepStr = (formBean != null) ? Integer.toString(formBean.getStep()) : "[unknown]";
        return "ReportWizardActionStep" + stepStr;
    }
}
