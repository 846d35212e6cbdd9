package com.ralnoro.apps.citation.controller.action;

import com.ralnoro.apps.citation.model.repository.adapter.AdapterFactory;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.user.ReportHistory;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 *
 * <p>Implementation of <strong>Action</strong> that writes the PDF file at the given target URL to the response.
 * 
 */
public final class ViewPDFAction extends CitationAction {

    /**
     * Request parameter holding the repository URL of the PDF to send.
     */
    public static final String TARGET_URL = "TARGET_URL";

    /*
     * (non-Javadoc)
     * 
     * @see com.ralnoro.apps.citation.controller.action.CitationAction#doPerform(org.apache.struts.action.ActionMapping,
     *      org.apache.struts.action.ActionForm, org.apache.struts.action.ActionErrors,
     *      com.ralnoro.apps.citation.util.Log, javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
     */
    public ActionForward doPerform(ActionMapping mapping, ActionForm form, ActionErrors errors, Log log,
            HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {

        InputStream input = null;

        String target = request.getParameter(TARGET_URL);
        SessionScopeManager sessionMgr = SessionScopeManager.getSessionScopeManager(request);
        CitationUrl url = null;

        try {
            url = new CitationUrl(target);
            // A CitationRepositoryException is logged and reported as a servlet error; nothing is
            // copied.
            input = AdapterFactory.getFile(url, sessionMgr).getInputStream();

        } catch (CitationRepositoryException ce) {
            log.log(Log.WARN, ce);
            throw new ServletException(ce);
        }

        // Now the output...
        response.setContentType("application/pdf");
        OutputStream output = null;

        try {

            // The content type is set before the output stream is obtained, since headers must
            // precede the body.
            output = response.getOutputStream();

            // Now just read the data from the input stream and write it to the
            // output stream.
            CommonUtils.copy(input, output);

        } catch (IOException ie) {
            log.log(Log.WARN, ie);

        } finally {

            // No matter what, remember to close/flush the output stream.
            try {
                // Errors while flushing or closing are ignored; the response is finished either
                // way.
                output.flush();
                output.close();
            } catch (IOException ie) {
                // there really is not anything more for us to do here.
            }
            if (input != null) {
                try {
                    input.close();
                } catch (IOException ie) {
                    // there really is not anything more for us to do here.
                }
            }
        }

        // update the report history
        if (url != null) {
            // History is updated whenever the file was opened, whether or not the copy succeeded.
            sessionMgr.getReportHistory().updateHistory(ReportHistory.READ, url);
        }
        // The response body is already written, so no forward is returned.
        return null;
    }
}
