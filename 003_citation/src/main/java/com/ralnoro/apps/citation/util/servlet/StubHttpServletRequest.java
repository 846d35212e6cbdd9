/*
 * An in-memory HttpServletRequest that serves parameters, attributes, a session and a few fixed
 * connection values, so servlet code can run without a container. Values given to setParameter
 * feed getParameter, getParameterValues and getParameterMap, and also getQueryString when no query
 * string was set. getSession creates a StubHttpSession on first use if none came through the
 * constructor or setSession. The other request methods either return fixed values or throw
 * UnsupportedOperationException. State lives in plain HashMaps with no synchronization.
 */
package com.ralnoro.apps.citation.util.servlet;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.Principal;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletInputStream;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Stub, used exclusively to return "fake" information.
 */
public class StubHttpServletRequest implements HttpServletRequest
{
    /**
     * Leaves the session null, so the first getSession call creates a StubHttpSession.
     */
    public StubHttpServletRequest() {}

    public StubHttpServletRequest(HttpSession session)
    {
        _session = session;
    }

    /**
     * Replaces any current session; passing null makes the next getSession call create a fresh
     * StubHttpSession.
     */
    public void setSession(HttpSession session)
    {
        _session = session;
    }

    @Override
    public HttpSession getSession()
    {
        // The created session is stored, so later calls return the same instance and session
        // attributes persist between calls.
        if (null == _session)
            _session = new StubHttpSession();

        return _session;
    }

    @Override
    public String getParameter(String key)
    {
        String[] values = getParameterValues(key);
        // Returns null for an unknown key, a null array or an empty array (setParameter("k") with
        // no values); for setParameter("id", "7", "8") it returns "7".
        String rval = (null == values || 0 == values.length) ? null : values[0];

        return rval;
    }

    /**
     * Replaces all earlier values for the key rather than appending. Java passes an explicit
     * String[] argument through as that same array, so later changes to it show up here.
     */
    public void setParameter(String key, String ...values)
    {
        _parameters.put(key, values);
    }

    @Override
    public String[] getParameterValues(String paramName) {
        // Returns the stored array itself, so changing its elements changes what getParameter and
        // getQueryString see.
        return _parameters.get(paramName);
    }

    @Override
    public Map<String, String[]> getParameterMap()
    {
        // The view is read-only but live: later setParameter calls appear in it, and the value
        // arrays inside can still be changed.
        return Collections.unmodifiableMap(_parameters);
    }

    @Override
    public Object getAttribute(String key)
    {
        // Null for any key that was never set or was removed.
        return _attributes.get(key);
    }

    @Override
    public void setAttribute(String key, Object value)
    {
        // Overwrites any earlier value under the same key.
        _attributes.put(key, value);
    }

    @Override
    public void removeAttribute(String key) {
        _attributes.remove(key);
    }

    @Override
    public String getRemoteHost()
    {
        // Fixed name; getServerName returns the same value.
        return "UnitTestHost";
    }

    @Override
    public Locale getLocale()
    {
        // Depends on the JVM default locale, so results can differ between machines.
        return Locale.getDefault();
    }

    /**
     * Always a one-element enumeration holding getLocale().
     */
    public Enumeration getLocales()
    {
        Vector  rval = new Vector();

        rval.add(getLocale());
        return rval.elements();
    }

    @Override
    public String getQueryString()
    {
        // An explicit query string takes priority even when parameters are also set.
        String  rval = _queryString;

        // build the query string from the parameters when none was set explicitly
        if (null == rval && null != _parameters && !_parameters.isEmpty())
        {
            StringBuilder q = new StringBuilder();
            // Pairs follow HashMap iteration order, so with id=7,8 and q=x the result may be
            // "id=7&id=8&q=x" or "q=x&id=7&id=8". Keys with null arrays are skipped, and empty
            // arrays add nothing.
            for (Map.Entry<String,String[]> entry : _parameters.entrySet())
                if (null != entry.getValue())
                    for (String v : entry.getValue())
                        // no encoding needed for the JUnit case
                        q.append(entry.getKey()).append('=').append(v).append('&');

            // If no entry added a pair, the builder stays empty and the method returns null, the
            // same as having no parameters.
            if (q.length() > 0)
            {
                // Drops the trailing '&' left by the loop, so "id=7&" becomes "id=7".
                q.setLength(q.length()-1);
                rval = q.toString();
            }
        }

        return rval;
    }

    /**
     * Passing null makes getQueryString build the string from the parameters again.
     */
    public void setQueryString(String queryString)
    {
        _queryString = queryString;
    }

    @Override
    public String getHeader(String ignored) {
        // Null for every header name, as if the request carried no headers.
        return null;
    }

    @Override
    public String getContextPath() {
        // Fixed context path, independent of any deployment.
        return "/";
    }

    @Override
    public String getProtocol() {
        return "HTTP/1.0";
    }

    @Override
    public String getScheme() {
        return "http";
    }

    @Override
    public String getServerName() {
        // Mirrors getRemoteHost, so both report the same fixed name.
        return getRemoteHost();
    }

    @Override
    public int getServerPort() {
        // Fixed port used wherever code builds URLs from this request.
        return 9999;
    }

    @Override
    public Enumeration getAttributeNames()
    {
        // Throws, so code that lists attribute names fails even though single attributes work.
        throw new UnsupportedOperationException("Stub class w/ no impl");
    }

    @Override
    public String getCharacterEncoding()
    {
        throw new UnsupportedOperationException("Stub class w/ no impl");
    }

    public void setCharacterEncoding(String ignored) throws UnsupportedEncodingException {
        throw new UnsupportedOperationException("Stub class w/ no impl");
    }

    @Override
    public int getContentLength()
    {
        throw new UnsupportedOperationException("Stub class w/ no impl");
    }

    @Override
    public String getContentType()
    {
        throw new UnsupportedOperationException("Stub class w/ no impl");
    }

    public ServletInputStream getInputStream() throws IOException
    {
        throw new UnsupportedOperationException("Stub class w/ no impl");
    }

    /**
     * Throws despite stored parameters; the key set of getParameterMap gives the names instead.
     */
    public Enumeration getParameterNames()
    {
        throw new UnsupportedOperationException("Stub class w/ no impl");
    }

    public BufferedReader getReader() throws IOException {
        throw new UnsupportedOperationException("Stub class w/ no impl");
    }

    @Override
    public String getRemoteAddr() {
        throw new UnsupportedOperationException("Stub class w/ no impl");
    }

    public boolean isSecure() {
        throw new UnsupportedOperationException("Stub class w/ no impl");
    }

    public RequestDispatcher getRequestDispatcher(String ignored) {
        throw new UnsupportedOperationException("Stub class w/ no impl");
    }

    public String getRealPath(String ignored) {
        throw new UnsupportedOperationException("Stub class w/ no impl");
    }

    public String getAuthType() {
        throw new UnsupportedOperationException("Stub class w/ no impl");
    }

    @Override
    public Cookie[] getCookies() {
        throw new UnsupportedOperationException("Stub class w/ no impl");
    }

    public long getDateHeader(String ignored) {
        throw new UnsupportedOperationException("Stub class w/ no impl");
    }

    public Enumeration getHeaders(String ignored) {
        throw new UnsupportedOperationException("Stub class w/ no impl");
    }

    public Enumeration getHeaderNames() {
        throw new UnsupportedOperationException("Stub class w/ no impl");
    }

    public int getIntHeader(String ignored) {
        throw new UnsupportedOperationException("Stub class w/ no impl");
    }

    @Override
    public String getMethod() {
        throw new UnsupportedOperationException("Stub class w/ no impl");
    }

    @Override
    public String getPathInfo() {
        throw new UnsupportedOperationException("Stub class w/ no impl");
    }

    @Override
    public String getPathTranslated() {
        throw new UnsupportedOperationException("Stub class w/ no impl");
    }

    @Override
    public String getRemoteUser() {
        throw new UnsupportedOperationException("Stub class w/ no impl");
    }

    public boolean isUserInRole(String ignored) {
        throw new UnsupportedOperationException("Stub class w/ no impl");
    }

    @Override
    public Principal getUserPrincipal() {
        throw new UnsupportedOperationException("Stub class w/ no impl");
    }

    public String getRequestedSessionId() {
        throw new UnsupportedOperationException("Stub class w/ no impl");
    }

    @Override
    public String getRequestURI() {
        throw new UnsupportedOperationException("Stub class w/ no impl");
    }

    @Override
    public StringBuffer getRequestURL() {
        throw new UnsupportedOperationException("Stub class w/ no impl");
    }

    @Override
    public String getServletPath() {
        throw new UnsupportedOperationException("Stub class w/ no impl");
    }

    /**
     * Throws, unlike the no-argument getSession, so code that asks for a session with a create
     * flag fails here.
     */
    @Override
    public HttpSession getSession(boolean ignored) {
        throw new UnsupportedOperationException("Stub class w/ no impl");
    }

    @Override
    public boolean isRequestedSessionIdValid() {
        throw new UnsupportedOperationException("Stub class w/ no impl");
    }

    public boolean isRequestedSessionIdFromCookie() {
        throw new UnsupportedOperationException("Stub class w/ no impl");
    }

    public boolean isRequestedSessionIdFromURL() {
        throw new UnsupportedOperationException("Stub class w/ no impl");
    }

    public boolean isRequestedSessionIdFromUrl() {
        throw new UnsupportedOperationException("Stub class w/ no impl");
    }

    public int getRemotePort() {
        throw new UnsupportedOperationException("Stub class w/ no impl");
    }

    public String getLocalName() {
        throw new UnsupportedOperationException("Stub class w/ no impl");
    }

    public String getLocalAddr() {
        throw new UnsupportedOperationException("Stub class w/ no impl");
    }

    public int getLocalPort() {
        throw new UnsupportedOperationException("Stub class w/ no impl");
    }

    // Servlet 3.0+ methods of the javax API, without an implementation like the others above.

    public String changeSessionId() {
        throw new UnsupportedOperationException("Stub class w/ no impl");
    }

    /**
     * The Servlet 3.0+ methods from here to the end throw the same exception as the older ones
     * above.
     */
    public boolean authenticate(javax.servlet.http.HttpServletResponse response) {
        throw new UnsupportedOperationException("Stub class w/ no impl");
    }

    public void login(String username, String password) {
        throw new UnsupportedOperationException("Stub class w/ no impl");
    }

    public void logout() {
        throw new UnsupportedOperationException("Stub class w/ no impl");
    }

    public java.util.Collection<javax.servlet.http.Part> getParts() {
        throw new UnsupportedOperationException("Stub class w/ no impl");
    }

    public javax.servlet.http.Part getPart(String name) {
        throw new UnsupportedOperationException("Stub class w/ no impl");
    }

    public <T extends javax.servlet.http.HttpUpgradeHandler> T upgrade(Class<T> handlerClass) {
        throw new UnsupportedOperationException("Stub class w/ no impl");
    }

    public long getContentLengthLong() {
        throw new UnsupportedOperationException("Stub class w/ no impl");
    }

    public javax.servlet.ServletContext getServletContext() {
        throw new UnsupportedOperationException("Stub class w/ no impl");
    }

    public javax.servlet.AsyncContext startAsync(javax.servlet.ServletRequest request, javax.servlet.ServletResponse response) {
        throw new UnsupportedOperationException("Stub class w/ no impl");
    }

    public javax.servlet.AsyncContext startAsync() {
        throw new UnsupportedOperationException("Stub class w/ no impl");
    }

    public boolean isAsyncStarted() {
        throw new UnsupportedOperationException("Stub class w/ no impl");
    }

    public boolean isAsyncSupported() {
        throw new UnsupportedOperationException("Stub class w/ no impl");
    }

    public javax.servlet.AsyncContext getAsyncContext() {
        throw new UnsupportedOperationException("Stub class w/ no impl");
    }

    public javax.servlet.DispatcherType getDispatcherType() {
        throw new UnsupportedOperationException("Stub class w/ no impl");
    }

    /**
     * Null until supplied or lazily created by getSession().
     */
    private HttpSession _session = null;
    /**
     * Raw map keyed by attribute name; set, get and remove act on it directly.
     */
    private Map _attributes = new HashMap(5);
    /**
     * Holds the arrays passed to setParameter; initial capacity 5 only sizes the map and does not
     * limit it.
     */
    private Map<String,String[]> _parameters = new HashMap<String,String[]>(5);
    /**
     * Null until setQueryString is called; while null, getQueryString builds the string from the
     * parameters.
     */
    private String              _queryString;
}
