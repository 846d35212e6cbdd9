/*
 * Struts form bean behind the relational filter editor, used both to create and to edit a filter.
 * It resolves the filtered data item by id against the filterable items held by the owning filter
 * manager form. That item's type decides which comparisons, operators and expression class apply:
 * date and time items are held to unformatted comparison, and numeric categories compared
 * unformatted are treated as user-entered values. validate runs the inherited expression
 * validation with the request's session scope manager and turns a FilterRankException into one
 * global error. The form also carries the working filter being edited and two browse-search
 * selectors for prompt values.
 */
package com.ralnoro.apps.citation.view.beans.filterrank.section.relational;

import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.iq.data2.DataUtils;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.FilterRankException;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.view.beans.filterrank.section.CustomFilterFormInterface;
import com.ralnoro.apps.citation.view.beans.filterrank.section.FilterManagerForm;
import com.ralnoro.apps.citation.view.beans.filterrank.section.WorkingFilter;
import com.ralnoro.apps.citation.view.tbeans.html.dualselector.RelationalBrowseSearchSelector;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;

/**
 * EditFilterForm
 *
 */
public class EditFilterForm extends BaseEditFilterForm implements CustomFilterFormInterface {

	/**
	 * Source of the filterable data items; while it is unset, the form behaves as if there were
	 * none.
	 */
	private FilterManagerForm _filterManagerForm = null;
	/**
	 * Inter-model id of the item being filtered; it is looked up among the filterable items on
	 * each access instead of being kept as a bean.
	 */
	private String _filteredDataItemId = null;
	/**
	 * Filter being edited; isLabelEdited compares its label with the form name.
	 */
	private WorkingFilter _workingFilter = null;
	private boolean _isCreateFilter;
	
	// RBS Selectors for prompt values on filterable data items.
	private RelationalBrowseSearchSelector _formattedPromptRBSSelector = null;
	private RelationalBrowseSearchSelector _unformattedPromptRBSSelector = null;
	
	//******************************************************************
	
	public EditFilterForm() {
		super();
	}
	
	//******************************************************************
	
	public EditFilterForm(EditFilterForm fromForm) {
		// Copies only the filtered item id and the manager form here; the working filter, the
		// create flag and both selectors keep their defaults.
		super(fromForm);
		
		setFilteredDataItemId(fromForm.getFilteredDataItemId());
		setFilterManagerForm(fromForm.getFilterManagerForm());
		
	}
	
	//******************************************************************
	
	public FilterManagerForm getFilterManagerForm() { return _filterManagerForm; }
	/**
	 * Package-private, so only code in this package, such as the copy constructor, sets the
	 * manager form.
	 */
	void setFilterManagerForm(final FilterManagerForm filterManagerForm) {
		this._filterManagerForm = filterManagerForm;
	}
	
	//******************************************************************
	
	public WorkingFilter getWorkingFilter() { return _workingFilter; }
	void setWorkingFilter(final WorkingFilter value) { this._workingFilter = value; }
	
	//******************************************************************
	
	/**
	 * Set to true when this form is used to create a new filter.  False when it is used
	 * to edit an existing filter.
	 */
	public void setCreateFilter(final boolean val) {
		_isCreateFilter = val;
	}
	
	//******************************************************************
	
	/**
	 * Returns true when this form is used to create a new filter.  False when it is used
	 * to edit an existing filter.
	 */
	public boolean isCreateFilter() {
		return _isCreateFilter;
	}
	
	//******************************************************************
	
	public boolean isLabelEdited() {
		final WorkingFilter workingFilter = getWorkingFilter();
		if (workingFilter == null) {
			return false;
		}
		else {
			// The comparison is null-aware: a null label and a null name count as equal, so the
			// label counts as edited only when the two values differ.
			return !CommonUtils.equalsConsiderNull(workingFilter.getLabel(), getName());
		}
	}
	
	//******************************************************************
	
	private List _getFilterableDataItemBeans() {
		// Falls back to the shared empty list, so with no manager form the count is zero and any
		// indexed access fails.
		return (getFilterManagerForm() != null) 
			? getFilterManagerForm().getFilterableDataItemBeans()
			: Collections.EMPTY_LIST;
	}
	
	//******************************************************************
	
	public int getFilterableDataItemBeanCount() { return _getFilterableDataItemBeans().size(); }
	private DataItemBean _getFilterableDataItemBean(final int index) { 
		// The index must lie within getFilterableDataItemBeanCount(), and each element is cast to
		// DataItemBean.
		return (DataItemBean) _getFilterableDataItemBeans().get(index); 
	}
	public String getFilterableDataItemLabel(final int    index) { return _getFilterableDataItemBean(index).getLabel(); }
	public String getFilterableDataItemId(final int    index) { return _getFilterableDataItemBean(index).getInterModelId(); }

	//******************************************************************
	
	public String  getFilteredDataItemId() {return _filteredDataItemId;    }
	public void     setFilteredDataItemId(final String id) {
		// Setting the same id again, including null over null, leaves the field as it is.
		if (CommonUtils.equalsConsiderNull(_filteredDataItemId, id)) {
			return;
		}
		_filteredDataItemId = id;
	}
	
	//******************************************************************
	
	synchronized DataItemBean getFilteredDataItemBean() { 
		final String filteredDataItem = getFilteredDataItemId();
		if (CommonUtils.isEmpty(filteredDataItem)) {return null;}
		return (DataItemBean) DataUtils.findDataItemBean(
				_getFilterableDataItemBeans(), 
				filteredDataItem);
	}
	
	//******************************************************************
	
	public DataItemBean getDataItemBean() {return getFilteredDataItemBean();}	
	
	//******************************************************************
	
	public String  getFilteredDataItemLabel() { return getFilteredDataItemBean().getLabel(); }
	/**
	 * These getters dereference the filtered bean directly, so a filtered item id must be set and
	 * resolvable before any of them is called.
	 */
	public boolean isFilteredDataItemNumeric()    { return getFilteredDataItemBean().isNumeric();}
	public boolean isFilteredDataItemMeasure() { return getFilteredDataItemBean().isMeasure();}
	public boolean isFilteredDataItemDateOrTime()   { return getFilteredDataItemBean().isDateOrTime();}
	public boolean isFilteredDataItemDate()   { return getFilteredDataItemBean().isDate();}
	public boolean isFilteredDataItemTime()   { return getFilteredDataItemBean().isTime();}
	public boolean isFilteredDataItemTimestamp()   { return getFilteredDataItemBean().isTimestamp();}
	
	//******************************************************************
	
	public boolean isInListFilterNegationAllowed() {
		// In-list filters can always be negated on this form.
		return true;
	}
	
	//******************************************************************
	
	public boolean isFormattedComparisonAllowedIfUnformatted() {
		final DataItemBean dataItemBean = getDataItemBean();
		// Only numeric-category items can offer formatted comparison while unformatted; with no
		// item the answer is false.
		return (dataItemBean != null) ? dataItemBean.isNumericCategory() : false;
	}
	
	//******************************************************************
	
	public boolean isFormattedComparison() {
		// Starts from the inherited choice and forces it to false for date or time items.
		boolean returnValue =  super.isFormattedComparison();
		// date items only support unformatted comparisons
		final DataItemBean dataItemBean = getDataItemBean();
		if (dataItemBean != null && dataItemBean.isDateOrTime()) {
			returnValue = false;
		}
		return returnValue;
	}
	
	//******************************************************************
	
	public boolean isFormattedUnformattedOptionAvailable() {
		// The same date and time override decides whether the formatted/unformatted choice is
		// offered at all.
		boolean returnValue =  super.isFormattedUnformattedOptionAvailable();
		// date items only support unformatted comparisons
		final DataItemBean dataItemBean = getDataItemBean();
		if (dataItemBean != null && dataItemBean.isDateOrTime()) {
			returnValue = false;
		}
		return returnValue;
	}
	
	//******************************************************************
	
	public boolean isFormattedComparisonAllowed() {
		// The same override applies here, so date and time items never allow formatted comparison.
		boolean returnValue =  super.isFormattedComparisonAllowed();
		// date items only support unformatted comparisons
		final DataItemBean dataItemBean = getDataItemBean();
		if (dataItemBean != null && dataItemBean.isDateOrTime()) {
			returnValue = false;
		}
		return returnValue;
	}
	
	//******************************************************************
	
	public boolean isUserEntered() {
		boolean returnValue =  super.isUserEntered();
		
		// Applies only when the inherited answer is false; a numeric-category item compared
		// unformatted is then also treated as user-entered.
		if (!returnValue) {
			final DataItemBean dataItemBean = getDataItemBean();
			if (dataItemBean != null && 
					DataItemBean.isNumericCategory(dataItemBean.getDataItem()) &&
					!isFormattedComparison() /* uses unformatted comparison */
					) {
				returnValue = true;
			}
		}
		return returnValue;
	}
	
	//******************************************************************
	
	public List getAllowedExpressionConstructs() {
		final DataItemBean dataItemBean = getDataItemBean();
		// With no filtered item there are no constructs, and a new empty list is returned.
		if (dataItemBean == null)
			return new ArrayList(0);
		
		// Numeric categories compared unformatted get the plain operator list instead of the full
		// construct list.
		if (dataItemBean.isNumericCategory() && !isFormattedComparison()) {
			return super.getAllowedOperators();
		} else {
			return super.getAllowedExpressionConstructs();
		}
	}
	
	//******************************************************************
	
    public List getAllowedFormattedOperators() {
            // Formatted operators are always the full inherited construct list, whatever the data
            // item.
            return super.getAllowedExpressionConstructs();
    }
	
	//******************************************************************
	
	public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
		// The scope manager is resolved from the request and handed to validateExpression.
		final SessionScopeManager scopeManager = SessionScopeManager.getSessionScopeManager(request);
		final ActionErrors        errors       = new ActionErrors();
		
		try {
			// Only a FilterRankException becomes a form error; an empty ActionErrors means the
			// expression passed.
			validateExpression(scopeManager);
		} catch (FilterRankException fre) {
			errors.add(
					ActionErrors.GLOBAL_MESSAGE, 
					transformValidationOrCreationException(fre));
		}
		return errors;
	}	
	
	//******************************************************************
	
	/*
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		final StringBuffer sb = new StringBuffer(500).
		append(getClass().getName()).append(" Content dump:\n");
		
		// Any exception while dumping is swallowed, so the text ends at the last field that was
		// appended.
		try {
			sb.append(super.toString());
			sb.append("\tpromptType").
				append("\t= ").append(getPromptType()).append('\n').
			append("\ttypeInPromptMessage").
				append("\t= ").append(getTypeInPromptMessage()).append('\n').
			append("\tdefaultTypeInPromptMessage").
				append("\t= ").append(getDefaultTypeInPromptMessage()).append('\n').
			append("\tselectionPromptMessage").
				append("\t= ").append(getSelectPromptMessage()).append('\n').
			append("\tdefaultSelectionPromptMessage").
				append("\t= ").append(getDefaultSelectPromptMessage()).append('\n').
			append("\tdefaultPromptValue").
				append("\t= ").append(getDefaultPromptValue()).append('\n').
			append("\tnumericPromptValue").
				append("\t= ").append(getNumericPromptValue()).append('\n').
			append("\tdefaultBetweenCatMinPromptValue").
				append("\t= ").append(getDefaultBetweenCatMinPromptValue()).append('\n').
			append("\tdefaultBetweenCatMaxPromptValue").
				append("\t= ").append(getDefaultBetweenCatMaxPromptValue()).append('\n').
			append("\tnumericBetweenCatMinPromptValue").
				append("\t= ").append(getNumericBetweenCatMinPromptValue()).append('\n').
			append("\tnumericBetweenCatMaxPromptValue").
				append("\t= ").append(getNumericBetweenCatMaxPromptValue()).append('\n').
			append("\tselectedPromptMinValue").
				append("\t= ").append(getSelectedPromptMinValue()).append('\n').
			append("\tselectedPromptMaxValue").
				append("\t= ").append(getSelectedPromptMaxValue()).append('\n');
			
			// The selected formatted and unformatted prompt values are appended after the scalar
			// fields.
			outputFilterValues("selectionPromptSelectedFormattedValues", 
					sb, 
					getSelectionPromptSelectedFormattedValuesAsList());
			outputFilterValues("selectionPromptSelectedUnformattedValues", 
					sb, 
					getSelectionPromptSelectedUnformattedValuesAsList());
		} catch (Exception e) {
		}
		
		return sb.toString();
	}
	
	//******************************************************************
	
	/**
	 * {@inheritDoc}
	 */
	public String getExpressionClassId() {

		String exprClassId; 
		
		final String filterOperator = getOperator();

		// Maps the operator string to an expression class id; operators that match none of the
		// branches, and null, give null.
		if ("OPERATOR_BETWEEN".equals(filterOperator) ||
			"OPERATOR_NOT_BETWEEN".equals(filterOperator))
		{
			exprClassId = "EXPR_CLASS_BETWEEN";
		}
		else if ("contains".equals(filterOperator) ||
				"notcontains".equals(filterOperator))
		{
			exprClassId = "EXPR_CLASS_CONTAINS";
		}
		else if ("like".equals(filterOperator) ||
				"notlike".equals(filterOperator))
		{
			exprClassId = "EXPR_CLASS_LIKE";
		}
		else if ("MISSING".equals(filterOperator) ||
				"NOT_MISSING".equals(filterOperator))
		{
			exprClassId = "EXPR_CLASS_MISSING";
		}
		else if ("OPERATOR_EQUAL".equals(filterOperator)      ||
				"OPERATOR_NOT_EQUAL".equals(filterOperator))
		{
			// ignore operator, base on item type.  If a number, use a comparison expression, otherwise
			// treat as an IN list.
			final DataItemBean dataItemBean = getDataItemBean();
			// Equality uses a comparison for measures, and for numeric categories or date and time
			// items compared unformatted; everything else, including a missing item, uses an IN
			// list. E.g. OPERATOR_EQUAL on a text category gives EXPR_CLASS_IN.
			if (dataItemBean != null &&
				(dataItemBean.isMeasure() ||
				 (DataItemBean.isNumericCategory(dataItemBean.getDataItem()) && !isFormattedComparison()) ||
				 (dataItemBean.isDateOrTime() && !isFormattedComparison()))  ) { 
				exprClassId = "EXPR_CLASS_COMPARISON";
			}
			else {
				exprClassId = "EXPR_CLASS_IN";
			}
		}
		else if ("OPERATOR_GREATER_THAN".equals(filterOperator)              ||
				 "OPERATOR_GREATER_THAN_OR_EQUAL".equals(filterOperator)         ||
				 "OPERATOR_LESS_THAN".equals(filterOperator)                     ||
				 "OPERATOR_LESS_THAN_OR_EQUAL".equals(filterOperator)) 
		{
			// Ordering operators always map to a comparison, whatever the item type.
			exprClassId = "EXPR_CLASS_COMPARISON";
		}
		else if ("MONTH_TO_DATE".equals(filterOperator) ||
				 "YEAR_TO_DATE".equals(filterOperator))
		{
			// Period-to-date operators map the same way for every item type.
			exprClassId = "EXPR_CLASS_PERIOD_TO_DATE";
		}
		else {
			exprClassId = null;
		}
		
		return exprClassId;
	}
	
	//******************************************************************
	
	/**
	 * @return Returns the _formattedPromptRBSSelector.
	 */
	public RelationalBrowseSearchSelector getFormattedPromptRBSSelector() {
		return _formattedPromptRBSSelector;
	}

	/**
	 * @param selector The _formattedPromptRBSSelector to set.
	 */
	public void setFormattedPromptRBSSelector(
			final RelationalBrowseSearchSelector selector) {
		this._formattedPromptRBSSelector = selector;
	}
	
	//******************************************************************
	
	/**
	 * @return Returns the _unformattedPromptRBSSelector.
	 */
	public RelationalBrowseSearchSelector getUnformattedPromptRBSSelector() {
		return _unformattedPromptRBSSelector;
	}

	/**
	 * @param selector The _unformattedPromptRBSSelector to set.
	 */
	public void setUnformattedPromptRBSSelector(
			final RelationalBrowseSearchSelector selector) {
		this._unformattedPromptRBSSelector = selector;
	}
	
	//******************************************************************
	// Class Constants
	//******************************************************************
	
	public static final int MEASURE_ENTRY_FIELD_WIDTH       = 200;
	public static final int DATE_TIME_ENTRY_FIELD_WIDTH     = 200;
	public static final int CATEGORY_ENTRY_FIELD_WIDTH      = 320;
	
}
