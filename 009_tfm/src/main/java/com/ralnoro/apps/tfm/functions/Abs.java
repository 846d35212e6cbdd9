/*
 * Returns Math.abs of the argument after it passes through Z.nm.
 */
package com.ralnoro.apps.tfm.functions;

public class Abs
{

    public static double abs(double m)
    {
        m = Z.nm(m);
        double r = Math.abs(m);
        return r;
    }
}
