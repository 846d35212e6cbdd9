/*
 * Collects warning strings in the order they were added and hands them back one at a time or as an
 * array.
 */
package com.ralnoro.apps.tfm.util;

import java.util.Vector;

public class WarningMessages {
	
	private Vector warnings = new Vector();
	
	public WarningMessages() {
		super();
	}
	
	public void addWarning(String test) {
		warnings.addElement(test);
	}
	
	public int getSize() {
		return(warnings.size());
	}
	
	public String getWarning(int index) {
		return((String)warnings.elementAt(index));
	}
	
	public String[] getWarnings() {
		String[] str=null;
		if(warnings.size() >0) {
			str=new String[warnings.size()];
			warnings.copyInto(str);
		}				
		// Returns null, not an empty array, when no warning has been added, so callers must check
		// for null.
		return(str);
	}

}
