// Stand-in for the maker's platform interface com.ralnoro.sasserver.dataset.DataSetInterface: a
// server data set ("library.member") opened as a table.
package com.ralnoro.sasserver.dataset;

public interface DataSetInterface
{
    /** The open data set's name, or null when none is open. */
    String getDataSet();

    /** Opens the data set; it stays closed when it cannot be opened. */
    void setDataSet(String name) throws Exception;

    void close();

    /** Reads the open data set again. */
    void refresh();
}
