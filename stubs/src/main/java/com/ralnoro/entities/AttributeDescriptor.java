// Stand-in for the maker's platform class com.ralnoro.entities.AttributeDescriptor: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// It keeps what is set on it.
package com.ralnoro.entities;

/**
 * Keeps whatever its setters are given. Labels and descriptions are held per exact Locale key, so
 * getDescription gives null for any locale that was not set.
 */
public class AttributeDescriptor implements com.ralnoro.entities.AttributeDescriptorInterface {
    private String _name;
    private String _configurationXML;
    private Object _default;
    private boolean _defaultSet;
    private boolean _modifiable = true;
    /**
     * No method here sets this, so isRequired always gives false.
     */
    private boolean _required;
    private boolean _visible = true;
    private com.ralnoro.entities.AttributeTypeInterface _type;
    private final java.util.Map _descriptions = new java.util.HashMap();
    private final java.util.Map _labels = new java.util.HashMap();
    private final java.util.Map<String, Object> _supplemental = new java.util.HashMap<>();

    public AttributeDescriptor() {
    }
    /** A descriptor of the attribute of this name. */
    public AttributeDescriptor(String name) {
        _name = name;
    }

    public String getConfigurationXML() {
        return _configurationXML;
    }
    public Object getDefault() {
        return _default;
    }
    public String getDescription(java.util.Locale a0) {
        return (String) _descriptions.get(a0);
    }
    public java.util.Map getDescriptions() {
        return _descriptions;
    }
    public java.util.Map getLabels() {
        return _labels;
    }
    public String getName() {
        return _name;
    }
    public Object getSupplementalProperty(String a0) {
        return _supplemental.get(a0);
    }
    public com.ralnoro.entities.AttributeTypeInterface getType() {
        return _type;
    }
    public boolean isDefaultValueHasBeenSet() {
        return _defaultSet;
    }
    public boolean isModifiable() {
        return _modifiable;
    }
    public boolean isRequired() {
        return _required;
    }
    public boolean isVisible() {
        return _visible;
    }
    public void setConfigurationXML(String a0) {
        _configurationXML = a0;
    }
    public void setDefault(Object a0) {
        _default = a0;
        _defaultSet = true;
    }
    public void setDescription(java.util.Locale a0, String a1) {
        _descriptions.put(a0, a1);
    }
    public void setLabel(java.util.Locale a0, String a1) {
        _labels.put(a0, a1);
    }
    public void setModifiable(boolean a0) {
        _modifiable = a0;
    }
    public void setName(String a0) {
        _name = a0;
    }
    public void setSupplementalProperty(String a0, Boolean a1) {
        _supplemental.put(a0, a1);
    }
    public void setType(com.ralnoro.entities.AttributeTypeInterface a0) {
        _type = a0;
    }
    public void setVisible(boolean a0) {
        _visible = a0;
    }
}
