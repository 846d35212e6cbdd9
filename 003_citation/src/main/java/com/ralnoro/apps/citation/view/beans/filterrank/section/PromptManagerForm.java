/*
 * Struts form backing the prompt-management page. PromptManagerFormProcessor.initialize fills it
 * through the package-private setters with the applied prompts that can be ordered, the current
 * prompt order as ids, the cascadable prompts, the root filter candidates, the editing flag and a
 * list of cascade rules; the page then submits a new order and rule settings, which commit reads
 * back. Rules live in one list that is created lazily, grown on demand by getCascadeRule and
 * dropped again by reset. The rule count and rule accessors are synchronized on the form, and
 * commit locks the same form while it copies the rules out.
 */
package com.ralnoro.apps.citation.view.beans.filterrank.section;

import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.util.ListFactory;

import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class PromptManagerForm extends ActionForm
{
	// Adjustable/orderable Prompts...
	private String[] _promptOrder = null;
	/**
	 * Prompts whose order can be changed; promptOrder holds their ids in display order and is
	 * matched against this array by id.
	 */
	private FormPromptInterface[] _orderablePrompts = null;
	
	// Prompts Eligible to be cascading prompt candidates
	private List _cascadablePrompts = null;
	/**
	 * Cascadable prompts and root filter candidates are kept as lists of FormPromptInterface and
	 * FormFilterInterface; the indexed getters cast each element to that type.
	 */
	private String _selectedCascadingPromptId = null;

	// Top-level (root) form filter candidates
	private List _rootFilterCandidates = null;
	private String _selectedRootFilterId = null;

	// Whether or not the cascading prompt section is editable
	private boolean _isCascadingPromptEditingAllowed = false;
	
	// Our cascade rules
	private List _cascadeRules = null;
	
	public PromptManagerForm()
	{
		super();
	}
	//==========================================================================
	//
	//--------------------------------------------------------------------------
	public String[] getPromptOrder()
	{
		return _promptOrder;
	}
	public void setPromptOrder(String[] promptOrder)
	{
		_promptOrder = promptOrder;
	}
	void setOrderablePrompts(FormPromptInterface[] fpis)
	{
		_orderablePrompts = fpis;
	}
	public int getOrderablePromptCount()
	{
		// A form that was never initialised reports zero prompts rather than failing.
		if( _orderablePrompts == null ) { return 0; }
		return _orderablePrompts.length;
	}
	FormPromptInterface getOrderablePromptById(String promptId)
	{
		// Linear scan that returns the first prompt whose id matches by
		// CommonUtils.equalsConsiderNull, or null when there is no array or no match.
		if( _orderablePrompts == null ) { return null; }
		FormPromptInterface prompt;
		int promptCount = getOrderablePromptCount();
		for( int i = 0; i < promptCount; i++ )
		{
			prompt = _orderablePrompts[i];
			if( CommonUtils.equalsConsiderNull(prompt.getId(), promptId) )
			{
				return prompt;
			}
		}
		return null;
	}
	//==========================================================================
	//
	//--------------------------------------------------------------------------
	void setCascadingPromptEditingAllowed(boolean isAllowed)
	{
		_isCascadingPromptEditingAllowed = isAllowed;
	}
	public boolean isCascadingPromptEditingAllowed()
	{
		return _isCascadingPromptEditingAllowed;
	}
	//==========================================================================
	//
	//--------------------------------------------------------------------------
	public String getSelectedCascadingPromptId()
	{
		return _selectedCascadingPromptId;
	}
	public void setSelectedCascadingPromptId(String s)
	{
		_selectedCascadingPromptId = s;
	}
	//==========================================================================
	//
	//--------------------------------------------------------------------------
	public String getSelectedRootFilterId()
	{
		return _selectedRootFilterId;
	}
	public void setSelectedRootFilterId(String s)
	{
		_selectedRootFilterId = s;
	}
	//==========================================================================
	//
	//--------------------------------------------------------------------------
	void setCascadablePrompts(List fpis)
	{
		_cascadablePrompts = fpis;
	}
	public int getCascadablePromptCount()
	{
		if( _cascadablePrompts == null ) { return 0; }
		return _cascadablePrompts.size();
	}
	public FormPromptInterface getCascadablePrompt(int index)
	{
		// Index must lie below getCascadablePromptCount; the list must have been set first.
		return (FormPromptInterface) _cascadablePrompts.get(index);
	}
	//==========================================================================
	//
	//--------------------------------------------------------------------------
	void setRootFilterCandidates(List ffis)
	{
		_rootFilterCandidates = ffis;
	}
	public int getRootFilterCandidateCount()
	{
		if( _rootFilterCandidates == null ) { return 0; }
		return _rootFilterCandidates.size();
	}
	public FormFilterInterface getRootFilterCandidate(int index)
	{
		// Index must lie below getRootFilterCandidateCount; the list must have been set first.
		return (FormFilterInterface) _rootFilterCandidates.get(index);
	}
	//==========================================================================
	//
	//--------------------------------------------------------------------------
	List getCascadeRules()
	{
		// Creates the list on first use so callers can add to it right away.
		if( _cascadeRules == null )
		{
			_cascadeRules = ListFactory.newList();
		}
		return _cascadeRules;
	}
	//--------------------------------------------------------------------------
	public synchronized int getCascadeRuleCount()
	{
		// Checks the field first so that counting after reset reports zero without creating a
		// list.
		if( _cascadeRules == null ) { return 0; }
		return getCascadeRules().size();
	}
	public synchronized CascadingFilterRule getCascadeRule(int index)
	{
		// The valid range is the larger of the cascadable prompt count and the stored rule count.
		// For example, after reset with 3 cascadable prompts, index 2 is valid: the list is grown
		// to three blank rules and the third one is returned. Index 5 is out of range and gets a
		// new rule that is not stored.
		int maxRuleCount = Math.max(getCascadablePromptCount(), getCascadeRules().size());
		if( index < 0 || index >= maxRuleCount )
		{
			// Each rule configures one cascadable prompt; indexes beyond that hold no rule
			return new CascadingFilterRule();
		}
		// Growing the list to index+1 entries means the returned rule is the one held in the list,
		// so values written into it later are kept.
		_ensureRuleCapacity(index+1);
		return (CascadingFilterRule) getCascadeRules().get(index);
	}
	private void _ensureRuleCapacity(int requiredCapacity)
	{
		List rules = getCascadeRules();
		int len = rules.size();
		// Pads with blank rules only; it never removes existing ones.
		if( requiredCapacity > len )
		{
			for( int i = len ; i < requiredCapacity ; i++ )
			{
				rules.add(new CascadingFilterRule());
			}
		}
	}
	//--------------------------------------------------------------------------
	void setCascadeRules(List rules)
	{
		_cascadeRules = rules;
	}
	//--------------------------------------------------------------------------
	//
	//--------------------------------------------------------------------------
	FormPromptInterface getCascadablePromptById(String id)
	{
		if( _cascadablePrompts == null ) { return null; }
		Iterator it = _cascadablePrompts.iterator();
		FormPromptInterface fpi;
		while( it.hasNext() )
		{
			fpi = (FormPromptInterface) it.next();
			if( CommonUtils.equalsConsiderNull(fpi.getId(), id) )
			{
				return fpi;
			}
		}
		return null;
	}
	//--------------------------------------------------------------------------
	//
	//--------------------------------------------------------------------------
	FormFilterInterface getRootFilterCandidateById(String id)
	{
		if( _rootFilterCandidates == null ) { return null; }
		Iterator it = _rootFilterCandidates.iterator();
		FormFilterInterface ffi;
		while( it.hasNext() )
		{
			ffi = (FormFilterInterface) it.next();
			if( CommonUtils.equalsConsiderNull(ffi.getId(), id) )
			{
				return ffi;
			}
		}
		return null;
	}
	//--------------------------------------------------------------------------
	//
	//--------------------------------------------------------------------------
	public void reset(ActionMapping actionMapping, HttpServletRequest request)
	{
		// Drops the rule list before Struts fills the form from the request, so only rules reached
		// through getCascadeRule during that fill are kept.
		setCascadeRules(null);
	}
}
