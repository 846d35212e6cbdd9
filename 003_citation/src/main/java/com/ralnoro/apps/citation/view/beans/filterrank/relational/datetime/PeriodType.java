package com.ralnoro.apps.citation.view.beans.filterrank.relational.datetime;

import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;

import java.util.Locale;

/**
 * Criterion enumerating the time periods for a date/datetime-type filter.
 */
public final class PeriodType
{
   /** Period type. */
   public static final PeriodType SECOND = new PeriodType(
      "SECOND", "rankAndFilter.filter.date.periodType.seconds.txt"); //$NON-NLS-1$

   /** Period type. */
   public static final PeriodType MINUTE = new PeriodType(
      "MINUTE", "rankAndFilter.filter.date.periodType.minutes.txt"); //$NON-NLS-1$

   /** Period type. */
   public static final PeriodType HOUR = new PeriodType(
      "HOUR", "rankAndFilter.filter.date.periodType.hours.txt"); //$NON-NLS-1$

   /** Period type. */
   public static final PeriodType DAY = new PeriodType(
      "DAY", "rankAndFilter.filter.date.periodType.days.txt"); //$NON-NLS-1$

   /** Period type. */
   public static final PeriodType WEEK = new PeriodType(
      "WEEK", "rankAndFilter.filter.date.periodType.weeks.txt"); //$NON-NLS-1$

   /** Period type. */
   public static final PeriodType MONTH = new PeriodType(
      "MONTH", "rankAndFilter.filter.date.periodType.months.txt"); //$NON-NLS-1$

   /** Period type. */
   public static final PeriodType QUARTER = new PeriodType(
      "QUARTER", "rankAndFilter.filter.date.periodType.quarters.txt"); //$NON-NLS-1$

   /** Period type. */
   public static final PeriodType YEAR = new PeriodType(
      "YEAR", "rankAndFilter.filter.date.periodType.years.txt"); //$NON-NLS-1$

   /**
    * Ordered from finest to coarsest, and getPeriodTypeByValue searches in this order. The getters
    * return these shared arrays themselves, so writing to an element changes it for every caller.
    */
   private static final PeriodType[] PERIOD_TYPES = { SECOND, MINUTE, HOUR, DAY, WEEK,
      MONTH, QUARTER, YEAR };

   /**
    * Filtering on times (without datetime) can filter on increments down to the
    * {@linkplain #SECOND second}.
    */
   private static final PeriodType[] TIME_TYPES = PERIOD_TYPES;

   /**
    * Filtering on dates (without time) can filter on increments of at least the
    * {@linkplain #DAY day}.
    */
   private static final PeriodType[] DATE_TYPES = { DAY, WEEK, MONTH, QUARTER, YEAR };

   /**
    * Datetime supports all period types.
    */
   private static final PeriodType[] TIMESTAMP_TYPES = PERIOD_TYPES;



   /**
    * Gets the {@linkplain PeriodType period types} applicable to time values.
    * 
    * @return not {@code null}
    */
   public static PeriodType[] getTimeTypes()
   {
      return TIME_TYPES;
   }



   /**
    * Gets the {@linkplain PeriodType period types} applicable to date values.
    * 
    * @return not {@code null}
    */
   public static PeriodType[] getDateTypes()
   {
      return DATE_TYPES;
   }



   /**
    * Gets the {@linkplain PeriodType period types} applicable to timestamp values.
    * 
    * @return not {@code null}
    */
   public static PeriodType[] getTimestampTypes()
   {
      return TIMESTAMP_TYPES;
   }



   /**
    * Gets all the {@linkplain PeriodType period types}.
    * 
    * @return not {@code null}
    */
   public static PeriodType[] getTypes()
   {
      return PERIOD_TYPES;
   }



   /**
    * Gets the single {@linkplain PeriodType period type} defined by the supplied value.
    * 
    * @param value
    *           may be {@code null} or empty
    * @return the {@link PeriodType} or {@code null} if there is no period type defined with
    *         <code>value</code> as its value
    */
   public static PeriodType getPeriodTypeByValue(final String value)
   {
      // Every instance has a non-null literal value. A value that matches none of them falls
      // through to null.
      for (int i = 0; i < PERIOD_TYPES.length; ++i)
      {
         final PeriodType nextType = PERIOD_TYPES[i];

         if (CommonUtils.equalsConsiderNull(value, nextType.getValue()))
         {
            return nextType;
         }
      }

      // The specified value didn't match anything.
      return null;
   }


   private String _value;

   private String _labelKey;



   /**
    * Private, so the eight constants are the only instances. With no equals override, comparing by
    * identity and using them as HashMap keys both behave consistently.
    */
   private PeriodType(final String value, final String labelKey)
   {
      _value = value;

      _labelKey = labelKey;
   }



   /**
    * Gets the internal value of the period type.
    * 
    * @return not {@code null}
    */
   public String getValue()
   {
      return _value;
   }



   /**
    * Gets the user-facing, translated label of the period type.
    * 
    * @param locale
    *           not {@code null}
    * @return not {@code null}
    */
   public String getLabel(final Locale locale)
   {
      // The label is looked up on every call for the given locale, using the bundle key fixed at
      // construction.
      return L10N.getL10N(locale)
         .getString(_labelKey);
   }



   /**
    * @see java.lang.Object#toString()
    */
   @Override
   public String toString()
   {
      // Returns the internal value, not the translated label.
      return getValue();
   }
}
