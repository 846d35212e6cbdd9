// Stand-in for the maker's platform class com.ralnoro.services.information.metadata.PersonFilter: a
// search for persons.
package com.ralnoro.services.information.metadata;

public class PersonFilter extends com.ralnoro.services.information.Filter {
    public PersonFilter() {
        setType("Person");
    }
}
