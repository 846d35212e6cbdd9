package com.ralnoro.apps.citation.model.rom2;

import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.report.models.DataViewElement;
import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.ReportUtils;
import com.ralnoro.report.models.SASReport;
import com.ralnoro.report.models.Section;
import com.ralnoro.report.models.View;
import com.ralnoro.report.models.VisualElement;
import com.ralnoro.report.models.table.Table;

import java.util.List;

/**
 * Static helpers only; the class cannot be instantiated.
 */
public class CopySupport {
  private CopySupport() {}
    
  
  /**
   * Copies the section to before the location in the model at the specified index.
   * 
   * @param report the report to which the new section will be copied
   * @param sectionToCopy the section in the model to be copied
   * @param addAtIndex the position before which the new section will be copied
   * @param sectionCopyLabel the label for the resulting copy; must not be used in the report.
   * @return the new section if successful. Else an exception will be thrown.
   * @throws IllegalArgumentException if a section with the requested label already exists
   */
  public static CitationSection copySectionTo(CitationReport report, CitationSection sectionToCopy, 
      int addAtIndex, String sectionCopyLabel) 
    throws CitationReportException, IllegalArgumentException {
    Log log = report.getSessionScopeManager().getLog(CopySupport.class);
    log.log(Log.WARN,
        "Invoking method that has not been fully implemented. Full deep copy support not yet in place for report sections.");
    // The label is checked before copying, so a duplicate label leaves the report unchanged.
    CitationSection sectionWithLabelCandidate = report.findSectionByLabel(sectionCopyLabel); 
    if( sectionWithLabelCandidate != null ) {
      StringBuilder msg = new StringBuilder()
        .append("Section with requested label [")
        .append(sectionCopyLabel)
        .append("] already exists.");
      throw new IllegalArgumentException(msg.toString());
    }
    CitationSection sectionCopy = CopySupport.copySectionTo(report,sectionToCopy,addAtIndex);
    // The label is set after the section is added to the report.
    sectionCopy.setLabel(sectionCopyLabel);
    return sectionCopy;    
  }
  
  /**
   * Copies the section to before the location in the model at the specified index.
   * 
   * @param report the report to which the new section will be copied
   * @param sectionToCopy the section in the model to be copied
   * @param addAtIndex the position before which the new section will be copied
   * @return the new section if successful. Else an exception will be thrown.
   */  
  public static CitationSection copySectionTo(CitationReport report, CitationSection sectionToCopy, int addAtIndex)
      throws CitationReportException, IllegalArgumentException {
    
      
    // The source section must belong to this report. The copy is inserted before addAtIndex, which
    // may differ from the source's own index.
    int sectionIndex = report.indexOf(sectionToCopy);
    if( sectionIndex == -1) {
      throw new IllegalArgumentException(
        "The section to be copied could not be located in the report.");
    }
    
    try {
      Section rawRomSectionCopy = (Section) ReportUtils.copyElement(sectionToCopy
          .getSection());
      // The copy gets a newly generated name instead of keeping the original section's name.
      String copyName = CitationReportElement.generateID(getSectionList(report
          .getROM()));
      rawRomSectionCopy.setName(copyName);
      // Cleaning happens before wrapping, so the new CitationSection never sees the copied data,
      // actions or conditions.
      _cleanRomSectionCopy(rawRomSectionCopy);
      CitationSection sectionCopy = new CitationSection(report, rawRomSectionCopy);
      report.addSection(addAtIndex, sectionCopy);
      return sectionCopy;
    } catch (RuntimeException rte) {
      // Runtime failures during copying reach callers as CitationReportException.
      throw new CitationReportException(rte,/*logMsgKey*/null);
    } 
  }
  
  /**
   * Returns null when the report has no view.
   */
  private static List getSectionList(SASReport report) {
    View view = report.getView();
    if (view != null)
      return view.getSections();
    return null;
  }
  
  private static void _cleanRomSectionCopy(Section romSection) {
    RomSectionCopyCleaner cleaner = new RomSectionCopyCleaner();
    ROMUtils.traversePreOrder(romSection,cleaner);
  }
  
  // Clears data, actions and conditions from the copied elements,
  // and for tables the columns, rows and their groups.
  private static class RomSectionCopyCleaner implements ReportElementVisitor {
    /**
     * Called for every element of the copied section in pre-order. Table columns, rows and groups
     * are cleared only when present.
     */
    public void visit(ReportElement reportElement) {
      if( reportElement instanceof DataViewElement ) {
        ((DataViewElement)reportElement).setData(null);
      }
      
      if( reportElement instanceof VisualElement ) {
        VisualElement ve = (VisualElement)reportElement;
        ve.setAction(null);
        ve.setCondition(null);
      }
      
      if( reportElement instanceof Table ) {
        Table romTable = (Table)reportElement;
        if( romTable.getColumns() != null )
          romTable.getColumns().getColumnsList().clear();
        if( romTable.getColumnGroups() != null )
          romTable.getColumnGroups().clear();
        if( romTable.getRows() != null )
          romTable.getRows().getRowsList().clear();
        if( romTable.getRowGroups() != null )
          romTable.getRowGroups().clear();
      }
    }
  }  
}
