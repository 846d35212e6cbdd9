/*
 * Builds time-filter steps for an OLAP time dimension. It covers N periods relative to a member,
 * the first or last N periods of a level, explicit ranges, ranges open at one end, and a whole
 * level. Each value is wrapped with the inherited newConstantExpression. Period counts are sent as
 * decimal text with type 2, and member names and level identifiers as text with type 3. Direction
 * booleans become "FORWARD" or "BACKWARD". Every method taking a LevelMemento except the
 * N-periods-relative one dereferences it, so it must not be null there.
 */
package com.ralnoro.apps.citation.model.iq.data2.filterrank;

import com.ralnoro.apps.citation.model.iq.data2.filterrank.ext.olap.DataItemTimeNPeriodsFilter2;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.ext.olap.DataItemTimeRangeFilter2;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.ext.olap.LevelMemento;
import com.ralnoro.iquery.metadata.business.step.StepInterface;
import com.ralnoro.iquery.metadata.business.step.olap.DataItemTimeFirstLastPeriodsFilter;
import com.ralnoro.iquery.metadata.business.step.olap.DataItemTimeNPeriodsFilter;
import com.ralnoro.iquery.metadata.business.step.olap.DataItemTimeRangeFilter;
import com.ralnoro.iquery.metadata.expr.ConstantExpression;

public class OlapRelativeTimeFilterExpressionFactory extends FilterExpressionFactory {
    
    /**
     * This uses the library step with no level information; the overload below keeps a
     * LevelMemento on the extended step.
     */
    public static StepInterface newInNPeriodsRelativeToMemberExpression(int numPeriods, boolean searchForward, String memberPath) {
        return new DataItemTimeNPeriodsFilter(newConstantExpression(Integer.toString(numPeriods), 2), 
                        getForwardBackwardString(searchForward), newConstantExpression(memberPath, 3));
    }
    
    public static StepInterface newInNPeriodsRelativeToMemberExpression(int numPeriods, boolean searchForward, String memberPath, LevelMemento levelMemento) {
        DataItemTimeNPeriodsFilter2 result = new DataItemTimeNPeriodsFilter2();
        result.setPeriods(newConstantExpression(Integer.toString(numPeriods), 2));
        result.setSearchDirection(getForwardBackwardString(searchForward));
        result.setMember(newConstantExpression(memberPath, 3));
        result.setLevelMemento(levelMemento);

        return result;
    }

    /**
     * fromBeginning maps to "FORWARD" when true. For example, 3 with true gives periods "3" and
     * direction "FORWARD" at the memento's level.
     */
    public static StepInterface newInFirstLastNPeriodsAtLevelExpression(int numPeriods, boolean fromBeginning, LevelMemento levelMemento) {
        ConstantExpression periodsExpr = newConstantExpression(Integer.toString(numPeriods), 2);
        ConstantExpression levelExpr = newConstantExpression(levelMemento.getLevelIdentifier(), 3);
        return new DataItemTimeFirstLastPeriodsFilter(periodsExpr, getForwardBackwardString(fromBeginning), levelExpr);
    }

    private static String getForwardBackwardString(boolean searchForward) {
        return searchForward ? "FORWARD" : "BACKWARD";
    }

    /**
     * This keeps both ends, the memento itself and its identifier as the level name.
     */
    public static StepInterface newPeriodRangeExpression(String firstMemberName, String lastMemberName, LevelMemento levelMemento) {
        DataItemTimeRangeFilter2 step = new DataItemTimeRangeFilter2();
        step.setStartMember(newConstantExpression(firstMemberName, 3));
        step.setEndMember(newConstantExpression(lastMemberName, 3));
        step.setLevelMemento(levelMemento);
        step.setLevelName(newConstantExpression(levelMemento.getLevelIdentifier(), 3));

        return step;
    }

    /**
     * No end member is set, so the range stays open toward the end of the level.
     */
    public static StepInterface newPeriodRangeFromExplicitToLevelEndExpression(String firstMemberName, LevelMemento levelMemento) {
        DataItemTimeRangeFilter step = new DataItemTimeRangeFilter();
        step.setStartMember(newConstantExpression(firstMemberName, 3));
        step.setLevelName(newConstantExpression(levelMemento.getLevelIdentifier(), 3));

        return step;
    }

    /**
     * No start member is set, so the range stays open from the start of the level.
     */
    public static StepInterface newPeriodRangeFromLevelStartToExplicitExpression(LevelMemento levelMemento, String lastMemberName) {
        DataItemTimeRangeFilter step = new DataItemTimeRangeFilter();
        step.setEndMember(newConstantExpression(lastMemberName, 3));
        step.setLevelName(newConstantExpression(levelMemento.getLevelIdentifier(), 3));

        return step;
    }

    /**
     * Neither start nor end is set; only the level name is given.
     */
    public static StepInterface newAllPeriodsAtLevelExpression(LevelMemento levelMemento) {
        DataItemTimeRangeFilter step = new DataItemTimeRangeFilter();
        step.setLevelName(newConstantExpression(levelMemento.getLevelIdentifier(), 3));
        // no period range can be provided, in this case... 
        return step;
    }

    public static StepInterface newInParallelPeriodsExpression() {
        throw new UnsupportedOperationException();
    }

}
