/*
 * Finds the OLAP dimension name for data items and filter items and compares two items by it.
 */
package com.ralnoro.apps.citation.model.iq.data2;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.FilterItem;
import com.ralnoro.iquery.util.BusinessQueryOLAPUtil;

import java.util.List;

/**
 * A utility class for handling data items from OLAP data sources.
 */
public class OLAPDataUtils {
    private OLAPDataUtils() {}

    static String getDimensionName(DataItem dataItem) throws DataSelectionException {
        try {
            // The dimension is looked up against the item's own business model; a
            // MetadataException becomes GLOBAL_ERROR.
            return BusinessQueryOLAPUtil.getDimensionName(dataItem.getBusinessModel(), dataItem);
        } catch (MetadataException me) {
            throw new DataSelectionException(DataSelectionException.GLOBAL_ERROR, me);
        }
    }

    /**
     * @return OLAP dimension or an empty <code>String</code>.
     */
    public static String getDimensionName(FilterItem filterItem) throws DataSelectionException {
        // Only the first DataItem found is used to name the dimension.
        List items = filterItem.getResources(DataItem.class, 65535);
        if (items.size() < 1) {
            // Two filter items that both have no data items each give the empty string, so
            // fromSameDimension reports them as the same dimension.
            return "";
        }
        return getDimensionName((DataItem)items.get(0));
    }

    public static boolean fromSameDimension(DataItem dataItem, DataItem otherItem) {
        try {
            // Any exception, including a DataSelectionException from either lookup, is logged at
            // ERROR, and the items are treated as different dimensions.
            return (getDimensionName(dataItem).equals(getDimensionName(otherItem)));
        } catch (Exception e) {
            SessionScopeManager.getLogWOSession(OLAPDataUtils.class).log(Log.ERROR, e);
        }
        return false;
    }

    public static boolean fromSameDimension(DataItemBean dataItemBean, DataItemBean otherBean) {
        // The beans' underlying data items are compared, so the result matches the DataItem
        // overload.
        DataItem dataItem = dataItemBean.getDataItem();
        DataItem otherItem = otherBean.getDataItem();
        return fromSameDimension(dataItem, otherItem);
    }

    public static boolean fromSameDimension(FilterItem filterItem, FilterItem otherItem) {
        try {
            // Compares the dimensions of each filter's first data item; a failure is logged and
            // gives false.
            return (getDimensionName(filterItem).equals(getDimensionName(otherItem)));
        } catch (Exception e) {
            SessionScopeManager.getLogWOSession(OLAPDataUtils.class).log(Log.ERROR, e);
        }
        return false;
    }
}
