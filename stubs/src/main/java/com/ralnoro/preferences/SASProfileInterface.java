// Stand-in for the maker's platform interface com.ralnoro.preferences.SASProfileInterface: only the members the report application calls,
// generated from its callers (by name, argument and result types).
package com.ralnoro.preferences;

public interface SASProfileInterface {
    String getAttributeValueAbovePersonLevel(String a0) throws java.rmi.RemoteException, com.ralnoro.preferences.ConfigurationPropertiesException ;
    void removeAttributeValueGlobal(String a0) throws java.rmi.RemoteException;
    void setAttributeValueGlobal(String a0, String a1) throws java.rmi.RemoteException, com.ralnoro.preferences.ConfigurationPropertiesException ;
    void updateAttributeValueGlobal(String a0, String a1) throws java.rmi.RemoteException, com.ralnoro.preferences.ConfigurationPropertiesException ;
}
