/*
 * Runs a dialog that duplicates the open report's current section. openDialog fills the form bean
 * with the report's section labels, places the copy after the current section by default and
 * suggests a numbered name not yet in use. applyDialog either answers a duplicate-name check with
 * a plain-text "[true]" or "[false]", or forwards to "checkForDuplicateSectionName". closeDialog
 * works out the target index from the chosen placement, copies the current section there, selects
 * the copy, syncs the builder form and records a success or failure result code on the request.
 * All three methods read the current open report through the session scope manager, and
 * sectionNameExist serves both openDialog and applyDialog.
 */
package com.ralnoro.apps.citation.controller.action;

import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.servlet.ServletUtils;
import com.ralnoro.apps.citation.view.beans.CopySectionDialogFormBean;
import com.ralnoro.apps.citation.view.beans.reportbuilder.ReportBuilderFormBean;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;
import com.ralnoro.apps.citation.view.util.ViewUtils;

import java.io.IOException;
import java.io.Writer;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.util.LabelValueBean;

/**
 * Action class that is associated with the logic for copying report sections
 */
public class CopySectionDialogAction extends CitationDialogAction {
    /**
     * Value of the APPLY_CMD_TYPE parameter that makes applyDialog only report whether the form's
     * section name is already used.
     */
    public static final String CONFIRM_DUPLICATE_SECTION = "wrs_confirm_duplicate_section";
    public static final String APPLY_CMD_TYPE = "APPLY_CMD_TYPE";
    

   
    /** (see the base class for details) */
    @Override
    public ActionForward openDialog(ActionMapping mapping,
                                      ActionForm form,
                                      ActionErrors errorMessages,
                                      Log logger,
                                      HttpServletRequest request,
                                      HttpServletResponse response,
                                      int mode) throws IOException, ServletException {
        //get the form bean
		CopySectionDialogFormBean formBean = (CopySectionDialogFormBean)form;
		SessionScopeManager sessMgr = SessionScopeManager.getSessionScopeManager(request); 
        OpenReport openReport = OpenReportManager.getCurrentOpenReport(sessMgr);
        // The current section index becomes the preselected entry of the dialog's section list.
        int selectedSection = openReport.getCurrentSection();
        String[] sectionLabels = (openReport == null)? new String[0] : openReport.getSectionLabels();
        
        // Each entry pairs a section label with its position as a string, e.g. the third section
        // gets "2", which closeDialog parses back with Integer.parseInt.
        List sectionList = new ArrayList(0);
        L10N sessionL10N = L10N.getL10N(sessMgr);
        
        for(int i=0;i<sectionLabels.length;i++) {
            sectionList.add(new LabelValueBean(sectionLabels[i], String.valueOf(i)));   
        }
        
        formBean.setReportSections(sectionList);
        // closeDialog compares the placement against these exact literals, so the default must
        // match one of them.
        formBean.setSectionPlacement("SECTION_PLACEMENT_AFTER");
        formBean.setSelectedSectionIndex(Integer.toString(selectedSection));
        
        // An integer formatter for the session locale, so the number in the suggested name follows
        // the user's digit conventions.
        NumberFormat nf = NumberFormat.getIntegerInstance(sessMgr.getLocale());
        // Candidates start one past the section count: with 3 sections the first try uses 4, and
        // if that name is taken the loop tries 5, and so on.
        int suggestedKey = openReport.getSectionCount() + 1;
        String suggestedName = "";
        // Suggest the first numbered section name that is not used yet
        do {
            String i18nKey = "builder.section.name.fmt.txt";
            String nameArg = nf.format(suggestedKey);
            
            // processFormat places the formatted number into the localized name pattern; trimming
            // keeps stray whitespace from defeating the exact match in sectionNameExist.
            suggestedName = sessionL10N.processFormat(i18nKey, nameArg);
            suggestedName = suggestedName.trim();
            
            // The key is advanced before the exists check, so each pass tries the next number; the
            // loop body always runs at least once.
            suggestedKey++;
        }while(this.sectionNameExist(suggestedName, openReport));
        
		formBean.setSectionName(suggestedName);
 
		return ServletUtils.makeActionForward(mapping); 
    }
    
    /** (see the base class for details) */
    @Override
    public ActionForward applyDialog(ActionMapping mapping,
                                       ActionForm form,
                                       ActionErrors errorMessages,
                                       Log logger,
                                       HttpServletRequest request,
                                       HttpServletResponse response) throws IOException, ServletException {
        logger.log(Log.DEBUG, "ENTERING applyDialog()....");
        
		// The reply depends on the report's current state, so it must not be served from an HTTP
		// cache.
		ViewUtils.deactivateHttpCacheForThisPage(request, response);
        CopySectionDialogFormBean formBean = (CopySectionDialogFormBean)form;
        logger.log(Log.INFO, formBean);
        
        String cmdType = request.getParameter(APPLY_CMD_TYPE);
        if(CopySectionDialogAction.CONFIRM_DUPLICATE_SECTION.equals(cmdType)) {
            Writer out = null;
            try {
                SessionScopeManager sessMgr = SessionScopeManager.getSessionScopeManager(request); 
                OpenReport openReport = OpenReportManager.getCurrentOpenReport(sessMgr);
                // The check is an exact, case-sensitive match against the current section labels.
                boolean status = this.sectionNameExist(formBean.getSectionName(), openReport);           
                
                // The bracketed true/false reply is written as UTF-8 plain text rather than
                // through a forward.
                response.setContentType("text/plain;charset=UTF-8");
                out = response.getWriter();
                if(status == true)
                    out.write("[true]");
                else
                    out.write("[false]");
                out.flush();
            }
            catch(Exception e) {
                // Any failure is only logged; the client then receives whatever was written before
                // the error, possibly nothing.
                logger.log(Log.ERROR, "Unable to obtain duplicate section name information.");
            }
            finally {
                // Closing happens in finally so the writer is released even after a failure; a
                // close error is only logged.
                try {
                    if(out != null)
                        out.close();
                }
                catch(IOException e) { logger.log(Log.ERROR, "Unable to close writer");  }
            }
            return null; // the reply was written above, so no forward
        }
        
        // Any command type other than CONFIRM_DUPLICATE_SECTION, including a missing parameter,
        // reaches this point.
        logger.log(Log.DEBUG, "EXITING applyDialog()....");
        // This forward is returned for every command type except the duplicate check.
        return new ActionForward(mapping.findForward("checkForDuplicateSectionName"));
    }

    /** (see the base class for details) */
    @Override
    public ActionForward closeDialog(ActionMapping mapping,
                                       ActionForm form,
                                       ActionErrors errorMessages,
                                       Log logger,
                                       HttpServletRequest request,
                                       HttpServletResponse response,
                                       int mode) throws IOException, ServletException {
        //get the form bean
		CopySectionDialogFormBean formBean = (CopySectionDialogFormBean)form;
		// The forward is built before the try so the same one is returned on success and on
		// failure.
		ActionForward af = ServletUtils.makeActionForward(mapping);
		
        try {
            SessionScopeManager sessMgr = SessionScopeManager.getSessionScopeManager(request); 
            OpenReport openReport = OpenReportManager.getCurrentOpenReport(sessMgr);	 
            // A session mode of 0 is what modifyingTheSessionReport below treats as editing the
            // report held in the session.
            int reportCurrentlyBeingEdited = OpenReportManager.getReportSessionMode(sessMgr);

            // We only change the designer's selection if we are modifying the open report in the
            // session...
            boolean modifyingTheSessionReport =
                (openReport != null) && (0 == reportCurrentlyBeingEdited);

            CitationSection selectedSection = openReport.getCurrentCitationSection();
            // A value that is not a number throws NumberFormatException, which the catch below
            // turns into a failure result.
            int selectedReportSection = Integer.parseInt(formBean.getSelectedSectionIndex());
            
            int indexToCopySectionTo=0;
            // With selected index 2: BEFORE gives 2, AFTER gives 3, and any other placement gives
            // section count minus 1 whatever was selected.
            if (formBean.getSectionPlacement().equals("SECTION_PLACEMENT_BEFORE")) { // insert before selected Section 
                indexToCopySectionTo = selectedReportSection;
            } else if (formBean.getSectionPlacement().equals("SECTION_PLACEMENT_AFTER")) { // insert after selected Section 
                indexToCopySectionTo = selectedReportSection + 1;
            }else //otherwise use the index of the last section
            	indexToCopySectionTo = openReport.getSectionCount() - 1;
            
            
            //copy this section to selected section 
            CitationSection copySection = openReport.getCitationReport().copy(selectedSection, indexToCopySectionTo, formBean.getSectionName());
            // A null copy means no section was added, which is handled as a failure.
            if(null != copySection) {
                // The new copy becomes the current section of the open report.
                openReport.setCurrentSection(indexToCopySectionTo);
                // The builder form is read from the session; its cell and element selections are
                // cleared and its section index synced only when the session's own report is being
                // modified.
                ReportBuilderFormBean rbForm = (ReportBuilderFormBean)request.getSession().getAttribute("reportBuilderForm");
                if((null!=rbForm)&&(modifyingTheSessionReport)) {
                    rbForm.setLayoutSelectedCells("");
                    rbForm.setLayoutSelectedElements("");
                    rbForm.setCurrentSectionIndex(openReport.getCurrentSection());
                }
                // mapping.getName() is the dialog's form bean name, so removing it makes the next
                // open start from a fresh form.
                request.getSession().removeAttribute(mapping.getName());

                // The result code is published under the CitationAction result key for later
                // processing of this request.
                request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", CitationAction.RC_SUCCESS);
            }
            else {
                // A failed copy records RC_FAILURE and queues a global message for the user.
                request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", CitationAction.RC_FAILURE);
                
                // The copy failed; set an error msg that is then displayed to the user...
                errorMessages.add(ActionErrors.GLOBAL_MESSAGE,
                                   new ActionMessage("wrs.controller.action.report.copy.section.process.close.dialog.failed.txt"));
            }
        }
        catch(Exception e) {
            // The copy could not be completed; set an error msg that is then displayed to the user...
            request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", CitationAction.RC_FAILURE);
            
            // The same user message is used as for a null copy, so both failure paths look alike
            // to the user.
            errorMessages.add(ActionErrors.GLOBAL_MESSAGE,
                               new ActionMessage("wrs.controller.action.report.copy.section.process.close.dialog.failed.txt"));

            // Only the exception log tells the two failure paths apart.
            logger.log(Log.ERROR, e);
        }
        
        return af;
    }
    
    /** Compare the section names of open report with the passed value, to determine whether the value exists or not */
    private boolean sectionNameExist(String sectionName, OpenReport openReport) {
        boolean bRet = false;
        // Linear scan over the current labels that returns on the first exact match; a null name
        // matches nothing.
        String[] names = openReport.getSectionLabels();
        for(int i=0; i<names.length; ++i) {
            if(names[i].equals(sectionName))
                return true;
        }
        // Reached only when no label matched, so the result here is false.
        return bRet;
    }
	
} // end class
