/*
 * Routes each request to an Action chosen by the request attribute "tfm.wde.ACTION". At init it
 * builds an ActionMap per name listed in the TFMContext property tfm.actions and stores the table
 * in the servlet context under "tfm.wde.action.maps", which process later reads back through
 * getMap. In process, a missing, unlisted or unauthenticated request falls back to the credentials
 * action, and missing admin rights fall back to the admincredentials action. Action objects are
 * created by reflection once per class, their perform result is handed to forward, and the user's
 * ID is pushed on the log4j NDC while the action runs.
 */
package com.ralnoro.apps.tfm.planning.servlet;

import com.ralnoro.apps.tfm.TFMContext;
import com.ralnoro.apps.tfm.User;
import com.ralnoro.apps.tfm.planning.servlet.actions.Action;
import com.ralnoro.apps.tfm.planning.servlet.actions.ActionMap;
import com.ralnoro.apps.tfm.planning.servlet.actions.Forward;
import com.ralnoro.text.Message;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Category;
import org.apache.log4j.NDC;

public class Controller extends TFMServlet
{

  public static final String RB_KEY = "Controller.";
  static Category cat = Category.getInstance("servlet.Controller");

  /**
   * Cache of Action instances keyed by class name, shared by all requests; mappings naming the
   * same class share one instance, which keeps the context and servlet set when it was first
   * created.
   */
  protected Hashtable actions = new Hashtable();


  /**
   * The date uses the full month name, a two-digit day and a four-digit year; the flags are the
   * string "false", not booleans, so pages must compare strings.
   */
  protected void createRequestDefaults(HttpServletRequest request) {
     
     getProperties();
     SimpleDateFormat sdf1 = new SimpleDateFormat("MMMMMMMMMMMMM dd, yyyy");
     String today = sdf1.format((new java.util.Date()));
     request.setAttribute("tfm.wde.date.today",today);

        // init error flags if this is a new set of requests.  Another page can
        // set it on the first page load also if needed.
        String tmp = "false";
        request.setAttribute("id.error", tmp);
        request.setAttribute("pwd.error", tmp);
        request.setAttribute("logon.msg", tmp);

        request.setAttribute("oldPassword.error", tmp);
        request.setAttribute("newPassword.error", tmp);
        request.setAttribute("updateProfile.msg", tmp);
  }

  public void destroy()
  {
            // do nothing - null method.
  }

  /**
   * Returns null for a name not in the table; if initActions has not stored the table yet, maps is
   * null and the lookup throws.
   */
  private ActionMap getMap(String action) {

   Hashtable maps =
      (Hashtable)getServletContext().getAttribute("tfm.wde.action.maps");

    return (ActionMap)maps.get(action);

  }

  public void init() throws ServletException
  {
    initActions();
  }

  /**
   * Requires tfm.actions to be set, since a null list makes the tokenizer throw; names are split
   * on commas without trimming, so "a, b" yields " b". A per-action "<name>.action.*" property
   * overrides the matching action.default.* one, and any present value other than "true" (any
   * case) means false.
   */
  protected void initActions()
  {
    cat.info(RB.getStringResource(RB_KEY,"info.loadAppActions.txt"));
    TFMContext tfmc =
      (TFMContext)getServletContext().getAttribute("tfm.TFMContext");
    Hashtable applActions = new Hashtable();

    boolean defaultValidate = false, defaultSysAdmin = false, defaultBudAdmin = false;
    boolean defaultTemplate = false;
    
    String actionList = tfmc.getProperty( "tfm.actions" );
    String defaultSuccess = tfmc.getProperty( "action.default.success" );
    String defaultFailure = tfmc.getProperty( "action.default.failure" );
    defaultTemplate = "true".equalsIgnoreCase(
       tfmc.getProperty( "action.default.use.template" ));
    defaultValidate = "true".equalsIgnoreCase(
       tfmc.getProperty( "action.default.needs.valid.user" ));
    defaultSysAdmin = "true".equalsIgnoreCase(
       tfmc.getProperty( "action.default.needs.sysadmin.user" ));
    defaultBudAdmin = "true".equalsIgnoreCase(
       tfmc.getProperty( "action.default.needs.budadmin.user" ));

    StringTokenizer st = new StringTokenizer(actionList, ",");

    while (st.hasMoreTokens()) {
      String actionName = st.nextToken();

      String actionClass =
        tfmc.getProperty( new StringBuffer(actionName).
           append(".action.class").toString() );
      String actionSuccess =
        tfmc.getProperty( new StringBuffer(actionName).
           append(".action.success").toString() );
      // An action with no success or failure page of its own gets the default pages; if those are
      // unset too, the value stays null.
      if(actionSuccess == null)
         actionSuccess = defaultSuccess;
      String actionFailure =
        tfmc.getProperty( new StringBuffer(actionName).
           append(".action.failure").toString() );
      if(actionFailure == null)
         actionFailure = defaultFailure;

      String tmp =  tfmc.getProperty( new StringBuffer(actionName).
           append(".action.use.template").toString() );
      boolean useTemplate = true;
      if(tmp != null)
         useTemplate = "true".equalsIgnoreCase(tmp);
      else
         useTemplate = defaultTemplate;
      tmp =  tfmc.getProperty( new StringBuffer(actionName).
           append(".action.needs.valid.user").toString() );
      boolean needsValidUser = true;
      if(tmp != null)
         needsValidUser = "true".equalsIgnoreCase(tmp);
      else
         needsValidUser = defaultValidate;
      boolean needsSysAdminUser = defaultSysAdmin;
      tmp =  tfmc.getProperty( new StringBuffer(actionName).
           append(".action.needs.sysadmin.user").toString() );
      if(tmp != null)
         needsSysAdminUser = "true".equalsIgnoreCase(tmp);
      boolean needsBudAdminUser = defaultBudAdmin;
      tmp =  tfmc.getProperty( new StringBuffer(actionName).
           append(".action.needs.budadmin.user").toString() );
      if(tmp != null)
         needsBudAdminUser = "true".equalsIgnoreCase(tmp);

      // Note the budadmin flag is passed before the sysadmin flag, the reverse of the order they
      // are read above.
      ActionMap amap = new ActionMap(
                   actionName, actionClass, actionSuccess, actionFailure,
                   useTemplate, needsValidUser, needsBudAdminUser, needsSysAdminUser);

      applActions.put(actionName, amap);

    }

    // Publishes the whole table in one step, replacing any earlier one; duplicate names in the
    // list simply overwrite the same entry.
    getServletContext().setAttribute("tfm.wde.action.maps", applActions);

  }

  /**
   * Double-checked lookup: Hashtable calls are synchronized, and the second get inside the block
   * stops two concurrent requests from creating two instances of one class. Any Throwable from
   * loading, instantiating or casting is logged and yields null; nothing is cached then, so the
   * next request tries again.
   */
  protected Action loadAction(ActionMap mapping, HttpServletRequest request, TFMContext tfmc)
  {

    if (cat.isInfoEnabled()) {
       String msg = RB.getStringResource(RB_KEY,"info.loadAction.txt");
       Message message = new Message(msg, mapping.getName());
       cat.info(message.toString());
    }

    // Action instances are created once per class and cached.
    String actionClass = mapping.getType();
    Action actionInstance = (Action) actions.get(actionClass);
    if (actionInstance == null) {
      synchronized (actions) {
        actionInstance = (Action) actions.get(actionClass);
        if (actionInstance == null) {
          // Create and return a new action instance
          try {
            Class clazz = Class.forName(actionClass);
            actionInstance = (Action) clazz.newInstance();
            actionInstance.setTFMContext(tfmc);
            actionInstance.setServlet(this);
            actions.put(actionClass, actionInstance);
          } catch (Throwable t) {
             Message msg = new Message(RB.getResources(), "Controller.error.creating.action.txt");
             cat.error(msg.toString(mapping.getName(), mapping.getType()), t);
             return (null);
          }
        }
      }
    }
    return (actionInstance);

  }

  protected void process(HttpServletRequest request,
                         HttpServletResponse response)
    throws IOException, ServletException
  {

      // Every response is marked non-cacheable, with the Cache-Control header added only for
      // HTTP/1.1 clients.
      response.setHeader("Pragma", "no-cache");
      response.setDateHeader("Expires", 0);
      if (request.getProtocol().equals("HTTP/1.1"))
      response.setHeader("Cache-Control", "no-cache");

    // TFMContext to store configuration
    TFMContext tfmc =
      (TFMContext)getServletContext().getAttribute("tfm.TFMContext");

    Forward forwardTo = null;
    User validUser = null;
    createRequestDefaults(request);

      // determine the appropriate action to perform.
      String thisUser = "";
      String action = (String)request.getAttribute("tfm.wde.ACTION");
      // Keeps the originally requested name, possibly null, for the log line even after the
      // fallbacks below change action.
      String thisAction = action;
        // if no action specified => use the credentials action
        if(action == null)
           action = tfmc.getProperty( "credentials.action" );
        ActionMap mapping = getMap(action);
        // an action that tfm.actions does not list is treated as a request for credentials
        if(mapping == null) {
           // The credentials action must itself be in the table, otherwise mapping stays null and
           // the next check throws.
           action = tfmc.getProperty( "credentials.action" );
           mapping = getMap(action);
        }
        // look up the user bound to this session:
        validUser = validateUser(request, tfmc);
        // Example: no session user and an action needing a valid user gives thisUser "<unknown>"
        // and the credentials mapping; without a user and without that need, thisUser stays "".
        if(mapping.isNeedsValidUser() && validUser == null) {
           // not a valid user but action needs it.
           // treat this as invalid login request:
           thisUser = "<unknown>";
           action = tfmc.getProperty( "credentials.action" );
           mapping = getMap(action);
        }
        if(validUser != null) {
           // log this request under this users name
           if( "".equals(thisUser) )
              thisUser = validUser.getFullName();
           // Each exit after this push pops only under the same validUser test, both in the early
           // return and in the finally block, so the NDC stack stays balanced.
           NDC.push( validUser.getID() );
        }

        Message msg = new Message(RB.getResources(), "Controller.info.user.action.txt");
        cat.info(msg.toString(thisUser, thisAction));
        // The sysadmin test applies only when a user exists, but the budadmin test also catches a
        // missing user. Example: an action not needing a valid user but needing budadmin,
        // requested with no session user, goes to admincredentials. The replacement mapping is not
        // checked again.
        if((validUser != null && mapping.isNeedsSysAdminUser() && !validUser.isSystemAdmin()) || 
           (mapping.isNeedsBudAdminUser() && (validUser == null || !validUser.isPlanningAdmin()))) {
           // user lacks the admin rights this action needs:
           // ...treat this as unauthorized admin credentials request:
           action = tfmc.getProperty( "admincredentials.action" );
           mapping = getMap(action);
        }

        // Create or acquire the Action instance to process this request
        Action actionInstance = loadAction(mapping, request, tfmc);
        // Creation failed: the name is logged in upper case and the method returns without calling
        // forward.
        if (actionInstance == null) {
           Message errmsg = 
              new Message(RB.getResources(), "Controller.error.cannotCreateMapping.txt");
           String mappingName = mapping.getName();
           cat.error(errmsg.toString(mappingName.toUpperCase()));
           if(validUser != null)
              NDC.pop();
           return;
        }
  
        // perform the action
        try {
           forwardTo = actionInstance.perform(request, response, mapping);
        } finally {
           if(validUser != null)
              NDC.pop();
        }

        // Forward control to the appropriate resource
        forward(forwardTo, request, response);

  }
  /**
   * getSession() creates a session when none exists, so a first request gets a fresh ID that no
   * user is bound to, and the result is null.
   */
  protected User validateUser(HttpServletRequest request, TFMContext tfmc) {
    HttpSession session = request.getSession();

    //check for session in Users:
    User user = tfmc.getUsers().getUserWithSession(session.getId());
    return user;
  }
}
