package com.ralnoro.apps.citation.view.beans.reportmanagement;

import com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.report.ReportBasedPromptComponentModelInterface;

/**
 * Provide default/common implementations. 
 *
 */
abstract class AbstractPromptResponseMapper
	implements PromptProcessor.PromptToResponseInterface
{

	/**
	 * Implement this method if you need to tweak the common transportableResponse
	 * to a response acceptable by the Hint that is driving this promptComponent
	 * 
	 * Best effort by default. This method can and will possibly throw exceptions.
	 * 
	 * @param transportableResponse will be whatever lookupTransportableResponse can provide
	 * @param promptComponentModel defining the current prompt
	 * @return caller is responsible for ensuring instanceof java interface hint expectation.
	 */
	protected Object coerceTransportableResponse (
			Object transportableResponse, ReportBasedPromptComponentModelInterface promptComponentModel
	) throws Exception {
		// Whatever lookup produced, including null, passes through unchanged unless a subclass
		// overrides this.
		return transportableResponse; // by default, return whatever the original response was.
	}

	/**
	 * 
	 * @param promptComponentModel
	 * @return the response we received from the user for that prompt
	 */
	protected abstract Object lookupTransportableResponse (
			ReportBasedPromptComponentModelInterface promptComponentModel
	);

	/**
	 * @see com.ralnoro.apps.citation.view.beans.reportmanagement.PromptProcessor.PromptToResponseInterface#getCoercedResponse(com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.report.ReportBasedPromptComponentModelInterface)
     */
    public Object getCoercedResponse(
		ReportBasedPromptComponentModelInterface promptComponentModel
	) throws Exception {
		// Lookup runs again on every call, and hasResponse does its own, so implementations must
		// give the same answer when asked repeatedly.
		Object transportableResponse = lookupTransportableResponse (promptComponentModel);
		return coerceTransportableResponse (transportableResponse, promptComponentModel);
    }

    
	/**
	 * @see com.ralnoro.apps.citation.view.beans.reportmanagement.PromptProcessor.PromptToResponseInterface#hasResponse(com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.report.ReportBasedPromptComponentModelInterface)
     */
    public boolean hasResponse(
    	ReportBasedPromptComponentModelInterface promptComponentModel
    ) {
    	/* default is that this method is sufficient for our needs.
    	 * if you define coerced response and you may have validation
    	 * issues in the mapping, then please override */
		return lookupTransportableResponse (promptComponentModel) != null;
    }

    /**
	 * Trims a string representation for display, appending "..." when it is cut.
	 * Provided for global trimming strategy while displaying single values.
	 * 
	 * @param valueString not null
	 * @param trimValue a negative value disables trimming
	 * @return either trimValue sized, trimmed value or original if smaller or trimValue is negative.
     */
    protected String trimSingularDisplayString (String valueString, int trimValue) {
    	// The check only tests lookup, not coercion, so a response that later fails to coerce
    	// still counts as present.
    	if (trimValue > -1 && valueString.length() > trimValue) {
    		// The length test runs only when trimming is on, so a null string with a negative
    		// trimValue comes back unchanged.
    		StringBuilder trimmedSingularRepresentation = new StringBuilder (trimValue + "...".length());
    		// Room for the kept prefix plus the three dots.
    		trimmedSingularRepresentation.append(valueString.substring(0, trimValue));
    		// Example: "abcdefgh" with trimValue 5 gives "abcde..."; with 0, any non-empty string
    		// becomes "...".
    		trimmedSingularRepresentation.append ("...");
    		return trimmedSingularRepresentation.toString();
    	}
    	
    	// Negative trimValue, or a string no longer than trimValue, is returned as is.
    	return valueString;
    }
}
