/*
 * Builds native relational filter and rank objects from the filter/rank dialog's editor state, and
 * reads such objects back into that state. Category conditions become either an IN expression over
 * a data item reference, optionally wrapped by upcase and strip transforms, or a time condition
 * built by TimeConditionFormProcessor. Measure filters become comparison or BETWEEN expressions,
 * and measure ranks become DataItemRankFilter steps wrapped in a DataItemStepMapping. The
 * mapConditionToEditorAbstraction overloads sort existing native objects into a map keyed by
 * editor abstraction, and anything left unmapped is added to the QueryFilterSettings unaccounted
 * list. All methods work through the dialog model and session scope manager reached via
 * getDialogModel() and getSessionScopeManager().
 */
package com.ralnoro.apps.citation.view.beans.filterrank.viewelement;

import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.iq.data2.DataItemWrapper;
import com.ralnoro.apps.citation.model.iq.data2.DataUtils;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.DataItemStepMapping;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.FilterFormattingHelper;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.FilterRankException;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.FilterRankUtil;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.QueryFilterSettings;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.RelationalConditionHelper;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.RelationalFilterExpressionFactory;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.filterrank.ConditionAbstraction;
import com.ralnoro.apps.citation.view.beans.filterrank.ConditionAbstractionInterface;
import com.ralnoro.apps.citation.view.beans.filterrank.DataItemValueHelper;
import com.ralnoro.apps.citation.view.beans.filterrank.DataItemValueTreeNode;
import com.ralnoro.apps.citation.view.beans.filterrank.relational.datetime.RelationalTimeConditionForm;
import com.ralnoro.apps.citation.view.beans.filterrank.relational.datetime.TimeConditionFormProcessor;
import com.ralnoro.apps.citation.view.tbeans.html.dualselector.RelationalBrowseSearchSelector;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.FilterItem;
import com.ralnoro.iquery.metadata.business.step.relational.DataItemRankFilter;
import com.ralnoro.iquery.metadata.expr.ComparisonOperator;
import com.ralnoro.iquery.metadata.expr.ConstantExpression;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.iquery.metadata.expr.relational.DataItemFormattingExpression;
import com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_Between;
import com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_Comparison;
import com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_In;
import com.ralnoro.iquery.metadata.serverprop.FunctionNameID;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.tree.TreeModel;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMessage;

/**
 * A model strategy to build the filter/rank dialogs
 * against a relational metadata layer.
 */
class RelationalFilterRankDialogModelStrategy extends
		AbstractFilterRankDialogModelStrategy {
	
	//******************************************************************************************
	// Constructors
	//******************************************************************************************
	
	RelationalFilterRankDialogModelStrategy(BaseFilterRankDialogModel_ViewElement model, SessionScopeManager sm){
		super(model, sm);
	}
	
	//******************************************************************************************
	// Category prep
	//******************************************************************************************

	@Override
	public List prepareFilterableCategories() throws Exception {
		// The base class supplies the category list, and this override only adds time-form setup
		// for date/time categories.
		List categories = super.prepareFilterableCategories();
		// A null or empty list is returned unchanged, so no Date is created and no time form is
		// touched.
		if (CommonUtils.isEmpty(categories)) return categories;
		// The Date is created lazily and only once, so every qualifying date/time category in one
		// pass is initialized from the same instant. If no category qualifies, no Date is created.
		Date defaultDate = null;
		// The cast assumes the base class fills the list with CategoryBasedConditionOptions only.
		for (Iterator itr = ((List<CategoryBasedConditionOptions>)categories).iterator(); itr.hasNext();){
			CategoryBasedConditionOptions options = (CategoryBasedConditionOptions)itr.next();
			//If the category is Date/Time, the time condition form is initialized with all the date 
			//information.
			if (options.isConditionTypeAllowed("CONDITION_TYPE_MEMBER")
					&& !options.isFormattedComparison()
					&& options.isDateOrTime()){
				if (defaultDate == null)
					defaultDate = new Date();
				// Only unformatted member conditions on date/time categories get a time form,
				// which is the same combination that hasTimeFilter below reports as a time filter.
				options.getRelationalTimeConditionForm().initializeAllDateInfo(defaultDate, getSessionScopeManager());
			}
		}
		return categories;
	}
	
	//******************************************************************************************
	// Transformation support
	//******************************************************************************************
	
	static boolean isStripTransformationOK(CategoryBasedConditionOptions categoryOptions, ExpressionInterface targetExpr, BusinessModel model){
		// Strip wrapping needs both the user's ignore-whitespace option and model support for a
		// strip over the given target expression. If either is false, the plain expression is
		// kept.
		return categoryOptions.isIgnoreWhitespace()
				&& FilterRankUtil.isStripExpressionAllowed(targetExpr, model);
	}	
	
	static boolean isUpcaseTransformationOK(CategoryBasedConditionOptions categoryOptions, ExpressionInterface targetExpr, BusinessModel model){
		// Upcase wrapping needs the user's ignore-case option and model-level support for the
		// UPCASE function. Support is checked against the business model as a whole.
		return categoryOptions.isIgnoreCase()
				&& FilterRankUtil.isFunctionSupported(model, FunctionNameID.UPCASE);
	}
	
	//******************************************************************************************
	// SPI and 'utility' methods for sub-classes.
	//******************************************************************************************
	
	/**
	 * Given a FilterItem, return true if the expression of that item
	 * can be edited by the member selector UI view element
	 * @param filterItem the FilterItem
	 * @return true if the expression of that item can be edited by the member selector UI
	 */
	boolean isSimpleCategoryCondition(FilterItem filterItem){
		// These two expression shapes are the ones readNativeCategoryConditionIntoEditor knows how
		// to load into the member selector or the time form.
		ExpressionInterface o = filterItem.getExpression();
		return o instanceof SimpleConditionalExpression_In
				|| TimeConditionFormProcessor.isTimeCondition(o);
	}
	
	protected FilterItem newIqFilterItem(ExpressionInterface expression, ConditionAbstractionInterface cond) throws FilterRankException{
		try {
			// The one-argument overload picks the query context and builds the item. The label is
			// then copied from the editor abstraction, so the created filter carries the
			// condition's display label.
			FilterItem fi = newIqFilterItem(expression);
			String cueLabel = cond.getLabel();
			fi.setLabel(cueLabel);
			return fi;
		} catch (MetadataException mde){
			// Any MetadataException here is reported as a CREATE FilterRankException with the
			// bad-definition message.
			throw new FilterRankException(FilterRankException.CREATE, getResourceBundle().getString("wrs.view.beans.rankfilter.viewelement.badFilterDefinition.txt"));
		}
	}
	
	protected FilterItem newIqFilterItem(ExpressionInterface expression) throws FilterRankException{
		//We have to test the dependencies of the expression in order to determine the proper
		//query context.
		List deps = FilterRankUtil.findImmediateDataItemDependencies(expression);
		// The context defaults to categories and switches to measures if even one immediate
		// dependency is a measure. For example, an expression over Region alone uses the category
		// filter query, while one over Region and a measure uses the measure filter query. An
		// expression with no dependencies stays in the category context.
		boolean categories = true;
		for (Iterator itr = deps.iterator(); itr.hasNext();){
			DataItem di = (DataItem)itr.next();
			if (DataItemBean.isMeasure(di))
				categories = false;
		}
		BusinessQuery qd = categories ? getDialogModel().getCategoryFilterQueryDefinition() : getDialogModel().getMeasureFilterQueryDefinition();
		try {
			// The filter item is created from the business model of whichever query definition was
			// chosen above.
			FilterItem fi = qd.getBusinessModel().newFilterItem();
			fi.setExpression(expression);
			return fi;
		} catch (MetadataException mde){
			throw new FilterRankException(FilterRankException.CREATE, getResourceBundle().getString("wrs.view.beans.rankfilter.viewelement.badFilterDefinition.txt"));
		}
	}
	
	//******************************************************************************************
	// Reacting to 'charge condition type' requests from the UI.
	//******************************************************************************************
	
	@Override
	public void chargeConditionType(String conditionType, CategoryBasedConditionOptions categoryOptions, ActionErrors errors) {
		// Member condition types are handled here and are not passed to the superclass. All other
		// types go only to the superclass.
		getLog().log(Log.DEBUG, "Processing request to charge condition type [",conditionType,"].");
		ActionMessage msg = null;
		if ("CONDITION_TYPE_MEMBER".equals(conditionType))
			msg = _chargeMatchSelectedValuesCondition(categoryOptions);
		// A failure while loading member values is reported as a global action message rather than
		// thrown, so the request continues.
		if (null != msg){
			errors.add(ActionErrors.GLOBAL_MESSAGE, msg);
		}
		if (!"CONDITION_TYPE_MEMBER".equals(conditionType))
			super.chargeConditionType(conditionType, categoryOptions, errors);
	}

	@Override
	public void processIsFormattedFilterChangeRequest(String conditionType, CategoryBasedConditionOptions categoryOptions, ActionErrors errors){
		// Only member conditions are reloaded when the formatted flag changes. For any other
		// condition type this method does nothing.
		ActionMessage msg = null;
		if ("CONDITION_TYPE_MEMBER".equals(conditionType))
			msg = _chargeMatchSelectedValuesCondition(categoryOptions);
		if (null != msg){
			errors.add(ActionErrors.GLOBAL_MESSAGE, msg);
		}
	}

	/**
	 * There are three paths. OLAP categories load a value tree. Formatted comparisons push the
	 * formatted selection into the formatted browse/search selector. Everything else pushes the
	 * unformatted selection into the unformatted selector. A missing selector is simply skipped.
	 */
	private ActionMessage _chargeMatchSelectedValuesCondition(CategoryBasedConditionOptions categoryOptions) {
		boolean error = false;
		DataItem refItem = getDataItem(categoryOptions);
		if (categoryOptions.isOLAP()){
			try {
				// The tree root is fully populated and then expanded to the current selection
				// before the model is stored on the options, so the UI shows the already selected
				// members.
				TreeModel rtm = DataItemValueHelper.getRelationalValueTreeModel(refItem, 1, getSessionScopeManager());
				DataItemValueTreeNode root = (DataItemValueTreeNode)rtm.getRoot();
				root.populate(true);
				categoryOptions.getMemberSelectionTreeAttributeGenerator().ensureTreePopulatedToSelection(root);
				categoryOptions.setMemberSelectionTreeModel(rtm);
			} catch (Exception e){
				// Any failure in building the tree is reduced to a flag, which becomes a message
				// naming the category at the end of the method.
				error = true;
			} finally {
				// The charged flags are set in finally, so they are updated whether or not the
				// tree was built.
				categoryOptions.setFormattedComparisonTypeCharged(false, "CONDITION_TYPE_MEMBER", true);
				categoryOptions.setConditionTypeCharged("CONDITION_TYPE_MEMBER", true);
			}
		} else if (categoryOptions.isFormattedComparison()){
			RelationalBrowseSearchSelector formattedRBSSelector = categoryOptions.getFormattedRBSSelector();
			if (null != formattedRBSSelector){
				formattedRBSSelector.setSelectedValues(categoryOptions.getFormattedSelectedMemberConditionAbstraction().getSelectedMembersAsList());
			}
		} else {
			RelationalBrowseSearchSelector rbs = categoryOptions.getUnformattedRBSSelector();
			if (null != rbs){
				rbs.setSelectedValues(categoryOptions.getMemberConditionAbstraction().getSelectedMembersAsList());
			}
		}
		if (error)
			return new ActionMessage("rankAndFilter.error.relational.filter.value.retrieval.general.fmt.txt", categoryOptions.getCategoryLabel());
		return null;
	}
	
	//******************************************************************************************
	// Methods to build/update the "condition maps".
	//******************************************************************************************
	
	public void mapConditionToEditorAbstraction(FilterItem filterItem, Map conditionMap, QueryFilterSettings rangeFilterInfo){
		// The filter's expression is resolved to a single referenced data item. A null result
		// skips all mapping and leaves the filter unaccounted.
		DataItem refItem = RelationalConditionHelper.getDataItemBasedOnCandidate(filterItem.getExpression());
		if (null != refItem){
			if (!DataItemWrapper.isMeasure(refItem)){
				// Category nodes are scanned from last to first and matched by reference identity.
				// If two nodes share a data item, the later node wins. The loop breaks at the
				// first match.
				for (int i = getDialogModel().getCategoryNodeCount()-1; i >= 0; i--){
					CategoryBasedConditionOptions options = getDialogModel().getCategoryNode(i);
					if (getDataItem(options) == refItem){
						// Only the first filter seen for a category is kept. For example, a second
						// IN filter on the same Region node is not put into the map and ends up
						// unaccounted below.
						if (!conditionMap.containsKey(options))
							conditionMap.put(options, filterItem);
						break;
					}
				}
			} else if (!conditionMap.containsKey(getDialogModel().getMeasureBasedFilterAbstraction())){
				// Likewise, only the first measure-based filter maps to the single measure filter
				// abstraction.
				conditionMap.put(getDialogModel().getMeasureBasedFilterAbstraction(), filterItem);
			}
		}
		//If there was no reference item or the item was not found, capture it as an unaccounted filter.
		if (!conditionMap.containsValue(filterItem))
			rangeFilterInfo.getUnaccountedFilters().add(filterItem);			
	}

	public void mapConditionToEditorAbstraction(DataItemStepMapping stepMapping, Map conditionMap, QueryFilterSettings rangeFilterInfo){
		// Only rank steps are mapped. Any other step type falls straight through to the
		// unaccounted list.
		if (stepMapping.getStep() instanceof DataItemRankFilter){
			//Only the first rank step is mapped to the single rank abstraction.
			if (!conditionMap.containsKey(getDialogModel().getMeasureBasedRankAbstraction())){
				conditionMap.put(getDialogModel().getMeasureBasedRankAbstraction(), stepMapping);
			}
		}
		//If the mapping was not accounted for, capture it as an unaccounted filter.
		if (!conditionMap.containsValue(stepMapping))
			rangeFilterInfo.getUnaccountedFilters().add(stepMapping);			
	}
	
	//******************************************************************************************
	// Methods to build native conditions.
	//******************************************************************************************
	
	public void toNativeCategoryCondition(CategoryBasedConditionOptions categoryOptions) throws FilterRankException {
		// The time check comes first, so a category the options report as time-filtered is built
		// as a time condition even when its type is member.
		String conditionType = categoryOptions.getConditionType();
		if (categoryOptions.hasTimeFilter()){
			_toNativeTimeCondition(categoryOptions);
			categoryOptions.setHasFilter(true);
		} else if ("CONDITION_TYPE_MEMBER".equals(conditionType)){
			_toNativeMemberCondition(categoryOptions);
			categoryOptions.setHasFilter(true);
		} else if ("CONDITION_TYPE_NONE".equals(conditionType)){
			//No condition selected: clear any existing filter and step model objects.
			categoryOptions.clearConditionTypeModelObjects();
			// Both the model objects and the hasFilter flag are cleared, so the category
			// contributes no condition.
			categoryOptions.setHasFilter(false);
		} else {
			//Unknown condition type.
			getLog().log(Log.ERROR, getResourceBundle().getString("error.filter.rank.invalid.condition.type.txt"));
		}
	}
	
	/**
	 * Returns null for any type other than member.
	 */
	protected ConditionAbstractionInterface _toNativeMemberCondition(CategoryBasedConditionOptions categoryOptions) throws FilterRankException {
		String conditionType = categoryOptions.getConditionType();
		if ("CONDITION_TYPE_MEMBER".equals(conditionType)){
			return _toNativeMemberFilterValuesSelected(categoryOptions);
		}
		return null;
	}
	
	/**
	 * Builds an IN filter from the member selections stored as a set of strings.
	 * @param categoryOptions The category condition options holding the raw metadata data values.
	 * @return The member condition abstraction holding the new filter item as its model object.
	 */
	private ConditionAbstractionInterface _toNativeMemberFilterValuesSelected(CategoryBasedConditionOptions categoryOptions) throws FilterRankException {
		// The formatted flag decides both which stored abstraction supplies the members and
		// whether the data item reference compares formatted values.
		boolean isFormatted = categoryOptions.isFormattedComparison();
		//Get the abstraction.
		MemberConditionAbstraction cond = isFormatted ? categoryOptions.getFormattedSelectedMemberConditionAbstraction() : categoryOptions.getMemberConditionAbstraction();
		//Find the DataItem.
		DataItem di = (DataItem)DataUtils.findBusinessItemByInterModelId(categoryOptions.getCategoryId(),
				getDialogModel().getQueryDefinition().getResultItems());
		//Create the DataItemFormattingExpression.
		DataItemFormattingExpression diRef = new DataItemFormattingExpression();
		// The data item is found among the query definition's result items by the category's
		// inter-model id.
		diRef.setDataItem(di);
		diRef.setIsFormatted(isFormatted);
		//NOTE THAT WE DO NOT SUPPORT THE LOSSY UNFORMATTED FILTERS ON FORMATTED BASED VALUES HERE.
		diRef.setIsCharacterFormattedWhenNoFormat(false);
		// The qualifier starts as the plain data item reference and may be wrapped in place by the
		// transforms below.
		ExpressionInterface qualifier = diRef;

		// Each selected member string becomes one constant, typed with the unwrapped qualifier's
		// expression type and kept in selection order. An empty selection gives an empty constant
		// list.
		String[] members = cond.getMembers();
		List constants = new ArrayList(members.length);
		for (int i = 0; i < members.length;i++){
			constants.add(RelationalFilterExpressionFactory.newConstantExpression(members[i], qualifier.getExpressionType()));
		}
		
		//Process the categories for additional options to apply.
		BusinessModel bm = di.getBusinessModel();
		//It isn't convenient to distinguish between the different expression layers to
		//determine which are supported or not.  So we'll just look at the capability of
		//the base model and ignore any optimization that may not be supported due to the
		//expression nesting.
		boolean upCaseSupported = isUpcaseTransformationOK(categoryOptions, qualifier, bm);
		// Both sides of the IN are transformed together so the comparison stays consistent. Upcase
		// is applied first, and the strip check and strip wrap then operate on the already upcased
		// qualifier. With both options on, the comparison is effectively STRIP(UPCASE(item))
		// against STRIP(UPCASE(constant)).
		if (upCaseSupported){
			//Transform to upcase qualifier
			qualifier = FilterRankUtil.toUpcaseExpression(qualifier, bm);
			//Transform each of the constants into upcase versions.
			constants = FilterRankUtil.toUpcaseExpressions(constants, bm);
		}
		boolean stripSupported = isStripTransformationOK(categoryOptions, qualifier, bm);
		if (stripSupported){
			//Transform to strip qualifier
			qualifier = FilterRankUtil.toStripExpression(qualifier, bm);
			//Transform each of the constants into strip versions.
			constants = FilterRankUtil.toStripExpressions(constants, bm);			
		}
		ExpressionInterface condExpression = RelationalFilterExpressionFactory.newInExpression(qualifier, constants, false);
		// newIqFilterItem picks the category or measure query from the expression's dependencies
		// and copies the abstraction's label onto the item.
		FilterItem fi = newIqFilterItem(condExpression, cond);
		// Storing the filter item on the abstraction makes it the result of the conversion, and
		// the same abstraction is returned.
		cond.setModelObject(fi);
		return cond;
	}

	/**
	 * Given the selection of one of the simple time condition types, creates the corresponding
	 * native model object using a {@link TimeConditionFormProcessor}.
	 * 
	 * @param categoryOptions the {@link CategoryBasedConditionOptions} holding the {@link ConditionAbstractionInterface}.
	 * @return The time condition form holding a {@link FilterItem} for the simple time selection.
	 */
	protected ConditionAbstractionInterface _toNativeTimeCondition(CategoryBasedConditionOptions categoryOptions) throws FilterRankException {
		RelationalTimeConditionForm form = categoryOptions.getRelationalTimeConditionForm();
		// The processor built for this form produces the time expression. The form itself supplies
		// the filter label and then holds the resulting filter item.
		FilterItem fi = newIqFilterItem(TimeConditionFormProcessor.getInstance(form, getSessionScopeManager()).buildFilterExpression(), form);
		form.setModelObject(fi);
		return form;
	}

	//******************************************************************************************
	// Measure range filter and ranking support.
	//******************************************************************************************
	
	public boolean canCreateDataBasedFilter(String measureBasedFilterType) {
		// Data-based measure filters are accepted for every filter type in this strategy.
		return true;
	}
	
	public Object toNativeMeasureFilterCondition() throws FilterRankException {
		MeasureBasedFilterConditionAbstraction filterAbs = getDialogModel().getMeasureBasedFilterAbstraction();
		Object filterMO = null;
		// When the measure abstraction is not data-based, null is returned and no filter is built.
		if (getDialogModel().isDataBasedCondition(filterAbs))
			filterMO = _toDataBasedCondition(filterAbs);
		return filterMO;
	}
	
	private Object _toDataBasedCondition(MeasureBasedFilterConditionAbstraction filterAbs) throws FilterRankException {
		// BETWEEN and NOT BETWEEN share the range builder. Every other operator, including null,
		// goes to the comparison builder.
		if ("OPERATOR_BETWEEN".equals(filterAbs.getOperator()) || "OPERATOR_NOT_BETWEEN".equals(filterAbs.getOperator()))
			return _toDataBasedBetweenCondition(filterAbs);
		else
			return _toDataBasedComparisonCondition(filterAbs);
	}
	
	private Object _toDataBasedBetweenCondition(MeasureBasedFilterConditionAbstraction filterAbs) throws FilterRankException {
		FilterAxisInfo info = filterAbs.getAxisInfo();
		// Only the first measure qualifier from the axis selection is used.
		List qualifiers = extractMeasureQualifiers(info);
		DataItem di = (DataItem)qualifiers.get(0);
		
		DataItemFormattingExpression diRef = new DataItemFormattingExpression();
		diRef.setDataItem(di);
		// Measure filters always compare raw, unformatted values.
		diRef.setIsFormatted(false);
		diRef.setIsCharacterFormattedWhenNoFormat(false);

		String minValue = filterAbs.getMinValue();
		String constant;
		try {
			// The user's text is parsed to a double and then re-formatted in the native
			// condition's notation. Any failure, including blank or non-numeric input, is reported
			// with the invalid-minimum message.
			double d = getDialogModel().parseUserEnteredMeasureValue(minValue);
			constant = getDialogModel().formatMeasureValueForNativeCondition(d);
		} catch (Exception e){
			throw new FilterRankException(FilterRankException.CREATE, getResourceBundle().getString("rankAndFilter.validation.measure.based.between.filter.invalid.min.value.txt"));
		}
		ConstantExpression min = RelationalFilterExpressionFactory.newConstantExpression(constant, di.getExpressionTypeIgnoringFormattingForced());
		
		String maxValue = filterAbs.getMaxValue();
		String maxConstant;
		try {
			// The maximum goes through the same parse and re-format round trip, with its own error
			// message.
			double d = getDialogModel().parseUserEnteredMeasureValue(maxValue);
			maxConstant = getDialogModel().formatMeasureValueForNativeCondition(d);
		} catch (Exception e){
			throw new FilterRankException(FilterRankException.CREATE, getResourceBundle().getString("rankAndFilter.validation.measure.based.between.filter.invalid.max.value.txt"));
		}
		ConstantExpression max = RelationalFilterExpressionFactory.newConstantExpression(maxConstant, diRef.getExpressionType());
		
		// The negation flag is true only for NOT BETWEEN.
		ExpressionInterface betw = RelationalFilterExpressionFactory.newBetweenExpression(diRef, min, max, 
				"OPERATOR_NOT_BETWEEN".equals(filterAbs.getOperator()));
		
		try {
			// The item is created directly from the measure filter query's business model and,
			// unlike newIqFilterItem, gets no label here.
			FilterItem fi = getDialogModel().getMeasureFilterQueryDefinition().getBusinessModel().newFilterItem();
			fi.setExpression(betw);
			return fi;
		} catch (MetadataException mde){
			throw new FilterRankException(FilterRankException.CREATE, getResourceBundle().getString("wrs.view.beans.rankfilter.viewelement.badFilterDefinition.txt"));
		}
	}
	
	private Object _toDataBasedComparisonCondition(MeasureBasedFilterConditionAbstraction filterAbs) throws FilterRankException {
		FilterAxisInfo info = filterAbs.getAxisInfo();
		List qualifiers = extractMeasureQualifiers(info);
		DataItem di = (DataItem)qualifiers.get(0);
		
		DataItemFormattingExpression diRef = new DataItemFormattingExpression();
		diRef.setDataItem(di);
		diRef.setIsFormatted(false);
		diRef.setIsCharacterFormattedWhenNoFormat(false);
		String op = filterAbs.getOperator();
		// An operator with no native mapping is rejected before the value is parsed.
		ComparisonOperator iqOp = ConditionAbstraction.mapToIQComparisonOperator(op);
		if (null == iqOp)
			throw new FilterRankException(FilterRankException.CREATE, getResourceBundle().getString("wrs.view.beans.rankfilter.viewelement.illegalOperator.txt"));
		
		String filterValue = null;
		String value = filterAbs.getValue();
		try {
			// As in the BETWEEN case, the entered value is parsed and re-formatted for the native
			// condition, and a failure raises the invalid-comparison-value error.
			double d = getDialogModel().parseUserEnteredMeasureValue(value);
			filterValue = getDialogModel().formatMeasureValueForNativeCondition(d);
		} catch (Exception e){
			throw new FilterRankException(FilterRankException.CREATE, getResourceBundle().getString("rankAndFilter.validation.measure.based.comparison.filter.invalid.comparison.value.txt"));
		}
		ConstantExpression filterValExpression = RelationalFilterExpressionFactory.newConstantExpression(filterValue, diRef.getExpressionType());
		
		ExpressionInterface comparisonExpr = RelationalFilterExpressionFactory.newComparisonExpression(diRef, iqOp, filterValExpression, false);		
		try {
			FilterItem fi = getDialogModel().getMeasureFilterQueryDefinition().getBusinessModel().newFilterItem();
			fi.setExpression(comparisonExpr);
			return fi;
		} catch (MetadataException mde){
			throw new FilterRankException(FilterRankException.CREATE, getResourceBundle().getString("wrs.view.beans.rankfilter.viewelement.badFilterDefinition.txt"));
		}
	}

	public boolean canCreateDataBasedRank(String measureBasedRankType) {
		// Data-based ranks are accepted for every rank type in this strategy.
		return true;
	}

	public Object toNativeRankCondition() throws FilterRankException {
		MeasureBasedRankConditionAbstraction rankAbs = getDialogModel().getMeasureBasedRankAbstraction();
		Object rankMO = null;
		// Returns null when the rank abstraction is not data-based.
		if (getDialogModel().isDataBasedCondition(rankAbs))
			rankMO = _toDataBasedCondition(rankAbs);
		return rankMO;
	}
	
	private Object _toDataBasedCondition(MeasureBasedRankConditionAbstraction axisFilter) throws FilterRankException {
		FilterAxisInfo info = axisFilter.getAxisInfo();
		// Any ranking order other than bottom, including null, is treated as a top ranking.
		boolean isTop = !("RANKING_TYPE_BOTTOM".equals(axisFilter.getRankingOrder()));
		boolean isPercentRank;
		boolean isIncludeTies;
		int rankAmount;
		if (isTop){
			isPercentRank = axisFilter.isTopPercentRanking();
			//Include ties is only used for absolute ranking.
			isIncludeTies = isPercentRank ? false : !axisFilter.isTopExcludeTies();
			try {
				rankAmount = getDialogModel().parseRankAmount(axisFilter.getTopRankingAmount());
			} catch (ParseException pe){
				// A bad amount raises a FilterRankException whose code differs between percent and
				// absolute ranking.
				throw new FilterRankException(isPercentRank ? 11 : 10, 
					getResourceBundle().getString("wrs.view.beans.rankfilter.validate.legal.rank.amount.txt"));
			}
		} else {
			isPercentRank = axisFilter.isBottomPercentRanking();
			//Include ties is only used for absolute ranking.
			isIncludeTies = isPercentRank ? false : !axisFilter.isBottomExcludeTies();
			try {
				rankAmount = getDialogModel().parseRankAmount(axisFilter.getBottomRankingAmount());
			} catch (ParseException pe){
				throw new FilterRankException(isPercentRank ? 11 : 10,
					getResourceBundle().getString("wrs.view.beans.rankfilter.validate.legal.rank.amount.txt"));
			}					
		}
		List qualifiers = extractMeasureQualifiers(info);
		DataItem di = (DataItem)qualifiers.get(0);
		// The rank type is 1 for percent and 0 for absolute, and the order is 0 for top and 1 for
		// bottom, matching the decoding in _readDataItemDataBasedRank. For example, a top-10
		// absolute rank with ties gives newRanking(di, 0, 10, 0, false, true).
		DataItemRankFilter ranking = RelationalFilterExpressionFactory.newRanking(di, isPercentRank ? 1 : 0, rankAmount, isTop ? 0 : 1, 
				isPercentRank, isIncludeTies);
		//Put together the step mapping
		DataItemStepMapping diRankStepMap = new DataItemStepMapping();
		diRankStepMap.setDataItem(di);
		diRankStepMap.setStep(ranking);
		
		return diRankStepMap;
	}	

	//******************************************************************************************
	// Methods to supply data to the UI editor objects.
	//******************************************************************************************

	public void readNativeCategoryConditionIntoEditor(CategoryBasedConditionOptions categoryOptions, FilterItem filterItem) throws FilterRankException {
		ExpressionInterface o = filterItem.getExpression();
		// IN expressions load into the member abstraction and time conditions into the time form.
		// Any other expression loads nothing, but the category is still marked as having a filter.
		if (o instanceof SimpleConditionalExpression_In)
			_readMemberFilter(filterItem, categoryOptions);
		else if (TimeConditionFormProcessor.isTimeCondition(o))
			_readSimpleTimeCondition(filterItem, categoryOptions);
		categoryOptions.setHasFilter(true);
	}

	/**
	 * Step mappings carry no category condition, so nothing is read from them.
	 */
	public void readNativeCategoryConditionIntoEditor(CategoryBasedConditionOptions categoryOptions, DataItemStepMapping stepMapping) throws FilterRankException {
		//do nothing.
	}

	private void _readSimpleTimeCondition(FilterItem simpleTimeCond, CategoryBasedConditionOptions categoryOptions) {
		RelationalTimeConditionForm form = categoryOptions.getRelationalTimeConditionForm();
		// The processor fills the form from the native filter. The options are then set to an
		// unformatted member condition, which is the combination hasTimeFilter treats as a time
		// filter on date/time categories.
		TimeConditionFormProcessor.getInstance(form, getSessionScopeManager()).readTimeCondition(simpleTimeCond);
		form.setLabel(categoryOptions.getCategoryLabel());
		form.setModelObject(simpleTimeCond);
		categoryOptions.setConditionType("CONDITION_TYPE_MEMBER");
		categoryOptions.setFormattedComparison(false);
	}
	
	/**
	 * A member condition with an unformatted comparison on a date or time category is treated as a time condition.
	 * 
	 * @param categoryOptions the category options to check
	 * @return true if the condition type is member, the comparison is not formatted and the category is a date or time
	 */
	public boolean hasTimeFilter(CategoryBasedConditionOptions categoryOptions){
		// All three tests must hold. A formatted member condition on a date column is handled as
		// an ordinary member filter.
		return "CONDITION_TYPE_MEMBER".equals(categoryOptions.getConditionType())
			&& !categoryOptions.isFormattedComparison()
			&& categoryOptions.isDateOrTime();
	}

	private void _readMemberFilter(FilterItem filterItem, CategoryBasedConditionOptions categoryOptions) throws FilterRankException {
		_readMemberFilter_core(filterItem, categoryOptions);
		// Remembering that the loaded condition was formatted lets formatted comparisons be
		// offered while it is being edited.
		categoryOptions.setEditingExistingFormattedComparison(categoryOptions.isFormattedComparison());
		if (categoryOptions.isEditingExistingFormattedComparison()){
			categoryOptions.allowFormattedComparisons();
		}
	}
	private void _readMemberFilter_core(FilterItem filterItem, CategoryBasedConditionOptions categoryOptions) {
		// The cast relies on the caller having already checked for an IN expression.
		SimpleConditionalExpression_In in = (SimpleConditionalExpression_In)filterItem.getExpression();
		boolean isFormatted = FilterFormattingHelper.isFormattedDataItemComparison(in);
		List constants = in.getComparisonList();
		// A null or empty comparison list gives an empty member array. A failure while extracting
		// raw values is logged and also gives an empty array, so the condition still loads but
		// with no members selected.
		int count = constants == null ? 0 : constants.size();
		String[] members = null;
		if (count > 0){
			try {
				members = getDialogModel().extractRawValues(constants);
			} catch (Exception e){
				members = new String[0];
				getLog().log(Log.ERROR, e);
			}
		} else members = new String[0];
		// The formatting detected in the expression picks which of the two member abstractions
		// receives the values, mirroring how _toNativeMemberFilterValuesSelected chose between
		// them.
		MemberConditionAbstraction memCond = isFormatted ?
				categoryOptions.getFormattedSelectedMemberConditionAbstraction() : categoryOptions.getMemberConditionAbstraction();

		memCond.setLabel(categoryOptions.getCategoryLabel());
		memCond.setMembers(members);
		// The same filter item is stored as both the effective and the current model object.
		memCond.setEffectiveModelObject(filterItem);
		memCond.setModelObject(filterItem);
		memCond.setNegated(in.isNegated());
		categoryOptions.setConditionType("CONDITION_TYPE_MEMBER");
		categoryOptions.setFormattedComparison(isFormatted);
		
		// Ignore-case is recovered from the expression itself. The ignore-whitespace option is not
		// restored here.
		categoryOptions.setIgnoreCase(RelationalConditionHelper.isCaseInsensitiveCondition(in));
	}

	public void readNativeMeasureBasedRankIntoEditor(MeasureBasedRankConditionAbstraction rankAbstraction, Object nativeCondition) throws FilterRankException {
		// Only step mappings are read. Any other native object is ignored.
		if (nativeCondition instanceof DataItemStepMapping)
			_readDataItemDataBasedRank((DataItemStepMapping)nativeCondition, rankAbstraction);
	}
	
	private void _readDataItemDataBasedRank(DataItemStepMapping stepMapping, MeasureBasedRankConditionAbstraction rankAbs){
		// The cast assumes the mapped step is a DataItemRankFilter, as produced by
		// _toDataBasedCondition.
		DataItemRankFilter rankStep = (DataItemRankFilter)stepMapping.getStep();
		//0=top, 1=bottom
		boolean isTopRank = 0 == rankStep.getRankOrder();
		boolean isPercent = 1 == rankStep.getRankType();
		String amount = getDialogModel().formatRankAmount(rankStep.getValue());
		// The axis selection is reset to exactly the ranked data item.
		initAxisSelections(rankAbs, Collections.singletonList(stepMapping.getDataItem()));
		rankAbs.setLabel(stepMapping.getDataItem().getLabel());
		// The unused side is reset to false and null, so values left from an earlier top ranking
		// cannot linger after a bottom ranking is read, and the reverse.
		if (isTopRank){
			rankAbs.setRankingOrder("RANKING_TYPE_TOP");
			rankAbs.setTopExcludeTies(!rankStep.isIncludeTies());
			rankAbs.setTopPercentRanking(isPercent);
			rankAbs.setTopRankingAmount(amount);
			rankAbs.setBottomExcludeTies(false);
			rankAbs.setBottomPercentRanking(false);
			rankAbs.setBottomRankingAmount(null);
		} else {
			rankAbs.setRankingOrder("RANKING_TYPE_BOTTOM");
			rankAbs.setTopExcludeTies(false);
			rankAbs.setTopPercentRanking(false);
			rankAbs.setTopRankingAmount(null);
			rankAbs.setBottomExcludeTies(!rankStep.isIncludeTies());
			rankAbs.setBottomPercentRanking(isPercent);
			rankAbs.setBottomRankingAmount(amount);
		}
		rankAbs.setModelObject(stepMapping);
	}

	public void readNativeMeasureBasedFilterIntoEditor(MeasureBasedFilterConditionAbstraction axisFilter, Object nativeCondition) throws FilterRankException {
		// Only FilterItem objects are read. Any other native object leaves the abstraction
		// untouched.
		if (nativeCondition instanceof FilterItem)
			_readDataItemDataBasedFilter((FilterItem)nativeCondition, axisFilter);		
	}
	
	private void _readDataItemDataBasedFilter(FilterItem filterItem, MeasureBasedFilterConditionAbstraction axisFilter) throws FilterRankException {
		ExpressionInterface o = filterItem.getExpression();
		// Any expression that is not a comparison is read as a BETWEEN.
		if (o instanceof SimpleConditionalExpression_Comparison)
			_readDataItemDataBasedComparisonFilter(filterItem, axisFilter);
		else
			_readDataItemDataBasedBetweenFilter(filterItem, axisFilter);
	}
	
	private void _readDataItemDataBasedComparisonFilter(FilterItem filterItem, MeasureBasedFilterConditionAbstraction axisFilter) throws FilterRankException {
		SimpleConditionalExpression_Comparison comparison = (SimpleConditionalExpression_Comparison)filterItem.getExpression();
		// The native operator is mapped back to the UI operator string.
		String op = ConditionAbstraction.mapIQComparisonOperator(comparison.getComparisonOperator());
		
		ExpressionInterface right = comparison.getRightExpression();
		String filterValue = null;
		// A missing right side leaves the value null. Otherwise the native text is parsed and
		// re-formatted for display, the reverse of the build path.
		if (null != right){
			String nativeRaw = FilterRankUtil.extractRawValueExpression(right);
			try {
				double d = getDialogModel().parseMeasureValueFromNativeCondition(nativeRaw);
				filterValue = getDialogModel().formatMeasureValueForUser(d);				
			} catch (Exception e){
				throw new FilterRankException(FilterRankException.GENERAL, getResourceBundle().getString("wrs.view.beans.rankfilter.viewelement.readFilterException.txt"));
			}
		}
		List l = new ArrayList(1);
		DataItem di = RelationalConditionHelper.getDataItemBasedOnCandidate(comparison);
		if (null != di)
			l.add(di);
		initAxisSelections(axisFilter, l);
		axisFilter.setLabel(filterItem.getLabel());
		// A negated comparison is folded into its negation-equivalent operator, so the abstraction
		// itself is always left un-negated.
		if (comparison.isNegated()){
			op = ConditionAbstraction.getNegationEquivalent(op);
		}
		axisFilter.setNegated(false);
		axisFilter.setOperator(op);
		axisFilter.setValue(filterValue);
		// Range bounds are cleared because a comparison uses only the single value.
		axisFilter.setMinValue(null);
		axisFilter.setMaxValue(null);
		axisFilter.setModelObject(filterItem);
	}

	private void _readDataItemDataBasedBetweenFilter(FilterItem filterItem, MeasureBasedFilterConditionAbstraction axisFilter) throws FilterRankException {
		SimpleConditionalExpression_Between between = (SimpleConditionalExpression_Between)filterItem.getExpression();
		
		String rightValue = null;
		String leftValue = null;
		// The right expression's value is stored as the minimum and the left expression's value as
		// the maximum. Each is converted from native notation to user notation.
		ExpressionInterface right = between.getRightExpression();
		if (null != right){
			String nativeRaw = FilterRankUtil.extractRawValueExpression(right);
			try {
				double d = getDialogModel().parseMeasureValueFromNativeCondition(nativeRaw);
				rightValue = getDialogModel().formatMeasureValueForUser(d); 
			} catch (Exception e){
				throw new FilterRankException(FilterRankException.GENERAL, getResourceBundle().getString("wrs.view.beans.rankfilter.viewelement.readFilterException.txt"));
			}
		}
		ExpressionInterface left = between.getLeftExpression();
		if (null != left){
			String nativeRaw = FilterRankUtil.extractRawValueExpression(left);
			try {
				double d = getDialogModel().parseMeasureValueFromNativeCondition(nativeRaw);
				leftValue = getDialogModel().formatMeasureValueForUser(d);				
			} catch (Exception e){
				throw new FilterRankException(FilterRankException.GENERAL, getResourceBundle().getString("wrs.view.beans.rankfilter.viewelement.readFilterException.txt"));
			}
		}
		
		List l = new ArrayList(1);
		DataItem di = RelationalConditionHelper.getDataItemBasedOnCandidate(between);
		if (null != di)
			l.add(di);
		initAxisSelections(axisFilter, l);
		axisFilter.setLabel(filterItem.getLabel());
		// The expression's negation flag selects NOT BETWEEN. Otherwise the operator is BETWEEN.
		axisFilter.setOperator(between.isNegated() ? "OPERATOR_NOT_BETWEEN" : "OPERATOR_BETWEEN");
		// The single comparison value is cleared because a range uses only the min and max bounds.
		axisFilter.setValue(null);
		axisFilter.setMinValue(rightValue);
		axisFilter.setMaxValue(leftValue);
		axisFilter.setModelObject(filterItem);
	}	
}
