/*
 * Holds the reorder-sections dialog's section order and selection as plain strings, and splits the
 * order string on commas into an array of section entries.
 */
package com.ralnoro.apps.citation.view.beans.reportbuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.struts.action.ActionForm;

public class BuilderReorderSectionsDialogFormBean extends ActionForm {

  /**
   * Separator that getSectionOrderArray splits the order string on.
   */
  public static final String ORDER_DELIMETER = ",";

  // * Variables
  private String _sectionOrder;
  private String _sectionSelection;


  // * METHODS

  /**
   * Sets the section order
   * @param order
   */
  public void setSectionOrder(String order) {
    _sectionOrder = order;
  }

  /**
   * Returns the section order
   * @return order
   */
  public String getSectionOrder() {
    return _sectionOrder;
  }


  /**
   * Sets the section selection
   * @param selection  Section selection
   */
  public void setSectionSelection(String selection) {
    _sectionSelection = selection;
  }


  /**
   * Returns section selection
   * @return selection
   */
  public String getSectionSelection() {
    return _sectionSelection;
  }


  public String[] getSectionOrderArray() {
    List order = new ArrayList();
    // The order must be set first, because StringTokenizer throws NullPointerException on a null
    // string; empty tokens are skipped, so "a,,b" gives two entries, "a" and "b".
    StringTokenizer tokenizer = new StringTokenizer(_sectionOrder, ORDER_DELIMETER);
    while (tokenizer.hasMoreTokens()) {
      order.add(tokenizer.nextToken());
    }
    // An empty order string gives a zero-length array, not null.
    return (String[]) order.toArray(new String[] {});
  }


  public String toString() {
    StringBuffer sb = new StringBuffer(500);
    sb.append(getClass().getName())
            .append(" Content dump:").append("\n\t")
            .append("section order\t= ").append(this._sectionOrder).append("\n\t")
            .append("selection\t= ").append(this._sectionSelection).append("\n\t");
    return sb.toString();
  }

}
