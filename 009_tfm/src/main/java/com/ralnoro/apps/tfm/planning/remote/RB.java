package com.ralnoro.apps.tfm.planning.remote;

import com.ralnoro.util.RBBase;

import java.util.Locale;
import java.util.ResourceBundle;

/*****************************************************************************/
//FILE: RB.java
//DESC: This is a implementation of the RBBase class
/*****************************************************************************/
/** * This class provides access to the string resources defined for the classes that are defined   * in the package.   */
public final class RB extends RBBase{ 
	/**	 * Instance of RB	 */	private static RB rb = new RB(); 

	/**	 * This method returns a String containing the value for the resource	 * identified by <code>resourceKey</code> from the resource bundle.	 * @param resourceKey containing the key for the resource in the bundle.	 * @return a String containing the value for the resource identified by 	 * <code>resourceKey</code>. */
	public static String getStringResource(String resourceKey) {		return rb._getStringResource(resourceKey);	}//#method getStringResource  
    /**     * This method returns a String containing the value for the resource     * identified by <code>resourceKey</code> from the resource bundle     * for the locale identified by <code>locale</code>.     * @param resourceKey containing the key for the resource in the bundle.     * @param locale containing the Locale instance to use to perform the      * lookup  of the resource bundle.     * @return a String containing the value for the resource identified by     * <code>resourceKey</code>.     */
     public static String getStringResource(String resourceKey, Locale locale) {          return rb._getStringResource(resourceKey, locale);      }//#method getStringResource
    /**     * This method returns a String containing the value for the resource     * identified by <code>resourceKey</code> followed by <code>subKey</code>     * from the resource bundle.     * @param resourceKey containing the class prefix of the key.     * @param subKey containing the rest of the key for the resource in the bundle     * @return a String containing the value for the resource identified by     * <code>resourceKey</code> and <code>subKey</code>.     */
     public static String getStringResource(String resourceKey, String subKey) {          return rb._getStringResource(resourceKey + subKey);      }//#method getStringResource
	/**
	 * Looks up the key formed by appending subKey to resourceKey, for example "Controller." plus
	 * "info.remotePort.txt", in the given locale.
	 */
	public static String getStringResource(String resourceKey, String subKey, Locale locale) {		return rb._getStringResource(resourceKey + subKey, locale);	}
	/*	 * This method returns the resource bundle of this package.	 * @return the ResourceBundle holding the resources. 	 */
 public static ResourceBundle getResources() 	 { 		 return rb._getResources(); 	 }	}
