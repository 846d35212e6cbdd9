package com.ralnoro.apps.citation.view.tbeans.model.data;

import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.iquery.metadata.expr.ResourceAwareStringExpression;
import com.ralnoro.iquery.metadata.physical.Column;
import com.ralnoro.iquery.metadata.physical.OlapItem;
import com.ralnoro.servlet.tbeans.models.TreeNode;

import java.util.List;

/**
 * The base class to be used to represent a data source component node elements.
 * While data source component nodes can be used universally, different
 * subclasses represent tree nodes of different informational contents.
 * <p>
 * The name of each node will be composed of two distinct pieces:
 * <ul>
 * <li>its data type, and</li>
 * <li>its data content</li>
 * </ul>
 * <p>
 * The data type is used to generate an image for the node and denotes the kind
 * of data contained in the node. This could be a dimension, hierarchy, level,
 * measure, detail, or folder.
 * <p>
 * The data content is expressed in two parts:
 * <ul>
 * <li>the node's fully qualified name, as provided by the
 * com.ralnoro.iquery.metadata.wrapper package, and</li>
 * <li>the names comprising the path from the root of the hierarchy to its
 * parents</li>
 * </ul>
 * <p>
 * The full name is distinguished from the rest of the name by two single-colon
 * delimeters, ":". The path from root to parent comprises a list of names and
 * is distinguished by a starting bracket, "[", an ending bracket, "]", and with
 * a single dot, ".", between each item in the list as shown below. The root
 * level of the hierarchy is the left-most item in the path.
 * <p>
 * For example, the a simple node with the name Enter the Area named Customer
 * Region which is the second level in the Location Hierarchy in the
 * Demographics Dimension will be represented in the following way:
 * 
 * <p>
 * <code><level  >:Demographics.Location:[Demographics.Location.Location Hierarchy]
 * </code>
 * 
 * @see com.ralnoro.iquery.metadata.wrapper
 * 
 */
public abstract class DataSourceComponentNode extends TreeNode {

	/**
	 * A delimeter used to separate groups of ID data
	 */
	public static final String HEADER_DELIMETER = ":";

	/**
	 * A delimeter used to separate ID data items
	 */
	public static final String NODE_DELIMETER = ".";

	/**
	 * The starting delimeter delimiting the folder segment of a node name
	 */
	public static final String NODE_START_DELIMETER = "[";

	/**
	 * The ending delimeter delimiting the folder segment of a node name
	 */
	public static final String NODE_END_DELIMETER = "]";

	/**
	 * A delimeter used to separate groups of LEVEL_HEADER data categories; this
	 * delimether is used to partition the name of resources associated with the
	 * levels in a hierarchy
	 */
	public static final String LEVEL_DELIMETER = ";";

	/**
	 * A tag to indicate the level header data
	 */
	public static final String LEVEL_HEADER = "LEVELS:";

	/**
	 * The starting delimeter that delimeters a data type segment of a node name
	 */
	public static final String DATA_TYPE_START_DELIMETER = "<";

	/**
	 * The ending delimeter that delimeters a data type segment of a node name
	 */
	public static final String DATA_TYPE_END_DELIMETER = ">";

	/**
	 * Internal indicator wrapping the type of data contained in the data source
	 * that this node reperesents, as used by the Information Services tree to
	 * display an appropriate image
	 */
	public static final String DIMENSION_DATA_TYPE = DATA_TYPE_START_DELIMETER + "dimension" + DATA_TYPE_END_DELIMETER; //$NON-NLS-1$

	/**
	 * Internal indicator wrapping the type of data contained in the data source
	 * that this node reperesents, as used by the Information Services tree to
	 * display an appropriate image
	 */
	public static final String HIERARCHY_DATA_TYPE = DATA_TYPE_START_DELIMETER + "hierarchy" + DATA_TYPE_END_DELIMETER; //$NON-NLS-1$

	/**
	 * Internal indicator wrapping the type of data contained in the data source
	 * that this node reperesents, as used by the Information Services tree to
	 * display an appropriate image
	 */
	public static final String LEVEL_DATA_TYPE = DATA_TYPE_START_DELIMETER + "level    " + DATA_TYPE_END_DELIMETER; //$NON-NLS-1$

	/**
	 * Internal indicator wrapping the type of data contained in the data source
	 * that this node reperesents, as used by the Information Services tree to
	 * display an appropriate image
	 */
	public static final String CATEGORY_DATA_TYPE = DATA_TYPE_START_DELIMETER + "category " + DATA_TYPE_END_DELIMETER; //$NON-NLS-1$

	/**
	 * Internal indicator wrapping the type of data contained in the data source
	 * that this node reperesents, as used by the Information Services tree to
	 * display an appropriate image
	 */
	public static final String MEASURE_DATA_TYPE = DATA_TYPE_START_DELIMETER + "measure  " + DATA_TYPE_END_DELIMETER; //$NON-NLS-1$

	/**
	 * Internal indicator wrapping the type of data contained in the data source
	 * that this node reperesents, as used by the Information Services tree to
	 * display an appropriate image
	 */
	public static final String CALCULATED_MEASURE_DATA_TYPE = DATA_TYPE_START_DELIMETER + "calc_meas" + DATA_TYPE_END_DELIMETER; //$NON-NLS-1$

	/**
	 * Internal indicator wrapping the type of data contained in the data source
	 * that this node reperesents, as used by the Information Services tree to
	 * display an appropriate image
	 */
	public static final String DETAIL_DATA_TYPE = DATA_TYPE_START_DELIMETER + "detail   " + DATA_TYPE_END_DELIMETER; //$NON-NLS-1$

	/**
	 * Internal indicator wrapping the type of data contained in the data source
	 * that this node reperesents, as used by the Information Services tree to
	 * display an appropriate image
	 */
	public static final String FOLDER_DATA_TYPE = DATA_TYPE_START_DELIMETER + "folder   " + DATA_TYPE_END_DELIMETER; //$NON-NLS-1$

	/**
	 * Utility method returning the resource identifier for the specified metadata
	 * item.
	 * 
	 * @param expression the metadata item to be used
	 * @return the metadata item's resource identifier
	 * @throws IllegalArgumentException if the metadata part type is an unsupported
	 *         type
	 * @throws Exception if an unexpected error occurs and information is available
	 * @warning only supported for DataItem, OlapItem, Column, and
	 *          ResourceAwareStringExpression
	 */
	public static String getResourceIdentifier(ExpressionInterface expression) throws IllegalArgumentException,
			Exception {
		String returnValue;

		// The first matching type wins, which only matters for an object that implements more than
		// one of these interfaces.
		if (expression instanceof DataItem) {
			returnValue = ((DataItem) expression).getID();
		} else if (expression instanceof OlapItem) {
			returnValue = ((OlapItem) expression).getUniqueName();
		} else if (expression instanceof Column) {
			returnValue = ((Column) expression).getDbmsName();

			// When both the DBMS name and the SAS name are empty, the result is whatever
			// getSasName returned.
			if (CommonUtils.isEmpty(returnValue)) {
				returnValue = ((Column) expression).getSasName();
			}
		} else if (expression instanceof ResourceAwareStringExpression) {
			// A surrogate for an item identifier is the column that is
			// associated with the expression.
			List resources = expression.getResources(Column.class, 2);
			boolean todo = resources != null;
			todo = todo && (resources.size() == 1);

			if (todo == true) {
				// The single Column is handled by the Column branch, so the recursion goes only
				// one level deep.
				returnValue = getResourceIdentifier((ExpressionInterface) resources.get(0));
			} else {
				// Try to get OlapItems
				resources = expression.getResources(OlapItem.class, 2);
				todo = resources != null;
				todo = todo && (resources.size() == 1);

				if (todo == true) {
					// Likewise, the single OlapItem is resolved by its unique name.
					returnValue = getResourceIdentifier((ExpressionInterface) resources.get(0));
				} else {
					throw new IllegalArgumentException(
							"Invalid expression type encountered." + //$NON-NLS-1$
									"Types allowed are DataItem, OlapItem, Column and ResourceAwareStringExpression." //$NON-NLS-1$
									+ " Type encountered was [" //$NON-NLS-1$
									+ (expression == null ? "null" : (expression.getClass().getName() + "]"))); //$NON-NLS-1$ //$NON-NLS-2$
				}
			}

		} else {
			// A null expression also lands here because instanceof is false for null, and the
			// message then reports the type as null.
			throw new IllegalArgumentException("Invalid expression type encountered." + //$NON-NLS-1$
					"Types allowed are DataItem, OlapItem, Column and ResourceAwareStringExpression." //$NON-NLS-1$
					+ " Type encountered was [" //$NON-NLS-1$
					+ (expression == null ? "null" : (expression.getClass().getName() + "]"))); //$NON-NLS-1$ //$NON-NLS-2$
		}

		return returnValue;
	}

}
