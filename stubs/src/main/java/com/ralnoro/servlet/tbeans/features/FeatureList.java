// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.features.FeatureList: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.servlet.tbeans.features;

public class FeatureList {
    public void add(Object a0) {
        throw new UnsupportedOperationException("FeatureList.add: not available in this stand-in");
    }
    public void add(com.ralnoro.servlet.tbeans.features.ActionProviderPopupMenuFeature a0) {
        throw new UnsupportedOperationException("FeatureList.add: not available in this stand-in");
    }
    public void add(com.ralnoro.servlet.tbeans.graphics.html.features.GraphDnDFeature a0) {
        throw new UnsupportedOperationException("FeatureList.add: not available in this stand-in");
    }
    public void add(com.ralnoro.servlet.tbeans.olaptableview.html.features.OLAPTableDnDFeature a0) {
        throw new UnsupportedOperationException("FeatureList.add: not available in this stand-in");
    }
    public void add(com.ralnoro.servlet.tbeans.tableview.html.features.TableDnDFeature a0) {
        throw new UnsupportedOperationException("FeatureList.add: not available in this stand-in");
    }
    public boolean contains(Object a0) {
        throw new UnsupportedOperationException("FeatureList.contains: not available in this stand-in");
    }
    public boolean contains(com.ralnoro.servlet.tbeans.graphics.html.features.GraphDnDFeature a0) {
        throw new UnsupportedOperationException("FeatureList.contains: not available in this stand-in");
    }
    public boolean contains(com.ralnoro.servlet.tbeans.olaptableview.html.features.OLAPTableDnDFeature a0) {
        throw new UnsupportedOperationException("FeatureList.contains: not available in this stand-in");
    }
    public boolean contains(com.ralnoro.servlet.tbeans.tableview.html.features.TableDnDFeature a0) {
        throw new UnsupportedOperationException("FeatureList.contains: not available in this stand-in");
    }
    public java.util.List getList() {
        throw new UnsupportedOperationException("FeatureList.getList: not available in this stand-in");
    }
    public boolean isEmpty() {
        throw new UnsupportedOperationException("FeatureList.isEmpty: not available in this stand-in");
    }
    public void remove(com.ralnoro.servlet.tbeans.graphics.html.features.GraphDnDFeature a0) {
        throw new UnsupportedOperationException("FeatureList.remove: not available in this stand-in");
    }
    public void remove(com.ralnoro.servlet.tbeans.olaptableview.html.features.OLAPTableDnDFeature a0) {
        throw new UnsupportedOperationException("FeatureList.remove: not available in this stand-in");
    }
    public void remove(com.ralnoro.servlet.tbeans.tableview.html.features.TableDnDFeature a0) {
        throw new UnsupportedOperationException("FeatureList.remove: not available in this stand-in");
    }
}
