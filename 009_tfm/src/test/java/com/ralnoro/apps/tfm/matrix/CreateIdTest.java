/*
 * Runs the CreateId steps on a sample bucket that has no ids. The dnv that inspect returns feeds
 * both persist calls, and insertId takes the old bucket and the ids table that persistIds wrote.
 * It produces a new bucket table whose rows carry their cell id.
 */
package com.ralnoro.apps.tfm.matrix;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ralnoro.apps.tfm.SampleSystem;
import com.ralnoro.apps.tfm.TFMContext;

import java.sql.Connection;
import java.sql.ResultSet;

import org.junit.jupiter.api.Test;

class CreateIdTest
{
    /** The steps of AddIDtoBucket on the sample database's bucket without ids. */
    @Test
    void addsTheCellIdToABucket() throws Exception
    {
        TFMContext context = SampleSystem.get().getTFMContext();
        CreateId cid = new CreateId(context);
        String[][] dnv = cid.inspect("R_BDATA.OLDBKT");
        cid.persistDimensions("R_BDATA.T_DIMS", dnv);
        cid.persistIds("R_BDATA.T_IDS", dnv);
        cid.insertId("R_BDATA.OLDBKT", "R_BDATA.T_IDS", "R_BDATA.T_NEWBKT");

        try (Connection conn = context.access().bucket().getConnection();
             ResultSet rs = conn.createStatement().executeQuery(
                 "SELECT ACCOUNT, TIME, ID FROM R_BDATA.T_NEWBKT ORDER BY ID"))
        {
            StringBuilder sb = new StringBuilder();
            while (rs.next())
                sb.append(rs.getString(1)).append(' ').append(rs.getString(2)).append(' ').append(rs.getInt(3)).append(';');
            // The ids follow Dimensions numbering with TIME fastest: account 611111 is position 1
            // times two months, so its JAN2000 is 2 and its FEB2000 is 3.
            assertEquals("611110 JAN2000 0;611110 FEB2000 1;611111 JAN2000 2;611111 FEB2000 3;", sb.toString());
        }
    }
}
