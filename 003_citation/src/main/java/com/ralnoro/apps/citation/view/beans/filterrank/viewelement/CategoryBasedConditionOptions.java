package com.ralnoro.apps.citation.view.beans.filterrank.viewelement;

import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.iq.data2.MemberPropertyBean;
import com.ralnoro.apps.citation.model.iq.data2.valuebroker.SearchCriteria;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.LocaleProviderInterface;
import com.ralnoro.apps.citation.view.beans.filterrank.ComparisonOperatorTypesInterface;
import com.ralnoro.apps.citation.view.beans.filterrank.ConditionAbstractionInterface;
import com.ralnoro.apps.citation.view.beans.filterrank.DataItemBeanProviderInterface;
import com.ralnoro.apps.citation.view.beans.filterrank.DataItemValueTreeNode;
import com.ralnoro.apps.citation.view.beans.filterrank.FieldTypeValidatorInterface;
import com.ralnoro.apps.citation.view.beans.filterrank.list.FilterDefinitionForm;
import com.ralnoro.apps.citation.view.beans.filterrank.olap.TimeConditionForm;
import com.ralnoro.apps.citation.view.beans.filterrank.relational.FormatRules;
import com.ralnoro.apps.citation.view.beans.filterrank.relational.datetime.RelationalTimeConditionForm;
import com.ralnoro.apps.citation.view.tbeans.html.dualselector.OLAPBrowseSearchSelector;
import com.ralnoro.apps.citation.view.tbeans.html.dualselector.RelationalBrowseSearchSelector;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataItemActionType;
import com.ralnoro.iquery.metadata.business.LookupNotAllowed;
import com.ralnoro.servlet.tbeans.html.TreeView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.tree.TreeModel;

import org.apache.struts.action.ActionMessage;
import org.apache.struts.util.LabelValueBean;

/**
 * This class contains data needed by the Edit or Add Filter condition fragment. This object is
 * used as a backing store for user-entered condition data in addition to some metadata about the
 * environment and data item in question.
 */
public class CategoryBasedConditionOptions
    extends DataItemBean
    implements DataItemBeanProviderInterface, LocaleProviderInterface, ComparisonOperatorTypesInterface
{
  //----------------------------------------------------------------------
  //----------------------------------------------------------------------
  //  Static variables
  //----------------------------------------------------------------------
  //----------------------------------------------------------------------
  /** An empty string. */
  private static String _EMPTY_STRING = "";



  //----------------------------------------------------------------------
  //----------------------------------------------------------------------
  //  Instance variables
  //----------------------------------------------------------------------
  //----------------------------------------------------------------------
  /** Holds data specific to the OLAP data item on which this value is based. */
  private OLAPItemInfo _olapItemInfo = null;

  /** Holds the "model" of the member selection tree, if one exists. */
  private TreeModel _memberSelectionTreeModel = null;
  /** Holds the view of the member selection tree, if one exists. */
  private TreeView _memberSelectionTreeView = null;
  /** Holds the view of the starting time member, if one exists. */
  private TreeView _startingTimeMemberTreeView = null;
  /** Holds the view of the ending time member, if one exists. */
  private TreeView _endingTimeMemberTreeView = null;
  /** Browse tab. */
  public static final String BROWSE_TAB = "browse";
  /** Search tab. */
  public static final String SEARCH_TAB = "search";
  /** Active tab. Probably will be browse or search tab. */
  private String _activeTab = BROWSE_TAB;
  /** 
   * Holds a reference to the FORMATTED relational data item browse/search value selector this 
   * condition options holds.
   */
  private RelationalBrowseSearchSelector _formattedRBSSelector = null;
  /** 
   * Holds a reference to the UNFORMATTED relational data item browse/search value selector this 
   * condition options holds.
   */
  private RelationalBrowseSearchSelector _unformattedRBSSelector = null;
  /** Holds a reference to the OLAP browse/search value selector this condition options holds. */
  private OLAPBrowseSearchSelector _obsSelector = null;
  /** Holds the search operator for the value searching part of this object. */
  private Object _searchOperator = SearchCriteria.OPERATOR_CONTAINS;
  /** Holds the string to search for. */
  private String _textToMatch = _EMPTY_STRING;

  /** Holds an attribute generator for the member selection tree view. */
  private DataItemValueNodeAttributeGenerator _memberSelectionTreeAttributeGenerator = null;

  /** Holds model information collected/needed for when a member condition type is selected.*/
  private MemberConditionAbstraction _memberConditionAbstraction = null;

  /** Formatted condition object, if this is an edit of a Formatted value. */
  private MemberConditionAbstraction _formattedSelectedMemberConditionAbstraction = null;

  /** Holds model information collected/needed for when a time condition type is selected. */
  private RelationalTimeConditionForm _relationalTimeConditionAbstraction = null;
  /** Holds model information collected/needed for when a time condition type is selected. */
  private TimeConditionForm _olapTimeConditionAbstraction = null;

  /** Holds true iff the item knows the members it supports have formatted values. */
  private boolean _isFormattedComparison = false;

  /** Holds true if formatted comparison are allowed on this data item. */
  private boolean _isFormattedComparisonAllowed = false;

  /** Holds the ignore case flag. */
  private boolean _ignoreCase = false;

  /** Holds true iff the item is in the midst of editing an existing formatted comparison. */
  private boolean _isEditingExistingFormattedComparison = false;

  /** Holds true iff the user has an existing filter on this data item. */
  private boolean _hasFilter = false;

  /** Holds the condition type name. */
  private String _conditionType = null;

  /** Member selection is the condition type. */
  public static final String CONDITION_TYPE_MEMBER = "CONDITION_TYPE_MEMBER";
  /** Time based filter is the condition type. */
  public static final String CONDITION_TYPE_TIME_BASED = "CONDITION_TYPE_TIME_BASED";
  /** No filter condition type. */
  public static final String CONDITION_TYPE_NONE = "CONDITION_TYPE_NONE";

  /** Array used to hold whether a particular filter type is "existing" or not. */
  private ConditionTypeChargeStatus[] _conditionTypeChargeStatuses;


  /** Holds true iff the unformatted member selection condition has been charged. */
  private boolean _unformattedMemberSelectionConditionCharged = false;
  /** Holds true iff the formatted member selection condition has been charged. */
  private boolean _formattedMemberSelectionConditionCharged = false;

  /** Holds an object that knows how to validate typed data. */
  private FieldTypeValidatorInterface _fieldTypeValidator = null;

  /** Holds a reference to the locale provider. */
  private LocaleProviderInterface _localeProvider = null;

  /** holds whether comparison is a member properties comparison or not. */
  private boolean _memberPropertyEnabled;

  /** holds the current member property id that is being used, if there is one. */
  private String _memberProperty;

  /** holds the available member properties. */
  private MemberPropertyBean[] _memberProperties = null;

  /** holds the currently selected boolean value for the member property condition. */
  private String _memberPropertyBoolean = Boolean.FALSE.toString();

  /** holds the currently entered numeric value for the member property condition. */
  private String _memberPropertyNumeric;

  /** holds the currently entered string value for the member property condition. */
  private String _memberPropertyString;

  /** holds the currently selected operator for the member property condition, is any. */
  private String _operator = "OPERATOR_EQUAL";



  //----------------------------------------------------------------------
  //----------------------------------------------------------------------
  //  Static variables
  //----------------------------------------------------------------------
  //----------------------------------------------------------------------
  /** This tree load status indicator means this tree is accessible for this data item. */
  public static final int TREE_LOAD_STATUS_ACCESSIBLE = 0;
  /** This tree load status indicator means this tree is too large for this data item. */
  public static final int TREE_LOAD_STATUS_TOO_LARGE = 1;
  /**
   * This tree load status indicator means this tree needs to be loaded with all available values.
   */
  public static final int TREE_LOAD_STATUS_INCOMPLETE = 2;
  /**
   * This tree load status indicator means this tree needs to be re-loaded with the proper search
   * condition applied.
   */
  public static final int TREE_LOAD_STATUS_INCOMPLETE_FOR_CONDITION = 3;

  /**
   * This is the maximum number of filter condition choices that a user can add to any particular
   * data item.
   */
  public static final int MAX_FILTER_CHOICES = FilterDefinitionForm.MAX_FILTER_CHOICES;



  /**
   * Constructs a CategoryBasedConditionOptions object to be used to hold values for working with
   * a category-based filter condition.  This constructor throws an <code>IllegalArgumentException
   * </code> if the data item is not considered a category.
   * @param dataItem The data item on which the user wishes to create a filter.
   * @throws Exception If an error occurs while creating this object.
   */
  public CategoryBasedConditionOptions(DataItem dataItem) throws Exception
  {
    super(dataItem);
    // Construction fails for any non-category item, so every instance describes a category.
    if (!DataItemBean.isCategory(dataItem))
    {
      throw new IllegalArgumentException("DataItem is not considered a category");
    }

    // OLAP info exists only for OLAP items and stays null for relational ones. Callers reach it
    // only after an isOLAP check.
    if (DataItemBean.isOLAP(dataItem))
    {
      _olapItemInfo = new OLAPItemInfo(dataItem);
    }

    // Must run before anything reads charge status. Both charge lookups throw on an uninitialized
    // array, and they throw on any type missing from it.
    _initConditionTypeChargeStatuses();

    /* initialize this to be "No filter". */
    _conditionType = CONDITION_TYPE_NONE;

    /* turn off formatted comparison */
    setFormattedComparison(false);

    // The FormatRules answer only sets the base flag. isFormattedComparisonAllowed can still
    // return true regardless of it for numeric categories, date or time items, and edits of an
    // existing formatted comparison.
    if (FormatRules.isNewFormattedComparisonAllowed(dataItem))
    {
      allowFormattedComparisons();
    }
    else
    {
      disallowFormattedComparisons();
    }
  }


  /**
   * Returns the <code>LocaleProviderInterface</code> for this object, or <code>null</code>
   * if none is set.
   * @return The <code>LocaleProviderInterface</code> for this object, or <code>null</code>
   * if none is set.
   */
  public LocaleProviderInterface getLocaleProvider()
  {
    return _localeProvider;
  }

  /**
   * Sets the <code>LocaleProviderInterface</code> for this object.
   * @param provider The <code>LocaleProviderInterface</code> for this object.
   */
  public void setLocaleProvider(LocaleProviderInterface provider)
  {
    _localeProvider = provider;
  }

  /**
   * Returns the current locale.
   * @return The current locale.
   */
  public Locale getLocale()
  {
    // Falls back to the JVM default locale when no provider has been set.
    return (getLocaleProvider() != null)
           ? getLocaleProvider().getLocale() : Locale.getDefault();
  }



  /**
   * Returns the field type validator.
   * @return The field type validator.
   */
  public FieldTypeValidatorInterface getFieldTypeValidator()
  {
    return _fieldTypeValidator;
  }

  /**
   * Sets the field type validator.
   * @param ftvi The field type validator.
   */
  public void setFieldTypeValidator(FieldTypeValidatorInterface ftvi)
  {
    _fieldTypeValidator = ftvi;
  }

  /**
   * Returns the starting time member tree view, if one is set.
   * @return The Starting time member tree view, or <code>null</code> if one is not set.
   */
  public TreeView getStartingTimeMemberTreeView()
  {
    return _startingTimeMemberTreeView;
  }

  /**
   * Sets the starting time member tree view.
   * @param stv The starting time member tree view.
   */
  public void setStartingTimeMemberTreeView(TreeView stv)
  {
    _startingTimeMemberTreeView = stv;
  }

  /**
   * Returns the ending time member tree view, if one is set.
   * @return The Ending time member tree view, or <code>null</code> if one is not set.
   */
  public TreeView getEndingTimeMemberTreeView()
  {
    return _endingTimeMemberTreeView;
  }

  /**
   * Sets the ending time member tree view.
   * @param etv The ending time member tree view.
   */
  public void setEndingTimeMemberTreeView(TreeView etv)
  {
    _endingTimeMemberTreeView = etv;
  }



  /**
   * Always returns <code>false</code> because this object only contains category information.
   * @return Always returns <code>false</code>.
   */
  public boolean isRank()
  {
    return false;
  }

  /**
   * Returns the category label.
   * @return The category label.
   * @see com.ralnoro.apps.citation.model.iq.data2.DataItemBean#getLabel()
   */
  public String getCategoryLabel()
  {
    return getDataItemBean().getLabel();
  }

  /**
   * Returns the category ID, or the empty string if none exists.
   * @return The category ID, or the empty string if none exists.
   */
  public String getCategoryId()
  {
    String s;
    try
    {
      // Any failure reading the ID yields an empty string instead of propagating.
      s = getDataItem().getID();
    }
    catch (Exception e)
    {
      s = _EMPTY_STRING;
    }
    return s;
  }

  /**
   * Convenience method for returning a reference to this object as implied by the name of this
   * subclass of a DataItemBean.
   * @return This object as a DataItemBean.
   */
  public DataItemBean getDataItemBean()
  {
    return this;
  }

  /**
   * Returns true iff this data item type is considered to have lookup type of "In".
   * @return True iff this data item type is considered to have lookup type of "In".
   */
  public boolean isDataItemTypeInOnly()
  {
    // An item whose lookup type is LookupNotAllowed is treated as in-only.
    return getDataItem().getLookupType() instanceof LookupNotAllowed;
  }

  /**
   * Returns the OLAP category and/or measure info for this data item, or null if the
   * data comes from a relational data source (and thus is neither).
   *
   * @return  The OLAP category and/or measure info for this data item, or null if the
   * data comes from a relational data source (and thus is neither).
   */
  public OLAPItemInfo getOlapItemInfo()
  {
    return _olapItemInfo;
  }

  /**
   * Returns true iff this data item is considered to be an OLAP category.
   * @return True iff this data item is considered to be an OLAP category.
   */
  public boolean isOlapCategory()
  {
    // isOLAP is tested first, so the null OLAP info of a relational item is never dereferenced.
    return getDataItemBean().isOLAP() && getOlapItemInfo().isCategory();
  }



  /**
   * Returns the label for the condition currently being configured.
   * @return The label for the condition currently being configured.
   */
  public String getConditionLabel()
  {
    String label = null;
    ConditionAbstractionInterface cai = getActiveConditionAbstraction();
    if (cai != null)
    {
      label = cai.getLabel();
    }
    // Gives an empty label when there is no active abstraction or when it has no label.
    if (label == null)
    {
      label = _EMPTY_STRING;
    }
    return label;
  }



  /**
   * Returns true iff this data item is numeric or date/time based.
   * @return True iff this data item is numeric or date/time based.
   */
  public boolean isFormattedComparisonAllowedIfUnformatted()
  {
    return getDataItemBean().isNumeric() || getDataItemBean().isDateOrTime();
  }


  /**
   * Returns true iff this data item is allowed to have formatted value selection.
   * @return True iff this data item is allowed to have formatted value selection.
   */
  public boolean isFormattedComparisonAllowed()
  {
    // Editing an existing formatted comparison overrides every other rule, so an existing
    // formatted condition can always be reopened.
    if (isEditingExistingFormattedComparison())
    {
      return true;
    }
    DataItemBean dib = getDataItemBean();


    /* if  numeric/time category then, we allow formatted data selection. */
    if (dib.isNumericCategory() || dib.isDateOrTime())
    {
      /* definitely allowed */
      return true;
    }

    /*
     * if we don't know allowed, not really allowed
     */
    if (!_isFormattedComparisonAllowed)
    {
      // The base flag is false here, so nothing after this point can allow a non-numeric, non-date
      // item.
      return _isFormattedComparisonAllowed;
    }

    /* was loaded as a formatted value, defininitely allowed */
    if (isFormattedCategory())
    {
      // The flag is known to be true at this point, so an item with a non-blank format is allowed.
      return _isFormattedComparisonAllowed;
    }

    // With the flag set but no format, the item is still allowed if it is numeric or a date or
    // time.
    return isFormattedComparisonAllowedIfUnformatted();

  }

  /**
   * Returns true iff this data item is allowed to have unformatted value selection.
   * @return True iff this data item is allowed to have unformatted value selection.
   */
  public boolean isUnformattedComparisonAllowed()
  {
    boolean flag = false;

    /* always allow for OLAP */
    if (isOlapCategory())
    {
      // OLAP categories always allow unformatted selection, even when numeric.
      return true;
    }

    /* allowed only if the category is not numeric */
    if (!getDataItemBean().isNumericCategory())
    {
      // Relational numeric categories are compared only in formatted form; this matches
      // isFormattedComparison reporting true for every numeric item.
      flag = true;
    }

    return flag;
  }


  /**
   * Flag that tracks whether we allow formatted comparisons against this data item or not. By
   * default, formatted comparions will not be allowed with data items unless
   * {@link FormatRules#isNewFormattedComparisonAllowed(DataItem)} returns <code>true</code>.
   */
  void allowFormattedComparisons()
  {
    _isFormattedComparisonAllowed = true;
  }

  /**
   * Flag that tracks whether we allow formatted comparisons against this data item or not. By
   * default, formatted comparions will not be allowed with data items unless
   * {@link FormatRules#isNewFormattedComparisonAllowed(DataItem)} returns <code>true</code>.
   */
  void disallowFormattedComparisons()
  {
    _isFormattedComparisonAllowed = false;
  }


  /**
   * Returns true iff we should show the formatted value selector.
   * @return True iff we should show the formatted value selector.
   */
  public boolean okToShowFormattedValueSelector()
  {
    return _okToShowValueSelector(true);
  }

  /**
   * Returns true iff we should show the unformatted value selector.
   * @return True iff we should show the unformatted value selector.
   */
  public boolean okToShowUnformattedValueSelector()
  {
    return _okToShowValueSelector(false);
  }

  /**
   * Returns true iff we should show a value selector, based on whether or not we're talking
   * about a formatted value selector or not.
   * @param forFormatedValueSelector If true, checks to see if the formatted value selector is
   * valid, otherwise if false, checks to see if the unformatted value selector is valid.
   * @return true iff we should show a value selector, based on whether or not we're talking
   * about a formatted value selector or not.
   */
  private boolean _okToShowValueSelector(boolean forFormatedValueSelector)
  {
    /* do not display until we know the lowest level tree model. */
    if (isOlapCategory() && getMemberSelectionTreeModel() == null)
    {
      // An OLAP category shows no selector until its member tree model has been set.
      return false;
    }
    if (!isConditionTypeAllowed(CONDITION_TYPE_MEMBER))
    {
      return false;
    }

    // The formatted selector also needs the item to be a numeric category, a date or time, or to
    // carry a format. A plain character item with the flag set still gets false.
    if (forFormatedValueSelector)
    {
      if (!isFormattedComparisonAllowed())
      {
        return false;
      }
      DataItemBean dib = getDataItemBean();
      if (dib.isNumericCategory() || dib.isDateOrTime() || isFormattedCategory())
      {
        return true;
      }
    }
    else if (forFormatedValueSelector || isUnformattedComparisonAllowed())
    {
      // Reached only for the unformatted selector, so isUnformattedComparisonAllowed alone
      // decides.
      return true;
    }

    return false;
  }



  /**
   * Returns true iff this data item is a formatted or unformatted (for selector comporison)
   * character based data item that currently allows the toggling user for the formatted and
   * unformatted selector.
   *
   * @return True iff this data item is a formatted or unformatted (for selector comporison)
   * character based data item that currently allows the toggling user for the formatted and
   * unformatted selector.
   */
  public boolean isFormattedUnformattedOptionAvailable()
  {
    /* if data item is character based, lets allow selector to select between
     * formatted and unformatted comparisons
     */
    DataItemBean dib = getDataItemBean();
    // Only relational, non-numeric categories offer the formatted/unformatted toggle.
    return !dib.isOLAP() && dib.isCategory() && !dib.isNumeric();
  }



  /**
   * Returns true iff the comparison is a formatted comparison or the data item has a character
   * expression type.
   *
   * @return True iff the comparison is a formatted comparison or the data item has a character
   * expression type.
   */
  public boolean isCharacterBasedComparison()
  {
    /* if the value of the selector is truly character oriented or itz a character value
     * then we're definitely character based
     */
    return isFormattedComparison() ||
      (getDataItemBean() != null && getDataItem().getExpressionType() == 3);
  }



  /**
   * Returns true iff the user wants to do a case insensitive comparison of data.
   *
   * @return True iff the user wants to do a case insensitive comparison of data.
   */
  public boolean isIgnoreCase()
  {
    // The stored flag is hidden for non-character comparisons. setIgnoreCase(true) on such an item
    // still reads back false.
    if (!isCharacterBasedComparison())
    {
      return false;
    }


    return _ignoreCase;
  }

  /**
   * Sets whether the user wants to ignore case or not when comparing character data.
   * @param ignoreCase True iff case should be ignored.
   */
  public void setIgnoreCase(boolean ignoreCase)
  {
    _ignoreCase = ignoreCase;
  }


  /**
   * Returns true iff the user must define new whether or not to ignore whitespace in their
   * filtering
   *
   * @return True iff the user must define whether or not to ignore whitespace in their
   * filtering
   */
  public boolean isIgnoreWhitespace()
  {
    // No filter means no whitespace option, even for character items.
    if (CONDITION_TYPE_NONE.equals(getConditionType()))
    {
      return false;
    }

    return isCharacterBasedComparison();
  }




  /**
   * Returns true iff this filter for this condition type have been charged against the license.
   * This particular method only supports checking for a particular formatted or unformatted member
   * selection type.
   *
   * @param forFormattedValueSelector Asks if the formatted or unformatted member selection option
   * is charged
   * @param conditionType The condition type to check.
   * @return True iff this filter for this condition type have been charged against the license.
   */
  public boolean isFormattedComparisonTypeCharged(boolean forFormattedValueSelector,
                                                  String conditionType)
  {
    // Defaults to true, so any type other than MEMBER reports as charged. For OLAP items the
    // formatted selector is never charged, and the unformatted one reads the shared status array
    // rather than the two flags below.
    boolean b = true;
    if (CONDITION_TYPE_MEMBER.equals(conditionType))
    {
      if (isOLAP())
      {
        b = forFormattedValueSelector ? false : isConditionTypeCharged(conditionType);
      }
      else
      {
        b = forFormattedValueSelector
            ? _formattedMemberSelectionConditionCharged
            : _unformattedMemberSelectionConditionCharged;
      }
    }
    return b;
  }


  /**
   * This sets the charge status for formatted comparison objects.
   * @param forFormattedValueSelector Asks if the formatted or unformatted member selection option
   * is charged
   * @param conditionType The condition type to set.
   * @param isCharged True iff the filter for this condition type should be considered to be
   * charged against the license because of initialiation that has happened.
   */
  public void setFormattedComparisonTypeCharged(boolean forFormattedValueSelector,
                                                String conditionType, boolean isCharged)
  {
    // Only the MEMBER type is recorded here; other types are ignored without error. For OLAP items
    // isFormattedComparisonTypeCharged reads the status array, so that state has to be set through
    // setConditionTypeCharged.
    if (CONDITION_TYPE_MEMBER.equals(conditionType))
    {
      if (forFormattedValueSelector)
      {
        _formattedMemberSelectionConditionCharged = isCharged;
      }
      else
      {
        _unformattedMemberSelectionConditionCharged = isCharged;
      }
    }
  }


  /**
   * Returns true iff the data item is considered a formatted category, in which case we need to
   * lookup the formatted value for a given unformatted comparison for the category.
   *
   * @return true iff the data item is considered a formatted category, in which case we need to
   * lookup the formatted value for a given unformatted comparison for the category.
   */
  public boolean isFormattedCategory()
  {
    // A null, empty or whitespace-only format means the item is not a formatted category.
    return !CommonUtils.isEmptyOrWhiteSpace(getDataItemBean().getFormat());
  }


  /**
   * Returns true iff we're in the midst of editing an existing formatted comparison.
   * @return True iff we're in the midst of editing an existing formatted comparison.
   */
  protected boolean isEditingExistingFormattedComparison()
  {
    return _isEditingExistingFormattedComparison;
  }

  /**
   * Flads indicating if we're in the process of editing a formatted comparison. If this is set to
   * true, the <code>isFormattedComparisonAllowed()</code> method always returns <code>true</code>.
   * @param t True iff we're in the midst of editing an existing formatted comparison.
   */
  protected void setEditingExistingFormattedComparison(boolean t)
  {
    _isEditingExistingFormattedComparison = t;
  }


  /**
   * Returns true iff this object is considered to hold data about value selection on this items
   * formatted values.
   * @return True iff this object is considered to hold data about value selection on this items
   * formatted values.
   */
  public boolean isFormattedComparison()
  {
    /* always a formatted comparison if item is numeric */
    if (getDataItemBean().isNumeric())
    {
      // Numeric items are always formatted regardless of the stored flag. The
      // setFormattedComparison(false) call in the constructor has no effect on them.
      return true;
    }

    /*
     * otherwise do whatever the object says.
     */
    return _isFormattedComparison;
  }

  /**
   * Sets the flag indicating whether this condition row deals with formatted data.
   * @param t True iff this object is considered to hold data about value selection on this items
   * formatted values.
   */
  public void setFormattedComparison(boolean t)
  {
    _isFormattedComparison = t;
  }


  /**
   * Returns the condition type currently selected for this row in the form.
   * @return The condition type currently selected for this row in the form.
   */
  public String getConditionType()
  {
    return _conditionType;
  }

  /**
   * Sets the condition type for this row in the form. If a condition type that is not allowed
   * for the data item is passed in, nothing happens.
   * @param conditionType The condition type currently selected for this row in the form.
   */
  public void setConditionType(String conditionType)
  {
    // A disallowed type is dropped silently and the previous type is kept; callers cannot tell
    // from the return.
    if (!isConditionTypeAllowed(conditionType))
    {
      return;
    }

    // Only allowed types reach here, and null is never allowed. The constructor sets NONE, so the
    // condition type is never null after construction.
    _conditionType = conditionType;
  }



  /**
   * Returns an array of {@link LabelValueBean} objects that describe the condition types allowed
   * for the data item describe by this object..
   * @param locale The user's locale.
   * @return An array of {@link LabelValueBean} objects that describe the condition types allowed
   * for the data item describe by this object.
   */
  public LabelValueBean[] getAllowedConditionTypes(Locale locale)
  {
    // Entries are added in the order NONE, MEMBER, TIME_BASED. NONE is always present and first,
    // because isConditionTypeAllowed accepts it unconditionally.
    List conditionTypeList = new ArrayList(4);
    L10N l10n = L10N.getL10N(locale);
    if (isConditionTypeAllowed(CONDITION_TYPE_NONE))
    {
      conditionTypeList.add
          (new LabelValueBean(l10n.getString("rankAndFilter.filterType.noFilter.txt"), CONDITION_TYPE_NONE));
    }
    if (isConditionTypeAllowed(CONDITION_TYPE_MEMBER))
    {
      conditionTypeList.add
          (new LabelValueBean(l10n.getString("rankAndFilter.filterType.filter.txt"), CONDITION_TYPE_MEMBER));
    }
    if (isConditionTypeAllowed(CONDITION_TYPE_TIME_BASED))
    {
      conditionTypeList.add
          (new LabelValueBean(l10n.getString("rankAndFilter.filterType.filterRelativeTime.txt"),
                              CONDITION_TYPE_TIME_BASED));
    }

    LabelValueBean[] lvbArr =
        (LabelValueBean[]) conditionTypeList.toArray(new LabelValueBean[conditionTypeList.size()]);
    return lvbArr;
  }



  /**
   * A convenience method that determines whether the specified condition type is allowed for this
   * data item.
   * @param conditionType The condition type to check.
   * @return <code>true</code> iff conditions of the specified type are allowed.
   */
  public boolean isConditionTypeAllowed(String conditionType)
  {
    // NONE is accepted before the filtering check, so "No filter" remains available even when
    // filtering is disallowed on the item.
    if (CONDITION_TYPE_NONE.equals(conditionType))
    {
      return true;
    }

    if (!getDataItemBean().isFilteringAllowed())
    {
      return false;
    }

    if (CONDITION_TYPE_MEMBER.equals(conditionType))
    {
      // An OLAP item needs either the member-filter or the member-property-filter step action.
      // Without either, the user would have no way to pick values.
      if (getDataItemBean().isOLAP())
      {
        /*
         * if data item is OLAP, we need a step interface that supports
         * either member selection or member property. Otherwise, we
         * will not provide a way for the user to select items.
         */
        return (getDataItem().isActionSupported(DataItemActionType.STEP_MEMBER_FILTER) ||
            getDataItem().isActionSupported(DataItemActionType.STEP_MEMBER_PROPERTY_FILTER));
      }
      else
      {
        return true;
      }
    }
    else if (CONDITION_TYPE_TIME_BASED.equals(conditionType))
    {
      if (getDataItemBean().isOLAP())
      {
        // Relies on the OLAP info that the constructor creates for every OLAP item.
        return getOlapItemInfo().isTimeConditionAllowed();
      }
      else
      {
        /*
         * time based conditions are only allowed for OLAP data items.
         */
        return false;
      }
    }
    else
    {
      // Unknown types and null fall through to false.
      return false;
    }
  }


  /**
   * Sets the charge status for this the specified condition type.
   * @param conditionType The condition type to set.
   * @param isCharged True iff the filter for this condition type should be considered to be
   * charged against the license because of initialiation that has happened.
   * @throw <code>IllegalArgumentException</code> if an unknown condition type is specified.
   */
  public void setConditionTypeCharged(String conditionType, boolean isCharged)
  {
    // Linear search over the three entries. A null or unknown type never matches and falls through
    // to the exception.
    for (int i = 0; i < _conditionTypeChargeStatuses.length; i++)
    {
      ConditionTypeChargeStatus status = _conditionTypeChargeStatuses[i];
      if (status.getConditionType().equals(conditionType))
      {
        status.setCharged(isCharged);
        return;
      }
    }
    throw new IllegalArgumentException("Invalid condition type specified");
  }

  /**
   * Returns true iff this filter for this condition type have been charged against the license.
   * @param conditionType The condition type to check.
   * @return True iff this filter for this condition type have been charged against the license.
   * @throw <code>IllegalArgumentException</code> if an unknown condition type is specified.
   */
  public boolean isConditionTypeCharged(String conditionType)
  {
    // Same lookup as setConditionTypeCharged; a null or unknown type throws rather than returning
    // false.
    for (int i = 0; i < _conditionTypeChargeStatuses.length; i++)
    {
      ConditionTypeChargeStatus status = _conditionTypeChargeStatuses[i];
      if (status.getConditionType().equals(conditionType))
      {
        return status.isCharged();
      }
    }
    throw new IllegalArgumentException("Invalid condition type specified");
  }


  /**
   * Returns true iff the member selection tree of this object is considered to be empty, that is,
   * its root has no children and no raw value.
   *
   * @return True iff the member selection tree of this object is considered to be empty.
   */
  public boolean isMemberSelectionTreeEmpty()
  {
    boolean b = false;

    // A missing model counts as not empty. Callers wanting "loaded and empty" get exactly that.
    if (getMemberSelectionTreeModel() == null)
    {
      return b;
    }

    Object obj = getMemberSelectionTreeModel().getRoot();

    // A root of any other node type also counts as not empty. Emptiness needs a
    // DataItemValueTreeNode root with no children and a null raw value.
    if (obj instanceof DataItemValueTreeNode)
    {
      DataItemValueTreeNode dvtn = (DataItemValueTreeNode) obj;

      if (dvtn.getChildCount() == 0)
      {
        if (dvtn.getRawValue() == null)
        {
          b = true;
        }
      }
    }


    return b;
  }



  /**
   * Initializes the condition type charge statuses array. The "No filter" condition type is
   * always considered charged.
   */
  private void _initConditionTypeChargeStatuses()
  {
    // One entry per condition type constant. A new type must get an entry here, or
    // setConditionTypeCharged and isConditionTypeCharged will throw for it. NONE starts charged,
    // and the other two start uncharged.
    ConditionTypeChargeStatus[] cts = new ConditionTypeChargeStatus[3];
    ConditionTypeChargeStatus noFilterConditionType =
        new ConditionTypeChargeStatus(CONDITION_TYPE_NONE);
    noFilterConditionType.setCharged(true);
    cts[0] = noFilterConditionType;
    cts[1] = new ConditionTypeChargeStatus(CONDITION_TYPE_MEMBER);
    cts[2] = new ConditionTypeChargeStatus(CONDITION_TYPE_TIME_BASED);
    _conditionTypeChargeStatuses = cts;
  }



  /**
   * Inner class used to keep track of whether a particular condition type has been charged against
   * the license limitations, yet.
   */
  private static class ConditionTypeChargeStatus
  {
    /** Indicates whether the specified condition type has been charged yet against any license. */
    private boolean _isCharged = false;

    /** Hold the condition type name, one of CONDITION_TYPE_NONE, CONDITION_TYPE_MEMBER, etc */
    private String _conditionType;

    /**
     * Constructor that takes the condition type.
     * @param conditionType Condition type to set.
     */
    ConditionTypeChargeStatus(String conditionType)
    {
      _conditionType = conditionType;
    }

    /**
     * Gets the condition type.
     * @return condition type object
     */
    String getConditionType()
    {
      return _conditionType;
    }

    /**
     * Tells you whether this condition type has been charged yet or not.
     * @return true iff the filter for this condition type should be considered to be
     * charged against the license, even if it does not "officially" appear in the definition.
     */
    boolean isCharged()
    {
      return _isCharged;
    }

    /**
     * @param b true iff the filter for this condition type should be considered to be charged
     * against the license, even if it does not "officially" appear in the definition.
     */
    void setCharged(boolean b)
    {
      _isCharged = b;
    }
  }

  /**
   * Resets the state of instance variables which are associated to a data item model.
   * This method will reset the instance variables related to relational, olap, and time conditions.
   */
  public void clearConditionTypeModelObjects()
  {
    /* Relational and OLAP */
    if (_memberConditionAbstraction != null)
    {
      // Only the abstractions that already exist are reset; none are created. The same objects
      // stay in place, so later getters return them with their model and available members
      // cleared.
      _memberConditionAbstraction.setModelObject(null);
      _memberConditionAbstraction.setAvailableMembers(null);
      // Marking the members unloaded and clearing the error flag puts them back in the
      // not-yet-loaded state.
      _memberConditionAbstraction.setAvailableMembersLoaded(false);
      _memberConditionAbstraction.setErrorLoadingAvailableMembers(false);
    }

    if (_formattedSelectedMemberConditionAbstraction != null)
    {
      _formattedSelectedMemberConditionAbstraction.setModelObject(null);
      _formattedSelectedMemberConditionAbstraction.setAvailableMembers(null);
      _formattedSelectedMemberConditionAbstraction.setAvailableMembersLoaded(false);
      _formattedSelectedMemberConditionAbstraction.setErrorLoadingAvailableMembers(false);
    }
    /* Time conditions */
    if (_relationalTimeConditionAbstraction != null)
    {
      _relationalTimeConditionAbstraction.setModelObject(null);
    }
    if (_olapTimeConditionAbstraction != null)
    {
      _olapTimeConditionAbstraction.setModelObject(null);
    }
  }

  /**
   * Returns true iff the user has a filter currently on this data item.
   * @return True iff the user has a filter currently on this data item.
   */
  public boolean hasFilter()
  {
    return _hasFilter;
  }

  /**
   * Inidicates whether or not the user has u filter currently on this data item.
   * @param hasFilter True iff the user has a filter on this data item.
   */
  public void setHasFilter(boolean hasFilter)
  {
    _hasFilter = hasFilter;
  }

  /**
   * Based on the current state this object is in, this method returns an object to hold
   * the information for a specific condition type, based on the information provided.
   * @return A {@link com.ralnoro.apps.citation.view.beans.filterrank.ConditionAbstractionInterface}
   * object to hold the information for a specific condition type, based on the information provided.
   */
  public ConditionAbstractionInterface getActiveConditionAbstraction()
  {
    ConditionAbstractionInterface conditionAbstractionInterface = null;
    String conditionType;
    conditionType = getConditionType();
    if (CONDITION_TYPE_MEMBER.equals(conditionType))
    {
      // For relational items a member condition on an unformatted date or time item is held by the
      // relational time form, not by a member abstraction. hasTimeFilter and validate repeat this
      // same three-part test, so the three must change together.
      if (!isFormattedComparison() && !isOLAP()
          && isDateOrTime())
      {
        conditionAbstractionInterface = getRelationalTimeConditionForm();
      }
      else
      {
        /*
         * might be dealing with the formatted selection model object, not the 'regular' one
         */
        conditionAbstractionInterface = isFormattedComparison()
                                        ? getFormattedSelectedMemberConditionAbstraction()
                                        : getMemberConditionAbstraction();
      }
    }
    else if (CONDITION_TYPE_TIME_BASED.equals(conditionType) && isOLAP())
    {
      // For NONE, for relational TIME_BASED and for any unknown type, the result stays null.
      // Callers such as getConditionLabel must handle that.
      conditionAbstractionInterface = getTimeConditionForm();
    }
    return conditionAbstractionInterface;
  }

  /**
   * Returns true iff the current abstraction (ConditionAbstractionInterface type)
   * comes from a time related filter.
   *
   * @return True iff the current abstraction (ConditionAbstractionInterface type)
   * comes from a time related filter.
   */
  boolean hasTimeFilter()
  {
    boolean b = false;
    String conditionType = getConditionType();
    // For OLAP items only the TIME_BASED type counts as a time filter. For relational items it is
    // the MEMBER type on an unformatted date or time item, the same case that
    // getActiveConditionAbstraction routes to the relational time form.
    if (isOLAP())
    {
      b = CONDITION_TYPE_TIME_BASED.equals(conditionType);
    }
    else
    {
      b = CONDITION_TYPE_MEMBER.equals(conditionType) &&
          !isFormattedComparison() && isDateOrTime();
    }
    return b;
  }


  /**
   * Returns an object that holds the state of a time condition on a relational data item,
   * creating it on first use.
   *
   * @return An object that holds the state of a time condition on a relational data item.
   */
  public RelationalTimeConditionForm getRelationalTimeConditionForm()
  {
    if (_relationalTimeConditionAbstraction == null)
    {
      // Created on first use with this object as its data item provider, and reused after that.
      RelationalTimeConditionForm ctaa = new RelationalTimeConditionForm(this);
      ctaa.setDataItemProvider(this);
      _relationalTimeConditionAbstraction = ctaa;
    }
    return _relationalTimeConditionAbstraction;
  }


  /**
   * Returns the OLAP time condtion form.
   * @return The OLAP time condtion form.
   */
  public TimeConditionForm getTimeConditionForm()
  {
    if (_olapTimeConditionAbstraction == null)
    {
      _olapTimeConditionAbstraction = new TimeConditionForm();
      // The validator is copied once, when the form is created. A later setFieldTypeValidator does
      // not reach an existing form, so set the validator before the first call.
      _olapTimeConditionAbstraction.setFieldTypeValidator(getFieldTypeValidator());
    }
    return _olapTimeConditionAbstraction;
  }


  /**
   * Returns an object that holds the state of a member selection condition on the
   * data item.
   * @return An object that holds the state of a member selection condition on the
   * data item.
   */
  public MemberConditionAbstraction getMemberConditionAbstraction()
  {
    if (_memberConditionAbstraction == null)
    {
      _memberConditionAbstraction = new MemberConditionAbstraction();
    }
    return _memberConditionAbstraction;
  }


  /**
   * Returns an object that holds the state of a formatted member selection condition on the
   * relational data item.
   * @return An object that holds the state of a formatted member selection condition on the
   * data item.
   */
  public MemberConditionAbstraction getFormattedSelectedMemberConditionAbstraction()
  {
    if (_formattedSelectedMemberConditionAbstraction == null)
    {
      _formattedSelectedMemberConditionAbstraction = new MemberConditionAbstraction();
    }
    return _formattedSelectedMemberConditionAbstraction;
  }


  /**
   * Returns the member selection tree model. This model holds the members that will be displayed
   * in the member selection portion of the screen on the page.
   * @return Member selection tree model.
   */
  public TreeModel getMemberSelectionTreeModel()
  {
    return _memberSelectionTreeModel;
  }

  /**
   * Returns true iff a member selection tree model has been set.
   * @return True iff a member selection tree model has been set.
   */
  public boolean isMemberSelectionTreeModelInitialized()
  {
    // Set only by setMemberSelectionTreeModel; _okToShowValueSelector relies on this same null
    // test for OLAP categories.
    return !(_memberSelectionTreeModel == null);
  }

  /**
   * Sets the member selection tree model.
   * @param model Member selection tree model.
   */
  public void setMemberSelectionTreeModel(TreeModel model)
  {
    _memberSelectionTreeModel = model;
  }

  /**
   * Returns the member selection tree view.
   * @return Member selection tree view.  This may return <code>null</code> if this has not yet been
   * initialized.
   */
  public TreeView getMemberSelectionTreeView()
  {
    return _memberSelectionTreeView;
  }

  /**
   * Sets the member selection tree view.
   * @param mstv Member selection tree view.
   */
  public void setMemberSelectionTreeView(TreeView mstv)
  {
    _memberSelectionTreeView = mstv;
  }

  /**
   * Returns the FORMATTED relational data item browse/search widget holder held by this object.
   * @return The FORMATTED relational data item browse/search widget holder held by this object.
   */
  public RelationalBrowseSearchSelector getFormattedRBSSelector()
  {
    return _formattedRBSSelector;
  }

  /**
   * Sets the FORMATTED relational browse/search widget holder held by this object.
   * @param rbss The formatted relational browse/search widget holder held by this object.
   */
  public void setFormattedRBSSelector(RelationalBrowseSearchSelector rbss)
  {
    _formattedRBSSelector = rbss;
  }

  /**
   * Returns the UNFORMATTED relational data item browse/search widget holder held by this object.
   * @return The UNFORMATTED relational data item browse/search widget holder held by this object.
   */
  public RelationalBrowseSearchSelector getUnformattedRBSSelector()
  {
    return _unformattedRBSSelector;
  }

  /**
   * Sets the UNFORMATTED relational browse/search widget holder held by this object.
   * @param rbss The unformatted relational browse/search widget holder held by this object.
   */
  public void setUnformattedRBSSelector(RelationalBrowseSearchSelector rbss)
  {
    _unformattedRBSSelector = rbss;
  }

  /**
   * Returns the OLAP browse/search widget holder held by this object.
   * @return The OLAP browse/search widget holder held by this object.
   */
  public OLAPBrowseSearchSelector getOBSSelector()
  {
    return _obsSelector;
  }

  /**
   * Sets the OLAP browse/search widget holder held by this object.
   * @param obss The OLAP browse/search widget holder held by this object.
   */
  public void setOBSSelector(OLAPBrowseSearchSelector obss)
  {
    _obsSelector = obss;
  }


  /**
   * Sets the active tab within the new property value selector.
   * @param s Should be BROWSE_TAB or SEARCH_TAB
   */
  public void setActiveTab(String s)
  {
    _activeTab = s;
  }

  /**
   * Returns the active tab within the new property value selector, either BROWSE_TAB or
   * SEARCH_TAB.
   * @return The active tab within the new property value selector, either BROWSE_TAB or
   * SEARCH_TAB.
   */
  public String getActiveTab()
  {
    return _activeTab;
  }






  //----------------------------------------------------------------------
  //----------------------------------------------------------------------
  //  Methods related to holding values for the value searching part of this object.
  //----------------------------------------------------------------------
  //----------------------------------------------------------------------
  /**
   * Returns the Object that represents the operator used for searching within the search tab.
   * @return The Object that represents the operator used for searching within the search tab.
   */
  public Object getSearchOperator()
  {
    return _searchOperator;
  }

  /**
   * Sets the search operator used with the search tab.
   * @param searchOperator The search operator used with the search tab.
   */
  public void setSearchOperator(Object searchOperator)
  {
    _searchOperator = searchOperator;
  }

  /**
   * Returns the text the user has entered in the search tab that should be matched.
   * @return The text the user has entered in the search tab that should be matched.
   */
  public String getTextToMatch()
  {
    return _textToMatch;
  }

  /**
   * Sets the text the user has entered in the search tab that should be matched.
   * @param textToMatch The text the user has entered in the search tab that should be matched.
   */
  public void setTextToMatch(String textToMatch)
  {
    _textToMatch = textToMatch;
  }


  /**
   * Returns the member property at the specified index.
   *
   * @param index an <CODE>int</CODE> value
   * @return a <CODE>MemberPropertyBean</CODE> value
   */
  public MemberPropertyBean getMemberProperty(int index)
  {
    // No bounds or null check: an index outside 0..getMemberPropertyCount()-1 throws, and so does
    // any index before the properties are set.
    return _memberProperties[index];
  }

  /**
   * Returns the number of member properties available for the member properties displayed by
   * the condition.
   *
   * @return an <CODE>int</CODE> value
   */
  public int getMemberPropertyCount()
  {
    // An unset array counts as zero properties, so loops bounded by this count are safe before
    // setMemberProperties.
    return (_memberProperties == null) ? 0 : _memberProperties.length;
  }

  /**
   * Returns the index of the specifed member property.
   *
   * @param property a <CODE>String</CODE> value
   * @return an <CODE>int</CODE> value
   */
  public int indexOf(String property)
  {
    int count = getMemberPropertyCount();
    for (int i=0; i < count; i++)
    {
      // Names are compared with null allowed. On duplicate names the first index wins.
      if (CommonUtils.equalsConsiderNull(property, getMemberProperty(i).getName()))
      {
        return i;
      }
    }
    // Returned both when the name is absent and when no properties are known.
    return -1;
  }


  /**
   * Sets all member properties for the member property for this level of hierarchy.
   * @param mpbs The MemberPropertyBean objects that hold the data for the member properties.
   */
  void setMemberProperties(MemberPropertyBean[] mpbs)
  {
    _memberProperties = mpbs;
  }

  /**
   * Returns <code>true</code> if the member property array is known.
   *
   * @return <code>true</code> if the member property array is known; <code>false</code> otherwise.
   */
  boolean areMemberPropertiesKnown()
  {
    return (_memberProperties != null);
  }



  /**
   * Returns the member property key currently selected by the user. (Suitable for saving and later
   * using in a search as the selected property to search against).
   * @return The member property key currently selected by the user.
   */
  public String getMemberProperty()
  {
    return _memberProperty;
  }


  /**
   * Sets the member property key that is currently selected by the user. (Suitable for saving and
   * later using in a search as the selected property to search against).
   * @param s The member property key currently selected by the user.
   */
  public void setMemberProperty(String s)
  {
    _memberProperty = s;
  }


  /**
   * Returns true iff the member property radio button is selected in the filtering user interface.
   *
   * @return True iff the member property radio button is selected in the filtering user interface.
   */
  public boolean getMemberPropertyEnabled()
  {
    return this._memberPropertyEnabled;
  }

  /**
   * Sets the indicator as to whether or not the user is filtering on a member property or not.
   * @param b True iff the user is filtering on a member property, otherwise, if
   * false, the user is filtering on the member itself.
   */
  public void setMemberPropertyEnabled(boolean b)
  {
    _memberPropertyEnabled = b;
  }


  /**
   * Returns the operator that the user wants to use when comparing the member property to the
   * value.
   *
   * @return The operator that the user wants to use when comparing the member property to the
   * value.
   */
  public String getOperator()
  {
    return this._operator;
  }

  /**
   * Sets the operator that the user wants to use when comparing the member property to the
   * value.
   *
   * @param s The operator that the user wants to use when comparing the member property to the
   * value.
   */
  public void setOperator(String s)
  {
    this._operator = s;
  }


  /**
   * Returns the member property string literal entered by the user..
   *
   * @return The member property string literal entered by the user..
   */
  public String getMemberPropertyString()
  {
    return this._memberPropertyString;
  }

  /**
   * Sets the member property string literal entered by the user.
   *
   * @param s The member property string literal entered by the user.
   */
  public void setMemberPropertyString(String s)
  {
    _memberPropertyString = s;
  }

  /**
   * Returns the member property numeric literal entered by the user.
   *
   * @return The member property numeric literal entered by the user.
   */
  public String getMemberPropertyNumeric()
  {
    return _memberPropertyNumeric;
  }

  /**
   * Sets the member property numeric literal entered by the user.
   *
   * @param s The member property numeric literal entered by the user.
   */
  public void setMemberPropertyNumeric(String s)
  {
    _memberPropertyNumeric = s;
  }


  /**
   * Returns the member property boolean value selected by the user, in String form.
   *
   * @return The member property boolean value selected by the user, in String form.
   */
  public String getMemberPropertyBoolean()
  {
    return _memberPropertyBoolean;
  }


  /**
   * Sets the member property boolean value selected by the user, in String form.
   *
   * @param s The member property boolean value selected by the user, in String form.
   */
  public void setMemberPropertyBoolean(String s)
  {
    _memberPropertyBoolean = s;
  }


  /**
   * Returns the attribute generator for the member selection tree view, creating an OLAP or
   * relational one on first use.
   * @return The attribute generator for the member selection tree view.
   */
  public DataItemValueNodeAttributeGenerator getMemberSelectionTreeAttributeGenerator()
  {
    if (_memberSelectionTreeAttributeGenerator == null)
    {
      // The generator kind is fixed on first call from isOlapCategory and cached after that. Later
      // state changes do not switch it.
      _memberSelectionTreeAttributeGenerator =
          isOlapCategory()
          ? new DataItemValueNodeAttributeGenerator(this, false)
          : new RelationalDataItemValueNodeAttributeGenerator(this, false);
    }
    return _memberSelectionTreeAttributeGenerator;
  }


  /**
   * Returns true iff a value may be case insensitively compared for equality..
   *
   * @param cbco The condition options to check.
   * @return True iff a value may be case insensitively compared for equality..
   */
  public static boolean isIgnoreCaseValid(CategoryBasedConditionOptions cbco)
  {
    /* make sure member property is not enabled, member property does not do whitespace */
    return cbco.getConditionType().equals(CONDITION_TYPE_MEMBER) &&
           !cbco.getMemberPropertyEnabled() &&
           cbco.isFormattedUnformattedOptionAvailable();
  }


  /**
   * This method does quick and basic validation for the condition type filter options, making
   * sure things are somewhat in order for submission. Not largely exhaustive, though.
   *
   * @return <CODE>ActionMessage</CODE> This message if validation fails and null otherwise.
   */
  public ActionMessage validate()
  {
    ActionMessage actionMessage = null;
    String filterType = this.getConditionType();

    if (CategoryBasedConditionOptions.CONDITION_TYPE_MEMBER.equals(filterType))
    {
      // if filter by member property is on, do we have a property
      if (this.getMemberPropertyEnabled())
      {
        // With member property filtering on, a missing property name fails validation before any
        // member selection is looked at.
        if (CommonUtils.isEmpty(this.getMemberProperty()))
        {
          return new ActionMessage(
              "wrs.view.beans.rankfilter.validateContainsFilteringNoValuesEntered.txt");
        }
      }

      // We know that we aren't filtering by any member property selection so
      // some questioning as to whether anything was selected.
      else
      {
        MemberConditionAbstraction conditionAbstraction;
        // This is the same test that getActiveConditionAbstraction uses to route to the relational
        // time form. That form holds no member list, so the empty-selection check below is skipped
        // for it.
        if (!this.isFormattedComparison() && !this.isOLAP() &&  this.isDateOrTime())
        {
          /* relational date/time conditions have no member selection to check */
          conditionAbstraction = null;
        }
        else
        {
          // Both getters create their abstraction on first use, so validating can leave an empty
          // abstraction behind even if none existed before.
          conditionAbstraction = (this.isFormattedComparison()
                                  ? this.getFormattedSelectedMemberConditionAbstraction()
                                  : this.getMemberConditionAbstraction());
        }

        // An abstraction with no selected members fails validation. The early return means only
        // the first problem found is reported.
        if (conditionAbstraction != null && conditionAbstraction.getMembers().length == 0)
        {
          return new ActionMessage("wrs.view.beans.rankfilter.validateNoFilterValuesSelected.txt");
        }
      }
    }

    else
    if (CategoryBasedConditionOptions.CONDITION_TYPE_TIME_BASED.equals(filterType))
    {
      if (this.isOLAP())
      {
        TimeConditionForm timeConditionForm = this.getTimeConditionForm();
        // Only OLAP items reach the time form. A relational TIME_BASED type cannot be set, because
        // isConditionTypeAllowed rejects it.
        actionMessage = timeConditionForm.validate();
      }
    }
    return actionMessage;
  }
}
