/*
 * Raises a to the power b after passing both through Z.nm.
 */
package com.ralnoro.apps.tfm.functions;

public class Pow
{
   public static double pow(double a, double b)
   { return Math.pow(Z.nm(a), Z.nm(b));
   }
}
