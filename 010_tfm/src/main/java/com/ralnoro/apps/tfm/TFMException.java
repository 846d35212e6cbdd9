/*
 * Checked exception for TFM errors; toString prefixes the message with a localized text looked up
 * through RB with RB_KEY and "msg.txt".
 */
package com.ralnoro.apps.tfm;

//////////////////////////////////////////////////////
//
// TFMException
//
// Exception for errors in the TFM classes
//
/////////////////////////////////////////////

public class TFMException extends Exception
{

    public static final String RB_KEY = "TFMException.";

	public
    TFMException(String s) {
        super(s);
    }

    public String
    toString() {
        return RB.getStringResource(RB_KEY, "msg.txt") + getMessage();
    }
}
