package com.ralnoro.apps.citation.view.beans.filterrank;

import java.text.ParseException;

/**
 * Reads the values typed into filter and rank fields in the user's locale.
 */
public interface FieldTypeValidatorInterface
{
   int parseInt(String value) throws ParseException;
}
