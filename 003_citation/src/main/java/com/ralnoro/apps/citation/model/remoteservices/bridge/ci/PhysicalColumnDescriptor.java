/*
 * Keeps three string identifiers, set once in the constructor and never changed, since there are
 * no setters.
 */
package com.ralnoro.apps.citation.model.remoteservices.bridge.ci;

public class PhysicalColumnDescriptor implements Cloneable {

    private String _intraModelID;
    private String _physicalColumnName;
    private String _resultSetID;

    /**
     * familyID fills _intraModelID and physicalColumnID fills _physicalColumnName; null arguments
     * are stored as given.
     */
    public PhysicalColumnDescriptor(String familyID, String physicalColumnID, String resultSetID) {
        _intraModelID = familyID;
        _physicalColumnName = physicalColumnID;
        _resultSetID = resultSetID;
    }

    // ----------------------------------------------------
    public String getIntraModelID() {
        return _intraModelID;
    }

    public String getPhysicalColumnName() {
        return _physicalColumnName;
    }

    public String getResultSetID() {
        return _resultSetID;
    }

    // -----------------------------------------------------
    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone makes a shallow copy, which is equivalent here because the fields are
        // immutable Strings.
        return super.clone();
    } // clone()

}// class PhysicalColumnDescriptor
