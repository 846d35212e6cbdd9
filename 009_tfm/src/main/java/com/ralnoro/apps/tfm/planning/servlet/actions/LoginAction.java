package com.ralnoro.apps.tfm.planning.servlet.actions;

import com.ralnoro.apps.tfm.TFMContext;
import com.ralnoro.apps.tfm.User;
import com.ralnoro.apps.tfm.entity.PersistUnbound;
import com.ralnoro.apps.tfm.planning.TFMLogin;
import com.ralnoro.apps.tfm.planning.remote.Controller;
import com.ralnoro.apps.tfm.planning.servlet.SessionUser;
import com.ralnoro.apps.tfm.planning.servlet.Util;
import com.ralnoro.apps.tfm.process.RemoveUser;
import com.ralnoro.apps.tfm.util.ErrorMessages;
import com.ralnoro.apps.tfm.util.LR;
import com.ralnoro.apps.tfm.util.WarningMessages;
import com.ralnoro.text.Message;

import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Category;
import org.apache.log4j.NDC;

/**
 * Handles logons
 * <ul>
 *   <li>Checks for existing login and silently logs them out
 *   <li>Handles any invalid logon attempts 
 *   <li>Records any valid logon 
 *   <li>Loads user's preferred language
 * </ul>
 * <p>
 * The logon information is stored in a Users object.
 * <p>
 *
 */
public class LoginAction extends Action
{
    /**
     * Prefix for this class's resource keys. It ends in a dot so that RB_KEY + "loggedin.txt"
     * gives "LoginAction.loggedin.txt".
     */
    public static final String RB_KEY = "LoginAction.";
    static Category              cat   = 
        Category.getInstance( "actions.LoginAction" );

    public LoginAction() {
        super();
    }
    
    public LoginAction(TFMContext tfmc) {
        super(tfmc);
    }

    /**
     * Parse a string to create a Locale.
     * The string is expected to be the format:
     *  [language]_[country[_variant]]
     * where:
     *  language = ISO 639 Language Code 
     *  country  = ISO 3166 Country Code (optional)
     *  variant  = Vendor Specific Variations (optional)
     */
    protected Locale parseLocale(String localeName)
    {  
        // A null name gives no Locale. setLanguage passes the result on to the user.
        if (localeName == null) 
        {
            return null;
        }

        String                 lang = "";
        String              country = "";
        String              variant = "";
        // Delimiters are returned as tokens, so each "_" can be counted. An empty field, as in
        // "en__X", then leaves country empty instead of shifting the variant into it.
        StringTokenizer strTokenizer = 
            new StringTokenizer(localeName, "_", true);
        int                  breaks = 0;
        int                   index = 0;

       while( strTokenizer.hasMoreTokens() )
       {
           String token = strTokenizer.nextToken();
           if (token.equals("_")) {
               breaks++;
           } else {
               if (breaks == 0) {
                   lang = token;
               } else if (breaks == 1) {
                   country = token;
               } else if (breaks == 2) {
                   // The variant is the rest of the string, so it keeps any further underscores.
                   // "en_US_WIN_X" gives lang "en", country "US", variant "WIN_X". index is 6
                   // here: 2 for "en", 1 for "_", 2 for "US", 1 for "_".
                   variant = localeName.substring(index);
                   break;
               }
           }
           // Character offset of the next token. Delimiter tokens are counted too, so the offset
           // stays aligned with localeName.
           index += token.length();
        }

       // Without a language there is no Locale. "_US" and "" both return null.
       if (lang.length() != 0) {
           return new Locale(lang, country, variant);
       } else {
           return null;
       }
    }
    
    /**
     * Process this action. 
     * Without a submitted logon, the requested action and page are 
     * remembered in the session and the logon page is shown. With a 
     * submitted logon, the credentials are checked and a valid user 
     * is forwarded to the default controller.
     */
    public Forward perform( HttpServletRequest   request,
                            HttpServletResponse response,
                            ActionMap             mapping)
                                    throws IOException, ServletException
    {
        // If a user exists for this session, try to do a "soft" logout 
        // first and remove data from memory.
        User previousUser = 
            tfmContext.getUsers().getUserWithSession(
                request.getSession().getId());
        // A repeated logon from the same browser session first removes the user already bound to
        // it.
        if (previousUser != null) {
            silentLogoff( request.getSession(), previousUser );
            previousUser = null;
        }
        
        // get the updated session
        HttpSession session  = request.getSession();

        // Get the userid and password from the submittal
        String userid   = Util.getText(request, "userid",   tfmContext);
        String password = Util.getText(request, "password", tfmContext);

		// push the userid on the logging context
		if ( userid != null ) NDC.push( userid );

        // No "logon" field means the logon form is only being shown. The requested action and page
        // are remembered in the session for use after a later successful logon.
        if (Util.getText(request, "logon", tfmContext) == null ) {
            String nextAction = 
                (String) request.getAttribute("tfm.wde.ACTION");

            // The credentials action is replaced by the home action, so a successful logon never
            // leads back to asking for credentials.
            if (nextAction == null || nextAction.equals(
                    tfmContext.getProperty("credentials.action"))) {
                nextAction = tfmContext.getProperty("home.action");
            }
            session.setAttribute("tfm.valid.user.ACTION", nextAction);

            String nextTarget = 
                (String) request.getAttribute("tfm.wde.include.content");
            String context    =
                (String) request.getAttribute("tfm.wde.context");
            // Strips the context path, then everything up to the first "/". Context "/tfm" and
            // "/tfm/pages/x.jsp" give "/pages/x.jsp" and then "pages/x.jsp". With no "/" left,
            // indexOf is -1 and the string is unchanged.
            if (nextTarget.startsWith(context)) {
                nextTarget = nextTarget.substring(context.length());
            }
            nextTarget = 
                nextTarget.substring(nextTarget.indexOf("/")+1);
            if (nextTarget == null || nextTarget.equals(
                    tfmContext.getProperty("logon.page"))) {
                // The logon page itself is never remembered as the target, so the user does not
                // land on the form again.
                nextTarget = tfmContext.getProperty("form.selection.page");
            }
            session.setAttribute("tfm.valid.user.TARGET", nextTarget);
            if ( userid != null ) NDC.pop();
        } else {
            // Check the login information
            try {
                TFMLogin login = new TFMLogin( tfmContext );

                // Any value above zero means success. Zero and negative values are failures.
                int errorCode  = login.authenticate(userid, password );

                // set up to use the error messasges facility
                ErrorMessages errors = getErrorMessages(request);
                getInfoMessages(request);

                // Warnings to be displayed for logons
                WarningMessages warn = getWarningMessages(request);

                // If the password is correct, then generate a user object.
                if (errorCode > 0) {
                    // Start the authenticated user on a new session,
                    // keeping the remembered action and page.
                    session = renewSession(request, session);

                    User user = new User(tfmContext, userid);
                    // Checked before addUser, so this logon does not count itself. A duplicate
                    // logon only produces a warning and still proceeds.
                    if (tfmContext.getUsers().isActive(userid)) {
                        warn.addWarning( LR.getMessageString(RB_KEY + 
                            "error.duplicate.login.txt", user.getLocale()));
                        saveWarnings(request, warn);
                    }
                    // Later actions find the user through getUserWithSession with this id.
                    user.setUniqueKey(session.getId());
                    tfmContext.getUsers().addUser(user);

                    // Apply the user's Locale preference; without one, 
                    // the browser's Locale is used.
                    String localePreference = 
                                user.getPreference("LOCALE_LANGUAGE");
                    // Without a stored preference, "user" makes setLanguage take the browser's
                    // Locale.
                    if (localePreference == null) {
                        localePreference = "user";
                    }

                    setLanguage(request, user, localePreference);

                    cat.info(Message.format(
                                RB.getStringResource(RB_KEY, "loggedin.txt"),
                                user.getFullName()));
                   
                    // Are we configured to persist data on logoff? 
                    String saveIt = 
                        tfmContext.getProperty(
                                "database.save.logoff.enabled",
                                "false");
                        
                    // True only for "true" in any case. An unset property defaults to "false".
                    Boolean save = new Boolean(saveIt);

                    if (save.booleanValue()) {
                        PersistUnbound persist = new PersistUnbound(tfmContext);
                        // A random attribute name, so it cannot collide with the named attributes;
                        // nothing here looks it up by name.
                        String          uKey = String.valueOf(Math.random());
                        session.setAttribute(uKey, persist);
                    } 

                    Controller rmiController = (Controller) 
                        servlet.getServletContext()
                                    .getAttribute("tfm.wde.rmi.controller");

                    // Now bind this to a GUI user for the session.
                    SessionUser sessionUser = 
                        new SessionUser(
                            tfmContext, session.getId(), rmiController);
                    session.setAttribute(
                        "tfm.planning.servlet.SessionUser", sessionUser);
                    
                    String controller = 
                        tfmContext.getProperty("default.controller");

                    // If we're missing some values that are required to 
                    // be there, then ask for them on the Controller.
                    if ("".equals(user.getFullName()) ||
                        "".equals(user.getEmail()) ||
                        "".equals(user.getPhoneNumber()) ) {
                        request.setAttribute("tfm.wde.ACTION", "updateprofile");
                        request.setAttribute("tfm.wde.include.content", 
                                    tfmContext.getProperty("user.profile.page"));
                        // Only the target is replaced. The remembered action stays in the session
                        // on this path.
                        session.setAttribute("tfm.valid.user.TARGET", 
                                    tfmContext.getProperty("user.profile.page"));
                        NDC.pop(); 
                        return new Forward( controller, false );
                    } else {
                        // Since all presets were good, go to the
                        // configured "default.controller" with the
                        // remembered action and page.
                        //
                        // A logon posted without the page shown first, or a second logon in
                        // this session, has none remembered: home, as showing the page remembers.
                        String nextAction = (String) session.getAttribute("tfm.valid.user.ACTION");
                        String nextTarget = (String) session.getAttribute("tfm.valid.user.TARGET");
                        if (nextAction == null) {
                            nextAction = tfmContext.getProperty("home.action");
                            nextTarget = tfmContext.getProperty("form.selection.page");
                        }
                        request.setAttribute("tfm.wde.ACTION", nextAction);
                        // Removed after use, so a later logon in this session does not reuse an
                        // old action or page.
                        session.removeAttribute("tfm.valid.user.ACTION");
                        request.setAttribute("tfm.wde.include.content", nextTarget);
                        session.removeAttribute("tfm.valid.user.TARGET");
						NDC.pop();
                        return new Forward( controller, false);
                    }
                } else {
                    // Authentication failure codes
                    switch (errorCode) {
                        // Codes -4 through 0 get the invalid-credentials message. Any other
                        // failure code adds no error and just shows the logon page again.
                        case -4:
                        case -3:
                        case -2:
                        case -1:
                        case 0:
                            errors.addError(LR.getMessageString(
                                                RB_KEY + "error.invalid.credentials.txt",
                                                request.getLocale()));
                            break;
                    }
                    // Save any errors we may have discovered
                    saveErrors(request, errors);
					NDC.pop();
                }
            } catch (Exception e) {
                // Log the exception and forward to the failure page
                cat.error(RB.getStringResource("error.servlet.txt") 
                                + " " + e.getMessage(), e);
                // Handed to the failure page so it can report the exception.
                request.setAttribute("SERVLET_ERROR", e);
                if ( userid != null ) NDC.pop();
                return new Forward(mapping.getFailure(), false);
            }
        }

        // Current menu mapping
        request.setAttribute("tfm.wde.menu.wde", "Hidden");
        request.setAttribute("tfm.wde.menu.admin.tools", "Hidden");
        request.setAttribute("tfm.wde.menu.plan.tools", "Hidden");
        request.setAttribute("tfm.wde.menu.profile", "Inactive");
        request.setAttribute("tfm.wde.menu.help", "Display");
        request.setAttribute("tfm.wde.menu.logon", "LOGON.Active");
        
        // Set up to display login information for a new login.
        request.setAttribute("tfm.wde.include.content", tfmContext.getProperty("logon.page"));
        return new Forward( mapping.getSuccess(), false);
    }

    /**
     * Set the user's preferred language.
     *
     * @param  request      HTTP request - retrieves locale.
     * @param  user         User to pass locale to. 
     * @param  localeParam  The language selection. A special 
     *         option is "user", which sets the user's Locale 
     *         to the browser's Locale, and "org", which sets 
     *         the default Locale of the context.
     */
    private void setLanguage(HttpServletRequest request, 
                             User user, 
                             String localeParam)
    {
        // Determine the preferred Locale
        if (localeParam.equalsIgnoreCase("user")) {
            user.setLocale(request.getLocale());
        } else if (localeParam.equalsIgnoreCase("org")) {
            user.setLocale(tfmContext.getDefaultLocale());
        } else {
            user.setLocale(parseLocale(localeParam));
        }
    }

    /**
     * Replace the given session with a new one that carries the 
     * same attributes.
     *
     * @param  request  HTTP request the new session is created for.
     * @param  session  Current session, which is invalidated.
     * @return the new session.
     */
    private HttpSession renewSession(HttpServletRequest request,
                                     HttpSession session)
    {
        // The attributes are copied out first because invalidate discards them, and an invalidated
        // session can no longer be read.
        Map attributes = new HashMap();
        Enumeration names = session.getAttributeNames();
        while (names.hasMoreElements()) {
            String name = (String) names.nextElement();
            attributes.put(name, session.getAttribute(name));
        }
        session.invalidate();
        // After invalidate, getSession(true) creates a fresh session with a new id.
        HttpSession renewed = request.getSession(true);
        for (Iterator it = attributes.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry entry = (Map.Entry) it.next();
            renewed.setAttribute((String) entry.getKey(), entry.getValue());
        }
        return renewed;
    }

    /**
     * Log out a previous login silently.
     *
     * @param session Session of the previous login.
     * @param user     User object that is logging out. 
     */
    private void silentLogoff(HttpSession session, User user)
    {
        Controller rmiController = (Controller) 
            servlet.getServletContext()
                        .getAttribute("tfm.wde.rmi.controller");
        RemoveUser proc = new RemoveUser( tfmContext, 
                                          rmiController,
                                          session, 
                                          user);
        // Same removal as LogoffAction, but no logoff page is shown.
        proc.doit();
    }
}
