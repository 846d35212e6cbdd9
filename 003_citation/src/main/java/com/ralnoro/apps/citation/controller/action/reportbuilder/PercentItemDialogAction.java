/*
 * Struts action for a percent-of-total dialog on a report table. openDialog finds the target table
 * in the current section of the session's open report. It wraps the table in a selector model
 * suited to its kind and stores a selector panel on the form bean. closeDialog reads that panel
 * back, applies request values to its model and commits. It then reports either failure with error
 * messages or success as request attributes. openDialog must therefore run first, because
 * closeDialog depends on the panel it stored.
 */
package com.ralnoro.apps.citation.controller.action.reportbuilder;

import com.ralnoro.apps.citation.controller.action.CitationDialogAction;
import com.ralnoro.apps.citation.model.iq.data2.DataSelectionException;
import com.ralnoro.apps.citation.model.rom2.CitationReportException;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.rom2.table.CitationTable;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.servlet.ServletUtils;
import com.ralnoro.apps.citation.view.adapter.PercentageItemAdapter;
import com.ralnoro.apps.citation.view.beans.reportbuilder.PercentageItemDialogFormBean;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.ReportElementActionManager;
import com.ralnoro.dataselectors.calculations.percent.BasePercentCalculationsSelectorAdapter;
import com.ralnoro.dataselectors.calculations.percent.OLAPPercentCalculationsSelectorAdapter;
import com.ralnoro.dataselectors.calculations.percent.PercentCalculationsSelectorInterface;
import com.ralnoro.servlet.tbeans.dataselectors.calculations.percent.html.PercentCalculationsSelectorPanel;
import com.ralnoro.servlet.util.BaseUtil;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

public class PercentItemDialogAction extends CitationDialogAction
{
   /**
    * The key is prefixed with this class's fully qualified name, which keeps it distinct from
    * other request attribute keys.
    */
   public static final String VIEW_ELEMENT_ADAPTER_REQUEST_KEY =
      PercentItemDialogAction.class.getName() + ".VIEW_ELEMENT_ADAPTER_REQUEST_KEY";

   /**
    * @see CitationDialogAction#resetFormInSessionOnOpen()
    */
   protected boolean resetFormInSessionOnOpen()
   {
      return true;
   }


   /**
    * @see CitationDialogAction#openDialog(ActionMapping, ActionForm,
    * ActionErrors, Log, HttpServletRequest, HttpServletResponse, int) 
    */
   public ActionForward openDialog(ActionMapping mapping, ActionForm form,
                                   ActionErrors errors, Log log,
                                   HttpServletRequest request,
                                   HttpServletResponse response,
                                   int targetCellAndColumnIndex)
      throws java.io.IOException,
             javax.servlet.ServletException
   {
      final PercentageItemDialogFormBean pfb =
                                   (PercentageItemDialogFormBean)form;
      SessionScopeManager ssManager = 
                        SessionScopeManager.getSessionScopeManager(request);
      final int mode = OpenReportManager.getReportSessionMode(ssManager);
      final OpenReport openedReport =
                              OpenReportManager.getCurrentOpenReport(ssManager);
      // True only when a report is open and the session mode equals the builder mode; it selects
      // which of the two table lookups below is used.
      final boolean isViewer = (openedReport != null) && 
                                              (mode == OpenReport.REPORT_SESSION_MODE_BUILDER);
      // With no open report, no panel is built and the method still logs the form and forwards
      // normally.
      if (openedReport != null)
      {
         try
         {
            final CitationSection section =
                   openedReport.getCitationReport().getSection(openedReport.getCurrentSection());
            CitationTable table = null;
            if (isViewer)
            {
               // Here the table is taken by its position in the section, using the index passed in
               // by the caller.
               table = (CitationTable)section.getVisualElement(
                                             targetCellAndColumnIndex);
            }
            else 
            {
               // Here the table is resolved from the report element adapter found through the
               // request for the current report.
               table = (CitationTable)section.lookupReportElement(
                  ReportElementActionManager.findReportElementAdapterInCurrentReport(request)
                                                .getViewElement());

            }
            
            //create the tbean and adapter
            PercentCalculationsSelectorInterface PCSInterface = 
                          createAdapter(table, log);  
            // The panel carries the selector model; closeDialog later reads it from the form bean,
            // so this assignment must happen before the dialog is closed.
            final PercentCalculationsSelectorPanel tbean =
                       new PercentCalculationsSelectorPanel();
            tbean.setSelectorModel(PCSInterface);
            pfb.setTBean(tbean);
         }
         catch (Exception ex)
         {
            // Any failure in the lookup or setup, including a cast failure when the element is not
            // a CitationTable, sends the user to the error page.
            return sendToErrorPage(ex, super.getServlet().getServletContext(),
                                   mapping, request);
         }
      }
      log.log(Log.INFO, pfb);
      return ServletUtils.makeActionForward(mapping);
   }
   
   /**
    * Returns an adapter used to model the "Percent of total" dialog. Appropriate
    * model will be returned depending on if the table is crosstab or list table.
    * <p>
    * 
    * @param table Table for which to create the adapter. 
    * @param log logger
    * @return adapter for "Percent of total" dialog
    */
   private PercentCalculationsSelectorInterface createAdapter(CitationTable table, Log log)
   {
      PercentageItemAdapter itemAdapter = new PercentageItemAdapter(table);
      // Both branches wrap the same PercentageItemAdapter; only crosstab tables get the OLAP
      // selector adapter.
      if (table.isCrosstab())
      {
         return new OLAPPercentCalculationsSelectorAdapter(itemAdapter);
      }
      return new BasePercentCalculationsSelectorAdapter(itemAdapter);
   }

   /**
    * @see CitationDialogAction#closeDialog(ActionMapping, ActionForm,
    * ActionErrors, Log, HttpServletRequest, HttpServletResponse, int) 
    */
   public ActionForward closeDialog(ActionMapping mapping, ActionForm form,
       ActionErrors errors, Log log,
       HttpServletRequest req, HttpServletResponse response, int targetSection)
       throws IOException, ServletException
   {
      // Locking on the form bean keeps two close requests for the same form from applying and
      // committing the model at the same time.
      synchronized(form)
      {
         return _closeDialog(mapping, form, errors, log, req);
      }
   }

   /**
    * _closeDialog does all the real work for closeDialog.  This is called
    * while holding the lock for the form bean.
    *
    * @param mapping The ActionMapping used to select this instance
    * @param form The optional ActionForm bean for this request (if any)
    * @param errors The error collection.
    * @param log Logger
    * @param request The HTTP request we are processing
    *
    */
   private ActionForward _closeDialog(ActionMapping mapping, ActionForm form,
      ActionErrors errors, Log log, HttpServletRequest request)
   {
      PercentageItemDialogFormBean fb =
                                   (PercentageItemDialogFormBean)form;
      log.log(Log.INFO, fb);
      PercentCalculationsSelectorPanel tbean = fb.getTBean();
      // Request values are copied onto the model with an empty prefix before the commit reads
      // them.
      BaseUtil.applySingleCommandAttributes(request,
            tbean.getSelectorModel(), "");
      // commit returns a map, and only its "EXCEPTION_OCCURRED" entry is checked; a missing or
      // non-Exception value counts as success.
      Object result = tbean.getSelectorModel().commit()
                      .get("EXCEPTION_OCCURRED");
      if (result instanceof Exception)
      {
         // A RuntimeException whose cause is a CitationReportException is unwrapped; other
         // exceptions are logged and get the generic failure message.
         if (result instanceof RuntimeException)
         {
            RuntimeException re = (RuntimeException)result;
            if (re.getCause() instanceof CitationReportException)
            {
               CitationReportException cre = 
                   (CitationReportException)(re.getCause());
               if (cre.getCause() instanceof DataSelectionException)
               {
                  // no message is added for data selection failures
                  DataSelectionException dse = 
                      (DataSelectionException)(cre.getCause());
               }
               else
               {
                  // The CitationReportException's own message text is used as the message key
                  // shown to the user.
                  errors.add(ActionErrors.GLOBAL_MESSAGE,
                          new ActionMessage(cre.getMessage()));
               }
            }
            else
            {
               log.log(Log.ERROR, result);
               errors.add(ActionErrors.GLOBAL_MESSAGE,
                          new ActionMessage(
                         "error.percent.of.total.dialog.commit.failure.txt"));
            }
         }
         else
         {
            log.log(Log.ERROR, result);
            errors.add(ActionErrors.GLOBAL_MESSAGE,
                            new ActionMessage(
                           "error.percent.of.total.dialog.commit.failure.txt"));
         }
         
         
         // The attribute name matches the result-code key used by CitationAction, so the failure
         // code lands where that class looks for it.
         final String ERR_KEY =
            "com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY";
         request.setAttribute(ERR_KEY, RC_FAILURE);
         // The same errors collection is also exposed under this attribute name so the page can
         // display it.
         request.setAttribute("sas_wrs_web_errors", errors);
      }
      else
      {
         // On success, the form bean is dropped from the session under the mapping's name, so the
         // next open starts with a new form.
         request.getSession().removeAttribute(mapping.getName());
         request.setAttribute(
          "com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY",
                           RC_SUCCESS);
      }
      // Both the success and the failure paths return to the mapping's input page; the two
      // outcomes differ only in the request attributes set above.
      return mapping.getInputForward();
   }
}
