/*
 * An exception type for cancelled work, whose isCancelled override reports true for every
 * instance, whatever message it carries.
 */
package com.ralnoro.apps.citation.util.progress;

import com.ralnoro.apps.citation.util.CitationException;

public class CancelledException extends CitationException
{
    public CancelledException(String message)
    {
        super(message);
    }
    @Override
    public boolean isCancelled()
    {
        return true;
    }
}
