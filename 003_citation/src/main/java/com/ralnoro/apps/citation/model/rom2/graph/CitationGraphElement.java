/*
 * Wraps a report Graph model object as an editable citation graph element, with subclasses
 * supplying the style scheme, display properties and item hiding. Data items are bound to the
 * graph as Role entries inside ChartData elements, keyed by result set id and by role type such as
 * CATEGORY or RESPONSE, and most lookups walk each ChartData's role list in order. The title,
 * legend, border, inline size and tile root path are written onto the Graph or its scheme, and
 * several of these setters call noteChange with a presentation hint. Resyncing unbinds, then
 * rebinds data, then drops the chart area list so the chart is rebuilt from the new roles.
 */
package com.ralnoro.apps.citation.model.rom2.graph;

import com.ralnoro.apps.citation.model.iq.data2.AbstractDataSelectionModel;
import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.iq.data2.DataRequest;
import com.ralnoro.apps.citation.model.iq.data2.DataSelectionException;
import com.ralnoro.apps.citation.model.iq.data2.DataUtils;
import com.ralnoro.apps.citation.model.iq.data2.graph.GraphElementDataSelectionModel;
import com.ralnoro.apps.citation.model.iq.data2.graph.GraphElementDataSettings;
import com.ralnoro.apps.citation.model.rom2.CitationReportException;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.rom2.CitationStyle;
import com.ralnoro.apps.citation.model.rom2.CitationVisualElement;
import com.ralnoro.apps.citation.model.rom2.actions.ActionHelper;
import com.ralnoro.apps.citation.model.rom2.modhints.CitationReportElementChangeHint;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.report.models.Scheme;
import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.actions.AbstractAction;
import com.ralnoro.report.models.conditions.Condition;
import com.ralnoro.report.models.conditions.Conditions;
import com.ralnoro.report.models.graph.Categorization;
import com.ralnoro.report.models.graph.Chart;
import com.ralnoro.report.models.graph.ChartData;
import com.ralnoro.report.models.graph.Column;
import com.ralnoro.report.models.graph.Columns;
import com.ralnoro.report.models.graph.FootnoteList;
import com.ralnoro.report.models.graph.Graph;
import com.ralnoro.report.models.graph.Legend;
import com.ralnoro.report.models.graph.Legends;
import com.ralnoro.report.models.graph.Node;
import com.ralnoro.report.models.graph.Plot;
import com.ralnoro.report.models.graph.Role;
import com.ralnoro.report.models.graph.RootPath;
import com.ralnoro.report.models.graph.Text;
import com.ralnoro.report.models.graph.Tile;
import com.ralnoro.report.models.graph.TitleList;
import com.ralnoro.report.models.layout.GriddedConstraint;
import com.ralnoro.report.models.text.Span;
import com.ralnoro.report.models.text.StringData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Abstract base: subclasses provide the scheme, the display properties and item hiding, and may
 * override getActionAnchorRoleList to choose which roles carry an action.
 */
public abstract class CitationGraphElement extends CitationVisualElement
{

    // LEGEND
    public static final String LEGEND_RIGHT = "East";
    public static final String LEGEND_BELOW = "South";
    public static final String LEGEND_LEFT = "West";
    public static final String LEGEND_ABOVE = "North";

    // CHART PREFERENCES
    protected static final String _DEFAULT_CHART_NAME = "WRSBuilderChart";

    // CHART
    protected static final String _Chart = "Chart";

    protected static final String _Data = "Data";

    // USED FOR SORTING OPTION
    public static final String CATEGORIZATION_DISCRETE = "Discrete";
    /**
     * setGraphData picks CATEGORIZATION_NONE only for a date CATEGORY on chart type 3; every other
     * sorted role gets CATEGORIZATION_DISCRETE.
     */
    public static final String CATEGORIZATION_NONE = "None";

    /**
     * Builds a fresh Graph of the given chart type and installs it as the ROM element before
     * anything else runs, because getGraph only casts getROMElement.
     */
    protected CitationGraphElement(CitationSection section, int chartType)
    {
        super(section);

        Graph graph = new Graph();
        graph.setChartType(chartType);
        setROMElement(graph);

        // addDisclaimer reads getROMElement, so it must run after setROMElement; it adds a
        // footnote only when the inherited disclaimer text is non-empty.
        if (CommonUtils.isNotEmpty(DISCLAIMER_TEXT))
        {
            addDisclaimer();
        }

        // New graphs take the section's alignment, while the opening constructor below instead
        // takes the layout constraint already stored on the Graph.
        setAlignment(section.getAlignment());
    }

    // called when opening existing graph element
    public CitationGraphElement(Graph graph, CitationSection section)
    {
        super(section);

        setROMElement(graph);

        // The stored constraint must be a GriddedConstraint or null, or the cast throws
        // ClassCastException.
        setGriddedConstraint((GriddedConstraint)graph.getConstraint());
    }

    public abstract GraphElementProperties getDisplayProperties();

    public abstract Scheme getScheme();

    public abstract void revertToDefaultScheme();

    public int getType()
    {
        // The fallback type 1 applies only when no Graph is set; setGraphAppearanceDefaults gives
        // such an unlisted type the bar defaults.
        int type = 1;

        if (getGraph() != null)
        {
            type = getGraph().getChartType();
        }

        return type;
    }

    public Graph getGraph()
    {
        // Both constructors install a Graph, so the cast holds unless a subclass installs some
        // other ROM element.
        return (Graph)getROMElement();
    }

    @Override
    public AbstractAction getAction()
    {
        return getVisualElement().getAction();
    }

    /**
     * Installs the action on the graph and deletes the replaced action from the report, then
     * pushes the action onto every role whose type is in getActionAnchorRoleList, across all
     * ChartData. A change is noted if the graph's action changed or if any role update reported
     * success.
     */
    public void setAction(AbstractAction action) throws CitationReportException
    {
        Graph elem = getGraph();
        boolean success = false;
        AbstractAction existing = elem.getAction();
        // This is a reference comparison: passing the action that is already set skips the delete,
        // so the action just set is never deleted from the report.
        if (existing != action)
        {
            elem.setAction(action);
            ActionHelper.deleteAction(elem.getSASReport(), existing);
            success = true;
        }

        List chartDataList = getChartDataList(elem);
        // With the default empty anchor list, the loop below updates no roles and only the
        // graph-level change can count.
        List<String> anchorRoleList = getActionAnchorRoleList();

        for (Iterator i = chartDataList.iterator(); i.hasNext();)
        {
            ChartData chartData = (ChartData)i.next();
            List roles = chartData.getRoleList().getRoles();
            for (Iterator j = roles.iterator(); j.hasNext();)
            {
                Role role = (Role)j.next();
                String roleType = role.getRoleType();
                if (anchorRoleList.contains(roleType))
                {
                    boolean bok = ActionHelper.updateAction(action, role, true);
                    // success only goes from false to true, so a failing update on a later role
                    // does not hide an earlier success.
                    if (bok)
                    {
                        success = bok;
                    }
                }
            }
        }

        if (success)
        {
            noteChange(CitationReportElementChangeHint.PRESENTATION_RULE_CHANGE);
        }
    }

    /**
     * The default empty list means setAction changes only the graph itself and leaves every role
     * alone.
     */
    protected List getActionAnchorRoleList()
    {
        return Collections.EMPTY_LIST;
    }

    @Override
    protected Collection getAnchors(Condition condition)
    {
        // The list is allocated only on the first matching column, so CommonUtils.nonNull covers
        // the case with no match. The condition name must be non-null because equals is called on
        // it.
        List anchors = null;

        String conditionName = condition.getName();

        Columns columns = getGraph().getColumns();
        if (columns != null)
        {
            List columnsList = columns.getColumnsList();
            for (Iterator i = columnsList.iterator(); i.hasNext();)
            {
                Column column = (Column)i.next();
                if (conditionName.equals(column.getConditionName()))
                {
                    anchors = CommonUtils.nonNull(anchors);
                    anchors.add(column);
                }
            }
        }

        return CommonUtils.nonNull(anchors, 0);
    }

    public String getTitle()
    {
        return getTitle(getGraph());
    }

    public static String getTitle(Graph graph)
    {
        // Yields null when the graph has no TitleList; otherwise the span's rich text elements are
        // joined into one string by getTextFromRichTextElements.
        String title = null;
        TitleList titleList = graph.getTitleList();
        if (titleList == null)
        {
            title = null;
        }
        else
        {
            Span span = titleList.getSpan();
            // A TitleList is expected to hold a span, and updateTitle always creates one alongside
            // it.
            title = getTextFromRichTextElements(span.getRichTextElements());
        }

        return title;
    }

    public void updateTitle(String title)
    {
        String oldTitle = getTitle();
        // Null and empty titles count as equal, so going from null to "" changes nothing; e.g.
        // "Sales" to "" removes the title list and notes a change.
        boolean bEmptyBoth = CommonUtils.isEmpty(oldTitle) && CommonUtils.isEmpty(title);
        if (!bEmptyBoth && !CommonUtils.equalsConsiderNull(oldTitle, title))
        {
            Graph graph = getGraph();
            // The old list is dropped first, so an empty new title leaves the graph with no
            // TitleList at all, and getTitle then reports null.
            graph.setTitleList(null);

            if (!CommonUtils.isEmpty(title))
            {
                TitleList titleList = new TitleList();
                graph.setTitleList(titleList);

                Span span = new Span();
                titleList.setSpan(span);

                StringData stringData = new StringData(title);
                span.getRichTextElements().add(stringData);
            }

            noteChange(CitationReportElementChangeHint.PRESENTATION_RULE_CHANGE);
        }
    }

    protected void saveShowBorder(boolean borderOn)
    {
        // Border state lives only in the scheme's Graph style as a style and width pair; this
        // method calls no noteChange itself.
        if (borderOn)
        {
            getScheme().getStyle("Graph").putProperty("borderStyle", "solid");
            getScheme().getStyle("Graph").putProperty("borderWidth", "2px");
        }
        else
        {
            getScheme().getStyle("Graph").putProperty("borderStyle", "none");
            getScheme().getStyle("Graph").putProperty("borderWidth", "0px");
        }
    }

    protected boolean readShowBorder()
    {
        boolean showBorder = false;
        String borderStyle = getScheme().getStyle("Graph").getProperty("borderStyle");

        if (null != borderStyle)
        {
            // Any borderStyle other than "none" counts as shown, and a missing property means no
            // border.
            showBorder = !borderStyle.equals("none");
        }

        return showBorder;
    }

    // save height and width inline style
    protected void saveSizeInfo(GraphElementProperties prop, Graph element)
    {
        // A fixed size writes both dimensions as pixel strings, e.g. height 300 becomes "300px".
        // Otherwise only those two properties are removed from an existing inline style, and no
        // style is created.
        if (prop.isFixedSize())
        {
            Style inlineStyle = element.getInlineStyle();

            if (inlineStyle == null)
            {
                // The new Style is attached by setInlineStyle below; when a style already exists
                // it is changed and set again.
                inlineStyle = new Style();
            }

            inlineStyle.putProperty("height", prop.getHeight() + "px");
            inlineStyle.putProperty("width", prop.getWidth() + "px");

            element.setInlineStyle(inlineStyle);
        }
        else
        {
            Style inlineStyle = element.getInlineStyle();

            if (inlineStyle != null)
            {
                inlineStyle.removeProperty("height");
                inlineStyle.removeProperty("width");
            }
        }
    }

    // read height and width inline style
    protected static void readSizeInfo(Graph element, GraphElementProperties prop)
    {
        // assume view is not fixed size
        prop.setFixedSize(false);

        // style may be null if no custom styles
        Style inlineStyle = element.getInlineStyle();
        // Without an inline style, the preferred size extensions are not consulted at all, and
        // prop's height and width keep their previous values.
        if (inlineStyle != null)
        {
            readSizeInfo(element, prop, inlineStyle);
        }
    }

    protected static void readSizeInfo(Graph element, GraphElementProperties prop, Style inlineStyle)
    {
        // Each dimension is read from the inline style first, which marks the size as fixed.
        // Failing that, it falls back to the preferred-size attribute extension without fixing the
        // size. A trailing "px" is stripped, e.g. "250px" gives "250", while values without that
        // suffix pass through unchanged.
        String height = inlineStyle.getProperty("height");
        if (height == null)
        {
            // The extension lookup yields the null default when the key is absent, and prop's
            // height is then left untouched.
            height = element.getAttributeExtensions().getProperty("reportStudio:preferredHeight".intern(), null);
        }
        else
        {
            // since a height style was found fix the size
            prop.setFixedSize(true);
        }
        if (height != null)
        {
            if (height.endsWith("px"))
            {
                height = height.substring(0, height.length() - 2);
            }
            prop.setHeight(height);
        }

        // Width follows the same rules as height; either dimension found inline is enough to leave
        // the size fixed.
        String width = inlineStyle.getProperty("width");
        if (width == null)
        {
            width = element.getAttributeExtensions().getProperty("reportStudio:preferredWidth".intern(), null);
        }
        else
        {
            // since a width style was found fix the size
            prop.setFixedSize(true);
        }
        if (width != null)
        {
            if (width.endsWith("px"))
            {
                width = width.substring(0, width.length() - 2);
            }
            prop.setWidth(width);
        }
    }

    @Override
    protected void removeExceptionHighlighting() throws CitationReportException
    {
        // Forcing verification removes every column and its matching report condition, not only
        // those whose role has gone.
        verifyExceptionHighlighting(true);
    }

    public boolean hasVisibleCategory()
    {
        // check first chart data
        return (getRole(getChartData(0), "CATEGORY") != null);
    }

    public boolean hasVisibleMeasure()
    {
        // check first chart data
        return (getRole(getChartData(0), "RESPONSE") != null);
    }

    public static Style styleLookup(String styleType, Scheme scheme, String property_, boolean considerSupers)
    {
        // Yields null only for a null scheme. Otherwise the property is resolved in the scheme's
        // style of that type. When considerSupers is set and the result's property bag is empty,
        // the search moves up the superscheme chain, and the last result is returned if the chain
        // ends without a hit.
        Style result = null;
        if (scheme == null)
            return result;
        // Starting from an empty Style keeps result non-null for the count check below when a
        // scheme lacks this style type.
        result = new Style();

        do
        {
            Style style = scheme.getStyle(styleType);
            if (style != null)
            {
                result = CitationStyle.styleLookup(style, property_);
            }
            // Without considerSupers, the first scheme's result is returned even when its bag is
            // empty.
            if ((!considerSupers) || result.getNewPropertyBag().count() > 0)
            {
                return result;
            }
            scheme = scheme.getSuperscheme();
        }
        while (scheme != null);
        return result;
    }

    protected Style styleLookup(String property)
    {
        return styleLookup(property, false);
    }

    protected Style styleLookup(String property_, boolean considerSuperSchemes)
    {
        // The lookup always targets the "Graph" style type of the subclass's scheme.
        return styleLookup("Graph", getScheme(), property_, considerSuperSchemes);
    }

    protected CitationStyle getEffectiveTextStyle(String property, String styleType)
    {
        // Superschemes are searched too; afterwards alignment falls back to center and decoration
        // to none when left null, so callers always get both values.
        Style style = styleLookup(property, true);
        CitationStyle citStyle = CitationStyle.getStyle(style, styleType);

        if (citStyle.getAlignment() == null)
        {
            citStyle.setAlignment("center");
        }

        if (citStyle.getDecoration() == null)
        {
            citStyle.setDecoration("none");
        }

        return citStyle;
    }

    /***********************************************************************
     * Returns the list of chart data elements of the graph
     * 
     * @param dataElements the graph whose chart data elements will be returned
     **********************************************************************/
    protected static List getChartDataList(Graph dataElements)
    {
        return dataElements.getChartDataList().getChartDataElementList();
    }

    protected ChartData getChartData(int index)
    {
        List chartDataList = getChartDataList(getGraph());
        // An index past the end yields null, e.g. index 1 on a one-element list (size 1 is less
        // than 2), which hasSecondMeasure relies on; the index must not be negative.
        return chartDataList != null && chartDataList.size() >= index + 1
                ? (ChartData)chartDataList.get(index)
                : null;
    }

    protected DataItemBean getRole(ChartData chartData, String role)
    {
        // Yields the bean for the first role of the given type, matched through the role's
        // variable id against the result set items. It returns null for null chart data, for no
        // such role, or for no matching bean.
        if (chartData == null)
        {
            return null;
        }

        List roles = chartData.getRoleList().getRoles();
        for (int i = 0; i < roles.size(); i++)
        {
            Role view = (Role)roles.get(i);
            // Every role must have a non-null role type, because equals is called on it.
            if (view.getRoleType().equals(role))
            {
                return DataUtils.findDataItemBeanByResultSetId(view.getVariableID(), getResultSetDataItems());
            }
        }
        return null;
    }

    protected boolean hasSecondMeasure()
    {
        // check second chart data
        return (getRole(getChartData(1), "RESPONSE") != null);
    }

    protected Role getViewElement(String id)
    {
        return getViewElement(id, getGraph());
    }

    // finds the role bound to the given result set id in any chart data
    protected static Role getViewElement(String id, Graph element)
    {
        // Returns the first match in ChartData order and then role order; the id must be non-null
        // because equals is called on it.
        Role gdata;

        for (Iterator i = getChartDataList(element).iterator(); i.hasNext();)
        {
            ChartData chartData = (ChartData)i.next();
            List roles = chartData.getRoleList().getRoles();
            for (Iterator j = roles.iterator(); j.hasNext();)
            {
                gdata = (Role)j.next();
                if (id.equals(gdata.getVariableID()))
                {
                    return gdata;
                }
            }
        }

        return null;
    }

    /**
     * Called for existing graph object, to resolve view attribute of DataItemBeans with corresponding Views found
     *
     * @param element
     *            the graph
     */
    protected void resolveViews(Graph element)
    {
        // Only RESPONSE roles are linked back as a bean's view, matching setGraphData, which sets
        // the view only for RESPONSE roles; beans with another role type or no role keep their
        // current view.
        DataItemBean dataItems[] = getResultSetDataItems();
        Role roleElement = null;

        for (int i = 0; i < dataItems.length; i++)
        {
            roleElement = getViewElement(dataItems[i].getDataItem().getResultSetID());
            if (roleElement != null && "RESPONSE".equals(roleElement.getRoleType()))
            {
                dataItems[i].setView(roleElement);
            }
        }
    }

    protected void verifyExceptionHighlighting(boolean force)
    {
        // A column is dropped, together with the first report condition of the same name, when
        // force is set or when no role has the column's name as its variable id.
        Graph graphElement = getGraph();
        Columns columns = graphElement.getColumns();

        if (columns != null)
        {
            List conditionNames = columns.getColumnsList();
            Column columnElement;

            // Walking from last to first keeps each removal from shifting the columns not yet
            // visited.
            for (int i = conditionNames.size() - 1; i >= 0; i--)
            {
                columnElement = (Column)conditionNames.get(i);
                Role viewElement = getViewElement(columnElement.getName(), graphElement);
                if (force || viewElement == null)
                {
                    // remove column from the view and its condition from the report
                    conditionNames.remove(columnElement);
                    final String conditionName = columnElement.getConditionName();
                    final Conditions conditions = getROM().getConditions();
                    if (conditions != null)
                    {
                        Condition condition;
                        final List conditionList = conditions.getConditionList();
                        for (int j = 0, ic = conditionList.size(); j < ic; j++)
                        {
                            condition = (Condition)conditionList.get(j);
                            if (condition.getName().equals(conditionName))
                            {
                                conditionList.remove(condition);
                                // Stopping after the first match keeps the loop from running over
                                // the shifted list; any later conditions with the same name stay.
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    protected List completionCandidates(List itemsToCompleteWith) throws CitationReportException
    {
        // With a null list, the result is every candidate from getResultItemCandidates that is not
        // already a current result set item. Otherwise a new ArrayList copy of the given list is
        // returned as it is.
        List currentItems = Arrays.asList(getResultSetDataItems());

        final List returnList;
        if (itemsToCompleteWith == null)
        {
            // Anything in the grandfather list that is not currently selected, is the complete list
            returnList = getResultItemCandidates(currentItems);
            // Removing by index from the back keeps the remaining indexes valid; this needs
            // getResultItemCandidates to return a modifiable list.
            for (int i = returnList.size() - 1; i >= 0; i--)
            {
                if (currentItems.contains((DataItemBean)returnList.get(i)))
                {
                    // It's already selected so remove it
                    returnList.remove(i);
                }
            }

        }
        else
        {
            // we are done
            returnList = new ArrayList(itemsToCompleteWith);
        }

        return returnList;
    }

    protected boolean ensureDataModelExistsIfDataSourceAvailable(List itemsToCompleteWith) throws CitationReportException
    {
        // True when a data model already exists or one can be built from the section's parent data
        // selection for visual elements.
        boolean gotIt = false;
        AbstractDataSelectionModel dataModel = getDataModel();
        if (dataModel != null)
        {
            gotIt = true;
        }
        else
        {
            DataSelection dataSelectionContext = getSection().getParentDataSelectionForVisualElement();
            if (dataSelectionContext != null)
            {
                dataModel = newDataModel(dataSelectionContext);
                // A null model from newDataModel leaves gotIt false.
                gotIt = dataModel != null;
            }
        }
        return gotIt;
    }

    protected void checkCompletionRequestSanity(List itemsToCompleteWith)
    {
        // Completing with specific items needs a data model, so a non-empty list with no model
        // throws; a null or empty list passes.
        if (getDataModel() == null && !CommonUtils.isEmpty(itemsToCompleteWith))
        {
            throw new IllegalArgumentException("Non-empty itemsToCompleteWith list specified with null data model.");

        }
    }

    @Override
    protected void unbindData()
    {
        // Base unbinding runs first, then the graph's ChartData list is reset, so no role from the
        // old binding survives.
        super.unbindData();
        clearChartDataList(getGraph());
    }

    /**
     * Order matters: unbinding clears the old roles so that bindData, which appends roles, does
     * not leave them beside the new ones. The chart area list is dropped last, after the new roles
     * exist.
     */
    protected void syncWithDataModelHelper() throws CitationReportException
    {
        // get rid of current resultset items
        unbindData();

        // now add them back with the new IQUnits
        bindData();

        // force UI to rebuild graph
        clearChartAreaList(getGraph());
    }

    // force UI to rebuild
    protected static void clearChartAreaList(Graph elem)
    {
        elem.setChartAreaList(null);
    }

    // the list of series
    protected static void clearChartDataList(Graph elem)
    {

        elem.setChartDataList(null);
        getChartDataList(elem).clear();
    }

    public static List getChartList(Graph elem)
    {
        // Every link of this chain must be present; after clearChartAreaList sets the area list to
        // null, this cannot be called until it is rebuilt.
        List chartList = elem.getChartAreaList().getChartArea().getChartList().getCharts();
        return chartList;
    }

    public static Chart getFirstChartArea(Graph elem)
    {
        List chartList = getChartList(elem);
        // Yields the first chart, or null when the chart list is null or empty.
        if (chartList != null && !chartList.isEmpty())
        {
            return (Chart)chartList.get(0);
        }
        else
        {
            return null;
        }
    }

    public static Chart getSecondChartArea(Graph elem)
    {
        List chartList = getChartList(elem);
        Chart chart;
        // Needs at least two charts, so a one-chart list yields null.
        if (chartList != null && chartList.size() >= 2)
        {
            chart = (Chart)chartList.get(1);
        }
        else
        {
            chart = null;
        }
        return chart;
    }

    public static Chart getFirstPlot(Graph elem)
    {
        // Returns the first chart that is a Plot, skipping other chart kinds; unlike the two
        // methods above, it needs a non-null chart list.
        List chartList = getChartList(elem);
        for (int i = 0, ic = chartList.size(); i < ic; i++)
        {
            Chart chart = (Chart)chartList.get(i);
            if (chart instanceof Plot)
            {
                return chart;
            }
        }
        return null;

    }

    protected String makeChartName(Graph chartElement, int dataIndex)
    {
        String chartName;
        // Index 0 gets the bare default name and later indexes get a suffix, e.g. index 2 gives
        // "WRSBuilderChart_2"; the graph argument does not affect the name.
        if (dataIndex == 0)
        {
            chartName = _DEFAULT_CHART_NAME;
        }
        else
        {
            chartName = _DEFAULT_CHART_NAME + '_' + dataIndex;
        }

        return chartName;
    }

    protected Role addCategoryToGraph(DataItemBean dataItem, ChartData chartData)
    {
        // Only the category variant returns the new Role; the other add methods below discard it.
        return setGraphData(dataItem, chartData, "CATEGORY");
    }

    protected void addMeasureToGraph(DataItemBean dataItem, ChartData chartData)
    {
        setGraphData(dataItem, chartData, "RESPONSE");
    }

    protected void addSubgroupToGraph(DataItemBean dataItem, ChartData chartData)
    {
        setGraphData(dataItem, chartData, "SUBGROUP");
    }

    protected void addSizeToGraph(DataItemBean dataItem, ChartData chartData)
    {
        setGraphData(dataItem, chartData, "SIZE");
    }

    protected void addColorToGraph(DataItemBean dataItem, ChartData chartData)
    {
        setGraphData(dataItem, chartData, "COLOR");
    }

    protected void addColumnToGraph(DataItemBean dataItem, ChartData chartData)
    {
        setGraphData(dataItem, chartData, "COLUMN");
    }

    protected void addRowToGraph(DataItemBean dataItem, ChartData chartData)
    {
        setGraphData(dataItem, chartData, "ROW");
    }

    protected void addTipToGraph(DataItemBean dataItem, ChartData chartData)
    {
        setGraphData(dataItem, chartData, "TIP");
    }

    protected Role setGraphData(DataItemBean dataItem, ChartData chartData, String roleType)
    {
        // Appends a new Role, named with the item's label, for the item's result set id and the
        // given type; a null item adds nothing and returns null. CATEGORY and SUBGROUP roles also
        // get the "Data" sort order, missing values enabled, and a Categorization.
        if (dataItem == null)
        {
            return null;
        }

        String dataName = dataItem.getLabel();
        String dataId = dataItem.getResultSetId();

        Graph graphElement = getGraph();

        int chartType = graphElement.getChartType();

        // chart data elements
        List roleList = chartData.getRoleList().getRoles();

        Role role = new Role(dataId, roleType);

        if ("RESPONSE".equals(roleType))
        {
            // RESPONSE roles become the item's view, which resolveViews restores the same way when
            // a graph is reopened.
            dataItem.setView(role);
        }

        role.setName(dataName);

        // pie categories get the "other" option enabled
        if (chartType == 2 && "CATEGORY".equals(roleType))
        {
            // Type 2 is the type that setGraphAppearanceDefaults gives pie defaults.
            role.setOtherEnabled(true);
        }

        // Sort feature
        if ("CATEGORY".equals(roleType) || "SUBGROUP".equals(roleType))
        {
            // Type 3 is the type given line defaults; a date CATEGORY there gets categorization
            // None, while a date category on any other type, or a SUBGROUP on type 3, still gets
            // Discrete.
            boolean isCatDate = (3 == graphElement.getChartType()) && "CATEGORY".equals(roleType) && dataItem.isDate();

            boolean isNone = isCatDate;

            String sortOption = isNone ? CitationGraphElement.CATEGORIZATION_NONE : CitationGraphElement.CATEGORIZATION_DISCRETE;
            String sortOrder = "Data";

            role.setSortOrder(sortOrder);
            role.setMissingEnabled(true);

            Categorization cat = new Categorization();
            cat.setCategorizationType(sortOption);
            role.setCategorization(cat);
        }
        // No existing role of the same type is replaced; getRole and findRole return the first
        // match, so an earlier role of that type wins.
        roleList.add(role);

        return role;
    }

    public static Role findRole(ChartData chartData, String target)
    {
        // Matches by role type and returns the first; getViewElement instead matches by variable
        // id.
        List roles = chartData.getRoleList().getRoles();
        for (Iterator i = roles.iterator(); i.hasNext();)
        {
            Role role = (Role)i.next();
            if (target.equals(role.getRoleType()))
            {
                return role;
            }
        }
        return null;
    }

    /*************************************************************
     * Erases filters, sorts and the condition, and returns the result item candidates
     * 
     * @throws CitationReportException
     ************************************************************/
    protected DataItemBean[] purgeAndPrepareToSyncUnsync() throws CitationReportException
    {
        // Filters are purged before sorts, and an exception from either is wrapped, so a filter
        // failure skips both the sort purge and the condition purge.
        try
        {
            // !!!!removing orderings and filters
            DataUtils.purgeFilters(getDataSelection());
            DataUtils.purgeSorts(getDataSelection());
        }
        catch (DataSelectionException e)
        {
            throw new CitationReportException(e, null);
        }
        purgeCondition();

        // Everything in the result set can be a candidate
        List itemsToReplace = getResultItemCandidates(Collections.EMPTY_LIST);
        return (DataItemBean[])itemsToReplace.toArray(new DataItemBean[itemsToReplace.size()]);
    }

    void purgeCondition()
    {
        // Detaching happens only when a condition is attached; otherwise nothing changes.
        Condition condition = getCondition();
        if (condition != null)
        {
            detachCondition(condition);
        }
    }

    protected DataItemBean getSyncOrUnsyncReplacement(DataItemBean resultItemCandidates[], DataItemBean unsyncedItem, boolean resynch)
    {
        // Both replacement lookups draw from the same candidate array; the flag only picks synch
        // or unsynch.
        if (resynch)
        {
            return getSynchReplacement(resultItemCandidates, unsyncedItem);
        }
        else
        {
            return getUnsynchReplacement(resultItemCandidates, unsyncedItem);
        }
    }

    protected List getSyncOrUnsyncReplacements(List unsyncedItems, DataItemBean resultItemCandidates[], boolean isSynch)
    {
        if (isSynch)
        {
            return getSynchReplacements(unsyncedItems, resultItemCandidates);
        }
        else
        {
            return getUnsynchReplacements(unsyncedItems, resultItemCandidates);
        }
    }

    protected void syncOrUnsyncListReplacement(boolean isSynch, DataItemBean[] validForCompletion, List resultItems)
    {
        // i advances together with the iterator, so set targets the element just read; the list
        // must support set, and its size never changes.
        int i = 0;
        for (Iterator it = resultItems.iterator(); it.hasNext(); i++)
        {
            DataItemBean disconnectedDataItem = (DataItemBean)it.next();
            DataItemBean itemBean = getSyncOrUnsyncReplacement(validForCompletion, disconnectedDataItem, isSynch);
            // Whatever the lookup returns, including null, is stored in place of the old item.
            resultItems.set(i, itemBean);
        }
    }

    protected static void setGraphAppearanceDefaults(Graph graphElement, int type_)
    {
        // The chart type is set first, then one set of defaults is applied: types 4, 7 and 99
        // share the scatter plot defaults, and any type not listed, such as 1, falls to the bar
        // defaults.
        graphElement.setChartType(type_);
        switch (type_)
        {
        case 4:
        case 7:
        case 99:
            GraphAppearanceUtility.setScatterPlotDefaults(graphElement);
            break;
        case 2:
            GraphAppearanceUtility.setPieDefaults(graphElement);
            break;
        case 5:
            GraphAppearanceUtility.setBarLineDefaults(graphElement);
            break;
        case 3:
            GraphAppearanceUtility.setLineDefaults(graphElement);
            break;
        case 11:
            GraphAppearanceUtility.setWaterfallDefaults(graphElement);
            break;
        case 12:
            GraphAppearanceUtility.setTileDefaults(graphElement);
            break;
        case 13:
            GraphAppearanceUtility.setGeomapDefaults(graphElement);
            break;
        default:
            GraphAppearanceUtility.setBarDefaults(graphElement);
            break;
        }

    }

    /**
     * Adds Disclaimer node at the end of Footnote List.
     */
    public void addDisclaimer()
    {
        // if footnote element not there add it with disclaimer string
        if (((Graph)getROMElement()).getFootnoteList() == null)
        {
            // A graph that already has a footnote list keeps it as it is, so calling this again
            // never adds a second disclaimer.
            Span span = new Span();
            span.getRichTextElements().add(new StringData(DISCLAIMER_TEXT));

            FootnoteList list = new FootnoteList();
            list.setSpan(span);

            ((Graph)getROMElement()).setFootnoteList(list);
        }
    }

    // used for enabling other and missing options
    protected boolean parentCompletion(int type)
    {
        // True only for types 2 and 3, the types given pie and line defaults in
        // setGraphAppearanceDefaults; every other type gives false.
        if (type == 2)
            return true;
        if (type == 3)
            return true;

        return false;
    }

    public boolean isVisible(DataItemBean item, DataRequest request)
    {
        // An item counts as visible only when it is among the request's result items and not among
        // its hidden items; a null request means not visible.
        if (request == null)
        {
            return false;
        }

        if (!request.getResultItems().contains(item))
        {
            return false;
        }

        return !request.getHiddenItems().contains(item);
    }

    protected void createDefaultDataSelectionModel(DataSelection dm, GraphElementDataSelectionModel m) throws CitationReportException
    {
        try
        {
            // A null data selection does nothing and leaves the current model in place; otherwise
            // the model is initialized from the selection and its parent before it is installed.
            if (dm != null)
            {
                m.initialize(dm.getParentDataSelection(), dm, getSessionScopeManager());
                setDataModel(m);
            }
        }
        catch (DataSelectionException e)
        {
            throw new CitationReportException(e, e.getLocalizedMessage());
        }
    }

    protected final AbstractDataSelectionModel newDataModel(BusinessModel model, GraphElementDataSelectionModel m) throws CitationReportException
    {
        // create new one
        try
        {
            // create now data model now so if it fails we don't end up with an
            // empty data model
            m.initialize(model, null, getSessionScopeManager());
            // setDataModel runs only after initialize succeeds, so a failing initialize leaves the
            // previous model installed; null is passed as the data selection.
            setDataModel(m);
            return m;
        }
        catch (DataSelectionException e)
        {
            throw new CitationReportException(e, e.getMessage());
        }
    }

    protected void hideGroupBreakItems(GraphElementDataSettings datarv)
    {
        // Group-break references found among the result items are moved from the result items into
        // the hidden items; when there are none, the method returns before the time-measure check.
        Collection byGroupItems = this.getByGroupReferences(datarv.getResultItems());
        if (byGroupItems.isEmpty())
            return;

        // data items that make groupby breaks
        datarv.deleteItems(byGroupItems);

        // hide them
        datarv.getHiddenItems().addAll(byGroupItems);

        // Runs after the removal, so the check sees the reduced result items.
        datarv.hideRelativeTimeMeasuresIfNoTimeCategory();
    }

    public abstract boolean hideItem(DataItemBean dataItem) throws CitationReportException;

    protected void finishGraphElementCompletion(List itemsToCompleteWith, List byGroupItems, GraphElementDataSettings datarv)
    {
        // Every completion item that is not a result item, plus every by-group item, ends up
        // hidden, each at most once. E.g. completing with A, B and C, where B is a result item and
        // G is a by-group item, adds A, C and G unless they are already hidden.
        // itemsToCompleteWith must be non-null for the copy below.
        datarv.hideRelativeTimeMeasuresIfNoTimeCategory();

        // availble items (shown & hidden)
        ArrayList items = new ArrayList(itemsToCompleteWith);
        items.removeAll(datarv.getResultItems());
        items.addAll(byGroupItems);

        List hiddenItems = datarv.getHiddenItems();
        // add elements that are not already in the hidden items list
        for (Iterator it2 = items.iterator(); it2.hasNext();)
        {
            DataItemBean group = (DataItemBean)it2.next();
            if (!hiddenItems.contains(group))
            {
                hiddenItems.add(group);
            }

        }
    }

    static protected void setTextStyle(Text textElement, CitationStyle style)
    {
        // All six font and alignment values are copied, including null ones; nothing happens if
        // either argument is null.
        if ((textElement != null) && (style != null))
        {
            textElement.setFontFamily(style.getFontName());
            textElement.setFontSize(style.getPointSize());
            textElement.setFontWeight(style.getWeight());
            textElement.setFontStyle(style.getStyle());
            textElement.setTextColor(style.getFgColor());
            textElement.setTextAlign(style.getAlignment());
        }
    }

    protected void saveGraphLegendProperties(Graph graph, GraphElementProperties prop)
    {
        // Ensures one Legend exists and writes to the first, always making it visible.
        if (graph.getLegends() == null)
        {
            Legends legends = new Legends();
            List legendss = legends.getLegends();
            legendss.add(new Legend());
            graph.setLegends(legends);
        }

        Legend legend = (Legend)graph.getLegends().getLegends().get(0);

        legend.setVisible(true);
        legend.setPosition(prop.getLegendPosition());
        legend.setBorderColor(prop.getLegendBorderColor());

        // The title is styled only if it already exists, since setTextStyle ignores a null Text,
        // whereas labels get a new Text first; both use the legend labels style.
        setTextStyle(legend.getTitle(), prop.getLegendLabelsStyle());

        if (legend.getLabels() == null)
        {
            legend.setLabels(new Text());
        }
        setTextStyle(legend.getLabels(), prop.getLegendLabelsStyle());
    }

    protected static void readGraphLegendProperties(Graph graph, GraphElementProperties prop)
    {
        if (graph.getLegends() != null)
        {
            // Reads from the first legend only, and fills the labels style from the legend title,
            // which saving styles the same as the labels. A graph with no legends leaves prop
            // unchanged, and visibility is not read back.
            Legend legend = (Legend)graph.getLegends().getLegends().get(0);

            prop.setLegendPosition(legend.getPosition());

            prop.setLegendBorderColor(legend.getBorderColor());

            extractTextStyle(legend.getTitle(), prop.getLegendLabelsStyle());
        }
    }

    private static void extractTextStyle(Text textElement, CitationStyle style)
    {
        // Only non-null values are copied, so properties missing on the Text keep the style's
        // current values, unlike setTextStyle, which copies every value.
        if (textElement != null && style != null)
        {
            if (textElement.getFontFamily() != null)
            {
                style.setFontName(textElement.getFontFamily());
            }

            if (textElement.getFontSize() != null)
            {
                style.setPointSize(textElement.getFontSize());
            }

            if (textElement.getFontWeight() != null)
            {
                style.setWeight(textElement.getFontWeight());
            }

            if (textElement.getFontStyle() != null)
            {
                style.setStyle(textElement.getFontStyle());
            }

            if (textElement.getTextColor() != null)
            {
                style.setFgColor(textElement.getTextColor());
            }

            if (textElement.getTextAlign() != null)
            {
                style.setAlignment(textElement.getTextAlign());
            }
        }
    }

    /**
     * Adds the by-group items that are not among the result items to the hidden items.
     *
     * @param existingItems
     *            the data settings whose result items are checked and whose hidden items are extended
     * @param byGroupItems
     *            the candidate by-group items
     */
    protected static void discernHiddenItems(GraphElementDataSettings existingItems, List byGroupItems)
    {
        final Collection usedByGroupVariables = existingItems.getResultItems();
        // Filtering a copy leaves the caller's byGroupItems unchanged; unlike
        // finishGraphElementCompletion, nothing here keeps out items that are already hidden.
        final List clone = new ArrayList(byGroupItems);
        for (Iterator ii = clone.iterator(); ii.hasNext();)
        {
            if (usedByGroupVariables.contains(ii.next()))
            {
                ii.remove();
            }
        }
        existingItems.getHiddenItems().addAll(clone);
    }

    @Override
    public boolean isOLAP()
    {
        // Any model present must be a GraphElementDataSelectionModel for the cast to hold; with no
        // model the element is not OLAP.
        final GraphElementDataSelectionModel dataModel = (GraphElementDataSelectionModel)getDataModel();
        return dataModel != null && dataModel.isOLAP();
    }

    public void setTileRootPath(String rollupPath[])
    {
        // Only a Tile as the first chart is handled; other charts return before noteChange.
        if (!(getFirstChartArea(getGraph()) instanceof Tile))
            return;

        Tile chartElement = (Tile)getFirstChartArea(getGraph());
        // A null or empty path clears and detaches any root path. Otherwise the node list is
        // rebuilt with one Node per entry in order, e.g. {"A", "B"} gives nodes A then B.
        if (rollupPath == null || rollupPath.length <= 0)
        {
            if (chartElement.getRootPath() != null)
            {
                chartElement.getRootPath().getNodeList().clear();
                chartElement.setRootPath(null);
            }
        }
        else
        {
            // create a new root path object if there is not one already
            if (chartElement.getRootPath() == null)
            {
                chartElement.setRootPath(new RootPath());
            }
            List path = chartElement.getRootPath().getNodeList();
            path.clear();
            for (int i = 0; i < rollupPath.length; i++)
            {
                Node rpc = new Node();
                rpc.setValue(rollupPath[i]);

                path.add(rpc);
            }
        }
        // A change is noted for every Tile call, even when the path was already the same.
        noteChange(CitationReportElementChangeHint.PRESENTATION_RULE_CHANGE);
    }

}
