// Stand-in for the maker's platform interface
// com.ralnoro.util.errorhandlers.GenericErrorHandlerInterface: handles one message of a level.
package com.ralnoro.util.errorhandlers;

import com.ralnoro.text.Message;

public interface GenericErrorHandlerInterface
{
    void handleError(Object origin, Message message, String messageCode);
}
