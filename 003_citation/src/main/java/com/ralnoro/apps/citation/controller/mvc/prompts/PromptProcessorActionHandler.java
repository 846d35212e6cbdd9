/*
 * Routes a prompt-processor request to one of three command handlers, chosen by the mapping's
 * parameter string, and then picks the view to forward to. processAction compares that parameter
 * against the three command constants and returns null when none match. Page actions and resets
 * return to the prompt page through _getPostPromptPageActionForward. Commits pass two validation
 * gates before committing; any failure adds one global message to errors and uses the error
 * forward. Logging goes through the request's SessionScopeManager.
 */
package com.ralnoro.apps.citation.controller.mvc.prompts;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.mvc.ActionErrorObjects;
import com.ralnoro.apps.citation.util.mvc.ActionMappingEntity;
import com.ralnoro.apps.citation.util.mvc.ActionMessageObject;
import com.ralnoro.apps.citation.view.beans.reportmanagement.PromptActionMessages;
import com.ralnoro.apps.citation.view.beans.reportmanagement.PromptProcessor;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import java.io.IOException;

import org.springframework.web.servlet.ModelAndView;

/**
 * Processes supported action command on the PromptProcessor form. New action
 * commands are plugged in here.
 */
public final class PromptProcessorActionHandler {


    // ---- Command constants. ----
    public static final String COMMAND_PROCESS_PROMPT_PAGE_ACTION =
            "COMMAND_PROCESS_PROMPT_PAGE_ACTION";

    public static final String COMMAND_RESET_PROMPT_RESPONSES = "COMMAND_RESET_PROMPT_RESPONSES";
    public static final String COMMAND_COMMIT_PROMPT_RESPONSES = "COMMAND_COMMIT_PROMPT_RESPONSES";


    /**
     * The class holds only static members, so the private constructor prevents instances.
     */
    private PromptProcessorActionHandler() {
    }

    /**
     * A null class name yields false rather than throwing, because the null check runs before
     * contains.
     */
    public static boolean isPromptProcessorAction(ActionMappingEntity mapping) {
        return mapping.getClassName() != null && mapping.getClassName().contains("PromptActionMapping");
    }

    public static ModelAndView processAction(PromptProcessor promptProcessor,
            ActionMappingEntity mapping, ActionErrorObjects errors, HttpServletRequest request,
            HttpServletResponse response) throws IOException {

        // Common variables.
        ModelAndView retVal = null;

        // Each comparison calls equals on the constant, so a null or unknown parameter matches no
        // branch and processAction returns null.
        String mappingCmd = mapping.getParameter();
        // Validate requested action.
        if (COMMAND_PROCESS_PROMPT_PAGE_ACTION.equals(mappingCmd)) {
            retVal = _processPromptPageCommand(promptProcessor, request, response, mapping, errors);

        } else if (COMMAND_RESET_PROMPT_RESPONSES.equals(mappingCmd)) {
            retVal =
                    _processResetToDefaultsCommand(promptProcessor, request, mapping, errors);

        } else if (COMMAND_COMMIT_PROMPT_RESPONSES.equals(mappingCmd)) {
            retVal =
                    _processCommitPromptResponsesCommand(
                            promptProcessor, request, mapping, errors);
        }
        return retVal;
    }


    // ---- Action command handlers. ----------------------------------------------------


    private static ModelAndView _processPromptPageCommand(
            PromptProcessor promptProcessor, HttpServletRequest request,
            HttpServletResponse response, ActionMappingEntity mapping,
            ActionErrorObjects errors) {
        try {
            // Any exception from the page action is logged at ERROR and swallowed. The caller
            // still gets the normal post-page forward, and nothing is added to errors.
            promptProcessor.processPromptPageAction(request, response);
        } catch (Exception exc) {
            getClassLog(request).log(Log.ERROR, exc);
        }
        return _getPostPromptPageActionForward(promptProcessor, mapping, request);
    }

    private static ModelAndView _processResetToDefaultsCommand(
            PromptProcessor promptProcessor, HttpServletRequest request,
            ActionMappingEntity mapping, ActionErrorObjects errors) {
        // A null result means the reset succeeded. In either case the same post-page forward is
        // returned, so an error only surfaces as a message on the redrawn page.
        ActionMessageObject error = promptProcessor.resetDefaultResponses();
        if (error != null) {
            errors.add("action.GLOBAL_MESSAGE", error);
        }
        getClassLog(request).log(Log.DEBUG, promptProcessor);
        return _getPostPromptPageActionForward(promptProcessor, mapping, request);
    }

    private static ModelAndView _processCommitPromptResponsesCommand(
            PromptProcessor promptProcessor, HttpServletRequest request,
            ActionMappingEntity mapping, ActionErrorObjects errors) {

        // Common variables.
        Log logger = getClassLog(request);
        ModelAndView oufFoward = null;

        // Debug report prompt values.
        logger.log(Log.DEBUG, promptProcessor);

        // Validate prompts.
        if (promptProcessor.hasUnanswerablePrompt()) {
            // The unanswerable-prompt check runs first and returns early, so neither validation
            // nor commit is attempted.
            errors.add("action.GLOBAL_MESSAGE", new ActionMessageObject(
                    "error.prompt.unresolvable.prompt.txt"));
            return _getPromptErrorForward(promptProcessor, mapping);
        }

        PromptActionMessages validationErrors =
                promptProcessor.validateCurrentResponses();
        // A null or empty result counts as valid. The individual validation messages are not
        // copied into errors; only one generic commit-failed message is added.
        if (validationErrors != null && !validationErrors.isEmpty()) {
            errors.add("action.GLOBAL_MESSAGE", new ActionMessageObject(
                    "error.report.prompts.commit.failed.txt"));
            return _getPromptErrorForward(promptProcessor, mapping);
        }

        // commitResponses returns null on success, which selects the post-commit view. Otherwise
        // its message is recorded and the error forward is used.
        ActionMessageObject error = promptProcessor.commitResponses();
        if (error != null) {
            errors.add("action.GLOBAL_MESSAGE", error);
            oufFoward = _getPromptErrorForward(promptProcessor, mapping);
        } else {
            oufFoward = promptProcessor.getPostCommitRest();
        }
        return oufFoward;
    }

    // ---- Helper methods. --------------------------------------------------------------


    private static ModelAndView _getPostPromptPageActionForward(
            PromptProcessor promptProcessor, ActionMappingEntity mapping,
            HttpServletRequest request) {

        // it's a request rendered by AJAX.
        if (promptProcessor.isAJAXPromptPageAction(request)) {
            // AJAX prompt-page requests get no view. This check comes first, so it wins even when
            // a draw-prompts view is set.
            return null;
        } else if (promptProcessor.getDrawPromptsRest() != null) {
            return promptProcessor.getDrawPromptsRest();
        } else {
            return new ModelAndView(mapping.getInputForward());
        }
    }

    /**
     * Uses the same fallback order as _getPostPromptPageActionForward without the AJAX check, so a
     * failed commit always yields a view: the draw-prompts view if set, else the mapping's input
     * forward.
     */
    private static ModelAndView _getPromptErrorForward(
            PromptProcessor promptProcessor, ActionMappingEntity mapping) {

        // Common variables.
        ModelAndView actionForward;

        // ---- Compute error forward. ----
        if (promptProcessor.getDrawPromptsRest() != null) {
            actionForward = promptProcessor.getDrawPromptsRest();
        } else {
            actionForward = new ModelAndView(mapping.getInputForward());
        }
        return actionForward;
    }

    /**
     * The logger is looked up on every call from the request's session scope manager, keyed to
     * this class.
     */
    private static Log getClassLog(final ServletRequest request) {
        return getSessionScopeManager(request).getLog(
                PromptProcessorActionHandler.class);
    }

    private static SessionScopeManager getSessionScopeManager(
            final ServletRequest request) {
        return SessionScopeManager.getSessionScopeManager(request);
    }
}
