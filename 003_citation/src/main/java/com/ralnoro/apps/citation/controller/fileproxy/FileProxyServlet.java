/*
 * Serves files from temporary storage back to the client over GET or POST, and builds the URLs
 * that point at it. createURL turns a local path into "fileproxy?file=<path>", prefixed with the
 * web application path only when a session manager is given and the wrs.fileproxy.useRelativeUrls
 * property is false. On a request, write reads the file parameter, resolves it through
 * TempFileManager, streams it with a MIME type chosen from its extension, and then deletes it if
 * it was registered for deletion upon pickup. The URL prefix, the relative-URL flag and the
 * deletion registry are static, so every instance shares them.
 */
package com.ralnoro.apps.citation.controller.fileproxy;

import com.ralnoro.apps.citation.config.PropertyManager;
import com.ralnoro.apps.citation.facade.WebLogonManager;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.apps.citation.util.TempFileManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * A servlet for proxying JPEGs and similar image content from the temp
 * directory back to the client.
 * 
 */
public class FileProxyServlet extends HttpServlet {

	private static final long serialVersionUID = 42000L;


    /**
     * Init-parameter name. When CommonUtils.asBool reads it as true, requests are logged without a
     * session manager, and lookups also search a TempUserPath stored in the HTTP session.
     */
    public static final String ANONYMOUS_USER_MODE_KEY = "AnonymousUserMode";

    /**
     * Query parameter name used both when building URLs and when reading requests, so the two
     * sides stay in step.
     */
    static final String FILE_KEY = "file";

    private static String _servletName = "fileproxy";
    /**
     * Built on the first createURL call and reused after that; the createRelativeURL and
     * createAbsoluteURL helpers read it, so they rely on createURL having set it first.
     */
    private static String _urlPrefix;
    /**
     * Cached value of the relative-URL property; null means it has not been read yet.
     */
    private static Boolean FORCE_RELATIVE_URLS;

    private static final String FORMAT_JPG = "image/jpeg";
    private static final String FORMAT_PNG = "image/png";
    private static final String FORMAT_GIF = "image/gif";
    private static final String FORMAT_BIN = "application/octet-stream";
    
    public final static String FILE_EXTENSION_BIN = "bin";
    
    /**
     * Maps a lowercase extension to a MIME type; it is filled once in the static block and only
     * read after that.
     */
    private static final Map _formatMappings;

    private boolean _anonymousMode = false;
    
    static {
        Map mappings = new HashMap();
        mappings.put("jpg", FORMAT_JPG);
        mappings.put("jpeg", FORMAT_JPG);
        mappings.put("png", FORMAT_PNG);
        mappings.put("gif", FORMAT_GIF);
        mappings.put(FILE_EXTENSION_BIN, FORMAT_BIN);
        _formatMappings = mappings;
        
    }
    
    private static String getServletIdentifier() {
        return (_servletName != null ? _servletName : "fileproxy");
    }

    /**
     * Given a fully-qualified local image filename, return a URL that when
     * resolved will return this file. It will include a URL decoration for the
     * servlet that we'll use to pull it from the temp directory and return back
     * to the client.
     */
    public static String createURL(SessionScopeManager sMgr, String filename) {
        // Backslashes become forward slashes so Windows paths form usable query values, e.g.
        // C:\tmp\a.jpg becomes C:/tmp/a.jpg.
        filename = filename.replace('\\', '/');
        if (_urlPrefix == null)
            _urlPrefix = getServletIdentifier() + "?" + FILE_KEY + "=";

        // An absolute URL needs both a session manager and the property switched off. A missing
        // application path is logged as a warning and falls back to a relative URL instead of
        // failing.
        if (sMgr != null && !getUseRelativeUrls()) {
            String path = sMgr.getWebApplicationPath();
            if (path == null) {
                sMgr.getLog(FileProxyServlet.class).log(Log.WARN, new NullPointerException());
                return createRelativeURL(filename);
            } else {
                return createAbsoluteURL(filename, path);
            }
        } else {
            return createRelativeURL(filename);
        }
    }

    protected static boolean getUseRelativeUrls() {
        if (FORCE_RELATIVE_URLS == null) {
            // Blocks until properties are loaded so the flag is not cached from an empty store;
            // the lookup defaults to true.
            PropertyManager.waitUntilInitialized();
            FORCE_RELATIVE_URLS = PropertyHelper.getPropertyAsBool("wrs.fileproxy.useRelativeUrls", true);
        }
        return FORCE_RELATIVE_URLS;
    }

    private static String createRelativeURL(String filename) {
        // For C:/tmp/a.jpg this gives fileproxy?file=C:/tmp/a.jpg.
        StringBuilder sb = new StringBuilder(_urlPrefix.length() + filename.length());
        sb.append(_urlPrefix).append(filename);
        return sb.toString();
    }

    private static String createAbsoluteURL(String filename, String path) {
        // absolute
        StringBuilder sb = new StringBuilder(path.length() + 1 + _urlPrefix.length() + filename.length());
        // With path /app, the file C:/tmp/a.jpg becomes /app/fileproxy?file=C:/tmp/a.jpg.
        sb.append(path).append("/").append(_urlPrefix).append(filename);
        return sb.toString();
    }
    
    @Override
    public void init(ServletConfig config) throws ServletException {
        super.init(config);
        String anon = config.getInitParameter(ANONYMOUS_USER_MODE_KEY);
        if (CommonUtils.asBool(anon, false)) {
            _anonymousMode = true;
        }
    }

    public void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        write(req, resp);
    }

    public void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        write(req, resp);
    }

    /**
     * Writes nothing when the name is empty or the file is not found or not readable, leaving the
     * response with no body.
     */
    protected void write(HttpServletRequest req, HttpServletResponse resp) throws IOException {
        String filename = determineImageName(req);
        SessionScopeManager sMgr = null;
        Log log;
        if (_anonymousMode) {
            log = SessionScopeManager.getLogWOSession(this);
        } else {
            // Outside anonymous mode the session manager supplies both the log and the search
            // context passed to getImageFile.
            sMgr = SessionScopeManager.getSessionScopeManager(req);
            log = sMgr.getLog(this);
        }
        // The guard avoids building the request dump when debug output is off.
        if (log.willLog(Log.DEBUG)) {
            log.log(Log.DEBUG, filename, " -- ", debugDumpRequest(req));
        }
        if (CommonUtils.isNotEmpty(filename)) {
            File f = getImageFile(sMgr, filename, req);
            if (f != null && f.canRead()) {
                resp.setContentType(determineMimeType(filename));
                // The length is cast to int, so the declared length is only correct for files up
                // to Integer.MAX_VALUE bytes.
                resp.setContentLength((int) f.length());
                CommonUtils.copy(new FileInputStream(f), resp.getOutputStream());
                // Runs only after the whole file has been copied, so a registered file is served
                // once before it is removed.
                considerImmediateDeletion(f);
            }
        }
    }

    private String determineImageName(HttpServletRequest req) {
        String[] filenames = req.getParameterValues(FILE_KEY);
        // Only the first value of a repeated file parameter is used. A missing parameter yields an
        // empty name, which write then skips.
        String filename = filenames != null && filenames.length > 0 ? filenames[0] : "";
        filename = filename.replace('\\', '/');
        return filename;
    }

    /**
     * Given the filename as it came in on the GET or POST string, return back
     * the actual file that we'll be returning back to the client.
     */
    protected File getImageFile(SessionScopeManager sMgr, String filename, HttpServletRequest req) {
        File f;
        try {
            // In anonymous mode sMgr is null here, and the search goes on with it.
            f = TempFileManager.searchForFile(sMgr, filename);
            if (f == null && _anonymousMode) {
                // The second lookup runs only in anonymous mode. It uses the TempUserPath stored
                // in the session under WebLogonManager.SESSION_KEY, and without that attribute f
                // stays null.
                TempFileManager.TempUserPath path = (TempFileManager.TempUserPath) req.getSession().getAttribute(WebLogonManager.SESSION_KEY);
                if(path != null)
                	f = TempFileManager.searchForFile(path, filename);
            }
        } catch (Exception e) {
            (sMgr != null ? sMgr.getLog(this) : SessionScopeManager.getLogWOSession(this)).log(Log.INFO, "Unusual IO exception picking up image, ignoring: ", e);
            // Any exception during lookup is logged at INFO and treated as "not found", so write
            // sends nothing.
            f = null;
        }
        return f;
    }

    /*
     * Similar to File#deleteOnExit, but the file is deleted as soon as it
     * has been served once.
     */
    
    public static void registerForDeleteUponPickup(File tempFile)
    {
    	// Keyed by absolute path, the same key considerImmediateDeletion computes. The first
    	// registration creates the registry.
    	getImmediateDeletionRegistry(true).put(tempFile.getAbsolutePath(), Boolean.TRUE);
    }
    
    protected static void considerImmediateDeletion(File tempFile)
    {
    	// Passes false so that serving a file never creates the registry; null means nothing was
    	// ever registered, and the file is kept.
    	Map persistentReqAttrMap = getImmediateDeletionRegistry(false);
    	if(persistentReqAttrMap != null)
    	{
    		try{
    	    	// remove returns non-null only for a registered path, and for a given registration
    	    	// only one caller gets that result, so the file is deleted at most once and
    	    	// unregistered files are never deleted. The result of delete is not checked.
    	    	if(persistentReqAttrMap.remove(tempFile.getAbsolutePath()) != null)
    	    		tempFile.delete();
    		} catch(RuntimeException e)
    		{
    			// ignored
    		}
    	}    	
    }
    
	/**
	 * Created lazily. Because it is a ConcurrentHashMap, put and remove need no further locking
	 * once it exists.
	 */
	private static Map<String, Boolean> __immediateDeletionRegistry;

	/**
	 * Synchronized so that concurrent first registrations create a single map.
	 */
	private static synchronized Map<String, Boolean> getImmediateDeletionRegistry(
			boolean createIfNull) {
		if(createIfNull && __immediateDeletionRegistry == null) 
		{
			__immediateDeletionRegistry = new ConcurrentHashMap<String, Boolean>();
		}
			return __immediateDeletionRegistry;
	}
    
    /**
     * Examples: "x/b.PNG" gives image/png, "x/b.tiff" is not mapped, and "x/b" has no dot; both of
     * the last two fall back to image/jpeg.
     */
    private String determineMimeType(String filename) {
        String format = null;
        try {
            // pick up the request in the format <foo>.<extension>
            int idx = filename.lastIndexOf('.');
            if (idx != -1) {
                String extension = filename.substring(idx + 1);
                format = (String) _formatMappings.get(extension.toLowerCase(Locale.US));
            }
        } catch (RuntimeException e) {
            // ignored, falls back to the default format
        }
        // set the format
        return (format != null ? format : FORMAT_JPG);
    }

    /**
     * Builds the debug text: the servlet name, each init parameter, the servlet path and the first
     * value of each request parameter.
     */
    private StringBuffer debugDumpRequest(HttpServletRequest req) {
        ServletConfig config = getServletConfig();

        StringBuffer sb = new StringBuffer(500);
        try {
            sb.append("ServletName (").append(config.getServletName()).append("), ");

            Enumeration names = config.getInitParameterNames();
            while (names.hasMoreElements()) {
                String key = (String) names.nextElement();
                String value = config.getInitParameter(key);
                sb.append("\n\t param ").append(key).append("\t").append(value);
            }
            sb.append("\nServletPath\t").append(req.getServletPath());

            sb.append("\nParameterMap\t");
            for (Iterator i = req.getParameterMap().entrySet().iterator(); i.hasNext();) {
                Map.Entry param = (Map.Entry) i.next();
                sb.append("(").append(param.getKey()).append("=");
                String[] value = (String[]) param.getValue();
                if (value.length == 0) {
                    sb.append("**no value**");
                } else {
                    // only include the first param
                    sb.append(value[0]);
                }
            }
            sb.append(")\n");
        } catch (RuntimeException e) {
            // ignore, debug routine
        }

        // Appended even if building the dump threw, so the log entry always ends with the
        // separator.
        sb.append("\n*****************\n");

        return sb;
    }

}
