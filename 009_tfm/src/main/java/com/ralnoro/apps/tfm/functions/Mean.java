/*
 * Averages numbers. The pair and List overloads build an array, whose sum from Sum.sum is divided
 * by its length.
 */
package com.ralnoro.apps.tfm.functions;

import java.util.List;

public class Mean
{

    public static double mean(double a, double b)
    {
        double[] x = new double[2];
        x[0] = a;
        x[1] = b;
        return Mean.mean(x);
    }

    /**
     * Divides a total by a count and returns 0 for a zero count; mean(10, 4) gives 2.5.
     */
    public static double mean(double x, int y)
    {
        double ret = 0.0f;
        if (y != 0)
            ret = x / y;
        return ret;
    }

    public static double mean(List l)
    {
        return Mean.mean(FuncUtil.ListToArray(l));
    }

    public static double mean(double[] x)
    {
        // Returns 0 for a null or empty array, like mean(double, int).
        if (x == null || x.length == 0)
            return 0.0;
        return Sum.sum(x) / x.length;
    }
}
