package com.ralnoro.apps.citation.view.tbeans.commands.olap;

import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.iq.data2.DataUtils;
import com.ralnoro.apps.citation.model.rom2.CitationReportElement;
import com.ralnoro.apps.citation.model.rom2.table.CitationTable;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.view.tbeans.commands.AdapterCommandHelper;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.report.render.view.html.adapters.table.AbstractMDTableAdapter;
import com.ralnoro.report.render.view.html.adapters.table.MDTableAdapter;
import com.ralnoro.storage.olap.OLAPDataSetInterface;

import java.util.LinkedList;
import java.util.List;

/** A <code>CommandHelper</code> for working with ROM2
 * <code>CitationTable</code> objects.
 *
 */
public class OLAPTableCommandHelper extends AdapterCommandHelper {

	public OLAPTableCommandHelper(AbstractMDTableAdapter adapter) {
		super(adapter);
	}

	public AbstractMDTableAdapter getTableAdapter() {
		return (AbstractMDTableAdapter)getReportElementAdapter();
	}

	/**
	 * Return the OLAPDataSetInterface that serves as the
	 * model of the table adapter, or <tt>null</tt> if the
	 * adapter is not an <code>MDTableAdapter</code>.
	 *
	 * @return the OLAPDataSetInterface
	 */
	public OLAPDataSetInterface getOLAPDataSet()
	{
		OLAPDataSetInterface olapDataSet = null;
		AbstractMDTableAdapter adapter = getTableAdapter() ;
		if (adapter instanceof MDTableAdapter) {
			MDTableAdapter crosstabAdapter = (MDTableAdapter)adapter ;
			olapDataSet = (OLAPDataSetInterface)crosstabAdapter.getTableModelAdapter() ;

		}
		return olapDataSet;
	}

	/**
	 * Returns null for any element that is not a CitationTable, including a null element.
	 */
	public CitationTable getTable() {
		CitationReportElement element = getCitationReportElement();
		if (element instanceof CitationTable) {
			return (CitationTable)element;
		}
		return null;
	}

	/**
	 * Iterate over the arranged data item list to ensure that all measures are moved
	 * to the bottom of the list.
	 *
	 * @param dataItems the List of data item beans to modify
	 */
	public static void moveMeasuresToEnd(List dataItems) {
		// Holding the list's own lock keeps other code that locks the same list from seeing a
		// half-rearranged list.
		synchronized (dataItems) {
			// validation
			if (CommonUtils.isEmpty(dataItems)) {
				return;
			}
			List measures = new LinkedList();
			// The loop runs backwards so that removing index i does not shift items not yet
			// visited. Inserting each measure at the front keeps the measures in their original
			// order. For example, [C1, M1, C2, M2] becomes [C1, C2, M1, M2].
			for (int i = dataItems.size() - 1; i >=0; --i) {
				DataItemBean dib = (DataItemBean)dataItems.get(i);
				if (dib.isMeasure()) {
					dataItems.remove(i);
					measures.add(0, dib); // insert at beginning of list
				}
			}
			dataItems.addAll(measures);
			measures.clear();
		}
	}

	/**
	 * Returns a value that indicates whether the specified data item bean
	 * is the inner most category item. If the data item bean represents
	 * a measure, this method always returns <tt>false</tt>.
	 *
	 * @param dib the data item bean in question
	 * @return <tt>true</tt> if the specified data item is the inner most
	 * category item, or <tt>false</tt> otherwise
	 */
	public boolean isInnerMostCategoryItem(DataItemBean dib) {
		CitationTable table = getTable();
		// validation
		if (table == null) {
			return false;
		}
		return isInnerMostCategoryItem(dib, table);
	}

	/**
	 * This static form is for callers that already hold the table. For example, on rows [Year,
	 * Quarter, Sales], Quarter is innermost and Year is outermost.
	 */
	static boolean isInnerMostCategoryItem(DataItemBean dib, CitationTable table) {
		// validation
		if (!dib.isCategory()) {
			return false;
		}
		int axis = table.getAxis(dib);

		// -1 means the item is on no axis, so it cannot be innermost.
		if (-1 == axis) {
			return false;
		}
		List items = table.getAxisItems(axis);
		// Only items after dib are checked, and measures among them do not count.
		int idx = items.indexOf(dib) + 1;
		for (int i = idx; i < items.size(); ++i) {
			if (((DataItemBean)items.get(i)).isCategory()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns a value that indicates whether the specified data item bean
	 * is the outer most category item. If the data item bean represents
	 * a measure, this method always returns <tt>false</tt>.
	 *
	 * @param dib the data item bean in question
	 * @return <tt>true</tt> if the specified data item is the outer most
	 * category item, or <tt>false</tt> otherwise
	 */
	public boolean isOuterMostCategoryItem(DataItemBean dib) {
		CitationTable table = getTable();
		// validation
		if (table == null) {
			return false;
		}
		return isOuterMostCategoryItem(dib, table);
	}

	static boolean isOuterMostCategoryItem(DataItemBean dib, CitationTable table) {
		// validation
		if (!dib.isCategory()) {
			return false;
		}
		int axis = table.getAxis(dib);
		// -1 means the item is on no axis.
		if (-1 == axis) {
			return false;
		}
		List items = table.getAxisItems(axis);
		int idx = items.indexOf(dib);
		// Only items before dib are checked, and measures among them are ignored.
		for (int i = 0; i < idx; ++i) {
			if (((DataItemBean)items.get(i)).isCategory()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns the data item bean proxy corresponding to the
	 * specified data item, or <tt>null</tt> if the bean
	 * is not found
	 *
	 * @param dataItem
	 * @return the data item bean, or <tt>null</tt>
	 */
	public DataItemBean findDataItemBean(DataItem dataItem) {
		CitationTable table = getTable();
		// validations
		if (table == null) {
			return null;
		}
		return DataUtils.findDataItemBean(table.getResultSetDataItems(), dataItem);
	}

}
