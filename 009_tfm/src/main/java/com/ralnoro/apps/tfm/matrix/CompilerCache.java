/*
 * Keeps a process-wide cache from expression text to compiled objects and runs them on an operand.
 * storeCompilation fills the cache, compile reads it back, and execute times the run and logs
 * failures as warnings rather than throwing, returning 0 when the run fails.
 */
package com.ralnoro.apps.tfm.matrix;

import com.ralnoro.apps.tfm.Structure;
import com.ralnoro.apps.tfm.runtime.TFMInterface;
import com.ralnoro.text.Message;

import java.util.Hashtable;

import org.apache.log4j.Category;

public class CompilerCache {
    public final static String RB_KEY = "Execution.";
    static Category cat = Category.getInstance( "Execution");
    /**
     * Static and shared by all callers; Hashtable synchronizes each access.
     */
    private static Hashtable ht = new Hashtable();
    static final long THRESHOLD = 5000;

    public static Object compile( String expression, Structure structure) {
        // A lookup only: structure is ignored and an unstored expression gives null.
        Object exe = ht.get( expression) ;
        return exe;
    }

    public static Object compileC( String expression, Structure structure) {
        return null;
    }
    /**
     * Execute a set of bytecodes
     */
     public static double execute( Object exe, Operand operand) {
        return execute( exe, operand, operand.getId(), "<unknown>");
    }
    /**
     * Execute a set of bytecodes
     */        
    public static double execute( Object exe, Operand operand, long id, String expr) {
        double d = 0;
        // The cast is outside the try, so an object that is not a TFMInterface throws
        // ClassCastException to the caller; a null exe instead fails inside the try and yields 0.
        TFMInterface itfm = (TFMInterface)exe;
        try {
            long start = System.currentTimeMillis();
            d = itfm.execute( operand);
            long elapsed = System.currentTimeMillis() - start;
            if( elapsed > THRESHOLD) {
                // d already holds the result, so a slow run is logged yet still returned; a 6200
                // ms run logs "6200ms > 5000ms".
                throw new SlowExecutionException(
                        new StringBuffer().append(
                            elapsed).append( "ms > ").append(
                            THRESHOLD).append( "ms").toString());
            }
        } catch( Exception ae) {
            String lhs = operand.
                               getDimensions().idToString( id);
            String rhs = expr;
            String info = String.valueOf( ae);
            Message m = new Message( RB.getResources(), "Execution.errinfo.txt",
                                               rhs, lhs, info);
            String s = m.toString();
            cat.warn( s, ae);
        }
        return d;
    }
    /**
     * Execute a set of bytecodes
     */
     public static String executeC( Object exe, Operand operand) {
        return null;
    }    
    public static void storeCompilation( String expression, Object exe) {
        // Only TFMInterface instances are kept, which keeps execute's cast valid for anything
        // compile returns.
        if( exe instanceof TFMInterface) {
            ht.put( expression, exe);
        } else {
            String msg = RB.getStringResource( "Execution.",
                                "incorrectBytecode.txt");
            Message message = new Message( msg, expression);
            cat.error( message.toString());
            Thread.dumpStack();
        }
    }
}
