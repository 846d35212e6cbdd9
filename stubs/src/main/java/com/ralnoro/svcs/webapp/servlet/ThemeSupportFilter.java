// Stand-in for the maker's platform class com.ralnoro.svcs.webapp.servlet.ThemeSupportFilter: the
// platform's theme filter. No theme service is available here, so the request passes on unchanged.
package com.ralnoro.svcs.webapp.servlet;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public class ThemeSupportFilter implements Filter {

    public void init(FilterConfig filterConfig) throws ServletException {
    }

    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
            throws IOException, ServletException {
        chain.doFilter(request, response);
    }

    public void destroy() {
    }
}
