// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.graphics.BaseGraph: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its properties are kept as set (_beanState).
package com.ralnoro.servlet.tbeans.graphics;

public class BaseGraph extends com.ralnoro.servlet.tbeans.BaseActionTransformation implements com.ralnoro.actionprovider.HttpActionProviderViewInterface {
    /** A graph: its actions are those of the graph support, its features start empty. */
    public BaseGraph() {
        _beanState.put("actionSupportType", "GRAPH_SUPPORT");
        _beanState.put("features", new com.ralnoro.servlet.tbeans.features.FeatureList());
    }
    public String getActionSupportType() {
        return (String) _beanState.get("actionSupportType");
    }
    public com.ralnoro.servlet.tbeans.features.FeatureList getFeatures() {
        return (com.ralnoro.servlet.tbeans.features.FeatureList) _beanState.get("features");
    }
    public String getId() {
        return (String) _beanState.get("id");
    }
    public Object setAllActionsVisible(boolean a0) {
        return (Object) _beanState.put("allActionsVisible", a0);
    }
    public void setMaximumSize(Object a0) {
        _beanState.put("maximumSize", a0);
    }
    public void setMaximumSize(java.awt.Dimension a0) {
        _beanState.put("maximumSize", a0);
    }
    public void setMinimumSize(Object a0) {
        _beanState.put("minimumSize", a0);
    }
    public void setMinimumSize(java.awt.Dimension a0) {
        _beanState.put("minimumSize", a0);
    }
    public void setResizable(boolean a0) {
        _beanState.put("resizable", a0);
    }
}
