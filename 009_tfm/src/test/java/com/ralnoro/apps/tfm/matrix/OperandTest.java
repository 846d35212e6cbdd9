/*
 * Exercises Operand on the sample bucket tables: reading cells through compiled formulas evaluated
 * at a chosen cell, and saving a changed cell. Each test unexports the operand in finally, since
 * it is an RMI remote object and would otherwise stay exported in the shared JVM.
 */
package com.ralnoro.apps.tfm.matrix;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ralnoro.apps.tfm.SampleSystem;
import com.ralnoro.apps.tfm.Structure;
import com.ralnoro.apps.tfm.TFMContext;
import com.ralnoro.apps.tfm.compiler.TFMCompiler;

import java.rmi.server.UnicastRemoteObject;
import java.sql.Connection;
import java.sql.Statement;

import org.junit.jupiter.api.Test;

class OperandTest
{
    /** A compiled formula reads the cells of a form's bucket through the operand. */
    @Test
    void aFormulaReadsCellsOfTheBucket() throws Exception
    {
        TFMContext context = SampleSystem.get().getTFMContext();
        Structure structure = context.getStructures().getStructure(1);
        Operand operand = new Operand(0, context);
        try
        {
            operand.setOrganizationID("SALES");
            operand.setCurrency("USD");
            operand.setBucketTable("B0000002");
            operand.setProcessNode(context.getTFMTree().getProcess(1));
            operand.setStructure(structure);
            operand.setReadonly(true);
            // load comes after the setters that name the bucket table, process node and structure.
            operand.load();

            // the cell ACCOUNT=611111 TIME=JAN2000 ANALYSIS=BUDGET ORGNAME=_DEFAULT_; the formula reads account 611110
            long id = operand.getDimensions().normalize(new String[] {"611111", "JAN2000", "BUDGET", "_DEFAULT_"});
            // The four values follow the dimension order that load set up; setId chooses the cell
            // at which the formula is evaluated.
            operand.setId(id);
            TFMCompiler compiler = new TFMCompiler();
            // Each bracket term names only some dimensions, and the rest come from the chosen
            // cell; the result is twice one cell plus its ACTUAL counterpart.
            Object exe = compiler.compile("[account=\"611110\"] * 2 + [account=\"611110\" analysis=\"ACTUAL\"]", structure);
            assertEquals(3200.0, compiler.execute(exe, operand));

            // a #period member: the user's preference names the period
            operand.setUserPrefs(java.util.Collections.singletonMap("PLANPERIOD", "FEB2000"));
            // #planperiod takes its period from the PLANPERIOD preference set just above, with - 1
            // applied to it.
            exe = compiler.compile("[account=\"611110\" time=\"#planperiod - 1\" analysis=\"ACTUAL\"]", structure);
            assertEquals(1000.0, compiler.execute(exe, operand));
        }
        finally
        {
            UnicastRemoteObject.unexportObject(operand, true);
        }
    }

    /** A saved cell is no longer a pending change and keeps the MODIFIED value of its row. */
    @Test
    void aSavedCellKeepsItsModifiedColumnAsWritten() throws Exception
    {
        TFMContext context = SampleSystem.get().getTFMContext();
        try (Connection c = context.access().bucket().getConnection();
             Statement s = c.createStatement())
        {
            // A copy of B0000002, so the save changes a table that only this test uses and the
            // bucket the first test reads keeps its values.
            s.execute("CREATE TABLE R_BDATA.B0000091 AS SELECT * FROM R_BDATA.B0000002");
        }
        Operand operand = new Operand(0, context);
        try
        {
            operand.setBucketTable("B0000091");
            operand.setProcessNode(context.getTFMTree().getProcess(1));
            operand.setStructure(context.getStructures().getStructure(1));
            operand.load();
            // save must write cell 24's new value.
            operand.setValue(24, 1500.0);
            operand.save();
            assertEquals("true false", operand.getBData(24).modified + " " + operand.getBData(24).isModified());
        }
        finally
        {
            UnicastRemoteObject.unexportObject(operand, true);
        }
    }
}
