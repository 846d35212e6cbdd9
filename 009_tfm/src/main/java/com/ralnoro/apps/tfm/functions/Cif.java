/*
 * Returns arg1 when the condition holds and arg2 otherwise. The int overload treats any nonzero
 * value as true.
 */
package com.ralnoro.apps.tfm.functions;

public class Cif
{

    public static String cif(int expression, String arg1, String arg2)
    {
        return cif(expression != 0, arg1, arg2);
    }

    public static String cif(boolean expression, String arg1, String arg2)
    {
        return (expression) ? arg1 : arg2;
    }
}
