/*
 * Runs the dialog for repairing a damaged report. openDialog builds a RepairReportFormBean from
 * the REPORT_ID request parameter, stores it in the session under the mapping name, and fills it
 * from the damaged report when one can be read. applyDialog handles one apply command: convertUrl
 * writes the converted name back as plain text. Any other value just returns the input forward.
 * closeDialog writes the form back and records success or failure as the request's result code.
 */
package com.ralnoro.apps.citation.controller.action;

import com.ralnoro.apps.citation.model.report.ReportUtil;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.rom2.CitationReportException;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.RepairReportFormBean;
import com.ralnoro.apps.citation.webreport.RendererException;
import com.ralnoro.report.models.SASReport;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class RepairReportDialogAction extends CitationDialogAction
{
    /**
     * Request parameter that applyDialog reads to pick the apply command.
     */
    public static final String APPLY_COMMAND = "applyCommand";
    /**
     * Command value that makes applyDialog send back a converted name; it is also the name of the
     * forward looked up in the mapping.
     */
    public static final String APPLY_COMMAND_CONVERT_URL = "convertUrl"; 

	@Override
	public ActionForward openDialog(ActionMapping mapping,
									ActionForm form,
									ActionErrors errors,
									Log log,
									HttpServletRequest request,
									HttpServletResponse response,
									int actionCode) throws IOException, ServletException
	{
		//  Create an empty form bean that will be filled from the damaged report.
		RepairReportFormBean form2 = new RepairReportFormBean();
		
		CitationUrl citationUrl = null;
		String urlStr = request.getParameter("REPORT_ID");
		try
		{
			// If the constructor throws CitationRepositoryException, citationUrl stays null and
			// the form gets no report url, but the dialog still opens.
			citationUrl = new CitationUrl(urlStr);
			form2.setReportUrl(citationUrl);
		}
		catch (CitationRepositoryException cre)
		{
			citationUrl = null;
		}
		//  Place the blank form in session
		request.getSession().setAttribute(mapping.getName(),form2);
		SessionScopeManager sm = SessionScopeManager.getSessionScopeManager(request);
		
		//  Read damaged report from the users report service.
		SASReport sr = null;
		try
		{
			// Called even when citationUrl is null; a RendererException leaves sr null, so the
			// form stays blank instead of failing the open.
			sr = ReportUtil.readDamagedReport(citationUrl,sm);
		}
		catch (RendererException ce)
		{
			sr = null;
		}
		
		//  If you got an SASReport, copy the display properties into the form.
		if (sr != null)
		{
			// Copies display properties only when a report was actually read.
			form2.readForm(sr,sm);
		}
		
		// log report properties form bean
		log.log(Log.INFO,form2);
		return mapping.getInputForward();
		
	}

    @Override
    public ActionForward applyDialog(ActionMapping mapping,
                                     ActionForm form,
                                     ActionErrors errors,
                                     Log log,
                                     HttpServletRequest request,
                                     HttpServletResponse response) throws IOException, ServletException
    {
        log.log(Log.DEBUG,"ENTERING applyDialog()....");

    	// Will be the mapping.getInputForward() unless we convert the URL
    	ActionForward forwardAction = mapping.getInputForward();
    	
        RepairReportFormBean dialogFormBean = (RepairReportFormBean)form;
        
        String dialogApplyCommand = request.getParameter(APPLY_COMMAND);

        // If dialog apply command is convert URL...
        if (APPLY_COMMAND_CONVERT_URL.equals(dialogApplyCommand))
        {
        	// The forward changes before the body is written, and it is returned even after the
        	// plain-text response has been sent.
        	forwardAction = mapping.findForward(APPLY_COMMAND_CONVERT_URL);
	        String newName = dialogFormBean.convertUrlToPathAndName();
	        
	        // Simple plain text response
        	PrintWriter out = null;
	    	try 
	    	{
				response.setContentType("text/plain;charset=UTF-8");				
				out = response.getWriter();
				// The converted name is the whole response body; a failure while writing is only
				// logged as a warning and the forward is still returned.
				out.write(newName);	
				out.flush();
	    	}
	 		catch (Exception e) 
	 		{
	            log.log(Log.WARN, "RepairReportDialogAction: Error writing response");
	 		}			
	     	finally
	     	{
	    		// out is null when setContentType or getWriter threw, so close is skipped then.
	    		if (out != null)
	    			out.close();
	     	}	
        } // if convert URL to name    	

        log.log(Log.DEBUG,"EXITING applyDialog()....");
        
        return forwardAction;
    }
	
	@Override
	public ActionForward closeDialog(ActionMapping mapping,
								ActionForm form,
								ActionErrors errors,
								Log log,
								HttpServletRequest request,
								HttpServletResponse response,
								int actionCode)	throws IOException, ServletException
	{
		RepairReportFormBean formBean = (RepairReportFormBean)form;
		
	
		// First write the form back.
		try
		{
			formBean.writeForm();
        	// RC_SUCCESS is set only if writeForm returns normally; either caught exception sets
        	// RC_FAILURE. Both paths return the input forward, so the caller reads the outcome
        	// from the result code.
        	request.setAttribute(CitationAction.RESULT_CODE_KEY,CitationAction.RC_SUCCESS);
	
		}
		catch (CitationRepositoryException e)
		{
			//  Couldn't write the update to repository.
			log.log(Log.WARN, e);
        	request.setAttribute(CitationAction.RESULT_CODE_KEY,CitationAction.RC_FAILURE);
		}
		catch (CitationReportException e)
		{
			//  Couldn't write the update to the report.
			log.log(Log.WARN, e);
        	request.setAttribute(CitationAction.RESULT_CODE_KEY,CitationAction.RC_FAILURE);
		}
		
		// log report properties form bean
		log.log(Log.INFO,formBean);
		
    	return mapping.getInputForward();
		
	}
  
    
}
