/*
 * Builds the menu bar models that a page template draws, then forwards the request to that
 * template. process looks up the session's user and always builds the application, utility and
 * profile bars. It adds the planning-admin and system-admin bars only when a user is found who has
 * that role, and stores every bar as a request attribute. Each entry goes through makeMenu, which
 * applies a role check and a display state read from a "tfm.wde.menu.*" request attribute set by
 * earlier code; a missing attribute means Display. Link targets come from the shared properties
 * and are passed through encodeURL.
 */
package com.ralnoro.apps.tfm.planning.servlet;

import com.ralnoro.apps.tfm.TFMContext;
import com.ralnoro.apps.tfm.User;
import com.ralnoro.apps.tfm.util.LR;
import com.ralnoro.models.MenuBarNode;
import com.ralnoro.models.MenuNode;

import java.io.IOException;
import java.util.Locale;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Category;

public class MenuBuilder extends TFMServlet {

  public static final String RB_KEY = "MenuBuilder.";

  static Category cat = Category.getInstance("servlet.MenuBuilder");

  /**
   * Role-check codes passed to makeMenu. Only SYS_ADMIN_CHECK and PLAN_ADMIN_CHECK can drop an
   * entry; the switch treats the other three the same way as NO_CHECK.
   */
  private static final int NO_CHECK = 0;
 
  private static final int SYS_ADMIN_CHECK = 1;
 
  private static final int PLAN_ADMIN_CHECK = 2;
 
  private static final int SUMMARIES_CHECK = 3;
 
  private static final int APPROVAL_CHECK = 4;

  //********************************** Constructor ***************************************
  public MenuBuilder() {
    super();
  }
  //********************************** End Constructor **********************************

  private MenuBarNode buildAdminMenu(HttpServletRequest request, 
                                     HttpServletResponse response,
                                     User user) {

    // Builds the system-admin bar in "vert" style: a spacer, then who-is-logged-on, user detail
    // and add profile, each gated by SYS_ADMIN_CHECK, then a closing spacer. An entry that fails
    // its check or is flagged Hidden is left out, so the bar can end up holding only the two
    // spacers.
    MenuBarNode menuBarModel = new MenuBarNode();
    StringBuffer label = new StringBuffer();
    String target;
    String menuflag;
    Locale userLocale = null;
 
    // With no user the locale stays null, and that null is what the label lookups below receive.
    if(user != null) userLocale = user.getLocale();
 
    // Leading spacer entry
    label = new StringBuffer();
    // A spacer is a non-breaking space with an empty target in the fixed Display state under
    // NO_CHECK, so makeMenu always returns a node for it.
    label.append("&nbsp;");
    target = "";
    MenuNode menu = makeMenu(user, MenuState.DISPLAY,
                             label.toString(), 
                             target, 
                             "vert", 
                             NO_CHECK);
    if(menu != null) menuBarModel.addNodeChild(menu);

    // The flag is a MenuState value that earlier request code can set to highlight, disable or
    // hide this one entry.
    menuflag = (String)request.getAttribute("tfm.wde.menu.admin.loggedon");
    if(menuflag == null) menuflag = MenuState.DISPLAY;
    label = new StringBuffer();
    label.append(LR.getPresentationString("Menu.whosloggedon.txt", userLocale));
    // String.valueOf turns a missing property into the text "null" rather than a null target.
    target = String.valueOf(getProperties().getProperty("admin.loggedon.page"));
    // encodeURL can add the session id to the link for clients that do not keep cookies.
    target = response.encodeURL(target);
    menu = makeMenu(user, menuflag,
                    label.toString(), 
                    target, 
                    "vert", 
                    SYS_ADMIN_CHECK);
    if(menu != null) menuBarModel.addNodeChild(menu);

    menuflag = (String)request.getAttribute("tfm.wde.menu.admin.udetail");
    if(menuflag == null) menuflag = MenuState.DISPLAY;
    label = new StringBuffer();
    label.append(LR.getPresentationString("Menu.userdetail.txt", userLocale));
    target = String.valueOf(getProperties().getProperty("admin.udetail.page"));
    target = response.encodeURL(target);
    menu = makeMenu(user, menuflag,
                    label.toString(), 
                    target, 
                    "vert", 
                    SYS_ADMIN_CHECK);
    if(menu != null) menuBarModel.addNodeChild(menu);

    menuflag = (String)request.getAttribute("tfm.wde.menu.admin.addprofile");
    if(menuflag == null) menuflag = MenuState.DISPLAY;
    label = new StringBuffer();
    label.append(LR.getPresentationString("Menu.addprofile.txt", userLocale));
    target = String.valueOf(getProperties().getProperty("admin.addprofile.page"));
    target = response.encodeURL(target);
    menu = makeMenu(user, menuflag,
                    label.toString(), 
                    target, 
                    "vert", 
                    SYS_ADMIN_CHECK);
    if(menu != null) menuBarModel.addNodeChild(menu);

    // Trailing spacer entry
    label = new StringBuffer();
    label.append("&nbsp;");
    target = "";
    menu = makeMenu(user, MenuState.DISPLAY,
                    label.toString(), 
                    target, 
                    "vert", 
                    NO_CHECK);
    if(menu != null) menuBarModel.addNodeChild(menu);

    return menuBarModel;
  }

  private MenuBarNode buildApplicationMenu(HttpServletRequest request, 
                                           HttpServletResponse response,
                                           User user) {
    // Builds the top application bar in "topLeft" style with no spacers. It has three entries:
    // forms for everyone, planning admin gated by PLAN_ADMIN_CHECK, and system admin gated by
    // SYS_ADMIN_CHECK.
    MenuBarNode menuBarModel = new MenuBarNode();
    StringBuffer label = new StringBuffer();
    Locale userLocale = null;
    String menuflag;
    String target;

    if(user != null) userLocale = user.getLocale();
 
    menuflag = (String)request.getAttribute("tfm.wde.menu.wde");
    if(menuflag == null) menuflag = MenuState.DISPLAY;
    // The first label uses the buffer created above. Each later entry needs a new buffer because
    // append adds to whatever text is already there.
    label.append("<center>&nbsp;");
    label.append(LR.getPresentationString("Menu.forms.txt", userLocale));
    label.append("&nbsp;</center>");
    target = String.valueOf(getProperties().getProperty("form.selection.page"));
    target = response.encodeURL(target);
    MenuNode menu = makeMenu(user, menuflag,
                             label.toString(), 
                             target,
                             "topLeft", 
                             NO_CHECK);
    if(menu != null) menuBarModel.addNodeChild(menu);

    menuflag = (String)request.getAttribute("tfm.wde.menu.plan.tools");
    if(menuflag == null) menuflag = MenuState.DISPLAY;
    label = new StringBuffer();
    label.append("<center>&nbsp;");
    label.append(LR.getPresentationString("Menu.planningadmin.txt", userLocale));
    label.append("&nbsp;</center>");
    // This is the entry point that the planning-admin bar, built in buildPlanningAdminMenu, leads
    // on from.
    target = String.valueOf(getProperties().getProperty("planning.home.page"));
    target = response.encodeURL(target);
    menu = makeMenu(user, menuflag,
                             label.toString(), 
                             target,
                             "topLeft", 
                             PLAN_ADMIN_CHECK);
    if(menu != null) menuBarModel.addNodeChild(menu);

    menuflag = (String)request.getAttribute("tfm.wde.menu.admin.tools");
    if(menuflag == null) menuflag = MenuState.DISPLAY;
    label = new StringBuffer();
    label.append("<center>&nbsp;");
    label.append(LR.getPresentationString("Menu.systemadmin.txt", userLocale));
    label.append("&nbsp;</center>");
    target = String.valueOf(getProperties().getProperty("admin.home.page"));
    target = response.encodeURL(target);
    menu = makeMenu(user, menuflag,
                             label.toString(), 
                             target,
                             "topLeft", 
                             SYS_ADMIN_CHECK);
    if(menu != null) menuBarModel.addNodeChild(menu);

    return menuBarModel;
  }
  private MenuBarNode buildPlanningAdminMenu(HttpServletRequest request, 
                                             HttpServletResponse response,
                                             User user) { 

    // Builds the planning-admin bar in "vert" style: a spacer, then process details, form details
    // and update approvers, all gated by PLAN_ADMIN_CHECK, then a spacer. process calls it only
    // for planning admins, but makeMenu still checks each entry.
    MenuBarNode menuBarModel = new MenuBarNode();
    StringBuffer label = new StringBuffer();
    String target;
    String menuflag;
    Locale userLocale = null;
 
    if(user != null) userLocale = user.getLocale();
 
    // Leading spacer entry
    label = new StringBuffer();
    label.append("&nbsp;");
    target = "";
    MenuNode menu = makeMenu(user, MenuState.DISPLAY,
                             label.toString(), 
                             target, 
                             "vert", 
                             NO_CHECK);
    if(menu != null) menuBarModel.addNodeChild(menu);

    menuflag = (String)request.getAttribute("tfm.wde.menu.admin.process.details");
    if(menuflag == null) menuflag = MenuState.DISPLAY;
    label = new StringBuffer();
    label.append(LR.getPresentationString("Menu.processdetails.txt", userLocale));
    // The process-details entry links to the "admin.phistory.page" property, and form details
    // links to "admin.fhistory.page".
    target = String.valueOf(getProperties().getProperty("admin.phistory.page"));
    target = response.encodeURL(target);
    menu = makeMenu(user, menuflag,
                    label.toString(), 
                    target, 
                    "vert", 
                    PLAN_ADMIN_CHECK);
    if(menu != null) menuBarModel.addNodeChild(menu);

    menuflag = (String)request.getAttribute("tfm.wde.menu.admin.form.details");
    if(menuflag == null) menuflag = MenuState.DISPLAY;
    label = new StringBuffer();
    label.append(LR.getPresentationString("Menu.formdetails.txt", userLocale));
    target = String.valueOf(getProperties().getProperty("admin.fhistory.page"));
    target = response.encodeURL(target);
    menu = makeMenu(user, menuflag,
                    label.toString(), 
                    target, 
                    "vert", 
                    PLAN_ADMIN_CHECK);
    if(menu != null) menuBarModel.addNodeChild(menu);

    menuflag = (String)request.getAttribute("tfm.wde.menu.admin.uapprover");
    if(menuflag == null) menuflag = MenuState.DISPLAY;
    label = new StringBuffer();
    label.append(LR.getPresentationString("Menu.updateapprovers.txt", userLocale));
    target = String.valueOf(getProperties().getProperty("admin.approver.page"));
    target = response.encodeURL(target);
    menu = makeMenu(user, menuflag,
                    label.toString(), 
                    target, 
                    "vert", 
                    PLAN_ADMIN_CHECK);
    if(menu != null) menuBarModel.addNodeChild(menu);


    // Trailing spacer entry
    label = new StringBuffer();
    label.append("&nbsp;");
    target = "";
    menu = makeMenu(user, MenuState.DISPLAY,
                    label.toString(), 
                    target, 
                    "vert", 
                    NO_CHECK);
    if(menu != null) menuBarModel.addNodeChild(menu);

    return menuBarModel;
  }
  private MenuBarNode buildProfileMenu(HttpServletRequest request, 
                                       HttpServletResponse response,
                                       User user) {

    // Builds the profile bar in "vert" style: a spacer, then profile, settings and form options,
    // then a spacer. Every entry uses NO_CHECK, so the bar is built even when there is no user;
    // only a Hidden flag drops an entry.
    MenuBarNode menuBarModel = new MenuBarNode();
    StringBuffer label = new StringBuffer();
    String target;
    String menuflag;
    Locale userLocale = null;

    if(user != null) userLocale = user.getLocale();

    // Leading spacer entry
    label = new StringBuffer();
    label.append("&nbsp;");
    target = "";
    MenuNode menu = makeMenu(user, MenuState.DISPLAY,
                             label.toString(), 
                             target, 
                             "vert", 
                             NO_CHECK);
    if(menu != null) menuBarModel.addNodeChild(menu);

    menuflag = (String)request.getAttribute("tfm.wde.menu.profile.menu");
    if(menuflag == null) menuflag = MenuState.DISPLAY;
    label = new StringBuffer();
    label.append(LR.getPresentationString("Menu.profile.txt", userLocale));
    target = String.valueOf(getProperties().getProperty("user.profile.page"));
    target = response.encodeURL(target);
    menu = makeMenu(user, menuflag,
                    label.toString(), 
                    target, 
                    "vert", 
                    NO_CHECK);
    if(menu != null) menuBarModel.addNodeChild(menu);

    menuflag = (String)request.getAttribute("tfm.wde.menu.settings");
    if(menuflag == null) menuflag = MenuState.DISPLAY;
    label = new StringBuffer();
    label.append(LR.getPresentationString("Menu.settings.txt", userLocale));
    target = String.valueOf(getProperties().getProperty("user.settings.page"));
    target = response.encodeURL(target);
    menu = makeMenu(user, menuflag,
                    label.toString(), 
                    target, 
                    "vert", 
                    NO_CHECK);
    if(menu != null) menuBarModel.addNodeChild(menu);

    menuflag = (String)request.getAttribute("tfm.wde.menu.formOptions");
    if(menuflag == null) menuflag = MenuState.DISPLAY;
    label = new StringBuffer();
    label.append(LR.getPresentationString("Menu.formoptions.txt", userLocale));
    target = String.valueOf(getProperties().getProperty("user.formOptions.page"));
    target = response.encodeURL(target);
    menu = makeMenu(user, menuflag,
                    label.toString(), 
                    target, 
                    "vert", 
                    NO_CHECK);
    if(menu != null) menuBarModel.addNodeChild(menu);

    // Trailing spacer entry
    label = new StringBuffer();
    label.append("&nbsp;");
    target = "";
    menu = makeMenu(user, MenuState.DISPLAY,
                    label.toString(), 
                    target, 
                    "vert", 
                    NO_CHECK);
    if(menu != null) menuBarModel.addNodeChild(menu);

    return menuBarModel;
  }

  private MenuBarNode buildUtilityMenu(HttpServletRequest request, 
                                       HttpServletResponse response,
                                       User user) {
    // Builds the right-hand utility bar in "topRight" style with three entries: profile, help, and
    // a combined logon/logoff entry. All use NO_CHECK.
    MenuBarNode menuBarModel = new MenuBarNode();
    StringBuffer label = new StringBuffer();
    Locale userLocale = null;
    String target;
    String menuflag;
 
    if(user != null) userLocale = user.getLocale();
 
    menuflag = (String)request.getAttribute("tfm.wde.menu.profile");
    if(menuflag == null) menuflag = MenuState.DISPLAY;
    label.append("<center>&nbsp;");
    label.append(LR.getPresentationString("Menu.profile.txt", userLocale));
    label.append("&nbsp;</center>");
    // The operation is added as a query string. For example, a property value of "/profile" gives
    // the target "/profile?op=updateprofile".
    target = new StringBuffer(String.valueOf(getProperties().getProperty(
                "user.profile.page"))).append("?").append("op").append("=").append(
                "updateprofile").toString();
    target = response.encodeURL(target);
    MenuNode menu = makeMenu(user, menuflag,
                             label.toString(), 
                             target,
                             "topRight", 
                             NO_CHECK);
    if(menu != null) menuBarModel.addNodeChild(menu);
    
    menuflag = (String)request.getAttribute("tfm.wde.menu.help");
    if(menuflag == null) menuflag = MenuState.DISPLAY;
    label = new StringBuffer();
    label.append("<center>&nbsp;");
    label.append(LR.getPresentationString("Menu.help.txt", userLocale));
    label.append("&nbsp;</center>");
    // The help target is a script call rather than a page, so it is not passed through encodeURL.
    target = "javascript:toggleHelp()";
    menu = makeMenu(user, menuflag,
                    label.toString(), 
                    target, 
                    "topRight", 
                    NO_CHECK);
    if(menu != null) menuBarModel.addNodeChild(menu);

    // The logon flag has the form "<LOGON|LOGOFF>.<menu state>"
    menuflag = (String)request.getAttribute("tfm.wde.menu.logon");
    // With no flag the entry defaults to Logoff in the Display state.
    if(menuflag == null) menuflag = "LOGOFF." + MenuState.DISPLAY;
    label = new StringBuffer();
    String logflag = "";
    // Splits at the first dot. "LOGON.Active" gives logflag "LOGON" and state "Active". With no
    // dot, or a dot as the last character such as "LOGON.", logflag stays empty and the whole
    // string is used as the state, so the entry becomes Logoff.
    int pos = menuflag.indexOf(".");
    if(pos != -1 && pos + 1 < menuflag.length()) {
      logflag = menuflag.substring(0, pos);
      menuflag = menuflag.substring(pos + 1);
    }
    // Only the exact prefix "LOGON" gives the logon entry; any other prefix gives the logoff
    // entry.
    if(logflag.equals("LOGON")) {
      label.append("<center>&nbsp;");
      label.append(LR.getPresentationString("Menu.logon.txt", userLocale));
      label.append("&nbsp;</center>");
      target = getProperties().getProperty("logon.page");
    }else {
      label.append("<center>&nbsp;");
      label.append(LR.getPresentationString("Menu.logoff.txt", userLocale));
      label.append("&nbsp;</center>");
      // The logoff link carries op=logoff. For example, a property value of "/logoff" gives
      // "/logoff?op=logoff".
      target = new StringBuffer(String.valueOf(getProperties().getProperty("logoff.page")))
                  .append("?").append("op").append("=").append(
                   "logoff").toString();
    }
    target = response.encodeURL(target);
    menu = makeMenu(user, menuflag,
                    label.toString(), 
                    target, 
                    "topRight", 
                    NO_CHECK);

    if(menu != null) menuBarModel.addNodeChild(menu);

    return menuBarModel;
  }
    
  private MenuNode makeMenu(User user,
                            String menuflag,
                            String label,
                            String target,
                            String styleClass, 
                            int check) {
 
    // Turns one entry into a MenuNode, or returns null so the caller skips it. The role check runs
    // first: SYS_ADMIN_CHECK and PLAN_ADMIN_CHECK return null when there is no user or the user
    // lacks the role. The state then decides the rest. Hidden gives null. Inactive gives a
    // disabled node with no URL. Active gives an enabled node whose style has "Hi" appended. Any
    // other value, including Display, gives an enabled node with the plain style.
    switch (check) {
 
      case NO_CHECK:
       break;
 
      case SYS_ADMIN_CHECK:
       if(user == null) return null;
       if(!user.isSystemAdmin() ) return null;
       break;
 
      case PLAN_ADMIN_CHECK:
       if(user == null) return null;
       if(!user.isPlanningAdmin() ) return null;
       break;
 
      case SUMMARIES_CHECK:
       break;
 
      case APPROVAL_CHECK:
       break;
 
      default:
       break;
    }
 
    // menuflag must not be null, because equals is called on it. Every builder replaces a null
    // flag with Display before calling.
    if( menuflag.equals(MenuState.HIDDEN)) return null;
 
    MenuNode menu = new MenuNode();
    menu.setLabel(label);
    // An Inactive entry carries a label but no URL.
    if( !menuflag.equals(MenuState.INACTIVE)) {
      menu.setURL(target);
    }
 
    if( menuflag.equals(MenuState.ACTIVE)) {
      // For example, the style "vert" becomes "vertHi" for the highlighted entry.
      menu.setStyleClassPrefix(new StringBuffer(String.valueOf(styleClass)).append("Hi").toString());
      menu.setEnabled(true);
    }else if( menuflag.equals(MenuState.INACTIVE)) {
      menu.setStyleClassPrefix(styleClass);
      menu.setEnabled(false);
    }else {
      menu.setStyleClassPrefix(styleClass);
      menu.setEnabled(true);
    }
 
    return menu;
  }


  //********************************** Methods ***************************************
  protected void process(HttpServletRequest request,
                         HttpServletResponse response)
                                         throws IOException,  ServletException {

    // getSession() with no argument creates a session when none exists, so a session id is always
    // available for the user lookup.
    HttpSession session = request.getSession();

    TFMContext tfmContext = 
        (TFMContext)getServletContext().getAttribute("tfm.TFMContext");

    // The user can be null here. The builders and makeMenu's role checks all handle a null user.
    User user = tfmContext.getUsers().getUserWithSession(session.getId());

    // These three bars are built and stored for every request, whether or not a user was found.
    MenuBarNode applicationMenuModel = buildApplicationMenu(request, response, user);
    MenuBarNode utilityMenuModel = buildUtilityMenu(request, response, user);
    MenuBarNode profileMenuModel = buildProfileMenu(request, response, user);

    request.setAttribute("ApplicationMenuModel", applicationMenuModel);
    request.setAttribute("UtilityMenuModel", utilityMenuModel);
    request.setAttribute("ProfileMenuModel", profileMenuModel);

// The planning and admin bar attributes are set only for users with those roles. For everyone else
// they are absent from the request, and the template has to allow for that.
if(user != null) {
    if( user.isPlanningAdmin() ) {
      MenuBarNode planMenuModel = buildPlanningAdminMenu(request, response, user);
      request.setAttribute("PlanningMenuModel", planMenuModel);
    }

    if(user.isSystemAdmin()) {
      MenuBarNode adminMenuModel = buildAdminMenu(request, response, user);
      request.setAttribute("AdminMenuModel", adminMenuModel);
    }
  }

    // The template path must already be stored on the request by earlier code. The dispatcher
    // resolves it relative to the web application, so it begins with "/".
    String path = (String)request.getAttribute("tfm.wde.template");
    RequestDispatcher rd = getServletContext().getRequestDispatcher(path);
    rd.forward(request, response);                   

  }
  //********************************** End Methods ***************************************
}
