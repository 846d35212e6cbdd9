// Stand-in for the maker's platform class com.ralnoro.util.errorhandlers.PrintlnErrorHandler:
// prints each message as a line on a stream.
package com.ralnoro.util.errorhandlers;

import com.ralnoro.text.Message;

import java.io.PrintStream;

public class PrintlnErrorHandler implements GenericErrorHandlerInterface
{
    protected PrintStream stream;

    public PrintlnErrorHandler(PrintStream stream)
    {
        this.stream = stream;
    }

    public void handleError(Object origin, Message message, String messageCode)
    {
        stream.println(message);
    }
}
