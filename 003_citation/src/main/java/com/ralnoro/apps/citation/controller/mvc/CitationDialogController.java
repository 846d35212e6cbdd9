package com.ralnoro.apps.citation.controller.mvc;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.mvc.ActionErrorObjects;
import com.ralnoro.apps.citation.util.mvc.ActionMappingEntity;
import com.ralnoro.apps.citation.util.servlet.ServletUtils;
import com.ralnoro.apps.citation.view.beans.ActionFormObject;
import com.ralnoro.util.UncheckedException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.web.servlet.ModelAndView;

/**
 * <p>This class is used as the base class for Dialog actions.
 */
public abstract class CitationDialogController extends CitationController
{
    /** The {options: [openDialog, okDialog, applyDialog]} key for the
     *  command to be processed against the dialog action.
     *  openDialog indicating that the Dialog is to be opened.
     *  applyDialog indicating that the dialog's settings are to be applied.
     *  okDialog indicating that the dialog is closing with "OK".
     */
    public static final String DIALOG_CMD_KEY = "dialogCommand";
    /** Command key indicating that the dialog is to be opened.
     */
    public static final String CMD_OPEN_DIALOG_KEY = "openDialog";
    /** Command key indicating that the dialog was closed with "OK".
     */
    public static final String CMD_OK_DIALOG_KEY = "okDialog";
    /** Command key indicating that "APPLY" was clicked on the dialog.
     */
    public static final String CMD_APPLY_DIALOG_KEY = "applyDialog";

    /** The <i>String</i> key used to process a down-select of elements of interest */
    public static final String SELECTED_INDEX_KEY = "index";

    /** The confirm attr. value e.g. which button was clicked on the confirmation dialog */
    public static final String DIALOG_CONFIRM_KEY = "dialogConfirm";
    /** The dialog confirm action constant which indicates okConfirm */
    public static final String OK_CONFIRM_KEY = "okConfirm";
    /** The dialog confirm action constant which indicates cancelConfirm */
    public static final String CANCEL_CONFIRM_KEY = "cancelConfirm";
    
    /** Process a Dialog command to Apply, OK or Open the dialog.
     *
     * @param mapping the mapping for this request
     * @param form ActionForm instance encapsulating the form being edited
     * @param actionErrors Errors to be reported upon return
     * @param request  HTTP request
     * @param response HTTP response
     */
    @Override
    public ModelAndView doPerform ( ActionMappingEntity mapping,
                                    ActionFormObject form, 
                                    ActionErrorObjects actionErrors,
                                    HttpServletRequest request,
                                    HttpServletResponse response) throws IOException, ServletException {
        // The log is obtained per request through the session manager and is handed to every
        // dialog hook.
        SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);
        Log logger = smgr.getLog(this);

        // A non-blank request parameter wins. A null, empty or whitespace-only value falls back to
        // the command configured on the mapping.
        String command = request.getParameter(DIALOG_CMD_KEY);
        if (CommonUtils.isEmptyOrWhiteSpace(command)) {
            // fall back to the command configured on the mapping
            command = mapping.getParameter();
        }
        // Defaults to 0 when the index parameter is missing or is not a valid int.
        int index = 0;

        try {
            // parseInt does not trim and throws on null or overflow. So a missing value, " 3" and
            // "99999999999" all leave 0, while "-1" passes through as -1.
            index = Integer.parseInt(request.getParameter(SELECTED_INDEX_KEY));
        } catch (NumberFormatException nfe) {
            // swallow NumberFormatException; index used below defaulted to 0
        }

        // Open is accepted for any request method. Only Apply and OK are checked against the
        // method.
        if (CMD_OPEN_DIALOG_KEY.equals(command)) {
            // reset the form if we are requested to do so
            if (resetFormInSessionOnOpen()) {
                // Only session-scoped forms are replaced. The new form has not been populated from
                // this request, because processRest populated the old one before doPerform ran.
                ActionFormObject newForm = resetFormBeanInSession
                    (mapping, form, request);
                
                // null means the form was not replaced, so the populated form is kept.
                if (newForm != null) {
                    form = newForm;
                }
            }
            return openDialog(mapping, form, actionErrors, logger, request, response, index);
        } else if (CMD_APPLY_DIALOG_KEY.equals(command)) {
            // Rejected requests are redirected before applyDialog runs, so no dialog settings are
            // applied.
            if (!validateRequestMethod(mapping, request, command))
                return new ModelAndView("redirect:/invalidRequestPage.jsp");
            ModelAndView actionForward = applyDialog(mapping, form, actionErrors,
                                                     logger, request, response);
            // If no confirmation messages or errors were saved to the
            // request, add the command to it.
            Object testForPending = request.getAttribute(CONFIRMATION_MESSAGES_KEY);
            Object testForErrors = request.getAttribute("sas_wrs_web_errors");
            
            // The command is echoed only when there are neither pending confirmations nor errors.
            if (testForPending == null && testForErrors == null) {
                request.setAttribute(DIALOG_CMD_KEY, CMD_APPLY_DIALOG_KEY);
            }

            return actionForward;
        } else if (CMD_OK_DIALOG_KEY.equals(command)) {
            // Rejected requests are redirected before closeDialog runs.
            if (!validateRequestMethod(mapping, request, command))
                return new ModelAndView("redirect:/invalidRequestPage.jsp");

            ModelAndView rval = closeDialog(mapping, form, actionErrors, logger,
                                            request, response, index);
            // If no confirmation messages or errors were saved to the
            // request, add the command to it.
            Object testForPending = request.getAttribute(CONFIRMATION_MESSAGES_KEY);
            Object testForErrors = request.getAttribute("sas_wrs_web_errors");
            if (testForPending == null && testForErrors == null) {
                request.setAttribute(DIALOG_CMD_KEY, CMD_OK_DIALOG_KEY);
            }

            return rval;
        } else {
            // Reached for any other command, including a null one when neither the request nor the
            // mapping supplies a command.
            throw new UncheckedException("Dialog action command " + command + " not supported");
        }
    }

    /** Apply processing on the specified dialog.
     *
     * @param mapping The dialog mapping instance associated with this subclass instance
     * @param form ActionForm instance encapsulating the form being edited
     * @param actionErrors Errors to be reported upon return from this action.
     * @param logger the logger handle for this class.
     * @param request  HTTP request
     * @param response HTTP response
     *
     * @return ModelAndView instance for forwarding to the appropriate JSP view
     */
    public ModelAndView applyDialog
    (ActionMappingEntity mapping, ActionFormObject form, ActionErrorObjects actionErrors, Log logger,
     HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {
        // The default Apply makes no changes and only forwards through the mapping. Subclasses
        // override it to apply settings.
        return ServletUtils.makeRestForward(mapping);
    }

    /** Open processing on the specified dialog.
     *
     * @param mapping The dialog mapping instance definition used to process this request.
     * @param form ActionForm instance encapsulating the form being edited.
     * @param errors Errors to be reported upon return from this action.
     * @param logger the logger handle for this class.
     * @param request  HTTP request.
     * @param response HTTP response.
     * @param index specifies which entry (in a list) is to be acted upon.
     *
     * @return ModelAndView instance for forwarding to the appropriate JSP view.
     */
    public abstract ModelAndView openDialog
        ( ActionMappingEntity mapping, ActionFormObject form, ActionErrorObjects errors, Log logger,
          HttpServletRequest request, HttpServletResponse response, int index )
        throws IOException, ServletException;
    
    /** Close processing on the specified dialog.
     *
     * @param mapping The dialog mapping instance definition used to process this request.
     * @param form ActionForm instance encapsulating the form being edited.
     * @param errors Errors to be reported upon return from this action.
     * @param logger the logger handle for this class.
     * @param request  HTTP request.
     * @param response HTTP response.
     * @param index specifies which entry (in a list) is to be acted upon.
     *
     * @return ModelAndView instance for forwarding to the appropriate JSP view.
     */
    public abstract ModelAndView closeDialog
        ( ActionMappingEntity mapping, ActionFormObject form, ActionErrorObjects errors, Log logger,
          HttpServletRequest request, HttpServletResponse response, int index )
        throws IOException, ServletException;
    
    /* This method is used to reset a session scoped form bean named in the action mapping. The
       method uses the current form's Class to instantiate the new object and stores it in the
       session. If instantiation fails, null is returned and the session is unchanged.
    */
    private ActionFormObject resetFormBeanInSession
    (ActionMappingEntity mapping, ActionFormObject form, HttpServletRequest request) {
        ActionFormObject newForm = null;
        // Request-scoped or unscoped forms are never replaced.
        if ("session".equals(mapping.getScope())) {
            try {
                // Needs a no-argument constructor accessible to this class. Any failure is
                // swallowed, leaving the session unchanged, and the caller keeps its current form.
                newForm = (ActionFormObject) form.getClass().newInstance();
                request.getSession().setAttribute(mapping.getName(), newForm);
            } catch (Exception fie) {
                // failures are ignored; the caller keeps the current form
            }
        }
        // null if no new form was created
        return newForm;
    }

    /**
     * Return true if the action form should be reset on a dialog open.
     * Subclasses override this to enable the reset.
     */
    protected boolean resetFormInSessionOnOpen() {
        // Off by default, so the session form survives reopening the dialog.
        return false;
    }

    /**
     * Ensure that Apply and OK commands are only accepted from a POST request,
     * unless the mapping's path is allow-listed for the command. Other commands
     * are always accepted.
     */
    protected boolean validateRequestMethod(ActionMappingEntity mapping,
                                            HttpServletRequest request,
                                            String command) {
        // The method comparison ignores case. POST always passes; other methods pass only through
        // the allowlist.
        if (request.getMethod().equalsIgnoreCase("POST") == false &&
            checkAllowlist(mapping, command) == false) {
            return false;
        }
        return true;
    }

    private boolean checkAllowlist(ActionMappingEntity mapping, String command) {
        String mapPath = mapping.getPath();
        List<String> allowlist;
        if (CMD_APPLY_DIALOG_KEY.equals(command)) {
            allowlist = getApplyDialogAllowlistPaths();
        } else if (CMD_OK_DIALOG_KEY.equals(command)) {
            allowlist = getCloseDialogAllowlistPaths();
        } else {
            // Commands other than Apply and OK need no allowlist entry.
            return true;
        }
        // An exact, case-sensitive match on the mapping path, with no prefix matching.
        if (allowlist.contains(mapPath)) {
            return true;
        }
        return false;
    }

    /**
     * If CitationDialogController is used by any of the listed paths, processing will proceed regardless of request method
     *
     * @return A list of Paths which will be processed for any request method
     */
    private List<String> getApplyDialogAllowlistPaths() {
        // A new list is built on each call. A path may appear in both lists, e.g.
        // "/archivedReport", and is then allowed for both Apply and OK.
        List<String> allowlist = new ArrayList<>();
        allowlist.add("/selectReportToOpenApplyCommand");
        allowlist.add("/builderBrowseImageRespositoryApplyCommand");
        allowlist.add("/selectInsertStoredProcessApplyCommand");
        allowlist.add("/builderAggregationDetail");
        allowlist.add("/builderHeader");
        allowlist.add("/builderFooter");
        allowlist.add("/archivedReport");
        allowlist.add("/recipientListCreate");
        allowlist.add("/exportDetailData");
        allowlist.add("/exportDetailDataOKCommand");
        allowlist.add("/quickReportSelectDataSource");
        allowlist.add("/openXportToCI");
        allowlist.add("/xportToCIPromptProcessing");
        allowlist.add("/xportToCIonOKp1");
        allowlist.add("/xportToCIonOKp2");
        allowlist.add("/xportToCIonCancel");

        return allowlist;
    }

    /**
     * If CitationDialogController is used by any of the listed paths, processing will proceed regardless of request method
     *
     * @return A list of Paths which will be processed for any request method
     */
    private List<String> getCloseDialogAllowlistPaths() {
        // Paths listed here let OK through for any request method. Apply is controlled only by the
        // Apply list.
        List<String> allowlist = new ArrayList<>();
        allowlist.add("/selectReportToOpenOkCommand");
        allowlist.add("/exportPreviewDataOKCommand");
        allowlist.add("/archivedReport");
        allowlist.add("/commentManager");
        allowlist.add("/openManagePasswords");
        allowlist.add("/exportDetailData");
        allowlist.add("/exportDetailDataOKCommand");
        allowlist.add("/builderExportQuery");
        allowlist.add("/builderImportQuery");
        allowlist.add("/esriIdentify");
        allowlist.add("/builderMapData");
        allowlist.add("/quickReportSelectDataSource");
        allowlist.add("/builderAssignGroupBreaksToStoredProcess");
        allowlist.add("/assignGroupBreaksToStoredProcess");
        allowlist.add("/memberProperties");
        allowlist.add("/openXportToCI");
        allowlist.add("/xportToCIPromptProcessing");
        allowlist.add("/xportToCIonOKp1");
        allowlist.add("/xportToCIonOKp2");
        allowlist.add("/xportToCIonCancel");
        allowlist.add("/builderAppliedFilterStyle");
        allowlist.add("/emailAttachmentConfirmed");
        allowlist.add("/saveBeforeEmail");

        return allowlist;
    }
}
