package com.ralnoro.apps.citation.view.adapter;

import com.ralnoro.apps.citation.model.rom2.table.CitationTable;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.dataselectors.exceptionhighlighting.ExceptionHighlightingRule;
import com.ralnoro.dataselectors.exceptionhighlighting.ExceptionHighlightingRuleInterface;

/**
 * View adapter for the ExceptionHighlighting non-ANSI listing.
 */
public class ExceptionHighlightingListingAdapter
    extends BaseExceptionHighlightingTableAdapter
{
  /**
   * Listing adapter.
   *
   * @param table   The table.
   * @param session The session scope.
   * @throws IllegalArgumentException when the table is not a listing.
   */
  public ExceptionHighlightingListingAdapter(
      CitationTable table,
      SessionScopeManager session) {
    // super already stores the table, so a null table fails with NullPointerException at the
    // isCrosstab check below.
    super(table, session);

    if (table.isCrosstab()) {
      throw new IllegalArgumentException(
          "The table argument must be of type listing.");
    }

    // Listings must be relational here. A crosstab or an OLAP-backed table is rejected after
    // construction has started.
    if (table.isOLAP()) {
      throw new IllegalArgumentException(
          "The table element argument must be associated with relational data.");
    }
  }

  /**
   * Returns a new {@link ExceptionHighlightingRuleInterface} object with all
   * default values set.
   *
   * @return ExceptionHighlightingRuleInterface new instance with default values
   */
  protected ExceptionHighlightingRuleInterface getNewRule() {
    ExceptionHighlightingRule ret = new ExceptionHighlightingRule();
    // The rule starts from its own defaults, with no values taken from the table.
    ret.setToDefaults();

    return ret;
  }
}
