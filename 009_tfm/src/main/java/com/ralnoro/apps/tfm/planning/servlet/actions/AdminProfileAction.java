/*
 * Lets an administrator view, edit and save another user's profile, chosen by the "uid" request
 * parameter. Each request caches the master organization list and the group list in the session,
 * then works out the primary and additional organizations from one of three sources: the
 * organization picker, the "orglist" field, or the stored profile. Each text field comes from an
 * "admin.profile.*.temp" session value, then the request, then the stored user. The fields are
 * placed on the request as HTML beans, validated, and written to the user and the organization
 * tree only when "apply" is "1". removeCachedValues clears the temp values on first entry and
 * after a save.
 */
package com.ralnoro.apps.tfm.planning.servlet.actions;

import com.ralnoro.apps.tfm.TFMContext;
import com.ralnoro.apps.tfm.User;
import com.ralnoro.apps.tfm.entity.PasswordData;
import com.ralnoro.apps.tfm.entity.PasswordHome;
import com.ralnoro.apps.tfm.planning.OrganizationList;
import com.ralnoro.apps.tfm.planning.servlet.Util;
import com.ralnoro.apps.tfm.process.OrganizationNode;
import com.ralnoro.apps.tfm.util.ErrorMessages;
import com.ralnoro.apps.tfm.util.InfoMessages;
import com.ralnoro.apps.tfm.util.LR;
import com.ralnoro.apps.tfm.util.WarningMessages;
import com.ralnoro.collection.StringCollection;
import com.ralnoro.servlet.beans.html.Choicebox;
import com.ralnoro.servlet.beans.html.Password;
import com.ralnoro.servlet.beans.html.TextEntry;

import java.io.IOException;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;
import java.util.SortedSet;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Category;

/**
 * Struts-style action: perform returns a Forward built from the mapping's success or failure
 * target, or from the "default.controller" property when no uid is given.
 */
public class AdminProfileAction extends Action
{
  // Resource Bundle Key
  public static final String RB_KEY = "AdminProfileAction.";
  
  /**
   * Logs only the exception caught in perform.
   */
  static Category cat = Category.getInstance("actions.AdminProfileAction");
  /**
   * Marks a field the admin deliberately blanked, as distinct from "", which means nothing was
   * supplied. For example, a request with fullName="" becomes EMPTY here. Later it turns into ""
   * and fails the blank check, instead of falling back to the stored name.
   */
  private static final String EMPTY = "empty";
  
  /*
   * Convenience constructors...
   */

  public AdminProfileAction() { super() ; }
  public AdminProfileAction(TFMContext tfmc) { super(tfmc) ; }
  
  
  public Forward perform(
    HttpServletRequest request, HttpServletResponse response, ActionMap mapping)
    throws IOException, ServletException
  {
    ErrorMessages errors = getErrorMessages(request);
    InfoMessages info = getInfoMessages(request);
    WarningMessages warnings = getWarningMessages(request);
    HttpSession session = request.getSession();
    tfmContext.getUsers().getUserWithSession(session.getId());
    
    //  Tell left menus that tfm.wde.menu.admin.tools is selected
    request.setAttribute("tfm.wde.menu.admin.tools","Active");
    request.setAttribute("tfm.wde.menu.admin.udetail","Active");
    // variable for true if user pressed "save"
    boolean isSaved = "1".equals(Util.getText(request, "apply", tfmContext));
    boolean userHasValidOrg = true;

    try
    {
      // get valid uid requested
      String requestedUserId = Util.getText(request, "uid", tfmContext);

      // Without a uid there is no profile to edit. Session and request attributes are set so the
      // controller includes admindetail.jsp, and control goes to the "default.controller" property
      // rather than the mapping.
      if ( requestedUserId == null )            
      {
        // bad access if no uid
        String errorTarget = tfmContext.getProperty("default.controller");            
        String action = "ad-udetail"; 
        session.setAttribute("tfm.valid.user.ACTION", action); 
        request.setAttribute("tfm.wde.ACTION", action); 
        session.setAttribute("tfm.valid.user.TARGET", "admindetail.jsp");
        // Reads back the TARGET set just above, so the included content is always
        // "admindetail.jsp".
        request.setAttribute("tfm.wde.include.content", (String)session.getAttribute("tfm.valid.user.TARGET"));
        return new Forward(errorTarget, false);
      }
      // The requested user's locale is used for all warnings and errors below, not the admin's.
      User requestedUser = new User(getTFMContext(), requestedUserId);
      Locale requestedLocale = requestedUser.getLocale();
      
      // put organizationList variables in session....
      OrganizationList orgList = (OrganizationList)
          session.getAttribute("tfm.planning.organizationList");
      
      // Load the the organization ID's from the session
      StringCollection orgListIDs = (StringCollection)session.getAttribute("tfm.planning.organizationListIDs");

      // Load the the organization Names from the session
      StringCollection orgListNames = (StringCollection)session.getAttribute("tfm.planning.organizationListNames");

      // Built once per session. The code relies on the IDs and names collections being
      // index-aligned: the name for an ID is fetched with orgListNames.get(orgListIDs.getIndex(id,
      // 0)).
      if (orgList == null)
      {
        orgList = new OrganizationList(tfmContext);
        orgListNames = orgList.getOrganizationNames();
        orgListIDs = orgList.getOrganizationIDs();
        session.setAttribute("tfm.planning.organizationList", orgList);
        session.setAttribute("tfm.planning.organizationListIDs", orgListIDs);
        session.setAttribute("tfm.planning.organizationListNames", orgListNames);
      }

      // save group values in the session....
      String group = null;
      StringCollection groups = (StringCollection)
      session.getAttribute("tfm.planning.groupList");

      // Built once per session by walking every record in the user table and keeping each group
      // name once.
      if (groups == null)
      {

        PasswordHome userHome = (PasswordHome)tfmContext.entity().getHome(PasswordHome.class, tfmContext.getProperty("user.table"));


        Iterator i = userHome.iterator(); 
        groups = new StringCollection();

        while (i.hasNext())
        {

          PasswordData passwordData = (PasswordData)i.next();
          group =  passwordData.group;
          if (!groups.contains(group))  //don't want the same group added twice
          {
            groups.add(passwordData.group);
          }
        }
        session.setAttribute("tfm.planning.groupList", groups);
      }
      
      String referrerName = Util.getText(request, "refer", tfmContext);

      // A plain first visit (no "refer" and no "apply") drops temp values left from an earlier
      // edit. Otherwise another user's unsaved entries would prefill this form.
      if ( (referrerName == null) && 
           (Util.getText(request, "apply", tfmContext) == null) )
      {
        removeCachedValues(session);          
      }
    
      // Load the additional organization ID's from the session
      StringCollection additionalOrgListIDs = (StringCollection)session.getAttribute("tfm.planning.userOrganizationListIDs");
      
      // Load the additional organization Names from the session
      StringCollection additionalOrgListNames = (StringCollection)session.getAttribute("tfm.planning.userOrganizationListNames");
      
      // Created empty on first use and stored at once. The branches below change these collections
      // in place, so their contents persist in the session without being set again.
      if (additionalOrgListIDs == null) 
      {
        additionalOrgListIDs = new StringCollection();
        additionalOrgListNames = new StringCollection();
        session.setAttribute("tfm.planning.userOrganizationListIDs", additionalOrgListIDs);
        session.setAttribute("tfm.planning.userOrganizationListNames", additionalOrgListNames);        
      }
      String tempString = null;
      String prePopulateOrg = null;
    
      // add or remove an organization from User profile
      if (referrerName != null && referrerName.equals("adminprofileorgs")) 
      {
        // The first value is taken as the primary organization and the rest as additional ones.
        // For example, uorgs=["A","B","C"] gives primary A and additional [B, C].
        String[] orgArray = request.getParameterValues("uorgs");
        boolean cancelButton = (Util.getText(request, "action", tfmContext) != null);
        if ( orgArray != null )
        {
          warnings.addWarning(LR.getMessageString("warning.reminderToSave.txt", requestedLocale));
          prePopulateOrg = orgArray[0];
          additionalOrgListIDs.removeAll();
          additionalOrgListNames.removeAll();
          
          for (int i=1; i<orgArray.length; i++)
          {
            additionalOrgListIDs.add(orgArray[i]);
            // An ID missing from the master list gets the requested user's primary organization
            // description as its name. This keeps the names list the same length as the IDs list.
            if (!orgListIDs.contains(orgArray[i]))
            {
              additionalOrgListNames.add(requestedUser.getPrimaryOrganizationDescription());
            }
            else
              additionalOrgListNames.add((String)orgListNames.get(orgListIDs.getIndex(orgArray[i],0)));
          }
          // A primary outside the master list makes the dropdown prepend the user's stored primary
          // organization further down.
          if (!orgListIDs.contains(prePopulateOrg))
          {
            userHasValidOrg = false;
          }
        }
        else if ( cancelButton ) 
        {
          // Cancel with no selection restores the primary from the session temp value and removes
          // that ID from the additional list if present, keeping IDs and names aligned.
          prePopulateOrg = (String)session.getAttribute("admin.profile.org.temp");
          int index = additionalOrgListIDs.getIndex(prePopulateOrg,0);  
          if (index != -1) 
          {
            additionalOrgListIDs.removeAt(index);  
            additionalOrgListNames.removeAt(index);
          }
        }
        // if adminprofileorgs button but no selection (not including cancel button)....
        else
        {
          // Picker returned with no selection and without cancel: the primary comes from the
          // session temp value and all additional organizations are cleared.
          warnings.addWarning(LR.getMessageString("warning.reminderToSave.txt", requestedLocale));
          prePopulateOrg = (String)session.getAttribute("admin.profile.org.temp");
          additionalOrgListIDs.removeAll();  
          additionalOrgListNames.removeAll();
        }
      } 
      else if (Util.getText(request, "orglist", tfmContext) != null)
      {
        // get organizationID from user entered text box (:
        prePopulateOrg = Util.getText(request, "orglist", tfmContext);
        // Primary typed or chosen in the "orglist" field. An ID not in the master list switches
        // the dropdown to the prepended form.
        if (!orgListIDs.contains(prePopulateOrg))
        {
          userHasValidOrg = false;
        }
        // An organization cannot be both primary and additional, so it is removed from both
        // parallel lists at the same index.
        if (additionalOrgListIDs.contains(prePopulateOrg))
        {
          int index = additionalOrgListIDs.getIndex(prePopulateOrg,0);            
          additionalOrgListIDs.removeAt(index);  
          additionalOrgListNames.removeAt(index);  
        }
      }
      else
      {
        // get organizationID from user file
        prePopulateOrg = requestedUser.getPrimaryOrganizationName();
        // Default path, loading from the stored profile: the primary is the user's stored
        // organization name, and the additional list is rebuilt from the organization tree.
        if (!orgListIDs.contains(prePopulateOrg))
        {
          userHasValidOrg = false;
        }
        additionalOrgListIDs.removeAll();  
        additionalOrgListNames.removeAll();
        SortedSet set = tfmContext.getTFMTree().getUserOrganizations(requestedUserId);
        if ( set != null )
        {
          Iterator iter = set.iterator();
          OrganizationNode node;
          String tempString2;
          while ( iter.hasNext() ) 
          {
            node = (OrganizationNode) iter.next();
            tempString2 = node.getID();
            // Only nodes not marked user-set-inherited are kept, excluding the primary and any ID
            // already added, so repeated tree entries appear once.
            if ( ! node.isUserSetInherited() && 
              ( ! tempString2.equals(prePopulateOrg) ) &&
              ( ! additionalOrgListIDs.contains(tempString2) ) )
            {
              additionalOrgListIDs.add(tempString2);
              additionalOrgListNames.add(node.getDescription());
            }
          }
        }
        else 
        {
          // No tree entries for the user is treated like an unknown primary.
          userHasValidOrg = false;
        }
      }
      // get group from user entered text box (:
      tempString = (String)session.getAttribute("admin.profile.group.temp");
      // Group precedence is session temp value, then the request "group" parameter, then "".
      if (tempString == null)
        tempString = Util.getText(request, "group", tfmContext);

      if (tempString == null)
        tempString = "";
      
      String prePopulateGroup = tempString;
      // get fullName from user entered text box
      String prePopulateFullName = 
        (String)session.getAttribute("admin.profile.fullName.temp");
      // Same precedence for the full name. A supplied "" becomes EMPTY and a missing value becomes
      // "", so the two cases stay distinguishable.
      if (prePopulateFullName == null)
      {
        prePopulateFullName = Util.getText(request, "fullName", tfmContext);
      }
      if (prePopulateFullName != null && prePopulateFullName.equals(""))
      {
        prePopulateFullName = EMPTY;
      }
      if ( prePopulateFullName == null )
      {          
        prePopulateFullName = "";
      }
      // get phoneNumber from user entered text box
      String prePopulateTelephoneNumber = 
        (String)session.getAttribute("admin.profile.telephone.temp");
      if (prePopulateTelephoneNumber == null)
      {
        prePopulateTelephoneNumber = 
          Util.getText(request, "telephoneNumber", tfmContext);
      }
      // Same rule as the full name, applied to the phone number.
      if (prePopulateTelephoneNumber != null && 
          prePopulateTelephoneNumber.equals(""))
      {
        prePopulateTelephoneNumber = EMPTY;
      }
      if ( prePopulateTelephoneNumber == null )
      {          
        prePopulateTelephoneNumber = "";
      }
      // get e-mail address from user entered text box
      String prePopulateEmailAddress = 
        (String)session.getAttribute("admin.profile.email.temp");
      if (prePopulateEmailAddress == null)
      {
        prePopulateEmailAddress = Util.getText(request, "emailAddress", tfmContext);
      }

      // Same rule as the full name, applied to the e-mail address.
      if (prePopulateEmailAddress != null && 
          prePopulateEmailAddress.equals(""))
      {
        prePopulateEmailAddress = EMPTY;
      }
      if ( prePopulateEmailAddress == null )
      {          
        prePopulateEmailAddress = "";
      }
      // get new password from user entered text box
      String prePopulateNewPassword = 
        (String)session.getAttribute("admin.profile.password.temp");
      if (prePopulateNewPassword == null)
      {
        prePopulateNewPassword = Util.getText(request, "newPassword", tfmContext);
      }
      if ( prePopulateNewPassword == null )
      {          
        prePopulateNewPassword = "";
      }
      // get verify password from user entered text box (from where the new password came)
      String prePopulateVerifyPassword = 
        (String)session.getAttribute("admin.profile.verifyPassword.temp");
      // The verify value is taken from the session only when a password temp value also exists.
      // Otherwise it comes from the request, so it is compared against a password from the same
      // source.
      if (prePopulateVerifyPassword == null || session.getAttribute("admin.profile.password.temp") == null)
      {
        prePopulateVerifyPassword = Util.getText(request, "verifyPassword", tfmContext);
      }
      if ( prePopulateVerifyPassword == null )
      {          
        prePopulateVerifyPassword = "";
      }
  
      StringCollection modifiedOrgListIDs = null;
      StringCollection modifiedOrgListNames = null;
      
      Choicebox orgListChoicebox;
      
      // in case user is assigned to an organization not in drop down list....
      if (!userHasValidOrg)
      {
        // Copies of the master lists get the user's stored primary ID and description inserted at
        // index 0, shifting every other entry by one. For example, [A,B] becomes [X,A,B].
        modifiedOrgListIDs = new StringCollection(orgListIDs);
        modifiedOrgListNames = new StringCollection(orgListNames);
        modifiedOrgListIDs.add(requestedUser.getPrimaryOrganizationName(), 0);
        modifiedOrgListNames.add(requestedUser.getPrimaryOrganizationDescription(), 0);
        orgListChoicebox = new Choicebox("orglist", modifiedOrgListIDs);
        orgListChoicebox.setDescriptionModel(modifiedOrgListNames);
      }
      else
      {  
        orgListChoicebox = new Choicebox("orglist", orgListIDs);
        orgListChoicebox.setDescriptionModel(orgListNames);
      }
      // The index is looked up in whichever list the dropdown shows. With [X,A,B] and
      // prePopulateOrg B, the selected index is 2, not 1.
      if (orgListIDs.contains(prePopulateOrg) && !prePopulateOrg.equals(""))
      {
        orgListChoicebox.setSelectedIndex((userHasValidOrg ? orgListIDs : modifiedOrgListIDs).getIndex(prePopulateOrg,0));
      }
      request.setAttribute("org_desc", orgListChoicebox);
      
      // group field for admin
      Choicebox groupListChoicebox = new Choicebox("group", groups);
      // An empty or unknown group falls back to the user's stored group. prePopulateGroup is
      // overwritten, so a save writes the stored group.
      if (groups.contains(prePopulateGroup) && !prePopulateGroup.equals(""))
      {
        groupListChoicebox.setSelectedIndex(groups.getIndex(prePopulateGroup,0));    
      }
      else 
      {
        prePopulateGroup = requestedUser.getGroup();  
        groupListChoicebox.setSelectedIndex(groups.getIndex(prePopulateGroup,0));
      }
      request.setAttribute("group", groupListChoicebox);
      

      
      // fullname field for admin
      TextEntry fullNameTextEntry = new TextEntry("fullName");
      // "" means nothing entered, so the stored value is shown. EMPTY means the field was cleared,
      // so "" is shown and the blank check below fails. Any other value is kept as typed.
      if (prePopulateFullName.equals("") || prePopulateFullName.equals(requestedUser.getFullName()))
      {
        prePopulateFullName = requestedUser.getFullName();
      }
      else if (prePopulateFullName.equals(EMPTY))
      {
        prePopulateFullName = "";
      }
      fullNameTextEntry.setText(prePopulateFullName);
      // Input is capped at 32 characters and displayed 40 wide.
      fullNameTextEntry.setMaximumLength(32);
      fullNameTextEntry.setSize(40);
      request.setAttribute("fullName", fullNameTextEntry);


      // Phone Number field for admin
      TextEntry phoneNumTextEntry = new TextEntry("telephoneNumber");
      // Same rule as the full name, for the phone number.
      if (prePopulateTelephoneNumber.equals("") || prePopulateTelephoneNumber.equals(requestedUser.getPhoneNumber()))
      {
        prePopulateTelephoneNumber = requestedUser.getPhoneNumber();
      }
      else if (prePopulateTelephoneNumber.equals(EMPTY))
      {
        prePopulateTelephoneNumber = "";
      }
      phoneNumTextEntry.setText(prePopulateTelephoneNumber);
      phoneNumTextEntry.setMaximumLength(20);
      request.setAttribute("telephoneNumber", phoneNumTextEntry);


      // Email Address Field for Admin
      TextEntry emailTextEntry = new TextEntry("emailAddress");
      // Same rule as the full name, for the e-mail address.
      if (prePopulateEmailAddress.equals("") || prePopulateEmailAddress.equals(requestedUser.getEmail()) )
      {
        prePopulateEmailAddress = requestedUser.getEmail();
      }
      else if (prePopulateEmailAddress.equals(EMPTY))
      {
        prePopulateEmailAddress = "";
      }
      emailTextEntry.setText(prePopulateEmailAddress);
      emailTextEntry.setMaximumLength(50);
      emailTextEntry.setSize(40);
      request.setAttribute("emailAddress", emailTextEntry);


      // new password field for admin       
      Password newPasswordField = new Password("newPassword");
      // Password fields are never prefilled. Only a 16-character input limit is set.
      newPasswordField.setMaximumLength(16);
      request.setAttribute("newPassword", newPasswordField);


      // verify password field for Admin           
      Password verifyPasswordField = new Password("verifyPassword");
      verifyPasswordField.setMaximumLength(16);
      request.setAttribute("verifyPassword", verifyPasswordField);
    

      // error checks...
      boolean errorsExists = false;
      
      // must have a fullname....
      if ("".equals(prePopulateFullName)) 
      {
        // All checks run on the resolved values, so several errors can be reported at once. Each
        // one sets a request flag the page can use to mark the field.
        request.setAttribute("fullName.error", "true");
        errors.addError(LR.getMessageString("user.error.fullname.blank.txt", requestedUser.getLocale()));
        errorsExists = true;
      }
      
      // must have an email....
      if ("".equals(prePopulateEmailAddress))
      {
        request.setAttribute("email.error", "true");
        errors.addError(LR.getMessageString("user.error.email.blank.txt", requestedUser.getLocale()));
        errorsExists = true;        
      }
      
      // must have a phone number....  
      if ("".equals(prePopulateTelephoneNumber))
      {
        request.setAttribute("phoneNumber.error", "true");
        errors.addError(LR.getMessageString("user.error.phonenumber.blank.txt", requestedUser.getLocale()));
        errorsExists = true;        
      }

      // if password fields do not match....
      if (!prePopulateNewPassword.equals("")) 
      {
        // Matching is only checked when a new password was given. An empty new password means the
        // password is left unchanged.
        if ( ! prePopulateNewPassword.equals(prePopulateVerifyPassword) )
        {
          request.setAttribute("newPassword.error", "true");
          errors.addError(LR.getMessageString("error.newPassword.incorrect.txt", requestedUser.getLocale()));
          errorsExists = true;
        }
      }
      
      // new password must be 4-16 characters if changed at all
      
      if ((!prePopulateNewPassword.equals("") && prePopulateNewPassword.trim().length() < 4) ||
          (prePopulateNewPassword.trim().length() > 16)) 
      {
        // The length uses the trimmed value, but the untrimmed value is what gets saved. For
        // example, " ab " trims to 2 characters and fails, while an empty password passes.
        request.setAttribute("newPassword.error", "true");
        errors.addError(LR.getMessageString("error.length.incorrect.txt", requestedUser.getLocale()));
        errorsExists = true;
      }
      
      // passwords must be all caps....
      if (!prePopulateNewPassword.equals(prePopulateNewPassword.toUpperCase())) 
      {        
        // The value must equal its upper-cased form, so any lowercase letter fails. Digits,
        // symbols and "" pass.
        request.setAttribute("newPassword.error", "true");
        errors.addError(LR.getMessageString("error.password.case.txt", requestedUser.getLocale()));
        errorsExists = true;
      }

      // we found errors...
      if (errorsExists)
      {
        // On any error nothing is saved, even if "apply" was "1". The menu state attributes are
        // set and control returns to the success mapping so the form is shown again with messages.
        saveErrors(request, errors);
        request.setAttribute("errors", new Boolean(true));
        request.setAttribute("tfm.wde.menu.wde","Inactive");
        request.setAttribute("tfm.wde.menu.admin.tools","Active");
        request.setAttribute("tfm.wde.menu.plan.tools","Inactive");
        request.setAttribute("tfm.wde.menu.profile","Inactive");
        request.setAttribute("tfm.wde.menu.admin.loggedon","Inactive");
        request.setAttribute("tfm.wde.menu.admin.udetail","Active");
        request.setAttribute("tfm.wde.menu.admin.addprofile","Inactive");
        request.setAttribute("tfm.wde.menu.help","Display");
        request.setAttribute("tfm.wde.menu.logon","LOGOFF.Display");

        //forward back to admin profile
        return new Forward(mapping.getSuccess(), false);
      }
      
      // Finally...
      // user pressed "Save"....
      if (isSaved) 
      {
        // permanent data modifications....
        requestedUser.setFullName(prePopulateFullName);
      
        // Values already have the stored-value and EMPTY rules applied, so an unchanged field
        // rewrites the stored value.
        requestedUser.setPhoneNumber(prePopulateTelephoneNumber);
      
        requestedUser.setEmail(prePopulateEmailAddress);
        
        requestedUser.setGroup(prePopulateGroup);
        
        requestedUser.setPrimaryOrganizationName(prePopulateOrg);
        // The description is looked up in the same list the dropdown used, so a prepended stored
        // primary still resolves to its own description.
        if (!userHasValidOrg)
        {  
          requestedUser.setPrimaryOrganizationDescription(
            (String)modifiedOrgListNames.get(modifiedOrgListIDs.getIndex(prePopulateOrg,0)));
        }
        else  
        {
          requestedUser.setPrimaryOrganizationDescription(
            (String)orgListNames.get(
              orgListIDs.getIndex(prePopulateOrg,0)));
        }
        if (! prePopulateNewPassword.equals("")) 
        {
          // The password and its changed date are only updated when a new password was entered.
          requestedUser.setPassword(prePopulateNewPassword);
          requestedUser.updatePasswordChangedDate();
        }

        // update OrgTree
        Set orgIds = new HashSet();
        // The primary plus every additional ID. HashSet drops the primary if it also appears among
        // the additional IDs.
        orgIds.add(prePopulateOrg);
        Enumeration e = additionalOrgListIDs.getItems();
        while ( e.hasMoreElements() ) 
        {
          orgIds.add(e.nextElement());
        }
        // The tree receives the user ID, the primary organization and the full set of
        // organizations together.
        tfmContext.getTFMTree().updateUser(
          requestedUser.getID(), prePopulateOrg, orgIds);

        // The success message is added only when no info message is already queued.
        if (info.getSize() < 1)
          info.addInfo(LR.getMessageString("info.updatedProfile.txt", requestedUser.getLocale()));
        
        // clear temp values in session
        removeCachedValues(session);
      }
      // save messages from processing above
      saveInfo(request, info);
      // Warnings such as the reminder to save are kept for the page on both the save and no-save
      // paths.
      saveWarnings(request, warnings);
    }
    catch (Exception e)
    {
      // Any failure while loading or saving is logged with its stack trace. The exception is put
      // on the request as "SERVLET_ERROR" and control goes to the failure mapping.
      cat.error(RB.getStringResource("error.servlet.txt") + " " + e.getMessage(), e);
      request.setAttribute("SERVLET_ERROR", e);
      return new Forward(mapping.getFailure(), false);
    }
    // Reached after a successful save or a plain form display with no errors.
    return new Forward(mapping.getSuccess(), false);
  }

  /**
   * Removes only the per-edit temp values. The organization list, group list and
   * userOrganizationList session caches are left in place.
   */
  public static void removeCachedValues(HttpSession session) 
  {    
    // variable for user who's profile we're currently viewing
    session.removeAttribute("admin.profile.userId.temp");
          
    // variables for the user....
    session.removeAttribute("admin.profile.org.temp");
    session.removeAttribute("admin.profile.group.temp");
    session.removeAttribute("admin.profile.fullName.temp");
    session.removeAttribute("admin.profile.telephone.temp");
    session.removeAttribute("admin.profile.email.temp");
    session.removeAttribute("admin.profile.password.temp");
    session.removeAttribute("admin.profile.verifyPassword.temp");
  } 
}
