/*
 * Base for the export dialogs: a subclass's openDialog stores an ExportSelector in the session
 * under EXPORT_SELECTOR_KEY, and closeDialog reads it back and runs its action provider to write
 * the export. That session attribute is the only state the two calls share, so closeDialog depends
 * on openDialog having run earlier in the same session.
 */
package com.ralnoro.apps.citation.controller.mvc.export;

import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.apps.citation.controller.mvc.CitationDialogController;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.mvc.ActionErrorObjects;
import com.ralnoro.apps.citation.util.mvc.ActionMappingEntity;
import com.ralnoro.apps.citation.view.beans.ActionFormObject;
import com.ralnoro.servlet.tbeans.dataselectors.export.html.ExportSelector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import java.io.IOException;

import org.springframework.web.servlet.ModelAndView;

public abstract class ExportDataBaseController extends CitationDialogController {
  public static final String EXPORT_SELECTOR_KEY = "com.ralnoro.apps.citation.controller.action.ExportDataBaseAction.EXPORT_SELECTOR_KEY";

  public ExportDataBaseController() {
    super();
  }

  @Override
  public abstract ModelAndView openDialog(ActionMappingEntity mapping, ActionFormObject form, ActionErrorObjects errors, Log log, HttpServletRequest request,
      HttpServletResponse response, int reply) throws IOException, ServletException;

  @Override
  public ModelAndView closeDialog(ActionMappingEntity mapping, ActionFormObject form, ActionErrorObjects errors, Log log, HttpServletRequest request,
      HttpServletResponse response, int reply) throws IOException, ServletException {
    try {
      // If no selector was stored, this is null and the next line throws, which the catch block
      // only logs.
      ExportSelector exportSelector = (ExportSelector) request.getSession().getAttribute(EXPORT_SELECTOR_KEY);
      HttpActionProvider actionProvider = exportSelector.getActionProvider();
      // The provider writes the export directly to the response, so null is returned rather than a
      // view.
      actionProvider.executeCommand(request, response, null);
      // Reached only after a successful export; on failure the selector stays in the session.
      request.getSession().removeAttribute(EXPORT_SELECTOR_KEY);
      return null;
    }
    catch (Exception e) {
      // Failures are logged but still return null, so no error page is shown.
      log.log(Log.ERROR, e);
      return null;
    }
  }
}
