package com.ralnoro.apps.citation.view.adapter;

import com.ralnoro.apps.citation.model.rom2.CitationReportException;
import com.ralnoro.apps.citation.model.rom2.graph.CitationGraph;
import com.ralnoro.apps.citation.model.rom2.graph.CitationGraphElement;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.dataselectors.exceptionhighlighting.ExceptionHighlightingRuleInterface;
import com.ralnoro.report.models.conditions.Condition;
import com.ralnoro.report.models.conditions.If;
import com.ralnoro.report.models.graph.Column;
import com.ralnoro.report.models.graph.Columns;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Base graph adapter.
 *
 */
abstract class BaseExceptionHighlightingGraphAdapter extends
        ExceptionHighlightingROM2Adapter {

    /**
     * Construct
     * @param graph the graph.
     * @param session the SessionScopeManager
     */
    BaseExceptionHighlightingGraphAdapter(
            CitationGraphElement graph,
            SessionScopeManager session) {

        super(session);
        // This runs inside the base constructor, before any subclass field is assigned.
        // Implementations may only use the graph argument.
        checkGraphType(graph);
        // getGraph casts this element back, so it must stay a CitationGraphElement.
        setRuleContextElement(graph);
    }

    /**
     * Checks the type of the instance passed in.
     * @param graph the instance.
     * @throws IllegalArgumentException when the type is incorrect.
     */
    protected abstract void checkGraphType(CitationGraphElement graph)
            throws IllegalArgumentException;

    CitationGraphElement getGraph() {
        return (CitationGraphElement) getRuleContextElement();
    }

    public Map commit() {
        // An empty map means success. On failure the exception is stored under
        // "EXCEPTION_OCCURRED".
        Map ret = new HashMap();

        List tmpConditionArray = new ArrayList();
        // The code works on a copy, so the report's list changes only through setConditions below.
        tmpConditionArray.addAll(getGraph().getReport().getConditions());

        // This must run before the new condition is added. It drops the conditions of the current
        // columns and detaches them, so the old highlighting is not written back next to the new
        // one.
        cleanConditions(tmpConditionArray);


        // Only one rule is applied to the graph.
        Map rules = getRules();
        ExceptionHighlightingRuleInterface rule = null;
        
        // Only the first rule returned by the map's iterator is applied. Any further rules are not
        // committed to the graph.
        if (rules.size() > 0) {
            // Get the first rule and work with it.
            rule = (ExceptionHighlightingRuleInterface) rules.values()
                .iterator().next();
        }

        // Arrange resulting columns using measure equal to the graph rule's
        // measure label.
        Map resultCols = new HashMap();

        if (rule != null) {
            try {
                // Create a new Condition that we'll associate with a
                // single Column.
                Condition cond = new Condition();

                If ifStmt;
                ifStmt = convertEHSRuleToIf(rule);
                cond.getIfList().add(ifStmt);

                // The name must be unique.
                cond.setName(CitationGraph.generateID(rule.getMeasure() + "_"));

                // The new condition takes the place of the conditions removed by cleanConditions.
                tmpConditionArray.add(cond);

                Columns cols = new Columns();
                Column column = new Column();
                column.setName(rule.getMeasure());
                // The column refers to its condition by name, which is why the generated name has
                // to be unique among the report's conditions.
                column.setConditionName(cond.getName());
                column.setVariable(rule.getMeasure());
                cols.getColumnsList().add(column);

                resultCols.put(rule.getMeasure(), Boolean.TRUE);

                // The columns are replaced before the conditions. If setConditions throws, the
                // graph keeps the new columns while the report keeps its old conditions.
                getGraph().getGraph().setColumns(cols);
                getGraph().getReport().setConditions(tmpConditionArray,
                        getRuleContextElement());
            }
            catch (Exception exception) {
                getLog().log(Log.INFO,
                        getResourceBundle().getString(
                                "exceptionHighlighting.error.setConditions.txt"), //$NON-NLS-1$                
                        exception);

                // Only the first exception is kept under this key.
                if (ret.get("EXCEPTION_OCCURRED") == null) {
                    ret.put("EXCEPTION_OCCURRED", exception);
                }
            }
        }
        else {
            // Reset columns
            try {
                // With no rule, the columns are emptied and the cleaned list is written back,
                // which removes the graph's highlighting.
                getGraph().getGraph().setColumns(new Columns());
                getGraph().getReport().setConditions(tmpConditionArray,
                        getRuleContextElement());
            }
            catch (CitationReportException e) {
                getLog().log(Log.INFO,
                    getResourceBundle().getString(
                        "exceptionHighlighting.error.setConditions.txt"),
                    e);
                if (ret.get("EXCEPTION_OCCURRED") == null) {
                    ret.put("EXCEPTION_OCCURRED", e);
                }
            }
        }
        return ret;
    }

    /**
     * Remove the offending Condition instances from storage so they
     * are not re-applied during commit processing.
     * @param conditions the conditions to analyze 
     */
    protected void cleanConditions(List conditions) {
        // Get graph columns and then iterate through the columns and
        // remove the Condition associated with each column from the
        // list, as it is going to be reapplied.
        Columns cols = getGraph().getGraph().getColumns();

        // A graph without columns leaves the list untouched.
        if (cols != null) {
            Iterator iter = cols.getColumnsList().iterator();
            Column datum;
            Condition cond;
            while (iter.hasNext()) {
                datum = (Column) iter.next();
                cond = datum.getCondition();
                // This removes only the first equal entry; a column without a condition removes
                // nothing unless the list holds null. The detach that follows changes the live
                // graph even if commit later fails.
                conditions.remove(cond);

                // Detach the condition from the column.
                datum.setCondition(null);
            }
        }
    }

    /**
     * Populate the rules.
     */
    protected void populateRules() throws Exception {
        // Clearing first ensures the rules mirror only the graph's current columns.
        getRules().clear();

        // Get the resulting report and examine the columns for any
        // If statements. Create a rule for each If statement we find.
        Columns cols = (Columns) getGraph().getGraph().getColumns();

        if (cols != null) {
            Iterator iter = cols.getColumnsList().iterator();
            Column datum;
            Condition cond;
            If ifStmt;

            while (iter.hasNext()) {
                datum = (Column) iter.next();
                cond = datum.getCondition();

                // A column without a condition yields no rule.
                if (cond != null) {
                    Iterator iter2 = cond.getIfList().iterator();

                    while (iter2.hasNext()) {
                        ifStmt = (If) iter2.next();
                        // Each If becomes its own rule, so a condition with several Ifs yields
                        // several rules even though commit applies only one.
                        addRule(convertIfToEHSRule(ifStmt));
                    }
                }
            }
        }
    }

    /**
     * Convert an EHS rule to an If.
     * @param rule the rule.
     * @return If
     * @throws Exception when the conversion fails.
     */
    protected If convertEHSRuleToIf(ExceptionHighlightingRuleInterface rule)
            throws Exception {
        If ret = new If();

        // Only the rule id, as the If name, and the expression are carried into the If here.
        ret.setName(rule.getId());

        ret.setTest(rule.getExpression());

        return ret;
    }
}
