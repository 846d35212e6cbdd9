package com.ralnoro.apps.tfm.planning.servlet.actions;

import com.ralnoro.apps.tfm.TFMContext;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Category;

/**
 * Action class that is called for any request to validate a user who is not
 * currently authenticated.  This action displays the main login page.
 *
 */
public class UserNotValidatedAction extends Action {

    //--------- String Literals -----------------------------
    /**
     * String key used by logging and properties
     * files to identify this action
     */
    public static final String RB_KEY          = "UserNotValidatedAction.";

    //Category instance used for the logging utility.
    static Category cat = Category.getInstance("actions.UserNotValidatedAction");


    /**
     * Constructor. Empty constructor.
     */
    public UserNotValidatedAction() {
    }

    /**
     * Constructor.
     *
     * @param tfmc TFMContext object
     */
    public UserNotValidatedAction(TFMContext tfmc) {
        super(tfmc);
    }

    /**
     * Return the login page.
     * @param mapping The ActionMap for this request
     * @param req The HttpServletRequest
     * @param res The HttpServletResponse
     * @return the next Page or Forward
     */
    public Forward perform(HttpServletRequest req,
                           HttpServletResponse res, ActionMap mapping)
    throws IOException, ServletException  {

        req.setAttribute("tfm.wde.include.content", tfmContext.getProperty("logon.page"));
        req.setAttribute("tfm.wde.menu.wde", 				"Hidden");
        req.setAttribute("tfm.wde.menu.plan.tools", 		"Hidden");
        req.setAttribute("tfm.wde.menu.admin.tools", 		"Hidden");
        req.setAttribute("tfm.wde.menu.profile",	 		"Inactive");
        req.setAttribute("tfm.wde.menu.help", 				"Display");
        req.setAttribute("tfm.wde.menu.logon", 		        "LOGON.Active");

        return new Forward(mapping.getSuccess(), false);
    }

}
