/*
 * Parses the text from Globalvaluec.globalvaluec as a double. An unknown name, which yields "",
 * gives 0.0, and non-numeric text throws NumberFormatException.
 */
package com.ralnoro.apps.tfm.functions;

import com.ralnoro.apps.tfm.matrix.Operand;

import org.apache.log4j.Category;

public class Globalvaluen
{

    public static final String RB_KEY = "Globalvaluen.";

    static Category cat = Category.getInstance("Globalvaluen");

    public static double globalvaluen(Operand o, String varname)
    {
        String s = Globalvaluec.globalvaluec(o, varname);
        double d;
        if (s.equals(""))
            d = 0.0;
        else
            d = Double.parseDouble(s);
        return d;
    }
}
