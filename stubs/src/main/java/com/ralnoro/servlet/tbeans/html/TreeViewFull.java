// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.html.TreeViewFull: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.servlet.tbeans.html;

public class TreeViewFull {
    public static class RemoteScriptForm {
        public void addParm(String a0, String a1) {
            throw new UnsupportedOperationException("RemoteScriptForm.addParm: not available in this stand-in");
        }
        public void addParm(String a0, int a1) {
            throw new UnsupportedOperationException("RemoteScriptForm.addParm: not available in this stand-in");
        }
        public void setRemoteScriptURL(String a0) {
            throw new UnsupportedOperationException("RemoteScriptForm.setRemoteScriptURL: not available in this stand-in");
        }
    }
}
