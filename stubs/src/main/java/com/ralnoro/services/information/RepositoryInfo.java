// Stand-in for the maker's platform class com.ralnoro.services.information.RepositoryInfo: name,
// id and type of a metadata repository.
package com.ralnoro.services.information;

public class RepositoryInfo {
    private final String _name;
    private final String _id;
    private final String _type;

    public RepositoryInfo(String name, String id, String type) {
        _name = name;
        _id = id;
        _type = type;
    }

    public String getName() {
        return _name;
    }

    public String getId() {
        return _id;
    }

    /** "FOUNDATION" or "CUSTOM". */
    public String getType() {
        return _type;
    }
}
