/*
 * Implements the prompt component model interface by handing each call straight to a wrapped model
 * fixed at construction, so a subclass can override chosen methods and keep the rest as they are.
 * The wrapper holds no state of its own beyond that delegate, and its results and exceptions are
 * the delegate's.
 */
package com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen;

import com.ralnoro.prompts.DynamicPromptValueContextInterface;
import com.ralnoro.prompts.InvalidPromptValueException;
import com.ralnoro.prompts.components.webapp.visuals.model.PromptComponentModelInterface;
import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import com.ralnoro.util.ValueItem;

import java.util.Collection;
import java.util.List;
import java.util.Locale;

import javax.swing.tree.TreeModel;

/** 
* A wrapper class for prompt component models that forwards all calls
* to a non-null delegate.
*/
public class PromptComponentModelWrapper implements PromptComponentModelInterface{
    //--- MEMBERS
    private PromptComponentModelInterface _delegate;
    //--CONSTRUCTOR
    protected PromptComponentModelWrapper(PromptComponentModelInterface delegate){
        // The delegate is checked once here because every method below calls it without a null
        // check; a null would otherwise fail only later, on the first forwarded call, with a
        // NullPointerException.
        if(delegate==null)
            throw new IllegalArgumentException("Delegate PromptComponentModelInterface must be non-null.");
        _delegate = delegate;
    }
    /** Gets the delegate. */
    protected PromptComponentModelInterface getDelegate(){ return _delegate; }

    /**
     * Exceptions thrown by the delegate pass through unchanged, here and in every other forwarding
     * method.
     */
    public void commitValue()
        throws Exception
    {
        _delegate.commitValue();
    }

    public DynamicPromptValueContextInterface getDynamicPromptValuesContext(){
        return _delegate.getDynamicPromptValuesContext();
    }

    public Locale getLocale(){
        return _delegate.getLocale();
    }

    public List getPromptDefinitionCombinations(){
        return _delegate.getPromptDefinitionCombinations();
    }

    public String getPromptValueAsString(){
        return _delegate.getPromptValueAsString();
    }

    public ValueItem[] getSelectionChoices(){
        return _delegate.getSelectionChoices();
    }

    public TreeModel getSelectionChoicesAsTree(){
        return _delegate.getSelectionChoicesAsTree();
    }

    public boolean isChoicePrompt(){
        return _delegate.isChoicePrompt();
    }

    public boolean isDynamicChoicePrompt(){
        return _delegate.isDynamicChoicePrompt();
    }

    public void loadDynamicChoices()
        throws Exception
    {
        _delegate.loadDynamicChoices();
    }

    public void resetToDefaultValues()
        throws InvalidPromptValueException
    {
        _delegate.resetToDefaultValues();
    }

    /**
     * The value object is passed on as is; any checking or conversion happens in the delegate,
     * which reports a bad value through InvalidPromptValueException.
     */
    public void setPromptValue(Object value)
        throws InvalidPromptValueException
    {
        _delegate.setPromptValue(value);
    }

    public void validateValue()
        throws Exception
    {
        _delegate.validateValue();
    }

    public PromptDefinitionInterface getPromptDefinition(){
        return _delegate.getPromptDefinition();
    }

    /**
     * Returns whatever object the delegate returns, with no copy or caching in the wrapper, so it
     * reflects the delegate's current value.
     */
    public Object getPromptValue(){
        return _delegate.getPromptValue();
    }

    public Collection getPromptViewFilterExpressions(){
        return _delegate.getPromptViewFilterExpressions();
    }
    

}
