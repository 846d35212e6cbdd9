package com.ralnoro.apps.citation.controller.mvc.reportbuilder;

import com.ralnoro.apps.citation.controller.mvc.CitationDialogController;
import com.ralnoro.apps.citation.model.pfs.LogL10N;
import com.ralnoro.apps.citation.model.rom2.CitationReportException;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.rom2.geomap.CitationGeomap;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.mvc.ActionErrorObjects;
import com.ralnoro.apps.citation.util.mvc.ActionMappingEntity;
import com.ralnoro.apps.citation.util.mvc.MvcConfig;
import com.ralnoro.apps.citation.view.beans.ActionFormObject;
import com.ralnoro.apps.citation.view.beans.reportbuilder.BuilderMapDataDialogFormBean;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;
import com.ralnoro.report.render.view.html.adapters.AbstractDynamicTransformationBeanAdapter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import java.io.IOException;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.SessionAttribute;
import org.springframework.web.servlet.ModelAndView;

/**
 *   This controller configures and handles the map data dialog.
 */
@Controller

public class BuilderMapDataDialogController
    extends CitationDialogController {


    //-----------------------------------------------------------------------
    // Class attributes
    //-----------------------------------------------------------------------
    public static final String VIEW_ELEMENT_ADAPTER_REQUEST_KEY =
            BuilderMapDataDialogController.class.getName() + ".VIEW_ELEMENT_ADAPTER_REQUEST_KEY";




    //-----------------------------------------------------------------------
    // Class methods
    //-----------------------------------------------------------------------

    /**
     * Called for a "rest" request.
     *
     * @param form The action form.
     * @param request The HTTP servlet request that generated
     *        this action.
     * @param response the HTTP servlet response that is returned
     *         from this action.
     */
    @RequestMapping("/builderMapData.rest")
    public ModelAndView builderMapData(
            @SessionAttribute(required=false, name="builderMapDataDialogForm")
                    BuilderMapDataDialogFormBean form,
            HttpServletRequest request, 
            HttpServletResponse response)
                throws IOException, ServletException {
        // The form comes from the session and is null when none is stored under that name. It is
        // passed to processRest unchanged, and the mapping is looked up by the path without the
        // ".rest" suffix.
        ActionMappingEntity mapping =
                MvcConfig.getActionMappingEntity("/builderMapData");
        
        return super.processRest(mapping, form, request, response);
    }

        


    /**
     * Called from the parent class to open our dialog.  Initializes the
     * form bean from the selected map.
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

        // Boilerplate
        SessionScopeManager smgr =
            SessionScopeManager.getSessionScopeManager(request);
        // Only mode value 1 together with an open report selects the view-mode lookup below. Every
        // other case finds the map by index.
        int reportSessionMode =
            OpenReportManager.getReportSessionMode(smgr);
        OpenReport openReport =
            OpenReportManager.getCurrentOpenReport(smgr);
        boolean isViewReportMode = ((null != openReport) &&
                                    (1 == reportSessionMode));
        
        // Initialize the form bean from the incoming
        // section/visual element bean for the selected element.
        BuilderMapDataDialogFormBean builderMapDataDialogFormBean =
                (BuilderMapDataDialogFormBean)form;
        // Both are final and get exactly one assignment inside the try, on whichever branch runs.
        final CitationSection currentSection;
        final CitationGeomap geomap;

        try {
            // The current section is read before branching because both lookups go through it.
            currentSection = openReport.getCurrentCitationSection();
            // In view mode the element is found from the view adapter stored on the request under
            // VIEW_ELEMENT_ADAPTER_REQUEST_KEY, and the index is ignored.
            if (isViewReportMode) {
		// fetch the view element adapter stored on the request
		AbstractDynamicTransformationBeanAdapter viewElementAdapter =
                        (AbstractDynamicTransformationBeanAdapter)request.getAttribute(VIEW_ELEMENT_ADAPTER_REQUEST_KEY);
                // unwrap the view model element to the report model element
		geomap = (CitationGeomap) currentSection.lookupReportElement(viewElementAdapter.getViewElement());
            }
            else {
                // In builder mode the index picks the element, and the cast assumes it is a map.
                // Any exception here, a failed cast included, is caught below, logged and sent to
                // the error page.
                geomap = (CitationGeomap) currentSection.getVisualElements().get(index);
            }

            // A null lookup result sends the request to the error page instead of the dialog, so
            // no form initialization happens.
            if (geomap == null) {
                // This Visual Element was not found - report an error
                String msg = new LogL10N ("error.report.element.not.found.txt").toString();
                CitationReportException cre = new CitationReportException (msg);
                return sendToErrorPage (cre, request.getSession().getServletContext(), mapping, request);
            }

            // Attach a data model from the parent data selection
            // when the map has none yet.
            if (geomap.getDataModel() == null &&
                geomap.getSection().getParentDataSelectionForVisualElement() != null) {
                final CitationSection section = currentSection;
                // A data model is created only when the map has none and a parent data selection
                // exists. An existing model is never replaced.
                geomap.newDataModel(section.getParentDataSelectionForVisualElement());
            }

	    // process the incoming data model into the form bean
	    builderMapDataDialogFormBean.initialize(geomap);
        }
        catch (Exception e) {
            // Exceptions are logged and not rethrown. The request is sent to the error page
            // instead of the dialog.
            logger.log(Log.ERROR,e);
            String msg = new LogL10N ("error.report.element.not.found.txt").toString();
            CitationReportException cre = new CitationReportException (msg);
            return sendToErrorPage (cre, request.getSession().getServletContext(), mapping, request);
        }

        // Boilerplate
        logger.log(Log.INFO,builderMapDataDialogFormBean);
        // This is reached only on success.
        return new ModelAndView(mapping.getInputForward());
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
        final BuilderMapDataDialogFormBean builderMapDataDialogFormBean =
                (BuilderMapDataDialogFormBean)form;
        
        // Boilerplate
        logger.log(Log.INFO,builderMapDataDialogFormBean);
        try {
            // Delegate to the bean to tend to the dirty work
            builderMapDataDialogFormBean.commit();
            // The session form is dropped only after commit returns. When commit throws, the form
            // stays in the session with the user's values.
            request.getSession().removeAttribute(mapping.getName());
            // Success and failure both return the same forward, so this request attribute is the
            // only thing that tells them apart.
            request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY",
                                 RC_SUCCESS);
        }
        catch (CitationReportException cre) {
            // Only CitationReportException is handled. Any other exception from commit propagates
            // to the caller.
            logger.log(Log.ERROR,cre);
            request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY",
                                 RC_FAILURE);
        }
        return new ModelAndView(mapping.getInputForward());
        
    }

}
