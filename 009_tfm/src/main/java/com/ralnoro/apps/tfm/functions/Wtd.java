package com.ralnoro.apps.tfm.functions;

import com.ralnoro.apps.tfm.matrix.Operand;

/** this class provides the implementation of the wtd function.
 */
 
public class Wtd {

 /** this method implements wtd.
 *
 * @param operand - the operand 
 * @param date - the date value
 * @return the wtd value 
 */
    public static double wtd( Operand operand, double date) {
           double ret = OCFUtil.getOCF( operand, date, 4);
        return ret;
    }
}
