/*
 * Answers a query about whether the session's current open report has changes worth saving, by
 * writing a plain-text token straight to the response body. Each of the three request mappings
 * looks up its own action mapping and hands its session form to the inherited processRest.
 * doPerform does the check: it reads the current report from the session's OpenReportManager,
 * writes CHANGE or NOCHANGE, and returns the mapping's "checked" forward.
 */
package com.ralnoro.apps.citation.controller.mvc.report;

import com.ralnoro.apps.citation.controller.mvc.CitationController;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.mvc.ActionErrorObjects;
import com.ralnoro.apps.citation.util.mvc.ActionMappingEntity;
import com.ralnoro.apps.citation.util.mvc.MvcConfig;
import com.ralnoro.apps.citation.view.beans.ActionFormObject;
import com.ralnoro.apps.citation.view.beans.reportbuilder.ReportBuilderFormBean;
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
 * This controller checks the state of the report and returns a status indication. 
 * If the current report has a change applied, then return the string 
 * "reportAltered".  Otherwise return the string "noReportAlteration".
 */
@Controller
public final class CheckUnsavedChangesController extends CitationController {
	
	/**
	 * The two tokens doPerform writes as the response body; the reply carries no other status.
	 */
	public static final String NOCHANGE = "noReportAlteration";
	public static final String CHANGE = "reportAltered";
	public static final String BEFORE_ACTION = "before_action";
	public static final String UNSAVED_CHANGES = "unsaved_changes";
	
	
	/**
	 * Unlike the other two mappings, this one passes an extra Boolean true to processRest;
	 * otherwise it matches checkUnsavedReportChangesOnly.
	 */
	@RequestMapping("/checkUnsavedReportChanges.rest")
	public ModelAndView checkUnsavedReportChanges(@SessionAttribute(required = false, name = "launchReportForm") LaunchReportFormBean launchReportFormBean,
	HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException{
		ActionMappingEntity mapping = MvcConfig.getActionMappingEntity("/checkUnsavedReportChanges");
		return super.processRest(mapping, launchReportFormBean, request, response, Boolean.valueOf(true));
	}
	
	@RequestMapping("/checkUnsavedReportChangesOnly.rest")
	public ModelAndView checkUnsavedReportChangesOnly(@SessionAttribute(required = false, name = "launchReportForm") LaunchReportFormBean launchReportFormBean,
	HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException{
		ActionMappingEntity mapping = MvcConfig.getActionMappingEntity("/checkUnsavedReportChangesOnly");
		return super.processRest(mapping, launchReportFormBean, request, response);
	}
	
	/**
	 * Binds the session's report builder form instead of the launch report form used by the other
	 * two mappings.
	 */
	@RequestMapping("/closeCurrentReportThenWelcome.rest")
	public ModelAndView closeCurrentReportThenWelcome(@SessionAttribute(required = false, name = "reportBuilderForm") ReportBuilderFormBean reportBuilderForm,
	HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException{
		ActionMappingEntity mapping = MvcConfig.getActionMappingEntity("/closeCurrentReportThenWelcome");
		return super.processRest(mapping, reportBuilderForm, request, response);
	}
		
	@Override
	public ModelAndView doPerform(ActionMappingEntity mapping,
			ActionFormObject startingBaseForm,
			ActionErrorObjects errors,
			HttpServletRequest request,
			HttpServletResponse response)
	throws IOException, ServletException
	{
		SessionScopeManager smgr;
		OpenReportManager openReportMgr;
		OpenReport currentReport;
		smgr = SessionScopeManager.getSessionScopeManager(request);
		Log logger = smgr.getLog(this);
		openReportMgr = OpenReportManager.getOpenReportManager(smgr);
		currentReport = openReportMgr.getCurrentOpenReport();
		
		Writer out = null;
		try {
			// The content type is set before getWriter so that the UTF-8 charset applies to the
			// writer the container returns.
			response.setContentType("text/plain;charset=UTF-8");
			out = response.getWriter();
		}
		catch (IOException e) {
			// When no writer can be had, nothing is written, but the method still returns the
			// "checked" forward.
			smgr.getLog(this).log(Log.ERROR, "Cannot obtain a writer from response.");
		}
				
		if ( out != null ) {
			try {
				
				// CHANGE needs all four conditions to hold: logged on, save capability, an open
				// report, and savableChangesExist. For example, a logged-on user without save
				// rights gets NOCHANGE even with edits pending.
				if(smgr.isLoggedOn() && smgr.getCapabilities().isSaveAllowed()){
					if ( currentReport != null && currentReport.savableChangesExist() ){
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
				// A runtime failure during the check is answered with NOCHANGE, so an unclear
				// state reads the same as no changes; the finally block still closes the writer.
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
		}

		
		return new ModelAndView(mapping.forward("checked"));
	}
}
