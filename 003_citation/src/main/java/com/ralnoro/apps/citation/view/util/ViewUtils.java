package com.ralnoro.apps.citation.view.util;

import com.ralnoro.actionprovider.HttpAction;
import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.apps.citation.config.BuildDataFactory;
import com.ralnoro.apps.citation.controller.ApplicationRequestProcessor;
import com.ralnoro.apps.citation.model.fontchooser.FontChooserFactory;
import com.ralnoro.apps.citation.model.fontchooser.FontChooserInterface;
import com.ralnoro.apps.citation.model.fontchooser.WRSFontInterface;
import com.ralnoro.apps.citation.model.iq.CitationIQException;
import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.iq.data2.DataItemWrapper;
import com.ralnoro.apps.citation.model.iq.data2.DataUtils;
import com.ralnoro.apps.citation.model.iq.data2.section.FilterManagerInterface;
import com.ralnoro.apps.citation.model.pfs.PFSFactory;
import com.ralnoro.apps.citation.model.repository.adapter.AdapterFactory;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.rom2.ReportStyleManager;
import com.ralnoro.apps.citation.model.rom2.geomap.CitationGeomap;
import com.ralnoro.apps.citation.model.user.Capabilities;
import com.ralnoro.apps.citation.model.user.MultiSessionManager;
import com.ralnoro.apps.citation.model.user.ReportHistory;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.model.wip.ApplicationUrl;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.apps.citation.view.beans.PagePropertyBean;
import com.ralnoro.apps.citation.view.beans.PrintPageSetupFormBean;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataItemActionType;
import com.ralnoro.iquery.metadata.business.InformationMap;
import com.ralnoro.iquery.metadata.business.RootDataItem;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.iquery.metadata.physical.Column;
import com.ralnoro.iquery.metadata.physical.Dimension;
import com.ralnoro.iquery.metadata.physical.Hierarchy;
import com.ralnoro.iquery.metadata.physical.Level;
import com.ralnoro.iquery.metadata.physical.Measure;
import com.ralnoro.iquery.metadata.physical.OlapItem;
import com.ralnoro.iquery.metadata.physical.PhysicalResource;
import com.ralnoro.iquery.metadata.physical.olap.AllLevel;
import com.ralnoro.report.models.Scheme;
import com.ralnoro.servlet.tbeans.form.html.ComboBoxView;
import com.ralnoro.servlet.tbeans.models.Item;
import com.ralnoro.servlet.tbeans.models.ItemInterface;
import com.ralnoro.servlet.tbeans.models.JavaScriptNode;
import com.ralnoro.servlet.tbeans.models.JavaScriptNodeInterface;
import com.ralnoro.servlet.tbeans.util.validators.NumericInputValidator;
import com.ralnoro.servlet.tbeans.util.validators.RequiredStringValidator;
import com.ralnoro.text.Message;
import com.ralnoro.util.Strings;
import com.ralnoro.util.validators.CompositeValidator;

import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.GraphicsEnvironment;
import java.io.IOException;
import java.net.MalformedURLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.swing.DefaultComboBoxModel;

import org.apache.struts.util.LabelValueBean;

/**
 * This class is more generic than PagePropertyBean.
 * 
 * Here we put methods that can be used by beans and form beans as well as directly by jsp, while
 * PagePropertyBean is more specific for jsp.
 */
public final class ViewUtils {

    /**
     * Request attribute to identify a request for secondary page.
     */
    public static final String REQUEST_FOR_SECONDARY_PAGE = "request_for_secondary_page";
    public static final String REQUEST_ADAPTER_ID_PARM = "ADAPTER_ID_PARM";
    public static final String REQUEST_CITATION_TABLE_INDEX_PARM = "CITATION_TABLE_INDEX";
    public static final String REQUEST_CITATION_GRAPH_INDEX_PARM = "CITATION_GRAPH_INDEX";
    public static final String REQUEST_SESSION_PARAM = "session";
    public static final String REQUEST_SESSION_REQUIRED = "required";
    public static final String REQUEST_LINKED_CONTAINER_ADAPTER_ID_PARM = "LINKEDCONTAINER_ID_PARM";

    /**
     * The CDATA markers sit inside script comments, so XML parsers do not treat the script body as
     * markup and the browser's script engine ignores the markers.
     */
    public static final String JAVASCRIPT_START = "<script type=\"\">/*<![CDATA[*/";
    public static final String JAVASCRIPT_END = "/*]]>*/</script>";

    private static final String BROWSER_CONTEXT_MENU = "webreportstudio.show.context.popup.menu";

    /*
     * Dojo location used when finding dojo,
     */
    private static final String DEFAULT_DOJO_LOCATION = "scripts/dojo/";
    /**
     * This and the other property-backed constants are read once when the class loads, so a
     * changed property only takes effect after a reload.
     */
    private static final String DOJO_LOCATION = PropertyHelper.getProperty("wrs.dojo.path",
            DEFAULT_DOJO_LOCATION);

    private static final String FORM_FIELD_AUTOCOMPLETE_ATTRIBUTE = PropertyHelper.getProperty(
            "wrs.form.autocomplete", "off");

    /**
     * Property that can activate unique window names for each session.
     */
    private static final boolean USE_UNIQUE_TARGET_WINDOWS = PropertyHelper.getPropertyAsBool(
            "wrs.targetWindow.perSession", true);
    private static final String PORTAL_RETURN_PROPERTY_KEY = "return";
    private static final int REPORT_HISTORY_DISPLAY_SIZE = ReportHistory.REPORT_HISTORY_DISPLAY_SIZE;
    private static final String DATA_ITEM_SHOW_KEY = "DATA_ITEM_SHOW_KEY";
    /**
     * Index i holds the hex digit for value i, for i from 0 to 15, which getHex relies on.
     */
    private static final String[] DIGITS = {
            "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "A", "B", "C", "D", "E", "F"};
    private static final String[] POINT_SIZES = {
            "6", "8", "9", "10", "11", "12", "14", "16", "18", "20", "22", "24"};
    /**
     * The key is prefixed with the class name so it cannot clash with other request attributes.
     */
    private static final String _PROMPT_PAGE_MARKER = ViewUtils.class.getName() + ".PROMPT_PAGE_MARKER";

    private static final String DISPLAY_SECTION_TABS_PROP = "wrs.sections.tabs";
    private static final String BANNER_HIDE_PRODUCT_TITLE_PROP = "wrs.banner.product.title.hide";
    private static final String BANNER_HIDE_REPORT_NAME_PROP = "wrs.banner.report.name.hide";
    private static final String BANNER_HIDE_ALL_PROP = "wrs.banner.hide.all";

    private static final String BANNER_TITLE_TEXT = "webreportstudio.product.logo.text";
    private static final String PAGE_TITLE_TEXT = "webreportstudio.page.title.text";

    private static final boolean DISPLAY_SECTION_TABS = PropertyHelper.getPropertyAsBool(
            DISPLAY_SECTION_TABS_PROP, false);
    private static final boolean BANNER_HIDE_PRODUCT_TITLE = PropertyHelper.getPropertyAsBool(
            BANNER_HIDE_PRODUCT_TITLE_PROP, false);
    private static final boolean BANNER_HIDE_REPORT_NAME = PropertyHelper.getPropertyAsBool(
            BANNER_HIDE_REPORT_NAME_PROP, false);
    private static final boolean BANNER_HIDE_ALL = PropertyHelper.getPropertyAsBool(
            BANNER_HIDE_ALL_PROP, false);

    /**
     * @return true if request is marked as a prompt page request, false otherwise.
     */
    public static boolean isPromptPageRequest(ServletRequest request) {
        // Uses Boolean.TRUE.equals so that a missing attribute gives false without a null check. A
        // String "true" does not count; only Boolean.TRUE set by markAsPromptPage does.
        return Boolean.TRUE.equals(request.getAttribute(_PROMPT_PAGE_MARKER));
    }

    /**
     * Marks request as a prompt page request. Mark is revoked when request is disposed of.
     */
    public static void markAsPromptPage(ServletRequest request) {
        request.setAttribute(_PROMPT_PAGE_MARKER, Boolean.TRUE);
    }

    public static String getFullUserName(ServletRequest request) {
        final SessionScopeManager sessionScopeManager = SessionScopeManager.getSessionScopeManager(request);
        String userName = "";
        // Returns "" until a logon credential exists.
        if (sessionScopeManager != null && sessionScopeManager.getLogonCredential() != null) {
            userName = sessionScopeManager.getLogonCredential().getFullUserName();
        }
        return userName;
    }

    public static String getWelcomeText(ServletRequest request, PageContext pageContext) {
        String welcomeText = "";
        String userName = getFullUserName(request);
        // Blank or whitespace-only names give no welcome text rather than a greeting with an empty
        // name.
        if (!CommonUtils.isEmptyOrWhiteSpace(userName)) {
            Object[] formatArgs = new Object[] {
                userName
            };
            welcomeText = MessageFormat.format(L10N.getResourceBundle(pageContext).getString(
                    "banner.welcome.user.fmt.txt"), formatArgs);
        }
        return welcomeText;
    }

    /**
     * Customer-defined window title, if any.
     */
    private static final String CUSTOMER_WINDOW_TITLE = PropertyHelper.getProperty(PAGE_TITLE_TEXT);

    public static String getWindowTitle(HttpServletRequest request) {
        String pageTitle = CUSTOMER_WINDOW_TITLE;

        // Determine product name if none from property
        if (CommonUtils.isEmpty(pageTitle)) {
            pageTitle = BuildDataFactory.getBuildDataProvider().getProductName();

            // Secondary window also format different window title.
            if (isInSecondaryPage(request)) {
                pageTitle = L10N.getResourceBundle(request).getString("citation.secondary.txt");
            }
        }

        return pageTitle;
    }

    /**
     * Returns whether there should be a browser-provided context menu or not.
     * 
     * This is a system.property and therefore not customizable.
     * 
     * @param request the servlet request (not used).
     * @param defValue the default value.
     * @return boolean value from property name "webreportstudio.show.context.popup.menu" if
     *         present or the default value if not present or not a boolean.
     */
    public static boolean isContextMenuAllowed(ServletRequest request, boolean defValue) {
        return PropertyHelper.getPropertyAsBool(BROWSER_CONTEXT_MENU, defValue);
    }

    /**
     * This and the capability checks below return false when the request has no session scope
     * manager.
     */
    public static boolean isPreferencesAllowed(ServletRequest request) {
        final SessionScopeManager sessionScopeManager = SessionScopeManager.getSessionScopeManager(request);
        boolean isPreferencesAllowed = false;
        if (sessionScopeManager != null) {
            isPreferencesAllowed = sessionScopeManager.getCapabilities().isPreferencesAllowed();
        }
        return isPreferencesAllowed;
    }

    public static boolean isReportLinkingAllowed(ServletRequest request) {
        final SessionScopeManager sessionScopeManager = SessionScopeManager.getSessionScopeManager(request);
        boolean isReportLinkingAllowed = false;
        if (sessionScopeManager != null) {
            isReportLinkingAllowed = sessionScopeManager.getCapabilities().isReportLinkingAllowed();
        }
        return isReportLinkingAllowed;
    }

    public static boolean isHelpAllowed(ServletRequest request) {
        final SessionScopeManager sessionScopeManager = SessionScopeManager.getSessionScopeManager(request);
        boolean isHelpAllowed = false;
        if (sessionScopeManager != null) {
            isHelpAllowed = sessionScopeManager.getCapabilities().isFullHelpAllowed();
        }
        return isHelpAllowed;
    }

    public static boolean isInPortal(ServletRequest request) {
        // Unlike the capability checks, this does not test for a missing session scope manager, so
        // the request must have one.
        return SessionScopeManager.getSessionScopeManager(request).isFromRemoteApplication();
    }

    /**
     * @param request request
     * @return true if running as viewer product, false otherwise.
     */
    public static boolean isInViewerProduct(ServletRequest request) {
        boolean is = false;
        final SessionScopeManager ssm = SessionScopeManager.getSessionScopeManager(request);
        // The manager is used before the logon test, so it must exist for the request. Viewer
        // status is reported only for a logged-on user with a credential.
        final Capabilities capabilities = ssm.getCapabilities();
        if (SessionScopeManager.isLoggedOn(request) && ssm.getLogonCredential() != null) {
            is = capabilities.isViewerProduct();
        }
        return is;
    }

    public static boolean isInSecondaryPage(ServletRequest request) {
        boolean isIn = false;
        final SessionScopeManager sessionScopeManager = SessionScopeManager.getSessionScopeManager(request);

        // The marker is ignored unless the user is logged on with a credential, so a pre-logon
        // page never counts as secondary.
        if ((SessionScopeManager.isLoggedOn(request)) && (sessionScopeManager != null)
                && (sessionScopeManager.getLogonCredential() != null)) {
            // The secondary page marker is read from the request attributes.
            if ("YES".equalsIgnoreCase((String) request.getAttribute(REQUEST_FOR_SECONDARY_PAGE))) {
                isIn = true;
            }
        }
        return isIn;
    }

    public static boolean isChooseReportAllowed(ServletRequest request) {
        final SessionScopeManager sessionScopeManager = SessionScopeManager.getSessionScopeManager(request);
        boolean isChooseReportAllowed = false;
        if (sessionScopeManager != null) {
            isChooseReportAllowed = sessionScopeManager.getCapabilities().isChooseReportAllowed();
        }
        return isChooseReportAllowed;
    }

    public static boolean isViewReportAllowed(ServletRequest request) {
        final SessionScopeManager sessionScopeManager = SessionScopeManager.getSessionScopeManager(request);
        boolean isViewReportAllowed = false;
        if (sessionScopeManager != null) {
            isViewReportAllowed = sessionScopeManager.getCapabilities().isViewReportAllowed();
        }
        return isViewReportAllowed;
    }

    public static boolean isCreateReportAllowed(ServletRequest request) {
        final SessionScopeManager sessionScopeManager = SessionScopeManager.getSessionScopeManager(request);
        boolean isCreateReportAllowed = false;
        if (sessionScopeManager != null) {
            isCreateReportAllowed = sessionScopeManager.getCapabilities().isCreateReportAllowed();
        }
        return isCreateReportAllowed;
    }

    public static boolean isChoosePersonalFolderAllowed(ServletRequest request) {
        // Always true; the request is not consulted.
        return true;
    }

    public static boolean canUserSaveReports(ServletRequest request) {
        final SessionScopeManager sessionScopeManager = SessionScopeManager.getSessionScopeManager(request);
        boolean canUserSaveReports = false;
        if (sessionScopeManager != null) {
            canUserSaveReports = sessionScopeManager.getCapabilities().isSaveAllowed();
        }
        return canUserSaveReports;
    }

    public static boolean isRefreshReportAllowed(ServletRequest request) {
        final SessionScopeManager sessionScopeManager = SessionScopeManager.getSessionScopeManager(request);
        boolean isRefreshReportAllowed = false;
        if (sessionScopeManager != null) {
            isRefreshReportAllowed = sessionScopeManager.getCapabilities().isRefreshDataAllowed();
        }
        return isRefreshReportAllowed;
    }

    public static boolean isScheduleReportAllowed(ServletRequest request) {
        final SessionScopeManager sessionScopeManager = SessionScopeManager.getSessionScopeManager(request);
        boolean isScheduleReportAllowed = false;
        if (sessionScopeManager != null) {
            isScheduleReportAllowed = sessionScopeManager.getCapabilities().isSchedulingGenerallyAllowed();
        }
        return isScheduleReportAllowed;
    }

    public static boolean isScheduleReportFolderAllowed(ServletRequest request) {
        final SessionScopeManager sessionScopeManager = SessionScopeManager.getSessionScopeManager(request);
        boolean isScheduleReportFolderAllowed = false;
        if (sessionScopeManager != null) {
            isScheduleReportFolderAllowed = sessionScopeManager.getCapabilities().isSchedulingFolderAllowed();
        }
        return isScheduleReportFolderAllowed;
    }

    public static boolean isBurstingAllowed(ServletRequest request) {
        final SessionScopeManager sessionScopeManager = SessionScopeManager.getSessionScopeManager(request);
        boolean isBurstingAllowed = false;
        if (sessionScopeManager != null) {
            isBurstingAllowed = sessionScopeManager.getCapabilities().isBurstingAllowed();
        }
        return isBurstingAllowed;
    }

    public static boolean isArchiveSaveAllowed(ServletRequest request) {
        final SessionScopeManager sessionScopeManager = SessionScopeManager.getSessionScopeManager(request);
        boolean allowed = false;
        if (sessionScopeManager != null) {
            allowed = sessionScopeManager.getCapabilities().isArchiveSaveAllowed();
        }
        return allowed;
    }

    /**
     * Check file behind this url and determine if can be deleted or saved.
     */
    public static boolean isModifyReportOrFolderAllowed(ServletRequest request, String strUrl) {
        boolean bRet = true;
        final SessionScopeManager sessionScopeManager = SessionScopeManager.getSessionScopeManager(request);

        try {
            // Try to find report and check if write is allowed.
            final CitationUrl citationUrl = new CitationUrl(strUrl);
            // Write permission comes from the repository entry. Any repository failure, including
            // an unknown path, is reported as not modifiable.
            bRet = AdapterFactory.getRepository(sessionScopeManager).getEntry(citationUrl).canWrite();
        } catch (final CitationRepositoryException cre) {
            // Problem with url, not sure how to differentiate a folder that just does not exist to 
            // an other problem to retrieve the folder.
            bRet = false;
        }
        return bRet;
    }

    public static boolean isSuppressEmptyOlapDataControlAllowed(ServletRequest request) {
        boolean allowed = false;
        final SessionScopeManager sessionScopeManager = SessionScopeManager.getSessionScopeManager(request);
        if (sessionScopeManager != null) {
            allowed = sessionScopeManager.getCapabilities().isSuppressEmptyOlapDataControlAllowed();
        }
        return allowed;
    }

    public static boolean isTableAndGraphBasicEditAllowed(ServletRequest request) {
        boolean allowed = false;
        final SessionScopeManager sessionScopeManager = SessionScopeManager.getSessionScopeManager(request);
        if (sessionScopeManager != null) {
            allowed = sessionScopeManager.getCapabilities().isTableAndGraphBasicEditAllowed();
        }
        return allowed;
    }

    public static boolean isTableAndGraphAdvancedEditAllowed(ServletRequest request) {
        boolean allowed = false;
        final SessionScopeManager sessionScopeManager = SessionScopeManager.getSessionScopeManager(request);
        if (sessionScopeManager != null) {
            allowed = sessionScopeManager.getCapabilities().isTableAndGraphAdvancedEditAllowed();
        }
        return allowed;
    }

    public static boolean isExportAllowed(ServletRequest request) {
        boolean allowed = false;
        final SessionScopeManager sessionScopeManager = SessionScopeManager.getSessionScopeManager(request);
        if (sessionScopeManager != null) {
            allowed = sessionScopeManager.getCapabilities().isExportAllowed();
        }
        return allowed;
    }

    public static boolean isCopySectionAllowed(ServletRequest request) {
        boolean allowed = false;
        final SessionScopeManager sessionScopeManager = SessionScopeManager.getSessionScopeManager(request);
        if (sessionScopeManager != null) {
            allowed = sessionScopeManager.getCapabilities().isCopySectionAllowed();
        }
        return allowed;
    }

    public static boolean isLogoffLinkAllowed(ServletRequest request) {
        final SessionScopeManager sessionScopeManager = SessionScopeManager.getSessionScopeManager(request);
        boolean isLogoffLinkAllowed = false;
        if (sessionScopeManager != null) {
            isLogoffLinkAllowed = sessionScopeManager.getCapabilities().isLogoffLinkAllowed();
        }
        return isLogoffLinkAllowed;
    }

    public static boolean isSelectDataInViewAllowed(ServletRequest request) {
        final SessionScopeManager sessionScopeManager = SessionScopeManager.getSessionScopeManager(request);
        boolean isSelectDataInViewAllowed = false;
        if (sessionScopeManager != null) {
            isSelectDataInViewAllowed = sessionScopeManager.getCapabilities().isSelectDataInViewAllowed();
        }
        return isSelectDataInViewAllowed;
    }

    public static Log getPageLogger(ServletRequest request, Object iAmTheClassUsingTheLog) {
        final SessionScopeManager sessionScopeManager = SessionScopeManager.getSessionScopeManager(request);
        Log logger = null;
        if (sessionScopeManager != null) {
            logger = sessionScopeManager.getJspLog(iAmTheClassUsingTheLog);
        }
        // Returns null when the request has no session scope manager, so callers must check before
        // logging.
        return logger;
    }

    public static Locale getLocale(PageContext pageContext) {
        return ApplicationRequestProcessor.getLocale(pageContext.getSession());
    }

    public static ComponentOrientation getOrientation(PageContext pageContext) {
        // Orientation follows the session locale, not the browser locale.
        return ComponentOrientation.getOrientation(getLocale(pageContext));
    }

    public static Locale getLocale(HttpServletRequest request) {
        return ApplicationRequestProcessor.getLocale(request);
    }

    /*
     * Get a unique name that can be used as a target window or iFrame. When needed This unique name contains both a constant string (most commonly used text
     * related to this target) and the session number (unique tracker for each session) separated by an underscore. The unique name is returned only if
     * USE_UNIQUE_TARGET_WINDOWS is enabled, else the plain uniqueStringName is returned instead.
     */
    public static String getTargetWindowName(String uniqueStringName, ServletRequest request) {
        /*
         * return plain name if requested to not use unique names (feature toggle)
         */
        if (!USE_UNIQUE_TARGET_WINDOWS) return uniqueStringName;
        String result = uniqueStringName;
        try {
            // The session number is appended after an underscore, for example "reportWin" in
            // session 12 becomes "reportWin_12". Windows from different sessions in one browser
            // then do not reuse each other.
            result = uniqueStringName + '_' + SessionScopeManager.getSessionScopeManager(request).getSessionNum();
        } catch (Exception e) {
            result = uniqueStringName;
        }
        return result;
    }

    public static String getBaseServerPath(HttpServletRequest request) {
        StringBuilder sbRet = new StringBuilder();

        try {
            final ApplicationUrl appUrl = ApplicationUrl.instance();
            sbRet.append(appUrl.getProtocol());
            sbRet.append("://");
            sbRet.append(appUrl.getHost());

            if ((!"http".equals(appUrl.getProtocol()) || (80 != appUrl.getPort()))
                    && (!"https".equals(appUrl.getProtocol()) || (443 != appUrl.getPort()))) {
                sbRet.append(":");
                sbRet.append(appUrl.getPort());
            }
        } catch (Exception e) {
            SessionScopeManager.getLogWOSession(ViewUtils.class).log(Log.ERROR, e);
        }

        return sbRet.toString();
    }

    /*
     * Returns path of the request URL.
     */
    static String getRequestPath(HttpServletRequest request) {
        StringBuilder sbRet = new StringBuilder(getBaseServerPath(request));
        sbRet.append(request.getRequestURI());
        return sbRet.toString();
    }

    /**
     * @return Base tag URL to be used in href in an <BASE> tag in head section of a page.
     */
    public static String getBaseTagUrl(HttpServletRequest request) {
        try {
            final String appPath = ApplicationUrl.instance().getUrl().toExternalForm();
            String location;
            if (appPath.endsWith("/")) {
                location = appPath;
            } else {
                location = new StringBuilder(appPath.length() + 1).append(appPath).append("/").toString();
            }
            return location;
        } catch (Exception e) {
            SessionScopeManager.getLogWOSession(ViewUtils.class).log(Log.ERROR, e);
            return getRequestPath(request);
        }
    }

    public static String getWebApplicationPath(HttpServletRequest request) {
        String webApplicationPath = "";
        ApplicationUrl applicationUrl = ApplicationUrl.instance();
        try {
            // A malformed application URL is logged and gives "".
            webApplicationPath = applicationUrl.getUrl().toExternalForm();
        } catch (MalformedURLException e) {
            SessionScopeManager.getLogWOSession(ViewUtils.class).log(Log.ERROR, e);
        }

        return webApplicationPath;
    }

    private static final boolean FORCE_RELATIVE_URLS = PropertyHelper.getPropertyAsBool(
            "wrs.viewutils.forceRelativeURLs", false);

    /**
     * @param request The servlet request.
     * @return the URL pointing at the application, or (if so configured) ".", meaning "relative to the current page".
     */
    public static String getWebAppMaybeRelativePath(HttpServletRequest request) {
        // "." makes generated links relative to the current page instead of absolute.
        return FORCE_RELATIVE_URLS ? "." : getWebApplicationPath(request);
    }

    /**
     * @return The location of the scripts directory relative to the WAR's root.
     */
    public static String getWebAppRelScriptsPath() {
        StringBuilder sbRet = new StringBuilder("scripts");
        // The check only appends a slash when the literal lacks one, so the result is always
        // "scripts/" and is never doubled if the literal changes.
        if (!"scripts".endsWith("/")) {
            sbRet.append("/");
        }
        return sbRet.toString();
    }

    /**
     * Creates the relative script path, e.g. "scripts/Whatever.js".
     */
    public static String makeJsInclude(String scriptName) {
        StringBuilder sbRet = new StringBuilder(getWebAppRelScriptsPath());
        // For example, "Foo" gives "scripts/Foo.js", relative to the WAR root.
        sbRet.append(scriptName).append(".js");
        return sbRet.toString();
    }

    public static String getDojoIncludePath() {
        return DOJO_LOCATION;
    }

    public static String getAutoCompleteFormFieldAttribute() {
        return FORM_FIELD_AUTOCOMPLETE_ATTRIBUTE;
    }

    /**
     * Shortcut for including JavaScript to your JSP.
     * 
     * @param out The jspWriter we are inserting into.
     * @param scriptName The script we want to include.
     */
    public static void includeJS(JspWriter out, String scriptName) {
        StringBuilder sbRet = new StringBuilder("<script type=\"text/javascript\" src=\"");
        sbRet.append(makeJsInclude(scriptName)).append("\">").append("</script>\n");

        try {
            // Write failures are logged and swallowed, so the rest of the page still renders.
            out.print(sbRet.toString());
        } catch (Exception e) {
            SessionScopeManager.getJspLogWOSession(e.getClass())
                    .log(Log.ERROR, "JSP include write failure:\n            " + e.toString());
        }
    }

    /**
     * Shortcut for adding a <code>require</code> command to the JSP. Adds a <code>script</code> tag and call to <code>wrsRequire(...)</code> function to JSP
     * like JS include does.
     * 
     * @param out The JSPWriter we write to
     * @param moduledName The script to require
     */
    public static void requireJS(JspWriter out, String moduledName) {
        StringBuilder sbRet = new StringBuilder("<script type=\"text/javascript\">");
        // Produces, for example, <script
        // type="text/javascript">wrsRequire("mod","scripts/","JSP");</script>. The module name is
        // written inside a double-quoted script string as is, so it must not contain quotes.
        sbRet.append("wrsRequire(\"").append(moduledName).append("\",\"").append(getWebAppRelScriptsPath()).append("\",\"JSP\");").append("</script>\n");

        try {
            out.print(sbRet.toString());
        } catch (Exception e) {
            SessionScopeManager.getJspLogWOSession(e.getClass())
                    .log(Log.ERROR, "JSP require write failure:\n            " + e.toString());
        }
    }

    /**
     * Gets the text to display in the return navigation links.
     * 
     * @param pageContext The page context.
     * @param defaultKey The key to use to obtain a label from page property bean.
     * @param request The servlet request, from which we get a session scope manager, if any.
     * @return The array of labels.
     */
    public static String[] getReturnToPortalTexts(PageContext pageContext, String defaultKey, ServletRequest request) {
        final SessionScopeManager sessionScopeManager = SessionScopeManager.getSessionScopeManager(request);

        String[] returnLabels;
        if ((sessionScopeManager != null) && (sessionScopeManager.getSessionContext() != null)) {
            // With a session context the labels come from the work request; otherwise a single
            // localized label is built from defaultKey.
            returnLabels = sessionScopeManager.getWorkRequest().getBackLabels();
        } else {
            returnLabels = new String[] {
                L10N.getResourceBundle(pageContext).getString(defaultKey)
            };
        }
        return returnLabels;
    }

    public static String[] getReturnToPortalURLs(ServletRequest request) {
        final SessionScopeManager sessionScopeManager = SessionScopeManager.getSessionScopeManager(request);

        String[] returnURLs = null;
        if ((sessionScopeManager != null) && (sessionScopeManager.getSessionContext() != null)) {
            final String[] returnLabels = sessionScopeManager.getWorkRequest().getBackLabels();

            final String pageLink = PagePropertyBean.findPageLink(PagePropertyBean.RETURN_TO_PORTAL_PAGE);
            returnURLs = new String[returnLabels.length];
            for (int i = 0; i < returnLabels.length; i++) {
                // One URL is built per back label, and the label index is passed as the "return"
                // query value. For example, page link "p" with two labels gives "p?return=0" and
                // "p?return=1". The order must match getReturnToPortalTexts so that label i goes
                // with URL i.
                returnURLs[i] = new StringBuilder().append(pageLink).append('?').append(PORTAL_RETURN_PROPERTY_KEY).append('=').append(i).toString();
            }
        } else {
            returnURLs = new String[] {
                PagePropertyBean.findPageLink(PagePropertyBean.LOGON_PAGE)
            };
        }
        return returnURLs;
    }

    /**
     * Given a page context and a default key, this can be used to provide a usable return to portal label.
     * 
     * @param pageContext The page context.
     * @param defaultKey The key used when there is no session context.
     * @param request The servlet request.
     * @return The array of descriptions.
     */
    public static String[] getReturnToPortalDescriptions(PageContext pageContext, String defaultKey, ServletRequest request) {
        final SessionScopeManager sessionScopeManager = SessionScopeManager.getSessionScopeManager(request);

        String[] returnDescriptions;
        if ((sessionScopeManager != null) && (sessionScopeManager.getSessionContext() != null)) {
            // Descriptions follow the same index order as the labels and URLs above.
            returnDescriptions = sessionScopeManager.getWorkRequest().getBackDescriptions();
        } else {
            returnDescriptions = new String[] {
                L10N.getResourceBundle(pageContext).getString(defaultKey)
            };
        }
        return returnDescriptions;
    }

    /**
     * Tells us if a DataItem is set visible or not.
     * 
     * @param dataItemBean The DataItem in question.
     * @return true if it's visible, false otherwise.
     */
    public static boolean getShowFlag(DataItemBean dataItemBean) {
        return dataItemBean.getBooleanTransientProperty(DATA_ITEM_SHOW_KEY);
    }

    /**
     * Sets the show / hide flag for a DataItem.
     * 
     * @param dataItem The dataItem in question.
     * @param showFlag the setting at which we allow to be seen or not.
     */
    public static void setShowFlag(DataItemBean dataItem, boolean showFlag) {
        dataItem.setBooleanTransientProperty(DATA_ITEM_SHOW_KEY, showFlag);
    }

    /**
     * Since s_tbeans hierarchy list rendering is strange we put it together in this method.
     * 
     * @param dataItem The dataItem from which we ask for the Levels
     * 
     * @return A comma-separated String containing the levels of a hierarchy.
     */
    public static String getDataItemLevels(Object dataItem) {
        final StringBuilder levelsSB = new StringBuilder();

        if (dataItem instanceof DataItem) {
            int iLevelNumber = 0;
            // Level names are joined with ", ", for example "Year, Quarter, Month". A null
            // argument or a Column gives "", and any other type throws IllegalArgumentException.
            for (String strLevel : (List<String>) DataItemBean.getHierarchyLevelNames((DataItem) dataItem)) {
                if (iLevelNumber > 0) {
                    levelsSB.append(", ");
                }
                levelsSB.append(strLevel);
                ++iLevelNumber;
            }
        } else if (dataItem instanceof OlapItem) {
            final OlapItem olapItem = (OlapItem) dataItem;
            if (olapItem instanceof Hierarchy) {
                final Hierarchy hierarchy = (Hierarchy) olapItem;
                Iterator<?> levels = null;
                // If the levels cannot be read, levels stays null and the loop is skipped, giving
                // "".
                try {
                    levels = hierarchy.getLevels().iterator();
                } catch (MetadataException me) {
                    // No levels can be listed.
                }

                int iLevelNumber = 0;
                while (levels != null && levels.hasNext()) {
                    // Skip the All level.
                    final Object levelObj = levels.next();
                    // Only real levels are listed; the All level and any non-Level entry are
                    // skipped. The counter counts only appended names, so the text never starts
                    // with a separator.
                    if (levelObj instanceof Level && !(levelObj instanceof AllLevel)) {
                        final String strLevel;
                        try {
                            strLevel = ((Level) levelObj).getLevelName();
                        } catch (MetadataException me) {
                            continue; // a level whose name cannot be read is left out
                        }
                        if (iLevelNumber > 0) {
                            levelsSB.append(", ");
                        }
                        levelsSB.append(strLevel);
                        ++iLevelNumber;
                    }
                }
            }
        } else if (dataItem instanceof Column) {
            // Just levels for hierarchies
        } else {
            if (dataItem != null) {
                throw new IllegalArgumentException("Must supply a DataItem as only argument");
            }
        }

        return levelsSB.toString();
    }

    /**
     * Get the label. There might be some problems with rendering hierarchies correctly so we might have to customize this.
     * 
     * @param dataItem The dataitem for which we ask for the label
     * 
     * @return The label of a dataitem
     */
    public static String getDataItemLabel(Object dataItem) {
        String label = "";
        if (dataItem == null) {
            return label;
        }

        try {
            if (dataItem instanceof DataItem) {
                label = ((DataItem) dataItem).getLabel();
            } else if (dataItem instanceof OlapItem) {
                final OlapItem olapItem = (OlapItem) dataItem;
                // OLAP items are labelled by their unique name, not by a display caption.
                label = olapItem.getUniqueName();
            } else if (dataItem instanceof Column) {
                // This method is sometimes called from a non data item forms like Data Burst filter/group by/ order by.
                // Better to return the name of the 2 item type than display an error.
                final Column column = (Column) dataItem;
                label = column.getDbmsName();
                // An empty DBMS name falls back to the SAS name.
                if (CommonUtils.isEmpty(label)) {
                    label = column.getSasName();
                }
            }
        } catch (MetadataException me) {
            // Metadata failures are turned into an unchecked IllegalArgumentException that carries
            // only the localized message.
            throw new IllegalArgumentException(me.getLocalizedMessage());
        }

        return label;
    }

    /**
     * Gets the description. There might be some problems with rendering hierarchies correctly so we might have to customize this.
     * 
     * @param dataItem The dataitem for which we ask for the description.
     * @param locale A local for which these texts are meant to be used.
     * 
     * @return The description of a dataitem
     */
    public static String getDataItemDescription(Object dataItem, Locale locale) {
        String dataDescription = "";

        if (dataItem == null) {
            return dataDescription;
        }
        if (dataItem instanceof DataItem) {
            dataDescription = ((DataItem) dataItem).getDescription(locale);
        } else if (dataItem instanceof OlapItem) {
            final OlapItem olapItem = (OlapItem) dataItem;
            if (olapItem instanceof Hierarchy) {
                final Hierarchy hierarchy = (Hierarchy) olapItem;
                dataDescription = hierarchy.getDescription();
            } else if (olapItem instanceof Measure) {
                final Measure measure = (Measure) olapItem;
                dataDescription = measure.getDescription();
            }
        } else if (dataItem instanceof Column) {
            final Column column = (Column) dataItem;
            dataDescription = column.getDescription();
        }

        return dataDescription;
    }

    /**
     * Gets the data item type. There might be some problems with rendering hierarchies correctly so we might have to customize this.
     * 
     * @param dataItem The dataitem for which we ask for the type.
     * @param locale A local for which these texts are meant to be used.
     * 
     * @return The localized type of a dataitem
     */
    public static String getDataItemType(Object dataItem, Locale locale) {
        String dataType = "";

        if (dataItem instanceof DataItem) {
            dataType = DataItemBean.getType((DataItem) dataItem, locale);
        } else if (dataItem instanceof OlapItem) {
            final OlapItem olapItem = (OlapItem) dataItem;
            boolean isMeasure = false;
            String propertyKey = "";
            try { // isInMeasureDimension throws a MetadataException.
                isMeasure = olapItem.isInMeasureDimension();

                propertyKey = isMeasure ? "dataItem.properties.measure.txt" : "dataItem.properties.category.txt";
            } catch (MetadataException me) {
                return dataType;
            }
            dataType = L10N.getL10N(locale).getString(propertyKey);
        } else if (dataItem instanceof Column) {
            final Column column = (Column) dataItem;
            final String propertyKey = DataUtils.isMeasure(column) ? "dataItem.properties.measure.txt" : "dataItem.properties.category.txt";
            dataType = L10N.getL10N(locale).getString(propertyKey);
        } else {
            if (dataItem != null) {
                throw new IllegalArgumentException("Must supply a valid argument");
            }
        }

        return dataType;
    }

    /**
     * Gets the aggregation type, if any, for the specified DataItem.
     * 
     * @param dataItem DataItem of interest
     * @param locale Locale to use for file data
     * 
     * @return aggregation type (copy, sum, average, etc)
     */
    public static String getDataItemAggregationType(Object dataItem, Locale locale) {
        String aggregateType = "";

        if (dataItem instanceof DataItem) {
            // Category or measure, if can be aggregated
            aggregateType = DataItemBean.getAggregationReadableType((DataItem) dataItem, locale);
        } else if (dataItem instanceof OlapItem) {
            // No aggregation type
        } else if (dataItem instanceof Column) {
            // The default aggregation type for physical columns is 'sum'
            aggregateType = L10N.getL10N(locale).getString("dataItem.properties.aggregation.sum.txt");
        } else {
            if (dataItem != null) {
                throw new IllegalArgumentException("Must supply a valid argument");
            }
        }

        return aggregateType;
    }

    /**
     * Tells us if a DataItem is a Hierarchy or not. Be aware of null values since this is important for rendering.
     * 
     * @param dataItem The DataItem in question
     * 
     * @return true if the item is a hierarchy
     */
    public static boolean isDataItemHierarchy(Object dataItem) {
        boolean isHierarchy = false;
        if (dataItem instanceof DataItem) {
            isHierarchy = DataItemBean.isHierarchy((DataItem) dataItem);
        } else if (dataItem instanceof OlapItem) {
            isHierarchy = ((OlapItem) dataItem instanceof Hierarchy);
        } else if (dataItem instanceof Column) {
            // Just levels for hierarchies
            isHierarchy = false;
        } else {
            if (dataItem != null) {
                throw new IllegalArgumentException("Must supply a valid argument");
            }
        }
        return isHierarchy;
    }

    /**
     * Tells us if a DataItem is aggregated or not (if we can aggregate it)
     * 
     * @param dataItem The DataItem in question
     * 
     * @return true if the item is aggregated
     * @throws MetadataException
     */
    public static boolean isDataItemAggregated(Object dataItem) throws MetadataException {
        boolean isAggregated = false;
        if (dataItem instanceof DataItem) {
            // Only relational items used as aggregates count. OLAP-based data items are never
            // reported as aggregated, even with aggregate usage.
            if ((!((DataItem) dataItem).getStructure().isOLAP())
                    && (((DataItem) dataItem).getUsage() == DataItemActionType.USAGE_AGGREGATE)) {
                isAggregated = true;
            }
        } else if (dataItem instanceof OlapItem) {
            // OLAP items are not reported as aggregated
            isAggregated = false;
        } else if (dataItem instanceof Column) {
            // A physical column is aggregated if it is a measure
            isAggregated = DataUtils.isMeasure((Column) dataItem);
        } else {
            if (dataItem != null) {
                throw new IllegalArgumentException("isDataItemAggregated: Must supply a valid argument");
            }
        }
        return isAggregated;
    }

    /**
     * Resolve DataItem type to use the correct image.
     * 
     * @param dataItem DataItem to resolve for this icon.
     * @param sessionScopeManager Session information used to resolve the image
     * @return return the image name.. The complete program use image name relative to image director. Use ThemeUtils#getImageSourceURL to render correctly relative
     *         to the installation.
     * @throws CitationIQException
     */
    public static String getDataItemImage(DataItem dataItem, SessionScopeManager sessionScopeManager) throws CitationIQException {
        // Unresolved items return "" so that no image is rendered for them.
        if (DataItemWrapper.isUnresolved(dataItem)) {
            return "";
        }

        String filename = "";
        final DataItemActionType usage = dataItem.getUsage();
        final ExpressionInterface expr = dataItem.getExpression();
        if (usage == DataItemActionType.USAGE_CATEGORY) {
            // Primary Data Item is a Category.
            if (expr instanceof Dimension || expr instanceof Level) {
                // Data Item using a Dimension or Level is a Category in IQ.
                return getImageFor((OlapItem) expr, sessionScopeManager);
            } else if (CitationGeomap.isGeographicalItem(dataItem, sessionScopeManager)) {
                // Special Icon for a geographical hierarchy.
                filename = ThemeUtils.getImageFileNameAndSubFolders(sessionScopeManager,
                        "wrs_category_in_hierarchy");
            } else if (expr instanceof Hierarchy) {
                return getImageFor((Hierarchy) expr, sessionScopeManager);
            } else {
                // Category Part dimension.
                filename = ThemeUtils.getImageFileNameAndSubFolders(sessionScopeManager,
                        "wrs_legend_category");
            }
        } else if (usage == DataItemActionType.USAGE_AGGREGATE) {
            // Primary Data Item is a Measure.

            // RootDataItem in an Information Map are not calculated Items. Example : Measures created in the
            // Query tab.
            // Check if it is a calc item
            final boolean isCalculatedItem = dataItem.isCalculatedItem() &&
                    (dataItem instanceof RootDataItem && !(dataItem.getBusinessModel() instanceof InformationMap));

            if (isCalculatedItem) {
                filename = ThemeUtils.getImageFileNameAndSubFolders(sessionScopeManager,
                        "wrs_legend_calc_measure");
            } else {
                filename = ThemeUtils.getImageFileNameAndSubFolders(sessionScopeManager,
                        "wrs_legend_measure");
            }
        } else if (usage == DataItemActionType.USAGE_DETAIL) {
            // Identifer on the Query. Determine if it is a Category or a Measure

            if (DataItemBean.isCategory(dataItem)) {
                filename = ThemeUtils.getImageFileNameAndSubFolders(sessionScopeManager,
                        "wrs_legend_category");
            } else if (DataItemBean.isMeasure(dataItem)) {
                filename = ThemeUtils.getImageFileNameAndSubFolders(sessionScopeManager,
                        "wrs_legend_measure");
            }
        } else {
            // Parts Data Item : just use a measure Icon.
            filename = ThemeUtils.getImageFileNameAndSubFolders(sessionScopeManager,
                    "wrs_legend_measure");
        }
        return filename;
    }

    /**
     * OLAP Get the icon for OLAP type. Measure or hierarchy
     * 
     * @param olap The OLAP item we're inspecting
     * @param sessionScopeManager Session information used to resolve the image
     * @return The image name.
     * @throws CitationIQException
     */
    public static String getImageFor(OlapItem olap, SessionScopeManager sessionScopeManager) throws CitationIQException {
        // Unresolved physical OLAP resources likewise give "" before their type is inspected.
        if (olap instanceof PhysicalResource && ((PhysicalResource) olap).isUnresolved()) {
            return "";
        }

        if (olap instanceof Measure) {
            // OLAP Part is a Measure Icon.
            return ThemeUtils.getImageFileNameAndSubFolders(sessionScopeManager,
                    "wrs_legend_measure");
        } else if (olap instanceof Hierarchy) {
            try {
                // OLAP Part is a Category
                final int nbLevels = ((Hierarchy) olap).getLevels().size();
                if (nbLevels > 1) {
                    // OLAP Hierarchy with more than one level.
                    return ThemeUtils.getImageFileNameAndSubFolders(sessionScopeManager,
                            "wrs_category_in_hierarchy");
                } else {
                    // OLAP Hierarchy with one Level
                    return ThemeUtils.getImageFileNameAndSubFolders(sessionScopeManager,
                            "wrs_legend_category");
                }
            } catch (MetadataException e) {
                // The metadata failure is wrapped rather than answered with a default icon, so
                // callers see the error.
                throw new CitationIQException(e, CitationIQException.METADATA);
            }
        }
        // OLAP items that are neither Measure nor Hierarchy get no icon.
        return "";
    }

    /**
     * Get the icon to represent a physical column on the query page.
     * 
     * @param column The column we're inspecting
     * @param sessionScopeManager Session information used to resolve the image
     * @return The image name.
     * @throws CitationIQException
     */
    public static String getImageFor(Column column, SessionScopeManager sessionScopeManager) throws CitationIQException {
        if (DataUtils.isMeasure(column)) {
            return ThemeUtils.getImageFileNameAndSubFolders(sessionScopeManager,
                    "wrs_legend_measure");
        } else {
            return ThemeUtils.getImageFileNameAndSubFolders(sessionScopeManager,
                    "wrs_legend_category");
        }
    }

    /**
     * Return true if user is allowed to edit section filters for a given section.
     * 
     * @param activeSection Section to process
     * 
     * @return boolean to indicate if filter editing ok.
     */
    public static boolean canEditFilters(CitationSection activeSection) {
        if (activeSection.getDataModel() == null) {
            return false;
        }
        final FilterManagerInterface filterManager = activeSection.getFilterManager();
        if (filterManager == null) {
            return false;
        }
        // Filter editing is allowed when either list is non-empty: information-map filters or
        // filterable data items. A section without a data model or a filter manager never allows
        // it.
        return ((!CommonUtils.isEmpty(filterManager.getAvailableInformationMapFilters())) || (!CommonUtils.isEmpty(filterManager.getFilterableDataItemBeans())));
    }

    /**
     * Retrieves the banner images from the repository as label/value pairs.
     */
    public static LabelValueBean[] getBannerImageURLs(SessionScopeManager sessionScopeManager) {
        LabelValueBean[] bannerUrls = null;

        try {
            final CitationUrl[] images = AdapterFactory.getRepository(sessionScopeManager).getBannerImageUrls();
            // The result stays null both when the repository has no banner images and when it
            // fails, so callers must handle null rather than an empty array.
            if (images != null) {
                bannerUrls = new LabelValueBean[images.length];
                for (int i = 0; i < images.length; i++) {
                    bannerUrls[i] = new LabelValueBean(images[i].getDescription(sessionScopeManager), images[i].toUrlStr());
                }
            }
        } catch (CitationRepositoryException e) {
            final String errorMsg = L10N.getL10N(sessionScopeManager).processFormat("wrs.model.rom.errorNoBannerImage.fmt.txt", e);
            SessionScopeManager.getLogWOSession(ViewUtils.class).log(Log.ERROR, errorMsg);
        }

        return bannerUrls;
    }

    public static boolean isPlatformServicesUp() {
        return PFSFactory.isPfsInitialized();
    }

    /**
     * Sets the description for the following actions: - PAGE_FORWARD_ROWS_ACTION - LAST_ROW_ACTION - PAGE_BACKWARD_ROWS_ACTION - FIRST_ROW_ACTION
     * 
     * @param provider
     */
    public static void updateRowNavigationBarText(HttpActionProvider provider, Locale locale) {
        final L10N local = L10N.getL10N(locale);

        final String strRowFirst = local.getString("rows.first.txt");
        final String strRowPrevious = local.getString("rows.previous.txt");
        final String strRowNext = local.getString("rows.next.txt");
        final String strRowLast = local.getString("rows.last.txt");

        HttpAction httpAction = null;

        // Next Rows
        httpAction = (HttpAction) provider.getDefaultAction("NAVIGATIONBAR_SUPPORT", "ROW_SCROLL_FORWARD_AREA",
                "PAGE_FORWARD_ROWS_ACTION");
        // Each default action must exist in the provider for these areas; a missing one would make
        // putValue fail on null.
        httpAction.putValue("ShortDescription", strRowNext);
        // Last Rows
        httpAction = (HttpAction) provider.getDefaultAction("NAVIGATIONBAR_SUPPORT", "ROW_SCROLL_FORWARD_AREA",
                "LAST_ROW_ACTION");
        httpAction.putValue("ShortDescription", strRowLast);
        // Previous Rows
        httpAction = (HttpAction) provider.getDefaultAction("NAVIGATIONBAR_SUPPORT", "ROW_SCROLL_BACKWARD_AREA",
                "PAGE_BACKWARD_ROWS_ACTION");
        httpAction.putValue("ShortDescription", strRowPrevious);
        // First Rows
        httpAction = (HttpAction) provider.getDefaultAction("NAVIGATIONBAR_SUPPORT", "ROW_SCROLL_BACKWARD_AREA",
                "FIRST_ROW_ACTION");
        httpAction.putValue("ShortDescription", strRowFirst);
    }

    /**
     * Sets the description for the actions: - PAGE_FORWARD_COLUMNS_ACTION - LAST_COLUMN_ACTION - PAGE_BACKWARD_COLUMNS_ACTION - FIRST_COLUMN_ACTION
     * 
     * @param provider
     */
    public static void updateColumnNavigationBarText(HttpActionProvider provider, Locale locale) {
        final L10N local = L10N.getL10N(locale);

        final String strColFirst = local.getString("columns.first.txt");
        final String strColPrevious = local.getString("columns.previous.txt");
        final String strColNext = local.getString("columns.next.txt");
        final String strColLast = local.getString("columns.last.txt");

        HttpAction httpAction = null;

        // Next Cols
        httpAction = (HttpAction) provider.getDefaultAction("NAVIGATIONBAR_SUPPORT", "COLUMN_SCROLL_FORWARD_AREA",
                "PAGE_FORWARD_COLUMNS_ACTION");
        httpAction.putValue("ShortDescription", strColNext);
        // Last Cols
        httpAction = (HttpAction) provider.getDefaultAction("NAVIGATIONBAR_SUPPORT", "COLUMN_SCROLL_FORWARD_AREA",
                "LAST_COLUMN_ACTION");
        httpAction.putValue("ShortDescription", strColLast);
        // Previous Cols
        httpAction = (HttpAction) provider.getDefaultAction("NAVIGATIONBAR_SUPPORT", "COLUMN_SCROLL_BACKWARD_AREA",
                "PAGE_BACKWARD_COLUMNS_ACTION");
        httpAction.putValue("ShortDescription", strColPrevious);
        // First Cols
        httpAction = (HttpAction) provider.getDefaultAction("NAVIGATIONBAR_SUPPORT", "COLUMN_SCROLL_BACKWARD_AREA",
                "FIRST_COLUMN_ACTION");
        httpAction.putValue("ShortDescription", strColFirst);
    }

    /**
     * @param pageContext The page context used for localization.
     * @return Font size values mapped to their localized labels.
     */
    public static LinkedHashMap getFontSizes(PageContext pageContext) {
        final L10N local = L10N.getResourceBundle(pageContext);
        final LinkedHashMap ret = new LinkedHashMap(10);
        // This list is fixed at 8pt to 18pt and does not use POINT_SIZES, so the two lists can
        // differ.
        ret.put("8pt", local.getString("style.font.size8.label.txt"));
        ret.put("9pt", local.getString("style.font.size9.label.txt"));
        ret.put("10pt", local.getString("style.font.size10.label.txt"));
        ret.put("11pt", local.getString("style.font.size11.label.txt"));
        ret.put("12pt", local.getString("style.font.size12.label.txt"));
        ret.put("14pt", local.getString("style.font.size14.label.txt"));
        ret.put("16pt", local.getString("style.font.size16.label.txt"));
        ret.put("18pt", local.getString("style.font.size18.label.txt"));
        return ret;
    }

    public static ItemInterface[] getFontSizeItems() {
        final ItemInterface[] fontSizes = new ItemInterface[POINT_SIZES.length];
        // Each item shows the bare number and carries the unit in its value, for example text "6"
        // with value "6pt". All twelve POINT_SIZES entries are used in order.
        for (int i = 0; i < POINT_SIZES.length; i++) {
            final ItemInterface item = new Item();
            item.setText(POINT_SIZES[i]);
            item.setValue(POINT_SIZES[i] + "pt");
            fontSizes[i] = item;
        }
        return fontSizes;
    }

    public static ItemInterface[] getFontNameItems(ServletRequest request, String locale, String os, boolean isServer) {
        int i = 0;
        final SessionScopeManager sessionScopeManager = SessionScopeManager.getSessionScopeManager(request);
        WRSFontInterface fonts = null;

        final FontChooserInterface fontChooser = FontChooserFactory.getInstance();
        List listOfFonts;
        final Locale currentLocale = L10N.getLocale(sessionScopeManager);
        if (isServer) {
            listOfFonts = fontChooser.getListOfServerFonts(sessionScopeManager, currentLocale, locale, os);
        } else {
            listOfFonts = fontChooser.getListOfClientFonts(sessionScopeManager, currentLocale, locale, os);
        }

        ItemInterface item = null;
        final Iterator iter = listOfFonts.iterator();
        // The array is sized from size(), so the iterator must yield exactly that many fonts. Text
        // is the localized font name, and the value is the actual font.
        final ItemInterface[] fontSizes = new ItemInterface[listOfFonts.size()];
        while (iter.hasNext()) {
            fonts = (WRSFontInterface) iter.next();
            item = new Item();
            item.setText(fonts.getL10NFontName(sessionScopeManager));
            item.setValue(fonts.getActualFont());
            fontSizes[i] = item;
            i = i + 1;
        }
        return fontSizes;
    }

    public static ItemInterface[] getColorItems(ServletRequest request, boolean isClear) {
        final Collection<Color> colors = getPredefinedROMColors(request).values();
        final int nb = colors.size();
        ItemInterface[] ret;
        // One extra slot is reserved when isClear is set, so that "transparent" can be placed
        // last. With the 72 palette colors that gives 73 items, with "transparent" at index 72.
        if (isClear) {
            ret = new ItemInterface[nb + 1];
        } else {
            ret = new ItemInterface[nb];
        }
        int i = 0;
        ItemInterface item = null;
        // Items follow the map's insertion order, so the palette order is the order of the puts in
        // wipColors. Each item gets only a value such as "#FFFFFF" and no text.
        for (Color color : colors) {
            final String value = getRGBString(color);
            item = new Item();
            item.setValue(value);
            ret[i++] = item;
        }
        if (isClear) {
            item = new Item();
            item.setValue("transparent");
            ret[i++] = item;
        }
        return ret;
    }

    /**
     * @return the color, by name
     */
    public static Map getPredefinedROMColors(ServletRequest request) {
        return getPredefinedROMColors(SessionScopeManager.getSessionScopeManager(request));
    }

    private static Map _predefinedColors = null;  // Lazy initialized colors.

    public static synchronized Map getPredefinedROMColors(SessionScopeManager sessionScopeManager) {
        // The map is built on the first call and then shared by every caller and session for the
        // life of the class. The session scope manager passed in has an effect only during that
        // first build, and changing the returned map changes it for all users.
        if (_predefinedColors == null) {
            _predefinedColors = new LinkedHashMap();

            final boolean colorFromWIP = true; // force the WIP color list.
            if (colorFromWIP) {
                wipColors(_predefinedColors);
            } else {
                oldColors(sessionScopeManager, _predefinedColors);
            }
        }
        return _predefinedColors;
    }

    /**
     * Populates Map with original colors.
     * 
     * @param sessionScopeManager
     * @param predefinedColors
     */
    private static void oldColors(SessionScopeManager sessionScopeManager, Map predefinedColors) {
        // Keys here are localized names; if two keys translate to the same text, the later put
        // replaces the earlier color.
        predefinedColors.put(sessionScopeManager.getL10N().getString("style.font.color.black.txt"), new Color(0x000000));
        predefinedColors.put(sessionScopeManager.getL10N().getString("style.font.color.blue.black.txt"), new Color(0x000084));
        predefinedColors.put(sessionScopeManager.getL10N().getString("style.font.color.navy.txt"), new Color(0x00309C));
        predefinedColors.put(sessionScopeManager.getL10N().getString("style.font.color.blue.gray.txt"), new Color(0x666699));
        predefinedColors.put(sessionScopeManager.getL10N().getString("style.font.color.dark.blue.txt"), new Color(0x3971AD));
        predefinedColors.put(sessionScopeManager.getL10N().getString("style.font.color.blue.txt"), new Color(0x5151CE));
        predefinedColors.put(sessionScopeManager.getL10N().getString("style.font.color.bright.blue.txt"), new Color(0x0000FF));
        predefinedColors.put(sessionScopeManager.getL10N().getString("style.font.color.marine.blue.txt"), new Color(0x6396EF));
        predefinedColors.put(sessionScopeManager.getL10N().getString("style.font.color.blue.green.txt"), new Color(0x639EB5));
        predefinedColors.put(sessionScopeManager.getL10N().getString("style.font.color.french.blue.txt"), new Color(0x94D3EF));
        predefinedColors.put(sessionScopeManager.getL10N().getString("style.font.color.sea.foam.txt"), new Color(0x6BD7D6));
        predefinedColors.put(sessionScopeManager.getL10N().getString("style.font.color.turquoise.txt"), new Color(0x00FFFF));
        predefinedColors.put(sessionScopeManager.getL10N().getString("style.font.color.light.turquoise.txt"), new Color(0xCEFFFF));
        predefinedColors.put(sessionScopeManager.getL10N().getString("style.font.color.light.blue.txt"), new Color(0xD6E3FF));
        predefinedColors.put(sessionScopeManager.getL10N().getString("style.font.color.plum.txt"), new Color(0x9C4DA5));
        predefinedColors.put(sessionScopeManager.getL10N().getString("style.font.color.bright.purple.txt"), new Color(0xC66DF7));
        predefinedColors.put(sessionScopeManager.getL10N().getString("style.font.color.purple.txt"), new Color(0xB592D6));
        predefinedColors.put(sessionScopeManager.getL10N().getString("style.font.color.lavender.txt"), new Color(0xCC99FF));
        predefinedColors.put(sessionScopeManager.getL10N().getString("style.font.color.raspberry.txt"), new Color(0xE700BD));
        predefinedColors.put(sessionScopeManager.getL10N().getString("style.font.color.hot.pink.txt"), new Color(0xFF00FF));
        predefinedColors.put(sessionScopeManager.getL10N().getString("style.font.color.pink.txt"), new Color(0xFF9ACE));
        predefinedColors.put(sessionScopeManager.getL10N().getString("style.font.color.rose.txt"), new Color(0xDEAAC6));
        predefinedColors.put(sessionScopeManager.getL10N().getString("style.font.color.melon.txt"), new Color(0xFF0084));
        predefinedColors.put(sessionScopeManager.getL10N().getString("style.font.color.red.txt"), new Color(0xFF0000));
        predefinedColors.put(sessionScopeManager.getL10N().getString("style.font.color.red.orange.txt"), new Color(0xFF8200));
        predefinedColors.put(sessionScopeManager.getL10N().getString("style.font.color.orange.red.txt"), new Color(0xFF9900));
        predefinedColors.put(sessionScopeManager.getL10N().getString("style.font.color.orange.txt"), new Color(0xFFAA00));
        predefinedColors.put(sessionScopeManager.getL10N().getString("style.font.color.orange.yellow.txt"), new Color(0xFFCC00));
        predefinedColors.put(sessionScopeManager.getL10N().getString("style.font.color.peach.txt"), new Color(0xFFCC99));
        predefinedColors.put(sessionScopeManager.getL10N().getString("style.font.color.pale.orange.txt"), new Color(0xFFF3D6));
        predefinedColors.put(sessionScopeManager.getL10N().getString("style.font.color.bright.yellow.txt"), new Color(0xFFEF4A));
        predefinedColors.put(sessionScopeManager.getL10N().getString("style.font.color.yellow.txt"), new Color(0xF7FB9C));
        predefinedColors.put(sessionScopeManager.getL10N().getString("style.font.color.mint.green.txt"), new Color(0xCEFFCE));
        predefinedColors.put(sessionScopeManager.getL10N().getString("style.font.color.bright.green.txt"), new Color(0x00FF00));
        predefinedColors.put(sessionScopeManager.getL10N().getString("style.font.color.yellow.green.txt"), new Color(0x9CCF00));
        predefinedColors.put(sessionScopeManager.getL10N().getString("style.font.color.leaf.green.txt"), new Color(0x94C352));
        predefinedColors.put(sessionScopeManager.getL10N().getString("style.font.color.green.txt"), new Color(0x4AAE4A));
        predefinedColors.put(sessionScopeManager.getL10N().getString("style.font.color.dark.green.txt"), new Color(0x319A63));
        predefinedColors.put(sessionScopeManager.getL10N().getString("style.font.color.forest.green.txt"), new Color(0x298200));
        predefinedColors.put(sessionScopeManager.getL10N().getString("style.font.color.olive.txt"), new Color(0x848200));
        predefinedColors.put(sessionScopeManager.getL10N().getString("style.font.color.maroon.txt"), new Color(0x800000));
        predefinedColors.put(sessionScopeManager.getL10N().getString("style.font.color.burgundy.txt"), new Color(0xA53000));
        predefinedColors.put(sessionScopeManager.getL10N().getString("style.font.color.brown.txt"), new Color(0x8C7942));
        predefinedColors.put(sessionScopeManager.getL10N().getString("style.font.color.brown.gray.txt"), new Color(0x948E6B));
        predefinedColors.put(sessionScopeManager.getL10N().getString("style.font.color.medium.brown.txt"), new Color(0xBD9600));
        predefinedColors.put(sessionScopeManager.getL10N().getString("style.font.color.light.brown.txt"), new Color(0xC6B881));
        predefinedColors.put(sessionScopeManager.getL10N().getString("style.font.color.beige.txt"), new Color(0xD9D3BA));
        predefinedColors.put(sessionScopeManager.getL10N().getString("style.font.color.dark.gray.txt"), new Color(0x7B7D7B));
        predefinedColors.put(sessionScopeManager.getL10N().getString("style.font.color.medium.gray.txt"), new Color(0x9C9A9C));
        predefinedColors.put(sessionScopeManager.getL10N().getString("style.font.color.gray.txt"), new Color(0xB4B2B4));
        predefinedColors.put(sessionScopeManager.getL10N().getString("style.font.color.light.gray.txt"), new Color(0xD1CFD1));
        predefinedColors.put(sessionScopeManager.getL10N().getString("style.font.color.slightly.gray.txt"), new Color(0xE5E3E5));
        predefinedColors.put(sessionScopeManager.getL10N().getString("style.font.color.white.txt"), new Color(0xFFFFFF));
    }

    /**
     * Populates Map with colors from the WIP.
     */
    private static void wipColors(Map predefinedColors) {
        // Keys are the plain names "z1" to "z72". Insertion order fixes the order in which colors
        // are offered.
        predefinedColors.put("z1", new Color(0xFFFFFF));
        predefinedColors.put("z2", new Color(0xD3D3D3));
        predefinedColors.put("z3", new Color(0xC0C0C0));
        predefinedColors.put("z4", new Color(0x808080));
        predefinedColors.put("z5", new Color(0x000000));
        predefinedColors.put("z6", new Color(0xFFFFCC));
        predefinedColors.put("z7", new Color(0xFFFF99));
        predefinedColors.put("z8", new Color(0xFFFF00));
        predefinedColors.put("z9", new Color(0xFFCC33));
        predefinedColors.put("z10", new Color(0xF1DC63));
        predefinedColors.put("z11", new Color(0xE1CB4C));
        predefinedColors.put("z12", new Color(0xDAA520));
        predefinedColors.put("z13", new Color(0xF5DEB3));
        predefinedColors.put("z14", new Color(0xE7CEAA));
        predefinedColors.put("z15", new Color(0xD2B48C));
        predefinedColors.put("z16", new Color(0x996600));
        predefinedColors.put("z17", new Color(0xFAC26F));
        predefinedColors.put("z18", new Color(0xFF9900));
        predefinedColors.put("z19", new Color(0xFFDAB9));
        predefinedColors.put("z20", new Color(0xFB8C61));
        predefinedColors.put("z21", new Color(0xFF6600));
        predefinedColors.put("z22", new Color(0xFF0000));
        predefinedColors.put("z23", new Color(0xFFCCCC));
        predefinedColors.put("z24", new Color(0xFAA2A2));
        predefinedColors.put("z25", new Color(0xE1A05D));
        predefinedColors.put("z26", new Color(0xDB7093));
        predefinedColors.put("z27", new Color(0xD06959));
        predefinedColors.put("z28", new Color(0xCC6666));
        predefinedColors.put("z29", new Color(0xCC0000));
        predefinedColors.put("z30", new Color(0xCC3333));
        predefinedColors.put("z31", new Color(0xAF4F41));
        predefinedColors.put("z32", new Color(0x800000));
        predefinedColors.put("z33", new Color(0xFFCCFF));
        predefinedColors.put("z34", new Color(0xFF99FF));
        predefinedColors.put("z35", new Color(0xFF00FF));
        predefinedColors.put("z36", new Color(0xCC33FF));
        predefinedColors.put("z37", new Color(0xCCCCFF));
        predefinedColors.put("z38", new Color(0xBAACDE));
        predefinedColors.put("z39", new Color(0x800080));
        predefinedColors.put("z40", new Color(0x473C8A));
        predefinedColors.put("z41", new Color(0x8C9FCA));
        predefinedColors.put("z42", new Color(0xBCD6E6));
        predefinedColors.put("z43", new Color(0xB0E0E6));
        predefinedColors.put("z44", new Color(0x6AADD5));
        predefinedColors.put("z45", new Color(0x2070B4));
        predefinedColors.put("z46", new Color(0x99CCFF));
        predefinedColors.put("z47", new Color(0x1B85ED));
        predefinedColors.put("z48", new Color(0x0000FF));
        predefinedColors.put("z49", new Color(0x0000CC));
        predefinedColors.put("z50", new Color(0x000080));
        predefinedColors.put("z51", new Color(0xCCFFFF));
        predefinedColors.put("z52", new Color(0x00FFFF));
        predefinedColors.put("z53", new Color(0xAFEEEE));
        predefinedColors.put("z54", new Color(0x66CCCC));
        predefinedColors.put("z55", new Color(0x008080));
        predefinedColors.put("z56", new Color(0xC8FDC8));
        predefinedColors.put("z57", new Color(0x98FB98));
        predefinedColors.put("z58", new Color(0xC1E598));
        predefinedColors.put("z59", new Color(0xA5D753));
        predefinedColors.put("z60", new Color(0x00FF00));
        predefinedColors.put("z61", new Color(0x33CC33));
        predefinedColors.put("z62", new Color(0x038F03));
        predefinedColors.put("z63", new Color(0x008000));
        predefinedColors.put("z64", new Color(0xBDCD5F));
        predefinedColors.put("z65", new Color(0x65C1A4));
        predefinedColors.put("z66", new Color(0x84AF5B));
        predefinedColors.put("z67", new Color(0x006600));
        predefinedColors.put("z68", new Color(0xEEE8AA));
        predefinedColors.put("z69", new Color(0xCCCC66));
        predefinedColors.put("z70", new Color(0x999933));
        predefinedColors.put("z71", new Color(0x808000));
        predefinedColors.put("z72", new Color(0x666633));
    }

    /**
     * @return The list of font names, by locale, that our system can display.
     */
    public static String[] getSystemFonts(Locale loc) {
        return GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames(loc);
    }

    public static String getHex(int value) {
        // The mask keeps only the low eight bits, so any int maps to two hex digits: 200 gives
        // DIGITS[12] + DIGITS[8] = "C8", 5 gives "05", and -1 becomes 255 and gives "FF". Without
        // the mask a negative value would index DIGITS with a negative number and throw.
        value = value & 0xFF; // So that values >= 0x80 work.
        return DIGITS[value / 16] + DIGITS[value % 16];
    }

    public static String getRGBString(Color color) {
        // Builds "#RRGGBB" from the three channels in that order, each padded to two digits by
        // getHex. For example, Color(0x1B85ED) gives "#1B85ED". The alpha channel is not included.
        String str = "#" + getHex(color.getRed());
        str += getHex(color.getGreen());
        str += getHex(color.getBlue());
        return str;
    }

    /**
     * deactivates http cache for the given page.
     */
    public static void deactivateHttpCacheForThisPage(HttpServletRequest request, HttpServletResponse response) {
        // Only runtime failures from setHeader are caught. With a request present, the request
        // must have a session scope manager for the log lookup.
        try {
            response.setHeader("Cache-Control", "no-cache");
        } catch (RuntimeException e) {
            Log log;
            if (request != null) {
                // request exists: use session's log manager
                final SessionScopeManager ssm = SessionScopeManager.getSessionScopeManager(request);
                log = ssm.getLog(ViewUtils.class);
            } else {
                // no request: use root logger
                log = SessionScopeManager.getLogWOSession(ViewUtils.class);
            }
            // we simply log the problem and give up.
            // as the failure of the SetHeader command may indicate a problem with the response object, we
            // must not do more (and send an error message, for example).
            log.log(Log.WARN, "Failed to deactivate browser cache: ", e);
        }
    }

    public static void memoryDebug(HttpServletRequest request) {
        // This removes inactive sessions across the whole application, not only the caller's
        // session.
        MultiSessionManager.instance().memDebugRemoveAllInactiveSessions();
        SessionScopeManager.getLogWOSession(ViewUtils.class).log(Log.ERROR, "Memory debug reached, ", request);
    }

    /**
     * 
     * @param ssm Session Scope Manager
     * @param report Report to get styles for
     * 
     * @return Array of String to use against LOOKUPVALUES
     * 
     * @throws Exception
     */
    public static String[] getStyleIDArray(SessionScopeManager ssm, OpenReport report) throws Exception {
        String reportLabel = report.getCitationReport().getStyleManager().getStyleSchemeIdentifier();

        // Lets lookup the label for IDs
        final String scheme = Scheme.getEffectiveLabelFromSchemeName(reportLabel, ssm.getLocale());
        if (scheme != null) {
            reportLabel = scheme;
        }

        // Avoid duplicate by doing lookup once
        final List infos = ReportStyleManager.getDefaultReportStyleInfos(ssm).getInfos();

        final String[] values = new String[infos.size()];

        boolean currentlyExists = false;
        int index = 0;
        String schemeIdentifier;

        // Iterate through styles to see if the current schemType exists
        for (Iterator itor = infos.iterator(); itor.hasNext();) {
            final ReportStyleManager.DefaultReportStyleInfo info = (ReportStyleManager.DefaultReportStyleInfo) itor.next();

            schemeIdentifier = info.getSchemeIdentifier();

            if (schemeIdentifier != null) {
                if (schemeIdentifier.equalsIgnoreCase(reportLabel)) {
                    currentlyExists = true;
                }
            }

            // Null scheme identifiers are still copied into the array, so entries may be null;
            // only the match test skips them.
            values[index] = schemeIdentifier;
            index++;
        }

        // If the report's scheme is already one of the default styles (matched ignoring case), the
        // list of defaults is returned unchanged.
        if (currentlyExists) {
            return values;
        }

        // Add Current style at beginning
        final String[] valuesWithCustomFirst = new String[values.length + 1];

        // A blank label is replaced by the localized "custom style" text, so the first entry is
        // never empty.
        if (CommonUtils.isEmptyOrWhiteSpace(reportLabel)) {
            // Get label for custom style, in case there was none before
            reportLabel = L10N.getL10N(ssm).getString("properties.dialog.custom.style.txt");
        }
        valuesWithCustomFirst[0] = reportLabel;

        System.arraycopy(values, 0, valuesWithCustomFirst, 1, values.length);
        return valuesWithCustomFirst;
    }

    /**
     * Method that simply called ReportHistory.getReportHistory().
     * 
     * @param ssm Session Scope Manager
     * @return Array of file labels, first item of the list is the most recent file
     * 
     */
    public static String[] getMostRecentlyOpenedReports(SessionScopeManager ssm) {
        if (ssm != null) {
            // When no session scope manager is given, the result is null rather than an empty
            // array.
            return getFileLabels(ssm.getReportHistory().getReportHistory(REPORT_HISTORY_DISPLAY_SIZE));
        }
        return null;
    }

    public static String[] getMostRecentlyOpenedNonReports(SessionScopeManager ssm) {
        if (ssm != null) {
            return getFileLabels(ssm.getReportHistory().getReportHistoryOtherTypes(REPORT_HISTORY_DISPLAY_SIZE));
        }
        return null;
    }

    private static String[] getFileLabels(CitationUrl[] files) {
        final String[] values = new String[files.length];

        for (int i = 0; i < files.length; i++) {
            String str = "";
            // Stored processes and information maps use getFileName, and a repository failure
            // gives an empty label for that entry. All other types use getFileNameWOExtension.
            if (files[i].isStoredProcess() || files[i].isInformationMapOrConvertableToInformationMap()) {
                try {
                    str = files[i].getFileName();
                } catch (CitationRepositoryException e) {
                    str = "";
                }
            } else {
                str = files[i].getFileNameWOExtension();
            }
            // Each label is HTML-encoded before display.
            values[i] = CommonUtils.htmlEncodeForDisplay(str).replaceAll("&#39;", "\\'");
        }

        return values;
    }

    /**
     * Resolve Repository icon to display, based on the url type.
     * 
     * @param ss Session Scope Manager
     * @param url The repository url
     * @return The image name.
     */
    public static String getRepositoryIcon(SessionScopeManager ss, CitationUrl url) {
        String iconname;
        if (url.isInformationMap()) {
            iconname = ThemeUtils.getImageFileNameAndSubFolders(ss, "wrs_InformationMap");
        } else if (url.isCube()) {
            iconname = ThemeUtils.getImageFileNameAndSubFolders(ss, "wrs_Olap_Cube");
        } else if (url.isTable()) {
            iconname = ThemeUtils.getImageFileNameAndSubFolders(ss, "wrs_table_metadata");
        } else if (url.isStoredProcess()) {
            iconname = ThemeUtils.getImageFileNameAndSubFolders(ss, "wrs_StoredProcess");
        } else if (url.isPDF()) {
            iconname = ThemeUtils.getImageFileNameAndSubFolders(ss, "wrs_Pdf_File");
        } else {
            // Report icon if nothing else match.
            iconname = ThemeUtils.getImageFileNameAndSubFolders(ss, "wrs_report");
        }
        return iconname;
    }

    public static String getRepositoryIconAltText(SessionScopeManager ss, CitationUrl url) {
        String altText = "";

        if (url.isInformationMap()) {
            altText = L10N.getL10N(ss).getString("welcome.page.information.map.alt.txt");
        } else if (url.isCube()) {
            altText = L10N.getL10N(ss).getString("welcome.page.cube.alt.txt");
        } else if (url.isTable()) {
            altText = L10N.getL10N(ss).getString("welcome.page.table.alt.txt");
        } else if (url.isStoredProcess()) {
            altText = L10N.getL10N(ss).getString("welcome.page.stored.process.alt.txt");
        } else if (url.isPDF()) {
            altText = L10N.getL10N(ss).getString("welcome.page.pdf.alt.txt");
        } else {
            altText = L10N.getL10N(ss).getString("welcome.page.report.alt.txt");
        }

        return altText;
    }

    /*
     * List of country code and language norms where comma is the preferred decimal symbol.
     */
    private static List _commaDecimalCountry = new ArrayList();
    private static List _commaDecimalLanguage = new ArrayList();
    public static final String HIDE_FILE_NAME_IN_BANNER = "HIDE_REPORT_NAME_IN_BANNER";
    static {
        _commaDecimalCountry.add("AL");
        _commaDecimalCountry.add("BY");
        _commaDecimalCountry.add("BG");
        _commaDecimalCountry.add("CZ");
        _commaDecimalCountry.add("HR");
        _commaDecimalCountry.add("DK");
        _commaDecimalCountry.add("FI");
        _commaDecimalCountry.add("FR");
        _commaDecimalCountry.add("LU");
        _commaDecimalCountry.add("AT");
        _commaDecimalCountry.add("DE");
        _commaDecimalCountry.add("GR");
        _commaDecimalCountry.add("HU");
        _commaDecimalCountry.add("IS");
        _commaDecimalCountry.add("IT");
        _commaDecimalCountry.add("LV");
        _commaDecimalCountry.add("LT");
        _commaDecimalCountry.add("NO");
        _commaDecimalCountry.add("PL");
        _commaDecimalCountry.add("PT");
        _commaDecimalCountry.add("RO");
        _commaDecimalCountry.add("RU");
        _commaDecimalCountry.add("SK");
        _commaDecimalCountry.add("SI");
        _commaDecimalCountry.add("ES");
        _commaDecimalCountry.add("BO");
        _commaDecimalCountry.add("AR");
        _commaDecimalCountry.add("CL");
        _commaDecimalCountry.add("CO");
        _commaDecimalCountry.add("CR");
        _commaDecimalCountry.add("MX");
        _commaDecimalCountry.add("PA");
        _commaDecimalCountry.add("VE");
        _commaDecimalCountry.add("SE");
        _commaDecimalCountry.add("TR");
        _commaDecimalCountry.add("UA");
        _commaDecimalLanguage.add("da"); // Danish
        _commaDecimalLanguage.add("de"); // German
        _commaDecimalLanguage.add("es"); // Spanish
        _commaDecimalLanguage.add("fr"); // French
        _commaDecimalLanguage.add("it"); // Italian
        _commaDecimalLanguage.add("pl"); // Polish
        _commaDecimalLanguage.add("ru"); // Russian
        _commaDecimalLanguage.add("sv"); // Swedish
    }

    /*
     * Check the language value to determine if comma is decimal literal.
     */
    public static boolean useCommaAsDecimal(Locale locale) {
        // The answer depends on the language alone, so fr_CA gives true and any "en" locale gives
        // false, whatever the country.
        if (_commaDecimalLanguage.contains(locale.getLanguage())) {
            return true;
        }
        return false;
    }

    /**
     * Util Method : Create an ComboBoxView based on a dropdown containing information from the value array.
     * 
     * @param name
     * @param unit
     * @param selectedValue
     * @param request
     * 
     * @return ComboBoxView
     */
    public static ComboBoxView createPageSetupComboBoxView(String name, String unit, String selectedValue, HttpServletRequest request) {
        DefaultComboBoxModel comboModel = new DefaultComboBoxModel();
        String[] values = null;

        // Only the exact string "cm" selects centimetre margins; any other unit, including "CM",
        // gets the inch values. The unit must not be null.
        if (unit.equals("cm")) {
            // Grab the metric values
            values = PrintPageSetupFormBean.getLocalizedMarginsCentimeters(request);
        } else {
            // Grab the inches values
            values = PrintPageSetupFormBean.getLocalizedMarginsInches(request);
        }

        // Make sure the existing value is in the list.
        boolean foundValue = false;

        for (int i = 0; i < values.length; i++) {
            // The lookup ignores case, so "1,5" and "1,5" match however the unit text is cased.
            // Duplicates are never added for a value already present.
            if (values[i].equalsIgnoreCase(selectedValue)) {
                foundValue = true;
            }
        }

        // The current selection is added when it is missing, so the editable combo can show it.
        // The whole array is then sorted as strings, not numbers. For example, ["0.5", "1", "2"]
        // plus "1.5" gives ["0.5", "1", "1.5", "2"], and "10" would sort before "2".
        if (!foundValue) {
            String[] newValues = new String[values.length + 1];

            System.arraycopy(values, 0, newValues, 0, values.length);
            newValues[values.length] = selectedValue;

            Arrays.sort(newValues);

            values = newValues;
        }

        // Added each value to the combo box model.
        for (int i = 0; i < values.length; i++) {
            JavaScriptNodeInterface jsnode = new JavaScriptNode();
            jsnode.setText(values[i]);
            jsnode.setValue(values[i]);
            jsnode.setNoWrap(true);
            comboModel.addElement(jsnode);
        }

        RequiredStringValidator reqValidator = new RequiredStringValidator();
        // Validation runs when the value changes, not while the user types.
        reqValidator.setValidationOnChange(true);
        // Since this is part of a dynamically created tables, there is no real need to
        // validate continuously.
        reqValidator.setValidateContinuous(false);

        NumericInputValidator numericValidator = new NumericInputValidator();
        numericValidator.setValidationOnChange(true);

        // The error text uses the browser locale from the request, not the session locale used
        // elsewhere in this class.
        String message = L10N.getL10N(request.getLocale()).getString("page.setup.dialog.numeric.validator.error.txt");
        numericValidator.setValidationMessage(new Message(message));

        // Specific validation function name to avoid validation of other fields in other forms.
        numericValidator.setValidationFunctionName("marginValidation");

        // No continuous validation needed.
        numericValidator.setValidateContinuous(false);

        // The required-value check is added before the numeric check, so an empty field reports
        // the required error first.
        CompositeValidator compositeValidator = new CompositeValidator();
        compositeValidator.addValidator(reqValidator);
        compositeValidator.addValidator(numericValidator);

        ComboBoxView cbv = new ComboBoxView(name, comboModel);
        try {
            cbv.setSelectedItem(selectedValue);
            cbv.setEditable(true);
            cbv.setRenderUsingIFrame(true);
            cbv.setValidator(compositeValidator);
        } catch (IOException e) {
        }

        return cbv;
    }

    /**
     * Escape text for generating a string literal in Java Script, and ensuring that </SCRIPT is not contained in the text (and not gest escaped).
     */
    public static String escapeForJavaScript(String text) {
        return Strings.escapeForJavaScript(text, true);
    }

    public static boolean displaySectionsAsTabs() {
        return DISPLAY_SECTION_TABS;
    }

    public static boolean hideProductTitleInBanner() {
        return BANNER_HIDE_PRODUCT_TITLE;
    }

    /*
     * true in the following cases: - the hide attribute is set on the request OR - this is a start up page OR - BANNER_HIDE_REPORT_NAME property set to true
     */
    public static boolean hideReportNameInBanner(ServletRequest request) {
        // Any non-null value for the attribute hides the name; its content is not examined.
        if (request.getAttribute(HIDE_FILE_NAME_IN_BANNER) != null) return true;
        if (PagePropertyBean.findPageType(request) == PagePropertyBean.REPORT_MANAGEMENT_PAGE) return true;
        return BANNER_HIDE_REPORT_NAME;
    }

    public static boolean hideAllInBanner() {
        return BANNER_HIDE_ALL;
    }

    /**
     * Customer-defined product label, if any.
     */
    private static final String CUSTOMER_PRODUCT_LABEL = PropertyHelper.getProperty(BANNER_TITLE_TEXT);

    public static String getProductText(PageContext pageContext) {
        String bannerText = CUSTOMER_PRODUCT_LABEL;

        // Determine product name if none from property
        if (CommonUtils.isEmpty(bannerText)) {
            bannerText = BuildDataFactory.getBuildDataProvider().getProductName();
        }

        // Secondary window also format different the banner.
        if (isInSecondaryPage(pageContext.getRequest())) {
            bannerText = PagePropertyBean.getLabel(pageContext, "citation.secondary.txt");
        }

        return bannerText;
    }

    /**
     * Gets the product name, without accounting for a customized product label.
     * 
     * @return The product name.
     */
    public static String getProductLegalName() {
        return BuildDataFactory.getBuildDataProvider().getProductName();
    }

    /*
     * Page name from the build (for page titles)
     */
    public static String getPageTitleText(PageContext pageContext) {
        return PagePropertyBean.getMessage(pageContext, "mainPage.title.fmt.txt", new Object[] {BuildDataFactory.getBuildDataProvider().getProductName()});
    }

    /**
     * Get the File Name of the active report. This is needed for the Banner when the property is set.
     * 
     * @param request
     * @return String with the report name
     */
    public static String getReportName(HttpServletRequest request) {
        final SessionScopeManager sessionScopeManager = SessionScopeManager.getSessionScopeManager(request);
        final OpenReport openReport = OpenReportManager.getCurrentOpenReport(sessionScopeManager);
        String reportName = "";
        if (null != openReport) {
            reportName = openReport.getReportDescription().getReportName();
        }
        // The name is HTML-encoded for display, including when no report is open and it is "".
        reportName = CommonUtils.htmlEncodeForDisplay(reportName);

        return reportName;
    }

    /**
     * Render an Anchor and image for a breadcrumb in the banner.
     * 
     * @param request
     * @param linkText
     * @param linkTitle
     * @param linkAddress
     * @return html used to create an Anchor and Image, if requested values are empty, returned is an empty string.
     */
    public static String getBannerBreadCrumb(HttpServletRequest request, String linkText, String linkTitle, String linkAddress) {
        final StringBuilder breadCrumbImgAHref = new StringBuilder();
        // Nothing is rendered unless the address has non-blank text; otherwise the result is "".
        if ((linkAddress != null) && (linkAddress.trim().length() > 0)) {
            // The title copies linkText, or the localized back-link text when linkText is null.
            if (linkTitle == null) linkTitle = (linkText != null) ? linkText : L10N.getResourceBundle(request).getString("action.backlink.txt");

            // Anchor to return to Open Page.
            breadCrumbImgAHref.append("<a href=\"").append(linkAddress).append("\" ");
            breadCrumbImgAHref.append("title=\"").append(linkTitle).append("\" ").append(" target=\"_top\">");
            // Image for the Breadcrumb
            breadCrumbImgAHref.append("<img src=\"");
            breadCrumbImgAHref.append(ThemeUtils.getImageSourceURL(request, "Banner_backArrow"));
            breadCrumbImgAHref.append("\" border=\"0\" alt=\"\" />");

            if (linkText == null) {
                linkText = L10N.getResourceBundle(request).getString("action.backlink.txt");
            }

            breadCrumbImgAHref.append(" ").append(linkText);

            breadCrumbImgAHref.append("</a>");
        }
        return breadCrumbImgAHref.toString();
    }

    public static String getDirection(PageContext pageContext) {
        String direction = "";
        // The dir attribute is emitted only when the session locale is right-to-left and the
        // property is enabled; otherwise the result is "".
        if (!getOrientation(pageContext).isLeftToRight()) {
            if (PropertyHelper.getPropertyAsBool("wrs.useLocaleForRightToLeft", false)) {
                direction = "dir='rtl'";
            }
        }
        return direction;
    }
}
