// Stand-in for the maker's platform class com.ralnoro.util.ExceptionUtil: helpers over chains of
// exceptions.
package com.ralnoro.util;

import java.util.IdentityHashMap;
import java.util.Map;

public final class ExceptionUtil {
    /** Packages whose frames are left out of a trimmed stack trace. */
    public static final String[] DEFAULT_EXCLUDED_PACKAGES = {"org.apache.", "javax.servlet.", "java.", "sun.", "jdk."};

    private ExceptionUtil() {
    }

    /**
     * The first exception down the chain that says it is authoritative
     * (ExceptionCodeInterface.isAuthoritative), else the last one of the chain.
     */
    public static Throwable locateAuthoritativeOrLastException(Throwable t) {
        Map<Throwable, Boolean> seen = new IdentityHashMap<Throwable, Boolean>();
        Throwable last = t;
        for (Throwable cur = t; cur != null && !seen.containsKey(cur); cur = ChainedException.getTargetException(cur)) {
            seen.put(cur, Boolean.TRUE);
            if (cur instanceof ExceptionCodeInterface && ((ExceptionCodeInterface) cur).isAuthoritative()) {
                return cur;
            }
            last = cur;
        }
        return last;
    }

    /**
     * Appends t and its stack (frames of the excluded packages at the bottom left out), then,
     * when chained, the same for each exception down its chain.
     */
    public static StringBuffer generateStackTrace(StringBuffer sb, Throwable t, String[] excludedPackages, boolean chained) {
        Map<Throwable, Boolean> seen = new IdentityHashMap<Throwable, Boolean>();
        String ls = System.getProperty("line.separator");
        boolean first = true;
        for (Throwable cur = t; cur != null && !seen.containsKey(cur); cur = ChainedException.getTargetException(cur)) {
            seen.put(cur, Boolean.TRUE);
            if (!first) {
                sb.append("Caused by: ");
            }
            sb.append(cur).append(ls);
            StackTraceElement[] arr = cur.getStackTrace();
            int last = arr.length - 1;
            while (last > 0 && excluded(arr[last].getClassName(), excludedPackages)) {
                last--;
            }
            for (int i = 0; i <= last; i++) {
                sb.append("\tat ").append(arr[i]).append(ls);
            }
            if (last < arr.length - 1) {
                sb.append("\t[ ").append(arr.length - 1 - last).append(" lines suppressed ]").append(ls);
            }
            if (!chained) {
                break;
            }
            first = false;
        }
        return sb;
    }

    private static boolean excluded(String className, String[] excludedPackages) {
        if (excludedPackages != null) {
            for (String p : excludedPackages) {
                if (className.startsWith(p)) {
                    return true;
                }
            }
        }
        return false;
    }
}
