/*
 * Writes a plain-text token telling whether the session's current open report has unsaved changes,
 * gated only on whether the user is logged on and not on the user's save capabilities. The single
 * request mapping hands the launch report form to the inherited processRest. doPerform does the
 * check through the session's OpenReportManager and returns the mapping's "checked" forward.
 * Unlike CheckUnsavedChangesController, it asks the report hasUnsavedChanges rather than
 * savableChangesExist.
 */
package com.ralnoro.apps.citation.controller.mvc.report;

import com.ralnoro.apps.citation.controller.mvc.CitationController;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.mvc.ActionErrorObjects;
import com.ralnoro.apps.citation.util.mvc.ActionMappingEntity;
import com.ralnoro.apps.citation.util.mvc.MvcConfig;
import com.ralnoro.apps.citation.view.beans.ActionFormObject;
import com.ralnoro.apps.citation.view.beans.reportmanagement.LaunchReportFormBean;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.io.Writer;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.SessionAttribute;
import org.springframework.web.servlet.ModelAndView;

/**
 * This controller checks the state of the report and returns a status indication. If the current
 * report has a change applied, then return the string "reportAltered". Otherwise return the string
 * "noReportAlteration", ignore the user's capabilities when checking.
 */
@Controller
public final class CheckUnsavedChangesIgnoreCapabilitiesController extends CitationController {
	/**
	 * These are the same token values as in CheckUnsavedChangesController, so a reply from either
	 * endpoint reads the same way.
	 */
	public static final String NOCHANGE = "noReportAlteration";
	public static final String CHANGE = "reportAltered";
	
	@RequestMapping("/checkUnsavedReportChangesIgnoreCapabilities.rest")
	public ModelAndView checkUnsavedReportChangesIgnoreCapabilities(
	@SessionAttribute(required = false, name = "launchReportForm") LaunchReportFormBean launchReportFormBean, 
	HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
		ActionMappingEntity mapping = MvcConfig.getActionMappingEntity("/checkUnsavedReportChangesIgnoreCapabilities");
		return super.processRest(mapping, launchReportFormBean, request, response);
	}
	
	@Override
	public ModelAndView doPerform(ActionMappingEntity mapping, ActionFormObject startingBaseForm, ActionErrorObjects errors, HttpServletRequest request, HttpServletResponse response)
	throws IOException, ServletException {
		SessionScopeManager smgr = 
			SessionScopeManager.getSessionScopeManager(request);
		OpenReportManager openReportMgr = OpenReportManager.getOpenReportManager(smgr);
		OpenReport currentReport = openReportMgr.getCurrentOpenReport() ;
		
		Log logger = smgr.getLog(this);

		Writer out = null;

		try {
			// The content type is set before getWriter so that the UTF-8 charset applies to the
			// returned writer.
			response.setContentType("text/plain;charset=UTF-8");
			out = response.getWriter();
		}
		catch (IOException e) {
			smgr.getLog(this).log(Log.ERROR,
			"Cannot obtain a writer from response.");
		}

		try {

			// Only login gates the check here. For example, a logged-on user without save rights
			// whose report's hasUnsavedChanges is true gets CHANGE, where
			// CheckUnsavedChangesController would answer NOCHANGE.
			if (smgr.isLoggedOn()){
				if ( currentReport != null && currentReport.hasUnsavedChanges() ){
					logger.log(Log.INFO, 
					"model reports Unsaved Report.");
					out.write(CHANGE);
				}
				else{
					logger.log(Log.INFO, "Report is saved, no changes.");
					out.write(NOCHANGE);
				}
			}
			else {
				logger.log(Log.INFO, "Not logged on, no changes.");

				out.write(NOCHANGE);
			}

			out.flush();
		}
		catch(RuntimeException rex) {
			// A runtime failure during the check is answered with NOCHANGE, so an unclear state
			// reads the same as no changes.
			logger.log(Log.ERROR, "Report status unclear, exception caught while checking.");
			out.write(NOCHANGE);
		} finally {
			try {
				if ( out != null )
				{
					out.close();
				}
			}
			catch(IOException ioe){
				smgr.getLog(this).log(Log.ERROR, "Unable to close writer");
			}
		}

		// The "checked" forward is returned whichever token was written.
		return new ModelAndView(mapping.forward("checked"));
	}
}
