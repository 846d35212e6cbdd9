// Stand-in for the maker's platform class com.ralnoro.metadata.remote.MdException: a metadata
// server (JOMA) failure.
package com.ralnoro.metadata.remote;

import com.ralnoro.util.ChainedException;

public class MdException extends ChainedException {
    public MdException(String message) {
        super(message);
    }

    public MdException(String message, Throwable target) {
        super(target, message);
    }
}
