package com.ralnoro.apps.citation.controller.action;

import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.iq.data2.DataSelectionException;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.servlet.ServletUtils;
import com.ralnoro.apps.citation.view.beans.DefineFormatFormBean;
import com.ralnoro.apps.citation.view.beans.ReportWizardFormBean;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

/**
 * Opens and closes the define-format dialog. Between the two calls, the dialog's form bean lives
 * in the session under the mapping's form name.
 */
public final class DefineFormatAction extends CitationDialogAction {

    /**
     * The request parameter key for the format type.
     */
    public static final String FORMAT_TYPE_KEY = "formatType";

    @Override
    public ActionForward openDialog(ActionMapping mapping, ActionForm form, ActionErrors errors,
        Log log, HttpServletRequest request, HttpServletResponse response, int formElementIndex)
        throws IOException, ServletException {
        HttpSession session = request.getSession();
        SessionScopeManager mgr = SessionScopeManager.getSessionScopeManager(request);
        DefineFormatFormBean defineFormatForm = null;
        DataItemBean dataItem = null;

        if (log.willLog(Log.INFO)) {
            log.log(Log.INFO, "DataItem# ", log.toString(formElementIndex), " is selected");
        }

        Object formKey = null;

        //The properties for the selected data item are given to the form bean (which is then at the service of the jsp)

        //The selected data item bean is different when on the wizard than when on the report builder:
        if ("WIZARD".equals(mapping.getParameter())) {
            // The wizard form must already be in the session. If it is missing, the next line
            // throws a NullPointerException.
            ReportWizardFormBean reportWizardForm = (ReportWizardFormBean) session
                .getAttribute("reportWizardForm");
            dataItem = reportWizardForm.getSelectedDataItem(formElementIndex);
        } else {
            // the current report's current section, in the builder as in the viewer (its Select data opens the dialog too)
            try {
                // formElementIndex must be a valid index into the section's items
                dataItem = OpenReportManager.getCurrentOpenReport(mgr).getCurrentCitationSection().getResultSetDataItems()[formElementIndex];
            } catch (Exception e) {
                return sendToErrorPage(e, getServlet().getServletContext(), mapping, request);
            }
        }

        //create new form for request-specific usage
        defineFormatForm = new DefineFormatFormBean(dataItem, dataItem.getFormat());

        // From which button (category) was the dialog opened?
        defineFormatForm.setFormatType(request.getParameter(FORMAT_TYPE_KEY));

        defineFormatForm.setSessionScopeManager(mgr);
        // Stored under the mapping's form name, so closeDialog receives this bean as its form and
        // can remove it afterwards.
        session.setAttribute(mapping.getName(), defineFormatForm);
        // opened from Select data: the names and ticks pending in its boxes, for Select data to show again
        session.setAttribute("builderSelectDataPending", new String[][] {request.getParameterValues("names"), request.getParameterValues("ticks")});

        log.log(Log.INFO, defineFormatForm);

        return ServletUtils.makeActionForward(mapping);
    }


    @Override
    public ActionForward closeDialog(ActionMapping mapping, ActionForm form, ActionErrors errors,
        Log log, HttpServletRequest request, HttpServletResponse response, int formElementIndex)
        throws IOException, ServletException {
        boolean removeSessionObject = true;
        DataItemBean itemBean = null;
        String formatType = request.getParameter(FORMAT_TYPE_KEY);

        //Update the bean, which is then given to the report wizard form
        DefineFormatFormBean defineFormatForm = (DefineFormatFormBean) form;
        defineFormatForm.setFormatType(formatType);

        itemBean = defineFormatForm.getDataItem();
        String requestedFormat = defineFormatForm.getSASFormatName();

        // The requested format is set on the item before the model update. If the update then
        // fails, it is not reverted.
        itemBean.setFormat(requestedFormat);
        try {
            itemBean.updateModelItemFormat();
        } catch (DataSelectionException dse) {
            log.log(Log.INFO, dse);

            //stop from closing dialog
            errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage(
                "error.change.format.not.allowed.txt"));

            // Keeping the session bean leaves the dialog open with the error message shown.
            removeSessionObject = false;
        }

        log.log(Log.INFO, defineFormatForm);

        // The session attribute is removed only after a successful model update.
        if (removeSessionObject) {
            request.getSession().removeAttribute(mapping.getName());
            request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_SUCCESS);
        }

        return ServletUtils.makeActionForward(mapping);
    }
}
