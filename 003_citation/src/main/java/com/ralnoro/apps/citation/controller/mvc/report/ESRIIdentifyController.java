/*
 * Opens the identify dialog for a map element of the current report. esriIdentify looks up the
 * action mapping for "/esriIdentify" and hands it, with any session form, to the base class's
 * processRest. openDialog replaces the session form stored under the mapping's name with a new one
 * that holds the map's chart component, then forwards to the mapping's input view. Failures,
 * including a missing map element, go to the error page instead.
 */
package com.ralnoro.apps.citation.controller.mvc.report;

import com.ralnoro.apps.citation.controller.mvc.CitationDialogController;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.mvc.ActionErrorObjects;
import com.ralnoro.apps.citation.util.mvc.ActionMappingEntity;
import com.ralnoro.apps.citation.util.mvc.ActionMessageObject;
import com.ralnoro.apps.citation.util.mvc.MvcConfig;
import com.ralnoro.apps.citation.view.beans.ActionFormObject;
import com.ralnoro.apps.citation.view.beans.report.ESRIIdentifyWindowForm;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.ReportElementActionManager;
import com.ralnoro.report.render.view.html.adapters.graph.MDESRIMapAdapter;
import com.ralnoro.servlet.tbeans.olapgraphics.html.OLAPESRIMapChart;
import com.ralnoro.servlet.tbeans.olapgraphics.html.OLAPESRIMapComposite;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import java.io.IOException;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.SessionAttribute;
import org.springframework.web.servlet.ModelAndView;

/*

This class is the UI controller for the ESRI Identify Dialog

 */
@Controller
public class ESRIIdentifyController extends CitationDialogController {
    /**
     * The key is the fully qualified class name plus a suffix, so it cannot match a key built the
     * same way by another class.
     */
    public static final String VIEW_ELEMENT_ADAPTER_REQUEST_KEY = ESRIIdentifyController.class.getName()
            + ".VIEW_ELEMENT_ADAPTER_REQUEST_KEY";

    /**
     * The session form is optional, so form can be null when no dialog has been opened in this
     * session.
     */
    @RequestMapping(value = "/esriIdentify.rest")
    public ModelAndView esriIdentify(@SessionAttribute(required = false, name="esriIdentifyForm") ESRIIdentifyWindowForm form, HttpServletRequest request,
                                     HttpServletResponse response) throws IOException, ServletException {
        ActionMappingEntity actionMapping = MvcConfig.getActionMappingEntity( "/esriIdentify");
        return super.processRest(actionMapping, form, request, response);
    }

    public ModelAndView openDialog(ActionMappingEntity actionMapping, ActionFormObject actionFormObject,
                             ActionErrorObjects errors, Log log, HttpServletRequest httpServletRequest,
                             HttpServletResponse httpServletResponse, int developerFlag)
            throws IOException, ServletException {
        // Removing the old form first means a failed lookup below leaves no stale form from an
        // earlier dialog in the session.
        httpServletRequest.getSession().removeAttribute(actionMapping.getName());

        try {
            // If the current element's adapter is of another type, this cast throws, and the catch
            // below sends the user to the error page.
            MDESRIMapAdapter esriAdapter = (MDESRIMapAdapter) ReportElementActionManager
                    .findReportElementAdapterInCurrentReport(httpServletRequest);
            if (esriAdapter == null) {
                return sendToErrorPage(new ActionMessageObject("error.report.element.not.found.txt"),
                        httpServletRequest.getSession().getServletContext(), actionMapping, httpServletRequest);
            }

            // Casting through Object lets the two types be cast even when the compiler sees them
            // as unrelated; the type is still checked when the code runs.
            OLAPESRIMapComposite mapComposite = (OLAPESRIMapComposite) (Object) esriAdapter.getTransformationBean();
            OLAPESRIMapChart mapComponent = (OLAPESRIMapChart)mapComposite.getComponent( "OLAPGRAPH_CHART");

            ESRIIdentifyWindowForm esriForm = new ESRIIdentifyWindowForm();
            esriForm.setMapComponent( mapComponent);

            // The form is stored under the same mapping name that was cleared at the start of this
            // method.
            httpServletRequest.getSession().setAttribute( actionMapping.getName(), esriForm);
        }
        catch (Exception accessExc) {
            return sendToErrorPage(accessExc, httpServletRequest.getSession().getServletContext(), actionMapping,
                    httpServletRequest);
        }

        // Reached only when the form was stored successfully.
        return new ModelAndView(actionMapping.getInputForward());
    }

    public ModelAndView closeDialog(ActionMappingEntity actionMapping, ActionFormObject actionFormObject,
                                     ActionErrorObjects errors, Log log, HttpServletRequest httpServletRequest,
                                     HttpServletResponse httpServletResponse, int developerFlag)
            throws IOException, ServletException {

        // Returns no view.
        return null;
    }
}
