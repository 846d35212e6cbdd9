/*
 * Renders the report builder's section editor as HTML strings with inline JavaScript that the
 * client-side layout code reads. The grid writer first renders every visual element through a
 * type-specific writer, and each writer appends one DOM id to a shared list. It then walks the
 * layout grid's cell matrix, where each rendered cell takes the next drop zone in order, and
 * places each element's HTML into the cell that refers to it. Last it emits globals that tie
 * element indexes, DOM ids and drop-zone indexes together. Element writers wrap their bodies
 * between createElementStart and createElementEnd, and the header and footer writers record the
 * pane's collapsed state on the form bean.
 */
package com.ralnoro.apps.citation.view.contentgeneration;

import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.report.ImageProcessorFactory;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.rom2.CitationImage;
import com.ralnoro.apps.citation.model.rom2.CitationReportException;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.rom2.CitationText;
import com.ralnoro.apps.citation.model.rom2.CitationViewElement;
import com.ralnoro.apps.citation.model.rom2.CitationVisualElement;
import com.ralnoro.apps.citation.model.rom2.editor.DropZone;
import com.ralnoro.apps.citation.model.rom2.editor.EditorSectionLayoutGrid;
import com.ralnoro.apps.citation.model.rom2.editor.LayoutHelper;
import com.ralnoro.apps.citation.model.rom2.geomap.CitationGeomap;
import com.ralnoro.apps.citation.model.rom2.graph.CitationGraph;
import com.ralnoro.apps.citation.model.rom2.graph.GraphProperties;
import com.ralnoro.apps.citation.model.rom2.stp.ByGroupValuePassingHelper;
import com.ralnoro.apps.citation.model.rom2.stp.CitationProcessContainer;
import com.ralnoro.apps.citation.model.rom2.table.CitationTable;
import com.ralnoro.apps.citation.model.rom2.tile.CitationTile;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.view.beans.PagePropertyBean;
import com.ralnoro.apps.citation.view.beans.report.edit.memberproperty.MemberPropertiesDialogFormBean;
import com.ralnoro.apps.citation.view.beans.reportbuilder.BuilderGraphDataDialogFormBean;
import com.ralnoro.apps.citation.view.beans.reportbuilder.ReportBuilderFormBean;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.table.CrosstabActionManager;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.table.ListingActionManager;
import com.ralnoro.apps.citation.view.util.ThemeUtils;
import com.ralnoro.apps.citation.view.util.ViewUtils;
import com.ralnoro.report.models.layout.GriddedConstraint;
import com.ralnoro.servlet.util.JavaScriptIncludeHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

/**
 * Contains static methods used to render HTML content and javascript snippets in the Report
 * Builder section editor.
 * 
 */
public class ReportBuilderContentGenerator {

  /**
   * Tile sizes in pixels. createElementStart adds 2 + 2 for the border, so a proxy tile is 164 x
   * 112 px, and an external-image frame is 10 px smaller than the element size, 150 x 98 px.
   */
  static final int VISUAL_ELEMENT_IMAGE_WIDTH = 160;
  static final int VISUAL_ELEMENT_IMAGE_WIDE_WIDTH = 202;
  static final int VISUAL_ELEMENT_IMAGE_HEIGHT = 108;
  static final int VISUAL_ELEMENT_WIDTH = 160;
  static final int VISUAL_ELEMENT_WIDE_WIDTH = 202;
  static final int VISUAL_ELEMENT_HEIGHT = 108;
  /**
   * Truncation limits used by prepareElementTileText: tables get 23 characters, every other
   * element 19, before ELLIPSIS_STRING is added.
   */
  static final int MAX_NUMBER_CHARACTERS = 19;
  static final int MAX_NUMBER_CHARACTERS_WIDE = 23;
  private final static String ELLIPSIS_STRING = " ...";

  /**
   * Cell paddings picked from a cell's alignment in the grid writer. The same three values are
   * also published to the page as g_layoutAlignmentPadding* so client-side code can apply them.
   */
  private final static String LAYOUT_PADDING_SMALL = "2px";
  private final static String LAYOUT_PADDING_LARGE = "18px";
  private final static String LAYOUT_PADDING_EVEN = "10px";
  
  /**
   * Type codes passed to createElementStart and createElementContextMenu. They decide the wrapper
   * margins (text is always centered) and which context-menu items are built.
   */
  private static final int ELEMENT_TYPE_TABLE = 0;
  private static final int ELEMENT_TYPE_GRAPH = 1;
  private static final int ELEMENT_TYPE_MAP = 2;
  private static final int ELEMENT_TYPE_TEXT = 3;
  private static final int ELEMENT_TYPE_IMAGE = 4;  
  private static final int ELEMENT_TYPE_PROCESS = 5;
  private static final int ELEMENT_TYPE_TILE = 6;
  
  /**
   * Image names resolved to URLs by ThemeUtils.getImageSourceURL when an element tile shows a
   * generic picture instead of real content.
   */
  private static final String PROXY_IMAGE_LIST = "wrs_large_list";
  private static final String PROXY_IMAGE_TEXT = "wrs_large_text";
  private static final String PROXY_IMAGE_CROSSTAB = "wrs_large_crosstab";
  private static final String PROXY_IMAGE_BAR = "wrs_large_bar";
  private static final String PROXY_IMAGE_LINE = "wrs_large_line";
  private static final String PROXY_IMAGE_PIE = "wrs_large_pie";
  private static final String PROXY_IMAGE_BARLINE = "wrs_large_bar-line";
  private static final String PROXY_IMAGE_SCATTER = "wrs_large_scatter";
  private static final String PROXY_IMAGE_BUBBLE = "wrs_large_bubble";
  private static final String PROXY_IMAGE_WATERFALL = "wrs_large_waterfall";
  private static final String PROXY_IMAGE_MAP = "wrs_large_map";
  private static final String PROXY_IMAGE_PROCESS = "wrs_large_stored_process";
  private static final String PROXY_IMAGE_TILE = "wrs_large_tile"; 

  /**
   * Writes the content of the grid-based layout editor when displaying a section.
   * 
   * @param smgr session scope manager
   * @param rbFormBean ReportBuilderFormBean
   * @param buf where to write the content.
   * @param pc PageContext
   * @param partialUpdate true if writing out all XML-ized response content, or false if writing
   *        synchronous content
   */
  public static void writeSectionEditorGridContent(SessionScopeManager smgr,
      ReportBuilderFormBean rbFormBean, StringBuilder buf, PageContext pc, boolean partialUpdate) {
    
    // init counts
    int countTables = 0;
    // Per-type running counters, raised before each writer call, so the first table passes 1, the
    // second 2. Writers use them only for numbered default titles.
    int countGraphs = 0;
    int countTexts = 0;
    int countImages = 0;
    int countMaps = 0;
    int countTiles = 0;
    int countProcessContainers = 0;
    int countLayoutCells = 0;
    
    // Each element writer appends exactly one id. Writers run in element order, so for the matched
    // types domIds.get(i) is element i's wrapper id, read back when g_layoutElements is emitted.
    List<String> domIds = new ArrayList<String>();

    CitationSection section = rbFormBean.getCurrentSection();

    // Acquire layout objects
    EditorSectionLayoutGrid layoutGrid = section.getEditorLayoutGrid();
    // The column and row counts bound the cell loops below. initializeLayoutGrid runs before the
    // cell matrix and drop zones of layoutGrid are read.
    int gridWidth = LayoutHelper.getMaximumColumns(section);
    int gridHeight = LayoutHelper.getMaximumRows(section);
    LayoutHelper.initializeLayoutGrid(section);
    // The element count sizes elementContent and actualDropZoneForElement, so both are indexed by
    // the element's position in the section.
    int countViewElements = section.getVisualElementCount();
    
    boolean sectionTypeOLAP = section.isOLAP();

    // Sent to the client per element as sectionHasData; it is true as soon as at least one data
    // item is selected.
    boolean sectionHasData = (rbFormBean.getSelectedDataItemCount() != 0);
    
    // Holds each element's finished HTML by section index. It is filled in the first loop and
    // copied into the grid cell whose matrix value refers to that element.
    String elementContent[] = new String[countViewElements];
    CitationVisualElement visualElement;
    String horizontalAlign;
    String verticalAlign;
    String paddingTop;
    String paddingBottom;
    String paddingLeft;
    String paddingRight;

    // Integer division gives each row and column a whole percentage; with 3 rows a row is 33%, so
    // a 2-row span gets 66%. A grid size of zero throws ArithmeticException here.
    Integer intCellHeight = new Integer(100 / gridHeight);
    Integer intCellWidth  = new Integer(100 / gridWidth);


    int cellHeight;
    int cellWidth;
    StringBuilder layoutObjectData = new StringBuilder();  
    StringBuilder layoutJavaScript = new StringBuilder();
    // A full page wraps the JavaScript in a script tag, closed at the end. A partial update sends
    // the bare statements inside a responseText block.
    layoutJavaScript.append(partialUpdate ? "" : "\n<script type=\"text/javascript\">\n");
    int i;

    
	/*
     * Generate HTML for each specific layout element object type
	 */
    for (i = 0; i < countViewElements; i++) {

      visualElement = section.getVisualElement(i);
      String displayType = null;
      // Only tables, graphs, maps and tiles set this; text, image and stored-process elements
      // always report isComplete as false.
      boolean isElementValid = false;

      if (visualElement instanceof CitationTable) {
        CitationTable table = (CitationTable) visualElement;
        isElementValid = table.isComplete();
        String type = table.getType();
        // Table model types are mapped to client type names: "LIST_TYPE" becomes "Table",
        // "CROSSTAB_TYPE" becomes "Crosstab", and any other type string passes through unchanged.
        if (table.getType().equals("LIST_TYPE")) {
          type = "Table";      
        } else if (table.getType().equals("CROSSTAB_TYPE")) {
          type = "Crosstab";
        }
        countTables++;
        displayType = type;
        elementContent[i] =
          writeTableElementEditorContent(smgr, rbFormBean, table, pc, countTables, domIds, i);
      } else if (visualElement instanceof CitationGraph) {
        CitationGraph graph = (CitationGraph) visualElement;
        isElementValid = graph.isComplete();
        countGraphs++;

        // Graph types are translated to client names. A type not listed in the switch leaves the
        // empty string, which is still emitted as elementType.
        String type = "";
        switch (graph.getType()) {
          case BuilderGraphDataDialogFormBean.GRAPH_TYPE_BAR:
            type = "Bar_Graph";
            break;
          case BuilderGraphDataDialogFormBean.GRAPH_TYPE_PIE:
            type = "Pie_Graph";
            break;
          case BuilderGraphDataDialogFormBean.GRAPH_TYPE_LINE:
            type = "Line_Graph";
            break;
          case BuilderGraphDataDialogFormBean.GRAPH_TYPE_SCATTER:
            type = "Scatter_Plot";
            break;
          case BuilderGraphDataDialogFormBean.GRAPH_TYPE_BARLINE:
            type = "Bar_Line_Graph";
            break;
          case BuilderGraphDataDialogFormBean.GRAPH_TYPE_PROGRESSIVE:
            type = "Waterfall";
            break;
          case BuilderGraphDataDialogFormBean.GRAPH_TYPE_TILE:
            type = "Tile";
            break;
          case BuilderGraphDataDialogFormBean.GRAPH_TYPE_BUBBLE:
            type = "Bubble";
            break;
        }
        
        elementContent[i] =
          writeGraphElementEditorContent(smgr, rbFormBean, graph, pc, countGraphs, domIds, i);
        displayType = type;
      } else if (visualElement instanceof CitationText) {
        CitationText text = (CitationText) visualElement;
        countTexts++;
        elementContent[i] =
          writeTextElementEditorContent(rbFormBean, text, pc, countTexts, domIds, i);
        displayType = "Text";
      } else if (visualElement instanceof CitationImage) {
        CitationImage image = (CitationImage) visualElement;
        countImages++;
        elementContent[i] =
          writeImageElementEditorContent(rbFormBean, image, pc, smgr, countImages, domIds, i);
        displayType = "Image";
      } else if (visualElement instanceof CitationGeomap) {
        CitationGeomap map = (CitationGeomap) visualElement;
        isElementValid = map.isComplete();
        countMaps++;
        elementContent[i] =
          writeMapElementEditorContent(rbFormBean, map, pc, smgr, countMaps, domIds, i);
        displayType = "ESRI_Map";
      } else if (visualElement instanceof CitationTile) {
        CitationTile tile = (CitationTile) visualElement;
        isElementValid = tile.isComplete();
        countTiles++;
        elementContent[i] =
          writeTileElementEditorContent(rbFormBean, tile, pc, smgr, countTiles, domIds, i);
        displayType = "Tile";
      } else if (visualElement instanceof CitationProcessContainer) {
        CitationProcessContainer container = (CitationProcessContainer) visualElement;
        countProcessContainers++;
        elementContent[i] = writeProcessElementEditorContent(rbFormBean, container, pc, smgr,
            countProcessContainers, domIds, i);
        displayType = "StoredProcess";
      }
      
      // displayType stays null only for an element of none of the handled classes. Then
      // elementType is skipped, but the three flags below are still written.
      if (displayType != null) {
        layoutObjectData.append("g_layoutElements["+i+"].elementType = '" + displayType + "';\n");
      }
      // These statements set properties on g_layoutElements[i]. They run only after the findDOM
      // assignments, because layoutObjectData is appended to the script after those lines.
      layoutObjectData.append("g_layoutElements["+i+"].isOLAP = '" + sectionTypeOLAP + "';");
      layoutObjectData.append("g_layoutElements["+i+"].isComplete = '" + isElementValid + "';");
      layoutObjectData.append("g_layoutElements["+i+"].sectionHasData = '"
        + sectionHasData + "';\n");
    }

    // Begin using grid for layout
    if (partialUpdate) {
      // In a partial update the table goes into its own responseText block, followed later by a
      // second block holding the script.
      buf.append("<responseText>");
    }
    buf.append("<table class=\"layoutEditorGrid\" summary=\"\" >\n");

    // Iterate through layout grid, rendering HTML for layout cells (<td>)
    int[][] layoutCells = layoutGrid.getCellGrid();
    // Drop zones are taken in row-major order of rendered cells. Element cells and empty cells
    // both take the next one, so the grid's drop-zone list must follow that order.
    int curLayoutDropZone = 0;
    // Maps each element index to the drop zone it was placed in; emitted as
    // g_layoutElementsToCells.
    int[] actualDropZoneForElement = new int[countViewElements];
    int baseRowIndex;
    int baseColumnIndex;
    for (baseRowIndex  = 0; baseRowIndex < gridHeight; baseRowIndex++) {
      buf.append("<tr>\n");
      for (baseColumnIndex = 0; baseColumnIndex < gridWidth; baseColumnIndex++) {

        int cellNum = layoutCells[baseRowIndex][baseColumnIndex];
        // Cell ids follow countLayoutCells, which rises only for rendered cells. The script later
        // rebuilds the same ids with findDOM('layoutEditorCell' + i).
        String domId = "layoutEditorCell" + countLayoutCells;

        if (cellNum == 0) {
          // overlapped cell, not rendered
          buf.append("<!-- overlapped cell at row: ").append(baseRowIndex).append(
              " column: ").append(baseColumnIndex).append(" -->\n");
          
        } else if (cellNum >= 1) {
          // Layout Element start
          visualElement = section.getVisualElement(cellNum - 1);
          boolean isText = (visualElement instanceof CitationText);

          // Allow element to align itself in the grid cell
          GriddedConstraint gbc = visualElement.getGriddedConstraint();
          verticalAlign = gbc.getValign();
          horizontalAlign = gbc.getHalign();

          // Records the drop zone before the counter advances, so element n - 1 maps to the zone
          // it actually occupies.
          actualDropZoneForElement[cellNum - 1] = curLayoutDropZone;
          DropZone cell = layoutGrid.getDropZone(curLayoutDropZone++);
          // Percent size is span times the per-cell share; for example, colspan 2 with 25% columns
          // gives width 50%.
          cellWidth = cell.getColumnSpan() * intCellWidth.intValue();
          cellHeight = cell.getRowSpan() * intCellHeight.intValue();
          buf.append("<td id=\"" + domId + "\" ")
            .append("class=\"layoutEditorCell\"  ")
            .append("rowspan=\"").append(cell.getRowSpan()).append("\" ")
            .append("colspan=\"").append(cell.getColumnSpan()).append("\" ");
          buf.append("style=\"").append("width:").append(cellWidth).append("%;")
            .append(" height:").append(cellHeight).append("%;");
          // Every side starts at the even 10px. "top" moves space below (2px top, 18px bottom),
          // "bottom" does the reverse, and "left" or "right" do the same horizontally.
          paddingTop = LAYOUT_PADDING_EVEN;
          paddingBottom = LAYOUT_PADDING_EVEN;
          paddingLeft = LAYOUT_PADDING_EVEN;
          paddingRight = LAYOUT_PADDING_EVEN;
          
          // When only a horizontal alignment is set, vertical-align defaults to "middle". When
          // neither is set, no vertical-align is written and all paddings stay even.
          if (verticalAlign != null || horizontalAlign != null) {
            if (verticalAlign != null) {
              if ("top".compareToIgnoreCase(verticalAlign) == 0) {
                paddingTop = LAYOUT_PADDING_SMALL;
                paddingBottom = LAYOUT_PADDING_LARGE;
              } else if ("bottom".compareToIgnoreCase(verticalAlign) == 0) {
                paddingTop = LAYOUT_PADDING_LARGE;
                paddingBottom = LAYOUT_PADDING_SMALL;
              }
            } else {
              verticalAlign = "middle";
            }

            // Text elements keep even horizontal padding whatever their horizontal alignment,
            // matching createElementStart, which always centers text.
            if (horizontalAlign != null && !isText) {
              if ("left".compareToIgnoreCase(horizontalAlign) == 0) {
                paddingLeft = LAYOUT_PADDING_SMALL;
                paddingRight = LAYOUT_PADDING_LARGE;
              } else if ("right".compareToIgnoreCase(horizontalAlign) == 0) {
                paddingLeft = LAYOUT_PADDING_LARGE;
                paddingRight = LAYOUT_PADDING_SMALL;
              }
            }
          }

          if (verticalAlign != null) {
            buf.append(" vertical-align:").append(verticalAlign).append(";");
          }
          buf.append(" padding-top:").append(paddingTop).append(
              ";").append(" padding-bottom:").append(paddingBottom).append(
              ";").append(" padding-left:").append(paddingLeft).append(
              ";").append(" padding-right:").append(paddingRight).append(
              ";");

          buf.append("\" ");
          // Click and mousedown handlers get the cell index plus its base row and column, so
          // client code can map the DOM cell back to the grid.
          buf.append("onclick=\"WrsEdit.layout.gridCellClick(event,this,")
            .append(countLayoutCells).append(",")
            .append(baseRowIndex).append(",").append(baseColumnIndex).append(");\"")
            .append(" onmousedown=\"WrsEdit.layout.dragToSelect(event,this,")
            .append(countLayoutCells).append(",")
            .append(baseRowIndex).append(",").append(baseColumnIndex).append(");\"")
            .append(">\n");
          // The zero-size anchor makes the cell focusable (access key Y) and routes focus, blur
          // and key presses to the layout code for the parent cell.
          buf.append("<div class=\"layoutNoSize\">\n")
            .append("<a href=\"javascript:void(0)\"\n")
            .append(" accesskey='Y'")
            .append(" onfocus=\"dojo.event.topic.publish('Components.ClosePopups');WrsEdit.layout.focusGridCell(this.parentNode);return true;\"\n")
            .append(" onblur=\"WrsEdit.layout.blurGridCell(this.parentNode);return true;\"\n")
            .append(" onkeypress=\"return WrsEdit.layout.gridCellKeystroke(event,this.parentNode,")
            .append(countLayoutCells).append(",")
            .append(baseRowIndex).append(",").append(baseColumnIndex).append(");\"")
            .append("style=\"font-size:0px\">")
            .append("<img src=\"")
            .append(ThemeUtils.getImageSourceURL((HttpServletRequest) (pc.getRequest()),
                                                 "wrs_empty_selected")).append("\" class=\"layoutNoSize\" alt=\"")
            .append(PagePropertyBean.getLabel(pc, "edit.layout.layoutCell.alt.txt"))
            .append("\" />")
            .append("</a>")
            .append("</div>\n");
        // Inserts the HTML rendered for this element in the first loop.
        buf.append(elementContent[cellNum - 1]);
        buf.append("</td>\n");
          // The count must rise only after the cell is written: it supplies the next cell id, the
          // g_countLayoutCells total and the index used for g_layoutCellInfo.
          countLayoutCells++;    // vital!
        } else if (cellNum == -1) {
          // get drop zone, for written span info.
          DropZone cell = layoutGrid.getDropZone(curLayoutDropZone++);
          cellWidth = cell.getColumnSpan() * intCellWidth.intValue();
          cellHeight = cell.getRowSpan() * intCellHeight.intValue();

          // Empty cell was found - represent as generated TD with unique domID and such

          // handle empty cell
          buf.append("<td id=\"" + domId + "\" class=\"layoutEditorEmptyCell\"")
              .append(" rowspan=\"").append(cell.getRowSpan()).append("\"")
              .append(" colspan=\"").append(cell.getColumnSpan()).append("\"")
              .append(" style=\"text-align:left; vertical-align:top;")
              .append(" width:").append(cellWidth).append("%;")
              .append(" height:").append(cellHeight).append("%;\"")
              .append("onclick=\"WrsEdit.layout.gridCellClick(event,this,")
              .append(countLayoutCells).append(",")
              .append(baseRowIndex).append(",").append(baseColumnIndex).append(");\"")
              .append("onmousedown=\"WrsEdit.layout.dragToSelect(event,this,")
              .append(countLayoutCells).append(",")
              .append(baseRowIndex).append(",").append(baseColumnIndex).append(");\"")
              .append(">")
              .append("<div class=\"layoutNoSize\">\n")
              .append("<a href=\"javascript:void(0)\"\n")
              .append(" accesskey='Y'")
              .append(" onfocus=\"dojo.event.topic.publish('Components.ClosePopups');WrsEdit.layout.focusGridCell(this.parentNode);return true;\"\n")
              .append(" onblur=\"WrsEdit.layout.blurGridCell(this.parentNode);return true;\"\n")
              .append(" onkeypress=\"return WrsEdit.layout.gridCellKeystroke(event,this.parentNode,")
              .append(countLayoutCells).append(",")
              .append(baseRowIndex).append(",").append(baseColumnIndex).append(");\"")
              .append(">")
              .append("<img src=\"")
              .append(ThemeUtils.getImageSourceURL((HttpServletRequest) (pc.getRequest()),
                                                 "wrs_empty_selected")).append("\" alt=\"")
              .append(PagePropertyBean.getLabel(pc, "edit.layout.layoutCell.alt.txt"))
              .append("\" class=\"layoutNoSize\" />")
              .append("</a>\n")
              .append("</div>\n");

          // The empty-section hint appears only in the first rendered cell of a section with no
          // elements; every other empty cell gets a spacer image.
          if ((countViewElements < 1) && (countLayoutCells == 0)) {
            buf.append("<div id=\"layoutFirstCellEmptyHint\" class=\"layoutEmptyHint\">")
              .append("<img src=\"")
              .append(ThemeUtils.getImageSourceURL((HttpServletRequest) (pc.getRequest()),
                                                   "wrs_crosstab"))
              .append("\"").append(" style=\"vertical-align:middle;\" alt=\"\" />")
              .append(PagePropertyBean.getMessage(pc, "builder.section.contents.empty.clue.txt"))
              .append("</div>\n");
          }
          else {
            buf.append("<img src=\"")
              .append(ThemeUtils.getImageSourceURL((HttpServletRequest) (pc.getRequest()),
                                                   "wrs_viewElementSpacer"))
              .append("\" alt=\"\" />");
          }
          // The closing tag and the counter increment keep the markup balanced and the cell ids
          // consecutive, as for element cells.
          buf.append("</td> <!-- empty cell -->\n");    // vital!
          countLayoutCells++;  // vital!
        }
      }
      buf.append("</tr>\n");
    }
    buf.append("</table>\n");
    if (partialUpdate) {
      buf.append("</responseText>");
    }
    // From here on the script declares the layout globals: padding values, grid size, counts and
    // the arrays filled below.
    layoutJavaScript.append("g_layoutAlignmentPaddingEven='").append(LAYOUT_PADDING_EVEN).append("';\n");
    layoutJavaScript.append("g_layoutAlignmentPaddingSmall='").append(LAYOUT_PADDING_SMALL).append("';\n");
    layoutJavaScript.append("g_layoutAlignmentPaddingLarge='").append(LAYOUT_PADDING_LARGE).append("';\n");
    layoutJavaScript.append("g_countRows = ").append(gridHeight).append(";\n");
    layoutJavaScript.append("g_countColumns = ").append(gridWidth).append(";\n");
    layoutJavaScript.append("g_countLayoutCells = ").append(countLayoutCells).append(";\n");
    layoutJavaScript.append("g_countLayoutElements = ").append(countViewElements).append(";\n");
    // The arrays are created before they are filled. A partial update replaces them wholesale, so
    // the client sees a fresh mapping.
    layoutJavaScript.append("g_layoutElements = new Array(g_countLayoutElements);\n");
    layoutJavaScript.append("g_layoutElementsToCells = new Array(g_countLayoutElements);\n");
    layoutJavaScript.append("g_layoutCells = new Array(g_countLayoutCells);\n");
    layoutJavaScript.append("g_layoutCellInfo = new Array(g_countLayoutCells);\n");
    for (i=0; i<countViewElements; i++) {
      layoutJavaScript.append("g_layoutElements["+i+"] = findDOM('" + domIds.get(i) + "');\n");
      layoutJavaScript.append("g_layoutElementsToCells["+i+"] = " + actualDropZoneForElement[i] + ";\n");
    }
    // Appended after the findDOM assignments so that elementType, isOLAP, isComplete and
    // sectionHasData land on the found DOM nodes.
    layoutJavaScript.append(layoutObjectData);
    // Cell i's info comes from drop zone i. That matches only because each rendered cell took drop
    // zones in the same order as cell ids were assigned.
    for (i=0; i<countLayoutCells; i++) {
      DropZone cell = layoutGrid.getDropZone(i);
      layoutJavaScript .append("g_layoutCells[").append(i).append("] = findDOM('layoutEditorCell")
          .append(i).append("');\n");
      layoutJavaScript.append("g_layoutCellInfo[").append(i).append("] = ")
          .append("{row:").append(cell.getRow())
          .append(", column:").append(cell.getColumn())
          .append(", rowSpan:").append(cell.getRowSpan())
          .append(", colSpan:").append(cell.getColumnSpan())
          .append(", empty:").append(cell.isEmpty() ? "true" : "false")
          .append(" };\n");
    }
    // The script is the second responseText block in partial mode. In full mode it is inlined with
    // its closing script tag.
    if (partialUpdate) {
      buf.append("<responseText>");
      buf.append(layoutJavaScript);
      buf.append("</responseText>");
    } else {
      layoutJavaScript.append("</script>\n");
      buf.append("\n<!-- Layout object declarations -->\n");
      buf.append(layoutJavaScript);
      buf.append("\n<!-- End Layout object declarations -->\n");
    }
  }
  
  
  
  
  
  // Write beginning tags for a content element
  
  private static String createElementStart(SessionScopeManager smgr, 
      ReportBuilderFormBean rbFormBean, CitationViewElement element, int elementType,
      int elementNum, String domId, String proxyImage, String buttonLabel,
      boolean bValid, PageContext pc) {
    // The cast means every element passed here must be a CitationVisualElement, otherwise a
    // ClassCastException is thrown.
    GriddedConstraint gbc =
        ((CitationVisualElement) element).getGriddedConstraint();
    String verticalAlign = gbc.getValign();
    String horizontalAlign = gbc.getHalign();
    // Matches the alignment case-insensitively and returns the lowercase keyword for the inner
    // cell's CSS; any other value yields null.
    String columnHalign =
        "left".equalsIgnoreCase(horizontalAlign) ? "left"
            : "center".equalsIgnoreCase(horizontalAlign) ? "center"
                : "right".equalsIgnoreCase(horizontalAlign) ? "right" : null;
    String columnValign =
        "top".equalsIgnoreCase(verticalAlign) ? "top"
            : "middle".equalsIgnoreCase(verticalAlign) ? "middle"
                : "bottom".equalsIgnoreCase(verticalAlign) ? "bottom" : null;
    // Kept at zero, so the proxy tile size reduces to the fixed image size plus border.
    int paddingLeft = 0;
    int paddingRight = 0;

    StringBuilder buf = new StringBuilder();

    // Auto margins center the wrapper table. A left-aligned non-text element gets margin-left 0 so
    // it hugs the left edge, a right-aligned one gets margin-right 0, and text elements always
    // stay centered.
    buf.append(" <table id=\"").append(domId).append("\"")
    .append(" style=\"margin-left:").append((("left".equalsIgnoreCase(horizontalAlign)) && (elementType != ELEMENT_TYPE_TEXT))
             ? "0px" : "auto").append(";");
    buf.append(" margin-right:").append((("right".equalsIgnoreCase(horizontalAlign)) && (elementType != ELEMENT_TYPE_TEXT))
             ? "0px" : "auto")
     .append("\"")
     .append(" border=\"0\" cellpadding=\"0\" cellspacing=\"0\" summary=\"\" >\n")
     .append("\n<!-- $$$$$$$$$$$$$$$$$$ Start Element [").append(elementNum)
     .append("] Wrapper")
     .append(" $$$$$$$$$$$$$$ -->\n")
     .append("<tr>\n")
     .append("  <td id=\"").append(domId).append("_element\"")
     .append(" class=\"layoutEditorElement\"")
     .append(" style=\"text-align:").append(columnHalign)
     .append(";")
     .append(" vertical-align:")
     .append(columnValign)
     .append("\"")
     .append(" onclick=\"WrsEdit.layout.elementClick(event, this, '").append(domId).append("');\"")
     .append(" onmousedown=\"return cwAbsorbEvent(event);\"")
     .append(">\n")
     // Attach the context menu handler to the element wrapper.
     .append(JavaScriptIncludeHandler.getStartScript())
     .append("dojo.event.connect(\"after\", dojo.byId(\"")
     .append(domId).append("\"), \"oncontextmenu\", function(evt) {WrsEdit.layout.elementClick(evt, dojo.byId(\"").append(domId)
     .append("_element\"), \"").append(domId).append("\")});")
     .append(JavaScriptIncludeHandler.getEndScript());

    // Element's tile and context menu
    buf.append("<table cellpadding=\"0\"")
     .append(" style=\"border-width:0px; border-style:none; border-collapse:collapse; position:relative; top:0px; left:0px;\"")
     .append(" summary=\"\">\n").append("<!-- ========= (devuser 10/10/06) Begin Report Element Context Menu =========== -->\n")
     /* Context menu code start */
     .append("<tr>\n").append("<td style=\"vertical-align:bottom\">\n")
     .append(createElementContextMenu(rbFormBean, element, domId, elementType, elementNum, bValid, pc))
     .append("</td>\n").append("</tr>\n")
     /* Context menu code end */
     .append("<!-- ========= End Report Element Context Menu ============= -->\n").append("<!-- ========= Begin Report Element =================== -->\n")
     .append("<tr >\n").append("  <td >\n");
    // The tile div's start tag is only closed inside the proxy branch below, so callers here
    // always pass a non-empty proxy image.
    buf.append("    <div id=\"").append(domId).append("_element_tile\" ")
    .append("  ");
    buf.append("class=\"layoutEditorElementTile\" ");
    // Fixed tile size when a proxy image is given.
    if (!CommonUtils.isEmpty(proxyImage)) {
      buf.append(" style=\"width:")
       .append((VISUAL_ELEMENT_IMAGE_WIDTH + 2 /* 4 pixels wide for border */+ 2 + paddingLeft + paddingRight))
       .append("px; height:")
       .append((VISUAL_ELEMENT_IMAGE_HEIGHT + 2 /* 4 pixels wide for border */+ 2 + paddingLeft + paddingRight)).append("px;\"> \n");
    }
    
    // Do not encode the proxyImage of an external image
    if( proxyImage != null && proxyImage.indexOf("fileproxy?") >= 0 ) {
      /* Container tag for the image is a div, with class name and dimensions */
      buf.append("<div id=\"").append(domId)
      .append("_element_tile_image\" ").append("class=\"layoutEditorImageElementFrame\" ")
      .append("style=\"width:").append((VISUAL_ELEMENT_WIDTH - 10))
      .append("px; ").append("height:").append((VISUAL_ELEMENT_HEIGHT - 10))
      .append("px; ").append("\" >");
      
      /* The image inside the div container, with class name and height */
      buf.append("<img id=\"").append(domId).append("_element_tile_image_external\"")
      .append(" class=\"layoutEditorImageElementExternal\" style=\"")
      .append("height:").append((VISUAL_ELEMENT_HEIGHT - 10)).append("px;\"")
      .append(" src=\"");
      
      // Only image elements produce a "fileproxy?" value, so this cast holds for the callers in
      // this class.
      CitationImage image = (CitationImage)element;
      
      String imageTileURL = null;
      // If the thumbnail lookup throws, the tile falls back to the processed source URL itself.
      try {
          imageTileURL = image.getImageThumbnail(smgr);
      }  catch(Exception e) {
          imageTileURL = proxyImage;
      }      
      buf.append(imageTileURL)
      .append("\" ");
       /* Setting the tooltip for the image*/
        buf.append("alt=\"").append(buttonLabel).append("\" ");
        buf.append("title=\"").append(buttonLabel).append("\"");
        buf.append("/>\n");
      buf.append("</div>");        
    }    
    // Write out the img tag used in the element proxy.
    else {
      // Otherwise the proxy value is an image name that ThemeUtils resolves to a URL for the
      // generic tile picture.
      buf.append("<img id=\"").append(domId).append("_element_tile_image\"")
       .append(" class=\"layoutEditorImageElementProxy\" src=\"");
      buf.append(ThemeUtils.getImageSourceURL((HttpServletRequest)(pc.getRequest()),proxyImage))
       .append("\" ");
      /* Setting the tooltip for the image */
      buf.append("alt=\"").append(buttonLabel).append("\" ");
      buf.append("title=\"").append(buttonLabel).append("\"");
      buf.append(" />\n");
    }
        
    // The returned markup leaves the wrapper tables, cells and tile div open; each writer appends
    // its body and then createElementEnd.
    return buf.toString();
  }    // createElementStart()

  /**
   * Write closing tags for a content element
   */
  private static String createElementEnd(int contentNum) {
    
    
    // Closes in reverse order what createElementStart opened: tile div, element cell and row,
    // inner table, wrapper cell and row, outer table.
    return new StringBuilder("")
    .append("    </div>\n")
    .append("  </td>\n")
    .append("</tr>\n")
    .append("<!-- ========= End Report Element =================== -->\n")
    .append("</table>\n")
    .append("  </td>\n")
    .append("</tr>\n")
    .append("<!-- $$$$$$$$$$$$ End content element [" + contentNum + "] wrapper $$$$$$$$$$$$$$$$$$$$$ -->\n")
    .append("</table>\n").toString();
  }

  static String createRankFilterUrl_v2(int dataItemIndex) {
    // For index 3 this yields "launchFilterRank.do?index=3".
    String url = "launchFilterRank.do?index=".concat("" + dataItemIndex);
    return url;
  }

  /**
   * Write a table element into the provided buffer
   * 
   * @param rbFormBean
   * @param cTable
   * @param pc
   * @param numTables
   * @param domIds
   * @param selIndex index in section's list of view elements of this element.
   */
  @SuppressWarnings("unchecked")
  private static String writeTableElementEditorContent(SessionScopeManager smgr, ReportBuilderFormBean rbFormBean,
      CitationTable cTable, PageContext pc, int numTables, List domIds, int selIndex) {

    String tableName = cTable.getTitle();
    boolean isCrosstab = cTable.isCrosstab();
    boolean bValid = cTable.isComplete();
    // Ids use the element's section index, not the table count, so ids stay unique across all
    // element types in the section.
    String domId = "builderContentsTable" + selIndex;
    domIds.add(domId);
    String dataTitle = null;
    String proxyImage = null;

    if (isCrosstab) {
      proxyImage = PROXY_IMAGE_CROSSTAB;
    }
    else {
      proxyImage = PROXY_IMAGE_LIST;
    }
    
    // The selection message serves as alt text and tooltip for the proxy image.
    dataTitle = PagePropertyBean.getMessage(pc, "builder.section.contents.select.table.txt");
    
    // A JavaScript expression that re-finds the inner element cell whenever a handler fires.
    String domRef = "findDOM('" + domId + "_element')"; // new element
    StringBuilder buf = new StringBuilder(createElementStart(smgr, rbFormBean, cTable, ELEMENT_TYPE_TABLE, selIndex, domId,
                                              proxyImage, dataTitle, bValid, pc));

    buf.append((new StringBuilder())
      .append("<a class=\"nolink\" href=\"javascript:void(0)\"\n")
      .append(" accesskey='Q'")
      .append(" onfocus=\"dojo.event.topic.publish('Components.ClosePopups');WrsEdit.layout.focusElement(event,")
      .append(domRef).append(");\"\n")
      .append(" onblur=\"WrsEdit.layout.unfocusElement(event,")
      .append(domRef).append(");\"\n")
      .append(" onkeypress=\"return WrsEdit.layout.elementKeystroke(event,")
      .append(domRef).append(",'")
      .append(domId).append("')\">\n")
      .append("        <span class=\"builderContentsTitle\">").toString());
    // A blank title falls back to the numbered message, for example the second table gets the
    // label formatted with "2"; a real title is cut to 23 characters.
    if (CommonUtils.isEmptyOrWhiteSpace(tableName)) {
      buf.append(PagePropertyBean.getMessage(pc, "builder.section.contents.layout.table.fmt.txt",
                                             new String[] {String.valueOf(numTables)}));
    } else {
      buf.append(prepareElementTileText(tableName, true ));
    }
    buf.append((new StringBuilder()).append("</span>\n")
      .append("</a>\n")
      .append("<div class=\"builderContentsDataItemList\" >")
      .append( bValid ? prepareElementTileText(createElementDataDescription(cTable), true) : "&nbsp;")
      .append("</div>\n").toString());

    if (!bValid) {
      buf.append(writeWarningImage(pc));
    }

    buf.append(createElementEnd(selIndex));
    return buf.toString();
  }

  /**
   * Writes the warning image shown on incomplete elements.
   */
  private static String writeWarningImage(PageContext pc) {
    StringBuilder buf = new StringBuilder();
    // The warning shows a 34 x 34 icon whose alt text and tooltip both carry the localized
    // "invalid" message.
    String imgTag = ThemeUtils
        .getImageSourceURL((HttpServletRequest) (pc.getRequest()), "wrs_warning");
    buf.append("        <div class=\"builderWarningImage\" >\n")
     .append("              <img src=\"")
     .append(imgTag)
     .append("\" width=\"34\" height=\"34\" alt=\"")
     .append(PagePropertyBean.getMessage(pc, "builder.section.contents.invalid.txt"))
     .append("\" title=\"")
     .append(PagePropertyBean.getMessage(pc, "builder.section.contents.invalid.txt"))
     .append("\" />\n")
     .append("</div>");
    return buf.toString();
  }

  @SuppressWarnings("unchecked")
  private static String createElementDataDescription(CitationVisualElement ive) {

    StringBuilder buf = new StringBuilder("");
    // Joins the labels of the visible result-set data items with commas and no spaces, for example
    // "Region,Sales"; an empty list gives "".
    List dataItems = ive.getVisibleResultSetDataItems();
    int count = 0;
    for (Iterator i = dataItems.listIterator(); i.hasNext();) {
      DataItemBean dib = (DataItemBean) i.next();
      if (count != 0) {
        buf.append(",");
      }
      buf.append(dib.getLabel());
      count++;
    }
    return buf.toString();

  }//createElementDataDescription()

  private static String prepareElementTileText(String fullText, boolean isTable) {
    // Blank input returns "&nbsp;" so the tile keeps its height.
    String preparedText = "&nbsp;";
    if (!CommonUtils.isEmptyOrWhiteSpace(fullText)) {
      String truncText = fullText;
      int maxLength = (isTable) ? MAX_NUMBER_CHARACTERS_WIDE : MAX_NUMBER_CHARACTERS;
      // Example with the 19-character limit: "Quarterly Revenue Summary" (25 characters) becomes
      // "Quarterly Revenue S ...". Break tags are removed only when the text is over the limit,
      // and Math.min guards the case where that removal already made it shorter.
      if (truncText.length() > maxLength) {
        // Remove line breaks.
        truncText = truncText.replaceAll("<br/>", "");
        // Truncate it.
        truncText = truncText.substring(0, Math.min(maxLength, truncText.length()));
        // Add the ellipsis.
        truncText += ELLIPSIS_STRING;
      }
      // Encode and return that string.
      preparedText = CommonUtils.htmlEncodeForDisplay(truncText);
    }
    return (preparedText);
  }// prepareElementTileText()

  private static String writeGraphElementEditorContent(SessionScopeManager smgr, 
      ReportBuilderFormBean rbFormBean, CitationGraph cGraph, PageContext pc, int numGraphs, List domIds, int selIndex) {

    GraphProperties graphProperties = cGraph.getGraphProperties();
    String graphName = cGraph.getTitle();
    // The proxy image is picked from this numeric chart type, not from the graph type used for the
    // client name. 3 or 7 selects the line image, 4 scatter, 99 bubble, 11 waterfall, 2 pie, 5
    // bar-line, and anything else falls through to bar.
    int type = cGraph.getGraph().getChartType();
    boolean isGrouped = cGraph.getGroup();
    boolean isMultiMeasure = cGraph.getNumberOfMeasures() > 1;
    boolean bValid = cGraph.isComplete();

    // The graph's id, like the other writers' ids, is built from the section index and registered
    // in domIds before any markup is produced.
    StringBuilder elementTagRef = new StringBuilder("builderContentsGraph").append(selIndex);
    domIds.add(elementTagRef.toString());

    String proxyImage = "";
    String dataTitle = "";

    if (3 == type || 7 == type) {
      proxyImage = PROXY_IMAGE_LINE;
    }
    else if (4 == type) {
      proxyImage = PROXY_IMAGE_SCATTER;
    }
    else if (99 == type) {
      proxyImage = PROXY_IMAGE_BUBBLE;
    }
    else if (11 == type) {
      proxyImage = PROXY_IMAGE_WATERFALL;
    }
    else if (2 == type) {

      // pie shape
      int nPieShape = graphProperties.getPieShape();
      boolean stackedPies = cGraph.getGraphProperties().getStackedPies();

      // generate the image parts
      StringBuilder imagePart = new StringBuilder("pie");
      if (isGrouped) {
        imagePart.append("_stacked");
      }
      else if (isMultiMeasure) {
        if (stackedPies) {
          imagePart.append("_stacked");
        }
        else {
          imagePart.append("_multiple");
        }
      }
      imagePart.append((nPieShape == 2) ? "_3d" : "");

      proxyImage = PROXY_IMAGE_PIE;
    }
    else if (5 == type) {
      proxyImage = PROXY_IMAGE_BARLINE;
    }
    else { // bar graph by default
      // orientation
      boolean isHorizontal =
          "Horizontal".equals(graphProperties.getOrientation());

      // bar shape
      int nBarShape = graphProperties.getBarShape();
      boolean stacked = graphProperties.getStackedBars();

      // generate image parts
      StringBuilder imagePart = new StringBuilder("");
      imagePart.append((isHorizontal) ? "horizontal" : "vertical");
      imagePart.append("_bar");
      if ((isGrouped || isMultiMeasure) && stacked) {
        imagePart.append("_stacked");
      }
      else if ((isGrouped || isMultiMeasure) && !stacked) {
        imagePart.append("_clustered");
      }
      imagePart.append((nBarShape == 3) ? "_3dCylinder" : "");
      imagePart.append((nBarShape == 2) ? "_3dBlock" : "");
      proxyImage = PROXY_IMAGE_BAR;
    }

    // Graph selection message, used as alt text and tooltip of the proxy image.
    dataTitle = PagePropertyBean.getMessage(pc, "builder.section.contents.select.graph.txt");
    
    String domRef = "findDOM('" + elementTagRef.toString() + "_element')"; // new element
    StringBuilder buf =
        new StringBuilder(createElementStart(smgr, rbFormBean, cGraph, ELEMENT_TYPE_GRAPH, 
                                              selIndex, elementTagRef.toString(), proxyImage,
                                              dataTitle, bValid, pc));

    buf.append((new StringBuilder()).append("<a class=\"nolink\" href=\"javascript:void(0)\"\n")
      .append(" accesskey='Q'")
      .append(" onfocus=\"dojo.event.topic.publish('Components.ClosePopups');WrsEdit.layout.focusElement(event,")
      .append(domRef).append(");\"\n")
      .append(" onblur=\"WrsEdit.layout.unfocusElement(event,")
      .append(domRef).append(");\"\n")
      .append(" onkeypress=\"return WrsEdit.layout.elementKeystroke(event,")
      .append(domRef).append(",'")
      .append(elementTagRef.toString()).append("')\">\n").toString());
    buf.append("        <span class=\"builderContentsTitle\">\n");
    // An unnamed graph gets the numbered graph label; a named one is cut to 19 characters.
    if (CommonUtils.isEmptyOrWhiteSpace(graphName)) {
      buf.append(PagePropertyBean.getMessage(pc, "builder.section.contents.layout.graph.fmt.txt",
                                             new String[] {String.valueOf(numGraphs)}));
    }
    else {
      buf.append(prepareElementTileText(graphName, false));
    }
    buf.append("      </span>\n");
    buf.append("</a>");
    // content element descriptions do not break words to new lines, they're clipped
    buf.append("          <div class=\"builderContentsDataItemList\">")
       .append( bValid ? prepareElementTileText(createElementDataDescription(cGraph), false) : "&nbsp;")
       .append("</div>\n");

    if (!bValid) {
      buf.append(writeWarningImage(pc));
    }
    buf.append(createElementEnd(selIndex));
    return buf.toString();

  }

  @SuppressWarnings("unchecked")
  private static String writeTextElementEditorContent(ReportBuilderFormBean rbFormBean, CitationText cText,
      PageContext pc, int numTexts, List domIds, int selIndex) {

    // The session manager is looked up from the request here, since this writer is not given one.
    SessionScopeManager smgr =
        SessionScopeManager.getSessionScopeManager(pc.getRequest());

    // Text is rendered in the session's locale and time zone, so formatted values in the preview
    // match what the user sees.
    String text = cText.asRawString(smgr.getLocale(),smgr.getTimeZone());
    StringBuilder elementTagRef = new StringBuilder("builderContentsText").append(selIndex);
    domIds.add(elementTagRef.toString());

    StringBuilder buf = new StringBuilder("");
    String label = null;
    String dataTitle = PagePropertyBean.getMessage(pc, "builder.section.contents.layout.text.fmt.txt",
                                                   new String[] { String.valueOf(numTexts) });
    String buttonLabel = PagePropertyBean.getMessage(pc, "builder.section.contents.select.text.txt");
    // Double-clicking the title opens the text editor for this index, then cwAbsorbEvent stops
    // further handling of the event.
    String wmReference = "WrsEdit.editText(" + selIndex + ");";
    
    // Non-empty text adds a truncated preview under a non-wrapping title; empty text shows the
    // numbered title only. Both pass false as validity, so no warning image is drawn.
    if (!CommonUtils.isEmptyOrWhiteSpace(text)) {
      label = prepareElementTileText(text, false);
      String domRef = "findDOM('" + elementTagRef.toString() + "_element')"; // new element
      buf.append(createElementStart(smgr, rbFormBean, cText, ELEMENT_TYPE_TEXT, selIndex,
                                    elementTagRef.toString(), PROXY_IMAGE_TEXT, buttonLabel, false, pc));
      buf.append((new StringBuilder())
        .append("<a class=\"nolink\" href=\"javascript:void(0)\"\n")
        .append(" accesskey='Q'")
        .append(" onfocus=\"dojo.event.topic.publish('Components.ClosePopups');WrsEdit.layout.focusElement(event,")
        .append(domRef).append(");\"\n")
        .append(" onblur=\"WrsEdit.layout.unfocusElement(event,")
        .append(domRef).append(");\"\n")
        .append(" onkeypress=\"return WrsEdit.layout.elementKeystroke(event,")
        .append(domRef).append(",'")
        .append(elementTagRef.toString()).append("')\">\n").toString());
      buf.append((new StringBuilder()).append("<span style=\"white-space:nowrap\" class=\"builderContentsTitle\" ")
        .append(" ondblclick=\"").append(wmReference)
        .append("cwAbsorbEvent(event);\"")
        .append(" >").append(dataTitle).append("    </span>\n").toString());
      buf.append("</a>");
      buf.append((new StringBuilder()).append("<div class=\"builderContentsTextValue\"  >")
        .append(label).append("</div>").toString());

    } else {
      String domRef = "findDOM('" + elementTagRef.toString() + "_element')"; // new element
      buf.append(createElementStart(smgr, rbFormBean, cText, ELEMENT_TYPE_TEXT, selIndex,
                                   elementTagRef.toString(), PROXY_IMAGE_TEXT, buttonLabel, false, pc));
      buf.append((new StringBuilder())
        .append("<a class=\"nolink\" href=\"javascript:void(0)\"\n")
        .append(" accesskey='Q'")
        .append(" onfocus=\"dojo.event.topic.publish('Components.ClosePopups');WrsEdit.layout.focusElement(event,")
        .append(domRef).append(");\"\n")
        .append(" onblur=\"WrsEdit.layout.unfocusElement(event,")
        .append(domRef).append(");\"\n")
        .append(" onkeypress=\"return WrsEdit.layout.elementKeystroke(event,")
        .append(domRef).append(",'")
        .append(elementTagRef.toString()).append("')\">\n").toString());
      buf.append((new StringBuilder())
        .append("        <span class=\"builderContentsTitle\" ")
        .append(" ondblclick=\"").append(wmReference).append("cwAbsorbEvent(event);\"")
        .append(" > ")
        .append(dataTitle).append(" </span>\n").toString());
      buf.append("</a>");
    }
    buf.append(createElementEnd(selIndex));
    return buf.toString();

  }

  @SuppressWarnings("unchecked")
  private static String writeImageElementEditorContent(ReportBuilderFormBean rbFormBean, CitationImage cImage,
      PageContext pc, SessionScopeManager session, int numImages, List domIds, int selIndex) {

    String fileName = null;
    StringBuilder elementTagRef = new StringBuilder("builderContentsImage").append(selIndex);
    domIds.add(elementTagRef.toString());
    String proxyImage = null; 
    String dataTitle = null;
    boolean bValid = true;
    // A parsable URL supplies the file name and a processed source that becomes the tile image. A
    // blank URL or any exception during processing falls back to the generic image and marks the
    // element invalid.
    String imageSrc = cImage.getImageUrl();
    if (!CommonUtils.isEmptyOrWhiteSpace(imageSrc)) {
      try {
        CitationUrl image = new CitationUrl(imageSrc);
        fileName = image.getFileName();
        imageSrc = ImageProcessorFactory.getImgProcessor(session).processSrcAttribute(imageSrc);
        proxyImage = imageSrc;
      } catch(Exception e) {
        proxyImage = "wrs_large_image";
        bValid = false;
      }    
    } else {
      proxyImage = "wrs_large_image";
      bValid = false;
    }

    dataTitle = PagePropertyBean.getMessage(pc, "builder.section.contents.select.image.txt");
    
    String wmReference = "WrsEdit.editImage(" + selIndex + ");";
    String domRef = "findDOM('" + elementTagRef.toString() + "_element')"; // new element
    // The context menu always gets false here; the local bValid drives only the warning image
    // below.
    StringBuilder buf = new StringBuilder(createElementStart(session, rbFormBean, cImage, ELEMENT_TYPE_IMAGE, 
                                              selIndex, elementTagRef.toString(), proxyImage,
                                              dataTitle, false, pc));

    // Numbered label such as the one for the first image, shown in the title span.
    String buttonLabel =
      PagePropertyBean.getMessage(pc, "builder.section.contents.layout.image.fmt.txt",
                                  new Object[] {new Integer(numImages)});

    
    buf.append("<a class=\"nolink\" href=\"javascript:void(0)\"\n")
       .append(" accesskey='Q'")
       .append(" onfocus=\"dojo.event.topic.publish('Components.ClosePopups');WrsEdit.layout.focusElement(event,")
       .append(domRef).append(");\"\n")
       .append(" onblur=\"WrsEdit.layout.unfocusElement(event,")
       .append(domRef).append(");\"\n")
       .append(" onkeypress=\"return WrsEdit.layout.elementKeystroke(event,")
       .append(domRef).append(",'")
       .append(elementTagRef.toString()).append("')\">\n");
    buf.append("<span class=\"builderContentsImageTitle\" ")
       .append(" ondblclick=\"").append(wmReference)
       .append("cwAbsorbEvent(event);\"")
       .append(" >").append(buttonLabel).append("</span>\n").append("</a>");
    // The file name parsed from the URL is shown under the title, cut to 19 characters.
    if (!CommonUtils.isEmptyOrWhiteSpace(fileName)) {
      buf.append("<div class=\"builderContentsImageTitle\" ")
       .append(">")
       .append(prepareElementTileText(fileName, false))
       .append("</div>\n"); 
    }
    if (!bValid) {
      buf.append(writeWarningImage(pc));
    }
    buf.append(createElementEnd(selIndex));
    return buf.toString();

  }

  private static String writeMapElementEditorContent(ReportBuilderFormBean rbFormBean, CitationGeomap cGeomap,
      PageContext pc, SessionScopeManager smgr, int numMaps, List domIds, int selIndex) {

    String proxyImage = PROXY_IMAGE_MAP;
    StringBuilder elementTagRef = new StringBuilder("builderContentsMap").append(selIndex);
    String label = null;
    Object[] labelArgs = {new Integer(numMaps)};
    String mapName = cGeomap.getTitle();
    boolean bValid = cGeomap.isComplete(); 
    domIds.add(elementTagRef.toString());

    String dataTitle = PagePropertyBean.getMessage(pc, "builder.section.contents.select.map.txt");
    
    String domRef = "findDOM('" + elementTagRef.toString() + "_element')"; // new element
    StringBuilder buf = new StringBuilder(createElementStart(smgr, rbFormBean, cGeomap, ELEMENT_TYPE_MAP, 
        selIndex, elementTagRef.toString(), proxyImage,
        dataTitle, bValid, pc));

    // isEmpty lets a whitespace-only title through; prepareElementTileText then turns it into
    // "&nbsp;" rather than the numbered default.
    if (!CommonUtils.isEmpty(mapName)) {
      label = mapName;
    }
    else {
      label = PagePropertyBean.getMessage(pc, "builder.section.contents.layout.map.fmt.txt", labelArgs);
    }
    label = prepareElementTileText(label, false );
    buf.append("<a class=\"nolink\" href=\"javascript:void(0)\"\n")
    .append(" accesskey='Q'")
    .append(" onfocus=\"dojo.event.topic.publish('Components.ClosePopups');WrsEdit.layout.focusElement(event,")
    .append(domRef).append(");\"\n")
    .append(" onblur=\"WrsEdit.layout.unfocusElement(event,")
    .append(domRef).append(");\"\n")
    .append(" onkeypress=\"return WrsEdit.layout.elementKeystroke(event,")
    .append(domRef).append(",'")
    .append(elementTagRef.toString()).append("')\">\n");
    buf.append("<span class=\"builderContentsTitle\"").append(" >")
       .append(label)
       .append("</span>\n");
    buf.append("</a>");
    if (!bValid) {
      buf.append(writeWarningImage(pc));
    }
    buf.append(createElementEnd(selIndex));

    return buf.toString();

  }

  private static String writeTileElementEditorContent(ReportBuilderFormBean rbFormBean, CitationTile cesriTile,
      PageContext pc, SessionScopeManager smgr, int numTiles, List domIds, int selIndex) {

    String proxyImage = PROXY_IMAGE_TILE;
    StringBuilder elementTagRef = new StringBuilder("builderContentsTile").append(selIndex);
    String label = null;
    Object[] labelArgs = {new Integer(numTiles)};
    String tileName = cesriTile.getTitle();
    boolean bValid = cesriTile.isComplete(); 
    domIds.add(elementTagRef.toString());

    String dataTitle = PagePropertyBean.getMessage(pc, "builder.section.contents.select.tile.txt");
    
    String domRef = "findDOM('" + elementTagRef.toString() + "_element')"; // new element
    StringBuilder buf = new StringBuilder(createElementStart(smgr, rbFormBean, cesriTile, ELEMENT_TYPE_TILE, 
        selIndex, elementTagRef.toString(), proxyImage,
        dataTitle, bValid, pc));

    // Tiles follow the same naming rule as maps: their own title when not empty, else the numbered
    // tile label, then truncation.
    if (!CommonUtils.isEmpty(tileName)) {
      label = tileName;
    }
    else {
      label = PagePropertyBean.getMessage(pc, "builder.section.contents.layout.tile.fmt.txt", labelArgs);
    }
    label = prepareElementTileText(label, false );
    buf.append("<a class=\"nolink\" href=\"javascript:void(0)\"\n")
    .append(" accesskey='Q'")
    .append(" onfocus=\"dojo.event.topic.publish('Components.ClosePopups');WrsEdit.layout.focusElement(event,")
    .append(domRef).append(");\"\n")
    .append(" onblur=\"WrsEdit.layout.unfocusElement(event,")
    .append(domRef).append(");\"\n")
    .append(" onkeypress=\"return WrsEdit.layout.elementKeystroke(event,")
    .append(domRef).append(",'")
    .append(elementTagRef.toString()).append("')\">\n");
    buf.append(" <span class=\"builderContentsTitle\"").append(" >")
       .append(label)
       .append("</span>\n");
    buf.append("</a>");
    if (!bValid) {
      buf.append(writeWarningImage(pc));
    }
    buf.append(createElementEnd(selIndex));
    
    return buf.toString();

  }

  /**
   * Write a stored process element.
   * 
   * @param rbFormBean
   * @param cProcessContainer
   * @param pc
   * @param smgr
   * @param numContainers
   * @param domIds
   * @param selIndex
   * @return the element's HTML
   */
  @SuppressWarnings("unchecked")
  private static String writeProcessElementEditorContent(ReportBuilderFormBean rbFormBean, 
                                                         CitationProcessContainer cProcessContainer,
                                                         PageContext pc, SessionScopeManager smgr,
                                                         int numContainers, List domIds, int selIndex) {

    StringBuilder elementTagRef = new StringBuilder("builderContentsProcess").append(selIndex);
    boolean bValid = cProcessContainer.isComplete();
    domIds.add(elementTagRef.toString());

    String dataTitle = PagePropertyBean.getMessage(pc, "builder.section.contents.select.process.txt");
    
    String domRef = "findDOM('" + elementTagRef.toString() + "_element')"; // new element
    StringBuilder buf = new StringBuilder(createElementStart(smgr, rbFormBean, cProcessContainer,
        ELEMENT_TYPE_PROCESS, selIndex, elementTagRef.toString(), PROXY_IMAGE_PROCESS,
                                                             dataTitle, false, pc));

    // The numbered stored-process label is the clickable title; a second, optional label goes
    // below it.
    String label = PagePropertyBean.getMessage(pc, "builder.section.contents.layout.process.fmt.txt",
                          new Object[] {new Integer(numContainers)});
    buf.append("<a class=\"nolink\" href=\"javascript:void(0)\"\n")
       .append(" accesskey='Q'")
       .append(" onfocus=\"dojo.event.topic.publish('Components.ClosePopups');WrsEdit.layout.focusElement(event,")
       .append(domRef).append(");\"\n")
       .append(" onblur=\"WrsEdit.layout.unfocusElement(event,")
       .append(domRef).append(");\"\n")
       .append(" onkeypress=\"return WrsEdit.layout.elementKeystroke(event,")
       .append(domRef).append(",'")
       .append(elementTagRef.toString()).append("')\">\n");
    buf.append("  <span class=\"builderContentsTitle\"  >")
       .append(label)
       .append("</span>\n");
    buf.append("</a>");
    // An empty label on a complete container falls back to its name with underscores as spaces:
    // "monthly_sales_summary" becomes "monthly sales summary", shown truncated as "monthly sales
    // summa ...".
    label = cProcessContainer.getLabel();
    if (CommonUtils.isEmptyOrWhiteSpace(label) && bValid) {
      label = cProcessContainer.getName().replace('_', ' ');      
    }    

    if (!CommonUtils.isEmptyOrWhiteSpace(label)) {
      buf.append("<div class=\"builderContentsProcessLabel\" >")
      .append((prepareElementTileText(label, false)))
      .append("</div>\n");
    }
    if (!bValid) {
      buf.append(writeWarningImage(pc));
    }
    buf.append(createElementEnd(selIndex));

    return buf.toString();
  }

  
  
  
  
  /**
   * Generate the content information for a single new element 
   *
   * @param smgr
   * @param rbFormBean
   * @param pc
   * @param buf           The buffer where new content is written
   * @param selIndex      index of the element in the current section
   * @param cellIndex     index into layout drop zone list where the new element lives
   */
  public static void writeNewElementEditorContent(SessionScopeManager smgr, 
      ReportBuilderFormBean rbFormBean, PageContext pc, StringBuilder buf, int selIndex, int cellIndex) {
    
    // Renders one newly added element and the script that registers it, without redrawing the
    // grid. cellIndex must name a drop zone whose cell already exists on the page.
    String tmpElement = null;
    StringBuilder layoutObjectData = new StringBuilder();
    StringBuilder layoutJavaScript = new StringBuilder();
    List<String> domIds = new ArrayList<String>();
    
    CitationSection section = rbFormBean.getCurrentSection();
   
    // Acquire layout objects
    EditorSectionLayoutGrid layoutGrid = section.getEditorLayoutGrid();
    boolean sectionTypeOLAP = section.isOLAP();
    boolean sectionHasData = (rbFormBean.getSelectedDataItemCount() != 0);
    // Only table, graph, map and tile branches set this, so text, image and stored-process
    // elements report isComplete false, as in the full render.
    boolean bValid = false;
      
    CitationVisualElement visualElement = section.getVisualElement(selIndex);

    // generate respective tmpElement information based on type
    if (visualElement instanceof CitationTable) {
        // The label number is the section's total count of that element type, not a running
        // position as in the full grid render.
        int numTables = section.getNumberOfTables();
        CitationTable table = (CitationTable) visualElement;
        bValid = table.isComplete();
        String type = table.getType();
        if (table.getType().equals("LIST_TYPE")) {
          type = "Table";      
        } else if (table.getType().equals("CROSSTAB_TYPE")) {
          type = "Crosstab";
        }
        tmpElement = writeTableElementEditorContent(smgr, rbFormBean, (CitationTable) visualElement, 
            pc, numTables, domIds, selIndex);
        layoutJavaScript.append("g_layoutElements["+selIndex+"].elementType = '" + type + "';");
    } else if (visualElement instanceof CitationGraph) {
      int numGraphs = section.getNumberOfGraphs();
      bValid = ((CitationGraph)visualElement).isComplete();

      //add javascript var...
      CitationGraph cGraph = (CitationGraph)visualElement;
      String type = "";
      switch (cGraph.getType()) {
        case BuilderGraphDataDialogFormBean.GRAPH_TYPE_BAR :
          type = "Bar_Graph";
          break;
        case BuilderGraphDataDialogFormBean.GRAPH_TYPE_PIE :
          type = "Pie_Graph";
          break;
        case BuilderGraphDataDialogFormBean.GRAPH_TYPE_LINE :
          type = "Line_Graph";
          break;
        case BuilderGraphDataDialogFormBean.GRAPH_TYPE_SCATTER :
          type = "Scatter_Plot";
          break;
        case BuilderGraphDataDialogFormBean.GRAPH_TYPE_BARLINE :
          type = "Bar_Line_Graph";
          break;
        case BuilderGraphDataDialogFormBean.GRAPH_TYPE_PROGRESSIVE :
          type = "Waterfall";
          break;
        case BuilderGraphDataDialogFormBean.GRAPH_TYPE_TILE :
          type = "Tile";
          break;
        case BuilderGraphDataDialogFormBean.GRAPH_TYPE_BUBBLE :
          type = "Bubble";
          break;
      }
      //get content
      tmpElement = writeGraphElementEditorContent(smgr, rbFormBean, (CitationGraph) visualElement, pc, numGraphs, domIds, selIndex);
      layoutJavaScript.append("g_layoutElements["+selIndex+"].elementType = '" + type + "';");
    } else if (visualElement instanceof CitationText) {
      int numTexts = section.getNumberOfTexts();
      tmpElement = writeTextElementEditorContent(rbFormBean, (CitationText) visualElement, pc, numTexts, domIds, selIndex);
      layoutJavaScript.append("g_layoutElements["+selIndex+"].elementType = '" + "Text" + "';");
    } else if (visualElement instanceof CitationImage) {
      int numImages = section.getNumberOfImages();
      tmpElement = writeImageElementEditorContent(rbFormBean, (CitationImage) visualElement, pc, smgr, numImages, domIds, selIndex);
      layoutJavaScript.append("g_layoutElements["+selIndex+"].elementType = '" + "Image" + "';");
    } else if (visualElement instanceof CitationGeomap) {
      int numGeomaps = section.getNumberOfGeomaps();
      CitationGeomap geomap = (CitationGeomap)visualElement;
      bValid = geomap.isComplete();
      tmpElement = writeMapElementEditorContent(rbFormBean, geomap, pc, smgr, 
          numGeomaps, domIds, selIndex);      
      layoutJavaScript.append("g_layoutElements["+selIndex+"].elementType = '" + "ESRI_Map" + "';");
    } else if (visualElement instanceof CitationTile) {
        int numTiles = section.getNumberOfTiles();
        CitationTile tile = (CitationTile)visualElement;
        bValid = tile.isComplete();
        tmpElement = writeTileElementEditorContent(rbFormBean, tile, pc, smgr, 
                                                    numTiles, domIds, selIndex);      
        layoutJavaScript.append("g_layoutElements["+selIndex+"].elementType = '" + "Tile" + "';");
    } else if (visualElement instanceof CitationProcessContainer) {
      int numContainers = section.getNumberOfProcessContainers();
      tmpElement = writeProcessElementEditorContent(rbFormBean, (CitationProcessContainer) visualElement, pc, smgr, 
          numContainers, domIds, selIndex);      
      layoutJavaScript.append("g_layoutElements["+selIndex+"].elementType = '" + "StoredProcess" + "';");
    }
    layoutJavaScript.append("g_layoutElements["+selIndex+"].isOLAP = '" + sectionTypeOLAP + "';");
    layoutJavaScript.append("g_layoutElements["+selIndex+"].isComplete = '" + bValid + "';");
    layoutJavaScript.append("g_layoutElements["+selIndex+"].sectionHasData = '" + sectionHasData + "';\n");

    // Raises the client's element count, then binds the element's DOM node and its drop zone,
    // mirroring what the full render writes for every element.
    layoutObjectData.append("g_countLayoutElements = g_countLayoutElements + 1;");
    // The single writer call above added exactly one id, so index 0 is this element's wrapper id.
    layoutObjectData.append("g_layoutElements[").append(selIndex).append("] = findDOM('")
          .append(domIds.get(0)).append("');");
    layoutObjectData.append("g_layoutElementsToCells[").append(selIndex).append("] = ")
          .append(cellIndex).append(";");
    // Appended after the findDOM assignment so the type and flag properties attach to the new DOM
    // node.
    layoutObjectData.append(layoutJavaScript);

    // Refreshes only the target cell's entry, re-reading its row, column, spans and empty flag
    // from the drop zone.
    DropZone cell = layoutGrid.getDropZone(cellIndex);
    layoutObjectData.append("g_layoutCells[").append(cellIndex).append("] = findDOM('layoutEditorCell")
            .append(cellIndex).append("');");
    layoutObjectData.append("g_layoutCellInfo[").append(cellIndex).append("] = {")
            .append("row:").append(cell.getRow()).append(", column:").append(cell.getColumn())
            .append(", rowSpan:").append(cell.getRowSpan()).append(", colSpan:").append(cell.getColumnSpan())
            .append(", empty:").append(cell.isEmpty() ? "true" : "false").append(" };");

    // Two responseText blocks in the same order as a partial grid update: element HTML first, then
    // its script.
    buf.append("<responseText>");
    buf.append(tmpElement);
    buf.append("</responseText>");
    buf.append("<responseText>");
    buf.append(layoutObjectData);
    buf.append("</responseText>");

  }//writeNewElementEditorContent()

  /**
   * Create and render a context menu with unique id for the element.
   * 
   * @param rbFormBean
   * @param element
   * @param domId
   * @param elementType
   * @param index
   * @param bValid
   * @param pc
   * @return the rendered menu
   */
  private static String createElementContextMenu(ReportBuilderFormBean rbFormBean, CitationViewElement element,
                                                 String domId, int elementType, int index, boolean bValid, PageContext pc) {
    
    HttpServletRequest req = (HttpServletRequest)pc.getRequest(); 
    SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(req);
    /* Defining Boolean flags to recognize the element series */
    boolean bImage = (elementType == ELEMENT_TYPE_IMAGE);
    boolean bText = (elementType == ELEMENT_TYPE_TEXT);
    boolean bGraph = (elementType == ELEMENT_TYPE_GRAPH);
    boolean bTile = (elementType == ELEMENT_TYPE_TILE);
    boolean isTable = (elementType == ELEMENT_TYPE_TABLE);
    boolean isMap = (elementType == ELEMENT_TYPE_MAP);
    boolean isProcess = (elementType == ELEMENT_TYPE_PROCESS);
    CitationTable cTable = null;
    CitationSection section = rbFormBean.getCurrentSection();
    boolean isSynchronized = section.isSynchronized();
    // Data-dependent items need both a data model on the section and at least one selected data
    // item.
    boolean hasModelData = (null != section.getDataModel()) && (rbFormBean.getSelectedDataItemCount() > 0);
    String contentActions = null;

    String percentTotalWarn = null;
    String dialogType;
    
    String emptyNetAction = "cwUnimplemented();";

    // Menu ids use the section index, so each element's menu is distinct on the page.
    String menuId = "wrsElementContext_" + index;
    
    ContextMenu menu = new ContextMenu(pc, menuId, domId);
    // Tables, graphs, maps and tiles share one menu layout; text, image and stored-process
    // elements each get a short edit/remove menu.
    if (isTable || bGraph || isMap || bTile) {
      if (isTable) {
        cTable = (CitationTable) element;
      }
      // compute item-enabling flags
      boolean assignEnabled = hasModelData;
      // Sorting is offered only for listing tables in unsynchronized sections and is enabled only
      // when the table is complete.
      boolean showSort = (isTable && !cTable.isCrosstab() && !isSynchronized);
      boolean sortEnabled = showSort && bValid;
      boolean totalsEnabled = (isTable && bValid);
      boolean percTotalsEnabled = false;
      // Percent-of-total availability is decided by the listing or crosstab action manager, and
      // only for complete tables.
      if (isTable && bValid) {
         if (!cTable.isCrosstab()) {
            percTotalsEnabled = ListingActionManager.isPercentOfTotalEditingEnabled(cTable);
         } else {
            percTotalsEnabled = CrosstabActionManager.isPercentOfTotalEditingEnabled(cTable);
         }
      }
      boolean filterEnabled = bValid;
      boolean linkingEnabled = bValid;
      boolean highlightEnabled = bValid;
      boolean dataInfoEnabled = bValid;
      // Member properties appear only for OLAP tables with model data and are enabled only when
      // the dialog bean finds a property to show.
      boolean showMemberProperties = isTable && cTable.isOLAP() && hasModelData;
      boolean memberPropertiesEnabled = false;
      if (showMemberProperties && element instanceof CitationTable) {
        CitationTable ct = (CitationTable) element;
        memberPropertiesEnabled = MemberPropertiesDialogFormBean.isMemberPropertyAvailable(ct,false, smgr);
      }
      
      // Assign data
      String assignDomain = "";
      // Graphs and tiles share the graph data dialog; tables and maps each have their own.
      if (bGraph || bTile) {
        assignDomain = "WrsEdit.graphData(";
      } else if (isTable) {
        assignDomain = "WrsEdit.tableData(";
      } else if (isMap) {
        assignDomain = "WrsEdit.geomapData(";
      }
      // The assign-data item exists only when report creation is allowed and is disabled while
      // there is no model data.
      if (ViewUtils.isCreateReportAllowed(req)) {
        contentActions = assignDomain + index + ")";
        menu.addJavascriptMenuItem(ThemeUtils.getImageSourceURL(smgr, "wrs_AssignData"), //$NON-NLS-1$ 
                                   ThemeUtils.getImageSourceURL(smgr, "wrs_AssignData_dis"),  //$NON-NLS-1$
                                   "element.context.assign.txt", contentActions, !assignEnabled); //$NON-NLS-1$             
      } 

      if (showSort) {
        contentActions = "WrsEdit.sort(" + index + ")";
        menu.addJavascriptMenuItem("element.context.sort.txt", contentActions, !sortEnabled);               //$NON-NLS-1$             
      }
      
      if (isTable) {
        // The dialog type is written unquoted, so it is read as a client-side constant: OLAP,
        // ROLAP or relational totals.
        if (cTable.isOLAP()) {
          dialogType = "cwDialogManager.TOTALS".toString();
        } else if (cTable.isROLAP()) {
          dialogType = "cwDialogManager.ROLAP_TOTALS".toString();
        } else {
          dialogType = "cwDialogManager.RELATIONAL_TOTALS"; 
        }                                 
      
        contentActions = "WrsEdit.total(" + index + "," + dialogType + ")";
        menu.addJavascriptMenuItem(ThemeUtils.getImageSourceURL(smgr, "wrs_total"), //$NON-NLS-1$
                                   ThemeUtils.getImageSourceURL(smgr, "wrs_total_disabled"),  //$NON-NLS-1$
                                   "element.context.total.txt", contentActions, !totalsEnabled); //$NON-NLS-1$
      }
 

      if (isTable) {
        // a synchronized section must warn before percent of total is edited
        if (isSynchronized) {
          String briefMsg = null;
          if (cTable.isOLAP()) {
            if (section.needSwitchToIndependentWarning()) {
              briefMsg = PagePropertyBean.getLabel(pc, "confirm.pot.unsync.olap.loss.txt");
              // Quotes are escaped because the message is placed inside a single-quoted JavaScript
              // string argument.
              percentTotalWarn = PagePropertyBean.escapeQuotes(briefMsg);
            } else {
              briefMsg = PagePropertyBean.getLabel(pc, "confirm.pot.unsync.txt");
              percentTotalWarn = PagePropertyBean.escapeQuotes(briefMsg);
            }
          } else {
            if (section.needSwitchToIndependentWarning()) {
              briefMsg = PagePropertyBean.getLabel(pc, "confirm.pot.unsync.relational.loss.txt");
              percentTotalWarn = PagePropertyBean.escapeQuotes(briefMsg);
            } else {
              briefMsg = PagePropertyBean.getLabel(pc, "confirm.pot.unsync.txt");
              percentTotalWarn = PagePropertyBean.escapeQuotes(briefMsg);
            }
          }
        }
        if (percentTotalWarn != null) {  
          percentTotalWarn = "WrsEdit.percentTotalSynchronizedWarn('" + percentTotalWarn + "')"; //$NON-NLS-1$
        } else {
          percentTotalWarn = "WrsEdit.dialog.percentTotal(" + index + ")"; //$NON-NLS-1$ 
        }
        contentActions = percentTotalWarn;
        menu.addJavascriptMenuItem("element.context.percent.txt",percentTotalWarn,!percTotalsEnabled); //$NON-NLS-1$
      }
      // Filtering is added for every data element and is enabled only when the element is
      // complete.
      contentActions = "WrsEdit.filterRank(" + index + ")";
      menu.addJavascriptMenuItem(ThemeUtils.getImageSourceURL(smgr, "Filter"), //$NON-NLS-1$ 
          ThemeUtils.getImageSourceURL(smgr, "Filter_disabled"), //$NON-NLS-1$ 
          "element.context.filter.txt", contentActions, !filterEnabled); //$NON-NLS-1$ 
      
      if (showMemberProperties) {
         contentActions = "WrsEdit.memberProperties(" + index + ")";
         menu.addJavascriptMenuItem("element.context.member.properties.txt", contentActions, !memberPropertiesEnabled); //$NON-NLS-1$ 
      }

      menu.addSeparatorMenuItem();
      // Exception highlighting
      String highlightFunc = ((bGraph || bTile || isMap) ? ("WrsEdit.exceptionHighlightingChart(") : "WrsEdit.exceptionHighlighting("); //$NON-NLS-1$ 
      contentActions = highlightFunc + index + ")";
      menu.addJavascriptMenuItem(ThemeUtils.getImageSourceURL(smgr, "wrs_conditional_highlighting"), //$NON-NLS-1$ 
          ThemeUtils.getImageSourceURL(smgr, "wrs_conditional_highlighting_disabled"), //$NON-NLS-1$ 
          "element.context.highlighting.txt", contentActions, !highlightEnabled); //$NON-NLS-1$ 


      // Create Linking menu items
      if (ViewUtils.isReportLinkingAllowed( req )) {
        String menuString = 
          isTable ? "WrsEdit.tableLinking(" : ((bGraph || bTile) ?  "WrsEdit.graphLinking(" : (isMap ? "WrsEdit.mapLinking(" : ""));//$NON-NLS-3$ //$NON-NLS-2$ //$NON-NLS-1$
        contentActions = menuString + index + ")";
        menu.addJavascriptMenuItem("element.context.linking.txt", contentActions, !linkingEnabled);     //$NON-NLS-1$             
      }

      // Remove
      menu.addSeparatorMenuItem();
      // The remove label matches the element type; removal is always enabled, even for incomplete
      // elements.
      String removeMessage = isTable ? "element.context.remove.table.txt" : (bGraph ? "element.context.remove.graph.txt" : (isMap ? "element.context.remove.geomap.txt" : (bTile ? "element.context.remove.tile.txt" : ""))); //$NON-NLS-1$
      String removeSelectedElement = "WrsEdit.layout.deleteElement(" + index + ")";
      menu.addJavascriptMenuItem(ThemeUtils.getImageSourceURL(smgr, "wrs_RemoveMember"), //$NON-NLS-1$ 
          ThemeUtils.getImageSourceURL(smgr, "wrs_RemoveMember_dis"), //$NON-NLS-1$ 
          removeMessage, removeSelectedElement, false); 

      contentActions = "WrsEdit.filterInfo(" + index + ")";
      menu.addJavascriptMenuItem("element.context.data.txt", contentActions, !dataInfoEnabled); //$NON-NLS-1$ 

      // Properties are always enabled and call the type's own properties dialog with this index.
      String elmName = isTable ? "WrsEdit.tableProperties(" :  (bGraph ? "WrsEdit.graphProperties(" : (isMap ? "WrsEdit.mapProperties(" : (bTile ? "WrsEdit.tileProperties(" : "")));
      contentActions = elmName + index + ")";
      menu.addJavascriptMenuItem("element.context.properties.txt", contentActions, false); //$NON-NLS-1$ 
    }
    
    else if (bText) {
      // Text elements get only edit and remove, both always enabled.
      contentActions = "WrsEdit.editText(" + index + ")";

      menu.addJavascriptMenuItem("element.context.edit.txt", contentActions, false);     //$NON-NLS-1$

      String removeTextElement = "WrsEdit.layout.deleteElement(" + index + ")";      
      menu.addJavascriptMenuItem("element.context.remove.text.txt", removeTextElement, false); //$NON-NLS-1$ 
    }

    else if (bImage) {
      // Image elements get edit, linking when allowed, and remove, all enabled.
      contentActions = "WrsEdit.editImage(" + index + ")";
      menu.addJavascriptMenuItem("element.context.edit.txt", contentActions, false);     //$NON-NLS-1$             
      if (ViewUtils.isReportLinkingAllowed(req)) {
        contentActions =   "WrsEdit.imageLinking(" + index + ")";
        menu.addJavascriptMenuItem("element.context.linking.txt", contentActions, false);     //$NON-NLS-1$             
      }
      //Remove Selected Image
      String removeSelectedElement = "WrsEdit.layout.deleteElement(" + index + ")";
      menu.addJavascriptMenuItem("element.context.remove.image.txt", removeSelectedElement, false); //$NON-NLS-1$ 
      
    }

    else if (isProcess) {
      contentActions = "WrsEdit.editProcess(" + index + ")";
      menu.addJavascriptMenuItem("element.context.edit.txt", contentActions, false);     //$NON-NLS-1$
      if (element instanceof CitationProcessContainer) {
        String assignGroupBreaks = "WrsEdit.assignGroupBreaksToStoredProcess(" + index + ")";
        CitationProcessContainer cProcessContainer = (CitationProcessContainer) element;
        // enabled only when group breaks exist and the stored process has prompts they can map to
        boolean assignGroupBreaksDisabled = true;
        // Assigning group breaks is enabled only for a complete container in a section with at
        // least one by-group and a stored process with at least one mappable prompt. A
        // CitationReportException from the helper leaves it disabled.
        if (cProcessContainer.isComplete()
            && cProcessContainer.getSection().getCitationByGroups().getByGroupCount() > 0) {
          try {
            if (ByGroupValuePassingHelper.getInstance(cProcessContainer).getMappablePrompts().length > 0) {
              assignGroupBreaksDisabled = false;
            }
          } catch (CitationReportException e) {
            // leave the item disabled
          }
        }
        menu.addJavascriptMenuItem("element.context.assign.group.breaks.to.stored.process.txt",
                                   assignGroupBreaks, assignGroupBreaksDisabled); //$NON-NLS-1$
      }
      String removeSelStoredProcess = "WrsEdit.layout.deleteElement(" + index + ")";
      menu.addJavascriptMenuItem("element.context.remove.storedprocess.txt", removeSelStoredProcess, false); //$NON-NLS-1$
    }

    else {
      // Any other element type gets one disabled placeholder item.
      menu.addRawJavascriptMenuItem("Menu not yet implemented!", emptyNetAction, true); //$NON-NLS-1$ 
    }
    return menu.toString();

  }
  
  
  /**
   * Renders the opening cell of one header or footer column, including its text or image.
   */
  public static String generateHeaderFooterContentTd(String columnWidth, String columnContentType,
                                                     String columnContentAsString, String imageAlignment,
                                                     String imageAlt, String imageTitle) {
    // columnWidth is a bare number made into a percentage, for example "33" gives width="33%".
    StringBuilder sb = new StringBuilder("<td width=\"").append(columnWidth).append("%\" valign=\"top\" ");
    // "OPTION_NONE" renders a spacer and "OPTION_TEXT" inserts the content string as-is. Any other
    // type is treated as an image whose source is the content string, with source, alignment and
    // title HTML-encoded.
    if ("OPTION_NONE".equals(columnContentType) ||
        "OPTION_TEXT".equals(columnContentType)) {
      sb.append("class=\"builderHeaderText\">");
      if ("OPTION_NONE".equals(columnContentType)) {
        sb.append("<span class=\"dialogSpacer\">&nbsp;</span>");
      }
    } else {
      sb.append("style=\"white-space:nowrap;\">");
    }
    if ("OPTION_TEXT".equals(columnContentType)) {
      sb.append(columnContentAsString);
    } else if (!"OPTION_NONE".equals(columnContentType)) {
      sb.append("<img src=\"").append(encodeAttributeValue(columnContentAsString)).append(
          "\" align=\"").append(encodeAttributeValue(imageAlignment)).append("\" alt=\"").append(imageAlt).append("\" title=\"").append(encodeAttributeValue(imageTitle)).append("\"/>"); 
    }
    return sb.toString();
  }

  /**
   * Encodes a value for use inside a double-quoted HTML attribute.
   */
  private static String encodeAttributeValue(String value) {
    // A null value stays null rather than being encoded.
    return (value == null) ? null : CommonUtils.htmlEncodeForDisplay(value);
  }
  
  /**
   * Writes the content of the header of the section editor.
   * 
   * @param smgr session scope manager
   * @param rbFormBean ReportBuilderFormBean
   * @param buf where to write the content.
   * @param paneScripting buffer used for collapsible expand/collapse resizing.
   * @param pc PageContext
   * @param partialUpdate true if writing out all XML-ized response content, or false if writing
   *        synchronous content
   */
  public static void writeSectionEditorHeaderContent(SessionScopeManager smgr,
      ReportBuilderFormBean rbFormBean, StringBuilder buf, StringBuilder paneScripting, PageContext pc, boolean partialUpdate) {

    // Without a header nothing is written and paneScripting is left untouched.
    CitationSection section = rbFormBean.getCurrentSection();
    // Acquire text info.
    if( section.getHeader() == null ) {
      return;
    }

    // Variable to store whether the contents of the header, footer pane should be collapsed or not.
    String headerFooterPaneStatusCollapse;
    
    // Contents of the three columns of the Header pane.
    String columnContent1 = rbFormBean.getHeaderContentTypeFor(ReportBuilderFormBean.LEFT);
    String columnContent2 = rbFormBean.getHeaderContentTypeFor(ReportBuilderFormBean.MIDDLE);
    String columnContent3 = rbFormBean.getHeaderContentTypeFor(ReportBuilderFormBean.RIGHT);
    
    // Contents of the three columns of the Header.
    String columnContent1AsString = rbFormBean.getHeaderContentAsTextFor(ReportBuilderFormBean.LEFT);
    String columnContent2AsString = rbFormBean.getHeaderContentAsTextFor(ReportBuilderFormBean.MIDDLE);
    String columnContent3AsString = rbFormBean.getHeaderContentAsTextFor(ReportBuilderFormBean.RIGHT);
    
    // The width of the three columns of the Header.
    String columnWidth1 = rbFormBean.getHeaderContentWidthFor(ReportBuilderFormBean.LEFT);
    String columnWidth2 = rbFormBean.getHeaderContentWidthFor(ReportBuilderFormBean.MIDDLE);
    String columnWidth3 = rbFormBean.getHeaderContentWidthFor(ReportBuilderFormBean.RIGHT);
    
    // The position of the Images in the Header.
    String columnImageAlign1 = rbFormBean.getHeaderContentImageAlignmentFor(ReportBuilderFormBean.LEFT);
    String columnImageAlign2 = rbFormBean.getHeaderContentImageAlignmentFor(ReportBuilderFormBean.MIDDLE);
    String columnImageAlign3 = rbFormBean.getHeaderContentImageAlignmentFor(ReportBuilderFormBean.RIGHT);
    
    // The alt text of the Images in the Header.
    String columnImageAlt1 = PagePropertyBean.getMessage(pc, "builder.headerfooter.left.content.image.alt.txt"); //$NON-NLS-1$
    String columnImageAlt2 = PagePropertyBean.getMessage(pc, "builder.headerfooter.middle.content.image.alt.txt"); //$NON-NLS-1$
    String columnImageAlt3 = PagePropertyBean.getMessage(pc, "builder.headerfooter.right.content.image.alt.txt"); //$NON-NLS-1$
    
    // The title of the Images in the Header.
    String columnImageTitle1 = rbFormBean.getHeaderContentImageTitleFor(ReportBuilderFormBean.LEFT); 
    String columnImageTitle2 = rbFormBean.getHeaderContentImageTitleFor(ReportBuilderFormBean.MIDDLE);
    String columnImageTitle3 = rbFormBean.getHeaderContentImageTitleFor(ReportBuilderFormBean.RIGHT);
    
    // Move through each column of the header and render information.
    String headerColumnTd1 =
      generateHeaderFooterContentTd(columnWidth1, columnContent1,columnContent1AsString, columnImageAlign1, columnImageAlt1, columnImageTitle1);
    String headerColumnTd2 =
      generateHeaderFooterContentTd(columnWidth2, columnContent2,columnContent2AsString, columnImageAlign2, columnImageAlt2, columnImageTitle2);
    String headerColumnTd3 =
      generateHeaderFooterContentTd(columnWidth3, columnContent3,columnContent3AsString, columnImageAlign3, columnImageAlt3, columnImageTitle3);
    
    // The three column cells are joined in one table row, left to right, and used only when some
    // column has content.
    StringBuilder htmlBuf = new StringBuilder("<table width=\"100%\"><tr>");
    htmlBuf.append(headerColumnTd1).append(headerColumnTd2).append(headerColumnTd3);
    htmlBuf.append("</tr></table>");
    
    String html = htmlBuf.toString();
    
    String imageSrc = rbFormBean.getHeaderImageSource();
    String imageTitle = rbFormBean.getHeaderImageTitle(); 
    
    boolean hasImage = true;
    boolean hasContent = true;
    boolean hasInfo = true;
    
    // The pane counts as empty only when there is no image, all three columns are "OPTION_NONE"
    // and the date is unchecked. A checked date alone keeps the pane open with an empty table.
    if (CommonUtils.isEmptyOrWhiteSpace(imageSrc)) {
      hasImage = false;
    }
    if( ("OPTION_NONE" == columnContent1) && 
        ("OPTION_NONE" == columnContent2) && 
        ("OPTION_NONE" == columnContent3) ) {
      hasContent = false;
    }
    // A checked date also counts as information
    boolean dateChecked = rbFormBean.getHeaderDateChecked();
    if ((hasImage == false) && (hasContent == false) && ( dateChecked == false ) )
      hasInfo = false;

    // The outer pane cell and wrapper div are written only on a full render; a partial update
    // replaces just their inner content.
    if (!partialUpdate) {
      buf.append("<td id=\"builderHeaderContentsPane\" ")
       .append(" style=\"padding-top:0px;padding-right:12px;padding-bottom:4px;padding-left:10px;\">")
       .append("<div id=\"builderHeaderContentsWrapper\" class=\"builderBorderInside\">");
    }

    if (hasInfo) {
      buf.append("<table id=\"builderHeaderContents\" width=\"100%\">");
      
      if (hasImage) { 
          buf.append("<tr>")
           .append("<td style=\"white-space:nowrap;\">").append("<span class=\"dialogSpacer\">&nbsp;</span>")
           .append("<img src=\"").append(encodeAttributeValue(imageSrc)).append("\"").append(" alt=\"")
           .append(PagePropertyBean.getMessage(pc, "builder.section.contents.header.image.txt"))
           .append("\" title=\"").append(encodeAttributeValue(imageTitle)).append("\"/>")
           .append("<span class=\"dialogSpacer\">&nbsp;</span>")
           .append("</td>").append("</tr>");
      } // hasImage
      
      if (hasContent) {
        buf.append("<tr><td width=\"100%\">").append(html).append("</td></tr>");
      } // has Content is TRUE
      
      buf.append("</table>");
      
    } // hasInfo
    if (!partialUpdate) {
      buf.append("</div>").append("</td>");     
    }
    // The collapsed flag is stored on the form bean as the string "true" or "false" and read back
    // to choose the closePane or openPane call.
    headerFooterPaneStatusCollapse = (hasInfo? "false" : "true");
    rbFormBean.setHeaderPaneCollapsed(headerFooterPaneStatusCollapse);
    
    if (rbFormBean.getHeaderPaneCollapsed().equalsIgnoreCase("true")) {
      paneScripting.append(" WrsEdit.layout.closePane('header'); ");
    } else {
      paneScripting.append(" WrsEdit.layout.openPane('header'); ");
    }  
  }// writeSectionEditorHeaderContent
  
  /**
   * Writes the content of the footer of the section editor.
   * 
   * @param smgr session scope manager
   * @param rbFormBean ReportBuilderFormBean
   * @param buf where to write the content.
   * @param paneScripting paneScripting buffer used for collapsible expand/collapse resizing.
   * @param pc PageContext
   * @param partialUpdate true if writing out all XML-ized response content, or false if writing
   *        synchronous content
   */
  public static void writeSectionEditorFooterContent(SessionScopeManager smgr,
      ReportBuilderFormBean rbFormBean, StringBuilder buf, StringBuilder paneScripting, PageContext pc,
      boolean partialUpdate) {

    // Mirrors the header writer using the footer getters, footer ids and the 'footer' pane name.
    CitationSection  section = rbFormBean.getCurrentSection();
    // Acquire text info.
    if( section.getFooter() == null ) {
      return;
    }
    String headerFooterPaneStatusCollapse;
    
    // Contents of the three columns of the footer.
    String columnContent1 = rbFormBean.getFooterContentTypeFor(ReportBuilderFormBean.LEFT);
    String columnContent2 = rbFormBean.getFooterContentTypeFor(ReportBuilderFormBean.MIDDLE);
    String columnContent3 = rbFormBean.getFooterContentTypeFor(ReportBuilderFormBean.RIGHT);
    
    // Contents of the three columns of the footer after conversion to text
    String columnContent1AsString = rbFormBean.getFooterContentAsTextFor(ReportBuilderFormBean.LEFT);
    String columnContent2AsString = rbFormBean.getFooterContentAsTextFor(ReportBuilderFormBean.MIDDLE);
    String columnContent3AsString = rbFormBean.getFooterContentAsTextFor(ReportBuilderFormBean.RIGHT);
    
    // The width of the three columns of the footer.
    String columnWidth1 = rbFormBean.getFooterContentWidthFor(ReportBuilderFormBean.LEFT);
    String columnWidth2 = rbFormBean.getFooterContentWidthFor(ReportBuilderFormBean.MIDDLE);
    String columnWidth3 = rbFormBean.getFooterContentWidthFor(ReportBuilderFormBean.RIGHT);
    
    // The position of the Images in the Footer.
    String columnImageAlign1 = rbFormBean.getFooterContentImageAlignmentFor(ReportBuilderFormBean.LEFT);
    String columnImageAlign2 = rbFormBean.getFooterContentImageAlignmentFor(ReportBuilderFormBean.MIDDLE);
    String columnImageAlign3 = rbFormBean.getFooterContentImageAlignmentFor(ReportBuilderFormBean.RIGHT);
    
    // The alt text of the Images in the Footer.
    String columnImageAlt1 = PagePropertyBean.getMessage(pc, "builder.headerfooter.left.content.image.alt.txt"); //$NON-NLS-1$
    String columnImageAlt2 = PagePropertyBean.getMessage(pc, "builder.headerfooter.middle.content.image.alt.txt"); //$NON-NLS-1$
    String columnImageAlt3 = PagePropertyBean.getMessage(pc, "builder.headerfooter.right.content.image.alt.txt"); //$NON-NLS-1$
    
    // The title of the Images in the Footer.
    String columnImageTitle1 = rbFormBean.getFooterContentImageTitleFor(ReportBuilderFormBean.LEFT);  
    String columnImageTitle2 = rbFormBean.getFooterContentImageTitleFor(ReportBuilderFormBean.MIDDLE);
    String columnImageTitle3 = rbFormBean.getFooterContentImageTitleFor(ReportBuilderFormBean.RIGHT);
    
    // Move through each column of the footer and render information.
    String footerColumnTd1 =
      generateHeaderFooterContentTd(columnWidth1, columnContent1, columnContent1AsString, columnImageAlign1, columnImageAlt1, columnImageTitle1);
    String footerColumnTd2 =
      generateHeaderFooterContentTd(columnWidth2, columnContent2, columnContent2AsString, columnImageAlign2, columnImageAlt2, columnImageTitle2);
    String footerColumnTd3 =
      generateHeaderFooterContentTd(columnWidth3, columnContent3, columnContent3AsString, columnImageAlign3, columnImageAlt3, columnImageTitle3);
    
    StringBuilder htmlBuf = new StringBuilder("<table width=\"100%\"><tr>");
    htmlBuf.append(footerColumnTd1).append(footerColumnTd2).append(footerColumnTd3);
    htmlBuf.append("</tr></table>");
    
    String html = htmlBuf.toString();
    
    String imageSrc = rbFormBean.getFooterImageSource();
    String imageTitle = rbFormBean.getFooterImageTitle();

    boolean hasImage = true;
    boolean hasContent = true;
    boolean hasInfo = true;
    
    if (CommonUtils.isEmptyOrWhiteSpace(imageSrc)) {
      hasImage = false;
    }
    // As for the header, the footer pane is empty only with no image, no column content and an
    // unchecked date.
    if( ("OPTION_NONE" == columnContent1) && 
        ("OPTION_NONE" == columnContent2) && 
        ("OPTION_NONE" == columnContent3) ) {
      hasContent = false;
    }
    // A checked date also counts as information
    boolean dateChecked = rbFormBean.getFooterDateChecked();
    if ((hasImage == false) && (hasContent == false) && ( dateChecked == false ))
      hasInfo = false;
    
    if (!partialUpdate) {
      buf.append("<td id=\"builderFooterContentsPane\" ")
       .append(" style=\"padding-top:0px;padding-right:12px;padding-bottom:4px;padding-left:10px;\">")
       .append("<div id=\"builderFooterContentsWrapper\" class=\"builderBorderInside\">");
    }

    if (hasInfo) {
      buf.append((new StringBuilder()).append("<table id=\"builderFooterContents\" width=\"100%\">").toString());
      
      if (hasImage){
       // builder.footerImageSource
       buf.append((new StringBuilder())
           .append("<tr>")
           .append("<td style=\"white-space:nowrap;\">").append("<span class=\"dialogSpacer\">&nbsp;</span>")
           .append("<img src=\"").append(encodeAttributeValue(imageSrc)).append("\"").append(" alt=\"")
           .append(PagePropertyBean.getMessage(pc, "builder.section.contents.footer.image.txt"))
           .append("\" title=\"").append(encodeAttributeValue(imageTitle)).append("\"/>")
           .append("<span class=\"dialogSpacer\">&nbsp;</span>")
           .append("</td>").append("</tr>").toString());
      } // hasImage
      
      if (hasContent){
        buf.append((new StringBuilder()).append("<tr><td width=\"100%\">")
            .append(html).append("</td></tr>").toString());
      } // has Content is TRUE

      buf.append("</table>");
      
    } // hasInfo
    
    if (!partialUpdate) {
      buf.append("</div>")
       .append("</td>");     
    }
    // The footer's collapsed state is stored and read back on the form bean the same way as the
    // header's.
    headerFooterPaneStatusCollapse = (hasInfo? "false" : "true");
    rbFormBean.setFooterPaneCollapsed(headerFooterPaneStatusCollapse);
    
    if (rbFormBean.getFooterPaneCollapsed().equalsIgnoreCase("true")) {
      paneScripting.append(" WrsEdit.layout.closePane('footer'); ");
    } else {
      paneScripting.append(" WrsEdit.layout.openPane('footer'); ");
    }    
  }// writeSectionEditorFooterContent

  /**
   * Create and output the menu for the Header button.
   * 
   * @throws IOException
   */
  public static void createHeaderMenu(HttpServletRequest req, PageContext pc, JspWriter out) throws IOException {
    
    String dropDownImage = null;
    String tooltip = "builder.section.contents.header.title.txt";

    // Builds the header button's dropdown with no image, using the message key as its tooltip, and
    // writes it straight to the page.
    MainMenu menu = new MainMenu(pc, "Dropdown", 
        "citationHeaderButton", tooltip, dropDownImage);
    
    // The single item opens the header editor through WrsEdit.header().
    menu.addJavascriptMenuItem("element.context.edit.txt", "WrsEdit.header();", false);//$NON-NLS-1$ 

    menu.write(out);
  }

  /**
   * Create and output the menu for the Footer button.
   * 
   * @param req HttpServletRequest
   * @param pc PageContext
   * @param out output writer
   * @throws IOException
   */
  public static void createFooterMenu(HttpServletRequest req, PageContext pc, JspWriter out) throws IOException {
    
    String dropDownImage = null;
    String tooltip = "builder.section.contents.footer.title.txt";

    // Same as the header menu, attached to the footer button and calling WrsEdit.footer().
    MainMenu menu = new MainMenu(pc, "Dropdown", 
        "citationFooterButton", 
        tooltip, dropDownImage);
    
    menu.addJavascriptMenuItem("element.context.edit.txt", "WrsEdit.footer();", false);//$NON-NLS-1$          

    menu.write(out);
  }
  
  public static void writeStoredProcessSectionContextMenu(String domID, PageContext pc) throws IOException {    
    JspWriter out = pc.getOut();
    
    // The menu id is derived from the section's DOM id and bound to it, and the menu is written to
    // the page's own writer.
    String menuId = domID + "_popupMenu";
    ContextMenu menu = new ContextMenu(pc, menuId, domID);
    menu.addJavascriptMenuItem("delete.txt", "wrsDeleteStoredProcessSection()", false); //$NON-NLS-1$  
    
    menu.write(out);
  }

}
