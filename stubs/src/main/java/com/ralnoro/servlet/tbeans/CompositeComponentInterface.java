// Stand-in for the maker's platform interface com.ralnoro.servlet.tbeans.CompositeComponentInterface: only the members the report application calls,
// generated from its callers (by name, argument and result types).
package com.ralnoro.servlet.tbeans;

public interface CompositeComponentInterface {
    com.ralnoro.servlet.tbeans.TransformationInterface getComponent(String a0);
    java.util.Map getComponents();
}
