// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.models.Attribute: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.servlet.tbeans.models;

public class Attribute {
    public Attribute(String a0, String a1) {
    }
    public Attribute() {
    }
}
