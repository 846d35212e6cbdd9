/*
 * Builds the menu entry for swapping a table data item. The entry is labelled with the selected
 * item and disabled when the shared SwapCategoryContext finds no swap candidates.
 */
package com.ralnoro.apps.citation.view.tbeans.commands.olap.swap;

import com.ralnoro.actionprovider.ActionSupportFilter;
import com.ralnoro.actionprovider.BaseAction;
import com.ralnoro.actionprovider.strategies.olap.SwapDataItemLabelStrategy;
import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;

import java.util.List;

import javax.swing.Action;

public class SwapItemMenuActionStrategy extends SwapDataItemLabelStrategy
{
  private SwapCategoryContext _swapContext;

  public SwapItemMenuActionStrategy(SwapCategoryContext swapContext)
  {
    super();
    _swapContext = swapContext;
  }

  public void setActionAttributes(BaseAction action, ActionSupportFilter filter)
  {
    super.setActionAttributes(action, filter);

    // The menu text is built from the selected item's label, when an item resolves.
    DataItemBean item = _swapContext.getItemToBeReplaced(filter);
    // With no resolvable item, the name set by the superclass stays in place.
    if (item == null)
    {
      return;
    }
    // The localized format pattern receives the selected item's label as its argument.
    String label = L10N.getL10N(filter.getLocale()).processFormat(
        "view.report.olap.table.view.swap.dataitem.fmt", item.getLabel());

    action.putValue(Action.NAME, label);
  }

  public int getActionStatus(BaseAction action, ActionSupportFilter filter)
  {
    int status = 0;

    List candidates = _swapContext.getSwapReplacementCandidates(filter);
    // Null and empty are treated alike, so a missing table, a measure selection or an empty hidden
    // axis all set flag 16.
    if (CommonUtils.isEmpty(candidates))
    {
      // disabled
      status |= 16;
    }
    return status;
  }
}
