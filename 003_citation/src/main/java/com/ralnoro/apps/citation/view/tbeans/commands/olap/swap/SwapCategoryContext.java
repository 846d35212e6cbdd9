/*
 * Resolves, from an action filter, the OLAP table that an action targets, the data item selected
 * in it, and the hidden categories that item can be swapped with. getTable finds the table adapter
 * through ReportElementActionManager and reads the table through OLAPTableCommandHelper.
 * getItemToBeReplaced matches the filter's selected item against the table's result-set items, and
 * getSwapReplacementCandidates filters the hidden axis with the table's role-assignment rules. The
 * class holds no state, so every call resolves the table again from the filter.
 */
package com.ralnoro.apps.citation.view.tbeans.commands.olap.swap;

import com.ralnoro.actionprovider.ActionSupportFilter;
import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.iq.data2.DataUtils;
import com.ralnoro.apps.citation.model.rom2.table.CitationTable;
import com.ralnoro.apps.citation.model.rom2.usagerole.RoleAssignmentRules;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.tbeans.commands.olap.OLAPTableCommandHelper;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.ReportElementActionManager;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.report.render.view.html.adapters.table.MDTableAdapter;
import com.ralnoro.servlet.tbeans.TransformationInterface;
import com.ralnoro.util.ListFactory;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

public class SwapCategoryContext
{
  public SwapCategoryContext()
  {
    super();
  }

  public CitationTable getTable(ActionSupportFilter filter)
  {
    CitationTable table = null;
    // This cast is outside the try, so a viewer that is not a TransformationInterface makes the
    // method throw instead of returning null.
    HttpServletRequest request = ((TransformationInterface)filter.getViewer())
        .getRequest();
    // check to make sure the adapter for this is still valid
    try
     {      
      // Every exception here is caught and only logged, including a ClassCastException from an
      // adapter that is not an MDTableAdapter, so callers see only a null table.
      MDTableAdapter adapter = 
        (MDTableAdapter)ReportElementActionManager.findReportElementAdapter(filter);
      OLAPTableCommandHelper helper = new OLAPTableCommandHelper(adapter);
      table = helper.getTable();
    } catch (Exception e) {
      _getLog(request).log (Log.WARN,"Unable to locate adapter for category to swap");
    }
    return table;
  }

  /**
   * Get the data item from the table that the user has selected.
   * 
   * @param filter ActionSupportFilter
   * @return DataItemBean
   */
  DataItemBean getItemToBeReplaced(ActionSupportFilter filter)
  {
    CitationTable table = getTable(filter);

    if(table==null)
      return null;
    
    // With no selected item in the filter there is nothing to replace, so the result is null.
    DataItem di = (DataItem)filter.getAttribute("dataItem");
    if (di == null) {
      return null;
    }
    DataItemBean[] tableDataItems = table.getResultSetDataItems();
    // A null or empty item array returns null before DataUtils is asked to match.
    if (CommonUtils.isEmpty(tableDataItems))
      return null;
    return DataUtils
        .findDataItemBean(tableDataItems, di);
  }

  /**
   * Obtain the list of valid items that could be swapped.
   * 
   * @param filter ActionSupportFilter
   * @return List
   */
  List getSwapReplacementCandidates(ActionSupportFilter filter)
  {
    DataItemBean item = getItemToBeReplaced(filter);
    // Measures are never swapped, so a measure, like a missing table or selection, yields null
    // rather than a list.
    if (item == null || item.isMeasure())
      return null;
    // The table is resolved a second time here, because getItemToBeReplaced does not return it.
    return _getSwapReplacementCandidates(item, getTable(filter));
  }

  /**
   * A candidate must be on the hidden axis, be a different object from the item, be a category,
   * and be allowed by isSwappable. For example, with Region, Sales (a measure) and the selected
   * item hidden, only Region can qualify. The result may be empty but is never null. Its order
   * follows the hidden-axis collection, and SwapCategoryItemStrategy picks from it by action index
   * minus one.
   */
  private static List _getSwapReplacementCandidates(
      DataItemBean item, CitationTable table)
  {
    RoleAssignmentRules usageRoleMgr = table.getRoleAssignmentRules();
    Collection items = table.getAxisItems(CitationTable.AXIS_HIDDEN);
    // The hidden-axis size is the most candidates possible.
    List candidates = ListFactory.newList(items.size());
    for (Iterator itr = items.iterator(); itr.hasNext();)
    {
      DataItemBean candidate = (DataItemBean)itr.next();
      if (candidate != item && candidate.isCategory()
          && usageRoleMgr.isSwappable(item, candidate))
      {
        candidates.add(candidate);
      }
    }
    return candidates;
  }
  private Log _getLog(HttpServletRequest request)
  {
    // A session-scoped log is used when a request exists; otherwise a log with no session is used.
    if(request!=null) 
    {
      return SessionScopeManager.getLog(request, this);      
    } else {
      return SessionScopeManager.getLogWOSession(this);
    }
  }
}
