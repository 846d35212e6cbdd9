/*
 * Runs the report builder, the wizard, the viewer and their dialogs end to end over HTTP against
 * the web application, which start boots once in an embedded Jetty on a free local port. Most
 * tests log on with their own java.net.http client, whose cookie store holds one server session,
 * call .do actions through get and post, and assert on fragments of the returned HTML. Browser
 * tests hand that client's cookies to an HtmlUnit WebClient so clicks and scripts act in the same
 * session. Files are read and written in a temporary copy of the platform folder, and reports
 * saved by one test stay there for the rest of the run.
 */
package com.ralnoro.apps.citation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.CookieManager;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.net.URL;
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
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.tomcat.InstanceManager;
import org.apache.tomcat.SimpleInstanceManager;
import org.eclipse.jetty.annotations.ServletContainerInitializersStarter;
import org.eclipse.jetty.apache.jsp.JettyJasperInitializer;
import org.eclipse.jetty.plus.annotation.ContainerInitializer;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.webapp.WebAppContext;
import org.htmlunit.HttpMethod;
import org.htmlunit.WebClient;
import org.htmlunit.WebRequest;
import org.htmlunit.html.HtmlAnchor;
import org.htmlunit.html.HtmlPage;
import org.htmlunit.util.NameValuePair;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The report builder of the web application in an embedded Jetty, over HTTP: a new report in
 * the builder, its layout, its sections and the way back to the viewer.
 */
class CitationBuilderWebappTest
{
    private static Server server;
    private static String base;

    @BeforeAll
    static void start() throws Exception
    {
        // Each run gets a fresh temporary directory. The platform tree is copied into it, so the
        // saves, comments and file rewrites of the tests go to the copy named by
        // ralnoro.platform.dir rather than to src/main/webapp.
        Path work = Files.createTempDirectory("citation-builder");
        Path platform = work.resolve("platform");
        CitationWebappTest.copy(Paths.get("src/main/webapp/WEB-INF/platform"), platform);
        // Both properties are set before server.start below. Tests read ralnoro.platform.dir back
        // later to reach sales.csv, the maps and the saved report files under the copy.
        System.setProperty("ralnoro.platform.dir", platform.toString());
        System.setProperty("wrs.io.tmpdir", Files.createDirectories(work.resolve("tmp")).toString());
        int port;
        // Binding port 0 lets the system pick a free port; try-with-resources closes the socket so
        // that Jetty can then bind the same number on localhost.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        base = "http://localhost:" + port + "/";
        // The application URL override gets the same base the helpers use, set before the server
        // starts.
        System.setProperty("wrs.applicationurl.urlOverride", base);
        server = new Server(new InetSocketAddress("localhost", port));
        // The webapp is served from the source folder at context path /, so action paths such as
        // logon.do sit directly under base. Parent loader priority makes Jetty look for classes on
        // the test classpath before WEB-INF/lib.
        WebAppContext webapp = new WebAppContext("src/main/webapp", "/");
        webapp.setParentLoaderPriority(true);
        // JSP support for embedded Jetty: JettyJasperInitializer is registered as a container
        // initializer, a SimpleInstanceManager is stored under the InstanceManager class name, and
        // ServletContainerInitializersStarter, added as a managed bean, runs the initializers when
        // the context starts. All three are in place before server.start.
        webapp.setAttribute("org.eclipse.jetty.containerInitializers",
            Arrays.asList(new ContainerInitializer(new JettyJasperInitializer(), null)));
        webapp.setAttribute(InstanceManager.class.getName(), new SimpleInstanceManager());
        webapp.addBean(new ServletContainerInitializersStarter(webapp), true);
        server.setHandler(webapp);
        server.start();
    }

    @AfterAll
    static void stop() throws Exception
    {
        server.stop();
    }

    @Test
    void theBuilderStartsOnANewReportAndGoesBackToTheViewer() throws Exception
    {
        HttpClient c = logon();
        // A new report opens in the builder with one section, Section 1. The requests that follow
        // read the editor state, the layout grid and the section mode info back from the same
        // session, so they depend on openRBNew having run first.
        String page = get(c, "openRBNew.do");
        assertTrue(page.contains("Report builder: New Report") && page.contains("Section 1"), page);
        // sendEditorState answers with a JavaScript assignment. trim drops the surrounding
        // whitespace, and the exact text pins sectionIndex 0 and elements 0 for an empty new
        // section.
        assertEquals("wrs_EditorState = {section: \"Section 1\", sectionIndex: 0, elements: 0}", get(c, "sendEditorState.do").trim());
        assertTrue(get(c, "getEditorLayoutGrid.do").trim().startsWith("<responseText><table class=\"layoutEditorGrid\""));
        // Compared untrimmed: the response must be exactly this assignment, with
        // canSectionModeChange given as the quoted string false.
        assertEquals("wrs_SectionModeInfo = {canSectionModeChange: \"false\"}", get(c, "builderCanSectionModeChange.do"));

        // a text element laid out in the builder is drawn in the viewer's section
        get(c, "builderAddLayoutElement.do?type=Text&zone=0");
        // builderToView switches the same session to the viewer. The page must carry the report
        // name heading and a refreshReportData.do reference, and the text element added just
        // before must be drawn as a wrstext div inside the section div.
        page = get(c, "builderToView.do");
        assertTrue(page.contains("<h1 id=\"reportName\">New Report</h1>") && page.contains("refreshReportData.do"), page);
        assertTrue(page.contains("<div class=\"wrssection\"") && page.contains("<div class=\"wrstext\""), page);
    }

    @Test
    void theBuilderOpensAnExistingReportWithItsSectionsAndElements() throws Exception
    {
        HttpClient c = logon();
        // rsAM=url opens the report named by rsRID. URLEncoder form-encodes the repository path so
        // its spaces, slashes and parentheses survive the query string.
        String page = get(c, "openRB.do?rsAM=url&rsRID="
            + URLEncoder.encode("SBIP://Foundation/Shared Data/Reports/Regional Sales.srx(Report)", StandardCharsets.UTF_8));
        assertTrue(page.contains("Report builder: Regional Sales"), page);
        // sections and types read the builder page's section links and element types. Regional
        // Sales has two sections, and the first one, current on opening, holds a table and a bar
        // graph.
        assertEquals(List.of("By region", "By quarter"), sections(page));
        assertEquals(List.of("Table", "Bar_Graph"), types(page));
        // TARGET_SECTION_INDEX is zero-based: 1 makes By quarter current, whose layout is a bar
        // graph and a text. The next request sets index 0 back before the viewer is opened, so
        // table1 is on the drawn section.
        page = get(c, "reportBuilder.do?BUILD_REPORT_CMD=CHANGE_REPORT_KEY&TARGET_SECTION_INDEX=1");
        assertEquals(List.of("Bar_Graph", "Text"), types(page));
        // back in the viewer, the first section's table shows the rows its query computed
        get(c, "reportBuilder.do?BUILD_REPORT_CMD=CHANGE_REPORT_KEY&TARGET_SECTION_INDEX=0");
        assertTrue(get(c, "builderToView.do").contains("Revenue by region and product"));
        // $194,175.50 is the revenue of all four regions: 56,545.00 North + 50,759.75 South +
        // 43,440.50 West + 43,430.25 East, the table's total.
        assertTrue(post(c, "processReportDrawElementCommand.do", "DRAW_ELEMENT_ID_PARM=table1").contains("$194,175.50"));
    }

    @Test
    void theDialogsLeadBackToThePageTheyWereOpenedFrom() throws Exception
    {
        HttpClient c = logon();
        get(c, "openRVUrl.do?rsRID=" + enc("SBIP://Foundation/Shared Data/Reports/Regional Sales.srx(Report)"));
        try (WebClient browser = browser(c)) {
            // from the viewer: an element's dialogs, before and after OK, its filter information and the comments' Close
            for (String dialog : List.of("openViewModeTotals.do?DRAW_ELEMENT_ID_PARM=table1", "openViewModeGraphPropertiesDialog.do?DRAW_ELEMENT_ID_PARM=graph1",
                                         "openViewModeFilterRankDialog.do?DRAW_ELEMENT_ID_PARM=table1&dialogCommand=openDialog", "commentManager.do")) {
                // Each dialog is opened in the browser that holds the viewer session. The comments
                // page is left through the element with id close; every other dialog is left
                // through the element with id back.
                HtmlPage page = browser.getPage(base + dialog);
                page.getHtmlElementById(dialog.startsWith("comment") ? "close" : "back").click();
                // The click can leave the browser on a different page than the one it returns, so
                // the current window's enclosed page is read instead. It must be the viewer
                // redrawn at /redrawReport.do, showing the report name.
                page = (HtmlPage) browser.getCurrentWindow().getEnclosedPage();
                assertTrue(page.asNormalizedText().contains("Regional Sales") && page.getUrl().getPath().equals("/redrawReport.do"), dialog + page.asXml());
            }
            // the viewer's Select data: an item's properties lead back to it
            browser.getPage(base + "builderSelectData.do");
            // Select data is opened first so that the item's properties page has a page to return
            // to. Its back link must be exactly the relative href builderSelectData.do.
            assertEquals("builderSelectData.do", ((HtmlPage) browser.getPage(base + "builderDataItemTreeProperties.do?MAP_ITEM_ID=Units")).getHtmlElementById("back").getAttribute("href"));
            ((HtmlPage) browser.getPage(base + "startScheduleWizard.do?REPORT_ID=" + enc("SBIP://Foundation/Shared Data/Reports/Regional Sales.srx")))
                .getAnchorByHref("cancelScheduleWizard.do").click();
            // The schedule wizard was started with the report's path without the (Report) suffix.
            // Its cancel link must bring the browser back to the viewer at /redrawReport.do.
            assertEquals("/redrawReport.do", ((HtmlPage) browser.getCurrentWindow().getEnclosedPage()).getUrl().getPath());
            // a dialog's OK taken closes it: back in the viewer
            HtmlPage page = browser.getPage(base + "openViewModeTotals.do?DRAW_ELEMENT_ID_PARM=table1");
            // OK is found by its value attribute. The page it returns must already be the viewer,
            // with no separate back step.
            page = ((org.htmlunit.html.HtmlInput) page.getFirstByXPath("//input[@value='OK']")).click();
            assertEquals("/redrawReport.do", page.getUrl().getPath());
            // from the builder: a dialog's OK (the table's properties), page setup, the filter dialog and the preview's Close
            browser.getPage(base + "openRBCurrent.do");
            // openRBCurrent has switched the browser session to the builder, so the table
            // properties' OK must now return to reportBuilder.do rather than to the viewer.
            page = ((org.htmlunit.html.HtmlInput) ((HtmlPage) browser.getPage(base + "builderTableProperties.do?index=0")).getFirstByXPath("//input[@value='OK']")).click();
            assertTrue(page.getUrl().getPath().equals("/reportBuilder.do") && page.asNormalizedText().contains("Report builder: Regional Sales"), page.asXml());
            page = ((HtmlPage) browser.getPage(base + "openPageSetup.do")).getHtmlElementById("back").click();
            assertEquals("/reportBuilder.do", page.getUrl().getPath());
            HtmlPage filter = browser.getPage(base + "launchFilterRank.do?index=0&dialogCommand=openDialog");
            // its fields in words, the filter type, the operator and the rank's order offered as choices
            String drawn = filter.getWebResponse().getContentAsString();
            assertTrue(filter.getElementByName("selectedFilterType") instanceof org.htmlunit.html.HtmlSelect && drawn.contains(">Greater than</option>")
                       && drawn.contains(">Bottom</option>") && !drawn.contains("activeTabId</label>") && !drawn.contains(">TAB_ID"), drawn);
            // and its yes-or-no fields as Yes and No
            assertTrue(filter.getElementByName("filterDefinitionForm.negated") instanceof org.htmlunit.html.HtmlSelect && drawn.contains(">No</option>"), drawn);
            // Back from the filter dialog must land on the builder page named for the report,
            // checked through its normalized text.
            page = filter.getHtmlElementById("back").click();
            assertTrue(page.asNormalizedText().contains("Report builder: Regional Sales"), page.asXml());
            ((HtmlPage) browser.getPage(base + "previewBuilderData.do")).getHtmlElementById("close").click();
            // The preview's close acts through the page itself, so the result is again taken from
            // the current window; its path must be /reportBuilder.do.
            assertEquals("/reportBuilder.do", ((HtmlPage) browser.getCurrentWindow().getEnclosedPage()).getUrl().getPath());
            // from the wizard: the search page leads back to the wizard's step
            browser.getPage(base + "openRW.do");
            // openRW started the wizard in this browser session, so the search page's back leads
            // to step 1 of the wizard.
            page = ((HtmlPage) browser.getPage(base + "wizardSearchDataItems.do?openDialog=true")).getHtmlElementById("back").click();
            assertEquals("/reportWizardStep1.do", page.getUrl().getPath());
        }
    }

    @Test
    void theAggregationDetailDialogChangesHowTheSectionsQueryAggregatesAMeasure() throws Exception
    {
        HttpClient c = logon();
        get(c, "openRB.do?rsAM=url&rsRID="
            + URLEncoder.encode("SBIP://Foundation/Shared Data/Reports/Regional Sales.srx(Report)", StandardCharsets.UTF_8));
        String dialog = get(c, "builderAggregationDetail.do");
        assertTrue(dialog.contains("name=\"measureAggregationTypes[2]\" value=\"Sum\""), dialog);
        // %5B and %5D encode the brackets, so this sets measureAggregationTypes[2], the field the
        // dialog drew with Sum, to Avg. The dialog's OK applies it to the section's query before
        // the viewer is opened.
        post(c, "builderAggregationDetail.do", "dialogCommand=okDialog&groupType=summary&measureAggregationTypes%5B2%5D=Avg");
        get(c, "builderToView.do");
        // the table's query follows its section's: North's desks average $11,445.00 over four rows, not the sum $45,780.00
        String table = post(c, "processReportDrawElementCommand.do", "DRAW_ELEMENT_ID_PARM=table1");
        assertTrue(table.contains("$11,445.00") && !table.contains("$45,780.00"), table);
        // saved and opened again, the section's query still averages
        get(c, "saveReport.do?dialogCommand=openDialog");
        get(c, "saveReportApplyCommand.do?EXTENDED_CMDID=CMD_CHANGE_LOCATION_DROP_DOWN&TARGET_LOCATION="
            + URLEncoder.encode("SBIP://Foundation/User Folders/Demo User/My Folder(Folder)", StandardCharsets.UTF_8));
        // Saving into My Folder needs the location set first by saveReportApplyCommand. The OK
        // then answers with the name it saved under.
        assertTrue(post(c, "saveReport.do", "dialogCommand=okDialog&reportName=Average+Sales").contains("The report Average Sales was saved."));
        // A second client logs on with its own cookie store, so the reopened report is read from
        // the saved file and not from the first session's state.
        HttpClient other = logon();
        get(other, "openRVUrl.do?rsRID="
            + URLEncoder.encode("SBIP://Foundation/User Folders/Demo User/My Folder/Average Sales.srx(Report)", StandardCharsets.UTF_8));
        assertTrue(post(other, "processReportDrawElementCommand.do", "DRAW_ELEMENT_ID_PARM=table1").contains("$11,445.00"));
    }

    @Test
    void aCopiedSectionKeepsItsHeaderElementsAndTheirData() throws Exception
    {
        HttpClient c = logon();
        get(c, "openRB.do?rsAM=url&rsRID="
            + URLEncoder.encode("SBIP://Foundation/Shared Data/Reports/Regional Sales.srx(Report)", StandardCharsets.UTF_8));
        get(c, "copySection.do");
        // Placement after the section at index 0 puts Copy between By region and By quarter, as
        // the next assertion expects.
        post(c, "copySection.do", "dialogCommand=okDialog&sectionName=Copy&sectionPlacement=SECTION_PLACEMENT_AFTER&selectedSectionIndex=0");
        String page = get(c, "reportBuilder.do");
        assertEquals(List.of("By region", "Copy", "By quarter"), sections(page));
        assertTrue(page.contains("class=\"current\">Copy</a>") && page.contains("Revenue by region and product"), page);
        assertEquals(List.of("Table", "Bar_Graph"), types(page));
        // The copied section's data item list shows that its query items came with it: Region,
        // Product and Revenue.
        assertTrue(page.contains("builderContentsDataItemList\" >Region,Product,Revenue<"), page);
        page = get(c, "builderToView.do");
        // the copy's elements have ids of their own, and their own queries: sorting the copy's table leaves the original's
        assertTrue(page.contains("Revenue by region and product") && page.contains("'table2','table'"), page);
        assertTrue(post(c, "processReportDrawElementCommand.do", "DRAW_ELEMENT_ID_PARM=table2").contains("$194,175.50"));
        get(c, "openViewModeSortDialog.do?DRAW_ELEMENT_ID_PARM=table2");
        // The copy is sorted on its first sort choice ascending, which puts East first. The
        // original table1 must still start with North's Desks ($45,780.00), the highest revenue of
        // any row.
        post(c, "openViewModeSortDialog.do", "dialogCommand=okDialog&sortByChoiceBox=0&sortByRadioBox=ASCENDING");
        get(c, "redrawReport.do");
        String copy = post(c, "processReportDrawElementCommand.do", "DRAW_ELEMENT_ID_PARM=table2");
        assertTrue(copy.contains("<th>Revenue</th></tr>\n<tr><td>East</td>"), copy);
        get(c, "gotoReportSection.do?sectionNumber=0");
        String original = post(c, "processReportDrawElementCommand.do", "DRAW_ELEMENT_ID_PARM=table1");
        assertTrue(original.contains("<th>Revenue</th></tr>\n<tr><td>North</td><td>Desks</td>"), original);
    }

    @Test
    void aBuiltReportIsSavedIntoMyFolderAndReopensTheSame() throws Exception
    {
        HttpClient c = logon();
        get(c, "openRBNew.do");
        get(c, "builderAddLayoutElement.do?type=Text&zone=0");
        get(c, "builderNewSection.do");
        // All copy options are BLANK, so Second starts without the data, header or footer of
        // Section 1. The saved report still reopens with both sections.
        post(c, "builderNewSection.do", "dialogCommand=okDialog&sectionName=Second&copyData=BLANK&copyHeader=BLANK&copyFooter=BLANK");
        // a new report's folder is first the user's own; nothing may be saved at the repository's root
        String page = get(c, "saveReport.do?dialogCommand=openDialog");
        // For a new report, the save dialog must show the user's My Folder as its location before
        // any location has been chosen.
        assertTrue(page.contains("SBIP://Foundation/User Folders/Demo User/My Folder</p>"), page);
        get(c, "saveReportApplyCommand.do?EXTENDED_CMDID=CMD_CHANGE_LOCATION_DROP_DOWN&TARGET_LOCATION="
            + URLEncoder.encode("SBIP://Foundation(Folder)", StandardCharsets.UTF_8));
        // The location was just set to the repository root, so this OK must be refused with the
        // permission message.
        page = post(c, "saveReport.do", "dialogCommand=okDialog&reportName=Built+Report");
        assertTrue(page.contains("You do not have permission to change this folder."), page);
        get(c, "saveReportApplyCommand.do?EXTENDED_CMDID=CMD_CHANGE_LOCATION_DROP_DOWN&TARGET_LOCATION="
            + URLEncoder.encode("SBIP://Foundation/User Folders/Demo User/My Folder(Folder)", StandardCharsets.UTF_8));
        page = post(c, "saveReport.do", "dialogCommand=okDialog&reportName=Built+Report");
        // After a successful save the page offers a link back to the builder.
        assertTrue(page.contains("The report Built Report was saved.") && page.contains("<a href=\"reportBuilder.do\">"), page);

        HttpClient other = logon();
        // The saved report's repository URL, form-encoded once and used for both the viewer
        // request and the builder request of the second session.
        String url = URLEncoder.encode("SBIP://Foundation/User Folders/Demo User/My Folder/Built Report.srx(Report)", StandardCharsets.UTF_8);
        page = get(other, "openRVUrl.do?rsRID=" + url);
        assertTrue(page.contains("<div class=\"wrstext\""), page);
        page = get(other, "openRB.do?rsAM=url&rsRID=" + url);
        // Reopened in the builder, the saved file keeps both section names. types lists only the
        // current first section, whose single element is the text.
        assertEquals(List.of("Section 1", "Second"), sections(page));
        assertEquals(List.of("Text"), types(page));
    }

    @Test
    void elementsAreLaidOutChangedAndRemoved() throws Exception
    {
        HttpClient c = logon();
        get(c, "openRBNew.do");
        String page = null;
        // Each entry carries its zone after the type, so a request reads e.g.
        // builderAddLayoutElement.do?type=Bar_Graph&zone=1. Only the last response is kept, since
        // each one lists the whole layout.
        for (String type : new String[] {"Table&zone=0", "Bar_Graph&zone=1", "Text&zone=2", "Image&zone=3"}) {
            page = get(c, "builderAddLayoutElement.do?type=" + type);
        }
        assertEquals(List.of("Table", "Bar_Graph", "Text", "Image"), types(page));
        // index counts elements in layout order, so 1 is the bar graph. It becomes a pie while the
        // other three keep their places.
        page = get(c, "changeGraphType.do?wrsGraphType=Pie_Graph&index=1");
        assertEquals(List.of("Table", "Pie_Graph", "Text", "Image"), types(page));
        page = get(c, "changeTableType.do?wrsTableType=CROSSTAB_TYPE&index=0");
        assertEquals(List.of("Crosstab", "Pie_Graph", "Text", "Image"), types(page));
        // Removing element index 2 drops the Text. The Image moves up to index 2, and the order of
        // the rest is kept.
        page = get(c, "builderLayoutChange.do?layoutActionName=LayoutActionDeleteElement&layoutRemoveSingleElementIndex=2");
        assertEquals(List.of("Crosstab", "Pie_Graph", "Image"), types(page));
        // cancelling the wait returns to the report in the builder
        assertEquals(List.of("Crosstab", "Pie_Graph", "Image"), types(get(c, "cancelWait.do")));
    }

    @Test
    void theBuilderPagesMenusOpenTheirDialogsAndChangeTheLayoutInABrowser() throws Exception
    {
        try (WebClient browser = new WebClient()) {
            // The browser logs on with a POST of the form fields. This leaves the session cookie
            // in the WebClient for the pages that follow.
            WebRequest logon = new WebRequest(new URL(base + "logon.do"), HttpMethod.POST);
            logon.setRequestParameters(List.of(new NameValuePair("username", "wrsdemo"), new NameValuePair("password", "Demo123")));
            browser.getPage(logon);
            HtmlPage page = browser.getPage(base + "openRB.do?rsAM=url&rsRID="
                + enc("SBIP://Foundation/Shared Data/Reports/Regional Sales.srx(Report)"));
            // the table's menu entry opens its sort dialog, which lists the table's items; its filter information is named so
            assertEquals("Sort", ((HtmlAnchor) page.getFirstByXPath("//a[@href='javascript:WrsEdit.sort(0)']")).getTextContent().trim());
            assertEquals("Filter information", ((HtmlAnchor) page.getFirstByXPath("//a[@href='javascript:WrsEdit.filterInfo(0)']")).getTextContent().trim());
            HtmlPage dialog = ((HtmlAnchor) page.getFirstByXPath("//a[@href='javascript:WrsEdit.sort(0)']")).click();
            assertTrue(dialog.getUrl().toString().endsWith("builderSort.do?index=0") && dialog.getTitleText().equals("Sort")
                       && dialog.asNormalizedText().contains("Region"), dialog.asXml());
            // its one OK, unchanged, keeps the table's sort
            ((org.htmlunit.html.HtmlInput) dialog.getFirstByXPath("//input[@value='OK']")).click();
            // Reading builderSort again after the OK shows the sort was kept. The sortedItems
            // element numbers each sort key; here there is one.
            assertEquals("1. Revenue descending", ((HtmlPage) browser.getPage(base + "builderSort.do?index=0")).getHtmlElementById("sortedItems").asNormalizedText());
            // Data, Synchronized: the section's elements are synchronized, and the item then undoes it
            page = menu(browser.getPage(base + "reportBuilder.do"), "citationDataButton", "cwDataSynchronizeObjects(true)");
            assertTrue(page.getFirstByXPath("//a[@href='javascript:cwDataSynchronizeObjects(false)']") != null, page.asXml());
            // the table, selected, moves to the graph's cell
            page = browser.getPage(base + "reportBuilder.do");
            // Clicking the table's element selects it, and clicking layout cell 1 moves it there.
            // The move runs in background script, so the test waits up to 10 seconds and reads the
            // page again from the window.
            page.getHtmlElementById("builderContentsTable0_element").click();
            page.getHtmlElementById("layoutEditorCell1").click();
            browser.waitForBackgroundJavaScript(10000);
            page = (HtmlPage) browser.getCurrentWindow().getEnclosedPage();
            // The raw page source records the placement in script: element 0 is assigned to cell
            // 1.
            assertTrue(page.getWebResponse().getContentAsString().contains("g_layoutElementsToCells[0] = 1;"), page.asXml());
            // the graph's menu entry removes it
            page = ((HtmlAnchor) page.getFirstByXPath("//a[@href='javascript:WrsEdit.layout.deleteElement(1)']")).click();
            assertEquals(List.of("Table"), types(page.getWebResponse().getContentAsString()));
        }
    }

    @Test
    void aNewReportIsMadeByTheBuilderPagesMenusAndTheItemsTheCodeDisablesShowDisabled() throws Exception
    {
        try (WebClient browser = new WebClient()) {
            // This test logs on through the front page form, typing into its fields and clicking
            // Log On, instead of posting to logon.do.
            HtmlPage page = browser.getPage(base);
            page.getHtmlElementById("username").type("wrsdemo");
            page.getHtmlElementById("password").type("Demo123");
            page = page.getForms().get(0).getInputByValue("Log On").click();
            // cwNewReportConfirmed starts a new report. disabled then reads the greyed items of
            // each menu, which must include Schedule, the section commands that need a second
            // section and the data commands that need data.
            page = menu(page, "citationFileButton", "cwNewReportConfirmed()");
            // a new report: not saved, one section, no data yet
            assertTrue(disabled(page, "citationFileButton").contains("Schedule")
                       && disabled(page, "citationEditButton").containsAll(List.of("Delete section", "Reorder sections"))
                       && disabled(page, "citationDataButton").containsAll(List.of("Group breaks", "Preview data")), page.asXml());
            // Each Insert entry's script is matched with its trailing cwAbsorbEvent call, exactly
            // as written in the href.
            page = menu(page, "citationInsertButton", "cwAddTable(); cwAbsorbEvent(event);");
            page = menu(page, "citationInsertButton", "cwAddGraph(); cwAbsorbEvent(event);");
            assertEquals(List.of("Table", "Bar_Graph"), types(page.getWebResponse().getContentAsString()));
            // View, Side pane draws the builder again without inserting the graph a second time
            menu(page, "citationViewButton", "toggleSidePaneFromViewMenu();");
            browser.waitForBackgroundJavaScript(10000);
            page = (HtmlPage) browser.getCurrentWindow().getEnclosedPage();
            assertEquals(List.of("Table", "Bar_Graph"), types(page.getWebResponse().getContentAsString()));
            // Data, Select data: the sample map, then its Region, Product and Revenue
            page = menu(page, "citationDataButton", "WrsEdit.selectData()");
            assertEquals("Select data", page.getTitleText());
            // The data source dialog is reached from Select data by its link text. The location is
            // written into the field's value attribute before the form's OK.
            page = page.getAnchorByText("Change the data source").click();
            page.getElementByName("dataSourceLocation").setAttribute("value", "SBIP://Foundation/Shared Data/Sales(InformationMap)");
            page = page.getForms().get(0).getInputByValue("OK").click();
            page = page.getHtmlElementById("back").click();
            // back from the data source, the items still go to the section's table
            assertTrue(((org.htmlunit.html.HtmlCheckBoxInput) page.getElementByName("completeVisualElementsChecked")).isChecked(), page.asXml());
            for (String item : new String[] {"Region", "Product", "Revenue"}) {
                ((org.htmlunit.html.HtmlCheckBoxInput) page.getFirstByXPath("//input[@name='selectedMapItemIds'][@value='" + item + "']")).setChecked(true);
            }
            // Each of the three map items is ticked by its checkbox value. The OK button (value
            // okDialog) applies them, and back returns to the builder.
            page = ((org.htmlunit.html.HtmlButton) page.getFirstByXPath("//button[@value='okDialog']")).click();
            page = page.getHtmlElementById("back").click();
            // with data, the group breaks are offered
            assertTrue(!disabled(page, "citationDataButton").contains("Group breaks"), page.asXml());
            page = menu(page, "citationDataButton", "WrsEdit.groupBreaks();");
            assertTrue(page.getUrl().toString().endsWith("builderGroupBreaks.do") && page.getTitleText().equals("Group breaks")
                       && page.getHtmlElementById("groupBreaks").asNormalizedText().contains("label the group values with their item's name")
                       && page.getWebResponse().getContentAsString().contains(">Descending</option>"), page.asXml());
            // a graph inserted and removed by Edit, Delete, which is then not offered for it again until a click selects the other graph,
            // removed by Edit, Delete too; the table removed by its menu entry
            page = menu(menu(browser.getPage(base + "reportBuilder.do"), "citationInsertButton", "cwAddGraph(); cwAbsorbEvent(event);"),
                        "citationEditButton", "WrsEdit.layout.deleteSelection()");
            // After Delete removed the selected graph nothing is selected, so Delete, Change graph
            // to and Properties must all be disabled.
            assertTrue(disabled(page, "citationEditButton").containsAll(List.of("Delete", "Change graph to", "Properties")), page.asXml());
            // a click on the bar graph offers Edit, Change graph to (a pie then) and Properties for it
            page.getHtmlElementById("builderContentsGraph1_element").click();
            assertTrue(disabled(page, "citationEditButton").contains("Change table to") && !disabled(page, "citationEditButton").contains("Change graph to"), page.asXml());
            page = menu(page, "citationEditButton", "cwMenuBarGraphToPiePresubmit()");
            assertEquals(List.of("Table", "Pie_Graph"), types(page.getWebResponse().getContentAsString()));
            page.getHtmlElementById("builderContentsGraph1_element").click();
            page = menu(page, "citationEditButton", "WrsEdit.graphProperties(1)");
            // The properties dialog of a pie must carry the pieShape field.
            assertTrue(page.getTitleText().equals("Graph properties") && page.getElementByName("properties.pieShape") != null, page.asXml());
            page = page.getHtmlElementById("back").click();
            page.getHtmlElementById("builderContentsGraph1_element").click();
            // The graph is selected again after coming back from the dialog, so Delete applies to
            // it and the table stays.
            page = menu(page, "citationEditButton", "WrsEdit.layout.deleteSelection()");
            assertEquals(List.of("Table"), types(page.getWebResponse().getContentAsString()));
            // The table is removed by its own menu entry, so no element remains.
            page = ((HtmlAnchor) page.getFirstByXPath("//a[@href='javascript:WrsEdit.layout.deleteElement(0)']")).click();
            assertEquals(List.of(), types(page.getWebResponse().getContentAsString()));
        }
    }

    /** The page after a click on the menu button's item that runs the script. */
    private static HtmlPage menu(HtmlPage page, String button, String script) throws Exception
    {
        // The button click opens its popup. The entry is then looked up inside the ul whose id is
        // the button id plus _popup. The script goes into a double-quoted XPath literal, so it
        // must not contain a double quote and must match the href text exactly.
        page.getHtmlElementById(button).click();
        return ((HtmlAnchor) page.getFirstByXPath("//ul[@id='" + button + "_popup']//a[@href=\"javascript:" + script + "\"]")).click();
    }

    /** The menu button's items drawn disabled. */
    private static List<String> disabled(HtmlPage page, String button)
    {
        List<String> items = new ArrayList<String>();
        // Only li elements whose class attribute is exactly disabled match, and each one
        // contributes its span's text, e.g. Schedule.
        for (Object item : page.getByXPath("//ul[@id='" + button + "_popup']//li[@class='disabled']/span")) {
            items.add(((org.htmlunit.html.DomNode) item).getTextContent());
        }
        return items;
    }

    @Test
    void sectionsAreAddedRenamedReorderedAndCopied() throws Exception
    {
        HttpClient c = logon();
        get(c, "openRBNew.do");
        String page = get(c, "builderNewSection.do");
        // The new section dialog proposes Section 2, the next default name for a report that has
        // one section.
        assertTrue(page.contains("value=\"Section 2\""), page);
        post(c, "builderNewSection.do", "dialogCommand=okDialog&sectionName=Quarterly&copyData=BLANK&copyHeader=BLANK&copyFooter=BLANK");
        assertEquals(List.of("Section 1", "Quarterly"), sections(get(c, "reportBuilder.do")));

        get(c, "builderRenameSection.do");
        // Renaming the current section, Quarterly after the add, to the name of the other section
        // is refused.
        page = post(c, "builderRenameSection.do", "dialogCommand=okDialog&sectionName=Section+1");
        assertTrue(page.contains("A section with this name already exists."), page);
        post(c, "builderRenameSection.do", "dialogCommand=okDialog&sectionName=By+quarter");
        assertEquals(List.of("Section 1", "By quarter"), sections(get(c, "reportBuilder.do")));

        get(c, "builderReorderSections.do");
        // sectionOrder lists the old indexes in their new order, so 1,0 swaps the two sections.
        post(c, "builderReorderSections.do", "dialogCommand=okDialog&sectionOrder=1,0");
        assertEquals(List.of("By quarter", "Section 1"), sections(get(c, "reportBuilder.do")));

        get(c, "copySection.do");
        // After the reorder, index 0 is By quarter. Its copy is placed right after it, which
        // pushes Section 1 to index 2.
        post(c, "copySection.do", "dialogCommand=okDialog&sectionName=Copy&sectionPlacement=SECTION_PLACEMENT_AFTER&selectedSectionIndex=0");
        assertEquals(List.of("By quarter", "Copy", "Section 1"), sections(get(c, "reportBuilder.do")));
        // Index 2 is Section 1 after the copy, so its link must be the one marked current.
        page = get(c, "reportBuilder.do?BUILD_REPORT_CMD=CHANGE_REPORT_KEY&TARGET_SECTION_INDEX=2");
        assertTrue(page.contains("class=\"current\">Section 1</a>"), page);
    }

    @Test
    void theWizardMakesAReportOfAMapsItemsThatTheViewerShowsWithComputedRows() throws Exception
    {
        HttpClient c = logon();
        String page = get(c, "openRW.do");
        // On a new wizard no data source has been chosen yet, so the page has no items tree.
        assertTrue(page.contains("Step 1 of 5") && page.contains("Data source: </p>") && !page.contains("availableItemsRoot"), page);
        get(c, "wizardChangeDataSourceProperties.do?dialogCommand=openDialog");
        // OK with none chosen is refused in words
        page = post(c, "wizardChangeDataSourceProperties.do", "dialogCommand=okDialog&dataSourceLocation=");
        // An empty location is refused, and the same dialog is drawn again with the message.
        assertTrue(page.contains("Choose a data source") && page.contains("<h1 id=\"dialog\">Change the data source</h1>"), page);
        // SALES is already form-encoded, so it is appended without enc.
        page = post(c, "wizardChangeDataSourceProperties.do", "dialogCommand=okDialog&dataSourceLocation=" + SALES);
        assertTrue(page.contains("The data source is chosen."), page);
        // items builds the step 1 form for the chosen items, and step 2 must list each one.
        page = post(c, "reportWizardStep2.do", items("Region", "Revenue"));
        assertTrue(page.contains("Step 2 of 5") && page.contains("<li>Region</li>") && page.contains("<li>Revenue</li>"), page);
        // going back keeps the items chosen
        page = get(c, "reportWizardStep1.do");
        // Step 1 drawn again marks Region checked with its result id, and leaves Product unchecked
        // with an empty data-result.
        assertTrue(page.contains("value=\"Region\" title=\"Region\" data-result=\"Region\" checked")
            && page.contains("value=\"Product\" title=\"Product\" data-result=\"\"/>"), page);
        post(c, "reportWizardStep2.do", items("Region", "Revenue"));
        // x=1 is a filler field that gives the POST a body; step 3 needs no choices here.
        post(c, "reportWizardStep3.do", "x=1");
        // An empty first group break identifier means no group break.
        assertTrue(post(c, "reportWizardStep4.do", "groupBreakIdentifier%5B0%5D=").contains("Step 4 of 5"));
        // a table needs an item shown
        page = post(c, "reportWizardStep5.do", "showTableChecked=true");
        // Step 5 with the table checked but no item to show is refused: the wizard stays on step 4
        // and shows the message.
        assertTrue(page.contains("Step 4 of 5") && page.contains("Choose at least one data item to show in the table."), page);
        // showTableItem[0] and [1] pick Region and Revenue. The graph puts Region on its
        // horizontal axis and Revenue on its vertical one, with no group.
        page = post(c, "reportWizardStep5.do", "showTableChecked=true&showTableItem%5B0%5D=true&showTableItem%5B1%5D=true"
            + "&showGraphChecked=true&graphType=1&graphHorizontalAxis=Region&graphVerticalAxis=Revenue&graphGroup=");
        assertTrue(page.contains("Step 5 of 5"), page);
        page = post(c, "reportWizardStep6.do", "headerText=Revenue+by+region&footerText=Made+with+the+wizard");
        assertTrue(page.contains("Revenue by region") && page.contains("Made with the wizard") && page.contains("refreshReportData.do"), page);
        // element finds the id the viewer page loads and draws that element. The table must show
        // East and the revenue of East ($43,430.25) and North ($56,545.00).
        String table = element(c, page, "wrsViewGetInitialReportElementContent");
        assertTrue(table.contains("<td>East</td>") && table.contains("$43,430.25") && table.contains("$56,545.00"), table);
        assertTrue(element(c, page, "wrsViewGetInitialGraph").contains("$56,545.00"));

        get(c, "saveReport.do?dialogCommand=openDialog");
        get(c, "saveReportApplyCommand.do?EXTENDED_CMDID=CMD_CHANGE_LOCATION_DROP_DOWN&TARGET_LOCATION="
            + enc("SBIP://Foundation/User Folders/Demo User/My Folder(Folder)"));
        // The wizard's report is saved into My Folder like a builder report.
        assertTrue(post(c, "saveReport.do", "dialogCommand=okDialog&reportName=Wizard+Sales").contains("The report Wizard Sales was saved."));

        // on the cube's map: its levels and a measure, drawn as a crosstab of the cube's sums (East's Chairs: 190 units), the regions sorted descending (West first)
        get(c, "openRW.do");
        get(c, "wizardChangeDataSourceProperties.do?dialogCommand=openDialog");
        // A new wizard is pointed at the cube map, so the earlier Sales choice no longer applies.
        post(c, "wizardChangeDataSourceProperties.do", "dialogCommand=okDialog&dataSourceLocation=" + enc("SBIP://Foundation/Shared Data/Sales Cube(InformationMap)"));
        assertTrue(post(c, "reportWizardStep2.do", items("Region", "Product", "Units")).contains("<li>Units</li>"));
        // sort[0] is the first item, Region, sorted descending.
        post(c, "reportWizardStep3.do", "x=1&sort%5B0%5D=SORT_DESCENDING");
        post(c, "reportWizardStep4.do", "groupBreakIdentifier%5B0%5D=");
        post(c, "reportWizardStep5.do", "showTableChecked=true&showTableItem%5B0%5D=true&showTableItem%5B1%5D=true&showTableItem%5B2%5D=true");
        table = element(c, post(c, "reportWizardStep6.do", "headerText=Units&footerText="), "wrsViewGetInitialReportElementContent");
        // With the regions sorted descending, the columns run West, South, North, East. Chairs'
        // row therefore reads 118, 142, 166, 190, with East's 190 last.
        assertTrue(table.contains("<tr><th>Chairs</th><td class=\"number\">118</td><td class=\"number\">142</td><td class=\"number\">166</td>"
                                  + "<td class=\"number\">190</td></tr>"), table);

        // in a browser, step 4's table a crosstab: Sales' revenue by product and region
        wizardOnSales(c);
        post(c, "reportWizardStep2.do", items("Region", "Product", "Revenue"));
        post(c, "reportWizardStep3.do", "x=1");
        post(c, "reportWizardStep4.do", "groupBreakIdentifier%5B0%5D=");
        try (WebClient browser = browser(c)) {
            // The browser takes over the session after the client posted steps 2 to 4, so it opens
            // directly on step 4.
            HtmlPage wizard = browser.getPage(base + "reportWizardStep4.do");
            ((org.htmlunit.html.HtmlSelect) wizard.getElementByName("tableType")).setSelectedAttribute("CROSSTAB_TYPE", true);
            wizard = ((org.htmlunit.html.HtmlInput) wizard.getFirstByXPath("//input[@value='Next']")).click();
            // Finish is on the page that Next leads to. The viewer page it returns is kept as text
            // for element below.
            page = ((org.htmlunit.html.HtmlInput) wizard.getFirstByXPath("//input[@value='Finish']")).<HtmlPage>click().getWebResponse().getContentAsString();
        }
        table = element(c, page, "wrsViewGetInitialReportElementContent");
        // Desks' row must start with East at $31,920.00, then North at $45,780.00.
        assertTrue(table.contains("<table class=\"wrscrosstab\">") && table.contains("<tr><th>Desks</th><td class=\"number\">$31,920.00</td>"
                                                                         + "<td class=\"number\">$45,780.00</td>"), table);

        // cancel leaves a wizard for the welcome page
        get(c, "openRW.do");
        // Cancel leaves the wizard for the welcome page, which names the logged-on user.
        assertTrue(get(c, "cancelWizard.do").contains("Logged on as wrsdemo"));
    }

    @Test
    void aWizardReportGroupedByRegionShowsOneTableARegionWithItsRows() throws Exception
    {
        HttpClient c = logon();
        wizardOnSales(c);
        post(c, "reportWizardStep2.do", items("Region", "Product", "Revenue"));
        assertTrue(post(c, "reportWizardStep3.do", "x=1").contains("<option value=\"Region\">Region</option>"));
        // Region chosen twice is one group break
        post(c, "reportWizardStep4.do", "groupBreakIdentifier%5B0%5D=Region&groupBreakIdentifier%5B1%5D=Region");
        post(c, "reportWizardStep5.do", "showTableChecked=true&showTableItem%5B1%5D=true&showTableItem%5B2%5D=true");
        String page = post(c, "reportWizardStep6.do", "headerText=Revenue+by+region&footerText=");
        // Splitting on bygroupheader gives 5 parts for 4 headers, one per region, in the order
        // East, North, South, West.
        assertTrue(page.matches("(?s).*\"wrsbygroupheader\">East</div>.*>North</div>.*>South</div>.*>West</div>.*")
                   && page.split("bygroupheader").length == 5, page);
        // Element ids end with the group index counted from 0, so the one ending in _1 is North's.
        // Its table lists North's three products: 7,553.00 + 45,780.00 + 3,212.00 = 56,545.00.
        Matcher north = Pattern.compile("wrsViewGetInitialReportElementContent\\('(\\w+_1)'").matcher(page);
        assertTrue(north.find(), page);
        String table = post(c, "processReportDrawElementCommand.do", "DRAW_ELEMENT_ID_PARM=" + north.group(1));
        assertTrue(table.contains("<tr><th>Product</th><th>Revenue</th></tr>\n<tr><td>Chairs</td><td class=\"number\">$7,553.00</td></tr>\n"
                                  + "<tr><td>Desks</td><td class=\"number\">$45,780.00</td></tr>\n<tr><td>Lamps</td><td class=\"number\">$3,212.00</td></tr>\n</table>"), table);
        // in a browser: Revenue sorted descending (step 2), the regions labelled (step 3), the date in the title (step 5)
        wizardOnSales(c);
        post(c, "reportWizardStep2.do", items("Region", "Product", "Revenue"));
        try (WebClient browser = browser(c)) {
            // The browser opens step 2 of the wizard the client prepared. sort[2] is Revenue, the
            // third chosen item.
            HtmlPage wizard = browser.getPage(base + "reportWizardStep2.do");
            ((org.htmlunit.html.HtmlSelect) wizard.getElementByName("sort[2]")).setSelectedAttribute("SORT_DESCENDING", true);
            wizard = ((org.htmlunit.html.HtmlInput) wizard.getFirstByXPath("//input[@value='Next']")).click();
            ((org.htmlunit.html.HtmlSelect) wizard.getElementByName("groupBreakIdentifier[0]")).setSelectedAttribute("Region", true);
            ((org.htmlunit.html.HtmlCheckBoxInput) wizard.getElementByName("labelCategories")).setChecked(true);
            // Step 3 puts the group break on Region with labels; step 4 is passed unchanged.
            wizard = ((org.htmlunit.html.HtmlInput) wizard.getFirstByXPath("//input[@value='Next']")).click();
            wizard = ((org.htmlunit.html.HtmlInput) wizard.getFirstByXPath("//input[@value='Next']")).click();
            ((org.htmlunit.html.HtmlInput) wizard.getElementByName("headerText")).setValue("Sales");
            ((org.htmlunit.html.HtmlCheckBoxInput) wizard.getElementByName("includeHeaderDate")).setChecked(true);
            // Step 5 gets the header text Sales and asks for the date. Finish returns the viewer
            // page.
            page = ((org.htmlunit.html.HtmlInput) wizard.getFirstByXPath("//input[@value='Finish']")).<HtmlPage>click().getWebResponse().getContentAsString();
        }
        table = element(c, page, "wrsViewGetInitialReportElementContent");
        // The header must show Sales followed by a month name, day, four-digit year and time.
        // East's table is sorted by revenue descending, so it starts with Desks ($31,920.00), then
        // Chairs, then Lamps.
        assertTrue(page.matches("(?s).*<span>Sales</span><span>\\w+ \\d+, \\d{4} \\d\\d:\\d\\d:\\d\\d</span>.*Region: East</div>.*")
                   && table.matches("(?s).*<td>Desks</td><td class=\"number\">\\$31,920.00</td>.*<td>Chairs</td>.*<td>Lamps</td>.*"), page + table);
    }

    @Test
    void aQuickReportOnTheChosenMapOpensInTheViewerWithItsFirstItems() throws Exception
    {
        HttpClient c = logon();
        get(c, "quickReportSelectDataSource.do?dialogCommand=openDialog");
        // A location that does not exist must be refused without opening a report.
        String page = post(c, "quickReportSelectDataSource.do", "dialogCommand=okDialog&dataSourceLocation=" + enc("SBIP://Foundation/Shared Data/Nosuch(InformationMap)"));
        assertTrue(page.contains("The report could not be opened."), page);
        page = post(c, "quickReportSelectDataSource.do", "dialogCommand=okDialog&dataSourceLocation=" + SALES);
        // On a known map the dialog confirms the choice and links to the viewer with rsAM=curr,
        // which opens the session's current report.
        assertTrue(page.contains("The data source is chosen.") && page.contains("href=\"openRV.do?rsAM=curr\""), page);
        // the map's first two categories and its first measure
        String table = element(c, get(c, "openRV.do?rsAM=curr"), "wrsViewGetInitialReportElementContent");
        // The quick report takes Region, Product and the first measure, Units. East's Chairs show
        // 190 units, the same figure the cube gives that cell.
        assertTrue(table.contains("<th>Region</th><th>Product</th><th>Units</th>") && table.contains("<td>East</td><td>Chairs</td><td class=\"number\">190</td>"), table);
        // on the cube's map: a crosstab of its first levels and measure, the cube's sums (the dialog opens after the builder too)
        get(c, "openRBCurrent.do");
        // openRBCurrent has put the session in the builder, and the dialog must still open with
        // its location field.
        assertTrue(get(c, "quickReportSelectDataSource.do?dialogCommand=openDialog").contains("name=\"dataSourceLocation\""));
        post(c, "quickReportSelectDataSource.do", "dialogCommand=okDialog&dataSourceLocation=" + enc("SBIP://Foundation/Shared Data/Sales Cube(InformationMap)"));
        table = element(c, get(c, "openRV.do?rsAM=curr"), "wrsViewGetInitialReportElementContent");
        // On the cube map, Desks' row starts with East at $31,920.00, then North at $45,780.00,
        // the cube's sums.
        assertTrue(table.contains("<tr><th>Desks</th><td class=\"number\">$31,920.00</td><td class=\"number\">$45,780.00</td>"), table);
    }

    @Test
    void theDataSourceDialogsShowTheMapsItemsTheirPropertiesAndAPreviewOfTheirRows() throws Exception
    {
        HttpClient c = logon();
        wizardOnSales(c);
        // the information map dialog opens on the folder of the map chosen last
        assertTrue(get(c, "selectInformationMap.do").contains("<span data-url=\"SBIP://Foundation/Shared Data/Sales(InformationMap)\">Sales</span>"));
        // The item's properties page lists Revenue's usage, format and aggregation. Its back link
        // returns to step 1 of the wizard that opened it.
        String page = get(c, "wizardDataItemTreeProperties.do?MAP_ITEM_ID=Revenue");
        assertTrue(page.contains("<td>Measure</td>") && page.contains("<td>DOLLAR12.2</td>") && page.contains("<td>SUM</td>")
                   && page.contains("<a id=\"back\" href=\"reportWizardStep1.do\">Back to the wizard</a>"), page);
        page = get(c, "wizardSearchDataItems.do?openDialog=true");
        assertTrue(page.contains("name=\"searchFor\" value=\"\"") && page.contains(">By name</option>"), page);
        // Search by name matches part of a name: rev finds Revenue, and xyz finds nothing.
        assertTrue(post(c, "wizardSearchDataItems.do", "searchFor=rev&searchBy=BY_NAME&newSearch=true").contains("<p id=\"searchResult\">Revenue</p>"));
        assertTrue(post(c, "wizardSearchDataItems.do", "searchFor=xyz&searchBy=BY_NAME&newSearch=true").contains("No data item matches."));
        // by the description the map gives the item
        assertTrue(post(c, "wizardSearchDataItems.do", "searchFor=dollars&searchBy=BY_DESC&newSearch=true").contains("<p id=\"searchResult\">Revenue</p>"));
        // in a browser: Search finds the first item with an r, Find next the next one
        try (WebClient browser = browser(c)) {
            // In the browser, the button with value true, like newSearch=true in the posts above,
            // starts a new search; the button with value false continues from the last match. So r
            // finds Region first, then Product.
            HtmlPage search = browser.getPage(base + "wizardSearchDataItems.do?openDialog=true");
            ((org.htmlunit.html.HtmlInput) search.getFirstByXPath("//input[@name='searchFor']")).setValue("r");
            search = ((org.htmlunit.html.HtmlButton) search.getFirstByXPath("//button[@value='true']")).click();
            assertEquals("Region", search.getElementById("searchResult").asNormalizedText());
            search = ((org.htmlunit.html.HtmlButton) search.getFirstByXPath("//button[@value='false']")).click();
            assertEquals("Product", search.getElementById("searchResult").asNormalizedText());
        }

        // step 2 offers the section's filters under their name
        assertTrue(post(c, "reportWizardStep2.do", items("Product", "Units")).contains("Filter: <a id=\"filters\" href=\"manageGlobalFilters.do\">Section filters</a>"));
        // The preview of step 2's items (Product, Units) must list Chairs and a Units value of
        // 750.
        page = post(c, "prepForWizardPreview.do", "x=1");
        assertTrue(page.contains("Preview of the data") && page.contains("<td>Chairs</td>") && page.contains(">750<"), page);
        // the previewed rows exported: the columns to choose, then the chosen ones as CSV
        assertTrue(page.contains("href=\"exportPreviewData.do\""), page);
        page = get(c, "exportPreviewData.do");
        // The export form carries a generated CMDID that the OK request must send back, so it is
        // read from the page.
        java.util.regex.Matcher cmd = java.util.regex.Pattern.compile("name=\"CMDID\" value=\"(\\d+)\"").matcher(page);
        assertTrue(cmd.find() && page.contains("value=\"0\" checked/> Product") && page.contains("value=\"1\" checked/> Units"), page);
        // exportColumn=1 keeps only Units. The CSV has a header line and then one line per
        // product, each ended by CRLF.
        assertEquals("Units\r\n616\r\n726\r\n750\r\n",
                     post(c, "exportPreviewDataOKCommand.do", "CMDID=" + cmd.group(1) + "&exportColumn=1&exportFormat=csv"));
        // no drill-to-detail table in the session: the detail export ends on the error page
        assertTrue(get(c, "exportDetailData.do", 500).contains("An error occurred."));
        get(c, "closePreviewData.do");
        // a cube's preview (Cube Sales', Sales Map's crosstab) exports its rows too: the sums of sales.csv
        String[][] cubes = {{"Cube Sales", "Products,East | Revenue\r\nChairs,\"$8,645.00\"\r\nDesks,\"$31,920.00\"\r\nLamps,\"$2,865.25\"\r\n"},
                            {"Sales Map", "Geography,Revenue\r\nEast,\"$43,430.25\"\r\nNorth,\"$56,545.00\"\r\nSouth,\"$50,759.75\"\r\nWest,\"$43,440.50\"\r\n"}};
        // Each cube report is opened after a fresh logon, so each export runs in a session of its
        // own. Both columns are exported, and values holding commas are quoted, e.g. "$8,645.00".
        // The Sales Map lines are the four region totals.
        for (String[] report : cubes) {
            HttpClient cube = logon();
            get(cube, "openRB.do?rsAM=url&rsRID=" + enc("SBIP://Foundation/Shared Data/Reports/" + report[0] + ".srx(Report)"));
            get(cube, "previewBuilderData.do");
            cmd = Pattern.compile("name=\"CMDID\" value=\"(\\d+)\"").matcher(get(cube, "exportPreviewData.do"));
            assertTrue(cmd.find(), report[0]);
            assertEquals(report[1], post(cube, "exportPreviewDataOKCommand.do", "CMDID=" + cmd.group(1) + "&exportColumn=0&exportColumn=1&exportFormat=csv"));
        }
        // a custom filter of the wizard's section: no data item of its own, it filters the previewed rows
        get(c, "manageGlobalFilters.do");
        get(c, "customFilter.do?index=-1");
        // The custom filter keeps Product equal to Chairs or Desks; selectedUnformattedValues is
        // sent once per value.
        post(c, "customFilter.do", "dialogCommand=okDialog&name=Two&filteredDataItemId=Product&operator=OPERATOR_EQUAL"
                                   + "&selectedUnformattedValues=Chairs&selectedUnformattedValues=Desks");
        // Filter1 is the id the new filter is expected to have. Applying it filters the next
        // preview.
        post(c, "manageGlobalFilters.do", "dialogCommand=okDialog&appliedCustomFilterIds=Filter1");
        page = post(c, "prepForWizardPreview.do", "x=1");
        // With the filter applied, the preview keeps 616 and 726 and loses 750.
        assertTrue(page.contains(">616<") && page.contains(">726<") && !page.contains(">750<"), page);
        get(c, "closePreviewData.do");
        get(c, "manageGlobalFilters.do");
        get(c, "removeCustomFilter.do?FILTERMANAGERACTION_FILTER_TO_REMOVE=Filter1");
        // The filter is removed and the filters' OK is posted with none applied, so the prompted
        // filter below is tested alone.
        post(c, "manageGlobalFilters.do", "dialogCommand=okDialog");

        // with the map's prompted filter on the wizard's section the preview asks for its prompt first; the filters applied, the page leads back to the wizard, not the viewer
        get(c, "manageGlobalFilters.do");
        // RegionPrompt is the map's prompted filter. The result page must lead back to step 2 of
        // the wizard and not to the viewer.
        page = post(c, "manageGlobalFilters.do", "dialogCommand=okDialog&appliedInfoMapFilterIds=RegionPrompt");
        assertTrue(page.contains("id=\"applied\"") && page.contains("href=\"reportWizardStep2.do\"") && !page.contains("openRV.do"), page);
        // With a prompted filter, a preview first draws a prompt form that posts to
        // pvDataPromptControl.do.
        assertTrue(post(c, "prepForWizardPreview.do", "x=1").contains("action=\"pvDataPromptControl.do\""));
        // Committing with no answer is refused, because the region prompt is required.
        assertTrue(post(c, "pvDataPromptsCommit.do", "").contains("An answer is required."));
        // The prompt field's name carries a number, so it is read from the prompt page drawn by a
        // new preview request.
        Matcher prompt = Pattern.compile("name=\"(prompt\\d+)\"").matcher(post(c, "prepForWizardPreview.do", "x=1"));
        assertTrue(prompt.find());
        // The control request keeps East as the prompt's value, and the commit then runs the
        // preview with it.
        assertTrue(post(c, "pvDataPromptControl.do", prompt.group(1) + "=East").contains("value=\"East\""));
        page = post(c, "pvDataPromptsCommit.do", "");
        // Answered East, the preview shows Chairs with 190 units, East's figure, and not the 750
        // of all regions.
        assertTrue(page.contains("<td>Chairs</td>") && page.contains(">190<") && !page.contains(">750<"), page);
        // after the preview its prompts reset to their defaults: the prompt page again, its field empty
        page = post(c, "pvDataPromptsResetToDefaults.do", "");
        // After the reset, the required Region field, marked with an asterisk, has an empty value
        // again.
        assertTrue(Pattern.compile("<label for=\"prompt\\d+\">Region \\*</label> <input [^>]*value=\"\"").matcher(page).find(), page);

        // a map of one's own whose Units is a category: a listed number chosen is the value "equal to" compares with
        Path own = Paths.get(System.getProperty("ralnoro.platform.dir"), "metadata/Foundation/User Folders/Demo User/My Folder");
        // The map file names its CSV and then one item per line. Here Units is declared a numeric
        // CATEGORY, so its values can be listed and chosen like texts.
        Files.writeString(own.resolve("Unit Sales"), "data=../../../../../data/sales.csv\nitem.Region=Region;Region;usage=CATEGORY;string;$20.;\n"
            + "item.Units=Units;Units;usage=CATEGORY;numeric;8.;\nitem.Revenue=Revenue;Revenue;usage=MEASURE;numeric;DOLLAR12.2;SUM\n");
        // The .metadata properties file declares the new file an InformationMap.
        Files.writeString(own.resolve(".metadata/Unit Sales.properties"), "Type=InformationMap\nId=M0000091\n");
        get(c, "openRW.do");
        get(c, "wizardChangeDataSourceProperties.do?dialogCommand=openDialog");
        post(c, "wizardChangeDataSourceProperties.do", "dialogCommand=okDialog&dataSourceLocation="
            + enc("SBIP://Foundation/User Folders/Demo User/My Folder/Unit Sales(InformationMap)"));
        post(c, "reportWizardStep2.do", items("Region", "Units", "Revenue"));
        get(c, "manageGlobalFilters.do");
        get(c, "customFilter.do?index=-1");
        // An apply request switches the filtered item to Units; this is needed before the values
        // of Units can be loaded.
        post(c, "customFilter.do", "dialogCommand=applyDialog&CfCmdKey=CF_CMD_CHANGE_DATA_ITEM&filteredDataItemId=Units");
        page = get(c, "customFilter.do?dialogCommand=applyDialog&CfCmdKey=CF_CMD_LOAD_FILTER_VALUES&filteredDataItemId=Units");
        // The listed values are numbers written with a decimal point, e.g. 37.0.
        assertTrue(page.contains("type=\"radio\" name=\"value\" value=\"37.0\""), page);
        // The chosen value 37.0 is sent together with an empty second value field.
        post(c, "customFilter.do", "dialogCommand=okDialog&name=Some&filteredDataItemId=Units&operator=OPERATOR_EQUAL&value=37.0&value=");
        // unitRows applies this filter alone and reads the preview: only East has a row with 37
        // units.
        assertEquals(List.of("East|37"), unitRows(c, "Some"));
        // prompted, a number is asked (its default given) and its answer keeps the rows below it
        get(c, "manageGlobalFilters.do");
        get(c, "customFilter.do?index=-1");
        post(c, "customFilter.do", "dialogCommand=applyDialog&CfCmdKey=CF_CMD_CHANGE_DATA_ITEM&filteredDataItemId=Units");
        // A prompted filter: Units less than a manually entered number labelled Fewer than, with a
        // default of 5.
        post(c, "customFilter.do", "dialogCommand=okDialog&name=Few&filteredDataItemId=Units&operator=OPERATOR_LESS_THAN&prompted=true"
                                   + "&promptType=PROMPT_TYPE_MANUAL_ENTRY&promptLabel=Fewer+than&numericPromptValue=5");
        // Applied alone, this filter's preview draws its prompt form instead of rows, so no row is
        // read.
        assertTrue(unitRows(c, "Few").isEmpty());
        assertTrue(post(c, "prepForWizardPreview.do", "x=1").contains("Fewer than *"));
        page = post(c, "pvDataPromptsCommit.do", "");
        // The commit has an empty body, so the default 5 is used. The rows with fewer than 5 units
        // are East, North, South and West with 0, and West with 3.
        assertEquals(List.of("East|0", "North|0", "South|0", "West|0", "West|3"), unitRows(page));
        Files.delete(own.resolve("Unit Sales"));
        Files.delete(own.resolve(".metadata/Unit Sales.properties"));
    }

    /** Applies the wizard section's custom filter of that name alone: the previewed rows' region and units. */
    private static List<String> unitRows(HttpClient c, String filter) throws Exception
    {
        // The filter's id is the value of the input followed by a label carrying the filter's
        // name, as drawGlobalFilters lists them.
        Matcher id = Pattern.compile("value=\"(\\w+)\"[^>]*/>\\s*<label for=\"\\w+\">" + filter + "<").matcher(get(c, "drawGlobalFilters.do"));
        assertTrue(id.find());
        post(c, "manageGlobalFilters.do", "dialogCommand=okDialog&appliedCustomFilterIds=" + id.group(1));
        // Applying one id replaces the applied set, so the preview shows that filter's rows only;
        // the preview is closed afterwards.
        List<String> rows = unitRows(post(c, "prepForWizardPreview.do", "x=1"));
        get(c, "closePreviewData.do");
        return rows;
    }

    private static List<String> unitRows(String page)
    {
        List<String> rows = new ArrayList<String>();
        // A row matches when its first cell is a word and its second a number cell of digits only;
        // <td>East</td><td class="number">37</td> gives East|37.
        Matcher row = Pattern.compile("<tr><td>(\\w+)</td><td class=\"number\">(\\d+)</td>").matcher(page);
        while (row.find()) {
            rows.add(row.group(1) + "|" + row.group(2));
        }
        return rows;
    }

    private static final String SALES = "SBIP%3A%2F%2FFoundation%2FShared+Data%2FSales%28InformationMap%29";

    /** The wizard's step 1 form: the map items chosen, with their display names, none chosen before. */
    // a new report in the wizard, on the Sales map chosen in its data source dialog
    private static void wizardOnSales(HttpClient c) throws Exception
    {
        get(c, "openRW.do");
        get(c, "wizardChangeDataSourceProperties.do?dialogCommand=openDialog");
        // A new wizard on the Sales map: openRW starts it, the dialog is opened, and its OK
        // chooses SALES. The three calls have to come in this order.
        post(c, "wizardChangeDataSourceProperties.do", "dialogCommand=okDialog&dataSourceLocation=" + SALES);
    }

    private static String items(String... ids)
    {
        // x=1 heads the body so that every item can start with &. Each id is sent as map item id
        // and as display name, with an empty result id; items("Region") gives
        // x=1&selectedMapItemIds=Region&selectedDataItemDisplayNames=Region&selectedResultItemIds=.
        StringBuilder b = new StringBuilder("x=1");
        for (String id : ids) {
            b.append("&selectedMapItemIds=").append(id).append("&selectedDataItemDisplayNames=").append(id).append("&selectedResultItemIds=");
        }
        return b.toString();
    }

    /** The HTML of the report element the viewer page loads with the script call. */
    private static String element(HttpClient c, String page, String call) throws Exception
    {
        // Only the first call in the page counts. Its first quoted argument is the element id,
        // which is then drawn through processReportDrawElementCommand.
        Matcher m = Pattern.compile(call + "\\('([^']+)'").matcher(page);
        assertTrue(m.find(), page);
        return post(c, "processReportDrawElementCommand.do", "DRAW_ELEMENT_ID_PARM=" + m.group(1));
    }

    @Test
    void headerFooterTextImageAndGalleryLayoutShowInTheRenderedSection() throws Exception
    {
        HttpClient c = logon();
        get(c, "openRBNew.do");
        get(c, "builderAddLayoutElement.do?type=Text&zone=0");
        get(c, "builderAddLayoutElement.do?type=Image&zone=1");
        get(c, "builderHeader.do");
        // The header's middle part becomes an HTML text with a coloured paragraph, encoded by enc
        // for the form body.
        post(c, "builderHeader.do", "dialogCommand=okDialog&middleContentOption=OPTION_TEXT&middleHtml=" + enc("<html><body><p style=\"color:#aa0000\">Sales overview</p></body></html>"));
        get(c, "builderFooter.do");
        // The footer's text sits on the left with width 100, and its middle part is set to nothing
        // with width 0.
        post(c, "builderFooter.do", "dialogCommand=okDialog&leftContentOption=OPTION_TEXT&leftWidth=100&middleContentOption=OPTION_NONE"
                                    + "&middleWidth=0&leftHtml=" + enc("<html><body><p>Prepared by Sales</p></body></html>"));
        // the header's OK as drawn, unchanged, keeps its text
        try (WebClient browser = browser(c)) {
            org.htmlunit.html.HtmlForm header = ((HtmlPage) browser.getPage(base + "builderHeader.do")).getForms().get(0);
            // its dynamic texts offered by name
            assertEquals("Report name", header.getSelectByName("dynamicText").getOptionByValue("Report name").getText());
            // Clicking OK on the unchanged header must return to the builder. That the text was
            // kept is checked on the viewer page below.
            assertEquals("/reportBuilder.do", ((HtmlPage) header.getInputByValue("OK").click()).getUrl().getPath());
        }
        get(c, "builderEditText.do?index=0");
        // The text element at index 0 gets its own HTML.
        post(c, "builderEditText.do", "dialogCommand=okDialog&index=0&textValue=" + enc("<html><body><p>Revenue by region</p></body></html>"));

        // in a browser the new image is uploaded into the folder the repository's chooser shows
        try (WebClient browser = browser(c)) {
            // The sample logo is copied into a new temporary .gif file, which the upload field
            // then sends.
            Path gif = Files.write(Files.createTempFile("upload", ".gif"), Files.readAllBytes(Paths.get("src/main/webapp/WEB-INF/platform/metadata/Foundation/Shared Data/Images/logo.gif")));
            // the repository chosen on the page, its chooser offers the images to pick
            HtmlPage dialog = browser.getPage(base + "builderImageProperties.do?index=1");
            // The image source select offers the repository under its words. It is chosen before
            // Browse so that the choice goes with the browse request.
            assertEquals("The repository", dialog.getForms().get(0).getSelectByName("imageSelectionType").getOptionByValue("IMAGE_SELECTION_TYPE_REPOSITORY").getText());
            dialog.getForms().get(0).getSelectByName("imageSelectionType").setSelectedAttribute("IMAGE_SELECTION_TYPE_REPOSITORY", true);
            dialog = ((HtmlAnchor) dialog.getElementById("browse")).click();
            dialog = dialog.getAnchorByText("Shared Data").click();
            dialog = dialog.getAnchorByText("Images").click();
            // The chooser, reached through Shared Data and Images, must list logo.gif.
            assertTrue(dialog.asNormalizedText().contains("logo.gif"), dialog.asXml());
            // The properties dialog is reopened and the chooser reached again before the upload.
            dialog = ((HtmlAnchor) ((HtmlPage) browser.getPage(base + "builderImageProperties.do?index=1")).getElementById("browse")).click();
            dialog = dialog.getAnchorByText("Shared Data").click();
            dialog = dialog.getAnchorByText("Images").click();
            org.htmlunit.html.HtmlForm form = dialog.getForms().get(0);
            ((org.htmlunit.html.HtmlFileInput) form.getInputByName("uploadedImageFile")).setFiles(gif.toFile());
            // The upload is named upload.gif in the Images folder, and the page after OK must
            // carry an element with id done.
            form.getInputByName("imageNameText").setValue("upload.gif");
            dialog = form.getInputByValue("OK").click();
            assertTrue(dialog.getElementById("done") != null, dialog.asXml());
            // The image URL in the properties field has its parentheses written as the HTML
            // entities &#40; and &#41;.
            assertTrue(get(c, "builderImageProperties.do?index=1").contains("value=\"SBIP://Foundation/Shared Data/Images/upload.gif&#40;Report&#41;\""));
        }
        // the image from the repository: its folder lists the sample image; OK without one is refused
        get(c, "builderImageProperties.do?index=1");
        get(c, "browseImageRepository.do?wrsSelectionType=IMAGE_SELECTION_TYPE_REPOSITORY");
        String logo = "SBIP://Foundation/Shared Data/Images/logo.gif(Report)";
        String page = get(c, "browseImageRepository.do?dialogCommand=applyDialog&EXTENDED_CMDID=CMD_CHANGE_LOCATION_DROP_DOWN&TARGET_LOCATION="
                             + enc("SBIP://Foundation/Shared Data/Images(Folder)"));
        assertTrue(page.contains("imageUrl=" + enc(logo).replace("&", "&amp;") + "\">logo.gif</a>"), page);
        // The chooser's OK without an image URL is refused with its message.
        assertTrue(post(c, "browseImageRepository.do", "dialogCommand=okDialog&imageUrl=").contains("Choose an image."));
        post(c, "browseImageRepository.do", "dialogCommand=okDialog&imageUrl=" + enc(logo));
        // The chosen image is stored with the tooltip Logo, which the viewer later draws as the
        // img alt text.
        post(c, "builderImageProperties.do", "dialogCommand=okDialog&imageSelectionType=IMAGE_SELECTION_TYPE_REPOSITORY&imageTooltip=Logo&imageUrl=" + enc(logo));
        // sized in a browser: 40 wide, 90 high
        try (WebClient browser = browser(c)) {
            org.htmlunit.html.HtmlForm form = ((HtmlPage) browser.getPage(base + "builderImageProperties.do?index=1")).getForms().get(0);
            // Sizing option 3 with height 90 and width 40; the viewer draws the image with
            // width:40px;height:90px.
            form.getSelectByName("imageSizingOption").setSelectedAttribute("3", true);
            form.getInputByName("imageHeight").setValue("90");
            form.getInputByName("imageWidth").setValue("40");
            form.getInputByValue("OK").click();
        }
        // its link to Regional Sales is kept
        get(c, "builderImageLinking.do?dialogCommand=openDialog&index=1");
        // The image is linked to Regional Sales, and the reopened dialog shows linked Yes
        // selected.
        post(c, "builderImageLinking.do", "dialogCommand=okDialog&linked=true&linkType=ANOTHER_REPORT&reportUrl="
            + enc("SBIP://Foundation/Shared Data/Reports/Regional Sales.srx(Report)"));
        assertTrue(get(c, "builderImageLinking.do?dialogCommand=openDialog&index=1").contains("name=\"linked\"><option value=\"true\" selected>Yes</option>"));

        // a second section laid out from the gallery: none chosen is refused, then the table and graph
        get(c, "builderNewSection.do");
        // The new section's OK returns the builder page of the new report.
        assertTrue(post(c, "builderNewSection.do", "dialogCommand=okDialog&sectionName=Layout&copyData=BLANK&copyHeader=BLANK&copyFooter=BLANK")
            .contains("Report builder: New Report"));
        get(c, "builderGalleryLayout.do");
        // The gallery's OK with an empty key is refused.
        assertTrue(post(c, "builderGalleryLayout.do", "dialogCommand=okDialog&galleryKey=").contains("Choose a layout."));
        // The gallery key contains a bar, so it is encoded. The layout gives the new section a
        // table and a bar graph.
        post(c, "builderGalleryLayout.do", "dialogCommand=okDialog&galleryKey=" + enc("99|TableAndGraphsrx"));
        assertEquals(List.of("Table", "Bar_Graph"), types(get(c, "reportBuilder.do")));

        get(c, "builderToView.do");
        // Section 0 holds the header, footer, text and image, so the viewer is moved there before
        // the checks.
        page = get(c, "gotoReportSection.do?sectionNumber=0");
        // the header's and footer's texts drawn by adapters known by their names
        assertTrue(page.matches("(?s).*<div class=\"wrsheader\"><div class=\"wrstext\" id=\"\\w+\"><span class=\"wrstext\"></span></div>\n"
                                + "<div class=\"wrstext\" id=\"\\w+\"><span class=\"wrstext\"><span>Sales overview</span>.*"), page);
        // The footer's left text is drawn first inside the footer div.
        assertTrue(page.matches("(?s).*<div class=\"wrsfooter\"><div class=\"wrstext\" id=\"\\w+\"><span class=\"wrstext\"><span>Prepared by Sales</span>.*"), page);
        assertTrue(page.contains("<span>Revenue by region</span>"), page);
        // The image is served through a fileproxy URL taken from the page. Its alt text and style
        // carry the tooltip and the size set above.
        Matcher img = Pattern.compile("<img src=\"(fileproxy[^\"]*)\" alt=\"Logo\" style=\"width:40px;height:90px\"/>").matcher(page);
        assertTrue(img.find(), page);
        // The proxied bytes are fetched with the same client. A GIF file starts with the six ASCII
        // bytes GIF89a.
        HttpResponse<byte[]> gif = c.send(HttpRequest.newBuilder(URI.create(base + img.group(1))).build(), HttpResponse.BodyHandlers.ofByteArray());
        assertEquals("GIF89a", new String(gif.body(), 0, 6, java.nio.charset.StandardCharsets.US_ASCII));
        // the image is a link that opens its report
        Matcher link = Pattern.compile("<a href=\"(processReportCommand.do\\?CMDID=[^\"]*)\"><img src=").matcher(page);
        assertTrue(link.find(), page);
        assertTrue(get(c, link.group(1).replace("&amp;", "&")).contains("<h1 id=\"reportName\">Regional Sales</h1>"));
        // on a section with data, the gallery's graph is drawn with its values
        get(c, "openRB.do?rsAM=url&rsRID=" + enc("SBIP://Foundation/Shared Data/Reports/Regional Sales.srx(Report)"));
        get(c, "builderGalleryLayout.do");
        // a layout no longer there is refused and the section keeps its elements and data
        assertTrue(post(c, "builderGalleryLayout.do", "dialogCommand=okDialog&galleryKey=" + enc("99|Gonesrx")).contains("The layout could not be applied"));
        // A refused layout leaves the section's table and bar graph as they were.
        assertEquals(List.of("Table", "Bar_Graph"), types(get(c, "reportBuilder.do")));
        post(c, "builderGalleryLayout.do", "dialogCommand=okDialog&galleryKey=" + enc("99|TableAndGraphsrx"));
        get(c, "builderToView.do");
        // Once the gallery's table and graph are applied to Regional Sales' first section, graph1
        // must draw North.
        assertTrue(post(c, "processReportDrawElementCommand.do", "DRAW_ELEMENT_ID_PARM=graph1").contains("<td>North</td>"));
    }

    @Test
    void anEscapedDynamicTextNameInTheHeaderIsShownEscapedWhenReopened() throws Exception
    {
        HttpClient c = logon();
        get(c, "openRBNew.do");
        get(c, "builderHeader.do");
        // The backslashes escape the brackets, so the text is a literal [Report name] and not the
        // dynamic text of that name. The reopened dialog must still show the backslashes.
        post(c, "builderHeader.do", "dialogCommand=okDialog&middleContentOption=OPTION_TEXT&middleHtml=" + enc("<html><body><p>\\[Report name\\]</p></body></html>"));
        // so that an OK of the reopened dialog keeps it text, not the dynamic item
        String page = get(c, "builderHeader.do");
        assertTrue(page.contains("\\[Report name\\]"), page);
    }

    @Test
    void aPromptValueInATextShowsThePromptsAnswerInTheViewer() throws Exception
    {
        HttpClient c = logon();
        // The prompt's label points at its input through for, so group 1 is the field name used in
        // the control request.
        Pattern region = Pattern.compile("<label for=\"(\\w+)\">Region \\*</label>");
        Matcher input = region.matcher(get(c, "openRV.do?rsAM=url&rsRID="
            + enc("SBIP://Foundation/User Folders/Demo User/My Folder/Quarterly Sales.srx(Report)")));
        assertTrue(input.find());
        // The report's prompt is answered East and committed first, so the builder opens on a
        // report whose prompt has a value.
        post(c, "rvPromptControl.do", input.group(1) + "=East");
        post(c, "rvPromptsCommit.do", "");
        // a text in place of the graph of the section whose table asks for the region; the dialog offers the prompt
        get(c, "openRBCurrent.do");
        get(c, "builderAddLayoutElement.do?type=Text&zone=1");
        // The text dialog lists the section's prompt by label and by name: Region, named region.
        assertTrue(get(c, "builderEditText.do?index=1").contains("<li>Region <code>region</code></li>"));
        String text = "<html><body><p>Region: <span wrs.dttype=\"8\" wrs.dtdataitem=\"%s\">Region</span></p></body></html>";
        // a prompt the section doesn't have is dropped from the text; the section's prompt stays
        post(c, "builderEditText.do", "dialogCommand=okDialog&index=1&textValue=" + enc(String.format(text, "nothing")));
        // A span naming a prompt the section does not have (nothing) is dropped, leaving Region:
        // alone.
        assertTrue(get(c, "builderEditText.do?index=1").contains("name=\"textValue\" value=\"Region:\""));
        post(c, "builderEditText.do", "dialogCommand=okDialog&index=1&textValue=" + enc(String.format(text, "region")));
        // With the name region, the span is kept and shown as [Region].
        assertTrue(get(c, "builderEditText.do?index=1").contains("name=\"textValue\" value=\"Region: [Region]\""));
        // the viewer asks for the prompt again; the text shows the new answer
        input = region.matcher(get(c, "builderToView.do"));
        assertTrue(input.find());
        post(c, "rvPromptControl.do", input.group(1) + "=West");
        String page = post(c, "rvPromptsCommit.do", "");
        // After West is answered, the text's span draws the prompt's answer: Region: West.
        assertTrue(page.contains("<span class=\"wrstext\"><span>Region: West</span></span>"), page);
    }

    @Test
    void aTextWhoseFirstTagBreaksALineBeforeItsAttributeIsKept() throws Exception
    {
        HttpClient c = logon();
        get(c, "openRBNew.do");
        get(c, "builderAddLayoutElement.do?type=Text&zone=0");
        get(c, "builderEditText.do?index=0");
        // The first tag breaks its line before its style attribute. The text must still be read,
        // and the dialog shows it as plain Revenue by region.
        post(c, "builderEditText.do", "dialogCommand=okDialog&index=0&textValue=" + enc("<p\nstyle=\"color:#aa0000\">Revenue by region</p>"));
        String page = get(c, "builderEditText.do?index=0");
        assertTrue(page.contains("name=\"textValue\" value=\"Revenue by region\""), page);
    }

    @Test
    void theQueryAndDataSelectionDialogsOfANewReportOpen() throws Exception
    {
        HttpClient c = logon();
        get(c, "openRBNew.do");
        // export and import of a query: their forms (the actions keep no query files)
        assertTrue(get(c, "builderExportQuery.do").contains("name=\"queryName\""));
        // The export form's OK returns the form with the name that was given.
        assertTrue(post(c, "builderExportQuery.do", "dialogCommand=okDialog&queryType=my&queryName=Sales").contains("value=\"Sales\""));
        assertTrue(get(c, "builderImportQuery.do").contains("name=\"myQuerySelection\""));
        // renaming a selected data item: the dialog carries its name and place
        String rename = get(c, "builderRenameData.do?name=Revenue&index=2");
        // The rename dialog carries the item's current name in newName and its index 2.
        assertTrue(rename.contains("id=\"newName\" name=\"newName\" value=\"Revenue\"") && rename.contains("value=\"2\"")
                   && rename.contains("<h1 id=\"dialog\">Rename the data item</h1>"), rename);
        // the data selection of the new report: no data source yet; one that isn't there is refused
        assertTrue(get(c, "builderSelectData.do").contains("<ul id=\"items\">\n  </ul>"));
        get(c, "builderChangeDataSourceProperties.do?dialogCommand=openDialog");
        // A map that does not exist is refused with the message that the information map could not
        // be read.
        String page = post(c, "builderChangeDataSourceProperties.do",
                           "dialogCommand=okDialog&dataSourceLocation=" + enc("SBIP://Foundation/Shared Data/Nothing(InformationMap)"));
        assertTrue(page.contains("The information map could not be read."), page);
        // the sample map, picked in the dialog's tree in a browser (its folders opened): its items are offered for the section
        try (WebClient browser = browser(c)) {
            HtmlPage dialog = browser.getPage(base + "builderChangeDataSourceProperties.do?dialogCommand=openDialog");
            // The tree is opened at Folders and then at Shared Data, each through the expander
            // link before its label. Clicking the Sales label chooses the map.
            for (String folder : new String[] {"Folders", "Shared Data"}) {
                ((HtmlAnchor) dialog.getFirstByXPath("//span[.='" + folder + "']/preceding-sibling::a[@class='expander']")).click();
            }
            ((org.htmlunit.html.HtmlElement) dialog.getFirstByXPath("//span[.='Sales']")).click();
            // OK then returns a page with an element whose id is result.
            assertTrue(((HtmlPage) dialog.getForms().get(0).getInputByValue("OK").click()).getElementById("result") != null);
        }
        page = get(c, "builderSelectData.do?dialogCommand=applyDialog");
        // Select data, applied, shows the data source's name and the map's five items in the map's
        // order.
        assertTrue(page.contains("<p id=\"dataSource\">Sales") && page.contains("<li>Region</li>\n    <li>Product</li>\n    <li>Quarter</li>\n"
                                 + "    <li>Units</li>\n    <li>Revenue</li>"), page);
        // the cube's map: its levels and measures offered, those chosen drawn by a crosstab as the cube sums them
        get(c, "builderChangeDataSourceProperties.do?dialogCommand=openDialog");
        post(c, "builderChangeDataSourceProperties.do", "dialogCommand=okDialog&dataSourceLocation=" + enc("SBIP://Foundation/Shared Data/Sales Cube(InformationMap)"));
        // The cube map lists Revenue before Units, unlike the Sales map.
        assertTrue(get(c, "builderSelectData.do?dialogCommand=applyDialog").contains("<li>Region</li>\n    <li>Product</li>\n    <li>Quarter</li>\n    <li>Revenue</li>\n    <li>Units</li>"));
        // The three lists match by position: map item, result id (empty, as the items are new) and
        // display name.
        post(c, "builderSelectData.do", "dialogCommand=okDialog&selectedMapItemIds=Region&selectedMapItemIds=Product&selectedMapItemIds=Units"
             + "&selectedResultItemIds=&selectedResultItemIds=&selectedResultItemIds=&selectedDataItemDisplayNames=Region"
             + "&selectedDataItemDisplayNames=Product&selectedDataItemDisplayNames=Units");
        get(c, "builderAddLayoutElement.do?type=Crosstab&zone=0");
        String crosstab = element(c, get(c, "builderToView.do"), "wrsViewGetInitialReportElementContent");
        // Lamps' row starts with 157 and 176 units, the cube's sums for its first two region
        // columns.
        assertTrue(crosstab.contains("<tr><th>Lamps</th><td class=\"number\">157</td><td class=\"number\">176</td>"), crosstab);
    }

    @Test
    void theDataSelectionOkKeepsTheChosenItemsAndATableShowsTheirValues() throws Exception
    {
        HttpClient c = logon();
        get(c, "openRBNew.do");
        get(c, "builderSelectData.do");
        get(c, "builderChangeDataSourceProperties.do?dialogCommand=openDialog");
        post(c, "builderChangeDataSourceProperties.do", "dialogCommand=okDialog&dataSourceLocation=" + enc("SBIP://Foundation/Shared Data/Sales(InformationMap)"));
        get(c, "builderSelectData.do?dialogCommand=applyDialog");
        // a refused calculated expression leaves no item behind
        assertTrue(post(c, "builderSelectData.do", "dialogCommand=applyDialog&APPLY_CMD_KEY=CMD_CALCULATED_ITEM_ADD&calculatedItemName=Bad"
                        + "&calculatedItemExpression=" + enc("[Revenue] ++")).contains("class=\"errorMessages\""));
        // Region and Revenue are chosen with empty result ids. Select data then lists each with
        // its display name and its map name.
        String page = post(c, "builderSelectData.do", "dialogCommand=okDialog&selectedMapItemIds=Region&selectedMapItemIds=Revenue"
                           + "&selectedResultItemIds=&selectedResultItemIds=&selectedDataItemDisplayNames=Region&selectedDataItemDisplayNames=Revenue");
        assertTrue(page.contains("<li>Region (Region)</li>") && page.contains("<li>Revenue (Revenue)</li>"), page);
        // in a browser the dialog adds a calculated item: checked, listed, kept by OK; one naming no item of the map is refused
        try (WebClient browser = browser(c)) {
            HtmlPage dialog = browser.getPage(base + "builderSelectData.do");
            // its search finds an item by its description, and an item's properties show its usage: each leads back to it
            HtmlPage search = dialog.getAnchorByText("Search the data items").click();
            ((org.htmlunit.html.HtmlInput) search.getFirstByXPath("//input[@name='searchFor']")).setValue("pieces");
            search.<org.htmlunit.html.HtmlSelect>getFirstByXPath("//select[@name='searchBy']").setSelectedAttribute("BY_DESC", true);
            search = ((org.htmlunit.html.HtmlButton) search.getFirstByXPath("//button[@value='true']")).click();
            assertEquals("Units", search.getElementById("searchResult").asNormalizedText());
            // Back from the search returns to Select data, from where Units' properties are opened
            // by their href.
            dialog = search.getHtmlElementById("back").click();
            HtmlPage properties = dialog.getAnchorByHref("builderDataItemTreeProperties.do?MAP_ITEM_ID=Units").click();
            assertTrue(properties.asNormalizedText().contains("Measure"), properties.asXml());
            dialog = properties.getHtmlElementById("back").click();
            assertEquals("/builderSelectData.do", dialog.getUrl().getPath());
            // The first expression is applied and kept; the second names an item the map lacks and
            // must be refused. Each pass sets the name and the expression, applies, then clicks
            // OK.
            for (String expression : new String[] {"[Revenue] / [Units]", "[Nothing] / [Units]"}) {
                ((org.htmlunit.html.HtmlInput) dialog.getElementByName("calculatedItemName")).setValue(expression.contains("Nothing") ? "Bad" : "Per unit");
                ((org.htmlunit.html.HtmlInput) dialog.getElementByName("calculatedItemExpression")).setValue(expression);
                dialog = ((org.htmlunit.html.HtmlButton) dialog.getFirstByXPath("//button[@value='applyDialog']")).click();
                dialog = ((org.htmlunit.html.HtmlButton) dialog.getFirstByXPath("//button[@value='okDialog']")).click();
            }
            // The dialog left after the refused OK shows only Per unit as calculated, and the
            // refusal in its error area.
            assertTrue(dialog.getElementById("calculated").asNormalizedText().equals("Per unit = [Revenue] / [Units]")
                       && dialog.getElementById("dialogErrors").asNormalizedText().contains("The request could not be carried out."), dialog.asXml());
        }
        get(c, "builderAddLayoutElement.do?type=Table&zone=0");
        // The table added at zone 0 gets an id that the test reads from the viewer page.
        Matcher m = Pattern.compile("ElementContent\\('([^']*)'").matcher(get(c, "builderToView.do"));
        assertTrue(m.find());
        String table = post(c, "processReportDrawElementCommand.do", "DRAW_ELEMENT_ID_PARM=" + m.group(1));
        // Per unit is North's revenue over its units in sales.csv: 56,545.00 / 560
        assertTrue(table.contains("<tr><th>Region</th><th>Revenue</th><th>Per unit</th></tr>")
                   && table.contains("<tr><td>North</td><td class=\"number\">$56,545.00</td><td class=\"number\">100.97</td></tr>"), table);
        // saved and reopened in the viewer, the calculated item draws the same column
        get(c, "saveReport.do?dialogCommand=openDialog");
        assertTrue(post(c, "saveReport.do", "dialogCommand=okDialog&reportName=Per+Unit").contains("The report Per Unit was saved."));
        HttpClient other = logon();
        m = Pattern.compile("ElementContent\\('([^']*)'").matcher(get(other, "openRVUrl.do?rsRID="
            + enc("SBIP://Foundation/User Folders/Demo User/My Folder/Per Unit.srx(Report)")));
        assertTrue(m.find());
        // The report reopened in the other session must draw exactly the same table text.
        assertEquals(table, post(other, "processReportDrawElementCommand.do", "DRAW_ELEMENT_ID_PARM=" + m.group(1)));
        // unticked in Select data, the calculated item leaves table1, in the builder and, saved, in the viewer
        try (WebClient browser = browser(c)) {
            HtmlPage dialog = browser.getPage(base + "builderSelectData.do");
            ((org.htmlunit.html.HtmlElement) dialog.getFirstByXPath("//p[@class='calculatedItem']/input[@type='checkbox']")).click();
            ((org.htmlunit.html.HtmlButton) dialog.getFirstByXPath("//button[@value='okDialog']")).click();
        }
        // Once the calculated item is unticked, the viewer draws table1 without its column. That
        // state is then saved as Per Unit Gone and reopened in the other session.
        m = Pattern.compile("ElementContent\\('([^']*)'").matcher(get(c, "builderToView.do"));
        assertTrue(m.find());
        table = post(c, "processReportDrawElementCommand.do", "DRAW_ELEMENT_ID_PARM=" + m.group(1));
        assertTrue(table.contains("<tr><th>Region</th><th>Revenue</th></tr>")
                   && table.contains("<tr><td>North</td><td class=\"number\">$56,545.00</td></tr>"), table);
        get(c, "saveReport.do?dialogCommand=openDialog");
        assertTrue(post(c, "saveReport.do", "dialogCommand=okDialog&reportName=Per+Unit+Gone").contains("The report Per Unit Gone was saved."));
        m = Pattern.compile("ElementContent\\('([^']*)'").matcher(get(other, "openRVUrl.do?rsRID="
            + enc("SBIP://Foundation/User Folders/Demo User/My Folder/Per Unit Gone.srx(Report)")));
        assertTrue(m.find());
        assertEquals(table, post(other, "processReportDrawElementCommand.do", "DRAW_ELEMENT_ID_PARM=" + m.group(1)));
        // on Regional Sales an item unticked leaves table1 and graph1: Product (Units ticked) gives the CSV's sums by region, then Revenue
        get(c, "openRB.do?rsAM=url&rsRID=" + enc("SBIP://Foundation/Shared Data/Reports/Regional Sales.srx(Report)"));
        get(c, "builderSelectData.do");
        // completeVisualElementsChecked sends the items to the elements as well. Units is new
        // here, so its result id is empty.
        post(c, "builderSelectData.do", "dialogCommand=okDialog&completeVisualElementsChecked=true&selectedMapItemIds=Region&selectedMapItemIds=Revenue"
             + "&selectedMapItemIds=Units&selectedResultItemIds=Region&selectedResultItemIds=Revenue&selectedResultItemIds="
             + "&selectedDataItemDisplayNames=Region&selectedDataItemDisplayNames=Revenue&selectedDataItemDisplayNames=Units");
        get(c, "builderToView.do");
        table = post(c, "processReportDrawElementCommand.do", "DRAW_ELEMENT_ID_PARM=table1");
        // North's 560 units appear beside its revenue.
        assertTrue(table.contains("<tr><th>Region</th><th>Revenue</th><th>Units</th></tr>\n"
                                  + "<tr><td>North</td><td class=\"number\">$56,545.00</td><td class=\"number\">560</td></tr>"), table);
        // With Revenue and Product left out, only Region and Units remain.
        post(c, "builderSelectData.do", "dialogCommand=okDialog&selectedMapItemIds=Region&selectedMapItemIds=Units&selectedResultItemIds=Region&selectedResultItemIds=Units"
             + "&selectedDataItemDisplayNames=Region&selectedDataItemDisplayNames=Units");
        get(c, "builderToView.do");
        // Table and graph are drawn together. Splitting on class="bar" gives 5 parts for 4 bars,
        // one per region.
        table = post(c, "processReportDrawElementCommand.do", "DRAW_ELEMENT_ID_PARM=table1") + post(c, "processReportDrawElementCommand.do", "DRAW_ELEMENT_ID_PARM=graph1");
        // graph1, left with Region alone, summarizes by it: one bar a region (4), not one a row of sales.csv
        assertTrue(table.contains("<tr><th>Region</th><th>Units</th></tr>") && !table.contains("Revenue") && table.split("class=\"bar\"").length == 5, table);
        // Region unticked under a group break on it: the group break goes, table1 sums each product over the regions
        get(c, "openRB.do?rsAM=url&rsRID=" + enc("SBIP://Foundation/Shared Data/Reports/Regional Sales.srx(Report)"));
        get(c, "builderGroupBreaks.do");
        // The group break on Region comes first; the level parameter is the encoded
        // bygroupLevel(0).
        post(c, "builderGroupBreaks.do", "dialogCommand=okDialog&bygroupLevel%280%29=Region");
        get(c, "builderSelectData.do");
        post(c, "builderSelectData.do", "dialogCommand=okDialog&selectedMapItemIds=Product&selectedMapItemIds=Revenue&selectedResultItemIds=Product&selectedResultItemIds=Revenue"
             + "&selectedDataItemDisplayNames=Product&selectedDataItemDisplayNames=Revenue");
        get(c, "builderToView.do");
        table = post(c, "processReportDrawElementCommand.do", "DRAW_ELEMENT_ID_PARM=table1");
        // Without Region the group break is gone, and Desks totals all regions: 31,920 + 45,780 +
        // 40,740 + 34,020 = $152,460.00.
        assertTrue(table.contains("<tr><th>Product</th><th>Revenue</th></tr>\n<tr><td>Desks</td><td class=\"number\">$152,460.00</td></tr>"), table);
    }

    @Test
    void relativeTimeCalculatedItemsAreComputedAlongTheQuartersOfACube() throws Exception
    {
        HttpClient c = logon();
        get(c, "openRB.do?rsAM=url&rsRID=" + enc("SBIP://Foundation/Shared Data/Reports/Cube Sales.srx(Report)"));
        get(c, "builderSelectData.do");
        // Two calculated items, Cum and Diff, each sent as a name, an expression and an empty id,
        // the three lists matching by position.
        String calculated = "&userEnteredExpressionNames=Cum&userEnteredExpressions=" + enc("Cumulative [Revenue]") + "&userEnteredExpressionIds="
            + "&userEnteredExpressionNames=Diff&userEnteredExpressions=" + enc("Difference from previous period [Revenue]") + "&userEnteredExpressionIds=";
        String revenue = "&selectedMapItemIds=Revenue&selectedResultItemIds=Revenue&selectedDataItemDisplayNames=Revenue";
        String product = "&selectedMapItemIds=Product&selectedResultItemIds=Product&selectedDataItemDisplayNames=Product";
        // without a time item the code refuses them; with Quarter they are made
        assertTrue(post(c, "builderSelectData.do", "dialogCommand=okDialog&selectedMapItemIds=Region&selectedResultItemIds=Region"
                        + "&selectedDataItemDisplayNames=Region" + product + revenue + calculated)
                       .contains("A relative-time calculated item needs a time item among the selected items."));
        // With Quarter among the items, the same calculated items are accepted.
        post(c, "builderSelectData.do", "dialogCommand=okDialog&selectedMapItemIds=Region&selectedResultItemIds=Region&selectedDataItemDisplayNames=Region"
             + product + "&selectedMapItemIds=Quarter&selectedResultItemIds=&selectedDataItemDisplayNames=Quarter" + revenue + calculated);
        // the crosstab's rows by region and quarter, the two items beside Revenue
        Matcher m = Pattern.compile("<li id=\"(\\w+)\">Cum</li><li id=\"(\\w+)\">Diff</li>").matcher(get(c, "builderTableData.do?index=0"));
        assertTrue(m.find());
        // Quarter moves to role 1 and the two calculated ids to role 0. The OK applies both moves.
        post(c, "builderTableData.do", "dialogCommand=applyDialog&selector.action=moveitems&selector.selectedItems=Quarter&selector.targetRole=1");
        post(c, "builderTableData.do", "dialogCommand=applyDialog&selector.action=moveitems&selector.selectedItems=" + m.group(1)
             + "&selector.selectedItems=" + m.group(2) + "&selector.targetRole=0");
        post(c, "builderTableData.do", "dialogCommand=okDialog");
        get(c, "builderToView.do");
        // East's Chairs row for 2025Q1 has a cumulative equal to its own revenue and an empty
        // difference. For 2025Q2 the cumulative is 1,683.50 + 3,367.00 = 5,050.50, and the
        // difference is 3,367.00 - 1,683.50 = 1,683.50.
        String crosstab = post(c, "processReportDrawElementCommand.do", "DRAW_ELEMENT_ID_PARM=crosstab1");
        // East's chairs in sales.csv, 1,683.50 then 3,367.00: the running sum, and the change (none for the first quarter)
        assertTrue(crosstab.contains("<tr><th>East | 2025Q1</th><td class=\"number\">$1,683.50</td><td class=\"number\">$1,683.50</td><td class=\"number\"></td>")
                   && crosstab.contains("<tr><th>East | 2025Q2</th><td class=\"number\">$3,367.00</td><td class=\"number\">$5,050.50</td>"
                                        + "<td class=\"number\">$1,683.50</td>"), crosstab);
        // saved and reopened in the viewer, they draw the same
        get(c, "saveReport.do?dialogCommand=openDialog");
        assertTrue(post(c, "saveReport.do", "dialogCommand=okDialog&reportName=Relative+Time").contains("The report Relative Time was saved."));
        HttpClient other = logon();
        get(other, "openRVUrl.do?rsRID=" + enc("SBIP://Foundation/Shared Data/Reports/Relative Time.srx(Report)"));
        // The reopened report must draw exactly the same crosstab text.
        assertEquals(crosstab, post(other, "processReportDrawElementCommand.do", "DRAW_ELEMENT_ID_PARM=crosstab1"));
    }

    @Test
    void theNamesGivenToItemsAreSavedWithTheReport() throws Exception
    {
        HttpClient c = logon();
        get(c, "openRBNew.do");
        get(c, "builderSelectData.do");
        get(c, "builderChangeDataSourceProperties.do?dialogCommand=openDialog");
        post(c, "builderChangeDataSourceProperties.do", "dialogCommand=okDialog&dataSourceLocation=" + SALES);
        get(c, "builderSelectData.do?dialogCommand=applyDialog");
        // The display names Area and Takings replace Region and Revenue as the table's headings.
        post(c, "builderSelectData.do", "dialogCommand=okDialog&selectedMapItemIds=Region&selectedMapItemIds=Revenue"
             + "&selectedResultItemIds=&selectedResultItemIds=&selectedDataItemDisplayNames=Area&selectedDataItemDisplayNames=Takings");
        get(c, "builderAddLayoutElement.do?type=Table&zone=0");
        get(c, "saveReport.do?dialogCommand=openDialog");
        assertTrue(post(c, "saveReport.do", "dialogCommand=okDialog&reportName=Named+Items").contains("The report Named Items was saved."));
        HttpClient other = logon();
        Matcher m = Pattern.compile("ElementContent\\('([^']*)'").matcher(get(other, "openRVUrl.do?rsRID="
            + enc("SBIP://Foundation/User Folders/Demo User/My Folder/Named Items.srx(Report)")));
        assertTrue(m.find());
        String table = post(other, "processReportDrawElementCommand.do", "DRAW_ELEMENT_ID_PARM=" + m.group(1));
        assertTrue(table.contains("<tr><th>Area</th><th>Takings</th></tr>"), table);
        // names given to a section's items show in the elements under it (their queries name it as dataParent)
        get(c, "openRB.do?rsAM=url&rsRID=" + enc("SBIP://Foundation/Shared Data/Reports/Regional Sales.srx(Report)"));
        get(c, "builderSelectData.do");
        // On Regional Sales the section's items are named Area, Goods and Takings.
        post(c, "builderSelectData.do", "dialogCommand=okDialog&selectedMapItemIds=Region&selectedMapItemIds=Product&selectedMapItemIds=Revenue"
             + "&selectedResultItemIds=Region&selectedResultItemIds=Product&selectedResultItemIds=Revenue"
             + "&selectedDataItemDisplayNames=Area&selectedDataItemDisplayNames=Goods&selectedDataItemDisplayNames=Takings");
        get(c, "builderToView.do");
        table = post(c, "processReportDrawElementCommand.do", "DRAW_ELEMENT_ID_PARM=table1");
        // table1 takes its data from the section, so its headings follow the new names.
        assertTrue(table.contains("<tr><th>Area</th><th>Goods</th><th>Takings</th></tr>"), table);
        // Units checked in Cube Sales' data dialog in a browser, then moved to its crosstab's columns: the cube's sums of it
        get(c, "openRB.do?rsAM=url&rsRID=" + enc("SBIP://Foundation/Shared Data/Reports/Cube Sales.srx(Report)"));
        try (WebClient browser = browser(c)) {
            HtmlPage dialog = browser.getPage(base + "builderSelectData.do");
            // The Rename link's href must lead to builderRenameData.do.
            assertTrue(dialog.getAnchorByText("Rename").getHrefAttribute().startsWith("builderRenameData.do"), dialog.asXml());
            ((org.htmlunit.html.HtmlCheckBoxInput) dialog.getFirstByXPath("//input[@value='Units']")).setChecked(true);
            dialog = ((org.htmlunit.html.HtmlButton) dialog.getFirstByXPath("//button[@value='okDialog']")).click();
            assertTrue(dialog.getElementById("selected").asNormalizedText().contains("Units (Units)"), dialog.asXml());
        }
        get(c, "builderTableData.do?index=0");
        post(c, "builderTableData.do", "dialogCommand=applyDialog&selector.action=moveitems&selector.selectedItems=Units&selector.targetRole=0");
        post(c, "builderTableData.do", "dialogCommand=okDialog");
        get(c, "builderToView.do");
        table = post(c, "processReportDrawElementCommand.do", "DRAW_ELEMENT_ID_PARM=crosstab1");
        // West's Chairs show $5,369.00 and 118 units, the cube's sums.
        assertTrue(table.contains("<tr><th>West</th><td class=\"number\">$5,369.00</td><td class=\"number\">118</td>"), table);
        // in a browser on Regional Sales: Revenue renamed Takings by the rename dialog, whose OK (and its way back) leads back to Select data,
        // after an empty name tried there and refused by Select data's OK, and after Region renamed Area in its box, Product renamed Goods there and
        // Revenue's Format OK'd (all kept); Units checked goes to table1 at once (completeVisualElementsChecked)
        get(c, "openRB.do?rsAM=url&rsRID=" + enc("SBIP://Foundation/Shared Data/Reports/Regional Sales.srx(Report)"));
        try (WebClient browser = browser(c)) {
            // Revenue's rename (index 2) is opened from Select data, and an empty name is then
            // OK'd.
            HtmlPage dialog = ((HtmlPage) browser.getPage(base + "builderSelectData.do")).getAnchorByHref("builderRenameData.do?index=2&name=Revenue").click();
            dialog.getElementByName("newName").setAttribute("value", "");
            dialog = dialog.getForms().get(0).getInputByValue("OK").click();
            // Select data's OK refuses the empty name, and the dialog stays open.
            dialog = ((org.htmlunit.html.HtmlButton) dialog.getFirstByXPath("//button[@value='okDialog']")).click();
            ((org.htmlunit.html.HtmlInput) dialog.getFirstByXPath("//input[@value='Region']/following-sibling::input[@class='displayName']")).setValue("Area");
            // Product's rename link (index 1) is followed, with Goods as the new name.
            dialog = ((HtmlAnchor) dialog.getFirstByXPath("//a[starts-with(@href, 'builderRenameData.do?index=1&')]")).click();
            dialog.getElementByName("newName").setAttribute("value", "Goods");
            // After the rename's OK, the item's Format is opened and OK'd.
            dialog = ((HtmlAnchor) ((HtmlPage) dialog.getForms().get(0).getInputByValue("OK").click()).getFirstByXPath("//a[starts-with(@href, 'builderDefineFormat.do')]")).click();
            dialog = ((HtmlAnchor) ((HtmlPage) dialog.getForms().get(0).getInputByValue("OK").click()).getFirstByXPath("//a[starts-with(@href, 'builderRenameData.do?index=2&')]")).click();
            // Revenue's rename dialog still shows Revenue: the empty name was not kept.
            assertEquals("Revenue", dialog.getElementByName("currentName").getAttribute("value"), dialog.asXml());
            assertEquals("builderSelectData.do", dialog.getHtmlElementById("back").getAttribute("href"));
            dialog.getElementByName("newName").setAttribute("value", "Takings");
            dialog = dialog.getForms().get(0).getInputByValue("OK").click();
            // Goods and Area remain after each return to Select data.
            assertEquals("Goods", ((org.htmlunit.html.HtmlInput) dialog.getFirstByXPath("//input[@value='Product']/following-sibling::input[@class='displayName']")).getValue());
            ((org.htmlunit.html.HtmlCheckBoxInput) dialog.getFirstByXPath("//input[@value='Units']")).setChecked(true);
            assertEquals("Area", ((org.htmlunit.html.HtmlInput) dialog.getFirstByXPath("//input[@value='Region']/following-sibling::input[@class='displayName']")).getValue());
            ((org.htmlunit.html.HtmlButton) dialog.getFirstByXPath("//button[@value='okDialog']")).click();
        }
        get(c, "builderToView.do");
        table = post(c, "processReportDrawElementCommand.do", "DRAW_ELEMENT_ID_PARM=table1");
        assertTrue(table.contains("<tr><th>Area</th><th>Goods</th><th>Takings</th><th>Units</th></tr>")
                   && table.contains("<tr><td>North</td><td>Desks</td><td class=\"number\">$45,780.00</td><td class=\"number\">218</td></tr>"), table);
        // Product unticked, Units ticked and named Pieces, Region named Area 66 in Select data: kept through Revenue's Rename and Format (OK),
        // Region's properties, the search, the data source's Back and Region's Rename (each back to Select data), up to its OK; in the builder
        // and in the viewer (a session without the builder's form)
        for (String open : new String[] {"openRB.do?rsAM=url&rsRID=", "openRVUrl.do?rsRID="}) {
            // Each pass logs on anew, so the builder pass and the viewer pass run in separate
            // sessions.
            c = logon();
            get(c, open + enc("SBIP://Foundation/Shared Data/Reports/Regional Sales.srx(Report)"));
            try (WebClient browser = browser(c)) {
                HtmlPage dialog = browser.getPage(base + "builderSelectData.do");
                ((org.htmlunit.html.HtmlCheckBoxInput) dialog.getFirstByXPath("//input[@value='Product']")).setChecked(false);
                ((org.htmlunit.html.HtmlCheckBoxInput) dialog.getFirstByXPath("//input[@value='Units']")).setChecked(true);
                ((org.htmlunit.html.HtmlInput) dialog.getFirstByXPath("//input[@value='Region']/following-sibling::input")).setValue("Area 66");
                ((org.htmlunit.html.HtmlInput) dialog.getFirstByXPath("//input[@value='Units']/following-sibling::input")).setValue("Pieces");
                // Each link leaves Select data and comes back: Revenue's rename and the format are
                // OK'd, the others are left through back. After each return the five items must
                // read as before.
                for (String link : new String[] {"builderRenameData.do?index=2&", "builderDefineFormat.do", "builderDataItemTreeProperties.do", "builderSearchDataItems.do", "builderChangeDataSourceProperties.do", "builderRenameData.do?index=0&"}) {
                    HtmlPage next = ((HtmlAnchor) dialog.getFirstByXPath("//a[starts-with(@href, '" + link + "')]")).click();
                    dialog = link.contains("index=2") || link.contains("Format") ? next.getForms().get(0).getInputByValue("OK").click() : next.getHtmlElementById("back").click();
                    // Each display name input's previous sibling is its checkbox. The list pairs
                    // each name with its checked state in page order.
                    assertEquals("[Area 66 true, Product false, Revenue true, Quarter false, Pieces true]", dialog.<org.htmlunit.html.HtmlInput>getByXPath("//input[@class='displayName']").stream()
                        .map(t -> t.getValue() + " " + ((org.htmlunit.html.HtmlCheckBoxInput) t.getPreviousElementSibling()).isChecked()).toList().toString(), link);
                }
                dialog = ((org.htmlunit.html.HtmlButton) dialog.getFirstByXPath("//button[@value='okDialog']")).click();
                assertEquals("Area 66 (Region)\nRevenue (Revenue)\nPieces (Units)", dialog.getElementById("selected").asNormalizedText());
            }
            get(c, open.startsWith("openRB") ? "builderToView.do" : "redrawReport.do");
            table = post(c, "processReportDrawElementCommand.do", "DRAW_ELEMENT_ID_PARM=table1");
            // Rows sorted by revenue descending: North 56,545.00, South 50,759.75, West 43,440.50,
            // East 43,430.25. The totals are $194,175.50 and 560 + 531 + 502 + 499 = 2,092 units.
            assertTrue(table.contains("<tr><th>Area 66</th><th>Revenue</th><th>Pieces</th></tr>\n<tr><td>North</td><td class=\"number\">$56,545.00</td><td class=\"number\">560</td></tr>\n"
                + "<tr><td>South</td><td class=\"number\">$50,759.75</td><td class=\"number\">531</td></tr>\n<tr><td>West</td><td class=\"number\">$43,440.50</td><td class=\"number\">502</td></tr>\n"
                + "<tr><td>East</td><td class=\"number\">$43,430.25</td><td class=\"number\">499</td></tr>\n<tr class=\"total\"><td>Total</td><td class=\"number\">$194,175.50</td><td class=\"number\">2,092</td>"), table);
        }
    }

    @Test
    void aPercentItemAddedInItsDialogShowsEachRowsShareInTheTable() throws Exception
    {
        HttpClient c = logon();
        get(c, "openRV.do?rsAM=url&rsRID=" + enc("SBIP://Foundation/Shared Data/Reports/Regional Sales.srx(Report)"));
        // The dialog must draw a form that posts back to its own action.
        assertTrue(get(c, "openViewModePercentageItemDialog.do?dialogCommand=openDialog&DRAW_ELEMENT_ID_PARM=table1")
                       .contains("action=\"openViewModePercentageItemDialog.do\""));
        // a measure the table doesn't have is refused
        assertTrue(post(c, "openViewModePercentageItemDialog.do", "dialogCommand=okDialog&numeratorId=Nothing&denominatorType=1")
                       .contains("class=\"errorMessages\""));
        // in a browser: Revenue's share of the column total, labelled Share
        try (WebClient browser = browser(c)) {
            HtmlPage dialog = browser.getPage(base + "openViewModePercentageItemDialog.do?dialogCommand=openDialog&DRAW_ELEMENT_ID_PARM=table1");
            ((org.htmlunit.html.HtmlSelect) dialog.getFirstByXPath("//select[@name='numeratorId']")).setSelectedAttribute("Revenue", true);
            ((org.htmlunit.html.HtmlInput) dialog.getFirstByXPath("//input[@name='label']")).setValue("Share");
            ((org.htmlunit.html.HtmlInput) dialog.getFirstByXPath("//input[@value='Add']")).click();
        }
        String table = post(c, "processReportDrawElementCommand.do", "DRAW_ELEMENT_ID_PARM=table1");
        // North's Desks: 45,780.00 / 194,175.50 = 23.58%.
        assertTrue(table.contains("<th>Revenue</th><th>Share</th></tr>")
                   && table.contains("<tr><td>North</td><td>Desks</td><td class=\"number\">$45,780.00</td><td class=\"number\">23.58%</td></tr>"), table);
        // saved and reopened, the share is drawn the same
        get(c, "saveReport.do?dialogCommand=openDialog");
        assertTrue(post(c, "saveReport.do", "dialogCommand=okDialog&reportName=Shares").contains("The report Shares was saved."));
        HttpClient other = logon();
        get(other, "openRVUrl.do?rsRID=" + enc("SBIP://Foundation/Shared Data/Reports/Shares.srx(Report)"));
        // Reopened in another session, the share column must be drawn identically.
        assertEquals(table, post(other, "processReportDrawElementCommand.do", "DRAW_ELEMENT_ID_PARM=table1"));
        // the dialog's Remove drops it again
        try (WebClient browser = browser(other)) {
            HtmlPage dialog = browser.getPage(base + "openViewModePercentageItemDialog.do?dialogCommand=openDialog&DRAW_ELEMENT_ID_PARM=table1");
            ((org.htmlunit.html.HtmlInput) dialog.getFirstByXPath("//input[@value='Remove']")).click();
        }
        // After Remove, table1 no longer mentions Share.
        assertTrue(!post(other, "processReportDrawElementCommand.do", "DRAW_ELEMENT_ID_PARM=table1").contains("Share"));
    }

    @Test
    void aStoredProcessIsPlacedInASectionAndShowsItsPlace() throws Exception
    {
        HttpClient c = logon();
        get(c, "openRBNew.do");
        get(c, "builderAddLayoutElement.do?type=StoredProcess&zone=0");
        get(c, "insertStoredProcess.do?index=0");
        String sp = "SBIP://Foundation/Shared Data/Stored Processes/Region Summary(StoredProcess)";
        // An empty stored process URL is refused with its message.
        assertTrue(post(c, "insertStoredProcess.do", "dialogCommand=okDialog&index=0&storedProcessSelectionForm.storedProcessUrl=")
                       .contains("Choose a stored process."));
        post(c, "insertStoredProcess.do", "dialogCommand=okDialog&index=0&storedProcessSelectionForm.storedProcessUrl=" + enc(sp));
        assertTrue(get(c, "assignGroupBreaksToStoredProcess.do?index=0").contains("value=\"Region Summary\""));
        // An empty builderErrors div after the OK means no error was reported.
        assertTrue(post(c, "assignGroupBreaksToStoredProcess.do", "dialogCommand=okDialog").contains("<div id=\"builderErrors\"></div>"));
        // the viewer first asks the stored process's prompt
        assertTrue(get(c, "builderToView.do").contains("<label for=\"prompt1\">Region</label>"));
        // The stored process's prompt field is prompt1; it is answered East and committed.
        post(c, "rvPromptControl.do", "prompt1=East");
        String element = element(c, post(c, "rvPromptsCommit.do", ""), "wrsViewGetInitialReportElementContentWithStyleUpdate");
        assertTrue(element.contains("Stored process Region Summary (" + sp + "): its output is made by the compute server"), element);
        // in a browser the viewer page's script fetches the element, then the style block
        try (WebClient browser = browser(c)) {
            HtmlPage page = browser.getPage(base + "openRV.do?rsAM=curr");
            // The element and the style block are fetched by script, and up to 20 seconds are
            // allowed.
            browser.waitForBackgroundJavaScript(20000);
            assertTrue(page.asNormalizedText().contains("Stored process Region Summary (" + sp + ")"), page.asXml());
            assertTrue(page.querySelector("head style#citation_reportStyleBlock") != null, page.asXml());
            // in the builder, its menu's Delete removes it
            page = ((HtmlAnchor) ((HtmlPage) browser.getPage(base + "openRBCurrent.do"))
                .getFirstByXPath("//a[@href='javascript:WrsEdit.layout.deleteElement(0)']")).click();
            // The stored process's Delete entry leaves the layout empty.
            assertEquals(List.of(), types(page.getWebResponse().getContentAsString()));
        }
    }

    @Test
    void aStoredProcessInAGroupedSectionReceivesEachGroupsValueInItsPrompt() throws Exception
    {
        HttpClient c = logon();
        get(c, "openRB.do?rsAM=url&rsRID=" + enc("SBIP://Foundation/Shared Data/Reports/Regional Sales.srx(Report)"));
        get(c, "builderGroupBreaks.do");
        // A Region group break with labels, so the section is drawn once per region.
        post(c, "builderGroupBreaks.do", "dialogCommand=okDialog&bygroupLevel%280%29=Region&labelValue=true");
        get(c, "builderAddLayoutElement.do?type=StoredProcess&zone=0");
        // the dialog offers the stored process's url
        assertTrue(get(c, "insertStoredProcess.do?index=1").contains("<input type=\"text\" name=\"storedProcessSelectionForm.storedProcessUrl\" value=\"\"/>"));
        post(c, "insertStoredProcess.do", "dialogCommand=okDialog&index=1&storedProcessSelectionForm.storedProcessUrl="
            + enc("SBIP://Foundation/Shared Data/Stored Processes/Region Summary(StoredProcess)"));
        // the dialog offers the group break for the stored process's prompt
        assertTrue(get(c, "assignGroupBreaksToStoredProcess.do?index=1").contains("<select name=\"byGroupToPass[0]\"><option value=\"\"></option>"));
        // byGroupToPass[0] gives the first prompt the Region group break.
        assertTrue(post(c, "assignGroupBreaksToStoredProcess.do", "dialogCommand=okDialog&byGroupToPass%5B0%5D=Region").contains("<div id=\"builderErrors\"></div>"));
        Matcher m = Pattern.compile("wrsViewGetInitialReportElementContentWithStyleUpdate\\('([^']+)'").matcher(get(c, "builderToView.do"));
        StringBuilder drawn = new StringBuilder();
        // Every element the page loads with this script call is drawn in page order and
        // concatenated. The regex then needs each region's value in order.
        while (m.find()) {
            drawn.append(post(c, "processReportDrawElementCommand.do", "DRAW_ELEMENT_ID_PARM=" + m.group(1)));
        }
        assertTrue(drawn.toString().matches("(?s).*Prompt region receives the group break Region_ByGroup: East</p>.*: North</p>.*: South</p>.*: West</p>.*"), drawn.toString());
    }

    @Test
    void replacingAnElementsStoredProcessIsAskedFirstAndDoneOnOk() throws Exception
    {
        try (org.htmlunit.WebClient browser = new org.htmlunit.WebClient()) {
            // the builder's pages are only loaded on the way: the dialog's page is the one shown
            browser.loadWebResponse(browserPost("logon.do", "username=wrsdemo&password=Demo123"));
            browser.loadWebResponse(new org.htmlunit.WebRequest(new java.net.URL(base + "openRBNew.do")));
            browser.loadWebResponse(new org.htmlunit.WebRequest(new java.net.URL(base + "builderAddLayoutElement.do?type=StoredProcess&zone=0")));
            org.htmlunit.html.HtmlPage dialog = null;
            // The same element receives two stored processes in turn. The second OK returns a
            // confirmation page instead of placing it.
            for (String name : new String[] {"Region Summary", "Product Summary"}) {
                browser.getPage(base + "insertStoredProcess.do?index=0");
                dialog = browser.getPage(browserPost("insertStoredProcess.do", "dialogCommand=okDialog&index=0&storedProcessSelectionForm.storedProcessUrl="
                    + enc("SBIP://Foundation/Shared Data/Stored Processes/" + name + "(StoredProcess)")));
            }
            // the first one is placed; replacing it is asked, and done by the question's OK
            assertEquals("Replace the stored process of this element?", dialog.getElementById("confirm").asNormalizedText());
            // The submit input inside the element with id confirmed is clicked; after that no
            // confirm element remains.
            dialog = dialog.getHtmlElementById("confirmed").getOneHtmlElementByAttribute("input", "type", "submit").click();
            assertEquals(null, dialog.getElementById("confirm"), dialog.asXml());
            dialog = browser.getPage(base + "assignGroupBreaksToStoredProcess.do?index=0");
            // The group break dialog then shows the replacement, Product Summary.
            assertTrue(dialog.asXml().contains("value=\"Product Summary\""), dialog.asXml());
        }
    }

    private static org.htmlunit.WebRequest browserPost(String path, String body) throws Exception
    {
        org.htmlunit.WebRequest request = new org.htmlunit.WebRequest(new java.net.URL(base + path), org.htmlunit.HttpMethod.POST);
        // The body is sent exactly as given, so the caller passes it already form-encoded.
        request.setRequestBody(body);
        return request;
    }

    @Test
    void aReportLinkIsMadeInTheBuilderAndFollowedFromATableValueToTheTargetFiltered() throws Exception
    {
        HttpClient c = logon();
        String target = "SBIP://Foundation/User Folders/Demo User/My Folder/Quarterly Sales.srx(Report)";
        // the link of a table is made in its link dialog and read back from the table
        get(c, "openRBNew.do");
        get(c, "builderAddLayoutElement.do?type=Table&zone=0");
        get(c, "builderTableLinking.do?dialogCommand=openDialog&index=0");
        // The table's link goes to another report and carries a tooltip.
        post(c, "builderTableLinking.do", "dialogCommand=okDialog&linked=true&linkType=ANOTHER_REPORT&tooltipText=Quarter&reportUrl=" + enc(target));
        String page = get(c, "builderTableLinking.do?dialogCommand=openDialog&index=0");
        assertTrue(page.contains("name=\"linked\"><option value=\"true\" selected>Yes</option>") && page.contains("Quarterly Sales.srx&#40;Report&#41;"), page);
        // a web address without its scheme gets one
        post(c, "builderTableLinking.do", "dialogCommand=okDialog&linked=true&linkType=WEB_SITE&webUrl=www.example.com");
        assertTrue(get(c, "builderTableLinking.do?dialogCommand=openDialog&index=0").contains("value=\"http://www.example.com\""));
        // a text's anchor (the text link the editor writes) is drawn as a link that opens its report
        get(c, "builderAddLayoutElement.do?type=Text&zone=1");
        get(c, "builderEditText.do?index=1");
        // The anchor's linktype and destination attributes name the target report.
        post(c, "builderEditText.do", "dialogCommand=okDialog&textValue=" + enc("<html><body><p>See <a linktype=\"ANOTHER_REPORT\" destination=\""
            + "SBIP://Foundation/Shared Data/Reports/Regional Sales.srx(Report)\">the regions</a></p></body></html>"));
        Matcher anchor = Pattern.compile("<a href=\"(processReportCommand.do\\?CMDID=[^\"]*)\">the regions</a>").matcher(get(c, "builderToView.do"));
        assertTrue(anchor.find());
        // Following the drawn href opens Regional Sales in the viewer.
        assertTrue(get(c, anchor.group(1).replace("&amp;", "&")).contains("<h1 id=\"reportName\">Regional Sales</h1>"));

        // in the viewer, Linked Sales' text links to the second section of Regional Sales
        String linked = "openRVUrl.do?rsRID=" + enc("SBIP://Foundation/Shared Data/Reports/Linked Sales.srx(Report)");
        get(c, linked);
        // Linked Sales' text element draws its link with the command as its href.
        Matcher text = Pattern.compile("<a href=\"(processReportCommand.do\\?CMDID=[^\"]*)\">Revenue by quarter of all regions</a>")
            .matcher(post(c, "processReportDrawElementCommand.do", "DRAW_ELEMENT_ID_PARM=text1"));
        assertTrue(text.find());
        page = get(c, text.group(1).replace("&amp;", "&"));
        assertTrue(page.contains("<h1 id=\"reportName\">Regional Sales</h1>") && page.contains("Quarterly revenue of all regions."), page);
        // and each value of its table links to Quarterly Sales, passing the row's region to its prompt
        get(c, linked);
        String table = post(c, "processReportDrawElementCommand.do", "DRAW_ELEMENT_ID_PARM=table1");
        // &#39; is the quote as drawn. The groups are the element id, the command id, and the row
        // and column of North's cell, which the request passes back.
        Matcher m = Pattern.compile("cwRL\\(&#39;(\\w+)&#39;,&#39;&#39;, &#39;(\\d+)&#39;,&#39;[^&]*&#39;,&#39;(\\d+)&#39;,&#39;(\\d+)&#39;,&#39;&#39;\\)\\)\">North<").matcher(table);
        assertTrue(m.find(), table);
        get(c, "processReportCommand.do?CMDID=" + m.group(2) + "&DRAW_ELEMENT_ID_PARM=" + m.group(1) + "&row=" + m.group(3) + "&column=" + m.group(4));
        table = post(c, "processReportDrawElementCommand.do", "DRAW_ELEMENT_ID_PARM=table1");
        // Quarterly Sales is then shown filtered to North.
        assertTrue(table.contains("<td>North</td>") && !table.contains("<td>East</td>") && !table.contains("<td>South</td>"), table);
    }

    @Test
    void aTextsLinkAboveATableRunsItsOwnCommandWhenTheTablesActionsCameFromAnotherView() throws Exception
    {
        HttpClient c = logon();
        String regional = enc("SBIP://Foundation/Shared Data/Reports/Regional Sales.srx(Report)");
        get(c, "openRVUrl.do?rsRID=" + regional);
        post(c, "processReportDrawElementCommand.do", "DRAW_ELEMENT_ID_PARM=table1");
        // the report opened again in the builder, a text with a link above its table: each action has an id of its own
        get(c, "openRB.do?rsAM=url&rsRID=" + regional);
        get(c, "builderAddLayoutElement.do?type=Layout_RowBefore&zone=0");
        get(c, "builderAddLayoutElement.do?type=Text&zone=0");
        get(c, "builderEditText.do?index=2");
        post(c, "builderEditText.do", "dialogCommand=okDialog&index=2&textValue=" + enc("<html><body><p>See <a linktype=\"ANOTHER_REPORT\" destination=\""
            + "SBIP://Foundation/Shared Data/Reports/Cube Sales.srx(Report)\">the cube</a></p></body></html>"));
        Matcher anchor = Pattern.compile("<a href=\"(processReportCommand.do\\?CMDID=[^\"]*)\">the cube</a>").matcher(get(c, "builderToView.do"));
        assertTrue(anchor.find());
        // table1 is drawn once more in the new view before the link is followed, so the text's
        // command has to stay valid after that.
        post(c, "processReportDrawElementCommand.do", "DRAW_ELEMENT_ID_PARM=table1");
        String page = get(c, anchor.group(1).replace("&amp;", "&"));
        assertTrue(page.contains("<h1 id=\"reportName\">Cube Sales</h1>"), page);
    }

    @Test
    void aLinksPromptMappingMadeInTheBuilderOpensTheTargetFiltered() throws Exception
    {
        HttpClient c = logon();
        String target = "SBIP://Foundation/User Folders/Demo User/My Folder/Quarterly Sales.srx(Report)";
        get(c, "openRVUrl.do?rsRID=" + enc("SBIP://Foundation/Shared Data/Reports/Regional Sales.srx(Report)"));
        get(c, "openRBCurrent.do");
        get(c, "builderTableLinking.do?dialogCommand=openDialog&index=0");
        // the target's prompt (in its first section) is offered the table's text items; Region is mapped to it
        String page = get(c, "builderTableLinkPrompts.do?dialogCommand=openDialog&reportUrl=" + enc(target));
        // The option value for Region is a number read from the page.
        Matcher region = Pattern.compile("<option value=\"(\\d+)\">Region</option>").matcher(page);
        assertTrue(region.find() && page.contains("<option value=\"section1\">By region</option>"), page);
        // The name of the select for the first prompt rule of the first prompt set.
        String rule = "builderDefinePromptsBean.promptSet[0].promptRule[0].valueSourceDataItemId";
        assertTrue(page.contains("name=\"" + rule + "\""), page);
        // Section section1 and the Region option form the mapping, and the page returned shows the
        // section's name.
        page = post(c, "builderTableLinkPrompts.do", "dialogCommand=okDialog&builderDefinePromptsBean.targetReportSectionId=section1&"
                                                    + enc(rule) + "=" + region.group(1));
        assertTrue(page.contains("name=\"sectionName\" value=\"section1\""), page);
        // The link itself is then OK'd with the same target report.
        post(c, "builderTableLinking.do", "dialogCommand=okDialog&linked=true&linkType=ANOTHER_REPORT&reportUrl=" + enc(target));
        // in the viewer a value's link opens Quarterly Sales with its region answered: North's rows only
        get(c, "builderToView.do");
        String table = post(c, "processReportDrawElementCommand.do", "DRAW_ELEMENT_ID_PARM=table1");
        Matcher m = Pattern.compile("cwRL\\(&#39;(\\w+)&#39;,&#39;&#39;, &#39;(\\d+)&#39;,&#39;[^&]*&#39;,&#39;(\\d+)&#39;,&#39;(\\d+)&#39;,&#39;&#39;\\)\\)\">North<").matcher(table);
        assertTrue(m.find(), table);
        // North's cell link is followed with its element, command, row and column.
        page = get(c, "processReportCommand.do?CMDID=" + m.group(2) + "&DRAW_ELEMENT_ID_PARM=" + m.group(1) + "&row=" + m.group(3) + "&column=" + m.group(4));
        assertTrue(page.contains("<h1 id=\"reportName\">Quarterly Sales</h1>"), page);
        table = post(c, "processReportDrawElementCommand.do", "DRAW_ELEMENT_ID_PARM=table1");
        assertTrue(table.contains("<td>North</td>") && !table.contains("<td>East</td>") && !table.contains("<td>West</td>"), table);
    }

    @Test
    void aLinkOnAGraphACubesGraphOrACrosstabCellOpensTheTargetWithTheClickedRegion() throws Exception
    {
        HttpClient c = logon();
        String cube = "openRB.do?rsAM=url&rsRID=" + enc("SBIP://Foundation/Shared Data/Reports/Cube Sales.srx(Report)");
        // Regional Sales' bar graph: South's bar opens Quarterly Sales with South's rows
        get(c, "openRB.do?rsAM=url&rsRID=" + enc("SBIP://Foundation/Shared Data/Reports/Regional Sales.srx(Report)"));
        // The helper with the Graph dialog and element index 1, the bar graph.
        linkToQuarterlySalesByRegion(c, "Graph", 1);
        get(c, "builderToView.do");
        String bars = post(c, "processReportDrawElementCommand.do", "DRAW_ELEMENT_ID_PARM=graph1");
        // South's bar is wrapped in a link, and group 1 is its href as drawn.
        Matcher bar = Pattern.compile("<tr><td>South</td><td style=\"width:300px\"><a href=\"([^\"]+)\"><div class=\"bar\"").matcher(bars);
        assertTrue(bar.find(), bars);
        String table = followedToQuarterlySales(c, bar.group(1));
        assertTrue(table.contains("<td>South</td>") && !table.contains("<td>North</td>") && !table.contains("<td>West</td>"), table);
        // Cube Sales' crosstab: West's Desks cell ($34,020.00, row 3, column 1) opens it with West's rows
        get(c, cube);
        // The crosstab is element index 0 of Cube Sales.
        linkToQuarterlySalesByRegion(c, "Table", 0);
        // in a browser: the viewer page draws the cell as a link whose script (cwRL) opens the target
        try (WebClient browser = browser(c)) {
            // The browser opens the viewer from the builder and waits up to 20 seconds for its
            // scripts.
            HtmlPage view = browser.getPage(base + "builderToView.do");
            browser.waitForBackgroundJavaScript(20000);
            view = view.getAnchorByText("$34,020.00").click();
            browser.waitForBackgroundJavaScript(20000);
            table = view.getElementById("table1").asNormalizedText();
            assertTrue(view.getTitleText().equals("Quarterly Sales") && table.contains("West") && !table.contains("South") && !table.contains("North"), view.asXml());
        }
        // a bar graph added to Cube Sales: North's bar
        get(c, cube);
        get(c, "builderAddLayoutElement.do?type=Bar_Graph&zone=-1");
        // The new bar graph is index 1 after the crosstab.
        linkToQuarterlySalesByRegion(c, "Graph", 1);
        Matcher graph = Pattern.compile("wrsViewGetInitialGraph\\('([^']+)'").matcher(get(c, "builderToView.do"));
        assertTrue(graph.find());
        bars = post(c, "processReportDrawElementCommand.do", "DRAW_ELEMENT_ID_PARM=" + graph.group(1));
        bar = Pattern.compile("<tr><td>North</td><td style=\"width:300px\"><a href=\"([^\"]+)\"><div class=\"bar\"").matcher(bars);
        assertTrue(bar.find(), bars);
        table = followedToQuarterlySales(c, bar.group(1));
        assertTrue(table.contains("<td>North</td>") && !table.contains("<td>South</td>") && !table.contains("<td>West</td>"), table);
    }

    /**
     * Links the builder's element (index) to Quarterly Sales in a browser on its link dialog's page (Table or Graph):
     * the target's prompts opened from it, the clicked region their answer, then the link's own OK.
     */
    private static void linkToQuarterlySalesByRegion(HttpClient c, String dialog, int index) throws Exception
    {
        String target = "SBIP://Foundation/User Folders/Demo User/My Folder/Quarterly Sales.srx(Report)";
        try (WebClient browser = browser(c)) {
            // The dialog is builderGraphLinking.do or builderTableLinking.do, depending on the
            // dialog argument.
            HtmlPage page = browser.getPage(base + "builder" + dialog + "Linking.do?dialogCommand=openDialog&index=" + index);
            page.getForms().get(0).getSelectByName("linked").setSelectedAttribute("true", true);
            // The report URL goes into the form openLinkPrompts, whose Prompts button opens the
            // prompts page.
            org.htmlunit.html.HtmlForm form = page.getHtmlElementById("openLinkPrompts");
            form.getInputByName("reportUrl").setValue(target);
            page = form.getInputByValue("Prompts").click();
            form = page.getHtmlElementById("linkPrompts");
            form.getSelectByName("builderDefinePromptsBean.targetReportSectionId").setSelectedAttribute("section1", true);
            // The first prompt rule's select, set to the option whose text is Region.
            org.htmlunit.html.HtmlSelect rule = form.getSelectByName("builderDefinePromptsBean.promptSet[0].promptRule[0].valueSourceDataItemId");
            rule.setSelectedAttribute(rule.getOptionByText("Region"), true);
            page = form.getInputByValue("OK").click();
            // Linked Yes, chosen before the prompts, is still chosen after them
            form = page.getForms().get(0);
            // The link form's linked select must still have true chosen.
            assertEquals("true", form.getSelectByName("linked").getSelectedOptions().get(0).getValueAttribute(), page.asXml());
            page = form.getInputByValue("OK").click();
            // The builder page after the OK must have an empty builderErrors element.
            assertEquals("", page.getElementById("builderErrors").asNormalizedText(), page.asXml());
        }
    }

    /** Follows a link (its address as drawn) to Quarterly Sales: its table. */
    private static String followedToQuarterlySales(HttpClient c, String link) throws Exception
    {
        // &amp; is turned back into & before the drawn address is requested.
        String page = get(c, link.replace("&amp;", "&"));
        assertTrue(page.contains("<h1 id=\"reportName\">Quarterly Sales</h1>"), page);
        return post(c, "processReportDrawElementCommand.do", "DRAW_ELEMENT_ID_PARM=table1");
    }

    @Test
    void aDataItemsNewFormatShowsInItsValues() throws Exception
    {
        HttpClient c = logon();
        get(c, "openRVUrl.do?rsRID=" + enc("SBIP://Foundation/Shared Data/Reports/Regional Sales.srx(Report)"));
        // Revenue, the section's third item, is in dollars; its Format in Select data makes it a number with separators and no decimals
        try (WebClient browser = browser(c)) {
            // Format is the link within the paragraph that holds the Revenue checkbox.
            HtmlPage dialog = ((HtmlAnchor) menu(browser.getPage(base + "openRBCurrent.do"), "citationDataButton", "WrsEdit.selectData()")
                .getFirstByXPath("//p[.//input[@value='Revenue']]//a[text()='Format']")).click();
            org.htmlunit.html.HtmlForm format = dialog.getForms().get(0);
            // its Format and Negative numbers are lists in words (the formats a number takes), its format type no field
            assertEquals("[No format, Number, Currency]", format.getSelectByName("formatName").getOptions().stream().map(o -> o.getText()).toList().toString());
            assertEquals("Currency", format.getSelectByName("formatName").getSelectedOptions().get(0).getText());
            // formatType is a hidden input, not a field the user edits.
            assertEquals("hidden", format.getInputByName("formatType").getTypeAttribute());
            format.getSelectByName("formatName").getOptionByText("Number").setSelected(true);
            // Parentheses for negatives and 0 decimals.
            format.getSelectByName("numberNegativeNumber").getOptionByText("In parentheses: (1,234)").setSelected(true);
            format.getInputByName("numberDecimalPlace").setValue("0");
            assertEquals("/builderSelectData.do", ((HtmlPage) format.getInputByValue("OK").click()).getUrl().getPath());
        }
        get(c, "builderToView.do");
        String table = post(c, "processReportDrawElementCommand.do", "DRAW_ELEMENT_ID_PARM=table1");
        // Desks' 45,780 is drawn with a separator and without a dollar sign.
        assertTrue(table.contains("<td class=\"number\">45,780</td>") && !table.contains("$"), table);
        // Quarter, the date of the second section: Date, its date format chosen in words, shows each quarter of sales.csv so
        get(c, "gotoReportSection.do?sectionNumber=1");
        try (WebClient browser = browser(c)) {
            org.htmlunit.html.HtmlForm format = ((HtmlPage) ((HtmlAnchor) menu(browser.getPage(base + "openRBCurrent.do"), "citationDataButton", "WrsEdit.selectData()")
                .getFirstByXPath("//p[.//input[@value='Quarter']]//a[text()='Format']")).click()).getForms().get(0);
            format.getSelectByName("formatName").getOptionByText("Date").setSelected(true);
            // The date type chosen by its text.
            format.getSelectByName("dateType").getOptionByText("Month, day and full year: 06/26/2002").setSelected(true);
            assertEquals("/builderSelectData.do", ((HtmlPage) format.getInputByValue("OK").click()).getUrl().getPath());
        }
        get(c, "builderToView.do");
        String graph = post(c, "processReportDrawElementCommand.do", "DRAW_ELEMENT_ID_PARM=graph2");
        // Quarters are drawn as their first day, e.g. 04/01/2025.
        assertTrue(graph.contains("<tr><td>01/01/2025</td>") && graph.contains("<tr><td>04/01/2025</td>") && graph.contains("<tr><td>10/01/2025</td>"), graph);
        // a crosstab's measure (OLAP): Revenue, the third item of Cube Sales, becomes the same
        c = logon();
        get(c, "openRB.do?rsAM=url&rsRID=" + enc("SBIP://Foundation/Shared Data/Reports/Cube Sales.srx(Report)"));
        // olapDefineFormat for the third item as a numeric format; the dialog starts on currency.
        assertTrue(get(c, "olapDefineFormat.do?index=2&formatType=NumericFormat").contains("<option value=\"currency\" selected>"));
        post(c, "olapDefineFormat.do", "dialogCommand=okDialog&formatType=NumericFormat&formatName=number&numberDecimalPlace=0"
            + "&numberUse1000Separator=true&numberNegativeNumber=signed&currencySymbol=%24&currencyDecimalPlace=2&currencyNegativeNumber=signed");
        get(c, "builderToView.do");
        String crosstab = post(c, "processReportDrawElementCommand.do", "DRAW_ELEMENT_ID_PARM=crosstab1");
        // North's cells drop the dollar sign: 7,553 and 45,780.
        assertTrue(crosstab.contains("<tr><th>North</th><td class=\"number\">7,553</td><td class=\"number\">45,780</td>") && !crosstab.contains("$"), crosstab);
    }

    @Test
    void eachFormatTheDefineFormatDialogWritesShowsAsNamed() throws Exception
    {
        HttpClient c = logon();
        // a row with a negative revenue; the dialog's choices for Revenue and how its value shows
        Path csv = Paths.get(System.getProperty("ralnoro.platform.dir"), "data", "sales.csv");
        String rows = Files.readString(csv);
        // Each pair holds the dialog fields after formatName and the text expected for -1234.50.
        // Zero decimals with separators and parentheses give (1,235), and percent multiplies by
        // 100, so 0 decimals gives (123450%).
        String[][] formats = {
            {"number&numberDecimalPlace=2&numberNegativeNumber=signed", "-1234.50"},
            {"number&numberDecimalPlace=0&numberNegativeNumber=paren&numberUse1000Separator=true", "(1,235)"},
            {"number&numberDecimalPlace=2&numberNegativeNumber=paren", "(1234.50)"},
            {"number&numberDecimalPlace=0&numberNegativeNumber=paren&percent=true", "(123450%)"},
            {"number&numberDecimalPlace=1&numberNegativeNumber=signed&percent=true", "-123450.0%"},
            {"currency&currencySymbol=euro&currencyDecimalPlace=2&numberNegativeNumber=signed", "-\u20AC1,234.50"},
            {"currency&currencySymbol=%24&currencyDecimalPlace=1&numberNegativeNumber=paren", "($1,234.5)"}};
        // The original CSV text is restored in finally, so the added row goes away even when an
        // assertion fails.
        try {
            // stripTrailing and a leading newline make the appended row a line of its own.
            Files.writeString(csv, rows.stripTrailing() + "\nSouth,Stools,2025-01-01,1,-1234.50\n");
            for (String[] f : formats) {
                get(c, "openRVUrl.do?rsRID=" + enc("SBIP://Foundation/Shared Data/Reports/Regional Sales.srx(Report)"));
                get(c, "openRBCurrent.do");
                get(c, "builderDefineFormat.do?index=2");
                // Each format is applied to a freshly opened report, so earlier formats do not
                // carry over.
                post(c, "builderDefineFormat.do", "dialogCommand=okDialog&formatName=" + f[0]);
                get(c, "builderToView.do");
                String table = post(c, "processReportDrawElementCommand.do", "DRAW_ELEMENT_ID_PARM=table1");
                assertTrue(table.contains("<td>South</td><td>Stools</td><td class=\"number\">" + f[1] + "</td>"), f[0] + "\n" + table);
            }
        } finally {
            Files.writeString(csv, rows);
        }
    }

    @Test
    void aDateFormatOfTheDefineFormatDialogShowsAndGroupsTheDatesAsNamed() throws Exception
    {
        HttpClient c = logon();
        // a row in the middle of January: with the dialog's month format (MONYY5.) it adds to January's bar
        Path csv = Paths.get(System.getProperty("ralnoro.platform.dir"), "data", "sales.csv");
        String rows = Files.readString(csv);
        try {
            // The extra row falls in mid-January with revenue 1,000.00. The first quarter's
            // revenue is 61,447.25, so the JAN25 bar must read 62,447.25.
            Files.writeString(csv, rows.stripTrailing() + "\nEast,Desks,2025-01-20,10,1000.00\n");
            get(c, "openRVUrl.do?rsRID=" + enc("SBIP://Foundation/Shared Data/Reports/Regional Sales.srx(Report)"));
            get(c, "gotoReportSection.do?sectionNumber=1");
            get(c, "openRBCurrent.do");
            get(c, "builderDefineFormat.do?index=0");
            post(c, "builderDefineFormat.do", "dialogCommand=okDialog&formatName=date&dateType=date.mmmdd.txt");
            get(c, "builderToView.do");
            String graph = post(c, "processReportDrawElementCommand.do", "DRAW_ELEMENT_ID_PARM=graph2");
            // The months are labelled like JAN25, and no ISO date text remains.
            assertTrue(graph.contains("<tr><td>JAN25</td>") && graph.contains("$62,447.25</td></tr>\n<tr><td>APR25</td>")
                       && graph.contains("<tr><td>OCT25</td>") && !graph.contains("2025-01"), graph);
        } finally {
            Files.writeString(csv, rows);
        }
    }

    @Test
    void theDefineFormatDialogOpensOnADateFormatWithoutWidthAndKeepsAUserFormatStartingWithF() throws Exception
    {
        HttpClient c = logon();
        // the map's Region in a user-defined format whose name starts with F, its Quarter in MMDDYY. (no width)
        Path map = Paths.get(System.getProperty("ralnoro.platform.dir"), "metadata", "Foundation", "Shared Data", "Sales");
        String items = Files.readString(map);
        try {
            // Region's format becomes FREG. and Quarter's becomes MMDDYY. through text replacement
            // in the map file.
            Files.writeString(map, items.replace(";string;$20.;;Sales area", ";string;FREG.;;Sales area").replace(";date;YYQ6.;", ";date;MMDDYY.;"));
            get(c, "openRVUrl.do?rsRID=" + enc("SBIP://Foundation/Shared Data/Reports/Regional Sales.srx(Report)"));
            get(c, "openRBCurrent.do");
            String page = get(c, "builderDefineFormat.do?index=0");
            // The user-defined format is shown without its trailing dot.
            assertTrue(page.contains("name=\"userDefinedFormat\" value=\"FREG\""), page);
            get(c, "openRVUrl.do?rsRID=" + enc("SBIP://Foundation/Shared Data/Reports/Regional Sales.srx(Report)"));
            get(c, "gotoReportSection.do?sectionNumber=1");
            get(c, "openRBCurrent.do");
            page = get(c, "builderDefineFormat.do?index=0");
            // A date format without width still opens on date.
            assertTrue(page.contains("<option value=\"date\" selected>"), page);
        } finally {
            Files.writeString(map, items);
        }
    }

    @Test
    void aCrosstabOnACubeShowsTheCubesComputedValues() throws Exception
    {
        HttpClient c = logon();
        get(c, "openRVUrl.do?rsRID=" + enc("SBIP://Foundation/Shared Data/Reports/Cube Sales.srx(Report)"));
        // regions on the rows, products on the columns, the revenue of each cell summed by the cube engine
        String crosstab = post(c, "processReportDrawElementCommand.do", "DRAW_ELEMENT_ID_PARM=crosstab1");
        // Regions on the rows and products on the columns; North's Chairs and Desks.
        assertTrue(crosstab.contains("<th colspan=\"1\">Chairs</th><th colspan=\"1\">Desks</th><th colspan=\"1\">Lamps</th>")
            && crosstab.contains("<tr><th>North</th><td class=\"number\">$7,553.00</td><td class=\"number\">$45,780.00</td>"), crosstab);
        // its Filter: the top two regions by revenue (North $56,545.00, South $50,759.75 in sales.csv), then those under $44,000
        String page = get(c, "launchFilterRank.do?DRAW_ELEMENT_ID_PARM=crosstab1&dialogCommand=openDialog");
        // The filter dialog offers both Region and Revenue.
        assertTrue(page.contains("<option value=\"Region\">Region</option>") && page.contains("<option value=\"Revenue\">Revenue</option>"), page);
        // on is a template whose X is replaced by Rank or Filter. It ends with CONDITION_TYPE_, to
        // which the condition's own fields are appended; for example on.replace("X","Rank") plus
        // rank sends CONDITION_TYPE_RANK with top 2.
        String on = "dialogCommand=okDialog&FORWARD_SUCCESS=viewReport&measureBasedXAbstraction.valueQualifier=Region&"
            + enc("measureBasedXAbstraction.axisInfo.axisLevels[0].selectedEntryValue") + "=Chairs&"
            + enc("measureBasedXAbstraction.axisInfo.axisLevels[1].selectedEntryValue") + "=Revenue&measureBasedConditionType=CONDITION_TYPE_";
        String rank = "RANK&measureBasedRankAbstraction.rankingOrder=RANKING_TYPE_TOP&measureBasedRankAbstraction.topRankingAmount=2";
        // Replacing =Region with = leaves the value qualifier empty, which must be refused.
        page = post(c, "applyFilterRank.do", on.replace("X", "Rank").replace("=Region", "=") + rank);
        assertTrue(page.contains("Choose the category to rank."), page);
        post(c, "applyFilterRank.do", on.replace("X", "Rank") + rank);
        crosstab = post(c, "processReportDrawElementCommand.do", "DRAW_ELEMENT_ID_PARM=crosstab1");
        // South's Chairs show $6,461.00, and East and West are gone.
        assertTrue(crosstab.contains("<tr><th>North</th>") && crosstab.contains("<tr><th>South</th><td class=\"number\">$6,461.00</td>")
                   && !crosstab.contains("East") && !crosstab.contains("West"), crosstab);
        // its filter information names the rank
        Matcher info = Pattern.compile("openFilterInfoFromToolbar\\.do\\?[^\"]*").matcher(crosstab);
        // The filter information link is followed with its &amp; turned back into &.
        assertTrue(info.find() && get(c, info.group().replace("&amp;", "&")).contains("<p id=\"filters\">Top 2 Region by Revenue with ties</p>"), crosstab);
        get(c, "launchFilterRank.do?DRAW_ELEMENT_ID_PARM=crosstab1&dialogCommand=openDialog");
        post(c, "applyFilterRank.do", on.replace("X", "Filter") + "FILTER&measureBasedFilterAbstraction.operator=OPERATOR_LESS_THAN"
            + "&measureBasedFilterAbstraction.value=44000");
        crosstab = post(c, "processReportDrawElementCommand.do", "DRAW_ELEMENT_ID_PARM=crosstab1");
        // East ($43,430.25) and West ($43,440.50) are below 44,000; North and South are above it.
        assertTrue(crosstab.contains("<tr><th>East</th>") && crosstab.contains("<tr><th>West</th>")
                   && !crosstab.contains("North") && !crosstab.contains("South"), crosstab);
        // "Each row": each region measured at the columns' tuple chosen, Chairs' revenue; the top two are East and North
        get(c, "launchFilterRank.do?DRAW_ELEMENT_ID_PARM=crosstab1&dialogCommand=openDialog");
        // Chairs' revenue is East 8,645.00, North 7,553.00, South 6,461.00 and West 5,369.00, so
        // the top two are East and North.
        post(c, "applyFilterRank.do", on.replace("X", "Rank").replace("=Region", "=VALUE_QUALIFIER_ROWS") + rank);
        crosstab = post(c, "processReportDrawElementCommand.do", "DRAW_ELEMENT_ID_PARM=crosstab1");
        assertTrue(crosstab.contains("<tr><th>East</th><td class=\"number\">$8,645.00</td>") && crosstab.contains("<tr><th>North</th><td class=\"number\">$7,553.00</td>")
                   && !crosstab.contains("South") && !crosstab.contains("West"), crosstab);
        // The dialog reopens with Each row selected.
        assertTrue(get(c, "launchFilterRank.do?DRAW_ELEMENT_ID_PARM=crosstab1&dialogCommand=openDialog")
            .contains("<option value=\"VALUE_QUALIFIER_ROWS\" selected=\"selected\">Each row</option>"));
        // in a browser, a member filter of Region (no measure condition): East and North are kept
        try (WebClient browser = browser(c)) {
            HtmlPage dialog = browser.getPage(base + "launchFilterRank.do?DRAW_ELEMENT_ID_PARM=crosstab1&dialogCommand=openDialog");
            ((org.htmlunit.html.HtmlSelect) dialog.getElementById("categoryConditionType")).setSelectedAttribute("CONDITION_TYPE_MEMBER", true);
            // Changing the select can redraw the page, so it is read again from the window.
            dialog = (HtmlPage) browser.getCurrentWindow().getEnclosedPage();
            assertTrue(dialog.getElementById("members") != null, dialog.asXml());
            for (String region : new String[] {"East", "North"}) {
                ((org.htmlunit.html.HtmlSelect) dialog.getElementById("members")).setSelectedAttribute(region, true);
            }
            ((org.htmlunit.html.HtmlSelect) dialog.getElementById("measureBasedConditionType")).setSelectedAttribute("CONDITION_TYPE_NONE", true);
            ((org.htmlunit.html.HtmlInput) dialog.getFirstByXPath("//input[@value='OK']")).click();
        }
        crosstab = post(c, "processReportDrawElementCommand.do", "DRAW_ELEMENT_ID_PARM=crosstab1");
        // Lamps is still shown: a member filter on Region leaves the product columns alone.
        assertTrue(crosstab.contains("<tr><th>East</th><td class=\"number\">$8,645.00</td>") && crosstab.contains("<tr><th>North</th><td class=\"number\">$7,553.00</td>")
                   && !crosstab.contains("South") && !crosstab.contains("West") && crosstab.contains("Lamps"), crosstab);
        // its filter and rank and its linking dialogs open from the builder (its categories are levels of the cube's hierarchies)
        get(c, "openRBCurrent.do");
        // From the builder, the filter dialog opens with its condition field.
        assertTrue(get(c, "launchFilterRank.do?index=0").contains("name=\"measureBasedConditionType\""));
        assertTrue(get(c, "builderTableLinking.do?dialogCommand=openDialog&index=0").contains("name=\"linkType\""));
    }

    @Test
    void aBarGraphAndAPieOnACubeShowItsRevenuePerRegionAsItsCrosstabDoes() throws Exception
    {
        HttpClient c = logon();
        get(c, "openRB.do?rsAM=url&rsRID=" + enc("SBIP://Foundation/Shared Data/Reports/Cube Sales.srx(Report)"));
        get(c, "builderAddLayoutElement.do?type=Bar_Graph&zone=-1");
        get(c, "builderAddLayoutElement.do?type=Pie_Graph&zone=-1");
        Matcher graphs = Pattern.compile("wrsViewGetInitialGraph\\('([^']+)'").matcher(get(c, "builderToView.do"));
        // The first match is the bar graph, the second the pie, in the order they were added.
        assertTrue(graphs.find());
        String bars = post(c, "processReportDrawElementCommand.do", "DRAW_ELEMENT_ID_PARM=" + graphs.group(1));
        assertTrue(graphs.find());
        String pie = post(c, "processReportDrawElementCommand.do", "DRAW_ELEMENT_ID_PARM=" + graphs.group(1));
        // North's revenue is its crosstab row's sum ($7,553.00 + $45,780.00 + $3,212.00), the longest bar, 29.1% of the pie
        assertTrue(bars.contains("<tr><td>North</td><td style=\"width:300px\"><div class=\"bar\" style=\"width:100%\"></div></td><td class=\"number\">$56,545.00</td></tr>")
                   && bars.contains("<tr><td>East</td><td style=\"width:300px\"><div class=\"bar\" style=\"width:77%\"></div></td><td class=\"number\">$43,430.25</td></tr>"), bars);
        assertTrue(pie.contains("<tr><td>North</td><td class=\"number\">$56,545.00</td><td class=\"number\">29.1%</td></tr>"), pie);
        // the bar graph's Filter reads its regions from the cube's data set: each column (region) ranked by Revenue
        assertTrue(get(c, bars.replaceAll("(?s).*<a href=\"([^\"]*)\">Filter</a>.*", "$1").replace("&amp;", "&"))
                       .contains("<option value=\"VALUE_QUALIFIER_COLUMNS\">Each column</option>"));
    }

    @Test
    void findOnACrosstabFindsItsMembersOneAfterTheOtherAndScrollsToThem() throws Exception
    {
        HttpClient c = logon();
        get(c, "openRVUrl.do?rsRID=" + enc("SBIP://Foundation/Shared Data/Reports/Cube Sales.srx(Report)"));
        // title1 is not a crosstab, so Find refuses it.
        assertTrue(get(c, "openViewModeOLAPFindDialog.do?DRAW_ELEMENT_ID_PARM=title1").contains("The element of the report was not found."));
        get(c, "openViewModeOLAPFindDialog.do?DRAW_ELEMENT_ID_PARM=crosstab1");
        // the row members that contain "th": North (row 2), then South (row 3), then the search is back at North
        String find = "openViewModeOLAPFindDialog.do?dialogCommand=applyDialog&findType=1&findCondition=2&findDirection=1&findValue=";
        // Each find request continues from the last match in the session, so the order of these
        // calls matters.
        assertTrue(get(c, find + "th").contains("Found: row 2,"));
        String crosstab = post(c, "processReportDrawElementCommand.do", "DRAW_ELEMENT_ID_PARM=crosstab1");
        assertTrue(crosstab.contains("<tr><th>North</th>") && !crosstab.contains("<tr><th>East</th>"), crosstab);
        assertTrue(get(c, find + "th").contains("Found: row 3,"));
        assertTrue(get(c, find + "th").contains("The search came back to its first match."));
        // A text that no member contains.
        assertTrue(get(c, find + "Nowhere").contains("No match was found."));
        // the text is taken as it is: no row member holds a dot or a parenthesis
        assertTrue(get(c, find + ".").contains("No match was found."));
        // The dot and the parenthesis are matched as plain characters.
        assertTrue(get(c, find + enc("(")).contains("No match was found."));
    }

    @Test
    void findOnACrosstabFindsTheCellsThatContainOrStartWithTheTextForwardAndBackward() throws Exception
    {
        HttpClient c = logon();
        get(c, "openRVUrl.do?rsRID=" + enc("SBIP://Foundation/Shared Data/Reports/Cube Sales.srx(Report)"));
        get(c, "openViewModeOLAPFindDialog.do?DRAW_ELEMENT_ID_PARM=crosstab1");
        // cell values by row: South's Desks ($40,740.00) contains "40,7"
        String find = "openViewModeOLAPFindDialog.do?dialogCommand=applyDialog&findType=3&findCondition=";
        // findCondition and findDirection are appended per call.
        assertTrue(get(c, find + "2&findDirection=1&findValue=40,7").contains("Found: row 3, column 2"));
        // backward from South's Chairs, the first cell of its row, North's Chairs ($7,553.00) is the next to contain "7,553"
        assertTrue(get(c, find + "2&findDirection=2&findValue=7,553").contains("Found: row 2, column 1"));
        // forward from there, North's Lamps ($3,212.00) is the next to start with "$3,"
        assertTrue(get(c, find + "1&findDirection=1&findValue=" + enc("$3,")).contains("Found: row 2, column 3"));
    }

    @Test
    void theMemberPropertiesOfACrosstabsHierarchyAreOfferedAndTheCheckedOnesShowWithTheMembers() throws Exception
    {
        HttpClient c = logon();
        get(c, "openRVUrl.do?rsRID=" + enc("SBIP://Foundation/Shared Data/Reports/Regional Sales.srx(Report)"));
        // table1 of Regional Sales has no hierarchy, so the dialog refuses it.
        assertTrue(get(c, "memberProperties.do?DRAW_ELEMENT_ID_PARM=table1").contains("The dialog could not be opened for this element."));
        get(c, "openRVUrl.do?rsRID=" + enc("SBIP://Foundation/Shared Data/Reports/Cube Sales.srx(Report)"));
        // the regions' properties (from the cube's region table); the products have none
        String dialog = get(c, "memberProperties.do?DRAW_ELEMENT_ID_PARM=crosstab1");
        // Office is offered for Region; no fieldset is drawn for Product.
        assertTrue(dialog.contains("<legend>Region</legend>") && dialog.contains("value=\"Office\"") && !dialog.contains("<legend>Product</legend>"), dialog);
        post(c, "memberProperties.do", "dialogCommand=okDialog&hierarchy_Region=Manager");
        String crosstab = post(c, "processReportDrawElementCommand.do", "DRAW_ELEMENT_ID_PARM=crosstab1");
        // Only Manager was checked, so Office is not drawn.
        assertTrue(crosstab.contains("<tr><th>North <span class=\"memberProperty\">Manager: Bo Chen</span></th>") && !crosstab.contains("Office"), crosstab);
    }

    @Test
    void aPercentItemOnACrosstabShowsEachCellsShareOfItsRowTotal() throws Exception
    {
        HttpClient c = logon();
        get(c, "openRVUrl.do?rsRID=" + enc("SBIP://Foundation/Shared Data/Reports/Cube Sales.srx(Report)"));
        get(c, "openViewModePercentageItemDialog.do?dialogCommand=openDialog&DRAW_ELEMENT_ID_PARM=crosstab1");
        post(c, "openViewModePercentageItemDialog.do", "dialogCommand=okDialog&numeratorId=Revenue&denominatorType=2&label=Share");
        // East sold $43,430.25 over its three products: chairs $8,645.00 are 19.91% of it
        String crosstab = post(c, "processReportDrawElementCommand.do", "DRAW_ELEMENT_ID_PARM=crosstab1");
        // East's Desks: 31,920.00 / 43,430.25 = 73.50%.
        assertTrue(crosstab.contains("<th colspan=\"2\">Chairs</th>") && crosstab.contains("<tr><th>East</th><td class=\"number\">$8,645.00</td>"
            + "<td class=\"number\">19.91%</td><td class=\"number\">$31,920.00</td><td class=\"number\">73.50%</td>"), crosstab);
    }

    @Test
    void anItemDraggedInATableMovesItsColumnAndOneAGraphDoesNotUseIsRefused() throws Exception
    {
        HttpClient c = logon();
        get(c, "openRVUrl.do?rsRID=" + enc("SBIP://Foundation/Shared Data/Reports/Regional Sales.srx(Report)"));
        get(c, "processOLAPViewDnD.do?CITATION_TABLE_INDEX=0&sourceId=1&targetId=3&isBefore=false&axis=0");
        // Region moves after Revenue.
        String table = post(c, "processReportDrawElementCommand.do", "DRAW_ELEMENT_ID_PARM=table1");
        assertTrue(table.contains("<tr><th>Product</th><th>Revenue</th><th>Region</th></tr>"), table);
        // Product is not used by the graph, so the drop is refused.
        assertTrue(get(c, "processGraphDnD.do?CITATION_GRAPH_INDEX=1&sourceDII=Product&isBefore=false&area=")
                       .contains("The report element was not changed."));
    }

    @Test
    void aCrosstabsDimensionDraggedFromItsColumnsToItsRowsNestsItsMembersWithTheCubesValues() throws Exception
    {
        HttpClient c = logon();
        get(c, "openRVUrl.do?rsRID=" + enc("SBIP://Foundation/Shared Data/Reports/Cube Sales.srx(Report)"));
        // the crosstab's headers name the cube's dimensions: Products goes after Geography on the rows
        get(c, "processOLAPViewDnD.do?CITATION_TABLE_INDEX=0&sourceHeader=Products&header=Geography&axis=1&isBefore=false");
        String crosstab = post(c, "processReportDrawElementCommand.do", "DRAW_ELEMENT_ID_PARM=crosstab1");
        // Each row pairs a region with a product; no column spans remain.
        assertTrue(crosstab.contains("<tr><th></th><th>Revenue</th></tr>\n<tr><th>East | Chairs</th><td class=\"number\">$8,645.00</td></tr>\n"
                                     + "<tr><th>East | Desks</th><td class=\"number\">$31,920.00</td></tr>") && !crosstab.contains("colspan"), crosstab);
    }

    @Test
    void aCrosstabAddedInTheBuilderShowsTheRowsItsDataDialogGaveItAndKeepsThemWhenSavedAndReopened() throws Exception
    {
        HttpClient c = logon();
        get(c, "openRB.do?rsAM=url&rsRID=" + enc("SBIP://Foundation/Shared Data/Reports/Cube Sales.srx(Report)"));
        get(c, "builderAddLayoutElement.do?type=Layout_RowAfter&zone=0");
        // A layout row after zone 0 and then a crosstab without a zone give the report two
        // crosstabs.
        assertEquals(List.of("Crosstab", "Crosstab"), types(get(c, "builderAddLayoutElement.do?type=Crosstab")));
        // Region joins Product on the rows; Units, which the section's data doesn't have, stays out
        get(c, "builderTableData.do?index=1");
        post(c, "builderTableData.do", "dialogCommand=applyDialog&selector.action=moveitems&selector.selectedItems=Region&selector.targetRole=1");
        // Units is not among the section's items, so the move leaves the columns as they were.
        String page = post(c, "builderTableData.do", "dialogCommand=applyDialog&selector.action=moveitems&selector.selectedItems=Units&selector.targetRole=0");
        assertTrue(page.contains("title=\"Columns\"><li id=\"Revenue\">Revenue</li></ul>"), page);
        post(c, "builderTableData.do", "dialogCommand=okDialog");
        // The new crosstab's id is read from the viewer page.
        Matcher m = Pattern.compile("R_ELMT_\\d+").matcher(get(c, "builderToView.do"));
        assertTrue(m.find());
        String rows = "<tr><th></th><th>Revenue</th></tr>\n<tr><th>Chairs | East</th><td class=\"number\">$8,645.00</td></tr>\n"
                      + "<tr><th>Chairs | North</th><td class=\"number\">$7,553.00</td></tr>";
        String crosstab = post(c, "processReportDrawElementCommand.do", "DRAW_ELEMENT_ID_PARM=" + m.group());
        assertTrue(crosstab.contains(rows), crosstab);
        get(c, "saveReport.do?dialogCommand=openDialog");
        assertTrue(post(c, "saveReport.do", "dialogCommand=okDialog&reportName=Cube+Rows").contains("The report Cube Rows was saved."));

        HttpClient other = logon();
        get(other, "openRVUrl.do?rsRID=" + enc("SBIP://Foundation/Shared Data/Reports/Cube Rows.srx(Report)"));
        // The other session reopens with the same id and the same rows.
        crosstab = post(other, "processReportDrawElementCommand.do", "DRAW_ELEMENT_ID_PARM=" + m.group());
        assertTrue(crosstab.contains(rows), crosstab);
    }

    @Test
    void aListTableChangedToACrosstabShowsItsRevenueByProductAndRegionAndChangedBackAList() throws Exception
    {
        HttpClient c = logon();
        get(c, "openRB.do?rsAM=url&rsRID=" + enc("SBIP://Foundation/Shared Data/Reports/Regional Sales.srx(Report)"));
        // The table becomes a crosstab and the bar graph stays.
        assertEquals(List.of("Crosstab", "Bar_Graph"), types(get(c, "changeTableType.do?wrsTableType=CROSSTAB_TYPE&index=0")));
        get(c, "builderToView.do");
        String table = post(c, "processReportDrawElementCommand.do", "DRAW_ELEMENT_ID_PARM=table1");
        assertTrue(table.contains("<table class=\"wrscrosstab\">") && table.contains("<tr><th>Desks</th><td class=\"number\">$31,920.00</td>"
            + "<td class=\"number\">$45,780.00</td><td class=\"number\">$40,740.00</td><td class=\"number\">$34,020.00</td></tr>"), table);
        get(c, "reportBuilder.do");
        // a type the builder doesn't know leaves the table as it is
        get(c, "changeTableType.do?wrsTableType=LIST_TYPE&index=0");
        // PIVOT is not a known type, so the table stays a list table.
        assertEquals(List.of("Table", "Bar_Graph"), types(get(c, "changeTableType.do?wrsTableType=PIVOT&index=0")));
        get(c, "builderToView.do");
        table = post(c, "processReportDrawElementCommand.do", "DRAW_ELEMENT_ID_PARM=table1");
        // After the changes back, the list's columns run Region, Revenue, Product.
        assertTrue(table.contains("<table class=\"wrstable\">") && table.contains("<tr><td>East</td><td class=\"number\">$8,645.00</td><td>Chairs</td></tr>"), table);
    }

    @Test
    void commentsAreAddedAndRepliedToBesideTheReport() throws Exception
    {
        HttpClient c = logon();
        // Without an open report the comments page answers 500.
        assertTrue(get(c, "commentManager.do", 500).contains("No open report found"));
        get(c, "openRVUrl.do?rsRID=" + enc("SBIP://Foundation/Shared Data/Reports/Regional Sales.srx(Report)"));
        Matcher m = Pattern.compile("id=\"commentManagerUrl\" href=\"([^\"]*)\"").matcher(get(c, "commentManager.do"));
        assertTrue(m.find());
        // &amp; is turned back into & in the comments URL.
        String cm = m.group(1).replace("&amp;", "&");
        assertTrue(get(c, cm).contains("0 comment(s)"));
        // The first comment gets number 1.
        assertTrue(post(c, cm, "text=" + enc("North is low in Q3")).contains("Comment 1 added."));
        post(c, cm, "parent=1&text=" + enc("Returns were booked late"));
        // A text of only a space is refused.
        assertTrue(post(c, cm, "text=+").contains("A comment needs a text."));
        // The OK keeps the comments for the report.
        post(c, "commentManager.do", "dialogCommand=okDialog&reportUrl=" + enc("SBIP://Foundation/Shared Data/Reports/Regional Sales.srx(Report)"));
        // the reply is listed under the comment it answers, and both are kept beside the report
        String page = get(c, cm);
        // The reply sits in a nested list under comment 1.
        assertTrue(page.contains("2 comment(s)") && page.matches("(?s).*North is low in Q3.*<ul>\\s*<li id=\"comment2\"><b>wrsdemo</b>.*Returns were booked late.*"), page);
        // The comments are stored as a properties file beside the report.
        assertTrue(Files.isRegularFile(Paths.get(System.getProperty("ralnoro.platform.dir"),
                                                 "metadata/Foundation/Shared Data/Reports/.comments/Regional Sales.srx.properties")));
    }

    @Test
    void theFilterInfoOfAnElementOpensFromTheBuilder() throws Exception
    {
        HttpClient c = logon();
        // the element's menu names it in words
        String builder = get(c, "openRB.do?rsAM=url&rsRID=" + enc("SBIP://Foundation/Shared Data/Reports/Regional Sales.srx"));
        // The report URL here has no (Report) suffix.
        assertTrue(builder.contains("<a href=\"javascript:WrsEdit.filterInfo(0)\">Filter information</a>"), builder);
        // Element 0 has a filter, element 1 none.
        assertTrue(get(c, "openFilterInfoFromBuilderToolbar.do?element_index=0").contains("<p id=\"filters\">Units &gt; 0</p>"));
        assertTrue(get(c, "openFilterInfoFromBuilderToolbar.do?element_index=1").contains("<p id=\"filters\">No filters applied</p>"));
    }

    @Test
    void theDataOfATableAndAGraphAreAssignedInTheBuilderAndTheirRowsFollow() throws Exception
    {
        HttpClient c = logon();
        get(c, "openRB.do?rsAM=url&rsRID=" + enc("SBIP://Foundation/Shared Data/Reports/Regional Sales.srx(Report)"));
        String page = get(c, "builderTableData.do?index=0");
        // Region is selected first in Columns.
        assertTrue(page.contains("title=\"Columns\"><li class=\"selected\" id=\"Region\">Region</li><li id=\"Product\">Product</li>"), page);
        // Move's items and roles are chosen by their labels
        assertTrue(page.contains("<option value=\"Product\">Product</option>") && page.contains("<option value=\"ROLE_HIDDEN\">Hidden</option>"), page);
        // Product goes to the hidden items: it still groups the rows, the table no longer shows it
        page = post(c, "builderTableData.do", "dialogCommand=applyDialog&selector.action=moveitems&selector.selectedItems=Product&selector.targetRole=ROLE_HIDDEN");
        // Product, now hidden, is marked selected.
        assertTrue(page.contains("<ul class=\"role\" id=\"ROLE_HIDDEN\" title=\"Hidden\"><li class=\"selected\" id=\"Product\">Product</li></ul>"), page);
        // Move as drawn, no item or role chosen: nothing moves
        page = post(c, "builderTableData.do", "dialogCommand=applyDialog&selector.action=moveitems&selector.selectedItems=&selector.targetRole=");
        // Product stays hidden but loses its selected mark.
        assertTrue(page.contains("title=\"Hidden\"><li id=\"Product\">Product</li></ul>"), page);
        post(c, "builderTableData.do", "dialogCommand=okDialog");
        // the graph's bars: products instead of regions (the region goes to the hidden items)
        assertTrue(get(c, "builderGraphData.do?index=1").contains("title=\"Bars\"><li id=\"Region\">Region</li></ul>"));
        post(c, "builderGraphData.do", "dialogCommand=applyDialog&selector.action=moveitems&selector.selectedItems=Product&selector.targetRole=CATEGORY");
        post(c, "builderGraphData.do", "dialogCommand=okDialog");
        get(c, "builderToView.do");
        String table = post(c, "processReportDrawElementCommand.do", "DRAW_ELEMENT_ID_PARM=table1");
        // Rows are still grouped by region and product, so North's first row shows Desks'
        // 45,780.00 without the product, not North's total.
        assertTrue(table.contains("<tr><th>Region</th><th>Revenue</th></tr>\n<tr><td>North</td><td class=\"number\">$45,780.00</td></tr>"), table);
        String graph = post(c, "processReportDrawElementCommand.do", "DRAW_ELEMENT_ID_PARM=graph1");
        // Desks' total of 152,460.00 is the longest bar.
        assertTrue(graph.contains("<th>Product</th>") && graph.contains("<td>Desks</td><td style=\"width:300px\"><div class=\"bar\" style=\"width:100%\"></div></td><td class=\"number\">$152,460.00</td>"), graph);
        // in a browser Revenue moved up: the table's first column
        get(c, "openRBCurrent.do");
        try (WebClient browser = browser(c)) {
            HtmlPage dialog = browser.getPage(base + "builderTableData.do?index=0");
            ((org.htmlunit.html.HtmlSelect) dialog.getFirstByXPath("//select[@name='selector.selectedItems']")).setSelectedAttribute("Revenue", true);
            ((org.htmlunit.html.HtmlButton) dialog.getFirstByXPath("//button[@value='moveup']")).click();
            // The move runs in script, and up to 5 seconds are allowed.
            browser.waitForBackgroundJavaScript(5000);
            ((org.htmlunit.html.HtmlInput) dialog.getFirstByXPath("//input[@value='OK']")).click();
        }
        get(c, "builderToView.do");
        table = post(c, "processReportDrawElementCommand.do", "DRAW_ELEMENT_ID_PARM=table1");
        assertTrue(table.contains("<tr><th>Revenue</th><th>Region</th></tr>\n<tr><td class=\"number\">$45,780.00</td><td>North</td></tr>"), table);
    }

    @Test
    void aTablesSortTotalsAndPropertiesSetInTheBuilderShowInItsRows() throws Exception
    {
        HttpClient c = logon();
        get(c, "openRB.do?rsAM=url&rsRID=" + enc("SBIP://Foundation/Shared Data/Reports/Regional Sales.srx(Report)"));
        String page = get(c, "builderSort.do?index=0");
        assertTrue(page.contains("<li>Region</li>") && page.contains("<li>Revenue descending</li>"), page);
        // in a browser, chosen from the lists (the table's sort on revenue chosen): by region, then by revenue;
        // the region asked for again is sorted on once, in the direction asked last
        try (WebClient browser = browser(c)) {
            HtmlPage dialog = browser.getPage(base + "builderSort.do?index=0");
            List<org.htmlunit.html.HtmlSelect> items = dialog.getByXPath("//select[contains(@name, 'ChoiceBox')]");
            List<org.htmlunit.html.HtmlSelect> directions = dialog.getByXPath("//select[contains(@name, 'RadioBox')]");
            // The sort choices start with none.
            assertEquals(List.of("none", "Region", "Product", "Revenue"), items.get(0).getOptions().stream().map(o -> o.getText()).toList());
            assertEquals("Revenue descending", items.get(0).getSelectedOptions().get(0).getText() + " " + directions.get(0).getSelectedOptions().get(0).getText());
            // Pass 0 chooses Region ascending, pass 1 Region descending and pass 2 Revenue
            // descending.
            for (int i = 0; i < 3; i++) {
                items.get(i).setSelectedAttribute(items.get(i).getOptionByText(i == 2 ? "Revenue" : "Region"), true);
                directions.get(i).setSelectedAttribute(directions.get(i).getOptionByText(i == 0 ? "ascending" : "descending"), true);
            }
            ((org.htmlunit.html.HtmlInput) dialog.getFirstByXPath("//form[.//select[@name='sortByChoiceBox']]//input[@value='OK']")).click();
        }
        // The sort marks the report as changed.
        assertEquals("reportAltered", get(c, "checkUnsavedReportChanges.do"));
        get(c, "builderTableTotals.do?index=0");
        post(c, "builderTableTotals.do", "dialogCommand=okDialog");
        // the table's type and its yes-or-no fields offered in words
        String properties = get(c, "builderTableProperties.do?index=0");
        assertTrue(properties.contains("name=\"type\"><option value=\"LIST_TYPE\" selected>List table</option>")
                   && properties.contains("name=\"addRowNumbers\"><option value=\"true\">Yes</option><option value=\"false\" selected>No</option>"), properties);
        // The table keeps only the first 4 visible rows.
        post(c, "builderTableProperties.do", "dialogCommand=okDialog&title=Top+sellers&visibleRowsSetting=1&visibleRows=4");
        get(c, "builderToView.do");
        String table = post(c, "processReportDrawElementCommand.do", "DRAW_ELEMENT_ID_PARM=table1");
        // Sorted by region descending and then revenue descending, the first four rows are West
        // Desks 34,020.00, West Chairs 5,369.00, West Lamps 4,051.50 and South Desks 40,740.00.
        assertTrue(table.contains("<caption>Top sellers</caption>")
                   && table.contains("<tr><td>West</td><td>Desks</td><td class=\"number\">$34,020.00</td></tr>\n"
                                     + "<tr><td>West</td><td>Chairs</td><td class=\"number\">$5,369.00</td></tr>\n"
                                     + "<tr><td>West</td><td>Lamps</td><td class=\"number\">$4,051.50</td></tr>\n"
                                     + "<tr><td>South</td><td>Desks</td><td class=\"number\">$40,740.00</td></tr>\n</table>"), table);
    }

    @Test
    void aTitleSetInTheTablePropertiesLeavesTheTablesRowsAsTheyWere() throws Exception
    {
        // a table of the regions' revenue in a section that also holds the products
        Path reports = Paths.get(System.getProperty("ralnoro.platform.dir"), "metadata/Foundation/Shared Data/Reports");
        // Region Totals is Regional Sales with Product removed from its items and its columns.
        Files.writeString(reports.resolve("Region Totals.srx"), Files.readString(reports.resolve("Regional Sales.srx"))
            .replace("items=\"Region,Product,Revenue\" filters", "items=\"Region,Revenue\" filters")
            .replace("<table.Column part=\"columnsList\" variable=\"Product\"/>", ""));
        Files.writeString(reports.resolve(".metadata/Region Totals.srx.properties"), "Type=Report\nId=R0000096\n");
        HttpClient c = logon();
        get(c, "openRB.do?rsAM=url&rsRID=" + enc("SBIP://Foundation/Shared Data/Reports/Region Totals.srx(Report)"));
        get(c, "builderTableProperties.do?index=0");
        post(c, "builderTableProperties.do", "dialogCommand=okDialog&title=Regions");
        get(c, "builderToView.do");
        String table = post(c, "processReportDrawElementCommand.do", "DRAW_ELEMENT_ID_PARM=table1");
        // Splitting on <tr><td> gives 5 parts for four body rows, one per region.
        assertTrue(table.contains("<caption>Regions</caption>") && table.split("<tr><td>").length == 5
                   && table.contains("<tr><td>North</td><td class=\"number\">$56,545.00</td></tr>"), table);
    }

    @Test
    void aRankSetInTheBuilderKeepsTheTopBarsOfAGraph() throws Exception
    {
        HttpClient c = logon();
        get(c, "openRB.do?rsAM=url&rsRID=" + enc("SBIP://Foundation/Shared Data/Reports/Regional Sales.srx(Report)"));
        String dialog = get(c, "launchFilterRank.do?index=1");
        // The dialog carries FORWARD_SUCCESS activeReportBuilder, which the post sends back.
        assertTrue(dialog.contains("<option value=\"Revenue\">Revenue</option>") && dialog.contains("name=\"FORWARD_SUCCESS\" value=\"activeReportBuilder\""), dialog);
        // its OK goes back to the builder
        String builder = post(c, "applyFilterRank.do", "dialogCommand=okDialog&FORWARD_SUCCESS=activeReportBuilder&measureBasedConditionType=CONDITION_TYPE_RANK&"
            + enc("measureBasedRankAbstraction.axisInfo.axisLevels[0].selectedEntryValue") + "=Revenue"
            + "&measureBasedRankAbstraction.rankingOrder=RANKING_TYPE_TOP&measureBasedRankAbstraction.topRankingAmount=2");
        // The builder page offers the filter and rank entry of element 1.
        assertTrue(builder.contains("javascript:WrsEdit.filterRank(1)"), builder);
        get(c, "builderToView.do");
        String graph = post(c, "processReportDrawElementCommand.do", "DRAW_ELEMENT_ID_PARM=graph1");
        // The top two by revenue are North and South.
        assertTrue(graph.contains("<td>North</td>") && graph.contains("<td>South</td>") && !graph.contains("East") && !graph.contains("West"), graph);
    }

    @Test
    void exceptionHighlightingRulesMarkTheTablesCellsAndTheGraphsBarsThatMeetThem() throws Exception
    {
        HttpClient c = logon();
        get(c, "openRB.do?rsAM=url&rsRID=" + enc("SBIP://Foundation/Shared Data/Reports/Regional Sales.srx(Report)"));
        assertTrue(get(c, "launchExceptionHighlighting.do?index=0").contains("<h1 id=\"dialog\">Highlighting</h1>"));
        // a measure the table doesn't have is refused; Revenue > 40000 with a yellow background is added
        assertTrue(get(c, "launchExceptionHighlighting.do?dialogCommand=applyDialog&action=add&measure=Units&value=1", 500).contains("No measure Units"));
        // Add as drawn, no value typed: no rule
        assertTrue(!get(c, "launchExceptionHighlighting.do?dialogCommand=applyDialog&action=add&measure=Revenue&condition=%3E&value=").contains("<li id=\"rule"));
        // %3E is > and %23 is #.
        String rules = post(c, "launchExceptionHighlighting.do", "dialogCommand=applyDialog&action=add&measure=Revenue&condition=%3E&value=40000&fillColor=%23FFFF00");
        assertTrue(rules.contains("<li id=\"rule1\">Revenue greater than 40000</li>"), rules);
        assertTrue(post(c, "launchExceptionHighlighting.do", "dialogCommand=okDialog").contains("<div id=\"builderErrors\"></div>"));
        // opened again, the dialog reads the rule back from the table
        get(c, "launchExceptionHighlighting.do?index=0");
        // The value reads back formatted, as 40,000.
        assertTrue(get(c, "launchExceptionHighlighting.do?dialogCommand=applyDialog&action=list").contains("<li id=\"rule1\">Revenue greater than 40,000</li>"));
        // the graph's rule (Revenue > 50000) is kept by its dialog's OK
        assertTrue(get(c, "launchExceptionHighlightingChart.do?index=1").contains("<h1 id=\"dialog\">Highlighting</h1>"));
        // The graph's rule is added and OK'd in one request.
        post(c, "launchExceptionHighlightingChart.do", "dialogCommand=okDialog&action=add&measure=Revenue&condition=%3E&value=50000");
        get(c, "builderToView.do");
        String table = post(c, "processReportDrawElementCommand.do", "DRAW_ELEMENT_ID_PARM=table1");
        // South's Desks, 40,740.00, exceed 40,000 and are marked; West's Desks, 34,020.00, are
        // not.
        assertTrue(table.contains("<tr><td>South</td><td>Desks</td><td class=\"number\" data-rule=\"rule1\" style=\"background-color:#FFFF00;\">$40,740.00</td></tr>\n"
                                  + "<tr><td>West</td><td>Desks</td><td class=\"number\">$34,020.00</td></tr>"), table);
        String graph = post(c, "processReportDrawElementCommand.do", "DRAW_ELEMENT_ID_PARM=graph1");
        // North (56,545.00) and South (50,759.75) exceed 50,000; East (43,430.25) does not.
        assertTrue(graph.contains("<tr><td>East</td>") && graph.contains("<tr data-rule=\"rule1\"><td>North</td>")
                   && graph.contains("<tr data-rule=\"rule1\"><td>South</td>"), graph);
        // the graph's page lists its rule, read back from the graph
        assertTrue(get(c, "openViewModeExceptionHighlightingChartDialog.do?DRAW_ELEMENT_ID_PARM=graph1").contains("<li id=\"rule1\">Revenue greater than 50,000</li>"));
        // in a browser the viewer's highlighting page lists the table's rule, adds one (Revenue < 5000) and deletes the first
        try (WebClient browser = browser(c)) {
            HtmlPage dialog = browser.getPage(base + "openViewModeExceptionHighlightingDialog.do?DRAW_ELEMENT_ID_PARM=table1");
            org.htmlunit.html.HtmlForm add = dialog.getHtmlElementById("addRule");
            add.getSelectByName("condition").setSelectedAttribute("<", true);
            add.getInputByName("value").setValue("5000");
            // Add then Delete in the same dialog.
            add.getInputByValue("Add").click();
            String listed = dialog.getElementById("rules").asNormalizedText();
            org.htmlunit.html.HtmlForm delete = dialog.getHtmlElementById("deleteRule");
            delete.getSelectByName("ruleId").setSelectedAttribute("rule1", true);
            delete.getInputByValue("Delete").click();
            // Before the delete both rules are listed; afterwards only Revenue less than 5000
            // remains.
            assertTrue(listed.equals("Revenue greater than 40,000\nRevenue less than 5000")
                       && dialog.getElementById("rules").asNormalizedText().equals("Revenue less than 5000"), listed + dialog.asXml());
            ((org.htmlunit.html.HtmlInput) dialog.getFirstByXPath("//input[@value='OK']")).click();
        }
        get(c, "redrawReport.do");
        table = post(c, "processReportDrawElementCommand.do", "DRAW_ELEMENT_ID_PARM=table1");
        // West's Lamps, 4,051.50, fall below 5,000 and are marked by rule2.
        assertTrue(table.contains("<tr><td>South</td><td>Desks</td><td class=\"number\">$40,740.00</td></tr>")
                   && table.contains("<tr><td>West</td><td>Lamps</td><td class=\"number\" data-rule=\"rule2\" style=\"background-color:#FFFF00;\">$4,051.50</td></tr>"), table);
        // on a cube's crosstab (Cube Sales in the viewer) the rule colours the two cells over 40000: North's and South's desks
        get(c, "openRVUrl.do?rsRID=" + enc("SBIP://Foundation/Shared Data/Reports/Cube Sales.srx(Report)"));
        post(c, "processReportDrawElementCommand.do", "DRAW_ELEMENT_ID_PARM=crosstab1");
        get(c, "openViewModeExceptionHighlightingDialog.do?DRAW_ELEMENT_ID_PARM=crosstab1&dialogCommand=openDialog");
        post(c, "openViewModeExceptionHighlightingDialog.do", "dialogCommand=applyDialog&action=add&measure=Revenue&condition=%3E&value=40000&fillColor=%23FFFF00");
        post(c, "openViewModeExceptionHighlightingDialog.do", "dialogCommand=okDialog");
        String crosstab = post(c, "processReportDrawElementCommand.do", "DRAW_ELEMENT_ID_PARM=crosstab1");
        // Splitting on data-rule= gives 3 parts for two marked cells: North's and South's Desks.
        assertTrue(crosstab.contains("<tr><th>North</th><td class=\"number\">$7,553.00</td><td class=\"number\" data-rule=\"rule1\" style=\"background-color:#FFFF00;\">$45,780.00</td>")
                   && crosstab.split("data-rule=").length == 3, crosstab);
        // a bar graph on the cube: the viewer's Highlighting marks its regions of more than 50000 (North, South)
        get(c, "openRB.do?rsAM=url&rsRID=" + enc("SBIP://Foundation/Shared Data/Reports/Cube Sales.srx(Report)"));
        get(c, "builderAddLayoutElement.do?type=Bar_Graph&zone=-1");
        Matcher cube = Pattern.compile("wrsViewGetInitialGraph\\('([^']+)'").matcher(get(c, "builderToView.do"));
        assertTrue(cube.find());
        post(c, "processReportDrawElementCommand.do", "DRAW_ELEMENT_ID_PARM=" + cube.group(1));
        get(c, "openViewModeExceptionHighlightingChartDialog.do?dialogCommand=openDialog&DRAW_ELEMENT_ID_PARM=" + cube.group(1));
        post(c, "openViewModeExceptionHighlightingChartDialog.do", "dialogCommand=okDialog&action=add&measure=Revenue&condition=%3E&value=50000");
        graph = post(c, "processReportDrawElementCommand.do", "DRAW_ELEMENT_ID_PARM=" + cube.group(1));
        // West (43,440.50) is not marked.
        assertTrue(graph.contains("<tr><td>West</td>") && graph.contains("<tr data-rule=\"rule1\"><td>North</td>")
                   && graph.contains("<tr data-rule=\"rule1\"><td>South</td>"), graph);
    }

    @Test
    void theGroupBreaksDialogReopensWithTheHorizontalLayoutItsGroupBreaksWereGiven() throws Exception
    {
        HttpClient c = logon();
        get(c, "openRB.do?rsAM=url&rsRID=" + enc("SBIP://Foundation/Shared Data/Reports/Regional Sales.srx(Report)"));
        get(c, "builderGroupBreaks.do");
        post(c, "builderGroupBreaks.do", "dialogCommand=okDialog&bygroupLevel%280%29=Region&breakDirection=true");
        // The reopened dialog selects true.
        assertTrue(get(c, "builderGroupBreaks.do").contains("name=\"breakDirection\"><option value=\"true\" selected>"));
    }

    @Test
    void aGroupBreakOnRegionDrawsTheSectionOncePerRegionWithItsRowsAndIsSavedWithTheReport() throws Exception
    {
        HttpClient c = logon();
        get(c, "openRB.do?rsAM=url&rsRID=" + enc("SBIP://Foundation/Shared Data/Reports/Regional Sales.srx(Report)"));
        // an item the section doesn't have can't be a group break
        get(c, "builderGroupBreaks.do");
        // Units is not a section item, so the group break is refused.
        assertTrue(post(c, "builderGroupBreaks.do", "dialogCommand=okDialog&bygroupLevel%280%29=Units").contains("The group breaks could not be made."));
        get(c, "builderGroupBreaks.do");
        post(c, "builderGroupBreaks.do", "dialogCommand=okDialog&bygroupLevel%280%29=Region&labelValue=true");
        String page = get(c, "builderToView.do");
        // Groups are drawn in order, with their element ids suffixed _0 to _3.
        assertTrue(page.matches("(?s).*Region: East</div>.*'table1_0'.*Region: North</div>.*Region: South</div>.*'graph1_2'.*Region: West</div>.*"), page);
        // each region's table has its rows only, without the region
        assertTrue(post(c, "processReportDrawElementCommand.do", "DRAW_ELEMENT_ID_PARM=table1_1").contains("<tr><th>Product</th><th>Revenue</th></tr>\n"
            + "<tr><td>Desks</td><td class=\"number\">$45,780.00</td></tr>\n<tr><td>Chairs</td><td class=\"number\">$7,553.00</td></tr>\n"
            + "<tr><td>Lamps</td><td class=\"number\">$3,212.00</td></tr>\n<tr class=\"total\"><td>Total</td><td class=\"number\">$56,545.00</td></tr>"));
        // graph1_2 is South's, with 50,759.75.
        assertTrue(post(c, "processReportDrawElementCommand.do", "DRAW_ELEMENT_ID_PARM=graph1_2").contains("$50,759.75"));
        // changed in the viewer (its Totals' OK), a region's table reads that region's rows again
        get(c, "openViewModeTotals.do?DRAW_ELEMENT_ID_PARM=table1_1");
        // Totals are checked for North's table.
        post(c, "openViewModeTotals.do", "dialogCommand=okDialog&columnTotalsChecked=true");
        get(c, "redrawReport.do");
        assertTrue(post(c, "processReportDrawElementCommand.do", "DRAW_ELEMENT_ID_PARM=table1_1").contains("<td>Lamps</td><td class=\"number\">$3,212.00</td></tr>\n"
            + "<tr class=\"total\"><td>Total</td><td class=\"number\">$56,545.00</td></tr>\n</table>"));
        // the group headers link to Quarterly Sales, its prompt given the group's region
        String target = "SBIP://Foundation/User Folders/Demo User/My Folder/Quarterly Sales.srx(Report)";
        // in a browser, opened by the builder's section options: the report and the group chosen beside Linked, the dialog's Prompts, the prompt given Region, then the dialog's OK
        try (WebClient browser = browser(c)) {
            // The section options menu opens the group break linking dialog.
            HtmlPage dialog = menu(browser.getPage(base + "openRBCurrent.do"), "citationSectionOptionsButton", "WrsEdit.groupBreakLinking()");
            org.htmlunit.html.HtmlForm open = dialog.getForms().get(0);
            ((org.htmlunit.html.HtmlCheckBoxInput) open.getInputByName("byGroupSelected[0]")).click();
            // The report URL is typed into the link form.
            open.getInputByName("reportUrl").type(target);
            dialog = ((org.htmlunit.html.HtmlForm) dialog.getHtmlElementById("openLinkPrompts")).getInputByValue("Prompts").click();
            // the group ticked and the report typed beside Linked are those of the prompts page
            assertTrue(((org.htmlunit.html.HtmlCheckBoxInput) dialog.getForms().get(0).getInputByName("byGroupSelected[0]")).isChecked(), dialog.asXml());
            org.htmlunit.html.HtmlForm prompts = dialog.getHtmlElementById("linkPrompts");
            prompts.getSelectByName("builderDefinePromptsBean.targetReportSectionId").setSelectedAttribute("section1", true);
            org.htmlunit.html.HtmlSelect rule = prompts.getSelectByName("builderDefinePromptsBean.promptSet[0].promptRule[0].valueSourceDataItemId");
            rule.setSelectedAttribute(rule.getOptionByText("Region"), true);
            // The prompts page's OK returns to the link form.
            dialog = prompts.getInputByValue("OK").click();
            // the group chosen once is still chosen on the link's form
            assertTrue(((org.htmlunit.html.HtmlCheckBoxInput) dialog.getFirstByXPath("//form[not(@id)]//input[@name='byGroupSelected[0]']")).isChecked(), dialog.asXml());
            // The link form is the one without an id.
            dialog = ((org.htmlunit.html.HtmlInput) dialog.getFirstByXPath("//form[not(@id)]//input[@value='OK']")).click();
            assertEquals("/reportBuilder.do", dialog.getUrl().getPath(), dialog.asXml());
        }
        // reopened, the dialog shows the link kept, also after its prompts' page
        try (WebClient browser = browser(c)) {
            HtmlPage dialog = menu(browser.getPage(base + "reportBuilder.do"), "citationSectionOptionsButton", "WrsEdit.groupBreakLinking()");
            dialog = ((org.htmlunit.html.HtmlForm) dialog.getHtmlElementById("openLinkPrompts")).getInputByValue("Prompts").click();
            dialog = ((org.htmlunit.html.HtmlForm) dialog.getHtmlElementById("linkPrompts")).getInputByValue("OK").click();
            // The link kept after reopening.
            assertEquals("true", ((org.htmlunit.html.HtmlSelect) dialog.getElementById("linked")).getSelectedOptions().get(0).getValueAttribute(), dialog.asXml());
        }

        get(c, "saveReport.do?dialogCommand=openDialog");
        get(c, "saveReportApplyCommand.do?EXTENDED_CMDID=CMD_CHANGE_LOCATION_DROP_DOWN&TARGET_LOCATION="
            + enc("SBIP://Foundation/User Folders/Demo User/My Folder(Folder)"));
        assertTrue(post(c, "saveReport.do", "dialogCommand=okDialog&reportName=Grouped+Sales").contains("The report Grouped Sales was saved."));
        HttpClient other = logon();
        page = get(other, "openRVUrl.do?rsRID=" + enc("SBIP://Foundation/User Folders/Demo User/My Folder/Grouped Sales.srx(Report)"));
        // The West header links to the target.
        Matcher link = Pattern.compile("<a href=\"(processReportCommand.do\\?[^\"]*)\">Region: West</a></div>").matcher(page);
        assertTrue(link.find(), page);
        // table1_3 is West's table, with its desks at 34,020.00 and without North's 45,780.00.
        String west = post(other, "processReportDrawElementCommand.do", "DRAW_ELEMENT_ID_PARM=table1_3");
        assertTrue(west.contains("$34,020.00") && !west.contains("$45,780.00"), west);
        // West's header opens Quarterly Sales with West's rows
        assertTrue(get(other, link.group(1).replace("&amp;", "&")).contains("<h1 id=\"reportName\">Quarterly Sales</h1>"));
        // The target is filtered to West.
        west = post(other, "processReportDrawElementCommand.do", "DRAW_ELEMENT_ID_PARM=table1");
        assertTrue(west.contains("<td>West</td>") && !west.contains("<td>North</td>") && !west.contains("<td>East</td>"), west);
        // a new page for each region: the contents list the regions, and in a browser each opens its page with its rows
        get(other, "openRVUrl.do?rsRID=" + enc("SBIP://Foundation/User Folders/Demo User/My Folder/Grouped Sales.srx(Report)"));
        get(other, "openRBCurrent.do");
        get(other, "builderGroupBreaks.do");
        // Each group starts a new page.
        post(other, "builderGroupBreaks.do", "dialogCommand=okDialog&bygroupLevel%280%29=Region&labelValue=true&newPageChecked%280%29=true");
        page = get(other, "builderToView.do");
        // The current page, East, is a span; West is page 3, with pages counted from 0.
        assertTrue(page.contains("<span>East</span>") && page.contains("<a href=\"javascript:showPageNumber(3);\">West</a>") && !page.contains("Region: North"), page);
        try (WebClient browser = browser(other)) {
            // North's contents entry is clicked.
            HtmlPage viewer = ((HtmlPage) browser.getPage(base + "openRV.do?rsAM=curr")).getAnchorByText("North").click();
            browser.waitForBackgroundJavaScript(20000);
            viewer = (HtmlPage) browser.getCurrentWindow().getEnclosedPage();
            assertTrue(viewer.querySelector("#table1_1").asNormalizedText().contains("$45,780.00") && !viewer.asNormalizedText().contains("Region: East"), viewer.asXml());
        }
        // in a browser the group values sorted descending, on one page, without their labels
        get(other, "openRBCurrent.do");
        try (WebClient browser = browser(other)) {
            org.htmlunit.html.HtmlForm breaks = ((HtmlPage) browser.getPage(base + "builderGroupBreaks.do")).getHtmlElementById("groupBreaks");
            // The group values are sorted descending.
            breaks.getSelectByName("bygroupSort(0)").setSelectedAttribute("SORT_DESCENDING", true);
            ((org.htmlunit.html.HtmlCheckBoxInput) breaks.getInputByName("labelValue")).setChecked(false);
            ((org.htmlunit.html.HtmlCheckBoxInput) breaks.getInputByName("newPageChecked(0)")).setChecked(false);
            breaks.getInputByValue("OK").click();
            // reopened, its one OK unchanged keeps them
            ((org.htmlunit.html.HtmlInput) ((HtmlPage) browser.getPage(base + "builderGroupBreaks.do")).getFirstByXPath("//input[@value='OK']")).click();
        }
        page = get(other, "builderToView.do");
        // The groups are drawn West, South, North, East, without labels.
        assertTrue(page.matches("(?s).*>West</a></div>.*>South</a></div>.*>North</a></div>.*>East</a></div>.*") && !page.contains("Region:"), page);
        // saved and reopened, the groups keep their descending order
        get(other, "saveReport.do?dialogCommand=openDialog");
        post(other, "saveReport.do", "dialogCommand=okDialog&reportName=Grouped+Descending");
        // A fresh logon reopens the saved file.
        page = get(logon(), "openRVUrl.do?rsRID=" + enc("SBIP://Foundation/User Folders/Demo User/My Folder/Grouped Descending.srx(Report)"));
        assertTrue(page.matches("(?s).*>West</a></div>.*>South</a></div>.*>North</a></div>.*>East</a></div>.*"), page);
        // in a browser the group break set back to none: the table has its regions again, its rows the CSV's by region and product
        get(other, "openRBCurrent.do");
        try (WebClient browser = browser(other)) {
            org.htmlunit.html.HtmlForm breaks = ((HtmlPage) browser.getPage(base + "builderGroupBreaks.do")).getHtmlElementById("groupBreaks");
            // An empty level removes the group break.
            breaks.getSelectByName("bygroupLevel(0)").setSelectedAttribute("", true);
            breaks.getInputByValue("OK").click();
        }
        get(other, "builderToView.do");
        String table = post(other, "processReportDrawElementCommand.do", "DRAW_ELEMENT_ID_PARM=table1");
        // North's Desks come first; East's Lamps are last before the total of 194,175.50.
        assertTrue(table.contains("<tr><th>Region</th><th>Product</th><th>Revenue</th></tr>\n<tr><td>North</td><td>Desks</td><td class=\"number\">$45,780.00</td></tr>")
                   && table.contains("<td>East</td><td>Lamps</td><td class=\"number\">$2,865.25</td></tr>\n<tr class=\"total\"><td>Total</td><td></td><td class=\"number\">$194,175.50</td>"), table);
    }

    @Test
    void aNamedSchemeChosenInTheBuilderStylesTheRenderedReportAndStaysWhenSavedAndReopened() throws Exception
    {
        HttpClient c = logon();
        get(c, "openRB.do?rsAM=url&rsRID=" + enc("SBIP://Foundation/Shared Data/Reports/Regional Sales.srx(Report)"));
        // The default style, before any scheme is chosen.
        assertTrue(post(c, "processReportDrawStyle.do", "").contains(".wrstable th { background-color: #ffffff; color: #000000;"));
        // processStyleChange returns the builder page.
        assertTrue(get(c, "processStyleChange.do?STYLE_ID=Seaside").contains("Report builder: Regional Sales"));
        // the table's properties start from the scheme's headings; its own heading colours go over them
        assertTrue(get(c, "builderTableProperties.do?index=0").contains("name=\"headingBackgroundFillColor\" value=\"&#35;2e7da6\""));
        // The table's own heading colours.
        post(c, "builderTableProperties.do", "dialogCommand=okDialog&headingTextColor=%23123456&headingBackgroundFillColor=%23eeeeee");
        get(c, "builderToView.do");
        String seaside = ".wrstable th { background-color: #2e7da6; color: #ffffff; font-weight: bold; border-color: #9cc3d5; }";
        String own = "#table1 th { background-color: #eeeeee; color: #123456;";
        // The CSS holds the scheme's rules and the table's own.
        String css = post(c, "processReportDrawStyle.do", "");
        assertTrue(css.contains(".wrssection { color: #1f3a4d; font-family: Verdana; font-size: 10pt; background-color: #f2f8fb; }")
                   && css.contains(seaside) && css.contains(own) && css.contains(".wrsgraph .bar { background-color: #2e7da6; }"), css);
        get(c, "saveReport.do?dialogCommand=openDialog");
        assertTrue(post(c, "saveReport.do", "dialogCommand=okDialog&reportName=Seaside+Sales").contains("The report Seaside Sales was saved."));

        HttpClient other = logon();
        get(other, "openRVUrl.do?rsRID=" + enc("SBIP://Foundation/Shared Data/Reports/Seaside Sales.srx(Report)"));
        css = post(other, "processReportDrawStyle.do", "");
        // The reopened report's CSS is the same.
        assertTrue(css.contains(seaside) && css.contains(own) && css.contains("#table1 td { background-color: #ffffff; color: #1f3a4d;"), css);
        // another scheme on the reopened report, saved again: each scheme is in the file once
        get(other, "openRBCurrent.do");
        get(other, "processStyleChange.do?STYLE_ID=Meadow");
        get(other, "builderToView.do");
        get(other, "saveReportInPlace.do?RETURN_TO_PAGE=viewReport");
        // Scheme names are read from the saved file.
        List<String> names = Pattern.compile("<Scheme name=\"(\\w+)\"").matcher(Files.readString(Paths.get(System.getProperty("ralnoro.platform.dir"),
            "metadata/Foundation/Shared Data/Reports/Seaside Sales.srx"))).results().map(m -> m.group(1)).toList();
        // No name occurs twice.
        assertEquals(names.stream().distinct().count(), names.size(), names.toString());
    }

    @Test
    void theGraphPropertiesDialogSetsTheGraphsSizeBorderAndBackground() throws Exception
    {
        HttpClient c = logon();
        get(c, "openRB.do?rsAM=url&rsRID=" + enc("SBIP://Foundation/Shared Data/Reports/Regional Sales.srx(Report)"));
        // The width field is empty.
        String dialog = get(c, "builderGraphProperties.do?index=1");
        assertTrue(dialog.contains("name=\"properties.width\" value=\"\"") && dialog.contains("<h1 id=\"dialog\">Graph properties</h1>")
                   && dialog.contains("<label>Width <input"), dialog);
        // a width of 0 is refused and nothing is applied
        assertTrue(post(c, "builderGraphProperties.do", "dialogCommand=okDialog&properties.fixedSize=true&properties.width=0&properties.height=300")
                       .contains("The graph's width or height is outside the sizes allowed."));
        // A non-numeric width is refused.
        assertTrue(post(c, "builderGraphProperties.do", "dialogCommand=okDialog&properties.width=abc").contains("The graph's width or height is outside the sizes allowed."));
        // OK taken: back in the builder
        assertTrue(post(c, "builderGraphProperties.do", "dialogCommand=okDialog&properties.width=400&properties.showBorder=true"
            + "&properties.borderColor=%23336699&properties.backgroundColor=%23FFEE99").contains("Report builder: Regional Sales"));
        get(c, "builderToView.do");
        String graph = post(c, "processReportDrawElementCommand.do", "DRAW_ELEMENT_ID_PARM=graph1");
        // Width, height, border and background.
        assertTrue(graph.contains("<table class=\"wrsgraph\" style=\"width:400px;height:300px;border-style:solid;border-width:2px;"
                                  + "border-color:#336699;background-color:#FFEE99\">"), graph);
        // the viewer's dialog reads them back from the graph
        assertTrue(get(c, "openViewModeGraphPropertiesDialog.do?DRAW_ELEMENT_ID_PARM=graph1").contains("name=\"properties.borderColor\" value=\"&#35;336699\""));
        // in a browser: horizontal, grid lines, the legend at the bottom and data labels, read back from the graph
        try (WebClient browser = browser(c)) {
            org.htmlunit.html.HtmlForm form = ((HtmlPage) browser.getPage(base + "openViewModeGraphPropertiesDialog.do?DRAW_ELEMENT_ID_PARM=graph1")).getForms().get(0);
            // Orientation and legend position are text inputs.
            String[][] set = {{"orientation", "Horizontal"}, {"legendPosition", "South"}};
            for (String[] field : set) {
                form.getInputByName("properties." + field[0]).setValue(field[1]);
            }
            // the yes-or-no fields offered as Yes and No
            for (String yes : new String[] {"gridLines", "dataLabels"}) {
                // Yes is chosen by its option text.
                form.getSelectByName("properties." + yes).setSelectedAttribute(form.getSelectByName("properties." + yes).getOptionByText("Yes"), true);
            }
            assertEquals("/redrawReport.do", ((HtmlPage) form.getInputByValue("OK").click()).getUrl().getPath()); // back in the viewer
            form = ((HtmlPage) browser.getPage(base + "openViewModeGraphPropertiesDialog.do?DRAW_ELEMENT_ID_PARM=graph1")).getForms().get(0);
            for (String[] field : set) {
                assertEquals(field[1], form.getInputByName("properties." + field[0]).getValue(), field[0]);
            }
            assertEquals("Yes", form.getSelectByName("properties.gridLines").getSelectedOptions().get(0).getText());
            // The stacked bars field stays No.
            assertEquals("No", form.getSelectByName("properties.stackedBars").getSelectedOptions().get(0).getText());
        }
    }

    @Test
    void aPieAndALineGraphShowTheirSharesAndPointsAndStayWhenSavedAndReopened() throws Exception
    {
        HttpClient c = logon();
        get(c, "openRB.do?rsAM=url&rsRID=" + enc("SBIP://Foundation/Shared Data/Reports/Regional Sales.srx(Report)"));
        // the bar graph makes room for a new pie; the second section's bar graph becomes a line
        get(c, "builderLayoutChange.do?layoutActionName=LayoutActionDeleteElement&layoutRemoveSingleElementIndex=1");
        // The bar graph is deleted and a pie added in zone 1.
        assertEquals(List.of("Table", "Pie_Graph"), types(get(c, "builderAddLayoutElement.do?type=Pie_Graph&zone=1")));
        get(c, "reportBuilder.do?BUILD_REPORT_CMD=CHANGE_REPORT_KEY&TARGET_SECTION_INDEX=1");
        // The second section's graph becomes a line.
        assertEquals(List.of("Line_Graph", "Text"), types(get(c, "changeGraphType.do?wrsGraphType=Line_Graph&index=0")));
        get(c, "builderToView.do");
        get(c, "saveReport.do?dialogCommand=openDialog");
        get(c, "saveReportApplyCommand.do?EXTENDED_CMDID=CMD_CHANGE_LOCATION_DROP_DOWN&TARGET_LOCATION="
            + enc("SBIP://Foundation/User Folders/Demo User/My Folder(Folder)"));
        assertTrue(post(c, "saveReport.do", "dialogCommand=okDialog&reportName=Shaped+Sales").contains("The report Shaped Sales was saved."));

        HttpClient other = logon();
        String page = get(other, "openRVUrl.do?rsRID=" + enc("SBIP://Foundation/User Folders/Demo User/My Folder/Shaped Sales.srx(Report)"));
        // The second argument 2 picks the pie.
        Matcher pie = Pattern.compile("wrsViewGetInitialGraph\\('(\\w+)','2'\\)").matcher(page);
        assertTrue(pie.find(), page);
        // each region's revenue and its share of all revenue ($194,175.50)
        String graph = post(other, "processReportDrawElementCommand.do", "DRAW_ELEMENT_ID_PARM=" + pie.group(1));
        assertTrue(graph.contains("<table class=\"wrsgraph pie\"")
                   && graph.contains("<tr><td>North</td><td class=\"number\">$56,545.00</td><td class=\"number\">29.1%</td></tr>"), graph);
        get(other, "gotoReportSection.do?sectionNumber=1");
        graph = post(other, "processReportDrawElementCommand.do", "DRAW_ELEMENT_ID_PARM=graph2");
        // Quarterly revenue: Q1 61,447.25, Q2 42,835.00.
        assertTrue(graph.contains("<tr><th>Quarter</th><td>2025Q1</td><td>2025Q2</td><td>2025Q3</td><td>2025Q4</td></tr>\n"
                                  + "<tr><th>Revenue</th><td class=\"number\">$61,447.25</td><td class=\"number\">$42,835.00</td>"), graph);
    }

    @Test
    void aTilesTitleAndColorsSetInItsPropertiesDialogShowInItsTiles() throws Exception
    {
        HttpClient c = logon();
        get(c, "openRB.do?rsAM=url&rsRID=" + enc("SBIP://Foundation/Shared Data/Reports/Regional Sales.srx(Report)"));
        get(c, "builderAddLayoutElement.do?type=Tile&zone=-1");
        // The tile properties dialog.
        assertTrue(get(c, "builderTileProperties.do?index=2").contains("<h1 id=\"dialog\">Tile chart properties</h1>"));
        // a width of 0 is refused with the code's message; a title and the low, medium and high colors are kept
        assertTrue(post(c, "builderTileProperties.do", "dialogCommand=okDialog&width=0").contains("width or height is outside the sizes allowed."));
        String tiles = tile(c, "Revenue+tiles");
        // The lowest and highest values get the low and high colours.
        assertTrue(tiles.contains("<caption>Revenue tiles</caption>")
                   && tiles.contains("<tr><td style=\"background-color:#FFCCCC\">East Chairs</td><td class=\"number\">$8,645.00</td></tr>")
                   && tiles.contains("<tr><td style=\"background-color:#CC0000\">North Desks</td><td class=\"number\">$45,780.00</td></tr>"), tiles);
        // on a cube's map (Sales Map) the tile draws each region's values in the same colors
        c = logon();
        get(c, "openRB.do?rsAM=url&rsRID=" + enc("SBIP://Foundation/Shared Data/Reports/Sales Map.srx(Report)"));
        get(c, "builderAddLayoutElement.do?type=Tile&zone=-1");
        get(c, "builderTileProperties.do?index=1");
        // On the cube map the tiles are keyed by region.
        tiles = tile(c, "Region+tiles");
        assertTrue(tiles.contains("<caption>Region tiles</caption>")
                   && tiles.contains("<tr><td style=\"background-color:#FFCCCC\">East $43,430.25</td><td class=\"number\">499</td></tr>")
                   && tiles.contains("<tr><td style=\"background-color:#CC0000\">North $56,545.00</td><td class=\"number\">560</td></tr>"), tiles);
    }

    /** The tile of the builder's dialog, given its title and three colors, as the viewer draws it. */
    private static String tile(HttpClient c, String title) throws Exception
    {
        // Width 600 and the three colours.
        post(c, "builderTileProperties.do", "dialogCommand=okDialog&width=600&title=" + title + "&lowColor=%23FFCCCC&mediumColor=%23FF6666&highColor=%23CC0000");
        // The call whose second argument is 12 gives the tile.
        Matcher tile = Pattern.compile("wrsViewGetInitialGraph\\('([^']+)','12'\\)").matcher(get(c, "builderToView.do"));
        assertTrue(tile.find());
        return post(c, "processReportDrawElementCommand.do", "DRAW_ELEMENT_ID_PARM=" + tile.group(1));
    }

    @Test
    void aMapsMeasureRegionsAndPropertiesSetInTheBuilderShowInTheDrawnMap() throws Exception
    {
        HttpClient c = logon();
        get(c, "openRB.do?rsAM=url&rsRID=" + enc("SBIP://Foundation/Shared Data/Reports/Sales Map.srx(Report)"));
        // the map colors its regions by units instead of revenue
        assertTrue(get(c, "builderMapData.do?index=0").contains("name=\"selectedMeasure\" value=\"Revenue\""));
        // The map's measure becomes Units.
        post(c, "builderMapData.do", "dialogCommand=okDialog&selectedMeasure=Units");
        String page = get(c, "builderGeomapData.do?index=0");
        assertTrue(page.contains("<ul class=\"role\" id=\"RESPONSE\" title=\"Region color\"><li id=\"Units\">Units</li></ul>"), page);
        // the regions' coloring and the size offered in words; a size of 0 is refused with the code's message; a title, two quantile classes,
        // labels and both layers are kept
        page = get(c, "builderMapProperties.do?index=0");
        // Quantiles and Automatic are offered.
        assertTrue(page.contains(">Quantiles</option>") && page.contains("name=\"fixedSize\"><option value=\"1\">Automatic</option>"), page);
        assertTrue(post(c, "builderMapProperties.do", "dialogCommand=okDialog&width=0").contains("The map's width or height is outside the sizes allowed."));
        // A negative width and a non-numeric height are refused.
        for (String size : new String[] {"width=-400&height=240", "width=400&height=tall"}) {
            assertTrue(post(c, "builderMapProperties.do", "dialogCommand=okDialog&" + size).contains("The map's width or height is outside the sizes allowed."), size);
        }
        // mapLayer's brackets are encoded.
        post(c, "builderMapProperties.do", "dialogCommand=okDialog&title=Units+by+region&numberOfColors=2&colorRegionsUsing=2"
            + "&regionAndMeasureValueLabelsChecked=true&width=400&height=240&" + enc("mapLayer[0].layerChecked") + "=true&" + enc("mapLayer[1].layerChecked") + "=true");
        // a link to Quarterly Sales, its prompt given the region
        String target = "SBIP://Foundation/User Folders/Demo User/My Folder/Quarterly Sales.srx(Report)";
        get(c, "builderMapLinking.do?dialogCommand=openDialog&index=0");
        // The Region option value is read from the page.
        Matcher region = Pattern.compile("<option value=\"(\\d+)\">Region</option>").matcher(get(c, "builderMapLinkPrompts.do?dialogCommand=openDialog&reportUrl=" + enc(target)));
        assertTrue(region.find());
        post(c, "builderMapLinkPrompts.do", "dialogCommand=okDialog&builderDefinePromptsBean.targetReportSectionId=section1&"
            + enc("builderDefinePromptsBean.promptSet[0].promptRule[0].valueSourceDataItemId") + "=" + region.group(1));
        post(c, "builderMapLinking.do", "dialogCommand=okDialog&linked=true&linkType=ANOTHER_REPORT&reportUrl=" + enc(target));
        get(c, "builderToView.do");
        String map = post(c, "processReportDrawElementCommand.do", "DRAW_ELEMENT_ID_PARM=map1");
        // Quantile classes: North 560 is 2 of 2, West 502 is 1 of 2.
        assertTrue(map.contains("<p class=\"wrsmaptitle\">Units by region</p>") && map.contains("data-layers=\"Country, Sales Regions\"")
                   && map.contains("<text x=\"200\" y=\"60\">North 560</text>")
                   && map.contains("<tr><td>North</td><td class=\"number\">560</td><td>2 of 2</td></tr>")
                   && map.contains("<tr><td>West</td><td class=\"number\">502</td><td>1 of 2</td></tr>"), map);
        // a region follows the link: Quarterly Sales with that region's rows
        Matcher north = Pattern.compile("<a href=\"(processReportCommand.do\\?[^\"]*)\"><rect id=\"North\"").matcher(map);
        // North's region link is followed.
        assertTrue(north.find(), map);
        assertTrue(get(c, north.group(1).replace("&amp;", "&")).contains("<h1 id=\"reportName\">Quarterly Sales</h1>"));
        String table = post(c, "processReportDrawElementCommand.do", "DRAW_ELEMENT_ID_PARM=table1");
        assertTrue(table.contains("<td>North</td>") && !table.contains("<td>East</td>") && !table.contains("<td>West</td>"), table);
    }

    // ---- helpers

    /** The element types the builder page lists for the layout of the current section. */
    private static List<String> types(String page)
    {
        List<String> types = new ArrayList<String>();
        // Each element type is captured from the layout script.
        Matcher m = Pattern.compile("g_layoutElements\\[\\d+\\]\\.elementType = '(\\w+)'").matcher(page);
        while (m.find()) {
            types.add(m.group(1));
        }
        return types;
    }

    /** The section names of the builder page, in order. */
    private static List<String> sections(String page)
    {
        List<String> names = new ArrayList<String>();
        // The current section's link carries class current.
        Matcher m = Pattern.compile("TARGET_SECTION_INDEX=\\d+\"(?: class=\"current\")?>([^<]*)</a>").matcher(page);
        while (m.find()) {
            names.add(m.group(1));
        }
        return names;
    }

    private static String enc(String s)
    {
        // URLEncoder form-encodes: a space becomes +, ( becomes %28, : becomes %3A and / becomes
        // %2F.
        return java.net.URLEncoder.encode(s, java.nio.charset.StandardCharsets.UTF_8);
    }

    private static HttpClient logon() throws Exception
    {
        // Each client gets its own cookie manager, and so its own session, and follows redirects
        // under HttpClient.Redirect.NORMAL.
        HttpClient c = HttpClient.newBuilder().cookieHandler(new CookieManager()).followRedirects(HttpClient.Redirect.NORMAL).build();
        // The logon also sends the time zone offset 0.
        assertTrue(post(c, "logon.do", "username=wrsdemo&password=Demo123&offsetInMinutesTZ=0").contains("Logged on as wrsdemo"));
        return c;
    }

    private static String get(HttpClient c, String page) throws Exception
    {
        return get(c, page, 200);
    }

    private static String get(HttpClient c, String page, int status) throws Exception
    {
        HttpResponse<String> r = c.send(HttpRequest.newBuilder(URI.create(base + page)).build(), HttpResponse.BodyHandlers.ofString());
        // The response body is the failure message.
        assertEquals(status, r.statusCode(), r.body());
        return r.body();
    }

    private static String post(HttpClient c, String page, String form) throws Exception
    {
        // The form is posted as application/x-www-form-urlencoded.
        HttpResponse<String> r = c.send(HttpRequest.newBuilder(URI.create(base + page))
                                            .header("Content-Type", "application/x-www-form-urlencoded")
                                            .POST(HttpRequest.BodyPublishers.ofString(form)).build(),
                                        HttpResponse.BodyHandlers.ofString());
        assertEquals(200, r.statusCode(), r.body());
        return r.body();
    }

    /** A browser with the client's session (its cookies). */
    private static WebClient browser(HttpClient c)
    {
        WebClient browser = new WebClient();
        // Each cookie is copied for localhost with path /, no expiry and not secure.
        for (java.net.HttpCookie cookie : ((CookieManager) c.cookieHandler().get()).getCookieStore().getCookies()) {
            browser.getCookieManager().addCookie(new org.htmlunit.util.Cookie("localhost", cookie.getName(), cookie.getValue(), "/", null, false));
        }
        return browser;
    }
}
