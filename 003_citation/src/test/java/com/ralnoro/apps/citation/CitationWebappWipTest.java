/*
 * Starts an embedded Jetty server on a free local port with the report web application and
 * platform logon switched on, then drives it over HTTP with JDK clients that keep their own
 * cookies and never follow redirects, so each challenge and redirect can be checked. Setup copies
 * the platform directory into a temp directory and sets system properties before the server
 * starts, since the webapp reads them while starting. Standard output is copied into an in-memory
 * buffer so setup can wait for the ready line and tests can assert on log lines. Helpers build
 * clients, post the logon form, take the return url out of a challenge, and find a client's
 * server-side session from its session cookie.
 */
package com.ralnoro.apps.citation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.model.user.WorkRequest;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;

import org.apache.tomcat.InstanceManager;
import org.apache.tomcat.SimpleInstanceManager;
import org.eclipse.jetty.annotations.ServletContainerInitializersStarter;
import org.eclipse.jetty.apache.jsp.JettyJasperInitializer;
import org.eclipse.jetty.plus.annotation.ContainerInitializer;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The report web application with WIP integration (wrs.wipIntegration.useWipLogon): users log on
 * through the platform's logon (the stand-in's page), the security filter resumes deferred work by
 * its wrsId, and the session filter logs WRS on from the platform session.
 */
class CitationWebappWipTest
{
    /**
     * Holds everything written to System.out after setup; it is locked on itself because server
     * threads write to it while the test thread reads it.
     */
    private static final ByteArrayOutputStream LOG = new ByteArrayOutputStream();
    /**
     * The System.out in place before setup; the copying stream forwards each byte to it, and stop
     * puts it back.
     */
    private static PrintStream _out;
    private static Server server;
    private static WebAppContext webapp;
    private static String base;

    @BeforeAll
    static void start() throws Exception
    {
        Path work = Files.createTempDirectory("citation-wip");
        Path platform = work.resolve("platform");
        CitationWebappTest.copy(Paths.get("src/main/webapp/WEB-INF/platform"), platform);
        System.setProperty("ralnoro.platform.dir", platform.toString());
        System.setProperty("wrs.io.tmpdir", Files.createDirectories(work.resolve("tmp")).toString());
        System.setProperty("wrs.wipIntegration.useWipLogon", "true");
        int port;
        // Port 0 lets the system pick a free port; the socket is closed at once so Jetty can bind
        // that same port.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        base = "http://localhost:" + port + "/";
        // Pointing the application's url override at base makes the redirect targets it builds
        // match the strings the tests compare against, such as base + "welcome.do?".
        System.setProperty("wrs.applicationurl.urlOverride", base);
        _out = System.out;
        // Each byte goes both to the console and to LOG; autoflush is on so output reaches the
        // console as soon as a line is printed.
        System.setOut(new PrintStream(new java.io.OutputStream() {
            public void write(int b) {
                _out.write(b);
                synchronized (LOG) {
                    LOG.write(b);
                }
            }
        }, true));

        server = new Server(new InetSocketAddress("localhost", port));
        webapp = new WebAppContext("src/main/webapp", "/");
        // With parent loader priority the webapp uses classes from the test classpath, so the
        // SessionScopeManager and WorkRequest the test reads are the same classes the webapp
        // stores.
        webapp.setParentLoaderPriority(true);
        // JSP support is wired by hand: the Jasper initializer is registered, and the starter bean
        // runs it when the context starts.
        webapp.setAttribute("org.eclipse.jetty.containerInitializers",
            Arrays.asList(new ContainerInitializer(new JettyJasperInitializer(), null)));
        webapp.setAttribute(InstanceManager.class.getName(), new SimpleInstanceManager());
        webapp.addBean(new ServletContainerInitializersStarter(webapp), true);
        server.setHandler(webapp);
        server.start();
        // Polls every 200 ms for up to 120 seconds; if the ready line never shows, setup goes on
        // and the tests fail on their own asserts.
        long end = System.currentTimeMillis() + 120000;
        while (!log().contains("READY FOR WEB OPERATIONS") && System.currentTimeMillis() < end) {
            Thread.sleep(200);
        }
    }

    @AfterAll
    static void stop() throws Exception
    {
        // The finally block restores System.out even when stopping the server throws.
        try {
            server.stop();
        } finally {
            System.setOut(_out);
        }
    }

    @Test
    void aUserLogsOnThroughThePlatformAndRequestsRunInHisName() throws Exception
    {
        HttpClient c = client();
        HttpResponse<String> r = send(c, HttpRequest.newBuilder(URI.create(base + "welcome.do")));
        // A page request without a logon gets a 302 to the platform logon, whose service parameter
        // is the requested url with its query; the query is empty here, hence the trailing "?".
        assertEquals(302, r.statusCode());
        String service = service(r);
        assertEquals(base + "welcome.do?", service);
        // static files and the web services need no logon
        assertEquals(404, send(c, HttpRequest.newBuilder(URI.create(base + "scripts/none.js"))).statusCode());
        // (the web service answers itself: Axis's page about the service)
        assertEquals(200, send(c, HttpRequest.newBuilder(URI.create(base + "services/ReportRepositoryWebService"))).statusCode());

        assertEquals(401, signOn(c, "wrsdemo", "wrong", service).statusCode());
        r = signOn(c, "wrsdemo", "Demo123", service);
        assertEquals(302, r.statusCode());
        // The sign-on's 302 leads back to the service url; following it with the same client sends
        // the new session cookie along.
        String page = send(c, HttpRequest.newBuilder(URI.create(r.headers().firstValue("Location").get()))).body();
        assertTrue(page.contains("<h1>Welcome</h1>") && page.contains("Logged on as Demo User"), page);
        // the session's forms have the repository: the user's reports, the report manager
        assertTrue(page.contains(">Quarterly Sales.srx</a>"), page);
        page = send(c, HttpRequest.newBuilder(URI.create(base + "reportManager.do"))).body();
        assertTrue(page.contains(">My Folder</a>") && !page.contains("An error occurred."), page);
        // The bracketed user name in the log line shows that the logon manager ran in that user's
        // name.
        assertTrue(log().contains("[wrsdemo] com.ralnoro.apps.citation.model.user.CitationLogonManager - vvvv"), log());

        // the application's log off ends at the platform's, and the next request needs a logon again
        r = send(c, HttpRequest.newBuilder(URI.create(base + "logoff.do")));
        assertTrue(r.headers().firstValue("Location").orElse("").endsWith("/Logoff?_locale=en"), r.headers().toString());
        // Visiting the platform's logoff ends the platform session, which is why welcome.do is
        // challenged again.
        send(c, HttpRequest.newBuilder(URI.create(base + "Logoff?_locale=en")));
        assertEquals(302, send(c, HttpRequest.newBuilder(URI.create(base + "welcome.do"))).statusCode());
    }

    @Test
    void deferredWorkResumesInTheSessionThatComesBackWithItsId() throws Exception
    {
        // a report link opened without a logon: its work is held, the way back carries its wrsId
        HttpResponse<String> r = send(client(), HttpRequest.newBuilder(
            URI.create(base + "openRV.do?rsAM=url&rsRID=" + URLEncoder.encode("SBIP://Foundation/User Folders/Demo User/My Folder/Quarterly Sales.srx(Report)", StandardCharsets.UTF_8))));
        String service = service(r);
        assertTrue(service.startsWith(base + "openRV.do?") && service.contains("wrsId="), service);

        // another session (a client without the browser's cookies) logs on and comes back
        HttpClient other = client();
        // The sign-on's response is not read; only the cookies it leaves in this client matter for
        // the next request.
        signOn(other, "wrsdemo", "Demo123", service);
        String page = send(other, HttpRequest.newBuilder(URI.create(service))).body();
        // its parameters apply to the request that comes back: the report opens on its prompt page, the work is done
        assertTrue(page.contains("Region *</label>"), page);
        // Reads the server-side session directly; an empty deferred path shows the held work was
        // taken up and cleared.
        WorkRequest work = SessionScopeManager.getSessionScopeManager(session(other)).getWorkRequest();
        assertEquals("", work.getDeferredRequestPath());
    }

    // ---- helpers

    private static HttpClient client()
    {
        // A separate CookieManager per client keeps sessions apart, and never following redirects
        // lets tests see each 302 and its Location.
        return HttpClient.newBuilder().cookieHandler(new CookieManager()).followRedirects(HttpClient.Redirect.NEVER).build();
    }

    private static HttpResponse<String> send(HttpClient c, HttpRequest.Builder request) throws Exception
    {
        return c.send(request.build(), HttpResponse.BodyHandlers.ofString());
    }

    private static HttpResponse<String> signOn(HttpClient c, String user, String password, String service) throws Exception
    {
        // The service is encoded because it has its own "?", "&" and "=", which would otherwise
        // split into extra form fields.
        String form = "username=" + URLEncoder.encode(user, StandardCharsets.UTF_8) + "&password="
            + URLEncoder.encode(password, StandardCharsets.UTF_8) + "&service=" + URLEncoder.encode(service, StandardCharsets.UTF_8);
        return send(c, HttpRequest.newBuilder(URI.create(base + "platformLogon"))
            .header("Content-Type", "application/x-www-form-urlencoded").POST(HttpRequest.BodyPublishers.ofString(form)));
    }

    /** The url a logon challenge comes back to. */
    private static String service(HttpResponse<String> challenge)
    {
        String location = challenge.headers().firstValue("Location").orElse("");
        assertTrue(location.startsWith(base + "platformLogon?service="), location);
        return URLDecoder.decode(location.substring(location.indexOf('=') + 1), StandardCharsets.UTF_8);
    }

    private static javax.servlet.http.HttpSession session(HttpClient c)
    {
        // The cast holds because client() always installs a CookieManager.
        for (HttpCookie cookie : ((CookieManager) c.cookieHandler().get()).getCookieStore().getCookies()) {
            if ("JSESSIONID".equals(cookie.getName())) {
                // The session id manager turns the cookie value into the id under which the
                // session handler keeps the session.
                return webapp.getSessionHandler().getSession(webapp.getSessionHandler().getSessionIdManager()
                    .getId(cookie.getValue()));
            }
        }
        // Reached when the client has not yet received a session cookie.
        throw new IllegalStateException("no session");
    }

    private static String log()
    {
        synchronized (LOG) {
            // The whole buffer is copied under the lock, so each poll sees every byte written so
            // far.
            return new String(LOG.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
