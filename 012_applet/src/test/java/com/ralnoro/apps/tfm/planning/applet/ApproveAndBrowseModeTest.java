package com.ralnoro.apps.tfm.planning.applet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class ApproveAndBrowseModeTest
{
    @Test
    void acceptGoesToTheApprovalNotePage() throws Exception
    {
        AppletHarness ui = new AppletHarness("approve");
        try
        {
            assertNull(ui.button("Save"));
            ui.click("Accept");
            for (int i = 0; i < 50 && ui.frame.getShownDocuments().isEmpty(); i++)
                Thread.sleep(100);
            String page = AppletHarness.server.getTFMContext().getProperty("approval.form.note.page");
            assertEquals("[http://localhost:8080/tfm/" + page + "?fid=2&ap=O]", ui.frame.getShownDocuments().toString());
        }
        finally
        {
            ui.close();
        }
    }

    @Test
    void aBrowsedFormCannotBeTypedInto() throws Exception
    {
        AppletHarness ui = new AppletHarness("browse");
        try
        {
            assertNull(ui.button("Save"));
            String before = ui.cellText(1, 2);
            ui.enter(1, 2, "9");
            assertEquals(before, ui.cellText(1, 2));
        }
        finally
        {
            ui.close();
        }
    }
}
