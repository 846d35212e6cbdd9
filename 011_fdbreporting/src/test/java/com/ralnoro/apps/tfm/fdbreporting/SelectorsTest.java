/*
 * Renders the selectors of olap_selectors.jsp over the salesModel that an OlapPage request leaves
 * in the session. The tests check the query selector's data sources, dimensions and measures, the
 * subset selector's levels and pairs, and a selector menu item. They also check the query
 * selector's statistics script when it has no metabase list.
 */
package com.ralnoro.apps.tfm.fdbreporting;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.apps.tfm.fdbreporting.taglib.fdbmetabaselist.FDBMetabaseListTag;
import com.ralnoro.apps.tfm.fdbreporting.taglib.tbeans.fdbtable.FDBQuerySelectorTag;
import com.ralnoro.apps.tfm.fdbreporting.taglib.tbeans.fdbtable.FDBSelectorMenuItemTag;
import com.ralnoro.apps.tfm.fdbreporting.taglib.tbeans.fdbtable.FDBSubsetSelectorTag;
import com.ralnoro.taglib.servlet.beans.MenuTag;

import org.junit.jupiter.api.Test;

/** The selectors of olap_selectors.jsp over the model of olap_table.jsp. */
class SelectorsTest {

  @Test
  void selectorsOfferTheDataSourcesDimensionsMeasuresAndSubsets() throws Exception {
    OlapPage page = new OlapPage();
    // The OlapPage request creates salesModel, and p.request() then starts a fresh request in the
    // same session, so the output holds only the selectors.
    page.request();
    Pages p = page.pages;
    p.request();

    FDBMetabaseListTag list = p.tag(new FDBMetabaseListTag(), null);
    list.setId("fdbSources");
    list.setScope("session");
    p.context.setAttribute("fdbConnection", new com.ralnoro.rmi.Connection());
    list.setConnection("fdbConnection");
    // Stores the data source list as fdbSources, the name the query selector is given.
    p.run(list, null);

    FDBQuerySelectorTag query = p.tag(new FDBQuerySelectorTag(), null);
    query.setModel("salesModel");
    query.setMetabase("fdbSources");
    query.setDataSelectorVisible(true);
    p.run(query, null);
    String html = p.output();
    // SASUSER,SALES is preselected because the model was set up on that metabase and database.
    assertTrue(html.contains("<option value=\"SASUSER,SALES\" selected>Sales (SASUSER.SALES)</option>"), html);
    assertTrue(html.contains("rowsSelected[0] = {label:\"Geography\", value:\"GEOGRAPHY\", type:\"DIMENSION\"};"), html);
    assertTrue(html.contains("columnsSelected[0] = {label:\"Time\", value:\"TIME\", type:\"DIMENSION\"};"), html);
    assertTrue(html.contains("measuresSelected[0] = {label:\"Sales\", value:\"SALES\"};"), html);
    assertTrue(html.contains("measuresList[0] = {label:\"Units\", value:\"UNITS\"};"), html);

    // Choosing level CITY under the subset REGION = West offers only West's cities, such as
    // Denver, and not Boston.
    p.request("LEVELSELECT", "CITY", "SUBSETPAIRS", "REGION = West");
    FDBSubsetSelectorTag subsets = p.tag(new FDBSubsetSelectorTag(), null);
    subsets.setModel("salesModel");
    p.run(subsets, null);
    html = p.output();
    assertTrue(html.contains("<option value=\"REGION = West\">Region = West</option>"), html);
    assertTrue(html.contains("<option value=\"Denver\">Denver</option>") && !html.contains("<option value=\"Boston\">"), html);

    p.request();
    MenuTag menu = p.tag(new MenuTag(), null);
    // The menu is started first so the item has a running parent tag.
    menu.doStartTag();
    FDBSelectorMenuItemTag item = p.tag(new FDBSelectorMenuItemTag(), menu);
    item.setSelectorType("QUERY_SELECTOR");
    item.setModel("salesModel");
    p.run(item, null);
    menu.doEndTag();
    html = p.output();
    assertTrue(html.contains("<form name=\"FDBQuerySelector_FORM\""), html);
    // The item must render its form and not leave these text markers in the page.
    assertFalse(html.contains("DO END TAG") || html.contains("added to menu"), html);
  }

  @Test
  void queryRendersTheStatisticsListAndTheMeasureItsScriptFills() throws Exception {
    OlapPage page = new OlapPage();
    page.request();
    Pages p = page.pages;
    p.request();
    FDBQuerySelectorTag query = p.tag(new FDBQuerySelectorTag(), null);
    query.setModel("salesModel");
    p.run(query, null);
    String html = p.output();
    assertTrue(html.contains("FDBQuerySelector_FORM2.selectedmeasure.options.length = 0;"), html);
    assertTrue(html.contains("<select name=\"selectedmeasure\" onChange=\"FDBQuerySelector_updateStatListboxes()\""), html);
    assertTrue(html.contains("value=\"statistic\" name=\"R1\""), html);
  }
}
