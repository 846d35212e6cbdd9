package com.ralnoro.apps.citation.controller.action;

import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.apps.citation.controller.action.prompts.PromptActionMapping;
import com.ralnoro.apps.citation.controller.action.prompts.PromptProcessorActionHandler;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.report.controller.ReportControllerInterface;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;
import com.ralnoro.apps.citation.view.beans.reportmanagement.PromptProcessor;
import com.ralnoro.apps.citation.view.contentgeneration.report.ReportRendererConfig;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * This Struts Action shows a page allowing the user to preview 
 * the data of the current open report.
 */
public final class PreviewDataAction extends CitationAction {

    
	/**
	 * Post commit prompt responses command. This value must match the value of the parameter request attribute
	 * that is included in the action mapping command string to indicate what action to take once some prompt
	 * response values have been committed.
	 */
	public static final String COMMAND_POST_COMMIT_PROMPT_RESPONSES = "COMMAND_POST_COMMIT_PROMPT_RESPONSES";
	
    /**
     * Close previewer command. This value must match the value of the parameter request attribute that is
     * included in the action mapping command string to indicate tht it is time to close the previewer.
     */
    public static final String COMMAND_CLOSE_PREVIEWER = "COMMAND_CLOSE_PREVIEWER";

     /**
     * Form name.
     */
    private static final String _PREVIEW_DATA_PAGE_FORM_NAME = "";
    
    /**
     * Controller path associated with this action.
     */
    private static final String _PREVIEW_DATA_CONTROLLER_PATH = "previewWizardData.do";
    

   
    /**
     * Processes the preview data request.
     */
    public ActionForward doPerform(ActionMapping mapping,
                                      ActionForm form,
                                      ActionErrors errors,
                                      Log log,
                                      HttpServletRequest request, 
                                      HttpServletResponse response)
                                               throws IOException, ServletException {

        ActionForward result = null;
        
        // Every branch below works on the report that is current for this session; the close
        // command is the only path that checks it for null.
        OpenReport currentOpenReport =
            OpenReportManager.getCurrentOpenReport(SessionScopeManager.getSessionScopeManager(request));
        
        
        //  Indicate we are displaying a secondary/dialog page.
        request.setAttribute("request_for_secondary_page", "YES");
        
        // This try covers only the prompt and command dispatch. A parameter matching neither
        // command leaves the try without returning.
        try {
            // Prompt processor mappings are checked before the command parameter, and the cast to
            // PromptActionMapping is made only when this check holds.
            if (PromptProcessorActionHandler.isPromptProcessorAction(mapping)) {
                //  The prompts close with the preview drawn after them: a later prompt command has the
                //  preview of the wizard or the builder ask them again first.
                if (currentOpenReport.getDataPreviewer().getPromptProcessor().getPromptSession() == null)
                    _processOpenPreviewDataPage(currentOpenReport, request, (ActionMapping) mapping.getModuleConfig().findActionConfig(
                        currentOpenReport.getReportSessionMode() == OpenReport.REPORT_SESSION_MODE_WIZARD ? "/previewWizardData" : "/previewBuilderData"), errors);
                //  Process the prompt processor action.
                return
                    _processPromptProcessorAction(currentOpenReport.getDataPreviewer(), 
                        (PromptActionMapping) mapping, 
                        errors,
                        request,
                        response);
            }
            else {
                //  Get the parameter.
                String parameter = mapping.getParameter();
                         
                // The constant is on the left so a mapping with no parameter fails both
                // comparisons and falls through to the CMDID handling below.
                if (COMMAND_POST_COMMIT_PROMPT_RESPONSES.equals(parameter)) {
                    //  Continue processing prompts.
                    return
                        _processPostCommitPromptsCommand(currentOpenReport.getDataPreviewer(),
                                                         mapping,
                                                         request,
                                                         errors);
                }
                else if (COMMAND_CLOSE_PREVIEWER.equals(parameter)) {
                    //  Close the previewer.
                    return
                        _processClosePreviewer(currentOpenReport, mapping);
                }
            }
            
        }
        catch (Exception error) {
            // Logged before routing so the exception is recorded even though the user only sees
            // the error page.
            log.log(Log.ERROR, error);

            // Send to error page
            return sendToErrorPage(error, null, mapping, request);
        }

        // Determine what we need to do.
        String commandId =  request.getParameter("CMDID");

        //  Prepare the context for this action mapping.
        ActionForward newForward = mapping.getInputForward();
        
        //  Process the request appropriately.
        if (CommonUtils.isNotEmpty(commandId)) {
            // A failure here replaces the input forward with the error page forward and is not
            // logged. Control still reaches the shared assignment below.
            try {
                ReportControllerInterface previewDataController = 
                    currentOpenReport.getDataPreviewer();
                    //  Ensure exclusive access to the provider.
                    HttpActionProvider actionProvider = previewDataController.getActionProvider();
                    // Locking on the provider serializes requests that share this previewer's
                    // provider. The lock holds through both the command and the page regeneration,
                    // so another request cannot run a command between them.
                    synchronized (actionProvider) {
                        //  Let things go.
                        log.log(Log.DEBUG, "\n" +
                            "_Start execution of data preview actionProvider command" +
                            " _______\n");
                        actionProvider.executeCommand(request, response, response);
                        // Contents are regenerated after the command so the returned page reflects
                        // what the command changed.
                        previewDataController.generatePageContents(request);
                        log.log(Log.DEBUG, "\n" +
                            "_End execution of data preview actionProvider command" +
                            " _______\n");
                    }
            }
            catch (Exception error) {
                // Send to error page and trap.
                newForward = sendToErrorPage(error, null, mapping, request);
            }
            
            // Holds either the mapping's input forward or the error page forward.
            result = newForward;

        }
        //  Default action is to process the access request.
        else {
            //  Process the open request.
            result = _processOpenPreviewDataPage(currentOpenReport, request, mapping, errors);
        }
        
        return result;
        
    }

    
    /**
     * Prepares context for the Preview Data controller.
     * 
     * @param previewDataController the controller to get the context for.
     */
    private void _prepareRendererConfig(ReportControllerInterface previewDataController) {
        // The controller path is handed to the renderer config together with the empty form name.
        previewDataController.setRendererConfig(
            new ReportRendererConfig(
                _PREVIEW_DATA_PAGE_FORM_NAME,
                _PREVIEW_DATA_CONTROLLER_PATH));
    }
    
    /**
     * Processes a request to open the preview data action.
     * 
     * @param openReport the reference to the open report.
     * @param request the HTTP servlet request.
     * @param mapping the action mapping that contains the page definition.
     * @param errors the accumulator for errors.
     * 
     * @return the ActionForward to use.
     */
    private ActionForward _processOpenPreviewDataPage(OpenReport openReport,
                                                      HttpServletRequest request,
                                                      ActionMapping mapping,
                                                      ActionErrors errors) {
        //  The result we'll use.
        ActionForward result = null;

        // One catch covers every step. There is no Log parameter here, so the failure goes to the
        // session scope manager's log before routing to the error page.
        try {
            //  Prepare the embedded previewer renderer.
            openReport.resetDataPreviewer();
            // Fetched only after resetDataPreviewer, so the config and prompt steps below act on
            // the previewer the reset left in place.
            ReportControllerInterface previewer = openReport.getDataPreviewer();

            //  Ensure the the context is up to date.
            boolean prepareContext = previewer.getRendererConfig() == null;
            // A config is built only when none is set, so an existing renderer config is kept.
            if (prepareContext)
                _prepareRendererConfig(previewer);
            
            //  Reset the prompt processor and drop unbound prompt endorsements.
            previewer.resetPromptProcessor();
            PromptProcessor promptProcessor = previewer.getPromptProcessor();
            // Unbound endorsements are dropped before hasDisplayablePrompt decides whether the
            // prompt pages are shown.
            promptProcessor.cleanUnboundPromptEndorsements();
            
            //  Are there prompts to process sequentially?
            if (promptProcessor.hasDisplayablePrompt())
                result = _dispatchToPromptProcessor(promptProcessor,
                                                    request,
                                                    mapping);
            else {
                //  Get initial contents
                previewer.initialize();
                // initialize runs before generatePageContents, the same order used after prompts
                // are committed.
                previewer.generatePageContents(request);
        
                result = mapping.getInputForward();
            }
        
        }
        catch (Exception error) {
            //  Use the session scope manager's log.
            SessionScopeManager.getLog(request, this).log(Log.ERROR, error);

            // Send to error page
            result = sendToErrorPage(error, null, mapping, request); 
        }

        return result;

    }

    /**
     * Processes a prompt processor just for prompts.
     * 
     * @param controller the controller to process the prompt processor for.
     * @param mapping the action mapping that contains the page definition.
     * @param errors the accumulator for errors.
     * @param request the HTTP servlet request.
     * @param response the HTTP servlet response.
     * 
     * @return <code>null</code> or the ActionForward to use.
     * @throws IOException if processing the prompt action fails.
     */
    private ActionForward _processPromptProcessorAction(ReportControllerInterface controller, 
                                                        PromptActionMapping mapping,
                                                        ActionErrors  errors,
                                                        HttpServletRequest request,
                                                        HttpServletResponse  response)
                                throws IOException {

        // Per the method contract the handler may return null instead of a forward.
        return
        PromptProcessorActionHandler.processAction(
            controller.getPromptProcessor(),
            mapping,
            errors,
            request,
            response);

    }

    /**
     * Dispatch to the prompt processor to process some prompts.
     * 
     * @param promptProcessor the prompt processor to process.
     * 
     * @return the action to draw the prompt pages.
     * @param request the http servlet request to handle.
     * @param mapping a mapping of the action attributes processed in this action.
     * @throws Exception  if an error occurs.
     */
    private ActionForward _dispatchToPromptProcessor(PromptProcessor promptProcessor,
                                                HttpServletRequest request,
                                                ActionMapping mapping)
                                         throws Exception {

        // Each forward is looked up by name in the mapping. A name the mapping does not define
        // yields null for that action.
        promptProcessor.setDrawPromptsAction(mapping.findForward("drawPrompts"));
        promptProcessor.setDefaultPromptPageAction(mapping.findForward("onPromptInputPageAction"));
        promptProcessor.setOnResetToDefaultsAction(mapping.findForward("onResetPromptsToDefaults"));
        promptProcessor.setOnCommitAction(mapping.findForward("onCommitPrompts"));
        promptProcessor.setPostCommitAction(mapping.findForward("postCommitPrompts"));
        // Values are prepared and the rendering agent reset before the processor is published to
        // the session.
        promptProcessor.preparePromptValuesForDisplay();
        promptProcessor.resetRenderingAgent();
        // A later prompt request in the same session reaches the processor under this key. Setting
        // it replaces any processor stored there earlier.
        request.getSession().setAttribute(
            "activePromptProcessor", promptProcessor);
        // This is the forward set from "drawPrompts" above, so it is null if the mapping lacks
        // that name.
        return (promptProcessor.getDrawPromptsAction());
        
    }

    /**
     * Processes the post commit prompt responses command.
     * 
     * @param controller the controller to process the request for.
     * @param mapping the action mapping that contains the page definition.
     * @param request the HTTP servlet request.
     * @param result the accumulator for error messages.
     * 
     * @return the ActionForward to use.
     */
    private ActionForward _processPostCommitPromptsCommand(ReportControllerInterface controller, 
                                                           ActionMapping mapping,
                                                           HttpServletRequest request,
                                                           ActionErrors result) {
        // Stays RC_SUCCESS unless the catch below runs.
        Integer status = RC_SUCCESS;
        ActionForward forward;
        try {
            PromptProcessor promptProcessor = controller.getPromptProcessor();
            getSessionScopeManager(request).getLog(this)
                .log(Log.DEBUG, promptProcessor);
            // Same initialize-then-generate order as the no-prompt open path.
            controller.initialize();
            controller.generatePageContents(request);
            forward = mapping.getInputForward();
        }
        catch (Exception exc) {
            status = RC_FAILURE;
            // Unlike the other error routes in this class, this one passes the servlet context.
            forward = sendToErrorPage(exc, getServlet().getServletContext(), 
                                      mapping, request);
        }
        // The code is written on both paths, so the page always finds RC_SUCCESS or RC_FAILURE
        // under this key.
        request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", status);
        return forward;

    }

    /**
     * Processes a go-away command for the previewer.
     * 
     * @param openReport the reference to the open report.
     * @param mapping the action mapping that contains the page definition.
     * 
     * @return <code>null</code>.
     */
    private ActionForward _processClosePreviewer(OpenReport openReport,
                                                 ActionMapping mapping) {

        //  Close any previewer we have.
        if (openReport != null)
            openReport.closeDataPreviewer();
        
        //  The result we'll use.
        ActionForward result = null;

        // Always null; a missing open report is skipped without error.
        return result;
        
    }
 
}
