package com.ralnoro.apps.tfm.planning.servlet.actions;

import com.ralnoro.apps.tfm.TFMContext;
import com.ralnoro.apps.tfm.User;
import com.ralnoro.apps.tfm.planning.servlet.Util;
import com.ralnoro.apps.tfm.util.ErrorMessages;
import com.ralnoro.apps.tfm.util.InfoMessages;
import com.ralnoro.apps.tfm.util.LR;
import com.ralnoro.collection.Dictionary;
import com.ralnoro.collection.StringCollection;
import com.ralnoro.servlet.beans.html.Choicebox;
import com.ralnoro.util.Template;

import java.io.IOException;
import java.util.Locale;
import java.util.StringTokenizer;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Category;

/**
 * Responds to request to modify user settings information.
 *
 * <p>The available settings are the online help toggle and the locale preference.
 *
 */
public class UpdateSettingsAction extends Action {

    //--------- String Literals -----------------------------
    /**
     * String key used by logging and properties
     * files to identify this action
     */
    public static final String RB_KEY          = "UpdateSettingsAction.";

    //Category instance used for the logging utility.
    static Category cat = Category.getInstance("actions.UpdateSettingsAction");

    /**
     *  The default action constructor
     */
    public UpdateSettingsAction() {
    }

    /**
     * Constructor.
     *
     * @param tfmc TFMContext object
     */
    public UpdateSettingsAction(TFMContext tfmc) {
        super(tfmc);
    }

    private void createDefaultLanguageMessage( HttpServletRequest req, User user ){
        Locale deflocale = this.tfmContext.getDefaultLocale();
        String language = deflocale.getDisplayLanguage( user.getLocale() );
        String country = deflocale.getDisplayCountry( user.getLocale() );
        Dictionary dict = new Dictionary();
        dict.set( "LANGUAGE", language );
        if ( !"".equals( country ) ) {
            dict.set( "COUNTRY", country );
        }
        Template template = new Template( dict );
        template.setOpen('{');
        template.setClose('}');
        String tstring = LR.getMessageString( "UpdateSettingsAction.default.language.txt", user.getLocale() ); 
        template.setTemplate( tstring + " %LANGUAGE %COUNTRY{(%COUNTRY)}" );
        req.setAttribute( "default.org.language", template.getText() );
    }

    private StringCollection getHelpStateDescriptions(Locale loc) {
        String[] list = {LR.getCommonString("Off.txt", loc),
                         LR.getCommonString("On.txt", loc),
                         LR.getCommonString("Always.on.txt", loc)
                        };
        StringCollection sc = new StringCollection(list);
        return sc;
    }

    private StringCollection getHelpStates() {
        String[] list = {"Off","On","Always On"};
        StringCollection sc = new StringCollection(list);
        return sc;
    }

    private String getReqUser(HttpServletRequest req, String rname, User user, String property) {
        String driver = Util.getText(req, rname, this.tfmContext);
        String current = user.getPreference(property);
        if (driver != null) {
            user.setPreference(property, driver);
            if ("lang".equalsIgnoreCase(rname) ) {
                setLanguage( req, user, driver );
            }
        } else {
            driver = current;
        }
        if (driver == null) { driver = ""; }
        return driver;
    }

    private StringCollection getSupportedLanguageDescriptions( StringCollection locales, User user ) {
        Locale locale = user.getLocale();
        StringCollection sc = new StringCollection();
        sc.add( LR.getCommonString( "My.locale.txt", locale ) );
        sc.add( LR.getCommonString( "Org.locale.txt", locale ) );
        for ( int i = 2 ; i < locales.count() ; ++ i ) {
            Locale loc = this.parseLocale( (String) locales.get( i ) );
            if ( loc != null ) {
                String language = loc.getDisplayLanguage();
                String country = loc.getDisplayCountry();
                if ( (country == null) || (country.length() <= 0) ) {
                    sc.add( language );
                } else {
                    sc.add( language + " (" + country + ")" );
                }
            }
        }
        return sc;
    }

    private StringCollection getSupportedLanguageModels() {
        StringCollection sc = new StringCollection();
        sc.add( "user" );
        sc.add( "org" );
        String codes = LR.getCommonString("locale.codes");
        StringTokenizer st = new StringTokenizer(codes,",");
        while ( st.hasMoreTokens() ) {
            String code = st.nextToken().trim();
            sc.add( code );
        }
        return sc;
    }

    /**
     * Parse the <code>Locale.toString()</code> back into a real <code>Locale</code>
     * instance. If the <code>localeName</code> is <code>null</code>, then the
     * return value is <code>null</code> as well.
     * This method relies on the knowledge that a <code>toString</code> value
     * is of the format <code>lang[_country[_variant]]</code> where absence of
     * the optional subsequent tokens causes the <code>localeName</code> to
     * include only as much as is non-<code>null</code>. The primary usage
     * is to decode HTTP parameter values into something useable as a
     * <code>Locale</code> value.
     * <br>
     * @param localeName - the value of the locale to decode
     * @return the decoded <code>localeName</code> or <code>null</code>
     */
    protected Locale parseLocale( String localeName ) {
        if ( localeName == null ) {
            return null;
        }
        String lang = "";
        String country = "";
        String variant = "";
        StringTokenizer st = new StringTokenizer( localeName, "_", true );
        String token;
        int tokenIdx = 0;
        int tokenPos = 0;   // keep track of the localeName position in case of variant capture.
        while ( st.hasMoreTokens() ) {
            token = st.nextToken();
            if ( token.equals("_") ) {
                ++tokenIdx;
            } else {
                if ( tokenIdx == 0 ) {
                    lang = token;
                } else if ( tokenIdx == 1 ) {
                    country = token;
                } else if ( tokenIdx == 2 ) {
                    variant = localeName.substring(tokenPos);
                    break;
                }
            }
            tokenPos += token.length();
        }
        if ( lang.length() != 0 ) {
            return new Locale( lang, country, variant );
        }
        return null;
    }

    /**
     * Checks to see if there have been any modifications to the user preferences
     * for settings. If so then sets the language and help toggle based on the
     * selected choiceboxes.
     * @param mapping The ActionMap for this request
     * @param req The HttpServletRequest
     * @param res The HttpServletResponse
     * @return the next Page or Forward
     */
    public Forward perform(HttpServletRequest req,
                           HttpServletResponse res, ActionMap mapping)
    throws IOException, ServletException  {

        new ErrorMessages();
        InfoMessages info = getInfoMessages(req);
        getWarningMessages(req);

        HttpSession session = req.getSession();
        User user = tfmContext.getUsers().getUserWithSession(session.getId());
        Locale userloc = user.getLocale();
        StringCollection model = new StringCollection();
        StringCollection desc  = new StringCollection();

        try {
            req.setAttribute("tfm.wde.menu.profile",  	   "Active");
            req.setAttribute("tfm.wde.menu.settings", 	   "Active");

            String _help = getReqUser( req, "help", user, "ONLINE_HELP_TOGGLE" );
            String _language = getReqUser( req, "lang", user, "LOCALE_LANGUAGE" );
            userloc = user.getLocale();
            //
            // A request parameter overrides and replaces the stored user preference;
            // without one, the stored preference is used.
            //
            model = this.getHelpStates();
            desc = this.getHelpStateDescriptions( userloc );
            Choicebox help = new Choicebox("help",model);
            help.setDescriptionModel( desc );
            help.setSelectedIndex( 0 );
            if ( model.contains( _help ) && !_help.equals("") ) {
                help.setSelectedIndex( model.getIndex( _help, 0 ) );
            }
            req.setAttribute("help.choice",help);

            //
            // Now do language.
            model = this.getSupportedLanguageModels();
            desc = this.getSupportedLanguageDescriptions( model, user );
            Choicebox language = new Choicebox("lang",model);
            language.setDescriptionModel( desc );
            language.setSelectedIndex( 0 );
            if ( model.contains( _language ) && !_language.equals("") ) {
                language.setSelectedIndex( model.getIndex( _language, 0 ) );
            }
            req.setAttribute("language",language);

            //
            // Now get localized message values to go with languages
            //
            this.createDefaultLanguageMessage( req, user );

            //
            // has the user clicked submit in this case?
            //
            if ( (Util.getText(req, "lang", this.tfmContext) != null)
                    && (Util.getText(req, "help", this.tfmContext) != null) ) {
                info.addInfo( LR.getMessageString( "settings.items.saved.txt", userloc ) );
                saveInfo(req, info);
            }
        } catch (Exception e)  {
            cat.error(RB.getStringResource("error.servlet.txt") +
            		            " "+ e.getMessage(), e);
            req.setAttribute("SERVLET_ERROR", e);
            return new Forward(mapping.getFailure(), false);
        }
        return new Forward(mapping.getSuccess(), false);
    }

    private void setLanguage(  HttpServletRequest req, User user, String locparm ) {
        if ( locparm.equalsIgnoreCase("user") ) {
            user.setLocale( req.getLocale() );
        } else if ( locparm.equalsIgnoreCase("org") ) {
            user.setLocale( this.tfmContext.getDefaultLocale() );
        } else {
            user.setLocale( this.parseLocale( locparm ) );
        }
    }
}
