// Stand-in for the maker's platform interface com.ralnoro.commands.DynamicAttributeCommandInterface: only the members the report application calls,
// generated from its callers (by name, argument and result types).
package com.ralnoro.commands;

public interface DynamicAttributeCommandInterface {
    Object getAttribute(String a0);
    void setAttribute(String a0, Object a1) throws com.ralnoro.entities.AttributeSetException;
}
