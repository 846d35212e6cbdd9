// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.BaseCompositeTransformation: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// It keeps the settings the application makes and gives them back.
package com.ralnoro.servlet.tbeans;

public class BaseCompositeTransformation extends com.ralnoro.servlet.tbeans.BaseTransformation implements com.ralnoro.servlet.tbeans.CompositeComponentInterface {
    private final java.util.Map<String, Object> _components = new java.util.LinkedHashMap<String, Object>();
    public Object applyTemplate(Object a0) {
        throw new UnsupportedOperationException("BaseCompositeTransformation.applyTemplate: not available in this stand-in");
    }
    public com.ralnoro.actionprovider.HttpActionProvider getActionProvider() {
        return (com.ralnoro.actionprovider.HttpActionProvider) _props.get("ActionProvider");
    }
    public com.ralnoro.servlet.tbeans.TransformationInterface getComponent(String name) {
        return (com.ralnoro.servlet.tbeans.TransformationInterface) _components.get(name);
    }
    /** The components by name, in the order they were set. */
    public java.util.Map getComponents() {
        return _components;
    }
    public String getTemplate() {
        return (String) _props.get("Template");
    }
    public java.util.HashMap getTemplateDictionary() {
        return (java.util.HashMap) _props.get("TemplateDictionary");
    }
    public String getTemplateFileName() {
        return (String) _props.get("TemplateFileName");
    }
    public String getTemplateLocation() {
        return (String) _props.get("TemplateLocation");
    }
    public boolean isCleanUpResourcesOn() {
        return Boolean.TRUE.equals(_props.get("CleanUpResourcesOn"));
    }
    public void removeComponent(String name) {
        _components.remove(name);
    }
    public void setActionProvider(com.ralnoro.actionprovider.HttpActionProvider a0) {
        _props.put("ActionProvider", a0);
    }
    public void setCleanUpResourcesOn(boolean a0) {
        _props.put("CleanUpResourcesOn", a0);
    }
    public void setComponent(String name, Object component) {
        _components.put(name, component);
    }
    /** Sets the component of that name; gives back the one it replaces. */
    public com.ralnoro.servlet.tbeans.TransformationInterface setComponent(String name, com.ralnoro.servlet.tbeans.TransformationInterface component) {
        return (com.ralnoro.servlet.tbeans.TransformationInterface) _components.put(name, component);
    }
    public void setCustomAttributes(Object a0) {
        _props.put("CustomAttributes", a0);
    }
    public void setDescription(Object a0) {
        _props.put("Description", a0);
    }
    public void setPartialRefreshActionsEnabled(boolean a0) {
        _props.put("PartialRefreshActionsEnabled", a0);
    }
    public void setTemplate(String a0) {
        _props.put("Template", a0);
    }
    public void setTemplate(java.io.File a0) {
        _props.put("Template", a0);
    }
    public void setTemplateDictionary(java.util.HashMap a0) {
        _props.put("TemplateDictionary", a0);
    }
    public void setTemplateFileName(String a0) {
        _props.put("TemplateFileName", a0);
    }
    public void setTemplateKey(String a0) {
        _props.put("TemplateKey", a0);
    }
    public void setTemplateLocation(String a0) {
        _props.put("TemplateLocation", a0);
    }
    public void writeTemplate(Object a0, Object a1, java.io.PrintWriter a2) {
        throw new UnsupportedOperationException("BaseCompositeTransformation.writeTemplate: not available in this stand-in");
    }
}
