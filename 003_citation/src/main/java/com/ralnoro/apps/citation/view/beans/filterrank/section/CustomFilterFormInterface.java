/*
 * Contract that a custom filter form meets so Struts code can read its name, description and
 * working filter, and can validate it.
 */
package com.ralnoro.apps.citation.view.beans.filterrank.section;

import com.ralnoro.apps.citation.model.iq.data2.filterrank.FilterRankException;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

public interface CustomFilterFormInterface 
{
	String getName();
	boolean isLabelEdited();
	String getDescription();
	
	WorkingFilter getWorkingFilter();
	
	/**
	 * Turns a FilterRankException raised during validation or creation into a Struts message that
	 * can be shown to the user.
	 */
	ActionMessage transformValidationOrCreationException(FilterRankException fre);
	
	FilterManagerForm getFilterManagerForm();
	
	boolean isCreateFilter();
	
	/**
	 * Same signature as the Struts ActionForm validation hook; returns the errors to report for
	 * this request.
	 */
	ActionErrors validate(ActionMapping mapping, HttpServletRequest request);
}
