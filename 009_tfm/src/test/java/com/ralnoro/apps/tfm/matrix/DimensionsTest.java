/*
 * Checks Dimensions on three accounts by two months: cell numbering, reverse lookup, moving one
 * dimension, and splitting name-value pairs.
 */
package com.ralnoro.apps.tfm.matrix;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class DimensionsTest
{
    private static Dimensions sample()
    {
        Map values = new HashMap();
        values.put("ACCOUNT", Arrays.asList("611110", "611111", "613110"));
        values.put("TIME", Arrays.asList("JAN2000", "FEB2000"));
        Dimensions d = new Dimensions();
        // The name list fixes the dimension order; the map's iteration order plays no part.
        d.setup(Arrays.asList("ACCOUNT", "TIME"), values);
        return d;
    }

    @Test
    void numbersCellsWithTheLastDimensionFastestAsCreateIdDoes()
    {
        Dimensions d = sample();
        assertEquals(0, d.normalize(new String[] {"611110", "JAN2000"}));
        assertEquals(1, d.normalize(new String[] {"611110", "FEB2000"}));
        // ACCOUNT's radix is 2 (two TIME values) and TIME's is 1; 613110 is index 2 and FEB2000
        // index 1, so the id is 2*2 + 1 = 5, and id 2 decodes to 611111 and JAN2000.
        assertEquals(5, d.normalize(new String[] {"613110", "FEB2000"}));
        assertArrayEquals(new String[] {"611111", "JAN2000"}, d.denormalize(2));
        assertEquals("ACCOUNT=613110 TIME=FEB2000", d.idToString(5));
    }

    @Test
    void changeDimMovesOneDimensionAndUnknownMembersGiveMinusOne()
    {
        Dimensions d = sample();
        assertEquals(3, d.changeDim(2, "TIME", "FEB2000"));
        // Id 2 with TIME set to FEB2000 gives 1*2 + 1 = 3; MAR2000 is not a TIME value, so
        // normalize gives -1.
        assertEquals(-1, d.changeDim(2, "TIME", "MAR2000"));
        assertEquals(-1, d.normalize(new String[] {"BAD", "JAN2000"}));
        // Dimension names match regardless of case.
        assertEquals(1, d.getNameIndex("time"));
    }

    @Test
    void splitsNameValuePairsIntoNamesAndValues()
    {
        String[][] pairs = {{"ACCOUNT", "A"}, {"TIME", "T1"}, {"ACCOUNT", "B"}, {"TIME", "T2"}};
        assertArrayEquals(new String[] {"ACCOUNT", "TIME"}, Dimensions.dimNames(pairs));
        assertArrayEquals(new String[][] {{"A", "B"}, {"T1", "T2"}}, Dimensions.dimValues(pairs));
    }
}
