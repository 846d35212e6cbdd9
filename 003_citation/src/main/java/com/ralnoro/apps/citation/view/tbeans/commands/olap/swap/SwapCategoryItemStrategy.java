package com.ralnoro.apps.citation.view.tbeans.commands.olap.swap;

import com.ralnoro.actionprovider.ActionSupportFilter;
import com.ralnoro.actionprovider.BaseAction;
import com.ralnoro.actionprovider.strategies.olap.SwapDataItemDifferentDimensionStrategy;
import com.ralnoro.actionprovider.support.DynamicActionCountInterface;
import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.util.CommonUtils;

import java.util.Collection;
import java.util.List;
import java.util.Locale;

import javax.swing.Action;

/**
 * Makes one action per swap candidate. The count, status and attributes each rebuild the candidate
 * list from the filter, so they must see the same items in the same order.
 */
public class SwapCategoryItemStrategy
    extends SwapDataItemDifferentDimensionStrategy
    implements DynamicActionCountInterface
{
  private SwapCategoryContext _swapContext;

  public SwapCategoryItemStrategy(SwapCategoryContext swapContext)
  {
    super();
    _swapContext = swapContext;
  }

  public void initializeAction(BaseAction action, String appName, Locale locale)
  {
    super.initializeAction(action, appName, locale);
    // Each action gets its own command, and this strategy is set on the action so its later
    // callbacks come back here.
    action.setCommand(new SwapTableDataItemCommand());
    action.setActionStrategy(this);
  }

  /**
   * Returns the number of data items (on a different axis) which could be
   * swapped with the matching data item.
   * 
   * @param filter ActionSupportFilter
   * @param propertyName String
   * @return int
   */
  public int getActionCount(ActionSupportFilter filter, String propertyName)
  {
    Collection candidates = _swapContext.getSwapReplacementCandidates(filter);
    // No selection, a measure, a missing table and no candidates all give a count of 0.
    if (CommonUtils.isEmpty(candidates))
      return 0;
    return candidates.size();
  }

  /**
   * Calculate the status of the action.
   * 
   * @param action BaseAction
   * @param filter ActionSupportFilter
   * @return int
   */
  public int getActionStatus(BaseAction action, ActionSupportFilter filter)
  {
    int status = 0;

    Collection candidates = _swapContext.getSwapReplacementCandidates(filter);
    if (CommonUtils.isEmpty(candidates))
    {
      // disabled
      status |= 16;
    }
    return status;
  }

  public void setActionAttributes(BaseAction action, ActionSupportFilter filter)
  {
    super.setActionAttributes(action, filter);

    // At this point we need to ensure that the users didn't hit an invalid
    // action index.
    int idx = filter.getActionIndex() - 1;
    List candidates = _swapContext.getSwapReplacementCandidates(filter);
    if (!CommonUtils.isEmpty(candidates) && idx >= 0
        && idx < candidates.size())
    {
      DataItemBean item = (DataItemBean)candidates.get(idx);

      action.putValue(Action.NAME, item.getLabel());
      // The result-set id, not the label, identifies the incoming item.
      action.putValue("incomingDataItemId", item.getResultSetId());
    }
  }
}
