/*
 * Handles a forgotten-password request by reading the userid and email parameters, checking them
 * with ForgotPassword.authenticate, and on a match emailing the user's stored details rendered
 * from a localized template. perform first sets the menu state and gathers the message holders. It
 * then either builds and sends a Mail and forwards to the info page, or records an error and
 * forwards back to the forgot password page. createMessage and perform both read the
 * use.html.formatted.email property, so the template chosen and the mail content type agree. Any
 * exception is logged and sends control to the failure mapping.
 */
package com.ralnoro.apps.tfm.planning.servlet.actions;

import com.ralnoro.apps.tfm.TFMContext;
import com.ralnoro.apps.tfm.entity.PasswordData;
import com.ralnoro.apps.tfm.planning.ForgotPassword;
import com.ralnoro.apps.tfm.planning.servlet.Util;
import com.ralnoro.apps.tfm.util.ErrorMessages;
import com.ralnoro.apps.tfm.util.LR;
import com.ralnoro.apps.tfm.util.Mail;
import com.ralnoro.apps.tfm.util.TemplateFile;
import com.ralnoro.collection.Dictionary;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
* ForgotPasswordAction
*
* Initiates password reminder email to the user.
*/
public class ForgotPasswordAction extends Action {

    /**
     * Prefix for this action's resource keys.
     */
    public static final String RB_KEY = "ForgotPasswordAction.";
    /**
     * The template names are resolved under /WEB-INF/template for the request locale, and only one
     * is used per message depending on the HTML flag.
     */
    public static final String TEMPLATE_TXT = "forgotpwd.txt";
    public static final String TEMPLATE_HTML = "forgotpwd.html";

    public ForgotPasswordAction() {
        super();
    }

    public ForgotPasswordAction(TFMContext tfmc) {
        // call the super with the TFMContext
        super(tfmc);
    }

    /**
     * Renders the mail body by filling the NAME, USERID, EMAIL, PASSWORD and ADMIN placeholders of
     * the chosen template with the fields of pd and the admin.name property.
     */
    private String createMessage(HttpServletRequest request, PasswordData pd) {
        String email = pd.email;
        String userid = pd.userid;
        String password = pd.password;
        String name = pd.fullname;
        String admin = tfmContext.getProperty("admin.name");
        String template = "";

        // Only a value of "true", in any case, selects the HTML template; a missing or other value
        // selects the plain text one.
        String flag = tfmContext.getProperty("use.html.formatted.email");
        Locale userLocale = request.getLocale();
        if ("true".equalsIgnoreCase(flag)) {
            template = TemplateFile.getLocalizedFileName(
                servlet.getServletContext(),
                "/WEB-INF/template",
                TEMPLATE_HTML,
                userLocale.getLanguage(), userLocale.getCountry());
        } else {
            template = TemplateFile.getLocalizedFileName(
                servlet.getServletContext(),
                "/WEB-INF/template",
                TEMPLATE_TXT,
                userLocale.getLanguage(), userLocale.getCountry());
        }
        File fi = new File(template);

        // The dictionary keys must match the placeholder names used inside the template files.
        Dictionary dictionary = new Dictionary();
        dictionary.set("NAME",name);
        dictionary.set("USERID",userid);
        dictionary.set("EMAIL",email);
        dictionary.set("PASSWORD",password);
        dictionary.set("ADMIN",admin);
        TemplateFile tf = new TemplateFile(dictionary);
        tf.setTemplate(fi);

        return(tf.getText());
    }

    public Forward perform(
        HttpServletRequest request,
        HttpServletResponse response,
        ActionMap mapping) throws IOException, ServletException {
        // get the user information from the request
        String userid = Util.getText(request, "userid", tfmContext);
        String email = Util.getText(request,"email", tfmContext);
        {
            // ensure the session started before calling this servlet.
            request.getSession();

        	// Sets the menu state so the page shows with the workspace, planning and admin menus
        	// hidden, the profile menu inactive, and help and logon shown.
        	request.setAttribute("tfm.wde.menu.wde", "Hidden");
        	request.setAttribute("tfm.wde.menu.plan.tools", "Hidden");
        	request.setAttribute("tfm.wde.menu.admin.tools", "Hidden");
        	request.setAttribute("tfm.wde.menu.profile", "Inactive");
        	request.setAttribute("tfm.wde.menu.help", "Display");
                request.setAttribute("tfm.wde.menu.logon", "LOGON.Display");

        	// get the error messages
            ErrorMessages errors = getErrorMessages(request);
		    getInfoMessages(request);
		    getWarningMessages(request);
            try {
                ForgotPassword fpd = new ForgotPassword(tfmContext);
                // A positive code means the userid and email matched; 0 and -2 select specific
                // error messages below.
                int rc = fpd.authenticate(userid,email);

                Locale userLocale = request.getLocale();
                if (rc > 0) {
                    // userid and email match, send the reminder
                    PasswordData pd = fpd.getUserData();
                    Mail mail = new Mail();
                    // The charset defaults to UTF-8 when email.charset is not set.
                    mail.setCharset(tfmContext.getProperty("email.charset", "UTF-8"));
                    mail.setTo(pd.email);
                    mail.setFrom(tfmContext.getProperty("admin.name"));
                    mail.setSubject(LR.getMessageString("ForgotPasswordAction.email.subject.line.txt", userLocale));
                    // The body is rendered before the SMTP host is checked, so the template is
                    // read even when no mail is sent.
                    mail.setMessage(createMessage(request,pd));
                    String smtphost = tfmContext.getProperty("smtp.host");
                    // A null or blank smtp.host skips sending and shows the no-email message
                    // instead, yet still forwards to the info page.
                    if (smtphost != null && !"".equals(smtphost.trim())) {
                        mail.setSMTPHost(smtphost);
                        String flag = tfmContext.getProperty("use.html.formatted.email");
                        // This uses the same test as createMessage, so an HTML template is always
                        // sent as text/html.
                        if ("true".equalsIgnoreCase(flag)) {
                            mail.setMessageType("text/html");
                        } else {
                            mail.setMessageType("text/plain");
                        }
                        mail.send();
                        request.setAttribute("info.msg",LR.getMessageString("ForgotPasswordAction.passwordSent.txt", userLocale));
                    } else {
                        request.setAttribute("info.msg", LR.getMessageString("ForgotPasswordAction.error.noEmail.txt", userLocale));
                    }
					request.setAttribute("tfm.wde.include.content",tfmContext.getProperty("info.page"));
					return(new Forward(mapping.getSuccess(),false));
                }
                else {
                    // userid and email don't match
                    switch(rc) {
                        // Any other non-positive code adds no message, but the error holder is
                        // still saved and the forgot password page is shown again.
                        case 0 : errors.addError(LR.getMessageString("ForgotPasswordAction.error.userNotFound.txt", userLocale));
                            break;
                        case -2: errors.addError(LR.getMessageString("ForgotPasswordAction.error.cannotDetermine.txt", userLocale));
                            break;
                    }
                    // Save our error messages.
                    saveErrors(request,errors);

                    // forward control to the forgot password page
                    String target = tfmContext.getProperty("forgot.password.page");
                    // The failed lookup stays on the success mapping, and the included content is
                    // switched back to the forgot password page.
                    request.setAttribute("tfm.wde.include.content", target);
                    return(new Forward(mapping.getSuccess(),false));
                }
            }

    		catch (Exception e) {
              // Any failure while authenticating, rendering or sending is logged with the
              // localized prefix and exposed to the failure page as SERVLET_ERROR.
              String errMsg = RB.getStringResource("error.servlet.txt") + " " + e.getMessage();
              cat.error(errMsg, e);
              request.setAttribute("SERVLET_ERROR",e);
			  return(new Forward(mapping.getFailure(),false));
      		}
        }
    }

}
