package com.ralnoro.apps.citation.controller.action;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.servlet.ServletUtils;
import com.ralnoro.apps.citation.view.beans.FilterInfoFormBean;
import com.ralnoro.report.models.VisualElement;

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
 * Used to load up the filterInfo data.
 */
public final class FilterInfoAction extends CitationAction {

    /**
     * The request attribute key/name for the viewElement object that the Filter Info dialog will be
     * invoked on when submitting the request. The request attribute object is a VisualElement,
     * e.g. Table, Chart, etc.
     */
    public static final String VIEW_ELEMENT_TO_GET_FILTER_INFO_KEY = "viewToGetFilterInfoKey";

    /**
     * mapping parameter 'newInput' used for getting a new input form for filterInfo.jsp
     */
    public static final String NEW_INPUT = "newInput";

    /**
     * mapping parameter 'input' used for submit data from the existing filterInfo.jsp form
     */
    public static final String INPUT = "input";

    /**
     * mapping parameter used to populate the submitted form with the filter information. No
     * forward is returned in this state.
     */
    public static final String SHOW_FILTER = "showFilter";

    /**
     * Form name/key of the FilterInfoFormBean that this Action action uses.
     */
    public static final String FORM_KEY = "filterInfoForm";

    /**
     * Processes request for filter info form. This populates the filter information of a
     * FilterInfoFormBean.
     *
     * @param mapping The ActionMapping used to select this instance
     * @param form The POJO FilterInfoFormBean
     * @param errors Collected action errors
     * @param log Citation specific logging object instance
     * @param request The HTTP Request we are processing
     * @param response The HTTP Response being created by this Action
     *
     * @return The forwarding instance describing what next to do (or null if response is completed
     *         here)
     * @throws IOException
     * @throws ServletException
     */
    public ActionForward doPerform(ActionMapping mapping, ActionForm form, ActionErrors errors,
        Log log, HttpServletRequest request, HttpServletResponse response) throws IOException,
        ServletException {

        // Creates a session if none exists; only the NEW_INPUT branch uses it.
        HttpSession session = request.getSession();
        SessionScopeManager mgr = SessionScopeManager.getSessionScopeManager(request);

        // This branch populates the submitted form in place and returns null, so no forward
        // happens.
        if (SHOW_FILTER.equals(mapping.getParameter())) {
            FilterInfoFormBean filterInfoForm = (FilterInfoFormBean) form;

            String viewModeString = request.getParameter("isViewMode");
            // Only "TRUE", ignoring case, selects view mode; null or any other value means false.
            boolean viewMode =
                (((viewModeString != null) && "TRUE".equalsIgnoreCase(viewModeString)) ? true
                    : false);

            ActionMessage actionMessage = filterInfoForm.populateFilterInfo(viewMode, mgr);
            if (actionMessage != null) {
                // Filed under the "filterInfo" property rather than the global message key.
                errors.add("filterInfo",
                    actionMessage);
            }
            return null;
        } else if (INPUT.equals(mapping.getParameter())) {
            // submitted input needs no processing, just forward
        } else if (NEW_INPUT.equals(mapping.getParameter())) {
            // creates a session scoped formbean so that the filterInfo.jsp can use it
            FilterInfoFormBean filterInfoForm = new FilterInfoFormBean();
            // Stored before it is populated below. The session holds this same object, so it sees
            // the later changes.
            session.setAttribute(FORM_KEY, filterInfoForm);

            // get the view for which to get filter info
            VisualElement view = (VisualElement) request
                .getAttribute(VIEW_ELEMENT_TO_GET_FILTER_INFO_KEY);

            // Without the request attribute, the form is populated with no visual element set.
            if (view != null) {
                filterInfoForm.setVisualElement(view);
            }

            String viewModeString = request.getParameter("isViewMode");
            // The request parameter takes precedence; a request attribute set earlier in the same
            // request is the fallback.
            if (viewModeString == null) {
                viewModeString = (String) request.getAttribute("isViewMode");
            }
            boolean viewMode =
                (((viewModeString != null) && "TRUE".equalsIgnoreCase(viewModeString)) ? true
                    : false);

            // Any message returned here is not added to errors.
            filterInfoForm.populateFilterInfo(viewMode, mgr);
        }

        // Reached for INPUT, NEW_INPUT and any other mapping parameter.
        return ServletUtils.makeActionForward(mapping);
    }
}
