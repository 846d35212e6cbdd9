// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.graphics.BaseGraph: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.servlet.tbeans.graphics;

public class BaseGraph extends com.ralnoro.servlet.tbeans.BaseActionTransformation implements com.ralnoro.actionprovider.HttpActionProviderViewInterface {
    public String getActionSupportType() {
        throw new UnsupportedOperationException("BaseGraph.getActionSupportType: not available in this stand-in");
    }
    public com.ralnoro.servlet.tbeans.features.FeatureList getFeatures() {
        throw new UnsupportedOperationException("BaseGraph.getFeatures: not available in this stand-in");
    }
    public Object setAllActionsVisible(boolean a0) {
        throw new UnsupportedOperationException("BaseGraph.setAllActionsVisible: not available in this stand-in");
    }
    public void setMaximumSize(Object a0) {
        throw new UnsupportedOperationException("BaseGraph.setMaximumSize: not available in this stand-in");
    }
    public void setMaximumSize(java.awt.Dimension a0) {
        throw new UnsupportedOperationException("BaseGraph.setMaximumSize: not available in this stand-in");
    }
    public void setMinimumSize(Object a0) {
        throw new UnsupportedOperationException("BaseGraph.setMinimumSize: not available in this stand-in");
    }
    public void setMinimumSize(java.awt.Dimension a0) {
        throw new UnsupportedOperationException("BaseGraph.setMinimumSize: not available in this stand-in");
    }
    public void setResizable(boolean a0) {
        throw new UnsupportedOperationException("BaseGraph.setResizable: not available in this stand-in");
    }
}
