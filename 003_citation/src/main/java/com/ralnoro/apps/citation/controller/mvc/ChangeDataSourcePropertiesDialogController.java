/*
 * Drives the dialog that picks the data source location for a data source client held in the
 * session. openDialog looks up the client under the key named by the mapping parameter. It sets up
 * the form: a blank client location falls back to the default data source URL, the repository root
 * is resolved, and a data source tree is built and expanded toward the selection. applyDialog
 * serves requests made inside the open dialog, either switching the repository root or letting the
 * tree write the response itself. closeDialog reloads the client's data source only when the
 * chosen location differs. The form bean lives in the session under the mapping name between these
 * calls.
 */
package com.ralnoro.apps.citation.controller.mvc;

import com.ralnoro.apps.citation.model.iq.data2.DataSourceAcquisitionModel;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.mvc.ActionErrorObjects;
import com.ralnoro.apps.citation.util.mvc.ActionMappingEntity;
import com.ralnoro.apps.citation.util.mvc.ActionMessageObject;
import com.ralnoro.apps.citation.util.mvc.MvcConfig;
import com.ralnoro.apps.citation.view.beans.ActionFormObject;
import com.ralnoro.apps.citation.view.beans.BeanValidator;
import com.ralnoro.apps.citation.view.beans.ChangeDataSourcePropertiesFormBean;
import com.ralnoro.apps.citation.view.beans.report.DataSourceClientInterface;
import com.ralnoro.apps.citation.view.tbeans.model.tree.InfoMapFolderNode;
import com.ralnoro.servlet.tbeans.html.TreeView;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import java.io.IOException;

import javax.swing.tree.TreeModel;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.SessionAttribute;
import org.springframework.web.servlet.ModelAndView;

@Controller
public class ChangeDataSourcePropertiesDialogController extends CitationDialogController {

	/**
	 * Both endpoints read the same session attribute and share this controller's logic. They
	 * differ only in the action mapping they resolve.
	 */
	@RequestMapping("/builderChangeDataSourceProperties.rest")
    public ModelAndView builderChangeDataSourceProperties(@SessionAttribute(required=false, name="changeDataSourcePropertiesForm") ChangeDataSourcePropertiesFormBean changeDataSourcePropertiesForm, HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
        ActionMappingEntity mapping = MvcConfig.getActionMappingEntity("/builderChangeDataSourceProperties");
		return super.processRest(mapping, changeDataSourcePropertiesForm, request, response);
    }
	
	@RequestMapping("/wizardChangeDataSourceProperties.rest")
    public ModelAndView wizardChangeDataSourceProperties(@SessionAttribute(required=false, name="changeDataSourcePropertiesForm") ChangeDataSourcePropertiesFormBean changeDataSourcePropertiesForm, HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
        ActionMappingEntity mapping = MvcConfig.getActionMappingEntity("/wizardChangeDataSourceProperties");
		return super.processRest(mapping, changeDataSourcePropertiesForm, request, response);
    }
	
	@Override
    public ModelAndView openDialog(ActionMappingEntity mapping, ActionFormObject form, ActionErrorObjects errors, Log logger, HttpServletRequest request, HttpServletResponse response, int index) throws IOException, ServletException {
        HttpSession session = request.getSession();
        // The mapping parameter is the name of the session attribute that holds the data source
        // client being edited.
        String dataSourceClientKey = mapping.getParameter();
        DataSourceClientInterface dataSourceClient = (DataSourceClientInterface) session.getAttribute(dataSourceClientKey);
		ChangeDataSourcePropertiesFormBean changeDataSourcePropertiesForm = new ChangeDataSourcePropertiesFormBean();
        ActionMessageObject initError = null;
        try {
            // An XSS validation failure becomes a global error message. initError stays null in
            // that case, so the error-page branch is skipped.
            initError = initialize(changeDataSourcePropertiesForm, dataSourceClient, request);
        } catch (BeanValidator.BeanValidatorXSSException e) {
            errors.add("action.GLOBAL_MESSAGE", new ActionMessageObject (e.getMessage()));
        }
        
        if (initError != null) {
        	sendToErrorPage(initError, request.getSession().getServletContext(), mapping, request);
        }
        
        // The bean is stored whether or not initialization reported an error.
        session.setAttribute(mapping.getName(), changeDataSourcePropertiesForm);
        
        return new ModelAndView(mapping.getInputForward());
    }

	private ActionMessageObject initialize(ChangeDataSourcePropertiesFormBean changeDataSourcePropertiesForm, DataSourceClientInterface dataSourceClient, HttpServletRequest request) throws BeanValidator.BeanValidatorXSSException {
        SessionScopeManager smgr = getSessionScopeManager(request);
        
		// The client is kept on the form so that closeDialog can reach it later.
		changeDataSourcePropertiesForm.setDataSourceClient(dataSourceClient);
        
        String infoMapUrl = dataSourceClient.getEffectiveDataSourceLocation();
        
        // A null, empty or whitespace-only location, for example "  ", is replaced by the default
        // data source URL from DataSourceAcquisitionModel.
        if (CommonUtils.isEmptyOrWhiteSpace(infoMapUrl)) {
            infoMapUrl = new DataSourceAcquisitionModel(smgr).getDefaultDataSourceUrl();
        }
        
        return prepareForm(changeDataSourcePropertiesForm, infoMapUrl, smgr);
	}

    /**
     * Returns null on success. It returns a message only when building the tree fails; a failure
     * to expand toward the selection is only logged. Being public and static, it can set up a form
     * without a controller instance.
     */
    public static ActionMessageObject prepareForm(ChangeDataSourcePropertiesFormBean changeDataSourcePropertiesForm, String selectedInfoMap, SessionScopeManager sessionScopeManager) throws BeanValidator.BeanValidatorXSSException {
        ActionMessageObject error = null;
        
    	changeDataSourcePropertiesForm.setDataSourceLocation(selectedInfoMap);
    	
    	String initialReposRoot = null;
        // Uses isEmpty, so a whitespace-only location still asks for a repository root, while the
        // expansion below skips such a value.
        if (!CommonUtils.isEmpty(selectedInfoMap)) {
            initialReposRoot = ChangeDataSourcePropertiesFormBean.getRepositoryRootForDataSource(selectedInfoMap, sessionScopeManager);
        }
        // The key stays null when no location is selected.
        changeDataSourcePropertiesForm.setCurrentRepositoryRootKey(initialReposRoot);
        
        // initialize the tree
        try {
            TreeModel treeModel = ChangeDataSourcePropertiesFormBean.newDataSourceTree(sessionScopeManager);
            TreeView tv = new TreeView();
            tv.setRenderUsingDivs(true);
            tv.setModel(treeModel);
            changeDataSourcePropertiesForm.setDataSourceSelectionTree(tv);
                        
            if (!CommonUtils.isEmptyOrWhiteSpace(selectedInfoMap)) {
                // Expand the tree from its root down to the selected data source.
                try {
                    // The cast expects an InfoMapFolderNode root. A mismatch, like a failed lookup
                    // of the location, is caught by the inner handler.
                    InfoMapFolderNode rootNode = (InfoMapFolderNode) treeModel.getRoot();
                    InfoMapFolderNode.ensureNodePopulatedToSBIPLocation(rootNode, selectedInfoMap);
                } catch (Exception treePopExc) {
                    // A location that cannot be reached in the tree is logged at INFO only. The
                    // dialog still opens and no error is returned.
                    sessionScopeManager.getLog(ChangeDataSourcePropertiesFormBean.class).
                    log(Log.INFO, sessionScopeManager.getL10N().
                                  processFormat ("error.data.source.selection.target.data.source.not.found.fmt.txt",  
                                                  selectedInfoMap));
                }
           }
            
        } catch (Exception exc) {
            // By this point the location and root key may already be set on the form, even though
            // the tree is missing.
            sessionScopeManager.getLog(ChangeDataSourcePropertiesFormBean.class).log(Log.WARN, exc);
            error = new ActionMessageObject("error.data.source.selection.dialog.map.tree.could.not.be.loaded.txt");
        }
        
        return error;
    }

	@Override
    public ModelAndView closeDialog(ActionMappingEntity mapping, ActionFormObject form, ActionErrorObjects errors, Log logger, HttpServletRequest request, HttpServletResponse response, int index) throws IOException, ServletException {
        HttpSession session = request.getSession();
        ModelAndView outForward = new ModelAndView(mapping.getInputForward());
        
        ChangeDataSourcePropertiesFormBean changeDataSourcePropertiesForm = (ChangeDataSourcePropertiesFormBean) form;
        
        ActionMessageObject error = null;
        // Must not be null, because equals is called on it directly below.
        String infoMapUrl = changeDataSourcePropertiesForm.getDataSourceLocation();
        DataSourceClientInterface dataSourceClient = changeDataSourcePropertiesForm.getDataSourceClient();
        
        // Reloads only when the chosen location differs from the client's effective one. For
        // example, choosing "/a" when the effective location is "/a" leaves the client untouched.
        if (!infoMapUrl.equals(dataSourceClient.getEffectiveDataSourceLocation())) {
            // Disconnect from the visual elements before reloading the data source.
            dataSourceClient.setConnectedToVisualElements(false);
            dataSourceClient.loadDataSource(infoMapUrl, true);
        }
        
        if (error == null) {
        	// On success the bean is removed from the session and RC_SUCCESS is set for the
        	// caller.
        	session.removeAttribute(mapping.getName());
        	request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_SUCCESS);
        } else {
        	errors.add("action.GLOBAL_MESSAGE", error);
        	request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_FAILURE);
        }
        
        return outForward;
    }

    @Override
    public ModelAndView applyDialog(ActionMappingEntity mapping, ActionFormObject form, ActionErrorObjects errors, Log logger, HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
        ChangeDataSourcePropertiesFormBean changeDataSourcePropertiesForm = (ChangeDataSourcePropertiesFormBean)form;
        
        String newRepositoryRootKey = null;
        try {
            // Returns a key only when the repository root changed, and null otherwise.
            newRepositoryRootKey = changeDataSourcePropertiesForm.switchToNewRepositoryRootKeyIfChanged();
        } catch (BeanValidator.BeanValidatorXSSException e) { 
            // After an XSS failure the key stays null, so the request continues to the tree branch
            // below.
            errors.add("action.GLOBAL_MESSAGE", new ActionMessageObject (e.getMessage()));
        }
        if (null != newRepositoryRootKey) {
            // A root change re-renders the dialog's input view after the form has updated itself.
            return processRootFolderSelectionChange(mapping, changeDataSourcePropertiesForm, request, newRepositoryRootKey);
        } else {
            // Locks the session bean so that concurrent requests in the same session do not use
            // its tree at the same time.
            synchronized (changeDataSourcePropertiesForm) {
                TreeView dataSourceTree = changeDataSourcePropertiesForm.getDataSourceSelectionTree();
                // The tree view handles the request and writes the response itself. That is why
                // this branch ends by returning null instead of a view.
                TreeView.servletInvocationMethod(request, response, dataSourceTree);
            }
        }
        return null;
    }

	private ModelAndView processRootFolderSelectionChange(ActionMappingEntity mapping, ChangeDataSourcePropertiesFormBean changeDataSourcePropertiesForm, HttpServletRequest request, String folderUrlStr) {
		ModelAndView outForward = new ModelAndView(mapping.getInputForward());
		
		SessionScopeManager smgr = getSessionScopeManager(request);
		// The form updates its own state for the newly selected root folder, using the session's
		// scope manager.
		changeDataSourcePropertiesForm.processRootFolderSelectionChange(smgr, folderUrlStr);
		
		return outForward;
	}

}
