package com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen;

import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.VisitorInterface;
import com.ralnoro.apps.citation.view.beans.reportmanagement.PromptActionMessages;

import java.util.Collection;

/**
 * Used to facilitate validation of values that have been buffered.  If validateEmptyValues is
 * turned off, prompts whose value is null are not validated.
 *
 */
class BufferedResponseValidator implements VisitorInterface {

    /**
     * Set to null by close(), so visiting after close fails as soon as a message is added.
     */
    private PromptActionMessages _validationMessages;
    /**
     * Defaults to true, so empty values are validated unless this is turned off.
     */
    private boolean _validateEmptyValues = true;
    
    /**
     * Closes this and cleans up.  Should NOT be called until the validation process is through.
     */
    void close() {
        _validationMessages = null;
    }
    
    BufferedResponseValidator(PromptActionMessages validationMessages) {
        super();
        _validationMessages = validationMessages;
    }

    void setValidateEmptyValues(boolean validateNullValues) {
        _validateEmptyValues = validateNullValues;
    }
    
    boolean isValidateEmptyValues() {
        return _validateEmptyValues;
    }

    /**
     * Walks a component range, checking for validity and logging them to the messages object supplied
     * at construction time.
     * @see com.ralnoro.apps.citation.util.VisitorInterface#visit(java.lang.Object)
     */
    public void visit(Object visitable) {
        if (visitable instanceof WRSPromptComponentModelInterface) {
            _visit((WRSPromptComponentModelInterface) visitable);
        }
    }

    private void _visit (WRSPromptComponentModelInterface promptComponentModel) {
        //TODO Validation has changed in terms of what validate means.  Validate on component ends up being
        //           the general sense of validate and may end up throwing parameter validation stuff with respect to
        //           the underlying value.  This leads to some fake protection with respect to when the underlying
        //           value objects change.  We need to see if we really have a model change if this gets invalidated
        //           based on the underlying value objects being invalidated.  For now, let's make the default behavior
        //           to run interim validation based on the getReasonsPromptValueNotValid method.

        Object value = promptComponentModel.getPromptValue();
        // With empty-value validation off, a null value skips validation entirely; any non-null
        // value is always checked.
        boolean validate = isValidateEmptyValues() || value != null;
        
        if (validate) {
            // Members of a selection dependent group are validated only when the group deems them
            // relevant, even if empty values are being validated.
            if (PromptComponentUtil.insideSelectionDependentGroup(promptComponentModel)) {
                validate = PromptComponentUtil.isRelevantSelectionDependentGroupPrompt(promptComponentModel);
            }
            if (validate) {
                Collection reasons = promptComponentModel.getReasonsPromptValueNotValid(value);
                if (!CommonUtils.isEmpty(reasons)) {
                    // Messages are keyed by the component's GUID; nothing is added when there are
                    // no reasons.
                    _validationMessages.addMessages(promptComponentModel.getGUID(), reasons);
                }
            }
        }
    }
}
