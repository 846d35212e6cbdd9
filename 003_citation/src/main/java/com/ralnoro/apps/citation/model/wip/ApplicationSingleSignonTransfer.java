package com.ralnoro.apps.citation.model.wip;

import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.services.configuration.DirectiveServiceBean;
import com.ralnoro.apps.citation.model.services.configuration.UrlGeneratorBean;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CitationException;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.framework.config.UrlGeneratorInterface;
import com.ralnoro.services.session.SessionContextInterface;
import com.ralnoro.svcs.directives.client.Directive;
import com.ralnoro.svcs.directives.client.DirectiveServiceInterface;
import com.ralnoro.webapp.contextsharing.WebappContextParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/*---------------------------+-----------------------------------------------+
 | The object of this class is to hand off the current session to a remote   |
 | WIP application.  There is a little more magic to it than that - e.g. the |
 | actual application to receive the user is identified by the 'directive'   |
 | (referenced by its name).  Next, a 'payload' (of arbitrary types) may be  |
 | shipped to the remote session, use of a key map guarantees later         |
 | retrieval.                                                                |
**+---------------------------------------------------------------------------+
|
|  This class is enabled/disabled contingent upon the session capability
|  for linking to external applications.
|
+------------------------------------------------------------------------*/
public class ApplicationSingleSignonTransfer
{
private SessionScopeManager _session;
private Boolean             _remoteTransferIsAllowed;
/**
 * Holds the parameters built by the latest call to prepareRemoteSessionForTransfer. It is cleared
 * at the start of each call, so it stays null if that call fails before the parameters are built.
 */
WebappContextParams         _remoteParams;

/*---------------------------+-----------------------------------------------+
 | Animate and allow access to this functionality                            |
**+---------------------------------------------------------------------------+
|
|
+------------------------------------------------------------------------*/
public static ApplicationSingleSignonTransfer getApplicationSingleSignonTransfer(SessionScopeManager session)
{
	ApplicationSingleSignonTransfer work = new ApplicationSingleSignonTransfer(session);

	return work;
}

/*---------------------------+-----------------------------------------------+
 | C'tor (priv)                                                              |
**+---------------------------------------------------------------------------+
|
|
+------------------------------------------------------------------------*/
private ApplicationSingleSignonTransfer(SessionScopeManager session)
{
	_session = session;
}

/*---------------------------+-----------------------------------------------+
 | Determine if the special capability exists for this session to allow for  |
 | hand-off to a remote application.                                         |
**+---------------------------------------------------------------------------+
|
|
+------------------------------------------------------------------------*/
public static boolean allowed(SessionScopeManager manager)
{
	ApplicationSingleSignonTransfer work = getApplicationSingleSignonTransfer(manager);

	return work.allowed();
}

/*---------------------------+-----------------------------------------------+
 | Determine if remote application access is allowed                         |
**+---------------------------------------------------------------------------+
|
|
+------------------------------------------------------------------------*/
private boolean allowed()
{
	// The capability is cached only for this instance's lifetime.
	// getApplicationSingleSignonTransfer always builds a new instance, so each static allowed()
	// call reads the capability again.
	if ( _remoteTransferIsAllowed == null)
	{
		boolean isAllowed = _session.getCapabilities().isReportLinkingExternalApplicationAllowed();;
		_remoteTransferIsAllowed = (isAllowed) ? Boolean.TRUE : Boolean.FALSE;
	}

	return _remoteTransferIsAllowed;
}

/*===========================+===============================================+
 | The key for the payload (if present) uses a property                      |
**+---------------------------------------------------------------------------+
|
|
+======================================================================*/
private static final String PAYLOAD_KEY = PropertyHelper.getProperty
						("wrs.applicationSingleSignonTransfer.payloadKey" ,"DirectiveActionPayload");

/*---------------------------+-----------------------------------------------+
 | ***** MAIN INTEFACE METHOD *****                                          |
 | Here's where all the magic happens; the current session will gather up a  |
 | bunch of parameters and ship them off to another web application.  Look   |
 | at the class 'TransferInputs' for a list of parameters used herein.       |
**+---------------------------------------------------------------------------+
|
|
+------------------------------------------------------------------------*/
public String prepareRemoteSessionForTransfer(TransferInputs inputs)
throws CitationException
{
Log log;
String returnedRemoteUrl;

	// Cleared first so getRemoteParams cannot hand back parameters from an earlier transfer after
	// this one throws.
	_remoteParams = null;

	log = getLog();
	try {
		// Perform a simple sanity check, as payloads 'can' contain objects from other API, which may be out of sync
		//	wrt the revision level..  The sanity check is strictly a best effort, but is necessary to divert the user
		//	from strange errors when running at the wrong versions.

		if ( !inputs.isSane() )
		{
			// This IllegalStateException is not thrown to the caller as is; the generic catch
			// below wraps it in a CitationException.
			throw new IllegalStateException("Sanity check fails: " + inputs.sanityCheckObjections());
		}

		DirectiveServiceInterface ds = DirectiveServiceBean.getDirectiveService();

		// If service reference retrieval is having problems, note it by throwing an exception

		if ( ds == null )
		{
			String msg = "CONFIGURATION ERROR - DirectiveService is null";
			// A CitationException passes through the first catch unchanged, so callers see this
			// message rather than a wrapped one.
			throw new CitationException(msg);
		}

	    // Look up the directive by its name and the 'application name'
	    Directive directive = ds.findDirective(inputs.getDirectiveName(), inputs.getApplicationName());
	    // Using the 'directive' information, build a URL..  This forms the basis for the remote
	    //	WIP session call
	    UrlGeneratorInterface urlBuilder = UrlGeneratorBean.getUrlGenerator();
		String directivePath = directive.getUri();
		// Only one leading slash is removed, e.g. "/x/y" becomes "x/y" and "//x" becomes "/x". If
		// findDirective yields null, the resulting NullPointerException reaches the caller as a
		// CitationException.
		if ( directivePath.startsWith("/") ) {
			directivePath = directivePath.substring(1);
		}
		String remoteUrl = urlBuilder.generateUrl( directive.getAppName(), directivePath, "" );
		
		// The above magic provides the basis for this transfer to the remote session - the params
		//	will be populated with the following:
		//	a.	remote url partial (i.e. what's generated as a result of those directive pieces)
		//	b.	the session to be transferred (aka 'remote session') 
	    //	c.	optionally, back urls that lead back here if the user clicks the 'back' button.  Each back url must
		//		consist of both a url and label.  Note that these sets of paired entries can be used to create a stack of
		//		possible 'back' options.
	    //	d.	optionally, a payload stored under the payload key, which the remote app may use to retrieve it
		//		from the remote session
		
		// Initialize (a)
	    _remoteParams = new WebappContextParams( getRemoteSession(), remoteUrl );
		
		// Satisfy (b), a remote session will automatically be installed no matter what other parms are provided
		// 		come now (c)
		List urlStack = inputs.getReturnUrls();
	    // The back URL and back label lists are set only as a pair, and only when there is at
	    // least one URL. The sanity check has already ensured the two lists are the same size.
	    if ( CommonUtils.isNotEmpty(urlStack) )
	    {
	    	_remoteParams.setParamRequestBackurlList(urlStack);
	    	List <String> labelStack = inputs.getReturnUrlLabels();
	    	_remoteParams.setParamRequestBacklabelList(labelStack);
	    }
   		// The current report url is passed separately from the url stack
	    CitationUrl navigationUrl = inputs.getCurrentReportUrl();
   		if ( navigationUrl != null ) {
   			_remoteParams.setParamRequestPathUrl(navigationUrl.toUrlStr());
	   	}
   		// The request source is always "WRS", whatever inputs are given.
   		_remoteParams.setParamRequestSource("WRS");
		// Dash (d) - the payload is inserted under the payload key
	    Map payload = inputs.getPayload();
	    // The payload map is stored whole under PAYLOAD_KEY. Its null values were only logged by
	    // the sanity check, so they are shipped too.
	    if ( payload != null )
	    {
	    	Map paramMap = _remoteParams.getRequestParams();
		    String payloadKey = PAYLOAD_KEY;
	    	paramMap.put(payloadKey, payload);
	    	log.log( Log.DEBUG, "app transfer, key=", payloadKey, ", payload(map): ", payload );
	    }

	    // That's done, return the URL for transferring the full remote session
	    returnedRemoteUrl = _remoteParams.getURL();
	} catch (CitationException ce) {
		throw ce;
	} catch (Exception e) {
		// Every other failure becomes a CitationException whose message is the original
		// exception's toString().
		throw new CitationException(e, e.toString());
	}

	// Reached only on success. The inputs' toString appends any sanity objections, so this log
	// line would show them.
	log.log(Log.INFO, "Application transfer requested:\n\t", inputs, ",\n\tURL being returned (", returnedRemoteUrl, ")");
	return returnedRemoteUrl;
}

/**
 * Null before the first transfer and after one that failed early.
 */
public WebappContextParams getRemoteParams()
{
	return _remoteParams;
}

/*---------------------------+-----------------------------------------------+
 | Returns the remote session if there is one, otherwise the local session   |
**+---------------------------------------------------------------------------+
|
|
+------------------------------------------------------------------------*/
private SessionContextInterface getRemoteSession()
{
	// Falls back to the local session when there is no remote one, so a transfer always has a
	// session to ship.
	return _session.getRemoteSessionManager().getRemoteOrLocalSession();
}

/*---------------------------+-----------------------------------------------+
 | Utility                                                                   |
**+---------------------------------------------------------------------------+
|
|
+------------------------------------------------------------------------*/
private Log getLog()
{
	return _session.getLog(this);
}

/*===========================+===============================================+
 | This work houses the various inputs for the transfer                      |
**+---------------------------------------------------------------------------+
|
|
+======================================================================*/
public static class TransferInputs
{
	private String _applicationName;
	private String _directiveName;
	private String _directiveType;
	private List <String>  _returnUrls;
	private List <String>  _returnUrlLabels;
	private Map <String,Object> _payload;
	private CitationUrl    _reportUrl;
	
	
	public TransferInputs()
	{
		// The lists start empty rather than null, so fresh inputs pass the URL/label count check
		// with 0 and 0.
		_returnUrls      = new ArrayList(1);
		_returnUrlLabels = new ArrayList(1);
	}
	
	public String getApplicationName()
	{
		return _applicationName;
	}
	public void setApplicationName(String applicationName)
	{
		_applicationName = applicationName;
	}

	public String getDirectiveName()
	{
		return _directiveName;
	}
	public void setDirectiveName(String directiveName)
	{
		_directiveName = directiveName;
	}
	
	public String getDirectiveType() {
		return this._directiveType;
	}
	public void setDirectiveType( String s ) {
		this._directiveType = s;
	}

	/* ---------------------------+-----------------------------------------------+
	 | To support the concept of 'back urls', the ability to stack a pair of        |
	 | return urls - where the 'url' is an actual 'go here' type url, and the label  |
	 | is the string that's displayed for it                                         |
	**+---------------------------------------------------------------------------+
	|
	|
	+------------------------------------------------------------------------*/
	public void addReturnUrl(String returnUrl)
	{
		// URLs and labels pair by position: the Nth URL added goes with the Nth label added.
		_returnUrls.add(returnUrl);
	}
	public List <String> getReturnUrls()
	{
		return _returnUrls;
	}
	
	public void addReturnUrlLabel(String returnUrlLabel)
	{
		_returnUrlLabels.add(returnUrlLabel);
	}
	public List <String> getReturnUrlLabels()
	{
		return _returnUrlLabels;
	}
	
	public Map <String,Object> getPayload()
	{
		return _payload;
	}
	public void setPayload(Map  <String,Object>payload)
	{
		_payload = payload;
	}
	public CitationUrl getCurrentReportUrl()
	{
		return _reportUrl;
	}
	public void setCurrentReportUrl(CitationUrl reportUrl)
	{
		_reportUrl = reportUrl;
	}
	public boolean isSane()
	{
		// No objections is reported as null, not as an empty builder.
		return sanityCheckObjections()==null;
	}
	/**
	 * Returns null when all checks pass. Otherwise it returns one objection per line with no
	 * trailing newline. A null application or directive name, unequal URL/label counts, or a
	 * payload value of a "com.ralnoro" class each raise an objection.
	 */
	public StringBuilder sanityCheckObjections()
	{
		StringBuilder objections = new StringBuilder();
		
		if ( _applicationName == null ) { objections.append("application name is null" + "\n"); }
		if ( _directiveName == null ) { objections.append("directive name is null" + "\n"); }
		
		int returnUrlCount = (_returnUrls==null) ? 0 : _returnUrls.size();
		int returnLabelCount = (_returnUrlLabels==null) ? 0 : _returnUrlLabels.size();
		if ( returnUrlCount != returnLabelCount ) {
			objections.append("# return urls (") .append(returnUrlCount) .append(") does not match # labels (") .append(returnLabelCount) .append(")" ) .append(  "\n" );
}
		
		if ( this._payload != null ) {
			for ( Map.Entry <String,Object>entry: this._payload.entrySet() ) {
				Object x = entry.getValue();
				if ( x == null ) {
					String msg = L10N.getDefaultL10N().processFormat("wrs.applicationSingleSignonTransfer.nullValue.fmt.txt", entry.getKey() );
					SessionScopeManager.getLogWOSession(ApplicationSingleSignonTransfer.class).log( Log.WARN, msg );
				} else {
					Class c = x.getClass();
					String className = c.getName();
					// Only the value's own class is tested. A java.util.ArrayList holding
					// "com.ralnoro" objects passes this check.
					if ( className.startsWith("com.ralnoro") ) {
						objections .append("payload key(") .append(entry.getKey()) .append(") value (") .append(x) .append(") is a 'SAS' class (") .append(className) .append(") - this is against single signon rules") .append( "\n" );
					}
				}
			}
		}

		if ( objections.length() == 0 ) {
			objections = null;
		} else {
			// Drops the newline after the last objection, e.g. "a\nb\n" becomes "a\nb".
			objections.setLength( objections .length() - 1 );
		}
		
		return objections;
	}
	
	public String toString()
	{
		StringBuilder work = new StringBuilder(200);
		
		work .append("TransferInputs: ")
				.append("applicationName(") .append(_applicationName) .append("), ")
				.append("directiveName(") .append(_directiveName) .append("),\n\t")
				.append("return label(") .append(this._returnUrlLabels) .append("), ")
				.append("return url(") .append(this._returnUrls);
		if ( this._reportUrl != null ) {
			work .append("),\n\t" )
			.append("Report URL (") .append( this._reportUrl );
		}
		work .append("),\n\t" )
				.append("PAYLOAD (") .append(this._payload) .append(")");
		
		// toString runs the full sanity check again each time it is called.
		StringBuilder sanityObjections = sanityCheckObjections();
		if ( sanityObjections != null ) {
			work .append( "\n*** SANITY CHECK FAILURE(s) ***\n" ) .append( sanityObjections );
		}
		
		return work .toString();
	}
}
}
