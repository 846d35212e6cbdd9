package com.ralnoro.apps.citation.view.tbeans.model.data;

import com.ralnoro.apps.citation.model.iq.CitationIQException;
import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.iq.data2.DataItemWrapper;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.util.BusinessQueryOLAPUtil;

/**
 * The node class used to represent both categories and measures used in
 * data sources and data items.
 * 
 */
public class DataItemNode extends DataSourceComponentNode {

	/**
	 * Constructor accepting a DataItem value specifying the data item
	 * associated with this node
	 * 
	 * @param dataItem the DataItem wrapped by this DataItemNode
	 * @throws CitationIQException
	 */
	DataItemNode(DataItem dataItem) throws CitationIQException {
		super();

		// set this node data type from the underlying object
		this.setNodeType(getNodeType(dataItem));

		// The user object is always the DataItem passed in; getDataItem casts it back.
		this.setUserObject(dataItem);

		this.setAllowsChildren(false);
	}

	/**
	 * Returns the DataItem associated with this node
	 * 
	 * @return the DataItem associated with this node
	 */
	DataItem getDataItem() {
		return (DataItem) getUserObject();
	}

	/**
	 * {@inheritDoc}
	 */
	public String getText() {
		return getDataItem().getLabel();
	}

	/**
	 * {@inheritDoc}
	 */
	public String getTitle() {
		return getDataItem().getDescription();
	}

	/**
	 * Returns the data type of the data item associated with this node
	 * 
	 * @param dataItem the data item associated with thie node
	 * @return the data type of the data item associated with this node
	 * @throws CitationIQException if the data type cannot be read
	 */
	private static String getNodeType(DataItem dataItem) throws CitationIQException {
		String result;

		// figure out what type of data item it is
		try {
			// The category test runs first, so an item that is a category is tagged as one even if
			// isMeasure would also accept it.
			if (DataItemWrapper.isCategory(dataItem)) {
				if (DataItemWrapper.isOLAP(dataItem)) {
					// Get the new OLAP style label
					String cubeName = BusinessQueryOLAPUtil.getDimensionName(dataItem.getBusinessModel(), dataItem);
					result = DataSourceComponentNode.HIERARCHY_DATA_TYPE + DataSourceComponentNode.LEVEL_HEADER
							+ DataSourceComponentNode.NODE_START_DELIMETER + cubeName
							+ DataSourceComponentNode.NODE_END_DELIMETER;
				} else {
					// Every type tag is 11 characters wide including the brackets, so the
					// structure text always starts at index 11.
					result = DataSourceComponentNode.CATEGORY_DATA_TYPE + dataItem.getStructure().toString();
				}
			} else if (DataItemBean.isMeasure(dataItem)) {

				// Calculated measures get their own tag so that they can be told apart from plain
				// measures.
				if (dataItem.isCalculatedItem()) {
					result = DataSourceComponentNode.CALCULATED_MEASURE_DATA_TYPE + dataItem.getStructure().toString();
				} else {
					result = DataSourceComponentNode.MEASURE_DATA_TYPE + dataItem.getStructure().toString();
				}

			} else { // Anything else is treated as a measure.
				// Items that are neither categories nor measures are still tagged as measures, so
				// every data item gets a type.
				result = DataSourceComponentNode.MEASURE_DATA_TYPE + dataItem.getStructure().toString();
			}

		} catch (MetadataException e) {
			throw new CitationIQException(e, CitationIQException.METADATA);
		}

		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	public String getURL() {
		String result;
		try {
			// The URL is the data item's ID. A failure is logged and gives a null URL.
			result = DataSourceComponentNode.getResourceIdentifier(getDataItem());
		} catch (Exception ex) {
			SessionScopeManager.getLogWOSession(this).log(Log.WARN, ex);
			// Return null for URL in this case.
			result = null;
		}

		return result;
	}
}
