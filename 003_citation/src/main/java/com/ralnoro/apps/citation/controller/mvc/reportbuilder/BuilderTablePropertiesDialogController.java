/*
 * Drives the table properties dialog. openDialog finds the table the same way as the other table
 * dialogs (through the view element adapter in view mode, by section index otherwise). It loads a
 * new form bean from that table and the request and keeps the bean in the session under the
 * mapping's name. closeDialog first rejects an OLAP combination the form flags as invalid.
 * Otherwise it commits the form's values to the table, clearing the session form and setting a
 * success result code only when the commit does not throw.
 */
package com.ralnoro.apps.citation.controller.mvc.reportbuilder;

import com.ralnoro.apps.citation.controller.mvc.CitationDialogController;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.rom2.table.CitationTable;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.mvc.ActionErrorObjects;
import com.ralnoro.apps.citation.util.mvc.ActionMappingEntity;
import com.ralnoro.apps.citation.util.mvc.ActionMessageObject;
import com.ralnoro.apps.citation.util.mvc.MvcConfig;
import com.ralnoro.apps.citation.view.beans.ActionFormObject;
import com.ralnoro.apps.citation.view.beans.reportbuilder.BuilderTablePropertiesDialogFormBean;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.ReportElementActionManager;
import com.ralnoro.report.render.view.html.adapters.VisualAdapterInterface;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import java.io.IOException;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.SessionAttribute;
import org.springframework.web.servlet.ModelAndView;

@Controller
public class BuilderTablePropertiesDialogController extends CitationDialogController  {

	/**
	 * REST entry point; the session form is null when absent and is passed with this path's
	 * mapping to the inherited processRest.
	 */
	@RequestMapping("/builderTableProperties.rest")
	public ModelAndView builderTableProperties (@SessionAttribute(required=false,name = "builderTablePropertiesDialogForm") BuilderTablePropertiesDialogFormBean builderTablePropertiesDialogForm, HttpServletRequest request,HttpServletResponse response)
			throws IOException, ServletException {
      ActionMappingEntity mapping = MvcConfig.getActionMappingEntity("/builderTableProperties");
      return super.processRest(mapping, builderTablePropertiesDialogForm, request, response);
	}

	/**
	 * Returns the view-mode dialog's forward directly, with no table lookup or session form.
	 */
	@RequestMapping("/openViewModeTablePropertiesDialog.rest")
	public ModelAndView openViewModeTablePropertiesDialog (HttpServletRequest request,HttpServletResponse response)
			throws IOException, ServletException {
      ActionMappingEntity mapping = MvcConfig.getActionMappingEntity("/openViewModeTablePropertiesDialog");
      return new ModelAndView(mapping.forward(null));
	}
	
	/**
	 * Form creation sits inside the same try as the lookup, so an exception from initialize also
	 * goes to the error page, and the stale form removed above is then not replaced.
	 */
	@Override
	public ModelAndView openDialog (ActionMappingEntity mapping, ActionFormObject form, ActionErrorObjects errors, Log logger, HttpServletRequest request,HttpServletResponse response,int index)
			throws IOException, ServletException {
		
		// Clean up any lingering stale state first
		request.getSession().removeAttribute(mapping.getName());

		// Get the session scope object to help us
		SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);

		// Get the open report to help us
		OpenReport openReport = OpenReportManager.getCurrentOpenReport(smgr);
		
		// Find the citation object corresponding to the selected index
		CitationTable citationTable = null;
		try {
		    int reportSessionMode = OpenReportManager.getReportSessionMode(smgr);
		    // mode 1 is the view report mode
		    boolean isViewReportMode = (1 == reportSessionMode);

		    CitationSection currentSection = openReport.getCurrentCitationSection();
            if (isViewReportMode) {
                VisualAdapterInterface viewElementAdapter = ReportElementActionManager.findReportElementAdapterInCurrentReport(request);
                citationTable = (CitationTable) currentSection.lookupReportElement(viewElementAdapter.getViewElement());
            } else {
                // Outside view mode the index picks the section's visual element; a non-table
                // element fails the cast and is caught below.
                citationTable = (CitationTable) currentSection.getVisualElement(index);
            }
			if( citationTable == null ) {
				return sendToErrorPage(new ActionMessageObject("error.report.element.not.found.txt"), request.getSession().getServletContext(),mapping,request);
			}
			else {

				BuilderTablePropertiesDialogFormBean propertiesForm = new BuilderTablePropertiesDialogFormBean();
				// Initialization reads from the table and the request; the dialog's edits are
				// written back to the table by commit in closeDialog.
				propertiesForm.initialize(citationTable, request);
				logger.log(Log.INFO,propertiesForm);
				request.getSession().setAttribute(mapping.getName(), propertiesForm);

			    return new ModelAndView(mapping.getInputForward());
			}
		} catch (Exception reportAccessExc) {
			return sendToErrorPage(reportAccessExc, request.getSession().getServletContext(),mapping,request);
		}
		
	}
	
	/**
	 * Validates, then commits; the result code request attribute tells the caller which happened,
	 * and on any failure the form stays in the session.
	 */
	@Override
	public ModelAndView closeDialog (ActionMappingEntity mapping, ActionFormObject form, ActionErrorObjects errors, Log logger,HttpServletRequest request, HttpServletResponse response,int index)
			throws IOException, ServletException {

		BuilderTablePropertiesDialogFormBean builderTablePropertiesDialogForm = (BuilderTablePropertiesDialogFormBean)form;
		logger.log(Log.INFO,builderTablePropertiesDialogForm);

		// Is there a problem with an olap category with no measure, and no olap data item in a cell?
		if ((! builderTablePropertiesDialogForm.isDataItemShown()) && (! builderTablePropertiesDialogForm.isValidOrEmptyOLAP() )) {
			// The check fails only when no data item is shown and the form also reports the OLAP
			// setup as neither valid nor empty; in that case nothing is committed.
			errors.add("notValidOLAP", new ActionMessageObject("error.olap.category_measure.txt"));
			request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY",RC_FAILURE);
		    return new ModelAndView(mapping.getInputForward());
		}
		else {
			try {
				// make the changes in the citation model
				builderTablePropertiesDialogForm.commit();
				request.getSession().removeAttribute(mapping.getName());
				request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY",RC_SUCCESS);
			} catch (Exception cre) {
				logger.log(Log.ERROR,cre);
				// Unlike the fixed message key used for validation, the exception's own text
				// becomes the global message here.
				errors.add("action.GLOBAL_MESSAGE", new ActionMessageObject(cre.toString(), false));
				request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY",RC_FAILURE);
			}

		    return new ModelAndView(mapping.getInputForward());
		}
	}
}
