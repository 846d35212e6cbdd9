/*
 * Calls a generateWRSUrl method on a class that is looked up by name at run time, so this code
 * compiles without that class on the classpath. Each call resolves the class, builds an instance
 * with its public no-argument constructor, finds the four-argument method and invokes it,
 * returning its String result. Nothing is cached or shared between calls. Every Exception on the
 * way becomes a non-authoritative CitationException, and a RemoteException thrown inside the
 * target gets its own message.
 */
package com.ralnoro.apps.citation.model.wip;

import com.ralnoro.apps.citation.util.CitationException;
import com.ralnoro.services.session.SessionContextInterface;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.util.List;

public class WRSInternalXferToWRS {
    private static final String TARGET_JAR_NAME = "sas.wrsremote.jar";
    private static final String TARGET_CLASS_NAME = "com.ralnoro.wrsremote.XferToWRS";
 
    /**
     * The four arguments are passed through unchanged. Any Exception, runtime ones included,
     * leaves as a CitationException, while Errors pass through.
     */
    public String generateWRSUrl (SessionContextInterface sci, String emptyPlaceholderUI, List<String> nameList, List<String> valueList) throws 
                                            RemoteException, IllegalArgumentException, CitationException
    {
        try {
            // 0) load class name
            Class wrs = getTargetClass();
            // 1) instantiate it
            Object instance = wrs.getConstructor().newInstance();
            // 2) find method
            Method method = getGenerateWRSUrlMethod(wrs);
            // 3) invoke instance method
            String urlFromWrs = (String) method.invoke(instance, sci, emptyPlaceholderUI, nameList, valueList);
            // The cast needs the target to return a String or null; any other type raises
            // ClassCastException, reported below as an unknown failure.
            return urlFromWrs;
        } catch (CitationException e) {
            // Rethrown as is so the class-load message from getTargetClass is not wrapped a second
            // time by the catch-all below.
            throw e;
        } catch (IllegalAccessException e2) {
            throw new CitationException(e2, "code error", false);
        } catch (InvocationTargetException e3) {
            // The invoked method's own exception arrives wrapped; getCause unwraps it so the new
            // exception records the real failure.
            Throwable target = e3.getCause();
            if (target instanceof RemoteException) {
                RemoteException re = (RemoteException) target;
                throw new CitationException(re, "Remote service failure", false);
            }
            throw new CitationException(target, "Unknown failure", false);
        } catch (Exception e) {
            throw new CitationException(e, "unknown failure", false);
        }
    }
    /**
     * getMethod finds only public methods, inherited ones included, and the parameter types must
     * match exactly, so a target declared with ArrayList instead of List would not be found.
     */
    private static Method getGenerateWRSUrlMethod(Class wrs) throws SecurityException, NoSuchMethodException {
        String methodName = "generateWRSUrl";
        Class[] paramList = new Class[] {
                SessionContextInterface.class, String.class, List.class, List.class};
        Method method = wrs.getMethod(methodName, paramList);
        return method;
    }
    private static Class getTargetClass() throws CitationException {
        try {
            Class wrs = Class.forName(TARGET_CLASS_NAME);
            return wrs;
        } catch (Exception e) {
            // The jar name is only advice in the message; nothing here loads from it.
            throw new CitationException(e, "CLASS LOAD ERROR ("+TARGET_CLASS_NAME+") you probably need to add jar ("+TARGET_JAR_NAME+")", false);
        }
    }
}
