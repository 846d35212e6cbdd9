package com.ralnoro.apps.citation.controller.action.reportbuilder;

import com.ralnoro.apps.citation.controller.action.CitationDialogAction;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.rom2.graph.CitationGraph;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.reportbuilder.BuilderGraphPropertiesDialogFormBean;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.ReportElementActionManager;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

/**
 * Controller for graph properties dialog.
 */
public class BuilderGraphPropertiesDialogAction extends CitationDialogAction {

	/**
	 * @see CitationDialogAction#openDialog(ActionMapping, ActionForm, ActionErrors, Log, HttpServletRequest, HttpServletResponse, int)
	 */
	@Override
	public ActionForward openDialog(ActionMapping mapping, ActionForm form,
			ActionErrors errors, Log log, HttpServletRequest request,
			HttpServletResponse response, int visualElementIndex) throws IOException,
			ServletException {
		
		// Flush the old dialog content
		HttpSession session = request.getSession();
		// Drops any form bean from an earlier opening, so stale properties from another graph are
		// never shown.
		session.removeAttribute(mapping.getName());
		
		// Create the panel used to edit the dialog data options
		SessionScopeManager manager = SessionScopeManager.getSessionScopeManager(request);
		OpenReport openReport = OpenReportManager.getCurrentOpenReport(manager);
		
		CitationGraph graph = null;
		try {
			int currentSessionMode = OpenReportManager.getReportSessionMode(manager);
			boolean isViewSection = false;
			// Only session mode 1 resolves the graph through the report element adapter. Other
			// modes use visualElementIndex.
			if (OpenReport.REPORT_SESSION_MODE_VIEWER == currentSessionMode) {
				isViewSection = true;
			}
			CitationSection section = openReport.getCurrentCitationSection();
			
			// Find the view element to bind to
			if (isViewSection) {
				graph = (CitationGraph)section.lookupReportElement(
						ReportElementActionManager.findReportElementAdapterInCurrentReport(request).getViewElement());
			} else {
				graph = (CitationGraph)section.getVisualElement(visualElementIndex);
			}
			
			if (null == graph) { 
				ActionMessage err = new ActionMessage("error.report.element.not.found.txt");
				return sendToErrorPage(err, getServlet().getServletContext(), mapping, request);
			}						
			
			// The form is built and stored only after the graph is resolved. Any failure before
			// this point leaves no form bean in the session.
			BuilderGraphPropertiesDialogFormBean dataForm = new BuilderGraphPropertiesDialogFormBean();
			dataForm.initialize(graph, request);
		    log.log(Log.INFO, dataForm);
		    
		    session.setAttribute(mapping.getName(), dataForm);
		    
		    // Return the input forward so the correct options can be loaded
		    return mapping.getInputForward();
		    
		} catch (Exception whatever) {
			// This also covers a failed cast when the element is not a CitationGraph, and any
			// exception thrown by initialize.
			return sendToErrorPage(whatever, getServlet().getServletContext(), mapping, request);
		}
	}
	
	/**
	 * @see CitationDialogAction#closeDialog(ActionMapping, ActionForm, ActionErrors, Log, HttpServletRequest, HttpServletResponse, int)
	 */
	@Override
	public ActionForward closeDialog(ActionMapping mapping, ActionForm form, ActionErrors errors, 
			Log log, HttpServletRequest request, HttpServletResponse response, int visualElementIndex)
			throws IOException, ServletException {
		
		boolean sizeValid = true;
		BuilderGraphPropertiesDialogFormBean dataForm = (BuilderGraphPropertiesDialogFormBean)form;
		log.log(Log.INFO, dataForm);
		
		// Edit the dialog form
		// - Size
		if (!dataForm.isSizeValid()) {
			// The error is added under the "notValidSize" property rather than as a global
			// message.
			errors.add("notValidSize", new ActionMessage("error.graph.props.size.txt"));
			sizeValid = false;
		}
		
		// If OK proceed to application of the data back to the session object model
		if (sizeValid) {
			// Nothing is written back to the graph unless the size is valid. On an invalid size
			// the form stays in the session so the user can correct it.
			dataForm.commit(request);
			request.getSession().removeAttribute(mapping.getName()); // Expire the dialog form bean
			request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_SUCCESS);
		} else {
			request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_FAILURE);
		}
				
		return mapping.getInputForward();
	}
}
