/*
 * Applies a table view's column sort to the business query behind the command's model. execute
 * maps the inherited direction to a query sort action and finds the column-role data item whose
 * result set ID is the requested column's name. It sets that item's direction and rewrites the
 * query's sort precedence so the newest sort comes first. getCommandStatus adds a check on the
 * sortable model after the parent's own status, and any failure in execute is logged and
 * swallowed.
 */
package com.ralnoro.apps.citation.view.tbeans.commands.relational;

import com.ralnoro.actionprovider.ActionSupportFilter;
import com.ralnoro.apps.citation.model.iq.data2.DataUtils;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.commands.relational.SortCommand;
import com.ralnoro.iquery.intelligentquery.BusinessQueryProviderInterface;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataItemActionType;
import com.ralnoro.iquery.metadata.business.DataItemReference;
import com.ralnoro.iquery.metadata.business.LookThroughDataSelection;
import com.ralnoro.iquery.metadata.business.Role;
import com.ralnoro.swing.visuals.tableview.TableViewUtil;
import com.ralnoro.table.SortableInterface;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.swing.table.TableModel;

public class WRSSortCommand extends SortCommand
{
   
   /**
    * Multiple-column sorting is switched on for every instance, so execute keeps earlier sort keys
    * behind the new one.
    */
   public WRSSortCommand(int sortDirectionToggle)
    {
      super(sortDirectionToggle);
      super.setMultipleColumnSortingEnabled(true);
    }

   public void execute(Object element)
   {
      try
      {
         BusinessQuery businessQuery = _getBusinessQuery();

         // Use the BQ DataItemActionType enum values rather than 
         // an int and the tableView sort direction.
         DataItemActionType businessQuerySortDirection =
            _mapToBusinessQuerySortDirection(super.getDirection());
         
         // Grab the column data item
         DataItem dataItem = _getColumnDataItem(_getRequestedSortByColumnResultSetId());
            
         // The precedence is always a new list, either a copy of the query's current order or
         // empty, and it is written back whole through setSortOrderPrecedence.
         List<DataItem> sortPrecedence;
         if ( isMultipleColumnSortingEnabled() )
         {
            sortPrecedence = new ArrayList<DataItem>(businessQuery.getSortOrderPrecedence());
         }
         else
         {
            sortPrecedence = new ArrayList<DataItem>(0);
         }
   
         
         // On both branches, the direction is set on the data item before its place in the
         // precedence changes.
         dataItem.setSortDirection(businessQuerySortDirection);
            
         // Clearing a sort drops the item from the precedence and, for a reference, also resets
         // the reference's own direction.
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
            // Removing before inserting stops the item being listed twice; with precedence [X,Y],
            // a new sort on Y gives [Y,X].
            sortPrecedence.remove(dataItem);
            sortPrecedence.add(0, 
                               dataItem);
         }
          
         businessQuery.setSortOrderPrecedence(sortPrecedence);
         // An empty precedence on a look-through selection is additionally reset through that
         // type's own method.
         if ((businessQuery instanceof LookThroughDataSelection) && sortPrecedence.isEmpty())
            ((LookThroughDataSelection) businessQuery).resetSortOrderPrecedence();
            
      } 
      catch (Exception e)
      {
         _getLog().log(Log.ERROR, e);
      }
   }

   private BusinessQuery _getBusinessQuery()
   {
      return (((BusinessQueryProviderInterface) getModel()).getBusinessQuery());
   }

   
   private DataItem _getColumnDataItem(String resultSetId) throws Exception
   {
     return DataUtils.findDataItemByResultSetId(resultSetId, _getBusinessQuery().getResultItems(Role.COLUMN));
   }
   
   private DataItem _getColumnDataItem(int columnIndex, Object model) throws Exception
   {
     return (DataItem) ((BusinessQueryProviderInterface) model).getBusinessQuery().getResultItems(Role.COLUMN).get(columnIndex);
   }
   
   private DataItemActionType _mapToBusinessQuerySortDirection(int tableViewSortDirection)
   {
      // Direction 0 maps to ascending, 1 maps to descending, and any other value, such as 2, maps
      // to no sort.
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
     * The column name that TableViewUtil gives for the inherited column index serves as the result
     * set ID when searching the column data items.
     */
    private String _getRequestedSortByColumnResultSetId()
    {
       String sortByColumn = TableViewUtil.getColumnName(getTableViewerModel(),
                                                         super.getColumn());
       
       return sortByColumn;
    }   

   /**
    * Utility method to retrieve a log from current stored request
    *
    * @return the log
    */
   private Log _getLog()
   {
      HttpServletRequest request = _getRequest();
      if (request != null)
         return SessionScopeManager.getLog(request, this);
      
      // Without a request, fall back to a log without session
      return SessionScopeManager.getLogWOSession(this);
   }

   /**
    * Utility method to get the currently stored httpRequest, may be null
    *
    * @return the stored request or null
    */
   private HttpServletRequest _getRequest()
   {
      HttpServletRequest result = null;
      Object someValue = getAttribute("request");
      // The instanceof test also covers a missing attribute, so null is returned rather than a
      // failed cast.
      if (someValue instanceof HttpServletRequest)
         result = (HttpServletRequest) someValue;
      return result;
   }
   
   @Override
   public int getCommandStatus(ActionSupportFilter filter)
   {
     // A nonzero status from the parent is returned unchanged, so the checks below start only from
     // 0.
     int commandStatus = super.getCommandStatus(filter);

     // Allow the parent implementation make global decision first.
     // If parent did not make decision to disable then delegate for more specific info.
     if ( commandStatus != 0 ) 
     {
       return commandStatus;
     }
     
     Integer columnIndex = 
       (Integer) filter.getAttribute("modelColumn");
     
     SortableInterface sortableModelImpl = 
       (SortableInterface) filter.getAttribute("model");
     
     // When both the "modelColumn" index and the "model" attribute are present, the inherited
     // isColumnSorted check for the current direction gives 8 when true and 0 otherwise. If either
     // is missing, the result is 2.
     if (columnIndex != null && sortableModelImpl != null)
     {
       if (isColumnSorted(columnIndex, super.getDirection(), sortableModelImpl))
         return 8;
       
       return(0);
     }
     
     return (2);
   }
}
