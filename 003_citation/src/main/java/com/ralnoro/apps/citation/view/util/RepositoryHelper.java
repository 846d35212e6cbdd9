/*
 * Builds combo-box data for a repository folder tree. Each node from ReposRootsInfo becomes a
 * JavaScriptNode2 with the node name as text, its URL string as value, its depth as indentation
 * and an icon chosen by node type. createRepositoryComboBoxView wraps that model in a non-editable
 * ComboBoxView and selects the folder that ReposRootsInfo reports as the best fit for the
 * requested folder. Icon paths come from a static map built once, and repository failures are
 * logged at WARN with a null result.
 */
package com.ralnoro.apps.citation.view.util;

import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.repository.adapter.ReposNodeInfo;
import com.ralnoro.apps.citation.model.repository.adapter.ReposRootsInfo;
import com.ralnoro.apps.citation.model.repository.adapter.ReposRootsManager;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.tbeans.model.JavaScriptNode2;
import com.ralnoro.servlet.tbeans.form.html.ComboBoxView;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.swing.DefaultComboBoxModel;

public class RepositoryHelper
{
    /**
     * Wraps the call to ReposRootsManager.getReposRootsInfo, logging any CitationRepositoryException.
     */
    public static DefaultComboBoxModel createRepositoryModel(SessionScopeManager sessionScopeManager, ReposRootsManager.ReposTypes reposType)
    {
        // Stays null when the repository lookup throws CitationRepositoryException, so callers
        // must handle a null model.
        DefaultComboBoxModel retval = null;
        
        try
        {
            retval = createRepositoryModel(sessionScopeManager, ReposRootsManager.getReposRootsManager(sessionScopeManager).getReposRootsInfo(reposType));
        }
        catch (CitationRepositoryException e)
        {
            sessionScopeManager.getLog(RepositoryHelper.class).log(Log.WARN, e);
        }
        
        return retval;
    }
    
    public static DefaultComboBoxModel createRepositoryModel(SessionScopeManager sessionScopeManager, ReposRootsInfo reposRootsInfo)
    {
        DefaultComboBoxModel repositoryModel = new DefaultComboBoxModel();

        // Nodes are added in the order listNodes returns them; the tree shape shows only through
        // each node's depth.
        ReposNodeInfo[] nodes = reposRootsInfo.listNodes();
        
        for (int i = 0; i < nodes.length; i++) 
        {
            ReposNodeInfo node = nodes[i];
            JavaScriptNode2 js = new JavaScriptNode2();
            js.setText(node.getName());
            // The value uses the same URL form as the selection set in
            // createRepositoryComboBoxView, which lets the selected item match an element's value.
            js.setValue(getNodeValue(node.getUrl()));
            js.setNoWrap(true);
            js.setIndentionLevel(node.getDepth());
            // A node type with no entry in the map gets a null image.
            js.setImage((String)getImageMap(sessionScopeManager).get(node.getType()));
            
            repositoryModel.addElement(js);
        }
        
        return repositoryModel;
    }
    
    private static String getNodeValue(CitationUrl citationUrl)
    {
        return citationUrl.toUrlStrWOPathUrlType();
    }
    
    /**
     * Icon paths shared by all callers. The map is filled on the first call using that caller's
     * SessionScopeManager and reused for every later call.
     */
    private static Map _imageMap = null;
    
    private static Map getImageMap(SessionScopeManager sessionScopeManager)
    {
        if (_imageMap == null) 
        {
            // The map is filled locally and assigned to the field only after all seven entries are
            // in place.
            Map imageMap = new HashMap();
            imageMap.put(ReposNodeInfo.REPOSITORY, ThemeUtils.getImageFileNameAndSubFolders(sessionScopeManager, "wrs_Folder")); //$NON-NLS-1$
            imageMap.put(ReposNodeInfo.PERSONAL_FOLDER, ThemeUtils.getImageFileNameAndSubFolders(sessionScopeManager, "wrs_My_Folder")); //$NON-NLS-1$
            imageMap.put(ReposNodeInfo.SAS_FOLDER, ThemeUtils.getImageFileNameAndSubFolders(sessionScopeManager, "wrs_SASFolders")); //$NON-NLS-1$
            // Repository roots and ordinary folders use the same folder icon.
            imageMap.put(ReposNodeInfo.FOLDER, ThemeUtils.getImageFileNameAndSubFolders(sessionScopeManager, "wrs_Folder")); //$NON-NLS-1$
            imageMap.put(ReposNodeInfo.INFO_MAP, ThemeUtils.getImageFileNameAndSubFolders(sessionScopeManager, "wrs_InformationMap")); //$NON-NLS-1$
            imageMap.put(ReposNodeInfo.REPORT, ThemeUtils.getImageFileNameAndSubFolders(sessionScopeManager, "wrs_report")); //$NON-NLS-1$
            imageMap.put(ReposNodeInfo.UNKNOWN, ThemeUtils.getImageFileNameAndSubFolders(sessionScopeManager, "wrs_Unknown_File")); //$NON-NLS-1$
            _imageMap = imageMap;
        }
        
        return _imageMap;
    }
    
    /**
     * @param name The name to use for this ComboBoxView
     * @param request
     * @param reposType 
     * @param currentFolder The User-Defined Current Folder; if empty, the root folder is used
     * @return A ComboBoxView object representing the combo box view to display
     */
    public static ComboBoxView createRepositoryComboBoxView(
            String name, 
            HttpServletRequest request,
            ReposRootsManager.ReposTypes reposType,
            String currentFolder)
    {
        SessionScopeManager sessionScopeManager = SessionScopeManager.getSessionScopeManager(request);
        ComboBoxView cbv = null;
        
        try
        {
            ReposRootsInfo reposRootsInfo = ReposRootsManager.getReposRootsManager(sessionScopeManager).getReposRootsInfo(reposType);
            
            DefaultComboBoxModel comboBoxModel = RepositoryHelper.createRepositoryModel(sessionScopeManager, reposRootsInfo);
            
            CitationUrl folderUrlToFormatHilight = null;
            CitationUrl initialHilightableFolderUrl = null;
            
            // An empty currentFolder falls back to the repository's root folder URL.
            if (!CommonUtils.isEmpty(currentFolder))
            {
                folderUrlToFormatHilight = new CitationUrl(currentFolder);
            }
            else
            {
                folderUrlToFormatHilight = reposRootsInfo.getRootFolderUrl();
            }
            
            // The folder that setCurrentBestFit returns is the one selected, and it may differ
            // from the folder that was asked for.
            initialHilightableFolderUrl = reposRootsInfo.setCurrentBestFit(folderUrlToFormatHilight);
            
            cbv = new ComboBoxView(name, comboBoxModel);
            // The selection goes through getNodeValue, so it compares in the same string form as
            // the model's values.
            cbv.setSelectedItem(getNodeValue(initialHilightableFolderUrl));
            cbv.setEditable(false);
            cbv.setRenderUsingIFrame(false);
        }

        catch (Exception e1)
        {
            // Any exception is logged at WARN and the method returns null, so callers must handle
            // a missing view.
            sessionScopeManager.getLog(RepositoryHelper.class).log(Log.WARN, e1);
        }
        
        
        return cbv;
    }
}
