package com.ralnoro.apps.tfm.planning.servlet.actions;

import com.ralnoro.apps.tfm.TFMContext;
import com.ralnoro.apps.tfm.User;
import com.ralnoro.apps.tfm.planning.servlet.Util;
import com.ralnoro.apps.tfm.util.LR;
import com.ralnoro.models.SimpleTable;

import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Category;

/**
 * Action to display which TRIM users are currently known to be logged in.
 * Information will be presented for:
 * <ul>
 * <li>each user and full name
 * <li>time of last login
 * <li>user group
 * <li>two lists of organizations associated with this user
 * <li>email address
 * <li>contact phone number
 * </ul>
 */
public class AdminWhoIsLoggedInAction extends Action {
    public final static String RB_KEY = "AdminWhoIsLoggedInAction.";

    /** define the category for log4j logging */
    static Category cat = Category
            .getInstance("actions.AdminWhoIsLoggedInAction");

    public static int COLUMNS = 8;

    /**
     * Constructor
     */
    public AdminWhoIsLoggedInAction() {
        // do nothing
    }

    /**
     * Constructor
     * 
     * @param tfmc
     *            context to use
     */
    public AdminWhoIsLoggedInAction(TFMContext tfmc) {
        super(tfmc);
    }

    /**
     * Provides the logic for the "Who Is Logged On" display. This action
     * collects the data to display on the page and invokes an action to load
     * the page. This provides the list of users, their email and group. In
     * addition, it displays the lists of organizations for each user.
     * 
     * @param request
     *            HTTP request to get the session context
     * @param response
     *            HTTP response to use if a redirect is needed
     * @param mapping
     *            helper class to identify path
     */
    public Forward perform(HttpServletRequest request,
            HttpServletResponse response, ActionMap mapping) throws IOException,
            ServletException {
        HttpSession session = request.getSession();
        Locale userLocale = null;

        User adminuser = tfmContext.getUsers().getUserWithSession(session.getId());
        if (adminuser != null)
        	userLocale = adminuser.getLocale();
        
        // set the menu items correctly
        request.setAttribute("tfm.wde.menu.admin.tools", "Active");
        request.setAttribute("tfm.wde.menu.admin.loggedon", "Active");

        try {
            // get the complete list of all currently known users
            Collection users = tfmContext.getUsers().getAll();

            // create a simple table with the correct information
            SimpleTable sTable = new SimpleTable(users.size(), COLUMNS);

            // load the model for the users displayed
            int rowNum = 1;
            Iterator iter = users.iterator();

            // as long as there are users
            while (iter.hasNext()) {
                // get the attributes for this user
                User user = (User) iter.next();

                // set the values in the table as follows:
                // User | Full Name | Last Login | Group Name | Approval Orgs
                // | Reviewable Orgs | Email | Phone Number
                sTable.setCell(rowNum, 1, AdminApproverAction.encodeHTML(user.getID()));
                sTable.setCell(rowNum, 2, AdminApproverAction.encodeHTML(user.getFullName()));
                sTable.setCell(rowNum, 3, user.getLastLogin() + "");
                sTable.setCell(rowNum, 4, AdminApproverAction.encodeHTML(user.getGroupName()));
                sTable.setCell(rowNum, 5, User.getUserOrgListText(tfmContext,
                        user.getID(), 1, true));
                sTable.setCell(rowNum, 6, User.getUserOrgListText(tfmContext,
                        user.getID(), 2, true));
                sTable.setCell(rowNum, 7, user.getEmail());
                sTable.setCell(rowNum, 8, user.getPhoneNumber());

                rowNum++;
            }

            // determine whether this is a navigation bar request
            String rf = Util.getText(request, "rf", tfmContext);
            boolean isNavBarRequest = (rf != null);

            // store this data away only if we are not doing a navigation
            if (!isNavBarRequest) {
                session.setAttribute("loggedinmodel", sTable);
                session.removeAttribute("table"); // remove any previous table attribute
            }
            
            String value = LR.getPresentationString("NavBar.users.txt", userLocale);
            request.setAttribute("loggedin.navbar", value);
            
            return new Forward(mapping.getSuccess(), false);
        } catch (Exception e) {
            // log anything else that goes wrong
            cat.error(RB.getStringResource("error.servlet.txt") + " "
                    + e.getMessage(), e);

            // display the error page
            request.setAttribute("SERVLET_ERROR", e);
            return new Forward(mapping.getFailure(), false);
        }
    }
}
