/*
 * Checks WSD2HList.makeList, which reads a form definition made of tagged lines into a nested
 * HList, and the FormDefinitionFactory that builds on it. The sample file is parsed and read
 * through its nested list names, then turned into a FormDefinition whose grid carries its row and
 * column node IDs. Malformed input of several shapes makes makeList return null rather than a
 * partial list, and the factory then gives no definition.
 */
package com.ralnoro.apps.tfm.planning.formdef;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.ralnoro.apps.tfm.SampleSystem;
import com.ralnoro.collection.hlist.HList;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WSD2HListTest
{
    @Test
    void readsTheSampleFormDefinitionIntoAFormWithItsGrid() throws Exception
    {
        HList list;
        // The file is found relative to SampleSystem.WEB_INF, and the try closes the reader before
        // the list is checked, so makeList has read everything by the time it returns.
        try (BufferedReader br = new BufferedReader(new FileReader(new File(SampleSystem.WEB_INF, "formdefs/T0000001.WSD"))))
        {
            list = WSD2HList.makeList(br);
        }
        assertEquals("Expenses & travel",
                     list.getList("Applet").getList("WorkArea").getList("TITLE").getList("_REGION_").getString("TITLE"));

        FormDefinition def = new FormDefinitionFactory().newFormDefinition(list);
        GridBucketDef grid = (GridBucketDef) def.getGridBucketDefMap().get("GRID");
        assertEquals(Arrays.asList("611110", "611111", "611113", "613110"), grid.getRowNodeIDList());
        // Separators are held as row positions given as Integers, apart from the list of row node
        // IDs.
        assertEquals(Arrays.asList(Integer.valueOf(2)), grid.getRowsWithSeparators());
        assertEquals(Arrays.asList("JAN2000", "FEB2000", "MAR2000"), grid.getColumnNodeIDList());
    }

    @Test
    void aMalformedLineDropsTheList()
    {
        // A line tagged N or Q makes the whole result null.
        assertNull(WSD2HList.makeList(new BufferedReader(new StringReader("<N:X>abc</N:X>\n"))));
        assertNull(WSD2HList.makeList(new BufferedReader(new StringReader("<Q:X>abc</Q:X>\n"))));
        // in a nested list, and a line without its closing tag
        assertNull(WSD2HList.makeList(new BufferedReader(new StringReader("<L:A>\n<N:X>abc</N:X>\n</L:A>\n<C:B>b</C:B>\n"))));
        // A value line whose closing tag is missing also gives null.
        assertNull(WSD2HList.makeList(new BufferedReader(new StringReader("<C:X>abc\n"))));
    }

    @Test
    void aMalformedFormDefinitionFileGivesNoDefinition(@TempDir File dir) throws Exception
    {
        Files.writeString(new File(dir, "T0000001.WSD").toPath(), "<L:Applet>\n<N:X>abc</N:X>\n</L:Applet>\n");
        // The factory is pointed at the temporary directory, where definition 1 is read from the
        // T0000001.WSD written there. The bad line inside its Applet list makes the factory return
        // null, and it throws no exception.
        assertNull(new FormDefinitionFactory(dir.getPath()).getFormDefinition(1));
    }
}
