/*
 * Clicks links of the olap_table.jsp crosstab. post finds the command that a link with matching
 * text runs, then sends it as CMDNAME targeted at FDBTABLE1 in a new request. The tests check
 * drilling, expanding and paging against the rendered cells.
 */
package com.ralnoro.apps.tfm.fdbreporting;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The crosstab of olap_table.jsp (3 rows and 3 columns a page): drill, expand, scroll. */
class OlapTableTest {

  private static String post(OlapPage page, String html, String link) throws Exception {
    // The link text is a regular expression, so "^" must be escaped in the drill-up link.
    page.request("CMDNAME", Pages.command(html, link), "CMDTARGET", "FDBTABLE1");
    return page.output();
  }

  @Test
  void drillsDownAndUpAndExpandsAndCollapses() throws Exception {
    OlapPage page = new OlapPage();
    page.request();
    String html = page.output();
    String t = Pages.table(html);
    assertTrue(t.contains("East | > | 63,760 | 94,480\nWest | > | 114,640 | 145,360"), t);

    // Drilling down on East replaces the regions with its cities and adds a drill path entry.
    html = post(page, html, "East");
    t = Pages.table(html);
    assertTrue(t.contains("Boston | 25,520 | 40,880\nNew York | 38,240 | 53,600"), t);
    assertTrue(html.contains("drillPathData\">Geography: East<"), html);

    html = post(page, html, "&nbsp;\\^&nbsp;");
    assertTrue(Pages.table(html).contains("East | > | 63,760"), html);
    assertFalse(html.contains("drillPathData"));

    // The "&nbsp;>&nbsp;" link expands a row in place, so East stays as a Total row above its
    // cities.
    html = post(page, html, "&nbsp;>&nbsp;");
    t = Pages.table(html);
    assertTrue(t.contains("East |  | Total | 63,760 | 94,480\nBoston | 25,520 | 40,880\nNew York | 38,240 | 53,600"), t);
    html = post(page, html, "&nbsp;<&nbsp;");
    assertFalse(Pages.table(html).contains("Boston"));
  }

  @Test
  void navigationBarScrollsColumnsAndRows() throws Exception {
    OlapPage page = new OlapPage();
    page.request();
    // Drilling on 2023 gives four Time columns; at three a page, "&gt;" moves to the last one.
    String html = post(page, page.output(), "2023");
    assertTrue(html.contains("Columns 1-3 of 4") && html.contains("Time: 2023"), html);
    html = post(page, html, "&gt;");
    assertTrue(html.contains("Columns 4-4 of 4"), html);
    assertTrue(Pages.table(html).contains("East | > | 19,780"), Pages.table(html));

    // After expanding, there are four rows, so the rows page too.
    html = post(page, html, "&nbsp;>&nbsp;");
    assertTrue(html.contains("Rows 1-3 of 4"), html);
    html = post(page, html, "&gt;");
    assertTrue(html.contains("Rows 4-4 of 4"), html);
    assertTrue(Pages.table(html).contains("West | > | Total | 32,500"), Pages.table(html));
  }
}
