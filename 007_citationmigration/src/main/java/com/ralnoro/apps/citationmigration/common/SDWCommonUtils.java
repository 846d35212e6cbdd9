package com.ralnoro.apps.citationmigration.common;

import com.ralnoro.apps.citation.util.sgml.Entities;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.util.ListFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Static helpers for strings, arrays, collections, streams, folder paths and process exit. The
 * private constructor keeps the class from being instantiated.
 */
public final class SDWCommonUtils {

    public static final String     CUSTOMER_FOLDER_PROPERTY = "wrs.customer.folder";
    public static final String     EMPTY_STRING            = "";
    /**
     * Zero-length, so one instance is shared. toStrings returns it for null or empty input.
     */
    public static final String[]   EMPTY_STRING_ARRAY        = new String[0];

    private SDWCommonUtils() {
        // no-op
    }

    public static boolean isNotEmpty(final String s) {
        return !isEmpty(s);
    }
    
    public static boolean isEmpty(final String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isEmpty(final Collection c) {
        return c == null || c.isEmpty();
    }

    /**
     * An array holding only nulls counts as empty, so {null, null} gives true and {null, "x"}
     * gives false.
     */
    public static boolean isEmpty(final Object[] objs) {
        if (objs == null) {
            return true;
        }
        int len = objs.length;
        if (len == 0) {
            return true;
        }
        // Empty only if every element is null.
        for (Object obj : objs) {
            if (obj != null) {
                return false;
            }
        }
        return true;
    }

    public static boolean isNotEmpty(final Object[] objs) {
        return !isEmpty(objs);
    }

    /**
     * trim removes every char up to ' ', so tabs, newlines and other control chars also count as
     * white space.
     */
    public static boolean isEmptyOrWhiteSpace(final String s) {
        return isEmpty(s) || isEmpty(s.trim());
    }

    /**
     * Null or empty gives the empty string, never null. Only backslashes change, so "a\b/c"
     * becomes "a/b/c".
     */
    public static String forwardSlashes(final String s) {
        if (isEmpty(s)) {
            return EMPTY_STRING;
        }
        return s.replace('\\', '/');
    }
    
    /**
     * Joins with exactly one slash at the seam: "a" + "b" and "a/" + "/b" both give "a/b".
     * Backslashes in either part become slashes first, and null counts as empty, so null + "b"
     * gives "/b".
     */
    public static String joinWOneForwardSlash(final String s1, final String s2) {
        try {
            String _s1 = forwardSlashes(s1);
            String _s2 = forwardSlashes(s2);
            int currentSlashesCount = 0;
            if (_s1.endsWith("/")) {
                currentSlashesCount++;
            }
            if (_s2.startsWith("/")) {
                currentSlashesCount++;
            }
            // -- -1 since we can tell if 0 and 2 have one already..
            StringBuilder rval = new StringBuilder(
                    _s1.length() + _s2.length() + 1 - currentSlashesCount);
            // The capacity fits the result exactly: for "a/" + "/b" it is 2 + 2 + 1 - 2 = 3, the
            // length of "a/b".
            rval.append(_s1);
            switch (currentSlashesCount) {
                case 0: // need to add slash
                    rval.append('/').append(_s2);
                    break;
    
                case 1: // already has one.
                    rval.append(_s2);
                    break;
    
                default: // 2
                    // shorten rval by one, and append _s2
                    rval.setLength(rval.length() - 1);
                    rval.append(_s2);
                    break;
    
            }
            return rval.toString();
        } catch (RuntimeException e) {
            // Any runtime failure falls back to plain concatenation of the raw inputs, with no
            // slash handling and no null mapping.
            return s1 + s2;
        }

    }

    /**
     * Neither argument may be null. Unlike joinWOneForwardSlash, no slash is added.
     */
    public static String join(final String s1, final String s2) {
        int len = s1.length() + s2.length();
        StringBuilder rval = new StringBuilder(len);
        rval.append(s1).append(s2);
        return rval.toString();
    }

    public static List<String> toStringList(final Collection c)
            throws RuntimeException {
        // Arrays.asList gives a fixed-size list backed by the array. set works, but add and remove
        // throw UnsupportedOperationException.
        return Arrays.asList(toStrings(c));
    }

    public static String[] toStrings(final Collection c) {
        final String[] rval;
        if (isEmpty(c)) {
            rval = EMPTY_STRING_ARRAY;
        } else {
            final int len = c.size();
            rval = new String[len];
            Iterator iter = c.iterator();
            // Both bounds apply, so the array is never overrun if the collection yields more
            // elements than size() reported. If it yields fewer, the trailing slots stay null.
            for (int i = 0; iter.hasNext() && i < len; i++) {
                Object obj = iter.next();
                // A null element becomes the string "null", not a null slot.
                rval[i] = (obj == null ? "null" : obj.toString());
            }
        }
        return rval;
    }

    /**
     * Arrays and collections become numbered lines, nested ones recursively: {"a", "b"} gives "
     * 0. a\n  1. b\n". Primitive arrays are not Object[], so they fall through to their own
     * toString.
     */
    public static String toString(final Object obj) {

        final String rval;

        if (obj instanceof Object[]) {
            Object[] objs = (Object[]) obj;
            int len = objs.length;
            StringBuilder buf = new StringBuilder(50 * len); // 50 = just a
                                                                // guess @ size.

            for (int i = 0; i < len; i++) {
                buf.append("  ").append(i).append(". "); // put a #.
                // use recursion in case the sub-element is also an array.
                buf.append(toString(objs[i])).append("\n");
            }

            rval = buf.toString();

        } else if (obj instanceof Collection) {
            // NOTE: Use this own method to "renest" containers of containers
            // of containers...
            // i.e, this does not depend upon the toString() method of
            // elements in the Collection to call this method back if the
            // element is a collection.
            // Therefore to get "nice" output we must call this method again:

            rval = toString(((Collection) obj).toArray());

        } else {

            // Finally, NOTE: toString() must have SOME representation for the
            // object if through arrays, then collections, then through
            // normal toString() method.
            rval = (obj != null ? obj.toString() : "null");
        }
        return rval;
    }

    public static boolean equals(final Object[] objs1, final Object[] objs2) {
        return Arrays.equals(objs1, objs2);
    }

    /**
     *
     * @param b1
     *            one
     * @param b2
     *            two
     * @return true if same else false.
     */
    public static boolean equals(final byte[] b1, final byte[] b2) {
        // The same reference, including both null, is equal. Exactly one null is not.
        if (b1 == b2) {
            return true;
        }
        if (b1 == null || b2 == null) {
            return false;
        }
        final int b1Length = b1.length;
        if (b1Length != b2.length) {
            return false;
        }
        for (int i = 0; i < b1Length; i++) {
            if (b1[i] != b2[i]) {
                return false;
            }
        }
        return true;
    }

    public static boolean equalsConsiderNull(final Object obj1,
            final Object obj2) {
        final boolean rval;

        // This covers both being null, which counts as equal.
        if (obj1 == obj2) {
            rval = true;
        } else if (obj1 == null) {
            rval = false;
        } else {
            // obj2 may be null here, and equals is then expected to return false.
            rval = obj1.equals(obj2);
        }

        return rval;
    }

    /**
     * This methods basically behaves like
     * <code>Boolean.valueOf(value).booleanValue();</code> except that no
     * exception is thrown; it returns true for 't' and 'true', false for 'f'
     * and 'false' (case-insensitive, surrounding whitespace ignored), and
     * defaultValue for all other cases. NOTE, in
     * Java, getProperty(propertyName, false) returns the string value of the
     * property, so Boolean.parseBoolean(String) works perfect.
     * getProperty(propertyName, defaultValue) gets sticky since the properties
     * class forces defaults to a String representation first so using
     * Boolean.parseBoolean(String) with the default value of false will not
     * work as expected, in Java, when using getProperty(propertyName,
     * defaultValue)...
     *
     * @param value
     *            above.
     * @param defaultValue
     *            above.
     * @return above.
     */
    public static boolean asBool(final String value,
            final boolean defaultValue) {
        // Only t, true, f and false are recognised, in any case and with surrounding blanks: "
        // TRUE " gives true, while "yes", "1" or whitespace-only give defaultValue.
        boolean rval = defaultValue;

        if (!isEmpty(value)) {
            String caseInsensitive = value.toLowerCase(Locale.US).trim();

            if ("f".equals(caseInsensitive) || "false".equals(caseInsensitive)) {
                rval = false;
            } else // note else...
            if ("t".equals(caseInsensitive) || "true".equals(caseInsensitive)) {
                rval = true;
            }
        }
        return rval;
    }

    /**
     * This method returns the integer interpretation of value. This method
     * returns defaultValue instead of throwing an exception, if the value does
     * not represent a proper integer.
     *
     * @param value
     *            above.
     * @param defaultValue
     *            above
     * @return above.
     */
    public static int asInt(final String value, final int defaultValue) {
        int rval = defaultValue;
        if (!isEmpty(value)) {
            try {
                // Trimming lets " 42 " parse. "4.2", "0x10" and values beyond int range such as
                // "3000000000" throw and leave defaultValue.
                rval = Integer.parseInt(value.trim());
            } catch (NumberFormatException e) {
                // just eat the exception, and return the default value.
            }
        }
        return rval;
    }

    /**
     * This method returns the double interpretation of value. This method
     * returns defaultValue instead of throwing an exception, if the value does
     * not represent a proper double.
     *
     * @param value
     *            above.
     * @param defaultValue
     *            above
     * @return above.
     */
    public static double asDouble(final String value,
            final double defaultValue) {
        double rval = defaultValue;
        if (!isEmpty(value)) {
            try {
                // Double.parseDouble also accepts forms such as "1e3", "NaN" and "Infinity". These
                // come back as those values rather than the default.
                rval = Double.parseDouble(value.trim());
            } catch (NumberFormatException e) {
                // just eat the exception, and return the default value.
            }
        }
        return rval;
    }

    /**
     * A 4096-element buffer, used by both the byte and the char copy methods.
     */
    private static final int _DEFAULT_BUFFER_SIZE = 1024 * 4;

    /**
     *
     * @param in
     *            what to read in.
     * @return the bytes.
     * @throws IOException
     *             above.
     */
    public static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream rval = new ByteArrayOutputStream();
        // Closes both in and the byte buffer. Closing a ByteArrayOutputStream has no effect, so
        // toByteArray still works after it.
        copyAndCloseOutput(in, rval);
        return rval.toByteArray();
    }

    /**
     *
     * @param out
     *            what to write out to.
     * @param data
     *            what to write.
     * @throws IOException
     */
    public static void write(final byte[] data, final OutputStream out)
            throws IOException {
        ByteArrayInputStream in = new ByteArrayInputStream(data);
        // copy always closes the byte array input. out is closed only when copy returns normally,
        // so if writing throws, out is left open for the caller.
        copy(in, out);
        out.close();
    }

    /**
     *
     * @param input
     *            what to read in.
     * @param output
     *            what to write out to.
     * @throws IOException
     *             above.
     */
    public static void copy(InputStream input, OutputStream output)
            throws IOException {
        // Input is always closed here, even when read or write throws. A close failure is
        // swallowed so the original exception stays visible. Output is neither flushed nor closed;
        // the caller owns it.
        byte[] data = new byte[_DEFAULT_BUFFER_SIZE];
        try {
            int bytesRead = -1;
            while ((bytesRead = input.read(data)) != -1) {
                output.write(data, 0, bytesRead);
            }
        } finally { // close input -- CRITICAL...
            try {
                input.close();
            } catch (IOException e) {
                // just eat.
            }
        }
    }

    /**
     *
     * @param input
     *            what to read in.
     * @param output
     *            what to write out to.
     * @throws IOException
     *             above.
     */
    public static void copyAndCloseOutput(InputStream input,
            OutputStream output) throws IOException {
        try {
            // Closes both streams. An exception from closing output is dropped, so an error from
            // copy is the one that propagates.
            copy(input, output);
        } finally { // close output -- this is not CRITICAL, so just
            // ignore
            // any exception.
            try {
                output.close();
            } catch (IOException e) {
                // just eat
            }
        }
    }

    /**
     *
     * @param input
     *            what to read in.
     * @param output
     *            what to write out to.
     * @throws IOException
     *             above.
     */
    public static void copy(Reader input, Writer output) throws IOException {
        // As in the byte version, input is always closed, even if read or write throws. Output is
        // neither flushed nor closed.
        char[] data = new char[_DEFAULT_BUFFER_SIZE];
        int charsRead = -1;
        try {
            while ((charsRead = input.read(data)) != -1) {
                output.write(data, 0, charsRead);
            }
        } finally {
            // NOTE: close input; NOT necessary to close output...
            try {
                input.close();
            } catch (IOException e) {
                // just eat.
            }
        }
    }

    public static boolean isNumeric(final String textString) {
        if (isEmptyOrWhiteSpace(textString)) {
            return false;
        }

        boolean rval;
        try {
            // Float.parseFloat trims blanks itself and also accepts "NaN", "Infinity" and suffixes
            // like "1f" or "2d", so these all count as numeric.
            Float.parseFloat(textString);
            rval = true;

        } // try
        catch (NumberFormatException nfe) {
            rval = false;
        } // catch

        return rval;
    } // isNumeric

    /**
     * Null in gives null out. Markup characters are escaped here, and the four punctuation chars
     * go through Entities.appendEntity.
     */
    public static String htmlEncode(final String s) {
        if (s == null) {
            return null;
        }

        int len = s.length();
        StringBuilder str = new StringBuilder(len + 20);

        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);

            switch (ch) {
                case '<':
                    str.append("&lt;");
                    break;
                case '>':
                    str.append("&gt;");
                    break;
                case '&':
                    str.append("&amp;");
                    break;
                case '"':
                    str.append("&quot;");
                    break;
                case '(':
                case ')':
                case '#':
                case '\'':
                    Entities.appendEntity(ch, str);
                    break;
                default:
                    str.append(ch);
                    break;
            }
        }

        // If the # of chars didn't change, then just return the original
        // string.  Otherwise, return the StringBuilder as a String.
        String rval;
        // Equal length is read as nothing replaced, so the original instance is returned. This
        // holds as long as each replacement appends more than one char.
        if (len == str.length()) {
            rval = s;
        } else {
            rval = str.toString();
        }
        return rval;
    }

    /**
     * Like htmlEncode, but it also renders newlines as <br/> and keeps runs of spaces visible: "a
     * b" gives "a &nbsp;&nbsp;b". The first space of each run stays plain.
     */
    public static String htmlEncodeForDisplay(final String s) {
        if (s == null) {
            return null;
        }

        int len = s.length();
        StringBuilder str = new StringBuilder(len + 20);

        // Any non-space seed works here. It only ensures a leading space is never treated as
        // following another space.
        char prevChar = 'a';
        for (int i = 0; i < len; i++) {
            boolean isFirstChar = (i == 0);

            char ch = s.charAt(i);

            switch (ch) {
                case '<':
                    str.append("&lt;");
                    break;
                case '>':
                    str.append("&gt;");
                    break;
                case '&':
                    str.append("&amp;");
                    break;
                case '"':
                    str.append("&quot;");
                    break;
                // Only '\n' is converted, so the '\r' of "\r\n" is copied as is.
                case '\n':
                    str.append("<br/>");
                    break;
                case ' ':
                    if (!isFirstChar && (prevChar == ' ')) {
                        str.append("&nbsp;");
                    } else {
                        str.append(ch);
                    }
                    break;
                case '(':
                case ')':
                case '#':
                case '\'':
                    Entities.appendEntity(ch, str);
                    break;
                default:
                    str.append(ch);
                    break;
            }

            prevChar = ch;
        }

        // If the # of chars didn't change, then just return the original
        // string. Otherwise, return the StringBuilder as a String.
        final String rval;
        if (len == str.length()) {
            rval = s;
        } else {
            rval = str.toString();
        }
        return rval;
    }

    /**
     * Always returns a new mutable list holding the whole array. A null or empty array gives an
     * empty list.
     */
    public static List getSizeVariantList(final Object[] objectArray){
    
    
        final int defaultListSize = (objectArray == null) ? 0 : objectArray.length;
        final List retval = new ArrayList(defaultListSize);
        if (null != objectArray && defaultListSize > 0){
            retval.addAll(Arrays.asList(objectArray).subList(0,defaultListSize));
        }    
        
        // return the list
        return retval;
    }

    /**
     * Uses equalsConsiderNull, so a null target matches a null element. A null array contains
     * nothing.
     */
    public static boolean contains(final Object[] array, final Object target) {
        if (array == null){
            return false;
        }
        
        for (Object element: array){
            if (equalsConsiderNull(element, target)) {
               return true;
            }
        }
        return false;
    }

    /**
     * destination must not be null unless source is. Because contains is checked after each add,
     * repeats inside source are added only once.
     */
    public static void addNonDuplicates(
            final Collection    source, 
            final Collection    destination){

        if (source != null) {
            for (Object item : source) {
                if (!destination.contains(item)) {
                    destination.add(item);
                }
            }
        }

    }

    public static String nonNull(final String s) {
        return (s == null ? EMPTY_STRING : s);
    }

    /**
     * A non-null list is returned itself, not copied. Only null is replaced by a new list of
     * capacity 10.
     */
    public static List nonNull(final List list) {
        return nonNull(list, 10);
    }

    public static List nonNull(final List list, int initialCapacity) {
        return (list == null 
                   ?   ListFactory.newList(initialCapacity)
                   :   list);
    }

    public static long now(){
        return System.currentTimeMillis();
    }

    /**
     * This does an element-by-element comparison (using equals) between the
     * contents of the two arrays.
     * 
     * @param objs1
     * @param objs2
     * @return true if they have the same elements.
     */
    public static boolean contentsEqual(final Object[] objs1, final Object[] objs2) {
        boolean rval = (objs1 == objs2); // i.e., if they are the same obj or
                                            // both null, then true
        if (!rval && objs1 != null && objs2 != null
                && objs1.length == objs2.length) { // if not obvious, then check...
            rval = true; // <-- yes!
            // The loop stops at the first unequal pair. Two zero-length arrays are equal.
            for (int i = 0; rval && i < objs1.length; i++) {
                // add each time to rval...
                rval = equalsConsiderNull(objs1[i], objs2[i]); 
            }
        }
        return rval;
    }

    /**
     * Builds the child path of folder and marks it with type "Folder". Nothing here checks that it
     * exists.
     */
    public static PathUrl calcSubFolder(final PathUrl folder,
            final String subFolderName) {
        PathUrl rval = new PathUrl(folder, subFolderName);
        rval.setType("Folder");
        return rval;
    }

    public static String calcParentUrlStr(final String childUrl) {
        // recursive:
        // 
        // /User/GRP/ - FOLDER
        // /User/GRP
        //
        // /User/Folder/Doesnotexist => (,, Folder)
        // /User/Folder 
        // /User/Folder
        // /User
        // /User
        
            
        int idx = childUrl.lastIndexOf('/');
        // Trailing slashes are stripped before looking for the parent: "/User/GRP/" and
        // "/User/GRP" both give "/User". "/User" gives "", and so does a string with no '/'.
        // childUrl must not be null.
        String rval;
        if (idx == -1) {
            rval = "";
        } else if (idx + 1 == childUrl.length()) {
            // shorten chidurl and call recursively:
            String shortened = childUrl.substring(0, idx);
            rval = calcParentUrlStr(shortened);
        } else {
            // this is the answer.
            rval = childUrl.substring(0, idx);
        }

        return rval;
    }

    /**
     * The string form of destUrl goes through calcParentUrlStr, and the result is typed "Folder"
     * without checking.
     */
    public static PathUrl calcParentFolder(final PathUrl destUrl) {
        String parentStr = calcParentUrlStr(destUrl.toString());
        PathUrl rval = new PathUrl(parentStr);
        rval.setType("Folder"); // assume valid
        return rval;
    }

    /**
     * The starting directory itself is matched too, and the search recurses depth-first into every
     * subdirectory. Result order follows File.listFiles, which guarantees none.
     */
    public static File[] findFiles(
          final File    directory, 
          final String  filename) {
       List<File> files = new ArrayList<File>();
       matchFiles(directory, filename, files);
       return files.toArray(new File[files.size()]);
    }

    private static void findFiles(
          final File    directory, 
          final String  filename, 
          final List<File>    files){
       
       final File[] fileArray = directory.listFiles();
       // listFiles returns null for a non-directory or on an I/O error, and such entries are
       // skipped.
       if (null != fileArray){
          for (File child : fileArray) {
             matchFiles(child, filename, files);
          }
       }

    }

    private static void matchFiles(
          final File    file, 
          final String  filename, 
          final List<File>    files){

       if (file.getName().equals(filename)) {
          files.add(file);
       }

       if (file.isDirectory()) {
          findFiles(file, filename, files);
       }
    }
 
    /**
     * Splits on the first '=' only: "a=b=c" gives ["a", "b=c"], "a=" gives ["a", ""], and "a"
     * gives a one-element array, so callers must check the length.
     */
    public static String[] cliSplit(final String arg) {
        final int index = arg.indexOf('=');
        final String[] rval;
        if (index == -1) {
            rval = new String[1];
            rval[0] = arg;
        } else {
            rval = new String[2];
            rval[0] = arg.substring(0, index);
            rval[1] = arg.substring(index + 1);
        }
        return rval;
    }

    /**
     * Use this like System.exit(exitCode). System.exit() SHOULD... terminate the JVM
     * and will... UNLESS a shutdown hook is active or NT services is running in SAS 
     * remoting.  In these cases, the JVM is left running and there is no way to 
     * detect this situation from in the code.  This causes problems in automated settings 
     * (e.g., command line call from a batch file)...
     * In order to get around this issue, this method is provided whereby we queue up a thread
     * that does a Runtime.halt() and then even if System.exit() does not get to the end of 
     * its code, the JVM exits, and the outside program (e.g., batch file) gets what it expects.
     *
     * @param exitCode the exit status.
     */
    public static void doSystemExit(final int exitCode){
       
       // The thread is started before System.exit, so the halt timer is already running if exit
       // blocks in a shutdown hook. As a daemon it does not itself keep the JVM alive.
       new HaltThread(exitCode).start();
       try {
            System.exit(exitCode);        
            // Reached only if System.exit returns.
            System.out.println("\n\n*** IMPOSSIBLE ****...system.exit() returned! \n\n");
            SDWLogger.log(SDWLogger.ERROR,"\n\n*** IMPOSSIBLE ****...system.exit() returned! \n\n");
        } catch (Throwable e){
            System.out.println("\n\n*** NEARLY IMPOSSIBLE ****...system.exit() threw an exception! " + e+"\n\n");
        }
    }

    /**
     * This daemon thread waits for a minute and then does a hard Runtime.halt(),
     * in case System.exit() did not terminate the JVM.
     */
    private static class HaltThread extends Thread {

        private final int _status;

        public HaltThread(final int status){
            setDaemon(true);
            _status = status;
        }

        @Override
        public void run(){
            try{
                // 60000 ms is a one-minute grace period for the normal exit to finish.
                Thread.sleep(60000);
                System.out.println("\n***\n*** VERY UNUSUAL.  System.exit(" + _status + ") did not succeed.  Now trying System.halt()");
                // halt skips shutdown hooks. An interrupt during the sleep lands in the catch, and
                // then no halt happens.
                Runtime.getRuntime().halt(_status);
            } catch (Exception e){
                System.out.println("\n\n*** NEARLY IMPOSSIBLE ****...Runtime.halt() threw an exception! " + e+"\n\n");
            }
        }
    }
    
    /**
     * @param value t|true|y|yes (case-insensitive)
     * @return true, else false.
     */
    public static boolean isTrue(String value){
        // Accepts t, y, yes and true in any case with surrounding blanks; anything else, including
        // "1", is false. This is looser than asBool, which does not recognise y or yes.
        if (null == value){
            return false;
        }
        
        String lValue = value.toLowerCase(Locale.US).trim();
        return 
                "t".equals(lValue)
            ||  "y".equals(lValue)
            ||  "yes".equals(lValue)
            ||  "true".equals(lValue);
        
    }


} // SDWCommonUtils
