package com.ralnoro.apps.citation.util.servlet;

import com.ralnoro.apps.citation.util.Bootstrap;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpSession;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * A unit test stub implementation of the {@link HttpSession}
 * API.
 * </p>
 * 
 * @see HttpSession
 * @see StubHttpServletResponse
 */
public class StubHttpSession implements HttpSession {
    
    /**
     * Plain HashMap with no synchronization, so one session is meant for a single thread.
     */
    private Map                         _attributes  = new HashMap(5);
    /**
     * Fixed when the object is built, in milliseconds since the epoch.
     */
    private long                        _creationTime = System.currentTimeMillis();
    private ServletContext              _servletContext;
    private int                         _maxInactiveInterval;
    
    
    // ======================================================================
    //
    // Public. HttpSession API impl.
    //
    // ======================================================================
    
    /**
     * <p>
     * Retrieve an attribute by a given key.
     * </p>
     * @param key    The key.
     *
     * @return  Object      the attribute, or <code>null</code>.
     *
     * @see HttpSession
     */
    @Override
    public Object getAttribute( String key){
        return _attributes.get( key);
    }
    
    
    /**
     * <p>
     * Set an attribute given a key and value.
     * </p>
     * @param key        The key.
     * @param value      The object.
     */
    @Override
    public void setAttribute( String key, Object value){
        _attributes.put( key, value);
    }
    
    
    /**
     * <p>
     * Remove an attribute given a key.
     * </p>
     * 
     * @param key        The key.
     */
    @Override
    public void removeAttribute( String key){
        _attributes.remove( key);
    }

    
    /**
     * <p>
     * Clear all attributes from the session.
     * </p>
     */
    @Override
    public void invalidate(){
        // Only empties the attributes. The session stays usable afterwards, and setAttribute still
        // works.
        _attributes.clear();
    }
    
    
    /**
     * <p>
     * Retrieve the creation time.
     * </p>
     * @return long.
     */
    public long getCreationTime(){
        return _creationTime;
    }

    
    /**
     * Retrieve the last accessed time. Currently
     * simply returns the creation time.
     */
    @Override
    public long getLastAccessedTime(){ 
        // Never advances, so idle-time checks always measure from creation.
        return getCreationTime();
    }

    
    /**
     * <p>
     * Retrieve the web app's context.
     * </p>
     * @return {@link ServletContext}.
     */
    @Override
    public synchronized ServletContext getServletContext(){
        // Fetched from Bootstrap on first call and then cached. The method is synchronized so that
        // concurrent first calls fetch only once. A null result is fetched again on the next call.
        if( _servletContext == null){
            _servletContext = Bootstrap.getServletContext();
        }
        return _servletContext;
    }    
    
    
    /**
     * <p>
     * Sets the idle timeout value of this session.
     * </p>
     * @throws UnsupportedOperationException
     */
    public void setMaxInactiveInterval( int maxInactiveInterval){    
          // The value is stored before the throw, so it takes effect anyway: after
          // setMaxInactiveInterval(60) throws, the getter returns 60.
          _maxInactiveInterval = maxInactiveInterval;
          throw new UnsupportedOperationException( "Stub class w/ no impl");
    }

    
    /**
     * <p>
     * Retrieve this session's idle timeout in seconds.
     * </p>
     *
     * @return  timeout value.
     */
    @Override
    public int getMaxInactiveInterval(){
        // Zero counts as unset and is replaced by 1800 seconds (30 minutes). Because of this, 0
        // can never be reported.
        if( _maxInactiveInterval == 0){
            _maxInactiveInterval = 1800;
        }
        return _maxInactiveInterval;
    }
    
    // ======================================================================
    //
    // Public. Un-implemented java servlet API methods.
    //
    // ======================================================================
    
    public String getId(){ 
        throw new UnsupportedOperationException( "Stub class w/ no impl");
    }

    public Object getValue( String ignored){ 
        throw new UnsupportedOperationException( "Stub class w/ no impl");
    }

    @Override
    public Enumeration getAttributeNames(){ 
        throw new UnsupportedOperationException( "Stub class w/ no impl");
    }

    public String[] getValueNames(){
        throw new UnsupportedOperationException( "Stub class w/ no impl");
    }

    public void putValue( String ignored1, Object ignored2){
        throw new UnsupportedOperationException( "Stub class w/ no impl");
    }

    public void removeValue( String ignored){ 
        throw new UnsupportedOperationException( "Stub class w/ no impl");
    }

    public boolean isNew(){
        throw new UnsupportedOperationException( "Stub class w/ no impl");
    }

    public javax.servlet.http.HttpSessionContext getSessionContext(){
        throw new UnsupportedOperationException( "Stub class w/ no impl");
    }
}
