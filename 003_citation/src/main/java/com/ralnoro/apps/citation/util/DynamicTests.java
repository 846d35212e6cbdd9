package com.ralnoro.apps.citation.util;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * Obtain a list of class/method pairs. 
 *      instantiate the class, and
 *      method-invoke the method 
 * 
 * Intended for running arbitrary tests.
 */
public class DynamicTests {
    private Log _log;
    private SessionScopeManager _ssm;
    
    /**
     * constructor which provides the bare minimum necessary for this class to
     * function.
     * 
     * @param ssm
     * @param log
     */
    public DynamicTests(SessionScopeManager ssm, Log log) {
        _ssm = ssm;
        _log = log;
    }
    
    public void runSpecialDevelTests(String name) {
        // The property lists pairs: class, method, class, method. Nothing runs when it is missing
        // or empty.
        String[] arrayOfSpecialTests = PropertyHelper.getCommaDelimitedProperty(name);
        if (arrayOfSpecialTests != null && arrayOfSpecialTests.length > 0) {
            _log.log(Log.INFO, "Property (", name, ") locates values: ", arrayOfSpecialTests);
            runSpecialDevelTests(arrayOfSpecialTests);
        }
    }
    
    public void runSpecialDevelTests(String[] arrayOfSpecialTests) {
        String currentClassName;
        String currentMethodName;
        
        // Each pass consumes two entries. With an odd count the last index lookup throws, the
        // throw is logged below, and the loop ends because the counter is already past the end.
        for (int counter = 0; counter < arrayOfSpecialTests.length; /* the body does the increment */) {
            // first the class, then the method
            try {
                currentClassName = arrayOfSpecialTests[counter++];
                currentMethodName = arrayOfSpecialTests[counter++];
                _log.log(
                        Log.WARN,
                        "*\n*\n*\tINFO: Special Testing requested!  Testing:\n* class\t", currentClassName,
                        "\n* method\t", currentMethodName);
                
                // The test class needs a public constructor taking a SessionScopeManager and a
                // public no-argument method. Each pair gets a new instance.
                Class c = Class.forName(currentClassName);
                Constructor cons = c.getConstructor(SessionScopeManager.class);
                Object o = cons.newInstance(_ssm);
                Method m = c.getMethod(currentMethodName);
                
                m.invoke(o);
                _log.log(
                        Log.WARN,
                        "*\n*\n*\tINFO: test for method (", currentMethodName, ") completed\n*");
            } catch (Throwable t) {
                // lots of things that can be caught here!
                // we catch them all, but only log them
                _log.log(Log.ERROR, "Test threw exception", t);
            }
        }
    }
}
