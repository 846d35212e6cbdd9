package com.ralnoro.apps.citation.controller.action;

import com.ralnoro.apps.citation.model.iq.data2.DataSourceAcquisitionModel;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.ChangeDataSourcePropertiesFormBean;
import com.ralnoro.apps.citation.view.beans.report.DataSourceClientInterface;
import com.ralnoro.apps.citation.view.tbeans.model.tree.InfoMapFolderNode;
import com.ralnoro.servlet.tbeans.html.TreeView;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.swing.tree.TreeModel;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

/**
 * Class that controls the actions of the Select Data Source Dialog
 *
 */
public class ChangeDataSourcePropertiesDialogAction extends
		CitationDialogAction {
	/**
	 * Creates a ChangeDataSourcePropertiesFormBean that contains the data
	 * source selection tree.
	 *
	 * @param mapping The ActionMapping used to select this instance
	 * @param form The ActionForm to populate.
	 * @param errors The action errors to store any errors
	 * @param log The log instance
	 * @param request The servlet request we are processing
	 * @param response The servlet response we are creating
	 * @return The input forward, or the error page forward if the form could not be prepared.
	 * @exception IOException if an input/output error occurs
	 * @exception ServletException if a servlet exception occurs
	 */
	public ActionForward openDialog(ActionMapping mapping, ActionForm form,
			ActionErrors errors, Log log, HttpServletRequest request,
			HttpServletResponse response, int selectedIndex) throws IOException, ServletException {
		HttpSession session = request.getSession();

		// The mapping parameter names the session attribute holding the data source client this
		// dialog edits.
		DataSourceClientInterface dsci = (DataSourceClientInterface)session.getAttribute(mapping.getParameter());
		ChangeDataSourcePropertiesFormBean fb = new ChangeDataSourcePropertiesFormBean();

		// A non-null message means the tree could not be built; the bean is then not stored in the
		// session.
		ActionMessage amIfError = initialize(fb, dsci, request);

		if (amIfError != null) {
			return (sendToErrorPage(amIfError, getServlet().getServletContext(), mapping, request));
		} else {
			session.setAttribute(mapping.getName(), fb);
			// opened from the builder's Select data: the names and ticks pending in its boxes, for Select data to show again
			session.setAttribute("builderSelectDataPending", new String[][] {request.getParameterValues("names"), request.getParameterValues("ticks")});
			// opened from the wizard's step 1: the items ticked there (its link took them along), for step 1 to show again
			if (dsci instanceof com.ralnoro.apps.citation.view.beans.ReportWizardFormBean) {
				((com.ralnoro.apps.citation.view.beans.ReportWizardFormBean) dsci).clearUserProvidedDataSelectionInfo();
				org.apache.struts.util.RequestUtils.populate(dsci, request);
			}
		}

		return (mapping.getInputForward());
	}

	private ActionMessage initialize(ChangeDataSourcePropertiesFormBean fb, DataSourceClientInterface dsci, HttpServletRequest request) {

		SessionScopeManager manager = getSessionScopeManager(request);

		// Kept in the bean so closeDialog can reach the client from the form alone.
		fb.setDataSourceClient(dsci); // save for later.

		String datSrcToScroll = dsci.getEffectiveDataSourceLocation();

		// With no effective location yet, the tree is scrolled to the default data source instead.
		if (CommonUtils.isEmptyOrWhiteSpace(datSrcToScroll)) { // was it set?
			DataSourceAcquisitionModel dsam = new DataSourceAcquisitionModel(manager);

			datSrcToScroll = dsam.getDefaultDataSourceUrl();
		}

		return prepareForm(fb, datSrcToScroll, manager);
    }

    /**
     * Fills the bean with the target location, its repository root and a fresh selection tree.
     * Returns null on success, or a message when the tree cannot be built. A target that cannot be
     * found in the tree is only logged and still counts as success.
     */
    public static ActionMessage prepareForm(ChangeDataSourcePropertiesFormBean fb, String dataSourceToScrollTo, SessionScopeManager manager) {
		ActionMessage amIfError = null;

		fb.setDataSourceLocation(dataSourceToScrollTo); // save it

		// If we have a data source, find out which repository it's in.
		String currentRepositoryRootKey = null;
		// An empty target leaves the repository root key null.
		if (!CommonUtils.isEmpty(dataSourceToScrollTo)) {
			currentRepositoryRootKey = ChangeDataSourcePropertiesFormBean.getRepositoryRootForDataSource(dataSourceToScrollTo, manager);
		}
		fb.setCurrentRepositoryRootKey(currentRepositoryRootKey);

		try {
			// Create a new map tree and TreeView to show to the user.
			TreeModel dataSourceTree = ChangeDataSourcePropertiesFormBean.newDataSourceTree(manager);
			TreeView dataSourceSelectionTree = new TreeView();
            dataSourceSelectionTree.setModel(dataSourceTree);
            // the tree's requests (expanding a folder) come back to the dialog's applyDialog
            dataSourceSelectionTree.getRemoteScriptForm().addParm("dialogCommand", "applyDialog");
			fb.setDataSourceSelectionTree(dataSourceSelectionTree);

			// Make sure the folder tree is populated at least to the location
			// of the data source we're aiming for.
			if (!CommonUtils.isEmptyOrWhiteSpace(dataSourceToScrollTo)) {
				try {
					// Populates the folders along the path to the target so its node exists when
					// the tree is shown.
					InfoMapFolderNode.ensureNodePopulatedToSBIPLocation((InfoMapFolderNode) dataSourceTree.getRoot(),dataSourceToScrollTo);
				} catch (Exception e) {
					// The data source could not be found; only log it.
					manager.getLog(ChangeDataSourcePropertiesFormBean.class).log(Log.INFO, manager.getL10N().processFormat("error.data.source.selection.target.data.source.not.found.fmt.txt", dataSourceToScrollTo));
				}
			}
		} catch (Exception e) {
			// log the exception
        	manager.getLog(ChangeDataSourcePropertiesFormBean.class).log(Log.WARN, e);

        	// Create a generic error message to inform the client of the problem.
			amIfError = new ActionMessage("error.data.source.selection.dialog.map.tree.could.not.be.loaded.txt");
        }
		return amIfError;
	}

    /**
	 * If the data source location changed, load the new data source into
	 * the data source client.
	 *
	 * On failure, we add the ActionMessage to the ActionErrors and mark
	 * the result code as a failure.
	 *
	 * @param mapping The ActionMapping used to select this instance
	 * @param form The ActionForm to populate.
	 * @param errors The action errors to store any errors
	 * @param log The log instance
	 * @param request The servlet request we are processing
	 * @param response The servlet response we are creating
	 * @return The input forward of the mapping.
	 * @exception IOException if an input/output error occurs
	 * @exception ServletException if a servlet exception occurs
	 */
	public ActionForward closeDialog(ActionMapping mapping, ActionForm form,
			ActionErrors errors, Log log, HttpServletRequest request,
			HttpServletResponse response, int selectedIndex) throws IOException, ServletException {
		HttpSession session = request.getSession();
		ActionForward dialogForward = mapping.getInputForward();

		//get the bean from the session
		ChangeDataSourcePropertiesFormBean fb = (ChangeDataSourcePropertiesFormBean) form;

		String newDataSourceLocation = fb.getDataSourceLocation();
		DataSourceClientInterface dsci = fb.getDataSourceClient();

		ActionMessage amIfError = null;
		// Only a changed location triggers a reload; an unchanged one closes without touching the
		// client.
		if (!newDataSourceLocation.equals(dsci.getEffectiveDataSourceLocation())) { // they changed it
			// This runs even if the load below fails, so a failed change still leaves the client
			// disconnected.
			dsci.setConnectedToVisualElements(false);

			// A null result means the new source loaded; otherwise it holds the message to show.
			amIfError = dsci.loadDataSource(newDataSourceLocation, true);
			// the names and ticks pending in Select data were those of the old data source's items
			session.removeAttribute("builderSelectDataPending");
		}

		// On failure the bean stays in the session so the dialog can be shown again.
		if (amIfError != null) {
			errors.add(ActionErrors.GLOBAL_MESSAGE, amIfError);
			request.setAttribute(CitationAction.RESULT_CODE_KEY, RC_FAILURE);
		} else { // was successful
			// let go of the scope-oriented version of our form bean
			session.removeAttribute(mapping.getName());

            request.setAttribute(CitationAction.RESULT_CODE_KEY, RC_SUCCESS);
		}

		return (dialogForward);
	}

	/**
	 * Switches to a new repository root if its selection changed, otherwise
	 * lets the data source selection tree handle the request.
	 */
	public ActionForward applyDialog(ActionMapping mapping, ActionForm form,
			ActionErrors errors, Log log, HttpServletRequest request,
			HttpServletResponse response) throws IOException, ServletException {
			
		final ChangeDataSourcePropertiesFormBean fb = (ChangeDataSourcePropertiesFormBean) form;

		//detect if the root folder selection changed and if so switch to the new
		//repository root. This is stored in the form bean
		String newRootKey = fb.switchToNewRepositoryRootKeyIfChanged();
		// A root change is handled by the bean and the dialog is redisplayed; otherwise the tree
		// handles the request itself.
		if (null != newRootKey) {
			//process the new root key
			return processRootFolderSelectionChange(mapping, fb, request, newRootKey);
		} else {
			//handle the tree selection
        	
        	//contention error if two threads service the same request at the same time 
            synchronized (fb) {
                // The tree writes the response itself, so no forward is needed afterwards.
                TreeView.servletInvocationMethod(request, response, fb.getDataSourceSelectionTree());
            }
			// Null tells Struts the response is already complete.
			return (null);
		}
	}

	private ActionForward processRootFolderSelectionChange(ActionMapping mapping,
			ChangeDataSourcePropertiesFormBean fb, HttpServletRequest request, String newRootKey) {

		ActionForward dialogForward = mapping.getInputForward();
		final SessionScopeManager sessionScopeManager = getSessionScopeManager(request);
		fb.processRootFolderSelectionChange(sessionScopeManager, newRootKey);

		return dialogForward;
	}

}
