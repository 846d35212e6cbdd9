package com.ralnoro.apps.citation.controller.mvc.reportbuilder;

import com.ralnoro.apps.citation.controller.mvc.CitationDialogController;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.rom2.geomap.CitationGeomap;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.mvc.ActionErrorObjects;
import com.ralnoro.apps.citation.util.mvc.ActionMappingEntity;
import com.ralnoro.apps.citation.util.mvc.ActionMessageObject;
import com.ralnoro.apps.citation.util.mvc.MvcConfig;
import com.ralnoro.apps.citation.view.beans.ActionFormObject;
import com.ralnoro.apps.citation.view.beans.reportbuilder.BuilderMapPropertiesDialogFormBean;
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

/**
 *   This controller configures and handles the map properties dialog.
 */
@Controller
public class BuilderMapPropertiesDialogController 
    extends CitationDialogController {

    /**
    * Called for a "rest" request.
    *
    * @param form The action form.
    * @param request The HTTP servlet request that generated
    *        this action.
    * @param response the HTTP servlet response that is returned
    *         from this action.
    */
    @RequestMapping("/builderMapProperties.rest")
    public ModelAndView builderMapProperties(
            @SessionAttribute(required=false, name="builderMapPropertiesDialogForm")
                    BuilderMapPropertiesDialogFormBean builderMapPropertiesDialogForm,
            HttpServletRequest request, 
            HttpServletResponse response)
                throws IOException, ServletException {
        // The form is taken from the session and may be null. It is handed to processRest as is,
        // with the mapping found by the path without ".rest".
        ActionMappingEntity mapping =
                MvcConfig.getActionMappingEntity("/builderMapProperties");
        
        return super.processRest(mapping, builderMapPropertiesDialogForm, request, response);
    }

        
    /**
    * Called for a "rest" request.
    *
    * @param request The HTTP servlet request that generated
    *        this action.
    * @param response the HTTP servlet response that is returned
    *         from this action.
    */
    @RequestMapping("/openViewModeMapPropertiesDialog.rest")
    public ModelAndView openViewModeMapPropertiesDialog(HttpServletRequest request,
            HttpServletResponse response) throws IOException, ServletException {
        ActionMappingEntity mapping =
                MvcConfig.getActionMappingEntity("/openViewModeMapPropertiesDialog");
        
        // No form bean is created or read here. The forward comes straight from the mapping, with
        // a null argument.
        return new ModelAndView(mapping.forward(null));
    }

        
    /**
     * Called from the parent class to open our dialog.  Builds a new
     * properties form bean from the selected map and stores it in the session.
     *
     * @param mapping  this action's mapping configuration entity.
     * @param form  this action's associated form bean.
     * @param errors  the action's dialog of errors.
     * @param logger  this action's logger object.
     * @param request  the HTTP servlet request object that generated this
     *                 action.
     * @param response  the HTTP servlet response that is expected back
     *                 from this action.
     * @param index index of the visual element in the current section
     *
     * @return The forward entity containing the forward prepared for
     *         a result of this action forward.
     */
    @Override
    public ModelAndView openDialog
        (ActionMappingEntity mapping,ActionFormObject form,
         ActionErrorObjects errors,Log logger,
         HttpServletRequest request, HttpServletResponse response,
         int index)
           throws IOException, ServletException {
        
        // Any form left from an earlier open is removed first. An open that fails afterwards
        // therefore leaves no stale form in the session.
        request.getSession().removeAttribute(mapping.getName());

        // Boilerplate
        final SessionScopeManager smgr =
            SessionScopeManager.getSessionScopeManager(request);
        final OpenReport openReport =
            OpenReportManager.getCurrentOpenReport(smgr);
        final CitationSection currentSection;
        CitationGeomap geomapBean = null;

        try {
	    int reportSessionMode =
		OpenReportManager.getReportSessionMode(smgr);
	    // Only mode value 1 selects the view-mode lookup. Unlike the map data dialog, this test
	    // does not also check for an open report.
	    boolean isViewReportMode = (1 ==
			                reportSessionMode);

            // This call and both lookups run inside the try, so any failure here ends on the error
            // page.
            currentSection = openReport.getCurrentCitationSection();

            // In view mode the adapter is located from the request through
            // ReportElementActionManager, and the index is not used.
            if (isViewReportMode) {
                // find the view element adapter for the selected element
                VisualAdapterInterface viewElementAdapter =
                ReportElementActionManager.
                findReportElementAdapterInCurrentReport
                (request);
                // unwrap the view model element to the report model element
                geomapBean = (CitationGeomap) currentSection.
                    lookupReportElement(viewElementAdapter.getViewElement());
            } else {
                // In builder mode the element at the given index is taken. The cast assumes that
                // element is a map.
                geomapBean = (CitationGeomap)
                    currentSection.getVisualElement(index);
            }

	    // A missing element goes to the error page with a message key, and no form is stored.
	    if (geomapBean == null) {
            ActionMessageObject errorMessage =
                new ActionMessageObject("error.report.element.not.found.txt");
            return 
                sendToErrorPage(errorMessage,
                                request.getSession().getServletContext(),
                                mapping, request);
	    }

            // Initialize the form bean from the selected map.
            BuilderMapPropertiesDialogFormBean propertiesForm = new 
                BuilderMapPropertiesDialogFormBean();
            // A fresh bean is built on every open. It reaches the session only after initialize
            // returns, so a failing initialize stores nothing.
            propertiesForm.initialize(geomapBean,request);
            logger.log(Log.INFO,propertiesForm);
            
            // save as the form bean in session for future use
            request.getSession().setAttribute(mapping.getName(), propertiesForm);
            
            // Boilerplate
            return new ModelAndView(mapping.getInputForward());
        }
        catch (Exception accessExc) {
            // Any exception from lookup, cast or initialization is routed to the error page, never
            // to the dialog.
            return sendToErrorPage(accessExc, 
                                   request.getSession().getServletContext(),
                                   mapping, request);
        }
     }
    
        
    /**
     * The user has hit OK on our dialog, so we need to do updates.
     *
     * @param mapping  this action's mapping configuration entity.
     * @param form  this actions's associated form bean.
     * @param errors  the action's dialog of errors.
     * @param logger  this actions's logger object.
     * @param request  the HTTP servlet request object that generated this
     *                 action.
     * @param response  the HTTP servlet response that is expected back
     *                  from this action.
     * @param index unused index #
     *
     * @return The forward entity containing the forward prepared for
     *         a result of this action forward.
     */
    @Override
    public ModelAndView closeDialog(ActionMappingEntity mapping,
                            ActionFormObject form, ActionErrorObjects errors,
                            Log logger, HttpServletRequest request,
                            HttpServletResponse response, int index)
        throws IOException, ServletException {
        // This stays true unless the size check fails. It alone decides whether the session form
        // is cleared.
        boolean status = true;
        BuilderMapPropertiesDialogFormBean builderMapPropertiesDialogForm =
                (BuilderMapPropertiesDialogFormBean)form;
        
        // Boilerplate
        logger.log(Log.INFO, builderMapPropertiesDialogForm);

        // Reject map sizes that are not valid; otherwise commit the changes.
        if (builderMapPropertiesDialogForm.isSizeValid() == false) {
            // The error is keyed "notValidSize", and commit is skipped, so nothing from the form
            // is applied.
            errors.add("notValidSize",
                       new ActionMessageObject
                       ("error.map.props.size.txt"));
            status = false;
        }
        else {
            // Commit runs only after the size check passes. It is not wrapped here, so its
            // exceptions propagate.
            builderMapPropertiesDialogForm.commit(request);
        }
        if (status == true) {
            // The session form is cleared only on success. After a rejected size it keeps the
            // values the user entered.
            request.getSession().removeAttribute(mapping.getName());
            request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY",
                                 RC_SUCCESS);
        }
        else {
            request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY",
                                 RC_FAILURE);
        }
        return new ModelAndView(mapping.getInputForward());
    }
    
}
