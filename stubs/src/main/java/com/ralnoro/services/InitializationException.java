// Stand-in for the maker's platform class com.ralnoro.services.InitializationException: a platform
// service could not be set up.
package com.ralnoro.services;

public class InitializationException extends ServiceException {
    public InitializationException(String message) {
        super(message);
    }
}
