package com.ralnoro.apps.citation.controller.action.reportlinking.runtime;

import com.ralnoro.apps.citation.controller.action.CitationDialogAction;
import com.ralnoro.apps.citation.controller.action.prompts.PromptActionMapping;
import com.ralnoro.apps.citation.controller.action.prompts.PromptProcessorActionHandler;
import com.ralnoro.apps.citation.model.prompts.PromptException;
import com.ralnoro.apps.citation.model.remoteservices.bridge.ci.CIPrompts;
import com.ralnoro.apps.citation.model.report.service.reportlinking.AreaDescriptor;
import com.ralnoro.apps.citation.model.report.service.reportlinking.ci.CIServiceAdapter;
import com.ralnoro.apps.citation.model.report.service.reportlinking.ci.CIServiceAdapterException;
import com.ralnoro.apps.citation.model.report.service.reportlinking.ci.CIServiceAdapterFactory;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.reportlinking.runtime.ExportToCustomerIntelForm;
import com.ralnoro.apps.citation.view.beans.reportlinking.runtime.ExportToCustomerIntelOpenReceipt;
import com.ralnoro.apps.citation.view.beans.reportmanagement.PromptProcessor;
import com.ralnoro.apps.citation.view.beans.reportmanagement.PromptProcessorFactory;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

/**
 * The Struts handler for the Customer Intelligence export dialog.
 */
public class ExportToCustomerIntelAction extends CitationDialogAction {

    //
	//  (non-Javadoc)
	//  @see com.ralnoro.apps.citation.controller.action.CitationDialogAction#openDialog(org.apache.struts.action.ActionMapping, org.apache.struts.action.ActionForm, org.apache.struts.action.ActionErrors, com.ralnoro.apps.citation.util.Log, javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	//
	public ActionForward openDialog( ActionMapping mapping, ActionForm form, ActionErrors errors, Log log,
	                                    HttpServletRequest request,  HttpServletResponse response,
	                                    int responseCode) throws IOException,ServletException {

		//
		//  This would be the form we poke information into.
		//
		ExportToCustomerIntelForm dialogForm = new ExportToCustomerIntelForm();
	    
	    //
		//  Go get the descriptor of the export operation.
		//
		ExportToCustomerIntelOpenReceipt openingReceipt =
			
        	(ExportToCustomerIntelOpenReceipt) request.getAttribute("com.ralnoro.apps.citation.controller.action.reportlinking.runtime.EXPORT_TO_CI_OPEN_RECEIPT");

		//
	    //  The service adapter, created below.
	    //	
		CIServiceAdapter adapter = null;

		//
		//  Get the session context scope manager.
		//
		SessionScopeManager scopeManager = SessionScopeManager.getSessionScopeManager(request);
		
		//
		//  Go initialize up the dialog form.
		//
		try {

			//
			//  Get the Area Descriptor that goes along with the activation.
			//
			AreaDescriptor descriptor = openingReceipt.getActivatedAreaDescriptor();
			
    		//
	        //  Make the service adapter for the application navigation.
	        //
			 adapter =
			
				CIServiceAdapterFactory.getInstance().newServiceAdapter(openingReceipt.getLinkedVisualAdapter(),
                              openingReceipt.getLinkDefinition(),
                              scopeManager);

			//
			//  Get the exposed prompts.
			//
			CIPrompts ciPrompts = adapter.getExportDisplayParameters(descriptor);

			//
			//  Initialize up our return form.
			//
			dialogForm.initialize(openingReceipt, 
			                      adapter, 
			                      ciPrompts,
			                      _newPromptProcessor(ciPrompts, false, scopeManager, mapping) );

		}
		catch (Exception e) {
			
			//
			//  Close the adapter.  Only log exceptions on the close.
			//
			if ( adapter != null ){
				// The adapter is null here if the factory or anything before it failed, for
				// example a missing open receipt. Close failures are only logged, so the original
				// exception is what reaches the error page.
				_closeServiceAdapterLogExceptions(adapter, scopeManager);
			}

		    //  Alert everyone that things did not go A-ok.
		    request.setAttribute( "com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_FAILURE );
				
			//
			//  Send it on out to the error page.
			//
	        return sendToErrorPage(e, getServlet().getServletContext(), mapping, request);
		}

		//
		//  Make sure that we hoist the result for the JSP so that it can pull the form out.
		//
		request.getSession().setAttribute( mapping.getName(), dialogForm );
		
	    //  Alert everyone that things went A-ok.
	    request.setAttribute( "com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_SUCCESS );
				
		//
		//  Send it on out back.
		//
		return mapping.getInputForward();
	}
	
    //
	//  (non-Javadoc)
	//  @see com.ralnoro.apps.citation.controller.action.CitationDialogAction#applyDialog(org.apache.struts.action.ActionMapping, org.apache.struts.action.ActionForm, org.apache.struts.action.ActionErrors, com.ralnoro.apps.citation.util.Log, javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	//
	public ActionForward applyDialog( ActionMapping mapping, ActionForm form, ActionErrors errors, Log log,
                                         HttpServletRequest request,  HttpServletResponse response ) throws IOException,ServletException {

		//
		//  This would be the form we poke information into.
		//
		ExportToCustomerIntelForm dialogForm = (ExportToCustomerIntelForm) form;

		//
		//  See if this is a prompt postback.  If it is, deal with it.
		//
		if ( PromptProcessorActionHandler.isPromptProcessorAction(mapping) ){
			
			// Prompt postbacks return whatever the handler produces. Every other request is only
			// logged, and null is returned with nothing written.
			return PromptProcessorActionHandler.processAction(dialogForm.getPromptProcessor(), ((PromptActionMapping)mapping), errors, request, response);
		}
		//
		//  An unknown request.  Generate a log message.
		//
		else {
			
			//
			// Get the session context scope manager.
			//
			SessionScopeManager scopeManager = SessionScopeManager.getSessionScopeManager(request);
			
			//
			//  Log it.
			//
			log.log( Log.WARN, 
			          scopeManager
			          .getL10N().getString("reportlinking.ci.unexpected.dialog.request.txt"), 
			          request.getRequestURL() );
		}
		
		//
		//  Don't send anything back out.
		//
		return null;
	}

	
	// (non-Javadoc)
	// @see com.ralnoro.apps.citation.controller.action.CitationDialogAction#closeDialog(org.apache.struts.action.ActionMapping, org.apache.struts.action.ActionForm, org.apache.struts.action.ActionErrors, com.ralnoro.apps.citation.util.Log, javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	//
	public ActionForward closeDialog( ActionMapping mapping, ActionForm form, ActionErrors errors, Log log,
                                         HttpServletRequest request,  HttpServletResponse response,
                                         int responseCode) throws IOException,ServletException {
		
		//
		//  Cast the form to our baby.
		//
		ExportToCustomerIntelForm dialogForm = (ExportToCustomerIntelForm)form;
		
		//
		//  Get the service adapter model.
		//	
		CIServiceAdapter adapter = dialogForm.getServiceAdapter();

		//
		//  Reason on what we need to do before we close the adapter.
		//
		if ( "CLOSE_ACTION_CANCEL".equals(dialogForm.getCloseAction()) ){
			return _processCancelOnClose(mapping, request, adapter);
		}
		else if ( "CLOSE_ACTION_EXPORT".equals(dialogForm.getCloseAction()) ){
			// Any close action other than cancel or export returns null. The adapter is left open
			// and the form stays in the session.
			return _processExportOnClose(mapping, errors, log, request, dialogForm, adapter);
		}
		
		//
		//  Any other close action is not understood; nothing is returned.
		//
		return null;
	}

	
	//
	// Close the application navigation object after canceling the export prompts.
	//
	private ActionForward _processCancelOnClose( ActionMapping mapping, 
											     HttpServletRequest request, 
											     CIServiceAdapter adapter ) {

		//
		// Close up the object if we can.  Log the problems if we experience them.
		//
		_closeServiceAdapterLogExceptions( adapter, SessionScopeManager.getSessionScopeManager(request) );

		//
		// Alert everyone that things went A-ok.
		//
		request.setAttribute( "com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_SUCCESS );
				
		//
		// Now, remove it from the session and then send it on the endpoint.
		//
		request.getSession().removeAttribute( mapping.getName() );
		// The adapter is closed before the form leaves the session, so the adapter is not lost
		// while still open.
		return mapping.findForward("cancelCIExportEndPoint");
	}
	

	//
	// Attempt to export the content in CI application, if we have a problem, let them retry.
	//
	private ActionForward _processExportOnClose( ActionMapping mapping, ActionErrors errors, Log log,
			                                     HttpServletRequest request, 
		                                         ExportToCustomerIntelForm dialogForm, 
		                                         CIServiceAdapter adapter ) {
		//
		//  OK, we have the adapter.  See if we can export the item.
		//
		try {
			
			//
			// Export the content using the chosen prompt responses.
			//
			adapter.exportContentBasedOnChosenParameters( dialogForm.getCIPrompts(), dialogForm.getActivatedAreaDescriptor() );
			
			// 
			// Close the adapter.
			//
			adapter.close();
							
			//
			// Alert everyone that things went A-ok.
			//
			request.setAttribute( "com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_SUCCESS );
					
			//
			// Now, remove it from the session.  Nothing left to do.
			//
			request.getSession().removeAttribute( mapping.getName() );
			// The form is removed from the session only after both export and close succeed. A
			// CIServiceAdapterException from close is handled like an export failure below, and
			// the form stays in the session.
			return mapping.getInputForward();
		}
		catch( CIServiceAdapterException ae ){
			
			//
			// Find out if the issue was a bad prompt?
			//
			if ( ae.isPromptResetNeeded() ){

				//
				//  Get the session context scope manager.
				//
				SessionScopeManager scopeManager = SessionScopeManager.getSessionScopeManager(request);

				//
				// Reset prompts, in the CI case, that really means going up, recomputing the prompts and
				// putting in a new prompt processor.
				//
				CIPrompts prompts = ae.getKickbackPrompts();

				try {
					// Unlike the processor built in openDialog, this one is built with endorsement
					// on. If the reset fails, the failure is only logged, no message is added to
					// errors, and the previous prompts remain on the form.
					dialogForm.resetPrompts( prompts, _newPromptProcessor(prompts, true, scopeManager, mapping) );
				}
				catch( Exception dummyException ){
					
					//
					//  Log it and carry on.
					//
					log.log( Log.WARN, 
						     scopeManager
						     .getL10N().getString("reportlinking.ci.prompt.reset.failed.txt"), 
						     dummyException );
				}
			}
			else {
			    //
			    //  Log the error, but restart the screen.  Only log the original exception.
			    //
			    log.log( Log.WARN, ae );
			
				//
				//  Add the error as a global message.
				//
				errors.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(ae.getLocalizedMessage()));
			
				//
				//  Set these errors into the request to display.
				//
			    request.setAttribute("sas_wrs_web_errors", errors);
			}
		}
	    
	    //  Alert everyone that things did not go A-ok.
	    request.setAttribute( "com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_FAILURE );
			
	    //  we need to goof up and return the dialog so they can rethink the prompt response.  Send it out.
		return mapping.getInputForward();
	}
	
	
	//
	// Generate the prompt processor for the specific prompts. They will be endorsed if requested.
	//
	private PromptProcessor _newPromptProcessor( CIPrompts prompts, boolean endorse, SessionScopeManager scopeManager, ActionMapping mapping ) 
		throws PromptException, Exception {
		
		//
		// Construct the prompt processor.
		//
		PromptProcessor promptProcessor = 
				
			PromptProcessorFactory.newCIPromptProcessor(prompts.getPromptContainer(), scopeManager);
		
		//
		// Prep it so that it knows what to do.
		//
        promptProcessor.setDefaultPromptPageAction( mapping.findForward("onPromptInputPageAction") );
        // Drawing uses the input forward, so prompt pages are redrawn inside this dialog.
        promptProcessor.setDrawPromptsAction( mapping.getInputForward() );
        // The mapping must define "onPromptInputPageAction", "onCommitPrompts" and
        // "postCommitPrompts". Struts findForward returns null for a name that is not defined.
        promptProcessor.setOnCommitAction( mapping.findForward("onCommitPrompts") );
        promptProcessor.setPostCommitAction( mapping.findForward("postCommitPrompts") );
		
        //
        //  Endorse if they asked us to.
        //
        promptProcessor.endorsePrompts(endorse);
		// Runs after the forwards and the endorsement flag are set, so preparation sees the final
		// configuration.
		promptProcessor.preparePromptValuesForDisplay();
		promptProcessor.resetRenderingAgent();
		
		//
		// Send it back to the caller.
		//
		return promptProcessor;
	}
	
	
	//
	// Attempt to close the service adapter.  Catch and log problems.  Don't throw them.
	//
	private void _closeServiceAdapterLogExceptions( CIServiceAdapter adapter, SessionScopeManager scopeManager ){
		
		// Only CIServiceAdapterException is swallowed. Runtime exceptions from close still
		// propagate to the caller.
		try {
			adapter.close();
		} catch (CIServiceAdapterException ae) {
			
			//
			// Get the logger and bail.
			//
			Log baillog = scopeManager.getLog(this);
			// The log comes from the scope manager, not the request log, because this helper is
			// not passed one.
			baillog.log( Log.WARN, ae );
		}
	}
}
