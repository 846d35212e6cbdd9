// Stand-in for the maker's platform interface com.ralnoro.entities.EntityInterface: only the members the report application calls,
// generated from its callers (by name, argument and result types).
package com.ralnoro.entities;

public interface EntityInterface {
    void clearAttribute(Object a0) throws com.ralnoro.entities.AttributeSetException, java.rmi.RemoteException ;
    boolean containsAttributeNamed(String a0);
    Object getAttribute(String a0) throws java.rmi.RemoteException;
    Object getAttributeDescriptor(String a0);
    com.ralnoro.entities.AttributeDescriptorInterface[] getAttributeDescriptors() throws java.rmi.RemoteException;
    com.ralnoro.entities.AttributeGroupInterface getAttributeGroup();
    String getEntityKey();
    boolean isAttributeAssigned(Object a0);
    java.util.List<String> listAttributeNames();
    Object removeAttribute(String a0);
    void setAttribute(String a0, Object a1) throws com.ralnoro.entities.AttributeSetException, java.rmi.RemoteException ;
}
