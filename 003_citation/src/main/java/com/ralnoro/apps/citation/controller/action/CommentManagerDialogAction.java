/*
 * Opens and closes the comment manager dialog. Opening resolves a report URL, stores it in the
 * form bean, and asks the session's comment manager to prepare a remote session for that report.
 * The resulting connection string also goes into the form, and the form is then kept in the
 * session. Closing parses the report URL again, if one is given, and tells the session's comments
 * helper that the comment operation is finished.
 */
package com.ralnoro.apps.citation.controller.action;

import com.ralnoro.apps.citation.model.report.open.OpenReportManagerLite;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.model.wip.CommentManager;
import com.ralnoro.apps.citation.model.wip.CommentsHelper;
import com.ralnoro.apps.citation.model.wip.CommentsHelperGUIInterface;
import com.ralnoro.apps.citation.util.CitationException;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.CommentManagerDialogFormBean;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * This action handles opening and closing of the comment manager dialog.
 */
public class CommentManagerDialogAction extends CitationDialogAction {
	public static final String REPOS_URL = "SBIPURL";

	@Override
	public ActionForward openDialog(ActionMapping mapping, ActionForm form,
			ActionErrors errors, Log logger, HttpServletRequest request,
			HttpServletResponse response, int dialogType) throws IOException,
			ServletException {
		String odaPassword = "";
		String odaSchema = "";
		CommentManagerDialogFormBean cmForm = (CommentManagerDialogFormBean) form;
		try {
			SessionScopeManager sessionScopeManager = SessionScopeManager
					.getSessionScopeManager(request);
			String destinationUrl = request.getParameter("reportUrl");
			// Without a reportUrl parameter, the session's current open report is used instead. If
			// no report is open, the thrown exception goes to the catch block and the user is sent
			// to the error page.
			if (destinationUrl == null) {
				if (!OpenReportManagerLite
						.currentReportIsOpen(sessionScopeManager)) {
					throw new Exception("No open report found");
				}
				destinationUrl = OpenReportManagerLite
						.getCurrentReportUrlStr(sessionScopeManager);
			}
			cmForm.setReportUrl(destinationUrl);
			CitationUrl ciru = new CitationUrl(destinationUrl);
			// The ODA schema and password are passed to the comment manager unchanged.
			String url = buildCMRedirect(sessionScopeManager, ciru, odaSchema, odaPassword);
			cmForm.setCommentManagerConnectionString(url);

			// Stores the filled form in the session under the mapping's form name, so it holds
			// both the report URL and the connection string.
			request.getSession().setAttribute(mapping.getName(), cmForm);
		} catch (Exception e) {
			return sendToErrorPage(e, getServlet().getServletContext(),
					mapping, request);
		}

		return mapping.getInputForward();
	}

	@Override
	public ActionForward closeDialog(ActionMapping mapping, ActionForm form,
			ActionErrors errors, Log logger, HttpServletRequest request,
			HttpServletResponse response, int dialogType) throws IOException,
			ServletException {

		CommentsHelperGUIInterface ch = CommentsHelper
				.getCommentsHelperGUI(SessionScopeManager
						.getSessionScopeManager(request));
		CitationUrl ciru = null;
		String reportName = request.getParameter("reportUrl");
		if (reportName != null) {
			// If the URL can't be parsed, ciru stays null, and the helper is still told that the
			// operation is complete, with null.
			try {
				ciru = new CitationUrl(reportName);
			} catch (CitationRepositoryException e) {
				// do nothing.
			}
		}
		ch.commentsOperationCompletes(ciru);
		// A null forward means Struts does no further forwarding after this action.
		return null;
	}
	
	/**
	 * Any CitationException from the comment manager propagates to openDialog's catch block, which
	 * sends the user to the error page.
	 */
	private String buildCMRedirect( SessionScopeManager sessionScopeManager,
			CitationUrl destinationUrl, String oda_schema, String oda_password) throws CitationException {
		return CommentManager.getCommentManager(sessionScopeManager)
			.prepareRemoteSessionForTransfer(destinationUrl, oda_schema, oda_password);
	}
}
