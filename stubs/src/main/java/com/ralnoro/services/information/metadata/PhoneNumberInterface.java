// Stand-in for the maker's platform interface com.ralnoro.services.information.metadata.PhoneNumberInterface: only the members the report application calls,
// generated from its callers (by name, argument and result types).
package com.ralnoro.services.information.metadata;

public interface PhoneNumberInterface {
    String getNumber();
    String getPhoneType();
}
