/*
 * Adapts a prompts-model Constraint to PromptConstraintInterface; satisfiedBy returns whatever the
 * wrapped constraint answers for the value, with no checks of its own.
 */
package com.ralnoro.apps.citation.model.report;

import com.ralnoro.apps.citation.model.prompts.constraints.Constraint;
import com.ralnoro.apps.citation.webreport.PromptConstraintInterface;

/**
 * A prompt constraint implementation
 */
public final class PromptContraintImpl implements PromptConstraintInterface {
    private Constraint _constraint;

    public PromptContraintImpl(final Constraint constraint) {
        _constraint = constraint;
    }

    public final boolean satisfiedBy(final Object value) {
        return _constraint.satisfiedBy(value);
    }
}
