package com.ralnoro.apps.citation.model.filters;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

/*
 * Sets the character encoding of each request to the value of the "encoding"
 * init parameter.
 * 
 *  @see FilterBase
 */
public class SetCharacterEncodingFilter extends FilterBase
{

    // ---------------------------------------------------- Member Variables

    /**
     * The default character encoding to set for requests that pass through this
     * filter.
     */
    protected String encoding = null;

    // --------------------------------------------------------- Public Methods

    /**
     * Take this filter out of service.
     */
    public void destroy()
    {
        this.encoding = null;
        super.destroy();
    }

    // -------------------------------------------------------------------
    public void filterNow( ServletRequest request,
                           ServletResponse response,
                           FilterChain chain ) throws IOException,
            ServletException
    {
        String toSet = selectEncoding( request );
        // A missing "encoding" init parameter gives null, and the request's encoding is left
        // unchanged. This must happen before anything down the chain reads parameters or the body,
        // because setCharacterEncoding does not affect data already read.
        if (toSet != null)
            request.setCharacterEncoding( toSet );
        chain.doFilter( request, response );
    }

    // -------------------------------------------------------------------
    public void init( FilterConfig filterConfig ) throws ServletException
    {
        // super.init first, so _filterConfig is set before the encoding is read.
        super.init( filterConfig );
        this.encoding = filterConfig.getInitParameter( "encoding" );
    }

    /**
     * Select an encoding to be set for the incoming request.
     * <p>
     * Subclasses may override this method. This implementation just returns
     * the configured encoding.
     * 
     * @param request
     *            The servlet request we are processing (ignored in super class,
     *            part of override behavior)
     * @return The name of the character encoding.
     */
    protected String selectEncoding( ServletRequest request )
    {
        return (this.encoding);
    }

}
