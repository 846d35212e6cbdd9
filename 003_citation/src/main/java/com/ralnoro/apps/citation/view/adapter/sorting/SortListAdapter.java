/*
 * Connects a citation table's sort state to a sort selector dialog. Construction copies the
 * table's current sort priority and its sortable columns into the base selector adapter. populate
 * rebuilds the sorted list from the submitted choice and radio box values. commit writes that list
 * back to the table's data model and clears the sort on visible columns that are left out.
 * Directions move between forms as ordinals, where 0 is ascending, 1 is descending and 2 is none.
 * commit returns a map that is empty on success, or that holds the first exception under
 * "EXCEPTION_OCCURRED".
 */
package com.ralnoro.apps.citation.view.adapter.sorting;

import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.iq.data2.DataSelectionException;
import com.ralnoro.apps.citation.model.iq.data2.DataUtils;
import com.ralnoro.apps.citation.model.rom2.table.CitationTable;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.dataselectors.SelectorCommitInterface;
import com.ralnoro.dataselectors.sort.BaseSortSelectorAdapter;
import com.ralnoro.dataselectors.sort.SortRequestProperties;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataItemActionType;
import com.ralnoro.iquery.metadata.business.DataItemReference;
import com.ralnoro.swing.visuals.dataselectors.sort.SortedItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This adapter is used by the sort properties dialog to populate and commit
 * the required list boxes and radio buttons.
 */
public class SortListAdapter extends BaseSortSelectorAdapter
   implements SelectorCommitInterface {
   /**
    * Table whose data model and columns are read when the adapter is built and written back by
    * commit.
    */
   private CitationTable _citationTable;
   /**
    * These form direction strings are matched ignoring case; a choice box value of NONE also marks
    * that box as unused in populate.
    */
   static final String SORT_DIRECTION_ASCENDING="ASCENDING";
   static final String SORT_DIRECTION_DESCENDING="DESCENDING";
   static final String SORT_DIRECTION_NONE="NONE";

   
   /**
    * Constructor.
    * 
    * @param citationTable
    */
   public SortListAdapter(
      CitationTable citationTable) {
      _citationTable = citationTable;
      // init reads _citationTable, so the field must be assigned before this call.
      init();
   }
   
   
   /**
    * Initialize the list object and set it in the sort selector.
    */
   private void init() {
      List sortedItems;
      try {
         // Each element is cast to DataItemBean below, and the list order is the sort priority
         // order.
         sortedItems = _citationTable.getDataModel().getSortPriority();
      }
      catch (DataSelectionException e) {
         // A failure to read the priority is not reported; the dialog opens with no sorted items,
         // but all sortable columns are still available.
         sortedItems = new ArrayList(0);
      }
      SortedItem[] sortedItemsArray = new SortedItem[sortedItems.size()];
      int i = 0;
      for (Iterator iter=sortedItems.iterator(); iter.hasNext(); i++) {
         sortedItemsArray[i] = newSortedItem(
            ((DataItemBean)iter.next()).getDataItem());
      }
      
      // Derive the allItems list from the columns to get the correct items
      List allItems = _citationTable.getAxisItems(CitationTable.AXIS_COLUMN);

      // Removing by index and then stepping j back makes the shifted element get checked: removing
      // index 2 moves the old index 3 into slot 2, and the decrement revisits slot 2.
      for (int j = 0; j < allItems.size(); j++) {
         if (!DataUtils.canSort(
            ((DataItemBean)allItems.get(j)).getDataItem())) {
            allItems.remove(j);
            j--;
         }
      }
      SortedItem[] allItemsArray = new SortedItem[allItems.size()];
      i = 0;
      for (Iterator iter=allItems.iterator(); iter.hasNext(); i++) {
         allItemsArray[i] = newSortedItem(
            ((DataItemBean)iter.next()).getDataItem());
      }
      super.setAllItems(allItemsArray);
      // The same array serves as both all and available items, so the indexes that populate parses
      // are positions in this filtered column array.
      super.setAvailableItems(allItemsArray);
      super.setHiddenAvailableItems(new SortedItem[0]);
      super.setSortedItems(sortedItemsArray);
      // Each initial direction comes from the ordinal that newSortedItem derived from the data
      // item's own sort direction.
      int[] directions = new int[sortedItemsArray.length];
      for (i=0; i<sortedItemsArray.length; i++) {
         directions[i] = sortedItemsArray[i].getDirection();
      }
      super.setSortedDirections(directions);   
   }
   
   
   /**
    * Create a new sorted item.
    * @param dataItem The data item
    * @return The new sorted item
    */
   private SortedItem newSortedItem(DataItem dataItem) {
      // Maps the action type to the selector's ordinal; any type that is neither descending nor
      // ascending becomes 2 (none).
      DataItemActionType type = dataItem.getSortDirection();
      int ordinal;
      if (DataUtils.equals(DataItemActionType.SORT_DESCENDING, type)) {
         ordinal = 1;
      }
      else if (DataUtils.equals(DataItemActionType.SORT_ASCENDING, type)) {
         ordinal = 0;
      }
      else {
         ordinal = 2;
      }
      // The result set ID becomes the item's ID, and commit uses it to find the matching
      // DataItemBean again.
      return new SortedItem(dataItem.getLabel(), ordinal,
         dataItem.getResultSetID());
   }
   
   
   /**
    * Convert a form's sort direction (ascending, descending, none)
    * to the sorted item's array index:
    * 0 = ascending
    * 1 = descending
    * 2 = none
    */
   private static int toSortedItemDirection(String formDirection) {
      // A null or unknown string fails both comparisons and yields 2: "descending" gives 1,
      // "Ascending" gives 0, and null gives 2.
      if (SORT_DIRECTION_DESCENDING.equalsIgnoreCase(formDirection)) {
         return 1;
      }
      if (SORT_DIRECTION_ASCENDING.equalsIgnoreCase(formDirection)) {
         return 0;
      }
      else {
         return 2;
      }
   }
   
   
   /**
    * Convert a sorted item's sort direction
    * to a data item action type.
    */
   private static DataItemActionType toDataItemBeanSortDirection(int ordinal) {
      // This inverts the ordinals that newSortedItem produces; any value other than 0 or 1 maps to
      // SORT_NONE.
      switch (ordinal) {
         case 0:
            return DataItemActionType.SORT_ASCENDING;
         case 1:
            return DataItemActionType.SORT_DESCENDING;
         default:
            return DataItemActionType.SORT_NONE;
      }
   }
   
   
   /**
    * Iterates through the request properties and constructs SortedItems
    * from the choice boxes and radio boxes. Sets the SortedItems in the
    * base sort selector adapter.
    */
   public void populate(SortRequestProperties props) {
      int numItems;
      // These are the items that init stored, so numItems bounds the indexes that the form may
      // pick.
      SortedItem[] allItems = (SortedItem[])getAvailableItems();
   
      numItems = allItems.length;
      List sortedItemsList = new ArrayList();
      String sortByChoiceBoxVal = props.getSortByChoiceBox();
      // Any other value must parse as an integer, or parseInt throws. An index outside
      // 0..numItems-1 is skipped. For example, "2" with five items picks the third column.
      if ((!CommonUtils.isEmpty(sortByChoiceBoxVal)) &&
         (!SORT_DIRECTION_NONE.equalsIgnoreCase(sortByChoiceBoxVal))) {
         int selectedIndex = Integer.parseInt(sortByChoiceBoxVal);
         if ((selectedIndex >= 0) && (selectedIndex < numItems)) {
            SortedItem sortedItem = allItems[selectedIndex];
            // setDirection changes the shared object in the available array. If the same index is
            // picked twice, both list entries carry the later direction; commit drops the repeat.
            sortedItem.setDirection(
               toSortedItemDirection(props.getSortByRadioBox()));
            sortedItemsList.add(sortedItem);
         }
      }
      String[] thenByChoiceBoxVals = props.getThenByChoiceBox();
      String[] thenByRadioBoxVals = props.getThenByRadioBox();
      // The two arrays are read in parallel by position, so the radio array must be at least as
      // long as the choice array.
      if ((thenByChoiceBoxVals != null) && (thenByRadioBoxVals != null)) {
         for (int i=0; i<thenByChoiceBoxVals.length; i++) {
            if ((!CommonUtils.isEmpty(thenByChoiceBoxVals[i])) &&
               (!SORT_DIRECTION_NONE.equalsIgnoreCase(thenByChoiceBoxVals[i]))) {
               int selectedIndex = Integer.parseInt(thenByChoiceBoxVals[i]);
               if ((selectedIndex >= 0) && (selectedIndex < numItems)) {
                  SortedItem sortedItem = allItems[selectedIndex];
                  sortedItem.setDirection(
                     toSortedItemDirection(thenByRadioBoxVals[i]));
                  sortedItemsList.add(sortedItem);
               }
            }
         }
      }
      SortedItem[] sortedItems =
         (SortedItem[])sortedItemsList.toArray(new SortedItem[sortedItemsList.size()]);
      // List order is the new priority: the sort-by item comes first, then the then-by items in
      // box order.
      super.setSortedItems(sortedItems);   
   }
   
   
   /**
    * Commit method.
    */
   public Map commit() {
      HashMap exceptionMap = new HashMap(1);
      // Every result set item is a candidate, both for the ID lookup and for the later pass that
      // clears unused sorts.
      List dataItems = Arrays.asList(_citationTable.getResultSetDataItems());
      SortedItem[] modifiedSortedItems = (SortedItem[])getSortedItems();
      SortedItem[] sortedItems = new SortedItem[0];
      int count = 0;
      
      //Filter out any duplicate values
      if (modifiedSortedItems != null) {
         sortedItems = new SortedItem[modifiedSortedItems.length];
         for (int i = 0; i < modifiedSortedItems.length; i++) {
            SortedItem place = modifiedSortedItems[i];
            boolean sortedItemAlreadySelected = false;
            for (int j = 0; j < count && !sortedItemAlreadySelected; j++) {
               if (sortedItems[j].getID().equals(place.getID())) {
                  sortedItemAlreadySelected = true;
               }
            }
            if (!sortedItemAlreadySelected) {
               sortedItems[count] = place;
               count++;
            }
         }
      }

      List sortedDataItems;
      // The empty list is only read and is never added to, because count is 0 whenever sortedItems
      // is empty.
      if (sortedItems.length == 0) {
         sortedDataItems = Collections.EMPTY_LIST;
      }
      else {
         sortedDataItems = new ArrayList(count);
      }
      for (int i = 0; i < count; i++) {
         SortedItem sortedItem = sortedItems[i];
         String dataItemID = sortedItem.getID().toString();
         DataItemBean dataItemBean = DataUtils.findDataItemBeanByResultSetId(
                                                dataItemID, dataItems);
         // The bean stores the persistent form of the action type, and the next call pushes it
         // into the model item.
         dataItemBean.setSortDirection(
            toDataItemBeanSortDirection(sortedItem.getDirection())
               .getPersistentForm());
         try {
            dataItemBean.updateModelItemSortDirection();
         }
         catch (DataSelectionException e) {
            // Returning here leaves the model's sort priority unchanged, but beans earlier in the
            // loop have already had their direction updated.
            exceptionMap.put(
               "EXCEPTION_OCCURRED", e);
            // abort with first failure
            return exceptionMap;
         }
        sortedDataItems.add(dataItemBean);
      }
      
      // Update the model
      try {
         // The order of this list becomes the model's sort priority.
         _citationTable.getDataModel().setSortPriority(sortedDataItems);
      }
      catch (DataSelectionException e) {
         exceptionMap.put(
            "EXCEPTION_OCCURRED", e);
      }
      
      // Remove sort on any columns which are no
      // longer sorted.
      for (Iterator iter=dataItems.iterator(); iter.hasNext(); ) {
         DataItemBean dataItem = (DataItemBean)iter.next();
         // Only visible, sortable columns missing from the new priority are reset; contains
         // compares beans with equals.
         if (!sortedDataItems.contains(dataItem)) {
            try {
               boolean visible = _citationTable.isVisible(dataItem);
               if (visible) {
                  if (DataUtils.canSort(dataItem.getDataItem())) {
                     // Reset sort direction
                     dataItem.setSortDirection(
                        DataItemActionType.SORT_NONE.getPersistentForm());
                     dataItem.updateModelItemSortDirection();
                     // For a reference item, its own sort direction is reset as well.
                     if (dataItem.getDataItem() instanceof DataItemReference) {
                         DataItemReference dataItemReference = (DataItemReference)dataItem.getDataItem();
                        dataItemReference.resetSortDirection();
                     }
                  }
               }
            }
            catch (DataSelectionException e) {
               // Only the first exception is kept; later failures do not overwrite it, and the
               // loop goes on to the remaining columns.
               if (exceptionMap.get("EXCEPTION_OCCURRED") == null) {
                  exceptionMap.put("EXCEPTION_OCCURRED", e);                  
               }
            }
            catch (MetadataException e) {
               if (exceptionMap.get("EXCEPTION_OCCURRED") == null) {
                  exceptionMap.put("EXCEPTION_OCCURRED", e);                  
               }
            }
         }
      }
      return exceptionMap;
   }
	
 } // class SortListAdapter
