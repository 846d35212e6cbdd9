/*
 * Upgrades a report saved as version 3 or 3.0 by WebReportStudio or VisualDataExplorer to the 4.2
 * form, changing the report object model in place. convertReport checks the registered application
 * and version, then passes each section through convertSection. That method either swaps a SAS
 * process section for a new gridded section, or converts the section's dynamic prompts and walks
 * its tables and graphs. Which table and graph fixes run depends on the _isWRS and _isVDE flags
 * set by convertReport, so convertSection relies on an earlier convertReport call on the same
 * instance. Metadata and repository exceptions are caught locally and prompt failures are logged,
 * so the walk goes on past a failing element.
 */
package com.ralnoro.apps.citation.model.converter;

import com.ralnoro.apps.citation.model.iq.data2.DataItemWrapper;
import com.ralnoro.apps.citation.model.iq.data2.DataSelectionException;
import com.ralnoro.apps.citation.model.iq.data2.DataUtils;
import com.ralnoro.apps.citation.model.prompts.PromptException;
import com.ralnoro.apps.citation.model.prompts.iq.WRSV3ToV4PromptConverter;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.rom2.CitationHeader;
import com.ralnoro.apps.citation.model.rom2.CitationReport;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.rom2.CitationStyle;
import com.ralnoro.apps.citation.model.rom2.ROMUtils;
import com.ralnoro.apps.citation.model.rom2.ReportElementVisitor;
import com.ralnoro.apps.citation.model.rom2.graph.CitationGraph;
import com.ralnoro.apps.citation.model.rom2.graph.CitationGraphElement;
import com.ralnoro.apps.citation.model.rom2.table.CitationTable;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.metadata.business.Prompt;
import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.SASProcessContainer;
import com.ralnoro.report.models.SASProcessSection;
import com.ralnoro.report.models.SASReport;
import com.ralnoro.report.models.Scheme;
import com.ralnoro.report.models.Section;
import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.VisualElement;
import com.ralnoro.report.models.data.DataElement;
import com.ralnoro.report.models.data.IQData;
import com.ralnoro.report.models.graph.ChartData;
import com.ralnoro.report.models.graph.Graph;
import com.ralnoro.report.models.graph.Role;
import com.ralnoro.report.models.layout.GriddedConstraint;
import com.ralnoro.report.models.layout.GriddedLayout;
import com.ralnoro.report.models.table.Column;
import com.ralnoro.report.models.table.Row;
import com.ralnoro.report.models.table.Table;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Convert 3.0 reports to 4.x
 */
public class WRSVersionConverterV4
    extends AbstractVersionConverter
{
  /**
   * Set by convertReport from the report's application name and read later by convertVisualElement
   * to choose the per-element fixes; both keep the values from the last report checked.
   */
  private boolean _isWRS = false;
  private boolean _isVDE = false;
  private final static String THIS_CONVERTERS_APP_VERSION = "4.2";
  /**
   * Collation name given to every chart data of a converted graph.
   */
  static String LINGUISTIC = "linguistic";
  /**
   * Counts repeated display file names for getConvertedSPLabel. It is created lazily and never
   * cleared in this class, so numbering carries across every section and report this instance
   * converts.
   */
  Map _spLabels4Section = null;


  /* (non-Javadoc)
   * @see com.ralnoro.apps.citation.model.converter.AbstractVersionConverter#convertReport(com.ralnoro.report.models.SASReport)
   */
  @Override
  public boolean convertReport(SASReport sasReport)
  {
    String appName = getReportApplicationName(sasReport);
    String appVer = getReportApplicationVersion(sasReport);

    // Only these two exact version strings qualify; "3.1" or "4.2", for example, leaves the report
    // untouched, and the method just returns the current dirty flag.
    boolean isV3 = ("3".equals(appVer) || "3.0".equals(appVer));
    _isWRS = "WebReportStudio".equals(appName);
    _isVDE = "VisualDataExplorer".equals(appName);

    if(isV3 && (_isWRS || _isVDE) )
    {
        setVersionDirty(sasReport) ;

        List sections = getSections(sasReport);
        if(!CommonUtils.isEmpty(sections))
        {
          // An index loop is needed because a SAS process section is replaced in the list through
          // set; other sections are converted in place and the returned value is ignored.
          for(int i=0; i<sections.size(); i++)
          {
            if(sections.get(i) instanceof SASProcessSection)
              sections.set(i, convertSection((Section)sections.get(i)));
            else convertSection((Section)sections.get(i)) ;
          }//for (s)
        }//if(has sections)
        // VisualDataExplorer reports are also registered here as WebReportStudio 4.2.
        sasReport.registerApplication("WebReportStudio", THIS_CONVERTERS_APP_VERSION );
    }//if(v3 && WRS)
    return isVersionDirty(sasReport);
  }//convertReport(sasReport)


  /**
   * Returns the section to keep: a fresh replacement for a SAS process section, or the same object
   * after its prompts and visual elements have been converted.
   */
  public Section convertSection(Section section)
  {
    if(section instanceof SASProcessSection)
      return convertSASProcessSection(section);

    convertCustomV3DynamicPrompts(section);

    List<Object> visualElementList = CitationSection.getVisualElements(section);
    // Holds the lock on the list returned by CitationSection for the whole walk, so other code
    // that synchronizes on that list cannot change it during iteration.
    synchronized(visualElementList)
    {
      for(Object ve : visualElementList)
        if( ve instanceof VisualElement )
          convertVisualElement((VisualElement)ve);
    }
    return section;
  }//convertSection

  private Section convertSASProcessSection(Section section)
  {
    if(section instanceof SASProcessSection)
    {
      // Builds a new section that holds the process file in a container, in place of the process
      // section itself.
      Section newSection = new Section();
        newSection.setName(CitationReport.generateID());
          // If the file URL cannot be resolved, both the label and the header's extended
          // attributes are skipped, and the section keeps only its generated name.
          try{
            newSection.setLabel(
              getConvertedSPLabel( new CitationUrl(((SASProcessSection) section).getFile()).getFileNameForDisplay()) );
            CitationHeader.createExtendedAttributes(newSection.getHeader());
          }catch(CitationRepositoryException ignore) {}


      newSection.setApplicationName("WebReportStudio");
      SASProcessContainer spContainer = new SASProcessContainer();
        spContainer.setName(CitationReport.generateID());
        // The casts assume that a new container and section come with a gridded constraint and
        // layout. The container sits at row 1, column 1, aligned top-left, in a 2 by 2 grid with
        // the report's default gutters.
        GriddedConstraint gc = (GriddedConstraint) spContainer.getConstraint();
        gc.setRow(1);
        gc.setColumn(1);
        gc.setHalign("left");
        gc.setValign("top");
      GriddedLayout layout = (GriddedLayout)newSection.getBody().getLayout();
        layout.setRows(2);
        layout.setColumns(2);
        layout.setRowGutter(CitationReport.DEFAULT_ROW_GUTTER);
        layout.setColumnGutter(CitationReport.DEFAULT_COLUMN_GUTTER);

      newSection.getBody().getVisualElements().add(spContainer);
      spContainer.setFile(((SASProcessSection) section).getFile());
      section = newSection;
    }//if
    return section;
  }//convertSASProcessSection(section)


/**
 * Makes the label unique by appending an occurrence number for repeated file names.
 */
private String getConvertedSPLabel(String fileNameForDisplay)
{
  // Example: for three sections built from the display name "sales", the first call stores 0 and
  // returns "sales", the second stores 1 and returns "sales1", and the third returns "sales2".
  if(_spLabels4Section == null) _spLabels4Section = new HashMap();

  String occurrenceNumer = "";
  if(_spLabels4Section.keySet().contains(fileNameForDisplay))
  {
    int count = ((Integer)_spLabels4Section.get(fileNameForDisplay)).intValue() + 1;
    occurrenceNumer = "" + count;
    _spLabels4Section.put(fileNameForDisplay, Integer.valueOf(count));
  }
  else _spLabels4Section.put(fileNameForDisplay, Integer.valueOf(0));
  return fileNameForDisplay + occurrenceNumer;
}//getConvertedSPLabel(fileNameForDisplay)

  private void convertCustomV3DynamicPrompts(Section section)
  {
    // A section with no business query has no prompts to convert.
    BusinessQuery bq = CitationReport.getBusinessQuery(section);
    if(bq == null) return;

    Collection prompts = bq.getBusinessModel().getObjects(false, Prompt.class);
    if(CommonUtils.isEmpty(prompts)) return;

    for(Iterator iter = prompts.iterator(); iter.hasNext();)
    {
      Prompt prompt = (Prompt) iter.next();
      convertCustomV3DynamicPrompt(prompt);
    }//for
  }//convertCustomV3DynamicPrompts

  private void convertCustomV3DynamicPrompt(Prompt prompt)
  {
    // A failing prompt is logged as a warning and left unconverted, so the remaining prompts are
    // still processed.
    try {
        WRSV3ToV4PromptConverter.convert( prompt);
    }catch(PromptException e) {
      getLog().log(Log.WARN,e);
    }
  }//convertCustomV3DynamicPrompt(prompt)

  private void convertVisualElement(VisualElement referenceVE)
  {
    // VisualDataExplorer tables only have their crumbtrail and display filter cleared. Graphs
    // change only for WebReportStudio reports, and other element types are left alone.
    if( referenceVE instanceof Table )
    {
      if(_isWRS)  convertTable((Table) referenceVE);
      else
      if(_isVDE)  convertVDETable((Table) referenceVE);
    }//if I'm a Table
    else
    if( referenceVE instanceof Graph )
    {
      if(_isWRS) convertGraph((Graph) referenceVE);
    }//if I'm a Graph
    return;
  }//convertVisualElement(referenceVE)


  private void convertTable(Table table)
  {
    //the value & units imply absolutes but really Percent
    if("1 px".equals(table.getInlineStyle().getProperty("width")))
      table.getInlineStyle().putProperty("width", "1%");

    ensureDualDataConfigurationAsNeeded(table);

    // When the table's first business query is a data selection, each row and column with a
    // variable gets an alignment condition from its matching result item. A MetadataException ends
    // the walk quietly, which can leave only some rows and columns converted.
    DataElement refreshSynch = table.getData();
    try{
      if(refreshSynch instanceof IQData)
      {
        BusinessQuery bq = ((IQData)refreshSynch).getBusinessQuery(0);
        if(bq instanceof DataSelection)
          ROMUtils.traversePreOrder(table, new RowAndColumnVisitor((DataSelection)bq));
      }// if
    }catch(MetadataException e){}
  }//convertTable(table)

  private void convertVDETable(Table table)
  {
    table.setCrumbtrail(null);
    table.setDisplayFilter(null);
  }//convertVDETable(table)

  private void convertGraph(Graph graph)
  {
    ensureDualDataConfigurationAsNeeded(graph);
	requestContinuousDateCategoryForLineGraph(graph);
    assureLinguisticSorting(graph);
    assureBorder(graph);
	// For chart type 5, the first three GraphDataStyle entries in the scheme get a null color
	// through putOrRemoveStyle.
	int chartType = graph.getChartType();
    if( chartType == 5 )
    {
    	Scheme scheme = graph.getStyleScheme();
    	Style slice1 = styleLookup( scheme, "GraphDataStyle1" );
    	CitationStyle.putOrRemoveStyle( slice1, "color", null );
    	Style slice2 = styleLookup( scheme, "GraphDataStyle2" );
    	CitationStyle.putOrRemoveStyle( slice2, "color", null );
    	Style slice3 = styleLookup( scheme, "GraphDataStyle3" );
    	CitationStyle.putOrRemoveStyle( slice3, "color", null );
    }
    
    // Chart type 13 gets default sizes instead, so a graph of that type keeps any preferredWidth
    // or preferredHeight in its inline style; every other type has its preferred size moved.
    if( chartType == 13 )
      convertESRIChart(graph);
    else
    convertPrefferedSizeSettings(graph);
  }//convertGraph(graph)
  
  private Style styleLookup( Scheme scheme, String styleName )
  {
	  return CitationGraphElement.styleLookup( "Graph", scheme, styleName, false );
  }

  private static void convertESRIChart(Graph esriChart)
  {
    final Style esriStyle = esriChart.getInlineStyle();
    // Defaults are filled in only where a value is missing, so an existing width such as "500px"
    // is kept.
    if(esriStyle.getProperty("width") == null) esriStyle.putProperty("width", "800px");
    if(esriStyle.getProperty("height") == null) esriStyle.putProperty("height", "300px");
  }//convertESRIChart(graph)

  /**
   * Moves the preferred size from the inline style to the attribute extensions.
   */
  private static void convertPrefferedSizeSettings(Graph graph)
  {
    Properties attrExt = graph.getAttributeExtensions();
    final Style style = graph.getInlineStyle();
    String width = null;
     // Example: an inline preferredWidth of "400px" is removed and stored in the attribute
     // extensions as reportStudio:preferredWidth=400px. A missing value leaves both places
     // unchanged.
     width = style.getProperty("preferredWidth");
    if(width != null)
    {
      style.removeProperty("preferredWidth");
      attrExt.setProperty("reportStudio:preferredWidth",width);
    }
    String height = null;
    height = style.getProperty("preferredHeight");
    if(height != null)
    {
      style.removeProperty("preferredHeight");
      attrExt.setProperty("reportStudio:preferredHeight",height);
    }
  }//convertPrefferedSizeSettings(graph)

  /**
   * Turns off categorization of date categories in line graphs.
   */
  private void requestContinuousDateCategoryForLineGraph(Graph graph)
  {
    // Only chart type 3 is handled; other graphs return unchanged.
    if (graph.getChartType() != 3)
      return;
    
    List<ChartData> chartDatas = graph.getChartDataList().getChartDataElementList();
    for (ChartData chartData : chartDatas)
    {
      // Chart data without a CATEGORY role is skipped, which keeps the non-null promise that
      // requestContinuousDateCategory makes about the role.
      Role category = CitationGraph.findRole(chartData, "CATEGORY");
      if (category == null)
        continue;

      requestContinuousDateCategory(graph, category, category.getVariableID());
    }
  }

  /**
   * @param graph
   * @param category  is not NULL
   * @param categoryVariableID  is not NULL
   */
  private void requestContinuousDateCategory(Graph graph, Role category, String categoryVariableID)
  {
    DataElement refreshSynch = graph.getData();
    try{
      if(refreshSynch instanceof IQData)
      {
        BusinessQuery bq = ((IQData)refreshSynch).getBusinessQuery(0);
        if(bq instanceof DataSelection)
        {
          DataItem item = findDataItemByResultSetID( (DataSelection)bq, categoryVariableID );
          // Categorization is turned off only when the category's variable matches a result item
          // that is a date. A missing match, a query that is not a data selection, or a
          // MetadataException leaves it as it was.
          if (item != null && DataItemWrapper.isDate(item))
            category.getCategorization().setCategorizationType("none");
        }
      }// if
    }catch(MetadataException e){}
  }

  /**
   * Assure that all the required stuff for a Dual fetch is in place
   */
  void ensureDualDataConfigurationAsNeeded( VisualElement ve )
  {
    try {
      // Elements without data or without a business query are skipped. Metadata and data-selection
      // exceptions are ignored, so the return type stays as it was when the best-fit step fails.
      DataElement data = ve.getData();
      if( data == null )
    	  return;
      BusinessQuery bq = CitationReport.getBusinessQuery(data);
      if(bq == null) return;
      DataUtils.establishBestFitDataReturnType(bq);
    }catch(MetadataException ignore) { }
    catch(DataSelectionException de){}
  }//ensureDualDataConfigurationAsNeeded( ve )

  /**
   * @param ds
   * @param resultSetID
   */
  private static DataItem findDataItemByResultSetID(DataSelection ds, String resultSetID)
  {
    // Linear scan that returns the first result item whose result set ID equals the given one, or
    // null when none does. resultSetID must be non-null because equals is called on it.
    for(Iterator iter = ds.getResultItems().iterator(); iter.hasNext();)
    {
      DataItem item = (DataItem) iter.next();
      if(resultSetID.equals(item.getResultSetID()))
        return item;
    }//for
    return null;
  }//findDataItemByResultSetID(DataSelection ds, String resultSetID)

  private void assureLinguisticSorting(Graph graph)
  {
      List<ChartData> chartDatas = graph.getChartDataList().getChartDataElementList();
      for (ChartData chartData : chartDatas)
      {
        // Every chart data gets this collation, overwriting whatever was set before.
        chartData.setCollation(LINGUISTIC);
      }
  }

  private void assureBorder(Graph graph)
  {
	  Scheme styleScheme = graph.getStyleScheme();
	  // Graphs without a style scheme get no border. The "Graph" style is assumed to be present in
	  // any scheme, and it gets a 2px solid border.
	  if( styleScheme == null )
		  return;
	  Style graphStyle = styleScheme.getStyle( "Graph" );
	  graphStyle.putProperty( "borderStyle", "solid" );
	  graphStyle.putProperty( "borderWidth", "2px" );
  }

/**
 * Visit all ROM elements associated with Table element
 * (ROM elements demark table rows and columns).
 * This visitor ensures that the Table column and row assignment
 * conditions are fully enuf specified for 4.x
 */
private class RowAndColumnVisitor
  implements ReportElementVisitor
{
  /**
   * Data selection of the table being walked, used to find the result item for each row or column
   * variable.
   */
  DataSelection _tableDataSelection = null;

  RowAndColumnVisitor(DataSelection dataSelection)
  {
    _tableDataSelection = dataSelection;
  }//ctor

	/* (non-Javadoc)
	 * @see com.ralnoro.apps.citation.model.rom2.ReportElementVisitor#visit(com.ralnoro.report.models.ReportElement)
	 */
	public void visit(ReportElement refElement)
	{
    DataItem item;
    final Row row;
    final Column col;
	  // Only rows and columns with a non-empty variable are changed, and other element types are
	  // ignored. When no result item matches, the lookup yields null, and that null is passed on
	  // to CitationTable as is.
	  if(refElement instanceof Row)
    {
      row = (Row)refElement;
      if(CommonUtils.isNotEmpty(row.getVariable()))
      {
        item = findDataItemByResultSetID(_tableDataSelection,row.getVariable());
        CitationTable.setAlignmentConditionOnRow(item,row);
      }//if I have a Variable
    }//if a Row
    else
    if(refElement instanceof Column)
    {
      col = (Column)refElement;
      if(CommonUtils.isNotEmpty(col.getVariable()))
      {
        item = findDataItemByResultSetID(_tableDataSelection,col.getVariable());
        CitationTable.setAlignmentConditionOnColumn(item,col);
      }//if I have a Variable
    }//if a Column
	}//visit(refElement)
}//inner class RowAndColumnVisitor

}//WRSVersionConverterV4
