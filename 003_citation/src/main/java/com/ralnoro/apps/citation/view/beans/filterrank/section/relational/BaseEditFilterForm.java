package com.ralnoro.apps.citation.view.beans.filterrank.section.relational;

import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.iq.data2.DataUtils;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.FilterRankException;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.FilterRankUtil;
import com.ralnoro.apps.citation.model.iq.data2.valuebroker.SearchCriteria;
import com.ralnoro.apps.citation.model.iq.data2.valuebroker.ValueException;
import com.ralnoro.apps.citation.model.iq.data2.valuebroker.ValueNode;
import com.ralnoro.apps.citation.model.iq.data2.valuebroker.relational.DataItemValueBroker;
import com.ralnoro.apps.citation.model.iq.data2.valuebroker.relational.RelationalSearchCriteria;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.LocaleProviderInterface;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.apps.citation.view.beans.datetime.DateTimeFieldForm;
import com.ralnoro.apps.citation.view.beans.filterrank.ComparisonOperatorTypesInterface;
import com.ralnoro.apps.citation.view.beans.filterrank.DataItemBeanProviderInterface;
import com.ralnoro.apps.citation.view.beans.filterrank.OperatorSelectorInterface;
import com.ralnoro.apps.citation.view.beans.filterrank.relational.datetime.AbstractRelativeTimeHelper;
import com.ralnoro.apps.citation.view.beans.filterrank.relational.datetime.DateValueForm;
import com.ralnoro.apps.citation.view.beans.filterrank.relational.datetime.PeriodType;
import com.ralnoro.apps.citation.view.beans.filterrank.relational.datetime.RelationalTimeConditionForm;
import com.ralnoro.apps.citation.view.beans.filterrank.relational.datetime.RelationalTimeConditionFormInterface;
import com.ralnoro.apps.citation.view.beans.filterrank.relational.datetime.RelationalTimeConditionFormProviderInterface;
import com.ralnoro.apps.citation.view.beans.filterrank.relational.datetime.RelativeDateHelper;
import com.ralnoro.apps.citation.view.beans.filterrank.relational.datetime.RelativeTimestampHelper;
import com.ralnoro.apps.citation.view.tbeans.html.dualselector.RelationalBrowseSearchSelector;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.expr.ComparisonOperator;
import com.ralnoro.iquery.metadata.serverprop.FunctionNameID;
import com.ralnoro.util.ListFactory;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.util.LabelValueBean;

/**
 * This class provides common state and functionality for an ActionForm
 * for editing a filter definition on a relational data item.
 */

public abstract class BaseEditFilterForm extends ActionForm
    implements LocaleProviderInterface, OperatorSelectorInterface,
        PropertyChangeListener, DataItemBeanProviderInterface,
        RelationalTimeConditionFormInterface, RelationalTimeConditionFormProviderInterface
{
    /**
     * Month-to-date and year-to-date appear only in the date/time operator list, and canBePrompted
     * never allows prompting for them.
     */
    public static final String OPERATOR_MONTH_TO_DATE = "MONTH_TO_DATE";
    public static final String OPERATOR_YEAR_TO_DATE = "YEAR_TO_DATE";

    /** Operators allowed for numeric data items. */
    private static List _allowedNumericOperators = _buildAvailableNumericOperators();

    /** Operators allowed for date and timestamp data items. */
    private static List _allowedDateOrTimestampOperators = _buildAvailableDateTimeOperators();

    /** Holds value of property operator. */
    private String _operator = "OPERATOR_EQUAL";

    /** Holds value of property name. */
    private String _name = null;

    /** Holds value of property description. */
    private String _description = null;

    /** Holds value of property minValue. */
    private String _minValue = null;

    /** Holds value of property maxValue. */
    private String _maxValue = null;

    /** Holds value of property value. */
    private String _value = null;

    /** The formatted minimum value (as the broker returned it) selected for Between
     * filter definitions. */
    private String _selectedFormattedMinValue = null;

    /** The unformatted minimum value (as the broker returned it) selected for Between filter definitions. */
    private String _selectedUnformattedMinValue = null;

    /** The formatted maximum value (as the broker returned it) selected for Between filter definitions. */
    private String _selectedFormattedMaxValue = null;

    /** The unformatted maximum value (as the broker returned it) selected for Between filter definitions. */
    private String _selectedUnformattedMaxValue = null;

    /** Denotes whether this filter is prompted or not.  Default value is false, non-prompted filter. */
    private boolean _prompted = false;

    /** Denotes whether case matters when comparing particular filter values or not.  A value of <code>true</code>
     * means that case should be ignored (<em>i.e.</em>, case-insensitive comparison); <code>false</code> indicates
     * case-sensitive comparison.
     * <p>
     * The default value is <code>false</code>, case-sensitive comparisons.
     */
    private boolean _ignoreCase = false;


    /** Tab denoting that the browse tab is the displayed option in the relational browse
     * search selector. */
    public static final String BROWSE_TAB = "browse";

    /** Tab denoting that the search tab is the displayed option in the relational browse
     * search selector. */
    public static final String SEARCH_TAB = "search";

    /** For use with the relational browse-search selector, indicates
     * which tab is active (search or browse). */
    private String _activeTab = BROWSE_TAB;

    //
    // Constants for dealing with the prompting "type" of a filter.
    //
    /** Indicates a filter that prompts the consumer of a report to manually key in values. */
    public static final String PROMPT_TYPE_MANUAL_ENTRY = "PROMPT_TYPE_MANUAL_ENTRY";

    /** Indicates that the filter used to prompt for possible values, at which point
     * a statically selected list of values was used to filter the report data. */
    public static final String PROMPT_TYPE_STATIC_SELECTION = "PROMPT_TYPE_STATIC_SELECTION";

    /** Prompt type that causes a dynamic prompt to be built.
     * <p>
     * For this type of prompt, possibly restricted list of values will appear when the end user
     * is prompted.  Possible list of prompt values may or may not contain "All" value, depending on the
     * configuration.
     */
    public static final String PROMPT_TYPE_DYNAMIC_SELECTION = "PROMPT_TYPE_DYNAMIC_SELECTION";

    /** <code>String</code> denoting whether and how the filter is prompted.  Legal values are
     * <ul><li>{@link BaseEditFilterForm#PROMPT_TYPE_MANUAL_ENTRY}</li>
     * <li>{@link BaseEditFilterForm#PROMPT_TYPE_STATIC_SELECTION}</li>
     * <li>{@link BaseEditFilterForm#PROMPT_TYPE_DYNAMIC_SELECTION}</li>
     * </ul>
     *
     */
    private String _promptType = PROMPT_TYPE_DYNAMIC_SELECTION;

    /** Denotes whether the filter requires a selection or a value. */
    private boolean _promptRequired = true;

    /** <code>boolean</code> denoting whether or not "all" items entry is to be included in the list of
     * possible values presented to the end user at report run time.  By default, the "all" value is <em>not</em>
     * included with the list of possible prompt values.
     *
     */
    private boolean _includeAllValue = false;

    /** <code>boolean</code> denoting whether "All is default" option is selected. */
    private boolean _allIsDefaultValue = false;

    /** Id of the prompt associated with this filter. */
    private String _promptId = null;

    /** Id of the prompt associated with the maximum parameter of a Between/NotBetween filter. */
    private String _promptIdMax = null;

    /** Name of the "comparison" expression class. */
    public static final String EXPR_CLASS_COMPARISON = "EXPR_CLASS_COMPARISON";

    /** Name of the "between" expression class. */
    public static final String EXPR_CLASS_BETWEEN = "EXPR_CLASS_BETWEEN";

    /** Name of the "in" expression class. */
    public static final String EXPR_CLASS_IN = "EXPR_CLASS_IN";

    /** Name of the "contains" expression class. */
    public static final String EXPR_CLASS_CONTAINS = "EXPR_CLASS_CONTAINS";

    /** Name of the "like" expression class. */
    public static final String EXPR_CLASS_LIKE = "EXPR_CLASS_LIKE";

    /** Name of the "rank" expression class. */
    public static final String EXPR_CLASS_RANK = "EXPR_CLASS_RANK";

    /** Name of the "missing" and "not missing" expression classes. */
    public static final String EXPR_CLASS_MISSING = "EXPR_CLASS_MISSING";

    /** Name of the "period to date" expression class. */
    public static final String EXPR_CLASS_PERIOD_TO_DATE = "EXPR_CLASS_PERIOD_TO_DATE";

    /** All possible filter values from which the user can choose, when doing formatted filtering. */
    private List _formattedFilterValueChoices = null;

    /** All possible filter values from which the user can choose, when doing unformatted filtering. */
    private List _unformattedFilterValueChoices = null;

    /** Search results as formatted values. */
    private List _formattedSearchResultChoices = null;

    /** Search results as unformatted values. */
    private List _unformattedSearchResultChoices = null;

    /** Selected formatted filter values. */
    private List _selectedFormattedValues = ListFactory.newList();

    /** Selected unformatted filter values. */
    private List _selectedUnformattedValues = ListFactory.newList();

    /** Operator used when searching for possible values. */
    private Object _searchOperator = RelationalSearchCriteria.OPERATOR_CONTAINS;

    /** <code>String</code> denoting the string trying to be matched in relational browsers. */
    private String _textToMatch = "";

    /** Relational form bean defining attributes specific to conditioning on a time based data items. */
    private RelationalTimeConditionForm _timeConditionForm = null;

    /** Denotes whether this filter definition has formatted comparisons or not. */
    private boolean _isFormattedComparison = false;

    /** Denotes whether this filter form allows a definition of formatted comparison or not. */
    private boolean _isFormattedComparisonAllowed = false;

    /** Denotes whether this filter form is being used to edit an existing filter definition that has formatted comparisons. */
    private boolean _isEditingExistingFormattedComparison = false;

    /** Denotes whether possible formatted filter values have already been retrieved. */
    private boolean _formattedFilterValueChoicesLoaded = false;

    /** Denotes whether possible unformatted filter values have already been retrieved. */
    private boolean _unformattedFilterValueChoicesLoaded = false;

    /** Denotes whether the formatted search results have already been retrieved. */
    private boolean _formattedSearchResultChoicesLoaded = false;

    /** Denotes whether the unformatted search results have already been retrieved. */
    private boolean _unformattedSearchResultChoicesLoaded = false;

    /** Denotes whether there was an error getting available formatted filter values. */
    private boolean _isErrorLoadingFormattedFilterValues = false;

    /** Denotes whether there was an error getting formatted search results. */
    private boolean _isErrorLoadingFormattedSearchResults = false;

    /** Denotes whether there was an error getting available unformatted filter values. */
    private boolean _isErrorLoadingUnformattedFilterValues = false;

    /** Denotes whether there was an error getting unformatted search results. */
    private boolean _isErrorLoadingUnformattedSearchResults = false;

    /** Denotes whether the formatted filter value list has been checked for conflicts with already selected values. */
    private boolean _isMatchSelectedFormattedValuesCharged = false;

    /** Denotes whether the unformatted filter value list has been checked for conflicts with already selected values. */
    private boolean _isMatchSelectedUnformattedValuesCharged = false;

    /** Denotes whether the underlying filterable item's "format" changed so that
     * the list of filter values needs to be retrieved again. */
    private boolean _isFormattedFilterValueListDirty = false;

    /** Denotes whether the list of unformatted filter values needs to be retrieved again. */
    private boolean _isUnformattedFilterValueListDirty = false;


    /** Strings entered by the user that are a source (or the source) of the
     * selected filter values. */
    private List _userDefinedValues = ListFactory.newList();

    /** Denotes whether this filter is negated (i.e. is to be applied with a <code>not</code>). */
    private boolean _isNegated = false;

    /** RelationalBrowseSearchSelector for formatted values. */
    private RelationalBrowseSearchSelector _formattedRBSSelector = null;

    /** RelationalBrowseSearchSelector for unformatted values. */
    private RelationalBrowseSearchSelector _unformattedRBSSelector = null;

    /** Session scope manager for the consumer of an WRS instance. */
    private SessionScopeManager _smgr = null;


    /** Constant denoting the maximum number of possible filter value choices one may retrieve at a time. */
    public static final int MAX_FILTER_CHOICES = PropertyHelper.getPropertyAsInt
        ("webreportstudio.max.filter.choices", 1000);

    /** <code>String</code> denoting the literal value to persist when prompting with dynamic prompt. */
    public static final String PROMPT_VALUE_SPECIFICATION_DYNAMIC = "PROMPT_TYPE_DYNAMIC_SELECTION";

    /** Denotes whether this filter is currently being edited as a dynamic prompt. */
    private boolean _isEditingDynamicPrompt = false;

    //
    // State variables for prompting. Used when this filter is defined to prompt the end user.
    //
    /** The selected formatted prompt minimum value. */
    private String _selectedPromptMinValue = null;

    /** The selected formatted prompt maximum value. */
    private String _selectedPromptMaxValue = null;

    /** The selected unformatted prompt minimum value. */
    private String _selectedUnformattedPromptMinValue = null;

    /** The selected unformatted prompt maximum value. */
    private String _selectedUnformattedPromptMaxValue = null;

    /** The default value for a Comparison-style prompt. (i.e., manual entry) */
    private DateTimeFieldForm _promptDateDefaultValue = null;

    /** The default start date value for a Between-style prompt. (i.e., manual entry) */
    private DateTimeFieldForm _promptDefaultStartDate = null;

    /** The default end date value for a Between-style prompt. (i.e., manual entry)  */
    private DateTimeFieldForm _promptDefaultEndDate = null;


    // the list of values associated with persisting a selection type static prompt
    private List _selectionPromptSelectedFormattedValues = ListFactory.newList();
    private List _selectionPromptSelectedUnformattedValues = ListFactory.newList();

    /** Message shown for a selection prompt. */
    private String _selectPromptMessage;

    /** Message shown for a type-in prompt. */
    private String _typeInPromptMessage;


    /** <code>String</code> label of the prompt. */
    private String _promptLabel;

    /** Default value for a typical Comparison-style filter.  For instance, this would be the operative
     * value for a ">" sort of numeric filter. */
    private String _defaultPromptValue;

    /** As the default prompt value, but stored as a number string. */
    private String _numericPromptValue;

    /** Minimum default value for a Between-style filter on a category data item. */
    private String _defaultBetweenCatMinPromptValue;

    /** Maximum default value for a Between-style filter on a category data item. */
    private String _defaultBetweenCatMaxPromptValue;

    /** Minimum default value for a Between-style filter on a numeric data item (stored as the number string). */
    private String _numericBetweenCatMinPromptValue;

    /** Maximum default value for a Between-style filter on a numeric data item (stored as the number string). */
    private String _numericBetweenCatMaxPromptValue;


    /** Default values for a dynamic prompt. */
    private String[] _defaultDynamicPromptValues;

    /** The min value to be parameterized in certain preprompted filterItems. */
    private String[] _defaultDynamicMinPromptValues;

    /** The max value to be parameterized in certain preprompted filterItems. */
    private String[] _defaultDynamicMaxPromptValues;


    /** <code>boolean</code> denoting whether multiple values can be selected for the prompt.
     *  By default, <code>true</code>.
     */
    private boolean _allowMultiplePromptValues = true;





    /** Creates a new instance of this class. */
    public BaseEditFilterForm()
    {
        // Going through setOperator means a subclass override of it also sees the initial
        // operator.
        setOperator("OPERATOR_EQUAL");
    }


    /** Creates a new instance of this class.
     *
     * @param other <code>BaseEditFilterForm</code> from which to copy initial state to this instance
     */
    public BaseEditFilterForm(BaseEditFilterForm other)
    {
        // Choice and result lists are copied into new ArrayLists and selections are added to this
        // instance's own lists, so the two forms do not share list instances. The session scope
        // manager is shared by reference.
        setDescription(other.getDescription());
        setFormattedComparison(other.isFormattedComparison());

        if (other._timeConditionForm != null)
            _timeConditionForm = new RelationalTimeConditionForm(other._timeConditionForm);

        if (other._formattedFilterValueChoices != null)
        {
            _formattedFilterValueChoices = new ArrayList(other._formattedFilterValueChoices);
        }


        if (other._unformattedFilterValueChoices != null)
            _unformattedFilterValueChoices = new ArrayList(other._unformattedFilterValueChoices);

        _selectedFormattedValues.addAll(other.getSelectedFormattedValuesAsList());
        _selectedUnformattedValues.addAll(other.getSelectedUnformattedValuesAsList());

        if (other._formattedSearchResultChoices != null)
            _formattedSearchResultChoices = new ArrayList(other._formattedSearchResultChoices);

        if (other._unformattedSearchResultChoices != null)
            _unformattedSearchResultChoices = new ArrayList(other._unformattedSearchResultChoices);

        // Loaded and dirty flags are copied with the lists so the copy does not query the broker
        // again for values it already holds.
        _formattedFilterValueChoicesLoaded = other._formattedFilterValueChoicesLoaded;
        _unformattedFilterValueChoicesLoaded = other._unformattedFilterValueChoicesLoaded;
        _formattedSearchResultChoicesLoaded = other._formattedSearchResultChoicesLoaded;
        _unformattedSearchResultChoicesLoaded = other._unformattedSearchResultChoicesLoaded;

        _isFormattedFilterValueListDirty = other._isFormattedFilterValueListDirty;
        _isUnformattedFilterValueListDirty = other._isUnformattedFilterValueListDirty;

        setMaxValue(other.getMaxValue());
        setMinValue(other.getMinValue());
        setName(other.getName());
        setOperator(other.getOperator());
        _userDefinedValues.addAll(other._userDefinedValues);

        setSessionScopeManager(other.getSessionScopeManager());
        setValue(other.getValue());
        setPrompted(other.isPrompted());

        setSelectedUnformattedMinValue(other.getSelectedUnformattedMinValue());
        setSelectedUnformattedMaxValue(other.getSelectedUnformattedMaxValue());

        setSelectedFormattedMinValue(other.getSelectedFormattedMinValue());
        setSelectedFormattedMaxValue(other.getSelectedFormattedMaxValue());

        setNumericPromptValue(other.getNumericPromptValue());
        setDefaultPromptValue(other.getDefaultPromptValue());

        setDefaultBetweenCatMinPromptValue(other.getDefaultBetweenCatMinPromptValue());
        setDefaultBetweenCatMaxPromptValue(other.getDefaultBetweenCatMaxPromptValue());
        setNumericBetweenCatMinPromptValue(other.getNumericBetweenCatMinPromptValue());
        setNumericBetweenCatMaxPromptValue(other.getNumericBetweenCatMaxPromptValue());

        // the internals of the DateTimeFieldForms must be copied exactly as well
        _promptDateDefaultValue = new DateTimeFieldForm(other.getPromptDateDefaultValue());
        // The getters on other create missing forms on demand, which throws IllegalStateException
        // when other has no data item bean.
        _promptDefaultStartDate = new DateTimeFieldForm(other.getPromptDefaultStartDate());
        _promptDefaultEndDate = new DateTimeFieldForm(other.getPromptDefaultEndDate());

        _selectionPromptSelectedFormattedValues.addAll
            (other.getSelectionPromptSelectedFormattedValuesAsList());

        _selectionPromptSelectedUnformattedValues.addAll
            (other.getSelectionPromptSelectedUnformattedValuesAsList());

        setPromptType(other.getPromptType());
        // Set on the field directly because promptRequired has no setter.
        _promptRequired = other.getPromptRequired();
        setIncludeAllValue(other.getIncludeAllValue());
        setAllIsDefaultValue(other.getAllIsDefaultValue());
        setSelectedPromptMinValue(other.getSelectedPromptMinValue());
        setSelectedPromptMaxValue(other.getSelectedPromptMaxValue());

        setSelectedUnformattedPromptMinValue(other.getSelectedUnformattedPromptMinValue());
        setSelectedUnformattedPromptMaxValue(other.getSelectedUnformattedPromptMaxValue());

        setSelectPromptMessage(other.getSelectPromptMessage());
        setTypeInPromptMessage(other.getTypeInPromptMessage());

        setAllowMultiplePromptValues(other.getAllowMultiplePromptValues());
    }


    /** Builds the list containing the legal numeric operators for this filter form. */
    private static List _buildAvailableNumericOperators()
    {
        // The numeric list has ten entries. The date/time list built below has twelve, adding
        // month to date and year to date.
        List legalOperators = new ArrayList(10);

        legalOperators.add(new LabelValueBean
            ("filter.operator.equalto.txt",
            "OPERATOR_EQUAL"));

        legalOperators.add(new LabelValueBean
            ("filter.operator.notequalto.txt",
            "OPERATOR_NOT_EQUAL"));

        legalOperators.add(new LabelValueBean
            ("filter.operator.between.txt",
            "OPERATOR_BETWEEN"));

        legalOperators.add(new LabelValueBean
            ("filter.operator.notbetween.txt",
            "OPERATOR_NOT_BETWEEN"));

        legalOperators.add(new LabelValueBean
            ("filter.operator.greaterthan.txt",
            "OPERATOR_GREATER_THAN"));

        legalOperators.add(new LabelValueBean
            ("filter.operator.greaterthanequalto.txt",
            "OPERATOR_GREATER_THAN_OR_EQUAL"));

        legalOperators.add(new LabelValueBean
            ("filter.operator.lessthan.txt",
            "OPERATOR_LESS_THAN"));

        legalOperators.add(new LabelValueBean
            ("filter.operator.lessthanequalto.txt",
            "OPERATOR_LESS_THAN_OR_EQUAL"));

        legalOperators.add(new LabelValueBean
            ("filter.operator.missing.txt",
            "MISSING"));

        legalOperators.add(new LabelValueBean
            ("filter.operator.notmissing.txt",
            "NOT_MISSING"));

        // Unmodifiable because the same static list is handed to every caller of
        // getAllowedOperators.
        return Collections.unmodifiableList(legalOperators);
    }


    /** Builds the list containing the legal date and time operators for this filter form. */
    private static List _buildAvailableDateTimeOperators()
    {
        List legalOperators = new ArrayList(10);

        legalOperators.add(new LabelValueBean
            ("filter.operator.equalto.txt",
            "OPERATOR_EQUAL"));

        legalOperators.add(new LabelValueBean
            ("filter.operator.notequalto.txt",
            "OPERATOR_NOT_EQUAL"));

        legalOperators.add(new LabelValueBean
            ("filter.operator.between.txt",
            "OPERATOR_BETWEEN"));

        legalOperators.add(new LabelValueBean
            ("filter.operator.notbetween.txt",
            "OPERATOR_NOT_BETWEEN"));

        legalOperators.add(new LabelValueBean
            ("filter.operator.after.txt",
            "OPERATOR_GREATER_THAN"));

        legalOperators.add(new LabelValueBean
            ("filter.operator.afterequalto.txt",
            "OPERATOR_GREATER_THAN_OR_EQUAL"));

        legalOperators.add(new LabelValueBean
            ("filter.operator.before.txt",
            "OPERATOR_LESS_THAN"));

        legalOperators.add(new LabelValueBean
            ("filter.operator.beforeequalto.txt",
            "OPERATOR_LESS_THAN_OR_EQUAL"));

        legalOperators.add(new LabelValueBean
            ("filter.operator.missing.txt",
            "MISSING"));

        legalOperators.add(new LabelValueBean
            ("filter.operator.notmissing.txt",
            "NOT_MISSING"));

        legalOperators.add(new LabelValueBean
            ("filter.operator.monthToDate.txt",
            OPERATOR_MONTH_TO_DATE));

        legalOperators.add(new LabelValueBean
            ("filter.operator.yearToDate.txt",
            OPERATOR_YEAR_TO_DATE));

        return Collections.unmodifiableList(legalOperators);
    }


    /*
     * Provides this instance as the <code>DataItemBeanProviderInterface</code> reference for this
     * filter definition.
     * @see DataItemBeanProviderInterface
     */
    public DataItemBeanProviderInterface getDataItemProvider()
    {
        return this;
    }


    /** Gets the data item bean associated with this filter form.
     *
     * @return the <code>DataItemBean</code> representing the <code>DataItem</code>
     *   associated with this filter definition
     */
    public abstract DataItemBean getDataItemBean();


    /**
     * Getter for property name.
     * @return Value of property name.
     */
    public String getName()
    {
        return this._name;
    }


    /**
     * Setter for property name.
     * @param name New value of property name.
     */
    public void setName(String name)
    {
        this._name = name;
    }


    /**
     * Sets the description of the contents of this filter form.
     * @param description The new description for this filter form.
     */
    public void setDescription(String description)
    {
        _description = description;
    }


    /**
     * Returns the description of the contents of this filter form, if it was set.
     * @return The description associated with this filter.
     */
    public String getDescription()
    {
        return _description;
    }


    /** Gets the name of the expression class of this filter. */
    public abstract String getExpressionClassId();

    //
    // Implementation of com.ralnoro.apps.citation.view.beans.filterrank.OperatorSelectorInterface
    //

    public OperatorSelectorInterface getOperatorSelector()
    {
        return this;
    }


    /**
     * Getter for property operator.
     * @return Value of property operator.
     */
    public String getOperator()
    {
        return this._operator;
    }


    /**
     * Setter for property operator.
     * @param operator New value of property operator.
     */
    public void setOperator(String operator)
    {
        this._operator = operator;
    }


    /**
     * Getter for property value.
     * @return Value of property value.
     */
    public String getValue()
    {
        return this._value;
    }


    /**
     * Setter for property value.
     * @param value New value of property value.
     */
    public void setValue(String value)
    {
        this._value = value;
    }


    /**
     *  Gets the minimum value for a Between expression.
     * @return <code>String</code> minimum value for a between comparison
     */
    public String getMinValue()
    {
        return _minValue;
    }


    /**
     *  Sets the minimum value for a Between expression.
     * @param minValue <code>String</code> minimum value for a between comparison
     */
    public void setMinValue(String minValue)
    {
        _minValue = minValue;
    }


    /**
     *  Gets the maximum value for a Between expression.
     * @return <code>String</code> maximum value for a between comparison
     */
    public String getMaxValue()
    {
        return _maxValue;
    }


    /**
     *  Sets the maximum value for a Between expression.
     * @param maxValue <code>String</code> maximum value for a between comparison
     */
    public void setMaxValue(String maxValue)
    {
        this._maxValue = maxValue;
    }


    /**
     * Getter for property allowedOperators.
     * @return Value of property allowedOperators.
     */
    public List getAllowedOperators()
    {
        // Without a data item bean an empty list is returned. Otherwise the result is one of the
        // shared static lists and the business model is not consulted.
        DataItemBean dib = this.getDataItemBean();

        if (dib == null)
        {
            // This should never happen.
            return new ArrayList(0);
        }


        List legalOperators;

        // Items that are neither date nor timestamp, category items included, get the numeric
        // operator list.
        if (dib.isDate() || dib.isTimestamp())
            legalOperators = _allowedDateOrTimestampOperators;
        else
            legalOperators = _allowedNumericOperators;

        return legalOperators;
    }


    /** Gets the possible filter operators that can be defined
     *   on the underlying data item, based on its type and the functions
     *   supported by its business model.
     * @return <code>List</code> where each element is a <code>LabelValueBean</code>
     *   whose label is a resource key and whose value is the operator.
     */
    public synchronized List getAllowedExpressionConstructs()
    {
        // Synchronized on the form. The data item bean must be set, because the business model is
        // read from it without a null check.
        return getAllowedExpressionConstructs(getDataItemBean());
    }


    /**
     * Builds a new list on every call, in display order. Between and NotBetween appear only when
     * the business model supports BETWEEN, while Missing and NotMissing are always offered.
     */
    private static List getAllowedExpressionConstructs(DataItemBean dib)
    {
        List filterInfoTypes = new ArrayList(8);
        BusinessModel biModel = dib.getDataItem().getBusinessModel();

        if (dib.isMeasure())
        {
            //
            // Numeric data items are fully comparable.
            //

            filterInfoTypes.add(new LabelValueBean("filter.operator.equalto.txt", "OPERATOR_EQUAL"));

            filterInfoTypes.add(new LabelValueBean("filter.operator.notequalto.txt", "OPERATOR_NOT_EQUAL"));

            filterInfoTypes.add(new LabelValueBean
                ("filter.operator.greaterthan.txt", "OPERATOR_GREATER_THAN"));

            filterInfoTypes.add(new LabelValueBean
                ("filter.operator.greaterthanequalto.txt", "OPERATOR_GREATER_THAN_OR_EQUAL"));

            filterInfoTypes.add(new LabelValueBean
                ("filter.operator.lessthan.txt", "OPERATOR_LESS_THAN"));

            filterInfoTypes.add(new LabelValueBean
                ("filter.operator.lessthanequalto.txt", "OPERATOR_LESS_THAN_OR_EQUAL"));

            if (FilterRankUtil.isFunctionSupported(biModel, FunctionNameID.BETWEEN))
            {
                filterInfoTypes.add(new LabelValueBean
                    ("filter.operator.between.txt", "OPERATOR_BETWEEN"));

                filterInfoTypes.add(new LabelValueBean
                    ("filter.operator.notbetween.txt", "OPERATOR_NOT_BETWEEN"));
            }

            filterInfoTypes.add(new LabelValueBean
                ("filter.operator.missing.txt", "MISSING"));

            filterInfoTypes.add(new LabelValueBean
                ("filter.operator.notmissing.txt", "NOT_MISSING"));
        }
        else if (dib.isDateOrTime())
        {
            //
            // Time-based data items use before/after wording for their comparisons.
            //
            filterInfoTypes.add(new LabelValueBean
                ("filter.operator.equalto.txt", "OPERATOR_EQUAL"));

            filterInfoTypes.add(new LabelValueBean
                ("filter.operator.notequalto.txt", "OPERATOR_NOT_EQUAL"));

            filterInfoTypes.add(new LabelValueBean
                ("filter.operator.after.txt", "OPERATOR_GREATER_THAN"));

            filterInfoTypes.add(new LabelValueBean
                ("filter.operator.afterequalto.txt", "OPERATOR_GREATER_THAN_OR_EQUAL"));

            filterInfoTypes.add(new LabelValueBean
                ("filter.operator.before.txt", "OPERATOR_LESS_THAN"));

            filterInfoTypes.add(new LabelValueBean
                ("filter.operator.beforeequalto.txt", "OPERATOR_LESS_THAN_OR_EQUAL"));

            if (FilterRankUtil.isFunctionSupported(biModel, FunctionNameID.BETWEEN))
            {
                filterInfoTypes.add(new LabelValueBean
                    ("filter.operator.between.txt", "OPERATOR_BETWEEN"));

                filterInfoTypes.add(new LabelValueBean
                    ("filter.operator.notbetween.txt", "OPERATOR_NOT_BETWEEN"));
            }

            filterInfoTypes.add(new LabelValueBean
                ("filter.operator.missing.txt", "MISSING"));

            filterInfoTypes.add(new LabelValueBean
                ("filter.operator.notmissing.txt", "NOT_MISSING"));
        }
        else
        {
            //
            // Category data items get the comparisons supported by their business model.
            //
            boolean hasInMetadataSupport = FilterRankUtil.isFunctionSupported(biModel, FunctionNameID.IN);
            // Equal and NotEqual for category items are offered only when the business model
            // supports IN.
            if (hasInMetadataSupport)
            {
                filterInfoTypes.add(new LabelValueBean
                    ("filter.operator.equalto.txt", "OPERATOR_EQUAL"));

                filterInfoTypes.add(new LabelValueBean
                    ("filter.operator.notequalto.txt", "OPERATOR_NOT_EQUAL"));
            }

            if (FilterRankUtil.isFunctionSupported(biModel, FunctionNameID.BETWEEN))
            {
                filterInfoTypes.add(new LabelValueBean
                    ("filter.operator.between.txt", "OPERATOR_BETWEEN"));

                filterInfoTypes.add(new LabelValueBean
                    ("filter.operator.notbetween.txt", "OPERATOR_NOT_BETWEEN"));
            }

            // Operator values "contains", "notcontains", "like" and "notlike" are lower case,
            // unlike the OPERATOR_ keys; isIgnoreWhitespace and isIgnoreCaseValid compare against
            // these exact strings.
            if (FilterRankUtil.isFunctionSupported(biModel, FunctionNameID.CONTAINS))
            {
                filterInfoTypes.add(new LabelValueBean
                    ("filter.operator.contains.txt", "contains"));

                filterInfoTypes.add(new LabelValueBean
                    ("filter.operator.notcontains.txt", "notcontains"));
            }

            if (FilterRankUtil.isFunctionSupported(biModel, FunctionNameID.LIKE))
            {
                filterInfoTypes.add(new LabelValueBean
                    ("filter.operator.like.txt", "like"));
                filterInfoTypes.add(new LabelValueBean
                    ("filter.operator.notlike.txt", "notlike"));

            }

            filterInfoTypes.add(new LabelValueBean("filter.operator.missing.txt", "MISSING"));

            filterInfoTypes.add(new LabelValueBean("filter.operator.notmissing.txt", "NOT_MISSING"));
        } // end if-then-else


        return filterInfoTypes;
    }


    /** Determines whether this filter compares against formatted values.
     * Measures never have formatted comparisons, unless an existing formatted
     * comparison is being edited.
     *
     * @return <code>boolean</code> indicating whether this filter uses formatted values.
     */
    public boolean isFormattedComparison()
    {
        boolean formattedComparison;

        DataItemBean dib = getDataItemBean();

        // The order of checks matters. Editing an existing formatted comparison wins over the
        // measure rule, so a measure can still report true while such a filter is edited.
        if (dib == null)
        {
            // handle target item removal, item recreation case
            formattedComparison = this._isFormattedComparison;
        }
        else if (isEditingExistingFormattedComparison())
        {
            // handle change from unformatted to formatted comparisons
            // for category data items with fields different from the format field.
            formattedComparison = _isFormattedComparison;
        }
        else if (dib.isMeasure())
        {
            // Measures cannot have formatted comparisons.
            formattedComparison = false;
        }
        else
        {
            formattedComparison = this._isFormattedComparison;

        } // end formatted comparison check

        return formattedComparison;

    } // end isFormattedComparison()


    /**
     *  Determines if the current filter form allows/requires using text for
     * comparisons.
     *
     * @return <code>TRUE</code> if the filter form requires a character value comparison.
     */
    public boolean isCharacterBasedComparison()
    {
        return this.isFormattedComparison() ||
            (this.getDataItemBean() != null && this.getDataItemBean().isCharacterBased());
    }


    /** Determines whether the user can choose between formatted and unformatted values.
     *  This is the case for category data items.
     *
     * @return <code>boolean</code> indicating whether the formatted/unformatted option is available.
     */
    public boolean isFormattedUnformattedOptionAvailable()
    {
        DataItemBean dib = this.getDataItemBean();
        if (dib != null)
        {
            return dib.isCategory();
        }

        return false;
    }


    /**
     * Determines if this filter has enough information to do a user-entered comparison.
     * This generally will be the case if the filter has a data item provider.
     */
    public boolean isUnformattedComparisonAllowed()
    {
        if (this.getDataItemBean() != null)
        {
            return true;
        }

        return false;

    } // end isUnformattedComparisonAllowed()


    /** Determines if this filter has enough information to do a comparison against formatted data item
     * choices.
     *
     * @return <code>TRUE</code> if the filter is allowed to have formatted comparisons.
     */
    public boolean isFormattedComparisonAllowed()
    {
        //
        // Magic numeric category item check.
        //
        if (isEditingExistingFormattedComparison())
            return true;

        DataItemBean dib = this.getDataItemBean();
        if (dib != null)
        {
            if (dib.isMeasure())
                return false;

            // A numeric category item returns true here even after disallowFormattedComparisons(),
            // because this check comes before the allow flag is read.
            if (dib.isNumericCategory())
                return true;

        } // end magic numeric category item check

        // Reads as: when the allow flag is off, false; when the data item has a format, true;
        // otherwise true only for numeric category or date/time items. For example, with the flag
        // on, an unformatted date item gives true and an unformatted character category item gives
        // false.
        return _isFormattedComparisonAllowed ? this.isFormattedDataItem() ?
            _isFormattedComparisonAllowed :
            this.isFormattedComparisonAllowedIfUnformatted() : false;

    }  // end isFormattedComparisonAllowed()


    /**
     * Determines if whitespace is to be ignored when comparing values.  Not applicable
     * to the contains operators.
     */
    public boolean isIgnoreWhitespace()
    {
        // The contains operators never ignore whitespace. Every other operator ignores it exactly
        // when the comparison is character based.
        if (!"contains".equals(getOperator()) && !"notcontains".equals(getOperator()))
            return isCharacterBasedComparison();

        return false;
    }


    /**
     * Determines if this filter is looking to ignore the case of the
     * values by which to apply the filter.
     *
     */
    public boolean isIgnoreCase()
    {

        //
        // Certain metadata conditions precede any end user specified values.
        //
        if (!isCharacterBasedComparison())
            return false;

        return _ignoreCase;

    } // end isIgnoreCase()


    /**
     * Determines whether the case of the values defining the filter should be ignored or not.
     * Default value is <code>false</code>, i.e. case does matter.
     *
     * @param ignoreCase <code>boolean</code> denoting whether case
     *   should be ignored, or not.
     */
    public void setIgnoreCase(boolean ignoreCase)
    {
        this._ignoreCase = ignoreCase;
    }  // end setIgnoreCase(boolean)


    /** Determines if the user is editing a filter definition that already uses
     * formatted comparisons.
     */
    public boolean isEditingExistingFormattedComparison()
    {
        return _isEditingExistingFormattedComparison;
    }


    /** Tells whether or not this filter is (still) using the underlying formatted comparison mechanism
     * to edit the filter definition.
     * @param isEdittingExistingFormattedComparison <code>boolean</code> flagging whether this form is looking
     *  to treat the filter as having formatted comparison rules.
     */
    public void setEditingExistingFormattedComparison(boolean isEdittingExistingFormattedComparison)
    {
        this._isEditingExistingFormattedComparison = isEdittingExistingFormattedComparison;
    }


    /**
     * Denotes whether this filter form uses formatted comparisons or not.
     * @param formattedComparison <code>true</code> if this should allow a formatted
     *   comparison to be used, <code>false</code> otherwise.
     */
    public void setFormattedComparison(boolean formattedComparison)
    {
        _isFormattedComparison = formattedComparison;
    }


    /**
     * Allows the definition of formatted comparisons.
     */
    public void allowFormattedComparisons()
    {
        // This flag is one input to isFormattedComparisonAllowed, which can still answer true or
        // false without it.
        _isFormattedComparisonAllowed = true;
    }


    /**
     * Disallows the definition of formatted comparisons.
     */
    public void disallowFormattedComparisons()
    {
        _isFormattedComparisonAllowed = false;
    }


    //
    // Implement com.ralnoro.apps.citation.view.beans.filterrank.relational.datetime.RelationalTimeConditionFormInterface
    //


    public RelationalTimeConditionFormInterface getRelationalTimeConditionForm()
    {
        if (_timeConditionForm == null)
        {
            // Created on first use and reset to null by clearDefinitiveCharacteristics, so the
            // next access builds one for the current data item.
            _timeConditionForm = new RelationalTimeConditionForm(this, this);

            // From here on out, the provider and "this" are same, but break
            // these out in case we need to change this later.
            _timeConditionForm.setDataItemProvider(this);
        }

        return _timeConditionForm;

    }  // end getRelationalTimeConditionForm()


    /**
     * Gets whether this filter comparison is negated or not.
     *
     * @return <kbd>boolean</kbd> denoting whether the filter is negated or not
     */
    public boolean isNegated()
    {
        return _isNegated;
    }


    /**
     * Sets whether a comparison is to be negated or not.
     *
     * @param isNegated <kbd>boolean</kbd> denoting whether the filter is negated or not,
     *   e.g. a <em>not</em> in list or <em>not</em> equal to
     */
    public void setNegated(boolean isNegated)
    {
        _isNegated = isNegated;
    }


    /**
     * The base form never allows negating an in-list filter.
     */
    public boolean isInListFilterNegationAllowed()
    {
        // Allow subclasses to consistently disallow filter negation.
        return false;
    }


    /**
     * Gets the <code>DataItemValueBroker</code> for the data item represented by this
     * filter form.
     *
     * @exception IllegalStateException if the filter's definition
     *   does not have an associated data item.
     */
    protected DataItemValueBroker getValueBroker()
    {
        DataItemBean dib = this.getDataItemBean();

        if (dib == null)
            throw new IllegalStateException("No data item specified for this filter!");

        // A new broker is built on every call; nothing is cached between calls.
        return new DataItemValueBroker(dib.getDataItem(), getSessionScopeManager());
    }


    /**
     * This is a convenience function intended to test whether the
     * data item supporting the filter is a IN only format item.
     */
    public boolean isDataItemTypeInOnly()
    {
        // Without a data item bean, getValueBroker throws IllegalStateException.
        DataItemValueBroker vb = getValueBroker();
        return !vb.isFilterValueRetrievalAllowed();
    }


    /**
     * This is a convenience function intended to test whether the
     * Information Map containing the data item used to build the filter is not secure.
     */
    public boolean isInformationMapNotSecure()
    {
        DataItemBean dib = this.getDataItemBean();

        if (dib == null)
            throw new IllegalStateException("No data item specified for this filter!");

        return !DataUtils.isInformationMapOfDataItemSecure(dib.getDataItem(), getSessionScopeManager());
    }


    /**
     * Converts an operator key, as defined by {@link ComparisonOperatorTypesInterface}, to its
     * {@link com.ralnoro.iquery.metadata.expr.ComparisonOperator} equivalent.
     *
     * @param iqExprOperator <code>String</code> operator key to convert
     * @return the <code>ComparisonOperator</code> equivalent, or <code>null</code>
     * if it is not found
     */
    public static ComparisonOperator getComparisonOperator(String iqExprOperator)
    {
        // Gives null for a key that is not a known comparison operator.
        return ComparisonOperatorTypesInterface.ComparisonOperatorTypesUtil.toIqComparisonOperator
            (iqExprOperator);
    }


    /**
     * Converts an expression operator value to its key representation.
     *
     * @param iqExprOperator The
     * <code>com.ralnoro.iquery.metadata.expr.ComparisonOperator</code> to convert.
     * @return the <code>String</code> key corresponding to the <code>iqExprOperator</code>
     * value, if it is a supported comparison, else <code>null</code>
     */
    protected static String getComparisonOperatorKey(ComparisonOperator iqExprOperator)
    {
        return ComparisonOperatorTypesInterface.ComparisonOperatorTypesUtil.toComparisonOperatorKey
            (iqExprOperator);

    } // end getComparisonOperatorKey(ComparisonOperator)


    /** Parses the numeric string representation of a filter value
     * entered by the user, using the locale of this form.
     *
     * @param userEnteredValueString <code>String</code> with the
     *   numeric representation of the filter's value
     * @return the <code>double</code> value equivalent of
     *   the user entered value
     * @throws java.text.ParseException if the value couldn't be parsed
     *   properly
     */
    public double parseUserEnteredNumericValue(String userEnteredValueString)
            throws ParseException
    {
        // A new NumberFormat is made on each call because instances are not safe to share between
        // threads. Parsing depends on the form's locale: in a German locale "1.234,5" gives
        // 1234.5. NumberFormat.parse stops at the first unparseable character, so "12abc" gives 12
        // and is accepted.
        NumberFormat commaEater = NumberFormat.getInstance(getLocale());
        userEnteredValueString = FilterRankUtil.normalizeValueForParsing
            (userEnteredValueString, commaEater);

        double value = commaEater.parse(userEnteredValueString).doubleValue();

        return value;
    }


    /**
     * Parses the string representation of a filter value gotten from
     * an expression representing a where clause.
     *
     * @param numericValueString <code>String</code> with the
     *   numeric representation of the filter's value from the metadata
     * @return the <code>double</code> value equivalent of
     *   the string value
     * @throws NumberFormatException if the string representation cannot be
     *   turned into a <code>double</code>
     */
    public double parseNumericValueFromNativeCondition(String numericValueString)
            throws NumberFormatException
    {
        // Unlike the user-entered parser, this is locale independent and rejects trailing text.
        // "1234.5" gives 1234.5, while "1,234.5" throws NumberFormatException.
        double value = Double.parseDouble(numericValueString);

        return value;
    }


    /**Formats a filter value that is to be displayed to the user in
     * the user interface.
     *
     * @param numericValue the numeric value to be formatted in the user's locale
     * @return a <code>String</code> representing the formatted double numeric value
     */
    public String formatNumericValueForUser(double numericValue)
    {
        // Formatting uses grouping and at most three fraction digits. In an English locale, 1234.5
        // gives "1,234.5" and 1.23456 gives "1.235".
        NumberFormat nf = NumberFormat.getInstance(getLocale());
        String formattedNumericValue = nf.format(numericValue);

        return formattedNumericValue;
    }


    /**Formats a filter value that is to be used in building a native-data format
     * representation of the filter definition.
     *
     * @param numericValue the numeric value to be formatted
     * @return a <code>String</code> representing the formatted double numeric value
     */
    public String formatNumericValueForNativeCondition(double numericValue)
    {
        // Double.toString uses exponent form from 10 million up (10000000 gives "1.0E7"), which
        // parseNumericValueFromNativeCondition reads back.
        return Double.toString(numericValue);
    }


    /** Does a client side validation of this form's expression, based on its expression class. */
    public void validateExpression(SessionScopeManager smgr) throws FilterRankException
    {
        String exprClassId = this.getExpressionClassId();

        // Expression classes not listed here, such as rank and period to date, pass without
        // checks, as does missing.
        if (EXPR_CLASS_BETWEEN.equals(exprClassId))
            validateBetweenExpression(smgr);
        else if (EXPR_CLASS_COMPARISON.equals(exprClassId))
            validateComparisonExpression(smgr);
        else if (EXPR_CLASS_IN.equals(exprClassId))
            validateInExpression(smgr);
        else if (EXPR_CLASS_CONTAINS.equals(exprClassId))
            validateContainsExpression(smgr);
        else if (EXPR_CLASS_LIKE.equals(exprClassId))
            validateLikeExpression(smgr);
        else if (EXPR_CLASS_MISSING.equals(exprClassId))
        {
            // no-op
        }
    }


    protected void validateInExpression(SessionScopeManager smgr) throws FilterRankException
    {
        if (this.isPrompted())
        {
            this.validateSelectionPrompt_simple(this.getDataItemBean(), smgr);
        }
        else
        {
            boolean isFormattedComparison = isFormattedComparison();
            List identifiedFilterValues = isFormattedComparison ?
                this.getSelectedFormattedValuesAsList() :
                this.getSelectedUnformattedValuesAsList();

            // User-defined values are not considered here, only the selected list matching the
            // formatted flag.
            if (CommonUtils.isEmpty(identifiedFilterValues))
            {
                throw new FilterRankException(FilterRankException.NO_FILTER_VALUES,
                    this.getResourceBundle().getString
                        ("wrs.view.beans.rankfilter.validateNoFilterValuesSelected.txt"));

            } // end if no values selected
        }
    }


    protected void validateContainsExpression(SessionScopeManager smgr) throws FilterRankException
    {
        DataItemBean dib = getDataItemBean();

        if (dib == null)
        {
            throw new FilterRankException(FilterRankException.NO_ASSOCIATED_DATAITEM,
                this.getResourceBundle().getString("wrs.view.beans.rankfilter.validateNoItemSpecifiedToFilter.txt"));
        }

        // expression type 3 denotes a character based data item
        if (3 != dib.getDataItem().getExpressionTypeIgnoringFormattingForced() &&
            !this.isFormattedComparison())
        {
            throw new FilterRankException(FilterRankException.EXPRESSION_CLASS_NOT_VALID_FOR_DATAITEM,
                this.getResourceBundle().processFormat
                    ("wrs.view.beans.rankfilter.validateContainsFilteringNotAllowedOnItem.fmt.txt",
                    dib.getDataItem().getLabel()));
        }


        if (this.isPrompted())
        {
            this.validateUserEnteredPrompt(dib, smgr);
        }
        else
        {
            List identifiedFilterValues = this.getUserDefinedValuesAsList();

            // Only the first entry is checked. A list whose first entry is empty fails even when
            // later entries hold text.
            if (CommonUtils.isEmpty(identifiedFilterValues) ||
                CommonUtils.isEmpty((String)identifiedFilterValues.get(0)))
            {
                throw new FilterRankException(FilterRankException.NO_FILTER_VALUES,
                    this.getResourceBundle().getString
                        ("wrs.view.beans.rankfilter.validateContainsFilteringNoValuesEntered.txt"));
            } // end if no values selected
        }


    } // end validateContainsExpression(SessionScopeManager)


    protected void validateLikeExpression(SessionScopeManager smgr) throws FilterRankException
    {
        DataItemBean dib = getDataItemBean();

        if (dib == null)
        {
            throw new FilterRankException(FilterRankException.NO_ASSOCIATED_DATAITEM,
                this.getResourceBundle().getString("wrs.view.beans.rankfilter.validateNoItemSpecifiedToFilter.txt"));
        }


        // expression type 3 denotes a character based data item
        if (3 != dib.getDataItem().getExpressionTypeIgnoringFormattingForced() &&
            !this.isFormattedComparison())
        {
            throw new FilterRankException(FilterRankException.EXPRESSION_CLASS_NOT_VALID_FOR_DATAITEM,
                this.getResourceBundle().processFormat
                    ("wrs.view.beans.rankfilter.validateLikeFilteringNotAllowedOnItem.fmt.txt",
                    dib.getDataItem().getLabel()));
        }


        if (this.isPrompted())
        {
            this.validateUserEnteredPrompt(dib, smgr);
        }
        else
        {
            List identifiedFilterValues = this.getUserDefinedValuesAsList();

            if (CommonUtils.isEmpty(identifiedFilterValues) ||
                CommonUtils.isEmpty((String)identifiedFilterValues.get(0)))
            {
                throw new FilterRankException(FilterRankException.NO_FILTER_VALUES,
                    this.getResourceBundle().getString
                        ("wrs.view.beans.rankfilter.validateLikeFilteringNoValuesEntered.txt"));
            } // end if no values selected
        }

    } // end validateLikeExpression(SessionScopeManager)


    /** Verifies that the inputted objects constitute a valid date value as inputted
     * by the user.
     *
     */
    public Date validateDateTimeValueAsExpressionComponent
            (DateTimeFieldForm dateToVerify, SessionScopeManager ssm)
        throws FilterRankException
    {
        // Unlike the prompt default check, any empty field here is an error (reason 3), because a
        // non-prompted filter needs a complete date.
        int[] nullsAndEmptys = dateToVerify.emptyFieldsCheck();

        if (nullsAndEmptys[0] > 0)
        {
            L10N l10n = this.getResourceBundle();
            throw new FilterRankException(FilterRankException.MISSING_EXPRESSION_INFO,
                l10n.getString("wrs.view.beans.rankfilter.validateAllRequiredDateFieldsSpecified.txt"));
        }

        Date createdDate = null;

        try
        {
            createdDate = dateToVerify.createDate(ssm.getLocale(), FilterRankUtil.getTimeZone());
        }
        catch (ParseException ex)
        {
            // Reason 0 has no case of its own in transformValidationOrCreationException, so the
            // user sees the generic creation message.
            throw new FilterRankException(FilterRankException.GENERAL, ex);
        }

        return createdDate;

    } // end validateDateTimeValueAsExpressionComponent(DateTimeFieldForm, SessionScopeManager)


    protected void validateComparisonExpression(SessionScopeManager smgr) throws FilterRankException
    {
        DataItemBean dib = getDataItemBean();

        if (dib == null)
        {
            throw new FilterRankException(FilterRankException.NO_ASSOCIATED_DATAITEM,
                this.getResourceBundle().getString("wrs.view.beans.rankfilter.validateNoItemSpecifiedToFilter.txt"));
        }

        String iqExprOperator = getOperator();
        // A null result means the operator key is not a comparison operator, for example
        // "contains". Reason 34 also maps to the generic creation message.
        ComparisonOperator iqComparisonOp = getComparisonOperator(iqExprOperator);

        if (iqComparisonOp == null)
        {
           throw new FilterRankException(FilterRankException.ILLEGAL_CONTEXT,
               this.getResourceBundle().processFormat
                    ("wrs.view.beans.rankfilter.validateLegalComparisonOperator.fmt.txt",
                    iqExprOperator));
        }


        boolean isFormattedComparison = this.isFormattedComparison();

        //
        // We handle two main paths, prompted and non-prompted conditions, as they are different Expressions
        //
        if (this.isPrompted())
        {
            this.validateUserEnteredPrompt(getDataItemBean(), smgr);
        }
        else
        {
            // Non-prompted filter - verify initial user entered choices.
            if (!isFormattedComparison && dib.isDateOrTime())
            {
                DateTimeFieldForm form = this.getDateValue().getExplicitDate();
                this.validateDateTimeValueAsExpressionComponent(form, smgr);
            }
            else
            {
                List identifiedFilterValues = isFormattedComparison ?
                    this.getSelectedFormattedValuesAsList() :
                    this.getSelectedUnformattedValuesAsList();

                // accounts for choice-selection user input
                if (CommonUtils.isEmpty(identifiedFilterValues))
                {
                    String value = this.getValue();

                    if (CommonUtils.isEmpty(value))
                    {
                        throw new FilterRankException(
                            FilterRankException.NO_FILTER_VALUES,
                            this.getResourceBundle().getString
                                ("wrs.view.beans.rankfilter.validateComparisonValueConstantSpecified.txt"));
                    }

                    // Straightforward expression path.
                    if (dib.isNumeric() && !isFormattedComparison)
                    {
                        try
                        {
                            this.parseUserEnteredNumericValue(value);
                        }
                        catch (Exception ex)
                        {
                            L10N l10n = L10N.getThreadL10N();
                            String badNumericMsg = l10n.getString
                                ("wrs.view.beans.rankfilter.validateComparisonValueConstantIsNumeric.txt");
                            throw new FilterRankException(FilterRankException.INVALID_FILTER_VALUE, badNumericMsg);
                        }
                    } // end if formatted or otherwise

                } // end if value entered
            } // end if choice value selected
        } // end if formatted
    } // end validateComparisonExpression(SessionScopeManager)


    /**
     * Checks that the user entered (dynamic) prompt info entered is valid.
     * <ul><li>Prompt message must be filled</li>
     *
     * </ul>
     */
    protected void validateUserEnteredPrompt(DataItemBean dib, SessionScopeManager smgr) throws FilterRankException
    {
        String typeInPromptMsgg = this.getTypeInPromptMessage();

        // getTypeInPromptMessage returns the localized default while no message has been set. This
        // check therefore fails only for a message explicitly set to empty or whitespace.
        if (CommonUtils.isEmptyOrWhiteSpace(typeInPromptMsgg))
        {
            throw new FilterRankException(FilterRankException.NO_PROMPT_MESSAGE,
                this.getResourceBundle().getString
                    ("wrs.view.beans.rankfilter.validateEmptyPromptMessage.txt"));
        }

        if (!isFormattedComparison() && dib.isDateOrTime())
        {
            this.validateDefaultDateTimeValueForPrompt(this.getPromptDateDefaultValue(), smgr);
        }
    }


    /**
     * Creates the default date of a prompted filter, unless its fields are left empty.
     *
     * @return <code>java.util.Date</code> representing the date input by the user, or <code>null</code>.
     * @exception FilterRankException if the entered date cannot be parsed
     */
    protected Date validateDefaultDateTimeValueForPrompt (DateTimeFieldForm defaultDateValue, SessionScopeManager ssm)
        throws FilterRankException
    {
        // When the first count is 2, the date is not built and null is returned. Any other count,
        // 1 included, goes to createDate, whose ParseException is reported with reason 0.
        int[] nullsAndEmptys = defaultDateValue.emptyFieldsCheck();
        Date promptDate = null;

        if (nullsAndEmptys[0] == 1)
        {
            // It is okay to allow for some of the date fields to be blank.
        }

        if (nullsAndEmptys[0] != 2)
        {
            try
            {
                promptDate = defaultDateValue.createDate(ssm.getLocale(), FilterRankUtil.getTimeZone());
            }
            catch (ParseException ex)
            {
                throw new FilterRankException(FilterRankException.GENERAL, ex);
            }
        }

        return promptDate;

    } // end validateDefaultDateTimeValueForPrompt(DateTimeFieldForm, SessionScopeManager)


    /**
     * Checks that the user entered (dynamic) prompt info entered for a Between filter is valid.
     * <ul><li>Prompt message must be filled</li>
     *
     * </ul>
     */
    protected void validateUserEnteredPrompt_Between(SessionScopeManager smgr) throws FilterRankException
    {
        String typeInPromptMsgg = this.getTypeInPromptMessage();

        if (CommonUtils.isEmptyOrWhiteSpace(typeInPromptMsgg))
        {
            throw new FilterRankException(FilterRankException.NO_PROMPT_MESSAGE,
                this.getResourceBundle().getString
                    ("wrs.view.beans.rankfilter.validateEmptyPromptMessage.txt"));
        }


        DataItemBean dib =  this.getDataItemBean();

        // The data item bean must be set before this call; it is dereferenced without a null
        // check.
        if (!isFormattedComparison() && dib.isDateOrTime())
        {
            this.validateDefaultDateTimeValueForPrompt(this.getPromptDefaultStartDate(), smgr);
            this.validateDefaultDateTimeValueForPrompt(this.getPromptDefaultEndDate(), smgr);
        }
    }


    /**
     * Checks that the selection prompt info entered is valid.
     * <ul><li>Prompt message must be filled</li>
     *
     * </ul>
     */
    protected void validateSelectionPrompt_simple(DataItemBean targetValueContainingItem, SessionScopeManager smgr)
        throws FilterRankException
    {
        validateSelectionPrompt_core(targetValueContainingItem, smgr);

        // A missing default value for a dynamic prompt is tolerated.
        if (PROMPT_TYPE_DYNAMIC_SELECTION.equals(this.getPromptType()))
        {
            String[] defaultValues = this.getDefaultDynamicPromptValues();

            if (!containsNonEmptyValue(defaultValues))
            {
                if (!this.getAllIsDefaultValue())
                {
                }
            }
        }
    }


    /** Validates a selection prompt for a Between filter. */
    protected void validateSelectionPrompt_between(DataItemBean targetValueContainingItem, SessionScopeManager smgr)
        throws FilterRankException
    {
        validateSelectionPrompt_core(targetValueContainingItem, smgr);
    }

    private void validateSelectionPrompt_core(DataItemBean targetValueContainingItem, SessionScopeManager smgr)
        throws FilterRankException
    {
        String selPromptMsg = this.getSelectPromptMessage();

        // As with the type-in message, an unset select message resolves to the localized default,
        // so only an explicitly blank message fails.
        if (CommonUtils.isEmptyOrWhiteSpace(selPromptMsg))
        {
            throw new FilterRankException
                (FilterRankException.NO_PROMPT_MESSAGE,
                this.getResourceBundle().getString("wrs.view.beans.rankfilter.validateEmptyPromptMessage.txt"));
        }

        String promptType = this.getPromptType();

        if (PROMPT_TYPE_STATIC_SELECTION.equals(promptType))
        {
             // A static selection prompt needs at least one chosen value in the list matching the
             // formatted flag; otherwise reason 15 is raised.
             boolean hasFormattedChoice = isFormattedComparison();

             // Ensure there is some statically entered choice
            List choices = hasFormattedChoice ?
                this.getSelectionPromptSelectedFormattedValuesAsList() :
                this.getSelectionPromptSelectedUnformattedValuesAsList();

            if (CommonUtils.isEmpty(choices))
            {
                throw new FilterRankException(FilterRankException.NO_PROMPT_VALUES,
                    this.getResourceBundle().getString("wrs.view.beans.rankfilter.validateNoPromptValuesEntered.txt"));
            }
        }
        else if (PROMPT_TYPE_MANUAL_ENTRY.equals(promptType))
        {
            String inExprClass = this.getExpressionClassId();

            if (!EXPR_CLASS_IN.equals(inExprClass))
            {
                boolean hasFormattedChoice = isFormattedComparison();

                if (!hasFormattedChoice)
                {
                    if (this.getDataItemBean().isDateOrTime())
                    {
                        if (this.getPromptDefaultStartDate() != null && this.getPromptDefaultEndDate() == null)
                        {
                            // Do nothing.
                        }
                    }
                }
            }
        }
    }


    /**
     * Gives false for a null or empty array and true as soon as one entry is non-empty. For
     * example, {"", null, "a"} gives true.
     */
    private boolean containsNonEmptyValue(String[] values)
    {
        boolean containedValue = false;

        if (!CommonUtils.isEmpty(values))
        {
            for (int i=values.length-1; i>=0; --i)
            {
                if (!CommonUtils.isEmpty(values[i]))
                {
                    containedValue = true;
                    break;
                }
            }
        }

        return containedValue;
    }


    protected void validateBetweenExpression(SessionScopeManager smgr) throws FilterRankException
    {
        DataItemBean dib = this.getDataItemBean();

        if (dib == null)
        {
            throw new FilterRankException(FilterRankException.NO_ASSOCIATED_DATAITEM,
                this.getResourceBundle().getString("wrs.view.beans.rankfilter.validateNoItemSpecifiedToFilter.txt"));
        }

        String iqExprClass = this.getExpressionClassId();

        // Guards direct calls from forms whose expression class is not Between. The operator is
        // reported with reason 34.
        if (!EXPR_CLASS_BETWEEN.equals(iqExprClass))
        {
            throw new FilterRankException(FilterRankException.ILLEGAL_CONTEXT,
                this.getResourceBundle().processFormat("wrs.view.beans.rankfilter.validateLegalComparisonOperator.fmt.txt",
                    this.getOperator()));
        }

        //
        // We handle two main paths, prompted and non-prompted conditions, as they are different Expressions
        //
        if (this.isPrompted())
        {
            this.validateSelectionPrompt_between(dib, smgr);
        }
        else
        {
            // There are three paths: explicit start and end dates for unformatted time items,
            // selected choices when values can be browsed, and typed min/max values otherwise.
            // isUserEntered builds a value broker on each call.
            if (!isFormattedComparison() && dib.isDateOrTime())
            {
                DateTimeFieldForm minTimeComponent = this.getStartDate().getExplicitDate();
                this.validateDateTimeValueAsExpressionComponent(minTimeComponent, smgr);

                DateTimeFieldForm maxTimeComponent = this.getEndDate().getExplicitDate();
                this.validateDateTimeValueAsExpressionComponent(maxTimeComponent, smgr);
            }
            else if (!this.isUserEntered())
            {
                // Non-prompted filter - verify the selected choices.

                String lowerBound = this.getSelectedUnformattedMinValue();
                String upperBound = this.getSelectedUnformattedMaxValue();

                // The unformatted bounds are read first and replaced by the formatted ones for a
                // formatted comparison.
                if (isFormattedComparison())
                {
                    lowerBound = this.getSelectedFormattedMinValue();
                    upperBound = this.getSelectedFormattedMaxValue();
                }

                // A bound made only of whitespace counts as missing. Both bounds use reason 3,
                // which maps to the "not all required info" message.
                if (CommonUtils.isEmptyOrWhiteSpace(lowerBound))
                {
                    throw new FilterRankException(FilterRankException.MISSING_EXPRESSION_INFO,
                        this.getResourceBundle().getString("rankAndFilter.validation.between.no.minimum.specified.txt"));
                }
                if (CommonUtils.isEmptyOrWhiteSpace(upperBound))
                {
                    throw new FilterRankException(FilterRankException.MISSING_EXPRESSION_INFO,
                        this.getResourceBundle().getString("rankAndFilter.validation.between.no.maximum.specified.txt"));
                }

                if (!isFormattedComparison() && dib.isNumeric())
                {
                }

            } // end if unformatted or direct SAS number
            else
            {
                //
                // User entered value flow.
                //

                String lowerBound = this.getMinValue();
                String upperBound = this.getMaxValue();

                if (CommonUtils.isEmptyOrWhiteSpace(lowerBound))
                {
                    throw new FilterRankException(FilterRankException.MISSING_EXPRESSION_INFO,
                        this.getResourceBundle().getString("rankAndFilter.validation.between.no.minimum.specified.txt"));
                }
                if (CommonUtils.isEmptyOrWhiteSpace(upperBound))
                {
                    throw new FilterRankException(FilterRankException.MISSING_EXPRESSION_INFO,
                        this.getResourceBundle().getString("rankAndFilter.validation.between.no.maximum.specified.txt"));
                }

                // Numeric bounds must parse as numbers.
                if (!isFormattedComparison() && dib.isNumeric())
                {
                    // Each bound is parsed separately so the message names which one failed.
                    // Trailing text after a number is accepted by the parser.
                    try
                    {
                        this.parseUserEnteredNumericValue(lowerBound);
                    }
                    catch (Exception ex)
                    {
                        String badNumericMsg = this.getResourceBundle().getString
                            ("rankAndFilter.validation.between.minimum.invalid.txt");
                        throw new FilterRankException(FilterRankException.INVALID_FILTER_VALUE, badNumericMsg);

                    } // end try-catch

                    try
                    {
                        this.parseUserEnteredNumericValue(upperBound);
                    }
                    catch (Exception ex)
                    {
                        String badNumericMsg = this.getResourceBundle().getString
                            ("rankAndFilter.validation.between.maximum.invalid.txt");
                        throw new FilterRankException(FilterRankException.INVALID_FILTER_VALUE, badNumericMsg);
                    }
                }

            } // end if user entered value flow
        } // end if prompted or otherwise

    } // end validateBetweenExpression(SessionScopeManager)


    /** @see #isFormattedDataItem()
     */
    protected static boolean isFormatted(DataItemBean underlyingDataItem)
    {
        // A format made only of whitespace counts as no format.
        boolean isFormattedDataITem = !CommonUtils.isEmptyOrWhiteSpace(underlyingDataItem.getDataItem().getFormat());
        return isFormattedDataITem;
    }


    /**
     *  Determines whether formatted comparisons are allowed on an unformatted data item.
     *  This is the case for numeric category and date/time data items.
     */
    protected boolean isFormattedComparisonAllowedIfUnformatted()
    {
        DataItemBean dib = this.getDataItemBean();
        if (dib != null)
        {
            return (dib.isNumericCategory() || dib.isDateOrTime());
        }

        return false;
    }


    /** Determines whether the underlying data item has a format.
     */
    public boolean isFormattedDataItem()
    {
        boolean isFormattedDataItem;
        DataItemBean dib = this.getDataItemBean();

        if (dib != null)
            isFormattedDataItem = isFormatted(dib);
        else
            isFormattedDataItem = false;

        return isFormattedDataItem;
    }


    /**
     * Returns an ActionMessage object equivalent to the accumulated information contained in a FilterRankException.
     * This is intended to help transform FilterRankException objects being thrown into
     * ActionMessage errors ready to be displayed on the UI.
     *
     * @param fre the <code>FilterRankException</code> denoting the error
     * @return the prescribed <code>ActionMessage</code> based on the reason for the <code>FilterRankException</code>
     */
    public ActionMessage transformValidationOrCreationException(FilterRankException fre)
    {
        // Reason codes with no case below, such as 0, 6, 33 and 34, keep this generic creation
        // message.
        String propertyKey = "error.filter.rank.creation.txt";
        ActionMessage msg = new ActionMessage(propertyKey);

        switch (fre.getReasonCode())
        {
            case FilterRankException.MISSING_EXPRESSION_INFO:
                propertyKey = "error.filter.rank.not.all.required.info.specified.txt";
                msg = new ActionMessage(propertyKey);
            break;

            case FilterRankException.BETWEEN_MAX_LESS_THAN_MIN:
                propertyKey = "error.create.filter.min.greater.than.max.txt";
                msg = new ActionMessage(propertyKey);
            break;

            // Reasons 8 and 12 share the same min-greater-than-max message.
            case FilterRankException.BETWEEN_CATEGORY_MAX_LESS_THAN_MIN:
                propertyKey = "error.create.filter.min.greater.than.max.txt";
                msg = new ActionMessage(propertyKey);
            break;

            case FilterRankException.INVALID_EXPRESSION_INFO:
                propertyKey = "error.filter.info.not.valid.txt";
                msg = new ActionMessage(propertyKey);
            break;

            case FilterRankException.NO_ASSOCIATED_DATAITEM:
                propertyKey = "error.filter.definition.no.associated.data.item.txt";
                msg = new ActionMessage(propertyKey);
            break;

            case FilterRankException.NO_FILTER_VALUES:
                // For reason 5 the message depends on the expression class and operator. If the
                // class matches none of the branches, the generic message is kept.
                String thisExpressionClass = this.getExpressionClassId();

                if (EXPR_CLASS_IN.equals(thisExpressionClass))
                {
                    propertyKey = "error.no.filter.value.selected.txt";
                    msg = new ActionMessage(propertyKey);
                }
                else if (EXPR_CLASS_BETWEEN.equals(thisExpressionClass))
                {
                    propertyKey = "error.create.filter.max.min.value.missing.txt";
                    msg = new ActionMessage(propertyKey);
                }
                else if (EXPR_CLASS_COMPARISON.equals(thisExpressionClass))
                {
                    String specifiedOperator = this.getOperator();

                    // Greater-than operators take the typed value as a lower bound and less-than
                    // operators as an upper bound, which is why their messages speak of min and
                    // max.
                    if ("OPERATOR_GREATER_THAN".equals(specifiedOperator) ||
                        "OPERATOR_GREATER_THAN_OR_EQUAL".equals(specifiedOperator))
                    {
                        propertyKey = "error.create.filter.min.value.missing.txt";
                        msg = new ActionMessage(propertyKey);
                    }
                    else if ("OPERATOR_LESS_THAN".equals(specifiedOperator) ||
                        "OPERATOR_LESS_THAN_OR_EQUAL".equals(specifiedOperator))
                    {
                        propertyKey = "error.create.filter.max.value.missing.txt";
                        msg = new ActionMessage(propertyKey);
                    }
                    else
                    {
                        propertyKey = "error.create.filter.value.missing.txt";
                        msg = new ActionMessage(propertyKey);
                    }
                }
                else if (EXPR_CLASS_CONTAINS.equals(thisExpressionClass) ||
                     EXPR_CLASS_LIKE.equals(thisExpressionClass))
                {
                    propertyKey = "error.create.filter.value.missing.txt";
                    msg = new ActionMessage(propertyKey);
                }
            break;

            case FilterRankException.NO_RANK_AMOUNT:
                propertyKey = "rankAndFilter.validation.rank.no.amount.specified.txt";
                msg = new ActionMessage(propertyKey);
            break;

            case FilterRankException.INVALID_RANK_AMOUNT:
                propertyKey = "rankAndFilter.validation.rank.amount.notAnInt.txt";
                msg = new ActionMessage(propertyKey);
            break;

            case FilterRankException.INVALID_RANK_PERCENTAGE:
                propertyKey = "rankAndFilter.validation.percent.rank.amount.invalid.txt";
                msg = new ActionMessage(propertyKey);
            break;

            case FilterRankException.NO_PROMPT_DEFAULT_VALUE:
                propertyKey = "error.filter.definition.prompt.noDefaultValue.txt";
                msg = new ActionMessage(propertyKey);
            break;

            case FilterRankException.NO_PROMPT_MESSAGE:
                propertyKey = "error.filter.definition.prompt.noMessage.txt";
                msg = new ActionMessage(propertyKey);
            break;

            case FilterRankException.CREATE:
                propertyKey = "error.filter.rank.creation.txt";
                msg = new ActionMessage(propertyKey);
            break;

            case FilterRankException.INVALID_FILTER_VALUE:
                msg = new ActionMessage("error.create.filter.value.not.numeric.txt");
            break;

            case FilterRankException.NO_PROMPT_VALUES:
                propertyKey = "wrs.view.beans.rankfilter.validateNoPromptValuesEntered.txt";
                msg = new ActionMessage(propertyKey);
            break;

        } // end switch

        return msg;

    } // end transformValidationOrCreationException(FilterRankException)


    /**
     * Returns a dump of the contents of this form, for debugging purposes.
     */
    public String toString()
    {
        // getDateValue, getStartDate and getEndDate create the time condition form when it is
        // missing, so dumping a form can create it.
        StringBuffer buf = new StringBuffer(500).append(this.getClass().getName()).append(" Content dump:\n");

        buf.append("\tname").append("\t= ").append(this.getName()).append('\n')
            .append("\tdescription").append("\t= ").append(this.getDescription()).append("\n\n");

        buf.append("\toperator").append("\t= ").append(this.getOperator()).append('\n')
            .append("\tvalue").append("\t= ").append(this.getValue()).append("\n\n")
            .append("\tprompted").append("\t= ").append(this.isPrompted()).append('\n');

        outputFilterValues("userDefinedList", buf, this.getUserDefinedValuesAsList());
        outputFilterValues("formattedValueChoices", buf, _formattedFilterValueChoices);
        outputFilterValues("selectedFormattedValues", buf, _selectedFormattedValues);
        outputFilterValues("unformattedValueChoices", buf, _unformattedFilterValueChoices);
        outputFilterValues("selectedUnformattedValues", buf, _selectedUnformattedValues);
        outputFilterValues("formattedSearchResults", buf, _formattedSearchResultChoices);
        outputFilterValues("unformattedSearchResults", buf, _unformattedSearchResultChoices);

        buf.append("\n\tdateValue =>\n").append(this.getDateValue());
        buf.append("\n\tstartDate =>\n").append(this.getStartDate());
        buf.append("\n\tendDate =>\n").append(this.getEndDate());

        return buf.toString();

    } // end toString()


    protected void outputFilterValues(String categoryLabel, StringBuffer appendTo, List values)
    {
        if (!CommonUtils.isEmpty(values))
        {
            int i = 0;

            appendTo.append("\t").append(categoryLabel).append(" -->\n");

            for (Iterator vi = values.iterator(); vi.hasNext(); )
            {
                // Every list passed in must hold Strings; any other element type raises
                // ClassCastException.
                String value = (String) vi.next();
                appendTo.append("\t\t[").append(i).append("] = ").append(value).append("\n") ;

                ++i;
            }
        }
        else
        {
            appendTo.append("\t").append(categoryLabel).append(" --> empty\n");
        }

    } // end outputFilterValues(String, StringBuffer, List)


    /** Sets beans involved in filter definition to a reasonable default state.
     * All lists are cleared of selected values.
     */
    public void reset(ActionMapping mapping, HttpServletRequest request)
    {
        // Struts calls reset before copying request parameters into the form. An unchecked
        // checkbox sends no parameter, so boolean properties are cleared here, and value lists are
        // emptied so submitted values replace rather than add to old ones.
        // allowMultiplePromptValues becomes false here although its field default is true.
        setFormattedComparison(false);

        setAllowMultiplePromptValues(false);
        setPrompted(false);
        setIncludeAllValue(false);
        setAllIsDefaultValue(false);
        setIgnoreCase(false); // subclasses should set this as needed.

        setUserDefinedValues(CommonUtils.EMPTY_STRING_ARRAY);
        setSelectedFormattedValues(CommonUtils.EMPTY_STRING_ARRAY);
        setSelectedUnformattedValues(CommonUtils.EMPTY_STRING_ARRAY);

        setSelectionPromptSelectedFormattedValues(CommonUtils.EMPTY_STRING_ARRAY);
        setSelectionPromptSelectedUnformattedValues(CommonUtils.EMPTY_STRING_ARRAY);

    } // end reset(ActionMapping, HttpServletRequest)


    /**
     * Performs the initialization of date information controlled by this filter form,
     * for both the comparison and the between date fields.
     *
     * @param defaultDate java.util.Date containing the date to be used as the seed
     *   for initializing this filter form
     * @param smgr SessionScopeManager containing the user Locale for which the initialization is being done
     */
    public void initializeAllDateInfo(Date defaultDate, SessionScopeManager smgr)
    {
        // Comparison dates are set before Between dates. Both steps also seed the prompt default
        // dates with the same value.
        initializeComparisonDateInfo(defaultDate, smgr);
        initializeBetweenDateInfo(defaultDate, smgr);
    }


    public void initializeBetweenDateInfo(Date date, SessionScopeManager ssm)
    {
        Locale locale = ssm.getLocale();
        TimeZone timeZone = ssm.getTimeZone();

        // Each date keeps its current type; only its value, locale and time zone come from the
        // arguments.
        DateTimeFieldForm startDForm = getStartDate().getExplicitDate();
        startDForm.initialize(date, startDForm.getType(), locale, timeZone);

        DateTimeFieldForm endDForm = getEndDate().getExplicitDate();
        endDForm.initialize(date, endDForm.getType(), locale, timeZone);


        // Let these both be set to the default date value, until
        // the user selects something otherwise.
        DateTimeFieldForm promptStartDate = getPromptDefaultStartDate();
        // The prompt date getters create their forms through newDateTimeFieldForm, so a data item
        // bean must already be set.
        promptStartDate.initialize(date, promptStartDate.getType(), locale, timeZone);

        DateTimeFieldForm promptEndDate = getPromptDefaultEndDate();
        promptEndDate.initialize(date, promptEndDate.getType(), locale, timeZone);
    }


    public void initializeComparisonDateInfo(Date date, SessionScopeManager ssm)
    {
        Locale locale = ssm.getLocale();
        TimeZone timeZone = ssm.getTimeZone();

        DateTimeFieldForm dateForm = getDateValue().getExplicitDate();
        dateForm.initialize(date, dateForm.getType(), locale, timeZone);

        DateTimeFieldForm promptDateValue = getPromptDateDefaultValue();
        promptDateValue.initialize(date, promptDateValue.getType(), locale, timeZone);
    }

    //////////////////////////////////////////////////////////////////////
    //                                                                  //
    //       Implement com.ralnoro.apps.citation.view.beans.filterrank.     //
    //         relational.datetime.RelationalTimeConditionFormInterface //
    //                                                                  //
    //////////////////////////////////////////////////////////////////////

    public LabelValueBean getRelativeDateValueAlias(int offSet)
    {
        return getRelationalTimeConditionForm().getRelativeDateValueAlias(offSet);
    }

    public int getRelativeDateValueAliasCount()
    {
        return getRelationalTimeConditionForm().getRelativeDateValueAliasCount();
    }

    public boolean isDateDataItem()
    {
        return getRelationalTimeConditionForm().isDateDataItem();
    }

    public boolean isTimeDataItem()
    {
        return getRelationalTimeConditionForm().isTimeDataItem();
    }

    public boolean isTimestampDataItem()
    {
        return getRelationalTimeConditionForm().isTimestampDataItem();
    }


    /**
     * Gets a <kbd>AbstractRelativeTimeHelper</kbd> implementation facilitating the generation
     * of date value aliases needed to build a relative time filtering criterion.
     *
     * @return the <kbd>AbstractRelativeTimeHelper</kbd> recommended based on the content of
     *   the underlying data item
     */
    public AbstractRelativeTimeHelper getRelativeTimeHelper()
    {
        DataItemBean dib = getDataItemBean();
        AbstractRelativeTimeHelper relativeHelper = null;

        if (dib != null)
        {
            // Without a bean this returns null. Every non-date item gets the timestamp helper.
            relativeHelper = dib.isDate() ?
                RelativeDateHelper.getInstance() : RelativeTimestampHelper.getInstance();
        }

        return relativeHelper;
    }


    public PeriodType[] getApplicablePeriodTypes()
    {
        return getRelationalTimeConditionForm().getApplicablePeriodTypes();
    }

    public DateValueForm getDateValue()
    {
        return getRelationalTimeConditionForm().getDateValue();
    }


    /**
     * Creates a <code>DateTimeFieldForm</code> whose type matches the underlying data item.
     * @return the new <code>DateTimeFieldForm</code>
     */
    protected DateTimeFieldForm newDateTimeFieldForm()
    {
        DataItemBean dib = getDataItemBean();

        if (dib == null)
        {
            throw new IllegalStateException
                ("DataItemBean must be set on this form before calling this method.");
        }

        DateTimeFieldForm dtff = new DateTimeFieldForm();
        // The field type comes from the data item, so a form made before the item changes keeps
        // the old type. For this reason clearDefinitiveCharacteristics drops the cached prompt
        // date forms.
        dtff.setType(DateTimeFieldForm.getSimpleDateTimeType(dib));

        return dtff;

    } // end newDateTimeFieldForm()


    public DateValueForm getEndDate()
    {
        return getRelationalTimeConditionForm().getEndDate();
    }

    public DateValueForm getStartDate()
    {
        return getRelationalTimeConditionForm().getStartDate();
    }




    /**
     * This denotes whether the value conditioning for the filter is entered by the user.
     * @return <code>true</code> if the underlying data item is <em>in only</em> or its
     *   Information Map is not secure
     */
    public boolean isUserEntered()
    {
        // Each check builds its own value broker or reads the Information Map, and both throw
        // IllegalStateException without a data item bean.
        boolean userEntered = this.isDataItemTypeInOnly() ||
            this.isInformationMapNotSecure();

        return userEntered;
    }


    /**
     * Getter for property prompted.
     *
     * @return Value of property prompted.
     */
    public boolean isPrompted() {

        return this._prompted;
    }


    /**
     * Setter for property prompted.
     *
     * @param prompted New value of property prompted.
     */
    public void setPrompted(boolean prompted) {

        this._prompted = prompted;
    }


    public boolean isFormattedFilterValueListDirty()
    {
        return _isFormattedFilterValueListDirty;
    }


    public boolean isUnformattedFilterValueListDirty()
    {
        return _isUnformattedFilterValueListDirty;
    }


    /** Discards the retrieved possible filter values. */
    public void clearPossibleFilterValues()
    {
        _unformattedFilterValueChoices = null;
        _unformattedFilterValueChoicesLoaded = false;
        _formattedFilterValueChoices = null;
        _formattedFilterValueChoicesLoaded = false;
    }


    /** Discards the retrieved search results. */
    public void clearSearchResults()
    {
        _unformattedSearchResultChoices = null;
        _unformattedSearchResultChoicesLoaded = false;
        _formattedSearchResultChoices = null;
        _formattedSearchResultChoicesLoaded = false;
    }


    /**
     * Loads the possible filter values for the underlying data item.
     *
     * @param smgr session scope manager of the user
     * @param valueType <code>0</code> for formatted values, anything else for unformatted values
     * @param forceReload <code>true</code> to retrieve the values even if they are already loaded
     * @return an <code>ActionMessage</code> describing the error, or <code>null</code> on success
     */
    public ActionMessage loadPossibleFilterValues(SessionScopeManager smgr, int valueType, boolean forceReload)
    {
        ActionMessage msg = null;

        // A cached list is reused only when it is non-null and its loaded flag is set. The dirty
        // flag is not read here, so pass forceReload to fetch again after it is set.
        if (!forceReload)
        {
            if (DataItemValueBroker.VALUE_TYPE_FORMATTED == valueType)
            {
                if (_formattedFilterValueChoices != null && isFormattedFilterValueChoicesLoaded())
                    return msg;
            }
            else if (_unformattedFilterValueChoices != null && isUnformattedFilterValueChoicesLoaded())
            {
                return msg;
            }
        }

        DataItemBean dib = getDataItemBean();

        if (dib == null)
            throw new IllegalStateException("ERROR: No DataItemBean has been associated with the filter form.");

        // Only 0 means formatted. Any other value, for example 1 or -1, loads unformatted values.
        boolean formatted = (DataItemValueBroker.VALUE_TYPE_FORMATTED == valueType);

        try
        {
            List valueNodes = retrieveFilterValuesForItem(dib, valueType, smgr);
            List choices = new ArrayList(valueNodes.size());

            if (formatted)
            {
                for (Iterator vi = valueNodes.iterator(); vi.hasNext(); )
                {
                    // Formatted choices keep the node's label, while unformatted choices keep the
                    // string form of its value.
                    choices.add(((ValueNode) vi.next()).getValueLabel());
                }

                // Fields are replaced only on success. When retrieval fails, the previous list and
                // its loaded flag stay in place and only the error flag is raised.
                _formattedFilterValueChoices = choices;
                _formattedFilterValueChoicesLoaded = true;
                _isErrorLoadingFormattedFilterValues = false;
                _isFormattedFilterValueListDirty = false;
            }
            else
            {
                for (Iterator vi = valueNodes.iterator(); vi.hasNext(); )
                {
                    choices.add(((ValueNode) vi.next()).getValue().toString());
                }

                _unformattedFilterValueChoices = choices;
                _unformattedFilterValueChoicesLoaded = true;
                _isErrorLoadingUnformattedFilterValues = false;
                _isUnformattedFilterValueListDirty = false;
            }
        }
        catch (FilterRankException ex)
        {
            if (formatted)
                _isErrorLoadingFormattedFilterValues = true;
            else
                _isErrorLoadingUnformattedFilterValues = true;

            // An exception with an empty message falls back to the generic key; otherwise its
            // message is wrapped in the format key.
            String reason = ex.getMessage();

            if (CommonUtils.isEmpty(reason))
                msg = new ActionMessage("error.get.available.value.list.txt");
            else
                msg = new ActionMessage("empty.message.fmt.txt", reason);
        }

        return msg;
    }


    /**
     * Searches the values of the underlying data item using the current search operator
     * and text to match.
     *
     * @param smgr session scope manager of the user
     * @param valueType <code>0</code> for formatted values, anything else for unformatted values
     * @return an <code>ActionMessage</code> describing the error, or <code>null</code> on success
     */
    public ActionMessage loadSearchResults(SessionScopeManager smgr, int valueType)
    {
        ActionMessage msg = null;

        if (getDataItemBean() == null)
            throw new IllegalStateException("ERROR: No DataItemBean has been associated with the filter form.");

        boolean formatted = (0 == valueType);

        try
        {
            RelationalSearchCriteria criteria = new RelationalSearchCriteria();
            // Formatted searches are case sensitive and unformatted searches are not, since both
            // flags follow the same value.
            criteria.setCaseSensitiveSearch(formatted);
            criteria.setFormattedValueSearch(formatted);
            criteria.setOperator(getSearchOperator());
            criteria.setTextToMatch(getTextToMatch());

            // Search results are never cached. Every call builds a new broker and runs the search
            // again.
            List valueNodes = getValueBroker().doSearch(criteria).getResultsAsList();
            List results = new ArrayList(valueNodes.size());

            if (formatted)
            {
                for (Iterator vi = valueNodes.iterator(); vi.hasNext(); )
                {
                    results.add(((ValueNode) vi.next()).getValueLabel());
                }

                _formattedSearchResultChoices = results;
                _formattedSearchResultChoicesLoaded = true;
                _isErrorLoadingFormattedSearchResults = false;
            }
            else
            {
                for (Iterator vi = valueNodes.iterator(); vi.hasNext(); )
                {
                    results.add(((ValueNode) vi.next()).getValue().toString());
                }

                _unformattedSearchResultChoices = results;
                _unformattedSearchResultChoicesLoaded = true;
                _isErrorLoadingUnformattedSearchResults = false;
            }
        }
        catch (ValueException ex)
        {
            if (formatted)
                _isErrorLoadingFormattedSearchResults = true;
            else
                _isErrorLoadingUnformattedSearchResults = true;

            msg = new ActionMessage("error.get.available.value.list.txt");
        }

        return msg;
    }


    protected List retrieveFilterValuesForItem(DataItemBean dib, int valueType, SessionScopeManager smgr)
        throws FilterRankException
    {
        try
        {
            return getValueBroker().getPossibleFilterValues(valueType);
        }
        catch (ValueException ex)
        {
            // Broker failures are reported with reason 33, which
            // transformValidationOrCreationException maps to the generic creation message.
            throw new FilterRankException(FilterRankException.DATA_ACCESS, ex);
        }
    }


    public boolean isErrorLoadingFormattedFilterValues()
    {
        return _isErrorLoadingFormattedFilterValues;
    }


    public boolean isErrorLoadingUnformattedFilterValues()
    {
        return _isErrorLoadingUnformattedFilterValues;
    }


    public boolean isErrorLoadingFormattedSearchResults()
    {
        return _isErrorLoadingFormattedSearchResults;
    }


    public boolean isErrorLoadingUnformattedSearchResults()
    {
        return _isErrorLoadingUnformattedSearchResults;
    }


    public boolean isFormattedFilterValueChoicesLoaded()
    {
        return _formattedFilterValueChoicesLoaded;
    }


    public boolean isUnformattedFilterValueChoicesLoaded()
    {
        return _unformattedFilterValueChoicesLoaded;
    }


    public boolean isMatchSelectedFormattedValuesCharged()
    {
        return _isMatchSelectedFormattedValuesCharged;
    }


    public void setMatchSelectedFormattedValuesCharged(boolean charged)
    {
        _isMatchSelectedFormattedValuesCharged = charged;
    }


    public boolean isMatchSelectedUnformattedValuesCharged()
    {
        return _isMatchSelectedUnformattedValuesCharged;
    }


    public void setMatchSelectedUnformattedValuesCharged(boolean charged)
    {
        _isMatchSelectedUnformattedValuesCharged = charged;
    }


    /**
     * Set message label for the report user
     *
     * @param label String
     */
    public void setPromptLabel(String label) {

        this._promptLabel = label;
    }

    /**
     * Get the id of the prompt associated with this filter.
     *
     * @return String
     */
    public String getPromptId() {

        return this._promptId;
    }


    /**
     * Set the id of the prompt associated with this filter.
     *
     * @param promptId String
     */
    public void setPromptId(String promptId) {

        this._promptId = promptId;
    }


    /**
     * Gets the id of the prompt used for the maximum value of a Between filter.
     *
     * @return String id of the prompt used for the maximum value
     */
    public String getPromptIdMax() {

        return this._promptIdMax;
    }


    /**
     * Sets the id of the prompt used for the maximum value of a Between filter.
     *
     * @param maxPromptId <code>String</code> id of the prompt to use.
     */
    public void setPromptIdMax(String maxPromptId) {

        this._promptIdMax = maxPromptId;
    }


    /**
     * Apply default prompt value.
     *
     * @param defaultPromptValue String
     */
    public void setDefaultPromptValue(String defaultPromptValue) {

        this._defaultPromptValue = defaultPromptValue;
    }


    /**
     * Get default prompt value.
     *
     * @return String default prompt value
     */
    public String getDefaultPromptValue() {

        return this._defaultPromptValue;
    }


    public String getNumericPromptValue() {

        return this._numericPromptValue;
    }


    public void setNumericPromptValue(String numPromptValue) {

        this._numericPromptValue = numPromptValue;
    }


    public String getDefaultBetweenCatMinPromptValue() {

        return this._defaultBetweenCatMinPromptValue;
    }


    public void setDefaultBetweenCatMinPromptValue(String value) {

        this._defaultBetweenCatMinPromptValue = value;
    }


    public String getDefaultBetweenCatMaxPromptValue() {

        return this._defaultBetweenCatMaxPromptValue;
    }


    public void setDefaultBetweenCatMaxPromptValue(String value) {

        this._defaultBetweenCatMaxPromptValue = value;
    }


    /**
     * Returns the numeric String version of the minimum default prompt value for
     * a Between-style filter.
     *
     * @return String min
     */
    public String getNumericBetweenCatMinPromptValue() {

        return this._numericBetweenCatMinPromptValue;
    }


    /**
     * Sets the numeric String version of the minimum default prompt value for
     * a Between-style filter.
     *
     * @param minPrompt String numeric STRING
     */
    public void setNumericBetweenCatMinPromptValue(String minPrompt) {

        this._numericBetweenCatMinPromptValue = minPrompt;
    }


    /**
     * Returns the numeric String version of the maximum default prompt value for
     * a Between-style filter.
     *
     * @return String max
     */
    public String getNumericBetweenCatMaxPromptValue() {

        return this._numericBetweenCatMaxPromptValue;
    }


    /**
     * Sets the numeric String version of the maximum default prompt value for
     * a Between-style filter.
     *
     * @param maxPrompt String numeric STRING
     */
    public void setNumericBetweenCatMaxPromptValue(String maxPrompt) {

        this._numericBetweenCatMaxPromptValue = maxPrompt;
    }


    /**
     * Set the selected unformatted minimum choice.
     */
    public void setSelectedUnformattedMinValue(String minValue)
    {
        _selectedUnformattedMinValue = minValue;
    }


    /** Gets the selected unformatted minimum value, or choice.
     *
     * @return <code>String</code> with the selected value
     */
    public String getSelectedUnformattedMinValue()
    {
        return _selectedUnformattedMinValue;
    }


    /**
     * Set the selected unformatted maximum choice.
     */
    public void setSelectedUnformattedMaxValue(String maxValue)
    {
        _selectedUnformattedMaxValue = maxValue;
    }


    /** Gets the selected unformatted maximum value, or choice.
     *
     * @return <code>String</code> with the selected value
     */
    public String getSelectedUnformattedMaxValue()
    {
        return _selectedUnformattedMaxValue;
    }


    /** Gets the selected formatted maximum value, or choice.
     */
    public String getSelectedFormattedMaxValue()
    {
        return _selectedFormattedMaxValue;
    }


    /** Sets the maximum formatted value for between comparisons.
     *
     * @param maxLimitValue <code>String</code> from the list of formatted choices.
     */
    public void setSelectedFormattedMaxValue(String maxLimitValue)
    {
        this._selectedFormattedMaxValue = maxLimitValue;
    }


    /**
     * Set the selected formatted minimum choice for a Between filter.
     *
     * @param minValue <code>String</code> with the minimum value
     */
    public void setSelectedFormattedMinValue(String minValue)
    {
        this._selectedFormattedMinValue = minValue;
    }


    /** Gets the selected formatted min value, or choice.
     */
    public String getSelectedFormattedMinValue()
    {
        return this._selectedFormattedMinValue;
    }


    /**
     * Replaces the contents of a <kbd>List</kbd> with the given values.
     *
     * @param bindTo <kbd>List</kbd> to which the content descends
     * @param values the new contents; <code>null</code> leaves the list empty
     */
    protected static void updateListContents(List bindTo, String[] values)
    {
        // The list is cleared and refilled in place, so the field keeps the same list instance. A
        // null values array leaves it empty.
        if (bindTo == null)
        {
            if (values != null)
                bindTo = new ArrayList(values.length);
        }
        else
        {
            bindTo.clear();
        }

        if (values != null)
        {
            bindTo.addAll(Arrays.asList(values));
        }
    }


    //////////////////////////////////////////////////////////////////////////
    //                                                                      //
    //  Methods for the possible and selected filter values.               //
    //                                                                      //
    //////////////////////////////////////////////////////////////////////////

    public boolean isAvailableFilterValueChoices()
    {
        // True only when both the formatted and the unformatted choice lists hold at least one
        // value.
        return (this.getFormattedFilterValueChoiceCount() > 0 &&
            this.getUnformattedFilterValueChoiceCount() > 0);
    }


    public int getFormattedFilterValueChoiceCount()
    {
        return (_formattedFilterValueChoices == null) ?
            0 : _formattedFilterValueChoices.size();
    }


    public String getFormattedFilterValueChoice(int offset)
    {
        // Throws NullPointerException before choices are loaded and IndexOutOfBoundsException for
        // an offset outside the count.
        return (String) _formattedFilterValueChoices.get(offset);
    }


    public int getUnformattedFilterValueChoiceCount()
    {
        return (_unformattedFilterValueChoices == null) ?
            0 : _unformattedFilterValueChoices.size();
    }


    public String getUnformattedFilterValueChoice(int offset)
    {
        return (String) _unformattedFilterValueChoices.get(offset);
    }


    /**
     *  Gets a count of the formatted search results.
     *
     * @return <code>int</code> count of the number of choices currently available for the
     * list of search results.
     */
    public int getFormattedSearchResultChoiceCount()
    {
        return (_formattedSearchResultChoices == null) ?
            0 : _formattedSearchResultChoices.size();
    }


    /**
     * Gets a count of the unformatted search results.
     *
     * @return <code>int</code> count of the number of choices currently available for the
     * list of search results.
     */
    public int getUnformattedSearchResultChoiceCount()
    {
        return (_unformattedSearchResultChoices == null) ? 0 : _unformattedSearchResultChoices.size();
    }


    /** Sets the selected formatted values in a List. */
    public void setSelectedFormattedValues(String[] selectedValues)
    {
        updateListContents(_selectedFormattedValues, selectedValues);
    }


    /** Gets the list of selected formatted values. */
    public List getSelectedFormattedValuesAsList()
    {
        return (_selectedFormattedValues == null) ?
            ListFactory.newList() : ListFactory.newList(_selectedFormattedValues);
    }


    public int getSelectedFormattedValueCount()
    {
        return (_selectedFormattedValues == null) ?
            0 : _selectedFormattedValues.size();
    }


    /** Gets the list of available formatted values. */
    public List getAvailableFormattedValuesAsList()
    {
        return (_formattedFilterValueChoices == null) ?
            ListFactory.newList() : ListFactory.newList(_formattedFilterValueChoices);
    }


    /**
     * Sets the selected unformatted values in a List.
     */
    public void setSelectedUnformattedValues(String[] selectedValues)
    {
        updateListContents(_selectedUnformattedValues, selectedValues);
    }


    /** Gets the list of selected unformatted values. */
    public List getSelectedUnformattedValuesAsList()
    {
        return (_selectedUnformattedValues == null) ?
            ListFactory.newList() : ListFactory.newList(_selectedUnformattedValues);
    }


    public int getSelectedUnformattedValueCount()
    {
        return (_selectedUnformattedValues == null) ? 0 : _selectedUnformattedValues.size();
    }


    /** Gets the list of available unformatted values. */
    public List getAvailableUnformattedValuesAsList()
    {
        return (_unformattedFilterValueChoices == null) ?
            ListFactory.newList() : ListFactory.newList(_unformattedFilterValueChoices);
    }


    /**
     * Gets the list of formatted search results, if any.
     *
     * @return <code>List</code> with items the matches to the search criteria
     */
    public List getFormattedSearchResultsAsList()
    {
        return (_formattedSearchResultChoices == null) ?
            ListFactory.newList() : ListFactory.newList(_formattedSearchResultChoices);
    }


    /**
     * Gets the list of unformatted search results, if any.
     *
     * @return <code>List</code> with items the matches to the search criteria
     */
    public List getUnformattedSearchResultsAsList()
    {
        return (_unformattedSearchResultChoices == null) ?
            ListFactory.newList() : ListFactory.newList(_unformattedSearchResultChoices);
    }


    /**
     * Gets the operator driving a search for possible data item values.
     *
     * @return the operator to use for matching against possible filter values
     */
    public Object getSearchOperator()
    {
        return _searchOperator;
    }


    /**
     * Set the operator to use when searching for possible filter values.
     *
     * @param operator the search operator
     */
    public void setSearchOperator(Object operator)
    {
        this._searchOperator = operator;
    }


    /**
     * Gets the text for a search of the potential value source.
     *
     * @return <code>String</code> denoting something to search for in the potential
     *   value source
     */
    public String getTextToMatch()
    {
        return _textToMatch;
    }


    /**
     * Sets the text for a search of the potential value source.
     *
     * @param value the content of the non-operator value portion of the search criteria
     */
    public void setTextToMatch(String value)
    {
        this._textToMatch = value;
    }


    /**
     * Determines if the formatted value selector can/should be shown, based on what
     * is known about the content of this form and the type of the underlying data item.
     *
     * @return <code>true</code> if the selector can/should be used, <code>false</code>
     *   if the selector cannot be used
     * @see #isFormattedDataItem()
     * @see #isFormattedComparisonAllowed()
     */
    public boolean okToShowFormattedValueSelector()
    {
        return _okToShowValueSelector(true);
    }


    /**
     * Determines if the unformatted value selector can/should be shown, based on what is known about
     * the content of this form and the type of the underlying data item.
     *
     * @return true if the selector can/should be used, false if the selector cannot be used
     * @see #isFormattedDataItem()
     * @see #isFormattedComparisonAllowed()
     * @see #isUnformattedComparisonAllowed()
     */
    public boolean okToShowUnformattedValueSelector()
    {
        return _okToShowValueSelector(false);
    }


    /**
     * The formatted selector needs formatted comparisons to be allowed and a numeric category,
     * date/time or formatted item; without a bean it gives false. The unformatted selector only
     * needs a data item bean.
     */
    private boolean _okToShowValueSelector(boolean formatted)
    {
        if (formatted)
        {
            if (!this.isFormattedComparisonAllowed())
            {
                return false;
            }
            else
            {
                // Without a data item there is nothing to show.
                DataItemBean dib = this.getDataItemBean();
                if (dib != null)
                {
                    return
                        (dib.isNumericCategory() ||
                         dib.isDateOrTime() ||
                         this.isFormattedDataItem());
                }
            }
        }
        else
        {
            return this.isUnformattedComparisonAllowed();
        }

        return false;

    } // end _okToShowValueSelector(boolean)

    //////////////////////////////////////////////////////////////////////////
    //                                                                      //
    //  _userDefinedValues refers to the filter values that the user        //
    //  entered directly.                                                   //
    //                                                                      //
    //////////////////////////////////////////////////////////////////////////

    /**
     * Allows the user to define their own values.  This is used when
     * no ability to obtain possible filter values is present at filter definition
     * time.
     *
     * @param userDefinedVals <code>String[]</code> representing everything the user
     *   can enter for a filter (e.g. a multi-line text area)
     */
    public void setUserDefinedValues(String[] userDefinedVals)
    {
        updateListContents(_userDefinedValues, userDefinedVals);
    }

    /** Gets the user defined values as a <code>List</code>. */
    public List getUserDefinedValuesAsList()
    {
        return (_userDefinedValues == null) ? ListFactory.newList() : ListFactory.newList(_userDefinedValues);
    }

    /**
     * Gets the session scope manager for this consumer of the web report studio.
     *
     * @return <code>SessionScopeManager</code> for a consumer of the web report studio
     */
    public SessionScopeManager getSessionScopeManager()
    {
        return _smgr;
    }


    /**
     * Set the session scope manager for the consumer of the web report studio.
     *
     * @param smgr The session scope manager for the consumer of the web report studio.
     */
    public void setSessionScopeManager(SessionScopeManager smgr)
    {
        _smgr = smgr;
    }


    /**
     * Provides the log for this form.
     *
     * @return <code>Log</code> of the {@link #getSessionScopeManager() session scope manager},
     *   or a log not bound to a session if there is none.
     */
    protected Log getLog()
    {
        return (_smgr == null) ? SessionScopeManager.getLogWOSession(this) : _smgr.getLog(this);
    }


    //////////////////////////////////////////////////////////////////////////
    //                                                                      //
    //  Implementation of LocaleProviderInterface                           //
    //                                                                      //
    //////////////////////////////////////////////////////////////////////////

    public LocaleProviderInterface getLocaleProvider()
    {
        return this;
    }

    /**
     * Gets the locale for this user, or the default locale if there is no
     * {@link SessionScopeManager SessionScopeManager}.
     *
     */
    public java.util.Locale getLocale()
    {
        // Without a session scope manager the JVM default locale is used, which changes how typed
        // numbers are parsed and shown.
        return (_smgr != null) ? _smgr.getLocale() : Locale.getDefault();
    }


    protected L10N getResourceBundle()
    {
        return L10N.getL10N(this.getLocale());
    }


    /**
     * Marks the list of formatted filter values dirty when the underlying data item's format changes.
     */
    public void propertyChange(PropertyChangeEvent evt)
    {
        // Only events whose source is the current bean count, so events from a previously set bean
        // are ignored. Only the formatted list is marked dirty.
        if (evt.getSource() == this.getDataItemBean())
        {
            if ("The data item's format changed.".equals(evt.getPropertyName()))
            {
                this._isFormattedFilterValueListDirty = true;
            }
        }
    }


    // Methods involved in filter prompting
    public String getPromptType() {

        return _promptType;
    }


    /**
     * Sets the prompt type.  Values other than the predefined prompt type constants are ignored.
     */
    public void setPromptType(String promptType) {

        // Any other value, null included, leaves the current prompt type unchanged.
        if (PROMPT_TYPE_MANUAL_ENTRY.equals(promptType) || PROMPT_TYPE_STATIC_SELECTION.equals(promptType)
                || PROMPT_TYPE_DYNAMIC_SELECTION.equals(promptType)) {

            _promptType = promptType;
        }
    }


    public boolean getIncludeAllValue() {

        return _includeAllValue;
    }


    public void setIncludeAllValue(boolean value) {

        _includeAllValue = value;
    }


    public boolean getAllIsDefaultValue() {

        return _allIsDefaultValue;
    }


    public void setAllIsDefaultValue(boolean value) {

        _allIsDefaultValue = value;
    }


    public boolean getPromptRequired() {

        return this._promptRequired;
    }


    public String getPromptLabel() {

        return this._promptLabel;
    }


    //
    // Methods for the prompt values involved in this filter.
    //
    public void setSelectedUnformattedPromptMinValue(String value)
    {
        _selectedUnformattedPromptMinValue = value;
    }


    public String getSelectedUnformattedPromptMinValue()
    {
        return _selectedUnformattedPromptMinValue;
    }


    public void setSelectedUnformattedPromptMaxValue(String value)
    {
        this._selectedUnformattedPromptMaxValue = value;
    }


    public String getSelectedUnformattedPromptMaxValue()
    {
        return _selectedUnformattedPromptMaxValue;
    }


    public void setSelectedPromptMinValue(String minValue)
    {
        this._selectedPromptMinValue = minValue;
    }


    public String getSelectedPromptMinValue()
    {
        return _selectedPromptMinValue;
    }


    public void setSelectedPromptMaxValue(String maxValue)
    {
        this._selectedPromptMaxValue = maxValue;
    }


    public String getSelectedPromptMaxValue()
    {
        return _selectedPromptMaxValue;
    }


    /**
     * Gets the default value for a Comparison style (manual entry) prompt,
     * creating it if needed.
     *
     * @return DateTimeFieldForm default prompt value for a Comparison style prompt
     */
    public DateTimeFieldForm getPromptDateDefaultValue()
    {
        if (_promptDateDefaultValue == null)
        {
            // Created lazily with the current item's type, which needs a data item bean, and
            // dropped again by clearDefinitiveCharacteristics.
            _promptDateDefaultValue = newDateTimeFieldForm();
        }
        return _promptDateDefaultValue;
    }


    /**
     * Gets the default start date for a Time-based Between-style (manual entry) prompt,
     * creating it if needed.  Use the initializeAllDateInfo methods to set its initial information.
     *
     * @return DateTimeFieldForm default start date for a Between-style prompt
     */
    public DateTimeFieldForm getPromptDefaultStartDate()
    {
        if (_promptDefaultStartDate == null)
        {
            _promptDefaultStartDate = newDateTimeFieldForm();
        }
        return _promptDefaultStartDate;
    }


    /**
     * Gets the default end date for a Time-based Between-style (manual entry) prompt,
     * creating it if needed.  Use the initializeAllDateInfo methods to set its initial information.
     *
     * @return DateTimeFieldForm default end date for a Between-style prompt
     */
    public DateTimeFieldForm getPromptDefaultEndDate()
    {
        if (_promptDefaultEndDate == null)
        {
            _promptDefaultEndDate = newDateTimeFieldForm();
        }
        return _promptDefaultEndDate;
    }


    /**
     * null gives null, and "x" gives {"x"}. An empty string still gives a one-element array.
     */
    private String[] _toArrayOrNull(String value)
    {
        String[] arrayValue = null;

        if (value != null)
        {
            arrayValue = new String[1];
            arrayValue[0] = value;
        }
        return arrayValue;
    }



    /**
     * Sets whether this filter definition is currently being edited under the premise
     * that it is a dynamic prompt type.
     *
     * @param isEdittingDynamicPrompt <kbd>boolean</kbd> denoting whether this filter definition is being edited
     *   as a dynamic prompt type.
     */
    public void setEditingDynamicPrompt(boolean isEdittingDynamicPrompt)
    {
        this._isEditingDynamicPrompt = isEdittingDynamicPrompt;
    }


    /**
     * Reports whether this filter definition is currently being edited under the premise
     * that it is a dynamic prompt type.
     *
     * @return <kbd>boolean</kbd> denoting whether this filter definition is being edited under
     *   the notion that it is dynamic prompt type.
     */
    public boolean isEditingDynamicPrompt()
    {
        return this._isEditingDynamicPrompt;
    }


    /**
     * Returns the first value of the list of default prompt values for a dynamic prompt.
     *
     * @return <kbd>String</kbd> denoting the first default prompt value, or <code>null</code>
     */
    public String getDefaultDynamicPromptValue()
    {
        String[] values = getDefaultDynamicPromptValues();

        String val = null;

        // Gives null when no default array is set or the array is empty.
        if ((values != null) && (values.length > 0))
        {
            val = values[0];
        }
        return val;
    }


    /**
     * Get method for the String array defining default values for a dynamic prompt.
     *
     * @return String[] of default dynamic prompt values; null if no default selected.
     */
    public String[] getDefaultDynamicPromptValues()
    {
        return _defaultDynamicPromptValues;
    }


    /**
     * Sets the default prompt value for the dynamic prompt as a one element array.
     *
     * @param dynamicPromptValue the default value, or <code>null</code> for none
     */
    public void setDefaultDynamicPromptValue(String dynamicPromptValue)
    {
        String[] selectedCats = _toArrayOrNull(dynamicPromptValue);
        setDefaultDynamicPromptValues(selectedCats);
    }


    /**
     * Sets the default values for a dynamic prompt.
     */
    protected void setDefaultDynamicPromptValues(String[] values)
    {
        _defaultDynamicPromptValues = values;
    }


    public String getDefaultDynamicMinPromptValue() {

        String[] values = getDefaultDynamicMinPromptValues();
        String val = null;

        if (values != null && values.length > 0) {

            val = values[0];
        }
        return val;
    }


    public String[] getDefaultDynamicMinPromptValues() {

        return _defaultDynamicMinPromptValues;
    }


    public void setDefaultDynamicMinPromptValue(String minPromptValue) {

        String[] selectedVals = _toArrayOrNull(minPromptValue);
        setDefaultDynamicMinPromptValues(selectedVals);
    }


    protected void setDefaultDynamicMinPromptValues(String[] values) {

        _defaultDynamicMinPromptValues = values;
    }


    public String getDefaultDynamicMaxPromptValue() {

        String[] values = getDefaultDynamicMaxPromptValues();
        String val = null;

        if (values != null && values.length > 0) {

            val = values[0];
        }
        return val;
    }


    public String[] getDefaultDynamicMaxPromptValues() {

        return _defaultDynamicMaxPromptValues;
    }


    public void setDefaultDynamicMaxPromptValue(String maxPromptValue) {

        String[] selectedVals = _toArrayOrNull(maxPromptValue);
        setDefaultDynamicMaxPromptValues(selectedVals);
    }


    protected void setDefaultDynamicMaxPromptValues(String[] values) {

        _defaultDynamicMaxPromptValues = values;
    }


     /**
      * Get locale default prompt message for type-in prompt.
      *
      * @return String
      */
     public String getDefaultTypeInPromptMessage() {

         return this.getResourceBundle().getString
             ("filter.create.default.typein.prompt.message.txt");
     }


     /**
      * @return String message for type-in prompt
      */
     public String getTypeInPromptMessage() {

         // null means unset and yields the localized default. An explicitly set empty string is
         // kept and fails validation.
         if (_typeInPromptMessage == null) {

             return (this.getDefaultTypeInPromptMessage());
         }
         return _typeInPromptMessage;
     }


     /**
      * @param message Message for the user at the time the type-in prompt is shown
      */
     public void setTypeInPromptMessage(String message) {

         _typeInPromptMessage = message;
     }


     /**
      *  Get the locale default Prompt message for selection prompt.
      *
      * @return String
      */
     public String getDefaultSelectPromptMessage() {

         return this.getResourceBundle().getString
             ("filter.create.default.select.prompt.message.txt");
     }


     /**
      * @return String message for the report user to make selections from the list
      */
     public String getSelectPromptMessage() {

         if (_selectPromptMessage == null) {

             return (this.getDefaultSelectPromptMessage());
         }
         return _selectPromptMessage;
     }


     /**
      * @param message String message for the report user to make selections from the list
      */
     public void setSelectPromptMessage(String message) {

         _selectPromptMessage = message;
     }



     /**
      * Set array of formatted choices for a static selection prompt
      * (as set by the End User).
      *
      * @param selectedCats String[] Array containing list of selected formatted choices
      */
     public void setSelectionPromptSelectedFormattedValues(String[] selectedCats) {

          updateListContents(_selectionPromptSelectedFormattedValues, selectedCats);
     }


     /**
      * Get list containing selected formatted choices for a static selection prompt
      *
      * @return List of formatted values selected
      */
     public List getSelectionPromptSelectedFormattedValuesAsList() {

         return (_selectionPromptSelectedFormattedValues == null) ?
             ListFactory.newList() : ListFactory.newList(_selectionPromptSelectedFormattedValues);
     }


     /**
      * @return int Number of selections in the list of possible static prompt choices
      */
     public int getSelectionPromptSelectedFormattedValueCount() {

         return (_selectionPromptSelectedFormattedValues == null) ?
             0 : _selectionPromptSelectedFormattedValues.size();
     }


     /**
      * Set array of unformatted choices for a static selection prompt
      * (as set by the End User).
      *
      * @param selectedCats String[] Array containing list of selected unformatted choices
      */
     public void setSelectionPromptSelectedUnformattedValues(String[] selectedCats) {

          updateListContents(_selectionPromptSelectedUnformattedValues, selectedCats);
     }


     /**
      * Get list containing selected unformatted choices for a static selection prompt
      *
      * @return List of unformatted values selected
      */
     public List getSelectionPromptSelectedUnformattedValuesAsList() {

         return (_selectionPromptSelectedUnformattedValues == null) ?
             ListFactory.newList() : ListFactory.newList(_selectionPromptSelectedUnformattedValues);
     }


     /**
      * @return int Number of selections in the list of possible static prompt choices
      */
     public int getSelectionPromptSelectedUnformattedValueCount() {

         return (_selectionPromptSelectedUnformattedValues == null) ?
             0 : _selectionPromptSelectedUnformattedValues.size();
     }


     /**
      * Determines whether this filter compares character values: either it is a formatted
      * comparison, or the data item is neither numeric nor date/time.
      *
      * @return boolean whether this is a character comparison or not
      */
     public boolean isDataItemCharacterComparison() {

         DataItemBean dib = getDataItemBean();

         if (dib == null) {

             return false;
         }
         boolean dynamicAllowed = this.isFormattedComparison();

         if (!dynamicAllowed) {

             // Unformatted comparisons count as character comparisons only for items that are
             // neither numeric nor date/time.
             dynamicAllowed = !dib.isNumeric() &&!dib.isDateOrTime();
         }
         return dynamicAllowed;
     }


     /**
      * Indicates whether this filter definition is suitable to report user dynamic preprompting.
      * This dynamic prompt resolves as a selection list comprising possible filter values.
      *
      * @return true if dynamic prompting can be done with this filter.
      */
     public boolean isDynamicPromptingAllowed() {

         // While an existing dynamic prompt is being edited, the retrievability checks are
         // skipped, but a character comparison is still required.
         boolean dynamicAllowed = isEditingDynamicPrompt();

         if (!dynamicAllowed) {

             // Values must be retrievable for a dynamic prompt.
             dynamicAllowed = !isDataItemTypeInOnly() &&!isInformationMapNotSecure();
         }
         return this.isDataItemCharacterComparison() && dynamicAllowed;
     }


     /**
      * Gets the prompt types allowed for the given expression class.
      *
      * @param iqRelationalOperator expression class of the filter.
      * @return List possible prompt types that the filter should allow to be invoked.
      */
     public synchronized List getAllowedPromptTypes(String iqRelationalOperator) {

         // Without a data item bean no prompt types are offered.
         if (this.getDataItemBean() == null) {

             return ListFactory.newList(0);
         }

         if ((EXPR_CLASS_MISSING.equals(iqRelationalOperator)) ||
                 (EXPR_CLASS_PERIOD_TO_DATE.equals(iqRelationalOperator)) ||
                 (EXPR_CLASS_RANK.equals(iqRelationalOperator))) {

             return ListFactory.newList(0);
         }
         boolean staticPrompting = true;
         boolean dynamicPrompting = true;

         // Comparison, contains and like filters only offer manual entry.
         if ((EXPR_CLASS_CONTAINS.equals(iqRelationalOperator)) ||
                 (EXPR_CLASS_LIKE.equals(iqRelationalOperator)) ||
                 EXPR_CLASS_COMPARISON.equals(iqRelationalOperator)) {

             // Only manual entry prompting is supported.
             staticPrompting = false;
             dynamicPrompting = false;
         } else if ((EXPR_CLASS_IN.equals(iqRelationalOperator)) ||
                 EXPR_CLASS_BETWEEN.equals(iqRelationalOperator)) {

             staticPrompting = this.isDataItemCharacterComparison();
             dynamicPrompting = this.isDynamicPromptingAllowed();
         }
         // Entries are added in the order dynamic, static, then manual, and manual entry is always
         // present. For example, an IN filter on a character item whose values can be retrieved
         // gets all three.
         List promptTypes = new ArrayList(3);

         if (this._promptType == null) {

             setPromptType(PROMPT_TYPE_DYNAMIC_SELECTION);
         }
         if (dynamicPrompting) {

             promptTypes.add(new LabelValueBean
                 ("filter.prompt.type.dynamic.selection.list.txt",
                     PROMPT_TYPE_DYNAMIC_SELECTION));
         } else if (this._promptType == null) {

             setPromptType(PROMPT_TYPE_STATIC_SELECTION);
         }
         if (staticPrompting) {

             promptTypes.add(new LabelValueBean
                 ("filter.prompt.type.static.selection.list.txt",
                     PROMPT_TYPE_STATIC_SELECTION));
         } else if (this._promptType == null) {

             setPromptType(PROMPT_TYPE_MANUAL_ENTRY);
         }
         promptTypes.add(new LabelValueBean
             ("filter.prompt.type.manualEntry.txt",
                 PROMPT_TYPE_MANUAL_ENTRY));

         return (promptTypes);
     }


     /**
      * @return whether multiple values can be selected for the prompt
      */
     public boolean getAllowMultiplePromptValues() {

         return this._allowMultiplePromptValues;
     }


     /**
      * @param allowMultiplePromptValues whether multiple values can be selected for the prompt
      */
     public void setAllowMultiplePromptValues(boolean allowMultiplePromptValues) {

         this._allowMultiplePromptValues = allowMultiplePromptValues;
     }


     /**
      * Returns whether this data item can handle a preprompt for the given operator.
      *
      * @return <code>true</code> if the filter can be prompted
      */
     public boolean canBePrompted(String exprClassId) {

         boolean hasPromptSupport;
         DataItemBean dib = this.getDataItemBean();

         // Compared against operator keys such as "MISSING" and OPERATOR_MONTH_TO_DATE, so callers
         // pass an operator key. Apart from the missing keys, the data item bean must be set.
         if (("MISSING".equals(exprClassId)) ||
                 ("NOT_MISSING".equals(exprClassId))) {

             hasPromptSupport = false;
         } else if (dib.isDateOrTime()) {

             // Period to date filters cannot be prompted; of the other time based
             // items only dates can.
             if ((OPERATOR_MONTH_TO_DATE.equals(exprClassId)) ||
                     (OPERATOR_YEAR_TO_DATE.equals(exprClassId))) {

                 hasPromptSupport = false;
             } else {

                 // Among time-based items only dates can be prompted, and then not for
                 // period-to-date operators.
                 hasPromptSupport = dib.isDate();
             }
         } else {

             hasPromptSupport = true;
         }
         return (hasPromptSupport);
     }


    public RelationalBrowseSearchSelector getFormattedRBSSelector()
    {
        return _formattedRBSSelector;
    }


    public void setFormattedRBSSelector(RelationalBrowseSearchSelector formattedRBSSelector)
    {
        this._formattedRBSSelector = formattedRBSSelector;
    }


    public RelationalBrowseSearchSelector getUnformattedRBSSelector()
    {
        return _unformattedRBSSelector;
    }


    public void setUnformattedRBSSelector(RelationalBrowseSearchSelector unformattedRBSSelector)
    {
        this._unformattedRBSSelector = unformattedRBSSelector;
    }


    public void setActiveTab(String type)
    {
        _activeTab = type;
    }


    public String getActiveTab()
    {
        return _activeTab;
    }


    /**
     * Clears all fields forming the definitive basis for filter output preview or content saving.
     */
    protected void clearDefinitiveCharacteristics()
    {

        // Useful general things.
        setEditingExistingFormattedComparison(false);
        // Resets everything that decides preview or saved content. The time condition form and
        // prompt date forms are set to null so they are rebuilt for the current data item on next
        // access.
        setFormattedComparison(false);
        setMatchSelectedFormattedValuesCharged(false);
        setMatchSelectedUnformattedValuesCharged(false);
        setMaxValue(null);
        setMinValue(null);
        setNegated(false);
        setSelectedFormattedMaxValue(null);
        setSelectedFormattedMinValue(null);
        setSelectedFormattedValues(null);
        setSelectedUnformattedMaxValue(null);
        setSelectedUnformattedMinValue(null);
        setSelectedUnformattedValues(null);
        setUserDefinedValues(null);
        setValue(null);
        setPrompted(false);

        // search settings
        setSearchOperator(SearchCriteria.OPERATOR_CONTAINS);
        setTextToMatch("");

        setIgnoreCase(false);
        clearPossibleFilterValues();
        clearSearchResults();



        // time conditioning
        _timeConditionForm = null;

        // Stuff for preprompted Betweens
        setDefaultBetweenCatMaxPromptValue(null);
        setDefaultBetweenCatMinPromptValue(null);
        setNumericBetweenCatMaxPromptValue(null);
        setNumericBetweenCatMinPromptValue(null);

        // Prompt settings
        setDefaultDynamicMaxPromptValues(null);
        setDefaultDynamicMinPromptValues(null);
        setDefaultDynamicPromptValues(null);
        setDefaultPromptValue(null);
        setNumericPromptValue(null);
        setEditingDynamicPrompt(false);
        _promptType = null;
        setSelectedPromptMaxValue(null);
        setSelectedPromptMinValue(null);
        setSelectedUnformattedPromptMaxValue(null);
        setSelectedUnformattedPromptMinValue(null);
        setSelectionPromptSelectedFormattedValues(null);
        setSelectionPromptSelectedUnformattedValues(null);

        _promptDateDefaultValue = null;
        _promptDefaultEndDate = null;
        _promptDefaultStartDate = null;

     } // end clearDefinitiveCharacteristics()


     //
     // Management convenience utilities
     //


     /**
      * Convenience utility that tells whether a filter form can support ignoring case.
      * The comparison must be character-based, the formatted/unformatted option must be
      * available and the operator must be one of the equality, between, contains or like operators.
      *
      * @param form <kbd>BaseEditFilterForm</kbd> to check
      *
      * @return <kbd>boolean</kbd> denoting whether this filter form is allowed to
      * ignore case
      */
     public static boolean isIgnoreCaseValid(BaseEditFilterForm form)
     {

         boolean valid = false;

         // Ignoring case needs a character-based comparison on an item that offers the
         // formatted/unformatted choice, and one of the listed operators.
         if (!form.isCharacterBasedComparison())
         {
             valid = false;
         }
         else if (!form.isFormattedUnformattedOptionAvailable())
         {
             valid = false;
         }
         else
             {
             String operator = form.getOperator();

             // The operator must not be null. The ordering operators are excluded; for example,
             // OPERATOR_GREATER_THAN gives false even on a character item.
             valid = ( (
                 operator.equals("OPERATOR_EQUAL") ||
                 operator.equals("OPERATOR_NOT_EQUAL") ||
                 operator.equals("OPERATOR_BETWEEN") ||
                 operator.equals("OPERATOR_NOT_BETWEEN") ||
                 operator.equals("contains") ||
                 operator.equals("notcontains") ||
                 operator.equals("like") ||
                 operator.equals("notlike")) );
         }

         return valid;

     } // end isIgnoreCaseValid(BaseEditFilterForm)
}
