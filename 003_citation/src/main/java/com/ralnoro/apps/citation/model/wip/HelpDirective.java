package com.ralnoro.apps.citation.model.wip;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.apps.citation.view.util.ViewUtils;
import com.ralnoro.svcs.directives.client.AbstractDirectiveUrlCreator;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

class HelpDirective extends AbstractDirectiveUrlCreator {

    /**
     * Must be declared before the static block, which reads it during class initialization.
     */
    private static final boolean USE_OLD_DIRECTIVE_NAMES = PropertyHelper.getPropertyAsBool(
            "wrs.helpDirective.useOldDirectiveNames", false /* default */);

    public static String DIRECTIVE_CONTENTS;
    public static String DIRECTIVE_INDEX;
    public static String DIRECTIVE_SEARCH;
    public static String DIRECTIVE_SHOW_IN_CONTENTS;
    public static String DIRECTIVE_QUICK_HELP;

    static {
        if (USE_OLD_DIRECTIVE_NAMES) {
            DIRECTIVE_CONTENTS = "Contents";
            DIRECTIVE_INDEX = "Index";
            DIRECTIVE_SEARCH = "Search";
            DIRECTIVE_SHOW_IN_CONTENTS = "Show in Contents";
            DIRECTIVE_QUICK_HELP = "Quick Help";
        } else {
            DIRECTIVE_CONTENTS = "webdocmd_Contents";
            DIRECTIVE_INDEX = "webdocmd_Index";
            DIRECTIVE_SEARCH = "webdocmd_Search";
            DIRECTIVE_SHOW_IN_CONTENTS = "webdocmd_Show in Contents";
            DIRECTIVE_QUICK_HELP = "webdocmd_Quick Help";
        }
    }

    public static final String PARAM_SELECTED_PRODUCT = "selectedProduct";
    public static final String PRODUCT_WRS_12BYTE = "CITATIONWEB";
    public static final String PRODUCT_WRV_12BYTE = "WEBRPTVIEWER";

    /**
     * When set, this replaces the product alias chosen by get12Byte.
     */
    private static final String PARAM_SELECTED_PRODUCT_OVERRIDE = PropertyHelper
            .getProperty("wrs.helpDirective.productOverride");

    public static final String PARAM_MACRO_VERSION = "macroVersion";

    /**
     * Defaults to "4.3" unless the wrs.productReleaseNumber property is configured; it can further
     * be overridden by PRODUCT_RELEASE_OVERRIDE.
     */
    private static final String PRODUCT_RELEASE = PropertyHelper.getPropertyIfNonEmptyAndProperlyConfigured(
            "wrs.productReleaseNumber", /* property name */"4.3" /* default */);
    private static final String PRODUCT_RELEASE_OVERRIDE = PropertyHelper
            .getProperty("wrs.helpDirective.productReleaseOverride");

    public static final String PARAM_SELECTED_LOCALE = "selectedLocale";

    /**
     * If set, this value is returned as-is instead of the calculated help URL.
     */
    private static final String OVERRIDE_CALC_URL_NO_TOPIC = PropertyHelper
            .getProperty("wrs.helpDirective.calcUrlNoTopicOverride");

    String _directiveName;

    public HelpDirective(/*@NonNull*/String directiveName) {
        _directiveName = directiveName;
        setDirective(directiveName);
    }

    /**
     * Calculates the help URL, without a topic.
     * 
     * This is a request-only version, which prepends the web application path.
     */
    @SuppressWarnings("boxing")
    public String calcUrlNoTopic(HttpServletRequest httpServletRequest) {
        String url = null;
        
        // An override is returned as-is, without the web application path prepended.
        if (OVERRIDE_CALC_URL_NO_TOPIC == null) {
            SessionScopeManager sessionScopeManager = SessionScopeManager.getSessionScopeManager(httpServletRequest);
            String appPath = ViewUtils.getWebApplicationPath(httpServletRequest); // e.g. /citationweb
            String rulesURL = calcUrlNoTopic(sessionScopeManager);
            // Sized for appPath + '/' + rulesURL. For appPath "/citationweb" and rulesURL
            // "help?x=1", the result is "/citationweb/help?x=1".
            int urlBufLen = rulesURL.length() + appPath.length() + 1 /* for explicit '/' */;
            StringBuilder sb = new StringBuilder(urlBufLen);
            sb.append(appPath); // e.g. "/citationweb"
            // An appPath that already ends in '/' gets no second slash.
            if (!appPath.endsWith("/")) { // be sure not to add double slash
                sb.append('/');
            }
            sb.append(rulesURL);
            url = sb.toString();
        }
        else {
            url = OVERRIDE_CALC_URL_NO_TOPIC;
        }
        return url;
    }

    /**
     * See <code>calcUrlNoTopic(HttpServletRequest)</code> for a more fully realized URL, which has
     * the web application path prepended.
     */
    public String calcUrlNoTopic(SessionScopeManager smgr) {
        String url = null;
        if (OVERRIDE_CALC_URL_NO_TOPIC == null) {
            // Adds product, release and locale parameters to this directive before building the
            // URL.
            addParameter(PARAM_SELECTED_PRODUCT, get12Byte(smgr));
            addParameter(PARAM_MACRO_VERSION, getProductRelease());
            addParameter(PARAM_SELECTED_LOCALE, getLocaleStr(smgr));
            url = getUrl();
            // Only one trailing '&' is removed.
            if (url.endsWith("&")) {
                url = url.substring(0, url.length() - 1); // drop off last ampersand
            }
        }
        else {
            url = OVERRIDE_CALC_URL_NO_TOPIC;
        }
        return url;
    }

    static String getLocaleStr(SessionScopeManager smgr) {
        String localeStr = smgr.getLocale().toString();
        return localeStr;
    }

    /**
     * @return The 12 byte alias for the current product, or an overridden value if such a property
     *         is set (property wrs.helpDirective.productOverride)
     */
    static String get12Byte(SessionScopeManager smgr) {
        String result;
        if (PARAM_SELECTED_PRODUCT_OVERRIDE == null) {
            // Used only when no product override property is set. It picks the viewer alias when
            // the session's capabilities say so.
            if (smgr.getCapabilities().isViewerProductForHelp()) {
                result = PRODUCT_WRV_12BYTE;
            }
            else {
                result = PRODUCT_WRS_12BYTE;
            }
        }
        else {
            result = PARAM_SELECTED_PRODUCT_OVERRIDE;
        }
        return result;
    }

    private String getProductRelease() {
        // The release override wins over wrs.productReleaseNumber, which wins over "4.3".
        return PRODUCT_RELEASE_OVERRIDE == null ? PRODUCT_RELEASE : PRODUCT_RELEASE_OVERRIDE;
    }

    @Override
    protected List onValidate() {
        // No validation errors are reported, hence we simply return an empty list:
        return new ArrayList(1);
    }

}
