/*
 * Pairs a prompt definition with the value store it was resolved against, and records its links to
 * other such pairs: prompts it depends on, prompts that depend on it, cascading choice filters,
 * and annotation messages. Each link list is created lazily on the first non-empty add, filled
 * through CommonUtils.addNonDuplicates after every element passes a type check, and handed out as
 * a read-only view or an empty list. The aggregate getters walk the links recursively into a fresh
 * list, and choice filter expressions are gathered along the dependency links. The static finder
 * matches entries by definition identity and by value store or one of its direct delegates, and
 * close() empties and drops all state.
 */
package com.ralnoro.apps.citation.model.prompts.sas;

import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.iquery.metadata.business.CascadableFilter;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.prompts.PromptValuesInterface;
import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import com.ralnoro.util.ListFactory;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.struts.action.ActionMessage;

public class ResolvedPrompt implements ResolvedPromptInterface {

    /**
     * Definitions are compared with == rather than equals, so only the very same definition object
     * matches; the store matches when it is pvi itself or lists pvi among its direct delegates.
     * Returns null for an empty collection or no match, and every element must be a
     * ResolvedPromptInterface or the cast throws.
     */
    public static ResolvedPromptInterface findResolvedPrompt(Collection collection, PromptDefinitionInterface pdi, PromptValuesInterface pvi) {
        if (CommonUtils.isEmpty(collection)) {
            return null;
        }
        ResolvedPromptInterface rpi = null;
        Iterator iterator = collection.iterator();
        while (iterator.hasNext()) {
            rpi = (ResolvedPromptInterface)iterator.next();
            if (rpi.getPromptDefinition() == pdi && _isXSameOrDelegateOfY(pvi, rpi.getValueStore()))
                return rpi;
        }
        return null;
    }

    private static boolean _isXSameOrDelegateOfY(PromptValuesInterface pviX, PromptValuesInterface pviY) {
        // This identity test runs before any null check, so two null stores count as the same
        // here.
        if (pviX == pviY) {
            return true;
        } else {
            return _isDelegate(pviX, pviY);
        }
    }

    /**
     * Looks only one level deep: a delegate of a delegate is not found.
     */
    private static boolean _isDelegate(PromptValuesInterface pviX, PromptValuesInterface pviY) {
        if (pviX == null || pviY == null)
            return false;
        Collection collection = pviY.getPromptValuesDelegates();
        if (!CommonUtils.isEmpty(collection)) {
            return collection.contains(pviX);
        } else {
            return false;
        }
    }

    public ResolvedPrompt(PromptDefinitionInterface pdi, PromptValuesInterface pvi) {
        _promptDefinition = pdi;
        _valueStore = pvi;
    }

    public PromptDefinitionInterface getPromptDefinition() {
        return _promptDefinition;
    }

    public PromptValuesInterface getValueStore() {
        return _valueStore;
    }

    // Dependencies:

    public void addDirectPromptDependencies(Collection collection) {
        // A null or empty batch is a no-op and allocates nothing; any element that is not a
        // ResolvedPromptInterface (including null) throws before anything is added, so a rejected
        // batch leaves the stored list untouched.
        if (!CommonUtils.isEmpty(collection)) {
            if (!_typeCheck(collection, ResolvedPromptInterface.class))
                throw new IllegalArgumentException();
            if (_directPromptDependencies == null)
                _directPromptDependencies = ListFactory.newList(collection.size());
            CommonUtils.addNonDuplicates(collection, _directPromptDependencies);
        }
    }

    public Collection getDirectPromptDependencies() {
        // Callers get a read-only view, so links can only be added through
        // addDirectPromptDependencies.
        return _directPromptDependencies != null ? Collections.unmodifiableCollection(_directPromptDependencies) : Collections.EMPTY_LIST;
    }

    /**
     * Returns a new mutable list of every prompt reachable through dependency links; for example,
     * A depending on B and B on C gives [B, C] for A.
     */
    public Collection getAggregatePromptDependencies() {
        Collection direct = getDirectPromptDependencies();
        if (CommonUtils.isEmpty(direct))
            return Collections.EMPTY_LIST;
        List list = ListFactory.newList(direct.size()); // not accounting for duplicates here
        _collectAggregateDependencies(this, list);
        return list;
    }

    /**
     * Each level appends its own direct entries before descending into them, so nearer
     * dependencies come earlier in the result than deeper ones reached through the same branch.
     */
    private void _collectAggregateDependencies(ResolvedPromptInterface toInspect, List result) {
        Collection collection = toInspect.getDirectPromptDependencies();
        if (!CommonUtils.isEmpty(collection)) {
            CommonUtils.addNonDuplicates(collection, result);
            Iterator it = collection.iterator();
            while (it.hasNext())
                _collectAggregateDependencies((ResolvedPromptInterface)it.next(), result);
        }
    }

    // Dependents:

    public void addDirectPromptDependents(Collection collection) {
        // Same rules as addDirectPromptDependencies: a null or empty batch is ignored, and one bad
        // element rejects the whole batch.
        if (!CommonUtils.isEmpty(collection)) {
            if (!_typeCheck(collection, ResolvedPromptInterface.class))
                throw new IllegalArgumentException();
            if (_directPromptDependents == null)
                _directPromptDependents = ListFactory.newList(collection.size());
            CommonUtils.addNonDuplicates(collection, _directPromptDependents);
        }
    }

    public Collection getDirectPromptDependents() {
        return _directPromptDependents != null ? Collections.unmodifiableCollection(_directPromptDependents) : Collections.EMPTY_LIST;
    }

    private void _collectAggregateDependents(ResolvedPromptInterface toInspect, List result) {
        Collection collection = toInspect.getDirectPromptDependents();
        if (!CommonUtils.isEmpty(collection)) {
            CommonUtils.addNonDuplicates(collection, result);
            Iterator it = collection.iterator();
            while (it.hasNext())
                _collectAggregateDependents((ResolvedPromptInterface)it.next(), result);
        }
    }

    /**
     * Mirror of getAggregatePromptDependencies following dependent links instead; A with dependent
     * B, and B with dependent C, gives [B, C].
     */
    public Collection getAggregatePromptDependents() {
        Collection direct = getDirectPromptDependents();
        if (CommonUtils.isEmpty(direct))
            return Collections.EMPTY_LIST;
        List list = ListFactory.newList(direct.size()); // not accounting for duplicates here
        _collectAggregateDependents(this, list);
        return list;
    }

    // CascadableFilters:

    public void addDirectChoiceFilters(Collection collection) {
        // Same batch rules as the prompt lists, except that every element must be a
        // CascadableFilter.
        if (!CommonUtils.isEmpty(collection)) {
            if (!_typeCheck(collection, CascadableFilter.class))
                throw new IllegalArgumentException();
            if (_directChoiceFilters == null)
                _directChoiceFilters = ListFactory.newList(collection.size());
            CommonUtils.addNonDuplicates(collection, _directChoiceFilters);
        }
    }

    private Collection _getDirectChoiceFilters() {
        return _directChoiceFilters != null ? Collections.unmodifiableCollection(_directChoiceFilters) : Collections.EMPTY_LIST;
    }

    // ExpressionInterfaces from collected filters:

    public Collection getDirectChoiceFilterExpressions() {
        // The result can be shorter than the filter list: filters whose expression is null are
        // skipped, and equal expressions are kept once, so three filters where two share an
        // expression and one has none yield one element.
        Collection collection = _getDirectChoiceFilters();
        if (CommonUtils.isEmpty(collection))
            return Collections.EMPTY_LIST;
        Collection result = ListFactory.newList(collection.size());
        Iterator it = collection.iterator();
        while (it.hasNext()) {
            ExpressionInterface ei = _toExpression((CascadableFilter)it.next());
            if (ei != null && !result.contains(ei))
                result.add(ei);
        }
        return result;
    }

    private static ExpressionInterface _toExpression(CascadableFilter filter) {
        return filter.getExpression();
    }

    /**
     * The walk only starts when this prompt has expressions of its own; with none, the result is
     * empty even if its dependencies carry filters.
     */
    public Collection getAggregateChoiceFilterExpressions() {
        Collection direct = getDirectChoiceFilterExpressions();
        if (CommonUtils.isEmpty(direct))
            return Collections.EMPTY_LIST;
        List list = ListFactory.newList(direct.size()); // not accounting for duplicates here
        _collectAggregateChoiceFilterExpressions(this, list);
        return list;
    }

    /**
     * Follows dependency links, not dependents, adding this prompt's expressions before those of
     * the prompts it depends on.
     */
    private void _collectAggregateChoiceFilterExpressions(ResolvedPromptInterface toInspect, List result) {
        CommonUtils.addNonDuplicates(toInspect.getDirectChoiceFilterExpressions(), result);
        Iterator it = toInspect.getDirectPromptDependencies().iterator();
        while (it.hasNext())
            _collectAggregateChoiceFilterExpressions((ResolvedPromptInterface)it.next(), result);
    }

    /**
     * An empty collection passes, while a null element fails because isInstance returns false for
     * null.
     */
    private boolean _typeCheck(Collection collection, Class clazz) {
        if (CommonUtils.isEmpty(collection))
            return true;
        Iterator it = collection.iterator();
        while (it.hasNext()) {
            if (!clazz.isInstance(it.next()))
                return false;
        }
        return true;
    }

    private List _getAnnotationsNonNull() {
        if (_annotations == null)
            _annotations = ListFactory.newList();
        return _annotations;
    }

    /**
     * Messages already present by equals are not added a second time.
     */
    public void addAnnotation(ActionMessage actionMessage) {
        List list = _getAnnotationsNonNull();
        if (!list.contains(actionMessage))
            list.add(actionMessage);
    }

    /**
     * Returns null, not an empty array, when no annotations have been added or after close().
     */
    public ActionMessage[] getAnnotations() {
        if (CommonUtils.isEmpty(_annotations)) {
            return null;
        } else {
            ActionMessage actionmessage[] = new ActionMessage[_annotations.size()];
            _annotations.toArray(actionmessage);
            return actionmessage;
        }
    }

    /**
     * Lists are cleared before being dropped, so read-only views handed out earlier by the direct
     * getters show empty collections afterwards, while lists returned by the aggregate getters are
     * separate and keep their contents.
     */
    public void close() {
        if (_annotations != null)
            _annotations.clear();
        _annotations = null;
        if (_directChoiceFilters != null)
            _directChoiceFilters.clear();
        _directChoiceFilters = null;
        if (_directPromptDependencies != null)
            _directPromptDependencies.clear();
        _directPromptDependencies = null;
        if (_directPromptDependents != null)
            _directPromptDependents.clear();
        _directPromptDependents = null;
        _promptDefinition = null;
        _valueStore = null;
    }

    private PromptDefinitionInterface _promptDefinition;
    private PromptValuesInterface _valueStore;
    /**
     * These four stay null until their first add; getters treat null as empty.
     */
    private Collection _directPromptDependents = null;
    private Collection _directPromptDependencies = null;
    private Collection _directChoiceFilters = null;
    private List _annotations = null;
}
