package com.ralnoro.apps.citation.view.adapter.dataitemselection;

import com.ralnoro.apps.citation.model.rom2.table.CitationTable;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.view.util.ThemeUtils;
import com.ralnoro.dataselectors.dataitems.BaseDataItemSelectorModel;
import com.ralnoro.iquery.dataservices.DataRetrievalUtil;
import com.ralnoro.util.RoleInterface;

/**
 * Data item selection model for the list table authoring UI. The list
 * selection model is based on the table selection model and offers
 * only a columns role and the hidden role.
 * 
 */
public class DataItemSelectorModelList extends DataItemSelectorModelTable {

   /**
    * Reference to the Reporting Object Model item for this view.
    */
   private CitationTable _citationTable;

   public DataItemSelectorModelList(CitationTable table,
         SessionScopeManager sessionScopeManager) {
      // The parent constructor receives the table first, and this field is set only after it
      // returns. init() below never reads this field; getStatusMessage() does.
      super(table, sessionScopeManager);
      _citationTable = table;
   }

   @Override
   protected void init() {
      // Let parent build roles and map data source
      super.init();

      // Roles are dynamically created -- don't re-use from the parent
      // table model
      getRolesAsList().clear();

      // Create the columns role
      getRolesAsList().add(createColumnRole());

      // Create hidden role
      getRolesAsList().add(createHiddenRole());

      // Locate the data object that corresponds to the role
      // definition.
      mapDataSource();

      // This runs after mapDataSource(), so the initial selection is made against the rebuilt role
      // list.
      setInitialItemSelection();
   }

   /**
    * Creates the role for assigning column category data elements.
    */
   protected RoleInterface createColumnRole() {
      // A minimum of 1 means at least one column must be assigned. The role's assignments are then
      // seeded from the table's existing role assignments.
      BaseDataItemSelectorModel.Role role = new BaseDataItemSelectorModel.Role(this, ROLE_COLUMNS,
            getRoleLabel(ROLE_COLUMNS), getResourceBundle().getString(
                  "dataItem.data.role.desc.columns.txt"), 1, 0);
      role.setRoleDetailedLabel(getRoleDetailedLabel(ROLE_COLUMNS));
      role.setRoleClosedIcon(ThemeUtils.getImageFileNameAndSubFolders(
            getSessionScopeManager(), "wrs_List_Columns"));

      initRoleAssignmentsBasedOnTableAssigments(role);

      return role;
   }

   /**
    * Returns an error message suitable for displaying in the status
    * area or <code>null</code> if there are no issues. Too many
    * categories are not permitted when column totals or a visible
    * percent of total item are used.
    * 
    * @return Error message or <code>null</code>
    * @see com.ralnoro.dataselectors.dataitems.BaseDataItemSelectorModel#getStatusMessage()
    */
   @Override
   public String getStatusMessage() {
      String msg = super.getStatusMessage();
      // A message from the parent takes priority, so only one status message is reported at a
      // time.
      if (msg != null) {
         return msg;
      }

      if (_citationTable.getTotal().isColumnTotals()
            || hasVisiblePercentOfTotalItem()) {
         // The comparison is strict, so exactly MAX_CATEGORIES_PER_ROLAP_QUERY categories is still
         // accepted. The cap is checked only with column totals or a visible percent-of-total
         // item.
         if (numCategories() > DataRetrievalUtil.MAX_CATEGORIES_PER_ROLAP_QUERY) {
            return getResourceBundle()
                  .getString(
                        "dataItem.data.status.message.table.listing.tooManyActiveCategories.txt");
         }

      }
      return null;
   }

}
