/*
 * Checks how GridBucketTableAdapter.createLabelList builds one label per node for the label types
 * that join a description with a node ID. The expected labels show that {0} in a template takes
 * the description or the short description and {1} takes the node ID.
 */
package com.ralnoro.apps.tfm.planning;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class GridBucketTableAdapterTest
{
    /** Each label type that joins a description with the node ID uses its own template. */
    @Test
    void descriptionAndShortDescriptionLabelsTakeTheirOwnTemplate()
    {
        GridBucketTableAdapter adapter = new GridBucketTableAdapter(null);
        // The template fields are set directly, so the test fixes both templates instead of using
        // the shipped ones. Putting {1} first in the short template shows that each placeholder is
        // filled by its number, not by where it stands.
        adapter.descriptionNodeIDTemplate = "{0} ({1})";
        adapter.shortDescNodeIDTemplate = "{1} {0}";
        List desc = Arrays.asList("Salaries");
        List shortDesc = Arrays.asList("Sal");
        List ids = Arrays.asList("611110");
        assertEquals(Arrays.asList("Salaries (611110)"), adapter.createLabelList(
            GridBucketTableAdapter.DESCRIPTION_AND_NODEID_LABEL, 1, desc, shortDesc, ids, false));
        assertEquals(Arrays.asList("611110 Sal"), adapter.createLabelList(
            GridBucketTableAdapter.SHORT_DESCRIPTION_AND_NODEID_LABEL, 1, desc, shortDesc, ids, false));
    }

    /** The templates shipped put the node ID after the description. */
    @Test
    void theShippedTemplateJoinsTheDescriptionAndTheNodeID()
    {
        // No short descriptions are passed here, because this label type joins only the
        // descriptions and the node IDs.
        assertEquals(Arrays.asList("Salaries (611110)"), new GridBucketTableAdapter(null).createLabelList(
            GridBucketTableAdapter.DESCRIPTION_AND_NODEID_LABEL, 1, Arrays.asList("Salaries"), null, Arrays.asList("611110"), false));
    }
}
