/*
 * Delegates to OCFUtil.getOCF with the operand, the value and 3.
 */
package com.ralnoro.apps.tfm.functions;

import com.ralnoro.apps.tfm.matrix.Operand;

public class Mtd
{

    public static double mtd(Operand o, double v)
    {
        double ret = OCFUtil.getOCF(o, v, 3);
        return ret;
    }
}
