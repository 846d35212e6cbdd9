/*
 * Drives the right-click menu of the form grid through an AppletHarness opened in edit mode, with
 * a fresh harness for each test, and checks each menu action by what it leaves behind. The
 * evidence is cell text, files in the temp folder, dialogs, rows in the in-memory H2 database, or
 * documents the frame was asked to show. Cells are addressed as (row, column); row 1 is the
 * Salaries row and column 1 is Jan 2000, as the CSV and Excel checks show. Actions that finish in
 * the background are polled in 100 ms steps for up to 5 or 10 seconds. A poll that runs out falls
 * through to the assertion, which then fails.
 */
package com.ralnoro.apps.tfm.planning.applet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class GridPopupTest
{
    /**
     * Harness of the running test: created in open and closed in close, so no window or connection
     * carries over into the next test.
     */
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

    @Test
    void copyAndPasteCarryACellValueToAnother() throws Exception
    {
        // The grid shows values with two decimals, so 55 pasted into column 3 reads back as
        // "55.00".
        ui.enter(2, 1, "55");
        ui.popup(2, 1, "Copy");
        ui.popup(2, 3, "Paste");
        assertEquals("55.00", ui.cellText(2, 3));
    }

    @Test
    void saveAsCsvWritesTheGridWithItsLabels() throws Exception
    {
        ui.enter(1, 2, "12.5");
        // createTempFile leaves an empty file, so a length of 0 means the save has not written
        // yet; the loop below waits up to 50 × 100 ms for it to grow.
        File csv = File.createTempFile("grid", ".csv");
        ui.popup(1, 1, "Save as CSV...");
        java.awt.Dialog d = ui.dialog();
        // The first text field of the save dialog takes the target path; it is set on the event
        // thread like every other Swing access here.
        ui.onEdt(() -> { ((JTextField) AppletHarness.find(d, JTextField.class)).setText(csv.getPath()); return null; });
        ui.pressInDialog("OK");
        for (int i = 0; i < 50 && csv.length() == 0; i++)
            Thread.sleep(100);
        String text = new String(Files.readAllBytes(csv.toPath()));
        // other tests of this run may have changed other cells of the sample form
        String[] lines = text.split("\r\n");
        // The expected result is a header line plus one line per grid row, with CRLF line ends.
        assertEquals("ACCOUNT,Jan 2000,Feb 2000,Mar 2000", lines[0]);
        assertEquals(5, lines.length);
        // Only the Feb value is pinned, because the other Salaries cells may hold values from
        // other tests.
        assertTrue(lines[1].matches("Salaries,[\\d.]+,12\\.50,[\\d.]+"), lines[1]);
        csv.delete();
    }

    @Test
    void saveAsCsvToAFileThatCannotBeCreatedTellsTheUser() throws Exception
    {
        // The folder "missing" is never created, so the save cannot open the file and has to
        // report the failure in a message that names the full path.
        File csv = new File(Files.createTempDirectory("grid").toFile(), "missing/grid.csv");
        ui.popup(1, 1, "Save as CSV...");
        java.awt.Dialog d = ui.dialog();
        ui.onEdt(() -> { ((JTextField) AppletHarness.find(d, JTextField.class)).setText(csv.getPath()); return null; });
        ui.pressInDialog("OK");
        java.awt.Dialog error = ui.dialog();
        assertTrue(error != null, "no message of the failed save");
        String text = ui.onEdt(() -> String.valueOf(((javax.swing.JOptionPane) AppletHarness.find(error, javax.swing.JOptionPane.class)).getMessage()));
        assertTrue(text.contains(csv.getPath()), text);
        csv.getParentFile().getParentFile().delete();
    }

    @Test
    void printToPdfWritesAPdfFile() throws Exception
    {
        File tmp = new File(System.getProperty("java.io.tmpdir"));
        // Snapshot of the temp folder, so that only a grid*.pdf that appears after the print
        // counts.
        Set<String> before = new HashSet<>(Arrays.asList(tmp.list()));
        ui.popup(1, 1, "Print...");
        java.awt.Dialog d = ui.dialog();
        // Index 1 of the first combo box in the print dialog is the choice that the test expects
        // to end in a PDF file in the temp folder.
        ui.onEdt(() -> { ((JComboBox) AppletHarness.find(d, JComboBox.class)).setSelectedIndex(1); return null; });
        ui.pressInDialog("OK");
        File pdf = null;
        for (int i = 0; i < 100 && pdf == null; i++)
        {
            Thread.sleep(100);
            for (String name : tmp.list())
                if (name.startsWith("grid") && name.endsWith(".pdf") && !before.contains(name))
                    pdf = new File(tmp, name);
        }
        // If no file appeared within 10 seconds, pdf is still null and this line throws.
        byte[] bytes = Files.readAllBytes(pdf.toPath());
        // the file is there from the first page on: wait until the document is closed
        for (int i = 0; i < 50 && !new String(bytes).contains("%%EOF"); i++)
        {
            Thread.sleep(100);
            bytes = Files.readAllBytes(pdf.toPath());
        }
        // A complete PDF starts with "%PDF" and ends with the "%%EOF" marker.
        assertEquals("%PDF", new String(bytes, 0, 4));
        assertTrue(new String(bytes).contains("%%EOF"));
        pdf.delete();
    }

    @Test
    void aCellNoteIsStoredOnTheServer() throws Exception
    {
        ui.popup(1, 3, "Cell note...");
        java.awt.Dialog d = ui.dialog();
        ui.onEdt(() -> { ((javax.swing.JTextArea) AppletHarness.find(d, javax.swing.JTextArea.class)).setText("check the March figure"); return null; });
        ui.pressInDialog("OK");
        // The note reaches the model in the background, so isNoteAvailable is polled on the event
        // thread.
        for (int i = 0; i < 50 && !ui.onEdt(() -> ui.model().isNoteAvailable(1, 3)); i++)
            Thread.sleep(100);
        assertTrue(ui.onEdt(() -> ui.model().isNoteAvailable(1, 3)));
        // Notes are written to the database only after Save; the loop then counts matching rows.
        ui.click("Save");
        int stored = 0;
        for (int i = 0; i < 50 && stored == 0; i++)
        {
            Thread.sleep(100);
            // Opens a new connection on each pass to the named in-memory H2 database "tfm", which
            // is shared by connections in the same JVM while it stays open.
            try (java.sql.Connection c = java.sql.DriverManager.getConnection("jdbc:h2:mem:tfm", "sa", "");
                 java.sql.ResultSet rs = c.createStatement().executeQuery("SELECT COUNT(*) FROM R_BDATA.N0000002 WHERE TEXT = 'check the March figure'"))
            {
                rs.next();
                stored = rs.getInt(1);
            }
        }
        assertEquals(1, stored);
    }

    @Test
    void anEvenSpreadSharesTheFirstValueAcrossTheSelectedRow() throws Exception
    {
        ui.enter(2, 1, "300");
        // Click, then shift-click, selects columns 1 to 3 of row 2, so the spread has three target
        // cells.
        ui.clickCell(2, 1);
        ui.robot.keyPress(java.awt.event.KeyEvent.VK_SHIFT);
        ui.clickCell(2, 3);
        ui.robot.keyRelease(java.awt.event.KeyEvent.VK_SHIFT);
        ui.popup(2, 1, "Spread...");
        ui.dialog();
        ui.pressInDialog("OK");
        // 300 spread evenly over three cells gives 100 each; the poll waits for the last cell to
        // change.
        for (int i = 0; i < 50 && !"100.00".equals(ui.cellText(2, 3)); i++)
            Thread.sleep(100);
        assertEquals("100.00 100.00 100.00", ui.cellText(2, 1) + " " + ui.cellText(2, 2) + " " + ui.cellText(2, 3));
    }

    @Test
    void exportToExcelWritesAWorkbookOfTheGrid() throws Exception
    {
        ui.enter(1, 1, "8");
        File tmp = new File(System.getProperty("java.io.tmpdir"));
        Set<String> before = new HashSet<>(Arrays.asList(tmp.list()));
        ui.popup(1, 1, "Export to Excel");
        File xls = null;
        org.apache.poi.hssf.usermodel.HSSFWorkbook book = null;
        // the file shows before the workbook is written into it: wait until it reads
        for (int i = 0; i < 50 && book == null; i++)
        {
            Thread.sleep(100);
            for (String name : tmp.list())
                if (name.startsWith("table") && name.endsWith(".xls") && !before.contains(name))
                    xls = new File(tmp, name);
            try (java.io.FileInputStream in = new java.io.FileInputStream(xls))
            {
                book = new org.apache.poi.hssf.usermodel.HSSFWorkbook(in);
            }
            catch (Exception notYet)
            {
            }
        }
        // If no workbook could be read, book is null; the try-with-resources accepts it, but
        // getSheetAt then throws.
        try (org.apache.poi.hssf.usermodel.HSSFWorkbook wb = book)
        {
            org.apache.poi.ss.usermodel.Sheet sheet = wb.getSheetAt(0);
            // Row 0 of the sheet holds the column labels and column 0 the row labels, so the 8
            // entered into Salaries/Jan sits at (1, 1) as a number.
            assertEquals("Jan 2000", sheet.getRow(0).getCell(1).getStringCellValue());
            assertEquals("Salaries", sheet.getRow(1).getCell(0).getStringCellValue());
            assertEquals(8.0, sheet.getRow(1).getCell(1).getNumericCellValue());
        }
        xls.delete();
    }

    @Test
    void incrementCutAndClearChangeTheSelectedCell() throws Exception
    {
        ui.enter(2, 1, "10");
        // Increment adds the dialog's 5 to the 10 entered, which gives 15.00.
        ui.popup(2, 1, "Increment...");
        java.awt.Dialog d = ui.dialog();
        ui.onEdt(() -> { ((JTextField) AppletHarness.find(d, JTextField.class)).setText("5"); return null; });
        ui.pressInDialog("OK");
        assertEquals("15.00", ui.cellText(2, 1));

        // Cut leaves 0.00 behind, and Paste moves the 15.00 to column 2.
        ui.popup(2, 1, "Cut");
        ui.popup(2, 2, "Paste");
        assertEquals("15.00", ui.cellText(2, 2));
        assertEquals("0.00", ui.cellText(2, 1));

        ui.popup(2, 2, "Clear");
        // Clear asks for confirmation first; its OK has to be pressed before the cell reads 0.00.
        ui.dialog();
        ui.pressInDialog("OK");
        assertEquals("0.00", ui.cellText(2, 2));
    }

    @Test
    void clearKeepsTheNoteOfACalculatedCellItDoesNotClear() throws Exception
    {
        // The note is put on row 4 first, so the later Clear can be checked against it.
        ui.popup(4, 1, "Cell note...");
        java.awt.Dialog d = ui.dialog();
        ui.onEdt(() -> { ((javax.swing.JTextArea) AppletHarness.find(d, javax.swing.JTextArea.class)).setText("supplies note"); return null; });
        ui.pressInDialog("OK");
        for (int i = 0; i < 50 && !ui.onEdt(() -> ui.model().isNoteAvailable(4, 1)); i++)
            Thread.sleep(100);
        ui.enter(2, 1, "20");
        // rows 2 to 4 of the first column: Supplies (row 4) is calculated, so Clear leaves it
        ui.clickCell(2, 1);
        ui.robot.keyPress(java.awt.event.KeyEvent.VK_SHIFT);
        ui.clickCell(4, 1);
        ui.robot.keyRelease(java.awt.event.KeyEvent.VK_SHIFT);
        ui.popup(2, 1, "Clear");
        ui.dialog();
        ui.pressInDialog("OK");
        assertEquals("0.00", ui.cellText(2, 1));
        // The note of the cell that Clear skipped must still be there.
        assertTrue(ui.onEdt(() -> ui.model().isNoteAvailable(4, 1)));
    }

    @Test
    void browseFormulaShowsTheDriverOfACalculatedCell() throws Exception
    {
        ui.popup(4, 1, "Browse formula...");
        java.awt.Dialog d = ui.dialog();
        String text = ui.onEdt(() -> ((javax.swing.JTextArea) AppletHarness.find(d, javax.swing.JTextArea.class)).getText());
        // The formula text must name 611110, the same code that the detail link of Salaries
        // carries as ACCOUNT.
        assertTrue(text.contains("611110"), text);
    }

    @Test
    void aDetailLinkOpensTheDrillPageOfTheCell() throws Exception
    {
        ui.popup(1, 2, "Account detail");
        // getShownDocuments collects the URLs that the applet asked the frame to show; the loop
        // waits for the first one.
        for (int i = 0; i < 50 && ui.frame.getShownDocuments().isEmpty(); i++)
            Thread.sleep(100);
        String url = String.valueOf(ui.frame.getShownDocuments());
        // The link of row 1, column 2 carries the cell's dimension members (ACCOUNT, TIME=FEB2000,
        // ORGNAME) and the cell position as _row_ and _column_.
        assertTrue(url.matches("\\[http://localhost:8080/tfm/formdetails.jsp\\?.*ACCOUNT=611110&.*TIME=FEB2000&.*ORGNAME=SALES&.*_row_=1&_column_=2&_value_=.*"), url);
    }

    @Test
    void weightedAndPatternSpreadsShareTheCellValueByWeightsAndByAnotherRow() throws Exception
    {
        ui.enter(2, 1, "120");
        ui.popup(2, 1, "Weighted spread/Across row...");
        java.awt.Dialog w = ui.dialog();
        ui.onEdt(() -> {
            javax.swing.JTable weights = (javax.swing.JTable) AppletHarness.find(w, javax.swing.JTable.class);
            // Column 2 of the weights table holds each month's weight. Jan gets 50 and Mar gets
            // 25, so 120 splits 120×50/75 = 80 and 120×25/75 = 40.
            weights.getModel().setValueAt(50, 0, 2);
            weights.getModel().setValueAt(25, 2, 2);
            return null;
        });
        ui.pressInDialog("OK");
        // the unchecked Feb cell keeps its value
        assertEquals("80.00 40.00", ui.cellText(2, 1) + " " + ui.cellText(2, 3));

        // the pattern: row 1 holds 1, 3, 4; 400 in row 2 is spread in those proportions
        ui.enter(1, 1, "1");
        ui.enter(1, 2, "3");
        ui.enter(1, 3, "4");
        ui.enter(2, 1, "400");
        ui.popup(2, 1, "Pattern spread/Across row...");
        java.awt.Dialog p = ui.dialog();
        ui.onEdt(() -> {
            // The combo box with exactly four items is set to its first entry, which the expected
            // result shows is row 1.
            for (Component c : AppletHarness.findAll(p, JComboBox.class))
                if (((JComboBox) c).getItemCount() == 4)
                    ((JComboBox) c).setSelectedIndex(0);
            return null;
        });
        ui.pressInDialog("OK");
        // 400 split in the proportions 1:3:4 (a total of 8) gives 50, 150 and 200.
        assertEquals("50.00 150.00 200.00", ui.cellText(2, 1) + " " + ui.cellText(2, 2) + " " + ui.cellText(2, 3));
    }
}
