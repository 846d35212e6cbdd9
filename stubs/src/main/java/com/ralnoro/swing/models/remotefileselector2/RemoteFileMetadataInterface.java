// Stand-in for the maker's platform interface com.ralnoro.swing.models.remotefileselector2.RemoteFileMetadataInterface: only the members the report application calls,
// generated from its callers (by name, argument and result types).
package com.ralnoro.swing.models.remotefileselector2;

public interface RemoteFileMetadataInterface {
    String getLocation();
    String getName();
    boolean isFolder();
}
