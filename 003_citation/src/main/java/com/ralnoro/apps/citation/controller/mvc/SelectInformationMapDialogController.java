package com.ralnoro.apps.citation.controller.mvc;

import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.repository.adapter.ReposRootsInfo;
import com.ralnoro.apps.citation.model.repository.adapter.ReposRootsManager;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.model.user.UserPreferences;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.mvc.ActionErrorObjects;
import com.ralnoro.apps.citation.util.mvc.ActionMappingEntity;
import com.ralnoro.apps.citation.util.mvc.MvcConfig;
import com.ralnoro.apps.citation.view.beans.ActionFormObject;
import com.ralnoro.apps.citation.view.beans.SelectInformationMapFormBean;
import com.ralnoro.apps.citation.view.tbeans.model.tree.AbstractFileNode;
import com.ralnoro.apps.citation.view.tbeans.model.tree.BrowseMetadataFolderNode;
import com.ralnoro.apps.citation.view.tbeans.model.tree.TreeUtil;
import com.ralnoro.apps.citation.view.util.ThemeUtils;
import com.ralnoro.apps.citation.view.util.ViewUtils;
import com.ralnoro.servlet.tbeans.html.TreeView;
import com.ralnoro.servlet.tbeans.html.TreeViewFull;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import java.io.IOException;

import javax.swing.tree.TreeModel;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.SessionAttribute;
import org.springframework.web.servlet.ModelAndView;

/**
 * Controller for the SelectInformationMap dialog.
 */
@Controller
public class SelectInformationMapDialogController extends CitationDialogController
{

	// --------------------------------------------------------- Instance Variables/Final Constants
	public final static String APPLY_CMD_TYPE="APPLY_CMD_TYPE";
	/**
	 * These names and values are posted back by the tree's client callbacks, so applyDialog can
	 * recognize a tree request by APPLY_CMD_TYPE.
	 */
	public final static String APPLY_CMD_TREEVIEW="APPLY_CMD_TREEVIEW";
	public final static String APPLY_CMD_TREEVIEW_ID="APPLY_CMD_TREEVIEW_ID";
	// --------------------------------------------------------- Methods

	/**
	 * Process requests from the view layer.
	 *
	 * @param form     The form bean from session scope, or null if there is none.
	 * @param request  The Servlet API request.
	 * @param response The Servlet API response.
	 * @return Return a ModelAndView which specifies the forward page (JSP).
	 * @throws IOException
	 * @throws ServletException
	 */
	@RequestMapping("/selectInformationMap.rest")
	public ModelAndView selectInformationMap(@SessionAttribute(required = false, name = "selectInformationMapForm") SelectInformationMapFormBean form,
			HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
		ActionMappingEntity mappingEntity = MvcConfig.getActionMappingEntity("/selectInformationMap");
		return super.processRest(mappingEntity, form, request, response);
	}

	/* (non-Javadoc)
	 * @see com.ralnoro.apps.citation.controller.mvc.CitationDialogController#openDialog(
	 * com.ralnoro.apps.citation.util.mvc.ActionMappingEntity, com.ralnoro.apps.citation.view.beans.ActionFormObject,
	 * com.ralnoro.apps.citation.util.mvc.ActionErrorObjects, com.ralnoro.apps.citation.util.Log,
	 * jakarta.servlet.http.HttpServletRequest, jakarta.servlet.http.HttpServletResponse, int)
	 */
	@Override
	public ModelAndView openDialog(ActionMappingEntity mapping, ActionFormObject form,
			ActionErrorObjects errors, Log logger, HttpServletRequest request,
			HttpServletResponse response, int index) throws IOException, ServletException {

		// A new form goes into session before the tree is built, so the tree is attached to the
		// bean that later tree callbacks will find.
		ModelAndView outForward = new ModelAndView(mapping.getInputForward());

		// Add the form to session scope
		SelectInformationMapFormBean selectInformationMapForm = new SelectInformationMapFormBean();
		request.getSession().setAttribute(mapping.getName(), selectInformationMapForm);

		SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);
		UserPreferences prefs = smgr.getUserPreferences();

		try
		{
			// Get the treeview so we can see if we need to create it (first time)
			TreeView infoMapTreeView  = selectInformationMapForm.getinfoMapTreeView();
			// With no tree yet, one is built from the user's preferences. Otherwise the existing
			// tree is re-expanded to the form's data source, or to the default maps folder when
			// none is set.
			if (infoMapTreeView == null) {
				createInfoMapTreeView(smgr, logger, prefs, selectInformationMapForm);
			} else {
				String dataSource = selectInformationMapForm.getDataSource();
				if (CommonUtils.isEmpty(dataSource)) {
					dataSource = getDefaultMapsFolder(smgr);
				}
				// Create a CitationUrl object for the data source string.
				CitationUrl dataSourceUrl = new CitationUrl(dataSource);
				expandToSelectedFolder(infoMapTreeView, new CitationUrl(dataSourceUrl));
			}
		}
		catch (Exception ex) {
			// Failures are only logged, and the dialog still opens, possibly without a usable
			// tree.
			logger.log(Log.ERROR, "Failed to create the tree view or data source treeview on the Select Information Map dialog.\n", ex);
		}

		return outForward;
	}

	/* (non-Javadoc)
	 * @see com.ralnoro.apps.citation.controller.mvc.CitationDialogController#applyDialog(
	 * com.ralnoro.apps.citation.util.mvc.ActionMappingEntity,
	 * com.ralnoro.apps.citation.view.beans.ActionFormObject,
	 * com.ralnoro.apps.citation.util.mvc.ActionErrorObjects,
	 * com.ralnoro.apps.citation.util.Log, jakarta.servlet.http.HttpServletRequest,
	 * jakarta.servlet.http.HttpServletResponse)
	 */
	@Override
	public ModelAndView applyDialog(ActionMappingEntity mapping, ActionFormObject form,
			ActionErrorObjects errors, Log logger, HttpServletRequest request,
			HttpServletResponse response) throws IOException, ServletException {

		// Tree callback responses must not be cached, or the browser could reuse stale node data.
		ViewUtils.deactivateHttpCacheForThisPage(request, response);

		SelectInformationMapFormBean selectInformationMapForm = (SelectInformationMapFormBean)form;

		String command=(String)request.getParameter(APPLY_CMD_TYPE);

		if (APPLY_CMD_TREEVIEW.equals(command)) {
			// The form and its TreeView live in session and can receive overlapping tree requests
			// from the same session, so access is serialized on the form.
			synchronized(selectInformationMapForm) {
				TreeView expandedTreeView = selectInformationMapForm.getinfoMapTreeView();
				TreeView.servletInvocationMethod(request, response,  expandedTreeView);
			}

			//  Since we're processing 'AJAXy' tree requests from the user, return 'null'.
			//  We're not actually loading this page, no need for the framework to
			//  forward processing to a JSP.
			return null;
		}

		return null;
	}

	/* (non-Javadoc)
	 * @see com.ralnoro.apps.citation.controller.mvc.CitationDialogController#closeDialog(
	 * com.ralnoro.apps.citation.util.mvc.ActionMappingEntity,
	 * com.ralnoro.apps.citation.view.beans.ActionFormObject,
	 * com.ralnoro.apps.citation.util.mvc.ActionErrorObjects,
	 * com.ralnoro.apps.citation.util.Log, jakarta.servlet.http.HttpServletRequest,
	 * jakarta.servlet.http.HttpServletResponse, int)
	 */
	@Override
	public ModelAndView closeDialog(ActionMappingEntity mapping, ActionFormObject form,
			ActionErrorObjects errors, Log logger, HttpServletRequest request,
			HttpServletResponse response, int index) throws IOException, ServletException {

		// Remove the form from session scope
		request.getSession().removeAttribute(mapping.getName());
		// The attribute name must match the key that callers read for the result code.
		request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_SUCCESS);
		ModelAndView outForward = new ModelAndView(mapping.getInputForward());

		return outForward;
	}

	/**
	 * Create the TreeView control, only on the first visit.  Called from openDialog.
	 *
	 * @param smgr
	 * @param logger
	 * @param prefs
	 * @param selectInformationMapForm
	 */
	private static void createInfoMapTreeView(SessionScopeManager smgr,
			Log logger, UserPreferences prefs,
			SelectInformationMapFormBean selectInformationMapForm)
	{
		TreeView infoMapTreeView = null;

		try
		{
			// Data source precedence: the preferred source, then the one used when creating a
			// report, then the default maps folder.
			String dataSource = (String)prefs.getDataSourcePreferred();
			if (CommonUtils.isEmpty(dataSource)) {
				// If there is no preferred data source but there is one for the current report, use that.
			    dataSource = (String) prefs.getDataSourceForCreateReport();
			    if (CommonUtils.isEmpty(dataSource)) {
					dataSource = getDefaultMapsFolder(smgr);
			    }
			}
			// Create a CitationUrl object for the data source string.
			CitationUrl dataSourceUrl = new CitationUrl(dataSource);

			// The model may be null if building it failed; that failure is logged as a warning
			// rather than thrown.
			TreeModel infoMapTreeModel = createRootedTreeModel(smgr, logger, ReposRootsManager.REPOS_TYPE_INFO_MAP);

			infoMapTreeView = new TreeView("selectInfoMapTreeView");

			// Set up the format of the server callback
			TreeViewFull.RemoteScriptForm rsForm = (TreeViewFull.RemoteScriptForm)(Object)infoMapTreeView.getRemoteScriptForm();
			// dialogCommand routes the callback to applyDialog, and the tree id identifies which
			// view the request is for.
			rsForm.addParm("dialogCommand", "applyDialog");
			rsForm.addParm(APPLY_CMD_TYPE, APPLY_CMD_TREEVIEW);
			rsForm.addParm(APPLY_CMD_TREEVIEW_ID, infoMapTreeView.getId() );

			// Set the node loading mode
			infoMapTreeView.setNodeLoading(2);

			// Attach the model
			infoMapTreeView.setModel(infoMapTreeModel);

			// The expansion must run after setModel, because expandToSelectedFolder reads the root
			// from the view's model.
			expandToSelectedFolder(infoMapTreeView, dataSourceUrl);

			// Additional formatting
			infoMapTreeView.setStyleClassPrefix("selectInformationMap_");
			infoMapTreeView.setImageLocation(ThemeUtils.getImageDir(smgr));
			infoMapTreeView.setUsingURLLinks(false);
			// Set the selection mode
			infoMapTreeView.setSelectionMode(2);

			// These name client-side functions that the dialog page must define.
			infoMapTreeView.setPreSelectNodeFunctionName("selectInfoMapTreeViewPreSelectNode");
			infoMapTreeView.setPostSelectNodeFunctionName("selectInfoMapTreeViewPostSelectNode");
			infoMapTreeView.setPreExpandNodeFunctionName("selectInfoMapTreeViewPreExpandNode");
			infoMapTreeView.setPostExpandNodeFunctionName("selectInfoMapTreeViewPostExpandNode");

			infoMapTreeView.setRenderUsingDivs(true);

		    // The tree is stored on the form only after every setup step succeeds; on any failure
		    // the form keeps no tree.
		    selectInformationMapForm.setinfoMapTreeView(infoMapTreeView);
		}
		catch (Exception e)
		{
			logger.log(Log.ERROR, "Failed to create the data source treeview on the Select Information Map dialog.\n", e);
		}
	}

	/**
	 * Returns the URL location of the default maps directory.
	 *
	 * @param smgr
	 * @return the URL string of the default maps folder
	 * @throws CitationRepositoryException
	 */
	private static String getDefaultMapsFolder(SessionScopeManager smgr)
		throws CitationRepositoryException
	{
		// Resolves the info map root's current URL, or its default URL when there is no current
		// one, as a URL string.
		ReposRootsManager reposRootsManager = ReposRootsManager.getReposRootsManager(smgr);
		ReposRootsInfo reposRootsInfo = reposRootsManager.getReposRootsInfo(ReposRootsManager.REPOS_TYPE_INFO_MAP);
		CitationUrl p = reposRootsInfo.getCurrentOrDefaultUrl();
		return p.toUrlStr();
	}

	/**
	 * Builds a treeModel.
	 *
	 * @param smgr
	 * @param logger
	 * @param useCase
	 * @return the tree model, or null if it could not be created
	 * @throws CitationRepositoryException
	 */
	private static TreeModel createRootedTreeModel(SessionScopeManager smgr, Log logger,
			ReposRootsManager.ReposTypes useCase)
		throws CitationRepositoryException
	{
		TreeModel treeModel = null;

		try {
			// Create a TreeModel
			treeModel = SelectInformationMapFormBean.newDataSourceTree(smgr);
		} catch (Exception exc) {
			// Failure is logged against the form bean's logger and null is returned instead of
			// throwing.
			smgr.getLog(SelectInformationMapFormBean.class).log(Log.WARN, exc);
		}

		return treeModel;
	}

	/**
	 * Expand the data source tree view so that it displays with the selected folder visible.
	 *
	 * @param folderTreeView
	 * @param selectedFolderUrl
	 * @throws Exception
	 */
	private static void expandToSelectedFolder(TreeView folderTreeView,
			CitationUrl selectedFolderUrl) throws Exception
	{
		// With a null tree or URL, the tree is left exactly as it is.
		if ((folderTreeView == null) || (selectedFolderUrl == null))
			return;

		// Get tree view's model.
		TreeModel folderTreeModel = folderTreeView.getModel();
		// The root must be a BrowseMetadataFolderNode; any other root type fails the cast.
		BrowseMetadataFolderNode rootNode = (BrowseMetadataFolderNode)folderTreeModel.getRoot();

		// Expand the directory tree structure of the tree model to include the path of the selected node.
		ensureNodePopulatedToPath(rootNode, selectedFolderUrl.toUrlStr());

		// Searches the root(s) to find the node with this path.
		AbstractFileNode selectedFolderNode = rootNode.findNodeByUrl(selectedFolderUrl);

		// If the URL is not found in the tree, the current selection and expansion are left
		// unchanged.
		if (selectedFolderNode != null ) {
		    folderTreeView.setSelectedNode(selectedFolderNode);

		    // Walk from this node to the root, marking each ancestor in path as open/expanded.
			if (selectedFolderNode != null) {
				// Ancestors are marked expanded so that the selected node is visible when the tree
				// renders.
				TreeUtil.markNodesInPathAsExpanded(selectedFolderNode);
			}
		}
	}

	/**
	 * Based on the passed-in URL string, expand the passed-in root node,
	 * adding the necessary children and sub-children so that the entire
	 * path is represented in the tree view.
	 *
	 * @param rootNode
	 * @param pathUrl
	 * @throws Exception
	 */
	public static void ensureNodePopulatedToPath(BrowseMetadataFolderNode rootNode, String pathUrl)
		throws Exception
	{
		CitationUrl rootMapsUrl = rootNode.getFileUrl();

		// Create a CitationUrl object for the pathUrl string.
		CitationUrl selectedNodeUrl = new CitationUrl(pathUrl);

		// If the selected Url is a descendent of the rootNodeUrl, then we need to create
		// and populate all the nodes from the rootNode to the selected node.
		if (selectedNodeUrl.isDescendentOf(rootMapsUrl)) {
			// Only the path below the root is populated. For example, root elements [a, b] and
			// target elements [a, b, c, d] give size 2 and pathFromRoot [c, d]. A target equal to
			// the root gives 0, and nothing is populated.
			String[] rootPathEls = rootMapsUrl.getPathElements();
			String[] targetPathEls = selectedNodeUrl.getPathElements();
			int targetPathFromRootSize = targetPathEls.length - rootPathEls.length;
			if (targetPathFromRootSize > 0) {
				String[] pathFromRoot = new String[targetPathFromRootSize];
				System.arraycopy(targetPathEls, rootPathEls.length,
						pathFromRoot, 0, targetPathFromRootSize);
				rootNode.ensureNodePathPopulated(pathFromRoot);
			}
		}
	}

}
