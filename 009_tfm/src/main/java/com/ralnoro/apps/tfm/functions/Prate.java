/*
 * Implements the PRATE lookup, which reads a numeric rate from a database table chosen by alias
 * and matched against the current operand's dimension values. initialize reads the MBCAT catalog
 * rows to map each alias to a table and builds one PrateTable per alias. Each PrateTable finds the
 * table's dimension columns and loads every column labelled "PRATE:..." into a ValueTable, an
 * in-memory map keyed by the comma-joined dimension values. prate builds the same key from the
 * operand and reads it from that cache. A table without dimension columns is handled by oldPrate
 * instead, which queries the database on every call.
 */
package com.ralnoro.apps.tfm.functions;

import com.ralnoro.apps.tfm.TFMContext;
import com.ralnoro.apps.tfm.entity.MbcatData;
import com.ralnoro.apps.tfm.entity.MbcatHome;
import com.ralnoro.apps.tfm.matrix.Dimensions;
import com.ralnoro.apps.tfm.matrix.Operand;
import com.ralnoro.apps.tfm.util.MU;
import com.ralnoro.text.Message;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Category;

//
// Caches the PRATE tables in memory
//
public class Prate
{   
    /**
     * The RB key.
     */
    public static final String RB_KEY = "Prate.";
    
    /**
     * Logger shared by the static lookup code and PrateTable for the localized info and error
     * messages.
     */
    static Category cat = Category.getInstance("Prate");
    static Hashtable aliasTable = new Hashtable();
    /**
     * Cache used by oldPrate: table name to the array of its CHAR/VARCHAR column names, filled on
     * the first query of that table.
     */
    static Hashtable  columnTable = new Hashtable();
    /**
     * Cache used by oldPrate: table name to a flat list of alternating column name and column
     * label, so entry 2k is a name and 2k+1 its label.
     */
    static Hashtable labelTable = new Hashtable();

    static Map tableAliasMap = new HashMap(); // map from alias to table name
    static Map ptMap = new HashMap(); // map from alias to cached PrateTable
    
    static boolean debug = false;
    /**
     * Converts a ClassNotFoundException into a NoClassDefFoundError so callers need no
     * checked-exception handling.
     */
    static Class classForName(String className)
     { try { return Class.forName(className); }
       catch(ClassNotFoundException e)
        {	throw new NoClassDefFoundError(e.getMessage());
        }
     }

     /**
      * Resolved lazily on the first initialize call and reused afterwards.
      */
     static Class mbcatHomeClass;
     static TFMContext context() { return FuncUtil.context; }
     /**
      * Each call takes a connection from the context's access control, and every caller here
      * closes it in a finally block.
      */
     public static Connection getConnection() throws SQLException { return context().access().control().getConnection(); }

     /**
      * Fills tableAliasMap and ptMap from the MBCAT rows whose attrtype is PRATE and attribut is
      * DESCR. prate only finds aliases that this method has loaded. Building each PrateTable
      * queries the database at once, so the cost of caching is paid here.
      */
     static void initialize() throws SQLException
     {	MbcatHome mbcatHome = (MbcatHome)context().entity().getHome(
			(mbcatHomeClass!=null) ? mbcatHomeClass :
                         (mbcatHomeClass = classForName("com.ralnoro.apps.tfm.entity.MbcatHome")),"MBCAT");
	Iterator iter = mbcatHome.iterator();
	while((iter.hasNext()))
	{	MbcatData d = (MbcatData)iter.next();
		if(d.attrtype.equals("PRATE"))
                {
			if(d.attribut.equals("DESCR"))
			{	String alias = d.value;
				String table = d.mem_name;
				// Drops any schema prefix up to the first dot, so a mem_name of "SCHEMA.TBL" is
				// stored as "TBL".
				int dotIndex = table.indexOf('.');
				if(dotIndex>=0) table = table.substring(dotIndex+1);
				tableAliasMap.put(alias,table);
				ptMap.put(alias,new PrateTable(table));
			}
		}
        }
     } 

    /**
     * Test harness that prints its settings and then times one prate call followed by 100 repeated
     * calls.
     */
    public static void main(String[] argv) throws Exception
     {	
	com.ralnoro.apps.tfm.TFMContext testContext = null;
	Operand operand = null;
	
	double d = 0.0;
	String propertiesFile = "c:/cgtfm/wde.properties";

	testContext = new TFMContext(propertiesFile);

	String bucketTable = "R_BDATA.P008F06U";
	String cardinalityTable = "R_BDATA.X008F06U";
	long cellID=694491224;
	String tableAlias = "CBC";
	String columnName = "Price 1";


	String jdbcURL = testContext.getProperty("database.url");
	System.out.println(new StringBuffer(" propertiesFile   = ").append(propertiesFile).toString());
	System.out.println(new StringBuffer(" bucketTable      = ").append(bucketTable).toString());
	System.out.println(new StringBuffer(" cardinalityTable = ").append(cardinalityTable).toString());
	System.out.println(new StringBuffer(" cellID           = ").append(cellID).toString());
	System.out.println(new StringBuffer(" tableAlias       = ").append(tableAlias).toString());
	System.out.println(new StringBuffer(" columnName       = ").append(columnName).toString());
	System.out.println(new StringBuffer(" jdbcURL          = ").append(jdbcURL).toString());

	operand=null;

	operand.setId(cellID);
	
	long et,t=System.currentTimeMillis();
	d=prate(operand,tableAlias,columnName);
	et=System.currentTimeMillis()-t;
	System.out.println(new StringBuffer("d=").append(d).append(" ,et=").append(et).append("ms").toString());

	t=System.currentTimeMillis();
	for(int i=0;i<100;i++) d=prate(operand,tableAlias,columnName);
	et=System.currentTimeMillis()-t;
	System.out.println(new StringBuffer("d=").append(d).append(" ,et=").append(et).append("ms").toString());
     }

    /**
     *  Usage: PRATE(alias,column_label) where the alias must be a table alias accessible via
     *  the DEKARON.MBCAT table, and column_label must start with PRATE: to indicate that it
     *  is a PRATE column and must not be an identifying dimension. This routine will throw
     *  a RuntimeException if there are more than one matching record in the PRATE table. 
     *  The query matches the character columns of the PRATE table that are also
     *  dimensions of the users current Operand against the Operand's values.
     */

    static double oldPrate(String tableAlias, String columnName) throws SQLException
    {
        // Takes its operand from FuncUtil.operand rather than from a parameter, so that field must
        // hold the current cell before the call.
        double ret=0.0d;

        TFMContext context=FuncUtil.context;
        Operand operand=FuncUtil.operand;
        System.out.println(new StringBuffer("Operand=").append(operand.getDimensions().idToString(operand.getId())).toString());

        long id=0;
        Connection conn = getConnection();
        try {
        PreparedStatement ps = null;
        ResultSet rs = null;
        ResultSetMetaData md = null;
        id=operand.getId();
        String[] cellDimNames = operand.getDimensions().getDimNames(); // the dimensions from the operand
        String[] cellDimVals = operand.getDimensions().denormalize(operand.getId()); // the actual values for the operand

        String table = (String)tableAliasMap.get(tableAlias);

        // Build a list of dimension names that are in common with the queried table:
        Object od=null;
        ArrayList nmlb=null;
        od=columnTable.get(table);
        String[] prateDimNames=null;

        Object cl=labelTable.get(table);
        
        // On the first call for a table, runs SELECT * only to read the column metadata, then
        // caches the character column names and the name/label pairs.
        if(od==null)
        {
                ps=MU.prepConn(conn,new StringBuffer("SELECT * FROM ").append(table).toString());
                rs=ps.executeQuery();
                md=rs.getMetaData();
                ArrayList al=new ArrayList();
                nmlb=new ArrayList();
                for(int i=1;i<=md.getColumnCount();i++)
                {   String nm=md.getColumnName(i); 
                    String lb=md.getColumnLabel(i); if(lb==null) lb="";
                    nmlb.add(nm); nmlb.add(lb);
                    int tp=md.getColumnType(i);
                    if(tp==Types.VARCHAR || tp==Types.CHAR)
                    {
                        al.add(nm);
                    }
                }
                prateDimNames=Dimensions.oneD(al);
                columnTable.put(table,prateDimNames);
                cl=nmlb;
                labelTable.put(table,nmlb);
                ps.close();
        }
        else
        {
                prateDimNames=(String[])od;
                nmlb=(ArrayList)cl;
        }

        List theDimList = new ArrayList();
        String newColumnName = null;
        // useDim[i] is set when operand dimension i has a character column of the same name in the
        // table. Only those dimensions go into the WHERE clause.
        boolean[] useDim = new boolean[cellDimNames.length];
        for(int i=0;i<cellDimNames.length;i++)
        {
            for(int j=0;j<prateDimNames.length;j++)
            {
                String cdn = cellDimNames[i]; // name of a Dimension
                String pdn = prateDimNames[j]; // name of a Dimension or label

                if(pdn.equals(cdn)) { useDim[i]=true; break; }
            }
        }
        columnName=columnName.trim();
        // Find the column that has the label "PRATE:"+columnName:
        for(int i=0;i<nmlb.size();i+=2)
        {
            String nm = (String)nmlb.get(i);
            String lb = (String)nmlb.get(i+1);
            if(lb.trim().length()>6)
            {
                String f6 = lb.substring(0,6);
                String tail=lb.substring(6).trim();
                if(f6.equalsIgnoreCase("PRATE:"))
                {
                    if(tail.equalsIgnoreCase(columnName))
                      {newColumnName=nm; break; }
                }
            }
        }
        if(newColumnName==null) {
            String emsg=new StringBuffer("No column with label 'PRATE:").append(columnName).append("' found in table").toString();
            throw new RuntimeException(emsg);
        }

        // Build query:
        String s=new StringBuffer("SELECT ").append(newColumnName).append(" FROM ").append(table).toString();
        // Builds " WHERE ORG=? AND TIME=?" with one placeholder per used dimension. The binding
        // loop below walks useDim in the same order, so placeholder k receives the k-th matched
        // value.
        String where="";
        for(int i=0;i<useDim.length;i++)
        {
            if(useDim[i])
            {
                if(where==null||where.length()==0) where=new StringBuffer(" WHERE ").append(cellDimNames[i]).append("=?").toString();
                else where=new StringBuffer(where).append(" AND ").append(cellDimNames[i]).append("=?").toString();
            }
        }
        s=new StringBuffer(s).append(where).toString();
        System.out.println(s);
        ps=MU.prepConn(conn,s);
        int count=1;
        for(int i=0;i<useDim.length;i++)
        {
            if(useDim[i])
            {
                ps.setString(count,cellDimVals[i]);
                count++;
            }
        }
        rs = ps.executeQuery();
        // Exactly one matching row gives its value, no row gives NaN, and a second row raises a
        // RuntimeException.
        if(rs.next())
        {
            ret=rs.getDouble(1);
            if(rs.next()) { String msg="ERROR: Multiple matches found in PRATE table"; throw new RuntimeException(msg); }
        }
        else
        {
            ret=Double.NaN;
        }
        return ret;
        } finally {
        conn.close();
        }
    }

    /**
     *  Usage: PRATE(alias,column_label) where the alias must be a table alias accessible via
     *  the DEKARON.MBCAT table, and column_label must start with PRATE: to indicate that it
     *  is a PRATE column and must not be an identifying dimension. The value is looked up
     *  in the cached table using the values of the table's dimensions in the users
     *  current Operand.
     */

    public static double prate(Operand operand, String tableAlias, String columnName)
    {
        // Returned unchanged when the alias or the column is unknown, so those failures give 0.0
        // after an error is logged.
        double ret = 0;

        try {

        long id=operand.getId();
        String[] cellDimNames = operand.getDimensions().getDimNames();
        String[] cellDimVals = operand.getDimensions().denormalize(id);

        String table = (String)tableAliasMap.get(tableAlias);

        PrateTable tb = (PrateTable)ptMap.get(tableAlias);
        // The alias has no cached table, either because initialize has not loaded it or because
        // MBCAT does not list it.
        if(tb==null) 
	{
	    Message m=new Message(RB.getResources(),"Prate.badtable.txt",tableAlias);
	    String s=m.toString(); cat.error(s); return ret;
        }
        String dimName = tb.getDimensionName(); // get the dimension name, e.g: org, time, account for this table alias

        String dimVal=null;
        int numDims=0;

        // dimName is null only when the table has no dimension columns. Such tables have no cached
        // values and are queried directly.
        if(dimName==null) {
            System.out.println("PRATE WARNING: no caching for multi-dim query");
            return oldPrate(tableAlias, columnName);
        }

        // nameCount becomes one plus the number of commas in dimName, so "KR,SC,PEGA" gives 3.
        // Counting only happens when the first comma is past index 0.
        int nameCount = 1;
        String copyDimName=null;
        int pos=-1;
        String cdn=null;
        int start=0;

            pos=-1;
            copyDimName=dimName;
            pos=copyDimName.indexOf(",");
            if(pos>0) // count the comma separated dimension names
            {
                while(pos!=-1)
                {
                    nameCount++;
                    copyDimName=copyDimName.substring(pos+1);
                    pos=copyDimName.indexOf(",");
                }
            }
            // add each dimension name into the dimName to check against
            copyDimName=dimName;
            start=0;
            // Walks the comma-separated dimension names in table column order and finds each one
            // among the operand's dimensions, ignoring case. A name the operand lacks raises a
            // RuntimeException.
            for(int i=0;i<nameCount;i++)
            {
                pos=copyDimName.indexOf(",");
                cdn=null;
                if(pos==-1)
                    cdn=copyDimName;
                else {
                    cdn=copyDimName.substring(0,pos); // cdn will be the search term for cellDimNames[]
                }
                int nextIndex=0;
                while(nextIndex<cellDimNames.length)
                {
                    if(cdn.equalsIgnoreCase(cellDimNames[nextIndex])) break;
                    nextIndex++;
                }
                if(nextIndex==cellDimNames.length)
                    throw new RuntimeException(new StringBuffer("PRATE: No matching dimension:").append(cdn).toString());
                numDims++;
                String newDimVal=cellDimVals[nextIndex];
                // A "_DEFAULT_" cell value is replaced by the operand's organization ID for
                // ORGNAME or by its currency for CURRENCY. Any other dimension holding this value
                // is an error.
                if(newDimVal.equalsIgnoreCase("_DEFAULT_"))
                {
                    if(cdn.equalsIgnoreCase("ORGNAME")) newDimVal=operand.getOrganizationID();
                    else if(cdn.equalsIgnoreCase("CURRENCY")) newDimVal=operand.getCurrency();
                    else
			throw new RuntimeException(new StringBuffer("PRATE: No matching dimension for _DEFAULT_:").append(cdn).toString());
                }
                // Joins the values with commas in the same order ValueTable.populate reads the
                // columns, so dimensions KR,SC with values A and B give "A,B".
                if(numDims==1)
                    dimVal=newDimVal;
                else
                    dimVal=new StringBuffer(String.valueOf(dimVal)).append(',').append(newDimVal).toString();

                if(pos!=-1) { start=pos+1; copyDimName=copyDimName.substring(start); }
            }
    
            if(dimVal==null)
               throw new RuntimeException(new StringBuffer("PRATE: No matching dimension:").append(dimName).toString());
                // With more than one dimension the key ends with the upper-cased column name,
                // matching the suffix added in populate, so "A,B" with "Price 1" becomes
                // "A,B,PRICE 1".
                if(numDims>1)
                    dimVal=new StringBuffer(String.valueOf(dimVal)).append(',').append(columnName.toUpperCase()).toString();

        // The value table is found by the exact label tail, because the Hashtable lookup is
        // case-sensitive, even though the key suffix above is upper-cased.
        ValueTable vt = tb.getValueTable(columnName); // get the column name's values, e.g: Price 1
        if(vt==null)
	{
		Message m=new Message(RB.getResources(),"Prate.badcolumn.txt",columnName,tableAlias);
		String s=m.toString(); cat.error(s); return ret;
	}
        if(debug) cat.info(new StringBuffer("Prate:Get ").append(dimVal).toString());	
        // Returns 0.0 when no row held this key, which looks the same as a stored zero.
        ret=vt.get(dimVal);

        } // try
        catch(SQLException e) {
            e.printStackTrace();
            throw new RuntimeException(new StringBuffer("ERROR: PRATE SQLException:").append(e).toString());
        }
        return ret;
    }

    /**
     * Turns the bare table name into the name used in SQL by PrateTable and ValueTable.
     */
    public static String tableName(String name) { return context().access().control().tableName(name); }

    /**
     * Holds the column layout of one PRATE table and one ValueTable per "PRATE:" column, keyed by
     * the label tail.
     */
    static class PrateTable
    {
        String table; // the full name of the table
        TableColumn[] columns;
        int dimCount;
        Hashtable valueTables=new Hashtable();
        String dimName;

	/**
	 * Reads the column metadata with SELECT * on one connection, closes it, and then classifies
	 * the columns. Each value table opens its own connection to load its data.
	 */
	PrateTable(String _table) throws SQLException
	{
	     table=_table; // the full name of the table
	     ArrayList al=new ArrayList();
             Connection conn = getConnection();
	     try {
	     PreparedStatement ps = MU.prepConn(conn,new StringBuffer("SELECT * FROM ").append(tableName(table)).toString());
	     ResultSet rs = ps.executeQuery();
	     ResultSetMetaData md = rs.getMetaData();
	     for(int i=1;i<=md.getColumnCount();i++)
	     {	String nm=md.getColumnName(i); 
            	String lb=md.getColumnLabel(i); if(lb==null) lb="";
		boolean ischar=md.getColumnType(i)==Types.VARCHAR||md.getColumnType(i)==Types.CHAR;
		TableColumn tc = new TableColumn(nm,lb,ischar);
		al.add(tc);
	     }
	     } finally {
	     conn.close();
	     }
	     columns=new TableColumn[al.size()];
	     for(int i=0;i<columns.length;i++) columns[i]=(TableColumn)al.get(i);

	     // Calculate the dimension count
	     dimCount=0; dimName=null;
	     for(int i=0;i<columns.length;i++)
	     {	String nm=columns[i].name;
		String lb=columns[i].label;
		boolean ischar=columns[i].isCharacter;
		// Dimension columns are the character columns whose names end in neither _DS nor _LEV.
		// Their names are joined with commas in column order, for example "KR,SC".
		if(ischar && (!nm.endsWith("_DS")) && (!nm.endsWith("_LEV")))
		{
                    Message m=new Message(RB.getResources(),"Prate.dimcol.txt",nm);
                    String s=m.toString(); cat.info(s);
		    dimCount++;
		    if(dimCount==1) dimName=nm;
		    else dimName=new StringBuffer(dimName).append(',').append(nm).toString();
		}
	     }
	     // Value tables are built only when dimension columns exist. Otherwise valueTables stays
	     // empty and prate falls back to oldPrate.
	     if (dimCount>0) // sanity check
	     {
		  for(int i=0;i<columns.length;i++)
		  {	String nm=columns[i].name;
			String lb=columns[i].label;
			boolean ischar=columns[i].isCharacter;
			// Only non-character columns whose label starts with "PRATE:" (case-sensitive here)
			// become value tables. The trimmed text after the prefix is the lookup key.
			if(!ischar)
			 { if(lb.startsWith("PRATE:"))
			   {	String pref=lb.substring(0,6);
				String tail=lb.substring(6).trim();
                        	String key=tail;
				ValueTable vt = new ValueTable();
                                Message m=new Message(RB.getResources(),"Prate.colalias.txt",tail,nm);
                                cat.info(m.toString());
				vt.populate(table,dimName,nm,tail,dimCount);
				valueTables.put(key,vt);
			     }
			 }
		  }
	     }
        }

	String getDimensionName() { return dimName; }
	ValueTable getValueTable(String key)
	{	return (ValueTable)valueTables.get(key);
	}
    }

    /**
     * Maps a comma-joined dimension key to the double value of one PRATE column.
     */
    static class ValueTable
    {
        /**
         * The RB key.
         */
        public static final String RB_KEY = "Prate.";

        static Category cat = Category.getInstance("Prate");
        /**
         * Unlike the outer debug flag, this one is on, so every loaded row is logged at info
         * level.
         */
        static boolean debug = true;
        Hashtable ht=new Hashtable();
        /**
         * A repeated key overwrites the earlier entry, so the last row read for a key wins.
         */
        void add(String dimension, double value) { ht.put(dimension,new Double(value)); }
        double get(String dimension) { Double d=(Double)ht.get(dimension); if(d==null) { ht.toString();return 0.0;} return d.doubleValue(); }
        /**
         * Selects the dimension columns followed by the value column. The first numDims result
         * columns form the key and column numDims+1 holds the value. With several dimensions the
         * upper-cased label is appended, so the row KR=A, SC=B under "PRATE: Price 1" is stored as
         * "A,B,PRICE 1".
         */
        void populate(String table, String dimensionColumn, String valueColumn, String labelColumn, int numDims) throws SQLException
        {
	    Connection conn = getConnection();
	    try {
	    ResultSet rs = MU.executeQuery(conn,new StringBuffer("SELECT ").append(dimensionColumn).append(",").append(valueColumn).append(" FROM ").append(tableName(table)).toString());
	    while(rs.next())
            {
                String dimName=null;
		for(int i=0;i<numDims;i++) // note, numDims may be > 1 wrt the table. Must seperate cols with commas, for e.g: KR,SC,PEGA.
		{
			if(i==0) dimName=MU.getString(rs,i+1);
			else dimName=new StringBuffer(String.valueOf(dimName)).append(',').append(MU.getString(rs,i+1)).toString();
		}
                double dimVal=rs.getDouble(numDims+1);
		if(numDims>1) dimName=new StringBuffer(String.valueOf(dimName)).append(',').append(labelColumn.toUpperCase()).toString(); // to provide a unique key

                if(debug) cat.info(new StringBuffer("Prate:initialize ").append(dimName).append(" = ").append(dimVal).toString());
                add(dimName,dimVal);
            }
	    } finally {
	    conn.close();
	    }
        }
    }

    /**
     * Column metadata, where label is the empty string when the driver returned null and
     * isCharacter is true for CHAR and VARCHAR.
     */
    static class TableColumn
    {
       String name;
       String label;
       boolean isCharacter;

       TableColumn(String _name, String _label, boolean _isCharacter)
       {
        name=_name;
        label=_label;
        isCharacter=_isCharacter;
       }
    }
}
