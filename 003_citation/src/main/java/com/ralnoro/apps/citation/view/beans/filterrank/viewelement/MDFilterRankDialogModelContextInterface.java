package com.ralnoro.apps.citation.view.beans.filterrank.viewelement;

import com.ralnoro.apps.citation.model.iq.data2.olap.MetadataManagerInterface;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.storage.olap.OLAPDataSetInterface;
import com.ralnoro.storage.olap.TupleElementInterface;

/**
 * What the filter and rank dialog of a multidimensional (OLAP or ROLAP) crosstab needs from its
 * context: the data set shown, its data items and the metadata behind them.
 */
public interface MDFilterRankDialogModelContextInterface
{
    OLAPDataSetInterface getMDDataSet();

    DataItem getDataItem(TupleElementInterface tupleElement) throws Exception;

    DataItem getMeasureByUniqueName(String uniqueName);

    MetadataManagerInterface getMetadataManager();
}
