package com.ralnoro.apps.citation.view.beans.filterrank.section;

import com.ralnoro.apps.citation.model.iq.data2.filterrank.FilterRankException;
import com.ralnoro.apps.citation.model.iq.data2.section.AbstractFilterManager;
import com.ralnoro.apps.citation.model.iq.data2.section.FilterManagerInterface;
import com.ralnoro.apps.citation.model.iq.data2.section.FilterRequest;
import com.ralnoro.apps.citation.model.rom.parser.CompoundElement;
import com.ralnoro.apps.citation.model.rom.parser.ElementInterface;
import com.ralnoro.apps.citation.model.rom.parser.UniquelyKeyedHashMap;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.digraph.DirectedGraph;
import com.ralnoro.apps.citation.util.digraph.DirectedGraphUtil;
import com.ralnoro.iquery.metadata.business.CascadableFilter;
import com.ralnoro.iquery.metadata.business.CompoundFilter;
import com.ralnoro.iquery.metadata.business.FilterCascadeInterface;
import com.ralnoro.iquery.metadata.business.FilterItem;
import com.ralnoro.iquery.metadata.business.Prompt;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.servlet.tbeans.ImmutableStyleInfo;
import com.ralnoro.servlet.tbeans.form.html.CheckBoxList;
import com.ralnoro.servlet.tbeans.models.JavaScriptNode;
import com.ralnoro.util.ListFactory;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMessage;

public abstract class FilterManagerFormProcessor
	implements FilterManagerFormProcessorInterface
	{
	protected FilterManagerFormProcessor() {}
	
	// getLog(): delegates to SessionScopeManager.getLog.
	protected static Log _getLog(SessionScopeManager sessionManager)
		{
		Log rval;
		
		// Without a session the sessionless log is used. registerNewCustomFilter and
		// updateEditedFilter always take this path.
		if(sessionManager == null)
			{
			rval = SessionScopeManager.getLogWOSession(FilterManagerFormProcessor.class);
			}
		else
			{
			rval = sessionManager.getLog(FilterManagerFormProcessor.class);
			}
		return rval;
		}

	// getSessionScopeManager():  delegates to FilterMangerForm.getSessionManager.
	protected static SessionScopeManager getSessionScopeManager(FilterManagerForm filterManagerForm)
		{
		return filterManagerForm.getSessionManager();
		}
	// getCustomFilter: delegates to FilterManagerForm.getCustomFilter.
	protected static WorkingFilter getCustomFilter(FilterManagerForm filterManagerForm, int index)
		{
		return filterManagerForm.getCustomFilter(index);
		}
	// getFilterManager: delegates to FilterManagerForm.getFilterManager.
	protected static FilterManagerInterface getFilterManager(FilterManagerForm form)
		{
		return form.getFilterManager();
		}
	/** setFilterManager: delegates to FilterManagerForm.setFilterManager.
	 */	
	protected static void setFilterManager(FilterManagerForm form, FilterManagerInterface filterManager)
		{
		form.setFilterManager(filterManager);
		}
	
	
	/** initialize: loads the struts form from the filter manager.
	 * 
	 * This loads the struts form with an interpretation of IQ
	 * filters that is independent of IQ.
	 * 
	 * Applied custom filters, unapplied custom simple filters and
	 * available InfoMap filters are loaded into the struts form.
	 */
	public void initialize(FilterManagerForm dest,
							FilterManagerInterface filterManager,
							SessionScopeManager sessionManager)
								throws Exception
		{
		// Clear the filters in the form; leave other attributes in place.
		dest.setFilterableDataItems(null);
		dest.setAppliedInfoMapFilterIds(null);
		dest.getAvailableInfoMapFilters().clear();
		dest.getCustomFilters().clear();
		dest.setAppliedCustomFilterIds(null);
		// Reset cascade rules.
		dest.getEditableCascadingPromptRules().clear();
		
		List filterableItems = filterManager.getFilterableDataItemBeans();
		// Avert accidental modification of this list.
		List filterableItems_RO = Collections.unmodifiableList(filterableItems);
		List infoMapFilters = filterManager.getAvailableInformationMapFilters();
		List associatedFilters = filterManager.getAppliedFilters();
		
		// Read the information map filters.
		List infoMapFilterBeans = ListFactory.newList(infoMapFilters.size());
		FilterItem filterItem;
		// This builds one InfoMapFilter bean per available InfoMap filter, in the manager's order.
		// The work happens in the loop's update clause.
		for(Iterator iter = infoMapFilters.iterator(); iter.hasNext(); infoMapFilterBeans.add(_newInfoMapFilter(filterItem = (FilterItem)iter.next(), filterManager)));
	
		// Expand the preliminary filterItems list, expanding compound filters into their components.
		// This will guarantee that all filters necessary to implement the combination are listed.
		List preliminaryFilterItems = ListFactory.newList();
		// Compound filters are flattened into their components, and each filter is kept once, in
		// order of first appearance, so each component gets exactly one form bean.
		for(Iterator iter = associatedFilters.iterator(); iter.hasNext();)
			{
			filterItem = (FilterItem)iter.next();
			if(filterItem instanceof CompoundFilter)
				{
				Collection atomicItems = filterManager.getComponentFilters((CompoundFilter)filterItem);
				CommonUtils.addNonDuplicates(atomicItems, preliminaryFilterItems);
				}
			else if( ! preliminaryFilterItems.contains(filterItem) )
				{
				preliminaryFilterItems.add(filterItem);
				}
			}
	
		// Read the custom filter items, applied.
		List customFilterItems = ListFactory.newList(preliminaryFilterItems.size() + 7);
		for(Iterator iter = preliminaryFilterItems.iterator(); iter.hasNext();)
			{
			filterItem = (FilterItem)iter.next();
			// InfoMap filters are skipped here because infoMapFilterBeans already holds one bean
			// for each of them.
			if(!filterManager.isInformationMapFilter(filterItem))
				{
				customFilterItems.add( _newWorkingFilter(filterItem, filterManager) );
				}
			}
		// Now add the custom simple filters that are NOT applied.
		for(Iterator iter = filterManager.getUnappliedCustomSimpleFilters().iterator(); iter.hasNext();)
			{
			filterItem = (FilterItem)iter.next();
			customFilterItems.add(_newWorkingFilter(filterItem, filterManager));
			}
		
		// Combine the form filters.
		List formFilterItems = ListFactory.newList(infoMapFilterBeans.size() + customFilterItems.size());
		formFilterItems.addAll(infoMapFilterBeans);
		formFilterItems.addAll(customFilterItems);
		
		// Read the combination descriptor.
		CombinationDescriptor comboDescriptor = _readComboDescriptor(dest, formFilterItems, filterManager);
		
		// Commit the SessionManager-sourced information.
		dest.setFilterManager(filterManager);
		dest.setSessionManager(sessionManager);
		dest.setFilterableDataItems(filterableItems_RO);
		
		// Build the map of unique label keys for the combination elements.
		UniquelyKeyedHashMap fakeKeyedComboElements = dest.getKeyedComboElements();
		fakeKeyedComboElements.clear();
		for(Iterator iter = formFilterItems.iterator(); iter.hasNext();)
			{
			FormFilterInterface formFilterItem = (FormFilterInterface)iter.next();
			fakeKeyedComboElements.put(formFilterItem.getLabel(), formFilterItem);
			}
		
		// Commit the IQ-sourced information and do post-processing as needed.
		formFilterItems.clear(); // This function will not need this anymore.
		
		dest.getAvailableInfoMapFilters().addAll(infoMapFilterBeans);
		dest.getCustomFilters().addAll(customFilterItems);	// This may include not-applied custom filters.
		dest.setCombinationDescriptor(comboDescriptor);
		
		// Fill out the applied infomap and custom filter ids in the form.
		// Depend on the combination descriptor.
		synchAppliedFiltersWithComboDescriptor(dest);
		
		// Prompt info is read last, after the applied ids are set. The ordering step matches the
		// manager's prompts against the form's applied prompts.
		_readPromptInfo(dest, sessionManager);
		}
	
	/** _readPromptInfo: called at initialize time.
	 * 
	 * Reads the cascade rules and the prompt ordering.
	 */
	private static void _readPromptInfo(FilterManagerForm filterForm, SessionScopeManager sessionManager)
		{
		_readCascadeRules(filterForm, sessionManager);
		_readPromptOrdering(filterForm, sessionManager);
		}
	
	/** _readCascadeRules: converts the filter manager's cascade rules into form rules.
	 * 
	 * Rules whose dependent filter is not a FilterItem are skipped.
	 */
	private static void _readCascadeRules(FilterManagerForm filterForm, SessionScopeManager sessionManager)
		{
		List editableBeans = null;
			{
			FilterManagerInterface filterManager = filterForm.getFilterManager();
			Collection iqEditableRules = filterManager.getEditableCascadingPromptRules();
			if( ! CommonUtils.isEmpty(iqEditableRules) )
				{
				Iterator iter = iqEditableRules.iterator();
				while(iter.hasNext())
					{
					FilterCascadeInterface iqRule = (FilterCascadeInterface)iter.next();
					Prompt iqPrompt = iqRule.getBusinessPrompt();
					String promptId = filterManager.getInterModelID(iqPrompt);
					CascadableFilter iqDepeFilter = iqRule.getDependentFilter();
					// A rule with a non-FilterItem dependent is skipped; later rules are still
					// converted.
					if( ! (iqDepeFilter instanceof FilterItem) )
						{
						continue;
						}
					FilterItem iqDepeFilterItem = (FilterItem)iqDepeFilter;
					String filterId = filterManager.getInterModelID(iqDepeFilterItem);
					
					CascadingFilterRule cascadeBean = new CascadingFilterRule();
					cascadeBean.setCascadingPromptId(promptId);
					cascadeBean.setCascadingPromptLabel(iqPrompt.getLabel());
					cascadeBean.setRootFilterId(filterId);
					cascadeBean.setRootFilterLabel(iqDepeFilterItem.getLabel());
					
					editableBeans = CommonUtils.nonNull(editableBeans);
					editableBeans.add(cascadeBean);
					}
				}
			}
		Collection readOnlyBeans = null;
			{
			FilterManagerInterface filterManager = filterForm.getFilterManager();
			Collection iqReadOnlyRules = filterManager.getReadOnlyCascadingPromptRules();
			if( ! CommonUtils.isEmpty(iqReadOnlyRules) )
				{
				Iterator iter = iqReadOnlyRules.iterator();
				while(iter.hasNext())
					{
					// Read-only rules are not converted.
					iter.next();
					}
				}
			}
		
		// Repopulate the rules from the local sources.
		filterForm.getEditableCascadingPromptRules().clear();
		// editableBeans stays null when no rule was converted, so the list is left empty after the
		// clear.
		if( ! CommonUtils.isEmpty(editableBeans) )
			{
			filterForm.getEditableCascadingPromptRules().addAll(editableBeans);
			}
		filterForm.getReadOnlyCascadingPromptRules().clear();
		if( ! CommonUtils.isEmpty(readOnlyBeans) )
			{
			filterForm.getReadOnlyCascadingPromptRules().addAll(readOnlyBeans);
			}
		}
	
	private static void _readPromptOrdering(FilterManagerForm filterForm, SessionScopeManager sessionManager)
		{
		List models = null;
		FilterManagerInterface filterManager = filterForm.getFilterManager();
		Prompt[] iqModels = filterManager.getPromptOrder();
		if(! CommonUtils.isEmpty(iqModels) )
			{
			List baseList = filterForm.getAppliedPrompts();
			int slen = iqModels.length;
			models = ListFactory.newList();
			for(int i = 0; i < slen; ++i)
				{
				String promptId = filterManager.getInterModelID(iqModels[i]);
				FormPromptInterface formModel = getPromptById(baseList, promptId);
				// Prompts that are no longer applied are skipped.
				if(formModel != null)
					{
					models.add(formModel);
					}
				}
			}
		filterForm.setOrderedPrompts( CommonUtils.nonNull(models, 0) );
		}
	
		/* _newWorkingFilter: takes an IQ filter item and creates a working filter.
		 * 
		 * @param filterItem  the IQ filter item.
		 * @return  a WorkingFilter committed to the filter item.
		 */
	private static WorkingFilter _newWorkingFilter(FilterItem filterItem, FilterManagerInterface filterManager)
		{
		String id = filterManager.getInterModelID(filterItem);
		String label = filterItem.getLabel();
		String description = filterItem.getDescription();
		ExpressionInterface expression = filterItem.getExpression();

		WorkingFilter rval = new WorkingFilter();
		rval.setCommittedFilter(filterItem);
		rval.setId(id);
		rval.setLabel(label);
		rval.setDecription(description);
		rval.setWorkingExpression(expression);
		
		return rval;
		}
	
		/* _newInfoMapFilter: takes an IQ filter item and creates an internal representation.
		 * 
		 * This is for InfoMap filters.
		 * 
		 * @param filterItem  the IQ filter item.
		 * 
		 */
	private static InfoMapFilter _newInfoMapFilter(FilterItem filterItem, FilterManagerInterface filterManager)
		{
		String id = filterManager.getInterModelID(filterItem);

		InfoMapFilter rval = new InfoMapFilter();
		rval.setIqFilterItem(filterItem);
		rval.setId(id);
		
		return rval;
		}

	/** validate: called before committing.
	 * 
	 * A base-level implementation detects circular dependencies
	 * on the cascading prompt relation.
	 */
	protected void validate(FilterManagerForm form, ActionErrors errors)
		{
		// The model has a cycle if we follow from a prompt to the filter
		// which it controls from that filter to the prompt over which it depends
		// then back to the cascading prompt and so on directly or indirectly.
		// This is no different than a DirectedGraph formulation where
		// a vertex is a prompt and edges link dependent prompts with
		// prompts upon which they depend.
		DirectedGraph effectiveCascadingModel = buildEffectiveCascadingPromptGraph(form);
		// Any cycle among the applied prompts, through user or inherited rules, rejects the commit
		// with a single global message.
		if( DirectedGraphUtil.hasCyclicPath(effectiveCascadingModel) )
			{
			String messageId = "edit.filters.manage.prompts.validate.circularCascadeDependencyDetected.txt";
			ActionMessage am = new ActionMessage(messageId);
			errors.add(ActionErrors.GLOBAL_MESSAGE, am);
			}
		}
	
		// commit: synchronizes on the form and delegates to _commit.
	public void commit(FilterManagerForm form, ActionErrors errors)
		{
		// Locking the form serializes commits with the other synchronized operations on the same
		// form. Java monitors are reentrant, so the inner lock taken by
		// syncComboDescriptorWithAppliedFilters does not block.
		synchronized(form)
			{
			_commit(form, errors);
			}
		}
	
		/** _commit: synch and record changes.
		 * 
		 * Synchronizes the combination descriptor, the prompt rules and
		 * the prompt ordering with the applied filters, validates the form
		 * and then commits the filters, the cascade rules and the prompt
		 * ordering to the filter manager.
		 * 
		 * Any failure is logged and reported as a global error.
		 */
	private void _commit(FilterManagerForm form, ActionErrors errors)
		{
		try
			{
			// Perform a synch.  Make sure the descriptor accurately
			// represents the intentions of the user.
				{
				syncComboDescriptorWithAppliedFilters(form);
				syncPromptRulesWithAppliedFilters(form);
				synchPromptOrderingWithAppliedFilters(form);
				}

			// Validate the next state of the form.
				{
				validate(form, errors);
				// The commit stops on any error in the collection, including errors the caller
				// added before this call. Nothing has been sent to the filter manager at this
				// point.
				if( ! errors.isEmpty() )
					{
					return;
					}
				}
			
			
			// Commit the IQ version of the filters.
				{
				FilterManagerInterface filterManager = form.getFilterManager();
				
				FilterRequest filterRequest = new FilterRequest();
				
				// Join every custom filter; the ones not applied are stored.
				int slen = form.getCustomFilterCount();
				for(int i = 0; i < slen; ++i)
					{
					WorkingFilter filter = form.getCustomFilter(i);
					FilterItem editibleFilterItem = _join(filter);
					if(! form.isCustomFilterApplied(i))
						{
						// DO NOT APPLY THE FILTER but still prepare to commit it
						filterRequest.getStoredFilters().add(editibleFilterItem);
						}
					}

				// Extract the changes in filter usage.
				Collection filtersOfInterest = prepareFilterItemsToApply(form, filterManager);
				if( ! CommonUtils.isEmpty(filtersOfInterest) )
					{
					filterRequest.getAppliedFilters().addAll(filtersOfInterest);
					}
				
				// prepare the prompt rules
				_preparePromptRuleInfo(form, filterRequest);
				
				// Commit filters and prompt rules.
				filterManager.updateFilters(filterRequest);

				// Commit the prompt ordering information.
				filterManager.setPromptOrder( _getIQPromptOrder(form) );
				}
			}
		catch(Exception ex)
			{
			Log logger = _getLog(form.getSessionManager());
			logger.log(Log.ERROR, ex);
			// Post the exception to the user.
			ActionMessage am = new ActionMessage("edit.filters.error.requested.filter.changes.txt");
			errors.add(ActionErrors.GLOBAL_MESSAGE, am);
			}
		}
	
	/**
	 * This single zero-length array is shared by all calls that have no ordered prompts; an empty
	 * array cannot be changed.
	 */
	private static Prompt _EMPTY_IQ_PROMPT_ARRAY[] = new Prompt[0];
	/**_getIQPromptOrder: converts the ordered form prompts to an IQ Prompt array.
	 * 
	 * @param form  Contains the cached versions of the prompts.
	 */
	private static Prompt[] _getIQPromptOrder(FilterManagerForm form)
		{
		List cache = form.getOrderedPrompts();
		Prompt rval[] = _EMPTY_IQ_PROMPT_ARRAY;
				
		if( ! CommonUtils.isEmpty(cache) )
			{
			rval = new Prompt[cache.size()];
			int i = 0;
			
			for(Iterator iter = cache.iterator(); iter.hasNext(); i += 1)
				{
				FormPromptInterface formPrompt = (FormPromptInterface)iter.next();
				// Every ordered prompt must be a DefaultFormIQPrompt, or the cast throws. During
				// commit that exception is caught and reported as a commit failure.
				DefaultFormIQPrompt x_src = (DefaultFormIQPrompt)formPrompt;
				Prompt iqPrompt = x_src.getCommittedPrompt();
				rval[i] = iqPrompt;
				}
			}
		return rval;
		}
	
	protected abstract Collection prepareFilterItemsToApply(FilterManagerForm form, FilterManagerInterface filterManager)
		throws FilterRankException;

	public abstract WorkingFilter toFilter(CustomFilterFormInterface customFilterForm, WorkingFilter filter, FilterManagerForm form)
		throws FilterRankException;
	
	// _join: replaces the editable expressions in the committed filters.
	private static FilterItem _join(WorkingFilter filter)
		throws Exception
		{
		// The committed item is preferred. When there is none, the working item is joined instead
		// and then becomes the committed filter, so a second join of the same WorkingFilter takes
		// the committed path.
		boolean isWorkingCopy = false;
		FilterItem rval = filter.getCommittedFilterItem();
		if( rval == null )
			{
			isWorkingCopy = true;
			rval = filter.getWorkingFilterItem();
			}
		
		ExpressionInterface editibleExpression = filter.getWorkingExpression();
		// Prompts are only reconciled on a committed item. For each committed prompt whose
		// intra-model id matches a working prompt, the committed prompt is replaced in the
		// business model and then removed from it. This happens before the new expression is set.
		if(!isWorkingCopy)
			{
			// Replace committed prompts by the working prompts with the same intra-model id.
			List committedRefs = rval.getPrompts(1);
			List workingRefs = filter.getWorkingExpression().getResources(Prompt.class, 65535);
			if(committedRefs.size() > 0 && workingRefs.size() > 0)
				{
				for(int i = 0; i < committedRefs.size(); i++)
					{
					Prompt committedPrompt = (Prompt)committedRefs.get(i);
					for(int j = 0; j < workingRefs.size(); j++)
						{
						Prompt workingPrompt = (Prompt)workingRefs.get(j);
						if(committedPrompt.getIntraModelID().equals(workingPrompt.getIntraModelID()))
							{
							rval.getBusinessModel().replaceResource(committedPrompt, workingPrompt, true);
							rval.getBusinessModel().removeBusinessItem(committedPrompt);
							}
						}
					}
				}
				
			}
		
		rval.setExpression(editibleExpression);
		rval.setLabel(filter.getLabel());
		rval.setDescription(filter.getDescription());
		
		// Finally, map the filter to the committed copy
		// instead of the working copy.
		if( isWorkingCopy )
			{
			// The working item is cleared and promoted to committed here. From now on the
			// WorkingFilter points at the same object that was placed in the request.
			filter.setWorkingFilterItem(null);
			filter.setCommittedFilter(rval);
			}
		
		return rval;
		}
	
	/** registerNewCustomFilter: here we take an in-progress filter and we turn it into a working filter.
	 * 
	 * The new filter is registered, marked as applied, added to the
	 * combination descriptor and remembered as the last edited filter.
	 * 
	 * @param filterForm The filter manager form accumulating the filters.
	 * @param customFilterForm A struts form object that defines a new filter.
	 * @param errors Exceptions which arise out of the transaction are reported here.
	 */
	public void registerNewCustomFilter(FilterManagerForm filterForm, CustomFilterFormInterface customFilterForm, ActionErrors errors)
		{
		try
			{
			WorkingFilter filter = toFilter(customFilterForm, null, filterForm);
			filterForm.registerCustomFilter(filter);
			// The filter must be registered before its index can be looked up to mark it applied.
			filterForm.markCustomFilterAsApplied( filterForm.indexOfCustomFilter(filter) );
			CombinationDescriptor comboDescriptor = filterForm.getCombinationDescriptor();
			// A form without a descriptor simply skips adding the filter to it.
			if( comboDescriptor != null )
				{
				comboDescriptor.addFilter(filter);
				}
			// Allow the new filter to be highlighted.
			filterForm.setLastEditedFilterId(filter.getId());
			}
		catch(FilterRankException frex)
			{
			if(errors != null)
				{
				ActionMessage msg = customFilterForm.transformValidationOrCreationException(frex);
				errors.add(ActionErrors.GLOBAL_MESSAGE, msg);
				// When errors are reported to the user, the exception is logged at a higher level
				// than when there is no error collection. Exceptions other than
				// FilterRankException propagate.
				_getLog(null).log(Log.INFO, frex);
				}
			else
				{
				_getLog(null).log(Log.DEBUG, frex);
				}
			}
		}

	/** updateEditedFilter: here we update an edited filter.
	 * 
	 * The edited filter is registered again; when its label was edited
	 * the registration is made consistent with the new label.
	 * 
	 * @param filterForm
	 * @param customFilterForm
	 * @param errors
	 */
	public void updateEditedFilter(FilterManagerForm filterForm, CustomFilterFormInterface customFilterForm, ActionErrors errors)
		{
		try
			{
			// Whether the label was edited is captured before conversion and registration.
			boolean isEdited = customFilterForm.isLabelEdited();
			WorkingFilter workingCopy = customFilterForm.getWorkingFilter();
			WorkingFilter filter = toFilter(customFilterForm, workingCopy, filterForm);
			filterForm.registerCustomFilter(filter);
			if(isEdited)
				{
				filterForm.ensureRegistrationConsistentWithLabel(filter);
				}
			// Allow the edited filter to be highlighted.
			filterForm.setLastEditedFilterId(filter.getId());
			}
		catch(FilterRankException frex)
			{
			int level = Log.DEBUG;
			if(errors != null)
				{
				level = Log.INFO;
				ActionMessage msg = customFilterForm.transformValidationOrCreationException(frex);
				errors.add(ActionErrors.GLOBAL_MESSAGE, msg);
				}
			// The log level is raised only when the error is also reported to the user.
			_getLog(null).log(level, frex);
			}
		}

	protected static CombinationDescriptor getCombinationDescriptor(FilterManagerForm form)
		{
		return form.getCombinationDescriptor();
		}

	/** getEditComboFilterForm: returns a ComboFilterForm instance.
	 * 
	 * The returned form carries the relation type and the
	 * combination descriptor string of the filter manager form.
	 * 
	 * @param form  The anchor FilterManagerForm used to instantiate the combo filter form.
	 */
	public ComboFilterForm getEditComboFilterForm(FilterManagerForm form)
		{
		// Freshen up the combination string.
		syncComboDescriptorWithAppliedFilters(form);
		// Syncing first makes the descriptor string and relation reflect the current applied
		// filters. The descriptor must not be null.
		syncPromptRulesWithAppliedFilters(form);
		Locale locale = form.getLocale();
		CombinationDescriptor comboDescriptor = getCombinationDescriptor(form);
		String description = comboDescriptor.getCombinationDescriptorAsString(locale);
		String typeRelation = _descriptorToComboFormRelation(comboDescriptor.getComponentRelationType());
		
		ComboFilterForm rval = new ComboFilterForm(form);
		rval.setRelationType(typeRelation);
		rval.setCombinationDescriptor(description);

		return rval;
		}
	
	// Private helper.
	private static String _descriptorToComboFormRelation(String descriptor)
		{
		String rval;
		
		// Any other value, including null, maps to AND.
		if( "RELATION_ADVANCED".equals(descriptor) )
			{
			rval = "RELATION_ADVANCED";
			}
		else if( "RELATION_OR".equals(descriptor) )
			{
			rval = "RELATION_OR";
			}
		else
			{
			rval = "RELATION_AND";
			}
		
		return rval;
		}
	
	public void commitComboFilterToFilterManager(ComboFilterForm comboForm, FilterManagerForm filterManagerForm, ActionErrors errors)
		{
		// Validates the descriptor string of the combo form and, if valid,
		// updates the CombinationDescriptor of the filter manager form with it.
		String descriptor = comboForm.getCombinationDescriptor();
		Locale locale = filterManagerForm.getLocale();
		CombinationDescriptor comboDescriptor = filterManagerForm.getCombinationDescriptor();
		// An invalid request leaves the descriptor untouched.
		ActionMessage msg = comboDescriptor.validateCombinationRequest(descriptor, locale);
		if( msg != null )
			{
			errors.add(ActionErrors.GLOBAL_MESSAGE, msg);
			return;
			}
		msg = comboDescriptor.update(descriptor, locale);
		// Applied ids are resynced even when update returns a message, so they always reflect
		// whatever state update left.
		synchAppliedFiltersWithComboDescriptor(filterManagerForm);
		if( msg != null )
			{
			errors.add(ActionErrors.GLOBAL_MESSAGE, msg);
			return;
			}
		}
	
	/**_readComboDescriptor: construct a combination descriptor.
	 * 
	 * With no applied filters an empty descriptor is returned; otherwise
	 * the applied filters are turned into an element whose leaves are
	 * taken from the given list of form filters.
	 *  
	 * @param form the filter manager form.
	 * @param filterList The full list of filters available.
	 * @param filterManager Interface to IQ.
	 */
	private static CombinationDescriptor _readComboDescriptor(FilterManagerForm form, List filterList, FilterManagerInterface filterManager)
		{
		List appliedList = filterManager.getAppliedFilters();
		// When nothing is applied, the descriptor has no element.
		if( CommonUtils.isEmpty(appliedList) )
			{
			return new CombinationDescriptor(form);
			}
		// The applied list is used unflattened, so the compound structure survives in the element,
		// and its leaves are mapped onto the given form beans.
		ElementInterface element = AbstractFilterManager.filtersToElement(appliedList, new CombinationDescriptor.CollectionBasedIQFilterItemToFormFilter(filterList));
		
		CombinationDescriptor rval = new CombinationDescriptor(form, element);

		return rval;
		}
	
	// synchAppliedFiltersWithComboDescriptor: sets the applied filter ids from the combination element.
	static void synchAppliedFiltersWithComboDescriptor(FilterManagerForm filterManagerForm)
		{
		// Two passes are made: the first counts each kind and the second fills arrays of exactly
		// that size. Any filter that is not a WorkingFilter is counted as an InfoMap filter. For
		// example, for A AND (W1 OR A), where A is an InfoMap filter and W1 is a working filter,
		// the InfoMap ids are [A] and the custom ids are [W1].
		String appliedInfoMapFilterIds[];
		String wrkingFilterIds[];
		
		ElementInterface comboElement = filterManagerForm.getCombinationDescriptor().getCombinationElement();
		if( comboElement != null )
			{
			// Extract in order, the filters.
			List componentFilters = ListFactory.newList();
			_extractComponentFormFilters(comboElement, componentFilters);

			// Now extract the filter ids.
			int infoMapCount = 0;
			int customCount = 0; // Effectively the WorkingFilter count.
			for(Iterator iter = componentFilters.iterator(); iter.hasNext(); )
				{
				FormFilterInterface filterInterface = (FormFilterInterface)iter.next();
				if(filterInterface instanceof WorkingFilter)
					{
					++customCount;
					}
				else
					{
					++infoMapCount;
					}
				}
			appliedInfoMapFilterIds = new String[infoMapCount];
			wrkingFilterIds = new String[customCount];
			int i = 0;
			int c = 0;
			for(Iterator iter = componentFilters.iterator(); iter.hasNext(); )
				{
				FormFilterInterface filterInterface = (FormFilterInterface)iter.next();
				if(filterInterface instanceof WorkingFilter)
					{
					wrkingFilterIds[c++] = filterInterface.getId();
					}
				else
					{
					appliedInfoMapFilterIds[i++] = filterInterface.getId();
					}
				}
			}
		else
			{
			// No combination: nothing is applied.
			appliedInfoMapFilterIds = CommonUtils.EMPTY_STRING_ARRAY;
			wrkingFilterIds = CommonUtils.EMPTY_STRING_ARRAY;
			}
		
		filterManagerForm.setAppliedInfoMapFilterIds(appliedInfoMapFilterIds);
		filterManagerForm.setAppliedCustomFilterIds(wrkingFilterIds);
		}
	
	// syncComboDescriptorWithAppliedFilters: removes unapplied filters from the
	// combination descriptor and adds applied filters it does not use yet.
	static void syncComboDescriptorWithAppliedFilters(FilterManagerForm filterManagerForm)
		{
		synchronized(filterManagerForm)
			{
			CombinationDescriptor descriptor = filterManagerForm.getCombinationDescriptor();
			// Applied filters missing from the descriptor are added only after all removals:
			// InfoMap filters first, then custom filters, each in form index order.
			List orphans = null;
			int dim = filterManagerForm.getAvailableInfoMapFilterCount();
			for(int i = 0; i < dim; ++i)
				{
				InfoMapFilter aproxy = filterManagerForm.getAvailableInfoMapFilter(i);
				if( ! filterManagerForm.isAvailableInfoMapFilterApplied(i) )
					{
					descriptor.removeFilter(aproxy);
					}
				else if( ! descriptor.usesElement(aproxy) )
					{
					orphans = CommonUtils.nonNull(orphans);
					orphans.add(aproxy);
					}
				}
			dim = filterManagerForm.getCustomFilterCount();
			for(int i = 0; i < dim; ++i)
				{
				WorkingFilter filter = filterManagerForm.getCustomFilter(i);
				if( ! filterManagerForm.isCustomFilterApplied(i) )
					{
					descriptor.removeFilter(filter);
					}
				else if( ! descriptor.usesElement(filter) )
					{
					orphans = CommonUtils.nonNull(orphans);
					orphans.add(filter);
					}
				}
			// Add the applied filters that are missing from the descriptor.
			if( ! CommonUtils.isEmpty(orphans) )
				{
				for(Iterator iter = orphans.iterator(); iter.hasNext();)
					{
					FormFilterInterface orphan = (FormFilterInterface)iter.next();
					descriptor.addFilter(orphan);
					}
				}
			}
		}

	/* _extractComponentFormFilters: 
	 * Collects the form filters of an element tree, left branch before
	 * right branch, without duplicates.
	 */
	private static void _extractComponentFormFilters(ElementInterface element, List filters)
		{
		// A missing branch adds nothing.
		if(element == null)
			{
			return;
			}
		
		if(element instanceof CompoundElement)
			{
			CompoundElement compoundElement = (CompoundElement)element;
			_extractComponentFormFilters(compoundElement.getLeftElement(), filters);
			_extractComponentFormFilters(compoundElement.getRightElement(), filters);
			}
		
		// Add the element itself if applicable.  The tests for filter and containment in list
		// should be safe with either branch or leaf or inner element.
		if( (element instanceof FormFilterInterface) && ! filters.contains(element) )
			{
			filters.add(element);
			}
		}

	
	/////////////////////////////////////////////////////
	// Prepare Controls for Filter Manager.
	
	/** newCustomFilterCheckBoxList: builds the check box list of custom filters.
	 * 
	 * The value of each entry is the filter id and the label is the filter label.
	 * The applied custom filters are selected.
	 * 
	 * @param form  a FilterManagerForm.
	 */
	public static CheckBoxList newCustomFilterCheckBoxList(FilterManagerForm form)
		{
		// The model must be built before the selected indexes are computed. Building it sorts the
		// form's custom filters, and the loop below reads applied flags by form index, so those
		// indexes only match list rows after the sort. For example, with five custom filters, two
		// applied ids, and filters 1 and 3 applied after sorting, the result is [1, 3].
		ComboBoxModel model = newCustomFilterSelectionModel(form);
		CheckBoxList rval = new CheckBoxList(model);
		rval.setId("customFilterCheckBoxList");
		rval.setStyleClassPrefix("customFilter_");
		rval.setLabelSelectionEnabled(false);
		rval.setImagesEnabled(false);
		rval.setMultipleSelections(true);
		rval.setSize(7);
		rval.setLocale(form.getSessionManager().getLocale());
		rval.setModel(model);
		rval.setOnClick("g_filterManagerDialog.updateSelectedCustomFilterDependencies();");
		rval.setLabelSelectionEnabled(false); // Turn off the label-click-selection function.
		
		// Treeview style data.
		rval.setPostSelectNodeFunctionName("wrs_nodePostSelect");
		ImmutableStyleInfo normalText = new ImmutableStyleInfo("listBoxViewListText");
		ImmutableStyleInfo selectText = new ImmutableStyleInfo("listBoxViewListSelectedText");
		Map styleMap = rval.getStyleMap();
		styleMap.put("LISTBOXVIEW_TEXT", normalText);
		styleMap.put("LISTBOXVIEW_SELECTED", selectText);
		
		// Select the applied custom filters.
		String workingCustomAppliedIds[] = form.getAppliedCustomFilterIds();
		int appliedDim = workingCustomAppliedIds == null ? 0 : workingCustomAppliedIds.length;
		int indexesToSelect[] = new int[appliedDim];
		int selectionCounter = 0;
		int dim = form.getCustomFilterCount();
		// The loop stops once the array holds as many indexes as there are applied ids, so it
		// never writes past the array.
		for(int i = 0; i < dim && selectionCounter < appliedDim; ++i)
			{
			if( form.isCustomFilterApplied(i) )
				{
				indexesToSelect[selectionCounter++] = i;
				}
			}
		
		try
			{
			rval.setSelectedIndexes(indexesToSelect);
			}
		catch(IOException e)
			{
			SessionScopeManager sessionManager = form.getSessionManager();
			Log logger = _getLog(sessionManager);
			String message = sessionManager.getL10N().getString("edit.filters.cannotSetSelectedCustom.message.txt");
			logger.log(Log.WARN, message);
			}
		
		return rval;
		}
	/** newCustomFilterSelectionModel: prepares the model for the custom filter set.
	 * 
	 * Prepare a model for a set of filters whose value is the filter id and
	 * whose label is the filter label.  The custom filters are sorted first.
	 * 
	 * @param form  a FilterManagerForm.
	 */
	static ComboBoxModel newCustomFilterSelectionModel(FilterManagerForm form)
		{
		DefaultComboBoxModel rval = new DefaultComboBoxModel();
		// We might as well make sure the custom filters are sorted.
		form.sortCustomFilters();
		int dim = form.getCustomFilterCount();
		for(int i = 0; i < dim; ++i)
			{
			JavaScriptNode node = new JavaScriptNode();
			node.setText( form.getCustomFilterLabel(i));
			node.setValue( form.getCustomFilterId(i) );
			rval.addElement(node);
			}
		return rval;
		}

	/**
	 * @param filterManagerForm
	 * @return An array -- each array element contains the custom filter's description
	 */
	public static String[] getListOfCustomFilterExpressionDescriptions(FilterManagerForm filterManagerForm)
		{
		  // We might as well make sure the custom filters are sorted.
		filterManagerForm.sortCustomFilters();
		// Sorting keeps these entries at the same indexes as the rows of the custom filter check
		// box list.
		int dim = filterManagerForm.getCustomFilterCount();
		String toReturn[] = new String[dim];
		for (int i = 0; i < dim; i++)
			{
			try
				{
				toReturn[i] = filterManagerForm.getCustomFilterExpressionDescription(i, filterManagerForm.getLocale());
				// Newlines become spaces so each description fits on one line. A failure for one
				// filter yields an empty string for that entry only.
				toReturn[i] = toReturn[i].replace('\n', ' ');				
				}
			catch (Exception e)
				{
				toReturn[i] = "";
				}
			}
		return toReturn;
		}
	

	/** newInfoMapFilterCheckBoxList: builds the check box list of InfoMap filters.
	 * 
	 * The value of each entry is the filter id and the label is the unique filter label.
	 * The applied InfoMap filters are selected.
	 * 
	 * @param form  a FilterManagerForm.
	 */
	public static CheckBoxList newInfoMapFilterCheckBoxList(FilterManagerForm form)
		{
		// The model is built first for the same reason as the custom list: it sorts the InfoMap
		// filters, and the selected indexes below must refer to the sorted order.
		ComboBoxModel model = newInfoMapFilterSelectionModel(form);
		CheckBoxList rval = new CheckBoxList(model);
		rval.setId("infoMapFilterCheckBoxList");
		rval.setStyleClassPrefix("infoMapFilter_");
		rval.setLabelSelectionEnabled(false);
		rval.setImagesEnabled(false);
		rval.setMultipleSelections(true);
		rval.setSize(7);
		rval.setLocale(form.getSessionManager().getLocale());
		rval.setOnClick("g_filterManagerDialog.updateSelectedInfoMapFilterDependencies();");
		rval.setLabelSelectionEnabled(false); // Turn off the label-click-selection function.
		
		// Treeview style data.
		rval.setPostSelectNodeFunctionName("wrs_nodePostSelect");
		ImmutableStyleInfo normalText = new ImmutableStyleInfo("listBoxViewListText");
		ImmutableStyleInfo selectText = new ImmutableStyleInfo("listBoxViewListSelectedText");
		Map styleMap = rval.getStyleMap();
		styleMap.put("LISTBOXVIEW_TEXT", normalText);
		styleMap.put("LISTBOXVIEW_SELECTED", selectText);
				
		// Select the applied InfoMap filters.
		String workingInfoAppliedIds[] = form.getAppliedInfoMapFilterIds();
		int appliedDim = workingInfoAppliedIds == null ? 0 : workingInfoAppliedIds.length;
		int indexesToSelect[] = new int[appliedDim];
		int selectionCounter = 0;
		int dim = form.getAvailableInfoMapFilterCount();
		for(int i = 0; i < dim && selectionCounter < appliedDim; ++i)
			{
			if( form.isAvailableInfoMapFilterApplied(i) )
				{
				indexesToSelect[selectionCounter++] = i;
				}
			}
		
		try
			{
			rval.setSelectedIndexes(indexesToSelect);
			}
		catch(IOException e)
			{
			SessionScopeManager sessionManager = form.getSessionManager();
			Log logger = _getLog(sessionManager);
			String message = sessionManager.getL10N().getString("edit.filters.cannotSetSelectedPredefined.message.txt");
			logger.log(Log.WARN, message);
			}
		
		return rval;
		}

	/** newInfoMapFilterSelectionModel: prepares the model for the InfoMap filter set.
	 * 
	 * Prepare a model for a set of info map filters whose value is the filter id and
	 * whose label is the unique filter label.  The InfoMap filters are sorted first.
	 * 
	 * @param form  a FilterManagerForm.
	 */
	static ComboBoxModel newInfoMapFilterSelectionModel(FilterManagerForm form)
		{
		DefaultComboBoxModel rval = new DefaultComboBoxModel();
		// We might as well make sure the InfoMap filters are sorted.
		form.sortAvailableInfoMapFilters();
		int dim = form.getAvailableInfoMapFilterCount();
		for(int i = 0; i < dim; ++i)
			{
			JavaScriptNode node = new JavaScriptNode();
			String label = form.getUniqueAvailableInfoMapFilterLabel(i);
			node.setText( label );
			node.setValue( form.getAvailableInfoMapFilterId(i) );
			rval.addElement(node);
			}
		
		return rval;
		}
	
	/**
	 * @param form
	 * @return An array -- each array element contains the info map filter's description
	 */
	public static String[] getListOfInfoMapDescriptions(FilterManagerForm form)
		{
		// Sorting keeps these entries aligned with the rows of the InfoMap check box list.
		form.sortAvailableInfoMapFilters();
		int dim = form.getAvailableInfoMapFilterCount();
		String toReturn[] = new String[dim];
		for (int i = 0; i < dim; i++)
			{
			try
				{
				toReturn[i] = form.getAvailableInfoMapFilterDescription(i);
				toReturn[i] = toReturn[i].replace('\n', ' ');
				// Blank descriptions and failures both fall back to the localized placeholder
				// text.
				if(CommonUtils.isEmptyOrWhiteSpace(toReturn[i]))
					{
					toReturn[i] = form.getSessionManager().getL10N().getString("edit.filters.noPredefinedExpression.txt");
					}
				}
			catch (Exception e)
				{
				toReturn[i] = form.getSessionManager().getL10N().getString("edit.filters.noPredefinedExpression.txt");
				}
			}
		return toReturn;
		}

	// findDefaultFilterName: returns a default filter name not used by any custom filter.
	public static String findDefaultFilterName(FilterManagerForm form)
		{
		String rval;
		
		SessionScopeManager sessionManager = form.getSessionManager();
		rval = sessionManager.getL10N().getString("edit.filter.defaultFilterName.txt");
		// The base name is tried first, then the numbered format with 1, 2, and so on, stopping at
		// the first name that no custom label equals exactly. For example, if the base name and
		// number 1 are both taken, the format with 2 is returned. With no custom filters, the base
		// name is returned.
		boolean nameTaken = false;
		int i = 0;
		int dim = form.getCustomFilterCount();
		for(;;)
			{
			inner:
			for(int j = 0; j < dim; ++j)
				{
				// The flag is reset per label, so it ends true only if the last comparison before
				// the break matched.
				nameTaken = false;
				if(form.getCustomFilterLabel(j).equals(rval))
					{
					nameTaken = true;
					break inner;
					}
				}
			if(!nameTaken)
				{
				break;
				}
			++i;
			rval = sessionManager.getL10N().processFormat("edit.filter.defaultFilterName.fmt.txt", new Integer(i));
			}
		
		return rval;
		}
	
	// findDefaultPromptName: returns a default prompt name not used by any prompt of the custom filters.
	public static String findDefaultPromptName(FilterManagerForm form)
		{
		String rval;
		
		SessionScopeManager sessionManager = form.getSessionManager();
		rval = sessionManager.getL10N().getString("edit.filter.defaultPromptName.txt");
		boolean nameTaken = false;
		int i = 0;
		List customFilters = form.getCustomFilters();
		// Prompts from all custom filters are pooled without duplicates, so a name is only free if
		// no prompt of any custom filter carries it.
		List prompts = ListFactory.newList(customFilters.size());
		for(Iterator iter = customFilters.iterator(); iter.hasNext();)
			{
			FormFilterInterface customFilter = (FormFilterInterface)iter.next();
			CommonUtils.addNonDuplicates(customFilter.getPrompts(), prompts);
			}
		int dim = prompts.size();
		for(;;)
			{
			inner:
			for(int j = 0; j < dim; ++j)
				{
				nameTaken = false;
				if(((FormPromptInterface)prompts.get(j)).getLabel().equals(rval))
					{
					nameTaken = true;
					break inner;
					}
				}
			if(!nameTaken)
				{
				break;
				}
			++i;
			rval = sessionManager.getL10N().processFormat("edit.filter.defaultPromptName.fmt.txt", new Integer(i));
			}
		
		return rval;
		}
	
	
	
	/** removeCustomFilter: 
	 * 
	 * @param filterForm
	 * @param filterId Not the index, we want the filter id.
	 */
	public void removeCustomFilter(FilterManagerForm filterForm, String filterId)
		{
		int dim = filterForm.getCustomFilterCount();
		for(int i = 0; i < dim; ++i)
			{
			WorkingFilter filter = filterForm.getCustomFilter(i);
			// Only the first filter with that id is removed. An unknown id changes nothing.
			if(filter.getId().equals(filterId))
				{
				filterForm.unregisterCustomFilter(filter);
				break;
				}
			}
		}
	
	
	// BEGIN:  Section to compute a Digraph of Cascading Prompts.
	// Used to check Cascading Prompt rules for circular dependencies.
		
	/** buildEffectiveCascadingPromptGraph: return a digraph for cascading prompts.
	 * 
	 * Build a Digraph which captures the effective cascading relation upon
	 * the applied prompts, from the user rules and the inherited rules.
	 * 
	 * @param form
	 */
	private static DirectedGraph buildEffectiveCascadingPromptGraph(FilterManagerForm form)
		{
		List cascadePrompts = form.getAppliedPrompts();
		// Gather all the *effective* seeds.
		Collection userSeedBeans = _getEffectiveAggregateCascadeRules(form);
		return PromptManagerFormProcessor.buildEffectiveCascadingPromptGraph(cascadePrompts, userSeedBeans);
		}
	
	/** _getEffectiveAggregateCascadeRules: get the *effective* cascade rules for prompts.
	 * 
	 * This method returns the editable rules together with the inherited
	 * rules; never null.
	 *  
	 * @param form
	 */
	private static Collection _getEffectiveAggregateCascadeRules(FilterManagerForm form)
		{
		List rval = null;
		
		List jspVisibleRules = form.getEditableCascadingPromptRules();
		// List<CascadingFilterRule>
		if( ! CommonUtils.isEmpty(jspVisibleRules) )
			{
			// Yes. Compose them.
			Collection beanRules = PromptManagerFormProcessor.toCascadingPromptRules(jspVisibleRules, form);
			rval = ListFactory.newList(beanRules.size() + 2);
			rval.addAll(beanRules);
			}
		
		// Get the inherited rules.
		Collection inheritedRules = getEffectiveInheritedCascadeRules(form);
		if( ! CommonUtils.isEmpty(inheritedRules) )
			{
			rval = CommonUtils.nonNull(rval);
			rval.addAll(inheritedRules);
			}
		
		if(rval == null)
			{
			// This shared empty list cannot be modified, so callers must not add to it.
			rval = Collections.EMPTY_LIST;
			}
		return rval;
		}
	
	// Collects the self-contained cascade rules of the applied filters
	// that are not user defined; null when there are none.
	static Collection getEffectiveInheritedCascadeRules(FilterManagerForm form)
		{
		// This returns null, not an empty collection, when there are no inherited rules, so
		// callers must check.
		List rval = null;

		Collection baseList = form.getAppliedFormFilters();
		
		if( ! CommonUtils.isEmpty(baseList) )
			{
			for(Iterator iter = baseList.iterator(); iter.hasNext();)
				{
				FormFilterInterface filter = (FormFilterInterface)iter.next();
				// Only filters that are not user defined contribute self-contained rules.
				if( ! filter.isUserDefined() )
					{
					CascadingPromptRuleInterface userRules[] = filter.getSelfContainedCascadeRules();
					if( !CommonUtils.isEmpty(userRules) )
						{
						rval = CommonUtils.nonNull(rval);
						rval.addAll(Arrays.asList(userRules));
						}
					}
				}
			}

		return rval;
		}


	// END:  Section to compute a Digraph of Cascading Prompts.
	


	/*****************************************************************************
	 * _preparePromptRuleInfo: 
	 * 
	 * Converts the editable cascading prompt rules of the form into
	 * model rules and adds them to the filter request.
	 * 
	 * @param form
	 * @param filterRequest
	 */
	private static void _preparePromptRuleInfo(FilterManagerForm form, FilterRequest filterRequest)
		throws Exception
		{
			Collection jspRules = form.getEditableCascadingPromptRules();
			Collection committableRules = null;
			if( ! CommonUtils.isEmpty(jspRules) )
				{
				committableRules = ListFactory.newList(jspRules.size());
				for(Iterator iter = jspRules.iterator(); iter.hasNext();)
					{
					CascadingFilterRule jspRule = (CascadingFilterRule)iter.next();
					// A rule whose prompt or filter cannot be resolved throws here and aborts the
					// commit.
					committableRules.add(_toModelCascadeRule(jspRule, form));
					}
				}
			if( ! CommonUtils.isEmpty(committableRules) )
				{
				filterRequest.getCascadingPromptRules().addAll(committableRules);
				// Clearing the local list is safe because addAll has already copied the elements
				// into the request.
				committableRules.clear();
				}
		}
	
		/**_toModelCascadeRule: from *JSP* rule to implementation rule
		 * 
		 * Validation should have passed for the best results...
		 * but otherwise exceptions may be thrown here.
		 * 
		 * @throws Exception
		 */
	private static Object _toModelCascadeRule(CascadingFilterRule jspRule, FilterManagerForm form)
		throws Exception
		{
		FilterManagerInterface filterManager = getFilterManager(form);
		
		// Get the cascading prompt.
		String promptId = jspRule.getCascadingPromptId();
		// The prompt is looked up among the cascadable prompts. If it is missing,
		// getCommittedPrompt is called on null and throws.
		FormPromptInterface formPrompt = getPromptById(form.getCascadablePrompts(), promptId);
		DefaultFormIQPrompt proxy = (DefaultFormIQPrompt)formPrompt;
		Prompt iqPrompt = proxy.getCommittedPrompt();
		
		// Get the underlying filter.
		String filterId = jspRule.getRootFilterId();
		FormFilterInterface formFilter = getFormFilterById(form, filterId);
		
		Object modelCascadingRule = filterManager.newCascadePromptRule(iqPrompt, form.getCombinationDescriptor().getElementToFilterInterface().toFilter(formFilter) );
		return modelCascadingRule;
		}

	private static FormFilterInterface getFormFilterById(FilterManagerForm form, String rootFilterId)
		{
		// InfoMap filters are searched first, so if an id matches both lists the InfoMap filter
		// wins.
		FormFilterInterface rval = getFilterById(form.getAvailableInfoMapFilters(), rootFilterId);
		if(rval == null)
			{
			rval = getFilterById(form.getCustomFilters(), rootFilterId);
			}
		return rval;
		}
	
	
	
	/** syncPromptRulesWithAppliedFilters: cleans the prompt rules.
	 * 
	 * Any editable rule that refers to an unapplied filter or to a prompt
	 * that is not cascadable is removed.
	 */
	protected static void syncPromptRulesWithAppliedFilters(FilterManagerForm form)
		{
		_syncEditablePromptRulesWithAppliedFilters(form);
		_syncReadOnlyPromptRulesWithAppliedFilters(form);
		}
	
	/**_syncEditablePromptRulesWithAppliedFilters: remove invalid editable rules.
	 * 
	 * A rule is removed when its root filter is not applied or when its
	 * cascading prompt is not cascadable; otherwise its labels are refreshed.
	 * 
	 * @param form
	 */
	private static void _syncEditablePromptRulesWithAppliedFilters(FilterManagerForm form)
		{
		List editablePromptRules = form.getEditableCascadingPromptRules();
		if( CommonUtils.isEmpty(editablePromptRules) )
			{
			return;
			}
		
		List appliedFilters = form.getAppliedFormFilters();
		List selectedPrompts = form.getCascadablePrompts(); 

		// Rules are removed through the iterator, which lets the list shrink during iteration
		// without a ConcurrentModificationException.
		Iterator iter = editablePromptRules.iterator();
		while( iter.hasNext() )
			{
			CascadingFilterRule rule = (CascadingFilterRule)iter.next();
			
			FormFilterInterface formFilter = getFilterById(appliedFilters, rule.getRootFilterId());
			if(formFilter == null)
				{
				iter.remove();
				continue;
				}
			// The label is refreshed only after the filter is found, so renamed filters show their
			// current label. The prompt is checked only for rules that survive the filter check.
			rule.setRootFilterLabel( formFilter.getLabel() );
			
			// Only with a good filter can we obtain a possibly good prompt.
			FormPromptInterface formPrompt = getPromptById(selectedPrompts, rule.getCascadingPromptId());
			if(formPrompt == null)
				{
				iter.remove();
				continue;
				}
			rule.setCascadingPromptLabel( formPrompt.getLabel() );
			}
		}

	// Read-only rules are not synchronized.
	private static void _syncReadOnlyPromptRulesWithAppliedFilters(FilterManagerForm form)
		{
		}
	
	/** synchPromptOrderingWithAppliedFilters: validates prompt order.
	 * 
	 * Prompts that are no longer applied are dropped from the order
	 * and newly applied prompts are appended at the end.
	 */
	protected static void synchPromptOrderingWithAppliedFilters(FilterManagerForm form)
		{
		form.setOrderedPrompts( _getSynchedFormPromptOrder(form.getOrderedPrompts(), form) );
		}
	
	
		/**_getSynchedFormPromptOrder: build a list of form Ordered prompts here.
		 * 
		 */
	private static List _getSynchedFormPromptOrder(List orderedPrompts_ro, FilterManagerForm form)
		{
		List rval;
		// With no previous order, the applied prompts are used as they come. Otherwise the old
		// order is kept for prompts that are still applied, and newly applied prompts are appended
		// in applied order. For example, ordered [P2, P1, P3] with applied [P1, P2, P4] gives [P2,
		// P1, P4].
		if( CommonUtils.isEmpty(orderedPrompts_ro) )
			{
			rval = CommonUtils.nonNull(form.getAppliedPrompts());
			}
		else
			{
			List selectedPrompts_ro = CommonUtils.nonNull(form.getAppliedPrompts(), 0);
			rval = ListFactory.newList(selectedPrompts_ro.size());
			for(Iterator interPromptIter = orderedPrompts_ro.iterator(); interPromptIter.hasNext();)
				{
				FormPromptInterface interPromptRel = (FormPromptInterface)interPromptIter.next();
				String interPromptId = interPromptRel.getId();
				FormPromptInterface locatedPrompt = getPromptById(selectedPrompts_ro, interPromptId);
				if(locatedPrompt != null)
					{
					// The applied prompt instance is stored, not the old ordered one, so the order
					// refers to the current prompt objects.
					rval.add(locatedPrompt);
					}
				}
			for(Iterator selectedPromptIter = selectedPrompts_ro.iterator(); selectedPromptIter.hasNext();)
				{
				FormPromptInterface selectedPrompt = (FormPromptInterface)selectedPromptIter.next();
				if( getPromptById(rval, selectedPrompt.getId()) == null )
					{
					rval.add(selectedPrompt);
					}
				}
			}
		return rval;
		}
	
		
		/** getFilterById: 
		 * 
		 */
	static FormFilterInterface getFilterById(Collection filterList, String id)
		{
		FormFilterInterface rval = null;
		
		// An empty list yields null. Otherwise the first filter whose id matches is returned.
		if( CommonUtils.isEmpty(filterList) )
			{
			return null;
			}
		for(Iterator iter = filterList.iterator(); iter.hasNext();)
			{
			FormFilterInterface filter = (FormFilterInterface)iter.next();
			if( CommonUtils.equalsConsiderNull(id, filter.getId()) )
				{
				rval = filter;
				break;
				}
			}
		return rval;
		}

		
		/** getPromptById: 
		 * 
		 */
	public static FormPromptInterface getPromptById(Collection promptList, String id)
		{
		FormPromptInterface rval = null;
		
		// An empty list yields null. Otherwise the first prompt whose id matches is returned.
		if( CommonUtils.isEmpty(promptList) )
			{
			return null;
			}
		for(Iterator iter = promptList.iterator(); iter.hasNext();)
			{
			FormPromptInterface prompt = (FormPromptInterface)iter.next();
			if( CommonUtils.equalsConsiderNull(id, prompt.getId()) )
				{
				rval = prompt;
				break;
				}
			}
		return rval;
		}
	
	public PromptManagerForm getPromptManagerForm(FilterManagerForm useForm)
		{
		PromptManagerForm rval = new PromptManagerForm();
		// The same three syncs as in _commit run under the same lock, so the prompt form is built
		// from a state consistent with what a commit would use.
		synchronized(useForm)
			{
			syncComboDescriptorWithAppliedFilters(useForm);
			syncPromptRulesWithAppliedFilters(useForm);
			synchPromptOrderingWithAppliedFilters(useForm);
			PromptManagerFormProcessor.initialize(useForm, rval, useForm.getSessionManager());
			}
		return rval;
		}
	
	} // end public FilterManagerFormProcessor.
