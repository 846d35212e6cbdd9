package com.ralnoro.apps.tfm.planning.servlet.actions;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Category;

/** Handle the UI and model activities need for an
  * Administrator to get all the information they need
  * on managing a Planning component such as a Process,
  * Organization or Form.
  */

public class AdminPlanningAction extends Action {

     public static final String RB_KEY = "AdminPlanningAction.";

     static Category cat = Category.getInstance(
          "actions.AdminPlanningAction");

     /**
      * Only marks the planning tools menu active and forwards to success. No model data is read or
      * changed.
      */
     public Forward perform ( 
          HttpServletRequest request, 
          HttpServletResponse response,
          ActionMap mapping)
     throws IOException, ServletException {

          HttpSession session = request.getSession();

          request.setAttribute("tfm.wde.menu.plan.tools","Active");

          return new Forward(mapping.getSuccess(),false);
     }

}
