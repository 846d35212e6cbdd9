// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.BaseCompositeTransformation: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.servlet.tbeans;

public class BaseCompositeTransformation extends com.ralnoro.servlet.tbeans.BaseTransformation implements com.ralnoro.servlet.tbeans.CompositeComponentInterface {
    public Object applyTemplate(Object a0) {
        throw new UnsupportedOperationException("BaseCompositeTransformation.applyTemplate: not available in this stand-in");
    }
    public com.ralnoro.actionprovider.HttpActionProvider getActionProvider() {
        throw new UnsupportedOperationException("BaseCompositeTransformation.getActionProvider: not available in this stand-in");
    }
    public com.ralnoro.servlet.tbeans.TransformationInterface getComponent(String a0) {
        throw new UnsupportedOperationException("BaseCompositeTransformation.getComponent: not available in this stand-in");
    }
    public java.util.Map getComponents() {
        throw new UnsupportedOperationException("BaseCompositeTransformation.getComponents: not available in this stand-in");
    }
    public java.util.Locale getLocale() {
        throw new UnsupportedOperationException("BaseCompositeTransformation.getLocale: not available in this stand-in");
    }
    public javax.servlet.http.HttpServletRequest getRequest() {
        throw new UnsupportedOperationException("BaseCompositeTransformation.getRequest: not available in this stand-in");
    }
    public javax.servlet.http.HttpServletResponse getResponse() {
        throw new UnsupportedOperationException("BaseCompositeTransformation.getResponse: not available in this stand-in");
    }
    public java.util.Map getStyleMap() {
        throw new UnsupportedOperationException("BaseCompositeTransformation.getStyleMap: not available in this stand-in");
    }
    public String getTagEpilog() {
        throw new UnsupportedOperationException("BaseCompositeTransformation.getTagEpilog: not available in this stand-in");
    }
    public String getTagProlog() {
        throw new UnsupportedOperationException("BaseCompositeTransformation.getTagProlog: not available in this stand-in");
    }
    public String getTemplate() {
        throw new UnsupportedOperationException("BaseCompositeTransformation.getTemplate: not available in this stand-in");
    }
    public java.util.HashMap getTemplateDictionary() {
        throw new UnsupportedOperationException("BaseCompositeTransformation.getTemplateDictionary: not available in this stand-in");
    }
    public String getTemplateFileName() {
        throw new UnsupportedOperationException("BaseCompositeTransformation.getTemplateFileName: not available in this stand-in");
    }
    public String getTemplateLocation() {
        throw new UnsupportedOperationException("BaseCompositeTransformation.getTemplateLocation: not available in this stand-in");
    }
    public boolean isCleanUpResourcesOn() {
        throw new UnsupportedOperationException("BaseCompositeTransformation.isCleanUpResourcesOn: not available in this stand-in");
    }
    public boolean isVisible() {
        throw new UnsupportedOperationException("BaseCompositeTransformation.isVisible: not available in this stand-in");
    }
    public void removeComponent(String a0) {
        throw new UnsupportedOperationException("BaseCompositeTransformation.removeComponent: not available in this stand-in");
    }
    public void setActionProvider(com.ralnoro.actionprovider.HttpActionProvider a0) {
        throw new UnsupportedOperationException("BaseCompositeTransformation.setActionProvider: not available in this stand-in");
    }
    public void setCleanUpResourcesOn(boolean a0) {
        throw new UnsupportedOperationException("BaseCompositeTransformation.setCleanUpResourcesOn: not available in this stand-in");
    }
    public void setComponent(String a0, Object a1) {
        throw new UnsupportedOperationException("BaseCompositeTransformation.setComponent: not available in this stand-in");
    }
    public com.ralnoro.servlet.tbeans.TransformationInterface setComponent(String a0, com.ralnoro.servlet.tbeans.TransformationInterface a1) {
        throw new UnsupportedOperationException("BaseCompositeTransformation.setComponent: not available in this stand-in");
    }
    public void setCustomAttributes(Object a0) {
        throw new UnsupportedOperationException("BaseCompositeTransformation.setCustomAttributes: not available in this stand-in");
    }
    public void setDescription(Object a0) {
        throw new UnsupportedOperationException("BaseCompositeTransformation.setDescription: not available in this stand-in");
    }
    public void setLocale(java.util.Locale a0) {
        throw new UnsupportedOperationException("BaseCompositeTransformation.setLocale: not available in this stand-in");
    }
    public void setPartialRefreshActionsEnabled(boolean a0) {
        throw new UnsupportedOperationException("BaseCompositeTransformation.setPartialRefreshActionsEnabled: not available in this stand-in");
    }
    public void setRequest(Object a0) {
        throw new UnsupportedOperationException("BaseCompositeTransformation.setRequest: not available in this stand-in");
    }
    public void setRequest(javax.servlet.http.HttpServletRequest a0) {
        throw new UnsupportedOperationException("BaseCompositeTransformation.setRequest: not available in this stand-in");
    }
    public void setResponse(Object a0) {
        throw new UnsupportedOperationException("BaseCompositeTransformation.setResponse: not available in this stand-in");
    }
    public void setResponse(javax.servlet.http.HttpServletResponse a0) {
        throw new UnsupportedOperationException("BaseCompositeTransformation.setResponse: not available in this stand-in");
    }
    public void setTemplate(String a0) {
        throw new UnsupportedOperationException("BaseCompositeTransformation.setTemplate: not available in this stand-in");
    }
    public void setTemplate(java.io.File a0) {
        throw new UnsupportedOperationException("BaseCompositeTransformation.setTemplate: not available in this stand-in");
    }
    public void setTemplateDictionary(java.util.HashMap a0) {
        throw new UnsupportedOperationException("BaseCompositeTransformation.setTemplateDictionary: not available in this stand-in");
    }
    public void setTemplateFileName(String a0) {
        throw new UnsupportedOperationException("BaseCompositeTransformation.setTemplateFileName: not available in this stand-in");
    }
    public void setTemplateKey(String a0) {
        throw new UnsupportedOperationException("BaseCompositeTransformation.setTemplateKey: not available in this stand-in");
    }
    public void setTemplateLocation(String a0) {
        throw new UnsupportedOperationException("BaseCompositeTransformation.setTemplateLocation: not available in this stand-in");
    }
    public void writeTemplate(Object a0, Object a1, java.io.PrintWriter a2) {
        throw new UnsupportedOperationException("BaseCompositeTransformation.writeTemplate: not available in this stand-in");
    }
}
