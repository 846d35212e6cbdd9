/*
 * Routes a prompt-related Struts request to a PromptProcessor according to the command type
 * configured on a PromptActionMapping, then chooses the forward that follows. Three commands are
 * recognized: a prompt page action, a reset of responses to their defaults, and a commit of the
 * current responses. The commit path checks in a fixed order: first whether any prompt cannot be
 * answered, then whether validation produced messages, then what the commit itself returns. Any
 * failure adds a global error and returns to the processor's draw-prompts forward, or to the
 * mapping's input forward when the processor has none. Logging goes through the session's
 * SessionScopeManager, which is looked up from the request on each call.
 */
package com.ralnoro.apps.citation.controller.action.prompts;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.reportmanagement.PromptActionMessages;
import com.ralnoro.apps.citation.view.beans.reportmanagement.PromptProcessor;

import java.io.IOException;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

public final class PromptProcessorActionHandler {
  /**
   * No external objects are ever created.
   */
  private PromptProcessorActionHandler() {
    super();
  }

  /**
   * processAction needs a PromptActionMapping, so this test lets a caller check a general mapping
   * before casting it and handing it over.
   */
  public static boolean isPromptProcessorAction(
    final ActionMapping       mapping) {
    return mapping instanceof PromptActionMapping;
  }

  /**
   * An unknown or null command type matches none of the branches, so no processor method runs and
   * a null forward is returned.
   */
  public static ActionForward processAction(
    final PromptProcessor promptProcessor,
    final PromptActionMapping mapping,
    final ActionErrors actionErrors,
    final HttpServletRequest request,
    final HttpServletResponse response)
    throws IOException {
    ActionForward actionForward = null;
    final String cmdType = mapping.getCommandType();

    if ("COMMAND_PROCESS_PROMPT_PAGE_ACTION".equals(cmdType)) {
      // The user pressed one of the prompt subpage buttons, so pass this
      // to the promptProcessor first.
      actionForward =
        _processPromptPageCommand(promptProcessor, request, response, mapping, actionErrors);
    } else if ("COMMAND_RESET_PROMPT_RESPONSES".equals(cmdType)) {
      actionForward =
        _processResetToDefaultsCommand(promptProcessor, request, mapping, actionErrors);
    } else if ("COMMAND_COMMIT_PROMPT_RESPONSES".equals(cmdType)) {
      actionForward =
        _processCommitPromptResponsesCommand(promptProcessor, request, mapping, actionErrors);
    }

    return actionForward;
  }

  private static ActionForward _processPromptPageCommand(
    final PromptProcessor     promptProcessor,
    final HttpServletRequest  request,
    final HttpServletResponse response,
    final ActionMapping       actionMapping,
    final ActionErrors        actionErrors) {
    try {
      promptProcessor.processPromptPageAction(request, response);
    } catch(final Exception exception) {
      // Failures are only logged; the forward is still determined below.
      getClassLog(request).log(Log.ERROR, exception);
    }

    // The forward is chosen even after a failed page action, so the user is still sent back to a
    // prompt page, or gets no forward in the AJAX case.
    return
      _getPostPromptPageActionForward(promptProcessor, actionMapping, request);
  }

  private static ActionForward _processResetToDefaultsCommand(
    final PromptProcessor     promptProcessor,
    final HttpServletRequest  request,
    final ActionMapping       actionMapping,
    final ActionErrors        actionErrors) {
    final ActionMessage       actionMessage =
      promptProcessor.resetDefaultResponses();

    // A message from the reset is only reported as a global error; the forward is chosen the same
    // way whether or not the reset succeeded.
    if (actionMessage != null) {
      actionErrors.add(ActionErrors.GLOBAL_MESSAGE, actionMessage);
    }
    getClassLog(request).log(Log.DEBUG, promptProcessor);

    return
      _getPostPromptPageActionForward(promptProcessor, actionMapping, request);
  }

  private static ActionForward _processCommitPromptResponsesCommand(
    final PromptProcessor     promptProcessor,
    final HttpServletRequest  request,
    final ActionMapping       actionMapping,
    final ActionErrors        actionErrors) {
    ActionForward       actionForward;
    ActionMessage       actionMessage;

    // The processor state is logged before any check, so the debug log shows the responses as they
    // were submitted.
    getClassLog(request).log(Log.DEBUG, promptProcessor);
    // Validate the response and commit them.
    // Ensure that we have correct answers for all prompts
    if (promptProcessor.hasUnanswerablePrompt()) {
      actionErrors.add(
        ActionErrors.GLOBAL_MESSAGE,
        new ActionMessage("error.prompt.unresolvable.prompt.txt"));

      actionForward =
        _getPromptErrorForward(promptProcessor, actionMapping);
    } else {
      // Validation runs only once every prompt can be answered; a null or empty message collection
      // counts as passing.
      PromptActionMessages pam = promptProcessor.validateCurrentResponses();

      if ((pam != null) &&
          !pam.isEmpty()) {
        actionErrors.add(
          ActionErrors.GLOBAL_MESSAGE,
          new ActionMessage("error.report.prompts.commit.failed.txt"));

        actionForward = _getPromptErrorForward(promptProcessor, actionMapping);
      } else {
        // The commit is tried only after both checks pass; a null message means it succeeded, and
        // control goes to the processor's post-commit forward.
        actionMessage = promptProcessor.commitResponses();

        if (actionMessage != null) {
          actionErrors.add(ActionErrors.GLOBAL_MESSAGE, actionMessage);

          actionForward =
            _getPromptErrorForward(promptProcessor, actionMapping);
        } else {
          actionForward = promptProcessor.getPostCommitAction();
        }
      }
    }

    return actionForward;
  }

  /**
   * Precedence: an AJAX prompt page action gets a null forward, then the processor's draw-prompts
   * forward if it has one, otherwise the mapping's input forward.
   */
  private static ActionForward _getPostPromptPageActionForward(
    final PromptProcessor         promptProcessor,
    final ActionMapping           actionMapping,
    final HttpServletRequest      request) {
    final ActionForward           actionForward;

    if (promptProcessor.isAJAXPromptPageAction(request)) {
      // No forward required!
      actionForward = null;
    } else if (promptProcessor.getDrawPromptsAction() != null) {
      actionForward = promptProcessor.getDrawPromptsAction();
    } else {
      actionForward = actionMapping.getInputForward();
    }

    return actionForward;
  }

  /**
   * The same fallback as after a page action but without the AJAX case, so a failed reset or
   * commit always returns a page that can show the errors.
   */
  private static ActionForward _getPromptErrorForward(
    final PromptProcessor         promptProcessor,
    final ActionMapping           actionMapping) {
    final ActionForward           actionForward;

    if (promptProcessor.getDrawPromptsAction() != null) {
      actionForward = promptProcessor.getDrawPromptsAction();
    } else {
      actionForward = actionMapping.getInputForward();
    }

    return actionForward;
  }

  /**
   * Nothing is cached here; each call fetches the SessionScopeManager from the request and asks it
   * for this class's log.
   */
  private static Log getClassLog(final ServletRequest request) {
    return
      getSessionScopeManager(request).getLog(PromptProcessorActionHandler.class);
  }

  private static SessionScopeManager getSessionScopeManager(
    final ServletRequest     request) {
    return SessionScopeManager.getSessionScopeManager(request);
  }
}
