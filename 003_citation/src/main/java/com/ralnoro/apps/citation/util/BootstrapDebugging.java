/*
 * Builds a text report of class loaders, but only when the enabling property is set; otherwise
 * doAnalysis returns an empty string. It walks the parent chain from the system loader, then from
 * this class's own loader, numbering each distinct loader once. It then loads a fixed set of class
 * names plus any from a comma-separated property and reports the number of the loader that defined
 * each. The report ends with a dump of every numbered loader.
 */
package com.ralnoro.apps.citation.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Package protected! Do not call this class unless
 * in a special one-off debugging mode.
 */
class BootstrapDebugging {
    /**
     * Read once at class initialization, so changing the property later has no effect.
     */
    private static final boolean DEBUG_INFO_NEEDED = PropertyHelper.getPropertyAsBool("wrs.bootstrap.debugging.enable", false);
    /**
     * May be null or empty, and both are checked before use. The split does not trim, so "a.B,
     * c.D" yields " c.D", which then fails to load.
     */
    private static final String	DEBUG_EXTRA_CLASSES_TO_CHECK = PropertyHelper.getProperty("wrs.bootstrap.debugging.extraClasses");

    
    
    /**
     * A non-static inner class, so each instance holds a reference to its enclosing
     * BootstrapDebugging.
     */
    class ClassLoaderInfo {
        /**
         * Numbers start at 1 and continue across both walks without gaps, because a walk stops at
         * the first repeated loader.
         */
        int _orderEncountered;
        ClassLoader _loader;
        boolean _isSystemClassLoader;
        ClassLoaderInfo(ClassLoader classLoader, int orderEncountered, boolean isSystem) {
            _orderEncountered = orderEncountered;
            _loader = classLoader;
            _isSystemClassLoader = isSystem;
        }
        public String toString() {
            StringBuffer sb = new StringBuffer(500);
            sb.append("\n\n===== class loader encountered # ").append(_orderEncountered).append(" =====");
            if (_isSystemClassLoader) {
                sb.append("\n**** SYSTEM CLASS LOADER ****");
            }
            sb.append("\n Loader's toString()\n").append(_loader);
            return sb.toString();
        }
    }
    
    /**
     * A RuntimeException is written into the report instead of thrown, and the end marker is still
     * appended.
     */
    public String doAnalysis() {
        if (! DEBUG_INFO_NEEDED) {
            return "";
        }
        StringBuffer sb = new StringBuffer(2000);
        sb.append("\n************ begin CLASS LOADER ANALYSIS ***************\n");
        try {
            final List allClassLoaders = getAllClassLoaders();
            analyzeVariousClasses(sb, allClassLoaders);
            sb.append("\n ********* Showing detailed info about each located ClassLoader *****************\n");
            sb.append(" -- Note that the 'system' class loaders are listed first to be sure to distinguish them\n");
            sb.append("    but that the 'non-system' ones are normally the ones encountered\n");
            for (Iterator it = allClassLoaders.iterator(); it.hasNext(); ) {
                final ClassLoaderInfo cli = (ClassLoaderInfo) it.next();
                sb.append(cli);
            }
        } catch (RuntimeException e) {
            sb.append("Unexpected exception: ").append(e);
        }
        sb.append("\n************  end  CLASS LOADER ANALYSIS ***************\n\n");
        return sb.toString();
    }
    
    /**
     * The system chain is walked first, so a loader on both chains is marked as system. Example:
     * system loader gets 1 and its parent 2, and the walk ends at the null bootstrap parent. If
     * this class's loader is a child of loader 1, it gets 3 and the walk then stops.
     */
    public List getAllClassLoaders() {
        final List allClassLoaders = new ArrayList();
        ClassLoader systemCL = ClassLoader.getSystemClassLoader();
        ClassLoader currentCL = getClass().getClassLoader();
        
        // scan up to system
        addAllLoaders(allClassLoaders, systemCL, true);
        // scan up to non-system
        addAllLoaders(allClassLoaders, currentCL, false);
        return allClassLoaders;
    }
    
    /**
     * A class from the bootstrap loader has a null loader, which no entry holds, so
     * java.lang.String can show NOT FOUND. A name that cannot be loaded records the exception, and
     * an Error is also printed to standard error.
     */
    private void analyzeVariousClasses(StringBuffer sb, List allClassLoaders) {
        final List names = new ArrayList();
        names.add(getClass().getName());
        names.add("java.lang.String"); // maybe system 
        names.add("org.apache.log4j.Category"); // maybe not system
        names.add("com.ralnoro.graphics.map.ESRIMap"); // shouldn't exist!!! shouldn't get a ClassLoader!
        names.add("not.a.real.class"); 
        if (DEBUG_EXTRA_CLASSES_TO_CHECK != null && DEBUG_EXTRA_CLASSES_TO_CHECK.length() > 0) {
        	names.addAll(Arrays.asList(DEBUG_EXTRA_CLASSES_TO_CHECK.split(",")));
        }
        sb.append("\n ********* Scanning selected classes for ClassLoader which loaded it ************\n");
        for (Iterator it = names.iterator(); it.hasNext(); ) {
            final String className = (String) it.next();
            sb.append("\nClass:\t ").append(className).append(" ClassLoader # ");
            try {
                final Class clazz = Class.forName(className);
                final ClassLoader loader = clazz.getClassLoader();
                final ClassLoaderInfo cli = scanForLoader(loader, allClassLoaders);
                if (cli == null) {
                    sb.append("** NOT FOUND **");
                } else {
                    sb.append(cli._orderEncountered);
                }
            } catch (Exception e) {
                sb.append("Exception encountered: ").append(e);
            } catch (Error e) {
                sb.append("**\n** UNEXPECTED *ERROR* encountered: ").append(e);
                e.printStackTrace();
            }
        }
    }
    
    private void addAllLoaders(final List allClassLoaders,
            final ClassLoader cl2,
            final boolean isSystemCLs) 
    {
        // Starts after the entries already listed, so the second walk's numbers follow the
        // first's.
        int ii = allClassLoaders.size() +1;
        for (ClassLoader cl = cl2; cl != null; cl = cl.getParent(), ii++) {
            // must handle recursion in case the same
            // CL appears in the hierarchy twice.
            final ClassLoaderInfo tst = scanForLoader(cl, allClassLoaders);
            if (tst != null) {
                // Stops the whole walk, since this loader's ancestors were already added by the
                // same earlier walk.
                return;
            }
            allClassLoaders.add(new ClassLoaderInfo(cl, ii, isSystemCLs));
        }
    }
    /**
     * A linear search that compares loaders by identity and returns null when none matches.
     */
    ClassLoaderInfo scanForLoader (ClassLoader loader, List classLoaders) {
        ClassLoaderInfo cli = null;
        for (Iterator it = classLoaders.iterator(); it.hasNext(); ) {
            final ClassLoaderInfo tst = (ClassLoaderInfo) it.next();
            if (loader == tst._loader) {
                cli = tst;
                break;
            }
        }
        return cli;
    }
}
