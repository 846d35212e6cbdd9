/*
 * Builds the server-side content for the OLAP time-based condition panel of the filter/rank
 * dialog. It produces member-selection tree views for choosing a range's starting or ending time
 * member, and a JavaScript epilog that sets up the client-side panel. Static tables map a level
 * type to a ConditionTypeLabelMapping whose values are resource keys; the epilog resolves those
 * keys through L10N and writes one JavaScript assignment per entry. Each tree view is created
 * once, stored on the CategoryBasedConditionOptions bean and reconfigured on every later call.
 * postRenderCleanup clears the request and response from a tree view after it has been rendered.
 */
package com.ralnoro.apps.citation.view.contentgeneration.filterrank.olap.timebased;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.PagePropertyBean;
import com.ralnoro.apps.citation.view.beans.filterrank.DataItemValueTreeNode;
import com.ralnoro.apps.citation.view.beans.filterrank.olap.LevelInfo;
import com.ralnoro.apps.citation.view.beans.filterrank.viewelement.CategoryBasedConditionOptions;
import com.ralnoro.apps.citation.view.tbeans.model.tree.TreeUtil;
import com.ralnoro.apps.citation.view.util.ThemeUtils;
import com.ralnoro.servlet.tbeans.form.html.Form;
import com.ralnoro.servlet.tbeans.html.TreeView;
import com.ralnoro.servlet.tbeans.html.TreeViewFull;
import com.ralnoro.servlet.tbeans.models.TreeNode;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.swing.ListModel;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;

/**
 * Holds no instance state: every entry point is static and works only on the bean, tree view and
 * buffers passed to it.
 */
public class OLAPTimeConditionPanelContentGenerator
{      
   /** Name of the script function to invoke on node selection. */
   private static final String _TIME_MEMBER_PRE_NODE_SELECTION_FUNCTION  = "OlapTimeBasedConditionPanel.preTimeMemberBoundaryNodeSelection";  
  
   /** Name of the script function to invoke on node selection. */
   private static final String _TIME_MEMBER_POST_NODE_SELECTION_FUNCTION = "OlapTimeBasedConditionPanel.onTimeMemberBoundaryNodeSelection";  
   
   /** Name of the script function to invoke after a node is expanded. */
   private static final String _TIME_MEMBER_POST_NODE_EXPANSION_FUNCTION = "OlapTimeBasedConditionPanel.postTimeMemberNodeExpansion";
         
   /**
    * Maps a level type, boxed as an Integer, to the label mapping for that period type. Only the
    * four types registered in the static block below have entries, so a lookup for any other type
    * returns null. The map is read-only once class initialization finishes.
    */
   static final Map _labelMappingsByLevelType;
   static
   {
      Map labelMappingsByLevelType = new HashMap(6);
      
      // keyed by level type: years, quarters, months, days
      labelMappingsByLevelType.put(new Integer(32), _newYearLabelMapping());
      labelMappingsByLevelType.put(new Integer(128), _newQuarterLabelMapping());
      labelMappingsByLevelType.put(new Integer(256), _newMonthLabelMapping());
      labelMappingsByLevelType.put(new Integer(1024), _newDayLabelMapping());
   
      // Only the unmodifiable wrapper is published, so no caller can add or replace a level type
      // after the class is initialized.
      _labelMappingsByLevelType = Collections.unmodifiableMap(labelMappingsByLevelType);
   }
   
   /**
    * Fallback mapping built from the "default" resource key variants. It is written into every
    * epilog as defaultControlToLabelMapping, whether or not any level has its own mapping.
    */
   static final ConditionTypeLabelMapping _defaultPeriodLabelMapping;
   static
   {
      _defaultPeriodLabelMapping = _newDefaultPeriodLabelMapping();
   }
   
   
   /**
    * Private ctor prevents instantiation.
    */
   private OLAPTimeConditionPanelContentGenerator()
   {
   
   }

   
   
   /**
    * Builds the year mapping. Unlike the quarter, month, day and default builders, it registers no
    * CT_PARALLEL_PERIODS entry, so the year radio map has two keys and the client receives no
    * parallel-periods label for years. Each boundary map holds MEMBER_TYPE_LOCIGAL and
    * MEMBER_TYPE_EXPLICIT.
    */
   private static ConditionTypeLabelMapping _newYearLabelMapping()
   {
      Map conditionTypeRadioMapping = new HashMap(5);
      conditionTypeRadioMapping.put(
         "CT_RELATIVE_N_PERIODS",
         "rankAndFilter.multi.dimensional.time.condition.type.relative.N.periods.year.label.txt");
      conditionTypeRadioMapping.put(
         "CT_PERIOD_RANGE",
         "rankAndFilter.multi.dimensional.time.condition.type.period.range.year.label.txt");
         
      Map startBoundaryFieldSetMapping = new HashMap(4);
      startBoundaryFieldSetMapping.put(
         "MEMBER_TYPE_LOCIGAL",
         "rankAndFilter.multi.dimensional.time.range.starting.point.option.first.period.year.label.txt");
      startBoundaryFieldSetMapping.put(
         "MEMBER_TYPE_EXPLICIT",
         "rankAndFilter.multi.dimensional.time.range.boundary.point.option.explicit.year.label.txt");
      
      Map endBoundaryFieldSetMapping = new HashMap(4);
      endBoundaryFieldSetMapping.put(
         "MEMBER_TYPE_LOCIGAL",
         "rankAndFilter.multi.dimensional.time.range.ending.point.option.last.period.year.label.txt");
      // The explicit-member option uses the same resource key on both boundaries, so it is read
      // back from the start map. The start map must be filled first, or this would store null.
      endBoundaryFieldSetMapping.put(
         "MEMBER_TYPE_EXPLICIT",
         startBoundaryFieldSetMapping.get("MEMBER_TYPE_EXPLICIT"));

      // The mapping holds resource keys, not display text. Translation happens per request in
      // writeConditionTypeLabelMappingBuilderScript, through the L10N for the request's session.
      return new ConditionTypeLabelMapping(Collections.unmodifiableMap(conditionTypeRadioMapping),
                                           startBoundaryFieldSetMapping,
                                           endBoundaryFieldSetMapping);
   }
   
   /**
    * Builds the quarter mapping with all three condition types. It has the same shape as the
    * month, day and default builders and differs only in the period segment of each resource key.
    */
   private static ConditionTypeLabelMapping _newQuarterLabelMapping()
   {
      Map conditionTypeRadioMapping = new HashMap(5);
      conditionTypeRadioMapping.put(
         "CT_RELATIVE_N_PERIODS",
         "rankAndFilter.multi.dimensional.time.condition.type.relative.N.periods.quarter.label.txt");
      conditionTypeRadioMapping.put(
         "CT_PARALLEL_PERIODS",
         "rankAndFilter.multi.dimensional.time.condition.type.parallel.periods.quarter.label.txt");
      conditionTypeRadioMapping.put(
         "CT_PERIOD_RANGE",
         "rankAndFilter.multi.dimensional.time.condition.type.period.range.quarter.label.txt");
         
      Map startBoundaryFieldSetMapping = new HashMap(4);
      startBoundaryFieldSetMapping.put(
         "MEMBER_TYPE_LOCIGAL",
         "rankAndFilter.multi.dimensional.time.range.starting.point.option.first.period.quarter.label.txt");
      startBoundaryFieldSetMapping.put(
         "MEMBER_TYPE_EXPLICIT",
         "rankAndFilter.multi.dimensional.time.range.boundary.point.option.explicit.quarter.label.txt");
      
      Map endBoundaryFieldSetMapping = new HashMap(4);
      endBoundaryFieldSetMapping.put(
         "MEMBER_TYPE_LOCIGAL",
         "rankAndFilter.multi.dimensional.time.range.ending.point.option.last.period.quarter.label.txt");
      endBoundaryFieldSetMapping.put(
         "MEMBER_TYPE_EXPLICIT",
         startBoundaryFieldSetMapping.get("MEMBER_TYPE_EXPLICIT"));

      return new ConditionTypeLabelMapping(Collections.unmodifiableMap(conditionTypeRadioMapping),
                                           startBoundaryFieldSetMapping,
                                           endBoundaryFieldSetMapping);
   }
   
   /**
    * Month variant. Its end map reuses the start map's explicit key, as in every builder here.
    */
   private static ConditionTypeLabelMapping _newMonthLabelMapping()
   {
      Map conditionTypeRadioMapping = new HashMap(5);
      conditionTypeRadioMapping.put(
         "CT_RELATIVE_N_PERIODS",
         "rankAndFilter.multi.dimensional.time.condition.type.relative.N.periods.month.label.txt");
      conditionTypeRadioMapping.put(
         "CT_PARALLEL_PERIODS",
         "rankAndFilter.multi.dimensional.time.condition.type.parallel.periods.month.label.txt");
      conditionTypeRadioMapping.put(
         "CT_PERIOD_RANGE",
         "rankAndFilter.multi.dimensional.time.condition.type.period.range.month.label.txt");
         
      Map startBoundaryFieldSetMapping = new HashMap(4);
      startBoundaryFieldSetMapping.put(
         "MEMBER_TYPE_LOCIGAL",
         "rankAndFilter.multi.dimensional.time.range.starting.point.option.first.period.month.label.txt");
      startBoundaryFieldSetMapping.put(
         "MEMBER_TYPE_EXPLICIT",
         "rankAndFilter.multi.dimensional.time.range.boundary.point.option.explicit.month.label.txt");
      
      Map endBoundaryFieldSetMapping = new HashMap(4);
      endBoundaryFieldSetMapping.put(
         "MEMBER_TYPE_LOCIGAL",
         "rankAndFilter.multi.dimensional.time.range.ending.point.option.last.period.month.label.txt");
      endBoundaryFieldSetMapping.put(
         "MEMBER_TYPE_EXPLICIT",
         startBoundaryFieldSetMapping.get("MEMBER_TYPE_EXPLICIT"));

      return new ConditionTypeLabelMapping(Collections.unmodifiableMap(conditionTypeRadioMapping),
                                           startBoundaryFieldSetMapping,
                                           endBoundaryFieldSetMapping);
   }
   
   /**
    * Day variant. It has the same three radio keys and two options per boundary as the quarter and
    * month builders.
    */
   private static ConditionTypeLabelMapping _newDayLabelMapping()
   {
      Map conditionTypeRadioMapping = new HashMap(5);
      conditionTypeRadioMapping.put(
         "CT_RELATIVE_N_PERIODS",
         "rankAndFilter.multi.dimensional.time.condition.type.relative.N.periods.day.label.txt");
      conditionTypeRadioMapping.put(
         "CT_PARALLEL_PERIODS",
         "rankAndFilter.multi.dimensional.time.condition.type.parallel.periods.day.label.txt");
      conditionTypeRadioMapping.put(
         "CT_PERIOD_RANGE",
         "rankAndFilter.multi.dimensional.time.condition.type.period.range.day.label.txt");
         
      Map startBoundaryFieldSetMapping = new HashMap(4);
      startBoundaryFieldSetMapping.put(
         "MEMBER_TYPE_LOCIGAL",
         "rankAndFilter.multi.dimensional.time.range.starting.point.option.first.period.day.label.txt");
      startBoundaryFieldSetMapping.put(
         "MEMBER_TYPE_EXPLICIT",
         "rankAndFilter.multi.dimensional.time.range.boundary.point.option.explicit.day.label.txt");
      
      Map endBoundaryFieldSetMapping = new HashMap(4);
      endBoundaryFieldSetMapping.put(
         "MEMBER_TYPE_LOCIGAL",
         "rankAndFilter.multi.dimensional.time.range.ending.point.option.last.period.day.label.txt");
      endBoundaryFieldSetMapping.put(
         "MEMBER_TYPE_EXPLICIT",
         startBoundaryFieldSetMapping.get("MEMBER_TYPE_EXPLICIT"));

      return new ConditionTypeLabelMapping(Collections.unmodifiableMap(conditionTypeRadioMapping),
                                           startBoundaryFieldSetMapping,
                                           endBoundaryFieldSetMapping);
   }
   
   /**
    * Builds the fallback mapping. With three condition types and two options on each boundary, it
    * yields 3 + 2 + 2 = 7 assignment lines in the epilog.
    */
   private static ConditionTypeLabelMapping _newDefaultPeriodLabelMapping()
   {
      Map conditionTypeRadioMapping = new HashMap(5);
      conditionTypeRadioMapping.put(
         "CT_RELATIVE_N_PERIODS",
         "rankAndFilter.multi.dimensional.time.condition.type.relative.N.periods.default.label.txt");
      conditionTypeRadioMapping.put(
         "CT_PARALLEL_PERIODS",
         "rankAndFilter.multi.dimensional.time.condition.type.parallel.periods.default.label.txt");
      conditionTypeRadioMapping.put(
         "CT_PERIOD_RANGE",
         "rankAndFilter.multi.dimensional.time.condition.type.period.range.default.label.txt");
         
      Map startBoundaryFieldSetMapping = new HashMap(4);
      startBoundaryFieldSetMapping.put(
         "MEMBER_TYPE_LOCIGAL",
         "rankAndFilter.multi.dimensional.time.range.starting.point.option.first.period.default.label.txt");
      startBoundaryFieldSetMapping.put(
         "MEMBER_TYPE_EXPLICIT",
         "rankAndFilter.multi.dimensional.time.range.boundary.point.option.explicit.default.label.txt");
      
      Map endBoundaryFieldSetMapping = new HashMap(4);
      endBoundaryFieldSetMapping.put(
         "MEMBER_TYPE_LOCIGAL",
         "rankAndFilter.multi.dimensional.time.range.ending.point.option.last.period.default.label.txt");
      endBoundaryFieldSetMapping.put(
         "MEMBER_TYPE_EXPLICIT",
         startBoundaryFieldSetMapping.get("MEMBER_TYPE_EXPLICIT"));

      return new ConditionTypeLabelMapping(Collections.unmodifiableMap(conditionTypeRadioMapping),
                                           startBoundaryFieldSetMapping,
                                           endBoundaryFieldSetMapping);
   }
   
   

   /**
    * Looks the mapping up by levelInfo.getType(). It returns null for any type other than the four
    * registered keys, and callers must handle that. A null levelInfo throws NullPointerException.
    */
   static ConditionTypeLabelMapping getConditionTypeLabelMapping(LevelInfo levelInfo)
   {
      // A fresh Integer works as the key because Integer equality compares values, not identity.
      return (ConditionTypeLabelMapping)_labelMappingsByLevelType.get(new Integer(levelInfo.getType()));
   }
   
   
    /**
     * Returns the same shared instance on every call.
     */
    static ConditionTypeLabelMapping getDefaultConditionTypeLabelMapping()
   {
      return _defaultPeriodLabelMapping;
   }

   
   
    /**
     * Prepares the time-member selection treeview and returns it. 
     * @param categoryBasedConditionOptions data bean for the filter/rank dialog - supplies the data tree to display
     * @param isStartingBoundarySelection boolean flag signalling that this tree will be used to select the
     *                                    starting time member.  If false, the tree is for selecting the ending
     *                                    time member.
     * @param treeViewId id to assign to the treeview
     * @param request the current request, used to locate the theme's image directory
     */
   public static TreeView prepareMemberSelectionTreeViewForTimeRange(CategoryBasedConditionOptions categoryBasedConditionOptions,
                                                                     boolean isStartingBoundarySelection,
                                                                     String treeViewId,
                                                                     HttpServletRequest request) 
   {      
      // Each boundary has its own cached view on the bean. The first call for a boundary creates
      // and stores it; later calls reuse that object and reconfigure it below, so any setting not
      // overwritten here carries over from an earlier request.
      TreeView timeMemberRangeTreeView;
      if (isStartingBoundarySelection) 
      {
         timeMemberRangeTreeView = categoryBasedConditionOptions.getStartingTimeMemberTreeView(); 
         if (timeMemberRangeTreeView == null)
         {
            timeMemberRangeTreeView = new TreeView();
            categoryBasedConditionOptions.setStartingTimeMemberTreeView(timeMemberRangeTreeView);
         }
      }
      else 
      {
         timeMemberRangeTreeView = categoryBasedConditionOptions.getEndingTimeMemberTreeView();
         if (timeMemberRangeTreeView == null)
         {
            timeMemberRangeTreeView = new TreeView();
            categoryBasedConditionOptions.setEndingTimeMemberTreeView(timeMemberRangeTreeView);
         }
      }
      
      // set the TreeView's attribute generator, which supplies the attributes and styles used to render
      // each tree node
      TimeMemberNodeAttributeGenerator tna;
      // A new generator is created only when the view has none or has one of another type.
      // Otherwise the existing generator instance is reused across calls for this view.
      if ( !(timeMemberRangeTreeView.getAttributeGenerator() instanceof TimeMemberNodeAttributeGenerator) )
      {
         tna = new TimeMemberNodeAttributeGenerator(categoryBasedConditionOptions, timeMemberRangeTreeView);
         timeMemberRangeTreeView.setAttributeGenerator(tna);
      }
      else
      {
         tna = (TimeMemberNodeAttributeGenerator)timeMemberRangeTreeView.getAttributeGenerator();
      }
      
      // configure this treeview
      TreeModel currentMembersTreeModel = categoryBasedConditionOptions.getMemberSelectionTreeModel();
      // Stays null when there is no member tree, so setSelectedNodes below receives null in that
      // case.
      ListModel nodeSelectionInfo = null;
      // Without a member tree the view gets a root-only placeholder model. That root is hidden
      // further down, so the rendered tree has no rows.
      if (currentMembersTreeModel == null)
      {
         // no member tree available - use a dummy tree with nothing but a root in it.
         currentMembersTreeModel = _newTreeModelWithChildlessRoot();      
      }
      else
      {
         // determine which nodes need to be expanded and selected in the tree to show the current member
         // selections as indicated in the data bean
         DataItemValueTreeNode rootNode = (DataItemValueTreeNode)currentMembersTreeModel.getRoot();
         // populate(true) runs only for a root that is not yet populated. A failure is logged as a
         // warning without a session, and the method goes on with whatever the root already holds.
         if (!rootNode.isPopulated())  
         {
            try
            {
               rootNode.populate(true);
            }
            catch (Exception e)
            {
               SessionScopeManager.getLogWOSession(OLAPTimeConditionPanelContentGenerator.class).log(Log.WARN, e);
            }
         }
         // Population to the current selection runs before the selection is read. Both steps use
         // the generator bound to this bean and view.
         tna.ensureTreePopulatedToSelection(rootNode);
         nodeSelectionInfo = tna.determineNodesToSelectAsListModel(rootNode);
         
         // collapse the root node and its descendants
         rootNode.collapseNodeAndDescendants();
         
         // expand nodes in the treeview to match the selected nodes
         for (int sel_i = nodeSelectionInfo.getSize() - 1; sel_i >= 0; sel_i--)
         {
            // The loop runs from the last element to the first. After every node has been
            // collapsed, it marks only the path to each selected node as expanded, so the rendered
            // tree opens exactly down to the selected members.
            TreeUtil.markNodesInPathAsExpanded((DataItemValueTreeNode)nodeSelectionInfo.getElementAt(sel_i));
         }
      }    
                        
      // The settings below are applied on every call and overwrite earlier values on the reused
      // view.
      timeMemberRangeTreeView.setModel(currentMembersTreeModel);
      timeMemberRangeTreeView.setId(treeViewId);
      timeMemberRangeTreeView.setStyleClassPrefix("citation_timeBasedFilterRankMemberTree_");
      // With the root hidden, its children form the top rows. In the placeholder case this leaves
      // nothing visible, so the root text "r" is never shown.
      timeMemberRangeTreeView.setRootNodeVisible(false);
      timeMemberRangeTreeView.setImageVisible(false);
      // Images are looked up in the current theme's image directory, as resolved from the request.
      timeMemberRangeTreeView.setImageLocation(ThemeUtils.getImageDir(request));   
      timeMemberRangeTreeView.setSelectionMode(2);
      timeMemberRangeTreeView.setUsingURLLinks(false);
      timeMemberRangeTreeView.setNodeLoading(2);
      timeMemberRangeTreeView.setRenderUsingDivs(true);
      
      // set tree explorer node selection and node expansion callback functions
      timeMemberRangeTreeView.setPreSelectNodeFunctionName(_TIME_MEMBER_PRE_NODE_SELECTION_FUNCTION);
      // These strings name functions of the client-side OlapTimeBasedConditionPanel object. They
      // must match that script, or selection and expansion callbacks fail on the page.
      timeMemberRangeTreeView.setPostSelectNodeFunctionName(_TIME_MEMBER_POST_NODE_SELECTION_FUNCTION);
      timeMemberRangeTreeView.setPostExpandNodeFunctionName(_TIME_MEMBER_POST_NODE_EXPANSION_FUNCTION);
      // Passes the selection computed above, or null when the placeholder model is in use.
      timeMemberRangeTreeView.setSelectedNodes(nodeSelectionInfo);
      
      // set the submission URL for on-demand TreeView node population
      timeMemberRangeTreeView.setFormEnabled(false);
      // Child nodes are fetched on demand from applyFilterRank.do. Both branches send
      // dialogCommand=applyDialog, commandId=CMD_MEMBER_TREE_VIEW_REQUEST and
      // requestingTreeViewId, which tells the server which of the two boundary views asked.
      Form framesetForm = timeMemberRangeTreeView.getRemoteScriptForm();
      // A RemoteScriptForm takes each parameter separately, plus its URL. Any other form gets them
      // as a query string on its action. For example, id "startTree" yields
      // applyFilterRank.do?dialogCommand=applyDialog&commandId=CMD_MEMBER_TREE_VIEW_REQUEST&requestingTreeViewId=startTree.
      if (framesetForm instanceof TreeViewFull.RemoteScriptForm)
      {
         TreeViewFull.RemoteScriptForm rtsf = (TreeViewFull.RemoteScriptForm)framesetForm;

         rtsf.addParm("dialogCommand","applyDialog");
         rtsf.addParm("commandId","CMD_MEMBER_TREE_VIEW_REQUEST");
         // Reads the id assigned by setId above, so setId must run before this block.
         rtsf.addParm("requestingTreeViewId",timeMemberRangeTreeView.getId());
         rtsf.setRemoteScriptURL("applyFilterRank.do");
      }
      else
      {
         // pass the command parameters on the query string
         framesetForm.setAction(new StringBuffer()
            .append("applyFilterRank.do?")
            .append("dialogCommand").append("=")
            .append("applyDialog").append("&")
            .append("commandId").append("=")
            .append("CMD_MEMBER_TREE_VIEW_REQUEST").append("&")
            .append("requestingTreeViewId").append("=")
            .append(timeMemberRangeTreeView.getId())
            .toString());
      }
      
      // Returns the same object stored on the bean, so changes made by the caller persist for
      // later calls.
      return timeMemberRangeTreeView;      
   }
   
   
   /**
    * Builds the placeholder model from a plain tbeans TreeNode, not a DataItemValueTreeNode. It is
    * reached only when the bean has no member tree, so none of the selection logic runs on it.
    */
   private static TreeModel _newTreeModelWithChildlessRoot()
   {
      TreeNode rootNode = new TreeNode();
      rootNode.setText("r");
      TreeModel currentMembersTreeModel = new DefaultTreeModel(rootNode);
      return currentMembersTreeModel;
   }
   
   
   /**
    * Clears the request and response held by a rendered view. The view stays stored on the options
    * bean, so leaving them set would keep that request's objects reachable for as long as the view
    * is kept.
    */
   public static void postRenderCleanup(TreeView treeView)
   {
      // drop the treeview's ref to the servlet request and response
      treeView.setRequest(null);
      treeView.setResponse(null);
   }
   
   
   /**
    * Generate the javascript that comprises the epilog of the main filter/rank dialog form/page.
    * It consists of initialization statements for the level infos and the condition type label mappings.
    * @param categoryBasedConditionOptions data bean for the filter/rank dialog.
    * @param request
    */
   public static String generateTimeConditionPanelEpilogScript(CategoryBasedConditionOptions categoryBasedConditionOptions,
                                                               ServletRequest request)
   {
      // The buffer starts with room for 800 characters. Both writers append to this single buffer,
      // and the combined text is returned.
      StringBuffer textSoFar = new StringBuffer(800);
      
      int minimumExpectedFinalLength = 2 * textSoFar.length();
      textSoFar.ensureCapacity(minimumExpectedFinalLength);
      
      // Level infos are written first, then the label mappings, all into the same buffer.
      OLAPTimeConditionPanelContentGenerator.writeLevelInfoMapBuilderScript(categoryBasedConditionOptions, textSoFar);  
      
      textSoFar.ensureCapacity(textSoFar.length() + minimumExpectedFinalLength);
      OLAPTimeConditionPanelContentGenerator.writeConditionTypeLabelMappingBuilderScript(categoryBasedConditionOptions,
                                                                                         request, 
                                                                                         textSoFar);
      return textSoFar.toString();
   }
   
   
   /**
    * Emits a JavaScript array of client-side LevelInfo objects keyed by level identifier, then
    * hands it to the panel. For a year level with identifier Y and label Year, the loop writes:
    * var timePanellevelInfo_0 = new LevelInfo('Y', 'Year', LevelInfo.TYPE_TIME_YEARS); followed by
    * timePanelLevelInfoMap[timePanellevelInfo_0._identifier] = timePanellevelInfo_0;
    */
   private static void writeLevelInfoMapBuilderScript(CategoryBasedConditionOptions categoryBasedConditionOptions, StringBuffer textSoFar)
   {
      // Both writers read the same level list. A null OLAP item info throws NullPointerException.
      List timeLevelInfos = categoryBasedConditionOptions.getOlapItemInfo().getLevelInfosForTimeBasedCondition();
      
      textSoFar.append("\n\n// XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX")
         .append("\n// Build level infos for the available period types")
         .append("\n// XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX");
         
      textSoFar.append("\n\nvar ")
         .append("timePanelLevelInfoMap")
         .append(" = new Array();");
      
      // The counter only makes each variable name unique, as in timePanellevelInfo_0 and
      // timePanellevelInfo_1. The array key is the level identifier, not this name.
      int levelInfoVarCount = 0;  // used to create name (not identifier) for comm area member var
      Iterator iter = timeLevelInfos.iterator();
      while(iter.hasNext())
      {
         LevelInfo levelInfo = (LevelInfo)iter.next();
         String timeLevelInfoVar = "timePanellevelInfo_" + levelInfoVarCount++;
         
         // The identifier and label go inside single-quoted JavaScript strings, so their quotes
         // are escaped. Null values pass through CommonUtils.nonNull before escaping.
         String javascriptSafeLevelID =    PagePropertyBean.escapeQuotesOnly(CommonUtils.nonNull(levelInfo.getIdentifier()));
         String javascriptSafeLevelLabel = PagePropertyBean.escapeQuotesOnly(CommonUtils.nonNull(levelInfo.getLabel()));
         
         // The type is written unquoted, as an expression naming a constant on the client-side
         // LevelInfo.
         String jsLevelType = OLAPTimeConditionPanelContentGenerator._mapLevelInfoTypeToJsLevelType(levelInfo);
      
         textSoFar.append("\nvar ")
            .append(timeLevelInfoVar)
            .append(" = new LevelInfo('")
            .append(javascriptSafeLevelID)           
            .append("', '")
            .append(javascriptSafeLevelLabel)
            .append("', ")
            .append(jsLevelType)
            .append(");")
                    
            .append("\ntimePanelLevelInfoMap[")
            .append(timeLevelInfoVar)
            .append("._identifier] = ")
            .append(timeLevelInfoVar)
            .append(";");          
      }
      
      // With an empty level list, the panel still receives the empty array.
      textSoFar.append("\n\ng_filterRankDialog.getOlapTimeBasedConditionPanel().setLevelInfoMap(")
         .append("timePanelLevelInfoMap")
         .append(");");
   }
   
   
   /**
    * Converts the numeric level type into the source text of a client-side constant name. Any type
    * without a case falls through to LevelInfo.TYPE_UNKNOWN.
    */
   private static String _mapLevelInfoTypeToJsLevelType(LevelInfo levelInfo)
   {
      String jsLevelType;
      switch (levelInfo.getType())
      {
         case LevelInfo.TYPE_TIME_YEARS:
            jsLevelType = "LevelInfo.TYPE_TIME_YEARS";
            break;
         case LevelInfo.TYPE_TIME_HALF_YEAR:
            jsLevelType = "LevelInfo.TYPE_TIME_HALF_YEAR";
            break;
         case LevelInfo.TYPE_TIME_QUARTERS:
            jsLevelType = "LevelInfo.TYPE_TIME_QUARTERS";
            break;
         case LevelInfo.TYPE_TIME_MONTHS:
            jsLevelType = "LevelInfo.TYPE_TIME_MONTHS";
            break;
         case LevelInfo.TYPE_TIME_DAYS:
            jsLevelType = "LevelInfo.TYPE_TIME_DAYS";
            break;
         case LevelInfo.TYPE_TIME_HOURS:
            jsLevelType = "LevelInfo.TYPE_TIME_HOURS";
            break;
         case LevelInfo.TYPE_TIME_MINUTES:
            jsLevelType = "LevelInfo.TYPE_TIME_SECONDS";
            break;
         default:
            jsLevelType = "LevelInfo.TYPE_UNKNOWN";
            break;
      }
      return jsLevelType;
   }

     
   
   
   /**
    * For each level with a registered mapping, writes a client-side ConditionTypeLabelMapping
    * whose three maps hold translated text. It then registers that object on the panel under the
    * level identifier. A default mapping follows, written unconditionally.
    */
   private static void writeConditionTypeLabelMappingBuilderScript(CategoryBasedConditionOptions categoryBasedConditionOptions,
                                                                   ServletRequest request,
                                                                   StringBuffer textSoFar)
   {
      // Labels are resolved through the L10N of the session found from the request.
      L10N l10N = L10N.getL10N(SessionScopeManager.getSessionScopeManager(request));
      List timeLevelInfos = categoryBasedConditionOptions.getOlapItemInfo().getLevelInfosForTimeBasedCondition();
      
      textSoFar.append("\n\n// XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX")
         .append("\n// Build label mappings for the condition type radios that are applicable for each period type")
         .append("\n// XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX");
         
      
      int levelInfoVarCount = 0;  // used to create variable name (not identifier) for comm area member var
      Iterator iter = timeLevelInfos.iterator();
      while(iter.hasNext())
      {
         LevelInfo levelInfo = (LevelInfo)iter.next();
         ConditionTypeLabelMapping mapping = OLAPTimeConditionPanelContentGenerator.getConditionTypeLabelMapping(levelInfo);
         // Levels whose type has no registered mapping emit no lines and no
         // putControlToLabelMapping call.
         if (mapping != null) 
         {
            // The name uses the counter before it is incremented further down. Because every level
            // increments it, mapped or not, names can skip numbers: levels that are mapped,
            // unmapped and mapped give controlToLabelMapping_0 and controlToLabelMapping_2.
            String timeLevelInfoVar = "controlToLabelMapping_" + levelInfoVarCount;
         
            textSoFar.append("\n\nvar ")
               .append(timeLevelInfoVar)
               .append(" = new ConditionTypeLabelMapping();");          
         
            // iterate over conditionTypeRadioMapping
            Iterator entryIterator = mapping.getConditionTypeRadioMapping().entrySet().iterator();
            // HashMap iteration order is unspecified, so the emitted lines may come in any order.
            // Each line assigns a distinct key, so the resulting object is the same either way.
            while (entryIterator.hasNext())
            {
               Map.Entry entry = (Map.Entry)entryIterator.next();
               String key = entry.getKey().toString();
               String labelKey = entry.getValue().toString();
               // The map key (a CT_ or MEMBER_TYPE_ constant) is written as is. Only the
               // translated value is escaped before it is quoted.
               String value = l10N.getString(labelKey);
               textSoFar.append("\n")
                  .append(timeLevelInfoVar)
                  .append(".conditionTypeRadioMapping['")
                  .append(key)
                  .append("'] = '")
                  .append(PagePropertyBean.escapeQuotesOnly(value))
                  .append("';");
            }
            
            // iterate over startBoundaryFieldSetMapping
            entryIterator = mapping.getStartBoundaryFieldSetMapping().entrySet().iterator();
            // Same pattern for the starting-boundary options.
            while (entryIterator.hasNext())
            {
               Map.Entry entry = (Map.Entry)entryIterator.next();
               String key = entry.getKey().toString();
               String labelKey = entry.getValue().toString();
               String value = l10N.getString(labelKey);
               textSoFar.append("\n")
                  .append(timeLevelInfoVar)
                  .append(".startBoundaryFieldSetMapping['")
                  .append(key)
                  .append("'] = '")
                  .append(PagePropertyBean.escapeQuotesOnly(value))
                  .append("';");
            }
            
            // iterate over endBoundaryFieldSetMapping
            entryIterator = mapping.getEndBoundaryFieldSetMapping().entrySet().iterator();
            // Same pattern for the ending-boundary options. In every builder the explicit option
            // here shares its text with the start map.
            while (entryIterator.hasNext())
            {
               Map.Entry entry = (Map.Entry)entryIterator.next();
               String key = entry.getKey().toString();
               String labelKey = entry.getValue().toString();
               String value = l10N.getString(labelKey);
               textSoFar.append("\n")
                  .append(timeLevelInfoVar)
                  .append(".endBoundaryFieldSetMapping['")
                  .append(key)
                  .append("'] = '")
                  .append(PagePropertyBean.escapeQuotesOnly(value))
                  .append("';");
            }
            
            // Registers the object under the same escaped identifier that keys
            // timePanelLevelInfoMap, so both tables use one key per level.
            textSoFar.append("\ng_filterRankDialog.getOlapTimeBasedConditionPanel().putControlToLabelMapping('")
               .append(PagePropertyBean.escapeQuotesOnly(CommonUtils.nonNull(levelInfo.getIdentifier())))
               .append("', ")
               .append(timeLevelInfoVar)
               .append(");");
         }
         
         // Incremented outside the null check, which produces the gaps in variable names described
         // above.
         levelInfoVarCount++;          
      }
      
      
      // generate the default label mapping
      
      ConditionTypeLabelMapping dfltMapping = OLAPTimeConditionPanelContentGenerator.getDefaultConditionTypeLabelMapping();
      // Written even when the level list is empty or no level has a mapping.
      textSoFar.append("\nvar defaultControlToLabelMapping = new ConditionTypeLabelMapping();");
               
      // iterate over conditionTypeRadioMapping
      Iterator entryIterator = dfltMapping.getConditionTypeRadioMapping().entrySet().iterator();
      // Repeats the three-map pattern for the default mapping, using a fixed variable name instead
      // of a counter.
      while (entryIterator.hasNext())
      {
         Map.Entry entry = (Map.Entry)entryIterator.next();
         String key = entry.getKey().toString();
         String labelKey = entry.getValue().toString();
         String value = l10N.getString(labelKey);
         textSoFar.append("\n")
            .append("defaultControlToLabelMapping.conditionTypeRadioMapping['")
            .append(key)
            .append("'] = '")
            .append(PagePropertyBean.escapeQuotesOnly(value))
            .append("';");
      }
      
      // iterate over startBoundaryFieldSetMapping
      entryIterator = dfltMapping.getStartBoundaryFieldSetMapping().entrySet().iterator();
      while (entryIterator.hasNext())
      {
         Map.Entry entry = (Map.Entry)entryIterator.next();
         String key = entry.getKey().toString();
         String labelKey = entry.getValue().toString();
         String value = l10N.getString(labelKey);
         textSoFar.append("\n")
            .append("defaultControlToLabelMapping.startBoundaryFieldSetMapping['")
            .append(key)
            .append("'] = '")
            .append(PagePropertyBean.escapeQuotesOnly(value))
            .append("';");
      }
      
      // iterate over endBoundaryFieldSetMapping
      entryIterator = dfltMapping.getEndBoundaryFieldSetMapping().entrySet().iterator();
      while (entryIterator.hasNext())
      {
         Map.Entry entry = (Map.Entry)entryIterator.next();
         String key = entry.getKey().toString();
         String labelKey = entry.getValue().toString();
         String value = l10N.getString(labelKey);
         textSoFar.append("\n")
            .append("defaultControlToLabelMapping.endBoundaryFieldSetMapping['")
            .append(key)
            .append("'] = '")
            .append(PagePropertyBean.escapeQuotesOnly(value))
            .append("';");
      }
      
      // The default is assigned directly as a property of the panel, not registered with
      // putControlToLabelMapping.
      textSoFar.append("\ng_filterRankDialog.getOlapTimeBasedConditionPanel().defaultControlToLabelMapping = defaultControlToLabelMapping;");
   }
   
   
   /**
    * Groups three maps that go from a control key to a resource key: condition type radios (CT_
    * keys), and the starting and ending boundary options (MEMBER_TYPE_ keys). The fields are set
    * only in the constructor.
    */
   static class ConditionTypeLabelMapping
   {
      private Map _conditionTypeRadioMapping;
      private Map _startBoundaryFieldSetMapping;
      private Map _endBoundaryFieldSetMapping;
   
   
      /**
       * Stores the given map references as they are; no copies are made.
       */
      ConditionTypeLabelMapping(Map conditionTypeRadioMapping , Map startBoundaryFieldSetMapping, Map endBoundaryFieldSetMapping)
      {
         _conditionTypeRadioMapping = conditionTypeRadioMapping;
         _startBoundaryFieldSetMapping = startBoundaryFieldSetMapping;
         _endBoundaryFieldSetMapping = endBoundaryFieldSetMapping;
      }
      
      
      /**
       * Returns the stored map itself. For the shipped mappings this is the unmodifiable wrapper
       * built by each builder.
       */
      public Map getConditionTypeRadioMapping()
      {
         return _conditionTypeRadioMapping;
      }
      
      
      /**
       * Returns the stored end-boundary map itself, as passed to the constructor.
       */
      public Map getEndBoundaryFieldSetMapping()
      {
         return _endBoundaryFieldSetMapping;
      }
      
      
      /**
       * Returns the stored start-boundary map itself, as passed to the constructor.
       */
      public Map getStartBoundaryFieldSetMapping()
      {
         return _startBoundaryFieldSetMapping;
      }
   
   }


}
