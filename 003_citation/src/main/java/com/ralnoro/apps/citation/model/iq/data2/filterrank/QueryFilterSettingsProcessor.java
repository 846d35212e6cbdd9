package com.ralnoro.apps.citation.model.iq.data2.filterrank;

import com.ralnoro.apps.citation.model.iq.data2.DataItemWrapper;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.CompoundFilter;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.FilterItem;
import com.ralnoro.iquery.metadata.business.Role;
import com.ralnoro.iquery.metadata.business.step.StepInterface;
import com.ralnoro.util.ListFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Static helpers that move filter and rank settings between BusinessQuery objects and a
 * QueryFilterSettings object, in both directions.
 */
public class QueryFilterSettingsProcessor
{
   QueryFilterSettingsProcessor()
   {
   }

   /**
    * Apply changes made to filter/rank settings to queries.
    * 
    * Only in-memory mutating methods are invoked on the given {@code BusinessQuery} instances, not persistence.
    * 
    * @param includedQuery the Included query
    * @param excludedQuery the Excluded query
    * @param filterSettings  the filter settings
    * @throws FilterRankException if problem occurred on applying the filter settings to query(s)
    */
   public static void applyFilterSettings( BusinessQuery includedQuery,
                                           BusinessQuery excludedQuery,
                                           QueryFilterSettings filterSettings )
         throws FilterRankException
   {
      try
      {
         // Process Query Filter Items 
         List queryFilters = includedQuery.getFilters();
         List edqFilters = excludedQuery.getFilters();
         List queryFilterItems = filterSettings.getQueryFilterItems();
         List toRemoveQueryFilters = null;
         List toRemoveEdqFilters = null;

         // The settings hold filters of both queries in one list, so they are compared against the
         // included query's filters followed by the excluded query's. If the two match, the filter
         // lists are left untouched.
         List allQueryFilters = ListFactory.newList( queryFilters );
         allQueryFilters.addAll( edqFilters );
         if ( !equalsTreatNullEmptySame( allQueryFilters, queryFilterItems ) )
         {
            // Compute the list of deleted filter items
            toRemoveQueryFilters = ListFactory.newList( queryFilters );
            // Walking backwards lets remove(i) drop an entry without shifting the entries still to
            // be visited.
            for ( int i = toRemoveQueryFilters.size() - 1; i >= 0; i-- )
            {
               FilterItem f = (FilterItem) toRemoveQueryFilters.get( i );
               if ( queryFilterItems.contains( f ) )
               {
                  toRemoveQueryFilters.remove( i );
               }
            }
            toRemoveEdqFilters = ListFactory.newList( edqFilters );
            for ( int i = toRemoveEdqFilters.size() - 1; i >= 0; i-- )
            {
               FilterItem f = (FilterItem) toRemoveEdqFilters.get( i );
               if ( queryFilterItems.contains( f ) )
               {
                  toRemoveEdqFilters.remove( i );
               }
            }

            // Compute the list of added filter items
            List includedFilters = ListFactory.newList();
            List excludedFilters = ListFactory.newList();
            for ( Iterator iterator = queryFilterItems.iterator(); iterator.hasNext(); )
            {
               FilterItem filterItem = (FilterItem) iterator.next();
               // A filter goes to the query whose business model it belongs to, compared by
               // identity. It is added to that model only when the model does not yet contain it,
               // and always to the new filter list. If both queries share one model, the included
               // query takes it, because the else branch is not reached.
               if ( filterItem.getBusinessModel() == includedQuery.getBusinessModel() )
               {
                  if ( !includedQuery.getBusinessModel().contains( filterItem ) )
                  {
                     includedQuery.getBusinessModel().addBusinessItem( filterItem );
                  }
                  includedFilters.add( filterItem );
               }
               else if ( filterItem.getBusinessModel() == excludedQuery.getBusinessModel() )
               {
                  if ( !excludedQuery.getBusinessModel().contains( filterItem ) )
                  {
                     excludedQuery.getBusinessModel().addBusinessItem( filterItem );
                  }
                  excludedFilters.add( filterItem );
               }
            }

            includedQuery.setFilters( includedFilters );
            // When the same query is passed for both roles, setting the excluded list here would
            // overwrite the included list just set.
            if ( includedQuery != excludedQuery )
            {
               excludedQuery.setFilters( excludedFilters );
            }
         }

         // Process Query Row Filter Steps
         List queryRowSteps = _bqStepMappingsToSteps( filterSettings.getQueryRowFilterSteps() );
         // Row and column steps are compared against and written to the excluded query only.
         List edqRowSteps = excludedQuery.getSteps( Role.ROW );
         if ( !equalsTreatNullEmptySame( queryRowSteps, edqRowSteps ) )
         {
            excludedQuery.setSteps( queryRowSteps, Role.ROW );
         }

         // Process Query Column Filter Steps
         List queryColumnSteps = _bqStepMappingsToSteps( filterSettings.getQueryColumnFilterSteps() );
         List edqColumnSteps = excludedQuery.getSteps( Role.COLUMN );
         if ( !equalsTreatNullEmptySame( queryColumnSteps, edqColumnSteps ) )
         {
            excludedQuery.setSteps( queryColumnSteps, Role.COLUMN );
         }

         // Process Data Item Steps
         Map dataItemSteps = new HashMap( filterSettings.getDataItemStepConditions().size() );
         for ( Iterator iterator = filterSettings.getDataItemStepConditions().iterator(); iterator.hasNext(); )
         {
            DataItemStepMapping filterMapping = (DataItemStepMapping) iterator.next();
            _groupStepMapping( dataItemSteps, filterMapping );
         }
         Set dataItems = dataItemSteps.keySet();
         // Result items with no mapping in the settings still lose their trailing filter and rank
         // steps, because null means nothing is added back.
         for ( Iterator iterator1 = excludedQuery.getResultItems().iterator(); iterator1.hasNext(); )
         {
            DataItem dataItem = (DataItem) iterator1.next();
            if ( !dataItems.contains( dataItem ) )
            {
               _updateFilterAndRankSteps( dataItem, null );
            }
         }
         for ( Iterator dataItemIterator = dataItems.iterator(); dataItemIterator.hasNext(); )
         {
            DataItem dataItem = (DataItem) dataItemIterator.next();
            List steps = (List) dataItemSteps.get( dataItem );
            _updateFilterAndRankSteps( dataItem, steps );
            steps.clear();
         }
         dataItemSteps.clear();

         // Do cleanup
         if ( !CommonUtils.isEmpty( toRemoveQueryFilters ) )
         {
            for ( Iterator iterator = toRemoveQueryFilters.iterator(); iterator.hasNext(); )
            {
               includedQuery.getBusinessModel().removeBusinessItem( (FilterItem) iterator.next() );
            }
         }

         if ( !CommonUtils.isEmpty( toRemoveEdqFilters ) )
         {
            for ( Iterator iterator = toRemoveEdqFilters.iterator(); iterator.hasNext(); )
            {
               excludedQuery.getBusinessModel().removeBusinessItem( (FilterItem) iterator.next() );
            }
         }

      }
      catch ( MetadataException exc )
      {
         // Any metadata failure is reported as code 31 with a localized message. Changes already
         // applied to the queries are not rolled back.
         throw new FilterRankException( FilterRankException.COMMIT, L10N.getThreadL10N().getString( "error.filter.rank.commit.request.txt" ) );
      }
   }

   /**
    * Calculate the steps corresponding to the specified BusinessQueryStepMapping
    * 
    * @param bqMappings  List of BusinessQueryStepMapping
    * 
    * @return List
    *     List of steps corresponding to mappings in bqMappings 
    */   
   private static List _bqStepMappingsToSteps( List bqMappings )
   {
      if ( CommonUtils.isEmpty( bqMappings ) == true )
      {
         // The shared immutable empty list is returned, so callers must not add to the result.
         return Collections.EMPTY_LIST;
      }
      final List resultSteps = ListFactory.newList( bqMappings.size() );
      for ( Iterator i = bqMappings.iterator(); i.hasNext(); )
      {
         final BusinessQueryStepMapping od = (BusinessQueryStepMapping) i.next();
         resultSteps.add( od.getStep() );
      }
      return resultSteps;
   }

   /**
    * Determines if the two collections contain equivalent elements.
    *  
    * Null and empty collections are treated as the same.
    * 
    * @param c1  Collection 
    * @param c2  Collection
    * 
    * @return True if c1 and c2 are both null or empty, or are equal; otherwise false 
    *
    */
   static boolean equalsTreatNullEmptySame( Collection c1, Collection c2 )
   {
      // Null and empty count as equal, e.g. null versus [] is true. Any other pair is decided by
      // equalsConsiderNull.
      if ( CommonUtils.isEmpty( c1 ) && CommonUtils.isEmpty( c2 ) )
      {
         return true;
      }
      return CommonUtils.equalsConsiderNull( c1, c2 );
   }

   /**
    * Update the filter and rank steps in dataItem with the specified steps
    * 
    * @param dataItem DataItem to update
    * @param steps List of steps
    * @throws FilterRankException Thrown if the steps (or dataItem) cannot be updated
    */
   private static void _updateFilterAndRankSteps( DataItem dataItem, List steps )
         throws FilterRankException
   {
      if ( dataItem == null )
      {
         return;
      }

      // first, remove all the existing trailing filter or rank steps
      if ( _stepListHasTrailingFilterRankSteps( dataItem ) )
      {
         _removeTrailingFilterSteps( dataItem );
      }

      // add steps
      if ( !CommonUtils.isEmpty( steps ) )
      {
         List addSteps = _dataItemStepMappingsToSteps( steps );
         _addSteps( dataItem, addSteps );
      }
   }

   /**
    * Does the specified item have one or more trailing filter or rank steps?
    * 
    * @param dataItem DataItem to check
    * @return True if the last step is a filter or rank step
    */
   private static boolean _stepListHasTrailingFilterRankSteps( DataItem dataItem )
   {
      return _stepListHasTrailingFilterRankSteps( dataItem.getSteps() );
   }

   /**
    * Does the specified stepList have one or more trailing filter or rank steps?
    * 
    * @param stepList List of steps
    * @return True if the last step is a filter or rank step
    */
   private static boolean _stepListHasTrailingFilterRankSteps( List stepList )
   {
      if ( !CommonUtils.isEmpty( stepList ) )
      {
         Object nextStep = stepList.get( stepList.size() - 1 );
         return ( FilterRankUtil.isFilterOrRank( nextStep ) );
      }
      else
      {
         return false;
      }
   }

   /**
    * Remove all the trailing filter or rank steps for the specified DataItem
    *
    * @param dataItem DataItem containing step to remove 
    */
   private static void _removeTrailingFilterSteps( DataItem dataItem )
   {
      List steps = dataItem.getSteps();
      if ( CommonUtils.isEmpty( steps ) )
      {
         return;
      }
      // Example: [filter A, other B, filter C, rank D] removes D, then C, and stops at B, so A
      // stays.
      for ( int i = steps.size() - 1; i >= 0; i-- )
      {
         StepInterface step = (StepInterface) steps.get( i );
         if ( !FilterRankUtil.isFilterOrRank( step ) )
         {
            break; // non filter-rank step, so we're done
         }
         // The index is looked up by value before removing. Going from the end means each removal
         // leaves the lower indices valid.
         dataItem.removeStep( steps.indexOf( step ) );
      }
   }

   /**
    * Extract list of steps from list of DataItemStepMappings
    * 
    * @param diMappings List of DataItemStepMapping objects 
    * @return List of Steps corresponding to objects in diMappings
    */
   private static List _dataItemStepMappingsToSteps( List diMappings )
   {
      List result = new ArrayList( diMappings.size() );
      for ( Iterator i = diMappings.iterator(); i.hasNext(); )
      {
         DataItemStepMapping mapping = (DataItemStepMapping) i.next();
         result.add( mapping.getStep() );
      }
      return result;
   }

   /**
    * Add steps to specified data dataItem instance
    * 
    * @param dataItem DataItem to update
    * @param steps List of Steps
    * @throws FilterRankException if a step cannot be added
    */
   private static void _addSteps( DataItem dataItem, List steps )
         throws FilterRankException
   {
      if ( dataItem == null )
      {
         // do nothing for null data item
         return;
      }
      if ( CommonUtils.isEmpty( steps ) )
      {
         // nothing to add
         return;
      }
      for ( Iterator i = steps.iterator(); i.hasNext(); )
      {
         try 
         {
            // The first step that fails aborts the loop. Steps already added stay on the item.
            dataItem.addStep( (StepInterface) i.next() );
         }
         catch ( MetadataException e )
         {
            throw new FilterRankException( FilterRankException.COMMIT, L10N.getThreadL10N().getString( "error.filter.rank.commit.request.txt" ) );
         }
      }
   }

   /**
    * Group the mapping by its data item; measure based mappings are appended,
    * others are inserted before the first measure based mapping.
    */
   private static void _groupStepMapping( Map dataItemSteps, DataItemStepMapping step )
   {
      // The data item is the map key, so mappings for the same item collect in one list.
      final DataItem dataItem = step.getDataItem();
      List itemSteps = (List) dataItemSteps.get( dataItem );
      if ( itemSteps == null )
      {
         itemSteps = new ArrayList();
         dataItemSteps.put( dataItem, itemSteps );
      }
      // Non-measure mappings end up before all measure-based ones, and each group keeps its
      // arrival order. For example, arrivals M1, N1, M2, N2 give N1, N2, M1, M2.
      if ( step.isMeasureBased() )
      {
         itemSteps.add( step );
         return;
      }
      if ( itemSteps.isEmpty() )
      {
         itemSteps.add( step );
         return;
      }
      // insertIndex becomes the position of the first measure-based mapping, or the list size if
      // there is none.
      int insertIndex = 0;
      for ( int i = 0, cond = itemSteps.size(); i < cond; i++ )
      {
         DataItemStepMapping dataItemStep = (DataItemStepMapping) itemSteps.get( i );
         if ( dataItemStep.isMeasureBased() )
         {
            break;
         }
         insertIndex++;
      }
      itemSteps.add( insertIndex, step );
   }
   
   /**
    * Extract the filter settings specified in the business query 
    * and stores them in the supplied QueryFilterSettings object
    * 
    * @param bq BusinessQuery
    * @param filterSettings QueryFilterSettings object to set extracted settings
    * @param extractFromDataItems If true, extract filter and rank steps associated with Business Items
    * @return QueryFilterSettings
    */
   public static QueryFilterSettings extractFilterSettings( BusinessQuery bq, 
                                                            QueryFilterSettings filterSettings, 
                                                            boolean extractFromDataItems )
   {

      // set query filters
      final Collection simpleFilters = _extractSimpleFilters( bq );
      FilterItem filter;
            
      // Measure-based filters are recorded in the measure list and also, below, in the query
      // filter list.
      for ( Iterator iter = simpleFilters.iterator(); iter.hasNext(); )
      {
         filter = (FilterItem) iter.next();
         if ( FilterRankUtil.isMeasureBased( filter ) )
         {
            filterSettings.getMeasureBasedConditions().add( filter );
         }
      }
      filterSettings.getQueryFilterItems().addAll( simpleFilters );

      Iterator steps;
      StepInterface nextStep;

      // set query column steps
      steps = bq.getSteps( Role.COLUMN ).iterator();
      while ( steps.hasNext() )
      {
         BusinessQueryStepMapping nextMapping = new BusinessQueryStepMapping();
         nextMapping.setBusinessQuery( bq );
         nextStep = (StepInterface) steps.next();
         nextMapping.setStep( nextStep );
         nextMapping.setStepAxis( Role.COLUMN );
         filterSettings.getQueryColumnFilterSteps().add( nextMapping );
         if ( nextMapping.isMeasureBased() )
         {
            filterSettings.getMeasureBasedConditions().add( nextMapping );
         }
      }

      // set query row steps
      steps = bq.getSteps( Role.ROW ).iterator();
      while ( steps.hasNext() )
      {
         BusinessQueryStepMapping nextMapping = new BusinessQueryStepMapping();
         nextStep = (StepInterface) steps.next();
         nextMapping.setStep( nextStep );
         nextMapping.setBusinessQuery( bq );
         nextMapping.setStepAxis( Role.ROW );
         filterSettings.getQueryRowFilterSteps().add( nextMapping );
         if ( nextMapping.isMeasureBased() )
         {
            filterSettings.getMeasureBasedConditions().add( nextMapping );
         }
      }

      // Data item steps are read only on request; the results are appended to whatever
      // filterSettings already holds.
      if ( extractFromDataItems )
      {
         // set data item steps
         List items = bq.getResultItems();
         List itemSteps;
         DataItem nextItem;
         for ( Iterator it = items.iterator(); it.hasNext(); )
         {
            nextItem = (DataItem) it.next();
            // Only active filter or rank steps are taken. A null or empty result skips the item.
            itemSteps = FilterRankUtil.getActiveFilterRankSteps( nextItem );
            if ( ( itemSteps == null ) || ( itemSteps.isEmpty() ) )
            {
               continue;
            }

            for ( Iterator i = itemSteps.iterator(); i.hasNext(); )
            {
               DataItemStepMapping nextMapping = new DataItemStepMapping();
               nextMapping.setDataItem( nextItem );
               nextMapping.setStep( (StepInterface) i.next() );
               filterSettings.getDataItemStepConditions().add( nextMapping );
               if ( nextMapping.isMeasureBased() )
               {
                  filterSettings.getMeasureBasedConditions().add( nextMapping );
               }
            }
         }
      }
      return filterSettings;
   }

   /**
    * Get simple filter items from business query. Compound filters are broken down into simple
    * filters. Duplicated simple filters are removed.
    * 
    * @param bq BusinessQuery
    * @return Collection
    */
   private static Collection _extractSimpleFilters( BusinessQuery bq )
   {
      final List queryFilters = bq.getFilters();
      final int size = queryFilters.size();
      // we want a map to handle duplicate filter entries
      final Map simpleAndCompoundFilterItems = new HashMap( size + 2 );
      for ( Iterator iter = queryFilters.iterator(); iter.hasNext(); )
      {
         final FilterItem filter = (FilterItem) iter.next();
         // A compound filter contributes only its simple parts; the compound itself is not
         // returned.
         if ( filter instanceof CompoundFilter )
         {
            //CompoundFilters are broken down into simple filters
            final List componentFilters = FilterRankUtil.toSimpleFilters( (CompoundFilter) filter );
            for ( Iterator iterator = componentFilters.iterator(); iterator.hasNext(); )
            {
               FilterItem subFilter = (FilterItem) iterator.next();
               simpleAndCompoundFilterItems.put( subFilter, subFilter );
            }            
         }
         else
         {
            simpleAndCompoundFilterItems.put( filter, filter );
         }
      }
      return simpleAndCompoundFilterItems.values();
   }

   /**
    * Does the filterable business item have any inactive filter rank
    * steps not visible through the Filter UI? Return true if the given
    * item is an OLAP item whose filter steps outnumber its active
    * filter rank steps.
    * 
    * @param businessQuery BusinessQuery containing dataitem
    * @param dataItem DataItem to inspect
    * @return Does the filterable business item have any inactive filter rank steps not visible through the Filter UI?
    */
   public static boolean hasInactiveDataItemFilters( BusinessQuery businessQuery, DataItem dataItem )
   {
      //only OLAP items are checked for filter steps not presented in the Filter UI
      if ( !DataItemWrapper.isOLAP( dataItem ) )
      {
         return false;
      }

      List items = businessQuery.getResultItems();
      DataItem resultItem;

      for ( Iterator it = items.iterator(); it.hasNext(); )
      {
         resultItem = (DataItem) it.next();
         // The item must be the same instance held in the query's result items; an equal copy is
         // not matched.
         if ( resultItem == dataItem )
         {
            List activeFilterRankSteps = FilterRankUtil.getActiveFilterRankSteps( resultItem );
            int numSteps = activeFilterRankSteps.size();
            List filtersInDataItem = FilterRankUtil.getFilterSteps( resultItem );
            int numFilters = filtersInDataItem.size();

            // For example, 3 filter steps with 2 of them active gives true, meaning some filter
            // steps are hidden from the Filter UI.
            return ( numFilters > numSteps );
         }
      }
      
      //item not found among the query's result items
      return false;
   }
}
