package com.ralnoro.apps.tfm.planning.servlet.actions;

import com.ralnoro.apps.tfm.TFMContext;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Category;

/**
 * This Action is executed when a user requests menu actions on the admin menu.
 */
public class AdminAction extends Action {


    // Resource bundle key for this class.
    public final static String RB_KEY = "AdminAction.";

    // Log4j category for this class
    static Category cat 
       = Category.getInstance("actions.AdminAction");

    /**
     * Constructor 
     */
    public AdminAction() {
    }  // constructor

    /**
     * Constructor with TFM context
     * @param tfmc TFM context
     */
    public AdminAction(TFMContext tfmc) {
      super(tfmc);
    }  // constructor

    /**
     * The perform method is used when a user executes an administration menu option.
     * @param request HTTP request
     * @param response HTTP response
     * @param mapping Current mapping or action
     * @return the Forward to the success page.
     */
    public Forward perform(HttpServletRequest request, HttpServletResponse response,
       ActionMap mapping) throws IOException, ServletException {
 
       // Make sure a session exists
       request.getSession();


        // Indicate which menu is actively selected
       request.setAttribute("tfm.wde.menu.admin.tools", "Active");
       // The template includes the page named by the admin.home.page property; if that property is
       // absent the value is null, and setAttribute with null removes the attribute.
       request.setAttribute("tfm.wde.include.content", tfmContext.getProperty("admin.home.page"));
       // The mapping's success page is always the target; this action has no failure path.
       return new Forward(mapping.getSuccess(), false); 
    } // perform

}  // AdminAction
