/*
 * Returns the operand's preference value whose key is the frequency name, upper-cased and trimmed.
 */
package com.ralnoro.apps.tfm.functions;

import com.ralnoro.apps.tfm.matrix.Operand;

public class Period
{
   public static String period(Operand operand, String freq)
   {	String ret=null;
        ret = operand.getSpecificPreferenceValue(freq.toUpperCase().trim());
	return ret;
   }
}
