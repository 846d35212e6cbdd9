/*
 * Computes a variance whose sign depends on the ACCOUNT node's ACCTTYPE attribute: p - c for one
 * group of types and c - p for another. With c 120 and p 100, type "A" gives -20 and type "E"
 * gives 20.
 */
package com.ralnoro.apps.tfm.functions;

import com.ralnoro.apps.tfm.matrix.Operand;

public class Bwvar
{

    public static double bwvar(Operand o, double c, double p)
    {
        o.getId();
        String accType = Attribute.attribute(o, "ACCOUNT", "ACCTTYPE");
        accType = accType.trim();
        double ret = 0;
        // account types whose variance is previous minus current
        if (accType.equals("A") || accType.equals("O") || accType.equals("C")
            || accType.equals("J") || accType.equals("R")
            || accType.equals("U") || accType.equals("Q")
            || accType.equals("N") || accType.equals("X"))
            ret = p - c;
        // account types whose variance is current minus previous
        else if (accType.equals("K") || accType.equals("E")
            || accType.equals("V") || accType.equals("L")
            || accType.equals("B") || accType.equals("D"))
            ret = c - p;
        // A type in neither group returns 0. This includes an empty type, which arises when
        // Attribute finds no node.
        return ret;
    }
}
