package com.ralnoro.apps.citation.model.iq.data2.tile;

import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.iq.data2.graph.GraphElementDataSettings;
import com.ralnoro.apps.citation.util.CommonUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Map the UI value view of categories, color, size, data tips and hidden
 * items.
 */
public class TileDataSettings extends GraphElementDataSettings {
    /**
     * The setters accept null. The getters replace a null with a new empty list, while
     * getResultItems and deleteItems test for null directly and do not create one.
     */
    private List _categories = new ArrayList();
    private List _auxDataTips = new ArrayList();
    private DataItemBean _size;
    private DataItemBean _color;
    private List _hiddenItems = null;

    /**
     * Set the categories.
     *
     * @param categories - a List of DataItemBean that represent hierarchical categories(possibly multiple).
     */
    public void setCategories(final List categories) {
        // The caller's list is stored as is, so later changes the caller makes to it show up here,
        // and the reverse.
        _categories = categories;
    }

    /**
     * Set the aux data tips.
     *
     * @param auxDataTips - a List of DataItemBean that represent the measures used for tips.
     */
    public void setAuxDataTips(final List auxDataTips) {
        _auxDataTips = auxDataTips;
    }

    /**
     * Set the size.
     * @param val - a DataItemBean that represents data item to use for size
     *             mapping.
     */
    public void setSize(final DataItemBean val) {
        _size = val;
    }

    /**
     * Set the color.
     * @param val - a DataItemBean that represents data item to use for color
     *             mapping. This could be a measures or domain value.
     */
    public void setColor(final DataItemBean val) {
        _color = val;
    }

    /**
     * Get the size.
     *
     * @return the DataItemBean used for size mapping.
     */
    public DataItemBean getSize() {
        return _size;
    }

    /**
     * Get the color.
     *
     * @return the DataItemBean used for color mapping.
     */
    public DataItemBean getColor() {
        return _color;
    }

    /**
     * Get the categories.
     *
     * @return a List of DataItemBeans that represent the categories.
     */
    public final List getCategories() {
        if (_categories == null) {
            _categories = new ArrayList();
        }
        return _categories;
    }

    /**
     * Get the aux data tips items.
     *
     * @return a List of DataItems that represent the aux data tips.
     */
    public final List getAuxDataTips() {
        if (_auxDataTips == null) {
            _auxDataTips = new ArrayList();
        }
        return _auxDataTips;
    }

    /**
     * Get the hidden items as a List of DataItemBean.
     *
     * @return a List of DataItemBean
     */
    public final List getHiddenItems() {
        if (_hiddenItems == null) {
            _hiddenItems = new ArrayList();
        }
        return _hiddenItems;
    }

    /**
     * Add a category.
     * @param dib - DataItemBean that represents the category.
     */
    public void addCategory(final DataItemBean dib) {
        getCategories().add(dib);
    }

    /**
     * Add an aux data tips.
     * @param dib - DataItemBean that represents the data tip.
     */
    public void addAuxDataTip(final DataItemBean dib) {
        getAuxDataTips().add(dib);
    }

    /**
     * Get the result items for the Tile.
     *
     * @param includeHidden - boolean if the hidden items should be included.
     * @return a Collection of the result items as a Collection of DataItemBeans.
     */
    protected Collection getResultItems(final boolean includeHidden) {
        // Duplicates are kept. For example, a bean used as both size and color appears twice. The
        // order is categories, data tips, size, color, then hidden.
        List resultSet = new ArrayList();
        if (_categories != null) {
            resultSet.addAll(_categories);
        }
        if (_auxDataTips != null) {
            resultSet.addAll(_auxDataTips);
        }
        if (_size != null) {
            resultSet.add(_size);
        }
        if (_color != null) {
            resultSet.add(_color);
        }
        if (includeHidden && _hiddenItems != null) {
            resultSet.addAll(_hiddenItems);
        }
        return resultSet;
    }

    /**
     * Delete any items that are represented in items.
     * @param items - a Collection of DataItemBeans to be removed from the representation.
     * @return boolean indicates if a deletion happened.
     */
    public boolean deleteItems(final Collection items) {
        // A null collection means nothing to delete and returns false.
        if (items == null) {
            return false;
        }
        boolean didUpdate = false;
        // removeAll drops every entry equal to any element of items, not just the first.
        if (_categories != null && _categories.removeAll(items)) {
            didUpdate = true;
        }

        if (_auxDataTips != null && _auxDataTips.removeAll(items)) {
            didUpdate = true;
        }

        // contains compares with equals, so an equal bean clears size even if it is a different
        // object.
        if (_size != null && items.contains(_size)) {
            _size = null;
            didUpdate = true;
        }

        if (_color != null && items.contains(_color)) {
            _color = null;
            didUpdate = true;
        }

        if (_hiddenItems != null && _hiddenItems.removeAll(items)) {
            didUpdate = true;
        }
        return didUpdate;
    }

    /**
     * Try to hide the item by move it into the hidden items List
     * @param item - DataItemBean to be hidden
     * @return boolean indicating if the item could be hidden or not.
     */
    public boolean maybeHideItem(final DataItemBean item) {
        // Only an item found somewhere in the settings is hidden. An item that is already hidden
        // is removed and added again at the end of the hidden list, and true is returned.
        List list = new ArrayList();
        list.add(item);
        boolean hiddenItem = deleteItems(list);
        if (hiddenItem) {
            getHiddenItems().add(item);
        }
        return hiddenItem;
    }

    /**
     * Get the outermost category DataItemBean for the horizontal axis.
     *
     * @return - DataItemBean that represents the first category, or null if
     * there are no categories.
     */
    public DataItemBean getOutermostHorizontalCategoryItem() {
        // The outermost category is the one at index 0. If there are no categories, the result is
        // null.
        DataItemBean selectedCat = null;
        List cats = getCategories();
        if (CommonUtils.isNotEmpty(cats)) {
            selectedCat = (DataItemBean) cats.get(0);
        }
        return selectedCat;
    }
}
