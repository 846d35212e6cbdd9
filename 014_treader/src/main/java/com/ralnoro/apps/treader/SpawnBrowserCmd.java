package com.ralnoro.apps.treader;

import com.ralnoro.atk.AtkPropertiesTable;
import com.ralnoro.atk.command.AtkCommandException;
import com.ralnoro.atk.command.AtkDataCmd;
import com.ralnoro.atk.model.AtkData;
import com.ralnoro.atk.model.AtkDataKey;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.MessageFormat;

/**
  * SpawnBrowserCmd provides a mechanism for invoking a browser to
  * view a given target.  The target may be a url or filename and it
  * is validated prior to invoking browser.
  * 
  * @see com.ralnoro.atk.command.AtkDataCmd
  * 
  */
public class SpawnBrowserCmd extends AtkDataCmd
{

//
//
//                                         Constructor
//
//

	/**
	  * Default Constructor to instantiate the Spawn Browser command
	  */
	public SpawnBrowserCmd()
	{
		setDescription("SpawnBrowserCmd");
	}





//
//
//                                             init
//
//

	/**
	  * init method that is called before the command is executed
	  */
	public void init() throws AtkCommandException
	{
		try 
		{
			// initialize the data from the source
			super.init();

			// Verify Browser resource
			AtkPropertiesTable properties = AtkPropertiesTable.getInstance();
			String             browser     = (String)properties.getProperty("BROWSER");

			if (null == browser)
				throw new AtkCommandException("No browser specified");
		}
		catch (Exception e)
		{
			throw new AtkCommandException(e.getMessage());
		}
	}





//
//
//                                               run()
//
//

	/**
	  * run method that is called when the command is executed
	  */ 
	public void run()
	{
		// retrieve the data from the source
		try 
		{
			AtkData   results = (AtkData)_data.clone();

			String  filename  = (String)results.getValue(AtkDataKey.LOCATION);
			filename = (filename != null) ? filename : "";

			// Use the target as a url if it is one; otherwise try it as a file url
			String url = null;
			try {
				new URL(filename);
				url = filename;
			} catch (MalformedURLException mfe) {
				try {
					String temp = filename;

					// convert the filename to a file url
					temp = temp.replace('\\', '/');
					temp = "file:///" + temp;	
					new URL(temp);
					url = temp;
				} catch (MalformedURLException mfei) {

				}		
			}
			filename = (url != null) ? url : filename;

			AtkPropertiesTable properties = AtkPropertiesTable.getInstance();

			Object property = properties.getProperty("BROWSER_COMMAND");
			String cmd      = (property == null) ? null : property.toString();

			String browser = (String)properties.getProperty("BROWSER");

			// without a command template the filename is passed to the browser
			String[] cmdArray;
			if (null == cmd)
			{
				cmdArray = new String[] { browser, filename };
			}
			else
			{
				Object[] args = new Object[2];
				args [0] = browser;		
				args [1] = filename;		

				// each template word is formatted into its own argument
				cmdArray = cmd.trim().split("\\s+");
				for (int i = 0; i < cmdArray.length; i++)
				{
					MessageFormat mf = new MessageFormat(cmdArray[i]);
					cmdArray[i] = mf.format(args);
				}
			}


			Runtime runtime = Runtime.getRuntime();
			runtime.exec(cmdArray);

			setResults(results);
			setStatus(4);				
		}
		catch (Exception e) 
		{
			setStatus(16, e);
		}
	}

}
