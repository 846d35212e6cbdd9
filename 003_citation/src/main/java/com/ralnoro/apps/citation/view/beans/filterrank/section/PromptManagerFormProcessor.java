/*
 * Moves prompt settings between a FilterManagerForm and the PromptManagerForm page form, and
 * builds the page's ordered list box. The static initialize copies clones of the filter manager's
 * editable cascade rules, its applied prompts, their current order and the candidate lists into
 * the page form. The static commit first builds a graph of cascade dependencies from the page's
 * rules plus inherited rules and rejects the change if the graph has a cycle; only then does it
 * write the rules and the new prompt order back to the filter manager. Each static entry point
 * makes a processor that holds the two forms, runs one step and then clears its references.
 */
package com.ralnoro.apps.citation.view.beans.filterrank.section;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.digraph.DefaultDirectedGraph;
import com.ralnoro.apps.citation.util.digraph.DirectedGraph;
import com.ralnoro.apps.citation.util.digraph.DirectedGraphUtil;
import com.ralnoro.servlet.tbeans.ImmutableStyleInfo;
import com.ralnoro.servlet.tbeans.form.html.OrderedListBoxView;
import com.ralnoro.servlet.tbeans.models.JavaScriptNode;
import com.ralnoro.util.ListFactory;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultListModel;
import javax.swing.ListModel;

import org.apache.struts.action.ActionMessage;

/**
 * Prompt manager form processing utilities, usable by struts actions.
 * 
 * 
 */
public class PromptManagerFormProcessor
{
	private PromptManagerForm _pmForm;
	private FilterManagerForm _fmForm;
	
	/**
	 * Shared empty array used when there are no applied prompts, so the form gets an array with no
	 * entries rather than null.
	 */
	private static final FormPromptInterface[] _EMPTY_FORM_PROMPTS = new FormPromptInterface[0];
	
	//--------------------------------------------------------------------------
	public PromptManagerFormProcessor(PromptManagerForm pmForm, FilterManagerForm fmForm)
	{
		super();
		_pmForm = pmForm;
		_fmForm = fmForm;
	}
	private PromptManagerForm getPromptManagerForm()
	{
		return _pmForm;
	}
	private FilterManagerForm getFilterManagerForm()
	{
		return _fmForm;
	}
	private void _close()
	{
		_pmForm = null;
		_fmForm = null;
	}
	//--------------------------------------------------------------------------
	//==========================================================================
	//
	//--------------------------------------------------------------------------
	static ActionMessage initialize(FilterManagerForm fmForm, PromptManagerForm pmForm, SessionScopeManager userBean)
	{
		// The processor only lives for this call; _close clears both form references once the
		// result is in hand.
		PromptManagerFormProcessor pmfp = new PromptManagerFormProcessor(pmForm, fmForm);
		ActionMessage ret = pmfp._initialize();
		pmfp._close();
		return ret;
	}
	private ActionMessage _initialize()
	{
		List clonedRules = null;
		{
			// The filter manager's rules are cloned so that edits made on the page stay separate
			// from them until commit writes them back.
			List rules = _fmForm.getEditableCascadingPromptRules();
			if( CommonUtils.isEmpty(rules) == false )
			{
				clonedRules = ListFactory.newList(rules.size());
				try
				{
					for( Iterator it = rules.iterator(); it.hasNext(); )
					{
						clonedRules.add(((CascadingFilterRule) it.next()).clone());
					}
				}
				catch( CloneNotSupportedException cnse )
				{
					// A clone failure is printed, and the rules cloned before it are still used.
					cnse.printStackTrace();
				}
			}
		}
		List cascadeRules = CommonUtils.nonNull(clonedRules, 0);
		List rootFilterCandidates = _fmForm.getAppliedFormFilters();
		List cascadablePrompts = _fmForm.getCascadablePrompts();
		
		// Without applied prompts, both the orderable prompts and the order stay empty, even if an
		// ordered list exists.
		FormPromptInterface[] orderablePrompts = _EMPTY_FORM_PROMPTS;
		String[] promptOrder = CommonUtils.EMPTY_STRING_ARRAY;
		{
			List appliedPrompts = _fmForm.getAppliedPrompts();
			if( CommonUtils.isEmpty(appliedPrompts) == false )
			{
				// Necessary prompts exist...
				orderablePrompts = new FormPromptInterface[appliedPrompts.size()];
				appliedPrompts.toArray(orderablePrompts);
				// Init the prompt order from the list of ordered prompts
				List orderedPrompts = _fmForm.getOrderedPrompts();
				if( CommonUtils.isEmpty(orderedPrompts) == false )
				{
					// Figure out the prompt order...
					promptOrder = new String[orderedPrompts.size()];
					Iterator it;
					int i = 0;
					// Each entry of the order is the id of the prompt at that position. For
					// example, ordered prompts B then A give {"B", "A"}.
					for( it = orderedPrompts.iterator(); it.hasNext(); i++ )
					{
						promptOrder[i] = ((FormPromptInterface) it.next()).getId();
					}
				}
			}
		}
		
		// Commit contents to the bean
		PromptManagerForm pmForm = getPromptManagerForm();
		pmForm.setCascadeRules(cascadeRules);
		pmForm.setRootFilterCandidates(rootFilterCandidates);
		pmForm.setCascadablePrompts(cascadablePrompts);
		pmForm.setOrderablePrompts(orderablePrompts);
		pmForm.setPromptOrder(promptOrder);
		// The editing flag is copied from the filter manager on every initialisation.
		pmForm.setCascadingPromptEditingAllowed(_fmForm.isCascadingPromptEditingAllowed());
		return null;
	}
	//==========================================================================
	//
	//--------------------------------------------------------------------------
	public static ActionMessage commit(PromptManagerForm pmForm, FilterManagerForm fmForm, SessionScopeManager userBean)
	{
		PromptManagerFormProcessor pmfp = new PromptManagerFormProcessor(pmForm, fmForm);
		ActionMessage ret = pmfp._commit();
		pmfp._close();
		return ret;
	}
	private ActionMessage _commit()
	{
		PromptManagerForm pmForm = getPromptManagerForm();
		// Locks the page form and then the filter manager form for the whole check-and-write, so
		// rules and order are read and written together. The page form's rule accessors are
		// synchronized on the same object and simply re-enter the lock.
		synchronized( pmForm )
		{
			FilterManagerForm fmForm = getFilterManagerForm();
			synchronized( fmForm )
			{
				// Enforce the no-circular-cascade-dependencies rule...
				DirectedGraph g = buildEffectiveCascadingPromptGraph();
				// The check runs before anything is written, so a rejected commit leaves the
				// filter manager unchanged.
				if( DirectedGraphUtil.hasCyclicPath(g) )
				{
					// Oops, circle detected, complain!
					return new ActionMessage("edit.filters.manage.prompts.validate.circularCascadeDependencyDetected.txt");
				}
				
				// Commit the new cascade rules to the filter manager
				int pmFormRuleCount = pmForm.getCascadeRuleCount();
				List fmFormRules = fmForm.getEditableCascadingPromptRules();
				fmFormRules.clear();
				// With i below the stored rule count, getCascadeRule returns the stored rule
				// objects themselves, which are placed into the filter manager's list.
				for( int i = 0 ; i < pmFormRuleCount ; i++ )
				{
					fmFormRules.add(pmForm.getCascadeRule(i));
				}
				
				// Commit the new prompt order to the filter manager
				List orderedPrompts = ListFactory.newList(pmForm.getOrderablePromptCount());
				String[] order = pmForm.getPromptOrder();
				// Ids that match no orderable prompt are dropped, and prompts whose ids are not in
				// the order are left out. For example, order {"B", "X", "A"} with no prompt X
				// gives [B, A].
				if( CommonUtils.isEmpty(order) == false )
				{
					FormPromptInterface fpi;
					for( int i = 0 ; i < order.length ; i++ )
					{
						fpi = pmForm.getOrderablePromptById(order[i]);
						if( fpi != null ) { orderedPrompts.add(fpi); }
					}
				}
				fmForm.setOrderedPrompts(orderedPrompts);
				
				return null;
			}// End Synchronized fmForm
		} // End Synchronized pmForm
	}
	//==========================================================================
	//
	//--------------------------------------------------------------------------
	public static OrderedListBoxView newPromptOrderedListBox(PromptManagerForm pmForm, SessionScopeManager userBean)
	{
		// Fills the list box with one entry per prompt in the form's current order.
		ListModel model = newPromptOrderModel(pmForm);
		
		OrderedListBoxView olbv = new OrderedListBoxView("promptOrderedListBoxView", model);
		olbv.setId("promptOrderedListBoxView");
		olbv.setStyleClassPrefix("promptOrder_");
		olbv.setMultipleSelections(true);
		olbv.setSize(5);
		
		olbv.setLocale(userBean.getLocale());
		
		ImmutableStyleInfo txtStyle = new ImmutableStyleInfo("listBoxViewListText");
	    ImmutableStyleInfo selectedTxtStyle = new ImmutableStyleInfo("listBoxViewListSelectedText");
	      
	    Map olbvStyleMap = olbv.getStyleMap();
	    olbvStyleMap.put("LISTBOXVIEW_TEXT", txtStyle);
	    olbvStyleMap.put("LISTBOXVIEW_SELECTED", selectedTxtStyle);
	    
		return olbv;
	}
	//--------------------------------------------------------------------------
	public static ListModel newPromptOrderModel(PromptManagerForm pmForm)
	{
		DefaultListModel model = new DefaultListModel();
		String[] order = pmForm.getPromptOrder();
		// Each node shows the prompt's label and carries its id as the value; ids with no matching
		// prompt are skipped.
		if( CommonUtils.isEmpty(order) == false )
		{
			FormPromptInterface fpi;
			JavaScriptNode node;
			for( int i = 0 ; i < order.length ; i++ )
			{
				fpi = pmForm.getOrderablePromptById(order[i]);
				if( fpi == null ) { continue; }
				node = new JavaScriptNode();
				node.setText(fpi.getLabel());
				node.setValue(order[i]);
				model.addElement(node);
			}
		}
		return model;
	}
	//==========================================================================
	//
	//--------------------------------------------------------------------------
	Collection getAggregateCascadeRules()
	{
		List allRules = null;
		{
			FilterManagerForm fmForm = getFilterManagerForm();
			PromptManagerForm pmForm = getPromptManagerForm();
			// Convert the display rules to proper rules
			List localCascadeRules = pmForm.getCascadeRules();
			if( CommonUtils.isEmpty(localCascadeRules) == false )
			{
				Collection rulesP;
				rulesP = toCascadingPromptRules(localCascadeRules, fmForm);
				// Room is sized for the converted rules, with a small margin for the inherited
				// ones added next.
				allRules = ListFactory.newList(rulesP.size() + 2);
				allRules.addAll(rulesP);
			}
			// Add any inherited rules
			Collection ihRules = FilterManagerFormProcessor.getEffectiveInheritedCascadeRules(getFilterManagerForm());
			if( CommonUtils.isEmpty(ihRules) == false )
			{
				allRules = CommonUtils.nonNull(allRules);
				allRules.addAll(ihRules);
			}
		}
		// With neither local nor inherited rules, the result is the shared immutable empty list,
		// so callers must not add to it.
		if( allRules == null ) {allRules = Collections.EMPTY_LIST; }
		return allRules;
	}
	//--------------------------------------------------------------------------
	DirectedGraph buildEffectiveCascadingPromptGraph()
	{
		return buildEffectiveCascadingPromptGraph(getFilterManagerForm().getAppliedPrompts(),
													getAggregateCascadeRules());
	}
	//--------------------------------------------------------------------------
	//
	//--------------------------------------------------------------------------
	static DirectedGraph buildEffectiveCascadingPromptGraph(Collection allFormPrompts, Collection allFormCascadeRules)
	{
		// Each applied prompt id becomes a vertex, and each dependency gets an edge from the
		// dependency prompt to the cascading prompt. For example, a rule making C depend on {A, B}
		// gives A→C and B→C; a second rule making A depend on {C} adds C→A and closes the cycle
		// A→C→A.
		DefaultDirectedGraph g = new DefaultDirectedGraph();
		for( Iterator it = allFormPrompts.iterator(); it.hasNext(); )
		{
			g.addVertex(((FormPromptInterface) it.next()).getId());
		}
		if( CommonUtils.isEmpty(allFormCascadeRules) == false )
		{
			CascadingPromptRuleInterface cpri;
			FormPromptInterface fpi;
			String[] dependencyPrompts;
			for( Iterator it2 = allFormCascadeRules.iterator(); it2.hasNext(); )
			{
				cpri = (CascadingPromptRuleInterface) it2.next();
				fpi = FilterManagerFormProcessor.getPromptById(allFormPrompts, cpri.getCascadingPromptId());
				// Rules whose cascading prompt is not among the given prompts add no edges.
				if( fpi != null )
				{
					dependencyPrompts = cpri.getDependencyPromptIds();
					if( CommonUtils.isEmpty(dependencyPrompts) == false )
					{
						for( int i = 0 ; i < dependencyPrompts.length ; i++ )
						{
							g.addEdge(dependencyPrompts[i], fpi.getId());
						}
					}
				}
			}
		}
		return g;
	}
	//--------------------------------------------------------------------------
	//
	//--------------------------------------------------------------------------
	static Collection toCascadingPromptRules(Collection cascadeRules, FilterManagerForm fmForm)
	{
		Collection ret = null;
		// Returns null for null or empty input; getAggregateCascadeRules only calls this with a
		// non-empty list.
		if( CommonUtils.isEmpty(cascadeRules) == false )
		{
			ret = ListFactory.newList(cascadeRules.size());
			for( Iterator it = cascadeRules.iterator(); it.hasNext(); )
			{
				ret.add(toCascadingPromptRule((CascadingFilterRule) it.next(), fmForm));
			}
		}
		return ret;
	}
	//--------------------------------------------------------------------------
	//
	//--------------------------------------------------------------------------
	static CascadingPromptRule toCascadingPromptRule(CascadingFilterRule fr, FilterManagerForm fmForm)
	{
		
		String[] idArray = null;
		// A rule depends on every prompt of its root filter. Example: a root filter with prompts
		// P1 and P2 gives the dependencies {P1, P2}. A filter with no prompts, or a rule with no
		// applied filter chosen (the page's for a prompt left alone), gives a null array.
		FormFilterInterface ffi = FilterManagerFormProcessor.getFilterById(fmForm.getAppliedFormFilters(), fr.getRootFilterId());
		Collection filterPrompts = ffi == null ? null : ffi.getPrompts();
		if( CommonUtils.isEmpty(filterPrompts) == false )
		{
			idArray = new String[filterPrompts.size()];
			Iterator i = filterPrompts.iterator();
			for( int j = 0 ; i.hasNext(); j++ )
			{
				idArray[j] = ((FormPromptInterface)i.next()).getId(); 
			}
		}
		CascadingPromptRule rule = new CascadingPromptRule();
		// The cascading prompt id is copied unchanged; only the dependencies are derived from the
		// root filter.
		rule.setCascadingPromptId(fr.getCascadingPromptId());
		rule.setDependencyPromptIds(idArray);
		return rule;
	}
}
