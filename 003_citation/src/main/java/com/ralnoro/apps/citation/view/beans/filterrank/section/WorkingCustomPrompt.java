/*
 * Wraps a single query Prompt as a form prompt and keeps it so that isCascadable can inspect it.
 * It is built from the prompts found in a working filter's expression. isCascadable reports false
 * when no prompt is held and otherwise passes the held prompt to the one-argument isCascadable
 * check.
 */
package com.ralnoro.apps.citation.view.beans.filterrank.section;

import com.ralnoro.iquery.metadata.business.Prompt;

/**
 * Basic representation of a custom prompt used in a custom filter definition.
 * Used when building/editing rules other than those of filterRanks.
 * 
 * 
 */
public class WorkingCustomPrompt extends DefaultFormIQPrompt
{
	private Prompt _workingPrompt;
	
	//--------------------------------------------------------------------------
	WorkingCustomPrompt(Prompt iqPrompt)
	{
		super(iqPrompt);
		// The same prompt given to the superclass constructor is also kept here for isCascadable.
		setWorkingPrompt(iqPrompt);
	}
	//--------------------------------------------------------------------------
	//
	//--------------------------------------------------------------------------
	Prompt getWorkingPrompt()
	{
		return _workingPrompt;
	}
	void setWorkingPrompt(Prompt p)
	{
		_workingPrompt = p;
	}
	//--------------------------------------------------------------------------
	//
	//--------------------------------------------------------------------------
	public boolean isCascadable()
	{
		Prompt ip = getWorkingPrompt();
		if( ip == null ) { return false; }
		return isCascadable(ip);
	}
	//--------------------------------------------------------------------------
	//
	//--------------------------------------------------------------------------
}
