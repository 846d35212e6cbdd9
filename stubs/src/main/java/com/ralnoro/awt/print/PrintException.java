// Stand-in for the maker's platform class com.ralnoro.awt.print.PrintException: printing failed.
package com.ralnoro.awt.print;

public class PrintException extends Exception
{
    public PrintException(String message)
    {
        super(message);
    }

    public PrintException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
