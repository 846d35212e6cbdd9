package com.ralnoro.apps.citation.util;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.sgml.Entities;
import com.ralnoro.util.ListFactory;
import com.ralnoro.util.SasPasswordEncodingException;
import com.ralnoro.util.SasPasswordString;

import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * This class represents a collection of static utilities that is useful to classes in any package.
 * 
 */
public final class CommonUtils
{
    
    public static final String      EMPTY_STRING         = "";
    
    /**
     * Taken from the JVM at class load, so it matches the host platform, not any output format.
     */
    public static final String      EOL                  = System.getProperty( "line.separator" );
    
    /**
     * Zero-length, so one shared instance can be returned to every caller without anything to
     * modify.
     */
    public static final String[]    EMPTY_STRING_ARRAY   = new String[0];
    // Prevent instantiation
    
    private CommonUtils()
    {}
    
    /**
     * Compares the two to see if they are equal using the Locale specified.
     * 
     * @param a
     *            the string to be compared with b.
     * @param b
     *            the string to be compared with a.
     * @param locale
     *            the Locale to do the compare under.
     * @return true if they are equal, false otherwise.
     */
    public static final boolean equals( String a, String b, Locale locale )
    {
        boolean result = false;
        
        // A null on either side makes the result false, even when both are null.
        if ( ( a != null ) && ( b != null ) )
        {
            a = a.trim();
            b = b.trim();
            
            // Comparison happens after trimming, and a blank value on either side makes the result
            // false. So "" against "" and " " against "  " are not equal here.
            if ( !( a.equals( CommonUtils.EMPTY_STRING ) || b.equals( CommonUtils.EMPTY_STRING ) ) )
            {
                // Equality is whatever the locale's comparator reports as 0, not String.equals.
                final Comparator comparator = (Comparator)L10N.getL10N( locale ).getStringComparator();
                if ( ( comparator.compare( a, b ) == 0 ) )
                {
                    result = true;
                }
            }
        }
        
        return result;
    }
    
    public static boolean isNotEmpty( String string )
    {
        return ( !isEmpty( string ) );
    }
    
    public static boolean isEmpty( final String string )
    {
        return ( ( string == null ) || ( string.length() == 0 ) );
    }
    
    public static boolean isNotEmpty( Collection coll )
    {
        return ( !isEmpty( coll ) );
    }
    
    public static boolean isEmpty( Collection coll )
    {
        return ( ( ( coll == null ) || coll.isEmpty() ) );
    }
    
    public static boolean isNotEmpty( Object[] obArray )
    {
        return ( !isEmpty( obArray ) );
    }
    
    /**
     * An array holding only nulls counts as empty, as does a null or zero-length array. So new
     * Object[] { null, null } is empty here, but a Collection of two nulls is not empty for
     * isEmpty(Collection).
     */
    public static boolean isEmpty( Object[] obArray )
    {
        // If the array itself isn't null ...
        if ( obArray == null )
        {
            return true;
        }
        // Or is *empty* ...
        final int length = obArray.length;
        if ( length == 0 )
        {
            return true;
        }
        // Or is filled with nulls
        for ( int i = 0; i < length; i++ )
        {
            if ( obArray[ i ] != null )
            {
                return false;
            }
        }
        return true;
    }
    
    /**
     * Checks if string is empty or null or composed only by empty characters.
     * <p>
     * Uses {@link #isEmpty(String)}
     * 
     * @param testIt
     *            the string to be tested.
     * @return true if the string is empty, null, or only has white space; false otherwise.
     */
    public static boolean isEmptyOrWhiteSpace( final String testIt )
    {
        // isEmpty runs first, so trim is never called on null. trim treats every char up to ' ' as
        // white space.
        return ( isEmpty( testIt ) || isEmpty( testIt.trim() ) );
    }
    
    /**
     * Takes a string representation of a file name (full path) and replaces the "\" with "/"
     * 
     * @param filename
     *            a String
     * @return the file name with the "\" replaced with "/" in the string; empty String if null input
     */
    public static String forwardSlashes( String filename )
    {
        String answer = EMPTY_STRING;
        
        // Null or empty input yields "", never null.
        if ( !isEmpty( filename ) )
        {
            answer = filename.replace( '\\', '/' );
        }
        
        return answer;
    }
    
    /**
     * The two input strings are input, and the answer returned is the combination of them with a forward slash between
     * the two. For example, joinWOneForwardSlash("/first/path", "/second/path") would return
     * "/first/path/second/path". Further more joinWOneForwardSlash("/first/path/", "second/path") would return the same
     * result.
     * <p>
     * I assume that the first string is the directory to use, and the second string to be appended contains a filename
     * or directory.
     * 
     * @param s1
     *            String
     * @param s2
     *            String
     * @return the combination of s1 and s2 with a / between them; if *invalid* input is enter, will attempt a "best
     *         guess" and return what it can make out of the string representation of the input parameters.
     */
    public static String joinWOneForwardSlash( String s1, String s2 )
    {
        
        String answer = null;
        
        try // Don't throw exceptions outside of CommonUtils
        {
            // Null arguments become "" here, which keeps the slash tests below from throwing.
            s1 = forwardSlashes( s1 );
            s2 = forwardSlashes( s2 );
            
            int slashesFound = 0;
            
            if ( s1.endsWith( "/" ) )
            {
                ++slashesFound;
            }
            if ( s2.startsWith( "/" ) )
            {
                ++slashesFound;
            }
            
            final StringBuilder sbFindSlashes = new StringBuilder( s1.length() + s2.length() + 1 - slashesFound );
            
            sbFindSlashes.append( s1 );
            
            switch ( slashesFound )
            {
                // Neither side has a slash, so one is inserted. "a" + "b" gives "a/b", and an
                // empty s1 gives "/b". Null inputs were turned into "" above, so (null, null)
                // gives "/".
                case 0:
                    sbFindSlashes.append( '/' ).append( s2 );
                    break;
                
                case 1:
                    sbFindSlashes.append( s2 );
                    break;
                
                default:
                    // Both sides carry a slash, so one is dropped. "a/" + "/b" gives "a/b". Only
                    // one slash per side is counted, so "a//" + "//b" gives "a///b".
                    sbFindSlashes.setLength( sbFindSlashes.length() - 1 );
                    sbFindSlashes.append( s2 );
                    break;
            }
            
            answer = sbFindSlashes.toString();
            
        }
        catch ( RuntimeException e )
        {
            answer = s1 + s2; // Best guess.
        }
        return answer;
    }
    
    /**
     * Return the combination of the two arguments. DOES NOT CHECK INPUTS. OK to assume '/' in destPath already, as
     * needed/converted.
     */
    public static String join( final String destPath, final String fileName )
    {
        // No separator is added, and a null argument throws NullPointerException.
        final StringBuilder sbFindSlashes = new StringBuilder( destPath.length() + fileName.length() );
        sbFindSlashes.append( destPath ).append( fileName );
        return sbFindSlashes.toString();
    }
    
    /**
     * Returns a {@link List} which contains the elements or contents of the {@link Collection} input at construction.
     * This just wraps call to {@link CommonUtils#toStrings(Collection)}.
     * 
     * @param coll
     *            a {@link Collection} of {@link Object}s.
     * @return a {@link List} of length coll.length containing the contents of coll after calling {@link Object#toString}
     *         on each element of the {@link List}, or an empty {@link List} if the input <code>coll</code> is null or
     *         empty.
     */
    public static List toStringList( final Collection coll )
        throws RuntimeException
    {
        // Arrays.asList returns a fixed-size list, so add or remove on the result throws
        // UnsupportedOperationException.
        return Arrays.asList( toStrings( coll ) );
    }
    
    /**
     * Returns a {@link List} which contains the elements or contents of the array input at construction. This just wraps
     * call to {@link CommonUtils#toStrings(Object[])}.
     * 
     * @param obArray
     *            an array of {@link Object}s.
     * @return a {@link List} of length obArray.length containing the contents of obArray after calling
     *         {@link Object#toString} on each element of the array.
     */
    public static List toStringList( final Object[] obArray )
    {
        return Arrays.asList( toStrings( obArray ) );
    }
    
    /**
     * Returns an array of {@link String}s consisting of the simple representation of the input <code>coll</code>. That
     * would be obtained by the {@link Object#toString} method of the {@link Object}s in the <code>coll</code> input at
     * construction.
     * 
     * @param coll
     *            a {@link Collection} of {@link Object}s.
     * @return a {@link String}[] of length coll.length containing the contents of coll after calling
     *         {@link Object#toString} on each element of the {@link List}, or an empty {@link String}[] if the input
     *         <code>coll</code> is null or empty.
     */
    public static String[] toStrings( final Collection coll )
    {
        String[] answer;
        if ( isEmpty( coll ) )
        {
            answer = EMPTY_STRING_ARRAY;
        }
        else
        {
            final int size = coll.size();
            answer = new String[ size ];
            final Iterator iter = coll.iterator();
            // The size bound keeps the loop inside the array even if the iterator yields more
            // elements than size() reported.
            for ( int i = 0; ( iter.hasNext() && ( i < size ) ); ++i )
            {
                final Object ob = iter.next();
                // A null element becomes the text "null", so the result has one entry per element.
                answer[ i ] = ( ob == null ) ? "null" : ob.toString();
            }
        }
        return answer;
    }
    
    /**
     * Returns a {@link String}[] which contains the elements or contents of the array input at construction.
     * 
     * @param obArray
     *            an array of {@link Object}s.
     * @return a {@link String}[] of length obArray.length containing the contents of obArray after calling
     *         {@link Object#toString} on each element of the array, or an empty {@link String}[] if the input
     *         <code>obArray</code> is null or empty.
     */
    public static String[] toStrings( final Object[] obArray )
    {
        // Because of the all-null rule, { null, null } yields EMPTY_STRING_ARRAY. The same nulls
        // in a List yield { "null", "null" }.
        return ( isEmpty( obArray ) ) ? EMPTY_STRING_ARRAY : toStrings( Arrays.asList( obArray ) );
    }
    
    /**
     * Get a string representation of the object and we'll take whatever comes back. Please note that this routine does
     * recursion.
     */
    public static String toString( final Object ob )
    {
        final String answer;
        // Nested arrays and collections are printed one element per line through recursion. A
        // primitive array is not an Object[] and falls through to its plain toString.
        if ( ob instanceof Object[] )
        {
            final Object[] obArray = (Object[])ob;
            final int iLen = obArray.length;
            final StringBuilder answerSb = new StringBuilder( 50 * iLen );
            for ( int i = 0; i < iLen; ++i )
            {
                answerSb.append( "  " ).append( i ).append( ". " ).append( CommonUtils.toString( obArray[ i ] ) )
                    .append( "\n" );
            }
            answer = answerSb.toString();
        }
        else if ( ob instanceof Collection )
        {
            // This method utilizes toString(...) for arrays.
            answer = toString( ( (Collection)ob ).toArray() );
        }
        else
        {
            answer = ( ob != null ) ? ob.toString() : "null";
        }
        return answer;
    }
    
    /**
     * Dump out a collection.
     * <p>
     * If the Objects' in the Collection are a Collection or an Array, then the toString of that object is not the one
     * printed, but rather the way that <code>CommonUtils.toString()</code> handles arrays and collections and the
     * Class will be printed.
     * 
     * @param header
     *            String printed on the first line if set to something besides null
     * @param collection
     *            the Collection to dump out
     * @return String representation of the collection with info about each entry written out.
     */
    public static String dumpWClassTypes( final String header, final Collection collection )
    {
        return dumpWClassTypesAndIndent( header, collection, EMPTY_STRING, true );
    }
    
    /**
     * Same as {@link CommonUtils#dumpWClassTypes(String, Collection)} except an Array is passed in which will have
     * {@link Arrays#asList(Object[])} called on it to convert it to a List.
     */
    public static String dumpWClassTypes( final String header, final Object[] array )
    {
        return ( isEmpty( array ) ) ? ( header + " **EMPTY**" ) : ( dumpWClassTypes( header, Arrays.asList( array ) ) );
    }
    
    /**
     * Do a dump or just wrap the non-collection in a Collection and dump it out.
     */
    public static String dumpWClassTypes( final String header, final Object ob )
    {
        final String answer;
        // Collection is tested first, so a class that is both a Collection and a Map is dumped as
        // a Collection.
        if ( ob instanceof Collection )
        {
            answer = dumpWClassTypes( header, (Collection)ob );
        }
        else if ( ob instanceof Object[] )
        {
            answer = dumpWClassTypes( header, (Object[])ob );
        }
        else if ( ob instanceof Map )
        {
            answer = dumpWClassTypes( header, (Map)ob );
        }
        else
        {
            // A lone value, including null, is wrapped in a one-element list. That list is never
            // empty, so null prints as " null" and not as **EMPTY**.
            answer = dumpWClassTypesAndIndent( header, Collections.singletonList( ob ), EMPTY_STRING, false );
        }
        
        return answer;
    }
    
    public static String dumpWClassTypes( final String header, final Map map )
    {
        if ( ( map == null ) || map.isEmpty() )
        {
            return header + " **EMPTY**";
        }
        
        final StringBuilder answer = new StringBuilder( 100 + ( 50 * map.size() ) );
        
        try
        {
            answer.append( header );
            
            final int iDumpWidth = CommonUtils.getDumpWidthLimit();
            
            int count = 1;
            
            final List keyList = new ArrayList( map.keySet() );
            // Sorting uses natural ordering, so keys must be mutually Comparable and non-null.
            // Otherwise the RuntimeException below is caught and its message is appended after the
            // header.
            Collections.sort( keyList );
            
            for ( final Iterator iter = keyList.iterator(); iter.hasNext(); )
            {
                final Object key = iter.next();
                final Object value = map.get( key );
                
                // The null-value check comes before the width check, so a null value still prints
                // its warning past the limit. It also advances count, so it uses up one slot of
                // the limit.
                if ( value == null )
                {
                    answer.append( "\n  **WARNING** the value for key (" ).append( key ).append( ") is null." )
                        .append( "\n" );
                }
                else if ( count > iDumpWidth )
                {
                    // With the default limit of 20 and 25 entries, the message appears at count 21
                    // and reports 25 + 1 - 21 = 5 entries not examined.
                    answer.append( "\n  " ).append( "** Limiting number of elements printed, " )
                        .append( ( map.size() + 1 - count ) ).append( " element(s) not examined." ).append( "\n" );
                    break;
                }
                else
                {
                    answer.append( "\n  " ).append( count ).append( ": " );
                    
                    answer.append( key ).append( " - (" ).append( value.getClass().getName() ).append( ")" );
                    answer.append( "\n\t" ).append( CommonUtils.toString( value ) );
                }
                count += 1;
            }
        }
        catch ( final RuntimeException e )
        {
            answer.append( "unexpected exception: " ).append( e );
            e.printStackTrace();
        }
        
        return answer.toString();
    }
    
    // Utility method to do Collection and Array
    /**
     * NOTE: This method is recursive.
     */
    private static String dumpWClassTypesAndIndent( final String header, final Collection collection,
                                                    final String indentLevel, final boolean bNumbers )
    {
        // Indent and header are both kept in the **EMPTY** form, so nested empty collections line
        // up with their siblings.
        if ( isEmpty( collection ) )
        {
            return indentLevel + header + " **EMPTY**";
        }
        
        final StringBuilder answer = new StringBuilder( 50 * collection.size() );
        
        answer.append( header );
        
        final int iDumpWidth = CommonUtils.getDumpWidthLimit();
        
        int count = 1;
        for ( final Iterator iter = collection.iterator(); iter.hasNext(); )
        {
            // With the limit at 20 and 25 elements, the 21st element triggers the message: 25 + 1
            // - 21 = 5 not examined.
            if ( count > iDumpWidth )
            {
                answer.append( "\n  " ).append( indentLevel ).append( "** Limiting number of elements printed, " )
                    .append( ( collection.size() + 1 - count ) ).append( " element(s) not examined." ).append( "\n" );
                break;
            }
            
            if ( bNumbers )
            {
                answer.append( "\n  " ).append( indentLevel ).append( count ).append( ": " );
            }
            else
            {
                answer.append( " " );
            }
            
            Object onfo = iter.next();
            
            answer.append( onfo );
            
            if ( onfo != null )
            {
                answer.append( "  [" ).append( onfo.getClass() ).append( "]" );
                
                // The array's own toString has already been appended above. It is then re-dumped
                // as a list, one level deeper.
                if ( onfo instanceof Object[] )
                {
                    answer.append( "ARRAY - converting to Collection" );
                    onfo = Arrays.asList( (Object[])onfo );
                }
                
                if ( onfo instanceof Collection )
                {
                    // Each level of nesting adds four spaces, and the recursion has no depth
                    // limit.
                    final String indent = indentLevel + "    ";
                    answer.append( dumpWClassTypesAndIndent( "\n" + indent + "COLLECTION", (Collection)onfo, indent,
                                                             true ) );
                }
            }
            count += 1;
        }
        return answer.toString();
    }
    
    private static int getDumpWidthLimit()
    {
        // -1 marks "not yet read". The property is read once and cached. A configured negative
        // value is never cached, so the property is read again on every call, and every element
        // then counts as over the limit.
        if ( _dumpWidthLimit < 0 )
        {
            _dumpWidthLimit = PropertyHelper.getPropertyAsInt( "com.ralnoro.apps.citation.util.commonutils.dumpWidth",
                                                               _DEFAULT_DUMP_WIDTH );
        }
        return _dumpWidthLimit;
    }
    
    /**
     * Used when the dumpWidth property does not supply a value.
     */
    private static final int _DEFAULT_DUMP_WIDTH = 20;
    private static int       _dumpWidthLimit     = -1;
    
    /**
     * An alias to calling {@link java.util.Arrays#equals(Object[],Object[])}. Nothing unique here.
     */
    public static boolean equals( final Object[] obArray1, final Object[] obArray2 )
    {
        return Arrays.equals( obArray1, obArray2 );
    }
    
    /**
     * Check for equality in a manner that does not barf with NPE if perhaps one of the inputs may be <code>null</code>.
     */
    public static boolean equalsConsiderNull( final Object obj1, final Object obj2 )
    {
        // this test will handle either one or even both being null.
        // obj2 may be null, but this is used anyway to keep code somewhat simple
        //
        boolean answer = ( obj1 == obj2 );
        // The identity test covers the case where both are null. A null obj1 with a non-null obj2
        // gives false without calling equals.
        if ( !answer && ( obj1 != null ) )
        {
            // either obj2 is null or there actually is no match and the class
            // implementations are different
            answer = obj1.equals( obj2 );
        }
        return answer;
    }
    
    /**
     * Returns true for any one of the words accepted by isTrue, false for any one of the words accepted by isFalse,
     * and the default value otherwise.
     */
    public static boolean asBool( final String testIt, final boolean _default )
    {
        boolean value = _default;
        // Null or unrecognized text returns _default, because both isTrue and isFalse reject it.
        if ( isTrue( testIt ) )
        {
            value = true;
        }
        else if ( isFalse( testIt ) )
        {
            value = false;
        }
        return value;
    }
    
    /**
     * Coerce a {@link String} to an <code>int</code>. If the {@link String} <code>s</code> is <code>null</code> or does
     * not coerce to the an <code>int</code>, the default value of <code>def</code> is returned.
     * 
     * @param s
     *            the String to be coerced obtain a value of the <code>int</code> type.
     * @param def
     *            the what to return if s is <code>null</code> or not numeric.
     * @return the <code>int</code> value of s.
     */
    public static int asInt( final String s, final int def )
    {
        int answer = def;
        
        if ( !isEmpty( s ) )
        {
            try
            {
                // Surrounding whitespace is trimmed, so " 12 " gives 12. "1.5" and "3000000000"
                // (out of int range) both return def.
                answer = Integer.parseInt( s.trim() );
            }
            catch ( final NumberFormatException nfe )
            {
                /*
                 * You might want to log a message here, but you would want to probably encode it. You don't want to
                 * barf if that throws anything.
                 */
            }
        }
        return answer;
    }
    
    public static double asDouble( final String s, final double def )
    {
        double answer = def;
        
        if ( !isEmpty( s ) )
        {
            try
            {
                // Parses whatever Double.parseDouble accepts, including "1e3", "NaN" and
                // "Infinity". " 2.5 " gives 2.5.
                answer = Double.parseDouble( s.trim() );
            }
            catch ( final NumberFormatException nfe )
            {
                /*
                 * You might want to log a message here, but you would want to probably encode it. You don't want to
                 * barf if that throws anything.
                 */
            }
        }
        return answer;
    }
    
    /**
     * Read a {@link InputStream} into a <code>byte[]</code>.
     */
    public static byte[] read( final InputStream is )
        throws IOException
    {
        final SharableByteArrayOutputStream sbaos = new SharableByteArrayOutputStream();
        CommonUtils.copyAndCloseOutput( is, sbaos );
        // toByteArray is taken after copyAndCloseOutput has closed the stream, so the stream's
        // contents must stay readable after close.
        return sbaos.toByteArray();
    }
    
    /**
     * Write a byte array to the given <code>OutputStream</code> and then close it.
     */
    public static void write( final byte[] byteArray, final OutputStream os )
        throws IOException
    {
        CommonUtils.copy( new ByteArrayInputStream( byteArray ), os );
        // os is closed only when the copy succeeds. If copy throws, the caller still has to close
        // os. The input side is closed by copy.
        os.close();
    }
    
    /**
     * Copy the content of the <code>InputStream</code> <code>is</code> to the <code>OutputStream</code> <code>os</code>.
     * 
     * @param is
     *            the <code>InputStream</code> to copy from.
     * @param os
     *            the <code>OutputStream</code> to copy to.
     * @throws IOException
     *             if any error occurs reading or writing to the streama.
     */
    public static void copy( final InputStream is, final OutputStream os )
        throws IOException
    {
        final ByteArrayPoolManager poolManager = ByteArrayPoolManager.instance();
        final byte[] bArray = poolManager.getBytes( ByteArrayPoolManager.SMALL );
        try
        {
            int read = 0;
            while ( ( read = is.read( bArray ) ) != -1 )
            {
                os.write( bArray, 0, read );
            }
        }
        finally
        {
            // The pooled buffer goes back in finally, so it is returned even when a read or write
            // fails. It must not be touched after this call.
            poolManager.returnBytes( bArray );
            try
            {
                // Only the input is closed here, even on failure. The output is left open and
                // unflushed for the caller.
                is.close();
            }
            catch ( final IOException ignore )
            {}
        }
    }
    
    /**
     * Copy the contents of the <code>InputStream</code> <code>is</code> to the <code>OutputStream</code>
     * <code>os</code>, and then close <code>os</code>.
     * 
     * @param is
     *            the <code>InputStream</code> to copy from.
     * @param os
     *            the <code>OutputStream</code> to copy to.
     * @throws IOException
     *             if any error occurs reading or writing to the streama.
     */
    public static void copyAndCloseOutput( final InputStream is, final OutputStream os )
        throws IOException
    {
        try
        {
            CommonUtils.copy( is, os );
        }
        finally
        {
            try
            {
                // An IOException raised while closing os is ignored, so it never replaces or adds
                // to an error from the copy.
                os.close();
            }
            catch ( final IOException ignore )
            {}
        }
    }
    
    /**
     * Copy the content of the <code>Reader</code> <code>rdr</code> to the <code>Writer</code> <code>wtr</code>. This
     * method will close the <code>Reader</code> when done, not the <code>Writer</code>. If you need to close the
     * <code>Writer</code> you should do so after calling this method.
     * 
     * @param rdr
     *            the <code>Reader</code> to copy from.
     * @param wtr
     *            the <code>Writer</code> to copy to.
     * @throws IOException
     *             if any error occurs reading or writing to the <code>Reader</code> or <code>Writer</code>.
     */
    public static void copy( final Reader rdr, final Writer wtr )
        throws IOException
    {
        // A fresh 2048-char buffer is allocated on every call; this method does not use the byte
        // pool.
        final char[] cArray = new char[ _DEFAULT_BUFFER_SIZE ];
        int read = 0;
        try
        {
            while ( ( read = rdr.read( cArray ) ) != -1 )
            {
                wtr.write( cArray, 0, read );
            }
        }
        finally
        {
            // The reader is closed whether or not the loop fails. The writer is never closed or
            // flushed here.
            try
            {
                rdr.close();
            }
            catch ( final IOException ignore )
            {}
        }
    }
    
    private static final int _DEFAULT_BUFFER_SIZE = 2048;
    
    /**
     * Returns string of number of seconds with two decimal places.
     * 
     * @param msec
     *            number of milliseconds.
     * @return string representing seconds with two decimal places.
     */
    public static String msecToStr( final long msec )
    {
        // The cast keeps only the low 32 bits of msec. Digits are truncated, not rounded. 1234
        // gives 1 and 234, so hundredths is 23 and the result is "1.23 sec.". 1239 also gives
        // "1.23 sec.". 1050 gives hundredths 5, padded to "1.05 sec.".
        final int intMsec = (int)msec;
        final int sec = intMsec / 1000;
        final int sThousandths = ( intMsec - ( sec * 1000 ) );
        final int hundredths = sThousandths / 10;
        
        final StringBuilder sb = new StringBuilder();
        sb.append( sec ).append( '.' );
        // Pads a single-digit hundredths value so that 1005 reads "1.00 sec." and not "1.0 sec.".
        if ( hundredths < 10 )
        {
            sb.append( '0' );
        }
        sb.append( hundredths ).append( " sec." );
        return sb.toString();
    }
    
    /**
     * Determine whether strEntered can be parsed as a float.
     * 
     * @param strEntered
     *            String to be checked for being a number
     * @return true if strEntered is numeric, false otherwise.
     */
    public static boolean isNumeric( final String strEntered )
    {
        if ( isEmptyOrWhiteSpace( strEntered ) )
        {
            return false;
        }
        try
        {
            // Leading and trailing whitespace, exponents, "NaN", "Infinity" and a trailing f or d
            // suffix all parse. "1e99" overflows to Infinity without an exception, so it counts as
            // numeric.
            Float.parseFloat( strEntered ); // toss the answer: just interested in any problems
        }
        catch ( final NumberFormatException ex )
        {
            return false;
        }
        return true;
    }
    
    public static boolean isTrue( final String strEntered )
    {
        if ( null == strEntered )
        {
            return false;
        }
        // A fixed locale keeps the result independent of the default locale. Matching ignores case
        // and surrounding whitespace.
        final String value = strEntered.toLowerCase( Locale.US ).trim();
        
        return "t".equals( value ) || "y".equals( value ) || "yes".equals( value ) || "true".equals( value );
    }
    
    public static boolean isFalse( final String strEntered )
    {
        if ( null == strEntered )
        {
            return false;
        }
        final String value = strEntered.toLowerCase( Locale.US ).trim();
        
        return "f".equals( value ) || "n".equals( value ) || "no".equals( value ) || "false".equals( value );
    }
    
    public static String classShortName( final Class c )
    {
        String shortName = null;
        try
        {
            final String longName = c.getName();
            // With no dot in the name, lastIndexOf returns -1 and the whole name is kept. A nested
            // class keeps its "$": "java.util.Map$Entry" gives "Map$Entry".
            shortName = longName.substring( longName.lastIndexOf( "." ) + 1 );
        }
        catch ( final RuntimeException e )
        {
            // Reached mainly through a null c. The failure is logged and the method returns null.
            final L10N l10n = L10N.getL10N( (Locale)null );
            SessionScopeManager.getLogWOSession( CommonUtils.class ).log(
                                                                          Log.WARN,
                                                                          l10n.processFormat( "wrs.util.unexpected.exception.processing.classname.fmt.txt",
                                                                                              e ) );
            if ( c != null )
            {
                shortName = c.getName();
            }
        }
        
        return shortName;
    }
    
    /**
     * Replace the special HTML characters <, >, &, ", ', # parenthesis with their HTML entity references so that they
     * are properly rendered when on a HTML page.
     */
    public static String htmlEncode( final String unprepared )
    {
        String htmlEncoded = unprepared;
        
        if ( unprepared != null )
        {
            final int length = unprepared.length();
            final StringBuilder sb = new StringBuilder( length + 20 );
            for ( int i = 0; i < length; i++ )
            {
                final char ch = unprepared.charAt( i );
                switch ( ch )
                {
                    case '#':
                    case '(':
                    case ')':
                    case '\'':
                        Entities.appendEntity( ch, sb );
                        break;
                    
                    case '"':
                        sb.append( "&quot;" );
                        break;
                    
                    case '&':
                        sb.append( "&amp;" );
                        break;
                    
                    case '<':
                        sb.append( "&lt;" );
                        break;
                    
                    case '>':
                        sb.append( "&gt;" );
                        break;
                    
                    default:
                        sb.append( ch );
                        break;
                }
            }
            // Returning the same instance assumes each replacement is longer than the one
            // character it replaces. Then an unchanged length means nothing was replaced. Example:
            // "a<b" becomes "a&lt;b", length 3 against 6.
            htmlEncoded = ( length == sb.length() ) ? unprepared : sb.toString();
            
        } return htmlEncoded;
    }
    
    /**
     * Replace the special HTML characters <, >, &, ", ', # parenthesis with their HTML entity references so that they
     * are properly rendered when on a HTML page. Newlines become line breaks and repeated spaces become non-breaking
     * spaces.
     */
    public static String htmlEncodeForDisplay( final String unprepared )
    {
        
        String htmlString = unprepared;
        
        if ( unprepared != null )
        {
            final int length = unprepared.length();
            final StringBuilder sb = new StringBuilder( length + 20 );
            char previousChar = 'a';
            for ( int i = 0; i < length; i++ )
            {
                final boolean firstChar = ( i == 0 );
                final char ch = unprepared.charAt( i );
                switch ( ch )
                {
                    case '#':
                    case '(':
                    case ')':
                    case '\'':
                        Entities.appendEntity( ch, sb );
                        break;
                    
                    case '"':
                        sb.append( "&quot;" );
                        break;
                    
                    case '&':
                        sb.append( "&amp;" );
                        break;
                    
                    case '<':
                        sb.append( "&lt;" );
                        break;
                    
                    case '>':
                        sb.append( "&gt;" );
                        break;
                    
                    case ' ':
                        // Only the first space of a run stays a plain space, so line wrapping
                        // still works. Later spaces become &nbsp;. "a   b" becomes "a
                        // &nbsp;&nbsp;b". A space after a newline is plain, because previousChar
                        // is then '\n'.
                        if ( firstChar || ( previousChar != ' ' ) )
                        {
                            sb.append( ch );
                        }
                        else
                        {
                            sb.append( "&nbsp;" );
                        }
                        break;
                    
                    // In "\r\n" the '\r' passes through unchanged and only '\n' becomes <br/>.
                    case '\n':
                        sb.append( "<br/>" );
                        break;
                    
                    default:
                        sb.append( ch );
                        break;
                }
                previousChar = ch;
            }
            htmlString = ( length == sb.length() ) ? unprepared : sb.toString();
        }
        return htmlString;
    }
    
    /**
     * Replace the special HTML characters <, >, &, # parenthesis and spaces with their HTML entity references so that
     * they are properly rendered when on a HTML page.
     */
    public static String htmlEncodeUrl( final String unprepared )
    {
        String htmlEncoded = unprepared;
        
        if ( unprepared != null )
        {
            final int length = unprepared.length();
            final StringBuilder sb = new StringBuilder( length + 20 );
            for ( int i = 0; i < length; i++ )
            {
                final char ch = unprepared.charAt( i );
                switch ( ch )
                {
                    case '#':
                    case '(':
                    case ')':
                        Entities.appendEntity( ch, sb );
                        break;
                    
                    case '&':
                        sb.append( "&amp;" );
                        break;
                    
                    case '<':
                        sb.append( "&lt;" );
                        break;
                    
                    case '>':
                        sb.append( "&gt;" );
                        break;
                    
                    // Every space becomes &nbsp;. Unlike htmlEncode, double and single quotes are
                    // left as they are here.
                    case ' ':
                        sb.append( "&nbsp;" );
                        break;
                    
                    default:
                        sb.append( ch );
                        break;
                }
            }
            htmlEncoded = ( length == sb.length() ) ? unprepared : sb.toString();
            
        } return htmlEncoded;
    }
    
    /**
     * Remove from sbValue every character listed in removePos, which is used as a regular expression character class.
     */
    public static String removeCharacters( final String removePos, final String sbValue )
    {
        // removePos is placed inside a regex character class, so its characters keep their class
        // meaning. "a-c" removes every letter from a to c, and a leading "^" inverts the set.
        // removeCharacters("-", "555-1234") returns "5551234". A null sbValue throws
        // NullPointerException.
        return sbValue.replaceAll( "[" + removePos + "]", "" );
    }
    
    /**
     * Encode some text for XML data.
     * 
     * @param unencoded
     *            the text to encode
     * @return the text surrounded by an XML CDATA element
     */
    public static String xmlDataEncode( final String unencoded )
    {
        String xmlDataEncoded = unencoded;
        if ( !CommonUtils.isEmpty( unencoded ) )
        {
            // 12 is the 9 characters of "<![CDATA[" plus the 3 of "]]>". Null or empty input is
            // returned unchanged.
            final StringBuilder sb = new StringBuilder( unencoded.length() + 12 );
            sb.append( "<![CDATA[" ).append( unencoded ).append( "]]>" );
            xmlDataEncoded = sb.toString();
        }
        return xmlDataEncoded;
    }
    
    /**
     * Given an array, place the contents into a (size-variant) list and return that. If the array passed in is null,
     * then the list returned will be empty (size == 0).
     * 
     * @param contents
     *            Array of objects to place in the list
     * @return the list with the contents
     */
    
    public static List getSizeVariantList( final Object[] contents )
    {
        // A null array gives an empty list, not null.
        final int cntCnt = ( contents == null ) ? 0 : contents.length;
        
        // Unlike Arrays.asList, this list can grow. Elements are copied in order and nulls are
        // kept.
        final List lst = new ArrayList( cntCnt );
        
        if ( cntCnt > 0 )
        {
            for ( int i = 0; ( i < cntCnt ); ++i )
            {
                lst.add( contents[ i ] );
            }
        }
        
        return lst;
    }
    
    /**
     * Add each object of the source parameter to the target parameter if it is not already found in the target.
     */
    
    public static void addNonDuplicates( final Collection source, final Collection target )
    {
        if ( source != null )
        {
            for ( final Iterator iterSource = source.iterator(); iterSource.hasNext(); )
            {
                final Object thisOne = iterSource.next();
                
                // Uniqueness is judged by target.contains, so target's own equality rules apply.
                // Because target grows during the loop, a value repeated in source is added only
                // once. A null target throws NullPointerException when source is non-null.
                if ( !target.contains( thisOne ) )
                {
                    target.add( thisOne );
                }
            }
        }
    }
    
    /**
     * Return an empty <code>String</code> if the provided <code>value</code> is <code>null</code>, or the
     * <code>value</code> itself otherwise.
     * 
     * @param value
     *            the value to validate.
     * @return the <code>value</code> if <code>value != null</code>, otherwise an empty <code>String</code>.
     */
    public static String nonNull( final String value )
    {
        return ( ( value == null ) ? "" : value );
    }
    
    /**
     * Return a new <code>List</code> if the provided <code>list</code> is <code>null</code>, or the <code>list</code> itself otherwise.
     * The new list is created with an initial size of 10 elements.
     * @param list the {@link List} of interest.
     * @return the <code>list</code> if it is not null, otherwise a new {@link List} of
     * 10 initial size.
     */
    public static List nonNull( final List list )
    {
        return nonNull( list, 10 );
    }
    
    /**
     * If the list is <code>null</code> a new {@link List} of the size passed is returned.
     * @param list the List to return if not null.
     * @param initialSize the initial size of the {@link List} to use if an actual list is not passed.
     * @return the input list if it is not <code>null</code>, and a new {@link List} of the size specified if the input
     * list is <code>null</code>.
     */
    public static List nonNull( final List list, final int initialSize )
    {
        // The new list is not stored anywhere, so the caller must keep the returned reference.
        return ( list == null ) ? ListFactory.newList( initialSize ) : list;
    }
    
    /**
     * Get the current time in milliseconds since Epoch (1970).
     */
    public static long now()
    {
        return System.currentTimeMillis();
    }
    
    /**
     * Utility method to generate a string containing the current date and time, intended to be used as an
     * identification tag. It first waits briefly for the clock to advance so that successive calls are unlikely to
     * produce the same tag.
     *
     * @return a string containing month, day, year, hour (24-hour format), minutes, seconds and milliseconds in GMT.
     */
    public static String newTimeBasedIdentificationTag()
    {
        // determine the time
        final long now = System.currentTimeMillis();
        // spin for at most 1000 checks until the clock has moved on
        int waitStep = 0;
        
        // After 1000 checks the loop gives up even if the clock has not moved. Two calls can then
        // still return the same tag.
        while ( ( waitStep < 1000 ) && ( System.currentTimeMillis() <= now ) )
        {
            waitStep += 1;
        }
        
        // The tag uses a fresh Date taken after the spin, not the value of now.
        final Date uglyDate = new Date();
        // A new formatter is built on each call, because a SimpleDateFormat instance is not meant
        // to be shared between threads. "HH" pads the hour to two digits, and "SSS" prints
        // milliseconds with three digits (7 gives "007", 123 gives "123"). The tag length
        // therefore stays fixed.
        final DateFormat timePrinter = new SimpleDateFormat( __TIME_BASED_TAG_FORMAT, Locale.US );
        // GMT makes the tag independent of the server's default time zone.
        timePrinter.setTimeZone( TimeZone.getTimeZone( "GMT" ) );
        
        return timePrinter.format( uglyDate );
    }
    
    /** String used in conversion from java date to time represented. */
    private final static String __TIME_BASED_TAG_FORMAT = "MMddyyyyHHmmssSSS";
    
    public static String encodeSas( String plain )
    {
        String answer = null;
        try
        {
            // Returns null when encoding fails, so callers must check for null.
            answer = SasPasswordString.encode( "sas001", plain );
        }
        catch ( final SasPasswordEncodingException e )
        {  }

        return answer;
    }
    
    public static String decodeSas( String plain )
    {
        String answer = null;
        try
        {
            
            // Returns null when decoding fails.
            answer = SasPasswordString.decode( plain );
        }
        catch ( final SasPasswordEncodingException e )
        {}
        return answer;
    }
    
    public static boolean hasUniqueContents( final Collection col )
    {
        boolean hasUnique = true;
        
        // A null or empty collection counts as unique.
        if ( isEmpty( col ) )
        {
            hasUnique = true;
        }
        else
        {
            int x = 0;
            for ( final Iterator iterOuter = col.iterator(); iterOuter.hasNext() && hasUnique; ++x )
            {
                final Object outer = iterOuter.next();
                int y = 0;
                for ( final Iterator iterInner = col.iterator(); iterInner.hasNext(); ++y )
                {
                    final Object inner = iterInner.next();
                    // Elements are compared by position, because every element equals itself. The
                    // check is O(n²), and two nulls count as duplicates.
                    if ( ( x != y ) && equalsConsiderNull( outer, inner ) )
                    {
                        hasUnique = false;
                        break;
                    }
                }
            }
        }
        
        return hasUnique;
    }
    
    public static boolean hasUniqueContents( final String[] ary )
    {
        boolean isUnique = true;
        final Integer integer1 = new Integer( 1 );
        final Map map = new HashMap();
        
        for ( int i = 0; i < ary.length; i++ )
        {
            // The map stores a non-null marker, so get() returns null only for an unseen string.
            // That holds even for a null element, because HashMap accepts a null key. With { null,
            // null } the second lookup finds the marker and the result is false. A null array
            // throws NullPointerException at ary.length.
            if ( (Integer)map.get( ary[ i ] ) != null )
            {
                isUnique = false;
                break;
            }
            else
            {
                map.put( ary[ i ], integer1 );
            }
        }
        
        return isUnique;
    }
    
    public static String[] csvToArray( final String csv )
    {
        String[] answer = EMPTY_STRING_ARRAY;
        
        if ( !isEmpty( csv ) )
        {
            // split drops trailing empty strings and does not trim. "a,,b," gives ["a", "", "b"],
            // "a, b" gives ["a", " b"], and "," gives an empty array.
            answer = csv.split( "," );
        }
        
        return answer;
    }
    
    public static File locateCustomerFile( final String fileName, final SessionScopeManager sessionScopeManager )
        throws FileNotFoundException
    {
        /*
         * First check that we are configured
         */
        final String customerFolderStr = PropertyHelper.getPropertyIfNonEmptyAndProperlyConfigured( CUSTOMER_FOLDER_PROPERTY );
        
        // A null from the property lookup is treated as "not configured".
        if ( customerFolderStr == null )
        {
            final L10N l10n = L10N.getL10N( sessionScopeManager );
            final String msg = l10n.getString( "wrs.util.customer.file.property.undefined.txt" );
            throw new FileNotFoundException( msg );
        }
        
        final File customerFolderF = new File( customerFolderStr );
        // fileName is resolved inside the configured folder. FileNotFoundException with a
        // localized message covers both the unconfigured property and the missing file.
        final File f = new File( customerFolderF, fileName );
        
        if ( verifyFileExists( f ) )
        {
            return f;
        }
        
        /*
         * Oops! the file does not exist
         */
        final L10N l10n = L10N.getL10N( sessionScopeManager );
        final String msg = l10n.processFormat( "wrs.util.customer.file.not.found.fmt.txt",
                                                                 fileName, customerFolderStr );
        throw new FileNotFoundException( msg );
    }
    
    private static boolean verifyFileExists( final File f )
    {
        boolean answer = true;
        try
        {
            // A SecurityException counts as "does not exist". The initial true is overwritten on
            // every path.
            answer = f.exists();
        }
        catch ( SecurityException e )
        {
            answer = false;
        }
        
        return answer;
    }
    
    public static final String CUSTOMER_FOLDER_PROPERTY = "wrs.customer.folder";
    
    /**
     * Map used by {@link CommonUtils#convertDoubleByte2Single(String)}
     */
    private static HashMap _DOUBLE2SINGLE_CNVRT_MAP = new HashMap();

    /**
     * Replace each full-width character that has a single-byte ASCII counterpart with that counterpart.
     */
    public static String convertDoubleByte2Single(String input)
    {
        Character ch;
        // A null input throws NullPointerException.
        for (int i = 0; i < input.length(); i++) {
            ch = new Character(input.charAt(i));
            if (_DOUBLE2SINGLE_CNVRT_MAP.containsKey(ch)) {
                // String.replace converts every occurrence of ch at once, so later positions may
                // already be converted. Each mapping is one char to one char, so the length and
                // index i stay valid. Every replacement value is ASCII and none is a key, so no
                // character is converted twice. A null input throws NullPointerException.
                input = input.replace(ch.charValue(), ((Character)_DOUBLE2SINGLE_CNVRT_MAP.get(ch)).charValue());
            }
        }
        return input;
    }
    
    static {
        // Static initializers run in source order, so this block must stay below the declaration
        // of the map it fills. The map is only read after class initialization.
        _DOUBLE2SINGLE_CNVRT_MAP.put(new Character('！'), new Character('!'));
        _DOUBLE2SINGLE_CNVRT_MAP.put(new Character('＂'), new Character('"'));
        _DOUBLE2SINGLE_CNVRT_MAP.put(new Character('＃'), new Character('#'));
        _DOUBLE2SINGLE_CNVRT_MAP.put(new Character('＄'), new Character('$'));
        _DOUBLE2SINGLE_CNVRT_MAP.put(new Character('％'), new Character('%'));
        _DOUBLE2SINGLE_CNVRT_MAP.put(new Character('＆'), new Character('&'));
        _DOUBLE2SINGLE_CNVRT_MAP.put(new Character('＇'), new Character('\''));
        _DOUBLE2SINGLE_CNVRT_MAP.put(new Character('（'), new Character('('));
        _DOUBLE2SINGLE_CNVRT_MAP.put(new Character('）'), new Character(')'));
        _DOUBLE2SINGLE_CNVRT_MAP.put(new Character('＊'), new Character('*'));
        _DOUBLE2SINGLE_CNVRT_MAP.put(new Character('＋'), new Character('+'));
        _DOUBLE2SINGLE_CNVRT_MAP.put(new Character('，'), new Character(','));
        _DOUBLE2SINGLE_CNVRT_MAP.put(new Character('－'), new Character('-'));
        _DOUBLE2SINGLE_CNVRT_MAP.put(new Character('．'), new Character('.'));
        _DOUBLE2SINGLE_CNVRT_MAP.put(new Character('／'), new Character('/'));
        _DOUBLE2SINGLE_CNVRT_MAP.put(new Character('０'), new Character('0'));
        _DOUBLE2SINGLE_CNVRT_MAP.put(new Character('１'), new Character('1'));
        _DOUBLE2SINGLE_CNVRT_MAP.put(new Character('２'), new Character('2'));
        _DOUBLE2SINGLE_CNVRT_MAP.put(new Character('３'), new Character('3'));
        _DOUBLE2SINGLE_CNVRT_MAP.put(new Character('４'), new Character('4'));
        _DOUBLE2SINGLE_CNVRT_MAP.put(new Character('５'), new Character('5'));
        _DOUBLE2SINGLE_CNVRT_MAP.put(new Character('６'), new Character('6'));
        _DOUBLE2SINGLE_CNVRT_MAP.put(new Character('７'), new Character('7'));
        _DOUBLE2SINGLE_CNVRT_MAP.put(new Character('８'), new Character('8'));
        _DOUBLE2SINGLE_CNVRT_MAP.put(new Character('９'), new Character('9'));
        _DOUBLE2SINGLE_CNVRT_MAP.put(new Character('：'), new Character(':'));
        _DOUBLE2SINGLE_CNVRT_MAP.put(new Character('；'), new Character(';'));
        _DOUBLE2SINGLE_CNVRT_MAP.put(new Character('＜'), new Character('<'));
        _DOUBLE2SINGLE_CNVRT_MAP.put(new Character('＝'), new Character('='));
        _DOUBLE2SINGLE_CNVRT_MAP.put(new Character('＞'), new Character('>'));
        _DOUBLE2SINGLE_CNVRT_MAP.put(new Character('？'), new Character('?'));
        _DOUBLE2SINGLE_CNVRT_MAP.put(new Character('＠'), new Character('@'));
        _DOUBLE2SINGLE_CNVRT_MAP.put(new Character('Ａ'), new Character('A'));
        _DOUBLE2SINGLE_CNVRT_MAP.put(new Character('Ｂ'), new Character('B'));
        _DOUBLE2SINGLE_CNVRT_MAP.put(new Character('Ｃ'), new Character('C'));
        _DOUBLE2SINGLE_CNVRT_MAP.put(new Character('Ｄ'), new Character('D'));
        _DOUBLE2SINGLE_CNVRT_MAP.put(new Character('Ｅ'), new Character('E'));
        _DOUBLE2SINGLE_CNVRT_MAP.put(new Character('Ｆ'), new Character('F'));
        _DOUBLE2SINGLE_CNVRT_MAP.put(new Character('Ｇ'), new Character('G'));
        _DOUBLE2SINGLE_CNVRT_MAP.put(new Character('Ｈ'), new Character('H'));
        _DOUBLE2SINGLE_CNVRT_MAP.put(new Character('Ｉ'), new Character('I'));
        _DOUBLE2SINGLE_CNVRT_MAP.put(new Character('Ｊ'), new Character('J'));
        _DOUBLE2SINGLE_CNVRT_MAP.put(new Character('Ｋ'), new Character('K'));
        _DOUBLE2SINGLE_CNVRT_MAP.put(new Character('Ｌ'), new Character('L'));
        _DOUBLE2SINGLE_CNVRT_MAP.put(new Character('Ｍ'), new Character('M'));
        _DOUBLE2SINGLE_CNVRT_MAP.put(new Character('Ｎ'), new Character('N'));
        _DOUBLE2SINGLE_CNVRT_MAP.put(new Character('Ｏ'), new Character('O'));
        _DOUBLE2SINGLE_CNVRT_MAP.put(new Character('Ｐ'), new Character('P'));
        _DOUBLE2SINGLE_CNVRT_MAP.put(new Character('Ｑ'), new Character('Q'));
        _DOUBLE2SINGLE_CNVRT_MAP.put(new Character('Ｒ'), new Character('R'));
        _DOUBLE2SINGLE_CNVRT_MAP.put(new Character('Ｓ'), new Character('S'));
        _DOUBLE2SINGLE_CNVRT_MAP.put(new Character('Ｔ'), new Character('T'));
        _DOUBLE2SINGLE_CNVRT_MAP.put(new Character('Ｕ'), new Character('U'));
        _DOUBLE2SINGLE_CNVRT_MAP.put(new Character('Ｖ'), new Character('V'));
        _DOUBLE2SINGLE_CNVRT_MAP.put(new Character('Ｗ'), new Character('W'));
        _DOUBLE2SINGLE_CNVRT_MAP.put(new Character('Ｘ'), new Character('X'));
        _DOUBLE2SINGLE_CNVRT_MAP.put(new Character('Ｙ'), new Character('Y'));
        _DOUBLE2SINGLE_CNVRT_MAP.put(new Character('Ｚ'), new Character('Z'));
        _DOUBLE2SINGLE_CNVRT_MAP.put(new Character('［'), new Character('['));
        _DOUBLE2SINGLE_CNVRT_MAP.put(new Character('＼'), new Character('\\'));
        _DOUBLE2SINGLE_CNVRT_MAP.put(new Character('］'), new Character(']'));
        _DOUBLE2SINGLE_CNVRT_MAP.put(new Character('＾'), new Character('^'));
        _DOUBLE2SINGLE_CNVRT_MAP.put(new Character('＿'), new Character('_'));
        _DOUBLE2SINGLE_CNVRT_MAP.put(new Character('｀'), new Character('`'));
        _DOUBLE2SINGLE_CNVRT_MAP.put(new Character('ａ'), new Character('a'));
        _DOUBLE2SINGLE_CNVRT_MAP.put(new Character('ｂ'), new Character('b'));
        _DOUBLE2SINGLE_CNVRT_MAP.put(new Character('ｃ'), new Character('c'));
        _DOUBLE2SINGLE_CNVRT_MAP.put(new Character('ｄ'), new Character('d'));
        _DOUBLE2SINGLE_CNVRT_MAP.put(new Character('ｅ'), new Character('e'));
        _DOUBLE2SINGLE_CNVRT_MAP.put(new Character('ｆ'), new Character('f'));
        _DOUBLE2SINGLE_CNVRT_MAP.put(new Character('ｇ'), new Character('g'));
        _DOUBLE2SINGLE_CNVRT_MAP.put(new Character('ｈ'), new Character('h'));
        _DOUBLE2SINGLE_CNVRT_MAP.put(new Character('ｉ'), new Character('i'));
        _DOUBLE2SINGLE_CNVRT_MAP.put(new Character('ｊ'), new Character('j'));
        _DOUBLE2SINGLE_CNVRT_MAP.put(new Character('ｋ'), new Character('k'));
        _DOUBLE2SINGLE_CNVRT_MAP.put(new Character('ｌ'), new Character('l'));
        _DOUBLE2SINGLE_CNVRT_MAP.put(new Character('ｍ'), new Character('m'));
        _DOUBLE2SINGLE_CNVRT_MAP.put(new Character('ｎ'), new Character('n'));
        _DOUBLE2SINGLE_CNVRT_MAP.put(new Character('ｏ'), new Character('o'));
        _DOUBLE2SINGLE_CNVRT_MAP.put(new Character('ｐ'), new Character('p'));
        _DOUBLE2SINGLE_CNVRT_MAP.put(new Character('ｑ'), new Character('q'));
        _DOUBLE2SINGLE_CNVRT_MAP.put(new Character('ｒ'), new Character('r'));
        _DOUBLE2SINGLE_CNVRT_MAP.put(new Character('ｓ'), new Character('s'));
        _DOUBLE2SINGLE_CNVRT_MAP.put(new Character('ｔ'), new Character('t'));
        _DOUBLE2SINGLE_CNVRT_MAP.put(new Character('ｕ'), new Character('u'));
        _DOUBLE2SINGLE_CNVRT_MAP.put(new Character('ｖ'), new Character('v'));
        _DOUBLE2SINGLE_CNVRT_MAP.put(new Character('ｗ'), new Character('w'));
        _DOUBLE2SINGLE_CNVRT_MAP.put(new Character('ｘ'), new Character('x'));
        _DOUBLE2SINGLE_CNVRT_MAP.put(new Character('ｙ'), new Character('y'));
        _DOUBLE2SINGLE_CNVRT_MAP.put(new Character('ｚ'), new Character('z'));
        _DOUBLE2SINGLE_CNVRT_MAP.put(new Character('｛'), new Character('{'));
        _DOUBLE2SINGLE_CNVRT_MAP.put(new Character('｜'), new Character('|'));
        _DOUBLE2SINGLE_CNVRT_MAP.put(new Character('｝'), new Character('}'));
        _DOUBLE2SINGLE_CNVRT_MAP.put(new Character('～'), new Character('~'));
    }
    
    public static void close( final Closeable closeable )
    {
        if ( closeable != null )
        {
            try
            {
                // Null is ignored and an IOException from close is dropped. A RuntimeException
                // still propagates.
                closeable.close();
            }
            catch ( final IOException ignore )
            {}
        }
    }

    /**
     * Deletes the file, or the directory with everything in it. A null or missing file is
     * ignored, and so is what cannot be deleted; symbolic links are removed, not followed.
     */
    public static void prune( final File file )
    {
        if ( file == null || ( !file.exists() && !java.nio.file.Files.isSymbolicLink( file.toPath() ) ) )
        {
            return;
        }
        if ( file.isDirectory() && !java.nio.file.Files.isSymbolicLink( file.toPath() ) )
        {
            final File[] children = file.listFiles();
            if ( children != null )
            {
                for ( int i = 0; i < children.length; i++ )
                {
                    prune( children[i] );
                }
            }
        }
        file.delete();
    }

    /**
     * The holder of the platform services the web application was wired with (WIP beans).
     */
    public static com.ralnoro.apps.citation.model.services.configuration.WIPBeans getWIPBeans()
    {
        return com.ralnoro.apps.citation.model.services.configuration.WIPBeans.instance();
    }

    /**
     * The configuration properties of the named software component, read through the
     * configuration service.
     */
    public static Map<String, String> getSoftwareComponentProperties(String swComponentName)
    {
        return com.ralnoro.apps.citation.model.services.configuration.ConfigurationServiceFactory
            .createInstance(swComponentName).getProperties();
    }

    /**
     * Whether the array holds an element equal to the object (both may be null).
     */
    public static boolean contains(Object[] array, Object object)
    {
        if (array == null)
            return false;
        for (int i = 0; i < array.length; i++)
        {
            if (equalsConsiderNull(array[i], object))
                return true;
        }
        return false;
    }
}
