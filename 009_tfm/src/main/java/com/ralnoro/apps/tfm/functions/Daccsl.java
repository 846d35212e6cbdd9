package com.ralnoro.apps.tfm.functions;

public class Daccsl
{

    /**
     * Returns min(per, years) / years of val after Z.nm; per 2, val 1000 and years 5 give 400.
     */
    public static double daccsl(double per, double val, double years)
    {
        per = Z.nm(per);
        val = Z.nm(val);
        years = Z.nm(years);
        return Math.min(per, years) / years * val;
    }
}
