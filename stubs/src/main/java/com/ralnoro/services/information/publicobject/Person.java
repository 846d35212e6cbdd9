// Stand-in for the maker's platform class com.ralnoro.services.information.publicobject.Person: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.services.information.publicobject;

public class Person {
    public String getReposId() {
        throw new UnsupportedOperationException("Person.getReposId: not available in this stand-in");
    }
}
