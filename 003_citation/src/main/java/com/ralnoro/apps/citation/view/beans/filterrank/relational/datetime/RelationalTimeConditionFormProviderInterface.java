package com.ralnoro.apps.citation.view.beans.filterrank.relational.datetime;

/**
 * Has the date/time condition form of a relational filter.
 */
public interface RelationalTimeConditionFormProviderInterface
{
  RelationalTimeConditionFormInterface getRelationalTimeConditionForm();
}
