package com.ralnoro.apps.citation.controller.mvc.reportlinking.runtime;

import com.ralnoro.apps.citation.controller.mvc.CitationDialogController;
import com.ralnoro.apps.citation.controller.mvc.prompts.PromptProcessorActionHandler;
import com.ralnoro.apps.citation.model.prompts.PromptException;
import com.ralnoro.apps.citation.model.remoteservices.bridge.ci.CIPrompts;
import com.ralnoro.apps.citation.model.report.service.reportlinking.AreaDescriptor;
import com.ralnoro.apps.citation.model.report.service.reportlinking.ci.CIServiceAdapter;
import com.ralnoro.apps.citation.model.report.service.reportlinking.ci.CIServiceAdapterException;
import com.ralnoro.apps.citation.model.report.service.reportlinking.ci.CIServiceAdapterFactory;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.mvc.ActionErrorObjects;
import com.ralnoro.apps.citation.util.mvc.ActionMappingEntity;
import com.ralnoro.apps.citation.util.mvc.ActionMessageObject;
import com.ralnoro.apps.citation.util.mvc.MvcConfig;
import com.ralnoro.apps.citation.view.beans.ActionFormObject;
import com.ralnoro.apps.citation.view.beans.reportlinking.runtime.ExportToCustomerIntelForm;
import com.ralnoro.apps.citation.view.beans.reportlinking.runtime.ExportToCustomerIntelOpenReceipt;
import com.ralnoro.apps.citation.view.beans.reportmanagement.PromptProcessor;
import com.ralnoro.apps.citation.view.beans.reportmanagement.PromptProcessorFactory;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import java.io.IOException;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.SessionAttribute;
import org.springframework.web.servlet.ModelAndView;

/**
 * Spring MVC Controller to transfer report content to one or more SAS Customer Intelligence environments. Extends {@link CitationDialogController}.
 * 
 *
 */
@Controller
public class ExportToCustomerIntelController extends CitationDialogController {
	
	/**
	 * Each handler below only picks the action definition for its path and passes the session form
	 * to processRest; that form is null until openDialog has stored one.
	 */
	@RequestMapping("/openXportToCI.rest")
	public ModelAndView openXportToCI(@SessionAttribute(required=false,name="exportToCustomerIntelForm") ExportToCustomerIntelForm form,HttpServletRequest request,HttpServletResponse response) throws IOException,ServletException {
		//
		//  Look up action definition ..
		//
		ActionMappingEntity mapping = MvcConfig.getActionMappingEntity("/openXportToCI");
		//
		//  Process using the superclass ..
		//
		return super.processRest(mapping, form, request, response);
	}
	
	@RequestMapping("/xportToCIPromptProcessing.rest")
	public ModelAndView xportToCIPromptProcessing(@SessionAttribute(required=false,name="exportToCustomerIntelForm") ExportToCustomerIntelForm form,HttpServletRequest request,HttpServletResponse response) throws IOException,ServletException {
		//
		//  Look up action definition ..
		//
		ActionMappingEntity mapping = MvcConfig.getActionMappingEntity("/xportToCIPromptProcessing");
		//
		//  Process using the superclass ..
		//
		return super.processRest(mapping, form, request, response);
	}
	
	@RequestMapping("/xportToCIonOKp1.rest")
	public ModelAndView xportToCIonOKp1(@SessionAttribute(required=false,name="exportToCustomerIntelForm") ExportToCustomerIntelForm form,HttpServletRequest request,HttpServletResponse response) throws IOException,ServletException {
		//
		//  Look up action definition ..
		//
		ActionMappingEntity mapping = MvcConfig.getActionMappingEntity("/xportToCIonOKp1");
		//
		//  Process using the superclass ..
		//
		return super.processRest(mapping, form, request, response);
	}
	
	@RequestMapping("/xportToCIonOKp2.rest")
	public ModelAndView xportToCIonOKp2(@SessionAttribute(required=false,name="exportToCustomerIntelForm") ExportToCustomerIntelForm form,HttpServletRequest request,HttpServletResponse response) throws IOException,ServletException {
		//
		//  Look up action definition ..
		//
		ActionMappingEntity mapping = MvcConfig.getActionMappingEntity("/xportToCIonOKp2");
		//
		//  Process using the superclass ..
		//
		return super.processRest(mapping, form, request, response);
	}
	
	@RequestMapping("/xportToCIonCancel.rest")
	public ModelAndView xportToCIonCancel(@SessionAttribute(required=false,name="exportToCustomerIntelForm") ExportToCustomerIntelForm form,HttpServletRequest request,HttpServletResponse response) throws IOException,ServletException {
		//
		//  Look up action definition ..
		//
		ActionMappingEntity mapping = MvcConfig.getActionMappingEntity("/xportToCIonCancel");
		//
		//  Process using the superclass ..
		//
		return super.processRest(mapping, form, request, response);
	}
	
	/**
	 * A fresh form is built on every open. On success it is stored in session and the input
	 * forward is shown; on any failure the adapter is closed if it was opened, and the error page
	 * is shown with RC_FAILURE.
	 */
	@Override
	public ModelAndView openDialog(ActionMappingEntity mapping,ActionFormObject form,ActionErrorObjects errors,Log logger,HttpServletRequest request,HttpServletResponse response,int dialogCommand) throws IOException,ServletException {
		//
		//  Prepare scratch area
		//
		ExportToCustomerIntelForm exportForm = new ExportToCustomerIntelForm();
		//
		//  Look up the open receipt placed in the request ..
		//
		ExportToCustomerIntelOpenReceipt openReceipt = (ExportToCustomerIntelOpenReceipt)request.getAttribute("com.ralnoro.apps.citation.controller.action.reportlinking.runtime.EXPORT_TO_CI_OPEN_RECEIPT");
		//
		//  Initialize other workspace members ..
		//
		CIServiceAdapter           serviceAdapter = null;
		// Fetched before the try so the catch can hand it to the adapter cleanup.
		SessionScopeManager        smgr         = SessionScopeManager.getSessionScopeManager(request);
		// Any exception here ends on the error page, and the new form is never stored. A missing
		// open receipt also lands here, because the first call below then fails.
		try {
			//
			//  Get anything selected that we can know _a-priori_ ..
			//
			AreaDescriptor activatedAreaDescriptor = openReceipt.getActivatedAreaDescriptor();
			//
			//  Instantiate and use a Customer Intelligence service adapter so we can obtain the user's contextual parameter values in the CI environment ..
			//
			serviceAdapter      = CIServiceAdapterFactory.getInstance().newServiceAdapter(openReceipt.getLinkedVisualAdapter(),openReceipt.getLinkDefinition(),smgr);
			// From here on the adapter is open, so every later failure must be closed off in the
			// catch below.
			CIPrompts ciParmInfo = serviceAdapter.getExportDisplayParameters(activatedAreaDescriptor);
			//
			//  Set up a prompt processor and get it ready ..
			//
			PromptProcessor  promptProcessor = _newPromptProcessor(ciParmInfo,false,smgr,mapping);
			//
			//  Initialize the form based on what we currently know ..
			//
			exportForm.initialize(openReceipt,serviceAdapter,ciParmInfo,promptProcessor);
		}
		catch (Exception exc) {
			//
			//  Clean up before exiting ..
			//
			if (serviceAdapter != null) _closeServiceAdapterLogExceptions(serviceAdapter,smgr);
			//
			//  Mark failure, defer to standard error page ..
			//
			request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY",RC_FAILURE);
			// Nothing is removed from session on this path, so a form stored by an earlier open
			// stays in place.
			return sendToErrorPage(exc,getServletContext(request),mapping,request);
		}
		//
		//  Stash the initialized form in session, and forward the user to the next screen ..
		//
		HttpSession session = request.getSession();
		// Later handlers receive this form through the session attribute
		// exportToCustomerIntelForm, so this mapping's name has to match that name.
		session.setAttribute(mapping.getName(),exportForm);
		request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_SUCCESS);
		return new ModelAndView(mapping.getInputForward());
	}
	
	@Override
	public ModelAndView closeDialog(ActionMappingEntity mapping,ActionFormObject form,ActionErrorObjects errors,Log logger,HttpServletRequest request,HttpServletResponse response,int dialogCommand) throws IOException,ServletException {
		//
		//  First grab the form ..
		//
		ExportToCustomerIntelForm  exportForm    = (ExportToCustomerIntelForm)form;
		// The adapter opened in openDialog travels with the form between requests.
		CIServiceAdapter           serviceAdapter = exportForm.getServiceAdapter();
		// The comparisons below start from the literal, so a null close action falls through to
		// the null return instead of throwing.
		String                     closeAction    = exportForm.getCloseAction();
		//
		//  Determine which way we are going ..
		//
		if ("CLOSE_ACTION_CANCEL".equals(closeAction))
			return _processCancelOnClose(mapping,request,serviceAdapter);
		else if ("CLOSE_ACTION_EXPORT".equals(closeAction))
			return _processExportOnClose(mapping,errors,logger,request,exportForm,serviceAdapter);
		//
		//  If we reach this point, someone violated a fundamental contract.
		//
		return null;
	}
	
	
	
	//
	//  PRIVATE WORKER METHODS
	//
	
	private ModelAndView _processCancelOnClose(ActionMappingEntity mapping,HttpServletRequest request,CIServiceAdapter serviceAdapter) {
		
		// Close failures are only logged, so cancel always reports success and always drops the
		// form from session.
		_closeServiceAdapterLogExceptions(serviceAdapter,SessionScopeManager.getSessionScopeManager(request));
		request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY",RC_SUCCESS);
		request.getSession().removeAttribute(mapping.getName());
		return new ModelAndView(mapping.forward("cancelCIExportEndPoint"));
	}
	
	/**
	 * Success closes the adapter, removes the form and returns to the input forward. A
	 * CIServiceAdapterException keeps the form and its adapter in session so the user can adjust
	 * prompts and try again. Both failure branches set RC_FAILURE.
	 */
	private ModelAndView _processExportOnClose(ActionMappingEntity mapping,ActionErrorObjects errors,Log logger,HttpServletRequest request,ExportToCustomerIntelForm exportForm,CIServiceAdapter serviceAdapter) {
		//
		//  Here is where we actually perform the content insertion via the service adapter layer.  On failure, either the prompts
		//  are reset from the values kicked back by the server, or the error is reported to the user.
		//
		try {
			serviceAdapter.exportContentBasedOnChosenParameters(exportForm.getCIPrompts(),exportForm.getActivatedAreaDescriptor());
			serviceAdapter.close();
			request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY",RC_SUCCESS);
			// After this, handlers for this dialog get a null form until the dialog is opened
			// again.
			request.getSession().removeAttribute(mapping.getName());						// remove form bean prior to exit!
			//
			return new ModelAndView(mapping.getInputForward());
		}
		catch (CIServiceAdapterException con) {
			// Prompts sent back by the server are rebuilt with endorse set to true, unlike the
			// first build in openDialog.
			if (con.isPromptResetNeeded()) {
				//
				//  The server kicked back prompt values, so rebuild the prompts from them ..
				//
				SessionScopeManager smgr     = SessionScopeManager.getSessionScopeManager(request);
				CIPrompts           cikbPrompts = con.getKickbackPrompts();
				//
				try {
					// The rebuild has its own try, so a failure here only logs a warning and still
					// returns to the input page with RC_FAILURE.
					PromptProcessor  promptProcessor = _newPromptProcessor(cikbPrompts,true,smgr,mapping);
					exportForm.resetPrompts(cikbPrompts,promptProcessor);
				}
				catch (Exception pResetExc) {
					//
					//  Log the failed reset; the form keeps its prior prompts ..
					//
					logger.log(Log.WARN,smgr.getL10N().getString("reportlinking.ci.prompt.reset.failed.txt"),pResetExc);
				}
			}
			else {
				// Without kickback prompts, the exception's localized message is shown to the user
				// on the input page.
				logger.log(Log.WARN,con);
				errors.add("action.GLOBAL_MESSAGE", new ActionMessageObject(con.getLocalizedMessage()));
				request.setAttribute("sas_wrs_web_errors",errors);
			}
			//
			//  On either branch, if we exit by this conduit we do it in the same way ..
			//
			request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY",RC_FAILURE);
			return new ModelAndView(mapping.getInputForward());
		}
	}
	
	/**
	 * Process user requests from the dialog as needed.  Might invoke a prompt.
	 * <p>
	 * @param mapping            The action definition.  Type {@link ActionMappingEntity}.
	 * @param form               The form object being used to hold data and related services.  Type {@link ActionFormObject}.
	 * @param errors             The collection of errors to display to the calling user interface.
	 * @param logger             The current execution log.  Type {@link Log}.
	 * @param request            The servlet request.
	 * @param response           The servlet response.
	 * @return                   The forward to dispatch to.
	 * @throws IOException       If needed during processing.
	 * @throws ServletException  If needed during processing.
	 */
	@Override
	public ModelAndView applyDialog(ActionMappingEntity mapping,ActionFormObject form,ActionErrorObjects errors,Log logger,HttpServletRequest request,HttpServletResponse response) throws IOException,ServletException {
		//
		//  We have one valid action context to process: when a cancel or OK on a prompt page occurs.
		//
		ExportToCustomerIntelForm  exportForm = (ExportToCustomerIntelForm)form;
		//
		if (PromptProcessorActionHandler.isPromptProcessorAction(mapping)) {
			//
			//  Process prompt ..
			//
			return PromptProcessorActionHandler.processAction(exportForm.getPromptProcessor(),mapping,errors,request,response);
		}
		else {
			//
			//  No ..
			//
			SessionScopeManager  smgr = SessionScopeManager.getSessionScopeManager(request);
			// Only prompt-processor mappings are served. Any other request is logged with its URL
			// and given no view.
			logger.log(Log.WARN,smgr.getL10N().getString("reportlinking.ci.unexpected.dialog.request.txt"),request.getRequestURL());
			return null;
		}
	}
	
	
	//
	//  PRIVATE UTILITY METHODS
	//
	
	private PromptProcessor _newPromptProcessor(CIPrompts ciParmInfo,boolean endorse,SessionScopeManager smgr,ActionMappingEntity mapping) throws PromptException,Exception {
		
		// Builds a prompt processor over the prompt container and wires the routes it uses.
		// endorse is false for the first display and true when rebuilding from server kickback
		// prompts.
		PromptProcessor promptProcessor = PromptProcessorFactory.newCIPromptProcessor(ciParmInfo.getPromptContainer(),smgr);
		promptProcessor.setDefaultPromptPageRest   (new ModelAndView(mapping.forward("onPromptInputPageAction")));
		promptProcessor.setDrawPromptsRest         (new ModelAndView(mapping.getInputForward()));
		// Committing prompts posts back to this controller's /xportToCIonOKp1.rest handler as an
		// applyDialog command.
		promptProcessor.setOnCommitRest   			("/xportToCIonOKp1.rest?dialogCommand=applyDialog");
		promptProcessor.setPostCommitRest		   (new ModelAndView(mapping.forward("postCommitPrompts")));
		// Endorsement is set before values are prepared for display and before the rendering agent
		// is reset.
		promptProcessor.endorsePrompts             (endorse);
		promptProcessor.preparePromptValuesForDisplay();
		promptProcessor.resetRenderingAgent        ();
		return                                     promptProcessor;
	}
	
	/**
	 * Close failures are logged as warnings and never rethrown, so cleanup cannot replace the
	 * outcome the caller is reporting.
	 */
	private void _closeServiceAdapterLogExceptions(CIServiceAdapter serviceAdapter,SessionScopeManager smgr) {
		
		try {
			serviceAdapter.close();
		}
		catch (CIServiceAdapterException saExc) {
			smgr.getLog(this).log(Log.WARN,saExc);
		}
	}
}
