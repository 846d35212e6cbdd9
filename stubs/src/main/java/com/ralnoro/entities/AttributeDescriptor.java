// Stand-in for the maker's platform class com.ralnoro.entities.AttributeDescriptor: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.entities;

public class AttributeDescriptor implements com.ralnoro.entities.AttributeDescriptorInterface {
    public String getConfigurationXML() {
        throw new UnsupportedOperationException("AttributeDescriptor.getConfigurationXML: not available in this stand-in");
    }
    public Object getDefault() {
        throw new UnsupportedOperationException("AttributeDescriptor.getDefault: not available in this stand-in");
    }
    public String getDescription(java.util.Locale a0) {
        throw new UnsupportedOperationException("AttributeDescriptor.getDescription: not available in this stand-in");
    }
    public java.util.Map getDescriptions() {
        throw new UnsupportedOperationException("AttributeDescriptor.getDescriptions: not available in this stand-in");
    }
    public java.util.Map getLabels() {
        throw new UnsupportedOperationException("AttributeDescriptor.getLabels: not available in this stand-in");
    }
    public String getName() {
        throw new UnsupportedOperationException("AttributeDescriptor.getName: not available in this stand-in");
    }
    public Object getSupplementalProperty(String a0) {
        throw new UnsupportedOperationException("AttributeDescriptor.getSupplementalProperty: not available in this stand-in");
    }
    public com.ralnoro.entities.AttributeTypeInterface getType() {
        throw new UnsupportedOperationException("AttributeDescriptor.getType: not available in this stand-in");
    }
    public boolean isDefaultValueHasBeenSet() {
        throw new UnsupportedOperationException("AttributeDescriptor.isDefaultValueHasBeenSet: not available in this stand-in");
    }
    public boolean isModifiable() {
        throw new UnsupportedOperationException("AttributeDescriptor.isModifiable: not available in this stand-in");
    }
    public boolean isRequired() {
        throw new UnsupportedOperationException("AttributeDescriptor.isRequired: not available in this stand-in");
    }
    public boolean isVisible() {
        throw new UnsupportedOperationException("AttributeDescriptor.isVisible: not available in this stand-in");
    }
    public void setConfigurationXML(String a0) {
        throw new UnsupportedOperationException("AttributeDescriptor.setConfigurationXML: not available in this stand-in");
    }
    public void setDefault(Object a0) {
        throw new UnsupportedOperationException("AttributeDescriptor.setDefault: not available in this stand-in");
    }
    public void setDescription(java.util.Locale a0, String a1) {
        throw new UnsupportedOperationException("AttributeDescriptor.setDescription: not available in this stand-in");
    }
    public void setLabel(java.util.Locale a0, String a1) {
        throw new UnsupportedOperationException("AttributeDescriptor.setLabel: not available in this stand-in");
    }
    public void setModifiable(boolean a0) {
        throw new UnsupportedOperationException("AttributeDescriptor.setModifiable: not available in this stand-in");
    }
    public void setName(String a0) {
        throw new UnsupportedOperationException("AttributeDescriptor.setName: not available in this stand-in");
    }
    public void setSupplementalProperty(String a0, Boolean a1) {
        throw new UnsupportedOperationException("AttributeDescriptor.setSupplementalProperty: not available in this stand-in");
    }
    public void setType(com.ralnoro.entities.AttributeTypeInterface a0) {
        throw new UnsupportedOperationException("AttributeDescriptor.setType: not available in this stand-in");
    }
    public void setVisible(boolean a0) {
        throw new UnsupportedOperationException("AttributeDescriptor.setVisible: not available in this stand-in");
    }
}
