package com.ralnoro.apps.citation.view.beans.filterrank.relational.datetime;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * The date value of a filter condition, copied as its condition is.
 */
class DateValueFormTest
{
    @Test
    void aCopyKeepsTheRelativePeriodsAmountAndType()
    {
        DateValueForm form = new DateValueForm();
        form.setValueTypeCategory(DateValueForm.VALUE_TYPE_CATEGORY_RELATIVE);
        form.getRelativeNPeriodForm().setPeriodMultiplier("3");
        form.getRelativeNPeriodForm().setPeriodType(PeriodType.MONTH.getValue());
        DateValueForm copy = new DateValueForm(form);
        assertEquals("3", copy.getRelativeNPeriodForm().getPeriodMultiplier());
        assertEquals(PeriodType.MONTH.getValue(), copy.getRelativeNPeriodForm().getPeriodType());
        // the copy's own: a change to it leaves the form copied
        copy.getRelativeNPeriodForm().setPeriodMultiplier("5");
        assertEquals("3", form.getRelativeNPeriodForm().getPeriodMultiplier());
    }
}
