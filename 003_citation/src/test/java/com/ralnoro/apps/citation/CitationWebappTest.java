/*
 * Boots the webapp under src/main/webapp in an embedded Jetty on a free local port, against a
 * temporary copy of the sample platform folder, and drives it end to end over HTTP with
 * java.net.http clients and HtmlUnit browsers. Most checks read what the server answers (HTML,
 * JSON, PDF, zip or SOAP bodies), the files it writes under the copied platform folder, or the
 * console text that Tee copies into the shared LOG buffer; a few reach the running webapp's
 * session objects through session(c). All tests share one server, one platform copy and that
 * buffer, so the repository files, schedules, preferences and outbox mails one test leaves are
 * seen by the tests that run after it, and the tests that change sales.csv restore it in a finally
 * block. Small helpers log on, send GETs and POSTs that must answer 200, give a client's cookies
 * to a browser, and pull values out of pages with regular expressions.
 */
package com.ralnoro.apps.citation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.TempFileManager;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;
import com.ralnoro.report.models.SASReport;
import com.ralnoro.report.models.Section;
import com.ralnoro.report.models.graph.Graph;
import com.ralnoro.report.models.table.Table;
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
import java.util.List;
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
import org.htmlunit.WebClient;
import org.htmlunit.html.HtmlPage;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * The report web application in an embedded Jetty, as the README starts it: the Spring root
 * context, ContextListener's boot, the Struts actions and their JSP views, over HTTP. The
 * platform model is a copy of the webapp's sample (WEB-INF/platform).
 */
// the preferences test runs first: a later session of its user (a scheduled run, a forced log-off)
// stores that session's own preferences when it ends
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class CitationWebappTest
{
    /**
     * Everything written to System.out and System.err once start() has put the Tee streams in
     * place. log() reads it; a test that wants only what one action logged takes log().length()
     * first and then searches substring(logged). Every read and write synchronizes on this object,
     * because the server's threads write while the test thread reads.
     */
    private static final ByteArrayOutputStream LOG = new ByteArrayOutputStream();
    /**
     * The console's standard output as it was before start() replaced it: each Tee still writes
     * through to it, and stop() puts it back.
     */
    private static PrintStream _out;
    /**
     * The console's standard error before the swap, restored in stop()'s finally block so that a
     * failed check there still leaves the console as it was found.
     */
    private static PrintStream _err;
    /**
     * The one embedded server of the run, started in start() and stopped in stop(); every test
     * talks to it.
     */
    private static Server server;
    /**
     * The webapp's context, kept so that session(c) can look up a client's HttpSession through the
     * context's session handler.
     */
    private static WebAppContext webapp;
    /**
     * The root address of the running app, ending in a slash; get, post, the browsers and the SOAP
     * helpers add their relative page to it.
     */
    private static String base;
    /**
     * The temporary copy of WEB-INF/platform that the webapp runs on; tests read and change its
     * metadata, data, mail, scheduling and users files directly to set up cases and to check what
     * the server wrote.
     */
    private static Path platform;

    /**
     * Runs once before any test. The copy, the system properties and the stream swap all come
     * before server.start(), because the webapp reads them while it boots; afterwards the method
     * polls the captured log every 200 ms, for at most 120 s, until the boot line shows. It does
     * not fail when that line never comes: theWebappBootsAndShowsTheLogonPage is where its absence
     * shows.
     */
    @BeforeAll
    static void start() throws Exception
    {
        // A new temp folder each run holds the platform copy and a tmp folder, so what the tests
        // change lands in this copy and not in the sample under src.
        Path work = Files.createTempDirectory("citation-webapp");
        platform = work.resolve("platform");
        // copy(...) walks the sample tree in sorted order, so each folder is made before the files
        // inside it are copied.
        copy(Paths.get("src/main/webapp/WEB-INF/platform"), platform);
        // Points the platform at the copy; several tests read this property back to find sales.csv
        // and the report folders.
        System.setProperty("ralnoro.platform.dir", platform.toString());
        // The tmp folder is created first and its path handed over as wrs.io.tmpdir.
        System.setProperty("wrs.io.tmpdir", Files.createDirectories(work.resolve("tmp")).toString());
        // each logon mails the user a notice through the platform's mail service
        System.setProperty("wrs.citationLogonManager.emailLogonSuccess", "true");
        // the container's log (ServletContext.log) on stderr, which is read below
        System.setProperty("org.eclipse.jetty.util.log.class", "org.eclipse.jetty.util.log.StdErrLog");
        // Kept before the swap so that Tee can still reach the real console and stop() can put
        // these back.
        _out = System.out;
        _err = System.err;
        // Each new stream writes both to the console and into LOG; autoflush makes println output
        // reach LOG as soon as it is written.
        System.setOut(new PrintStream(new Tee(_out), true));
        // Standard error gets the same Tee, since Jetty's StdErrLog, chosen just above, writes the
        // container's log there.
        System.setErr(new PrintStream(new Tee(_err), true));

        // the application's url (the canonical redirection sends other host names there) on a free port
        int port;
        // Port 0 lets the operating system choose a free port; the socket closes at the end of the
        // try so that Jetty can bind the same port below. The port is needed before start because
        // the application URL property carries it.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        System.setProperty("wrs.applicationurl.urlOverride", "http://localhost:" + port + "/");
        // the request trace (time analysis, debug filter) is asked for
        System.setProperty("wrs.requestTrace.level", "warn");
        // the welcome page links user management for a user granted it
        System.setProperty("wrs.usermanagement.linkOn", "true");
        // The server listens on localhost only, on the port chosen above.
        server = new Server(new InetSocketAddress("localhost", port));
        // Served straight from the source folder at the root path, so the JSPs and WEB-INF come
        // from src/main/webapp as they are.
        webapp = new WebAppContext("src/main/webapp", "/");
        // The test's class loader is asked for classes first, so the webapp and the test use the
        // same classes; the casts on SessionScopeManager and OpenReportManager and the portal
        // test's LocalPlatform.current() depend on that.
        webapp.setParentLoaderPriority(true);
        // JSP support, as the Jetty plugin sets it up
        webapp.setAttribute("org.eclipse.jetty.containerInitializers",
            Arrays.asList(new ContainerInitializer(new JettyJasperInitializer(), null)));
        // The JSP engine looks its instance manager up under this attribute name;
        // SimpleInstanceManager is the plain one.
        webapp.setAttribute(InstanceManager.class.getName(), new SimpleInstanceManager());
        // Runs the container initializers listed above, Jasper's among them, when the context
        // starts; added as a managed bean so its start follows the webapp's.
        webapp.addBean(new ServletContainerInitializersStarter(webapp), true);
        // The webapp is the server's only handler, so every request path goes to it.
        server.setHandler(webapp);
        server.start();
        // The port is read back from the first connector, the one bound to the address above, so
        // base always names the port actually listening.
        base = "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/";
        long end = System.currentTimeMillis() + 120000;
        // Ends as soon as ContextListener's ready line reaches the captured log, or when the two
        // minutes are up.
        while (!log().contains("READY FOR WEB OPERATIONS") && System.currentTimeMillis() < end) {
            Thread.sleep(200);
        }
    }

    /**
     * Runs after the last test: stopping the server must run the webapp's contextDestroyed, whose
     * closing line is checked in the captured log; the console streams are put back whether or not
     * that check passes.
     */
    @AfterAll
    static void stop() throws Exception
    {
        try {
            // Stops the server, which undeploys the webapp and runs its listeners' shutdown.
            server.stop();
            assertTrue(log().contains("completed contextDestroyed()"), "stopping runs contextDestroyed");
        } finally {
            System.setOut(_out);
            System.setErr(_err);
        }
    }

    /**
     * start() only waits for the ready line; this test fails when it never came. Then the root
     * page, asked by a client without a session, must be the logon form posting to logon.do.
     */
    @Test
    void theWebappBootsAndShowsTheLogonPage() throws Exception
    {
        assertTrue(log().contains("READY FOR WEB OPERATIONS"), log());
        // client() gives a new cookie store, so this request carries no session and the root must
        // show the logon page.
        String page = get(client(), "");
        assertTrue(page.contains("<h1>Log On</h1>") && page.contains("action=\"logon.do\""), page);
    }

    /**
     * Logs wrsdemo on over HTTP and checks the welcome page's user line and report list, with no
     * portal link since the logon did not come from a portal. Then an HtmlUnit browser with the
     * same session cookies logs wrsadmin on from the failure page: the first submit answers with a
     * confirmation naming wrsdemo, and that page's own submit switches the session to wrsadmin.
     */
    @Test
    void logonShowsTheWelcomePageWithTheUsersReports() throws Exception
    {
        HttpClient c = client();
        // The welcome page is what logon.do answers after the redirect the client follows.
        String page = logon(c, "wrsdemo", "Demo123");
        assertTrue(page.contains("<h1>Welcome</h1>") && page.contains("Logged on as wrsdemo"), page);
        assertTrue(page.contains("Quarterly Sales"), page);
        // no portal to return to
        assertFalse(page.contains("returnToPortal"), page);
        // another user's logon in the same session asks first; confirmed, it switches
        try (WebClient browser = browser(c)) {
            // browser(c) copies the client's cookies, so this page is served in wrsdemo's session.
            HtmlPage asked = browser.getPage(base + "logonFailure.jsp");
            asked.getForms().get(0).getInputByName("username").setValue("wrsadmin");
            asked.getForms().get(0).getInputByName("password").setValue("Admin123");
            // The first submit does not log on: it answers with a page asking to confirm, whose
            // form gets the password again before its own submit.
            asked = asked.getForms().get(0).<org.htmlunit.html.HtmlSubmitInput>getFirstByXPath("//input[@type='submit']").click();
            asked.getForms().get(0).getInputByName("password").setValue("Admin123");
            // The confirmation text and the page that answers the confirming submit are both
            // checked in one assertion; the switch shows as the welcome page naming wrsadmin.
            assertTrue(asked.asNormalizedText().contains("You are logged on as wrsdemo.") && asked.getForms().get(0)
                .<org.htmlunit.html.HtmlSubmitInput>getFirstByXPath("//input[@type='submit']").click().getWebResponse().getContentAsString().contains("Logged on as wrsadmin"));
        }
    }

    /**
     * Walks the welcome page's File menu and the new-report wizard in a browser of its own: the
     * items disabled while no report is open, the wizard's item ticks kept through its data source
     * dialog, its search and an item's properties, its five steps ending in a drawn report, the
     * items disabled for a report not yet saved, and a report from a layout saved by the welcome
     * page's Save as.
     */
    @Test
    void theWelcomePagesFileMenuStartsTheWizardWhoseNewReportIsNotScheduledBeforeItIsSaved() throws Exception
    {
        try (WebClient browser = new WebClient()) {
            // logon(WebClient) types wrsdemo's name and password into the root page and returns
            // the welcome page.
            HtmlPage page = logon(browser);
            // no report open: what needs one is offered disabled
            page.getHtmlElementById("citationFileButton").click();
            // disabledFileItems lists the File popup's disabled entries in menu order, joined by
            // single spaces, Open recent left out.
            assertEquals("Close Save Save as Export E-mail Schedule Distribute Page setup Print Properties", disabledFileItems(page));
            // The wizard's first page opens with no data source; changeDataSource opens the data
            // source dialog.
            page = page.getAnchorByText("New with the wizard").click();
            // The dialog's field is typed into rather than picked from a tree; OK then applies the
            // information map given.
            page = page.getHtmlElementById("changeDataSource").click();
            ((org.htmlunit.html.HtmlElement) page.getElementByName("dataSourceLocation")).type("SBIP://Foundation/Shared Data/Sales(InformationMap)");
            page = page.getForms().get(0).getInputByValue("OK").click();
            // Back returns from the data source dialog to the wizard's data item page, where the
            // map's items are offered as check boxes.
            page = page.getHtmlElementById("back").click();
            ((org.htmlunit.html.HtmlElement) page.querySelector("input[value=Region]")).click();
            // the ticks are kept through the data source dialog (Region), the search (Units found) and Units' properties, each with its Back
            page = page.getHtmlElementById("changeDataSource").<HtmlPage>click().getHtmlElementById("back").click();
            ((org.htmlunit.html.HtmlElement) page.querySelector("input[value=Revenue]")).click();
            // The search page is a round trip of its own; its search button is the one whose value
            // is true.
            HtmlPage search = page.getHtmlElementById("searchDataItems").click();
            ((org.htmlunit.html.HtmlInput) search.getElementByName("searchFor")).setValue("Units");
            search = ((org.htmlunit.html.HtmlButton) search.getFirstByXPath("//button[@value='true']")).click();
            // Exactly one item, Units, is found for the text searched.
            assertEquals("Units", search.getElementById("searchResult").asNormalizedText());
            page = search.getHtmlElementById("back").click();
            // Units' properties page is opened by its link and left by Back; Units itself is never
            // ticked.
            page = page.getAnchorByHref("wizardDataItemTreeProperties.do?MAP_ITEM_ID=Units").<HtmlPage>click().getHtmlElementById("back").click();
            // Region and Revenue were ticked across all these round trips and Units only looked
            // at, so the checked boxes afterwards must be exactly those two, in page order.
            assertEquals(List.of("Region", "Revenue"), page.querySelectorAll("#dataItems input:checked").stream().map(n -> ((org.htmlunit.html.DomElement) n).getAttribute("value")).toList());
            // Each pass checks the heading reads Step n of 5 before clicking Next, or Finish on
            // the fifth, so all five headings are checked.
            for (int step = 1; step <= 5; step++) {
                assertTrue(page.getHtmlElementById("step").asNormalizedText().startsWith("Step " + step + " of 5"), page.asXml());
                // Step 4 is where the table options are: the show-table box and the boxes of the
                // first two items are checked so the finished report holds a table of them.
                if (step == 4) {
                    for (String box : new String[] { "showTableChecked", "showTableItem[0]", "showTableItem[1]" }) {
                        ((org.htmlunit.html.HtmlCheckBoxInput) page.getElementByName(box)).setChecked(true);
                    }
                }
                // Each click answers the next step's page, or the viewer after Finish.
                page = page.getForms().get(0).getInputByValue(step == 5 ? "Finish" : "Next").click();
            }
            // The viewer fills its elements by script, so the check waits up to 20 s for
            // background JavaScript; $56,545.00 is North's revenue total, the graph tests' largest
            // bar.
            browser.waitForBackgroundJavaScript(20000);
            assertTrue(page.getElementById("reportPage").asNormalizedText().contains("$56,545.00"), page.asXml());
            // the new report is not saved yet: no e-mail, schedule or distribution; the rest of the viewer's menu is offered
            page.getHtmlElementById("citationFileButton").click();
            // With a report open only the three items that need a saved report stay disabled.
            assertEquals("E-mail Schedule Distribute", disabledFileItems(page));
            // a new report in the builder, saved by the welcome page's File, Save as
            page = page.getAnchorByText("New from a layout").click();
            page = page.getAnchorByText("Welcome").click();
            page.getHtmlElementById("citationFileButton").click();
            page = page.getAnchorByText("Save as").click();
            // The name is set on the input's value attribute, which is what HtmlUnit submits with
            // the form.
            page.getElementByName("reportName").setAttribute("value", "Built Sales");
            page = page.getForms().get(0).getInputByValue("Save").click();
            // The message names the report, showing the welcome page's Save as saved the builder's
            // new report.
            assertTrue(page.asNormalizedText().contains("The report Built Sales was saved."), page.asXml());
        }
    }

    /**
     * With wrs.citationLogonManager.emailLogonSuccess set in start(), each logon mails a notice
     * through the platform's mail service. wrsadmin's logon must log why nothing was sent to it,
     * and wrsdemo's must leave a file in the copy's mail/outbox holding the expected headers and
     * greeting; other tests' logons add files there too, so any matching file passes.
     */
    @Test
    void theLogonNoticeIsMailedToTheUser() throws Exception
    {
        logon(client(), "wrsdemo", "Demo123");
        // a user without a mail address gets none, and the log says why
        logon(client(), "wrsadmin", "Admin123");
        assertTrue(log().contains("The user has no mail address: the mail \"Hello World - LOGON notice\" was not sent."), log());
        // The platform's mail service writes each mail as a file of its outbox folder under the
        // platform copy.
        Path mail = platform.resolve("mail/outbox");
        try (Stream<Path> mails = Files.list(mail)) {
            // Each outbox file is read whole as UTF-8; the lambda cannot throw IOException, so it
            // is wrapped in an unchecked exception.
            assertTrue(mails.map(p -> {
                try {
                    return new String(Files.readAllBytes(p), StandardCharsets.UTF_8);
                } catch (java.io.IOException e) {
                    throw new IllegalStateException(e);
                }
            }).anyMatch(m -> m.contains("To: wrsdemo@localhost") && m.contains("Subject: Hello World - LOGON notice")
                   && m.contains("MIME-Version: 1.0") && m.contains("Hello wrsdemo")));
        }
    }

    /**
     * Three failing logons, each from a new client: a wrong password, an empty user name, and a
     * name holding a quote and an attribute. The last must come back inside the value attribute
     * with each double quote written as &quot;, so the typed text stays the attribute's value.
     */
    @Test
    void aWrongPasswordOrNoUserNameGivesTheLogonFailurePage() throws Exception
    {
        String page = logon(client(), "wrsdemo", "wrong");
        assertTrue(page.contains("The user name or password is not correct.") && page.contains("<h1>Log On</h1>"), page);
        page = logon(client(), "", "Demo123");
        // An empty name gets its own message, and the page must not show a logged-on user.
        assertTrue(page.contains("Enter a user name.") && !page.contains("Logged on as"), page);
        // the name entered comes back in the form as text
        page = logon(client(), "x\" autofocus=\"y", "wrong");
        assertTrue(page.contains("value=\"x&quot; autofocus=&quot;y\""), page);
    }

    /**
     * Opens Quarterly Sales, whose required Region prompt page comes first. The answer field's
     * name is taken from the label's for attribute because the page generates it. Each answer is
     * posted to rvPromptControl.do, and only rvPromptsCommit.do applies what was posted, so this
     * test posts the answer and then the commit each time.
     */
    @Test
    void aPromptedReportOpensOnItsPromptPageAndTakesTheAnswers() throws Exception
    {
        HttpClient c = client();
        logon(c, "wrsdemo", "Demo123");
        // rsAM=url opens the report named by rsRID; the URL ends in (Report), the repository's
        // type suffix.
        String page = get(c, "openRV.do?rsAM=url&rsRID="
            + enc("SBIP://Foundation/User Folders/Demo User/My Folder/Quarterly Sales.srx(Report)"));
        // Group 1 is the generated field id of the label Region followed by the required mark.
        Matcher input = Pattern.compile("<label for=\"(\\w+)\">Region \\*</label>").matcher(page);
        // The prompt page's form posts to rvPromptControl.do.
        assertTrue(input.find() && page.contains("action=\"rvPromptControl.do\""), page);
        // an empty answer to the required prompt: the commit is refused with the code's messages
        post(c, "rvPromptControl.do", input.group(1) + "=");
        // An empty answer was posted just before; the refusal only shows on the commit, with both
        // the general and the prompt's own message.
        page = post(c, "rvPromptsCommit.do", "");
        assertTrue(page.contains("The prompt answers could not be used.") && page.contains("An answer is required."), page);
        // the reset brings back the prompt's default: none
        page = post(c, "rvPromptControl.do", input.group(1) + "=East");
        // The page that answers a control post shows the field with the value just posted.
        assertTrue(page.contains("value=\"East\""), page);
        // The reset puts the prompt's default back, and the default is empty, so East is gone.
        page = post(c, "rvPromptsResetDefaults.do", "");
        assertFalse(page.contains("value=\"East\""), page);
        // two answers, two tables of the answer's region only
        for (String region : new String[] {"East", "West"}) {
            // The prompt page is the one refreshReportData.do answered at the end of the last
            // pass, or the reset page on the first; the field id is found again since it is
            // generated per page.
            input = Pattern.compile("<label for=\"(\\w+)\">Region \\*</label>").matcher(page);
            assertTrue(input.find(), page);
            post(c, "rvPromptControl.do", input.group(1) + "=" + region);
            post(c, "rvPromptsCommit.do", "");
            // processReportDrawElementCommand.do answers one element's HTML; region cells end in
            // </td>, so region plus </td> finds a region cell.
            String table = post(c, "processReportDrawElementCommand.do", "DRAW_ELEMENT_ID_PARM=table1");
            assertTrue(table.contains(region + "</td>") && table.contains("Desks"), table);
            // other.equals(region) || !table.contains(...) means every region but the answered one
            // must be absent from table1.
            for (String other : new String[] {"East", "West", "North", "South"}) {
                assertTrue(other.equals(region) || !table.contains(other + "</td>"), table);
            }
            // the print options' PDF (made from a copy of the report) prints the answered rows
            get(c, "openPrintOptions.do");
            // The GET just before opened the print dialog in the session; this POST applies it and
            // answers the PDF, whose first page's text the com.lowagie extractor reads.
            String text = new com.lowagie.text.pdf.parser.PdfTextExtractor(new com.lowagie.text.pdf.PdfReader(c.send(
                HttpRequest.newBuilder(URI.create(base + "openPrintOptions.do")).header("Content-Type", "application/x-www-form-urlencoded")
                    .POST(HttpRequest.BodyPublishers.ofString("dialogCommand=applyDialog&printRange=CurrentPage")).build(),
                HttpResponse.BodyHandlers.ofByteArray()).body())).getTextFromPage(1);
            // The extracted text loses the cell borders, so region and product come out joined by
            // a space.
            assertTrue(text.contains(region + " Desks") && !text.contains("North Desks"), text);
            // Refreshing the data brings back the prompt page for the next pass.
            page = get(c, "refreshReportData.do");
        }
        // the table's filter rank dialog opens on its item filtered by the map's prompted filter
        page = get(c, "openViewModeFilterRankDialog.do?DRAW_ELEMENT_ID_PARM=table1");
        assertTrue(page.contains("<li>Region (filtered)</li>") && page.contains("<li>Revenue</li>"), page);
    }

    /**
     * Opens the preferences dialog, walks its two folder trees through their expand links, saves
     * another paper size, the start-in-viewer box and a header, and checks each on reopening, on a
     * new report and on a new logon. A browser then picks a default folder for opening reports,
     * and at the end sets the last-used folder back, which later tests' folder choosers depend on.
     */
    @Test
    @Order(1)
    void thePreferencesAreShownChangedAndSavedForTheNextLogon() throws Exception
    {
        HttpClient c = client();
        logon(c, "wrsdemo", "Demo123");
        // dialogCommand=openDialog sets the dialog up in the session; the tree links and the saves
        // below act on that dialog.
        String page = get(c, "preferences.do?dialogCommand=openDialog");
        // the folder trees: a node's link (relative to the dialog) expands it
        Matcher link = Pattern.compile("id=\"preferencesOpenFoldersTreeView\".*?href=\"\\?([^\"]*)\"").matcher(page);
        // The lazy pattern takes the first href of the form ?... after the open folders tree's id;
        // that link is relative to the dialog, hence the preferences.do prefix below, and &amp; is
        // turned back into & before it is requested.
        assertTrue(link.find(), page);
        String tree = get(c, "preferences.do?" + link.group(1).replace("&amp;", "&"));
        // Following the first node's link expands the top of the tree, which shows both Shared
        // Data and the user's My Folder.
        assertTrue(tree.contains("<span>Shared Data</span>") && tree.contains("<span>My Folder</span>"), tree);
        // the save folders' tree opens down to the user's own folder, the home folder's own entry found
        String save = "preferences.do?dialogCommand=applyDialog&APPLY_CMD_TYPE=APPLY_CMD_TREEVIEW"
            + "&APPLY_CMD_TREEVIEW_ID=preferencesSaveFoldersTreeView&expand=true&node=";
        // The + link before the User Folders label carries that node's generated id, which the
        // pattern captures so the node can be expanded by id.
        Matcher users = Pattern.compile("node=(treeNode_\\d+)&amp;expand=true\">\\+</a> <span>User Folders<").matcher(get(c, save + "treeNode"));
        assertTrue(users.find());
        get(c, save + users.group(1));
        // The node's first child has the node's id with _0 appended; expanding it must show Demo
        // User holding My Folder, found as the home folder's own entry.
        tree = get(c, save + users.group(1) + "_0");
        assertTrue(tree.matches("(?s).*<span>Demo User</span><ul>.*<span>My Folder</span>.*"), tree);

        // Whichever paper size is not the current one, so the save is a visible change: A4 gives
        // LETTER, anything else gives A4.
        String other = "A4".equals(selected(page, "paperSize")) ? "LETTER" : "A4";
        // okDialog takes the whole form, so the other fields are posted with their current values,
        // read from the dialog page.
        String fields = "dialogCommand=okDialog&saveReportType=" + enc(selected(page, "saveReportType"))
            + "&reportStyle=" + enc(selected(page, "reportStyle")) + "&orientation=" + enc(selected(page, "orientation"))
            + "&timeZoneID=" + enc(value(page, "timeZoneID"));
        // startUpInViewer=true checks the box; headerText sets the header new reports get.
        page = post(c, "applyPreferences.do", fields + "&paperSize=" + other + "&startUpInViewer=true&headerText=Own+header");
        // The dialog's answer after a save carries this confirmation.
        assertTrue(page.contains("Your preferences were saved."), page);
        // a new report has the header of the preferences
        assertTrue(get(c, "openRV.do").contains("<span class=\"wrstext\">Own header</span>"));
        // Reopening reads the stored preferences back into the form.
        page = get(c, "preferences.do?dialogCommand=openDialog");
        assertTrue(page.contains("name=\"startUpInViewer\" value=\"true\" checked"), page);
        // an unchecked box sends nothing: it stays unchecked
        post(c, "applyPreferences.do", fields + "&paperSize=" + other + "&headerText=");
        // The same fields without startUpInViewer: a form posts nothing for an unchecked box, so
        // its absence must be read as false; the header is emptied too.
        page = get(c, "preferences.do?dialogCommand=openDialog");
        // The check box is now drawn without checked, closing right after its value.
        assertTrue(page.contains("name=\"startUpInViewer\" value=\"true\" />"), page);
        get(c, "logoff.do");

        // A new client is a new session, so the paper size must come back from what the save
        // stored for wrsdemo.
        HttpClient next = client();
        logon(next, "wrsdemo", "Demo123");
        page = get(next, "preferences.do?dialogCommand=openDialog");
        assertEquals(other, selected(page, "paperSize"), page);
        // in a browser: the open folders' tree opened in place by its + and Shared Data's Reports chosen by its name
        try (WebClient browser = browser(next)) {
            // The welcome page's Preferences link, in a browser with the new session's cookies.
            HtmlPage dialog = ((HtmlPage) browser.getPage(base + "welcome.do")).getAnchorByText("Preferences").click();
            // Each + link of a tree item whose span is the folder's name expands it in place;
            // Folders first, then Shared Data beneath it.
            for (String folder : new String[] {"Folders", "Shared Data"}) {
                // The XPath picks, inside the open folders tree, the list item whose span is the
                // folder and its link reading +.
                dialog = ((org.htmlunit.html.HtmlAnchor) dialog.getFirstByXPath("//div[@id='preferencesOpenFoldersTreeView']//li[span='" + folder + "']/a[.='+']")).click();
            }
            ((org.htmlunit.html.HtmlElement) dialog.getFirstByXPath("//div[@id='preferencesOpenFoldersTreeView']//span[.='Reports']")).click();
            // Clicking the folder's name chose it: the first folder field now holds the folder's
            // repository URL with its (Folder) suffix.
            assertEquals("SBIP://Foundation/Shared Data/Reports(Folder)", ((org.htmlunit.html.HtmlInput) dialog.getElementById("selectedFolderUrl[0]")).getValue());
            dialog = dialog.getForms().get(0).getInputByValue("OK").click();
            // OK saves the chosen folder and answers the confirmation.
            assertTrue(dialog.asNormalizedText().contains("Your preferences were saved."), dialog.asXml());
            dialog = ((HtmlPage) browser.getPage(base + "welcome.do")).getAnchorByText("Preferences").click();
            // Reopened, the explicit-folder choice is the checked one, as the pick set it.
            assertTrue(((org.htmlunit.html.HtmlRadioButtonInput) dialog.getElementById("defaultLocationType[0]_explicit")).isChecked(), dialog.asXml());
            // back to the last used folder, which the later tests' choosers start from
            ((org.htmlunit.html.HtmlRadioButtonInput) dialog.getElementById("defaultLocationType[0]_last")).setChecked(true);
            // OK with the last-used choice saved, so the folder choosers in later tests start
            // where the user last was.
            dialog.getForms().get(0).getInputByValue("OK").click();
        }
    }

    /**
     * A header holding a character outside the Basic Multilingual Plane, a surrogate pair in the
     * Java string, is saved, and a new session's new report must show it unchanged. The header is
     * emptied again before the check, so a failed check still leaves later tests' new reports
     * without a header.
     */
    @Test
    void aHeaderTextWithACharacterBeyondTheBasicPlaneIsKeptForTheNextLogon() throws Exception
    {
        HttpClient c = client();
        logon(c, "wrsdemo", "Demo123");
        String page = get(c, "preferences.do?dialogCommand=openDialog");
        // The other fields of the dialog are posted at their current values, the paper size
        // included, so only the header changes.
        String fields = "dialogCommand=okDialog&saveReportType=" + enc(selected(page, "saveReportType"))
            + "&reportStyle=" + enc(selected(page, "reportStyle")) + "&orientation=" + enc(selected(page, "orientation"))
            + "&timeZoneID=" + enc(value(page, "timeZoneID")) + "&paperSize=" + enc(selected(page, "paperSize"));
        // enc encodes the surrogate pair as the four UTF-8 bytes of the one character.
        assertTrue(post(c, "applyPreferences.do", fields + "&headerText=" + enc("Sales \uD83D\uDCC8")).contains("Your preferences were saved."));
        get(c, "logoff.do");
        HttpClient next = client();
        logon(next, "wrsdemo", "Demo123");
        // openRV.do with no report makes a new report, which takes the header from the preferences
        // stored for wrsdemo.
        page = get(next, "openRV.do");
        get(next, "preferences.do?dialogCommand=openDialog");
        // Resets the header before the assertion below.
        post(next, "applyPreferences.do", fields + "&headerText=");
        assertTrue(page.contains("<span class=\"wrstext\">Sales \uD83D\uDCC8</span>"), page);
    }

    /**
     * Makes a portal session directly on the platform's local services in the test's own JVM,
     * which the webapp shares because of setParentLoaderPriority. The transfer request is stored
     * on that session under a name, and logonFromPortalWRS.do is given the session key and that
     * name. Redirects are off for this client so returnToPortal's 302 can be seen.
     */
    @Test
    void aUserComingFromThePortalReturnsToIt() throws Exception
    {
        // the portal: a platform session of the user, holding the transfer request with its return url
        LocalServices services = LocalPlatform.current().getServices();
        // A platform session of wrsdemo, authenticated in the DefaultAuth domain.
        SessionContextInterface portal = services.newSessionContext(services.newUser("wrsdemo", "Demo123", "DefaultAuth"));
        Map<String, Object> transfer = new HashMap<String, Object>();
        // The back URL and label lists are parallel: index 0 of each makes the link return=0
        // below.
        transfer.put("saspfs_request_backurl_list", new ArrayList<String>(Arrays.asList("http://localhost/portal/home")));
        transfer.put("saspfs_request_backlabel_list", new ArrayList<String>(Arrays.asList("Portal home")));
        // Stored under the name the logon request passes as saspfs_sessionrequest.
        portal.setAttribute("portalRequest1", transfer);

        // Redirects are not followed, so the 302 and its Location header can be read.
        HttpClient c = HttpClient.newBuilder().cookieHandler(new CookieManager()).followRedirects(HttpClient.Redirect.NEVER).build();
        String page = get(c, "logonFromPortalWRS.do?saspfs_sessionid=" + portal.getEntityKey() + "&saspfs_sessionrequest=portalRequest1");
        assertTrue(page.contains("Logged on as wrsdemo"), page);
        // The welcome page shows the portal link, its text from the label list and its href
        // pointing at index 0.
        assertTrue(page.contains("<a class=\"returnToPortal\" href=\"returnToPortal.do?return=0\">Portal home</a>"), page);
        HttpResponse<String> r = c.send(HttpRequest.newBuilder(URI.create(base + "returnToPortal.do?return=0")).build(),
                                        HttpResponse.BodyHandlers.ofString());
        // The return answers a redirect whose Location is the back URL stored in the transfer.
        assertEquals(302, r.statusCode(), r.body());
        assertEquals("http://localhost/portal/home", r.headers().firstValue("Location").orElse(""));
    }

    /**
     * The logon filter is checked before a logon, after it and after logoff. The logoff is
     * confirmed by the growing count of User Logoff lines in the log, because its last step logs
     * the user's session and may do so after the page has answered.
     */
    @Test
    void pagesNeedALogonAndLogoffEndsIt() throws Exception
    {
        HttpClient c = client();
        // Without a session the welcome page shows the logon form.
        assertTrue(get(c, "welcome.do").contains("<h1>Log On</h1>"));
        // a script's request that needs a session gets the expired-session answer (WRSLogonFilter)
        String answer = get(c, "welcome.do?session=required");
        // session=required marks a request from a script; it gets a script answer forwarding to
        // logoff.do instead of the logon page.
        assertTrue(answer.startsWith("sas.sessionExpired") && answer.contains("forwardLocation: \"logoff.do\""), answer);
        assertTrue(logon(c, "wrsdemo", "Demo123").contains("Logged on as wrsdemo"));
        assertTrue(get(c, "welcome.do").contains("Logged on as wrsdemo"));
        // split on the marker gives one part more than there are markers, so comparing counts
        // finds a new line: for example 3 parts before and 4 after one more logoff.
        int logoffs = log().split("User Logoff \\[").length;
        String page = get(c, "logoff.do");
        assertTrue(page.contains("<h1>Log On</h1>"), page);
        // the whole log off ran (its last step logs the user's session)
        long end = System.currentTimeMillis() + 10000;
        // Polls every 50 ms for up to 10 s while the count has not grown.
        while (log().split("User Logoff \\[").length == logoffs && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertTrue(log().split("User Logoff \\[").length > logoffs, log());
        // After logoff the same cookies no longer reach a logged-on session.
        page = get(c, "welcome.do");
        assertTrue(page.contains("<h1>Log On</h1>") && !page.contains("Logged on as"), page);
    }

    /**
     * Fetches a repository banner through safefileproxy, then writes a file into wrsdemo's
     * temporary folder as the report renderer does and fetches it through fileproxy: its own
     * session gets the file with an image type, another user's session gets an empty body.
     */
    @Test
    void theFileProxiesServeARepositoryImageAndATemporaryFileOnlyToItsUser() throws Exception
    {
        HttpClient c = client();
        logon(c, "wrsdemo", "Demo123");
        // a banner image of the repository (System/Applications/WRS/Common/BannerImages), by the safe proxy
        HttpResponse<byte[]> banner = c.send(HttpRequest.newBuilder(URI.create(base + "safefileproxy?file=BannerImages/banner.gif")).build(),
                                             HttpResponse.BodyHandlers.ofByteArray());
        // The safe proxy serves a repository file by its path under the application's common
        // folder.
        assertEquals(200, banner.statusCode());
        assertEquals("image/gif", banner.headers().firstValue("Content-Type").orElse(""));
        // Only the first six bytes are compared, against the literal signature text.
        assertEquals("GIF89a", new String(banner.body(), 0, 6, StandardCharsets.US_ASCII));

        // as the report renderer does: a file in the user's temporary folder, fetched by its url
        File f = TempFileManager.createFile(SessionScopeManager.getSessionScopeManager(session(c)), "chart.png");
        // Seven bytes are written, so the length check below knows what a full answer is; the file
        // was made by TempFileManager in the folder the session scope manager names for this
        // session, found through session(c).
        Files.write(f.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        // trimRootFrom removes the temporary root, leaving a path relative to it; backslashes
        // become slashes for paths built on Windows, and the whole is URL-encoded as the file
        // parameter.
        String url = "fileproxy?file=" + enc(TempFileManager.trimRootFrom(f).replace('\\', '/'));

        HttpResponse<byte[]> r = c.send(HttpRequest.newBuilder(URI.create(base + url)).build(),
                                        HttpResponse.BodyHandlers.ofByteArray());
        assertEquals(200, r.statusCode());
        assertEquals("image/png", r.headers().firstValue("Content-Type").orElse(""));
        // All seven bytes came back, so the proxy served the file whole.
        assertEquals(7, r.body().length);

        HttpClient other = client();
        // wrstrust logs on in its own session, which does not own the file.
        logon(other, "wrstrust", "Trust123");
        r = other.send(HttpRequest.newBuilder(URI.create(base + url)).build(), HttpResponse.BodyHandlers.ofByteArray());
        // Only the body's length is checked here, not the status.
        assertEquals(0, r.body().length);
    }

    /**
     * Drives the folder and file actions over HTTP on wrsdemo's My Folder and checks the copy's
     * files after each: create, copy, rename, move and delete, with the refusals of a taken or
     * empty name, an unchanged name, a name differing only in case, and a read-only report. Each
     * POST follows the matching open*.do GET, which sets the dialog up in the session.
     */
    @Test
    void fileOperationsChangeTheRepositoryAndRefuseWhatTheCodeChecks() throws Exception
    {
        HttpClient c = client();
        logon(c, "wrsdemo", "Demo123");
        // The repository URL of wrsdemo's own folder; folder is the same place in the platform
        // copy's file tree.
        String my = "SBIP://Foundation/User Folders/Demo User/My Folder";
        Path folder = platform.resolve("metadata/Foundation/User Folders/Demo User/My Folder");

        // a new folder; its name again, and no name, get the code's messages
        get(c, "openCreateFolder.do?parentFolderUrl=" + enc(my));
        // A success answers a page with a result element; the folder then exists on disk.
        assertTrue(post(c, "createFolder.do", "parentFolderUrl=" + enc(my) + "&newFolderName=Kept").contains("id=\"result\""));
        assertTrue(Files.isDirectory(folder.resolve("Kept")));
        get(c, "openCreateFolder.do?parentFolderUrl=" + enc(my));
        // The same name again is refused with the code's message.
        assertTrue(post(c, "createFolder.do", "parentFolderUrl=" + enc(my) + "&newFolderName=Kept").contains("A folder or report of that name already exists."));
        get(c, "openCreateFolder.do?parentFolderUrl=" + enc(my));
        // An empty name is refused with the message about characters.
        assertTrue(post(c, "createFolder.do", "parentFolderUrl=" + enc(my) + "&newFolderName=").contains("A folder name may not contain these characters"));

        // copy a report there, choosing the folder in the dialog; a second copy asks to replace it
        String page = get(c, "openCopyFileDialog.do?fileUrls=" + enc(my + "/Quarterly Sales.srx"));
        // The copy dialog lists My Folder's entries, Kept among them.
        assertTrue(page.contains(">Kept</a>"), page);
        // The chooser's drop-down command with a (Folder) URL moves the dialog there;
        // destinationUrl then holds the URL without the suffix.
        page = get(c, "applyCopyMoveDialog.do?EXTENDED_CMDID=CMD_CHANGE_LOCATION_DROP_DOWN&TARGET_LOCATION=" + enc(my + "/Kept(Folder)"));
        assertEquals(my + "/Kept", value(page, "destinationUrl"));
        assertTrue(post(c, "moveCopyFile.do", "destinationUrl=" + enc(my + "/Kept")).contains("id=\"result\""));
        // A copy leaves the source in place, unlike the move further down.
        assertTrue(Files.isRegularFile(folder.resolve("Kept/Quarterly Sales.srx")) && Files.isRegularFile(folder.resolve("Quarterly Sales.srx")));
        get(c, "openCopyFileDialog.do?fileUrls=" + enc(my + "/Quarterly Sales.srx"));
        // A second copy to the same place asks before replacing the report there.
        page = post(c, "moveCopyFile.do", "destinationUrl=" + enc(my + "/Kept"));
        assertTrue(page.contains("already has a report Quarterly Sales. Replace it?"), page);
        // The destination stays in the form, so the answer to the question goes to the same
        // folder.
        assertEquals(my + "/Kept", value(page, "destinationUrl"));

        // rename the copy (not to nothing, not to its own name), move it up, delete it
        String copy = my + "/Kept/Quarterly Sales.srx";
        get(c, "openRenameFileDialog.do?fileUrls=" + enc(copy));
        // The three rename posts act on the dialog opened just before: the refusals leave it open.
        assertTrue(post(c, "renameFile.do", "newName=").contains("Enter a new name."));
        assertTrue(post(c, "renameFile.do", "newName=" + enc("Quarterly Sales")).contains("The new name is the same as the current name."));
        // The new name is given without .srx; the file keeps its extension.
        assertTrue(post(c, "renameFile.do", "newName=" + enc("Sales Copy")).contains("id=\"result\""));
        get(c, "openMoveFileDialog.do?fileUrls=" + enc(my + "/Kept/Sales Copy.srx"));
        // The move dialog for the renamed copy; destinationUrl moves it up into My Folder.
        assertTrue(post(c, "moveCopyFile.do", "destinationUrl=" + enc(my)).contains("id=\"result\""));
        // The welcome page lists My Folder, so the moved copy shows there.
        assertTrue(get(c, "welcome.do").contains(">Sales Copy.srx</a></li>"));
        // a name that differs from a report's beside it only in case is taken
        get(c, "openRenameFileDialog.do?fileUrls=" + enc(my + "/Sales Copy.srx"));
        // Sales Copy renamed to QUARTERLY SALES is refused because Quarterly Sales sits beside it,
        // the names compared without case.
        assertTrue(post(c, "renameFile.do", "newName=" + enc("QUARTERLY SALES")).contains("A report of that name already exists"));
        // deleteFile.do answers an empty body on success and the message text on refusal.
        assertEquals("", post(c, "deleteFile.do", "fileUrls=" + enc(my + "/Sales Copy.srx")));
        // Gone both from disk and from the welcome page's list.
        assertFalse(Files.exists(folder.resolve("Sales Copy.srx")) || get(c, "welcome.do").contains("Sales Copy"));
        // the folder, empty now, goes too
        assertEquals("", post(c, "deleteFile.do", "fileUrls=" + enc(my + "/Kept")));
        // The folder is deleted once its only report was moved out.
        assertFalse(Files.exists(folder.resolve("Kept")));

        // a read-only report is neither deleted nor renamed
        assertEquals("You do not have permission to change this entry.", post(c, "deleteFile.do", "fileUrls=" + enc(my + "/Sales Targets.srx")));
        get(c, "openRenameFileDialog.do?fileUrls=" + enc(my + "/Sales Targets.srx"));
        // The rename of the read-only report is refused as the delete was.
        assertTrue(post(c, "renameFile.do", "newName=Targets").contains("You do not have permission to change this entry."));
        // The read-only report is still on disk after both refusals.
        assertTrue(Files.isRegularFile(folder.resolve("Sales Targets.srx")));
    }

    /**
     * Uses the report manager page in one browser: its New Folder and each entry's Copy, Rename,
     * Move, Delete, Repair, Print and E-mail, checking the files under My Folder and that each
     * dialog's back link returns to the manager. fileAction finds an entry's action link;
     * fileDialog fills one field, clicks OK, expects the result element and follows Back.
     */
    @Test
    void theReportManagersFileActionsMakeCopyRenameMoveAndDeleteAndEachDialogLeadsBackToIt() throws Exception
    {
        Path my = platform.resolve("metadata/Foundation/User Folders/Demo User/My Folder");
        try (WebClient browser = new WebClient()) {
            // The welcome page's Manage reports link opens the manager at the top of the
            // repository; My Folder is reached by its link.
            HtmlPage page = logon(browser).getAnchorByText("Manage reports").click();
            page = page.getAnchorByText("My Folder").click();
            // a folder in the folder shown (the way back refreshes the manager, with no error logged), a report copied into it, the copy renamed there
            int logged = log().length();
            page = fileDialog(page.getAnchorByText("New Folder").click(), "newFolderName", "Filed");
            assertFalse(log().substring(logged).contains("unexpected exception"), log().substring(logged));
            // Copy opens a folder chooser: clicking Filed moves into it, and fileDialog's OK with
            // no field then copies there.
            page = fileAction(page, "Quarterly Sales.srx", "Copy").getAnchorByText("Filed").click();
            page = fileDialog(page, null, null);
            // The report is in Filed and still in My Folder.
            assertTrue(Files.isRegularFile(my.resolve("Filed/Quarterly Sales.srx")) && Files.isRegularFile(my.resolve("Quarterly Sales.srx")));
            // The manager shows Filed's content; the copy there is renamed Sales Copy.
            page = fileDialog(fileAction(page.getAnchorByText("Filed").click(), "Quarterly Sales.srx", "Rename"), "newName", "Sales Copy");
            // moved into a folder made beside it, then deleted, and the emptied folders too
            page = fileDialog(page.getAnchorByText("New Folder").click(), "newFolderName", "Inner");
            // Move chooses Inner in the chooser and confirms with OK.
            page = fileDialog(fileAction(page, "Sales Copy.srx", "Move").getAnchorByText("Inner").click(), null, null);
            assertTrue(Files.isRegularFile(my.resolve("Filed/Inner/Sales Copy.srx")) && !Files.exists(my.resolve("Filed/Sales Copy.srx")));
            // Delete answers without a dialog; the page it leads to is read from the browser's
            // current window on the next line.
            fileAction(page.getAnchorByText("Inner").click(), "Sales Copy.srx", "Delete");
            page = (HtmlPage) browser.getCurrentWindow().getEnclosedPage();
            assertFalse(Files.exists(my.resolve("Filed/Inner/Sales Copy.srx")));
            // Up one level from Inner lists Filed's entries, where Inner, now empty, is deleted.
            fileAction(page.getAnchorByText("Up one level").click(), "Inner", "Delete");
            // Up again to My Folder, where the emptied Filed is deleted.
            fileAction(((HtmlPage) browser.getCurrentWindow().getEnclosedPage()).getAnchorByText("Up one level").click(), "Filed", "Delete");
            assertFalse(Files.exists(my.resolve("Filed")));
            // a report's repair
            page = fileAction((HtmlPage) browser.getCurrentWindow().getEnclosedPage(), "Quarterly Sales.srx", "Repair");
            assertEquals("Quarterly Sales", page.getElementById("reportName").asNormalizedText());
            // Back leads from the repair page to the manager.
            page = page.getHtmlElementById("back").click();
            assertEquals("Manage reports", page.getTitleText());
            // copies into the report's own folder (the Copy dialog's default), named as the messages say
            for (String copy : new String[] {"Copy of Quarterly Sales.srx", "Copy (2) of Quarterly Sales.srx"}) {
                page = fileDialog(fileAction(page, "Quarterly Sales.srx", "Copy"), null, null);
                assertTrue(Files.isRegularFile(my.resolve(copy)), copy);
            }
            for (String copy : new String[] {"Copy of Quarterly Sales.srx", "Copy (2) of Quarterly Sales.srx"}) {
                // Each Delete leads to the manager, read from the current window for the next
                // pass.
                fileAction(page, copy, "Delete");
                page = (HtmlPage) browser.getCurrentWindow().getEnclosedPage();
            }
            // a prompted report printed from the manager is refused in words (its prompts unanswered), and leads back to it
            HtmlPage refused = fileAction(page, "Quarterly Sales.srx", "Print").getForms().get(0).getInputByValue("Make the PDF").click();
            // Both the reason and the general failure message are on the page that answers.
            assertTrue(refused.asNormalizedText().contains("The report can't be made while its prompts are not answered: the sections asked for can't be printed")
                       && refused.asNormalizedText().contains("The report could not be printed."), refused.asXml());
            // The refusal page's Back leads to the manager.
            page = refused.getHtmlElementById("back").click();
            assertEquals("Manage reports", page.getTitleText());
            // a report printed and e-mailed from the manager, each leading back to it
            for (String folder : new String[] {"Up one level", "Up one level", "Up one level", "Shared Data", "Reports"}) {
                page = page.getAnchorByText(folder).click();
            }
            // Regional Sales has no prompt, so its print answers a PDF.
            HtmlPage dialog = fileAction(page, "Regional Sales.srx", "Print");
            org.htmlunit.Page pdf = dialog.getForms().get(0).getInputByValue("Make the PDF").click();
            String text = new com.lowagie.text.pdf.parser.PdfTextExtractor(new com.lowagie.text.pdf.PdfReader(pdf.getWebResponse().getContentAsStream())).getTextFromPage(1);
            // The PDF text joins the cells with spaces: North's Desks row and the table's total.
            assertTrue(text.contains("North Desks $45,780.00") && text.contains("$194,175.50"), text);
            page = dialog.getHtmlElementById("back").click();
            // The e-mail dialog's button answers a page with the link to send.
            dialog = fileAction(page, "Regional Sales.srx", "E-mail").getForms().get(0).getInputByValue("Send the link by e-mail").click();
            // The report URL in the link is encoded twice, and the rsTS section parameter with it.
            assertTrue(dialog.getAnchorByText("Send the link by e-mail").getHrefAttribute().contains("Regional%2BSales.srx%2528Report%2529%26rsTS%3Dsection1"), dialog.asXml());
            page = dialog.getHtmlElementById("back").click();
            assertEquals("Manage reports", page.getTitleText());
        }
    }

    // the file action of an entry of the report manager's list
    private static HtmlPage fileAction(HtmlPage manager, String entry, String action) throws Exception
    {
        // The XPath takes the files list's item whose first link reads the entry's name, then that
        // item's link whose text is the action.
        org.htmlunit.html.HtmlAnchor a = manager.getFirstByXPath("//ul[@id='files']/li[a[1]='" + entry + "']/a[.='" + action + "']");
        // When no such link exists the check fails with the manager's XML instead of a
        // NullPointerException on click.
        assertTrue(a != null, manager.asXml());
        return a.click();
    }

    // a file dialog's field set, its OK and its way back to the report manager
    private static HtmlPage fileDialog(HtmlPage dialog, String field, String value) throws Exception
    {
        // With no field, OK is clicked with the dialog as drawn, as the Copy and Move dialogs need
        // after a folder was clicked.
        if (field != null) {
            ((org.htmlunit.html.HtmlTextInput) dialog.getElementById(field)).setValue(value);
        }
        HtmlPage done = dialog.getForms().get(0).getInputByValue("OK").click();
        // The result element marks a finished action; Back then returns to the manager.
        assertTrue(done.getElementById("result") != null, done.asXml());
        return done.getHtmlElementById("back").click();
    }

    /**
     * wrsdemo, not granted user management, gets no link on the welcome page and is sent back to
     * the welcome page by the action itself. wrsadmin opens the page from its link, ticks every
     * session row of wrsdemo and logs them off with details asked, after which wrsdemo's client is
     * back at the logon page.
     */
    @Test
    void userManagementIsShownToAUserGrantedItAndLogsOffOthers() throws Exception
    {
        HttpClient demo = client();
        // The link is shown only with the user-management link property set in start() and the
        // right granted.
        assertFalse(logon(demo, "wrsdemo", "Demo123").contains("href=\"userManagement.do\""));
        String page = get(demo, "userManagement.do");
        assertTrue(page.contains("<h1>Welcome</h1>") && !page.contains("User Management"), page);

        HttpClient admin = client();
        // link(...) reads the href of the welcome page's link reading User Management.
        page = get(admin, link(logon(admin, "wrsadmin", "Admin123"), "User Management"));
        // Each session row's check box has an indexed name; the pattern takes those of rows whose
        // user cell is wrsdemo. Earlier tests leave other wrsdemo sessions open, so there may be
        // several, and all are ticked.
        Matcher row = Pattern.compile("name=\"(sessionIndexChecked\\[\\d+\\])\" value=\"true\"/></td>\\s*<td>wrsdemo</td>").matcher(page);
        StringBuilder form = new StringBuilder("userDetailsChecked=true&logoffUsersChecked=true");
        // Every matching row adds its box's name, URL-encoded for the brackets, with the value
        // true.
        while (row.find()) {
            form.append('&').append(enc(row.group(1))).append("=true");
        }
        // indexOf(...) > 0 proves at least one row was found, since the form starts with fixed
        // fields.
        assertTrue(page.contains("<h1>User Management</h1>") && form.indexOf("sessionIndexChecked") > 0, page);
        page = post(admin, "userManagement.do", form.toString());
        // The details list each user logged off, a tab before its idle minutes.
        assertTrue(page.contains("wrsdemo\t idle minutes"), page);
        // wrsdemo's own session, the one in demo, was among those logged off.
        assertTrue(get(demo, "welcome.do").contains("<h1>Log On</h1>"));
    }

    /**
     * The debug log action refuses a user without WRS_Admin, leaves the every-action flag false
     * and logs which capability is needed. For wrsadmin the flag turns on, the parameter's name
     * and value matched without case, a request without it shows false again, and a named logger's
     * level change is logged.
     */
    @Test
    void theDebugLogChangesOnlyForAUserGrantedIt() throws Exception
    {
        HttpClient demo = client();
        logon(demo, "wrsdemo", "Demo123");
        // wrsdemo's request to log every action answers the page with the flag still false.
        assertTrue(get(demo, "debugLog.do?LogAllActions=true").contains("id=\"logEveryAction\">false<"));
        assertTrue(log().contains("The operation DebugLog needs the WRS_Admin capability."));

        HttpClient admin = client();
        logon(admin, "wrsadmin", "Admin123");
        // logallactions=TRUE turns the flag on, the name and value written in other cases than
        // LogAllActions=true.
        assertTrue(get(admin, "debugLog.do?logallactions=TRUE").contains("id=\"logEveryAction\">true<"));
        // A request without the parameter shows the flag false again.
        assertTrue(get(admin, "debugLog.do").contains("id=\"logEveryAction\">false<"));
        get(admin, "debugLog.do?LogName=com.ralnoro.apps.citation.controller&LogLevel=debug");
        // The level change of the named logger is logged with its new level.
        assertTrue(log().contains("com.ralnoro.apps.citation.controller --> DEBUG"));
    }

    /**
     * Uploads a report file with a multipart form built by hand through part(...), then lists its
     * folder and shows its content; the upload lands under metadata of the platform copy as the
     * file's bytes.
     */
    @Test
    void theDevelopmentToolsLoadAReportListItsFolderAndShowIt() throws Exception
    {
        HttpClient c = client();
        logon(c, "wrsadmin", "Admin123");
        String folder = "SBIP://Foundation/Shared Data/Development";
        // The boundary comes from nanoTime, so it is unlike any text in the parts.
        String boundary = "----wrs" + System.nanoTime();
        // Three plain fields and one file part; the body ends with the closing delimiter, the
        // boundary with -- on both sides.
        String body = part(boundary, "destination", null, folder) + part(boundary, "keywords", null, "plan")
            + part(boundary, "description", null, "The plan") + part(boundary, "localFile", "Plan.srx", "Regional plan")
            + "--" + boundary + "--\r\n";
        HttpResponse<String> r = c.send(HttpRequest.newBuilder(URI.create(base + "developmentLoader.do"))
                                            .header("Content-Type", "multipart/form-data; boundary=" + boundary)
                                            .POST(HttpRequest.BodyPublishers.ofString(body)).build(),
                                        HttpResponse.BodyHandlers.ofString());
        assertTrue(r.body().contains("id=\"loaded\""), r.body());
        // The file holds exactly the text sent as the file part.
        assertEquals("Regional plan", new String(Files.readAllBytes(platform.resolve("metadata/Foundation/Shared Data/Development/Plan.srx")), StandardCharsets.UTF_8));

        String page = get(c, "developmentReports.do?primaryDirectory=" + enc(folder));
        assertTrue(page.contains(">Plan.srx</a>"), page);
        // The file page shows the description given and the content in a pre element.
        page = get(c, "developmentReportsFile.do?file=" + enc(folder + "/Plan.srx"));
        assertTrue(page.contains("The plan") && page.contains("<pre id=\"content\">Regional plan</pre>"), page);
        // the forms' checks: a folder is needed
        assertTrue(get(c, "developmentReports.do").contains("Give a folder of at most 100 characters."));
    }

    /**
     * xferTest.do answers a redirect to logon.do carrying a new platform session of the user;
     * following it by hand, with redirects off, gives a second redirect to openRVUrl.do, whether
     * from a client with no session or from the same client that asked. A request without
     * reportUrl shows the code's message on the welcome page.
     */
    @Test
    void theTransferTestHandsTheReportOverThroughALogon() throws Exception
    {
        // Redirects are off here and for the second client, so each hop's Location can be read.
        HttpClient c = HttpClient.newBuilder().cookieHandler(new CookieManager()).followRedirects(HttpClient.Redirect.NEVER).build();
        logon(c, "wrsdemo", "Demo123");
        String report = "SBIP://Foundation/User Folders/Demo User/My Folder/Quarterly Sales.srx";
        HttpResponse<String> r = c.send(HttpRequest.newBuilder(URI.create(base + "xferTest.do?reportUrl=" + enc(report))).build(),
                                        HttpResponse.BodyHandlers.ofString());
        // The transfer answers a redirect instead of a page.
        assertEquals(302, r.statusCode());
        String transfer = r.headers().firstValue("Location").orElse("");
        assertTrue(transfer.startsWith(base + "logon.do?saspfs_sessionid="), transfer);

        // the logon of the transfer opens the report
        HttpClient other = HttpClient.newBuilder().cookieHandler(new CookieManager()).followRedirects(HttpClient.Redirect.NEVER).build();
        // A client with no session of its own follows the transfer's Location by hand.
        r = other.send(HttpRequest.newBuilder(URI.create(transfer)).build(), HttpResponse.BodyHandlers.ofString());
        assertTrue(r.headers().firstValue("Location").orElse("").contains("openRVUrl.do"), r.headers().toString());
        // in the same browser too: the session handed over is a new one of the user, which the logon keeps
        r = c.send(HttpRequest.newBuilder(URI.create(base + "xferTest.do?reportUrl=" + enc(report))).build(), HttpResponse.BodyHandlers.ofString());
        // The same client, its session already logged on, asks again and follows the new transfer
        // itself.
        r = c.send(HttpRequest.newBuilder(URI.create(r.headers().firstValue("Location").orElse(""))).build(), HttpResponse.BodyHandlers.ofString());
        assertTrue(r.headers().firstValue("Location").orElse("").contains("openRVUrl.do"), r.headers() + r.body());
        // without a report the code's message shows on the welcome page
        r = c.send(HttpRequest.newBuilder(URI.create(base + "xferTest.do")).build(), HttpResponse.BodyHandlers.ofString());
        // The status is not checked here, only the message in the body.
        assertTrue(r.body().contains("The address of the report is not valid."), r.statusCode() + " " + r.headers() + r.body());
    }

    /**
     * Calls the repository SOAP service with RPC-encoded envelopes built by soap(...): a wrong
     * password faults, a right one returns the session id later calls carry. The upload is staged
     * by uploadReport, described, given keywords and made read-only, then written by commitSave;
     * its file and its .metadata properties are read from the platform copy. After logoff a call
     * with the old id answers a fault.
     */
    @Test
    void theRepositoryWebServiceLogsOnUploadsDescribesDownloadsAndLogsOff() throws Exception
    {
        HttpClient c = client();
        String service = base + "services/ReportRepositoryWebService";
        assertTrue(soap(c, "getLogonSession", "userName", "wrsdemo", "password", "wrong", "authDomain", "", "url", service)
            .contains("BadCredentialsException"));
        // returned(...) takes the text of the first element whose name starts with Return.
        String id = returned(soap(c, "getLogonSession", "userName", "wrsdemo", "password", "Demo123", "authDomain", "", "url", service));

        String folder = "SBIP://Foundation/User Folders/Demo User/My Folder/From SOAP";
        soap(c, "createFolder", "sessionId", id, "folderName", folder);
        // The report's bytes are sent Base64-encoded; the ::base64Binary suffix below gives the
        // parameter that xsd type.
        String data = java.util.Base64.getEncoder().encodeToString("An uploaded report".getBytes(StandardCharsets.UTF_8));
        soap(c, "uploadReport", "sessionId", id, "associationName", "EG_Cache", "folderName", folder, "reportPath", "Upload.srx",
             "data", data + "::base64Binary");
        soap(c, "setDescription", "sessionId", id, "description", "Sent by SOAP");
        // These two take the session id under the parameter name filePath.
        soap(c, "setKeywords", "filePath", id, "keywords", "soap");
        // true::boolean sends true typed xsd:boolean.
        soap(c, "setReadOnly", "filePath", id, "readOnly", "true::boolean");
        // Only the commit writes the report and its attributes, so the file checks come after it.
        soap(c, "commitSave", "sessionId", id);
        Path dir = platform.resolve("metadata/Foundation/User Folders/Demo User/My Folder/From SOAP");
        assertEquals("An uploaded report", new String(Files.readAllBytes(dir.resolve("Upload.srx")), StandardCharsets.UTF_8));
        // The description, keywords and read-only flag are stored as properties in the folder's
        // .metadata file of the report.
        String attributes = new String(Files.readAllBytes(dir.resolve(".metadata/Upload.srx.properties")), StandardCharsets.UTF_8);
        assertTrue(attributes.contains("description=Sent by SOAP") && attributes.contains("Keywords=soap")
                   && attributes.contains("RS_ReadOnly=true"), attributes);
        // The download answers the same Base64 text that was uploaded.
        assertEquals(data, returned(soap(c, "downloadReport", "sessionId", id, "reportPath", folder + "/Upload.srx")));

        soap(c, "logoff", "sessionId", id);
        // The logged-off session id is refused with a SOAP fault.
        assertTrue(soap(c, "getDescription", "filePath", id).contains("faultstring"));
    }


    /**
     * Calls the file web service through roambi(...), which adds wrsdemo's credential with the
     * given password: user info, a folder listing, a dashboard saved for a report and got back by
     * its internal name, an unknown name refused without being added, and the file deleted with
     * everything kept for it.
     */
    @Test
    void theRoambiFileWebServiceListsSavesServesAndDeletesADashboard() throws Exception
    {
        HttpClient c = client();
        // The user info carries the user's title as an encoded string.
        assertTrue(roambi(c, "getUserInfo", "Demo123", "").contains("<title xsi:type=\"soapenc:string\" xmlns:soapenc=\"http://schemas.xmlsoap.org/soap/encoding/\">Sales analyst</title>"));
        assertTrue(roambi(c, "getUserInfo", "wrong", "").contains("BadCredentialsException"));
        String my = "SBIP://Foundation/User Folders/Demo User/My Folder";
        // The listing of My Folder, all reports asked for, includes Quarterly Sales with its
        // (Report) suffix.
        String page = roambi(c, "getReposDir", "Demo123", "<options xsi:type=\"r:GetDirOptions\"><url xsi:type=\"xsd:string\">" + my
            + "</url><onlyReportsWithRBI xsi:type=\"xsd:boolean\">false</onlyReportsWithRBI></options>");
        assertTrue(page.contains(my + "/Quarterly Sales.srx(Report)</url>"), page);

        String bytes = java.util.Base64.getEncoder().encodeToString("A dashboard".getBytes(StandardCharsets.UTF_8));
        // The content names the report, the folder to publish to, the dashboard's name and its
        // Base64 bytes, at most one archived.
        page = roambi(c, "saveRBIFile", "Demo123", "<content xsi:type=\"r:RBIUploadContent\"><sasReportUrl xsi:type=\"xsd:string\">" + my
            + "/Quarterly Sales.srx</sasReportUrl><publishFolderUrl xsi:type=\"xsd:string\">" + my + "</publishFolderUrl><rbiName xsi:type=\"xsd:string\">"
            + "Dashboard</rbiName><rbiMetadata xsi:type=\"xsd:string\">m</rbiMetadata><maxArchive xsi:type=\"xsd:int\">1</maxArchive>"
            + "<bytesHolder xsi:type=\"r:BytesHolder\"><bytes xsi:type=\"xsd:base64Binary\">" + bytes + "</bytes></bytesHolder></content>");
        // 0 is the result the save must answer.
        assertTrue(page.contains("<result xsi:type=\"xsd:int\">0</result>"), page);
        String rbi = my + "/Dashboard.rbi";
        // rbi_001 is the internal name the first dashboard of the file gets.
        page = roambi(c, "getFileContent", "Demo123", "<options xsi:type=\"r:GetFileOptions\"><fileUrl xsi:type=\"xsd:string\">" + rbi
            + "</fileUrl><rbiToGet xsi:type=\"xsd:string\">rbi_001</rbiToGet></options>");
        // The bytes come back as the same Base64 text.
        assertTrue(page.contains(">" + bytes + "</bytes>"), page);
        // a dashboard never saved is refused, and leaves no empty one in the list
        page = roambi(c, "getFileContent", "Demo123", "<options xsi:type=\"r:GetFileOptions\"><fileUrl xsi:type=\"xsd:string\">" + rbi
            + "</fileUrl><rbiToGet xsi:type=\"xsd:string\">rbi_002</rbiToGet></options>");
        // 103 is the result the service answers for the name never saved.
        assertTrue(page.contains(">103</result>"), page);
        page = roambi(c, "getFileContent", "Demo123", "<options xsi:type=\"r:GetFileOptions\"><fileUrl xsi:type=\"xsd:string\">" + rbi
            + "</fileUrl><listRBINames xsi:type=\"xsd:boolean\">true</listRBINames></options>");
        // Listing the names shows rbi_001 alone, so the refused request added nothing.
        assertTrue(page.contains(">rbi_001</internalName>") && !page.contains("rbi_002"), page);
        // deleteEntireFile removes the whole .rbi file, not one dashboard in it.
        roambi(c, "deleteRBIFile", "Demo123", "<options xsi:type=\"r:DeleteFileOptions\"><fileUrl xsi:type=\"xsd:string\">" + rbi
            + "</fileUrl><rbiToDelete xsi:type=\"xsd:string\">rbi_001</rbiToDelete><deleteEntireFile xsi:type=\"xsd:boolean\">true</deleteEntireFile></options>");
        // the file goes, and the dashboards kept with it
        assertFalse(Files.exists(platform.resolve("metadata/Foundation/User Folders/Demo User/My Folder/Dashboard.rbi"))
                    || Files.exists(platform.resolve("metadata/Foundation/User Folders/Demo User/My Folder/.caches/Dashboard.rbi")));
    }

    /**
     * Renders Regional Sales through the rendering SOAP service, its pregenerated output turned
     * off, and unzips the Base64 payload; the entries' names and texts are joined into one string,
     * searched for the second page and a quarter's total. The same call with a wrong password
     * fails.
     */
    @Test
    void theRenderingWebServiceGivesTheReportsPagesComputedFromItsData() throws Exception
    {
        HttpClient c = client();
        // Name and value pairs in order; index 3 is the password's value, which the last check
        // changes.
        String[] call = {"userName", "wrsdemo", "password", "Demo123", "authDomain", "", "reportPath",
            "SBIP://Foundation/Shared Data/Reports/Regional Sales.srx", "disablePregenerated", "true::boolean",
            "wsdlUrl", base + "services/ReportRepositoryWebService", "parameters", ""};
        String answer = soapTo(c, "WRSRenderingWebService", "downloadReportSynchronously", call);
        // The payload is the text of the first element typed base64Binary; the MIME decoder
        // accepts line breaks inside it.
        Matcher m = Pattern.compile("base64Binary\"[^>]*>([^<]+)<").matcher(answer);
        assertTrue(answer.contains("<downloadFailed xsi:type=\"xsd:boolean\">false") && m.find(), answer);
        String pages = "";
        try (java.util.zip.ZipInputStream zip = new java.util.zip.ZipInputStream(
                 new java.io.ByteArrayInputStream(java.util.Base64.getMimeDecoder().decode(m.group(1))))) {
            // readAllBytes reads the current entry to its end before getNextEntry moves on.
            for (java.util.zip.ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                pages += e.getName() + "\n" + new String(zip.readAllBytes(), StandardCharsets.UTF_8);
            }
        }
        // the quarters' revenue summed from sales.csv
        assertTrue(pages.contains("sasExport_files/Page1.html") && pages.contains("$61,447.25"), pages);
        // Only the password changes; the rest of the call stays the same.
        call[3] = "wrong";
        assertTrue(soapTo(c, "WRSRenderingWebService", "downloadReportSynchronously", call).contains("BadCredentialsException"));
    }

    /**
     * Runs reports through the execution web service and checks its result codes: a report without
     * prompts, then a prompted one whose promptsNeededXML is sent back as promptsXML with an
     * answer filled in, so the zip's table1 holds that region only. Last, the report's model is
     * fetched through the file service.
     */
    @Test
    void theRoambiServicesExecuteAReportAndGiveItsModel() throws Exception
    {
        HttpClient c = client();
        String report = "SBIP://Foundation/Shared Data/Reports/Regional Sales.srx";
        // forceExecution asks for a new run rather than any output kept before.
        String options = "<options xsi:type=\"r:ExecuteReportOptions\"><reportUrl xsi:type=\"xsd:string\">" + report
            + "</reportUrl><forceExecution xsi:type=\"xsd:boolean\">true</forceExecution></options>";
        String page = roambiTo(c, "RoambiReportExecutionWebService", "executeReport", "Demo123", options);
        // A run without failure answers result 0.
        assertTrue(page.contains("<renderFailed xsi:type=\"xsd:boolean\">false") && page.contains("<result xsi:type=\"xsd:int\">0<"), page);
        // a report without prompts: all prompts have their defaults
        page = roambiTo(c, "RoambiReportExecutionWebService", "getPrompts", "Demo123", options);
        // getPrompts on a report without prompts answers 109 rather than 0.
        assertTrue(page.contains("<result xsi:type=\"xsd:int\">109<"), page);
        // A wrong password changes only the result code, which is what is compared.
        assertTrue(roambiTo(c, "RoambiReportExecutionWebService", "executeReport", "wrong", options).contains("<result xsi:type=\"xsd:int\">105<"));
        // a prompted report: getPrompts lists its prompt, executeReport with an answer gives that answer's rows
        String prompted = options.replace(report, "SBIP://Foundation/User Folders/Demo User/My Folder/Quarterly Sales.srx");
        page = roambiTo(c, "RoambiReportExecutionWebService", "getPrompts", "Demo123", prompted);
        // The prompts XML arrives HTML-escaped inside the answer; the capture keeps it escaped,
        // since it goes back inside an XML element the same way, and it must name the region
        // prompt.
        Matcher prompts = Pattern.compile("<promptsNeededXML[^>]*>([^<]*iD=&quot;region&quot;[^<]*)<").matcher(page);
        assertTrue(page.contains("<result xsi:type=\"xsd:int\">0<") && prompts.find(), page);
        // Run without answers, the prompted report gets result 108.
        assertTrue(roambiTo(c, "RoambiReportExecutionWebService", "executeReport", "Demo123", prompted).contains("<result xsi:type=\"xsd:int\">108<"));
        // The empty promptValue attribute of the prompts XML becomes East before it is sent back.
        page = roambiTo(c, "RoambiReportExecutionWebService", "executeReport", "Demo123", prompted.replace("</options>",
            "<promptsXML xsi:type=\"xsd:string\">" + prompts.group(1).replace("promptValue=&quot;&quot;", "promptValue=&quot;East&quot;") + "</promptsXML></options>"));
        Matcher zip = Pattern.compile("base64Binary\"[^>]*>([^<]+)<").matcher(page);
        assertTrue(page.contains("<result xsi:type=\"xsd:int\">0<") && zip.find(), page);
        String pages = "";
        try (java.util.zip.ZipInputStream in = new java.util.zip.ZipInputStream(
                 new java.io.ByteArrayInputStream(java.util.Base64.getMimeDecoder().decode(zip.group(1))))) {
            while (in.getNextEntry() != null) {
                pages += new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        }
        // table1's HTML, from its id up to the first closing table tag after it.
        String table = pages.substring(pages.indexOf("id=\"table1\""), pages.indexOf("</table>", pages.indexOf("id=\"table1\"")));
        // East's row is there and no West cell is.
        assertTrue(table.contains("East</td><td>Desks") && !table.contains("West</td>"), pages);

        String path = "<sasReportUrlPath xsi:type=\"xsd:string\">" + report + "</sasReportUrlPath>";
        // getSASReportRom answers the report's model as Base64 text.
        Matcher m = Pattern.compile("base64Binary\"[^>]*>([^<]+)<").matcher(roambi(c, "getSASReportRom", "Demo123", path));
        assertTrue(m.find());
        // Decoded, it is the report XML of Regional Sales.
        assertTrue(new String(java.util.Base64.getMimeDecoder().decode(m.group(1)), StandardCharsets.UTF_8).contains("<SASReport name=\"Regional Sales\""));
        assertTrue(roambi(c, "getSASReportRom", "wrong", path).contains("<result xsi:type=\"xsd:int\">105<"));
    }

    /**
     * A parameter name holding a script tag is refused with 403, and the filter's refusal is
     * logged; markup in a parameter's value is removed instead, so the user name with bold tags
     * logs wrsdemo on.
     */
    @Test
    void markupInAParameterNameIsRefusedAndInAValueRemoved() throws Exception
    {
        HttpClient c = client();
        // The name is the URL-encoded script tag; its value 1 does not matter.
        HttpResponse<String> r = c.send(HttpRequest.newBuilder(URI.create(base + "welcome.do?%3Cscript%3Ealert(1)%3C%2Fscript%3E=1"))
                                            .build(), HttpResponse.BodyHandlers.ofString());
        assertEquals(403, r.statusCode());
        // (the filter's log4j 1.2 line reaches the webapp's log)
        assertTrue(log().contains("Requested rejected due to input sanitization requirements"), log());
        String page = logon(c, "<b>wrsdemo</b>", "Demo123");
        assertTrue(page.contains("Logged on as wrsdemo"), page);
    }

    @Test
    void aScriptsRequestWithoutASessionGetsTheExpiredSessionPage() throws Exception
    {
        HttpClient c = client();
        // fileproxy is asked with session=required and no session.
        String answer = get(c, "fileproxy?file=chart.png&session=required");
        // The script answer names the page to go to, here webreportstudio.jsp rather than
        // logoff.do.
        assertTrue(answer.startsWith("sas.sessionExpired") && answer.contains("forwardLocation: \"webreportstudio.jsp\""), answer);
        // That page shows the logon form until a logon, then the welcome page.
        assertTrue(get(c, "webreportstudio.jsp").contains("<h1>Log On</h1>"));
        logon(c, "wrsdemo", "Demo123");
        assertTrue(get(c, "webreportstudio.jsp").contains("Logged on as wrsdemo"));
    }

    @Test
    void anotherHostNameIsRedirectedToTheApplicationsUrl() throws Exception
    {
        // The same server reached by its IP address, a host name other than the configured
        // application URL's.
        String other = base.replace("localhost", "127.0.0.1");
        // A client without cookies or redirects, so the 302 itself is seen.
        HttpClient c = HttpClient.newBuilder().followRedirects(HttpClient.Redirect.NEVER).build();
        HttpResponse<String> r = c.send(HttpRequest.newBuilder(URI.create(other + "welcome.do?x=1")).build(),
                                        HttpResponse.BodyHandlers.ofString());
        assertEquals(302, r.statusCode());
        // The Location keeps the path and the query and swaps only the host for the application
        // URL's.
        assertEquals(base + "welcome.do?x=1", r.headers().firstValue("Location").orElse(""));
    }

    @Test
    void pagesComeThroughTheThemeFilter() throws Exception
    {
        HttpClient c = client();
        logon(c, "wrsdemo", "Demo123");
        // The page is asked twice, each answer checked for the header the theme filter sets.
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
        // start() set the request trace level, so this single request must log the start and
        // filters-done records with their first and last markers, the closing start record and the
        // debug filter's line.
        String log = log();
        assertTrue(log.contains("DEBUG: --> request start record(") && log.contains("url(welcome.do),  -first-"), log);
        assertTrue(log.contains("DEBUG: --> filters done record(") && log.contains("url(welcome.do),  -last-"), log);
        assertTrue(log.contains("DEBUG: <-- request start record("), log);
        // The debug filter logs the path of the request it handled.
        assertTrue(log.contains("debugFilter(aware)- /welcome.do"), log);
    }

    /**
     * Opens Regional Sales in the viewer, draws its table and graph and checks their values
     * against sales.csv's sums; checks that drawing takes only POST and names a missing element;
     * moves to the second section; and checks that a data refresh reads the CSV anew.
     */
    @Test
    void aReportOpensOnItsFirstSectionWithTheComputedTableAndGraphAndMovesThroughItsSections() throws Exception
    {
        HttpClient c = client();
        logon(c, "wrsdemo", "Demo123");
        // openRVUrl.do opens the report named by rsRID in the viewer; its first section shows the
        // two element ids.
        String page = get(c, "openRVUrl.do?rsRID=" + enc("SBIP://Foundation/Shared Data/Reports/Regional Sales.srx(Report)"));
        assertTrue(page.contains("Revenue by region and product") && page.contains("table1") && page.contains("graph1"), page);

        // the table: the query's rows (Units > 0), sorted by revenue, and the total of all of them
        String table = post(c, "processReportDrawElementCommand.do", "DRAW_ELEMENT_ID_PARM=table1");
        // North's Desks row comes before East's Lamps row, so rows are sorted by revenue, highest
        // first: $45,780.00 before $2,865.25.
        assertTrue(table.indexOf("<td>North</td><td>Desks</td><td class=\"number\">$45,780.00</td>")
            < table.indexOf("<td>East</td><td>Lamps</td><td class=\"number\">$2,865.25</td>"), table);
        // The total row sums all rows the query kept, $194,175.50.
        assertTrue(table.contains("<tr class=\"total\"><td>Total</td><td></td><td class=\"number\">$194,175.50</td>"), table);
        // the graph: one bar a region, the longest for the largest revenue
        String graph = post(c, "processReportDrawElementCommand.do", "DRAW_ELEMENT_ID_PARM=graph1");
        // North has the largest sum, $56,545.00, so its bar fills the whole 300 px cell at 100%.
        assertTrue(graph.contains("<td>North</td><td style=\"width:300px\"><div class=\"bar\" style=\"width:100%\"></div></td><td class=\"number\">$56,545.00</td>"), graph);
        // an element is drawn by POST only: a GET gets the invalid request page
        HttpResponse<String> refused = c.send(HttpRequest.newBuilder(URI.create(base + "processReportDrawElementCommand.do?DRAW_ELEMENT_ID_PARM=table1")).build(),
                                              HttpResponse.BodyHandlers.ofString());
        // A GET of the draw action is answered with status 400 and the message that it takes POST
        // only.
        assertTrue(refused.statusCode() == 400 && refused.body().contains("taken only as a POST"), refused.body());
        // an element the report doesn't have: the error page says which, and why
        HttpResponse<String> missing = c.send(HttpRequest.newBuilder(URI.create(base + "processReportDrawElementCommand.do"))
                                                  .header("Content-Type", "application/x-www-form-urlencoded")
                                                  .POST(HttpRequest.BodyPublishers.ofString("DRAW_ELEMENT_ID_PARM=nosuch")).build(),
                                              HttpResponse.BodyHandlers.ofString());
        // The error page names the element id in brackets with the reason.
        assertTrue(missing.body().contains("The element could not be displayed.") && missing.body().contains("[nosuch] The report could not be drawn."),
                   missing.body());

        // Sections are numbered from 0, so sectionNumber=1 is the second one, Revenue by quarter.
        page = get(c, "gotoReportSection.do?sectionNumber=1");
        assertTrue(page.contains("Revenue by quarter") && !page.contains("Revenue by region and product"), page);
        // graph2 is the second section's graph, one bar a quarter.
        assertTrue(post(c, "processReportDrawElementCommand.do", "DRAW_ELEMENT_ID_PARM=graph2").contains("<td>2025Q3</td>"), page);
        // a page the section doesn't have leaves the viewer in the section
        page = get(c, "gotoReportPage.do?pageNumber=1");
        // A page number the section does not have leaves the viewer where it was.
        assertTrue(page.contains("Revenue by quarter") && !page.contains("Revenue by region and product"), page);
        // refreshing the data runs the queries again on the CSV as it is now (a row in the middle of a quarter adds to its bar)
        Path csv = Paths.get(System.getProperty("ralnoro.platform.dir"), "data", "sales.csv");
        // The CSV as it is now, written back in the finally block below.
        String rows = Files.readString(csv);
        try {
            // Adds ten desks for East inside the third quarter, 1000.00 of revenue.
            Files.writeString(csv, rows.stripTrailing() + "\nEast,Desks,2025-08-15,10,1000.00\n");
            page = get(c, "refreshReportData.do");
            assertTrue(page.contains("Revenue by quarter"), page);
            // graph2 is drawn again after the refresh, from the rows read anew.
            String graph2 = post(c, "processReportDrawElementCommand.do", "DRAW_ELEMENT_ID_PARM=graph2");
            // The third quarter's sum was $62,900.25; the added 1000.00 makes $63,900.25, still
            // the largest, so its bar stays at 100%.
            assertTrue(graph2.contains("<td>2025Q3</td><td style=\"width:300px\"><div class=\"bar\" style=\"width:100%\"></div></td><td class=\"number\">$63,900.25</td>"), graph2);
        } finally {
            // Restores the CSV even when a check failed, since later tests compute from it.
            Files.writeString(csv, rows);
        }
    }

    @Test
    void theViewerPageInABrowserShowsTheSectionsElementsInTheirStyleAndLinksTheOtherSections() throws Exception
    {
        // The viewer page in a browser, so its scripts fetch the elements and the style block as
        // in real use.
        try (WebClient browser = new WebClient()) {
            HtmlPage page = browser.getPage(base);
            page.getHtmlElementById("username").type("wrsdemo");
            page.getHtmlElementById("password").type("Demo123");
            // Logs on by typing into the root page's fields and clicking Log On.
            page.getForms().get(0).getInputByValue("Log On").click();
            page = browser.getPage(base + "openRVUrl.do?rsRID=" + enc("SBIP://Foundation/Shared Data/Reports/Regional Sales.srx(Report)"));
            // The elements come by script, so the checks wait up to 20 s for background
            // JavaScript.
            browser.waitForBackgroundJavaScript(20000);
            // the page's scripts fetched the table, the graph and the style block
            assertTrue(page.querySelector("#table1").asNormalizedText().contains("$194,175.50"), page.asXml());
            assertTrue(page.querySelector("#graph1").asNormalizedText().contains("$56,545.00"), page.asXml());
            // The computed text-align of a number cell shows the style block was fetched and
            // applied.
            assertEquals("right", page.executeJavaScript("getComputedStyle(document.querySelector('#table1 td.number')).textAlign")
                                      .getJavaScriptResult());
            // The section link By quarter moves to the second section.
            page = page.getAnchorByText("By quarter").click();
            browser.waitForBackgroundJavaScript(20000);
            assertTrue(page.querySelector("#graph2").asNormalizedText().contains("2025Q3"), page.asXml());
            // The other section's link is the plain section GET, numbered from 0.
            assertEquals("gotoReportSection.do?sectionNumber=0", page.getAnchorByText("By region").getHrefAttribute());
        }
    }

    /**
     * Opens Regional Sales through File, Open in a browser and then checks the viewer's File menu:
     * nothing disabled, the tool bar's buttons, and each of five items opening a page whose Back
     * returns to the report. Data, Select data leads back too, and Export answers a zip.
     */
    @Test
    void theViewersMenusOpenItsPrintPageSetupPropertiesExportEmailAndSchedule() throws Exception
    {
        try (WebClient browser = new WebClient()) {
            HtmlPage page = logon(browser);
            page.getHtmlElementById("citationFileButton").click();
            // The Open dialog starts in the folder the user browsed last, which earlier tests
            // decide.
            page = page.getAnchorByText("Open").click();
            // down to the report from the folder the user browsed last (the top, or the report's own)
            for (String entry : new String[] { "Shared Data", "Reports", "Regional Sales.srx" }) {
                // An entry is followed only when the page shows it, so the walk works from the
                // top, from Shared Data or from Reports.
                if (page.getAnchors().stream().anyMatch(a -> a.asNormalizedText().equals(entry))) {
                    page = page.getAnchorByText(entry).click();
                }
            }
            // The first link inside the opened element views the chosen report.
            HtmlPage viewer = page.getHtmlElementById("opened").getElementsByTagName("a").get(0).click();
            browser.waitForBackgroundJavaScript(20000);
            viewer.getHtmlElementById("citationFileButton").click();
            // With a saved report open, no File item is disabled.
            assertEquals("", disabledFileItems(viewer), viewer.asXml());
            assertEquals("New Open Save Print Export", viewer.getHtmlElementById("toolBar").asNormalizedText());
            // Each pair is the menu item's text and the start of the heading of the page it opens.
            String[][] items = { { "Print", "Print" }, { "Page setup", "Page setup" }, { "Properties", "Report properties" },
                                 { "E-mail", "E-mail a report" }, { "Schedule", "Schedule report: Regional Sales" } };
            for (String[] item : items) {
                page = viewer.getAnchorByText(item[0]).click();
                // The failure message names the item and shows the page's XML.
                assertTrue(page.querySelector("h1").asNormalizedText().startsWith(item[1]), item[0] + ": " + page.asXml());
                // each leads back to the report
                viewer = page.getHtmlElementById("back").click();
                browser.waitForBackgroundJavaScript(20000);
                // Back must lead to the viewer showing the same report.
                assertEquals("Regional Sales", viewer.getHtmlElementById("reportName").asNormalizedText(), item[0]);
                // The File popup is opened again for the next item.
                viewer.getHtmlElementById("citationFileButton").click();
            }
            // Data, Select data (the builder's dialog) leads back to the viewer too
            viewer.getHtmlElementById("citationDataButton").click();
            // Select data opens the builder's dialog, whose Back leads to the report redrawn.
            page = ((HtmlPage) viewer.getAnchorByText("Select data").click()).getHtmlElementById("back").click();
            // The path of the page Back led to is the report's redraw.
            assertEquals("/redrawReport.do", page.getUrl().getPath());
            viewer = page;
            viewer.getHtmlElementById("citationFileButton").click();
            // The File menu's Export answers the report as a zip download.
            assertEquals("application/x-zip", viewer.getAnchorByText("Export").click().getWebResponse().getContentType());
        }
    }

    @Test
    void anExportWhoseProviderIsNoLongerInTheSessionTakesTheFailurePage() throws Exception
    {
        HttpClient c = client();
        logon(c, "wrsdemo", "Demo123");
        // The export names a provider, gone, that the session does not hold; post(...) requires a
        // 200 answer, and that is the only check.
        post(c, "okExportTableGraphData.do", "APNAME=gone&CMDID=1&exportFormat=text");
    }

    /**
     * Exports the rows the queries computed, from each element's menu: the table's chosen columns
     * as CSV, the graph's rows as tab-separated text, a cube bar graph's rows and a map's rows.
     * The table export of the graph finds no rows.
     */
    @Test
    void aTablesOrAGraphsExportGivesTheRowsItsQueryComputedAsCsvOrText() throws Exception
    {
        HttpClient c = client();
        logon(c, "wrsdemo", "Demo123");
        get(c, "openRVUrl.do?rsRID=" + enc("SBIP://Foundation/Shared Data/Reports/Regional Sales.srx(Report)"));
        // each element's menu: its export link
        String table = link(post(c, "processReportDrawElementCommand.do", "DRAW_ELEMENT_ID_PARM=table1"), "Export data");
        // link(...) finds the Export data link in each element's drawn menu.
        String graph = link(post(c, "processReportDrawElementCommand.do", "DRAW_ELEMENT_ID_PARM=graph1"), "Export data");
        String page = get(c, table);
        // The dialog posts to okExportTableGraphData.do and offers each column, Product checked.
        assertTrue(page.contains("action=\"/okExportTableGraphData.do\"") && page.contains("value=\"1\" checked/> Product"), page);
        // exportColumn 0 and 2 keep Region and Revenue of the three columns; the dialog's APNAME
        // and CMDID tie the post to it.
        String csv = post(c, "okExportTableGraphData.do", "APNAME=" + value(page, "APNAME") + "&CMDID=" + value(page, "CMDID")
                                                            + "&exportColumn=0&exportColumn=2&exportFormat=csv");
        // The CSV quotes money values because they contain a comma, and keeps the table's order,
        // highest revenue first.
        assertTrue(csv.startsWith("Region,Revenue\r\nNorth,\"$45,780.00\"\r\n") && csv.endsWith("East,\"$2,865.25\"\r\n"), csv);
        page = get(c, graph);
        // The graph's rows come one a region, in region order, with a tab between cells and CRLF
        // line ends.
        assertEquals("Region\tRevenue\r\nEast\t$43,430.25\r\nNorth\t$56,545.00\r\nSouth\t$50,759.75\r\nWest\t$43,440.50\r\n",
                     post(c, "okExportTableGraphData.do", "APNAME=" + value(page, "APNAME") + "&CMDID=" + value(page, "CMDID") + "&exportFormat=text"));
        // the table's export for the graph finds no table to export
        assertTrue(get(c, table.replace("=table1", "=graph1"))
                       .contains("There are no rows to export"));
        // a bar graph on the cube: its rows, Revenue per region (the sums of sales.csv)
        page = get(c, link(post(c, "processReportDrawElementCommand.do", "DRAW_ELEMENT_ID_PARM=" + cubeBarGraph(c)), "Export data"));
        // The cube's graph names its category Geography; its sums equal those of the table's
        // regions.
        assertEquals("Geography\tRevenue\r\nEast\t$43,430.25\r\nNorth\t$56,545.00\r\nSouth\t$50,759.75\r\nWest\t$43,440.50\r\n",
                     post(c, "okExportTableGraphData.do", "APNAME=" + value(page, "APNAME") + "&CMDID=" + value(page, "CMDID") + "&exportFormat=text"));
        // the map of Sales Map: its items listed, its rows the same sums
        get(c, "openRVUrl.do?rsRID=" + enc("SBIP://Foundation/Shared Data/Reports/Sales Map.srx(Report)"));
        // The map of Sales Map is drawn and its Export data link followed.
        page = get(c, link(post(c, "processReportDrawElementCommand.do", "DRAW_ELEMENT_ID_PARM=map1"), "Export data"));
        assertTrue(page.contains("<h1>Export data</h1>") && page.contains("value=\"1\" checked/> Revenue"), page);
        // No exportFormat is posted, and the answer is CSV.
        assertEquals("Geography,Revenue\r\nEast,\"$43,430.25\"\r\nNorth,\"$56,545.00\"\r\nSouth,\"$50,759.75\"\r\nWest,\"$43,440.50\"\r\n",
                     post(c, "okExportTableGraphData.do", "APNAME=" + value(page, "APNAME") + "&CMDID=" + value(page, "CMDID")));
    }

    @Test
    void aTablesExportThatCannotBeWrittenTakesTheErrorPage() throws Exception
    {
        HttpClient c = client();
        logon(c, "wrsdemo", "Demo123");
        get(c, "openRVUrl.do?rsRID=" + enc("SBIP://Foundation/Shared Data/Reports/Regional Sales.srx(Report)"));
        // The export dialog of table1, reached from its drawn menu.
        String page = get(c, link(post(c, "processReportDrawElementCommand.do", "DRAW_ELEMENT_ID_PARM=table1"), "Export data"));
        String ok = "APNAME=" + value(page, "APNAME") + "&CMDID=" + value(page, "CMDID") + "&exportFormat=text";
        // The first OK exports the table's rows as text.
        assertTrue(post(c, "okExportTableGraphData.do", ok).startsWith("Region\t"));
        // its OK again without the dialog shown again: the table is no longer at hand, the error page
        HttpResponse<String> again = c.send(HttpRequest.newBuilder(URI.create(base + "okExportTableGraphData.do"))
            .header("Content-Type", "application/x-www-form-urlencoded").POST(HttpRequest.BodyPublishers.ofString(ok)).build(),
            HttpResponse.BodyHandlers.ofString());
        // The same OK posted again, without the dialog shown again, gets the error page; the
        // status is not checked.
        assertTrue(again.body().contains("An error occurred."), again.statusCode() + " " + again.body());
    }

    /** A bar graph added to Cube Sales in the builder, drawn in the viewer: its element id. */
    private static String cubeBarGraph(HttpClient c) throws Exception
    {
        get(c, "openRB.do?rsAM=url&rsRID=" + enc("SBIP://Foundation/Shared Data/Reports/Cube Sales.srx(Report)"));
        get(c, "builderAddLayoutElement.do?type=Bar_Graph&zone=-1");
        // The builder added a bar graph to Cube Sales in zone -1; the view page starts it with
        // wrsViewGetInitialGraph('id', ...), and the id is captured.
        Matcher graph = Pattern.compile("wrsViewGetInitialGraph\\('([^']+)'").matcher(get(c, "builderToView.do"));
        assertTrue(graph.find());
        // The id of the added graph, to draw it and follow its menu.
        return graph.group(1);
    }

    @Test
    void aCrosstabCellDrillsToTheDetailRowsItsValueIsComputedFrom() throws Exception
    {
        HttpClient c = client();
        // drillToDetail answers the drill address of the crosstab's first cell without its row and
        // column.
        String drill = drillToDetail(c);
        // North's Desks ($45,780.00 in the crosstab): the data's four rows of North's desks
        String page = get(c, drill + "&row=1&column=1");
        // The detail page has the five columns, North's first desk row, four North desk rows in
        // all (split on the cell pair gives five parts) and no South rows.
        assertTrue(page.contains("<tr><th>Region</th><th>Product</th><th>Quarter</th><th>Units</th><th>Revenue</th></tr>")
            && page.contains("<tr><td>North</td><td>Desks</td><td>2025-01-01</td><td>89</td><td>18690.00</td></tr>")
            && page.split("<td>North</td><td>Desks</td>").length == 5 && !page.contains("<td>South</td>"), page);
        // a cell outside the crosstab has no detail
        assertTrue(get(c, drill + "&row=9&column=1").contains("names no data cell"));
    }

    @Test
    void theDetailRowsOfADrillAreExportedInTheChosenItems() throws Exception
    {
        HttpClient c = client();
        get(c, drillToDetail(c) + "&row=1&column=1");
        // The detail rows of the last drill are in the session, so the export dialog offers their
        // columns.
        String page = get(c, "exportDetailData.do");
        assertTrue(page.contains("value=\"2\" checked/> Quarter") && page.contains("value=\"4\" checked/> Revenue"), page);
        // Columns 2 and 4, Quarter and Revenue, of North's four desk rows, as text.
        assertEquals("Quarter\tRevenue\r\n2025-01-01\t18690.00\r\n2025-04-01\t7560.00\r\n2025-07-01\t15330.00\r\n2025-10-01\t4200.00\r\n",
                     post(c, "exportDetailDataOKCommand.do", "CMDID=" + value(page, "CMDID") + "&exportColumn=2&exportColumn=4&exportFormat=text"));
    }

    @Test
    void aCrosstabsExportGivesARowPerRowMemberWithItsCells() throws Exception
    {
        HttpClient c = client();
        logon(c, "wrsdemo", "Demo123");
        get(c, "openRVUrl.do?rsRID=" + enc("SBIP://Foundation/Shared Data/Reports/Cube Sales.srx(Report)"));
        // The crosstab's export dialog from its drawn menu.
        String page = get(c, link(post(c, "processReportDrawElementCommand.do", "DRAW_ELEMENT_ID_PARM=crosstab1"), "Export data"));
        // Column 0 is the row member, Geography; each later column is a product and measure pair,
        // such as Desks | Revenue.
        assertTrue(page.contains("value=\"0\" checked/> Geography") && page.contains("value=\"2\" checked/> Desks | Revenue"), page);
        // Columns 0 and 2 of each row member, as CSV with the money values quoted.
        assertEquals("Geography,Desks | Revenue\r\nEast,\"$31,920.00\"\r\nNorth,\"$45,780.00\"\r\nSouth,\"$40,740.00\"\r\nWest,\"$34,020.00\"\r\n",
                     post(c, "okExportTableGraphData.do", "APNAME=" + value(page, "APNAME") + "&CMDID=" + value(page, "CMDID")
                                                         + "&exportColumn=0&exportColumn=2&exportFormat=csv"));
    }

    @Test
    void theEmptyRowAndColumnOfACubeAreHiddenAndShownAgainAtOnce() throws Exception
    {
        HttpClient c = client();
        logon(c, "wrsdemo", "Demo123");
        // a region without sales, of a product of its own
        Path csv = Paths.get(System.getProperty("ralnoro.platform.dir"), "data", "sales.csv");
        // The CSV before the change, written back in the finally block.
        String rows = Files.readString(csv);
        try {
            // The added row gives Central a product of its own, Rugs, with no units or revenue, so
            // Central's row and Rugs' column hold only empty cells in the cube.
            Files.writeString(csv, rows.stripTrailing() + "\nCentral,Rugs,2025-01-01,,\n");
            String page = get(c, "openRVUrl.do?rsRID=" + enc("SBIP://Foundation/Shared Data/Reports/Cube Sales.srx(Report)"));
            // the page's link hides the empty data, then shows it again: the crosstab is drawn right after each
            for (boolean shown : new boolean[] {false, true}) {
                // The link's href is read anew each pass, since it changes with the state it
                // toggles.
                Matcher m = Pattern.compile("<a id=\"emptyData\" href=\"([^\"]*)\"").matcher(page);
                assertTrue(m.find(), page);
                // The first pass hides the empty data, the second shows it again.
                page = get(c, m.group(1));
                String crosstab = post(c, "processReportDrawElementCommand.do", "DRAW_ELEMENT_ID_PARM=crosstab1");
                // East's Chairs cell stays in both states; Central's row and Rugs' column show
                // only when shown is true.
                assertTrue(crosstab.contains("<tr><th>East</th><td class=\"number\">$8,645.00</td>")
                           && crosstab.contains("<tr><th>Central</th>") == shown && crosstab.contains(">Rugs</th>") == shown, crosstab);
            }
        } finally {
            // Restores the CSV even when a check failed.
            Files.writeString(csv, rows);
        }
    }

    /** Cube Sales open, its crosstab drawn: the address of its data cells' drill to detail (from its first cell's link), without the cell. */
    private static String drillToDetail(HttpClient c) throws Exception
    {
        logon(c, "wrsdemo", "Demo123");
        get(c, "openRVUrl.do?rsRID=" + enc("SBIP://Foundation/Shared Data/Reports/Cube Sales.srx(Report)"));
        // The link of the first data cell, East, Chairs, Revenue, carries row=0 and column=0;
        // replaceAll drops both with their ampersands, leaving a base to which callers add their
        // own cell.
        return link(post(c, "processReportDrawElementCommand.do", "DRAW_ELEMENT_ID_PARM=crosstab1"), "Drill to detail: East | Chairs | Revenue")
                   .replaceAll("&(row|column)=0", "");
    }

    /** The address of the link with that text in a drawn element's menu. */
    private static String link(String html, String text)
    {
        // The link's text is quoted, so characters such as | or : in it match as themselves.
        Matcher m = Pattern.compile("<a href=\"([^\"]*)\">" + Pattern.quote(text) + "</a>").matcher(html);
        assertTrue(m.find(), html);
        // &amp; in the href is turned back into & so the address can be requested.
        return m.group(1).replace("&amp;", "&");
    }

    @Test
    void theOpenDialogAndTheReportManagerListAFolderAndOpenAReport() throws Exception
    {
        // Opens reports through the open dialog and the report manager: the chooser's folder
        // command, an empty choice refused, a chosen report opened by openRV.do?rsAM=curr, the
        // manager's Edit opening the builder, a browser walking the folders up and down, a new
        // user without a folder, and the recent list rebuilt as JSON.
        HttpClient c = client();
        logon(c, "wrsdemo", "Demo123");
        String regional = enc("SBIP://Foundation/Shared Data/Reports/Regional Sales.srx(Report)");
        // dialogCommand=openDialog sets the open dialog up in the session; later commands act on
        // it.
        String page = get(c, "selectReportToOpen.do?dialogCommand=openDialog");
        assertTrue(page.contains("id=\"files\""), page);
        // into a folder with the chooser's own command
        page = get(c, "selectReportToOpen.do?dialogCommand=applyDialog&EXTENDED_CMDID=CMD_CHANGE_LOCATION_DROP_DOWN&TARGET_LOCATION="
            + enc("SBIP://Foundation/Shared Data/Reports(Folder)"));
        assertTrue(page.contains("SBIP://Foundation/Shared Data/Reports") && page.contains(">Regional Sales.srx</a>"), page);
        // An okDialog with an empty reportUrl is refused with the code's message.
        assertTrue(get(c, "selectReportToOpen.do?dialogCommand=okDialog&reportUrl=").contains("Choose a report to open."));
        page = get(c, "selectReportToOpen.do?dialogCommand=okDialog&reportUrl=" + regional);
        // A chosen report answers a page linking to openRV.do?rsAM=curr, which views the current
        // choice.
        assertTrue(page.contains("href=\"openRV.do?rsAM=curr\""), page);
        assertTrue(get(c, "openRV.do?rsAM=curr").contains("Revenue by region and product"));

        page = get(c, "reportManager.do");
        // The manager lists the repository's reports, and each one's open link goes through
        // selectReportToOpenCommand.do.
        assertTrue(page.contains(">Broken Sales.srx</a>") && page.contains("selectReportToOpenCommand.do?reportUrl="), page);
        // a report's edit opens it in the builder
        assertTrue(get(c, link(page.substring(page.indexOf(">Regional Sales.srx<")), "Edit")).contains("Report builder: Regional Sales"));
        // from Shared Data up to the top folder and down to My Folder, where Quarterly Sales opens
        try (WebClient browser = browser(c)) {
            // The chooser opened straight in Shared Data through its folder command.
            HtmlPage dialog = browser.getPage(base + "selectReportToOpen.do?dialogCommand=applyDialog&EXTENDED_CMDID=CMD_CHANGE_LOCATION_DROP_DOWN&TARGET_LOCATION="
                + enc("SBIP://Foundation/Shared Data(Folder)"));
            // Each link is followed by its text in order; the last two pick the report and view
            // it.
            for (String link : new String[] {"The top folder", "Shared Data", "Up one level", "User Folders", "Demo User", "My Folder", "Quarterly Sales.srx", "View the report"}) {
                dialog = dialog.getAnchorByText(link).click();
            }
            // Quarterly Sales views its prompt page first.
            assertTrue(dialog.getWebResponse().getContentAsString().contains("Region *</label>"), dialog.getWebResponse().getContentAsString());
        }
        // a user of one's own, without a folder, opens a report of Shared Data
        Files.writeString(platform.resolve("users.properties"), "wrsown=Own123\nwrsown.person=Own User\n", java.nio.file.StandardOpenOption.APPEND);
        // The new user, added to the copy's users.properties just above, logs on from a new
        // client; it stays in the file for the rest of the run.
        HttpClient own = client();
        // welcomed with no reports of his own, and no error
        page = logon(own, "wrsown", "Own123");
        // A user without a folder of its own is welcomed with the empty-folder message and no
        // error.
        assertTrue(page.contains("There are no reports in your folder.") && !page.contains("class=\"error\""), page);
        try (WebClient browser = browser(own)) {
            HtmlPage dialog = browser.getPage(base + "selectReportToOpen.do?dialogCommand=openDialog");
            for (String link : new String[] {"The top folder", "Shared Data", "Reports", "Regional Sales.srx", "View the report"}) {
                dialog = dialog.getAnchorByText(link).click();
            }
            // The chosen report in Shared Data views its first section.
            assertTrue(dialog.getWebResponse().getContentAsString().contains("Revenue by region and product"), dialog.getWebResponse().getContentAsString());
        }
        // the welcome page's list of recent reports, rebuilt as JSON, holds the report just opened
        page = get(c, "rebuildReportList.do?action_type=rebuild_recent_report_list");
        // The JSON escapes the slash of closing tags as \/, hence <\/a> in the check.
        assertTrue(page.contains("\"newReportList\"") && page.contains(">Regional Sales<\\/a>") && page.contains("\"filePopupMenu\""), page);
    }

    @Test
    void backToThePreviousReportWithNoReportOpenGivesTheWelcomePage() throws Exception
    {
        HttpClient c = client();
        logon(c, "wrsdemo", "Demo123");
        // rsAM=prev asks for the previous report; with none open the welcome page says so.
        String page = get(c, "openRV.do?rsAM=prev");
        assertTrue(page.contains("<h1>Welcome</h1>") && page.contains("No report is open."), page);
    }

    @Test
    void aReportIsSavedAsInPlaceAndClosedAndItsCopyReopensTheSame() throws Exception
    {
        // Makes a report changed, saves it as new reports in the shared folder, in My Folder, as a
        // template and to a channel, reopens a copy in a new session, refuses another user's save
        // of a read-only report while its author's is done, saves in place and closes, and checks
        // that a new report has nothing to save.
        HttpClient c = client();
        logon(c, "wrsdemo", "Demo123");
        get(c, "openRVUrl.do?rsRID=" + enc("SBIP://Foundation/Shared Data/Reports/Regional Sales.srx(Report)"));
        // checkUnsavedReportChanges.do answers a bare word: noReportAlteration or reportAltered.
        assertEquals("noReportAlteration", get(c, "checkUnsavedReportChanges.do"));
        get(c, "processStyleChange.do?STYLE_ID=Seaside");
        // A style change is enough to alter the report.
        assertEquals("reportAltered", get(c, "checkUnsavedReportChanges.do"));

        String page = get(c, "saveReport.do?dialogCommand=openDialog");
        // The save dialog starts with the report's name and its folder.
        assertTrue(page.contains("value=\"Regional Sales\"") && page.contains("SBIP://Foundation/Shared Data/Reports"), page);
        // An empty name is refused.
        assertTrue(post(c, "saveReport.do", "dialogCommand=okDialog&reportName=").contains("Enter a name for the report."));
        // a%2Fb is a/b; the message lists the characters a report name cannot hold.
        assertTrue(post(c, "saveReport.do", "dialogCommand=okDialog&reportName=a%2Fb").contains("A report name can't contain these characters: \\\\ / :"));
        page = post(c, "saveReport.do", "dialogCommand=okDialog&reportName=" + enc("Broken Sales"));
        // A taken name asks before replacing the report.
        assertTrue(page.contains("A report named Broken Sales exists already. Replace it?"), page);
        // into the shared folder, then into My Folder
        page = post(c, "saveReport.do", "dialogCommand=okDialog&reportName=" + enc("Regional Copy"));
        // The dialog stayed in the report's own folder, Shared Data/Reports, so the copy is saved
        // there.
        assertTrue(page.contains("The report Regional Copy was saved."), page);
        Path shared = platform.resolve("metadata/Foundation/Shared Data/Reports");
        // The saved file holds the report's second section label.
        assertTrue(Files.readString(shared.resolve("Regional Copy.srx")).contains("label=\"By quarter\""));
        // the top folder, then My Folder
        page = get(c, "saveReport.do?dialogCommand=openDialog");
        // The dialog's top folder link lists User Folders.
        assertTrue(get(c, link(page, "The top folder")).contains(">User Folders</a>"), page);
        // The folder drop-down command moves the dialog into My Folder, whose URL the answer then
        // shows.
        page = get(c, "saveReportApplyCommand.do?EXTENDED_CMDID=CMD_CHANGE_LOCATION_DROP_DOWN&TARGET_LOCATION="
            + enc("SBIP://Foundation/User Folders/Demo User/My Folder(Folder)"));
        assertTrue(page.contains("SBIP://Foundation/User Folders/Demo User/My Folder"), page);
        // keywords and readOnly are saved with the report as properties.
        post(c, "saveReport.do", "dialogCommand=okDialog&reportName=" + enc("Regional Mine") + "&keywords=mine&readOnly=true");
        assertTrue(Files.isRegularFile(platform.resolve("metadata/Foundation/User Folders/Demo User/My Folder/Regional Mine.srx")));
        // read-only with its keywords; then as a template
        String saved = Files.readString(platform.resolve("metadata/Foundation/User Folders/Demo User/My Folder/.metadata/Regional Mine.srx.properties"));
        get(c, "saveReport.do?dialogCommand=openDialog");
        // REFRESH_TEMPLATE saves a .srt into the shared templates folder instead of a report.
        post(c, "saveReport.do", "dialogCommand=okDialog&reportName=" + enc("Regional Template") + "&refreshOption=REFRESH_TEMPLATE&folderSelectionArea=SHARED_FOLDERS");
        // The properties read before were written by the Regional Mine save.
        assertTrue(saved.contains("RS_ReadOnly=true") && saved.contains("Keywords=mine")
            && Files.isRegularFile(platform.resolve("metadata/Foundation/System/Applications/WRS/Common/Templates/Regional Template.srt")), saved);
        // published to a channel the dialog offers: the channel keeps the report's PDF
        assertTrue(get(c, "saveReport.do?dialogCommand=openDialog").contains("<option value=\"Sales News\""));
        // REFRESH_STATIC with a channel publishes the report's PDF to Sales News, kept seven days
        // by expirationLength.
        post(c, "saveReport.do", "dialogCommand=okDialog&reportName=" + enc("Regional News") + "&refreshOption=REFRESH_STATIC&portalChannel=" + enc("Sales News") + "&expirationLength=7");
        // published(...) counts the channel's publications holding the PDF of that name: exactly
        // one.
        assertEquals(1, published("Regional News.pdf"));

        // the copy reopens with the same sections and elements
        HttpClient other = client();
        // A new session reopens the copy saved in My Folder.
        logon(other, "wrsdemo", "Demo123");
        page = get(other, "openRVUrl.do?rsRID=" + enc("SBIP://Foundation/User Folders/Demo User/My Folder/Regional Mine.srx(Report)"));
        assertTrue(page.contains("Regional Mine") && page.contains("Revenue by region and product"), page);
        // The copy computes the same total as Regional Sales.
        assertTrue(post(other, "processReportDrawElementCommand.do", "DRAW_ELEMENT_ID_PARM=table1").contains("$194,175.50"));
        // The second section kept its description.
        assertTrue(get(other, "gotoReportSection.do?sectionNumber=1").contains("Quarterly revenue of all regions."));
        // read-only: another user's File > Save is refused with the code's message, its author's is done
        Path mine = platform.resolve("metadata/Foundation/User Folders/Demo User/My Folder/Regional Mine.srx");
        HttpClient admin = client();
        // wrsadmin opens the read-only copy and changes its style.
        logon(admin, "wrsadmin", "Admin123");
        get(admin, "openRVUrl.do?rsRID=" + enc("SBIP://Foundation/User Folders/Demo User/My Folder/Regional Mine.srx(Report)"));
        get(admin, "processStyleChange.do?STYLE_ID=Meadow");
        // The save in place is refused for a user other than the report's author.
        page = get(admin, "saveReportInPlace.do?RETURN_TO_PAGE=viewReport");
        // The refusal leaves the file without the new style.
        assertTrue(page.contains("You do not have permission to change this entry.") && !Files.readString(mine).contains("Meadow"), page);
        // the refused save leaves overwriting off for the report's later saves
        assertFalse(OpenReportManager.getCurrentOpenReport(SessionScopeManager.getSessionScopeManager(session(admin))).getReportDescription().isOverwriteAllowed());
        get(other, "processStyleChange.do?STYLE_ID=Meadow");
        get(other, "saveReportInPlace.do?RETURN_TO_PAGE=viewReport");
        // The author's own save in place writes the style into the file.
        assertTrue(Files.readString(mine).contains("Meadow"));

        // save in place, then close: nothing is left unsaved
        String before = Files.readString(shared.resolve("Regional Copy.srx"));
        get(c, "openRVUrl.do?rsRID=" + enc("SBIP://Foundation/Shared Data/Reports/Regional Copy.srx(Report)"));
        get(c, "processStyleChange.do?STYLE_ID=Meadow");
        // Regional Copy, reopened and restyled, counts as altered.
        assertEquals("reportAltered", get(c, "checkUnsavedReportChanges.do"));
        // The save in place answers the viewer of the same report.
        assertTrue(get(c, "saveReportInPlace.do?RETURN_TO_PAGE=viewReport").contains("Regional Copy"));
        // The file now holds the style it did not hold before.
        assertTrue(Files.readString(shared.resolve("Regional Copy.srx")).contains("Meadow") && !before.contains("Meadow"));
        // After the save there is nothing left unsaved.
        assertEquals("noReportAlteration", get(c, "checkUnsavedReportChanges.do"));
        // Closing answers the welcome page.
        assertTrue(get(c, "closeReportInPlace.do").contains("<h1>Welcome</h1>"));
        // a new report in the viewer has the section a new report is given, and nothing to save yet
        page = get(c, "openRV.do");
        // A new report is named New Report and holds one section, Section 1.
        assertTrue(page.contains("<h1 id=\"reportName\">New Report</h1>") && page.contains("<li>Section 1</li>"), page);
        // The new report counts as unaltered.
        assertEquals("noReportAlteration", get(c, "checkUnsavedReportChanges.do"));
    }

    @Test
    void aReportWhoseMapMovedIsOpenedAfterItsRepairIsConfirmedAndAMissingPathGetsTheCodesMessage() throws Exception
    {
        // Opens Broken Sales, whose information map moved: a prompt lists each section's items the
        // map no longer gives, confirming opens the report without them, and the same prompt
        // guards opening and editing from the manager and opening a recent report from the
        // builder. A path the repository lacks gets the code's message.
        HttpClient c = client();
        logon(c, "wrsdemo", "Demo123");
        // The open stops at the repair prompt, which lists each section's missing items and posts
        // to processUnresolvedRefRepair.do.
        String page = get(c, "openRVUrl.do?rsRID=" + enc("SBIP://Foundation/Shared Data/Reports/Broken Sales.srx(Report)"));
        // the prompt names the items of each section its moved map no longer gives
        assertTrue(page.contains("<td>By region</td>\n      <td>Product</td>") && page.contains("<td>By quarter</td>\n      <td>Quarter</td>")
            && page.contains("action=\"processUnresolvedRefRepair.do\""), page);
        // confirmed, the open runs again and the report opens without them; its other map's rows show
        page = post(c, "processUnresolvedRefRepair.do", "repairConfirmed=true");
        // Confirmed, the open runs again and the viewer shows the report.
        assertTrue(page.contains("<h1 id=\"reportName\">Broken Sales</h1>"), page);
        // graph1 uses a map that still exists, so its North row shows.
        assertTrue(post(c, "processReportDrawElementCommand.do", "DRAW_ELEMENT_ID_PARM=graph1").contains("<td>North</td>"));
        // the table whose items were all removed draws as an empty table
        String table = post(c, "processReportDrawElementCommand.do", "DRAW_ELEMENT_ID_PARM=table1");
        // table1 lost all its items, so it draws as an empty table with one empty row.
        assertTrue(table.contains("<table class=\"wrstable\">\n<tr></tr>\n</table>"), table);
        // from the report manager, opened or edited: the same prompt; confirmed, the builder
        String broken = "reportUrl=" + enc("SBIP://Foundation/Shared Data/Reports/Broken Sales.srx(Report)");
        // Opening from the manager meets the same prompt.
        assertTrue(get(c, "selectReportToOpenCommand.do?" + broken).contains("action=\"processUnresolvedRefRepair.do\""));
        // So does editing from the manager; confirming that one leads to the builder.
        assertTrue(get(c, "selectReportToEditCommand.do?" + broken).contains("action=\"processUnresolvedRefRepair.do\""));
        page = post(c, "processUnresolvedRefRepair.do", "repairConfirmed=true");
        // in the builder, File > Open recent > Broken Sales: the prompt; confirmed, the viewer with its View and Data menus
        Matcher recent = Pattern.compile("cwRecentlyUsedLinks\\[\\d+\\] = '([^']*Broken[^']*)'").matcher(page);
        // The builder page lists recent reports in a script array; the entry naming Broken Sales
        // is captured.
        assertTrue(page.contains("<h1 id=\"builderReportName\">Report builder: Broken Sales</h1>") && recent.find(), page);
        // Opening the recent entry asks again.
        assertTrue(get(c, recent.group(1)).contains("action=\"processUnresolvedRefRepair.do\""));
        page = post(c, "processUnresolvedRefRepair.do", "repairConfirmed=true");
        // Confirmed from the builder, the viewer shows with its View and Data menu buttons.
        assertTrue(page.contains("<h1 id=\"reportName\">Broken Sales</h1>") && page.contains("id=\"citationViewButton\"") && page.contains("id=\"citationDataButton\""), page);
        page = get(c, "openRVUrl.do?rsRID=" + enc("SBIP://Foundation/Shared Data/Reports/No Such Report.srx(Report)"));
        // A report URL that does not exist gets the code's message.
        assertTrue(page.contains("The report could not be read from the repository."), page);
    }

    // ---- properties, templates, archives, repair, print, progress, dialogs

    @Test
    void numbersAreCheckedInTheUsersLocaleAndDialogsGetTheirWindowFeatures() throws Exception
    {
        // The number check answers JSON in the session's locale: 1234.5 becomes 1,234.5 for
        // wrsdemo's English, while a session logged on with Accept-Language de-DE reads 1234,5 and
        // writes 1.234,5. dialogFeatures answers a window feature string, a default one for a name
        // it does not know.
        HttpClient c = client();
        logon(c, "wrsdemo", "Demo123");
        String check = "numberValidation.do?validation_type=number_validation&numberToValidate=";
        assertEquals("{\"number\":\"1,234.5\"}", get(c, check + enc("1234.5")));
        // A value that is not a number answers a message instead of a number.
        assertEquals("{\"message\":\"The value is not a valid number.\"}", get(c, check + "12x"));
        HttpClient de = client();
        // send(...) requires a 200 answer; the Accept-Language header picks the German locale for
        // this session.
        send(de, HttpRequest.newBuilder(URI.create(base + "logon.do")).header("Accept-Language", "de-DE")
            .header("Content-Type", "application/x-www-form-urlencoded")
            .POST(HttpRequest.BodyPublishers.ofString("username=wrsdemo&password=Demo123&offsetInMinutesTZ=0")));
        assertEquals("{\"number\":\"1.234,5\"}", get(de, check + enc("1234,5")));

        assertEquals("width=480px,height=360px,resizable=yes,scrollbars=no",
                     get(c, "dialogFeatures.do?dialogName=cwDialogManager.OLAP_FIND"));
        // none is not a dialog name, so the default size comes back.
        assertEquals("width=640px,height=480px,resizable=yes,scrollbars=no", get(c, "dialogFeatures.do?dialogName=none"));
    }

    @Test
    void theViewersPaneTogglesAreRememberedInTheSession() throws Exception
    {
        HttpClient c = client();
        logon(c, "wrsdemo", "Demo123");
        // openReport opens the report in the viewer without checking what the page shows.
        openReport(c, "SBIP://Foundation/Shared Data/Reports/Regional Sales.srx(Report)");
        // Each toggle answers the panes' states as name=value pairs; the section pane starts
        // closed.
        String before = get(c, "toggleSectionPaneOpen.do");
        assertTrue(before.contains("sectionPaneOpen=false") && before.contains("dataItemsPaneOpen=true"), before);
        // The side panel's state is not fixed here, so it is read and expected flipped.
        boolean sideOpen = before.contains("sidePanelOpen=true");
        String side = get(c, "toggleSidePanelOpen.do");
        // Toggling the side panel leaves the section pane as it was.
        assertTrue(side.contains("sectionPaneOpen=false") && side.contains("sidePanelOpen=" + !sideOpen), side);
        assertTrue(get(c, "toggleDataItemsPaneOpen.do").contains("dataItemsPaneOpen=false"));
        // The section pane's second toggle opens it.
        assertTrue(get(c, "toggleSectionPaneOpen.do").contains("sectionPaneOpen=true"));
        // View, Side pane on a prompted report answered: the report drawn again, its prompts not sent again
        try (WebClient browser = browser(c)) {
            // A browser with the same session opens Quarterly Sales on its prompt page.
            HtmlPage page = browser.getPage(base + "openRV.do?rsAM=url&rsRID="
                + enc("SBIP://Foundation/User Folders/Demo User/My Folder/Quarterly Sales.srx(Report)"));
            ((org.htmlunit.html.HtmlInput) page.getHtmlElementById(((org.htmlunit.html.HtmlLabel) page.getFirstByXPath("//label[.='Region *']")).getForAttribute())).setValue("East");
            // Apply posts the answer; the second form's View the report commits it.
            page = page.getForms().get(0).getInputByValue("Apply").click();
            page = page.getForms().get(1).getInputByValue("View the report").click();
            page.getHtmlElementById("citationViewButton").click();
            ((org.htmlunit.html.HtmlAnchor) page.getFirstByXPath("//a[@href='javascript:toggleSidePaneFromViewMenu();']")).click();
            // The View menu's side pane link runs script that redraws the report; the wait lets it
            // finish.
            browser.waitForBackgroundJavaScript(10000);
            page = (HtmlPage) browser.getCurrentWindow().getEnclosedPage();
            // The report is drawn again without its prompt page, so its answered prompts were not
            // asked again.
            assertEquals("Quarterly Sales", page.getElementById("reportName").asNormalizedText());
        }
    }

    @Test
    void aCredentialIsAddedToAndRemovedFromTheUsersIdentity() throws Exception
    {
        HttpClient c = client();
        logon(c, "wrsdemo", "Demo123");
        // An added credential's fields; the confirmation's value is appended per post.
        String add = "dialogCommand=applyDialog&APPLY_CMD_TYPE=ADD_CREDENTIAL_CMD_TYPE&selectedDomain=DatabaseAuth"
            + "&selectedUsername=dbuser&selectedPassword=Db123&selectedPasswordConfirm=";
        String page = post(c, "openManagePasswords.do", add + "Db124");
        // A confirmation that differs is refused and nothing is added.
        assertTrue(page.contains("The password and its confirmation differ.") && !page.contains("dbuser"), page);
        page = post(c, "openManagePasswords.do", add + "Db123");
        // A matching one adds a row with the domain and user name.
        assertTrue(page.contains("<td>DatabaseAuth</td>") && page.contains("<td>dbuser</td>"), page);
        SessionScopeManager ssm = SessionScopeManager.getSessionScopeManager(session(c));
        // The user's context now holds two identities: the logon's and the added one.
        assertEquals(2, ssm.getUserContext().getIdentities().size());

        // DOTALL lets the lazy match cross lines from the dbuser cell to the next REMOVED_TOKEN
        // input, whose numeric value names that credential.
        Matcher token = Pattern.compile("<td>dbuser</td>.*?name=\"REMOVED_TOKEN\" value=\"(\\d+)\"", Pattern.DOTALL).matcher(page);
        assertTrue(token.find(), page);
        page = post(c, "openManagePasswords.do", "dialogCommand=applyDialog&APPLY_CMD_TYPE=REMOVE_CREDENTIAL_CMD_TYPE&REMOVED_TOKEN=" + token.group(1));
        // Removed, dbuser is gone and wrsdemo's own identity stays.
        assertTrue(!page.contains("dbuser") && page.contains("<td>wrsdemo</td>"), page);
        // One identity is left.
        assertEquals(1, ssm.getUserContext().getIdentities().size());
    }

    @Test
    void aRequestsProgressIsQueriedAndCancelled() throws Exception
    {
        HttpClient c = client();
        logon(c, "wrsdemo", "Demo123");
        // a request of progress id P2 that runs a while: it waits (up to 2 s) for a transaction P9 that never starts
        java.util.concurrent.CompletableFuture<HttpResponse<String>> running = c.sendAsync(HttpRequest.newBuilder(URI.create(base
            + "progressQuery.do?sas_wrs_targetUniqueProgressID=P9")).header("Cookie", "sas_wrs_currentUniqueProgressID=P2").build(),
            HttpResponse.BodyHandlers.ofString());
        // The waiting request, marked P2, is under way and not cancelled; no cancel is in
        // progress.
        assertEquals("P2: ProgressReport:  cancelled(false).\ncancelInProgress=false",
                     get(c, "progressQuery.do?sas_wrs_targetUniqueProgressID=P2").trim());
        get(c, "progressCancel.do?sas_wrs_targetUniqueProgressID=P2");
        // running.get() blocks until the waiting request ends; after the cancel it answers 200.
        assertEquals(200, running.get().statusCode());
        // The progress of P2 now reports cancelled.
        assertEquals("P2: ProgressReport:  cancelled(true).\ncancelInProgress=false",
                     get(c, "progressQuery.do?sas_wrs_targetUniqueProgressID=P2").trim());
        // the recovery after a cancel: no report is open, so the welcome page
        String page = get(c, "cancelRecovery.do");
        // No report is open, so the recovery answers the welcome page.
        assertTrue(page.contains("<h1>Welcome</h1>"), page);
        // the cancel ends with the recovery: later queries see none under way
        assertTrue(get(c, "progressQuery.do?sas_wrs_targetUniqueProgressID=P2").contains("cancelInProgress=false"));
        // the error page of a dialog that must close
        assertTrue(get(c, "errorWithForcedClose.do").contains("<h1>An error occurred.</h1>"));
    }

    @Test
    void theArchivedCopiesOfAReportAndAPdfOfTheRepositoryAreShown() throws Exception
    {
        HttpClient c = client();
        logon(c, "wrsdemo", "Demo123");
        // the report manager offers the copies of the report that has some, and they lead back to it
        try (WebClient browser = browser(c)) {
            // The manager in a browser, walked down to Shared Data and Reports.
            HtmlPage manager = browser.getPage(base + "reportManager.do");
            manager = manager.getAnchorByText("Shared Data").<HtmlPage>click().getAnchorByText("Reports").click();
            // Broken Sales has no archived copies, so its item has no Archived reports link.
            assertTrue(manager.getFirstByXPath("//li[a[1]='Broken Sales.srx']/a[.='Archived reports']") == null, manager.asXml());
            HtmlPage archived = fileAction(manager, "Regional Sales.srx", "Archived reports");
            // The archived copies page of Regional Sales lists its copies.
            assertTrue(archived.getElementById("archives").asNormalizedText().contains("Regional Sales 2026-10-31.pdf"), archived.asXml());
            // Back leads to the manager at the folder it came from.
            assertTrue(archived.getHtmlElementById("back").<HtmlPage>click().getElementById("location").asNormalizedText().endsWith("/Shared Data/Reports"));
        }
        String page = get(c, "archivedReport.do?REPORT_ID=" + enc("SBIP://Foundation/Shared Data/Reports/Regional Sales.srx(Report)"));
        // The later-named copy is listed before the earlier one, and the page names the report.
        assertTrue(page.indexOf("Regional Sales 2026-11-30.pdf") < page.indexOf("Regional Sales 2026-10-31.pdf")
            && page.contains("<h2 id=\"reportName\">Regional Sales</h2>"), page);

        // view mode answers the chosen copy as a PDF.
        HttpResponse<byte[]> pdf = c.send(HttpRequest.newBuilder(URI.create(base
            + "archivedReport.do?dialogCommand=applyDialog&archiveReportMode=view&selectedReport=" + enc("Regional Sales 2026-10-31.pdf"))).build(),
            HttpResponse.BodyHandlers.ofByteArray());
        assertEquals("application/pdf", pdf.headers().firstValue("Content-Type").orElse(""));
        // The first four bytes are compared against the literal signature text.
        assertEquals("%PDF", new String(pdf.body(), 0, 4, StandardCharsets.US_ASCII));

        // a PDF file of the repository
        pdf = c.send(HttpRequest.newBuilder(URI.create(base + "viewPDF.do?TARGET_URL="
            + enc("SBIP://Foundation/Shared Data/Reports/Sales Summary.pdf"))).build(), HttpResponse.BodyHandlers.ofByteArray());
        assertEquals("application/pdf", pdf.headers().firstValue("Content-Type").orElse(""));
        // The PDF of the repository is served whole: its length equals the file's size in the
        // platform copy.
        assertEquals(Files.size(Paths.get(System.getProperty("ralnoro.platform.dir"),
            "metadata/Foundation/Shared Data/Reports/Sales Summary.pdf")), pdf.body().length);
        // a PDF the repository does not have: the error page, not an empty PDF
        HttpResponse<String> none = c.send(HttpRequest.newBuilder(URI.create(base + "viewPDF.do?TARGET_URL="
            + enc("SBIP://Foundation/Shared Data/Reports/No Such Summary.pdf"))).build(), HttpResponse.BodyHandlers.ofString());
        // A missing PDF gets the error page; the status is not checked.
        assertTrue(none.body().contains("An error occurred."), none.statusCode() + " " + none.body());

        // remove deletes the chosen copy and lists the rest.
        page = post(c, "archivedReport.do", "dialogCommand=applyDialog&archiveReportMode=remove&selectedReport=" + enc("Regional Sales 2026-10-31.pdf"));
        assertTrue(page.contains("Regional Sales 2026-11-30.pdf") && !page.contains("Regional Sales 2026-10-31.pdf"), page);
        page = post(c, "archivedReport.do", "dialogCommand=applyDialog&archiveReportMode=remove&selectedReport=" + enc("Regional Sales 2026-11-30.pdf"));
        // With both removed the page says there are none.
        assertTrue(page.contains("The report has no archived copies."), page);
    }

    @Test
    void theReportsStyleAndDescriptionAreSetSavedAndReopened() throws Exception
    {
        Path reports = platform.resolve("metadata/Foundation/Shared Data/Reports");
        // A copy of Regional Sales with a properties file of its own, so the repository has it as
        // a separate report.
        Files.copy(reports.resolve("Regional Sales.srx"), reports.resolve("Regional Props.srx"));
        Files.write(reports.resolve(".metadata/Regional Props.srx.properties"), "Type=Report\nId=R0000098\n".getBytes(StandardCharsets.UTF_8));
        String url = enc("SBIP://Foundation/Shared Data/Reports/Regional Props.srx(Report)");
        HttpClient c = client();
        logon(c, "wrsdemo", "Demo123");
        get(c, "openRVUrl.do?rsRID=" + url);
        String page = get(c, "openReportProperties.do");
        // The properties dialog lists the style schemes with the report's current one selected.
        assertTrue(page.contains("<option value=\"0\" selected>Plateau</option>") && page.contains(">Festival</option>"), page);
        // the graph colors of another style, while the dialog is open
        assertTrue(get(c, "getNewDefaultColors.do?dialogCommand=applyDialog&APPLY_CMD_TYPE=GET_DEFAULT_COLORS&REPORT_STYLE=1")
            .matches("\\{(\"newDefaultColor\\d+\":\"#[0-9a-f]{6}\",?){12}}"));
        // "&customGraphColors=%23aa0000".repeat(12) posts the same custom color twelve times, once
        // for each graph color.
        page = post(c, "saveReportProperties.do", "dialogCommand=okDialog&styleSchemeIdentifier=3&skin=12302&keywords=sales&description="
            + enc("Festival copy") + "&colorType=custom" + "&customGraphColors=%23aa0000".repeat(12));
        // The save answers the saved element with no errors listed.
        assertTrue(page.contains("id=\"saved\"") && page.contains("<div id=\"propertiesErrors\"></div>"), page);
        // Changing the properties alters the report.
        assertEquals("reportAltered", get(c, "checkUnsavedReportChanges.do"));
        // The save in place answers the viewer with no errors.
        assertTrue(get(c, "saveReportInPlace.do?RETURN_TO_PAGE=viewReport").contains("<div id=\"viewErrors\"></div>"));
        // The saved file names the new scheme.
        assertTrue(Files.readString(reports.resolve("Regional Props.srx")).contains("Festival"));

        HttpClient other = client();
        logon(other, "wrsdemo", "Demo123");
        get(other, "openRVUrl.do?rsRID=" + url);
        page = get(other, "openReportProperties.do");
        // A new session reads the scheme and description from the file.
        assertTrue(page.contains("<option value=\"3\" selected>Festival</option>") && page.contains("value=\"Festival copy\""), page);
        // its skin and custom graph colours kept
        assertTrue(page.contains("<option value=\"12302\" selected>") && page.contains("name=\"colorType\" value=\"custom\" checked")
            && page.contains("name=\"customGraphColors\" value=\"&#35;aa0000\""), page);
        // the saved report's scheme keeps its styles, so its properties are set again
        assertTrue(post(other, "saveReportProperties.do", "dialogCommand=okDialog&styleSchemeIdentifier=1&skin=12300&description=x")
            .contains("id=\"saved\""));
    }

    @Test
    void aReportWhoseInformationMapMovedIsRepaired() throws Exception
    {
        // a copy of the sample whose map (Old Sales) is gone
        Path reports = Paths.get(System.getProperty("ralnoro.platform.dir"), "metadata/Foundation/Shared Data/Reports");
        // A copy of Broken Sales with its own properties file, so the repair below changes the
        // copy only.
        Files.copy(reports.resolve("Broken Sales.srx"), reports.resolve("Moved Sales.srx"));
        Files.write(reports.resolve(".metadata/Moved Sales.srx.properties"), "Type=Report\nId=R0000099\n".getBytes(StandardCharsets.UTF_8));
        HttpClient c = client();
        logon(c, "wrsdemo", "Demo123");
        String page = get(c, "repairReport.do?REPORT_ID=" + enc("SBIP://Foundation/Shared Data/Reports/Moved Sales.srx(Report)"));
        // The repair page lists the missing map's path with non-breaking spaces, and the sections
        // that use it.
        assertTrue(page.contains("<td>Folders/Shared&nbsp;Data/Old&nbsp;Sales</td>") && page.contains("[By quarter, By region]"), page);
        // convertUrl answers the display path of a repository URL.
        assertEquals("Folders/Shared&nbsp;Data/Sales", post(c, "repairReport.do",
            "dialogCommand=applyDialog&applyCommand=convertUrl&urlToConvert=" + enc("SBIP://Foundation/Shared Data/Sales(InformationMap)")));

        // correctResource[0] names the map that replaces the first missing resource; its brackets
        // are URL-encoded.
        assertTrue(post(c, "repairReport.do", "dialogCommand=okDialog&" + enc("correctResource[0]") + "=" + enc("SBIP://Foundation/Shared Data/Sales(InformationMap)"))
            .contains("<p id=\"resultCode\">The report is repaired.</p>"));
        String report = new String(Files.readAllBytes(reports.resolve("Moved Sales.srx")), StandardCharsets.UTF_8);
        // The file now names the new map and no longer the old one.
        assertTrue(report.contains("Shared Data/Sales(InformationMap)") && !report.contains("Old Sales"), report);
        page = get(c, "repairReport.do?REPORT_ID=" + enc("SBIP://Foundation/Shared Data/Reports/Moved Sales.srx(Report)"));
        // Reopened, the repair page lists the new map's path.
        assertTrue(page.contains("<td>Folders/Shared&nbsp;Data/Sales</td>"), page);
    }

    @Test
    void aNewReportIsMadeFromATemplateOfTheGallery() throws Exception
    {
        HttpClient c = client();
        logon(c, "wrsdemo", "Demo123");
        // The gallery lists each template with its description.
        String page = get(c, "newFromTemplate.do");
        assertTrue(page.contains("A table above a graph") && page.contains("Two sections: a table, then a graph"), page);
        page = post(c, "newFromTemplate.do", "dialogCommand=okDialog");
        // OK without a choice is refused.
        assertTrue(page.contains("Choose a layout."), page);
        // galleryKey picks the gallery's template by the key the page offers.
        page = post(c, "newFromTemplate.do", "dialogCommand=okDialog&galleryKey=" + enc("99|TwoSectionssrx"));
        assertTrue(page.contains("id=\"created\""), page);
        // the new report is the session's current one, with the template's sections and their elements
        SASReport rom = OpenReportManager.getCurrentOpenReport(SessionScopeManager.getSessionScopeManager(session(c)))
            .getCitationReport().getROM();
        // The session's current report's model: two sections, a table in the first and a graph in
        // the second.
        List sections = rom.getView().getSections();
        assertEquals(2, sections.size());
        assertEquals("Table", ((Section) sections.get(0)).getLabel());
        assertTrue(((Section) sections.get(0)).getBody().getVisualElements().get(0) instanceof Table);
        assertTrue(((Section) sections.get(1)).getBody().getVisualElements().get(0) instanceof Graph);
        // saved as the user's own template, it is listed beside the gallery's, makes a report, and is deleted
        get(c, "saveReport.do?dialogCommand=openDialog");
        // Saved as the user's own template in the personal folders.
        post(c, "saveReport.do", "dialogCommand=okDialog&reportName=MyTpl&refreshOption=REFRESH_TEMPLATE&folderSelectionArea=PERSONAL_FOLDERS");
        try (WebClient browser = browser(c)) {
            // A browser with the same session opens the gallery, where the user's template is
            // listed by its own key.
            HtmlPage gallery = browser.getPage(base + "newFromTemplate.do");
            ((org.htmlunit.html.HtmlRadioButtonInput) gallery.getFirstByXPath("//input[@value='2|MyTplsrt']")).setChecked(true);
            // The okDialog button with that template chosen makes a report.
            assertTrue(((HtmlPage) ((org.htmlunit.html.HtmlButton) gallery.getFirstByXPath("//button[@value='okDialog']")).click()).getElementById("created") != null);
            gallery = browser.getPage(base + "newFromTemplate.do");
            ((org.htmlunit.html.HtmlRadioButtonInput) gallery.getFirstByXPath("//input[@value='2|MyTplsrt']")).setChecked(true);
            // The applyDialog button with the user's template chosen deletes it.
            gallery = ((org.htmlunit.html.HtmlButton) gallery.getFirstByXPath("//button[@value='applyDialog']")).click();
            // The user's template is gone while the gallery's remains.
            assertTrue(gallery.getFirstByXPath("//input[@value='2|MyTplsrt']") == null
                       && gallery.getFirstByXPath("//input[@value='99|TwoSectionssrx']") != null, gallery.asXml());
        }
    }

    @Test
    void thePageSetupOfTheOpenReportIsKeptAndItsSectionPrintedAsPdf() throws Exception
    {
        // a copy of Regional Sales, saved in place below
        Path reports = platform.resolve("metadata/Foundation/Shared Data/Reports");
        // A copy of Regional Sales with its own properties, saved in place below without changing
        // the original.
        Files.copy(reports.resolve("Regional Sales.srx"), reports.resolve("Regional Setup.srx"));
        Files.write(reports.resolve(".metadata/Regional Setup.srx.properties"), "Type=Report\nId=R0000364\n".getBytes(StandardCharsets.UTF_8));
        HttpClient c = client();
        logon(c, "wrsdemo", "Demo123");
        // no report open: the dialog can't open
        assertTrue(get(c, "openPageSetup.do").contains("<h1>An error occurred.</h1>"));
        // openReport opens it in the viewer.
        openReport(c, "SBIP://Foundation/Shared Data/Reports/Regional Setup.srx(Report)");
        String page = get(c, "openPageSetup.do");
        // The page setup starts in portrait.
        assertEquals("portrait", selected(page, "orientation"));
        // The whole form is posted: landscape A4, margins in inches, fit to page and a page
        // number.
        page = post(c, "savePageSetup.do", "dialogCommand=okDialog&orientation=landscape&paperSize=A4&marginUnit=in"
            + "&topMargin=1&bottomMargin=1&leftMargin=0.5&rightMargin=0.5&pageFit=page&pageNumberFormat=3&pageNumberPosition=2&pageNumberAlignment=center");
        // The page setup is kept with the report.
        assertTrue(page.contains("The page setup was saved with the report."), page);
        page = get(c, "openPageSetup.do");
        assertEquals("landscape", selected(page, "orientation"));
        assertEquals("A4", selected(page, "paperSize"));
        // The left margin comes back as typed.
        assertEquals("0.5", value(page, "leftMargin"));

        // the print dialog makes a PDF of the current section, with the rows its table's query computed
        assertTrue(get(c, "openPrintOptions.do").contains("value=\"CurrentPage\" checked"));
        // The print dialog's POST answers the PDF of the current section.
        HttpResponse<byte[]> pdf = c.send(HttpRequest.newBuilder(URI.create(base + "openPrintOptions.do"))
            .header("Content-Type", "application/x-www-form-urlencoded")
            .POST(HttpRequest.BodyPublishers.ofString("dialogCommand=applyDialog&printRange=CurrentPage")).build(),
            HttpResponse.BodyHandlers.ofByteArray());
        assertEquals("application/pdf", pdf.headers().firstValue("Content-Type").orElse(""));
        com.lowagie.text.pdf.PdfReader reader = new com.lowagie.text.pdf.PdfReader(pdf.body());
        // The first page's text, with the cells joined by spaces.
        String text = new com.lowagie.text.pdf.parser.PdfTextExtractor(reader).getTextFromPage(1);
        assertTrue(text.contains("By region") && text.contains("North Desks $45,780.00") && text.contains("East Lamps $2,865.25"), text);
        // the page of the page setup: A4 landscape
        assertEquals(842, reader.getPageSize(1).getWidth(), 1);
        // A4 is 595 by 842 points; landscape swaps them, so the page is 842 wide and 595 high,
        // within one point.
        assertEquals(595, reader.getPageSize(1).getHeight(), 1);
        // pages 2 to 2 (choices from 0): the second section alone, fitted to the page, its number beneath it
        reader = new com.lowagie.text.pdf.PdfReader(c.send(HttpRequest.newBuilder(URI.create(base + "openPrintOptions.do"))
            .header("Content-Type", "application/x-www-form-urlencoded").POST(HttpRequest.BodyPublishers.ofString(
                "dialogCommand=applyDialog&printRange=PagesFrom&printRangeStart=1&printRangeEnd=1")).build(), HttpResponse.BodyHandlers.ofByteArray()).body());
        // printRangeStart and printRangeEnd count from 0, so 1 to 1 is the second section alone.
        text = new com.lowagie.text.pdf.parser.PdfTextExtractor(reader).getTextFromPage(1);
        // One page, starting with the second section's label and ending with its number.
        assertTrue(reader.getNumberOfPages() == 1 && text.startsWith("By quarter") && text.trim().endsWith("Page 1 of 1"), text);

        // saved in place and reopened, the report keeps its margins
        get(c, "saveReportInPlace.do?RETURN_TO_PAGE=viewReport");
        HttpClient other = client();
        logon(other, "wrsdemo", "Demo123");
        // A new session reopens the report from the file saved in place.
        openReport(other, "SBIP://Foundation/Shared Data/Reports/Regional Setup.srx(Report)");
        page = get(other, "openPageSetup.do");
        assertEquals("landscape", selected(page, "orientation"));
        assertEquals("0.5", value(page, "leftMargin"));
    }

    @Test
    void thePageNumberFormatsPageNAndNOfNPrintTheirPageNumber() throws Exception
    {
        HttpClient c = client();
        logon(c, "wrsdemo", "Demo123");
        openReport(c, "SBIP://Foundation/Shared Data/Reports/Regional Sales.srx(Report)");
        // Each pair is the pageNumberFormat posted and the text the printed page must end with.
        for (String[] format : new String[][] { { "2", "Page 1" }, { "5", "1 of 1" } }) {
            get(c, "openPageSetup.do");
            // The whole page setup form, only pageNumberFormat changing between passes.
            post(c, "savePageSetup.do", "dialogCommand=okDialog&orientation=portrait&paperSize=A4&marginUnit=in&topMargin=1&bottomMargin=1"
                + "&leftMargin=0.5&rightMargin=0.5&pageFit=page&pageNumberFormat=" + format[0] + "&pageNumberPosition=2&pageNumberAlignment=center");
            get(c, "openPrintOptions.do");
            // The print dialog, opened just before, answers the PDF of the current section.
            byte[] pdf = c.send(HttpRequest.newBuilder(URI.create(base + "openPrintOptions.do")).header("Content-Type", "application/x-www-form-urlencoded")
                .POST(HttpRequest.BodyPublishers.ofString("dialogCommand=applyDialog&printRange=CurrentPage")).build(), HttpResponse.BodyHandlers.ofByteArray()).body();
            String text = new com.lowagie.text.pdf.parser.PdfTextExtractor(new com.lowagie.text.pdf.PdfReader(pdf)).getTextFromPage(1);
            assertTrue(text.trim().endsWith(format[1]), text);
        }
    }

    // export, e-mail, scheduling

    @Test
    void aReportScheduledToRunNowIsRunByTheInProcessSchedulerAndShownInTheSchedulingManager() throws Exception
    {
        // Schedules reports through the wizard and waits for the in-process scheduler's runs: a
        // missing report refused; a report run now, its HTML written and its run listed; an edit
        // from the manager running it again; the history limited; a failing report; archived
        // copies kept up to a maximum and published to a channel; a prompted report run with its
        // answer; a distributed one; a daily schedule edited and deleted; and a mistyped archive
        // count.
        HttpClient c = client();
        logon(c, "wrsdemo", "Demo123");
        // A report the repository lacks is refused at the wizard's start.
        String page = get(c, "startScheduleWizard.do?REPORT_ID=" + enc("SBIP://Foundation/Shared Data/Reports/Missing.srx"));
        assertTrue(page.contains("The report to schedule was not found."), page);

        Path reports = Paths.get(System.getProperty("ralnoro.platform.dir"), "metadata/Foundation/Shared Data/Reports");
        // The HTML is deleted first, so its appearance shows this run wrote it.
        Files.deleteIfExists(reports.resolve("Regional Sales.html"));
        page = get(c, "startScheduleWizard.do?REPORT_ID=" + enc("SBIP://Foundation/Shared Data/Reports/Regional Sales.srx"));
        assertTrue(page.contains("Schedule report") && page.contains("Regional"), page);
        // the time is chosen from the hours and the minutes on the five-minute grid the form reads a schedule back on
        Matcher time = Pattern.compile("<select name=\"hour\">(.*?)</select>:<select name=\"minute\">(.*?)</select>", Pattern.DOTALL).matcher(page);
        // split("<option") gives one part more than the options: 25 parts are 24 hours, and 13 are
        // 12 minutes, one every five.
        assertTrue(time.find() && time.group(1).split("<option").length == 25 && time.group(2).split("<option").length == 13, page);
        // The summary takes the time page's fields, here those of a run now.
        post(c, "scheduleWizardSummary.do", "interval=1&runType=1");
        page = post(c, "scheduleWizardFinish.do", "");
        assertTrue(page.contains("The report is scheduled."), page);

        // the in-process scheduler runs it now: the report's HTML, with the values its queries computed
        long end = System.currentTimeMillis() + 60000;
        // Polls every 100 ms for up to 60 s for the run's HTML.
        while (!Files.exists(reports.resolve("Regional Sales.html")) && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        String html = new String(Files.readAllBytes(reports.resolve("Regional Sales.html")), StandardCharsets.UTF_8);
        // The HTML holds the second section and the sums the queries computed.
        assertTrue(html.contains("By quarter") && html.contains("$194,175.50") && html.contains("$45,780.00"), html);

        page = get(c, "viewScheduledReports.do?dialogCommand=openDialog");
        end = System.currentTimeMillis() + 20000;
        // Refreshes the scheduling manager until the run shows Done or 20 s pass.
        while (!page.contains("Done") && System.currentTimeMillis() < end) {
            page = post(c, "viewScheduledReports.do", "dialogCommand=applyDialog&applyCommand=APPLY_COMMAND_REFRESH");
        }
        assertTrue(page.contains("Regional Sales") && page.contains("Runs now") && page.contains("Done"), page);
        // edited from the manager (to run now again) it runs a second time; then one run a schedule is shown
        Pattern regionalRun = Pattern.compile("<td>Regional Sales</td>\\s*<td>Done</td>");
        try (WebClient browser = browser(c)) {
            HtmlPage manager = browser.getPage(base + "viewScheduledReports.do?dialogCommand=openDialog");
            // The manager's Back leads to the welcome page.
            assertTrue(manager.getHtmlElementById("back").<HtmlPage>click().getUrl().toString().endsWith("/welcome.do"));
            HtmlPage edit = manager.getAnchorByText("Edit").click();
            // finish(...) clicks the time page's Next, then the summary's Finish.
            assertTrue(finish(edit.getForms().get(0)).contains("The report is scheduled."));
            end = System.currentTimeMillis() + 20000;
            // Waits until two Done runs of Regional Sales are listed.
            while (regionalRun.matcher(page).results().count() < 2 && System.currentTimeMillis() < end) {
                page = post(c, "viewScheduledReports.do", "dialogCommand=applyDialog&applyCommand=APPLY_COMMAND_REFRESH");
            }
            assertEquals(2, regionalRun.matcher(page).results().count(), page);
            // The second form of the manager holds the history limit.
            org.htmlunit.html.HtmlForm refresh = browser.<HtmlPage>getPage(base + "viewScheduledReports.do?dialogCommand=openDialog").getForms().get(1);
            refresh.getInputByName("maxHistoryEntriesPerSchedule").setValue("1");
            page = refresh.getInputByValue("Refresh").<HtmlPage>click().getWebResponse().getContentAsString();
            // With one entry per schedule, one Done run is listed.
            assertEquals(1, regionalRun.matcher(page).results().count(), page);
        }
        // The schedule's lookup key, in the page with its parentheses written as character
        // references.
        Matcher key = Pattern.compile("name=\"lookupKey\" value=\"([^\"]*)\"").matcher(page);
        assertTrue(key.find(), page);
        // The references are turned back into parentheses before the key is posted to delete the
        // schedule.
        page = post(c, "viewScheduledReports.do", "dialogCommand=applyDialog&applyCommand=APPLY_COMMAND_DELETE&lookupKey="
            + enc(key.group(1).replace("&#40;", "(").replace("&#41;", ")")));
        // Nothing runs now and no key is listed.
        assertFalse(page.contains("Runs now") || page.contains("lookupKey\" value"), page);

        // a report whose information map is missing: its run fails, writes nothing and shows failed
        get(c, "startScheduleWizard.do?REPORT_ID=" + enc("SBIP://Foundation/Shared Data/Reports/Broken Sales.srx"));
        // Broken Sales' map is missing, so its run fails.
        post(c, "scheduleWizardSummary.do", "interval=1&runType=1");
        assertTrue(post(c, "scheduleWizardFinish.do", "").contains("The report is scheduled."));
        end = System.currentTimeMillis() + 20000;
        while (!page.contains("Failed") && System.currentTimeMillis() < end) {
            page = post(c, "viewScheduledReports.do", "dialogCommand=applyDialog&applyCommand=APPLY_COMMAND_REFRESH");
        }
        // Its run is listed as Failed.
        assertTrue(page.matches("(?s).*<td>Broken Sales</td>\\s*<td>Failed</td>.*"), page);
        // The failed run wrote no HTML.
        assertFalse(Files.exists(reports.resolve("Broken Sales.html")));

        // archived with 2 versions: each run keeps its PDF as an archived copy, the oldest dropped past 2; listed and viewed in the report manager
        Files.copy(reports.resolve("Regional Sales.srx"), reports.resolve("Kept Sales.srx"));
        // Archived copies of Kept Sales are kept in this folder under the repository's .caches.
        Path archive = reports.resolve(".caches/Kept Sales.srx/OldReports");
        // with an older copy named by the report it was archived for, as Save as copies it: dropped first
        Files.createDirectories(archive);
        // An archived PDF of the sample is copied in under Regional Sales' name, as Save as would
        // leave it.
        Files.copy(Paths.get("src/main/webapp/WEB-INF/platform/metadata/Foundation/Shared Data/Reports/.caches/Regional Sales.srx/OldReports/Regional Sales 2026-11-30.pdf"),
                   archive.resolve("Regional Sales 2026-11-30.pdf"));
        // The copies listed before the first run.
        List<String> copies = List.of("Regional Sales 2026-11-30.pdf");
        get(c, "startScheduleWizard.do?REPORT_ID=" + enc("SBIP://Foundation/Shared Data/Reports/Kept Sales.srx"));
        // At most two archived copies, each run published to Sales News.
        post(c, "scheduleWizardSummary.do", "interval=1&runType=1&archiveAllowed=true&archiveMaximum=2&publishToPortal=true&portalChannel=" + enc("Sales News"));
        assertTrue(post(c, "scheduleWizardFinish.do", "").contains("The report is scheduled."));
        // Run 1 comes from the Finish above; runs 2 and 3 are edits saved unchanged. After run 1
        // the folder holds the Regional copy and one Kept copy; run 2 adds a second and drops the
        // Regional one, the oldest; run 3 adds a third and drops the oldest Kept one, so the Kept
        // counts are 1, 2 and 2.
        for (int run = 1; run <= 3; run++) {
            if (run > 1) {
                // run again, edited unchanged from the scheduling manager
                try (WebClient browser = browser(c)) {
                    HtmlPage manager = browser.getPage(base + "viewScheduledReports.do?dialogCommand=openDialog");
                    // The Edit of the Kept Sales row of the manager's table.
                    HtmlPage edit = manager.<org.htmlunit.html.HtmlAnchor>getFirstByXPath("//tr[td[1]='Kept Sales']//a[.='Edit']").click();
                    // published to its channel, as the schedule shows, chosen among the channels offered
                    assertTrue(edit.getForms().get(0).getInputByName("publishToPortal").isChecked()
                               && "Sales News".equals(edit.getForms().get(0).getSelectByName("portalChannel").getSelectedOptions().get(0).getValueAttribute()), edit.asXml());
                    // the third finished from the time page's own Finish, which posts its archive and channel too
                    org.htmlunit.html.HtmlForm times = edit.getForms().get(0);
                    // Run 2 is finished through the summary; run 3 by the time page's own Finish,
                    // which posts the archive and channel fields too.
                    assertTrue((run == 2 ? finish(times) : times.getInputByValue("Finish").<HtmlPage>click().getWebResponse().getContentAsString())
                               .contains("The report is scheduled."));
                }
            }
            // The listing before this run; the loop waits until it changes.
            List<String> before = copies;
            end = System.currentTimeMillis() + 60000;
            // Polls until the listing differs from before and holds at most two files, or 60 s
            // pass.
            while ((copies.equals(before) || copies.size() > 2) && System.currentTimeMillis() < end) {
                Thread.sleep(100);
                // The folder does not exist before the first run's copy.
                try (Stream<Path> files = Files.exists(archive) ? Files.list(archive) : Stream.empty()) {
                    copies = files.map(f -> f.getFileName().toString()).sorted().collect(java.util.stream.Collectors.toList());
                }
            }
            // Math.min(run, 2): one Kept copy after run 1, two after each later run.
            assertEquals(Math.min(run, 2), copies.stream().filter(copy -> copy.startsWith("Kept Sales")).count(), copies.toString());
        }
        try (WebClient browser = browser(c)) {
            HtmlPage manager = browser.getPage(base + "reportManager.do");
            manager = manager.getAnchorByText("The top folder").<HtmlPage>click().getAnchorByText("Shared Data").<HtmlPage>click().getAnchorByText("Reports").click();
            String archived = fileAction(manager, "Kept Sales.srx", "Archived reports").getElementById("archives").asNormalizedText();
            // The manager's archived copies page lists both kept copies.
            assertTrue(archived.contains(copies.get(0)) && archived.contains(copies.get(1)), archived);
        }
        HttpResponse<byte[]> pdf = c.send(HttpRequest.newBuilder(URI.create(base
            + "archivedReport.do?dialogCommand=applyDialog&archiveReportMode=view&selectedReport=" + enc(copies.get(1)))).build(),
            HttpResponse.BodyHandlers.ofByteArray());
        assertEquals("%PDF", new String(pdf.body(), 0, 4, StandardCharsets.US_ASCII));
        // and each run published to the schedule's channel
        end = System.currentTimeMillis() + 10000;
        // Each of the three runs published a PDF to the channel.
        while (published("Kept Sales.pdf") < 3 && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        assertEquals(3, published("Kept Sales.pdf"));

        // a prompted report: the wizard asks its prompt, keeps the answer with the report and schedules it; the run answers its queries with it
        Path myFolder = Paths.get(System.getProperty("ralnoro.platform.dir"), "metadata/Foundation/User Folders/Demo User/My Folder");
        // Deleted first, so its appearance shows the prompted run wrote it.
        Files.deleteIfExists(myFolder.resolve("Quarterly Sales.html"));
        get(c, "startScheduleWizard.do?REPORT_ID=" + enc("SBIP://Foundation/User Folders/Demo User/My Folder/Quarterly Sales.srx"));
        // The summary answers the prompts page of the report; its field's generated name is
        // captured.
        Matcher prompt = Pattern.compile("name=\"(prompt\\d+)\"").matcher(post(c, "scheduleWizardSummary.do", "interval=1&runType=1"));
        assertTrue(prompt.find());
        page = post(c, "scheduleWizardPromptControl.do", prompt.group(1) + "=North");
        // The page shows the answer given for Region.
        assertTrue(page.contains("<p id=\"prompts\">Region: North</p>"));
        // the prompts page's Next: a run goes on to the summary
        Matcher nextForm = Pattern.compile("<form method=\"post\" action=\"([^\"]+)\">\\s*<input type=\"submit\" value=\"Next\"/>").matcher(page);
        // The prompts page's Next leads to the summary, whose form posts to the Finish.
        assertTrue(nextForm.find() && post(c, nextForm.group(1), "").contains("action=\"scheduleWizardFinish.do\""), page);
        assertTrue(post(c, "scheduleWizardFinish.do", "").contains("The report is scheduled."));
        end = System.currentTimeMillis() + 60000;
        while (!Files.exists(myFolder.resolve("Quarterly Sales.html")) && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        html = new String(Files.readAllBytes(myFolder.resolve("Quarterly Sales.html")), StandardCharsets.UTF_8);
        // The HTML holds North's rows and total; the pattern finds no other region's cell followed
        // by a word cell.
        assertTrue(html.contains("<td>North</td><td>Desks</td><td class=\"number\">$45,780.00") && html.contains("$56,545.00")
            && !Pattern.compile("<td>(East|South|West)</td><td>\\w").matcher(html).find(), html);
        // The key of the Quarterly Sales schedule, deleted below.
        key = Pattern.compile("name=\"lookupKey\" value=\"([^\"]*Quarterly Sales[^\"]*)\"").matcher(get(c, "viewScheduledReports.do?dialogCommand=openDialog"));
        assertTrue(key.find());
        post(c, "viewScheduledReports.do", "dialogCommand=applyDialog&applyCommand=APPLY_COMMAND_DELETE&lookupKey="
            + enc(key.group(1).replace("&#40;", "(").replace("&#41;", ")")));
        // distributed, its prompts page's Next shows the destination page
        get(c, "startScheduleWizard.do?REPORT_ID=" + enc("SBIP://Foundation/User Folders/Demo User/My Folder/Quarterly Sales.srx"));
        // runType=2 distributes instead of saving.
        prompt = Pattern.compile("name=\"(prompt\\d+)\"").matcher(post(c, "scheduleWizardSummary.do", "interval=1&runType=2"));
        assertTrue(prompt.find());
        post(c, "scheduleWizardPromptControl.do", prompt.group(1) + "=North");
        // For a distribution the prompts page's next step is the destination page, with the mail
        // subject's field.
        assertTrue(post(c, "scheduleWizardDestination.do", "").contains("name=\"subjectLineText\""));
        get(c, "cancelScheduleWizard.do");

        // a daily schedule, chosen on the wizard's first page in a browser: Next shows its time, Delete removes it
        String regional = enc("SBIP://Foundation/Shared Data/Reports/Regional Sales.srx");
        get(c, "startScheduleWizard.do?REPORT_ID=" + regional);
        // A daily schedule at 5:30.
        post(c, "scheduleWizardSummary.do", "interval=3&runType=1&hour=5&minute=30");
        assertTrue(post(c, "scheduleWizardFinish.do", "").contains("The report is scheduled."));
        try (WebClient browser = browser(c)) {
            HtmlPage wizard = browser.getPage(base + "startScheduleWizard.do?REPORT_ID=" + regional);
            ((org.htmlunit.html.HtmlRadioButtonInput) wizard.getFirstByXPath("//input[@name='selectedKey']")).setChecked(true);
            String next = ((org.htmlunit.html.HtmlInput) wizard.getFirstByXPath("//input[@value='Next']")).<HtmlPage>click().getWebResponse().getContentAsString();
            // Next shows the time page with the schedule's interval and minute selected.
            assertTrue(next.contains("action=\"scheduleWizardSummary.do\"") && next.contains("<option value=\"3\" selected>")
                       && next.contains("<option value=\"30\" selected>"), next);
            wizard = browser.getPage(base + "startScheduleWizard.do?REPORT_ID=" + regional);
            ((org.htmlunit.html.HtmlRadioButtonInput) wizard.getFirstByXPath("//input[@name='selectedKey']")).setChecked(true);
            // Delete removes the chosen schedule from the list.
            wizard = ((org.htmlunit.html.HtmlInput) wizard.getFirstByXPath("//input[@value='Delete']")).click();
            assertTrue(wizard.getFirstByXPath("//input[@name='selectedKey']") == null
                       && !get(c, "viewScheduledReports.do?dialogCommand=openDialog").contains("Regional Sales"), wizard.asXml());
        }
        // the number of archived versions mistyped: Finish shows the failure, and Finish with it corrected schedules the report
        Files.copy(reports.resolve("Regional Sales.srx"), reports.resolve("Retry Sales.srx"));
        get(c, "startScheduleWizard.do?REPORT_ID=" + enc("SBIP://Foundation/Shared Data/Reports/Retry Sales.srx"));
        // The archive count 2x is not a number.
        post(c, "scheduleWizardSummary.do", "interval=3&runType=1&hour=5&minute=30&archiveAllowed=true&archiveMaximum=2x");
        page = post(c, "scheduleWizardFinish.do", "");
        // Finish answers the summary again instead of scheduling.
        assertTrue(!page.contains("The report is scheduled.") && page.contains("action=\"scheduleWizardFinish.do\""), page);
        // Finish posting the corrected count schedules the report.
        assertTrue(post(c, "scheduleWizardFinish.do", "archiveAllowed=true&archiveMaximum=2").contains("The report is scheduled."));
        key = Pattern.compile("name=\"lookupKey\" value=\"([^\"]*Retry Sales[^\"]*)\"").matcher(get(c, "viewScheduledReports.do?dialogCommand=openDialog"));
        assertTrue(key.find());
        post(c, "viewScheduledReports.do", "dialogCommand=applyDialog&applyCommand=APPLY_COMMAND_DELETE&lookupKey="
            + enc(key.group(1).replace("&#40;", "(").replace("&#41;", ")")));
    }

    @Test
    void aScheduleRunsOnTheDateDaysAndHoursChosenOnItsTimePage() throws Exception
    {
        // Schedules Campaign Sales twice from a user five hours west of the server: once on a date
        // at 6:35, and weekly on Tuesday and Thursday at 8:00 and 20:00 up to an end date. The
        // stored schedules must be converted to the server's time, and the platform scheduler's
        // next runs must fall on the first chosen weekday at those hours in the user's zone. The
        // user's preference zone is cleared first and put back at the end.
        HttpClient c = client();
        logon(c, "wrsdemo", "Demo123");
        // no time zone in the preferences: a user five hours west of the server
        String zone = timeZone(c, "");
        // A new session whose logon gives an offset of 300 minutes, five hours west.
        c = client();
        post(c, "logon.do", "username=wrsdemo&password=Demo123&offsetInMinutesTZ=300");
        String report = enc("SBIP://Foundation/Shared Data/Reports/Campaign Sales.srx");
        // A day three days ahead, so every chosen time is in the future.
        java.time.LocalDate day = java.time.LocalDate.now().plusDays(3);
        try (WebClient browser = browser(c)) {
            // once, on a chosen date at 6:35
            org.htmlunit.html.HtmlForm time = browser.<HtmlPage>getPage(base + "startScheduleWizard.do?REPORT_ID=" + report).getForms().get(0);
            // The interval the test's comments call once.
            time.getSelectByName("interval").setSelectedAttribute("2", true);
            time.getInputByName("startDatePicker").setValue(day.toString());
            time.getSelectByName("hour").setSelectedAttribute("6", true);
            time.getSelectByName("minute").setSelectedAttribute("35", true);
            // finish(...) submits the time page and the summary.
            assertTrue(finish(time).contains("The report is scheduled."));
            // weekly on Tuesday and Thursday at 8:00 and 17:00, up to an end date (a new schedule: the chooser's Next)
            HtmlPage chooser = browser.getPage(base + "startScheduleWizard.do?REPORT_ID=" + report);
            // The chooser's Next without a schedule chosen starts a new one.
            time = chooser.getForms().get(0).getInputByValue("Next").<HtmlPage>click().getForms().get(0);
            time.getSelectByName("interval").setSelectedAttribute("4", true);
            time.getInputByName("startDatePicker").setValue(day.toString());
            // Only tuesday and thursday start with t, so only those two are checked.
            for (String weekday : new String[] {"monday", "tuesday", "wednesday", "thursday", "friday", "saturday", "sunday"}) {
                time.getInputByName(weekday).setChecked(weekday.startsWith("t"));
            }
            ((org.htmlunit.html.HtmlRadioButtonInput) time.getFirstByXPath(".//input[@name='endDateSetting' and @value='1']")).setChecked(true);
            time.getInputByName("endDatePicker").setValue(day.plusDays(30).toString());
            ((org.htmlunit.html.HtmlRadioButtonInput) time.getFirstByXPath(".//input[@name='multipleTimes' and @value='2']")).setChecked(true);
            for (org.htmlunit.html.HtmlInput hour : time.getInputsByName("multipleHourCheckBoxList")) {
                // The hour boxes whose value is 8 or 20 are checked, all others cleared.
                hour.setChecked(hour.getValue().matches("8|20"));
            }
            time.getSelectByName("minute").setSelectedAttribute("0", true);
            assertTrue(finish(time).contains("The report is scheduled."));
        }
        String flows = flows();
        // 6:35 five hours west is 11:35 at GMT-05:00's server time; 8:00 and 20:00 become 13 and
        // 1, since 20 + 5 = 25 wraps to 1.
        assertTrue(Pattern.compile("(?m)^L;" + day + "@GMT-05:00 11:35$").matcher(flows).find()
                   && Pattern.compile("(?m)^W;" + day + "@\\S+;" + day.plusDays(30) + "@\\S+;1;10 01,13:00$").matcher(flows).find(), flows);
        // run as chosen: the weekly one first on the first Tuesday or Thursday from the day, at 8:00 and 20:00 in the user's zone
        java.time.ZoneOffset west = java.time.ZoneOffset.ofHours(-5);
        // The earlier of the first Tuesday and the first Thursday on or after the day.
        java.time.LocalDate first = java.util.stream.Stream.of(java.time.DayOfWeek.TUESDAY, java.time.DayOfWeek.THURSDAY)
            .map(d -> day.with(java.time.temporal.TemporalAdjusters.nextOrSame(d))).min(Comparator.naturalOrder()).get();
        java.util.Properties weekly = new java.util.Properties();
        try (Stream<Path> files = Files.list(platform.resolve("scheduling"))) {
            // Only .Flow files of the scheduling folder are read; the weekly one is the flow whose
            // Recurrence starts with W;.
            for (Path f : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".Flow"))::iterator) {
                java.util.Properties p = new java.util.Properties();
                try (java.io.InputStream in = Files.newInputStream(f)) {
                    p.load(in);
                }
                if (p.getProperty("Recurrence").startsWith("W;")) {
                    weekly = p;
                }
            }
        }
        // The next run from the day's midnight in the user's zone.
        java.util.Date run = com.ralnoro.scheduler.api.servers.ip.IPScheduler.nextRun(weekly, java.util.Date.from(day.atStartOfDay(west).toInstant()));
        // The first run is at 8:00 on the first chosen weekday, and the next after it at 20:00 the
        // same day, both in the user's zone.
        assertEquals(first.atTime(8, 0).atZone(west).toInstant() + " " + first.atTime(20, 0).atZone(west).toInstant(),
                     run.toInstant() + " " + com.ralnoro.scheduler.api.servers.ip.IPScheduler.nextRun(weekly, run).toInstant(), flows);
        try (WebClient browser = browser(c)) {
            // Two passes, each deleting the first listed schedule, remove both.
            for (int i = 0; i < 2; i++) {
                HtmlPage chooser = browser.getPage(base + "startScheduleWizard.do?REPORT_ID=" + report);
                ((org.htmlunit.html.HtmlRadioButtonInput) chooser.getFirstByXPath("//input[@name='selectedKey']")).setChecked(true);
                chooser.getForms().get(0).getInputByValue("Delete").click();
            }
        }
        // Puts back the zone the preferences held before.
        timeZone(c, zone);
    }

    @Test
    void aScheduleEditedUnchangedKeepsItsDateHourAndMinuteInTheUsersTimeZone() throws Exception
    {
        // Schedules Linked Sales daily at 4:05 from sessions at three offsets (the server's, five
        // and a half hours east, five hours west), edits each schedule unchanged twice and checks
        // the time page keeps the day and 4:05. Then one-time and weekly schedules at 23:50 five
        // hours west are edited unchanged by a session at the server's offset, and their next run
        // must not move.
        String report = enc("SBIP://Foundation/Shared Data/Reports/Linked Sales.srx");
        String day = java.time.LocalDate.now().plusDays(5).toString();
        HttpClient c = null;
        String zone = null;
        try {
            for (String offset : new String[] {"0", "-330", "300"}) {
                // Before the first non-zero offset the preference zone is cleared, so the logon's
                // offset decides; zone keeps what it was for the finally block.
                if (zone == null && !"0".equals(offset)) {
                    // no time zone in the preferences: the logon takes the browser's offset, five and a half hours east, then five hours west of the server's
                    zone = timeZone(c, "");
                }
                c = client();
                // offsetInMinutesTZ gives the browser's offset: -330 is five and a half hours
                // east, 300 five hours west.
                post(c, "logon.do", "username=wrsdemo&password=Demo123&offsetInMinutesTZ=" + offset);
                get(c, "startScheduleWizard.do?REPORT_ID=" + report);
                post(c, "scheduleWizardSummary.do", "runType=1&interval=3&dailyInterval=1&startDatePicker=" + day + "&hour=4&minute=5");
                assertTrue(post(c, "scheduleWizardFinish.do", "").contains("The report is scheduled."));
                // At 300 the stored recurrence names the zone GMT-05:00.
                assertTrue(!"300".equals(offset) || flows().contains("D;" + day + "@GMT-05:00;"), flows());
                // 4:05 five and a half hours east is 22:35 at the server
                assertTrue(!"-330".equals(offset) || Pattern.compile("(?m)^D;" + day + "@[^ ]* 22:35$").matcher(flows()).find(), flows());
                try (WebClient browser = browser(c)) {
                    // Three opens of the time page: the first two finished unchanged, the third
                    // only checked.
                    for (int edit = 0; edit < 3; edit++) {
                        HtmlPage chooser = browser.getPage(base + "startScheduleWizard.do?REPORT_ID=" + report);
                        ((org.htmlunit.html.HtmlRadioButtonInput) chooser.getFirstByXPath("//input[@name='selectedKey']")).setChecked(true);
                        org.htmlunit.html.HtmlForm time = chooser.getForms().get(0).getInputByValue("Next").<HtmlPage>click().getForms().get(0);
                        // The day, the hour value and the minute text must read as first chosen
                        // after each unchanged save.
                        assertEquals(day + " 4:05", time.getInputByName("startDatePicker").getValue() + " "
                            + time.getSelectByName("hour").getSelectedOptions().get(0).getValueAttribute() + ":"
                            + time.getSelectByName("minute").getSelectedOptions().get(0).getText(), "offset " + offset + ", edit " + edit);
                        if (edit < 2) {
                            assertTrue(finish(time).contains("The report is scheduled."));
                        }
                    }
                    // The schedule is deleted before the next offset.
                    HtmlPage chooser = browser.getPage(base + "startScheduleWizard.do?REPORT_ID=" + report);
                    ((org.htmlunit.html.HtmlRadioButtonInput) chooser.getFirstByXPath("//input[@name='selectedKey']")).setChecked(true);
                    chooser.getForms().get(0).getInputByValue("Delete").click();
                }
            }
            // once, then weekly on Tuesday, at 23:50 five hours west, each edited unchanged twice by the same user logged on
            // at the server's offset: the run stays
            for (String recurrence : new String[] {"L;", "W;"}) {
                get(c, "startScheduleWizard.do?REPORT_ID=" + report);
                // The last session of the loop is the one at 300, five hours west; L; posts a
                // one-time schedule and W; a weekly one on Tuesday.
                post(c, "scheduleWizardSummary.do", "runType=1&startDatePicker=" + day + "&hour=23&minute=50"
                     + (recurrence.equals("L;") ? "&interval=2" : "&interval=4&weeklyInterval=1&tuesday=true"));
                assertTrue(post(c, "scheduleWizardFinish.do", "").contains("The report is scheduled."));
                // The next run as the platform scheduler computes it from the stored flow.
                java.util.Date run = nextRun(recurrence);
                assertTrue(run.after(new java.util.Date()), flows());
                HttpClient server = client();
                // A session of the same user at the server's offset.
                post(server, "logon.do", "username=wrsdemo&password=Demo123&offsetInMinutesTZ=0");
                try (WebClient browser = browser(server)) {
                    // Next, Next, Delete: two unchanged saves and then the deletion.
                    for (String command : new String[] {"Next", "Next", "Delete"}) {
                        HtmlPage chooser = browser.getPage(base + "startScheduleWizard.do?REPORT_ID=" + report);
                        // the list gives the run's date (and weekday) at the server's offset, as the time page does
                        assertTrue(chooser.asNormalizedText().contains((recurrence.equals("L;") ? "On " : "Every 1 week(s) on Wednesday from ")
                            + java.time.LocalDate.parse(day).plusDays(1) + " at 4:50"), chooser.asNormalizedText());
                        ((org.htmlunit.html.HtmlRadioButtonInput) chooser.getFirstByXPath("//input[@name='selectedKey']")).setChecked(true);
                        // Each command acts on the schedule chosen in the list.
                        HtmlPage time = chooser.getForms().get(0).getInputByValue(command).click();
                        if (command.equals("Next")) {
                            assertTrue(finish(time.getForms().get(0)).contains("The report is scheduled."));
                            // An unchanged save must leave the next run exactly where it was.
                            assertEquals(run, nextRun(recurrence), flows());
                        }
                    }
                }
            }
        } finally {
            if (zone != null) {
                // Puts back the zone the preferences held before, through the last session.
                timeZone(c, zone);
            }
        }
    }

    /** The next run of the stored schedule whose recurrence starts so. */
    private static java.util.Date nextRun(String recurrence) throws Exception
    {
        // Reads the scheduling folder's .Flow files in listing order.
        try (Stream<Path> files = Files.list(platform.resolve("scheduling"))) {
            for (Path f : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".Flow"))::iterator) {
                java.util.Properties p = new java.util.Properties();
                try (java.io.InputStream in = Files.newInputStream(f)) {
                    p.load(in);
                }
                // A flow without Recurrence reads as empty and matches no recurrence given.
                if (p.getProperty("Recurrence", "").startsWith(recurrence)) {
                    // The next run after now of the first matching flow.
                    return com.ralnoro.scheduler.api.servers.ip.IPScheduler.nextRun(p, new java.util.Date());
                }
            }
        }
        // No stored schedule starts so.
        return null;
    }

    /** Sets the user's time zone on the preferences page: the zone it had. */
    private static String timeZone(HttpClient c, String zone) throws Exception
    {
        try (WebClient browser = browser(c)) {
            org.htmlunit.html.HtmlForm preferences = browser.<HtmlPage>getPage(base + "preferences.do?dialogCommand=openDialog").getForms().get(0);
            // The zone the field held, returned so the caller can put it back.
            String had = preferences.getInputByName("timeZoneID").getValue();
            // An empty value leaves the user without a preference zone, so the logon's offset
            // decides.
            preferences.getInputByName("timeZoneID").setValue(zone);
            preferences.getInputByValue("OK").click();
            return had;
        }
    }

    /** The wizard's time page's Next, then the summary's Finish: the page that answers. */
    private static String finish(org.htmlunit.html.HtmlForm time) throws Exception
    {
        // The time page's Next answers the summary, whose first form holds the Finish.
        HtmlPage summary = time.getInputByValue("Next").click();
        return summary.getForms().get(0).getInputByValue("Finish").<HtmlPage>click().getWebResponse().getContentAsString();
    }

    /** The publications of the sample channel Sales News holding a file of that name. */
    private static long published(String file) throws Exception
    {
        // Each publication of the channel is a folder under its .caches folder.
        Path channel = platform.resolve("metadata/Foundation/System/Channels/.caches/Sales News");
        // Before any publication the channel's folder may not exist, which counts as none.
        try (Stream<Path> publications = Files.isDirectory(channel) ? Files.list(channel) : Stream.empty()) {
            return publications.filter(p -> Files.isRegularFile(p.resolve(file))).count();
        }
    }

    /** The stored schedules: a line of each flow file of the platform, its recurrence, hours and minutes. */
    private static String flows() throws Exception
    {
        StringBuilder b = new StringBuilder();
        try (Stream<Path> files = Files.list(platform.resolve("scheduling"))) {
            // Every file of the scheduling folder is read, not only the .Flow ones.
            for (Path f : (Iterable<Path>) files::iterator) {
                java.util.Properties p = new java.util.Properties();
                try (java.io.InputStream in = Files.newInputStream(f)) {
                    p.load(in);
                }
                // One line each: the recurrence, a space, then hours and minutes joined by a
                // colon.
                b.append(p.getProperty("Recurrence")).append(' ').append(p.getProperty("Hours")).append(':').append(p.getProperty("Minutes")).append('\n');
            }
        }
        return b.toString();
    }

    @Test
    void aDistributionMailsEachRecipientTheRowsOfItsByGroupValue() throws Exception
    {
        // Distributes Sales By Region through the wizard: the recipient rules dialog, a
        // distribution refused without a list, test runs over all recipients or split by Region,
        // the destination page's fields used by the test that sends and by the finished
        // distribution. Then a two-section report made from it is distributed with a changed
        // section and all sections, and a prompted report is distributed from the viewer's File
        // menu to a list of four new recipients.
        HttpClient c = client();
        logon(c, "wrsdemo", "Demo123");
        get(c, "startScheduleWizard.do?SCHEDULE_SOURCE=burst&REPORT_ID=" + enc("SBIP://Foundation/Shared Data/Reports/Sales By Region.srx"));
        String page = get(c, "recipientRules.do?dialogCommand=openDialog");
        // The rules dialog offers the recipients list, with its addresses and the report's Region
        // as the first group break.
        assertTrue(page.contains(">recipients</option>") && page.contains("north.sales@example.com")
                   && page.contains("<option value=\"0\" selected>Region</option>"), page);
        // a distribution without a recipient list is refused
        post(c, "scheduleWizardSummary.do", "interval=1&runType=2");
        // Finish without a list chosen is refused.
        assertTrue(post(c, "scheduleWizardFinish.do", "").contains("Choose a recipient list."));
        // So is the test summary.
        assertTrue(post(c, "scheduleTestSummary.do?NO_DIALOG=true", "").contains("Choose a recipient list."));
        // not split on the by-group: the test run finds every recipient, for the section's rows
        post(c, "recipientRules.do", "dialogCommand=okDialog&burstSetIndex=0&sectionIndex=0");
        // Not split, the test run lists every recipient.
        page = get(c, "scheduleTestSummary.do?NO_DIALOG=true");
        assertTrue(page.contains(">north.sales@example.com</td>") && page.contains(">east.manager@example.com</td>"), page);
        get(c, "recipientRules.do?dialogCommand=openDialog");
        page = post(c, "recipientRules.do", "dialogCommand=okDialog&burstSetIndex=0&sectionIndex=0&divideOnGroupBreak=true"
                                           + "&groupBreakIndex=0&selectedColumnName%5B0%5D=Region");
        // Split on Region, the chosen list is named on the page.
        assertTrue(page.contains("<p id=\"chosen\">Recipient list: recipients</p>"), page);
        // its Next leads back to the destination page
        assertTrue(get(c, link(page, "Next")).contains("name=\"burstMessage\""), page);

        // the test run: each recipient with its region, West's without an address
        page = get(c, "scheduleTestSummary.do?NO_DIALOG=true");
        // Each recipient listed with its region, rows alternating between two cell classes; West's
        // address cell is a non-breaking space.
        assertTrue(page.contains("<td class=\"rr_tabledata2\">North</td><td class=\"rr_tabledata2\">north.manager@example.com</td>")
                   && page.contains("<td class=\"rr_tabledata\">North</td><td class=\"rr_tabledata\">north.sales@example.com</td>")
                   && page.matches("(?s).*>West</td><td class=\"rr_tabledata2?\">&nbsp;</td>.*"), page);

        Path outbox = platform.resolve("mail/outbox");
        List<Path> tested;
        try (WebClient browser = browser(c)) {
            // the summary, then back to the destination page
            browser.getPage(base + "scheduleWizardSummary.do");
            // The destination page of the wizard in the session, after the summary.
            HtmlPage destination = browser.getPage(base + "scheduleWizardDestination.do");
            org.htmlunit.html.HtmlForm form = destination.getForms().get(0);
            form.getInputByName("subjectLineText").setValue("Your region");
            form.getInputByName("fromAddress").setValue("sales@example.com");
            form.getInputByName("fromDisplayName").setValue("Sales Desk");
            form.getTextAreaByName("burstMessage").setText("The sales of your region:");
            // the test that sends, with the fields as typed: a mail to each recipient with an address; its Next leads back
            List<Path> sent = Files.list(outbox).collect(java.util.stream.Collectors.toList());
            HtmlPage results = form.getInputByValue("Test the distribution and send the mails").click();
            try (Stream<Path> files = Files.list(outbox)) {
                tested = files.filter(f -> !sent.contains(f)).collect(java.util.stream.Collectors.toList());
            }
            // Four recipients have an address, so four mails were written.
            assertEquals(4, tested.size());
            for (Path f : tested) {
                String mail = Files.readString(f);
                assertTrue(mail.contains("Subject: Your region") && mail.contains("Sales Desk <sales@example.com>")
                           && mail.contains("The sales of your region:"), mail);
            }
            // The results page's Next leads back to the destination page with the fields still
            // set.
            form = results.getAnchorByText("Next").<HtmlPage>click().getForms().get(0);
            assertEquals("Your region", form.getInputByName("subjectLineText").getValue());
            // the message changed, then the page's own Finish: the distribution keeps it
            form.getTextAreaByName("burstMessage").setText("The sales of your region, as finished:");
            // The page's own Finish posts the changed message with the rest.
            assertTrue(form.getInputByValue("Finish").<HtmlPage>click().getWebResponse().getContentAsString().contains("The report is scheduled."));
        }
        // one mail a recipient with an address, each with the rows of its region only
        Map<String, String> mails = mails("Your region", tested);
        // mails(...) leaves out the test's own four files, so these are the finished run's mails,
        // one an address.
        assertEquals(new java.util.HashSet<String>(java.util.Arrays.asList("east.manager@example.com", "north.manager@example.com",
            "north.sales@example.com", "south.manager@example.com")), mails.keySet());
        String north = mails.get("north.sales@example.com");
        // North's sales recipient gets North's rows and none of East's.
        assertTrue(north.contains("By region: North") && north.contains("North\tDesks\t$45,780.00") && !north.contains("East")
                   && north.contains("Sales Desk <sales@example.com>") && north.contains("The sales of your region, as finished:"), north);
        assertTrue(mails.get("east.manager@example.com").contains("East\tLamps\t$2,865.25") && !mails.get("east.manager@example.com").contains("North"));

        page = get(c, "viewScheduledReports.do?dialogCommand=openDialog");
        long end = System.currentTimeMillis() + 20000;
        // Refreshes until the run is listed Done, for at most 20 s.
        while (!page.matches("(?s).*<td>Sales By Region</td>\\s*<td>Done</td>.*") && System.currentTimeMillis() < end) {
            page = post(c, "viewScheduledReports.do", "dialogCommand=applyDialog&applyCommand=APPLY_COMMAND_REFRESH");
        }
        assertTrue(page.matches("(?s).*<td>Sales By Region</td>\\s*<td>Done</td>.*"), page);
        Matcher key = Pattern.compile("name=\"lookupKey\" value=\"([^\"]*Sales By Region[^\"]*)\"").matcher(page);
        assertTrue(key.find(), page);
        page = post(c, "viewScheduledReports.do", "dialogCommand=applyDialog&applyCommand=APPLY_COMMAND_DELETE&lookupKey="
            + enc(key.group(1).replace("&#40;", "(").replace("&#41;", ")")));
        // The schedule was deleted, so no key is left.
        assertFalse(page.contains("lookupKey\" value"), page);

        // a report of two sections, each split on Region (by product, by quarter), distributed once on a later day
        Path reports = platform.resolve("metadata/Foundation/Shared Data/Reports");
        // The sample report's XML, from which a second section and data element are added by
        // string edits.
        String report = Files.readString(reports.resolve("Sales By Region.srx"));
        // The first section's text, from its element up to the end of the view.
        String section = report.substring(report.indexOf("    <Section"), report.indexOf("  </View>"));
        // In the copied section every 1" after a lower-case letter becomes 2", so an id such as
        // table1 becomes table2; the label and data name are changed to the quarter ones.
        Files.writeString(reports.resolve("Sales Two Ways.srx"), report.replace("  </View>", section.replaceAll("(?<=[a-z])1\"", "2\"")
                .replace("By region", "By quarter").replace("byRegion", "byQuarter") + "  </View>")
            .replace("  </data.DataElement>", "    <data.IQData part=\"iQDataList\" name=\"byQuarter\" infoMap=\"SBIP://Foundation/Shared Data/Sales(InformationMap)\""
                     + " items=\"Region,Quarter,Revenue\"/>\n  </data.DataElement>"));
        // A properties file of its own, so the repository has it as a separate report.
        Files.writeString(reports.resolve(".metadata/Sales Two Ways.srx.properties"), "Type=Report\nId=R0000087\n");
        String twoWays = enc("SBIP://Foundation/Shared Data/Reports/Sales Two Ways.srx");
        get(c, "startScheduleWizard.do?SCHEDULE_SOURCE=burst&REPORT_ID=" + twoWays);
        // A one-time run five days ahead.
        post(c, "scheduleWizardSummary.do", "interval=2&runType=2&hour=4&minute=5&startDatePicker=" + java.time.LocalDate.now().plusDays(5));
        get(c, "recipientRules.do?dialogCommand=openDialog");
        post(c, "recipientRules.do", "dialogCommand=okDialog&burstSetIndex=0&sectionIndex=0&divideOnGroupBreak=true&groupBreakIndex=0&selectedColumnName%5B0%5D=Region");
        // The summary's fields set the mail's subject.
        post(c, "scheduleWizardSummary.do", "subjectLineText=Both+ways");
        assertTrue(post(c, "scheduleWizardFinish.do", "").contains("The report is scheduled."));
        // opened again from the wizard's list to run now: the time page's Next shows the destination page, whose
        // Recipients page changes the section and sends all sections
        try (WebClient browser = browser(c)) {
            // The wizard's list for the report; its one schedule is chosen and its time page
            // opened by Next.
            HtmlPage chooser = browser.getPage(base + "startScheduleWizard.do?SCHEDULE_SOURCE=burst&REPORT_ID=" + twoWays);
            ((org.htmlunit.html.HtmlRadioButtonInput) chooser.getFirstByXPath("//input[@name='selectedKey']")).setChecked(true);
            org.htmlunit.html.HtmlForm form = chooser.getForms().get(0).getInputByValue("Next").<HtmlPage>click().getForms().get(0);
            // The interval is changed to run now.
            form.getSelectByName("interval").setSelectedAttribute("1", true);
            HtmlPage rules = form.getInputByValue("Next").<HtmlPage>click().getAnchorByText("Recipients").click();
            // Changing the section reloads the rules page, which is read again from the window.
            rules.getForms().get(rules.getForms().size() - 1).getSelectByName("sectionIndex").setSelectedAttribute("1", true);
            rules = (HtmlPage) browser.getCurrentWindow().getEnclosedPage();
            form = rules.getForms().get(rules.getForms().size() - 1);
            // The reloaded page shows the second section chosen.
            assertEquals("By quarter", form.getSelectByName("sectionIndex").getSelectedOptions().get(0).getText());
            // All sections are sent, not only the chosen one.
            form.getInputByName("includeAllSections").setChecked(true);
            form = form.getInputByValue("OK").<HtmlPage>click().getAnchorByText("Next").<HtmlPage>click().getForms().get(0);
            // The subject given before is still on the destination page.
            assertEquals("Both ways", form.getInputByName("subjectLineText").getValue());
            assertTrue(finish(form).contains("The report is scheduled."));
        }
        // the distribution kept with its new section and all sections
        List<String> definitions = new ArrayList<String>();
        // The stored distribution definition is a file named after the report, maybe with a number
        // suffix.
        try (Stream<Path> files = Files.walk(platform.resolve("metadata"))) {
            for (Path f : (Iterable<Path>) files.filter(f -> f.getFileName().toString().matches("Sales Two Ways(_\\d+)?"))::iterator) {
                definitions.add(Files.readString(f));
            }
        }
        // A definition holds the second section and all sections.
        assertTrue(definitions.stream().anyMatch(d -> d.contains("Section=1") && d.contains("AllSections=true")), definitions.toString());
        // each recipient gets both sections of its region
        mails = mails("Both ways", List.of());
        north = mails.get("north.sales@example.com");
        // North's mail holds both sections' North rows and no East rows.
        assertTrue(north.contains("By region: North") && north.contains("North\tDesks\t$45,780.00") && north.contains("By quarter: North")
                   && north.contains("North\t2025Q1\t$21,140.75") && north.contains("North\t2025Q3\t$16,760.75") && !north.contains("East"), north);
        assertTrue(mails.get("east.manager@example.com").contains("East\t2025Q3\t$17,545.50"), mails.toString());
        try (WebClient browser = browser(c)) {
            HtmlPage chooser = browser.getPage(base + "startScheduleWizard.do?SCHEDULE_SOURCE=burst&REPORT_ID=" + twoWays);
            ((org.htmlunit.html.HtmlRadioButtonInput) chooser.getFirstByXPath("//input[@name='selectedKey']")).setChecked(true);
            // The schedule is deleted.
            chooser.getForms().get(0).getInputByValue("Delete").click();
        }

        // a prompted report distributed by the viewer's File menu to a list of four Central recipients, to run now: its prompts step
        // first, without a message; answered Central (own rows), its test lists the list's recipients and its run mails them Central's rows
        Path csv = platform.resolve("data/sales.csv"), central = platform.resolve("data/Distribution/central.csv");
        String rows = Files.readString(csv);
        // A list of four Central recipients in the platform's distribution folder.
        Files.writeString(central, "Region,EMAIL,CHANNEL\nCentral,central.manager@example.com,\nCentral,central.sales@example.com,\n"
                                   + "Central,central.buyer@example.com,\nCentral,central.desk@example.com,\n");
        // Two Central rows are added to the sales data, written back in the finally block.
        Files.writeString(csv, rows.stripTrailing() + "\nCentral,Rugs,2025-01-01,5,500.00\nCentral,Lamps,2025-04-01,4,180.25\n");
        try (WebClient browser = new WebClient()) {
            HtmlPage viewer = logon(browser).getAnchorByText("Quarterly Sales.srx").click();
            // The XPath takes the input whose id is the for attribute of the label Region *.
            viewer.<org.htmlunit.html.HtmlInput>getFirstByXPath("//input[@id=//label[.='Region *']/@for]").setValue("East");
            viewer = viewer.getForms().get(0).getInputByValue("Apply").<HtmlPage>click().getForms().get(1).getInputByValue("View the report").click();
            browser.waitForBackgroundJavaScript(20000);
            viewer.getHtmlElementById("citationFileButton").click();
            // The File menu's Distribute opens the wizard's time page.
            org.htmlunit.html.HtmlForm form = viewer.getAnchorByText("Distribute").<HtmlPage>click().getForms().get(0);
            form.getSelectByName("interval").setSelectedAttribute("1", true);
            viewer = form.getInputByValue("Next").click();
            // Run now leads to the report's prompts page first, with no error.
            assertTrue(viewer.getHtmlElementById("errors").asNormalizedText().isEmpty() && viewer.getFirstByXPath("//label[.='Region *']") != null, viewer.asXml());
            // Central is answered, so its own rows are used.
            viewer.<org.htmlunit.html.HtmlInput>getFirstByXPath("//input[@id=//label[.='Region *']/@for]").setValue("Central");
            viewer = viewer.getForms().get(0).getInputByValue("Apply").click();
            HtmlPage rules = viewer.getForms().get(1).getInputByValue("Next").<HtmlPage>click().getAnchorByText("Recipients").click();
            // The central list is chosen by its option text, then applied.
            rules.getForms().get(0).getSelectByName("burstSetIndex").getOptionByText("central").setSelected(true);
            rules = rules.getForms().get(0).getButtonByName("applyCommand").click();
            // The rules' OK, then Next, leads to the destination page.
            form = rules.getForms().get(rules.getForms().size() - 1).getInputByValue("OK").<HtmlPage>click().getAnchorByText("Next").<HtmlPage>click().getForms().get(0);
            form.getInputByName("subjectLineText").setValue("Central sales");
            viewer = form.getInputByValue("Test the distribution").click();
            // The test lists the list's four addresses in order and nothing else with an at sign.
            assertTrue(viewer.getHtmlElementById("testResults").asNormalizedText().matches("(?s)[^@]*central.manager@example.com\\s+central.sales@example.com\\s+"
                                                                                           + "central.buyer@example.com\\s+central.desk@example.com\\s*"), viewer.asXml());
            // The results page's Next, then Finish, schedules the distribution.
            assertTrue(finish(viewer.getAnchorByText("Next").<HtmlPage>click().getForms().get(0)).contains("The report is scheduled."));
            mails = mails("Central sales", List.of());
            assertEquals(4, mails.size(), mails.toString());
            for (String mail : mails.values()) {
                // Each mail holds the By region section with only Central's rows.
                assertTrue(mail.contains("By region\nRegion\tProduct\tRevenue\nCentral\tRugs\t$500.00\nCentral\tLamps\t$180.25\n") && !mail.contains("East"), mail);
            }
        } finally {
            // The list and the CSV are restored even when a check failed.
            Files.delete(central);
            Files.writeString(csv, rows);
        }
        page = get(c, "viewScheduledReports.do?dialogCommand=openDialog");
        for (end = System.currentTimeMillis() + 20000; !page.matches("(?s).*<td>Quarterly Sales</td>\\s*<td>Done</td>.*") && System.currentTimeMillis() < end; ) {
            page = post(c, "viewScheduledReports.do", "dialogCommand=applyDialog&applyCommand=APPLY_COMMAND_REFRESH");
        }
        key = Pattern.compile("name=\"lookupKey\" value=\"([^\"]*Quarterly Sales[^\"]*)\"").matcher(page);
        assertTrue(key.find(), page);
        // The Quarterly Sales distribution is deleted.
        post(c, "viewScheduledReports.do", "dialogCommand=applyDialog&applyCommand=APPLY_COMMAND_DELETE&lookupKey=" + enc(key.group(1).replace("&#40;", "(").replace("&#41;", ")")));
    }

    /** The mails of the platform's outbox with that subject (but those left out), by their address: four, waited for. */
    private static Map<String, String> mails(String subject, List<Path> left) throws Exception
    {
        // Mails by address; a later mail to the same address replaces the earlier.
        Map<String, String> mails = new HashMap<String, String>();
        long end = System.currentTimeMillis() + 30000;
        // Polls every 100 ms for up to 30 s until four addresses have a mail, then returns what it
        // has, so callers check the keys or size.
        while (mails.size() < 4 && System.currentTimeMillis() < end) {
            Thread.sleep(100);
            try (Stream<Path> files = Files.list(platform.resolve("mail/outbox"))) {
                for (Path f : (Iterable<Path>) files::iterator) {
                    String mail = new String(Files.readAllBytes(f), StandardCharsets.UTF_8);
                    // The first line starting with To: gives the address.
                    Matcher to = Pattern.compile("(?m)^To: (.*)$").matcher(mail);
                    // A mail counts when its subject matches, it has a To line and it is not among
                    // the files left out.
                    if (mail.contains("Subject: " + subject) && to.find() && !left.contains(f)) {
                        mails.put(to.group(1).trim(), mail);
                    }
                }
            }
        }
        return mails;
    }

    @Test
    void aRecipientListIsMadeFromTheReportsByGroupValuesAndGivenAddresses() throws Exception
    {
        // Makes a recipient list from Sales By Region's by-group values, refuses a name the
        // platform does not take and a list without addresses, edits and deletes recipients, saves
        // the list and checks its file, its recipient keys after the save, and the rules dialog
        // reopened in a browser.
        HttpClient c = client();
        logon(c, "wrsadmin", "Admin123");
        get(c, "startScheduleWizard.do?SCHEDULE_SOURCE=burst&REPORT_ID=" + enc("SBIP://Foundation/Shared Data/Reports/Sales By Region.srx"));
        get(c, "recipientRules.do?dialogCommand=openDialog");
        get(c, "recipientListCreate.do?dialogCommand=openDialog");
        // a name the platform refuses
        HttpResponse<String> refused = c.send(HttpRequest.newBuilder(URI.create(base + "recipientListCreate.do"))
            .header("Content-Type", "application/x-www-form-urlencoded")
            .POST(HttpRequest.BodyPublishers.ofString("dialogCommand=okDialog&burstSetName=Region%2FHeads&sectionIndex=0")).build(),
            HttpResponse.BodyHandlers.ofString());
        // The name is refused with _BurstSet appended, as the platform names the list.
        assertTrue(refused.body().contains("The name Region/Heads_BurstSet holds one of the characters"), refused.body());
        get(c, "recipientListCreate.do?dialogCommand=openDialog");
        // Created from the first section, split on the first group break.
        post(c, "recipientListCreate.do", "dialogCommand=okDialog&burstSetName=Region+Heads&sectionIndex=0&divideOnGroupBreak=true&groupBreakIndex=0");
        Path list = platform.resolve("data/Distribution/Region Heads.csv");
        String page;
        // One row a Region value, in the data's order, each with an empty address and channel.
        assertEquals("Region,EMAIL,CHANNEL\nNorth,,\nSouth,,\nWest,,\nEast,,\n", new String(Files.readAllBytes(list), StandardCharsets.UTF_8));
        page = get(c, "recipientRules.do?dialogCommand=applyDialog&applyCommand=APPLY_COMMAND_REFRESH");
        // Refreshed, the rules dialog lists the new list at index 1, selected.
        assertTrue(page.contains("<option value=\"1\" selected>Region Heads</option>"), page);
        // a list of no addresses is refused
        page = post(c, "recipientRules.do", "dialogCommand=okDialog&burstSetIndex=1&sectionIndex=0&divideOnGroupBreak=true&groupBreakIndex=0&selectedColumnName%5B0%5D=Region");
        // A list without a single address is refused.
        assertTrue(page.contains("The recipient list has no recipient with an address."), page);

        // South publishes to a portal channel too: its edit keeps it
        Files.write(list, "Region,EMAIL,CHANNEL\nNorth,,\nSouth,,Sales News\nWest,,\nEast,,\n".getBytes(StandardCharsets.UTF_8));
        // Selecting the list again reads the changed file.
        post(c, "recipientRules.do", "dialogCommand=applyDialog&applyCommand=APPLY_COMMAND_SELECT&burstSetIndex=1");
        try (WebClient browser = browser(c)) {
            // Recipient keys follow the rows' order from 0: 0 North, 1 South, 2 West, 3 East.
            org.htmlunit.html.HtmlForm edit = browser.<HtmlPage>getPage(base + "editRecipient.do?dialogCommand=openDialog&recipientAction=RECIPIENT_UPDATE&recipientKey=1").getForms().get(0);
            assertEquals("South", edit.getInputByName("groupBreakValue[0]").getValue());
            // South gets an address.
            edit.getInputByName("emailContent").setValue("south.head@example.com");
            edit.getInputByValue("OK").click();
        }
        // Key 2 is West, deleted.
        post(c, "recipientRules.do", "dialogCommand=applyDialog&applyCommand=APPLY_COMMAND_DELETE_RECIPIENT&recipientKey=2");
        page = post(c, "recipientRules.do", "dialogCommand=applyDialog&applyCommand=APPLY_COMMAND_SAVE_RECIPIENT_LIST");
        // The saved file keeps North, South with its address and channel, and East.
        assertEquals("Region,EMAIL,CHANNEL\nNorth,,\nSouth,south.head@example.com,Sales News\nEast,,\n",
                     new String(Files.readAllBytes(list), StandardCharsets.UTF_8));
        // saved, the recipient edited again shows its address
        Matcher south = Pattern.compile("<td class=\"rr_tableInvisible\">(\\d+)</td><td class=\"rr_tabledata2?\">South<").matcher(page);
        // The page after the save gives South's key in an invisible cell before its region cell.
        assertTrue(south.find(), page);
        page = get(c, "editRecipient.do?dialogCommand=openDialog&recipientAction=RECIPIENT_UPDATE&recipientKey=" + south.group(1));
        // Edited again by that key, South shows its address.
        assertEquals("south.head@example.com", value(page, "emailContent"));
        // by the key it had before the list was saved: not a recipient now
        page = get(c, "editRecipient.do?dialogCommand=openDialog&recipientAction=RECIPIENT_UPDATE&recipientKey=1");
        // After the save key 1 no longer names a recipient: the page reports done without an
        // address field.
        assertTrue(page.contains("id=\"done\"") && !page.contains("name=\"emailContent\""), page);
        page = post(c, "recipientRules.do", "dialogCommand=okDialog&burstSetIndex=1&sectionIndex=0&includeAllSections=true"
                                           + "&divideOnGroupBreak=true&groupBreakIndex=0&selectedColumnName%5B0%5D=Region");
        // All sections with the list chosen; the page names the list.
        assertTrue(page.contains("<p id=\"chosen\">Recipient list: Region Heads</p>"), page);
        // opened again: a recipient chosen by a click on its row and edited, "All sections" stays checked
        try (WebClient browser = browser(c)) {
            HtmlPage rules = browser.getPage(base + "recipientRules.do?dialogCommand=openDialog");
            // Clicking East's row chooses it.
            rules = ((org.htmlunit.html.HtmlElement) rules.getFirstByXPath("//tr[td='East']")).click();
            org.htmlunit.html.HtmlForm edit = ((org.htmlunit.html.HtmlElement) rules.getFirstByXPath("//button[@value='RECIPIENT_UPDATE']"))
                .<HtmlPage>click().getForms().get(0);
            assertEquals("East", edit.getInputByName("groupBreakValue[0]").getValue());
            rules = edit.getInputByValue("OK").<HtmlPage>click().getAnchorByText("Recipients").click();
            // Back on the rules page, All sections is still checked.
            assertTrue(rules.getForms().get(rules.getForms().size() - 1).getInputByName("includeAllSections").isChecked(), rules.asXml());
            // Delete recipient with no recipient chosen: answered on the page
            assertTrue(((org.htmlunit.html.HtmlElement) rules.getFirstByXPath("//button[@value='APPLY_COMMAND_DELETE_RECIPIENT']"))
                .<HtmlPage>click().asNormalizedText().contains("Unreconized row key ()"));
        }
    }

    @Test
    void theFilterInfoOfAnElementSaysWhichFiltersApplyToItWithTheirValues() throws Exception
    {
        HttpClient c = client();
        // openQuarterlySales logs wrsdemo on and opens Quarterly Sales with East answered.
        openQuarterlySales(c, "East");
        post(c, "processReportDrawElementCommand.do", "DRAW_ELEMENT_ID_PARM=table1");
        // filterInfos probes the filter-info pages by command id and keeps up to two, by their
        // filter text.
        Map<String, String> infos = filterInfos(c);
        // table1's filter is Units > 0 and the region answered, escaped in HTML; the other element
        // has none.
        assertEquals(new java.util.HashSet<String>(Arrays.asList("Units &gt; 0 AND Region = East", "No filters applied")), infos.keySet());
        String table = infos.get("Units &gt; 0 AND Region = East");
        // table1's page lists its items and its data source.
        assertTrue(table.contains("<li>Product") && table.contains("<li>Revenue") && table.contains("Data source: Sales"), table);
    }

    @Test
    void theFilterInfoOfAGraphInTheSecondSectionNamesItsOwnItems() throws Exception
    {
        HttpClient c = client();
        logon(c, "wrsdemo", "Demo123");
        // Regional Sales' second section is shown before graph2 is drawn.
        openReport(c, "SBIP://Foundation/Shared Data/Reports/Regional Sales.srx(Report)");
        get(c, "gotoReportSection.do?sectionNumber=1");
        // The graph's drawn HTML holds its filter-info link.
        Matcher link = Pattern.compile("openFilterInfoFromToolbar\\.do\\?[^\"]*")
            .matcher(post(c, "processReportDrawElementCommand.do", "DRAW_ELEMENT_ID_PARM=graph2"));
        assertTrue(link.find());
        String page = get(c, link.group().replace("&amp;", "&"));
        // graph2's filter info names Quarter but not Region, which is in the first section only.
        assertTrue(page.contains("<li>Quarter") && !page.contains("<li>Region"), page);
    }

    @Test
    void aSectionFilterOfTheFilterManagerChangesTheRowsOfTheElementsUnderIt() throws Exception
    {
        HttpClient c = client();
        // Quarterly Sales open, East answered.
        openQuarterlySales(c, "East");
        // the filter manager opened (its form made by its action) with no error logged
        int logged = log().length();
        String page = get(c, "manageGlobalFilters.do");
        // The filter manager lists the map's prompt filter and the link for a new custom filter,
        // and opening it logs no error.
        assertTrue(page.contains("value=\"RegionPrompt\"") && page.contains("customFilter.do?index=-1") && !log().substring(logged).contains(" ERROR "), log().substring(logged));
        // an in-list without a value: the dialog's own message
        assertTrue(customFilter(c, "name=Bad&filteredDataItemId=Region&operator=OPERATOR_EQUAL").contains("Select at least one value for the filter."));
        // A comparison without a minimum is refused.
        assertTrue(customFilter(c, "name=Bad&filteredDataItemId=Region&operator=OPERATOR_GREATER_THAN").contains("Type in a minimum value."));
        // An in-list of East and North with a description is saved.
        assertTrue(customFilter(c, "name=Two+regions&description=Two+of+four&filteredDataItemId=Region&operator=OPERATOR_EQUAL"
                                   + "&selectedUnformattedValues=East&selectedUnformattedValues=North").contains("id=\"saved\""));
        // The state saved with the filter ticked shows it checked, with its values.
        page = post(c, "saveGlobalFilterState.do", "dialogCommand=okDialog&appliedCustomFilterIds=Filter1");
        assertTrue(page.contains("value=\"Filter1\" checked") && page.contains("Two regions</label>: Region in ") && page.contains("East, North"), page);
        // OK applies Filter1.
        assertTrue(post(c, "manageGlobalFilters.do", "dialogCommand=okDialog&appliedCustomFilterIds=Filter1").contains("id=\"applied\""));
        // the section's query changed: its prompt is asked again, with its answer kept
        assertTrue(get(c, "openRV.do?rsAM=curr").contains("value=\"East\""));
        // The section's query changed, so the prompt is asked again; its kept answer is committed.
        post(c, "rvPromptsCommit.do", "");
        // rows(...) joins each row's cells with |: East and North only.
        assertEquals(List.of("East|$43,430.25", "North|$56,545.00"), rows(c, "graph1"));
        // The filter info now shows the new filter's text.
        assertTrue(filterInfos(c).containsKey("Region in (East, North)"));
        // edited from the filter manager's Edit: its description and its values shown again, checked; OK unchanged keeps them, saved, not added
        Matcher edit = Pattern.compile("Two regions</label>: [^<]*<a href=\"(customFilter\\.do\\?index=\\d+)\"").matcher(get(c, "manageGlobalFilters.do"));
        // The filter's Edit page shows its description and checked values.
        String two = edit.find() ? get(c, edit.group(1)) : "";
        assertTrue(two.contains("name=\"description\" value=\"Two of four\"") && two.contains("value=\"East\" checked") && two.contains("value=\"North\" checked"), two);
        // OK unchanged saves it among the custom filters without adding another.
        assertTrue(dialog(c, edit.group(1)).contains("The filter was saved among the custom filters.") && get(c, "manageGlobalFilters.do").contains("Region in (East, North)"));
        // then West chosen instead of North among the values listed, which keep their checks
        try (WebClient browser = browser(c)) {
            // In a browser, the edit's value list, where North is unchecked and West checked.
            HtmlPage values = ((HtmlPage) browser.getPage(base + edit.group(1))).getAnchorByText("List the values").click();
            values.<org.htmlunit.html.HtmlCheckBoxInput>getFirstByXPath("//input[@value='North']").setChecked(false);
            values.<org.htmlunit.html.HtmlCheckBoxInput>getFirstByXPath("//input[@value='West']").setChecked(true);
            values = values.<org.htmlunit.html.HtmlElement>getFirstByXPath("//input[@type='submit' and @value='OK']").click();
            // The values page's OK saves the filter.
            assertTrue(values.getWebResponse().getContentAsString().contains("id=\"saved\""));
        }
        // Applied again, the filter now keeps East and West.
        applyCustomFilter(c, "Two regions");
        get(c, "openRV.do?rsAM=curr");
        post(c, "rvPromptsCommit.do", "");
        assertEquals(List.of("East|$43,430.25", "West|$43,440.50"), rows(c, "graph1"));
        // unticked, the only custom filter is applied no more: every region's sum (the CSV's), the list shows it unticked
        try (WebClient browser = browser(c)) {
            HtmlPage manager = browser.getPage(base + "manageGlobalFilters.do");
            manager.<org.htmlunit.html.HtmlCheckBoxInput>getFirstByXPath("//input[@value='Filter1']").setChecked(false);
            // Unticked in the manager and submitted.
            assertTrue(manager.<org.htmlunit.html.HtmlElement>getFirstByXPath("//input[@type='submit']").click().getWebResponse().getContentAsString().contains("id=\"applied\""));
        }
        // Listed unticked: the input closes right after its value.
        assertTrue(get(c, "manageGlobalFilters.do").contains("value=\"Filter1\"/>"));
        get(c, "openRV.do?rsAM=curr");
        post(c, "rvPromptsCommit.do", "");
        // Every region's sum again.
        assertEquals(List.of("East|$43,430.25", "North|$56,545.00", "South|$50,759.75", "West|$43,440.50"), rows(c, "graph1"));
        // saved so and opened again with Edit: listed unticked, the rows all; ticked and applied, its regions' rows
        HttpClient other = savedAndEdited(c, "Kept Filter");
        page = get(other, "manageGlobalFilters.do");
        assertTrue(page.contains("value=\"Filter1\"/>") && page.contains("Two regions</label>: Region in (East, West)"), page);
        // The view of the reopened report asks its prompt.
        Matcher prompt = Pattern.compile("name=\"(prompt\\d+)\"").matcher(get(other, "builderToView.do"));
        assertTrue(prompt.find());
        post(other, "rvPromptControl.do", prompt.group(1) + "=East");
        post(other, "rvPromptsCommit.do", "");
        // The filter came back unticked, so all four regions show.
        assertEquals(List.of("East|$43,430.25", "North|$56,545.00", "South|$50,759.75", "West|$43,440.50"), rows(other, "graph1"));
        applyCustomFilter(other, "Two regions");
        get(other, "openRV.do?rsAM=curr");
        post(other, "rvPromptsCommit.do", "");
        // Applied, it keeps East and West.
        assertEquals(List.of("East|$43,430.25", "West|$43,440.50"), rows(other, "graph1"));
        // removed, the section's rows are all there again
        get(c, "manageGlobalFilters.do");
        // The remove action deletes the filter from the manager.
        page = get(c, "removeCustomFilter.do?FILTERMANAGERACTION_FILTER_TO_REMOVE=Filter1");
        assertFalse(page.contains("Filter1"), page);
        // OK with nothing ticked.
        post(c, "manageGlobalFilters.do", "dialogCommand=okDialog");
        get(c, "openRV.do?rsAM=curr");
        post(c, "rvPromptsCommit.do", "");
        // All four regions again.
        assertEquals(4, rows(c, "graph1").size());
        // the map's prompted filter on the section: asked once, its answer reaches every query under the section
        // (table1's own filter on the prompt, answered East on opening, included)
        get(c, "manageGlobalFilters.do");
        // The map's prompted filter applied to the section.
        assertTrue(post(c, "manageGlobalFilters.do", "dialogCommand=okDialog&appliedInfoMapFilterIds=RegionPrompt").contains("id=\"applied\""));
        page = get(c, "refreshReportData.do");
        Matcher input = Pattern.compile("<label for=\"(\\w+)\">Region \\*</label>").matcher(page);
        // The refresh asks the Region prompt.
        assertTrue(input.find(), page);
        post(c, "rvPromptControl.do", input.group(1) + "=West");
        // Only one Region prompt is on the page: the prompt is asked once for all queries under
        // the section.
        assertFalse(input.find(), page);
        post(c, "rvPromptsCommit.do", "");
        assertEquals(List.of("West|$43,440.50"), rows(c, "graph1"));
        // table1's rows are all West too.
        assertTrue(rows(c, "table1").stream().allMatch(row -> row.startsWith("West|")));
        // combined with a custom filter (OR): still asked, West's rows or desks
        get(c, "manageGlobalFilters.do");
        customFilter(c, "name=Desks&filteredDataItemId=Product&operator=OPERATOR_EQUAL&selectedUnformattedValues=Desks");
        // The id of the new Desks filter, read from the manager's list.
        Matcher desks = Pattern.compile("value=\"(\\w+)\"[^>]*/>\\s*<label for=\"\\w+\">Desks<").matcher(get(c, "drawGlobalFilters.do"));
        assertTrue(desks.find());
        String both = "dialogCommand=okDialog&appliedInfoMapFilterIds=RegionPrompt&appliedCustomFilterIds=" + desks.group(1);
        post(c, "manageGlobalFilters.do", both);
        get(c, "manageGlobalFilters.do");
        get(c, "combineFilters.do");
        // The combination ORs the map's prompt filter and the Desks filter.
        post(c, "combineFilters.do", "dialogCommand=okDialog&relationType=RELATION_OR&combinationDescriptor=" + enc("[RegionPrompt] OR [Desks]"));
        post(c, "manageGlobalFilters.do", both);
        input = Pattern.compile("<label for=\"(\\w+)\">Region \\*</label>").matcher(get(c, "refreshReportData.do"));
        assertTrue(input.find());
        post(c, "rvPromptControl.do", input.group(1) + "=West");
        post(c, "rvPromptsCommit.do", "");
        // West keeps all its rows, $43,440.50; the others keep only their desks, such as North's
        // $45,780.00.
        assertEquals(List.of("East|$31,920.00", "North|$45,780.00", "South|$40,740.00", "West|$43,440.50"), rows(c, "graph1"));
    }

    @Test
    void customFiltersCompareMatchAndTestForMissingAndCombineWithAndOrOr() throws Exception
    {
        HttpClient c = client();
        // Quarterly Sales open, East answered.
        openQuarterlySales(c, "East");
        get(c, "manageGlobalFilters.do");
        // A between C and D keeps Chairs.
        customFilter(c, "name=C+products&filteredDataItemId=Product&operator=OPERATOR_BETWEEN&selectedUnformattedMinValue=C&selectedUnformattedMaxValue=D");
        // like D* keeps Desks.
        customFilter(c, "name=D+products&filteredDataItemId=Product&operator=like&userDefinedValues=D*");
        // A missing test keeps products without a name.
        customFilter(c, "name=No+product&filteredDataItemId=Product&operator=MISSING");
        String page = get(c, "combineFilters.do");
        // The combination dialog starts with the three ANDed.
        assertTrue(page.contains("[C products] AND [D products] AND [No product]"), page);
        // in a browser: OR chosen puts the OR of them into the field
        assertTrue(dialog(c, "combineFilters.do", "RELATION_OR", "click").contains("id=\"saved\""));
        // Filter1 and Filter2 applied.
        post(c, "manageGlobalFilters.do", "dialogCommand=okDialog&appliedCustomFilterIds=Filter1&appliedCustomFilterIds=Filter2");
        get(c, "openRV.do?rsAM=curr");
        post(c, "rvPromptsCommit.do", "");
        // chairs (between C and D) or desks (like D*)
        assertEquals("East|$40,565.00", rows(c, "graph1").get(0));
        // East's first two table rows are Desks and Chairs.
        assertEquals(List.of("East|Desks|$31,920.00", "East|Chairs|$8,645.00"), rows(c, "table1").subList(0, 2));
        // saved and opened again with Edit: the two listed ticked, each its own Edit, no combination; their OR kept, the same rows
        HttpClient other = savedAndEdited(c, "Kept Or");
        page = get(other, "manageGlobalFilters.do");
        // Reopened: both ticked, no combination shown.
        assertTrue(page.contains("value=\"Filter1\" checked") && page.contains("value=\"Filter2\" checked") && !page.contains("Combination"), page);
        Matcher edit = Pattern.compile("D products</label>: [^<]*<a href=\"(customFilter\\.do\\?index=\\d+)\"").matcher(page);
        assertTrue(edit.find() && get(other, edit.group(1)).contains("value=\"D products\""));
        page = get(other, "combineFilters.do");
        // The OR kept, and its relation checked.
        assertTrue(page.contains("[C products] OR [D products]") && page.contains("value=\"RELATION_OR\" checked"), page);
        Matcher prompt = Pattern.compile("name=\"(prompt\\d+)\"").matcher(get(other, "builderToView.do"));
        assertTrue(prompt.find());
        post(other, "rvPromptControl.do", prompt.group(1) + "=East");
        post(other, "rvPromptsCommit.do", "");
        assertEquals("East|$40,565.00", rows(other, "graph1").get(0));
        get(c, "manageGlobalFilters.do");
        dialog(c, "combineFilters.do", "RELATION_AND", "click");
        post(c, "manageGlobalFilters.do", "dialogCommand=okDialog&appliedCustomFilterIds=Filter1&appliedCustomFilterIds=Filter2");
        get(c, "openRV.do?rsAM=curr");
        post(c, "rvPromptsCommit.do", "");
        // ANDed, no product is both, so no rows.
        assertEquals(List.of(), rows(c, "graph1"));
        // every product has a name
        get(c, "manageGlobalFilters.do");
        post(c, "manageGlobalFilters.do", "dialogCommand=okDialog&appliedCustomFilterIds=Filter3");
        get(c, "openRV.do?rsAM=curr");
        post(c, "rvPromptsCommit.do", "");
        // Every product has a name, so the missing test keeps no rows.
        assertEquals(List.of(), rows(c, "graph1"));
        // the prompt manager: the map's filters ask no prompts of the section's own
        get(c, "manageGlobalFilters.do");
        // No prompts to order.
        assertTrue(get(c, "managePrompts.do").contains("Prompts that can be ordered: 0"));
        assertTrue(post(c, "managePrompts.do", "dialogCommand=okDialog").contains("id=\"saved\""));
        // ignore case, in a browser: the pattern "east" keeps East's rows
        get(c, "manageGlobalFilters.do");
        // The dialog helper types the like pattern and checks ignoreCase.
        assertTrue(dialog(c, "customFilter.do?index=-1", "name", "Lower", "operator", "like", "userDefinedValues", "east", "ignoreCase", "true").contains("id=\"saved\""));
        applyCustomFilter(c, "Lower");
        get(c, "openRV.do?rsAM=curr");
        post(c, "rvPromptsCommit.do", "");
        // east matches East without case.
        assertEquals(List.of("East|$43,430.25"), rows(c, "graph1"));
        // edited: still ignoring case, its pattern shown, then "west"
        edit = Pattern.compile("Lower</label>: [^<]*<a href=\"(customFilter\\.do\\?index=\\d+)\"").matcher(get(c, "manageGlobalFilters.do"));
        assertTrue(edit.find());
        String lower = get(c, edit.group(1));
        // The edit shows the box checked and the pattern.
        assertTrue(lower.contains("name=\"ignoreCase\" value=\"true\" checked") && lower.contains("name=\"userDefinedValues\" value=\"east\""), lower);
        // The pattern west, saved.
        assertTrue(dialog(c, edit.group(1), "userDefinedValues", "west").contains("id=\"saved\""));
        applyCustomFilter(c, "Lower");
        get(c, "openRV.do?rsAM=curr");
        post(c, "rvPromptsCommit.do", "");
        // West's rows only.
        assertEquals(List.of("West|$43,440.50"), rows(c, "graph1"));
        // a date item's comparison takes its date field: Quarter after 2025-07-01 keeps the last quarter (all regions' sum)
        get(c, "gotoReportSection.do?sectionNumber=1");
        get(c, "manageGlobalFilters.do");
        // A date comparison through the date picker field; the section is the quarters one.
        customFilter(c, "name=Late&filteredDataItemId=Quarter&operator=OPERATOR_GREATER_THAN&dateValue_explicitDate_datePicker=2025-07-01");
        applyCustomFilter(c, "Late");
        get(c, "openRV.do?rsAM=curr");
        post(c, "rvPromptsCommit.do", "");
        // Only the last quarter is after the date.
        assertEquals(List.of("2025Q4|$26,993.00"), rows(c, "graph2"));
        // edited: its date shown, then 2025-04-01: the last two quarters
        String late = editOf(c, "Late");
        assertTrue(get(c, late).contains("name=\"dateValue_explicitDate_datePicker\" value=\"2025-07-01\""));
        // The date moved a quarter earlier.
        dialog(c, late, "dateValue_explicitDate_datePicker", "2025-04-01");
        applyCustomFilter(c, "Late");
        get(c, "openRV.do?rsAM=curr");
        post(c, "rvPromptsCommit.do", "");
        // The last two quarters.
        assertEquals(List.of("2025Q3|$62,900.25", "2025Q4|$26,993.00"), rows(c, "graph2"));
        // a between of two dates: both shown on Edit, kept by OK as drawn; one emptied: refused, the filter unchanged
        get(c, "manageGlobalFilters.do");
        // Both ends of a between of dates.
        customFilter(c, "name=Half&filteredDataItemId=Quarter&operator=OPERATOR_BETWEEN&startDate_explicitDate_datePicker=2025-01-01"
                        + "&endDate_explicitDate_datePicker=2025-06-30");
        applyCustomFilter(c, "Half");
        String half = editOf(c, "Half");
        page = get(c, half);
        // The edit shows both dates.
        assertTrue(page.contains("value=\"2025-01-01\"") && page.contains("value=\"2025-06-30\""), page);
        // OK as drawn saves.
        assertTrue(dialog(c, half).contains("id=\"saved\""));
        // An emptied end is refused, leaving the filter as it was.
        assertTrue(dialog(c, half, "endDate_explicitDate_datePicker", "").contains("Not all the information the filter needs was given."));
        applyCustomFilter(c, "Half");
        get(c, "openRV.do?rsAM=curr");
        post(c, "rvPromptsCommit.do", "");
        // The first two quarters.
        assertEquals(List.of("2025Q1|$61,447.25", "2025Q2|$42,835.00"), rows(c, "graph2"));
        // on a server east of GMT too (the dialogs' dates are midnight GMT): the first day's rows kept
        java.util.TimeZone zone = java.util.TimeZone.getDefault();
        // The JVM's default zone is set east of GMT; the finally block restores it.
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("Asia/Tokyo"));
        try {
            get(c, "manageGlobalFilters.do");
            applyCustomFilter(c, "Half");
            get(c, "openRV.do?rsAM=curr");
            post(c, "rvPromptsCommit.do", "");
            // The same two quarters, so the first day's rows are kept in that zone too.
            assertEquals(List.of("2025Q1|$61,447.25", "2025Q2|$42,835.00"), rows(c, "graph2"));
        } finally {
            java.util.TimeZone.setDefault(zone);
        }
    }

    @Test
    void theCustomFilterDialogListsTheFormattedValuesOfItsItemAndFiltersOnThem() throws Exception
    {
        HttpClient c = client();
        // Quarterly Sales open, East answered.
        openQuarterlySales(c, "East");
        get(c, "manageGlobalFilters.do");
        get(c, "customFilter.do?index=-1");
        // the distinct values of the map's Region, as its format writes them (a calculated search item)
        String page = get(c, "customFilter.do?dialogCommand=applyDialog&CfCmdKey=CF_CMD_LOAD_FILTER_VALUES&formattedComparison=true");
        // The distinct values listed in the formatted comparison mode.
        List<String> values = new ArrayList<String>();
        Matcher value = Pattern.compile("name=\"selectedFormattedValues\" value=\"([^\"]*)\"").matcher(page);
        while (value.find()) {
            values.add(value.group(1));
        }
        // The four regions, as the format writes them.
        assertEquals(List.of("East", "North", "South", "West"), values);
        // An in-list of formatted values.
        assertTrue(post(c, "customFilter.do", "dialogCommand=okDialog&name=Two&filteredDataItemId=Region&operator=OPERATOR_EQUAL"
                        + "&formattedComparison=true&selectedFormattedValues=North&selectedFormattedValues=West").contains("id=\"saved\""));
        post(c, "manageGlobalFilters.do", "dialogCommand=okDialog&appliedCustomFilterIds=Filter1");
        get(c, "openRV.do?rsAM=curr");
        post(c, "rvPromptsCommit.do", "");
        // North and West only.
        assertEquals(List.of("North|$56,545.00", "West|$43,440.50"), rows(c, "graph1"));
        // saved and opened again with Edit: its Edit compares the formatted values, its values checked; the same rows
        HttpClient other = savedAndEdited(c, "Kept Formatted");
        Matcher edit = Pattern.compile("Two</label>: [^<]*<a href=\"(customFilter\\.do\\?index=\\d+)\"").matcher(get(other, "manageGlobalFilters.do"));
        assertTrue(edit.find());
        page = get(other, edit.group(1));
        // The edit keeps the formatted comparison and the checked values.
        assertTrue(page.contains("name=\"formattedComparison\" value=\"true\" checked") && page.contains("value=\"West\" checked"), page);
        Matcher prompt = Pattern.compile("name=\"(prompt\\d+)\"").matcher(get(other, "builderToView.do"));
        assertTrue(prompt.find());
        post(other, "rvPromptControl.do", prompt.group(1) + "=East");
        post(other, "rvPromptsCommit.do", "");
        assertEquals(List.of("North|$56,545.00", "West|$43,440.50"), rows(other, "graph1"));
        // a between on the formatted values, in a browser: the box checked on the page as first drawn, East to North on the first OK
        get(c, "manageGlobalFilters.do");
        // A between on formatted values, its box clicked on the page as first drawn.
        assertTrue(dialog(c, "customFilter.do?index=-1", "name", "From East", "operator", "OPERATOR_BETWEEN", "formattedComparison", "click",
                                    "selectedFormattedMinValue", "East", "selectedFormattedMaxValue", "North").contains("id=\"saved\""));
        applyCustomFilter(c, "From East");
        get(c, "openRV.do?rsAM=curr");
        post(c, "rvPromptsCommit.do", "");
        // East to North.
        assertEquals(List.of("East|$43,430.25", "North|$56,545.00"), rows(c, "graph1"));
        // edited: its ends shown; North changed to South
        String range = editOf(c, "From East");
        page = get(c, range);
        // The edit shows both ends.
        assertTrue(page.contains("name=\"selectedFormattedMinValue\" value=\"East\"") && page.contains("name=\"selectedFormattedMaxValue\" value=\"North\""), page);
        // The end moved to South.
        dialog(c, range, "selectedFormattedMaxValue", "South");
        applyCustomFilter(c, "From East");
        get(c, "openRV.do?rsAM=curr");
        post(c, "rvPromptsCommit.do", "");
        // East to South, three regions.
        assertEquals(List.of("East|$43,430.25", "North|$56,545.00", "South|$50,759.75"), rows(c, "graph1"));
    }

    @Test
    void theCustomFilterDialogListsTheValuesOfTheItemChosenInABrowserAndOfADateItem() throws Exception
    {
        HttpClient c = client();
        openQuarterlySales(c, "East");
        get(c, "manageGlobalFilters.do");
        try (WebClient browser = browser(c)) {
            // The custom filter dialog in a browser.
            org.htmlunit.html.HtmlPage page = browser.getPage(base + "customFilter.do?index=-1");
            page = page.getAnchorByText("List the values").click();
            // Region's values listed.
            assertTrue(page.asXml().contains("value=\"North\""), page.asXml());
            // another item: the page sends the change, and the values listed are the new item's
            page = (org.htmlunit.html.HtmlPage) page.<org.htmlunit.html.HtmlSelect>getHtmlElementById("filteredDataItemId")
                .setSelectedAttribute("Product", true);
            // After the item change, the values are the new item's.
            page = page.getAnchorByText("List the values").click();
            String xml = page.asXml();
            // Product's values replace Region's.
            assertTrue(xml.contains("value=\"Chairs\"") && !xml.contains("value=\"North\""), xml);
        }
        // a value found by search: "amp" finds Lamps, whose rows the filter keeps
        assertTrue(dialog(c, "customFilter.do?index=-1", "filteredDataItemId", "Product", "textToMatch", "amp", "search", "click", "name", "Found",
                                    "selectedUnformattedValues", "Lamps").contains("id=\"saved\""));
        // The filter found by searching amp keeps Lamps.
        applyCustomFilter(c, "Found");
        get(c, "openRV.do?rsAM=curr");
        post(c, "rvPromptsCommit.do", "");
        // Each region's Lamps sum.
        assertEquals(List.of("East|$2,865.25", "North|$3,212.00", "South|$3,558.75", "West|$4,051.50"), rows(c, "graph1"));
        // a date item's values are listed too
        get(c, "gotoReportSection.do?sectionNumber=1");
        get(c, "manageGlobalFilters.do");
        get(c, "customFilter.do?index=-1");
        // The date item's values are listed.
        String page = get(c, "customFilter.do?dialogCommand=applyDialog&CfCmdKey=CF_CMD_LOAD_FILTER_VALUES");
        // The quarter dates are offered.
        assertTrue(page.contains("value=\"2025-01-01\"") && page.contains("value=\"2025-10-01\""), page);
        // chosen, a listed date is the date a comparison reads
        assertTrue(page.contains("type=\"radio\" name=\"dateValue_explicitDate_datePicker\" value=\"2025-07-01\""), page);
    }

    @Test
    void aPromptedCustomFilterIsListedByThePromptManagerAndItsAnswerFiltersTheRows() throws Exception
    {
        HttpClient c = client();
        openQuarterlySales(c, "East");
        get(c, "manageGlobalFilters.do");
        // A prompted filter with a typed answer and its own label.
        assertTrue(customFilter(c, "name=Asked&filteredDataItemId=Region&operator=OPERATOR_EQUAL&prompted=true"
                                   + "&promptType=PROMPT_TYPE_MANUAL_ENTRY&promptLabel=Which+region").contains("id=\"saved\""));
        get(c, "drawGlobalFilters.do");
        String page = get(c, "managePrompts.do");
        // The prompt manager lists it.
        assertTrue(page.contains("Prompts that can be ordered: 1") && page.contains("value=\"Prompt1\""), page);
        // The order holds the one prompt.
        post(c, "managePrompts.do", "dialogCommand=okDialog&promptOrder=Prompt1");
        post(c, "manageGlobalFilters.do", "dialogCommand=okDialog&appliedCustomFilterIds=Filter1");
        // The refresh asks the prompt.
        page = get(c, "refreshReportData.do");
        // unanswered, the required prompt gets the code's message
        assertTrue(post(c, "rvPromptsCommit.do", "").contains("An answer is required."));
        Matcher input = Pattern.compile("<label for=\"(\\w+)\">Which region \\*</label>").matcher(page);
        // The label names the prompt.
        assertTrue(input.find(), page);
        do {
            // West is posted to every field labelled so.
            post(c, "rvPromptControl.do", input.group(1) + "=West");
        } while (input.find());
        post(c, "rvPromptsCommit.do", "");
        // West only.
        assertEquals(List.of("West|$43,440.50"), rows(c, "graph1"));
        // a default answer given by its Edit
        dialog(c, editOf(c, "Asked"), "defaultPromptValue", "South");
        post(c, "manageGlobalFilters.do", "dialogCommand=okDialog&appliedCustomFilterIds=Filter1");
        // saved and opened again, the prompt is asked again and its answer filters the rows
        get(c, "saveReport.do?dialogCommand=openDialog");
        // Saved into My Folder as Asked Sales.
        post(c, "saveReport.do", "dialogCommand=okDialog&reportName=Asked+Sales");
        HttpClient other = client();
        logon(other, "wrsdemo", "Demo123");
        Matcher asked = Pattern.compile("<label for=\"(\\w+)\">(Region|Which region) \\*</label>").matcher(get(other, "openRV.do?rsAM=url&rsRID="
            + enc("SBIP://Foundation/User Folders/Demo User/My Folder/Asked Sales.srx(Report)")));
        // The new session is asked both prompts, the map's and the filter's.
        assertTrue(asked.find() && asked.find());
        // reset() makes the matcher search from the start again.
        asked.reset();
        // its typed-in answer emptied (the map's answered): refused
        while (asked.find()) {
            // The map's prompt gets North and the filter's an empty answer.
            post(other, "rvPromptControl.do", asked.group(1) + "=" + ("Region".equals(asked.group(2)) ? "North" : ""));
        }
        // The empty answer is refused.
        assertTrue(post(other, "rvPromptsCommit.do", "").contains("An answer is required."));
        asked.reset();
        while (asked.find()) {
            post(other, "rvPromptControl.do", asked.group(1) + "=North");
        }
        post(other, "rvPromptsCommit.do", "");
        // North only.
        assertEquals(List.of("North|$56,545.00"), rows(other, "graph1"));
        // edited in the builder: its prompt's label shown
        get(other, "openRB.do?rsAM=url&rsRID=" + enc("SBIP://Foundation/User Folders/Demo User/My Folder/Asked Sales.srx(Report)"));
        Matcher edit = Pattern.compile("Asked</label>: [^<]*<a href=\"(customFilter\\.do\\?index=\\d+)\"").matcher(get(other, "manageGlobalFilters.do"));
        // In the builder the prompt's label is shown on Edit.
        assertTrue(edit.find() && get(other, edit.group(1)).contains("name=\"promptLabel\" value=\"Which region\""));
        // and its default answer, kept by the save
        assertTrue(get(other, edit.group(1)).contains("name=\"defaultPromptValue\" value=\"South\""));
        // the dialog's default prompt type: chosen from the item's values, which the prompt page lists, its default answer (shown by its Edit) chosen; applied instead
        get(c, "manageGlobalFilters.do");
        // The dialog's default prompt type, chosen from the item's values, with a default of
        // South.
        assertTrue(dialog(c, "customFilter.do?index=-1", "name", "Chosen", "prompted", "true", "promptLabel", "Which one", "defaultDynamicPromptValue", "South").contains("id=\"saved\""));
        // Applying it does not fail.
        assertFalse(applyCustomFilter(c, "Chosen").contains("could not"));
        assertTrue(get(c, editOf(c, "Chosen")).contains("name=\"defaultDynamicPromptValue\" value=\"South\""));
        page = get(c, "refreshReportData.do");
        // The prompt page offers an empty choice, the values, and South selected.
        Matcher select = Pattern.compile("<label for=\"(\\w+)\">Which one \\*</label> <select[^>]*><option value=\"\"></option>"
            + "<option value=\"East\">East</option><option value=\"North\">North</option><option value=\"South\" selected>South</option>").matcher(page);
        assertTrue(select.find(), page);
        // answered with the empty choice: refused
        post(c, "rvPromptControl.do", select.group(1) + "=");
        // The empty choice is refused.
        assertTrue(post(c, "rvPromptsCommit.do", "").contains("An answer is required."));
        post(c, "rvPromptControl.do", select.group(1) + "=North");
        post(c, "rvPromptsCommit.do", "");
        // North only.
        assertEquals(List.of("North|$56,545.00"), rows(c, "graph1"));
        // a prompted between, in a browser: asked with its two defaults, East and South, then answered East to North
        get(c, "manageGlobalFilters.do");
        // A prompted between with two defaults.
        assertTrue(dialog(c, "customFilter.do?index=-1", "name", "Range", "operator", "OPERATOR_BETWEEN", "prompted", "true", "promptLabel", "Which regions",
                                    "selectedUnformattedPromptMinValue", "East", "selectedUnformattedPromptMaxValue", "South").contains("id=\"saved\""));
        applyCustomFilter(c, "Range");
        page = get(c, "refreshReportData.do");
        Matcher min = Pattern.compile("Which regions \\(minimum\\) \\*</label> <select[^>]*>(<option[^>]*>\\w*</option>)*?<option value=\"East\" selected>").matcher(page);
        Matcher max = Pattern.compile("<label for=\"(\\w+)\">Which regions \\(maximum\\) \\*</label> <select[^>]*>(<option[^>]*>\\w*</option>)*?<option value=\"South\" selected>").matcher(page);
        // The minimum and maximum prompts each show their default selected.
        assertTrue(min.find() && max.find(), page);
        // Only the maximum is changed.
        post(c, "rvPromptControl.do", max.group(1) + "=North");
        post(c, "rvPromptsCommit.do", "");
        // East to North.
        assertEquals(List.of("East|$43,430.25", "North|$56,545.00"), rows(c, "graph1"));
        // a prompt taking several answers and "all", its message on the prompt page
        get(c, "manageGlobalFilters.do");
        // A prompt taking several answers, the all value and a message.
        assertTrue(dialog(c, "customFilter.do?index=-1", "name", "Some", "prompted", "true", "promptLabel", "Which ones", "allowMultiplePromptValues", "true",
                                    "includeAllValue", "true", "selectPromptMessage", "Pick one or more").contains("id=\"saved\""));
        applyCustomFilter(c, "Some");
        // The pattern requires a multiple select whose options start with an empty one and (all),
        // then the message.
        Pattern several = Pattern.compile("<label for=\"(\\w+)\">Which ones \\*</label> <select[^>]* multiple><option value=\"\"></option>"
            + "<option value=\"SPECIAL_VALUE_ALL\">\\(all\\)</option>.*?<span class=\"message\">Pick one or more</span>");
        Matcher asked2 = several.matcher(page = get(c, "refreshReportData.do"));
        assertTrue(asked2.find(), page);
        // Two answers for the same field.
        post(c, "rvPromptControl.do", asked2.group(1) + "=North&" + asked2.group(1) + "=West");
        post(c, "rvPromptsCommit.do", "");
        // North and West.
        assertEquals(List.of("North|$56,545.00", "West|$43,440.50"), rows(c, "graph1"));
        asked2 = several.matcher(page = get(c, "refreshReportData.do"));
        assertTrue(asked2.find(), page);
        // The all value.
        post(c, "rvPromptControl.do", asked2.group(1) + "=SPECIAL_VALUE_ALL");
        post(c, "rvPromptsCommit.do", "");
        // Four regions.
        assertEquals(4, rows(c, "graph1").size());
        // beside it, a prompt of the values chosen here, with a description; saved and opened by a new logon, both are asked as set
        get(c, "manageGlobalFilters.do");
        // A prompt of values listed on the dialog, with a description.
        assertTrue(dialog(c, "customFilter.do?index=-1", "prompted", "true", "promptType", "PROMPT_TYPE_STATIC_SELECTION", "link", "List the values",
                                    "name", "Listed", "promptLabel", "Which listed", "description", "Own words",
                                    "selectionPromptSelectedUnformattedValues", "West", "selectionPromptSelectedUnformattedValues", "East").contains("id=\"saved\""));
        Matcher id = Pattern.compile("value=\"(\\w+)\"[^>]*/>\\s*<label for=\"\\w+\">(Some|Listed)<").matcher(get(c, "drawGlobalFilters.do"));
        assertTrue(id.find());
        // The ids of Some and Listed in page order; the second is added only when found.
        String both = "&appliedCustomFilterIds=" + id.group(1) + (id.find() ? "&appliedCustomFilterIds=" + id.group(1) : "");
        post(c, "manageGlobalFilters.do", "dialogCommand=okDialog" + both);
        HttpClient kept = savedAndEdited(c, "Kept Prompts");
        page = get(kept, "builderToView.do");
        // The reopened view asks both as set, and the Edit of Listed shows its description.
        assertTrue(several.matcher(page).find() && Pattern.compile("Which listed \\*</label> <select[^>]*><option value=\"\"></option><option value=\"East\"[^>]*>East</option>"
            + "<option value=\"West\"[^>]*>West</option></select>").matcher(page).find() && get(kept, editOf(kept, "Listed")).contains("value=\"Own words\""), page);
        // the default answer of the prompt of the item's values changed by its Edit: the prompt page offers the new one chosen
        assertTrue(dialog(kept, editOf(kept, "Chosen"), "defaultDynamicPromptValue", "North").contains("id=\"saved\""));
        applyCustomFilter(kept, "Chosen");
        // The new default, North, is selected on the prompt page.
        assertTrue(Pattern.compile("Which one \\*</label> <select[^>]*>(<option[^>]*>\\w*</option>)*?<option value=\"North\" selected>").matcher(get(kept, "refreshReportData.do")).find());
        // its Edit draws the values chosen checked: its OK as drawn is taken, and refused with every value unchecked
        assertTrue(dialog(kept, editOf(kept, "Listed")).contains("id=\"saved\""));
        // !East and !West clear both values; with none checked the prompt is refused.
        assertTrue(dialog(kept, editOf(kept, "Listed"), "selectionPromptSelectedUnformattedValues", "!East", "selectionPromptSelectedUnformattedValues", "!West")
                       .contains("Choose at least one value for the prompt."));
        // a date's prompt: asked with its default, its answer compares as a date
        get(c, "gotoReportSection.do?sectionNumber=1");
        get(c, "manageGlobalFilters.do");
        // A date prompt with its default, on the quarters section.
        assertTrue(customFilter(c, "name=Since&filteredDataItemId=Quarter&operator=OPERATOR_GREATER_THAN_OR_EQUAL&prompted=true"
                                   + "&promptType=PROMPT_TYPE_MANUAL_ENTRY&promptLabel=Since+when&promptDateDefaultValue_datePicker=2025-10-01").contains("id=\"saved\""));
        applyCustomFilter(c, "Since");
        // The prompt page shows the default.
        Matcher when = Pattern.compile("<label for=\"(\\w+)\">Since when \\*</label> <input [^>]*value=\"2025-10-01\"").matcher(get(c, "refreshReportData.do"));
        assertTrue(when.find());
        post(c, "rvPromptControl.do", when.group(1) + "=2025-07-01");
        post(c, "rvPromptsCommit.do", "");
        // Quarters on or after the answer: the last two.
        assertEquals(List.of("2025Q3|$62,900.25", "2025Q4|$26,993.00"), rows(c, "graph2"));
        // printed: the answer's rows (the print is made from a copy of the report)
        get(c, "openPrintOptions.do");
        // The print PDF is made from a copy of the report with the answers.
        String printed = new com.lowagie.text.pdf.parser.PdfTextExtractor(new com.lowagie.text.pdf.PdfReader(c.send(HttpRequest.newBuilder(URI.create(base + "openPrintOptions.do"))
            .header("Content-Type", "application/x-www-form-urlencoded").POST(HttpRequest.BodyPublishers.ofString("dialogCommand=applyDialog&printRange=CurrentPage")).build(),
            HttpResponse.BodyHandlers.ofByteArray()).body())).getTextFromPage(1);
        // The printed page holds the answered rows.
        assertTrue(printed.contains("2025Q3 $62,900.25"), printed);
        // edited, OK as drawn: its default answer kept
        dialog(c, editOf(c, "Since"));
        applyCustomFilter(c, "Since");
        // After OK as drawn the default is kept.
        assertTrue(Pattern.compile("Since when \\*</label> <input [^>]*value=\"2025-10-01\"").matcher(get(c, "refreshReportData.do")).find());
    }

    @Test
    void twoPromptedCustomFiltersAppliedTogetherAreBothAsked() throws Exception
    {
        HttpClient c = client();
        // twoPromptedApplied makes and applies two prompted filters, Which region and Which
        // product.
        String applied = twoPromptedApplied(c, "Asked", "&promptType=PROMPT_TYPE_MANUAL_ENTRY");
        // Order the prompts lists them by label; Which product moved up, then Which region, then Which product (each OK,
        // applied again): the prompt page asks that one first
        get(c, "manageGlobalFilters.do");
        // The order dialog lists the prompts by label.
        assertTrue(get(c, "managePrompts.do").contains("<option value=\"Prompt2\">Which product</option>"));
        String asked = "";
        // Moving each prompt up in turn: Prompt2 up puts product first, Prompt1 up puts region
        // first, Prompt2 up puts product first again.
        for (String up : new String[] {"Prompt2", "Prompt1", "Prompt2"}) {
            get(c, "manageGlobalFilters.do");
            dialog(c, "managePrompts.do", "promptOrder", up, "promptUp", "click");
            post(c, "manageGlobalFilters.do", "dialogCommand=okDialog" + applied);
            Matcher first = Pattern.compile("<label for=\"\\w+\">(Which \\w+) \\*").matcher(get(c, "refreshReportData.do"));
            // The first prompt asked on the refresh.
            asked += first.find() ? first.group(1) + ";" : "";
        }
        // The order followed each move.
        assertEquals("Which product;Which region;Which product;", asked);
        // saved and opened again with Edit: asked in that order, and Order the prompts shows it
        HttpClient other = savedAndEdited(c, "Asked order");
        // View, manager and prompt order of the reopened report, joined for one check.
        String page = get(other, "builderToView.do") + get(other, "manageGlobalFilters.do") + get(other, "managePrompts.do");
        // Asked product then region, and the order dialog lists them so.
        assertTrue(page.matches("(?s).*Which product \\*.*Which region \\*.*>Which product</option>\\s*<option [^>]*>Which region</option>.*"), page);
        page = get(c, "refreshReportData.do");
        Matcher region = Pattern.compile("<label for=\"(\\w+)\">Which region \\*</label>").matcher(page);
        Matcher product = Pattern.compile("<label for=\"(\\w+)\">Which product \\*</label>").matcher(page);
        assertTrue(region.find() && product.find(), page);
        post(c, "rvPromptControl.do", region.group(1) + "=West");
        post(c, "rvPromptControl.do", product.group(1) + "=Desks");
        post(c, "rvPromptsCommit.do", "");
        // West's desks.
        assertEquals(List.of("West|$34,020.00"), rows(c, "graph1"));
    }

    @Test
    void aProductPromptTakesItsChoicesFromTheAppliedRegionFilter() throws Exception
    {
        // own rows: region Heron sells Desks alone
        Path csv = Paths.get(System.getProperty("ralnoro.platform.dir"), "data", "sales.csv");
        // The CSV before the change, written back in the finally block.
        String own = Files.readString(csv);
        try {
            // Heron sells Desks only.
            Files.writeString(csv, own.stripTrailing() + "\nHeron,Desks,2025-01-01,5,500.00\n");
            HttpClient c = client();
            // Two prompted filters with the default prompt type.
            String applied = twoPromptedApplied(c, "Pick", "");
            get(c, "manageGlobalFilters.do");
            // Order the prompts offers each prompt the applied filters to take its choices from
            String page = get(c, "managePrompts.do");
            // A row template for each prompt, filled with product or region.
            String row = "<label for=\"cascadeRule(\\d)\">Which %s</label>\\s*<input type=\"hidden\" name=\"[^\"]*\" value=\"(\\w+)\"";
            Matcher product = Pattern.compile(String.format(row, "product")).matcher(page), region = Pattern.compile(String.format(row, "region")).matcher(page);
            Matcher regionFilter = Pattern.compile("<option value=\"(\\w+)\">PickRegion</option>").matcher(page);
            Matcher productFilter = Pattern.compile("<option value=\"(\\w+)\">PickProduct</option>").matcher(page);
            assertTrue(product.find() && region.find() && regionFilter.find() && productFilter.find(), page);
            // The field prefix of each prompt's cascade rule.
            String p = "&cascadeRule[" + product.group(1) + "].", r = "&cascadeRule[" + region.group(1) + "].";
            // Product takes its choices from the region filter; region from none.
            String rule = "dialogCommand=okDialog" + p + "cascadingPromptId=" + product.group(2) + p + "rootFilterId=" + regionFilter.group(1)
                + r + "cascadingPromptId=" + region.group(2) + r + "rootFilterId=";
            post(c, "managePrompts.do", rule);
            // each depending on the other's filter: refused, the rule set before kept
            get(c, "managePrompts.do");
            // Region taking its choices from the product filter makes a circle, refused.
            assertTrue(post(c, "managePrompts.do", rule + productFilter.group(1)).contains("The prompts depend on each other in a circle."));
            post(c, "manageGlobalFilters.do", "dialogCommand=okDialog" + applied);
            page = get(c, "refreshReportData.do");
            Matcher askRegion = Pattern.compile("<label for=\"(\\w+)\">Which region \\*</label>").matcher(page);
            Matcher askProduct = Pattern.compile("<label for=\"(\\w+)\">Which product \\*</label>").matcher(page);
            assertTrue(askRegion.find() && askProduct.find(), page);
            // Heron applied: Which product offers Heron's products alone (sales.csv: Desks)
            page = post(c, "rvPromptControl.do", askRegion.group(1) + "=Heron");
            // Answering Heron leaves Desks as Which product's only choice.
            assertTrue(page.contains("Which product *</label> <select name=\"" + askProduct.group(1) + "\" id=\"" + askProduct.group(1)
                                     + "\"><option value=\"\"></option><option value=\"Desks\">Desks</option></select>"), page);
            post(c, "rvPromptControl.do", askProduct.group(1) + "=Desks");
            post(c, "rvPromptsCommit.do", "");
            // Heron's desks.
            assertEquals(List.of("Heron|$500.00"), rows(c, "graph1"));
            // saved and opened again: the rule kept
            HttpClient other = savedAndEdited(c, "Cascade Kept");
            get(other, "manageGlobalFilters.do");
            page = get(other, "managePrompts.do");
            // The negative lookahead stays within the product's row; the region filter is still
            // selected there.
            assertTrue(Pattern.compile("Which product</label>((?!</tr>).)*<option value=\"" + regionFilter.group(1) + "\" selected>", Pattern.DOTALL).matcher(page).find(), page);
        } finally {
            // Restores the CSV.
            Files.writeString(csv, own);
        }
    }

    @Test
    void theAppliedFilterStyleIsSetOnTheReport() throws Exception
    {
        HttpClient c = client();
        openQuarterlySales(c, "West");
        // The default text color, escaped as a character reference.
        assertTrue(get(c, "builderAppliedFilterStyle.do").contains("name=\"filterTextColor\" value=\"&#35;000000\""));
        // New text and border colors.
        assertTrue(post(c, "builderAppliedFilterStyle.do", "dialogCommand=okDialog&filterTextColor=%23aa0000&filterBorderColor=%230000aa")
                   .contains("id=\"saved\""));
        String page = get(c, "builderAppliedFilterStyle.do");
        assertTrue(page.contains("value=\"&#35;aa0000\"") && page.contains("value=\"&#35;0000aa\""), page);
        // the report shows the table's applied filters in those colours
        page = get(c, "redrawReport.do");
        // The table's applied filters drawn with those colors.
        assertTrue(page.contains("style=\"border: 1px solid #0000aa; color: #aa0000;\">Units &gt; 0 AND Region = West</div>"), page);
        // View > Applied filters off, then on: the page that answers each click hides, then shows, the filter line
        try (WebClient browser = browser(c)) {
            HtmlPage view = browser.getPage(base + "redrawReport.do");
            // Turning applied filters off, then on.
            for (boolean on : new boolean[] {false, true}) {
                view.getHtmlElementById("citationViewButton").click();
                ((org.htmlunit.html.HtmlAnchor) view.getFirstByXPath("//a[@href='javascript:appliedFiltersFromViewMenu(" + on + ")']")).click();
                // The page that answers the click is read from the window.
                view = (HtmlPage) browser.getCurrentWindow().getEnclosedPage();
                // The filter line is present only when on.
                assertEquals(on, view.getWebResponse().getContentAsString().contains("Units &gt; 0 AND Region = West"));
            }
        }
    }

    @Test
    void aFilterRankKeepsTheTopRowsOfATableAndTheBottomBarsOfAGraph() throws Exception
    {
        HttpClient c = client();
        // Ranks rows and bars: the table's top 3 by Revenue, the graph's bottom 2, the cube
        // graph's and the map's top 2, then in browsers the table and graph filtered on values and
        // members, a date category with added rows, the report's own Units filter holding through
        // another filter, and a new report's date filter saved and reopened.
        logon(c, "wrsdemo", "Demo123");
        get(c, "openRVUrl.do?rsRID=" + enc("SBIP://Foundation/Shared Data/Reports/Regional Sales.srx(Report)"));
        post(c, "processReportDrawElementCommand.do", "DRAW_ELEMENT_ID_PARM=table1");
        String page = get(c, "openViewModeFilterRankDialog.do?DRAW_ELEMENT_ID_PARM=table1");
        assertTrue(page.contains("<li>Region</li>") && page.contains("<li>Revenue</li>"), page);
        // Revenue is the third item, index 2.
        post(c, "applyFilterRank.do", "dialogCommand=applyDialog&commandId=CMD_CHANGE_SELECTED_DATA_ITEM&newSelectedDataItemIndex=2");
        String rank = "dialogCommand=okDialog&FORWARD_SUCCESS=viewReport&filterDefinitionForm.filterType=4"
            + "&filterDefinitionForm.rankingOrder=RANKING_TYPE_TOP&filterDefinitionForm.topRankingAmount=";
        page = post(c, "applyFilterRank.do", rank + "many");
        // A rank amount that is not a whole number is refused.
        assertTrue(page.contains("The number of values to rank must be a whole number."), page);
        page = post(c, "applyFilterRank.do", rank + "3");
        assertTrue(page.contains("Revenue by region and product"), page);
        assertEquals("reportAltered", get(c, "checkUnsavedReportChanges.do"));
        String table = post(c, "processReportDrawElementCommand.do", "DRAW_ELEMENT_ID_PARM=table1");
        // The top 3 rows by revenue are Desks: 45,780, 40,740 and 34,020, so West's desks is the
        // last before the total and no Chairs row remains.
        assertTrue(table.contains("<td>West</td><td>Desks</td><td class=\"number\">$34,020.00</td></tr>\n<tr class=\"total\">")
                   && !table.contains("Chairs"), table);

        // the graph: the two regions of least revenue
        post(c, "processReportDrawElementCommand.do", "DRAW_ELEMENT_ID_PARM=graph1");
        page = get(c, "openViewModeFilterRankDialog.do?DRAW_ELEMENT_ID_PARM=graph1");
        assertTrue(page.contains("<option value=\"Revenue\">Revenue</option>"), page);
        post(c, "applyFilterRank.do", "dialogCommand=okDialog&FORWARD_SUCCESS=viewReport&measureBasedConditionType=CONDITION_TYPE_RANK"
            + "&" + enc("measureBasedRankAbstraction.axisInfo.axisLevels[0].selectedEntryValue") + "=Revenue"
            + "&measureBasedRankAbstraction.rankingOrder=RANKING_TYPE_BOTTOM&measureBasedRankAbstraction.bottomRankingAmount=2");
        String graph = post(c, "processReportDrawElementCommand.do", "DRAW_ELEMENT_ID_PARM=graph1");
        // The two smallest sums, East's $43,430.25 and West's $43,440.50.
        assertTrue(graph.contains("<td>East</td>") && graph.contains("<td>West</td>") && !graph.contains("North") && !graph.contains("South"), graph);

        // a bar graph on the cube, from its menu's Filter: the top 2 regions by Revenue of each column (region), North and South
        String cube = cubeBarGraph(c);
        get(c, link(post(c, "processReportDrawElementCommand.do", "DRAW_ELEMENT_ID_PARM=" + cube), "Filter"));
        post(c, "applyFilterRank.do", "dialogCommand=okDialog&FORWARD_SUCCESS=viewReport&measureBasedConditionType=CONDITION_TYPE_RANK"
            + "&measureBasedRankAbstraction.valueQualifier=VALUE_QUALIFIER_COLUMNS&" + enc("measureBasedRankAbstraction.axisInfo.axisLevels[0].selectedEntryValue")
            + "=Revenue&measureBasedRankAbstraction.rankingOrder=RANKING_TYPE_TOP&measureBasedRankAbstraction.topRankingAmount=2");
        graph = post(c, "processReportDrawElementCommand.do", "DRAW_ELEMENT_ID_PARM=" + cube);
        // North and South, the two largest.
        assertTrue(graph.contains("<td>North</td>") && graph.contains("<td>South</td>") && !graph.contains("East") && !graph.contains("West"), graph);
        // the map of Sales Map, from its menu's Filter: its measure offered, its top 2 regions by Revenue
        get(c, "openRVUrl.do?rsRID=" + enc("SBIP://Foundation/Shared Data/Reports/Sales Map.srx(Report)"));
        page = get(c, link(post(c, "processReportDrawElementCommand.do", "DRAW_ELEMENT_ID_PARM=map1"), "Filter"));
        assertTrue(page.contains("<option value=\"Revenue\">Revenue</option>"), page);
        post(c, "applyFilterRank.do", "dialogCommand=okDialog&FORWARD_SUCCESS=viewReport&measureBasedConditionType=CONDITION_TYPE_RANK"
            + "&measureBasedRankAbstraction.valueQualifier=Region&" + enc("measureBasedRankAbstraction.axisInfo.axisLevels[0].selectedEntryValue")
            + "=Revenue&measureBasedRankAbstraction.rankingOrder=RANKING_TYPE_TOP&measureBasedRankAbstraction.topRankingAmount=2");
        // The map's rows with their class: North and South.
        assertEquals(List.of("North|$56,545.00|4 of 4", "South|$50,759.75|1 of 4"), rows(c, "map1"));

        // in a browser, the report opened anew: the third item chosen, its top 3 rows
        String dialog = "openViewModeFilterRankDialog.do?DRAW_ELEMENT_ID_PARM=";
        // Two new sessions; the first filters the table, the second leaves c on a report opened
        // fresh.
        for (int open = 0; open < 2; open++) {
            c = client();
            logon(c, "wrsdemo", "Demo123");
            openReport(c, "SBIP://Foundation/Shared Data/Reports/Regional Sales.srx(Report)");
            post(c, "processReportDrawElementCommand.do", "DRAW_ELEMENT_ID_PARM=table1");
            post(c, "processReportDrawElementCommand.do", "DRAW_ELEMENT_ID_PARM=graph1");
            if (open == 0) {
                dialog(c, dialog + "table1", "newSelectedDataItemIndex", "2", "selectedFilterType", "4", "filterDefinitionForm.topRankingAmount", "3");
                // The top 3 rows.
                assertEquals(List.of("North|Desks|$45,780.00", "South|Desks|$40,740.00", "West|Desks|$34,020.00"), rows(c, "table1"));
            }
        }
        // opened again: the table filtered on two of its regions' listed values, the graph on two members
        dialog(c, dialog + "table1", "loadValues", "click", "filterDefinitionForm.selectedUnformattedValues", "East",
               "filterDefinitionForm.selectedUnformattedValues", "North", "selectedFilterType", "2");
        // East and North's rows, by revenue.
        assertEquals(List.of("North|Desks|$45,780.00", "East|Desks|$31,920.00", "East|Chairs|$8,645.00", "North|Chairs|$7,553.00",
                             "North|Lamps|$3,212.00", "East|Lamps|$2,865.25"), rows(c, "table1"));
        // opened again: its values checked, South checked beside them
        dialog(c, dialog + "table1", "loadValues", "click", "filterDefinitionForm.selectedUnformattedValues", "South");
        // South's rows joined East and North's.
        assertEquals(List.of("North|Desks|$45,780.00", "South|Desks|$40,740.00", "East|Desks|$31,920.00", "East|Chairs|$8,645.00", "North|Chairs|$7,553.00",
                             "South|Chairs|$6,461.00", "South|Lamps|$3,558.75", "North|Lamps|$3,212.00", "East|Lamps|$2,865.25"), rows(c, "table1"));
        // reopened on the filtered table (its filter read without a stand-in's error): "ort" searched, North found and kept, the others cleared
        int logged = log().length();
        // A search, North kept, East and South cleared by their ! values.
        dialog(c, dialog + "table1", "filterDefinitionForm.textToMatch", "ort", "search", "click", "filterDefinitionForm.selectedUnformattedValues", "!East",
               "filterDefinitionForm.selectedUnformattedValues", "!South", "selectedFilterType", "2");
        assertFalse(log().substring(logged).contains("not available in this stand-in"));
        // North only.
        assertEquals(List.of("North|Desks|$45,780.00", "North|Chairs|$7,553.00", "North|Lamps|$3,212.00"), rows(c, "table1"));
        dialog(c, dialog + "graph1", "categoryConditionType", "CONDITION_TYPE_MEMBER", "selectedCategoryNode.memberConditionAbstraction.members", "East",
               "selectedCategoryNode.memberConditionAbstraction.members", "South");
        // East and South.
        assertEquals(List.of("East|$43,430.25", "South|$50,759.75"), rows(c, "graph1"));
        // its members compared as formatted: North and West
        dialog(c, dialog + "graph1", "selectedCategoryNode.formattedComparison", "true",
               "selectedCategoryNode.formattedSelectedMemberConditionAbstraction.members", "North", "selectedCategoryNode.formattedSelectedMemberConditionAbstraction.members", "West");
        // North and West.
        assertEquals(List.of("North|$56,545.00", "West|$43,440.50"), rows(c, "graph1"));
        // a graph by a date category (Quarter) too: 2025Q1 and 2025Q3 chosen by their formatted values; with own rows on other
        // days than a quarter's first (one of 2024 last), each quarter is offered once, in the dates' order, and its sum is the CSV's
        Path csv = Paths.get(System.getProperty("ralnoro.platform.dir"), "data", "sales.csv");
        String own = Files.readString(csv);
        try {
            // The added rows add 1000.00 to the first quarter and 100.00 to the third, and one row
            // falls in the last quarter of the year before.
            Files.writeString(csv, own.stripTrailing() + "\nEast,Desks,2025-02-15,10,1000.00\nWest,Lamps,2025-08-20,4,100.00\nNorth,Chairs,2024-12-20,2,91.00\n");
            get(c, "gotoReportSection.do?sectionNumber=1");
            post(c, "processReportDrawElementCommand.do", "DRAW_ELEMENT_ID_PARM=graph2");
            dialog(c, dialog + "graph2", "categoryConditionType", "CONDITION_TYPE_MEMBER", "selectedCategoryNode.formattedComparison", "true",
                   "selectedCategoryNode.formattedSelectedMemberConditionAbstraction.members", "2025Q1", "selectedCategoryNode.formattedSelectedMemberConditionAbstraction.members", "2025Q3");
            // The first quarter was $61,447.25 and becomes $62,447.25; the third was $62,900.25
            // and becomes $63,000.25.
            assertEquals(List.of("2025Q1|$62,447.25", "2025Q3|$63,000.25"), rows(c, "graph2"));
            try (WebClient browser = browser(c)) {
                // The members dialog offers each quarter once, in date order, the earlier year's
                // first.
                assertEquals(List.of("2024Q4", "2025Q1", "2025Q2", "2025Q3", "2025Q4"), ((org.htmlunit.html.HtmlSelect) browser.<HtmlPage>getPage(base + dialog + "graph2")
                    .getElementById("members")).getOptions().stream().map(org.htmlunit.html.HtmlOption::getText).toList());
            }
            // its quarters between two dates, then opened again (the dates drawn) and the end moved
            dialog(c, dialog + "graph2", "selectedCategoryNode.formattedComparison", "false", "selectedCategoryNode.relationalTimeConditionForm.operatorSelector.operator",
                   "OPERATOR_BETWEEN", "relationalTimeConditionForm_startDate_explicitDate_datePicker", "2025-04-01", "relationalTimeConditionForm_endDate_explicitDate_datePicker", "2025-06-30");
            // Reopened with its dates drawn; the end moved.
            dialog(c, dialog + "graph2", "relationalTimeConditionForm_endDate_explicitDate_datePicker", "2025-09-30");
            // Second and third quarters.
            assertEquals(List.of("2025Q2|$42,835.00", "2025Q3|$63,000.25"), rows(c, "graph2"));
        } finally {
            Files.writeString(csv, own);
        }
        // the report's own filter (Units > 0) holds through the table's Filter on two regions, its No filter, a sort and totals
        try {
            // Heron sells 5 desks; Kestrel's row has 0 units, so Units > 0 drops it.
            Files.writeString(csv, own.stripTrailing() + "\nHeron,Desks,2025-01-01,5,500.00\nKestrel,Rugs,2025-01-01,0,999.00\n");
            get(c, "openRVUrl.do?rsRID=" + enc("SBIP://Foundation/Shared Data/Reports/Regional Sales.srx(Report)"));
            post(c, "processReportDrawElementCommand.do", "DRAW_ELEMENT_ID_PARM=table1");
            dialog(c, dialog + "table1", "loadValues", "click", "filterDefinitionForm.selectedUnformattedValues", "Heron",
                   "filterDefinitionForm.selectedUnformattedValues", "Kestrel", "selectedFilterType", "2");
            // Heron's row only.
            assertEquals(List.of("Heron|Desks|$500.00"), rows(c, "table1"));
            dialog(c, dialog + "table1", "selectedFilterType", "1");
            dialog(c, "openViewModeSortDialog.do?DRAW_ELEMENT_ID_PARM=table1", "sortByChoiceBox", "1");
            dialog(c, "openViewModeTotals.do?DRAW_ELEMENT_ID_PARM=table1", "columnTotalsChecked", "true");
            table = post(c, "processReportDrawElementCommand.do", "DRAW_ELEMENT_ID_PARM=table1");
            // Heron shown, Kestrel not; totals 194,175.50 plus Heron's 500.00 = 194,675.50.
            assertTrue(table.contains("<td>Heron</td>") && !table.contains("Kestrel") && table.contains("$194,675.50"), table);
        } finally {
            Files.writeString(csv, own);
        }
        // a list table of quarters (a new report): its rows after a date
        get(c, "openRBNew.do");
        get(c, "builderSelectData.do");
        get(c, "builderChangeDataSourceProperties.do?dialogCommand=openDialog");
        // The new report's data source.
        post(c, "builderChangeDataSourceProperties.do", "dialogCommand=okDialog&dataSourceLocation=" + enc("SBIP://Foundation/Shared Data/Sales(InformationMap)"));
        get(c, "builderSelectData.do?dialogCommand=applyDialog");
        post(c, "builderSelectData.do", "dialogCommand=okDialog&selectedMapItemIds=Quarter&selectedMapItemIds=Revenue&selectedResultItemIds=&selectedResultItemIds="
             + "&selectedDataItemDisplayNames=Quarter&selectedDataItemDisplayNames=Revenue");
        get(c, "builderAddLayoutElement.do?type=Table&zone=0");
        // The table element's id.
        Matcher quarters = Pattern.compile("wrsViewGetInitialReportElementContent\\('([^']+)'").matcher(get(c, "builderToView.do"));
        assertTrue(quarters.find());
        post(c, "processReportDrawElementCommand.do", "DRAW_ELEMENT_ID_PARM=" + quarters.group(1));
        dialog(c, dialog + quarters.group(1), "selectedFilterType", "2", "filterDefinitionForm.operator", "OPERATOR_GREATER_THAN",
               "filterDefinitionForm.expressionClassId", "EXPR_CLASS_COMPARISON", "filterDefinitionForm_dateValue_explicitDate_datePicker", "2025-07-01");
        // Only the last quarter is after the date.
        assertEquals(List.of("2025Q4|$26,993.00"), rows(c, quarters.group(1)));
        // opened again (its filter and date drawn): on or after that date
        dialog(c, dialog + quarters.group(1), "filterDefinitionForm.operator", "OPERATOR_GREATER_THAN_OR_EQUAL");
        // On or after: the last two.
        assertEquals(List.of("2025Q3|$62,900.25", "2025Q4|$26,993.00"), rows(c, quarters.group(1)));
        // saved in My Folder and opened by a new session: its filter read from the file shows its date, OK as drawn keeps the rows
        get(c, "saveReport.do?dialogCommand=openDialog");
        get(c, "saveReportApplyCommand.do?EXTENDED_CMDID=CMD_CHANGE_LOCATION_DROP_DOWN&TARGET_LOCATION=" + enc("SBIP://Foundation/User Folders/Demo User/My Folder(Folder)"));
        post(c, "saveReport.do", "dialogCommand=okDialog&reportName=" + enc("Quarters After"));
        c = client();
        logon(c, "wrsdemo", "Demo123");
        get(c, "openRVUrl.do?rsRID=" + enc("SBIP://Foundation/User Folders/Demo User/My Folder/Quarters After.srx(Report)"));
        // The dialog reopened in the new session and OK as drawn.
        dialog(c, dialog + quarters.group(1));
        // The same two rows.
        assertEquals(List.of("2025Q3|$62,900.25", "2025Q4|$26,993.00"), rows(c, quarters.group(1)));
    }

    @Test
    void theViewersSortAndTotalsDialogsChangeTheTablesRows() throws Exception
    {
        // The table sorted by Product ascending and given totals, then a crosstab's totals,
        // rotated and saved.
        HttpClient c = client();
        logon(c, "wrsdemo", "Demo123");
        get(c, "openRVUrl.do?rsRID=" + enc("SBIP://Foundation/Shared Data/Reports/Regional Sales.srx(Report)"));
        post(c, "processReportDrawElementCommand.do", "DRAW_ELEMENT_ID_PARM=table1");
        assertTrue(get(c, "openViewModeSortDialog.do?DRAW_ELEMENT_ID_PARM=table1").contains("<li>Product</li>"));
        assertEquals("noReportAlteration", get(c, "checkUnsavedReportChanges.do"));
        // sortByChoiceBox=1 is Product.
        post(c, "openViewModeSortDialog.do", "dialogCommand=okDialog&sortByChoiceBox=1&sortByRadioBox=ASCENDING");
        // Sorting alters the report.
        assertEquals("reportAltered", get(c, "checkUnsavedReportChanges.do"));
        get(c, "openViewModeTotals.do?DRAW_ELEMENT_ID_PARM=table1");
        post(c, "openViewModeTotals.do", "dialogCommand=okDialog");
        get(c, "redrawReport.do");
        String table = post(c, "processReportDrawElementCommand.do", "DRAW_ELEMENT_ID_PARM=table1");
        // East's Chairs first; the last row is West's Lamps.
        assertTrue(table.contains("<tr><th>Region</th><th>Product</th><th>Revenue</th></tr>\n<tr><td>East</td><td>Chairs</td>")
                   && table.contains("<td>Lamps</td><td class=\"number\">$4,051.50</td></tr>\n</table>"), table);
        // a cube's crosstab (Cube Sales) with row and column totals: each region's sum, then each product's and the grand total
        get(c, "openRVUrl.do?rsRID=" + enc("SBIP://Foundation/Shared Data/Reports/Cube Sales.srx(Report)"));
        post(c, "processReportDrawElementCommand.do", "DRAW_ELEMENT_ID_PARM=crosstab1");
        // The crosstab's totals dialog offers row totals.
        assertTrue(get(c, "openViewModeTotals.do?DRAW_ELEMENT_ID_PARM=crosstab1&dialogCommand=openDialog").contains("<label>Row totals <select"));
        post(c, "openViewModeTotals.do", "dialogCommand=okDialog&rowTotalsChecked=true&columnTotalsChecked=true");
        String crosstab = post(c, "processReportDrawElementCommand.do", "DRAW_ELEMENT_ID_PARM=crosstab1");
        // North's row ends with its total $56,545.00; the Total row sums each product: 28,028.00 +
        // 152,460.00 + 13,687.50 = 194,175.50.
        assertTrue(crosstab.contains("<td class=\"number\">$3,212.00</td><td class=\"number\">$56,545.00</td></tr>")
                   && crosstab.contains("<tr><th>Total</th><td class=\"number\">$28,028.00</td><td class=\"number\">$152,460.00</td>"
                                        + "<td class=\"number\">$13,687.50</td><td class=\"number\">$194,175.50</td></tr>"), crosstab);
        // in a browser, rotated and rotated back: the same crosstab, its totals too, with no error logged
        try (WebClient browser = browser(c)) {
            HtmlPage page = browser.getPage(base + "openRV.do?rsAM=curr");
            browser.waitForBackgroundJavaScript(20000);
            // The crosstab's text before rotating.
            String shown = page.querySelector("#crosstab1 table").asNormalizedText();
            int logged = log().length();
            // Rotated twice, so back as it was.
            for (int i = 0; i < 2; i++) {
                ((org.htmlunit.html.HtmlElement) page.getFirstByXPath("//div[@id='crosstab1']//button[.='Rotate']")).click();
                browser.waitForBackgroundJavaScript(20000);
                page = (HtmlPage) browser.getCurrentWindow().getEnclosedPage();
            }
            // The same text and no error logged.
            assertTrue(page.querySelector("#crosstab1 table").asNormalizedText().equals(shown) && !log().substring(logged).contains(" ERROR "), log().substring(logged));
        }
        // saved and reopened, it keeps both: the Total row too
        get(c, "saveReport.do?dialogCommand=openDialog");
        post(c, "saveReport.do", "dialogCommand=okDialog&reportName=" + enc("Cube Totals"));
        get(c, "openRVUrl.do?rsRID=" + enc("SBIP://Foundation/Shared Data/Reports/Cube Totals.srx(Report)"));
        crosstab = post(c, "processReportDrawElementCommand.do", "DRAW_ELEMENT_ID_PARM=crosstab1");
        // Saved and reopened, the grand total row stays.
        assertTrue(crosstab.contains("<td class=\"number\">$194,175.50</td></tr>"), crosstab);
    }

    @Test
    void aReportIsExportedAsAZipOfItsPagesWithTheirDataAndSentAsAMailLink() throws Exception
    {
        HttpClient c = client();
        logon(c, "wrsdemo", "Demo123");
        String report = enc("SBIP://Foundation/Shared Data/Reports/Regional Sales.srx");
        // The export answers a zip of the report's pages.
        HttpResponse<byte[]> r = c.send(HttpRequest.newBuilder(URI.create(base + "exportReport.do?REPORT_ID=" + report)).build(),
                                        HttpResponse.BodyHandlers.ofByteArray());
        assertEquals("application/x-zip", r.headers().firstValue("Content-Type").orElse(""));
        Map<String, String> entries = new HashMap<String, String>();
        try (java.util.zip.ZipInputStream zip = new java.util.zip.ZipInputStream(new java.io.ByteArrayInputStream(r.body()))) {
            // Each entry's name and text.
            for (java.util.zip.ZipEntry e = zip.getNextEntry(); e != null; e = zip.getNextEntry()) {
                entries.put(e.getName(), new String(zip.readAllBytes(), StandardCharsets.UTF_8));
            }
        }
        // The main page links the table of contents.
        assertTrue(entries.get("sasExport.html").contains("sasExport_files/toc.html"), entries.keySet().toString());
        assertTrue(entries.get("sasExport_files/Page0.html").contains("$56,545.00"), entries.toString());
        assertTrue(entries.get("sasExport_files/Page1.html").contains("$61,447.25"), entries.toString());

        // a report of two sections: the section to link to first
        String page = get(c, "emailReport.do?dialogCommand=openDialog&REPORT_ID=" + report);
        // The second section's option value.
        Matcher section = Pattern.compile("<option value=\"([^\"]*)\">By quarter</option>").matcher(page);
        assertTrue(section.find(), page);
        page = post(c, "emailReport.do", "dialogCommand=applyDialog&selectedSection=" + enc(section.group(1)));
        // The mailto body holds the open link with the report URL encoded twice, and the section.
        assertTrue(page.contains("href=\"MAILTO:?body=") && page.contains("openRVUrl.do%3FrsRID%3DSBIP%253A%252F%252FFoundation")
                   && page.contains(enc(enc(section.group(1)))), page);
        // the link as an attachment: a page whose form opens the report at that section
        HttpResponse<String> a = c.send(HttpRequest.newBuilder(URI.create(base + "emailAttachmentConfirmed.do?dialogCommand=okDialog")).build(),
                                        HttpResponse.BodyHandlers.ofString());
        // The attachment is an HTML file named after the report.
        assertEquals("attachment; fileName=OPEN_RegionalSales.html", a.headers().firstValue("Content-Disposition").orElse(""));
        // Its form opens the report at the section, the values written plainly.
        assertTrue(a.body().contains("action=\"" + base + "openRV.do?rsAM=pUrl\"")
                   && a.body().contains("name=\"rsRID\" value=\"SBIP://Foundation/Shared Data/Reports/Regional Sales.srx\"")
                   && a.body().contains("name=\"rsTS\" value=\"" + section.group(1) + "\"") && !a.body().contains("%"), a.body());
        page = get(c, "emailReport.do?dialogCommand=openDialog&REPORT_ID=" + enc("SBIP://Foundation/Shared Data/Reports/Missing.srx"));
        // A missing report gets the message and no link.
        assertTrue(page.contains("The report could not be read from the repository.") && !page.contains("MAILTO"), page);
        // a prompted report: in a browser the page asks its prompt, and the answer typed and applied is in the mail's link
        try (WebClient browser = browser(c)) {
            HtmlPage mail = browser.getPage(base + "emailReport.do?dialogCommand=openDialog&REPORT_ID="
                + enc("SBIP://Foundation/User Folders/Demo User/My Folder/Quarterly Sales.srx"));
            ((org.htmlunit.html.HtmlInput) mail.getFirstByXPath("//form[@id='prompts']//input[@type='text']")).setValue("North");
            // The prompt's form submits the answer.
            mail = ((org.htmlunit.html.HtmlInput) mail.getFirstByXPath("//form[@id='prompts']//input[@type='submit']")).click();
            mail = ((org.htmlunit.html.HtmlInput) mail.getFirstByXPath("//form[@action='emailReport.do']//input[@type='submit']")).click();
            // The link carries the answer, encoded twice.
            assertTrue(mail.getElementById("mailto").getAttribute("href").contains("region%3Dstring%253ANorth"), mail.asXml());
        }
    }

    @Test
    void aTableCellIsExportedToCustomerIntelligenceWithItsQueryAndThePromptAnswers() throws Exception
    {
        HttpClient c = client();
        logon(c, "wrsdemo", "Demo123");
        get(c, "openRVUrl.do?rsRID=" + enc("SBIP://Foundation/Shared Data/Reports/Campaign Sales.srx(Report)"));
        // table1 of Campaign Sales.
        String table = post(c, "processReportDrawElementCommand.do", "DRAW_ELEMENT_ID_PARM=table1");
        // the fifth row's revenue (East, its hidden product Chairs): its link opens the export dialog
        Matcher link = Pattern.compile("openDialog\\(&#39;(openXportToCIBridge\\.do\\?[^&]*&amp;[^&]*&amp;row=4&amp;column=1)&#39;, [^)]*true,null,null\\)").matcher(table);
        // The fifth row, index 4, column 1; Chairs is hidden in the table.
        assertTrue(link.find() && table.contains("$8,645.00") && !table.contains("Chairs"), table);
        String page = get(c, link.group(1).replace("&amp;", "&"));
        Matcher campaign = Pattern.compile("<label for=\"(\\w+)\">Campaign \\*</label>").matcher(page);
        Matcher communication = Pattern.compile("<label for=\"(\\w+)\">Communication \\*</label>").matcher(page);
        assertTrue(page.contains("Send to a campaign") && campaign.find() && communication.find(), page);
        // Only the campaign answer is posted.
        post(c, "xportToCIPromptProcessing.do", campaign.group(1) + "=Spring");
        // a prompt left without an answer: the answers are refused, nothing is exported
        page = post(c, "xportToCIonOKp1.do", "");
        Path exports = platform.resolve("querytransfer/exports");
        // Refused, nothing exported and no exports folder made.
        assertTrue(page.contains("An answer is required.") && !Files.exists(exports), page);
        post(c, "xportToCIPromptProcessing.do", communication.group(1) + "=Letter");
        page = post(c, "xportToCIonOKp1.do", "");
        // Both answered, the selection is exported.
        assertTrue(page.contains("The selection was exported."), page);
        String export = new String(Files.readAllBytes(exports.resolve("export-1.xml")), StandardCharsets.UTF_8);
        // The export holds the selection, the answers, the items and both the region and the
        // hidden product.
        assertTrue(export.contains("<Selection>Region: East, Revenue: $8,645.00</Selection>")
                   && export.contains("<Answer prompt=\"campaign\" label=\"Campaign\">Spring</Answer>")
                   && export.contains("<Answer prompt=\"communication\" label=\"Communication\">Letter</Answer>")
                   && export.contains("<Item id=\"Product\" label=\"Product\"/>")
                   && export.contains("<Where item=\"Region\" value=\"East\"/>")
                   && export.contains("<Where item=\"Product\" value=\"Chairs\"/>"), export);
    }

    @Test
    void aMapShowsEachRegionsValueAndIdentifyNamesTheRegionAtAPointWithItsValues() throws Exception
    {
        HttpClient c = client();
        logon(c, "wrsdemo", "Demo123");
        // The viewer starts map1 through wrsViewGetInitialGraph.
        assertTrue(get(c, "openRVUrl.do?rsRID=" + enc("SBIP://Foundation/Shared Data/Reports/Sales Map.srx(Report)")).contains("wrsViewGetInitialGraph('map1','13')"));
        // the regions of the layer file, each filled by the class of the revenue the cube computed for it
        String map = post(c, "processReportDrawElementCommand.do", "DRAW_ELEMENT_ID_PARM=map1");
        // North's rectangle filled by its class, 4 of 4, and rows with each value and class.
        assertTrue(map.contains("<rect id=\"North\" x=\"150\" y=\"0\" width=\"200\" height=\"150\" fill=\"#003399\" stroke=\"#000000\" data-class=\"4\">")
                   && map.contains("<tr><td>North</td><td class=\"number\">$56,545.00</td><td>4 of 4</td></tr>")
                   && map.contains("<tr><td>East</td><td class=\"number\">$43,430.25</td><td>1 of 4</td></tr>"), map);
        // identify at a point of the North region; an element that is not there is refused with the code's message
        String found = get(c, "openESRIIdentifyDialog.do?dialogCommand=openDialog&DRAW_ELEMENT_ID_PARM=map1&x=40&y=55");
        // The point is in North's region.
        assertTrue(found.contains("<dt>Sales Regions</dt><dd>North</dd>") && found.contains("<dt>Revenue</dt><dd>$56,545.00</dd>"), found);
        // An element id not in the report is refused.
        assertTrue(get(c, "esriIdentify.do?DRAW_ELEMENT_ID_PARM=nomap&x=40&y=55").contains("The element of the report was not found."));
        // the map's data dialog from the viewer: the regions colored by units
        assertTrue(get(c, "openViewModeMapDataDialog.do?DRAW_ELEMENT_ID_PARM=map1").contains("name=\"selectedMeasure\" value=\"Revenue\""));
        // Units chosen as the measure.
        post(c, "openViewModeMapDataDialog.do", "dialogCommand=okDialog&selectedMeasure=Units");
        map = post(c, "processReportDrawElementCommand.do", "DRAW_ELEMENT_ID_PARM=map1");
        // North's units.
        assertTrue(map.contains("<tr><td>North</td><td class=\"number\">560</td><td>4 of 4</td></tr>"), map);
    }

    // ---- helpers

    /** Opens Quarterly Sales in the viewer with that answer to its Region prompt. */
    private static void openQuarterlySales(HttpClient c, String region) throws Exception
    {
        logon(c, "wrsdemo", "Demo123");
        String page = get(c, "openRV.do?rsAM=url&rsRID="
            + enc("SBIP://Foundation/User Folders/Demo User/My Folder/Quarterly Sales.srx(Report)"));
        // The prompt field's generated id.
        Matcher input = Pattern.compile("<label for=\"(\\w+)\">Region \\*</label>").matcher(page);
        assertTrue(input.find(), page);
        post(c, "rvPromptControl.do", input.group(1) + "=" + region);
        // The commit applies the answer.
        post(c, "rvPromptsCommit.do", "");
    }

    /** A new custom filter of the section's filter manager from the posted fields: the dialog's page after ok. */
    private static String customFilter(HttpClient c, String fields) throws Exception
    {
        get(c, "customFilter.do?index=-1");
        // The dialog opened for a new filter first; then okDialog with the fields.
        return post(c, "customFilter.do", "dialogCommand=okDialog&" + fields);
    }

    /**
     * A dialog used in a browser: its page (url) opened, each field named set in turn (a choice chosen, a box of that value
     * checked, a text typed; "click" clicks the button of that id, a field "link" the link of that text), then OK: the page after it.
     */
    private static String dialog(HttpClient c, String url, String... fields) throws Exception
    {
        try (WebClient browser = browser(c)) {
            // The page in a browser with the client's session.
            org.htmlunit.html.HtmlPage page = browser.getPage(base + url);
            // The fields come as name and value pairs.
            for (int i = 0; i < fields.length; i += 2) {
                String value = fields[i + 1];
                // A field named link clicks the link of that text.
                if ("link".equals(fields[i])) {
                    page = page.getAnchorByText(value).click();
                    continue;
                }
                // The value click clicks the element of that id.
                if ("click".equals(value)) {
                    page = page.getHtmlElementById(fields[i]).click();
                    continue;
                }
                for (org.htmlunit.html.DomElement field : page.getElementsByName(fields[i])) {
                    if (field instanceof org.htmlunit.html.HtmlSelect) {
                        // Selecting may reload the page, so the answer replaces it.
                        page = (org.htmlunit.html.HtmlPage) ((org.htmlunit.html.HtmlSelect) field).setSelectedAttribute(value, true);
                    } else if (field instanceof org.htmlunit.html.HtmlCheckBoxInput) {
                        // checked where its value is given, cleared where !value is
                        org.htmlunit.html.HtmlCheckBoxInput box = (org.htmlunit.html.HtmlCheckBoxInput) field;
                        // A box is checked where its value is given and cleared where !value names
                        // it; others keep their state: East on box East checks it, !East on box
                        // East clears it.
                        box.setChecked(!value.equals("!" + box.getValue()) && (box.getValue().equals(value) || box.isChecked()));
                    } else {
                        ((org.htmlunit.html.HtmlInput) field).setValue(value);
                    }
                }
            }
            // The first submit input reading OK.
            return page.<org.htmlunit.html.HtmlElement>getFirstByXPath("//input[@type='submit' and @value='OK']").click().getWebResponse().getContentAsString();
        }
    }

    /** The Edit of the section's custom filter of that label, as the filter manager links it. */
    private static String editOf(HttpClient c, String label) throws Exception
    {
        // The manager's list shows each filter's label and its Edit link.
        Matcher edit = Pattern.compile(Pattern.quote(label) + "</label>: [^<]*<a href=\"(customFilter\\.do\\?index=\\d+)\"").matcher(get(c, "manageGlobalFilters.do"));
        assertTrue(edit.find(), label);
        return edit.group(1);
    }

    /** The element's rows as drawn, each its cells joined by |, without the total. */
    private static List<String> rows(HttpClient c, String element) throws Exception
    {
        List<String> rows = new ArrayList<String>();
        // The drawn element's rows, each <tr>; header rows with th only give no cells and the
        // total row's tr has a class, so neither is kept.
        Matcher row = Pattern.compile("<tr>(.*?)</tr>").matcher(post(c, "processReportDrawElementCommand.do", "DRAW_ELEMENT_ID_PARM=" + element));
        while (row.find()) {
            List<String> cells = new ArrayList<String>();
            // Only cells whose text has no tags.
            Matcher cell = Pattern.compile("<td[^>]*>([^<]*)</td>").matcher(row.group(1));
            while (cell.find()) {
                cells.add(cell.group(1));
            }
            if (!cells.isEmpty()) {
                // For example North, Desks and $45,780.00 become North|Desks|$45,780.00.
                rows.add(String.join("|", cells));
            }
        }
        return rows;
    }

    /** The filter-info pages of the open section's elements (their popup menus are not written), by their filter text. */
    private static Map<String, String> filterInfos(HttpClient c) throws Exception
    {
        Map<String, String> infos = new HashMap<String, String>();
        // Command ids 1 to 40 are tried, stopping once two distinct filter texts are found.
        for (int id = 1; id <= 40 && infos.size() < 2; id++) {
            HttpResponse<String> r = c.send(HttpRequest.newBuilder(URI.create(base + "openFilterInfoFromToolbar.do?CMDID=" + id)).build(),
                                            HttpResponse.BodyHandlers.ofString());
            Matcher m = Pattern.compile("<p id=\"filters\">([^<]*)</p>").matcher(r.body());
            if (m.find()) {
                // The page by its filter text; a later page with the same text replaces it.
                infos.put(m.group(1), r.body());
            }
        }
        return infos;
    }

    /**
     * Posts the logon form; offsetInMinutesTZ=0 is the server's offset.
     */
    private static String logon(HttpClient c, String user, String password) throws Exception
    {
        return post(c, "logon.do", "username=" + enc(user) + "&password=" + enc(password) + "&offsetInMinutesTZ=0");
    }

    /** Opens the report in the viewer, whatever the viewer page then shows. */
    private static void openReport(HttpClient c, String url) throws Exception
    {
        // The response is not checked.
        c.send(HttpRequest.newBuilder(URI.create(base + "openRV.do?rsAM=url&rsRID=" + enc(url))).build(),
               HttpResponse.BodyHandlers.ofString());
    }

    private static String send(HttpClient c, HttpRequest.Builder request) throws Exception
    {
        // The request must answer 200.
        HttpResponse<String> r = c.send(request.build(), HttpResponse.BodyHandlers.ofString());
        assertEquals(200, r.statusCode(), r.body());
        return r.body();
    }

    // the report saved in My Folder under the name, then opened with Edit by a new session of the same user
    /** Quarterly Sales with two prompted custom filters applied together, <name>Region (Which region) and <name>Product (Which product); the ids it posted. */
    private static String twoPromptedApplied(HttpClient c, String name, String promptType) throws Exception
    {
        // Quarterly Sales with East.
        openQuarterlySales(c, "East");
        get(c, "manageGlobalFilters.do");
        for (String item : new String[] {"Region", "Product"}) {
            customFilter(c, "name=" + name + item + "&filteredDataItemId=" + item + "&operator=OPERATOR_EQUAL&prompted=true" + promptType + "&promptLabel=Which+" + item.toLowerCase());
        }
        // The ids of filters whose label starts with the name.
        Matcher id = Pattern.compile("value=\"(\\w+)\"[^>]*/>\\s*<label for=\"\\w+\">" + name).matcher(get(c, "drawGlobalFilters.do"));
        String applied = "";
        while (id.find()) {
            applied += "&appliedCustomFilterIds=" + id.group(1);
        }
        // Both applied together.
        post(c, "manageGlobalFilters.do", "dialogCommand=okDialog" + applied);
        return applied;
    }

    /**
     * A new session of the same user; the report is opened in the builder from the saved file.
     */
    private static HttpClient savedAndEdited(HttpClient c, String name) throws Exception
    {
        get(c, "saveReport.do?dialogCommand=openDialog");
        // The save must answer its message.
        assertTrue(post(c, "saveReport.do", "dialogCommand=okDialog&reportName=" + enc(name)).contains("The report " + name + " was saved."));
        HttpClient other = client();
        logon(other, "wrsdemo", "Demo123");
        get(other, "openRB.do?rsAM=url&rsRID=" + enc("SBIP://Foundation/User Folders/Demo User/My Folder/" + name + ".srx(Report)"));
        return other;
    }

    private static HttpClient client()
    {
        // A new cookie store each, so each client is a session; redirects are followed.
        return HttpClient.newBuilder().cookieHandler(new CookieManager()).followRedirects(HttpClient.Redirect.NORMAL).build();
    }

    private static String get(HttpClient c, String page) throws Exception
    {
        HttpResponse<String> r = c.send(HttpRequest.newBuilder(URI.create(base + page)).build(),
                                        HttpResponse.BodyHandlers.ofString());
        // Only 200 answers pass.
        assertEquals(200, r.statusCode(), r.body());
        return r.body();
    }

    private static String post(HttpClient c, String page, String form) throws Exception
    {
        HttpResponse<String> r = c.send(HttpRequest.newBuilder(URI.create(base + page))
                                            .header("Content-Type", "application/x-www-form-urlencoded")
                                            .POST(HttpRequest.BodyPublishers.ofString(form)).build(),
                                        HttpResponse.BodyHandlers.ofString());
        // Only 200 answers pass.
        assertEquals(200, r.statusCode(), r.body());
        return r.body();
    }

    /** The HTTP session of a client in the running webapp. */
    private static HttpSession session(HttpClient c)
    {
        // The JSESSIONID cookie of the client's cookie manager.
        for (HttpCookie cookie : ((CookieManager) c.cookieHandler().get()).getCookieStore().getCookies()) {
            if ("JSESSIONID".equals(cookie.getName())) {
                // getId turns the cookie's value into the session id the handler keys by.
                return webapp.getSessionHandler().getSession(webapp.getSessionHandler().getSessionIdManager()
                    .getId(cookie.getValue()));
            }
        }
        // A client that never got a session.
        throw new IllegalStateException("no session");
    }

    /** The value of the page's input field of that id. */
    private static String value(String page, String id)
    {
        // Matches the id or name before the value.
        Matcher m = Pattern.compile("<input [^>]*(?:id|name)=\"" + id + "\"[^>]*value=\"([^\"]*)\"").matcher(page);
        assertTrue(m.find(), id + " in " + page);
        // Entities turned back into their characters.
        return m.group(1).replace("&amp;", "&").replace("&quot;", "\"").replace("&lt;", "<").replace("&gt;", ">");
    }

    /** The selected option of the page's select of that id. */
    private static String selected(String page, String id)
    {
        // The select of that id, across lines.
        Matcher m = Pattern.compile("<select id=\"" + id + "\"(.*?)</select>", Pattern.DOTALL).matcher(page);
        assertTrue(m.find(), id + " in " + page);
        // Its option marked selected.
        Matcher o = Pattern.compile("<option value=\"([^\"]*)\" selected>").matcher(m.group(1));
        assertTrue(o.find(), id + " in " + page);
        return o.group(1);
    }

    /** An RPC call of the repository web service: name and value pairs, a value "v::type" of that xsd type. */
    private static String soap(HttpClient c, String operation, String... args) throws Exception
    {
        return soapTo(c, "ReportRepositoryWebService", operation, args);
    }

    /** An RPC call of that web service, as soap(...). */
    private static String soapTo(HttpClient c, String service, String operation, String... args) throws Exception
    {
        // An RPC-encoded SOAP envelope for the operation.
        StringBuilder body = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><soapenv:Envelope"
            + " xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\""
            + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"><soapenv:Body><ns1:" + operation
            + " soapenv:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\" xmlns:ns1=\"urn:" + service + "\">");
        for (int i = 0; i < args.length; i += 2) {
            // Appending ::string gives a default type: "true::boolean" splits into true and
            // boolean, while "Demo123" gives Demo123 and string.
            String[] valueAndType = (args[i + 1] + "::string").split("::");
            // & and < escaped in the value.
            body.append('<').append(args[i]).append(" xsi:type=\"xsd:").append(valueAndType[1]).append("\">")
                .append(valueAndType[0].replace("&", "&amp;").replace("<", "&lt;")).append("</").append(args[i]).append('>');
        }
        body.append("</ns1:").append(operation).append("></soapenv:Body></soapenv:Envelope>");
        // The SOAP answer's body, whatever its status.
        return c.send(HttpRequest.newBuilder(URI.create(base + "services/" + service))
                          .header("Content-Type", "text/xml; charset=utf-8").header("SOAPAction", "\"\"")
                          .POST(HttpRequest.BodyPublishers.ofString(body.toString())).build(),
                      HttpResponse.BodyHandlers.ofString()).body();
    }

    /** A call of the Roambi file web service as wrsdemo with that password, with more arguments (XML). */
    private static String roambi(HttpClient c, String operation, String password, String arguments) throws Exception
    {
        return roambiTo(c, "RoambiFileWebService", operation, password, arguments);
    }

    /** A call of that Roambi web service, as roambi(...). */
    private static String roambiTo(HttpClient c, String service, String operation, String password, String arguments) throws Exception
    {
        // The credential with wrsdemo, the password and role 0, then the arguments as given.
        String body = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\""
            + " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:r=\"urn:" + service + "\">"
            + "<soapenv:Body><r:" + operation + " soapenv:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><credential xsi:type=\"r:Credential\">"
            + "<userId xsi:type=\"xsd:string\">wrsdemo</userId><pw xsi:type=\"xsd:string\">" + password + "</pw><userRole xsi:type=\"xsd:int\">0</userRole>"
            + "</credential>" + arguments + "</r:" + operation + "></soapenv:Body></soapenv:Envelope>";
        return c.send(HttpRequest.newBuilder(URI.create(base + "services/" + service))
                          .header("Content-Type", "text/xml; charset=utf-8").header("SOAPAction", "\"\"")
                          .POST(HttpRequest.BodyPublishers.ofString(body)).build(),
                      HttpResponse.BodyHandlers.ofString()).body();
    }

    /** The value a SOAP answer returns. */
    private static String returned(String answer)
    {
        // The first element whose name starts with Return.
        Matcher m = Pattern.compile("Return [^>]*>([^<]*)<").matcher(answer);
        assertTrue(m.find(), answer);
        return m.group(1);
    }

    /** A part of a multipart/form-data body: a field, or a file of that name. */
    private static String part(String boundary, String name, String fileName, String value)
    {
        // A field part, or a file part with its name and type.
        return "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + name + "\""
            + (fileName == null ? "" : "; filename=\"" + fileName + "\"\r\nContent-Type: application/octet-stream")
            + "\r\n\r\n" + value + "\r\n";
    }

    private static String enc(String s)
    {
        // Form encoding, a space becoming +.
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    private static String log()
    {
        // Same lock as Tee's writes.
        synchronized (LOG) {
            return new String(LOG.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    /** Copies a folder tree (the sample platform into a test's work folder). */
    static void copy(Path from, Path to) throws Exception
    {
        try (Stream<Path> files = Files.walk(from)) {
            // Sorted paths put each folder before its contents.
            for (Path p : (Iterable<Path>) files.sorted(Comparator.naturalOrder())::iterator) {
                // relativize then toString resolves across file systems.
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
        /**
         * The console stream written through.
         */
        private final OutputStream _to;

        Tee(OutputStream to)
        {
            _to = to;
        }

        @Override
        public void write(int b) throws java.io.IOException
        {
            // Written to the console first, then to LOG under its lock.
            _to.write(b);
            synchronized (LOG) {
                LOG.write(b);
            }
        }

        @Override
        public void write(byte[] b, int off, int len) throws java.io.IOException
        {
            // The same for a block of bytes.
            _to.write(b, off, len);
            synchronized (LOG) {
                LOG.write(b, off, len);
            }
        }
    }

    /** A browser with the client's session (its cookies). */
    // logs wrsdemo on through the logon page: the welcome page
    // the section's custom filter of that label applied (its id read from the filter manager's page): the answer
    private static String applyCustomFilter(HttpClient c, String label) throws Exception
    {
        // The filter's id from the list, by its label.
        Matcher id = Pattern.compile("value=\"(\\w+)\"[^>]*/>\\s*<label for=\"\\w+\">" + Pattern.quote(label) + "<").matcher(get(c, "drawGlobalFilters.do"));
        assertTrue(id.find(), label);
        // Applies that filter alone.
        return post(c, "manageGlobalFilters.do", "dialogCommand=okDialog&appliedCustomFilterIds=" + id.group(1));
    }

    private static HtmlPage logon(WebClient browser) throws Exception
    {
        HtmlPage page = browser.getPage(base);
        page.getHtmlElementById("username").type("wrsdemo");
        page.getHtmlElementById("password").type("Demo123");
        // The Log On button.
        return page.getForms().get(0).getInputByValue("Log On").click();
    }

    // the File menu's disabled items (but Open recent, which the user's earlier reports decide)
    private static String disabledFileItems(HtmlPage page)
    {
        List<String> texts = new ArrayList<>();
        // The disabled entries of the File popup.
        for (org.htmlunit.html.DomNode item : page.querySelectorAll("#citationFileButton_popup > li.disabled")) {
            // Open recent depends on earlier reports, so it is left out.
            if (!item.getFirstChild().getTextContent().equals("Open recent")) {
                texts.add(item.getFirstChild().getTextContent());
            }
        }
        return String.join(" ", texts);
    }

    private static WebClient browser(HttpClient c)
    {
        // A new browser, its cookies copied from the client for localhost path /.
        WebClient browser = new WebClient();
        for (HttpCookie cookie : ((CookieManager) c.cookieHandler().get()).getCookieStore().getCookies()) {
            browser.getCookieManager().addCookie(new org.htmlunit.util.Cookie("localhost", cookie.getName(), cookie.getValue(), "/", null, false));
        }
        return browser;
    }

    @Test
    void aRenameWithReplaceToTheEntrysOwnNameKeepsTheEntry() throws Exception
    {
        // A folder renamed to its own name with replace asked keeps its report and takes a new
        // description; a report renamed only in case with replace asked is renamed, not deleted.
        HttpClient c = client();
        logon(c, "wrsdemo", "Demo123");
        String my = "SBIP://Foundation/User Folders/Demo User/My Folder";
        Path folder = platform.resolve("metadata/Foundation/User Folders/Demo User/My Folder/Described");
        get(c, "openCreateFolder.do?parentFolderUrl=" + enc(my));
        // The folder Described.
        post(c, "createFolder.do", "parentFolderUrl=" + enc(my) + "&newFolderName=Described");
        get(c, "openCopyFileDialog.do?fileUrls=" + enc(my + "/Quarterly Sales.srx"));
        post(c, "moveCopyFile.do", "destinationUrl=" + enc(my + "/Described"));
        // a folder's new description under its own name, replace asked: the folder and its report stay, described anew
        get(c, "openRenameFileDialog.do?folder=true&fileUrls=" + enc(my + "/Described"));
        // The folder's own name with a new description and replace.
        String page = post(c, "renameFile.do", "newName=Described&newDescription=" + enc("Its reports") + "&overwriteExisting=true");
        assertTrue(page.contains("id=\"result\""), page);
        // The report inside stays.
        assertTrue(Files.isRegularFile(folder.resolve("Quarterly Sales.srx")));
        // The description shown on the rename dialog.
        assertTrue(get(c, "openRenameFileDialog.do?folder=true&fileUrls=" + enc(my + "/Described")).contains("value=\"Its reports\""));
        // a report renamed only in case, replace asked: renamed, not deleted
        get(c, "openRenameFileDialog.do?fileUrls=" + enc(my + "/Described/Quarterly Sales.srx"));
        // Renamed only in case, with replace.
        page = post(c, "renameFile.do", "newName=" + enc("QUARTERLY SALES") + "&overwriteExisting=true");
        assertTrue(page.contains("id=\"result\""), page);
        // The file is now named in capitals.
        assertTrue(Files.isRegularFile(folder.resolve("QUARTERLY SALES.srx")));
        // The report and the folder are deleted.
        post(c, "deleteFile.do", "fileUrls=" + enc(my + "/Described/QUARTERLY SALES.srx"));
        post(c, "deleteFile.do", "fileUrls=" + enc(my + "/Described"));
    }
}
