package com.ralnoro.apps.citation.facade;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.apps.citation.ToolsEnvironment;
import com.ralnoro.apps.citation.model.pfs.PFSFactory;
import com.ralnoro.apps.citation.model.services.theme.SpringBasedThemeServiceBean;
import com.ralnoro.apps.citation.model.user.CitationLogonException;
import com.ralnoro.apps.citation.webreport.ExportController;
import com.ralnoro.apps.citation.webreport.RendererFactory;
import com.ralnoro.apps.citation.webreport.RendererInterface;
import com.ralnoro.framework.themes.impl.LocalThemeService;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.services.session.SessionContextInterface;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.jupiter.api.Test;

/** The in-process API as the README's example calls it: a facade logon, then a renderer of a repository report. */
class RendererFacadeTest {
    @Test
    void aCallerLoggedOnThroughTheFacadeGetsTheStyleContentAndExportOfAReport() throws Exception {
        ToolsEnvironment.webRoot();
        // what the webapp's Spring context gives: the theme service
        LocalThemeService themes = new LocalThemeService();
        themes.setThemeNames(List.of("default"));
        new SpringBasedThemeServiceBean().setService(themes);

        SessionContextInterface context = PFSFactory.getHelper().logon("wrsdemo", "Demo123", "DefaultAuth");
        LogonManager logon = new LogonManager(context);
        RendererInterface renderer = RendererFactory.instance().newRenderer(logon.getSessionScopeManager(),
                new PathUrl("SBIP://Foundation/Shared Data/Reports/Regional Sales.srx"));
        String style = renderer.getStyle();
        String content = renderer.getContent();
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        renderer.exportReport(zip, new ExportController());
        renderer.close();
        logon.logoff();
        // with partial page refresh on (the default) the style block is asked for by the page's script
        assertTrue(style.contains("wrsViewGetInitialStyleBlock"), style);
        // the first section: the list table summed from sales.csv
        assertTrue(content.contains("North") && content.contains("$194,175.50"), content);
        String pages = "";
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip.toByteArray()))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                pages += e.getName() + "\n" + new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        }
        // every section a page: the second one's graph of revenue by quarter
        assertTrue(pages.contains("sasExport_files/Page1.html") && pages.contains("$61,447.25"), pages);

        WebLogonManager web = new WebLogonManager(PFSFactory.getHelper().logon("wrsdemo", "Demo123", "DefaultAuth"));
        RendererInterface webRenderer = RendererFactory.instance().newRenderer(web.getWebSession(),
                new PathUrl("SBIP://Foundation/Shared Data/Reports/Regional Sales.srx"));
        assertTrue(webRenderer.getContent().contains("$194,175.50"));
        webRenderer.close();
        web.logoff();
        // a user name alone (no password, no trust) is refused by the logon's checks
        assertThrows(CitationLogonException.class, () -> new LogonManager("wrsdemo").getSessionScopeManager());
    }
}
