/*
 * Exception for remote-service failures that carries an integer code. getMessage puts the code's
 * text first, followed by the base message in parentheses when that message is not empty.
 */
package com.ralnoro.apps.citation.model.remoteservices.bridge;

import com.ralnoro.apps.citation.util.CitationException;
import com.ralnoro.apps.citation.util.CommonUtils;

public class RemoteServiceException extends CitationException
{
    public static final int CODE_UNKNOWN                     = 1;
    public static final int CODE_SERVICE_UNDEFINED           = 2;
    public static final int CODE_CONNECT_FAILURE             = 3;
    public static final int CODE_EXCEPTION_FROM_REMOTE       = 4;
    public static final int CODE_VERSION_INCOMPATIBLE        = 5;
    
    private int _code;
    
    public RemoteServiceException(int code, String message)
    {
        super(message);
        _code = code;
    }
    

    public RemoteServiceException(Throwable t, int code, String message)
    {
        super(t, message);
        _code = code;
    }
    
    public String getMessage()
    {
        // For example, code 3 with message "timeout" gives "Connect Failure (timeout)"; with an
        // empty or null message the result is just "Connect Failure".
        StringBuilder buf = new StringBuilder();
        buf.append(codeAsStr());
        String message = super.getMessage();
        if (CommonUtils.isNotEmpty(message))
        {
            buf.append(" ("); //$NON-NLS-1$
            buf.append(message).append(")"); //$NON-NLS-1$ //$NON-NLS-2$
        }
        
        return buf.toString();
    }
    
    public String codeAsStr()
    {
        switch (_code)
        {
            case CODE_UNKNOWN:
                return "Unknown error";
                
            case CODE_SERVICE_UNDEFINED:
                return "Service undefined";
                
            case CODE_CONNECT_FAILURE:
                return "Connect Failure";
                
            case CODE_EXCEPTION_FROM_REMOTE:
                return "Exception from Remote";
                
            case CODE_VERSION_INCOMPATIBLE:
                return "Version incompatible";
                
            default:
                // Codes outside 1 to 5 still produce text, for example code 9 gives "Unrecognized
                // error code (9)".
                return "Unrecognized error code (" + _code + ")";
        }
    }
}
