/*
 * Keeps an in-memory copy of one database table as objects keyed by primary key, and writes
 * changes back to it. A subclass supplies the column list, builds each object from a result-set
 * row and binds objects to prepared statements. load sets the table, and reload fills the original
 * map from a SELECT built from those columns. add, modify and remove flag objects and record them
 * in the modified map; save or storeDeltas turns each flagged object into DELETE, INSERT or UPDATE
 * statements, while store rewrites the whole table from the original map. add, modify, remove,
 * save, store and truncate synchronize on the home; reload runs under that lock through cancel and
 * revert, but not through load.
 */
package com.ralnoro.apps.tfm.entity;

import com.ralnoro.apps.tfm.TFMContext;
import com.ralnoro.apps.tfm.util.MU;
import com.ralnoro.apps.tfm.util.ServletTimer;
import com.ralnoro.apps.tfm.util.TimedOperation;
import com.ralnoro.text.Message;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.TreeMap;

import org.apache.log4j.Category;

public abstract class Home
{

    /**
     * One log4j category named EntityBean is shared by every home for its load, save and file-read
     * messages.
     */
    static Category cat = Category.getInstance("EntityBean");

    //
    // RB Bundle name-space
    //
    public static final String RB_KEY = "Home.";

    //
    // the control scope
    //
    private transient TFMContext context;

    //
    // The table managed by this home
    //
    private transient String table;

    //
    // The persistent collections
    //
    private transient TreeMap original = new TreeMap();

    /**
     * Pending changes keyed by primary key, next to original, which holds the current rows. Added,
     * modified and removed objects all sit here; remove keeps an object here after dropping it
     * from original, so storeDeltas can still issue its DELETE.
     */
    private transient TreeMap modified = new TreeMap();

    //
    // A failed bit (used at init time)
    //
    private transient boolean failed;

    /**
     * Only stores the context; table stays null until load or setTable, so no SQL-building method
     * may run before one of them.
     */
    public Home( TFMContext tfm )
    {

        context = tfm;

    }

    /**
     * Add a data object and track it as a pending change.
     */
    public synchronized void add( Data data )
    {

        // TreeMap.put overwrites, so a duplicate primary key replaces the earlier object in both
        // maps; keys must be comparable with the keys already present.
        data.added = true;

        original.put( data.getPrimaryKey(), data );

        modified.put( data.getPrimaryKey(), data );

    }

    /**
     * Set to true if you want reload to handle the case of the
     * table not being present
     */
    public boolean allowCreationIfMissing()
    {
        // When a subclass returns true, a failed reload calls createStorage, whose default throws
        // through nimp, so that subclass must override both.
        return false;
    }

    /**
     * Chooses the storeDeltas strategy: true sends plain modifications as one UPDATE through
     * prepareInPlaceUpdate, false replaces them with a DELETE followed by an INSERT.
     */
    public boolean allowInPlaceUpdate()
    {
        return false;
    }

    // default
    public boolean allowModification()
    {
        return false;
    }

    /**
     * Binary search over a list sorted ascending by natural order, so each element must be
     * Comparable to the key. It returns the index on a match and otherwise -(insertion point + 1):
     * for [10,20,30] and key 25, low moves to 2, high drops to 1, and the result is -3.
     */
    public int binarySearch( List list, Object key )
    {

        int low = 0;
        int high = list.size() - 1;

        while ( low <= high )
        {

            int mid = ( low + high ) / 2;

            Object midVal = list.get( mid );

            int cmp = ( (Comparable) midVal ).compareTo(key);

            if ( cmp < 0 )
            {

                low = mid + 1;

            } else

            if ( cmp > 0 )
            {

                high = mid - 1;

            } else

            return mid;
        }

        return -( low + 1 );

    }

    /**
     * Synchronize with underlying data.
     */
    public synchronized void cancel()
    {

        // Discards in-memory changes by rereading the table, exactly as revert does.
        reload();

    }
    /**
     * Create a new data object from the result set.
     *
     * All implementations must override this!
     *
     */
    public abstract Data create( ResultSet rs )
        throws SQLException;

    /**
     * Create the table
     */
    public void createStorage( String name )
        throws SQLException
    {

        // Reached only from reload, and only when allowCreationIfMissing returns true.
        nimp( "createStorage" );

    }

    /**
     * Joins the getNames columns in order, so names {ATTRTYPE,VALUE} with tableName returning T
     * give SELECT ATTRTYPE,VALUE FROM T plus a trailing space that lets subsetWhere text follow
     * directly. create(ResultSet) reads by position, so its column numbers must follow this order.
     */
    String defaultSelect()
    {

        String[] names = getNames();

        String sql = "SELECT ";

        for ( int i = 0; i < names.length; i++ )
        {

            if ( i == names.length - 1 )
            {

                sql += names[ i ];

            } else
            {
                sql += names[ i ] + ",";
            }

        }

        sql += " FROM " + tableName( table ) + " ";

        return sql;
    }

    /**
     *
     */
    public void deleteFromStorage( Data d )
    {

        nimp( "deleteFromStorage" );

    }

    /**
     * Resolves the file under an sql folder beside the bootstrap file: with bootstrap.filename set
     * to conf/boot.xml and subDirectory returning x, cols.txt becomes conf/sql/x/cols.txt. On any
     * IOException a warning is logged and null is returned.
     */
    String fileAsString( String filename )
    {

        String fileString = null;

        try
        {

            String subdir = subDirectory();

            String bootstrapfile = context.getProperty("bootstrap.filename");

            File bootstrapFile = new File( bootstrapfile );

            // Root of the sql files
            File file = new File
                ( bootstrapFile.getParent() , "sql/" + subdir + "/" + filename );

            FileInputStream fis = new FileInputStream( file );

            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            byte buf[] = new byte[ 256 ];

            int len = 0;

            try
            {
                // read returns -1 at end of file, which the > 0 test stops on.
                while ( ( len = fis.read( buf ) ) > 0 )
                {
                    baos.write( buf, 0, len );
                }
            } finally
            {
                fis.close();
            }

            byte bout[] = baos.toByteArray();

            int blen;

            // Strip trailing line breaks
            for ( blen = bout.length; blen > 0; blen-- )
            {

                // Bytes are checked from the end, and blen stops at the first byte that is neither
                // CR nor LF, so the five bytes A,B\r\n keep 3.
                char c = (char) bout[ blen - 1 ];

                if ( c != '\r' && c != '\n' )
                {
                    break;
                }

            }

            // Decoded with the platform default charset.
            fileString = new String( bout, 0, blen );

        } catch ( IOException e )
        {

            String msg = RB.getStringResource( RB_KEY,
                "error.readFile.txt"
                );
            Message message = new Message( msg, filename );

            cat.warn( message.toString(), e );

        }

        return fileString;

    }
    /**
     * Get an item using its primary key.
     */
    public synchronized Data findByPrimaryKey( Object primaryKey )
    {
        // Looks only in original, so removed objects are not found, while added ones are, even
        // before save.
        return (Data) original.get( primaryKey );
    }

    public Connection getConnection()
        throws SQLException
    {

        // Every caller in this class closes the returned connection in a finally block.
        return getContext().access().control().getConnection();

    }

    /**
     * Get the context that this bean is working within
     */
    public TFMContext getContext()
    {
        return context;
    }

    public int getCount()
        throws SQLException
    {

        // Counts in-memory rows, not database rows, the same as size.
        return original.size();
    }

    /**
     * Get an ordered array of variables to be used in the primary where clause
     */
    public String[] getInvariantNames()
    {

        // storeDeltas calls this whenever the modified map is non-empty, in both update modes, so
        // any home that saves changes must override it.
        nimp( "getInvariantNames" );

        return null;
    }

    public TreeMap getModifiedMap()
    {

        // Returns the live map, not a copy; reload installs new maps, so a reference held across a
        // reload no longer tracks the home.
        return modified;

    }

    /**
     * Get an ordered array of variables
     */
    public abstract String[] getNames();

    public TreeMap getOriginalMap()
    {
        return original;

    }
    /**
     * Get primary key name
     */
    public abstract String getPrimaryKeyName();

    /**
     * Get the table name
     */
    public String getTable()
    {
        return table;

    }

    /**
     *
     */
    public void insertIntoStorage( Data d )
    {
        nimp( "insertIntoStorage" );

    }

    /**
     * Get an iterator over values
     */
    public Iterator iterator()
    {
        // Yields objects in primary-key order because original is a TreeMap; store and the
        // subclass finders walk rows in this order.
        return original.values().iterator();
    }

    /**
     * Load the table, possibly creating it if necessary.
     */
    public void load( String table )
    {
        // setTable must come first because reload builds its SELECT from the table name; setTable
        // uppercases it, so load("mbcat") stores MBCAT.
        setTable( table );
        reload();
    }

    public boolean loadFailed()
    {

        // Set by reload when the SELECT failed and the failure was not recovered by createStorage.
        return failed;
    }

    public synchronized void modify( Data data )
    {
        // The object in original is changed in place; only the flag and the modified entry record
        // the change.
        data.modified = true;

        modified.put( data.getPrimaryKey(), data );

    }

    /**
     * load the names of the columns from a file
     */
    public String[] namesFromFile( String filename )
    {

        // Splits the file text on commas; StringTokenizer skips empty tokens, so A,,B yields {A,
        // B}, and keeps spaces, so A, B yields A and " B".
        ArrayList list = new ArrayList();

        StringTokenizer st = new StringTokenizer( fileAsString( filename ),
            ","
            );

        while ( st.hasMoreTokens() )
        {

            String s = st.nextToken();

            list.add( s );

        }

        String[] names = new String[ list.size() ];

        for ( int i = 0; i < list.size(); i++ )
        {

            names[ i ] = (String) list.get( i );
        }

        return names;
    }

    void nimp( String methodName )
    {

        // Default bodies route here, so a missing override fails at once with a RuntimeException
        // naming the method.
        String errMsg = methodName +
            "must be implemented by child if needed"
            ;

        // Someone needed this method but has failed to implement
        throw new RuntimeException( errMsg );

    }
    /**
     * Persist this to the prepared statement.
     *
     * All implementations must override this!
     */
    public abstract void prepare( PreparedStatement ps, Data d )
        throws SQLException;

    /**
     * Binds the variables of the in-place update statement,
     * including those needed for "where clause" matching.
     */
    public void prepareInPlaceUpdate( PreparedStatement ps, Data d )
        throws SQLException
    {

        // no-op by default

    }

    /**
     * Binds the invariant variables needed
     * for "where clause" matching.
     */
    public void prepareInvariants( PreparedStatement ps, Data d )
        throws SQLException
    {

        // An override must bind the invariant values in getInvariantNames order, matching the
        // DELETE ... WHERE A=? AND B=? built in storeDeltas.
        nimp( "prepareInvariants" );

    }

    /**
     * Purge an addition to the modifications list.
     * Called when an item is removed but has not yet
     * been persisted.
     */
    public synchronized void purgeAdd( Data data )
    {

        // The entry leaves the modified map entirely, so storeDeltas issues no statement for it.
        data.added = false;

        modified.remove( data.getPrimaryKey() );

    }

    /**
     * Reload the collection
     */
    public void reload()
    {

        // Start with a fresh list
        original = new TreeMap();

        // Start with a fresh list
        modified = new TreeMap();


        try
        {

            // A failure while connecting, querying or building a row lands in the catch below.
            Connection conn = getConnection();

            try
            {

                String sql = defaultSelect();

                sql += subsetWhere();

                ResultSet rs = MU.executeQuery( conn, sql );

                try
                {
                    while ( rs.next() )
                    {

                        // Each subclass create shown registers the object through add; the added
                        // flag is then cleared so the row is not treated as new.
                        Data data = create( rs );

                        data.setAdded( false );

                    }
                } finally
                {
                    rs.close();
                }

            } finally
            {
                conn.close();
            }

        } catch ( SQLException e )
        {

            // A failed SELECT is treated as a missing table only when the subclass opts in; after
            // a successful createStorage both maps stay empty.
            if ( allowCreationIfMissing() )
            {

                try
                {

                    createStorage( table );

                } catch ( SQLException e2 )
                {

                    Message m = new Message( RB.getResources(),
                        RB_KEY + "cannotcreate.txt",
                        tableName( table )
                        );

                    cat.error( m.toString(), e2 );

                    failed = true;

                }

            } else
            {

                Message m = new Message( RB.getResources(),
                    RB_KEY + "cannotload.txt",
                    tableName( table )
                    );

                cat.error( m.toString(), e );

                failed = true;

            }

        }

    }

    /**
     * Remove a data object
     */
    public synchronized void remove( Data data )
    {

        // Removing an unsaved addition leaves both added and removed set; storeDeltas then issues
        // only the DELETE, in either mode.
        data.removed = true;

        modified.put( data.getPrimaryKey(), data );

        original.remove( data.getPrimaryKey() );

    }

    /**
     * Synchronize with underlying data.
     */
    public synchronized void revert()
    {

        reload();

    }

    /**
     * Persist changes.
     */
    public synchronized void save()
    {

        try
        {

            // Only SQLException is caught, logged and not rethrown, so save does not report it to
            // the caller; runtime exceptions still propagate.
            storeDeltas();

        } catch ( SQLException e )
        {

            Message m = new Message( RB.getResources(),
                RB_KEY + "persisterror.txt",
                tableName( table )
                );

            cat.error( m.toString(), e );

        }

    }

    public void setModifiedMap( TreeMap m )
    {

        modified = m;

    }

    /**
     * Set of the original values
     */
    public void setOriginalMap( TreeMap m )
    {

        original = m;

    }

    /**
     * These should be set by a load prior to an binding's use.
     */
    void setTable( String table )
    {

        // Uppercased once here, so getTable, the timer label and the tableName lookups all see the
        // uppercase form.
        this.table = table.toUpperCase();

    }

    public int size()
    {

        return original.size();

    }

    /**
     */
    public synchronized void store()
        throws SQLException
    {

        // Rewrites the whole table: every row is deleted, then each object of original is inserted
        // in key order through one prepared statement. The modified map and the object flags are
        // left untouched.
        TimedOperation timop =
            ServletTimer.start( "persist(" + table + ")" );

        //////////////////////////////////
        //
        // Clear out the lines this client has
        //
        //////////////////////////////////
        String sql1 = "DELETE FROM " + tableName( table );
        System.out.println( sql1 );

        //////////////////////////////////
        //
        // Insert new
        //
        //////////////////////////////////
        String[] names = getNames();

        StringBuffer sb = new StringBuffer();

        sb.append( "INSERT INTO " );

        String tn = tableName( table );

        tn = tn.trim();

        // If tableName returns a name carrying its own column list, such as T(K), the closing
        // parenthesis is dropped so the names continue it, giving INSERT INTO T(K,C1,C2);
        // otherwise T gives INSERT INTO T (C1,C2.
        if ( tn.endsWith( ")" ) )
        {

            sb.append( tn.substring( 0, tn.length() - 1 ) + "," );
        } else
        {
            sb.append( tn + " (" );
        }

        for ( int i = 0; i < names.length; i++ )
        {

            if ( i == names.length - 1 )
            {
                sb.append( names[ i ] );

            } else
            {
                sb.append( names[ i ] + "," );
            }

        }

        sb.append( ") VALUES (" );

        // One placeholder per name, so names {C1,C2} give VALUES (?,?).
        for ( int i = 0; i < names.length; i++ )
        {

            if ( i == names.length - 1 )
            {
                sb.append( "?" );

            } else
            {
                sb.append( "?" + "," );
            }

        }

        sb.append( ")" );

        String sql2 = sb.toString();
        System.out.println( sql2 );

        Connection conn = getConnection();

        try
        {

            // Purge this tables contents
            MU.execute( conn, sql1 );

            PreparedStatement ps = MU.prepConn( conn, sql2 );

            try
            {

                Iterator iter = iterator();

                while ( iter.hasNext() )
                {

                    Data data = (Data) iter.next();

                    prepare( ps, data );

                    ps.execute();

                }

            } finally
            {
                ps.close();
            }

            // Reached only when every insert succeeded, so a failed store records no timing.
            timop.stop();

        } finally
        {
            conn.close();
        }

    }

    /**
     * Store deltas to disk
     */
    public void storeDeltas()
        throws SQLException
    {

        // no modifications ? no persist
        if ( modified.size() < 1 )
        {

            if ( cat.isInfoEnabled() )
            {

                Message m = new Message( RB.getResources(),
                    RB_KEY + "nomods.txt",
                    tableName( table )
                    );

                cat.info( m.toString() );

            }

            // Nothing is built and no connection is opened when there are no pending changes.
            return;
        }

        if ( cat.isInfoEnabled() )
        {

            Message m = new Message( RB.getResources(),
                RB_KEY + "hasmods.txt",
                tableName( table )
                );

            cat.info( m.toString() );

        }

        TimedOperation timop =
            ServletTimer.start( "persist(" + table + ")" );

        //////////////////////////////////
        //
        // Insert new
        //
        //////////////////////////////////
        String[] names = getNames();

        // Same INSERT text as store: names {A,B} on T give INSERT INTO T (A,B) VALUES (?,?).
        StringBuffer sbInsert = new StringBuffer();

        sbInsert.append( "INSERT INTO " );

        String tn = tableName( table );

        tn = tn.trim();

        if ( tn.endsWith( ")" ) )
        {

            sbInsert.append( tn.substring( 0, tn.length() - 1 ) + "," );
        } else
        {
            sbInsert.append( tn + " (" );
        }

        for ( int i = 0; i < names.length; i++ )
        {

            if ( i == names.length - 1 )
            {
                sbInsert.append( names[ i ] );

            } else
            {
                sbInsert.append( names[ i ] + "," );
            }

        }

        sbInsert.append( ") VALUES (" );

        for ( int i = 0; i < names.length; i++ )
        {

            if ( i == names.length - 1 )
            {
                sbInsert.append( "?" );

            } else
            {
                sbInsert.append( "?" + "," );
            }

        }

        sbInsert.append( ")" );

        String sqlInsert = sbInsert.toString();

        //////////////////////////////////
        //
        // Clear out the lines this client has
        //
        //////////////////////////////////
        names = getInvariantNames();

        // The DELETE matches on the invariant columns: {A,B} on T gives DELETE FROM T WHERE A=?
        // AND B=?.
        StringBuffer sbDelete = new StringBuffer();

        // Delete Primary where
        //
        sbDelete.append( "DELETE FROM " +
            tableName( table ) +
            " WHERE "
            );

        for ( int i = 0; i < names.length; i++ )
        {

            if ( i == 0 )
            {

                sbDelete.append( names[ i ] + "=?" );

            } else
            {
                sbDelete.append( " AND " + names[ i ] + "=?" );
            }

        }

        String sqlDelete = sbDelete.toString();

        ////////////////////////////////////
        //
        // In-place update: values are passed
        // only as bind parameters, the where
        // clause matches on the invariants
        //
        ////////////////////////////////////

        StringBuffer sbInPlace = new StringBuffer();

        // Built only in in-place mode; otherwise sqlModify stays empty and is never prepared,
        // because needToModify exists only in that branch.
        if ( allowInPlaceUpdate() )
        {

            sbInPlace.append( "UPDATE " +
                tableName( table ) +
                " "
                );

            names = getNames();

            String invariants[] = getInvariantNames();

            // Skip invariant columns in the SET list

            boolean firstVariable = true;

            // Invariant columns are left out of SET, so names {A,B,C} with invariants {A} give
            // UPDATE T SET B=?,C=? WHERE A=?, and prepareInPlaceUpdate must bind B, C, then A.
            for ( int i = 0; i < names.length; i++ )
            {

                boolean sofar = false;

                for ( int j = 0; j < invariants.length && !sofar; j++ )
                {

                    sofar = names[ i ].equals( invariants[ j ] );

                }

                if ( !sofar )
                {

                    if ( firstVariable )
                    {

                        firstVariable = false;

                        sbInPlace.append( "SET " +
                            names[ i ] +
                            "=?"
                            );

                    } else
                    {

                        sbInPlace.append( "," +
                            names[ i ] +
                            "=?"
                            );

                    }

                }

            }

            sbInPlace.append( " WHERE " );

            for ( int i = 0; i < invariants.length; i++ )
            {

                if ( i == 0 )
                {

                    sbInPlace.append( invariants[ i ] + "=?" );

                } else
                {

                    sbInPlace.append( " AND " +
                        invariants[ i ] +
                        "=?"
                        );

                }

            }

        }

        String sqlModify = sbInPlace.toString();

        Connection conn = getConnection();

        try
        {

        // Modified now
        Iterator iter = modified.values().iterator();

        while ( iter.hasNext() )
        {

            Data d = (Data) iter.next();

            boolean removed = d.isRemoved();
            // These locals shadow the field modified inside the loop; the modified.clear() after
            // the loop refers to the map again.
            boolean modified = d.isModified();
            boolean added = d.isAdded();

            if ( allowInPlaceUpdate() )
            {

                boolean needToDeletePrimary = removed;
                boolean needToInsert = ( !removed && added );
                boolean needToModify = ( !removed && !added && modified );

                if ( needToDeletePrimary )
                {

                    PreparedStatement psDelete =
                        MU.prepConn( conn, sqlDelete );

                    try
                    {
                        prepareInvariants( psDelete, d );

                        psDelete.execute();
                    } finally
                    {
                        psDelete.close();
                    }

                }

                if ( needToInsert )
                {

                    PreparedStatement psInsert =
                        MU.prepConn( conn, sqlInsert );

                    try
                    {
                        prepare( psInsert, d );

                        psInsert.execute();
                    } finally
                    {
                        psInsert.close();
                    }

                }

                if ( needToModify )
                {

                    PreparedStatement psModify =
                        MU.prepConn( conn, sqlModify );

                    try
                    {
                        prepareInPlaceUpdate( psModify, d );

                        psModify.execute();
                    } finally
                    {
                        psModify.close();
                    }

                }

            } else
            {

                // Without in-place update a modified row is replaced: a modified-only object gets
                // DELETE then INSERT, an added-only one gets INSERT, and one both added and
                // removed gets only DELETE.
                boolean needToDeletePrimary = removed;
                boolean needToModifyPrimary = modified;

                boolean needToInsert = ( !removed && ( added || modified ) );

                if ( needToDeletePrimary || needToModifyPrimary )
                {

                    // Delete by bind variables
                    PreparedStatement psDelete =
                        MU.prepConn( conn, sqlDelete );

                    try
                    {
                        prepareInvariants( psDelete, d );

                        psDelete.execute();
                    } finally
                    {
                        psDelete.close();
                    }

                }

                if ( needToInsert )
                {

                    // Insert
                    PreparedStatement psInsert =
                        MU.prepConn( conn, sqlInsert );

                    try
                    {
                        prepare( psInsert, d );

                        psInsert.execute();
                    } finally
                    {
                        psInsert.close();
                    }

                }

            }

            // reset modification, deletion, insertion state

            d.modified = false;
            d.removed = false;
            d.added = false;

            // Removed objects leave the modified map through the iterator, the only legal way to
            // remove during this iteration.
            if ( removed )
            {

                // Removed items are no longer tracked
                iter.remove();

            }

        }

        // If a statement throws, control skips this and the clear below: objects already processed
        // keep their reset flags, while later objects keep their flags and stay in the modified
        // map.
        timop.stop();

        } finally
        {
            conn.close();
        }

        // All modifications persisted
        modified.clear();

    }

    public String subDirectory()
    {

        // The property names the folder under sql that fileAsString reads from.
        return getContext().getProperty( "data.control.sql" );
    }

    public String subsetWhere()
    {

        // Appended right after the trailing space of defaultSelect; the empty default loads every
        // row.
        return "";
    }

    public String tableName( String s )
    {

        return getContext().access().control().tableName( s );

    }

    /**
     *
     */
    public synchronized void truncate()
        throws SQLException
    {

        // Empties the database table and then both maps, without touching the flags of the
        // objects.
        Connection conn = getConnection();


        try
        {
            MU.execute( conn, "DELETE FROM " + tableName( getTable() ) );
        } finally
        {
            conn.close();
        }

        original.clear();

        modified.clear();

    }
}
