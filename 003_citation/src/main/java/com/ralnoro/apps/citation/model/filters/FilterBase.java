package com.ralnoro.apps.citation.model.filters;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

/*
 * Filter runs code once, prior to forwarding chain, unless the abstract boolean
 * method returns false, in which filter run is skipped and chain invoked
 * directly instead.
 */
public abstract class FilterBase implements Filter
{
    /** set attribute key to detect repeat execution of filter */
    private static final String MY_SET_KEY = "wrs.filter.processed";

    /** Saved reference to our config. */
    protected FilterConfig _filterConfig = null;

    /**
     * Called by the web container to terminate this filter. Sets the filtering
     * parameters to <code>null</code>.
     */
    public void destroy()
    {
        _filterConfig = null; // Clear this since we are no longer
                              // needed
    }

    /**
     * Called by the web container to indicate to a filter that it is being
     * placed into service. Saves the filter configuration.
     * 
     * @param filterConfig
     *            the filter configuration (initialization parameters)
     */
    public void init( FilterConfig filterConfig ) throws ServletException
    {
        _filterConfig = filterConfig;
    }

    /**
     * Called for EVERY request, checks to see if it is OK to run the concrete
     * method and then forwards processing.
     */
    public final void doFilter( final ServletRequest request, final ServletResponse response,
            final FilterChain chain ) throws IOException, ServletException
    {
        // A class that has already run for this request is not run again. The request simply
        // continues down the chain, so a repeat pass never breaks the chain.
        if (okToFilter( request ))
            filterNow( request, response, chain );
        else
            chain.doFilter( request, response );
    }

    /**
     * Concrete method executed by filter.
     */
    protected abstract void filterNow( final ServletRequest request, final ServletResponse response,
            final FilterChain chain ) throws IOException, ServletException;

    /**
     * True iff this filter has NOT yet run for this request.
     */
    protected boolean okToFilter( ServletRequest request )
    {
        // One set per request, shared by every FilterBase subclass. Entries are concrete classes,
        // so different subclasses never block each other. Two mappings of the same class do block
        // each other.
        Set set = (Set) request.getAttribute( MY_SET_KEY );
        boolean setExists = set != null;
        if (!setExists)
        {
            set = new HashSet( 3 );
            request.setAttribute( MY_SET_KEY, set );
        }
        Class myClass = this.getClass();
        // A set that was just created is empty, so the first filter of a request always runs.
        boolean ok = !(setExists && set.contains( myClass ));
        if (ok)
            set.add( myClass );
        return ok;
    }
}
