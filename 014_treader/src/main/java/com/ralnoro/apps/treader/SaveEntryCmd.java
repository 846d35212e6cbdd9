package com.ralnoro.apps.treader;

import com.ralnoro.atk.AtkCommandDirector;
import com.ralnoro.atk.command.AtkCmd;
import com.ralnoro.atk.command.AtkDataCmd;
import com.ralnoro.atk.model.AtkData;
import com.ralnoro.atk.model.AtkDataKey;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
  * SaveEntryCmd provides a mechanism to write the contents of a collection of entries
  * to a given target.  If the target is a collection, each contents written to a separate
  * file.  The filename used for each file is the directory of the preceding entry's file, appended with
  * the entry's full name.
  * 
  * This is the kind of "write all selected entries to filelocation" operator.
  * 
  * 
  * @see com.ralnoro.atk.command.AtkDataCmd
  * 
  *  
  * 
  */
public class SaveEntryCmd extends AtkDataCmd
{

	//
	//
	//                         Instance Variables
	//
	//

	/**
	 * Next message to be excuted.
	 */
	private String _message;







//
//
//                                     run()
//
//

	/**
	  * run method that is called when the command is executed
	  */
	public void run()
	{
		try 
		{
			// establish what entry data we have
			AtkData  data  = getAtkData();
			AtkData[] entries = (AtkData[])data.getValue(AtkDataKey.DATA);

			// Get the command director
			AtkCommandDirector director = AtkCommandDirector.getInstance();

			// iterate through all entries and save the contents 
			// to a file.
			for (int i=0; (entries != null) && (i<entries.length); i++)
			{
				// Get the entry
				AtkData entry = entries[i];

				// Get its contents, if packaged as bytes
				byte[] bytes = (byte[])entry.getValue(AtkDataKey.BYTES);

				InputStream is;
				if (null != bytes)
				{
		
					// install contents as inputstream
					is = new ByteArrayInputStream(bytes);
					entry.setValue(AtkDataKey.INPUTSTREAM, is);
					entry.removeValue(AtkDataKey.BYTES);
					
				}
				else
					is = (InputStream)entry.getValue(AtkDataKey.INPUTSTREAM);
					
					
				if (is != null)	
				{

					// use the directory of the preceding entry's file as our path prefix
					if (i > 0)
					{
						String filename = (String)entries[i-1].getValue(AtkDataKey.LOCATION);

						if (null != filename)
						{
							File file = new File(filename).getParentFile();
							filename = file.getPath() + File.separator + entry.toString();
							if (!isWithin(file, new File(filename)))
								continue;
							entry.setValue(AtkDataKey.LOCATION, filename);
						}
					}
					AtkCmd cmd = (AtkCmd)director.runNow(_message, entry);

					if (!(cmd.isSuccessful()))
					{

						setResults(getSource());
						setStatus(cmd.getStatus());
						return;
					}
				}
		}

		} 
		catch (Exception e) 
		{
			setResults(getSource());
			setStatus(16, e);
			return;
		}

		setResults(getSource());
		setStatus(4);
	}


	

//
//
//                    Properties
//
//

	/**
 	* Set the next message to be executed.  
 	*
    	* @param message Message
 	*/
	public void setNextMessage(String message) 
	{
		_message = message;
	}

	/**
	 * Returns whether the target file lies inside the base directory.
	 */
	private static boolean isWithin(File base, File target) throws IOException
	{
		String basePath   = base.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		if (!basePath.endsWith(File.separator))
			basePath += File.separator;
		return targetPath.startsWith(basePath);
	}
	
	
	
	
	
	
	
	
//
//
//                                   Object Methods
//
//

	/**
	  *
	  * Clone this object.
	  * 
	  * @return Object clone of this object
	  * @exception CloneNotSupportedException exception thrown when cloning is not supported.
    */

	public synchronized Object clone() throws CloneNotSupportedException {
		SaveEntryCmd clone = (SaveEntryCmd)super.clone();
	
		clone._message = _message;
	
		return clone;
	}

}
