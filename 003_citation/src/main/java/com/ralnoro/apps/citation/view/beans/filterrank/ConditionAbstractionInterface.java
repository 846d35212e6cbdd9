package com.ralnoro.apps.citation.view.beans.filterrank;

/**
 * A condition as the filter and rank dialog lists it: its label and the model object behind it.
 */
public interface ConditionAbstractionInterface
{
   String getLabel();

   Object getModelObject();
}
