package com.ralnoro.apps.citation.view.tbeans.model.data;

import com.ralnoro.apps.citation.model.iq.CitationIQException;
import com.ralnoro.apps.citation.model.iq.data2.DataUtils;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.iquery.metadata.physical.Column;
import com.ralnoro.iquery.metadata.physical.PhysicalResource;

/**
 * The node used to represent a Column resource in the Information Services tree
 * of citations.
 * 
 */
public class ColumnNode extends DataSourceComponentNode {

	/**
	 * Constructor for ColumnNode
	 * 
	 * @param column the Column resource associated with this node
	 * @throws CitationIQException if the data type of the Column resource cannot
	 *         be read
	 */
	ColumnNode(Column column) throws CitationIQException {
		// The node type is computed from the column before the column is stored as the user
		// object, so a column whose measure test throws never yields a half-built node.
		super();

		// set this node data type from the underlying object
		this.setNodeType(getNodeType(column));

		// The user object is always the Column passed in; getUserObjectAsColumn and
		// getUserObjectAsPhysicalResource cast it back.
		this.setUserObject(column);

		// A column is always a leaf of the table tree.
		this.setAllowsChildren(false);
	}

	/**
	 * Returns the PhysicalResource (a superinterface of Column) associated with
	 * this node
	 * 
	 * @return the PhysicalResource (a superinterface of Column) associated with
	 *         this node
	 */
	PhysicalResource getUserObjectAsPhysicalResource() {
		return (PhysicalResource) getUserObject();
	}

	/**
	 * Returns the Column resource associated with this node
	 * 
	 * @return the Column resource associated with this node
	 */
	Column getUserObjectAsColumn() {
		return (Column) getUserObject();
	}

	/**
	 * {@inheritDoc}
	 */
	public String getText() {
		return getUserObjectAsPhysicalResource().getLabel();
	}

	/**
	 * {@inheritDoc}
	 */
	public String getTitle() {
		return getUserObjectAsPhysicalResource().getDescription();
	}

	/**
	 * Returns the data type of the Column resource
	 * 
	 * @param column the Column resource
	 * @return the data type of the Column resource
	 * @throws CitationIQException if the data type cannot be read
	 */
	private static String getNodeType(Column column) throws CitationIQException {
		String result;

		// Only two tags are produced, with nothing appended after them, so every column node of
		// one kind carries the same node type.
		if (DataUtils.isMeasure(column)) {
			result = DataSourceComponentNode.MEASURE_DATA_TYPE;
		} else {
			// Assume everything that is not a measure is a category.
			result = DataSourceComponentNode.CATEGORY_DATA_TYPE;
		}

		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	public String getURL() {
		String result;
		try {
			// The URL is the column's DBMS name, or its SAS name when that is empty. Any failure
			// is logged and turned into a null URL instead of reaching the caller.
			result = DataSourceComponentNode.getResourceIdentifier(getUserObjectAsColumn());
		} catch (Exception ex) {
			SessionScopeManager.getLogWOSession(this).log(Log.WARN, ex);
			// Return null for URL in this case.
			result = null;
		}

		return result;
	}
}
