// Stand-in for the maker's platform class com.ralnoro.beans.ExtendedBeanInfo: design-time bean
// information (default input and output properties, per-property metadata).
package com.ralnoro.beans;

public class ExtendedBeanInfo
{
    public String defaultInputPropertyName;
    public String defaultOutputPropertyName;
    public String[][][] propertyMetadata;
}
