// Stand-in for the maker's platform interface com.ralnoro.preferences.SASProfileInterface: only the members the report application calls,
// generated from its callers (by name, argument and result types).
package com.ralnoro.preferences;

public interface SASProfileInterface {
    String getAttributeValueAbovePersonLevel(String a0);
    void removeAttributeValueGlobal(String a0);
    void setAttributeValueGlobal(String a0, String a1);
    void updateAttributeValueGlobal(String a0, String a1);
}
