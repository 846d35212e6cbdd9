package com.ralnoro.apps.citation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.TempFileManager;
import com.ralnoro.services.local.LocalPlatform;
import com.ralnoro.services.local.LocalServices;
import com.ralnoro.services.session.SessionContextInterface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import javax.servlet.http.HttpSession;

import org.apache.tomcat.InstanceManager;
import org.apache.tomcat.SimpleInstanceManager;
import org.eclipse.jetty.annotations.ServletContainerInitializersStarter;
import org.eclipse.jetty.apache.jsp.JettyJasperInitializer;
import org.eclipse.jetty.plus.annotation.ContainerInitializer;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The report web application in an embedded Jetty, as the README starts it: the Spring root
 * context, ContextListener's boot, the Struts actions and their JSP views, over HTTP. The
 * platform model is a copy of the webapp's sample (WEB-INF/platform).
 */
class CitationWebappTest
{
    private static final ByteArrayOutputStream LOG = new ByteArrayOutputStream();
    private static PrintStream _out;
    private static PrintStream _err;
    private static Server server;
    private static WebAppContext webapp;
    private static String base;

    @BeforeAll
    static void start() throws Exception
    {
        Path work = Files.createTempDirectory("citation-webapp");
        Path platform = work.resolve("platform");
        copy(Paths.get("src/main/webapp/WEB-INF/platform"), platform);
        System.setProperty("ralnoro.platform.dir", platform.toString());
        System.setProperty("wrs.io.tmpdir", Files.createDirectories(work.resolve("tmp")).toString());
        // each logon mails the user a notice through the platform's mail service
        System.setProperty("wrs.citationLogonManager.emailLogonSuccess", "true");
        // the container's log (ServletContext.log) on stderr, which is read below
        System.setProperty("org.eclipse.jetty.util.log.class", "org.eclipse.jetty.util.log.StdErrLog");
        _out = System.out;
        _err = System.err;
        System.setOut(new PrintStream(new Tee(_out), true));
        System.setErr(new PrintStream(new Tee(_err), true));

        // the application's url (the canonical redirection sends other host names there) on a free port
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        System.setProperty("wrs.applicationurl.urlOverride", "http://localhost:" + port + "/");
        // the request trace (time analysis, debug filter) is asked for
        System.setProperty("wrs.requestTrace.level", "warn");
        server = new Server(new InetSocketAddress("localhost", port));
        webapp = new WebAppContext("src/main/webapp", "/");
        webapp.setParentLoaderPriority(true);
        // JSP support, as the Jetty plugin sets it up
        webapp.setAttribute("org.eclipse.jetty.containerInitializers",
            Arrays.asList(new ContainerInitializer(new JettyJasperInitializer(), null)));
        webapp.setAttribute(InstanceManager.class.getName(), new SimpleInstanceManager());
        webapp.addBean(new ServletContainerInitializersStarter(webapp), true);
        server.setHandler(webapp);
        server.start();
        base = "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/";
        long end = System.currentTimeMillis() + 120000;
        while (!log().contains("READY FOR WEB OPERATIONS") && System.currentTimeMillis() < end) {
            Thread.sleep(200);
        }
    }

    @AfterAll
    static void stop() throws Exception
    {
        try {
            server.stop();
            assertTrue(log().contains("completed contextDestroyed()"), "stopping runs contextDestroyed");
        } finally {
            System.setOut(_out);
            System.setErr(_err);
        }
    }

    @Test
    void theWebappBootsAndShowsTheLogonPage() throws Exception
    {
        assertTrue(log().contains("READY FOR WEB OPERATIONS"), log());
        String page = get(client(), "");
        assertTrue(page.contains("<h1>Log On</h1>") && page.contains("action=\"logon.do\""), page);
    }

    @Test
    void logonShowsTheWelcomePageWithTheUsersReports() throws Exception
    {
        String page = logon(client(), "wrsdemo", "Demo123");
        assertTrue(page.contains("<h1>Welcome</h1>") && page.contains("Logged on as wrsdemo"), page);
        assertTrue(page.contains("Quarterly Sales"), page);
    }

    @Test
    void theLogonNoticeIsMailedToTheUser() throws Exception
    {
        logon(client(), "wrsdemo", "Demo123");
        Path mail = Paths.get(System.getProperty("wrs.io.tmpdir"), "wrs-mail");
        try (Stream<Path> mails = Files.list(mail)) {
            assertTrue(mails.map(p -> {
                try {
                    return new String(Files.readAllBytes(p), StandardCharsets.UTF_8);
                } catch (java.io.IOException e) {
                    throw new IllegalStateException(e);
                }
            }).anyMatch(m -> m.contains("To: wrsdemo@localhost") && m.contains("Hello wrsdemo")));
        }
    }

    @Test
    void aWrongPasswordOrNoUserNameGivesTheLogonFailurePage() throws Exception
    {
        String page = logon(client(), "wrsdemo", "wrong");
        assertTrue(page.contains("The user name or password is not correct.") && page.contains("<h1>Log On</h1>"), page);
        page = logon(client(), "", "Demo123");
        assertTrue(page.contains("Enter a user name.") && !page.contains("Logged on as"), page);
    }

    @Test
    void thePreferencesAreShownChangedAndSavedForTheNextLogon() throws Exception
    {
        HttpClient c = client();
        logon(c, "wrsdemo", "Demo123");
        String page = get(c, "preferences.do?dialogCommand=openDialog");
        String other = "A4".equals(selected(page, "paperSize")) ? "LETTER" : "A4";
        page = post(c, "preferences.do", "dialogCommand=okDialog&saveReportType=" + enc(value(page, "saveReportType"))
            + "&reportStyle=" + enc(value(page, "reportStyle")) + "&orientation=" + enc(selected(page, "orientation"))
            + "&paperSize=" + other + "&timeZoneID=" + enc(value(page, "timeZoneID")));
        assertTrue(page.contains("Your preferences were saved."), page);
        get(c, "logoff.do");

        HttpClient next = client();
        logon(next, "wrsdemo", "Demo123");
        page = get(next, "preferences.do?dialogCommand=openDialog");
        assertEquals(other, selected(page, "paperSize"), page);
    }

    @Test
    void aUserComingFromThePortalReturnsToIt() throws Exception
    {
        // the portal: a platform session of the user, holding the transfer request with its return url
        LocalServices services = LocalPlatform.current().getServices();
        SessionContextInterface portal = services.newSessionContext(services.newUser("wrsdemo", "Demo123", "DefaultAuth"));
        Map<String, Object> transfer = new HashMap<String, Object>();
        transfer.put("saspfs_request_backurl_list", new ArrayList<String>(Arrays.asList("http://localhost/portal/home")));
        portal.setAttribute("portalRequest1", transfer);

        HttpClient c = HttpClient.newBuilder().cookieHandler(new CookieManager()).followRedirects(HttpClient.Redirect.NEVER).build();
        String page = get(c, "logon.do?saspfs_sessionid=" + portal.getEntityKey() + "&saspfs_sessionrequest=portalRequest1");
        assertTrue(page.contains("Logged on as wrsdemo"), page);
        HttpResponse<String> r = c.send(HttpRequest.newBuilder(URI.create(base + "returnToPortal.do")).build(),
                                        HttpResponse.BodyHandlers.ofString());
        assertEquals(302, r.statusCode(), r.body());
        assertEquals("http://localhost/portal/home", r.headers().firstValue("Location").orElse(""));
    }

    @Test
    void pagesNeedALogonAndLogoffEndsIt() throws Exception
    {
        HttpClient c = client();
        assertTrue(get(c, "welcome.do").contains("<h1>Log On</h1>"));
        // a script's request that needs a session gets the expired-session answer (WRSLogonFilter)
        String answer = get(c, "welcome.do?session=required");
        assertTrue(answer.startsWith("sas.sessionExpired") && answer.contains("forwardLocation: \"logoff.do\""), answer);
        assertTrue(logon(c, "wrsdemo", "Demo123").contains("Logged on as wrsdemo"));
        assertTrue(get(c, "welcome.do").contains("Logged on as wrsdemo"));
        String page = get(c, "logoff.do");
        assertTrue(page.contains("<h1>Log On</h1>"), page);
        page = get(c, "welcome.do");
        assertTrue(page.contains("<h1>Log On</h1>") && !page.contains("Logged on as"), page);
    }

    @Test
    void theFileProxiesServeARepositoryImageAndATemporaryFileOnlyToItsUser() throws Exception
    {
        HttpClient c = client();
        logon(c, "wrsdemo", "Demo123");
        // a banner image of the repository (System/Applications/WRS/Common/BannerImages), by the safe proxy
        HttpResponse<byte[]> banner = c.send(HttpRequest.newBuilder(URI.create(base + "safefileproxy?file=BannerImages/banner.gif")).build(),
                                             HttpResponse.BodyHandlers.ofByteArray());
        assertEquals(200, banner.statusCode());
        assertEquals("image/gif", banner.headers().firstValue("Content-Type").orElse(""));
        assertEquals("GIF89a", new String(banner.body(), 0, 6, StandardCharsets.US_ASCII));

        // as the report renderer does: a file in the user's temporary folder, fetched by its url
        File f = TempFileManager.createFile(SessionScopeManager.getSessionScopeManager(session(c)), "chart.png");
        Files.write(f.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        String url = "fileproxy?file=" + enc(TempFileManager.trimRootFrom(f).replace('\\', '/'));

        HttpResponse<byte[]> r = c.send(HttpRequest.newBuilder(URI.create(base + url)).build(),
                                        HttpResponse.BodyHandlers.ofByteArray());
        assertEquals(200, r.statusCode());
        assertEquals("image/png", r.headers().firstValue("Content-Type").orElse(""));
        assertEquals(7, r.body().length);

        HttpClient other = client();
        logon(other, "wrstrust", "Trust123");
        r = other.send(HttpRequest.newBuilder(URI.create(base + url)).build(), HttpResponse.BodyHandlers.ofByteArray());
        assertEquals(0, r.body().length);
    }

    @Test
    void markupInAParameterNameIsRefusedAndInAValueRemoved() throws Exception
    {
        HttpClient c = client();
        HttpResponse<String> r = c.send(HttpRequest.newBuilder(URI.create(base + "welcome.do?%3Cscript%3Ealert(1)%3C%2Fscript%3E=1"))
                                            .build(), HttpResponse.BodyHandlers.ofString());
        assertEquals(403, r.statusCode());
        String page = logon(c, "<b>wrsdemo</b>", "Demo123");
        assertTrue(page.contains("Logged on as wrsdemo"), page);
    }

    @Test
    void aScriptsRequestWithoutASessionGetsTheExpiredSessionPage() throws Exception
    {
        HttpClient c = client();
        String answer = get(c, "fileproxy?file=chart.png&session=required");
        assertTrue(answer.startsWith("sas.sessionExpired") && answer.contains("forwardLocation: \"webreportstudio.jsp\""), answer);
        assertTrue(get(c, "webreportstudio.jsp").contains("<h1>Log On</h1>"));
        logon(c, "wrsdemo", "Demo123");
        assertTrue(get(c, "webreportstudio.jsp").contains("Logged on as wrsdemo"));
    }

    @Test
    void anotherHostNameIsRedirectedToTheApplicationsUrl() throws Exception
    {
        String other = base.replace("localhost", "127.0.0.1");
        HttpClient c = HttpClient.newBuilder().followRedirects(HttpClient.Redirect.NEVER).build();
        HttpResponse<String> r = c.send(HttpRequest.newBuilder(URI.create(other + "welcome.do?x=1")).build(),
                                        HttpResponse.BodyHandlers.ofString());
        assertEquals(302, r.statusCode());
        assertEquals(base + "welcome.do?x=1", r.headers().firstValue("Location").orElse(""));
    }

    @Test
    void pagesComeThroughTheThemeFilter() throws Exception
    {
        HttpClient c = client();
        logon(c, "wrsdemo", "Demo123");
        for (int i = 0; i < 2; i++) {
            HttpResponse<String> r = c.send(HttpRequest.newBuilder(URI.create(base + "welcome.do")).build(),
                                            HttpResponse.BodyHandlers.ofString());
            assertEquals("IE=EmulateIE7", r.headers().firstValue("X-UA-Compatible").orElse(""));
        }
    }

    @Test
    void theRequestTraceIsLoggedWhenAskedFor() throws Exception
    {
        get(client(), "welcome.do?trace=1");
        String log = log();
        assertTrue(log.contains("DEBUG: --> request start record(") && log.contains("url(welcome.do),  -first-"), log);
        assertTrue(log.contains("DEBUG: --> filters done record(") && log.contains("url(welcome.do),  -last-"), log);
        assertTrue(log.contains("DEBUG: <-- request start record("), log);
        assertTrue(log.contains("debugFilter(aware)- /welcome.do"), log);
    }

    // ---- helpers

    private static String logon(HttpClient c, String user, String password) throws Exception
    {
        return post(c, "logon.do", "username=" + enc(user) + "&password=" + enc(password) + "&offsetInMinutesTZ=0");
    }

    private static HttpClient client()
    {
        return HttpClient.newBuilder().cookieHandler(new CookieManager()).followRedirects(HttpClient.Redirect.NORMAL).build();
    }

    private static String get(HttpClient c, String page) throws Exception
    {
        HttpResponse<String> r = c.send(HttpRequest.newBuilder(URI.create(base + page)).build(),
                                        HttpResponse.BodyHandlers.ofString());
        assertEquals(200, r.statusCode(), r.body());
        return r.body();
    }

    private static String post(HttpClient c, String page, String form) throws Exception
    {
        HttpResponse<String> r = c.send(HttpRequest.newBuilder(URI.create(base + page))
                                            .header("Content-Type", "application/x-www-form-urlencoded")
                                            .POST(HttpRequest.BodyPublishers.ofString(form)).build(),
                                        HttpResponse.BodyHandlers.ofString());
        assertEquals(200, r.statusCode(), r.body());
        return r.body();
    }

    /** The HTTP session of a client in the running webapp. */
    private static HttpSession session(HttpClient c)
    {
        for (HttpCookie cookie : ((CookieManager) c.cookieHandler().get()).getCookieStore().getCookies()) {
            if ("JSESSIONID".equals(cookie.getName())) {
                return webapp.getSessionHandler().getSession(webapp.getSessionHandler().getSessionIdManager()
                    .getId(cookie.getValue()));
            }
        }
        throw new IllegalStateException("no session");
    }

    /** The value of the page's input field of that id. */
    private static String value(String page, String id)
    {
        Matcher m = Pattern.compile("<input [^>]*(?:id|name)=\"" + id + "\"[^>]*value=\"([^\"]*)\"").matcher(page);
        assertTrue(m.find(), id + " in " + page);
        return m.group(1).replace("&amp;", "&").replace("&quot;", "\"").replace("&lt;", "<").replace("&gt;", ">");
    }

    /** The selected option of the page's select of that id. */
    private static String selected(String page, String id)
    {
        Matcher m = Pattern.compile("<select id=\"" + id + "\"(.*?)</select>", Pattern.DOTALL).matcher(page);
        assertTrue(m.find(), id + " in " + page);
        Matcher o = Pattern.compile("<option value=\"([^\"]*)\" selected>").matcher(m.group(1));
        assertTrue(o.find(), id + " in " + page);
        return o.group(1);
    }

    private static String enc(String s)
    {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    private static String log()
    {
        synchronized (LOG) {
            return new String(LOG.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    private static void copy(Path from, Path to) throws Exception
    {
        try (Stream<Path> files = Files.walk(from)) {
            for (Path p : (Iterable<Path>) files.sorted(Comparator.naturalOrder())::iterator) {
                Path target = to.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(p, target);
                }
            }
        }
    }

    /** Writes to the console and keeps a copy for the checks. */
    private static final class Tee extends OutputStream
    {
        private final OutputStream _to;

        Tee(OutputStream to)
        {
            _to = to;
        }

        @Override
        public void write(int b) throws java.io.IOException
        {
            _to.write(b);
            synchronized (LOG) {
                LOG.write(b);
            }
        }

        @Override
        public void write(byte[] b, int off, int len) throws java.io.IOException
        {
            _to.write(b, off, len);
            synchronized (LOG) {
                LOG.write(b, off, len);
            }
        }
    }
}
