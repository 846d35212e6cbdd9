package com.ralnoro.apps.tfm.planning.servlet.actions;

import com.ralnoro.apps.tfm.TFMContext;
import com.ralnoro.apps.tfm.User;
import com.ralnoro.apps.tfm.entity.PasswordData;
import com.ralnoro.apps.tfm.entity.PasswordHome;
import com.ralnoro.apps.tfm.planning.servlet.Util;
import com.ralnoro.apps.tfm.util.LR;
import com.ralnoro.models.SimpleTable;

import java.io.IOException;
import java.util.Iterator;
import java.util.Locale;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Category;

/**
 * Provides the logic to display the "User Detail" page which provides a list of
 * TRIM users.
 */
public class AdminUserDetailAction extends Action {
    public final static String RB_KEY = "AdminUserDetailAction.";

    /** define the category for log4j logging */
    static Category cat = Category.getInstance("actions.AdminUserDetailAction");

    // class of the password entity home, looked up by name on first use
    static Class passwordHomeClass;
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
    public AdminUserDetailAction() {
        // do nothing
    }

    /**
     * Constructor
     * 
     * @param tfmc
     *            context to use
     */
    public AdminUserDetailAction(TFMContext tfmc) {
        super(tfmc);
    }

    /**
     * Provides the logic for populating the data displayed on the "User Detail"
     * page.
     * 
     * @param request
     *            HTTP request to access the session context
     * @param response
     *            HTTP response to use if redirect is needed
     * @param mapping
     *            where the caller can determine the page mapping
     */
    public Forward perform(HttpServletRequest request,
            HttpServletResponse response, ActionMap mapping) throws IOException,
            ServletException {
        HttpSession session = request.getSession();

        User user = tfmContext.getUsers().getUserWithSession(session.getId());
        Locale userLocale = user.getLocale();
        String value;
        value = LR.getPresentationString("NavBar.users.txt", userLocale);
        request.setAttribute("udetail.navbar", value);

        // set the menu items correctly
        request.setAttribute("tfm.wde.menu.admin.tools", "Active");
        request.setAttribute("tfm.wde.menu.admin.udetail", "Active");

        String rf = Util.getText(request, "rf", tfmContext);
        // as long as this is not captured via the nav bar
        if (rf == null) {
            // retrieve the simple table containing the list of users
            SimpleTable sTable = (SimpleTable) session
                    .getAttribute("udetailmodel");

            // not found? create it.
            if (sTable == null) {
                sTable = new SimpleTable();
                sTable.addColumn(1); // Edit
                sTable.addColumn(2); // User ID
                sTable.addColumn(3); // Full Name
                sTable.addColumn(4); // Group
                sTable.addColumn(5); // Organizations
                session.setAttribute("udetailmodel", sTable);
            } else {
                // wipe out all of the rows in the existing table
                sTable.deleteAllRows();
            }

            String EDIT_ICON = LR.getPresentationString("EditUser.enabled.icon",
                    userLocale);
            String editTxt = LR.getPresentationString("Edit.txt", userLocale);
            String EDIT = "<img src=\"" + tfmContext.getAssetsPath() + "/"
                    + EDIT_ICON + "\" border=\"0\" height=\"16\" width=\"16\" alt=\""
                    + editTxt + "\">";

            // retrieve the user ID which is directly in the parameters
            String _userid = Util.getText(request, "userid", tfmContext);
            // make sure we have a valid value here
            if (_userid == null)
                _userid = "";

            // create an instance of the password entity home
            PasswordHome pwdHome = (PasswordHome) tfmContext.entity().getHome(
            		passwordHomeClass != null ? passwordHomeClass:
            			(passwordHomeClass = classForName("com.ralnoro.apps.tfm.entity.PasswordHome")),
            		tfmContext.getProperty("user.table"));
            
            // iterate over all of the password data
            Iterator iter = pwdHome.iterator();
            int row = 0;
            PasswordData pwdData;
            String adminProfilePage = tfmContext
                    .getProperty("admin.profile.page")
                    + "?uid=";

            // until the iterator has no more users
            while (iter.hasNext()) {
                // get the data for this user
                pwdData = (PasswordData) iter.next();

                // get details for this user
                row++;
                sTable.addRow(row);
                sTable.setCell(row, 1, "<a href=\""
                        + AdminApproverAction.encodeHTML(response.encodeURL(adminProfilePage + pwdData.userid))
                        + "\">" + EDIT + "</a>");
                sTable.setCell(row, 2, AdminApproverAction.encodeHTML(pwdData.userid));
                sTable.setCell(row, 3, AdminApproverAction.encodeHTML(pwdData.fullname));
                sTable.setCell(row, 4, AdminApproverAction.encodeHTML(pwdData.group));
                sTable.setCell(row, 5, User.getUserOrgListText(tfmContext,
                        pwdData.userid, 2, true));
            }
        }

        return new Forward(mapping.getSuccess(), false);
    }
}
