package com.ralnoro.apps.citation.model.iq.data2.text;

import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.iq.data2.DataItemRoleAssignments;
import com.ralnoro.apps.citation.model.iq.data2.DataRequest;
import com.ralnoro.apps.citation.model.iq.data2.DataSelectionException;
import com.ralnoro.apps.citation.model.iq.data2.ViewElementDataSelectionModel;
import com.ralnoro.apps.citation.model.rom2.CitationText;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.metadata.business.Role;
import com.ralnoro.iquery.strategies.combined.CombinedDataSelectionFactory;
import com.ralnoro.util.ListFactory;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Data Selection Model for CitationText
 */
public class TextDataSelectionModel extends ViewElementDataSelectionModel {
	private static final String __DATA_SELECTION_ID_ROOT = "TEXT_DATA_";

	public TextDataSelectionModel(CitationText text) {
		super(text);
	}

	/**
	 * Update the Data Selection returned from getDataSelection with the DataItems
	 * that are specified in the given DataRequest.
	 * 
	 * @see
	 * com.ralnoro.apps.citation.model.iq.data2.ViewElementDataSelectionModel#updateDataSelection(com.ralnoro.apps.citation.model.iq.data2.DataRequest)
	 */
	protected void updateDataSelection(DataRequest dataRequest) throws DataSelectionException {
		// The request is locked for the whole update so its lists are not changed while they are
		// read. Any request that is not a TextDataRequest fails the cast.
		synchronized (dataRequest) {
			updateDataSelectionCore((TextDataRequest) dataRequest);
		}
	}

	private void updateDataSelectionCore(TextDataRequest tdr) throws DataSelectionException {
		// This is a new collection, taken before the purge below, so changes that call makes to
		// the hidden list do not reach the result set items.
		Collection resultItems = tdr.getResultItems();
		Collection measures = tdr.getMeasures();
		Collection hIter = tdr.getHiddenItems();

		// only measures may be referenced by dynamic text
		for (Iterator mIter = measures.iterator(); mIter.hasNext();) {
			DataItemBean dItemBean = (DataItemBean) mIter.next();
			if (!dItemBean.isMeasure()) {
				StringBuffer msgBuff = new StringBuffer();
				msgBuff.append("Detected non measure -> ").append(dItemBean.getLabel());
				msgBuff.append(". Only dynamic text references to measures are allowed.");
				String errorMessage = msgBuff.toString();
				// The first non-measure ends the update before any role assignment or result set
				// item is set, so the selection is left as it was.
				throw newDataSelectionException(DataSelectionException.ONLY_MEASURE_ALLOWED,
						null,
						errorMessage);
			}
		}

		// Make sure there are no filters or navigations in the hidden items
		purgeFilterAndNavigationFromGroupBreakReferences(tdr.getHiddenItems());

		// map the classified data items to their roles...
		DataItemRoleAssignments drAssignments = new DataItemRoleAssignments();

		// visible measures get added to visible role
		List visibleList = drAssignments.getItemsInRole(Role.COLUMN);
		for (Iterator mIter = measures.iterator(); mIter.hasNext();) {
			DataItemBean dItemBean = (DataItemBean) mIter.next();
			visibleList.add(dItemBean.getDataItem());
		}

		// hidden items get added to the hidden role
		List hiddenList = drAssignments.getItemsInRole(this.getHiddenRole());
		for (Iterator hIt = hIter.iterator(); hIt.hasNext();) {
			DataItemBean dibHidden = (DataItemBean) hIt.next();
			hiddenList.add(dibHidden.getDataItem());
		}

		// Role assignments are set first, then the result set items, and the data source changed
		// flag is cleared last.
		setQueryRoleAssignments(drAssignments);
		// Every result item must be a DataItemBean, or filling the typed array fails.
		DataItemBean[] dibs = new DataItemBean[resultItems.size()];
		dibs = (DataItemBean[]) resultItems.toArray(dibs);
		setResultSetDataItems(dibs);
		setDataSourceChanged(false);
	}

	/**
	 * Return the data items in the hidden role of the Data Selection.
	 * 
	 * @return a List of the DataItemBeans in the hidden Role of the DataSelection
	 */
	public List getHiddenDataItems() {
		List diBeans = null;
		BusinessQuery dataSelection = getDataSelection();
		try {
			Collection allHiddenDataItems = dataSelection.getResultItems(getHiddenRole());
			// Hidden items are filtered against the current result set items. On a
			// MetadataException the error is logged and the value falls back through
			// CommonUtils.nonNull.
			Collection validHiddenDataItems = toDataItemBeans(allHiddenDataItems, Arrays.asList(getResultSetDataItems()));
			diBeans = ListFactory.newList(validHiddenDataItems);
		} catch (MetadataException me) {
			getLog().log(Log.ERROR, me);
		}
		return CommonUtils.nonNull(diBeans, 0);
	}

	public List getVisibleMeasureDataItems() {
		List diBeans = null;
		BusinessQuery dataSelection = getDataSelection();
		try {
			Collection visibleColumns = dataSelection.getResultItems(Role.COLUMN);
			Collection filterVisibleColums = toDataItemBeans(visibleColumns, Arrays.asList(getResultSetDataItems()));
			diBeans = ListFactory.newList(filterVisibleColums);
		} catch (MetadataException me) {
			getLog().log(Log.ERROR, me);
		}
		return CommonUtils.nonNull(diBeans, 0);
	}

	protected DataSelection createDataSelection(BusinessModel businessModel) {
		// If the ID cannot be set, the failure is logged and the selection is still returned.
		DataSelection selection = CombinedDataSelectionFactory.newLookThroughDataSelection((DataSelection) businessModel);
		try {
			String id = newDataSelectionId(__DATA_SELECTION_ID_ROOT);
			selection.setID(id);
		} catch (MetadataException me) {
			getLog().log(Log.WARN, me);
		}
		return selection;
	}

	/**
	 * There is no overall column/row context specific to the text element
	 */
	protected void setDefaultsForNewItem(DataItem newItem) throws DataSelectionException {
	}

	/*
	 * Overload for different signature of resolveDataSelection.
	 */
	public synchronized void resolveDataSelection(TextDataRequest tdr) throws DataSelectionException {
		// The cast selects the DataRequest overload. Without it this call would pick this method
		// again and recurse without end.
		resolveDataSelection((DataRequest) tdr);
	}

	protected boolean verifyCompleteOLAPDataSelection() {
		// OLAP verification is not performed for text
		return false;
	}
}
