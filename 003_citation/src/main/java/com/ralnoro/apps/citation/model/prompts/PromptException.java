/*
 * Reports a prompt definition or response problem through a reason code, with optional details:
 * the offending response, the constraint it broke, and parameters for a localized message.
 * getMessage and getReasonStr turn the code into a name through the _reasons table.
 * getLocalizedMessage looks up translated text when an inherited generic exception code is
 * present.
 */
package com.ralnoro.apps.citation.model.prompts;

import com.ralnoro.apps.citation.model.prompts.constraints.Constraint;
import com.ralnoro.apps.citation.util.CitationException;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;

import java.util.Locale;

public class PromptException extends CitationException
{
	public static final int	RESPONSE_REQUIRED				= 0;
	public static final int	RESPONSE_COUNT_INVALID				= 1;
	public static final int	RESPONSE_LENGTH_INVALID				= 2;
	public static final int	RESPONSE_OUT_OF_RANGE				= 3;
	public static final int	RESPONSE_INVALID				= 4;
	public static final int	DEFINITION_NOT_VALID				= 5;
	public static final int	EDIT_FAILURE					= 6;
	public static final int	DEFINITION_NOT_MUTABLE				= 7;
	public static final int	PARAMETER_NOT_MODIFIABLE			= 8;
	public static final int	VALUE_CONVERSION				= 9;
	public static final int	PROMPT_TYPE_NOT_SUPPORTED			= 10;
	
	public static final int	GENERAL						= 12;

    	/**
    	 * Indexed by reason code, so its order must match the constants: entries 0 to 10 name the
    	 * constants with those numbers, entry 11 holds "TOO_MANY_PROMPT_VALUES", which has no
    	 * constant here, and GENERAL (12) maps to "GENERAL".
    	 */
    	static final String	_reasons[]	= { "RESPONSE_REQUIRED", "RESPONSE_COUNT_INVALID", 
    										"RESPONSE_LENGTH_INVALID", "RESPONSE_OUT_OF_RANGE",
                                            "RESPONSE_INVALID", 
                                            "DEFINITION_NOT_VALID", "EDIT_FAILURE", "DEFINITION_NOT_MUTABLE",
                                            "PARAMETER_NOT_MODIFIABLE","VALUE_CONVERSION",
                                            "PROMPT_TYPE_NOT_SUPPORTED", "TOO_MANY_PROMPT_VALUES", "GENERAL"};

	private int			_reasonCode;

	private String		_response			= null;
	private Constraint	_responseConstraint	= null;

	// used for localized messages
	private Object[]		_msgParms			= null;
	
	public PromptException(int reasonCode)
	{
		this(reasonCode, null, null);
	}

	public PromptException(int reasonCode, String message)
	{
		this(reasonCode, null, message);
	}

	public PromptException(int reasonCode, Throwable cause)
	{
		this(reasonCode, cause, null);
	}

	public PromptException(int reasonCode, Throwable cause, String message)
	{
		super(cause, message);
		
        _reasonCode	= reasonCode;
	}

	public int getReasonCode()
	{
		return _reasonCode;
	}
        
        public String getResponse()
        {
                return _response;
        }
        
        /**
         * Package-private, so only classes in this package can record the response.
         */
        void setResponse(String response)
        {
                _response = response;
        }
        
        public Constraint getResponseConstraint()
        {
                return _responseConstraint;
        }
        
        /**
         * Stores the constraint that getResponseConstraint later returns.
         */
        public void setResponseRange(Constraint responseRange)
        {
                _responseConstraint = responseRange;
        }

        /**
         * Appends the reason name to the inherited message; code 3 with message "bad" yields
         * "bad(Reason : RESPONSE_OUT_OF_RANGE)".
         */
        public String getMessage()
        {
                return super.getMessage() + "(Reason : " + getReasonStr() + ")";
        }

        public String getReasonStr()
	{
		// A code outside 0 to 12, such as -1 or 13, throws ArrayIndexOutOfBoundsException, which
		// is caught so that a fixed text is returned instead.
		try
		{
                    	return _reasons[_reasonCode];
                }
		catch (RuntimeException re)
		{
	        	return "INTERNAL ERROR IN " + getClass() + ".getReasonStr()";
                }
	}


	public String getLocalizedMessage(Locale inLocale)
	{
		String  exceptionCode = getGenericExceptionCode();
		// With no generic code, the inherited localized message is used; with one, that code
		// serves as the resource key looked up in the L10N instance for inLocale.
		if (CommonUtils.isNotEmpty(exceptionCode))
		{
		    L10N			l10n		= L10N.getL10N(inLocale);
			String 			message;
			Object[]		msgParms	= getLocalizedMessageParameters();

			// When parameters are set, processFormat fills them into the localized text; otherwise
			// the plain string for the key is returned.
			if (msgParms == null)
				message = l10n.getString(exceptionCode);
			else
				message = l10n.processFormat(exceptionCode, msgParms);

			return message;
		}
		else
		    return super.getLocalizedMessage(inLocale);
	}

	public Object[] getLocalizedMessageParameters()
	{
		return _msgParms;
	}
	
	public void setLocalizedMessageParameters(Object[] parms)
	{
		_msgParms = parms;
	}
	
}
