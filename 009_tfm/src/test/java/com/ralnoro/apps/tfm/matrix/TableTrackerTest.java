/*
 * Checks that TableTracker keeps a tracked change whose write failed and writes it on a later
 * persist. The operand is a subclass whose getValue returns 42 for any id, so the value written
 * for id 1 can only come from the operand.
 */
package com.ralnoro.apps.tfm.matrix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.apps.tfm.SampleSystem;
import com.ralnoro.apps.tfm.TFMContext;

import java.rmi.server.UnicastRemoteObject;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.Test;

class TableTrackerTest
{
    /** A change the table could not take stays tracked and is written by the next persist. */
    @Test
    void aChangeNotWrittenIsKeptForTheNextPersist() throws Exception
    {
        TFMContext context = SampleSystem.get().getTFMContext();
        Dimensions dm = new Dimensions();
        dm.setup(Arrays.asList("ACCOUNT"), Collections.singletonMap("ACCOUNT", Arrays.asList("611110", "611111")));
        Operand operand = new Operand(0, context)
        {
            public double getValue(long id)
            {
                return 42;
            }
        };
        try (Connection c = context.access().bucket().getConnection(); Statement s = c.createStatement())
        {
            // One dimension, ACCOUNT, with two values, so the only ids are 0 and 1.
            TableTracker tracker = new TableTracker(context, "B0000090", dm, operand);
            tracker.track(1);
            // The call must return without throwing even though the table is missing, and id 1
            // must stay tracked.
            tracker.persistAllChanges();  // the table is not there yet
            s.execute("CREATE TABLE R_BDATA.B0000090 (ID BIGINT PRIMARY KEY, VALUE DOUBLE, TEMPVAL DOUBLE, MODIFIED DOUBLE)");
            tracker.persistAllChanges();
            // The row exists only if the second persist wrote the change the first one could not.
            ResultSet rs = s.executeQuery("SELECT VALUE FROM R_BDATA.B0000090 WHERE ID = 1");
            assertTrue(rs.next());
            assertEquals(42.0, rs.getDouble(1));
        }
        finally
        {
            UnicastRemoteObject.unexportObject(operand, true);
        }
    }
}
