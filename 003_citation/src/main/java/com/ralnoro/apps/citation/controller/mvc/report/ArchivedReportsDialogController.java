package com.ralnoro.apps.citation.controller.mvc.report;

import com.ralnoro.apps.citation.controller.mvc.CitationDialogController;
import com.ralnoro.apps.citation.model.repository.adapter.ArchivingAssistant;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.mvc.ActionErrorObjects;
import com.ralnoro.apps.citation.util.mvc.ActionMappingEntity;
import com.ralnoro.apps.citation.util.mvc.MvcConfig;
import com.ralnoro.apps.citation.view.beans.ActionFormObject;
import com.ralnoro.apps.citation.view.beans.BeanValidator;
import com.ralnoro.apps.citation.view.beans.report.ArchivedReportsDialogFormBean;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.SessionAttribute;
import org.springframework.web.servlet.ModelAndView;

/**
 * Handles events for the archived reports dialog: lists the archived copies
 * of a report, shows a selected copy as PDF or removes it.<br>
 * 
 */
@Controller
public class ArchivedReportsDialogController extends CitationDialogController {
	/**
	 * The key is prefixed with the fully qualified class name so it stays distinct from other
	 * request attributes.
	 */
	public static final String VIEW_ELEMENT_ADAPTER_REQUEST_KEY = ArchivedReportsDialogController.class
			.getName() + ".VIEW_ELEMENT_ADAPTER_REQUEST_KEY";
	
	/**
	 * The form comes from the session attribute "archivedReportsDialogForm" and is null when that
	 * attribute is absent, since it is not required.
	 */
	@RequestMapping("/archivedReport.rest")
	public ModelAndView archivedReport(
			@SessionAttribute(required = false, name = "archivedReportsDialogForm") ArchivedReportsDialogFormBean form,
			HttpServletRequest request, HttpServletResponse response)
			throws IOException, ServletException {
		ActionMappingEntity mapping = MvcConfig.getActionMappingEntity("/archivedReport");
		return super.processRest(mapping, form, request, response);
	}

	/**
	 * Fill the form bean from the model and forward to the dialog jsp.
	 */
	@Override
	public ModelAndView openDialog(ActionMappingEntity mapping,
			ActionFormObject form,
			ActionErrorObjects errors,
			Log logger, HttpServletRequest request,
			HttpServletResponse response, int urlKey)
			throws IOException, ServletException {
		
		ArchivedReportsDialogFormBean archivedReportsDialogFormBean = (ArchivedReportsDialogFormBean) form;
		
		String url = null;
		// Any exception from validation or initialization is only logged; the dialog still opens
		// with the bean as it stands.
		try {
					
			// this will cause the url form member to be initialized.
			url  = request.getParameter("REPORT_ID");
			BeanValidator.validateGeneralStringContent(url);
			
			// When REPORT_ID is missing or empty, the bean keeps its earlier url and list.
			if (!CommonUtils.isEmpty(url)) {
				
				// The url is stored before initializing so a later remove can reload the list from
				// getUrl().
				archivedReportsDialogFormBean.setUrl(url);
				archivedReportsDialogFormBean.initialize(url,request);
			}
			
		} catch (Exception e) {
			logger.log(Log.ERROR, e);
		}
		
		
		logger.log(Log.INFO, archivedReportsDialogFormBean);
		return new ModelAndView(mapping.getInputForward());
	}
	
	/**
	 * Depending on the mode, stream the selected archived report to the
	 * response as PDF, or remove it and reload the list of archived reports.
	 * 
	 * Sets the result code on the request; in view mode no view is returned.
	 */
	@Override
	public ModelAndView applyDialog(ActionMappingEntity mapping,
			ActionFormObject form,
			ActionErrorObjects errors, 
			Log logger, 
			HttpServletRequest request,
			HttpServletResponse response)
			throws IOException, ServletException {		
		
		boolean status = true;
		
		ArchivedReportsDialogFormBean archivedReportsDialogFormBean = (ArchivedReportsDialogFormBean) form;
		logger.log(Log.INFO, archivedReportsDialogFormBean);
		
		String archiveReportMode = request.getParameter("archiveReportMode");
		
		InputStream is = null;
		try {
			
			ArchivingAssistant archivingAssistant = archivedReportsDialogFormBean.getArchivingAssistant();
			String selectedReport = archivedReportsDialogFormBean.getSelectedReport();
			
			if (!CommonUtils.isEmpty(selectedReport)) {
				// Modes are matched ignoring case; a mode other than view or remove does nothing
				// and still reports success.
				if (archiveReportMode.equalsIgnoreCase("view")) {
					if (archivingAssistant != null) {
						is = archivingAssistant.getFileInputStream(archivedReportsDialogFormBean.getSelectedReport());
		
					// The content type is set before the output stream is obtained, while the
					// response can still take headers.
					response.setContentType("application/pdf");						
				
						OutputStream out = response.getOutputStream();
						try
						{
							CommonUtils.copy(is, out);
						}
						finally
						{
							// Close errors are ignored because the copy has already finished or
							// failed by this point.
							try
							{
								out.flush();
								out.close();
							}
							catch(IOException innerEx){
								/* Do nothing on the ultimate close. */
							}
						}
					}
				} else {
					if (archiveReportMode.equalsIgnoreCase("remove")) {
						// Update the selected report.
						archivedReportsDialogFormBean.delete(selectedReport);
						
						//call initialize to get latest list contents from the server
						String sUrl = archivedReportsDialogFormBean.getUrl();
						// After a delete the list is rebuilt from the stored url, which is
						// validated again first.
						BeanValidator.validateGeneralStringContent(sUrl);
						archivedReportsDialogFormBean.initialize(sUrl, request);
					}
					
				}
			} 
			
		}
		catch(Exception e) {
			// Any failure while viewing or removing turns the result code into RC_FAILURE.
			logger.log(Log.ERROR, e);
			status = false;
		} 
		finally {
			// The archive stream is closed here, not in the inner finally, so it is released even
			// when getOutputStream or the copy throws.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e1) {
					// do nothing - just closing
				}
			}
		}
		
		
		
		if ( status ) {
			request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_SUCCESS);
		}
		else {
			// just put the error messages on the request, then forward back to the original page.
			request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_FAILURE);
		}
		// In view mode the PDF body has already been written, so a null ModelAndView tells Spring
		// MVC there is no view to render.
		return ("view".equalsIgnoreCase(archiveReportMode)) ? null :new ModelAndView(mapping.getInputForward());
	}

	
	/**
	 * Ditch the form from the session, this action closed the dialog without taking
	 * any action.
	 */
	@Override
	public ModelAndView closeDialog(ActionMappingEntity mapping,
			ActionFormObject form,
			ActionErrorObjects errors,
			Log logger, 
			HttpServletRequest request,
			HttpServletResponse response, 
			int urlKey)
			throws IOException, ServletException {
		
		boolean status = true;
		
		ArchivedReportsDialogFormBean archivedReportsDialogFormBean = (ArchivedReportsDialogFormBean) form;
		logger.log(Log.INFO, archivedReportsDialogFormBean);
		
		if ( status ) {
			// Removing the form from the session under the mapping name means the next open starts
			// from a fresh bean.
			request.getSession().removeAttribute( mapping.getName() );
			request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_SUCCESS);
		}
		else {
			// just put the error messages on the request, then forward back to the original page.
			request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_FAILURE);
		}
		return new ModelAndView(mapping.getInputForward());	
	}
}
