package com.ralnoro.apps.citation.controller.action.report;

import com.ralnoro.apps.citation.controller.action.CitationDialogAction;
import com.ralnoro.apps.citation.controller.mvc.report.EmailParameterAccumulator;
import com.ralnoro.apps.citation.controller.action.prompts.PromptActionMapping;
import com.ralnoro.apps.citation.controller.action.prompts.PromptProcessorActionHandler;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.EmailReportFormBean;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;
import com.ralnoro.apps.citation.view.beans.reportmanagement.PromptActionMessages;
import com.ralnoro.apps.citation.view.beans.reportmanagement.PromptProcessor;
import com.ralnoro.apps.citation.view.beans.reportmanagement.openrequest.ReportParameters;
import com.ralnoro.apps.citation.view.util.ViewUtils;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

/**
 * EmailReportAction prepares a mailto: URL for a report -- either the currently open report
 * or a report identified by the REPORT_ID request parameter.  Prompt values and a section
 * are collected first when the report requires them.  When the mailto: URL becomes too long,
 * the user is asked to confirm sending the link as an attachment instead.
 */
public final class EmailReportAction extends CitationDialogAction {
   /**
    * The REPORT_ID parameter on the http request.  If this parameter does not appear
    * on the http request, then the email will be constructed to provide information about the
    * <em>currently open report</em> -- as opposed to a report defined by URI, or, rather report id.
    */
   public static final String REPORT_ID = "REPORT_ID"; //$NON-NLS-1$

   /**
    * Answers <code>true</code> if is email-<em>current</em>-report request;  <code>false</code>
    * otherwise.
    */
   private static boolean _isEmailCurrentReportRequest(HttpServletRequest request) {
      // A missing or empty REPORT_ID means the email is for the current report. Only a non-empty
      // value takes the URL-based path.
      final String reportId = request.getParameter(REPORT_ID);
      return CommonUtils.isEmpty(reportId);
   }

   @Override public final ActionForward openDialog(
         final ActionMapping dialogActionMapping, final ActionForm form, final ActionErrors errors,
         final Log log, final HttpServletRequest request, final HttpServletResponse response,
         final int dialogType)
   throws IOException, ServletException {

      // Caching is turned off before dispatch, so it also applies to the error page.
      ViewUtils.deactivateHttpCacheForThisPage(request, response);

      try {
         return
            _isEmailCurrentReportRequest(request) ?
                  _processOpenDialogEmailCurrentReport(request, response, dialogActionMapping, errors)
               :  _processOpenDialogEmailUrlBasedReport(request, response, dialogActionMapping, errors);
      }
      catch(final Exception e) {
         // Any failure, including a bad cast or a missing report, ends on the error page.
         return sendToErrorPage(e, getServlet().getServletContext(), dialogActionMapping, request);
      }
   }

   private ActionForward _processOpenDialogEmailCurrentReport(
         final HttpServletRequest request, final HttpServletResponse response,
         final ActionMapping dialogActionMapping, final ActionErrors errors)
   throws Exception {
      final SessionScopeManager sessionScopeManager =
         SessionScopeManager.getSessionScopeManager(request);
      return
         _processOpenDialogEmailReportCore(
            OpenReportManager.getCurrentOpenReport(sessionScopeManager), true,
            request, response, dialogActionMapping, errors);
   }

   private ActionForward _processOpenDialogEmailUrlBasedReport(
         final HttpServletRequest request, final HttpServletResponse response,
         final ActionMapping dialogActionMapping, final ActionErrors errors)
   throws Exception {
      return
         _processOpenDialogEmailReportCore(_acquireReportByUrl(request, errors), false, request, response,
               dialogActionMapping, errors);
   }

   /**
    * This is the shared path for current and URL-based reports. It either shows prompt or section
    * collection, asks to confirm an attachment, or hands the mailto URL to the page.
    */
   private ActionForward _processOpenDialogEmailReportCore(
         final OpenReport openReport, final boolean isCurrentReport,
         final HttpServletRequest request, final HttpServletResponse response,
         final ActionMapping dialogActionMapping, final ActionErrors errors)
   throws Exception {
      // Reaching here with no report means parsing or opening failed, or no report is open. The
      // collected errors go on the request, and the first one is sent to the error page.
      if (openReport == null) {
         if (errors.isEmpty()) {
            return sendToErrorPage(new ActionMessage("error.emailing.no.report.txt"), //$NON-NLS-1$
                  getServlet().getServletContext(), dialogActionMapping, request);
         }
         request.setAttribute("sas_wrs_web_errors", errors); //$NON-NLS-1$
         return sendToErrorPage(
               errors.get().next(), getServlet().getServletContext(), dialogActionMapping, request);
      }
      final SessionScopeManager sessionScopeManager =
         SessionScopeManager.getSessionScopeManager(request);

      // create & initialize the form bean
      final EmailReportFormBean formBean = new EmailReportFormBean();
      formBean.initialize(openReport, sessionScopeManager);
      // A report opened by URL is an extra report and is marked to close when the email dialog
      // exits. The current report must stay open.
      formBean.setCloseReportOnEmailExit(!isCurrentReport);

      // detect when additional user intervention is required
      if (
            formBean.getHasPrompts() ||
            formBean.getHasMultipleSections()) {

         PromptProcessor promptProcessor = formBean.getPromptProcessor();
         if (promptProcessor != null) {
            // A saved report's stored prompt values are endorsed before they are shown.
            if (openReport.hasBeenSaved()) {
               promptProcessor.endorsePrompts(true);
            }
            // Prompt pages post back to "promptActionHandler", and prompts redraw through the
            // input forward. applyDialog relies on this to route prompt actions.
            promptProcessor.setDefaultPromptPageAction(dialogActionMapping.findForward("promptActionHandler")); //$NON-NLS-1$
            promptProcessor.setDrawPromptsAction       (dialogActionMapping.getInputForward());

            // prompts may be in a changed state from a previous interaction
            promptProcessor.preparePromptValuesForDisplay ();
            promptProcessor.resetRenderingAgent           ();
         }

         /*
          * Causing a form bean
          * to be put on the SESSION and then
          * to return DISPLAY forward to show the page.
          */
         request.getSession().setAttribute(dialogActionMapping.getName(), formBean);

         // No mailto URL is built yet. applyDialog builds it after the user supplies prompt values
         // or a section.
         return dialogActionMapping.getInputForward(); // go back into prompt collection dlgs
      }

      /*
       * Construct the mailto: URL and let the browser
       * process send the mail.
       */
      final String mailToURL =
         EmailReportFormBean.constructMailToURL(request, response, formBean.getReportCitationUrl(), null, null);

      /*
       * Cause a form bean
       * to be put on the SESSION
       * to be loaded up with the mail-to: URL
       */
      request.getSession().setAttribute(dialogActionMapping.getName(), formBean);

      // test and handle mail URL size restriction complaint
      if (_isMailAsAttachmentRequired(mailToURL)) {
         // The bean is already on the session, so the attachment path can still reach the report
         // URL after the user confirms.
         return _confirmAttachmentMechanism(dialogActionMapping, request);
      }

      return _sendToMailClient(mailToURL, formBean, dialogActionMapping, request);
   }

   private ActionForward _sendToMailClient(
         final String mailToURL,  final EmailReportFormBean formBean,
         final ActionMapping dialogActionMapping, final HttpServletRequest request
   ) {
      formBean.setMailToUrl(mailToURL);
      // The success code is stored under the CitationAction result key. The redisplayed input page
      // then finds the bean holding the URL.
      request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_SUCCESS); //$NON-NLS-1$
      return dialogActionMapping.getInputForward(); // return -- cause page to be relaunched
   }

   /**
    * Returns null without adding an error when REPORT_ID is absent. It returns null with an error
    * when the URL cannot be parsed, and openExtraReport may also add errors.
    */
   private OpenReport _acquireReportByUrl(final HttpServletRequest request, final ActionErrors errors) {
      final String reportUrlString = request.getParameter(REPORT_ID);
      if (reportUrlString == null) {
         return null;
      }

      //Parse UrlString to CitationUrl

      final SessionScopeManager sessionScopeManager =
         SessionScopeManager.getSessionScopeManager(request);
      CitationUrl citationUrl = null;

      try {
         citationUrl = OpenReportManager.parseReportUrl(sessionScopeManager, reportUrlString);
      }
      catch (final CitationRepositoryException e) {
         /*
          * The report URL could not be parsed
          */
         errors.add(ActionErrors.GLOBAL_MESSAGE,
            new ActionMessage("wrs.controller.action.OpenReportDialogAction.error.reportUrl.syntaxInvalid.txt")); //$NON-NLS-1$
         return null; //  With errors set, return
      }

      final OpenReport openReport =
         OpenReportManager.getOpenReportManager(sessionScopeManager).openExtraReport(
            citationUrl, errors);

      return openReport;
   }

   @Override public final ActionForward closeDialog(
         final ActionMapping dialogActionMapping, final ActionForm form, final ActionErrors errors,
         final Log log, final HttpServletRequest request, final HttpServletResponse response,
         final int dialogType)
   throws IOException, ServletException {
      return null;
   }

   @Override public final ActionForward applyDialog(
         final ActionMapping dialogActionMapping, final ActionForm dialogForm,
         final ActionErrors errors, final Log log, final HttpServletRequest request, final HttpServletResponse response)
   throws IOException, ServletException {
      log.log(Log.DEBUG, "ENTERING applyDialog()...."); //$NON-NLS-1$

      /*
       * Deactivate any potential server caching of the page to be delievered as the result of this
       * form transaction.
       */
      final EmailReportFormBean formBean = (EmailReportFormBean) dialogForm;
      ViewUtils.deactivateHttpCacheForThisPage(request, response);

      /*
       * BEGIN: Prompts action handler.
       */
      if ( PromptProcessorActionHandler.isPromptProcessorAction(dialogActionMapping) ) {
         return PromptProcessorActionHandler.processAction(
            formBean.getPromptProcessor(), (PromptActionMapping)dialogActionMapping,
            errors, request, response);
      }

      /*
       * END: Prompt action handler logic only
       */
      final EmailReportFormBean reportBean = (EmailReportFormBean) dialogForm;
      String selectedSection = null;
      ReportParameters repositoryReportParameters = null;
      final CitationUrl reportUrl = reportBean.getReportCitationUrl();

      /*
       * Convert the prompt values to the parameter forms
       * that are understood by the open report transaction.
       */
      if (reportBean.getHasPrompts()) {
         final PromptProcessor promptProcessor = formBean.getPromptProcessor();
         // Any validation message blocks the email, and the dialog is redisplayed with one general
         // error.
         final PromptActionMessages promptActionMessages  = promptProcessor.validateNonEmptyResponses();
         if (promptActionMessages != null && !promptActionMessages.isEmpty()) {
            errors.add(ActionErrors.GLOBAL_MESSAGE,
               new ActionMessage("error.report.prompts.commit.failed.txt")); //$NON-NLS-1$
            return dialogActionMapping.getInputForward();
         }

         // Stored processes and reports need different parameter forms, so the accumulator is
         // chosen by URL type.
         final EmailParameterAccumulator parameterAccumulator =
            reportUrl.isStoredProcess() ?
                  EmailParameterAccumulator.EmailStoredProcessParmAccumulator.accumulateParameters(
                     promptProcessor)
               :  EmailParameterAccumulator.EmailReportParmAccumulator.accumulateParameters(
                     promptProcessor);

         // Accumulation problems are reported as literal messages, not resource keys. The method
         // returns on the first one, so only a single message is added.
         final List exceptions = parameterAccumulator.getExceptions();
         if (!CommonUtils.isEmpty(exceptions)) {
            Exception exception;
            for (final Iterator it = exceptions.iterator();it.hasNext();) {
               exception = (Exception) it.next();
               errors.add(ActionErrors.GLOBAL_MESSAGE,
                  new ActionMessage(exception.getLocalizedMessage(), false));
               return dialogActionMapping.getInputForward();
            }
         }

         final List parmMappingsList = parameterAccumulator.getParmMappings();
         repositoryReportParameters =
            new ReportParameters(CommonUtils.nonNull(parmMappingsList, 0));
      }

      /*
       * Pick up the selected section, if any.
       */
      if (reportBean.getHasMultipleSections()) {
         // A section is passed only when there is more than one section to choose from. Otherwise
         // it stays null.
         selectedSection = reportBean.getSelectedSection();
      }

      /*
       * Construct the mailto: URL and let the browser
       * process send the mail.
       */
      final String mailToURL =
         EmailReportFormBean.constructMailToURL(
            request, response, reportUrl, selectedSection, repositoryReportParameters);

      /*
       * Test and handle the mail URL size restriction error.
       */
      if (_isMailAsAttachmentRequired(mailToURL)) {
         // An over-long URL is not sent to the mail client. The user is asked to confirm the
         // attachment mechanism instead.
         return _confirmAttachmentMechanism(dialogActionMapping, request);
      }

      /*
       * ok -- go on -- follow the normal mailto processing...
       */
      return _sendToMailClient(mailToURL, reportBean, dialogActionMapping, request);
   }

   private ActionForward _confirmAttachmentMechanism(
         final ActionMapping dialogActionMapping, final HttpServletRequest request
   ) {
      request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.CONFIRMATION_MESSAGES_KEY", //$NON-NLS-1$
         new ActionMessage("emailreport.urlTooLongOptionConfirmation.txt")); //$NON-NLS-1$
      return dialogActionMapping.getInputForward();
   }

   /*
    * Is Email-link-as-attachment required?
    */
   private static boolean _isMailAsAttachmentRequired(final String mailToURL) {
      // A null URL never needs an attachment. A length equal to MAX_MAILTO_URL_LENGTH still counts
      // as fitting.
      return mailToURL != null && mailToURL.length() > EmailReportFormBean.MAX_MAILTO_URL_LENGTH;
   }
}
