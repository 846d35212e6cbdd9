package com.ralnoro.apps.citation.controller.action.reportbuilder;

import com.ralnoro.apps.citation.controller.action.CitationDialogAction;
import com.ralnoro.apps.citation.controller.mvc.ReportElementAdapterActionInterface;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.rom2.graph.CitationGraph;
import com.ralnoro.apps.citation.model.rom2.graph.CitationGraphElement;
import com.ralnoro.apps.citation.model.rom2.tile.CitationTile;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.adapter.dataitemselection.DataItemSelectorModelBarChart;
import com.ralnoro.apps.citation.view.adapter.dataitemselection.DataItemSelectorModelBarLineChart;
import com.ralnoro.apps.citation.view.adapter.dataitemselection.DataItemSelectorModelBubbleChart;
import com.ralnoro.apps.citation.view.adapter.dataitemselection.DataItemSelectorModelGraphElement;
import com.ralnoro.apps.citation.view.adapter.dataitemselection.DataItemSelectorModelLineChart;
import com.ralnoro.apps.citation.view.adapter.dataitemselection.DataItemSelectorModelPieChart;
import com.ralnoro.apps.citation.view.adapter.dataitemselection.DataItemSelectorModelProgressiveBarChart;
import com.ralnoro.apps.citation.view.adapter.dataitemselection.DataItemSelectorModelScatterPlot;
import com.ralnoro.apps.citation.view.adapter.dataitemselection.DataItemSelectorModelTile;
import com.ralnoro.apps.citation.view.beans.reportbuilder.BuilderGraphDataDialogFormBean;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.ReportElementActionManager;
import com.ralnoro.dataselectors.SelectorCommitInterface;
import com.ralnoro.dataselectors.SelectorProcessInterface;
import com.ralnoro.servlet.tbeans.dataselectors.dataitems.html.SingleTreeDataItemSelectorPanel;
import com.ralnoro.servlet.util.BaseUtil;

import java.io.IOException;
import java.util.Map;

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
 * Controller for all builder report graph data dialog interactions.
 */
public class BuilderGraphDataDialogAction extends CitationDialogAction implements ReportElementAdapterActionInterface {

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
		// Drops any form bean left from an earlier opening, so a panel bound to another element is
		// never reused. A fresh bean is stored at the end of this method.
		session.removeAttribute(mapping.getName());
		
		// Create the panel used to edit the dialog data options
		SessionScopeManager manager = SessionScopeManager.getSessionScopeManager(request);
		OpenReport openReport = OpenReportManager.getCurrentOpenReport(manager);
				
		CitationGraphElement graphElement = null;
		CitationSection section = null;
		try {
			int currentSessionMode = OpenReportManager.getReportSessionMode(manager);
			boolean isViewSection = false;
			// Only session mode 1 resolves the element through the report element adapter. Every
			// other mode takes it by visualElementIndex.
			if (OpenReport.REPORT_SESSION_MODE_VIEWER == currentSessionMode) {
				isViewSection = true;
			}
			section = openReport.getCurrentCitationSection();
			
			// Find the view element to bind to
			if (isViewSection) {
				graphElement = (CitationGraphElement)section.lookupReportElement(
						ReportElementActionManager.findReportElementAdapterInCurrentReport(request).getViewElement());
			} else {
				graphElement = (CitationGraphElement)section.getVisualElement(visualElementIndex);
			}
			
			if (null == graphElement) { 
				ActionMessage err = new ActionMessage("error.report.element.not.found.txt");
				return sendToErrorPage(err, getServlet().getServletContext(), mapping, request);
			}
		} catch (Exception e) {
			// Any failure while resolving ends here, including a failed cast when the element is
			// not a CitationGraphElement.
			return sendToErrorPage(e, getServlet().getServletContext(), mapping, request);
		}
		
		
		// Set parent data set if model not yet created
		try {
			// A data model is created only when none exists, so reopening the dialog keeps the
			// earlier selections. It is also created only when a parent data selection is
			// available.
			if (null == graphElement.getDataModel() && null != graphElement.getSection().getParentDataSelectionForVisualElement()) {
				graphElement.newDataModel(section.getParentDataSelectionForVisualElement());
			}		
		} catch (Exception e) {
			return sendToErrorPage(e, getServlet().getServletContext(), mapping, request);
		}				
		// Create the panel and set its locale, request, response and template
		SingleTreeDataItemSelectorPanel selectorPanel = new SingleTreeDataItemSelectorPanel();
		selectorPanel.setLocale(manager.getLocale());
		selectorPanel.setRequest(request);
		selectorPanel.setResponse(response);
		selectorPanel.setTemplateKey("wrs_Single_Tree_Query_Selector_Panel");
		DataItemSelectorModelGraphElement model = null;
		
		// Create the right data model based on the graph element type
		int graphType = graphElement.getType();
		// Tiles are checked first because they get their own model and are not cast to
		// CitationGraph. Their type value is not used.
		if (graphElement instanceof CitationTile) {
			model =	new DataItemSelectorModelTile((CitationTile)graphElement, manager);
		} else {
			CitationGraph graph = (CitationGraph)graphElement;		
			// Each listed type value gets its matching selector model. A type with no case leaves
			// model null, and that null is what the panel receives.
			switch (graphType) {		
			case 4:
				model =	new DataItemSelectorModelScatterPlot(graph, manager);
				break;
				
			case 3:			
				model =	new DataItemSelectorModelLineChart(graph, manager);
				break;		
				
			case 11:
				model = new DataItemSelectorModelProgressiveBarChart(graph, manager);
				break;	
				
			case 2:
				model =	new DataItemSelectorModelPieChart(graph, manager);
				break;
			
			case 5:
				model =	new DataItemSelectorModelBarLineChart(graph, manager);
				break;
				
			case 1:
				model =	new DataItemSelectorModelBarChart(graph, manager);				
				break;
			
			case 99:
				model =	new DataItemSelectorModelBubbleChart(graph, manager);
				break;				
			}
		}
		
		// Associate selector panel with the data selector model
		selectorPanel.setSelectorModel(model); 
		
		// Set the render-time dialog wizard command parameters
		StringBuilder buffer = new StringBuilder(request.getContextPath());
		// Panel events post back to this action's applyDialog. With context path "/app" the URL is
		// "/app/builderGraphData.do?dialogCommand=applyDialog".
		buffer.append("/builderGraphData.do?");
		buffer.append("dialogCommand").append("=").append("applyDialog");
		selectorPanel.setRemoteScriptURL(buffer.toString());		
		
		// A new bean is built rather than reusing the incoming form. It is stored under the
		// mapping's form name so later applyDialog and closeDialog calls receive this instance.
		BuilderGraphDataDialogFormBean dataForm = new BuilderGraphDataDialogFormBean();
		dataForm.setSelectorPanel(selectorPanel);
		
		session.setAttribute(mapping.getName(), dataForm);					
	    log.log(Log.INFO, dataForm);
	    
	    // Return the input forward so the correct options can be loaded
	    return mapping.getInputForward();
	}

	/**
	 * @see CitationDialogAction#applyDialog(ActionMapping, ActionForm, ActionErrors, Log, HttpServletRequest, HttpServletResponse)
	 */
	@Override
	public ActionForward applyDialog(ActionMapping mapping, ActionForm form,
			ActionErrors errors, Log log, HttpServletRequest request,
			HttpServletResponse response) throws IOException, ServletException {
				
		// In this case we simply use the data panel's process call to evaluate the state of the changes made by the user
		// and render their effect into the panel (and associated interaction model)
		response.setContentType("text/html" + "; charset=" + "UTF-8");

		BuilderGraphDataDialogFormBean dataForm = (BuilderGraphDataDialogFormBean)form;
		SingleTreeDataItemSelectorPanel selectorPanel = dataForm.getSelectorPanel();		
		// The stored panel still holds the request and response of an earlier call, so the current
		// ones are set before processing.
		selectorPanel.setRequest(request);
		selectorPanel.setResponse(response);

		// Process request and render new state into the selector panel
		SelectorProcessInterface sm = (SelectorProcessInterface)selectorPanel.getSelectorModel();
		// The request's command attributes are copied into the properties bean so process acts on
		// the user's latest change.
		BaseUtil.applySingleCommandAttributes( request, sm.getPropertiesBean(), selectorPanel.getParameterPrefix());
		Map status = sm.process();
		// process reports failure through the EXCEPTION_OCCURRED entry of the status map, not by
		// throwing.
		if (null != status.get("EXCEPTION_OCCURRED")) {
 			return sendToErrorPage(status.get("EXCEPTION_OCCURRED"), getServlet().getServletContext(), mapping, request);
		}
		selectorPanel.contentsChanged(status); // Pick up any changes indicated in metadata for contents
		selectorPanel.writeRemoteScriptCommands(response.getWriter());
				
		return null; // Response already written
	}

	/**
	 * @see CitationDialogAction#closeDialog(ActionMapping, ActionForm, ActionErrors, Log, HttpServletRequest, HttpServletResponse, int)
	 */
	@Override
	public ActionForward closeDialog(ActionMapping mapping, ActionForm form,
			ActionErrors errors, Log log, HttpServletRequest request,
			HttpServletResponse response, int visualElementIndex) throws IOException,
			ServletException {
						
		BuilderGraphDataDialogFormBean dataForm = (BuilderGraphDataDialogFormBean)form;
		log.log(Log.INFO, dataForm);
		
		// Commit the data information into the graph element interaction model
		SingleTreeDataItemSelectorPanel selectorPanel = dataForm.getSelectorPanel();
		selectorPanel.setRequest(request);
		selectorPanel.setResponse(response);
		
		SelectorCommitInterface sm = (SelectorCommitInterface)selectorPanel.getSelectorModel();
		// On a failed commit the form bean stays in the session, so the dialog can be retried with
		// the same selections. On success it is removed.
		Map status = sm.commit();
		if (null != status.get("EXCEPTION_OCCURRED")) {			
			errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("error.graph.data.commit.failure.txt"));				
			request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_FAILURE);
			log.log(Log.ERROR, status.get("EXCEPTION_OCCURRED"));
		} else {
			// Expire the dialog form bean
			request.getSession().removeAttribute(mapping.getName());
			request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_SUCCESS);
		}
		
		return mapping.getInputForward();
	}
}
