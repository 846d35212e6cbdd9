package com.ralnoro.apps.treader;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

/**
 * SpkResources provides access to error and status resouces. 
 * 
 */
public class SpkResources 
{

//
//
//                 Instance Variables
//
//

	/**
	 * Instance of resource bundle
	 */
	private static ResourceBundle _resources;





//
//
//                                 getResources
//
//

	/**
	 * Return a <b>ResourceBundle</b> object for the default locale,
 	* loading the com/ralnoro/apps/treader/Resources bundle on first access.
 	* Exits the application if the bundle cannot be loaded.
    * 
    */
	public static ResourceBundle getResources() 
	{
		if (_resources == null) 
		{
			// try to access the resources
			try 
			{
				// set locale
				Locale locale = Locale.getDefault();

				// load them into memory
				_resources = ResourceBundle.getBundle("com/ralnoro/apps/treader/Resources", locale);

			} 
			catch (MissingResourceException mre) 
			{
				mre.printStackTrace();
			}
		}
	
		// couldn't be loaded?
		if (null == _resources) 
		{        
			JOptionPane.showMessageDialog(null, "Could not load resources from res.properties.", "Error", JOptionPane.ERROR_MESSAGE);
			System.exit(-1);
		}
	
		return _resources;
	}








}
