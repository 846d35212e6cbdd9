package com.ralnoro.apps.citation.controller.action;

import com.ralnoro.apps.citation.model.report.SaveReportUtil;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.rom2.CitationReport;
import com.ralnoro.apps.citation.model.rom2.ReportDescriptionManager;
import com.ralnoro.apps.citation.model.rom2.ReportStyleManager;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.ReportPropertiesFormBean;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dialog for the current report's properties: style, skin, graph colors, filter info bar, keywords
 * and description.
 */
public class ReportPropertiesDialogAction extends CitationDialogAction
{

	/**
	 * Request parameter naming the apply command. Its value is compared ignoring case.
	 */
	public static final String APPLY_CMD_TYPE = "APPLY_CMD_TYPE";
	public static final String APPLY_CMD_GET_DEFAULT_COLORS = "GET_DEFAULT_COLORS";
    /**
     * Request parameter carrying the style chosen in the browser.
     */
    public static final String REPORT_STYLE = "REPORT_STYLE";


	/*
	 *    Open:
	 *      o Collect properties for the current report and store them into a form bean.
	 *      o Go to the dialog input.
	 */
	@Override
	public ActionForward openDialog(ActionMapping mapping,
								ActionForm form,
								ActionErrors errors,
								Log log,
								HttpServletRequest request,
								HttpServletResponse response,
								int actionCode)		
		 throws IOException, ServletException
	{
		ActionForward fwd = mapping.getInputForward();

		// First, populate the form bean
		log.log(Log.DEBUG, "Initializing form bean for dialog", mapping.getName());
        ReportPropertiesFormBean formBean = new ReportPropertiesFormBean();
		try
		{
            SessionScopeManager sm = getSessionScopeManager(request);
            OpenReport openReport = OpenReportManager.getCurrentOpenReport(sm);
			ReportPropertiesFormBean.populateFormBean(openReport, formBean, sm);
			request.getSession().setAttribute(mapping.getName(),formBean);
		}
		catch(Exception e)
		{
			// Reached if anything above throws, including when there is no current open report.
			// The bean is then not stored in the session.
			return sendToErrorPage(
					new ActionMessage("properties.dialog.initialization.failed.fmt.txt",e),
					getServlet().getServletContext(),
					mapping,
					request);
		}
		finally
		{
			// log properties form bean
			log.log(Log.INFO,formBean);
		}
		
        return fwd; 
	}
	
	/*
	 *  Apply:
	 *      o Handle one command sent by the browser.
	 *          APPLY_CMD_TYPE is 
	 *              GET_DEFAULT_COLORS means get default colors for the chosen style;
	 *                  return them as a JSON object.
	 *              else not defined
	 *      o Writes the JSON object to the response.
	 */
	@Override
	public ActionForward applyDialog(ActionMapping mapping,
								ActionForm form,
								ActionErrors errors,
								Log log,
								HttpServletRequest request,
								HttpServletResponse response)		
		throws IOException, ServletException
	{
		log.log(Log.DEBUG, "ENTERING applyDialog()....");
		
		ReportPropertiesFormBean formBean = (ReportPropertiesFormBean) form;	
		
		//
		// .. Set up to send JSON data back to the browser ..
		//
    	response.setContentType("text/json;charset=UTF-8");	

    	// The content type and writer are set up before any command is read. Every apply therefore
    	// gets a JSON body, and an unknown or missing command gets "{}".
    	PrintWriter out = response.getWriter();
    	out.flush();

    	JSONObject jsobject = new JSONObject();
    	
		//
		// .. Handle possible apply commands in client messages ..
		//
		try
		{
			String cmdTypeInput = request.getParameter(APPLY_CMD_TYPE); // handles all commands -- so far only 1
			
			// ... GET_DEFAULT_COLORS ...
			if (APPLY_CMD_GET_DEFAULT_COLORS.equalsIgnoreCase(cmdTypeInput))
	    	{
				// Get the list of default colors
				String sRS = request.getParameter(REPORT_STYLE);
	    		// The identifier must be set first, because the recompute uses the persistable
	    		// name derived from it.
	    		formBean.setStyleSchemeIdentifier(sRS); // update to the newly chosen color scheme
	    		formBean.recomputeDefaultColors(formBean.getPersistableStyleSchemeName()); // Get the default graph color array from it as well

	    		String[] graphColors = formBean.getDefaultGraphColors();	    		
	    		
	    		// Create the JSON list of the 12 default colors using an index and value convention. i.e. "index":"value"
	    		for ( int searchLoop = 12, eachLoop = 0; eachLoop < searchLoop;  )
	    		{
	    			// Keys are 1-based and array indexes 0-based. For example, eachLoop 1 puts
	    			// graphColors[0] under "newDefaultColor1", up to graphColors[11] under
	    			// "newDefaultColor12". The array needs at least 12 entries.
	    			eachLoop++;	// Index basing makes this a pre-increment
	    			jsobject.put("newDefaultColor" + eachLoop, graphColors[eachLoop - 1]);
	    		}
	    	}
		}
		catch (JSONException e)
		{
			// Entries already added before the failure are still sent below.
			e.printStackTrace();
		}
		
		// Return the JSON data
		out.print(jsobject);
		out.flush();			
		
		//
		// .. End and clean up server responses ..
		//
    	out.flush(); 

		log.log(Log.DEBUG, "EXITING ReportPropertiesDialogAction's applyDialog()....");
        
        // A null forward tells Struts not to forward, since the JSON body is already written.
        return null;
	}
	

	/*
	 * Close:
	 *      o Copy the style, skin, graph colors, filter information settings and
	 *        descriptive information from the form bean to the current report.
	 *      o Set the result code and remove the form from the session on success.
	 */
	@Override
	public ActionForward closeDialog(ActionMapping mapping,
								ActionForm form,
								ActionErrors errors,
								Log log,
								HttpServletRequest request,
								HttpServletResponse response,
								int actionCode)	
		throws IOException, ServletException
	{
		ActionForward fwd = mapping.getInputForward();
		ReportPropertiesFormBean formBean = (ReportPropertiesFormBean) form;
		
		//  Get the current open report for this session.
		SessionScopeManager sm = getSessionScopeManager(request);
		OpenReport openReport = OpenReportManager.getCurrentOpenReport(sm);

		// Changes to the report are made while holding the form, so no other request using this
		// form interleaves with them.
		synchronized(form)
		{ 
			// Steps run in order with no rollback. If a later step throws, the changes already
			// applied stay on the report.
			try
			{
				// Set the style attributes from the form bean to the report
			
				CitationReport citationReport = openReport.getCitationReport();
				ReportStyleManager citationReportStyleManager = citationReport.getStyleManager();

				// An identifier of "-1" leaves the report's style scheme unchanged.
				if (!formBean.getStyleSchemeIdentifier().equals("-1"))
					citationReportStyleManager.setStyleSchemeIdentifier(
							formBean.getPersistableStyleSchemeName()); 

				// Whatever setSkin returns is passed on, so every graph in the report gets a style
				// change hint.
				CitationReport.sendStyleChangeHintsToAllGraphs(citationReport, citationReport.setSkin(formBean.getSkin()));
				
				formBean.saveCustomGraphColors(openReport);
				
				// .. Filter Information Bar metadata
				
				// First figure out if it has been turned on
				final boolean isDispFiltersChecked = (request.getParameter("displayFilterInfoChecked") != null);
				// Browsers omit unchecked checkboxes from the request, so a missing parameter
				// means the filter info bar is turned off.
				citationReportStyleManager.setFilterInfoVisibleForViewElements(isDispFiltersChecked);			
				formBean.setDisplayFilterInfoChecked(isDispFiltersChecked);

				// The filter text color is only copied when the bar is on. Otherwise the report
				// keeps its previous color.
				if (isDispFiltersChecked)
				{
					// Retrieve the filter text color attribute from the form and set it onto the report
					citationReportStyleManager.setTextColorForViewElementFilterInfo(
							formBean.getFilterTextColor());
				}
				
				// .. Descriptive Information ..
				// Keywords and descriptions are from the form.  They come as
				// passed in by the user.  
				ReportDescriptionManager reportDescriptionManager
					= citationReport.getDescriptiveInfoManager();
				reportDescriptionManager.setKeywords(formBean.getKeywords());
				reportDescriptionManager.setDescription(formBean.getDescription());				
			} 
			catch (CitationRepositoryException cre)
			{
				//	Inform the user that the changes could not be applied.
				errors.add(ActionMessages.GLOBAL_MESSAGE,
						   SaveReportUtil.transformExceptionForReports(cre,
								   				formBean.getReportName(),
								   				log));
			}
			catch (Exception e)
			{
				log.log(Log.ERROR, "Error getting ReportControl", mapping.getName());
		        errors.add(
		            ActionMessages.GLOBAL_MESSAGE,
		            new ActionMessage("error.report.properties.commit.changes.failed.txt")); 
			}
			// Errors present on entry also count as failure. On failure the form stays in the
			// session.
			if ( errors.isEmpty() )
			{
				request.setAttribute(CitationAction.RESULT_CODE_KEY, CitationAction.RC_SUCCESS);

				// Explicitly remove the form from the session on success since we're now done with it.
				request.getSession().removeAttribute(mapping.getName());
			}
			else
			{
				request.setAttribute(CitationAction.RESULT_CODE_KEY, CitationAction.RC_FAILURE);
			}
			log.log(Log.INFO,form);
		} // synchronized(form)
		return fwd;
	}   	
}
