package com.ralnoro.apps.tfm.functions;

public class Ceil
{

    /**
     * Returns Math.ceil of the argument after it passes through Z.nm.
     */
    public static double ceil(double m)
    {
        m = Z.nm(m);
        double r = Math.ceil(m);
        return r;
    }
}
