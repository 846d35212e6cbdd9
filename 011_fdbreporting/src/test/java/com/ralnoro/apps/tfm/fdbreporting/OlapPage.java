/*
 * Builds one request of olap_table.jsp from its tags in page order: the model, then the command
 * processor, then the table with its navigation bar and drill path. All of them share the Pages
 * session, so session-scoped beans such as salesModel and salesCommands carry over from one
 * request to the next. The return value lets callers see whether the command processor ended the
 * page.
 */
package com.ralnoro.apps.tfm.fdbreporting;

import com.ralnoro.apps.tfm.fdbreporting.taglib.fdbtable.FDBColumnAxisTag;
import com.ralnoro.apps.tfm.fdbreporting.taglib.fdbtable.FDBMeasureTag;
import com.ralnoro.apps.tfm.fdbreporting.taglib.fdbtable.FDBModelTag;
import com.ralnoro.apps.tfm.fdbreporting.taglib.fdbtable.FDBRowAxisTag;
import com.ralnoro.apps.tfm.fdbreporting.taglib.tbeans.fdbtable.FDBCommandProcessorTag;
import com.ralnoro.apps.tfm.fdbreporting.taglib.tbeans.fdbtable.FDBDrillPathTag;
import com.ralnoro.apps.tfm.fdbreporting.taglib.tbeans.fdbtable.FDBNavigationBarTag;
import com.ralnoro.apps.tfm.fdbreporting.taglib.tbeans.fdbtable.FDBTableTag;
import com.ralnoro.rmi.Connection;

import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyTag;

import org.springframework.mock.web.MockBodyContent;

/** olap_table.jsp: the model (rows GEOGRAPHY, columns TIME, SALES SUM), the command processor, the table. */
final class OlapPage {

  final Pages pages = new Pages("/olap_table.jsp");

  /** One request of the page; returns doEndTag of the command processor tag and leaves the output in pages. */
  int request(String... params) throws Exception {
    pages.request(params);
    // The model tag looks up its connection by this context attribute name.
    pages.context.setAttribute("fdbConnection", new Connection());
    FDBModelTag model = pages.tag(new FDBModelTag(), null);
    model.setId("salesModel");
    model.setScope("session");
    model.setConnection("fdbConnection");
    model.setMetabase("SASUSER");
    model.setDatabase("SALES");
    // The axis and measure child tags run only when the model tag asks for its body.
    if (model.doStartTag() != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
      pages.run(pages.tag(new FDBRowAxisTag(), model), "GEOGRAPHY");
      pages.run(pages.tag(new FDBColumnAxisTag(), model), "TIME");
      FDBMeasureTag measure = pages.tag(new FDBMeasureTag(), model);
      measure.setMeasure("SALES");
      measure.setSelectedStatistics("SUM");
      pages.run(measure, null);
    }
    model.doEndTag();
    FDBCommandProcessorTag cp = pages.tag(new FDBCommandProcessorTag(), null);
    cp.setId("salesCommands");
    cp.setScope("session");
    int rc = pages.run(cp, null);
    // A command that ends the page, such as export, leaves the response without the table.
    if (rc == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
      return rc;
    FDBTableTag table = pages.tag(new FDBTableTag(), null);
    table.setId("salesTable");
    table.setScope("session");
    table.setModel("salesModel");
    table.setCommandProcessor("salesCommands");
    // Three rows and three columns a page is what the paging counts in the tests rely on, for
    // example "Columns 1-3 of 4".
    table.setMaxRows(3);
    table.setMaxColumns(3);
    if (table.doStartTag() == BodyTag.EVAL_BODY_BUFFERED) {
      // The navigation bar and drill path run as children of the table inside its buffered body.
      table.setBodyContent(new MockBodyContent("", pages.response));
      pages.run(pages.tag(new FDBNavigationBarTag(), table), null);
      pages.run(pages.tag(new FDBDrillPathTag(), table), null);
    }
    table.doEndTag();
    return rc;
  }

  String output() throws Exception {
    return pages.output();
  }

  PageContext pageContext() {
    return pages.pageContext;
  }
}
