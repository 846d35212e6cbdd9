/*
 * Opens the sample form and checks its grid size, labels, number format, selected dimension
 * member, currency and title, and that nothing was sent to the browser. A second test checks that
 * a session pointing at an unreachable server ends in a "Form not loaded" dialog with no grid.
 */
package com.ralnoro.apps.tfm.planning.applet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import org.junit.jupiter.api.Test;

class StartTest
{
    @Test
    void opensTheFormGridWithItsLabelsDimensionAndValues() throws Exception
    {
        AppletHarness ui = new AppletHarness("edit");
        try
        {
            // The sample form has 4 rows and 3 columns (Jan to Mar 2000).
            assertEquals(4, ui.onEdt(() -> ui.grid().getRowCount()));
            assertEquals(3, ui.onEdt(() -> ui.grid().getColumnCount()));
            assertEquals("Salaries", String.valueOf(ui.onEdt(() -> ui.model().getRowLabel(1))));
            assertEquals("Jan 2000", String.valueOf(ui.onEdt(() -> ui.model().getColumnLabel(1))));
            // the grid's number format (COMMA12.2)
            assertTrue(ui.cellText(1, 1).matches("[\\d,]+\\.\\d\\d"), ui.cellText(1, 1));
            // Form elements are looked up by their names in the data element map of the loaded
            // form.
            DataDimension analysis = (DataDimension) ui.applet.getDataForm().getDataElementMap().get("Analysis");
            assertEquals("BUDGET", analysis.getSelectedNodeID());
            DataCurrency currency = (DataCurrency) ui.applet.getDataForm().getDataElementMap().get("Currency");
            assertEquals("US Dollar", String.valueOf(currency.getSelectedItem()));
            DataLabel title = (DataLabel) ui.applet.getDataForm().getDataElementMap().get("Expense entry");
            assertEquals("Expenses for 2000", title.getText());
            // At startup the applet must not have asked the frame to show any document.
            assertTrue(ui.frame.getShownDocuments().isEmpty());
        }
        finally
        {
            ui.close();
        }
    }

    @Test
    void aServerThatCannotBeReachedEndsInTheLoadFailedMessage() throws Exception
    {
        Map params = AppletHarness.session("edit");
        // Port 1 has no RMI server to answer, so loading the form fails.
        params.put("rmi.port", "1");
        AppletHarness ui = new AppletHarness(params, "http://localhost:8080/tfm/", false);
        try
        {
            java.awt.Dialog d = ui.dialog();
            assertEquals("Form not loaded", d.getTitle());
            // grid() returns null when no form was loaded.
            assertNull(ui.grid());
        }
        finally
        {
            ui.close();
        }
    }
}
