package com.ralnoro.apps.citation.view.beans.reportbuilder;

import com.ralnoro.apps.citation.model.rom2.CitationReportException;
import com.ralnoro.apps.citation.model.rom2.table.CitationTable;
import com.ralnoro.apps.citation.view.adapter.sorting.SortListAdapter;
import com.ralnoro.servlet.tbeans.dataselectors.sort.html.SortSelector;
import com.ralnoro.servlet.tbeans.dataselectors.sort.html.SortSelectorPanel;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 *   Form bean for the Builder's sort dialog.  It holds a sort selector
 *   backed by an adapter over a report table.
 */
public final class BuilderSortDialogFormBean extends ActionForm {

  private SortSelector _selector;

  /**
   * Sets the sort selector for this page.
   * @param m sort selector
   */
  void setSelector(SortSelector m) {
    _selector = m;
  }

  /**
   * Gets the sort selector for this page.
   */
  public SortSelector getSelector() {
    return _selector;
  }

  /**
   *
   * Struts page reset; does nothing.
   */
  public void reset(ActionMapping m, HttpServletRequest request) {

  }


  /**
   * Creates the sort selector and backs it, and its panel, with an adapter
   * over the given table.
   */
  public void initialize(CitationTable table) throws CitationReportException {

    // Each initialize builds a new selector, replacing any earlier one.
    SortSelector selector = new SortSelector();
    setSelector(selector);
    // Assumes the selector's panel is a SortSelectorPanel, or the cast throws.
    SortSelectorPanel panel = (SortSelectorPanel) selector.getDataSelectorPanel();
    SortListAdapter[] adapterList = null;
    SortListAdapter adapter = new SortListAdapter(table);
    // The same adapter backs both the selector and its panel, so both work on the sort list of the
    // one table.
    selector.setSelectorModel(adapter);
    panel.setSelectorModel(adapter);


  }

  /**
   * Does nothing. The form only holds the selector.
   */
  public void commit() throws Exception {

  }

  /**
   * Always returns an empty string.
   */
  public String toString() {
    StringBuffer sb = new StringBuffer();
    return sb.toString();
  }


}
