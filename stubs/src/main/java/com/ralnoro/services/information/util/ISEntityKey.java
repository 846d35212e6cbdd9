// Stand-in for the maker's platform class com.ralnoro.services.information.util.ISEntityKey: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// An entity key here is the object's path URL ("SBIP://Foundation/Shared Data(Folder)").
package com.ralnoro.services.information.util;

public class ISEntityKey {
    private final com.ralnoro.services.information.metadata.PathUrl _url;

    public ISEntityKey(String a0) {
        _url = new com.ralnoro.services.information.metadata.PathUrl(a0);
    }
    public ISEntityKey() {
        _url = null;
    }
    public String getRepository() {
        return _url.getRepositoryName();
    }
    public String getSmartType() {
        return _url.getType();
    }
}
