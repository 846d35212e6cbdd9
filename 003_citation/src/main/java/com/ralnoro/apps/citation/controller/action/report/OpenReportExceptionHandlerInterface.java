package com.ralnoro.apps.citation.controller.action.report;

import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.view.beans.reportmanagement.ORMException;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Decides where a request goes, and what the user is told, when opening a report failed.
 */
public interface OpenReportExceptionHandlerInterface {

  ActionForward processOpenException(
    ORMException       openException,
    CitationUrl        fileUrl,
    OpenReport         currentOpenReport,
    HttpServletRequest request,
    ActionMapping      mapping,
    ActionErrors       errors);
}
