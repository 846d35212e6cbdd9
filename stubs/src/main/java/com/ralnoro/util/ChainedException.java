// Stand-in for the maker's platform class com.ralnoro.util.ChainedException: the base of the
// application exceptions. A real Exception that can carry a target (wrapped) exception, plus the
// static helpers the callers use to walk a chain of causes and dump it.
package com.ralnoro.util;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.IdentityHashMap;
import java.util.Map;

public class ChainedException extends Exception {

    private Throwable _target;

    public ChainedException() {
        super();
    }

    public ChainedException(String message) {
        super(message);
    }

    public ChainedException(Throwable target) {
        super(target == null ? null : target.toString());
        _target = target;
    }

    public ChainedException(Throwable target, String message) {
        super(message);
        _target = target;
    }

    public ChainedException(String message, Throwable target) {
        this(target, message);
    }

    /** The wrapped exception: the one given to the constructor, else the cause. */
    public Throwable getTargetException() {
        return _target != null ? _target : super.getCause();
    }

    public Throwable getCause() {
        Throwable cause = super.getCause();
        return cause != null ? cause : _target;
    }

    /** The last exception of the chain of this one. */
    public Throwable getRootException() {
        return getRootException(this);
    }

    /** The next exception down the chain of t, or null. */
    public static Throwable getTargetException(Throwable t) {
        if (t == null) {
            return null;
        }
        if (t instanceof ChainedException) {
            return ((ChainedException) t).getTargetException();
        }
        if (t instanceof java.lang.reflect.InvocationTargetException) {
            return ((java.lang.reflect.InvocationTargetException) t).getTargetException();
        }
        return t.getCause();
    }

    /** The last exception down the chain of t (t itself when it wraps none); null for null. */
    public static Throwable getRootException(Throwable t) {
        if (t == null) {
            return null;
        }
        Map<Throwable, Boolean> seen = new IdentityHashMap<Throwable, Boolean>();
        Throwable cur = t;
        while (true) {
            seen.put(cur, Boolean.TRUE);
            Throwable next = getTargetException(cur);
            if (next == null || seen.containsKey(next)) {
                return cur;
            }
            cur = next;
        }
    }

    /** Whether t or an exception down its chain is an instance of type. */
    public static boolean chainContains(Throwable t, Class type) {
        Map<Throwable, Boolean> seen = new IdentityHashMap<Throwable, Boolean>();
        for (Throwable cur = t; cur != null && !seen.containsKey(cur); cur = getTargetException(cur)) {
            if (type.isInstance(cur)) {
                return true;
            }
            seen.put(cur, Boolean.TRUE);
        }
        return false;
    }

    /** Appends the stack trace of t (and, when chained is true, of the exceptions it wraps). */
    public static StringBuffer printStackTrace(Throwable t, StringBuffer sb, boolean chained) {
        StringBuffer ret = sb != null ? sb : new StringBuffer();
        ret.append(dump(t, chained));
        return ret;
    }

    public static void printStackTrace(Throwable t, PrintStream out, boolean chained) {
        out.print(dump(t, chained));
        out.flush();
    }

    public static void printStackTrace(Throwable t, PrintWriter out, boolean chained) {
        out.print(dump(t, chained));
        out.flush();
    }

    private static String dump(Throwable t, boolean chained) {
        if (t == null) {
            return "null";
        }
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        Map<Throwable, Boolean> seen = new IdentityHashMap<Throwable, Boolean>();
        Throwable cur = t;
        boolean first = true;
        while (cur != null && !seen.containsKey(cur)) {
            seen.put(cur, Boolean.TRUE);
            if (!first) {
                pw.print("Caused by: ");
            }
            pw.println(cur);
            for (StackTraceElement ste : cur.getStackTrace()) {
                pw.println("\tat " + ste);
            }
            if (!chained) {
                break;
            }
            first = false;
            cur = getTargetException(cur);
        }
        pw.flush();
        return sw.toString();
    }
}
