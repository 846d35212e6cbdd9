/*
 * Base servlet for this package. GET and POST both go to process, which subclasses override; the
 * default writes no response. forward either redirects or dispatches on the server, according to a
 * Forward, and does nothing when given null. getProperties returns the Properties object stored in
 * the servlet context, which subclasses use for page paths.
 */
package com.ralnoro.apps.tfm.planning.servlet;

import com.ralnoro.apps.tfm.planning.servlet.actions.Forward;

import java.io.IOException;
import java.util.Properties;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Category;

public class TFMServlet extends HttpServlet {

  static Category cat = Category.getInstance("servlet.TFMServlet");

  public TFMServlet() {
    super();
  }
  public void doGet(HttpServletRequest request,
                    HttpServletResponse response)
                        throws IOException, ServletException  {
    process(request, response);
  }
  public void doPost(HttpServletRequest request,
                     HttpServletResponse response)
                         throws IOException, ServletException {
    process(request, response);
  }
  protected void forward(Forward forwardTo,
                         HttpServletRequest request, 
                         HttpServletResponse response) 
                 throws IOException, ServletException {
    if(forwardTo != null) {
      String path = forwardTo.getPath();
      // A redirect makes the client send a new request, so attributes set on this request are
      // lost. A dispatcher forward keeps them.
      if( forwardTo.getRedirect() ) {
        response.sendRedirect(path);
      }else {
        RequestDispatcher rd = getServletContext().getRequestDispatcher(path);
        rd.forward(request, response);
      }
    }
  }

  protected Properties getProperties() {
    // The result can be null if no properties object has been stored under this key.
    return (Properties)getServletContext().getAttribute("tfm.wde.properties");
  }
  protected void process(HttpServletRequest request,
                         HttpServletResponse response) 
                 throws IOException, ServletException {}
}
