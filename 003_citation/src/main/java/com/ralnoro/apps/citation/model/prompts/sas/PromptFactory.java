/*
 * Builds new mutable prompt definitions of four kinds: text, integer, double and date. Date, time
 * and timestamp prompts are all the same date class and differ only in the DateTypes kind they are
 * given. Only the text prompt has its options set explicitly; the integer and double prompts come
 * back exactly as constructed. Every factory method is static and returns a new object on each
 * call.
 */
package com.ralnoro.apps.citation.model.prompts.sas;

import com.ralnoro.prompts.definitions.DateDefinition;
import com.ralnoro.prompts.definitions.DoubleDefinition;
import com.ralnoro.prompts.definitions.IntegerDefinition;
import com.ralnoro.prompts.definitions.MutableDateDefinitionInterface;
import com.ralnoro.prompts.definitions.MutableDoubleDefinitionInterface;
import com.ralnoro.prompts.definitions.MutableIntegerDefinitionInterface;
import com.ralnoro.prompts.definitions.MutableTextDefinitionInterface;
import com.ralnoro.prompts.definitions.TextDefinition;
import com.ralnoro.util.DateTypes;

/**
 * Factory for prompt definitions;
 *
 */
public class PromptFactory {
    /**
     * The only instance, since the constructor is private; the static factory methods do not need
     * it.
     */
    private final static PromptFactory _INSTANCE = new PromptFactory();

    private PromptFactory() {}

    public PromptFactory getInstance() {
        return _INSTANCE;
    }

    /**
     * Builds a single-line text prompt that is not fixed, hidden or masked and accepts values the
     * user types in. It has unordered selection, no sticky default and no value provider attached.
     * The limit setters get -1 for lengths and value counts and 0 for maximum lines; their meaning
     * is left to TextDefinition.
     */
    public static MutableTextDefinitionInterface newTextPrompt() {
        final TextDefinition p = new TextDefinition();
        p.setAllowMultipleLines(false);
        p.setAllowUserValues(true);
        p.setDisplayedLines(1);
        p.setFixed(false);
        p.setHidden(false);
        p.setMasked(false);
        p.setMaximumLength(-1);
        p.setMaximumLines(0);
        p.setMaximumValueCount(-1);
        p.setMinimumLength( -1);
        p.setMinimumValueCount(-1);
        p.setSelectionOrdered(false);
        p.setStickyDefaultAllowed(false);
        p.setValueProvider(null);
        return p;
    }

    public static MutableIntegerDefinitionInterface newIntegerPrompt() {
        return new IntegerDefinition();
    }

    public static MutableDoubleDefinitionInterface newDoublePrompt() {
        return new DoubleDefinition();
    }

    /**
     * A calendar date; the time and timestamp factories below build the same class and change only
     * this kind.
     */
    public static MutableDateDefinitionInterface newDatePrompt() {
        final DateDefinition retVal = new DateDefinition();
        retVal.setDateType(DateTypes.DATE);
        return retVal;
    }

    public static MutableDateDefinitionInterface newTimePrompt() {
        final DateDefinition retVal = new DateDefinition();
        retVal.setDateType(DateTypes.TIME);
        return retVal;
    }

    public static MutableDateDefinitionInterface newTimestampPrompt() {
        final DateDefinition retVal = new DateDefinition();
        retVal.setDateType(DateTypes.TIMESTAMP);
        return retVal;
    }
}
