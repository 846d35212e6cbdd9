/*
 * Runs a three-page wizard that creates a user profile (personal details, then role choices, then
 * a review) and a finish step that writes the user and role records. perform picks the step from
 * the request attribute "tfm.wde.ACTION". Each step reads what earlier steps left in the session
 * under the "admin.add.profile.*.temp" keys, so the steps depend on running in the order
 * ad-addprofile, ad-userroles, ad-userreview, ad-userfinish. The organization and group lists are
 * built once per session and reused. The new user's supporting organizations are kept in two
 * parallel session collections, one of IDs and one of names, which stay matched by index. The
 * validators add localized errors and flag the failing field, makePasswordFormElements builds the
 * page-one widgets from the cached draft, and removeCachedValues clears that draft.
 */
package com.ralnoro.apps.tfm.planning.servlet.actions;

import com.ralnoro.apps.tfm.TFMContext;
import com.ralnoro.apps.tfm.User;
import com.ralnoro.apps.tfm.entity.PasswordData;
import com.ralnoro.apps.tfm.entity.PasswordHome;
import com.ralnoro.apps.tfm.entity.RolesData;
import com.ralnoro.apps.tfm.entity.RolesHome;
import com.ralnoro.apps.tfm.entity.RolesdefData;
import com.ralnoro.apps.tfm.entity.RolesdefHome;
import com.ralnoro.apps.tfm.planning.OrganizationList;
import com.ralnoro.apps.tfm.planning.Wizard;
import com.ralnoro.apps.tfm.planning.servlet.Util;
import com.ralnoro.apps.tfm.util.ErrorMessages;
import com.ralnoro.apps.tfm.util.LR;
import com.ralnoro.apps.tfm.util.MU;
import com.ralnoro.collection.StringCollection;
import com.ralnoro.models.SimpleTable;
import com.ralnoro.servlet.beans.html.Choicebox;
import com.ralnoro.servlet.beans.html.Password;
import com.ralnoro.servlet.beans.html.TextEntry;
import com.ralnoro.text.Message;

import java.io.IOException;
import java.sql.Timestamp;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;
import java.util.StringTokenizer;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Category;

public class AdminAddProfileAction extends Action {

	/**
	 * Matches the prefix of the literal message keys used by the validators below, for example
	 * "AdminAddProfileAction.error.userID.blank.txt".
	 */
	public static final String RB_KEY = "AdminAddProfileAction.";
	/**
	 * The ten digits sit at indices 0 to 9, followed by A to Z and the underscore. isUserIdValid
	 * starts its scan at index 10 for the first character, so this order must be kept or digits
	 * would become allowed as a leading character.
	 */
	private static final char[] VALID_CHARS =
	{'0','1','2','3','4','5','6','7','8','9',
	 'A','B','C','D','E','F','G','H','I','J',
	 'K','L','M','N','O','P','Q','R','S','T',
	 'U','V','W','X','Y','Z','_'};
	
	/**
	 * Receives the exceptions that perform catches before it forwards to the failure page.
	 */
	static Category cat = Category.getInstance("actions.AdminAddProfileAction");

	/**
	 * Constructor for AdminAddProfileAction.
	 */
	public AdminAddProfileAction() {
		super();
	}

	/**
	 * Hands the context to Action, which makes it available as tfmContext to every step below.
	 */
	public AdminAddProfileAction(TFMContext tfmc) {
		super(tfmc);
	}

	/**
	 * Escapes the five characters that are significant in HTML, so that text the administrator
	 * typed can be put into the review table and the confirmation markup without changing that
	 * markup. A null input returns null. For example, "A&B <x>" becomes "A&amp;B &lt;x&gt;".
	 */
	private static String encodeHTML(String text) {
		if (text == null) {
			return null;
		}
		// Sized to the input length as a starting capacity; each escape appends more characters
		// and the buffer grows as needed.
		StringBuffer out = new StringBuffer(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
				case '&': out.append("&amp;"); break;
				case '<': out.append("&lt;"); break;
				case '>': out.append("&gt;"); break;
				case '"': out.append("&quot;"); break;
				case '\'': out.append("&#39;"); break;
				default: out.append(c);
			}
		}
		return out.toString();
	}

	/**
	 * Builds the resource key from the role value in lower case and looks up its localized text.
	 * For example, role "VIEW" gives the key "ad-userroles.roledescription.view.txt". The role
	 * must not be null, because toLowerCase is called on it.
	 */
	private String getRoleDescription(String role, Locale loc) {
		StringBuffer key = new StringBuffer("ad-userroles.roledescription.");
		key.append(role.toLowerCase());
		key.append(".txt");
		return LR.getPresentationString(key.toString(), loc);
	}
	
	/**
	 * Checks run in a fixed order and stop at the first failure, so each call adds at most one
	 * password error. Every failure sets the "newPassword.error" flag and saves the error list on
	 * the request. The caller replaces null with "" before calling, because both strings are
	 * dereferenced.
	 */
	private boolean isPasswordValid (HttpServletRequest request, String pw, String vpw, User user) {
		ErrorMessages errors = getErrorMessages(request);
		
		// A value made only of spaces counts as missing, and this is checked for either field.
		if (pw.trim().equals("") || vpw.trim().equals("") ){ // No password provided
			request.setAttribute("newPassword.error", "true");
			errors.addError(LR.getMessageString("AdminAddProfileAction.error.missing.password.txt", user.getLocale()));
			saveErrors(request, errors);
			return false;
		}
		else if (pw.trim().length() < 4 || pw.trim().length() > 16){ // Password is not 4-16 characters
			request.setAttribute("newPassword.error", "true");
			errors.addError(LR.getMessageString("AdminAddProfileAction.error.password.length.txt", user.getLocale()));
			saveErrors(request, errors);
			return false;
		}
		else if (!pw.equals(vpw)){ // Password does not match verify password
			request.setAttribute("newPassword.error", "true");
			errors.addError(LR.getMessageString("AdminAddProfileAction.error.password.incorrect.txt", user.getLocale()));
			saveErrors(request, errors);
			return false;
		}
		else if (!pw.equals(pw.toUpperCase())){ // Password is not upper case
			request.setAttribute("newPassword.error", "true");
			errors.addError(LR.getMessageString("AdminAddProfileAction.error.password.case.txt", user.getLocale()));
			saveErrors(request, errors);
			return false;
		}
		return true;
	}
	
	/**
	 * The checks run in order: blank, case, already present in the user table, longer than 8, then
	 * the character set. The method returns false and flags "user.error" at the first one that
	 * fails. For example, "9ABC" fails only at the character check, "ab" fails at the case check,
	 * and "AB_1" passes when no such user exists.
	 */
	private boolean isUserIdValid (HttpServletRequest request, String uid, User user) {
		ErrorMessages errors = getErrorMessages(request);
		// The length is tested after trimming, so an ID of spaces only is reported as blank and
		// never reaches the lookup.
		if (uid.trim().length() == 0) { // user id blank
			request.setAttribute("user.error", "true");
			errors.addError(LR.getMessageString("AdminAddProfileAction.error.userID.blank.txt", user.getLocale()));
			saveErrors(request, errors);
			return false;
		}
		else if (uid.trim().length() > 0) { // User ID present
			// The case check compares the raw string, so an ID that already contains characters
			// the upper-casing leaves alone passes here and is judged later by the character scan.
			if (!uid.equals(uid.toUpperCase())) { // not upper case
				request.setAttribute("user.error", "true");
				errors.addError(Message.format(LR.getMessageString("AdminAddProfileAction.error.userID.case.txt", user.getLocale()), uid));
				saveErrors(request, errors);
				return false;
			}
			else { // is upper case
				//check if uid exists
				PasswordData pd = MU.getPasswordDataByUserid(tfmContext, uid);
				if (pd != null) { // uid exists
					request.setAttribute("user.error", "true");
					errors.addError(Message.format(LR.getMessageString("AdminAddProfileAction.error.userID.exists.txt", user.getLocale()), uid));
					saveErrors(request, errors);
					return false;
				}
				// The limit of 8 matches the maximum length that makePasswordFormElements sets on
				// the uid field. A longer value can only arrive from a request not sent through
				// that form.
				if (uid.length() > 8) {//has more than 8 chars
					request.setAttribute("user.error", "true");
					errors.addError(LR.getMessageString("AdminAddProfileAction.error.userID.length.txt", user.getLocale()));
					saveErrors(request, errors);
					return false;
				}				
				// The ID already equals its upper-case form at this point, so this conversion
				// leaves it unchanged.
				char[] id = uid.toUpperCase().toCharArray();
			    boolean validSASName = false;
				for (int i = 0; i < id.length; i++) {
					boolean charOK = false;
					int start = 0;
					if (i == 0) {
						// Skipping indices 0 to 9 of VALID_CHARS rules out the digits for the
						// first character only.
						start = 10; //if first char, can't be a number
					}
					else {
						start = 0; //pick up any char
					}
					// A linear search of 37 entries for each character, which is cheap given the
					// 8-character limit.
					for (int j = start; j < VALID_CHARS.length; j++) {
						if (id[i] == VALID_CHARS[j]) {
						    charOK = true;
							break;
						}
					}
					// The first character outside the set ends validation, so only one
					// character-set error is reported.
					if (charOK == false) {//invalid character, don't bother doing the rest of the SAS name tests
					    request.setAttribute("user.error", "true");
				 	    errors.addError(LR.getMessageString("AdminAddProfileAction.error.invalid.sasname.txt", user.getLocale()));
						saveErrors(request, errors);
					    return false;
					}
				}
			}
		}
		return true;
	}
		
	/**
	 * creates form elements
	 * 
	 * @return the form elements
	 */
	private Object[] makePasswordFormElements(HttpServletRequest request,
			StringCollection orgs, 
			StringCollection orgIDs,
			StringCollection groups) 
	throws Exception {
		
		// Each widget is prefilled from its session draft value when one exists. It is also
		// published as a request attribute under the name the page reads, such as "id" for the
		// user ID and "org_desc" for the organization list. Callers cast the returned array by
		// position, so the order of the slots is part of the contract.
		HttpSession session = request.getSession();
		
		// Slots 0 to 7 hold, in order: user ID, organization, group, full name, telephone, email,
		// password and verify password. The remaining slots are left null.
		Object[] returnObj = new Object[11];
		
		//populate form
		
		String cachedValue = null;

		//userID
		cachedValue = (String)session.getAttribute("admin.add.profile.userId.temp");
		TextEntry userID = new TextEntry("uid");
		if (cachedValue != null) userID.setText(cachedValue);
		// A maximum length of 8 matches the longest ID that isUserIdValid accepts.
		userID.setMaximumLength(8);
		userID.setSize(10);
		returnObj[0] = userID;
		request.setAttribute("id",userID);
		
		//organization descriptions
		Choicebox orglist = new Choicebox("orglist", orgIDs);
		returnObj[1] = orglist;
		orglist.setDescriptionModel(orgs);
		cachedValue = (String)session.getAttribute("admin.add.profile.org.temp");
		if (cachedValue != null) {
			// A cached ID is selected only if it is non-empty and still in the list. Otherwise the
			// Choicebox keeps its default selection.
			if (orgIDs.contains(cachedValue) && ! cachedValue.equals("")) {
				orglist.setSelectedIndex(orgIDs.getIndex(cachedValue,0));
			}
		}
		request.setAttribute("org_desc", orglist);

		//group descriptions
		Choicebox group = new Choicebox("group", groups);
		returnObj[2] = group;
		cachedValue = (String)session.getAttribute("admin.add.profile.group.temp");
		if (cachedValue != null) {
			if (groups.contains(cachedValue) && ! cachedValue.equals("")) {
				group.setSelectedIndex(groups.getIndex(cachedValue,0));
			}
		}
		request.setAttribute("group", group);
		
		//full name
		cachedValue = (String)session.getAttribute("admin.add.profile.fullName.temp");
		TextEntry fullName = new TextEntry("fullName");
		returnObj[3] = fullName;
		if (cachedValue != null) fullName.setText(cachedValue);
		fullName.setMaximumLength(32);
		fullName.setSize(40);
		request.setAttribute("fullName", fullName);
		
		//telephone number
		cachedValue = (String)session.getAttribute("admin.add.profile.telephone.temp");
		TextEntry telephone = new TextEntry("telephoneNumber");
		returnObj[4] = telephone;
		if (cachedValue != null) telephone.setText(cachedValue);
		telephone.setMaximumLength(20);
		request.setAttribute("telephoneNumber", telephone);

		//email address
		cachedValue = (String)session.getAttribute("admin.add.profile.email.temp");
		TextEntry emailAddr = new TextEntry("emailAddress");
		returnObj[5] = emailAddr;
		if (cachedValue != null) emailAddr.setText(cachedValue);
		emailAddr.setMaximumLength(50);
		emailAddr.setSize(40);
		request.setAttribute("emailAddress", emailAddr);

		//password
		cachedValue = (String)session.getAttribute("admin.add.profile.password.temp");
		Password password = new Password("password");
		returnObj[6] = password;
		if (cachedValue != null) password.setText(cachedValue);
		// A maximum length of 16 matches the upper bound enforced by isPasswordValid.
		password.setMaximumLength(16);
		request.setAttribute("newPassword", password);
		
		//password verify
		cachedValue = (String)session.getAttribute("admin.add.profile.verifyPassword.temp");
		Password verifyPassword = new Password("verifyPassword");
		returnObj[7] = verifyPassword;
		if (cachedValue != null) verifyPassword.setText(cachedValue);
		verifyPassword.setMaximumLength(16);
		request.setAttribute("verifyPassword", verifyPassword);
		
		return returnObj;

	}
	
	/**
	 * Handles every page of the wizard. The step comes from the "tfm.wde.ACTION" request
	 * attribute, which must be non-null because equals is called on it. An action that matches no
	 * branch does no step work and still returns the success forward. Exceptions inside a step are
	 * logged, stored as "SERVLET_ERROR", and turned into the failure forward.
	 */
	public Forward perform(	HttpServletRequest request,
							HttpServletResponse response,
							ActionMap mapping)
		throws IOException, ServletException {

		// retrieve action
		HttpSession session = request.getSession();
		String action = (String)request.getAttribute("tfm.wde.ACTION");
        // The acting administrator is found by session ID, and that user's locale localizes every
        // label and message on these pages.
        User user = tfmContext.getUsers().getUserWithSession(session.getId());
		Locale loc = user.getLocale();
		
		// Marks the admin tools menu and its add-profile entry as the active menu items for this
		// page.
		request.setAttribute("tfm.wde.menu.admin.tools", "Active");
		request.setAttribute("tfm.wde.menu.admin.addprofile", "Active");
		
		// A new wizard is built on each request. Each branch that shows a page sets its current
		// step, from 1 to 3, and stores it in the session as "tfm.wizard" for the page to read.
		Wizard wizard = new Wizard(tfmContext, 3);

		//Model
		TextEntry userID = null;
		Choicebox orglist = null;
		Choicebox group = null;
		TextEntry fullName = null;
		TextEntry telephone = null;
		TextEntry emailAddr = null;
		Password password = null;
		Password verifyPassword = null;

		// collection of organization names
		// get the organization collection from the session if it exists
		OrganizationList organizations = null;
		StringCollection orgIDs = null;
		StringCollection orgDescriptions = null;
		// The three attributes are written together. Only the list itself is tested below, so the
		// ID and name collections are taken to be present whenever the list is.
		organizations = (OrganizationList)session.getAttribute("tfm.planning.organizationList");
		orgIDs = (StringCollection)session.getAttribute("tfm.planning.organizationListIDs");
		orgDescriptions = (StringCollection)session.getAttribute("tfm.planning.organizationListNames");

		// if the organization list doesn't exist make the list and 
		// store them in the session
		if (organizations == null) {
			// make organization
			organizations = new OrganizationList(tfmContext);
			// Names and IDs are taken from the same OrganizationList, which keeps them in matching
			// order for the Choicebox and for the index lookups below.
			orgDescriptions = organizations.getOrganizationNames();
			orgIDs = organizations.getOrganizationIDs();
			
			session.setAttribute("tfm.planning.organizationList", organizations);
			session.setAttribute("tfm.planning.organizationListIDs", orgIDs);
			session.setAttribute("tfm.planning.organizationListNames", orgDescriptions);
		}	
		
		// Built once per session from the distinct group values of every row in the configured
		// user table, in the order they are first seen. A group added later does not appear until
		// this attribute is removed.
		StringCollection groupList = (StringCollection)session.getAttribute("tfm.planning.groupList");
		if (groupList == null) {
    		// Get list of groups from the database to display for user to pick
			PasswordHome pwdHome = (PasswordHome)tfmContext.entity().getHome(passwordHomeClass != null ? passwordHomeClass : (passwordHomeClass = classForName("com.ralnoro.apps.tfm.entity.PasswordHome")), tfmContext.getProperty("user.table"));
			Iterator iter = pwdHome.iterator();
    		groupList = new StringCollection();
    		while (iter.hasNext()) {
    			PasswordData pwdData = (PasswordData)iter.next();
    			// The contains test keeps each group name once. For example, rows with groups A,
    			// B, A give the list [A, B].
    			if (! groupList.contains(pwdData.group)) {groupList.add(pwdData.group);}
    		}
    		session.setAttribute("tfm.planning.groupList",groupList);
		}
		
		// the new user's supporting organizations, kept apart from those of a profile viewed meanwhile
		StringCollection userOrgIDs = (StringCollection)session.getAttribute("admin.add.profile.userOrganizationListIDs");
		StringCollection userOrgDescriptions = (StringCollection)session.getAttribute("admin.add.profile.userOrganizationListNames");	
		if (userOrgIDs == null){
			userOrgIDs = new StringCollection();
			userOrgDescriptions = new StringCollection();
			session.setAttribute("admin.add.profile.userOrganizationListIDs", userOrgIDs);
			session.setAttribute("admin.add.profile.userOrganizationListNames", userOrgDescriptions);
		}


		
		/* 
		 * First do processing based on the action
		 * First page of wizard: Add personal information to User
		 */
		if (action.equals("ad-addprofile")) {
			//Check if returning to first page from review or with support orgs
			String returnToPage1 = Util.getText(request, "returnToPage1", tfmContext);
			String refer = Util.getText(request, "refer", tfmContext);
			if (returnToPage1 == null &&
				(refer == null || (refer != null && ! refer.equals("adminprofileorgs")))) {
				removeCachedValues(session);
				userOrgIDs.removeAll();
				userOrgDescriptions.removeAll();				
			}	
			try {
				// Builds the widgets from the cached draft. The steps that follow adjust the
				// organization selection and supporting lists from the request, then apply the
				// session values to the widgets.
				Object[] formObjects = makePasswordFormElements(request, orgDescriptions, orgIDs, groupList);
				userID = (TextEntry)formObjects[0];
				orglist = (Choicebox)formObjects[1];
				group = (Choicebox)formObjects[2];
				fullName = (TextEntry)formObjects[3];
				telephone = (TextEntry)formObjects[4];
				emailAddr = (TextEntry)formObjects[5];
				password = (Password)formObjects[6];
				verifyPassword = (Password)formObjects[7];
				String _userID = (String)session.getAttribute("admin.add.profile.userId.temp");
				if (_userID != null) userID.setText(_userID);

				// If the add button is pressed, new selection is to be added to the list.
				// If the cancel button is pressed, no selection is currently conceivable,
				// and will therefor not be added to the list. 
				String _org = (String)session.getAttribute("admin.add.profile.org.temp");
				// Returning from the supporting-organizations page. In the "uorgs" array, element
				// 0 is the limiting organization and every later element is a supporting
				// organization ID. For example, [O1, O2, O3] selects O1 and replaces the lists
				// with O2 and O3, whose names are looked up at the same index in orgDescriptions.
				if (refer != null && refer.equals("adminprofileorgs")){
					String[] uorgsArray = request.getParameterValues("uorgs");
					// The presence of any "action" parameter is read as the cancel button having
					// been pressed.
					boolean isCancelled = Util.getText(request, "action", tfmContext) != null;
					if (uorgsArray != null){
						_org = uorgsArray[0];
						userOrgIDs.removeAll();
						userOrgDescriptions.removeAll();
						for (int i = 1; i < uorgsArray.length; i++){
							userOrgIDs.add(uorgsArray[i]);
							userOrgDescriptions.add((String)orgDescriptions.get(orgIDs.getIndex(uorgsArray[i],0)));
						}
					}	
					/* If the cancel button was pressed, the organization that would 
					 * be added to the list should be removed from the stringcollection this 
					 * collection also caused the organization name to be added to the list 
					 * box even though the user had cancelled the page.															    
					 */						 
					else if (isCancelled){
						// On cancel, the entry equal to the cached limiting organization is
						// removed from both lists at the same index. An index of -1 means it is
						// not in the list, and nothing is removed.
						int index = userOrgIDs.getIndex(_org,0);
						if (index != -1){
							userOrgIDs.removeAt(index);
							userOrgDescriptions.removeAt(index);
						}
					}
					else{
						// With no submitted list and no cancel, both supporting lists are emptied.
						userOrgIDs.removeAll();
						userOrgDescriptions.removeAll();	
					}
				}
				/* If the drop button is pressed, delete an item in the list and return
				 * to the adminprofileorgs.jsp
				 */
				else if (Util.getText(request, "orglist",tfmContext) != null){
					_org = Util.getText(request, "orglist",tfmContext);
					if (userOrgIDs.contains(_org)){
						int index = userOrgIDs.getIndex(_org,0);
						userOrgIDs.removeAt(index);
						userOrgDescriptions.removeAt(index);
					}
				}
					// if the _org is null then don't do anything with the form. It is 
				// already populated with default values
				if (_org != null) {
					orglist.setSelectedItem(_org);
				}
				
				String _group = (String)session.getAttribute("admin.add.profile.group.temp");
				if (_group != null) {
					group.setSelectedItem(_group);
				}
				
				String _fullName = (String)session.getAttribute("admin.add.profile.fullName.temp");
				if (_fullName != null) {
					fullName.setText(_fullName);
				}
				
				String _telephoneNumber = (String)session.getAttribute("admin.add.profile.telephone.temp");
				if (_telephoneNumber != null) {
					telephone.setText(_telephoneNumber);
				}
				
				String _emailAddress = (String)session.getAttribute("admin.add.profile.email.temp");
				if (_emailAddress != null) {
					emailAddr.setText(_emailAddress);
				}
				
				String _password = (String)session.getAttribute("admin.add.profile.password.temp");
				if (_password != null) {
					password.setText(_password);
				}
				
				String _verifyPassword = (String)session.getAttribute("admin.add.profile.verifyPassword.temp");
				if (_verifyPassword != null) {
					verifyPassword.setText(_verifyPassword);
				}
				
				// Page one is step 1, and cancel leads to the configured admin home page.
				wizard.setCurrentStep(1);
				wizard.setCancelAction(tfmContext.getProperty("admin.home.page"));
				session.setAttribute("tfm.wizard", wizard);

			} catch (Exception e) {
				// Any failure while building the form is logged with its stack trace and sent to
				// the failure page.
				cat.error(RB.getStringResource("error.servlet.txt") + " " + e.getMessage(), e);
				request.setAttribute("SERVLET_ERROR", e);
				return new Forward(mapping.getFailure(), false);
			}
			
			
			
		}
		
		/*
		 * Second page of wizard: Associate Roles with User
		 */
		else if (action.equals("ad-userroles")) {
			//Check for information from page 1
			
			String _userID = Util.getText(request, "uid", tfmContext);
			if (_userID == null) { _userID = (String)session.getAttribute("admin.add.profile.userId.temp"); }
			
			String _org = Util.getText(request, "orglist", tfmContext);
			if (_org == null) { _org = (String)session.getAttribute("admin.add.profile.org.temp"); }	
					
			String _group = Util.getText(request, "group", tfmContext);
			if (_group == null) { _group = (String)session.getAttribute("admin.add.profile.group.temp"); }	
			
			String _fullName = Util.getText(request, "fullName", tfmContext);
			if (_fullName == null) { _fullName = (String)session.getAttribute("admin.add.profile.fullName.temp"); }	
			
			String _telephoneNumber = Util.getText(request, "telephoneNumber", tfmContext);
			if (_telephoneNumber == null) { _telephoneNumber = (String)session.getAttribute("admin.add.profile.telephone.temp"); }	
			
			String _emailAddress = Util.getText(request, "emailAddress", tfmContext);
			if (_emailAddress == null) { _emailAddress = (String)session.getAttribute("admin.add.profile.email.temp"); }	
			
			String _password = Util.getText(request, "password", tfmContext);
			if (_password == null) { _password = (String)session.getAttribute("admin.add.profile.password.temp"); }	
			
			String _verifyPassword = Util.getText(request, "verifyPassword", tfmContext);
			if (_verifyPassword == null) { _verifyPassword = (String)session.getAttribute("admin.add.profile.verifyPassword.temp"); }	
		
			String _bvForm = Util.getText(request, "bv_form", tfmContext);
			if (_bvForm == null) { _bvForm = (String)session.getAttribute("admin.add.profile.bv_form.temp"); }	
			
			String _bvFormEntry = Util.getText(request, "bv_formEntry", tfmContext);
			if (_bvFormEntry == null) { _bvFormEntry = (String)session.getAttribute("admin.add.profile.bv_formEntry.temp"); }	
			
			String _bvPlanAdmin = Util.getText(request, "bv_planAdmin", tfmContext);
			if (_bvPlanAdmin == null) { _bvPlanAdmin = (String)session.getAttribute("admin.add.profile.bv_planAdmin.temp"); }	
			
			String _bvSysAdmin = Util.getText(request, "bv_sysAdmin", tfmContext);
			if (_bvSysAdmin == null) { _bvSysAdmin = (String)session.getAttribute("admin.add.profile.bv_sysAdmin.temp"); }	
			
			// No information was sent in to this JSP, send the user back to add profile to enter data
			if (_userID == null && _org == null && _group == null && _fullName == null && _telephoneNumber == null &&
				_emailAddress == null && _password == null && _verifyPassword == null && _bvForm == null &&
				_bvFormEntry == null && _bvPlanAdmin == null && _bvSysAdmin == null) {
				// Nothing was submitted and nothing is cached, so page one is shown again instead
				// of validating empty input.
				try {
					Object[] formObjects = makePasswordFormElements(request, orgDescriptions, orgIDs, groupList);
					userID = (TextEntry)formObjects[0];
					orglist = (Choicebox)formObjects[1];
					group = (Choicebox)formObjects[2];
					fullName = (TextEntry)formObjects[3];
					telephone = (TextEntry)formObjects[4];
					emailAddr = (TextEntry)formObjects[5];
					password = (Password)formObjects[6];
					verifyPassword = (Password)formObjects[7];
				} catch (Exception e) {
					cat.error(RB.getStringResource("error.servlet.txt") + " " + e.getMessage(), e);
					request.setAttribute("SERVLET_ERROR", e);
					return new Forward(mapping.getFailure(), false);
				}
				// Pointing the content include at the page-one page makes the success forward
				// render page one rather than the roles page.
				request.setAttribute(	"tfm.wde.include.content", tfmContext.getProperty("admin.addprofile.page"));
				wizard.setCurrentStep(1);
				wizard.setCancelAction(tfmContext.getProperty("admin.home.page"));
				session.setAttribute("tfm.wizard", wizard);
				return new Forward(mapping.getSuccess(), false);
			}
			
			// otherwise set blank values right here in case they try to 
			// store a "null"
			if (_userID == null) { _userID = ""; }
			if (_org == null) { _org = ""; }
			if (_group == null) { _group = ""; }
			if (_fullName == null) { _fullName = ""; }
			if (_telephoneNumber == null) { _telephoneNumber = ""; }
			if (_emailAddress == null) { _emailAddress = ""; }
			// Both passwords are trimmed before validation and storage. For example, " ABCD " is
			// checked and stored as "ABCD".
			if (_password == null) { _password = ""; }
			else { _password = _password.trim(); };
			if (_verifyPassword == null) { _verifyPassword = ""; }
			else { _verifyPassword = _verifyPassword.trim(); }
			
			
			//Validate Required fields to ensure they are not blank
			boolean validUserId = false;
			boolean validPassword = false;
			/* First verify
			 * 1- User entered a user ID
			 * 2- User ID is upper case
			 * 3- No duplicate
			 * 4- SAS user name valid
			 * 5- Less then 9 chars
			 */
			validUserId = isUserIdValid(request, _userID, user);
			// The user ID validator, the three blank checks and the password validator all run
			// even after an earlier one fails, so the page shows every error at once.
			ErrorMessages errors = getErrorMessages(request);
			boolean allRequiredPresent = true;
			if (_fullName.trim().length() <= 0) { // blank name
				request.setAttribute("fullName.error", "true");
				errors.addError(LR.getMessageString("user.error.fullname.blank.txt", user.getLocale()));
				allRequiredPresent = false;
				saveErrors(request, errors);
			}
			
			if (_emailAddress.trim().length() <= 0) { // blank email
				request.setAttribute("email.error", "true");
				errors.addError(LR.getMessageString("user.error.email.blank.txt", user.getLocale()));
				allRequiredPresent = false;
				saveErrors(request, errors);
			}
			
			if (_telephoneNumber.trim().length() <= 0) { // blank phone number
				request.setAttribute("phoneNumber.error", "true");
				errors.addError(LR.getMessageString("user.error.phonenumber.blank.txt", user.getLocale()));
				allRequiredPresent = false;
				saveErrors(request, errors);
			}
			
			// The result is read together with validUserId and allRequiredPresent in the decision
			// that follows.
			validPassword = isPasswordValid(request, _password, _verifyPassword, user);
			
			
			// if all required fields are not present, do not go to next page
			if (validUserId && validPassword && allRequiredPresent) {
				
				// The role values may be null on a first pass, so they are set to "" before the
				// contains and equals tests below.
				if (_bvForm == null) { _bvForm = ""; }
				
				if (_bvFormEntry == null) { _bvFormEntry = ""; }
				
				if (_bvPlanAdmin == null) { _bvPlanAdmin = ""; }
				
				if (_bvSysAdmin == null) { _bvSysAdmin = ""; }
				
				// if valid, store string object for retrieval
				session.setAttribute("admin.add.profile.userId.temp", _userID);
				session.setAttribute("admin.add.profile.org.temp", _org);
				session.setAttribute("admin.add.profile.group.temp", _group);
				session.setAttribute("admin.add.profile.fullName.temp", _fullName);
				session.setAttribute("admin.add.profile.telephone.temp", _telephoneNumber);
				session.setAttribute("admin.add.profile.email.temp", _emailAddress);
				session.setAttribute("admin.add.profile.password.temp", _password);
				session.setAttribute("admin.add.profile.verifyPassword.temp", _verifyPassword);			
			
				// store the descriptions for values
				RolesdefHome rdHome = (RolesdefHome)tfmContext.entity().getHome(rolesdefHomeClass != null ? rolesdefHomeClass : (rolesdefHomeClass = classForName("com.ralnoro.apps.tfm.entity.RolesdefHome")), tfmContext.getProperty("rolesdef.table"));
				Iterator rdIter = rdHome.iterator();
					
				StringCollection bv_formModel       = new StringCollection();
				StringCollection bv_formEntryModel  = new StringCollection();
				StringCollection bv_planAdminModel  = new StringCollection();
				StringCollection bv_sysAdminModel   = new StringCollection();
				
				StringCollection bv_formDescModel       = new StringCollection();
				StringCollection bv_formEntryDescModel  = new StringCollection();
				StringCollection bv_planAdminDescModel  = new StringCollection();
				StringCollection bv_sysAdminDescModel   = new StringCollection();
				
				StringCollection sc = null;
				StringCollection dsc = null;
				String valuesString = null;
						
				while (rdIter.hasNext()) {
					RolesdefData d = (RolesdefData)rdIter.next();
					// Rows with any other mnemonic leave valuesString and sc null, so the guard
					// below skips them.
					if (d.mnemonic.equals("BV_FORM")) { valuesString = d.values; sc = bv_formModel; dsc = bv_formDescModel; }
					else if (d.mnemonic.equals("BV_FORM_ENTRY")) { valuesString = d.values; sc = bv_formEntryModel; dsc = bv_formEntryDescModel; }
					else if (d.mnemonic.equals("BV_PLAN_ADMIN")) { valuesString = d.values; sc = bv_planAdminModel; dsc = bv_planAdminDescModel; }
					else if (d.mnemonic.equals("BV_SYS_ADMIN")) { valuesString = d.values; sc = bv_sysAdminModel; dsc = bv_sysAdminDescModel;}
						
					if (valuesString != null && sc != null) {
						StringTokenizer st = new StringTokenizer(valuesString,",");
						while (st.hasMoreTokens()) {
							String svalue = st.nextToken();
							sc.add(svalue);
							dsc.add(getRoleDescription(svalue, loc));
						}
				
						// Reset after use so that a later row with an unrelated mnemonic cannot
						// add its values to the previous role's model.
						valuesString = null;
						sc = null;
					}
				}
				
				Choicebox bv_form = new Choicebox("bv_form", bv_formModel);
				bv_form.setDescriptionModel(bv_formDescModel);
				// A previous choice is restored if it is still offered. Otherwise the form role
				// defaults to "VIEW" when that value exists. The other three roles have no
				// default.
				if (bv_formModel.contains(_bvForm) && ! _bvForm.equals("")) {
				    bv_form.setSelectedIndex(bv_formModel.getIndex(_bvForm,0));
			    }
				else {
					// if none is selected, set the default to view access
					int viewIndex = bv_formModel.getIndex("VIEW",0);
					// getIndex returns -1 when "VIEW" is not offered, and in that case the
					// Choicebox keeps its default selection.
					if (viewIndex > -1) {
						bv_form.setSelectedIndex(viewIndex);
					}
				}
				request.setAttribute("bv_form", bv_form);
				
				Choicebox bv_formEntry = new Choicebox("bv_formEntry", bv_formEntryModel);
				bv_formEntry.setDescriptionModel(bv_formEntryDescModel);
				if (bv_formEntryModel.contains(_bvFormEntry) && ! _bvFormEntry.equals("")) {
				    bv_formEntry.setSelectedIndex(bv_formEntryModel.getIndex(_bvFormEntry,0));
			    }
				request.setAttribute("bv_formEntry", bv_formEntry);
				
				Choicebox bv_planAdmin = new Choicebox("bv_planAdmin", bv_planAdminModel);
				bv_planAdmin.setDescriptionModel(bv_planAdminDescModel);
				if (bv_planAdminModel.contains(_bvPlanAdmin) && ! _bvPlanAdmin.equals("")) {
				    bv_planAdmin.setSelectedIndex(bv_planAdminModel.getIndex(_bvPlanAdmin,0));
			    }
				request.setAttribute("bv_planAdmin", bv_planAdmin);
					
				Choicebox bv_sysAdmin = new Choicebox("bv_sysAdmin", bv_sysAdminModel);
				bv_sysAdmin.setDescriptionModel(bv_sysAdminDescModel);
				if (bv_sysAdminModel.contains(_bvSysAdmin) && ! _bvSysAdmin.equals("")) {
					 bv_sysAdmin.setSelectedIndex(bv_sysAdminModel.getIndex(_bvSysAdmin,0));
				}
				 request.setAttribute("bv_sysAdmin", bv_sysAdmin); 
	
				wizard.setCurrentStep(2);
				wizard.setCancelAction(tfmContext.getProperty("admin.home.page"));
				
				// override the link for the previous button to point back to page 1
				String page1URL = response.encodeURL(tfmContext.getProperty("admin.addprofile.page").trim() + "?returnToPage1=yes");
				wizard.setPreviousAction(page1URL);
				session.setAttribute("tfm.wizard", wizard);
			}
			else { //put stuff back in form and prompt again
				// Validation failed, so page one is rebuilt and refilled with what was just
				// submitted rather than the older cached values.
				try {
					Object[] formObjects = makePasswordFormElements(request, orgDescriptions, orgIDs, groupList);
					userID = (TextEntry)formObjects[0];
					orglist = (Choicebox)formObjects[1];
					group = (Choicebox)formObjects[2];
					fullName = (TextEntry)formObjects[3];
					telephone = (TextEntry)formObjects[4];
					emailAddr = (TextEntry)formObjects[5];
					password = (Password)formObjects[6];
					verifyPassword = (Password)formObjects[7];
					
					// The user ID is refilled only when it passed validation. The passwords are
					// refilled only when both passed, so a rejected value must be typed again.
					if (validUserId && _userID.trim().length() > 0) {
						userID.setText(_userID);
					}
					if (_fullName.trim().length() > 0) {
						fullName.setText(_fullName);
					}
					if (_telephoneNumber.trim().length() > 0) {
						telephone.setText(_telephoneNumber);
					}
					if (_emailAddress.trim().length() > 0) {
						emailAddr.setText(_emailAddress);
					}
					// Both password fields are refilled only when validPassword is true.
					if (validPassword) {
						if (_password.trim().length() > 0) {
							password.setText(_password);
						}
						if (_verifyPassword.trim().length() > 0) {
							verifyPassword.setText(_verifyPassword);
						}
					}
					// Selections are restored by index: organization IDs through orgIDs and group
					// names through groupList.
					if (_org.trim().length() > 0) {
						orglist.setSelectedIndex(orgIDs.getIndex(_org,0));
					}
					if (_group.trim().length() > 0) {
						group.setSelectedIndex(groupList.getIndex(_group,0));
					}
				} catch (Exception e) {
					cat.error(RB.getStringResource("error.servlet.txt") + " " + e.getMessage(), e);
					request.setAttribute("SERVLET_ERROR", e);
					return new Forward(mapping.getFailure(), false);
				}
				wizard.setCurrentStep(1);
				wizard.setCancelAction(tfmContext.getProperty("admin.home.page"));
				session.setAttribute("tfm.wizard", wizard);
				request.setAttribute(	"tfm.wde.include.content", tfmContext.getProperty("admin.addprofile.page"));
				// Flags the page as redisplayed after a failed submit, alongside the errors saved
				// by the validators.
				request.setAttribute("returnedToPage1", "yes");
			}
		}
		
		else if (action.equals("ad-userreview")) {
			//Get values from the session
			String _userID = (String)session.getAttribute("admin.add.profile.userId.temp");
			String _org = (String)session.getAttribute("admin.add.profile.org.temp");	
			String _group = (String)session.getAttribute("admin.add.profile.group.temp");	
			String _fullName = (String)session.getAttribute("admin.add.profile.fullName.temp");	
			String _telephoneNumber = (String)session.getAttribute("admin.add.profile.telephone.temp");	
			String _emailAddress = (String)session.getAttribute("admin.add.profile.email.temp");	
			String _password = (String)session.getAttribute("admin.add.profile.password.temp");	
			String _verifyPassword = (String)session.getAttribute("admin.add.profile.verifyPassword.temp");	
			// A fresh OrganizationList supplies the description of the limiting organization for
			// display.
			OrganizationList olist = new OrganizationList(tfmContext);
			String orgdesc = olist.findDescription(_org);
			StringBuffer sb = new StringBuffer();
			// Each supporting-organization name is escaped and followed by <BR>, putting one name
			// per line in the cell. An empty list gives &nbsp; so the cell is not empty.
			if (userOrgDescriptions.count() != 0){
				for(Enumeration items = userOrgDescriptions.getItems();
				   items.hasMoreElements();) {
					sb.append(encodeHTML((String)items.nextElement()));
					sb.append("<BR>");
				}			
			}
			else {
				sb.append("&nbsp;");
			}
			//Get Values from the current form
			String _bvForm = Util.getText(request, "bv_form", tfmContext);
			String _bvFormEntry = Util.getText(request, "bv_formEntry", tfmContext);
			String _bvPlanAdmin = Util.getText(request, "bv_planAdmin", tfmContext);
			String _bvSysAdmin = Util.getText(request, "bv_sysAdmin", tfmContext);
			
			//put those values into the session
			session.setAttribute("admin.add.profile.bv_form.temp", _bvForm);
			session.setAttribute("admin.add.profile.bv_formEntry.temp", _bvFormEntry);
			session.setAttribute("admin.add.profile.bv_planAdmin.temp", _bvPlanAdmin);
			session.setAttribute("admin.add.profile.bv_sysAdmin.temp", _bvSysAdmin);
			
			// The table has 11 rows and 2 columns, addressed from 1 as the calls below use it.
			// Column 1 holds the localized labels and column 2 the values, in the same row order.
			SimpleTable model = new SimpleTable(11,2);
			model.setCell(1,1,LR.getPresentationString("User.userid.txt", loc) + ":");
			model.setCell(2,1,LR.getPresentationString("User.fullname.txt", loc) + ":");
			model.setCell(3,1,LR.getPresentationString("User.group.txt", loc) + ":");
			model.setCell(4,1,LR.getPresentationString("User.limitingorg.txt", loc) + ":");
			model.setCell(5,1,LR.getPresentationString("User.supporgs.txt", loc) + ":");
			model.setCell(6,1,LR.getPresentationString("User.email.txt", loc) + ":");
			model.setCell(7,1,LR.getPresentationString("User.phone.txt", loc) + ":");
			model.setCell(8,1,LR.getPresentationString("ad-userroles.prompt.form.txt", loc) + ":");
			model.setCell(9,1,LR.getPresentationString("ad-userroles.prompt.formentry.txt", loc) + ":");
			model.setCell(10,1,LR.getPresentationString("ad-userroles.prompt.planadmin.txt", loc) + ":");
			model.setCell(11,1,LR.getPresentationString("ad-userroles.prompt.sysadmin.txt", loc) + ":");
			model.setCell(1,2,encodeHTML(_userID));
			model.setCell(2,2,encodeHTML(_fullName));
			model.setCell(3,2,encodeHTML(_group));
			model.setCell(4,2,encodeHTML(orgdesc));
			// The names in sb were escaped when they were appended, so the string is not escaped a
			// second time.
			model.setCell(5,2,sb.toString());
			model.setCell(6,2,encodeHTML(_emailAddress));
			model.setCell(7,2,encodeHTML(_telephoneNumber));
			// The role texts come from the resource bundle lookup and are placed without escaping.
			model.setCell(8,2,getRoleDescription(_bvForm, loc));
			model.setCell(9,2,getRoleDescription(_bvFormEntry, loc));
			model.setCell(10,2,getRoleDescription(_bvPlanAdmin, loc));
			model.setCell(11,2,getRoleDescription(_bvSysAdmin, loc));
			
			request.setAttribute("userreview",model);
			wizard.setCurrentStep(3);
			wizard.setCancelAction(tfmContext.getProperty("admin.home.page"));
			// The previous button returns to the roles page. That page rebuilds its choices from
			// the role values cached a few lines above.
			wizard.setPreviousAction("adminuserroles.jsp");  
			session.setAttribute("tfm.wizard", wizard);
		}		
		else if (action.equals("ad-userfinish")) {
			
			//populate values
			String _userID = (String)session.getAttribute("admin.add.profile.userId.temp");
			String _org = (String)session.getAttribute("admin.add.profile.org.temp");	
			String _group = (String)session.getAttribute("admin.add.profile.group.temp");	
			String _fullName = (String)session.getAttribute("admin.add.profile.fullName.temp");	
			String _telephoneNumber = (String)session.getAttribute("admin.add.profile.telephone.temp");	
			String _emailAddress = (String)session.getAttribute("admin.add.profile.email.temp");	
			String _password = (String)session.getAttribute("admin.add.profile.password.temp");	
			String _verifyPassword = (String)session.getAttribute("admin.add.profile.verifyPassword.temp");	
			// Supporting-organization names are escaped and joined with ", ". For example, [North,
			// South] gives "North, South", and an empty list gives &nbsp;.
			StringBuffer sb = new StringBuffer();
			if (userOrgDescriptions.count() != 0){
				Enumeration items = userOrgDescriptions.getItems();
				boolean first = true;
				while (items.hasMoreElements()) {
					String nextStr = (String)items.nextElement();
					if (!first) {
						sb.append(", ");
					}
					sb.append(encodeHTML(nextStr));
					first = false;
				}			
			}
			else {
				sb.append("&nbsp;");
			}
			//populate Roles
			String _bvForm = (String)session.getAttribute("admin.add.profile.bv_form.temp");
			String _bvFormEntry = (String)session.getAttribute("admin.add.profile.bv_formEntry.temp");
			String _bvPlanAdmin = (String)session.getAttribute("admin.add.profile.bv_planAdmin.temp");
			String _bvSysAdmin = (String)session.getAttribute("admin.add.profile.bv_sysAdmin.temp");

			try {
				
				//insert values into database
				// Get table
				PasswordHome pwdHome = (PasswordHome)tfmContext.entity().getHome(passwordHomeClass != null ? passwordHomeClass : (passwordHomeClass = classForName("com.ralnoro.apps.tfm.entity.PasswordHome")), tfmContext.getProperty("user.table"));
				Timestamp ts = MU.currTimestamp();
				String _orgDesc = organizations.findDescription(_org);
				pwdHome.create(ts, _emailAddress, _fullName, _group, null, _orgDesc, _org, _password, null, _telephoneNumber, _userID);
			
				// save the table data to the database
				pwdHome.save();
				
				// The draft, including the stored wizard, is cleared once the user row is saved.
				// The local variables still hold the values needed for the roles and the
				// confirmation.
				removeCachedValues(session);
	
				// Unlike the other homes, this one is obtained with the new user's ID as its
				// second argument instead of a configured table name.
				RolesHome  userRoles = (RolesHome)tfmContext.entity().getHome(rolesHomeClass != null ? rolesHomeClass : (rolesHomeClass = classForName("com.ralnoro.apps.tfm.entity.RolesHome")), _userID);

				String val = null;
				//save the roles for the userID
				RolesdefHome rdHome = (RolesdefHome)tfmContext.entity().getHome(rolesdefHomeClass != null ? rolesdefHomeClass : (rolesdefHomeClass = classForName("com.ralnoro.apps.tfm.entity.RolesdefHome")), tfmContext.getProperty("rolesdef.table"));
				Iterator rdIter = rdHome.iterator();
				
				// Creates one role row for every definition row. The four wizard roles take the
				// chosen value. Another BV mnemonic takes the text before its first comma. A
				// non-BV mnemonic takes the text after its last comma, or else after its last "/".
				// If no separator is found, the value is null. For example, "A,B,C" gives "A" for
				// a BV row and "C" for a non-BV row, and "X/Y" gives "Y" for a non-BV row.
				while (rdIter.hasNext()) {
					
					val = null;
					RolesdefData d = (RolesdefData)rdIter.next();
					
					// substring(0,2) requires every mnemonic to be at least two characters long; a
					// shorter one throws and sends the step to the failure branch.
					if (d.mnemonic.substring(0,2).equals("BV")) {
						// Get value from passed in variable string
						if (d.mnemonic.equals("BV_FORM")) { val = _bvForm; }
						else if (d.mnemonic.equals("BV_FORM_ENTRY")) { val = _bvFormEntry; }
	        			else if (d.mnemonic.equals("BV_PLAN_ADMIN")) { val = _bvPlanAdmin; }
	        			else if (d.mnemonic.equals("BV_SYS_ADMIN")) { val = _bvSysAdmin; }
	        			else {  // get first value in list
	        		  		// A BV value list with no comma leaves val null for this row.
	        		  		int foundit = d.values.indexOf(","); 
	        		  		if (foundit > -1) {
	        		  			val = d.values.substring(0, foundit);
	        		  		}
	        			} 
					}
					else {
						// Get last value in list
						int foundit = d.values.lastIndexOf(",");
						// The comma is tried first, and the slash only when no comma is present.
						// For example, "A/B,C" gives "C" and "A/B" gives "B".
						if (foundit > -1) {
							val = d.values.substring(foundit + 1);
						}
						else {
							foundit = d.values.lastIndexOf("/");
							if (foundit > -1) {
								val = d.values.substring(foundit + 1);
							}
						}
					}
					
					// The definition's type, mnemonic, description and category are copied onto
					// the user's role row, together with the chosen value.
					RolesData roleData = (RolesData)userRoles.create(d.r_type, val, d.mnemonic, d.desc, d.category);
					
				}
				
				// save the table data to the database
				userRoles.save();
				
				// Check the userOrgIDs and add it to the set
				Set uorgSet = new HashSet();
				// The limiting organization and every supporting ID go into one set, so an
				// organization listed in both is passed only once.
				uorgSet.add(_org);
				Enumeration items = userOrgIDs.getItems();
				while(items.hasMoreElements()){
					uorgSet.add(items.nextElement());
				}
				
				// Updates the user's entry in the context's tree with the limiting organization
				// and the combined organization set.
				tfmContext.getTFMTree().updateUser(_userID, _org, uorgSet );
	
	
				//Display final confirmation of user added
				String msg = Message.format(LR.getMessageString("AdminAddProfileAction.info.added.user.txt", user.getLocale()), _userID);
				StringBuffer details = new StringBuffer();
				
				OrganizationList olist = new OrganizationList(tfmContext);
				String orgdesc = olist.findDescription(_org);
				details.append("<p>");
				details.append(Message.format(LR.getMessageString("AdminAddProfileAction.info.added.user.details.txt", user.getLocale()), _userID));
				details.append("\n<ul>\n");
				details.append("<li>" + LR.getPresentationString("User.userid.txt", loc) + ": " + encodeHTML(_userID) + "</li>\n");
				details.append("<li>" + LR.getPresentationString("User.fullname.txt", loc) + ": " + encodeHTML(_fullName) + "</li>\n");
				details.append("<li>" + LR.getPresentationString("User.group.txt", loc) + ": " + encodeHTML(_group) + "</li>\n");
				details.append("<li>" + LR.getPresentationString("User.limitingorg.txt", loc) + ": " + encodeHTML(orgdesc) + "</li>\n");
				details.append("<li>" + LR.getPresentationString("User.supporgs.txt", loc) +": " + sb.toString() + "</li>\n");
				details.append("<li>" + LR.getPresentationString("User.email.txt", loc) +": " + encodeHTML(_emailAddress) + "</li>\n");
				details.append("<li>" + LR.getPresentationString("User.phone.txt", loc) +": " + encodeHTML(_telephoneNumber) + "</li>\n");
		
				// Role texts come from the resource bundle and are added without escaping, as on
				// the review page.
				String str = getRoleDescription(_bvForm, loc);
				details.append("<li>" + LR.getPresentationString("ad-userroles.prompt.form.txt", loc) + ": " + str + "</li>\n");
				
				str = getRoleDescription(_bvFormEntry, loc);
				details.append("<li>" + LR.getPresentationString("ad-userroles.prompt.formentry.txt", loc) + ": " + str + "</li>\n");
				
				str = getRoleDescription(_bvPlanAdmin, loc);
				details.append("<li>" + LR.getPresentationString("ad-userroles.prompt.planadmin.txt", loc) + ": " + str + "</li>\n");
				
				str = getRoleDescription(_bvSysAdmin, loc);
				details.append("<li>" + LR.getPresentationString("ad-userroles.prompt.sysadmin.txt", loc) + ": " + str + "</li>\n");
				details.append("</ul>\n</p>\n");
				request.setAttribute("info.msg", msg);
				request.setAttribute("details.msg", details.toString());
				
			} catch (Exception e) {
				// On failure the draft is also cleared, so the administrator must start the wizard
				// again from page one.
				removeCachedValues(session);
				cat.error(RB.getStringResource("error.servlet.txt") + " " + e.getMessage(), e);
				request.setAttribute("SERVLET_ERROR", e);
				return new Forward(mapping.getFailure(), false);
			}

		}
		
		
		// forward page
		return new Forward(mapping.getSuccess(), false);
			
	}
	
	/**
	 * Removes every draft field, the role choices and the stored wizard. It does not touch the
	 * supporting-organization lists or the cached organization and group lists; the ad-addprofile
	 * branch empties the supporting lists itself on a fresh entry.
	 */
	public static void removeCachedValues(HttpSession session) {
		session.removeAttribute("admin.add.profile.userId.temp");
		session.removeAttribute("admin.add.profile.org.temp");
		session.removeAttribute("admin.add.profile.group.temp");
		session.removeAttribute("admin.add.profile.fullName.temp");
		session.removeAttribute("admin.add.profile.telephone.temp");
		session.removeAttribute("admin.add.profile.email.temp");
		session.removeAttribute("admin.add.profile.password.temp");
		session.removeAttribute("admin.add.profile.verifyPassword.temp");
		session.removeAttribute("admin.add.profile.bv_form.temp");
		session.removeAttribute("admin.add.profile.bv_formEntry.temp");
		session.removeAttribute("admin.add.profile.bv_planAdmin.temp");
		session.removeAttribute("admin.add.profile.bv_sysAdmin.temp");
		session.removeAttribute("tfm.wizard");
	}
	
	// loads an entity home class by name for the cached class fields below
	static Class classForName(String className) {
		// Converts the checked ClassNotFoundException into an error, so the call can be used
		// inside the ternary expressions that fill the fields below.
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	
	/**
	 * Each field stays null until the first getHome call that needs it. The fields are static, so
	 * every instance of this action shares them.
	 */
	static Class passwordHomeClass;
	static Class rolesdefHomeClass;
	static Class rolesHomeClass;
}
