/*
 * Handles the password-management dialog. The open, apply and close actions each receive the
 * session form bean and the request. Apply reads a command from a request parameter, then
 * validates the typed username and passwords. It then adds a credential to, or removes one from,
 * the challenge handler that the session scope manager holds. Problems go into the shared error
 * collection, which is also put on the request for the view. Each action resets the form before
 * returning, and close also drops the form from the session under the mapping's name.
 */
package com.ralnoro.apps.citation.controller.mvc;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.model.user.WRSChallengeCallbackHandler;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.mvc.ActionErrorObjects;
import com.ralnoro.apps.citation.util.mvc.ActionMappingEntity;
import com.ralnoro.apps.citation.util.mvc.ActionMessageObject;
import com.ralnoro.apps.citation.util.mvc.MvcConfig;
import com.ralnoro.apps.citation.view.beans.ActionFormObject;
import com.ralnoro.apps.citation.view.beans.ManagePasswordsFormBean;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import java.io.IOException;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.SessionAttribute;
import org.springframework.web.servlet.ModelAndView;

/**************************************************************************
 *    Controller for the <code>ManagePasswords Dialog</code>
 *************************************************************************/

@Controller
public final class ManagePasswordsController extends CitationDialogController {

    /**
     * Name of the request parameter whose value picks what applyDialog does. The next two
     * constants are the values it is compared with, and any other value, or none at all, makes
     * apply change nothing.
     */
    public static final String APPLY_CMD_TYPE               = "APPLY_CMD_TYPE";
    public static final String ADD_CREDENTIAL_CMD_TYPE      = "ADD_CREDENTIAL_CMD_TYPE";
    public static final String REMOVE_CREDENTIAL_CMD_TYPE   = "REMOVE_CREDENTIAL_CMD_TYPE";
    /**
     * Name of the request parameter that carries the token of the credential to remove.
     */
    public static final String REMOVED_TOKEN                = "REMOVED_TOKEN";

    @RequestMapping({"/openManagePasswords.rest"})
    public ModelAndView openManagePasswords(@SessionAttribute(required = false, name = "managePasswordsForm") ManagePasswordsFormBean form, HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
        // Looks up the mapping registered for the dialog path and passes it to the base class's
        // processRest, with the session form. The form is null when the session holds none,
        // because the attribute is not required.
        ActionMappingEntity mapping = MvcConfig.getActionMappingEntity("/openManagePasswords");
        return super.processRest(mapping, form, request, response);
    }

    /******************************************************************************* 
     * Action for Open Report ManagePasswords Dialog box.
     ****************************************************************************/
    @Override
    public ModelAndView openDialog(ActionMappingEntity mapping, ActionFormObject form, ActionErrorObjects errors, Log logger,
            HttpServletRequest  request, HttpServletResponse response, int actionCode) throws IOException, ServletException {
        ManagePasswordsFormBean managePasswordsFormBean = (ManagePasswordsFormBean)form;
        // Always reset fields when opening the dialog.
        form.reset();

        logger.log(Log.INFO, managePasswordsFormBean);
        return new ModelAndView(mapping.getInput());
    }

    /****************************************************************************
     * Action for Open Report ManagePasswords APPLY Dialog box.
    ***************************************************************************/
    @Override
    public ModelAndView applyDialog (ActionMappingEntity mapping, ActionFormObject form, ActionErrorObjects errors, Log logger,
            HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
        logger.log(Log.DEBUG,"ENTERING applyDialog()....");

        ManagePasswordsFormBean managePasswordsFormBean = (ManagePasswordsFormBean) form;
        logger.log(Log.INFO, managePasswordsFormBean);

        String command = request.getParameter(APPLY_CMD_TYPE);

        SessionScopeManager sessionScopeManager = SessionScopeManager.getSessionScopeManager(request);
        WRSChallengeCallbackHandler handler = sessionScopeManager.getChallengeHandler();
                
        if (ADD_CREDENTIAL_CMD_TYPE.equals(command)) {
            String domain = managePasswordsFormBean.getSelectedDomain();
            String userName = managePasswordsFormBean.getSelectedUsername();
            String password = managePasswordsFormBean.getSelectedPassword();
            String passwordConfirm = managePasswordsFormBean.getSelectedPasswordConfirm();

            // The checks form an else-if chain, so only the first failing one is reported. A blank
            // username with blank passwords yields just the missing-username message. Username
            // "bob" with password "a" and confirmation "b" yields only the mismatch message.
            if(CommonUtils.isEmptyOrWhiteSpace(userName)) {
                errors.add("action.GLOBAL_MESSAGE", new ActionMessageObject("manage.passwords.missing.username.error.txt"));
            } else if(CommonUtils.isEmptyOrWhiteSpace(password) || CommonUtils.isEmptyOrWhiteSpace(passwordConfirm)) {
                errors.add("action.GLOBAL_MESSAGE", new ActionMessageObject("manage.passwords.missing.password.error.txt"));
            } else if(!password.equals(passwordConfirm)) {
                errors.add("action.GLOBAL_MESSAGE", new ActionMessageObject("manage.passwords.password.confirm.error.txt"));
            }

            // A blank domain adds nothing and raises no message. The identity is stored only when
            // every check passed and a domain was given.
            if (errors.isEmpty() && !CommonUtils.isEmptyOrWhiteSpace(domain)) {
                handler.addIentity(domain,userName,password);
            }

        } else if (REMOVE_CREDENTIAL_CMD_TYPE.equals(command)) {
            String removedToken = request.getParameter(REMOVED_TOKEN);

            // A missing or blank token leaves the handler untouched and reports no error.
            if (!CommonUtils.isEmptyOrWhiteSpace(removedToken)) {
                handler.removeIdentityBasedOnToken(removedToken);
            }
        }

        logger.log(Log.DEBUG,"EXITING applyDialog()....");
        // The form is reset whether the command succeeded, failed validation or was not
        // recognised.
        managePasswordsFormBean.reset();
        // Errors are exposed to the view under this request attribute only when at least one was
        // added.
        if (!errors.isEmpty()) {
            request.setAttribute("sas_wrs_web_errors", errors);
        }
        return new ModelAndView(mapping.getInputForward());

    }
    
    /*******************************************************************************
     * Action for Open Report ManagePasswords Close Dialog box.
     ******************************************************************************/
    @Override
    public ModelAndView closeDialog(ActionMappingEntity mapping, ActionFormObject form, ActionErrorObjects errors, Log logger,
            HttpServletRequest request, HttpServletResponse response, int actionCode) throws IOException, ServletException {

        // Close always reports success through the shared result-code attribute, because it
        // performs no checks.
        request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_SUCCESS);

        ManagePasswordsFormBean managePasswordsFormBean = (ManagePasswordsFormBean)form;
        managePasswordsFormBean.reset();
        HttpSession session = request.getSession();
        // Drops the already reset form that the session holds under the mapping's name.
        session.removeAttribute(mapping.getName());
        return new ModelAndView(mapping.getInputForward());
    }
}
