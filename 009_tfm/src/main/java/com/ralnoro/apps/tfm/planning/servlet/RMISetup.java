/*
 * When the servlet starts, creates a Controller over the shared TFMContext and publishes it in the
 * servlet context as "tfm.wde.rmi.controller". The servlet does not override process, so GET and
 * POST requests get TFMServlet's empty default.
 */
package com.ralnoro.apps.tfm.planning.servlet;

import com.ralnoro.apps.tfm.TFMContext;
import com.ralnoro.apps.tfm.planning.remote.Controller;

import java.rmi.RemoteException;

import javax.servlet.ServletException;

import org.apache.log4j.Category;

public class RMISetup extends TFMServlet {

  public static final String RB_KEY = "RMISetup.";

  static Category cat = Category.getInstance("servlet.RMISetup");

  //********************************** Constructor ***************************************
  public RMISetup() {
    super();
  }


//********************************** Methods ***************************************
  public void init() throws ServletException {

    cat.info(RB.getStringResource(RB_KEY, "init.rmi.txt"));

    try { 

      // The TFMContext must already have been stored in the servlet context before this init runs.
      TFMContext tfmc = (TFMContext)getServletContext().getAttribute("tfm.TFMContext");

      Controller ctrl = new Controller(tfmc);

      getServletContext().setAttribute("tfm.wde.rmi.controller", ctrl);



    } catch (RemoteException jre) {

      // The exception is logged and not rethrown, so init still completes, but the controller
      // attribute is then never set.
      cat.error(new StringBuffer(String.valueOf(RB.getStringResource(RB_KEY, "error.txt"))).append(jre).toString(), jre);

    }

  }
}
