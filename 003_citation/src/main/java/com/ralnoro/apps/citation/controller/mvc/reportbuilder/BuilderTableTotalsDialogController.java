/*
 * Drives the table totals dialog. openDialog locates the table (through the view element adapter
 * in view mode, by section index otherwise). It builds a totals form bean around that table and
 * keeps it in the session under the mapping's name unless errors were already recorded.
 * applyDialog serves a small plain-text query that says whether the pending totals change would
 * adjust POTs for OLAP totals, and any other apply request gets the warnPOTDeletion forward.
 * closeDialog commits the form to the table and clears the session form only on success.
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
import com.ralnoro.apps.citation.view.beans.ActionFormObject;
import com.ralnoro.apps.citation.view.beans.reportbuilder.BuilderTableTotalsDialogFormBean;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.ReportElementActionManager;
import com.ralnoro.apps.citation.view.util.ViewUtils;
import com.ralnoro.report.render.view.html.adapters.VisualAdapterInterface;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.io.Writer;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.SessionAttribute;
import org.springframework.web.servlet.ModelAndView;

@Controller
public class BuilderTableTotalsDialogController extends CitationDialogController implements ReportElementAdapterActionInterface {
	
    /**
     * Value of the APPLY_CMD_TYPE request parameter that turns applyDialog into the POT
     * confirmation query.
     */
    public static final String CONFIRM_POT_DELETION  = "wrs_confirm_POT_deletion";					// apply have POT deletion
    /**
     * Name of the request parameter applyDialog reads to choose its command.
     */
    public static final String APPLY_CMD_TYPE = "APPLY_CMD_TYPE";

	/**
	 * REST entry point; a missing session form arrives as null and is passed with this path's
	 * mapping to the inherited processRest.
	 */
	@RequestMapping("/builderTableTotalsDialog.rest")
	public ModelAndView builderTableTotalsDialog (@SessionAttribute(required=false,name = "builderTableTotalsDialogForm") BuilderTableTotalsDialogFormBean builderTableTotalsDialogForm, HttpServletRequest request,HttpServletResponse response)
			throws IOException, ServletException {
      ActionMappingEntity mapping = MvcConfig.getActionMappingEntity("/builderTableTotalsDialog");
      return super.processRest(mapping, builderTableTotalsDialogForm, request, response);
	 }

	/**
	 * Returns the view-mode totals forward directly, with no table lookup or session form.
	 */
	@RequestMapping("/openViewModeTotals.rest")
	public ModelAndView openViewModeTotals (HttpServletRequest request,HttpServletResponse response)
			throws IOException, ServletException {
      ActionMappingEntity mapping = MvcConfig.getActionMappingEntity("/openViewModeTotals");
      return new ModelAndView(mapping.forward(null));
	}
	
	/**
	 * Unlike the other table dialogs, no stale session form is removed on entry; a previous form
	 * is replaced only once the new one is stored.
	 */
	@Override
	public ModelAndView openDialog (ActionMappingEntity mapping, ActionFormObject form, ActionErrorObjects errors, Log logger, HttpServletRequest request,HttpServletResponse response,int index)
			throws IOException, ServletException {

		// Get the session scope object to help us
		SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);

		// Get the open report to help us
		OpenReport openReport = OpenReportManager.getCurrentOpenReport(smgr);

		// Find the citation object corresponding to the selected totals position
		CitationTable citationTable = null;
		// The lookup and casts share one try, so a missing table, a non-table element or an access
		// exception each leads to the error page before any form is built.
		try {
		    int reportSessionMode = OpenReportManager.getReportSessionMode(smgr);
		    // mode 1 is the view report mode
		    boolean isViewReportMode = (1 == reportSessionMode);
		    
		    CitationSection currentSection = openReport.getCurrentCitationSection();
            if (isViewReportMode)  {
                VisualAdapterInterface viewElementAdapter = ReportElementActionManager.findReportElementAdapterInCurrentReport(request);
                citationTable = (CitationTable) currentSection.lookupReportElement(viewElementAdapter.getViewElement());
            } else {
                // Outside view mode the index picks the section's visual element.
                citationTable = (CitationTable) currentSection.getVisualElement(index);
            }
			
			if( citationTable == null ) {
				return sendToErrorPage(new ActionMessageObject("error.report.element.not.found.txt"), request.getSession().getServletContext(),mapping,request);
			}
		} catch (Exception reportAccessExc) {
			return sendToErrorPage(reportAccessExc, request.getSession().getServletContext(),mapping,request);
		}

		BuilderTableTotalsDialogFormBean totalsForm = new BuilderTableTotalsDialogFormBean();
		// Stash the affected citation table inside the form bean
		totalsForm.initialize(citationTable);

		// The errors collection is the one passed in; when it already holds an entry the new form
		// is discarded, the session attribute is cleared and only the first error is shown.
		if ( errors.isEmpty() ){
			request.getSession().setAttribute(mapping.getName(), totalsForm);
			logger.log(Log.INFO,totalsForm);
			return new ModelAndView(mapping.getInputForward());
		}
		else {
			request.getSession().removeAttribute(mapping.getName());
			return sendToErrorPage(errors.get().next(), request.getSession().getServletContext(),mapping,request);
		}
	}
	
	/**
	 * Answers either the POT confirmation query or, for any other command, returns the warning
	 * forward.
	 */
	@Override
	public ModelAndView applyDialog (ActionMappingEntity mapping, ActionFormObject form, ActionErrorObjects errors, Log logger,HttpServletRequest request, HttpServletResponse response)
			throws IOException, ServletException {

		logger.log(Log.DEBUG,"ENTERING applyDialog()....");

        // This content must not be cached
        ViewUtils.deactivateHttpCacheForThisPage(request, response);

		BuilderTableTotalsDialogFormBean totalsForm = (BuilderTableTotalsDialogFormBean)form;
		logger.log(Log.INFO,totalsForm);
		String command = request.getParameter(APPLY_CMD_TYPE);
        // Comparing from the constant keeps a missing parameter (null) on the forward path instead
        // of throwing.
        if (CONFIRM_POT_DELETION.equals(command)) {
            Writer out = null;
            try {
                response.setContentType("text/plain;charset=UTF-8");
                out = response.getWriter();
                // The body is exactly [true] or [false], computed from the session form at the
                // time of this call, with no other output.
                if (totalsForm.wouldAdjustPOTsForOlapTotals()) {
                    out.write("[true]");
                } else {
                    out.write("[false]");
                }
                out.flush();
            } catch(Exception reportAccessExc) {
                // A failure while answering is only logged; the method still returns null, so the
                // client may receive an empty or partial body.
                logger.log(Log.ERROR,"Unable to obtain POT warning information.");
            } finally {
                try {
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException ioe) {
                    logger.log(Log.ERROR,"Unable to close writer");
                }
            }
            // Null tells the caller the response was written directly.
            return null;
        }

		logger.log(Log.DEBUG,"EXITING applyDialog()....");

		// This forward is returned on every path except the confirm command, which has written
		// and closed the response writer.
		return new ModelAndView(mapping.forward("warnPOTDeletion"));
	}
	

	/**
	 * Commit failures are caught and turned into a fixed message key and the failure result code,
	 * and the form is left in the session; success clears it.
	 */
	@Override
	public ModelAndView closeDialog (ActionMappingEntity mapping, ActionFormObject form, ActionErrorObjects errors, Log logger,HttpServletRequest request, HttpServletResponse response,int index)
			throws IOException, ServletException {

		BuilderTableTotalsDialogFormBean totalsForm = (BuilderTableTotalsDialogFormBean)form;
		logger.log(Log.INFO,totalsForm);
		
		try {
			// Commit the changes to the citation model
			totalsForm.commit();
			request.getSession().removeAttribute(mapping.getName());
	    	request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY",RC_SUCCESS);
		} catch (Exception cre) {
	    	request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY",RC_FAILURE);
			errors.add("action.GLOBAL_MESSAGE", new ActionMessageObject("wrs.controller.action.report.totals.process.close.dialog.failed.txt"));
			logger.log(Log.ERROR,cre);
		}

	    return new ModelAndView(mapping.getInputForward());
	}
}
