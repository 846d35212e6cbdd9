/*
 * Spring controller for the dialog that assigns group breaks to a stored process. Both REST
 * endpoints look up their mapping by path and pass the session form, which may be null, to
 * processRest of the base controller. openDialog finds the process container at the given index in
 * the current section, builds a new form from it and stores the form in the session under the
 * mapping name. closeDialog commits that form, removes it from the session and records a success
 * or failure result code on the request.
 */
package com.ralnoro.apps.citation.controller.mvc.reportbuilder;

import com.ralnoro.apps.citation.controller.mvc.CitationDialogController;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.rom2.stp.CitationProcessContainer;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.mvc.ActionErrorObjects;
import com.ralnoro.apps.citation.util.mvc.ActionMappingEntity;
import com.ralnoro.apps.citation.util.mvc.ActionMessageObject;
import com.ralnoro.apps.citation.util.mvc.MvcConfig;
import com.ralnoro.apps.citation.view.beans.ActionFormObject;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;
import com.ralnoro.apps.citation.view.beans.storedprocess.AssignGroupBreaksToStoredProcessForm;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import java.io.IOException;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.SessionAttribute;
import org.springframework.web.servlet.ModelAndView;

@Controller
public class AssignGroupBreaksToStoredProcessController extends CitationDialogController {

    /**
     * The two endpoints differ only in the mapping path. The form is optional and arrives as null
     * when the session holds none.
     */
    @RequestMapping(value = { "/builderAssignGroupBreaksToStoredProcess.rest" })
    public ModelAndView builderAssignGroupBreaksToStoredProcess(
            @SessionAttribute(required = false, name = "assignGroupBreaksToStoredProcessForm") AssignGroupBreaksToStoredProcessForm form,
            HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {

        ActionMappingEntity mapping = MvcConfig.getActionMappingEntity("/builderAssignGroupBreaksToStoredProcess");
        return super.processRest(mapping, form, request, response);
    }

    @RequestMapping(value = { "/assignGroupBreaksToStoredProcess.rest" })
    public ModelAndView assignGroupBreaksToStoredProcess(
            @SessionAttribute(required = false, name = "assignGroupBreaksToStoredProcessForm") AssignGroupBreaksToStoredProcessForm form,
            HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {

        ActionMappingEntity mapping = MvcConfig.getActionMappingEntity("/assignGroupBreaksToStoredProcess");
        return super.processRest(mapping, form, request, response);
    }


    /**
     * Create a new instance of all required objects and save/push to scope and then
     * forward to the views for display.
     *
     * @param mapping  the {@link ActionMappingEntity} associated with this action.
     * @param form     the {@link ActionFormObject} associated with this action.
     * @param errors   the {@link ActionErrorObjects} to be returned if validation of this form fails.
     * @param request  the current HttpServletRequest.
     * @param response the current HttpServletResponse.
     * @param index    the index of the element in the existing element list being opened.
     *
     * @exception IOException  if an I/O exception occurs
     * @exception ServletException  if a servlet exception occurs
     *
     * @return the input forward associated with this action.
     */
    public ModelAndView openDialog( ActionMappingEntity mapping, ActionFormObject       form,
                              ActionErrorObjects    errors,  Log                    logger,
                              HttpServletRequest    request, HttpServletResponse    response,
                              int                   index   )  throws IOException, ServletException   {

        // Any exception in this block removes the session form and goes to the error page; this
        // includes a ClassCastException when the element at index is not a process container.
        try {

            SessionScopeManager         smgr     = SessionScopeManager.getSessionScopeManager(request);
            OpenReport                  openReport = OpenReportManager.getCurrentOpenReport(smgr);
            CitationSection             citationSection = openReport.getCurrentCitationSection();
            // The index selects a visual element of the current section of the current open
            // report.
            CitationProcessContainer    citationProcessContainer = (CitationProcessContainer)citationSection.getVisualElement(index);

            // A missing element sends the user to the error page with a not-found message and
            // leaves the session untouched.
            if (citationProcessContainer == null) {
                return sendToErrorPage(
                                new ActionMessageObject("error.report.element.not.found.txt"),
                                request.getSession().getServletContext(), mapping, request);
            }

            // add page specific form
            AssignGroupBreaksToStoredProcessForm    assignGroupBreaksToStoredProcessForm = new AssignGroupBreaksToStoredProcessForm();
            // A fresh form is built on each open, so edits left from an earlier opening are
            // replaced.
            assignGroupBreaksToStoredProcessForm.initialize(citationProcessContainer, smgr);

            // push form
            request.getSession().setAttribute(mapping.getName(), assignGroupBreaksToStoredProcessForm);

        } catch(Exception accessExc) {
            // Removing the attribute keeps a half-built or stale form from being bound on the next
            // request.
            request.getSession().removeAttribute(mapping.getName());
            return sendToErrorPage(accessExc, request.getSession().getServletContext(), mapping, request);
        }

        // The success path shows the input view with the new form already in the session.
        return new ModelAndView(mapping.getInputForward());
    }


    public ModelAndView closeDialog(    ActionMappingEntity         mapping,
                                        ActionFormObject            form,
                                        ActionErrorObjects          errors,
                                        Log                         logger,
                                        HttpServletRequest          request,
                                        HttpServletResponse         response,
                                        int                         index
                                    )   throws IOException, ServletException {

        // The cast assumes the form is the one stored by openDialog.
        AssignGroupBreaksToStoredProcessForm    assignGroupBreaksToStoredProcessForm = (AssignGroupBreaksToStoredProcessForm)form;
        logger.log(Log.INFO, assignGroupBreaksToStoredProcessForm);

        // Commit runs before the session form is removed. If commit throws, the form stays in the
        // session, RC_FAILURE is set and a global error message is added.
        try{
            // Persist updates
            assignGroupBreaksToStoredProcessForm.commit();
            request.getSession().removeAttribute(mapping.getName());

            // Return success
            request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_SUCCESS);
        } catch (Exception e) {
            logger.log(Log.ERROR, e);
            request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_FAILURE);
            errors.add("action.GLOBAL_MESSAGE", new ActionMessageObject("error.on.page.txt"));
        }

        // Both outcomes return the same input forward; only the result code attribute and errors
        // tell them apart.
        return new ModelAndView(mapping.getInputForward());
    }

}
