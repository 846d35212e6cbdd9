/*
 * Checks that ReportUtil.calcVisibleCols and calcVisibleRows give the UserPreferences absolute
 * maximums for a table whose visible columns and rows are set to -1.
 */
package com.ralnoro.apps.citation.model.report;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ralnoro.apps.citation.model.user.UserPreferences;
import com.ralnoro.report.models.table.Table;

import org.junit.jupiter.api.Test;

/** How many columns and rows of a table the viewer shows. */
class ReportUtilTest
{
    @Test
    void aTableShowingAllColumnsIsCappedAtTheColumnLimit()
    {
        Table table = new Table();
        table.setVisibleColumns(-1);
        table.setVisibleRows(-1);

        // -1 stands for showing every column or row, and the result is capped at the absolute
        // limit; the second argument is null here.
        assertEquals(UserPreferences.getAbsoluteMaxViewReportCols(), ReportUtil.calcVisibleCols(table, null));
        assertEquals(UserPreferences.getAbsoluteMaxViewReportRows(), ReportUtil.calcVisibleRows(table, null));
    }
}
