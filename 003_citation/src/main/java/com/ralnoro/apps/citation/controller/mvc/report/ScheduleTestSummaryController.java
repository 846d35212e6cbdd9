/*
 * Starts a test distribution of the report being scheduled. The REST method accepts GET and POST,
 * takes the wizard form from the session under "scheduleWizardForm" and hands it to the inherited
 * processRest. doPerform reads two flags from the request and starts the test with or without an
 * emailed summary. It then clears the wizard's send and view test flags and either forwards to the
 * test results REST endpoint or returns the input view. A BurstException goes to the error page
 * instead.
 */
package com.ralnoro.apps.citation.controller.mvc.report;

import com.ralnoro.apps.citation.controller.mvc.CitationController;
import com.ralnoro.apps.citation.model.bursting.BurstException;
import com.ralnoro.apps.citation.util.mvc.ActionErrorObjects;
import com.ralnoro.apps.citation.util.mvc.ActionMappingEntity;
import com.ralnoro.apps.citation.util.mvc.MvcConfig;
import com.ralnoro.apps.citation.util.servlet.ServletUtils;
import com.ralnoro.apps.citation.view.beans.ActionFormObject;
import com.ralnoro.apps.citation.view.beans.report.ScheduleWizardFormBean;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import java.io.IOException;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.SessionAttribute;
import org.springframework.web.servlet.ModelAndView;

@Controller
public class ScheduleTestSummaryController extends CitationController
{
	/**
	 * Request parameter names; each one is enabled only by the value "true", in any letter case.
	 */
	public final static String SEND_EMAIL = "SEND_EMAIL";
	public final static String NO_DIALOG = "NO_DIALOG";

	@RequestMapping(value = "/scheduleTestSummary.rest", method = { RequestMethod.GET,
			RequestMethod.POST })
	public ModelAndView scheduleTestSummary(
			@SessionAttribute(name = "scheduleWizardForm", required = false) ScheduleWizardFormBean scheduleWizardForm,
			HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException
	{
		final ActionMappingEntity mapping = MvcConfig
				.getActionMappingEntity("/scheduleTestSummary");
		return (super.processRest(mapping, scheduleWizardForm, request, response));
	}

	@Override
	public ModelAndView doPerform(final ActionMappingEntity mapping, ActionFormObject form,
			final ActionErrorObjects errors, HttpServletRequest request, HttpServletResponse response)
			throws IOException, ServletException
	{
		final String sendEmail = request.getParameter(SEND_EMAIL);
		// "TRUE" or "true" gives true, while "yes", "1" or a missing parameter gives false.
		final boolean emailSummary = (sendEmail != null && sendEmail.compareToIgnoreCase("true") == 0);
		final String noDialogSetting = request.getParameter(NO_DIALOG);
		boolean noDialog = false;
		// The null check gives a missing parameter the same false result as for SEND_EMAIL.
		if (noDialogSetting != null)
		{
			noDialog = (noDialogSetting.compareToIgnoreCase("true") == 0);
		}

		final ScheduleWizardFormBean wizard = (ScheduleWizardFormBean) form;

		try
		{
			wizard.startTestDistribution(emailSummary);
			// These flags are cleared only when the start returns normally; after an exception
			// they keep their values.
			wizard.setSendTestDistribution(false);
			wizard.setViewTestDistribution(false);
		}
		catch (final BurstException e)
		{
			return (sendToErrorPage(e, getServletContext(request), mapping, request));
		}

		// With NO_DIALOG=true the dialog view is skipped and the request goes straight to
		// "/scheduleWizardTestResults.rest".
		return (noDialog ? ServletUtils.makeRestForward("/scheduleWizardTestResults.rest")
				: new ModelAndView(mapping.getInputForward()));
	}
}
