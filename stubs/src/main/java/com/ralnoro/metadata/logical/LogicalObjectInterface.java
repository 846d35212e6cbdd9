// Stand-in for the maker's platform interface com.ralnoro.metadata.logical.LogicalObjectInterface: a
// logical object read from the metadata server.
package com.ralnoro.metadata.logical;

public interface LogicalObjectInterface extends SimpleLogicalObjectInterface {
}
