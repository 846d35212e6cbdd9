package com.ralnoro.apps.citation.controller.action.export;

import com.ralnoro.apps.citation.controller.action.CitationAction;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.servlet.ServletUtils;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;
import com.ralnoro.apps.citation.webreport.ExportController;
import com.ralnoro.apps.citation.webreport.RendererException;
import com.ralnoro.servlet.commands.jdbc.export.Util;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

/**
 * This class controls the action for "exporting" a report from the WebReportStudio
 * system as a zip file.
 */
public final class ExportReportAction extends CitationAction
{

/**
 * The parameter for the repository URL of the report to export.
 */
public static final String REPORT_ID = "REPORT_ID";

public ExportReportAction () { super(); }

// perform this action
public ActionForward doPerform (
		ActionMapping mapping ,
        ActionForm actionForm ,
        ActionErrors errors ,
        Log cmdLog ,
        HttpServletRequest req ,
        HttpServletResponse resp )
	throws IOException, ServletException
{
			
	CitationUrl	repos_url = null;
	String repos_url_str = null;
	
	// local helpers
    SessionScopeManager userScope = SessionScopeManager.getSessionScopeManager( req );

	// ask for our user scope for a report manager
    OpenReportManager reportManager = null;    
    
    reportManager = OpenReportManager.getOpenReportManager ( userScope ) ;
    
	// The current report is the default; a REPORT_ID parameter replaces it with an extra report.
	OpenReport openReport = reportManager.getCurrentOpenReport ();
	
	repos_url_str = req.getParameter( REPORT_ID  );
	repos_url = null;

	// if we have a repos. URL, then we will open that report as an extra report
	if ( repos_url_str != null )
		{

		try
			{
				repos_url = OpenReportManager.parseReportUrl ( userScope , repos_url_str );
			}
		catch ( CitationRepositoryException cre )
			{
			// if this occurs, then we know it is a syntax error
			errors.add(
				ActionErrors.GLOBAL_MESSAGE,
				new ActionMessage(
					"wrs.controller.action.OpenReportDialogAction.error.reportUrl.syntaxInvalid.txt" ) );

            req.setAttribute( "sas_wrs_web_errors", errors );
			// Returns before any report is opened, so nothing needs closing.
			return ServletUtils.makeActionForward( "reportManager.do" );
			}
		// May return null after adding errors. Only the export path below reaches
		// closeExtraReport; the null-report branches return early with nothing to close.
		openReport = reportManager.openExtraReport ( repos_url, errors );
	}
	
	if ( openReport == null )
		{
		// no, we have no report open, so we have an invalid state
        // if no errors, then no report is open as such
        if( errors.isEmpty() )
            {
        	ActionMessage am =
        			new ActionMessage(
        					"error.exporting.no.report.txt");
			errors.add(
				"export",
                am );

            req.setAttribute( "sas_wrs_web_errors", errors );
            
            // if we arrived via our explicit Url, then
            // simply send them to the the Report Manager
            if( repos_url != null )
				return ServletUtils.makeActionForward( "reportManager.do" );
				
		// if not, then we have no report, and must open the error page
            return sendToErrorPage( am, getServlet().getServletContext(), mapping, req );
            }
        else
            {
            // we have at least one error, is it our url or the process
            if( repos_url != null )
                {
                // we have an explicit URL, so always send the browser to Report Manager
                req.setAttribute( "sas_wrs_web_errors", errors );
				return ServletUtils.makeActionForward( "reportManager.do" );
                }
         else
            {
            // errors is not empty in this branch, so next() has an element; only the first message
            // is shown.
            ActionMessage am = (ActionMessage)errors.get().next();
            req.setAttribute( "sas_wrs_web_errors", errors );
            return sendToErrorPage(am, getServlet().getServletContext(), mapping, req);
            }
            }
		}
	else
        {
        ServletOutputStream os = null;    
        
		try
            {
            resp.setContentType("application/x-zip");
            String fname = Util.getExportFileName(".zip");
            // The file name from Util.getExportFileName ends in ".zip", and the disposition is
            // "inline".
            resp.setHeader("Content-disposition","inline;filename=" + fname);
        
            ExportController out = new ExportController();
            os = resp.getOutputStream();
            openReport.exportReport(os, out, req);
            // Set to null after closing so the catch block does not close the stream again.
            os.close();
            os = null;
            }
		catch ( Exception e )
			{
            cmdLog.log(Log.ERROR, e );

            // by default we never derive the view friendly message from the
            // exporting exception
            ActionMessage am =
                new ActionMessage(
                    "error.exporting.no.report.txt");
			
            if( e instanceof RendererException )
                {
                RendererException re = (RendererException)e;
                // Only reason code 13 swaps in the exception text; every other failure keeps the
                // generic message.
                if( re.getReasonCode() == RendererException.SECURITY )
                    {
                    // we can use the text from the exception as this is a
                    // a controlled exception intended to be surfaced to the web
                    // user
                    am = 
                        new ActionMessage( re.getMessage() );
                    }
                }
			            
            // The exporter writes nothing unless the whole zip was built, so an uncommitted
            // response is reset (dropping the zip headers) to show the errors; a committed one is
            // only closed.
            boolean showErrors = !resp.isCommitted();
            if( showErrors )
                resp.reset();
            else if(os != null)
                {
                try { os.close(); }
                catch ( IOException closeExc ) { cmdLog.log(Log.ERROR, closeExc ); }
                }
                
			errors.add(
				"export",
                am );
            
       		req.setAttribute( "sas_wrs_web_errors", errors );

            // show the stored errors: explicit URLs go back to the Report Manager
            if ( showErrors )
                {
                if ( repos_url != null )
                    {
                    reportManager.closeExtraReport ( openReport );
                    return ServletUtils.makeActionForward( "reportManager.do" );
                    }
                return sendToErrorPage( am, getServlet().getServletContext(), mapping, req );
                }
			}
		}
	
	// close the extra report opened for this request
	if ( repos_url != null )
		reportManager.closeExtraReport ( openReport );
    // Null forward: on success the zip has been written straight to the response.
    return null;
}

}
