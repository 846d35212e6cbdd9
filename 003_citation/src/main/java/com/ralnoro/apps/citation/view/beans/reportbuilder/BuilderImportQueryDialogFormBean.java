package com.ralnoro.apps.citation.view.beans.reportbuilder;

import org.apache.struts.action.ActionForm;

public class BuilderImportQueryDialogFormBean extends ActionForm {
    public static final String SHARED_QUERY = "shared";
    public static final String MY_QUERY = "my";

    // queryType would either by SHARED_QUERY or MY_QUERY
    private String _queryType = MY_QUERY;
    /**
     * Both lists stay null until set, so the indexed accessors throw NullPointerException before
     * then.
     */
    private String[] _sharedQueryList = null;
    private String _myQuerySelection = "";
    private String[] _myQueryList = null;
    private String _sharedQuerySelection = "";

    /**
     * Sets whether it is shared or my query being displayed
     *
     * @param queryType String
     */
    public void setQueryType(String queryType) {
        // Stored as given; the value is not checked against SHARED_QUERY or MY_QUERY.
        _queryType = queryType;
    }

    /**
     * Returns whether it is shared or my query being displayed
     *
     * @return String
     */
    public String getQueryType() {
        return _queryType;
    }

    /**
     * Sets the selected shared query name
     *
     * @param selection - the selected shared query name
     */
    public void setSharedQuerySelection(String selection) {
        _sharedQuerySelection = selection;
    }

    /**
     * Return the name of the selected shared query
     *
     * @return - the name of the selected shared query
     */
    public String getSharedQuerySelection() {
        return _sharedQuerySelection;
    }

    /**
     * Sets the selected my query name
     *
     * @param selection - the selected my query name
     */
    public void setMyQuerySelection(String selection) {
        _myQuerySelection = selection;
    }

    /**
     * Return the name of the selected my query
     *
     * @return - the name of the selected my query
     */
    public String getMyQuerySelection() {
        return _myQuerySelection;
    }


    public String[] getSharedQueryList() {
        return _sharedQueryList;
    }

    /**
     * Indexed accessor for the form's shared query list; an index outside the array throws
     * ArrayIndexOutOfBoundsException.
     */
    public String getSharedQueryList(int i) {
        return _sharedQueryList[i];
    }

    public void setSharedQueryList(String[] values) {
        // Keeps the caller's array, so indexed sets later write into that same array.
        _sharedQueryList = values;
    }

    public void setSharedQueryList(int i, String value) {
        // Replaces an existing slot only; the array never grows to fit the index.
        _sharedQueryList[i] = value;
    }


    public String[] getMyQueryList() {
        return _myQueryList;
    }

    public String getMyQueryList(int i) {
        return _myQueryList[i];
    }

    public void setMyQueryList(String[] values) {
        _myQueryList = values;
    }

    public void setMyQueryList(int i, String value) {
        _myQueryList[i] = value;
    }

    public String toString() {
        // 500 is only the starting capacity; the buffer grows as needed.
        StringBuffer buffer = new StringBuffer(500);
        buffer.append(this.getClass().getName()).append(" Content dump:");
        buffer.append("\n\t").append("Query type\t= ").append(_queryType);
        buffer.append("\n\t").append("Shared selection= ").append(_sharedQuerySelection);
        buffer.append("\n\t").append("My selection\t= ").append(_myQuerySelection);
        buffer.append("\n\t");

        // Either list may be null, and then that section of the dump is left out.
        String[] sharedQueriesList = getSharedQueryList();
        if (sharedQueriesList != null) {
            for (int i = 0; i < sharedQueriesList.length; i++) {
                buffer.append("\tshared queries[").append(i).append("]\t= ").append(sharedQueriesList[i]).append("\n\t");
            }
        }
        String[] myQueriesList = getMyQueryList();
        if (myQueriesList != null) {
            for (int i = 0; i < myQueriesList.length; i++) {
                buffer.append("\tmy queries[").append(i).append("]\t= ").append(myQueriesList[i]).append("\n\t");
            }
        }
        return buffer.toString();
    }
}
