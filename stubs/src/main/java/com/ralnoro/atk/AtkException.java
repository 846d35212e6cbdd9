// Stand-in for the maker's toolkit class com.ralnoro.atk.AtkException: base checked exception of the toolkit.
package com.ralnoro.atk;

public class AtkException extends Exception {
    public AtkException() { super(); }
    public AtkException(String message) { super(message); }
    public AtkException(String message, Throwable cause) { super(message, cause); }
}
