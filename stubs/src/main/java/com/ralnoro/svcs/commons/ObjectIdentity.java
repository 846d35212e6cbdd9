// Stand-in for the maker's platform class com.ralnoro.svcs.commons.ObjectIdentity: an object known
// by its type and id.
package com.ralnoro.svcs.commons;

public class ObjectIdentity {
    private String _type;
    private String _id;

    public ObjectIdentity(String type, String id) {
        _type = type;
        _id = id;
    }
    public ObjectIdentity() {
    }

    public String getObjectType() {
        return _type;
    }

    public String getObjectId() {
        return _id;
    }
}
