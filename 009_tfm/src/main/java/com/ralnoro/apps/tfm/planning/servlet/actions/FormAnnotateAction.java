package com.ralnoro.apps.tfm.planning.servlet.actions;

import com.ralnoro.apps.tfm.TFMContext;
import com.ralnoro.apps.tfm.User;
import com.ralnoro.apps.tfm.entity.FormData;
import com.ralnoro.apps.tfm.planning.servlet.Util;
import com.ralnoro.apps.tfm.process.FormNode;
import com.ralnoro.apps.tfm.process.TFMTree;
import com.ralnoro.apps.tfm.util.LR;
import com.ralnoro.servlet.beans.html.TextArea;
import com.ralnoro.servlet.util.ClientInfo;

import java.io.IOException;
import java.util.SortedSet;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Category;

/**
 * com.ralnoro.apps.tfm.planning.servlet.actions.FormAnnotateAction
 *
 * This action populates the request object with the following:
 *    form name
 *    form descriptor
 */
public class FormAnnotateAction extends Action {

    public static final String RB_KEY = "FormAnnotateAction.";
    static Category cat = Category.getInstance("actions.FormAnnotateAction");

    public FormAnnotateAction() {
        super();
    }

    public FormAnnotateAction(TFMContext tfmc) {
        // call the super with the TFMContext
        super(tfmc);
    }

    public Forward perform(
        HttpServletRequest request,
        HttpServletResponse response,
        ActionMap mapping) throws IOException, ServletException {

        HttpSession session = request.getSession();
        User user = tfmContext.getUsers().getUserWithSession(session.getId());
        String action = (String) request.getAttribute("tfm.wde.ACTION");

        request.setAttribute("tfm.wde.menu.wde", "Active");

        try {
            // check that fid was passed in
            String formID = Util.getText(request,
                "fid", tfmContext);

            // if fid doesn't exist in the request, then return
            if (formID == null) {
                String controller = tfmContext.getProperty(
                    "default.controller");
                // this is the action associated with the form selection page
                String newaction = tfmContext.getProperty("home.action");
                session.setAttribute("tfm.valid.user.ACTION",newaction);
                request.setAttribute("tfm.wde.ACTION",newaction);
                String newpage = tfmContext.getProperty(
                    "form.selection.page");
                session.setAttribute("tfm.valid.user.TARGET", newpage);
                request.setAttribute(
                    "tfm.wde.include.content",
                    (String) session.getAttribute("tfm.valid.user.TARGET"));
                return(new Forward(controller,false));
            }

            // Retrieve the process tree
            TFMTree tfmTree = tfmContext.getTFMTree();
            // Find the form in the tree
            FormNode formNode = tfmTree.getForm(Integer.parseInt(formID));

            if ( ! validateFormID(tfmTree, user, formNode, action) ) {
                String sePage =
                    tfmContext.getProperty("securityerror.page");
                request.setAttribute("tfm.wde.include.content", sePage);
                return(new Forward(mapping.getSuccess(),false));
            }

            FormData formData = formNode.getFormData();

            TextArea ta = new TextArea();
            ta.setName("note");
            ta.setRows(4);
            ClientInfo ci =
                (ClientInfo)request.getAttribute("com.ralnoro.servlet.util.ClientInfo");
            if (ci.isNetscape())
                ta.setColumns(30);
            else
                ta.setColumns(52);

            request.setAttribute("submit.form.id",formID);
            request.setAttribute("submit.form.name", formData.getName());
            request.setAttribute("submit.form.desc", formData.getDescription());
            request.setAttribute("note", ta);

            if ("approvenote".equalsIgnoreCase(action)) {
                String acceptOrReject = Util.getText(request, "ap", tfmContext);

                if (acceptOrReject.equalsIgnoreCase("X")) {
                    request.setAttribute("accept.reject", LR.getPresentationString("RejectForm.txt", user.getLocale()));
                } else {
                    request.setAttribute("accept.reject", LR.getPresentationString("AcceptForm.txt", user.getLocale()));
                }

                request.setAttribute("accept.reject.value", acceptOrReject);
            }
        } catch (Exception e) {
            cat.error(RB.getStringResource("error.servlet.txt")+" "+e.getMessage(),e);
            request.setAttribute("SERVLET_ERROR",e);
            return(new Forward(mapping.getFailure(),false));
        }

        return(new Forward(mapping.getSuccess(),false));
    }

    protected boolean validateFormID(TFMTree tfmTree, User user,
        FormNode formNode, String action) {

        // a form id that is not in the tree is not valid
        if (formNode == null)
            return false;
        boolean valid = true;
        if (tfmTree != null && user != null &&
            formNode != null && action != null) {
            // Get the forms the user can see

            String userID = user.getID();
            SortedSet formSet = tfmTree.getUserForms(userID);
            SortedSet reviewFormSet = tfmTree.getReviewForms(userID);

            if ("approvenote".equalsIgnoreCase(action)) {
                if ( ! reviewFormSet.contains(formNode) ) {
                    valid = false;
                }
            } else {
                // checks to see if the user is an administrator
                // if so, forms can be viewed even if they are not
                // assignable not reviewable by the user...
                if ( ! user.isPlanningAdmin() ) {
                    if ( ! formSet.contains(formNode) ) {
                        valid = false;
                    }
                }
                // if the user is an administrator, allow access to any form
            }
        }

        return valid;
    }
}
