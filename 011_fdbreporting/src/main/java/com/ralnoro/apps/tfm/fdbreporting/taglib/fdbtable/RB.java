package com.ralnoro.apps.tfm.fdbreporting.taglib.fdbtable;

/**
 * Resource lookup for this package's tags. One shared instance backs every static method.
 */
public final class RB extends com.ralnoro.util.RBBase {

   /**
    * Shared RB instance.
    */
	private static RB rb = new RB();

   /**
	* Return the resources of the class.
	*
	* @return Resources
	*/
	public static java.util.ResourceBundle getResources(){
		return rb._getResources();
	}

	/**
	 * The method accepts the key to the requested resource.
	 * 
	 * @return the value of the requested resource
	 */
	public static String getStringResource(String key){
		return rb._getStringResource(key);
	}

	/**
	 * The method accepts the key to the requested resource.
	 * 
	 * @return the value of the requested resource.
	 */
	public static String getStringResource(String property, String key){
		// Prefix and key are joined with no separator, so ("FDBSubTag.", "subTagCheck.txt") looks
		// up "FDBSubTag.subTagCheck.txt".
		return rb._getStringResource(property + key);
	}

	/**
	 * The method accepts the key to the requested resource and a Locale specifying country and language. 
	 *  
	 * @return the value of the requested resource and Locale.
	 */
	public static String getStringResource(String property, String key, java.util.Locale locale){
		// Same concatenation, resolved for the given locale.
		return rb._getStringResource(property + key, locale);
	}

   /**
    * Method to get a string resoucre using the provided
    * locale. If the resources does not exist for the 
    * provided locale the defalt resource will be retured.
    * @return the value the requested resource
    * using the provided locale.
    */

	public static String getStringResource(String key, java.util.Locale locale){
		return rb._getStringResource(key, locale);
	}

}
