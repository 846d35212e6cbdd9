// Stand-in for the maker's platform interface com.ralnoro.services.information.metadata.LocationInterface: only the members the report application calls,
// generated from its callers (by name, argument and result types).
package com.ralnoro.services.information.metadata;

public interface LocationInterface {
    String getAddress();
    String getArea();
    String getCity();
    String getCountry();
    String getLocationType();
    String getPostalCode();
}
