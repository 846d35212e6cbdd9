package com.ralnoro.apps.citation.view.beans.reportbuilder;

import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.iq.data2.DataItemWrapper;
import com.ralnoro.apps.citation.model.iq.data2.DataUtils;
import com.ralnoro.apps.citation.view.util.ViewUtils;
import com.ralnoro.util.ListFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.struts.action.ActionForm;

/**
 * Form bean for the Builder's properties dialog.  It holds the available data items
 * and a "show" flag for each of them.
 */
public class BuilderPropertiesDialogFormBean extends ActionForm {

  /**
   * A null list is tolerated by the count below, which then reports zero items.
   */
  private List _availableDataItems = new ArrayList(0);

  /**
   * Returns a new list holding the available data items.
   */
  protected List getAvailableDataItems() {
    return ListFactory.newList(_availableDataItems);
  }

  protected void setAvailableDataItems(List l) {
    _availableDataItems = l;
  }

  /**
   * Returns the number of available data items.
   */
  public int getAvailableDataItemCount() {
    // A null list counts as empty, so every index loop in this class then does no work.
    return (_availableDataItems == null) ? 0 : _availableDataItems.size();
  }

  /**
   * Returns the ith data item.
   */
  public DataItemBean getAvailableDataItem(int index) {
    // The index must lie in [0, getAvailableDataItemCount()), and the element must be a
    // DataItemBean, or the get or the cast throws.
    return (DataItemBean)_availableDataItems.get(index);
  }

  /**
   * Returns true if the ith data item is of type measure.
   */
  public boolean isDataItemMeasureAt(int index) {
    return getAvailableDataItem(index).isMeasure();
  }

  /**
   * Returns the id of the ith data item.
   */
  public String getDataItemIDAt(int index) {
    return getAvailableDataItem(index).getInterModelId();
  }

  /**
   * Returns the name of the ith data item.
   */
  public String getDataItemNameAt(int index) {
    return getAvailableDataItem(index).getLabel();
  }

  /**
   * Returns true if the first data item is OLAP data.
   */
  public boolean isOLAP() {
    boolean result = false;
    // Only the first item decides. An empty list reports not OLAP.
    if (getAvailableDataItemCount() > 0) {
      result = getAvailableDataItem(0).isOLAP();
    }
    return result;
  }

  /**
   * Returns true if at least one data item is shown.
   */
  public boolean isDataItemShown() {
    boolean result = false;
    for (int i = 0; i < getAvailableDataItemCount(); i++) {
      // Stops at the first shown item, so later items are not read.
      if (getShow(i)) {
        result = true;
        break;
      }
    }
    return result;
  }

  /**
   * Returns the number of measure data items.
   */
  public int getNumberOfMeasures() {
    int count = 0;
    for (int i = 0; i < getAvailableDataItemCount(); i++) {
      if (getAvailableDataItem(i).isMeasure()) {
        count++;
      }
    }
    return count;
  }

  /**
   * Returns the number of category data items.
   */
  public int getNumberOfCategories() {
    int count = 0;
    for (int i = 0; i < getAvailableDataItemCount(); i++) {
      if (getAvailableDataItem(i).isCategory()) {
        count++;
      }
    }
    return count;
  }

  /**
   * Returns true if the ith data item should be included in the display order.
   */
  public boolean getShow(int index) {
    boolean result = false;
    // A null entry reads as not shown rather than failing.
    DataItemBean item = (DataItemBean)getAvailableDataItems().get(index);
    if (item != null) {
      result = ViewUtils.getShowFlag(item);
    }
    return result;
  }

  /**
   * Sets the show flag of the ith data item.
   */
  public void setShow(int index, boolean show) {
    DataItemBean db = (DataItemBean)getAvailableDataItems().get(index);
    // A null entry is skipped, so its index keeps no flag.
    if (db != null) {
      ViewUtils.setShowFlag(db, show);
    }
  }

  /**
   * Resets the show flags.
   */
  protected void resetFlags() {
    for (int i = 0; i < getAvailableDataItemCount(); i++) {
      setShow(i, false);
    }
  }

  /**
   * Initializes the show flags associated with each available item,
   * based on the list of currently selected data items.
   */
  protected static void initializeAvailableItemShowFlags(List availableDataItems, List selections) {
    // Both list monitors are held for the whole pass, the available list first, then the
    // selections.
    synchronized (availableDataItems) {
      synchronized (selections) {
        int count = 0;
        for (Iterator i = availableDataItems.iterator(); i.hasNext(); count++) {
          DataItemBean bean = (DataItemBean)i.next();
          DataItemWrapper match = DataUtils.findDataItemBean(selections, bean.getInterModelId());
          // Each item is shown only when a selection has the same inter-model id. Items with no
          // match are set to false, so flags from an earlier pass do not carry over.
          ViewUtils.setShowFlag(bean, (match != null));
        }
      }
    }
  }

  /**
   * Returns a list of items for which the "show" flag is set.
   */
  protected static List getItemsWithShowFlagSet(List availableItems) {
    List result = null;
    synchronized (availableItems) {
      // Sized for the case where every item is shown. The result keeps the order of the available
      // list.
      result = new ArrayList(availableItems.size());
      for (Iterator i = availableItems.iterator(); i.hasNext(); ) {
        DataItemBean item = (DataItemBean)i.next();
        if (ViewUtils.getShowFlag(item)) {
          result.add(item);
        }
      }
    }
    return result;
  }
}
