package com.ralnoro.apps.citation.view.beans;

import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.repository.adapter.ReposRootsManager;
import com.ralnoro.apps.citation.model.repository.adapter.Server;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.report.DataSourceClientInterface;
import com.ralnoro.apps.citation.view.tbeans.model.tree.AbstractFileNode;
import com.ralnoro.apps.citation.view.tbeans.model.tree.InfoMapFolderNode;
import com.ralnoro.apps.citation.view.tbeans.model.tree.TreeUtil;
import com.ralnoro.servlet.tbeans.html.TreeView;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;

import org.apache.struts.action.ActionForm;

/**
 * Provides user interface input state for changing
 * data source properties.
 */
public final class ChangeDataSourcePropertiesFormBean extends ActionForm {

   /**
    * The data source client
    */
   private DataSourceClientInterface _dataSourceClient = null;

   /**
    * The data source
    */
   private String _dataSourceLocation = null;

   /**
    * Whether the data source has been set to something
    */
   private boolean _dataSourceInUse = false;

   /**
    * Tree view
    */
   private transient TreeView _dataSourceTree = null;
   
   
   /**
    * The stored indication of the current repository root url
    * which holds the ancestor location of the data source.
    * This value is initially set to the repository root url
    * for the opened report. After the initial state is set,
    * this value will be updated with the requested new value
    * for parameter <code>_newRepositoryRootKey</code>.
    */
   private String _currentRepositoryRootKey = null;
   
   
   /**
    * The stored indication of the new repository root url,
    * which will be used to re-initialize the repository
    * tree whenever a new data source location is selected
    * by the user. If a valid data source is subsequently
    * selected, the repository root key will be updated and
    * used to initialize any subsequent data source selection
    * tree.
    */
   private String _newRepositoryRootKey = null;

   
   /**
    * Set whether the data source is in use.
    */
   public void setDataSourceInUse(boolean dataSourceInUse) {
     _dataSourceInUse = dataSourceInUse;
   }
   
   
   /**
    * Get the data source location.
    */
   public String getDataSourceLocation() {
     return _dataSourceLocation;
   }
   

   /**
    * Set the data source location.
    */
   public void setDataSourceLocation(String dataSourceLocation) {
     _dataSourceLocation = dataSourceLocation;
   }

   
   /**
    * Get whether the data source is in use.
    */
   public boolean getDataSourceInUse() {
     return _dataSourceInUse;
   }


   /**
    * Get the data source selection tree
    */
   public TreeView getDataSourceSelectionTree() {
     return _dataSourceTree;
   }
   

   /**
    * Set the data source selection tree
    */
   public void setDataSourceSelectionTree(TreeView dataSourceTree) {
     _dataSourceTree = dataSourceTree;
   }


   /**
    * Get the data source client
    */
   public DataSourceClientInterface getDataSourceClient() {
     return _dataSourceClient;
   }
   

   /**
    * Set the data source client
    */
   public void setDataSourceClient(DataSourceClientInterface dataSourceClient) {
     _dataSourceClient = dataSourceClient;
   }
   
   
   /**
    * Each call builds a new model rooted at the server's root folder. Any failure propagates to
    * the caller.
    */
   public static TreeModel newDataSourceTree(SessionScopeManager sessionScopeManager) throws Exception
   {
      Server server = Server.getServer(sessionScopeManager);
      CitationUrl rootUrl = server.getRootFolderUrl();
      TreeModel model = new DefaultTreeModel(new InfoMapFolderNode(rootUrl, sessionScopeManager));
      return model;
   }
   

   /**
    * Gets the current repository root key. Initially this
    * string will be set to the repository root indication
    * for the original opened data source item.
    * @return the <code>String</code> current repository root key.
    */
   public String getCurrentRepositoryRootKey() {
      return _currentRepositoryRootKey;
   }


   /**
    * Sets the current repository root key.
    * @param key The current repository root key.
    */
   public void setCurrentRepositoryRootKey(String key) {
      _currentRepositoryRootKey = key;
   }


   /**
    * Gets the new repository root key. This value will set
    * whenever a user selects a new data source location.
    * @return the <code>String</code> new repository root key.
    */
   public String getNewRepositoryRootKey() {
      return _newRepositoryRootKey;
   }


   /**
    * Sets the new repository root key. This is a 
    * transitional value for use when the user selects
    * a new data source location. If the user subsequently
    * selects a valid data source, this value will convert
    * to the next value for <code>_currentRepositoryRootKey</code>
    * after which the value for <code>_newRepositoryRootKey</code>
    * will transition to null.
    * @param key The new repository root key.
    */
   public void setNewRepositoryRootKey(String key) {
      _newRepositoryRootKey = key;
   }


   /**
    * Gets the repository root key storage value for a requested
    * data source. When a user selects a new data source location,
    * the returned value here will be used to populate a storage
    * value. As well, the same value will be used to initialize
    * data source trees for subsequent report data source requests.
    * @param dataSourceLocationString The location of the data source.
    * @param sessionScopeManager The session scope manager.
    * @return the <code>String</code> new repository root key.
    */
   public static String getRepositoryRootForDataSource(
      String dataSourceLocationString, SessionScopeManager sessionScopeManager) {

      try {
         // Finds the info-map repository root that best fits the given location. A repository
         // error is logged and gives null.
         ReposRootsManager reposRootsManager = ReposRootsManager.getReposRootsManager(sessionScopeManager);
         // get scoped CitationUrl for data source, then get the repository root indicator
         CitationUrl reposRoot = reposRootsManager.getReposRootsInfo(ReposRootsManager.REPOS_TYPE_INFO_MAP)
            .getBestFitRoot(new CitationUrl(dataSourceLocationString));
         // Null when no root fits the location.
         return (reposRoot==null ? null : reposRoot.toUrlStr());
      } catch (CitationRepositoryException e) {
         sessionScopeManager.getLog(ChangeDataSourcePropertiesFormBean.class).log(Log.WARN, e);
         return null;
      }
   }

   
   /**
    * Handles transitional values and value updates for the repository root
    * information. When the value for <code>_newRepositoryRootKey</code> is
    * set, the value will be transferred to <code>_currentRepositoryRootKey</code>
    * after which the value for <code>_newRepositoryRootKey</code> will then
    * transition to null.
    * @return Returns the repository root key if one is set, otherwise null.
    */
   public String switchToNewRepositoryRootKeyIfChanged() {
      // The pending key is used once. A second call returns null until setNewRepositoryRootKey is
      // called again.
      if (null != _newRepositoryRootKey) {
         setCurrentRepositoryRootKey(_newRepositoryRootKey);
         _newRepositoryRootKey = null;
         return _currentRepositoryRootKey;
      }
      else {
         return null;
      }
   }
   
   
   /**
    * Processes data source location change by querying the new
    * data source location and creating a new data source
    * selection tree with that location as its focus.
    * 
    * @param sessionScopeManager The session information.
    * @param dataSourceLocationString The string which represnts
    * the particular location of the data source.
    */
   public void processRootFolderSelectionChange(SessionScopeManager sessionScopeManager,
      String dataSourceLocationString) {

      // Any failure below is logged, not thrown. If the location cannot be parsed, neither the
      // location nor the tree changes. If the tree cannot be built, the location has already been
      // cleared but the old tree remains.
      try {
         // set data source in tree focus
         CitationUrl dataSourceLocation = new CitationUrl(dataSourceLocationString);
         // The previous selection is cleared, so a data source must be chosen again in the new
         // tree.
         setDataSourceLocation(null);
         TreeModel model = ChangeDataSourcePropertiesFormBean.newDataSourceTree(sessionScopeManager);
         TreeView treeView = new TreeView();
         treeView.setModel(model);
         // The tree is installed before focusing, so a failure while focusing still leaves an
         // unexpanded tree in place.
         setDataSourceSelectionTree(treeView);
         // attempt to set focus at data source location
         try {
            InfoMapFolderNode rootNode = (InfoMapFolderNode) model.getRoot();
            // Nodes are populated down to the location before findNodeByUrl searches for it.
            InfoMapFolderNode.ensureNodePopulatedToSBIPLocation(
               rootNode, dataSourceLocation);
            AbstractFileNode directoryNode =
               InfoMapFolderNode.findNodeByUrl(rootNode, dataSourceLocation);
            // Null when the location is not found; the tree is then shown without focus.
            if (null != directoryNode) {
               // node extended to focus view on the node
               TreeUtil.markNodesInPathAsExpanded(directoryNode);
               directoryNode.setExpanded(true);
            }
         }
         catch (Exception e) {
            // log but don't fail
            sessionScopeManager.getLog(this).log(Log.INFO, e);
         }
      }
      catch(Exception e) {
         sessionScopeManager.getLog(this).log(Log.WARN, e);
      }
   }
}
