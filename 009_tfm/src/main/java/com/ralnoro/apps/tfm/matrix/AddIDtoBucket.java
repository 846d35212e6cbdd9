package com.ralnoro.apps.tfm.matrix;

import com.ralnoro.apps.tfm.TFMContext;

/** This class provides a single main method to read the bucket table, analyse and 
 *  add a id column  to a new table. It builds the structure if necessary
 */
public class AddIDtoBucket {
/** this main method executes the AddIDtoBucket code.
 * @param argv the command line arguments are (in order)  :-
 * <ul>
 *  <element>the source bucket table name
 *  <element>the name for the created structure table
 *  <element>the name for the created id table
 *  <element>the name for the new bucket table
 * </ul> 
 */
    public static void main( String argv[]) throws Exception {
        System.out.println( "AddIDtoBucket");
        
        String oldBucket  = argv[0];
        String structTable  = argv[1];
        String IDTable  = argv[2];
        String newBucket  = argv[3];
        System.out.println( "oldBucket="+oldBucket);
        System.out.println( "structTable="+structTable);
        System.out.println( "IDTable="+IDTable);
        System.out.println( "newBucket="+newBucket);
        
        TFMContext context = new TFMContext();
        CreateId cid = new CreateId( context);
        String[][] dnv  = cid.inspect( oldBucket); 
        cid.persistDimensions( structTable, dnv);
        cid.persistIds( IDTable, dnv);
        cid.insertId( oldBucket, IDTable, newBucket);

    }
 
}
