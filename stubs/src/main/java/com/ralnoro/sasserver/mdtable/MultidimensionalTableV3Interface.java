// Stand-in for the maker's platform interface
// com.ralnoro.sasserver.mdtable.MultidimensionalTableV3Interface: adds applications, per-label
// command masks, measure members and statistics per measure.
package com.ralnoro.sasserver.mdtable;

import com.ralnoro.mdtable.LevelInterface;
import com.ralnoro.mdtable.MemberInterface;
import com.ralnoro.table.TableException;

public interface MultidimensionalTableV3Interface extends MultidimensionalTableV2Interface
{
    String getApplication() throws TableException;

    void setApplication(String application) throws TableException;

    /** Builds the table from the data source set. */
    void initializeTable() throws TableException;

    /** Command masks [coordinate - start][level] of count coordinates of an axis. */
    long[][] getCommandsMasks(int axis, int start, int count) throws TableException;

    LevelInterface findLevel(String name) throws TableException;

    MemberInterface[] getMeasureMembers() throws TableException;

    /** The statistics the cube offers for a measure. */
    MemberInterface[] getAvailableStatistics(String measure) throws TableException;

    MemberInterface[] getSelectedStatistics(String measure) throws TableException;

    void setSelectedStatistics(String measure, String[] statistics) throws TableException;

    boolean isStatisticsPerMeasureSupported() throws TableException;
}
