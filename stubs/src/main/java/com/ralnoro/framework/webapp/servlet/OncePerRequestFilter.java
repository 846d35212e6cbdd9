// Stand-in for the maker's platform class com.ralnoro.framework.webapp.servlet.OncePerRequestFilter:
// the base of servlet filters that run at most once per request (also through forwards and
// includes). A request the subclass does not want (shouldNotFilter) or has already seen passes on
// unchanged; otherwise the subclass's onDoFilter runs with a request attribute marking it as seen.
package com.ralnoro.framework.webapp.servlet;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public abstract class OncePerRequestFilter implements Filter {

    private FilterConfig _filterConfig;
    private String _beanName;

    public void init(FilterConfig filterConfig) throws ServletException {
        _filterConfig = filterConfig;
    }

    /** The name of the filter when it is a Spring bean. */
    public void setBeanName(String beanName) {
        _beanName = beanName;
    }

    public FilterConfig getFilterConfig() {
        return _filterConfig;
    }

    public final void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
            throws IOException, ServletException {
        String seen = getAlreadyFilteredAttributeName();
        if (request.getAttribute(seen) != null || shouldNotFilter(request)) {
            chain.doFilter(request, response);
            return;
        }
        request.setAttribute(seen, Boolean.TRUE);
        try {
            onDoFilter(request, response, chain);
        } finally {
            request.removeAttribute(seen);
        }
    }

    /** The request attribute that marks a request as seen by this filter. */
    protected String getAlreadyFilteredAttributeName() {
        String name = (_filterConfig != null) ? _filterConfig.getFilterName() : _beanName;
        if (name == null)
            name = getClass().getName();
        return name + ".FILTERED";
    }

    /** Whether the request passes this filter untouched; every request is filtered by default. */
    protected boolean shouldNotFilter(ServletRequest request) {
        return false;
    }

    /** The filter's work, once per request; it passes the request on along the chain itself. */
    protected abstract void onDoFilter(ServletRequest request, ServletResponse response, FilterChain chain)
            throws IOException, ServletException;

    public void destroy() {
    }
}
