package com.ralnoro.apps.tfm.fdbreporting.fdbmetabaselist;

import com.ralnoro.sasserver.metabaselist.MetabaseListInterface;

/**
 * The remote list of the financial databases and EIS applications the OLAP server offers.
 * FDBMetabaseListTag creates it through the connection's class factory; the query selector offers
 * its entries as data sources.
 */
public interface FDBMetabaseListInterface extends MetabaseListInterface {
}
