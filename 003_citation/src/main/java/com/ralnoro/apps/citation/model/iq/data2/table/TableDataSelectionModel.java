/*
 * Keeps a table's data items sorted onto three axes (column, row, hidden) and converts a table
 * data request into role assignments on the table's data selection. Reading goes one way:
 * readDataItems rebuilds the three axis lists from the selection's result items per role. Updating
 * goes the other way: updateDataSelection picks the crosstab or list path, writes new role
 * assignments, refreshes the axis lists and result-set items, and then drops filter items that can
 * no longer be used. Both update paths lock the request object while they run.
 */
package com.ralnoro.apps.citation.model.iq.data2.table;

import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.iq.data2.DataItemRoleAssignments;
import com.ralnoro.apps.citation.model.iq.data2.DataRequest;
import com.ralnoro.apps.citation.model.iq.data2.DataSelectionException;
import com.ralnoro.apps.citation.model.iq.data2.DataUtils;
import com.ralnoro.apps.citation.model.iq.data2.ViewElementDataSelectionModel;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.FilterRankException;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.FilterRankUtil;
import com.ralnoro.apps.citation.model.rom2.actions.ActionHelper;
import com.ralnoro.apps.citation.model.rom2.table.CitationTable;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.metadata.business.Role;
import com.ralnoro.iquery.strategies.combined.CombinedDataSelectionFactory;
import com.ralnoro.util.ListFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class TableDataSelectionModel extends ViewElementDataSelectionModel
{
    /**
     * Axis codes accepted by getAxisItems and returned by getAxis; they match the case labels 0, 1
     * and 2 used there.
     */
    public static final int AXIS_COLUMN = 0;
    public static final int AXIS_ROW = 1;
    public static final int AXIS_HIDDEN = 2;
    /**
     * Axis lists of DataItemBean, replaced as a whole by readDataItems and by both update paths,
     * so they always reflect the last read or update.
     */
    private List _rowItems = ListFactory.newList();
    private List _columnItems = ListFactory.newList();
    private List _hiddenItems = ListFactory.newList();
    private static final String __DATA_SELECTION_ID_ROOT = "TABLE_DATA_";

    /**
     * Always reports false, so this model never asks for a complete OLAP selection check.
     */
    protected boolean verifyCompleteOLAPDataSelection() {
        return false;
    }

    public TableDataSelectionModel(CitationTable table) {
        super(table);
    }

    private CitationTable getTable() {
        return (CitationTable)getViewElement();
    }

    /**
     * Builds a new list from the chosen axis list; any code other than 0, 1 or 2 yields an empty
     * list rather than null or an exception.
     */
    public List getAxisItems(int axis) {
        List ret = null;
        switch(axis) {
        case 0 :
            ret = ListFactory.newList(_columnItems);
            break;

        case 1 :
            ret = ListFactory.newList(_rowItems);
            break;

        case 2 :
            ret = ListFactory.newList(_hiddenItems);
            break;

        default :
            ret = new ArrayList(0);
            break;
        }
        return ret;
    }

    /**
     * Returns -1 when the bean is on no axis; column is checked first, so a bean listed on several
     * axes reports the column axis.
     */
    public int getAxis(DataItemBean dib) {
        int ret = -1;
        if(_columnItems.contains(dib))
            ret = 0;
        else
        if(_rowItems.contains(dib))
            ret = 1;
        else
        if(_hiddenItems.contains(dib))
            ret = 2;
        return ret;
    }

    private boolean isHidden(Role role) {
        return DataUtils.equals(getHiddenRole(), role);
    }

    /**
     * The superclass call runs first because it fills the result-set beans that the role lists
     * below are matched against.
     */
    protected void readDataItems(DataSelection sel)
        throws DataSelectionException {
        super.readDataItems(sel);
        DataItemBean dibs[] = getResultSetDataItems();
        _columnItems.clear();
        _rowItems.clear();
        _hiddenItems.clear();
        try {
            List colItems = sel.getResultItems(Role.COLUMN);
            List rowItems = sel.getResultItems(Role.ROW);
            // The hidden role comes from the selection passed in, not from the stored one.
            List hidItems = sel.getResultItems(getHiddenRole(sel));
            _readDataItemRoleInfo(colItems, _columnItems, dibs);
            _readDataItemRoleInfo(rowItems, _rowItems, dibs);
            _readDataItemRoleInfo(hidItems, _hiddenItems, dibs);
        }
        catch(MetadataException me) {
            // Any metadata failure while reading roles becomes a global data selection error.
            throw newDataSelectionException(DataSelectionException.GLOBAL_ERROR, me, me.getMessage());
        }
    }

    /**
     * Matches each selection item to its bean; items with no matching bean are skipped, so a role
     * list can be shorter than the selection's role.
     */
    private void _readDataItemRoleInfo(List items, List roleList, DataItemBean dibs[]) {
        for(Iterator it = items.iterator(); it.hasNext();) {
            DataItem di = (DataItem)it.next();
            DataItemBean dib = DataUtils.findDataItemBean(dibs, di);
            if(dib != null)
                roleList.add(dib);
        }
    }

    /**
     * The request is cast to TableDataRequest on both paths, so callers must pass that type.
     */
    protected void updateDataSelection(DataRequest dr)
        throws DataSelectionException {
        if(getTable().isCrosstab())
            _updateCrosstabDataSelection((TableDataRequest)dr);
        else
            _updateListDataSelection((TableDataRequest)dr);
        try
        {
            FilterRankUtil.removeUnusableFilterItems(getDataSelection());
        }
        catch(FilterRankException fre)
        {
            // Cleanup failure only logs a warning; the update already applied is kept.
            getLog().log(Log.WARN, fre);
        }
    }

    private void _updateCrosstabDataSelection(TableDataRequest tdr) throws DataSelectionException {
        // Locks the request so its row, column, hidden and result lists stay consistent across the
        // many reads below.
        synchronized(tdr) {
            // Measures placed on both row and column are rejected before anything in the selection
            // is changed.
            if(TableDataRequest.hasMeasureOnRowAndColumn(tdr))
                throw newDataSelectionException(DataSelectionException.DATA_ITEM_ROLE_INVALID, null, getResourceBundle().getString("wrs.model.iq.data2.TableDataSelectionModel.measures.with.different.roles.not.allowed.txt"));
            // Relational crosstabs accept only aggregated measures; one distinctive measure aborts
            // the update.
            if(getTable().isROLAP())
            {
                Collection dibs = tdr.getResultItems();
                for(Iterator it = dibs.iterator(); it.hasNext();)
                {
                    DataItemBean dib = (DataItemBean)it.next();
                    if(dib.isMeasure() && !dib.isROLAPAggregated())
                        throw newDataSelectionException(DataSelectionException.DATA_ITEM_ROLE_INVALID, null, "Distinctive measure items are not allowed for relational crosstabs.");
                }

            }
            DataSelection sel = getDataSelection();
            DataItemRoleAssignments assets = extractRoleAssignments(sel);
            DataItemRoleAssignments newassets = new DataItemRoleAssignments();
            try {
                Role hidRole = getHiddenRole();
                List hidItems = tdr.getHiddenItems();
                // Collects the hidden measures so that sorts on them are removed from the
                // selection.
                purgeFilterAndNavigationFromGroupBreakReferences(hidItems);
                ArrayList ml = new ArrayList(hidItems.size());
                for(Iterator it = hidItems.iterator(); it.hasNext();)
                {
                    DataItemBean dib = (DataItemBean)it.next();
                    if(dib.isMeasure())
                        ml.add(dib.getDataItem());
                }

                DataUtils.purgeSorts(sel, ml);
                Collection resItems = tdr.getResultItems();
                // The first category of the row axis and the first of the column axis are taken
                // out of the working collection, so data-based conditions that depend on them
                // survive the purge below; for rows [Region, Year] only Region is spared.
                DataItemBean firstCat = _getFirstCategory(tdr.getRowItems());
                if(firstCat != null)
                    resItems.remove(firstCat);
                firstCat = _getFirstCategory(tdr.getColumnItems());
                if(firstCat != null)
                    resItems.remove(firstCat);
                purgeDataBasedConditionsBasedOnCategories(resItems);
                // Each pre-process pass removes its items from this list, so after all three roles
                // it holds only the result items no role claimed, which is what the prompt mapping
                // is adjusted with.
                List selResItems = sel.getResultItems();
                _preProcessRequestedCrosstabDataItems(Role.COLUMN, tdr, sel, newassets, selResItems);
                _preProcessRequestedCrosstabDataItems(Role.ROW, tdr, sel, newassets, selResItems);
                _preProcessRequestedCrosstabDataItems(hidRole, tdr, sel, newassets, selResItems);
                ActionHelper.adjustPromptMapping(getTable().getAction(), selResItems);
                // New assignments are set before cleanupRowColDependencies, which compares the old
                // assignments with the new ones.
                setQueryRoleAssignments(newassets);
                cleanupRowColDependencies(assets, newassets);
                // Axis lists and result beans are replaced only after all selection changes
                // succeed; an exception above leaves them as they were.
                _columnItems.clear();
                _rowItems.clear();
                _hiddenItems.clear();
                _columnItems.addAll(tdr.getColumnItems());
                _rowItems.addAll(tdr.getRowItems());
                _hiddenItems.addAll(tdr.getHiddenItems());
                Collection set = tdr.getResultItems();
                setResultSetDataItems((DataItemBean[])set.toArray(new DataItemBean[set.size()]));
                setDataSourceChanged(false);
            }
            finally {
                // Both assignment sets are disposed even when validation or an update step throws.
                assets.dispose();
                newassets.dispose();
            }
        }
    }

    /**
     * Returns the first bean that is a category, in list order, or null for a null or empty list
     * or one with no category.
     */
    private static DataItemBean _getFirstCategory(List items)
    {
        if(CommonUtils.isNotEmpty(items))
        {
            for(int i = 0; i < items.size(); i++)
            {
                DataItemBean dib = (DataItemBean)items.get(i);
                if(dib.isCategory())
                    return dib;
            }

        }
        return null;
    }

    /**
     * Each category in the collection has its dependent data-based conditions removed; a failure
     * on any one aborts with a build-query error.
     */
    private void purgeDataBasedConditionsBasedOnCategories(Collection items)
        throws DataSelectionException
    {
        DataSelection selection = getDataSelection();
        for(Iterator it = items.iterator(); it.hasNext();)
        {
            DataItemBean dib = (DataItemBean)it.next();
            if(dib.isCategory())
            {
                try
                {
                    FilterRankUtil.removeDataBasedConditionsDependentOn(dib.getDataItem(), selection);
                }
                catch(FilterRankException fre)
                {
                    throw newDataSelectionException(DataSelectionException.BUILD_QUERY, fre, "");
                }
            }
        }

    }

    /**
     * For each requested item in the role, the first matching entry is removed from selResItems
     * and the item is appended to that role in the assignments, keeping request order.
     */
    private void _preProcessRequestedCrosstabDataItems(Role role, TableDataRequest tdr, DataSelection sel, DataItemRoleAssignments assets, List selResItems)
        throws DataSelectionException
    {
        List dibs = getRoleItems(role, tdr);
        boolean haveSortSpecs = false;
        List rightList = new ArrayList();
        ArrayList dibss = new ArrayList(dibs.size());
        for(Iterator it = dibs.iterator(); it.hasNext();)
        {
            DataItemBean dib = (DataItemBean)it.next();
            if(dib.isMeasure())
            {
                if(haveSortSpecs)
                    rightList.add(dib);
                else
                    dibss.add(dib);
            } else
            {
                dibss.add(dib);
            }
        }

        if(haveSortSpecs)
            dibss.addAll(rightList);
        // Removing by index takes out one occurrence only, so an item listed twice in the
        // selection keeps one entry.
        int i = 0;
        for(int dibssSize = dibss.size(); i < dibssSize; i++)
        {
            DataItemBean dib = (DataItemBean)dibss.get(i);
            DataItem item = dib.getDataItem();
            int resItemIdx = selResItems.indexOf(item);
            if(resItemIdx != -1)
                selResItems.remove(resItemIdx);
            assets.getItemsInRole(role).add(item);
        }

    }

    /**
     * Same matching as the crosstab variant but without separating measures; every item goes
     * straight into the role.
     */
    private void _preProcessRequestedListDataItems(Role role, TableDataRequest tdr, DataSelection sel, DataItemRoleAssignments assets, List selResItems)
        throws DataSelectionException
    {
        List dibs = getRoleItems(role, tdr);
        int i = 0;
        for(int dibsSize = dibs.size(); i < dibsSize; i++)
        {
            DataItemBean dib = (DataItemBean)dibs.get(i);
            DataItem item = dib.getDataItem();
            int resItemIdx = selResItems.indexOf(item);
            if(resItemIdx != -1)
                selResItems.remove(resItemIdx);
            assets.getItemsInRole(role).add(item);
        }

    }

    /**
     * List tables use only column and hidden roles: no row items are assigned, and the row axis
     * list is cleared and left empty.
     */
    private void _updateListDataSelection(TableDataRequest tdr) throws DataSelectionException {
        synchronized(tdr) {
            DataSelection sel = getDataSelection();
            Role hidRole = getHiddenRole();
            List fullList = sel.getResultItems();
            purgeFilterAndNavigationFromGroupBreakReferences(tdr.getHiddenItems());
            DataItemRoleAssignments assets = new DataItemRoleAssignments();
            try {
            _preProcessRequestedListDataItems(Role.COLUMN, tdr, sel, assets, fullList);
            _preProcessRequestedListDataItems(hidRole, tdr, sel, assets, fullList);
            ActionHelper.adjustPromptMapping(getTable().getAction(), fullList);
            try
            {
                setQueryRoleAssignments(assets);
                // Sort precedence is brought in line with the visible items after the new
                // assignments are set; a metadata failure at either step becomes a build-query
                // error.
                guaranteeThatTheSortPrecedenceListContainsAllAndOnlyVisibleSortingItems(sel);
            }
            catch(MetadataException mde)
            {
                throw newDataSelectionException(DataSelectionException.BUILD_QUERY, mde, "");
            }
            _columnItems.clear();
            _rowItems.clear();
            _hiddenItems.clear();
            _columnItems.addAll(tdr.getColumnItems());
            _hiddenItems.addAll(tdr.getHiddenItems());
            Collection set = tdr.getResultItems();
            setResultSetDataItems((DataItemBean[])set.toArray(new DataItemBean[set.size()]));
            setDataSourceChanged(false);
            }
            finally {
                // The assignments are disposed however the update ends.
                assets.dispose();
            }
        }
    }

    /**
     * An unrecognised role gets the shared immutable empty list, so the pre-process loops simply
     * add nothing for it.
     */
    private List getRoleItems(Role role, TableDataRequest tdr)
    {
        List ret = Collections.EMPTY_LIST;
        if(DataUtils.equals(Role.COLUMN, role))
            ret = tdr.getColumnItems();
        else
        if(DataUtils.equals(Role.ROW, role))
            ret = tdr.getRowItems();
        else
        if(isHidden(role))
            ret = tdr.getHiddenItems();
        return ret;
    }

    /**
     * Wraps the business model in a look-through selection and gives it an ID built from the table
     * prefix; if setting the ID fails, only a warning is logged and the selection is still
     * returned.
     */
    protected DataSelection createDataSelection(BusinessModel bm) {
        DataSelection sel = CombinedDataSelectionFactory.newLookThroughDataSelection((DataSelection)bm);
        try
        {
            sel.setID(newDataSelectionId("TABLE_DATA_"));
        }
        catch(MetadataException me)
        {
            getLog().log(Log.WARN, me);
        }
        return sel;
    }

    /**
     * New items get no table-specific defaults.
     */
    protected void setDefaultsForNewItem(DataItem di)
        throws DataSelectionException {
    }

    /**
     * Synchronized on the model, so only one resolve per table model runs at a time; it forwards
     * to the general resolve.
     */
    public synchronized void resolveDataSelection(TableDataRequest tdr)
        throws DataSelectionException {
        resolveDataSelection((DataRequest)tdr);
    }

    /**
     * Starts from the general candidate list and removes illegal ones in place through the
     * iterator.
     */
    public List getResultItemCandidates(Collection dibs)
        throws DataSelectionException {
        List ret = getTableTypeAgnosticResultItemCandidates(dibs);
        for(Iterator it = ret.iterator(); it.hasNext();)
        {
            DataItemBean dib = (DataItemBean)it.next();
            if(!isLegalResultItemCandidate(dib))
                it.remove();
        }

        return ret;
    }

    /**
     * Exposes the superclass candidates without the relational aggregation filter.
     */
    public List getTableTypeAgnosticResultItemCandidates(Collection dibs)
        throws DataSelectionException {
        return super.getResultItemCandidates(dibs);
    }

    /**
     * On a relational table a bean is legal only if it is aggregated; on any other table every
     * bean is legal.
     */
    public boolean isLegalResultItemCandidate(DataItemBean dib)
    {
        boolean ret = true;
        if(getTable().isROLAP() && !dib.isROLAPAggregated())
            ret = false;
        return ret;
    }
}
