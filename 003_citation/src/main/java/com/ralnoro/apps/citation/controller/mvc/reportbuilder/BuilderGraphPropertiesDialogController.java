/*
 * Runs the properties dialog for a report graph in the report builder. The .rest endpoint passes
 * the session form bean and the "/builderGraphProperties" mapping to the inherited processRest.
 * openDialog finds the graph, through the view adapter in view mode or by index otherwise, fills a
 * new form bean from it, and stores the bean in the session under the mapping name. closeDialog
 * checks the size held by that bean, commits the properties to the model, and clears the session
 * entry only when the size is valid.
 */
package com.ralnoro.apps.citation.controller.mvc.reportbuilder;

import com.ralnoro.apps.citation.controller.mvc.CitationDialogController;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.rom2.graph.CitationGraph;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.mvc.ActionErrorObjects;
import com.ralnoro.apps.citation.util.mvc.ActionMappingEntity;
import com.ralnoro.apps.citation.util.mvc.ActionMessageObject;
import com.ralnoro.apps.citation.util.mvc.MvcConfig;
import com.ralnoro.apps.citation.view.beans.ActionFormObject;
import com.ralnoro.apps.citation.view.beans.reportbuilder.BuilderGraphPropertiesDialogFormBean;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.ReportElementActionManager;
import com.ralnoro.report.render.view.html.adapters.VisualAdapterInterface;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import java.io.IOException;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.SessionAttribute;
import org.springframework.web.servlet.ModelAndView;

@Controller
public class BuilderGraphPropertiesDialogController extends CitationDialogController {
	
    /**
     * Because required is false, the form is null when the session holds no bean under
     * builderGraphPropertiesDialogForm.
     */
    @RequestMapping("/builderGraphProperties.rest")
    public ModelAndView builderGraphProperties(@SessionAttribute(required = false, name = "builderGraphPropertiesDialogForm") BuilderGraphPropertiesDialogFormBean builderGraphPropertiesDialogForm,
                                               HttpServletRequest request,HttpServletResponse response) throws IOException, ServletException {
        ActionMappingEntity mapping = MvcConfig.getActionMappingEntity("/builderGraphProperties");
        return super.processRest(mapping, builderGraphPropertiesDialogForm,request, response);
    }
    @RequestMapping("/openViewModeGraphPropertiesDialog.rest")
    public ModelAndView openViewModeGraphPropertiesDialog(HttpServletRequest request,HttpServletResponse response) throws IOException, ServletException {
		ActionMappingEntity mapping = MvcConfig.getActionMappingEntity("/openViewModeGraphPropertiesDialog");
		return new ModelAndView(mapping.forward(null));
    }
	@Override
	public ModelAndView openDialog(ActionMappingEntity mapping, ActionFormObject form, ActionErrorObjects errors, Log logger, HttpServletRequest request, HttpServletResponse response, int index) throws IOException, ServletException {
        // Drop any form bean left in the session from an earlier opening of this dialog.
        request.getSession().removeAttribute(mapping.getName());
        SessionScopeManager smgr= SessionScopeManager.getSessionScopeManager(request);
	    OpenReport openReport = OpenReportManager.getCurrentOpenReport(smgr);
		CitationGraph citationGraph = null;
		// Wrap with try catch for errors when accessing om objects on model
        try {
    		int reportSessionMode = OpenReportManager.getReportSessionMode(smgr);
            // A mode value of 1 finds the graph through the view adapter, and the index argument
            // is then unused.
            boolean isViewReportMode = 1 == reportSessionMode;
	        CitationSection currentSection = openReport.getCurrentCitationSection();
        	if (isViewReportMode) {
            	VisualAdapterInterface viewElementAdapter = ReportElementActionManager.findReportElementAdapterInCurrentReport(request);
    	        // An element that is not a CitationGraph throws ClassCastException here and lands
    	        // in the catch below.
    	        citationGraph = (CitationGraph)currentSection.lookupReportElement(viewElementAdapter.getViewElement());
        	} else {
	        	citationGraph = (CitationGraph)currentSection.getVisualElement(index);
        	}
	        // A missing graph goes to the not-found error page before any bean is created.
	        if (citationGraph == null) {
        		return sendToErrorPage(new ActionMessageObject("error.report.element.not.found.txt"), request.getSession().getServletContext(), mapping, request);
	        }
	        
            // The bean is initialised and stored inside the try. If initialize fails, the request
            // ends on the error page and the session keeps no bean, since the old one was removed
            // at the start.
            BuilderGraphPropertiesDialogFormBean propertiesForm = new BuilderGraphPropertiesDialogFormBean();
            propertiesForm.initialize(citationGraph,request);
            logger.log(Log.INFO, propertiesForm);
            request.getSession().setAttribute(mapping.getName(), propertiesForm);
    	    return new ModelAndView(mapping.getInputForward() );
    
        } catch (Exception accessExc) {
        	return sendToErrorPage (accessExc, request.getSession().getServletContext(), mapping, request);
        }
	}

	@Override
	public ModelAndView closeDialog(ActionMappingEntity mapping, ActionFormObject form, ActionErrorObjects errors, Log logger, HttpServletRequest request, HttpServletResponse response, int index) throws IOException, ServletException {
		boolean status = true;
		BuilderGraphPropertiesDialogFormBean builderGraphPropertiesDialogForm = (BuilderGraphPropertiesDialogFormBean)form;
		logger.log(Log.INFO, builderGraphPropertiesDialogForm);
		// An invalid size adds the notValidSize error and skips the commit, which leaves the bean
		// in the session with the user's values.
		if (!builderGraphPropertiesDialogForm.isSizeValid()) {
			errors.add("notValidSize", new ActionMessageObject ("error.graph.props.size.txt" ));
			status = false;
		}
		// commit the properties back to the model
		if (status) {
            // The bean is removed and the success code is set only after commit returns normally.
            builderGraphPropertiesDialogForm.commit(request);
            request.getSession().removeAttribute(mapping.getName());
			request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_SUCCESS);
		} else {
			request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_FAILURE);
		}
	  	// Both outcomes return the input forward, and the result code attribute tells them apart.
	  	return new ModelAndView(mapping.getInputForward());
	}
}
