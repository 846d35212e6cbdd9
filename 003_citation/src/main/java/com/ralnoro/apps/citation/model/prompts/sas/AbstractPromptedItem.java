/*
 * Keeps a tree of prompted items, each with a parent link and its own list of children, and
 * answers whether an item's prompt groups hold any prompt definitions at all (hasParameters) or
 * any that should be shown (hasPrompts). Subclasses supply the value store through getValueStore.
 * getPromptGroups turns that store into root groups, first the delegates' groups and then the
 * store's own group. Both checks walk those groups and their subgroups depth first and stop at the
 * first match. close tears the tree down from this item, closing each child before dropping its
 * links.
 */
package com.ralnoro.apps.citation.model.prompts.sas;

import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.prompts.PromptValuesInterface;
import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import com.ralnoro.prompts.groups.PromptGroupInterface;
import com.ralnoro.util.ListFactory;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Framework-entity-independent implementation model for {@link PromptedItemInterface}.
 * Allows inheritance tree-oriented processing to occur without confining it to any one object
 * model (no dependence on a particular object model except via
 * {@link PromptValuesInterface})
 */
public abstract class AbstractPromptedItem implements PromptedItemInterface {
    /**
     * Set only on the child side by addChild; stays null for a root item and is cleared by close.
     */
    private PromptedItemInterface _parentPromptedItem;
    /**
     * Filled only through addChild, which keeps insertion order and skips duplicates. close sets
     * it to null, so addChild must not be called on a closed item.
     */
    private List _childPromptedItems = ListFactory.newList();
    /**
     * Empty hook; DefaultPromptedItem's public constructor calls it once the value store and
     * session are set.
     */
    protected void initialize(){}

    public List getChildPromptedItems() {
        return ListFactory.newList(_childPromptedItems);
    }


    public PromptedItemInterface getParentPromptedItem() {
        return _parentPromptedItem;
    }

    protected void setParentPromptedItem(PromptedItemInterface parent) {
        _parentPromptedItem = parent;
    }

    /**
     * A child already in the list, by equals, is ignored and its parent link is left as it is.
     * Adding an item to itself throws before anything changes.
     */
    protected void addChild(AbstractPromptedItem child) {
        if (child == this) {
            throw new IllegalArgumentException("A PromptedItem cannot parent itself!");
        }
        if (!_childPromptedItems.contains(child)) {
            child.setParentPromptedItem(this);
            _childPromptedItems.add(child);
        }
    }

    // Template methods to be implemented by subclass
    protected abstract Locale getLocale();
    protected abstract Log getLog();
    /**
     * True as soon as any root group, or any subgroup nested in one, holds at least one
     * definition, whether or not the group is hidden.
     */
    public boolean hasParameters() {
        final PromptGroupInterface [] groups = getPromptGroups();
        if (!CommonUtils.isEmpty(groups)) {
            for (int idxGroup=0; idxGroup<groups.length; idxGroup++) {
                if (hasParameter(groups[idxGroup])) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A null group counts as empty. A group's own definitions are checked before its subgroups, so
     * a group that has definitions is never descended into.
     */
    boolean hasParameter(final PromptGroupInterface group) {
        if (group == null) {
            return false;
        }
        final Collection promptDefs = group.getPromptDefinitions(false);
        if (!CommonUtils.isEmpty(promptDefs)) {
            return true;
        }
        final Collection subPromptGroups = group.getPromptSubgroups(false);
        if (!CommonUtils.isEmpty(subPromptGroups)) {
            for (Iterator it=subPromptGroups.iterator(); it.hasNext();) {
                if (hasParameter((PromptGroupInterface)it.next())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Stricter than hasParameters: hidden groups are skipped with their whole subtree, and a
     * definition counts only if isSurfacable accepts it.
     */
    public boolean hasPrompts() {
        final PromptGroupInterface [] groups = getPromptGroups();
        if (!CommonUtils.isEmpty(groups)) {
            for (int idxGroup=0; idxGroup<groups.length; idxGroup++) {
                if (hasPrompt(groups[idxGroup])) {
                    return true;
                }
            }
        }
        return false;
    }

    boolean hasPrompt(final PromptGroupInterface group) {
        if (group == null) {
            return false;
        }
        // Returning here also skips the subgroups, so a visible prompt inside a hidden group is
        // not counted.
        if (group.isPromptGroupHidden()) {
            return false;
        }
        final Collection promptDefs = group.getPromptDefinitions(false);
        if (!CommonUtils.isEmpty(promptDefs)) {
            for (Iterator it=promptDefs.iterator(); it.hasNext();) {
                if (isSurfacable((PromptDefinitionInterface)it.next())) {
                    return true;
                }
            }
        }
        final Collection subPromptGroups = group.getPromptSubgroups(false);
        if (!CommonUtils.isEmpty(subPromptGroups)) {
            for (Iterator it=subPromptGroups.iterator(); it.hasNext();) {
                if (hasPrompt((PromptGroupInterface)it.next())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Accepts every definition, so in this class hasPrompts differs from hasParameters only
     * through hidden groups; subclasses may override it to filter.
     */
    public boolean isSurfacable(final PromptDefinitionInterface def) {
        return true;
    }

    /**
     *
     * @return {@link PromptGroupInterface} extracted from the {@link PromptValuesInterface value store}
     * held by this instance.
     */
    public PromptGroupInterface[] getPromptGroups() {
        PromptValuesInterface valueStore = getValueStore();
        // A missing store yields an empty array rather than null.
        if (valueStore == null) {
            return new PromptGroupInterface[] {};
        }
        final Collection rootGroups = extractRootGroups(valueStore);
        if (CommonUtils.isEmpty(rootGroups)) {
            return new PromptGroupInterface[] {};
        }
        return (PromptGroupInterface [])rootGroups.toArray(new PromptGroupInterface[rootGroups.size()]);
    }


    /**
     * Delegate groups come first, in delegate order, followed by the store's own group, and null
     * groups are dropped. For example, delegates whose groups are A and null, plus an own group B,
     * give [A, B]. The list is created only when a group might be added, with room for every
     * delegate plus the own group.
     */
    protected static Collection extractRootGroups(final PromptValuesInterface pvi) {
        List rootGroups = null;
        final Collection delegateValueStores = pvi.getPromptValuesDelegates();
        if (!CommonUtils.isEmpty(delegateValueStores)) {
            rootGroups = CommonUtils.nonNull(rootGroups, delegateValueStores.size()+1);
            for (final Iterator it=delegateValueStores.iterator(); it.hasNext();) {
                final PromptGroupInterface group = ((PromptValuesInterface)it.next()).getPromptGroup();
                if (group != null) {
                    rootGroups.add(group);
                }
            }
        }
        final PromptGroupInterface group = pvi.getPromptGroup();
        if (group != null) {
            rootGroups = CommonUtils.nonNull(rootGroups, 1);
            rootGroups.add(group);
        }
        // The same helper that creates the list above, called with size 0, so callers get a
        // collection even when no group was found.
        return CommonUtils.nonNull(rootGroups, 0);
    }

    /**
     * Children are closed depth first before the list is cleared, and then both links are dropped.
     * The item is not removed from its parent's list.
     */
    public void close() {
        if (_childPromptedItems != null) {
            for (Iterator it=_childPromptedItems.iterator(); it.hasNext();) {
                ((AbstractPromptedItem)it.next()).close();
            }
            _childPromptedItems.clear();
        }
        _childPromptedItems = null;
        _parentPromptedItem = null;
    }
}
