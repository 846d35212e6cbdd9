// Stand-in for the maker's platform class com.ralnoro.svcs.webapp.servlet.SecurityFilter: the
// platform's security filter. Here it only lets the subclass reconnect its application state
// to the request and passes the request on; appendParameters rebuilds the request's URL with
// its parameters (the return URL a logon challenge would use).
package com.ralnoro.svcs.webapp.servlet;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Enumeration;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

public class SecurityFilter implements Filter {

    private FilterConfig _filterConfig;

    public void init(FilterConfig filterConfig) throws ServletException {
        _filterConfig = filterConfig;
    }

    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
            throws IOException, ServletException {
        if (request instanceof HttpServletRequest)
            reconnectApplicationInformation((HttpServletRequest) request);
        chain.doFilter(request, response);
    }

    /** Lets the application attach its own state to the request; nothing by default. */
    protected void reconnectApplicationInformation(HttpServletRequest request) {
    }

    /** The request's URL followed by all of its parameters ("url?a=1&b=2&"). */
    protected String appendParameters(HttpServletRequest request) {
        StringBuilder url = new StringBuilder(request.getRequestURL().toString()).append('?');
        try {
            for (Enumeration names = request.getParameterNames(); names.hasMoreElements();) {
                String name = (String) names.nextElement();
                String[] values = request.getParameterValues(name);
                for (int i = 0; values != null && i < values.length; i++)
                    url.append(URLEncoder.encode(name, "UTF-8")).append('=')
                        .append(URLEncoder.encode(values[i], "UTF-8")).append('&');
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return url.toString();
    }

    public void destroy() {
    }
}
