// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.html.TreeViewFull: only the members the report application calls,
// generated from its callers (by name, argument and result types).
package com.ralnoro.servlet.tbeans.html;

public class TreeViewFull {
    /** The url and the parameters of the requests a tree view sends back (TreeView's node links). */
    public static class RemoteScriptForm {
        private final java.util.Map<String, String> _parms = new java.util.LinkedHashMap<String, String>();
        private String _url;

        public void addParm(String name, String value) {
            _parms.put(name, value);
        }
        public void addParm(String name, int value) {
            _parms.put(name, String.valueOf(value));
        }
        /** null: the page the view is on. */
        public void setRemoteScriptURL(String url) {
            _url = url;
        }
        String getRemoteScriptURL() {
            return _url;
        }
        java.util.Map<String, String> getParms() {
            return _parms;
        }
    }
}
