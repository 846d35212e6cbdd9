// Stand-in for the maker's platform interface com.ralnoro.metadata.logical.FolderInterface: a
// logical folder.
package com.ralnoro.metadata.logical;

public interface FolderInterface extends LogicalObjectInterface {
}
