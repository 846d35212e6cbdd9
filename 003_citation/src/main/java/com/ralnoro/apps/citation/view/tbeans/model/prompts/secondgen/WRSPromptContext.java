/*
 * Holds what the prompt component models of one prompted item share: the session scope manager,
 * the prompted resource's state, the resolved prompts and a map from each model to its resolved
 * prompt. addMapping fills the map until lock is called. addMapping, lookup, lock and close
 * synchronize on the context. close drops every reference the context holds.
 */
package com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen;

import com.ralnoro.apps.citation.model.iq.data2.olap.MetadataManagerInterface;
import com.ralnoro.apps.citation.model.prompts.sas.ResolvedPromptInterface;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.prompts.DynamicPromptValueContextInterface;

import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * The context the prompt component models of one prompted session item share: the session, the
 * prompted resource's state, the resolved prompts and which model stands for which resolved
 * prompt. Once the item has built its groups the context is locked: no more mappings.
 */
public class WRSPromptContext implements DynamicPromptValueContextInterface {

    private SessionScopeManager _sessionScopeManager;
    private PromptedResourceState _promptResourceState;
    private Collection _resolvedPrompts;
    /**
     * IdentityHashMap compares keys with ==, so two models equal by equals still get separate
     * entries, and lookupResolvedPrompt finds an entry only when given the very instance passed to
     * addMapping.
     */
    private Map _resolvedPromptsByModel = new IdentityHashMap();
    private boolean _locked = false;

    public WRSPromptContext(SessionScopeManager sessionScopeManager,
                            PromptedResourceState promptResourceState,
                            Collection resolvedPrompts) {
        _sessionScopeManager = sessionScopeManager;
        _promptResourceState = promptResourceState;
        _resolvedPrompts = resolvedPrompts;
    }

    public SessionScopeManager getSessionScopeManager() {
        return _sessionScopeManager;
    }

    public PromptedResourceState getPromptResourceState() {
        return _promptResourceState;
    }

    public Collection getResolvedPrompts() {
        // A null collection given to the constructor, or one dropped by close, reads as an empty
        // list here.
        return (_resolvedPrompts == null) ? Collections.EMPTY_LIST : _resolvedPrompts;
    }

    public MetadataManagerInterface getOLAPMetadataManager() {
        return _sessionScopeManager.getOLAPMetadataManager();
    }

    /**
     * Throws IllegalStateException once lock has run; before that, a second call with the same
     * model replaces its resolved prompt.
     */
    public synchronized void addMapping(ResolvedPromptInterface resolvedPrompt, Object promptComponentModel) {
        if (_locked)
            throw new IllegalStateException("prompt context is locked");
        _resolvedPromptsByModel.put(promptComponentModel, resolvedPrompt);
    }

    public synchronized ResolvedPromptInterface lookupResolvedPrompt(Object promptComponentModel) {
        return (ResolvedPromptInterface) _resolvedPromptsByModel.get(promptComponentModel);
    }

    public synchronized void lock() {
        _locked = true;
    }

    /**
     * close leaves _locked as it was, so a locked context stays locked after close.
     */
    public synchronized void close() {
        _resolvedPromptsByModel.clear();
        _resolvedPrompts = null;
        _promptResourceState = null;
        _sessionScopeManager = null;
    }
}
