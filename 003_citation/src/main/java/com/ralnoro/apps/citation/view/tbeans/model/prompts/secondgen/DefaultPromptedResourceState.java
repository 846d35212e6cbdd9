/*
 * Keeps per-prompt endorsement flags and background value assignment statuses in two lazily
 * created synchronized maps keyed by HashablePromptProfile objects from each component model's
 * toProfile(). Every call builds a fresh profile: it becomes a map key only when newly stored, and
 * is disposed once it is used just for lookup or removal. cleanUnboundPromptEndorsements drops the
 * endorsements whose profile reports it is not bound, so that only prompts that can be matched
 * again keep that state.
 */
package com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen;

import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.prompts.components.webapp.visuals.model.PromptComponentModelInterface;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Default implementation that allows for some sessional fidelity.  On detachment from the model and
 * upon reattachment, if the prompt still exists it will retain its endorsements, etc. For some level
 * of query parameter state to be retained, it is also necessary to make sure that prompts that cannot be
 * bound to a live prompt have their endorsements removed.  The state cannot be retained for an unbound parameter as there is no handle to
 * the actual underlying object.
 *
 */
public class DefaultPromptedResourceState implements PromptedResourceState {

    /**
     * Both maps stay null until a first non-clearing set, so reads on a fresh state return false
     * or null without allocating.
     */
    private Map _endorsementStatusMap = null;
    private Map _backgroundValueStatusMap = null;
    
    public DefaultPromptedResourceState() {
        super();
    }
    
    private Map _getEndorsementStatusMapNonNull() {
        if (_endorsementStatusMap == null) {
            // The synchronized wrapper makes each single get, put or remove atomic.
            _endorsementStatusMap = Collections.synchronizedMap(new HashMap());
        }
        return _endorsementStatusMap;
    }
    
    public boolean isEndorsed(PromptComponentModelInterface promptComponentModel) {
        boolean endorsed = false;
        if (_endorsementStatusMap != null) {
            // The cast requires the component to implement WRSPromptComponentModelInterface. The
            // profile serves only as a lookup key, so it is disposed right after containsKey.
            HashablePromptProfile profile = ((WRSPromptComponentModelInterface) promptComponentModel).toProfile();
            endorsed = _endorsementStatusMap.containsKey(profile);
            profile.dispose();
        }
        return endorsed;
    }

    public void setEndorsed(PromptComponentModelInterface promptComponentModel, boolean isEndorsed) {
        HashablePromptProfile profile = ((WRSPromptComponentModelInterface) promptComponentModel).toProfile();
        _setEndorsed(profile, isEndorsed);
    }

    private void _setEndorsed(HashablePromptProfile promptProfile, boolean isEndorsed) {
        if (isEndorsed) {
            Map map = _getEndorsementStatusMapNonNull();
            // If an equal profile is already a key, that stored key is kept and the new one is
            // disposed; otherwise the new profile itself becomes the key and must stay undisposed.
            if (map.containsKey(promptProfile)) {
                promptProfile.dispose();
            }
            else {
                map.put(promptProfile, Boolean.TRUE);
            }
        }
        else {
            // Removal goes by equality, so the stored key is dropped from the map; only the
            // argument profile is disposed.
            if (_endorsementStatusMap != null) {
                _endorsementStatusMap.remove(promptProfile);        
            }
            promptProfile.dispose();
        }
    }

    public void cleanUnboundPromptEndorsements() {
        //in lieu of access to their underlying prompt, we'll clear the endorsements of unbound ones.
        if (_endorsementStatusMap != null) {
            // Unbound profiles are collected first and removed afterwards, because removing from
            // the HashMap during keySet iteration would end the walk with
            // ConcurrentModificationException.
            List toExclude = null;
            Iterator iterator = _endorsementStatusMap.keySet().iterator();
            while (iterator.hasNext()) {
                HashablePromptProfile promptProfile = (HashablePromptProfile) iterator.next();
                boolean bound = promptProfile.isBound();
                if (!bound) {
                    toExclude = CommonUtils.nonNull(toExclude);
                    toExclude.add(promptProfile);
                }
            }
            if (!CommonUtils.isEmpty(toExclude)) {
                //these guys have to go.
                iterator = toExclude.iterator();
                while (iterator.hasNext()) {
                    HashablePromptProfile promptProfile = (HashablePromptProfile) iterator.next();
                    // Here the argument is the stored key itself, so _setEndorsed both removes it
                    // and disposes it.
                    _setEndorsed(promptProfile, false);
                }
                toExclude.clear();
                toExclude = null;
            }
        }
    }
    
    private Map _getBackgroundValueStatusMapNonNull() {
        if (_backgroundValueStatusMap == null) {
            _backgroundValueStatusMap = Collections.synchronizedMap(new HashMap());
        }
        return _backgroundValueStatusMap;
    }
    
    public ValueAssignmentStatus getBackgroundValueAssignmentStatus(WRSPromptComponentModelInterface promptComponentModel) {
        ValueAssignmentStatus valueAssignmentStatus = null;
        if (_backgroundValueStatusMap != null) {
            HashablePromptProfile profile = promptComponentModel.toProfile();
            // Null means either that no status was set for an equal profile or that no status was
            // ever set at all.
            valueAssignmentStatus = (ValueAssignmentStatus) _backgroundValueStatusMap.get(profile);
            profile.dispose();
        }
        return valueAssignmentStatus;
    }

    public void setBackgroundValueAssignmentStatus(WRSPromptComponentModelInterface promptComponentModel, ValueAssignmentStatus valueAssignmentStatus) {
        HashablePromptProfile promptProfile = promptComponentModel.toProfile();
        _setBackgroundValueAssignmentStatus (promptProfile, valueAssignmentStatus);
    }
    
    private void _setBackgroundValueAssignmentStatus(HashablePromptProfile promptProfile, ValueAssignmentStatus valueAssignmentStatus) {
        if (valueAssignmentStatus != null) {
            Map map = _getBackgroundValueStatusMapNonNull();
            // Removing first makes the new profile replace the old key object; a plain put on an
            // existing key would keep the old key and replace only the value.
            if (map.containsKey(promptProfile)) {
                map.remove(promptProfile);
            }
            map.put(promptProfile, valueAssignmentStatus);
        }
        else {
            // A null status clears the entry, and the lookup profile is disposed because it is not
            // stored.
            if (_backgroundValueStatusMap != null) {
                _backgroundValueStatusMap.remove(promptProfile);        
            }
            promptProfile.dispose();
        }
    }
}
