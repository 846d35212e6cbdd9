package com.ralnoro.apps.tfm.functions;

import com.ralnoro.apps.tfm.matrix.Operand;
import com.ralnoro.text.Message;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.log4j.Category;

/** this class provides the implementation of the tablen function.
 */
 
public class Tablen {
    public final static String RB_KEY = "Tablen.";
    static Category cat = Category.getInstance( "Tablen");

 /** this method implements tablen.
 * It uses the where exression as the where expression
 *
 * @param operand - the operand 
 * @param tableName - the table name
 * @param whereClause - the where expression
 * @param varName - the variable name
 * @return the tablen value 
 */
    public static double tablen( Operand operand, String tableName,
                String whereClause, String varName) {
        double r = 0d;
    try {
        String s = new StringBuffer( "select ").append( varName).append( " from ")
            .append( tableName).append( " where ")
            .append( whereClause).toString();
       
        Statement stmt = operand.getStatement();
        ResultSet rs = stmt.executeQuery( s);
        if (rs.next()) {
            r = rs.getDouble( 1);
        }
        rs.close();

    } catch (SQLException e) {
            String msg = e.getMessage();
            Message m = new Message( RB.getResources(), "Tablen.bad.txt", msg);
            String s = m.toString();
            cat.error( s, e);
        }
        return r;
    }
}
