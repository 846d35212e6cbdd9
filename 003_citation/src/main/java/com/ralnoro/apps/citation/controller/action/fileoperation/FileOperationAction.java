package com.ralnoro.apps.citation.controller.action.fileoperation;

import com.ralnoro.apps.citation.controller.action.CitationAction;
import com.ralnoro.apps.citation.model.repository.adapter.AdapterFactory;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryInterface;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.servlet.ServletUtils;
import com.ralnoro.apps.citation.view.beans.fileoperation.FileOperationFormInterface;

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

/**
 * Provides basic functionality for actions dealing with file operations.
 * This class is used for files operations invoked by a 'normal' client
 * request, wherein a server-side form bean and a corresponding input jsp are
 * employed.
 */
public class FileOperationAction extends CitationAction {
//  CLASS VARIABLES
  /**
   * Property key under which the operation errors are stored in the errors
   * collection.
   */
  public static final String ERRORS_PROPERTY_KEY =
    FileOperationAction.class.getName() + ".ERRORS_PROPERTY_KEY";

  /**
   * Representation for DELETE operation used to check if this operation is
   * supported by this FileOperationAction class.
   */
  public static final String DELETE_OPERATION = "DELETE";
//  PUBLIC METHODS
  @Override
  public final ActionForward doPerform(
    ActionMapping           pMapping,
    ActionForm              pForm,
    ActionErrors            pErrors,
    Log                     pLog,
    HttpServletRequest      pRequest,
    HttpServletResponse     pResponse)
    throws IOException,
           ServletException {
    // The cast requires the form bound to this mapping to implement FileOperationFormInterface;
    // any other form type fails with a ClassCastException.
    return
      processFileOperationRequest(
        (FileOperationFormInterface)pForm,
        pMapping,
        pRequest,
        pErrors,
        pResponse);
  }

  /**
   * If the file operation completes normally, then doFileOperation() is
   * expected to return no error message (a value of null) to indicate normal
   * completion.
   * After a successful operation, the form is removed from its scope.
   * <p>
   * If the file operation cannot be completed the user should be redirected
   * to the 'input' page and the form should provide viewer with a reason for
   * failure.
   */
  public static ActionForward processFileOperationRequest(
    final FileOperationFormInterface  pForm,
    final ActionMapping               pMapping,
    final HttpServletRequest          pRequest,
    final ActionErrors                pErrors,
    final HttpServletResponse         pResponse) {
    ActionForward        returnForward = null;
    final String         parameter = pMapping.getParameter();
    ActionMessage        actionMessage;

    // Requests that share the same form instance run one at a time. The form lock is always taken
    // before the repository lock below, so nested callers must keep that order.
    synchronized(pForm) {
      final SessionScopeManager  sessionScopeManager =
        SessionScopeManager.getSessionScopeManager(pRequest);
      final L10N                 l10n = sessionScopeManager.getL10N();

      pForm.setSessionScopeManager(sessionScopeManager);
      actionMessage = null;
      try {
        final CitationRepositoryInterface
                         citationRepository =
          AdapterFactory.getRepository(sessionScopeManager);

        // The file operation runs while holding both the form lock and the repository lock.
        synchronized(citationRepository) {
          actionMessage =
            pForm.doFileOperation(citationRepository).getError();
        }
      } catch(final CitationRepositoryException citationRepositoryException) {
        // Only repository and argument failures are turned into message keys. Any other runtime
        // exception propagates to the caller.
        actionMessage =
          new ActionMessage("error.repository.access.failed.txt");
      } catch(final IllegalArgumentException illegalArgumentException) {
        actionMessage =
          new ActionMessage("error.fileOperation.failed.txt");
      }
      // A null message means success. The form is removed from the scope named by the mapping, so
      // the next request starts with a new form.
      if (actionMessage == null) {
        final String name = pMapping.getName();

        if ("request".equals(pMapping.getScope())) {
          pRequest.removeAttribute(name);
        } else {
          pRequest.
            getSession().
              removeAttribute(name);
        }
        pRequest.setAttribute(
          "com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY",
          RC_SUCCESS);
      } else if (actionMessage.getKey().startsWith("confirm")) {
        pRequest.setAttribute(
          "com.ralnoro.apps.citation.controller.action.CitationAction.CONFIRMATION_MESSAGES_KEY",
          actionMessage);
      } else {
        pRequest.setAttribute(
          "com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY",
          RC_FAILURE);
        pErrors.add(ERRORS_PROPERTY_KEY, actionMessage);

        if (!CommonUtils.isEmpty(parameter)) {
          // For a DELETE operation the message is delivered back to the
          // client in its localized form.
          if (parameter.equals(DELETE_OPERATION)) {
            PrintWriter printWriter = null;

            try {
              pResponse.setContentType("text/plain;charset=UTF-8");
              printWriter = pResponse.getWriter();
              printWriter.write(l10n.getString(actionMessage.getKey()));
              printWriter.flush();

              // The "success" forward is returned only after the localized text is written. If
              // writing fails, the exception is dropped and control falls through to the input
              // forward. In both cases the finally block closes the writer.
              return
                pMapping.findForward("success");
            } catch(final Exception exception) {
              /*ignore*/
            } finally {
              if (printWriter != null) {
                printWriter.close();
              }
            }
          }
        }
      }
      // Falls back to the mapping's input page. An empty input yields a null forward.
      if (returnForward == null) {
        final String input = pMapping.getInput();

        returnForward =
          CommonUtils.isEmpty(input)? null : ServletUtils.makeActionForward(input);
      }

      return returnForward;
    }
  }
}
