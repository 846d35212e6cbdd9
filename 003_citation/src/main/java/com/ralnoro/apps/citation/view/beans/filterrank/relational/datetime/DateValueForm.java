package com.ralnoro.apps.citation.view.beans.filterrank.relational.datetime;

import com.ralnoro.apps.citation.view.beans.datetime.DateTimeFieldForm;

/**
 * Form backing bean for filter items based on a DATE/DATETIME data item.
 */
public class DateValueForm
{
   /**
    * This type code is passed to each DateTimeFieldForm. It also picks the default relative value
    * and decides whether relative filtering is allowed.
    */
   private int _dateType;

   /** Indicates that the value is an explicit date/datetime value. */
   public static final String VALUE_TYPE_CATEGORY_EXPLICIT = "VALUE_TYPE_CATEGORY_EXPLICIT";

   /**
    * Indicates that the value is relative to TODAY, NOW, or some period before or
    * after either.
    */
   public static final String VALUE_TYPE_CATEGORY_RELATIVE = "VALUE_TYPE_CATEGORY_RELATIVE";

   /**
    * Indicates whether the value is explicitly on, before, or after a fixed date, or relative to
    * NOW, or a period before or after NOW.
    * 
    * @see #VALUE_TYPE_CATEGORY_EXPLICIT
    * @see #VALUE_TYPE_CATEGORY_RELATIVE
    */
   private String _valueTypeCategory;

   /**
    * Indicates the relative date value (value must match one of the constants in
    * {@link RelativeDateValueAlias}).
    */
   private String _relativeDateValueType = null;
   /**
    * Both sub-forms are created lazily by their getters.
    */
   private DateTimeFieldForm _explicitDate = null;
   private RelativeNPeriodForm _relativeNPeriodForm = null;



   /**
    * Constructs a {@link DateValueForm} with date type <code>0</code>.
    */
   public DateValueForm()
   {
      this(DateTimeFieldForm.TYPE_DATE);
   }



   /**
    * Constructs a {@link DateValueForm} for working <code>DATE</code>-related and
    * <code>DATETIME</code>-related values, according to <code>dateType</code>.
    * 
    * @param dateType
    *           the {@link DateTimeFieldForm} type of the values
    */
   public DateValueForm(final int dateType)
   {
      super();

      _dateType = dateType;
      _valueTypeCategory = VALUE_TYPE_CATEGORY_EXPLICIT;
      // New forms start as explicit. The default relative value depends on dateType: 1 gets
      // CURRENT_HOUR, 2 gets CURRENT_DATE_TIME, and anything else gets TODAY.
      switch (_dateType)
      {
         case DateTimeFieldForm.TYPE_TIME:
            _relativeDateValueType = RelativeDateValueAlias.CURRENT_HOUR.getValue();
            break;

         case DateTimeFieldForm.TYPE_TIMESTAMP:
            _relativeDateValueType = RelativeDateValueAlias.CURRENT_DATE_TIME.getValue();
            break;

         default:
            _relativeDateValueType = RelativeDateValueAlias.TODAY.getValue();
            break;
      }
   }



   /**
    * Constructs a copy of <code>dateValueForm</code>.
    * 
    * @param dateValueForm
    *           not <code>null</code>
    */
   public DateValueForm(final DateValueForm dateValueForm)
   {
      super();

      _dateType = dateValueForm._dateType;
      _valueTypeCategory = dateValueForm.getValueTypeCategory();
      _relativeDateValueType = dateValueForm.getRelativeDateValueType();
      // The explicit date and the N-period form are copied only when the source already has
      // them; otherwise the copy still creates them lazily.
      if (dateValueForm._explicitDate != null)
      {
         _explicitDate = new DateTimeFieldForm(dateValueForm.getExplicitDate());
      }
      if (dateValueForm._relativeNPeriodForm != null)
      {
         getRelativeNPeriodForm().setPeriodMultiplier(dateValueForm._relativeNPeriodForm.getPeriodMultiplier());
         getRelativeNPeriodForm().setPeriodType(dateValueForm._relativeNPeriodForm.getPeriodType());
      }
   }

   /**
    * Sets the value for {@link #getRelativeDateValueType()}.
    * 
    * @param relativeDateValueType
    *           not <code>null</code>
    */
   public void setRelativeDateValueType(final String relativeDateValueType)
   {
      _relativeDateValueType = relativeDateValueType;
   }



   /**
    * Gets the relative date value type (one of the values of {@link RelativeDateValueAlias}).
    * 
    * <p>
    * Returns {@link #VALUE_TYPE_CATEGORY_EXPLICIT} when relative time filtering is not allowed.
    * </p>
    */
   public String getRelativeDateValueType()
   {
      // When dateType is 1, the stored field is left untouched and the explicit category constant
      // is returned in its place.
      return isRelativeTimeFilteringAllowed() ? _relativeDateValueType
         : VALUE_TYPE_CATEGORY_EXPLICIT;
   }



   public boolean isRelativeTimeFilteringAllowed()
   {
      // Only dateType 1 disallows relative filtering.
      return _dateType != DateTimeFieldForm.TYPE_TIME;
   }



   /**
    * Sets the value type category. (Pass either {@link #VALUE_TYPE_CATEGORY_EXPLICIT} or
    * {@link #VALUE_TYPE_CATEGORY_RELATIVE}.)
    * 
    * @param valueTypeCategory
    *           not <code>null</code>
    */
   public void setValueTypeCategory(final String valueTypeCategory)
   {
      _valueTypeCategory = valueTypeCategory;
   }



   /**
    * Gets the category of value type.
    * 
    * @return either {@link #VALUE_TYPE_CATEGORY_EXPLICIT} or {@link #VALUE_TYPE_CATEGORY_RELATIVE}.
    */
   public String getValueTypeCategory()
   {
      return _valueTypeCategory;
   }



   /**
    * Gets the data entry for an explicit date.
    * 
    * @return not <code>null</code>
    */
   public DateTimeFieldForm getExplicitDate()
   {
      // Created on first use with this form's date type.
      if (_explicitDate == null)
      {
         _explicitDate = _newDateTimeFieldForm();
      }

      return _explicitDate;
   }



   private DateTimeFieldForm _newDateTimeFieldForm()
   {
      final DateTimeFieldForm explicitDate = new DateTimeFieldForm();
      explicitDate.setType(_dateType);
      return explicitDate;
   }



   /**
    * Gets the data entry for an N-periods relative date.
    * 
    * @return non-{@code null}
    */
   public RelativeNPeriodForm getRelativeNPeriodForm()
   {
      if (_relativeNPeriodForm == null)
      {
         _relativeNPeriodForm = new RelativeNPeriodForm();
      }

      return _relativeNPeriodForm;
   }

   /**
    * Returns a string representation of the object.
    * 
    * <p>
    * This method is intended to be used only for debugging purposes, and the content and format of
    * the returned string may vary between implementations. The returned string may be empty but may
    * not be <code>null</code>.
    * </p>
    * 
    * @return a string representation of the object
    */
   @Override
   public String toString()
   {
      final String SPACE = "\t";
      // Only the category and the relative value are dumped. Both are read through getters, so a
      // type-1 form shows the explicit category for the relative value.
      final StringBuffer toStringBuffer = new StringBuffer(500)
         .append(getClass().getName()).append(" Content dump:\n")
         .append(SPACE).append("valueTypeCategory").append(SPACE).append("= ")
         .append(getValueTypeCategory()).append('\n')
         .append(SPACE).append("relativeDateValueType").append(SPACE).append("= ")
         .append(getRelativeDateValueType()).append('\n');

      return toStringBuffer.toString();
   }
}
