// Stand-in for the maker's platform class com.ralnoro.graphics.map.ESRIConnection: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.graphics.map;

public class ESRIConnection {
    public java.util.Map getLayerVisibilities(java.util.HashMap a0) {
        throw new UnsupportedOperationException("ESRIConnection.getLayerVisibilities: not available in this stand-in");
    }
    public void setConnectionProperties(String a0, String a1, String a2, String a3) {
        throw new UnsupportedOperationException("ESRIConnection.setConnectionProperties: not available in this stand-in");
    }
    public void setMapServiceName(String a0) {
        throw new UnsupportedOperationException("ESRIConnection.setMapServiceName: not available in this stand-in");
    }
}
