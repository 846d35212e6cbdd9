/*
 * Drives a dialog listing archived PDF reports through the open, apply and close steps of
 * CitationDialogAction. Opening reads the REPORT_ID request parameter, keeps it in the form bean
 * as its URL and initializes the bean from it. Applying reads archiveReportMode: "view" streams
 * the selected archived file to the response as application/pdf, and "remove" deletes it and
 * rebuilds the bean from the stored URL. Applying and closing record success or failure in a
 * request attribute under CitationAction's result code key. Closing removes the form bean from the
 * session, so the next open starts with a new one.
 */
package com.ralnoro.apps.citation.controller.action.report;

import com.ralnoro.apps.citation.controller.action.CitationDialogAction;
import com.ralnoro.apps.citation.model.repository.adapter.ArchivingAssistant;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.report.ArchivedReportsDialogFormBean;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Dialog action class for PDF archives.
 */
public class ArchivedReportsDialogAction extends CitationDialogAction {
  /**
   * Key on which the view form element adapter is stored in the request.
   */
  public static final String VIEW_ELEMENT_ADAPTER_REQUEST_KEY =
    ArchivedReportsDialogAction.class.
      getName() +
    ".VIEW_ELEMENT_ADAPTER_REQUEST_KEY";

//  PUBLIC METHODS
  @Override
  public ActionForward openDialog(
    final ActionMapping           mapping,
    final ActionForm              form,
    final ActionErrors            errors,
    final Log                     log,
    final HttpServletRequest      request,
    final HttpServletResponse     response,
    final int                     mode)
    throws IOException,
           ServletException {
    final ArchivedReportsDialogFormBean
                                 formBean = (ArchivedReportsDialogFormBean)form;

   try {
      // With no REPORT_ID the bean keeps its current state; the id is also stored as the URL so
      // that applyDialog can reinitialize the list after a removal.
      final String parameter = request.getParameter("REPORT_ID");
      if (!CommonUtils.isEmpty(parameter)) {
        formBean.setUrl(parameter);
        formBean.initialize(parameter,request);
      }

    } catch(final Exception e) {
      // Initialization failures are only logged, and the dialog still opens on the input page.
      log.log(Log.ERROR, e);
    }

    log.log(Log.INFO, formBean);
    return mapping.getInputForward();
  }

  @Override
  public ActionForward applyDialog(
    final ActionMapping           mapping,
    final ActionForm              form,
    final ActionErrors            errors,
    final Log                     log,
    final HttpServletRequest      request,
    final HttpServletResponse     response)
    throws IOException,
           ServletException {
    boolean                      success = true;
    final ArchivedReportsDialogFormBean
                                 formBean = (ArchivedReportsDialogFormBean)form;
    log.log(Log.INFO, formBean);
    // The mode comes from the request rather than the bean, and it also decides at the end whether
    // any forward is returned.
    final String mode = request.getParameter("archiveReportMode");
    InputStream is = null;
    try {
      final ArchivingAssistant archivingAssistant =
        formBean.getArchivingAssistant();
      final String selectedReport = formBean.getSelectedReport();
      
      // With no selected report, or a mode other than "view" or "remove" (case ignored), nothing
      // is done and the result stays a success.
      if (!CommonUtils.isEmpty(selectedReport)) {
        if ("view".equalsIgnoreCase(mode)) {
          if (archivingAssistant != null) {
            is = archivingAssistant.getFileInputStream(formBean.getSelectedReport());
            
            // The content type is set before the output stream is obtained and written, so it is
            // in place when the PDF bytes are sent.
            response.setContentType("application/pdf");
            final OutputStream output = response.getOutputStream();
            try {
              CommonUtils.copy(is,output);
            } finally {
              // Errors while flushing or closing the output are ignored, so they neither replace
              // an exception from the copy nor turn a finished copy into a failure.
              try {
                output.flush();
                output.close();
              } catch(final IOException ioe) {
              }
            }
          }
        } else if ("remove".equalsIgnoreCase(mode)) {
          // The bean is rebuilt from the URL saved in openDialog, so the list shown next no longer
          // contains the deleted report.
          formBean.delete(selectedReport);
          formBean.initialize(formBean.getUrl(), request);
        }
      }
    } catch(final Exception e) {
      // Any exception from the lookup, the streaming or the delete marks the result as a failure;
      // the input stream is still closed in the finally block.
      log.log(Log.ERROR, e);
      success = false;
    } finally {
      if (is != null) {
        try {
          is.close();
        } catch(final IOException e) {
        }
      }
    }
    
    if (success) {
      request.
        setAttribute(
          "com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY",
          RC_SUCCESS);
    } else {
      request.
        setAttribute(
          "com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY",
          RC_FAILURE);
    }    
    
    // In view mode the PDF has already been written to the response, so returning null tells
    // Struts not to forward and write a page on top of it.
    if ("view".equalsIgnoreCase(mode)) {
      return null;
    } else {
      return mapping.getInputForward();
    }
  }

  @Override
  public ActionForward closeDialog(
    final ActionMapping           mapping,
    final ActionForm              form,
    final ActionErrors            errors,
    final Log                     log,
    final HttpServletRequest      request,
    final HttpServletResponse     response,
    final int                     mode)
    throws IOException,
           ServletException {
    boolean                      success = true;
    final ArchivedReportsDialogFormBean
                                 formBean = (ArchivedReportsDialogFormBean)form;

    log.log(Log.INFO, formBean);
    if (success) {
      // The dialog has been closed.  Remove the form bean from session scope.
      request.
        getSession().
          removeAttribute(mapping.getName());

      request.
        setAttribute(
          "com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY",
          RC_SUCCESS);
    } else {
      request.
        setAttribute(
          "com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY",
          RC_FAILURE);
    }    

    return mapping.getInputForward();
  }
}
