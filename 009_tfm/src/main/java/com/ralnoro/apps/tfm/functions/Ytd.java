package com.ralnoro.apps.tfm.functions;

import com.ralnoro.apps.tfm.matrix.Operand;

import java.util.Calendar;

/** this class provides the implementation of the ytd function.
 */
 
public class Ytd {

 /** this method implements ytd.
 *
 * @param operand - the operand 
 * @param date - the date value
 * @return the ytd value 
 */
    public static double ytd( Operand operand, double date) {
        double ret = OCFUtil.getOCF( operand, date, Calendar.YEAR);
        return ret;
    }
}
