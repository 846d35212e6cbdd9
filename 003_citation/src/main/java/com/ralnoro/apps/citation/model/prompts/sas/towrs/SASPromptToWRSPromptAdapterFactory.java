/*
 * Picks the adapter class for a prompt definition by testing its interface in a fixed order:
 * color, double, integer, text, then date. The first match wins, so a definition implementing
 * several of these interfaces gets the earliest adapter in that order. Text and date definitions
 * are then split further by a flag or a date type. Anything unmatched ends in a DefaultPrompt. The
 * value store and session manager are passed unchanged to whichever adapter is built.
 */
package com.ralnoro.apps.citation.model.prompts.sas.towrs;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.prompts.PromptValuesInterface;
import com.ralnoro.prompts.definitions.ColorDefinitionInterface;
import com.ralnoro.prompts.definitions.DateDefinitionInterface;
import com.ralnoro.prompts.definitions.DoubleDefinitionInterface;
import com.ralnoro.prompts.definitions.IntegerDefinitionInterface;
import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import com.ralnoro.prompts.definitions.TextDefinitionInterface;
import com.ralnoro.util.DateTypes;

/**
 * Factory that creates adapters that allows SAS prompts to work with WRS-based prompting components.
 */
public class SASPromptToWRSPromptAdapterFactory
{
    /**
     * Private constructor: the factory is used only through its static method.
     */
    private SASPromptToWRSPromptAdapterFactory()
    {
    }

    /**
     * A null definition fails every instanceof test and reaches the DefaultPrompt line.
     */
    public static WRSPromptInterface toWRSPrompt(PromptDefinitionInterface pdi, PromptValuesInterface valueStore, SessionScopeManager sessionScopeManager)
    {
            // Color value prompt
        if (pdi instanceof ColorDefinitionInterface)
        {
            return new ColorPrompt((ColorDefinitionInterface)pdi, valueStore, sessionScopeManager);
        }
        else if (pdi instanceof DoubleDefinitionInterface)
        {
                // Double value prompt
            return new DoublePrompt( (DoubleDefinitionInterface)pdi, valueStore, sessionScopeManager );
        }
        else if ( pdi instanceof IntegerDefinitionInterface ) {
                // Integer value prompt
            return new IntegerPrompt( (IntegerDefinitionInterface)pdi, valueStore, sessionScopeManager );
        }
        else if ( pdi instanceof TextDefinitionInterface ) {
                // Is this a text prompt that allows multiple lines?
            TextDefinitionInterface textPrompt = (TextDefinitionInterface)pdi;
            // Both text adapters take the same arguments; the multi-line one also refuses
            // definition equality with non-multi-line prompts.
            if ( textPrompt.isAllowMultipleLines() ) {
                    // Use multi-line text prompt
                return new MultiLineTextPrompt( textPrompt, valueStore, sessionScopeManager );
            } else {
                    // Use standard text prompt
                return new TextPrompt( textPrompt, valueStore, sessionScopeManager );
            }
        }
        else if ( pdi instanceof DateDefinitionInterface ) {
                // Pick the date, time or timestamp prompt by date type
            DateDefinitionInterface datePrompt = (DateDefinitionInterface)pdi;
            DateTypes type = datePrompt.getDateType();
            // The constant comes first, so a null date type just fails each test rather than
            // throwing here.
            if (DateTypes.DATE.equals(type)) {
                return new DatePrompt(datePrompt, valueStore, sessionScopeManager);
            } else if (DateTypes.TIME.equals(type)) {
                return new TimePrompt(datePrompt, valueStore, sessionScopeManager);
            } else if (DateTypes.TIMESTAMP.equals(type)) {
                return new TimestampPrompt(datePrompt, valueStore, sessionScopeManager);
            }
        }

        // Reached by unmatched definitions and by date definitions whose type is none of DATE,
        // TIME or TIMESTAMP.
        return new DefaultPrompt(pdi, valueStore, sessionScopeManager);
    }
}
