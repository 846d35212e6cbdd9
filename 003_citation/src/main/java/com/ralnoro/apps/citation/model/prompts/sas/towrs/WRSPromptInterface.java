/*
 * Redeclares most of PromptInterface with the same signatures, so an implementing class satisfies
 * both with one set of methods, and adds setId and access to the candidate values and their labels
 * as lists. Parameter names differ from PromptInterface's but do not change the contract. Methods
 * it does not redeclare, such as getPromptSession, setPromptSession and setDefaultResponses, are
 * still inherited.
 */
package com.ralnoro.apps.citation.model.prompts.sas.towrs;

import com.ralnoro.apps.citation.model.prompts.PromptException;
import com.ralnoro.apps.citation.model.prompts.PromptInterface;
import com.ralnoro.apps.citation.model.prompts.PromptValue;
import java.util.List;
import java.util.Locale;

/**
 * Implemented by AbstractSASToWRSPromptAdapter.
 */
public interface WRSPromptInterface extends PromptInterface
{
	void clearUserResponses();

	void commitOutstandingChanges() throws PromptException;

	void commitResponses() throws PromptException;

	String[] convertValueIntoUserResponses(Object vValue) throws PromptException;

	String[] getDefaultResponses();

	String getDetails();

	String getHintText(Locale locale);

	String getId();

	String getLabel();

	int getMaximumResponses();

	int getMinimumResponses();



	/** The labels of the values the prompt offers. */
	List getResponseValueCandidateLabels();

	/** The values the prompt offers. */
	List getResponseValueCandidates();

	String[] getUserResponses();

	boolean isDefinitionEqual(PromptInterface pi_);

	boolean isDefinitionModifiable();

	boolean isDynamicValueGenerationEnabled();

	boolean isMultiValueCapable();

	boolean isMultipleValuesAllowed();

	boolean isResponseRequired();

	boolean isSingleValued();

	boolean isValueGenerationDynamic();

	void loadDynamicValues() throws PromptException;

	void reset() throws PromptException;

	void setDetails(String details) throws PromptException;

	/**
	 * Only this interface lets the id be set; PromptInterface declares getId alone.
	 */
	void setId(String id);

	void setLabel(String label) throws PromptException;

	void setMaximumResponses(int maxResponseCount) throws PromptException;

	void setMinimumResponses(int minResponseCount) throws PromptException;

	/**
	 * Candidates go in as PromptValue items, while getResponseValueCandidates and
	 * getResponseValueCandidateLabels return raw lists.
	 */
	void setResponseValueCandidateItems(PromptValue[] itemList) throws PromptException;

	void setUserResponses(String[] vResponseStrings);

	void validateResponse(String responseString) throws PromptException;

	void validateResponses() throws PromptException;

	void validateResponses(String[] vResponseStrings) throws PromptException;
}
