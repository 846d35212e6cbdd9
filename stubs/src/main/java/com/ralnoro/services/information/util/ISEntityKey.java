// Stand-in for the maker's platform class com.ralnoro.services.information.util.ISEntityKey: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.services.information.util;

public class ISEntityKey {
    public ISEntityKey(String a0) {
    }
    public ISEntityKey() {
    }
    public String getRepository() {
        throw new UnsupportedOperationException("ISEntityKey.getRepository: not available in this stand-in");
    }
    public String getSmartType() {
        throw new UnsupportedOperationException("ISEntityKey.getSmartType: not available in this stand-in");
    }
}
