package com.ralnoro.apps.citation.controller.mvc;

import com.ralnoro.apps.citation.util.mvc.ActionErrorObjects;
import com.ralnoro.apps.citation.util.mvc.ActionMappingEntity;
import com.ralnoro.apps.citation.util.mvc.MvcConfig;
import com.ralnoro.apps.citation.util.servlet.ServletUtils;
import com.ralnoro.apps.citation.view.beans.ActionFormObject;
import com.ralnoro.apps.citation.view.beans.ReportWizardFormBean;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import java.io.IOException;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.SessionAttribute;
import org.springframework.web.servlet.ModelAndView;

/**
 * A controller class used to start the report wizard.
 */
@Controller
public class StartWizardController extends CitationController {

	// --------------------------------------------------------- Methods
	/**
	 * Process requests from the view layer.
	 *
	 * @param wizardForm - The report wizard form bean from session scope, or null if there is none.
	 * @param request - The Servlet API request.
	 * @param response - The Servlet API response.
	 * @return Return a ModelAndView which specifies the forward page (JSP).
	 * @throws IOException
	 * @throws ServletException
	 */
	@RequestMapping("/startWizard.rest")
	public ModelAndView startWizard(@SessionAttribute(required = false, name = "reportWizardForm") ReportWizardFormBean wizardForm,
			HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
		// The wizard form is taken from session when it exists; this action does not create a new
		// one.
		ActionMappingEntity mappingEntity = MvcConfig.getActionMappingEntity("/startWizard");
		return super.processRest(mappingEntity, wizardForm, request, response);
	}

	/* (non-Javadoc)
	 * @see com.ralnoro.apps.citation.controller.mvc.CitationController#doPerform(
	 * com.ralnoro.apps.citation.util.mvc.ActionMappingEntity, com.ralnoro.apps.citation.view.beans.ActionFormObject,
	 * com.ralnoro.apps.citation.util.mvc.ActionErrorObjects, jakarta.servlet.http.HttpServletRequest,
	 * jakarta.servlet.http.HttpServletResponse)
	 */
	@Override
	public ModelAndView doPerform(ActionMappingEntity mapping, ActionFormObject form,
			ActionErrorObjects errors, HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {

		// The form's step is updated before every start, whatever progress the session form
		// already held.
		ReportWizardFormBean wizardForm = (ReportWizardFormBean)form;
		wizardForm.updateStep(-1);

		// The forward is a literal path, not a named mapping forward, so the wizard always begins
		// at step 1 whatever the mapping configures.
		return ServletUtils.makeRestForward("/reportWizardStep1.rest");

	}

}
