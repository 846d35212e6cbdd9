/*
 * Finds prompt responses for report prompt models in a WorkRequest's report-prompt map, keyed by
 * the model's report-scoped identifier, and turns them into display text. Array responses are
 * coerced into variant lists. For display, array elements are joined with ", " and cut off with
 * "..." past maxLength. After close() drops the work request, lookups return null and display
 * strings are empty.
 */
package com.ralnoro.apps.citation.view.beans.reportmanagement;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.model.user.WorkRequest;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.report.ReportBasedPromptComponentModelInterface;
import com.ralnoro.datatypes.CollectionType;
import com.ralnoro.datatypes.DataTypeInterface;

import java.util.Map;

public class WorkRequestBasedPromptValueMapping extends AbstractPromptResponseMapper
{
	private WorkRequest _workRequest;
	
	public WorkRequestBasedPromptValueMapping( WorkRequest workRequest )
	{
		super();
		_workRequest = workRequest;
	}
	
	/**
	 * @return Returns the workRequest.
	 */
	protected WorkRequest getWorkRequest() {
		return _workRequest;
	}
	
	
	
	public void close()
	{
		_workRequest = null;
	}

	/**
	 * Returns null when there is no work request, no prompt map or no entry for the key.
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
		String key = model.getReportScopedIdentifier();
		
		return promptDictionary.get( key );
	}
	
	/**
	 * @see com.ralnoro.apps.citation.view.beans.reportmanagement.AbstractPromptResponseMapper#coerceTransportableResponse(java.lang.Object, com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.report.ReportBasedPromptComponentModelInterface)
	 */
	protected Object coerceTransportableResponse( Object responseObject, 
		ReportBasedPromptComponentModelInterface promptComponentModel)
		throws Exception
	{
		Object coercedObject = responseObject;

		// Make sure arrays are converted to variant lists
		if ( responseObject instanceof Object[] )
		{
			// For example, an Object[] of two strings becomes a variant list of those two values.
			// Other objects pass through unchanged.
			coercedObject = CommonUtils.getSizeVariantList( (Object[]) responseObject );
		}
		
		return coercedObject;
	}
	
	public String getDisplayStringForResponse( ReportBasedPromptComponentModelInterface model, int maxLength )
	{
		String displayString = null;
		final Object responseObject = lookupTransportableResponse( model );
		if(null == responseObject)
		{
			return "";
		}
		if(responseObject.getClass().isArray())
		{
			//Array responses are joined element by element
			final Object[] responseArray = (Object[]) responseObject;
			// Sizes the buffer at an estimated 16 characters per element.
			final StringBuilder sb = new StringBuilder(responseArray.length*16);
			for(int i=0; i< responseArray.length; i++)
			{
				// The separator is added before the null check, so null or skipped elements still
				// leave one. For example, [a, null, b] shows as "a, , b".
				if( i > 0)
				{
					sb.append( ", " );
				}
				if(null != responseArray[i])
				{
					final String singularResponse = 
						_getDisplayStringForSingularResponse(responseArray[i], model);
					if(null == singularResponse)
					{
						continue;
					}
					// Only elements after the first are checked against maxLength, and -1 disables
					// the check. For example, with maxLength 10 the buffer holds "Alpha, " (7
					// characters), so appending "Bravo" would reach 12 and "..." is added instead.
					if(maxLength > -1 && i > 0 && ((sb.length() + singularResponse.length()) > maxLength))
					{
						sb.append( "..." );
						break;
					}
					else if(i == 0)
					{
						final String displayToAppend = trimSingularDisplayString(singularResponse, maxLength);
						// If trimming changed the first element, that trimmed text is returned
						// alone and the remaining elements are dropped.
						if(!singularResponse.equals(displayToAppend))
						{
							//trimSingularDisplayString returns a formatted display string, so just use it
							return displayToAppend; 
						}
					}
					sb.append( singularResponse );
				}
			}
			displayString = sb.toString();
		}
		else
		{
			displayString =
				_getDisplayStringForSingularResponse(responseObject, model);
			if(null == displayString)
			{
				return null;
			}
			displayString = trimSingularDisplayString( displayString, maxLength );
		}
		return displayString;
	}
	private String _getDisplayStringForSingularResponse(Object responseObj, ReportBasedPromptComponentModelInterface model)
	{
		// Collection types are unwrapped to their element type, so each response value is
		// formatted on its own.
		DataTypeInterface dataType = model.getPromptDefinition().getPromptDataType();

		String strValue = null;
		if ( dataType instanceof CollectionType )
		{
			dataType = ((CollectionType)dataType).getTypeOfData();
		}
		
		try {
			// The display string is tried first, then toString(), and finally an empty string with
			// a warning.
			strValue = dataType.getDisplayString( responseObj, model.getLocale() );
		} catch (Exception e) {
			//fallback to toString()
			try {
				strValue = responseObj.toString();
			} catch (Exception e1) {
				//Resolve to empty representation
				SessionScopeManager.getLogWOSession( this.getClass() ).log( Log.WARN, e1);
				strValue = "";
			}
		}
		return strValue;
	}
}
