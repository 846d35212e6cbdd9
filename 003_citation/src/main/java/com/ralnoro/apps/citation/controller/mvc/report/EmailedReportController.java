/*
 * Returns the URL held in session attribute emailedReportUrlToOpen as the plain-text response
 * body. The body is empty instead when the user is not logged on or when processing throws a
 * runtime exception. The value is checked for cross-site scripting content before anything is
 * written, and a rejected value is handled like any other runtime failure. The writer is then
 * closed and the checked forward returned.
 */
package com.ralnoro.apps.citation.controller.mvc.report;

import com.ralnoro.apps.citation.controller.mvc.CitationController;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.mvc.ActionErrorObjects;
import com.ralnoro.apps.citation.util.mvc.ActionMappingEntity;
import com.ralnoro.apps.citation.util.mvc.MvcConfig;
import com.ralnoro.apps.citation.view.beans.ActionFormObject;
import com.ralnoro.apps.citation.view.beans.BeanValidator;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import java.io.IOException;
import java.io.Writer;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.servlet.ModelAndView;

/**
 * Writes the URL of the emailed report to open, kept in the session, to the
 * response as plain text.
 */

@Controller
public final class EmailedReportController extends CitationController {

    @RequestMapping("/getEmailedReportUrl.rest")
    public ModelAndView getEmailedReportUrl(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
        ActionMappingEntity mapping = MvcConfig.getActionMappingEntity("/getEmailedReportUrl");
        return super.processRest(mapping, null, request, response);
    }

    @Override
    public ModelAndView doPerform(ActionMappingEntity mapping, ActionFormObject form, ActionErrorObjects errors,
                            HttpServletRequest request, HttpServletResponse response)
            throws IOException, ServletException {

        SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);
        final Log logger = smgr.getLog(this);

        // Get the Out Writer
        Writer out = null;
        try {
            // The charset is set before getWriter is called, so the writer encodes in UTF-8.
            response.setContentType("text/plain;charset=UTF-8");
            out = response.getWriter();
        }
        catch (IOException e) {
            smgr.getLog(this).log(Log.ERROR, "Cannot obtain a writer from response.");
        }
        // End Get the Out Writer


        try {
            HttpSession httpSession = smgr.getHttpSession();
            String emailedReportUrl = (String)httpSession.getAttribute("emailedReportUrlToOpen");

            try {
                BeanValidator.validateGeneralStringContent(emailedReportUrl);
            }
            catch (BeanValidator.BeanValidatorXSSException e) {
                // A rejected value becomes an IllegalArgumentException, which the RuntimeException
                // handler below turns into an empty body.
                throw new IllegalArgumentException("SECURITY VIOLATION: potential cross-site scripting detected");
            }

            // Users who are not logged on get an empty body even when a URL is stored in the
            // session.
            if ( smgr.isLoggedOn() )
            {
                logger.log( Log.INFO, "writing URL" );

                out.write(emailedReportUrl);
            }
            else
            {
                logger.log( Log.INFO, "Not logged on, empty URL written." );
                out.write( "" );
            }

            // Flush so the URL gets written even if the response is committed later on
            out.flush();
        }
        catch (RuntimeException rex) {
            logger.log(Log.ERROR, "Status unclear, exception caught processing.");
            out.write("");
        }
        finally {
            try {
                // Closed in finally, so the body is ended whether the URL or an empty string was
                // written.
                if ( out != null ) out.close();
            }
            catch (IOException ioe) { smgr.getLog(this).log(Log.ERROR, "Unable to close writer"); }
        }


        // The same checked forward is returned for logged-on, logged-off and rejected cases alike.
        return new ModelAndView(mapping.forward("checked"));

    }


}
