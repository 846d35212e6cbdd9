/*
 * Prepares and ends the comment manager dialog for a report. The mapped handler resolves the
 * "/commentManager" action mapping and passes it, together with the session's comment manager form
 * bean if there is one, to the inherited processRest. openDialog works out which report is meant
 * and has the session's CommentManager prepare a remote session for it. It then keeps the returned
 * connection string on the form and writes the form back into the HTTP session. closeDialog tells
 * the session's comments helper that the operation has finished, naming the report when a usable
 * URL is given.
 */
package com.ralnoro.apps.citation.controller.mvc;

import com.ralnoro.apps.citation.model.report.open.OpenReportManagerLite;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.model.wip.CommentManager;
import com.ralnoro.apps.citation.model.wip.CommentsHelper;
import com.ralnoro.apps.citation.model.wip.CommentsHelperGUIInterface;
import com.ralnoro.apps.citation.util.CitationException;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.mvc.ActionErrorObjects;
import com.ralnoro.apps.citation.util.mvc.ActionMappingEntity;
import com.ralnoro.apps.citation.util.mvc.MvcConfig;
import com.ralnoro.apps.citation.view.beans.ActionFormObject;
import com.ralnoro.apps.citation.view.beans.CommentManagerDialogFormBean;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import java.io.IOException;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.SessionAttribute;
import org.springframework.web.servlet.ModelAndView;

@Controller
public class CommentManagerDialogController  extends CitationDialogController  {
    public static final String REPOS_URL        = "SBIPURL";

    @RequestMapping("/commentManager.rest")
    public ModelAndView commentManager(
            @SessionAttribute(required = false, name = "commentManagerForm") CommentManagerDialogFormBean form, 
            HttpServletRequest request, HttpServletResponse response
    ) throws IOException, ServletException{
        ActionMappingEntity mapping = MvcConfig.getActionMappingEntity("/commentManager");
        return super.processRest(mapping, form, request, response);
    }
    
    @Override
    public ModelAndView openDialog(
        ActionMappingEntity mapping,
        ActionFormObject form,
        ActionErrorObjects errors,
        Log logger,
        HttpServletRequest request,
        HttpServletResponse response,
        int dialogContext
    ) throws IOException, ServletException {
        String returnToWRSUrl = "";
        String returnToWRSUrlLabel = "";
        // The cast sits outside the try block, so a form of another type fails with
        // ClassCastException instead of reaching the error page. A null form passes the cast and
        // fails later inside the try.
        CommentManagerDialogFormBean commentManagerDialogForm = 
                        (CommentManagerDialogFormBean) form;
        try {
            SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);
            String reportUrl = request.getParameter("reportUrl");
            // An explicit reportUrl parameter takes priority. Without it the current open report
            // is used, and if neither exists the thrown exception is caught below and routed to
            // the error page.
            if (reportUrl == null) {
                // if no reportUrl param then use current report, if any
                if (!OpenReportManagerLite.currentReportIsOpen(smgr)) {
                    throw new Exception("No open report found");
                }
                reportUrl = OpenReportManagerLite.getCurrentReportUrlStr(smgr);
             }
            // Update the form state with the reportUrl
            commentManagerDialogForm.setReportUrl(reportUrl);
            // Build redirect url
            CitationUrl openUrl = new CitationUrl(reportUrl);
            // Building the CitationUrl can throw for a malformed URL, and buildCMRedirect can
            // throw CitationException. Either one is caught below and ends on the error page.
            String commentManagerConnectionString =    buildCMRedirect(smgr, openUrl,  returnToWRSUrl, returnToWRSUrlLabel);
            commentManagerDialogForm.setCommentManagerConnectionString(commentManagerConnectionString);
            // Update the session with the form state
            request.getSession().setAttribute(mapping.getName(), commentManagerDialogForm);
            return new ModelAndView(mapping.getInputForward());
        }
        catch (Exception accessExc) {
            return sendToErrorPage(accessExc, getServletContext(request), mapping, request);
        }
    }
    
    @Override
    public ModelAndView closeDialog(
            ActionMappingEntity mapping, 
            ActionFormObject form, 
            ActionErrorObjects errors, 
            Log logger, 
            HttpServletRequest request, 
            HttpServletResponse response,
            int dialogContext
    ) throws IOException, ServletException {
        SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);
        CommentsHelperGUIInterface commentsHelperInterface = CommentsHelper.getCommentsHelperGUI(smgr);
        CitationUrl reportCitationUrl = null;
        // A missing or malformed reportUrl becomes a null URL passed to
        // commentsOperationCompletes, so a bad URL does not stop the completion notice.
        String reportUrl = request.getParameter("reportUrl");
        if (reportUrl != null) {
            try {
                reportCitationUrl = new CitationUrl(reportUrl);
            } catch (CitationRepositoryException e) {
                // leave reportCitationUrl null
            }
        }
        commentsHelperInterface.commentsOperationCompletes(reportCitationUrl);
        return null;
    }

    /**
     * Returns whatever redirect URL the session's CommentManager produces when it prepares the
     * remote session for the report. The two return-to arguments are passed through unchanged.
     */
    private String buildCMRedirect(SessionScopeManager smgr, CitationUrl reportUrl,  String returnToWRSUrl, String returnToWRSUrlLabel) throws CitationException {
        CommentManager commentManager = CommentManager.getCommentManager(smgr);
        String redirectUrl = commentManager.prepareRemoteSessionForTransfer(reportUrl, returnToWRSUrl, returnToWRSUrlLabel);
        return redirectUrl;
    }
}
