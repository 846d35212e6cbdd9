package com.ralnoro.apps.citation.model.filters;

import com.ralnoro.apps.citation.config.PropertyManager;
import com.ralnoro.apps.citation.model.pfs.LogHelper;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.model.user.ThreadRegisteringLock;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.BeanValidator;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import java.io.IOException;

/**
 * This filter is used to intercept calls that might perform rendering. We need to filter these off 
 * so that no two renders happen at the same time within a session.
 * 
 * Requests whose URL contains one of the configured fragments are synchronized on the session-level
 * report rendering lock, so that these calls run one at a time.
 */
public class RenderLockFilter implements Filter {
    /**
     * The property holds the URL fragments that need the lock. Any fragment found anywhere in the
     * request URL counts as a match.
     */
    private static final String URLS_PROP = "wrs.renderLockFilterUrls.csv";
    private static final String DEFAULT_URLS = "SelectorServlet, .cdd, .sdd, xport";
    private String[] _urlsToFilter;
    /**
     * Set after the first initFromProperties call, even when it failed.
     */
    private boolean _propertyManagerInitted;
    
	public void onDoFilter(ServletRequest request, ServletResponse response, FilterChain chain) 
    			throws IOException, ServletException {
		ensureWRSInitted();
		
        ThreadRegisteringLock reportRenderingLock = getRendererLockOrNull(request);

        // no matching URL, or no lock available for this request
        if (reportRenderingLock == null){
        	chain.doFilter(request, response);
        }else{
        	try{
		        // Calls in the same session share one lock object and run one at a time. Calls in
		        // other sessions hold their own locks and are not blocked.
		        synchronized (reportRenderingLock) {
		        	chain.doFilter(request, response);
		        }
        	}finally{
        		// Called for every lock obtained, whether the chain completes or throws.
        		reportRenderingLock.deregisterMe();
        	}
        }
    }

    private ThreadRegisteringLock getRendererLockOrNull(ServletRequest request) {
        ThreadRegisteringLock reportRenderingLock = null;
    	
        try{
			if (request instanceof HttpServletRequest){
			    HttpServletRequest httpRequest = (HttpServletRequest) request;
			    String url = httpRequest.getRequestURL().toString();
			    // If validation throws, the catch below leaves the lock null and the request runs
			    // unlocked.
			    BeanValidator.validateGeneralStringContent(url);
			    
			    // see if the URL the user is calling matches any in our list in need of synchronization
			    for(String urlFragment : _urlsToFilter){
			    	// The request URL has no query string, so only scheme, host and path are
			    	// searched. The first matching fragment decides.
			    	if (url.contains(urlFragment)){
		                SessionScopeManager ssm = SessionScopeManager.getSessionScopeManager(request);
	                    // A missing session scope manager throws here, which also leaves the
	                    // request unlocked.
	                    reportRenderingLock = ssm.getLocks().getReportRenderingLock();
	                    this.getLog().log(Log.INFO, "DEBUG: Using renderer lock (", reportRenderingLock, "), url: ", url);
	                    break;
			    	}
			    }
			}
		}catch (Exception e){
			// eat the Exception, log it to log file, otherwise, let rendering occur normally.
		    this.getLog().log(Log.WARN, e);
		}
        return reportRenderingLock;
    }
    
    private Log getLog() {
        return LogHelper.getLogWOSession(this);
    }

    
    /**
     * Ensure that this filter is initialized, and if not, perform a synchronized 
     * init of it.
     */
    private void ensureWRSInitted() {
        if (!_propertyManagerInitted) {
            synchronized (this) {
                PropertyManager.waitUntilInitialized();
                initFromProperties();
            }
        }
    }    
    
    /**
     * If reading fails, an earlier list is kept, or else an empty one, which matches no URL. The
     * flag is set either way, so a failed read is not retried.
     */
    private synchronized void initFromProperties() {
    	try{
	    	_urlsToFilter = PropertyManager.getCommaDelimitedProperty(URLS_PROP, DEFAULT_URLS);
	        this.getLog().log(Log.INFO, "RenderLockFilter watching: ", _urlsToFilter);
	    } catch (Exception e) {
	        if (_urlsToFilter == null) {
	            _urlsToFilter = new String[0];
	        }
	        this.getLog().log(Log.WARN, e);
	    }
        _propertyManagerInitted = true;
    }
    
	/**
	 * Nothing to do here; the configuration is read on the first request.
	 */
	public void init(FilterConfig filterConfig) throws ServletException {
	}

	public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse, FilterChain filterChain) 
			throws IOException, ServletException {
		onDoFilter(servletRequest, servletResponse, filterChain);
	}

	public void destroy() {
	}

}
