package com.ralnoro.apps.citation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.CookieManager;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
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
        Path work = Files.createTempDirectory("citation-builder");
        Path platform = work.resolve("platform");
        CitationWebappTest.copy(Paths.get("src/main/webapp/WEB-INF/platform"), platform);
        System.setProperty("ralnoro.platform.dir", platform.toString());
        System.setProperty("wrs.io.tmpdir", Files.createDirectories(work.resolve("tmp")).toString());
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        base = "http://localhost:" + port + "/";
        System.setProperty("wrs.applicationurl.urlOverride", base);
        server = new Server(new InetSocketAddress("localhost", port));
        WebAppContext webapp = new WebAppContext("src/main/webapp", "/");
        webapp.setParentLoaderPriority(true);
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
        String page = get(c, "openRBNew.do");
        assertTrue(page.contains("Report builder: New Report") && page.contains("Section 1"), page);
        assertEquals("wrs_EditorState = {section: \"Section 1\", sectionIndex: 0, elements: 0}", get(c, "sendEditorState.do").trim());
        assertTrue(get(c, "getEditorLayoutGrid.do").trim().startsWith("<responseText><table class=\"layoutEditorGrid\""));
        assertEquals("wrs_SectionModeInfo = {canSectionModeChange: \"false\"}", get(c, "builderCanSectionModeChange.do"));

        // a text element laid out in the builder is drawn in the viewer's section
        get(c, "builderAddLayoutElement.do?type=Text&zone=0");
        page = get(c, "builderToView.do");
        assertTrue(page.contains("<h1 id=\"reportName\">New Report</h1>") && page.contains("refreshReportData.do"), page);
        assertTrue(page.contains("<div class=\"wrssection\"") && page.contains("<div class=\"wrstext\""), page);
    }

    @Test
    void elementsAreLaidOutChangedAndRemoved() throws Exception
    {
        HttpClient c = logon();
        get(c, "openRBNew.do");
        String page = null;
        for (String type : new String[] {"Table&zone=0", "Bar_Graph&zone=1", "Text&zone=2", "Image&zone=3"}) {
            page = get(c, "builderAddLayoutElement.do?type=" + type);
        }
        assertEquals(List.of("Table", "Bar_Graph", "Text", "Image"), types(page));
        page = get(c, "changeGraphType.do?wrsGraphType=Pie_Graph&index=1");
        assertEquals(List.of("Table", "Pie_Graph", "Text", "Image"), types(page));
        page = get(c, "changeTableType.do?wrsTableType=CROSSTAB_TYPE&index=0");
        assertEquals(List.of("Crosstab", "Pie_Graph", "Text", "Image"), types(page));
        page = get(c, "builderLayoutChange.do?layoutActionName=LayoutActionDeleteElement&layoutRemoveSingleElementIndex=2");
        assertEquals(List.of("Crosstab", "Pie_Graph", "Image"), types(page));
        // cancelling the wait returns to the report in the builder
        assertEquals(List.of("Crosstab", "Pie_Graph", "Image"), types(get(c, "cancelWait.do")));
    }

    @Test
    void sectionsAreAddedRenamedReorderedAndCopied() throws Exception
    {
        HttpClient c = logon();
        get(c, "openRBNew.do");
        String page = get(c, "builderNewSection.do");
        assertTrue(page.contains("value=\"Section 2\""), page);
        post(c, "builderNewSection.do", "dialogCommand=okDialog&sectionName=Quarterly&copyData=BLANK&copyHeader=BLANK&copyFooter=BLANK");
        assertEquals(List.of("Section 1", "Quarterly"), sections(get(c, "reportBuilder.do")));

        get(c, "builderRenameSection.do");
        page = post(c, "builderRenameSection.do", "dialogCommand=okDialog&sectionName=Section+1");
        assertTrue(page.contains("A section with this name already exists."), page);
        post(c, "builderRenameSection.do", "dialogCommand=okDialog&sectionName=By+quarter");
        assertEquals(List.of("Section 1", "By quarter"), sections(get(c, "reportBuilder.do")));

        get(c, "builderReorderSections.do");
        post(c, "builderReorderSections.do", "dialogCommand=okDialog&sectionOrder=1,0");
        assertEquals(List.of("By quarter", "Section 1"), sections(get(c, "reportBuilder.do")));

        get(c, "copySection.do");
        post(c, "copySection.do", "dialogCommand=okDialog&sectionName=Copy&sectionPlacement=SECTION_PLACEMENT_AFTER&selectedSectionIndex=0");
        assertEquals(List.of("By quarter", "Copy", "Section 1"), sections(get(c, "reportBuilder.do")));
        page = get(c, "reportBuilder.do?BUILD_REPORT_CMD=CHANGE_REPORT_KEY&TARGET_SECTION_INDEX=2");
        assertTrue(page.contains("class=\"current\">Section 1</a>"), page);
    }

    @Test
    void theWizardMakesAReportOfAMapsItemsThatTheViewerShowsWithComputedRows() throws Exception
    {
        HttpClient c = logon();
        String page = get(c, "openRW.do");
        assertTrue(page.contains("Step 1 of 5") && page.contains("Data source: </p>"), page);
        get(c, "wizardChangeDataSourceProperties.do?dialogCommand=openDialog");
        page = post(c, "wizardChangeDataSourceProperties.do", "dialogCommand=okDialog&dataSourceLocation=" + SALES);
        assertTrue(page.contains("The data source is chosen."), page);
        page = post(c, "reportWizardStep2.do", items("Region", "Revenue"));
        assertTrue(page.contains("Step 2 of 5") && page.contains("<li>Region</li>") && page.contains("<li>Revenue</li>"), page);
        // going back keeps the items chosen
        page = get(c, "reportWizardStep1.do");
        assertTrue(page.contains("value=\"Region\" title=\"Region\" data-result=\"Region\" checked")
            && page.contains("value=\"Product\" title=\"Product\" data-result=\"\"/>"), page);
        post(c, "reportWizardStep2.do", items("Region", "Revenue"));
        post(c, "reportWizardStep3.do", "x=1");
        assertTrue(post(c, "reportWizardStep4.do", "groupBreakIdentifier%5B0%5D=").contains("Step 4 of 5"));
        // a table needs an item shown
        page = post(c, "reportWizardStep5.do", "showTableChecked=true");
        assertTrue(page.contains("Step 4 of 5") && page.contains("Choose at least one data item to show in the table."), page);
        page = post(c, "reportWizardStep5.do", "showTableChecked=true&showTableItem%5B0%5D=true&showTableItem%5B1%5D=true"
            + "&showGraphChecked=true&graphType=1&graphHorizontalAxis=Region&graphVerticalAxis=Revenue&graphGroup=");
        assertTrue(page.contains("Step 5 of 5"), page);
        page = post(c, "reportWizardStep6.do", "headerText=Revenue+by+region&footerText=Made+with+the+wizard");
        assertTrue(page.contains("Revenue by region") && page.contains("Made with the wizard") && page.contains("refreshReportData.do"), page);
        String table = element(c, page, "wrsViewGetInitialReportElementContent");
        assertTrue(table.contains("<td>East</td>") && table.contains("$43,430.25") && table.contains("$194,175.50"), table);
        assertTrue(element(c, page, "wrsViewGetInitialGraph").contains("$56,545.00"));

        // cancel leaves a wizard for the welcome page
        get(c, "openRW.do");
        assertTrue(get(c, "cancelWizard.do").contains("Logged on as wrsdemo"));
    }

    @Test
    void theDataSourceDialogsShowTheMapsItemsTheirPropertiesAndAPreviewOfTheirRows() throws Exception
    {
        HttpClient c = logon();
        get(c, "openRW.do");
        get(c, "wizardChangeDataSourceProperties.do?dialogCommand=openDialog");
        post(c, "wizardChangeDataSourceProperties.do", "dialogCommand=okDialog&dataSourceLocation=" + SALES);
        // the information map dialog opens on the folder of the map chosen last
        assertTrue(get(c, "selectInformationMap.do").contains("<span>Sales</span>"));
        String page = get(c, "wizardDataItemTreeProperties.do?MAP_ITEM_ID=Revenue");
        assertTrue(page.contains("<td>USAGE_AGGREGATE</td>") && page.contains("<td>DOLLAR12.2</td>") && page.contains("<td>SUM</td>"), page);
        get(c, "wizardSearchDataItems.do?openDialog=true");
        assertTrue(post(c, "wizardSearchDataItems.do", "searchFor=rev&searchBy=BY_NAME&newSearch=true").contains("<p id=\"searchResult\">Revenue</p>"));
        assertTrue(post(c, "wizardSearchDataItems.do", "searchFor=xyz&searchBy=BY_NAME&newSearch=true").contains("No data item matches."));

        post(c, "reportWizardStep2.do", items("Product", "Units"));
        page = post(c, "prepForWizardPreview.do", "x=1");
        assertTrue(page.contains("Preview of the data") && page.contains("<td>Chairs</td>") && page.contains("2,092"), page);
        get(c, "closePreviewData.do");
    }

    private static final String SALES = "SBIP%3A%2F%2FFoundation%2FShared+Data%2FSales%28InformationMap%29";

    /** The wizard's step 1 form: the map items chosen, with their display names, none chosen before. */
    private static String items(String... ids)
    {
        StringBuilder b = new StringBuilder("x=1");
        for (String id : ids) {
            b.append("&selectedMapItemIds=").append(id).append("&selectedDataItemDisplayNames=").append(id).append("&selectedResultItemIds=");
        }
        return b.toString();
    }

    /** The HTML of the report element the viewer page loads with the script call. */
    private static String element(HttpClient c, String page, String call) throws Exception
    {
        Matcher m = Pattern.compile(call + "\\('([^']+)'").matcher(page);
        assertTrue(m.find(), page);
        return post(c, "processReportDrawElementCommand.do", "DRAW_ELEMENT_ID_PARM=" + m.group(1));
    }

    // ---- helpers

    /** The element types the builder page lists for the layout of the current section. */
    private static List<String> types(String page)
    {
        List<String> types = new ArrayList<String>();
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
        Matcher m = Pattern.compile("TARGET_SECTION_INDEX=\\d+\"(?: class=\"current\")?>([^<]*)</a>").matcher(page);
        while (m.find()) {
            names.add(m.group(1));
        }
        return names;
    }

    private static HttpClient logon() throws Exception
    {
        HttpClient c = HttpClient.newBuilder().cookieHandler(new CookieManager()).followRedirects(HttpClient.Redirect.NORMAL).build();
        assertTrue(post(c, "logon.do", "username=wrsdemo&password=Demo123&offsetInMinutesTZ=0").contains("Logged on as wrsdemo"));
        return c;
    }

    private static String get(HttpClient c, String page) throws Exception
    {
        HttpResponse<String> r = c.send(HttpRequest.newBuilder(URI.create(base + page)).build(), HttpResponse.BodyHandlers.ofString());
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
}
