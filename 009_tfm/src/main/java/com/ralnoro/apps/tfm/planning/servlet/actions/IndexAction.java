package com.ralnoro.apps.tfm.planning.servlet.actions;

import com.ralnoro.apps.tfm.TFMContext;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Category;

/**
 * Provides action for setting up barebone index landing page.
 */
public class IndexAction extends Action {

    // Resource bundle key prefix
    public static final String RB_KEY = "IndexAction.";
    
    /** log4j category for this action */
    static Category cat = Category.getInstance("actions.IndexAction");
    
    
    /** default public constructor */
    public IndexAction() {
    }
    
    /** constructor with application context */
    public IndexAction(TFMContext tc) {
        super(tc);
    }
    

    // =============================================================
    // ACTION HANDLER METHOD FOR CLASS
    // =============================================================
    /**
     * Sets up the menus and content of the index landing page.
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

        // Make sure a session exists
        request.getSession();
        
        // ----------------------------------------------
        // Set menu values
        // ----------------------------------------------
        String menuHidden = "Hidden";
        // These four states are the only values this action gives to menu attributes.
        String menuInactive = "Inactive";
        String menuActive = "Active";
        String menuDisplay = "Display";

        // The workbench, admin and plan tool menus are hidden on the landing page.
        request.setAttribute("tfm.wde.menu.wde", menuHidden);
        request.setAttribute("tfm.wde.menu.admin.tools", menuHidden);
        request.setAttribute("tfm.wde.menu.plan.tools", menuHidden);
        // The profile menu is inactive and help stays displayed before logon.
        request.setAttribute("tfm.wde.menu.profile", menuInactive);
        request.setAttribute("tfm.wde.menu.help", menuDisplay);
        // The logon menu value joins the menu name and state, giving "LOGON.Active".
        request.setAttribute("tfm.wde.menu.logon", "LOGON"+"."+menuActive);

        // ----------------------------------------------
        // Show index page content
        // ----------------------------------------------
        request.setAttribute("tfm.wde.include.content", tfmContext.getProperty("index.page"));
        
        // No check happens here, so this action always uses the success mapping; if index.page is
        // missing, the content attribute is null.
        return (new Forward(mapping.getSuccess(), false));
    }
    
    
} // IndexAction
