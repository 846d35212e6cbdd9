/*
 * Builds the item selectors of the multidimensional filter and rank condition editor from a
 * result's tuples. buildAxisSelectionInfo groups the non-contextual, non-measure, non-total tuple
 * elements by data item and level, drops repeated members, and emits one selector level per
 * non-measure model item in model order. A single measures selector is inserted where the first
 * measure sits in the model list. Subclasses supply findDataItem, which maps each tuple element
 * back to a metadata data item. When one item spans several levels, entry labels are qualified
 * with the leading contextual members of the same hierarchy, found through the axis hierarchy
 * names indexed by element span.
 */
package com.ralnoro.apps.citation.view.beans.filterrank.viewelement;

import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.iq.data2.DataUtils;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.FilterRankException;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.TupleElementInterface;
import com.ralnoro.storage.olap.TupleElementType;
import com.ralnoro.storage.olap.TupleInterface;

import edu.emory.mathcs.backport.java.util.LinkedList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.struts.util.LabelValueBean;

/**
 * TupleBasedAxisSelectionInfoBuilder
 *
 * <p>This class is the logic and state container for the job of building the axis info
 *	for the MD-style filter and rank condition editor's item selectors.</p>
 *
 */
abstract class TupleBasedAxisSelectionInfoBuilder {

	/**
	 * May be null, in which case getLog and getLocale fall back to the session-less log and the
	 * JVM default locale.
	 */
	private SessionScopeManager _sessionScopeManager;

	protected TupleBasedAxisSelectionInfoBuilder(SessionScopeManager sessionScopeManager) {
		_sessionScopeManager = sessionScopeManager;
	}

	//___________________________________________________________________________________________________
	//
	//	Reference Helpers
	//

	private SessionScopeManager getSessionScopeManager() {
		return _sessionScopeManager;
	}

	private Log getLog() {
		return _sessionScopeManager != null ? _sessionScopeManager.getLog(this) : SessionScopeManager.getLogWOSession(this);
	}

	private Locale getLocale() {
		return _sessionScopeManager != null ? _sessionScopeManager.getLocale() : Locale.getDefault();
	}

	private L10N getResourceBundle() {
		return L10N.getL10N(getLocale());
	}

	//___________________________________________________________________________________________________
	//
	//	Builder queries
	//

	protected abstract DataItem findDataItem(TupleElementInterface tei) throws Exception;

	/**
	 * The meat of the builder's logic.  It walks the tuples and collects
	 *  all of the AxisLevelHelpers.  Returns the list of axis levels for
	 *  the item selection outputs.
	 */
	@SuppressWarnings("unchecked")
	List<FilterAxisInfo.AxisLevel> buildAxisSelectionInfo(TupleInterface[] tuples, List<DataItem> allDataItemsOnModel)
		throws FilterRankException {
		try {
			//	Non-null list of the filtered data items
			List<DataItem> measures;
			// With a null or empty model list, both lists become empty, so the loops below need no
			// null checks and no measures selector is produced.
			if (CommonUtils.isEmpty(allDataItemsOnModel)) {
				measures = Collections.emptyList();
				allDataItemsOnModel = Collections.emptyList();
			} else {
				measures = CommonUtils.nonNull(DataUtils.filterDataItems(allDataItemsOnModel, true, false), 0);
			}
			//
			//	Map metadata DataItems to AxisLevelHelpers collections
			//
			Map<DataItem, List<AxisLevelHelper>> axisLevelHelperMap = new HashMap<DataItem, List<AxisLevelHelper>>();
			//
			//	For each tuple
			//
			for (TupleInterface tuple : tuples) {
				//
				//	For each tuple element
				//
				TupleElementInterface[] tupleElements = tuple.getElements(0, -1);
				for (int i=0; i<tupleElements.length; ++i) {
					//
					//	Collect metadata info
					//	(Skip contextuals)
					//
					TupleElementInterface tupleElement = tupleElements[i];
					// Contextual elements never get entries of their own; they only serve later as
					// label qualifiers in _qualifyHelperEntryLabel.
					if (tupleElement.isContextual())
						continue;
					String tupleElementLabel = tupleElement.getLabel();
					String tupleElementValue = tupleElement.getName();
					// Elements whose data item cannot be resolved are dropped together with
					// measure items, because measures get one selector built from the model list
					// instead.
					DataItem dataItem = findDataItem(tupleElement);
					//
					//	Skip measures
					//
					if (dataItem == null || DataItemBean.isMeasure(dataItem))
						continue;
					//
					//	Skip totals
					//
					TupleElementType tupleElementType = tupleElement.getType();
					// The element type is compared by its string form, and a null type lets the
					// element through.
					if (tupleElementType != null) {
						String typeName = tupleElementType.toString();
						if (TupleElementType.MEASURE.toString().equals(typeName))
							continue;
						if (TupleElementType.TOTAL.toString().equals(typeName))
							continue;
						if (TupleElementType.SUBTOTAL.toString().equals(typeName))
							continue;
					}
					//
					//	Get or create the helpers for this item
					//
					List<AxisLevelHelper> levelHelpers = axisLevelHelperMap.get(dataItem);
					// Each data item keeps one helper per distinct level unique name, so an item
					// shown at two levels ends up with two helpers.
					if (levelHelpers == null) {
						levelHelpers = new ArrayList<AxisLevelHelper>();
						axisLevelHelperMap.put(dataItem, levelHelpers);
					}
					//
					//	Find an axis helper for this level
					//
					String uniqueLevelName = tupleElement.getUniqueLevelName();
					AxisLevelHelper helper = null;
					for (AxisLevelHelper nextHelper : levelHelpers) {
						if (nextHelper.levelUniqueName.equals(uniqueLevelName)) {
							helper = nextHelper;
							break;
						}
					}
					if (helper == null) {
						helper = new AxisLevelHelper();
						helper.dataItem = dataItem;
						helper.axisLevelAbstraction = new FilterAxisInfo.AxisLevel();
						helper.levelUniqueName = uniqueLevelName;
						// The level depth is recorded here so that several levels of one item can
						// later be ordered shallowest first.
						helper.levelDepth = tupleElement.getLevelDepth();
						levelHelpers.add(helper);
					}
					//
					//	Skip same option value
					//
					LabelValueBean entryInQuestion = helper.lookupEntryByValue(tupleElementValue);
					// A member that appears in many tuples is listed once per level, keyed by its
					// unique name, and the label seen first is kept.
					if (entryInQuestion != null)
						continue;

					//
					//	Add entry to existing axis helper on this item
					//
					LabelValueBean optionPrototype = new LabelValueBean(tupleElementLabel, tupleElementValue);
					AxisLevelHelper.AxisLevelHelperEntry entry = new AxisLevelHelper.AxisLevelHelperEntry();
					entry.setLabelValue(optionPrototype);
					entry.setTupleElement(tupleElement);
					helper.getLevelEntries().add(entry);
				}
			}
			//
			//	Build a list of the axisLevelHelpers.  Be sure to stick the measures in the right place.
			//
			List<FilterAxisInfo.AxisLevel> axisLevelAbstractions = new ArrayList<FilterAxisInfo.AxisLevel>(allDataItemsOnModel.size());
			// Records where in axisLevelAbstractions the first model measure falls. For model
			// items Region, Sales, Year, Cost: Region lands at 0, Sales sets this to 1, Year lands
			// at 1, and the measures selector is later inserted at 1, giving Region, Measures,
			// Year. It stays -1 until a measure is seen.
			int indexForMeasure = -1;
			for (DataItem dataItem : allDataItemsOnModel) {
				//
				//	A measure has no combo box and is kept track of
				//	for the purposes of inserting the measures helper later.
				//
				boolean isMeasure = DataItemBean.isMeasure(dataItem);
				if (isMeasure) {
					if (indexForMeasure == -1)
						indexForMeasure = axisLevelAbstractions.size();
					continue;
				}

				List<AxisLevelHelper> levelHelpers = axisLevelHelperMap.get(dataItem);
				// Model items that matched no tuple element get no selector at all.
				if (levelHelpers == null || levelHelpers.isEmpty()) {
					continue;
				}
				List<AxisLevelHelper.AxisLevelHelperEntry> entriesForLabelValueByImplicitHierarchy;
				// Several levels of one item are merged into a single list, shallowest level
				// first. Their labels are then qualified with their leading contextual members.
				if (levelHelpers.size() > 1) {
					//	Sort by level depth
					Collections.sort(levelHelpers, LevelDepthAxisHelperComparator.INSTANCE);
					//	Enqueue in order in a single list
					entriesForLabelValueByImplicitHierarchy = new ArrayList<AxisLevelHelper.AxisLevelHelperEntry>();
					for (AxisLevelHelper helper : levelHelpers) {
						List<AxisLevelHelper.AxisLevelHelperEntry> entries = helper.getLevelEntries();
						if (entriesForLabelValueByImplicitHierarchy.isEmpty()) {
							entriesForLabelValueByImplicitHierarchy.addAll(entries);
						} else {
							for (AxisLevelHelper.AxisLevelHelperEntry entry : entries) {
								entriesForLabelValueByImplicitHierarchy.add(entry);
							}
						}
					}
					//	N.B.: This looks at the TupleElements on the entries
					_qualifyHelperEntryLabels(entriesForLabelValueByImplicitHierarchy);
				} else {
					AxisLevelHelper helper = levelHelpers.get(0);
					entriesForLabelValueByImplicitHierarchy = helper.getLevelEntries();
				}
				// The array holds the same bean objects as the entries, so labels qualified in
				// place above carry over.
				LabelValueBean[] labelValuesForImplicitLevel = _axisHelperEntriesToLabelValueArray(entriesForLabelValueByImplicitHierarchy);
				FilterAxisInfo.AxisLevel axisInfo = new FilterAxisInfo.AxisLevel();
				axisInfo.setLabel(
					getResourceBundle().processFormat(
						"rankAndFilter.measure.based.condition.axis.item.selection.label.fmt.txt",
						dataItem.getLabel()
					)
				);
				axisInfo.setEntries(labelValuesForImplicitLevel);
				axisLevelAbstractions.add(axisInfo);
			}
			//
			//	Adding the measures helper
			//
			if (CommonUtils.isNotEmpty(measures)) {
				AxisLevelHelper measuresHelper = new AxisLevelHelper();
				for (DataItem dataItem : measures) {
					// Percent-of-total measures are not offered in the measures selector.
					if (DataItemBean.isPercentOfTotal(dataItem))
						continue;
					String dataItemID;
					// A failing getID leaves this entry with an empty value instead of aborting
					// the whole build.
					try {
						dataItemID = dataItem.getID();
					} catch (Exception exc) {
						dataItemID = "";
					}
					LabelValueBean labelValue = new LabelValueBean(
						dataItem.getLabel(),
						dataItemID
					);
					AxisLevelHelper.AxisLevelHelperEntry entry = new AxisLevelHelper.AxisLevelHelperEntry();
					entry.setLabelValue(labelValue);
					measuresHelper.getLevelEntries().add(entry);
				}
				String measureGroupAbstractLevelName = getResourceBundle().getString(
					"rankAndFilter.measure.based.condition.measure.selection.label.txt"
				);
				FilterAxisInfo.AxisLevel measuresAxis = new FilterAxisInfo.AxisLevel();
				// indexForMeasure is still -1 when no model item counted as a measure, so the
				// selector is then appended at the end.
				if (indexForMeasure < 0)
					axisLevelAbstractions.add(measuresAxis);
				else
					axisLevelAbstractions.add(indexForMeasure, measuresAxis);
				measuresAxis.setLabel(measureGroupAbstractLevelName);
				measuresAxis.setLevelUniqueName(FilterAxisInfo.LEVEL_UNIQUE_NAME_MEASURES);
				measuresAxis.setEntries(_axisHelperEntriesToLabelValueArray(measuresHelper.getLevelEntries()));
			}
			//
			//	Return helpers metadata
			//
			return axisLevelAbstractions;
		} catch (FilterRankException frExc) {
			// FilterRankException passes through unchanged, while OLAP and all other failures are
			// wrapped as DATA_ACCESS, so callers only ever see FilterRankException.
			throw frExc;
		} catch (OLAPException olapExc) {
			throw new FilterRankException(FilterRankException.DATA_ACCESS, olapExc);
		} catch (Exception exc) {
			throw new FilterRankException(FilterRankException.DATA_ACCESS, exc);
		}
	}

	/**
	 * Copies the entries' LabelValueBean references in list order without copying the beans
	 * themselves.
	 */
	private static LabelValueBean[] _axisHelperEntriesToLabelValueArray(List helperEntries) {
		LabelValueBean[] result = new LabelValueBean[helperEntries.size()];
		for (int i=0; i<result.length; ++i) {
			AxisLevelHelper.AxisLevelHelperEntry helperEntry = (AxisLevelHelper.AxisLevelHelperEntry) helperEntries.get(i);
			result[i] = helperEntry.getLabelValue();
		}
		return result;
	}

	private void _qualifyHelperEntryLabels(List helperEntries) {
		for (Iterator iter = helperEntries.iterator(); iter.hasNext(); ) {
			AxisLevelHelper.AxisLevelHelperEntry helperEntry = (AxisLevelHelper.AxisLevelHelperEntry) iter.next();
			_qualifyHelperEntryLabel(helperEntry);
		}
	}

	/**
	 * Extends the entry's label with the labels of the contextual elements that directly precede
	 * its element in the same tuple and hierarchy, in parentheses and joined by dots, in tuple
	 * order. For example, label Q1 preceded by contextual Y1 then H1 becomes Q1(Y1.H1). Entries
	 * without a tuple element or without a hierarchy name are left unchanged.
	 */
	private void _qualifyHelperEntryLabel(AxisLevelHelper.AxisLevelHelperEntry helperEntry) {
		try {
			LabelValueBean absLabelValueBean = helperEntry.getLabelValue();
			TupleElementInterface absTupleElement = helperEntry.getTupleElement();
			if (absTupleElement == null)
				return;
			TupleInterface absTupleInterface = absTupleElement.getTuple();
			int absTupleElementIndex = absTupleElement.getTupleElementIndex();

			TupleElementInterface[] allTupleElements = absTupleInterface.getElements(0, -1);
			String hierarchyName = _getHierarchyName(absTupleElement, allTupleElements);
			if (hierarchyName == null)
				return;

			StringBuilder buf = new StringBuilder(absLabelValueBean.getLabel());

			//	BACKWARDS up until going to other hierarchy and adding leading elems
			List elemsList = new LinkedList();
			// The backward walk stops at the first element of another hierarchy or the first
			// non-contextual one. Inserting at index 0 keeps the collected elements in tuple
			// order.
			for (int i = absTupleElementIndex-1; i >= 0; i--) {
				TupleElementInterface e = allTupleElements[i];
				String nextHierName = _getHierarchyName(e, allTupleElements);
				if (!hierarchyName.equals(nextHierName))
					break;
				if (!e.isContextual())
					break;
				elemsList.add(0, e);
			}

			//	Must be >= 0
			int count = 0;
			// The first collected label opens the parenthesis and each later one is preceded by a
			// dot. With nothing collected, the label gets no parentheses.
			for (Iterator iter = elemsList.iterator(); iter.hasNext(); ++count) {
				TupleElementInterface nextElem = (TupleElementInterface) iter.next();
				String nextElemLabel = nextElem.getLabel();
				if (count == 0)
					buf.append("(");
				else if (count > 0)
					buf.append(".");
				buf.append(nextElemLabel);
			}
			if (count > 0)
				buf.append(")");

			absLabelValueBean.setLabel(buf.toString());
		} catch (OLAPException exc) {
			// The label is only set at the end of the try block, so on this failure it stays as it
			// was and only a warning is logged.
			getLog().log(Log.WARN, getResourceBundle().getString("rankAndFilter.warning.could.not.contextualize.row.column.qualifier.txt"), exc);
		}

	}

	/**
	 * Maps an element to its axis hierarchy by summing the spans of the elements up to and
	 * including it, minus one. With spans 1, 2, 1 and the third element, the sum 4 minus 1 gives
	 * hierNames[3].
	 */
	private static String _getHierarchyName(TupleElementInterface element, TupleElementInterface[] allTupleElements) throws OLAPException {
		String[] hierNames = element.getTuple().getAxis().getHierarchyNames();
		if (CommonUtils.isNotEmpty(hierNames)) {
			int logicalPositionInAxis = 0;
			for (int i = 0; i < allTupleElements.length; i++) {
				TupleElementInterface e = allTupleElements[i];
				logicalPositionInAxis += e.getSpan();
				if (e == element)
					break;
			}
			--logicalPositionInAxis;
			// An index outside the hierarchy names, such as when the element is not in the array
			// and all spans are summed, yields null. Empty hierarchy names also yield null.
			if (logicalPositionInAxis < 0 || logicalPositionInAxis >= hierNames.length)
				return null;
			return hierNames[logicalPositionInAxis];
		}
		return null;
	}

	/**
	 * This Comparator class is used to help build the single level representing
	 *  a "simulated hierarchy" where more than one level is represented on the axis.  The use
	 *  of this comparator ensures that the levels are processed in the order of the level depth.
	 */
	private static class LevelDepthAxisHelperComparator implements Comparator {
		/**
		 * Orders helpers by ascending level depth, with equal depths comparing as 0. Since
		 * Collections.sort is stable, helpers of equal depth keep the order in which they were
		 * first seen.
		 */
		static LevelDepthAxisHelperComparator INSTANCE = new LevelDepthAxisHelperComparator();

		public int compare(Object o1, Object o2) {
			AxisLevelHelper a1 = (AxisLevelHelper) o1;
			AxisLevelHelper a2 = (AxisLevelHelper) o2;
			if (a1.levelDepth == a2.levelDepth)
				return 0;
			else if (a1.levelDepth < a2.levelDepth)
				return -1;
			else
				return 1;
		}
	}


}
