package com.ralnoro.apps.citation.controller.action;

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
 * This Struts Action processes ajax progress query mappings.
 * They look identical to any other cancelable mapping but are 
 * mapped to a separate Struts action to eliminate accidental
 * canceling of progress queries. 
 */
public final class ProgressQueryAction extends CitationAction {


    /**
     * {@inheritDoc}
     */
    public ActionForward doPerform(ActionMapping mapping,
                                      ActionForm form,
                                      ActionErrors errors,
                                      Log log,
                                      HttpServletRequest request, 
                                      HttpServletResponse response)
                                  throws IOException, ServletException {

        log.log(Log.DEBUG, "enters doPerform");

        // The flag only adds a log line; the forward is the same either way.
        if (SUPPRESS_PROGRESS) {
            log.log(Log.INFO, "aborting; code not [yet] production ready");
        }
        
        // Shares this forward name with ProgressCancelAction, so both return through the same
        // results handling.
        return mapping.findForward("handleProgressQueryResults");
    }

}
