package com.ralnoro.apps.citation.view.beans.reportmanagement;

import com.ralnoro.apps.citation.model.user.WorkRequest;
import com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.report.ReportBasedPromptComponentModelInterface;

import java.util.Map;

/**
 * A work request prompt mapping specialization that 
 * considers stored process scenarios
 * 
 */
public class WorkRequestBasedStoredProcessPromptValueMapping extends WorkRequestBasedPromptValueMapping
{
	
	/**
	 * @param workRequest
	 */
	public WorkRequestBasedStoredProcessPromptValueMapping( WorkRequest workRequest )
	{
		super( workRequest );
	}
	
	/**
	 * Looks up the response by the prompt name.
	 */
	protected Object lookupTransportableResponse( ReportBasedPromptComponentModelInterface model )
	{
		final WorkRequest workRequest = getWorkRequest();
		if ( null == workRequest )
		{
			return null;
		}
		Map promptDictionary = workRequest.getReportPrompts();
		if ( null == promptDictionary )
		{
			return null;
		}
		// Stored process prompts are keyed by prompt name rather than by the report-scoped
		// identifier the parent class uses.
		String key = model.getPromptDefinition().getPromptName();
		
		return promptDictionary.get( key );
	}	
}
