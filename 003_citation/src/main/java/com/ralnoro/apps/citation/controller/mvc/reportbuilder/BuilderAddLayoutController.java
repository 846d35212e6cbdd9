/*
 * Handles report-builder requests that either place a new visual element (table, crosstab, one of
 * several graph kinds, map, tile, text, image or process container) into a drop zone of the
 * current section's editor grid, or insert an empty row or column into that section's layout. The
 * REST method looks up its action mapping and passes the session form bean to the inherited
 * processRest, and doPerform does the work. doPerform reads the type, zone and ajaxify_it
 * parameters, then changes the section and its grid only while holding the session form bean's
 * monitor. Each element helper adds its element to the section before configuring it, and removes
 * the section's last visual element again if completing it fails. After an element is added,
 * doPerform writes it into the drop zone, the cell grid and the element's gridded constraint, and
 * finally updates the form's selection.
 */
package com.ralnoro.apps.citation.controller.mvc.reportbuilder;

import com.ralnoro.apps.citation.controller.mvc.CitationController;
import com.ralnoro.apps.citation.model.rom2.CitationReportException;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.rom2.CitationVisualElement;
import com.ralnoro.apps.citation.model.rom2.editor.DropZone;
import com.ralnoro.apps.citation.model.rom2.editor.EditorSectionLayoutGrid;
import com.ralnoro.apps.citation.model.rom2.editor.LayoutHelper;
import com.ralnoro.apps.citation.model.rom2.editor.SectionLayoutManager;
import com.ralnoro.apps.citation.model.rom2.geomap.CitationGeomap;
import com.ralnoro.apps.citation.model.rom2.geomap.GeomapProperties;
import com.ralnoro.apps.citation.model.rom2.graph.CitationGraph;
import com.ralnoro.apps.citation.model.rom2.graph.GraphProperties;
import com.ralnoro.apps.citation.model.rom2.stp.CitationProcessContainer;
import com.ralnoro.apps.citation.model.rom2.table.CitationTable;
import com.ralnoro.apps.citation.model.rom2.tile.CitationTile;
import com.ralnoro.apps.citation.model.rom2.tile.TileProperties;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.mvc.ActionErrorObjects;
import com.ralnoro.apps.citation.util.mvc.ActionMappingEntity;
import com.ralnoro.apps.citation.util.mvc.MvcConfig;
import com.ralnoro.apps.citation.view.beans.ActionFormObject;
import com.ralnoro.apps.citation.view.beans.BeanValidator;
import com.ralnoro.apps.citation.view.beans.reportbuilder.ReportBuilderFormBean;
import com.ralnoro.report.models.layout.GriddedConstraint;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import java.io.IOException;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.SessionAttribute;
import org.springframework.web.servlet.ModelAndView;

/**
 * Action to add new report elements to the report layout.
 */
@Controller
public final class BuilderAddLayoutController extends CitationController
{

    /**
     * Names of the request parameters: TYPE carries one of the type values below, and ZONE carries
     * a drop-zone index, or is absent to ask for the first empty zone.
     */
    public static final String TYPE = "type"; //$NON-NLS-1$
    public static final String ZONE = "zone"; //$NON-NLS-1$

    // Headings
    public static final String TABLE = "Table"; //$NON-NLS-1$
    /**
     * Values of the type parameter; each is matched with equals in doPerform, so they are case
     * sensitive.
     */
    public static final String CROSSTAB = "Crosstab"; //$NON-NLS-1$
    public static final String GRAPH = "Graph"; //$NON-NLS-1$
    /**
     * BAR and GRAPH lead to the same call, a graph created with type code 1.
     */
    public static final String BAR = "Bar_Graph"; //$NON-NLS-1$
    public static final String PIE = "Pie_Graph"; //$NON-NLS-1$
    public static final String BARLINE = "Bar_Line_Graph"; //$NON-NLS-1$
    public static final String LINE = "Line_Graph"; //$NON-NLS-1$
    public static final String TEXT = "Text"; //$NON-NLS-1$
    public static final String IMAGE = "Image"; //$NON-NLS-1$

    // Graphs
    public static final String SCATTER = "Scatter_Plot"; //$NON-NLS-1$
    /**
     * BUBBLE is created with graph type code 99 and WATERFALL with code 11.
     */
    public static final String BUBBLE = "Bubble"; //$NON-NLS-1$
    public static final String WATERFALL = "Waterfall"; //$NON-NLS-1$

    // Maps
    public static final String ESRI_MAP = "ESRI_Map"; //$NON-NLS-1$

    // Tiles
    public static final String TILE = "Tile"; //$NON-NLS-1$

    // Stored Processes
    public static final String PROCESS = "StoredProcess"; //$NON-NLS-1$

    // Layout ops
    public static final String COLUMN_BEFORE = "Layout_ColumnBefore"; //$NON-NLS-1$
    /**
     * Both column operations pass the same position, action column plus one, to addEmptyColumn and
     * differ only in the second argument, 1 for before and 2 for after.
     */
    public static final String COLUMN_AFTER = "Layout_ColumnAfter"; //$NON-NLS-1$
    /**
     * Row operations pass action row plus one to addEmptyRow with 3 for before and 4 for after.
     */
    public static final String ROW_BEFORE = "Layout_RowBefore"; //$NON-NLS-1$
    public static final String ROW_AFTER = "Layout_RowAfter"; //$NON-NLS-1$

    // Constructors

    /**
     * Default constructor.
     * 
     */
    public BuilderAddLayoutController()
    {
        super();
    }

    /**
     * The form argument comes from the session attribute reportBuilderForm and may be null because
     * the attribute is not required.
     */
    @RequestMapping(value = "/builderAddLayoutElement.rest")
    public ModelAndView builderAddLayoutElement(
            @SessionAttribute(required = false, name = "reportBuilderForm") final ReportBuilderFormBean builderForm,
                    final HttpServletRequest request,
                    final HttpServletResponse response) throws IOException, ServletException
    {
        // The mapping key is the request path without the .rest suffix.
        ActionMappingEntity mapping = MvcConfig.getActionMappingEntity("/builderAddLayoutElement");
        return super.processRest(mapping, builderForm, request, response, Boolean.valueOf(true));
    }

    /**
     * Adds a new report element, row or column to the current section and
     * then forwards back to the report builder interface.
     */
    @Override
    public ModelAndView doPerform(
            final ActionMappingEntity mapping,
            final ActionFormObject form,
            final ActionErrorObjects errors,
            final HttpServletRequest request,
            final HttpServletResponse response) throws IOException, ServletException
    {
        // The form handed in by processRest is expected to be a ReportBuilderFormBean; any other
        // type fails this cast.
        ReportBuilderFormBean builderForm = (ReportBuilderFormBean) form;

        SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);
        Log logger = smgr.getLog(this);

        // The default reply forwards to the builder view; later steps may replace it with the
        // no-redraw or grid-replacement views.
        ModelAndView forward = new ModelAndView(mapping.forward("builder"));

        CitationSection section = builderForm.getCurrentSection();
        // Without a current section the request ends here, before any parameter is read or
        // validated.
        if (section == null) {
            logger.log(Log.INFO, "No section exists so new view element cannot be added");
            return forward;
        }

        EditorSectionLayoutGrid editorLayout = section.getEditorLayoutGrid();

        String type = null;
        String zone = null;
        String noPageRedraw = null;

        try {

            // Get the type to add
            type = request.getParameter(TYPE);
            // The validator throws BeanValidatorXSSException for suspicious content, which is
            // turned into an IOException below; the value may be null when the parameter is
            // missing.
            BeanValidator.validateGeneralStringContent(type);

            // Get the zone index into which to add the element or
            // null if to select first empty zone.
            zone = request.getParameter(ZONE);
            BeanValidator.validateGeneralStringContent(zone);

            // Only the presence of ajaxify_it matters: any value, even an empty one, selects the
            // partial-update path below.
            noPageRedraw = request.getParameter("ajaxify_it");
            BeanValidator.validateGeneralStringContent(noPageRedraw);

        } catch (BeanValidator.BeanValidatorXSSException e1) {
            throw new IOException("SECURITY VIOLATION: potential cross-site scripting detected");
        }

        if (noPageRedraw != null) // -- do not send redirect
        {
            forward = new ModelAndView(mapping.forward("builderNoPageRedraw"));
        }

        // A zoneIndex of -1 means no target zone; helpers then pass true as the second argument of
        // addViewElement and the drop-zone update block is skipped.
        int zoneIndex = -1;
        CitationVisualElement newElement = null;

        // The form bean lives in the session, so locking on it keeps two requests from the same
        // session from changing the section and grid at the same time.
        synchronized (builderForm) {
            // With no zone given, the first empty drop zone is chosen; if every zone is filled,
            // zoneIndex stays -1.
            if (zone == null) {
                // Find first empty drop-zone to add new element
                int nDropZones = editorLayout.getDropZones().size();
                for (int nDZ = 0; nDZ < nDropZones; nDZ++) {
                    DropZone dz = editorLayout.getDropZone(nDZ);
                    if (dz.isEmpty()) {
                        zoneIndex = nDZ;
                        break;
                    }
                }
            } else {
                // Add element to drop-zone specified
                zoneIndex = Integer.parseInt(zone);
            }

            try {

                // Layout operations ignore zoneIndex; the helpers take the row or column from the
                // form bean instead of from the zone string.
                if (COLUMN_BEFORE.equals(type)) {
                    _insertColumnBefore(builderForm, section, zone);

                    // Replace the entire grid when the page is not redrawn
                    if (noPageRedraw != null) // -- do not send redirect
                    {
                        // After inserting a column or row the whole grid is re-sent, because a
                        // partial update of one cell cannot show the new shape.
                        forward = new ModelAndView(mapping.forward("builderReplaceGrid"));
                    }
                }

                else if (COLUMN_AFTER.equals(type)) {
                    _insertColumnAfter(builderForm, section, zone);

                    // Replace the entire grid when the page is not redrawn
                    if (noPageRedraw != null) // -- do not send redirect
                    {
                        forward = new ModelAndView(mapping.forward("builderReplaceGrid"));
                    }
                }

                else if (ROW_BEFORE.equals(type)) {
                    _insertRowBefore(builderForm, section, zone);

                    // Replace the entire grid when the page is not redrawn
                    if (noPageRedraw != null) // -- do not send redirect
                    {
                        forward = new ModelAndView(mapping.forward("builderReplaceGrid"));
                    }
                }

                else if (ROW_AFTER.equals(type)) {

                    _insertRowAfter(builderForm, section, zone);

                    // Replace the entire grid when the page is not redrawn
                    if (noPageRedraw != null) // -- do not send redirect
                    {
                        forward = new ModelAndView(mapping.forward("builderReplaceGrid"));
                    }
                }

                else if (TABLE.equals(type)) {
                    // Table and crosstab share one helper; the flag forces the crosstab type
                    // regardless of the section.
                    newElement = _addTable(section, zoneIndex, false);
                }

                else if (CROSSTAB.equals(type)) {
                    newElement = _addTable(section, zoneIndex, true);
                }

                else if (GRAPH.equals(type) || BAR.equals(type)) {
                    newElement = _addGraph(section, zoneIndex, 1);
                }

                else if (SCATTER.equals(type)) {
                    newElement = _addGraph(section, zoneIndex, 4);
                }

                else if (BUBBLE.equals(type)) {
                    newElement = _addGraph(section, zoneIndex, 99);
                }

                else if (WATERFALL.equals(type)) {
                    newElement = _addGraph(section, zoneIndex, 11);
                }

                else if (PIE.equals(type)) {
                    newElement = _addGraph(section, zoneIndex, 2);
                }

                else if (LINE.equals(type)) {
                    newElement = _addGraph(section, zoneIndex, 3);
                }

                else if (BARLINE.equals(type)) {
                    newElement = _addGraph(section, zoneIndex, 5);
                }

                else if (ESRI_MAP.equals(type)) {
                    newElement = _addMap(section, zoneIndex);
                }

                else if (TILE.equals(type)) {
                    newElement = _addTile(section, zoneIndex);
                }

                else if (TEXT.equals(type)) {
                    newElement = section.newText();
                    // Text and image elements need no data completion, so they are created and
                    // added directly without a rollback path.
                    section.addViewElement(newElement, (zoneIndex < 0), false);
                }

                else if (IMAGE.equals(type)) {
                    newElement = section.newImage();
                    section.addViewElement(newElement, (zoneIndex < 0), false);
                    // Alignment is set only after the image has been added to the section.
                    newElement.setAlignment("left");
                    newElement.setVerticalAlignment("top");
                }

                else if (PROCESS.equals(type)) {
                    newElement = _addProcess(section, zoneIndex, smgr);
                }

                else {
                    // Unknown types leave newElement null, so no layout change follows and the
                    // chosen forward is still returned.
                    logger.log(
                            Log.INFO,
                            "Invalid view element type found, must be one of ",
                            TABLE,
                            ", ",
                            GRAPH,
                            ", or ",
                            TEXT,
                            " but found ",
                            type);
                }

                // Add the new element into the layout if it exists.
                if (newElement != null) {

                    // Cells of this grid hold 1-based element numbers: element index 2 is stored
                    // as 3.
                    int[][] cellGrid = editorLayout.getCellGrid();

                    // The index is read after adding, so it reflects the element's position in the
                    // section.
                    int newElementIndex = section.getVisualElementIndex(newElement);

                    // Add element to given zone if any.
                    if (zoneIndex >= 0) {

                        // The zone index is used as given, whether chosen automatically or parsed
                        // from the request.
                        DropZone dropZone = editorLayout.getDropZone(zoneIndex);

                        logger.log(Log.INFO, "view element added index " + Integer.toString(newElementIndex));

                        // If zone not empty, just replace the element
                        if (!dropZone.isEmpty()) {
                            if (noPageRedraw != null) {
                                throw new ServletException("Unexpected replacement of element -- element numbering out of sync.");
                            }

                            // Converts the cell's 1-based number back to an index, e.g. a cell
                            // value 3 removes the element at index 2.
                            int currentElementIndex = cellGrid[dropZone.getRow()][dropZone.getColumn()] - 1;
                            CitationVisualElement currentElement = section.getVisualElement(currentElementIndex);
                            section.removeViewElement(currentElement, false);
                            // The index is read again because removing an earlier element shifts
                            // later ones; for example a new element at index 5 moves to index 4
                            // after index 2 is removed.
                            newElementIndex = section.getVisualElementIndex(newElement);
                        } else {
                            // An empty zone is marked filled and linked to the element both by its
                            // 1-based number and by a zone mapping in the layout grid.
                            dropZone.setEmpty(false);
                            dropZone.setElement(newElementIndex + 1);
                            editorLayout.setElementToDropZone(newElementIndex, zoneIndex);
                        }

                        // Update the report element gridded constraint
                        GriddedConstraint newConstraint = newElement.getGriddedConstraint();
                        // Drop-zone row and column are 0-based while the constraint is 1-based: a
                        // zone at row 0, column 2 gives constraint row 1, column 3, with the
                        // zone's spans copied unchanged.
                        newConstraint.setAttributes(
                                dropZone.getRow() + 1,
                                dropZone.getColumn() + 1,
                                dropZone.getRowSpan(),
                                dropZone.getColumnSpan());

                        // For a partial update only the one cell is written before syncing the
                        // section layout; otherwise the display grid is rebuilt from the section
                        // first and then synced.
                        if (noPageRedraw != null) {
                            // Update only the content of the grid
                            // but because of differences between
                            // editorLayoutGrid and baseGrid
                            // make sure baseGrid is updated.
                            cellGrid[dropZone.getRow()][dropZone.getColumn()] = newElementIndex + 1;

                            LayoutHelper.updateSectionLayoutFromDropZones(builderForm);
                        } else {
                            // Update the table that is the html grid
                            LayoutHelper.initializeLayoutGrid(section);
                            LayoutHelper.updateSectionLayoutFromDropZones(builderForm);

                        }
                    }
                    // Any cell selection is cleared and the new element becomes the selected one,
                    // unless the form reports no visual elements, in which case the selection is
                    // emptied.
                    builderForm.setLayoutSelectedCells("");
                    int newCountElements = builderForm.getNumberOfVisualElements();
                    if (newCountElements > 0) {
                        builderForm.setLayoutSelectedElements(Integer.toString(newElementIndex));
                    } else {
                        builderForm.setLayoutSelectedElements("");
                    }
                }

            } catch (CitationReportException cre) {
                // Report and validation errors are only logged; the forward chosen so far is still
                // returned, so the client gets no error view.
                logger.log(Log.ERROR, cre);
            } catch (BeanValidator.BeanValidatorXSSException e) {
                logger.log(Log.ERROR, e);
            }

        }

        return forward;
    }

    // Helper method to add a new graph
    private CitationGraph _addGraph(final CitationSection section, final int zone, final int type) throws CitationReportException
    {
        // Sets the type before applying type-specific defaults, since the defaults depend on it,
        // then pushes the properties back with updateGraph.
        CitationGraph graph = section.newGraph();
        section.addViewElement(graph, (zone < 0), false);
        GraphProperties graphProps = graph.getGraphProperties();
        graphProps.setType(type);
        graphProps.setTypeSpecificDefaults();
        graph.updateGraph(graphProps);

        try {
            // Completion runs only when the section has a data model; otherwise the graph stays
            // unbound.
            if (section.getDataModel() != null) {
                graph.complete(1, null);
            }

            graph.setAlignment("left");
            graph.setVerticalAlignment("top");

            return graph;
        } catch (CitationReportException cre) {
            // On failure the section's last visual element is removed and the exception rethrown,
            // so doPerform logs it and makes no layout change.
            CitationVisualElement removeIt = section.getVisualElement(section.getVisualElementCount() - 1);
            section.removeViewElement(removeIt, false);
            throw cre;
        }
    }

    // Helper method to add a map
    private CitationGeomap _addMap(final CitationSection section, final int zone) throws CitationReportException
    {
        // Same pattern as _addGraph, with the map's border turned on before completion.
        CitationGeomap geomap = section.newGeomap();
        section.addViewElement(geomap, (zone < 0), false);

        GeomapProperties geomapProps = geomap.getProperties();
        geomapProps.setShowBorder(true);
        geomap.updateGeomapProperties(geomapProps);

        try {
            if (section.getDataModel() != null) {
                geomap.complete(1, null);
            }

            geomap.setAlignment("left");
            geomap.setVerticalAlignment("top");

            return geomap;
        } catch (CitationReportException cre) {
            CitationVisualElement removeIt = section.getVisualElement(section.getVisualElementCount() - 1);
            section.removeViewElement(removeIt, false);
            throw cre;
        }
    }

    // Helper method to add a tile
    private CitationTile _addTile(final CitationSection section, final int zone) throws CitationReportException
    {
        // Create and add to section
        CitationTile tile = section.newTile();
        // Tiles get no alignment here, unlike graphs, maps and tables.
        section.addViewElement(tile, (zone < 0), false);

        // Configure the tile
        TileProperties tileProps = tile.getProperties();
        // The tile's properties are read and written back without changes before completion.
        tile.updateTileProperties(tileProps);

        try {
            if (section.getDataModel() != null) {
                tile.complete(1, null);
            }

            return tile;
        } catch (CitationReportException cre) {
            CitationVisualElement removeIt = section.getVisualElement(section.getVisualElementCount() - 1);
            section.removeViewElement(removeIt, false);
            throw cre;
        }
    }

    // Helper method to add a process
    private CitationProcessContainer _addProcess(
            final CitationSection section,
            final int zone,
            final SessionScopeManager session) throws CitationReportException
    {
        // Returns null when an IllegalArgumentException is thrown while creating the container,
        // and doPerform then makes no layout change.
        CitationProcessContainer process = null;
        try {
            process = section.newProcessContainer();
            section.addViewElement(process, (zone < 0), false);

            process.setAlignment("left");
            process.setVerticalAlignment("top");

        }

        catch (IllegalArgumentException iae) {
            // leave it be
        }

        catch (CitationReportException cre) {
            // A report exception is handled like the other helpers: the last visual element is
            // removed and the exception rethrown.
            CitationVisualElement removeIt = section.getVisualElement(section.getVisualElementCount() - 1);
            section.removeViewElement(removeIt, false);
            throw cre;
        }

        return process;
    }

    // Helper method to add a table or crosstab
    private CitationTable _addTable(
            final CitationSection section,
            final int zone,
            final boolean forceCrossTab) throws CitationReportException
    {
        // The default scheme is applied before the type is set, so the chosen type is not
        // overwritten by it.
        CitationTable table = section.newTable();
        section.addViewElement(table, (zone < 0), false);
        table.revertToDefaultScheme();

        try {
            // A forced crosstab also gets the default maximum of visible columns; otherwise the
            // type follows the section, crosstab for OLAP and list for the rest.
            if (forceCrossTab) {
                table.setType("CROSSTAB_TYPE");
                table.setVisibleColumns(CitationTable.DEFAULT_MAX_VISIBLE_COLUMNS);
            } else {
                table.setType(section.isOLAP() ? "CROSSTAB_TYPE" : "LIST_TYPE");
            }

            if (section.getDataModel() != null) {
                table.complete(1, null);
            }

            table.setAlignment("left");
            table.setVerticalAlignment("top");

            return table;
        } catch (CitationReportException cre) {
            CitationVisualElement removeIt = section.getVisualElement(section.getVisualElementCount() - 1);
            section.removeViewElement(removeIt, false);
            throw cre;
        }
    }

    /**
     * Inserts an empty column at the form's layout action column plus one with mode 1 and rebuilds
     * the display grid; the returned count is not used by doPerform.
     */
    private int _insertColumnBefore(
            ReportBuilderFormBean builderForm,
            CitationSection section,
            String zone)
    {
        // Get the Layout manager
        SectionLayoutManager layoutMgr = section.getLayoutManager();

        // Find the column for insertion
        int column = builderForm.getLayoutActionColumn();

        // Add column
        int cols = layoutMgr.addEmptyColumn(column + 1, 1);

        // Initialize the grid with defaults (for display)
        LayoutHelper.initializeLayoutGrid(section);

        return cols;
    }

    /**
     * Same as _insertColumnBefore but with mode 2 for addEmptyColumn.
     */
    private int _insertColumnAfter(
            ReportBuilderFormBean builderForm,
            CitationSection section,
            String zone)
    {

        // Get the Layout manager
        SectionLayoutManager layoutMgr = section.getLayoutManager();

        // Find the column for insertion
        int column = builderForm.getLayoutActionColumn();

        // Add column
        int cols = layoutMgr.addEmptyColumn(column + 1, 2);

        // Initialize the grid with defaults (for display)
        LayoutHelper.initializeLayoutGrid(section);

        return cols;
    }

    /**
     * Inserts an empty row at the form's layout action row plus one with mode 3 and rebuilds the
     * display grid.
     */
    private int _insertRowBefore(
            ReportBuilderFormBean builderForm,
            CitationSection section,
            String zone)
    {

        // Get the Layout manager
        SectionLayoutManager layoutMgr = section.getLayoutManager();

        // Find the row for insertion
        int row = builderForm.getLayoutActionRow();

        // Add row
        int rows = layoutMgr.addEmptyRow(row + 1, 3);

        // Initialize the grid with defaults (for display)
        LayoutHelper.initializeLayoutGrid(section);

        return rows;
    }

    /**
     * Same as _insertRowBefore but with mode 4 for addEmptyRow.
     */
    private int _insertRowAfter(
            ReportBuilderFormBean builderForm,
            CitationSection section,
            String zone)
    {

        // Get the Layout manager
        SectionLayoutManager layoutMgr = section.getLayoutManager();

        // Find the row for insertion
        int row = builderForm.getLayoutActionRow();

        // Add row
        int rows = layoutMgr.addEmptyRow(row + 1, 4);

        // Initialize the grid with defaults (for display)
        LayoutHelper.initializeLayoutGrid(section);

        return rows;
    }

}
