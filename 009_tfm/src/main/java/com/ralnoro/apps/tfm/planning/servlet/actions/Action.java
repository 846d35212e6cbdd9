package com.ralnoro.apps.tfm.planning.servlet.actions;

import com.ralnoro.apps.tfm.TFMContext;
import com.ralnoro.apps.tfm.User;
import com.ralnoro.apps.tfm.util.ErrorMessages;
import com.ralnoro.apps.tfm.util.InfoMessages;
import com.ralnoro.apps.tfm.util.WarningMessages;

import java.io.IOException;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Category;

/**
 * The default class for all the Action classes.  To qualify as a Action interface
 * class perform() must be overridden.
 */
public abstract class Action  {

  /** Logger for general logging */
  static Category cat = Category.getInstance("actions.Action");	

  /** The servlet invoking this Action. */
  protected HttpServlet servlet = null;

  /** the TFMContext */
  protected TFMContext tfmContext;
 
  /** Constructor */
  public Action() {
  }  // constructor

  /**
   * Constructor that has a TFM context parameter.
   *@param tfmc The TFMContext object.
   */
  public Action(TFMContext tfmc) {
    super();
    // Actions built with the no-argument constructor have no context until setTFMContext is
    // called, and getLocale, setLocale and getProperties depend on it.
    setTFMContext(tfmc);
  }  // constructor

  /**
   * Gets the ErrorMessages object from the request.
   *@param request The request object.
   */
  protected ErrorMessages getErrorMessages(HttpServletRequest request) {
    // A new empty list is returned when none is stored, but it is not attached to the request;
    // messages added to it are lost unless passed to saveErrors.
    ErrorMessages messages = (ErrorMessages) request.getAttribute("tfm.wde.ERRORS");
    if (messages == null) {
      return new ErrorMessages();
    }
    else {
      return messages;
    }
  }  // ErrorMessages

  /**
   * Gets the InfoMessages object from the request.
   *@param request The request object.
   */
  protected InfoMessages getInfoMessages(HttpServletRequest request) {
    // Same rule as getErrorMessages: a fresh InfoMessages reaches the request only through
    // saveInfo.
    InfoMessages messages = (InfoMessages)request.getAttribute("tfm.wde.INFO");
    if (messages == null) {
      return new InfoMessages();
    } else {
      return messages;
    }
  } // InfoMessages


  /**
   * Returns the user's locale.
   * @param request
   * @return the user's locale.  If the user does not exist, return the request's locale.
   */
  protected Locale getLocale(HttpServletRequest request) {
     // request.getSession() below creates a session when none exists, so the lookup always has a
     // session id.
     Locale locale = null;
    // Get the locale from the session...
     HttpSession session = request.getSession();
    // From the session id, get the user
     User user = tfmContext.getUsers().getUserWithSession(session.getId());
    // If the user exists, return that user's locale
     if (user != null) {
        // A user registered for this session takes precedence over the browser's Accept-Language
        // locale.
        locale = user.getLocale();
     } else {
        // If the user doesn't exist, then use the default locale based 
        // upon the HTTP header language
        locale = request.getLocale();
     } // if
     return locale;
  } // getLocale


  /**
   * Gets the TFMContext as a Properties object.
   */
  protected Properties getProperties() {
    // TFMContext is itself a Properties; this returns the shared context object itself, so changes
    // made through it are seen application-wide.
    return tfmContext;
  }  // getProperties


  /**
   * Returns the resource bundle.
   * @param request
   * @return the named resource bundle for the user's locale.
   */
  protected ResourceBundle getResources(HttpServletRequest request,
                                        String rbName) {
    Locale locale;
    locale = getLocale(request);
    // ResourceBundle.getBundle throws MissingResourceException when no bundle named rbName is
    // found for the locale or its fallbacks.
    return ResourceBundle.getBundle(rbName, locale);
  } // getResources

  /**
   * Gets the servlet object that invoked this Action.
   */
  public HttpServlet getServlet() {
    return servlet;
  }  // getServlet

  /**
   * Gets the tfmContext object.
   */
  protected TFMContext getTFMContext() {
    return tfmContext;
  }  // getTFMContext
 
  /**
   * Gets the WarningMessages object from the request.
   *@param request The request object.
   */
  protected WarningMessages getWarningMessages(HttpServletRequest request) {
    WarningMessages messages =
       (WarningMessages) request.getAttribute("tfm.wde.WARNINGS");

    if (messages == null) {
      return new WarningMessages();
    } else {
      return messages;
    }
  } // getWarningMessages


  /**
   * Process the specified HTTP request, and create the corresponding HTTP
   * response (or forward to another web component that will create it).
   * Return a Forward instance describing where and how control should be
   * forwarded, or <code>null</code> if the response has already been
   * completed.
   *
   * @param mapping The ActionMapping used to select this instance
   * @param request The HTTP request we are processing
   * @param response The HTTP response we are creating
   *
   * @exception IOException if an input/output error occurs
   * @exception ServletException if a servlet exception occurs
   */
  public abstract Forward perform(HttpServletRequest request, HttpServletResponse response,
                                  ActionMap mapping) throws IOException, ServletException;


  /**
   * Saves the specified error messages into the specified request.
   *
   * @param request The servlet request we are processing
   * @param errors The error messages to be saved
   *
   */
  protected void saveErrors(HttpServletRequest request, ErrorMessages errors) {
    // Remove any error messages attribute if none are required
    if ((errors == null) || (errors.getSize() == 0)) {
      // An empty list is removed rather than stored, so views can test the attribute for presence
      // alone; this also drops messages saved earlier in the same request.
      request.removeAttribute("tfm.wde.ERRORS");
      return;
    }

    // Save the error messages we need
    request.setAttribute("tfm.wde.ERRORS", errors);
  }



  /**
   * Saves the specified information messages into the specified request.
   *
   * @param request The servlet request we are processing
   * @param info The information messages to be saved
   *
   */
  protected void saveInfo(HttpServletRequest request, InfoMessages info) {
     // Remove any info message attribute if none are required
     if ((info == null) || (info.getSize() == 0)) {
        request.removeAttribute("tfm.wde.INFO");
	return;
     }  // if

      // Save the info messages we need
     request.setAttribute("tfm.wde.INFO", info);
  }



  /**
   * Saves the specified warning messages into the specified request.
   *
   * @param request The servlet request we are processing
   * @param warnings The warning messages to be saved
   *
   */
  protected void saveWarnings(HttpServletRequest request, WarningMessages warnings) {
    // Remove any warning messages attribute if none are required
    if ((warnings == null) || (warnings.getSize() == 0)) {
      request.removeAttribute("tfm.wde.WARNINGS");
      return;
    }

    // Save the warning messages we need
    request.setAttribute("tfm.wde.WARNINGS", warnings);
  }  // saveWarnings



  /**
   * Saves the locale with the user's session.
   *
   * @param request The servlet request we are processing
   * @param locale The locale being saved.
   */
    protected void setLocale(HttpServletRequest request, Locale locale) {
    // Get the session...
     HttpSession session = request.getSession();
    // From the session id, get the user
     User user = tfmContext.getUsers().getUserWithSession(session.getId());
     // Unlike getLocale there is no fallback: if no user is registered for this session, user is
     // null and this throws NullPointerException.
     user.setLocale(locale);
  } // setLocale
                                                
	
  /**
   * Sets the servlet object used by this Action.
   *
   * @param servlet Servlet instance that is calling this action.
   */
  public void setServlet(HttpServlet servlet) {
    this.servlet = servlet;
  }  // setServlet

  /**
   * Sets the TFM context.
   *
   * @param tfmc The TFMContext object.
   */
  public void setTFMContext(TFMContext tfmc) {
    this.tfmContext = tfmc;
  }  // setTFMContext
}  // class Action
