// Stand-in for the maker's platform interface
// com.ralnoro.metadata.logical.SimpleLogicalObjectInterface: an object handed to the promotion
// tools, known by name, metadata identifier and type.
package com.ralnoro.metadata.logical;

public interface SimpleLogicalObjectInterface {
    String getName();

    /** The identifier of the metadata object. */
    String getId();
}
