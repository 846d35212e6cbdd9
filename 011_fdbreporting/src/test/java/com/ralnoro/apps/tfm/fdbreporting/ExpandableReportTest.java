/*
 * Drives ExpandableReportViewerTag as report_1.jsp and secure_1.jsp do. Each request runs one tag
 * with render off to handle the commands, then a second tag with the same id and session scope to
 * render. The tests cover expanding and collapsing rows, forwarding the export to WriteToExcel,
 * refusal based on the session "USER", and URL encoding of links in a report file.
 */
package com.ralnoro.apps.tfm.fdbreporting;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.apps.tfm.fdbreporting.taglib.tbeans.expandablereport.ExpandableReportViewerTag;
import com.ralnoro.apps.tfm.fdbreporting.tbeans.expandablereport.ExpandableReportUser;
import com.ralnoro.apps.tfm.fdbreporting.tbeans.expandablereport.WriteToExcel;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

import javax.servlet.jsp.tagext.Tag;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockPageContext;

/** The expandable report as report_1.jsp and secure_1.jsp show it. */
class ExpandableReportTest {

  /** One request of the page: the command tag, then the rendering tag. */
  private static String show(Pages p, String authenticate, String... params) throws Exception {
    p.request(params);
    ExpandableReportViewerTag cmd = p.tag(new ExpandableReportViewerTag(), null);
    cmd.setId("report1");
    cmd.setScope("session");
    cmd.setFileName("/WEB-INF/reports/report_1.dat");
    if (authenticate != null)
      cmd.setAuthenticate(authenticate);
    // With render off, this tag only processes the request parameters and writes no table.
    cmd.setRender(false);
    // SKIP_PAGE means the command tag forwarded the request, as on export, so there is no rendered
    // output and null is returned.
    if (p.run(cmd, null) == Tag.SKIP_PAGE)
      return null;
    // The rendering tag shares the id and scope of the command tag.
    ExpandableReportViewerTag view = p.tag(new ExpandableReportViewerTag(), null);
    view.setId("report1");
    view.setScope("session");
    p.run(view, null);
    return p.output();
  }

  @Test
  void expandsCollapsesAndExportsToExcel() throws Exception {
    Pages p = new Pages("/report_1.jsp");
    String first = show(p, null);
    assertTrue(first.contains(">East</a></td><td>1,500<") && first.contains(">West</a></td><td>900<"), first);
    assertFalse(first.contains("Boston"));
    // The link parameters start=8 and end=9 expand East into its cities.
    assertTrue(show(p, null, "start", "8", "end", "9").contains(">Boston</a></td><td>1,000<"));
    // The same parameters a second time collapse East again, so Boston is gone.
    assertFalse(show(p, null, "start", "8", "end", "9").contains("Boston"));

    // Export to Excel: the viewer forwards the report rows to the WriteToExcel servlet
    assertEquals(null, show(p, null, "export", "yes", "start", "6", "end", "7"));
    assertEquals("/servlet/com.ralnoro.apps.tfm.fdbreporting.tbeans.expandablereport.WriteToExcel", p.response.getForwardedUrl());
    byte[] rows = (byte[]) p.request.getAttribute(WriteToExcel.CONTENT_ATTRIBUTE);
    MockHttpServletRequest req = new MockHttpServletRequest("POST", p.response.getForwardedUrl());
    req.setAttribute(WriteToExcel.CONTENT_ATTRIBUTE, rows);
    MockHttpServletResponse resp = new MockHttpServletResponse();
    // service dispatches the POST to doPost, just as the container would after the forward.
    new WriteToExcel().service(req, resp);
    assertEquals("application/vnd.ms-excel", resp.getContentType());
    try (HSSFWorkbook wb = new HSSFWorkbook(new ByteArrayInputStream(resp.getContentAsByteArray()))) {
      Sheet s = wb.getSheetAt(0);
      assertEquals("Region / City", s.getRow(0).getCell(0).getStringCellValue());
      assertEquals("East", s.getRow(1).getCell(0).getStringCellValue());
      assertEquals(1500.0, s.getRow(1).getCell(1).getNumericCellValue());
      assertEquals(900.0, s.getRow(2).getCell(1).getNumericCellValue());
    }
  }

  @Test
  void authenticationRefusesWithoutUserAndOutsideTheUsersReports() throws Exception {
    Pages p = new Pages("/secure_1.jsp");
    // With no "USER" in the session, authentication is refused outright.
    assertTrue(show(p, "yes").contains("You need to be authenticated"));
    // A user allowed reports 2 to 5 may not see report 1; with 1 to 1, on the next call, it is
    // shown.
    p.session.setAttribute("USER", new ExpandableReportUser("ann", 2, 5));
    assertTrue(show(p, "yes").contains("You are not authorized"));
    p.session.setAttribute("USER", new ExpandableReportUser("ann", 1, 1));
    assertTrue(show(p, "yes").contains(">East</a>"));
  }

  @Test
  void encodesEachLinkOnceAndStopsAtALinkWithoutClosingQuote(@TempDir Path dir) throws Exception {
    byte[] data = Files.readAllBytes(Path.of("src/main/webapp-example/WEB-INF/reports/report_1.dat"));
    String[] rows = {"<tr><td><a href=\"report_1.jsp?start=8&end=9\">East</a> <a href=\"report_1.jsp?start=8&end=9\">all</a></td></tr>",
                     "<tr><td><a href=\"report_1.jsp?start=10&end=11>West</td></tr>"};
    for (int r = 0; r < 2; r++) {
      // Each row is padded to 176 characters and written at byte offset (6 + r) * 200 + 24, which
      // is 1224 for the first row and 1424 for the second.
      byte[] row = String.format("%-176s", rows[r]).getBytes("US-ASCII");
      System.arraycopy(row, 0, data, (6 + r) * 200 + 24, 176);
    }
    Path file = Files.write(dir.resolve("report.dat"), data);
    Pages p = new Pages("/report_1.jsp");
    p.request();
    // encodeURL marks each URL it encodes with ";jsessionid=S", so a link encoded twice would
    // carry the mark twice.
    p.response = new MockHttpServletResponse() {
      @Override
      public String encodeURL(String url) {
        return url + ";jsessionid=S";
      }
    };
    // The page context is rebuilt so the tag writes through the overriding response.
    p.pageContext = new MockPageContext(p.context, p.request, p.response);
    ExpandableReportViewerTag view = p.tag(new ExpandableReportViewerTag(), null);
    view.setFileName(file.toString());
    // The second row's link has no closing quote; the render must still finish within ten seconds.
    String html = assertTimeoutPreemptively(Duration.ofSeconds(10), () -> {
      p.run(view, null);
      return p.output();
    });
    assertTrue(html.contains("<a href=\"report_1.jsp?start=8&end=9;jsessionid=S\">East</a> <a href=\"report_1.jsp?start=8&end=9;jsessionid=S\">all</a>"), html);
  }
}
