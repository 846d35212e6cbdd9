package com.ralnoro.apps.citation.model.prompts.entities;

import com.ralnoro.apps.citation.model.prompts.NumberPromptInterface;
import com.ralnoro.apps.citation.model.prompts.PromptException;
import com.ralnoro.apps.citation.model.prompts.PromptInterface;
import com.ralnoro.apps.citation.model.prompts.constraints.NumberRange;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.entities.AttributeDescriptorInterface;
import com.ralnoro.entities.EntityInterface;
import com.ralnoro.entities.persist.ParsedConfigurationXMLObject;

import java.sql.Types;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * This class implements the behavior of prompts that obtain 
 * numeric values from a user. 
 */
/*package*/ class EntityBasedNumberPrompt extends EntityBasedPromptImpl implements NumberPromptInterface
{	
    /**
     * Filled lazily from the descriptor configuration by the first range getter or setter. Null
     * means the configuration has not been read yet; it does not mean unbounded.
     */
    private NumberRange          _responseRange                        =null;
    
    /*package*/ EntityBasedNumberPrompt(AttributeDescriptorInterface promptDescriptor, 
    								    EntityInterface currentEntity, SessionScopeManager sessionMgr)
    {
    	super(promptDescriptor, currentEntity, sessionMgr);
    }
    
    
    
    
	/* (non-Javadoc)
	 * @see com.ralnoro.apps.citation.model.prompts.entities.EntityBasedPromptImpl#getNativeValueType()
	 */
	protected Class getNativeValueType()
	{
		// Any Number subclass counts as the native value. convertResponseIntoValue narrows the
		// parsed result according to the descriptor's SQL type.
		return Number.class;	// Of course this is general ... might want this to be more specific as a number.
	}




	/* (non-Javadoc)
	 * @see com.ralnoro.apps.citation.model.prompts.entities.EntityBasedPromptImpl#convertResponseIntoValue(java.lang.String)
	 */
	protected Object convertResponseIntoValue(String response)
		throws PromptException
	{
		// A blank or whitespace-only response means "no value" and yields null, not a parse error.
		if( CommonUtils.isEmptyOrWhiteSpace(response) )
			return null;
		else
		{
			SessionScopeManager sessionMgr   = this.getSessionScopeManager();
			Number              numericValue = null;
			// The descriptor's SQL type picks which Number subclass is returned, so the value
			// matches the attribute's declared width.
			int                 sqlType      = this.getPromptDescriptor().getType().getSQLType();
			try
			{
 				NumberFormat        formatter    = getConversionFormat(sessionMgr.getLocale());
				// NumberFormat.parse reads the longest leading number it can, so "12abc" gives 12.
				// The narrowing cases drop fractions and refuse values outside their range with
				// code 3. For SMALLINT, "1.9" becomes 1 and "40000" is refused.
				switch(sqlType)
				{
				  case Types.DOUBLE:
				  	numericValue = formatter.parse(response).doubleValue();
				  	numericValue = new Double(numericValue.doubleValue());
				  	break;
				  
				  case Types.FLOAT:
				    numericValue = formatter.parse(response).floatValue();
					numericValue = new Float(numericValue.floatValue());			
					break;
				  
				  case Types.SMALLINT:
				    numericValue = formatter.parse(response);
				    if( numericValue.doubleValue()<Short.MIN_VALUE || numericValue.doubleValue()>Short.MAX_VALUE )
				      throw new PromptException(PromptException.RESPONSE_OUT_OF_RANGE);
				    numericValue = new Short(numericValue.shortValue());
				    break;
				    
				  case Types.TINYINT:
				    numericValue = formatter.parse(response);
				    if( numericValue.doubleValue()<Byte.MIN_VALUE || numericValue.doubleValue()>Byte.MAX_VALUE )
				      throw new PromptException(PromptException.RESPONSE_OUT_OF_RANGE);
				    numericValue = new Byte(numericValue.byteValue());  	
				    break;
				  
				  case Types.BIGINT:
				    numericValue = formatter.parse(response).longValue();
				    numericValue = new Long(numericValue.longValue());
					break;
				  
				  // Any other SQL type keeps whatever Number subclass the formatter returns,
				  // without narrowing.
				  default:  
				   numericValue = formatter.parse(response);
				}
			}
			catch(ParseException p)
			{
				// Code 4 marks a response that cannot be parsed. The ParseException itself is not
				// attached.
				throw new PromptException(PromptException.RESPONSE_INVALID, 
				                          "The response is not in a valid format.");
			}
		
			return numericValue;    	 
		}
	}




	/**
	 * Tests to determine if a response to this prompt falls within
	 * the valid extrema that have been defined for this prompt.
	 * Throws a PromptException if the response is deemed to be invalid
	 * along with the description of why the response is considered invalid.
	 * 
	 * @param response a simple string as answer to the prompt's question
	 * @throws PromptException for various failures including invalid responses
	 */
	public void validateResponse(String response)
    	throws PromptException    	
	{
		SessionScopeManager sessionMgr = this.getSessionScopeManager();
		try
		{
			NumberFormat        formatter  = getConversionFormat(sessionMgr.getLocale());
			Number              target     = formatter.parse(response);
			// Both bounds are compared as doubles. BIGINT values above 2^53 can round, so
			// 9007199254740993 compares as 9007199254740992.
			double              value      = target.doubleValue();
			Number              min        = this.getMinimumResponseValue();
			Number              max        = this.getMaximumResponseValue();
			boolean curPass;
			
			curPass = false;
			// A missing minimum always passes. The inclusive flag chooses >= or >, so an exclusive
			// minimum of 0 rejects "0".
			if( min==null )
			{
				curPass = true;
			}
			else
			{
				if( this.isMinimumInclusive() )
					curPass = value >= min.doubleValue();
				else
					curPass = value >  min.doubleValue();
			}
			
			// Both bound failures use code 3, so a caller cannot tell which side was violated.
			if( !curPass )
				throw new PromptException(PromptException.RESPONSE_OUT_OF_RANGE);
			
			curPass = false;
			if( max==null )
				curPass = true;
			else
			{
				if( this.isMaximumInclusive() )
					curPass = value <= max.doubleValue();
				else
					curPass = value <  max.doubleValue();
			}
			
			if( !curPass )
				throw new PromptException(PromptException.RESPONSE_OUT_OF_RANGE);
		}
		catch(PromptException pe)
		{
			// Rethrown unchanged so that the range code 3 is not rewrapped as code 4 by the
			// general catch below.
			throw pe;
		}
		catch(Exception e)
		{
			throw new PromptException(PromptException.RESPONSE_INVALID, e);
		}
	}


	
	
	/* (non-Javadoc)
	 * @see com.ralnoro.apps.citation.model.prompts.entities.EntityBasedPromptImpl#convertValueIntoUserResponse(java.lang.Object)
	 */
	protected String convertValueIntoUserResponse(Object value)
		throws PromptException
	{	
		String              userResponseValue = null;
		
		SessionScopeManager sessionMgr   = this.getSessionScopeManager();
		
		if( value instanceof Number ) 
		{
			Number        number    = (Number)value;
			NumberFormat  formatter = _getConversionFormat(sessionMgr);
			
			userResponseValue       = formatter.format(number);
		}
		else if( value instanceof String )
		{
			String valueStr           = null;
			L10N   sessionLocalizer   = L10N.getL10N(sessionMgr);
			
			valueStr       = (String)value;

			// String values are read in the best-fit locale and then re-rendered in the session
			// locale. For example, "1,5" stored for a German best-fit locale is shown as "1.5" in
			// an English session.
			NumberFormat   valueFmt   = this.getConversionFormat(this.getBestFitLocale());
			
			try
			{
				Number unformattedValue = valueFmt.parse(valueStr);
			
				userResponseValue = _getConversionFormat(this.getSessionScopeManager()).format(unformattedValue);
			}
			catch(Exception pe)
			{
				// The parse failure is logged at level 30000 with the value's class name. It is
				// then rethrown as code 9 carrying the localized message.
				String msgToUser 		  = sessionLocalizer.getString("wrs.view.beans.report.prompts.warnNumberConvertFromString.txt");
				PromptException underLyingCause = new PromptException(PromptException.VALUE_CONVERSION, pe, msgToUser);
				
				super.getLog().log(Log.WARN, 
								   msgToUser,
								   sessionLocalizer.processFormat("wrs.view.beans.report.prompts.warnPromptTypeListing.fmt.txt",
								   								  value.getClass().getName()),
								   underLyingCause);
								   
				
				throw underLyingCause;
			}
		}
		else
		{
			// Any other value type, including null, is rejected with code 9. A null value is
			// logged with the type name "null".
			SessionScopeManager mgr           = super.getSessionScopeManager();
			L10N                localizer     = L10N.getL10N(mgr);
			String              msg           = localizer.getString("wrs.view.beans.report.prompts.warnNumberConvert.txt");
			PromptException     exception     = new PromptException(PromptException.VALUE_CONVERSION, msg);
			
			 super.getLog().log(Log.WARN, 
			 				    msg, localizer.processFormat("wrs.view.beans.report.prompts.warnPromptTypeListing.fmt.txt",
			 				                                 (value!=null?value.getClass().getName():"null")),
			 				    exception);
			
 			throw exception;
		}
		
		return userResponseValue;
	}

	
	
    /**
     * Obtains the number format for the locale of the session.
     * 
     * @param sessionMgr the session whose locale is used to produce the formatter.
     * 
     * @return java.text.NumberFormat number format for the answerable prompt.
     */ 
    private NumberFormat _getConversionFormat(SessionScopeManager sessionMgr)
    {
    	return getConversionFormat(sessionMgr.getLocale());
    } 

    
    /**
     * Obtains the number format used to convert between responses and values.
     * 
     * @param locale the locale used to produce the formatter.
     * 
     * @return java.text.NumberFormat number format for the answerable prompt.
     */ 
    protected NumberFormat getConversionFormat(Locale locale)
    { 
    	// Parsing, validation and display all go through this method. Overriding it changes every
    	// conversion path at once.
    	return NumberFormat.getInstance(locale);
    } 

    
    
    /**
     * Lazily reads the response range from the descriptor configuration.
     */
    private void _ensureResponseRangeCacheExists()
    {
      // After the first read, the cached range is used. The setters update the cache and the
      // configuration together.
      if( _responseRange!=null ) return;
      
      this._responseRange = readResponseRangeFromDescriptorConfig();
    }
    
    
    
    
    
    
    /**
     * Returns the numeric range map of the given configuration.
     */
    protected Map getUpperLowerBoundMap(ParsedConfigurationXMLObject configuration)
    {
		// Overridable source of the map that the bound setters write their "min" and "max" keys
		// into.
		return configuration.getNumericRange();
	}




	/**
     * @return the response range defined by the attribute configuration, or an unbounded range.
     */
    protected NumberRange readResponseRangeFromDescriptorConfig()
    {
		NumberRange                 range     = null;
		
		//
		// If there exists a definition then obtain those bounds.
		//
		ParsedConfigurationXMLObject configuration = this.getAttributeConfiguration();
    	if( configuration != null ) 
    	{
    		// An unset minimum is unbounded and reported as inclusive. A set minimum is inclusive
    		// unless the configuration marks it exclusive.
    		boolean   rangeSet      = configuration.isNumericRangeMinimumSet();
    		Number    minNumber     = null;
    		boolean   inclusiveMin  = false;
    		
    		if( rangeSet )
    		{
    			minNumber    = configuration.getNumericRangeMinimum();
    			
    			//
    			// Because lack of range implies inclusive assume it.
    			// by negating exclusive test where only true if explicitly set to true ... 
    			// which would then toggle the test into negative value instead.
    			//
    			inclusiveMin = !configuration.isNumericRangeMinimumExclusive();
    		}
    		else
    		{
    			minNumber    = null;
    			inclusiveMin = true;
    		}
    		
    		rangeSet         = configuration.isNumericRangeMaximumSet();
    		Number    maxNumber     = null;
    		boolean   inclusiveMax  = false;
    		
    		if( rangeSet )
    		{
    			maxNumber    = configuration.getNumericRangeMaximum();
    			
        		//
        		// Because lack of range implies inclusive assume it.
        		// by negating exclusive test where only true if explicitly set to true ... 
        		// which would then toggle the test into negative value instead.
        		//
    			inclusiveMax = !configuration.isNumericRangeMaximumExclusive();
    		}
    		else
    		{
    			maxNumber    = null;
    			inclusiveMax = true;
    		}
    		
    		// Example: minimum 0 not marked exclusive, maximum unset, gives the range [0,
    		// unbounded).
    		range = new NumberRange(minNumber, inclusiveMin, maxNumber, inclusiveMax);
    	} 
    	else 
    	{
    		//
        	// Without a configuration the range is left unbounded
        	// on both ends.
        	//
    	  range = new NumberRange((Number)null, true, (Number)null, true);
    	}	
    	
        return range;	
    }
    
    
    
    
    
	public Number getMaximumResponseValue()
	{
		_ensureResponseRangeCacheExists();
		
		return _responseRange.getMaxNumber();
	}

	
	public void setMaximumResponseValue(Number value) throws PromptException
	{
		// Code 7 is thrown before the cache is touched, so a refused edit leaves both the range
		// and the configuration unchanged.
		if( !isDefinitionModifiable() )
		  throw new PromptException(PromptException.DEFINITION_NOT_MUTABLE);
			
		_ensureResponseRangeCacheExists();
		_responseRange.setMaxNumber(value);
		
		//
		// Copy the updated bound to the configuration's range map.
		//
		ParsedConfigurationXMLObject descrConfig = getAttributeConfiguration();
		if( descrConfig==null )
			return;
    	// The new bound is mirrored into the configuration map under "max". If the configuration
    	// has no map yet, one is created and attached.
    	Map                          rangeMap    = getUpperLowerBoundMap(descrConfig);
    	
    	if( rangeMap==null )
    	{
    		rangeMap  = new HashMap(2);
    		descrConfig.setNumericRange(rangeMap);
    	}
    	
    	rangeMap.put("max", _responseRange.getMaxNumber());
	}




	public boolean isMaximumInclusive()
	{
		_ensureResponseRangeCacheExists();
		
		return _responseRange.isMaxInclusive();
	}  
	
	
	
	public void setMaximumInclusive(boolean max) throws PromptException
	{
		if( !isDefinitionModifiable() )
		  throw new PromptException(PromptException.DEFINITION_NOT_MUTABLE);
			
		_ensureResponseRangeCacheExists();
		// Inclusive flags change only the cached range. Nothing is written to the configuration
		// map.
		_responseRange.setMaxInclusive(max);
	}




	public Number getMinimumResponseValue()
	{
		_ensureResponseRangeCacheExists();
		
		return _responseRange.getMinNumber();
	}




	public void setMinimumResponseValue(Number value) throws PromptException
	{
		if( !isDefinitionModifiable() )
		  throw new PromptException(PromptException.DEFINITION_NOT_MUTABLE);
			
		_ensureResponseRangeCacheExists();
		_responseRange.setMinNumber(value);
		
		//
		// Copy the updated bound to the configuration's range map.
		//
		ParsedConfigurationXMLObject descrConfig = getAttributeConfiguration();
		if( descrConfig==null )
			return;
    	Map                          rangeMap    = getUpperLowerBoundMap(descrConfig);
    	
    	if( rangeMap==null )
    	{
    		rangeMap  = new HashMap(2);
    		descrConfig.setNumericRange(rangeMap);
    	}
    	
    	rangeMap.put("min", _responseRange.getMinNumber());
	}




	public boolean isMinimumInclusive()
	{
		_ensureResponseRangeCacheExists();
		
		return _responseRange.isMinInclusive();
	}
	
	
	
	public void setMinimumInclusive(boolean min) throws PromptException
	{
		if( !isDefinitionModifiable() )
		  throw new PromptException(PromptException.DEFINITION_NOT_MUTABLE);
			
		_ensureResponseRangeCacheExists();
		_responseRange.setMinInclusive(min);
	}



	
	/**
	 * @return the number format for the session's locale.
	 */
	public NumberFormat getNumberFormat()
	{
		return this.getConversionFormat(this.getSessionScopeManager().getLocale());
	}
	
	

	/**
	 * Another prompt matches only if it is also a number prompt, passes the base comparison, and
	 * agrees on the response-count limits and both inclusive flags.
	 */
	public boolean isDefinitionEqual(PromptInterface prompt)
	{
		if( !(prompt instanceof NumberPromptInterface) )
			return false;
		
		if(!super.isDefinitionEqual(prompt))
			return false;
		
		NumberPromptInterface tPrompt = (NumberPromptInterface)prompt;

		if(getMaximumResponses()     != tPrompt.getMaximumResponses())
			return false;
		
		if( isMaximumInclusive() != tPrompt.isMaximumInclusive() )
			return false;
		
		if(getMinimumResponses()     != tPrompt.getMinimumResponses())
			return false;
		
		if( isMinimumInclusive() != tPrompt.isMinimumInclusive() )
			return false;
		
		return true;
	}
	
}
