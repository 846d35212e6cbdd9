/*
 * Opens a fresh applet in "edit" mode before each test and closes it after, then checks editing
 * end to end. Typed values reach the H2 database on Save, and closing a modified form asks first,
 * drops the changes on No and frees the form lock. Dismissing that dialog keeps the form, options
 * become user preferences on the server, and auto calculation fills the formula rows. Waits are
 * polling loops, because clicks return before the work they start has finished.
 */
package com.ralnoro.apps.tfm.planning.applet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class EditModeTest
{
    AppletHarness ui;

    @BeforeEach
    void open() throws Exception
    {
        ui = new AppletHarness("edit");
    }

    @AfterEach
    void close() throws Exception
    {
        ui.close();
    }

    /**
     * Counts rows of the form's data table in the in-memory H2 database where either TEMPVAL or
     * the quoted VALUE column equals the number. A double is appended to the SQL, so 123 appears
     * there as 123.0.
     */
    static int rowsWith(double value) throws Exception
    {
        try (Connection c = DriverManager.getConnection("jdbc:h2:mem:tfm", "sa", "");
             ResultSet rs = c.createStatement().executeQuery(
                 "SELECT COUNT(*) FROM R_BDATA.B0000002 WHERE TEMPVAL = " + value + " OR \"VALUE\" = " + value))
        {
            rs.next();
            return rs.getInt(1);
        }
    }

    @Test
    void typedValuesAreSavedToTheDatabase() throws Exception
    {
        ui.enter(1, 1, "123");
        // a second cell: the save writes both rows in one statement
        ui.enter(2, 3, "124");
        // The grid formats the entered 123 with two decimals, as "123.00".
        assertEquals("123.00", ui.cellText(1, 1));
        assertTrue(ui.applet.getDataForm().isModified());

        ui.click("Save");
        // Save runs after click returns, so isModified is polled for up to 5 s.
        for (int i = 0; i < 50 && ui.applet.getDataForm().isModified(); i++)
            Thread.sleep(100);
        assertFalse(ui.applet.getDataForm().isModified());
        assertEquals("Form saved", ui.applet.getDataForm().getStatus());
        // Each value is found in exactly one row, so the save wrote each cell once.
        assertEquals(1, rowsWith(123));
        assertEquals(1, rowsWith(124));
    }

    @Test
    void closingAModifiedFormAsksAndDropsTheChangesOnNo() throws Exception
    {
        com.ralnoro.apps.tfm.planning.FormLocker locker = AppletHarness.server.getTFMContext().getFormLocker();
        // The edit session holds the lock on form 2 from the moment it opens.
        assertTrue(locker.isLocked(2));
        ui.enter(2, 2, "77");
        ui.click("Close");
        assertNotNull(ui.dialog());
        // After No the form closes without saving, which the zero count for 77 below confirms.
        ui.pressInDialog("No");
        for (int i = 0; i < 50 && ui.frame.getShownDocuments().isEmpty(); i++)
            Thread.sleep(100);
        String page = AppletHarness.server.getTFMContext().getProperty("form.selection.page");
        assertEquals("[http://localhost:8080/tfm/" + page + "]", ui.frame.getShownDocuments().toString());
        assertEquals(0, rowsWith(77));
        // leaving the page ends the applet's session, which frees the form
        for (int i = 0; i < 50 && locker.isLocked(2); i++)
            Thread.sleep(100);
        assertFalse(locker.isLocked(2));
    }

    @Test
    void closingTheAskingDialogItselfStaysOnTheForm() throws Exception
    {
        ui.enter(2, 2, "66");
        ui.click("Close");
        java.awt.Dialog d = ui.dialog();
        // Posts WINDOW_CLOSING, as the title bar's close button would, instead of pressing one of
        // the dialog's buttons.
        javax.swing.SwingUtilities.invokeLater(() -> d.dispatchEvent(new java.awt.event.WindowEvent(d, java.awt.event.WindowEvent.WINDOW_CLOSING)));
        ui.idle();
        // No page is shown and the change is still pending, so closing the dialog counts as
        // neither Yes nor No.
        assertTrue(ui.frame.getShownDocuments().isEmpty());
        assertTrue(ui.applet.getDataForm().isModified());
    }

    @Test
    void optionsAreSavedAsUserPreferencesOnTheServer() throws Exception
    {
        ui.click("Options...");
        java.awt.Dialog d = ui.dialog();
        // Reads the current state first and then flips it, so the test holds whatever the stored
        // preference was.
        boolean shown = ui.onEdt(() -> AppletHarness.findButton(d, "Show note indicators").isSelected());
        ui.onEdt(() -> { AppletHarness.findButton(d, "Show note indicators").setSelected(!shown); return null; });
        ui.pressInDialog("OK");
        com.ralnoro.apps.tfm.User user = null;
        for (int i = 0; i < 50; i++)
        {
            // The user is looked up by the frame's session.id parameter and polled for up to 5 s,
            // since pressInDialog does not wait for the preference to reach the server.
            user = AppletHarness.server.getTFMContext().getUsers().getUserWithSession(ui.frame.getParameter("session.id"));
            if (String.valueOf(!shown).equals(user.getPreference("NOTE_INDICATOR_DISPLAYED")))
                break;
            Thread.sleep(100);
        }
        assertEquals(String.valueOf(!shown), user.getPreference("NOTE_INDICATOR_DISPLAYED"));
    }

    @Test
    void autoCalculateRunsTheFormulasOfTheSuppliesAndTheTravelAndSalariesRows() throws Exception
    {
        // Supplies (row 4) is 10% of Salaries (row 1), by the sample structure's driver;
        // Travel and salaries (row 3) their sum, by its calculation
        ui.enter(1, 3, "450");
        ui.enter(2, 3, "50");
        // Waits until row 3 shows 450 + 50 = 500.00, after which row 4 must hold 10% of 450, which
        // is 45.00.
        for (int i = 0; i < 50 && !"500.00".equals(ui.cellText(3, 3)); i++)
            Thread.sleep(100);
        assertEquals("45.00 500.00", ui.cellText(4, 3) + " " + ui.cellText(3, 3));
    }
}
