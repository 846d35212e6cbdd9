/*
 * Serves global variable values as strings from a map that is loaded once. initialize looks up the
 * MBCAT entry for GLOBALS and STATUS, removes the libref from its member name, and reads every row
 * of that table through a GlobalHome, keying each value by its variable name. globalvaluec then
 * answers from the map alone, so it needs initialize to have run first; otherwise ht is null. The
 * entity homes and the connection come from the TFMContext held in FuncUtil.context.
 */
package com.ralnoro.apps.tfm.functions;

import com.ralnoro.apps.tfm.TFMContext;
import com.ralnoro.apps.tfm.entity.GlobalData;
import com.ralnoro.apps.tfm.entity.GlobalHome;
import com.ralnoro.apps.tfm.entity.Home;
import com.ralnoro.apps.tfm.entity.MbcatData;
import com.ralnoro.apps.tfm.entity.MbcatHome;
import com.ralnoro.apps.tfm.matrix.Operand;
import com.ralnoro.text.Message;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Iterator;

import org.apache.log4j.Category;

public class Globalvaluec
{
   public static final String RB_KEY = "Globalvaluec.";
   static Category cat = Category.getInstance("Globalvaluec");
   /**
    * This map stays null until initialize succeeds. It is left empty when no MBCAT entry is found.
    */
   static Hashtable ht = null;
   static Class mbcatHomeClass = null;
   static Class globalHomeClass = null;

   /**
    * Converts a missing class into NoClassDefFoundError, an unchecked Error, so callers need no
    * catch.
    */
   static Class loadClass(String name)
   {
      try
      {
         return Class.forName(name);
      }
      catch (ClassNotFoundException e)
      {
         throw new NoClassDefFoundError(e.getMessage());
      }
   }

   static TFMContext context()
   {
      return FuncUtil.context;
   }

   static public Connection getConnection() throws SQLException
   {
      return context().access().control().getConnection();
   }

   public static String globalvaluec(Operand o, String varname)
   {
      String s = (String) ht.get(varname);
      // An unknown name is logged and returns "", which Globalvaluen turns into 0.0.
      if (s == null)
      {
         Message m =
            new Message(RB.getResources(), "Globalvaluec.badname.txt", varname);
         s = m.toString();
         cat.error(s);
         s = "";
      }
      return s;
   }

   public static void initialize() throws java.sql.SQLException
   {
      // Only the first successful call builds the map, and later calls keep it.
      if (ht == null)
      {
         // The map is filled in a local first, so an SQLException thrown while loading leaves ht
         // null and a later call tries again.
         Hashtable t = new Hashtable();
         MbcatData d;
         MbcatHome mbcatHome =
            (MbcatHome) context().entity().getHome((mbcatHomeClass != null)
               ? mbcatHomeClass : (mbcatHomeClass =
                  loadClass("com.ralnoro.apps.tfm.entity.MbcatHome")), "MBCAT");
         d = mbcatHome.findAttrtypeAttribute("GLOBALS", "STATUS");
         if (d != null)
         {
            // search the definition of the table 
            String table = d.mem_name; // table is qualified by libref, i.e., lib.table
            // For example, "lib.globals" becomes "GLOBALS", while a name without a dot is only
            // upper-cased.
            int dotIndex = table.indexOf('.');
            if (dotIndex >= 0) // if there is a libref, get rid of it
               table = table.substring(dotIndex + 1);
            table = table.toUpperCase(); 
            GlobalHome gh =
               (GlobalHome) context().entity().getHome((globalHomeClass != null)
                  ? globalHomeClass : (globalHomeClass =
                     loadClass("com.ralnoro.apps.tfm.entity.GlobalHome")), table);
            for (Iterator iter = gh.iterator(); iter.hasNext();)
            {
               GlobalData gld = (GlobalData) iter.next();
               // For a duplicate varname the later row wins. A null key or value makes Hashtable
               // throw NullPointerException.
               t.put(gld.varname, gld.value);
            }
         }
         ht = t;
      }
   }

   public static String tableName(String libname)
   {
      return context().access().control().tableName(libname);
   }

}
