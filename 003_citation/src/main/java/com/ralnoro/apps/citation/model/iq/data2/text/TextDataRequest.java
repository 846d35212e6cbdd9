package com.ralnoro.apps.citation.model.iq.data2.text;

import com.ralnoro.apps.citation.model.iq.data2.DataRequest;
import com.ralnoro.apps.citation.model.rom2.text.HTMLParserForTextReportElementsInterface;
import com.ralnoro.apps.citation.util.CommonUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

/**
 * Text specific implementation of DataRequest Data Request Items implemented in this class
 * represent DataItems referenced in parsed text.
 */
public class TextDataRequest implements DataRequest, Cloneable {
	private List _measures = null;
	private List _hiddenItems = null;
	private HTMLParserForTextReportElementsInterface _parsedText = null;
	private boolean _dataOnlyRequest = false;

	/**
	 * A data only request only modifies the hidden data source structures without
	 * changing the visible data selection.
	 */
	public boolean isDataOnlyRequest() {
		return _dataOnlyRequest;
	}

	/**
	 * A data only request only modifies the hidden data source structures without
	 * changing the visible data selection.
	 */
	public void setDataOnlyRequest(boolean dataOnly) {
		_dataOnlyRequest = dataOnly;
	}

	/**
	 * Returns the Collection of result items similar in concept to a Universe.
	 */
	public Collection getResultItems() {
		int size = 0;
		if (_measures != null) {
			size += _measures.size();
		}
		if (_hiddenItems != null) {
			size += _hiddenItems.size();
		}
		// The size counts both lists in full and is only an upper bound, since items found in both
		// lists are added once. Measures come first, then hidden items.
		Collection resultItems = new ArrayList(size);
		if (_measures != null) {
			CommonUtils.addNonDuplicates(_measures, resultItems);
		}
		if (_hiddenItems != null) {
			CommonUtils.addNonDuplicates(_hiddenItems, resultItems);
		}
		return resultItems;
	}

	/**
	 * Callers add to the returned list directly. It is created on first use, and getResultItems
	 * treats a list that was never created as empty.
	 */
	public final List getMeasures() {
		if (_measures == null) {
			_measures = new LinkedList();
		}
		return _measures;
	}

	public final List getHiddenItems() {
		if (_hiddenItems == null) {
			_hiddenItems = new LinkedList();
		}
		return _hiddenItems;
	}

	public HTMLParserForTextReportElementsInterface getParsedText() {
		return _parsedText;
	}

	public void setParsedText(HTMLParserForTextReportElementsInterface parsedText) {
		_parsedText = parsedText;
	}

	public Object clone() throws CloneNotSupportedException {
		// A fresh instance is built instead of using super.clone, so the copy gets its own lists.
		// The parsed text object is shared, like the items.
		TextDataRequest copy = new TextDataRequest();
		// Copy only the Collection of Data Items; the items themselves are shared.
		if (_measures != null) {
			copy.getMeasures().addAll(_measures);
		}
		if (_hiddenItems != null) {
			copy.getHiddenItems().addAll(_hiddenItems);
		}
		copy.setParsedText(getParsedText());
		copy.setDataOnlyRequest(this.isDataOnlyRequest());
		return copy;
	}
}
