package com.ralnoro.apps.tfm.planning.servlet.actions;

import com.ralnoro.apps.tfm.TFMContext;
import com.ralnoro.apps.tfm.User;
import com.ralnoro.apps.tfm.planning.servlet.Util;
import com.ralnoro.apps.tfm.util.ErrorMessages;
import com.ralnoro.apps.tfm.util.InfoMessages;
import com.ralnoro.apps.tfm.util.LR;
import com.ralnoro.servlet.beans.html.Password;
import com.ralnoro.servlet.beans.html.TextEntry;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Category;

/**
 * Responds to request to modify user profile information.
 *
 * <p>
 * This Action is responsible for modifying user profile information such as user email address,
 * full user name, and telephone number.  First the request parameters are added to the
 * HttpServletRequest using what is know as "sticky attributes".  This is done in order to allow
 * the values provided by the user to be displayed even if validation of the input fails.
 * </p>
 *
 * @see ActionMap
 */
public class UpdateProfileAction extends Action {

    //--------- String Literals -----------------------------
    /**
     * String key used by logging and properties
     * files to identify this action
     */
    public static final String RB_KEY          = "UpdateProfileAction.";

    //Category instance used for the logging utility.
    static Category cat = Category.getInstance("actions.UpdateProfileAction");

    private static final String EMPTY = "empty";


    /**
     * Constructor. Empty constructor.
     */
    public UpdateProfileAction() {
    }

    /**
     * Constructor.
     *
     * @param tfmc TFMContext object
     */
    public UpdateProfileAction(TFMContext tfmc) {
        super(tfmc);
    }

    /**
     * Validate the email and telephone number parameters.
     * Check to see if full user name, telephone number and/or email address
     * are different from what appears on the Profile Update page.  If so,
     * set the full name, phone number, and or email to the new value
     * @param mapping The ActionMap for this request
     * @param req The HttpServletRequest
     * @param res The HttpServletResponse
     * @return the next Page or Forward
     */
    public Forward perform(HttpServletRequest req,
                           HttpServletResponse res, ActionMap mapping)
    throws IOException, ServletException  {

        ErrorMessages errors = getErrorMessages(req);
        InfoMessages info = getInfoMessages(req);
        getWarningMessages(req);

        HttpSession session = req.getSession();
        User user = tfmContext.getUsers().getUserWithSession(session.getId());

        boolean fieldModified = false;

        //keep track of whether an error has occurred
        boolean foundErrors = false;

        try {
            //  1.  Retrieve request parameters
            String _fullName = Util.getText(req, "fullName", this.tfmContext);
            if ((_fullName != null) && _fullName.equals("")) {
                _fullName = EMPTY;
            }
            if (_fullName == null) {
                _fullName = "";
            }
            String _telephoneNumber = Util.getText(req, "telephoneNumber", this.tfmContext);
            if ((_telephoneNumber != null) && _telephoneNumber.equals("")) {
                _telephoneNumber = EMPTY;
            }
            if (_telephoneNumber == null) {
               _telephoneNumber = "";
            }
            String _emailAddress = Util.getText(req, "emailAddress", this.tfmContext);
            if ((_emailAddress != null) && _emailAddress.equals("")) {
                _emailAddress = EMPTY;
            }
            if (_emailAddress == null) {
               _emailAddress = "";
            }

            String _oldPassword = Util.getText(req, "oldPassword", this.tfmContext);
            if (_oldPassword == null ) {
                _oldPassword = "";
            }

            String _newPassword = Util.getText(req, "newPassword", this.tfmContext);
            if (_newPassword == null ) {
                _newPassword = "";
            }
            String _verifyPassword = Util.getText(req, "verifyPassword", this.tfmContext);
            if (_verifyPassword == null ) {
                _verifyPassword = "";
            }

            // 2. Create request attributes for validating & re-displaying input data
            TextEntry fullName = new TextEntry("fullName");
            if ((_fullName.equals("")) || (_fullName.equals(user.getFullName()))) {
                _fullName = user.getFullName();
            } else {
                fieldModified = true;
                if (_fullName.equals(EMPTY)) {
                    _fullName = "";
                }
            }
            fullName.setText(_fullName);
            // serve up a sticky fullname
            fullName.setMaximumLength(32);
            fullName.setSize(40);

            req.setAttribute("fullName",fullName);


            TextEntry telephone = new TextEntry("telephoneNumber");
            if ((_telephoneNumber.equals("")) || (_telephoneNumber.equals(user.getPhoneNumber()))) {
                _telephoneNumber = user.getPhoneNumber();
            } else {
                fieldModified = true;
                if (_telephoneNumber.equals(EMPTY)) {
                    _telephoneNumber = "";
                }
            }
            telephone.setText(_telephoneNumber);
            // serve up a sticky telephone number
            telephone.setMaximumLength(20);

            req.setAttribute("telephoneNumber",telephone);


            TextEntry emailAddr = new TextEntry("emailAddress");
            if ((_emailAddress.equals("")) || (_emailAddress.equals(user.getEmail()))) {
                _emailAddress = user.getEmail();
            } else {
                fieldModified = true;
                if (_emailAddress.equals(EMPTY)) {
                   _emailAddress = "";
                }
            }
            emailAddr.setText(_emailAddress);
            // serve up a sticky email address
            emailAddr.setMaximumLength(50);
            emailAddr.setSize(40);

            req.setAttribute("emailAddress",emailAddr);

            Password oldPassword = new Password("oldPassword");
            // serve up a sticky oldPassword
            oldPassword.setMaximumLength(16);

            req.setAttribute("oldPassword",oldPassword);

            Password newPassword = new Password("newPassword");
            // serve up a sticky newPassword
            newPassword.setMaximumLength(16);

            req.setAttribute("newPassword",newPassword);

            Password verifyPassword = new Password("verifyPassword");
            // serve up a sticky verifyPassword.
            verifyPassword.setMaximumLength(16);

            req.setAttribute("verifyPassword",verifyPassword);


            // 3. Validation Step
            //error:  Full Name is blank or space
            if ("".equals(_fullName)) {
                req.setAttribute("fullName.error","true");
                errors.addError(LR.getMessageString(
                    "user.error.fullname.blank.txt", user.getLocale()));
                foundErrors = true;
            }

            //error:  Email is blank or space
            if ("".equals(_emailAddress)) {
                req.setAttribute("email.error","true");
                errors.addError(LR.getMessageString(
                    "user.error.email.blank.txt", user.getLocale()));
                foundErrors = true;
            }
            //error:  Phone Number blank or space
            if ("".equals(_telephoneNumber)) {
                req.setAttribute("phoneNumber.error","true");
                errors.addError(LR.getMessageString(
                    "user.error.phonenumber.blank.txt", user.getLocale()));
                foundErrors = true;
            }

            //error:  Original password entered does not match current stored password,
            //        or is missing while a new password has been entered
            if (!(_oldPassword.equals(user.getPassword()))
                    && (!(_oldPassword.equals("")) || !(_newPassword.equals("")))) {
                req.setAttribute("oldPassword.error","true");
                errors.addError(LR.getMessageString(
                    "UpdateProfileAction.error.oldPassword.incorrect.txt", user.getLocale()));
                foundErrors = true;
            }

            //error:  new password field not blank and verify password doesn't match it
            if (!(_newPassword.equals("")) && !(_newPassword.equals(_verifyPassword)) ) {
                req.setAttribute("newPassword.error","true");
                errors.addError(LR.getMessageString(
        		"error.newPassword.incorrect.txt", user.getLocale()));
                foundErrors = true;
            }

            //error: new password less than 4 or greater than 16 but not blank
            if (( !(_newPassword.equals("")) && ((_newPassword.trim().length() < 4)) ) || (_newPassword.trim().length() > 16)) {
                req.setAttribute("newPassword.error","true");
                errors.addError(LR.getMessageString(
                    "error.length.incorrect.txt", user.getLocale()));
                foundErrors = true;
            }

            //error: password must be uppercase
            if (!(_newPassword.equals(_newPassword.toUpperCase()))) {
                req.setAttribute("newPassword.error","true");
                errors.addError(LR.getMessageString(
                    "error.password.case.txt", user.getLocale()));
                foundErrors = true;
            }

            // 4: If nothing has been entered in the password fields, fall through
            // all the checks and either succeed or redisplay with previously added errors if applicable
            // If a password update has been requested, the flag goes to true
            if ( (!(_newPassword.equals("")) && (!(_verifyPassword.equals(""))) && (!(_oldPassword.equals("")))) ) {
                fieldModified = true;
            }


            // 5.  Process outcomes.
            //   If any errors have been found, redisplay the profile page with the errors
            if (foundErrors) {
                saveErrors(req, errors);
                req.setAttribute("errors", new Boolean(true));
                req.setAttribute("tfm.wde.menu.wde", "Inactive");
                req.setAttribute("tfm.wde.menu.admin.tools", "Inactive");
                req.setAttribute("tfm.wde.menu.plan.tools", "Inactive");
                req.setAttribute("tfm.wde.menu.profile.menu", "Active");
                req.setAttribute("tfm.wde.menu.settings", "Inactive");
                req.setAttribute("tfm.wde.menu.formOptions", "Inactive");
                req.setAttribute("tfm.wde.menu.help", "Display");
                req.setAttribute("tfm.wde.menu.logon", "LOGOFF.Display");

                return new Forward(mapping.getSuccess(), false);
            }

            // 5a.  If a profile field is modified, set it in the user record
            if (fieldModified) {
                user.setFullName(_fullName);
                user.setPhoneNumber(_telephoneNumber);
                user.setEmail(_emailAddress);

                //  If a new password has been entered, update the user record
                if (!_newPassword.equals("")) {
                    user.setPassword(_newPassword);
                    user.updatePasswordChangedDate();
                }

                //  Set the success message
                if (info.getSize() < 1) {
                    info.addInfo(LR.getMessageString(
                                    "info.updatedProfile.txt", user.getLocale()));
                }
            }

            req.setAttribute("tfm.wde.menu.profile",       "Active");
            req.setAttribute("tfm.wde.menu.profile.menu",  "Active");
            saveInfo(req, info);

        } catch (Exception e)  {
            cat.error(RB.getStringResource("error.servlet.txt") +
            		            " "+ e.getMessage(), e);
            req.setAttribute("SERVLET_ERROR", e);
            return new Forward(mapping.getFailure(), false);
        }
        return new Forward(mapping.getSuccess(), false);
    }
}
