// Stand-in for the maker's platform class com.ralnoro.services.ServiceException: the failure of a
// platform service call. Unchecked, as the callers use it (SessionHelper assigns one to a
// RuntimeException; calls of services that declare it are made without a handler). It wraps a
// target exception like the platform's other exceptions (util.ChainedException).
package com.ralnoro.services;

import com.ralnoro.util.ChainedException;

public class ServiceException extends RuntimeException {
    private Throwable _target;

    public ServiceException(String message) {
        super(message);
    }

    public ServiceException(String message, Throwable target) {
        super(message);
        _target = target;
    }

    /** The wrapped exception: the one given to the constructor, else the cause. */
    public Throwable getTargetException() {
        return _target != null ? _target : super.getCause();
    }

    public Throwable getCause() {
        Throwable cause = super.getCause();
        return cause != null ? cause : _target;
    }

    /** The last exception of the chain of this one. */
    public Throwable getRootException() {
        return ChainedException.getRootException(this);
    }
}
