/*
 * Applies a column sort from a graph's data view to the business query behind the command's model,
 * and decides when that sort action is offered for a graph. execute fetches the report object
 * behind the current graph adapter, then updates the sort precedence the same way a table sort
 * does, and finally lets a graph adjust for its special sorting case. getCommandStatus starts from
 * the parent's status and, for graph support, looks at the drawn graph. A relational date graph in
 * the analysis label area gives 16, and so does a role already sorted in the requested direction.
 * _isRoleSorted checks the roles bound to the column against that direction.
 */
package com.ralnoro.apps.citation.view.tbeans.commands.relational;

import com.ralnoro.actionprovider.ActionSupportFilter;
import com.ralnoro.apps.citation.model.iq.data2.DataUtils;
import com.ralnoro.apps.citation.model.rom2.CitationVisualElement;
import com.ralnoro.apps.citation.model.rom2.graph.CitationGraph;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.CitationAdapterUtils;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.ReportElementActionManager;
import com.ralnoro.commands.relational.SortCommand;
import com.ralnoro.iquery.intelligentquery.BusinessQueryProviderInterface;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataItemActionType;
import com.ralnoro.iquery.metadata.business.DataItemReference;
import com.ralnoro.iquery.metadata.business.LookThroughDataSelection;
import com.ralnoro.report.models.graph.ChartData;
import com.ralnoro.report.models.graph.Graph;
import com.ralnoro.report.models.graph.Role;
import com.ralnoro.report.render.view.html.adapters.graph.GraphAdapter;
import com.ralnoro.servlet.tbeans.BaseActionTransformation;
import com.ralnoro.servlet.tbeans.TransformationInterface;
import com.ralnoro.swing.visuals.tableview.TableViewUtil;
import com.ralnoro.table.SortableInterface;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.swing.table.TableModel;

public class WRSSortGraphCommand extends SortCommand
{
   
   /**
    * Every instance has multiple-column sorting enabled, so earlier sort keys are kept behind the
    * new one.
    */
   public WRSSortGraphCommand(int sortDirectionToggle)
    {
      super(sortDirectionToggle);
      super.setMultipleColumnSortingEnabled(true);
    }

   public void execute(Object element)
   {
      HttpServletRequest request = getCurrentHttpRequest();
      
      // The adapter lookup inside this try comes before any query change, so a failed lookup lands
      // in the catch and leaves the query untouched.
      try

      {
         // Fetch the report object behind the GraphAdapter.
         CitationVisualElement citationVisualElement = CitationAdapterUtils.getROM2Object(
            (GraphAdapter) ReportElementActionManager.findReportElementAdapterInCurrentReport(request));

         BusinessQuery businessQuery = _getBusinessQuery();

         // Use the BQ DataItemActionType enum values rather than 
         // an int and the tableView sort direction.
         DataItemActionType businessQuerySortDirection =
            _mapToBusinessQuerySortDirection(super.getDirection());
         
         // Grab the column data item
         DataItem dataItem = _getColumnDataItem(this._getRequestedSortByColumnResultSetId());
            
         // A new list is built, either copied from the current order or empty, and written back
         // whole below.
         List<DataItem> sortPrecedence;
         if ( isMultipleColumnSortingEnabled() )
         {
            sortPrecedence = new ArrayList<DataItem>(businessQuery.getSortOrderPrecedence());
         }
         else
         {
            sortPrecedence = new ArrayList<DataItem>(0);
         }
   
         
         // The direction is stored on the item before its position in the precedence changes.
         dataItem.setSortDirection(businessQuerySortDirection);
            
         // Clearing the sort removes the item from the precedence and resets a reference's own
         // direction.
         if (DataItemActionType.SORT_NONE == businessQuerySortDirection)
         {
            sortPrecedence.remove(dataItem);
            if ( dataItem instanceof DataItemReference )
             {
                ((DataItemReference)dataItem).resetSortDirection();
             }
         }
         else
         {
            // Removing first avoids a second entry; [X,Y] with a new sort on Y becomes [Y,X].
            sortPrecedence.remove(dataItem);
            sortPrecedence.add(0, 
                               dataItem);
         }
          
         businessQuery.setSortOrderPrecedence(sortPrecedence);
         // An empty precedence on a look-through selection is also reset through that type's
         // method.
         if ((businessQuery instanceof LookThroughDataSelection) && sortPrecedence.isEmpty())
            ((LookThroughDataSelection) businessQuery).resetSortOrderPrecedence();
         
         // The graph hook runs only for a CitationGraph, and only after the new precedence has
         // been stored on the query.
         if ( citationVisualElement instanceof CitationGraph )
         {
            ((CitationGraph)citationVisualElement).considerSpecialSortingCaseRelationalDateLineGraph();
         }
      } 
      catch (Exception e)
      {
         _getLog().log(Log.ERROR, e);
      }
   }

   @Override
   public int getCommandStatus(ActionSupportFilter filter)
   {
     // A nonzero parent status is returned as it is, so every check below starts from 0.
     int commandStatus = super.getCommandStatus(filter);
     if ( commandStatus != 0 ) 
     {
         return commandStatus;
     }
     Integer columnIndex = 
         (Integer) filter.getAttribute("modelColumn");
     Object model = filter.getAttribute("model");
     
     DataItem di = null;
     try
     {
         // The data item is taken by position from the model query's column items. Any failure in
         // this lookup is logged and leaves di null, which later skips the sorted-role check.
         di = _getColumnDataItem(columnIndex, model);
     }
     catch (Exception e)
     {
         _getLog().log(Log.ERROR, e);
     }
     
     String type = filter.getAreaType();
     
     // Only graph support gets the graph checks; any other support type returns the parent's 0.
     if (filter.getActionSupportType().equals("GRAPH_SUPPORT"))
     {
         TransformationInterface transformationBeanInterface = (TransformationInterface) filter.getViewer();
         HttpServletRequest request = transformationBeanInterface.getRequest();
         
         BaseActionTransformation gat = 
             (BaseActionTransformation) filter.getViewer();
         // The drawn element ID comes from the viewer's external request parameters. It selects
         // the adapter to look up, instead of the single-argument lookup that execute uses.
         String drawElementId = 
           (String) gat.getActionProvider().
           getExternalRequestParameters(gat).get("DRAW_ELEMENT_ID_PARM");
          
         CitationVisualElement citationVisualElement = null;
         try
         {
            // Fetch the report object behind the GraphAdapter.
            citationVisualElement = CitationAdapterUtils.getROM2Object(
               (GraphAdapter) ReportElementActionManager.findReportElementAdapterInCurrentReport(drawElementId,
               request));
         }
         catch (Exception e)
         {
            _getLog().log(Log.ERROR, e);
         }
         
         // Relational date graphs are not sortable from the analysis label area
         if (type.equals("ANALYSIS_LABEL_AREA") 
               && (citationVisualElement != null)
               && (citationVisualElement instanceof CitationGraph))
         {
            Graph graph = ((CitationGraph) citationVisualElement).getGraph();
            if (com.ralnoro.graphics.report.adapters.GraphAdapter.isRelationalDateGraph(graph))
            {
                // commandStatus is 0 at this point, so OR-ing in 16 returns exactly 16.
                return commandStatus |= 16;
            }
         }
         
         // The sorted-role check needs a nonnegative column index, a sortable model, a data item
         // whose direction is not SORT_NONE, and a CitationGraph. If any of these is missing, the
         // method falls through and returns 0.
         if (commandStatus == 0 && 
                 columnIndex != null && columnIndex.intValue() > -1 && 
                 (model != null && model instanceof SortableInterface))
         {
           
             // Check to see if data role is currently sorted in this direction.
             // If so, do not enable the command.
             if (di != null)
             {
                 if (di.getSortDirection() != DataItemActionType.SORT_NONE)
                 {
                     if ((citationVisualElement != null)
                           && (citationVisualElement instanceof CitationGraph))
                     {

                        TableModel tableModel = (TableModel) model;
                        // The table model's column name serves as the result set ID that is
                        // matched against role variable IDs.
                        String columnName = TableViewUtil.getColumnName(tableModel,
                                                                     columnIndex);
                        CitationGraph citationGraph = (CitationGraph) citationVisualElement;
                        Graph graph = citationGraph.getGraph();
                        // The inherited direction is passed on; for example, a role sorted
                        // "descending" yields 16 only when the direction is 1.
                        if (_isRoleSorted(graph, columnName, getDirection()))
                        {
                            return commandStatus |= 16;
                        }
                     }
                 }
             }
         }
     }
     return commandStatus;

   }
   
   /**
    * Check whether the role bound to the given column is already
    * sorted in the given direction. For a response role, the
    * statistic sort order of the category roles is checked.
    * 
    * @param graph the graph holding the chart data elements
    * @param columnName result set ID of the column
    * @param sortDirection requested sort direction
    * 
    * @return true if the role is sorted in the given direction,
    *         otherwise false.
    */
   private boolean _isRoleSorted(Graph graph, String columnName, int sortDirection)
   {
       // Once set to true, the flag is never cleared, so a match in any chart data element makes
       // the result true.
       boolean isSorting = false;
       
       List<ChartData> chartDataElements = 
           graph.getChartDataList().getChartDataElementList();

       for (int eIndex = 0; eIndex < chartDataElements.size(); eIndex++)
       {
           // Fetch role list .
           ChartData chartData = chartDataElements.get(eIndex);
           List<Role> roles = chartData.getRoleList().getRoles();
           Iterator<Role> iter = roles.iterator();
           Role role;
           while (iter.hasNext())
           {
               // Check data item resut set ID vs role variable ID. 
               // These match when data item is bound to role.
               role = iter.next();
               // Only the first role bound to the column in each chart data element is examined,
               // because both branches end the role loop after it.
               if (columnName.equals(role.getVariableID()))
               {
                   // The data item matches. 
                   // If this role is a response role, then only a statistic can be bound.
                   // If the sort order of  any category role is 
                   // a statistic sort order, then the data is no longer in sync.
                   if(role.getRoleType().equalsIgnoreCase("Response"))
                   {
                       // A response role is judged through the category roles in the same list. A
                       // category sort order of "ascendingstatistic" with direction 0, or
                       // "descendingstatistic" with direction 1, counts as sorted, ignoring case.
                       Iterator<Role> iter2 = roles.iterator();
                       Role role2;
                       while (iter2.hasNext()) 
                       {
                           role2 = iter2.next();
                           if(role2.getRoleType().equalsIgnoreCase("Category"))
                           {
                               String roleSort = role2.getSortOrder();
                               if (roleSort != null && 
                               ((roleSort.equalsIgnoreCase("ascendingstatistic") && 
                                       sortDirection == 0) ||
                               (roleSort.equalsIgnoreCase("descendingstatistic") && 
                                       sortDirection == 1)))
                               {
                                   isSorting = true;
                                   // This break leaves only the category scan; the break that
                                   // follows then ends the role loop for this chart data element.
                                   break;
                               }
                           }
                       }
                       // Only the first matching role is checked.
                       break; 
                   }
                   else // Not response type, so only sort exists
                   {
                       // Other roles compare their own sort order, "ascending" with 0 or
                       // "descending" with 1, ignoring case; a null sort order counts as unsorted.
                       String roleSort = role.getSortOrder();
                       if (roleSort != null && 
                               ((roleSort.equalsIgnoreCase("ascending") && 
                               sortDirection == 0) ||
                       (roleSort.equalsIgnoreCase("descending") && 
                               sortDirection == 1)))
                       {
                           isSorting = true;
                       }
                       break;
                   }
               }
           }
       }
       return isSorting;
   }
   

   private BusinessQuery _getBusinessQuery()
   {
      return (((BusinessQueryProviderInterface) getModel()).getBusinessQuery());
   }

   
   private DataItem _getColumnDataItem(String resultSetId) throws Exception
   {
     return DataUtils.findDataItemByResultSetId(resultSetId,
           _getBusinessQuery().getResultItems(com.ralnoro.iquery.metadata.business.Role.COLUMN));
   }
   
   /**
    * The filter's model is cast to a query provider and the item is taken by index from its column
    * result items, so an index outside that list throws, and getCommandStatus logs the exception.
    */
   private DataItem _getColumnDataItem(int columnIndex, Object model) throws Exception
   {
     return (DataItem) ((BusinessQueryProviderInterface) model).getBusinessQuery()
           .getResultItems(com.ralnoro.iquery.metadata.business.Role.COLUMN).get(columnIndex);
   }
   
   private DataItemActionType _mapToBusinessQuerySortDirection(int tableViewSortDirection)
   {
      // Direction 0 maps to ascending, 1 maps to descending, and anything else maps to no sort.
      switch (tableViewSortDirection)
      {
         case 0 :
            return DataItemActionType.SORT_ASCENDING;
         case 1 :
            return DataItemActionType.SORT_DESCENDING;
         default:
            return DataItemActionType.SORT_NONE;
      }
   }
   
    /**
     * Get the tableViewer model.
     *
     * @return tableViewer model
     */
    private TableModel getTableViewerModel()
    {
       return (TableModel) getModel();
    }

    /**
     * The column name for the inherited column index is the result set ID that execute searches
     * for among the column data items.
     */
    private String _getRequestedSortByColumnResultSetId()
    {
       String sortByColumn = TableViewUtil.getColumnName(getTableViewerModel(),
                                                         super.getColumn());
       
       return sortByColumn;
    }   

    /**
     * Get the current HttpServletRequest.
     *
     * @return Current servlet request.
     */
    private HttpServletRequest getCurrentHttpRequest()
    {
       return (HttpServletRequest)getAttribute("request");
    }
    
    /**
     * get the log
     * @return the log
     */
    private Log _getLog() 
    {
       // With a stored request, the log comes from that request's session scope manager; without
       // one, a log without a session is used.
       HttpServletRequest currentRequest = getCurrentHttpRequest();

       return ( (null == currentRequest) ? 
             SessionScopeManager.getLogWOSession(this) : 
             (SessionScopeManager.getSessionScopeManager(currentRequest).getLog(this)));
    }
   
}
