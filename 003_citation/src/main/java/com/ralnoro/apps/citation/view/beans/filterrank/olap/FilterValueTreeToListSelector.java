package com.ralnoro.apps.citation.view.beans.filterrank.olap;

import com.ralnoro.apps.citation.model.iq.data2.DataUtils;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.view.beans.filterrank.viewelement.CategoryBasedConditionOptions;
import com.ralnoro.apps.citation.view.beans.filterrank.viewelement.DataItemValueNodeAttributeGenerator;
import com.ralnoro.apps.citation.view.beans.filterrank.viewelement.MemberConditionAbstraction;
import com.ralnoro.apps.citation.view.tbeans.html.dualselector.OLAPBrowseSearchSelector;
import com.ralnoro.apps.citation.view.util.ThemeUtils;
import com.ralnoro.servlet.tbeans.BaseButton;
import com.ralnoro.servlet.tbeans.StyleInfo;
import com.ralnoro.servlet.tbeans.form.html.Form;
import com.ralnoro.servlet.tbeans.form.html.ListBoxView;
import com.ralnoro.servlet.tbeans.html.TreeView;
import com.ralnoro.servlet.tbeans.html.TreeViewFull;
import com.ralnoro.servlet.tbeans.models.JavaScriptNode;

import javax.servlet.jsp.PageContext;
import javax.swing.DefaultListModel;
import javax.swing.ListModel;
import javax.swing.tree.TreeModel;

public class FilterValueTreeToListSelector
{
    public static final String DUALSELECTOR_REMOVE_BUTTON = "REMOVE_BUTTON";
    public static final String DUALSELECTOR_REMOVE_ALL_BUTTON = "REMOVE_ALL_BUTTON";
    
	
	/**
	 * we do this here because there is a lot going on when creating these
	 * selectors and we want to keep it out of the caller. The created
	 * selector is cached on the condition options.
	 */
	public static OLAPBrowseSearchSelector createFilterValueSelector(
	        CategoryBasedConditionOptions conditionDefInfo,
            String treeViewId, 
            PageContext context,
			String _NODE_LOADING)
	{
        // A cached selector is reused, but its target list is rebuilt from the member condition
        // currently stored on conditionDefInfo, so selected values always match that condition.
        OLAPBrowseSearchSelector selector = conditionDefInfo.getOBSSelector();
        if (selector != null)
        {
            /// ensure that the target model for this selector is based on
            /// the memberconditionabstraction that is stored on the info
            /// for the selected condition set info object
            ListModel newTargetModel = createSelectedFilterValuesModel(
                selector.getModel(), 
                conditionDefInfo.getMemberConditionAbstraction());
            selector.setTargetModel(newTargetModel);
		    return selector;
		}
		SessionScopeManager manager = SessionScopeManager.getSessionScopeManager(context.getRequest());
        String themePrefix = "filterValueSelector_";
        String imageDir = ThemeUtils.getImageDir(manager);
        
        // The selector is rendered inside the filter rank dialog form.
        String formName = "filterRankDialogForm";
        
        // The browse tab is active only when the active tab is exactly "browse".
        boolean activeTab = conditionDefInfo.getActiveTab().equals("browse") ? true : false;
		selector  = new OLAPBrowseSearchSelector("filterValueSelection", activeTab, context,
		        "g_filterRankDialog.getValueChooserManagerInstances()",
		        "applyFilterRank.do",
		        _NODE_LOADING
		        );
		
		selector.setFormName(formName);
		selector.setStyleClassPrefix(themePrefix + "");
		DataItemValueNodeAttributeGenerator attributeGenerator = 
		    conditionDefInfo.getMemberSelectionTreeAttributeGenerator();

        selector.setModel(conditionDefInfo.getMemberSelectionTreeModel());
		
		TreeView tree = selector.getTreeView();
		// The tree shares the selector's model, so this has to follow setModel above.
		tree.setModel(selector.getModel());
		tree.setAttributeGenerator(attributeGenerator);
        tree.setId(treeViewId);
        
        tree.setImageLocation(imageDir);
        tree.getStyleMap().put("TREEVIEW_PANE", new StyleInfo("treePane"));
        tree.setStyleClassPrefix(themePrefix);
		tree.setSelectionMode(3);
        tree.setImageVisible(false);
		tree.setUsingURLLinks(false);
        tree.setNodeLoading(2);
        tree.setRenderUsingDivs(true);
        tree.setFormEnabled(false);
        conditionDefInfo.setMemberSelectionTreeView(tree);
        
        /// Get query param info
        Form form = tree.getRemoteScriptForm();
        // Request parameters go onto the remote script form when one is present. Otherwise they
        // are appended to the form action with "&amp;" separators, since the action is written
        // into HTML. Example: tree "t1" gives
        // applyFilterRank.do?dialogCommand=applyDialog&amp;commandId=CMD_MEMBER_TREE_VIEW_REQUEST&amp;requestingTreeViewId=t1.
        if (form instanceof TreeViewFull.RemoteScriptForm)
        {
            TreeViewFull.RemoteScriptForm rsf = (TreeViewFull.RemoteScriptForm) form;
                    
            rsf.addParm("dialogCommand", "applyDialog");
            rsf.addParm("commandId", "CMD_MEMBER_TREE_VIEW_REQUEST");
            rsf.addParm("requestingTreeViewId", treeViewId);
            rsf.setRemoteScriptURL("applyFilterRank.do");
        }
        else
        {        
            form.setAction(new StringBuffer("applyFilterRank.do")
                    .append("?")
                    .append("dialogCommand")
                    .append("=")
                    .append("applyDialog")
                    .append("&amp;")
                    .append("commandId")
                    .append("=")
                    .append("CMD_MEMBER_TREE_VIEW_REQUEST")
                    .append("&amp;")
                    .append("requestingTreeViewId")
                    .append("=")
                    .append(treeViewId)
                    .toString());
        }

		ListBoxView target = (ListBoxView)selector.getTargetComponent();
        target.setSize(12);
        selector.setComponent("OBS_SELECTOR_TARGET",target);
        target.setStyleClassPrefix(themePrefix);
        selector.setSearchResults(conditionDefInfo.getMemberConditionAbstraction().getSearchResultsAsList());

		// Type-in only applies when the condition allows only typed values or the data item's
		// information map is not secure.
		selector.setDataItemTypeInOnly(conditionDefInfo.isDataItemTypeInOnly() || !DataUtils.isInformationMapOfDataItemSecure(conditionDefInfo.getDataItem(),manager));
		
        //ON CLICK CONFIGURATION SECTION. This is where heavy button wiring logic goes.

		BaseButton moveRight = selector.getMoveRightButton();
		BaseButton moveAllRight = selector.getMoveAllRightButton();
		BaseButton removeBtn = selector.getRemoveButton();
		
        /// enable buttons based on both the source and the target selection.
		String sourceOnChange = selector.getEnableBasedOnSourceSelection()
			+ selector.getEnableBasedOnTargetSelection();

		selector.setPostSourceTrigger(
				sourceOnChange);
		selector.setPostTargetTrigger(
				sourceOnChange);
		
		// A tree change re-evaluates only the buttons that depend on the source selection.
		tree.setOnChange(selector.getEnableBasedOnSourceSelection());
		// Double clicking a target item removes it from the target.
		target.setOnDblClick(selector.getRemoveFromTarget());

		target.setOnChange(selector.getEnableBasedOnTargetSelection());

		selector.setScrollMethod("g_filterRankDialog.submitAndScroll");
		selector.setSearchMethod("g_filterRankDialog.loadSearchResults();");

        // Set up the SelectedValues Model
        ListModel newTargetModel = createSelectedFilterValuesModel(
            selector.getModel(), 
            conditionDefInfo.getMemberConditionAbstraction());
        selector.setTargetModel(newTargetModel);
  
    	// The same member cannot be added to the target list twice.
    	selector.setTargetDuplicateAllowed(false);

        // The buttons fetched above are set back after their handlers are wired.
        selector.setMoveRightButton(moveRight);
        selector.setMoveAllRightButton(moveAllRight);
        selector.setRemoveButton(removeBtn);
        // Move and remove start disabled with inactive images; the selection triggers above enable
        // them.
        moveRight.setEnabled(false);
        moveRight.setImage(ThemeUtils.getImageFileNameAndSubFolders(manager, "wrs_move_arrowright_inactive"));
        moveRight.setOnClick(selector.getMoveToTarget());
        moveAllRight.setOnClick(selector.getMoveAllToTarget());

		removeBtn.setEnabled(false);
		removeBtn.setImage(ThemeUtils.getImageFileNameAndSubFolders(manager, "wrs_Delete_Inactive"));
		removeBtn.setOnClick(selector.getRemoveFromTarget());

        /// finally populate cache
        conditionDefInfo.setOBSSelector(selector);
	    
        // The cache is written only after all wiring succeeds, so an earlier exception leaves no
        // cached selector and the next call rebuilds it.
        return selector;
	}

    /**
     * The three arrays are read in parallel by index, and a null array counts as empty. Members
     * with no matching label show their unique name. A non-blank parent path is appended in
     * parentheses, e.g. label "Q1" with parent "2004" gives "Q1 (2004)". Each node's value is
     * always the unique name.
     */
    protected static ListModel createSelectedFilterValuesModel(
            TreeModel memberSelectionTreeModel,
            MemberConditionAbstraction memberConditionAbstraction)
    {
        String []memberUniqueNames = memberConditionAbstraction.getMembers();
        String []memberLabels = memberConditionAbstraction.getMemberLabels();
        String []parentDisplayNames = memberConditionAbstraction.getMemberParentPaths();

        DefaultListModel targetModel = new DefaultListModel();
        int memCount = (memberUniqueNames != null) 
            ? memberUniqueNames.length : 0;
        int labelCount = (memberLabels != null) 
            ? memberLabels.length : 0;
        int parentCount = (parentDisplayNames != null) 
            ? parentDisplayNames.length : 0;
        
        /// For each member create a node and insert into model for 
        /// selected values list
        for (int i=0;i<memCount;i++)
        {
            String uniqueName = memberUniqueNames[i];
            String displayLabel = "";
            if (i < labelCount)
            {
                displayLabel = memberLabels[i];
                if (i < parentCount && !CommonUtils.isEmptyOrWhiteSpace(parentDisplayNames[i]))
                {
                    StringBuffer buffy = new StringBuffer(displayLabel);
                    buffy.append(" (")
                        .append(parentDisplayNames[i])
                        .append(")");
                    displayLabel = buffy.toString();
                }
            }
            else
                displayLabel = uniqueName;
            
            /// Create Node to hold member value and append to model, which essentially will be
            /// the target list for selected member filter values
            JavaScriptNode node = new JavaScriptNode();
            node.setText(displayLabel);
            node.setValue(uniqueName);
            node.setNoWrap(true);
            targetModel.addElement(node);
        }
        return targetModel;
    }
}
