/*
 * Proxy variant, served at "safefileproxy", whose URLs carry a path relative to the anonymous temp
 * folder rather than a file-system path. createURL strips the safe root (the anonymous folder name
 * plus '/') from the given path, and a path outside that root falls back to a plain fileproxy URL.
 * On a request, getImageFile tries the image cache, then BytesDownloadHelper, and only then the
 * temp directory under the safe root. That last step is skipped for paths with ".." segments. Its
 * static helpers hide rather than override those of FileProxyServlet, so each class keeps its own
 * URL prefix and relative-URL flag.
 */
package com.ralnoro.apps.citation.controller.fileproxy;

import com.ralnoro.apps.citation.config.PropertyManager;
import com.ralnoro.apps.citation.facade.roambi.webservices.server.impl.BytesDownloadHelper;
import com.ralnoro.apps.citation.model.repository.adapter.image.ImageCacheMgr;
import com.ralnoro.apps.citation.model.services.configuration.EnvironmentPropertiesBean;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.apps.citation.util.TempFileManager;

import java.io.File;

import javax.servlet.http.HttpServletRequest;

@SuppressWarnings("serial")
public class SafeFileProxyServlet extends FileProxyServlet {

	public static final String SERVLET_NAME = "safefileproxy";

	/**
	 * Separate from the parent's cached flag; it caches wrs.safefileproxy.useRelativeUrls instead.
	 */
	private static Boolean FORCE_RELATIVE_URLS = null;

	private static String _urlPrefix;

    /**
     * Safe root and its length are set together on the first getSafeRoot call; the length is used
     * to strip the root in createURL.
     */
    private static String __safeRoot;
    
    private static int _safeRootLength;

    /**
     * Used when the session manager has no web application path; set through
     * setDefaultWebApplicationPath.
     */
    private static String _defaultWebApplicationPath;

    /**
     * Ensure access to the image items is constrained to only those within the
     * image cache and not using file-system information.
     */
	public static String createURL(SessionScopeManager sMgr, String relImageResPath) {
		
		relImageResPath = relImageResPath.replace('\\', '/');
		
		// Example: with safe root R/, "R/img/a.png" becomes "img/a.png" and then
		// "safefileproxy?file=img/a.png".
		if(relImageResPath.startsWith(getSafeRoot()))
		{
			relImageResPath = relImageResPath.substring(_safeRootLength);
		} else
		{
			// A path outside the root is logged as a warning and handed to the parent, which
			// yields a fileproxy URL carrying the full path under the parent's own relative-URL
			// setting.
			SessionScopeManager.getLogWOSession(SafeFileProxyServlet.class).
				log(Log.WARN, relImageResPath + " does not start with " + getSafeRoot());
			// oh well - at least try
			return FileProxyServlet.createURL(sMgr, relImageResPath);
		}

        if (_urlPrefix == null)
            _urlPrefix = getServletIdentifier() + "?" + FILE_KEY + "=";

        // The static call resolves to this class's getUseRelativeUrls, which defaults to false, so
        // absolute URLs are built unless configured otherwise.
        if (sMgr != null && !getUseRelativeUrls()) {
            String path = getWebApplicationPath(sMgr);
            if (path == null) {
            	// The warning is left out in unit-test mode, where no application path is
            	// expected.
            	if(! EnvironmentPropertiesBean.isUnitTestMode())
            		sMgr.getLog(FileProxyServlet.class).log(Log.WARN, new NullPointerException());
                return createRelativeURL(relImageResPath);
            } else {
                return createAbsoluteURL(relImageResPath, path);
            }
        } else {
            return createRelativeURL(relImageResPath);
        }
    }

    public static void setDefaultWebApplicationPath(String ctxPath) {
        _defaultWebApplicationPath = ctxPath;
    }

    private static String getWebApplicationPath(SessionScopeManager mgr) {
        String webPath = mgr.getWebApplicationPath();
        if (webPath == null)
            webPath = _defaultWebApplicationPath;
        return webPath;
    }

    protected static boolean getUseRelativeUrls() {
        if (FORCE_RELATIVE_URLS == null) {
            PropertyManager.waitUntilInitialized();
            // false by default.
            FORCE_RELATIVE_URLS = PropertyHelper.getPropertyAsBool("wrs.safefileproxy.useRelativeUrls", false);
        }
        return FORCE_RELATIVE_URLS;
    }

    private static String createRelativeURL(String filename) {
        StringBuilder sb = new StringBuilder(_urlPrefix.length() + filename.length());
        sb.append(_urlPrefix).append(filename);
        return sb.toString();
    }

    private static String createAbsoluteURL(String filename, String path) {
        // absolute
        StringBuilder sb = new StringBuilder(path.length() + 1 + _urlPrefix.length() + filename.length());
        sb.append(path).append("/").append(_urlPrefix).append(filename);
        return sb.toString();
    }

    private static String getServletIdentifier() {
        return SERVLET_NAME;
    }
    
    private static String getSafeRoot() {
    	if(null == __safeRoot) 
    	{
            // Computed once from TempFileManager; the trailing slash keeps the stripped path from
            // starting with '/'.
            __safeRoot = TempFileManager.getAnonFolderName() + '/';
            _safeRootLength = __safeRoot.length();
    	}
		return __safeRoot;
	}

    /**
     * Looks in the image cache, then the bytes download helper, and finally
     * under the safe root in the temp directory.
     * 
     * @return <code>null</code> iff not found
     */
    @Override
    protected File getImageFile(SessionScopeManager sMgr, String relImageResPath, HttpServletRequest req) {
    	// The two lookups take the path as written and never prefix it with the temp directory.
    	File file = getRecognizedSafeImageFile(sMgr, relImageResPath);
        if (file == null) {
        	file = getFromBytesDownloadHelper(relImageResPath);
        }
        if (file == null) {
			(sMgr == null ? SessionScopeManager.getLogWOSession(this) : sMgr.getLog(this))	.
				log(Log.WARN, 
					L10N.getL10N(sMgr).processFormat("wrs.safefileproxy.couldNotLocateImage.fmt.txt", relImageResPath));
			// Only paths with no ".." segment reach the temp-directory search.
			if (hasNoParentSegments(relImageResPath)) {
				// Prepends the same root that createURL stripped, so the parent searches the
				// anonymous temp folder, including its session lookup in anonymous mode.
				file = super.getImageFile(sMgr, getSafeRoot() + relImageResPath, req);
			}
        }
        return file;
    }

    private static boolean hasNoParentSegments(String relPath) {
        // Example: "img/../x.png" splits into img, .., x.png and returns false; " .. " also
        // matches after trimming; an empty path gives one empty segment and returns true.
        for (String segment : relPath.replace('\\', '/').split("/")) {
            if ("..".equals(segment.trim())) {
                return false;
            }
        }
        return true;
    }

	private File getFromBytesDownloadHelper(String relImageResPath) {
		return BytesDownloadHelper.instance().ifResponsibleGetFileFromUrlPath(relImageResPath);
	}
    
    private File getRecognizedSafeImageFile(SessionScopeManager sMgr,
			final String relImageResPath) 
    {
    	return ImageCacheMgr.instance().getRecognizedSafeImageFile(relImageResPath);
	}

}
