package com.ralnoro.apps.tfm.functions;

public class Floor
{

    /**
     * Returns Math.floor of the argument after it passes through Z.nm.
     */
    public static double floor(double m)
    {
        m = Z.nm(m);
        double r = Math.floor(m);
        return r;
    }
}
