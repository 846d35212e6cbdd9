package com.ralnoro.apps.tfm.planning.servlet.actions;

import com.ralnoro.util.RBBase;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * This class is a special purpose resource bundle that provides
 * access resources maintained in this form to be managed in one 
 * location. <P>
 *
 * <I>What is <code>RB</code>?</I>
 * <BR>
 * <code>RB</code> is a wrapper around methods that acquire 
 * localized strings or resources. The advantage is that 
 * resources can be accessed by classname and resourcename as 
 * well as a simple string. Either
 * <CODE>
 *      RB.getStringResource( "myclass.mystring.txt" )
 * </CODE> 
 * will access the string  
 * <CODE>
 *      "myclass.mystring.txt"
 * </CODE>
 * or 
 * <CODE> 
 *      RB.getStringResource( "myclass.", "mystring.txt")
 * </CODE>
 * can be used. The two keys are simply concatenated.
 */
public final class RB extends RBBase 
{
    /**
     * Single shared instance; all static methods go through it.
     */
    private static RB rb = new RB();

    /** Return the resource bundle
     *
     * @return ResourceBundle Resource Bundle class.
     */
    public static ResourceBundle getResources() 
    {
        return rb._getResources();
    }
    
    /** Get a string resource represented by localization key
     *  <em>key</em>.
     *
     * @param  key Class & system name that represented by this resource.
     * @return value Localized string.
     */
    public static String getStringResource(String key) 
    {
        // The whole key is passed as given, for example "LoginAction.loggedin.txt".
        return rb._getStringResource(key);
    }

    /** Get a string resource represented by localization key
     *  <em>classKey</em> followed by <em>sysKey</em>. This will 
     *  provide a convenience mechanism to access localized strings.
     *
     * @param  classKey Class & system name that represented by this resource.
     * @param  sysKey   System name for this resource.
     * @return value Localized string.
     */
    public static String getStringResource(String classKey, String sysKey) 
    {
        // The keys are joined with no separator, so classKey must end with its own dot, as the
        // actions' RB_KEY constants do. "LoginAction." and "loggedin.txt" give
        // "LoginAction.loggedin.txt".
        return rb._getStringResource(classKey + sysKey);
    }

    /** Get an string resource represented by localization key
     *  <em>classKey</em> followed by <em>sysKey</em>, localized 
     *  to <em>locale</em>. This will provide a convenience mechanism 
     *  to access localized strings.
     *
     * @param  classKey Class & system name that represented by this resource.
     * @param  sysKey System name for this resource.
     * @param  locale Locale to localize this resource to.
     * @return value Localized string.
     */
    public static String getStringResource(
                            String classKey, String sysKey, Locale locale) 
    {
        // Same concatenation as the two-argument form, with the string looked up for the given
        // locale.
        return rb._getStringResource(classKey + sysKey, locale);
    }

    /** Get a string resource represented by localization key
     *  <em>key</em>. This will provide a convenience 
     *  mechanism to access localized strings.
     *
     * @param  key resource name that represented by this resource.
     * @param  locale Locale to localize this resource to.
     * @return value Localized string.
     */
    public static String getStringResource(String key, Locale locale) 
    {
        // Single-key lookup for the given locale. The caller supplies any class prefix.
        return rb._getStringResource(key, locale);
    }
}
