package com.ralnoro.apps.tfm.fdbreporting.fdbtable;

import com.ralnoro.sasserver.mdtable.LocalMultidimensionalTable;

/**
 * The server object behind FDBTableInterface: the OLAP server's multidimensional table, served
 * in this process. The class factory (Rocf) finds it through META-INF/ralnoro-rocf.properties.
 */
public class FDBTableServer extends LocalMultidimensionalTable implements FDBTableInterface {
}
