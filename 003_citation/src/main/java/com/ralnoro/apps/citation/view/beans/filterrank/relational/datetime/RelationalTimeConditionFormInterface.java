/*
 * Defines what an editor view can read from a date/time condition form: the data item's kind, the
 * locale and operator sources, the operator and period choices, the three date sub-forms, the
 * relative value aliases and the relative time helper. It also supplies two operator codes for the
 * implementing form's operator list.
 */
package com.ralnoro.apps.citation.view.beans.filterrank.relational.datetime;

import com.ralnoro.apps.citation.util.LocaleProviderInterface;
import org.apache.struts.util.LabelValueBean;
import com.ralnoro.apps.citation.view.beans.filterrank.DataItemBeanProviderInterface;
import com.ralnoro.apps.citation.view.beans.filterrank.OperatorSelectorInterface;

import java.util.List;

/**
 * An editing form for date/time relational subsetting conditions.
 */
public interface RelationalTimeConditionFormInterface
{
  /**
   * Operator codes placed as values in the implementing form's operator list alongside its literal
   * codes.
   */
  public final static String OPERATOR_MONTH_TO_DATE = "MONTH_TO_DATE";
  public final static String OPERATOR_YEAR_TO_DATE = "YEAR_TO_DATE";

  public DataItemBeanProviderInterface getDataItemProvider();
  public boolean isDateDataItem();
  public boolean isTimeDataItem();
  public boolean isTimestampDataItem();
  public LocaleProviderInterface getLocaleProvider();
  public OperatorSelectorInterface getOperatorSelector();
  public List getAllowedOperators();
  public PeriodType[] getApplicablePeriodTypes();
  public DateValueForm getDateValue();
  public DateValueForm getStartDate();
  public DateValueForm getEndDate();
  /**
   * Used with the count below, so an index runs from 0 to count minus 1.
   */
  public LabelValueBean getRelativeDateValueAlias(int index);
  public int getRelativeDateValueAliasCount();
  public AbstractRelativeTimeHelper getRelativeTimeHelper();
}
