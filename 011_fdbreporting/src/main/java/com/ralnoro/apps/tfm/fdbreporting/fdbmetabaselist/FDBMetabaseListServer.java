package com.ralnoro.apps.tfm.fdbreporting.fdbmetabaselist;

import com.ralnoro.sasserver.mdtable.LocalMetabaseList;

/**
 * The server object behind FDBMetabaseListInterface: the OLAP server's metabase list, served in
 * this process. The class factory (Rocf) finds it through META-INF/ralnoro-rocf.properties.
 */
public class FDBMetabaseListServer extends LocalMetabaseList implements FDBMetabaseListInterface {
}
