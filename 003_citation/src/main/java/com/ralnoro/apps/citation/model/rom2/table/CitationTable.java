/*
 * Wraps a report-model Table so that user operations keep the Table structure and its data
 * selection model in step. These operations include choosing list or crosstab type, moving data
 * items between the column, row and hidden axes, rotating, hiding, totals, styles, titles, widths
 * and alignment. Most edits copy the current axis items into a TableDataRequest, change the copy,
 * and pass it to updateTable. updateTable resolves the request into the TableDataSelectionModel,
 * rebuilds rows, columns and groups in syncWithDataModel, reapplies the action and, for OLAP data,
 * the totals that percent-of-total items need. Totals are written both as Summary elements on the
 * Table and as total types on the DataSelection, and getTotal reads them back from the
 * DataSelection. Style getters parent throwaway elements to either the live table or a private
 * default-style table, and static helpers walk nested groups by following the first group at each
 * level.
 */
package com.ralnoro.apps.citation.model.rom2.table;

import com.ralnoro.apps.citation.model.iq.data2.AbstractDataSelectionModel;
import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.iq.data2.DataSelectionException;
import com.ralnoro.apps.citation.model.iq.data2.DataUtils;
import com.ralnoro.apps.citation.model.iq.data2.ViewElementDataSelectionModel;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.FilterRankException;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.FilterRankUtil;
import com.ralnoro.apps.citation.model.iq.data2.table.TableDataRequest;
import com.ralnoro.apps.citation.model.iq.data2.table.TableDataSelectionModel;
import com.ralnoro.apps.citation.model.rom2.CitationReport;
import com.ralnoro.apps.citation.model.rom2.CitationReportElement;
import com.ralnoro.apps.citation.model.rom2.CitationReportException;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.rom2.CitationStyle;
import com.ralnoro.apps.citation.model.rom2.CitationVisualElement;
import com.ralnoro.apps.citation.model.rom2.actions.ActionHelper;
import com.ralnoro.apps.citation.model.rom2.modhints.CitationReportElementChangeHint;
import com.ralnoro.apps.citation.model.rom2.usagerole.DataItemBeanRoleProvider;
import com.ralnoro.apps.citation.model.rom2.usagerole.RoleAssignmentRules;
import com.ralnoro.apps.citation.model.rom2.usagerole.RoleAssignments;
import com.ralnoro.apps.citation.model.rom2.usagerole.UsageRole;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.model.user.UserPreferences;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.iquery.dataservices.DataRetrievalUtil;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.BusinessQueryTotalLocationType;
import com.ralnoro.iquery.metadata.business.BusinessQueryTotalModeType;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataItemReference;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.metadata.business.Role;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.iquery.metadata.expr.FractionOfTotalExpression;
import com.ralnoro.report.models.DisplayFilter;
import com.ralnoro.report.models.Scheme;
import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.actions.AbstractAction;
import com.ralnoro.report.models.conditions.Condition;
import com.ralnoro.report.models.data.IQData;
import com.ralnoro.report.models.layout.GriddedConstraint;
import com.ralnoro.report.models.layout.Length;
import com.ralnoro.report.models.table.Caption;
import com.ralnoro.report.models.table.Cell;
import com.ralnoro.report.models.table.Column;
import com.ralnoro.report.models.table.ColumnGroup;
import com.ralnoro.report.models.table.Columns;
import com.ralnoro.report.models.table.Group;
import com.ralnoro.report.models.table.Label;
import com.ralnoro.report.models.table.Row;
import com.ralnoro.report.models.table.RowGroup;
import com.ralnoro.report.models.table.RowNumber;
import com.ralnoro.report.models.table.Rows;
import com.ralnoro.report.models.table.Summary;
import com.ralnoro.report.models.table.Table;
import com.ralnoro.report.models.table.Value;
import com.ralnoro.report.models.table.Values;
import com.ralnoro.report.models.text.StringData;
import com.ralnoro.util.ListFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Wrapper for the ROM Table class.
 */
public class CitationTable extends CitationVisualElement implements DataItemBeanRoleProvider 
{
    /**
     * Table type names returned by getType and accepted by setType; a list is persisted as the
     * default data type 2D, and any other persisted value reads back as a crosstab.
     */
    public static final String LIST_TYPE = "LIST_TYPE";
    public static final String CROSSTAB_TYPE = "CROSSTAB_TYPE";

    /**
     * Alignment targets for getAlignment and setAlignment: VALUES selects the cell of a row or
     * column, or the first Values of a group. Any other value, HEADER included, selects the label.
     */
    public static final int HEADER = 0;
    public static final int VALUES = 1;
    
    /**
     * Axis codes shared by the static and instance getAxis and getAxisItems. AXIS_UNASSIGNED marks
     * an item found on none of the three request lists, and passing it to the static getAxisItems
     * yields a fresh empty list.
     */
    public static final int AXIS_COLUMN = 0;
    public static final int AXIS_ROW = 1;    
    public static final int AXIS_HIDDEN = 2;    
    public static final int AXIS_UNASSIGNED = -1;  
    
    /**
     * Total type strings stored per role on the DataSelection. ALLTOTAL means grand totals and
     * subtotals, the TOTAL constant holds GRANDTOTAL for grand totals only, SUBTOTAL means
     * subtotals only, and TOTAL_NONE means neither. getTotal and setTotal translate between these
     * strings and the boolean flags of TableTotalSettings.
     */
    private static final String ALLTOTAL    = "ALLTOTAL";
    private static final String TOTAL       = "GRANDTOTAL";
    private static final String SUBTOTAL    = "SUBTOTAL";
    private static final String TOTAL_NONE  = "TOTAL_NONE";
    
    /**
     * Denominator type codes compared with FractionOfTotalExpression.getDenominatorType in the
     * total switches below. A code outside these five matches no case there, so it neither turns
     * on a total nor makes an item inconsistent.
     */
    private static final int FRACT_GRAND            = 1;
    private static final int FRACT_ROW_TOTAL        = 2;
    private static final int FRACT_COLUMN_TOTAL     = 3;
    private static final int FRACT_ROW_SUBTOTAL     = 4;
    private static final int FRACT_COLUMN_SUBTOTAL  = 5;
    
    /**
     * Total placement written to the DataSelection by setTotal for OLAP data: TOP_LEFT when the
     * settings ask for top-left, BOTTOM_RIGHT otherwise. getTotal reports top-left only when the
     * stored location equals TOP_LEFT.
     */
    public static final BusinessQueryTotalLocationType BOTTOM_RIGHT  = BusinessQueryTotalLocationType.TOTAL_ROW_BOTTOM_COLUMN_RIGHT;
    public static final BusinessQueryTotalLocationType TOP_LEFT      = BusinessQueryTotalLocationType.TOTAL_TOTAL_ROW_TOP_COLUMN_LEFT;
    
    /**
     * Prefix passed with the name Table to getScheme, which resolves the scheme used by every
     * style lookup in this class.
     */
    private static final String _STYLE_PREFIX = "TABLE_STYLE_";
    
    /**
     * Detached Table registered with the parent's default style accessor in both constructors. The
     * style getters use it as the parent of their throwaway elements when asked for the default
     * style instead of the current one, and getBorderColor(true) reads its effective border color.
     */
    private Table _table4DefaultStyle = new Table();

    /**
     * Created on first use by getConditionalHighlightingManager and kept for the life of this
     * wrapper.
     */
    private ConditionalHighlightingManager _conditionalHighlightingManager = null;

    /**
     * Read once when the class loads. The ABSOLUTE limits cap what setVisibleRows and
     * setVisibleColumns accept, and the DEFAULT limits seed every table built by _newTableElement.
     */
    public static final int ABSOLUTE_MAX_VISIBLE_ROWS = UserPreferences.getAbsoluteMaxViewReportRows();
    public static final int ABSOLUTE_MAX_VISIBLE_COLUMNS = UserPreferences.getAbsoluteMaxViewReportCols();
    public static final int DEFAULT_MAX_VISIBLE_ROWS = UserPreferences.getDefaultViewReportMaxRows();
    public static final int DEFAULT_MAX_VISIBLE_COLUMNS = UserPreferences.getDefaultViewReportMaxCols();

    private static final boolean requireTotalsForOlapPOTs = true;
    
    
    /**
     * Builds a new, empty table for a section: it registers the default-style table, creates a
     * list-type Table element, optionally adds the bottom disclaimer label, copies the section's
     * alignment, and may attach a hidden display filter.
     */
    public CitationTable( CitationSection parent )
    {
        super(parent);
        
        parentDefaultStyleAccessorElement(parent, _table4DefaultStyle);
        
        Table table = _newTableElement();
        
        // Must precede addDisclaimer, which reads the label list through getROMElement, and
        // setAlignment, which works on the installed element.
        setROMElement(table);
        
        // The disclaimer label is added only when DISCLAIMER_TEXT is non-empty; addDisclaimer
        // itself skips tables that already have labels.
        if(CommonUtils.isNotEmpty(DISCLAIMER_TEXT))
        {
            addDisclaimer();
        }
        
        // Set the alignment for listing tables and crosstabs.
        setAlignment(parent.getAlignment());
        
        if(_TURN_OFF_DISPLAY_FILTERS_EXPLICITLY)
        {
            // Hide the table from the report display through a display filter.
            DisplayFilter displayFilter = new DisplayFilter();
            displayFilter.setInlineStyle(new Style());
            table.setDisplayFilter(displayFilter);
            
            // The style object is attached to the filter before the property is put, so visibility
            // hidden lands on the filter's own inline style rather than on the table's.
            displayFilter.getInlineStyle().putProperty("visibility", "hidden");
        }
    }
    
    /**
     * Reapplies border and grid-line colors using the border color computed from the default-style
     * table, which discards a border color set on the current table's scheme.
     */
    public void revertToDefaultScheme() 
    {
        setBorderAndGridLineColors(getBorderColor(true));
    }

    /**
     * Wraps an existing Table read from a report. The element's constraint is cast to
     * GriddedConstraint, and a TableDataSelectionModel is built when the table has a data
     * selection. The order matters: the model must exist before _resolveDataItemViewInfo, which
     * asks it for the result set items.
     */
    public CitationTable( Table element, CitationSection parent ) throws CitationReportException
    {
        super(parent);
        
        parentDefaultStyleAccessorElement(parent, _table4DefaultStyle);
        
        setROMElement(element);
        
        setGriddedConstraint((GriddedConstraint)element.getConstraint());
        
        createDefaultDataSelectionModel(element);
        
        _resolveDataItemViewInfo();
    }
    
    
    public Table getTable()
    {
        return (Table)getROMElement();
    }
    
    /**
     * Links each result set bean to the column, row or group element whose variable equals the
     * item's result set ID, searching columns before rows through findView. A bean with no
     * matching element gets a null view, which later makes setAction and getAction skip it.
     */
    private void _resolveDataItemViewInfo()
    {
        Table table = this.getTable();
        
        DataItemBean[] ritems = this.getResultSetDataItems();
        
        for(int i=0; i < ritems.length; i++)
        {
            DataItemBean bean = ritems[i];
            
            ViewElement vel = findView(bean.getDataItem().getResultSetID(), table);
            
            bean.setView(vel);
        }
        
    }
    
    
    /**
     * Gets the table type agnostic result item candidates from the data selection model.
     * 
     * @param itemsToInclude  A list of items to include, even if they are not legal candidates.
     * @return the candidate list
     * @throws CitationReportException
     */
    public List getTableTypeAgnosticResultItemCandidates(Collection itemsToInclude) throws CitationReportException
    {
        // A missing data model yields an empty list rather than null, so callers can iterate
        // without a check.
        AbstractDataSelectionModel dataModel = getDataModel();

        if (dataModel == null)
            return ListFactory.newList(0);

        try
        {
            if (dataModel instanceof TableDataSelectionModel)
            {
                return ((TableDataSelectionModel)dataModel).getTableTypeAgnosticResultItemCandidates(itemsToInclude);
            }
            else
            {
                // Other data models: use the default candidate lookup.
                return dataModel.getResultItemCandidates(itemsToInclude);
            }
        }
        catch (DataSelectionException ex)
        {
            // The DataSelectionException is wrapped with its own message, so callers only deal
            // with CitationReportException.
            throw new CitationReportException(ex, ex.getMessage());
        }
    }
    
    /**
     * Returns true if the Data Item is a valid item for this Table's data.
     * 
     * @param itemBean A DataItemBean
     * @return true if itemBean is valid for the Table's data
     */
    public boolean isLegalResultItemCandidate(DataItemBean itemBean)
    {
        ViewElementDataSelectionModel dataModel = this.getDataModel();
        // With no model nothing is legal, and a model that is not a TableDataSelectionModel
        // accepts every bean; only the table model applies its own rules.
        if(dataModel == null)
        {
            return false;
        }
        else if(dataModel instanceof TableDataSelectionModel)
        {
            return ((TableDataSelectionModel)dataModel).isLegalResultItemCandidate(itemBean);
        }

        return true;
    }
    
    /**
     * Resolves the target through findView, so when a column and a row carry the same result set
     * ID the column is resized.
     */
    public void resizeColumn(String resultSetId, String levelValuePath, String totalLevel, Length length)
    {
        resizeColumn(findView(resultSetId, getTable()), levelValuePath, totalLevel, length);
    }
        
    /**
     * Sets or clears a width; a null length means clear. For a ColumnGroup or RowGroup the widths
     * live as Value entries inside the first Values of the group's values list, matched by level
     * (range) and name (levelValuePath), where a null criterion matches any entry. A plain row or
     * column takes the width on its own inline style.
     */
    public void resizeColumn(ViewElement target, String levelValuePath, String range, Length length)
    {
        String value = null;
        
        if(length != null)
        {
            // The magnitude is truncated to an int before the unit is appended, so a magnitude of
            // 120.7 with unit px becomes 120px.
            length.setDisplayFormat(1);
            value = Integer.toString((int)length.getMagnitude()) + length.getUnit();
        }
        
        if(target instanceof ColumnGroup || target instanceof RowGroup)
        {
            // Multiple columns on headers
            List sizes = target instanceof ColumnGroup ? ((ColumnGroup)target).getValues() : ((RowGroup)target).getValues();
            // An empty values list gets one Values added first, so index 0 exists for the lookup
            // below even when nothing will be stored.
            if(sizes.isEmpty())
            {
                // Add to the first level
                sizes.add(new Values());
            }
            
            // Am I updating or inserting
            Value varWidth = null;
            
            List li = ((Values)sizes.get(0)).getValues();
            int idx = 0;
            // The first entry matching both criteria wins. With a null value that entry is removed
            // and the method returns after noting the change; otherwise the entry is kept and
            // updated in place below.
            while(idx < li.size() )
            {
                if( (range == null || range.equals(((Value)li.get(idx)).getLevel())) &&
                     (levelValuePath == null || levelValuePath.equals(((Value)li.get(idx)).getName())) )
                {
                    if(value == null)
                    {
                        // Deletion time
                        li.remove(idx);
                        this.noteChange(CitationReportElementChangeHint.STYLE_CHANGE);
                        return;
                    }
                    else
                    {
                        // Found the target level
                        varWidth = (Value)li.get(idx);
                        break;
                    }
                }
                idx++;
            }
            // Clearing a width that has no entry returns without recording any change.
            if(value == null)
            {
                // Nothing to do - was not actually set in the first place
                return;
            }
            else if(varWidth == null)
            {
                // Need to add an element
                varWidth = new Value();
                li.add(varWidth);
            }
            
            // Name and member both take the level value path, and a newly added entry keeps null
            // name and level when those arguments were null.
            varWidth.setName(levelValuePath);
            varWidth.setMember(levelValuePath);
            varWidth.setLevel(range);
            // 73 is the width style property index
            varWidth.getInlineStyle().putProperty((short) 73, value);
            
        }
        else 
        {
            // A column or row
            if(CommonUtils.isEmptyOrWhiteSpace(levelValuePath))
            {
                if(value == null)
                {
                    target.getInlineStyle().removeProperty((short) 73);
                }
                else
                {
                    target.getInlineStyle().putProperty((short) 73, value);
                }
            }
        }
        // Also reached when a plain row or column was left untouched because levelValuePath was
        // not blank, so a style change is recorded in that case as well.
        this.noteChange(CitationReportElementChangeHint.STYLE_CHANGE);
    }
    
    
    /**
     * Returns the row elements in structural order, or reordered to the business query's ROW
     * result items when the Rows order is data. The reorder drops elements whose result set ID
     * matches no ROW item. Lists of zero or one element, a missing query and a MetadataException
     * all fall back to structural order.
     */
    public static List getRowElementsInDisplayOrder( Table table )
    {
        List rowElements = getRowElements(table);
        if(CommonUtils.isEmpty(rowElements) || rowElements.size() == 1)
        {
            return rowElements;
        }
        else if(_isRowDataOrderAuthoritative(table))
        {
            BusinessQuery bq = CitationReport.getBusinessQuery(table);
            if(bq != null)
            {
                try
                {
                    return _sortedByDataItem(rowElements, bq.getResultItems(Role.ROW));
                }
                catch (MetadataException ex)
                {
                }
            }
        }
        
        return rowElements;
    }
    
    
    /**
     * True only when the table has a Rows container whose order string is exactly data;
     * syncWithDataModel sets the innermost order to specified, which turns this off for rebuilt
     * tables.
     */
    private static boolean _isRowDataOrderAuthoritative( Table table )
    {
        Rows rows = table.getRows();
        
        return rows != null && "data".equals(rows.getOrder());
    }
    
    /**
     * Collects the plain Row entries of the table's Rows, skipping other entries, then walks the
     * row group chain by taking the first group at each level. Each visited group is appended,
     * followed by the whole of its rows list; sibling groups after the first are never visited.
     * Example: table rows [r1] and group g1 with no rows holding g2 with rows [r2] give [r1, g1,
     * g2, r2].
     */
    public static List getRowElements( Table table )
    {
        List rowElements = new ArrayList();
        
        Rows rows = table.getRows();
        
        if ( rows != null && rows.getRowsList() != null && !rows.getRowsList().isEmpty() )
        {
            for( Object row : rows.getRowsList() )
            {
                if ( row instanceof Row )
                {
                    rowElements.add(row);
                }
            }
        }
        
        List rowGroups = table.getRowGroups();
        
        while ( rowGroups != null && !rowGroups.isEmpty() )
        {
            
            RowGroup firstElement = (RowGroup)rowGroups.get(0);
            rowGroups = firstElement.getRowGroups();
                
            rowElements.add(firstElement);
            
            if ( firstElement != null  && firstElement.getRows() != null )
            {
                // The group's rows list is added whole, without the Row type filter applied to the
                // table-level rows.
                rowElements.addAll(firstElement.getRows().getRowsList());
            }
        }
        
        return rowElements;
    }
    
    
   
    /**
     * Column counterpart of getRowElementsInDisplayOrder: data order follows the query's COLUMN
     * result items, drops unmatched elements, and falls back to structural order on any failure.
     */
    public static List getColumnElementsInDisplayOrder( Table table )
    {
        List columnElements = getColumnElements(table);
        if(CommonUtils.isEmpty(columnElements) || columnElements.size() == 1)
        {
            return columnElements;
        }
        else if(_isColumDataOrderAuthoritative(table))
        {
            BusinessQuery bq = CitationReport.getBusinessQuery(table);
            if(bq != null)
            {
                try
                {
                    return _sortedByDataItem(columnElements, bq.getResultItems(Role.COLUMN));
                }
                catch (MetadataException ex)
                {
                }
            }
        }
        
        return columnElements;
    }
    
    
    /**
     * True only when the table has a Columns container whose order string is exactly data.
     */
    private static boolean _isColumDataOrderAuthoritative( Table table )
    {
        Columns columns = table.getColumns();
        
        return columns != null && "data".equals(columns.getOrder());
    }
    
    /**
     * Same walk as getRowElements over columns: first the table's plain Column entries, then for
     * each first column group along the chain the group itself followed by all entries of its
     * columns list.
     */
    public static List getColumnElements( Table table )
    {
        List columnElements  = new ArrayList();
        
        Columns columns = table.getColumns();
        
        if ( columns != null && columns.getColumnsList() != null && !columns.getColumnsList().isEmpty() )
        {
            for( Object column : columns.getColumnsList() )
            {
                if ( column instanceof Column )
                {
                    columnElements.add(column);
                }
            }
        }
        
        List columnGroups = table.getColumnGroups();
        
        while ( columnGroups != null && !columnGroups.isEmpty() )
        {
            
            ColumnGroup firstElement = (ColumnGroup)columnGroups.get(0);
            columnGroups = firstElement.getColumnGroups();
                
            columnElements.add(firstElement);
            
            if ( firstElement != null  && firstElement.getColumns() != null )
            {
                columnElements.addAll(firstElement.getColumns().getColumnsList());
            }
        }
        
        return columnElements;
    }

    
    /**
     * Rebuilds the list in the order of the data items. For each item the first element whose
     * result set ID matches is appended, so elements without a matching item are left out. If two
     * items share a result set ID, the same element appears twice.
     */
    private static List _sortedByDataItem(List elements, List<DataItem> dataItems)
    {
        List l = new ArrayList(dataItems.size());
        for(DataItem di : dataItems)
        {
            ViewElement ve = findRowColumnElementByResultSetId(di.getResultSetID(), elements);
            
            if(ve != null)
            {
                l.add(ve);
            }
        }
        
        return l;
    }
    
    /**
     * Warning inRowElement could be either a Row or a RowGroup.  
     * Same rules apply to inColumnElement.
     * 
     * @param inRowElement
     * @return the result set id, or null
     */
    private static String _extractResultSetIdForRowOrColumnElement(ViewElement inRowElement)
    {
        if((Object)inRowElement instanceof Group)
        {
            return ((Group)(Object)inRowElement).getVariable();
        }
        else if(inRowElement instanceof Row)
        {
            return  ((Row) inRowElement).getVariable(); 
        }
        else if(inRowElement instanceof Column)
        {
            return ((Column) inRowElement).getVariable(); 
        }
        
        // Any other element type yields null; the javadoc's note covers row and column groups,
        // which are matched as Group.
        return null; 
     }



    /**
     * Returns the ROM column or row element associated with the result set id.
     */
    private static ViewElement findRowColumnElementByResultSetId(String inResultSetId, List inListOfElements)
    {
        if(inListOfElements != null)
        {
            // Returns the first ViewElement, in list order, whose extracted result set ID equals
            // the given one; non-ViewElement entries are skipped, and a null list gives null.
            for(Object o : inListOfElements)
            {
                if(!(o instanceof ViewElement))
                {
                    continue;
                }
                
                ViewElement currentElem = (ViewElement)o;
                
                if(CommonUtils.equalsConsiderNull(inResultSetId,  _extractResultSetIdForRowOrColumnElement(currentElem)))
                {
                    return currentElem; 
                }
            }
        }
        
        return null;
    }




    /**
     * passed in rowColumn element could be either a Column, Row, ColumnGroup
     * or RowGroup.
     * 
     * Returns the ROM view element associated with the result set id.
     */
    public static ViewElement findView(String resultSetId, Table table)
    {
        // Both element lists are rebuilt on every call, and columns are searched first, so a
        // column wins over a row with the same result set ID.
        ViewElement viewElem = null; 
        
        // Search columns first...
        List columnList = getColumnElements(table);
        
        viewElem = findRowColumnElementByResultSetId(resultSetId, columnList);
        
        if(viewElem != null)
        {
            return viewElem;
        }
        
        // Now search rows...
        List rowList = getRowElements(table);
        
        return findRowColumnElementByResultSetId(resultSetId, rowList);
        
    }

    /**
     * This method will set the action on the table and on the cells of
     * its columns and rows.
     * 
     * TODO regarding cell click support for multiple column and row headers.
     * 
     * @param action
     * @throws CitationReportException
     */
    public void setAction(AbstractAction action)
    throws CitationReportException
    {
        // First make sure we are a new action.
        if ( getAction() == action )
            return;

        // The early return before this line compares references, so passing the object getAction
        // already returns changes nothing and records no change. The action goes on the table
        // element itself and then on the cell of every result item whose view is a Row or Column;
        // extractCell creates missing cells, while group and hidden items (null view) get none.
        Table table = getTable();
        
        ActionHelper.updateAction(action, table, true);
        
        AbstractAction exprAction = action;
        
        DataItemBean[] resultSetItems = getResultSetDataItems();
        
        for( int i=0; i < resultSetItems.length; i++ )
        {
            DataItemBean currentItem = resultSetItems[i];
            
            ViewElement view = currentItem.getView();
            
            Cell cell = extractCell(view);
            
            if ( cell != null )
            {
                ActionHelper.updateAction(exprAction, cell, true);
            }
        }
        
        this.noteChange(CitationReportElementChangeHint.PRESENTATION_RULE_CHANGE);
        
    }

    /**
     * Returns the cell of a Row or Column, creating and attaching an empty cell when there is
     * none; any other element, null included, yields null.
     */
    private static Cell extractCell(ViewElement viewemElem)
    {
        Cell cell = null;
        
        if ( viewemElem instanceof Row )
        {
            cell = ((Row)viewemElem).getCell();
            
            if ( cell == null )
            {
                cell = new Cell();
                
                ((Row)viewemElem).setCell(cell);
            }
        }
        else if ( viewemElem instanceof Column )
        {
            cell = ((Column)viewemElem).getCell();
            
            if ( cell == null )
            {
                cell = new Cell();
                
                ((Column)viewemElem).setCell(cell);
            }
        }
        
        return cell;
    }

    /**
     * Goes through getViewElement, which for a matching row or column returns its cell, creating
     * one if needed, so the action read is the cell's rather than the row's or column's.
     */
    public AbstractAction getAction(String resultSetId)
    {
        ViewElement viewElem = getViewElement(resultSetId);
        
        if(viewElem == null){
            return null;
        }
        
        return viewElem.getAction(); 
    }
   
    /**
     * The table-level action wins. Otherwise the first result item whose view yields a cell
     * decides the result, even when that cell has no action, and because extractCell creates
     * missing cells this read can add empty cells to rows and columns.
     */
    public AbstractAction getAction()
    {
        AbstractAction action = getTable().getAction();
        
        if(action != null)
            return action;
        
        
        // Scan for cells that might have actions on them and get the
        // action from the first cell we find.
        DataItemBean [] resultSetItems = getResultSetDataItems();
        
        Cell cell = null;
        
        if(resultSetItems.length>0){
            for( int i=0; i < resultSetItems.length; i++ )
            {
                DataItemBean currentItem = resultSetItems[i];
                
                ViewElement view = currentItem.getView();
                    
                cell = extractCell(view);
                
                if ( cell != null )
                    return cell.getAction();
            }
        }
        
        return null;
    }   

    /**
     * Removes exception based conditional formatting.
     * 
     * @throws CitationReportException
     */
    protected void removeExceptionHighlighting()
    throws CitationReportException
    {
        // Goes through getConditionalHighlightingManager, so a manager is created if none existed
        // yet.
        getConditionalHighlightingManager().removeAllConditions();
    }
    
    
    
    /**
     * Searches the table rows, then the first-child chain of row groups, then the table columns,
     * then the first-child chain of column groups. A matching Row or Column yields its cell,
     * created when missing, not the row or column itself; a matching group yields the group.
     * resultSetId must not be null, since equals is called on it.
     */
    public ViewElement getViewElement( String resultSetId )
    {
        Table table = getTable();
        
        Row row = null;
        Column column = null;
        RowGroup rowGroup = null;
        ColumnGroup columnGroup = null;
        
        List rows = table.getRows() != null ? table.getRows().getRowsList() : null;
        
        if ( rows != null && !rows.isEmpty() )
        {
            for( Iterator iter = rows.iterator(); iter.hasNext(); )
            {
                row =  (Row)iter.next();
                
                if( resultSetId.equals(row.getVariable()) )
                {
                    Cell cell = row.getCell();
                    
                    if ( cell == null )
                    {
                        cell = new Cell();
                        
                        row.setCell(cell);
                    }
                    
                    return cell;
                }
            }
        }
        
        List rowGroups = table.getRowGroups();

        while ( rowGroups != null && !rowGroups.isEmpty() )
        {
            // The chain walk stops at the first entry that is not a RowGroup instead of failing on
            // the cast.
            if ( rowGroups.get(0) instanceof RowGroup == false )
                break;
            
            rowGroup = (RowGroup)rowGroups.get(0);
                    
            if( resultSetId.equals(rowGroup.getVariable()) )
                return rowGroup;
            
            rowGroups = rowGroup.getRowGroups();
        }
        
        List columns = table.getColumns().getColumnsList();
        
        if ( columns != null && !columns.isEmpty() )
        {
            for( Iterator iter = columns.iterator(); iter.hasNext(); )
            {
                column =  (Column)iter.next();
                
                if( resultSetId.equals(column.getVariable()) )
                {
                    Cell cell = column.getCell();
                    
                    if ( cell == null )
                    {
                        cell = new Cell();
                        column.setCell(cell);
                    }
                    
                    return cell;
                }
            }
        }
        
        List columnGroups = table.getColumnGroups();
        
        while ( columnGroups != null && !columnGroups.isEmpty() )
        {
            if ( columnGroups.get(0) instanceof ColumnGroup == false )
                break;
            
            columnGroup = (ColumnGroup)columnGroups.get(0);
                    
            if( resultSetId.equals(columnGroup.getVariable()) )
                return columnGroup;
            
            columnGroups = columnGroup.getColumnGroups();
        }
        
        return null;
    }
    

    /**
     * 
     * @param table
     * @throws CitationReportException
     */
    protected void createDefaultDataSelectionModel(Table table)
    throws CitationReportException
    {
        // When the table has a data selection, the model is initialized with that selection's
        // parent and the selection itself and then installed. A table without a selection is left
        // with no model, which the rest of the class treats as empty axes.
        try
        {
            DataSelection ds = CitationReport.getDataSelection(table);
            if(ds != null)
            {
                TableDataSelectionModel model = new TableDataSelectionModel(this);
                model.initialize(ds.getParentDataSelection(), ds, getSessionScopeManager());

                setDataModel(model);
            }
        }
        catch(DataSelectionException ex)
        {
            // Wrapped with the localized message, unlike newDataModel, which uses getMessage.
            throw new CitationReportException(ex, ex.getLocalizedMessage());
        }
    }
    
    
    /**
     * Creates a table model from the business model with no existing selection and installs it,
     * replacing any current model. The method is final, so subclasses cannot change how a table's
     * model is made.
     */
    public final AbstractDataSelectionModel newDataModel(BusinessModel bizModel)
    throws CitationReportException
    {
        try
        {
            TableDataSelectionModel model = new TableDataSelectionModel(this);
            
            model.initialize(bizModel, null, getSessionScopeManager());
            
            setDataModel(model);
        
            return model;
        }
        catch(DataSelectionException ex)
        {
            throw new CitationReportException(ex, ex.getMessage());
        }
    }
    

    /**
     * Protected access to the model class so that children methods can shortcut
     * the data model downcasting from the more generic form of getDataModel().
     * 
     * @return the table data selection model
     */
    protected TableDataSelectionModel getTableDataModel()
    {
        // A null model passes through as null, and callers check for that; a model of another type
        // would raise ClassCastException.
        return (TableDataSelectionModel)getDataModel();
    }
    
    
    /**
     * Returns the request's own list for the axis, so adding to or removing from it edits the
     * request. _addAxisItem, processSyncRequestRole and the crosstab defaulting rely on this. An
     * unknown axis gets a fresh empty list, so changes made to it are lost.
     */
    public static List getAxisItems(int axis, TableDataRequest dataRequest)
    {
        List dataItems;

        switch(axis)
        {
            case AXIS_COLUMN:
                dataItems = dataRequest.getColumnItems();
                break;
                
            case AXIS_HIDDEN:
                dataItems = dataRequest.getHiddenItems();
                
                break;
                
            case AXIS_ROW:
                dataItems = dataRequest.getRowItems();
                
                break;
                
            default:
                //  Return an empty list
                dataItems = new ArrayList(0);
        }
            
        return dataItems;
        
    }
    
    /**
     * Checks columns, then rows, then hidden using List.contains, so an item present on several
     * lists reports the first of those axes.
     */
    public static int getAxis(DataItemBean item, TableDataRequest dataRequest)
    {
        if(dataRequest.getColumnItems().contains(item))
        {
            return AXIS_COLUMN;
        }
        else if(dataRequest.getRowItems().contains(item))
        {
            return AXIS_ROW;
        }
        else if(dataRequest.getHiddenItems().contains(item))
        {
            return AXIS_HIDDEN;
        }
        else
        {
            return AXIS_UNASSIGNED;
        }
    }
    
    /**
     * Hidden-axis measures never count. With measures on neither visible axis the result is
     * AXIS_UNASSIGNED.
     */
    public static int getVisibleMeasureAxis(TableDataRequest dataRequest)
    {
        //  The column axis is checked before the row axis
        if( !CommonUtils.isEmpty(DataUtils.getMeasures(dataRequest.getColumnItems())) )
        {
            return AXIS_COLUMN;
        }
        else if( !CommonUtils.isEmpty(DataUtils.getMeasures(dataRequest.getRowItems())) )
        {
            return AXIS_ROW;
        }
        return AXIS_UNASSIGNED;
    }

    /**
     * Creates a new data request holding the table's current column, row
     * and hidden axis items.
     * 
     * @return the new TableDataRequest
     */
    public TableDataRequest newPresentValueDataRequest()
    {
        TableDataRequest ptdr = new TableDataRequest();
        
        // Items are added into the new request's lists, so later edits to the request leave the
        // model's axis lists alone until the request is applied through updateTable.
        List columnItems = this.getAxisItems(CitationTable.AXIS_COLUMN);
        
        if (!columnItems.isEmpty())
            ptdr.getColumnItems().addAll(columnItems);
        
        List rowItems = this.getAxisItems(CitationTable.AXIS_ROW);
        
        if (!rowItems.isEmpty())
            ptdr.getRowItems().addAll(rowItems);

        List hiddenItems = this.getAxisItems(CitationTable.AXIS_HIDDEN);
        
        if (!hiddenItems.isEmpty())
            ptdr.getHiddenItems().addAll(hiddenItems);
        
        return ptdr;
    }
    
    /**
     * Visible means on the column or row axis; hidden items, unassigned items and every item of a
     * table without a model report false.
     */
    public boolean isVisible(DataItemBean dataItemBean)
    {
        int axis = this.getAxis(dataItemBean);
        
        return (AXIS_COLUMN == axis || AXIS_ROW == axis);
    }
    
    /**
     * Delegates to the table model for the axis; without a model a new empty list is returned.
     * Whether the returned list is the model's own depends on the model, which is why editing
     * callers copy it into a request first.
     */
    public List getAxisItems(int axis)
    {
        TableDataSelectionModel dataModel = getTableDataModel();
        if (dataModel != null)
        {
            return dataModel.getAxisItems(axis);
        }
        else
            return new ArrayList(0);
    }
    
    /**
     * Without a table model every item reports AXIS_UNASSIGNED.
     */
    public int getAxis(DataItemBean item)
    {
        TableDataSelectionModel dataModel = getTableDataModel();
        if (dataModel != null)
        {
            return dataModel.getAxis(item);
        }
        else
            return AXIS_UNASSIGNED;
    }
    
    /**
     * Same rule as the static variant, but it reads the model's current axes instead of a request.
     */
    public int getVisibleMeasureAxis()
    {
        //  The column axis is checked before the row axis
        if( !CommonUtils.isEmpty(DataUtils.getMeasures(this.getAxisItems(AXIS_COLUMN))) )
        {
            return AXIS_COLUMN;
        }
        else if( !CommonUtils.isEmpty(DataUtils.getMeasures(this.getAxisItems(AXIS_ROW))) )
        {
            return AXIS_ROW;
        }
        return AXIS_UNASSIGNED;
    }
    
    /**
     * Maps the item's axis to the matching TableRoleAssignmentRules role; an unassigned item, or
     * any item when there is no model, gets null.
     */
    public UsageRole getUsageRole(DataItemBean dataItemBean)
    {
        switch(this.getAxis(dataItemBean))
        {
            case CitationTable.AXIS_COLUMN:
                return TableRoleAssignmentRules.COLUMN;
                
            case CitationTable.AXIS_ROW:
                return TableRoleAssignmentRules.ROW;
                
            case CitationTable.AXIS_HIDDEN:
                return TableRoleAssignmentRules.HIDDEN;
                
        }
        
        //  No role assignment
        return null;
    }
    
    /**
     * Builds a fresh RoleAssignments from the three current axis lists, each tagged with its table
     * role.
     */
    public RoleAssignments getCurrentRoleAssignments()
    {
        RoleAssignments roleAssignments = new RoleAssignments();
        
        roleAssignments.addDataItemsToRole(this.getAxisItems(AXIS_COLUMN), TableRoleAssignmentRules.COLUMN);

        roleAssignments.addDataItemsToRole(this.getAxisItems(AXIS_ROW), TableRoleAssignmentRules.ROW);
        
        roleAssignments.addDataItemsToRole(this.getAxisItems(AXIS_HIDDEN), TableRoleAssignmentRules.HIDDEN);
        
        return roleAssignments;
    }

    /**
     * Created on first request by getRoleAssignmentRules and then reused.
     */
    private RoleAssignmentRules _roleAssignmentRules = null;
    
    public RoleAssignmentRules getRoleAssignmentRules()
    {
        if(_roleAssignmentRules == null)
        {
            _roleAssignmentRules = new TableRoleAssignmentRules(this);
        }
        
        return _roleAssignmentRules;
    }
    
    
    /**
     * Public entry that applies a request only when it differs from the current axes.
     */
    public void updateTable(TableDataRequest dataRequest)
    throws CitationReportException
    {
       _updateTable(dataRequest,false);
    }

    /**
     * @param dataRequest
     * @param forceRequest If true, the table is updated even when the request matches the current axes.
     * @throws CitationReportException
     */
    private void _updateTable(TableDataRequest dataRequest, boolean forceRequest) 
    throws CitationReportException
    {
        // We don't want to update the table unless the data request differs from
        // what is currently rendered in the table.
        if (!forceRequest && (this.getAxisItems(AXIS_COLUMN).equals(dataRequest.getColumnItems())
                && this.getAxisItems(AXIS_ROW).equals(dataRequest.getRowItems())
                && this.getAxisItems(AXIS_HIDDEN).equals(dataRequest.getHiddenItems())))
        {
            // List.equals is order-sensitive, so the same items in a new order count as a change
            // and trigger a full rebuild.
            return;
        }
        
        // The list type is read before anything changes, because it decides whether OLAP data is
        // rejected below.
        boolean isListType = LIST_TYPE.equals(this.getType());

        TableDataSelectionModel dataModel = getTableDataModel();
        
        // The action is captured before the rebuild and handed to setAction afterwards. setAction
        // returns at once when getAction then returns the same object.
        AbstractAction action = getAction() != null ? getAction() : getTable().getAction();
        
        if (dataModel != null)
        {
            // Sync prompt mapping to define correct dataItemRef object in the data request
            syncPromptMapping(dataRequest, dataModel, action);

            // OLAP data in a list-type table is refused before the model is touched, leaving the
            // table unchanged.
            if (dataModel.getDataSelection() != null && isListType && dataModel.isOLAP())
            {
                throw new CitationReportException("Data type is not appropriate for current table type: OLAP data not appropriate for LIST_TYPE table");
            }

            // Now apply axis items for current table type to the underlying data model.
            try
            {
                dataModel.resolveDataSelection(dataRequest); 
            }
            catch(DataSelectionException ex)
            {
                throw new CitationReportException(ex, ex.getMessage());
            }
        }

        // Runs even when there is no model; in that case it only unbinds the structure and
        // reapplies the current totals.
        syncWithDataModel();
        
        if ( action != null )
            setAction(action);                    
        
        // Totals that percent-of-total items need are switched on after the rebuild, because
        // adjustOlapTotalsForPOT reads the new result set items.
        if (dataModel != null && dataModel.isOLAP())
        {
            adjustOlapTotalsForPOT();
        }
        
        this.noteChange(CitationReportElementChangeHint.STRUCTURE_CHANGE);
    }
    
 
    /**
     * For OLAP tables, turns on the totals required by the percent of total
     * items in the result set.
     * @throws CitationReportException
     */
    private void adjustOlapTotalsForPOT()
    throws CitationReportException
    {
        if (!isOLAP())
            return;
        
        // Starts from the current settings and only switches totals on, never off. Example: one
        // row-total item and one column-subtotal item turn on column totals and row subtotals.
        // setTotal then writes all settings back, which also records a style change.
        TableTotalSettings settings = getTotal();
         
        // Check the required totals are there.
        DataItemBean[] measureItems = getDataModel().getResultSetDataItems();

        for (DataItemBean dataItemBean : measureItems)
        {
            ExpressionInterface expr = dataItemBean.getDataItem().getExpression();
            if (expr instanceof FractionOfTotalExpression == false)
                continue;

            FractionOfTotalExpression pot = (FractionOfTotalExpression)expr;
            switch (pot.getDenominatorType())
            {
                case FRACT_GRAND:
                    settings.setRowTotals(true);
                    settings.setColumnTotals(true);
                    break;
                    
                case FRACT_ROW_TOTAL:
                    settings.setColumnTotals(true);
                    break;
                    
                case FRACT_COLUMN_TOTAL:
                    settings.setRowTotals(true);
                    break;
                    
                case FRACT_ROW_SUBTOTAL:
                    settings.setColumnSubtotals(true);
                    break;
                    
                case FRACT_COLUMN_SUBTOTAL:
                    settings.setRowSubtotals(true);
                    break;
            }
        }

        // this will set the model stuff.
        setTotal(settings);
    }
    
    /**
     * For OLAP tables with percentage of total items, checks whether any of those items
     * would be inconsistent with the given total settings.
     * @return true if POTs would have to be removed for the given settings.
     * @throws CitationReportException 
     */
    public boolean wouldAdjustPOTsForOlapTotals(TableTotalSettings settings)
    throws CitationReportException
    {
        // Probe mode: reports whether any percent-of-total item conflicts with the given settings
        // without changing the table.
        return adjustPOTsForOlapTotals(true, settings);
    }

    /**
     * Removes percentage of total items that are inconsistent with the
     * current total settings of an OLAP table.
     * @throws CitationReportException
     */
    public void adjustPOTsForOlapTotals()
    throws CitationReportException
    {
        // Uses the current totals and applies the removals.
        adjustPOTsForOlapTotals(false, null);
    }
    
    /**
     * Non-OLAP tables return false. All three axes, hidden included, are copied into a request and
     * cleaned against the settings, falling back to the current totals when settings is null;
     * outside probe mode a changed request is applied through updateTable.
     */
    private boolean adjustPOTsForOlapTotals(boolean isProbe, TableTotalSettings settings)
    throws CitationReportException
    {
        if (!isOLAP())
            return false; 
        
        TableDataRequest dr = new TableDataRequest();
        // copy so we don't alias the lists
        dr.getColumnItems().addAll(getAxisItems(AXIS_COLUMN));
        dr.getRowItems().addAll(getAxisItems(AXIS_ROW));
        dr.getHiddenItems().addAll(getAxisItems(AXIS_HIDDEN));

        if (settings == null)            
            settings = getTotal();

        boolean needsUpdating = false;
        // Each axis is cleaned even after an earlier one reported a removal, so the request is
        // complete before it is applied.
        if (adjustPOTsForOlapTotals(dr.getColumnItems(), settings))
        {
            needsUpdating = true;
        }
        if (adjustPOTsForOlapTotals(dr.getRowItems(), settings))
        {
            needsUpdating = true;
        }
        if (adjustPOTsForOlapTotals(dr.getHiddenItems(), settings))
        {
            needsUpdating = true;
        }
        
        if (needsUpdating)
        {
            if (!isProbe)
            {
                // will fire event
                updateTable(dr);
            }
        }
        
        return needsUpdating;
    }
    
    /**
     * @param items A list of DataItemBeans
     * @param settings the total settings to check against
     * @return true if at least one item was removed
     */
    private boolean adjustPOTsForOlapTotals(List items, TableTotalSettings settings)
    {
        // Walks backwards so that remove(i) does not shift items not yet visited. A grand-total
        // denominator needs both totals; a row-total denominator needs column totals; a
        // column-total denominator needs row totals; the subtotal kinds need the crossed
        // subtotals. Example: settings with row totals only remove a row-total item and keep a
        // column-total item.
        boolean axisHasPItem = false;

        DataItemBean dataItemBean;
        ExpressionInterface expr;
        FractionOfTotalExpression pot;
        
        for (int i = items.size() - 1; i >= 0; i--)
        {
            dataItemBean = (DataItemBean)items.get(i);
            
            expr = dataItemBean.getDataItem().getExpression();
            if (expr instanceof FractionOfTotalExpression == false)
                continue;

            boolean inconsistent = false;

            pot = (FractionOfTotalExpression)expr;
            switch (pot.getDenominatorType())
            {
                case FRACT_GRAND:
                    if (!settings.isColumnTotals() || !settings.isRowTotals())
                    {
                        inconsistent = true;
                    }
                    break;
                    
                case FRACT_ROW_TOTAL:
                    if (!settings.isColumnTotals())
                    {
                        inconsistent = true;
                    }
                    break;
                case FRACT_COLUMN_TOTAL:
                    if (!settings.isRowTotals())
                    {
                        inconsistent = true;
                    }
                    break;
                    
                case FRACT_ROW_SUBTOTAL:
                    if (!settings.isColumnSubtotals())
                    {
                        inconsistent = true;
                    }
                    break;
                    
                case FRACT_COLUMN_SUBTOTAL:
                    if (!settings.isRowSubtotals())
                    {
                        inconsistent = true;
                    }
                    break;
            }
            
            if (inconsistent)
            {
                items.remove(i);
                axisHasPItem = true;
            }
        }
        // True when at least one item was removed from this list.
        return axisHasPItem;
    }
    
    /**
     * Tests whether there are percentage of total (POT) items whose numerator
     * references one of the given items, and optionally removes them.
     * 
     * @param itemsReferenced data items that may be POT numerators
     * @param performRemoval If true, then the removals will be applied.
     * @return true if a change will be made.
     * @throws CitationReportException
     */
    public boolean testRemoveReferencingPOTs(List itemsReferenced, boolean performRemoval)
    throws CitationReportException
    {
        // Percent-of-total items are looked for on all three axes of a copied request. In probe
        // mode the break leaves the outer loop, so the first hit ends the whole search; in removal
        // mode every referenced item is checked against every axis.
        boolean axisHasPItem = false;

        // Table types where pots are not relevent
        if (!hasPercentageItems())
        {
            return axisHasPItem;
        }

        TableDataRequest dr = new TableDataRequest();
        // copy so we don't alias the lists
        dr.getColumnItems().addAll(getAxisItems(AXIS_COLUMN));
        dr.getRowItems().addAll(getAxisItems(AXIS_ROW));
        dr.getHiddenItems().addAll(getAxisItems(AXIS_HIDDEN));

        DataItemBean itemRef;
        for (int i = 0; i < itemsReferenced.size(); i++)
        {
            itemRef = (DataItemBean)itemsReferenced.get(i);
            
            if (removePOT(dr.getColumnItems(),itemRef, performRemoval))
            {
                axisHasPItem = true;
                if (!performRemoval)
                    break;
            }
            if (removePOT(dr.getRowItems(),itemRef, performRemoval))
            {
                axisHasPItem = true;
                if (!performRemoval)
                    break;
            }
            if (removePOT(dr.getHiddenItems(),itemRef, performRemoval))
            {
                axisHasPItem = true;
                if (!performRemoval)
                    break;
            }
        }
        
        // The reduced request is applied only in removal mode and only when something matched;
        // updateTable records the change.
        if (axisHasPItem && performRemoval)
        {
            // will fire event
            updateTable(dr);
        }
        
        return axisHasPItem;
    }

    /**
     * Removes the POT items whose numerator references the given item.
     * @param referenceableItems
     * @param referencedItem
     * @param performRemoval 
     * @return true if a referencing item was found
     */
    private boolean removePOT(List referenceableItems, DataItemBean referencedItem, boolean performRemoval)
    {
        // Matches by object identity between the numerator's base data item and the referenced
        // bean's data item; the numerator is cast to DataItemReference. In probe mode the first
        // match returns true and the list is left untouched; otherwise every match is removed,
        // walking backwards so indexes stay valid.
        boolean removedReference = false;

        DataItemBean dataItemBean;
        ExpressionInterface expr;
        FractionOfTotalExpression pot;
        
        // remove from end of list to make life easier.
        for (int i = referenceableItems.size() - 1; i >= 0; i--)
        {
            dataItemBean = (DataItemBean)referenceableItems.get(i);
            
            expr = dataItemBean.getDataItem().getExpression();
            if (expr instanceof FractionOfTotalExpression == false)
                continue;

            pot = (FractionOfTotalExpression)expr;
            
            if (((DataItemReference)pot.getNumerator()).getBaseDataItem() == referencedItem.getDataItem())
            {
                if (performRemoval)
                {
                    removedReference = true;
                    referenceableItems.remove(i);
                }
                else
                {
                    return true;
                }
            }
        }
        return removedReference;
    }
    
    /**
     * Rotates a crosstab. Does not do stuff for lists.
     * @throws CitationReportException 
     */
    public void rotate()
    throws CitationReportException
    {
        // Lists are left unchanged because only crosstabs rotate.
        if (!isCrosstab())
            return;
        
        TableDataRequest dr = new TableDataRequest();
        // copy so we don't alias the lists
        dr.getColumnItems().addAll(getAxisItems(AXIS_ROW));
        // Former row items become the columns and former column items the rows; hidden items stay
        // hidden.
        dr.getRowItems().addAll(getAxisItems(AXIS_COLUMN));
        dr.getHiddenItems().addAll(getAxisItems(AXIS_HIDDEN));
        dr.reversePOTs();

        // Totals are read before updateTable rebuilds the table, and written after it, so the
        // swapped settings replace whatever the rebuild reapplied. Example: row totals plus column
        // subtotals become column totals plus row subtotals. Only OLAP tables carry over location,
        // cube-value and coalescing flags; the styles carry over in every case.
        TableTotalSettings oldTts = getTotal();
        TableTotalSettings newTts = new TableTotalSettings();
        if (this.isOLAP())
        {
            newTts.setTopLeft(oldTts.isTopLeft());
            newTts.setCubeValues(oldTts.isCubeValues());
            newTts.setCoalesced(oldTts.isCoalesced());
        }            
        newTts.setSubTotalStyle(oldTts.getSubTotalStyle());
        newTts.setTotalStyle(oldTts.getTotalStyle());
        // row and column totals are swapped
        newTts.setColumnSubtotals(oldTts.isRowSubtotals());
        newTts.setColumnTotals(oldTts.isRowTotals());
        newTts.setRowSubtotals(oldTts.isColumnSubtotals());
        newTts.setRowTotals(oldTts.isColumnTotals());
        
        // updatetable will fire event.
        updateTable(dr);
        
        setTotal(newTts);
    }

    
    
    /**
     * Removes orphaned data item definitions from the columns and
     * rows of the table.
     * @throws CitationReportException
     */
    public void removeOrphanedInformation()
    throws CitationReportException
    {
        // Each orphan is removed from whichever axis lists hold it before the reduced request is
        // applied. The removal of data items used for prompts runs whether or not there were
        // orphans.
        DataItemBean[] orphans = getOrphanedResultSetItems();
        
        if (orphans.length > 0)
        {
            TableDataRequest dr = new TableDataRequest();
            // copy so we don't alias the lists
            dr.getColumnItems().addAll(getAxisItems(AXIS_COLUMN));
            dr.getRowItems().addAll(getAxisItems(AXIS_ROW));
            dr.getHiddenItems().addAll(getAxisItems(AXIS_HIDDEN));
            
            DataItemBean dataItemBean;
            for (int i = 0; i < orphans.length; i++)
            {
                dataItemBean = orphans[i];
                dr.getColumnItems().remove(dataItemBean);
                dr.getRowItems().remove(dataItemBean);
                dr.getHiddenItems().remove(dataItemBean);
            }
            dr.hideRelativeTimeMeasuresIfNoTimeCategory();

            updateTable(dr);
        }
        
        // Remove data items that are for prompts.
        removedOrphanedDataItemsAsBusinessItems();
    }
    
    
/**
 * @inheritDoc
 */
protected void synchronize(DataSelection dataSelectionFrom) throws CitationReportException
{
    // Tables without a model are skipped. Filters and sorts are purged first; a failure is wrapped
    // with no message.
    if (getDataModel() == null)
        return;

    try
    {
        DataUtils.purgeFilters(getDataSelection());
        DataUtils.purgeSorts(getDataSelection());
    }
    catch(DataSelectionException ex)
    {
        throw new CitationReportException(ex, null);
    }
    
    // Each axis of the fresh request is filled through the live list that the static getAxisItems
    // returns. Every reference item on the current axis is mapped to the candidate bean for its
    // base data item; non-reference items and references without a candidate are dropped. The
    // rebuilt request is then applied.
    TableDataRequest dataRequest = new TableDataRequest();
    
    List candidates = getResultItemCandidates(Collections.EMPTY_LIST);
    
    processSyncRequestRole(getAxisItems(AXIS_COLUMN, dataRequest), 
            getAxisItems(AXIS_COLUMN), candidates);

    processSyncRequestRole(getAxisItems(AXIS_ROW, dataRequest), 
            getAxisItems(AXIS_ROW), candidates);
    
    processSyncRequestRole(getAxisItems(AXIS_HIDDEN, dataRequest), 
            getAxisItems(AXIS_HIDDEN), candidates);
    
    updateTable(dataRequest);
}
    
/**
 * @inheritDoc
 */
protected void unsynchronize(DataSelection dataSelectionFrom) throws CitationReportException
{
    // Same flow as synchronize, but candidates are matched by comparing base data items of
    // references, searching from the end of the candidate list.
    if (getDataModel() == null)
        return;

    try
    {
        DataUtils.purgeFilters(getDataSelection());
        DataUtils.purgeSorts(getDataSelection());
    }
    catch(DataSelectionException ex)
    {
        throw new CitationReportException(ex, null);
    }
    
    TableDataRequest dataRequest = new TableDataRequest();
    
    List candidates = getResultItemCandidates(Collections.EMPTY_LIST);

    _processUnsyncRequestRole(getAxisItems(AXIS_COLUMN, dataRequest), 
            getAxisItems(AXIS_COLUMN), candidates);

    _processUnsyncRequestRole(getAxisItems(AXIS_ROW, dataRequest), 
            getAxisItems(AXIS_ROW), candidates);
    
    _processUnsyncRequestRole(getAxisItems(AXIS_HIDDEN, dataRequest), 
            getAxisItems(AXIS_HIDDEN), candidates);
    
    updateTable(dataRequest);
}
    
/**
 * dataItems must be the request's own axis list. Beans are appended in the order of the original
 * axis, so relative positions survive the remapping.
 */
protected void processSyncRequestRole(
        List dataItems, List<DataItemBean> originalRequestRole, List<DataItemBean> candidates)
{
    for (DataItemBean dataItemBean : originalRequestRole)
    {
        if (dataItemBean.getDataItem() instanceof DataItemReference)
        {
            DataItem referencedObject = 
                ((DataItemReference)dataItemBean.getDataItem()).getBaseDataItem();
            
            DataItemBean systemDataItemBean =
                DataUtils.findDataItemBean(candidates, referencedObject);
            
            if (systemDataItemBean != null)
            {
                dataItems.add(systemDataItemBean);
            }
        }
    }
}

/**
 * Like {@link #processSyncRequestRole(List, List, List)}, but matches each
 * reference against the last candidate reference with the same base data item.
 */
protected void _processUnsyncRequestRole(
        List dataItems, List<DataItemBean> originalRequestRole, List<DataItemBean> candidates)
{
    DataItemBean systemDataItemBean;

    for (DataItemBean dataItemBean : originalRequestRole)
    {
        if (dataItemBean.getDataItem() instanceof DataItemReference == false)                   
        {
            continue;
        }
        DataItemReference dataItemReferenceToFind =
            (DataItemReference)dataItemBean.getDataItem();

        systemDataItemBean = null;
        
        // search descendingly
        for (int i = candidates.size() - 1; i >= 0; i--)
        {
            // Searching from the end picks the last match. Example: candidates [refA1, x, refA2]
            // sharing base item A resolve to refA2.
            DataItemBean candidate = candidates.get(i);

            if ((candidate.getDataItem() instanceof DataItemReference) == false)
            {
                continue;
            }
            DataItemReference candidateDataItemReference =
                (DataItemReference)candidate.getDataItem();
            
            if (candidateDataItemReference.getBaseDataItem() == dataItemReferenceToFind.getBaseDataItem())
            {
                // We have found the actual referenced
                // dataItem in the candidate list.
                systemDataItemBean = candidate;
                break;
            }
        }

        if (systemDataItemBean != null)
        {
            dataItems.add(systemDataItemBean);
        }
    }
}

/**
 * After the superclass unbinding, the row groups, the table's row list, the column groups and the
 * table's column list are emptied. The Rows and Columns containers themselves, with their order
 * and summary, stay in place, and the beans keep their views for reuse by syncWithDataModel.
 */
protected void unbindData()
{
    super.unbindData();
    
    Table table = getTable();
    
    table.getRowGroups().clear();
    
    if ( table.getRows() != null )
        table.getRows().getRowsList().clear();
        
    table.getColumnGroups().clear();
    
    if ( table.getColumns() != null )
        table.getColumns().getColumnsList().clear();
}
    
/**
     * Get the type of the table - either CROSSTAB_TYPE or LIST_TYPE
     * 
     * @return The table type.
     */
    public String getType()
    {
        // The type is determined by the persisted 2D/MD default data type.
        return "2D".equals(getTable().getDefaultDataType()) 
               ? LIST_TYPE
               : CROSSTAB_TYPE;
    }
    
    /**
     * Candidates are computed with the current items included, and those current items are then
     * removed, leaving only unused candidates. These are appended to the hidden axis of a copy of
     * the present axes; when none remain nothing is updated.
     */
    public void promoteUnusedItemsToHidden() throws CitationReportException
    {
        List used = Arrays.asList(this.getResultSetDataItems());
        List allDataItems = this.getResultItemCandidates(used);
        allDataItems.removeAll(used);
        
        if(CommonUtils.isEmpty(allDataItems))
        {
            return;
        }
        
        TableDataRequest dr = newPresentValueDataRequest();
        dr.getHiddenItems().addAll(allDataItems);
        
        this.updateTable(dr);
    }
    
    /**
     * Sets the table type, either LIST_TYPE or CROSSTAB_TYPE.
     * 
     * @param type LIST_TYPE or CROSSTAB_TYPE
     * @throws CitationReportException If the type is invalid or a listing is requested for OLAP data.
     */
    public void setType( String type ) throws CitationReportException
    {
        // Asking for the current type returns at once, before validation.
        if (CommonUtils.equalsConsiderNull(type, getType()))
            return;
        
        if (!LIST_TYPE.equals(type) && !CROSSTAB_TYPE.equals(type))
        {
                throw new CitationReportException(getResourceBundle()
                   .processFormat("wrs.model.rom2.citation.table.invalid.table.type.specified.fmt.txt", type));
        }

        AbstractDataSelectionModel dataModel = this.getDataModel();
            
        if(dataModel != null)
        {
            DataSelection ds = dataModel.getDataSelection();
            
            if(ds != null)
            {
                if(DataUtils.isOLAP(ds) && LIST_TYPE.equals(type))
                {
                    throw new CitationReportException(getResourceBundle().getString(
                            "rs.model.rom2.citation.table.list.invalid.table.type.for.olap.data.txt"));
                }
            }
        }
        
        // On the axis items.
        List originalHiddenAxisItems = getAxisItems(AXIS_HIDDEN);
        // Visible items are all result set items minus those already hidden; the two groups are
        // treated differently below.
        List sizeVariantItems = CommonUtils.getSizeVariantList(getResultSetDataItems());
        sizeVariantItems.removeAll(originalHiddenAxisItems);

        // Subtotals are dropped in both directions. Toward a list a row total becomes a column
        // total, and toward a crosstab a column total becomes a row total. Example: a crosstab
        // with row totals and column subtotals becomes a list with column totals only.
        TableTotalSettings tts = getTotal();

        if(LIST_TYPE.equals(type))
        {
            tts.setColumnSubtotals(false);
            tts.setRowSubtotals(false);
            if (tts.isRowTotals())
            {
                // Changing from multi-category to list type, so update the total mode to be a column total in that case
                tts.setColumnTotals(true);
                tts.setRowTotals(false);
            }
        }
        else
        {
            // remove any subtotals when we switch from list to crosstab
            tts.setColumnSubtotals(false);
            tts.setRowSubtotals(false);
            if (tts.isColumnTotals())
            {
                // Changing from list type to multicat type so update the total mode to be a row total in that case
                tts.setRowTotals(true);
                tts.setColumnTotals(false);
            }
        }
        
        // Both groups are filtered for the new type. Originally hidden items stay hidden, while
        // formerly visible survivors get default roles computed for the new type, because getType
        // still reports the old one at this point.
        TableDataRequest dr = new TableDataRequest();
        // drop items that are incompatible with the new table type
        List newHiddenAxisItems = _filterDataItemBeansBasedOnTableType(
                sizeVariantItems, type);
        List originalAxisItems = _filterDataItemBeansBasedOnTableType(
                originalHiddenAxisItems, type);
        
        dr.getHiddenItems().addAll(originalAxisItems);          
        _assignDefaultRolesToItemWithUnsetRoles(dr, newHiddenAxisItems, type);
        
        try
        {
            // A failure while purging filters is only logged, and the type switch continues.
            if (getDataSelection() != null)
            {
                DataUtils.purgeFilters(getDataSelection());
            }
        }
        catch (DataSelectionException ex)
        {
            getLog().log(Log.WARN, 
                    "Error occurred removing filters in response to change in table type.");
        }

        // Remove data items from the table before switching its type
        if (getResultSetDataItems().length > 0)
        {
            // Emptying the table first tears the structure down under the old type. The totals are
            // then reset, the default data type switched, the adjusted totals applied and the new
            // request loaded. getType reads the default data type, so the final updateTable builds
            // the layout for the new type.
            updateTable(new TableDataRequest());        
        }

        setTotal(new TableTotalSettings());
        
        this.getTable().setDefaultDataType(LIST_TYPE.equals(type) ? "2D" : "MD");
        
        setTotal(tts);

        updateTable(dr);
        this.noteChange(CitationReportElementChangeHint.STRUCTURE_CHANGE);
    }
    
    /**
     * Returns a filtered copy, or a new empty list for empty input. A list keeps non-OLAP items
     * and percent-of-total items only with a grand-total denominator. A crosstab over OLAP data
     * keeps only OLAP items. Any other crosstab drops OLAP items and measures that are not
     * ROLAP-aggregated.
     */
    private List _filterDataItemBeansBasedOnTableType(List dataItemBeans,
                                                      String type)
    {
        if(CommonUtils.isEmpty(dataItemBeans))
        {
            return ListFactory.newList(0);
        }
        
        List filteredDataItemBeans = ListFactory.newList(dataItemBeans);

        if(LIST_TYPE.equals(type))
        {
            this._removeDataItemsIncompatibleWithListing(filteredDataItemBeans);
        }
        else if(this.isOLAP())
        {
            this._removeDataItemsIncompatibleWithOLAP(filteredDataItemBeans);
        }
        else
        {
            this._removeDataItemsIncompatibleWithROLAP(filteredDataItemBeans);
        }
            
        return filteredDataItemBeans;
    }
    
    
    
    /**
     * This determines the type based on the 2D/MD set on IQData default data type, if they can
     * be found.  Otherwise, the underlying business query is queried to determine the type.
     * 
     * @param inTable 
     * @param defaultType type returned when there is no data selection
     * @return the table type
     */
    public static String determineTableType(Table inTable, String defaultType)
    {
        // The IQData data type decides when it is one of the four known values; a table without
        // data, or with another data type, falls through to inspecting the data selection.
        if(inTable.getData() != null)
        {
            String dataTypeStr = ((IQData)inTable.getData()).getDataType();
            
            if("MD".equals(dataTypeStr) || "MDEmbedded".equals(dataTypeStr))
            {
                return CROSSTAB_TYPE;
            }
            else if("2D".equals(dataTypeStr) || "2DEmbedded".equals(dataTypeStr))
            {
                return LIST_TYPE;
            }
        }
        
        // Figure out table type based on the row/column definitions
        String tableType = defaultType; 

        DataSelection ds = CitationReport.getDataSelection(inTable);
        
        if(ds == null)
        {
            return tableType;
        }
        // OLAP structure always means crosstab. Otherwise the type is list unless some result item
        // has the ROW role; for example, items with roles COLUMN and ROW make a crosstab. A
        // MetadataException on one item is logged and the scan continues.
        if (ds.getStructure().isOLAP())
        {
            tableType = CROSSTAB_TYPE;
        }
        else
        {
            tableType = LIST_TYPE;
            
            for(Object rowDi : ds.getResultItems())
            {
                try
                {
                    if (ds.getResultItemRole((DataItem)rowDi) == Role.ROW)
                    {
                        tableType = CROSSTAB_TYPE;
                        break;
                    }
                }
                catch(MetadataException ex)
                {
                    SessionScopeManager.getLogWOSession(CitationTable.class)
                            .log(Log.WARN, ex);
                }
            }
        }
        
        return tableType;
    }
    
    /**
     * The model decides when there is one; otherwise the section's own OLAP flag is used.
     */
    public boolean isOLAP()
    {
        AbstractDataSelectionModel dataModel = getDataModel();
        if (dataModel != null)
            return dataModel.isOLAP();

        return getSection().isOLAP();
    }
    
    /**
     * A crosstab whose data is not OLAP.
     */
    public boolean isROLAP()
    {
        return isCrosstab() && !isOLAP(); 
    }
    
    public boolean isCrosstab()
    {
        return CROSSTAB_TYPE.equals(getType());
    }
    
    
    /**
     * Acts only when the requested state differs from the presence of a RowNumber element; a new
     * RowNumber gets the table as parent, and removal sets it to null.
     */
    public void setRowNumbers( boolean value )
    {
        boolean oldValue = (getTable().getRowNumber() != null);
        
        if ( oldValue != value )
        {
            if ( value )
            {
                RowNumber rowNumber = new RowNumber();
                                    
                Table table = getTable();
                
                rowNumber.setParent(table);
                
                table.setRowNumber(rowNumber);
            }
            else
            {
                getTable().setRowNumber(null);
            }
            
            this.noteChange(CitationReportElementChangeHint.STRUCTURE_CHANGE);
        }
    }
    
    /**
     * Delegates to the Table element's own renderability check.
     */
    public boolean isComplete()
    {
        return getTable().isRenderable();        
    }
    
    /**
     * Moves the group break items from the column and row axes onto the hidden axis.
     * It uses updateTable to make this change.
     * @see #getByGroupReferences
     * @throws CitationReportException
     */
    public void hideGroupBreakItems() throws CitationReportException
    {
        TableDataRequest dr = new TableDataRequest();
        // copy so we don't alias the lists
        dr.getColumnItems().addAll(this.getAxisItems(CitationTable.AXIS_COLUMN));
        dr.getRowItems().addAll(this.getAxisItems(CitationTable.AXIS_ROW));
        dr.getHiddenItems().addAll(this.getAxisItems(CitationTable.AXIS_HIDDEN));

        // Group break references are gathered from the column axis and then the row axis of the
        // copy.
        List byGroups = getByGroupReferences(dr.getColumnItems());
        byGroups.addAll(getByGroupReferences(dr.getRowItems()));
        // They leave both visible axes and are appended to hidden, after which relative time
        // measures may be hidden as well when no time category remains. The update is forced, so
        // the table is rebuilt even when nothing moved.
        if (!byGroups.isEmpty())
        {
            dr.getRowItems().removeAll(byGroups);
            dr.getColumnItems().removeAll(byGroups);
            dr.getHiddenItems().addAll(byGroups);
            dr.hideRelativeTimeMeasuresIfNoTimeCategory();
        }
        
        // no check for whether axes different
        _updateTable(dr, true);
    }
 
    
    /**
     * Shows the hidden items of the given group break ids that no group break uses now (those
     * hideGroupBreakItems hid), first on the columns.
     */
    public void showGroupBreakItems(List ids) throws CitationReportException
    {
        // Only hidden items whose inter-model ID is listed and that are no longer group break
        // references are shown.
        TableDataRequest dr = newPresentValueDataRequest();
        List shown = new ArrayList();
        for (Iterator i = dr.getHiddenItems().iterator(); i.hasNext();)
        {
            DataItemBean b = (DataItemBean)i.next();
            if (ids.contains(b.getInterModelId()) && !isReferenceToGroupBreakItem(b))
                shown.add(b);
        }
        dr.getHiddenItems().removeAll(shown);
        // Inserted at the start of the columns in their hidden order. Example: hidden [a, b] with
        // both shown turns columns [c] into [a, b, c].
        dr.getColumnItems().addAll(0, shown);
        updateTable(dr);
    }

    public void complete(int mode, List itemsToCompleteWith) throws CitationReportException
    {
        TableDataSelectionModel dataModel = this.getTableDataModel();
        
        // Without a model, a non-empty item list is refused. Otherwise a model is built from the
        // section's parent data selection, after switching to crosstab for OLAP data; with no
        // parent selection nothing happens.
        if (dataModel == null)
        {
            if (!CommonUtils.isEmpty(itemsToCompleteWith))
            {
                throw new IllegalArgumentException("Non-empty itemsToCompleteWith list specified with null data model.");
            }
        
            DataSelection wsObj = getSection().getParentDataSelectionForVisualElement();
            if (wsObj == null)
            {
                return;
            }

            // OLAP data can only be shown in a crosstab
            if (!isCrosstab() && DataUtils.isOLAP(wsObj))
            {
                setType(CROSSTAB_TYPE); 
            }

            dataModel = (TableDataSelectionModel)newDataModel(wsObj);
        }

        // An existing OLAP model on a list also forces the switch to crosstab before any items are
        // placed.
        if (!isCrosstab() && dataModel.isOLAP())
        {
            // setType removes any items that will not work in the crosstab.
            setType(CROSSTAB_TYPE); 
        }            

        // mode 1: simple completion with all candidates
        if (itemsToCompleteWith == null && mode == 1)
        {
            // The request starts empty, so current placements are discarded and every candidate
            // gets a default role for the current type.
            List dataItemBeansToCompleteWith = getResultItemCandidates(Collections.EMPTY_LIST);

            TableDataRequest dr = new TableDataRequest();
            assignDefaultRolesToItemsWithUnsetRoles(dr, dataItemBeansToCompleteWith);
            
            dr.hideRelativeTimeMeasuresIfNoTimeCategory();
            this.updateTable(dr);
            return;
        }

        TableDataRequest dr = new TableDataRequest();
        // copy so we don't alias the lists
        dr.getColumnItems().addAll(getAxisItems(AXIS_COLUMN));
        dr.getRowItems().addAll(getAxisItems(AXIS_ROW));
        dr.getHiddenItems().addAll(getAxisItems(AXIS_HIDDEN));

        // Reached by any mode with a non-null item list, mode 1 included. An empty list ends the
        // call without an update.
        if (!CommonUtils.isEmpty(itemsToCompleteWith))
        {
            // mode 3: put all items on the hidden axis
            if (mode == 3)
            {
                // Items are appended to hidden unless already hidden; the other axes are not
                // checked.
                for (Iterator i = itemsToCompleteWith.iterator(); i.hasNext();)
                {
                    Object dataItemBean = i.next();
                    if (!dr.getHiddenItems().contains(dataItemBean))
                        dr.getHiddenItems().add(dataItemBean);
                }
            }
            // otherwise assign roles
            else
            {
                // New items are appended after the request's current items, and only items with no
                // axis yet receive a default role.
                List resultItems = new ArrayList(dr.getResultItems());
                
                for (Iterator i = itemsToCompleteWith.iterator(); i.hasNext();)
                {
                    Object dataItemBean = i.next();
                    if (!resultItems.contains(dataItemBean))
                        resultItems.add(dataItemBean);
                    
                }
                this.assignDefaultRolesToItemsWithUnsetRoles(dr, resultItems);
            }
            dr.hideRelativeTimeMeasuresIfNoTimeCategory();
            this.updateTable(dr);
        }
    }
    
    /**
     * Assigns default roles on the data request to the given items that have no role yet.
     * Anything with a set role is unaffected.
     * 
     * @param dataRequest
     * @param requestItemIncludingExisting
     */
    public void assignDefaultRolesToItemsWithUnsetRoles(TableDataRequest dataRequest, 
                                                        List requestItemIncludingExisting)
    {
        // Uses the current table type; setType calls the private variant directly with the target
        // type.
        this._assignDefaultRolesToItemWithUnsetRoles(dataRequest, 
                                                     requestItemIncludingExisting, 
                                                     this.getType());
    }
    
    /**
     * Assigns default roles on the data request to the given items that have no role yet,
     * following the rules of the given table type. Anything with a set role is unaffected.
     * 
     * @param dataRequest The data request to apply the defaults to, must not be null.
     * @param requestItemIncludingExisting
     * @param forType
     */
    private void _assignDefaultRolesToItemWithUnsetRoles(TableDataRequest dataRequest, 
                                                         List requestItemIncludingExisting, 
                                                         String forType)
    {
        // Any type other than CROSSTAB_TYPE, null included, follows the list rules.
        if(CROSSTAB_TYPE.equals(forType))
        {
            // Do the crosstab defaulting things
            this._assignDefaultRolesToCrosstabItemsWithUnsetRoles(dataRequest, 
                                                                  requestItemIncludingExisting);
        }
        else
        {
            this._assignDefaultRolesToListItemsWithUnsetRoles(dataRequest, 
                                                              requestItemIncludingExisting);
        }
        
    }
    
    /**
     * Items already on an axis keep it. Unassigned measures are held back and placed after the
     * last measure on the measure axis. Group break references go to hidden. Other dimensions go
     * to rows when either visible axis already has items or only one dimension is new; otherwise
     * the first goes to columns and the rest to rows.
     */
    private void _assignDefaultRolesToCrosstabItemsWithUnsetRoles(TableDataRequest dataRequest, 
                                                                  List requestItemIncludingExisting)
    {
        //  Get the items that are already assigned to the request
        Collection resultItems = dataRequest.getResultItems();
        
        //  Add the requested items that are not yet in the request
        CommonUtils.addNonDuplicates(requestItemIncludingExisting, resultItems);
        
        // Measures without an axis are remembered separately, since they are placed last.
        List measures = new LinkedList();
        List dimensions = new LinkedList();
        boolean hasSetRow = !dataRequest.getRowItems().isEmpty();
        boolean hasSetColumn = !dataRequest.getColumnItems().isEmpty();
        List<DataItemBean> measuresWithoutRoles = new ArrayList<DataItemBean>();

        for(Iterator i = resultItems.iterator(); i.hasNext(); )
        {
            DataItemBean currentBean = (DataItemBean)i.next();
            
            if(currentBean.isMeasure())
            {
                measures.add(currentBean);
                
                if(AXIS_UNASSIGNED == getAxis(currentBean, dataRequest))
                {
                    measuresWithoutRoles.add(currentBean);
                }
            }
            else
            {
                dimensions.add(currentBean);
            }
        }
        
        // Measures follow the axis of the first measure already on the columns or rows; with none
        // placed yet they go on the columns.
        boolean hasAxisRoles = hasSetColumn || hasSetRow;
        int alreadySetRoleForMeasures = AXIS_COLUMN;
        
        //  Get the already assigned row or column axis of the measures, if any
        for(Iterator i = measures.iterator(); i.hasNext();)
        {
            DataItemBean currentBean = (DataItemBean)i.next();
            
            int currentAxis = getAxis(currentBean, dataRequest);
            
            if(AXIS_COLUMN == currentAxis || AXIS_ROW == currentAxis)
            {
                alreadySetRoleForMeasures = currentAxis;
                break;
            }
        }
        
        //  If there is no role set for the measures we'll just set them to column
        //  for now.
        
        int unassignedDimensionCount = 0;

        // New dimensions are counted only when both visible axes are empty; group break references
        // are excluded.
        if(!hasAxisRoles)
        {
            for(Iterator j = resultItems.iterator(); j.hasNext(); )
            {
                DataItemBean dataItem = (DataItemBean)j.next();
                            
                if(getAxis(dataItem, dataRequest) == AXIS_UNASSIGNED)
                {
                    if(!isReferenceToGroupBreakItem(dataItem) && !dataItem.isMeasure())
                    {
                        unassignedDimensionCount++;
                    }
                }
            }            
        }

        // Remove the unassigned measures - they will be assigned seperately.
        resultItems.removeAll(measuresWithoutRoles);
        
        //  Loop through each of the data items and attempt to assign them
        //  a role if they currently have an unset role.
        int assignedDimensionCount = 0;
        
        for(Iterator j = resultItems.iterator(); j.hasNext(); )
        {
            DataItemBean nextItem = (DataItemBean)j.next();
            
            int nextAxis = getAxis(nextItem, dataRequest);
            
            if(AXIS_UNASSIGNED == nextAxis)
            {
                boolean isNextItemMeasure = nextItem.isMeasure();
                int roleToAssign;
                
                // Example: an empty request with dimensions A, B, C and measure M gives columns
                // [A, M] and rows [B, C]; with only A and M it gives rows [A] and columns [M].
                if(isReferenceToGroupBreakItem(nextItem))
                {
                    roleToAssign = AXIS_HIDDEN;
                }
                else if(isNextItemMeasure)
                {
                    roleToAssign = alreadySetRoleForMeasures;
                }
                else if(hasAxisRoles
                        || unassignedDimensionCount == 1) 
                {
                    roleToAssign = AXIS_ROW;
                }
                else
                {
                    // the first dimension goes on the columns, the rest on the rows
                    if(assignedDimensionCount < 1)
                    {
                        roleToAssign = AXIS_COLUMN;
                    }
                    else
                    {
                        roleToAssign = AXIS_ROW;
                    }
                    assignedDimensionCount++;
                }
                
                //  Assign our requested default role
                _addAxisItem(roleToAssign, nextItem, dataRequest);
            }
        }

        // Now place the unassigned measures after the last measure on their axis.
        if (measuresWithoutRoles.size() > 0)
        {
            // The live request list is edited in place. Example: columns [A, M1, B] with new M2
            // become [A, M1, M2, B]; with no measure on the axis the new measures are appended at
            // the end.
            List axisItems = getAxisItems(alreadySetRoleForMeasures, dataRequest);
            for (int i = axisItems.size() - 1; i >= 0; i--)
            {
                DataItemBean currentBean = (DataItemBean)axisItems.get(i);
                if (currentBean.isMeasure())
                {
                    axisItems.addAll(i+1, measuresWithoutRoles);
                    measuresWithoutRoles = null;
                    break;    
                }
            }
            
            // no measure on the axis yet, so append them
            if (measuresWithoutRoles != null)
                    axisItems.addAll(measuresWithoutRoles);
        }
    }
    
    /**
     * Items already placed keep their axis, so the order of the given list decides the order of
     * new columns.
     */
    private void _assignDefaultRolesToListItemsWithUnsetRoles(TableDataRequest dataRequest, 
                                                              List requestItemIncludingExisting)
    {
        //  Unassigned items go on the column axis, group break references
        //  on the hidden axis
        for(Iterator j = requestItemIncludingExisting.iterator();
                j.hasNext(); )
        {
            DataItemBean nextItem = (DataItemBean)j.next();

            if(getAxis(nextItem, dataRequest) == AXIS_UNASSIGNED)
            {
                this._addAxisItem(isReferenceToGroupBreakItem(nextItem) 
                                        ? AXIS_HIDDEN 
                                        : AXIS_COLUMN, 
                                        nextItem, 
                                        dataRequest);
            }
        }

    }

    /**
     * The first parameter is the target axis. The item is removed from its current axis, if any,
     * and appended to the end of the target; an item already on the target is left alone.
     */
    private static void _addAxisItem(int item, DataItemBean dataItem, TableDataRequest dataRequest)
    {
        int currentAxis = getAxis(dataItem, dataRequest);
        if (currentAxis != item)
        {
            if (currentAxis != AXIS_UNASSIGNED)
            {
                getAxisItems(currentAxis, dataRequest).remove(dataItem);    
            }
            getAxisItems(item, dataRequest).add(dataItem);
        }
    }
    
    
    /**
     * Rebuilds the table's row and column structure from the axis items
     * of the data model.
     */
    protected void syncWithDataModel()
    throws CitationReportException
    {
        Table table = this.getTable();
        // The rebuild starts from empty row, column and group lists; beans keep their views, so
        // existing elements are reused with their cells and styles.
        unbindData();
        
        TableDataSelectionModel dataModel = this.getTableDataModel();
        
        if(dataModel != null)
        {
            // Group layout is used for OLAP data and for ROLAP crosstabs; only list tables over
            // non-OLAP data get flat rows and columns.
            boolean isOlap = isOLAP() || isROLAP();
            
            // Clean old headers
            for(DataItemBean b : (List<DataItemBean>)CommonUtils.getSizeVariantList(dataModel.getResultSetDataItems()))
            {
                // Reused group views are stripped of child groups and rows or columns, because
                // nesting is rebuilt below from axis order and stale children would otherwise stay
                // attached.
                ViewElement ve = b.getView();
                
                if(ve instanceof ColumnGroup)
                {
                    ColumnGroup group = (ColumnGroup)ve;
                    group.getColumnGroups().clear();
                    group.setColumns(null);
                }
                else if(ve instanceof RowGroup)
                {
                    RowGroup group = (RowGroup)ve;
                    group.getRowGroups().clear();
                    group.setRows(null);
                }
            }

            try
            {
                // Column items are added in axis order, so each dimension nests inside the
                // previous one. Rows are built the same way, and hidden items lose their views, so
                // showing them later creates fresh elements.
                for(DataItemBean b : (List<DataItemBean>)dataModel.getAxisItems(AXIS_COLUMN))
                {    
                    CitationTable.addTableColumnData(b, table, isOlap);
                }
                
                for(DataItemBean b : (List<DataItemBean>)dataModel.getAxisItems(AXIS_ROW))
                {    
                    CitationTable.addTableRowData(b, table, isOlap);
                }                
                
                for(DataItemBean b : (List<DataItemBean>)dataModel.getAxisItems(AXIS_HIDDEN))
                {
                    hiddenItemCommitted(b);
                }
            }
            catch(RuntimeException ex)
            {
                // Runtime exceptions pass through unchanged; checked ones are wrapped with a
                // localized message.
                throw ex;
            }
            catch(Exception ex) 
            {            
                throw new CitationReportException(ex, getResourceBundle().getString("wrs.model.rom2.citation.table.failedUpdateDataRequest.txt"));
            }

            // Marks the innermost columns, and for crosstabs the innermost rows, as specified
            // order, creating the containers if needed; the display-order helpers then keep
            // structural order.
            _declareRowColumnDefinitionsAuthoritative();
            
            // clean up any conditions that were created from prompts that are no longer there
            this.getReport().cleanupConditions(this);
            
            bindData();
            
            // The data type follows the current table type: MD for a crosstab, 2D for a list.
            getIQData().setDataType(isCrosstab() ? "MD" : "2D");
        }

        // Reapplying the read-back totals attaches Summary elements to the rebuilt structure,
        // whose innermost groups may have changed; this also runs when there is no model.
        setTotal(getTotal());           
    }


    /**
     * 
     * @param condition
     * @return the row and column elements that use the condition
     */
    protected Collection getAnchors(Condition condition)
    {
        // Collects column elements and then row elements whose condition is the very same object
        // as the given one.
        List anchors = CommonUtils.nonNull(null, 1);
    
        this.addAnchors(condition, anchors, getColumnElements(this.getTable()));
        this.addAnchors(condition, anchors, getRowElements(this.getTable()));
        
        return CommonUtils.nonNull(anchors, 0);
    }


    /**
     * 
     * @param condition
     * @param anchors
     * @param objectsToTest
     */
    private void addAnchors(Condition condition, List anchors, List objectsToTest)
    {
        // Identity comparison with ==, so an equal but different condition object does not count.
        if(objectsToTest != null)
        {
            for(Object o : objectsToTest)
            {
                if(!(o instanceof ViewElement))
                {
                    continue;
                }
                ViewElement child = (ViewElement)o;
    
                if ( condition == child.getCondition() )
                {
                    anchors.add(child);
                }
            }
        }

    }

    /**
     * Sets the column definitions, and for crosstabs the row definitions,
     * to the "specified" order.
     */
    private void _declareRowColumnDefinitionsAuthoritative()
    {
       // Only the innermost containers receive the order, where the leaf columns and rows live.
       Table table = this.getTable();
       
       Columns columns = getAuthoritativeColumns(table, true);
        
       if (columns != null)
       {
           columns.setOrder("specified");
       }

       if(isCrosstab())
       {
            Rows rows = getAuthoritativeRows(table, true);
            
            if (rows!= null)
            {
                rows.setOrder("specified");
            }
       }
    }


    /**
     * 
     * @param inTable
     * @return the caption text, or null
     */
    public static String getTitle(Table inTable)
    {
        // A table without a caption gives null; otherwise the caption's rich text elements are
        // flattened to text.
        Caption caption = inTable.getCaption();
        
        if(caption == null)
        {
            return null;
        }
        
        return getTextFromRichTextElements(caption.getRichTextElements());
    }
    
    /**
     * 
     * @return the caption text, or null
     */
    public String getTitle()
    {
        return getTitle(getTable());
    }

    public void updateTitle(String newTitle)
    {
        String oldTitle = getTitle();
        
        // Null and empty titles count as the same, so nothing happens when both are empty or
        // equal. Example: old title Sales and new empty title remove the caption and record the
        // change.
        boolean isEmptyTitle = CommonUtils.isEmpty(oldTitle) &&
        CommonUtils.isEmpty(newTitle);
        
        if(!(isEmptyTitle))
        {
            if(!CommonUtils.equalsConsiderNull(oldTitle, newTitle))
            {
                this.getTable().setCaption(null);
                
                if(!CommonUtils.isEmpty(newTitle))
                {
                    // The new caption holds a single string element with the raw title.
                    Caption newCaption = new Caption();
                    StringData stringData = new StringData(newTitle);
                    newCaption.getRichTextElements().add(stringData);
    
                    this.getTable().setCaption(newCaption);
                }
                
                this.noteChange(CitationReportElementChangeHint.PRESENTATION_RULE_CHANGE);               
            }
        }
    }

    /**
     * Note the settings only reflect what the model is showing.
     * @return the current total settings
     */
    public TableTotalSettings getTotal()
    {
        // Styles are read from the current table, not the defaults, even when there is no data
        // selection.
        TableTotalSettings tts = new TableTotalSettings();
        tts.setTotalStyle(getTotalStyle(false));
        tts.setSubTotalStyle(getSubTotalStyle(false));

        DataSelection ds = this.getDataSelection();
        if (ds == null)
            return tts;

        // ROW-role example: ALLTOTAL sets both row flags, GRANDTOTAL only row totals, SUBTOTAL
        // only row subtotals, and any other string neither.
        String type = ds.getTotalType(Role.ROW);
        tts.setRowTotals(ALLTOTAL.equals(type) || TOTAL.equals(type));
        tts.setRowSubtotals(ALLTOTAL.equals(type) || SUBTOTAL.equals(type));
        
        type = ds.getTotalType(Role.COLUMN);
        tts.setColumnTotals(ALLTOTAL.equals(type) || TOTAL.equals(type));
        tts.setColumnSubtotals(ALLTOTAL.equals(type) || SUBTOTAL.equals(type));
        
        // OLAP extras come from the selection, except the cube-values flag, which compares the
        // cube selection's total mode with CUBE_VALUES.
        if (isOLAP())
        {
            BusinessQueryTotalLocationType totalLocation = ds.getTotalLocation();
            tts.setTopLeft(TOP_LEFT.equals(totalLocation));
            
            // Cube data vs Visual totals.
            DataSelection cubeDs = getCubeDataSelection();
            BusinessQueryTotalModeType tmt = cubeDs.getTotalMode();
            tts.setCubeValues(CUBE_VALUES.equals(tmt));

            tts.setCoalesced(ds.isAxisValuesCoalesced());
        }

        return tts;
    }
    
    public void setTotal(TableTotalSettings settings)
    throws CitationReportException
    {
        // Styles are applied only when both the total and the subtotal style are present.
        CitationStyle ts = settings.getTotalStyle();
        CitationStyle tss = settings.getSubTotalStyle();
        if ((ts != null) && (tss != null))
        {
            setTotalStyle(ts);
            setSubTotalStyle(tss);
        }
        
        // Row flags map to a type: both set give ALLTOTAL, totals only give GRANDTOTAL, subtotals
        // only give SUBTOTAL, and none give TOTAL_NONE.
        String rtype = TOTAL_NONE;
        Table table = this.getTable();

        if (settings.isRowTotals() && settings.isRowSubtotals())
        {
            rtype = ALLTOTAL;
        }
        else if (settings.isRowTotals())
        {
            rtype = TOTAL;
        }
        else if (settings.isRowSubtotals())
        {
            rtype = SUBTOTAL;
        }            

            
        // The row-role total is drawn as Summary elements on the column structure: grand totals on
        // the table's Columns, subtotals on the innermost column group's Columns. Old summaries
        // are cleared first.
        if(table.getColumns() != null)
        {
            table.getColumns().setSummary(null);
            
            // An empty Columns container is dropped once its summary is cleared; a fresh one with
            // specified order is created below if a grand total needs it.
            if(table.getColumns().getColumnsList() == null ||
               table.getColumns().getColumnsList().isEmpty())
            {
                table.setColumns(null);                
            }
        }

        ColumnGroup g = getInnerMostColumnGroup(table);
    
        if(g != null && g.getColumns() != null)
        {
            g.getColumns().setSummary(null);
        }

        if(ALLTOTAL.equals(rtype) || TOTAL.equals(rtype))
        {
            Summary summary = new Summary();
            Style style = new Style();
            style.putProperty("visibility", "visible");
            summary.setInlineStyle(style);


            if(table.getColumns() == null)
            {
                table.setColumns(newColumns());
            }

            table.getColumns().setSummary(summary);
        }
    
        if(ALLTOTAL.equals(rtype) || SUBTOTAL.equals(rtype))
        {
            Summary summary = new Summary();
            Style style = new Style();
            style.putProperty("visibility", "visible");
            summary.setInlineStyle(style);

            ColumnGroup group = getInnerMostColumnGroup(table);

            // Without a column group no subtotal summary is placed, although the SUBTOTAL type is
            // still stored on the selection below.
            if ( group != null )
            {
                if(group.getColumns() == null)
                {
                    group.setColumns(new Columns());
                }
                group.getColumns().setSummary(summary);
            }
        }

        getLog().log(Log.INFO, "Table row total set: ", rtype);
        DataSelection ds = getDataSelection();
        // For OLAP data the location and coalescing go on the selection, while the total mode goes
        // on the cube selection and is written only when it differs.
        if (ds != null && isOLAP())
        {
            DataSelection cubeDs = getCubeDataSelection();
            ds.setTotalLocation(settings.isTopLeft() ? TOP_LEFT : BOTTOM_RIGHT);
            
            BusinessQueryTotalModeType tmt = settings.isCubeValues() ? CUBE_VALUES : VISUAL_TOTALS; 
            if (!tmt.equals(cubeDs.getTotalMode()))
            {
                cubeDs.setTotalMode(tmt);
            }

            ds.setAxisValuesCoalesced(settings.isCoalesced());
        }
        // A MetadataException here aborts before the column part runs, leaving the column
        // summaries and type as they were.
        if (ds != null)
        {
            try
            {
                ds.setTotalType(rtype, Role.ROW);
            }
            catch(MetadataException ex)
            {
                throw new CitationReportException(ex, null);
            }
        }
        
        // Column flags map the same way and are drawn as Summary elements on the row structure.
        rtype = TOTAL_NONE;
        
        if (settings.isColumnTotals() && settings.isColumnSubtotals())
        {
            rtype = ALLTOTAL;
        }
        else if (settings.isColumnTotals()) 
        {
            rtype = TOTAL;
        }
        else if (settings.isColumnSubtotals())
        {
            rtype = SUBTOTAL;
        }
        

        if(table.getRows() != null)
        {
            table.getRows().setSummary(null);
            if ( table.getRows().getRowsList() == null
                    || table.getRows().getRowsList().isEmpty() )
                table.setRows(null);
        }        

        RowGroup rg = getInnerMostRowGroup(table);

        if ( rg != null && rg.getRows() != null )
            rg.getRows().setSummary(null);
        
        if (ALLTOTAL.equals(rtype) || TOTAL.equals(rtype))
        {
            Summary summary = new Summary();
            Style style = new Style();
            style.putProperty("visibility", "visible");
            summary.setInlineStyle(style);
            if(table.getRows() == null)
            {
                table.setRows(new Rows());
            }
            table.getRows().setSummary(summary);
        }

        if (ALLTOTAL.equals(rtype) || SUBTOTAL.equals(rtype))
        {
            Summary summary = new Summary();
            Style style = new Style();
            style.putProperty("visibility", "visible");
            summary.setInlineStyle(style);
            rg = getInnerMostRowGroup(table);

            if ( rg != null )
            {
                if(rg.getRows() == null)
                {
                    rg.setRows(new Rows());
                }
                rg.getRows().setSummary(summary);
            }
        }
        
        getLog().log(Log.INFO, "Table column total set: ", rtype);
        if (ds != null)
        {
            try
            {
                ds.setTotalType(rtype, Role.COLUMN);
            }
            catch(MetadataException ex)
            {
                throw new CitationReportException(ex, null);
            }
        }
        // Runs after both types are stored, because the cleanup reads them back from the
        // selection.
        cleanTotalBasedFilters();
        this.noteChange(CitationReportElementChangeHint.STYLE_CHANGE);
    }
    
    private void cleanTotalBasedFilters()
    throws CitationReportException
    {
        Table table = getTable();
        
        cleanTotalBasedFilters(table);
    }
    
    /**
     * This method will remove any filters which reference grand and subtotal
     * depending on what is the current visible total.  
     *  
     * @param table
     * @throws CitationReportException
     */
    public static void cleanTotalBasedFilters(Table table)
    throws CitationReportException
    {
        // Cleans ROW conditions, then COLUMN conditions, each against the total type that governs
        // it.
        _cleanTotalBasedFilters(table, Role.ROW);
        _cleanTotalBasedFilters(table, Role.COLUMN);
    }

    /**
     * This method will remove total based filters based on role and table type.
     * 
     * @param table
     * @param rolesToCleanse
     * @throws CitationReportException
     */
    private static void _cleanTotalBasedFilters(Table table, Role rolesToCleanse)
    throws CitationReportException
    {
        DataSelection dataSelection = CitationReport.getDataSelection(table);

        if(dataSelection == null)
        {
            return;
        }
        try
        {
            // When the type cannot be determined it defaults to list, so each role is checked
            // against its own total type.
            String tt = determineTableType(table, CitationTable.LIST_TYPE);

            Role axisFrom = rolesToCleanse;

            if(CROSSTAB_TYPE.equals(tt))
            {
                // In a crosstab the totals of the other axis apply
                axisFrom = DataUtils.equals(Role.ROW, rolesToCleanse)
                           ? Role.COLUMN
                           : Role.ROW;
            }
            
            // Example: in a crosstab, cleaning ROW while the COLUMN type is GRANDTOTAL removes ROW
            // subtotal conditions. TOTAL_NONE or any unknown type removes both kinds.
            String totalType = dataSelection.getTotalType(axisFrom);
            
            if(ALLTOTAL.equals(totalType))
            {
                //  Keep both
            }
            else if(TOTAL.equals(totalType))
            {
                FilterRankUtil.removeTotalConditions(dataSelection
                                                     ,FilterRankUtil.TOTAL_TYPE_SUBTOTAL
                                                     ,rolesToCleanse);
            }
            else if(SUBTOTAL.equals(totalType))
            {
                FilterRankUtil.removeTotalConditions(dataSelection
                                                     ,FilterRankUtil.TOTAL_TYPE_GRAND
                                                     ,rolesToCleanse);
            }
            else
            {
                FilterRankUtil.removeTotalConditions(dataSelection
                                                     ,FilterRankUtil.TOTAL_TYPE_GRAND
                                                     ,rolesToCleanse);
                FilterRankUtil.removeTotalConditions(dataSelection
                                                     ,FilterRankUtil.TOTAL_TYPE_SUBTOTAL
                                                     ,rolesToCleanse);
            }
        }
        catch(FilterRankException ex)
        {
            throw new CitationReportException(ex, null);
        }
    }

    
    /**
     * 
     * @param style
     */
    public void setTotalStyle(CitationStyle style)
    {
        // One style is used for grand totals in both directions.
        setStyle(styleLookup("Rows.Summary"), style);

        setStyle(styleLookup("Columns.Summary"), style);

        this.noteChange(CitationReportElementChangeHint.STYLE_CHANGE);
    }


    /**
     * 
     * @param style
     */
    public void setSubTotalStyle(CitationStyle style)
    {
        // Sets the style of the group-level summaries in both directions.
        setStyle(styleLookup("RowGroup.Rows.Summary"), style);

        setStyle(styleLookup("ColumnGroup.Columns.Summary"), style);

        this.noteChange(CitationReportElementChangeHint.STYLE_CHANGE);
    }


    /**
     * 
     * @return the total style
     */
    public CitationStyle getTotalStyle(boolean defaultStyle)
    {
        // Computes the style a summary under the table's Rows would inherit; only the row side is
        // read, although setTotalStyle writes both sides.
        Rows rows = new Rows();
        rows.setParent(defaultStyle ? this._table4DefaultStyle : this.getTable());

        Summary summary = new Summary();
        summary.setParent(rows);

        return (getStyle(CitationReportElement.calculateEffectiveStyle(summary)));
    }


    /**
     * 
     * @return the subtotal style
     */
    public CitationStyle getSubTotalStyle(boolean defaultStyle)
    {
        // Follows the path RowGroup, Rows, Summary; the column side is not read.
        RowGroup g = new RowGroup();
        g.setParent(defaultStyle ? this._table4DefaultStyle : this.getTable());

        Rows rows = new Rows();
        rows.setParent(g);

        Summary summary = new Summary();
        summary.setParent(rows);
        
        return (getStyle(CitationReportElement.calculateEffectiveStyle(summary)));
    }
    /**
     * 
     * @param visibleRows
     */
    public void setVisibleRows(int visibleRows)
    {
        // Negative values are ignored.
        if(visibleRows < 0)
        {
            // Zero is accepted.
            return;
        }

        // Values above the absolute cap are logged and ignored, leaving the old setting and
        // recording no change.
        if(visibleRows <= ABSOLUTE_MAX_VISIBLE_ROWS)
        {
            this.getTable().setVisibleRows(visibleRows);
            
            this.noteChange(CitationReportElementChangeHint.STYLE_CHANGE);
        }
        else
        {
            this.getLog().log(Log.INFO, "Visible rows were set to a value greater than maximum visible rows");
        }
        
    }


    /**
     * 
     * @return the number of visible rows
     */
    public int getVisibleRows()
    {
        // Returns the stored value, which starts at DEFAULT_MAX_VISIBLE_ROWS for tables built
        // here.
        return (this.getTable().getVisibleRows());
    }


    /**
     * 
     * @param visibleCols
     */
    public void setVisibleColumns(int visibleCols)
    {
        // Negative values are ignored.
        if(visibleCols < 0)
        {
            return;
        }

        // Same rule as rows: above the cap only a log entry, otherwise store and note a style
        // change.
        if(visibleCols <= ABSOLUTE_MAX_VISIBLE_COLUMNS)
        {
            this.getTable().setVisibleColumns(visibleCols);
            
            this.noteChange(CitationReportElementChangeHint.STYLE_CHANGE);
        }
        else
        {
            this.getLog().log(Log.INFO, "Visible columns were set to a value greater than maximum visible columns");
        }
    }


    /**
     * 
     * @return the number of visible columns
     */
    public int getVisibleColumns()
    {
        return (this.getTable().getVisibleColumns());
    }

    
    /**
     * @inheritDoc
     */
    public Scheme getScheme()
    {
        
        // Scheme lookups are keyed by the table style prefix and the name Table.
        return getScheme(_STYLE_PREFIX, "Table");
    }
    
    /**
     * Sets the table border color and a lightened version of it on the grid lines.
     */
    public void setBorderAndGridLineColors(String color)
    {
        
        // A null color falls back to the default border color; if that is null too, nothing
        // changes.
        if(color == null)
        {
            color = getBorderColor(true);
            if(color == null)
            {
                return;
            }
        }

        // get the Table style.
        Style ts = getScheme().getStyle("Table");
        ts.putProperty("borderColor",color);

        // The grid color is the border color lightened three steps toward white. Example: #000000
        // gives each channel (0 + 3 * 255) / 4 = 191, which is #bfbfbf.
        String gridColor = lightenUp(color,3);

        // The same grid color goes on labels, group values, cells and summaries of rows, columns
        // and groups, plus the generic Label style.
        Style s = styleLookup("Row.Label");
        s.putProperty("borderColor", gridColor);
        
        s = styleLookup("RowGroup.Label");
        s.putProperty("borderColor", gridColor);
        
        s = styleLookup("RowGroup.Row.Label");
        s.putProperty("borderColor", gridColor);
        
        s = styleLookup("Column.Label");
        s.putProperty("borderColor", gridColor);
        
        s = styleLookup("ColumnGroup.Label");
        s.putProperty("borderColor", gridColor);
        
        s = styleLookup("ColumnGroup.Column.Label");
        s.putProperty("borderColor", gridColor);
       
        s = styleLookup("RowGroup.Values");
        s.putProperty("borderColor", gridColor);
        
        s = styleLookup("ColumnGroup.Values");
        s.putProperty("borderColor", gridColor);
        
        s = styleLookup("Row.Cell");
        s.putProperty("borderColor", gridColor);
        
        s = styleLookup("RowGroup.Row.Cell");
        s.putProperty("borderColor", gridColor);

        s = styleLookup("Column.Cell");
        s.putProperty("borderColor", gridColor);
        
        s = styleLookup("ColumnGroup.Column.Cell");
        s.putProperty("borderColor", gridColor);
    
        s = styleLookup("Rows.Summary");
        s.putProperty("borderColor", gridColor);
        
        s = styleLookup("Columns.Summary");
        s.putProperty("borderColor", gridColor);
        
        s = styleLookup("RowGroup.Rows.Summary");
        s.putProperty("borderColor", gridColor);
        
        s = styleLookup("ColumnGroup.Columns.Summary");
        s.putProperty("borderColor", gridColor);
        
        s = styleLookup("Label");
        s.putProperty("borderColor", gridColor);

        this.noteChange(CitationReportElementChangeHint.STYLE_CHANGE);
    }
    
    private String lightenUp(String colorSpec, int nTimes)
    {
        // Only strings of the form #rrggbb are changed; anything else is returned as given.
        int amt = 255;
        
        if(colorSpec != null && colorSpec.length() == 7 && colorSpec.subSequence(0, 1).equals("#")){
            int red = Integer.parseInt(colorSpec.substring(1, 3), 16);
            int green = Integer.parseInt(colorSpec.substring(3, 5), 16);
            int blue = Integer.parseInt(colorSpec.substring(5, 7), 16);
            
            // Weighted average with white, the original channel weighted 1 and 255 weighted
            // nTimes, using integer division.
            red = (red + (nTimes * amt)) / (nTimes+1);
            green = (green + (nTimes * amt)) / (nTimes+1);
            blue = (blue + (nTimes * amt)) / (nTimes+1);
        
            int color = (red << 16) + (green <<8) + (blue);
            
            colorSpec = "#" + Integer.toString(color,16);
        }
        
        return colorSpec;

    }
    
    public String getBorderColor(boolean getDefaultValue)
    {
        // Reads the effective borderColor of the current table, or of the default-style table when
        // asked for the default; the result may be null.
        Table old = getTable();
        
        if(getDefaultValue)
        {
            old = this._table4DefaultStyle;
        }
        
        Style defStyle = CitationReportElement.calculateEffectiveStyle(old);
        
        return defStyle.getProperty("borderColor");
    }
    
    /**
     * 
     * @param style
     */
    public void setTitleStyle(CitationStyle style)
    {
        // The Caption path styles the table title.
        setStyle(styleLookup("Caption"), style);

        this.noteChange(CitationReportElementChangeHint.STYLE_CHANGE);
    }


    /**
     * 
     * @return the title style
     */
    public CitationStyle getTitleStyle(boolean defaultStyle)
    {
        // A throwaway caption under the chosen table yields the inherited title style.
        Caption caption = new Caption();
        caption.setParent(defaultStyle ? this._table4DefaultStyle : this.getTable());

        return (getStyle(CitationReportElement.calculateEffectiveStyle(caption)));
    }

    
    /**
     * 
     * @param style
     */
    public void setRowHeadingStyle(CitationStyle style)
    {
        
        // Applied to three paths, so plain rows, row group headers and rows inside groups share
        // one heading style.
        setStyle(styleLookup("Row.Label"), style);

        setStyle(styleLookup("RowGroup.Label"), style);

        setStyle(styleLookup("RowGroup.Row.Label"), style);

        this.noteChange(CitationReportElementChangeHint.STYLE_CHANGE);
        
    }

    
    /**
     * 
     * @param style
     */
    public void setColumnHeadingStyle(CitationStyle style)
    {
        
        // Column counterpart of setRowHeadingStyle, over the same three kinds of label path.
        setStyle(styleLookup("Column.Label"), style);

        setStyle(styleLookup("ColumnGroup.Label"), style);

        setStyle(styleLookup("ColumnGroup.Column.Label"), style);

        this.noteChange(CitationReportElementChangeHint.STYLE_CHANGE);
    }


    /**
     * 
     * @return the row heading style
     */
    public CitationStyle getRowHeadingStyle(boolean defaultStyle)
    {
        // Reads only the plain Row label path.
        Row r = new Row();
        r.setParent(defaultStyle ? this._table4DefaultStyle : this.getTable());
        
        Label label = new Label();
        label.setParent(r);
        
        return getStyle(CitationReportElement.calculateEffectiveStyle(label));
    }

    
    /**
     * 
     * @return the column heading style
     */
    public CitationStyle getColumnHeadingStyle(boolean defaultStyle)
    {
        // Reads only the plain Column label path.
        Column c = new Column();
        c.setParent(defaultStyle ? this._table4DefaultStyle : this.getTable());
        
        Label label = new Label();
        label.setParent(c);
        
        return (getStyle(CitationReportElement.calculateEffectiveStyle(label)));
    }


    /**
     * 
     * @param style
     */
    public void setRowSubHeadingStyle(CitationStyle style)
    {
        
        // Styles the Values of row groups, which getAlignment and setAlignment treat as the value
        // part of a group.
        setStyle(styleLookup("RowGroup.Values"), style);
        
        this.noteChange(CitationReportElementChangeHint.STYLE_CHANGE);
    }


    /**
     * 
     * @param style
     */
    public void setColumnSubHeadingStyle(CitationStyle style)
    {
        
        setStyle(styleLookup("ColumnGroup.Values"), style);

        this.noteChange(CitationReportElementChangeHint.STYLE_CHANGE);
    }


    /**
     * 
     * @return the row sub heading style
     */
    public CitationStyle getRowSubHeadingStyle(boolean defaultStyle)
    {
        // Computes the inherited style of Values under a row group.
        RowGroup rg = new RowGroup();
        rg.setParent(defaultStyle ? this._table4DefaultStyle : this.getTable());
        
        Values values = new Values();
        values.setParent(rg);
        
        return (getStyle(CitationReportElement.calculateEffectiveStyle(values)));
    }


    /**
     * 
     * @return the column sub heading style
     */
    public CitationStyle getColumnSubHeadingStyle(boolean defaultStyle)
    {
        ColumnGroup rg = new ColumnGroup();
        rg.setParent(defaultStyle ? this._table4DefaultStyle : this.getTable());
        
        Values values = new Values();
        values.setParent(rg);
        
        return (getStyle(CitationReportElement.calculateEffectiveStyle(values)));
    }


    /**
     * 
     * @param style
     */
    public void setCellStyle(CitationStyle style)
    {
        
        // Applied to all four cell paths, so flat and grouped rows and columns share one cell
        // style.
        setStyle(styleLookup("Row.Cell"), style);

        setStyle(styleLookup("RowGroup.Row.Cell"), style);
        
        setStyle(styleLookup("Column.Cell"), style);
        
        setStyle(styleLookup("ColumnGroup.Column.Cell"), style);
        
        this.noteChange(CitationReportElementChangeHint.STYLE_CHANGE);
    }


    /**
     * 
     * @return the cell style
     */
    public CitationStyle getCellStyle(boolean defaultStyle)
    {
        // Reads only the Row cell path.
        Row row = new Row();
        row.setParent(defaultStyle ? this._table4DefaultStyle : this.getTable());
        
        Cell c = new Cell();
        c.setParent(row);
        
        return (getStyle(CitationReportElement.calculateEffectiveStyle(c)));
    }

    private Style styleLookup(String path)
    {
        // Every path is resolved inside the scheme's Table style, so style changes go through the
        // scheme rather than individual elements.
        return CitationStyle.styleLookup(getScheme().getStyle("Table"), path);
    }
    
    private CitationStyle getStyle(Style rStyle)
    {
        // The text color is read under the property name color.
        return CitationStyle.getStyle(rStyle, "color");
    }
    
    private void setStyle(Style rStyle, CitationStyle style)
    {
        // Written back under the same color property name that getStyle reads.
        style.setTextStyle(rStyle, "color");
    }
    
    
    public static int getListingColumnCount(Table table)
    {
        Columns columns = table.getColumns();
        // Counts only the table-level columns; columns inside groups are not included.
        return columns == null ? 0 : columns.getColumnsList().size() ;
    }
    
    
    public static int getNestedColumnGroupCount(Table table)
    {
        List  columnGroups = table.getColumnGroups();
        // Depth of the first-child group chain. Example: g1 holding g2 gives 2, and no groups give
        // 0.
        int am = 0;
        
        while ( columnGroups != null && !columnGroups.isEmpty() )
        {
            columnGroups = ((ColumnGroup)columnGroups.get(0)).getColumnGroups();
            am++;
        }

        return am;
    }
    
    
    public static ColumnGroup getInnerMostColumnGroup(Table table)
    {
        // Last group reached along the first-child chain, or null with no groups; subtotal
        // summaries and OLAP measure columns attach here.
        ColumnGroup result = null;
        
        List columnGroups = table.getColumnGroups();
            
        while ( !CommonUtils.isEmpty(columnGroups) )
        {
            result = (ColumnGroup)columnGroups.get(0);
            
            columnGroups = result.getColumnGroups();
        }
        
        return result;
    }
    
    
    public static ColumnGroup getOuterMostColumnGroup(Table table)
    {
        List columnGroups = table.getColumnGroups();
        
        // The top-level group list must not be null here; an empty list gives null.
        if ( !columnGroups.isEmpty())
        {
            return (ColumnGroup)columnGroups.get(0);
        }

        return null;
    }


    /**
     * 
     * @param table
     * @param autoCreate
     * @return the columns of the inner most column group, or of the table
     */
    private static Columns getAuthoritativeColumns(Table table, boolean autoCreate)
    {
        // Leaf columns live in the innermost group, or on the table when there are no groups. With
        // autoCreate a missing container is made with specified order.
        ColumnGroup cg = getInnerMostColumnGroup(table);
        
        if(cg == null)
        {
            if(autoCreate && table.getColumns() == null)
            {
                table.setColumns(newColumns());
            }
            return table.getColumns();
        }

        if(autoCreate && cg.getColumns() == null)
        {
            cg.setColumns(newColumns());
        }
        return cg.getColumns();
    }

    /**
     * 
     * @param table
     * @param autoCreate
     * @return the rows of the inner most row group, or of the table
     */
    private static Rows getAuthoritativeRows(Table table, boolean autoCreate)
    {
        // Row counterpart of getAuthoritativeColumns, following the same innermost-group rule.
        RowGroup rg = getInnerMostRowGroup(table);
        
        if(rg == null)
        {
            if(autoCreate && table.getRows() == null)
            {
                table.setRows(newRows());
            }
             return table.getRows();
        }

        if(autoCreate && rg.getRows() == null)
        {
            rg.setRows(newRows());
        }
         return rg.getRows();

    }


    private static void addTableColumnData(final DataItemBean bean, 
            final Table table, final boolean isOlap)
    {
        ViewElement el = bean.getView();

        if(isOlap)
        {
            // In group layout call order decides nesting. Example: column items [Year, Region,
            // Sales] give group Year holding group Region, whose columns hold Sales.
            ColumnGroup upperLevelColumnGroup = getInnerMostColumnGroup(table);
            
            // Column
            if(bean.isMeasure())
            {
                // Measures become Columns under the innermost group, or under the table when no
                // group exists yet.
                List dimCols;

                if(upperLevelColumnGroup == null)
                {
                    dimCols = getColumnListNonNull(table);
                }
                else
                {
                    dimCols = getColumnListNonNull(upperLevelColumnGroup);
                }

                // An existing Column view is reused as is. Otherwise a new column takes what it
                // can from the previous view, for example after a move from rows, becomes the
                // bean's view, and is named by the data item's label.
                if(el instanceof Column)
                {
                    dimCols.add((Column)el);
                }
                else
                {
                    Column col = new Column();
                    dimCols.add(col);
                    copyRowOrColumnProperties(col, el);
                    col.setVariable(bean.getDataItem().getResultSetID());

                    bean.setView(col);

                    col.setName(bean.getDataItem().getLabel());
                    
                    setAlignmentConditionOnColumn(bean.getDataItem(), col);
                }
            }
            else
            {
                // Dimensions become ColumnGroups named by the bean label and nested under the
                // current innermost group.
                ColumnGroup dimColGrp = null;
                
                // Column Grp
                if(el instanceof ColumnGroup)
                {
                    dimColGrp = (ColumnGroup)el;
                }
                else
                {
                    dimColGrp = new ColumnGroup();
                    
                    copyRowOrColumnProperties(dimColGrp, el);
                    dimColGrp.setVariable(bean.getDataItem().getResultSetID());

                    bean.setView(dimColGrp);

                    dimColGrp.setName(bean.getLabel());
                }
                
                (upperLevelColumnGroup != null 
                            ? upperLevelColumnGroup.getColumnGroups() 
                            :table.getColumnGroups()).
                add(dimColGrp);
            }
        }
        else
        {
            // Flat layout: every column item, measure or not, becomes a plain Column with an
            // alignment set from whether its data is numeric.
            List target = getColumnListNonNull(table);
            Column c = null;
            
            if(el instanceof Column)
            {
                c = (Column) el;
            }
            else
            {
                c = new Column();
                
                copyRowOrColumnProperties(c, el);
                c.setVariable(bean.getDataItem().getResultSetID());

                bean.setView(c);

                c.setName(bean.getLabel());

                setAlignmentConditionOnColumn(bean.getDataItem(), c);
            }
            
            
            target.add(c);
        }
    }


    private void hiddenItemCommitted(DataItemBean bean)
    {
        // Dropping the view makes a later move to a visible axis build a new element instead of
        // reusing the old one.
        bean.setView(null);
    }

    
    private static Columns newColumns()
    {
        // New containers are ordered as specified, matching what syncWithDataModel declares after
        // a rebuild.
        Columns columns = new Columns();

        columns.setOrder("specified");
        
        return columns;
    }



    private static Rows newRows()
    {
        // Rows counterpart of newColumns, also using specified order.
        Rows rows = new Rows();

        rows.setOrder("specified");
        
        return rows;
    }



    /**
     * 
     * @param table
     * @return the table's column list, creating the columns if needed
     */
    private static List getColumnListNonNull(Table table)
    {
        // Creates the table's Columns on demand so callers can always append to the list.
        Columns columns = table.getColumns();
        
        if(columns == null)
        {
            columns = newColumns();
            table.setColumns(columns);
        }
        
        return columns.getColumnsList();
    }


    /**
     * 
     * @param columnGroup
     * @return the group's column list, creating the columns if needed
     */
    private static List getColumnListNonNull(ColumnGroup columnGroup)
    {
        // Same on-demand creation for a column group's Columns.
        Columns columns = columnGroup.getColumns();
        
        if(columns == null)
        {
            columns = newColumns();
            columnGroup.setColumns(columns);
        }
        
        return columns.getColumnsList();
    }


    /**
     * 
     * @param table
     * @return the table's row list, creating the rows if needed
     */
    private static List getRowListNonNull(Table table)
    {
        // Creates the table's Rows on demand.
        Rows rows = table.getRows();
        
        if(rows == null)
        {
            rows = newRows();
            table.setRows(rows);
        }
        
        return rows.getRowsList();
    }


    /**
     * 
     * @param rowGroup
     * @return the group's row list, creating the rows if needed
     */
    private static List getRowListNonNull(RowGroup rowGroup)
    {
        // Same on-demand creation for a row group's Rows.
        Rows rows = rowGroup.getRows();
        
        if(rows == null)
        {
            rows = newRows();
            rowGroup.setRows(rows);
        }
        
        return rows.getRowsList();
    }




    /**
     * 
     * @param table
     * @return the nesting depth of the row groups
     */
    public static int getNestedRowGroupCount(Table table)
    {
        // Depth of the first-child row group chain; no groups give 0.
        List  rowGroups = table.getRowGroups();
        int am = 0;
        
        while ( rowGroups != null && !rowGroups.isEmpty() )
        {
            rowGroups = ((RowGroup)rowGroups.get(0)).getRowGroups();
            am++;
        }

        return am;
    }
    
    
    public static RowGroup getInnerMostRowGroup(Table table)
    {
        // Last row group along the first-child chain, or null with no groups.
        RowGroup result = null;
        
        List rowGroups = table.getRowGroups();
            
        while ( !CommonUtils.isEmpty(rowGroups) )
        {
            result = (RowGroup)rowGroups.get(0);
            
            rowGroups = result.getRowGroups();
        }
        
        return result;
    }
    
    
    public static RowGroup getOuterMostRowGroup(Table table)
    {
        // The row group list must not be null here; an empty list gives null.
        List rowGroups = table.getRowGroups();
        
        if ( !rowGroups.isEmpty())
        {
            return (RowGroup)rowGroups.get(0);
        }

        return null;
    }
    
    
    
    private static void addTableRowData(final DataItemBean bean, 
            final Table table, final boolean isOlap)
    {
        Row r = null;
        RowGroup rowGroup = null; 
        
        ViewElement el = bean.getView();

        if(isOlap)
        {
            // Mirrors addTableColumnData: measures become Rows under the innermost row group or
            // the table, and dimensions become nested RowGroups.
            RowGroup upperLevelRowGroup = getInnerMostRowGroup(table);
            
            
            // Row
            if(bean.isMeasure())
            {
                List dimRows;

                if(upperLevelRowGroup == null)
                {
                    dimRows = getRowListNonNull(table);
                }
                else
                {
                    dimRows = getRowListNonNull(upperLevelRowGroup);
                }

                // New measure rows get an alignment only through setAlignmentConditionOnRow, which
                // acts for a single expression type.
                if(el instanceof Row)
                {
                    dimRows.add((Row)el);
                }
                else
                {                
                    r = new Row();
                    dimRows.add(r);
                    copyRowOrColumnProperties(r, el);
                    r.setVariable(bean.getDataItem().getResultSetID());

                    bean.setView(r);

                    r.setName(bean.getDataItem().getLabel());

                    setAlignmentConditionOnRow(bean.getDataItem(), r);
                }
            }
            else
            {
                // Row Grp
                if(el instanceof RowGroup)
                {
                    rowGroup = (RowGroup)el;
                }
                else
                {
                    rowGroup = new RowGroup();
                    
                    copyRowOrColumnProperties(rowGroup, el);
                    rowGroup.setVariable(bean.getDataItem().getResultSetID());

                    bean.setView(rowGroup);

                    rowGroup.setName(bean.getLabel());
                }
                
                (upperLevelRowGroup != null ? 
                        upperLevelRowGroup.getRowGroups() : table.getRowGroups()).
                add(rowGroup);
            }
        }
        else
        {
            // Flat rows get no alignment condition, unlike flat columns.
            List target = getRowListNonNull(table);
            
            if(el != null && el instanceof Row)
            {
                r = (Row)el;
            }
            else
            {
                r = new Row();
                
                copyRowOrColumnProperties(r, el);
                r.setVariable(bean.getDataItem().getResultSetID());

                bean.setView(r);

                r.setName(bean.getLabel());
            }
            
            target.add(r);
        }
        
    }
    
    /**
     * Copies cell styles, conditions, group values and widths from source to target.
     *   
     * @param target
     * @param source
     */
    private static void copyRowOrColumnProperties(ViewElement target, ViewElement source)
    {
        // Does nothing when either side is null, which is the case for beans that had no previous
        // view.
        if(target == null || source == null)
        {
            return;
        }
        
        // Cell styles are copied only between rows and columns that both already have cells.
        if((target instanceof Row || target instanceof Column)
                && (source instanceof Row || source instanceof Column))
        {
            // Copy the cell styles
            Cell targetCell = null;
            Cell sourceCell = null;
            
            if(target instanceof Row)
            {
                targetCell = ((Row)target).getCell();
            }
            else if(target instanceof Column)
            {
                targetCell = ((Column)target).getCell();
            }
            
            if(source instanceof Row)
            {
                sourceCell = ((Row)source).getCell();
            }
            else if(source instanceof Column)
            {
                sourceCell = ((Column)source).getCell();
            }
            
            if(targetCell != null && sourceCell != null)
            {
                Style targetCellStyle = targetCell.getInlineStyle();
                
                if(targetCellStyle == null)
                {
                    targetCellStyle = new Style();
                    targetCell.setStyle(targetCellStyle);
                }
                
                targetCellStyle.setNewPropertyBag(sourceCell.getStyle().getNewPropertyBag());
            }
        }
        
        // A condition object takes precedence; a condition name is copied only when there is no
        // object.
        if(source.getCondition() != null)
        {
            target.setCondition(source.getCondition());
        }
        else if(source.getConditionName() != null)
        {
            target.setConditionName(source.getConditionName());
        }
        
        // Group value entries, such as per-level widths, are appended by reference to the target
        // only when the target is also a group.
        if(source instanceof RowGroup || source instanceof ColumnGroup)
        {
            List sourceOfValues = null;
            if(source instanceof RowGroup)
            {
                sourceOfValues = ((RowGroup)source).getValues();
            }
            else if(source instanceof ColumnGroup)
            {
                sourceOfValues = ((ColumnGroup)source).getValues();
            }
            
            if(!sourceOfValues.isEmpty())
            {
                List targetListOfValues = null;
                if(target instanceof RowGroup)
                {
                    targetListOfValues = ((RowGroup)target).getValues();
                }
                else if(target instanceof ColumnGroup)
                {
                    targetListOfValues = ((ColumnGroup)target).getValues();
                }
                
                if(targetListOfValues != null)
                {
                    for(int i =0; i < sourceOfValues.size();i++)
                    {
                        targetListOfValues.add(sourceOfValues.get(i));
                    }
                }
            }
        }
        else if(source instanceof Row || source instanceof Column
                 || source instanceof Rows || source instanceof Columns)
        {
            // Copy the row/column definition styles
            if(source.getParent() instanceof Rows && target.getParent() instanceof Columns)
            {
                // For a move across axes the parent Rows and Columns exchange properties through a
                // recursive call, which ends at the Rows or Columns level.
                copyRowOrColumnProperties((Columns)target.getParent(), 
                        (Rows)source.getParent());
            }
            else if(source.getParent() instanceof Columns && target.getParent() instanceof Rows)
            {
                copyRowOrColumnProperties((Rows)target.getParent(), 
                        (Columns)source.getParent());
            }
            
            // Copy the width (style property index 73).
            String width = source.getInlineStyle().getProperty((short) 73);
            if(width != null)
            {
                target.getInlineStyle().putProperty((short) 73, width);
            }
        }
    }
    
    private static Table _newTableElement()
    {
        Table table = new Table();
        // 2D makes a new table read as a list through getType; the 1% width is stored inline on
        // the element.
        table.setDefaultDataType("2D");
        table.getInlineStyle().putProperty("width",  "1%");
        table.setVisibleRows(DEFAULT_MAX_VISIBLE_ROWS);
        table.setVisibleColumns(DEFAULT_MAX_VISIBLE_COLUMNS);
        
        return table;
    }
    
    public boolean hasSummarizableMeasures()
    {
        DataItemBean[] dataItemBeans = this.getResultSetDataItems();
        for(int i = 0; i < dataItemBeans.length; i++)
        {
            // True at the first measure that is not a percentage item and that DataRetrievalUtil
            // marks for summarizing.
            if (dataItemBeans[i].isMeasure() && !dataItemBeans[i].isPercentageItem() && DataRetrievalUtil.isItemToSummarize(dataItemBeans[i].getDataItem()))
            {
                return true;
            }
        }
        return false;
    }

    public ConditionalHighlightingManager getConditionalHighlightingManager()
    {
        // Lazily created once for this wrapper.
        if(_conditionalHighlightingManager == null)
        {
            _conditionalHighlightingManager = new ConditionalHighlightingManager(this);
        }
        
        return _conditionalHighlightingManager;
    }

    public void addDisclaimer()
    {
        List labels = ((Table)this.getROMElement()).getLabels();
        
        // Added only when the table has no labels yet, so a table already carrying any label gets
        // no disclaimer.
        if(labels.isEmpty())
        {
            Label disclaimerLabel = new Label();
            disclaimerLabel.setPosition("bottom");
            disclaimerLabel.getRichTextElements().add(new StringData(DISCLAIMER_TEXT));
            labels.add(disclaimerLabel);
        }
    }
    
    private void _removeDataItemsIncompatibleWithListing(List dataItemBeans)
    {
        for(Iterator i = dataItemBeans.iterator(); i.hasNext();)
        {
            DataItemBean currentBean = (DataItemBean)i.next();
                    
            // Removal goes through the iterator, which allows it during the walk.
            if(currentBean.isOLAP())
            {
                //  No OLAP items on a listing
                i.remove();
            }
            else
            {
                ExpressionInterface expr = currentBean.getDataItem().getExpression();
                                
                if(expr instanceof FractionOfTotalExpression)
                {
                    FractionOfTotalExpression pOfT = (FractionOfTotalExpression)expr;
                    
                    // Percent-of-total items survive on a list only with a grand-total
                    // denominator.
                    if(pOfT.getDenominatorType() != FRACT_GRAND)
                    {
                        //  Remove anything but the grand total denominator
                        i.remove();
                    }
                }
            }
        }
    }
    
    private void _removeDataItemsIncompatibleWithROLAP(List dataItemBeans)
    {
        for(Iterator i = dataItemBeans.iterator(); i.hasNext();)
        {
            DataItemBean currentBean = (DataItemBean)i.next();
                    
            if(currentBean.isOLAP())
            {
                //  No OLAP items on a ROLAP table
                i.remove();
            }
            else
            {
                // Non-OLAP dimensions stay; only measures must be ROLAP-aggregated.
                if (currentBean.isMeasure() && !currentBean.isROLAPAggregated())
                {
                    i.remove();
                }
            }
        }
    }

    private void _removeDataItemsIncompatibleWithOLAP(List dataItemBeans)
    {
        for(Iterator i = dataItemBeans.iterator(); i.hasNext();)
        {
            DataItemBean currentBean = (DataItemBean)i.next();
                    
            // On OLAP tables every non-OLAP item is dropped, measure or not.
            if(!currentBean.isOLAP())
            {
                //  Only OLAP items on an OLAP table
                i.remove();
            }
        }
    }
    
    /**
     * Checks whether percent of total items have the correct denominator
     * type specified on them for evaluation within a list.
     * 
     * @return true if table contains POT items with incorrect denominator
     * qualification
     */
    public boolean hasNonapplicablePOTs4List ()
    {
        DataItemBean[] itemBeans = this.getResultSetDataItems();
        
        for (int i = 0; i < itemBeans.length; i++)
        {
            ExpressionInterface expr = itemBeans[i].getDataItem().getExpression();
            
            if (expr instanceof FractionOfTotalExpression)
            {   
                FractionOfTotalExpression pOfT = (FractionOfTotalExpression)expr;
                
                // The first item found settles the answer: a non-grand denominator, or a grand one
                // whose numerator is not an item to summarize.
                if (pOfT.getDenominatorType() != FRACT_GRAND)
                {
                    // Percentage is not defined against grand total
                    return true;
                }
                else if(!DataRetrievalUtil.isItemToSummarize(pOfT.getNumerator()))
                {
                    return true;                
                }
            }
        }
        
        return false;
    }
    
    public static void setAlignmentConditionOnRow(final DataItem item, Row row)
    {
        // Justify row cells according to their data's data type
        if(item.getExpressionTypeIgnoringFormattingForced() == 2)
        {
            // The cell is created only for that expression type; other rows get no cell here.
            Cell c = row.getCell();
            
            if(c == null)
            {
                c  = new Cell();                

                row.setCell(c);
            }
            
            setAlignmentConditionOnCell(item, c);
        }
    }
    
    public static void setAlignmentConditionOnColumn(final DataItem item, Column column)
    {
        // Unlike the row variant, every column gets a cell and an alignment.
        Cell c = column.getCell();
        
        if(c == null)
        {
            c = new Cell();
            
            column.setCell(c);
        }
        
        setAlignmentConditionOnCell(item, c);
    }
    
    private static void setAlignmentConditionOnCell(final DataItem item, final Cell c)
    {
        Style inlineStyle = c.getInlineStyle();
        
        if(inlineStyle == null)
        {
            inlineStyle = new Style();
            c.setStyle(inlineStyle);
        }
        
        // Numeric items are right-aligned and everything else left-aligned, written on the cell's
        // inline style, which is created if missing.
        if(DataItemBean.isNumeric(item))
        {
            inlineStyle.putProperty("textAlign", "right");
        }
        else
        {
            inlineStyle.putProperty("textAlign", "left");
        }
    }

    /**
     * Update the member properties of the table.
     * 
     * @param dataRequests
     * @throws CitationReportException
     */
    public void updateMemberProperties(List dataRequests)
    throws CitationReportException
    {
        try
        {
            // Requests are applied in order, and a failure stops the rest while earlier changes
            // stay. Entries must be MemberPropertyRequest objects.
            if(!CommonUtils.isEmpty(dataRequests))
            {
                Iterator i = dataRequests.iterator();
                
                while(i.hasNext())
                {
                    MemberPropertyRequest request = (MemberPropertyRequest)i.next();
                    
                    _updateMemberProperties(request);
                }
            }

        }
        catch(CitationReportException ex)
        {
            throw ex;
        }
        catch(RuntimeException ex)
        {
            throw ex;
        }
        catch(Exception ex)
        {
            throw new CitationReportException(ex, ex.getMessage());
        }
    }
    
    private void _updateMemberProperties(MemberPropertyRequest request)
    throws CitationReportException
    {
        try
        {
            DataItemBean itemBean = request.getDataItem();
            List memberPropertyNames = request.getMemberPropertyNames();

            // The names are written straight to the data item, and each request records its own
            // structure change.
            itemBean.getDataItem().setMemberProperties(memberPropertyNames);

            this.noteChange(CitationReportElementChangeHint.STRUCTURE_CHANGE);
            
        }
        catch(RuntimeException ex)
        {
            throw ex;
        }
        catch(Exception ex)
        {
            throw new CitationReportException(ex, ex.getMessage());
        }
    }
    
    /**
     * Moves the item from the column or row axis into the hidden axis.
     * 
     * @param dataItemBean Dataitem to hide
     * @return true if the dataitem was hidden
     * @throws CitationReportException
     */
    public boolean hide(DataItemBean dataItemBean) 
    throws CitationReportException
    {
        boolean result = false;
        
        final TableDataRequest dr = this.newPresentValueDataRequest();
        
        // Columns are tried first. List.remove drops only the first occurrence, and an item on
        // neither visible axis returns false with no update.
        result = dr.getColumnItems().remove(dataItemBean);
        
        if(!result)
        {
            result = dr.getRowItems().remove(dataItemBean);
        }
        
        if(result)
        {
            dr.getHiddenItems().add(dataItemBean);

            // Hiding a time category can make relative time measures hidden as well.
            dr.hideRelativeTimeMeasuresIfNoTimeCategory();
            
            this.updateTable(dr);
        }
        
        return result;
    }

    /**
     * Puts the candidate hierarchy (see findOLAPSwitchCategoryCandidates) whose label is
     * switchToHierarchy in the place of the category item on its axis; the category becomes
     * hidden. Nothing changes when no candidate has that label or the item is not on the row or
     * column axis.
     */
    public void switchOLAPCategory(DataItemBean item, String switchToHierarchy)
    throws CitationReportException
    {
        DataItemBean replacement = null;
        // The first candidate whose label equals the requested one is used, and the loop stops
        // once found.
        for (Iterator it = findOLAPSwitchCategoryCandidates(item).iterator(); it.hasNext() && null == replacement;)
        {
            DataItemBean candidate = (DataItemBean) it.next();
            if (candidate.getLabel().equals(switchToHierarchy))
            {
                replacement = candidate;
            }
        }
        if (null == replacement)
        {
            return;
        }

        final TableDataRequest dr = this.newPresentValueDataRequest();
        // An item not on the columns is looked up on the rows; an index below zero means it is on
        // neither, and nothing changes.
        List axisItems = dr.getColumnItems().contains(item) ? dr.getColumnItems() : dr.getRowItems();
        int index = axisItems.indexOf(item);
        if (index < 0)
        {
            return;
        }
        // Example: columns [A, Sales] with hidden [B], switching A to B, give columns [B, Sales]
        // and hidden [A].
        dr.getHiddenItems().remove(replacement);
        axisItems.set(index, replacement);
        dr.getHiddenItems().add(item);
        this.updateTable(dr);
    }

    /**
     * Gets the alignment of a table column/row
     * @param dataItemBean the table column/row
     * @param alignmentType HEADER or VALUES
     * @return the alignment
     */
    public String getAlignment(DataItemBean dataItemBean, int alignmentType)
    {
      // A bean without a view, such as a hidden item, gives null.
      ViewElement el = dataItemBean.getView();

      if(el == null)
          return null;
      
      if(el instanceof Row)
      {
          Row row =  (Row)el;
          if(alignmentType == VALUES)
          {
              el = row.getCell();
          }
          else
          {
              el = row.getLabel();
          }                
      }
      else if(el instanceof Column)
      {
          Column column =  (Column)el;
          if(alignmentType == VALUES)
          {
              el = column.getCell();
          }
          else
          {
              el = column.getLabel();
          }                 
      }
      else if(el instanceof RowGroup)
      {
          RowGroup rowGroup =  (RowGroup)el;
          // Reading VALUES on a group without Values adds an empty Values entry, so this getter
          // can change the structure.
          if(alignmentType == VALUES)
          {
              if(rowGroup.getValues().isEmpty())
              {
                  el = new Values();
                  rowGroup.getValues().add(el);
              }
              else
              {
                  el = (ViewElement)rowGroup.getValues().get(0);
              } 
          }
          else                
          {
              el = rowGroup.getLabel();
          } 
      }
      else if(el instanceof ColumnGroup)
      {
          ColumnGroup columnGroup =  (ColumnGroup)el;
          if(alignmentType == VALUES)
          {
              if(columnGroup.getValues().isEmpty())
              {
                  el = new Values();
                  columnGroup.getValues().add(el);
              }
              else
              {
                  el = (ViewElement)columnGroup.getValues().get(0);
              } 
          }
          else                
          {
              el = columnGroup.getLabel();
          }                 
      }

      String alignment = null;
      
      if(el != null)
      {
          // The effective, inherited textAlign is returned, so an alignment set on the scheme
          // shows even without an inline value.
          Style effectiveStyle = CitationReportElement.calculateEffectiveStyle(el);

          alignment = effectiveStyle.getProperty("textAlign");
      }

      return alignment;
    }

    /**
     * Sets alignment for a table column/row
     * @param dataItemBean table dataitem
     * @param alignment alignment setting
     * @param alignmentType HEADER or VALUES
     */
    public void setAlignment(DataItemBean dataItemBean, 
                              String alignment, 
                              int alignmentType)
    {
      // Uses the same target choice as getAlignment; a missing view, or a row or column without
      // the requested cell or label, changes nothing and records no change.
      ViewElement el = dataItemBean.getView();

      if(el == null)
          return;
          
      if(el instanceof Row)
      {
          Row row =  (Row)el;
          if(alignmentType == VALUES)
          {
              el = row.getCell();
          }
          else
          {
              el = row.getLabel();
          }                
      }
      else if(el instanceof Column)
      {
          Column column =  (Column)el;
          if(alignmentType == VALUES)
          {
              el = column.getCell();
          }
          else
          {
              el = column.getLabel();
          }                 
      }
      else if(el instanceof RowGroup)
      {
          RowGroup rowGroup =  (RowGroup)el;
          if(alignmentType == VALUES)
          {
              if(rowGroup.getValues().isEmpty())
              {
                  el = new Values();
                  rowGroup.getValues().add(el);
              }
              else
              {
                  el = (ViewElement)rowGroup.getValues().get(0);
              } 
          }
          else                
          {
              el = rowGroup.getLabel();
          } 
      }
      else if(el instanceof ColumnGroup)
      {
          ColumnGroup columnGroup =  (ColumnGroup)el;
          if(alignmentType == VALUES)
          {
              if(columnGroup.getValues().isEmpty())
              {
                  el = new Values();
                  columnGroup.getValues().add(el);
              }
              else
              {
                  el = (ViewElement)columnGroup.getValues().get(0);
              } 
          }
          else                
          {
              el = columnGroup.getLabel();
          }                 
      }

      // The value is written to the element's inline style, created when missing, so it overrides
      // the scheme for this element only.
      if(el != null)
      {
          Style inlineStyle = el.getInlineStyle();
          
          if(inlineStyle == null)
          {
              inlineStyle = new Style();
              el.setStyle(inlineStyle);
          }

          inlineStyle.putProperty("textAlign", alignment);
          
          this.noteChange(CitationReportElementChangeHint.STYLE_CHANGE);
      }
    }

    public static boolean hasRowMeasure(final Table table)
    {
        // Uses structural row order; true when any row element resolves to a measure in the
        // business query.
        List rowList = getRowElements(table);
        
        return _hasMeasure(table, rowList);
    }
 

    public static boolean hasColumnMeasure(final Table table)
    {
        // Column counterpart of hasRowMeasure, over structural column order.
        List colList = getColumnElements(table);
        
        return _hasMeasure(table, colList);
    }
    
    private static boolean _hasMeasure(final Table table, final List<ViewElement> inAxisList)
    {
        // An empty axis or a table without a business query reports no measure.
        if (CommonUtils.isNotEmpty(inAxisList))
        {
            BusinessQuery bq = CitationReport.getBusinessQuery(table);

            if (bq == null)
            {
                return false;
            }
            
            return _findFirstMeasure(inAxisList, bq) != null;
        }

        return false;
    }
    
   
    public static boolean isCategoryPositionedInsideAMeasure(final Table table)
    {
        // Columns are checked before rows, both in display order; a table without a business query
        // gives false.
        BusinessQuery bq = CitationReport.getBusinessQuery(table);
        
        if(bq == null)
        {
            return false;
        }
        
        if(_isCategoryPositionedInsideAMeasure(getColumnElementsInDisplayOrder(table), bq))
        {
            return true;
        }
        else if(_isCategoryPositionedInsideAMeasure(getRowElementsInDisplayOrder(table), bq))
        {
            return true;
        }
        
        return false;
    }
    
    private static boolean _isCategoryPositionedInsideAMeasure(final List<ViewElement> inAxisList, final BusinessQuery inBq)
    {
        ViewElement firstMeasureVE = _findFirstMeasure(inAxisList, inBq);
        
        if(firstMeasureVE != null)
        {
            // True when a measure exists, is not the last element, and the last element is not a
            // measure. Example: [Sales, Region] gives true, while [Region, Sales] and [Sales,
            // Region, Profit] give false.
            if((inAxisList.indexOf(firstMeasureVE) + 1) < inAxisList.size())
            {
                ViewElement lastVE = inAxisList.get(inAxisList.size() - 1);

                if(!_isMeasure(lastVE, inBq))
                {
                    return true;
                }
            }
        }

        return false;
    }

    static ViewElement _findFirstMeasure(List<ViewElement> inAxisList, BusinessQuery inBq)
    {
        // Returns the first element in list order that resolves to a measure, or null for an empty
        // list or no measure.
        if(CommonUtils.isNotEmpty(inAxisList))
        {
            for(ViewElement ve : inAxisList)
            {
                if(_isMeasure(ve, inBq))
                {
                    return ve;
                }
            }
        }
        
        // no measure
        return null;
    }

    static boolean _isMeasure(ViewElement inViewElement, BusinessQuery inBq)
    {
        List<DataItem> resultSetList = inBq.getResultItems();
        
        // The element's variable is looked up among the query's result items by result set ID;
        // elements of other types, or IDs not found, are not measures.
        String axisVeRsId = _extractResultSetIdForRowOrColumnElement(inViewElement);
         
        if(axisVeRsId != null)
        {
            DataItem axisVeDataItem = DataUtils.findDataItemByResultSetId(axisVeRsId, resultSetList);
            
            if(axisVeDataItem != null && DataItemBean.isMeasure(axisVeDataItem))
            {
                return true;
            }
        }
        
        return false;
    }
}
