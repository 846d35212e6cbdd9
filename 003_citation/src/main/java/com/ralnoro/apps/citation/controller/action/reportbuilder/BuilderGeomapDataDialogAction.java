package com.ralnoro.apps.citation.controller.action.reportbuilder;

import com.ralnoro.apps.citation.controller.action.CitationDialogAction;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.rom2.geomap.CitationGeomap;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.adapter.dataitemselection.DataItemSelectorModelGeomap;
import com.ralnoro.apps.citation.view.beans.reportbuilder.BuilderGeomapDataDialogFormBean;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.ReportElementActionManager;
import com.ralnoro.dataselectors.SelectorCommitInterface;
import com.ralnoro.dataselectors.SelectorProcessInterface;
import com.ralnoro.report.render.view.html.adapters.AbstractDynamicTransformationBeanAdapter;
import com.ralnoro.servlet.tbeans.dataselectors.dataitems.html.SingleTreeDataItemSelectorPanel;
import com.ralnoro.servlet.util.BaseUtil;

import java.io.IOException;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

/**
 * Controller for all builder report geomap data dialog interactions.
 */
public class BuilderGeomapDataDialogAction extends CitationDialogAction {
	
	/**
	 * Request attribute key, prefixed with this class name so it cannot clash with other request
	 * attributes. Outside template mode, openDialog needs the adapter stored under this key.
	 */
	public final static String VIEW_ELEMENT_ADAPTER_REQUEST_KEY = BuilderGeomapDataDialogAction.class.getName() + ".VIEW_ELEMENT_ADAPTER_REQUEST_KEY";

	/**
	 * @see CitationDialogAction#openDialog(ActionMapping, ActionForm, ActionErrors, Log, HttpServletRequest, HttpServletResponse, int)
	 */
	@Override
	public ActionForward openDialog(ActionMapping mapping, ActionForm form,
			ActionErrors errors, Log log, HttpServletRequest request,
			HttpServletResponse response, int visualElementIndex) throws IOException,
			ServletException {
				
		SessionScopeManager manager = SessionScopeManager.getSessionScopeManager(request);
		int currentSessionMode = OpenReportManager.getReportSessionMode(manager);
		OpenReport openReport = OpenReportManager.getCurrentOpenReport(manager);
		boolean isTemplateSection = false;
		// Only session mode 0 takes the element by index. Every other mode resolves it through the
		// adapter in the request.
		if (OpenReport.REPORT_SESSION_MODE_BUILDER == currentSessionMode) {
			isTemplateSection = true;
		}
		
		BuilderGeomapDataDialogFormBean dataForm = (BuilderGeomapDataDialogFormBean)form;		
		
		// Find the view element to bind to
		CitationGeomap geomap = null;
		try {
			CitationSection section = openReport.getCurrentCitationSection();
			if (isTemplateSection) {
				// In template mode the visualElementIndex argument is used as the visual element
				// index.
				geomap = (CitationGeomap)section.getVisualElement(visualElementIndex);
			} else {
				// Lookup by the view element of the adapter stored in the request (else the one the
				// request names, DRAW_ELEMENT_ID_PARM)
				AbstractDynamicTransformationBeanAdapter adapterTile = 
					(AbstractDynamicTransformationBeanAdapter)request.getAttribute(BuilderGeomapDataDialogAction.VIEW_ELEMENT_ADAPTER_REQUEST_KEY);
				if (adapterTile == null) {
					adapterTile = (AbstractDynamicTransformationBeanAdapter) ReportElementActionManager.findReportElementAdapterInCurrentReport(request);
				}
				// Without either adapter this call throws inside the try and the request goes to the
				// error page.
				geomap = (CitationGeomap)section.lookupReportElement(adapterTile.getViewElement());
			}
			if (null == geomap) {
				ActionMessage err = new ActionMessage("error.report.element.not.found.txt");
				return sendToErrorPage(err, getServlet().getServletContext(), mapping, request);
			}
			
			// Set parent data set if model not yet created
			if (null == geomap.getDataModel() && null != geomap.getSection().getParentDataSelectionForVisualElement()) {
				geomap.newDataModel(section.getParentDataSelectionForVisualElement());
			}
			
		} catch (Exception e) {
			// This also catches a failed cast when the element found is not a CitationGeomap.
			return sendToErrorPage(e, getServlet().getServletContext(), mapping, request);
		}		
		
		// Make the data query selector model fully wired to the geomap interaction model instance and create its panel
		SingleTreeDataItemSelectorPanel selectorPanel = new SingleTreeDataItemSelectorPanel();
		
		// Set everything about the panel that does not change between first showing it and 
		// firing a refresh event for it - invariant attributes of the panel
		selectorPanel.setTemplateKey("wrs_Single_Tree_Query_Selector_Panel");
		selectorPanel.setLocale(manager.getLocale());
		selectorPanel.setRequest(request);
		selectorPanel.setResponse(response);			
		// The panel is kept on the form bean. applyDialog and closeDialog read it back from there
		// on later requests.
		dataForm.setSelectorPanel(selectorPanel);
				
		// Set the model into the selector panel
		DataItemSelectorModelGeomap model = new DataItemSelectorModelGeomap(geomap, manager);		 
		selectorPanel.setSelectorModel(model);		
				
		// Set the actions and context of the panel, which makes functional the command/event URLs
		StringBuffer buffer = new StringBuffer(request.getContextPath());
		buffer.append("/builderGeomapData.do?");
		buffer.append("dialogCommand").append("=").append("applyDialog");
		// Panel events post back to this action's applyDialog. With context path "/app" the URL is
		// "/app/builderGeomapData.do?dialogCommand=applyDialog".
		selectorPanel.setRemoteScriptURL(buffer.toString());
		
		log.log(Log.INFO, dataForm);
		
		// Return the input forward so the correct options are loaded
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
		// and render their effect into the panel (and associated geomap interaction model)
		response.setContentType("text/html" + "; charset=" + "UTF-8");
		
		BuilderGeomapDataDialogFormBean dataForm = (BuilderGeomapDataDialogFormBean)form;
		SingleTreeDataItemSelectorPanel selectorPanel = dataForm.getSelectorPanel();
		// The panel was built on an earlier request, so it is given the current request and
		// response before it reads or writes anything.
		selectorPanel.setRequest(request);
		selectorPanel.setResponse(response);
		
		// Process request and render new state into the selector panel
		SelectorProcessInterface sm = (SelectorProcessInterface)selectorPanel.getSelectorModel();
		// The request's command attributes are copied into the properties bean before process, so
		// process sees the user's latest change.
		BaseUtil.applySingleCommandAttributes(request, sm.getPropertiesBean(), selectorPanel.getParameterPrefix());
		Map status = sm.process();
		// process reports failure through the EXCEPTION_OCCURRED entry of the status map, not by
		// throwing.
		if (null != status.get("EXCEPTION_OCCURRED")) {
			return sendToErrorPage(status.get("EXCEPTION_OCCURRED"), getServlet().getServletContext(), mapping, request);
		}
		selectorPanel.contentsChanged(status); // Pick up any changes indicated in metadata for contents 		
		selectorPanel.writeRemoteScriptCommands(response.getWriter());
		
		// The remote script commands have already been written to the response, so no forward is
		// returned.
		return null;
	}

	/**
	 * @see CitationDialogAction#closeDialog(ActionMapping, ActionForm, ActionErrors, Log, HttpServletRequest, HttpServletResponse, int)
	 */
	@Override
	public ActionForward closeDialog(ActionMapping mapping, ActionForm form,
			ActionErrors errors, Log log, HttpServletRequest request,
			HttpServletResponse response, int visualElementIndex) throws IOException,
			ServletException {
		
		BuilderGeomapDataDialogFormBean dataForm = (BuilderGeomapDataDialogFormBean)form;
		log.log(Log.INFO, dataForm);
		
		// Commit the data information into the geomap interaction model
		SingleTreeDataItemSelectorPanel selectorPanel = dataForm.getSelectorPanel();
		selectorPanel.setRequest(request);
		selectorPanel.setResponse(response);
		
		SelectorCommitInterface sm = (SelectorCommitInterface)selectorPanel.getSelectorModel();
		// Like process, commit reports failure through the status map.
		Map status = sm.commit();
		if (null != status.get("EXCEPTION_OCCURRED")) {			
			errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("error.geomap.data.commit.failure.txt"));				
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
