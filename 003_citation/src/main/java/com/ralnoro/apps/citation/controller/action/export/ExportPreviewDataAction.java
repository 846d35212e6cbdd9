package com.ralnoro.apps.citation.controller.action.export;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;
import com.ralnoro.servlet.tbeans.dataselectors.export.html.ExportSelector;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Exports preview data; the current report's data previewer picks the ExportSelector type.
 */
public class ExportPreviewDataAction extends ExportDataBaseAction
    {
	/**
	 * this will be called, as the result of one of the selections in the 'Export' selection in the actionFinderComposite
	 */
	public ActionForward openDialog(
			ActionMapping mapping ,
			ActionForm form ,
			ActionErrors errors ,
			Log log ,
			HttpServletRequest req ,
			HttpServletResponse resp ,
			int quietInput )
                	throws IOException, ServletException
		{
		try
			{
			/**
			 * now we must put the ExportSelector in the session, that can be used by the parent class, once the
			 * actual export is started by the dialog
			 * obtain the data previewer of the current report, and call into its interface to create the correct
			 * type of ExportSelector for the report data
			 */
        	ExportSelector requestedSelector = OpenReportManager.getCurrentOpenReport( SessionScopeManager.getSessionScopeManager( req ) )
        			.getDataPreviewer().newExportSelector();
        			
			// Replaces any selector left in the session by an earlier openDialog.
			req.getSession().setAttribute( EXPORT_SELECTOR_KEY , requestedSelector );
			
			/**
			 * return the 'look and feel' page for what the user is about to interactively select into the session
			 */
			
			return mapping.getInputForward() ;
			}
		catch ( Exception eae )
			{
			// Also reached when no report is open or it has no data previewer, since the chained
			// calls then throw.
			return sendToErrorPage( eae , null , mapping , req );
			}
		
		
		}

    }
