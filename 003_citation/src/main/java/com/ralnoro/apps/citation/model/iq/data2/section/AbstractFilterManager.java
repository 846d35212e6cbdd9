/*
 * Manages the filters of a section's business query, working through the section data model's
 * current data selection and its business model. It creates filter items, compound filters and
 * cascade prompt rules, and lists which filters, information-map filters and cascade rules are
 * available. updateFilters rebuilds the model's filters, prompts and cascade rules from a request,
 * and the prompt-order methods keep the query's prompt group in step with the applied filters. The
 * static collapse methods prune a filter tree of the parts that depend on given filters, using
 * helper objects that are called before the walk, for each removed node, and after the walk.
 * Subclasses decide which data items are filterable.
 */
package com.ralnoro.apps.citation.model.iq.data2.section;

import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.iq.data2.DataSelectionException;
import com.ralnoro.apps.citation.model.iq.data2.DataUtils;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.FilterRankException;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.FilterRankUtil;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.RelationalConditionHelper;
import com.ralnoro.apps.citation.model.prompts.iq.IQPromptUtil;
import com.ralnoro.apps.citation.model.rom.parser.ElementInterface;
import com.ralnoro.apps.citation.model.rom.parser.ObjectToElementInterface;
import com.ralnoro.apps.citation.model.rom.parser.ParserWrapper;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessItem;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.BusinessModelObject;
import com.ralnoro.iquery.metadata.business.BusinessModelResourceReferencer;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.BusinessRule;
import com.ralnoro.iquery.metadata.business.CompoundFilter;
import com.ralnoro.iquery.metadata.business.FilterCascadeInterface;
import com.ralnoro.iquery.metadata.business.FilterCascadeRule;
import com.ralnoro.iquery.metadata.business.FilterItem;
import com.ralnoro.iquery.metadata.business.InformationMap;
import com.ralnoro.iquery.metadata.business.ModelItemWithIdentity;
import com.ralnoro.iquery.metadata.business.Prompt;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import com.ralnoro.prompts.groups.PromptGroupInterface;
import com.ralnoro.util.ListFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Manages the filters (FilterItem) of a section's business query.
 */
public abstract class AbstractFilterManager implements FilterManagerInterface {
	/**
	 * Created on first use by _getLog.
	 */
	private Log _log = null;

	/**
	 * Every query and model lookup in this class reads through the model stored here.
	 */
	AbstractFilterManager(SectionDataSelectionModel model) {
		super();
		_sectionDataModel = model;
	}

	/**
	 * The data selection is read from the model on every call, so a replaced selection is seen at
	 * once.
	 */
	protected BusinessQuery getSectionQuery() {
		return _sectionDataModel.getDataSelection();
	}

	protected BusinessModel getSectionBusinessModel() {
		return getSectionQuery().getBusinessModel();
	}

	/**
	 * Starts at the parent of the section's model, so the section model itself is never returned;
	 * the first InformationMap up the parent chain wins, and null means there is none.
	 */
	private InformationMap _getInformationMap() {
		BusinessModel parent = getSectionBusinessModel();
		while (parent != null) {
			parent = parent.getParentBusinessModel();
			if (parent instanceof InformationMap)
				return (InformationMap) parent;

		}
		return null;
	}

	protected abstract boolean isFilterable(DataItemBean dib);

	/**
	 * One helper filter item is created on first use and reused: the expression is set on it, the
	 * agent describes it, and the finally block clears the expression so the helper keeps none
	 * between calls. Holding its monitor keeps concurrent callers from overwriting each other's
	 * expression, and any exception from the agent is wrapped as a GENERAL FilterRankException.
	 */
	@Override
	public String generateDescription(ExpressionInterface expression,
			DescriptionAgentInterface dai) throws FilterRankException {
		if (_expressionDescriptionHelperItem == null)
			_expressionDescriptionHelperItem = newFilterItem();

		String description;
		synchronized (_expressionDescriptionHelperItem) {
			try {
				_expressionDescriptionHelperItem.setExpression(expression);
				description = dai.generateDescription(_expressionDescriptionHelperItem);
			} catch (Exception e) {
				throw new FilterRankException(FilterRankException.GENERAL, e);
			} finally {
				try {
					// Failures while clearing are dropped, so they never hide the description or
					// the exception already thrown.
					_expressionDescriptionHelperItem.setExpression(null);
				} catch (Exception e) {
				}
			}
		}
		return CommonUtils.nonNull(description);
	}

	/**
	 * Copies the result-set items into a list, then uses the iterator to drop each one that
	 * isFilterable rejects.
	 */
	@Override
	public List getFilterableDataItemBeans() {
		List all = CommonUtils.getSizeVariantList(_sectionDataModel
				.getResultSetDataItems());
		Iterator i = all.iterator();
		while (i.hasNext()) {
			DataItemBean dib = (DataItemBean) i.next();
			if (!isFilterable(dib))
				i.remove();
		}
		return all;
	}

	@Override
	public FilterItem newFilterItem() throws FilterRankException {
		// A MetadataException from the model is wrapped as a GENERAL FilterRankException;
		// newCoumpoundFilterItem does the same.
		try {
			return getSectionBusinessModel().newFilterItem();
		} catch (MetadataException e) {
			throw new FilterRankException(FilterRankException.GENERAL, e);
		}
	}

	@Override
	public CompoundFilter newCoumpoundFilterItem() throws FilterRankException {
		try {
			return getSectionBusinessModel().newCompoundFilter();
		} catch (MetadataException e) {
			throw new FilterRankException(FilterRankException.GENERAL, e);
		}
	}

	@Override
	public FilterCascadeRule newCascadePromptRule(Prompt controllerPrompt,
			FilterItem dependentFilter) throws FilterRankException {
		// Two checks run before any rule is made: the dependent filter must not already depend on
		// the controller prompt, which would make a cycle, and the controller must be a dynamic,
		// data-item-based prompt. Each failure throws CREATE with a localized message.
		try {

			if (DataUtils.isResourceDependentOn(dependentFilter,
					controllerPrompt)) {
				throw new FilterRankException(
						FilterRankException.CREATE,
						L10N.getThreadL10N()
								.getString(
										"edit.filters.error.circular.dependency.txt"));
			}
			if (!IQPromptUtil
					.isDynamicDataItemBasedPrompt(controllerPrompt)) {
				throw new FilterRankException(
						FilterRankException.CREATE,
						L10N.getThreadL10N()
								.getString(
										"edit.filters.error.nondynamic.prompt.txt"));
			}
			FilterCascadeRule rule = getSectionBusinessModel()
					.newFilterCascadeRule();
			rule.setBusinessPrompt(controllerPrompt);
			rule.setDependentFilter(dependentFilter);
			return rule;
		} catch (MetadataException e) {
			throw new FilterRankException(FilterRankException.GENERAL, e);
		}
	}

	@Override
	public String getInterModelID(ModelItemWithIdentity source) {
		// When the ID cannot be read, the error is logged as a warning and an empty string is
		// returned.
		try {
			return source.getID();
		} catch (MetadataException e) {
			_getLog().log(Log.WARN, e);
		}
		return "";
	}

	/**
	 * Keeps the information-map filters that an applied filter depends on, so they can still be
	 * deselected, and those that canBeApplied accepts; every other filter is removed. With no
	 * information map, or no filters in it, the result is a new empty list.
	 */
	public List getAvailableInformationMapFilters() {
		InformationMap im = _getInformationMap();
		if (im == null)
			return ListFactory.newList(0);

		List items = im.getObjects(false, FilterItem.class);
		if (items == null)
			return ListFactory.newList(0);

		List appliedFilters = getAppliedFilters();
		Iterator i = items.iterator();
		while (i.hasNext()) {
			FilterItem fi = (FilterItem) i.next();
			if (_hasDependencyOn(appliedFilters, fi))
				continue; // always allow deselection of filters

			if (canBeApplied(fi))
				continue;

			i.remove();
		} // end while loop

		return items;
	}

	/**
	 * A filter qualifies only when it is resolved, usable in a query and not hidden; subclasses
	 * may override this.
	 */
	protected boolean canBeApplied(FilterItem fi) {
		return !fi.isUnresolved() && fi.isUsableInQuery() && !fi.isHidden();
	}

	/**
	 * Compares by identity; when there is no enclosing information map, this is true only for an
	 * item whose business model is null.
	 */
	public boolean isInformationMapFilter(FilterItem item) {
		InformationMap im = _getInformationMap();
		return item.getBusinessModel() == im;
	}

	/**
	 * True for any information map, not only the one above the section's model.
	 */
	private static boolean definedInAnInformationMap(FilterItem item) {
		return item.getBusinessModel() instanceof InformationMap;
	}

	/**
	 * Holds the request's monitor for the whole update, so other code that locks the same request
	 * waits until it is finished.
	 */
	public void updateFilters(FilterRequest request) throws FilterRankException {
		synchronized (request) {
			_updateFilters(request);
		}
	}

	private void _updateFilters(FilterRequest request)
			throws FilterRankException {
		// Order matters: the model's current filters, prompts and cascade rules are read and
		// unregistered first, then the request's cascade rules are added, then applied and stored
		// filters are registered with their parts, and finally the query's filter list is set.
		// Stored filters are registered but not applied; for example applied [A] and stored [B]
		// register both, yet the query filters become [A].
		Collection appliedFilters = request.getAppliedFilters();
		Collection storedFilters = request.getStoredFilters();
		try {
			BusinessQuery query = getSectionQuery();
			BusinessModel model = getSectionBusinessModel();
			List oldFilters = model.getObjects(false, FilterItem.class);
			List oldPrompts = model.getObjects(false, Prompt.class);
			List oldPromptRules = model.getObjects(false,
					FilterCascadeRule.class);

			_unregisterBusinessItemsOrRules(oldFilters);
			_unregisterBusinessItemsOrRules(oldPrompts);
			_unregisterBusinessItemsOrRules(oldPromptRules);

			Collection cascadingPromptRules = request
					.getCascadingPromptRules();
			if (!CommonUtils.isEmpty(cascadingPromptRules)) {
				Iterator i = cascadingPromptRules.iterator();
				while (i.hasNext()) {
					FilterCascadeRule rule = (FilterCascadeRule) i.next();
					model.addBusinessRule(rule);
				}
			}

			Iterator i = appliedFilters.iterator();
			while (i.hasNext()) {
				FilterItem aFilter = (FilterItem) i.next();
				_ensureFilterAndComponentsRegistered(aFilter);
			}

			i = storedFilters.iterator();
			while (i.hasNext()) {
				FilterItem aFilter = (FilterItem) i.next();
				_ensureFilterAndComponentsRegistered(aFilter);
			}

			List newFilters = null;
			// A List is handed to the query as is; any other collection is copied into a new list.
			if (appliedFilters instanceof List) {
				newFilters = (List) appliedFilters;
			} else {
				newFilters = ListFactory.newList(appliedFilters);
			}

			query.setFilters(newFilters);

		} catch (MetadataException e) {
			throw new FilterRankException(FilterRankException.GENERAL, e);
		}
	}

	private void _ensureFilterAndComponentsRegistered(FilterItem filter)
			throws FilterRankException {
		ensureFilterAndDependenciesRegistered(filter, getSectionBusinessModel());
	}

	static void ensureFilterAndDependenciesRegistered(FilterItem filter,
			BusinessModel registeredAgainst) throws FilterRankException {
		// Acts only when the filter belongs to registeredAgainst, so a filter from another model
		// is skipped together with its whole subtree. For a compound, both children are handled
		// recursively; for a leaf, its native prompts that belong to the same model are added. The
		// filter itself is added last. Example: compound C(L, R) in model M with L from an
		// information map: L is skipped, R is added, then C.
		BusinessModel bm = registeredAgainst;
		if (bm != filter.getBusinessModel())
			return;

		try {
			// try to add filter and prompt
			if (filter instanceof CompoundFilter) {
				CompoundFilter compound = (CompoundFilter) filter;

				FilterItem component = compound.getLeftFilter();
				if (component != null)
					ensureFilterAndDependenciesRegistered(component, bm);

				component = compound.getRightFilter();
				if (component != null)
					ensureFilterAndDependenciesRegistered(component, bm);

			} else {
				List prompts = FilterRankUtil.getNativeIQPrompts(filter);

				Iterator j = prompts.iterator();
				while (j.hasNext()) {
					Prompt p = (Prompt) j.next();
					if (bm == p.getBusinessModel())
						bm.addBusinessItem(p);

				}
			}
			bm.addBusinessItem(filter);
		} catch (MetadataException e) {
			throw new FilterRankException(FilterRankException.GENERAL, e);
		}
	}

	private void _unregisterBusinessItemsOrRules(Collection old)
			throws MetadataException {
		// A null or empty collection does nothing; each object is removed as a business item, as a
		// rule, or as both when it is both.
		if (CommonUtils.isEmpty(old))
			return;
		BusinessModel bm = getSectionBusinessModel();
		Iterator i = old.iterator();
		while (i.hasNext()) {
			Object o = i.next();
			if (o instanceof BusinessItem)
				bm.removeBusinessItem((BusinessItem) o);

			if (o instanceof BusinessRule)
				bm.removeBusinessRule((BusinessRule) o);
		}
	}

	public void setPromptOrder(Prompt[] promptOrder)
			throws FilterRankException {
		// Every prompt in the new order must be one the applied filters depend on; otherwise a
		// localized GENERAL error is thrown before the group is touched. The group is then emptied
		// and refilled in the given order, so a null or empty array simply clears it.
		List appliedFilters = getAppliedFilters();
		if (!CommonUtils.isEmpty(promptOrder)) {
			for (int i = 0; i < promptOrder.length; i++) {
				if (!DataUtils.hasDependency(appliedFilters, promptOrder[i]))
					throw new FilterRankException(
							FilterRankException.GENERAL,
							L10N.getThreadL10N()
									.getString(
											"edit.filters.manage.prompts.promptsNotInPromptOrder.txt"));
			}
		}
		List order = _toPromptDefinitions(promptOrder);
		PromptGroupInterface pgi = getPromptOrderingGroup();
		pgi.removeAll();
		pgi.addPromptDefinitions(order);
	}

	public Prompt[] getPromptOrder() {
		// Maps each definition in the ordering group back to a Prompt from the section model's
		// objects, keeping the group's order; the result has one slot per definition. An empty
		// group gives the shared empty array.
		PromptGroupInterface pgi = getPromptOrderingGroup();
		List defns = pgi.getPromptDefinitions(true);
		if (CommonUtils.isEmpty(defns))
			return _EMPTY_IQ_PROMPTS;

		List prompts = getSectionBusinessModel().getObjects(true, Prompt.class);
		Prompt[] result = new Prompt[defns.size()];
		int i = 0;
		Iterator j = defns.iterator();
		while (j.hasNext()) {
			PromptDefinitionInterface pdi = (PromptDefinitionInterface) j
					.next();
			Prompt p = IQPromptUtil.findIQPrompt(pdi, prompts);
			result[i++] = p;
		}
		return result;
	}

	private static List _toPromptDefinitions(Prompt[] array) {
		// Null or empty input gives the immutable empty list; otherwise there is one definition
		// per prompt, in the same order.
		if (CommonUtils.isEmpty(array))
			return Collections.EMPTY_LIST;

		List result = ListFactory.newList(array.length);
		for (int i = 0; i < array.length; i++)
			result.add(array[i].getPromptDefinition());

		return result;
	}

	private PromptGroupInterface getPromptOrderingGroup() {
		BusinessQuery query = getSectionQuery();
		return IQPromptUtil.getPromptValueStore(query).getPromptGroup();
	}

	@Override
	public List getAppliedFilters() {
		// When the query has no filter list, a new empty list is returned instead of null.
		List filters = getSectionQuery().getFilters();
		if (filters == null)
			filters = ListFactory.newList(0);

		return filters;
	}

	@Override
	public List getUnappliedCustomSimpleFilters() {
		// Collects the section model's filters that are not hidden and that no applied filter
		// depends on.
		List appliedFilters = getAppliedFilters();
		List unappliedSimpleFilters = ListFactory.newList();
		List all = getSectionBusinessModel().getObjects(false, FilterItem.class);
		Iterator i = all.iterator();
		while (i.hasNext()) {
			FilterItem fi = (FilterItem) i.next();
			if (fi.isHidden())
				continue;

			if (_hasDependencyOn(appliedFilters, fi))
				continue;

			unappliedSimpleFilters.add(fi);
		}
		return unappliedSimpleFilters;
	}

	public Collection getEditableCascadingPromptRules() {
		return _getCascadingPromptRules(true, false);
	}

	public Collection getReadOnlyCascadingPromptRules() {
		return _getCascadingPromptRules(false, true);
	}

	private Collection _getCascadingPromptRules(boolean editableRules,
			boolean fromIMOnly) {
		// A rule counts as editable only when it implements both FilterCascadeInterface and
		// BusinessModelObject, is not read-only and belongs to the section's model. The flags
		// select editable rules, non-editable rules, or both; the two public callers ask for one
		// kind each, so their results never overlap.
		List matches = null;
		Collection rules = getSectionBusinessModel().getObjects(false,
				FilterCascadeRule.class);
		if (!CommonUtils.isEmpty(rules)) {
			Iterator i = rules.iterator();
			while (i.hasNext()) {
				boolean editable = false;
				Object o = i.next();
				if (o instanceof FilterCascadeInterface
						&& o instanceof BusinessModelObject) {
					BusinessModelObject bmo = (BusinessModelObject) o;
					editable = !bmo.isReadOnly()
							&& bmo.getBusinessModel() == getSectionBusinessModel();

				}
				if (editable && editableRules || !editable && fromIMOnly) {
					matches = CommonUtils.nonNull(matches);
					matches.add(o);
				}

			}

		}
		return CommonUtils.nonNull(matches, 0);
	}

	public static boolean isDependentOn(CompoundFilter parentFilter,
			FilterItem childItem) {
		// Wraps the parent in a one-element list so the shared dependency check can be reused.
		return _hasDependencyOn(Collections.singletonList(parentFilter),
				childItem);

	}

	private static boolean _hasDependencyOn(Collection items,
			FilterItem fi) {
		return DataUtils.hasDependency(items, fi);
	}

	private static boolean _isDependentOnItemInCollection(FilterItem item,
			Collection component) {
		// A null item or an empty collection gives false; direct membership gives true; otherwise
		// true when the item depends on any element. Each element is cast to
		// BusinessModelResourceReferencer, so the collection must hold only such objects.
		if (item == null)
			return false;

		if (CommonUtils.isEmpty(component))
			return false;

		if (component.contains(item))
			return true;

		Iterator i = component.iterator();
		while (i.hasNext()) {
			BusinessModelResourceReferencer bmrr = (BusinessModelResourceReferencer) i
					.next();
			if (DataUtils.isResourceDependentOn(item, bmrr))
				return true;
		}
		return false;
	}

	@Override
	public Collection getComponentFilters(CompoundFilter cf) {
		return toComponentFilters(cf);
	}

	public static Collection toComponentFilters(CompoundFilter cf) {
		// Flattens the compound into its component filters, using the NoInformationMapFlattening
		// strategy.
		Collection components = FilterRankUtil.flatten(cf,
				FilterRankUtil.NoInformationMapFlattening.INSTANCE);
		return components;
	}

	/**
	 * Creates an element representation of the collection of filters.
	 */
	public static ElementInterface filtersToElement(Collection filters,
			ObjectToElementInterface objectConverter) {
		return RelationalConditionHelper.filtersToElement(filters,
				objectConverter);
	}

	public FilterItem newCombinationFilter(ElementInterface ei,
			RelationalConditionHelper.ElementToFilterInterface finder) throws FilterRankException {
		return RelationalConditionHelper.toFilterItem(ei, finder);
	}

	public int getAppliedFiltersRelationship() {
		// An empty list counts as all-AND. Example: [A AND B, C] gives RELATION_ALL_AND; a single
		// [A OR B] fails the AND test and passes the OR test, giving RELATION_ALL_OR; two filters
		// where one uses OR give RELATION_CUSTOM.
		List list = getAppliedFilters();
		if (isAllAnded(list))
			return RELATION_ALL_AND;

		if (isAllOred(list))
			return RELATION_ALL_OR;

		return RELATION_CUSTOM;
	}

	private boolean isAllAnded(List list) {
		// A list fails as soon as one filter uses OR or mixed operators; any other operator kind
		// lets the loop go on.
		if (CommonUtils.isEmpty(list))
			return true;

		Iterator i = list.iterator();
		while (i.hasNext()) {
			FilterItem fi = (FilterItem) i.next();
			switch (RelationalConditionHelper.identifyRelationshipOperators(fi)) {
			case ParserWrapper.ALL_OR: // OR operators
			case ParserWrapper.ADVANCED: // mixed operators
				return false;
			default: // continue
			}
		}
		return true;
	}

	private boolean isAllOred(List list) {
		// True only for a list of exactly one filter whose operators are identified as ALL_OR.
		if (CommonUtils.isEmpty(list))
			return false;

		if (list.size() > 1)
			return false;

		FilterItem fi = (FilterItem) list.get(0);
		switch (RelationalConditionHelper.identifyRelationshipOperators(fi)) {
		case ParserWrapper.ALL_OR: // OR operators
			return true;
		default: // continue
		}
		return false;

	}

	private Log _getLog() {
		// The log is looked up once without a session and then cached.
		if (_log == null)
			_log = SessionScopeManager.getLogWOSession(this);

		return _log;
	}

	/**
	 * Shared by all generateDescription calls and guarded by its own monitor there.
	 */
	private FilterItem _expressionDescriptionHelperItem = null;
	private SectionDataSelectionModel _sectionDataModel;

	private static final Prompt[] _EMPTY_IQ_PROMPTS = new Prompt[] {};
	/**
	 * Values returned by getAppliedFiltersRelationship.
	 */
	public static final int RELATION_ALL_AND = 1;
	public static final int RELATION_ALL_OR = 2;
	public static final int RELATION_CUSTOM = 3;

	/**
	 * Confirm if filterToCheck uses, in any nesting level, the dependentFilter
	 */
	static boolean usesFilter(FilterItem filterToCheck,
			FilterItem dependentFilter) {
		// Compares by identity, descending into both branches of each compound; a null branch
		// gives false.
		if (filterToCheck == null)
			return false;
		if (filterToCheck == dependentFilter)
			return true;
		if (!(filterToCheck instanceof CompoundFilter))
			return false;

		CompoundFilter cf = (CompoundFilter) filterToCheck;
		return usesFilter(cf.getLeftFilter(), dependentFilter)
				|| usesFilter(cf.getRightFilter(), dependentFilter);
	}

	/**
	 * Collapse the filter tree, dropping the parts that depend on the
	 * dependentFilter.
	 */
	public static FilterItem collapse(FilterItem compoundToRemove,
			FilterItem dependentFilter) throws FilterRankException {
		// The evaluator only decides what goes; its callbacks do nothing, so no filter is
		// unregistered, though _collapse still relinks compound nodes it keeps.
		List filters = Collections.singletonList(dependentFilter);
		FilterCollapseHelperInterface helper = new FilterDependencyCollapseEvaluator(
				filters);
		return collapse(compoundToRemove, helper);
	}

	public static FilterItem collapseAndUnregister(
			FilterItem fi, Collection dependents,
			BusinessModel bm) throws FilterRankException {

		// This helper also detaches removed nodes that belong to bm and unregisters them once the
		// walk is over.
		FilterDependencyCollapseHelper helper = new FilterDependencyCollapseHelper(
				dependents, bm);
		return collapse(fi, helper);
	}

	/**
	 * Collapse the filter tree using the given helper to decide what is removed
	 * and to handle removed filters.
	 */
	private static FilterItem collapse(FilterItem compoundToCollapse,
			FilterCollapseHelperInterface fchi) throws FilterRankException {
		// The post step runs only when the walk finishes without throwing.
		fchi.preTreeCollapsed();
		FilterItem result = _collapse(compoundToCollapse, null, fchi);
		fchi.postTreeCollapsed();
		return result;
	}

	private static FilterItem _collapse(FilterItem fi, CompoundFilter parent,
			FilterCollapseHelperInterface thingsToFix) throws FilterRankException {

		// Returns the node that takes fi's place. A null or removable node collapses to null after
		// onCollapse is told of it and its parent.
		if (fi == null || thingsToFix.needsRemoval(fi)) {
			thingsToFix.onCollapse(fi, parent);
			return null;
		}

		if (!(fi instanceof CompoundFilter)) // leaf
		{
			return fi;
		}

		CompoundFilter cf = (CompoundFilter) fi;

		FilterItem leftFilter = cf.getLeftFilter();
		FilterItem rightFilter = cf.getRightFilter();

		// left node has to be removed
		if (thingsToFix.needsRemoval(leftFilter)) {
			thingsToFix.onCollapse(cf, parent);
			thingsToFix.onCollapse(leftFilter, cf);
			// the right filter replaces this node
			return _collapse(rightFilter, cf, thingsToFix);
		}

		// right node has to be removed
		if (thingsToFix.needsRemoval(rightFilter)) {
			thingsToFix.onCollapse(cf, parent);
			thingsToFix.onCollapse(rightFilter, cf);
			// the left filter replaces this node
			return _collapse(leftFilter, cf, thingsToFix);
		}

		FilterItem leftResult = _collapse(leftFilter, cf, thingsToFix);
		FilterItem rightResult = _collapse(rightFilter, cf, thingsToFix);

		// When one side collapsed to null, the other result replaces this node; when both did, the
		// null right result is returned.
		if (leftResult == null || rightResult == null) {
			if (leftResult == null)
				return rightResult;
			if (rightResult == null)
				return leftResult;
		}

		// Children are reset only when they changed, so untouched nodes are not written to.
		if (leftResult != leftFilter) {
			cf.setLeftFilter(leftResult);
		}
		if (rightResult != rightFilter) {
			cf.setRightFilter(rightResult);
		}
		return cf;
	}

	/**
	 * needsRemoval decides, onCollapse is told of each removed node with its parent, and the pre
	 * and post calls wrap one whole walk.
	 */
	private interface FilterCollapseHelperInterface {

		boolean needsRemoval(FilterItem fi);

		void onCollapse(FilterItem fi, CompoundFilter parent)
				throws FilterRankException;

		void preTreeCollapsed() throws FilterRankException;

		void postTreeCollapsed() throws FilterRankException;
	}

	/**
	 * Records each collapsed filter once, unlinks it from a parent in its model and clears the
	 * children of a collapsed compound in that model; the recorded filters are unregistered only
	 * after the walk.
	 */
	private static class FilterDependencyCollapseHelper extends
			FilterDependencyCollapseEvaluator {

		private BusinessModel _busModel = null;
		private Collection _filtersToRemove = null;

		FilterDependencyCollapseHelper(Collection dependentFilters, BusinessModel bm) {
			super(dependentFilters);
			_busModel = bm;
		}

		private Collection _getFiltersToRemoveNonNull() {
			if (_filtersToRemove == null)
				_filtersToRemove = new ArrayList();

			return _filtersToRemove;
		}

		private void _markForRemoval(FilterItem fi) {
			Collection filtersToRemove = _getFiltersToRemoveNonNull();
			if (!filtersToRemove.contains(fi))
				filtersToRemove.add(fi);

		}

		@Override
		public void onCollapse(FilterItem fi, CompoundFilter parent)
				throws FilterRankException {
			// Parent links are cleared only when the parent belongs to this helper's model.
			if (parent != null && _busModel == parent.getBusinessModel()) {
				if (parent.getLeftFilter() == fi)
					parent.setLeftFilter(null);
				if (parent.getRightFilter() == fi)
					parent.setRightFilter(null);
			}

			if (fi instanceof CompoundFilter) {
				if (fi.getBusinessModel() == _busModel) {
					// detach the children of a compound filter in this model
					CompoundFilter cFilter = (CompoundFilter) fi;
								cFilter.setLeftFilter(null);
								cFilter.setRightFilter(null);
				}
			}
			_markForRemoval(fi);
		}

		private void _remove(FilterItem fi) throws FilterRankException {
			// Filters owned by another model are left registered.
			if (_busModel != fi.getBusinessModel())
				return; // cannot deal with that model
			try {
			com.ralnoro.apps.citation.model.iq.data2.DataUtils
							.removeFilterItemAsBusinessItem(fi, _busModel);
			} catch (DataSelectionException e) {
				throw new FilterRankException(FilterRankException.GENERAL, e);
			}

		}

		@Override
		public void postTreeCollapsed() throws FilterRankException {
			// The list is cleared after unregistering, so a later walk with the same helper does
			// not unregister the same filters again.
			if (CommonUtils.isEmpty(_filtersToRemove))
				return;
			Iterator i = _filtersToRemove.iterator();
			while (i.hasNext()) {
				FilterItem fi = (FilterItem) i.next();
				_remove(fi);
			} // end while loop

			if (_filtersToRemove != null)
				_filtersToRemove.clear();

		}
	}

	/**
	 * Decides removal only; all three callbacks do nothing.
	 */
	private static class FilterDependencyCollapseEvaluator implements
			FilterCollapseHelperInterface {

		private Collection _dependencies;

		FilterDependencyCollapseEvaluator(Collection dependents) {
			_dependencies = dependents;
		}

		protected Collection getDependencies() {
			return _dependencies;
		}

		@Override
		public boolean needsRemoval(FilterItem fi) {
			// A compound not defined in an information map is never removed as a whole, only
			// through its children; any other filter goes when it is, or depends on, one of the
			// dependencies.
			if (fi instanceof CompoundFilter && !definedInAnInformationMap(fi))
				return false;

			return _isDependentOnItemInCollection(fi, _dependencies);
		}

		@Override
		public void onCollapse(FilterItem fi, CompoundFilter parent)
				throws FilterRankException {
			// do nothing
		}

		@Override
		public void preTreeCollapsed() throws FilterRankException {
			// do nothing
		}

		@Override
		public void postTreeCollapsed() throws FilterRankException {
			// do nothing
		}

	}
}
