/*
 * Holds the TFMContext and Operand in static fields that the function classes share. It also turns
 * List arguments into double arrays for overloads such as Max.max(List).
 */
package com.ralnoro.apps.tfm.functions;

import com.ralnoro.apps.tfm.TFMContext;
import com.ralnoro.apps.tfm.matrix.Operand;

import java.sql.SQLException;
import java.util.List;

public class FuncUtil {

    public static TFMContext context;
    public static Operand operand;

    /**
     * Converts a list of Double values to an array.
     *
     */
    public static double[] ListToArray(List l)
    {
        double[] dv = new double[l.size()];
        for (int i = 0; i < dv.length; i++)
        {
            // Every element must be a Double, or the cast throws ClassCastException.
            Double db = (Double)l.get(i);
            dv[i] = Z.nm(db);
        }
        return dv;
    }

    public static void initialize(TFMContext context) throws SQLException {
        // The context must be stored first, because Globalvaluec.initialize reads it through
        // FuncUtil.context.
        setContext(context);
        Globalvaluec.initialize();
        Prate.initialize();
    }

    public static void setContext(TFMContext icontext) {
        context = icontext;
    }

    public static void setOperand(Operand ioperand) {
        operand = ioperand;
    }
}
