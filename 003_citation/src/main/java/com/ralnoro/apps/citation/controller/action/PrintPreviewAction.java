package com.ralnoro.apps.citation.controller.action;

import com.ralnoro.apps.citation.model.report.RenderingInterface;
import com.ralnoro.apps.citation.model.report.WebReportInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.rom2.CitationReport;
import com.ralnoro.apps.citation.model.rom2.editor.LayoutHelper;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.model.wip.CommentsHelper;
import com.ralnoro.apps.citation.model.wip.CommentsHelperGUIInterface;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.servlet.ServletUtils;
import com.ralnoro.apps.citation.view.beans.PrintOptionFormBean;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

/**
 * PrintPreviewAction controls the display of the Print dialog box. It can receive
 * a REPORT_ID parameter naming the report to print; otherwise the current open
 * report is printed.
 * 
 */
public final class PrintPreviewAction extends CitationDialogAction {


    /**
     *  parm for print view to find report uniqueId to pass data.
     */
    public static final String PARM_NAME_ENTITY_TO_PRINT_KEY  = "objToPrintKey";
    
    /**
     *  parm for print view to determine location of uniqueId to pass data.
     */
    public static final String VIEW_ELEMENT_TO_PRINT_KEY  = "viewToPrintKey";

    /**
     *  Name of form variable for the Viewer to Print needed for the Print Option
     *  Dialog Wizard
     */
    public static final String VIEWER_TO_PRINT_KEY = 
       "com.ralnoro.apps.citation.view.tbeans.commands.print.VIEWER_TO_PRINT_KEY";
    
    //  Name of form variable for the Report to print.
    public static final String REPORT_ID = "REPORT_ID";
    
    /**
     * Process the setting up of the dialog.
     */
    public ActionForward openDialog(ActionMapping mapping,
                        ActionForm form,
                        ActionErrors errors,
                        Log log,
                        HttpServletRequest request, 
                        HttpServletResponse response,
                        int param)
           throws IOException, ServletException {
        
        // Get the session scope manager.
        SessionScopeManager ssMgr = SessionScopeManager.getSessionScopeManager(request);

        // Get the OpenReportManager from the session scope manager.
        OpenReportManager openReportMgr = OpenReportManager.getOpenReportManager(ssMgr);

        // Get the openReport that is to be printed.  This can be either:
        //  (a) the current open report, or 
        //  (b) a report specified in the parameter list in the request.
        
        // Initialize local vars.
        OpenReport openReport = OpenReportManager.getCurrentOpenReport(ssMgr);
        // Non-null only when REPORT_ID names a report. It is opened as an extra report that
        // closeDialog must close.
        OpenReport passedReport = null;
        
        // Check if a report file location was passed in.
        String reportUrlStr = request.getParameter(REPORT_ID);
        // Any REPORT_ID parameter switches printing away from the current open report.
        if (reportUrlStr != null) {
            CitationUrl reportUrl = null;
            try {
                reportUrl = OpenReportManager.parseReportUrl(ssMgr, reportUrlStr);
            }
            catch (CitationRepositoryException cre) {
                // A malformed report URL ends the request here; there is no fallback to the
                // current open report.
                errors.add(ActionErrors.GLOBAL_MESSAGE,
                           new ActionMessage("wrs.controller.action.OpenReportDialogAction.error.reportUrl.syntaxInvalid.txt"));
                return mapping.getInputForward();
            }

            // Open report in WRS so that it can be printed.
            passedReport = openReportMgr.openExtraReport(reportUrl, errors); 
            // If openExtraReport yields null, the check below returns the input forward with
            // whatever errors it recorded.
            openReport = passedReport;
        }
        
        //  If no report is open, then user's error is trying to print without
        //  first having an open report.
       if (openReport == null) {
            // The generic message is added only when no earlier message exists, such as one
            // recorded while opening the extra report.
            if (errors.isEmpty()) {
                //  Input action should display us with error.
                errors.add(
                        ActionErrors.GLOBAL_MESSAGE,
                        new ActionMessage("error.printing.no.report.txt"));
            }
            return mapping.getInputForward();
        }
        
        // A null renderer routes to the error page with a null exception.
        RenderingInterface renderer = openReport.getWebReport();
           
        //  Only do more processing if the renderer looks to be valid.
        if (renderer != null) {
            // Any setup failure goes to the error page before the form is placed in the session.
            try {
                // A new bean is built on every open, so no state carries over from an earlier
                // print dialog.
                PrintOptionFormBean  printOptionForm = new PrintOptionFormBean();
                // setOpenReport below receives the report only when REPORT_ID supplied it.
                // closeDialog relies on this: it closes the bean's report as an extra report and
                // never the current one.
                printOptionForm.initialize();
                
                //  Pass the renderer to the dialog form.
                printOptionForm.setReportRenderer(renderer);
                
                // set the openReport contained in the formbean.
                printOptionForm.setOpenReport(
                    (reportUrlStr != null) ? openReport : null);
                
                //  Get the URL of the open report for the dialog's reference.
                if ( openReport.getUrl() != null )
                    printOptionForm.setOpenReportUrl(openReport.getUrl().toUrlStr());
                
                //  Set if batch print is allowed based on the report in focus
                printOptionForm.setBatchReportFlag(renderer.isBatchReport());

                //  Determine if the report is printable.
                printOptionForm.setIsBatchPrintableFlag(renderer.isPrintableReport());
                
                //  Use the open report (WebInter) to retrieve attributes
                printOptionForm.setCurrentSectionIndex(openReport.getCurrentSection());
                // only attempt to get page setup info if the renderer has a SAS report
                if ((renderer != null) && (renderer.getSASReport() != null)) {
                    // Leave the bean property unchanged when there is no page number setup.
                    CitationReport.PageNumberSetup pageNumberSetup = CitationReport.getPageNumberSetup(renderer.getSASReport()); 
                    // A report without page number setup leaves the bean's restart setting at its
                    // initialized value.
                    if (pageNumberSetup != null) { 
                        //Set the print settings according to the setting in the ROM
                        printOptionForm.setPageSetupRestartBetweenSections(pageNumberSetup.isRestartOnEachSection());
                    }
                }

                // Get the commentsHelper from the SessionScopeManager
                CommentsHelperGUIInterface commentsHelper = CommentsHelper.getCommentsHelperGUI(ssMgr);
                WebReportInterface reportIface = openReport.getWebReport();
                // Without a web report, the comments flag keeps its initialized value.
                if (reportIface != null) {
                    // Disceover if there are any annotations in this report.
                    printOptionForm.setDoCommentsExist(commentsHelper.commentsExistForReport(reportIface.getCitationFileInterface()));
                }

                //  Place the form instance where the Struts dialog protocol can handle it.
                request.getSession().setAttribute(mapping.getName(), printOptionForm);
            }
            catch (Exception e) {
                if (passedReport != null) {
                    openReportMgr.closeExtraReport(passedReport);
                }
                //  Send to the error page when the dialog's setup fails.
                return sendToErrorPage(e, null, mapping, request);
            }
            
        }
        else {
            if (passedReport != null) {
                openReportMgr.closeExtraReport(passedReport);
            }
            // Pass through to error page to let the page catch the problem.
            return sendToErrorPage(null, getServlet().getServletContext(), mapping, request);
        }

        return ServletUtils.makeActionForward(mapping);
    }

    
    /**
     * Notify the client to apply and close the print dialog.
     */
    public ActionForward applyDialog(ActionMapping mapping,
                        ActionForm form,
                        ActionErrors errors,
                        Log log,
                        HttpServletRequest request, 
                        HttpServletResponse response)
           throws IOException, ServletException {

       // Get the session scope manager.
        SessionScopeManager ssMgr = SessionScopeManager.getSessionScopeManager(request);

        // getOpenReport is null when the current open report is printed, and that null is what the
        // layout helper calls receive.
        PrintOptionFormBean  printOptionForm = (PrintOptionFormBean) form;

        //  Diagnostics.
        log.log(Log.INFO, "Print form state before printing -->\n",
            printOptionForm);
 
        // Non-null only when previewReport fails. Its first value is passed to the error page when
        // it is an Exception; otherwise a plain Exception is used.
        ActionMessage printingError = null;

        //  Adjust the layout for printing unless the report session mode is 1.
        int sessionMode = OpenReportManager.getReportSessionMode(ssMgr);
        // The mode is read once so the before and after adjustments always pair up. A mode of 1
        // skips both.
        if (sessionMode != OpenReport.REPORT_SESSION_MODE_VIEWER)
        {
            // The layout must be adjusted before previewReport writes output to the response.
            LayoutHelper.adjustLayoutBeforeDisplay(ssMgr, log, printOptionForm.getOpenReport());
        }

        //  All other pages will send output (or errors) to a dialog.
        request.setAttribute("request_for_secondary_page", "YES");
 
       //  Pass the GenericResponseInterface for the print report preview.
        printingError = printOptionForm.previewReport(ssMgr, log, response);

        // Must test the same condition as the adjustment above, so every adjusted layout is
        // restored even when printing returned an error.
        if (sessionMode != OpenReport.REPORT_SESSION_MODE_VIEWER)
        {
	        //Undo the layout helper actions for printing.

	        LayoutHelper.adjustLayoutAfterDisplay(ssMgr, log, printOptionForm.getOpenReport());
        }
        
        //  Determine if there was an error.
        if (printingError != null)  {
            //  Gather up the error messages.
            errors.add("reportPrinting", printingError);
            
            //  Jump to the error page for error handling.
            Object [] printingErrorValues = printingError.getValues();
            
            //  Make the default exception in case there is an issue.
            Exception printingException = new Exception();
            
            //  Get the embedded exception if possible.
            if (printingErrorValues[0]instanceof Exception)
               printingException = (Exception) printingErrorValues[0];
            
            //  Route to the server-side error handling page.
            sendToErrorPage(printingException, null, mapping, request);
            
            //  Direct the client to the error page.
            return ServletUtils.makeActionForward("/requestError.jsp");
        }
        
        //  Let framework process the default; end of dialog.
        return null;
        
    }

    
    /**
     * Process the closing of the dialog.
     */
    public ActionForward closeDialog(ActionMapping mapping,
                                       ActionForm form,
                                       ActionErrors errors,
                                       Log log,
                                       HttpServletRequest request, 
                                       HttpServletResponse response,
                                       int param)
           throws IOException, ServletException {

       // Get the session scope manager.
        SessionScopeManager ssMgr = SessionScopeManager.getSessionScopeManager(request);

        PrintOptionFormBean  printOptionForm = (PrintOptionFormBean) form;

        // get the open report which was passed in, if any
        OpenReport passedReport = printOptionForm.getOpenReport();
        // Non-null only for a report opened from REPORT_ID, so the current open report is never
        // closed here.
        if (passedReport != null) {                    
            // Get the OpenReportManager from the session scope manager.
            OpenReportManager openReportMgr = OpenReportManager.getOpenReportManager(ssMgr);
            // Releases the extra report opened for this dialog.
            openReportMgr.closeExtraReport(passedReport);
        }
        
        return mapping.getInputForward();
    }

}
