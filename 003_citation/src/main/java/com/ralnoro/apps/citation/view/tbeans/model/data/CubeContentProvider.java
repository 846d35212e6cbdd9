package com.ralnoro.apps.citation.view.tbeans.model.data;

import com.ralnoro.apps.citation.model.iq.CitationIQException;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.tbeans.model.tree.CitationTree;
import com.ralnoro.apps.citation.view.util.ViewUtils;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.physical.Cube;
import com.ralnoro.iquery.metadata.physical.Dimension;
import com.ralnoro.iquery.metadata.physical.Hierarchy;
import com.ralnoro.iquery.metadata.physical.Measure;
import com.ralnoro.iquery.metadata.physical.OlapItem;
import com.ralnoro.iquery.metadata.physical.PhysicalResource;
import com.ralnoro.servlet.tbeans.models.TreeNode;

import java.util.Iterator;
import java.util.List;

/**
 * Class used to provide a Treeset representation of the content of Information
 * Sources of type Cube for a given OLAP resource.
 */
public class CubeContentProvider {

	/**
	 * Returns the Log object to be used for logging
	 * 
	 * @param sessionScopeManager contains the session scope for the user whose specific Log
	 *        object is to be returned
	 * @return the Log object to be used for logging
	 */
	private static Log _getLog(SessionScopeManager sessionScopeManager) {
		return sessionScopeManager.getLog(CubeContentProvider.class);
	}

	/**
	 * Utility method to find an OlapItem by a URL key, within the Dimension tree.
	 * The URL key in this case should be the URL of the tree node associated with
	 * the OlapItem. If no such OlapItem could be found associated with the
	 * specified URL, or if the type of the node for the URL is not OlapItem, then
	 * null is returned.
	 * 
	 * @param tree the tree to search
	 * @param url the URL corresponding to the node to search for
	 * @return the OlapItem associated with the node with the specified URL key. If
	 *         no such OlapItem could be found associated with the specified URL,
	 *         or if the type of the node for the URL is not OlapItem, then null
	 *         is returned.
	 */
	public static OlapItem findOlapItem(CitationTree tree, String url) {
		TreeNode node = tree.getNodeByUrl(url);

		// Returns null both when no node has this URL and when the node is not a
		// CubeComponentNode, such as the root node that holds the Cube.
		return (node instanceof CubeComponentNode) ? ((CubeComponentNode) node).getUserObjectAsOlapItem()
				: null;
	}

	/**
	 * Utility method to find a PhysicalResource by a URL key, within the tree of
	 * elements of the Cube data source. The URL key in this case should be the URL
	 * of the tree node associated with a PhysicalResource. If no such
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

		// The CubeComponentNode constructor only accepts PhysicalResource items, so this cast
		// cannot fail for a node that passes the instanceof test.
		return (node instanceof CubeComponentNode) ? ((CubeComponentNode) node).getUserObjectAsPhysicalResource()
				: null;
	}

	/**
	 * Returns a content tree representation of the given data source cube.
	 * 
	 * @param cube the data source cube to provide the tree
	 * @param sessionScopeManager contains the session scope for the current session
	 * @return a tree representation of the given data source cube
	 * @throws CitationIQException for errors accessing the content in the cube
	 */
	public static CitationTree newDataSourceContentTree(Cube cube, SessionScopeManager sessionScopeManager)
			throws CitationIQException {
		// Get the logger to be used for the duration of this method execution
		Log log = _getLog(sessionScopeManager);

		log.log(Log.INFO, "Entering newDataSourceContentTree for cube <", cube.getLabel(), ">"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

		String cubeLabel = cube.getLabel();
		TreeNode rootNode = new TreeNode(cubeLabel);
		// The root's URL is set to its name, the cube label, so a lookup by that label finds the
		// root, which the find methods answer with null.
		rootNode.setURL(rootNode.getName());
		rootNode.setUserObject(cube);
		// Only the root takes children; the hierarchy and measure nodes under it are leaves.
		rootNode.setAllowsChildren(true);
		CitationTree result = new CitationTree(rootNode);

		// Errors from population propagate, and no tree is returned in that case.
		_populateTree(result, rootNode, cube, sessionScopeManager);

		log.log(Log.INFO, "Exiting newDataSourceContentTree for cube <", cube.getLabel(), ">"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

		return result;
	}

	/**
	 * Returns true if the specified OlapItem is a Hierarchy or Measure that can be
	 * used in a query and is not unresolved, false otherwise.
	 * 
	 * @param physicalResource the OlapItem to be tested for usability in a
	 *        query and as a resource in an expression
	 */
	private static boolean _isExposable(com.ralnoro.iquery.metadata.physical.OlapItem physicalResource) {
		boolean result = false;

		// Only hierarchies and measures are shown; dimensions, levels and other OlapItems never
		// get a node. An item that is also a PhysicalResource must additionally be resolved, while
		// any other item passes once it is usable in a query.
		if (((physicalResource instanceof Hierarchy) || (physicalResource instanceof Measure))
				&& physicalResource.isUsableInQuery()) {

			result = physicalResource instanceof PhysicalResource
					? ((PhysicalResource) physicalResource).isUnresolved() == false : true;
		}

		return result;
	}

	/**
	 * Utility method to populate the specified CitationTree with the hierarchies
	 * and measures of the specified Cube.
	 * 
	 * @param tree the CitationTree instance representing the result
	 * @param cubeNode the tree node that corresponds to the root of the current
	 *        subtree being processed
	 * @param cube the Cube whose content is to be used to populate the tree
	 * @throws CitationIQException if an error occurs
	 */
	private static void _populateTree(CitationTree tree, TreeNode cubeNode, Cube cube,
			SessionScopeManager sessionScopeManager) throws CitationIQException {
		// Both lists are read before any node is added. Hierarchies are then added before
		// measures, so all hierarchy nodes come before measure nodes under the root.
		try {
			// Populate tree with dimension contents
			List dimensions = cube.getDimensions();

			// Populate tree with measure contents
			List measures = cube.getMeasures();

			_populateTreeWithDimensions(tree, cubeNode, dimensions, sessionScopeManager);

			_populateTreeWithMeasures(tree, cubeNode, measures, sessionScopeManager);

		} catch (MetadataException e) {
			// Logged here and rethrown wrapped, so the caller gets no tree.
			_getLog(sessionScopeManager).log(Log.WARN,
					L10N.getL10N(sessionScopeManager).processFormat("wrs.model.iq.errorGetTree.fmt.txt", e)); //$NON-NLS-1$
			throw new CitationIQException(e, CitationIQException.METADATA);
		}
	}

	/**
	 * Utility method to populate the specified CitationTree with the hierarchy tree
	 * nodes of the dimensions contained in the specified list, as immediate
	 * children of the specified parent node.
	 * 
	 * @param tree the CitationTree instance representing the result
	 * @param parentNode the tree node that corresponds to the root of the current
	 *        subtree being processed
	 * @param list the Dimension List whose immediate children are to be
	 *        processed to add tree nodes
	 * @param sessionScopeManager contains the session scope for the current session
	 * @throws CitationIQException if an error is encountered while tree is accessed
	 *         or a node is created
	 */
	private static void _populateTreeWithDimensions(CitationTree tree, TreeNode parentNode, List list,
			SessionScopeManager sessionScopeManager) throws CitationIQException {
		// For each of the dimensions, add its hierarchies as nodes in the tree.
		if (CommonUtils.isNotEmpty(list)) {
			// The hierarchies of every dimension become direct children of the parent. No
			// dimension node is created, so the tree is only two levels deep.
			for (Iterator iterator = list.iterator(); iterator.hasNext();) {
				Dimension dimension = (Dimension) iterator.next();
				try {
					List hierarchyList = dimension.getHierarchies();
					_populateTreeWithHierarchies(tree, parentNode, hierarchyList, sessionScopeManager);

				} catch (MetadataException e) {
					_getLog(sessionScopeManager).log(Log.WARN,
							L10N.getL10N(sessionScopeManager).processFormat("wrs.model.iq.errorGetTree.fmt.txt", //$NON-NLS-1$
									e));
					// One dimension whose hierarchies cannot be read aborts the whole tree, not
					// just that dimension.
					throw new CitationIQException(e, CitationIQException.METADATA);
				}
			}
		}
	}

	/**
	 * Utility method to populate the specified CitationTree with hierachy tree
	 * nodes, as are contained in the specified List.
	 * 
	 * @param tree the CitationTree instance representing the result
	 * @param parentNode the tree node that corresponds to the root of the current
	 *        subtree being processed
	 * @param list the Hierarchy List whose elements are to be processed to add
	 *        tree nodes
	 * @param sessionScopeManager contains the session scope for the current session
	 * @throws CitationIQException if an error is encountered while tree is accessed
	 *         or a node is created
	 */
	private static void _populateTreeWithHierarchies(CitationTree tree, TreeNode parentNode, List list,
			SessionScopeManager sessionScopeManager) throws CitationIQException {
		if (CommonUtils.isNotEmpty(list)) {
			for (Iterator iterator = list.iterator(); iterator.hasNext();) {
				// Create a new tree node using the Hierarchy
				Hierarchy hierarchy = (Hierarchy) iterator.next();
				TreeNode newNode = _newTreeNode(hierarchy, sessionScopeManager);

				// A hierarchy that is not exposable gives null and is skipped without logging.
				if (newNode != null) {
					tree.addNode(parentNode, newNode);
				}
			}
		}
	}

	/**
	 * Utility method to populate the specified CitationTree with measure tree
	 * nodes, as are contained in the specified List.
	 * 
	 * @param tree the CitationTree instance representing the result
	 * @param parentNode the tree node that corresponds to the root of the current
	 *        subtree being processed
	 * @param list the Measure List whose elements are to be processed to add
	 *        tree nodes
	 * @param sessionScopeManager contains the session scope for the current session
	 * @throws CitationIQException if an error is encountered while the tree is
	 *         accessed or a node is created
	 */
	private static void _populateTreeWithMeasures(CitationTree tree, TreeNode parentNode, List list,
			SessionScopeManager sessionScopeManager) throws CitationIQException {
		if (CommonUtils.isNotEmpty(list)) {
			// For each of the measures, add a node to the tree.
			for (Iterator iterator = list.iterator(); iterator.hasNext();) {
				Measure measure = (Measure) iterator.next();
				TreeNode newNode = _newTreeNode(measure, sessionScopeManager);

				if (newNode != null) {
					tree.addNode(parentNode, newNode);
				}
			}
		}
	}

	/**
	 * Utility method to create a CubeComponentNode for the specified OlapItem.
	 * 
	 * @param cubeResource the OlapItem instance to base the new node
	 * @param sessionScopeManager contains the session scope for the current session
	 * @return the new TreeNode instance, or null if the item is not exposable
	 * @throws CitationIQException if an error is encountered while creating the
	 *         node
	 */
	private static TreeNode _newTreeNode(OlapItem cubeResource, SessionScopeManager sessionScopeManager)
			throws CitationIQException {
		TreeNode result = null;

		// The node and its image are created only for exposable items; any other item gives null.
		if (_isExposable(cubeResource)) {

			// Create the new node
			CubeComponentNode cubeComponentNode = new CubeComponentNode(cubeResource);
			cubeComponentNode.setDefaultImage(ViewUtils.getImageFor(cubeResource, sessionScopeManager));

			result = cubeComponentNode;
		}

		return result;
	}
}
