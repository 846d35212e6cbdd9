/*
 * Backs a form for editing a date, time or timestamp comparison condition on one data item. The
 * item comes from a provider set after construction, and its kind decides the period types, the
 * locale-dependent relative value aliases, the relative time helper and the type of each date
 * sub-form. The three date sub-forms are created on first access, so a data item must be available
 * before any of them is read or initialized. The operator choices are one fixed list shared by all
 * instances, while the chosen operator is held by a separate selector.
 */
package com.ralnoro.apps.citation.view.beans.filterrank.relational.datetime;

import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.FilterRankUtil;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.LocaleProvider;
import com.ralnoro.apps.citation.util.LocaleProviderInterface;
import org.apache.struts.util.LabelValueBean;
import com.ralnoro.apps.citation.view.beans.datetime.DateTimeFieldForm;
import com.ralnoro.apps.citation.view.beans.filterrank.ConditionAbstraction;
import com.ralnoro.apps.citation.view.beans.filterrank.DataItemBeanProviderInterface;
import com.ralnoro.apps.citation.view.beans.filterrank.OperatorSelector;
import com.ralnoro.apps.citation.view.beans.filterrank.OperatorSelectorInterface;
import com.ralnoro.iquery.metadata.business.FilterItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The RelationalTimeConditionForm class supports the creation and
 * modification of relational date/time filter and subsetting conditions.
 */
public class RelationalTimeConditionForm
    extends ConditionAbstraction
    implements RelationalTimeConditionFormInterface,
               RelationalTimeConditionFormProviderInterface
{
  /**
   * Null until setDataItemProvider or the copy constructor sets it; while null, getDataItem
   * returns null, the type checks return false and the date sub-form getters throw.
   */
  private DataItemBeanProviderInterface _dataItemProvider = null;
  private OperatorSelectorInterface _operatorSelector = null;
  /**
   * Label is a message key and value is the operator code; built once and shared, unmodifiable, by
   * every instance.
   */
  private final static List __ALLOWED_OPERATORS;
  /**
   * The single comparison date; the start and end dates below are the pair that
   * initializeBetweenDateInfo fills in.
   */
  private DateValueForm _dateValue = null;
  private DateValueForm _startDate = null;
  private DateValueForm _endDate = null;
  /**
   * Alias list cached together with the locale it was built for.
   */
  private DateAliases _relativeDateValueAliases = new DateAliases();
  private LocaleProviderInterface _localeProvider = null;

  /**
   * Adds twelve entries in display order, so the list grows past its initial capacity of ten; the
   * last two values are codes taken from the interface constants.
   */
  static
  {
    List operators = new ArrayList(10);
    LabelValueBean operatorEntry;

    operatorEntry = new
      LabelValueBean("filter.operator.equalto.txt",
                     "OPERATOR_EQUAL");
    operators.add(operatorEntry);

    operatorEntry = new
      LabelValueBean("filter.operator.notequalto.txt",
                     "OPERATOR_NOT_EQUAL");
    operators.add(operatorEntry);

    operatorEntry = new
      LabelValueBean("filter.operator.between.txt",
                     "OPERATOR_BETWEEN");
    operators.add(operatorEntry);

    operatorEntry = new
      LabelValueBean("filter.operator.notbetween.txt",
                     "OPERATOR_NOT_BETWEEN");
    operators.add(operatorEntry);

    operatorEntry = new
      LabelValueBean("filter.operator.after.txt",
                     "OPERATOR_GREATER_THAN");
    operators.add(operatorEntry);

    operatorEntry = new
      LabelValueBean("filter.operator.afterequalto.txt",
                     "OPERATOR_GREATER_THAN_OR_EQUAL");
    operators.add(operatorEntry);

    operatorEntry = new
      LabelValueBean("filter.operator.before.txt",
                     "OPERATOR_LESS_THAN");
    operators.add(operatorEntry);

    operatorEntry = new
      LabelValueBean("filter.operator.beforeequalto.txt",
                     "OPERATOR_LESS_THAN_OR_EQUAL");
    operators.add(operatorEntry);

    operatorEntry = new
      LabelValueBean("filter.operator.missing.txt",
                     "MISSING");
    operators.add(operatorEntry);

    operatorEntry = new
      LabelValueBean("filter.operator.notmissing.txt",
                     "NOT_MISSING");
    operators.add(operatorEntry);

    operatorEntry = new
      LabelValueBean("filter.operator.monthToDate.txt",
                     OPERATOR_MONTH_TO_DATE);
    operators.add(operatorEntry);

    operatorEntry = new
      LabelValueBean("filter.operator.yearToDate.txt",
                     OPERATOR_YEAR_TO_DATE);
    operators.add(operatorEntry);
    
    // Wrapping keeps callers from altering the list every instance returns.
    __ALLOWED_OPERATORS = Collections.unmodifiableList(operators);
  }

  /**
   * Creates a new RelationalTimeConditionForm to support creation and
   * modification of relational date/time subsetting conditions.
   */
  public RelationalTimeConditionForm()
  {
    this(LocaleProvider.getInstance());
  }

  /**
   * Creates a new RelationalTimeConditionForm with the specified
   * locale provider.
   */
  public RelationalTimeConditionForm(LocaleProviderInterface localeProvider)
  {
    // Each form gets its own OperatorSelector, so the chosen operator is not shared between forms.
    this(new OperatorSelector(), localeProvider);
  }

  /**
   * Creates a new RelationalTimeConditionForm with the specified operator
   * selector and locale provider.
   */
  public RelationalTimeConditionForm
    (OperatorSelectorInterface operatorSelector,
     LocaleProviderInterface localeProvider)
  {
    _operatorSelector = operatorSelector;
    // A null provider falls back to the shared instance, so getLocale has a provider to call.
    _localeProvider = localeProvider != null ?
      localeProvider : LocaleProvider.getInstance();
  }

  /**
   * Creates a new RelationalTimeConditionForm as a copy of the given
   * form.
   */
  public RelationalTimeConditionForm(RelationalTimeConditionForm rtcForm)
  {
    // Providers and selector are shared by reference with the source, while each date sub-form is
    // copied. Reading the source's sub-forms creates any that are still null, so copying a form
    // without a data item throws IllegalArgumentException. The alias cache is not copied and is
    // rebuilt on first use.
    _dataItemProvider = rtcForm._dataItemProvider;
    _operatorSelector = rtcForm._operatorSelector;
    _localeProvider = rtcForm._localeProvider;
    _dateValue = new DateValueForm(rtcForm.getDateValue());
    _endDate = new DateValueForm(rtcForm.getEndDate());
    _startDate = new DateValueForm(rtcForm.getStartDate());
  }

  /**
   * Returns the RelationalTimeConditionForm interface which this
   * RelationalTimeConditionForm object exposes.
   */
  public RelationalTimeConditionFormInterface getRelationalTimeConditionForm()
  {
    return this;
  }

  /**
   * Sets the DataItemBeanProviderInterface that is used to obtain the
   * DataItemBean object containing the definition of the data item on
   * which the filter or subsetting condition being edited operates.
   */
  public void setDataItemProvider
    (DataItemBeanProviderInterface dataItemProvider)
  {
    _dataItemProvider = dataItemProvider;
  }

  public DataItemBeanProviderInterface getDataItemProvider()
  {
    return _dataItemProvider;
  }

  public DataItemBean getDataItem()
  {
    DataItemBeanProviderInterface dp = getDataItemProvider();

    // Null both when no provider is set and when the provider has no item.
    return dp == null ? null : dp.getDataItemBean();
  }

  public boolean isDateDataItem()
  {
    DataItemBean di = getDataItem();

    // Each type check is false when there is no data item.
    return di != null && di.isDate();
  }

  public boolean isTimeDataItem()
  {
    DataItemBean di = getDataItem();

    return di != null && di.isTime();
  }

  public boolean isTimestampDataItem()
  {
    DataItemBean di = getDataItem();

    return di != null && di.isTimestamp();
  }
  
  public LocaleProviderInterface getLocaleProvider()
  {
    return _localeProvider;
  }

  private Locale getLocale()
  {
    return getLocaleProvider().getLocale();
  }

  public OperatorSelectorInterface getOperatorSelector()
  {
    return _operatorSelector;
  }

  public String getOperator()
  {
    // The operator is stored in the selector, not in this form.
    return getOperatorSelector().getOperator();
  }

  public List getAllowedOperators()
  {
    return __ALLOWED_OPERATORS;
  }

  public PeriodType[] getApplicablePeriodTypes()
  {
    DataItemBean dataItem = getDataItem();

    if (dataItem != null)
    {
      // Checked in the order time, timestamp, date, and the first match wins.
      if (dataItem.isTime())
      {
        return PeriodType.getTimeTypes();
      }
      else if (dataItem.isTimestamp())
      {
        return PeriodType.getTimestampTypes();
      }
      else if (dataItem.isDate())
      {
        return PeriodType.getDateTypes();
      }
    }

    // An empty array, not null, when there is no data item or it is none of the three kinds.
    return new PeriodType[0];
  }

  public DateValueForm getDateValue()
  {
    // Created once from the data item's type and then kept, even if the data item later changes.
    if (_dateValue == null)
    {
      _dateValue = newDateValueForm();
    }

    return _dateValue;
  }

  public DateValueForm getStartDate()
  {
    if (_startDate == null)
    {
      _startDate = newDateValueForm();
    }

    return _startDate;
  }

  public DateValueForm getEndDate()
  {
    if (_endDate == null)
    {
      _endDate = newDateValueForm();
    }

    return _endDate;
  }

  private DateValueForm newDateValueForm()
  {
    DataItemBean diToFilter = getDataItem();

    if (diToFilter == null)
    {
      // Without a data item there is no type to give the sub-form.
      throw new IllegalArgumentException
        ("A data item must be set on the form before a date value form can be created.");
    }

    // The sub-form type is derived from the data item, so all three sub-forms share it.
    int dateType = DateTimeFieldForm.getSimpleDateTimeType(diToFilter);
    DateValueForm dateValue = new DateValueForm(dateType);

    return dateValue;
  }

  /**
   * Initializes the specified default date for this form.
   * The default date is used to initialize the values of the date editing
   * sub-forms on this form.
   */
  public void initializeAllDateInfo(Date date, SessionScopeManager smgr)
  {
    // Both steps may create sub-forms on first use, so a data item must already be set.
    initializeComparisonDateInfo(date, smgr);
    initializeBetweenDateInfo(date, smgr);
  }

  /**
   * Initializes the "start date" and "end date" values of the dates of
   * the form using the specified default date.
   */
  public void initializeBetweenDateInfo(Date date, SessionScopeManager smgr)
  {
    // The locale comes from the session manager here, not from the form's locale provider; each
    // sub-form keeps its own type.
    TimeZone timeZone = FilterRankUtil.getTimeZone();
    Locale locale = smgr.getLocale();

    DateTimeFieldForm dateForm = getStartDate().getExplicitDate();
    dateForm.initialize(date, dateForm.getType(), locale, timeZone);

    dateForm = getEndDate().getExplicitDate();
    dateForm.initialize(date, dateForm.getType(), locale, timeZone);
  }

  /**
   * Initializes the "value" value of the date of the form using the
   * specified default date.
   */
  public void initializeComparisonDateInfo(Date date, SessionScopeManager smgr)
  {
    DateTimeFieldForm dateBean = getDateValue().getExplicitDate();
    TimeZone timeZone = FilterRankUtil.getTimeZone();

    dateBean.initialize(date, dateBean.getType(), smgr.getLocale(), timeZone);
  }

  /**
   * The index is not checked here; one outside 0 to count minus 1 makes the array access throw.
   */
  public LabelValueBean getRelativeDateValueAlias(int index)
  {
    _ensureDateValueAliasesInitialized();

    return _relativeDateValueAliases.aliases[index];
  }

  public int getRelativeDateValueAliasCount()
  {
    _ensureDateValueAliasesInitialized();
    
    return _relativeDateValueAliases.aliases.length;
  }

  /**
   * Rebuilds when nothing is cached or the provider's locale differs from the cached one; for
   * example, a list built under one locale is rebuilt on the next call after the provider switches
   * to another. The result, including an empty one, is cached with the locale and kept until the
   * locale changes.
   */
  private void _ensureDateValueAliasesInitialized()
  {
    if (_relativeDateValueAliases.aliases == null ||
        !getLocale().equals(_relativeDateValueAliases.locale))
    {
      DataItemBean dataItem = getDataItem();
      // Cleared first so an old list is not kept when the item matches no kind.
      _relativeDateValueAliases.aliases = null;

      if (dataItem != null)
      {
        // Checked as date, timestamp, then time, unlike the period type order above.
        if (dataItem.isDate())
        {
          _relativeDateValueAliases.aliases =
            RelativeDateValueAlias.getDateRelativeValueAliases(getLocale());
        }
        else if (dataItem.isTimestamp())
        {
          _relativeDateValueAliases.aliases =
            RelativeDateValueAlias.getTimestampRelativeValueAliases
              (getLocale());
        }
        else if (dataItem.isTime())
        {
          _relativeDateValueAliases.aliases =
            RelativeDateValueAlias.getTimeRelativeValueAliases(getLocale());
        }
      }

      if (_relativeDateValueAliases.aliases == null)
      {
        _relativeDateValueAliases.aliases = new LabelValueBean[0];
      }

      _relativeDateValueAliases.locale = getLocale();
    }
  }

  public AbstractRelativeTimeHelper getRelativeTimeHelper()
  {
    DataItemBean dataItem = getDataItem();

    if (dataItem != null)
    {
      // Date items get the date helper; every other item, time or timestamp alike, gets the
      // timestamp helper.
      if (dataItem.isDate())
      {
        return RelativeDateHelper.getInstance();
      }
      else
      {
        return RelativeTimestampHelper.getInstance();
      }
    }

    // Null only when there is no data item.
    return null;
  }

  /**
   * Populates the elements of this relational date condition from the
   * specified date filter object.
   *
   * @param   timeCondition  a timeCondition object with information to
   *                         initialize this relational date condition.
   *
   * @throws  IllegalArgumentException  if no data item is available
   *                                    through the data item provider
   *                                    of this form.
   * @throws  UnsupportedOperationException  otherwise; reading a
   *                                         condition into the form is
   *                                         not supported.
   */
  public void read (FilterItem timeCondition)
    throws Exception
  {
    // Both conditions lead to the same exception, whether the provider is absent or has no item.
    if (getDataItemProvider() == null || getDataItem() == null)
    {
      throw new IllegalArgumentException
        ("A data item must be set on the form before a condition can be read into the form for editing.");
    }

    throw new UnsupportedOperationException();
  }

  /**
   * Non-static, so each instance belongs to one form; it pairs the alias array with the locale it
   * was built for.
   */
  private class DateAliases
  {
    public Locale locale = null;
    public LabelValueBean[] aliases = null;
  }
  
}
