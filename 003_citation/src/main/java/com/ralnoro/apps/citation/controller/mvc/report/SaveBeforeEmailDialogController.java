package com.ralnoro.apps.citation.controller.mvc.report;

import com.ralnoro.apps.citation.controller.mvc.CitationDialogController;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.mvc.ActionErrorObjects;
import com.ralnoro.apps.citation.util.mvc.ActionMappingEntity;
import com.ralnoro.apps.citation.util.mvc.MvcConfig;
import com.ralnoro.apps.citation.util.servlet.ServletUtils;
import com.ralnoro.apps.citation.view.beans.ActionFormObject;
import com.ralnoro.apps.citation.view.beans.SaveBeforeEmailFormBean;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import java.io.IOException;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.SessionAttribute;
import org.springframework.web.servlet.ModelAndView;

/**
 * Controller to support SaveBeforeEmail dialog display and actions
 *
 */
@Controller
public class SaveBeforeEmailDialogController extends CitationDialogController
{

	/**
	 * RESTful method to open the SaveBeforeEmail dialog
	 * 
	 * @param form The <code>SaveBeforeEmailFormBean</code> being used for this dialog
	 * @param request Current <code>HttpServletRequest</code> object
	 * @param response Current <code>HttpServletResponse</code> object
	 * @return ModelAndView representing the view to show and any error info
	 * @throws IOException
	 * @throws ServletException
	 */
	@RequestMapping(value = "/saveBeforeEmail.rest")
	public ModelAndView saveBeforeEmail(@SessionAttribute(required=false, name="saveBeforeEmailForm") SaveBeforeEmailFormBean form, HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException
	{
		// Use the inherited REST method to process this
		ActionMappingEntity mapping = MvcConfig.getActionMappingEntity("/saveBeforeEmail");
		return super.processRest(mapping, form, request, response);
	}
	
	
	@Override
	public ModelAndView openDialog(
			ActionMappingEntity mapping, 
			ActionFormObject form,
			ActionErrorObjects errors, 
			Log logger, 
			HttpServletRequest request, 
			HttpServletResponse response, 
			int index)
					throws IOException, ServletException
	{
		SaveBeforeEmailFormBean saveBeforeEmailForm = (SaveBeforeEmailFormBean)form;
		// The form is logged at INFO level, and nothing on it is changed before the forward.
		logger.log(Log.INFO, saveBeforeEmailForm);
		
		return ServletUtils.makeRestForward(mapping);
	}

	@Override
	public ModelAndView closeDialog(
			ActionMappingEntity mapping, 
			ActionFormObject form,
			ActionErrorObjects errors,
			Log logger, 
			HttpServletRequest request, 
			HttpServletResponse response, 
			int index)
					throws IOException, ServletException
	{
		// Remove the form bean from the session and report success
		request.getSession().removeAttribute(mapping.getName());	
		// Removing the session attribute named by the mapping discards the form bean when the
		// dialog closes. The success code goes on the request, under a fixed key, for the input
		// view.
		request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_SUCCESS);
		
		return new ModelAndView(mapping.getInputForward());
	}
	
	
}
