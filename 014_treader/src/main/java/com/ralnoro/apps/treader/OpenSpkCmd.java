/*
 * Builds an Spk transport for the file name set on the command and returns it as the command's
 * "Transport" result. If the shared properties table holds a TEMP value, that path becomes the Spk
 * directory. Status 4 marks success; any exception gives status 16 with the exception attached.
 */
package com.ralnoro.apps.treader;

import com.ralnoro.atk.AtkPropertiesTable;
import com.ralnoro.atk.command.AtkCmd;
import com.ralnoro.atk.model.AtkDataKey;
import com.ralnoro.atk.model.AtkDataObject;
import com.ralnoro.atk.model.AtkDataType;
import com.ralnoro.retrieve.spk.Spk;

import java.io.File;

public class OpenSpkCmd extends AtkCmd
{
	private String _filename;

	public void run()
	{
		try
		{
			Spk _spk = new Spk();
			_spk.setFileName(_filename);
			
			String directory = null;		
			AtkPropertiesTable properties = AtkPropertiesTable.getInstance();
			
			String temp = (String) properties.getProperty("TEMP");
			
			if(temp != null)
			{
				if(!(temp.endsWith(File.separator)))
					directory = temp + File.separator;
				else
					directory = temp;
					
				_spk.setDirectory(directory);
			}
		
			AtkDataObject results = new AtkDataObject("Transport", AtkDataType.getType("Transport"));

			results.setValue(AtkDataKey.getKey("Transport"), _spk);
	
			setResults(results);
			setStatus(4);
		}catch(Exception ex){
			setStatus(16, ex);
		}
	}

	public synchronized Object clone() throws CloneNotSupportedException
	{
		OpenSpkCmd clone = (OpenSpkCmd)super.clone();
		// Gives the clone the same file name, so running it opens the same file.
		clone.setFileName(_filename);
	return clone;
	}

	public String getFileName()
	{
		return(_filename);
	}

	public void setFileName(String filename)
	{
		_filename = filename;
	}
}
