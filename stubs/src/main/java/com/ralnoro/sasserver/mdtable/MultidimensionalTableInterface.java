// Stand-in for the maker's platform interface
// com.ralnoro.sasserver.mdtable.MultidimensionalTableInterface: a table over a cube of the OLAP
// server: its data source, axes, measures, statistics and subsets.
package com.ralnoro.sasserver.mdtable;

import com.ralnoro.ModelInterface;
import com.ralnoro.collection.Dictionary;
import com.ralnoro.mdtable.StaticFormattedDataInterface;
import com.ralnoro.mdtable.StaticMultidimensionalTableInterface;
import com.ralnoro.table.TableException;

public interface MultidimensionalTableInterface extends ModelInterface, StaticMultidimensionalTableInterface, StaticFormattedDataInterface
{
    String getMetabase() throws TableException;

    void setMetabase(String metabase) throws TableException;

    String getDatabase() throws TableException;

    void setDatabase(String database) throws TableException;

    /** Every level of the cube by name. */
    Dictionary getAllLevels() throws TableException;

    String[] getRowAxis() throws TableException;

    void setRowAxis(String[] dimensions) throws TableException;

    String[] getColumnAxis() throws TableException;

    void setColumnAxis(String[] dimensions) throws TableException;

    String[] getSelectedMeasures() throws TableException;

    void setSelectedMeasures(String[] measures) throws TableException;

    /** Names of the statistics selected for any measure. */
    String[] getSelectedStatistics() throws TableException;

    SubsetInterface[] getSubsets() throws TableException;

    void setSubsets(SubsetInterface[] subsets) throws TableException;

    RangeInterface[] getRanges() throws TableException;

    boolean isCoordinatorEnabled() throws TableException;

    void refreshTable() throws TableException;

    /**
     * Runs a table command: its mask (256 drill down, 4096 drill up, 512 expand, 64 collapse)
     * on its target (an axis label of this table).
     */
    void executeCommand(long mask, Object target) throws TableException;

    // The members below are those the OLAP viewer and builder (parts 001/002) call; a table that
    // does not serve them fails cleanly.

    /** Opens the query an EIS application (by location) holds; initializeTable then reads it. */
    default void setApplication(String application) throws TableException
    {
        throw new TableException("EIS applications are not served by this table.");
    }

    default void initializeTable() throws TableException
    {
        throw new TableException("EIS applications are not served by this table.");
    }

    default void setSelectedStatistics(String[] statistics) throws TableException
    {
        throw new TableException("Selecting statistics is not served by this table.");
    }

    /** All measures (analysis variables) of the cube. */
    default String[] getMeasures() throws TableException
    {
        throw new TableException("The measure list is not served by this table.");
    }

    /** All statistics the cube computes. */
    default String[] getStatistics() throws TableException
    {
        throw new TableException("The statistic list is not served by this table.");
    }

    default com.ralnoro.mdtable.MemberInterface[] getMeasureMembers() throws TableException
    {
        throw new TableException("The measure list is not served by this table.");
    }

    default com.ralnoro.mdtable.MemberInterface[] getStatisticMembers() throws TableException
    {
        throw new TableException("The statistic list is not served by this table.");
    }

    /** The totals of the dimensions on the axes (rows first); set their states, then setTotals. */
    default TotalInterface[] getTotals() throws TableException
    {
        throw new TableException("Totals are not served by this table.");
    }

    default void setTotals() throws TableException
    {
        throw new TableException("Totals are not served by this table.");
    }

    /** Applies the subsets set on the levels of getAllLevels. */
    default void setSubsets() throws TableException
    {
        throw new TableException("Level subsets are not served by this table.");
    }

    /** The drill path of every drilled dimension, e.g. "Geography: East > Boston"; "" when none. */
    default String getDrillPathText() throws TableException
    {
        throw new TableException("Drill paths are not served by this table.");
    }
}
