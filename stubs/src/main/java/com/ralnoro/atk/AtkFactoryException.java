// Stand-in for the maker's toolkit class com.ralnoro.atk.AtkFactoryException: thrown when the factory holds no object of a name.
package com.ralnoro.atk;

public class AtkFactoryException extends AtkException {
    public AtkFactoryException(String message) { super(message); }
    public AtkFactoryException(String message, Throwable cause) { super(message, cause); }
}
