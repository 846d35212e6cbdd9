package com.ralnoro.apps.citation.controller.mvc;

import com.ralnoro.apps.citation.controller.mvc.report.OpenReportTransactionAssembler;
import com.ralnoro.apps.citation.model.pfs.LogL10N;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.mvc.ActionErrorObjects;
import com.ralnoro.apps.citation.util.mvc.ActionMappingEntity;
import com.ralnoro.apps.citation.util.mvc.MvcConfig;
import com.ralnoro.apps.citation.util.progress.CancellationManager;
import com.ralnoro.apps.citation.util.servlet.ServletUtils;
import com.ralnoro.apps.citation.view.beans.ActionFormObject;
import com.ralnoro.apps.citation.view.beans.ReportWizardFormBean;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import java.io.IOException;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.servlet.ModelAndView;

/**
 * Recovers from a previous transaction by sending the user to whatever place
 * fits the current situation, such as some of the following:
 * - the welcome page
 * - a new report wizard
 * - Report Builder to edit the current open report
 * - the viewer for a newly opened report
 * On request it first cancels all other transactions.
 */
@Controller
public class TransactionRecoveryController extends CitationController {

    /**
     * Only compared with the TRANSACTION_CATEGORY request parameter; when both match and the last
     * edit mode is 1, recovery is bypassed and the user goes to the welcome page.
     */
    public static final String TRANSACTION_CATEGORY_CANCEL = "TRANSACTION_CATEGORY_CANCEL";
    public static final String TRANSACTION_CATEGORY = "TRANSACTION_CATEGORY";

    /**
     * Both endpoints end in doPerform; other transactions are cancelled first only when the
     * mapping's parameter is "CANCEL_RECOVERY".
     */
    @RequestMapping("/cancelRecovery.rest")
    public ModelAndView cancelRecovery(HttpServletRequest request, HttpServletResponse response)
            throws IOException, ServletException {
        final ActionMappingEntity mapping = MvcConfig.getActionMappingEntity("/cancelRecovery");
        return super.processRest(mapping, null, request, response);
    }

    @RequestMapping("/recoveryTransaction.rest")
    public ModelAndView recoveryTransaction(HttpServletRequest request, HttpServletResponse response)
            throws IOException, ServletException {
        final ActionMappingEntity mapping = MvcConfig.getActionMappingEntity("/recoveryTransaction");
        return super.processRest(mapping, null, request, response);
    }

    /**
     * This action is for recovering from previous transaction
     * @throws ServletException 
     * @throws IOException 
     */
    @Override
	public ModelAndView doPerform(ActionMappingEntity mapping, ActionFormObject form, ActionErrorObjects errors,
                                    HttpServletRequest request, HttpServletResponse response)
    throws IOException, ServletException {
        
        final SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);
        final Log logger = smgr.getLog( this );
        
        ///////////////////////////////////////////////////
        // If the user is hitting a 'cancel' button 
        // that interrupts what they're doing in order 
        // to run the recovery action, ensure that the 
        // action doesn't run any longer.
        //
        _processCancellationRequest( request, mapping, logger );
        
        // The current report is read after cancellation, so recovery sees the state left once
        // other transactions were stopped.
        OpenReport openReport = OpenReportManager.getCurrentOpenReport( smgr );
        
        // A missing or closed report leaves nothing to recover into, so the user goes to the
        // welcome page.
        if ( openReport == null || openReport.isClosed())
        {   return new ModelAndView( mapping.forward( "welcome" ));
        }
        else
        {
            // The report's monitor is held until a destination is chosen, so other requests that
            // lock the same report wait while its mode is read or it is abandoned.
            synchronized( openReport )
            {   return _doReportBasedRecovery( openReport, request, mapping );
            }
        }
    }
    /**
     * The current open report(s) were determined and this 
     * method finds a suitable place to send the user.
     * 
     * @param openReport
     * @param request
     * @param mapping
     * @return the place to send the user to
     */
    private ModelAndView _doReportBasedRecovery(final OpenReport openReport, final HttpServletRequest request, final ActionMappingEntity mapping)
    {        
        final SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager( request );
    	final Log log = smgr.getLog( this );
        
        // Stays null if any step throws; the check after the catch then falls back to the welcome
        // page.
        ModelAndView rval = null;
        try
        {
            // -1 stands for "no report" and matches none of the mode branches below.
            final int openReportMode = openReport != null ? openReport.getReportSessionMode() : -1;
            
        	// The override path wins over every mode. It is cleared after use, so it applies to
        	// one recovery only.
        	if (CommonUtils.isNotEmpty( smgr.getTransactionRecoveryOverridePath() ))
        	{   rval = ServletUtils.makeRestForward( smgr.getTransactionRecoveryOverridePath() );
        	    smgr.setTransactionRecoveryOverridePath( null );
        	} else if (openReportMode == 0 )
            {    
                rval = new ModelAndView(mapping.forward("reportBuilderCurrentReport"));
            }
            else if (openReportMode == 2 )
            {   // If we're trying to recover back to the wizard, the idea is
                // to recover the wizard state.  If we ended up on page 6 of
                // wizard (ie. the last page), then it was probably a cancelled
                // wizard.  In that case, go back to report builder; otherwise start a new wizard.
                
                ReportWizardFormBean wizard = (ReportWizardFormBean) smgr.getHttpSession().getAttribute( "reportWizardForm" );
                    
                if ( wizard.getStep() > 5 )
                {    // disable back to the wizard and just go
                    //  back to report builder
                    rval = new ModelAndView(mapping.forward("reportBuilderCurrentReport"));
                }
                
                else
                {
                // in this scenario, the user has invoked report manager during a wizard transaction.
                // we will start a new wizard for them.
                //
                wizard = new ReportWizardFormBean();
                // Replacing the session bean discards the earlier wizard state before the
                // new-wizard link is followed.
                smgr.getHttpSession().setAttribute( "reportWizardForm", wizard );
                rval = ServletUtils.makeRestForward(OpenReportTransactionAssembler.createLinkToOpenNewReportInWizard());
                }
            }
            else if (smgr.isFromRemoteApplicationAndHasReturnLinks() && smgr.getCapabilities().isViewerProduct() )
            {	rval = new ModelAndView( mapping.forward( "portalReturn" ) );
            }
            else
            {   
                // Modes 0 and 2 were handled above. Here the last edit mode decides: -1 abandons
                // the report, any other value goes to Report Builder.
                final int lastEditMode = openReport != null ? openReport.getLastEditReportSessionMode() : -1;
                
                // note when this is the result of a viewer transaction being cancelled...
                final String transactionCategory = request.getParameter( TRANSACTION_CATEGORY );
                if ( 1 == lastEditMode && TRANSACTION_CATEGORY_CANCEL.equals( transactionCategory ))
                {    log.log( Log.DEBUG, "Bypassing recovery from cancelled viewer transaction...");
                     rval = new ModelAndView( mapping.forward( "welcome" ) );
                }
                
                if ( rval == null )
                {   
                    if ( -1 == lastEditMode)
                    {   
                        // no last edit mode: abandon the open report and see what is current afterwards.
                        final OpenReportManager reportMgr = OpenReportManager.getOpenReportManager( smgr );
                        // Abandoning may make another report current; comparing with the old
                        // instance shows whether one took its place.
                        reportMgr.abandonOpenReport();
                        final OpenReport newOpenReport = reportMgr.getCurrentOpenReport();
                        
                        // Reference comparison: if the same report object is still current,
                        // nothing replaced it, so go to the welcome page.
                        if (   newOpenReport == null || newOpenReport == openReport )
                        {   rval = new ModelAndView( mapping.forward( "welcome" ) );
                        }
                        else
                        {   reportMgr.setReportSessionModeToViewer();
                            rval = new ModelAndView( mapping.forward( "viewReport" ) );
                        }
                    }
                    else
                    {
                        rval = new ModelAndView(mapping.forward("reportBuilderCurrentReport"));
                    }
                }
            }
        }
        catch (final Exception e2)
        {   log.log( Log.WARN, new LogL10N("wrs.generalException.ignoringUnexpectedException.txt"), e2 );
        }
        
        // Guarantees a destination after an exception or a branch that set nothing.
        if ( rval == null )
        {   rval = new ModelAndView( mapping.forward( "welcome" ) );
        }
        log.log(Log.INFO, "RecoverFromAction -> ", rval );
        
        return rval;
    }
    /**
     * If the user has made some sort of interruption, they may be trying to 
     * cancel the previous actions and just navigate somewhere else.
     * 
     * @param request
     * @param mapping
     * @param logger
     */
    private void _processCancellationRequest(final HttpServletRequest request, final ActionMappingEntity mapping, final Log logger) 
    {   
        // Mappings without the "CANCEL_RECOVERY" parameter return at once and cancel nothing.
        final String mappingParm = mapping.getParameter();    
        if ( ! "CANCEL_RECOVERY".equals( mappingParm ))
        {   return;
        }
    	
        final SessionScopeManager smgr = getSessionScopeManager( request );
        try
        {    
            logger.log( Log.WARN, new LogL10N("wrs.controller.action.userRequestedCancel.txt") );
            // The GUI-cancel flag is set before the cancellation runs and cleared after it
            // completes.
            smgr.getProgressInquiryInterface().setGUICancelInProgress( true );
            new CancellationManager( smgr ).cancelAllOtherTransactionsAndKillQueries();
            smgr.getProgressInquiryInterface().setGUICancelInProgress( false );
       }
        catch (RuntimeException e2)
        {   // purposely ignore all exceptions...
            // Failures are logged at INFO and swallowed, so recovery navigation still goes ahead.
            logger.log(Log.INFO, "Ignoring exception: ", e2);
        } 
    }
}
