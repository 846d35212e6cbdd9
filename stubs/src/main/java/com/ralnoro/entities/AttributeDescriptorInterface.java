// Stand-in for the maker's platform interface com.ralnoro.entities.AttributeDescriptorInterface: only the members the report application calls,
// generated from its callers (by name, argument and result types).
package com.ralnoro.entities;

public interface AttributeDescriptorInterface {
    String getConfigurationXML();
    Object getDefault();
    String getDescription(java.util.Locale a0) throws java.rmi.RemoteException;
    java.util.Map getDescriptions();
    java.util.Map getLabels();
    String getName();
    Object getSupplementalProperty(String a0);
    com.ralnoro.entities.AttributeTypeInterface getType();
    boolean isDefaultValueHasBeenSet();
    boolean isModifiable();
    boolean isRequired();
    boolean isVisible();
    void setConfigurationXML(String a0);
    void setDefault(Object a0);
    void setDescription(java.util.Locale a0, String a1);
    void setLabel(java.util.Locale a0, String a1);
    void setName(String a0);
    void setSupplementalProperty(String a0, Boolean a1);
    void setVisible(boolean a0);
}
