package com.ralnoro.apps.citation.view.beans.reportbuilder;

import com.ralnoro.apps.citation.view.beans.ActionFormObject;
import com.ralnoro.servlet.tbeans.dataselectors.exceptionhighlighting.html.ExceptionHighlightingSelector;

/**
 * The Class BuilderExceptionHighlightingDialogFormBean.
 */
public class BuilderExceptionHighlightingDialogFormBean
	extends	ActionFormObject
	{
	
	/** The selector. */
	private ExceptionHighlightingSelector _selector;
	
	/** Key for the exception highlighting mode. */
	public static final String EXCEPTION_HIGHLIGHTING_MODE = "exceptionHighlightingMode";
	
	/** Key for refreshing the value picker. */
	public static final String EXCEPTION_HIGHLIGHTING_REFRESH_VALUE_PICKER = "refreshValuePicker";
	
	/**
	 * Instantiates a new builder exception highlighting dialog form bean.
	 */
	public BuilderExceptionHighlightingDialogFormBean()
		{
		//	nothing
		}
		
	/**
	 * Sets the selector.
	 * 
	 * @param selector the new selector
	 */
	public void setSelector(ExceptionHighlightingSelector selector)
		{
		// Stored exactly as given, with no validation. getSelector returns null until this runs.
		// The mode and refresh key constants are not read in this class.
		_selector = selector;
		}

	/**
	 * Gets the selector.
	 * 
	 * @return the selector
	 */
	public ExceptionHighlightingSelector getSelector()
		{
		return _selector;
		}

	}
