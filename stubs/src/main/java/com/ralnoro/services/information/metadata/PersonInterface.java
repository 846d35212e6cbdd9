// Stand-in for the maker's platform interface
// com.ralnoro.services.information.metadata.PersonInterface: a person.
package com.ralnoro.services.information.metadata;

/**
 * Every getter here, including the email, location, phone and group lists, throws
 * UnsupportedOperationException in this stub unless an implementation overrides it.
 */
public interface PersonInterface extends IdentityInterface {

    default String getDescription() {
        throw new UnsupportedOperationException("PersonInterface.getDescription: not available in this stand-in");
    }

    default String getDisplayName() {
        throw new UnsupportedOperationException("PersonInterface.getDisplayName: not available in this stand-in");
    }

    default String getEffectiveDisplayName() {
        throw new UnsupportedOperationException("PersonInterface.getEffectiveDisplayName: not available in this stand-in");
    }

    default java.util.List<String> getEmailAddresses() {
        throw new UnsupportedOperationException("PersonInterface.getEmailAddresses: not available in this stand-in");
    }

    default java.util.List getIdentityGroups() {
        throw new UnsupportedOperationException("PersonInterface.getIdentityGroups: not available in this stand-in");
    }

    default java.util.List<com.ralnoro.services.information.metadata.LocationInterface> getLocations() {
        throw new UnsupportedOperationException("PersonInterface.getLocations: not available in this stand-in");
    }

    default java.util.List<com.ralnoro.services.information.metadata.PhoneNumberInterface> getPhoneNumbers() {
        throw new UnsupportedOperationException("PersonInterface.getPhoneNumbers: not available in this stand-in");
    }

    default String getTitle() {
        throw new UnsupportedOperationException("PersonInterface.getTitle: not available in this stand-in");
    }
}
