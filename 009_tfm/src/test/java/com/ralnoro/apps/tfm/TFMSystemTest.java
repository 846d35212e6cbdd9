package com.ralnoro.apps.tfm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.apps.tfm.process.FormNode;
import com.ralnoro.apps.tfm.process.TFMTree;

import java.util.SortedSet;

import org.junit.jupiter.api.Test;

class TFMSystemTest
{
    @Test
    void bootsOnTheSampleDatabaseWithItsUsersFormsAndStructure()
    {
        TFMContext context = SampleSystem.get().getTFMContext();
        TFMTree tree = context.getTFMTree();

        SortedSet planner = tree.getUserForms("PLANNER");
        assertEquals(1, planner.size(), String.valueOf(planner));
        FormNode form = (FormNode) planner.first();
        assertEquals("SALES EXPENSES", form.getName());
        assertNotNull(tree.getForm(1));

        Structure structure = context.getStructures().getStructure(1);
        assertTrue(structure.isDimensionName("ACCOUNT"));
        assertEquals(12, structure.getNodeIDRange("TIME", "JAN2000", "DEC2000").size());
        assertEquals(1, structure.getDrivers().getList().count());
        assertEquals("[account=\"611110\"] + [account=\"611111\"]",
                     ((com.ralnoro.apps.tfm.planning.Calculation) structure.getCalculations().getList().get(0)).getExpression());
    }
}
