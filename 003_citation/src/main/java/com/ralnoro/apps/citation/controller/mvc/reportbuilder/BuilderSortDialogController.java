/*
 * Spring controller for the report builder's Sort dialog. The REST entry point resolves the
 * "/builderSort" mapping and hands the request to the inherited processRest. openDialog finds the
 * visual element to sort, builds a fresh form bean from it when it is a non-crosstab table, and
 * stores that bean in the session under the mapping's name. closeDialog takes the form it
 * receives, copies request attributes into a sort request, pushes them through the selector's list
 * adapter, commits, and records a success or failure result code on the request. On success it
 * removes the session form; on failure it leaves the form in place.
 */
package com.ralnoro.apps.citation.controller.mvc.reportbuilder;

import com.ralnoro.apps.citation.controller.mvc.CitationDialogController;
import com.ralnoro.apps.citation.model.rom2.CitationReportElement;
import com.ralnoro.apps.citation.model.rom2.CitationReportException;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.rom2.table.CitationTable;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.mvc.ActionErrorObjects;
import com.ralnoro.apps.citation.util.mvc.ActionMappingEntity;
import com.ralnoro.apps.citation.util.mvc.ActionMessageObject;
import com.ralnoro.apps.citation.util.mvc.MvcConfig;
import com.ralnoro.apps.citation.view.adapter.sorting.SortListAdapter;
import com.ralnoro.apps.citation.view.beans.ActionFormObject;
import com.ralnoro.apps.citation.view.beans.reportbuilder.BuilderSortDialogFormBean;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.ReportElementActionManager;
import com.ralnoro.dataselectors.sort.SortRequestProperties;
import com.ralnoro.report.render.view.html.adapters.VisualAdapterInterface;
import com.ralnoro.servlet.tbeans.dataselectors.sort.html.SortSelector;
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

/**
 * Action class for the Sort dialog.
 *
 */
@Controller
public class BuilderSortDialogController extends CitationDialogController {

   /**
    * Prefixed with the fully qualified class name, so the value is
    * "com.ralnoro.apps.citation.controller.mvc.reportbuilder.BuilderSortDialogController.VIEW_ELEMENT_ADAPTER_REQUEST_KEY".
    */
   public static  final String VIEW_ELEMENT_ADAPTER_REQUEST_KEY =
        BuilderSortDialogController.class.getName() + ".VIEW_ELEMENT_ADAPTER_REQUEST_KEY";



    /**
     * This will be called for the REST calls when opening this dialog
     *
     * @param builderSortDialogForm
     * @param request
     * @param response
     * @return
     * @throws IOException
     * @throws ServletException
     */
    @RequestMapping(value = "/builderSort.rest")
    public ModelAndView builderSort(@SessionAttribute(name = "builderSortDialogForm", required = false)
                             BuilderSortDialogFormBean builderSortDialogForm,
                             HttpServletRequest request, HttpServletResponse response)
            throws IOException, ServletException {

        // The mapping path has no ".rest" suffix, unlike the request path; processRest gets the
        // mapping entry, not the URL.
        ActionMappingEntity mapping = MvcConfig.getActionMappingEntity("/builderSort");

        // This will get forwarded to the processRest in the parent class
        return super.processRest(mapping, builderSortDialogForm, request, response);
    }

    /**
     * Initializes the sort form from an existing table, or advanced table, if
     * any.
     */
    @Override
    public ModelAndView
    openDialog(ActionMappingEntity mapping, ActionFormObject form,
               ActionErrorObjects errors, Log logger,
               HttpServletRequest request, HttpServletResponse response,
               int nodeID) throws IOException,
            ServletException {
        SessionScopeManager smgr =
                SessionScopeManager.getSessionScopeManager(request);
        // The session mode and the open report together decide below how the element to sort is
        // located.
        int reportSessionMode = OpenReportManager.getReportSessionMode(smgr);

        OpenReport openReport =
                OpenReportManager.getCurrentOpenReport(smgr);
        // session mode 1 is view report mode
        boolean isViewReportMode =
                ((openReport != null) &&
                        (1 == reportSessionMode));
        // A new bean is built on every open, so no sort state from an earlier opening carries
        // over.
        BuilderSortDialogFormBean sortForm = new BuilderSortDialogFormBean();

        // Stays null if neither lookup finds an element; the instanceof check below then skips
        // initialization and an empty form is stored.
        CitationReportElement visElToSort = null;
        try {
            CitationSection currentSection =
                    openReport.getCurrentCitationSection();
            // In view-report mode the element is located through the adapter of the element acted
            // on in the rendered report. Otherwise nodeID is taken as the element's id within the
            // current section.
            if (isViewReportMode) {
                VisualAdapterInterface viewElementAdapter =
                               ReportElementActionManager.findReportElementAdapterInCurrentReport(request);

                visElToSort =
                        currentSection.lookupReportElement(viewElementAdapter.getViewElement());
            } else {
                visElToSort = currentSection.getVisualElement(nodeID);
            }
        } catch (Exception reportAccessExc) {
            // Any failure while reaching the report or section ends here with an error page, and
            // no form is stored in the session.
            return sendToErrorPage(reportAccessExc,
                                          request.getSession().getServletContext(),
                                          mapping, request);
        }
        // An instanceof check on null is false, so a missing element falls through without error.
        if (visElToSort instanceof CitationTable) {
            // only do the following if its a citation table AND NOT CROSSTAB
            CitationTable citTable = (CitationTable) visElToSort;
            if (citTable.isCrosstab()){
                // This exception is thrown outside the try blocks, so it is not routed to the
                // error page.
                throw new UnsupportedOperationException();
            }
            try {
                sortForm.initialize(citTable);
            } catch (CitationReportException cre) {
                return sendToErrorPage(cre,
                                              request.getSession().getServletContext(),
                                              mapping, request);
            }
        }
        // Stored under mapping.getName(); closeDialog removes the same key after a successful
        // commit.
        request.getSession().setAttribute(mapping.getName(), sortForm);
        logger.log(Log.INFO, sortForm);
        // Returns the input forward directly rather than a REST forward.
        return new ModelAndView(mapping.getInputForward());
    }

    @Override
    public ModelAndView
    closeDialog(ActionMappingEntity mapping, ActionFormObject form,
                ActionErrorObjects errors, Log logger,
                HttpServletRequest request, HttpServletResponse response,
                int nodeID) throws IOException,
            ServletException {

        BuilderSortDialogFormBean builderSortDialogForm =
                (BuilderSortDialogFormBean) form;
        final SortSelector selector = builderSortDialogForm.getSelector();
        SortListAdapter adapter = (SortListAdapter) selector.getSelectorModel();
        // A fresh request object, filled only from this request's attributes by the helper below
        // with an empty prefix.
        SortRequestProperties sortRequest = new SortRequestProperties();

        // Applies any single command attributes from the request to the sort request object
        BaseUtil.applySingleCommandAttributes(request, sortRequest, "");
        // The adapter must be populated before commit, because commit works on the state populate
        // sets.
        adapter.populate(sortRequest);
        final Map eventInfo = adapter.commit();
        // Failure is reported through the returned map rather than by an exception: a non-null
        // "EXCEPTION_OCCURRED" entry means the commit failed.
        if (eventInfo.get("EXCEPTION_OCCURRED") != null) {
            errors.add("action.GLOBAL_MESSAGE", new ActionMessageObject("error.sort.priority.listing.commit.failure.txt"));
            // The result code goes under a literal key string rather than a constant, so anything
            // reading the code must use the exact same text.
            request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_FAILURE);
            logger.log(Log.ERROR, eventInfo.get("EXCEPTION_OCCURRED"));
        } else {
            // The sort form leaves the session only on success.
            request.getSession().removeAttribute(mapping.getName());
            request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_SUCCESS);
        }
        return new ModelAndView(mapping.getInputForward());
    }
}
