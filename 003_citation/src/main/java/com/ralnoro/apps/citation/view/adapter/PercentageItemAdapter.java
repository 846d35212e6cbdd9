package com.ralnoro.apps.citation.view.adapter;

import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.iq.data2.DataSelectionException;
import com.ralnoro.apps.citation.model.iq.data2.table.TableDataRequest;
import com.ralnoro.apps.citation.model.rom2.CitationReportException;
import com.ralnoro.apps.citation.model.rom2.table.CitationTable;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.dataselectors.calculations.percent.FractionalItemInfo;
import com.ralnoro.dataselectors.calculations.percent.PercentCalculationsSelectorDataSourceInterface;
import com.ralnoro.iquery.dataservices.DataRetrievalUtil;
import com.ralnoro.iquery.metadata.InvalidIDException;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.expr.FractionOfTotalExpression;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * This class is responsible for providing data to the various entities associated with
 * the Percent Builder. This class provides content for combo boxes, lists, labels, values,
 * it orchestrates the application of the interaction between the Percentage Editor and the
 * table model, as well adds/removes percentage items as requested by the user.
 * The commit() method applies the working copy of the table assignments to the underlying
 * table model using {@link CitationTable#updateTable(TableDataRequest)}.<br>
 */
public class PercentageItemAdapter
	implements PercentCalculationsSelectorDataSourceInterface {

	private CitationTable _citationTable = null;

	/* 
	 * We need a working copy of the table assignments throughout all the model modification
	 * until the commit() method is invoked and then we get to update the actual underlying table model 
	 * using this data. This is only for the duration of our manipulations with the Percentage Editor
	 * while it is open.
	 */
	private TableDataRequest _tableAssignments = null;

	private Locale _locale = null;

	public PercentageItemAdapter(CitationTable iTable) {
		// Axis 0 holds columns, 1 rows and 2 hidden items. Their items are copied into a separate
		// request so that editing never touches the table until commit().
		_citationTable = iTable;
		_tableAssignments = new TableDataRequest();
		_tableAssignments.getColumnItems().addAll(iTable.getAxisItems(CitationTable.AXIS_COLUMN));
		_tableAssignments.getRowItems().addAll(iTable.getAxisItems(CitationTable.AXIS_ROW));
		_tableAssignments.getHiddenItems().addAll(iTable.getAxisItems(CitationTable.AXIS_HIDDEN));
	}
	
	private Log _getLog() {
		return SessionScopeManager.getLogWOSession(this);
	}

	private boolean _isTableAssignmentLabelsUnique() {
		Collection rTAI = _tableAssignments.getResultItems();
		Collection labels = new ArrayList(rTAI.size());
		Iterator i = rTAI.iterator();
		while (i.hasNext())
			labels.add(((DataItemBean) i.next()).getLabel());
		return CommonUtils.hasUniqueContents(labels);
	}

	public boolean isOLAP() {
		return _citationTable.isOLAP();
	}

	/** Sets the current locale. */
	public void setLocale(Locale cLocale) {
		_locale = cLocale;
	}

	/** Returns the current locale. */
	public Locale getLocale() {
		return _locale;
	}

	private Locale _getLocaleNonNull(){
		Locale l = getLocale();
		// Falls back to the JVM default locale when none was set.
		return (l == null)?Locale.getDefault():l;
	}
	
	/**
	 * @return a <code>Map</code> containing workspace item interModelId to label mappings for the <i>usable</i>
	 * numerator values for the Report's table configuration.<br>
	 */
	public Map /* <String, String> */ getNumerators() {
		Map map = new LinkedHashMap();
		Iterator ite = _tableAssignments.getResultItems().iterator();
		DataItemBean rI = null;
		while (ite.hasNext()) {
			rI = (DataItemBean) ite.next();
			// Crosstabs accept every measure; List/Freq tables accept only measures that
			// DataRetrievalUtil marks to be summarized. Keys are interModelId Strings, unlike the
			// Integer constants in getDenominators.
			if (rI.isMeasure() && !rI.isPercentageItem() &&
			(_citationTable.isCrosstab() || DataRetrievalUtil.isItemToSummarize(rI.getDataItem()))) { // skip false measures and percent items for Freq/List.
				map.put(rI.getInterModelId(), rI.getLabel());
			}
		}
		return map;
	}

	/**
	 * @return a <code>Map</code> containing denominator keys to label mappings for the <i>usable</i>
	 * denominator values for the Report's table configuration.<br>
	 * For <i>Crosstab</i> style tables, this will be the 'grand', 'row' and 'column' total constants, followed
	 * by the row and column subtotal constants for OLAP tables, or otherwise by the interModelIds of all
	 * visible non-measure, non-percent workspace items.<br>
	 * For <i>List</i>/<i>Freq</i> tables, this will be only the 'column total' constant.<br>
	 * Entries are listed in the order they appear in the workspace.<br>
	 */
	public Map /* <Integer, String> */ getDenominators() {
		Map map = new LinkedHashMap();
		L10N l10n = L10N.getL10N(_getLocaleNonNull());
		if (_citationTable.isCrosstab()) {
			map.put(new Integer(1), l10n.getString("builder.percent.item.grand.total.txt")); //$NON-NLS-1$
			map.put(new Integer(2), l10n.getString("builder.percent.item.row.total.txt")); //$NON-NLS-1$
			map.put(new Integer(3), l10n.getString("builder.percent.item.column.total.txt")); //$NON-NLS-1$			

			if (_citationTable.isOLAP()) {
				map.put(new Integer(4), l10n.getString("builder.percent.item.row.subtotal.txt")); //$NON-NLS-1$
				map.put(new Integer(5), l10n.getString("builder.percent.item.column.subotal.txt")); //$NON-NLS-1$
			} else {
				Collection resultItems = _tableAssignments.getResultItems();
				Collection hiddenItems = _tableAssignments.getHiddenItems();
				
				Iterator ite = resultItems.iterator();
				DataItemBean rI = null;
				while (ite.hasNext()) {
					rI = (DataItemBean) ite.next();
					// Hidden items are left out, so only visible category items can act as
					// denominators.
					if (!rI.isMeasure() && !rI.isPercentageItem() && !hiddenItems.contains(rI)) {
						map.put(rI.getInterModelId(), rI.getLabel());
					}
				}
			}
		} else {
			map.put(new Integer(1), l10n.getString("builder.percent.item.column.total.txt"));  //$NON-NLS-1$
		}

		return map;
	}

	/**
	 * @return a List of <code>FractionalItemInfo</code>s representing the percent items enlisted
	 * for this Table.
	 */
	public List getFractionalItems() {
		DataItemBean rI = null;
		FractionalItemInfo titem = null;
		List items = null;

		Iterator ite = _tableAssignments.getResultItems().iterator();
		while (ite.hasNext()) {
			rI = (DataItemBean) ite.next();
			if (rI.isPercentageItem()) {
				try {
					// An item whose info cannot be read is logged and left out; the rest are still
					// returned.
					titem = extractItemInfo(rI);
					items = CommonUtils.nonNull(items);
					items.add(titem);
				}
				catch (Exception e) {
					_getLog().log(Log.WARN, e);
				}
			}
		}
		return CommonUtils.nonNull(items, 0);
	}

	/**
	 * Removes the requested percent item from the working copy of the table assignments.
	 * @param item The {@link com.ralnoro.dataselectors.calculations.percent.FractionalItemInfo} to be removed from the Table.
	 */
	public void removeItem(FractionalItemInfo item) {
		DataItemBean it = findPercentItem(item);
		if (it != null) {
			_removeFromTableAssignments(it);
		}
	}

	private void _removeFromTableAssignments(DataItemBean it) {
		int section = CitationTable.getAxis(it, _tableAssignments);
		List items = CitationTable.getAxisItems(section, _tableAssignments);
		items.remove(it);
	}

	/**
	 * Adds the requested item to the Table. The list of columns, rows and hidden columns of the Table will
	 * be updated appropriately with the FractionalItem and associated data.
	 * @param item the {@link com.ralnoro.dataselectors.calculations.percent.FractionalItemInfo} to add to the Table.
	 * @throws IllegalArgumentException Should the {@link com.ralnoro.dataselectors.calculations.percent.FractionalItemInfo} be invalid.
	 */
	public void addItem(FractionalItemInfo item) {
		DataItemBean it = null;
		DataItemBean denItem = null;
		DataItemBean numItem = null;

		Iterator ite = _tableAssignments.getResultItems().iterator();
		while (ite.hasNext()) {
			it = (DataItemBean) ite.next();
			if (it.isPercentageItem()) {
				continue;
			}
			else if (it.isMeasure()) {
				// Only the first matching measure is kept; percent items were already skipped, so
				// a percent of a percent cannot be built.
				if (numItem == null && item.getNumeratorId().equals(it.getInterModelId())) {
					numItem = it;
				}
			}
			else if (item.getDenominatorType() == 0) {
				if (denItem == null && item.getDenominatorId().equals(it.getInterModelId())) {
					denItem = it;
				}
			}
		}
		// Rejects a numerator missing from the working copy, and a type 0 request whose
		// denominator item is missing.
		if (numItem == null || ((denItem == null) && item.getDenominatorType() == 0)) {
			throw new IllegalArgumentException("FractionalItemInfo is wrong!"); //$NON-NLS-1$
		}
		//do the add
		try {
			DataItemBean newbie = newPercentageItem(numItem, item.getDenominatorType(), denItem);
			//Take the user specifed label
			newbie.setLabel(item.getLabel());
			newbie.updateModelItemLabel();

			// Decide in what Axis the New Item will be placed. If the selected item is in
			// Invisible, then place it in it's parent Axis
			int section = _citationTable.getAxis(numItem);
			// A hidden numerator gives no visible place to insert, so the new item goes to the
			// visible measure axis.
			if (section == 2) {
				section = _citationTable.getVisibleMeasureAxis();
				if (section == -1) {
					// no visible measure axis; fall back to the column axis
					section = 0;
				}
			}
			
			List items = CitationTable.getAxisItems(section, _tableAssignments);
			// Place the new item right after the numerator item if it is on this axis,
			// otherwise append it.
			int index = items.indexOf(numItem);
			if (index != -1) {
				items.add(index + 1, newbie);
			}
			else {
				items.add(newbie);
			}			
		}
		catch (Exception what) {
			// Metadata and selection failures reach the caller unchecked.
			throw new RuntimeException(what);
		}
	}

	/**
	 * Finds the percent item described by the first <code>FractionalItemInfo</code> and sets its label
	 * to the label of the second one.
	 * @param oldItem the <code>FractionalItemInfo</code> identifying the item that will be updated
	 * @param newItem the <code>FractionalItemInfo</code> from which the new label is read
	 */
	public void updateItem(FractionalItemInfo oldItem, FractionalItemInfo newItem) {
		DataItemBean item = findPercentItem(oldItem);
		// Only the label changes; numerator and denominator stay as they were.
		item.setLabel(newItem.getLabel());
		try {
			// Also updates the label in the data model, so both labels stay the same.
			item.updateModelItemLabel(); //update the data model item label - for percent item label encased in %(...)
		}
		catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	private DataItemBean findPercentItem(FractionalItemInfo item) {
		DataItemBean it = null;
		Iterator ite = _tableAssignments.getResultItems().iterator();
		while (ite.hasNext()) {
			it = (DataItemBean) ite.next();
			// First match wins; it is reset below on each miss, so null is returned when no
			// percent item has that id.
			if (it.isPercentageItem() && item.getId().equals(it.getInterModelId())) {
				break;
			}
			it = null;
		}
		return it;
	}

	public void removeAllItems() {
		DataItemBean it = null;

		Iterator ite = _tableAssignments.getResultItems().iterator();
		while (ite.hasNext()) {
			it = (DataItemBean) ite.next();
			if (it.isPercentageItem()) {
				_removeFromTableAssignments(it);
			}
		}
	}

	public void commit() {
		// Locks the adapter before the table, so callers that also lock both must use the same
		// order.
		synchronized (this) {
			synchronized (_citationTable) {
				try {
					// The working copy stays in use after this call, so later edits keep building
					// on the committed state.
					_citationTable.updateTable(_tableAssignments);
				}
				catch (CitationReportException e) {
					throw new RuntimeException(e);
				}

			}
		}
	}

	private DataItemBean newPercentageItem(DataItemBean numerator, int denominatorType, DataItemBean denominatorItem)
		throws MetadataException, DataSelectionException {
		FractionOfTotalExpression expression = new FractionOfTotalExpression();
		expression.setNumerator(numerator.getDataItem());
		expression.setDenominatorType(denominatorType);
		// The denominator item is read only for type 0 and may be null for the other types.
		if (denominatorType == 0) {
			expression.setDenominator(denominatorItem.getDataItem());

		}
		return _citationTable.getDataModel().newPercentItemBean(expression);
	}

	private FractionalItemInfo extractItemInfo(DataItemBean item) throws InvalidIDException {
		FractionOfTotalExpression expression = (FractionOfTotalExpression) item.getDataItem().getExpression();
		int denominatorType = expression.getDenominatorType();
		FractionalItemInfo itemInfo = new FractionalItemInfo();
		itemInfo.setId(item.getInterModelId());
		itemInfo.setLabel(item.getLabel());
		itemInfo.setNumeratorId(expression.getNumerator().getID());
		itemInfo.setNumeratorLabel(expression.getNumerator().getLabel());
		itemInfo.setDenominatorType(denominatorType);
		String denominatorLabel = null;
		String denominatorId = null;
		// Labels here come from the thread's L10N, not from the locale given to setLocale.
		L10N l10n = L10N.getThreadL10N();
		// Type 1 is labelled by table style to match getDenominators, where key 1 means the grand
		// total for crosstabs but the column total for List/Freq tables. The denominator id is set
		// only for type 0 and stays null otherwise; an unlisted type leaves the label null too.
		switch (denominatorType) {
			case 0 :
				denominatorId = expression.getDenominator().getID();
				denominatorLabel = expression.getDenominator().getLabel();
				break;
			case 1 :
				if (_citationTable.isCrosstab()) {
					denominatorLabel = l10n.getString("builder.percent.item.grand.total.txt"); //$NON-NLS-1$
				}
				else {
					denominatorLabel = l10n.getString("builder.percent.item.column.total.txt"); //$NON-NLS-1$
				}
				break;
			case 2 :
				denominatorLabel = l10n.getString("builder.percent.item.row.total.txt"); //$NON-NLS-1$
				break;
			case 3 :
				denominatorLabel = l10n.getString("builder.percent.item.column.total.txt"); //$NON-NLS-1$
				break;
			case 4 :
				denominatorLabel = l10n.getString("builder.percent.item.row.subtotal.txt"); //$NON-NLS-1$
				break;
			case 5 :
				denominatorLabel = l10n.getString("builder.percent.item.column.subotal.txt"); //$NON-NLS-1$
				break;
		}
		itemInfo.setDenominatorId(denominatorId);
		itemInfo.setDenominatorLabel(denominatorLabel);
		return itemInfo;
	}

	public String toString() {
		StringBuffer buffer = new StringBuffer(500);
		buffer
			.append(getClass().getName())
			.append("PercentageItemAdapter Content dump:") //$NON-NLS-1$
			.append("\n\t")
			.append("\nNumerators:\n\t"); //$NON-NLS-1$
		Iterator ite = getNumerators().keySet().iterator();
		while (ite.hasNext()) {
			String key = (String)ite.next();
			buffer.append(key).append(" => ").append((String)getNumerators().get(key)).append("\n\t"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		buffer.append("\n\t").append("\nDenominators:\n\t"); //$NON-NLS-1$ //$NON-NLS-2$
		ite = getDenominators().keySet().iterator();
		while (ite.hasNext()) {
			// Denominator keys are Integer constants or String interModelIds; the Integer ones
			// fail the cast and are skipped, so only item-based denominators are printed.
			try {
				String key = (String)ite.next();
				buffer.append(key).append(" => ").append((String)getDenominators().get(key)).append("\n\t"); //$NON-NLS-1$ //$NON-NLS-2$
			}
			catch (ClassCastException e) {
				//Integer's can't be cast to String's. Silently ignore and continue.
			}
		}
		return buffer.toString();
	}
}
