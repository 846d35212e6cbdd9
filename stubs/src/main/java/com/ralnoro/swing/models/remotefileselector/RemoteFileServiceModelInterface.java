// Stand-in for the maker's platform interface com.ralnoro.swing.models.remotefileselector.RemoteFileServiceModelInterface: only the members the report application calls,
// generated from its callers (by name, argument and result types).
package com.ralnoro.swing.models.remotefileselector;

public interface RemoteFileServiceModelInterface {
}
