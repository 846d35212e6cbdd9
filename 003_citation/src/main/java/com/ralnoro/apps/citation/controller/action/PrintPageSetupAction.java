/*
 * Drives the print page setup dialog in two steps: openDialog loads the form bean from the current
 * open report's renderer and the user's preferences, and closeDialog writes the form's values back
 * to that report. Each step looks up the current open report again through the request's session
 * scope manager, so it acts on whichever report is current when that request arrives. The form
 * passed in must be a PrintPageSetupFormBean, or the cast fails before any work is done.
 */
package com.ralnoro.apps.citation.controller.action;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.model.user.UserPreferences;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.servlet.ServletUtils;
import com.ralnoro.apps.citation.view.beans.PrintPageSetupFormBean;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;
import com.ralnoro.apps.citation.webreport.RendererException;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Action for the Page Setup dialog: opens the dialog and commits the
 * renderer's print page settings.
 *
 */
public final class PrintPageSetupAction extends CitationDialogAction {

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
        
        //  Get the form instance we are printing for if we have one.
        PrintPageSetupFormBean printPageSetupForm = (PrintPageSetupFormBean) form;
        
        //  Get the actual reference to the report setup.
        SessionScopeManager sessionScopeManager = SessionScopeManager.getSessionScopeManager(request);
        UserPreferences userPrefs = sessionScopeManager.getUserPreferences();
        OpenReport openReport =
            OpenReportManager.getCurrentOpenReport(sessionScopeManager);

        // Without a current open report there is nothing to set up, so the request goes straight
        // to the request error page instead of the dialog.
        if (openReport != null) {
            try {
                //  Pass the renderer to the dialog form.
                printPageSetupForm.initialize(openReport.getWebReport(), userPrefs, request);
            }
            catch (RendererException e) {
                // A renderer failure during initialization is passed to sendToErrorPage, whose
                // forward is not used; the request error page is returned explicitly instead of
                // the dialog's input page.
                sendToErrorPage(e, null, mapping, request);
                return ServletUtils.makeActionForward("/requestError.jsp");
            }
            // Logged only after a successful initialization, so the log shows the values the
            // dialog will display.
            log.log(Log.INFO, printPageSetupForm);

            // A new forward is built from the mapping's input path, which opens the dialog page
            // with the freshly initialized form.
            return new ActionForward(mapping.getInput());
        }
        else {
            return ServletUtils.makeActionForward("/requestError.jsp");
        }
    }

    
    /**
     * Process the closing of the dialog; commit the updated settings to the report.
     */
    public ActionForward closeDialog(ActionMapping mapping,
                                        ActionForm form,
                                        ActionErrors errors,
                                        Log log,
                                        HttpServletRequest request, 
                                        HttpServletResponse response,
                                        int commandKey)
           throws IOException, ServletException {

        PrintPageSetupFormBean printPageSetupForm = (PrintPageSetupFormBean) form;
        log.log(Log.INFO, printPageSetupForm);

        SessionScopeManager sessionScopeManager = SessionScopeManager.getSessionScopeManager(request);
        UserPreferences userPrefs = sessionScopeManager.getUserPreferences();
        OpenReport openReport =
            OpenReportManager.getCurrentOpenReport(sessionScopeManager);
        
        // With no open report the commit is skipped and no result code attribute is set, though
        // the input forward is still returned below.
        if (openReport != null) {
            try {
                // The form writes its settings into both the renderer and the report model, using
                // the user preferences read above.
                printPageSetupForm.commit(openReport.getWebReport(), userPrefs, openReport.getCitationReport(), request);
                //  Success if we made it this far.
                request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_SUCCESS);
            }
            catch (Exception e) {
                // A failed commit is only logged and not rethrown; the result code attribute stays
                // unset, which is what separates a failure from a success for whatever reads it.
                log.log(Log.ERROR,e);
            }
        }

        // Both outcomes of the close, success or failure, return to the same input forward.
        return mapping.getInputForward();
    }

}
