// Stand-in for the maker's platform interface com.ralnoro.swing.visuals.remotefileselector2.FileMetadataComparatorInterface: only the members the report application calls,
// generated from its callers (by name, argument and result types).
package com.ralnoro.swing.visuals.remotefileselector2;

public interface FileMetadataComparatorInterface {
}
