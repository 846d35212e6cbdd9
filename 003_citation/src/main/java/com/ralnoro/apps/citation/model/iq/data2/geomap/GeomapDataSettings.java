package com.ralnoro.apps.citation.model.iq.data2.geomap;

import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.iq.data2.graph.GraphElementDataSettings;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Stores the data settings for a geomap.
 */
public class GeomapDataSettings extends GraphElementDataSettings {

	private DataItemBean _category;
	private DataItemBean _measure;
	/**
	 * Created lazily by getHiddenItems. The other methods check for null so that they never create
	 * it.
	 */
	private List _hiddenItems = null;

	/**
	 * Default constructor.
	 */
	public GeomapDataSettings() {
		// no-op
	}

	/**
	 * Returns the list of hidden items.
	 * 
	 * @return the list of hidden items
	 */
	public final List getHiddenItems() {
		// Returns the live list, so callers add and remove hidden items through it.
		if (_hiddenItems == null)
			_hiddenItems = new ArrayList();

		return _hiddenItems;
	}

	/**
	 * Overrides <code>DataSettings</code> method to include category, measure, and hidden
	 * items.
	 */
	public Collection getResultItems(boolean within) {
		// A new list on every call, ordered category, measure, then hidden items. Hidden items are
		// included only when within is true.
		List v = new ArrayList();

		if (_category != null)
			v.add(_category);

		if (_measure != null)
			v.add(_measure);

		if (within && _hiddenItems != null)
			v.addAll(_hiddenItems);

		return v;
	}

	/**
	 * Accessor method.
	 * 
	 * @return data item in the category axis
	 */
	public DataItemBean getCategory() {
		return _category;
	}

	/**
	 * Accessor method.
	 * 
	 * @return data item in the measure axis
	 */
	public DataItemBean getMeasure() {
		return _measure;
	}

	/**
	 * Mutator method.
	 * 
	 * @param category
	 *            data item in the category axis
	 */
	public void setCategory(DataItemBean category) {
		_category = category;
	}

	/**
	 * Mutator method.
	 * 
	 * @param measure
	 *            data item in the measure axis
	 */
	public void setMeasure(DataItemBean measure) {
		_measure = measure;
	}

	/**
	 * Removes the members of the collection from the category, measure and hidden items.
	 * 
	 * @return <code>true</code> if any item was removed
	 */
	public boolean deleteItems(Collection items) {
		// A null collection removes nothing and reports no change.
		if (items == null)
			return false;

		boolean changed = false;

		if (_category != null && items.contains(_category)) {
			_category = null;
			changed = true;
		}

		if (_measure != null && items.contains(_measure)) {
			_measure = null;
			changed = true;
		}

		// removeAll drops every element equal to a member of items, duplicates included.
		if (_hiddenItems != null && _hiddenItems.removeAll(items))
			changed = true;

		return changed;
	}

	/**
	 * Overrides <code>GraphElementDataSettings</code> to assign the value of
	 * <code>getCategory</code>.
	 */
	public DataItemBean getOutermostHorizontalCategoryItem() {
		return getCategory();
	}

}
