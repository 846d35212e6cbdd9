/*
 * Integration tests against the planning system that SampleSystem boots once and shares, so every
 * test here works on the same sample database and its control tables. The first two tests only
 * read the booted tree and structure. The others write to the control database over JDBC, then
 * check what an entity home reads or saves. Most of them do this on tables they create themselves,
 * which leaves the sample's own tables as the other tests expect. Only the form-time test updates
 * a shared row, FORM record 1.
 */
package com.ralnoro.apps.tfm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.apps.tfm.entity.CalculationsData;
import com.ralnoro.apps.tfm.entity.CalculationsHome;
import com.ralnoro.apps.tfm.entity.DriversData;
import com.ralnoro.apps.tfm.entity.DriversHome;
import com.ralnoro.apps.tfm.entity.FormData;
import com.ralnoro.apps.tfm.entity.FormHome;
import com.ralnoro.apps.tfm.entity.Home;
import com.ralnoro.apps.tfm.process.FormNode;
import com.ralnoro.apps.tfm.process.TFMTree;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.SortedSet;

import org.junit.jupiter.api.Test;

class TFMSystemTest
{
    @Test
    void bootsOnTheSampleDatabaseWithItsUsersFormsAndStructure()
    {
        TFMContext context = SampleSystem.get().getTFMContext();
        TFMTree tree = context.getTFMTree();

        // The PLANNER user's forms come back as a sorted set; the assertion message prints the
        // whole set, so a wrong count shows which forms were found.
        SortedSet planner = tree.getUserForms("PLANNER");
        assertEquals(2, planner.size(), String.valueOf(planner));
        // first() is the lowest form in the set's ordering, which must be the SALES EXPENSES form.
        FormNode form = (FormNode) planner.first();
        assertEquals("SALES EXPENSES", form.getName());
        assertNotNull(tree.getForm(1));

        Structure structure = context.getStructures().getStructure(1);
        assertTrue(structure.isDimensionName("ACCOUNT"));
        // The TIME range from JAN2000 to DEC2000 includes both ends, giving twelve node ids.
        assertEquals(12, structure.getNodeIDRange("TIME", "JAN2000", "DEC2000").size());
        // The sample structure has a single driver, and its first calculation's expression comes
        // back with its brackets and quotes exactly as in the assertion.
        assertEquals(1, structure.getDrivers().getList().count());
        assertEquals("[account=\"611110\"] + [account=\"611111\"]",
                     ((com.ralnoro.apps.tfm.planning.Calculation) structure.getCalculations().getList().get(0)).getExpression());
    }

    @Test
    void aDeserializedStructureLoadsAndNamesItsTable() throws Exception
    {
        TFMContext context = SampleSystem.get().getTFMContext();
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        // Writes a Structure built for id 1 with Java serialization and reads a new instance back
        // from the bytes.
        try (java.io.ObjectOutputStream out = new java.io.ObjectOutputStream(bytes))
        {
            out.writeObject(new Structure(context, 1));
        }
        Structure structure = (Structure) new java.io.ObjectInputStream(
            new java.io.ByteArrayInputStream(bytes.toByteArray())).readObject();
        // the context's own state is transient: the reader hands it the running one
        structure.setTFMContext(context);
        // Both lookups must succeed after the round trip, with only the context handed back.
        assertNotNull(structure.getTableName());
        assertTrue(structure.isDimensionName("ACCOUNT"));
    }

    @Test
    void aFormTimeAnotherServerSavedIsTakenAtTheNextSave() throws Exception
    {
        // the save asks the control tables for the forms changed since its last look (their DATETIME, a number)
        TFMContext context = SampleSystem.get().getTFMContext();
        FormHome forms = (FormHome) context.entity().getHome(FormHome.class, "FORM");
        FormData form = (FormData) forms.findByPrimaryKey(Integer.valueOf(1));
        // One second ahead of now, so the time is later than any the home can have recorded for
        // this form.
        Timestamp later = new Timestamp(System.currentTimeMillis() + 1000);
        // The update goes straight to the table over JDBC and bypasses the home, which is how a
        // change saved by another server looks to it.
        try (Connection c = context.access().control().getConnection();
             PreparedStatement ps = c.prepareStatement("UPDATE R_CNTRL.FORM SET DATETIME = ? WHERE RECORDID = 1"))
        {
            ps.setTimestamp(1, later);
            // Exactly one row must change, which proves record 1 exists.
            assertEquals(1, ps.executeUpdate());
        }
        // storeDeltas must pick up the newer time, and the FormData fetched before the update must
        // now carry it, so the change reaches the instance already in memory.
        forms.storeDeltas();
        assertEquals(later, form.getDateTime());
    }

    @Test
    void aChangedFormIsSavedWhenNoFormHasATime() throws Exception
    {
        // forms written without a DATETIME: the save has no time to ask for changes since
        TFMContext context = SampleSystem.get().getTFMContext();
        try (Connection c = context.access().control().getConnection();
             Statement s = c.createStatement())
        {
            // FORMNT copies FORM's columns and rows, and every DATETIME is then cleared.
            s.execute("CREATE TABLE R_CNTRL.FORMNT AS SELECT * FROM R_CNTRL.FORM");
            s.execute("UPDATE R_CNTRL.FORMNT SET DATETIME = NULL");
        }
        FormHome forms = (FormHome) context.entity().getHome(FormHome.class, "FORMNT");
        FormData form = (FormData) forms.findByPrimaryKey(Integer.valueOf(2));
        // This in-memory change is the only thing that marks the form as changed; storeDeltas must
        // still write it.
        form.setDescription("Sales expenses 2001");
        forms.storeDeltas();
        // Reads DESCRIP directly, which proves the row in the table holds the new text and not
        // just the object.
        try (Connection c = context.access().control().getConnection();
             Statement s = c.createStatement();
             ResultSet rs = s.executeQuery("SELECT DESCRIP FROM R_CNTRL.FORMNT WHERE RECORDID = 2"))
        {
            assertTrue(rs.next());
            assertEquals("Sales expenses 2001", rs.getString(1));
        }
    }

    @Test
    void eachFormulaKeepsTheIdDimensionAndNodeOfItsOwnMetadata() throws Exception
    {
        // calculation 2 has no text rows, the text of 4 no metadata row
        TFMContext context = SampleSystem.get().getTFMContext();
        try (Connection c = context.access().control().getConnection();
             Statement s = c.createStatement())
        {
            // Metadata rows exist for ids 1 to 3 and text rows for ids 1, 3 and 4, each text being
            // a single sequence.
            s.execute("CREATE TABLE R_CNTRL.STZTWOP (ID INT, DIMEN VARCHAR(16), NODEID VARCHAR(16))");
            s.execute("INSERT INTO R_CNTRL.STZTWOP VALUES (1,'ACCOUNT','611110'),(2,'ACCOUNT','611111'),(3,'ACCOUNT','613110')");
            s.execute("CREATE TABLE R_CNTRL.STZTWOQ (ID INT, TEXT VARCHAR(200), SEQUENCE INT)");
            s.execute("INSERT INTO R_CNTRL.STZTWOQ VALUES (1,'1',1),(3,'3',1),(4,'4',1)");
        }
        Home calcs = context.entity().getHome(CalculationsHome.class, "ST_TWO");
        // Only ids 1 and 3 have both a metadata row and a text row, hence two calculations.
        assertEquals(2, calcs.size());
        CalculationsData third = (CalculationsData) calcs.findByPrimaryKey(Integer.valueOf(3));
        // Id 3 must pair its own node 613110 with its own text 3, not with values from a
        // neighbouring id.
        assertEquals("613110 3", third.nodeid + " " + third.text);
    }

    @Test
    void eachDriverKeepsItsOwnNameWhenAnotherHasNoLines() throws Exception
    {
        TFMContext context = SampleSystem.get().getTFMContext();
        try (Connection c = context.access().control().getConnection();
             Statement s = c.createStatement())
        {
            // WHERE 1 = 0 copies the columns of DRIVER, and below of DRIVERD, but no rows.
            s.execute("CREATE TABLE R_CNTRL.DRV2 AS SELECT * FROM R_CNTRL.DRIVER WHERE 1 = 0");
            s.execute("INSERT INTO R_CNTRL.DRV2 (RECORDID, NAME, STRUCTID) VALUES (1,'RENT',1),(2,'TRAVEL',1),(3,'SUPPLIES',1)");
            s.execute("CREATE TABLE R_CNTRL.DRV2D AS SELECT * FROM R_CNTRL.DRIVERD WHERE 1 = 0");
            // Lines exist only for drivers 1 and 3; driver 2, TRAVEL, has none.
            s.execute("INSERT INTO R_CNTRL.DRV2D (DRIVERID, LINENUM, TEXT) VALUES (1,1,'r'),(3,1,'s')");
        }
        DriversData third = (DriversData) context.entity().getHome(DriversHome.class, "DRV2").findByPrimaryKey(Integer.valueOf(3));
        // Driver 3 must keep SUPPLIES and its line s, rather than a name or text shifted by the
        // driver without lines.
        assertEquals("SUPPLIES s", third.name + " " + third.text);
    }
}
