package com.ralnoro.apps.citation.model.user.themes;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.framework.themes.client.BrowserType;
import com.ralnoro.framework.themes.client.Image;
import com.ralnoro.framework.themes.client.Theme;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Locale;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;

/**
 * Performs functions related to the application's user theme using the themes
 * and themable services of the SAS Integration (Middle Tier) Technologies
 * framework.
 * <p>
 * There are framework support APIs that provide a lot of theme support
 * functions. This singleton uses as many of those framework support API's as
 * possible. Where direct framework API calls are not possible, the
 * <code>ThemeManager</code> implements its own utility methods that can
 * provide theme-related functionality to an application.
 * </p>
 */
public final class ThemeManager {

    /**
     * Property naming the URL of the custom footer file. It is read once, when the singleton is
     * created.
     */
    private static final String FOOTER_XHTML_PROP = "wrs.footer.xhtml.url";

    /**
     * The default theme name.
     * 
     * Every theme-deploying process needs to deploy a theme with this theme
     * name so that a default theme is always available.
     */
    private static final String DEFAULT_THEME_NAME = "default";

    /** Singleton instance, lazily instantiated... */
    private static ThemeManager _instance = null;

    /** The name of the citation style sheet file. */
    protected static final String WRS_STYLE_CSS_NAME = "citation.css";

    /**
     * Start of the stylesheet link element. The href value and CSS_LINK_PART_END follow.
     */
    public static final String CSS_LINK_PART_1 = "<link rel=\"stylesheet\" " +
            "type=\"text/css\" href=\"";

    public static final String CSS_LINK_PART_END = "\"/>\n";

    /**
     * The report merger server's customized page footer information to display
     * as the XHTML text that makes up the custom footer component.
     * <p>
     * An empty string "" will be used if there is no customized footer.
     * </p>
     */
    protected String _customFooterXhtml;

    /** Private constructor enforces singleton scheme. */
    private ThemeManager() {
    }

    /**
     * Get a list of themes for the current user. The list of themes are
     * determined by using the user's context to authenticate with the metadata
     * server. This means that if your authenticated user does not have access
     * to read the metadata themes, then the resulting theme list will contain
     * at best a theme named 'default'. If no themes are found for the user, an
     * empty list is returned.
     * 
     * @see #getUserThemeName(SessionScopeManager) To determine the current
     *      user's assigned theme from the list of available themes.
     * @return The list containing Theme objects for the application's
     *         users.
     */
    public List getAvailableThemes(SessionScopeManager session) {
        return getThemeHolder(session).getDeployedThemes();
    }

    /**
     * Initializes the theme manager.
     */
    public static synchronized void initialize() throws ThemeManagerException {

        // One instance serves every session. The footer file is read only here, so a changed file
        // or property takes effect only after destroy() and a new initialize().
        if (_instance == null) {
            // Create & initialize the one and only instance for the entire citation webapp.
            // Per-user theme information is managed by the ThemeHolder
            // (which is one-per-session).
            //
            _instance = new ThemeManager();
            // initializeFooterXhtml catches IOException, which includes a malformed URL, so a bad
            // footer setting yields an empty footer rather than a failure here.
            _instance.initializeFooterXhtml();
        }
    }

    /**
     * The theme manager is kept at the session scope level so that we don't
     * have to do repeated expensive tasks per request. This getInstance method
     * ensures that the session scope has access to that instance of the theme
     * manager.
     * <p>
     * This is the only public way that to obtain a <code>ThemeManager</code>
     * object.
     * 
     * @param session
     *            The user's session to which the theme manager is stored.
     */
    public static ThemeManager getThemeManager(SessionScopeManager session) {
        // The session keeps its own reference. After destroy(), sessions that already stored the
        // instance keep using it.
        ThemeManager theInstance = null;
        theInstance = (ThemeManager) session.getThemeManager();
        if (theInstance == null) {
            // No stored session-wide instance for us to use yet. Store and use the singleton instance...
            theInstance = getInstance();
            session.setThemeManager(theInstance);
        }
        return theInstance;
    }

    /**
     * The theme manager is kept at the session scope level so that we don't
     * have to do repeated expensive tasks per request. This getInstance method
     * ensures that the session scope has access to that instance of the theme
     * manager. This is just a convenience for when the session is not handy.
     * <p>
     * This is the only public way that to obtain a <code>ThemeManager</code>
     * object.
     * 
     * @param req
     *            A HttpServletRequest object that can get to the session
     *            scope bean manager, which can get to the theme manager.
     */
    public static ThemeManager getThemeManager(ServletRequest req) {
        return getThemeManager(SessionScopeManager.getSessionScopeManager(req));
    }

    /**
     * Shares the class lock with initialize(). Java locks are reentrant, so the nested call does
     * not block.
     */
    private static synchronized ThemeManager getInstance() {
        if (_instance == null) {
            try {
                initialize();
            } catch (ThemeManagerException e) {
                // Must not be able to configure something. Returning the
                // current instance here.
            }
        }
        return _instance;
    }

    /**
     * Destroys the singleton instance of the theme manager.
     */
    public static synchronized void destroy() {
        // Only the static reference is cleared; session references are untouched.
        if (_instance != null) {
            // Release the instance and get out.
            _instance = null;
        }
    }

    /**
     * Return the name of the report merger server default theme.
     */
    public String getDefaultThemeName() {
        return DEFAULT_THEME_NAME;
    }

    /**
     * Get the name of the theme assigned to the currently authenticated user.
     * The user has an assigned theme if the user name corresponds to a theme.
     * If that theme name does not map to a deployed theme, or if the theme
     * system is not functional due to some other reason, then the default
     * theme should be used.
     * 
     * @param session
     *            The user's session.
     * @return The theme name corresponding to the user name or the empty
     *         string if no theme assigned to the user.
     */
    public String getUserThemeName(SessionScopeManager session) {
        // Returns "" rather than null when no theme resolves or any RuntimeException occurs.
        String userTheme = "";
        try {
            Theme currentTheme = getThemeHolder(session).getUserTheme();
            if (currentTheme != null) {
                userTheme = currentTheme.getName();
            }
        } catch (RuntimeException e) {
        }
        return userTheme;
    }

    /**
     * This method obtains a HTML link tag to import the given theme's version
     * of an image version of the Citation application's main CSS. When
     * applied to an output page, it will create a resulting HTML that is
     * themed for the specified user theme (or default theme if theming is not
     * configured and working).
     * 
     * @param req
     *            The request of the user to be themed.
     * @param themableStyleSheetName
     *            The name of the themable style sheet. Theme template files
     *            etc
     * @return An HTML element that can be rendered via JSF for a theme aware
     *         representation of the themable style sheets. Returns empty
     *         string if a theme for scoring name is not found.
     */
    public String getThemableStyleSheetImportHtml(HttpServletRequest req,
            String themableStyleSheetName) {

        // Stays "" when no theme resolves or anything fails.
        String themableImportElement = "";
        try {
            String imagesDirectory = null;
            Theme currentTheme = getThemeHolder(
                    SessionScopeManager.getSessionScopeManager(req))
                    .getUserTheme();

            if (currentTheme != null) {
                imagesDirectory = currentTheme.getFullPath("STYLE");

                // This goes through this instance, so it keeps working after destroy() for
                // sessions that still hold the manager.
                themableImportElement = this
                        .getThemableCitationStyleSheetImportHtml(
                                imagesDirectory, themableStyleSheetName);
            }

        } catch (RuntimeException e) {
        }
        return themableImportElement;
    }

    /**
     * This method obtains a the style sheet theme for a given user.
     * <p>
     * Caveat - no additional headers are included with this stylesheet. If you
     * want to return this style sheet from the servlet container as a
     * downloadable style sheet, then you should consider adding the following
     * types of headers with your hardcoded content type:
     * 
     * <pre>
     *   response.setHeader(&quot;Pragma&quot;,&quot;private&quot;);
     *    response.setHeader(&quot;Cache-Control&quot;, &quot;private, must-revalidate&quot;);
     *    response.setHeader(&quot;Expires&quot;, &quot;0&quot;);
     * </pre>
     * 
     * @param session
     *            The user's session header information.
     * @param themableStyleSheetName
     *            The name of the themable style sheet. Theme template files
     *            etc
     * @return An string containing the styles. Returns <code>null</code> if
     *         a theme for scoring name is not found or the style sheet could
     *         not be read.
     */
    public String getThemableStyleSheetAsString(SessionScopeManager session,
            String themableStyleSheetName) {

        // Unlike the link variant, this returns null, not "", on failure.
        String themeStyle = null;
        InputStream inputStream = null;
        ByteArrayOutputStream outputStream = null;

        String cssUrl = null;

        try {
            String imagesDirectory = null;
            Theme currentTheme = getThemeHolder(session).getUserTheme();

            if (currentTheme != null) {
                imagesDirectory = currentTheme.getFullPath("STYLE");

                cssUrl = imagesDirectory + themableStyleSheetName;
                URL realUrl = new URL(cssUrl);

                inputStream = realUrl.openStream();
                outputStream = new ByteArrayOutputStream();
                CommonUtils.copyAndCloseOutput(inputStream, outputStream);
                // ByteArrayOutputStream.toString() decodes with the platform default charset.
                themeStyle = outputStream.toString();
            }

        } catch (Exception e) {
            // Only the exception message is logged; no stack trace.
            session.getLog(this).log(
                    Log.WARN,
                    e.getMessage());
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
        }

        return themeStyle;
    }

    /**
     * Get custom footer information that an administrator can store as a file.
     * The resulting string contains the XHTML-format custom information
     * defined in the file.
     * 
     * @param req
     *            The user's request.
     * @return The XHTML-formatted contents of a custom footer file, if
     *         present; otherwise an empty string.
     */
    public String getFooterXhtml(HttpServletRequest req) {
        // Set once at initialize; "" when no footer is configured or the file could not be read.
        // The request is not consulted.
        return _customFooterXhtml;
    }

    /**
     * This method obtains the images directory name for the currently
     * configured theme.
     * 
     * @param req
     *            The request of the user to be themed.
     * @return An directory name containing image files for the current theme.
     *         This corresponds to the 'IMAGE' key directory for the user's
     *         theme.
     */
    public String getImageDir(HttpServletRequest req) {
        return getImageDir(SessionScopeManager.getSessionScopeManager(req));
    }

    /**
     * This method obtains the images directory name for the currently
     * configured theme.
     * 
     * @param session
     *            The session of the user to be themed.
     * @return An directory name containing image files for the current theme.
     *         This corresponds to the 'IMAGE' key directory for the user's
     *         theme.
     */
    public String getImageDir(SessionScopeManager session) {
        // The "" default covers only exceptions. A null from the holder, when no theme resolves,
        // is passed through unchanged.
        String imagesDirectory = "";
        try {

            imagesDirectory = getThemeHolder(session)
                    .getImageDirForCurrentUserTheme();

        } catch (RuntimeException e) {
            // Theme system may not be able to determine a theme to use with
            // the configured security scheme or under certain error conditions.
        }
        return imagesDirectory;
    }

    /**
     * This method obtains the URL for a theme image ideally suited for the
     * current user.
     * <p>
     * Note: the images are assumed to be located in the 'IMAGE' key directory
     * of the DeployedTheme for the current user.
     * 
     * @param req
     *            The request of the user to be themed.
     * @param imageFileName
     *            The image name for which you want the URL.
     * @return The URL of the image corresponding to the resource reference
     *         name.
     */
    public String getImageURL(HttpServletRequest req, String imageFileName) {
        return getImageURL(SessionScopeManager.getSessionScopeManager(req),
                imageFileName);
    }

    /**
     * This method obtains the URL for a theme image ideally suited for the
     * user represented by the session object.
     * <p>
     * Note: the images are assumed to be located in the 'IMAGE' key directory
     * of the DeployedTheme for the current user.
     * 
     * @param session
     *            The session for the user needing to be themed.
     * @param imageFileName
     *            The image name for which you want the URL.
     * @return The URL of the image corresponding to the resource reference
     *         name.
     */
    public String getImageURL(SessionScopeManager session, String imageFileName) {

        // Stays "" when no theme resolves. The given name is returned only when a theme exists but
        // lacks the image.
        String themeImage = "";
        try {
            Theme currentTheme = getThemeHolder(session).getUserTheme();
            if (currentTheme != null) {
                // Try to get the file path of the image.
                Image icon = (Image) currentTheme.getImage(imageFileName, false);

                if (icon != null) {
                    themeImage = icon.getFile();
                } else {
                    // Image not deployed in the theme; fall back to the given name.
                    session
                            .getLog(this)
                            .log(
                                    Log.WARN,
                                    session
                                            .getL10N()
                                            .processFormat(
                                                    "wrs.util.themes.image.notFound.fmt.txt",
                                                    imageFileName));
                    themeImage = imageFileName;
                }
            }
        } catch (RuntimeException e) {
            // Theme system may not be able to determine a theme to use with
            // the configured security scheme or under certain error conditions.
        }
        return themeImage;
    }

    /**
     * This method obtains the URL for a theme image ideally suited for the
     * current user.
     * <p>
     * Note: the returned name contains the full path relative to the file
     * system and servlet where the subdirectories, including any 'IMAGE' key
     * (filesystem specific) folders, are located.
     * 
     * @param req
     *            The request of the user to be themed.
     * @param imageFileName
     *            The image name for which you want the URL.
     * @return The URL of the image corresponding to the resource reference
     *         name.
     */
    public String getImageFileNameAndSubFolders(HttpServletRequest req,
            String imageFileName) {
        return getImageFileNameAndSubFolders(SessionScopeManager
                .getSessionScopeManager(req), imageFileName);
    }

    /**
     * This method obtains the URL for a theme image ideally suited for the
     * current user.
     * <p>
     * Note: the returned name contains the full path relative to the file
     * system and servlet where the subdirectories, including any 'IMAGE' key
     * (filesystem specific) folders, are located.
     * 
     * @param session
     *            The session of the user to be themed.
     * @param imageFileName
     *            The image name for which you want the URL.
     * @return The URL of the image corresponding to the resource reference
     *         name.
     */
    public String getImageFileNameAndSubFolders(SessionScopeManager session,
            String imageFileName) {

        String themeImage = "";

        try {
            Theme currentTheme = getThemeHolder(session).getUserTheme();
            if (currentTheme != null) {
                // Try to get the file path of the image.
                Image icon = (Image) currentTheme.getImage(imageFileName, false);

                if (icon != null) {
                    themeImage = icon.getFileName();
                } else {
                    // Image not deployed in the theme; fall back to the given name.
                    session
                            .getLog(this)
                            .log(
                                    Log.WARN,
                                    session
                                            .getL10N()
                                            .processFormat(
                                                    "wrs.util.themes.image.notFound.fmt.txt",
                                                    imageFileName));
                    themeImage = imageFileName;
                }
            }
        } catch (RuntimeException e) {
            // Theme system may not be able to determine a theme to use with
            // the configured security scheme or under certain error conditions.
        }
        return themeImage;
    }

    /**
     * This method obtains the file name of a theme image ideally suited for
     * the current user, without any subdirectories.
     * 
     * @param req
     *            The request of the user to be themed.
     * @param imageFileName
     *            The image name for which you want the file name.
     * @return The file name of the image corresponding to the resource
     *         reference name.
     */
    public String getImageFileName(HttpServletRequest req,
            String imageFileName) {
        return getImageFileName(SessionScopeManager
                .getSessionScopeManager(req), imageFileName);
    }

    /**
     * This method obtains the file name of a theme image ideally suited for
     * the current user, without any subdirectories.
     * 
     * @param session
     *            The session of a user needing to be themed.
     * @param imageFileName
     *            The image name for which you want the file name.
     * @return The file name of the image corresponding to the resource
     *         reference name.
     */
    public String getImageFileName(SessionScopeManager session,
            String imageFileName) {

        String themeImage = "";
        try {
            Theme currentTheme = getThemeHolder(session).getUserTheme();

            if (currentTheme != null) {
                // Try to get the file path of the image.
                Image icon = (Image) currentTheme.getImage(imageFileName, false);
                if (icon != null) {
                    // Strip out any subdirectories.
                    String iconFile = icon.getFileName();
                    // Example: "icons/sub/a.gif" gives "a.gif". A name without "/" is returned
                    // whole, and a trailing "/" gives "".
                    int delimiter = iconFile.lastIndexOf("/");
                    if (delimiter == -1) {
                        themeImage = iconFile;
                    } else if ((delimiter + 1) <= iconFile.length()) {
                        themeImage = iconFile.substring(delimiter + 1);
                    }
                } else {
                    // Image not deployed in the theme; fall back to the given name.
                    session
                            .getLog(this)
                            .log(
                                    Log.WARN,
                                    session
                                            .getL10N()
                                            .processFormat(
                                                    "wrs.util.themes.image.notFound.fmt.txt",
                                                    imageFileName));
                    themeImage = imageFileName;
                }
            }
        } catch (RuntimeException e) {
            // Theme system may not be able to determine a theme to use with
            // the configured security scheme or under certain error conditions.
        }
        return themeImage;
    }

    /**
     * Initializes the footer xhtml string from the custom footer file, if one
     * is configured.
     */
    private void initializeFooterXhtml() {
        // An unset or empty property means no footer.
        String fileName = PropertyHelper.getProperty(FOOTER_XHTML_PROP, "");
        if (CommonUtils.isEmpty(fileName)) {
            _customFooterXhtml = "";
        } else {
            InputStream inputStream = null;
            ByteArrayOutputStream outputStream = null;
            try {
                // Only the path part of the URL is used, opened as a local file. Example:
                // "file:/opt/f.xhtml" opens "/opt/f.xhtml".
                URL realUrl = new URL(fileName);

                inputStream = new FileInputStream(realUrl.getFile());
                outputStream = new ByteArrayOutputStream();
                CommonUtils.copyAndCloseOutput(inputStream, outputStream);

                _customFooterXhtml = outputStream.toString();
            } catch (IOException e) {
                // Missing the file? Warn that the configuration could be wrong.
                // And we'll assume there is no footer file.
                SessionScopeManager.getLogWOSession(this).log(
                        Log.WARN,
                        L10N.getL10N((Locale) null).processFormat(
                                "wrs.view.theme.customFooterFileMissing.fmt.txt",
                                fileName, FOOTER_XHTML_PROP), e);
                _customFooterXhtml = "";
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
    }

    /**
     * Creates an HTML link element to access a themable version of the
     * given style sheet name for the current user theme directory information.
     * The directory and style sheet name are concatenated as given.
     * 
     * @param imageDirectory
     *            The style directory not including the actual name of the
     *            style sheet file.
     * @param themableStyleSheetName
     *            The name of the style sheet file.
     * @return The <code>HTML</code> string that can be inserted in a JSF
     *         page to import the themable style sheet.
     */
    private String getThemableCitationStyleSheetImportHtml(
            String imageDirectory, String themableStyleSheetName) {

        StringBuilder html = new StringBuilder(CSS_LINK_PART_1);
        html.append(imageDirectory).append(themableStyleSheetName).append(
                CSS_LINK_PART_END);
        return html.toString();
    }

    /**
     * 
     * Gets the theme holder for a given session.
     * 
     * @param session
     *            The session of the user.
     * @return The users theme holder.
     */
    private ThemeHolder getThemeHolder(SessionScopeManager session) {
        // The holder is created on first use and stored in the session, so all later calls for
        // that session share its cache.
        ThemeHolder result = (ThemeHolder) session.getThemeHolder();
        if (result == null) {
            result = new ThemeHolder(session);
            session.setThemeHolder(result);
        }
        return result;
    }

    /**
     * Gets the theme holder for a given session extracted from a request.
     * 
     * @param req
     *            The http request containing the users session.
     * @return The users theme holder.
     */
    private ThemeHolder getThemeHolder(ServletRequest req) {
        return getThemeHolder(SessionScopeManager.getSessionScopeManager(req));
    }

    /**
     * Copies the theme information cached in the user's theme holder into the
     * given request, for attributes the request does not already have.
     * 
     * @param req
     *            The request to receive the cached theme-related information.
     * @return true if both the user theme and the browser type were cached,
     *         false otherwise.
     */
    public boolean addCachedThemeToRequest(ServletRequest req) {

        boolean found = false;

        // Prefer to get information from the current user's session.
        SessionScopeManager session = null;
        try {
            session = SessionScopeManager.getSessionScopeManager(req);

            if (session != null) {
                // Reads the holder without creating one. A session with no holder adds nothing and
                // returns false.
                ThemeHolder holder = (ThemeHolder) session.getThemeHolder();
                if (holder != null) {
                    // Retrieve the information from the current user's session.
                    Theme userTheme = holder.getUserTheme();
                    Boolean rtl = holder.getRTLSupport();
                    BrowserType browserType = holder.getBrowserType();

                    // Add the item into the request...
                    if (userTheme != null) {
                        // Attributes already on the request are never overwritten; the cached
                        // values only fill gaps.
                        if (req
                                .getAttribute("sas.framework.themeobject") == null) {
                            req
                                    .setAttribute(
                                            "sas.framework.themeobject",
                                            userTheme);
                        }
                    }

                    // No null check is needed: getRTLSupport returns FALSE when nothing was
                    // cached.
                    if (req
                            .getAttribute("sas.framework.rtl") == null) {
                        req.setAttribute(
                                "sas.framework.rtl",
                                rtl);
                    }

                    if (browserType != null) {
                        if (req
                                .getAttribute("sas.framework.browsertype") == null) {
                            req.setAttribute(
                                    "sas.framework.browsertype",
                                    browserType);
                        }
                    }

                    // Report success only if all required items were found.
                    if ((browserType != null) && (userTheme != null)) {
                        found = true;
                    }
                }
            }
        } catch (RuntimeException re) {
            // The session is most likely not valid at this point.
        }

        return found;
    }

    /**
     * Attempts to extract user related theme related information from the
     * given request and store in the theme holder associated to that request
     * user's session.
     * 
     * @param req
     *            The request to check for relevant theme-related information.
     */
    public void extractAndCacheThemeInfoFromRequest(ServletRequest req) {

        // Prefer to get information from the current user's session.
        ThemeHolder holder = getThemeHolder(req);

        // Attributes are read in order: theme, RTL, browser type. A value of the wrong type throws
        // ClassCastException, which skips the rest; values cached before it remain.
        try {
            // Retrieve the information from the current request.
            Theme userTheme = (Theme) req
                    .getAttribute("sas.framework.themeobject");

            if (userTheme != null) {
                // Cache the information into the users session to flow forward.
                holder.setUserTheme(userTheme);
            }

            Boolean rtl = (Boolean) req
                    .getAttribute("sas.framework.rtl");

            if (rtl != null) {
                // Cache the information into the users session to flow forward.
                holder.setRTLSupport(rtl);
            }
            BrowserType browserType = (BrowserType) req
                    .getAttribute("sas.framework.browsertype");

            if (browserType != null) {
                // Cache the information into the users session to flow forward.
                holder.setBrowserType(browserType);
            }
        } catch (RuntimeException re) {
            // The request may contain items not related to the theme transport
            // action...simply ignore those.
        }
    }
}
