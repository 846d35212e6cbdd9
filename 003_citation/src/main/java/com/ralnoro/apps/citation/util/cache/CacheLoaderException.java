/*
 * Signals a cache loading failure as a CitationException, with a message and optionally the cause
 * it wraps.
 */
package com.ralnoro.apps.citation.util.cache;

import com.ralnoro.apps.citation.util.CitationException;

public class CacheLoaderException extends CitationException
{
    public CacheLoaderException(String message)
    {
        super(message);
    }
    
    public CacheLoaderException(Throwable nested, 
                                String    message)
    {
        super(nested, message);
    }
    
}
