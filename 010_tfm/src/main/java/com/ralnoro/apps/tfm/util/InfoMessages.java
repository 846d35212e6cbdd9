/*
 * Collects info keys in insertion order, one at a time or as an array.
 */
package com.ralnoro.apps.tfm.util;

public class InfoMessages {

private java.util.Vector info = new java.util.Vector();

public InfoMessages()
	{
	}

public void addInfo(String key)
	{
	this.info.addElement(key);
	}

/**
 * Returns null rather than an empty array when nothing was added.
 */
public String[] getInfo()
	{
	String[] vals = null;

	if (info.size() > 0)
		{
		vals = new String[info.size()];
		info.copyInto(vals);
		}
	return vals;
	}

public String getInfo(int i)
	{
	return (String) info.elementAt(i);
	}

public int getSize()
	{
	return info.size();
	}
}
