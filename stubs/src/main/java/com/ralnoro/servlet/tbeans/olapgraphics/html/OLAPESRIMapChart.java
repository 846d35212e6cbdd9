// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.olapgraphics.html.OLAPESRIMapChart: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its properties are kept as set (_beanState). The map adapter (MDESRIMapAdapter) hands it the map's
// connection, the layer of its regions and the values of each region; identify names the region at a point.
package com.ralnoro.servlet.tbeans.olapgraphics.html;

public class OLAPESRIMapChart extends com.ralnoro.servlet.tbeans.graphics.BaseGraph {
    public String getId() {
        return (String) _beanState.get("id");
    }
    public double[] getMapExtents() {
        return (double[]) _beanState.get("mapExtents");
    }
    public int getMode() {
        return (Integer) _beanState.getOrDefault("mode", 0);
    }
    public boolean isRedrawMap() {
        return (Boolean) _beanState.getOrDefault("redrawMap", false);
    }
    public void setMode(int a0) {
        _beanState.put("mode", a0);
    }
    public void setPostOnClickFunctionName(String a0) {
        _beanState.put("postOnClickFunctionName", a0);
    }
    public void setReportLinkingOn(boolean a0) {
        _beanState.put("reportLinkingOn", a0);
    }

    /** The map's data: its connection, the layer of its regions and each region's values (item label to formatted value). */
    public void setMapData(com.ralnoro.graphics.map.ESRIConnection connection, String layer, java.util.Map<String, java.util.Map<String, String>> values) {
        _beanState.put("connection", connection);
        _beanState.put("layer", layer);
        _beanState.put("values", values);
    }

    /**
     * The region of the map's layer at the point (x, y) in map units, and its values: the category's
     * label to the region's name, then each item's label to its value. Empty where no region is.
     */
    public java.util.Map<String, String> identify(double x, double y) {
        java.util.Map<String, String> result = new java.util.LinkedHashMap<>();
        com.ralnoro.graphics.map.ESRIConnection connection = (com.ralnoro.graphics.map.ESRIConnection) _beanState.get("connection");
        if (connection == null) {
            return result;
        }
        String region = connection.identify((String) _beanState.get("layer"), x, y);
        if (region != null) {
            result.put((String) _beanState.get("layer"), region);
            @SuppressWarnings("unchecked")
            java.util.Map<String, java.util.Map<String, String>> values = (java.util.Map<String, java.util.Map<String, String>>) _beanState.get("values");
            if (values != null && values.get(region) != null) {
                result.putAll(values.get(region));
            }
        }
        return result;
    }
}
