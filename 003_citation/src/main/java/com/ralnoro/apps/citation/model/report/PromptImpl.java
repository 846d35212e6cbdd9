/*
 * Adapts a prompts-model prompt to the webreport PromptInterface. The static convert methods wrap
 * each element of an array or list one-to-one, keeping the order. Most methods forward to the
 * wrapped prompt. loadDynamicValues and commitResponses rewrap checked prompts-model exceptions as
 * webreport PromptException, while reset and validate log them, and validate then returns false.
 * getValidationConstraint builds a NumberRange for response length, response count or numeric
 * value, treating -1 bounds as unset, and wraps it in a PromptContraintImpl.
 */
package com.ralnoro.apps.citation.model.report;

import com.ralnoro.apps.citation.model.prompts.NumberPromptInterface;
import com.ralnoro.apps.citation.model.prompts.PromptValue;
import com.ralnoro.apps.citation.model.prompts.TextPromptInterface;
import com.ralnoro.apps.citation.model.prompts.constraints.NumberRange;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.webreport.PromptConstraintInterface;
import com.ralnoro.apps.citation.webreport.PromptException;
import com.ralnoro.apps.citation.webreport.PromptInterface;
import com.ralnoro.util.ListFactory;

import java.util.Arrays;
import java.util.List;

/**
 * A prompt implementation
 */
final class PromptImpl implements PromptInterface {

    /**
     * Fully qualified because the simple name PromptInterface already refers to the imported
     * webreport interface.
     */
    private com.ralnoro.apps.citation.model.prompts.PromptInterface _prompt;

    /**
     * Private, so instances come only from the convert methods.
     */
    private PromptImpl(final com.ralnoro.apps.citation.model.prompts.PromptInterface prompt) {
        _prompt = prompt;
    }

    /**
     * The result has the same length and order as the input, so an empty array gives an empty
     * array.
     */
    static final PromptImpl[] convert(final com.ralnoro.apps.citation.model.prompts.PromptInterface[] prompts) {
        final PromptImpl[] toReturn = new PromptImpl[prompts.length];
        for (int i = 0; i < prompts.length; i++)
            toReturn[i] = new PromptImpl(prompts[i]);
        return toReturn;
    }

    static final PromptImpl[] convert(final List prompts) {
        // Every list element must be a prompts-model PromptInterface, or toArray throws
        // ArrayStoreException.
        return convert((com.ralnoro.apps.citation.model.prompts.PromptInterface[]) prompts.toArray(new com.ralnoro.apps.citation.model.prompts.PromptInterface[prompts.size()]));
    }

    public final String getUserText() {
        return _prompt.getDetails();
    }

    public final String getResponseLabel() {
        return _prompt.getLabel();
    }

    public final void setUserResponses(final String[] userResponses) {
        _prompt.setUserResponses(userResponses);
    }

    public final String[] getUserResponses() {
        return _prompt.getUserResponses();
    }

    /**
     * When there are no candidate items, a new empty list is returned and toValues is never
     * called.
     */
    public final List getResponseValueCandidates() {
        final PromptValue[] values = _prompt.getResponseValueCandidateItems();
        if (CommonUtils.isEmpty(values))
            return ListFactory.newList(0);
        else
            return PromptValue.toValues(Arrays.asList(values));
    }

    /**
     * Reads the candidate items again and applies the same empty check, returning labels instead
     * of values.
     */
    public final List getResponseValueCandidateLabels() {
        final PromptValue[] values = _prompt.getResponseValueCandidateItems();
        if (CommonUtils.isEmpty(values))
            return ListFactory.newList(0);
        else
            return PromptValue.toLabels(Arrays.asList(values));
    }

    public final boolean isResponseValueCandidatesAllowedOnly() {
        return _prompt.isResponseValueCandidatesAllowedOnly();
    }

    public boolean isValueGenerationDynamic() {
        return _prompt.isValueGenerationDynamic();
    }

    public void loadDynamicValues() throws PromptException {
        try {
            _prompt.loadDynamicValues();
        } catch (com.ralnoro.apps.citation.model.prompts.PromptException pe) {
            throw new PromptException(pe);
        }
    }

    public final boolean isSingleValued() {
        return _prompt.isSingleValued();
    }

    public final boolean isCaseSensitive() {
        // Not yet supported
        return false;
    }

    public final boolean isResponseRequired() {
        return _prompt.isResponseRequired();
    }

    /**
     * 0 selects the response-length range, 1 the response-count range, and 3 or 4 the numeric
     * range; any other type leaves toReturn null before it is wrapped.
     */
    public final PromptConstraintInterface getValidationConstraint(final int constraintType) {

        NumberRange toReturn = null;
        switch (constraintType) {
            case 0:
                toReturn = _getResponseLengthConstraint();
                break;
            case 1:
                toReturn = _getResponseCountConstraint();
                break;
            case 3:
            case 4:
                toReturn = _getNumericResponseConstraint();
                break;
        }
        return new PromptContraintImpl(toReturn);
    }

    /**
     * A numeric prompt gives its own min, max and inclusiveness flags; any other prompt gets a
     * range with both bounds null.
     */
    private NumberRange _getNumericResponseConstraint() {
        if (_prompt instanceof NumberPromptInterface) {
            final NumberPromptInterface numericPrompt = (NumberPromptInterface) _prompt;
            final Number max = numericPrompt.getMaximumResponseValue();
            final Number min = numericPrompt.getMinimumResponseValue();
            return new NumberRange(min, numericPrompt.isMinimumInclusive(), max, numericPrompt.isMaximumInclusive());
        }
        return new NumberRange(null, true, null, true);
    }

    // A value of -1 means the bound is unset
    private NumberRange _getResponseCountConstraint() {
        final int maxLength = _prompt.getMaximumResponses();
        final int minLength = _prompt.getMinimumResponses();
        // Unboxed -1 becomes null; for example, getMinimumResponses 1 and getMaximumResponses -1
        // give NumberRange(1, true, null, true).
        final Integer max = (maxLength == -1) ? null : maxLength;
        final Integer min = (minLength == -1) ? null : minLength;
        return new NumberRange(min, true, max, true);
    }

    /**
     * Applies only to text prompts and uses the same -1-to-null rule; min 0 and max 20 give an
     * inclusive 0 to 20 range, and other prompt kinds get both bounds null.
     */
    private NumberRange _getResponseLengthConstraint() {
        if (_prompt instanceof TextPromptInterface) {
            final TextPromptInterface textPrompt = (TextPromptInterface) _prompt;
            final int maxLength = textPrompt.getMaximumResponseLength();
            final int minLength = textPrompt.getMinimumResponseLength();
            final Integer max = (maxLength == -1) ? null : maxLength;
            final Integer min = (minLength == -1) ? null : minLength;
            return new NumberRange(min, true, max, true);
        }
        return new NumberRange(null, true, null, true);
    }

    /**
     * Failures reach the caller as a webreport PromptException wrapping the prompts-model one.
     */
    public final void commitResponses() throws PromptException {
        try {
            _prompt.commitResponses();
        } catch (com.ralnoro.apps.citation.model.prompts.PromptException pe) {
            throw new PromptException(pe);
        }
    }

    /**
     * A failed reset is logged at ERROR level through the session-less log and is not reported to
     * the caller.
     */
    public final void reset() {
        try {
            _prompt.reset();
        } catch (com.ralnoro.apps.citation.model.prompts.PromptException pe) {
            SessionScopeManager.getLogWOSession(this).log(
                    Log.ERROR, pe);
        }
    }

    /**
     * Returns true only when validateResponses throws no prompts-model PromptException; that
     * exception is logged and turned into false, while runtime exceptions still propagate.
     */
    public final boolean validate() {
        try {
            _prompt.validateResponses();
            return true;
        } catch (com.ralnoro.apps.citation.model.prompts.PromptException pe) {
            SessionScopeManager.getLogWOSession(this).log(
                    Log.ERROR, pe);

            return false;
        }
    }
}
