/*
 * Copies widths set as inline styles on report table elements onto table viewers. For listing
 * tables, each column's width attribute is set on the viewer column whose model identifier matches
 * the column's variable. For crosstabs, four passes over columns, column groups, rows and row
 * groups collect width strings into one map keyed by level, member or variable, which is then
 * merged into the OLAP view's resized-column map. Group passes recurse through nested groups and
 * read their header values. Leaf passes read each row or column, optionally replacing the variable
 * with the matching data item's label.
 */
package com.ralnoro.apps.citation.view.tbeans.html.adapters.table;

import com.ralnoro.apps.citation.model.iq.data2.DataUtils;
import com.ralnoro.apps.citation.model.rom2.CitationReport;
import com.ralnoro.apps.citation.model.rom2.CitationVisualElement;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.table.Column;
import com.ralnoro.report.models.table.ColumnGroup;
import com.ralnoro.report.models.table.Columns;
import com.ralnoro.report.models.table.Row;
import com.ralnoro.report.models.table.RowGroup;
import com.ralnoro.report.models.table.Rows;
import com.ralnoro.report.models.table.Table;
import com.ralnoro.report.models.table.Value;
import com.ralnoro.report.models.table.Values;
import com.ralnoro.servlet.tbeans.olaptableview.html.OLAPTableView;
import com.ralnoro.servlet.tbeans.tableview.TableColumn;
import com.ralnoro.servlet.tbeans.tableview.TableColumnModel;
import com.ralnoro.servlet.tbeans.tableview.html.TableView;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Stateless: every method is static and works only on its arguments.
 */
public class ROMToTableResizingHelper
{
    /**
     * For use with listing tables 
     * 
     * @param romTable
     * @param tblView
     */
    public static void applySizingToListingViewer(
            Table romTable,
            TableView tblView)
    {
        // A missing columns object, column list or viewer column model ends the method silently
        // with no sizes applied.
        Columns columns = romTable.getColumns();
        if(columns == null)
            return;
        
        List columnList = columns.getColumnsList();
        if(columnList == null)
            return;
        
        TableColumnModel columnModel = tblView.getColumnModel();
        if(columnModel == null)
            return;

        Column col;
        TableColumn tableCol;
        // loop thru all the columns.
        for(Iterator it = columnList.iterator(); it.hasNext();)                      
        {
            col = (Column)it.next();
            
            // A result of -1 means no inline width, so that column keeps the viewer's current
            // size; columns with no matching viewer column are skipped as well.
            int inlineStyleWidth = CitationVisualElement.getSizeAttribute(col, "width");
            if(inlineStyleWidth != -1){
                tableCol = _getTableColumnByUniqueModelIdentifier(columnModel, col.getVariable());
                if(tableCol != null)
                    tableCol.setSize(inlineStyleWidth); 
            }
            
        }        
    }
    
    /**
     * Convenience method for getting table columns
     */
    private static TableColumn _getTableColumnByUniqueModelIdentifier(TableColumnModel columnModel, Object uniqueModelIdentifier)
    {
        // look through all the columns for a match
        Enumeration columnsEnum = columnModel.getColumns();
        // Linear scan over the column model: the first column whose unique model identifier
        // matches is returned, and null when none does.
        TableColumn tcol;
        while(columnsEnum.hasMoreElements())
        {
            tcol = (TableColumn)columnsEnum.nextElement();
            if(
            CommonUtils.equalsConsiderNull(
                    tcol.getUniqueModelIdentifier(), uniqueModelIdentifier))
            {
                return tcol;
            }
        }        
        return null;
    }    
    
    
    /**
     * For use with MDX/OLAP tables/crosstabs 
     * 
     * @param romTable
     * @param cpotv
     */
    public static void applySizingToCrosstabViewer(
            Table romTable,
            OLAPTableView cpotv,
            boolean useLabels)
    {
        // Passes run in the order columns, column groups, rows, row groups, so a later pass
        // overwrites an earlier entry under the same key; putAll then replaces matching keys in
        // the view's map and leaves its other entries in place.
        Map colNameToWidthMap = new HashMap();
        putColumnSizesInMap(romTable, romTable.getColumns(), colNameToWidthMap,useLabels);
        putColumnSizesInMap(romTable, romTable.getColumnGroups(), colNameToWidthMap,useLabels);
        putRowSizesInMap(romTable, romTable.getRows(), colNameToWidthMap,useLabels);
        putRowSizesInMap(romTable, romTable.getRowGroups(), colNameToWidthMap,useLabels);
        // apply what we found.
        cpotv.getResizedColumns().putAll(colNameToWidthMap);
    }

    /**
     * Depth-first walk: each group's header value widths are added, then its leaf columns and
     * nested groups recurse through the overloads; a null list ends that branch.
     */
    private static void putColumnSizesInMap(Table romTable, List columnGroups, Map colNameToWidthMap, boolean useLabels)
    {
        if(columnGroups!=null){
            for(Iterator iterColGroups = columnGroups.iterator();iterColGroups.hasNext();){
                ColumnGroup columnGroup = (ColumnGroup)iterColGroups.next();
                putSizesInMap(columnGroup.getValues(),colNameToWidthMap);
                
                // nested col groups
                putColumnSizesInMap(romTable, columnGroup.getColumns(),colNameToWidthMap, useLabels);                
                putColumnSizesInMap(romTable,columnGroup.getColumnGroups(),colNameToWidthMap, useLabels);                
            }
        }

    }
    
    /**
     * Mirror of the column-group walk for row groups, recursing into each group's rows and nested
     * row groups.
     */
    private static void putRowSizesInMap(Table romTable, List rowGroups, Map colNameToWidthMap, boolean useLabels)
    {
        if(rowGroups!=null){
            for(Iterator iterRowGroups = rowGroups.iterator();iterRowGroups.hasNext();){
                RowGroup rowGroup = (RowGroup)iterRowGroups.next();
                putSizesInMap(rowGroup.getValues(),colNameToWidthMap);
                
                // nested row groups
                putRowSizesInMap(romTable, rowGroup.getRows(),colNameToWidthMap, useLabels);                
                putRowSizesInMap(romTable, rowGroup.getRowGroups(),colNameToWidthMap, useLabels);                
            }
        }
    }    

    /**
     * Leaf columns contribute only per-column widths; unlike the row pass, no entry is written for
     * the Columns container itself.
     */
    private static void putColumnSizesInMap(Table romTable, Columns columns, Map colNameToWidthMap, boolean useLabels)
    {
        if(columns!=null){
            
            List columnList = columns.getColumnsList();
            
            putMeasureSizesInMap(romTable,columnList,colNameToWidthMap,useLabels);    
        }

    }
    
    private static void putRowSizesInMap(Table romTable, Rows rows, Map colNameToWidthMap, boolean useLabels)
    {
        if(rows!=null){
            
            List rowList = rows.getRowsList();
            // measures
            String measuresInlineWidthStyle = rows.getInlineStyle().getProperty((short) 73);
            if(measuresInlineWidthStyle!=null && measuresInlineWidthStyle.trim().length()>0)
                colNameToWidthMap.put("$",measuresInlineWidthStyle);
            
            // per-row widths are keyed as $@<variable>
            putMeasureSizesInMap(romTable, rowList,colNameToWidthMap,useLabels);    
        }

    }

    private static void putMeasureSizesInMap(Table romTable, List rowOrColumnList, Map colNameToWidthMap, boolean useLabels)
    {
        String varName, mapKey;
        if(rowOrColumnList!=null){
            // assume they are all rows or assume they are all columns
            for(Iterator iterRowOrCols = rowOrColumnList.iterator();iterRowOrCols.hasNext();){
                ViewElement rowOrColumn = (ViewElement)iterRowOrCols.next();
                String rowOrColumnWidthStyle = rowOrColumn.getInlineStyle().getProperty((short) 73);
                if(rowOrColumnWidthStyle!=null && rowOrColumnWidthStyle.trim().length()>0){
                    mapKey = "$";
                    varName = null;
                    
                    if(rowOrColumn instanceof Row){
                        varName = ((Row)rowOrColumn).getVariable();
                        if(useLabels){
                            // find matching data item using result set id
                            DataItem foundDI= DataUtils
                                .findDataItemByResultSetId(varName, CitationReport
                                        .getBusinessQuery(romTable).getResultItems());
                            // With no matching result item, the raw variable stays as the key, so
                            // labelled and unlabelled keys can mix in one map.
                            if(foundDI!=null)
                                varName = foundDI.getLabel();
                        }
                    }                        
                    else if(rowOrColumn instanceof Column){
                        varName = ((Column)rowOrColumn).getVariable();
                        if(useLabels){
                            // find matching data item using result set id
                            DataItem foundDI= DataUtils
                                .findDataItemByResultSetId(varName, CitationReport
                                        .getBusinessQuery(romTable).getResultItems());
                            if(foundDI!=null)
                                varName = foundDI.getLabel();
                        }
                    }
                            
                    mapKey = mapKey + "@" + varName;
                    
                    colNameToWidthMap.put(mapKey, rowOrColumnWidthStyle);
                }
            }
        }        
    }
    
    /**
     * Each list entry is a Values collection. A header value with a non-blank width is keyed
     * level@member, or level alone when member is null, or member alone when level is null; level
     * L1 with member M2 gives L1@M2. If both are null, the width is stored under a null key, which
     * HashMap accepts.
     */
    private static void putSizesInMap(List axisGroups, Map colNameToWidthMap)
    {
        if(axisGroups!=null && axisGroups.size()>0){
            for(Iterator iterAxisGroups = axisGroups.iterator();iterAxisGroups.hasNext();){
                Values values = (Values)iterAxisGroups.next();
                List valuesList = values.getValues();
                if(valuesList!=null){
                    for(Iterator iterValues = valuesList.iterator();iterValues.hasNext();){
                        Value value = (Value)iterValues.next();
                        
                        String inlineWidthStyle = value.getInlineStyle().getProperty((short) 73);
                        if(inlineWidthStyle!=null && inlineWidthStyle.trim().length()>0){
                            String level = value.getLevel();
                            String member = value.getMember();
                            String mapKey = level;
                            if(member!=null){
                                if(mapKey == null){
                                    mapKey = member;
                                }
                                else{
                                    mapKey = mapKey + "@" + member;
                                }
                            }
                                
                            colNameToWidthMap.put(mapKey, inlineWidthStyle);
                        }
                    }
                }
            }
        }
    }
}
