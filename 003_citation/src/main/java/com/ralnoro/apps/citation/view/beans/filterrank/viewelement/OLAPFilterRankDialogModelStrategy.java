/*
 * Converts between the OLAP filter and rank dialog's editor objects and the native query steps and
 * filter items they stand for, in both directions. The read methods take a FilterItem,
 * DataItemStepMapping or BusinessQueryStepMapping and fill the category, time, member and measure
 * abstractions, storing the native object as each abstraction's model object. The toNative methods
 * build fresh native objects from those abstractions. The two mapConditionToEditorAbstraction
 * overloads decide which abstraction each native condition belongs to and record leftovers as
 * unaccounted filters. One metadata session is checked out lazily by getMetadataService, shared by
 * member tree loading, member property lookup, level lookup and searches, and checked back in by
 * postCloseDialog, which must therefore come after the last of those calls.
 */
package com.ralnoro.apps.citation.view.beans.filterrank.viewelement;

import com.ralnoro.apps.citation.model.iq.data2.DataUtils;
import com.ralnoro.apps.citation.model.iq.data2.MemberPropertyBean;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.BusinessQueryStepMapping;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.DataItemStepMapping;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.FilterRankException;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.FilterRankUtil;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.OlapFilterExpressionFactory;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.OlapFilterHelper;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.OlapMember;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.OlapRelativeTimeFilterExpressionFactory;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.QueryFilterSettings;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.ext.olap.DataItemTimeNPeriodsFilter2;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.ext.olap.DataItemTimeRangeFilter2;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.ext.olap.LevelMemento;
import com.ralnoro.apps.citation.model.iq.data2.valuebroker.olap.DataItemValueBroker;
import com.ralnoro.apps.citation.model.iq.data2.valuebroker.olap.OLAPFilteringAgentInterface;
import com.ralnoro.apps.citation.model.iq.data2.valuebroker.olap.OLAPSearchCriteria;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.filterrank.ConditionAbstraction;
import com.ralnoro.apps.citation.view.beans.filterrank.ConditionAbstractionInterface;
import com.ralnoro.apps.citation.view.beans.filterrank.DataItemValueHelper;
import com.ralnoro.apps.citation.view.beans.filterrank.DataItemValueTreeNode;
import com.ralnoro.apps.citation.view.beans.filterrank.olap.PeriodRangeForm;
import com.ralnoro.apps.citation.view.beans.filterrank.olap.RelativeNPeriodsForm;
import com.ralnoro.apps.citation.view.beans.filterrank.olap.TimeConditionForm;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessItem;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.FilterItem;
import com.ralnoro.iquery.metadata.business.LookThroughBusinessQuery;
import com.ralnoro.iquery.metadata.business.Role;
import com.ralnoro.iquery.metadata.business.step.StepInterface;
import com.ralnoro.iquery.metadata.business.step.olap.BusinessQueryDataBasedFilter;
import com.ralnoro.iquery.metadata.business.step.olap.BusinessQueryRankFilter;
import com.ralnoro.iquery.metadata.business.step.olap.DataItemDataBasedFilter;
import com.ralnoro.iquery.metadata.business.step.olap.DataItemMemberFilter;
import com.ralnoro.iquery.metadata.business.step.olap.DataItemMemberPropertiesFilter;
import com.ralnoro.iquery.metadata.business.step.olap.DataItemRankFilter;
import com.ralnoro.iquery.metadata.business.step.olap.DataItemTimeFilter;
import com.ralnoro.iquery.metadata.business.step.olap.DataItemTimeFirstLastPeriodsFilter;
import com.ralnoro.iquery.metadata.business.step.olap.DataItemTimeNPeriodsFilter;
import com.ralnoro.iquery.metadata.business.step.olap.DataItemTimeRangeFilter;
import com.ralnoro.iquery.metadata.expr.ComparisonOperator;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.iquery.metadata.expr.StringExpression;
import com.ralnoro.iquery.metadata.expr.olap.DataBasedFilterExpression;
import com.ralnoro.iquery.metadata.expr.olap.DataBasedFilterExpression_Between;
import com.ralnoro.iquery.metadata.expr.olap.MemberFilterExpression;
import com.ralnoro.iquery.util.BusinessQueryOLAPUtil;
import com.ralnoro.storage.olap.Filter;
import com.ralnoro.storage.olap.LevelInterface;
import com.ralnoro.storage.olap.MemberInterface;
import com.ralnoro.storage.olap.MetadataInterface;
import com.ralnoro.storage.olap.OLAPException;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.tree.TreeModel;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMessage;

/**
 * OLAP-specific strategy backing the filter and rank dialog model.
 */
class OLAPFilterRankDialogModelStrategy
   extends AbstractFilterRankDialogModelStrategy
{
	//
	// Attributes
	//

	/**
	 * Metadata context interface.
	 */
	private MDFilterRankDialogModelContextInterface _dialogContext;

	/**
	 * The metadata session, checked out on first use and checked in when
	 * the dialog is closed.
	 */
	private MetadataInterface _metadataService = null;

	/**
	 * Cached name of the olap cube on which the dialog is operating, or null
	 * if the cube name has not been requested yet.
	 */
	private String _cubeName = null;

	//
	// Methods
	//
    
	/**
	 * Constructs a new {@link OLAPFilterRankDialogModelStrategy}.
	 * 
	 * @param dialogModel The dialog model, exposed via {@link #getDialogModel()}.
	 * @param dialogContext The dialog context.
	 * @param sessionScopeManager The session scope manager.
	 */
	OLAPFilterRankDialogModelStrategy(
	   BaseFilterRankDialogModel_ViewElement dialogModel
	   , MDFilterRankDialogModelContextInterface dialogContext
	   , SessionScopeManager sessionScopeManager)
	{
		// The base class keeps the dialog model and session scope manager, which the rest of the
		// class reads through getDialogModel and getSessionScopeManager.
		super(dialogModel, sessionScopeManager);
		// The context supplies the metadata manager used to check sessions out and in, and
		// resolves measures by unique name when rank conditions are read back.
		_dialogContext = dialogContext;
	}

	/**
	 * Returns the session metadata, checking it out on the first call and reusing it afterwards.
	 * While the context has no metadata manager it stays null and is retried on the next call.
	 * Callers such as loadSearchResults and member tree loading pass the result straight on, so a
	 * null here reaches them unchanged.
	 */
	MetadataInterface getMetadataService() throws Exception
	{
	   if (_metadataService == null 
	      && _dialogContext.getMetadataManager() != null) 
	   {
	      // The category filter query decides the kind of session: a look-through query gets a new
	      // session built from that query, and any other query gets the unfiltered metadata of its
	      // business model.
	      BusinessQuery businessQuery = getDialogModel().getCategoryFilterQueryDefinition();
	      if(businessQuery instanceof LookThroughBusinessQuery) {
	         _metadataService = _dialogContext.getMetadataManager()
	            .checkOutNewMetadata(
	               (LookThroughBusinessQuery)businessQuery
	            );
	      } else {
	         _metadataService = _dialogContext.getMetadataManager().checkOutUnfilteredMetadata(
	            businessQuery.getBusinessModel()
	         );
	      }
	   }
	   return _metadataService;
	}

	/**
	 * Derives the cube name from the first result item of the category filter query and caches it.
	 * When the query has no result items or the metadata call throws, a warning is logged and null
	 * is returned. Only a non-null name is cached, so the lookup runs again on the next call.
	 */
	private String _getCubeName() {
	   if (_cubeName == null) {
	      try {
	      BusinessQuery businessQuery 
	         = getDialogModel().getCategoryFilterQueryDefinition();
	      List resultItems = businessQuery.getResultItems();
	      if (!resultItems.isEmpty()) {
	         DataItem dataItem = (DataItem)resultItems.get(0);
	         _cubeName = BusinessQueryOLAPUtil.getCubeName(businessQuery.getBusinessModel(), dataItem);
	      }
	      } catch (MetadataException ex) {
	         getLog().log(Log.WARN, ex);
	      }
	   }
	   return _cubeName;
	}
	
	/**
	 * Safely retrieves the level that contains the member matching uniqueMemberName.
	 * @param uniqueMemberName - The member's unique name.
	 * @param cubeName - The name of the cube that contains the member.
	 * @param ms - The metadata service used for the lookup.
	 * @return The level for the member.  If the member does not exist or there is some sort of error,
	 * a {@link FilterRankException} is thrown.
	 * @throws FilterRankException
	 */
	static LevelInterface getLevel(String uniqueMemberName, String cubeName, MetadataInterface ms) throws FilterRankException
	{
		try
		{
			// Builds a member filter that names one member by its unique name within the given
			// cube, with the self tree operator set, and asks for at most one result (offset 0,
			// count 1).
			Filter filter = new Filter();
			filter.setTreeOperator(Filter.SELF_TREE_OPERATOR);
			filter.setUniqueMemberName(uniqueMemberName);
			filter.setCubeName(cubeName);
			MemberInterface[] memberArray = ms.getMembers(filter, 0, 1);

			try
			{
				// An empty result means no member had that unique name. The index exception from
				// the empty array is turned into a DATA_ACCESS FilterRankException, the same code
				// used when the OLAP call itself fails, so callers see one kind of failure.
				return memberArray[0].getLevel();
			}
			catch (ArrayIndexOutOfBoundsException conditionError)
			{
				throw new FilterRankException(FilterRankException.DATA_ACCESS, conditionError, "");
			}
		}
		catch (OLAPException olapx)
		{
			// The member was probably not found if an error occurred
			throw new FilterRankException(FilterRankException.DATA_ACCESS, olapx, "");
		}
	}
    
	// Override base method to provide OLAP chargeConditionType behavior
    @Override
    public void chargeConditionType(
        String condition
        , CategoryBasedConditionOptions categoryNode
        , ActionErrors errors)
    {
        ActionMessage errorMessage = null;
        
        getLog().log(Log.DEBUG
           , "Processing request to charge condition type [", condition, "].");
        // Only the member and time-based condition types get OLAP-specific setup, and any other
        // value goes straight to the base class. At most one error is added, as a global message.
        // The base class is charged in every case, after the OLAP setup.
        if ("CONDITION_TYPE_MEMBER".equals(condition))
        {
            errorMessage = _chargeMemberSelectionCondition(categoryNode);
        }
        else if ("CONDITION_TYPE_TIME_BASED".equals(condition))
        {
            errorMessage = _chargeTimeBasedCondition(categoryNode);
        }
        
        if (errorMessage != null)
        {
            errors.add(ActionErrors.GLOBAL_MESSAGE, errorMessage);
        }
        
        // Allow other interested parties to get the charge.
        super.chargeConditionType(condition, categoryNode, errors);
    }

    /**
     * Performs initialization for the member selection OLAP condition type.
     * @param categoryFilterData The category to initialize.
     * @return May return an action error to display to the end user.
     */
    private ActionMessage _chargeMemberSelectionCondition(
        CategoryBasedConditionOptions categoryFilterData)
    {
        ActionMessage errorMessage = null;
        
        // The two steps are independent. A failure building the member tree produces the
        // user-facing message naming the category. A failure loading member properties is only
        // logged and clears the properties. The properties load runs even when the tree load
        // failed.
        try
        {
            if (!categoryFilterData.isMemberSelectionTreeModelInitialized())
            {
                _initializeMemberSelectionTreeModel(categoryFilterData);
            }
        }
        catch (Exception ex)
        {
           errorMessage = new ActionMessage(
              "error.filter.rank.olap.crosstab.load.data.item.value.selection.tree.failed.fmt.txt"
              , categoryFilterData.getCategoryLabel());
        }
        
        try
        {
            _loadMemberProperties(categoryFilterData);
        }
        catch (Exception ex)
        {
            // Treat this as non-fatal error;
            // if it fails, the user won't be able to use the member properties
            // condition.
           getLog().log(Log.WARN, ex);
            // Clears the category's member properties after a failed load, so this category offers
            // none.
            categoryFilterData.setMemberProperties(null);
        }
        
        return errorMessage;
    }
    
   /**
    * Asks the category's data item bean for its available member properties through the shared
    * metadata session, which is checked out here if this is its first use. Exceptions propagate,
    * and both callers catch and log them.
    */
   private void _loadMemberProperties(CategoryBasedConditionOptions categoryFilterData) throws Exception
   {
      categoryFilterData.setMemberProperties(
         categoryFilterData.getDataItemBean().getAvailableMemberProperties(getMetadataService())
      );
   }
   
    /**
     * Performs initialization for the time based OLAP condition type.
     * @param categoryFilterData The category to initialize.
     * @return May return an action error to display to the end user.
     */
    private ActionMessage _chargeTimeBasedCondition(
        CategoryBasedConditionOptions categoryFilterData)
    {
        // Time-based setup builds the same member tree as member selection but loads no member
        // properties. The initialized flag keeps the tree from being built twice for a category.
        ActionMessage errorMessage = null;
        
        try
        {
            if (!categoryFilterData.isMemberSelectionTreeModelInitialized())
            {
                _initializeMemberSelectionTreeModel(categoryFilterData);
            }
        }
        catch (Exception ex)
        {
           errorMessage = new ActionMessage(
              "error.filter.rank.olap.crosstab.load.data.item.value.selection.tree.failed.fmt.txt"
              , categoryFilterData.getCategoryLabel());
        }
        
        return errorMessage;
    }
    
    /**
     * Initializes the member selection tree model for a category.
     * @param categoryFilterData The category for which the tree will be initialized.
     * @throws Exception
     */
    private void _initializeMemberSelectionTreeModel(
        CategoryBasedConditionOptions categoryFilterData)
      throws Exception
    {
       // The data item is found by the category's ID among the result items of the main query
       // definition, not the category filter query that getMetadataService and _getCubeName read.
       DataItem dataItem = (DataItem)DataUtils.findBusinessItemByInterModelId(
                categoryFilterData.getCategoryId(), getDialogModel().getQueryDefinition().getResultItems()
                );

       // establish the data item value selection tree model 
       TreeModel treeModel = 
           DataItemValueHelper.getOlapValueTreeModel(dataItem, getSessionScopeManager(), getMetadataService());

       // Populate linearized
       (((DataItemValueTreeNode) treeModel.getRoot())).populate(true);
       // The model is handed to the category only after its root has been populated, so an
       // exception from loading or populating leaves the category without a new tree.
       categoryFilterData.setMemberSelectionTreeModel(treeModel);
    }

   /**
    * Assigns a native filter item to the editor abstraction it belongs to by adding an entry to
    * the in-out map, keyed by abstraction. Member filters go to the category whose data item the
    * filter's compared expression depends on. Plain and between data-based filters go to the
    * single measure-based filter abstraction. An abstraction already in the map is never
    * overwritten, so the first filter met for it wins.
    */
   public void mapConditionToEditorAbstraction(
       FilterItem filterItem
       , Map abstractionObjectMap    // IN-OUT :  map content for generated object
       , QueryFilterSettings filterSettings)
   {
        ExpressionInterface mainExpression = filterItem.getExpression();
        
        if (mainExpression instanceof MemberFilterExpression)
        {
           MemberFilterExpression memberFilterEx = (MemberFilterExpression)mainExpression;
           List dataItemDependencies = FilterRankUtil.findImmediateDataItemDependencies(
              memberFilterEx.getWhatToCompare()
           );
           if (!dataItemDependencies.isEmpty())
           {
                 // Walks the category nodes from last to first and stops at the first one whose
                 // data item is a direct dependency and which is still unmapped. Example: with
                 // categories 0, 1 and 2, where 0 and 2 are dependencies, node 2 is chosen; if 2
                 // is already mapped, node 0 is chosen.
                 for (int countDown = getDialogModel().getCategoryNodeCount(); 
                      --countDown >= 0; )
              {
                 CategoryBasedConditionOptions editorOption = getDialogModel().getCategoryNode(countDown);
                 BusinessItem filterDependency = DataUtils.findBusinessItemByInterModelId(
                    editorOption.getCategoryId(), getDialogModel().getQueryDefinition().getResultItems());
                 if (filterDependency instanceof DataItem 
                    && dataItemDependencies.contains(filterDependency)
                    && !abstractionObjectMap.containsKey(editorOption))
                 {
                    abstractionObjectMap.put(editorOption, filterItem);
                     // Assuming a single dependency
                    break;                 
                 }
              }
           }
        }
        else if (mainExpression instanceof DataBasedFilterExpression
           || mainExpression instanceof DataBasedFilterExpression_Between)
        {
           if (!abstractionObjectMap.containsKey(getDialogModel().getMeasureBasedFilterAbstraction()))
           {
              // Treat post-processing filters as filters on the overall crosstab.
              abstractionObjectMap.put(getDialogModel().getMeasureBasedFilterAbstraction(), filterItem);
           }
        }

        // The filter counts as placed only if a branch above stored it. A member filter with no
        // free matching category, a data-based filter whose slot is taken, and any other
        // expression type all end up in the unaccounted list.
        if (!abstractionObjectMap.containsValue(filterItem))
        {
           // Didn't map to a category node
           filterSettings.getUnaccountedFilters().add(filterItem);
        }
    }

	/**
	 * Places a data item step in the in-out map. A measure-based data-based filter step or rank
	 * step goes to the matching measure-based abstraction when that slot is free. Otherwise,
	 * including when the slot is already taken, the step is matched to the category node whose ID
	 * equals its data item's ID. A step that matches neither is recorded as unaccounted.
	 */
	public void mapConditionToEditorAbstraction(
	      DataItemStepMapping stepMapping
	      , Map abstractionObjectMap 
	      , QueryFilterSettings queryFilterSettings)
	{
		   if (stepMapping.isMeasureBased())
		   {
		      StepInterface stepInterface = stepMapping.getStep();
		      if (stepInterface instanceof DataItemDataBasedFilter)
		      {
		         if (!abstractionObjectMap.containsKey(getDialogModel().getMeasureBasedFilterAbstraction()))
		         {
		            abstractionObjectMap.put(getDialogModel().getMeasureBasedFilterAbstraction(), stepMapping);
		            return;
		         }		         
		      }
		      else if (stepInterface instanceof DataItemRankFilter)
            {
               if (!abstractionObjectMap.containsKey(getDialogModel().getMeasureBasedRankAbstraction()))
               {
                  abstractionObjectMap.put(getDialogModel().getMeasureBasedRankAbstraction(), stepMapping);
                  return;
               }                   
            }
		   }

	   // Categories are tried from last to first, and the first free one with the same ID wins. A
	   // MetadataException while reading the data item ID is logged and the next category is
	   // tried.
	   for (int countDown = getDialogModel().getCategoryNodeCount(); --countDown >= 0;)
	   {
	      CategoryBasedConditionOptions options = getDialogModel().getCategoryNode(countDown);
	      try
         {
            if (stepMapping.getDataItem().getID().equals(options.getCategoryId())
               && !abstractionObjectMap.containsKey(options))
	         {
	            abstractionObjectMap.put(options, stepMapping);
	            return;
	         }
         }
         catch (MetadataException ex)
         {            
            getLog().log(Log.ERROR, ex);
         }
	   }
	   // Didn't map to a category node.
      queryFilterSettings.getUnaccountedFilters().add(stepMapping);
	}

	public void readNativeCategoryConditionIntoEditor(
	   CategoryBasedConditionOptions editorCategoryData
	   , FilterItem categoryFilter) 
	throws FilterRankException
	{
	    // nothing to do
	}

	/**
	 * Fills the category editor from a native step according to its runtime type. The instanceof
	 * tests run in order, so a step matching several types takes the first branch. A step of none
	 * of these types leaves the editor fields as they were, but the category is still marked as
	 * having a filter.
	 */
	public void readNativeCategoryConditionIntoEditor(
	   CategoryBasedConditionOptions editorCategoryData
	   , DataItemStepMapping stepMapping)
	throws FilterRankException
	{
	   StepInterface stepInterface = stepMapping.getStep();
	   if (stepInterface instanceof DataItemMemberFilter)
	   {
	      _readMemberFilter(stepMapping, editorCategoryData);
	   }
	   else if (stepInterface instanceof DataItemMemberPropertiesFilter)
	   {
	      _readMemberPropertiesFilter(stepMapping, editorCategoryData);
	   }
	   else if (stepInterface instanceof DataItemTimeFilter)
	   {
	      _readSimpleRelativeTimeFilter(stepMapping, editorCategoryData);
	   }
	   else if (stepInterface instanceof DataItemTimeRangeFilter)
	   {
	      _readPeriodRangeFilter(stepMapping, editorCategoryData);
	   }
	   
	   editorCategoryData.setHasFilter(true);
	}
	
   private void _readMemberFilter(DataItemStepMapping stepMapping, CategoryBasedConditionOptions editorCategoryData)
	throws FilterRankException
	{
	   MemberConditionAbstraction memberConditionAbstraction = editorCategoryData.getMemberConditionAbstraction();
		// Turns the step's member names into OLAP members. Each member's unique name, label and
		// formatted ancestor path are copied into three arrays of equal length, indexed alike, so
		// entry i of each refers to the same member; _toNativeMemberCondition reads them back in
		// the same order.
		DataItemMemberFilter filter = (DataItemMemberFilter)stepMapping.getStep();
		OlapMember[] memberArray = OlapFilterHelper.toOlapMembers(
		     collectionToExpressionArray(filter.getMemberNames()));
	   String[] memberIdentifiers = new String[memberArray.length];
	   String[] membersLabels = new String[memberArray.length];
	   String[] memberParentPaths = new String[memberArray.length];
	   
		for (int countDown = memberArray.length; --countDown >= 0;)
		{
		   memberIdentifiers[countDown] = memberArray[countDown].getUniqueName();
		   membersLabels[countDown] = memberArray[countDown].getLabel();
		   memberParentPaths[countDown] = OlapFilterHelper.formatParentPath(
                memberArray[countDown].getAncestorLabels()
                , getLocale());
		}
		// Load user interface object
        
        // Using data item's label here because this will be used in a pop-up dialog
        // and data item's label return the right existing value.
        memberConditionAbstraction.setLabel(stepMapping.getDataItem().getLabel());

		memberConditionAbstraction.setNegated(filter.isNegated());
		memberConditionAbstraction.setMembers(memberIdentifiers);
		memberConditionAbstraction.setMemberLabels(membersLabels);
        memberConditionAbstraction.setMemberParentPaths(memberParentPaths);
		
        // The abstraction keeps the step it was read from as its model object until
        // _toNativeMemberCondition replaces it with a newly built mapping.
        memberConditionAbstraction.setModelObject(stepMapping);
		editorCategoryData.setConditionType("CONDITION_TYPE_MEMBER");
	}
	
    /**
     * Finds a member property by exact, case-sensitive name in the category's list, first loading
     * the list through the metadata session if it is not yet known. A load failure is only logged,
     * so the search then runs over whatever the category holds. Null comes back when no property
     * has that name, and both callers turn null into a FilterRankException.
     */
    private MemberPropertyBean _lookupMemberProperty(String propertyName, CategoryBasedConditionOptions editorCategoryData)
    {
        if (!editorCategoryData.areMemberPropertiesKnown())
        {
            // Load property metadata.
            try
            {
                _loadMemberProperties(editorCategoryData);
            }
            catch (Exception ex)
            {
               getLog().log(Log.WARN, ex);
            }
        }
        
        MemberPropertyBean memberProperty = null;
      // Linear scan that stops at the first name match, so with duplicate names the earliest
      // property is used.
      for (int i = 0, count = editorCategoryData.getMemberPropertyCount(); i < count; i++)
      {
         MemberPropertyBean uiMemberPropertyBean = editorCategoryData.getMemberProperty(i);
         if (uiMemberPropertyBean.getName().equals(propertyName))
         {
            memberProperty = uiMemberPropertyBean;
            break;
         }
      }
      return memberProperty;
    }
    
    private void _readMemberPropertiesFilter(DataItemStepMapping stepMapping, CategoryBasedConditionOptions editorCategoryData)
    throws FilterRankException
    {
       MemberConditionAbstraction memberConditionAbstraction = editorCategoryData.getMemberConditionAbstraction();
       
       // Restores a member property condition. The property must be known to the category,
       // otherwise a GENERAL FilterRankException is thrown. Only the first right-hand expression
       // is used as the comparison constant. Its value goes to the string, numeric or boolean
       // field matching the property's data type, and any other type leaves all three fields
       // untouched.
       DataItemMemberPropertiesFilter memberPropertiesFilterStep = (DataItemMemberPropertiesFilter)stepMapping.getStep();
       String propertyName = memberPropertiesFilterStep.getMemberPropertyName();
       MemberPropertyBean memberProperty = _lookupMemberProperty(propertyName, editorCategoryData);
       if (memberProperty == null)
       {
          throw new FilterRankException(FilterRankException.GENERAL, "");
       }
       ExpressionInterface constant = (ExpressionInterface)memberPropertiesFilterStep.getRightExpression().get(0);
       
       editorCategoryData.setMemberProperty(propertyName);
       editorCategoryData.setOperator(
          ConditionAbstraction.mapIQComparisonOperator(memberPropertiesFilterStep.getOperator())
       );
       
       // Data types: 1 = string, 2 = numeric, 3 = boolean
       switch (memberProperty.getDataType())
       {
          case MemberPropertyBean.DATA_TYPE_STRING:
      	     editorCategoryData.setMemberPropertyString(FilterRankUtil.extractRawValueExpression(constant));  
             break;
          // Numeric constants are formatted the way the dialog formats measure values for the
          // user, and _toNativeMemberPropertyCondition parses that text back with parseDouble.
          case MemberPropertyBean.DATA_TYPE_NUMERIC:
             double doubleValue = FilterRankUtil.toDouble(constant);
             editorCategoryData.setMemberPropertyNumeric(getDialogModel().formatMeasureValueForUser(doubleValue));
             break; 
          // Booleans are stored as the text of Boolean.TRUE or Boolean.FALSE, which the
          // case-insensitive comparison in _toNativeMemberPropertyCondition turns back into the
          // same value.
          case MemberPropertyBean.DATA_TYPE_BOOLEAN:
             editorCategoryData.setMemberPropertyBoolean(FilterRankUtil.toBoolean(constant) 
                ? Boolean.TRUE.toString()
                : Boolean.FALSE.toString());
             break;
          default:
             break;
       }
       
       memberConditionAbstraction.setLabel(stepMapping.getDataItem().getLabel());
       memberConditionAbstraction.setModelObject(stepMapping);
       // With the member property flag on, toNativeCategoryCondition rebuilds this category as a
       // property condition rather than as a member list.
       editorCategoryData.setMemberPropertyEnabled(true);
       editorCategoryData.setConditionType("CONDITION_TYPE_MEMBER");
    }
    
    /**
     * Every step recognised as a DataItemTimeFilter is read through the relative N periods path.
     */
    private void _readSimpleRelativeTimeFilter(DataItemStepMapping stepMapping
       , CategoryBasedConditionOptions editorCategoryData)
    {
       _readRelativeNPeriodsFilter(stepMapping, editorCategoryData);
    }
    
    private void _readRelativeNPeriodsFilter(DataItemStepMapping stepMapping
       , CategoryBasedConditionOptions editorCategoryData)
    {
       // These variables are meant to be set appropriately depending on the
       // DataItemTimeFilter type.
       StepInterface filter = stepMapping.getStep();
       
       // Resets the whole time form before filling it. An N periods step is relative to an
       // explicit member, and its level comes from the stored level memento or, failing that, from
       // a metadata lookup of the member. A first/last periods step uses the MEMBER_TYPE_LOCIGAL
       // type, no member, and the level named in the step. For any other step every value stays
       // null and the direction is backwards.
       TimeConditionForm timeWidgets = editorCategoryData.getTimeConditionForm();
       timeWidgets.reset();
       RelativeNPeriodsForm nPeriodsWidgets = timeWidgets.getRelativeNPeriodsForm();
       String levelIdentifier = null;
       String periodMultiplier = null;
       boolean forwardSearchDirection = false;
       String shiftFromMemberIdentifierType = null;
       String shiftFromMemberIdentifier = null;
       
       if (filter instanceof DataItemTimeNPeriodsFilter)
       {
          DataItemTimeNPeriodsFilter timeNPeriodsFilter = (DataItemTimeNPeriodsFilter)filter;
          periodMultiplier = getDialogModel().formatIntForUserEntryControl(
            FilterRankUtil.getIntegerValueFromFilterExpression(timeNPeriodsFilter.getPeriods())
          );
          // Any direction other than exactly FORWARD is read as backwards. Example: 3 periods,
          // FORWARD and member M give the multiplier text for 3 and a forward shift from explicit
          // member M.
          forwardSearchDirection = "FORWARD".equals(timeNPeriodsFilter.getSearchDirection());
          
          shiftFromMemberIdentifierType = "MEMBER_TYPE_EXPLICIT";
          shiftFromMemberIdentifier = FilterRankUtil.getStringValueFromFilterExpression(
            timeNPeriodsFilter.getMember());
          
          try
          {
             if (timeNPeriodsFilter instanceof DataItemTimeNPeriodsFilter2)
             {
                LevelMemento levelMemento = ((DataItemTimeNPeriodsFilter2)timeNPeriodsFilter).getLevelMemento();
                if (levelMemento != null)
                {
                   levelIdentifier = levelMemento.getLevelIdentifier();
                }
             }
             // The lookup needs the cube name and the metadata session. If either is missing or no
             // member has that name, the exception lands in the catch below.
             if (levelIdentifier == null)
             {
                // Fallback in case a level memento has not been set
                // Performance note:  this may touch the metadata server
                LevelInterface levelInterface 
                   = getLevel(shiftFromMemberIdentifier, _getCubeName(), getMetadataService());
                levelIdentifier = levelInterface.getUniqueName();
             }
          }
	       catch (Exception ex)
	       {
	          /* Leave the screen fields blank */
	          getLog().log(Log.WARN, ex);
	          // Returning here leaves the form as reset above and the category's condition type
	          // unchanged.
	          return;
	       }
          
       }
       else if (filter instanceof DataItemTimeFirstLastPeriodsFilter)
       {
          DataItemTimeFirstLastPeriodsFilter timeNPeriodsFilter = (DataItemTimeFirstLastPeriodsFilter)filter;
          periodMultiplier = getDialogModel().formatIntForUserEntryControl(
            FilterRankUtil.getIntegerValueFromFilterExpression(timeNPeriodsFilter.getPeriods())
          );
          forwardSearchDirection = "FORWARD".equals(timeNPeriodsFilter.getSearchDirection());
          
          shiftFromMemberIdentifierType = "MEMBER_TYPE_LOCIGAL";
          // In this case shiftFromMemberIdentifier stays null, so the explicit member field of the
          // chosen direction is written as null.
          levelIdentifier = FilterRankUtil.getStringValueFromFilterExpression(timeNPeriodsFilter.getLevel());
       }
        
        nPeriodsWidgets.setPeriodMultiplier(periodMultiplier);
        // Only the fields of the chosen direction are set, and the other direction's fields keep
        // what the reset gave them.
        if (forwardSearchDirection)
        {
           nPeriodsWidgets.setShiftDirection("SHIFT_DIRECTION_FORWARD");
           nPeriodsWidgets.setShiftForwardFromMemberIdentifierType(shiftFromMemberIdentifierType);
           nPeriodsWidgets.setShiftForwardFromMemberIdentifier(shiftFromMemberIdentifier);
        }
        else
        {
           nPeriodsWidgets.setShiftDirection("SHIFT_DIRECTION_BACKWARDS");
           nPeriodsWidgets.setShiftBackwardsFromMemberIdentifierType(shiftFromMemberIdentifierType);
           nPeriodsWidgets.setShiftBackwardsFromMemberIdentifier(shiftFromMemberIdentifier);
        }
        // The time form's own condition type set here is what toNativeTimeCondition dispatches on
        // when the category is converted back.
        timeWidgets.setPeriodTypeLevelIdentifier(levelIdentifier);
        timeWidgets.setConditionType("CT_RELATIVE_N_PERIODS");
        
        // Using data item's label here because this will be used in a pop-up dialog
        // and data item's label return the right existing value.
        timeWidgets.setLabel(stepMapping.getDataItem().getLabel());
        timeWidgets.setModelObject(stepMapping);
        editorCategoryData.setConditionType("CONDITION_TYPE_TIME_BASED");
    }

    private void _readPeriodRangeFilter(DataItemStepMapping stepMapping
       , CategoryBasedConditionOptions editorCategoryData)
    {
       // Fills the period range form from a range step. A blank start or end member makes that end
       // MEMBER_TYPE_LOCIGAL, and a non-blank one makes it explicit; _toNativePeriodRangeCondition
       // rebuilds from these four combinations. Example: a blank start and end M give a
       // MEMBER_TYPE_LOCIGAL start and an explicit end at M.
       DataItemTimeRangeFilter rangeFilter = (DataItemTimeRangeFilter)stepMapping.getStep();
       TimeConditionForm timeWidgets = editorCategoryData.getTimeConditionForm();
       timeWidgets.reset();
       PeriodRangeForm rangeForm = timeWidgets.getPeriodRangeForm();
       
       String levelIdentifier = FilterRankUtil.getStringValueFromFilterExpression(rangeFilter.getLevelName());
       String startMember = FilterRankUtil.getStringValueFromFilterExpression(rangeFilter.getStartMember());
       String endMember = FilterRankUtil.getStringValueFromFilterExpression(rangeFilter.getEndMember());

       String startMemberIdentifierType = CommonUtils.isEmptyOrWhiteSpace(startMember)
          ? "MEMBER_TYPE_LOCIGAL"
          : "MEMBER_TYPE_EXPLICIT";
       String endMemberIdentifierType = CommonUtils.isEmptyOrWhiteSpace(endMember)
          ? "MEMBER_TYPE_LOCIGAL"
          : "MEMBER_TYPE_EXPLICIT";
       // Ensure we have a valid level identifier
       if (CommonUtils.isEmptyOrWhiteSpace(levelIdentifier))
       {
          // A blank level name in the step is filled from the level memento when there is one.
          // Otherwise the level is looked up from the start member, or from the end member when
          // the start is null.
          try
          {
             if (rangeFilter instanceof DataItemTimeRangeFilter2)
             {
                LevelMemento levelMemento = ((DataItemTimeRangeFilter2)rangeFilter).getLevelMemento();
                if (levelMemento != null)
                {
                   levelIdentifier = levelMemento.getLevelIdentifier();
                }
             }
             if (levelIdentifier == null)
             {
                // Fallback in case a level memento has not been set
                // Performance note:  this may touch the metadata server
                LevelInterface levelInterface = getLevel(
                   (startMember != null ? startMember : endMember)
                   , _getCubeName()
                   , getMetadataService());
                levelIdentifier = levelInterface.getUniqueName();
             }
          }
          catch (Exception ex)
          {
             /* Leave the screen fields blank */
             getLog().log(Log.WARN, ex);
             // On failure the form stays as reset and the category's condition type is not
             // changed.
             return;
          }
       }
       
       rangeForm.setStartMemberIdentifierType(startMemberIdentifierType);
       rangeForm.setExplicitStartMemberIdentifier(startMember);
       rangeForm.setEndMemberIdentifierType(endMemberIdentifierType);
       rangeForm.setExplicitEndMemberIdentifier(endMember);
       timeWidgets.setPeriodTypeLevelIdentifier(levelIdentifier);
       timeWidgets.setConditionType("CT_PERIOD_RANGE");
       
       // Using data item's label here because this will be used in a pop-up dialog
       // and data item's label return the right existing value.
       timeWidgets.setLabel(stepMapping.getDataItem().getLabel());
       timeWidgets.setModelObject(stepMapping);
       editorCategoryData.setConditionType("CONDITION_TYPE_TIME_BASED");
    }

   public boolean hasTimeFilter(CategoryBasedConditionOptions options)
   {
      // Reports a time filter from the editor's condition type alone, whether or not a native step
      // has been built.
      return "CONDITION_TYPE_TIME_BASED".equals(options.getConditionType());
   }

	public void toNativeCategoryCondition(CategoryBasedConditionOptions options)
	throws FilterRankException
	{
	   // Rebuilds the native condition for one category from its editor state and sets the
	   // has-filter flag to match. Member conditions become a member property step when the
	   // property flag is on and a member list step otherwise. CONDITION_TYPE_NONE clears the
	   // member abstraction's model object and the flag. An unknown type is only logged and leaves
	   // the flag as it was.
	   String conditionType = options.getConditionType();
	   if ("CONDITION_TYPE_MEMBER".equals(conditionType))
	   {
	      if (options.getMemberPropertyEnabled())
	      {
	         _toNativeMemberPropertyCondition(options);
	      }
	      else
	      {
	         _toNativeMemberCondition(options);
	      }
         options.setHasFilter(true);
	   }
	   else if ("CONDITION_TYPE_TIME_BASED".equals(conditionType))
	   {
	      // Time conversion throws FilterRankException for parallel periods or bad input, and in
	      // that case the flag below is not set.
	      toNativeTimeCondition(options);
	      options.setHasFilter(true);
	   }
      else if ("CONDITION_TYPE_NONE".equals(conditionType))
      {
          options.getMemberConditionAbstraction().setModelObject(null);
         options.setHasFilter(false);
      }
	   else
	   {
	      getLog().log(Log.ERROR
	         , getResourceBundle().getString("error.filter.rank.invalid.condition.type.txt"));
	   }
	}
	
	protected ConditionAbstractionInterface _toNativeMemberCondition(
		CategoryBasedConditionOptions options)
	{
	   // Builds a match-members step from the editor's member arrays. The label and parent path
	   // arrays may be shorter than the identifier array, and missing entries are passed as null.
	   // Example: three identifiers with two labels give the third member a null label.
	   MemberConditionAbstraction memberConditionAbstraction = options.getMemberConditionAbstraction();
	   String[] memberIdentifiers = memberConditionAbstraction.getMembers();
	   String[] memberLabels = memberConditionAbstraction.getMemberLabels();
        String[] memberParentPaths = memberConditionAbstraction.getMemberParentPaths();
		List memberExpressions = new ArrayList(memberIdentifiers.length);
		for (int i = 0; i < memberIdentifiers.length; i++)
		{
		    String memberLabel = null;
		    String[] ancestorLabelArray = null;
		    if (i < memberLabels.length)
		    {
		        memberLabel = memberLabels[i];
		    }
		    if (i < memberParentPaths.length)
		    {
		        // Each parent path string is split back into ancestor labels with the dialog
		        // locale, reversing the formatting done in _readMemberFilter.
		        ancestorLabelArray = OlapFilterHelper.parseIntoParentPathComponents(
                     memberParentPaths[i], getLocale()
                     );
		    }
			memberExpressions.add(OlapFilterExpressionFactory.newMemberIdentifierExpression(memberIdentifiers[i]
				, memberLabel, ancestorLabelArray));
		}

		// The step is wrapped in a new DataItemStepMapping for the category's data item, found by
		// ID among the main query definition's result items. It becomes the abstraction's model
		// object, replacing any earlier one.
		DataItem dataItem = (DataItem)DataUtils.findBusinessItemByInterModelId(
		    options.getCategoryId(), getDialogModel().getQueryDefinition().getResultItems()
		    );
		StepInterface filter = OlapFilterExpressionFactory.newMatchMembersStep(memberExpressions);
	   
      DataItemStepMapping stepMapping = new DataItemStepMapping();
      stepMapping.setDataItem(dataItem);
        stepMapping.setStep(filter);
	      
        memberConditionAbstraction.setModelObject(stepMapping);
        
		return memberConditionAbstraction;
	}
	
	protected ConditionAbstractionInterface _toNativeMemberPropertyCondition(
	   CategoryBasedConditionOptions options)
    throws FilterRankException
	{
	   // Builds a member property filter step for the category's selected property. A property
	   // name the category does not know throws a CREATE FilterRankException before any step is
	   // built.
	   MemberConditionAbstraction memberConditionAbstraction = options.getMemberConditionAbstraction();
	   StepInterface filter = null;
	   MemberPropertyBean memberProperty = _lookupMemberProperty(options.getMemberProperty(), options);
	   if (memberProperty == null)
	   {
          throw new FilterRankException(FilterRankException.CREATE
             , "");
	   }
	   
	   // Data types: 1 = string, 2 = numeric, 3 = boolean
	   switch (memberProperty.getDataType())
	   {
          // Boolean properties always compare with equality and ignore the editor's operator. The
          // value is true only when the field reads true in any letter case, so empty or other
          // text gives false.
          case MemberPropertyBean.DATA_TYPE_BOOLEAN:
             boolean bval = Boolean.TRUE.toString().equalsIgnoreCase(options.getMemberPropertyBoolean());
             filter = OlapFilterExpressionFactory.newMemberPropertyFilterStep(
                options.getMemberProperty()
                , ConditionAbstraction.mapToIQComparisonOperator("OPERATOR_EQUAL")
                , bval);
             break;
          case MemberPropertyBean.DATA_TYPE_STRING:
             filter = OlapFilterExpressionFactory.newMemberPropertyFilterStep(
                options.getMemberProperty()
                , ConditionAbstraction.mapToIQComparisonOperator(options.getOperator())
                , options.getMemberPropertyString()
                );
             break;
          // Numeric text is parsed with the dialog's number parser. Unparsable text throws CREATE
          // with the invalid numeric value message, and no step is built.
          case MemberPropertyBean.DATA_TYPE_NUMERIC:
             double decimalValue = 0.0;
             try
             {
                decimalValue = getDialogModel().parseDouble(options.getMemberPropertyNumeric());
             }
             catch (ParseException parseEx)
             {
                throw new FilterRankException(
                   FilterRankException.CREATE
                   , getResourceBundle().getString("rankAndFilter.validation.member.property.filter.invalid.numeric.comparison.value.txt")
                );
             }
             filter = OlapFilterExpressionFactory.newMemberPropertyFilterStep(
                options.getMemberProperty()
                , ConditionAbstraction.mapToIQComparisonOperator(options.getOperator())
                , decimalValue
             );
             break;
          default:
             break;
	   }
	   
       DataItem dataItem = (DataItem)DataUtils.findBusinessItemByInterModelId(
                options.getCategoryId(), getDialogModel().getQueryDefinition().getResultItems()
                );
        
      DataItemStepMapping stepMapping = new DataItemStepMapping();
      stepMapping.setDataItem(dataItem);
        stepMapping.setStep(filter);
	   
        memberConditionAbstraction.setModelObject(stepMapping);
       
       return memberConditionAbstraction;
	}
	
	protected ConditionAbstractionInterface toNativeTimeCondition(
	   CategoryBasedConditionOptions options)
    throws FilterRankException
	{
	   
	   // Dispatches on the time form's own condition type, not on the category's. Relative N
	   // periods and period range are converted; any other value, parallel periods included, ends
	   // in a CREATE FilterRankException.
	   String conditionType = options.getTimeConditionForm().getConditionType();
	   if ("CT_RELATIVE_N_PERIODS".equals(conditionType))
	   {
	      return _toNativeRelativeNPeriodsCondition(options);
	   }
	   else if ("CT_PERIOD_RANGE".equals(conditionType))
	   {
	      return _toNativePeriodRangeCondition(options);
	   }
       else if ("CT_PARALLEL_PERIODS".equals(conditionType))
       {
           // Parallel periods have no native condition; falls through to the exception below.
       }
       throw new FilterRankException(FilterRankException.CREATE, "");
	}
	
	protected ConditionAbstractionInterface _toNativeRelativeNPeriodsCondition(
	   CategoryBasedConditionOptions options)
    throws FilterRankException
	{
	   try
	   {
          // Builds a relative time step for the category's data item. Either step kind carries a
          // new LevelMemento holding the form's level identifier, which
          // _readRelativeNPeriodsFilter reads back from N periods steps. Every exception,
          // including a bad multiplier, becomes a CREATE FilterRankException with an empty
          // message.
          DataItem dataItem = (DataItem)DataUtils.findBusinessItemByInterModelId(
                options.getCategoryId(), getDialogModel().getQueryDefinition().getResultItems()
                );
	      StepInterface filter = null;
	      TimeConditionForm timeForm = options.getTimeConditionForm();
	      RelativeNPeriodsForm relativeNPeriodsForm = timeForm.getRelativeNPeriodsForm();
	      String periodMultiplierString = relativeNPeriodsForm.getPeriodMultiplier();
	      // A blank multiplier defaults to 1 and other text is parsed as a user-entered int.
	      // Example: blank gives 1, and 4 gives 4.
	      int periodMultiplier = CommonUtils.isEmptyOrWhiteSpace(periodMultiplierString)
	         ? 1
	         : getDialogModel().parseUserEnteredInt(periodMultiplierString);
	      boolean shiftForward = relativeNPeriodsForm.isShiftForward();
	      String shiftFromMemberIdentifierType = relativeNPeriodsForm.getMemberIdentifierTypeForShiftDirection();
	      
          LevelMemento levelMemento = new LevelMemento();
          levelMemento.setLevelIdentifier(timeForm.getPeriodTypeLevelIdentifier());
          
	      // The MEMBER_TYPE_LOCIGAL type selects the first or last N periods at the level. Any
	      // other type builds N periods relative to the member chosen for the current shift
	      // direction.
	      if ("MEMBER_TYPE_LOCIGAL".equals(shiftFromMemberIdentifierType))
	      {
	         filter = OlapRelativeTimeFilterExpressionFactory.newInFirstLastNPeriodsAtLevelExpression(
	               periodMultiplier
	               , shiftForward
                   , levelMemento);
	      }
	      else
	      {
	         filter = OlapRelativeTimeFilterExpressionFactory.newInNPeriodsRelativeToMemberExpression(
	            periodMultiplier
	            , shiftForward
	            , relativeNPeriodsForm.getMemberIdentifierForShiftDirection()
                , levelMemento);
	      }
	      
	      DataItemStepMapping stepMapping = new DataItemStepMapping();
	      stepMapping.setDataItem(dataItem);
	      stepMapping.setStep(filter);
	      	      
	      timeForm.setModelObject(stepMapping);
	      return timeForm;
	   }
	   catch (Exception ex)
	   {
	      throw new FilterRankException(FilterRankException.CREATE, "");
	   }
	}
	
	protected ConditionAbstractionInterface _toNativePeriodRangeCondition(
	   CategoryBasedConditionOptions options)
	throws FilterRankException
	{
	   try
	   {
          // Builds a range step that depends on which ends are explicit. Both explicit gives an
          // explicit range, only the start gives start to level end, only the end gives level
          // start to end, and neither gives all periods at the level. Each carries a LevelMemento
          // of the form's level identifier, and any exception becomes a CREATE
          // FilterRankException.
          DataItem dataItem = (DataItem)DataUtils.findBusinessItemByInterModelId(
                  options.getCategoryId(), getDialogModel().getQueryDefinition().getResultItems()
                  );
	      StepInterface filter = null;
	      TimeConditionForm timeForm = options.getTimeConditionForm();
	      PeriodRangeForm periodRangeForm = timeForm.getPeriodRangeForm();
	      
          LevelMemento levelMemento = new LevelMemento();
          levelMemento.setLevelIdentifier(timeForm.getPeriodTypeLevelIdentifier());
          
	      if (periodRangeForm.isExplicitStartMember()
	         && periodRangeForm.isExplicitEndMember())
	      {
	         filter = OlapRelativeTimeFilterExpressionFactory.newPeriodRangeExpression(
	            periodRangeForm.getExplicitStartMemberIdentifier()
	            , periodRangeForm.getExplicitEndMemberIdentifier()
	            , levelMemento);
	      }
	      else if (periodRangeForm.isExplicitStartMember()
	         && !periodRangeForm.isExplicitEndMember())
	      {
	         filter = OlapRelativeTimeFilterExpressionFactory.newPeriodRangeFromExplicitToLevelEndExpression(
	            periodRangeForm.getExplicitStartMemberIdentifier()
	            , levelMemento);
	      }
	      else if (!periodRangeForm.isExplicitStartMember()
	         && periodRangeForm.isExplicitEndMember())
	      {
	         filter = OlapRelativeTimeFilterExpressionFactory.newPeriodRangeFromLevelStartToExplicitExpression(
	            levelMemento
	            , periodRangeForm.getExplicitEndMemberIdentifier());
	      }
	      else
	      {
	         filter = OlapRelativeTimeFilterExpressionFactory.newAllPeriodsAtLevelExpression(levelMemento);
	      }
	      
	      DataItemStepMapping stepMapping = new DataItemStepMapping();
	      stepMapping.setDataItem(dataItem);
	      stepMapping.setStep(filter);
	      
	      timeForm.setModelObject(stepMapping);
	      return timeForm;
	   }
	   catch (Exception ex)
	   {
	      throw new FilterRankException(FilterRankException.CREATE, "");
	   }
	}

   public Object toNativeMeasureFilterCondition()
		throws FilterRankException
	{
	   // The data-based check comes first, so a data-based condition wins over a row or column
	   // one. Null is returned when neither is selected, meaning there is no measure filter.
	   MeasureBasedFilterConditionAbstraction abstraction = getDialogModel().getMeasureBasedFilterAbstraction();
	   Object nativeObject = null;
	   if (getDialogModel().isDataBasedCondition(abstraction))
	   {
	      nativeObject = _toDataBasedCondition(abstraction);
	   }
	   else if (abstraction.isRowCondition() || abstraction.isColumnCondition())
	   {
	      nativeObject = _toRowColumnCondition(abstraction);
	   }
	   // else none is selected
	   return nativeObject;
	}

   /** 
    * Determines whether the specified condition type can be converted into
    * a data-based filter.
    * @param conditionType The conditionType to check for data-based filter support
    * (see values in {@link ConditionAbstraction}).
    * @return true if the specified condition type can be converted into
    * a data-based filter.
    */
   public boolean canCreateDataBasedFilter(String conditionType) 
   {      
      // Asks FilterRankUtil whether the measure filter query definition supports a data-based
      // filter for the given condition type.
      return FilterRankUtil.canCreateDataBasedFilter(
         getDialogModel().getMeasureFilterQueryDefinition(), conditionType);
   }

	private Object _toDataBasedCondition(
      MeasureBasedFilterConditionAbstraction abstraction)
    throws FilterRankException
	{
	   Object nativeRankObject = null;
	   // Between and not-between operators produce a FilterItem holding a between expression.
	   // Every other operator produces a DataItemStepMapping with a comparison step.
	   // readNativeMeasureBasedFilterIntoEditor accepts both kinds.
	   if ("OPERATOR_BETWEEN".equals(abstraction.getOperator())
	      || "OPERATOR_NOT_BETWEEN".equals(abstraction.getOperator()))
	   {
	      nativeRankObject = _toDataBasedBetweenCondition(abstraction);
	   }
	   else
	   {
	      nativeRankObject = toDataBasedComparisonCondition(abstraction);
	   }
	   return nativeRankObject;
	}

   private Object _toDataBasedBetweenCondition(
         MeasureBasedFilterConditionAbstraction abstraction)
      throws FilterRankException
   {
      // Builds a between filter item on the measure taken from the axis info, for the data item
      // named by the value qualifier. Both bounds are parsed from user format and formatted again
      // for the native condition. The lower bound is handled first, so when both are bad only the
      // lower-bound message is reported.
      FilterAxisInfo outlineInfo = abstraction.getAxisInfo();
      
      DataItem dataItem = (DataItem)DataUtils.findBusinessItemByInterModelId(
              abstraction.getValueQualifier(), getDialogModel().getQueryDefinition().getResultItems()
              );      
      
      List whatToCompare = new ArrayList(1);
      whatToCompare.add(extractMeasure(outlineInfo));
      
      String lowerBound
         = abstraction.getMinValue();      
      String formattedLowerBound;
      try
      {
         double parsedLowerBound = getDialogModel().parseUserEnteredMeasureValue(lowerBound);
         formattedLowerBound = getDialogModel().formatMeasureValueForNativeCondition(parsedLowerBound);
      }
      catch (Exception ex)
      {
         throw new FilterRankException(FilterRankException.CREATE
            , getResourceBundle().getString(
                  "rankAndFilter.validation.measure.based.between.filter.invalid.min.value.txt")
            );
      }
      StringExpression lowerBoundExpression = OlapFilterExpressionFactory.newStringExpression(formattedLowerBound);
      
      String upperBound
         = abstraction.getMaxValue();
      
      String formattedUpperBound;
      try
      {
         double parsedUpperBound = getDialogModel().parseUserEnteredMeasureValue(upperBound);
         formattedUpperBound = getDialogModel().formatMeasureValueForNativeCondition(parsedUpperBound);     
      }
      catch (Exception ex)
      {
         throw new FilterRankException(FilterRankException.CREATE
            , getResourceBundle().getString(
                  "rankAndFilter.validation.measure.based.between.filter.invalid.max.value.txt")
            );
      }
      
      // NOT_BETWEEN is stored as a negated between, and _readDataItemDataBasedBetweenFilter turns
      // the flag back into the operator.
      boolean negated = "OPERATOR_NOT_BETWEEN".equals(abstraction.getOperator());
      
      ExpressionInterface filterExpression
      = OlapFilterExpressionFactory.newDataBasedBetweenCondition(
         dataItem
         , whatToCompare
         , lowerBoundExpression
         , OlapFilterExpressionFactory.newStringExpression(formattedUpperBound)
         , negated);

      FilterItem dataBasedFilterItem;
      try
      {
         // The filter item comes from the measure filter query's business model, and a
         // MetadataException there is reported as a bad filter definition.
         dataBasedFilterItem = getDialogModel().getMeasureFilterQueryDefinition()
            .getBusinessModel().newFilterItem();
         dataBasedFilterItem.setExpression(filterExpression);
      }
      catch (MetadataException ex)
      {
         throw new FilterRankException(FilterRankException.CREATE, 
            getResourceBundle().getString("wrs.view.beans.rankfilter.viewelement.badFilterDefinition.txt"));
      }
      
      return dataBasedFilterItem;
   }

    protected Object toDataBasedComparisonCondition(MeasureBasedFilterConditionAbstraction abstraction)
      throws FilterRankException
    {
       // Builds a comparison step on the measure from the axis info and wraps it with the data
       // item named by the value qualifier. The operator is checked before the value, so an
       // unmapped operator is reported even when the value is also bad.
       FilterAxisInfo outlineInfo = abstraction.getAxisInfo();
       
       DataItem dataItem = (DataItem)DataUtils.findBusinessItemByInterModelId(
                    abstraction.getValueQualifier(), getDialogModel().getQueryDefinition().getResultItems()
                    );      
       
       List whatToCompare = new ArrayList(1);
       whatToCompare.add(extractMeasure(outlineInfo));
       
       ComparisonOperator iqOperator = ConditionAbstraction.mapToIQComparisonOperator(abstraction.getOperator());
       if (iqOperator == null)
       {
          throw new FilterRankException(FilterRankException.CREATE, 
             getResourceBundle().getString("wrs.view.beans.rankfilter.viewelement.illegalOperator.txt"));
       }

       String rawValue = abstraction.getValue();
       String formattedValue;
       try
       {
          // The user's text is parsed to a double and formatted for the native condition. The
          // readers reverse this with parseMeasureValueFromNativeCondition and
          // formatMeasureValueForUser, so the field shows the same number in user format.
          double parsedValue = getDialogModel().parseUserEnteredMeasureValue(rawValue);
          formattedValue = getDialogModel().formatMeasureValueForNativeCondition(parsedValue);
       }
       catch (Exception ex)
       {
          throw new FilterRankException(FilterRankException.CREATE
             , getResourceBundle().getString(
                   "rankAndFilter.validation.measure.based.comparison.filter.invalid.comparison.value.txt")
             );
       }
       
       StepInterface filter = OlapFilterExpressionFactory.newDataBasedComparisonStep(
          whatToCompare
          , iqOperator
          , OlapFilterExpressionFactory.newStringExpression(formattedValue)
       );
       
       DataItemStepMapping stepMapping = new DataItemStepMapping();
       stepMapping.setDataItem(dataItem);
       stepMapping.setStep(filter);
       
       return stepMapping;
    }

    private Object _toRowColumnCondition(MeasureBasedFilterConditionAbstraction abstraction)
      throws FilterRankException
    {
       // Row and column filters compare every measure qualifier from the axis info and are tied to
       // the measure filter query rather than to a data item. Between operators are rejected with
       // a CREATE exception before anything is built.
       FilterAxisInfo outlineInfo = abstraction.getAxisInfo();
       if ("OPERATOR_BETWEEN".equals(abstraction.getOperator())
          ||"OPERATOR_NOT_BETWEEN".equals(abstraction.getOperator()))
       {
          throw new FilterRankException(FilterRankException.CREATE, 
                getResourceBundle().getString("error.filter.rank.between.noop.txt"));          
       }
       else
       {
          ComparisonOperator iqOperator = ConditionAbstraction.mapToIQComparisonOperator(abstraction.getOperator());
          if (iqOperator == null)
          {
             throw new FilterRankException(FilterRankException.CREATE, 
                getResourceBundle().getString("error.filter.rank.invalid.operator.txt"));
          }
          
          List whatToCompare = extractMeasureQualifiers(outlineInfo);
          ExpressionInterface[] measures 
             = (ExpressionInterface[])whatToCompare.toArray(new ExpressionInterface[whatToCompare.size()]); 
          
          String rawValue = abstraction.getValue();
          String formattedValue;
          try
          {
             double parsedValue = getDialogModel().parseUserEnteredMeasureValue(rawValue);
             formattedValue = getDialogModel().formatMeasureValueForNativeCondition(parsedValue);
          }
          catch (Exception ex)
          {
             throw new FilterRankException(FilterRankException.CREATE
                , getResourceBundle().getString(
                   "rankAndFilter.validation.measure.based.comparison.filter.invalid.comparison.value.txt")
                );
          }
  
          StepInterface filter = OlapFilterExpressionFactory.newRowColumnFilterCondition(
             measures
             , iqOperator
             , OlapFilterExpressionFactory.newStringExpression(formattedValue)
          );
          
          BusinessQueryStepMapping stepMapping = new BusinessQueryStepMapping();
          stepMapping.setBusinessQuery(getDialogModel().getMeasureFilterQueryDefinition());
          // Any condition that is not a row condition goes on the column axis.
          // _readBusinessQueryFilter maps COLUMN back to the columns qualifier and anything else
          // to rows.
          stepMapping.setStepAxis(abstraction.isRowCondition() ? Role.ROW : Role.COLUMN);
          stepMapping.setStep(filter);
          
          return stepMapping;
       }

    }
	
	public Object toNativeRankCondition()
	throws FilterRankException
	{
	   // Same order as the measure filter: data-based first, then row or column, and null when
	   // neither is selected.
	   MeasureBasedRankConditionAbstraction abstraction = getDialogModel().getMeasureBasedRankAbstraction();
	   Object nativeObject = null;
	   if(getDialogModel().isDataBasedCondition(abstraction))
	   {
	      nativeObject = _toDataBasedCondition(abstraction);
	   }
	   else if (abstraction.isRowCondition() || abstraction.isColumnCondition())
	   {
	      nativeObject = _toRowColumnCondition(abstraction);
	   }
	   return nativeObject;
	}  

   public boolean canCreateDataBasedRank(String conditionType) 
   {      
      // Asks FilterRankUtil whether a rank can be built on the measure filter query definition,
      // the query the row and column rank steps are attached to.
      return FilterRankUtil.canCreateRank(
         getDialogModel().getMeasureFilterQueryDefinition(), conditionType);
   }

   private Object _toDataBasedCondition(MeasureBasedRankConditionAbstraction abstraction)
	throws FilterRankException
	{
	   // Builds a data item rank step from either the top or the bottom settings, chosen by
	   // ranking order; any order except RANKING_TYPE_BOTTOM counts as top. Only the fields of the
	   // chosen side are read.
	   FilterAxisInfo outlineInfo = abstraction.getAxisInfo();
	   boolean TOP = !"RANKING_TYPE_BOTTOM".equals(abstraction.getRankingOrder());
	   boolean asPercent;
	   boolean includeTies;
      int rank;
	   if (TOP)
      {
	      // A percent ranking never includes ties. A count ranking includes ties unless the
	      // exclude box is ticked. Example: count with the box clear gives true, count with it
	      // ticked gives false, and percent gives false either way.
	      asPercent = abstraction.isTopPercentRanking();
	      // The checkbox is checked to exclude ties if the number rank option is selected.
	      includeTies = !asPercent & !abstraction.isTopExcludeTies();
	      try
	      {
             rank = getDialogModel().parseRankAmount(abstraction.getTopRankingAmount());
	      }
	      catch (ParseException pex)
	      {
	        // The error code passed to the exception depends on whether the ranking is percent or
	        // count, and the message is the same for both.
	        int errorType = (asPercent)
	           ? 11
	           : 10;
	         throw new FilterRankException(
	            errorType
                , getResourceBundle().getString(
                        "wrs.view.beans.rankfilter.validate.legal.rank.amount.txt"));
	      }
	   }
      else
      {
	      asPercent = abstraction.isBottomPercentRanking();
	      // The checkbox is checked to exclude ties if the number rank option is selected.
	      includeTies = !asPercent & !abstraction.isBottomExcludeTies();
	      try
	      {
            rank = getDialogModel().parseRankAmount(abstraction.getBottomRankingAmount());
	      }
	      catch (ParseException pex)
	      {
	         int errorType = (asPercent)
	            ? 11
	            : 10;
	         throw new FilterRankException(
	            errorType
               , getResourceBundle().getString(
                        "wrs.view.beans.rankfilter.validate.legal.rank.amount.txt"));
	      }
	   }

       // The data item is the one named by the value qualifier, and the compared measure from the
       // axis info is passed as a one-element array.
       DataItem dataItem = (DataItem)DataUtils.findBusinessItemByInterModelId(
                    abstraction.getValueQualifier(), getDialogModel().getQueryDefinition().getResultItems()
                    );      
	   
       List whatToCompare = new ArrayList(1);
       whatToCompare.add(extractMeasure(outlineInfo));
       
	   // Rank type: 1 = percent, 0 = value.  Rank order: 0 = top, 1 = bottom.
	   DataItemRankFilter rankFilter = OlapFilterExpressionFactory.newDataBasedRanking(
         dataItem
		   , (ExpressionInterface[])whatToCompare.toArray(new ExpressionInterface[whatToCompare.size()])
		   , 
		   ((asPercent) 
			   ? 1 
			   : 0)
		   , rank
		   , ((TOP) 
			   ? 0 
			   : 1)
		   , includeTies);
       
       DataItemStepMapping stepMapping = new DataItemStepMapping();
       stepMapping.setDataItem(dataItem);
       stepMapping.setStep(rankFilter);
       
       return stepMapping;
   }

	   private Object _toRowColumnCondition(MeasureBasedRankConditionAbstraction abstraction)
	   throws FilterRankException
	   {
	      // Builds a row or column rank step on the measure filter query. Order and type are
	      // passed as the strings Top or Bottom and Percent or Count, the same strings
	      // _readBusinessQueryRank compares against. Ties follow the same rule as the data-based
	      // rank: count rankings include them unless the exclude box is ticked.
	      FilterAxisInfo outlineInfo = abstraction.getAxisInfo();
	      boolean TOP = !"RANKING_TYPE_BOTTOM".equals(abstraction.getRankingOrder());
	      String simpleRankOrder = TOP ? "Top" : "Bottom";
	      String simpleRankType;
	      boolean includeTies;
	   	  int rank;
	   	  if(TOP)
	      {
	   		  simpleRankType = abstraction.isTopPercentRanking() ? "Percent" : "Count";
	   		  // The checkbox is checked to exclude ties if the number rank option is selected.
	   		  includeTies = simpleRankType.equals("Count") ? !abstraction.isTopExcludeTies() : false ;
	   		  try
	   		  {
	   			  rank = getDialogModel().parseRankAmount(abstraction.getTopRankingAmount());
	   		  }
	   		  catch (ParseException pex)
	   		  {
	   			  int errorType = (simpleRankType.equals("Percent"))
	   	                   ? 11
	   	                   : 10;
	   			  throw new FilterRankException(errorType
	   					  , getResourceBundle().getString(
	   							  "wrs.view.beans.rankfilter.validate.legal.rank.amount.txt"));
	   		  }
	   	  }
	      else
	      {
	    	  simpleRankType = abstraction.isBottomPercentRanking() ? "Percent" : "Count";
	    	  // The checkbox is checked to exclude ties if the number rank option is selected.
	    	  includeTies = simpleRankType.equals("Count") ? !abstraction.isBottomExcludeTies() : false ;
	    	  try
	    	  {
	    		  rank = getDialogModel().parseRankAmount(abstraction.getBottomRankingAmount());
	    	  }
	    	  catch (ParseException pex)
	    	  {
	    		  int errorType = (simpleRankType.equals("Percent"))
	    				  ? 11
	    		          : 10;
	    		  throw new FilterRankException(
	    				  errorType
	    				  , getResourceBundle().getString(
	    						  "wrs.view.beans.rankfilter.validate.legal.rank.amount.txt"));
	    	  }
	      }
	      	   
	       // Every measure qualifier from the axis info is ranked, not a single measure.
	       List whatToCompare = extractMeasureQualifiers(outlineInfo);
	       
	       StepInterface filter = OlapFilterExpressionFactory.newRowColumnRankCondition(
	          (ExpressionInterface[])whatToCompare.toArray(new ExpressionInterface[whatToCompare.size()])
	          , simpleRankOrder
	          , simpleRankType
	          , rank
	          , includeTies);
	           
	       BusinessQueryStepMapping stepMapping = new BusinessQueryStepMapping();
	       stepMapping.setBusinessQuery(getDialogModel().getMeasureFilterQueryDefinition());
	       stepMapping.setStepAxis(abstraction.isRowCondition() ? Role.ROW : Role.COLUMN);
	       stepMapping.setStep(filter);
	       
	       return stepMapping;
	   }
	
    /**
     * Populates a category condition editor's member selection tree with
     * the search results specified in the search/filter criteria.
     * @param categoryBasedConditionOptions The category condition options
     * whose member selection tree will be populated.
     * @return An action message describing any error that occurs in the
     * process of populating the search results.
     */
    ActionMessage loadSearchResults(CategoryBasedConditionOptions categoryBasedConditionOptions)
    {
        // Reset filter to default setting so that search results return
        // all available members
       categoryBasedConditionOptions.setOBSSelector(null);
        
        ActionMessage actionMessage = null;
        // The criteria take the operator and the text to match from the category.
        OLAPSearchCriteria criteria = new OLAPSearchCriteria();
        criteria.setOperator(categoryBasedConditionOptions.getSearchOperator());
        // Sensitive search is not supported
        criteria.setCaseSensitiveSearch(false);
        criteria.setTextToMatch(categoryBasedConditionOptions.getTextToMatch());
        
        DataItem dataItem = categoryBasedConditionOptions.getDataItem();
        
        try
        {
         // A new filtering agent is made on the shared metadata session for each search. The
         // broker searches values of the category's data item, and the results replace the member
         // abstraction's search results.
         OLAPFilteringAgentInterface filteringAgent = 
            DataItemValueBroker.newFilterAgent(getMetadataService());
            List searchResults = 
                new DataItemValueBroker(dataItem, filteringAgent, getSessionScopeManager())
                    .doSearch(criteria).getResultsAsList();
            
            categoryBasedConditionOptions.getMemberConditionAbstraction().setSearchResults(searchResults);
        }
        catch (Exception ex)
        {
           // Every failure gives the user the same generic message, but only runtime exceptions
           // are also logged.
           actionMessage = new ActionMessage("error.get.available.value.list.txt");
            
            if (ex instanceof RuntimeException) {
               getLog().log(Log.ERROR, ex);
            }
        }
        return actionMessage;
    }
    
    /**
     * Instructs the strategy to clean-up resources that were held during the dialog's
     * lifetime and prepare the strategy for destruction.
     */
   @Override
   public void postCloseDialog()
   {
      try
      {
         // Checks the session in only if one was checked out. The finally block runs the base
         // class cleanup even when the check-in throws.
         if (_metadataService != null)
         {
        	 _dialogContext.getMetadataManager().checkInMetadata(_metadataService);
         }
      }
      finally
      {
         super.postCloseDialog();
      }
   }

   public void readNativeMeasureBasedFilterIntoEditor(
      MeasureBasedFilterConditionAbstraction filterConditionAbstraction
      , Object nativeObject)
   throws FilterRankException
   {
      // Dispatches a stored measure filter by runtime type. A FilterItem holds a data-based
      // comparison or between expression, a DataItemStepMapping holds a data-based step, and a
      // BusinessQueryStepMapping holds a row or column filter. Any other object, null included,
      // leaves the abstraction untouched.
      if (nativeObject instanceof FilterItem)
      {
         _readDataItemDataBasedFilter((FilterItem)nativeObject, filterConditionAbstraction);
      }
      else if (nativeObject instanceof DataItemStepMapping)
      {
         _readDataItemDataBasedFilter((DataItemStepMapping)nativeObject, filterConditionAbstraction);
      }
      else if (nativeObject instanceof BusinessQueryStepMapping)
      {
         _readBusinessQueryFilter((BusinessQueryStepMapping)nativeObject, filterConditionAbstraction);
      }      
   }
   
   private void _readDataItemDataBasedFilter(
         FilterItem filterItem
         , MeasureBasedFilterConditionAbstraction filterConditionAbstraction)
      throws FilterRankException
   {
      // Any expression that is not a plain data-based filter expression is read as a between
      // expression.
      if(filterItem.getExpression() instanceof DataBasedFilterExpression)
      {
         _readDataItemDataBasedComparisonFilter(filterItem, filterConditionAbstraction);
      }
      else
      {
         _readDataItemDataBasedBetweenFilter(filterItem, filterConditionAbstraction);
      }
   }

    private void _readDataItemDataBasedComparisonFilter(
       FilterItem filterItem
       , MeasureBasedFilterConditionAbstraction filterConditionAbstraction)
    	  throws FilterRankException
    	  {
    		  // Reads a comparison filter item into the single-value fields and clears the min and
    		  // max fields. Only the first right-hand expression is used, converted from native to
    		  // user format. A missing right-hand side leaves the value null.
    		  DataBasedFilterExpression dataBasedExp = (DataBasedFilterExpression)filterItem.getExpression();

    		  String operator = ConditionAbstraction.mapIQComparisonOperator(dataBasedExp.getComparisonOperator());

    		  String value = null;
    		  List rightExpression = dataBasedExp.getRightExpression();
    		  if (rightExpression != null && ! rightExpression.isEmpty()) {
    			  String parsedValue = FilterRankUtil.extractRawValueExpression(
    					  (ExpressionInterface)rightExpression.get(0)
    					  );
    			  try
    			  {
    				  double doubleValue = getDialogModel().parseMeasureValueFromNativeCondition(parsedValue);
    				  value = getDialogModel().formatMeasureValueForUser(doubleValue);
    			  }
    			  catch (Exception ex)
    			  {
    				  throw new FilterRankException(
    						  FilterRankException.GENERAL
    						  , getResourceBundle().getString("wrs.view.beans.rankfilter.viewelement.readFilterException.txt"));
    			  }
    		  }

    		  String valueQualifier = null;
    		  ExpressionInterface whatToFilter = dataBasedExp.getWhatToFilter();
    		  // Only a data item target yields a value qualifier. Any other target leaves it null
    		  // and logs a warning.
    		  if (whatToFilter instanceof DataItem)
    		  {
    			  try
    			  {
    				  valueQualifier = ((DataItem)whatToFilter).getID();
    			  }
    			  catch (Exception ex)
    			  {
    				  // Should not happen during normal execution
    				  getLog().log(Log.WARN
    						  , getResourceBundle().getString("wrs.view.beans.rankfilter.viewelement.readFilterException.txt")
    						  , getResourceBundle().getString(
    								  "wrs.view.beans.rankfilter.viewelement.readValueIdException.txt")
    								  , ex);                   
    			  }
    		  }
    		  else
    		  {
    			  // This is a post-processing filter with no specific value qualifier.
    			  // Doesn't make sense for data-based filters.  If true, this is an error.
    			  getLog().log(Log.WARN
    					  , getResourceBundle().getString(
    							  "wrs.view.beans.rankfilter.viewelement.readExpressionException.txt"));
      
    		  }

    		  initAxisSelections(filterConditionAbstraction, dataBasedExp.getLeftExpression());

    		  filterConditionAbstraction.setLabel(filterItem.getLabel());
    		  // Negation is folded into the operator through its negation equivalent, so the
    		  // abstraction's negated flag is always written as false.
    		  if (dataBasedExp.isNegated())
    		  {
    			  operator = ConditionAbstraction.getNegationEquivalent(operator);
    		  }
    		  filterConditionAbstraction.setValueQualifier(valueQualifier);
    		  filterConditionAbstraction.setNegated(false);               
    		  filterConditionAbstraction.setOperator(operator);
    		  filterConditionAbstraction.setValue(value);
    		  filterConditionAbstraction.setMinValue(null);
    		  filterConditionAbstraction.setMaxValue(null);
    		  filterConditionAbstraction.setModelObject(filterItem);
    	  }

   private void _readDataItemDataBasedBetweenFilter(
      FilterItem filterItem
      , MeasureBasedFilterConditionAbstraction filterConditionAbstraction)
   throws FilterRankException
   {
      // Reads a between filter item into the min and max fields. Each is taken from the first
      // expression of its bound list and converted from native to user format, and an absent bound
      // stays null. The single value is cleared, and the negated flag becomes NOT_BETWEEN, so
      // _toDataBasedBetweenCondition builds the same kind again.
      DataBasedFilterExpression_Between dataBasedExp = (DataBasedFilterExpression_Between)filterItem.getExpression();
      
      String minValue = null;
      String maxValue = null;
      List lowerExpressions = dataBasedExp.getLowerBound();
      if (lowerExpressions != null && !lowerExpressions.isEmpty())
      {
         String parsedLowerBound = FilterRankUtil.extractRawValueExpression(
            (ExpressionInterface)lowerExpressions.get(0)
            );
         try
         {
            double minimumValue = getDialogModel().parseMeasureValueFromNativeCondition(parsedLowerBound);
            minValue = getDialogModel().formatMeasureValueForUser(minimumValue);
         }
         catch (Exception ex)
         {
            throw new FilterRankException(
               FilterRankException.GENERAL
               , getResourceBundle().getString("wrs.view.beans.rankfilter.viewelement.readFilterException.txt"));
         }
      }
      
      List upperExpressions = dataBasedExp.getUpperBound();
      if (upperExpressions != null && !upperExpressions.isEmpty())
      {
         String parsedUpperBound = FilterRankUtil.extractRawValueExpression(
            (ExpressionInterface)upperExpressions.get(0)
            );
         try
         {
            double maximumValue = getDialogModel().parseMeasureValueFromNativeCondition(parsedUpperBound);
            maxValue = getDialogModel().formatMeasureValueForUser(maximumValue);
         }
         catch (Exception ex)
         {
            throw new FilterRankException(
               FilterRankException.GENERAL
               , getResourceBundle().getString("wrs.view.beans.rankfilter.viewelement.readFilterException.txt"));
         }
      }

      String valueQualifier = null;
      ExpressionInterface whatToFilter = dataBasedExp.getWhatToFilter();
      if (whatToFilter instanceof DataItem)
      {
         try
         {
            valueQualifier = ((DataItem)whatToFilter).getID();
         }
         catch (Exception ex)
         {
            // Should not happen during normal execution
            getLog().log(Log.WARN
               , getResourceBundle().getString("wrs.view.beans.rankfilter.viewelement.readFilterException.txt")
               , getResourceBundle().getString(
                     "wrs.view.beans.rankfilter.viewelement.readValueIdException.txt")
               , ex);                   
         }
      }
      else
      {
         // This is a post-processing filter with no specific value qualifier.
         // Doesn't make sense for data-based filters.  If true, this is an error.
         getLog().log(Log.WARN
            , getResourceBundle().getString(
                  "wrs.view.beans.rankfilter.viewelement.readExpressionException.txt"));
         
      }

      // Axis selections come from the between expression's compared expressions, where the
      // comparison readers use the left expression.
      initAxisSelections(filterConditionAbstraction, dataBasedExp.getWhatToCompare());
      
      filterConditionAbstraction.setLabel(filterItem.getLabel());
      filterConditionAbstraction.setValueQualifier(valueQualifier);               
      filterConditionAbstraction.setOperator(dataBasedExp.isNegated()
         ? "OPERATOR_NOT_BETWEEN"
         : "OPERATOR_BETWEEN");
      filterConditionAbstraction.setValue(null);
      filterConditionAbstraction.setMinValue(minValue);
      filterConditionAbstraction.setMaxValue(maxValue);
      filterConditionAbstraction.setModelObject(filterItem);
   }
   
   /**
    * Reads a DataItemDataBasedFilter native condition into the user interface.
    * @param stepMapping The native condition to read in.
    * @param filterConditionAbstraction The user interface to populate
    * with the contents of the native condition.
    * @throws FilterRankException may be thrown during error processing.
    */
   private void _readDataItemDataBasedFilter(
      DataItemStepMapping stepMapping
      , MeasureBasedFilterConditionAbstraction filterConditionAbstraction)
   throws FilterRankException
   {      
      // Reads a data item comparison step. Unlike the filter item reader, no negation is applied
      // to the operator here, and the label and value qualifier both come from the step mapping's
      // data item.
      DataItemDataBasedFilter dataBasedExp = (DataItemDataBasedFilter)stepMapping.getStep();
      String operator = ConditionAbstraction.mapIQComparisonOperator(dataBasedExp.getOperator());
      String measureValue = null;
      List rightExpression = dataBasedExp.getRightExpression();
      if (rightExpression != null && !rightExpression.isEmpty())
      {
         String parsedValue = FilterRankUtil.extractRawValueExpression(
            (ExpressionInterface)rightExpression.get(0)
            );
         try
         {
            double doubleValue = getDialogModel().parseMeasureValueFromNativeCondition(parsedValue);
            measureValue = getDialogModel().formatMeasureValueForUser(doubleValue);
         }
         catch (Exception ex)
         {
            throw new FilterRankException(
               FilterRankException.GENERAL
               , getResourceBundle().getString("wrs.view.beans.rankfilter.viewelement.readFilterException.txt"));
         }
      }
      String valueQualifier = null;
      try
      {
         valueQualifier = stepMapping.getDataItem().getID();
      }
      catch (Exception ex)
      {
         // Should not happen during normal execution
         getLog().log(Log.WARN
            , getResourceBundle().getString("wrs.view.beans.rankfilter.viewelement.readFilterException.txt")
            , getResourceBundle().getString(
                  "wrs.view.beans.rankfilter.viewelement.readValueIdException.txt")
            , ex);                   
      }
      
      initAxisSelections(filterConditionAbstraction, dataBasedExp.getLeftExpression());
      
      filterConditionAbstraction.setLabel(stepMapping.getDataItem().getLabel());
      filterConditionAbstraction.setValueQualifier(valueQualifier);
      filterConditionAbstraction.setNegated(false);               
      filterConditionAbstraction.setOperator(operator);
      filterConditionAbstraction.setValue(measureValue);
      filterConditionAbstraction.setMinValue(null);
      filterConditionAbstraction.setMaxValue(null);
      filterConditionAbstraction.setModelObject(stepMapping);
   }

   /**
    * Reads a BusinessQueryDataBasedFilter native condition into the user interface.
    * @param stepMapping The native condition to read in.
    * @param filterConditionAbstraction The user interface to populate
    * with the contents of the native condition.
    * @throws FilterRankException may be thrown during error processing.
    */
   private void _readBusinessQueryFilter(
      BusinessQueryStepMapping stepMapping
      , MeasureBasedFilterConditionAbstraction filterConditionAbstraction)
   throws FilterRankException
   {
      // Reads a row or column filter step. It has no data item, so the label is cleared and the
      // value qualifier is set from the step axis: COLUMN gives the columns qualifier, and
      // anything else gives the rows qualifier.
      BusinessQueryDataBasedFilter dataBasedExp = (BusinessQueryDataBasedFilter)stepMapping.getStep();
      String operator = ConditionAbstraction.mapIQComparisonOperator(dataBasedExp.getOperator());
      String measureValue = null;
      List rightExpression = dataBasedExp.getRightExpression();
      if (rightExpression != null && ! rightExpression.isEmpty())
      {
         String parsedValue = FilterRankUtil.extractRawValueExpression(
            (ExpressionInterface)rightExpression.get(0)
            );
         try
         {
            double doubleValue = getDialogModel().parseMeasureValueFromNativeCondition(parsedValue);
            measureValue = getDialogModel().formatMeasureValueForUser(doubleValue);
         }
         catch (Exception ex)
         {
            throw new FilterRankException(
               FilterRankException.GENERAL
               , getResourceBundle().getString("wrs.view.beans.rankfilter.viewelement.readFilterException.txt"));
         }
      }
       
      initAxisSelections(filterConditionAbstraction, dataBasedExp.getLeftExpression());
   
      filterConditionAbstraction.setLabel(null);
      // Value qualifier is derived from the step axis
	  filterConditionAbstraction.setValueQualifier(
	     (Role.COLUMN.equals(stepMapping.getStepAxis())
	        ? "VALUE_QUALIFIER_COLUMNS"
	        : "VALUE_QUALIFIER_ROWS")                     
	     );
	  filterConditionAbstraction.setNegated(false);               
	  filterConditionAbstraction.setOperator(operator);
	  filterConditionAbstraction.setValue(measureValue);
	  filterConditionAbstraction.setMinValue(null);
	  filterConditionAbstraction.setMaxValue(null);
	  filterConditionAbstraction.setModelObject(stepMapping);
   }

   public void readNativeMeasureBasedRankIntoEditor(
      MeasureBasedRankConditionAbstraction abstraction
      , Object nativeObject)
   throws FilterRankException
   {
       // Rank steps come back only as a DataItemStepMapping or a BusinessQueryStepMapping, and any
       // other object leaves the abstraction untouched.
       if (nativeObject instanceof DataItemStepMapping)
       {
           _readDataItemDataBasedRank((DataItemStepMapping)nativeObject, abstraction);
       }
       else if (nativeObject instanceof BusinessQueryStepMapping)
       {
           _readBusinessQueryRank((BusinessQueryStepMapping)nativeObject, abstraction);
       }
   }
   
   private void _readDataItemDataBasedRank(
       DataItemStepMapping filterObject
       , MeasureBasedRankConditionAbstraction abstraction)
   {
       // Restores a data item rank into the top or bottom settings according to rank order,
       // writing defaults into the other side.
       DataItemRankFilter rankFilter = (DataItemRankFilter)filterObject.getStep();
       // Rank order 0 = top; rank type 1 = percent
       boolean isTopRank = (0 == rankFilter.getRankOrder());
       boolean isPercentRank = (1 == rankFilter.getRankType());
       // The rank value is formatted once and placed in whichever amount field matches the order.
       String rankAmountFormatted = getDialogModel().formatRankAmount(rankFilter.getValue());
       String measure = null;
       
       
       try
       {
           measure = filterObject.getDataItem().getID();
       }
       catch (Exception ex)
       {
          // Should not happen during normal execution
             getLog().log(Log.WARN
                , getResourceBundle().getString("wrs.view.beans.rankfilter.viewelement.readFilterException.txt")
                , getResourceBundle().getString(
                      "wrs.view.beans.rankfilter.viewelement.readValueIdException.txt")
                , ex);                   
       }
       
       List byExprs;
       String[] byUniqueNames = rankFilter.getbyRankNames();
       // Stored unique names are resolved to measures through the dialog context. A name that
       // resolves to nothing is kept as a string expression with the raw name, so the list keeps
       // one entry per name. Example: names A and B with only A known give the data item for A and
       // a string expression B. Without any names, the step's own rank qualifiers are used.
       if (byUniqueNames != null && byUniqueNames.length > 0)
       {
         byExprs = new ArrayList(byUniqueNames.length);
         
         for (int i = 0; i < byUniqueNames.length; i++)
         {
            DataItem dataItem = _dialogContext.getMeasureByUniqueName(byUniqueNames[i]);
            if (dataItem != null)
            {
               byExprs.add(dataItem);
            }
            else
            {
               StringExpression alternate = new StringExpression();
               alternate.setText(byUniqueNames[i]);
               byExprs.add(alternate);
            }
         }
       }
       else
       {
         byExprs = rankFilter.getRankQualifiers();
       }
     
       // Assumes available measures already populated
       initAxisSelections(abstraction, byExprs);
       abstraction.setLabel(filterObject.getDataItem().getLabel());
       abstraction.setValueQualifier(measure);

       // The exclude-ties setting is the inverse of the step's include-ties flag, matching how
       // _toDataBasedCondition derives includeTies from the checkbox.
       if (isTopRank)
       {
           abstraction.setRankingOrder("RANKING_TYPE_TOP");
           abstraction.setTopExcludeTies(!rankFilter.isIncludeTies());
           abstraction.setTopPercentRanking(isPercentRank);
           abstraction.setTopRankingAmount(rankAmountFormatted);
           // Set default properties corresponding to bottom ranking settings
           abstraction.setBottomExcludeTies(false);
           abstraction.setBottomPercentRanking(false);
           abstraction.setBottomRankingAmount(null);
       }
       else
       {
           abstraction.setRankingOrder("RANKING_TYPE_BOTTOM");
           abstraction.setTopExcludeTies(false);
           abstraction.setTopPercentRanking(false);
           abstraction.setTopRankingAmount(null); 
           abstraction.setBottomExcludeTies(!rankFilter.isIncludeTies());
           abstraction.setBottomPercentRanking(isPercentRank);
           abstraction.setBottomRankingAmount(rankAmountFormatted);
       }
       abstraction.setModelObject(filterObject);
   }
   
   private void _readBusinessQueryRank(
	   BusinessQueryStepMapping filterObject
	   , MeasureBasedRankConditionAbstraction abstraction)
   {
	   // Reads a row or column rank. An order of Top means top and any other value means bottom; a
	   // type of Percent means percent and any other value means count. These strings must stay in
	   // line with the ones _toRowColumnCondition writes.
	   BusinessQueryRankFilter rankFilter = (BusinessQueryRankFilter)filterObject.getStep();
	   boolean isTopRank = "Top".equals(rankFilter.getRankOrder());
	   boolean isPercentRank = "Percent".equals(rankFilter.getRankType());
	   String rankAmountFormatted = getDialogModel().formatRankAmount(rankFilter.getValue());
	   List byExprs = rankFilter.getRankQualifiers();
	   
	   // Assumes available measures already populated
	   initAxisSelections(abstraction, byExprs);
	   // No data item backs this rank, so the label is cleared and the value qualifier follows the
	   // step axis, as in _readBusinessQueryFilter.
	   abstraction.setLabel(null);
	    // Value qualifier is derived from the step axis
	    abstraction.setValueQualifier((Role.COLUMN.equals(filterObject.getStepAxis())
	       ? "VALUE_QUALIFIER_COLUMNS"
	       : "VALUE_QUALIFIER_ROWS")                     
	    );
	
	   // Top and bottom fields are written exactly as for a data item rank, with defaults on the
	   // unused side.
	   if (isTopRank)
	   {
		   abstraction.setRankingOrder("RANKING_TYPE_TOP");
		   abstraction.setTopExcludeTies(!rankFilter.isIncludeTies());
		   abstraction.setTopPercentRanking(isPercentRank);
		   abstraction.setTopRankingAmount(rankAmountFormatted);
		   // Set default properties corresponding to bottom ranking settings
		   abstraction.setBottomExcludeTies(false);
		   abstraction.setBottomPercentRanking(false);
		   abstraction.setBottomRankingAmount(null);
	   }
	   else
	   {
		   abstraction.setRankingOrder("RANKING_TYPE_BOTTOM");
		   abstraction.setTopExcludeTies(false);
		   abstraction.setTopPercentRanking(false);
		   abstraction.setTopRankingAmount(null); 
		   abstraction.setBottomExcludeTies(!rankFilter.isIncludeTies());
		   abstraction.setBottomPercentRanking(isPercentRank);
		   abstraction.setBottomRankingAmount(rankAmountFormatted);
	   }
	   abstraction.setModelObject(filterObject);
   }

}
