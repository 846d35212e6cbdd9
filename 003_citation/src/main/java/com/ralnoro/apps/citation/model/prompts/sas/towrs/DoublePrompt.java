package com.ralnoro.apps.citation.model.prompts.sas.towrs;

import com.ralnoro.apps.citation.model.prompts.IntegerPromptInterface;
import com.ralnoro.apps.citation.model.prompts.PromptException;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.prompts.PromptValuesInterface;
import com.ralnoro.prompts.definitions.DoubleDefinitionInterface;
import com.ralnoro.prompts.definitions.MutableDoubleDefinitionInterface;

/**
 * Implements the capability to prompt users for double values.
 */
class DoublePrompt
    extends AbstractNumberPrompt
    implements IntegerPromptInterface
{
    /**
        Constructs a <code>DoublePrompt</code> object which
        adapts the supplied prompt definition.
        @param definition Prompt definition to be adapted.
        @param valueStore Value store to be associated with the newly constructed prompt,
            permits <code>null</code>.
        @param sessionBean Session bean.
     */
    DoublePrompt(DoubleDefinitionInterface definition, PromptValuesInterface valueStore, SessionScopeManager sessionBean )
    {
        super( definition, valueStore, sessionBean);
    }

    DoubleDefinitionInterface getDoublePrompt()
    {
        // The cast holds because the factory only builds this class from a
        // DoubleDefinitionInterface.
        return (DoubleDefinitionInterface) getSasPrompt();
    }

    MutableDoubleDefinitionInterface getMutableDoublePrompt()
    {
        // Called only after isDefinitionModifiable() has passed.
        return (MutableDoubleDefinitionInterface) getSasPrompt();
    }

    /**
        Sets the upper limit of permissible response values.
        <p><b>NOTE:</b> The limit is always inclusive, see
                        {@link #isMaximumInclusive()}.<p>
        @param value {@code Number} to be set.
        @throws  PromptException If the prompt definition cannot be modified.
        @see #getMaximumResponseValue()
        @see #setMaximumInclusive(boolean)
     */
    public void setMaximumResponseValue( Number value )
        throws PromptException
    {
            // Check whether the prompt definition is editable
        if ( !isDefinitionModifiable() ) {
            // Code 7 is thrown when the definition is read-only, and nothing is changed.
            throw new PromptException( PromptException.DEFINITION_NOT_MUTABLE );
        }

            // Set the value
        getMutableDoublePrompt().setMaximum( value.doubleValue() );
    }

    /**
        Returns the upper limit of permissible responses.
        <p><b>NOTE:</b> The maximum limit is inclusive.</p>
        @return Maximum response value.
        @see #setMaximumResponseValue(java.lang.Number)
        @see #setMaximumInclusive(boolean)
     */
    public Number getMaximumResponseValue()
    {
        // getMaximum returns a primitive double, so this result is never null. The no-bound branch
        // in AbstractNumberPrompt never applies to this class.
        double max = getDoublePrompt().getMaximum();
        Double maxValue = new Double( max );
        return( maxValue );
    }

    /**
        Specifies whether the maximum limit should be considered inclusive.
        <p>The setting is ignored; the maximum limit is always inclusive.</p>
        @param inclusive True to make the limit inclusive, otherwise exclusive.
        @see #setMaximumResponseValue(java.lang.Number)
        @see #getMaximumResponseValue()
     */
    public void setMaximumInclusive(boolean inclusive)
        throws PromptException
    {
        // For now, ignored
    }

    /**
        Indicates whether the maximum limit is considered inclusive,
        or it's exclusive.
        @return Always true, the maximum limit is inclusive.
        @see #setMaximumResponseValue(java.lang.Number)
        @see #getMaximumResponseValue()
     */
    public boolean isMaximumInclusive()
    {
        // The inclusive setters are no-ops, so range checks always use <= and >=.
        return true;
    }

    /**
        Sets the lower limit of permissible response values.
        <p><b>NOTE:</b> The limit is always inclusive, see
                        {@link #isMinimumInclusive()}.<p>
        @param value Number to be set.
        @throws PromptException If the prompt definition cannot be modified.
        @see #getMinimumResponseValue()
        @see #setMinimumInclusive(boolean)
     */
    public void setMinimumResponseValue(Number value)
        throws PromptException
    {
            // Check whether the prompt definition is editable
        if ( !isDefinitionModifiable() ) {
            // Code 7 is thrown when the definition is read-only, and nothing is changed.
            throw new PromptException( PromptException.DEFINITION_NOT_MUTABLE );
        }

            // Set the value
        getMutableDoublePrompt().setMinimum( value.doubleValue() );
    }

    /**
        Returns the minimum inclusive limit of permissible responses.
        <p><b>NOTE:</b> The minimum limit is inclusive.</p>
        @return Minimum response value.
        @see #setMinimumResponseValue(java.lang.Number)
        @see #setMinimumInclusive(boolean)
     */
    public Number getMinimumResponseValue()
    {
        // Never null, so a lower bound is always enforced.
        double min = getDoublePrompt().getMinimum();
        Double minValue = new Double( min );
        return( minValue );
    }

    /**
        Specifies whether the minimum limit should be considered
        inclusive, or exclusive.
        <p>The setting is ignored; the minimum limit is always inclusive.</p>
        @param inclusive True to make the limit inclusive, otherwise exclusive.
        @see #setMinimumResponseValue(java.lang.Number)
        @see #getMinimumResponseValue()
     */
    public void setMinimumInclusive(boolean inclusive)
        throws PromptException
    {
        // For now, ignored
    }

    /**
        Indicates whether the minimum limit is considered inclusive,
        or it's exclusive.
        @return Always true, the minimum limit is inclusive.
        @see #setMinimumResponseValue(java.lang.Number)
        @see #getMinimumResponseValue()
     */
    public boolean isMinimumInclusive()
    {
        // Always inclusive, so a response equal to the minimum passes.
        return true;
    }
}
