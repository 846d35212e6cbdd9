package com.ralnoro.apps.citation.view.beans;

import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.repository.adapter.Server;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.view.tbeans.model.tree.InfoMapFolderNode;
import com.ralnoro.servlet.tbeans.html.TreeView;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;

import org.apache.struts.action.ActionForm;

/**
 * 
 * This class contains values used in the jsp page when displaying the data source
 * 
 */
public class SelectInformationMapFormBean extends ActionForm{
	private static final long serialVersionUID = 1L;

	/**
	 * This is a treeview used to display a tree of folders and information maps in
	 * the jsp.
	 */
	TreeView _infoMapTreeView = null;

	/**
	 * This will hold the information map path of the Map selected from the tree
	 */
	String _dataSource = null;
	
	
	/**
	 * Returns the treeview for this form
	 * 
	 * @return The treeview that will display the repository of folders and information maps
	 */
	public TreeView  getinfoMapTreeView(){
		// Bean introspection derives the property name infoMapTreeView from getinfoMapTreeView and
		// setinfoMapTreeView, so renaming these methods changes the name pages must use.
		return _infoMapTreeView;
	}
	
	/**
	 * Sets the treeview for this form
	 * 
	 * @param tView
	 *            The treeview that will display the repository of folders and information maps
	 */
	public void setinfoMapTreeView(TreeView tView){
		_infoMapTreeView = tView;
	}
	
	/**
	 * Return the data source that was selected
	 * @return the data source that was selected
	 */
    public String getDataSource() {
        return _dataSource;
    }
    
    /**
     * Set the data source that was selected
     * @param dataSource the selected data source
     */
    public void setDataSource(String dataSource) {
    	 _dataSource = dataSource;
    }
	
	/**
	 * Retrieves the root folder from the server, and uses that as a base to create a new tree model
	 * @param ssMgr SessionScopeManager
	 * @return TreeModel a freshly made tree model
	 * @throws Exception if the root folder cannot be retrieved
	 */
	public static TreeModel newDataSourceTree(SessionScopeManager ssMgr) throws Exception {
		CitationUrl rootNode;
		// Each call asks the server for the root folder and builds a new model. Failures propagate
		// to the caller instead of yielding an empty tree.
		rootNode = Server.getServer(ssMgr).getRootFolderUrl();
		// The session manager is handed to the root node, which ties the tree to this user's
		// session.
		TreeModel treeModel = new DefaultTreeModel(new InfoMapFolderNode(rootNode, ssMgr));
		return treeModel;
	}
	

}
