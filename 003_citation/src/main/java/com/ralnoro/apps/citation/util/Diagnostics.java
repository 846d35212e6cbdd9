/*
 * Static helpers that probe class loading and the running JVM for troubleshooting; each one
 * returns a result or text instead of throwing. detailsForClass and getJVMStartupCmdLine build
 * printable reports. main prints the class report for each argument, or for one fixed class when
 * none are given, and then the JVM argument listing.
 */
package com.ralnoro.apps.citation.util;

import java.lang.management.ManagementFactory;
import java.util.List;

/**
 * Testing and diagnostic methods.
 */
public class Diagnostics {
    public static boolean classExists(String className) {
        boolean result;
        try {
            // Class.forName also initializes the class, so a failure in its static initializers or
            // a missing linked class is caught here as a Throwable and reported as false.
            result = Class.forName(className) != null;
        } catch (Throwable t) {
            result = false;
        }
        return result;
    }
    
    public static String getJVMStartupCmdLine() {
        StringBuilder sb = new StringBuilder();
        sb.append(
                L10N.getDefaultL10N().getString(
                        "wrs.util.bootstrap.mostJavaInputArguments.txt"))
            .append(" [");

        // Arguments are numbered from 1, each on its own indented line inside the brackets, so two
        // JVM arguments yield entries "1." and "2.".
        int i = 1;
        // These are the options passed to the JVM itself, not the arguments given to main.
        List<String> inputArgs = ManagementFactory.getRuntimeMXBean().getInputArguments();
        for (String arg : inputArgs) {
            sb.append("\n  ").append(i++).append(".\t").append(arg);
        }
        
        sb.append("\n].");  // end bracket
        
        return sb.toString();
    }
    
    /**
     * For a class name, looks up details (if possible, etc)
     * @param className
     * @return a description of the class, its package and class loader
     */
    public static String detailsForClass(String className) {
        StringBuilder sb = new StringBuilder(200);
        sb.append("Looking up details for class: ").append(className);
        
        try {
            Class c = Class.forName(className);
            sb.append("\n\t").append("FOUND class: ").append(c);
            
            // The package can be null, for example for a class in the default package, and is
            // appended as it is.
            Package p = c.getPackage();
            sb.append("\n\t").append("The package (null is allowed): ").append(p);
            
            ClassLoader cl = c.getClassLoader();
            
            sb.append("\n")
                .append("*******\n\t")
                .append("The class LOADER is (")
                .append(cl)
                .append(")")
                .append("\n*******\n");
        } catch (ClassNotFoundException cnfe) {
            // This catch is checked before the Throwable catch, so only a missing class gets this
            // marker; a class that is found but fails to load or initialize is reported with its
            // error text below.
            sb.append("\n** CLASS NOT FOUND ! **\n");
        } catch (Throwable t) {
            sb.append("\n**\n\tLookup resulted in exception/error: ").append(t).append("\n**\n");
        }
        return sb.toString();
    }
    
    /**
     * Test stuff
     * @param args
     */
    public static void main(String[] args) {
        // With no arguments, the report is for a fixed class name, so the tool still shows whether
        // that class can be loaded.
        if (args == null || args.length == 0) {
            String className1 = "javax.help.BadIDException";
            System.out.println(Diagnostics.detailsForClass(className1));
        } else {
            for (String arg : args) {
                System.out.println(Diagnostics.detailsForClass(arg));
            }
        }

        // print the command line
        System.out.println(Diagnostics.getJVMStartupCmdLine());
    }

}
