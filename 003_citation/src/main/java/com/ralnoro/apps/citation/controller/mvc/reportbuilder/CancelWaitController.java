/*
 * Handles a user request to cancel running work. The REST handler looks up the "/cancelWait"
 * mapping and passes the optional progress form to the inherited processRest. doPerform reads the
 * target progress ID from the request and rejects it if the validator flags script content. It
 * then logs the cancel request with that ID, has a CancellationManager built from the session
 * scope manager cancel other transactions and kill queries, and forwards to "recoveryTransaction".
 */
package com.ralnoro.apps.citation.controller.mvc.reportbuilder;

import com.ralnoro.apps.citation.controller.mvc.CitationController;
import com.ralnoro.apps.citation.model.pfs.LogL10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.mvc.ActionErrorObjects;
import com.ralnoro.apps.citation.util.mvc.ActionMappingEntity;
import com.ralnoro.apps.citation.util.mvc.MvcConfig;
import com.ralnoro.apps.citation.util.progress.CancellationManager;
import com.ralnoro.apps.citation.view.beans.ActionFormObject;
import com.ralnoro.apps.citation.view.beans.BeanValidator;
import com.ralnoro.apps.citation.view.beans.ProgressQueryFormBean;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import java.io.IOException;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.SessionAttribute;
import org.springframework.web.servlet.ModelAndView;

/**
 * This action implements a general way to cancel whatever is currently running by
 * the user.
 */
public class CancelWaitController extends CitationController
{
	
    public static final String CANCEL_PROGRESS_KEY = "cancelProgress";
           
    public static final String CANCEL_PROGRESS_YES = "true";

    @RequestMapping(value = { "/cancelWait.rest"})
    public ModelAndView cancelWait(
            @SessionAttribute(required = false, name = "progressCancelForm")
            ProgressQueryFormBean form, 
            HttpServletRequest request, HttpServletResponse response)
            throws IOException, ServletException {
        var mapping = MvcConfig.getActionMappingEntity("/cancelWait");
        return super.processRest(mapping, form, request, response);
    }

    /**
     * Implements action.
     */
    @Override
    public ModelAndView doPerform(
        ActionMappingEntity mapping,
        ActionFormObject form,
        ActionErrorObjects errors,
        HttpServletRequest request,
        HttpServletResponse response)
            throws IOException, ServletException 
    {
    	var smgr = getSessionScopeManager(request);
        var logger = smgr.getLog(this);
        logger.log(Log.DEBUG, "enters doPerform");

        // This ID is only validated and logged; the cancellation call below does not receive it.
        var targetID =
            request.getParameter("sas_wrs_targetUniqueProgressID");
        
        // validate the ID before it is logged
        try
        {
            BeanValidator.validateGeneralStringContent(targetID);
        }
        catch (BeanValidator.BeanValidatorXSSException bvxssExc)
        {
            // A flagged ID fails the whole request with an IOException rather than a forward, and
            // the message does not repeat the rejected value.
            throw new IOException("SECURITY VIOLATION: " +
                "potential cross-site scripting detected");
        }
        
        // cancel the running transactions and kill queries; a failure here
        // is only logged and not propagated upward
        try
        {
            // The manager receives only the session scope manager, so what gets cancelled comes
            // from session state and not from targetID.
            final var cancelMgr = new CancellationManager(smgr);
            final LogL10N  l10nMessage = new LogL10N("wrs.controller.action.userRequestedCancel.txt");
            logger.log(Log.WARN,targetID,l10nMessage);
            cancelMgr.cancelAllOtherTransactionsAndKillQueries();
        }
        catch (RuntimeException caughtExc)
        {
            logger.log(Log.INFO, "Ignoring exception: ", caughtExc);
        }
              
        // The forward is the same whether or not cancellation threw.
        return new ModelAndView(mapping.forward("recoveryTransaction"));
    }
}
