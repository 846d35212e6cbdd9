/*
 * Prompted item for a table element, labelled with the table's title from CitationTable; cascade
 * handling and value broker helpers come from PromptedDataViewElement.
 */
package com.ralnoro.apps.citation.model.prompts.rom;

import com.ralnoro.apps.citation.model.rom2.table.CitationTable;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.report.models.PromptedElementInterface;
import com.ralnoro.report.models.table.Table;

public class PromptedTable extends PromptedDataViewElement {
   PromptedTable(Table t, PromptedElementInterface rpe, SessionScopeManager sessionContext) {
      super(t, rpe, sessionContext);
   }

   /**
    * The cast holds because the constructor accepts only a Table.
    */
   final Table getTable() {
      return (Table) this.getReportElement();
   }
   
   public String getLabel() {
      return CitationTable.getTitle(getTable());
   }
}
