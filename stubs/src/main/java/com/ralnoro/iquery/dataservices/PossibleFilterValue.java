// Stand-in for the maker's platform class com.ralnoro.iquery.dataservices.PossibleFilterValue: one value
// a filter on a data item may take, as stored and as formatted.
package com.ralnoro.iquery.dataservices;

public class PossibleFilterValue {
    private final Object _unformatted;
    private final String _formatted;

    public PossibleFilterValue(Object unformatted, String formatted) {
        _unformatted = unformatted;
        _formatted = formatted;
    }

    public String getFormatted() {
        return _formatted;
    }
    public Object getUnformatted() throws com.ralnoro.iquery.dataservices.DataServicesException {
        return _unformatted;
    }
}
