package com.ralnoro.apps.treader;

import com.ralnoro.atk.model.AtkData;
import com.ralnoro.atk.model.AtkDataKey;

/*
 * SaveAsFilenameCmd... Uses the location already present in the data, or generates one when it is missing.
 */
public class SaveAsFilenameCmd extends GenerateTempFilenameCmd {

    public SaveAsFilenameCmd() {
        setDescription("SaveAsFilenameCmd");
    }

    /**
     * run... Decides what to do with the content and location.
     */
    public void run() {
        try {
	        AtkData results = getAtkData();
    	    String filename = (String) results.getValue(AtkDataKey.LOCATION);
    	    // Without a LOCATION, the superclass generates a filename. Otherwise the existing data
    	    // is passed on unchanged with status 4.
    	    if(filename == null) {
    	        super.run();
    	    } else {
                setResults(results);
                setStatus(4);
    	    }
    	} catch (Exception ex){
	        setStatus(16, ex);
	        return;
    	} // end try/catch
    } // end run()

} // end SaveAsFilenameCmd -- End of file.
