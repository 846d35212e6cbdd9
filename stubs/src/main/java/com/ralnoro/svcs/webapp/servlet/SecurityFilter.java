// Stand-in for the maker's platform class com.ralnoro.svcs.webapp.servlet.SecurityFilter: the
// platform's security filter of an application with WIP logon. The platform's logon server can't be
// had: a request of an HTTP session nobody has logged on in is sent to this filter's own logon page
// (LOGON_PATH, a form of user name and password), with the url to come back to built by
// appendParameters; the logon checks the user against the in-process platform
// (services.local) and leaves in the HTTP session the platform session, its user and the security
// context; the platform's log off (LOGOFF_PATH) ends them and shows the logon page again. The requests of a logged-on session run with that security context bound to the thread,
// after the application has reconnected its own state (reconnectApplicationInformation).
package com.ralnoro.svcs.webapp.servlet;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Enumeration;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.context.SecurityContext;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.core.context.SecurityContextImpl;

import com.ralnoro.services.local.LocalPlatform;
import com.ralnoro.services.local.LocalServices;
import com.ralnoro.services.session.SessionContextInterface;
import com.ralnoro.services.user.UserContextInterface;

public class SecurityFilter implements Filter {

    /** The path of the logon page. */
    public static final String LOGON_PATH = "/platformLogon";
    /** The path of the platform's log off, where an application sends its user after its own. */
    public static final String LOGOFF_PATH = "/Logoff";
    /** The HTTP session's attributes of a logged-on user: platform session, user, security context. */
    static final String SESSION_KEY = "com.ralnoro.services.session.SessionContextInterface";
    static final String USER_KEY = "sasUserContext_s";
    static final String SECURITY_KEY = "waf_security";

    public void init(FilterConfig filterConfig) throws ServletException {
    }

    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
            throws IOException, ServletException {
        if (!(request instanceof HttpServletRequest)) {
            chain.doFilter(request, response);
            return;
        }
        HttpServletRequest httpRequest = (HttpServletRequest) request;
        HttpServletResponse httpResponse = (HttpServletResponse) response;
        if (LOGON_PATH.equals(httpRequest.getServletPath())) {
            logon(httpRequest, httpResponse);
            return;
        }
        if (LOGOFF_PATH.equals(httpRequest.getServletPath())) {
            logoff(httpRequest.getSession());
            httpResponse.sendRedirect(httpRequest.getContextPath() + LOGON_PATH);
            return;
        }
        SecurityContext context = loggedOnContext(httpRequest.getSession());
        if (context == null) {
            httpResponse.sendRedirect(httpRequest.getContextPath() + LOGON_PATH + "?service="
                + URLEncoder.encode(appendParameters(httpRequest), StandardCharsets.UTF_8));
            return;
        }
        SecurityContextHolder.setContext(context);
        try {
            reconnectApplicationInformation(httpRequest);
            chain.doFilter(request, response);
        } finally {
            SecurityContextHolder.clearContext();
        }
    }

    /** The security context of the session's user, or null when nobody is logged on (or the platform session ended). */
    private static SecurityContext loggedOnContext(HttpSession session) {
        SecurityContext context = (SecurityContext) session.getAttribute(SECURITY_KEY);
        SessionContextInterface platformSession = (SessionContextInterface) session.getAttribute(SESSION_KEY);
        try {
            return context == null || platformSession == null || platformSession.getUserContext() == null ? null : context;
        } catch (java.rmi.RemoteException e) {
            return null;
        }
    }

    /** Ends the platform session of the HTTP session (if the application still holds it, it ends with the HTTP session). */
    private static void logoff(HttpSession session) {
        SessionContextInterface platformSession = (SessionContextInterface) session.getAttribute(SESSION_KEY);
        session.removeAttribute(SECURITY_KEY);
        session.removeAttribute(USER_KEY);
        session.removeAttribute(SESSION_KEY);
        try {
            if (platformSession != null) {
                platformSession.destroy();
            }
        } catch (RuntimeException | java.rmi.RemoteException e) {
            // still locked by the application
        }
    }

    /** The logon page: the form (GET), the logon and the way back to the service url (POST). */
    private void logon(HttpServletRequest request, HttpServletResponse response) throws IOException {
        String service = request.getParameter("service");
        String home = request.getRequestURL().toString();
        home = home.substring(0, home.length() - request.getServletPath().length()) + "/";
        if (service == null || !service.startsWith(home)) {
            service = home;
        }
        String message = "";
        if ("POST".equals(request.getMethod())) {
            String user = request.getParameter("username");
            try {
                LocalServices services = LocalPlatform.current().getServices();
                UserContextInterface userContext = services.newUser(user, request.getParameter("password"), null);
                HttpSession session = request.getSession();
                session.setAttribute(SESSION_KEY, services.newSessionContext(userContext));
                session.setAttribute(USER_KEY, userContext);
                session.setAttribute(SECURITY_KEY, new SecurityContextImpl(
                    new UsernamePasswordAuthenticationToken(user, null, Collections.emptyList())));
                response.sendRedirect(service);
                return;
            } catch (RuntimeException e) {
                response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
                message = "<p>The user name or password is not correct.</p>";
            }
        }
        response.setContentType("text/html;charset=UTF-8");
        response.getWriter().write("<html><head><title>Log On</title></head><body><h1>Log On</h1>" + message
            + "<form method=\"post\" action=\"" + request.getContextPath() + LOGON_PATH + "\">"
            + "<input type=\"hidden\" name=\"service\" value=\"" + service.replace("&", "&amp;").replace("\"", "&quot;") + "\">"
            + "User name <input name=\"username\"> Password <input type=\"password\" name=\"password\">"
            + " <input type=\"submit\" value=\"Log On\"></form></body></html>");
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
