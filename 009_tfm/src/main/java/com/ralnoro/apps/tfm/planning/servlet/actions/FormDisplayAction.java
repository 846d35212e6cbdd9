package com.ralnoro.apps.tfm.planning.servlet.actions;

import com.ralnoro.apps.tfm.User;
import com.ralnoro.apps.tfm.entity.FormData;
import com.ralnoro.apps.tfm.entity.FormHome;
import com.ralnoro.apps.tfm.planning.Form;
import com.ralnoro.apps.tfm.planning.FormLocker;
import com.ralnoro.apps.tfm.planning.Status;
import com.ralnoro.apps.tfm.planning.servlet.Util;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Category;

/**
 * Action for processing user request to display a planning form.
 */

public class FormDisplayAction extends BaseFormDisplayAction {

  public static final String RB_KEY = "FormDisplayAction.";
  
  static Category cat = Category.getInstance("actions.FormDisplayAction");

  protected void defineMenus(HttpServletRequest request) {
    request.setAttribute("tfm.wde.menu.wde", "Inactive");
    request.setAttribute("tfm.wde.menu.profile", "Inactive");
  }
  
  protected String getParentAction() {
    return "formselect";
  }

  protected String getParentPage() {
    return "formselect.jsp";
  }

  static Class formHomeClass;
  static Class classForName(String className) {
    try {
      return Class.forName (className);
    }
    catch (ClassNotFoundException x) {
      throw new NoClassDefFoundError (x.getMessage());
    }
  }

  private boolean isStatusValid(FormData fd) {
    FormHome formHome = (FormHome)tfmContext.entity().getHome(formHomeClass != null ? formHomeClass : (formHomeClass = classForName("com.ralnoro.apps.tfm.entity.FormHome")), "FORM");
    int status = formHome.refreshStatus(fd);
    return Status.isEditable(status);
  }

  /*
   * If user has chosen to check out the document, so that no other user can modify
   * information on the document, then we need to ensure that the status of the 
   * document is valid for editing.
   */
  protected String verifyStatus(HttpServletRequest request, User user, Form form) {
    String browsing = Util.getText(request, "read", tfmContext);
    if (browsing == null) browsing = user.canUserEdit ()? "edit" : "browse";
    if (browsing.equals ("edit") && !user.canUserEdit ()) browsing = "browse";

    int formID = form.getID();
    FormLocker fl = tfmContext.getFormLocker ();
    boolean isLocked = fl.isLocked (formID);
    if (isLocked) {
      browsing = "browse";
      // the page names the holder, and tells the user who holds it himself (in another session) so
      String holder = fl.getUser (formID);
      request.setAttribute("status.msg", user.getID ().equals (holder) ? "3" : "1");
      request.setAttribute("lock.user", holder);
      request.setAttribute("lock.own", Boolean.valueOf (user.getID ().equals (holder)));
    }

    if (browsing.equals ("edit")) {
      String userID = user.getID ();
      FormData formData = form.getFormNode().getFormData();
      if (isStatusValid(formData)) {
        updateStatus (formData, userID);
        fl.lock (formID, userID);
      } else {
        browsing = "browse";
      }
    }
    return browsing;
  }
}
