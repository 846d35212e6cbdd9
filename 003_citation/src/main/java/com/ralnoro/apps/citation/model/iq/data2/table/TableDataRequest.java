/*
 * Collects the column, row and hidden data items of a table request. Each getter creates its list
 * empty on first call, so getters never return null, while getResultItems and clone read the
 * fields directly and create nothing for absent lists. Helpers on these lists test for measures on
 * both axes, move relative-time items into the hidden list when no time dimension is visible, and
 * swap percent-of-total denominator types.
 */
package com.ralnoro.apps.citation.model.iq.data2.table;

import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.iq.data2.DataRequest;
import com.ralnoro.apps.citation.model.iq.data2.DataUtils;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.iquery.metadata.expr.FractionOfTotalExpression;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class TableDataRequest implements DataRequest, Cloneable {

    private List _columnItems = null;
    private List _rowItems = null;
    private List _hiddenItems = null;

    public TableDataRequest() {
    }

    public final List getColumnItems() {
        if( _columnItems == null ){
            _columnItems = new LinkedList();
        }
        return _columnItems;
    }

    public final List getRowItems() {
        if( _rowItems == null ){
            _rowItems = new LinkedList();
        }
        return _rowItems;
    }

    public final List getHiddenItems() {
        if( _hiddenItems == null ){
            _hiddenItems = new LinkedList();
        }
        return _hiddenItems;
    }

    public Collection getResultItems(){
        return getResultItems(true);
    }

    public Collection getVisibleResultItems(){
        return getResultItems(false);
    }

    /**
     * Returns the column and row items of the table, and optionally the
     * hidden items, without duplicates.
     *
     * @param includeHiddenItems whether hidden items are included
     * @return Collection of the result items
     */
    public Collection getResultItems(boolean includeHiddenItems){
        // size is only an initial capacity, summed from the lists present; dropped duplicates
        // leave it larger than needed.
        int size = 0;
        if( _columnItems != null ){
            size += _columnItems.size();
        }
        if( _rowItems != null ){
            size += _rowItems.size();
        }
        if( includeHiddenItems && _hiddenItems != null ){
            size += _hiddenItems.size();
        }

        Collection dataItems = new ArrayList(size);
        // Columns are merged first, then rows, then hidden items.
        if( _columnItems != null ){
            CommonUtils.addNonDuplicates(_columnItems, dataItems);
        }

        if( _rowItems != null ){
            CommonUtils.addNonDuplicates(_rowItems, dataItems);
        }

        if( includeHiddenItems && _hiddenItems != null ){
            CommonUtils.addNonDuplicates(_hiddenItems, dataItems);
        }

        return dataItems;
    }

    /**
     * Builds a fresh request, so the copy gets its own lists, but addAll copies element
     * references, so the items themselves are shared. Empty or absent lists stay absent in the
     * copy.
     */
    public Object clone() throws CloneNotSupportedException {
        TableDataRequest dataReq = new TableDataRequest();
        if( !CommonUtils.isEmpty(_columnItems)){
            dataReq.getColumnItems().addAll(_columnItems);
        }
        if( !CommonUtils.isEmpty(_rowItems)){
            dataReq.getRowItems().addAll(_rowItems);
        }
        if( !CommonUtils.isEmpty(_hiddenItems)){
            dataReq.getHiddenItems().addAll(_hiddenItems);
        }
        return dataReq;
    }

    /**
     * True only when at least one column item and at least one row item are measures; rows are
     * scanned only after a column measure is found. Every item is cast, so both lists must hold
     * DataItemBean objects.
     */
    public static boolean hasMeasureOnRowAndColumn(TableDataRequest dataReq){
        boolean hasMeasureOnCols = false;
        Iterator it = dataReq.getColumnItems().iterator();
        while( it.hasNext() ){
            DataItemBean item = (DataItemBean)it.next();
            if( item.isMeasure() ){
                hasMeasureOnCols = true;
                break;
            }
        }
        if( !hasMeasureOnCols ){
            return false;
        }
        boolean hasMeasureOnRows = false;
        it = dataReq.getRowItems().iterator();
        while( it.hasNext() ){
            DataItemBean item = (DataItemBean)it.next();
            if( item.isMeasure() ){
                hasMeasureOnRows = true;
                break;
            }
        }
        if( hasMeasureOnRows ){
            return true;
        }
        else {
            return false;
        }
    }

    public boolean hideRelativeTimeMeasuresIfNoTimeCategory() {
        // Only visible items count, so a time dimension among hidden items does not prevent
        // hiding.
        boolean hasTimeDimensions = DataUtils.containsTimeDimension(
                                    getVisibleResultItems());
        if( hasTimeDimensions ){
            return false;
        }
        // All relative time items need to be hidden.
        List copy = DataUtils.removeRelativeTimeItems(getRowItems());
        List copy2 = DataUtils.removeRelativeTimeItems(getColumnItems());
        getHiddenItems().addAll(copy);
        getHiddenItems().addAll(copy2);
        return (copy.size() > 0 || copy2.size() > 0);
    }


    public void reversePOTs(){
        // Hidden items are included. A swap undoes itself, so an item seen twice would end
        // unchanged; the list comes from getResultItems, which merges through addNonDuplicates.
        reversePOTs(new ArrayList(getResultItems()));
    }

    // Swaps the row and column denominator types of percent-of-total items
    private void reversePOTs(List items){
        int len = items.size();
        for(int i = 0; i < len; i ++ ){
            DataItemBean item = (DataItemBean)items.get(i);
            ExpressionInterface expr = item.getDataItem().getExpression();
            // The expression is changed in place on the item's DataItem; other expression types
            // are skipped.
            if( expr instanceof FractionOfTotalExpression ){
                FractionOfTotalExpression pot = (FractionOfTotalExpression)expr;
                // Maps 2 to 3, 3 to 2, 4 to 5 and 5 to 4; any other denominator type is left as it
                // is.
                switch( pot.getDenominatorType() ){
                case 2:
                    pot.setDenominatorType(3);
                    break;
                case 3:
                    pot.setDenominatorType(2);
                    break;
                case 4:
                    pot.setDenominatorType(5);
                    break;
                case 5:
                    pot.setDenominatorType(4);
                    break;
                }
            }
        }
    }
}
