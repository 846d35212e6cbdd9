// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.remotefileselector2.html.RemoteFileSearch: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.servlet.tbeans.remotefileselector2.html;

public class RemoteFileSearch extends com.ralnoro.servlet.tbeans.remotefileselector2.BaseRemoteFileSearch {
}
