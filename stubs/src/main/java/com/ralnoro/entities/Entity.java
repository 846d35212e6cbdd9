// Stand-in for the maker's platform class com.ralnoro.entities.Entity: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.entities;

/**
 * In this stub every method throws UnsupportedOperationException, so no attribute can be read,
 * set, listed or removed through it.
 */
public class Entity implements com.ralnoro.entities.EntityInterface {
    public void clearAttribute(Object a0) {
        throw new UnsupportedOperationException("Entity.clearAttribute: not available in this stand-in");
    }
    public boolean containsAttributeNamed(String a0) {
        throw new UnsupportedOperationException("Entity.containsAttributeNamed: not available in this stand-in");
    }
    public Object getAttribute(String a0) {
        throw new UnsupportedOperationException("Entity.getAttribute: not available in this stand-in");
    }
    public Object getAttributeDescriptor(String a0) {
        throw new UnsupportedOperationException("Entity.getAttributeDescriptor: not available in this stand-in");
    }
    public com.ralnoro.entities.AttributeDescriptorInterface[] getAttributeDescriptors() {
        throw new UnsupportedOperationException("Entity.getAttributeDescriptors: not available in this stand-in");
    }
    public com.ralnoro.entities.AttributeGroupInterface getAttributeGroup() {
        throw new UnsupportedOperationException("Entity.getAttributeGroup: not available in this stand-in");
    }
    public String getEntityKey() {
        throw new UnsupportedOperationException("Entity.getEntityKey: not available in this stand-in");
    }
    public boolean isAttributeAssigned(Object a0) {
        throw new UnsupportedOperationException("Entity.isAttributeAssigned: not available in this stand-in");
    }
    public java.util.List<String> listAttributeNames() {
        throw new UnsupportedOperationException("Entity.listAttributeNames: not available in this stand-in");
    }
    public Object removeAttribute(String a0) {
        throw new UnsupportedOperationException("Entity.removeAttribute: not available in this stand-in");
    }
    public void setAttribute(String a0, Object a1) {
        throw new UnsupportedOperationException("Entity.setAttribute: not available in this stand-in");
    }
}
