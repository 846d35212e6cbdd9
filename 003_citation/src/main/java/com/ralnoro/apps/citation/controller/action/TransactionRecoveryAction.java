package com.ralnoro.apps.citation.controller.action;

import com.ralnoro.apps.citation.controller.action.report.OpenReportTransactionAssembler;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.progress.CancellationManager;
import com.ralnoro.apps.citation.util.servlet.ServletUtils;
import com.ralnoro.apps.citation.view.beans.ReportWizardFormBean;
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

/**
 *
 * Implementation of <strong>Action</strong> that recovers from an interrupted transaction
 * by forwarding to a suitable page.
 *
 */
public final class TransactionRecoveryAction extends CitationAction {
    
    /**
     * TRANSACTION_CATEGORY is the request parameter name; the value TRANSACTION_CATEGORY_CANCEL
     * marks a recovery caused by a cancel.
     */
    public static final String TRANSACTION_CATEGORY_CANCEL = "TRANSACTION_CATEGORY_CANCEL";
    public static final String TRANSACTION_CATEGORY = "TRANSACTION_CATEGORY";

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.ralnoro.apps.citation.controller.action.CitationAction#doPerform(org
     * .apache.struts.action.ActionMapping,
     * org.apache.struts.action.ActionForm,
     * org.apache.struts.action.ActionErrors, com.ralnoro.apps.citation.util.Log,
     * javax.servlet.http.HttpServletRequest,
     * javax.servlet.http.HttpServletResponse)
     */
    public ActionForward doPerform(ActionMapping mapping, ActionForm errorRptForm, ActionErrors errors, Log log, HttpServletRequest request, HttpServletResponse response)
            throws IOException, ServletException {

        // Try to synchronously cancel other transactions
        _processCancellationRequest(request, mapping, log);

        // With no open report, or a closed one, recovery goes straight to the welcome page without
        // taking the report lock.
        OpenReport rpt = OpenReportManager.getCurrentOpenReport(SessionScopeManager.getSessionScopeManager(request));

        if( rpt == null || rpt.isClosed() ) {
            // Don't wait on the OpenReport lock.
            //
        } else {
            // Once we acquire an OpenReport lock, we should not release it prematurely.
            synchronized(rpt) { 
                // Returning from inside the synchronized block keeps the report lock for the whole
                // recovery; it is released only on return.
                return _doReportBasedRecovery(rpt, request, mapping);
            }
        }
        
        // the recovery ends here, and with it a cancel of the user's
        getSessionScopeManager(request).getProgressInquiryInterface().setGUICancelInProgress(false);
        return mapping.findForward("welcome");
    }
    
    /**
     * Order of choice: a one-time override path, builder mode 0, wizard mode 2, a remote viewer
     * returning to the portal, then the last edit session mode. Never returns null; "welcome" is
     * the fallback.
     */
    private ActionForward _doReportBasedRecovery(OpenReport rpt, HttpServletRequest request, ActionMapping mapping){
        ActionForward af = null;
        SessionScopeManager sessionMgr = SessionScopeManager.getSessionScopeManager(request);
        Log log = sessionMgr.getLog(this);
        try{
            // Deduce report model type from session mode.
            int reportModelType = rpt == null ? OpenReport.REPORT_SESSION_MODE_UNKNOWN : rpt.getReportSessionMode();
            
            // Check for a request to recover to a custom page
            if(CommonUtils.isNotEmpty(sessionMgr.getTransactionRecoveryOverridePath())) {
                af = ServletUtils.makeActionForward(sessionMgr.getTransactionRecoveryOverridePath());
                // Cleared so the override applies to one recovery only.
                sessionMgr.setTransactionRecoveryOverridePath(null);
                
                // Then, either builder or viewer mode was last used; go back there.
            } else if ( reportModelType == OpenReport.REPORT_SESSION_MODE_BUILDER ){
                af = mapping.findForward("reportBuilderCurrentReport");
            } else if ( reportModelType == OpenReport.REPORT_SESSION_MODE_WIZARD ){
                // If the wizard is beyond its last check in position go back to the most recent report
                if( ((ReportWizardFormBean)sessionMgr.getHttpSession().getAttribute("reportWizardForm")).getStep() > 5 )
                {
                af = mapping.findForward("reportBuilderCurrentReport");
                } else {
                
                // Start over with a fresh wizard form and open a new report in the wizard
                ReportWizardFormBean rwForm = new ReportWizardFormBean();
                // The session wizard form is replaced with a fresh bean before a new report is
                // opened in the wizard.
                sessionMgr.getHttpSession().setAttribute("reportWizardForm", rwForm);
                af = ServletUtils.makeActionForward(OpenReportTransactionAssembler.createLinkToOpenNewReportInWizard()) ;
                }
                
            } else if ( sessionMgr.getLogonCredential().isFromRemote() && sessionMgr.getCapabilities().isViewerProduct() ){
                // The portal return forward will initiate a return to the portal.
                af = mapping.findForward("portalReturn") ;
            } else {
                // So, we should return to the last viewer transaction!!!! (which may not be the one currently in progress)
                int lastEditSessionModel = rpt == null ? OpenReport.REPORT_SESSION_MODE_UNKNOWN : rpt.getLastEditReportSessionMode();
                // lastEditSessionModel is -1 when there is no report or no edit mode was recorded.
                String dueToCancel = request.getParameter(TRANSACTION_CATEGORY);
                if ( OpenReport.REPORT_SESSION_MODE_VIEWER == lastEditSessionModel && TRANSACTION_CATEGORY_CANCEL.equals(dueToCancel)){
                    log.log(Log.DEBUG, "Bypassing recovery from cancelled viewer transaction...");
                    af = mapping.findForward("welcome");
                }
                
                if( af == null ){
                    if( OpenReport.REPORT_SESSION_MODE_UNKNOWN == lastEditSessionModel ) {
                        // We may have a detached opened report.
                        OpenReportManager orm  = OpenReportManager.getOpenReportManager(sessionMgr);
                        // After abandoning, a different current report is shown in viewer mode; if
                        // none remains, or it is the same report, the user goes to the welcome
                        // page.
                        orm.abandonOpenReport(); // Some OpenReport must be the "current" one.
                        OpenReport orm2 = orm.getCurrentOpenReport();
                        if( orm2 != null && orm2 != rpt ){
                            // Use me instead
                            orm.setReportSessionModeToViewer();
                            af = mapping.findForward("viewReport");
                        } else {
                            // If it WAS us, send back to welcome.
                            af = mapping.findForward("welcome");
                        }
                    } else {
                        af = mapping.findForward("reportBuilderCurrentReport");
                    }
                }
                
            }
        } catch ( Exception e ){
            // Exceptions are logged and swallowed; the null check below then sends the user to the
            // welcome page.
            log.log(Log.WARN, sessionMgr.getL10N().getString("wrs.generalException.ignoringUnexpectedException.txt"), e );
        }
        if( af == null ){
            // Be sure that some user is always sent to the welcome page.....
            af = mapping.findForward("welcome");
        }
        log.log(Log.INFO, "RecoverFromAction -> ", af);
        sessionMgr.getProgressInquiryInterface().setGUICancelInProgress(false);
        return af;
    }
    
    private void _processCancellationRequest(HttpServletRequest request, ActionMapping mapping, Log log) {

        // Cancellation runs only for mappings whose parameter is "CANCEL_RECOVERY".
        if (!"CANCEL_RECOVERY".equals(mapping.getParameter())) {
            return;
        }
        
        SessionScopeManager sessionMgr = getSessionScopeManager(request);
        
        try {
            log.log(Log.WARN, 
                    L10N.getL10N(sessionMgr).getString("wrs.controller.action.userRequestedCancel.txt"));
            new CancellationManager(sessionMgr).cancelAllOtherTransactionsAndKillQueries();
            // The GUI cancel flag is set only after the cancellation call returns without an
            // exception.
            sessionMgr.getProgressInquiryInterface().setGUICancelInProgress(true);
        } catch (RuntimeException e) {
            // Runtime failures are logged and ignored so that recovery still runs.
            log.log(Log.INFO, "Ignoring exception: ", e);
        }
    }
}
