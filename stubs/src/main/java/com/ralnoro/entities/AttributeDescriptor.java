// Stand-in for the maker's platform class com.ralnoro.entities.AttributeDescriptor: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// It keeps the settings the application makes and gives them back.
package com.ralnoro.entities;

public class AttributeDescriptor implements com.ralnoro.entities.AttributeDescriptorInterface {
    protected final java.util.Map<String, Object> _props = new java.util.HashMap<String, Object>();
    private final java.util.Map<String, Object> _supplemental = new java.util.HashMap<String, Object>();
    private final java.util.Map _descriptions = new java.util.HashMap();
    private final java.util.Map _labels = new java.util.HashMap();
    public String getConfigurationXML() {
        return (String) _props.get("ConfigurationXML");
    }
    public Object getDefault() {
        return (Object) _props.get("Default");
    }
    public String getDescription(java.util.Locale locale) {
        return (String) _descriptions.get(locale);
    }
    public java.util.Map getDescriptions() {
        return _descriptions;
    }
    public java.util.Map getLabels() {
        return _labels;
    }
    public String getName() {
        return (String) _props.get("Name");
    }
    public Object getSupplementalProperty(String name) {
        return _supplemental.get(name);
    }
    public com.ralnoro.entities.AttributeTypeInterface getType() {
        return (com.ralnoro.entities.AttributeTypeInterface) _props.get("Type");
    }
    public boolean isDefaultValueHasBeenSet() {
        return Boolean.TRUE.equals(_props.get("DefaultValueHasBeenSet"));
    }
    public boolean isModifiable() {
        return Boolean.TRUE.equals(_props.get("Modifiable"));
    }
    public boolean isRequired() {
        return Boolean.TRUE.equals(_props.get("Required"));
    }
    public boolean isVisible() {
        return !Boolean.FALSE.equals(_props.get("Visible"));
    }
    public void setConfigurationXML(String a0) {
        _props.put("ConfigurationXML", a0);
    }
    public void setDefault(Object a0) {
        _props.put("Default", a0);
    }
    public void setDescription(java.util.Locale locale, String description) {
        _descriptions.put(locale, description);
    }
    public void setLabel(java.util.Locale locale, String label) {
        _labels.put(locale, label);
    }
    public void setModifiable(boolean a0) {
        _props.put("Modifiable", a0);
    }
    public void setName(String a0) {
        _props.put("Name", a0);
    }
    public void setSupplementalProperty(String name, Boolean value) {
        _supplemental.put(name, value);
    }
    public void setType(com.ralnoro.entities.AttributeTypeInterface a0) {
        _props.put("Type", a0);
    }
    public void setVisible(boolean a0) {
        _props.put("Visible", a0);
    }
}
