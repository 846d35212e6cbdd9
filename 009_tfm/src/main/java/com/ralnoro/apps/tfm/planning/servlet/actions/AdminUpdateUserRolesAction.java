/*
 * Shows and updates four role values of one user: BV_FORM, BV_FORM_ENTRY, BV_PLAN_ADMIN and
 * BV_SYS_ADMIN. makeFormElements reads the allowed values of each role from a role-definition
 * table, where they are stored comma-separated. It reads the user's current values from that
 * user's roles and puts four choiceboxes in the request. perform requires a uid and then branches
 * on the submitted role parameters. If none is submitted it only builds the form. If all four are
 * submitted it updates existing role rows, creates any missing ones from their definitions, saves,
 * and rebuilds the form with a success message. The entity home classes are loaded lazily by name
 * and cached in static fields.
 */
package com.ralnoro.apps.tfm.planning.servlet.actions;

import com.ralnoro.apps.tfm.TFMContext;
import com.ralnoro.apps.tfm.User;
import com.ralnoro.apps.tfm.entity.Data;
import com.ralnoro.apps.tfm.entity.RolesData;
import com.ralnoro.apps.tfm.entity.RolesHome;
import com.ralnoro.apps.tfm.entity.RolesdefData;
import com.ralnoro.apps.tfm.entity.RolesdefHome;
import com.ralnoro.apps.tfm.planning.servlet.Util;
import com.ralnoro.apps.tfm.util.InfoMessages;
import com.ralnoro.apps.tfm.util.LR;
import com.ralnoro.collection.StringCollection;
import com.ralnoro.servlet.beans.html.Choicebox;
import com.ralnoro.text.Message;

import java.io.IOException;
import java.util.Iterator;
import java.util.Locale;
import java.util.StringTokenizer;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Category;

public class AdminUpdateUserRolesAction extends Action {


  public static final String RB_KEY = "AdminUpdateUserRolesAction.";
  static Category cat = Category.getInstance("actions.AdminUpdateUserRolesAction");

  /**
   * Filled on first use by loadClass and reused by later calls.
   */
  static Class rolesHomeClass;

  /**
   * Turns the checked ClassNotFoundException into a NoClassDefFoundError with the same message, so
   * callers inside expressions need no try block.
   */
  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch(ClassNotFoundException ex) {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }

  static Class rolesdefHomeClass;

  public AdminUpdateUserRolesAction() {
	  super();
  }

  public AdminUpdateUserRolesAction(TFMContext tfmc) {
    super(tfmc);
  }

  private String getRoleDescription(String role, Locale loc) {
    // The key is built from the lowercased role value. For example, "VIEW" looks up
    // "ad-userroles.roledescription.view.txt".
    return (LR.getPresentationString("ad-userroles.roledescription." + role.toLowerCase() +  ".txt", loc));
  }

  /**
   * Each choicebox's value model and description model are filled in the same order, so index i of
   * one matches index i of the other.
   */
  private void makeFormElements(HttpServletRequest request, String uid, Locale loc) throws IOException {

    // The role-definition table name comes from the "rolesdef.table" property.
    RolesdefHome rdHome = (RolesdefHome)tfmContext.entity().getHome(rolesdefHomeClass!=null?rolesdefHomeClass:(rolesdefHomeClass=loadClass("com.ralnoro.apps.tfm.entity.RolesdefHome")), tfmContext.getProperty("rolesdef.table"));
    Iterator rdIter = rdHome.iterator();

    StringCollection bv_formModel = new StringCollection();
    StringCollection bv_formEntryModel = new StringCollection();
    StringCollection bv_planAdminModel = new StringCollection();
    StringCollection bv_sysAdminModel = new StringCollection();
    StringCollection bv_formDescModel = new StringCollection();
    StringCollection bv_formEntryDescModel= new StringCollection();
    StringCollection bv_planAdminDescModel= new StringCollection();
    StringCollection bv_sysAdminDescModel = new StringCollection();

    StringCollection sc = null;
    StringCollection dsc = null;

    String valuesString = null;

    while (rdIter.hasNext()) {
      RolesdefData d = (RolesdefData)rdIter.next();
      // A matching mnemonic selects the value string and the two target collections.
      if (d.mnemonic.equals("BV_FORM")) {
        valuesString = d.values;
        sc = bv_formModel;
	dsc = bv_formDescModel;
      } else if (d.mnemonic.equals("BV_FORM_ENTRY")) {
        valuesString = d.values;
        sc = bv_formEntryModel;
	dsc = bv_formEntryDescModel;
      } else if (d.mnemonic.equals("BV_PLAN_ADMIN")) {
        valuesString = d.values;
        sc = bv_planAdminModel;
	dsc = bv_planAdminDescModel;
      } else if (d.mnemonic.equals("BV_SYS_ADMIN")) {
        valuesString = d.values;
        sc = bv_sysAdminModel;
	dsc = bv_sysAdminDescModel;
      }
      // Definitions with other mnemonics are skipped. valuesString and sc are reset after each
      // use, so a later unmatched row fails this check.
      if (valuesString != null && sc != null && dsc != null) {
        // The definition values are split on commas. For example, "VIEW,EDIT" adds VIEW and EDIT
        // with their localized descriptions.
        StringTokenizer st = new StringTokenizer(valuesString, ",");
        while (st.hasMoreTokens()) {
          String svalue = st.nextToken();
          sc.add(svalue);
          dsc.add(getRoleDescription(svalue, loc));
        }
        valuesString = null;
        sc = null;
      }
    }

    // The user's roles are fetched with the uid as the key. An empty string means no stored value,
    // and if a mnemonic appears more than once the last row wins.
    RolesHome userRoles = (RolesHome)tfmContext.entity().getHome(rolesHomeClass!=null?rolesHomeClass:(rolesHomeClass=loadClass("com.ralnoro.apps.tfm.entity.RolesHome")), uid);
    Iterator urIter = userRoles.iterator();
    String _bvForm = "";
    String _bvFormEntry = "";
    String _bvPlanAdmin = "";
    String _bvSysAdmin = "";
    while (urIter.hasNext()) {
      RolesData d = (RolesData)urIter.next();
      if (d.mnemonic.equals("BV_FORM")) {
        _bvForm = d.rvalue;
      } else if (d.mnemonic.equals("BV_FORM_ENTRY")) {
        _bvFormEntry = d.rvalue;
      } else if (d.mnemonic.equals("BV_PLAN_ADMIN")) {
        _bvPlanAdmin = d.rvalue;
      } else if (d.mnemonic.equals("BV_SYS_ADMIN")) {
        _bvSysAdmin = d.rvalue;
      }
    }

    Choicebox bv_form = new Choicebox("bv_form", bv_formModel);
    bv_form.setDescriptionModel(bv_formDescModel);
    // The stored value is preselected when it is among the allowed values. Otherwise BV_FORM alone
    // falls back to "VIEW" when that value is defined, and a -1 index means it is not.
    if (bv_formModel.contains(_bvForm) && !_bvForm.equals("")) {
      bv_form.setSelectedIndex(bv_formModel.getIndex(_bvForm, 0));
    } else {
      int viewIndex = bv_formModel.getIndex("VIEW", 0);
      if (viewIndex > -1) {
        bv_form.setSelectedIndex(viewIndex);
      }
    }
    request.setAttribute("bv_form", bv_form);

    Choicebox bv_formEntry = new Choicebox("bv_formEntry", bv_formEntryModel);
    bv_formEntry.setDescriptionModel(bv_formEntryDescModel);
    // There is no fallback here or for the two admin roles, so the choicebox keeps its own default
    // selection.
    if (bv_formEntryModel.contains(_bvFormEntry) && !_bvFormEntry.equals("")) {
      bv_formEntry.setSelectedIndex(bv_formEntryModel.getIndex(_bvFormEntry, 0));
    }
    request.setAttribute("bv_formEntry", bv_formEntry);

    Choicebox bv_planAdmin = new Choicebox("bv_planAdmin", bv_planAdminModel);
    bv_planAdmin.setDescriptionModel(bv_planAdminDescModel);
    if (bv_planAdminModel.contains(_bvPlanAdmin) && !_bvPlanAdmin.equals("")) {
      bv_planAdmin.setSelectedIndex(bv_planAdminModel.getIndex(_bvPlanAdmin, 0));
    }
    request.setAttribute("bv_planAdmin", bv_planAdmin);

    Choicebox bv_sysAdmin = new Choicebox("bv_sysAdmin", bv_sysAdminModel);
    bv_sysAdmin.setDescriptionModel(bv_sysAdminDescModel);
    if (bv_sysAdminModel.contains(_bvSysAdmin) && !_bvSysAdmin.equals("")) {
      bv_sysAdmin.setSelectedIndex(bv_sysAdminModel.getIndex(_bvSysAdmin, 0));
    }
    request.setAttribute("bv_sysAdmin", bv_sysAdmin);

  }

  public Forward perform(
    HttpServletRequest request,
    HttpServletResponse response,
    ActionMap mapping) throws IOException, ServletException {

    InfoMessages info = getInfoMessages(request);
    HttpSession session = request.getSession();

    User adminuser = tfmContext.getUsers().getUserWithSession(session.getId());
    Locale loc = adminuser.getLocale();
    String action = (String) request.getAttribute("tfm.wde.ACTION");
    //
    // Set the menu entries to be used
    //
    request.setAttribute("tfm.wde.menu.admin.tools", "Active");
    request.setAttribute("tfm.wde.menu.admin.udetail", "Active");
    //
    // Set context for generating the correct link back to the Administration Detail screen
    //
    request.setAttribute("admin.profile.page", tfmContext.getProperty("admin.profile.page"));
    //
    String uid = Util.getText(request, "uid", tfmContext);

    // A missing or empty uid is logged and stored as SERVLET_ERROR with a localized message, and
    // the request goes to the failure mapping.
    if (uid == null || uid.length() == 0) {
      cat.error(RB.getStringResource("error.servlet.txt")
        + " " + LR.getMessageString(RB_KEY + "error.unknown.user.txt", loc));
      request.setAttribute("SERVLET_ERROR", new Exception(LR.getMessageString(RB_KEY + "error.unknown.user.txt", loc)));
      return new Forward(mapping.getFailure(), false);
    } else {
      // The return link is the admin profile page with the uid appended, passed through encodeURL
      // so that session URL rewriting is applied when needed.
      String adminProfilePage = response.encodeURL(tfmContext.getProperty("admin.profile.page") + "?uid=" + uid);
      request.setAttribute("adupdateuserroles.return.url", adminProfilePage);
    }

    String _bvForm = Util.getText(request, "bv_form", tfmContext);
    String _bvFormEntry = Util.getText(request, "bv_formEntry", tfmContext);
    String _bvPlanAdmin = Util.getText(request, "bv_planAdmin", tfmContext);
    String _bvSysAdmin = Util.getText(request, "bv_sysAdmin", tfmContext);

    // With no role parameters the request is an initial display, so only the form is built and
    // nothing is changed.
    if (_bvForm == null && _bvFormEntry == null && _bvPlanAdmin == null && _bvSysAdmin == null) {
      makeFormElements(request, uid, loc);

    } else if (_bvForm != null && _bvFormEntry != null && _bvPlanAdmin != null && _bvSysAdmin != null) {

      // Reached only when all four parameters are present. A partial submission skips both
      // branches and forwards to success without loading or saving roles.
      try {
        // Get the "current" roles
        boolean hasForm = false;
        boolean hasFormEntry = false;
        boolean hasPlanAdmin = false;
        boolean hasSysAdmin = false;

        RolesHome userRoles = (RolesHome)tfmContext.entity().getHome(rolesHomeClass!=null?rolesHomeClass:(rolesHomeClass=loadClass("com.ralnoro.apps.tfm.entity.RolesHome")), uid);
        Iterator urIter = userRoles.iterator();
        // Each existing row whose value differs from the submitted one is overwritten and flagged
        // modified. The has* flags record which of the four mnemonics already have a row.
        while (urIter.hasNext()) {
          String val = null;
          RolesData d = (RolesData)urIter.next();
          if (d.mnemonic.equals("BV_FORM")) {
            if (!d.rvalue.equals(_bvForm)) {
              val = _bvForm;
              d.rvalue = val;
              d.setModified(true);
            }
            hasForm = true;
          } else if (d.mnemonic.equals("BV_FORM_ENTRY")) {
            if (!d.rvalue.equals(_bvFormEntry)) {
              val = _bvFormEntry;
              d.rvalue = val;
              d.setModified(true);
            }
            hasFormEntry = true;
          } else if (d.mnemonic.equals("BV_PLAN_ADMIN")) {
            if (!d.rvalue.equals(_bvPlanAdmin)) {
              val = _bvPlanAdmin;
              d.rvalue = val;
              d.setModified(true);
            }
            hasPlanAdmin = true;
          } else if (d.mnemonic.equals("BV_SYS_ADMIN")) {
            if (!d.rvalue.equals(_bvSysAdmin)) {
              val = _bvSysAdmin;
              d.rvalue = val;
              d.setModified(true);
            }
            hasSysAdmin = true;
          }
        }

        // For each role with no row, a new one is created from its definition's type, mnemonic,
        // description and category, using the submitted value.
        if (!hasForm || !hasFormEntry || !hasPlanAdmin || !hasSysAdmin) {
          RolesdefHome rdHome = (RolesdefHome)tfmContext.entity().getHome(rolesdefHomeClass!=null?rolesdefHomeClass:(rolesdefHomeClass=loadClass("com.ralnoro.apps.tfm.entity.RolesdefHome")), tfmContext.getProperty("rolesdef.table"));
          Iterator rdIter = rdHome.iterator();

          RolesdefData formRole = null;
          RolesdefData formEntryRole = null;
          RolesdefData planAdminRole = null;
          RolesdefData sysAdminRole = null;
          while (rdIter.hasNext()) {
            RolesdefData d = (RolesdefData)rdIter.next();
            if (d.mnemonic.equals("BV_FORM")) {
              formRole = d;
            } else if (d.mnemonic.equals("BV_FORM_ENTRY")) {
              formEntryRole = d;
            } else if (d.mnemonic.equals("BV_PLAN_ADMIN")) {
              planAdminRole = d;
            } else if (d.mnemonic.equals("BV_SYS_ADMIN")) {
              sysAdminRole = d;
            }
          }
          RolesData data;
          if (!hasForm) {
            data = (RolesData)userRoles.create(formRole.r_type, _bvForm, formRole.mnemonic, formRole.desc, formRole.category);
          }
          if (!hasFormEntry) {
            data = (RolesData)userRoles.create(formEntryRole.r_type, _bvFormEntry, formEntryRole.mnemonic, formEntryRole.desc, formEntryRole.category);
          }
          if (!hasPlanAdmin) {
            data = (RolesData)userRoles.create(planAdminRole.r_type, _bvPlanAdmin, planAdminRole.mnemonic, planAdminRole.desc, planAdminRole.category);
          }
          if (!hasSysAdmin) {
            data = (RolesData)userRoles.create(sysAdminRole.r_type, _bvSysAdmin, sysAdminRole.mnemonic, sysAdminRole.desc, sysAdminRole.category);
          }
        }

        // A single save follows all updates and creations.
        userRoles.save();
        // success message
        String msg = Message.format(LR.getMessageString(RB_KEY + "info.updated.user.txt", loc), uid);
        info.addInfo(msg);
	saveInfo(request, info);
        request.setAttribute("info.msg", msg);

        // (re)create form elements
        makeFormElements(request, uid, loc);

      } catch (Exception e) {
        // Any failure while reading, creating or saving roles is logged and sent to the failure
        // mapping with SERVLET_ERROR set.
        cat.error(RB.getStringResource("error.servlet.txt")
          + " " + e.getMessage(), e);
        request.setAttribute("SERVLET_ERROR", e);
        return new Forward(mapping.getFailure(), false);
      }
    }
    return new Forward(mapping.getSuccess(), false);
  }
}
