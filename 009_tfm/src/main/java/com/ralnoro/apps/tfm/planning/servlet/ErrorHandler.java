/*
 * Handles error requests by forwarding to the page named by the TFMContext property error.page,
 * using a Forward built with false as its second argument.
 */
package com.ralnoro.apps.tfm.planning.servlet;

import com.ralnoro.apps.tfm.TFMContext;
import com.ralnoro.apps.tfm.planning.servlet.actions.Forward;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Category;

public class ErrorHandler extends TFMServlet
{
   public static final String RB_KEY = "ErrorHandler.";
   static Category cat = Category.getInstance("servlet.ErrorHandler");

   /**
    * The page is taken from configuration on every call, so a changed error.page property is used
    * by the next request.
    */
   protected void process (HttpServletRequest request,
                           HttpServletResponse response)
      throws IOException, ServletException
   {

      // TFMContext to store configuration
      TFMContext tfmc =
        (TFMContext)getServletContext().getAttribute("tfm.TFMContext");

      // exception reported for this request
      Exception exception =
         (Exception)request.getAttribute("SERVLET_ERROR");

      // Forward control to the appropriate resource
      forward(new Forward(tfmc.getProperty("error.page"), false), request, response);

   }

}
