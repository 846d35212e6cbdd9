package com.ralnoro.apps.citation.view.adapter;

import com.ralnoro.apps.citation.model.rom2.graph.CitationGraphElement;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.dataselectors.exceptionhighlighting.ExceptionHighlightingOLAPRule;
import com.ralnoro.dataselectors.exceptionhighlighting.ExceptionHighlightingRuleInterface;
import com.ralnoro.report.models.conditions.If;
import com.ralnoro.storage.olap.OLAPDataSetInterface;

import javax.swing.tree.TreeModel;

/**
 * Graph adapter.
 * 
 */
public class ExceptionHighlightingOLAPGraphAdapter extends
    BaseExceptionHighlightingGraphAdapter {

  /**
   * The OLAP rule helper with OLAP dataset specific logic.
   */
  private ExceptionHighlightingOLAPHelper _olapRuleHelper = null;


  /**
   * Construct
   * @param graph the graph to work with.
   * @param session the SessionScopeManager
   * @param dataset the OLAP context
   */
  public ExceptionHighlightingOLAPGraphAdapter(CitationGraphElement graph, 
      SessionScopeManager session, OLAPDataSetInterface dataset) {
    // The "= null" field initializer runs after super() returns, so the helper exists only from
    // the next line on. checkGraphType runs during super() and must not use it.
    super(graph, session);
    // This is created only after checkGraphType has accepted the graph as OLAP.
    _olapRuleHelper = new ExceptionHighlightingOLAPHelper(graph, session, dataset);
  }


  /**
   * Checks the type of the graph.
   * @param graph the graph.
   * @throws IllegalArgumentException when the type is incorrect.
   */
  protected void checkGraphType(CitationGraphElement graph) throws IllegalArgumentException {
      // This is called from the base constructor, so it may rely on nothing but the argument.
      if (!graph.isOLAP()) {
        throw new IllegalArgumentException("Graph data must be of type \"OLAP\"");
      }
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
   * @return An instance of {@link ExceptionHighlightingRuleInterface} that is
   * equivalent to the parameter passed in.
   * @throws Exception when the conversion fails.
   */
  protected ExceptionHighlightingRuleInterface convertIfToEHSRule(
      If ifStmt) throws Exception{
    // The cast requires the base conversion to return an ExceptionHighlightingOLAPRule; any other
    // type throws ClassCastException.
    ExceptionHighlightingOLAPRule rule = (ExceptionHighlightingOLAPRule) super.convertIfToEHSRule(ifStmt);
    // OLAP-specific details of the If are copied onto the rule after the generic conversion.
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
    // The base graph conversion writes only the rule id and expression, so OLAP settings held on
    // the rule do not reach the If here.
    return super.convertEHSRuleToIf(rule);
  }

  public TreeModel getLevelTreeModel() {
    // The tree model comes from the helper built for this graph and dataset.
    return getOLAPRuleHelper().getLevelTreeModel();

  }
}
