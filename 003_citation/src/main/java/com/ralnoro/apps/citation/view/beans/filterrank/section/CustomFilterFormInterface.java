package com.ralnoro.apps.citation.view.beans.filterrank.section;

import com.ralnoro.apps.citation.model.iq.data2.filterrank.FilterRankException;
import com.ralnoro.apps.citation.util.mvc.ActionErrorObjects;
import com.ralnoro.apps.citation.util.mvc.ActionMappingEntity;
import com.ralnoro.apps.citation.util.mvc.ActionMessageObject;

import javax.servlet.http.HttpServletRequest;

/**
 * Contract for forms that create or edit a custom filter. Filter-rank failures are turned into
 * user-facing messages.
 */
public interface CustomFilterFormInterface 
{
	String getName();
	boolean isLabelEdited();
	String getDescription();
	
	WorkingFilter getWorkingFilter();
	
	ActionMessageObject transformValidationOrCreationException(FilterRankException fre);
	
	FilterManagerForm getFilterManagerForm();
	
	boolean isCreateFilter();
	
	ActionErrorObjects validate(ActionMappingEntity mapping, HttpServletRequest request);
}
