/*
 * Serves the filter and rank dialog for a crosstab that mixes relational and OLAP data by
 * forwarding each editor operation to one of two strategies built in the constructor. Category
 * option changes, filterable-category lists, native category conditions and simple category
 * conditions go to the relational strategy. Measure filters, ranks and step mappings go to the
 * OLAP strategy. Because the class also implements the multidimensional context interface, it
 * hands itself to the OLAP strategy and answers data item, measure and data set lookups from the
 * dialog model's query and the data set it was given.
 */
package com.ralnoro.apps.citation.view.beans.filterrank.viewelement;

import com.ralnoro.apps.citation.model.iq.data2.filterrank.DataItemStepMapping;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.FilterRankException;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.QueryFilterSettings;
import com.ralnoro.apps.citation.model.iq.data2.olap.MetadataManagerInterface;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.FilterItem;
import com.ralnoro.storage.olap.OLAPDataSetInterface;
import com.ralnoro.storage.olap.TupleElementInterface;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.struts.action.ActionErrors;

public class ROLAPFilterRankDialogModelStrategy extends AbstractFilterRankDialogModelStrategy implements MDFilterRankDialogModelContextInterface {

	private OLAPFilterRankDialogModelStrategy _olapDelegate;
	private RelationalFilterRankDialogModelStrategy _rltDelegate;
	private OLAPDataSetInterface _mdDataSet;

	/**
	 * Both delegates share the same dialog model, and the OLAP delegate also receives this object
	 * as its context argument.
	 */
	ROLAPFilterRankDialogModelStrategy(FilterRankDialogModel_ROLAPCrosstab dialogModel, OLAPDataSetInterface dataSet, SessionScopeManager sessionScopeManager) {
		super(dialogModel, sessionScopeManager);
		_mdDataSet = dataSet;
		_olapDelegate = new OLAPFilterRankDialogModelStrategy(dialogModel, this, getSessionScopeManager());
		_rltDelegate = new RelationalFilterRankDialogModelStrategy(dialogModel, sessionScopeManager);
	}

	public void chargeConditionType(String string, CategoryBasedConditionOptions options, ActionErrors actionErrors) {
		_rltDelegate.chargeConditionType(string, options, actionErrors);
	}

	public QueryFilterSettings extractFilters() throws FilterRankException {
		return super.extractFilters();
	}

	/**
	 * Both delegates are told of the close, relational first, since this class routes work to each
	 * of them.
	 */
	public void postCloseDialog() {
		_rltDelegate.postCloseDialog();
		_olapDelegate.postCloseDialog();
	}

	public void mapConditionToEditorAbstraction(DataItemStepMapping mapping, Map map, QueryFilterSettings querySettings) {
		_olapDelegate.mapConditionToEditorAbstraction(mapping, map, querySettings);
	}

	/**
	 * A FilterItem is routed by its shape: the relational delegate maps it when it reports a
	 * simple category condition, and any other condition goes to the OLAP mapping.
	 */
	public void mapConditionToEditorAbstraction(FilterItem filterItem, Map map, QueryFilterSettings querySettings) {
		if (_rltDelegate.isSimpleCategoryCondition(filterItem))
			_rltDelegate.mapConditionToEditorAbstraction(filterItem, map, querySettings);
		else
			_olapDelegate.mapConditionToEditorAbstraction(filterItem, map, querySettings);
	}

	public List prepareFilterableCategories() throws Exception {
		return _rltDelegate.prepareFilterableCategories();
	}

	public void processIsFormattedFilterChangeRequest(String string, CategoryBasedConditionOptions options, ActionErrors actionErrors) {
		_rltDelegate.processIsFormattedFilterChangeRequest(string, options, actionErrors);
	}

	public void toNativeCategoryCondition(CategoryBasedConditionOptions options) throws FilterRankException {
		_rltDelegate.toNativeCategoryCondition(options);
	}

	/**
	 * The two overloads split by argument type: a step mapping is read by the OLAP delegate, while
	 * a FilterItem overload below is read by the relational one.
	 */
	public void readNativeCategoryConditionIntoEditor(CategoryBasedConditionOptions options, DataItemStepMapping mapping) throws FilterRankException {
		_olapDelegate.readNativeCategoryConditionIntoEditor(options, mapping);
	}

	public void readNativeCategoryConditionIntoEditor(CategoryBasedConditionOptions options, FilterItem filterItem) throws FilterRankException {
		_rltDelegate.readNativeCategoryConditionIntoEditor(options, filterItem);
	}

	public void readNativeMeasureBasedFilterIntoEditor(MeasureBasedFilterConditionAbstraction outAbstraction, Object nativeCondition) throws FilterRankException {
		_olapDelegate.readNativeMeasureBasedFilterIntoEditor(outAbstraction, nativeCondition);
	}

	public void readNativeMeasureBasedRankIntoEditor(MeasureBasedRankConditionAbstraction outAbstraction, Object nativeRankCondition) throws FilterRankException {
		_olapDelegate.readNativeMeasureBasedRankIntoEditor(outAbstraction, nativeRankCondition);
	}

	public boolean canCreateDataBasedFilter(String string) {
		return _olapDelegate.canCreateDataBasedFilter(string);
	}

	public Object toNativeMeasureFilterCondition() throws FilterRankException {
		return _olapDelegate.toNativeMeasureFilterCondition();
	}

	public boolean canCreateDataBasedRank(String string) {
		return _olapDelegate.canCreateDataBasedRank(string);
	}

	public Object toNativeRankCondition() throws FilterRankException {
		return _olapDelegate.toNativeRankCondition();
	}

	/**
	 * Scans the query's result items in order and returns the first whose result set ID occurs
	 * anywhere in the tuple element's name, so ID c3 matches a name like [c3].[All]. Items without
	 * an ID are skipped, and null comes back when the result list is empty or nothing matches.
	 */
	public DataItem getDataItem(TupleElementInterface tei) throws Exception {
		List resultSet = getDialogModel().getQueryDefinition().getResultItems();
		if (CommonUtils.isNotEmpty(resultSet)) {
			DataItem dataItem;
			for (Iterator iter = resultSet.iterator(); iter.hasNext(); ) {
				dataItem = (DataItem)iter.next();
				String resultSetID = dataItem.getResultSetID();
				if (resultSetID != null) {
					if (tei.getName().indexOf(resultSetID) != -1)
						return dataItem;
				}
			}
		}
		return null;
	}

	public OLAPDataSetInterface getMDDataSet() {
		return _mdDataSet;
	}

	public DataItem getMeasureByUniqueName(String s) {
		/* The measure is matched by its intra-model ID or its label
		   contained in the given name.
		   */
		DataItem dataItem;
		String label;
		String modelDataItemID;
		// Measures are tried in dialog-model order and the first hit wins, so when two measures
		// could both match, the one with the lower index is returned; null means no measure
		// matched.
		int n = getDialogModel().getMeasureCount();
		for (int i = 0; i < n; i++) {
			dataItem = getDialogModel().getMeasure(i);
			label = dataItem.getLabel();
			modelDataItemID = dataItem.getIntraModelID();
			if (s.indexOf(modelDataItemID) != -1 || s.indexOf(label) != -1) {
				return dataItem;
			}
		}
		return null;
	}


	public MetadataManagerInterface getMetadataManager() {
		return null;
	}
}
