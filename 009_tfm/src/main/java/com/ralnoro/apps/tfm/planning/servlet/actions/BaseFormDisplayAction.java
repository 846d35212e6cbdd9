package com.ralnoro.apps.tfm.planning.servlet.actions;

import com.ralnoro.apps.tfm.User;
import com.ralnoro.apps.tfm.entity.FormData;
import com.ralnoro.apps.tfm.planning.Form;
import com.ralnoro.apps.tfm.planning.History;
import com.ralnoro.apps.tfm.planning.HistoryCommand;
import com.ralnoro.apps.tfm.planning.HistoryRecord;
import com.ralnoro.apps.tfm.planning.Status;
import com.ralnoro.apps.tfm.planning.remote.Controller;
import com.ralnoro.apps.tfm.planning.servlet.Util;
import com.ralnoro.apps.tfm.process.FormNode;
import com.ralnoro.apps.tfm.process.TFMTree;

import java.io.IOException;
import java.util.SortedSet;

import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;

/**
 * <p>
 * Base form display action class.
 * </p>
 * <p>
 * This abstract class is the superclass for form display action classes.  It
 * handles the form display request by making sure that the user making the
 * request has permission to work with the form, creating the
 * <CODE>com.ralnoro.apps.tfm.planning.Form</CODE> class instance, updating the user
 * with the Form instance, verifying that the form can be worked on, and
 * finally, forwarding the user to the form component.
 * </p>
 */
public abstract class BaseFormDisplayAction extends Action {
    /** Applet category */
    static Category appletCat = Category.getInstance("applet");

    /** Resource key */
    public static final String RB_KEY = "BaseFormDisplayAction.";

    /**
     * <p>
     * Define the menu bars for the form content page.
     * </p>
     * <p>
     * Menus must be added to the specified request object attribute.  Menu
     * display controls modify the menu model as they see meet.  If a menu has
     * not been defined, the menu will not be displayed on the form content
     * page.  Use the addMenuItem method in the
     * <CODE>com.ralnoro.apps.tfm.planning.servlet.Action</CODE> class to define
     * menus.
     * </p>
     * @param request
     * @see com.ralnoro.apps.tfm.planning.servlet.Action#addMenuItem
     */
    protected abstract void defineMenus(HttpServletRequest request);

    /**
     * <p>
     * Gets the name of the form bucket used to carry the data into the
     * applet.
     * </p>
     * <p>
     * This base implementation calls the getBucketName method of the supplied
     * Form object.
     * </p>
     * @param form
     * @return Form bucket name
     */
    protected String getBucketName(Form form) {
        return form.getBucketName();
    }

    /**
     * <p>
     * Get the name of the parent's action (if any).
     * </p>
     * <p>
     * This method is a hook for subclasses.  When no form ID is supplied, the
     * returned action is stored in the session and request, and the user is
     * forwarded to the default controller.
     * </p>
     * @return Name of the parent's specific action (if any).
     */
    protected abstract String getParentAction();


    /**
     * <p>
     * Get the name of the parent's page (if any).
     * </p>
     * <p>
     * This method is a hook for subclasses.  When no form ID is supplied, the
     * returned page is stored in the session and used as the included content
     * page.
     * </p>
     * @return Name of the parent's specific page (if any).
     */
    protected abstract String getParentPage();

    /**
     * <p>
     * Performs the action.
     * </p>
     * @param request HTTP servlet request
     * @param response HTTP servlet response
     * @param mapping URL mapping
     * @return Defines the next display page to show
     * @see com.ralnoro.apps.tfm.planning.servlet.Action
     * @exception IOException if can't write response
     * @exception ServletException
     */
    public Forward perform(HttpServletRequest request,
                           HttpServletResponse response,
                           ActionMap mapping)
        throws IOException, ServletException {
        HttpSession session = request.getSession();
        // This may be null if the browser sends no Referer. It is passed through unchanged as
        // "refer.action".
        String previousPage = request.getHeader("Referer");
        try {
            // Get the form id parameter from the request.
            String formID = Util.getText(request, "fid", tfmContext);
            //
            // Without a form id, forward to the default controller with the
            // parent action and page.
            //
            if (formID == null) {
                // Without a fid nothing else runs: no user lookup, no permission check and no
                // history entry. getParentAction is called once and its value goes into both the
                // session and the request.
                String controller = tfmContext.getProperty("default.controller");
                String action = getParentAction();
                session.setAttribute("tfm.valid.user.ACTION", action);
                request.setAttribute("tfm.wde.ACTION", action);
                session.setAttribute("tfm.valid.user.TARGET", getParentPage());
                // The target is read back from the session, so the included content is exactly
                // what was just stored from getParentPage.
                request.setAttribute("tfm.wde.include.content", (String)session.getAttribute("tfm.valid.user.TARGET"));
                return new Forward(controller, false);
            }
            // This is an overridable check. Any failure leaves SERVLET_ERROR set through
            // setErrorMessage before the failure forward.
            if (!validate(request, formID)) {
                return new Forward(mapping.getFailure(), false);
            }
            // Fetch the user from the servlet user context.
            User user = tfmContext.getUsers().getUserWithSession(session.getId());
            // The user must be present before getID and the permission check below use it.
            if (!validate(request, user)) {
              return new Forward(mapping.getFailure(), false);
            }
            // Get the user ID.
            String userid = user.getID();
            // Get the tree data structure for the process flow model.
            TFMTree tfmTree = tfmContext.getTFMTree();
            // Get the form node from the tree.
            FormNode formNode = tfmTree.getForm(Integer.parseInt(formID));
            // Permission is granted to planning admins and to users whose own or review form sets
            // contain this node. A non-numeric fid has already thrown NumberFormatException on the
            // line above, which also ends at the failure page. A denial goes to the success
            // mapping, not the failure one, so the security error page is shown as the included
            // content.
            if (!validateFormID(tfmTree, user, formNode)) {
                // Invalid user rights to work with this form.
                String sePage = tfmContext.getProperty("securityerror.page");
                request.setAttribute("tfm.wde.include.content", sePage);
                // Display message page: note that the
                // user does not have access to the form.
                return new Forward(mapping.getSuccess(), false);
            }
            // Create the Form class instance.
            Form form = new Form(tfmContext, formNode);
            // Update the user with the form instance.
            user.setForm(form);
            if (!validate(request, form)) {
                return new Forward(mapping.getFailure(), false);
            }
            // Update the content page title.
            String pageTitle = (String)request.getAttribute("tfm.wde.page.title");
            // The description is appended straight to the existing title with no separator before
            // the parenthesis. For example, "Plan: " + "Budget" + "(Q1)" gives "Plan: Budget(Q1)".
            request.setAttribute("tfm.wde.page.title", pageTitle + formNode.getDefineDescription() + "(" + form.getDescription() + ")");
            // Define menus for the form action.
            defineMenus(request);

            // Define default grid style (will be used to override)
            setGridStylePreferences(user);
            // Get the RMI controller from the servlet context and
            // register this session with it.
            Controller ctrl = (Controller)servlet.getServletContext()
                .getAttribute("tfm.wde.rmi.controller");
            // Add this session.
            ctrl.addSession(session);

            // Compute read only status.
            String browsing = verifyStatus(request, user, form);
            // Any value other than "browse", compared ignoring case, opens the form editable. A
            // null from verifyStatus throws here; the catch below turns that into the failure
            // page.
            if (!browsing.equalsIgnoreCase("browse")) {
                form.setReadonly(false);
                // As we are going to display the form on editable mode, we want to show
                // temporary values.
                form.setUseTempval(true);
            }
            else {
                // In browse mode temporary values are shown only to members of the form's
                // organization or to planning admins. Everyone else sees values without temporary
                // ones.
                String formOrg = form.getOrganizationID();
                // Browsing: the form is read-only.
                form.setReadonly(true);

                // Temporary values are only used if the user is an admin or
                // belongs to the form's organization.
                if (!user.isUserInOrganization(formOrg) && !user.isPlanningAdmin()) {
                    form.setUseTempval(false);
                }
                else {
                    // User has a permission to view the form, use a form value from temporary table.
                    form.setUseTempval(true);
                }
            }
            // Save RMI name so the applet that we are forwarding to knows it.
            request.setAttribute("rmi.name", tfmContext.getProperty("rmi.name"));
            // Save the RMI host name so the applet that we are forwarding to knows it.
            request.setAttribute("rmi.host", tfmContext.getProperty("rmi.host"));
            // Save the RMI port so the applet that we are forwarding to knows it.
            request.setAttribute("rmi.port", tfmContext.getProperty("rmi.port"));
            // Save session id so applet knows it.
            request.setAttribute("session.id", session.getId());
            // HttpSession reports this in seconds, and a negative value means the session never
            // times out.
            request.setAttribute("session.timeout", String.valueOf(session.getMaxInactiveInterval()));
            request.setAttribute("read.action", browsing);
            // Save the debug priority - apply the logging level to the client app.
            Priority appPriority = appletCat.getChainedPriority();
            // The applet gets the effective priority of the "applet" category, with WARN used when
            // none is found.
            if (appPriority == null) {
                appPriority = Priority.WARN;
            }
            request.setAttribute("debug.priority", appPriority.toString());
            request.setAttribute("refer.action", previousPage);
            // History is written only after every check and setup step has succeeded. Parsing the
            // id again cannot fail here, because it already parsed above.
            History.log(tfmContext, HistoryRecord.FORM, Integer.parseInt(formID),
                             userid, HistoryCommand.ENTER, HistoryCommand.FORM_ENTER);
            return new Forward(mapping.getSuccess(), false);
        }
        catch (Exception e) {
            // Log servlet error.
            // Save error to HttpServletRequest attribute so that
            // it will be displayed on the error page.
            cat.error(RB.getStringResource("error.servlet.txt") + " " + e.getMessage(), e);
            // The error page reads this attribute to show the exception.
            request.setAttribute("SERVLET_ERROR", e);
            return new Forward(mapping.getFailure(), false);
        }
    }

    /**
     * <p>
     * Set error message to the handler object.
     * </p>
     * @param request HTTP servlet request
     * @param errorMessage String error message
     */
    protected void setErrorMessage(HttpServletRequest request, String errorMessage) {
        cat.error(errorMessage);
        // The Throwable is only a carrier, so the error page gets an exception in SERVLET_ERROR
        // here just as it does from the catch blocks in perform.
        Throwable e = new Throwable(errorMessage);
        request.setAttribute("SERVLET_ERROR", e);
    }
    /**
     * This method is to set default the grid style.
     */
    protected void setGridStylePreferences(User u) {
        // Retrieve personal grid style preference. If it is empty,
        // assign the default one from the context properties. Once assigned, make sure it is valid
        // to set personal preference.
        String style = u.getPreference("GRID_STYLE_THEME");
        // A missing preference takes the default theme. A stored one is kept only if
        // "<style>.Cell.Base.Background" exists in the context properties. For example, "blue"
        // needs "blue.Cell.Base.Background", or else it is replaced by default.form.theme. Either
        // way the preference is written back.
        if (style == null) {
            style= tfmContext.getProperty("default.form.theme");
            u.setPreference("GRID_STYLE_THEME",style);
        }
        else {
            String propStyle = style+ "." + "Cell.Base.Background";
            String ruThere = tfmContext.getProperty(propStyle);
            if (ruThere==null) {
                style= tfmContext.getProperty("default.form.theme");
            }
            u.setPreference("GRID_STYLE_THEME",style);

        }
    }

    /**
     * <p>
     * Update form data status.
     * </p>
     * @param formData Form data bean instance
     * @param userid User ID working on the form
     */
    protected void updateStatus(FormData formData, String userid) {
        // Any status other than 10 or 8 is set to 8, while 10 and 8 are left as they are. For
        // example, 3 becomes 8 and 10 stays 10. The last-modified user is always updated.
        int status = formData.getStatus();
        if (status != Status.MODIFIED &&
            status != Status.IN_USE) {
            formData.setStatus(Status.IN_USE);
        }
        formData.setLastModifiedBy(userid);
    }

    /**
     * <p>
     * Validate the specified user instance.
     * </p>
     * @param request HttpServletRequest
     * @param user com.ralnoro.apps.tfm.User instance
     * @return <CODE>true</CODE> if validation succeeded
     */
    protected boolean validate(HttpServletRequest request, User user) {
        if (user == null) {
            setErrorMessage(request, RB.getStringResource(RB_KEY, "error.user.null.txt"));
            return false;
        }
        return true;
    }

    /**
     * <p>
     * Validate the specified form instance.
     * </p>
     * @param request HttpServletRequest
     * @param form com.ralnoro.apps.tfm.planning.Form instance
     * @return <CODE>true</CODE> if validation succeeded
     */
    protected boolean validate(HttpServletRequest request, Form form) {
        if (form == null) {
            setErrorMessage(request, RB.getStringResource(RB_KEY, "error.form.null.txt"));
            return false;
        }
        return true;
    }

    /**
     * <p>
     * Validate the specified form id string.
     * </p>
     * @param request HttpServletRequest
     * @param formID Form ID string
     * @return <CODE>true</CODE> if validation succeeded
     */
    protected boolean validate(HttpServletRequest request, String formID) {
        if (formID == null) {
            setErrorMessage(request, RB.getStringResource(RB_KEY, "error.form.id.null.txt"));
            return false;
        }
        return true;
    }

    /**
     * <p>
     * Validate the specified form node against tree.
     * </p>
     * @param tfmTree Process flow tree
     * @param user com.ralnoro.apps.tfm.User instance
     * @param formNode Form node
     * @return <CODE>true</CODE> if validation succeeded
     */
    protected boolean validateFormID(TFMTree tfmTree,
                                     User user, FormNode formNode) {
        // a form id that is not in the tree is not valid
        if (formNode == null) {
            return false;
        }
        // Check form edit permissions.
        if (tfmTree != null &&
            user != null &&
            formNode != null) {
            String userID = user.getID();
            SortedSet formSet = tfmTree.getUserForms(userID);
            SortedSet reviewFormSet = tfmTree.getReviewForms(userID);
            if (!user.isPlanningAdmin() && !formSet.contains(formNode) &&
                !reviewFormSet.contains(formNode)) {
                return false;
            }
        }
        return true;
    }

    /**
     * <p>
     * An abstract method that verifies and sets the status of the <CODE>Form
     * </CODE>.
     * </p>
     * <p>
     * This method returns the action specified in the request parameter; a
     * value of "browse" displays the form read-only.
     * </p>
     * @param request HttpServletRequest
     * @param user com.ralnoro.apps.tfm.User instance
     * @param form com.ralnoro.apps.tfm.planning.Form instance
     * @return Read action
     */
    abstract protected String verifyStatus(HttpServletRequest request,
                                           User user, Form form);
}
