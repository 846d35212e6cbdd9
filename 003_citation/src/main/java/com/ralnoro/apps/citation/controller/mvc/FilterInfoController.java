package com.ralnoro.apps.citation.controller.mvc;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.mvc.ActionErrorObjects;
import com.ralnoro.apps.citation.util.mvc.ActionMappingEntity;
import com.ralnoro.apps.citation.util.mvc.ActionMessageObject;
import com.ralnoro.apps.citation.util.mvc.MvcConfig;
import com.ralnoro.apps.citation.util.servlet.ServletUtils;
import com.ralnoro.apps.citation.view.beans.ActionFormObject;
import com.ralnoro.apps.citation.view.beans.FilterInfoFormBean;
import com.ralnoro.report.models.VisualElement;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import java.io.IOException;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.SessionAttribute;
import org.springframework.web.servlet.ModelAndView;

/**
 * Action used to show/hide filter information popup window
 */
@Controller
public class FilterInfoController extends CitationController
{
    /**
     * An Attribute Key that must be set in the request to identify the VisualElement
     * for which filter information should be retrieved
     */
    public static final String VIEW_ELEMENT_TO_GET_FILTER_INFO_KEY = "viewToGetFilterInfoKey";

   /**
     * Mapping parameter used when the filter window is loaded with a new form
     * for a new input element
     */
    public static final String NEW_INPUT = "newInput";

    /**
     * Mapping parameter for the window that is used to collect information about a given input element.
     */
    public static final String INPUT = "input";

    /**
      * Mapping parameter used to populate and show the filter information
     */
    public static final String SHOW_FILTER = "showFilter";

    /**
     * Key used to register the form bean in the session
     */
    public static final String FORM_KEY = "filterInfoForm";

    /**
     * This processes a request to show/hide the filter info dialog.
     *
     * @param form The FilterInfoFormBean that will be used to process all of the form's data
     */
         
    @RequestMapping("/filterInfo.rest")
    public ModelAndView filterInfo(
            @SessionAttribute(required = false, name = FORM_KEY) FilterInfoFormBean form,
            HttpServletRequest request, HttpServletResponse response)
		throws java.io.IOException, ServletException {
		ActionMappingEntity mapping = MvcConfig.getActionMappingEntity("/filterInfo");
		return super.processRest(mapping, form, request, response);      
	}
    
    /**
     * Shares the session form key and doPerform with "/filterInfo"; the mapping parameter decides
     * the branch.
     */
    @RequestMapping("/toolbarFilterInfoOptions.rest")
    public ModelAndView toolbarFilterInfoOptions(
            @SessionAttribute(required = false, name = FORM_KEY) FilterInfoFormBean form,
            HttpServletRequest request, HttpServletResponse response)
		throws java.io.IOException, ServletException {
		ActionMappingEntity mapping = MvcConfig.getActionMappingEntity("/toolbarFilterInfoOptions");
		return super.processRest(mapping, form, request, response);      
	}
	    

    @Override
    public ModelAndView doPerform(ActionMappingEntity mapping,
            ActionFormObject form,
            ActionErrorObjects errors,           
            HttpServletRequest request,
            HttpServletResponse response)
            throws IOException, ServletException
    {
    	    	
        HttpSession session = request.getSession();
        SessionScopeManager sessionScopeManager = SessionScopeManager.getSessionScopeManager(request);

        // SHOW_FILTER expects an existing FilterInfoFormBean in the session. Its populate error is
        // added under "filterInfo", and null is returned instead of a forward.
        if (SHOW_FILTER.equals(mapping.getParameter()))
        {
            FilterInfoFormBean filterInfoForm = (FilterInfoFormBean) form;
            String rpIsViewMode = request.getParameter("isViewMode");

            // Only a case-insensitive "TRUE" turns on view mode. An absent or other value means
            // false.
            boolean isViewMode =  ((rpIsViewMode != null) && "TRUE".equalsIgnoreCase(rpIsViewMode));
			
            ActionMessageObject error = filterInfoForm.populateFilterInfo(isViewMode, sessionScopeManager);
            if (error != null)
            {
                errors.add("filterInfo", error);
            }
            return null;
        }

        else if (INPUT.equals(mapping.getParameter()))
        {
             // just use default handling and display this page when both INPUT or NEW_INPUT occur
        }

        else if (NEW_INPUT.equals(mapping.getParameter()))
        {
            // register a fresh form in the session
            FilterInfoFormBean filterInfoForm = new FilterInfoFormBean();
            // The form is registered in the session before it is populated, so it stays there even
            // if population fails.
            session.setAttribute(FORM_KEY, filterInfoForm);

            // The element comes from a request attribute set before this request arrives here.
            // Without it the form has no element.
            VisualElement element = (VisualElement) request.getAttribute(VIEW_ELEMENT_TO_GET_FILTER_INFO_KEY);
            if (element != null)
            {
                filterInfoForm.setVisualElement(element);
            }
            // A request parameter takes precedence over a request attribute of the same name.
            String rpIsViewMode = request.getParameter("isViewMode");
            if (rpIsViewMode == null)
            {
                rpIsViewMode = (String) request.getAttribute("isViewMode");
            }

            boolean isViewMode = rpIsViewMode != null && "TRUE".equalsIgnoreCase(rpIsViewMode);
            ActionMessageObject error = filterInfoForm.populateFilterInfo(isViewMode, sessionScopeManager);
            if (error != null)
            {
                errors.add("filterInfo", error);
            }
        }
        // INPUT, NEW_INPUT and any unmatched parameter all reach this forward.
        return ServletUtils.makeRestForward(mapping);
    }
}
