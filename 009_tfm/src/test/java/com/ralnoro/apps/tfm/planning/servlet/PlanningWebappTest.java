/*
 * Runs the planning web application from src/main/webapp in an embedded Jetty with JSP support,
 * started once for the whole class on a free port, and drives its pages over HTTP. Each HttpClient
 * keeps its own cookies, so each client is one session; get and post fail the test on any status
 * but 200 and return the page, which the asserts then search for text. The server, its TFMContext
 * and the in-memory database are shared by all tests, so several tests put back what they change
 * in finally blocks or in final steps. Some tests reach past HTTP into the context, the H2
 * database, the RMI registry or a small SMTP listener.
 */
package com.ralnoro.apps.tfm.planning.servlet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.CookieManager;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import com.ralnoro.apps.tfm.TFMContext;
import com.ralnoro.apps.tfm.User;
import com.ralnoro.apps.tfm.entity.GprefHome;
import com.ralnoro.apps.tfm.entity.PrefHome;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.rmi.registry.LocateRegistry;
import java.util.concurrent.CompletableFuture;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import java.util.Arrays;

import org.apache.tomcat.InstanceManager;
import org.apache.tomcat.SimpleInstanceManager;
import org.eclipse.jetty.annotations.ServletContainerInitializersStarter;
import org.eclipse.jetty.apache.jsp.JettyJasperInitializer;
import org.eclipse.jetty.plus.annotation.ContainerInitializer;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The planning web application in an embedded Jetty: its JSP pages name the actions, which the
 * Controller runs.
 */
class PlanningWebappTest
{
    /**
     * Started once in start and stopped in stop. Every test talks to this one instance, so what
     * one test changes is seen by the tests that run after it.
     */
    private static Server server;
    /**
     * Root URL of the web application, ending in /tfm/, so a page name can simply be appended to
     * it.
     */
    private static String base;
    /**
     * Kept so that context() can read the TFMContext the application stores in its servlet
     * context.
     */
    private static WebAppContext webapp;

    @BeforeAll
    static void start() throws Exception
    {
        // Port 0 lets the connector bind any free port; the real port is read back once the server
        // has started.
        server = new Server(0);
        // The path is relative, so the test must run with the module directory as its working
        // directory.
        webapp = new WebAppContext("src/main/webapp", "/tfm");
        // Classes are looked up in the test class path first, so the TFMContext the application
        // creates is of the same class that context() casts to.
        webapp.setParentLoaderPriority(true);
        // JSP support, as the Jetty plugin sets it up
        webapp.setAttribute("org.eclipse.jetty.containerInitializers",
            Arrays.asList(new ContainerInitializer(new JettyJasperInitializer(), null)));
        // Jasper looks up an InstanceManager in the context to create the servlets it compiles
        // from the JSP pages.
        webapp.setAttribute(InstanceManager.class.getName(), new SimpleInstanceManager());
        // This starter runs the container initializers set above, among them the JSP one, when the
        // web application starts, so it has to be added before server.start.
        webapp.addBean(new ServletContainerInitializersStarter(webapp), true);
        server.setHandler(webapp);
        server.start();
        // The first connector is the one that Server(0) created, and its local port is only known
        // after start.
        base = "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/tfm/";
    }

    @AfterAll
    static void stop() throws Exception
    {
        server.stop();
    }

    /** The planning system of the running web application. */
    private static TFMContext context()
    {
        // The application keeps its planning system under the attribute tfm.TFMContext. Tests use
        // it to change users, locks, preferences and properties directly, without going through
        // the pages.
        return (TFMContext) webapp.getServletContext().getAttribute("tfm.TFMContext");
    }

    /**
     * Returns a new client that holds its own session of the given user. The logon page is fetched
     * first so the session exists before the form is posted. Only the 200 status is checked, not
     * whether the logon succeeded.
     */
    private static HttpClient logon(String user, String password) throws Exception
    {
        HttpClient c = client();
        get(c, "logon.jsp");
        post(c, "logon.jsp", "userid=" + user + "&password=" + password + "&logon=Log+on");
        return c;
    }

    private static HttpClient client()
    {
        // Each client gets its own CookieManager, so two clients never share a session cookie. A
        // default HttpClient follows no redirects, so every page has to answer 200 itself.
        return HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
    }

    private static String get(HttpClient c, String page) throws Exception
    {
        // The body is read as a string and returned for the tests to search.
        HttpResponse<String> r = c.send(HttpRequest.newBuilder(URI.create(base + page)).build(),
                                        HttpResponse.BodyHandlers.ofString());
        // Any status but 200 fails the test, with the page as the message; that is why the tests
        // that need a header or expect a 500 call send themselves.
        assertEquals(200, r.statusCode(), r.body());
        return r.body();
    }

    private static String post(HttpClient c, String page, String form) throws Exception
    {
        // The form string is sent as it is, so callers encode their values themselves, with %40
        // for @ and + for a space.
        HttpResponse<String> r = c.send(HttpRequest.newBuilder(URI.create(base + page))
                                            .header("Content-Type", "application/x-www-form-urlencoded")
                                            .POST(HttpRequest.BodyPublishers.ofString(form)).build(),
                                        HttpResponse.BodyHandlers.ofString());
        assertEquals(200, r.statusCode(), r.body());
        return r.body();
    }

    @Test
    void aUserWithoutSessionGetsTheLogonPage() throws Exception
    {
        // A client with no cookies has no session, so the page it asks for is answered with the
        // logon page, still with status 200.
        String page = get(client(), "formselect.jsp");
        assertTrue(page.contains("<h2>Log on</h2>"), page);
    }

    @Test
    void logonWithAWrongPasswordIsRefused() throws Exception
    {
        HttpClient c = client();
        get(c, "logon.jsp");
        // A refused logon answers with the logon page again, which now holds the error message.
        String page = post(c, "logon.jsp", "userid=PLANNER&password=wrong&logon=Log+on");
        assertTrue(page.contains("The user ID or password is not valid.") && page.contains("<h2>Log on</h2>"), page);
    }

    @Test
    void logonShowsTheUsersFormsAndLogoffEndsTheSession() throws Exception
    {
        HttpClient c = client();
        get(c, "logon.jsp");
        String page = post(c, "logon.jsp", "userid=PLANNER&password=planner&logon=Log+on");
        assertTrue(page.contains("<h2>Forms</h2>") && page.contains("SALES EXPENSES") && !page.contains("BSD EXPENSES"), page);

        page = get(c, "formdetails.jsp?fid=2");
        assertTrue(page.contains("Expense entry form") && page.contains("<a href=\"formselect.jsp\">Forms</a>"), page);

        page = get(c, "loggedin.jsp");
        // A planner who asks for an administrator page gets a refusal page with status 200, not an
        // error status.
        assertTrue(page.contains("Administrator rights needed"), page);

        // After logoff the same cookie no longer stands for a logged-on session, so the next page
        // falls back to the logon page.
        page = get(c, "logoff.jsp");
        assertTrue(page.contains("You are logged off."), page);
        page = get(c, "formselect.jsp");
        assertTrue(page.contains("<h2>Log on</h2>"), page);
    }
    @Test
    void theUserUpdatesTheProfile() throws Exception
    {
        HttpClient c = client();
        get(c, "logon.jsp");
        post(c, "logon.jsp", "userid=ADMIN&password=admin&logon=Log+on");
        // The answer to the profile post already shows the saved name and telephone number.
        String page = post(c, "userprofile.jsp",
                           "fullName=Ada+Admin&telephoneNumber=555-0199&emailAddress=ada%40localhost&update=Update");
        assertTrue(page.contains("Profile of Ada Admin") && page.contains("value=\"555-0199\""), page);
    }

    @Test
    void aNewPasswordWithoutItsVerificationIsRefused() throws Exception
    {
        HttpClient c = logon("ADMIN", "admin");
        String page = post(c, "userprofile.jsp", "fullName=Ada+Admin&telephoneNumber=555-0142&emailAddress=ada%40localhost"
                           + "&oldPassword=admin&newPassword=SECRET&verifyPassword=&update=Update");
        assertTrue(page.contains("The new password and its verification differ."), page);
        // A new session still logs on with the old password, which shows that the refused change
        // was not stored.
        assertTrue(get(logon("ADMIN", "admin"), "formselect.jsp").contains("<h2>Forms</h2>"));
    }

    @Test
    void aFormIdMissingFromTheTreeIsNotAllowed() throws Exception
    {
        HttpClient admin = logon("ADMIN", "admin");
        // Form 999 is not in the form tree, so the approval action and the details page both
        // refuse it with the same page.
        String page = post(admin, "approval.jsp", "fid=999&ap=O&note=Fine&submit=OK");
        assertTrue(page.contains("<h2>Not allowed</h2>"), page);
        page = get(admin, "formdetails.jsp?fid=999");
        assertTrue(page.contains("<h2>Not allowed</h2>"), page);
    }

    @Test
    void aLogonPostedWithoutThePageAndASecondLogonShowTheForms() throws Exception
    {
        HttpClient c = client();
        // The logon post works without the logon page being fetched first, and a second logon in a
        // session that is already logged on shows the forms again.
        assertTrue(post(c, "logon.jsp", "userid=PLANNER&password=planner&logon=Log+on").contains("<h2>Forms</h2>"));
        assertTrue(post(c, "logon.jsp", "userid=PLANNER&password=planner&logon=Log+on").contains("<h2>Forms</h2>"));
    }

    /** Submit right after opening and review right after submit: no save of the timer between. */
    @Test
    void aSubmittedFormIsRejectedThenAcceptedByItsReviewerAndRolledUp() throws Exception
    {
        // Opening the form makes PLANNER its holder, which the reviewer sees below until the lock
        // is released directly through the context.
        HttpClient planner = logon("PLANNER", "planner");
        get(planner, "formdisplay.jsp?fid=2");
        // the submit link of the form list leads to the note page (annotate)
        assertTrue(get(planner, "formselect.jsp").contains("formnote.jsp?fid=2"));
        assertTrue(get(planner, "formnote.jsp?fid=2").contains("<textarea name=\"note\""));
        // The submit carries a note, which later shows on the notes page next to the review notes.
        String page = post(planner, "formsubmit.jsp", "fid=2&note=Please+review&submit=Submit");
        assertTrue(page.contains("Form SALES EXPENSES was submitted."), page);
        assertTrue(get(planner, "formselect.jsp").contains("<td>Submitted</td>"));

        HttpClient admin = logon("ADMIN", "admin");
        page = get(admin, "formselect.jsp");
        // The reviewer's list offers both an accept link (ap=O) and a reject link (ap=X) for the
        // submitted form.
        assertTrue(page.contains("approvenote.jsp?fid=2&ap=O") && page.contains("approvenote.jsp?fid=2&ap=X"), page);
        // the reviewer opens the form in the applet's approve mode
        assertTrue(page.contains("formdisplay.jsp?read=approve&fid=2"), page);
        // opened while the planner has it: read-only, said in words naming the holder, to the planner in another session as his own
        assertTrue(get(admin, "formdisplay.jsp?fid=2").contains("<p>PLANNER is editing this form; it is opened read-only.</p>"));
        // A fresh logon of the same planner starts a session other than the holder's, so it too
        // gets the form read-only.
        page = get(logon("PLANNER", "planner"), "formdisplay.jsp?fid=2");
        // and the applet's status dialog the same (its code 3)
        assertTrue(page.contains("<p>You are editing this form in another session; it is opened read-only.</p>") && page.contains("<param name=\"status.msg\" value=\"3\">"), page);
        // (the planner's applet has ended its session: the form is no longer locked)
        context().getFormLocker().unlock(2, "PLANNER");
        page = get(admin, "formdisplay.jsp?read=approve&fid=2");
        // Opened in approve mode, the page passes that mode to the applet as the read.action
        // parameter.
        assertTrue(page.contains("<param name=\"read.action\" value=\"approve\">"), page);
        assertTrue(get(admin, "approvenote.jsp?fid=2&ap=X").contains("Reject Form SALES EXPENSES"));
        // Rejecting with ap=X changes the form's status to Rejected in the reviewer's list.
        post(admin, "approval.jsp", "fid=2&ap=X&note=Too+high&submit=OK");
        assertTrue(get(admin, "formselect.jsp").contains("<td>Rejected</td>"));

        // The planner's first session is still valid and submits the rejected form again.
        page = post(planner, "formsubmit.jsp", "fid=2&note=Lowered&submit=Submit");
        assertTrue(page.contains("Form SALES EXPENSES was submitted."), page);
        page = post(admin, "approval.jsp", "fid=2&ap=O&note=Fine&submit=OK");
        // the notified: the reviewer, the submitter and the planning administrator (here the reviewer again)
        assertTrue(page.matches("(?s).*<li>Notified: ([^<,]+), Pat Planner And \\1</li>.*"), page);
        page = get(admin, "formselect.jsp");
        assertTrue(page.contains("<td>Accepted</td>"), page);
        // the forms of a status and a completion
        page = post(admin, "formselect.jsp", "status=0&comp=Done");
        assertTrue(page.contains("<option value=\"0\" selected>") && page.contains("SALES EXPENSES") && !page.contains("BSD EXPENSES"), page);
        assertTrue(post(admin, "formselect.jsp", "status=1&comp=Working").contains("BSD EXPENSES"));
        // This filter post is not checked; it sets status 2 and All in the admin session before
        // the history is asked for.
        post(admin, "formselect.jsp", "status=2&comp=All");
        page = get(admin, "formhistory.jsp?fid=2");
        assertTrue(page.contains("Accept") && page.contains("Reject") && page.contains("PLANNER"), page);
        // the form's details, opened from the form history, lead back there
        page = admin.send(HttpRequest.newBuilder(URI.create(base + "formdetails.jsp?fid=2")).header("Referer", base + "formhistory.jsp").build(),
                          HttpResponse.BodyHandlers.ofString()).body();
        // The request above carries a Referer header that names the form history, and the details
        // page turns it into its back link; get cannot add a header, so send is called directly.
        assertTrue(page.contains("Review status: ") && page.contains("<li>Accepted by ") && page.contains("<a href=\"formhistory.jsp\">Form history</a>")
                   && page.contains("<td>Status:</td><td>Accepted</td>"), page);
        // The URL names the in-memory H2 database tfm. DB_CLOSE_DELAY=-1 keeps such a database
        // open after its last connection closes, so its data outlives each connection.
        try (Connection conn = DriverManager.getConnection(
                 "jdbc:h2:mem:tfm;DB_CLOSE_DELAY=-1;NON_KEYWORDS=VALUE;INIT=RUNSCRIPT FROM 'classpath:tfm/sample.sql'", "sa", "");
             ResultSet rs = conn.createStatement().executeQuery("SELECT SUM(VALUE) FROM R_BDATA.B0000001"))
        {
            rs.next();
            // By the time the accept page has answered, the accepted form's data is expected to be
            // rolled up into B0000001.
            assertEquals(2100.0, rs.getDouble(1));
            // a note on the cell of account 611110 in January
            conn.createStatement().execute("INSERT INTO R_BDATA.N0000002 VALUES (2, 24, 1, 'C', 'Check travel', 'PLANNER')");
        }
        // The notes page gathers the form's submit and review notes together with cell notes, and
        // shows each cell note with the cell's dimension members.
        page = get(admin, "formnotes.jsp?fid=2");
        assertTrue(page.contains("Too high") && page.contains("Rejected") && page.contains("Lowered") && page.contains("Fine"), page);
        assertTrue(page.contains("Check travel") && page.contains("ACCOUNT=611110 TIME=JAN2000"), page);
    }

    @Test
    void theAdministratorSeesWhoIsLoggedIn() throws Exception
    {
        HttpClient c = client();
        get(c, "logon.jsp");
        post(c, "logon.jsp", "userid=ADMIN&password=admin&logon=Log+on");
        String page = get(c, "loggedin.jsp");
        // The Rows 1- text shows that the list is paged.
        assertTrue(page.contains("<h2>Who is logged in</h2>") && page.contains("ADMIN") && page.contains("Rows 1-"), page);
    }

    @Test
    void whoIsLoggedInCountsAUserWhoLogsOnLater() throws Exception
    {
        HttpClient admin = logon("ADMIN", "admin");
        // The regex replaces the whole page with the total that follows "of". If that text is
        // missing, the page comes back whole, parseInt throws and the test fails.
        String before = get(admin, "loggedin.jsp").replaceAll("(?s).*Rows 1-\\d+ of (\\d+).*", "$1");
        // A new PLANNER session adds one logged-on entry. The tests of this class run one after
        // another, so nothing else changes the count in between.
        logon("PLANNER", "planner");
        String after = get(admin, "loggedin.jsp").replaceAll("(?s).*Rows 1-\\d+ of (\\d+).*", "$1");
        assertEquals(Integer.parseInt(before) + 1, Integer.parseInt(after));
    }
    @Test
    void theAdministratorAddsAUserWithTheWizard() throws Exception
    {
        HttpClient c = client();
        get(c, "logon.jsp");
        post(c, "logon.jsp", "userid=ADMIN&password=admin&logon=Log+on");
        String page = get(c, "adminaddprofile.jsp");
        // Step 1 of the wizard posts to profileorgs.jsp with pg=1 through a formaction button.
        assertTrue(page.contains("Step 1 of 3") && page.contains("<label>User ID</label>") && page.contains("formaction=\"profileorgs.jsp?pg=1\""), page);
        // the fields in the order the action uses them, each with its words
        assertTrue(page.indexOf("<label>User ID</label>") < page.indexOf("<label>Organization</label>")
                   && page.indexOf("<label>Full name</label>") < page.indexOf("<label>Telephone number</label>")
                   && page.indexOf("<label>Password</label>") < page.indexOf("<label>Verify password</label>"), page);
        // Empty required fields are answered with a list of what to correct instead of the next
        // step.
        page = post(c, "adminuserroles.jsp", "uid=&orglist=SALES&group=PLANNER&fullName=&telephoneNumber=&emailAddress=&password=&verifyPassword=");
        assertTrue(page.contains("Please correct the following:") && page.contains("<li>Enter a user ID.</li>")
                   && page.contains("<li>Enter a telephone number.</li>"), page);
        String fields = "uid=NEWBIE&orglist=SALES&group=PLANNER&fullName=New+Bie"
                        + "&telephoneNumber=555-0123&emailAddress=newbie%40localhost&password=SECRET&verifyPassword=SECRET";
        // two supporting organizations
        assertTrue(post(c, "profileorgs.jsp?pg=1", fields).contains("<form method=\"post\" action=\"adminaddprofile.jsp\">"));
        // uorgs is repeated once for each organization chosen.
        post(c, "adminaddprofile.jsp", "uid=NEWBIE&refer=adminprofileorgs&uorgs=SALES&uorgs=BSD&uorgs=MKT");
        // another user's profile seen meanwhile (PLANNER's supporting organization is MKT) leaves them as chosen
        assertTrue(get(c, "adminprofile.jsp?uid=PLANNER").contains("Profile of user PLANNER"));
        // The same fields are posted again to move on to step 2, keeping the organizations chosen
        // before.
        page = post(c, "adminuserroles.jsp", fields);
        assertTrue(page.contains("Step 2 of 3"), page);
        // The bv_ fields carry the role choices, and posting them leads to the review step.
        page = post(c, "adminuserreview.jsp", "bv_form=ALL&bv_formEntry=ENTER&bv_planAdmin=NO&bv_sysAdmin=NO");
        // The review lists the supporting organizations by name, each one followed by <BR>.
        assertTrue(page.contains("Step 3 of 3") && page.contains("NEWBIE") && page.contains("Business Services<BR>Marketing<BR>"), page);
        // Finishing adds NEWBIE, who then shows up in the user list.
        post(c, "adminuserfinish.jsp", "x=1");
        assertTrue(get(c, "admindetail.jsp").contains("New Bie"));

        HttpClient newbie = client();
        get(newbie, "logon.jsp");
        // The new user logs on with the password given in step 1 and sees the SALES form.
        page = post(newbie, "logon.jsp", "userid=NEWBIE&password=SECRET&logon=Log+on");
        assertTrue(page.contains("SALES EXPENSES"), page);
    }

    @Test
    void theDistributorForTheAppletIsBoundInTheRmiRegistry() throws Exception
    {
        TFMContext tfmc = context();
        // The registry port and the bound name both come from the application's properties, and
        // the stub that is looked up must implement DistributorInterface.
        assertTrue(LocateRegistry.getRegistry("localhost", Integer.parseInt(tfmc.getProperty("rmi.port")))
                       .lookup(tfmc.getProperty("rmi.name")) instanceof com.ralnoro.apps.tfm.planning.remote.DistributorInterface);
    }

    @Test
    void theMenusOfferTheAdministrationToolsOnlyToAdministrators() throws Exception
    {
        HttpClient admin = logon("ADMIN", "admin");
        String page = get(admin, "admintools.jsp");
        // ADMIN's menu holds System administration together with its links.
        assertTrue(page.contains(">&nbsp;System administration&nbsp;<") && page.contains("href=\"loggedin.jsp\">Who is logged on")
                   && page.contains("<li><a href=\"adminaddprofile.jsp\">"), page);
        page = get(admin, "plantools.jsp");
        assertTrue(page.contains("<h2>Planning administration</h2>") && page.contains("<li><a href=\"approver.jsp\">"), page);

        HttpClient planner = logon("PLANNER", "planner");
        page = get(planner, "formselect.jsp");
        assertTrue(page.contains(">&nbsp;Forms&nbsp;<") && page.contains("Log off") && !page.contains("System administration"), page);
        // A planner is refused the planning administration page.
        assertTrue(get(planner, "plantools.jsp").contains("Administrator rights needed"));
    }

    @Test
    void theHelpMenuHasItsScriptAndPageAndTheAppletsPingIsAnswered() throws Exception
    {
        String page = get(logon("PLANNER", "planner"), "formselect.jsp");
        // The help entry calls a script function that the same page defines, and it links to the
        // help page.
        assertTrue(page.contains("javascript:toggleHelp()") && page.contains("function toggleHelp()")
                   && page.contains("help.jsp?topic=home"), page);
        // Both the help page and the ping page answer without any session.
        assertTrue(get(client(), "help.jsp?topic=home").contains("budget"));
        assertEquals("OK", get(client(), "ping.jsp").trim());
    }

    @Test
    void theProcessesAndTheirHistoryAreListed() throws Exception
    {
        HttpClient admin = logon("ADMIN", "admin");
        String page = get(admin, "prochistory.jsp");
        // Each process links to its own history page.
        assertTrue(page.contains("<a href=\"prochistory.jsp?process=1\">BUDGET</a>"), page);
        assertTrue(get(admin, "prochistory.jsp?process=1").contains("History of process BUDGET"));
        page = get(admin, "formhistory.jsp");
        assertTrue(page.contains("formhistory.jsp?fid=2") && page.contains("formnotes.jsp?fid=2") && page.contains("SALES EXPENSES"), page);
    }

    @Test
    void theAdministratorEditsAUsersProfileOrganizationsAndRoles() throws Exception
    {
        HttpClient admin = logon("ADMIN", "admin");
        assertTrue(get(admin, "admindetail.jsp").contains("adminprofile.jsp?uid=ADMIN"));
        String fields = "uid=ADMIN&fullName=Planning+Administrator&telephoneNumber=555-0111&emailAddress=admin%40localhost&orglist=BSD&group=ADMIN";
        String page = get(admin, "adminprofile.jsp?uid=ADMIN");
        // The profile page puts the organization before the name fields and the e-mail address
        // before the password fields.
        assertTrue(page.indexOf("<label>Organization</label>") < page.indexOf("<label>Full name</label>")
                   && page.indexOf("<label>E-mail address</label>") < page.indexOf("<label>Verify password</label>"), page);
        // profileorgs.jsp shows the organization chooser with the main organization BSD selected
        // and SALES offered.
        page = post(admin, "profileorgs.jsp", fields);
        assertTrue(page.contains("<option value=\"BSD\" selected>") && page.contains("<option value=\"SALES\">"), page);
        // Choosing organizations only keeps them until the profile is applied, which the page
        // reminds the user of.
        page = post(admin, "adminprofile.jsp", "uid=ADMIN&refer=adminprofileorgs&uorgs=BSD&uorgs=SALES");
        assertTrue(page.contains("Remember to save the profile."), page);
        // apply=1 saves the profile together with the organizations chosen.
        page = post(admin, "adminprofile.jsp", fields + "&apply=1");
        assertTrue(page.contains("The profile was updated.") && page.contains("value=\"555-0111\""), page);
        get(admin, "adminprofile.jsp?uid=ADMIN");
        page = post(admin, "profileorgs.jsp", fields);
        // The chooser now shows SALES as selected, read back from the saved profile.
        assertTrue(page.contains("<option value=\"SALES\" selected>"), page);

        page = get(admin, "userroles.jsp?uid=ADMIN");
        assertTrue(page.contains("<select name=\"bv_form\">"), page);
        // Posting the bv_ fields updates the roles, and the page shows them as chosen.
        page = post(admin, "userroles.jsp", "uid=ADMIN&bv_form=ALL&bv_formEntry=ENTER&bv_planAdmin=YES&bv_sysAdmin=YES");
        assertTrue(page.contains("The roles of user ADMIN were updated.") && page.contains("<option value=\"ALL\" selected>"), page);
    }

    @Test
    void aNewPasswordWithoutItsVerificationIsNotSaved() throws Exception
    {
        HttpClient admin = logon("ADMIN", "admin");
        get(admin, "adminprofile.jsp?uid=ADMIN");
        // Only newPassword is sent, with no verifyPassword field, so nothing of the profile is
        // saved.
        String page = post(admin, "adminprofile.jsp", "uid=ADMIN&fullName=Planning+Administrator&telephoneNumber=555-0111"
                           + "&emailAddress=admin%40localhost&orglist=BSD&group=ADMIN&newPassword=NEWPW&apply=1");
        assertTrue(page.contains("The new password and its verification differ.") && !page.contains("The profile was updated."), page);
    }

    @Test
    void aNewPasswordTypedTwiceAfterTheOrganizationsIsSaved() throws Exception
    {
        HttpClient admin = logon("ADMIN", "admin");
        String fields = "uid=PLANNER&fullName=Pat+Planner&telephoneNumber=555-0101&emailAddress=planner%40localhost&orglist=SALES&group=PLANNER";
        get(admin, "adminprofile.jsp?uid=PLANNER");
        // An apply with both password fields empty saves the profile without a new password before
        // the organizations are chosen.
        post(admin, "profileorgs.jsp", fields + "&newPassword=&verifyPassword=&apply=1");
        post(admin, "adminprofile.jsp", "uid=PLANNER&refer=adminprofileorgs&uorgs=SALES&uorgs=MKT");
        try
        {
            // With the new password typed twice, the update goes through even after the round trip
            // through the organization chooser.
            String page = post(admin, "adminprofile.jsp", fields + "&newPassword=ABCD&verifyPassword=ABCD&apply=1");
            assertTrue(page.contains("The profile was updated."), page);
        }
        finally
        {
            // PLANNER's password is set back through User so that other tests can still log on
            // with planner.
            new User(context(), "PLANNER").setPassword("planner");
        }
    }

    @Test
    void theUserListShowsAnAmpersandInAFullNameAsText() throws Exception
    {
        // The full name is changed through User, without going through the profile page.
        User planner = new User(context(), "PLANNER");
        planner.setFullName("Pat & Co");
        try
        {
            String page = get(logon("ADMIN", "admin"), "admindetail.jsp");
            // The & comes back escaped as &amp;, so the browser shows it as text.
            assertTrue(page.contains("<td>Pat &amp; Co</td>"), page);
        }
        finally
        {
            // The name is put back so that tests matching Pat Planner still pass.
            planner.setFullName("Pat Planner");
        }
    }

    @Test
    void anApproverIsAddedToAnOrganization() throws Exception
    {
        HttpClient admin = logon("ADMIN", "admin");
        // Organization BSD in cycle 1 and process 1 lists ADMIN with sequence 1 and does not list
        // PLANNER.
        String page = post(admin, "approver.jsp", "uacycle=1&uaprocess=1&uaorglist=BSD");
        assertTrue(page.contains("name=\"seqADMIN\" value=\"1\"") && !page.contains("seqPLANNER"), page);
        page = post(admin, "approver.jsp", "uacycle=1&uaprocess=1&uaorglist=BSD&op=Add");
        assertTrue(page.contains("<option value=\"PLANNER\">"), page);
        // none chosen: the step's choices again
        page = post(admin, "approver.jsp", "addneworglist=NO_ORG&addnewuserlist=NO_ORG&screen=two");
        // With neither an organization nor a user chosen, step 2 is shown again with its message.
        assertTrue(page.contains("Choose an organization or a user.") && page.contains("<select name=\"addnewuserlist\">"), page);
        page = post(admin, "approver.jsp", "addneworglist=NO_ORG&addnewuserlist=PLANNER&screen=two");
        // Step 2 links back to the planning tools and to the start of adding, and it proposes
        // sequence 1 for PLANNER.
        assertTrue(page.contains("href='plantools.jsp'") && page.contains("href='approver.jsp?op=Add'") && page.contains("Step 2 of 3")
                   && page.contains("name=\"seqPLANNER\" value=\"1\""), page);
        // The sequence is changed to 2 before the review step.
        page = post(admin, "approver.jsp", "seqPLANNER=2&screen=three");
        assertTrue(page.contains("Pat Planner (PLANNER)"), page);
        // a step back and forth again
        assertTrue(get(admin, "approver.jsp?screen=two").contains("Step 2 of 3"));
        page = post(admin, "approver.jsp", "seqPLANNER=2&screen=three");
        // Going back to step 2 and forward again leaves the wizard at step 3, with its back link
        // and its Finish button.
        assertTrue(page.contains("href='approver.jsp?screen=two'") && page.contains("value=\"Finish\""), page);
        page = post(admin, "approver.jsp", "op=Finish");
        // After Finish, the organization's page lists PLANNER with sequence 2.
        assertTrue(page.contains("name=\"seqPLANNER\" value=\"2\""), page);
        // and removed again
        page = post(admin, "approver.jsp", "uacycle=1&uaprocess=1&uaorglist=BSD&seqADMIN=1&seqPLANNER=2&remPLANNER=checked&op=Update");
        // Update with remPLANNER checked drops PLANNER and leaves ADMIN as it was.
        assertTrue(page.contains("name=\"seqADMIN\" value=\"1\"") && !page.contains("seqPLANNER"), page);
    }

    @Test
    void aPlannerIsMadeAnOrganizationsPlanningAdministrator() throws Exception
    {
        HttpClient admin = logon("ADMIN", "admin");
        // PLANNER is first given the planning administration role with bv_planAdmin=YES.
        post(admin, "userroles.jsp", "uid=PLANNER&bv_form=OWN&bv_formEntry=ENTER&bv_planAdmin=YES&bv_sysAdmin=NO");
        String page = post(admin, "approver.jsp", "uacycle=1&uaprocess=1&uaorglist=SALES");
        // Once PLANNER has that role, the organization's page is expected to offer the BudAdmin
        // button.
        assertTrue(page.contains("<button name=\"op\" value=\"BudAdmin\">"), page);
        page = post(admin, "approver.jsp", "uacycle=1&uaprocess=1&uaorglist=SALES&op=BudAdmin");
        assertTrue(page.contains("<select name=\"budadmin\">") && page.contains("Step 1 of 1"), page);
        page = post(admin, "approver.jsp", "budadmin=PLANNER&op=BudAdminFin");
        // BudAdminFin stores the choice, and the page names the new planning administrator.
        assertTrue(page.contains("Planning administrator: Pat Planner (PLANNER)"), page);
        // as it was
        post(admin, "approver.jsp", "uacycle=1&uaprocess=1&uaorglist=SALES&op=BudAdmin");
        post(admin, "approver.jsp", "budadmin=ADMIN&op=BudAdminFin");
        // The last posts make ADMIN the planning administrator of SALES again and take the role
        // away from PLANNER.
        post(admin, "userroles.jsp", "uid=PLANNER&bv_form=OWN&bv_formEntry=ENTER&bv_planAdmin=NO&bv_sysAdmin=NO");
    }

    /** Marketing has a form but no review process until it is created. */
    @Test
    void aReviewProcessIsCreatedForAnOrganizationWithoutOne() throws Exception
    {
        HttpClient planner = logon("PLANNER", "planner");
        // The planner sees the MKT form before any review process exists for it.
        assertTrue(get(planner, "formselect.jsp").contains("MKT EXPENSES"));
        HttpClient admin = logon("ADMIN", "admin");
        String page = post(admin, "approver.jsp", "uacycle=1&uaprocess=1&uaorglist=MKT");
        // Without a process only Create is offered, not Add or Update.
        assertTrue(page.contains("<button name=\"op\" value=\"Create\">") && !page.contains("value=\"Add\"") && !page.contains("value=\"Update\""), page);
        page = post(admin, "approver.jsp", "uacycle=1&uaprocess=1&uaorglist=MKT&op=Create");
        // Creating a process runs a wizard of four steps, starting with the planning
        // administrator.
        assertTrue(page.contains("Step 1 of 4"), page);
        page = post(admin, "approver.jsp", "budadmin=ADMIN&op=BudAdminFin");
        // Once the administrator is chosen, the wizard moves on to the approvers.
        assertTrue(page.contains("Step 2 of 4") && page.contains("href='approver.jsp?op=create'"), page);
        post(admin, "approver.jsp", "addneworglist=NO_ORG&addnewuserlist=ADMIN&screen=two");
        post(admin, "approver.jsp", "seqADMIN=1&screen=three");
        page = post(admin, "approver.jsp", "op=Finish");
        // Finish shows MKT selected, with ADMIN as approver at sequence 1.
        assertTrue(page.contains("<option value=\"MKT\" selected>") && page.contains("name=\"seqADMIN\" value=\"1\""), page);
        // The planner still sees the MKT form once the process exists.
        assertTrue(get(planner, "formselect.jsp").contains("MKT EXPENSES"));
    }

    @Test
    void theUserSavesSettingsAndFormOptions() throws Exception
    {
        HttpClient planner = logon("PLANNER", "planner");
        // The settings are saved, and the page shows them as chosen.
        String page = post(planner, "settings.jsp", "lang=en&help=On");
        assertTrue(page.contains("Your settings were saved.") && page.contains("<option value=\"On\" selected>")
                   && page.contains("<label>Online help</label>") && page.contains("<label>Language</label>"), page);
        page = get(planner, "formoptions.jsp");
        assertTrue(page.contains("function autosave()") && page.contains("<label>Theme</label>") && page.contains("<label>Automatic save</label>")
                   && page.contains("<label>Column labels</label>"), page);
        // All form options are posted together with apply=1.
        page = post(planner, "formoptions.jsp", "apply=1&calc=false&nav=RIGHT&colLabel=2&rowLabel=1&theme=Standard&note=true&curr=USD&asen=on&save=300");
        assertTrue(page.contains("Your form options were saved.") && page.contains("<option value=\"RIGHT\" selected>"), page);
        page = get(planner, "formoptions.jsp");
        // Read again in a new request, the options keep the saved values; the option stored as 300
        // is shown with the label 5.
        assertTrue(page.contains("<option value=\"RIGHT\" selected>") && page.contains("<option value=\"300\" selected>&nbsp;5</option>"), page);
    }

    /** A form option set both at the system level and by the user himself: his own is taken. */
    @Test
    void theUsersOwnFormOptionWinsOverTheSystemsAtTheNextLogon() throws Exception
    {
        // The SYSTEM home holds the system-level options; the LEFT direction created here is
        // cancelled again in finally.
        PrefHome system = (PrefHome) context().entity().getHome(GprefHome.class, "SYSTEM");
        system.create("NAVIGATION_DIRECTION", "LEFT");
        try
        {
            // The planner sets his own direction to UP in one session, and a second logon reads
            // the options afresh.
            post(logon("PLANNER", "planner"), "formoptions.jsp", "apply=1&nav=UP");
            String page = get(logon("PLANNER", "planner"), "formoptions.jsp");
            assertTrue(page.contains("<option value=\"UP\" selected>"), page);
        }
        finally
        {
            system.cancel();
        }
    }

    @Test
    void failuresAreShownOnTheErrorPage() throws Exception
    {
        HttpClient admin = logon("ADMIN", "admin");
        String page = get(admin, "userroles.jsp");
        // A page whose action fails still answers 200, showing the error page with the failure's
        // message.
        assertTrue(page.contains("An error occurred") && page.contains("No user was given."), page);
        // The controller URL, asked for directly, answers 500, so this request goes around get,
        // which would fail on any status but 200.
        HttpResponse<String> r = admin.send(HttpRequest.newBuilder(URI.create(base + "controller")).build(),
                                            HttpResponse.BodyHandlers.ofString());
        assertTrue(r.statusCode() == 500 && r.body().contains("An error occurred"), r.body());
    }

    @Test
    void aPasswordReminderIsMailedThroughTheSmtpHostWithoutThePassword() throws Exception
    {
        // With no smtp.host property set, the reminder page says that no mail server is set up.
        String page = post(client(), "forgot.jsp", "userid=PLANNER&email=planner%40localhost&forgot=Send");
        assertTrue(page.contains("No mail server is set up"), page);

        // a mail server on this machine that keeps what it is sent
        try (ServerSocket smtp = new ServerSocket(25, 1, InetAddress.getLoopbackAddress()))
        {
            // The listener runs on another thread and waits for one connection while the post
            // below makes the application send its mail.
            CompletableFuture<String> mail = CompletableFuture.supplyAsync(() -> receive(smtp));
            // smtp.host is set on the shared context and removed in finally, so later tests still
            // see no mail server.
            context().setProperty("smtp.host", "localhost");
            try
            {
                page = post(client(), "forgot.jsp", "userid=PLANNER&email=planner%40localhost&forgot=Send");
            }
            finally
            {
                context().remove("smtp.host");
            }
            assertTrue(page.contains("A reminder was sent"), page);
            // get waits until the SMTP session has ended and returns everything that was received.
            String text = mail.get();
            // The mail goes to the address given, and its text names the user ID but not the
            // password.
            assertTrue(text.contains("RCPT TO:<planner@localhost>") && text.contains("your planning user ID is PLANNER.")
                       && !text.contains("is: planner"), text);
        }

        page = post(client(), "forgot.jsp", "userid=NOBODY&email=&forgot=Send");
        // An unknown user gets the form again, with a message.
        assertTrue(page.contains("<h2>Forgotten password</h2>") && page.contains("No such user."), page);
    }

    /** Answers one SMTP session and returns the commands and the message it was sent. */
    private static String receive(ServerSocket server)
    {
        // Collects every line the client sends, commands and message text alike.
        StringBuilder text = new StringBuilder();
        try (Socket s = server.accept();
             BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "US-ASCII"));
             PrintWriter out = new PrintWriter(s.getOutputStream(), true))
        {
            // SMTP starts with the server's 220 greeting. The flush is needed because the
            // autoflush of this PrintWriter works only for println, not for print.
            out.print("220 localhost\r\n");
            out.flush();
            boolean data = false;
            // readLine drops the CRLF, so a line that holds only a dot ends the message.
            for (String line; (line = in.readLine()) != null;)
            {
                text.append(line).append('\n');
                if (data)
                {
                    // The lone dot ends the message text; it is answered with 250, and command
                    // mode resumes.
                    if (line.equals("."))
                    {
                        data = false;
                        out.print("250 OK\r\n");
                        out.flush();
                    }
                    continue;
                }
                // DATA gets 354 to start the message and QUIT gets 221, while every other command,
                // such as HELO, MAIL FROM or RCPT TO, gets 250.
                String reply = line.startsWith("DATA") ? "354 go on" : line.startsWith("QUIT") ? "221 bye" : "250 OK";
                out.print(reply + "\r\n");
                out.flush();
                // Data mode starts only after 354 has been sent, so the DATA line itself is not
                // counted as message text.
                data = line.startsWith("DATA");
                if (line.startsWith("QUIT"))
                    break;
            }
        }
        catch (Exception e)
        {
            // A failure is added to the text, so the test's assertion shows it instead of the
            // future failing.
            text.append(e);
        }
        return text.toString();
    }
}
