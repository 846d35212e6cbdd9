// Stand-in for the maker's platform interface com.ralnoro.servlet.tbeans.remotefileselector2.RemoteFileSelectorInterface: only the members the report application calls,
// generated from its callers (by name, argument and result types).
package com.ralnoro.servlet.tbeans.remotefileselector2;

public interface RemoteFileSelectorInterface {
    int getMode();
    com.ralnoro.swing.models.remotefileselector2.RemoteFileNavigationModelInterface getModel();
}
