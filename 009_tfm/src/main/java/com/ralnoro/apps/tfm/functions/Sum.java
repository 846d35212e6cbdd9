/*
 * Adds its arguments after passing each through Z.nm. A null or empty array sums to 0.0.
 */
package com.ralnoro.apps.tfm.functions;

import java.util.List;

public class Sum
{
    public static double sum(double a, double b)
    { return sum(new double[]{a, b});
    }

    public static double sum(List args)
    {	return sum(FuncUtil.ListToArray(args));
    }

    public static double sum(double[] args)
   {	double r=0.0d;
	for(int i=0;args!=null&&i<args.length;i++)
	{	  
	 	double d=Z.nm(args[i]);
		r+=d;
	}
	return r;
   }

}
