package com.ralnoro.apps.citation.view.beans.reportbuilder;

import com.ralnoro.apps.citation.view.beans.ActionFormObject;
import com.ralnoro.servlet.tbeans.dataselectors.exceptionhighlighting.html.ExceptionHighlightingChartSelector;

/**
 * The Class BuilderExceptionHighlightingChartDialogFormBean.
 */
public class BuilderExceptionHighlightingChartDialogFormBean
	extends	ActionFormObject
	{
	
	/** The selector. */
	private ExceptionHighlightingChartSelector _selector;
	
	/**
	 * Instantiates a new builder exception highlighting chart dialog form bean.
	 */
	public BuilderExceptionHighlightingChartDialogFormBean()
		{
		//	nothing
		}
		
	/**
	 * Sets the selector.
	 * 
	 * @param selector the new selector
	 */
	public void setSelector(ExceptionHighlightingChartSelector selector)
		{
		// Stored exactly as given, with no validation. getSelector returns null until this has
		// been called.
		_selector = selector;
		}

	/**
	 * Gets the selector.
	 * 
	 * @return the selector
	 */
	public ExceptionHighlightingChartSelector getSelector()
		{
		return _selector;
		}

	}
