package com.ralnoro.apps.treader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.Writer;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Date;
import java.util.Vector;

/**
 *  Static class for storing meta data and row information to and from
 *  Reader/Writer.  Each file format has a meta data pair followed by
 *  a row pair of methods.
 *
 *  The default archive format is a delimiter ("," by default) separated file.
 *  Each row contained in the Table object is saved onto a single line.
 *
 */
public class TableArchiver{
   
    private static char _delimiter = ',';
    
    private TableArchiver(){
        
    }
    
    public static char getDefaultDelimiter(){
        return _delimiter;
    }
    
    public static Table copyMetaDataInto(Table table, InputStream input){
        return copyMetaDataInto(table, input, getDefaultDelimiter());
    }
    
    public static Table copyMetaDataInto(Table table, InputStream input, char delimiter){
        // InputStreamReader without a charset uses the platform default encoding.
        return copyMetaDataInto(table, new InputStreamReader(input), delimiter);
    }

    public static Table copyMetaDataInto(Table table, Reader input){
        return copyMetaDataInto(table, input, getDefaultDelimiter());
    }
    
	public static Table copyMetaDataInto(Table table, Reader input, char delimiter){
		throw new RuntimeException("Feature not supported!");
	}
    
	/**
   * Read delimiter delimited File from InputStream input and
   * inserts the resulting Object[]s into the Table.
   */
    public static Table copyValuesInto(Table table, InputStream input){
        return copyValuesInto(table, input, getDefaultDelimiter());
    }
    

    /**
     * Gets values from flat input file that is delimiter delimited
     * and inserts the resulting Object's into Table cells.
     * Method sets Table into update mode while the values are copied.
     *
     * @param table      non-null Table to contain data (or update)
     * @param input      non-null InputStream containing flat file
     * @param delimiter  character separating columns (default is ',')
     */
    public static Table copyValuesInto(Table table, InputStream input, char delimiter){
        return copyValuesInto(table, new InputStreamReader(input), delimiter);
    }

  /**
   * Read delimiter delimited File from Reader input and
   * inserts the resulting Object[]s into the Table.
   */
    public static Table copyValuesInto(Table table, Reader input){
        return copyValuesInto(table, input, getDefaultDelimiter());
    }

  /**
   * Read delimiter delimited File from Reader input and
   * inserts the resulting Object[]s into the Table.
   */
   public static Table copyValuesInto(Table table, Reader input, char delimiter){
       // Closes the reader by default.
       return copyValuesInto(table, input, delimiter, true);
   }

  /**
   * Read delimiter delimited File from Reader input and
   * inserts the resulting Object[]s into the Table.
   */
   public static Table copyValuesInto(Table table, Reader input, char delimiter, boolean autoClose){
       // maxRows of -1 means no row limit.
       return copyValuesInto(table, input, delimiter, -1, autoClose);
   }

  /**
   * Read delimiter delimited File from Reader input and
   * inserts the resulting Object[]s into the Table.
   */
    public static Table copyValuesInto(Table table, Reader input, char delimiter, int maxRows, boolean autoClose){
        return copyValuesInto(table, input, delimiter, 0, maxRows, autoClose);
    }

	/**
    * Read delimiter delimited File from Reader input and
    * inserts the resulting Object[]s into the Table.
    */
	public static Table copyValuesInto(Table table, Reader input, char delimiter, int startRow, int maxRows, boolean autoClose){
        // A null table gets a new empty Table.
        table = (table == null) ? new Table() : table;
		BufferedReader reader = (input instanceof BufferedReader) ? (BufferedReader)input : new BufferedReader(input);

		int row = 0;

        int columns = 0;
        
        // Avoid creating a new StringBuffer per loop
        StringBuffer buffer = new StringBuffer();
        
        // Suppresses per-row events until endUpdate(). If the caller already called beginUpdate(),
        // this endUpdate() still ends the caller's delay.
        table.beginUpdate();
        
        boolean more = false;
        String line;
        do{
            
            try{
                // A read error ends the update and is passed on to the caller.
                line = reader.readLine();
            }catch(IOException ioe){
                table.endUpdate();
                throw new RuntimeException(ioe);
            }
            more = (line != null);
            // row counts skipped lines too, and each line is stored at its own line index. With
            // startRow 2 and maxRows 5, lines 2..4 go into rows 2..4, and rows 0 and 1 are created
            // empty. Lines beyond the limit are still read and discarded.
            if(line != null && (maxRows==-1 || row < maxRows)){
            
                // Skip lines that
                // should not be displayed
                if(row < startRow)
                    row++;
                else{
            
                    // Temporary vector
                    // for holding values
	                Vector v = new Vector();

                    // An empty line adds no values and is stored as a row of nulls.
                    int start = 0;
                    int end = line.length();

                    // Used to reset the length of the buffer()
                    buffer.setLength(0);

                    // Parse file into elements
                    while(start < line.length()){

                        // Find next delimiter marker
                        end = line.indexOf(delimiter, start);

                        // Set end to end of string
                        // if no delimiter is found
                        end = (end == -1) ? line.length() : end;

                        // Count the backslashes before the delimiter: they
                        // stand for half as many, and an odd count is a \,
                        // in which case we append the , as part of value
                        int slashes = 0;
                        while(end < line.length() && end - slashes > start && line.charAt(end - slashes - 1) == '\\')
                            slashes++;
                        if(slashes % 2 == 1){
                            buffer.append(line.substring(start, end - slashes / 2 - 1));
                            buffer.append(delimiter);
                        }else{
                            String value = line.substring(start, end - slashes / 2);
                            buffer.append(value);
                            v.addElement(buffer.toString());
                            buffer.setLength(0);
                        }

                        // Move search pointer forward
                        start = end+1;
                    }

                    // A trailing delimiter means one more empty value, so "a,b," gives three
                    // values. Empty fields in the middle are kept by the loop above.
                    if(line.length() > 0 && line.charAt(line.length()-1)==delimiter)
						v.addElement(buffer.toString());
                    table.setRow(v, row++);
                    if(maxRows==-1 && (columns < v.size()))
                        columns = v.size();
                }
            }
        }while(line != null);
        more = more && (maxRows==-1);
        if(autoClose && !more){
            try{
                reader.close();
            }catch(IOException ioe){
                // Report that file was not closed properly
                ioe.printStackTrace();
            }
	   	}
        table.endUpdate();
		return table;
    
  }
    
    
	/**
	 * JDBC columns are 1-based and table columns 0-based. Unlisted SQL types keep Object.class. On
	 * an SQLException the columns already processed keep their settings.
	 */
	public static Table copyMetaDataInto(Table table, ResultSetMetaData values){
        table = (table == null) ? new Table() : table;
        table.beginUpdate();
        if(values!=null){
            try{
                int columns = values.getColumnCount();
                for(int i=1; i<=columns; i++){
                    Class c = Object.class;
                    switch(values.getColumnType(i)){
                        case Types.INTEGER: c = Integer.class;  break;
                        case Types.FLOAT  :
                        case Types.DOUBLE:  c = Double.class;   break;
                        case Types.VARCHAR: c = String.class;   break;
                        case Types.DATE:    c = Date.class;       break;
                        case Types.TIME:    c = Time.class;        break;
                        case Types.TIMESTAMP:  c = Timestamp.class;   break;
                    }
					table.setColumnClass(c, i - 1);
					String name = values.getColumnName(i);
					String label = values.getColumnLabel(i);
					// Name and label fall back to each other. A column with neither gets no name
					// or label.
					name = (name==null || name.length()==0) ? label : name;
					label = (label==null || label.length()==0) ? name : label;
					if(name != null)
	                    table.setColumnName(name.trim(), i - 1);
					if(label != null)
                    	table.setColumnLabel(label.trim(), i - 1);
                }
			}catch(SQLException sqle){
				sqle.printStackTrace();
			}
        }
        table.endUpdate();
		return table;
	}

    
	/**
   * Copies the rows of ResultSet values into the Table.
   */
    public static Table copyValuesInto(Table table, ResultSet values){
        return copyValuesInto(table, values, true);
    }
    
    public static Table copyValuesInto(Table table, ResultSet values, boolean autoClose){
        return copyValuesInto(table, values, -1, autoClose);
    }

	public static Table copyValuesInto(Table table, ResultSet values, int maxRows, boolean autoClose){
        return copyValuesInto(table, values, 0, maxRows, autoClose);
    }
    
    /**
     * Row indexes include skipped rows, as in the Reader version. Skipped rows are created empty
     * once a later row is stored.
     */
    public static Table copyValuesInto(Table table, ResultSet values, int startRow, int maxRows, boolean autoClose){
		
        // Create a table reference if null
        table = (table == null) ? new Table() : table;

        table.beginUpdate();
        boolean more = false;
        if(values != null){
            try{
                
                int columns = values.getMetaData().getColumnCount();

    		
			    // Now read row information
				int row = 0;

	            Object cell;
	        
	            // Check to see if results are available
                while((maxRows==-1 || row < maxRows) && (more = values.next())){
					if(row < startRow)
						row++;
					else{
		            	for(int i=1; i<=columns; i++){
	                        cell = values.getObject(i);
			            	// String cells are trimmed, and other values are stored as returned.
			            	if(cell instanceof String)
	                    		table.setCell(((String)cell).trim(), row, i - 1);
			            	else
	                    		table.setCell(cell, row, i - 1);
	                    }
						row++;
					}
                }
            }catch(SQLException sqle){
                sqle.printStackTrace();
            }finally{
                more = more && (maxRows==-1);
                if(autoClose && !more){
                    try{
                        values.close();
                    }catch(SQLException sqle2){
                        // Report that file was not closed properly
                        sqle2.printStackTrace();
                    }
		        }
            }
        }
        table.endUpdate();
        return table;
    }
    
	/**
   * Writes the rows of the Table to OutputStream output,
   * one delimiter delimited line per row.
   */
    public static boolean writeValuesTo(Table table, OutputStream output){
        return writeValuesTo(table, output, getDefaultDelimiter());
    }

	/**
   * Writes the rows of the Table to OutputStream output,
   * one delimiter delimited line per row.
   */
    public static boolean writeValuesTo(Table table, OutputStream output, char delimiter){
        // OutputStreamWriter without a charset uses the platform default encoding.
        return writeValuesTo(table, new OutputStreamWriter(output), delimiter);
    }

	/**
   * Writes the rows of the Table to Writer output,
   * one delimiter delimited line per row.
   */
    public static boolean writeValuesTo(Table table, Writer output){
        return writeValuesTo(table, output, getDefaultDelimiter());
    }

    /**
   * Writes the rows of the Table to Writer output,
   * one delimiter delimited line per row.
   */
    public static boolean writeValuesTo(Table table, Writer output, char delimiter){
        return writeValuesTo(table, output, delimiter, true);
    }
    
    public static boolean writeValuesTo(Table table, Writer output, char delimiter, boolean autoClose){
        // Auto-flushes on every println.
        PrintWriter writer = (output instanceof PrintWriter) ? (PrintWriter)output : new PrintWriter(output, true);
        StringBuffer buffer = new StringBuffer();
        for(int row=0; row<table.getRowCount(); row++){
            // Rows that return null (a table with zero columns) are skipped, and no line is
            // written for them.
            Object[] v = table.getRow(row);
            if(v != null){
                buffer.setLength(0);
                for(int i=0; i<v.length; i++){
                    if(i > 0)
						buffer.append(delimiter);
                    // A null cell is written as an empty field.
                    String value = (v[i] != null) ? v[i].toString() : "";
                    // Escape every delimiter inside the value with a backslash. Backslashes
                    // before a delimiter, and at the end of a value that another follows, are
                    // doubled so that the reader keeps them.
                    int from = 0;
                    int offset = value.indexOf(delimiter);
                    while(offset != -1){
                        buffer.append(value.substring(from,offset));
                        for(int b = offset; b > from && value.charAt(b - 1) == '\\'; b--)
                            buffer.append('\\');
                        buffer.append("\\");
                        from = offset;
                        offset = value.indexOf(delimiter, offset + 1);
                    }
                    buffer.append(value.substring(from));
                    for(int b = value.length(); i < v.length - 1 && b > from && value.charAt(b - 1) == '\\'; b--)
                        buffer.append('\\');
                }
                writer.println(buffer.toString());
            }
        }
        // Closing the PrintWriter also closes the underlying Writer or stream.
        if(autoClose) writer.close();
        // Returns false if writing failed.
        return !writer.checkError();
    }
    
}
