package com.ralnoro.apps.citation.view.tbeans.model.data;

import com.ralnoro.apps.citation.model.iq.CitationIQException;
import com.ralnoro.apps.citation.model.iq.data2.DataItemWrapper;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.tbeans.model.tree.CitationTree;
import com.ralnoro.apps.citation.view.util.ThemeUtils;
import com.ralnoro.apps.citation.view.util.ViewUtils;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessItem;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.InformationMap;
import com.ralnoro.iquery.metadata.business.MapFolder;
import com.ralnoro.servlet.tbeans.models.TreeNode;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Class used to provide a Treeset representation of the content of Information
 * Sources of type Information Map.
 */
public class InformationMapContentProvider {

	/**
	 * Returns the Log object to be used for logging
	 * 
	 * @param sessionScopeManager contains the session scope for the user whose specific Log
	 *        object is to be returned
	 * @return the Log object to be used for logging
	 */
	private static Log _getLog(SessionScopeManager sessionScopeManager) {
		return sessionScopeManager.getLog(InformationMapContentProvider.class);
	}

	/**
	 * Returns a content tree representation of the given data source Information
	 * Map.
	 * 
	 * @param informationMap the Information Map to provide the tree
	 * @return a tree representation of the given data source Information Map
	 * @throws CitationIQException for errors accessing the content in the Map
	 */
	public static CitationTree newDataSourceContentTree(InformationMap informationMap,
			SessionScopeManager sessionScopeManager) throws CitationIQException {
		// Get the logger to be used for the duration of this method execution
		Log log = _getLog(sessionScopeManager);

		log.log(Log.INFO, "Entering newDataSourceContentTree for InformationMap <", //$NON-NLS-1$
				informationMap.getLabel(), ">"); //$NON-NLS-1$

		String cubeLabel = informationMap.getLabel();
		TreeNode rootNode = new TreeNode(cubeLabel);
		// The root's URL is set to its name, the map label.
		rootNode.setURL(rootNode.getName());
		rootNode.setUserObject(informationMap);
		rootNode.setAllowsChildren(true);
		CitationTree result = new CitationTree(rootNode);

		try {
			// Population starts from the map's root folder, but the root node itself holds the
			// InformationMap, not that folder. A MetadataException here is logged and wrapped in
			// CitationIQException.
			_populateTree(result, rootNode, informationMap.getRootMapFolder(), sessionScopeManager);
		} catch (MetadataException e) {
			log.log(Log.WARN,
					L10N.getL10N(sessionScopeManager).processFormat("wrs.model.iq.errorGetTree.fmt.txt", e)); //$NON-NLS-1$
			throw new CitationIQException(e, CitationIQException.METADATA);
		}

		log.log(Log.INFO, "Exiting newDataSourceContentTree for InformationMap <", informationMap.getLabel(), //$NON-NLS-1$
				">"); //$NON-NLS-1$

		return result;
	}

	/**
	 * Utility method to recursively populate the specified CitationTree with data
	 * sources associated with the specified InformationMap Folder.
	 * 
	 * @param tree the CitationTree instance representing the result
	 * @param folderNode the tree node that corresponds to the root of the current
	 *        subtree being processed
	 * @param mapFolder the InformationMap Folder whose content is to be used to
	 *        populate the tree
	 * @throws CitationIQException if an error occurs
	 */
	private static void _populateTree(CitationTree tree, TreeNode folderNode, MapFolder mapFolder,
			SessionScopeManager sessionScopeManager) throws CitationIQException {
		// Get the logger to be used for the duration of this method execution
		Log log = _getLog(sessionScopeManager);

		log.log(Log.INFO, "Populating tree node <", folderNode.getText(), "> with contents of folder <", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				mapFolder.getLabel(), ">"); //$NON-NLS-1$

		// Subfolders are added before items, so within each folder all folder nodes come before
		// data item nodes.
		List items = mapFolder.getItems();
		Collection subfolders = mapFolder.getSubfolders();

		for (Iterator iterator = subfolders.iterator(); iterator.hasNext();) {
			MapFolder nextChildMapFolder = (MapFolder) iterator.next();
			log.log(Log.DEBUG, "Adding mapFolder <", nextChildMapFolder.getLabel(), ">"); //$NON-NLS-1$ //$NON-NLS-2$

			// Every subfolder gets a node, even an empty one; folders are never filtered the way
			// data items are.
			TreeNode nextChildNode = _newTreeNode(nextChildMapFolder, sessionScopeManager);

			// The folder node is added before its contents, so every addNode call names a parent
			// already in the tree. Each subfolder is filled depth first before the next one is
			// added, and the recursion goes as deep as the folders nest.
			tree.addNode(folderNode, nextChildNode);
			_populateTree(tree, nextChildNode, nextChildMapFolder, sessionScopeManager);
		}

		for (Iterator iterator = items.iterator(); iterator.hasNext();) {
			BusinessItem nextChildBusinessItem = (BusinessItem) iterator.next();
			log.log(Log.INFO, "BusinessItem label <", nextChildBusinessItem.getLabel(), ">"); //$NON-NLS-1$ //$NON-NLS-2$

			// Business items that are not DataItems get no node.
			if (nextChildBusinessItem instanceof DataItem) {
				// Create a new tree node using the data item
				DataItem writableItem = (DataItem) nextChildBusinessItem;
				TreeNode newNode = _newTreeNode(writableItem, sessionScopeManager);

				// A data item that is not exposable gives null and is left out.
				if (newNode != null) {
					log.log(Log.DEBUG, "Adding dataItem <", nextChildBusinessItem.getLabel(), ">"); //$NON-NLS-1$ //$NON-NLS-2$
					tree.addNode(folderNode, newNode);
				}
			}
		}

		log.log(Log.INFO, "Populating complete for tree node <", folderNode.getText(), "> and folder <", mapFolder.getLabel(), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				">"); //$NON-NLS-1$
	}

	/**
	 * Utility method to create a TreeNode for the specified mapFolder.
	 * 
	 * @param mapFolder the InformationMap MapFolder instance to base the new node
	 * @param sessionScopeManager contains the session scope for the current session
	 * @return the new TreeNode instance
	 * @throws CitationIQException if an error is encountered while creating the
	 *         node
	 */
	private static TreeNode _newTreeNode(MapFolder mapFolder, SessionScopeManager sessionScopeManager)
			throws CitationIQException {
		TreeNode result = new TreeNode(mapFolder.getLabel());
		// A folder's URL is its display path, while a data item's URL is its ID.
		result.setURL(mapFolder.getDisplayPath());
		result.setImageLocation(ThemeUtils.getImageDir(sessionScopeManager));
		result.setTitle(mapFolder.getDescription());
		result.setUserObject(mapFolder);
		result.setAllowsChildren(true);
		// Folders have separate closed and open images because, unlike data items, they allow
		// children.
		result.setDefaultImage(ThemeUtils.getImageFileNameAndSubFolders(sessionScopeManager, "wrs_Folder"));
		result.setExpandedImage(ThemeUtils.getImageFileNameAndSubFolders(sessionScopeManager, "wrs_folderOpen"));
		// Folder nodes are plain TreeNodes, so the folder tag is set here directly instead of
		// being derived by a DataSourceComponentNode subclass.
		result.setNodeType(DataSourceComponentNode.FOLDER_DATA_TYPE);

		return result;
	}

	/**
	 * Utility method to create a TreeNode for the specified DataItem.
	 * 
	 * @param dataItem the BusinessItem instance to base the new node
	 * @param sessionScopeManager contains the session scope for the current session
	 * @return the new TreeNode instance, or null if the item is not exposable
	 * @throws CitationIQException if an error is encountered while creating the
	 *         node
	 */
	private static TreeNode _newTreeNode(DataItem dataItem, SessionScopeManager sessionScopeManager)
			throws CitationIQException {
		TreeNode result = null;

		if (_isExposable(dataItem)) {

			// Create the new node
			DataItemNode dataItemNode = new DataItemNode(dataItem);
			dataItemNode.setDefaultImage(ViewUtils.getDataItemImage(dataItem, sessionScopeManager));

			result = dataItemNode;
		}

		return result;
	}

	/**
	 * Returns true if the specified DataItem is one that can be used in a query,
	 * false otherwise.
	 * 
	 * @param dataItem the data item to be tested for usability in a query and as a
	 *        resource in an expression
	 */
	private static boolean _isExposable(DataItem dataItem) {
		// Exposability of data items is decided entirely by DataItemWrapper.
		return DataItemWrapper.isExposable(dataItem);
	}

}
