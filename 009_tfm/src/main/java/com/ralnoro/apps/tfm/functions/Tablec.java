/*
 * Runs "select <select> from <table> where <whereColumn>" on the operand's statement, so
 * whereColumn holds a whole condition. Returns the first column of the first row as a string. When
 * there are no rows, or a SQLException occurs (logged with Tablec.bad.txt), the result is an empty
 * string.
 */
package com.ralnoro.apps.tfm.functions;

import com.ralnoro.apps.tfm.matrix.Operand;
import com.ralnoro.text.Message;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.log4j.Category;

public class Tablec
{
   public static String tablec(Operand operand, String table, String whereColumn, String select)
   {
     String r="";

     Statement ps=null;
     try { 
	    String s="select "+select+" from "+table+" where "+whereColumn;
	    ps=operand.getStatement();
	    ResultSet rs=ps.executeQuery(s);
	    if(rs.next()) r=rs.getString(1); // we return the first element of the first row
	    rs.close(); }
     catch(SQLException e) { String msg=e.getMessage(); Message m=new Message(RB.getResources(),"Tablec.bad.txt",msg); String s=m.toString(); cat.error(s,e); }
     return r;
   }
   /**
    * The RB key.
    */
 static Category cat = Category.getInstance("Tablec");
   public static final String RB_KEY = "Tablec.";
}
