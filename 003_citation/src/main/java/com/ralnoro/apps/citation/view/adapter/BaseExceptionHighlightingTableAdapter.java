package com.ralnoro.apps.citation.view.adapter;

import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.rom2.table.CitationTable;
import com.ralnoro.apps.citation.model.rom2.table.ConditionalHighlightingManager;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.dataselectors.exceptionhighlighting.ExceptionHighlightingRuleInterface;
import com.ralnoro.report.models.conditions.Condition;
import com.ralnoro.report.models.conditions.If;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Base table adapter.
 */
abstract class BaseExceptionHighlightingTableAdapter
    extends ExceptionHighlightingROM2Adapter {
  /**
   * Base table adapter.
   *
   * @param table   table to adapt.
   * @param session The session scope.
   */
  public BaseExceptionHighlightingTableAdapter(
      CitationTable table,
      SessionScopeManager session) {
    super(session);
    // getTable casts this element back, so it must stay a CitationTable.
    setRuleContextElement(table);
  }

  /**
   * Returns the table this object is working on.
   *
   * @return The table this object is working on.
   */
  CitationTable getTable() {
    return (CitationTable) getRuleContextElement();
  }

  /**
   * Gets the fonts from the rule context element.
   *
   * @return The fonts.
   */
  protected String getRuleContextElementSpecificFonts() {
    return getTable().getCellStyle(true).getFontName();
  }

  /**
   * Method reads existing rules and puts them into rules array.
   */
  protected void populateRules()
      throws Exception {
    // Clearing first ensures the rules mirror only the conditions now on the table's data items.
    getRules().clear();

    try {
      ConditionalHighlightingManager conditionMan = getTable()
          .getConditionalHighlightingManager();

      DataItemBean[] dataItems = getRuleContextElement()
          .getResultSetDataItems();

      Condition condition;
      If ifObj;
      for (int i = 0; i < dataItems.length; i++) {
        condition = conditionMan.getCondition(dataItems[i]);
        // Data items without a condition contribute no rules.
        if (condition == null) {
          continue;
        }

        Iterator iter = condition.getIfList().iterator();
        while (iter.hasNext()) {
          ifObj = (com.ralnoro.report.models.conditions.If)iter.next();
          addRule(convertIfToEHSRule(ifObj));
        }
      }
    }
    catch (Exception eError) {
      // On any failure no partial rule set is left behind; the caller still receives the
      // exception.
      getRules().clear();
      throw eError;
    }
  }

  /**
   * Method invoked when user commits ExceptionHighlighting changes.
   *
   * @return Map Can contain problems for exceptions that occur during applying if statements to report.
   *          If empty, no exceptions occurred.
   */
  public Map commit() {
    Map problems = null;

    ConditionalHighlightingManager cman
        = getTable().getConditionalHighlightingManager();

    // Keep a map of measure to condition and apply the conditions once all
    // rules have been collected.
    Map cOnditionMap = null; // key is measure, value is the condition

    try {
      // Create a new Condition map of key that we will fill and then patch
      // into the existing report.
      String measure;
      Condition condition;
      If ifStmt;
      cOnditionMap = new HashMap();

      String id;

      // Rules are grouped by measure: every rule on the same measure adds one If to a shared
      // condition. For example, two rules on "A" and one on "B" give two conditions, with two Ifs
      // under "A".
      Iterator iter = getRules().keySet().iterator();

      while (iter.hasNext()) {
        id = (String) iter.next();

        ExceptionHighlightingRuleInterface rule
            = (ExceptionHighlightingRuleInterface) getRules().get(id);

        measure = rule.getMeasure();
        condition = (Condition) cOnditionMap.get(measure);

        if (condition == null) {
          // Create a new condition and save it in the report.
          condition = cman.newCondition();
          cOnditionMap.put(measure, condition);
        }

        // Add this rule method to the condition.
        ifStmt = convertEHSRuleToIf(rule);
        condition.getIfList().add(ifStmt);
      }

      // All columns are taken care of and are in place in the Map. Now
      // discard each condition for each column and reapply the new set.
      DataItemBean[] dataItems = getTable().getResultSetDataItems();

      // Conditions are removed from every result-set data item, not only those with rules, so a
      // measure whose rules were all deleted loses its highlighting.
      for (int i = 0; i < dataItems.length; i++) {
        // Remove condition (for reapplication with updated If statements).
        cman.removeCondition(dataItems[i]);
      }

      Iterator condIter = cOnditionMap.entrySet().iterator();
      Map.Entry entry;
      String key;

      DataItemBean dataItem;
      while (condIter.hasNext()) {
        entry = (Map.Entry) condIter.next();
        key = (String) entry.getKey();

        // The measure is used as the result-set id, so a rule's measure must name a data item of
        // the table.
        dataItem = findDataItemBeanByResultSetId(key);
        // Apply our previously constructed condition to this dataitem
        cman.applyCondition((Condition) entry.getValue(), dataItem);
      }
    }
    catch (Exception exception) {
      getLog().log(Log.INFO,
          getResourceBundle().getString(
              "exceptionHighlighting.error.setConditions.txt"), //$NON-NLS-1$
          exception);
      // Removals already made before a failure are not undone; the caller learns of the failure
      // only through this map.
      problems = new HashMap(1);
      problems.put("EXCEPTION_OCCURRED", exception);
    }
    finally {
      if (cOnditionMap != null) {
        cOnditionMap.clear();
        cOnditionMap = null;
      }
      if (problems == null) {
        // The method never returns null; an empty map means no exception occurred.
        problems = new HashMap(0);
      }
    }

    return problems;
  }
}
