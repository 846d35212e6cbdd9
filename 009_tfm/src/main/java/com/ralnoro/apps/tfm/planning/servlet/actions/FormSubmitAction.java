package com.ralnoro.apps.tfm.planning.servlet.actions;

import com.ralnoro.apps.tfm.TFMContext;
import com.ralnoro.apps.tfm.User;
import com.ralnoro.apps.tfm.entity.FormData;
import com.ralnoro.apps.tfm.entity.FormHome;
import com.ralnoro.apps.tfm.planning.ApprovalProcess;
import com.ralnoro.apps.tfm.planning.History;
import com.ralnoro.apps.tfm.planning.HistoryCommand;
import com.ralnoro.apps.tfm.planning.HistoryRecord;
import com.ralnoro.apps.tfm.planning.Status;
import com.ralnoro.apps.tfm.planning.servlet.Util;
import com.ralnoro.apps.tfm.process.FormNode;
import com.ralnoro.apps.tfm.process.OrganizationNode;
import com.ralnoro.apps.tfm.process.TFMTree;
import com.ralnoro.apps.tfm.util.LR;
import com.ralnoro.apps.tfm.util.MU;
import com.ralnoro.apps.tfm.util.TemplateFile;
import com.ralnoro.text.Message;

import java.io.IOException;
import java.util.Locale;
import java.util.Properties;
import java.util.SortedSet;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Category;

/**
 * Provides action for processing user selected form submit.
 */
public class FormSubmitAction extends Action {
    
    // Resource bundle key prefix
    public static final String RB_KEY = "FormSubmitAction.";
    
    /** log4j category for this action */
    static Category cat = Category.getInstance("actions.FormSubmitAction");


    /** default public constructor */
    public FormSubmitAction() {
    }
    
    /** constructor with application context */
    public FormSubmitAction(TFMContext tc) {
        super(tc);
    }
    

    /**
     * Checks whether the form status allows a submit.
     */
    private boolean isStatusValid(FormData formData) {
        // Refresh current form status
        FormHome fh = (FormHome)tfmContext.entity()
            .getHome(FormHome.class, "FORM");
        
        // Decides on the status returned by refreshStatus, not on the value already held in
        // formData.
        int formStatus = fh.refreshStatus(formData);
        
        // Only Status.isSubmittable decides; this method adds no rule of its own.
        return Status.isSubmittable(formStatus);
    }


    // =============================================================
    // ACTION HANDLER METHOD FOR CLASS
    // =============================================================
    /**
     * Submits the user selected form.
     *
     * @param request  Servlet request implementation
     * @param response Servlet response implementation
     * @param mapping  Action mapping implementation
     * @return HTTP servlet forward
     * @throws IOException for any IO exceptions
     * @throws ServletException for servlet handling exceptions
     */
    public Forward perform(HttpServletRequest request,
                           HttpServletResponse response, ActionMap mapping)
    throws IOException, ServletException {

        // Any exception in this block, including from the submit task run below, ends at the catch
        // and goes to the failure forward.
        try {
            // ---------------------------------------------------------
            // Validate user from session and get locale info
            // ---------------------------------------------------------
            HttpSession session = request.getSession();
            
            String userSessionID = session.getId();
            User user = tfmContext.getUsers().getUserWithSession(userSessionID);
            // The user is looked up by session ID, so the session must belong to a known user
            // before this action runs.
            Locale userLocale = user.getLocale();

            // Get return action and text
            String returnAction = tfmContext.getProperty(
                    "form.selection.page");

            // ---------------------------------------------------------
            // Set Banner information
            // ---------------------------------------------------------
            String bannerText = LR.getPresentationString("formselect.banner.txt", userLocale);
            // The return page and banner are set before any branch, so they are present on every
            // forward below.
            request.setAttribute("return.to.page", returnAction);
            request.setAttribute("return.to.text", bannerText);

            // ---------------------------------------------------------
            // Set menu values
            // ---------------------------------------------------------
            String menuWorkbench = "Active";
            request.setAttribute("tfm.wde.menu.wde", menuWorkbench);

            String formID = Util.getText(request, "fid", tfmContext);

            // A request without fid goes back to the home action through the default controller
            // instead of the success mapping.
            if (formID == null) {
                // return to main form entry page
                String returnIncludeContent = returnAction;
            
                String home = tfmContext.getProperty(
                        "home.action");

                // return to main form entry page
                String controller = tfmContext.getProperty(
                        "default.controller");
                String returnAttrIncludeContent = "tfm.wde.include.content";
                String returnAttrAction = "tfm.wde.ACTION";

                // Action and target go into the session as well as the request, so they outlive
                // this forward.
                session.setAttribute("tfm.valid.user.ACTION", home);
                session.setAttribute("tfm.valid.user.TARGET",
                                     returnIncludeContent);

                request.setAttribute(returnAttrAction, home);
                request.setAttribute(returnAttrIncludeContent,
                                     returnIncludeContent);
                return new Forward(controller, false);
            } // return to main form entry page

            // ---------------------------------------------------------
            // Validate formID and get associated data
            // ---------------------------------------------------------

            int fid = Integer.parseInt(formID);

            TFMTree tfmTree = tfmContext.getTFMTree();
            FormNode fn = tfmTree.getForm(fid);

            // check: form must belong to the user unless planning admin
            if (! validateFormID(tfmTree, user, fn)) {
                String securityErrorPage = tfmContext
                        .getProperty("securityerror.page");
                request.setAttribute("tfm.wde.include.content", securityErrorPage);
                // Rejection uses the success mapping; only the included content changes to the
                // security error page.
                return new Forward(mapping.getSuccess(), false);
            } // validate formID value

            // Get form data
            FormData formData = fn.getFormData();

            // check: form status should allow submit
            if (! isStatusValid(formData)) {
                String message = LR.getMessageString("InvalidStatus.warning.txt", userLocale);
                request.setAttribute("warning.message", message);

                message = LR.getMessageString("InvalidStatus.warning.details.txt", userLocale);
                // The details text takes the form name and the localized status as its two
                // arguments.
                Message formMessage = new Message(message, formData.getName(),
                                Status.statusString(formData.getStatus(), userLocale));
                request.setAttribute("warning.message.details", formMessage.toString());
                
                request.setAttribute("tfm.wde.include.content",
                                     tfmContext.getProperty("warning.page"));
                
                // A status that does not allow submit also uses the success mapping, showing the
                // warning page.
                return new Forward(mapping.getSuccess(), false);
            } // validate form status
            
            //
            // Prepare templates and create Approval Process
            //
            String language = userLocale.getLanguage();
            String country = userLocale.getCountry();
            // Both templates are resolved for the user's language and country in
            // /WEB-INF/template.
            String txtApprovalTemplate = TemplateFile.getLocalizedFileName(servlet.getServletContext(),
                "/WEB-INF/template", "review-notice.txt", language, country);
            
            String htmlApprovalTemplate = TemplateFile.getLocalizedFileName(servlet.getServletContext(),
                "/WEB-INF/template", "review-notice.html", language, country);

            // URL source
            String wdeBaseURL = String.valueOf(request.getAttribute("tfm.wde.base.URL"));
            // The link is the base URL plus the form selection page; if the attribute is missing,
            // String.valueOf gives the text "null" as the prefix.
            String submitRefURL = new StringBuffer(wdeBaseURL).append(returnAction).toString();
            
            // Create Approval Notifcation
            Properties ap_props = new Properties();
            ap_props.setProperty("approval.text.template", txtApprovalTemplate);
            ap_props.setProperty("approval.html.template", htmlApprovalTemplate);
            ap_props.setProperty("approval.target.url", submitRefURL);
            
            ApprovalProcess approvalProcess =
                new ApprovalProcess(tfmContext, fn, ap_props);
            
            // attach optional global submit note
            boolean hasGlobalSubmitNote = false;
            String globalSubmitNote = Util.getText(request, "note", tfmContext);
            
            // A null, empty or whitespace-only note is ignored, and the flag stays false so no
            // note bullet is shown later.
            if ((globalSubmitNote != null) && (globalSubmitNote.trim().length() > 0)) {
                approvalProcess.setFormNote(globalSubmitNote);
                hasGlobalSubmitNote = true;
            }
            
            //
            // Status & Approval processing
            //
            approvalProcess.resetStatus(user);
            approvalProcess.checkStatus();
            
            // ---------------------------------------------------------
            // Log history and approval notice event
            // ---------------------------------------------------------
            String message = LR.getMessageString(
                "FormSubmitAction.history.log.approval.notice.txt", userLocale);
            cat.info(RB.getStringResource(RB_KEY, "logHistoryApprovalNotice.txt"));
            
            // This history entry is written before the form status is set and before the submit
            // task runs.
            History.log(tfmContext, HistoryRecord.FORM, fn.getID(), user.getID(),
                        HistoryCommand.APPROVE, Message.format(message, approvalProcess.getNotifiedList()));
            
            // ---------------------------------------------------------
            // Prepare response message
            // ---------------------------------------------------------
            StringBuffer prepareMessage = new StringBuffer();
            
            message = LR.getMessageString("FormSubmitAction.confirmation.txt", userLocale);
            request.setAttribute("info.msg", Message.format(message, fn.getName()));
            
            // prepare notify message
            prepareMessage.append(LR.getMessageString("FormSubmitAction.details.intro.txt", userLocale));
            // Each later step appends one <li> item; the list is closed after the summary item.
            prepareMessage.append("\n\r<ul>");
            
            // notify global submit note
            if (hasGlobalSubmitNote) {
                String tmpMessage = LR.getMessageString("FormSubmitAction.details.note.txt", userLocale);
                prepareMessage.append("<li>").append(tmpMessage).append("</li>\n");
            }
            
            // notify status change
            String tmpMessage = LR.getMessageString("FormSubmitAction.details.status.txt", userLocale);
            prepareMessage.append("<li>").append(tmpMessage).append("</li>\n");
            
            // notify submit list
            tmpMessage = LR.getMessageString("FormSubmitAction.details.notify.txt", userLocale);
            String approverName = approvalProcess.getApproverNamesAsString(userLocale);
            // A null or empty approver string is replaced by the localized "no one" text.
            if ((approverName == null) || (approverName.length() < 1)) {
                approverName = LR.getMessageString("FormSubmitAction.no.one.txt", userLocale);
            }
            prepareMessage.append("<li>").append(Message.format(tmpMessage, approverName)).append("</li>\n");
            
            FormNode parentNode = fn.getParentForm();
            
            // notify summary rollup status
            if (parentNode == null) {
                tmpMessage = LR.getMessageString("FormSubmitAction.details.summary.failure.txt", userLocale);
                prepareMessage.append("<li>").append(tmpMessage).append("</li>\n");
            } else {
                OrganizationNode on = fn.getOrganization();
                OrganizationNode parentOn = on.getOrganizationParent();
                // Stays empty when the organization has no parent organization.
                String parentOrgDescr = "";
                
                if (parentOn != null) {
                    parentOrgDescr = MU.trimOrgDesc(parentOn.getDescription());
                }

                tmpMessage = LR.getMessageString("FormSubmitAction.details.summary.success.txt", userLocale);
                // The summary text takes the parent form name and the trimmed parent organization
                // description.
                tmpMessage = Message.format(tmpMessage, parentNode.getName(), parentOrgDescr);
                
                prepareMessage.append("<li>").append(tmpMessage).append("</li>\n");
            }
            
            prepareMessage.append("</ul>\n\r");
            
            // Add notify message to request
            request.setAttribute("details.msg", prepareMessage.toString());

            // Set form status
            String userID = user.getID();
            // The status is set after the response text is built and before the submit task runs.
            updateStatus(formData, userID);

            String infoMessage = RB.getStringResource(RB_KEY, "updateStatus.txt");
            cat.info(Message.format(infoMessage, formID, userID));

            // Submit remaining
            FormSubmitTask formSubmitTask = new FormSubmitTask(tfmContext, user, fn, globalSubmitNote);

            // The task runs on the request thread, holding the context IO lock, so it cannot
            // overlap other code that locks the same object.
            synchronized (tfmContext.getIOBlock()) {
                formSubmitTask.run();
            }
        } catch (Exception e) {
            cat.error(RB.getStringResource("error.servlet.txt") + " " + e.getMessage(), e);
                      
            request.setAttribute("SERVLET_ERROR", e);
            // Forward to an error page
            return new Forward(mapping.getFailure(), false);
        } // try/catch

        // Forward to the success page
        return new Forward(mapping.getSuccess(), false);
    } /* perform */

    
    /**
     * Updates the form status and modifying user.
     *
     * @param formData form data item
     * @param userid   modifying user id
     */
    private void updateStatus(FormData formData, String userid) {
        // Status becomes 16 unless it already is; the last-modified user is set in every case.
        int tmpFormStatus = formData.getStatus();

        // Only update status if not already set to the submitted value
        if ( (tmpFormStatus != Status.SUBMITTED)) {
            // update
            formData.setStatus(Status.SUBMITTED);
        }

        // ID of user that last modified data
        formData.setLastModifiedBy(userid);
    } /* updateStatus */
    
    /**
     * Checks that the form belongs to the user, unless the user is a planning admin.
     */
    protected boolean validateFormID(TFMTree tfmTree, User user, FormNode fn) {
        // a form id that is not in the tree is not valid
        if (fn == null) {
            return false;
        }
        if ((tfmTree != null) && (user != null) && (fn != null)) {
            String userID = user.getID();
            
            SortedSet nodeSet = tfmTree.getUserForms(userID);
            
            // Planning admins may submit any form; other users only forms in their own form set.
            if ((user.isPlanningAdmin() == false) && (nodeSet.contains(fn) == false)) {
                return false;
            }
        }
        
        return true;
    }
} /* class FormSubmitAction */
