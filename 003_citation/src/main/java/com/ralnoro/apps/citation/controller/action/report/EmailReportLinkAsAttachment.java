/*
 * Produces a downloadable file that opens a report with the user's chosen section and prompt
 * values, used in place of a mail-to URL that has grown too long. openDialog only shows the input
 * page, while closeDialog reads the submitted EmailReportFormBean, has
 * OpenReportTransactionAssembler build the instruction file from it, and streams that file back as
 * an attachment. The form bean's report URL, prompt processor and section choice are the only
 * state these steps use.
 */
package com.ralnoro.apps.citation.controller.action.report;

import com.ralnoro.apps.citation.controller.action.CitationDialogAction;
import com.ralnoro.apps.citation.controller.mvc.report.EmailParameterAccumulator;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.EmailReportFormBean;
import com.ralnoro.apps.citation.view.beans.reportmanagement.PromptActionMessages;
import com.ralnoro.apps.citation.view.beans.reportmanagement.PromptProcessor;
import com.ralnoro.apps.citation.view.beans.reportmanagement.openrequest.AppServerInfo;
import com.ralnoro.apps.citation.view.beans.reportmanagement.openrequest.OpenReportRequest;
import com.ralnoro.apps.citation.view.beans.reportmanagement.openrequest.ReportParameters;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * <p>
 * EmailReportLinkAsAttachment supports collection of report parameter values and preparation
 * of the downloadable open report instruction file that is used in place of the mail-to URL
 * when the mail-to URL becomes too long.
 */
public final class EmailReportLinkAsAttachment extends CitationDialogAction {

   /**
    * No setup happens here; the mapping's input forward is returned as is.
    */
   @Override public final ActionForward openDialog(
         final ActionMapping dialogActionMapping, final ActionForm form, final ActionErrors errors,
         final Log log, final HttpServletRequest request, final HttpServletResponse response,
         final int dialogType)
   throws IOException, ServletException {
      return dialogActionMapping.getInputForward();
   }

   @Override public final ActionForward closeDialog(
         final ActionMapping dialogActionMapping, final ActionForm form, final ActionErrors errors,
         final Log log, final HttpServletRequest request, final HttpServletResponse response,
         final int dialogType)
   throws IOException, ServletException {
      // Null is returned on success because the file has already been written straight to the
      // response, so Struts has no page left to render.
      try {
         final EmailReportFormBean formBean = (EmailReportFormBean) form;
         final byte[] file = _prepareInstructionFile(formBean, request);
         _returnFile(file, formBean, response);
         return null;
      }
      catch (final Exception e) {
         // Any failure here, including a form that is not an EmailReportFormBean, leads to the
         // error page.
         return sendToErrorPage(e, getServlet().getServletContext(), dialogActionMapping, request);
      }
   }

   private static byte[] _prepareInstructionFile(
         final EmailReportFormBean formBean, final HttpServletRequest request
   ) throws IOException {
      String selectedSection = null;
      ReportParameters repositoryReportParameters = null;
      final CitationUrl reportUrl = formBean.getReportCitationUrl();

      // When any prompt response is empty, the parameters stay null and the file is still built,
      // just without prompt values.
      if (formBean.getHasPrompts()) {
         final PromptProcessor promptProcessor = formBean.getPromptProcessor();
         final PromptActionMessages promptActionMessages  = promptProcessor.validateNonEmptyResponses();
         if (promptActionMessages == null || promptActionMessages.isEmpty()) {
            // Stored-process URLs use the stored-process accumulator and other reports use the
            // report accumulator, the same choice EmailReportAction.applyDialog makes.
            final EmailParameterAccumulator parameterAccumulator =
              reportUrl.isStoredProcess() ?
                    EmailParameterAccumulator.EmailStoredProcessParmAccumulator.accumulateParameters(
                       promptProcessor)
                 :  EmailParameterAccumulator.EmailReportParmAccumulator.accumulateParameters(
                       promptProcessor);
            final List parmMappingsList = parameterAccumulator.getParmMappings();
            repositoryReportParameters =
               new ReportParameters(CommonUtils.nonNull(parmMappingsList, 0));
         }
      }

      // The selected section is read only for reports with several sections and is otherwise left
      // null.
      if (formBean.getHasMultipleSections()) {
         selectedSection = formBean.getSelectedSection();
      }

      // A new AppServerInfo is created on every call and bundled with the URL, section and
      // parameters into one request that the assembler turns into bytes.
      final AppServerInfo appServerInfo = AppServerInfo.newAppServerInfo();

      /*
       * Prepare a "virtual" open report in transmit form.
       */
      final OpenReportRequest openReportRequest =
         new OpenReportRequest(appServerInfo, reportUrl, selectedSection, repositoryReportParameters);
      return OpenReportTransactionAssembler.prepareOpenReportInstructionFile(openReportRequest, request);
   }

   private static String _toReturnFileName(final CitationUrl reportUrl) {
      // For example, a base name of "Sales Summary Q" is scrubbed to "SalesSummaryQ" and returned
      // as "OPEN_SalesSummaryQ.html".
      final String reasonableFileName =
         _scrubCoreReturnFileName(reportUrl.getFileNameWOExtension());
      return new StringBuilder("OPEN_") //$NON-NLS-1$
         .append(reasonableFileName).append(".html").toString(); //$NON-NLS-1$
   }

   private static String _scrubCoreReturnFileName(final String coreFileName) {
      // The regex \s matches every whitespace character, including tabs and line breaks. All other
      // characters are kept unchanged.
      return coreFileName.replaceAll("\\s", ""); //remove whitespace //$NON-NLS-1$ //$NON-NLS-2$
   }

   private static void _returnFile(
         final byte[] file, final EmailReportFormBean formBean, final HttpServletResponse res
   ) throws IOException {
      final CitationUrl reportUrl = formBean.getReportCitationUrl();
      // The content type and Content-Disposition header must be set before any bytes are written,
      // since headers cannot change once the response has been committed.
      res.setContentType("application/x-download"); //$NON-NLS-1$
      res.setHeader("Content-Disposition", "attachment; fileName=" + _toReturnFileName(reportUrl)); //$NON-NLS-1$ //$NON-NLS-2$

      OutputStream bufferedOut = null;
      InputStream  bufferedIn  = null;
      try {
         // Buffered output is flushed only when the stream is closed, so the finally block must
         // run. Closing the buffered stream also closes the servlet output stream.
         bufferedOut = new BufferedOutputStream(res.getOutputStream());
         bufferedIn  = new ByteArrayInputStream(file);
         CommonUtils.copy(bufferedIn, bufferedOut);
      }
      finally {
         if (bufferedIn != null)            bufferedIn.close();
         if (bufferedOut != null)           bufferedOut.close();
      }
   }
}
