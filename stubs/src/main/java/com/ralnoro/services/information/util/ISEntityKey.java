// Stand-in for the maker's platform class com.ralnoro.services.information.util.ISEntityKey: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// An information service entity key, OMSOBJ:<Type>/<repository>/<path> as services.local makes them.
package com.ralnoro.services.information.util;

public class ISEntityKey {
    private final String _type;
    private final String _repository;

    public ISEntityKey(String key) {
        String rest = key == null ? "" : key.substring(key.indexOf(':') + 1);
        String[] parts = rest.split("/", 3);
        _type = parts[0];
        _repository = parts.length > 1 ? parts[1] : null;
    }
    public String getRepository() {
        return _repository;
    }
    /** The type of the object (Folder, Report, InformationMap, ...). */
    public String getSmartType() {
        return _type;
    }
}
