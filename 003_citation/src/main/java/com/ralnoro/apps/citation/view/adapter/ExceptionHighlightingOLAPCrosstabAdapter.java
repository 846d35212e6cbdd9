package com.ralnoro.apps.citation.view.adapter;

import com.ralnoro.apps.citation.model.rom2.table.CitationTable;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.dataselectors.exceptionhighlighting.ExceptionHighlightingOLAPRule;
import com.ralnoro.dataselectors.exceptionhighlighting.ExceptionHighlightingRuleInterface;
import com.ralnoro.report.models.conditions.If;
import com.ralnoro.storage.olap.OLAPDataSetInterface;

import javax.swing.tree.TreeModel;

/**
 * OLAP Table Adapter.
 *
 */
public class ExceptionHighlightingOLAPCrosstabAdapter
        extends BaseExceptionHighlightingTableAdapter {

  /**
   * The OLAP rule helper with OLAP dataset specific logic.
   */
  private ExceptionHighlightingOLAPHelper _olapRuleHelper = null;

  /**
   * OLAP table adapter. Wraps an OLAP Table Element.
   *
   * @param table   The table (must be crosstab).
   * @param session The session scope manager.
   * @param dataset The OLAPDataSetInterface instance.
   */
  public ExceptionHighlightingOLAPCrosstabAdapter(
      CitationTable table,
      SessionScopeManager session,
      OLAPDataSetInterface dataset) {
    // The base constructor only stores the table, so nothing there depends on the helper that is
    // created below.
    super(table, session);

    // Only the crosstab shape is checked here; unlike the listing adapter, the table's isOLAP flag
    // is not tested.
    if (!table.isCrosstab()) {
      throw new IllegalArgumentException(
          "The table argument must be a crosstab.");
    }

    // The helper is built only after the type check, so no helper exists for a rejected table.
    _olapRuleHelper = new ExceptionHighlightingOLAPHelper(table, session, dataset);
  }

  /**
   * Returns the OLAP rule helper.
   *
   * @return ExceptionHighlightingOLAPHelper The rule helper instance.
   */
  ExceptionHighlightingOLAPHelper getOLAPRuleHelper() {
    return _olapRuleHelper;
  }

  /**
   * Returns a new {@link ExceptionHighlightingRuleInterface} object created by
   * the OLAP rule helper.
   *
   * @return ExceptionHighlightingRuleInterface new instance
   */
  protected ExceptionHighlightingRuleInterface getNewRule() {
    return getOLAPRuleHelper().newRule();
  }

  /**
   * Returns true (this OLAP adapter is definitely OLAP enabled).
   *
   * @return True since this is an OLAP supporting adapter.
   */
  public boolean isOLAP() {
    return true;
  }

  /**
   * Return an exception highlighting rule (wraps a If).
   *
   * @param ifStmt the ROM if.
   * @return An instance of {@link ExceptionHighlightingRuleInterface} that is equivalent to the parameter passed in.
   * @throws Exception when the conversion fails.
   */
  protected ExceptionHighlightingRuleInterface convertIfToEHSRule(
      If ifStmt) throws Exception{
    // The cast requires the base conversion to return an ExceptionHighlightingOLAPRule; any other
    // type throws ClassCastException.
    ExceptionHighlightingOLAPRule rule = (ExceptionHighlightingOLAPRule) super.convertIfToEHSRule(ifStmt);
    // OLAP-specific details of the If are copied onto the rule after the generic conversion, and
    // may overwrite values it set.
    getOLAPRuleHelper().moveOLAPIfInfoToEHSRule(ifStmt, rule);
    return rule;
  }

  /**
   * Convert a rule to an If.
   *
   * @param rule The ExceptionHighlightingRuleInterface instance.
   * @return The associated If.
   * @throws Exception when the conversion fails.
   */
  protected If convertEHSRuleToIf(ExceptionHighlightingRuleInterface rule)
      throws Exception {
    // This delegates unchanged, so no OLAP detail is added to the If in this direction.
    return super.convertEHSRuleToIf(rule);
  }

  public TreeModel getLevelTreeModel() {
    // The tree model comes from the helper built for this table and dataset.
    return getOLAPRuleHelper().getLevelTreeModel();

  }
}
