/*
 * Builds the details view for one form by reading the fid parameter, checking that the user may
 * see that form, and then walking from the form up through its organization, structure, process
 * and cycle to fill a 13-row label/value table. It also asks ApprovalProcess for a review status
 * string and exposes it along with a flag saying whether that string is non-empty. A missing fid
 * sends the user back to a form list through the default controller, choosing the admin list when
 * the mapping is named ad-formdetails. The return link defaults to the form selection page and
 * switches to the admin history page when the request was referred from it.
 */
package com.ralnoro.apps.tfm.planning.servlet.actions;

import com.ralnoro.apps.tfm.User;
import com.ralnoro.apps.tfm.entity.FormData;
import com.ralnoro.apps.tfm.planning.ApprovalProcess;
import com.ralnoro.apps.tfm.planning.Status;
import com.ralnoro.apps.tfm.planning.servlet.Util;
import com.ralnoro.apps.tfm.process.CycleNode;
import com.ralnoro.apps.tfm.process.FormNode;
import com.ralnoro.apps.tfm.process.OrganizationNode;
import com.ralnoro.apps.tfm.process.ProcessNode;
import com.ralnoro.apps.tfm.process.StructNode;
import com.ralnoro.apps.tfm.process.TFMTree;
import com.ralnoro.apps.tfm.util.LR;
import com.ralnoro.models.SimpleTable;
import com.ralnoro.text.Message;

import java.io.IOException;
import java.util.Locale;
import java.util.SortedSet;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Category;

/**
 * com.ralnoro.apps.tfm.planning.servlet.actions.FormDetailsAction
 *
 * This action populates the request object with the following:
 *    form data
 *    organization data
 *    process data
 *    cycle data
 *    form status
 */
public class FormDetailsAction extends Action {

    public static final String RB_KEY = "FormDetailsAction.";
    static Category cat = Category.getInstance("actions.FormDetailsAction");

    public Forward perform(
        HttpServletRequest request,
        HttpServletResponse response,
        ActionMap mapping) throws IOException, ServletException {

        HttpSession session = request.getSession();
        User user = tfmContext.getUsers().getUserWithSession(session.getId());
        Locale loc = user.getLocale();
        String formID = Util.getText(request, "fid", tfmContext);
        // The mapping name tells the admin variant, ad-formdetails, apart from the planner one,
        // and it decides where a request without fid is sent.
        String action = mapping.getName();
        try {

            // if fid doesn't exist in the request, then return
            if (formID == null) {
                // With no fid, the session's ACTION and TARGET are set so the controller
                // re-dispatches to a list page instead of this action's view.
                String controller =
                    tfmContext.getProperty("default.controller");
                    // this is the action associated with the form select page
                    String newaction = tfmContext.getProperty("home.action");

                    if ("ad-formdetails".equalsIgnoreCase(action)) {
                        newaction = "ad-formlist";
                    }

                session.setAttribute("tfm.valid.user.ACTION", newaction);
                request.setAttribute("tfm.wde.ACTION", newaction);
                String newpage =
                    tfmContext.getProperty("form.selection.page");
                if ("ad-formdetails".equalsIgnoreCase(action)) {
                    newpage = "adminformlist.jsp";
                }

                session.setAttribute("tfm.valid.user.TARGET", newpage);
                // The content is read back from the session right after being set, so it equals
                // newpage.
                request.setAttribute(
                    "tfm.wde.include.content",
                    (String)session.getAttribute("tfm.valid.user.TARGET"));
                return(new Forward(controller,false));
            }

            // Retrieve the process tree hierarchy
            TFMTree tfmTree = tfmContext.getTFMTree();
            // Get the TFM Form object
            FormNode formNode = tfmTree.getForm(Integer.parseInt(formID));

            // A form id that is not allowed still uses the success mapping, but with the security
            // error page as its content.
            if ( ! validateFormID(tfmTree, user, formNode) ) {
                String sePage =
                    tfmContext.getProperty("securityerror.page");
                request.setAttribute("tfm.wde.include.content", sePage);
                return(new Forward(mapping.getSuccess(),false));
            }

            request.setAttribute("tfm.wde.menu.wde", "Active");

            // Sets the default return link, which is replaced below when the user came from the
            // admin form history page.
            request.setAttribute("return.to.text",
            	LR.getPresentationString("formselect.banner.txt", loc));
            request.setAttribute("return.to.page", tfmContext.getProperty("form.selection.page"));

            String baseURL = (String) request.getAttribute("tfm.wde.base.URL");
            String refpage = (String) request.getAttribute("tfm.wde.referring.page");
            // Strips the base URL so the referrer can be compared with a page property; for
            // example, base "/app/" and referrer "/app/hist.jsp" give "hist.jsp".
            if (refpage != null && refpage.startsWith(baseURL)) {
                refpage = refpage.substring(baseURL.length());
            }

            if (refpage != null && refpage.startsWith(tfmContext.getProperty("admin.fhistory.page"))) {
            	request.setAttribute("tfm.wde.menu.plan.tools", "Active");
            	request.setAttribute("tfm.wde.menu.admin.form.details", "Active");
		        request.setAttribute("return.to.text",
                	LR.getPresentationString("ad-formlist.banner.txt", loc));
            	request.setAttribute("return.to.page", tfmContext.getProperty("admin.fhistory.page"));
            }
            // Get the form data
            FormData formData = formNode.getFormData();

            // Get the organization associated with the form
            OrganizationNode orgNode = formNode.getOrganization();

            // Get the structure associated with the organization
            StructNode structNode = orgNode.getStructure();

            // Get the process associated with the structure
            ProcessNode processNode = structNode.getProcess();

            // Get the cycle associated with the process.
            CycleNode cycleNode = processNode.getCycle();

            String processName = processNode.getDescription();
            String cycleName   = cycleNode.getDescription();

            // Cells are addressed from 1, with column 1 holding the localized labels, each
            // followed by a colon, and column 2 holding the matching values in the same row order.
            SimpleTable model = new SimpleTable(13,2);
            model.setCell(1,1,LR.getPresentationString("Form.RECORDID.txt", loc)+":");
            model.setCell(2,1,LR.getPresentationString("Form.NAME.txt", loc)+":");
            model.setCell(3,1,LR.getPresentationString("Form.DESC.txt", loc)+":");
            model.setCell(4,1,LR.getPresentationString("Form.STATUS.txt", loc)+":");
            model.setCell(5,1,LR.getPresentationString("Form.ORG.txt", loc)+":");
            model.setCell(6,1,LR.getPresentationString("Form.USERID.txt", loc)+":");
            model.setCell(7,1,LR.getPresentationString("Form.DATETIME.txt", loc)+":");
            model.setCell(8,1,LR.getPresentationString("Form.ORGID.txt", loc)+":");
            model.setCell(9,1,LR.getPresentationString("Form.BEGIN.txt", loc)+":");
            model.setCell(10,1,LR.getPresentationString("Form.END.txt", loc)+":");
            model.setCell(11,1,LR.getPresentationString("Form.CYCLE.txt", loc)+":");
            model.setCell(12,1,LR.getPresentationString("Form.Associated.Process.txt", loc)+":");
            model.setCell(13,1,LR.getPresentationString("Form.TYPE.label.txt", loc)+":");
            model.setCell(1,2,new Integer(formData.getID()));
            model.setCell(2,2,formData.getName());
            // The description row comes from the form node's define description, not from the form
            // data.
            model.setCell(3,2,formNode.getDefineDescription());
            model.setCell(4,2,Status.statusString(formData.getStatus(), loc));
            model.setCell(5,2,orgNode.getDescription());
            model.setCell(6,2,formData.getLastModifiedBy());
            model.setCell(7,2,formData.getDateTime());
            model.setCell(8,2,formData.getOrganizationID());
            model.setCell(9,2,formData.getBeginDate());
            model.setCell(10,2,formData.getEndDate());
            model.setCell(11,2,cycleName);
            model.setCell(12,2,processName);

            String aType = formData.getAType();

            String type = "";
            // Only an aType of "A", in any case, is shown as assignable; every other value, null
            // included, is shown as review.
            if ("A".equalsIgnoreCase(aType)) {
                type = LR.getPresentationString("Form.ATYPE.assignable.txt", loc);
            } else {
                type = LR.getPresentationString("Form.ATYPE.review.txt", loc);
            }

            String formTypeMsg = LR.getPresentationString("Form.type.txt", loc);
            // Inserts the localized type word into the Form.type.txt pattern.
            model.setCell(13,2,Message.format(formTypeMsg, type));

            Boolean showApprovalInfo = new Boolean(false);
            ApprovalProcess ap = new ApprovalProcess(tfmContext, formNode);
            ap.setLocale(loc);
            // The flag stays false when ApprovalProcess returns an empty status, so the page can
            // hide the approval section.
            String reviewStatus = ap.getApprovalProcessStatus(true);

            if ( reviewStatus.length() > 0 ) {
                showApprovalInfo = new Boolean(true);
            }

            request.setAttribute("formdetails", model);
            request.setAttribute("formapprovaldetails", reviewStatus);
            request.setAttribute("showApprovalInfo", showApprovalInfo);
        } catch (Exception e) {
            // Any failure during lookup or table building, such as a non-numeric fid, is logged
            // and forwards to the failure mapping with the exception set as SERVLET_ERROR.
            String errMsg = RB.getStringResource("error.servlet.txt") + " " + e.getMessage();
                cat.error(errMsg,e);
            request.setAttribute("SERVLET_ERROR",e);
            return(new Forward(mapping.getFailure(),false));
        }
        return(new Forward(mapping.getSuccess(),false));
    }

    /**
     * Returns false for a form that is not in the tree. Otherwise a non-admin user may see the
     * form only if it is in their assignable set or their review set, and planning admins see
     * every form. When the tree or the user is null, the checks are skipped and the result stays
     * true.
     */
    protected boolean validateFormID(TFMTree tfmTree, User user,
        FormNode formNode) {

        // a form id that is not in the tree is not valid
        if (formNode == null)
            return false;
        boolean valid = true;
        if (tfmTree != null && user != null &&
            formNode != null) {
            // Get the forms the user can see
            String userID = user.getID();
            SortedSet formSet = tfmTree.getUserForms(userID);
            SortedSet reviewFormSet = tfmTree.getReviewForms(userID);

            // checks to see if the user is an administrator
            // if so, forms can be viewed even if they are not
            // assignable not reviewable by the user...
            if ( ! user.isPlanningAdmin() ) {
                // Unlike FormAnnotateAction, this check accepts membership in either set, so
                // reviewers can open forms they cannot edit.
                if ( ! formSet.contains(formNode) &&
                    ! reviewFormSet.contains(formNode) ) {
                    valid = false;
                }
            }
            // if the user is an administrator, show the details
        }

        return valid;
    }
}
