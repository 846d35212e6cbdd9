/*
 * Collects error keys in insertion order in a Vector and returns them one at a time by index or
 * all together as an array.
 */
package com.ralnoro.apps.tfm.util;

public class ErrorMessages {

private java.util.Vector errors = new java.util.Vector();

public ErrorMessages()
	{
	}

public void addError(String key)
	{
	this.errors.addElement(key);
	}

public String getError(int i)
	{
	return (String) this.errors.elementAt(i);
	}

/**
 * Returns null, not an empty array, when no error was added, so callers must check for null.
 */
public String[] getErrors()
	{
	String[] errors = null;

	if (this.errors.size() > 0)
		{
		errors = new String[this.errors.size()];
		this.errors.copyInto(errors);
		}
	return errors;
	}

public int getSize()
	{
	return this.errors.size();
	}

}
