/*
 * Parses one root URL for the application into protocol, host, port and path, held either by a
 * lazily created shared instance or by a caller-built one. The shared instance takes the URL from
 * the override property when it is non-empty; otherwise it takes the URL generator's root URL for
 * the configured component name and appends a slash when the trailing-slash property asks for it.
 * A malformed URL does not fail construction. The exception is kept and rethrown by each
 * parsed-part getter, while getUrlStr and toString still answer.
 */
package com.ralnoro.apps.citation.model.wip;

import com.ralnoro.apps.citation.model.services.configuration.UrlGeneratorBean;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.framework.config.UrlGeneratorInterface;

import java.net.MalformedURLException;
import java.net.URL;

public class ApplicationUrl
{
private static final String	APP_URL_OVERRIDE		= PropertyHelper.getProperty("wrs.applicationurl.urlOverride");
	private static final boolean REQUIRE_TRAILING_SLASH = PropertyHelper.getPropertyAsBool("wrs.applicationurl.requireTrailingSlash", false );
	private static final String	SW_COMP_NAME			= PropertyHelper.getProperty("wrs.softwareComponentName");

	
private static ApplicationUrl _instance = null;
private URL 	_url;
private String  _urlStr;
private String 	_protocol;
private String 	_host;
private int    	_port;
private String 	_applicationPath;
private MalformedURLException _malformedUrlException;

/**
 * Synchronized so that concurrent first calls build only one instance. After reset, the next call
 * rebuilds it from the override or the generator, but the static properties keep the values read
 * when the class loaded.
 */
public static synchronized ApplicationUrl instance()
{
	if ( _instance == null ) {
		_instance = new ApplicationUrl();
	}
	return _instance;
}

public static synchronized void reset() {
	_instance = null;
}

private ApplicationUrl()
{
	if ( CommonUtils.isNotEmpty( APP_URL_OVERRIDE ) ) {
		init( APP_URL_OVERRIDE );
	} else {
	    UrlGeneratorInterface urlGen = UrlGeneratorBean.getUrlGenerator();

		// With no generator available, init is skipped, so every part stays null or 0 and no
		// exception is stored: getUrl then returns null instead of throwing.
		if ( urlGen != null ) {
			init( urlGen.getRootUrl( SW_COMP_NAME ), REQUIRE_TRAILING_SLASH );
		}
	}
}

/**
 * This constructor never appends a trailing slash, whatever the property says.
 */
public ApplicationUrl(String urlToUse)
{
	init(urlToUse);
}

public URL getUrl()
throws MalformedURLException
{
	if ( _malformedUrlException != null )
	{
		throw _malformedUrlException;
	}

	return _url;
}
public String getUrlStr()
{
	return _urlStr;
}

/*---------------------------+-----------------------------------------------+
 | For these little piece parts, if there's an associated exception, it'll be|
 | thrown                                                                    |
**+---------------------------------------------------------------------------+
|
|
+------------------------------------------------------------------------*/
public String getProtocol()
throws MalformedURLException
{
	if ( _malformedUrlException != null )
	{
		throw _malformedUrlException;
	}

	return _protocol;
}
public String getHost()
throws MalformedURLException
{
	if ( _malformedUrlException != null )
	{
		throw _malformedUrlException;
	}

	return _host;
}
public int getPort()
throws MalformedURLException
{
	if ( _malformedUrlException != null )
	{
		throw _malformedUrlException;
	}

	return _port;
}
public String getApplicationPath()
throws MalformedURLException
{
	if ( _malformedUrlException != null )
	{
		throw _malformedUrlException;
	}

	return _applicationPath;
}

/*---------------------------+-----------------------------------------------+
 | If there was a problem generating the url, then the exception is saved.   |
 | Only limited services such as this method internal querying will be served|
 | otherwise                                                                 |
**+---------------------------------------------------------------------------+
|
|
+------------------------------------------------------------------------*/
public MalformedURLException getMalformedUrlException()
{
	return _malformedUrlException;
}

private void init(String urlToUse) {
	init( urlToUse, false );
}
/*---------------------------+-----------------------------------------------+
 | Common initialization                                                     |
**+---------------------------------------------------------------------------+
|
|
+------------------------------------------------------------------------*/
private void init(String urlToUse, boolean requireTrailingSlash)
{
	if ( requireTrailingSlash && urlToUse != null && !urlToUse.endsWith( "/" ) ) {
		urlToUse +=   "/";
	}
	// Stored before parsing, so getUrlStr still reports the configured text when parsing fails.
	this._urlStr = urlToUse;

	try {
		// The presence of an exception here is a big deal; it means that the URL is malformed (usually due to misconfiguration)
		this._url = new URL(urlToUse);
		this._protocol = this._url.getProtocol();
		this._host     = this._url.getHost();
		this._port     = this._url.getPort();
		if ( this._port == -1 )
		{
			this._port = this._url.getDefaultPort();
		}
		this._applicationPath = this._url.getPath();
	} catch (MalformedURLException mfuex) {
		// Saved, and rethrown by the accessors
		_malformedUrlException = mfuex;
	}
	
}

/**
 * Reads the fields directly, skipping the malformed check, so after a failure it shows null parts
 * and port 0.
 */
public String toString()
{
	StringBuilder work = new StringBuilder();
	work.append("fullUrl(").append(_urlStr) .append("), ");
	work.append("protocol (").append(_protocol) .append("), ");
	work.append("host (").append(_host) .append("), ");
	work.append("port (").append(_port) .append("), ");
	work.append("path (").append(_applicationPath) .append(")");

	return work.toString();
}
}
