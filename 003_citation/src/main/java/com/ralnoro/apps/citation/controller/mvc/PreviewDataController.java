/*
 * Serves a data preview sub-session for the report wizard and builder, backed by the current open
 * report's data previewer. Each REST endpoint resolves an action mapping and passes it to the
 * inherited processRest. The doPerform override routes, in order: prompt-processor actions, the
 * post-commit and close commands named by the mapping parameter, action-provider commands flagged
 * by a CMDID parameter, and otherwise the start of a new preview. Starting a preview resets the
 * previewer and either renders data at once or, when prompts must be shown, stores the prompt
 * processor in the session as "activePromptProcessor". The prompt endpoints then bind that
 * processor back as their form. After a commit, the post-commit command initializes the previewer
 * and regenerates the page.
 */
package com.ralnoro.apps.citation.controller.mvc;

import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.apps.citation.controller.mvc.prompts.PromptProcessorActionHandler;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.mvc.ActionErrorObjects;
import com.ralnoro.apps.citation.util.mvc.ActionMappingEntity;
import com.ralnoro.apps.citation.util.mvc.MvcConfig;
import com.ralnoro.apps.citation.view.beans.ActionFormObject;
import com.ralnoro.apps.citation.view.beans.ReportWizardFormBean;
import com.ralnoro.apps.citation.view.beans.report.controller.ReportControllerInterface;
import com.ralnoro.apps.citation.view.beans.reportbuilder.BuilderSelectDataDialogFormBean;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;
import com.ralnoro.apps.citation.view.beans.reportmanagement.PromptProcessor;
import com.ralnoro.apps.citation.view.contentgeneration.report.ReportRendererConfig;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import java.io.IOException;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.SessionAttribute;
import org.springframework.web.servlet.ModelAndView;

/**
Manages a sub-session of the Citation WebApp in which wizard data is previewed
*/

@Controller
public final class PreviewDataController extends CitationController
{

    ////////////////////////////////////////////////////////////////
    //                          STATIC FIELDS                     //
    ////////////////////////////////////////////////////////////////

    /** This is the command that will result in this action 
    processing the committed prompt selection responses 
    and regenerating the preview page contents */  
    public static final String COMMAND_POST_COMMIT_PROMPT_RESPONSES     = "COMMAND_POST_COMMIT_PROMPT_RESPONSES";

    /** This is the command that will result in this action 
    closing off the data previewing session */  
    public static final String COMMAND_CLOSE_PREVIEWER                  = "COMMAND_CLOSE_PREVIEWER";

    ////////////////////////////////////////////////////////////////
    //                      PRIVATE STATIC FIELDS                 //
    ////////////////////////////////////////////////////////////////

    private static final String _PREVIEW_DATA_PAGE_FORM_NAME    = "";
    /**
     * Controller path given to the renderer config built in _prepareRendererConfig; it names the
     * previewWizardData endpoint without the leading slash.
     */
    private static final String _PREVIEW_DATA_CONTROLLER_PATH   = "previewWizardData.rest";

    ////////////////////////////////////////////////////////////////
    //                              REST                          //
    ////////////////////////////////////////////////////////////////

    @RequestMapping (value = "/pvDataPromptControl.rest")
    public ModelAndView pvDataPromptControl(@SessionAttribute (required = false, name = "activePromptProcessor") PromptProcessor activePromptProcessor,
            HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
        // The prompt endpoints bind the processor stored by _dispatchToPromptProcessor; it is null
        // if no prompt page was opened in this session.
        ActionMappingEntity mapping = MvcConfig.getActionMappingEntity("/pvDataPromptControl");
        // Like the commit and both post-commit endpoints, this passes the extra true argument to
        // processRest, which pvDataPromptsResetToDefaults does not.
        return super.processRest(mapping, activePromptProcessor, request, response,true);
    }

    @RequestMapping (value = "/pvDataPromptsCommit.rest")
    public ModelAndView pvDataPromptsCommit(@SessionAttribute (required = false, name = "activePromptProcessor") PromptProcessor activePromptProcessor,
            HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
        // This path is the commit target that _dispatchToPromptProcessor sets on the prompt
        // processor.
        ActionMappingEntity mapping = MvcConfig.getActionMappingEntity("/pvDataPromptsCommit");
        return super.processRest(mapping, activePromptProcessor, request, response,true);
    }

    @RequestMapping (value = "/pvDataPromptsResetToDefaults.rest")
    public ModelAndView pvDataPromptsResetToDefaults(@SessionAttribute (required = false, name = "activePromptProcessor") PromptProcessor activePromptProcessor,
            HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
        ActionMappingEntity mapping = MvcConfig.getActionMappingEntity("/pvDataPromptsResetToDefaults");
        return super.processRest(mapping, activePromptProcessor, request, response);
    }

    @RequestMapping (value = "/pvWizardDataPromptsPostCommit.rest")
    public ModelAndView pvWizardDataPromptsPostCommit(@SessionAttribute (required = false, name = "activePromptProcessor") PromptProcessor activePromptProcessor,
            HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
        ActionMappingEntity mapping = MvcConfig.getActionMappingEntity("/pvWizardDataPromptsPostCommit");
        // Wizard and builder post-commit paths differ only in their mapping; both reach the
        // post-commit command handling through the mapping parameter.
        return super.processRest(mapping, activePromptProcessor, request, response,true);
    }

    @RequestMapping (value = "/pvBuilderDataPromptsPostCommit.rest")
    public ModelAndView pvBuilderDataPromptsPostCommit(@SessionAttribute (required = false, name = "activePromptProcessor") PromptProcessor activePromptProcessor,
            HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
        ActionMappingEntity mapping = MvcConfig.getActionMappingEntity("/pvBuilderDataPromptsPostCommit");
        return super.processRest(mapping, activePromptProcessor, request, response,true);
    }

    @RequestMapping (value = "/previewWizardData.rest")
    public ModelAndView previewWizardData(@SessionAttribute (required = false, name = "reportWizardForm") ReportWizardFormBean reportWizardForm,
            HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
        ActionMappingEntity mapping = MvcConfig.getActionMappingEntity("/previewWizardData");
        return super.processRest(mapping, reportWizardForm, request, response);
    }

    @RequestMapping (value = "/previewBuilderData.rest")
    public ModelAndView previewBuilderData(@SessionAttribute (required = false, name = "builderSelectDataDialogForm") BuilderSelectDataDialogFormBean formBean,
            HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
        // Builder preview binds its own dialog form from the session, while the wizard preview
        // binds the wizard form; both start a preview the same way.
        ActionMappingEntity mapping = MvcConfig.getActionMappingEntity("/previewBuilderData");
        return super.processRest(mapping, formBean, request, response);
    }

    @RequestMapping (value = "/closePreviewData.rest")
    public ModelAndView closePreviewData(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
        ActionMappingEntity mapping = MvcConfig.getActionMappingEntity("/closePreviewData");
        // Closing needs no form bean, so null is passed.
        return super.processRest(mapping, null, request, response);
    }

    @RequestMapping (value = "/prepForBuilderFilterAndRank.rest")
    public ModelAndView prepForBuilderFilterAndRank(@SessionAttribute (required = false, name = "reportWizardForm") ReportWizardFormBean wizardForm,
            HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
        ActionMappingEntity mapping = MvcConfig.getActionMappingEntity("/prepForBuilderFilterAndRank");
        // Forwards straight to the mapping's forward for a null name without calling processRest.
        return new ModelAndView(mapping.forward(null));
    }

    ////////////////////////////////////////////////////////////////
    //                       Action METHODS                       //
    ////////////////////////////////////////////////////////////////

    @Override
    public ModelAndView doPerform(ActionMappingEntity mapping,
            ActionFormObject form,
            ActionErrorObjects errors,
            HttpServletRequest request,
            HttpServletResponse response) throws IOException, ServletException
    {
        SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);
        OpenReport openReport    = OpenReportManager.getCurrentOpenReport(smgr);
        Log logger               = smgr.getLog(this);

        // Set before any branch, so every outcome, including error pages, carries this attribute.
        request.setAttribute("request_for_secondary_page", "YES");

        try
        {
            // Prompt actions are checked first, so a mapping that is a prompt-processor action
            // never reaches the command checks below.
            if( PromptProcessorActionHandler.isPromptProcessorAction(mapping) )
            {
                return _processPromptProcessorAction(
                               openReport.getDataPreviewer(),
                               mapping, errors, request, response
                       );
            }

            // A parameter that matches neither command constant falls through to CMDID handling or
            // to a new preview.
            String mappingCmd = mapping.getParameter();

            if(COMMAND_POST_COMMIT_PROMPT_RESPONSES.equals(mappingCmd))
            {
                return _processPostCommitPromptsCommand(
                               openReport.getDataPreviewer(),
                               mapping, request, errors
                       );
            }

            if(COMMAND_CLOSE_PREVIEWER.equals(mappingCmd))
            {
                return _processClosePreviewer(openReport, mapping);
            }
        }
        catch(Exception exc)
        {
            // Exceptions from these branches are logged and sent to the error page with a null
            // servlet context, unlike the post-commit handler, which passes one.
            logger.log(Log.ERROR, exc);
            return sendToErrorPage(exc, null, mapping, request); 
        }

        ModelAndView outForward = new ModelAndView(mapping.getInputForward());
        // A non-empty CMDID sends the request to the previewer's action provider instead of
        // restarting the preview.
        String cmdId            = request.getParameter("CMDID");

        //If a CMDID parameter is found, execute the matching
        //action provider command and regenerate the page
        if(CommonUtils.isNotEmpty(cmdId))
        {
            try
            {
                ReportControllerInterface 
                    dataPreviewer   = openReport.getDataPreviewer();
                HttpActionProvider 
                    actionProvider  = dataPreviewer.getActionProvider();

                // Locking on the provider serializes requests that share it, so each command and
                // the page regeneration after it run together.
                synchronized(actionProvider)
                {
                    logger.log(Log.DEBUG, "\n_Start execution of data preview actionProvider command _______\n");
                    actionProvider.executeCommand(
                        request, response, response
                    );
                    dataPreviewer.generatePageContents(request);
                    logger.log(Log.DEBUG, "\n_End execution of data preview actionProvider command _______\n");
                }
            }
            catch(Exception ex)
            {
                // On an error the error page replaces the input forward; either way the method
                // returns here without opening a new preview.
                outForward = sendToErrorPage(ex, null, mapping, request); 
            }
            return outForward;
        }

        // With no command and no CMDID, a new preview begins and any earlier previewer state is
        // reset.
        return _processOpenPreviewDataPage(
                   openReport, request, mapping, errors
               );
    }


    /** Processes a request that is intend to start the data previewing process */
    private ModelAndView _processOpenPreviewDataPage(
                             OpenReport openReport,
                             HttpServletRequest request,
                             ActionMappingEntity mapping,
                             ActionErrorObjects errors
                         )
    {
        try
        {
            ModelAndView output;

            // The previewer is fetched after the reset so that every call below works on the reset
            // state.
            openReport.resetDataPreviewer();
            ReportControllerInterface
                       dataPreviewer = openReport.getDataPreviewer();

            // A config is only created when none is set, so an existing one is kept.
            if(dataPreviewer.getRendererConfig()==null)
            {
                _prepareRendererConfig(dataPreviewer);
            }

            // The processor is reset and its unbound endorsements cleaned before the
            // displayable-prompt check, so that check runs on the cleaned state.
            dataPreviewer.resetPromptProcessor();
            PromptProcessor promptProcessor    = dataPreviewer.getPromptProcessor();
            promptProcessor.cleanUnboundPromptEndorsements();

            // With displayable prompts, initialization and page generation wait for the
            // post-commit command; without them, both happen here at once.
            if( promptProcessor.hasDisplayablePrompt() )
            {
                output = _dispatchToPromptProcessor(
                             promptProcessor, request, mapping
                         );
            }
            else
            {
                dataPreviewer.initialize();
                dataPreviewer.generatePageContents(request);
                output = new ModelAndView(mapping.getInputForward());
            }

            return output;
        }
        catch(Exception exc)
        { 
            // The logger comes from the static helper here, since doPerform's logger is not passed
            // in.
            SessionScopeManager.getLog(request, this).log(Log.ERROR, exc);
            return sendToErrorPage(exc, null, mapping, request); 
        }
    }

    private ModelAndView _processPromptProcessorAction(
                             ReportControllerInterface reportController,
                             ActionMappingEntity mapping,
                             ActionErrorObjects errors,
                             HttpServletRequest request,
                             HttpServletResponse response
                         ) throws IOException
    {
        // Delegates to the shared handler using the previewer's current prompt processor.
        return PromptProcessorActionHandler.processAction(
                   reportController.getPromptProcessor(),
                   mapping, errors, request, response
               );
    }

    /** Prepares the PromptProcessor instance for rendering and then dispatches this
    request to the "drawPrompts" action */
    private ModelAndView _dispatchToPromptProcessor(
                             PromptProcessor promptProcessor,
                             HttpServletRequest request,
                             ActionMappingEntity mapping
                         ) throws Exception
    {
        // Each forward name is resolved against the mapping of the current request.
        promptProcessor.setDrawPromptsRest(
            new ModelAndView(mapping.forward("drawPrompts"))
        );
        promptProcessor.setDefaultPromptPageRest(
            new ModelAndView(mapping.forward("onPromptInputPageAction"))
        );
        promptProcessor.setOnResetToDefaultsRest(
            new ModelAndView(mapping.forward("onResetPromptsToDefaults"))
        );

        // Commit is set as a REST path rather than a view; it points at the pvDataPromptsCommit
        // endpoint of this class.
        promptProcessor.setOnCommitRest("/pvDataPromptsCommit.rest");
        promptProcessor.setPostCommitRest(
            new ModelAndView(mapping.forward("postCommitPrompts"))
        );
        promptProcessor.preparePromptValuesForDisplay();
        promptProcessor.resetRenderingAgent();

        // The session key matches the @SessionAttribute name on the prompt endpoints, which is how
        // later prompt requests receive this processor.
        request.getSession().setAttribute(
            "activePromptProcessor",promptProcessor
        );
        // Returns the draw view set above, so the first response renders the prompts.
        return promptProcessor.getDrawPromptsRest();
    }

    /** Manages the "post commit prompts" command */
    private ModelAndView _processPostCommitPromptsCommand(
                             ReportControllerInterface reportController,
                             ActionMappingEntity mapping,
                             HttpServletRequest request,
                             ActionErrorObjects errors
                         )
    {
        // Starts as success; only an exception switches it to failure.
        Object resultCode   = RC_SUCCESS;
        ModelAndView outForward;

        try
        {
            PromptProcessor promptProcessor 
                = reportController.getPromptProcessor();
            getSessionScopeManager(request).getLog(this).log(Log.DEBUG, promptProcessor);
            // Initialize, then generate, in the same order as the no-prompt path in
            // _processOpenPreviewDataPage.
            reportController.initialize();
            reportController.generatePageContents(request);
            outForward = new ModelAndView(mapping.getInputForward());
        }
        catch(Exception exc)
        { 
            resultCode  = RC_FAILURE;
            outForward  = sendToErrorPage(exc, getServletContext(request), mapping, request); 
        }

        // Set on both paths so the page can tell success from failure.
        request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", resultCode);
        return outForward;
    }

    private void _prepareRendererConfig(ReportControllerInterface dataPreviewer)
    {
        // Built from the two private constants, with this controller's wizard preview endpoint as
        // the controller path.
        ReportRendererConfig rendererConfig 
            = new ReportRendererConfig(_PREVIEW_DATA_PAGE_FORM_NAME, _PREVIEW_DATA_CONTROLLER_PATH);
        dataPreviewer.setRendererConfig(rendererConfig);
    }

    private ModelAndView _processClosePreviewer(OpenReport report, ActionMappingEntity mapping)
    {
        // A null report is skipped, and the method returns null rather than a view.
        if(report!=null) report.closeDataPreviewer();
        return null;
    }

}// End of PreviewDataController class
