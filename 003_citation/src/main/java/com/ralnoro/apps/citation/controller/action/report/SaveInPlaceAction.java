/*
 * Saves the session's current open report in place, as a template when its URL is a template URL
 * and as a report otherwise. Each save enables overwrite on the report description only for its
 * duration and restores the previous value in a finally block. Failures become ActionMessages
 * added under "saveReportFailed", and the request goes to the forward named by the RETURN_TO_PAGE
 * parameter, or to "welcome" when no report is open.
 */
package com.ralnoro.apps.citation.controller.action.report;

import com.ralnoro.apps.citation.controller.action.CitationAction;
import com.ralnoro.apps.citation.model.report.SaveReportUtil;
import com.ralnoro.apps.citation.model.report.WebReportInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.ReportDescription;
import com.ralnoro.apps.citation.model.rom2.CitationReportException;
import com.ralnoro.apps.citation.model.rom2.editor.LayoutHelper;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;
import com.ralnoro.apps.citation.webreport.RendererException;
import com.ralnoro.iquery.dataretrieval.DataRetrievalException;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

/**
 * This Action saves the current open report or template in place.
 */
public class SaveInPlaceAction extends CitationAction
{
  /**
   * Name of the request parameter whose value is looked up as a forward name in the mapping.
   */
  public static final String RETURN_TO_PAGE = "RETURN_TO_PAGE";

  public SaveInPlaceAction()
  {
  }

  public ActionForward doPerform(ActionMapping mapping,
                                 ActionForm form,
                                 ActionErrors errors, Log log,
                                 HttpServletRequest request,
                                 HttpServletResponse response)
    throws IOException, ServletException
  {
    SessionScopeManager scopeManager =
      SessionScopeManager.getSessionScopeManager(request);
    OpenReportManager orMgr = OpenReportManager.
      getOpenReportManager(scopeManager);
    OpenReport openReport = orMgr.getCurrentOpenReport();
    ActionForward result = null;

    if (openReport != null)
    {
      // The return page is resolved before saving, so it is the same whether the save succeeds or
      // fails; only the errors differ.
      result = mapping.findForward(request.getParameter(RETURN_TO_PAGE));
      ActionMessage saveError = null;
      // The stored URL alone decides between the template and report save paths.
      if (ReportDescription.isTemplate(
            openReport.getWebReport().getUrl()))
      {
        saveError = _saveTemplate(openReport, log, scopeManager);
      }
      else
      {
        saveError = _save(openReport, log, scopeManager);
      }
      if (saveError != null)
      {
        errors.add("saveReportFailed", saveError);
      }
    }
    else
    {
      // With no open report there is nothing to save, and errors stay unchanged.
      result = mapping.findForward("welcome");
    }

    return result;
  }


  /**
   * Synchronized on the action instance, so saves made through this action run one at a time.
   */
  private synchronized ActionMessage _save(OpenReport openReport,
                                           Log log,
                                           SessionScopeManager scope)
  {
    ActionMessage saveError = null;
    WebReportInterface rep = openReport.getWebReport();
    ReportDescription reportDescription =
      openReport.getReportDescription();

    try
    {
      boolean prevOverwriteAllowed =
        reportDescription.isOverwriteAllowed();
      // Overwrite is enabled only for this save. The flag is restored below even if a step
      // throws.
      reportDescription.setOverwriteAllowed(true);
      try
      {
        // The layout is adjusted before saving and reverted in the inner finally, so the open
        // report returns to its display layout even when the save throws.
        LayoutHelper.
          adjustLayoutBeforeDisplay(scope, log, openReport);

        try
        {
          // The batch flag passed in comes from how the report was last saved, so a batch-saved
          // report is saved as batch again.
          SaveReportUtil.saveReport(
            openReport, scope, rep.wasLastSavedAsBatch(), log);
        }
        finally
        {
          LayoutHelper.
            adjustLayoutAfterDisplay(scope, log, openReport);
        }
      }
      finally
      {
        // Restores the caller's overwrite setting after the layout revert, on success or on any
        // exception.
        reportDescription.setOverwriteAllowed(prevOverwriteAllowed);
      }
    }
    catch (CitationRepositoryException ex)
    {
      // Each exception type maps to its own message key: repository errors use the report-specific
      // translation, query failures get the could-not-execute message, and retrieval errors get
      // the too-large message. The catch blocks must stay ordered from specific to general.
      saveError = SaveReportUtil.transformExceptionForReports(
          ex, reportDescription.getReportName(), log);
    }
    catch (CitationReportException e)
    {
      saveError = new ActionMessage(
          "error.save.report.failed.txt");
      log.log(Log.ERROR, e);
    }
    catch (RendererException e)
    {
      saveError = new ActionMessage(
          "error.save.report.failed.could.not.execute.query.txt");
      log.log(Log.ERROR, e);
    }
    catch (DataRetrievalException e)
    {
      saveError = new ActionMessage(
          "error.save.report.too.large.txt");
      log.log(Log.ERROR, e);
    }
    catch (IOException e)
    {
      saveError = new ActionMessage(
          "error.save.report.failed.txt");
      log.log(Log.ERROR, e);
    }
    catch (Exception e)
    {
      saveError = new ActionMessage(
          "error.save.report.failed.txt");
      log.log(Log.ERROR, e);
    }
    return saveError;
  }

  /*
   * Saves the current template in place, temporarily allowing overwrite.
   */
  private synchronized ActionMessage _saveTemplate(
    OpenReport targetReport, Log log, SessionScopeManager scope)
  {
    // Unlike _save, template saving applies no layout adjustment, and SaveReportUtil.saveTemplate
    // can report a failure by returning a message as well as by throwing.
    ActionMessage saveError = null;
    try
    {
      ReportDescription desc = targetReport.getReportDescription();
      boolean overwriteAllowed = desc.isOverwriteAllowed();
      desc.setOverwriteAllowed(true);
      try
      {
        saveError = SaveReportUtil.saveTemplate(
          targetReport, scope, desc, log);
      }
      finally
      {
        // The previous overwrite setting is restored even if saveTemplate throws.
        desc.setOverwriteAllowed(overwriteAllowed);
      }

      // The early return covers success only; a returned message skips the catch blocks and
      // reaches the final return unchanged.
      if (saveError == null)
      {
        // No error -- saved successfully
        return saveError;
      }
    }
    catch (CitationRepositoryException ex)
    {
      // Repository errors use the template-specific translation, and every other exception becomes
      // the generic template-failed message with the exception logged.
      saveError = SaveReportUtil.transformExceptionForTemplates(
          ex, targetReport.getReportDescription().getReportName(), log);
    }
    catch (CitationReportException e)
    {
      saveError = new ActionMessage(
          "error.save.template.failed.txt");
      log.log(Log.ERROR, e);
    }
    catch (Exception e)
    {
      saveError = new ActionMessage(
          "error.save.template.failed.txt");
      log.log(Log.ERROR, e);
    }
    return saveError;
  }



}
