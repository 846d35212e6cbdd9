package com.ralnoro.apps.tfm.planning.servlet.actions;

import com.ralnoro.apps.tfm.TFMContext;
import com.ralnoro.apps.tfm.User;
import com.ralnoro.apps.tfm.entity.FormData;
import com.ralnoro.apps.tfm.entity.FormHome;
import com.ralnoro.apps.tfm.entity.Namer;
import com.ralnoro.apps.tfm.entity.NotesData;
import com.ralnoro.apps.tfm.entity.NotesHome;
import com.ralnoro.apps.tfm.entity.PasswordData;
import com.ralnoro.apps.tfm.entity.PsparmData;
import com.ralnoro.apps.tfm.entity.PsparmHome;
import com.ralnoro.apps.tfm.matrix.OperandCache;
import com.ralnoro.apps.tfm.planning.ApprovalProcess;
import com.ralnoro.apps.tfm.planning.History;
import com.ralnoro.apps.tfm.planning.HistoryCommand;
import com.ralnoro.apps.tfm.planning.HistoryRecord;
import com.ralnoro.apps.tfm.planning.Status;
import com.ralnoro.apps.tfm.planning.servlet.Util;
import com.ralnoro.apps.tfm.process.FormNode;
import com.ralnoro.apps.tfm.process.TFMTree;
import com.ralnoro.apps.tfm.util.LR;
import com.ralnoro.apps.tfm.util.MU;
import com.ralnoro.apps.tfm.util.TemplateFile;
import com.ralnoro.text.Message;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;
import java.util.SortedSet;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Category;

/**
 * Action that manages the review/approval process. Users who are designated as
 * approvers accept or reject a form they are allowed to review.
 * 
 * <p>
 * Given the reviewer has chosen to approve or reject the form, the following
 * steps will be processed:
 * <ul>
 * <li>1. the PSPARM entity will be updated with the current user and the
 * bucket of the form</li>
 * <li>2. any notes added will be included</li>
 * <li>3. status for this form is returned as one of the following:
 * <ul>
 * <li>0 - more reviewers need to be notified</li>
 * <li>1 - reviewers are done and form has been rejected</li>
 * <li>2 - reviewers are done and form has been accepted</li>
 * </ul>
 * </li>
 * <li>4. history logging that indicates the review (accepted or rejected)</li>
 * <li>5. history logging as appropriate for the returned status</li>
 * <li>6. status and results of this action are displayed to the user</li>
 * </ul>
 * </p>
 */
public class ApprovalProcessAction extends Action {
    public final static String RB_KEY = "ApprovalProcessAction.";

    public final static String LR_KEY = "ApprovalProcess.";

    /** define the category for log4j logging */
    static Category cat = Category.getInstance("actions.ApprovalProcessAction");

    // classes of the entity homes, looked up by name on first use
    static Class psparmHomeClass;
    static Class formHomeClass;
    static Class classForName(String s) {
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException exc) {
            throw new NoClassDefFoundError(exc.getMessage());
        }
    }

    /**
     * Constructor
     */
    public ApprovalProcessAction() {
        // do nothing
    }

    /**
     * Constructor with context
     * 
     * @param tfmc
     *            context to use
     */
    public ApprovalProcessAction(TFMContext tfmc) {
        super(tfmc);
    }

    private boolean checkStatus(FormData data) {
        FormHome formHome = (FormHome) tfmContext.entity().getHome(
        		formHomeClass != null ? formHomeClass:
        			(formHomeClass = classForName("com.ralnoro.apps.tfm.entity.FormHome")),
                "FORM");
        
        // refresh the status of this form
        int status = formHome.refreshStatus(data);
        
        if (status == Status.SENT || status == Status.IN_USE
                || status == Status.MODIFIED || status == Status.APPROVED
                || status == Status.ALL_APPROVAL) 
        	return false;	//incorrect status
        else
        	return true;
    }

    /**
     * Method to dispatch the appropriate logic for this action. The following
     * steps will be performed:
     * <ol>
     * <li>Determine the "approve" or "reject" action taken</li>
     * <li>Determine which form to perform the action on</li>
     * <li>Update the PSPARM table with the current user and the bucket of the
     * selected form</li>
     * <li>Log the appropriate history entries for this action</li>
     * <li>Notify the next approver, the person that owns the form, or notify no
     * one if no other notifications are necessary</li>
     * </ol>
     * 
     * @param request
     *            HTTP request where the session context can be used to access
     *            the user information, Form information needs to be included.
     * @param response
     *            HTTP response for this action
     * @param mapping
     *            helper class to determine mappings
     */
    public Forward perform(HttpServletRequest request,
            HttpServletResponse response, ActionMap mapping) throws IOException,
            ServletException {
        HttpSession session = request.getSession();

        // get the current user, userid, and locale
        User user = tfmContext.getUsers().getUserWithSession(session.getId());
        String userid = user.getID();
        Locale userLocale = user.getLocale();

        // the return forms list info
        String value;
        value = LR.getPresentationString("approvelist.banner.txt", userLocale);
        request.setAttribute("return.to.text", value);
        request.setAttribute("return.to.page", tfmContext
                .getProperty("form.selection.page"));

        try {
            // variables used throughout the processing of this action
            Message msg;

            // determine the local and country code
            String lang = userLocale.getLanguage();
            String country = userLocale.getCountry();

            // determine the form identifier first
            String fid = Util.getText(request, "fid", tfmContext);

            // if the form ID is not found forward up to the selection page
            if (fid == null) {
                // return the user back to the form selection page
                String controller = tfmContext
                .getProperty("default.controller");
                String action = tfmContext
                    .getProperty("home.action");
                session.setAttribute("tfm.valid.user.ACTION", action);
                request.setAttribute("tfm.wde.ACTION", action);
                session
                    .setAttribute(
                                  "tfm.valid.user.TARGET",
                                  tfmContext
                                  .getProperty("form.selection.page"));
                request
                    .setAttribute(
                                  "tfm.wde.include.content",
                                  (String) session
                                  .getAttribute("tfm.valid.user.TARGET"));
                
                return new Forward(controller, false);

            }

            // determine the approval/reject state
            String apState = Util.getText(request, "ap", tfmContext);
            // check if this is an approval or reject action
            boolean isAccepted = apState.equalsIgnoreCase("O");
            
            int form = Integer.parseInt(fid);
            TFMTree tfmTree = tfmContext.getTFMTree();
            FormNode formNode = tfmTree.getForm(form);
            
            // validate form id on this review list
            if (!validateFormID(tfmTree, user, formNode)) {
                String sePage = tfmContext.getProperty("securityerror.page");
                request.setAttribute("tfm.wde.include.content", sePage);
                return new Forward(mapping.getSuccess(), false);
            } // security error

            // get the data for this form
            FormData formData = formNode.getFormData();

            // check the status of this form
            if (!checkStatus(formData)) {
                // indication of form hogging (last modified by another user)
                String hogger = formData.getLastModifiedBy();
                String hoggerFullName = null;
                if (hogger != null) {
                    // find the password info to our user
                    PasswordData pd = MU.getPasswordDataByUserid(
                            tfmContext, hogger);
                    if (pd != null) {
                        // get the user information
                        User hoggeruser = new User(tfmContext, hogger);
                        hoggerFullName = hoggeruser.getFullName();
                        if (hoggerFullName == null
                                || hoggerFullName.length() == 0)
                            hoggerFullName = hoggeruser.getID();
                    }
                }

                // check to see if there is a valid hogger
                String errorMsgHeading = "";
                String errorMsgDetails = "";
                if (hoggerFullName != null) {
                    // get the form hogger message heading and details text
                    msg = new Message(LR.getMessageString(LR_KEY
                            + "warning.txt", userLocale), formData.getName());
                    errorMsgHeading = msg.toString();

                    msg = new Message(LR.getMessageString(LR_KEY
                            + "warning.details.txt", userLocale), hoggerFullName,
                            Status.statusString(formData.getStatus(), userLocale));
                    errorMsgDetails = msg.toString();
                }
                // use the generic invalid status error message
                else {
                    errorMsgHeading = LR.getMessageString(
                            "InvalidStatus.warning.txt", userLocale);

                    Message message = new Message(LR.getMessageString(
                            "InvalidStatus.warning.details.txt", userLocale), formData
                            .getName(), Status.statusString(formData.getStatus(),
                            userLocale));
                    errorMsgDetails = message.toString();
                }

                // set the error
                request.setAttribute("warning.message", errorMsgHeading);
                request.setAttribute("warning.message.details",
                        errorMsgDetails);
                request.setAttribute("tfm.wde.include.content",
                        tfmContext.getProperty("warning.page"));

                return new Forward(mapping.getSuccess(), false);
            } // invalid status

            // ** UPDATE PSPARM_DATA to include: USER & BUCKET
            // determine the name of the bucket for this form
            String bucket = Namer.bucketName(form);

            // create an instance of the psparm entity home
            PsparmHome psparmHome = (PsparmHome) tfmContext.entity().getHome(
                    psparmHomeClass != null ? psparmHomeClass:
                    (psparmHomeClass = classForName("com.ralnoro.apps.tfm.entity.PsparmHome")),
                            "PSPARM");

            // truncate the psparm table
            psparmHome.truncate();

            // create an entry that will reference the bucket name
            PsparmData psparmData = (PsparmData) psparmHome.create("USER", userid);
            psparmData = (PsparmData) psparmHome.create("BUCKET", bucket);

            // persist these objects
            psparmHome.save();

            // release the cached operand for this bucket
            OperandCache.releaseOperand(tfmContext, bucket);

            // include any notes in the reviewer page
            String notes = Util.getText(request, "note", tfmContext);
            boolean hasNotes = false;
            if (notes != null) {
                if (notes.trim().length() > 0) {
                    // create an instance of the form notes home
                    NotesHome notesHome = new NotesHome(tfmContext);

                    // get the next available form notes identifier
                    notesHome.load(Namer.noteName(form));
                    long cellid = notesHome.nextFormNoteCellid(form);

                    // tag this note with the date it was added
                    notes += " (" + new Date() + ")";

                    NotesData formnote = (NotesData) notesHome.create(formData.getID(), cellid,
                            isAccepted ? "2" : "4", notes, userid);
                    notesHome.save();
                    hasNotes = true;
                }
            }

            // Template file selection to drive review processing messages
            String currentStatus = "";
            
            
            //------------------------------------------------------------------------------------------------------------
            // set up properties file to pass various paths, etc. to the ApprovalProcess.java
            Properties props = new Properties();

            // templates used when the review is updated
                String filename = TemplateFile.getLocalizedFileName(servlet.getServletContext(), "/WEB-INF/template", "review-update.txt", lang, country);
                props.setProperty("approvalupdate.text.template", filename);

                filename = TemplateFile.getLocalizedFileName(servlet.getServletContext(), "/WEB-INF/template", "review-update.html", lang, country);
                props.setProperty("approvalupdate.html.template", filename);
                
            // templates used when the review process is completed
                filename = TemplateFile.getLocalizedFileName(servlet.getServletContext(), "/WEB-INF/template", "review-complete.txt", lang, country);
                props.setProperty("approvalcomplete.txt.template", filename);
                
                filename = TemplateFile.getLocalizedFileName(servlet.getServletContext(), "/WEB-INF/template", "review-complete.html", lang, country);
                props.setProperty("approvalcomplete.html.template", filename);
                

            // determine the URL location of the form selection page
            String url = request.getAttribute("tfm.wde.base.URL") + tfmContext.getProperty("form.selection.page");
            props.setProperty("approval.target.url", url);
            
            //Notification required notices:
            filename = TemplateFile.getLocalizedFileName(servlet.getServletContext(), "/WEB-INF/template", "review-notice.txt", lang, country);
            props.setProperty("approval.text.template", filename);
            
            filename = TemplateFile.getLocalizedFileName(servlet.getServletContext(), "/WEB-INF/template", "review-notice.html", lang, country);
            props.setProperty("approval.html.template", filename);
            //------------------------------------------------------------------------------------------------------------

            // create the object that controls the approval process
            ApprovalProcess ap = new ApprovalProcess(tfmContext, formNode, props);

            if (hasNotes) {
                ap.setFormNote(notes);
            }

            // update the status
            int rc = ap.updateStatus(user, isAccepted);

            // need to display a failure if our user is not allowed to affect
            // the status change
            if (rc == ApprovalProcess.NOT_AN_APPROVER) {
                String s = LR.getMessageString(
                        "ApprovalProcess.invalid.user.error.txt", userLocale);
                cat.error(s);
                Exception e = new Exception(s);
                request.setAttribute("SERVLET_ERROR", e);
                return new Forward(mapping.getFailure(), false);
            }

            // log to the history that the user has reviewed the form
            String mark = LR.getCommonString("Accepted.txt", userLocale);
            if (!isAccepted)
                mark = LR.getCommonString("Rejected.txt", userLocale);

            // display details to the user of what has been done:
            msg = new Message(LR.getMessageString("ApprovalProcess.history.log.review.txt",
                    userLocale), mark);
            String message = msg.toString();
            History.log(tfmContext, HistoryRecord.FORM, formData.getID(), userid,
                    HistoryCommand.REVIEW, message);

            // more approvers need to be notified:
            if (rc == ApprovalProcess.MORE_APPROVERS) {
                // need to notify other approvers
                String approvers = ap.getApproverNamesAsString(userLocale);
                msg = new Message(LR.getMessageString("ApprovalProcess.details.notify.txt",
                        userLocale), approvers);

                currentStatus = msg.toString();

                //message of approvals notification
                msg = new Message(LR.getMessageString("ApprovalProcess.history.log.approval.notice.txt",
                        userLocale), ap.getNotifiedList());
                message = msg.toString();
                History.log(tfmContext, HistoryRecord.FORM, formData.getID(), userid,
                        HistoryCommand.APPROVE, message);
            } // more approvers
            // Approval process now complete:
            else if (rc == ApprovalProcess.ACCEPTED) {
                // get the "approved" string and put it in all caps
                String tmp = LR.getCommonString("Accepted.txt", userLocale);
                msg = new Message(LR.getMessageString(
                        "ApprovalProcess.details.completed.txt", userLocale), tmp
                        .toUpperCase());
                currentStatus = msg.toString();

                // update the form status for the accepted form
                updateStatus(formData, userid, Status.ACCEPTED);

                // set the history status for the data that is accepted
                History.log(tfmContext, HistoryRecord.FORM, formData.getID(), formData.getLastModifiedBy(), HistoryCommand.ACCEPT, HistoryCommand.FORM_ACCEPT);
            } // accepted
            // Approval process has not resulted in reviewer acceptance:
            else if (rc == ApprovalProcess.REJECTED) {
                // get the "rejected" string and put it in all caps
                String tmp = LR.getCommonString("Rejected.txt", userLocale);
                msg = new Message(LR.getMessageString(
                        "ApprovalProcess.details.completed.txt", userLocale), tmp
                        .toUpperCase());
                currentStatus = msg.toString();

                // update the form status for the rejected form
                updateStatus(formData, userid, Status.REJECTED);

                // set the history status for what is rejected
                History.log(tfmContext, HistoryRecord.FORM, formData.getID(), formData.getLastModifiedBy(), HistoryCommand.REJECT, HistoryCommand.FORM_REJECT);
            } // rejected

            // set the information message (or details)
            StringBuffer details = new StringBuffer();
            msg = new Message(LR.getMessageString("ApprovalProcess.confirmation.txt",
                    userLocale), mark, formData.getName());
            request.setAttribute("info.msg", msg.toString());

            // any notes included as with an intro phrase
            details.append(LR.getMessageString("ApprovalProcess.details.intro.txt",
                    userLocale));
            details.append("\n<ul>");
            if (hasNotes) {
                details.append("<li>"
                        + LR.getMessageString("ApprovalProcess.details.note.txt",
                                userLocale) + "</li>\n");
            }

            details.append("<li>" + currentStatus + "</li>\n");

            // list the notified approvers once the review process is complete
            if (rc == ApprovalProcess.ACCEPTED || rc == ApprovalProcess.REJECTED) {
                // list the users that have been notified
                String approvers = ap.getApproverNamesAsString(userLocale);
                msg = new Message(LR.getMessageString(
                        "ApprovalProcess.details.update.notify.txt", userLocale),
                        approvers);
                details.append("<li>" + msg.toString() + "</li>\n");
            } // accepted || rejected

            // complete the unordered list that has captured the details
            details.append("</ul>\n");

            // set the message to the details information
            request.setAttribute("details.msg", details.toString());

            //------------------------------------------------------------------------------------------------------------
            // Verify if this system requires executing a remote process
            String processLauncherFlag = tfmContext.getProperty("process.launcher.enabled");
            // convert the flag to boolean
            boolean runRemoteProcess= processLauncherFlag.equalsIgnoreCase("true");
            if (runRemoteProcess) {
            	String submitcmd="";
                // if accepted, run the submit action
                if (isAccepted) {
                    // Verify if this system requires executing a remote process
                    String acceptProcessLauncherFlag = tfmContext.getProperty("process.launcher.accept.command.enabled");
                    // convert the flag to boolean
                    boolean runAcceptProcess= acceptProcessLauncherFlag.equalsIgnoreCase("true");
                    if (runAcceptProcess)
                        submitcmd = Util.executeRemoteProcess(formNode, tfmContext, "process.launcher.accept.command", userid, "ACCEPT");
                }
                // if rejected, run the reject action
                else {
                    // Verify if this system requires executing a remote process
                    String rejectProcessLauncherFlag = tfmContext.getProperty("process.launcher.reject.command.enabled");
                    // convert the flag to boolean
                    boolean runRejectProcess= rejectProcessLauncherFlag.equalsIgnoreCase("true");
                    if (runRejectProcess)
                        submitcmd = Util.executeRemoteProcess(formNode, tfmContext, "process.launcher.reject.command", userid, "REJECT");
                }
                //Echo remote command to log file
                cat.info(submitcmd);
            }
            
        } catch (SQLException e) {
            // log the problem
            cat.error(RB.getStringResource("error.SQL.txt") + " "
                    + e.getMessage(), e);

            // display the error page
            request.setAttribute("SERVLET_ERROR", e);
            return new Forward(mapping.getFailure(), false);
        } catch (Exception e) {
            cat.error(RB.getStringResource("error.servlet.txt") + " "
                    + e.getMessage(), e);

            // display the error page
            request.setAttribute("SERVLET_ERROR", e);
            return new Forward(mapping.getFailure(), false);
        }

        // return the forwarding address
        return new Forward(mapping.getSuccess(), false);
    }


    private void updateStatus(FormData formData, String userid, 
                              int status) {
        formData.setStatus(status);
        formData.setLastModifiedBy(userid);
    }

    /**
     * Validates that this form ID is associated to this user. When a user
     * requests the ApprovalProcessAction, they are supposed to be listed as a
     * reviewer of this form. This method validates that list to ensure that
     * everything works correctly.
     * 
     * @param tfmTree
     *            for review form lookup details
     * @param user
     *            object for details
     * @param formNode
     *            is the object to lookup on the review tree
     */
    protected boolean validateFormID(TFMTree tfmTree, User user, FormNode formNode) {
        // nothing to validate against - return bad
        if (tfmTree == null || user == null || formNode == null)
            return false;

        // get the userid
        String userID = user.getID();

        // get the sorted review form set
        SortedSet reviewFormSet = tfmTree.getReviewForms(userID);

        // if the form is not found in this users review form list - return bad
        if (!reviewFormSet.contains(formNode)) {
            return false;
        } // not found

        return true;
    } // validateFormID
}
