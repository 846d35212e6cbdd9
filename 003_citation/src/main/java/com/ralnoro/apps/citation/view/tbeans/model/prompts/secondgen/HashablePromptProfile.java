package com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen;

import com.ralnoro.prompts.PromptValuesInterface;
import com.ralnoro.prompts.definitions.PromptDefinitionInterface;

/**
 * Key for a prompt definition and value store pair. It matches only the same two instances, never
 * equal-but-distinct objects.
 */
public class HashablePromptProfile{
    // ---- PRIVATE MEMBERS
    private PromptDefinitionInterface _promptDefinition;
    private PromptValuesInterface _valueStore;

    // ----- CONSTRUCTORS
    HashablePromptProfile(PromptDefinitionInterface promptDefinition, PromptValuesInterface valueStore) {
        _promptDefinition = promptDefinition;
        _valueStore = valueStore;
    }
    
    public boolean isBound(){
        // Returns false when either reference is missing, which includes any time after dispose.
        if(_promptDefinition==null || _valueStore==null) return false;
        return _valueStore.findPromptValuesForPromptDefinition(_promptDefinition)!=null;
    }
    
    public void dispose(){
        // Disposing changes the hash code and equality. A profile must be removed from any hashed
        // collection before it is disposed.
        _promptDefinition   =
        null;
        _valueStore =
        null;
    }
    // ---- EQUALS OVERRIDE
    /**
    * Overridden to determine if the specified obj is a hashable prompt profile
    * instance that refers to the same prompt definition and value store instances
    * as this instance.
    * @see #hashCode
    */
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof HashablePromptProfile))
            return false;
        HashablePromptProfile other = (HashablePromptProfile) obj;
        // Properties
        if(other._promptDefinition!=_promptDefinition) return false;
        if(other._valueStore!=_valueStore) return false;

        // Default... equals
        return true;
    }

    // ----- OVERRIDDEN OBJECT METHODS
    /** Overridden to leverage the prompt definition and value store hash codes when calculating this object's hash code. */
    public int hashCode() {
        final int         PRIME                 = 31;
        int               result                = 7;
        // With both references null the result is 31 * (31 * 7 + 0) + 0 = 6727.
        result = PRIME * result + ((null == _promptDefinition)   ? 0 : _promptDefinition.hashCode());
        result = PRIME * result + ((null == _valueStore)   ? 0 : _valueStore.hashCode());
        return result;
    }
}
