package com.ralnoro.apps.tfm.planning.servlet.actions;

import com.ralnoro.apps.tfm.TFMContext;
import com.ralnoro.apps.tfm.User;
import com.ralnoro.apps.tfm.planning.CompletionState;
import com.ralnoro.apps.tfm.planning.Status;
import com.ralnoro.apps.tfm.planning.servlet.Util;
import com.ralnoro.apps.tfm.util.LR;
import com.ralnoro.apps.tfm.util.ServletTimer;
import com.ralnoro.apps.tfm.util.TimedOperation;
import com.ralnoro.collection.StringCollection;
import com.ralnoro.models.SimpleTable;
import com.ralnoro.servlet.beans.html.Checkbox;
import com.ralnoro.servlet.beans.html.Choicebox;

import java.io.IOException;
import java.util.Locale;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Category;
import org.apache.log4j.NDC;

/**
 * <p>
 * Base form selection action class.
 * </p>
 * <p>
 * This abstract class is used by action classes that display a list (table)
 * of forms for the user to manipulate.  It contains hook methods
 * that each sub-class implements differently to handle the specific user's
 * needs (i.e. planner, approver, etc.)  This class handles the basic items
 * needed to display a form selection table.
 * </p>
 */
public abstract class BaseFormSelectionAction extends Action {
    /** Key into planning resource bundle */
    public static final String RB_KEY = "BaseFormSelectionAction.";

    /** Category instance used for logging */
    static Category cat = Category.getInstance("actions.BaseFormSelectionAction");

    // Form action icons.
    protected String BROWSE_ON_ICON;
    /**
     * These icon fields and the text fields below are reassigned at the start of every perform
     * call from the current user's locale. They hold the values of the latest call.
     */
    protected String BROWSE_OFF_ICON;
    protected String EDIT_ON_ICON;
    protected String EDIT_OFF_ICON;
    protected String SUBMIT_ON_ICON;
    protected String SUBMIT_OFF_ICON;
    protected String ACCEPT_ON_ICON;
    protected String ACCEPT_OFF_ICON;
    protected String REJECT_ON_ICON;
    protected String REJECT_OFF_ICON;
    protected String NOTES_ON_ICON;
    protected String NOTES_OFF_ICON;
    protected String HISTORY_ON_ICON;
    protected String HISTORY_OFF_ICON;
    protected String browseTxt;
    protected String editTxt;
    protected String submitTxt;
    protected String acceptTxt;
    protected String rejectTxt;
    protected String notesTxt;
    protected String historyTxt;

    /**
     * <p>
     * Constructs a default <CODE>BaseFormSelectionAction</CODE> class instance.
     * </p>
     */
    public BaseFormSelectionAction() {}

    /**
     * <p>
     * Constructs a <CODE>BaseFormSelectionAction</CODE> class instance.
     * </p>
     * @param tfmc TFMContext instance
     * @see com.ralnoro.apps.tfm.TFMContext
     */
    public BaseFormSelectionAction(TFMContext tfmc) {
        super(tfmc);
    }

    /**
     * <p>
     * Builds the approval status selection combo box.
     * </p>
     * @param request HttpServletRequest
     * @param user User instance
     * @return Selected item in box
     */
    protected String buildApprovalStatusSelector(HttpServletRequest request, User user) {
        // A selection is applied only when the value is a non-empty entry of the model. Otherwise
        // the choicebox keeps its default selection, and that default is what gets returned.
        String selectedStatus = getStatusParameter(request, user);
        Locale userLocale = user.getLocale();
        StringCollection model = Status.getApprovalStatusListModel();
        Choicebox status = new Choicebox("status", model);
        status.setDescriptionModel(Status.getDescriptionModel(model, userLocale));
        try {
            if (model.contains(selectedStatus) && !selectedStatus.equals("")) {
                status.setSelectedIndex(model.getIndex(selectedStatus, 0));
            }
        }
        catch (IOException ioe) {
            String message = RB.getStringResource(RB_KEY, "error.approvalStatusSelector.txt");
            cat.warn(message, ioe);
        }
        // This shares the "status" attribute with buildStatusSelector, so if both run, the later
        // call's choicebox is the one kept.
        request.setAttribute("status", status);
        return status.getSelectedItem();
    }

    /**
     * <p>
     * Builds the completion state selection combo box.
     * </p>
     * @param request HttpServletRequest
     * @param user User instance
     * @return Selected item in box
     */
    protected String buildCompletionStateSelector(HttpServletRequest request, User user) {
        String selectedCompletion = getCompletionStateParameter(request, user);
        // The selectable values come from the fixed completion list. The displayed text comes from
        // the list for the user's locale.
        StringCollection model = new StringCollection(CompletionState.COMPLETION_LIST_MODEL);
        Choicebox completion = new Choicebox("comp", model);
        Locale userLocale = user.getLocale();
        completion.setDescriptionModel(new StringCollection(CompletionState.getCompletionList(userLocale)));
        try {
            if (model.contains(selectedCompletion) && !selectedCompletion.equals("")) {
                completion.setSelectedIndex(model.getIndex(selectedCompletion, 0));
            }
        }
        catch (IOException ioe) {
            String message = RB.getStringResource(RB_KEY, "error.completionStateSelector.txt");
            cat.warn(message, ioe);
        }
        request.setAttribute("completion", completion);
        return completion.getSelectedItem();
    }

    /**
     * <p>
     * Builds the process planning cycles selection combo box.
     * </p>
     * @param request HttpServletRequest
     * @param user User instance
     * @return Selected item in box
     */
    protected String buildCycleSelector(HttpServletRequest request, User user) {
        // This selector not used by default.
        return null;
    }

    /**
     * <p>
     * Abstract method that must be implemented to build the form selection table.
     * </p>
     * <p>
     * This method should build the forms list (table) obtained by parsing the
     * request object.  The <CODE>isNavBarRequest</CODE> variable is set to
     * true if the Form selection page is generated from the navigator bar.  This
     * indicates to the subclasses that the page being built will be a left side
     * navigation setting (i.e. used in the navigation frame instead of the right
     * side frame.
     * </p>
     * @param request HttpServletRequest
     * @param response HttpServletResponse
     * @param user User instance
     * @param isNavBarRequest Set to true if used to generate NavBar
     * @return Instance of SimpleTable
     */
    abstract protected SimpleTable
        buildFormSelection(HttpServletRequest request,
                           HttpServletResponse response,
                           User user, boolean isNavBarRequest);

    /**
     * <p>
     * Builds the organization perspective combo box.
     * </p>
     * @param request HttpServletRequest
     * @param user User instance
     * @return Selected item in box
     */
    protected String buildOrganizationSelector(HttpServletRequest request, User user) {
        // This selector not used by default.
        return null;
    }

    /**
     * <p>
     * Builds the process perspective combo box.
     * </p>
     * @param request HttpServletRequest
     * @param user User instance
     * @return Selected item in box
     */
    protected String buildProcessSelector(HttpServletRequest request, User user) {
        // This selector not used by default.
        return null;
    }

    /**
     * <p>
     * Builds the status combo box.
     * </p>
     * @param request HttpServletRequest
     * @param user User instance
     * @return Selected item in box
     */
    protected String buildStatusSelector(HttpServletRequest request, User user) {
        String selectedStatus = getStatusParameter(request, user);
        StringCollection model = Status.getStatusListModel();
        Choicebox status = new Choicebox("status", model);
        Locale userLocale = user.getLocale();
        status.setDescriptionModel(Status.getDescriptionModel(model, userLocale));
        try {
            if (model.contains(selectedStatus) && !selectedStatus.equals("")) {
                status.setSelectedIndex(model.getIndex(selectedStatus, 0));
            }
        }
        catch (IOException ioe) {
            String message = RB.getStringResource(RB_KEY, "error.statusSelector.txt");
            cat.warn(message, ioe);
        }
        // This shares the "status" attribute with buildApprovalStatusSelector, so if both run, the
        // later call's choicebox is the one kept.
        request.setAttribute("status", status);
        return status.getSelectedItem();
    }

    /**
     * <p>
     * Builds the use selected check box flag.
     * </p>
     * @param request HttpServletRequest
     * @param user User instance
     * @return true if use selected option is enabled
     */
    protected boolean buildUseOnlySelectedOption(HttpServletRequest request, User user) {
       // The flag is just whether a "justthis" parameter is present. Unlike the other selections,
       // it is not stored as a user preference.
       boolean flag = Util.getText(request, "justthis", tfmContext) != null;
       Locale userLocale = user.getLocale();
       Checkbox useSelected = new Checkbox("justthis",
                        LR.getPresentationString("Form.use.selected.txt", userLocale), flag);
       request.setAttribute("useselected", useSelected);
       return flag;
    }

    /**
     * <p>
     * Define the menu bars for the form selection page.
     * </p>
     * <p>
     * Menus must be added to the specified request object attribute.  Menu
     * display controls modify the menu model as they see meet.  If a menu has
     * not been defined, the menu will not be displayed on the form selection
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
     * Retrieves and returns the completion state parameter from the request
     * object.
     * </p>
     * @param request HttpServletRequest
     * @param user User instance
     * @return Completion state parameter
     */
    protected String getCompletionStateParameter(HttpServletRequest request, User user) {
        // A request value wins and is saved as the preference. With no request value, the stored
        // preference is used, and a null or empty preference gives "All". The cycle, organization
        // and process getters default to an empty string instead.
        String _completion = Util.getText(request, "comp", tfmContext);
        if (_completion == null) {
            // Return completion state - default to "All".
            _completion = user.getPreference("FORM_SELECTION_COMPLETION");
            if (_completion == null || _completion.equals("")) {
                _completion = "All";
            }
        }
        else {
            user.setPreference("FORM_SELECTION_COMPLETION", _completion);
        }
        return _completion;
    }

    /**
     * <p>
     * Retrieves and returns the cycle parameter from the request object.
     * </p>
     * @param request HttpServletRequest
     * @param user User instance
     * @return Cycle parameter
     */
    protected String getCycleParameter(HttpServletRequest request, User user) {
        // Only a null preference becomes an empty string; an empty stored value is returned as is.
        // Any non-null request value overwrites the preference.
        String _cycle = Util.getText(request, "cycle", tfmContext);
        if (_cycle == null) {
            // Return cycle preference - default to empty.
            _cycle = user.getPreference("FORM_SELECTION_CYCLE");
            if (_cycle == null) {
                _cycle = "";
            }
        }
        else {
            user.setPreference("FORM_SELECTION_CYCLE", _cycle);
        }
        return _cycle;
    }

    /**
     * <p>
     * Retrieves and returns the organization parameter from the request object.
     * </p>
     * @param request HttpServletRequest
     * @param user User instance
     * @return Organization parameter
     */
    protected String getOrganizationParameter(HttpServletRequest request, User user) {
        String _org = Util.getText(request, "orglist", tfmContext);
        if (_org == null) {
            // This follows the same precedence as the cycle: the request value is stored,
            // otherwise the preference is used, otherwise an empty string.
            _org = user.getPreference("FORM_SELECTION_ORGANIZATION");
            if (_org == null) {
                _org = "";
            }
        }
        else {
            user.setPreference("FORM_SELECTION_ORGANIZATION", _org);
        }
        return _org;
    }

    /**
     * <p>
     * Retrieves and returns the process parameter from the request object.
     * </p>
     * @param request HttpServletRequest
     * @param user User instance
     * @return Process parameter
     */
    protected String getProcessParameter(HttpServletRequest request, User user) {
        String _process = Util.getText(request, "process", tfmContext);
        if (_process == null) {
            // This follows the same precedence as the cycle: the request value is stored,
            // otherwise the preference is used, otherwise an empty string.
            _process = user.getPreference("FORM_SELECTION_PROCESS");
            if (_process == null) {
                _process = "";
            }
        }
        else {
            user.setPreference("FORM_SELECTION_PROCESS", _process);
        }
        return _process;
    }

    /**
     * <p>Retrieves and returns the status parameter from the request object.</p>
     * <p>This method is overridden by subclasses to retrieve the status parameter
     * from the request object; the base implementation returns null.</p>
     * @param request HttpServletRequest
     * @param user User instance
     * @return Status parameter
     */
    protected String getStatusParameter(HttpServletRequest request, User user) {
        // With this null, both status selectors keep their default selection, because
        // model.contains fails before equals is reached.
        return null;
    }

    /**
     * <p>Makes an HTML img control.</p>
     * @param icon Core name of the icon
     * @param altText Alternative text to icon
     * @return String image control tag
     */
    protected String makeIconControl(String icon, String altText) {
        // The assets path and icon name are joined with nothing in between, and the image is
        // always 16 by 16. For example, "/assets/" + "edit.gif" with "Edit" gives <img
        // src="/assets/edit.gif" border="0" height="16" width="16" alt="Edit">.
        return new StringBuffer("<img src=\"").append(tfmContext.getAssetsPath())
            .append(icon).append("\" border=\"0\" height=\"16\" width=\"16\" alt=\"").append(altText)
            .append("\">").toString();
    }

    /**
     * <p>
     * Builds and displays the form selection page.
     * </p>
     * <p>
     * This method prepares the form selection page for display. This page builds
     * a list of forms for viewing and work.
     * </p>
     * @param request HTTP servlet request
     * @param response HTTP servlet response
     * @param mapping URL mapping
     * @return Defines the next display page to show
     * @see com.ralnoro.apps.tfm.planning.servlet.Action
     * @exception IOException if can't write response
     * @exception ServletException
     */
    public synchronized Forward perform(HttpServletRequest request,
                           HttpServletResponse response,
                           ActionMap mapping)
        throws IOException, ServletException {
        HttpSession session = request.getSession();
        String noFormsMessage = "";
        // Get the user that is accessing the form selection controller.
        User user = tfmContext.getUsers().getUserWithSession(session.getId());
        Locale userLocale = null;
        if (user != null) {
            userLocale = user.getLocale();
        }
        // Fetch all the necessary resource strings for this class.
        browseTxt = LR.getPresentationString("Browse.txt", userLocale);
        editTxt = LR.getPresentationString("Edit.txt", userLocale);
        submitTxt = LR.getPresentationString("SubmitForm.txt", userLocale);
        acceptTxt = LR.getPresentationString("Accept.txt", userLocale);
        rejectTxt = LR.getPresentationString("Reject.txt", userLocale);
        notesTxt = LR.getPresentationString("Notes.txt", userLocale);
        historyTxt = LR.getPresentationString("History.txt", userLocale);

        // Action icon url's.
        BROWSE_ON_ICON = LR.getPresentationString("Browse.enabled.icon",
                                                   userLocale);
        BROWSE_OFF_ICON = LR.getPresentationString("Browse.disabled.icon",
                                                    userLocale);
        EDIT_ON_ICON = LR.getPresentationString("Edit.enabled.icon",
                                                   userLocale);
        EDIT_OFF_ICON = LR.getPresentationString("Edit.disabled.icon",
                                                    userLocale);
        SUBMIT_ON_ICON = LR.getPresentationString("Submit.enabled.icon",
                                                   userLocale);
        SUBMIT_OFF_ICON = LR.getPresentationString("Submit.disabled.icon",
                                                    userLocale);
        ACCEPT_ON_ICON = LR.getPresentationString("Accept.enabled.icon",
                                                   userLocale);
        ACCEPT_OFF_ICON = LR.getPresentationString("Accept.disabled.icon",
                                                    userLocale);
        REJECT_ON_ICON = LR.getPresentationString("Reject.enabled.icon",
                                                   userLocale);
        REJECT_OFF_ICON = LR.getPresentationString("Reject.disabled.icon",
                                                    userLocale);
        NOTES_ON_ICON = LR.getPresentationString("Notes.enabled.icon",
                                                   userLocale);
        NOTES_OFF_ICON = LR.getPresentationString("Notes.disabled.icon",
                                                    userLocale);
        HISTORY_ON_ICON = LR.getPresentationString("History.enabled.icon",
                                                   userLocale);
        HISTORY_OFF_ICON = LR.getPresentationString("History.disabled.icon",
                                                    userLocale);
        // Define menus for the form selection page.
        defineMenus(request);

        // Check if we are building the form selection for a navigation request.
        boolean isNavBarRequest = Util.getText(request, "rf", tfmContext) != null;
        // Add the NavBar form item.
        request.setAttribute("form.navbar", LR.getPresentationString("NavBar.forms.txt", userLocale));

        // If no user is bound to the session, user is null, so getID throws here and the catch
        // forwards to the failure page. The strings above have already been loaded with a null
        // locale at that point.
        boolean pushed = false;
        try {
            // push the user ID;
            NDC.push(user.getID());
            pushed = true;
            // monitor some timing information for performance benchmarks.
            TimedOperation timop = ServletTimer.start("FormSelectionAction - "+ mapping.getName());
            // Construct the form selection list, and prepare it for display.
            SimpleTable forms = buildFormSelection(request, response, user, isNavBarRequest);
            // Nav-bar requests leave the session's "formmodel" and "table" untouched and get an
            // empty no-forms message. A null table shows the message but does not replace the
            // stored "formmodel", so the previous one stays in the session.
            if (!isNavBarRequest) {
                if (forms == null || forms.getRowCount() < 1) {
                    noFormsMessage = new StringBuffer("<p align=\"center\">").append(LR.getMessageString("form.selection.no.forms.txt", userLocale)).append("</p>").toString();
                }
                if (forms != null) {
                    session.setAttribute("formmodel", forms);
                }
                // Remove old form selection table from the session.
                session.removeAttribute("table");
            }
            // Set the attribute for no forms message for authorized users.
            request.setAttribute("no.forms", noFormsMessage);
            // log the timing information
            timop.stop();
            // pop the user ID.
            NDC.pop();
        }
        catch (Exception e) {
            if (pushed) {
                NDC.pop();
            }
            // Log servlet error.
            // Save error to HttpServletRequest attribute so that
            // it will be displayed on the error page.
            cat.error(RB.getStringResource("error.servlet.txt") + " " + e.getMessage(), e);
            request.setAttribute("SERVLET_ERROR", e);
            return new Forward(mapping.getFailure(), false);
        }
        // This is reached only when the try block completed, including the NDC pop and the timer
        // stop.
        return new Forward(mapping.getSuccess(), false);
    }
}
