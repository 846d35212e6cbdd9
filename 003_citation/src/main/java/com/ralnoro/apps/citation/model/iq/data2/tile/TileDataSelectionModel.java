package com.ralnoro.apps.citation.model.iq.data2.tile;

import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.iq.data2.DataItemRoleAssignments;
import com.ralnoro.apps.citation.model.iq.data2.DataRequest;
import com.ralnoro.apps.citation.model.iq.data2.DataSelectionException;
import com.ralnoro.apps.citation.model.iq.data2.graph.GraphElementDataSelectionModel;
import com.ralnoro.apps.citation.model.rom2.tile.CitationTile;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.metadata.business.Role;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A tile data selection model that represents the attributes associated with
 * presentation of the CitationTile.
 */
public class TileDataSelectionModel extends GraphElementDataSelectionModel {

	/**
	 * CTOR
	 * 
	 * @param tile
	 */
	public TileDataSelectionModel(CitationTile tile) {
		super(tile);
	}

	CitationTile getTile() {
		return (CitationTile) getViewElement();
	}

	/**
	 * Update the Data Selection returned from getDataSelection with the DataItems
	 * that are specified in the given DataRequest.
	 * 
	 * @see com.ralnoro.apps.citation.model.iq.data2.ViewElementDataSelectionModel#updateDataSelection(com.ralnoro.apps.citation.model.iq.data2.DataRequest)
	 */
	protected void updateDataSelection(DataRequest dataRequest) throws DataSelectionException {
		// The request stays locked from the purge through finishGraphElementUpdate.
		synchronized (dataRequest) {
			DataSelection dataSelection = getDataSelection();
			// This collects previous values from each role assignment and is handed to
			// finishGraphElementUpdate.
			ArrayList oldValues = new ArrayList();

			// clean out old stuff...need to dispose old values not in new values
			purgesBeforeGraphElementUpdate(dataRequest, dataSelection);

			DataItemRoleAssignments newRoleAssignments = new DataItemRoleAssignments();
			try {
				// The cast is inside the try, so a request that is not TileDataSettings still
				// reaches the dispose in finally.
				TileDataSettings tdd = (TileDataSettings) dataRequest;
				List categories = tdd.getCategories();
				List auxDataTips = tdd.getAuxDataTips();
				DataItemBean colorDi = tdd.getColor();
				DataItemBean sizeDi = tdd.getSize();
				// for OLAP, data tips, color and size go in the row role;
				// otherwise they remain in the column role.
				Role dataTipRole = isOLAP() ? Role.ROW : Role.COLUMN;

				// Items are assigned in a fixed order: categories, data tips, color, size, then
				// hidden items.
				for (Iterator cIter = categories.iterator(); cIter.hasNext();) {
					DataItemBean dItemBean = (DataItemBean) cIter.next();
					_assignPreProcessRoleToDataItem(dItemBean, Role.COLUMN, newRoleAssignments, oldValues);
				}

				for (Iterator mIter = auxDataTips.iterator(); mIter.hasNext();) {
					DataItemBean dItemBean = (DataItemBean) mIter.next();
					_assignPreProcessRoleToDataItem(dItemBean, dataTipRole, newRoleAssignments, oldValues);
				}

				if (colorDi != null) {
					_assignPreProcessRoleToDataItem(colorDi, dataTipRole, newRoleAssignments, oldValues);
				}

				if (sizeDi != null) {
					_assignPreProcessRoleToDataItem(sizeDi, dataTipRole, newRoleAssignments, oldValues);
				}

				Role hiddenRole = getHiddenRole();
				// synchronize on the hidden list while iterating it
				List hiddenItems = tdd.getHiddenItems();
				// This only guards against other code that also locks this same list object.
				synchronized (hiddenItems) {
					for (Iterator hIter = hiddenItems.iterator(); hIter.hasNext();) {
						DataItemBean hBean = (DataItemBean) hIter.next();
						_assignPreProcessRoleToDataItem(hBean, hiddenRole, newRoleAssignments, oldValues);
					}
				}

				finishGraphElementUpdate(dataSelection, oldValues, newRoleAssignments);
			} finally {
				// The assignments are always disposed, even when an assignment or the finish step
				// throws.
				newRoleAssignments.dispose();
			}
		}
	}
}
