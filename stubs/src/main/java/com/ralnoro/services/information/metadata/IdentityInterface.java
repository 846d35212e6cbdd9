// Stand-in for the maker's platform interface
// com.ralnoro.services.information.metadata.IdentityInterface: a person or a group.
package com.ralnoro.services.information.metadata;

/**
 * Both display-name getters and getReposId throw UnsupportedOperationException in this stub unless
 * an implementation overrides them.
 */
public interface IdentityInterface extends MetadataInterface {

    default String getDisplayName() {
        throw new UnsupportedOperationException("IdentityInterface.getDisplayName: not available in this stand-in");
    }

    default String getEffectiveDisplayName() {
        throw new UnsupportedOperationException("IdentityInterface.getEffectiveDisplayName: not available in this stand-in");
    }

    default String getReposId() {
        throw new UnsupportedOperationException("IdentityInterface.getReposId: not available in this stand-in");
    }
}
