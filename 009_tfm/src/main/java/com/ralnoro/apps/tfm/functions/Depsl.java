package com.ralnoro.apps.tfm.functions;

public class Depsl
{

    /**
     * Returns (min(per, years) - min(max(per - 1, 0), years)) / years. For years 5, per 2 gives
     * 0.2 and per 7 gives 0.
     */
    public static double depsl(double per, double val, double years)
    {
        per = Z.nm(per);
        val = Z.nm(val);
        years = Z.nm(years);
        return (Math.min(per, years) - Math.min(Math.max(per - 1, 0), years))
            / years;
    }
}
