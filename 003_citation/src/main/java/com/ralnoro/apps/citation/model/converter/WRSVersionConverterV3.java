package com.ralnoro.apps.citation.model.converter;

import com.ralnoro.apps.citation.model.iq.data2.AbstractDataSelectionModel;
import com.ralnoro.apps.citation.model.iq.data2.DataItemWrapper;
import com.ralnoro.apps.citation.model.iq.data2.DataUtils;
import com.ralnoro.apps.citation.model.rom2.CitationReport;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.rom2.CitationStyle;
import com.ralnoro.apps.citation.model.rom2.table.CitationTable;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.iquery.dataservices.DataRetrievalUtil;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataItemActionType;
import com.ralnoro.iquery.metadata.business.DataItemReference;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.metadata.business.LookThroughDataSelection;
import com.ralnoro.iquery.metadata.business.Role;
import com.ralnoro.report.models.ByGroupSection;
import com.ralnoro.report.models.PageSetup;
import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.SASReport;
import com.ralnoro.report.models.Scheme;
import com.ralnoro.report.models.Section;
import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.View;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.VisualElement;
import com.ralnoro.report.models.data.Data;
import com.ralnoro.report.models.data.IQData;
import com.ralnoro.report.models.graph.Chart;
import com.ralnoro.report.models.graph.Fill;
import com.ralnoro.report.models.graph.Graph;
import com.ralnoro.report.models.graph.Waterfall;
import com.ralnoro.report.models.table.Caption;
import com.ralnoro.report.models.table.Label;
import com.ralnoro.report.models.table.Table;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WRSVersionConverterV3 extends AbstractVersionConverter
{

    @Override
    public boolean convertReport(SASReport report_)
    {
        // The view is converted before the version check, so every report reaches convertSection.
        // Each section then applies its own version test.
        View converting = report_.getView();
        if (converting != null)
            convertView(converting);

        if (!(isReportWRSorVDEPreV31(report_)))
            return isVersionDirty(report_);
        passDownParentSortInfo(report_);

        // Registering version "3" makes isReportWRSorVDEPreV31 false for this report from here on.
        // Section and table conversion in convertView already ran above and relies on the old
        // version still being registered.
        report_.registerApplication("WebReportStudio", "3");

        return isVersionDirty(report_);

    }

	/**
	 * Versions are compared as exact strings. Only WebReportStudio "1.0" or "2" and
	 * VisualDataExplorer "2.0" match, so WebReportStudio "2.0" does not.
	 */
	public boolean isReportWRSorVDEPreV31(ReportElement base_)
	{
        SASReport report = base_.getSASReport();

        return ("WebReportStudio".equals(getReportApplicationName(report)) &&
				("1.0".equals(getReportApplicationVersion(report)) ||
				"2".equals(getReportApplicationVersion(report)))) ||
				("VisualDataExplorer".equals(getReportApplicationName(report))
				&& "2.0".equals(getReportApplicationVersion(report)));
	}

    /**
     * The view style moves to the first section and to the page setup. A target with no style
     * takes the view's Style object itself, so both may end up sharing one instance. A target that
     * already has a style only gets the view's property bag.
     */
    private void convertView(View converting_)
    {
        List sectionList = converting_.getSections();
        PageSetup setup = converting_.getPageSetup();
        boolean hasSections = !CommonUtils.isEmpty(sectionList);
        if (converting_.getStyle() != null && hasSections)
        {
            Section topSection = (Section)sectionList.get(0);

            if (topSection.getStyle() == null)
                topSection.setStyle(converting_.getStyle());
            else
            {
                Style secstyle = topSection.getStyle();
                secstyle.setNewPropertyBag(converting_.getStyle().getNewPropertyBag());
            }

            if (setup != null)
            {
                if (setup.getStyle() == null)
                    setup.setStyle(converting_.getStyle());
                else
                {
                    Style setupStyle = setup.getStyle();
                    setupStyle.setNewPropertyBag(converting_.getStyle().getNewPropertyBag());
                }
            }

            // The view style is cleared only after both copies, since they read it.
            converting_.setStyle(null);
        }

		if (hasSections)
        {
            for (int i = 0; i < sectionList.size(); i++)
                convertSection((Section)sectionList.get(i));
        }
    }

    private void convertSection(Section converting_)
    {
        if (isReportWRSorVDEPreV31(converting_))
        {
            converting_.setLabel(converting_.getName());
            converting_.setApplicationName("WebReportStudio");
            DataSelection linkedDS = null;

            //if the section is linked to a container, its data selection
            //is treated as the linked one while pushing items down
            if (CitationSection.isSynchronized(converting_))
            {
                linkedDS = (DataSelection)CitationReport.getBusinessQuery(CitationSection.getLinkedContainer(converting_));
            }
            DataSelection master = CitationReport.getDataSelection(converting_);
            // Parent items are pushed into hidden roles before any visual element is converted.
            populateUnUsedItems2Hidden(master, linkedDS);

            List vel = CitationSection.getVisualElements(converting_);
            // The list is locked for the whole iteration. Entries that are not visual elements are
            // skipped.
            synchronized (vel)
            {
                Iterator iter = vel.iterator();
                while (iter.hasNext())
                {
                    Object next = iter.next();
                    if (next instanceof VisualElement)
                        convertVisualElement((VisualElement)next);
                }
            }
            setVersionDirty(converting_);
        } else if (getReportVersionNumber(converting_) >= 1.1)
        {
            String appName = getReportApplicationName(converting_);
            if ("WebReportStudio".equals(appName) ||
                    !CommonUtils.isNotEmpty(appName) ||
                    !CommonUtils.isEmptyOrWhiteSpace(converting_.getApplicationName()))
                return;
            converting_.setApplicationName(appName);

            setVersionDirty(converting_);
        }
    }

    /**
     * This walks the tree depth first. Each child first gets its background items turned into
     * hidden ones, then receives its parent's items, then passes its own result items on to its
     * children. As a result, items from the root reach every level. For example, root items A and
     * B reach a grandchild through the child's hidden references.
     */
    private void populateUnUsedItems2Hidden(DataSelection dataSelection_, DataSelection linkedDataSelection)
    {
        if (dataSelection_ == null)
            return;
        List childDSList = dataSelection_.getChildren();

        for (int i = 0; i < childDSList.size(); i++)
        {
            convertBackground2Hidden((DataSelection)childDSList.get(i));

            //push the parent's items down onto the child's hidden role
            pushDownUnusedItemAsHidden(dataSelection_, (DataSelection)childDSList.get(i), linkedDataSelection);

            //recursively populate children data selections
            populateUnUsedItems2Hidden((DataSelection)childDSList.get(i), linkedDataSelection);
        }
    }

    /**
     * A MetadataException abandons the conversion for this selection only.
     */
    private void convertBackground2Hidden(DataSelection dataSelection)
    {
        //convert background items in the datasection / container into hidden items
        Role hidden = null;
        try
        {
            hidden = AbstractDataSelectionModel.getHiddenRole(dataSelection);
            dataSelection.addResultItems(dataSelection.getResultItems(Role.BACKGROUND), hidden);
        } catch (MetadataException e)
        {
            return;
        }
    }

    /**
     * Items from the linked selection are added as they are, skipping duplicates. Any other item
     * gets a new reference with its sort direction cleared, so hidden items add no sorting. An
     * item that is already referenced anywhere in the target is skipped, and an item that fails
     * with MetadataException is dropped without stopping the loop.
     */
    public static void pushDownUnusedItemAsHidden(DataSelection fromDataSelection,
												  DataSelection toDataSelection,
												  DataSelection linkedDataSelection)
    {
        Role hiddenRole = AbstractDataSelectionModel.getHiddenRole(toDataSelection);

        List fromResultItems = fromDataSelection.getResultItems();

        // The size is read once. Items added to the target during the loop are never read from the
        // source list.
        int size = fromResultItems.size();
        for (int i = 0; i < size; i++)
        {
            DataItem itemWeCareAbout = (DataItem)fromResultItems.get(i);
            try
            {
                //items of the linked data selection are added directly
                //instead of through a new reference
                if (fromDataSelection == linkedDataSelection)
                {
                    if (!toDataSelection.getResultItems().contains(itemWeCareAbout))
                        toDataSelection.addResultItem(itemWeCareAbout, hiddenRole);
                    continue;
                }
                List conflicts = DataUtils.getDataItemReferences(toDataSelection, itemWeCareAbout, null);
                //skip items that are already referenced in the target selection
                if (!conflicts.isEmpty())
                    continue;

                // The reference is registered as a business item and then added as a result item
                // in the hidden role.
                DataItemReference newReference = toDataSelection.newDataItemReference(itemWeCareAbout);

                DataUtils.clearSortDirection(newReference, false);

                toDataSelection.addBusinessItem(newReference);
                toDataSelection.addResultItem(newReference, hiddenRole);
            } catch (MetadataException e)
            {
                //items that cannot be added are skipped
                continue;
            }
        }
    }

    private void convertVisualElement(VisualElement ve)
    {
        if (ve instanceof Table)
            convertTable((Table)ve);
        else if (ve instanceof Graph)
            convertGraph((Graph)ve);
    }

    private void convertTable(Table table)
    {
        if ("WebReportStudio".equals(getReportApplicationName(table)) && "1.0".equals(getReportApplicationVersion(table)))
        {
            if (!table.isRenderable())
                setVersionDirty(table);
        }

        String defaultDataType = table.getDefaultDataType();
        String typedType = CitationTable.determineTableType(table, "LIST_TYPE");

        // A table with no default data type gets "2D" if it is a list table and "MD" otherwise.
        if (CommonUtils.isEmpty(defaultDataType))
        {
            defaultDataType = ("LIST_TYPE".equals(typedType)) ? "2D" : "MD";
            table.setDefaultDataType(defaultDataType);
            setVersionDirty(table);
        }

        if (isReportWRSorVDEPreV31(table))
        {
            if ("CROSSTAB_TYPE".equals(typedType))
            {
                // Only crosstabs over a non-OLAP query lose measures. The query is read three
                // times, and each read must return the same object.
                if (CitationReport.getBusinessQuery(table) != null && !CitationReport.getBusinessQuery(table).getBusinessModel().getStructure().isOLAP())
                {
                    removeNoneROLAPAggregatedMeasures(table, CitationReport.getBusinessQuery(table));
                    setVersionDirty(table);
                }
            }

            // Turning a label into a caption applies only from report version 1.1.
            if (getReportVersionNumber(table) < 1.1)
                return;

            turnLabelToCaption4Table(table);

            setVersionDirty(table);
        }

    }

    /**
     * Deletes the measures that have a none-ROLAP aggregation type
     * or are relational constants.
     *
     * @param table_        the table to be converted
     * @param query_        the query of the table
     */
    private void removeNoneROLAPAggregatedMeasures(Table table_, BusinessQuery query_)
    {
        List items = query_.getResultItems();
        Iterator itItr = items.iterator();
        while (itItr.hasNext())
        {
            DataItem item = (DataItem)itItr.next();
            if (DataItemWrapper.isMeasure(item))
            {
                // A measure is removed from both the query and the business model. If either
                // removal throws, the item is left and the loop goes on.
                if (!DataRetrievalUtil.hasValidROLAPAggregation(item) ||
                        DataItemWrapper.isRelationalConstant(item))
                    try
                    {
                        query_.removeResultItem(item);
                        query_.getBusinessModel().removeBusinessItem(item);
                    } catch (MetadataException e)
                    {
                        continue;
                    }
            }
        }
    }

    /**
     * Only the first label is examined, and only a "top" label becomes a caption. In that case all
     * labels are cleared, not just the first.
     */
    private void turnLabelToCaption4Table(Table table_)
    {
        if (table_.getLabels().isEmpty())
            return;

        Label label = (Label)table_.getLabels().get(0);
        if ("top".equals(label.getPosition()))
        {
            // When the scheme has a "Table" style, the Label sub-style's property bag is copied
            // onto the Caption sub-style so the caption keeps the label's look.
            if (table_.getStyleScheme() != null &&
                    table_.getStyleScheme().getStyle("Table") != null)
            {
                Style base = table_.getStyleScheme().getStyle("Table");
                Style basedStyle = CitationStyle.styleLookup(base, "Label");
                Style scraptionStyle = CitationStyle.styleLookup(base, "Caption");
                scraptionStyle.setNewPropertyBag(basedStyle.getNewPropertyBag());
            }
            Caption caption = new Caption();
            for (int i = 0; i < label.getRichTextElements().size(); i++)
            {
                caption.getRichTextElements().add(label.getRichTextElements().get(i));
            }
            table_.setCaption(caption);
            table_.getLabels().clear();
            setVersionDirty(table_);
        }
    }

    private void convertGraph(Graph graph_)
    {
        //11 is the waterfall chart type
        if (graph_.getChartType() == 11)
            convertWaterfallChart(graph_);
    }

    private void convertWaterfallChart(Graph graph_)
    {
        convertWaterfallInitialAndFinalBarColors(graph_);
    }

    /**
     * The inline initial and final bar fills move into the active scheme's Graph style as
     * fillColor, and are then removed from the chart. If no scheme is found, both fills stay on
     * the chart.
     */
    private void convertWaterfallInitialAndFinalBarColors(Graph graph_)
    {
        //Check if the graph is a waterfall chart
        int graphType = graph_.getChartType();
        // The chart type is checked again so this method also works when called directly.
        if (graphType != 11)
            return;

        //Get the initial chart for the graph and cast it a waterfall
        List charts = graph_.getChartAreaList().getChartArea().getChartList().getCharts();
        // Only the first chart of the first chart area is converted.
        if (charts == null || charts.size() <= 0)
            return;
        Chart initialChart = (Chart)charts.get(0);
        if (!((Object)initialChart instanceof Waterfall))
            return;
        Waterfall waterFall = (Waterfall)(Object)initialChart;

        //get the initial and final bar fill color
        Fill initialFill = waterFall.getInitialBarFill();
        Fill finalFill = waterFall.getFinalBarFill();

        //get the style scheme currently used by the graph
        String schemeName = graph_.getStyleSchemeName();
        Scheme activeScheme = getSchemeByName(graph_.getSASReport(), schemeName);

        //if we cannot find the active scheme, then leave
        if (activeScheme == null)
            return;

        //replace the initial fill color
        Style activeGraphStyle = activeScheme.getStyle("Graph");
        if (initialFill != null)
        {
            Style initialStyle = CitationStyle.styleLookup(activeGraphStyle, "InitialDataStyle");
            initialStyle.putProperty("fillColor", initialFill.getFillColor());
            waterFall.setInitialBarFill(null);
            setVersionDirty(graph_);
        }

        if (finalFill != null)
        {
            Style postFinalStyle = CitationStyle.styleLookup(activeGraphStyle, "FinalDataStyle");
            postFinalStyle.putProperty("fillColor", finalFill.getFillColor());
            waterFall.setFinalBarFill(null);
            setVersionDirty(graph_);
        }
    }

    /**
     * Brings the sort information of the result items of each root data selection
     * down to the child data selections and then clears it on the root items.
     * <p>
     * For each child, a sorted item is passed to the child's grouping item when that
     * item references it; otherwise the search descends to the child's children.
     * Without a grouping item, the first result item of the child that references the
     * sorted item gets its direction, unless that direction was already modified, and is
     * appended to the child's sort order precedence.
     * </p>
     *
     * @param base_ The SASReport which is to have it's sorting information passed down.
     */
    private void passDownParentSortInfo(SASReport base_)
    {
        Data data = base_.getData();
        if (data == null)
            return;

        Iterator dataChildItr = data.getChildren().iterator();
        while (dataChildItr.hasNext())
        {
            Object dataChild = dataChildItr.next();
            if (!(dataChild instanceof IQData))
            {
                continue;
            }

            IQData childIQ = (IQData)dataChild;
            try
            {
                BusinessQuery dataSR = childIQ.getBusinessQuery(0);
                // Look-through selections and other query types are skipped.
                if (!(dataSR instanceof DataSelection) || dataSR instanceof LookThroughDataSelection)
                {
                    continue;
                }

                DataSelection rootSelection = (DataSelection)dataSR;
                List parentResults = rootSelection.getResultItems();
                Iterator parentResultsItr = parentResults.iterator();
                while (parentResultsItr.hasNext())
                {
                    DataItem parentItem = (DataItem)parentResultsItr.next();
                    if (parentItem.getSortDirection() != DataItemActionType.SORT_NONE)
                    {
                        // The sorted item is passed down before its own direction is cleared
                        // below, because the children copy parent_.getSortDirection(); clearing it
                        // first would pass SORT_NONE to every child.
                        passDownToChildrenOf(rootSelection, parentItem, base_);
                        //clear the sort levels of all of the items we've sorted
                        if (parentItem instanceof DataItemReference)
                            ((DataItemReference)parentItem).resetSortDirection();
                        else
                            parentItem.setSortDirection(DataItemActionType.SORT_NONE);

                        setVersionDirty(base_);
                    }
                }

            } catch (MetadataException e_)
            {
                //unable to get the dataselection, do nothing to this data item
                continue;
            }
        }
    }

    /**
     * item_ has a sort direction and is passed to each child of parent_
     *
     * @param parent_ The parent data selection
     * @param item_   One of the parent's resultItems that has a sort direction.
     * @param base_   The SASReport which is to have it's sorting information passed down.
     */
    private void passDownToChildrenOf(DataSelection parent_, DataItem item_, SASReport base_)
    {
        List children = parent_.getChildren();
        Iterator childrenItr = children.iterator();
        while (childrenItr.hasNext())
        {
            DataSelection thisChild = (DataSelection)childrenItr.next();
            //make sure every possible child has the same sort order
            passDownToThisChild(thisChild, item_, base_);
        }
    }

    /**
     * if a child_ has the parent_ Item add it, else recursively descend
     *
     * @param child_  The child to search for a data item.
     * @param parent_ The parent item to search .
     * @param base_   The SASReport which is to have it's sorting information passed down.
     */
    private void passDownToThisChild(DataSelection child_, DataItem parent_, SASReport base_)
    {
        // The child's grouping item comes from a by-group section bound to this child. Only a
        // reference whose direction was never modified takes the parent's direction; an unmodified
        // direction is left alone otherwise. When the grouping item does not reference the sorted
        // item, the search continues into the child's children.
        DataItem itemForGroup = getGroupingItem(child_, base_);
        if (itemForGroup != null)
        {
            if (DataUtils.isIndirectReferenceTo(itemForGroup, parent_))
            {
                if (!(itemForGroup instanceof DataItemReference) ||
                        ((DataItemReference)itemForGroup).isSortDirectionModified())
                    return;
                try
                {
                    itemForGroup.setSortDirection(parent_.getSortDirection());
                    setVersionDirty(base_);
                } catch (MetadataException e_)
                {
                    //we've tried and failed - do nothing
                    return;
                }

            } else
            {   //we don't directly reference so we better have a path to a directly referencing item
                passDownToChildrenOf(child_, parent_, base_);
            }
        } else
        {   //there is no grouping item for this selection - must search resultItems
            List results = child_.getResultItems();
            Iterator iItr = results.iterator();
            while (iItr.hasNext())
            {
                DataItem item = (DataItem)iItr.next();
                if (!(item instanceof DataItemReference))
                {   //we are not a direct reference - skip to next
                    continue;
                }
                DataItemReference def = (DataItemReference)item;
                if (DataUtils.isIndirectReferenceTo(item, parent_))
                {   //a reference to parent_
                    if (!def.isSortDirectionModified())
                    {
                        try
                        {
                            def.setSortDirection(parent_.getSortDirection());
                            setVersionDirty(base_);
                            //now need to update order
                            List precedence = child_.getSortOrderPrecedence();
                            // A null precedence starts a new list. Each passed-down item is
                            // appended, so precedence follows the order of the root's sorted
                            // result items.
                            if (precedence == null)
                                precedence = new ArrayList();
                            precedence.add(def);
                            child_.setSortOrderPrecedence(precedence);
                            break;
                        } catch (MetadataException e)
                        {
                            //can't set -carry on
                            break;
                        }
                    } else
                        break;
                }
            }
        }
    }

    /**
     * The first section whose by-group tree yields an item wins.
     */
    private DataItem getGroupingItem(DataSelection child_, SASReport base_)
    {
        String id = child_.getID();
        if (base_.getView() == null)
            return null;
        List sections = base_.getView().getSections();
        Iterator itr = sections.iterator();
        while (itr.hasNext())
        {
            Section section = (Section)itr.next();
            DataItem retVal = getGroupingItemInViewElement(section, child_, id);
            if (retVal != null)
            {
                return retVal;
            }
        }
        return null;
    }

    /**
     * A by-group section matches when its data name equals the child's ID. Its variable is then
     * matched against the result set IDs of the child's result items. Nested by-group sections are
     * searched recursively.
     */
    private DataItem getGroupingItemInViewElement(ViewElement base_, DataSelection child_, String id_)
    {
        List children = base_.getChildren();
        Iterator itr = children.iterator();
        while (itr.hasNext())
        {
            ViewElement child = (ViewElement)itr.next();
            if (child instanceof ByGroupSection)
            {
                ByGroupSection bgs = (ByGroupSection)child;
                String idUsed = bgs.getDataName();
                if (idUsed != null && idUsed.equals(id_))
                {
                    //now find the data item
                    String prop = bgs.getVariable();
                    List resultItems = child_.getResultItems();
                    Iterator iItr = resultItems.iterator();
                    while (iItr.hasNext())
                    {
                        DataItem item = (DataItem)iItr.next();
                        if (item.getResultSetID().equals(prop))
                        {
                            return item;
                        }
                    }
                }
                DataItem nested = getGroupingItemInViewElement(child, child_, id_);
                if (nested != null)
                    return nested;
            }
        }
        return null;
    }
}
