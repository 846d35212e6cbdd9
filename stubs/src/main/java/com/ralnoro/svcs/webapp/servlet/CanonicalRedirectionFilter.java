// Stand-in for the maker's platform class com.ralnoro.svcs.webapp.servlet.CanonicalRedirectionFilter:
// redirects GET requests that do not come in under the canonical application URL to the same path
// under it. It is disabled while no configuration service is set.
package com.ralnoro.svcs.webapp.servlet;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import com.ralnoro.framework.config.ConfigurationServiceInterface;

public class CanonicalRedirectionFilter implements Filter {

    private ConfigurationServiceInterface _configurationService;

    public void setConfigurationService(ConfigurationServiceInterface configurationService) {
        _configurationService = configurationService;
    }

    protected boolean isDisabled() {
        return _configurationService == null;
    }

    /** The canonical URL of the application (scheme, host, port and context path); none here. */
    protected String getCanonicalUrl(String serverName) {
        return null;
    }

    public void init(FilterConfig filterConfig) throws ServletException {
    }

    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
            throws IOException, ServletException {
        if (!isDisabled() && request instanceof HttpServletRequest) {
            HttpServletRequest httpRequest = (HttpServletRequest) request;
            String canonical = getCanonicalUrl(httpRequest.getServerName());
            if (canonical != null && "GET".equals(httpRequest.getMethod())
                    && !httpRequest.getRequestURL().toString().startsWith(canonical)) {
                String path = httpRequest.getRequestURI().substring(httpRequest.getContextPath().length());
                String query = httpRequest.getQueryString();
                ((HttpServletResponse) response).sendRedirect(
                    canonical.replaceAll("/+$", "") + path + (query == null ? "" : "?" + query));
                return;
            }
        }
        chain.doFilter(request, response);
    }

    public void destroy() {
    }
}
