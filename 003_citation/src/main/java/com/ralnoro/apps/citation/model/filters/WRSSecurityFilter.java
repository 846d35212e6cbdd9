package com.ralnoro.apps.citation.model.filters;

import com.ralnoro.apps.citation.config.PropertyManager;
import com.ralnoro.apps.citation.controller.WorkBasedServletRequest;
import com.ralnoro.apps.citation.controller.fileproxy.SafeFileProxyServlet;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.model.user.WorkRequest;
import com.ralnoro.apps.citation.model.wip.WIPIntegration;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.svcs.webapp.servlet.SecurityFilter;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

/**
Description:
This filter adds the wrs work identifier to all GET urls.  This allows the calling applications to work
reasonably well in a browerless situation like an sortal.
*/
public class WRSSecurityFilter extends SecurityFilter
{
    /**
     * This name is used both for the URL parameter and for the request attribute that holds the
     * deferred work.
     */
    private static final String KEY_WRS_DEFERRED_WORK_ID = "wrsId";
    /**
     * WRSThemeSupportFilter reads this constant, and WRSSanitizingRequestFilter uses the same
     * literal. The value must stay "SkipWipFilters".
     */
    static final String SHOULD_SKIP_WIP = "SkipWipFilters";
    private static final long DEFERRED_WORK_HOLDER_LIFE_MSEC = 10 * 60 * 1000; // 10 minutes

    /**
     * The property manager is waited for on the first filtered request rather
     * than at init time. Startup configuration problems found at that point
     * are recorded and thrown on each WIP-integrated request.
     */
    private volatile boolean _propertyManagerInitted;
    static boolean INIT_CALLED;

    /**
     * Static, but assigned on each instance's first request, so all instances share the last value
     * read.
     */
    private static boolean PROCESS_TRIVIAL_PAGES_TOO;
    private static final String PROCESS_TRIVIAL_PAGES_TOO_PROP_NAME
    	= "wrs.securityfilter.processTrivialPagesToo";


    private DeferredWorkHandler _deferredWorkHandler = new DeferredWorkHandler();
	private String _initApplicationName;
	private IllegalStateException _fatalErrorMessage;
	/**
	 * Static and shared by all instances. It is replaced whenever a safefileproxy URL falls
	 * outside it.
	 */
	private static String _wrsTopLevelUrl;



     public void doFilter(
		ServletRequest request,
		ServletResponse response,
		FilterChain filterChain)
		throws java.io.IOException, javax.servlet.ServletException
    {
    	// The flag is tested outside the lock, so threads arriving together each run the block in
    	// turn.
    	if ( ! this._propertyManagerInitted) { // will be false on first call
    		synchronized (this) {
    			// wait until the property manager is ready to go
    			PropertyManager.waitUntilInitialized();
    			// now is a good time to complain about any fatal startup condition
    			this.checkForStartupWarnings();
    			 // no point thrashing hashtable lookup each filter call
    	    	PROCESS_TRIVIAL_PAGES_TOO
    	    		= PropertyHelper.getPropertyAsBool
    	    		(PROCESS_TRIVIAL_PAGES_TOO_PROP_NAME, false);
    			this._propertyManagerInitted = true;
    		} // end synch-zed
    	}

    	// Without WIP integration the request skips logging, logon checks, the fatal-error check
    	// and deferred work.
    	if ( ! WIPIntegration.useWIPIntegration()) {
    		filterChain.doFilter(request, response);
    		return;
    	}
    	
    	HttpServletRequest httpRequest = (HttpServletRequest)request;

    	WRSLogonFilter.maybeLogRequest(httpRequest);

    	// if this is not what we actually wanted, throw logon challenge
    	if (WRSLogonFilter.rejectIfRequiredLogonStateWrong(httpRequest, response)) {
    		return;
    	}


    	// a fatal startup configuration error stops every request
    	if (this._fatalErrorMessage != null) {
			// The same exception instance is logged and rethrown on every request that reaches
			// this point.
			SessionScopeManager.getLogWOSession(this).log(
					50000, this._fatalErrorMessage);
			throw this._fatalErrorMessage;
		}

    	// if the request comes in with a parameter on it that identifies it has
        // having a referent work request, reuse that work request here in
        // our holder (and as a result our session) ...
        this.reconnectWorkRequestIfNeeded(httpRequest);

        // "trivial" pages get passed through automatically -- no state
        // will be set up for them, no filter tasks of any type will be done
        boolean doPassthru = isTrivialPage(httpRequest.getRequestURL().toString())
        	|| isAlwaysPassthruPage(httpRequest.getRequestURL().toString());

        // getRequestURL excludes the query string and is not lower-cased. So "a.js?x=1" is
        // trivial, but "A.JS" is not.
        if (doPassthru) {
                // set a flag to be seen by other filters
                request.setAttribute(SHOULD_SKIP_WIP, SHOULD_SKIP_WIP);

                // Passthrough skips super.doFilter entirely. The attribute also makes the
                // sanitizing and theme filters skip their work.
                filterChain.doFilter(request, response);
        }
        else {
			try {
                // go thru the normal call
                super.doFilter(request, response, filterChain); // may do a throw
                // Runs only when super.doFilter returns normally.
                fixupImproperDirectorCall(
    					httpRequest.getRequestURL().toString(),
    					request);
            }
            catch (RuntimeException e) {
            	// Runtime exceptions are printed and rethrown unchanged. Checked exceptions pass
            	// without printing.
            	e.printStackTrace();
            	throw e;
            }
        }
    }

	/**
     * because WRS has more than one path to the "Director" or home
     * page, we need to be aware... if some app transferring to WRS transfers it to just
     * plain WRS/Director within the WRS app instead of to its own
     * space then we detect this and preserve its Transfer request map.
     * */
    private void fixupImproperDirectorCall(String lowerURL, ServletRequest request)
    {
    	// Short-circuit: the preserve call is made only for URLs containing "/Director"
    	// (case-sensitive). Its result decides whether the warning is logged.
    	if (lowerURL.contains("/Director")	&&
    		WorkRequest.tempHack_preserveTransferRequestMap((HttpServletRequest)request)
    	) {
    		SessionScopeManager.getLogWOSession(this).log(Log.WARN,
    			"\n**\n"
   				+"** TRANSFER WARNING:  Calling application transferred "
				+"\n** to WRS improperly, it transferred to the 'Director' within WRS..."
				+"\n** it should transfer to the 'Director' in its own space\n"
				+"** This code recovered from this error and continues normally.\n"
				+"**"
			);
    	}
    }

	/** check that the application name from web.xml matches the
     * software component name in the WRS properties, and record a
     * fatal error if it does not
     */
    private void checkForStartupWarnings()
    {
    	String goodName = PropertyHelper.getProperty("wrs.softwareComponentName");

    	// A missing application-name skips the check. A missing property against a set name counts
    	// as a mismatch.
    	if (this._initApplicationName != null
    	&& !this._initApplicationName.equals(goodName))
    	{
    		String msg = "FATAL CONFIGURATION ERROR: web.xml indicates the software component name is"
    			+ "\n\t(" + this._initApplicationName + ")"
    			+ "\nbut WRS Properties indicate the name is"
    			+ "\n\t(" + goodName + ")\n";

    		this._fatalErrorMessage = new IllegalStateException(msg);
    	}
    }

    /**
     * @param httpRequest
     */
    private void reconnectWorkRequestIfNeeded(HttpServletRequest httpRequest
    	) {

        String workId = httpRequest.getParameter(KEY_WRS_DEFERRED_WORK_ID);

		// The holder is removed before the reuse test, so a key works at most once even when its
		// work is not reused.
		if (CommonUtils.isNotEmpty(workId)) {
			DeferredWorkHolder holder = this._deferredWorkHandler.findAndRemoveHolder(
				httpRequest, workId);

			SessionScopeManager wrsStateHolder
				= SessionScopeManager.getSessionScopeManager(httpRequest);

			// reuse the held work only when the current work has no deferred
			// request path and the held work is still there
			if (CommonUtils.isEmpty(wrsStateHolder.getWorkRequest().getDeferredRequestPath())
				&& holder != null
				&& holder.getWork() != null)
			{
	            wrsStateHolder.setWorkRequest(holder.getWork());
			}
		}
    }


    /**
     * OVERRIDE the super class to remove parameters.  Then add deferred URL
     * if requested/needed.
     * We append a param identifying a persistent holder of the "work"
     * for our WIP caller.
     */
    protected String appendParameters(HttpServletRequest request)
    {
        WorkBasedServletRequest quietRequest = new WorkBasedServletRequest(request);
        quietRequest.clearNonWIPLogonParameters();

		// The superclass builds the URL from a copy with non-WIP logon parameters cleared.
		String returnUrl = super.appendParameters(quietRequest);
		// common case, we have no deferred path to worry about...
		if ( CommonUtils.isNotEmpty(WorkRequest.possiblySetDeferredRequestPath(request))) {
			// A holder is created only when a deferred request path is present. The +20 only
			// presizes the builder.
			StringBuilder url = new StringBuilder(returnUrl.length()+20);
			url.append(returnUrl);
			if (! returnUrl.endsWith("&")) {
				url.append('&');
			}

			// save the current work in a holder and pass its key on the URL
			DeferredWorkHolder holder = this._deferredWorkHandler.newHolder();
			SessionScopeManager wsm = SessionScopeManager.getSessionScopeManager(request);
			holder.setWork(wsm.getWorkRequest());

			// The key is followed by '&', e.g. "...?a=1&wrsId=12345&".
			url.append(KEY_WRS_DEFERRED_WORK_ID).append('=').append(holder.getKey())
				.append('&');

			returnUrl = url.toString();
		}
    	return returnUrl;
    }


    protected void reconnectApplicationInformation(HttpServletRequest httpRequest)
    {
    	this.reconnectWorkRequestIfNeeded(httpRequest);
    }

    private static boolean isTrivialPage(String urlLowerCase)
    {
    	// If configured to do so, treat these pages as any other, otherwise let them pass through
    	if (PROCESS_TRIVIAL_PAGES_TOO)
    		return false;
    	// if the URL ends with a certain limited set of suffixes, we consider
    	// that page trivial, and never pay the overhead to involve ourselves
        // with it.
        return urlLowerCase.endsWith(".js")
        	|| urlLowerCase.endsWith(".css")
        	|| urlLowerCase.endsWith(".gif")
        	|| urlLowerCase.endsWith(".jpg")
        ;
    }

    private static boolean isAlwaysPassthruPage(String urlLowerCase)
    {
    	boolean returnVal;


    	// the safe file proxy and certain web services are let through
    	// without establishing a session
    	if (urlLowerCase.indexOf("/services/") == -1) {
    		returnVal = urlLowerCase.endsWith("safefileproxy");
    		if (returnVal
				&& (_wrsTopLevelUrl == null || ! urlLowerCase.startsWith(_wrsTopLevelUrl))
			) {
				try { // the top level URL is everything before the last '/'
					_wrsTopLevelUrl = urlLowerCase.substring(0
						,urlLowerCase.lastIndexOf('/'));
					SafeFileProxyServlet.setDefaultWebApplicationPath(_wrsTopLevelUrl);
				}
				catch (RuntimeException e) {
					// A failure is only logged. The page still passes through.
					SessionScopeManager.getLogWOSession(WRSSecurityFilter.class).log(
							Log.WARN, e);
				}
			}
    	}
    	else {
    		// Case-sensitive substring tests, so the service names must keep this exact casing.
    		returnVal = urlLowerCase.indexOf("services/ReportRepositoryWebService") != -1
        		|| urlLowerCase.indexOf("services/WRSRenderingWebService")  != -1
        		|| urlLowerCase.indexOf("services/RoambiFileWebService") != -1
        		|| urlLowerCase.indexOf("services/RoambiReportExecutionWebService") != -1
        		;
    	}

        return returnVal;
    }

	public void init(FilterConfig filterConfig) throws ServletException
	{
		INIT_CALLED = true;

		super.init(filterConfig);

        this._initApplicationName
        	= filterConfig.getServletContext().getInitParameter("application-name");
    }

	private static long now()
	{
		return System.currentTimeMillis();
	}


    private class DeferredWorkHandler {
    	private static final long SCAN_FREQUENCY = 1000*60*30; // 30 minutes (in ms)


		private Random _randGenerator = new SecureRandom();

    	// holders are kept for a limited time and periodically purged
    	private Map _deferredWork = Collections.synchronizedMap(new HashMap());
		private long _nextScanTime = now() + SCAN_FREQUENCY;


    	/** Creates and registers a new holder under a random key
    	*/
    	DeferredWorkHolder newHolder()
    	{
    		this.guardAgainstOverruns();

    		String helderId = this.getRandKey();

			DeferredWorkHolder work = new DeferredWorkHolder(helderId);
			this._deferredWork.put(helderId, work);

			return work;
    	}

		private void guardAgainstOverruns() {
			long scanTime = now();
			synchronized(this._deferredWork) {
				// Scans every 30 minutes, or as soon as more than 200 holders exist. If more than
				// 500 remain after expired ones go, all are dropped, including unexpired work.
				if (scanTime > this._nextScanTime || this._deferredWork.size() > 200) {
					// remove expired holders
					Iterator iter = this._deferredWork.entrySet().iterator();
					while (iter.hasNext()) {
						try {
							if (scanTime > ((DeferredWorkHolder)
									((Map.Entry)iter.next()).getValue()).getExpireDate()) {
								iter.remove();
							}
						} catch (Exception e){
							e.printStackTrace();
						}
					}
					if (this._deferredWork.size() > 500) {
						this._deferredWork.clear(); // so at least we don't blow the heap
					}
					this._nextScanTime = scanTime + SCAN_FREQUENCY;
				}
			}
		}


		/**
		 * A null key returns null and leaves the request untouched.
		 */
		DeferredWorkHolder findAndRemoveHolder(HttpServletRequest request, String key) {
    		// take out of map and attach to request...
    		if (key == null) return null;
    		DeferredWorkHolder holder = (DeferredWorkHolder) this._deferredWork.remove(key);

    		// an expired holder is treated as not found
    		if (holder != null && now() > holder.getExpireDate()) {
    			holder = null;
    		}


    		if (holder != null) {
				// Storing the holder on the request lets later dispatch passes of the same request
				// find it after its removal from the map.
				request.setAttribute(KEY_WRS_DEFERRED_WORK_ID, holder);
    		}
    		else { // before giving up, can we find it on the request ?
    			// such as when an app does multiple dispatch passes...
    			holder = (DeferredWorkHolder)
					request.getAttribute(KEY_WRS_DEFERRED_WORK_ID);

    		}

    		return holder;
    	}


		String getRandKey() {
			// The key is a decimal string, e.g. "123456789". A key equal to a live holder's
			// replaces that holder in the map.
			return String.valueOf(Math.abs(this._randGenerator.nextInt()));
		}

    }


    private static class DeferredWorkHolder {
		private String _key;
    	/**
    	 * Fixed at construction: a holder made at t ms expires at t + 600000.
    	 */
    	private long _expireDate = now() + DEFERRED_WORK_HOLDER_LIFE_MSEC;
		private WorkRequest _work;

    	DeferredWorkHolder(String key) {
    		this._key = key;
		}



		WorkRequest getWork() {
			return this._work;
		}

		void setWork(WorkRequest work) {
			this._work = work;
		}

		long getExpireDate() {
			return this._expireDate;
		}



		String getKey() {
			return this._key;
		}

    }
}
