/*
 * Runs the dialog that picks the data items for a chart or tile in the report builder. The .rest
 * endpoint passes the session form bean and the "/builderGraphData" mapping to the inherited
 * processRest. openDialog must run first. It finds the element, builds a selector model for its
 * kind inside a SingleTreeDataItemSelectorPanel, and stores the panel in a new form bean in the
 * session under the mapping name. applyDialog then reuses that panel and model to process edits
 * and write script commands back. closeDialog reuses them to commit the selection, and it clears
 * the session entry only on success.
 */
package com.ralnoro.apps.citation.controller.mvc.reportbuilder;

import com.ralnoro.apps.citation.controller.mvc.CitationDialogController;
import com.ralnoro.apps.citation.controller.mvc.ReportElementAdapterActionInterface;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.rom2.graph.CitationGraph;
import com.ralnoro.apps.citation.model.rom2.graph.CitationGraphElement;
import com.ralnoro.apps.citation.model.rom2.tile.CitationTile;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.mvc.ActionErrorObjects;
import com.ralnoro.apps.citation.util.mvc.ActionMappingEntity;
import com.ralnoro.apps.citation.util.mvc.ActionMessageObject;
import com.ralnoro.apps.citation.util.mvc.MvcConfig;
import com.ralnoro.apps.citation.view.adapter.dataitemselection.DataItemSelectorModel;
import com.ralnoro.apps.citation.view.adapter.dataitemselection.DataItemSelectorModelBarChart;
import com.ralnoro.apps.citation.view.adapter.dataitemselection.DataItemSelectorModelBarLineChart;
import com.ralnoro.apps.citation.view.adapter.dataitemselection.DataItemSelectorModelBubbleChart;
import com.ralnoro.apps.citation.view.adapter.dataitemselection.DataItemSelectorModelLineChart;
import com.ralnoro.apps.citation.view.adapter.dataitemselection.DataItemSelectorModelPieChart;
import com.ralnoro.apps.citation.view.adapter.dataitemselection.DataItemSelectorModelProgressiveBarChart;
import com.ralnoro.apps.citation.view.adapter.dataitemselection.DataItemSelectorModelScatterPlot;
import com.ralnoro.apps.citation.view.adapter.dataitemselection.DataItemSelectorModelTile;
import com.ralnoro.apps.citation.view.beans.ActionFormObject;
import com.ralnoro.apps.citation.view.beans.reportbuilder.BuilderGraphDataDialogFormBean;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.ReportElementActionManager;
import com.ralnoro.dataselectors.SelectorCommitInterface;
import com.ralnoro.dataselectors.SelectorProcessInterface;
import com.ralnoro.report.render.view.html.adapters.VisualAdapterInterface;
import com.ralnoro.servlet.tbeans.dataselectors.dataitems.html.SingleTreeDataItemSelectorPanel;
import com.ralnoro.servlet.util.BaseUtil;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.util.Map;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.SessionAttribute;
import org.springframework.web.servlet.ModelAndView;

@Controller
public class BuilderGraphDataDialogController extends CitationDialogController implements ReportElementAdapterActionInterface {
    /**
     * Because required is false, Spring passes a null form when the session holds no bean under
     * builderGraphDataDialogForm, as on the first opening.
     */
    @RequestMapping("/builderGraphData.rest")
    public ModelAndView builderGraphData(@SessionAttribute(required = false, name = "builderGraphDataDialogForm") BuilderGraphDataDialogFormBean form,
                                         HttpServletRequest request,HttpServletResponse response) throws IOException, ServletException {
        ActionMappingEntity mapping = MvcConfig.getActionMappingEntity("/builderGraphData");
        return super.processRest(mapping, form, request, response);
    }
    /**
     * Opening from view mode only resolves the mapping's forward with a null argument. It does no
     * model work here.
     */
    @RequestMapping("/openViewModeGraphDataDialog.rest")
    public ModelAndView openViewModeGraphDataDialog(HttpServletRequest request,HttpServletResponse response) throws IOException, ServletException {
		ActionMappingEntity mapping = MvcConfig.getActionMappingEntity("/openViewModeGraphDataDialog");
		return new ModelAndView(mapping.forward(null));
    }
	@Override
	public ModelAndView openDialog(ActionMappingEntity mapping, ActionFormObject form, ActionErrorObjects errors, Log logger, HttpServletRequest request, HttpServletResponse response, int index) throws IOException, ServletException {
        // Drop any form bean left in the session from an earlier opening of this dialog.
        request.getSession().removeAttribute(mapping.getName());
		// The session manager supplies the open report and the session mode, and later the locale
		// for the panel.
		SessionScopeManager smgr= SessionScopeManager.getSessionScopeManager(request);
	    OpenReport openReport = OpenReportManager.getCurrentOpenReport(smgr);
		CitationSection currentSection = null; 
		CitationGraphElement graphElement = null;
		// Wrap with try catch for errors when accessing om objects on model
        try {
    		// A mode value of 1 selects view mode. Any other value takes the builder path, where
    		// the index argument picks the element.
    		int reportSessionMode = OpenReportManager.getReportSessionMode(smgr);
            boolean isViewReportMode = 1 == reportSessionMode;
	        currentSection = openReport.getCurrentCitationSection();
        	if (isViewReportMode) {
            	// In view mode the element comes from the adapter found for this request, mapped
            	// back to the section's model element, and the index argument is not used.
            	VisualAdapterInterface viewElementAdapter = ReportElementActionManager.findReportElementAdapterInCurrentReport(request);
    	        graphElement = (CitationGraphElement)currentSection.lookupReportElement(viewElementAdapter.getViewElement());
        	} else {
            	// In builder mode the index passed in selects the section's visual element.
            	graphElement = (CitationGraphElement)currentSection.getVisualElement(index);
        	}
	        // A missing element goes to the not-found error page instead of going on with a null.
	        if (graphElement == null) {
        		return sendToErrorPage(new ActionMessageObject("error.report.element.not.found.txt"), request.getSession().getServletContext(), mapping, request);
	        }
        } catch (Exception accessExc) {
        	// Any exception from the lookup also ends on the error page. This includes a failed
        	// cast to CitationGraphElement and a null open report.
        	return sendToErrorPage (accessExc, request.getSession().getServletContext(), mapping, request);
        }
        try {
            // if data is null, new data model will have to be created in case of edge case
            // where report was created in wizard without data and now user wants to add data to report.
            if (graphElement.getDataModel() == null 
            		&& graphElement.getSection().getParentDataSelectionForVisualElement() != null) {
            	graphElement.newDataModel(currentSection.getParentDataSelectionForVisualElement());
            }
        } catch (Exception reportAccessExc) {
        	// Errors while creating the data model go to the same error page, so no panel is built
        	// after a failure in this step.
        	return sendToErrorPage(reportAccessExc, request.getSession().getServletContext(), mapping, request);
        }
        // The panel is kept in the session and outlives this request. That is why applyDialog and
        // closeDialog set its request and response again on each call.
        SingleTreeDataItemSelectorPanel diSelectorPanel = new SingleTreeDataItemSelectorPanel();
        diSelectorPanel.setLocale(smgr.getLocale());
        diSelectorPanel.setRequest(request);
        diSelectorPanel.setResponse(response);
        diSelectorPanel.setTemplateKey("wrs_Single_Tree_Query_Selector_Panel");
        // initialize the data model 
        DataItemSelectorModel model = null;
        // The type code is read here but only used for elements that are not tiles.
        int graphType = graphElement.getType();
        // Tiles are checked first with instanceof, so a tile gets the tile model whatever its type
        // code is.
        if ( graphElement instanceof CitationTile) {
            model = new DataItemSelectorModelTile((CitationTile)graphElement, smgr);
        } else {
	        // For a graph the type code picks the selector model. For example, 3 builds
	        // DataItemSelectorModelLineChart and 99 builds DataItemSelectorModelBubbleChart.
	        CitationGraph graph = (CitationGraph)graphElement;
	        switch (graphType) {
	        case 1:
	            model = new DataItemSelectorModelBarChart(graph, smgr);
	            break;
	        case 2:
	            model = new DataItemSelectorModelPieChart(graph, smgr);
	            break;
	        case 3:
	            model = new DataItemSelectorModelLineChart(graph, smgr);
	            break;
	        case 4:
	            model = new DataItemSelectorModelScatterPlot(graph, smgr);
	            break;
	        case 5:
	            model = new DataItemSelectorModelBarLineChart(graph, smgr);
	            break;
	        case 11:
	            model = new DataItemSelectorModelProgressiveBarChart(graph, smgr);
	            break;
	        case 99:
	            model = new DataItemSelectorModelBubbleChart(graph, smgr);
	            break;
	        }
        }
        diSelectorPanel.setSelectorModel(model);
        // The remote script URL points back at this endpoint with dialogCommand=applyDialog. With
        // a context path of /app it becomes /app/builderGraphData.rest?dialogCommand=applyDialog.
        StringBuilder rsURL = new StringBuilder(request.getContextPath());
        rsURL.append("/builderGraphData.rest?");
        rsURL.append("dialogCommand").append("=").append("applyDialog");
        diSelectorPanel.setRemoteScriptURL(rsURL.toString());

	    // A new form bean is made on each opening. Storing it in the session under the mapping
	    // name keeps the panel and its selector model alive for the dialog's later requests.
	    BuilderGraphDataDialogFormBean dataDialogForm = new BuilderGraphDataDialogFormBean();
	    dataDialogForm.setSelectorPanel(diSelectorPanel);
	    request.getSession().setAttribute(mapping.getName(), dataDialogForm);
	    logger.log(Log.INFO, dataDialogForm);
		// The mapping's input forward renders the dialog.
		return new ModelAndView(mapping.getInputForward());
	}

	@Override
	public ModelAndView applyDialog(ActionMappingEntity mapping, ActionFormObject form, ActionErrorObjects errors, Log logger, HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
		// The content type is set before anything is written, because the reply is script commands
		// written to the response writer rather than a rendered view.
		response.setContentType("text/html; charset=UTF-8");
		// applyDialog keeps no state of its own. It works on the panel held by the form bean that
		// openDialog stored.
		BuilderGraphDataDialogFormBean builderGraphDataDialogForm = (BuilderGraphDataDialogFormBean)form;
		SingleTreeDataItemSelectorPanel diSelectorPanel = builderGraphDataDialogForm.getSelectorPanel();
		diSelectorPanel.setRequest(request);
		diSelectorPanel.setResponse(response);
		// For this cast to hold, the selector model chosen in openDialog must implement
		// SelectorProcessInterface.
		SelectorProcessInterface selectorProcess = (SelectorProcessInterface)diSelectorPanel.getSelectorModel();
		// The request, the process properties bean and the panel's parameter prefix go through
		// BaseUtil.applySingleCommandAttributes before process() is called.
		BaseUtil.applySingleCommandAttributes(request, selectorProcess.getPropertiesBean(), diSelectorPanel.getParameterPrefix());
		Map eventInfo = selectorProcess.process();
		// Failure shows up as a non-null EXCEPTION_OCCURRED entry in the returned map, and that
		// value is passed to the error page.
		if (eventInfo.get("EXCEPTION_OCCURRED") != null) {
            return sendToErrorPage(eventInfo.get("EXCEPTION_OCCURRED"), request.getSession().getServletContext(), mapping, request);
        } else {
		    // On success the panel gets the event map and writes its remote script commands
		    // straight to the response.
		    diSelectorPanel.contentsChanged(eventInfo);
		    diSelectorPanel.writeRemoteScriptCommands(response.getWriter());
		}
		// Null is returned because the reply has already been written to the response.
		return null;
	}

	@Override
	public ModelAndView closeDialog(ActionMappingEntity mapping, ActionFormObject form, ActionErrorObjects errors, Log logger, HttpServletRequest request, HttpServletResponse response, int index) throws IOException, ServletException {
		BuilderGraphDataDialogFormBean builderGraphDataDialogForm = (BuilderGraphDataDialogFormBean)form;
		logger.log(Log.INFO, builderGraphDataDialogForm);
		SingleTreeDataItemSelectorPanel diSelectorPanel = builderGraphDataDialogForm.getSelectorPanel();
		diSelectorPanel.setRequest(request);
		diSelectorPanel.setResponse(response);
		// Closing commits through SelectorCommitInterface, so the same selector model must
		// implement both this interface and the process interface.
		SelectorCommitInterface selectorCommit = (SelectorCommitInterface)diSelectorPanel.getSelectorModel();
		Map eventInfo = selectorCommit.commit();
		// On a failed commit the error is reported as a global message and logged with the failure
		// code. The form bean stays in the session with its panel.
		if (eventInfo.get("EXCEPTION_OCCURRED") != null) {
		    errors.add("action.GLOBAL_MESSAGE", new ActionMessageObject("error.graph.data.commit.failure.txt" ));
			request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_FAILURE);
	        logger.log(Log.ERROR, eventInfo.get("EXCEPTION_OCCURRED"));
		} else {
	        // Only a successful commit removes the form bean, which ends the dialog's session
	        // state.
	        request.getSession().removeAttribute(mapping.getName());
			request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_SUCCESS);
		}
	  	return new ModelAndView(mapping.getInputForward());
	}
}
