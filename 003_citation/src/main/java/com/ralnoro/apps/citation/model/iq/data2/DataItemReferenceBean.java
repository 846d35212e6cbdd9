/*
 * Keeps the id of the data source item behind a data item reference, taking it from the
 * reference's base data item when built from a reference and from the root ancestor when item info
 * is read. Once the instance is resolved, the id can no longer be set, and reads come from the
 * resolved reference's base item instead of the stored value. Metadata failures become
 * DataSelectionException with the global reason code.
 */
package com.ralnoro.apps.citation.model.iq.data2;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataItemReference;

public class DataItemReferenceBean extends DataItemBean {
    DataItemReferenceBean() {}

    DataItemReferenceBean(DataItemReference drf) throws DataSelectionException {
        super(drf);
        try {
            DataItem dataSourceItem = drf.getBaseDataItem();
            // The base item's id is stored through the private setter so this works whatever the
            // resolved state is, because the public setter rejects resolved instances.
            _setDataSourceItemId(dataSourceItem.getID());
        } catch (MetadataException me) {
            throw new DataSelectionException(DataSelectionException.GLOBAL_ERROR, me);
        }
    }

    void setDataSourceItemId(String dataSourceItemId) {
        if (isResolved()) {
            throw new IllegalStateException("Modification of data source item id is not allowed for resolved instances.");
        }
        _setDataSourceItemId(dataSourceItemId);
    }

    private void _setDataSourceItemId(String dataSourceItemId) {
        _dataSourceItemId = dataSourceItemId;
    }

    /**
     * A resolved instance asks its reference for the base item's id; if that lookup fails, the
     * error is logged and the stored id is returned instead.
     */
    public String getDataSourceItemId() {
        String dataSourceItemId = _dataSourceItemId;
        if (isResolved()) {
            DataItemReference dataItemReference = (DataItemReference)getDataItem();
            try {
                DataItem dataSourceItem = dataItemReference.getBaseDataItem();
                dataSourceItemId = dataSourceItem.getID();
            } catch (MetadataException me) {
                SessionScopeManager.getLogWOSession(this).log(
                    Log.ERROR, me);
            }
        }
        return dataSourceItemId;
    }

    /**
     * Overridden from the parent class.
     */
    protected void readDataItemInfo(DataItem rd) throws DataSelectionException {
        try {
            if (!isUserDefined(rd)) {
                // This goes through the checked setter, so for items that are not user defined
                // this method must run before the instance is resolved, or it throws
                // IllegalStateException.
                setDataSourceItemId(getRootAncestor(rd).getID());
            }
        } catch (MetadataException me) {
            throw new DataSelectionException(DataSelectionException.GLOBAL_ERROR, me);
        }
        super.readDataItemInfo(rd);
    }

    /**
     * @return false
     */
    public boolean isUserDefined() {
        return false;
    }
}
