// Stand-in for the maker's platform class com.ralnoro.services.information.publicobject.Responsibility: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.services.information.publicobject;

public class Responsibility {
    public com.ralnoro.services.information.publicobject.Person getPerson() {
        throw new UnsupportedOperationException("Responsibility.getPerson: not available in this stand-in");
    }
    public String getRole() {
        throw new UnsupportedOperationException("Responsibility.getRole: not available in this stand-in");
    }
}
