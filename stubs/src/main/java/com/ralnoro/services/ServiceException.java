// Stand-in for the maker's platform class com.ralnoro.services.ServiceException: the failure of a
// platform service call.
package com.ralnoro.services;

import com.ralnoro.util.ChainedException;

public class ServiceException extends ChainedException {
    public ServiceException(String message) {
        super(message);
    }

    public ServiceException(String message, Throwable target) {
        super(target, message);
    }
}
