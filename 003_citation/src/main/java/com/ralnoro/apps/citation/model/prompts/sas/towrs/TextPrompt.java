/*
 * Adapts a text prompt definition to the application's text prompt interface. Getters read the
 * hint and the minimum and maximum response lengths from the definition. Setters first check
 * isDefinitionModifiable and only then write through the mutable view of the same definition
 * object. Responses are checked against the length limits before the superclass's own validation
 * runs, and are converted to a special value or kept as the raw string.
 */
package com.ralnoro.apps.citation.model.prompts.sas.towrs;

import com.ralnoro.apps.citation.model.prompts.PromptException;
import com.ralnoro.apps.citation.model.prompts.PromptInterface;
import com.ralnoro.apps.citation.model.prompts.TextPromptInterface;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.prompts.PromptValuesInterface;
import com.ralnoro.prompts.definitions.MutableTextDefinitionInterface;
import com.ralnoro.prompts.definitions.TextDefinitionInterface;
import com.ralnoro.util.LocalizableString;

import java.util.Locale;

class TextPrompt extends BaseSASToWRSPromptAdapter implements TextPromptInterface
{
    /***************************************************************
     *  Constructors
     ***************************************************************/
    TextPrompt(TextDefinitionInterface tdi, PromptValuesInterface pvi, SessionScopeManager ssm)
    {
        super(tdi, pvi, ssm);
    }

    protected TextDefinitionInterface getTextPrompt()
    {
        // Casts whatever getSasPrompt returns; a definition that is not a text definition fails
        // here with ClassCastException.
        return (TextDefinitionInterface)getSasPrompt();
    }
    
    protected MutableTextDefinitionInterface getMutableTextPrompt()
    {
        // Each shown setter calls this only after isDefinitionModifiable has passed, so a
        // read-only definition never reaches this cast through them.
        return (MutableTextDefinitionInterface) getSasPrompt();
    }

    public String getHintText(Locale loc)
    {
        return getTextPrompt().getHint(loc);
    }

    public void setHint(String hintStr) throws PromptException
    {
        if (!isDefinitionModifiable())
        {
            throw new PromptException(PromptException.DEFINITION_NOT_MUTABLE);
        }
        
        // A fresh LocalizableString is handed to setHints, so it holds at most this one locale's
        // text; a null hintStr passes an empty one, which clears the hint.
        LocalizableString hints = new LocalizableString();
        if (hintStr != null)
        {
            hints.setText(hintStr, getLocale());
        }
        
        getMutableTextPrompt().setHints(hints);
    }

    /**
     * Does this prompt (i.e. are instances of this type of prompt) handle response values in a particular case?
     * @return always true
     */
    public boolean upperCaseValuesBeforeConsumption()
    {
        return true;
    }

    /**
     * Only checks that the definition may be modified; the setting itself is not stored.
     */
    public void setCaseSensitive(boolean caseSensitive) throws PromptException
    {
        if (!isDefinitionModifiable())
        {
            throw new PromptException(PromptException.DEFINITION_NOT_MUTABLE);
        }
    }

    /**
     * Maximum response length
     */
    public int getMaximumResponseLength()
    {
        return getTextPrompt().getMaximumLength();
    }
    
    public void setMaximumResponseLength(int maxLen) throws PromptException
    {
        if (!isDefinitionModifiable())
        {
            throw new PromptException(PromptException.DEFINITION_NOT_MUTABLE);
        }
        
        getMutableTextPrompt().setMaximumLength(maxLen);
    }
    
    /**
     * Minimum response length
     */
    public int getMinimumResponseLength()
    {
        return getTextPrompt().getMinimumLength();
    }
    
    public void setMinimumResponseLength(int minLen) throws PromptException
    {
        if (!isDefinitionModifiable())
        {
            throw new PromptException(PromptException.DEFINITION_NOT_MUTABLE);
        }
        
        getMutableTextPrompt().setMinimumLength(minLen);
    }



    
    
    /***************************************************************
     *  PromptInterface implementation
     ***************************************************************/

    protected Object convertResponseIntoValue(String response) throws PromptException
    {
        //  First check for special responses
        Object svc = userResponseToNativeSpecialValueTo(response);
        // Special values are returned as they are; any other response is kept unchanged, with no
        // trimming or case conversion here.
        if (svc != null)
        {
            return svc;
        }
        
        return response;
    }


    public void validateResponse(String response) throws PromptException
    {
        // A null response counts as length 0, so it fails any minimum above 0.
        int len   = (response != null) ? response.length() : 0;
        int minLen = getMinimumResponseLength();
        int maxLen = getMaximumResponseLength();
        
        boolean valid = true;

        // A limit of -1 means no limit on that side. With min 2 and max 5, "abc" (3) passes, "a"
        // (1) fails the minimum and "abcdef" (6) fails the maximum; with min -1 and max 5 only the
        // maximum applies.
        if ((minLen == -1) || (len >= minLen))
        {
            if ((maxLen != -1) && (len > maxLen))
            {
                valid = false;
            }
        }
        else
        {
            valid = false;
        }

        if (!valid)
        {
            // Thrown before the superclass check, so that check never runs on a response of
            // invalid length.
            throw new PromptException(PromptException.RESPONSE_LENGTH_INVALID);
        }
        
        //  Let superclasses have a piece of the action
        super.validateResponse(response);
    }

    
    public boolean isDefinitionEqual(PromptInterface pi)
    {
        // Requires the exact same runtime class, so an instance of a subclass never compares equal
        // to this one.
        if (!(pi instanceof TextPromptInterface) || pi.getClass() != getClass())
        {
            return false;
        }
        
        // The superclass compares the shared fields first; only then are the text-specific lengths
        // compared.
        if (!super.isDefinitionEqual(pi))
        {
            return false;
        }

        TextPromptInterface other = (TextPromptInterface) pi;

        if (this.getMaximumResponseLength() != other.getMaximumResponseLength())
        {
            return false;
        }
        
        if (this.getMinimumResponseLength() != other.getMinimumResponseLength())
        {
            return false;
        }
        
        return true;
    }
}
