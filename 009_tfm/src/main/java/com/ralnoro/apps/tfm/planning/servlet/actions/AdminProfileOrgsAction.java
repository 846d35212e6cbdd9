/*
 * Prepares the organization-selection step of an admin user-profile screen, both for editing an
 * existing profile and for the add-profile flow marked by the "pg" parameter. The user's
 * organization ID and name collections are read from the session under a flow-specific key. If
 * they are absent, control goes back to the admin detail page. Otherwise the full organization
 * list is cached in the session, submitted form fields are kept as ".temp" session attributes, and
 * two multi-select listboxes, "org_list" and "user_org_list", are placed in the request. Any
 * exception is logged and sent to the failure mapping.
 */
package com.ralnoro.apps.tfm.planning.servlet.actions;

import com.ralnoro.apps.tfm.TFMContext;
import com.ralnoro.apps.tfm.User;
import com.ralnoro.apps.tfm.planning.OrganizationList;
import com.ralnoro.apps.tfm.planning.servlet.Util;
import com.ralnoro.collection.StringCollection;
import com.ralnoro.servlet.beans.html.Listbox;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Category;

public class AdminProfileOrgsAction extends Action {

  public static final String RB_KEY = "AdminProfileAction.";
  static Category cat = Category.getInstance("actions.AdminProfileAction");
  private static final String EMPTY = "empty";

  public AdminProfileOrgsAction() {
    super();
  }

  public AdminProfileOrgsAction(TFMContext tfmc) {
    super(tfmc);
  }

  public Forward perform(
    HttpServletRequest request,
    HttpServletResponse response,
    ActionMap mapping) throws IOException, ServletException {

    getErrorMessages(request);
    getInfoMessages(request);
    getWarningMessages(request);
    HttpSession session = request.getSession();
    tfmContext.getUsers().getUserWithSession(session.getId());
    request.setAttribute("tfm.wde.menu.admin.tools", "Inactive");
    // The presence of "pg" decides which admin menu entry is highlighted, and later which session
    // keys and referring page are used.
    if (Util.getText(request, "pg", tfmContext) != null) {
      request.setAttribute("tfm.wde.menu.admin.addprofile", "Active");
    } else {
      request.setAttribute("tfm.wde.menu.admin.udetail", "Active");
    }
    try {
      // the add-user steps (pg) keep the new user's organizations under their own keys
      String listKey = Util.getText(request, "pg", tfmContext) != null ? "admin.add.profile" : "tfm.planning";
      // The ID and name collections are parallel, so the name at index i describes the ID at index
      // i. Both must already be in the session from an earlier step.
      StringCollection userOrgIDs =
        (StringCollection) session.getAttribute(listKey + ".userOrganizationListIDs");
      StringCollection userOrgDescriptions =
        (StringCollection) session.getAttribute(listKey + ".userOrganizationListNames");

      // Only the ID collection is checked. When it is missing, the request is sent to the default
      // controller with admindetail.jsp as the included content.
      if (userOrgIDs==null) {
        /*
         * Return here if the user hasn't selected a user in admindetail.jsp yet
         */
        String controller =
           tfmContext.getProperty("default.controller");
        // The action is stored in both the session and the request. The include content is read
        // back from the session attribute set just before, so it is always admindetail.jsp.
        String action = "ad-udetail";
        session.setAttribute("tfm.valid.user.ACTION", action);
        request.setAttribute("tfm.wde.ACTION", action);
        session.setAttribute("tfm.valid.user.TARGET", "admindetail.jsp");
        request.setAttribute("tfm.wde.include.content",
           (String) session.getAttribute("tfm.valid.user.TARGET")
        );
        return new Forward(controller, false);
      } else {

        OrganizationList organizations =
          (OrganizationList) session.getAttribute("tfm.planning.organizationList");

        StringCollection orgIDs =
            (StringCollection) session.getAttribute("tfm.planning.organizationListIDs");
        StringCollection orgDescriptions =
            (StringCollection) session.getAttribute("tfm.planning.organizationListNames");
        // The full organization list is built once per session, and its ID and name collections
        // are cached next to it. Later requests reuse the cached objects instead of rebuilding
        // them.
        if (organizations == null) {
          organizations = new OrganizationList(tfmContext);
          orgDescriptions = organizations.getOrganizationNames();
          orgIDs = organizations.getOrganizationIDs();
          session.setAttribute("tfm.planning.organizationList", organizations);
          session.setAttribute("tfm.planning.organizationListIDs", orgIDs);
          session.setAttribute("tfm.planning.organizationListNames", orgDescriptions);
        }

        // The prefix keeps temporary form values separate per flow, "admin.profile" versus
        // "admin.add.profile". In the edit flow it differs from the "tfm.planning" list key used
        // above.
        String keyPrefix = "admin.profile";
        String referringPage = "adminprofile.jsp";
        if (Util.getText(request, "pg", tfmContext) != null) {
          keyPrefix = "admin.add.profile";
          referringPage = "adminaddprofile.jsp";
        }
        request.setAttribute("referring.page", referringPage);

        // A uid in the request replaces the stored one. Without a uid, the stored one is used, so
        // later steps that omit it still know the user.
        String _userID = Util.getText(request, "uid", tfmContext);
        if (_userID != null) {
          session.setAttribute(keyPrefix + ".userId.temp", _userID);
        } else {
          _userID = (String)session.getAttribute(keyPrefix + ".userId.temp");
        }
        // Each field is stored only when it is submitted, so an absent parameter leaves the
        // earlier session value unchanged.
        String _org = Util.getText(request, "orglist", tfmContext);
        if (_org != null) {
          session.setAttribute(keyPrefix + ".org.temp", _org);
        }
        String _group = Util.getText(request, "group", tfmContext);
        if (_group != null) {
          session.setAttribute(keyPrefix + ".group.temp", _group);
        }
        String _fullName = Util.getText(request, "fullName", tfmContext);
        if (_fullName != null) {
          session.setAttribute(keyPrefix + ".fullName.temp", _fullName);
        }
        String _telephoneNumber = Util.getText(request, "telephoneNumber", tfmContext);
        if (_telephoneNumber != null) {
          session.setAttribute(keyPrefix + ".telephone.temp", _telephoneNumber);
        }
        String _emailAddress = Util.getText(request, "emailAddress", tfmContext);
        if (_emailAddress != null) {
          session.setAttribute(keyPrefix + ".email.temp", _emailAddress);
        }
        String _password = Util.getText(request, "password", tfmContext);
        if (_password != null) {
          session.setAttribute(keyPrefix + ".password.temp", _password);
        }
        String _verifyPassword = Util.getText(request, "verifyPassword", tfmContext);
        if (_verifyPassword != null) {
          session.setAttribute(keyPrefix + ".verifyPassword.temp", _verifyPassword);
        }
        /*
         * Put the available organization list
         * into the request as the "org_list" listbox.
         */
        /*
         * First figure out if this is a fires user.
         * We will do this by seeing if the primary
         * org for this user is in our organizationlist.
         */
        if (_org == null) {
           // With no organization in this request, the one remembered from an earlier request is
           // used.
           _org = (String)session.getAttribute(keyPrefix + ".org.temp");
        }
        boolean userHasValidOrg = true;
        // The organization counts as valid only if its ID appears in the cached full organization
        // list.
        if (!orgIDs.contains(_org)) {
            userHasValidOrg = false;
        }
        StringCollection tempOrgIDs = null;
        StringCollection tempOrgDescriptions = null;
        Listbox orglist;
        // Combine lists for fires user, but do not modify
        // original organization list.
        if (!userHasValidOrg) {
            // For an organization outside the list, the user's primary organization name and
            // description are prepended to copies of the cached collections. For example, IDs
            // [A,B] with primary X become [X,A,B], and the session copies stay [A,B].
            User user = new User(this.getTFMContext(),_userID);
            tempOrgIDs = new StringCollection(orgIDs);
            tempOrgIDs.add(user.getPrimaryOrganizationName(),0);
            tempOrgDescriptions = new StringCollection(orgDescriptions);
            tempOrgDescriptions.add(user.getPrimaryOrganizationDescription(),0);
            orglist = new Listbox("orglist", tempOrgIDs);
            orglist.setDescriptionModel(tempOrgDescriptions);
        } else {
            orglist = new Listbox("orglist", orgIDs);
            orglist.setDescriptionModel(orgDescriptions);
        }
        // Both listboxes allow multiple selections and show ten rows.
        orglist.setMultipleSelections(true);
        orglist.setSize(10);
        request.setAttribute("org_list", orglist);
        /*
         * Put the user's org list
         * into the request as the "user_org_list" listbox.
         */
        if (!userOrgIDs.contains(_org)) 
        {
           // The session's own user collections are changed here, so the prepended organization
           // persists into later requests. Its description is found by the organization's index in
           // whichever ID list built org_list. For example, _org X in [X,A,B] takes the
           // description at index 0.
           userOrgIDs.add(_org,0);
           String tempOrgDesc;
           if (!userHasValidOrg) { // fires
              tempOrgDesc = (String)tempOrgDescriptions.get(tempOrgIDs.getIndex(_org,0));
           } else { // full org list
              tempOrgDesc = (String)orgDescriptions.get(orgIDs.getIndex(_org,0));
           }
           userOrgDescriptions.add(tempOrgDesc,0);
        }
        Listbox userOrglist = new Listbox("userorglist", userOrgIDs);
        userOrglist.setDescriptionModel(userOrgDescriptions);
        userOrglist.setMultipleSelections(true);
        userOrglist.setSize(10);
        request.setAttribute("user_org_list", userOrglist);
      }
    } catch (Exception e) {
      // The failure is logged with a localized prefix and stored as SERVLET_ERROR for the failure
      // page.
      cat.error(RB.getStringResource("error.servlet.txt") + " "
          + e.getMessage(), e);
      request.setAttribute("SERVLET_ERROR", e);
      return new Forward(mapping.getFailure(), false);
    }
    return new Forward(mapping.getSuccess(), false);
  }

}
