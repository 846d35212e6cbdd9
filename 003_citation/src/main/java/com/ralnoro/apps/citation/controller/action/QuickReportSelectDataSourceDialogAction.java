package com.ralnoro.apps.citation.controller.action;

import com.ralnoro.apps.citation.model.iq.data2.DataSourceAcquisitionModel;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.ChangeDataSourcePropertiesFormBean;
import com.ralnoro.apps.citation.view.beans.report.DataSourceClientInterface;
import com.ralnoro.apps.citation.view.beans.reportmanagement.ORMException;
import com.ralnoro.apps.citation.view.beans.reportmanagement.ORMOpenURLRequest;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;
import com.ralnoro.servlet.tbeans.html.TreeView;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

/**
 * Dialog for picking a data source by URL. Open keeps the form bean in the session under the
 * mapping name, apply drives the selection tree, and close tries to open the report at the chosen
 * location.
 */
public class QuickReportSelectDataSourceDialogAction extends CitationDialogAction
{
    /*
     * Open:
     *     o Prepare a new data source form bean starting from the default data source url.
     *     o Set up the session bean used by the source selection dialog.
     *     o No output.
     *     o Go to the select data source dialog.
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
		HttpSession session = request.getSession();
		DataSourceClientInterface client = (DataSourceClientInterface)session.getAttribute(mapping.getParameter());

		ChangeDataSourcePropertiesFormBean dataSourceFormBean = new ChangeDataSourcePropertiesFormBean();	
		ActionMessage fatalError = initialize(
			dataSourceFormBean,
			client,
			request);
		
		// On failure the new bean is never put in the session, so the dialog never shows a
		// half-prepared form.
		if (fatalError != null)
			return sendToErrorPage(fatalError, getServlet().getServletContext(), mapping, request);
		
		//store the bean into the session
		session.setAttribute(mapping.getName(), dataSourceFormBean);
		return mapping.getInputForward();
	}
	
	//  Initialize the form from the default data source url of the DataSource acquisition model.
	//  Returns an error message if the form could not be prepared.
	private ActionMessage initialize(ChangeDataSourcePropertiesFormBean dataSourceFormBean, DataSourceClientInterface client, HttpServletRequest request)
	{
		SessionScopeManager sm = getSessionScopeManager(request);
		DataSourceAcquisitionModel model = new DataSourceAcquisitionModel(sm);
		String URLInput = model.getDefaultDataSourceUrl();
		return ChangeDataSourcePropertiesDialogAction.prepareForm(dataSourceFormBean,URLInput,sm);
	}
	
	/*
     * Close:
     *     o Attempt to open the report using the URL from the data source description
     *       form bean.
     *     o No-output
     *     o Go to the dialog result processing exit.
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
		SessionScopeManager sm = SessionScopeManager.getSessionScopeManager(request);
		ChangeDataSourcePropertiesFormBean formBean = (ChangeDataSourcePropertiesFormBean)form;
		String urlStr = formBean.getDataSourceLocation();
		CitationUrl citationUrl = null;
		try
		{
			// Parsing can fail before any open is attempted. That case gets its own syntax message
			// and skips the open entirely.
			citationUrl = OpenReportManager.parseReportUrl(sm, urlStr);
		}
		catch (CitationRepositoryException cre)
		{
			errors.add(
	            ActionMessages.GLOBAL_MESSAGE,
	            new ActionMessage("wrs.controller.action.OpenReportDialogAction.error.reportUrl.syntaxInvalid.txt"));
        	return _processDialogCloseExit(request, mapping, errors);
        }
        
        OpenReportManager orm = OpenReportManager.getOpenReportManager(sm);
        try
        {
	        // open the report
	        ORMOpenURLRequest openReportRequest = new ORMOpenURLRequest(citationUrl, false, false);
	        orm.openReport(openReportRequest);
	    }
	    catch (ORMException ormex)
	    {
            // The open failure becomes a user message. Adding it makes errors non-empty, so the
            // exit below records failure.
            ActionMessage openReportErrrorMessage = orm.toOpenReportMessage(ormex, citationUrl, true);
            errors.add(ActionMessages.GLOBAL_MESSAGE, openReportErrrorMessage);
			return _processDialogCloseExit(request, mapping, errors);
        }

    	// Success here only means no open error was added. Errors already in the list on entry
    	// still make the result a failure.
    	return _processDialogCloseExit(request, mapping, errors);
	}

    //    	Common - o- Closing-only type processing at the end of closeDialog.
	private ActionForward _processDialogCloseExit(HttpServletRequest request, ActionMapping mapping, ActionErrors errors)
	{
        // The result code depends only on whether errors is empty. Both the success and failure
        // paths return to the dialog input.
        if ( errors.isEmpty() )
        {
            request.setAttribute(CitationAction.RESULT_CODE_KEY, CitationAction.RC_SUCCESS);
        }
        else
        {
            request.setAttribute(CitationAction.RESULT_CODE_KEY, CitationAction.RC_FAILURE);
        }

	    return mapping.getInputForward();
	}
	
	
	/**
	 * Handle apply events for the select data source dialog.
	 */
	@Override
	public ActionForward applyDialog(
								ActionMapping mapping,
								ActionForm form,
								ActionErrors errors,
								Log log,
								HttpServletRequest request,
								HttpServletResponse response)
		throws IOException, ServletException
	{
		ChangeDataSourcePropertiesFormBean formBean = (ChangeDataSourcePropertiesFormBean)form;
		
        // Determine if we need to switch the tree when the user selects a new root
        String treeRootPath = formBean.switchToNewRepositoryRootKeyIfChanged();
        
        //if there is a new tree root path, we must update the path in the tree.  
        //otherwise, process tree events
        if (null != treeRootPath)
        {
        	// A root change takes this whole request. Tree events sent with it are not processed
        	// until a later apply.
        	return updateRepositoryRootDialog(mapping, formBean, request, treeRootPath);
        }

        // Tree events for one form bean run one at a time, so concurrent requests never change the
        // same tree together.
        synchronized(formBean)
        {
            TreeView.servletInvocationMethod(request, response, formBean.getDataSourceSelectionTree());              
        }

		// A null forward tells Struts not to forward. The response is left to the tree call above.
		return null;
	}
	
	/**
	 * Rebuilds the selection tree under the new repository root key and redisplays the dialog.
	 */
	private ActionForward updateRepositoryRootDialog(ActionMapping mapping,
								ChangeDataSourcePropertiesFormBean dialogFormBean,
						   		HttpServletRequest request,
						   		String newRepositoryRootKey)		
		throws IOException, ServletException
	{
		ActionForward actionForward = mapping.getInputForward();
		dialogFormBean.processRootFolderSelectionChange(
			getSessionScopeManager(request), newRepositoryRootKey);
		return actionForward;   
	}
}
