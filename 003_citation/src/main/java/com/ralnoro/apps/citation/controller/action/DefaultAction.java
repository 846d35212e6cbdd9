package com.ralnoro.apps.citation.controller.action;

import com.ralnoro.apps.citation.model.user.WorkRequest;
import com.ralnoro.apps.citation.util.Log;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Action that forwards to the application default page.
 */
public final class DefaultAction extends CitationAction  {
    
	
    
    /** 
     * Forwards to the application default action based on the 
     * request parms.
     */
    @Override
    public ActionForward doPerform(ActionMapping mapping,
                                      ActionForm form,
                                      ActionErrors errorMessages,
                                      Log logger,
                                      HttpServletRequest request,
                                      HttpServletResponse response) throws IOException, ServletException {
        // The forward depends only on whether the request holds a remote session id; findForward
        // returns null if the chosen name is not configured for this mapping.
        ActionForward af = null;
        
        // A remote session id in the request leads to the foreign logon...
        if (WorkRequest.requestContainsRemoteSessionId(request)) {
            af = mapping.findForward("foreignLogon");
        } else {
            af = mapping.findForward("welcome");            
        }
        
        return af;
    }

    
}
