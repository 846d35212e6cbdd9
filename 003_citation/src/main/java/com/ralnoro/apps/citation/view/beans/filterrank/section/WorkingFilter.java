/*
 * Holds a filter while it is being edited: its label, description and id, the filter item being
 * worked on, the committed filter item and the working expression. Its prompts are worked out from
 * the working expression on every call to getPrompts, each wrapped as a new WorkingCustomPrompt,
 * so two calls return different wrapper objects and lookups elsewhere match prompts by id. It
 * always reports itself as user-defined and always returns null for self-contained cascade rules.
 */
package com.ralnoro.apps.citation.view.beans.filterrank.section;

import com.ralnoro.apps.citation.model.iq.data2.filterrank.FilterRankUtil;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.iquery.metadata.business.FilterItem;
import com.ralnoro.iquery.metadata.business.Prompt;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.util.ListFactory;

import java.util.Iterator;
import java.util.List;

public class WorkingFilter implements FormFilterInterface
{
	/**
	 * The committed and working filter items are stored side by side; nothing here copies one into
	 * the other.
	 */
	private FilterItem _committedFilter = null;
	private FilterItem _workingFilterItem = null;
	private ExpressionInterface _workingExpression = null;
	private String _label = null;
	private String _description = null;
	private String _id = null;
	
	//--------------------------------------------------------------------------
	public String getLabel() { return _label; }
	public void setLabel(String s) { _label = s; }
	//--------------------------------------------------------------------------
	public String getDescription() { return _description; }
	public void setDecription(String s) { _description = s; }
	//--------------------------------------------------------------------------
	public String getId() { return _id; }
	public void setId(String s) { _id = s; }
	//--------------------------------------------------------------------------
	//
	//--------------------------------------------------------------------------
	FilterItem getWorkingFilterItem() { return _workingFilterItem; }
	public void setWorkingFilterItem(FilterItem fi) { _workingFilterItem = fi; }
	//--------------------------------------------------------------------------
	//
	//--------------------------------------------------------------------------
	public ExpressionInterface getWorkingExpression() { return _workingExpression; }
	public void setWorkingExpression(ExpressionInterface ei) { _workingExpression = ei; }
	//--------------------------------------------------------------------------
	//
	//--------------------------------------------------------------------------
	FilterItem getCommittedFilterItem() { return _committedFilter; }
	public void setCommittedFilter(FilterItem itemFI) { _committedFilter = itemFI; }
	//--------------------------------------------------------------------------
	//
	//--------------------------------------------------------------------------
	public List getPrompts()
	{
		ExpressionInterface ei = getWorkingExpression();
		// With no working expression the result is a new empty list, not null.
		if( ei == null ) { return ListFactory.newList(0); }
		List nativePrompts = FilterRankUtil.getNativeIQPrompts(ei);
		// When the utility yields an empty result, that same result is returned without wrapping.
		if( CommonUtils.isEmpty(nativePrompts) ) { return nativePrompts; }
		List formPrompts = ListFactory.newList(nativePrompts.size());
		for( Iterator it = nativePrompts.iterator(); it.hasNext(); )
		{
			formPrompts.add(new WorkingCustomPrompt((Prompt) it.next()));
		}
		return formPrompts;
	}
	//--------------------------------------------------------------------------
	//
	//--------------------------------------------------------------------------
	public boolean isUserDefined() { return true; }
	//--------------------------------------------------------------------------
	//
	//--------------------------------------------------------------------------
	public CascadingPromptRuleInterface[] getSelfContainedCascadeRules()
	{
		return null;
	}
	//--------------------------------------------------------------------------
}
