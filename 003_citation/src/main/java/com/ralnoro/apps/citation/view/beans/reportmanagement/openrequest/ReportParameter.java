/*
 * Holds one report parameter as an identifier plus its values. A null values argument becomes
 * ListFactory.newList(0), so _values is never null; the id is stored as given, null included.
 */
package com.ralnoro.apps.citation.view.beans.reportmanagement.openrequest;

import com.ralnoro.util.ListFactory;

import java.util.List;

public class ReportParameter {

    private String _id = null;
    private List _values = null;

    public ReportParameter(String id, List values) {
        _id = id;
        if (values == null) {
            _values = ListFactory.newList(0);
        } else {
            _values = ListFactory.newList(values);
        }
    }

    public String getId() {
        return _id;
    }

    /**
     * @return a copy of the list of values.
     */
    public List getValues() {
        return ListFactory.newList(_values);
    }

}
