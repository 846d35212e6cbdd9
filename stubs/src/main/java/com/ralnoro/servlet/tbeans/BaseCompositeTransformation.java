// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.BaseCompositeTransformation: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.servlet.tbeans;

public class BaseCompositeTransformation {
    public com.ralnoro.actionprovider.HttpActionProvider getActionProvider() {
        throw new UnsupportedOperationException("BaseCompositeTransformation.getActionProvider: not available in this stand-in");
    }
    public com.ralnoro.servlet.tbeans.TransformationInterface getComponent(String a0) {
        throw new UnsupportedOperationException("BaseCompositeTransformation.getComponent: not available in this stand-in");
    }
    public java.util.Map getComponents() {
        throw new UnsupportedOperationException("BaseCompositeTransformation.getComponents: not available in this stand-in");
    }
    public void setPartialRefreshActionsEnabled(boolean a0) {
        throw new UnsupportedOperationException("BaseCompositeTransformation.setPartialRefreshActionsEnabled: not available in this stand-in");
    }
}
