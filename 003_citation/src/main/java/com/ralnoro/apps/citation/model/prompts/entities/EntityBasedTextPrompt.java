package com.ralnoro.apps.citation.model.prompts.entities;

import com.ralnoro.apps.citation.model.prompts.PromptException;
import com.ralnoro.apps.citation.model.prompts.PromptInterface;
import com.ralnoro.apps.citation.model.prompts.TextPromptInterface;
import com.ralnoro.apps.citation.model.prompts.constraints.NumberRange;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.entities.AttributeDescriptorInterface;
import com.ralnoro.entities.EntityInterface;
import com.ralnoro.entities.persist.ParsedConfigurationXMLObject;

import java.util.HashMap;
import java.util.Map;

/**
 * This class implements behavior for prompts that deal with
 * obtaining text from the user.
 */
/*package*/ class EntityBasedTextPrompt extends EntityBasedPromptImpl implements TextPromptInterface
{
	/*package*/ EntityBasedTextPrompt(AttributeDescriptorInterface promptDescriptor,
								      EntityInterface entity, SessionScopeManager sessionMgr)
	{																      
		super(promptDescriptor, entity, sessionMgr);
	}
	
    /**
     * Length bounds, filled lazily from the configuration. Null means they have not been read yet.
     */
    private NumberRange          _responseLengthRange     		=null;
    
	    
    /**
     * Hints are not supported by this prompt; this always throws.
     * 
     * @param hint to be part of the definition of this prompt
     * 
     * @throws PromptException always, as the functionality is not implemented.
     * 
     * @see com.ralnoro.apps.citation.model.prompts.PromptInterface#setHint(java.lang.String)
     */
    public void setHint(String hint)
    	throws PromptException
    {
    	// Always throws with code 6, whatever the hint.
    	throw new PromptException(PromptException.EDIT_FAILURE);
    }




	/* (non-Javadoc)
	 * @see com.ralnoro.apps.citation.model.prompts.entities.EntityBasedPromptImpl#getNativeValueType()
	 */
	protected Class getNativeValueType()
	{
		return String.class;
	}




	/**
	 * Gets the state information for this prompt which represents
	 * whether the resulting value should be cached in upper-case 
	 * when it's gotten from the user.   
	 * 
	 * @return boolean true indicates the casing of the text can be any combinatin of characters, false the text will be anchored in its uppercase form, period.   
	 */
	public boolean isCaseSensitive()
	{	
		// Defaults to case-sensitive. Only a Boolean "promptValueUpperCased" property counts, and
		// Boolean.TRUE makes this return false.
		boolean         caseIsImportant = true;  
		AttributeDescriptorInterface promptDescriptor = this.getPromptDescriptor();
		
		try
		{
			Object          propValue = promptDescriptor.getSupplementalProperty("promptValueUpperCased");
		
			if( propValue instanceof Boolean )
			{
				Boolean upperCasedTHis = (Boolean)propValue;
				caseIsImportant = upperCasedTHis.booleanValue() == false;
			}
		}
		catch(IllegalArgumentException iae)
		{
			// A property lookup that throws IllegalArgumentException is treated as "not
			// upper-cased".
			caseIsImportant = true;  // default to not going to uppercase it.
		}
		
		return caseIsImportant;
	}
	
	
	
	/**
	 * Allows the behavior of the prompt to be changed in how it treats the values it caches
	 * for user responses.
	 * 
	 * @param caseIsImportant false means the value will be cached in all uppercase, period.
	 * 
	 * @throws com.ralnoro.apps.citation.model.prompts.PromptException denotes the prompt
	 *   doesn't support its definition being modified.
	 */
	public void setCaseSensitive(boolean caseIsImportant)
		throws PromptException
	{
		if( !isDefinitionModifiable() )
		  throw new PromptException(PromptException.DEFINITION_NOT_MUTABLE);
		
		AttributeDescriptorInterface descr = getPromptDescriptor();
		
		// The property is stored inverted: passing true stores Boolean.FALSE.
		descr.setSupplementalProperty("promptValueUpperCased", (caseIsImportant?Boolean.FALSE:Boolean.TRUE));
		
	}

	
	/**
	 * @return the maximum response length, or -1 if unbounded.
	 */
	public int getMaximumResponseLength()
	{
		_ensureResponseLengthCacheExists();
		return _filterResponseLength(_responseLengthRange.getMaxNumber());
	}




	/**
	 * Allows the maximum number of characters for a response to this text prompt
	 * to be set.  A negative number indicates that it is not bound on the
	 * maximum.
	 * 
	 * @param max a positive maximum or negative for infinity (no specific) response length
	 * 
     * @throws PromptException if the prompt definition is not modifiable.
	 */
	public void setMaximumResponseLength(int max) throws PromptException
	{
		if( !isDefinitionModifiable() )
		  throw new PromptException(PromptException.DEFINITION_NOT_MUTABLE);

		_ensureResponseLengthCacheExists();  // lazy-load any definied boundaries. 

		// A negative argument becomes a null bound, meaning unbounded. The getter then reports -1.
		Integer bound = (max<0?null:new Integer(max));
		
		_responseLengthRange.setMaxNumber(bound);
		
		//
		// Copy the updated bound to the configuration's length range map.
		//
		ParsedConfigurationXMLObject descrConfig = getAttributeConfiguration();
    	Map                          rangeMap    = (descrConfig!=null?descrConfig.getStringLengthRange():null);
    	
    	if( rangeMap==null )
    	{
    		rangeMap  = new HashMap(2);
    		descrConfig.setStringLengthRange(rangeMap);
    	}
    	
    	// The new bound is mirrored under "max" into the configuration's length map.
    	rangeMap.put("max", _responseLengthRange.getMaxNumber());
	}




	/**
	 * @return the minimum response length, or -1 if unbounded.
	 */
	public int getMinimumResponseLength()
	{
		_ensureResponseLengthCacheExists();
		return _filterResponseLength(_responseLengthRange.getMinNumber());
	}




	/**
     * Allows the minimum number of characters for a response to this text prompt
     * to be set.  A negative number indicates that it is not bound.
     * 
     * @param min a positive minimum or negative for infinity (no specific) response length
     * 
     * @throws PromptException if the prompt definition is not modifiable.
	 */
	public void setMinimumResponseLength(int min)
		throws PromptException
	{
		if( !isDefinitionModifiable() )
		  throw new PromptException(PromptException.DEFINITION_NOT_MUTABLE);

		_ensureResponseLengthCacheExists();  // lazy-load any definied boundaries.
		
		Integer bound = (min<0?null:new Integer(min));
		
		_responseLengthRange.setMinNumber(bound);
		
		//
		// Copy the updated bound to the configuration's length range map.
		//
		ParsedConfigurationXMLObject descrConfig = getAttributeConfiguration();
    	Map                          rangeMap    = (descrConfig!=null?descrConfig.getStringLengthRange():null);
    	
    	if( rangeMap==null )
    	{
    		rangeMap  = new HashMap(2);
    		descrConfig.setStringLengthRange(rangeMap);
    	}
    	
    	// The new bound is mirrored under "min" into the configuration's length map.
    	rangeMap.put("min", _responseLengthRange.getMinNumber());
	}
	
	


	private void _ensureResponseLengthCacheExists()
	{
		if( _responseLengthRange!=null )
			return;
		
		//
		// If there exists a definition then obtain those bounds.
		//
		ParsedConfigurationXMLObject configuration = getAttributeConfiguration();
		if( configuration != null )
		{
			// Only Number entries are used. A missing or non-numeric "min" or "max" entry leaves
			// that side unbounded.
			Map  boundMap = configuration.getStringLengthRange();
			if( boundMap!=null )
			{
				Object minObj = boundMap.get("min");
				Object maxObj = boundMap.get("max");
				Number min = null, max = null;
				if( minObj instanceof Number )
				  min = (Number)minObj;
					
				if( maxObj instanceof Number )
				  max = (Number)maxObj;
					
				_responseLengthRange = new NumberRange(min, max);
			}
		}
		
		// A missing configuration or a missing length map leaves both sides unbounded.
		if( _responseLengthRange==null )	
		{
			//
			// No actual settings in the configuration imply infinity
			//
			_responseLengthRange     = new NumberRange((Number)null, true, (Number)null, true);
		}		
	}


	private int _filterResponseLength(Number unfiltedBaseValue)
	{
		// Null and negative bounds both map to the sentinel -1. A stored -5 reads as -1, and 7.9
		// reads as 7.
		int baseValue = (unfiltedBaseValue!=null?unfiltedBaseValue.intValue():-1);
		if( baseValue < 0 ) 
		  baseValue = -1;
			
		return baseValue;
	}


	/**
     * Tests to determine if a response to this prompt is
     * valid and if not throws a PromptException for the invalid
     * response length.
     * 
     * @param response the response to determine the validity of based on the natural
     *                 text form that a response comes from the user for this prompt.
     * 
     * @throws com.ralnoro.apps.citation.model.prompts.PromptException if the response length is out of bounds
     * 
     * @see com.ralnoro.apps.citation.model.prompts.PromptInterface#validateResponse(java.lang.String)
     */
    public void validateResponse(String response)
	    throws PromptException    	
    {
    	// A null response counts as length 0, so any positive minimum rejects it.
    	int textLength = (response!=null?response.length():0);
    	
    	int minLength  = getMinimumResponseLength();
    	int maxLength  = getMaximumResponseLength();
    	boolean curPass;
    	
    	curPass = false;
    	// Both bounds are inclusive: a minimum of 3 and maximum of 5 accept lengths 3 to 5. Either
    	// failure throws code 2.
    	if( minLength == -1 )
    	{
			curPass = true;
    	}
    	else
    	{
    		curPass = textLength >= minLength;
    	}
    	
    	if( !curPass )
			throw new PromptException(PromptException.RESPONSE_LENGTH_INVALID);
    	
    	curPass = false;
    	if( maxLength == -1 )
    	{
 			curPass = true;
    	}
    	else
    	{
    		curPass = (textLength <= maxLength);
    	}
    	
    	if( !curPass )
			throw new PromptException(PromptException.RESPONSE_LENGTH_INVALID);
    }

    


	/* (non-Javadoc)
	 * @see com.ralnoro.apps.citation.model.prompts.PromptInterface#isDefinitionEqual(com.ralnoro.apps.citation.model.prompts.PromptInterface)
	 */
	public boolean isDefinitionEqual(PromptInterface prompt)
	{
		// Equal only when the other prompt is a text prompt, passes the base comparison, and
		// reports the same filtered length limits.
		if( !(prompt instanceof TextPromptInterface) )
			return false;
		
		if(!super.isDefinitionEqual(prompt))
			return false;
		
		TextPromptInterface tPrompt = (TextPromptInterface)prompt;

		if(getMaximumResponseLength()     != tPrompt.getMaximumResponseLength())
			return false;
		
		if(getMinimumResponseLength()     != tPrompt.getMinimumResponseLength())
			return false;
		
		return true;
	}

	

}
