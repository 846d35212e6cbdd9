/*
 * Returns the smallest value. The pair and List overloads build an array for min(double[]), which
 * passes each element through Z.nm.
 */
package com.ralnoro.apps.tfm.functions;

import java.util.List;

public class Min {

    public static double min(double a, double b)
    {
        double[] x = new double[2];
        x[0] = a;
        x[1] = b;
        return Min.min(x);
    }

    public static double min(List l)
    {
        return Min.min(FuncUtil.ListToArray(l));
    }

    public static double min(double[] x)
    {
        // The result starts at Double.MAX_VALUE, so a null or empty array returns that value.
        double r = Double.MAX_VALUE;
        for (int i = 0 ;((x != null) && (i < x.length)); i++)
        {
            double d = Z.nm(x[i]);
            if (d < r)
                r = d;
        }
        return r;
    }

}
