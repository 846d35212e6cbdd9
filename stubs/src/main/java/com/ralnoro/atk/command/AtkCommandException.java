// Stand-in for the maker's toolkit class com.ralnoro.atk.command.AtkCommandException: a command cannot run.
package com.ralnoro.atk.command;

import com.ralnoro.atk.AtkException;

public class AtkCommandException extends AtkException {
    public AtkCommandException(String message) {
        super(message);
    }
}
