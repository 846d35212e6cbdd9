/*
 * Builds a downloadable instruction file for opening a report and sends it back as an attachment
 * named after the report. openDialog only shows the input view; closeDialog does the work. It
 * rebuilds the section and prompt parameters from the session's EmailReportFormBean, has
 * OpenReportTransactionAssembler produce the file bytes, and streams them to the response. Any
 * failure leads to the error page.
 */
package com.ralnoro.apps.citation.controller.mvc.report;

import com.ralnoro.apps.citation.controller.mvc.CitationDialogController;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.mvc.ActionErrorObjects;
import com.ralnoro.apps.citation.util.mvc.ActionMappingEntity;
import com.ralnoro.apps.citation.util.mvc.MvcConfig;
import com.ralnoro.apps.citation.view.beans.ActionFormObject;
import com.ralnoro.apps.citation.view.beans.EmailReportFormBean;
import com.ralnoro.apps.citation.view.beans.reportmanagement.PromptActionMessages;
import com.ralnoro.apps.citation.view.beans.reportmanagement.PromptProcessor;
import com.ralnoro.apps.citation.view.beans.reportmanagement.openrequest.AppServerInfo;
import com.ralnoro.apps.citation.view.beans.reportmanagement.openrequest.OpenReportRequest;
import com.ralnoro.apps.citation.view.beans.reportmanagement.openrequest.ReportParameters;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.SessionAttribute;
import org.springframework.web.servlet.ModelAndView;

/**
 * This action handles the "Create Report HTML Attachment" option made available
 * to users when the report link is too long to be sent in an email body.
 */
@Controller
public final class EmailReportLinkAsAttachment extends CitationDialogController {

    /**
     * closeDialog casts and reads this form, so it needs an EmailReportFormBean holding the report
     * URL, prompt processor and section choice.
     */
    @RequestMapping("/emailAttachmentConfirmed.rest")
    public ModelAndView emailAttachmentConfirmed(
            @SessionAttribute(required = false, name = "emailReportForm") EmailReportFormBean formBean,
            HttpServletRequest request, HttpServletResponse response)
            throws IOException, ServletException {
        ActionMappingEntity mapping = MvcConfig.getActionMappingEntity("/emailAttachmentConfirmed");
        return super.processRest(mapping, formBean, request, response);
    }


    @Override
    public ModelAndView openDialog(ActionMappingEntity mapping, ActionFormObject form, ActionErrorObjects errors, Log logger, HttpServletRequest request, HttpServletResponse response, int index)
            throws IOException, ServletException {
        // Nothing is built on open; the file is produced only in closeDialog.
        return new ModelAndView(mapping.getInputForward());
    }

    @Override
    public ModelAndView closeDialog(ActionMappingEntity mapping, ActionFormObject form, ActionErrorObjects errors, Log logger, HttpServletRequest request, HttpServletResponse response, int index)
            throws IOException, ServletException {
        // Returns null once the file has been written to the response; the error page is returned
        // only if preparing or writing the file throws.
        try {
            EmailReportFormBean emailForm = (EmailReportFormBean)form;

            // 1. Process the prompts, etc. to arrive at the file
            byte[] fileAsBytes = _prepareInstructionFile(emailForm, request);

            // 2. Return the file
            _returnFile(fileAsBytes, emailForm, response);
        }
        catch (Exception exc) {
            return sendToErrorPage(exc, getServletContext(request), mapping, request);
        }

        return null;
    }


    // -------------------------------------------------------------------------
    // IMPLEMENTATION:
    // -------------------------------------------------------------------------


    private static byte[] _prepareInstructionFile(EmailReportFormBean emailForm, HttpServletRequest request) throws IOException
    {
        // Unlike applyDialog in EmailReportController, invalid prompt responses are not reported
        // here. parms stays null and the file is built without parameters.
        String  sectionIdentifier = null;
        ReportParameters parms = null;
        CitationUrl reportLocation = emailForm.getReportCitationUrl();


        // 1. Validate prompts, if needed
        if (emailForm.getHasPrompts()) {
            PromptProcessor promptProcessor = emailForm.getPromptProcessor();

            // Validate the prompts before continuing; parameters are only used when valid
            PromptActionMessages validationErrors = promptProcessor.validateNonEmptyResponses();
            if (validationErrors == null || validationErrors.isEmpty()) {
                EmailParameterAccumulator accumulator =
                        reportLocation.isStoredProcess()
                            ? EmailParameterAccumulator.EmailStoredProcessParmAccumulator.accumulateParameters(promptProcessor)
                            : EmailParameterAccumulator.EmailReportParmAccumulator.accumulateParameters(promptProcessor);

                // Accumulator exceptions are not checked here; whatever mappings were collected
                // are used.
                parms = new ReportParameters(CommonUtils.nonNull(accumulator.getParmMappings(), 0));
            } // no errors
        }   // End if prompts

        if (emailForm.getHasMultipleSections()) {
            sectionIdentifier = emailForm.getSelectedSection();
        }


        // 2. Prepare the instruction file
        AppServerInfo appServerInfo = AppServerInfo.newAppServerInfo();
        // The assembler receives the request object built from app server info, report location,
        // section and parameters, together with the servlet request.
        OpenReportRequest openReportRequest
                = new OpenReportRequest(appServerInfo, reportLocation, sectionIdentifier, parms);
        byte[] tfrBytes
                = OpenReportTransactionAssembler.prepareOpenReportInstructionFile(openReportRequest, request);


        return tfrBytes;
    }

    /** Extracts a file name from the report URL */
    private static String _toReturnFileName(CitationUrl reportLocation) {
        // Example: a report file named Sales Summary 2, with its extension removed, gives
        // OPEN_SalesSummary2.html.
        String coreName = reportLocation.getFileNameWOExtension();
        coreName = _scrubCoreReturnFileName(coreName);

        return new StringBuilder("OPEN_").append(coreName).append(".html").toString();
    }

    private static String _scrubCoreReturnFileName(String coreName) {
        // \s matches spaces, tabs and line breaks, so all whitespace is removed; every other
        // character is kept.
        return coreName.replaceAll("\\s", ""); // Strip out white space
    }


    private static void _returnFile(byte[] file, EmailReportFormBean emailForm, HttpServletResponse response)
            throws IOException
    {
        CitationUrl reportLocation = emailForm.getReportCitationUrl();

        // Spit out the response
        response.setContentType("application/x-download");
        // The content type and Content-Disposition header are set before getOutputStream, so they
        // are in place before any body bytes can commit the response.
        String cdValue = "attachment; fileName=" + _toReturnFileName(reportLocation);
        response.setHeader("Content-Disposition", cdValue);

        OutputStream oStream = null;
        InputStream iStream = null;
        try {
            oStream = new BufferedOutputStream(response.getOutputStream());
            iStream = new ByteArrayInputStream(file);

            CommonUtils.copy(iStream, oStream);
        }
        finally {
            // The input stream is closed first. Closing the BufferedOutputStream then flushes any
            // bytes still buffered to the response.
            if (iStream != null) iStream.close();
            if (oStream != null) oStream.close();
        }
    }

}
