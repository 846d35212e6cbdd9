// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.remotefileselector2.BaseRemoteFileToolBar: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.servlet.tbeans.remotefileselector2;

public class BaseRemoteFileToolBar extends com.ralnoro.servlet.tbeans.BaseCompositeTransformation {
}
