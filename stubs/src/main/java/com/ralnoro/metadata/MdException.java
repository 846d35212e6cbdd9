// Stand-in for the maker's platform class com.ralnoro.metadata.MdException: the error of a
// metadata request.
package com.ralnoro.metadata;

public class MdException extends Exception
{
    private static final long serialVersionUID = 1L;

    public MdException(String message)
    {
        super(message);
    }
}
