package com.ralnoro.apps.citation.model.iq.data2.graph;

import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.iq.data2.DataRequest;
import com.ralnoro.apps.citation.util.CommonUtils;

import java.util.Collection;
import java.util.List;

public abstract class GraphElementDataSettings implements DataRequest {
	/**
	 * Get the items used to retrieve data, optionally including those items
	 * that are hidden.
	 */
	protected abstract Collection getResultItems(boolean includeHidden);

	public Collection getResultItems() {
		return getResultItems(true);
	}

	public Collection getVisibleResultItems() {
		return getResultItems(false);
	}

	/**
	 * Remove relative time measures if there is no time category dimension.
	 */
	public boolean hideRelativeTimeMeasuresIfNoTimeCategory() {
		Collection items = getVisibleResultItems();
		List removedMeasures = null;
		for (DataItemBean dib : (Collection<DataItemBean>) items) {
			if (dib.isTimeDimension())
				return false; // a time dimension is present, keep the measures
			if (dib.isRelativeTimeItem()) {
				removedMeasures = CommonUtils.nonNull(removedMeasures);
				removedMeasures.add(dib);
				continue;
			}
		}
		if (!CommonUtils.isEmpty(removedMeasures)) {
			deleteItems(removedMeasures);
			for (DataItemBean removed : (List<DataItemBean>) removedMeasures)
				getHiddenItems().add(removed);

			return true;
		}
		return false;
	}

	/**
	 * Remove visible result items from the hidden-item list.
	 */
	public void checkHidden() {
		Collection items = getVisibleResultItems();
		List hidden = getHiddenItems();
		for (DataItemBean dib : (Collection<DataItemBean>) items) {
			if (hidden.contains(dib))
				hidden.remove(dib);
		}

	}

	/**
	 * Return the DataItemBean for the outermost horizontal category.
	 */
	public abstract DataItemBean getOutermostHorizontalCategoryItem();

	/**
	 * Remove the data items specified from this graph settings instance.
	 */
	public abstract boolean deleteItems(Collection items);
}
