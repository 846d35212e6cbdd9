// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.remotefileselector2.Model: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.servlet.tbeans.remotefileselector2;

public class Model implements com.ralnoro.servlet.tbeans.remotefileselector2.RemoteFileSelectorInterface, com.ralnoro.swing.models.remotefileselector2.RemoteFileNavigationModelInterface {
    public String getLocation() {
        throw new UnsupportedOperationException("Model.getLocation: not available in this stand-in");
    }
    public int getMode() {
        throw new UnsupportedOperationException("Model.getMode: not available in this stand-in");
    }
    public com.ralnoro.servlet.tbeans.remotefileselector2.Model getModel() {
        throw new UnsupportedOperationException("Model.getModel: not available in this stand-in");
    }
    public void setAutomaticFontChoice(boolean a0) {
        throw new UnsupportedOperationException("Model.setAutomaticFontChoice: not available in this stand-in");
    }
}
