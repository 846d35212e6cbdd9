package com.ralnoro.apps.citation.view.beans;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.swing.visuals.util.Util;

import java.util.Locale;
import java.util.StringTokenizer;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.PageContext;

import org.apache.struts.util.MessageResources;

/*
 * A collection of static properties and functions associated with pages.
 */
public final class PagePropertyBean {
    /*
     * Constants
     */
    public static final String SCRIPTS_DIRECTORY = "scripts";
    public static final String SCRIPTS_EXTENSION = ".js";

    /**
     * findPageType tests this same text as a literal prefix.
     */
    public static final String WIZARD_PREFIX = "reportWizardStep";

    public static final String SHARED_FOLDERS = "SHARED_FOLDERS";
    public static final String PERSONAL_FOLDERS = "PERSONAL_FOLDERS";

    /**
     * findPageType returns this value, written there as the literal -1, when no prefix matches.
     */
    public static final int UNKNOWN_PAGE = -1;
    public static final int LOGON_PAGE = 0;
    public static final int LOGOFF_PAGE = 1;
    public static final int CHOOSE_REPORT_PAGE = 2;
    public static final int CHOOSE_REPORT_SHARED_PAGE = 3;
    public static final int CHOOSE_REPORT_PERSONAL_PAGE = 4;
    public static final int VIEW_REPORT_PAGE = 5;
    public static final int CREATE_REPORT_PAGE = 6;
    public static final int REPORT_WIZARD_PAGE = 7;
    public static final int REPORT_WIZARD_GROUP_PAGE = 8;
    public static final int REPORT_WIZARD_LAST_PAGE = 9;
    public static final int REPORT_WIZARD_FINISH_PAGE = 10;
    public static final int REPORT_BUILDER_PAGE = 11;
    public static final int PREFERENCES_PAGE = 12;
    public static final int REPORT_SAVE_OPTIONS_PAGE = 13;
    public static final int REPORT_WIZARD_SAVE_OPTIONS_PAGE = 14;
    public static final int VIEW_REPORT_SAVE_OPTIONS_PAGE = 15;
    public static final int REPORT_PRINT_OPTIONS_PAGE = 16;
    public static final int WELCOME_PAGE = 17;
    public static final int LOGON_CONFIRM_PAGE = 18;
    public static final int REPORT_WIZARD_DATA_PAGE = 19;
    public static final int REPORT_BUILDER_SAVE_OPTIONS_PAGE = 20;
    public static final int REPORT_BUILDER_FINISH_PAGE = 21;
    public static final int PREFERENCES_GENERAL_PAGE = 22;
    public static final int PREFERENCES_CREATION_PAGE = 23;
    public static final int PREFERENCES_PRINT_PAGE = 24;
    public static final int TOTAL_DIALOG = 25;
    public static final int FILTER_RANK_LIST_DIALOG = 26;
    public static final int FILTER_RANK_CROSSTAB_DIALOG = 27;
    public static final int CALCULATE_NEW_DATA_ITEM_RELATIONAL_OR_LIST_DIALOG = 29;
    public static final int CALCULATE_NEW_DATA_ITEM_MD_CROSSTAB_DIALOG = 30;
    public static final int EXPORT_GRAPH_DIALOG = 31;
    public static final int EXPORT_TABLE_DIALOG = 32;
    public static final int FILTER_INFORMATION_DIALOG = 33;
    public static final int RETURN_TO_PORTAL_PAGE = 34;
    public static final int DRILL_TO_DETAIL_DIALOG = 35;
    public static final int FILTER_RANK_GRAPH_RELATIONAL_DIALOG = 36;
    public static final int FILTER_RANK_GRAPH_OLAP_DIALOG = 37;
    public static final int INSERT_STORED_PROCESS_SECTION_DIALOG = 38;
    public static final int REPORT_PROMPTS_PAGE = 39;
    public static final int SORT_DIALOG = 40;
    public static final int EXCEPTION_HIGHLIGHTING_DIALOG = 40;
    public static final int SELECT_DATA_DIALOG = 41;
    public static final int OPEN_REPORT_PAGE = 42;
    public static final int REPORT_MANAGEMENT_PAGE = 43;
    public static final int PREFERENCES_TIME_ZONE_PAGE = 44;


    // The maximum name length.
    public static final int MAX_NAME_LENGTH = 245;

    // Help link type prefixes.
    public static final String HELP_JSP_TYPE            = "JSP|";
    public static final String HELP_DIALOG_TYPE         = "DIALOG|";
    public static final String HELP_WEBPAGE_TYPE        = "WEBPAGE|";
    public static final String HELP_SAME_WINDOW_TYPE    = "SAME|";

    /*
     * WRS related links
     */
    public static final String SUPPORT_HELP_PAGE = PropertyHelper.getProperty("support.help.page", "http://support.ralnoro.com/techsup/");


    /**
     * These links are static final, read once through PropertyHelper when the class initializes.
     * Later changes to the properties are not seen.
     */
    public static final String FEEDBACK_HELP_PAGE = PropertyHelper.getProperty("feedback.help.page", "http://support.ralnoro.com/softwarecomments/");

    public static final String SAS_HOME_HELP_PAGE = PropertyHelper.getProperty("sas.home.page", "http://www.ralnoro.com/");

    public static final String WRS_HOME_HELP_PAGE = PropertyHelper.getProperty("webreportstudio.home.page", "http://support.ralnoro.com/software/products/wrs/");

    public static final String WRS_THEME = "wrs";
    /**
     * Transformation modifier: keep only the mnemonic character.
     **/
    public static final int ONLY_MNEMONIC = 1;
    /**
     * Transformation modifier: keep the label without the mnemonic marker.
     **/
    public static final int ONLY_LABEL = 2;
    /**
     * Transformation modifier: keep the label with the mnemonic highlighted.
     **/
    public static final int MNEMONIC_AND_LABEL = 3;

    /**
     * Constant used to start creating the mnemonic field for highlighting.
     */
    private static final String _MNEMONIC_PROLOG = "<span class=\"mnemonic\">";

    /**
     * Constant used to terminate the mnemonic field for highlighting.
     */
    private static final String _MNEMONIC_EPILOG = "</span>";


    /*
     * Public Interface
     */

    /**
     * This method retrieves the resource bundle for the PageContext's request
     * and returns the string for the key.
     *
     * @param  context Context of the JSP or servlet.
     * @param  key Resource Bundle key.
     * @return String The resource string.
     *
     **/
    public static String getMessage(PageContext context, String key) {

        // Get the Resource Bundle for this request.
        //
        L10N rb = getResourceBundle(context.getRequest());

        return rb.getString(key);

    }

    /**
     * This method retrieves the resource bundle for the request and returns
     * the string for the key.
     *
     * @param  request ServletRequest of the JSP or servlet.
     * @param  key Resource Bundle key.
     * @return String The resource string.
     *
     **/
    public static String getMessage(ServletRequest request, String key) {

        // Get the Resource Bundle for this request.
        //
        L10N rb = getResourceBundle(request);

        return rb.getString(key);

    }

    /**
     * This method returns the L10N based on the session scope manager.
     *
     * @param request The request associated with the L10N resource bundle.
     */
    private static L10N getResourceBundle(ServletRequest request) {
        // Get the Resource Bundle for this request.
        //
        SessionScopeManager manager = SessionScopeManager.getSessionScopeManager(request);

        // All request-based getMessage overloads read through here, so they share whichever L10N
        // the session scope manager holds for the request.
        L10N l10n = manager.getL10N();

        return l10n;

    }

    /**
     * This method retrieves the resource bundle for the PageContext's request
     * and formats the string for the key with the given arguments.  For
     * example, the resource string could be <b>"There are {0} errors out of
     * {1} attempts."</b>  The {0} would be replaced by one argument and the
     * {1} would be replaced by another.
     *
     * @param  context Context of the JSP or servlet.
     * @param  key Resource Bundle key.
     * @param  args A list of arguments used to replace the values in the braces.
     * @return String The formatted resource string.
     *
     **/
    public static String getMessage(PageContext context, String key, Object[] args) {

        // Get the Resource Bundle for this request.
        //
        L10N rb = getResourceBundle(context.getRequest());

        return rb.processFormat(key, args);

    }

    /**
     * This method retrieves the formatted resource string for the key and
     * highlights its mnemonic.  For example, the resource string could be
     * <b>"There are {0} errors out of {1} attempts."</b>  The {0} would be
     * replaced by one argument and the {1} would be replaced by another.<br>
     *
     * This method consists of the following steps:
     * <ul>
     *  <li>This method calls getMessage to get the formatted string stored in
     *      the Resource Bundle.</li>
     *  <li>Then _transformLabelMnemonic is called to highlight the
     *      mnemonic.</li>
     * </ul>
     *
     * @param  context Context of the JSP or servlet.
     * @param  key Resource Bundle key.
     * @param  args A list of arguments used to replace the values in the braces.
     * @return String The formatted resource string with the mnemonic highlighted.
     *
     **/
    public static String getMessageWithMnemonic(PageContext context, String key, Object[] args) {

        // Retrieve the formatted string stored in the Resource Bundle.
        String message = getMessage(context, key, args);

        // Highlight the character marked by the ampersand.
        //
        return _transformLabelMnemonic(message, MNEMONIC_AND_LABEL);
    }


    /**
     * Get the message from the MessageResources using the key.
     *
     * If the message cannot be retrieved then the key is returned.
     *
     * @param  resources The MessageResources which contains the messages.
     * @param  locale The Locale for the messages.
     * @param  key The text to use as a key to obtain the correct message.
     * @return String The message corresponding to the key. If not found
     * then return the key.
     */
    public static String getMessage(MessageResources resources, Locale locale, String key) {
        // Passing null args selects the plain lookup with no formatting.
        return getMessage(resources, locale, key, null);
    }

    /**
     * Get the message from the MessageResources using the key and args.
     *
     * If the message cannot be retrieved then the key is returned.
     *
     * @param  resources The MessageResources which contains the messages.
     * @param  locale The Locale for the messages.
     * @param  key The text to use as a key to obtain the correct message.
     * @param  args An array of parameters to embed in the string.
     * @return String The message corresponding to the key. If not found
     * then return the key.
     */
    public static String getMessage(MessageResources resources, Locale locale, String key, Object[] args) {
        String message = null;
        // If messageResources could not be retrieved, then
        // return the key.
        if (resources != null) {
            if (args != null) {
                // Check if the arguments cannot be used.
                boolean useDefault = true;
                // Every element is checked, and one non-null argument is enough to format with
                // args. An empty array leaves useDefault true, so it also takes the plain lookup.
                for (int i=0; i<args.length; i++) {
                    if (args[i] != null) {
                        useDefault = false;
                    }
                }
                if (useDefault) {
                    // All arguments are null.
                    message = resources.getMessage(locale, key);
                }
                else {
                    message = resources.getMessage(locale, key, args);
                }

            }
            else {
                message = resources.getMessage(locale, key);
            }
        }
        // Default the message to the key.
        if (message == null) {
            // The key is returned when resources is null or the lookup gives null. So this method
            // returns null only when key itself is null.
            message = key;
        }
        return message;
    }

    

    /**
     * Returns the display label for the key without the mnemonic.
     *
     * @param  context the PageContext of the JSP or servlet.
     * @param  key the Resource Bundle key.
     * @return String The resource string without the mnemonic.
     *
     **/
    public static String getLabel(PageContext context, String key) {
    	return getLabelWithoutMnemonic(context, key);
    }
    
    /**
     * Returns the display label for the key without the mnemonic.
     *
     * @param  request the HttpServletRequest of the JSP or servlet.
     * @param  key the Resource Bundle key.
     * @return String The resource string without the mnemonic.
     *
     **/
    public static String getLabel(HttpServletRequest request, String key) {
    	return getLabelWithoutMnemonic(request, key);
    }
    

    /**
     * Returns the display label for the key without the mnemonic.
     *
     * This method consists of the following steps:
     * <ul>
     *  <li>This method calls getMessage to get the string stored in the
     *      Resource Bundle.</li>
     *  <li>Then Util.getDisplayLabel is called to build the display label.</li>
     * </ul>
     *
     * @param  context the PageContext of the JSP or servlet.
     * @param  key the Resource Bundle key.
     * @return String The resource string without the mnemonic.
     *
     **/
    public static String getLabelWithoutMnemonic(PageContext context, String key) {
        // The marker is removed by Util.getDisplayLabel, not by _transformLabelMnemonic, so this
        // path and getLabelMnemonic with ONLY_LABEL take different routes.
        return Util.getDisplayLabel(getMessage(context, key));
    }
    
    /**
     * Get the label without the mnemonic from the MessageResources using the key.
     *
     * @param  resources The MessageResources which contains the messages.
     * @param  locale The Locale for the messages.
     * @param  key The text to use as a key to obtain the correct message.
     * @return String The display label of the message corresponding to the key.
     * If not found then the key is used.
     */
    public static String getLabelWithoutMnemonic(MessageResources resources, Locale locale, String key) {
        return Util.getDisplayLabel(getMessage(resources, locale, key));
    }
    
    /**
     * Returns the display label for the key without the mnemonic.
     *
     * This method consists of the following steps:
     * <ul>
     *  <li>This method calls getMessage to get the string stored in the
     *      Resource Bundle.</li>
     *  <li>Then Util.getDisplayLabel is called to build the display label.</li>
     * </ul>
     *
     * @param  request the HttpServletRequest of the JSP or servlet.
     * @param  key the Resource Bundle key.
     * @return String The resource string without the mnemonic.
     *
     **/
    public static String getLabelWithoutMnemonic(HttpServletRequest request, String key) {
    	return Util.getDisplayLabel(getMessage(request, key));
    }
    

    /**
     * This method is used to highlight the mnemonic defined in the resource
     * string.  The mnemonic letter is preceded by an &amp;.
     * For example, c&amp;ancel where the 'a' is highlighted.
     *
     * @param  context the PageContext of the JSP or servlet.
     * @param  key the Resource Bundle key.
     * @return String The resource string highlighting the mnemonic.
     *
     **/
    public static String getLabelWithMnemonic(PageContext context, String key) {
    	// The result holds span markup around the mnemonic, and the rest of the message is copied
    	// without HTML escaping, so it must be written into the page as markup.
    	return getLabelMnemonic(context, key, MNEMONIC_AND_LABEL);
    }
    
    /**
     * This method is used to highlight the mnemonic defined in the resource
     * string.  The mnemonic letter is preceded by an &amp;.
     * For example, c&amp;ancel where the 'a' is highlighted.
     *
     * @param  request the ServletRequest of the JSP or servlet.
     * @param  key the Resource Bundle key.
     * @return String The resource string highlighting the mnemonic.
     *
     **/
    public static String getLabelWithMnemonic(ServletRequest request, String key) {
    	// Same output as the PageContext form: span markup with the message text copied as is.
    	return getLabelMnemonic(request, key, MNEMONIC_AND_LABEL);
    }
    
    /**
     * This method is used to return only the mnemonic defined in the resource
     * string.  The mnemonic letter is preceded by an &amp;.
     * For example, c&amp;ancel gives 'a'.
     *
     * @param  context the PageContext of the JSP or servlet.
     * @param  key the Resource Bundle key.
     * @return String The mnemonic character.
     *
     **/
    public static String getMnemonic(PageContext context, String key) {
    	// This returns "" when the message has no marker.
    	return getLabelMnemonic(context, key, ONLY_MNEMONIC);
    }
    
    /**
     * This method is used to return only the mnemonic defined in the resource
     * string.  The mnemonic letter is preceded by an &amp;.
     * For example, c&amp;ancel gives 'a'.
     *
     * @param  request the ServletRequest of the JSP or servlet.
     * @param  key the Resource Bundle key.
     * @return String The mnemonic character.
     *
     **/
    public static String getMnemonic(ServletRequest request, String key) {
    	return getLabelMnemonic(request, key, ONLY_MNEMONIC);
    }
    
    /**
     * This method gets the label and mnemonic string based on the given
     * modifier.
     *
     * @param  context The PageContext of the JSP or servlet.
     * @param  key The Resource Bundle key.
     * @param  modifier How to display the mnemonic and/or label string.
     * @return String The resource string highlighting or removing the mnemonic.
     **/
    public static String getLabelMnemonic(PageContext context, String key, int modifier) {
        return _transformLabelMnemonic(getMessage(context, key), modifier);
    }
    
    /**
     * This method gets the label and mnemonic string based on the given
     * modifier.
     *
     * @param  request The ServletRequest of the JSP or servlet.
     * @param  key The Resource Bundle key.
     * @param  modifier How to display the mnemonic and/or label string.
     * @return String The resource string highlighting or removing the mnemonic.
     **/
    public static String getLabelMnemonic(ServletRequest request, String key, int modifier) {
        return _transformLabelMnemonic(getMessage(request, key), modifier);
    }
    
    /**
     * Extracts the mnemonic character from the given string.  The mnemonic is
     * the character following the ampersand marker.
     *
     * @param string The string to convert to a mnemonic.
     * @return The mnemonic formatted string.
     */
    public static String toMnemonic(String string) {
        // "&Open" gives "O", and "Open" gives "".
        return _transformLabelMnemonic(string, ONLY_MNEMONIC);
    }
    
    /**
     * Converts the given string to a label with the mnemonic highlighted.  The
     * mnemonic is the character following the ampersand marker.
     *
     * @param string The string to convert to a label.
     * @return The label string.
     */
    public static String toLabelWithMnemonic(String string) {
        // "&Open" gives "<span class=\"mnemonic\">O</span>pen".
        return _transformLabelMnemonic(string, MNEMONIC_AND_LABEL);
    }
    


    /**
     * Transform the given value by highlighting the mnemonic, removing the
     * mnemonic indicator (an ampersand) or returning only the mnemonic.
     * @param value the string to highlight/remove/transform
     * @param modifier constant of whether to highlight/remove/transform the value
     * @return String the transformed value, or an empty string if the value is empty.
     *
     **/
    private static String _transformLabelMnemonic(String value, int modifier) {

        // Returned string.
        StringBuilder modifiedValue;

        // Whether the previous character was the mnemonic marker.
        boolean previousMnemonic = false;

        // If nothing to check, then return.
        if (CommonUtils.isEmpty(value)) {
            // When CommonUtils.isEmpty accepts the value, the result is "" for every modifier.
            modifiedValue = new StringBuilder("");
        }
        else {
            // Guess that there will be two tags.
            modifiedValue = new StringBuilder(value.length() + _MNEMONIC_PROLOG.length() + _MNEMONIC_EPILOG.length());
            for (int i=0, length=value.length(); i<length; i++) {
                // Grab current character.
                final char c = value.charAt(i);
                // An ampersand is a mnemonic marker only when it does not follow another marker
                // and does not start "&gt;", "&lt;", "&amp;", "&copy;" or "&#". An entity's
                // ampersand is copied, and the rest of the entity then passes through as ordinary
                // characters, so "&amp;" stays intact. Each length test keeps substring inside the
                // string. "&#" needs at least one character after it, so in a value ending in "&#"
                // the ampersand counts as a marker and "#" becomes the mnemonic.
                if ('&' == c) {
                    // Must check that the next few characters are not HTML entities.
                    if (previousMnemonic ||     // If previous is the marker, then this is an escaped ampersand
                        ((i+3) < length &&   // "&gt;"
                         "&gt;".equals(value.substring(i, i+4))) ||
                        ((i+3) < length &&  // "&lt;"
                         "&lt;".equals(value.substring(i, i+4))) ||
                        ((i+4) < length &&  // "&amp;"
                         "&amp;".equals(value.substring(i, i+5))) ||
                        ((i+5) < length &&  // "&copy;"
                         "&copy;".equals(value.substring(i, i+6))) ||
                        ((i+2) < length &&  // "&#"
                         "&#".equals(value.substring(i, i+2)))) {

                        // Only the mnemonic is wanted, so skip this character.
                        if (modifier != ONLY_MNEMONIC) {
                            // This branch handles a doubled marker or an entity start, and both
                            // keep one literal ampersand. So "Save && Exit" becomes "Save & Exit".
                            modifiedValue.append(value.substring(i, i+1));
                        }

                        // Clearing the flag here lets a third ampersand start a new marker. With
                        // MNEMONIC_AND_LABEL, "&&&a" gives "&" followed by "a" wrapped in the
                        // mnemonic span.
                        previousMnemonic = false;
                    }
                    else {
                        // This is the mnemonic.
                        previousMnemonic = true;
                    }
                }
                else {
                    // The character right after a marker is the mnemonic. In MNEMONIC_AND_LABEL
                    // every marked character is wrapped, not only the first. "C&ancel" gives
                    // "C<span class=\"mnemonic\">a</span>ncel", gives "Cancel" for ONLY_LABEL and
                    // gives "a" for ONLY_MNEMONIC.
                    if (previousMnemonic) {
                        // Only for the mnemonic and label, then mark-up
                        // text with the mnemonic.
                        if (modifier == MNEMONIC_AND_LABEL) {
                            modifiedValue.append(_MNEMONIC_PROLOG);
                        }

                        // The current character is the mnemonic.
                        modifiedValue.append(value.substring(i, i+1));

                        if (modifier == MNEMONIC_AND_LABEL) {
                            modifiedValue.append(_MNEMONIC_EPILOG);
                        }

                        // If only display mnemonic, then stop searching
                        // the rest of the string.
                        if (modifier == ONLY_MNEMONIC) {
                            // ONLY_MNEMONIC yields at most one character, the first marked one. A
                            // value with no marker yields "".
                            break;
                        }
                    }
                    else {
                        // Just copy the character not part of the
                        // mnemonic.
                        //
                        // If only the mnemonic is wanted, then skip it.
                        if (modifier != ONLY_MNEMONIC) {
                            modifiedValue.append(value.substring(i, i+1));
                        }
                    }

                    // Reset mnemonic check.
                    previousMnemonic = false;
                }
            }
        }
        // A lone "&" at the end sets the flag and then the loop ends, so it is dropped from the
        // result. Any modifier other than the three constants behaves like ONLY_LABEL.
        return modifiedValue.toString();
    }

    /**
     * Determines the page type based on the page's path.
     *
     * @param request The request associated with this page.
     * @return The page type, or -1 if unknown.
     */
    public static int findPageType(ServletRequest request) {
        // Unknown page by default.
        int pageType = UNKNOWN_PAGE;

        // First determine based on the directory path.
        String pagePath = findPagePath(request);

        // Branch order matters. A longer prefix must be tested before any shorter prefix it begins
        // with, or the shorter branch wins. This is why "logonConfirm" comes before "logon",
        // "reportWizardStep2" and "reportWizardStep3" come before "reportWizardStep", and
        // "reportBuilderFinish" comes before "reportBuilder".
        if (pagePath.startsWith("logonConfirm")) {
            pageType = LOGON_CONFIRM_PAGE;
        }
        // Important: right after checking "logonConfirm" because
        // "logonConfirm"'s prefix is "logon".
        else if (pagePath.startsWith("logon")) {
            pageType = LOGON_PAGE;
        }
        else if (pagePath.startsWith("viewReport")) {
            pageType = VIEW_REPORT_PAGE;
        }
        else if (pagePath.startsWith("stagedViewMode")) {
            pageType = VIEW_REPORT_PAGE;
        }
        else if (pagePath.startsWith("createReport")) {
            pageType = CREATE_REPORT_PAGE;
        }
        else if (pagePath.startsWith("reportWizardStep2")) {
            // This test must stay ahead of the plain "reportWizardStep" test, which would
            // otherwise map steps 2 and 3 to REPORT_WIZARD_PAGE.
            pageType = REPORT_WIZARD_DATA_PAGE;
        }
        else if (pagePath.startsWith("reportWizardStep3")) {
            pageType = REPORT_WIZARD_GROUP_PAGE;
        }
        else if (pagePath.startsWith("reportWizardStep")) {
            // This branch catches every other wizard step, such as "reportWizardStep1" or
            // "reportWizardStep5". It uses the same text as WIZARD_PREFIX.
            pageType = REPORT_WIZARD_PAGE;
        }
        else if (pagePath.startsWith("reportWizardFinish")) {
            pageType = REPORT_WIZARD_FINISH_PAGE;
        }
        else if (pagePath.startsWith("reportBuilderFinish")) {
            // This is tested before "reportBuilder", which is also a prefix of
            // "reportBuilderFinish".
            pageType = REPORT_BUILDER_FINISH_PAGE;
        }
        else if (pagePath.startsWith("reportBuilder")) {
            pageType = REPORT_BUILDER_PAGE;
        }
        else if (pagePath.startsWith("stagedDesignMode")) {
            pageType = REPORT_BUILDER_PAGE;
        }
        else if (pagePath.startsWith("reportManager")) {
            pageType = REPORT_MANAGEMENT_PAGE;
        }
        else if (pagePath.startsWith("preferences")) {
            pageType = PREFERENCES_PAGE;
        }
        else if (pagePath.startsWith("chooseReport") ||
                 pagePath.startsWith("gotoChoose")) {
            // "gotoChoose" also matches "gotoChooseSharedReports" and "gotoChoosePersonalReports".
            // So this method reports CHOOSE_REPORT_PAGE for those paths and never returns the
            // shared or personal page types.
            pageType = CHOOSE_REPORT_PAGE;
        }
        else if (pagePath.startsWith("printOptionsDialog")) {
            pageType = REPORT_PRINT_OPTIONS_PAGE;
        }
        else if (pagePath.startsWith("saveOptionsDialog")) {
            pageType = REPORT_SAVE_OPTIONS_PAGE;
        }
        else if (pagePath.startsWith("webreportstudio")) {
            pageType = WELCOME_PAGE;
        }
        else if (pagePath.startsWith("filterInformationDialog")) {
            pageType = FILTER_INFORMATION_DIALOG;
        }
        else if (pagePath.startsWith("reportPrompts")) {
            pageType = REPORT_PROMPTS_PAGE;
        }
        else if (pagePath.startsWith("reportManager")) {
            pageType = REPORT_MANAGEMENT_PAGE;
        }

        // The -1 default equals UNKNOWN_PAGE. Some types returned here, such as VIEW_REPORT_PAGE,
        // REPORT_WIZARD_GROUP_PAGE and WELCOME_PAGE, have no case in findPageLink and map to "#"
        // there.
        return pageType;
    }

    /**
     * Gets the page's link for a specific page type.
     * @param pageType The page's type.
     * @return link The page's link.
     */
    public static String findPageLink(int pageType) {
        // Page types without a case, including UNKNOWN_PAGE, yield "#".
        String link = "#";

        switch (pageType) {
        case LOGON_PAGE:
            link = "logon.do";
            break;
        case LOGOFF_PAGE:
            link = "logoff.do";
            break;
        case CHOOSE_REPORT_PAGE:
            link = "gotoChooseReports.do";
            break;
        case CHOOSE_REPORT_SHARED_PAGE:
            link = "gotoChooseSharedReports.do";
            break;
        case CHOOSE_REPORT_PERSONAL_PAGE:
            link = "gotoChoosePersonalReports.do";
            break;
        case CREATE_REPORT_PAGE:
            link = "createReport.jsp";
            break;
        case REPORT_WIZARD_PAGE:
            link = "reportWizardStep1.do";
            break;
        case REPORT_WIZARD_LAST_PAGE:
            link = "reportWizardStep5.jsp";
            break;
        case REPORT_WIZARD_FINISH_PAGE:
            link = "reportWizardFinish.do";
            break;
        case REPORT_BUILDER_PAGE:
            link = "reportBuilder.do";
            break;
        case REPORT_BUILDER_FINISH_PAGE:
            link = "reportBuilderFinish.do";
            break;
        case PREFERENCES_PAGE:
            link = "preferences.jsp";
            break;
        case REPORT_SAVE_OPTIONS_PAGE:
            link = "saveReport.do";
            break;
        case REPORT_PRINT_OPTIONS_PAGE:
            link = "openPrintOptions.do";
            break;
        case RETURN_TO_PORTAL_PAGE:
            link = "returnToPortal.do";
            break;
        case LOGON_CONFIRM_PAGE:
            link = "logon.do";
            break;
        case REPORT_WIZARD_DATA_PAGE:
            link = "reportWizardStep2.jsp";
            break;
        case SELECT_DATA_DIALOG:
            link = "builderSelectDataDialog.jsp";
            break;
        case OPEN_REPORT_PAGE:
            // This builds "selectReportToOpen.do?dialogCommand=openDialog".
            StringBuffer buff = new StringBuffer("selectReportToOpen.do?");
            buff.append("dialogCommand");
            buff.append("=");
            buff.append("openDialog");
            link = buff.toString();
            break;

        case REPORT_MANAGEMENT_PAGE:
            link = "reportManager.do";
            break;
        }

        return link;
    }


    /**
     * This method gets the path associated with the page.
     *
     * @param  request ServletRequest of the JSP or servlet.
     * @return Path of the JSP or servlet.
     *
     **/
    public static String findPagePath(ServletRequest request) {

        // The request must be an HttpServletRequest, or this cast throws ClassCastException.
        // findPageType inherits this requirement.
        String servletName = ( (HttpServletRequest)request).getServletPath();

        // This strips the leading character and everything from the last "." on.
        // "/reportWizardStep2.jsp" gives "reportWizardStep2", and "/a.b.do" gives "a.b". A path
        // with no "." makes lastIndexOf return -1, and substring then throws
        // StringIndexOutOfBoundsException.
        servletName = servletName.substring(1, servletName.lastIndexOf("."));

        return servletName;

    }


    /**
     * Escapes single quotes, double quotes and backslashes.
     *
     * @param string The string to escape.
     * @return An escaped string.
     */
    public static String escapeQuotes(String string) {

        StringBuffer newString = new StringBuffer();

        // Input that CommonUtils.isNotEmpty rejects gives "".
        if (CommonUtils.isNotEmpty(string)) {

            // With returnDelims true, each quote or backslash comes back as its own one-character
            // token. So each one is escaped exactly once, and existing backslashes are doubled:
            // it's "x"\ becomes it\'s \"x\"\\. Trimming first drops leading and trailing
            // whitespace.
            StringTokenizer token = new StringTokenizer(string.trim(), "'\"\\", true);

            while (token.hasMoreTokens()) {

                String element = token.nextToken();

                if ("'".equals(element)) {
                    newString.append("\\'");
                }
                else if ("\"".equals(element)) {
                    newString.append("\\\"");
                }
                else if ("\\".equals(element)){
                    newString.append("\\\\");
                }
                else {
                    newString.append(element);
                }
            }
        }

        return newString.toString();
    }

    /**
     * Escapes only single quotes and double quotes.
     *
     * @param string The string to escape.
     * @return An escaped string.
     */
    public static String escapeQuotesOnly(String string) {

        StringBuffer newString = new StringBuffer();

        if (CommonUtils.isNotEmpty(string)) {

            // Backslashes are not delimiters here and pass through unchanged, so a\b'c becomes
            // a\b\'c. Trimming and the result for empty input match escapeQuotes.
            StringTokenizer token = new StringTokenizer(string.trim(), "'\"", true);

            while (token.hasMoreTokens()) {

                String element = token.nextToken();

                if ("'".equals(element)) {
                    newString.append("\\'");
                }
                else if ("\"".equals(element)) {
                    newString.append("\\\"");
                }
                else {
                    newString.append(element);
                }
            }
        }

        return newString.toString();
    }

    /**
     * Replaces carriage return/newline pairs with spaces, then escapes quotes
     * and backslashes.
     *
     * @param string The string to escape.
     * @return An escaped string.
     */
    public static String escapeCommandLineOutput(String string) {
        // Unlike the other escape methods, input rejected by CommonUtils.isNotEmpty is returned
        // unchanged rather than as "".
        if (CommonUtils.isNotEmpty(string)) {
            // Replace each carriage return/newline pair with a space.
            String newString = string.replaceAll("\\r\\n", " ");

            // Only "\r\n" pairs were replaced, so a lone "\r" or "\n" remains. escapeQuotes then
            // trims, so a trailing pair that became a space is removed. "a\r\nb'" gives "a b\'".
            newString = escapeQuotes(newString);

            return newString;
        }

        // Nothing to do.
        return string;
    }

    /**
     * Escapes only double quotes.
     *
     * @param string The string to escape.
     * @return An escaped string.
     */
    public static String escapeDoubleQuotesOnly(String string) {

        StringBuffer newString = new StringBuffer();

        if (CommonUtils.isNotEmpty(string)) {

            // Only double quotes are escaped. Single quotes and backslashes stay as they are, and
            // the value is still trimmed.
            StringTokenizer token = new StringTokenizer(string.trim(), "\"", true);

            while (token.hasMoreTokens()) {

                String element = token.nextToken();

                if ("\"".equals(element)) {
                    newString.append("\\\"");
                }
                else {
                    newString.append(element);
                }
            }
        }

        return newString.toString();
    }
}
