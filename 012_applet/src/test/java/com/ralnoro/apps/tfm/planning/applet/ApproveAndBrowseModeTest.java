/*
 * Drives the applet through AppletHarness in the "approve" and "browse" read actions and checks
 * what a user can and cannot do there: there is no Save button, Accept leads to the approval note
 * page, typing into a browsed form changes nothing, and the form notes popup shows a stored note.
 * Each test opens its own harness and closes it in finally, so a failed assertion does not leave
 * the frame or a dialog showing for the next test.
 */
package com.ralnoro.apps.tfm.planning.applet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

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
            // Accept runs after click returns, so the shown documents are polled for up to 5 s (50
            // passes of 100 ms) before the comparison.
            for (int i = 0; i < 50 && ui.frame.getShownDocuments().isEmpty(); i++)
                Thread.sleep(100);
            String page = AppletHarness.server.getTFMContext().getProperty("approval.form.note.page");
            // The page name comes from the server's own properties, so the expected address
            // follows the sample configuration rather than a fixed name.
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
        // the form held by the user's own other session (the display page's status code 3)
        java.util.Map params = AppletHarness.session("browse");
        params.put("status.msg", "3");
        AppletHarness ui = new AppletHarness(params, "http://localhost:8080/tfm/", true);
        try
        {
            // The read-only message is a modal dialog that shows while the applet opens, and it
            // must be dismissed before the grid takes input.
            java.awt.Dialog d = ui.dialog();
            assertEquals("You are editing this form in another session; it is opened read-only.",
                         ui.onEdt(() -> ((javax.swing.JOptionPane) AppletHarness.find(d, javax.swing.JOptionPane.class)).getMessage()));
            ui.pressInDialog("OK");
            assertNull(ui.button("Save"));
            String before = ui.cellText(1, 2);
            // enter uses a real click and real keystrokes, so an unchanged cell text shows that
            // the typed value never reached the model.
            ui.enter(1, 2, "9");
            assertEquals(before, ui.cellText(1, 2));
        }
        finally
        {
            ui.close();
        }
    }

    @Test
    void formNotesShowTheNoteTheFormWasSubmittedWith() throws Exception
    {
        // a submit note, stored as the form submit task stores it
        com.ralnoro.apps.tfm.entity.NotesHome notes = new com.ralnoro.apps.tfm.entity.NotesHome(AppletHarness.server().getTFMContext());
        // The note is saved before the harness opens, so it is already on the server when the
        // session for form 2 starts.
        notes.load(com.ralnoro.apps.tfm.entity.Namer.noteName(2));
        notes.create(2, notes.nextFormNoteCellid(2), "6", "sent for approval", "PLANNER");
        notes.save();
        AppletHarness ui = new AppletHarness("approve");
        try
        {
            ui.popup(1, 1, "Form notes...");
            java.awt.Dialog d = ui.dialog();
            String text = ui.onEdt(() -> ((javax.swing.JTextArea) AppletHarness.find(d, javax.swing.JTextArea.class)).getText());
            assertTrue(text.contains("sent for approval"), text);
        }
        finally
        {
            ui.close();
        }
    }
}
