/*
 * Runs FDBCommandProcessorTag commands on olap_table.jsp through OlapPage, one request after
 * another in one session. The first request with no parameters sets up the model, and later
 * requests pass CMDNAME and its parameters. The tests check the Excel export and the query,
 * subset, find and chart results.
 */
package com.ralnoro.apps.tfm.fdbreporting;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;

import javax.servlet.jsp.tagext.Tag;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.jupiter.api.Test;

/** The commands FDBCommandProcessorTag runs on olap_table.jsp: export, query, find, subset, chart. */
class CommandProcessorTest {

  @Test
  void exportsTheTableAsAWorkbook() throws Exception {
    OlapPage page = new OlapPage();
    // The first plain request builds the session-scoped model and command processor that the
    // commands work on.
    page.request();
    // Export ends the page with SKIP_PAGE, so the table tag is not run and the response holds only
    // the workbook.
    assertEquals(Tag.SKIP_PAGE, page.request("CMDNAME", "EXP1"));
    assertEquals("application/vnd.ms-excel", page.pages.response.getContentType());
    assertTrue(page.pages.response.getHeader("Content-Disposition").matches("attachment; filename=[0-9A-Z]{8}\\.xls"));
    try (HSSFWorkbook wb = new HSSFWorkbook(new ByteArrayInputStream(page.pages.response.getContentAsByteArray()))) {
      Sheet s = wb.getSheetAt(0);
      assertEquals("2023", s.getRow(0).getCell(1).getStringCellValue());
      assertEquals("East", s.getRow(2).getCell(0).getStringCellValue());
      // The value shown as "63,760" in the table arrives here as a number, not as text.
      assertEquals(63760.0, s.getRow(2).getCell(1).getNumericCellValue());
      assertEquals(145360.0, s.getRow(3).getCell(2).getNumericCellValue());
    }
  }

  @Test
  void queriesSubsetsFindsAndCharts() throws Exception {
    OlapPage page = new OlapPage();
    page.request();
    page.request("CMDNAME", "QRY7", "ROWDIMENSIONS", "PRODUCT", "COLUMNDIMENSIONS", "GEOGRAPHY",
        "STATISTICSPERMEASURE", "UNITS:SUM,MAX");
    String t = Pages.table(page.output());
    // With three columns a page, East shows both Units statistics and West shows only its Sum.
    assertTrue(t.contains("Region | East | West\nStatistic | Units Sum | Units Max | Units Sum\n"), t);
    assertTrue(t.contains("Hardware | > | 248 | 13 | 408\nSoftware | > | 344 | 17 | 632"), t);

    // Subset pairs are separated by a tab, and APPLYSUBSETS applies them in the same request.
    page.request("CMDNAME", "SUB3", "SUBSETPAIRS", "LINE = Software\tREGION = West", "APPLYSUBSETS", "true");
    t = Pages.table(page.output());
    assertTrue(t.contains("Region | West\n") && t.contains("Software | > | 632 | 27") && !t.contains("Hardware"), t);

    page.request("CMDNAME", "FND1", "SEARCHPATTERN", "soft", "SEARCHTYPE", "BEGINS");
    assertTrue(page.output().contains("Found \"soft\" in row 1: Software"));

    page.request("CMDNAME", "CHT1", "INDEX", "0", "VARIABLE", "Units");
    String chart = page.output();
    assertTrue(chart.contains("<svg") && chart.contains(">Software</text>") && chart.contains(">632.0</text>"), chart);
  }
}
