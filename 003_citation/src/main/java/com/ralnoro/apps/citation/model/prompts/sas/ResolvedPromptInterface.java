/*
 * Declares a prompt paired with its definition and value store, exposing the prompts it depends on
 * and that depend on it in direct and aggregate forms, its choice filter expressions, and attached
 * Struts action messages.
 */
package com.ralnoro.apps.citation.model.prompts.sas;

import org.apache.struts.action.ActionMessage;
import com.ralnoro.prompts.PromptValuesInterface;
import com.ralnoro.prompts.definitions.PromptDefinitionInterface;

import java.util.Collection;

public interface ResolvedPromptInterface {

    public PromptDefinitionInterface getPromptDefinition();

    public PromptValuesInterface getValueStore();

    /**
     * These six getters return raw Collections, so the interface fixes no element type and callers
     * must cast what they read.
     */
    public Collection getDirectPromptDependents();

    public Collection getAggregatePromptDependents();

    public Collection getDirectPromptDependencies();

    public Collection getAggregatePromptDependencies();

    public Collection getDirectChoiceFilterExpressions();

    public Collection getAggregateChoiceFilterExpressions();

    public ActionMessage[] getAnnotations();

    public void addAnnotation(final ActionMessage annotation);

    public void close();
}
