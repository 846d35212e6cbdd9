/*
 * Returns a when the condition holds and ret otherwise, where any nonzero int counts as true.
 */
package com.ralnoro.apps.tfm.functions;

public class Nif
{
  public static double nif(int expr,double a, double ret) { return nif(expr!=0,a,ret); }
   public static double nif(boolean bool, double a, double ret)
   {	return bool ? a : ret;
   }
}
