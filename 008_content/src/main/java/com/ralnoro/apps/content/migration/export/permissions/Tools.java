package com.ralnoro.apps.content.migration.export.permissions;

import com.ralnoro.apps.content.migration.export.common.AnalyzerHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class Tools {

    private static boolean debugMe = true;
    
    /**
     * 5 * 1024 = 5120 directory entries.
     */
    private static int CACHE_THRESHOULD = 5 * 1024;

    /**
     * Sets the debug property.
     * 
     * @param debug is a boolean which indicates debug state.
     */
    public static void setDebug(boolean debug) {
        debugMe = debug;
    }

    /**
     * Parses and filters an <code>InputStream</code> object returned form a UNIX system.
     * 
     * @param start is an integer that indicates the line to start parsing.
     */
    public static List parseUNXStream(InputStream resultStream, int start) {
    	// Runs of whitespace separate tokens; a line with leading blanks yields an empty first
    	// token.
    	return parseStream(resultStream, start, "\\s+"); //$NON-NLS-1$
    }

    /**
     * Parses and filters an <code>InputStream</code> object returned form a WINDOWS system.
     * 
     * @param start is an integer that indicates the line to start parsing.
     */
    public static List parseWINStream(InputStream resultStream, int start) {
    	// Windows lines are not split; each one becomes a single-element array.
    	return parseStream(resultStream, start, null);
    }

    /**
     * Retrieves the <code>OSFilePermission</code> object.
     * 
     * @param permissionLine is the permission string.
     * @return an <code>OSFilePermission</code> object.
     */
    public static OSFilePermission getPermission(final String permissionLine) {

        return new OSFilePermission() {

            public String getActions() {
                // The line must contain a comma, or both getters throw
                // StringIndexOutOfBoundsException. Actions follow the comma: "a/b,rw" gives getPath
                // "a/b" and getActions "rw".
                return permissionLine.substring(permissionLine.indexOf(",") + 1); //$NON-NLS-1$
            }

            public String getOwner() {
                // The owner is an empty string but the group is null. getPermissionString writes
                // both as empty fields.
                return "";
            }

            public String getOwnerGroup() {
                return null;
            }

            public String getPath() {
                return permissionLine.substring(0, permissionLine.indexOf(","));
            }
        };
    }

    /**
     * Parses an InputStream.
     * @param resultStream is the InputStream.
     * @param start is te initial line number to read from.
     * @param splitExpression the expression to split the string.
     * @return a list of lines.
     */
    private static List parseStream(InputStream resultStream, int start, String splitExpression) {
        List result = null;

        if (resultStream != null) {
            InputStreamReader isr = new InputStreamReader(resultStream);
            BufferedReader br = new BufferedReader(isr);
            result = new ArrayList();
            // Lines are counted from 1. A start of 1 or less keeps every line; a start of 3 skips
            // the first two.
            int index = 1;
            String line = ""; //$NON-NLS-1$
            String[] tokens = null;
            try {
                while ((line = br.readLine()) != null) {
                    if(splitExpression != null){
                        tokens = line.split(splitExpression);
                    } else {
                        tokens = new String[] {line};                      
                    }
                    if (tokens != null && index >= start) {
                        result.add(tokens);
                    }
                    index++;
                }
            } catch (IOException exception) {
                // On a read error, the lines read so far are returned. The result is null only for
                // a null stream.
                AnalyzerHelper.log(exception);
            } finally {
                try {
                    // Closing br also closes isr, so the second close has no further effect.
                    if (br != null) {
                        br.close();
                    }
                    if (isr != null) {
                        isr.close();
                    }
                } catch (IOException ignored) {
                }
            }
        }
        return result;
    }

    /**
     * Retrieves the permission string for the specified <code>OSFilePermission</code> object.
     * 
     * @param permission is <code>OSFilePermission</code> object.
     * @return a <code>String</code> object.
     */
    public static String getPermissionString(OSFilePermission permission, String relPath) {
        if (permission != null) {
            StringBuffer permissions = new StringBuffer();
            String owner = permission.getOwner();
            // The path is taken from relPath, not from permission.getPath(). For example, "a/b",
            // "0644", "u" and a null group give "a/b,0644,u,,", and the trailing comma is always
            // present.
            String path = relPath;
            String actions = permission.getActions();
            String ownerGroup = permission.getOwnerGroup();
            permissions.append((path != null) ? path : ""); //$NON-NLS-1$
            permissions.append(","); //$NON-NLS-1$
            permissions.append((actions != null) ? actions : ""); //$NON-NLS-1$
            permissions.append(","); //$NON-NLS-1$
            permissions.append((owner != null) ? owner : ""); //$NON-NLS-1$
            permissions.append(","); //$NON-NLS-1$
            permissions.append((ownerGroup != null) ? ownerGroup : ""); //$NON-NLS-1$
            permissions.append(","); //$NON-NLS-1$
            return permissions.toString();
        }
        return null;
    }

    /**
     * Executes a command.
     * 
     * @param command is a command in <code>String</code> format
     * @return a <code>Process</code> object.
     */
    public static Process perform(String command) {
        Process osProcess = null;
        Runtime rt = Runtime.getRuntime();
        String execCommand = command;
        try {
            // The string form splits the command on whitespace, so an argument containing spaces
            // is broken up. Null is returned on failure, and callers must check for it.
            osProcess = rt.exec(execCommand);
        } catch (IOException exception) {
            AnalyzerHelper.log(exception);
        }

        return osProcess;
    }

    /**
     * Executes a command.
     * 
     * @param command is a command in a <code>String</code> array.
     * @return a <code>Process</code> object.
     */
    public static Process perform(String[] command) {
        Process osProcess = null;
        Runtime rt = Runtime.getRuntime();
        String[] execCommand = command;
        try {
            // Each array element is passed as one argument, so paths with spaces stay whole.
            osProcess = rt.exec(execCommand);
        } catch (IOException exception) {
            AnalyzerHelper.log(exception);
        }

        return osProcess;
    }

    /**
     * Encodes a string.
     * 
     * @param value is a <code>String</code> object.
     * @return a <code>String</code> object.
     */
    public static String encode(String value) {
        String encoded = null;
        if (value != null) {
            try {
                // Bytes are produced in the system encoding and decoded with the platform default
                // charset. The result is null for null input or an unsupported encoding name.
                encoded = new String(value.getBytes(getDefaultSysEncoding()));
            } catch (UnsupportedEncodingException ignored) {
            }
        }
        return encoded;
    }
    
    
    public static boolean cachePermOutput(String dirPath) {
        File subFolder = null;
        String[] files = null;
        boolean cacheOutput=false;
        
        if(!isEmpty(dirPath)) {
            subFolder = new File(dirPath);
            files = subFolder.list();
            if (files != null) {
                // True only above 5120 entries. False for an empty path, or when list returns null
                // because the path is not a readable directory.
                cacheOutput = (files.length > CACHE_THRESHOULD);
            }

        }
        return cacheOutput ;
    }    
    
    public static String getDefaultSysEncoding() {
        String defaultEncoding = null;
        FileWriter writer = null;
        File tempFile = null;
        try {
            // This creates a temporary file, deleted afterwards, just to read
            // the writer's encoding. file.encoding is used only if opening it fails.
            tempFile = File.createTempFile("enc", null); //$NON-NLS-1$
            writer = new FileWriter(tempFile);

            defaultEncoding = writer.getEncoding();
        } catch (IOException exception) {
            defaultEncoding = System.getProperty("file.encoding");
        } finally {
            if(writer != null){
                try {
                    writer.close();
                } catch (IOException ignored) {
                }
            }
            if (tempFile != null) {
                tempFile.delete();
            }
        }

        return defaultEncoding;
    }    
    
    /**
    * Checks if an object is empty.
    * @param object is the object treat.
    * @return a boolean.
    */
   public static boolean isEmpty(Object object) {

       // Null, and a zero-length string, collection, map or object array, count as empty. Any
       // other object counts as non-empty.
       boolean isEmpty = false;
       if (object == null) {
           isEmpty = true;
       } else if (object instanceof String && ((String) object).length() <= 0) {
           isEmpty = true;
       } else if (object instanceof Collection && ((Collection) object).size() <= 0) {
           isEmpty = true;
       } else if (object instanceof Map && ((Map) object).size() <= 0) {
           isEmpty = true;
       } else if (object.getClass().isArray() && ((Object[]) object).length <= 0) {
           isEmpty = true;
       }

       return isEmpty;
   }    
}
