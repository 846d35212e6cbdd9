// Stand-in for the maker's platform interface com.ralnoro.entities.AttributeGroupInterface: only the members the report application calls,
// generated from its callers (by name, argument and result types).
package com.ralnoro.entities;

public interface AttributeGroupInterface {
    void addAttributeDescriptor(Object a0, int a1);
    com.ralnoro.entities.AttributeDescriptorInterface[] getAttributeDescriptors(boolean a0);
    com.ralnoro.entities.AttributeGroupInterface[] getAttributeGroups();
    java.util.Map getDescriptions();
    java.util.Map getLabels();
}
