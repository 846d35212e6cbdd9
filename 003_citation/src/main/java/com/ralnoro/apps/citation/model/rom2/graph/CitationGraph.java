/*
 * Keeps a report Graph in step with two editable snapshots: GraphDataSettings, holding which data
 * items fill the category, subgroup, measure, marker-size, matrix and bar-line roles, and
 * GraphProperties, holding appearance. Both are rebuilt from the graph on every read. Callers edit
 * a snapshot and hand it back through updateGraph, which resolves the data selection, rebuilds
 * chart data and charts, then applies the properties to charts, axes, styles and legend.
 * Completion, hiding, role placement, replacement and sync all follow that read-edit-write cycle
 * and end with a change hint. Appearance edits can be copied to the section's other graphs, tiles
 * and geomaps.
 */
package com.ralnoro.apps.citation.model.rom2.graph;

import com.ralnoro.apps.citation.model.iq.data2.AbstractDataSelectionModel;
import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.iq.data2.DataSelectionException;
import com.ralnoro.apps.citation.model.iq.data2.DataUtils;
import com.ralnoro.apps.citation.model.iq.data2.graph.GraphDataSelectionModel;
import com.ralnoro.apps.citation.model.iq.data2.graph.GraphDataSettings;
import com.ralnoro.apps.citation.model.rom2.CitationReport;
import com.ralnoro.apps.citation.model.rom2.CitationReportException;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.rom2.CitationStyle;
import com.ralnoro.apps.citation.model.rom2.CitationVisualElement;
import com.ralnoro.apps.citation.model.rom2.geomap.CitationGeomap;
import com.ralnoro.apps.citation.model.rom2.geomap.GeomapProperties;
import com.ralnoro.apps.citation.model.rom2.modhints.CitationReportElementChangeHint;
import com.ralnoro.apps.citation.model.rom2.tile.CitationTile;
import com.ralnoro.apps.citation.model.rom2.tile.TileProperties;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.BusinessQueryTotalModeType;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataItemActionType;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.metadata.business.LookThroughDataSelection;
import com.ralnoro.report.models.DisplayFilter;
import com.ralnoro.report.models.Scheme;
import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.actions.AbstractAction;
import com.ralnoro.report.models.graph.Axes;
import com.ralnoro.report.models.graph.Axis;
import com.ralnoro.report.models.graph.AxisReference;
import com.ralnoro.report.models.graph.AxisReferenceLines;
import com.ralnoro.report.models.graph.Bar;
import com.ralnoro.report.models.graph.Chart;
import com.ralnoro.report.models.graph.ChartArea;
import com.ralnoro.report.models.graph.ChartData;
import com.ralnoro.report.models.graph.Graph;
import com.ralnoro.report.models.graph.Line;
import com.ralnoro.report.models.graph.Marker;
import com.ralnoro.report.models.graph.Pie;
import com.ralnoro.report.models.graph.Plot;
import com.ralnoro.report.models.graph.Role;
import com.ralnoro.report.models.graph.Text;
import com.ralnoro.report.models.graph.Waterfall;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * CitationGraph defines a bar, line, pie or other graph visualization.
 */
public class CitationGraph extends CitationGraphElement {

    /**
     * Value of the <code>Graph/ChartArea/ChartList/Pie/LabelPosition</code>
     * attribute.
     */
    public static final String LABEL_POSITION_BEST = "Best";

    /**
     * Value of the <code>Graph/ChartArea/ChartList/Pie/LabelPosition</code>
     * attribute.
     */
    public static final String LABEL_POSITION_HIDE = "Hide";

    /**
     * The "Category" role in horizontal axis data.
     */
    private static final String _Category = "Category";

    /**
     * The "Response" role in response data.
     */
    private static final String _Response = "Response";

    /**
     * Creates an empty bar graph in the given section.
     */
    public CitationGraph(CitationSection section) {
        super(section, 1);
        Graph graph = getGraph();
        // Bar defaults go on first. Setting the view to 2D afterwards makes
        // readBarOrBarlineProperties report the flat bar shape (1) for a fresh graph, since any
        // non-2D view is read back as a 3D shape.
        GraphAppearanceUtility.setBarDefaults(graph);
        graph.setView2D(true);

        // When the inherited flag is on, the new graph gets a display filter whose inline style
        // carries visibility hidden. The style is attached to the filter before the property is
        // written through getInlineStyle.
        if (_TURN_OFF_DISPLAY_FILTERS_EXPLICITLY) {
            DisplayFilter currentDisplayFilter = new DisplayFilter();
            currentDisplayFilter.setInlineStyle(new Style());
            graph.setDisplayFilter(currentDisplayFilter);
            currentDisplayFilter.getInlineStyle().putProperty(
                            "visibility", "hidden");
        }
    }

    /**
     * Creates a citation graph from an existing graph.
     */
    public CitationGraph(Graph graph, CitationSection parent)
                    throws CitationReportException {
        super(graph, parent);
        // A data selection model is built only if the stored graph already carries a data
        // selection. Otherwise getDataModel stays empty and updateGraph skips the selection steps.
        createDefaultDataSelectionModel(graph);
        resolveViews(graph);
    }

    @Override
    public boolean isVisible(DataItemBean item) {
        // Visibility is judged against settings freshly read from the graph, so it reflects the
        // last write-back and not any unsaved snapshot.
        return isVisible(item, getDataSettings());
    }

    /**
     * Fills empty roles of the graph from offered items, choosing by chart type. Ordinary types
     * take the first measure and first category, bar-line (5) gets one bar and one line, and the
     * scatter-style types 4 and 99 fill both axes from measures, plus a marker size for 99.
     * Completion type 4 draws candidates from the hidden items, and completion type 5 adds a
     * vertical matrix. Completion types 2 and 4 compress roles when the graph is still not
     * renderable. Roles already set are kept, except the bubble marker size.
     */
    @Override
    public void complete(int type, List itemsX)
                    throws CitationReportException {
        checkCompletionRequestSanity(itemsX);
        // Without a data model there is nothing to place items into, so completion stops without
        // touching the graph.
        if (!ensureDataModelExistsIfDataSourceAvailable(itemsX))
            return;
        // A graph that is already renderable keeps its roles when the parent completion check
        // passes; the offered items are only added to the hidden list.
        if (parentCompletion(type) && isComplete()) {
            _completeByUpdatingHiddenItemsOnly(itemsX);
            return;
        }
        // With completion type 4 the offered list is ignored and the graph's own hidden items
        // become the candidates, so items set aside earlier can move into empty roles.
        if (type == 4) {
            itemsX = getDataSettings().getHiddenItems();
        }
        List items = completionCandidates(itemsX);
        // Items that are by-group references are removed from the candidates. Whatever
        // removeByGroupReferences returns is handed to finishGraphElementCompletion as the hidden
        // items.
        List hiddenItems = removeByGroupReferences(items);

        GraphProperties properties = getGraphProperties();
        GraphDataSettings settings = getDataSettings();
        // Chart type 5 is handled as bar-line, with separate bar and line lists. Types 4 and 99,
        // which get scatter-plot defaults elsewhere, are narrow data: both axes take measures
        // instead of a category and a measure.
        int whichType = getGraph().getChartType();
        boolean iandl_bar = whichType == 5;
        boolean narrow_data = (whichType == 4) || (whichType == 99);

        // Welcome (and continue welcoming) new data...

        if (!iandl_bar && !narrow_data) {
            // fill in first empty measure axis...
            if (!settings.hasMeasure())
                for (int i = 0; i < items.size(); i++) {
                    DataItemBean item = (DataItemBean) items.get(i);
                    // Only the first measure in candidate order is taken, and it becomes the whole
                    // measure list. Any later measures stay available for the other roles.
                    if (item.isMeasure()) {
                        List new_measures = new ArrayList(1);
                        new_measures.add(item);
                        settings.setMeasures(new_measures);
                        break;
                    }
                }
        }

        // Existing generic measures are copied into the bar and line lists first, so a switch to
        // bar-line keeps them. Example: candidates Region, Sales, Profit with no bars or lines.
        // Lines is null, so the bar is Sales with no exclusion. Lines is still null, so the line
        // is the first measure not in the bar list, Profit.
        if (iandl_bar) {
            // convert first response item to a bar, unless there is a bar
            // already.
            if (settings.hasMeasure())
                settings.copyMeasuresToBarlineBarsAndLines();
            List bars = settings.getBarlineBars();
            List lines = settings.getBarlineLines();
            if (bars == null) {
                DataItemBean first_bar = firstMeasureOtherThan(items, lines);
                settings.addBarlineBar(first_bar);
                bars = settings.getBarlineBars();
            }

            // ...and now a line, unless there is one already. Filling in any
            // attributes not taken by a bar.
            if (lines == null) {
                DataItemBean first_line = firstMeasureOtherThan(items, bars);
                settings.addBarlineLine(first_line);
                bars = settings.getBarlineBars();
            }
        }

        // Outside narrow data, the first category item in candidate order fills an empty category;
        // a category already set is left alone.
        if (!narrow_data && (settings.getCategory() == null)) {
            for (int i = 0; i < items.size(); i++) {
                DataItemBean item = (DataItemBean) items.get(i);
                if (item.isCategory()) {
                    settings.setCategory(item);
                    break;
                }
            }
        }

        // For narrow data the category slot holds the horizontal axis, so it is filled by a
        // measure. Example: candidates Sales, Profit, Cost with nothing set. The category becomes
        // Sales, because the exclusion is null and matches no candidate. The measure becomes
        // Profit, and for type 99 the marker size becomes Cost.
        if (narrow_data) {
            DataItemBean category = settings.getCategory();
            DataItemBean measure = settings.getFirstMeasure();
            if (category == null) {
                category = firstMeasureOtherThan(items, measure);
                settings.setCategory(category);
            }
            if (measure == null) {
                measure = firstMeasureOtherThan(items, category);
                settings.addMeasure(measure);
            }
            // A subgroup is added only while the graph aggregates (see isAggregating), and only
            // from a category item. With no category among the candidates it stays empty.
            if (isAggregating() && (settings.getSubgroup() == null)) {
                DataItemBean subgroup = firstCategory(items);
                if (subgroup != null)
                    settings.setSubgroup(subgroup);
            }

            // If we are a bubble, try to add a marker size.
            if (whichType == 99) {
                // The marker size must differ from both axis items. When a third such measure
                // exists it replaces any marker size already set; otherwise the slot is left as it
                // is.
                DataItemBean second_measure_for_marker_size = firstMeasureOtherThan(
                                items, category, measure);
                if (second_measure_for_marker_size != null)
                    settings.setMarkerSize(second_measure_for_marker_size);
            }

        }

        // Completion type 5 puts the first category other than the current category into the
        // vertical matrix. At most one item is added per call.
        if (type == 5) {
            DataItemBean category = settings.getCategory();
            for (Iterator iterator = items.iterator(); iterator.hasNext();) {
                DataItemBean item = (DataItemBean) iterator.next();
                if (item.isCategory() && !item.equals(category)) {
                    settings.addVerticalMatrix(item);
                    break;
                }
            }
        }

        // And after all that, finish the job...
        finishGraphElementCompletion(items, hiddenItems, settings);
        // The edits above exist only in the snapshot until updateGraph writes them into the graph.
        // The hidden-item check runs on the same snapshot just before that write.
        settings.checkHidden();
        updateGraph(properties, settings);
        // If the write-back still leaves the graph not renderable, completion types 2 and 4 move
        // items into a vacant primary role through compressGraphData. A second updateGraph is
        // needed because those moves happen after the first write.
        if (!isComplete()) {
            if (type == 2 || type == 4) {
                compressGraphData(settings, whichType, isAggregating());
                updateGraph(properties, settings);
            }
        }
    }

    /**
     * Adds the offered items to the hidden list of a fresh snapshot and writes it back with the
     * current properties, leaving every role as it was. A null or empty list changes nothing and
     * sends no update.
     */
    private void _completeByUpdatingHiddenItemsOnly(List items)
                    throws CitationReportException {
        if (CommonUtils.isEmpty(items))
            return;
        GraphProperties graphProperties = getGraphProperties();
        GraphDataSettings graphDataSettings = getDataSettings();
        graphDataSettings.getHiddenItems().addAll(items);
        updateGraph(graphProperties, graphDataSettings);
    }

    /**
     * Moves items up into a vacant primary role so a graph short of data can render. For narrow
     * data (types 4 and 99), an empty category takes the marker size; when continuous is true and
     * there is no subgroup, the first horizontal matrix item becomes the subgroup. For other
     * types, an empty category takes the subgroup, or failing that the first horizontal matrix
     * item. Example: category null, subgroup Region and horizontal matrix [Year] give category
     * Region and subgroup null, with Year left in the matrix.
     */
    public static void compressGraphData(GraphDataSettings settings,
                    int whichType, boolean continuous) {
        boolean narrow_data = (whichType == 4) || (whichType == 99);
        if (narrow_data) {
            if (settings.getCategory() == null) {
                if (settings.getMarkerSize() != null) {
                    settings.setCategory(settings.getMarkerSize());
                    settings.setMarkerSize(null);
                }
            }
            if (continuous && (settings.getSubgroup() == null)) {
                List matrix = settings.getHorizontalMatrix();
                if (matrix != null && matrix.size() > 0) {
                    DataItemBean item = (DataItemBean) matrix.get(0);
                    // The item is removed from the matrix list before it becomes the subgroup, so
                    // only one role holds it.
                    matrix.remove(0);
                    settings.setSubgroup(item);
                }
            }
            return;
        }
        if (settings.getCategory() == null) {
            if (settings.getSubgroup() != null) {
                settings.setCategory(settings.getSubgroup());
                settings.setSubgroup(null);
                // Promoting the subgroup ends the step. The horizontal matrix is consulted only
                // when there was no subgroup to promote.
                return;
            }
            List matrix = settings.getHorizontalMatrix();
            if (matrix != null && matrix.size() > 0) {
                DataItemBean item = (DataItemBean) matrix.get(0);
                matrix.remove(0);
                settings.setCategory(item);
            }
        }
    }

    @Override
    public boolean hideItem(DataItemBean hideMe)
                    throws CitationReportException {
        GraphDataSettings settings = getDataSettings();
        // Replacing with null takes the item out of its role. When maybeReplaceItem reports no
        // change, the graph is not written and false is returned.
        if (!settings.maybeReplaceItem(hideMe, null, true))
            return false;
        // Relative-time items are admitted only when a time dimension is visible (see
        // addItemToBestRole). After a removal the settings recheck them before the write-back.
        settings.hideRelativeTimeMeasuresIfNoTimeCategory();
        updateGraphData(settings);
        noteChange(CitationReportElementChangeHint.STRUCTURE_CHANGE);
        return true;
    }

    public void sendStyleChangeHint() {
        noteChange(CitationReportElementChangeHint.STYLE_CHANGE);
    }

    /**
     * Only line (3) and bar-line (5) graphs are touched. Every Plot chart gets a marker, created
     * if missing, whose symbol follows the report skin. Bar charts of a bar-line are skipped.
     */
    public void redoProperties() {
        Graph graph = getGraph();
        int whichType = graph.getChartType();
        if (whichType == 3 || whichType == 5) {
            boolean hasSkinHere = hasSkin();
            List charts = getChartList(graph);
            int measurePlotCount = charts.size();
            for (int i = 0; i < measurePlotCount; i++) {
                Chart chart = (Chart) charts.get(i);
                if (!(chart instanceof Plot)) {
                    continue;
                }
                Plot plot = (Plot) chart;
                Marker marker = plot.getMarker();
                if (marker == null) {
                    marker = new Marker();
                    plot.setMarker(marker);
                }
                setMarkerBasedOnSkin(hasSkinHere, marker);
            }
        }
    }

    /**
     * Maps the best role piece to a display label through the key
     * dataItem.data.role.label.<piece>.txt. For example, the piece barHeight looks up
     * dataItem.data.role.label.barHeight.txt. With no suitable role, null is returned without a
     * lookup.
     */
    public String findBestCategoryRole() {
        String piece = findBestCategoryRolePiece();
        if (piece == null)
            return null;
        String key = "dataItem.data.role.label." + piece + ".txt";
        return getResourceBundle().getString(key);
    }

    /**
     * Same lookup as findBestCategoryRole, but for measures and without placement hints; both
     * hints are passed as null.
     */
    public String findBestMeasureRole() {
        String piece = findBestMeasureRolePiece(null, null);
        if (piece == null)
            return null;
        String key = "dataItem.data.role.label." + piece + ".txt";
        return getResourceBundle().getString(key);
    }

    private String findBestCategoryRolePiece() {
        return getDataSettings().findBestCategoryRole(getType());
    }

    /**
     * The two hint strings are passed unchanged to the settings, which pick the measure role for
     * this graph's type.
     */
    private String findBestMeasureRolePiece(String recommendX, String justX) {
        return getDataSettings().findBestMeasureRole(getType(), recommendX,
                        justX);
    }

    /**
     * Places a hidden item into the role the settings judge best and rewrites the graph. The item
     * must be non-null, currently hidden and not used as a by-group reference. A relative-time
     * item also needs a time dimension among the visible result items. Any failed rule returns
     * false with no change. Category items ask for a category role, others for a measure role
     * steered by x and y.
     */
    public boolean addItemToBestRole(DataItemBean item, String x, String y)
                    throws CitationReportException {
        if (item == null)
            return false;
        GraphDataSettings settings = getDataSettings();
        if (!settings.getHiddenItems().contains(item))
            return false;
        if (getByGroupReferences(settings.getResultItems()).contains(item))
            return false;
        if (item.isRelativeTimeItem()) {
            if (!DataUtils.containsTimeDimension(settings.getVisibleResultItems()))
                return false;
        }
        String role;
        if (item.isCategory())
            role = findBestCategoryRolePiece();
        else
            role = findBestMeasureRolePiece(x, y);
        if (role == null)
            return false;
        // Role names fall into groups. Height, measure-axis and segment-size roles add a measure;
        // bar, line, segment and horizontalAxis roles set the category; the grouping roles set the
        // subgroup; the rest map to marker size or a matrix. An unknown name returns false before
        // any write.
        if (role.equals("barHeight")
                        || role.equals("lineHeight")
                        || role.equals("measureAxis")
                        || role.equals("segmentSize")) {
            // A bar-line graph keeps bars and lines in separate lists. barHeight adds a bar, while
            // lineHeight, measureAxis or segmentSize add a line.
            if (getType() == 5) {
                if (role.equals("barHeight")) {
                    settings.addBarlineBar(item);
                } else {
                    settings.addBarlineLine(item);
                }
            } else {
                settings.addMeasure(item);
            }
        } else if (role.equals("bars")
                        || role.equals("lines")
                        || role.equals("segments"))
            settings.setCategory(item);
        else if (role.equals("barSubgroup")
                        || role.equals("multipleLines")
                        || role.equals("pieStacks")
                        || role.equals("markerGroups"))
            settings.setSubgroup(item);
        else if (role.equals("verticalAxis"))
            settings.addMeasure(item);
        else if (role.equals("horizontalAxis"))
            settings.setCategory(item);
        else if (role.equals("markerSize"))
            settings.setMarkerSize(item);
        else if (role.equals("horizontalMatrix"))
            settings.addHorizontalMatrix(item);
        else if (role.equals("verticalMatrix"))
            settings.addVerticalMatrix(item);
        else
            return false;
        settings.checkHidden();
        // The snapshot is detached from the graph, so without updateGraphData the new placement
        // would be lost. The structure hint then tells listeners the roles changed.
        updateGraphData(settings);
        noteChange(CitationReportElementChangeHint.STRUCTURE_CHANGE);
        return true;
    }

    /**
     * Swaps one item for another in whatever role holds oldItem. False is returned when either
     * item is null, when newItem is a by-group reference, or when a relative-time newItem has no
     * visible time dimension. It is also returned when maybeReplaceItem finds nothing to swap.
     * Only a successful swap rewrites the graph.
     */
    public boolean replaceItem(DataItemBean oldItem, DataItemBean newItem)
                    throws CitationReportException {
        if (oldItem == null || newItem == null)
            return false;
        GraphDataSettings settings = getDataSettings();
        if (getByGroupReferences(settings.getResultItems()).contains(newItem))
            return false;
        if (newItem.isRelativeTimeItem()) {
            if (!DataUtils.containsTimeDimension(settings.getVisibleResultItems()))
                return false;
        }
        if (!settings.maybeReplaceItem(oldItem, newItem, true))
            return false;
        settings.hideRelativeTimeMeasuresIfNoTimeCategory();
        updateGraphData(settings);
        noteChange(CitationReportElementChangeHint.STRUCTURE_CHANGE);
        return true;
    }

    /**
     * A graph counts as aggregating unless its data is detail data. With no model, no selection,
     * or no result items in the parent selection, the answer is true. Otherwise only the first
     * result item's usage decides, so a first item of USAGE_DETAIL makes the whole graph
     * non-aggregating. The selection must be a LookThroughDataSelection or the cast fails.
     */
    public boolean isAggregating() {
        if (getDataModel() == null)
            return true;
        LookThroughDataSelection selection = (LookThroughDataSelection) getDataModel().getDataSelection();
        if (selection == null)
            return true;
        List resultItems = selection.getParentDataSelection()
                                        .getResultItems();
        boolean isDetail = (resultItems != null && resultItems.size() > 0
                        ? (((DataItem) resultItems.get(0)).getUsage() == DataItemActionType.USAGE_DETAIL)
                        : false);
        return !isDetail;
    }

    /**
     * Wraps the single exclusion in a list. A null item is allowed and excludes nothing, since no
     * candidate equals null.
     */
    DataItemBean firstMeasureOtherThan(List items, DataItemBean item) {
        List excluding = new ArrayList(1);
        excluding.add(item);
        return firstMeasureOtherThan(items, excluding);
    }

    DataItemBean firstMeasureOtherThan(List items, DataItemBean item,
                    DataItemBean secondItem) {
        List excluding = new ArrayList(2);
        excluding.add(item);
        excluding.add(secondItem);
        return firstMeasureOtherThan(items, excluding);
    }

    /**
     * Returns the first measure in list order that is not in excluding, or null when none
     * qualifies. A null excluding list excludes nothing, and membership goes by equals through
     * contains.
     */
    DataItemBean firstMeasureOtherThan(List items, List excluding) {
        for (int i = 0; i < items.size(); i++) {
            DataItemBean candidate = (DataItemBean) items.get(i);
            if (candidate.isMeasure() && (excluding == null ? true
                            : !excluding.contains(candidate)))
                return candidate;
        }
        return null;
    }

    /**
     * Returns the first category in list order, or null; completion uses it for the subgroup.
     */
    DataItemBean firstCategory(List items) {
        for (int i = 0; i < items.size(); i++) {
            DataItemBean candidate = (DataItemBean) items.get(i);
            if (candidate.isCategory())
                return candidate;
        }
        return null;
    }

    public boolean hasMarkerSize() {
        // Looks only at the first chart data. A SIZE role there is what readGraphDataSettings
        // reads back as the marker size.
        return getRole(getChartData(0), "SIZE") != null;
    }

    @Override
    public boolean isComplete() {
        // Completion and compression take the graph's own renderable flag as the meaning of
        // complete.
        return getGraph().isRenderable();
    }

    @Override
    public void hideGroupBreakItems() throws CitationReportException {
        // The inherited helper edits the snapshot; updateGraphData is what makes the edit reach
        // the graph.
        GraphDataSettings settings = getDataSettings();
        hideGroupBreakItems(settings);
        updateGraphData(settings);
    }

    public boolean getGroup() {
        // True whenever any subgroup item is assigned, whatever the chart type.
        return getDataSettings().getSubgroup() != null;
    }

    @Override
    public GraphElementProperties getDisplayProperties() {
        return getGraphProperties();
    }

    /**
     * Generate a GraphProperties based on the content of the Graph.
     * 
     * @return the current properties of this graph
     */
    public GraphProperties getGraphProperties() {
        // Builds a new GraphProperties from the graph's charts and axes and then from the scheme
        // styles. The object is not linked back, so changes to it take effect only through
        // updateGraph or applyGraphProperties.
        GraphDataSettings settings = getDataSettings();
        GraphProperties properties = readGraphProperties(getGraph(), settings,
                        this);
        readStylesAndSchemes(properties);
        return properties;
    }

    public GraphDataSettings getDataSettings() {
        // The settings are rebuilt from the graph on every call. Two calls return separate
        // snapshots, and edits to one are invisible to the other and to the graph.
        return readGraphDataSettings(getGraph(), getResultSetDataItems());
    }

    /**
     * Reads role assignments from every chart data of the graph, matching each role's variable id
     * to a result-set item. CATEGORY, SUBGROUP and SIZE are single slots, so the last one read
     * wins. Example: chart data holding Region with Sales and Region with Profit give category
     * Region and measures [Sales, Profit], since each auxiliary chart data repeats the category.
     * An unmatched id yields null in a single slot but is dropped from the measure list.
     */
    static GraphDataSettings readGraphDataSettings(Graph graph,
                    DataItemBean[] dataItems) {
        GraphDataSettings settings = new GraphDataSettings();
        List dataList = Arrays.asList(dataItems);
        List chartDataList = getChartDataList(graph);
        int plotCount = chartDataList.size();
        List measures = new ArrayList();
        for (int i = 0; i < plotCount; i++) {
            ChartData chartData = (ChartData) chartDataList.get(i);
            List roles = chartData.getRoleList().getRoles();
            if (roles != null) {
                int n_roles = roles.size();
                for (int j = 0; j < n_roles; j++) {
                    Role role = (Role) roles.get(j);
                    String id = role.getVariableID();
                    DataItemBean dataItem = DataUtils.findDataItemBeanByResultSetId(
                                    id, dataList);
                    String roleType = role.getRoleType();
                    if ("CATEGORY".equals(roleType)) {
                        settings.setCategory(dataItem);
                    } else if ("SUBGROUP".equals(roleType)) {
                        settings.setSubgroup(dataItem);
                    } else if ("RESPONSE".equals(roleType)) {
                        // In a bar-line graph a RESPONSE becomes a bar when the chart using this
                        // chart data is a Bar. Otherwise it becomes a line, including when no
                        // chart refers to it.
                        if (5 == graph.getChartType()) {
                            Chart chart = findChart(graph, chartData);
                            if (chart instanceof Bar)
                                settings.addBarlineBar(dataItem);
                            else
                                settings.addBarlineLine(dataItem);
                        } else if (dataItem != null)
                            measures.add(dataItem);
                    } else if ("SIZE".equals(roleType)) {
                        settings.setMarkerSize(dataItem);
                    } else if ("COLUMN".equals(roleType)) {
                        settings.addHorizontalMatrix(dataItem);
                    } else if ("ROW".equals(roleType)) {
                        settings.addVerticalMatrix(dataItem);
                    }
                }
            }
        }
        // The measure list is set even when no RESPONSE role was found, in which case it is empty.
        settings.setMeasures(measures);

        // discernHiddenItems then works out the hidden items from the filled settings and the full
        // result-set list.
        discernHiddenItems(settings, dataList);
        return settings;
    }

    /**
     * Finds the chart in the first chart area whose chart-data reference equals this chart data's
     * name. Returns null when none matches.
     */
    private static Chart findChart(Graph graph, ChartData chartData) {
        String name = chartData.getName();
        List findIn = graph.getChartAreaList()
                        .getChartArea()
                        .getChartList()
                        .getCharts();
        int size = findIn.size();
        for (int i = 0; i < size; i++) {
            Chart chart = (Chart) findIn.get(i);
            if (name.equals(chart.getChartData()))
                return chart;
        }
        return null;
    }

    @Override
    public final AbstractDataSelectionModel newDataModel(BusinessModel bm)
                    throws CitationReportException {
        // Each new data model is a GraphDataSelectionModel bound to this graph, which updateGraph
        // later casts back to resolve the selection.
        return newDataModel(bm, new GraphDataSelectionModel(this));
    }

    /**
     * Updates the graph with its current properties and the given data
     * settings.
     * 
     * @param settings
     *            the data settings to apply
     * @throws CitationReportException
     */
    public void updateGraphData(GraphDataSettings settings)
                    throws CitationReportException {
        // Pairs the given settings with properties read from the graph now, so appearance stays as
        // it is while roles change.
        GraphProperties properties = getGraphProperties();
        updateGraph(properties, settings);
    }

    /**
     * Applies edited properties, reloading data only when a data-affecting value changed. Those
     * values are the chart type, for pies (2) the show-other flag or other percent, and the
     * percent-data-labels flag. A reload runs the full updateGraph; otherwise only
     * applyGraphProperties runs. Example: changing only the background color applies properties
     * without resolving the data selection again.
     */
    public void updateGraph(GraphProperties properties)
                    throws CitationReportException {
        // Only reload the data when a property affecting the data items has
        // changed; otherwise just apply the properties.
        GraphProperties currentProperties = getGraphProperties();
        boolean reloadNeeded = false;

        // Set reloadNeeded to true if the chart type is different.
        if (properties.getType() != currentProperties.getType())
            reloadNeeded = true;

        // Set reloadNeeded to true if certain relevant properties of Pie
        // charts are different.
        if (!reloadNeeded && properties.getType() == 2)
            if (properties.getPieShowOther() != currentProperties.getPieShowOther())
                reloadNeeded = true;
            else if (properties.getPieOtherPercent() != currentProperties.getPieOtherPercent())
                reloadNeeded = true;

        // Set reloadedNeeded to true if the data labels are changing from
        // counts to percents.
        if (reloadNeeded == false
                        && properties.getDataLabelsAsPercent() != currentProperties.getDataLabelsAsPercent())
            reloadNeeded = true;

        if (reloadNeeded) {
            // Settings are reread from the graph rather than passed in, so a reload keeps the
            // current roles and re-resolves them under the new properties.
            updateGraph(properties, getDataSettings());
        } else {
            applyGraphProperties(properties);
        }
    }

    /**
     * Writes roles and appearance back in full. The chart type is stored first and the settings
     * are checked against it. With a data model, the prompt mapping is synced and the selection
     * resolved before the charts are rebuilt from the settings. After the rebuild, the action
     * captured on entry is set again, the properties are applied and a structure change is noted.
     */
    public void updateGraph(GraphProperties properties,
                    GraphDataSettings settings) throws CitationReportException {
        AbstractAction oldAction = getAction();

        Graph graph = getGraph();
        int type = properties.getType();
        // The type goes into the graph before anything else because later steps read it back from
        // the graph, for example getGraphProperties and getDataSettings inside
        // applyGraphProperties.
        graph.setChartType(type);

        // Settings are adjusted for the new type before they drive the selection and the rebuild.
        checkMeasures(properties, settings);

        GraphDataSelectionModel gdsm = (GraphDataSelectionModel) getDataModel();
        if (gdsm != null) {
            syncPromptMapping(settings, gdsm, getAction());
            try {
                // A selection failure is rethrown as a CitationReportException with the same
                // message. By then the chart type has already been changed in the graph.
                gdsm.resolveDataSelection(settings);
            } catch (DataSelectionException e) {
                throw new CitationReportException(e, e.getMessage());
            }
            // Pie stacking is checked only on the data-model path; without a model the properties
            // are applied unchanged.
            adjustPropertiesIfInconsistentWithData(properties, settings);
        }
        // Rebuilds chart data and charts from the settings. Without a data model this still resets
        // defaults and clears the chart data.
        _syncWithDataModel(properties, settings);

        verifyExceptionHighlighting(false);
        // Whatever the rebuild did to the element's action, the one captured on entry is put back
        // before properties are applied.
        setAction(oldAction);
        applyGraphProperties(properties);
        noteChange(CitationReportElementChangeHint.STRUCTURE_CHANGE);
    }

    /**
     * A stacked pie is allowed only with one measure and no subgroup. For a pie (2) with two
     * measures, or one measure plus a subgroup, stacking is switched off. The size check needs a
     * measure list, which readGraphDataSettings always sets.
     */
    public void adjustPropertiesIfInconsistentWithData(
                    GraphProperties properties, GraphDataSettings settings) {
        // Turn stacked pies off if needed.
        if (properties.getType() == 2) {
            List measures = settings.getMeasures();
            DataItemBean subgroup = settings.getSubgroup();
            if (measures.size() > 1 || subgroup != null)
                properties.setStackedPies(false);
        }
    }

    /**
     * Copies selected properties of this graph to the other graphs, tiles and
     * geomaps in the section and updates them.
     */
    public void updateRemainingGraphsInSection()
                    throws CitationReportException {
        GraphProperties properties = getGraphProperties();
        GraphDataSettings settings = getDataSettings();
        boolean morethanOneMeasure = settings.hasMultipleMeasures();
        boolean morethanOneSubgroup = settings.getSubgroup() != null;
        CitationSection section = getSection();
        int count = section.getVisualElementCount();
        for (int i = 0; i < count; ++i) {
            CitationVisualElement elem = section.getVisualElement(i);
            if (elem != this && (elem instanceof CitationGraph)) {
                CitationGraph cg = (CitationGraph) elem;
                GraphProperties otherProperties = cg.getGraphProperties();
                copyReleventProperties(otherProperties, properties, settings,
                                morethanOneMeasure, morethanOneSubgroup);
                cg.updateGraph(otherProperties, cg.getDataSettings());
            }
            if (elem != this && (elem instanceof CitationTile)) {
                CitationTile ct = (CitationTile) elem;
                TileProperties otherProperties = ct.getProperties();
                copyReleventProperties(otherProperties, properties, settings,
                                morethanOneMeasure, morethanOneSubgroup);
                ct.updateTileProperties(otherProperties);
            }
            if (elem != this && (elem instanceof CitationGeomap)) {
                CitationGeomap cg = (CitationGeomap) elem;
                GeomapProperties otherProperties = cg.getProperties();
                copyReleventProperties(otherProperties, properties);
                cg.updateGeomapProperties(otherProperties);
            }
        }
    }

    /*
     * Copies relevant properties from a source GraphProperties object into a
     * target GraphProperties object based on their chart types, the number of
     * measures, and whether the source graph has a group (subgroup).
     * 
     * @param target the GraphProperties object to be copied to.
     * 
     * @param source the GraphProperties object to copy from.
     * 
     * @param settings the settings of the modified graph.
     * 
     * @param hasMultipleMeasures indicates that the modified graph has
     * multiple measures
     * 
     * @param hasSubgroup indicates that the modified graph has a group
     */
    private void copyReleventProperties(GraphProperties target,
                    GraphProperties source, GraphDataSettings settings,
                    boolean hasMultipleMeasures, boolean hasSubgroup) {

        // Title style, background color and border come across for every pair of types. Most other
        // values depend on the source type, and a few on the target type as well. Copying goes
        // attribute by attribute, so anything not named here keeps the target's own value.
        int sourceChartType = source.getType();
        int targetChartType = target.getType();

        // "Appearance" tab
        target.setTitleStyle(source.getTitleStyle());
        target.setBackgroundColor(source.getBackgroundColor());

        boolean sbb = source.getShowBorder();
        target.setShowBorder(sbb);
        // The border color is copied only when the source shows a border; a hidden source border
        // leaves the target's color untouched.
        if (sbb)
            target.setBorderColor(source.getBorderColor());

        // "General Graph Properties" group
        if (sourceChartType == 1) {
            target.setOrientation(source.getOrientation());

            // Stacked bars are copied only from a bar source that has something to stack, that is
            // several measures or a subgroup.
            if (hasMultipleMeasures || hasSubgroup)
                target.setStackedBars(source.getStackedBars());

            if (targetChartType == 1)
                target.setDataLabelsAsPercent(target.getDataLabelsAsPercent());
            else
                target.setDataLabelsAsPercent(false);
        } else {
            // Percent data labels survive only when source and target are both bars, and the
            // source's own value is copied for that pair further down. Example: a line source sets
            // a bar target's percent labels to false.
            target.setDataLabelsAsPercent(false);
        }

        // Bar chart shape:
        if (sourceChartType == 1 || sourceChartType == 5) {
            // Bar shape comes from bar and bar-line sources only.
            target.setBarShape(source.getBarShape());
        }

        // Dual axes
        if (sourceChartType == 1 || sourceChartType == 3
                        || sourceChartType == 5) {
            // Dual axes are copied from a bar-line source, or from a bar or line source whose
            // settings hold exactly two measures. Example: a bar source with three measures leaves
            // the target's dual-axes flag unchanged.
            if (sourceChartType == 5
                            || (settings.getMeasures() != null && settings.getMeasures()
                                            .size() == 2)) {
                target.setDualAxes(source.getDualAxes());
            }
        }
        // Checks not to set dual axes and stacked bars
        if (target.getStackedBars() && target.getDualAxes()) {
            // Stacked bars and dual axes are not left on together in the target; stacking is the
            // one switched off.
            target.setStackedBars(false);
        }

        // "Lines and Markers" group
        if (sourceChartType == 3 || sourceChartType == 5) {
            // Line size comes from line and bar-line sources. Marker size also comes from the
            // scatter-style types 4 and 99, and bubble transparency only from type 99.
            target.setLineSize(source.getLineSize());
        }
        if (sourceChartType == 3 || sourceChartType == 5
                        || sourceChartType == 4 || sourceChartType == 99) {
            target.setMarkerSize(source.getMarkerSize());
        }
        if (sourceChartType == 99) {
            target.setBubbleTransparency(source.getBubbleTransparency());
            target.setBubbleTransparentPercent(source.getBubbleTransparentPercent());
        }

        // "Data Labels" group
        target.setAxisLabelsStyle(source.getAxisLabelsStyle());
        target.setAxisValuesStyle(source.getAxisValuesStyle());
        target.setDataLabels(source.getDataLabels());
        // Only here does a bar source pass its percent-labels choice to a bar target.
        if (sourceChartType == 1 && targetChartType == 1)
            target.setDataLabelsAsPercent(source.getDataLabelsAsPercent());

        // Pie sources pass pie shape, stacking, percentage labels and the other slice. Every other
        // source passes grid, tick-mark and measure-label settings instead.
        if (sourceChartType == 2) {
            target.setPieShape(source.getPieShape());
            target.setStackedPies(source.getStackedPies());
            target.setPiePercentageLabels(source.getPiePercentageLabels());
            target.setPieShowOther(source.getPieShowOther());
            target.setPieOtherPercent(source.getPieOtherPercent());
        } else {
            target.setCategoryTickMarks(source.getCategoryTickMarks());
            target.setGridLineColor(source.getGridLineColor());
            target.setGridLines(source.getGridLines());
            target.setMeasureAxisLabelOrientation(source.getMeasureAxisLabelOrientation());
            target.setMeasureTickMarks(source.getMeasureTickMarks());
        }

        // "Waterfall" group
        if (sourceChartType == 11) {
            // Waterfall colors, labels, initial value, and bar and trend-line switches are copied
            // only from a waterfall (11) source.
            target.setWaterfallFinalBarLabel(source.getWaterfallFinalBarLabel());
            target.setWaterfallFinalColor(source.getWaterfallFinalColor());
            target.setWaterfallInitialBarLabel(source.getWaterfallInitialBarLabel());
            target.setWaterfallInitialBarValue(source.getWaterfallInitialBarValue());
            target.setWaterfallInitialColor(source.getWaterfallInitialColor());
            target.setWaterfallNegativeColor(source.getWaterfallNegativeColor());
            target.setWaterfallPositiveColor(source.getWaterfallPositiveColor());
            target.setWaterfallShowFinalBar(source.getWaterfallShowFinalBar());
            target.setWaterfallShowInitialBar(source.getWaterfallShowInitialBar());
            target.setWaterfallShowTrendLine(source.getWaterfallShowTrendLine());
        }

        // "Legend" group
        if (sourceChartType == 2 || sourceChartType == 5
                        || (sourceChartType != 11 && (hasMultipleMeasures || hasSubgroup))) {
            // Legend label style and legend colors are copied for pie and bar-line sources, and
            // for a non-waterfall source with several measures or a subgroup. The position rule
            // below has no waterfall exclusion, so a waterfall with a subgroup passes its legend
            // position but not its legend style.
            target.setLegendLabelsStyle(source.getLegendLabelsStyle());
        }
        if (sourceChartType == 2 || sourceChartType == 5
                        || (sourceChartType != 11 && (hasMultipleMeasures || hasSubgroup))) {
            target.setLegendBackgroundColor(source.getLegendBackgroundColor());
            target.setLegendBorderColor(source.getLegendBorderColor());
        }
        if (sourceChartType == 2 || sourceChartType == 5
                        || (hasMultipleMeasures || hasSubgroup)) {
            target.setLegendPosition(source.getLegendPosition());
        }

    }

    /*
     * Copies relevant properties from a source GraphProperties object into a
     * target TileProperties object based on the source graph's chart type,
     * number of measures, and whether it has a group (subgroup).
     * 
     * @param target the TileProperties object to be copied to.
     * 
     * @param source the GraphProperties object to copy from.
     * 
     * @param settings the settings of the modified graph.
     * 
     * @param hasMultipleMeasures indicates that the modified graph has multiple
     * measures
     * 
     * @param hasSubgroup indicates that the modified graph has a group
     */
    private void copyReleventProperties(TileProperties target,
                    GraphProperties source, GraphDataSettings settings,
                    boolean hasMultipleMeasures, boolean hasSubgroup) {

        // A tile takes the border, the title style and legend settings only. Legend label style
        // follows pie sources, or non-waterfall sources with several measures or a subgroup. A
        // bar-line source alone does not pass that style here, but it does pass the legend
        // position.
        int sourceChartType = source.getType();

        // "Appearance" tab
        boolean sbb = source.getShowBorder();
        target.setShowBorder(sbb);
        if (sbb)
            target.setBorderColor(source.getBorderColor());

        target.setTitleStyle(source.getTitleStyle());

        // "Legend" group
        if (sourceChartType == 2
                        || (sourceChartType != 11 && (hasMultipleMeasures || hasSubgroup))) {
            target.setLegendLabelsStyle(source.getLegendLabelsStyle());
        }
        if (sourceChartType == 2 || sourceChartType == 5
                        || (hasMultipleMeasures || hasSubgroup)) {
            target.setLegendPosition(source.getLegendPosition());
        }

    }

    /*
     * Copies the border and title appearance from a source GraphProperties
     * object into a target GeomapProperties object.
     * 
     * @param target the GeomapProperties object to be copied to.
     * 
     * @param source the GraphProperties object to copy from.
     */
    private void copyReleventProperties(GeomapProperties target,
                    GraphProperties source) {

        // "Appearance" tab
        boolean sbb = source.getShowBorder();
        // A geomap takes only the border and the title style.
        target.setShowBorder(sbb);
        if (sbb)
            target.setBorderColor(source.getBorderColor());

        target.setTitleStyle(source.getTitleStyle());

    }

    @Override
    public void removeOrphanedInformation() throws CitationReportException {
        // Orphans are cleared from a fresh snapshot and written back only when some exist. The
        // removal of orphaned business items runs in every case.
        DataItemBean[] orphans = getOrphanedResultSetItems();
        if (orphans.length > 0) {
            GraphProperties graphProperties = getGraphProperties();
            GraphDataSettings graphDataSettings = getDataSettings();
            graphDataSettings.clearItems(orphans);
            graphDataSettings.hideRelativeTimeMeasuresIfNoTimeCategory();
            updateGraph(graphProperties, graphDataSettings);
        }
        removedOrphanedDataItemsAsBusinessItems();
    }

    /*
     * Replaces the data items referenced by this graph, including those of its
     * reference lines, with their synchronized or unsynchronized counterparts
     * and updates the graph.
     */
    protected void syncOrUnsync(DataSelection injection, boolean isSync)
                    throws CitationReportException {
        // Without a data model there are no data items to swap, so nothing changes.
        if (getDataModel() == null)
            return;
        // purgeAndPrepareToSyncUnsync runs first and supplies the items against which every
        // counterpart is looked up.
        DataItemBean[] relevantResultSetItems = purgeAndPrepareToSyncUnsync();

        GraphProperties graphProperties = getGraphProperties();
        GraphDataSettings graphDataSettings = getDataSettings();
        Iterator iterator = graphProperties.getAllReferenceLines()
                        .iterator();
        List resultItems = (List) graphDataSettings.getResultItems();
        // Replacements are taken by index, so the returned list must line up with resultItems: the
        // item at position i is swapped for replacements.get(i).
        List replacements = getSyncOrUnsyncReplacements(resultItems,
                        relevantResultSetItems, isSync);
        int count = resultItems.size();
        // Each reference line names its data item by result-set id. Example: if result item 2 has
        // id A and its counterpart has id B, a line on A is moved to B. A line whose id matches no
        // result item keeps it.
        while (iterator.hasNext()) {
            CitationReferenceLine referenceLine = (CitationReferenceLine) iterator.next();
            String var = referenceLine.getDataItem();
            for (int i = 0; i < count; i++) {
                if (((DataItemBean) resultItems.get(i)).getResultSetId()
                                .equals(var)) {
                    var = ((DataItemBean) replacements.get(i)).getResultSetId();
                    break;
                }
            }
            referenceLine.setDataItem(var);
        }

        // Every role slot is swapped separately, and null slots and lists are left alone.
        List bars = graphDataSettings.getBarlineBars();
        if (bars != null)
            graphDataSettings.setBarlineBars(getSyncOrUnsyncReplacements(bars,
                            relevantResultSetItems, isSync));
        List lines = graphDataSettings.getBarlineLines();
        if (lines != null)
            graphDataSettings.setBarlineLines(getSyncOrUnsyncReplacements(lines,
                            relevantResultSetItems, isSync));
        DataItemBean category = graphDataSettings.getCategory();
        if (category != null)
            graphDataSettings.setCategory(getSyncOrUnsyncReplacement(relevantResultSetItems,
                            category, isSync));
        DataItemBean subgroup = graphDataSettings.getSubgroup();
        if (subgroup != null)
            graphDataSettings.setSubgroup(getSyncOrUnsyncReplacement(relevantResultSetItems,
                            subgroup, isSync));
        DataItemBean markerSize = graphDataSettings.getMarkerSize();
        if (markerSize != null)
            graphDataSettings.setMarkerSize(getSyncOrUnsyncReplacement(relevantResultSetItems,
                            markerSize, isSync));
        List measures = graphDataSettings.getMeasures();
        if (measures != null)
            graphDataSettings.setMeasures(getSyncOrUnsyncReplacements(measures,
                            relevantResultSetItems, isSync));
        List horizontalMatrix = graphDataSettings.getHorizontalMatrix();
        if (horizontalMatrix != null)
            graphDataSettings.setHorizontalMatrix(getSyncOrUnsyncReplacements(horizontalMatrix,
                            relevantResultSetItems, isSync));
        List verticalMatrix = graphDataSettings.getVerticalMatrix();
        if (verticalMatrix != null)
            graphDataSettings.setVerticalMatrix(getSyncOrUnsyncReplacements(verticalMatrix,
                            relevantResultSetItems, isSync));

        // Hidden items are swapped in the list returned by getHiddenItems. The whole snapshot and
        // the edited reference lines are then written back in one updateGraph.
        syncOrUnsyncListReplacement(isSync, relevantResultSetItems,
                        graphDataSettings.getHiddenItems());
        updateGraph(graphProperties, graphDataSettings);
    }

    @Override
    protected void synchronize(DataSelection injection)
                    throws CitationReportException {
        syncOrUnsync(injection, true);
    }

    @Override
    protected void unsynchronize(DataSelection injection)
                    throws CitationReportException {
        syncOrUnsync(injection, false);
    }

    /**
     * Counts charts, not settings entries, so a bar-line graph counts its bar and line charts
     * together. numberOfMeasures reads the settings instead.
     */
    public int getNumberOfMeasures() {
        List plots = getChartList(getGraph());
        return plots.size();
    }

    /**
     * Gets the Total Mode for this tool.
     * 
     * @return Returns the totalMode.
     */
    public BusinessQueryTotalModeType getTotalMode() {
        return getCubeDataSelection().getTotalMode();
    }

    /**
     * Set the Total Mode for this tool.
     * 
     * @param totalMode
     *            The totalMode to set.
     */
    public void setTotalMode(BusinessQueryTotalModeType totalMode) {
        // Total mode can change only on OLAP data. Otherwise, or without a cube selection, nothing
        // is set and no change is noted.
        if (isOLAP() == false)
            return;
        DataSelection cubeDataSelection = getCubeDataSelection();
        if (cubeDataSelection != null) {
            cubeDataSelection.setTotalMode(totalMode);
            noteChange(CitationReportElementChangeHint.STRUCTURE_CHANGE);
        }
    }

    /**
     * Synchronizes the graph with its data model using the current properties
     * and data settings.
     */
    protected void syncWithDataModel() throws CitationReportException {
        _syncWithDataModel(getGraphProperties(), getDataSettings());
    }

    private void _syncWithDataModel(GraphProperties properties,
                    GraphDataSettings settings) throws CitationReportException {
        // cleanupConditions runs after the rebuild, so it sees the graph's new chart data.
        syncWithDataModelHelper();
        _synchGraphWithData(getGraph(), properties, settings);

        CitationReport report = getReport();
        report.cleanupConditions(this);
    }

    /**
     * Without a category role the pie's other slice is reported as shown; otherwise the role's own
     * flag decides.
     */
    private static boolean _readShowOther(Graph graph) {
        Role categoryRole = _findCategoryRole(graph);
        if (categoryRole == null)
            return true;
        return categoryRole.getOtherEnabled();
    }

    /**
     * Without a category role the other threshold defaults to 4.0; otherwise the role's value is
     * used.
     */
    private static double _readOtherPercent(Graph graph) {
        Role categoryRole = _findCategoryRole(graph);
        if (categoryRole == null)
            return 4.0;
        return categoryRole.getOtherValue();
    }

    /**
     * Only the first chart data is searched, and the first CATEGORY role in it is returned. An
     * empty or missing chart data list gives null.
     */
    private static Role _findCategoryRole(Graph graph) {
        List chartDatas = graph.getChartDataList()
                        .getChartDataElementList();
        if (chartDatas != null && chartDatas.size() >= 1) {
            ChartData chartData = (ChartData) chartDatas.get(0);
            List roles = chartData.getRoleList()
                            .getRoles();
            for (int i = 0; i < roles.size(); ++i) {
                Role r = (Role) roles.get(i);
                if (r.getRoleType()
                                .equals("CATEGORY"))
                    return r;
            }
        } else {
            return null;
        }
        return null;
    }

    /**
     * Rebuilds the graph's charts and chart data from the settings. Defaults and the first chart's
     * Axis1 response axis are reset and the chart data list is cleared; an element without a data
     * model stops there. Otherwise the first chart data holds the category, matrix and first
     * measure. Each further measure gets its own chart data and chart, and bar-line lines follow
     * the bars. Marker size, subgroup and pie labels are added last.
     */
    private void _synchGraphWithData(Graph graph, GraphProperties properties,
                    GraphDataSettings settings) throws CitationReportException {
        int type = properties.getType();
        setGraphAppearanceDefaults(graph, type);

        List charts = getChartList(graph);
        {
            // The chart list must hold at least one chart. The first is put back on the primary
            // axis before defaults are applied.
            Chart firstChart = (Chart) charts.get(0);
            specifyResponseAxis(firstChart, type, false);
        }
        setGraphDefaults(properties, charts, type);

        clearChartDataList(graph);

        if (getDataModel() == null) {
            // Solely because this visual element is empty.
            return;
        }

        DataItemBean category = settings.getCategory();
        DataItemBean subgroup = settings.getSubgroup();
        List measures = (type == 5 ? settings.getBarlineBars()
                        : settings.getMeasures());

        // For a bar-line graph only the bars count here; its lines are added later.
        int numberOfMeasures = (measures == null) ? 0 : measures.size();
        boolean multipleOrderedResponses = numberOfMeasures > 1;
        // A subgroup plus two or more measures is refused with an exception, after the chart data
        // list has already been cleared.
        if (subgroup != null && multipleOrderedResponses)
            throw new CitationReportException(
                            "Subgroup items are not allowed with multiple measures.");

        List chartDataList = getChartDataList(graph);

        // Define a CHARTDATA element to be the data source for the first
        // measure.
        String name = makeChartName(graph, 0);
        // A new ChartData is created only when getChartData(0) yields none, and only then appended
        // to the list. In both cases it is renamed to makeChartName(graph, 0).
        ChartData chartData = getChartData(0);
        boolean newChartData = chartData == null;
        if (newChartData) {
            chartData = new ChartData();
            chartData.setCollation("linguistic");
        }
        chartData.setName(name);
        chartData.setDataName(getIQData().getName());
        if (newChartData)
            chartDataList.add(chartData);

        // The first chart is tied to the first chart data by name. For a pie (2) the subgroup role
        // is added ahead of the category; other types add it after all measures.
        Chart chart = (Chart) charts.get(0);
        chart.setChartData(name);

        // deal with subgroup
        if (type == 2)
            processSubgroup(graph, subgroup, chartData);

        // add category item
        if (category != null) {
            addCategoryToGraph(category, chartData, properties);
        }

        // add matrix items to the main chart data
        addMatrixItems(settings, chartData);

        // add measures items to the chart data
        for (int measureIndex = 0; measureIndex < numberOfMeasures; measureIndex++) {
            // The first measure shares the main chart data. Measure i above 0 gets its own chart
            // data named for index i, plus a new chart. Example: measures Sales, Profit and Cost
            // give one main chart data and two auxiliary ones at indexes 1 and 2.
            DataItemBean measure = (DataItemBean) measures.get(measureIndex);
            if (measureIndex == 0) {
                addMeasureToGraph(measure, chartData);
            } else {
                addAuxiliaryMeasure(graph, type, properties, settings,
                                chartDataList, chartData, measureIndex, measure);
            }
        }

        // Add marker size item
        if (type == 4 || type == 99) {
            // Only the scatter-style types 4 and 99 take a marker size; other types ignore that
            // slot.
            DataItemBean markerSize = settings.getMarkerSize();
            if (markerSize != null)
                addSizeToGraph(markerSize, chartData);
        }

        if (type == 5) {
            // Line indexes continue after the bars so names do not clash. Example: two bars take
            // indexes 0 and 1, so lines get 2 and 3. With no bars the lines start at 1, since
            // index 0 names the main chart data.
            int arrayIndex = numberOfMeasures > 0 ? numberOfMeasures : 1;
            List lines = settings.getBarlineLines();
            if (lines != null) {
                int count = lines.size();
                for (int k = 0; k < count; k++) {
                    DataItemBean line = (DataItemBean) lines.get(k);
                    addAuxiliaryMeasure(graph, 3,
                                    properties, settings, chartDataList,
                                    chartData, arrayIndex + k, line);
                    // Once the first line chart has been added, the chart at position 1 is removed
                    // whenever getSecondChartArea reports one. This happens at most once per
                    // rebuild.
                    if (k == 0) {
                        List chartList = getChartList(graph);
                        Chart secondChartArea = getSecondChartArea(graph);
                        if (secondChartArea != null)
                            chartList.remove(1);
                    }
                }
            }
        }

        // Attend to other niceties when ordered measures exist:
        // relabeling, possibly changing the default graph axes.
        if (multipleOrderedResponses && (type != 4 && type != 99)) {
            // Multiple-response defaults apply only to multi-measure graphs outside the
            // scatter-style types 4 and 99.
            GraphAppearanceUtility.setMultipleResponseDefaults(graph);
        }

        // Attend to other niceties when a subgroup exists: possibly
        // changing the default graph axes.
        if (type != 2)
            processSubgroup(graph, subgroup, chartData);

        // Pie label positions are set last, after all roles exist.
        if (type == 2)
            setPieDataLabels(properties, (Chart) charts.get(0));
    }

    /**
     * Adds one more measure as its own chart data and chart. The new chart data shares the main
     * one's data reference and repeats the category and matrix items, so every chart is laid out
     * on the same categories. Its response axis is Axis2 when a second axis is requested.
     */
    private Chart addAuxiliaryMeasure(Graph graph, int graphType,
                    GraphProperties properties, GraphDataSettings settings,
                    List chartDataList, ChartData chartData, int measureIndex,
                    DataItemBean measure) {
        DataItemBean category = settings.getCategory();
        ChartData auxChartData = new ChartData();
        auxChartData.setCollation("linguistic");
        auxChartData.setData(chartData.getData());
        String auxChartDataName = makeChartName(graph, measureIndex);
        auxChartData.setName(auxChartDataName);
        auxChartData.setDataName(getIQData().getName());
        chartDataList.add(auxChartData);

        if (category != null) {
            addCategoryToGraph(category, auxChartData, properties);
        }
        addMeasureToGraph(measure, auxChartData);
        addMatrixItems(settings, auxChartData);

        Chart auxChart = addAnotherChart(properties, graph, auxChartData,
                        graphType, measureIndex);
        specifyResponseAxis(auxChart, graphType, requestingSecondAxis(properties));
        return auxChart;
    }

    /**
     * For pies (2) the category role also carries the show-other flag and other percent, which
     * _readShowOther and _readOtherPercent read back.
     */
    private Role addCategoryToGraph(DataItemBean category,
                    ChartData chartData, GraphProperties properties) {
        Role categoryRole = addCategoryToGraph(category, chartData);
        if (properties.getType() == 2) {
            categoryRole.setOtherEnabled(properties.getPieShowOther());
            categoryRole.setOtherValue(properties.getPieOtherPercent());
        }
        return categoryRole;
    }

    /**
     * Each position is Best when on and Hide when off, the two values readGraphProperties tests
     * for.
     */
    private void setPieDataLabels(GraphProperties properties, Chart chart) {
        Pie pie = (Pie) chart;
        // Display the category name if data labels are set.
        pie.setLabelPosition(properties.getDataLabels() ? LABEL_POSITION_BEST
                        : LABEL_POSITION_HIDE);
        // Display the response value if percentage labels are set.
        pie.setPercentLabelPosition(properties.getPiePercentageLabels() ? LABEL_POSITION_BEST
                        : LABEL_POSITION_HIDE);
    }

    /**
     * Toggles graph-wide subgroup appearance; the subgroup role is added only when an item is
     * given.
     */
    private void processSubgroup(Graph graph, DataItemBean subgroup,
                    ChartData chartData) {
        if (subgroup == null) {
            GraphAppearanceUtility.setSubgroupDisabled(graph);
        } else {
            GraphAppearanceUtility.setSubgroupEnabled(graph);
            addSubgroupToGraph(subgroup, chartData);
        }
    }

    /**
     * Points the chart at Axis1 or Axis2. Type 1 casts to Bar and types 3, 4 and 99 to Plot, so
     * the chart must match its type. Pies, bar-line, waterfall and other types are left as they
     * are.
     */
    private void specifyResponseAxis(Chart chart, int graphType,
                    boolean secondAxis) {
        String axisId = secondAxis ? "Axis2" : "Axis1";
        switch (graphType) {
            case 1: {
                ((Bar) chart).setResponseAxis(axisId);
                break;
            }
            case 3:
            case 4:
            case 99: {
                ((Plot) chart).setResponseAxis(axisId);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Horizontal matrix items become column roles and vertical ones become row roles, in list
     * order. Null lists add nothing.
     */
    private void addMatrixItems(GraphDataSettings settings, ChartData chartData) {
        // Add column items to chart data.
        if (settings.getHorizontalMatrix() != null) {
            int count = settings.getHorizontalMatrix().size();
            for (int k = 0; k < count; k++) {
                DataItemBean column = (DataItemBean) settings.getHorizontalMatrix()
                                .get(k);
                addColumnToGraph(column, chartData);
            }
        }

        // Add row items to chart data.
        if (settings.getVerticalMatrix() != null) {
            int count = settings.getVerticalMatrix().size();
            for (int k = 0; k < count; k++) {
                DataItemBean row = (DataItemBean) settings.getVerticalMatrix()
                                .get(k);
                addRowToGraph(row, chartData);
            }
        }
    }

    /**
     * Only a graph that already carries a data selection gets a model, which is handed to the
     * inherited setup together with that selection.
     */
    protected void createDefaultDataSelectionModel(Graph graph)
                    throws CitationReportException {
        GraphDataSelectionModel gdsm;
        DataSelection selection = CitationReport.getDataSelection(graph);
        if (selection != null) {
            gdsm = new GraphDataSelectionModel(this);
            createDefaultDataSelectionModel(selection, gdsm);
        }
    }

    @Override
    protected List getActionAnchorRoleList() {
        // RESPONSE is the only role that can anchor an action on a graph.
        List roleList = new ArrayList(1);
        roleList.add("RESPONSE");
        return roleList;
    }

    public GraphProperties defaultProperties() {
        // Returns a fresh default set; revertToDefaultScheme starts from it.
        return new GraphProperties(this);
    }

    /**
     * Reads appearance from the graph, and the kind of the first chart decides what is read. Bars
     * give labels, percent statistic, stacking and shape. Plots give labels, line and marker sizes
     * and, for bubbles, transparency. Pies give label positions, the other slice, shape and
     * stacking, and waterfalls give their own values. Values not found keep the defaults set at
     * the top; axes, legend and size are read after that.
     */
    private static GraphProperties readGraphProperties(Graph graph,
                    GraphDataSettings settings, CitationGraph citationGraph) {
        GraphProperties properties = citationGraph.defaultProperties();
        properties.setOrientation(graph.getChartAreaList()
                        .getChartArea()
                        .getOrientation());
        int graphType = graph.getChartType();
        properties.setType(graphType);

        boolean dataLabels = false;
        boolean dataLabelPercentages = false;
        boolean piePercent = false;
        boolean pieShowOther = true;
        double pieOther = properties.getPieOtherPercent();
        Chart chart = getFirstChartArea(graph);
        if (chart instanceof Bar) {
            Bar bar = (Bar) chart;
            dataLabels = (bar.getLabels() != null && bar.getLabels()
                            .getTextVisible());
            dataLabelPercentages = "Percentage".equals(bar.getLabelStatistic());
            readBarOrBarlineProperties(graph, properties, graphType, bar);
        } else if (chart instanceof Plot) {
            Plot plot = (Plot) chart;
            dataLabels = (plot.getLabels() != null && plot.getLabels()
                            .getTextVisible());
            readLineInfo(properties, plot);
            if (graphType == 99) {
                boolean tF = plot.isTransparent();
                properties.setBubbleTransparency(tF);
                try {
                    String style = citationGraph.getScheme()
                                    .getStyle("Graph")
                                    .getProperty("chartTransparency");
                    // The scheme stores transparency as a fraction, and a factor just above 100
                    // keeps truncation from losing a point. Example: "0.29" gives 0.29 × 100.0001
                    // ≈ 29.00003, cast to 29, while 0.29 × 100 is just under 29 and would give 28.
                    // A non-transparent plot reports 50. A missing scheme, a missing style or a
                    // bad number leaves the default.
                    int value = (int) (100.0001 * Double.valueOf(style)
                                    .doubleValue());
                    if (!tF) {
                        value = 50;
                    }
                    properties.setBubbleTransparentPercent(value);
                } catch (Exception ex) {
                    // no scheme
                }
            }
        } else if (chart instanceof Pie) {
            Pie pie = (Pie) chart;
            // Data labels count as shown only when the position is exactly Best. Percentage labels
            // count as shown for any position other than Hide.
            dataLabels = pie.getLabelPosition() != null
                            && pie.getLabelPosition()
                                            .equals(LABEL_POSITION_BEST);
            piePercent = pie.getPercentLabelPosition() != null
                            && !pie.getPercentLabelPosition()
                                            .equals(LABEL_POSITION_HIDE);
            pieShowOther = _readShowOther(graph);
            pieOther = _readOtherPercent(graph);

            // Pie shape is 1 for a 2D view and 2 for any other view.
            properties.setPieShape(graph.isView2D() ? 1 : 2);
            properties.setStackedPies("On".equals(pie.getStack()));
        } else if (chart instanceof Waterfall) {
            Waterfall waterfall = (Waterfall) chart;
            dataLabels = waterfall.getLabels() != null
                            && waterfall.getLabels().getTextVisible();
            readWaterfallProperties(properties, waterfall);
        }
        properties.setDataLabels(dataLabels);
        properties.setDataLabelsAsPercent(dataLabelPercentages);
        properties.setPiePercentageLabels(piePercent);
        properties.setPieShowOther(pieShowOther);
        properties.setPieOtherPercent(pieOther);

        readAxisInfo(graph, settings, properties);
        readGraphLegendProperties(graph, properties);
        readSizeInfo(graph, properties);
        return properties;
    }

    /**
     * Reads axis styles, scales, grid, tick marks and reference lines. Pies (2) have no axes, so
     * only label styles are taken from the first pie and reference lines are left untouched. For
     * other types, axes are read by position: 0 is the category axis, 1 the measure axis and 2 the
     * secondary measure axis.
     */
    private static void readAxisInfo(Graph graph, GraphDataSettings settings,
                    GraphProperties properties) {
        int graphType = graph.getChartType();
        List referenceLines = new ArrayList();
        String dateId = properties.findDateCategoryId(settings);
        if (graphType == 2) {
            Pie pie = (Pie) getFirstChartArea(graph);
            if (pie != null) {
                Text groupLabels = pie.getGroupLabels();
                Text labels = pie.getLabels();
                if (groupLabels != null) {
                    extractTextStyle(groupLabels,
                                    properties.getAxisLabelsStyle());
                }
                if (labels != null) {
                    extractTextStyle(labels, properties.getAxisValuesStyle());
                }
            }
            return;
        }

        // Fixed scale starts false and turns true once any axis has a minimum, maximum, increment
        // or baseline.
        properties.setFixedScale(false);
        Axes axes = graph.getChartAreaList()
                        .getChartArea()
                        .getAxes();
        if (axes != null) {
            int limit;
            boolean axisGrid = true;
            boolean rmarks = true;
            boolean cmarks = true;
            List axisList = axes.getAxes();
            limit = axisList.size();

            for (int i = 0; i < limit; i++) {
                Axis axis = (Axis) axisList.get(i);
                boolean isCategory = axis.getRole()
                                .equals(_Category);
                boolean isResponse = axis.getRole()
                                .equals(_Response);

                referenceLines.addAll(readReferenceLinesFromAxis(axis, dateId));

                // Grid lines stay on only if every response axis has a visible grid. One response
                // axis without grid information turns them off.
                if (isResponse) {
                    // When Gridline information is specified, set the
                    // gridlines checkbox.
                    if (axis.getGrid() != null)
                        axisGrid = axis.getGrid()
                                        .getLineVisible()
                                        && axisGrid;
                    else
                        axisGrid = false;
                }

                // Tick-mark flags are combined across axes of the same role, and an axis without a
                // major tick leaves its flag alone.
                if (isCategory && axis.getMajorTick() != null)
                    cmarks = axis.getMajorTick()
                                    .getLineVisible()
                                    && cmarks;
                else if (isResponse && axis.getMajorTick() != null)
                    rmarks = axis.getMajorTick()
                                    .getLineVisible()
                                    && rmarks;

                if (i == 0) { // Category (X1) axis
                    extractTextStyle(axis.getLabel(),
                                    properties.getAxisLabelsStyle());
                    extractTextStyle(axis.getAxisValues(),
                                    properties.getAxisValuesStyle());
                    // For the scatter-style types 4 and 99, the category axis scale goes into the
                    // second-axis fields, which a third axis also fills. If both exist, the third
                    // axis is read later and wins.
                    if (graphType == 4 || graphType == 99) {
                        // Manual Scaling applies even on the category axis
                        // for scatter and bubble.
                        String min = axis.getMinimum();
                        String max = axis.getMaximum();
                        String increment = axis.getIncrement();
                        String baseline = axis.getBaseLineValue();
                        if (min != null || max != null || increment != null
                                        || baseline != null) {
                            properties.setFixedScale(true);
                            properties.setSecondAxisMinimum(min);
                            properties.setSecondAxisMaximum(max);
                            properties.setSecondAxisIncrement(increment);
                            properties.setSecondAxisBaseline(baseline);
                        }
                    }
                } else if (i == 1) { // Measure (Y1/Y) axis
                    // Set the orientation of the measure axis tick labels
                    properties.setMeasureAxisLabelOrientation(axis.getLabelOrientation());

                    String min = axis.getMinimum();
                    String max = axis.getMaximum();
                    String increment = axis.getIncrement();
                    String baseline = axis.getBaseLineValue();
                    if (min != null || max != null || increment != null
                                    || baseline != null) {
                        properties.setFixedScale(true);
                        properties.setAxisMinimum(min);
                        properties.setAxisMaximum(max);
                        properties.setAxisIncrement(increment);
                        properties.setAxisBaseline(baseline);
                    }
                } else if (i == 2) { // Secondary measure (Y2/Z) axis
                    String min = axis.getMinimum();
                    String max = axis.getMaximum();
                    String increment = axis.getIncrement();
                    String baseline = axis.getBaseLineValue();
                    if (min != null || max != null || increment != null
                                    || baseline != null) {
                        properties.setFixedScale(true);
                        properties.setSecondAxisMinimum(min);
                        properties.setSecondAxisMaximum(max);
                        properties.setSecondAxisIncrement(increment);
                        properties.setSecondAxisBaseline(baseline);
                    }
                }
            }

            // Grid and tick flags are stored only when the graph has axes; otherwise the property
            // defaults remain.
            if (limit > 0) {
                properties.setGridLines(axisGrid);
                properties.setCategoryTickMarks(cmarks);
                properties.setMeasureTickMarks(rmarks);
            }
            // Dual axes are turned on only by exactly three axes; fewer leave the default value in
            // place.
            if (limit == 3) {
                properties.setDualAxes(true);
            }
        }

        properties.setAllReferenceLines(referenceLines);
    }

    /**
     * Reads stacking and bar shape. The shape is 1 for a 2D view; in 3D it is 3 for a Cylinder bar
     * and 2 for any other bar. A bar-line graph also takes line and marker sizes from its first
     * plot.
     */
    private static void readBarOrBarlineProperties(Graph graph,
                    GraphProperties prop, int graphType, Bar bar) {
        prop.setStackedBars("On".equals(bar.getStack()));
        if (graphType == 1 || graphType == 5) {
            boolean is3D = !graph.isView2D();

            int result = 1;
            if (is3D) {
                if (bar.getBarShape()
                                .equals("Cylinder"))
                    result = 3;
                else
                    result = 2;
            }
            prop.setBarShape(result);
            if (graphType == 5) {
                Chart chart = getFirstPlot(graph);
                if (chart instanceof Plot)
                    readLineInfo(prop, (Plot) chart);
            }
        }
    }

    private static void readWaterfallProperties(GraphProperties prop,
                    Waterfall waterfall) {
        // Determine if the initial value bar is displayed and it's value.
        double initialValue = waterfall.getInitialBarValue();
        // NaN marks a hidden initial bar, the value setWaterfallDefaults writes. Double.compare is
        // used because it treats NaN as equal to NaN, which == never does. A hidden bar is
        // reported with value 0.0.
        if (Double.compare(initialValue, Double.NaN) == 0) {
            prop.setWaterfallShowInitialBar(false);
            prop.setWaterfallInitialBarValue(0.0);
        } else {
            prop.setWaterfallShowInitialBar(true);
            prop.setWaterfallInitialBarValue(initialValue);
        }
        // Determine if the final value bar is displayed.
        prop.setWaterfallShowFinalBar(waterfall.isShowFinalBar());

        // Get the initial bar label if it has been set.
        Text initialLabel = waterfall.getInitialBarLabel();
        if (initialLabel != null) {
            prop.setWaterfallInitialBarLabel(initialLabel.getString());
        }

        // Get the final bar label if it has been set.
        Text finalLabel = waterfall.getFinalBarLabel();
        if (finalLabel != null) {
            prop.setWaterfallFinalBarLabel(finalLabel.getString());
        }

        // Determine if the trend line is displayed.
        prop.setWaterfallShowTrendLine("Value".equals(waterfall.getTrendlineType()));

    }

    /**
     * A missing line or marker leaves the matching property at its default.
     */
    private static void readLineInfo(GraphProperties prop, Plot plot) {
        Line line = plot.getLine();
        Marker marker = plot.getMarker();
        if (line != null) {
            prop.setLineSize(line.getLineThickness());
        }
        if (marker != null) {
            prop.setMarkerSize(marker.getMarkerSize());
        }
    }

    /**
     * Applies the given properties to the graph's charts, axes, styles and
     * legend.
     * 
     * @param properties
     *            the properties to apply
     */
    public void applyGraphProperties(GraphProperties properties) {
        // Writes appearance into the graph. Before anything changes, the incoming values are
        // compared with the current state. A change of dual axes, waterfall bars or any scale
        // string, or fixed scale being switched off, marks the change for undo. Then defaults,
        // orientation and styles are written, and the axis list is trimmed, with a second axis
        // added when allowed. Scales and reference lines are set per axis, text, grid and tick
        // settings follow, and legend and size come last.
        int graphType = properties.getType();
        boolean notifyUndo = false;
        GraphProperties currentProperties = getGraphProperties();
        if (currentProperties.getDualAxes() != properties.getDualAxes())
            notifyUndo = true;
        if (graphType == 11) {
            if (currentProperties.getWaterfallShowInitialBar() != properties.getWaterfallShowInitialBar())
                notifyUndo = true;
            if (currentProperties.getWaterfallShowFinalBar() != properties.getWaterfallShowFinalBar())
                notifyUndo = true;

        }
        // Only switching fixed scale off counts directly; switching it on is noticed only when a
        // scale string also differs.
        if (currentProperties.getFixedScale() && !properties.getFixedScale())
            notifyUndo = true;
        if (_scaleDiffers(currentProperties.getAxisMaximum(), properties.getAxisMaximum()))
            notifyUndo = true;
        if (_scaleDiffers(currentProperties.getAxisMinimum(), properties.getAxisMinimum()))
            notifyUndo = true;
        if (_scaleDiffers(currentProperties.getAxisIncrement(), properties.getAxisIncrement()))
            notifyUndo = true;
        if (_scaleDiffers(currentProperties.getAxisBaseline(), properties.getAxisBaseline()))
            notifyUndo = true;
        if (_scaleDiffers(currentProperties.getSecondAxisMaximum(), properties.getSecondAxisMaximum()))
            notifyUndo = true;
        if (_scaleDiffers(currentProperties.getSecondAxisMinimum(), properties.getSecondAxisMinimum()))
            notifyUndo = true;
        if (_scaleDiffers(currentProperties.getSecondAxisIncrement(), properties.getSecondAxisIncrement()))
            notifyUndo = true;
        if (_scaleDiffers(currentProperties.getSecondAxisBaseline(), properties.getSecondAxisBaseline()))
            notifyUndo = true;

        Graph graph = getGraph();
        List plots = getChartList(graph);

        // integrityCheck runs on the incoming properties before any value from them is written.
        properties.integrityCheck();

        setGraphDefaults(properties, plots, graphType);

        graph.setChartTipsDisplayed(false);

        // Now update parameters.
        String orientation = properties.getOrientation();
        graph.getChartAreaList()
                        .getChartArea()
                        .setOrientation(orientation);
        // Apply the styles and schemes
        saveStylesAndSchemes(properties);

        // Axis objects will correspond to AXIS elements here; not the
        // AXISLIST.
        List axes = null;
        if (graph.getChartAreaList()
                        .getChartArea()
                        .getAxes() != null)
            axes = graph.getChartAreaList()
                            .getChartArea()
                            .getAxes()
                            .getAxes();
        // Axes beyond the first two are dropped every time. A second measure axis exists
        // afterwards only when dual axes are allowed and it is added again below.
        while (axes != null && axes.size() > 2) {
            // Keep only the first two axes; a second measure axis is added
            // again below when requested.
            axes.remove(2);
        }
        // The effective flag is written back into the properties, so a request that okaySecondAxis
        // refuses is turned off. Example: a bar graph (1) with three measures that asks for dual
        // axes ends with dual axes false.
        boolean dualAxes = requestingSecondAxis(properties);
        properties.setDualAxes(dualAxes);
        // An existing second chart is pointed at Axis2 or Axis1 to match.
        Chart secondChartArea = getSecondChartArea(graph);
        if (secondChartArea != null)
            specifyResponseAxis(secondChartArea, graphType, dualAxes);

        // Set up the referenceLines into different buckets of lines;
        // one entry for each AXIS in this GRAPH element.
        GraphDataSettings settings = getDataSettings();
        ArrayList firstAxis = new ArrayList();
        ArrayList secondAxis = new ArrayList();
        ArrayList otherLines = new ArrayList();
        // Reference lines are sorted into the first measure axis, the second axis and the rest;
        // the rest go on the category axis further down.
        properties.splitUpAllReferenceLines(settings, firstAxis, secondAxis,
                        otherLines);

        // Both measure axes need visible labels and their own scales. The first axis sits on the
        // left and the new one on the right.
        if (dualAxes == true) {
            Axis firstMeasureAxis = (Axis) axes.get(1);
            firstMeasureAxis.setPosition("Left");

            // Create a second axis for the graph.
            Axis secondMeasureAxis = GraphAppearanceUtility.addMeasureAxis(
                            graph, "Axis2", graphType);
            secondMeasureAxis.setPosition("Right");

            if (firstMeasureAxis.getLabel() != null)
                firstMeasureAxis.getLabel()
                                .setTextVisible(true);
            if (secondMeasureAxis.getLabel() != null)
                secondMeasureAxis.getLabel()
                                .setTextVisible(true);
            setFirstAxisScale(properties, firstMeasureAxis, firstAxis);
            setSecondAxisScale(properties, secondMeasureAxis, secondAxis);
        } else {
            // Without dual axes, bar, line and bar-line graphs hide the measure axis label when
            // that axis stands for several measures, or for bars and lines together.
            if (graphType == 1 || graphType == 3 || graphType == 5) {
                boolean hide = false;
                // The measure axis label is hidden for bar-line graphs and
                // when there are multiple measures.
                if (graphType == 5
                                || getDataSettings().hasMultipleMeasures())
                    hide = true;
                Axis axis = (Axis) axes.get(1);
                if (axis.getLabel() != null) {
                    axis.getLabel()
                                    .setTextVisible(!hide);
                }
            }
            // The scatter-style types 4 and 99 scale their axis 0 from the second-axis fields,
            // matching how readAxisInfo reads that axis. Pie (2) and other unlisted types get no
            // scale here.
            if (graphType == 1 || graphType == 3 || graphType == 4
                            || graphType == 99 || graphType == 5
                            || graphType == 11) {
                setFirstAxisScale(properties, (Axis) axes.get(1), firstAxis);
                if (graphType == 4 || graphType == 99) {
                    setSecondAxisScale(properties, (Axis) axes.get(0), secondAxis);
                }
            }
        }

        // Each remaining axis then gets the label and value text styles, grid visibility, the
        // category-axis extras, tick marks and measure label orientation.
        if (axes != null && axes.size() > 0) {
            Axis[] axArray = (Axis[]) axes.toArray(new Axis[0]);
            for (int i = 0; i < axArray.length; i++) {
                Axis a = axArray[i];
                setTextStyle(a.getLabel(), properties.getAxisLabelsStyle());
                setTextStyle(a.getAxisValues(), properties.getAxisValuesStyle());

                // Grid lines apply to response axes, and to every axis of
                // scatter and bubble graphs.
                if (graphType == 4 || graphType == 99
                                || a.getRole()
                                                .equals(_Response)) {
                    // A grid line is created when missing so the grid setting can always be
                    // written.
                    if (null == a.getGrid()) {
                        Line l = new Line();
                        l.setLineVisible(true);
                        a.setGrid(l);
                    }
                    a.getGrid()
                                    .setLineVisible(properties.getGridLines());
                }

                // The category axis carries the reference lines that belong to neither measure
                // axis.
                if (i == 0) { // the axis with X1 (category)
                    applyReferenceLinesToAxis(a, otherLines);

                    // Reverse the axis of a line graph whose date category
                    // is sorted descending.
                    boolean reverse = false;
                    // A line graph (3) whose category is a date sorted SORT_DESCENDING gets a
                    // reversed axis. Every other case sets the axis back to normal.
                    if (graphType == 3) {
                        DataItemBean dateBean = settings.getCategory();
                        if (dateBean != null && dateBean.isDate()
                                        && "SORT_DESCENDING".equals(dateBean.getSortDirection()))
                            reverse = true;
                    }
                    a.setReverseAxis(reverse);
                }

                // When tick marks are checked, set the values so on
                // the graph. Otherwise set them to off.
                boolean cmarks = properties.getCategoryTickMarks();
                boolean rmarks = properties.getMeasureTickMarks();
                // Tick visibility is written only to axes that already have a major tick; none are
                // created.
                if (a.getRole()
                                .equals(_Category) && a.getMajorTick() != null)
                    a.getMajorTick()
                                    .setLineVisible(cmarks);
                else if (a.getRole()
                                .equals(_Response) && a.getMajorTick() != null)
                    a.getMajorTick()
                                    .setLineVisible(rmarks);

                if (a.getRole()
                                .equals(_Response))
                    a.setLabelOrientation(properties.getMeasureAxisLabelOrientation());
            }
        }
        if (graphType == 2)
            _applyPieGraphSpecificProperties(properties);

        saveGraphLegendProperties(graph, properties);
        saveSizeInfo(properties, graph);
        // Scale, dual-axes or waterfall changes also raise a presentation-rule change. A style
        // change is noted on every call.
        if (notifyUndo == true) {
            noteChange(CitationReportElementChangeHint.PRESENTATION_RULE_CHANGE);
        }
        noteChange(CitationReportElementChangeHint.STYLE_CHANGE);
    }

    /**
     * Sets the scale and the reference lines of the first measure axis.
     * Without a fixed scale the scale values are cleared.
     * 
     * @param properties
     * @param axis
     * @param firstAxis
     */
    private void setFirstAxisScale(GraphProperties properties, Axis axis,
                    List firstAxis) {
        // With fixed scale, empty strings become null so they clear the attribute instead of
        // writing an empty value. Without fixed scale all four values are cleared. Reference lines
        // are applied in both cases.
        if (properties.getFixedScale()) {
            String _min = nullify(properties.getAxisMinimum());
            String _max = nullify(properties.getAxisMaximum());
            String _increment = nullify(properties.getAxisIncrement());
            String _base = nullify(properties.getAxisBaseline());
            axis.setMinimum(_min);
            axis.setMaximum(_max);
            axis.setIncrement(_increment);
            axis.setBaseLineValue(_base);
        } else {
            axis.setMinimum(null);
            axis.setMaximum(null);
            axis.setIncrement(null);
            axis.setBaseLineValue(null);
        }
        applyReferenceLinesToAxis(axis, firstAxis);
    }

    /**
     * Sets the scale and the reference lines of the second measure axis.
     * Without a fixed scale the scale values are cleared.
     * 
     * @param properties
     * @param axis
     * @param secondAxis
     */
    private void setSecondAxisScale(GraphProperties properties, Axis axis,
                    List secondAxis) {
        // Works like setFirstAxisScale but uses the second-axis fields, which also feed axis 0 of
        // scatter-style graphs.
        if (properties.getFixedScale()) {
            String _min = nullify(properties.getSecondAxisMinimum());
            String _max = nullify(properties.getSecondAxisMaximum());
            String _increment = nullify(properties.getSecondAxisIncrement());
            String _base = nullify(properties.getSecondAxisBaseline());
            axis.setMinimum(_min);
            axis.setMaximum(_max);
            axis.setIncrement(_increment);
            axis.setBaseLineValue(_base);
        } else {
            axis.setMinimum(null);
            axis.setMaximum(null);
            axis.setIncrement(null);
            axis.setBaseLineValue(null);
        }
        applyReferenceLinesToAxis(axis, secondAxis);
    }

    /**
     * Adds a collection of reference lines to an axis.
     * 
     * @param ax
     *            the axis to apply to
     * @param referenceLines
     *            a list of reference lines
     */
    private void applyReferenceLinesToAxis(Axis ax, List referenceLines) {
        // A new collection replaces whatever the axis had. A null list leaves the axis with an
        // empty collection.
        AxisReferenceLines collection = new AxisReferenceLines();
        if (referenceLines != null) {
            for (Iterator i = referenceLines.iterator(); i.hasNext();) {
                CitationReferenceLine line = (CitationReferenceLine) i.next();
                collection.getAxisReferenceLines()
                                .add(createAxisReference(line));
            }
        }
        ax.setAxisReferenceLines(collection);
    }

    /**
     * Read the reference lines from a provided axis. This is use to get labels,
     * values, and attributes that are set on the axis.
     * 
     * @param axis
     * @param dateMeasureId
     * @return the reference lines of the axis
     */
    private static List readReferenceLinesFromAxis(Axis axis, String dateMeasureId) {
        // Turns each axis reference into a CitationReferenceLine. A line marked invisible is read
        // as thickness "0 pt", the value createAxisReference turns back into an invisible line. A
        // label style is built only when the reference has a label, and a line on the date
        // category is flagged as a date.
        List referenceLines = new ArrayList();
        AxisReferenceLines collection = axis.getAxisReferenceLines();

        if (collection != null) {
            for (Iterator i = collection.getAxisReferenceLines()
                            .iterator(); i.hasNext();) {
                AxisReference ar = (AxisReference) i.next();
                String var = ar.getName();
                String value = ar.getDataValue();
                CitationStyle s = null;
                String labelText = "";
                Text t = ar.getLabel();
                if (t != null) {
                    labelText = t.getString();
                    s = new CitationStyle();
                    s.setFontName(t.getFontFamily());
                    s.setFgColor(t.getTextColor());
                    s.setPointSize(t.getFontSize());
                    s.setStyle(t.getFontStyle());
                    s.setWeight(t.getFontWeight());
                    s.setAlignment(t.getTextAlign());
                }
                String color = null;
                String thickness = null;
                Line l = ar.getLine();
                if (l != null) {
                    color = l.getLineColor();
                    thickness = l.getLineThickness();
                    if (!l.getLineVisible())
                        thickness = "0 pt";
                }

                CitationReferenceLine cgl = new CitationReferenceLine(var,
                                value, labelText);
                if (var.equals(dateMeasureId))
                    cgl.setDate(true);
                cgl.setLineColor(color);
                cgl.setLineThickness(thickness);
                if (s != null)
                    cgl.setLabelStyle(s);
                referenceLines.add(cgl);
            }
        }
        return referenceLines;
    }

    /**
     * Builds an axis reference with name, value, a solid line and a label text placed in front.
     * The line's label style must not be null, since every label attribute is read from it. A
     * thickness of "0 pt" makes the line invisible.
     */
    private AxisReference createAxisReference(CitationReferenceLine line) {
        AxisReference ar = new AxisReference();
        CitationStyle s = line.getLabelStyle();
        ar.setName(line.getDataItem());
        ar.setDataValue(line.getValue());

        Line l = new Line();
        l.setLineThickness(line.getLineThickness());
        if ("0 pt".equals(l.getLineThickness()))
            l.setLineVisible(false);
        l.setLineStyle("Solid");
        l.setLineColor(line.getLineColor());
        ar.setLine(l);

        Text t = new Text();
        t.setString(line.getLabel());
        t.setTextAlign(s.getAlignment());
        t.setTextColor(s.getFgColor());
        t.setFontSize(s.getPointSize());
        t.setFontStyle(s.getStyle());
        t.setFontWeight(s.getWeight());
        t.setFontFamily(s.getFontName());

        ar.setLabel(t);
        ar.setPosition("front");
        return ar;
    }

    /**
     * Removes all the reference lines associated with the measure and category
     * axis.
     */
    public void removeAllReferenceLines() {
        // The empty list goes through updateGraph, which normally takes the apply-only path
        // because no data-affecting value changes. Any exception from it is dropped.
        GraphProperties prop = getGraphProperties();
        prop.setAllReferenceLines(new ArrayList(0));
        try {
            updateGraph(prop);
        } catch (CitationReportException ex) {
            // ignored
        }
    }

    /**
     * Take a string and return null if the string has no value. Any string of
     * length 1 or more will be returned.
     * 
     * @param s
     *            This maybe a null or a string of characters.
     * @return null is no characters exist in the string. The orignal string if
     *         one or more character exist.
     */
    static String nullify(String s) {
        // Example: null and "" both give null, while " " is kept because it has one character.
        if (s == null || s.length() < 1)
            return null;
        return s;
    }

    /**
     * Compares two scale strings, treating null as equal to null. Example: (null, null) and ("5",
     * "5") are equal, while (null, "") and ("", null) differ, because empty strings are not
     * nullified here.
     */
    private static boolean _scaleDiffers(String a, String b) {
        return a == null ? b != null : !a.equals(b);
    }

    /**
     * Update Pie graph with the desired properties
     * 
     * @param prop
     *            the properties to apply
     */
    private void _applyPieGraphSpecificProperties(GraphProperties prop) {
        // Each chart is cast to Pie, and missing texts are created first. Labels get the
        // axis-values style and group labels the axis-labels style, the same pairing readAxisInfo
        // uses when reading pies.
        int siz = 0;
        List charts = getChartList(getGraph());

        siz = charts.size();
        for (int i = 0; i < siz; i++) {
            Pie pie = (Pie) charts.get(i);
            // Set font info on labels (i.e. categories)
            Text labels = pie.getLabels();
            if (labels == null) {
                labels = new Text();
                pie.setLabels(labels);
            }
            setTextStyle(labels, prop.getAxisValuesStyle());
            // Set font info on grouplabels (i.e. series)
            labels = pie.getGroupLabels();
            if (labels == null) {
                labels = new Text();
                pie.setGroupLabels(labels);
            }
            setTextStyle(labels, prop.getAxisLabelsStyle());
        }
    }

    /**
     * Indicates if a second axis is wanted and needed using some logic. If
     * conditions are met, you may display the second axis.
     * 
     * @return true if a second axis is desired and semantically allowed.
     */
    boolean requestingSecondAxis(GraphProperties p) {
        // Both the request and the type check must pass; see okaySecondAxis(int).
        return p.getDualAxes() && okaySecondAxis(p.getType());
    }

    private void checkMeasures(GraphProperties properties,
                    GraphDataSettings settings) {
        settings.checkMeasures(properties.getType());
    }

    /**
     * Extracts fontSize, fontFamily, textColor, point size and alignments from
     * Text objects and sets them into used CitationStyle class. If a text
     * objects does not have a particular style attribute, the CitationStyle is
     * not updated.
     * 
     * @param text
     * @param style
     */
    private static void extractTextStyle(Text text, CitationStyle style) {
        // Only attributes present on the text overwrite the style, so the others keep their
        // values. A null text or style does nothing.
        if (text == null || style == null)
            return;
        if (text.getFontFamily() != null)
            style.setFontName(text.getFontFamily());
        if (text.getFontSize() != null)
            style.setPointSize(text.getFontSize());
        if (text.getFontWeight() != null)
            style.setWeight(text.getFontWeight());
        if (text.getFontStyle() != null)
            style.setStyle(text.getFontStyle());
        if (text.getTextColor() != null)
            style.setFgColor(text.getTextColor());
        if (text.getTextAlign() != null)
            style.setAlignment(text.getTextAlign());
    }

    /**
     * Bar-line (5) always allows a second axis. Types 1, 3 and 7 allow it only with exactly two
     * measures, and all other types, scatter-style included, are refused here.
     */
    private boolean okaySecondAxis(int type) {
        if (type == 5)
            return true;
        if (type == 1 || type == 3 || type == 7) {
            return (numberOfMeasures() == 2);
        }
        return false;
    }

    /**
     * Determines the number of measures of this graph element's type.
     */
    public int numberOfMeasures() {
        // Bar-line counts bars plus lines. Other types count measures, and the scatter-style types
        // 4 and 99 add their category and marker size, since those hold numbers too. Example: a
        // bubble with measure Y, category X and size S counts 3. A null measure list gives 0
        // before any additions.
        GraphDataSettings dataSettings = getDataSettings();
        int graphType = getType();
        if (graphType == 5) {
            int n_measures = 0;
            List bars = dataSettings.getBarlineBars();
            List lines = dataSettings.getBarlineLines();
            if (bars != null)
                n_measures += bars.size();
            if (lines != null)
                n_measures += lines.size();
            return n_measures;
        }

        List measures = dataSettings.getMeasures();
        if (measures == null)
            return 0;
        int n_measures = measures.size();

        if (graphType == 4 || graphType == 99) {
            if (dataSettings.getCategory() != null)
                n_measures++;
            if (dataSettings.getMarkerSize() != null)
                n_measures++;
        }

        return n_measures;
    }

    public boolean hasCategory() {
        return getDataSettings().getCategory() != null;
    }

    public boolean hasSubgroup() {
        return getDataSettings().getSubgroup() != null;
    }

    /**
     * Outside the scatter-style types, exactly two measures are needed. For types 4 and 99, any
     * measure counts once, plus the category and the marker size. Example: a scatter with Y and X
     * gives 1 + 1 = 2, so true; a bubble that adds a size gives 3, so false.
     */
    public boolean okaySecondAxis() {
        GraphDataSettings dataSettings = getDataSettings();
        int type = getType();
        if (type != 4 && type != 99)
            return numberOfMeasures() == 2;
        int count = numberOfMeasures() > 0 ? 1 : 0;
        if (dataSettings.getCategory() != null)
            ++count;
        if (dataSettings.getMarkerSize() != null)
            ++count;
        return count == 2;
    }

    /**
     * Subgrouping counts as enabled with a subgroup or with two or more measures.
     */
    public boolean isSubgroupEnabled() {
        return (hasSubgroup() || numberOfMeasures() >= 2);
    }

    /**
     * Constructs another chart with the same displayed attributes as this one
     * and sets it into this graph element.
     * 
     * @param properties
     *            graph properties that may affect chart type and more
     * @param graph
     *            the parent graph
     * @param shareThis
     *            the shared chart data for ROM roles
     * @param graphType
     *            the type of the chart to create
     * @param ord
     *            the index of this chart, i.e., 0 for the first, 1 for the
     *            second, and so on.
     */
    private Chart addAnotherChart(GraphProperties properties, Graph graph,
                    ChartData shareThis, int graphType, int ord) {
        // Creates the chart class for the type: Plot for 3, 4, 7 and 99, Pie for 2 and Bar for all
        // others. The new chart sits at the head of the chart list while the graph-wide defaults
        // for the type run. It is then taken out and appended, so it ends up last. Its name counts
        // from 1; for example, ord 2 gives Chart3.
        List charts = getChartList(graph);
        Chart c;
        // Lines, scatter, bubble and type 7 get a Plot and pies a Pie. Every other type, waterfall
        // included, gets a Bar.
        if (graphType == 3 || graphType == 4 || graphType == 7 || graphType == 99) {
            c = new Plot();
            setPlotDefaults(properties, (Plot) c);
        } else if (graphType == 2) {
            c = new Pie();
            setPieDefaults(properties, (Pie) c);
        } else {
            c = new Bar();
            setBarDefaults(properties, (Bar) c);
        }

        charts.add(0, c);
        if (3 == graphType) {
            GraphAppearanceUtility.setLineDefaults(graph);
        } else if (4 == graphType || 7 == graphType || 99 == graphType) {
            GraphAppearanceUtility.setScatterPlotDefaults(graph);
        } else {
            GraphAppearanceUtility.setBarDefaults(graph);
        }
        charts.remove(0);

        c.setName("Chart" + (ord + 1));
        c.setChartData(shareThis.getName());
        charts.add(c);
        return c;
    }

    private void setGraphDefaults(GraphProperties properties, List plots,
                    int graphType) {
        // Applies per-chart defaults for the type, casting each chart to the class its type uses.
        // Bubbles (99) also get filled circle markers, transparency and a chart border. Line
        // graphs (3) get skin-based markers, bar-line goes through setBarLineDefaults, and a
        // waterfall (11) sets only its first chart.
        switch (graphType) {
            case 1:
                for (int i = 0; i < plots.size(); i++) {
                    setBarDefaults(properties, (Bar) plots.get(i));
                }
                break;
            case 2:
                for (int i = 0; i < plots.size(); i++) {
                    Pie pie = (Pie) plots.get(i);
                    setPieDefaults(properties, pie);
                }
                break;
            case 3:
            case 4:
            case 99: {
                boolean hasSkinHere = hasSkin();
                for (int i = 0; i < plots.size(); i++) {
                    Plot p = (Plot) plots.get(i);
                    Marker m = setPlotDefaults(properties, p);
                    if (graphType == 99) {
                        m.setMarkerSymbol("CIRCLEFILLED");
                        p.setTransparent(properties.getBubbleTransparency());
                        setBubbleFrameDefaults();
                    } else if (graphType == 3) {
                        setMarkerBasedOnSkin(hasSkinHere, m);
                    }
                }
                break;
            }
            case 5: {
                setBarLineDefaults(properties);
                break;
            }
            case 11: {
                setWaterfallDefaults(properties, (Waterfall) plots.get(0));
                break;
            }
            default:
                break;
        }
    }

    private boolean hasSkin() {
        // Compares the report's skin value with the constant 12300; any other value counts as
        // having a skin.
        return CitationReport.getSkin(getGraph().getSASReport()) != 12300;
    }

    private void setBubbleFrameDefaults() {
        // A new visible border line is installed on each call, replacing any existing one.
        ChartArea a = getGraph().getChartAreaList()
                        .getChartArea();
        boolean turnON = true;
        if (turnON) {
            Line l = new Line();
            l.setLineVisible(true);
            a.setChartBorderLine(l);
        } else {
            a.setChartBorderLine(null);
        }
    }

    /**
     * Bar charts stay on Axis1 with bar defaults. Plot charts go to Axis2 when a second axis is
     * requested, and their markers follow the skin.
     */
    private void setBarLineDefaults(GraphProperties properties) {
        // Handle each graph plot.
        List charts = getChartList(getGraph());
        boolean hasSkinHere = hasSkin();
        Chart firstChart = null;
        Bar axisHasBars = null;
        for (int h = 0, hend = charts.size(); h < hend; h++) {
            Chart chart = (Chart) charts.get(h);
            if (chart instanceof Bar) {
                Bar bar = (Bar) chart;
                // Ensure the response axis is correctly specified.
                specifyResponseAxis(chart, 1, false);
                setBarDefaults(properties, bar);
            } else if (chart instanceof Plot) {
                Plot plot = (Plot) chart;
                // Ensure the response axis is correctly specified.
                specifyResponseAxis(chart, 3,
                                requestingSecondAxis(properties));
                Marker m = setPlotDefaults(properties, plot);
                setMarkerBasedOnSkin(hasSkinHere, m);
            }
        }
    }

    /**
     * Without a skin the marker symbol is cleared.
     */
    private void setMarkerBasedOnSkin(boolean hasSkinHere, Marker m) {
        if (hasSkinHere) {
            // Filled circle markers are used when the report has a skin.
            m.setMarkerSymbol("circlefilled");
        } else {
            m.setMarkerSymbol(null);
        }
    }

    /**
     * The label statistic is cleared first, so Percentage is set only when labels are shown and
     * percent is chosen. Hidden labels are kept but made invisible. The graph-wide 2D flag follows
     * the bar shape, and only the cylinder shape gives Cylinder bars; all others are Block.
     */
    private void setBarDefaults(GraphProperties prop, Bar bar) {
        bar.setStack(prop.getStackedBars() ? "On" : "Off");

        bar.setLabelStatistic(null);
        if (prop.getDataLabels()) {
            if (bar.getLabels() == null)
                bar.setLabels(new Text());
            bar.getLabels()
                            .setTextVisible(true);
            if (prop.getDataLabelsAsPercent())
                bar.setLabelStatistic("Percentage");
        } else if (bar.getLabels() != null) {
            bar.getLabels()
                            .setTextVisible(false);
        }

        getGraph().setView2D(prop.getBarShape() == GraphProperties.SHAPE_2DBAR);
        boolean isCylinder = prop.getBarShape() == GraphProperties.SHAPE_3DCYLINDER;
        bar.setBarShape(isCylinder ? "Cylinder" : "Block");
    }

    /**
     * A waterfall is always 2D. A hidden initial bar is stored as NaN, which
     * readWaterfallProperties reads back as hidden. Both bar labels are always written, even when
     * the label string is null, and the trend line is either Value or None.
     */
    private void setWaterfallDefaults(GraphProperties prop, Waterfall waterfall) {

        getGraph().setView2D(true);

        if (prop.getWaterfallShowInitialBar())
            waterfall.setInitialBarValue(prop.getWaterfallInitialBarValue());
        else
            waterfall.setInitialBarValue(Double.NaN);

        waterfall.setShowFinalBar(prop.getWaterfallShowFinalBar());

        Text initialText = waterfall.getInitialBarLabel();
        if (initialText == null)
            initialText = new Text();
        initialText.setString(prop.getWaterfallInitialBarLabel());
        waterfall.setInitialBarLabel(initialText);

        Text finalText = waterfall.getFinalBarLabel();
        if (finalText == null)
            finalText = new Text();
        finalText.setString(prop.getWaterfallFinalBarLabel());
        waterfall.setFinalBarLabel(finalText);

        waterfall.setStyleBy("RESPONSE");

        if (prop.getWaterfallShowTrendLine())
            waterfall.setTrendlineType("Value");
        else
            waterfall.setTrendlineType("None");

        if (prop.getDataLabels()) {
            if (waterfall.getLabels() == null)
                waterfall.setLabels(new Text());
            waterfall.getLabels()
                            .setTextVisible(true);
        } else if (waterfall.getLabels() != null) {
            waterfall.getLabels()
                            .setTextVisible(false);
        }

    }

    /**
     * The 2D view is on only for SHAPE_2DPIE.
     */
    private void setPieDefaults(GraphProperties prop, Pie p) {
        p.setStack(prop.getStackedPies() ? "On" : "Off");
        getGraph().setView2D(prop.getPieShape() == GraphProperties.SHAPE_2DPIE);
        // Set data labels.
        setPieDataLabels(prop, p);
    }

    /**
     * Labels, line thickness and marker size are written from the properties, and missing line and
     * marker objects are created. A marker size of "0 pt" keeps the size but hides the marker. The
     * marker is returned so type-specific symbol settings can follow.
     */
    private Marker setPlotDefaults(GraphProperties prop, Plot plot) {
        // Set data labels.
        if (prop.getDataLabels()) {
            if (plot.getLabels() == null) {
                plot.setLabels(new Text());
            }
            plot.getLabels()
                            .setTextVisible(true);
        } else if (plot.getLabels() != null) {
            plot.getLabels()
                            .setTextVisible(false);
        }

        // Set line properties.
        Line l = plot.getLine();
        if (l == null)
            l = new Line();
        l.setLineThickness(prop.getLineSize());
        plot.setLine(l);

        // Set marker properties.
        Marker m = plot.getMarker();
        if (m == null)
            m = new Marker();

        String ms = prop.getMarkerSize();
        boolean visible = !"0 pt".equals(ms);
        m.setMarkerSize(ms);
        m.setMarkerVisible(visible);
        plot.setMarker(m);
        return m;
    }

    @Override
    public void revertToDefaultScheme() {
        // Drops the scheme and rebuilds properties from defaults, keeping the choices captured
        // here. These are type, size, labels, legend position, orientation, shapes, stacking,
        // ticks, scales, grid, line and marker sizes, dual axes, waterfall options and reference
        // lines. Anything not captured comes from the defaults, such as the scheme-read border,
        // background, grid-line, legend-fill and waterfall colors, or bubble transparency. A
        // failure is logged as a warning.
        try {
            GraphProperties prop = getGraphProperties();
            int type = prop.getType();
            boolean origFixedSize = prop.isFixedSize();
            String xHeight = prop.getHeight();
            String xWidth = prop.getWidth();
            boolean xDataLabels = prop.getDataLabels();
            boolean xDataLabelsAsPercent = prop.getDataLabelsAsPercent();
            boolean xPiePercentageLabels = prop.getPiePercentageLabels();
            boolean xPieShowOther = prop.getPieShowOther();
            double xPieOtherPercent = prop.getPieOtherPercent();
            String xLegendPosition = prop.getLegendPosition();
            String xOrientation = prop.getOrientation();
            boolean xStackedBars = prop.getStackedBars();
            int xBarShape = prop.getBarShape();
            int xPieShape = prop.getPieShape();
            boolean xStackedPies = prop.getStackedPies();
            boolean xMeasureTickMarks = prop.getMeasureTickMarks();
            boolean xCategoryTickMarks = prop.getCategoryTickMarks();
            String xMeasureAxisLabelOrientation = prop.getMeasureAxisLabelOrientation();
            boolean xGridLines = prop.getGridLines();
            String xLineSize = prop.getLineSize();
            String xMarkerSize = prop.getMarkerSize();
            boolean xDualAxes = prop.getDualAxes();
            boolean xWaterfallShowInitialBar = prop.getWaterfallShowInitialBar();
            boolean xWaterfallShowFinalBar = prop.getWaterfallShowFinalBar();
            boolean xWaterfallShowTrendLine = prop.getWaterfallShowTrendLine();
            String xWaterfallFinalBarLabel = prop.getWaterfallFinalBarLabel();
            String xWaterfallInitialBarLabel = prop.getWaterfallInitialBarLabel();
            double xWaterfallInitialBarValue = prop.getWaterfallInitialBarValue();
            // Other axis information
            boolean xFixedScale = prop.getFixedScale();
            String xAxisMinimum = prop.getAxisMinimum();
            String xAxisMaximum = prop.getAxisMaximum();
            String xAxisIncrement = prop.getAxisIncrement();
            String xAxisBaseline = prop.getAxisBaseline();
            String xSecondAxisMinimum = prop.getSecondAxisMinimum();
            String xSecondAxisMaximum = prop.getSecondAxisMaximum();
            String xSecondAxisIncrement = prop.getSecondAxisIncrement();
            String xSecondAxisBaseline = prop.getSecondAxisBaseline();
            List allReferenceLines = prop.getAllReferenceLines();

            // The scheme is removed before defaultProperties builds the replacement. Because the
            // type, pie-other values and percent labels are restored, updateGraph normally takes
            // its apply-only path.
            removeScheme();
            prop = defaultProperties();
            prop.setType(type);
            prop.setAllReferenceLines(allReferenceLines);
            prop.setFixedSize(origFixedSize);
            prop.setHeight(xHeight);
            prop.setWidth(xWidth);
            prop.setDataLabels(xDataLabels);
            prop.setDataLabelsAsPercent(xDataLabelsAsPercent);
            prop.setPiePercentageLabels(xPiePercentageLabels);
            prop.setPieShowOther(xPieShowOther);
            prop.setPieOtherPercent(xPieOtherPercent);

            prop.setLegendPosition(xLegendPosition);
            prop.setOrientation(xOrientation);
            prop.setStackedBars(xStackedBars);
            prop.setBarShape(xBarShape);

            prop.setStackedPies(xStackedPies);
            prop.setPieShape(xPieShape);

            prop.setMeasureTickMarks(xMeasureTickMarks);
            prop.setCategoryTickMarks(xCategoryTickMarks);
            prop.setMeasureAxisLabelOrientation(xMeasureAxisLabelOrientation);

            prop.setFixedScale(xFixedScale);
            prop.setAxisMinimum(xAxisMinimum);
            prop.setAxisMaximum(xAxisMaximum);
            prop.setAxisIncrement(xAxisIncrement);
            prop.setAxisBaseline(xAxisBaseline);
            prop.setSecondAxisMinimum(xSecondAxisMinimum);
            prop.setSecondAxisMaximum(xSecondAxisMaximum);
            prop.setSecondAxisIncrement(xSecondAxisIncrement);
            prop.setSecondAxisBaseline(xSecondAxisBaseline);

            prop.setGridLines(xGridLines);

            prop.setMarkerSize(xMarkerSize);
            prop.setLineSize(xLineSize);

            prop.setDualAxes(xDualAxes);

            prop.setWaterfallShowInitialBar(xWaterfallShowInitialBar);
            prop.setWaterfallShowFinalBar(xWaterfallShowFinalBar);
            prop.setWaterfallShowTrendLine(xWaterfallShowTrendLine);
            prop.setWaterfallFinalBarLabel(xWaterfallFinalBarLabel);
            prop.setWaterfallInitialBarLabel(xWaterfallInitialBarLabel);
            prop.setWaterfallInitialBarValue(xWaterfallInitialBarValue);

            updateGraph(prop);
        } catch (CitationReportException ex) {
            getLog().log(Log.WARN, ex);
        }
    }

    @Override
    public Scheme getScheme() {
        // Graph schemes are looked up with the GRAPH_STYLE_ prefix and the Graph style.
        return getScheme("GRAPH_STYLE_", "Graph");
    }

    /**
     * Writes the appearance that the scheme holds. Bubble transparency is stored as a fraction: 29
     * percent becomes "0.29", and transparency off becomes "0.0"; other types lose the property.
     * Type 4 gets skin None and other types lose it. The background color goes to both back fill
     * and wall fill. Waterfalls write their colors into both three-color ramps with a fixed
     * neutral middle.
     */
    private void saveStylesAndSchemes(GraphProperties prop) {
        int chartType = prop.getType();

        // Title - Appearance Tab
        prop.getTitleStyle()
                        .setTextStyle(styleLookup("TitleText"), "color");

        // Graph - Appearance Tab
        Style graphStyle = getScheme().getStyle("Graph");
        saveShowBorder(prop.getShowBorder());
        graphStyle.putProperty("borderColor", prop.getBorderColor());
        if (chartType == 99) {
            int percent = prop.getBubbleTransparentPercent();
            if (!prop.getBubbleTransparency())
                percent = 0;
            graphStyle.putProperty("chartTransparency",
                            Double.toString(percent / 100.0));
        } else
            graphStyle.removeProperty("chartTransparency");

        if (chartType == 4)
            graphStyle.putProperty("skin", "None");
        else
            graphStyle.removeProperty("skin");

        CitationStyle.putOrRemoveStyle(styleLookup("BackFill"), "fillColor",
                        prop.getBackgroundColor());
        CitationStyle.putOrRemoveStyle(styleLookup("WallFill"), "fillColor",
                        prop.getBackgroundColor());

        CitationStyle.putOrRemoveStyle(styleLookup("GridLines"), "lineColor",
                        prop.getGridLineColor());

        CitationStyle.putOrRemoveStyle(styleLookup("LegendFill"), "fillColor",
                        prop.getLegendBackgroundColor());

        // Waterfall - General Tab
        if (chartType == 11) {
            CitationStyle.putOrRemoveStyle(
                            styleLookup("ThreeColorRamp"),
                            "fillGradientStartColor",
                            prop.getWaterfallNegativeColor());
            CitationStyle.putOrRemoveStyle(
                            styleLookup("ThreeColorRamp"),
                            "fillGradientNeutralColor",
                            "#808080");
            CitationStyle.putOrRemoveStyle(
                            styleLookup("ThreeColorRamp"),
                            "fillGradientEndColor",
                            prop.getWaterfallPositiveColor());

            CitationStyle.putOrRemoveStyle(
                            styleLookup("ThreeColorAltRamp"),
                            "fillGradientStartColor",
                            prop.getWaterfallNegativeColor());
            CitationStyle.putOrRemoveStyle(
                            styleLookup("ThreeColorAltRamp"),
                            "fillGradientNeutralColor",
                            "#808080");
            CitationStyle.putOrRemoveStyle(
                            styleLookup("ThreeColorAltRamp"),
                            "fillGradientEndColor",
                            prop.getWaterfallPositiveColor());

            CitationStyle.putOrRemoveStyle(
                            styleLookup("InitialDataStyle"),
                            "fillColor",
                            prop.getWaterfallInitialColor());
            CitationStyle.putOrRemoveStyle(
                            styleLookup("FinalDataStyle"),
                            "fillColor",
                            prop.getWaterfallFinalColor());
        }
    }

    /**
     * Reads the values saveStylesAndSchemes writes. The waterfall ramp colors come only from
     * ThreeColorAltRamp, one of the two ramps written.
     */
    private void readStylesAndSchemes(GraphProperties prop) {
        int graphType = prop.getType();
        // Graph - Appearance Tab
        boolean showBorder = readShowBorder();
        String borderColor = getScheme().getStyle("Graph")
                        .getProperty("borderColor");

        // Title - Appearance Tab
        prop.setTitleStyle(getEffectiveTextStyle("TitleText", "color"));

        // Graph - Appearance Tab
        prop.setShowBorder(showBorder);
        prop.setBorderColor(borderColor);

        // Backfill
        prop.setBackgroundColor(styleLookup("BackFill", true)
                        .getProperty("fillColor"));

        // Grid lines
        prop.setGridLineColor(styleLookup("GridLines", true)
                        .getProperty("lineColor"));

        // Legend Fill
        prop.setLegendBackgroundColor(styleLookup("LegendFill",
                        true).getProperty("fillColor"));

        // Waterfall - General Tab
        if (graphType == 11) {
            prop.setWaterfallNegativeColor(styleLookup(
                            "ThreeColorAltRamp", true).getProperty(
                            "fillGradientStartColor"));
            prop.setWaterfallPositiveColor(styleLookup(
                            "ThreeColorAltRamp", true).getProperty(
                            "fillGradientEndColor"));
            prop.setWaterfallInitialColor(styleLookup(
                            "InitialDataStyle", true).getProperty(
                            "fillColor"));
            prop.setWaterfallFinalColor(styleLookup(
                            "FinalDataStyle", true).getProperty(
                            "fillColor"));
        }
    }

    @Override
    public boolean removeAllSorting() throws CitationReportException {
        // The date line graph handling runs only when the inherited reset removed some sorting.
        if (super.removeAllSorting()) {
            considerSpecialSortingCaseRelationalDateLineGraph();
            return true;
        }
        return false;
    }

    /**
     * Only a line graph (3) with a date category qualifies.
     */
    boolean isRelationalDateLineGraph() {
        // A line graph whose category is a date item needs its data updated
        // again after the sorting has been reset.
        if (getType() == 3) {
            GraphDataSettings settings = getDataSettings();
            DataItemBean category = settings.getCategory();
            return category != null && category.isDate();
        } else
            return false;
    }

    /**
     * Re-applies the current properties. With nothing changed this reaches applyGraphProperties,
     * which recomputes the reversed category axis from the date category's new sort direction.
     */
    public void considerSpecialSortingCaseRelationalDateLineGraph()
                    throws CitationReportException {
        if (!isRelationalDateLineGraph())
            return;
        GraphProperties gp = getGraphProperties();
        updateGraph(gp);
    }
}
