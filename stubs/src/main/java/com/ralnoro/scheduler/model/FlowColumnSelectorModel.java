// Stand-in for the maker's platform class com.ralnoro.scheduler.model.FlowColumnSelectorModel: the
// columns of the flow list, by key.
package com.ralnoro.scheduler.model;

public class FlowColumnSelectorModel {
    private static final String[] COLUMNS = {"Name", "Description", "Owner", "Created", "Modified", "Status", "Server"};

    /** The attribute name of the column of that key (6 is the scheduling server). */
    public static String getColumnNameForKey(int key) {
        return COLUMNS[key];
    }
}
