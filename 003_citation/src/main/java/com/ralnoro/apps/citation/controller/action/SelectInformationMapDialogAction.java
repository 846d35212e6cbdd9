package com.ralnoro.apps.citation.controller.action;

import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.repository.adapter.ReposRootsManager;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.model.user.UserPreferences;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.SelectInformationMapFormBean;
import com.ralnoro.apps.citation.view.tbeans.model.tree.AbstractFileNode;
import com.ralnoro.apps.citation.view.tbeans.model.tree.BrowseMetadataFolderNode;
import com.ralnoro.apps.citation.view.tbeans.model.tree.TreeUtil;
import com.ralnoro.apps.citation.view.util.ThemeUtils;
import com.ralnoro.apps.citation.view.util.ViewUtils;
import com.ralnoro.servlet.tbeans.html.TreeView;
import com.ralnoro.servlet.tbeans.html.TreeViewFull;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.swing.tree.TreeModel;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 *
 * Action class for the Select Information Map dialog.  It builds the Information Map
 * treeview and serves the treeview's remote requests.
 * 
 */
public class SelectInformationMapDialogAction extends CitationDialogAction {

	/**
	 * Parameter names sent by every remote call from the tree view; applyDialog routes a call to
	 * the stored tree view only when APPLY_CMD_TYPE equals APPLY_CMD_TREEVIEW.
	 */
	public static final String APPLY_CMD_TYPE = "APPLY_CMD_TYPE";
	public static final String APPLY_CMD_TREEVIEW = "APPLY_CMD_TREEVIEW";
	public static final String APPLY_CMD_TREEVIEW_ID = "APPLY_CMD_TREEVIEW_ID";

	@Override
	public ActionForward openDialog(ActionMapping mapping, ActionForm form, ActionErrors errors, Log log, HttpServletRequest request, HttpServletResponse response, int dialogType)
			throws IOException, ServletException {
	
		// The input action is returned.
		ActionForward forward = mapping.getInputForward();
			
		// This form will have the Information Map's selected data source listed
		SelectInformationMapFormBean selectInfoMapFormBean = new SelectInformationMapFormBean();
		
		// A new form bean is stored in the session under the mapping name on each open, replacing
		// any earlier one; closeDialog removes it.
		request.getSession().setAttribute(mapping.getName(), selectInfoMapFormBean);
		
		SessionScopeManager sessionMgr = SessionScopeManager.getSessionScopeManager(request);
		UserPreferences userPrefs = sessionMgr.getUserPreferences();
		try {
			// The tree is built only when the form bean has none. Otherwise the existing tree is
			// expanded to the form's data source, or to the default Information Map folder when
			// that is empty.
			TreeView treeView = selectInfoMapFormBean.getinfoMapTreeView();
			if(treeView == null) {
				createInfoMapTreeView(sessionMgr,log, userPrefs, selectInfoMapFormBean);
			} else {
				// Expand the tree to find the current settings
				String dataSource = selectInfoMapFormBean.getDataSource();
				if(CommonUtils.isEmpty(dataSource)) {
					// If no datasource on the form then get the default data source of the infomaps
					dataSource = getDefaultMapsFolder(sessionMgr);
				}
				CitationUrl cDataSource = new CitationUrl(dataSource);
				// Expand the tree to the data source
				expandToSelectedFolder(treeView, new CitationUrl(cDataSource));
			}
		} catch (Exception ee) {
			// Failures are logged and the input forward is still returned, so the dialog opens
			// without a tree instead of failing the request.
			log.log(Log.ERROR, "Failed to create the tree view or data source treeview on the Select Information Map dialog.\n", ee);
		}
		return forward;
	}
	

	@Override
	public ActionForward applyDialog(ActionMapping mapping, ActionForm form, ActionErrors errors, Log log, HttpServletRequest request, HttpServletResponse response)
			throws IOException, ServletException {
		
		// Remote tree responses must not be served from the HTTP cache.
		ViewUtils.deactivateHttpCacheForThisPage(request, response);
		SelectInformationMapFormBean myForm = (SelectInformationMapFormBean)form;
		String applyType = request.getParameter(APPLY_CMD_TYPE);

		// =================================================================
		// Custom Apply commands
		// =================================================================
		if(APPLY_CMD_TREEVIEW.equals(applyType)) {
			// Remote calls for the same form run one at a time, so they do not interleave on the
			// shared tree view.
			synchronized(myForm) {
				TreeView.servletInvocationMethod(request, response, myForm.getinfoMapTreeView());
			}
			// The tree view writes the response itself, so no forward is returned.
			return null;
		}
		
		return null;
	}

	@Override
	public ActionForward closeDialog(ActionMapping mapping, ActionForm form, ActionErrors errors, Log log, HttpServletRequest request, HttpServletResponse response, int dialogType)
			throws IOException, ServletException {
		// Remove the dialog's form bean and forward
		// to the this page's input action.
		request.getSession().removeAttribute(mapping.getName());
		// Closing always reports RC_SUCCESS under the result code request attribute.
		request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_SUCCESS);
		return mapping.getInputForward();
	}

	/*=======================================================================================
	 * Private static methods
	=======================================================================================*/

	private static void createInfoMapTreeView(SessionScopeManager sessionMgr, Log log, UserPreferences userPrefs, SelectInformationMapFormBean formBean) {
		TreeModel treeModel = null;
		try {
			// Create the data source tree model
			String initialDataSource = userPrefs.getDataSourcePreferred();
			
			// Try to get the Data Source from the user's preferences
			if(CommonUtils.isEmpty(initialDataSource)) {
				// Data source precedence: the preferred data source, then the Create Report data
				// source, then the current or default Information Map folder.
				initialDataSource = userPrefs.getDataSourceForCreateReport();
				if(CommonUtils.isEmpty(initialDataSource)) {
					// Create Report doesn't have a data source.  Use the Info Map data source root.
					initialDataSource = getDefaultMapsFolder(sessionMgr);
				}
			}
			CitationUrl cDataSource = new CitationUrl(initialDataSource);
			treeModel = createRootedTreeModel(sessionMgr, log, ReposRootsManager.REPOS_TYPE_INFO_MAP);
			TreeView treeView = new TreeView("selectInfoMapTreeView");
			TreeViewFull.RemoteScriptForm scriptForm = (TreeViewFull.RemoteScriptForm) treeView.getRemoteScriptForm();
			scriptForm.addParm( "dialogCommand", "applyDialog");
			scriptForm.addParm(APPLY_CMD_TYPE, APPLY_CMD_TREEVIEW);
			scriptForm.addParm( APPLY_CMD_TREEVIEW_ID, treeView.getId());
			treeView.setNodeLoading(2);
			// The model must be set before expandToSelectedFolder, which reads the root node from
			// it.
			treeView.setModel(treeModel);
			// Must first select the node and then if visible, expand it
			expandToSelectedFolder(treeView, cDataSource);

			treeView.setStyleClassPrefix("selectInformationMap_");
			treeView.setImageLocation(ThemeUtils.getImageDir(sessionMgr));
			treeView.setUsingURLLinks(false);
			treeView.setSelectionMode(2);
			// =========================================================
			// Set JavaScript extension functions
			// =========================================================
			treeView.setPreSelectNodeFunctionName( "selectInfoMapTreeViewPreSelectNode");
			treeView.setPostSelectNodeFunctionName( "selectInfoMapTreeViewPostSelectNode");
			treeView.setPreExpandNodeFunctionName( "selectInfoMapTreeViewPreExpandNode");
			treeView.setPostExpandNodeFunctionName( "selectInfoMapTreeViewPostExpandNode");
			treeView.setRenderUsingDivs(true);

			// The tree view is stored on the form only if every step above succeeded; on an
			// exception the form keeps no tree and the failure is logged.
			formBean.setinfoMapTreeView(treeView);
		} catch (Exception ee) {
			log.log(Log.ERROR, "Failed to create the data source treeview on the Select Information Map dialog.\n", ee);
		}
		return;
	}

	/**
	 * Repository lookup failures propagate as CitationRepositoryException; both callers catch
	 * them.
	 */
	private static String getDefaultMapsFolder(SessionScopeManager sessionMgr) throws CitationRepositoryException {
		String defaultLocation = null;
		ReposRootsManager rrMgr = ReposRootsManager.getReposRootsManager(sessionMgr);
		defaultLocation = rrMgr.getReposRootsInfo(ReposRootsManager.REPOS_TYPE_INFO_MAP).getCurrentOrDefaultUrl().toUrlStr();
		return defaultLocation;
	}
	
	// Create a TreeModel with a rooted tree for the specified repository type 
	private static TreeModel createRootedTreeModel(
		SessionScopeManager sessionMgr,
		Log log,
		ReposRootsManager.ReposTypes reposType) throws CitationRepositoryException {	
		TreeModel treeModel = null;
		try { 
			// A failure to build the model is logged and null is returned.
			treeModel = SelectInformationMapFormBean.newDataSourceTree(sessionMgr);
		} catch (Exception ee) {
			sessionMgr.getLog(SelectInformationMapFormBean.class).log(Log.WARN, ee);
		}
		return treeModel;
	}


	// Check the nodes for the file from the node to the root for the information map entry
	private static void expandToSelectedFolder(TreeView treeView, CitationUrl cDataSource) throws Exception {
		// If no data source was passed, nothing to find
		if(treeView == null || cDataSource == null) {
			return;
		}
		
		// The path must be populated before findNodeByUrl, because nodes below the loaded levels
		// do not exist yet.
		BrowseMetadataFolderNode rootNode = (BrowseMetadataFolderNode)treeView.getModel().getRoot();
		ensureNodePopulatedToPath(rootNode, cDataSource.toUrlStr());
		AbstractFileNode node = rootNode.findNodeByUrl(cDataSource);
		if(node != null) {
			treeView.setSelectedNode(node);
			if(node != null) {
				TreeUtil.markNodesInPathAsExpanded(node);
			}
		}
	}
	
	// If there is a child of the folder that is a sub folder of the target node folder then populate the
	// tree so the target node may be selected.
	public static void ensureNodePopulatedToPath(BrowseMetadataFolderNode aFolder, String aChildFolderUrlStr) throws Exception {
		// Example: folder path elements [a, b] and target [a, b, c, d] give extras 2 and
		// searchPath [c, d]. A target outside the folder, or equal to it, leaves the tree
		// unchanged.
		CitationUrl folderUrl = aFolder.getFileUrl();
		CitationUrl cFind = new CitationUrl(aChildFolderUrlStr);
		if(cFind.isDescendentOf(folderUrl)) {
			String[] folderBases = folderUrl.getPathElements();
			String[] pathElements = cFind.getPathElements();
			int extras = pathElements.length - folderBases.length;
			if(extras > 0) {
				String[] searchPath = new String[extras];
				System.arraycopy(pathElements, folderBases.length, searchPath, 0, extras);
				aFolder.ensureNodePathPopulated(searchPath);
			} 
		}
	}
}
