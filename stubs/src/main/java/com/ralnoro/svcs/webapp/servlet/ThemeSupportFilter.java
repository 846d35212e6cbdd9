// Stand-in for the maker's platform class com.ralnoro.svcs.webapp.servlet.ThemeSupportFilter: the
// platform's theme filter. It hands the request on with the user's theme (the name the Spring root
// context's "themeResolver" gives, else "default", from its theme service) under
// "sas.framework.themeobject" and whether the user's language is written right to left under
// "sas.framework.rtl", and asks Internet Explorer for its IE7 mode (X-UA-Compatible).
package com.ralnoro.svcs.webapp.servlet;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.ListableBeanFactory;

import com.ralnoro.framework.commons.resolvers.ThemeResolverInterface;
import com.ralnoro.framework.themes.client.Theme;
import com.ralnoro.framework.themes.client.ThemeServiceInterface;

public class ThemeSupportFilter implements Filter {
    /** The servlet context attribute of Spring's root web application context. */
    private static final String ROOT_CONTEXT = "org.springframework.web.context.WebApplicationContext.ROOT";
    private static final List<String> RIGHT_TO_LEFT = Arrays.asList("ar", "fa", "he", "iw", "ur");

    private ServletContext _servletContext;

    public void init(FilterConfig filterConfig) throws ServletException {
        _servletContext = filterConfig.getServletContext();
    }

    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
            throws IOException, ServletException {
        Theme theme = userTheme();
        if (theme != null) {
            request.setAttribute("sas.framework.themeobject", theme);
        }
        request.setAttribute("sas.framework.rtl", Boolean.valueOf(RIGHT_TO_LEFT.contains(request.getLocale().getLanguage())));
        ((HttpServletResponse) response).addHeader("X-UA-Compatible", "IE=EmulateIE7");
        chain.doFilter(request, response);
    }

    private Theme userTheme() {
        Object context = _servletContext == null ? null : _servletContext.getAttribute(ROOT_CONTEXT);
        if (!(context instanceof ListableBeanFactory)) {
            return null;
        }
        ListableBeanFactory beans = (ListableBeanFactory) context;
        ThemeServiceInterface service = beans.getBeanProvider(ThemeServiceInterface.class).getIfUnique();
        if (service == null) {
            return null;
        }
        String name = beans.containsBean("themeResolver")
            ? ((ThemeResolverInterface) beans.getBean("themeResolver")).getCurrentThemeName() : null;
        Theme theme = name == null ? null : service.getTheme(name);
        return theme != null ? theme : service.getTheme("default");
    }

    public void destroy() {
    }
}
