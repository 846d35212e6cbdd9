/*
 * Drives the dialog that picks data items for a report table. openDialog finds the table (through
 * the element adapter in view mode, by index otherwise) and gives it a data model if it lacks one.
 * It then wraps a crosstab or list selector model in a SingleTreeDataItemSelectorPanel and stores
 * that panel in a new form bean kept in the session under the mapping's name. applyDialog runs one
 * selector event against that stored panel and writes the resulting script commands straight to
 * the response. closeDialog commits the selector model and drops the session form only when the
 * commit succeeds; because the panel outlives requests, request and response are attached to it
 * only for the span of each apply call.
 */
package com.ralnoro.apps.citation.controller.mvc.reportbuilder;

import com.ralnoro.apps.citation.controller.mvc.CitationDialogController;
import com.ralnoro.apps.citation.controller.mvc.ReportElementAdapterActionInterface;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.rom2.table.CitationTable;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.mvc.ActionErrorObjects;
import com.ralnoro.apps.citation.util.mvc.ActionMappingEntity;
import com.ralnoro.apps.citation.util.mvc.ActionMessageObject;
import com.ralnoro.apps.citation.util.mvc.MvcConfig;
import com.ralnoro.apps.citation.view.adapter.dataitemselection.DataItemSelectorModelCrosstab;
import com.ralnoro.apps.citation.view.adapter.dataitemselection.DataItemSelectorModelList;
import com.ralnoro.apps.citation.view.adapter.dataitemselection.DataItemSelectorModelTable;
import com.ralnoro.apps.citation.view.beans.ActionFormObject;
import com.ralnoro.apps.citation.view.beans.reportbuilder.BuilderTableDataDialogFormBean;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.ReportElementActionManager;
import com.ralnoro.dataselectors.SelectorCommitInterface;
import com.ralnoro.dataselectors.SelectorProcessInterface;
import com.ralnoro.report.render.view.html.adapters.VisualAdapterInterface;
import com.ralnoro.servlet.tbeans.dataselectors.dataitems.html.SingleTreeDataItemSelectorPanel;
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

@Controller
public class BuilderTableDataDialogController extends CitationDialogController implements ReportElementAdapterActionInterface {

	/**
	 * Entry point for the dialog's REST calls: the form bean comes from the session attribute and
	 * is null when none is stored, and it is handed with the mapping registered for this path to
	 * the inherited processRest.
	 */
	@RequestMapping("/builderTableData.rest")
	public ModelAndView builderTableData (@SessionAttribute(required=false,name = "builderTableDataDialogForm") BuilderTableDataDialogFormBean builderTableDataDialogFormBean, HttpServletRequest request,HttpServletResponse response)
			throws IOException, ServletException {
      ActionMappingEntity mapping = MvcConfig.getActionMappingEntity("/builderTableData");
      return super.processRest(mapping, builderTableDataDialogFormBean, request, response);
	 }

	/**
	 * Opens the view-mode variant of the dialog by returning the mapping's forward directly,
	 * without looking up the table or building any session state.
	 */
	@RequestMapping("/openViewModeTableDataDialog.rest")
	public ModelAndView viewModeTableDataDialog (HttpServletRequest request,HttpServletResponse response)
			throws IOException, ServletException {
      ActionMappingEntity mapping = MvcConfig.getActionMappingEntity("/openViewModeTableDataDialog");
      return new ModelAndView(mapping.forward(null));
	}
	
	/**
	 * Builds the session form for the dialog; any failure to find the table ends on the error page
	 * before a new form is stored.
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
		CitationSection currentSection = null;
		CitationTable citationTable = null;
		// One try covers the mode lookup, the element lookup and the casts, so a
		// ClassCastException from an element of another type lands in the catch below just like an
		// access failure.
		try {
		    int reportSessionMode = OpenReportManager.getReportSessionMode(smgr);
		    // mode 1 is the view report mode
		    boolean isViewReportMode = (1 == reportSessionMode);
		    
		    currentSection = openReport.getCurrentCitationSection();
            if (isViewReportMode)  {
                VisualAdapterInterface viewElementAdapter = ReportElementActionManager.findReportElementAdapterInCurrentReport(request);
                // In view mode the index argument is ignored; the table is whatever report element
                // matches the view element of the adapter found for this request.
                citationTable = (CitationTable) currentSection.lookupReportElement(viewElementAdapter.getViewElement());
            } else {
                // Outside view mode the index selects a visual element of the current section.
                citationTable = (CitationTable) currentSection.getVisualElement(index);
            }
			
			if( citationTable == null ) {
				// A missing element is reported with a message key rather than an exception.
				return sendToErrorPage(new ActionMessageObject("error.report.element.not.found.txt"), request.getSession().getServletContext(),mapping,request);
			}
		} catch (Exception reportAccessExc) {
			return sendToErrorPage(reportAccessExc, request.getSession().getServletContext(),mapping,request);
		}
		
		// The table should always have a data model by the time it gets 
		// to the query builder.
		try {
	        // A data model is created only when the table has none and its section has a parent
	        // data selection; if either test fails the table keeps its current model, which may
	        // still be null.
	        if (citationTable.getDataModel() == null && citationTable.getSection().getParentDataSelectionForVisualElement() != null) {
		        citationTable.newDataModel(currentSection.getParentDataSelectionForVisualElement());
	        }
		} catch (Exception reportAccessExc) {
			return sendToErrorPage(reportAccessExc, request.getSession().getServletContext(),mapping,request);
		}
		
		 // Create the data item selector panel object
		 SingleTreeDataItemSelectorPanel diSelectorPanel = new SingleTreeDataItemSelectorPanel();
		 diSelectorPanel.setLocale(smgr.getLocale() );
		 diSelectorPanel.setRequest( request );
		 diSelectorPanel.setResponse( response );
		 diSelectorPanel.setTemplateKey("wrs_Single_Tree_Query_Selector_Panel");
		 // Create the model and plug it into the server tag
		 DataItemSelectorModelTable model;
		 
		 // set the model according to the selected type of table.
		 if ( citationTable.isCrosstab() ) {
			 // The crosstab flag alone picks the model; both wrap the same table and session
			 // manager, and applyDialog and closeDialog later cast whichever was chosen to the
			 // process and commit interfaces.
			 model = new DataItemSelectorModelCrosstab(citationTable, smgr) ;
		 }
		 else {
			 model = new DataItemSelectorModelList(citationTable, smgr) ;
		 }
		
		 diSelectorPanel.setSelectorModel(model);
		
		 BuilderTableDataDialogFormBean tableDataForm = new BuilderTableDataDialogFormBean();
		
		 // Stash the server tag inside the form bean
		 tableDataForm.setSelectorPanel(diSelectorPanel);
		
		 // Stored under the same name that was cleared at the top, so reopening the dialog
		 // replaces the previous form rather than reusing it.
		 request.getSession().setAttribute(mapping.getName(), tableDataForm);
		 logger.log(Log.INFO,tableDataForm);
		
	    return new ModelAndView(mapping.getInputForward());
	}
	
	/**
	 * Handles one interactive event from the selector panel and answers with script commands
	 * instead of a view.
	 */
	@Override
	public ModelAndView applyDialog (ActionMappingEntity mapping, ActionFormObject form, ActionErrorObjects errors, Log logger,HttpServletRequest request, HttpServletResponse response)
			throws IOException, ServletException {

		// Set content type for UTF-8 / DBCS
		response.setContentType("text/html; charset=UTF-8");

		// The form must be the bean built by openDialog; another type fails here with a
		// ClassCastException.
		BuilderTableDataDialogFormBean builderTableDataDialogForm = (BuilderTableDataDialogFormBean)form;

		// Re-establish transient references to the ServletRequest and
		// ServletResponse objects
		SingleTreeDataItemSelectorPanel diSelectorPanel = builderTableDataDialogForm.getSelectorPanel();
		diSelectorPanel.setRequest( request );
		diSelectorPanel.setResponse( response );

		SelectorProcessInterface selectorProcess = (SelectorProcessInterface)diSelectorPanel.getSelectorModel();
		// Request parameters carrying the panel's parameter prefix are copied into the model's
		// properties bean first, so process() sees this event's settings.
		BaseUtil.applySingleCommandAttributes( request, selectorProcess.getPropertiesBean(), diSelectorPanel.getParameterPrefix() );
		// The returned map reports a failure by holding the exception under EXCEPTION_OCCURRED;
		// otherwise the whole map is passed to the panel as the change event.
		Map eventInfo = selectorProcess.process();
		
		// Report the failure ...
		if( eventInfo.get("EXCEPTION_OCCURRED") != null ) {
			// Detached before leaving so the session-held panel does not keep this request's
			// objects.
			diSelectorPanel.setRequest(null);
			diSelectorPanel.setResponse(null);
			return sendToErrorPage(eventInfo.get("EXCEPTION_OCCURRED"),
					request.getSession().getServletContext(),mapping,request);
		}
		// ... and process the client callback script
		diSelectorPanel.contentsChanged(eventInfo);

		// The script goes straight to the response writer, which is why null is returned below
		// instead of a view.
		diSelectorPanel.writeRemoteScriptCommands(response.getWriter());

		// Drop the transient request and response references.
		diSelectorPanel.setRequest(null);
		diSelectorPanel.setResponse(null);

		return null;
	}
	
	/**
	 * Commits the selection into the table model; the outcome travels back as a result code
	 * request attribute plus, on failure, a global error message.
	 */
	@Override
	public ModelAndView closeDialog (ActionMappingEntity mapping, ActionFormObject form, ActionErrorObjects errors, Log logger,HttpServletRequest request, HttpServletResponse response,int index)
			throws IOException, ServletException {

		BuilderTableDataDialogFormBean tableDataForm = (BuilderTableDataDialogFormBean)form;
		logger.log(Log.INFO,tableDataForm);
		SingleTreeDataItemSelectorPanel diSelectorPanel = tableDataForm.getSelectorPanel();
		SelectorCommitInterface selectorCommit = (SelectorCommitInterface)diSelectorPanel.getSelectorModel();
		// A commit failure is signalled inside the returned map rather than thrown, so it is
		// checked by key.
		Map eventInfo = selectorCommit.commit();
		// Report the failure ...
		if( eventInfo.get("EXCEPTION_OCCURRED") != null ) {
			// On failure the form stays in the session, so the same panel and its uncommitted
			// choices remain there.
			errors.add("action.GLOBAL_MESSAGE", new ActionMessageObject("error.table.data.commit.failure.txt"));
			request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY",RC_FAILURE);
			logger.log(Log.ERROR,eventInfo.get("EXCEPTION_OCCURRED"));
		}
		else {
			// Removed only after a commit that reported no exception.
			request.getSession().removeAttribute(mapping.getName());
			request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY",RC_SUCCESS);
		}

	    return new ModelAndView(mapping.getInputForward());
	}
}
