package com.ralnoro.apps.treader;

import com.ralnoro.atk.command.AtkDataCmd;
import com.ralnoro.atk.model.AtkData;
import com.ralnoro.atk.model.AtkDataKey;

import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Replaces the INPUTSTREAM value of the command's data with
 * a READER wrapping that stream, and removes the INPUTSTREAM
 * value, so that later commands read the content through
 * the reader.
 * 
 */
public class StreamToReaderCmd extends AtkDataCmd 
{





//
//
//                                     run
//
//

	/**
	 * run method to convert InputStream to a Reader
	 */
	public void run() 
	{
		AtkData results = getAtkData();
	
		InputStream stream = (InputStream)results.getValue(AtkDataKey.INPUTSTREAM);
		if (stream != null) 
		{
			results.setValue(AtkDataKey.READER, new InputStreamReader(stream));
			results.removeValue(AtkDataKey.INPUTSTREAM);
		}
		setResults(results);
		setStatus(4);
	}
}
