package com.ralnoro.apps.citation.view.tbeans.model.data;

import com.ralnoro.apps.citation.model.iq.CitationIQException;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.tbeans.model.tree.CitationTree;
import com.ralnoro.apps.citation.view.util.ViewUtils;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.physical.Column;
import com.ralnoro.iquery.metadata.physical.PhysicalResource;
import com.ralnoro.iquery.metadata.physical.Table;
import com.ralnoro.servlet.tbeans.models.TreeNode;

import java.util.Iterator;
import java.util.List;

/**
 * Provider class to generate a tree representation of the contents of the given
 * non-OLAP physical resource.
 */
public class PhysicalTableContentProvider {

	/**
	 * Returns the Log object to be used for logging
	 * 
	 * @param sessionScopeManager contains the session scope for the user whose specific Log
	 *        object is to be returned
	 * @return the Log object to be used for logging
	 */
	private static Log _getLog(SessionScopeManager sessionScopeManager) {
		return sessionScopeManager.getLog(PhysicalTableContentProvider.class);
	}

	/**
	 * Utility method to find a PhysicalResource by a URL key, within the tree of
	 * elements of the Table data source. The URL key in this case should be the
	 * URL of the tree node associated with a PhysicalResource. If no such
	 * PhysicalResource could be found associated with the specified URL, or if the
	 * type of the node for the URL is not of type PhysicalResource, then null is
	 * returned.
	 * 
	 * @param tree the tree to search
	 * @param url the URL corresponding to the node to search for
	 * @return the PhysicalResource associated with the node with the specified
	 *         URL key. If no such PhysicalResource could be found associated with
	 *         the specified URL, or if the type of the node for the URL is not of
	 *         type PhysicalResource, then null is returned.
	 */
	public static PhysicalResource findPhysicalResource(CitationTree tree, String url) {
		TreeNode node = tree.getNodeByUrl(url);

		// Returns null both when no node has this URL and when the node is not a ColumnNode, such
		// as the root node that holds the Table.
		return (node instanceof ColumnNode) ? ((ColumnNode) node).getUserObjectAsPhysicalResource() : null;
	}

	/**
	 * Returns a content tree representation of the given data source table.
	 * 
	 * @param table the data source table to provide the tree
	 * @param sessionScopeManager contains the session scope for the current session
	 * @return a tree representation of the given data source table
	 * @throws CitationIQException for errors accessing the content in the table
	 */
	public static CitationTree newDataSourceContentTree(Table table, SessionScopeManager sessionScopeManager)
			throws CitationIQException {
		String tableLabel = table.getLabel();

		// Get the logger to be used for the duration of this method execution
		Log log = _getLog(sessionScopeManager);

		log.log(Log.INFO, "Entering newDataSourceContentTree for table <", tableLabel, ">"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

		TreeNode rootNode = new TreeNode(tableLabel);
		// The root's URL is set to its name, the table label.
		rootNode.setURL(rootNode.getName());
		rootNode.setUserObject(table);
		rootNode.setAllowsChildren(true);
		CitationTree result = new CitationTree(rootNode);

		_populateTree(result, rootNode, table, sessionScopeManager);
		log.log(Log.INFO, "Exiting newDataSourceContentTree for table <", tableLabel, ">"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

		return result;
	}

	/**
	 * Utility method to populate the specified CitationTree with the columns of
	 * the specified Table.
	 * 
	 * @param tree the CitationTree instance representing the result
	 * @param tableNode the tree node that corresponds to the root of the current
	 *        subtree being processed
	 * @param table the Table whose content is to be used to populate the tree
	 * @throws CitationIQException if an error occurs
	 */
	private static void _populateTree(CitationTree tree, TreeNode tableNode, Table table,
			SessionScopeManager sessionScopeManager) throws CitationIQException {
		try {
			List columns = table.getColumns();

			// When isNotEmpty is false, the tree holds only the root node.
			if (CommonUtils.isNotEmpty(columns)) {
				for (Iterator iterator = columns.iterator(); iterator.hasNext();) {
					// Create a new tree node using the column
					Column column = (Column) iterator.next();
					// Columns become direct children of the root, in the order getColumns returns
					// them.
					TreeNode newNode = _newTreeNode(column, sessionScopeManager);

					if (newNode != null) {
						tree.addNode(tableNode, newNode);
					}
				}
			}
		} catch (MetadataException e) {
			_getLog(sessionScopeManager).log(Log.WARN,
					L10N.getL10N(sessionScopeManager).processFormat("wrs.model.iq.errorGetTree.fmt.txt", e)); //$NON-NLS-1$
			// A failure reading the columns aborts the whole tree; the error is logged and
			// rethrown wrapped.
			throw new CitationIQException(e, CitationIQException.METADATA);
		}
	}

	/**
	 * Returns true if the specified Column can be used as a resource in
	 * an expression, false otherwise.
	 * 
	 * @param column the Column to be tested for usability as a
	 *        resource in an expression
	 */
	private static boolean _isExposable(Column column) {
		// Both conditions are required, so an unresolved column is left out even if it is usable
		// in a query. Unlike the cube provider, there is no type filter.
		return column.isUnresolved() == false && column.isUsableInQuery();
	}

	/**
	 * Utility method to create a TreeNode for the specified Column.
	 * 
	 * @param physicalResource the Column instance to base the new node
	 * @param sessionScopeManager contains the session scope for the current session
	 * @return the new TreeNode instance, or null if the column is not exposable
	 * @throws CitationIQException if an error is encountered while creating the
	 *         node
	 */
	private static TreeNode _newTreeNode(Column physicalResource, SessionScopeManager sessionScopeManager)
			throws CitationIQException {
		TreeNode result = null;

		if (_isExposable(physicalResource)) {
			// Now create a new tree node.
			ColumnNode newNode = new ColumnNode(physicalResource);
			// The node and its image are created only for exposable columns; any other column
			// gives null and is skipped by the caller.
			newNode.setDefaultImage(ViewUtils.getImageFor(physicalResource, sessionScopeManager));

			result = newNode;
		}

		return result;
	}

}
