package com.ralnoro.apps.treader;

import com.ralnoro.atk.command.AtkCommandException;
import com.ralnoro.atk.command.AtkDataCmd;
import com.ralnoro.atk.model.AtkData;
import com.ralnoro.atk.model.AtkDataKey;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * This command consumes the passed input stream and stores it out to a file
 * with the name specified as the LOCATION key within the original AtkData.  If
 * the key holds no value, the string form of the AtkData is used as the name
 * of the output file.
 */
public class InputStreamToFileCmd extends AtkDataCmd {
    private InputStream _stream;
    private boolean _deleteOnExit = true;

    public InputStreamToFileCmd() {
        super();
        setDescription("InputStreamToFileCmd");
    }


    /**
     * This property determines whether or not to call the
     * deleteOnExit method of the file class, marking the file to be deleted
     * upon exit.  Set this to true to handle the deletion of the file
     * automatically for you, or use false to not set this method and manually
     * delete the file yourself.
     *
     * Default is true.
     * @param deleteOnExit
     */
    public void setDeleteOnExit(final boolean deleteOnExit) {
        _deleteOnExit = deleteOnExit;
    }

    /**
    * Performs pre-execution checks.
    * @throws AtkCommandException
    */
   public void init() throws AtkCommandException {
	   super.init();
	   // The stream is required. init fails before run if it is missing or is not an InputStream.
	   Object stream = _data.getValue(AtkDataKey.INPUTSTREAM);

	   if (stream == null) {
		   throw new AtkCommandException("No InputStream specified");
	   }

	   if (!(stream instanceof InputStream)) {
		   throw new AtkCommandException("InputStream specified is not a java.io.InputStream");
	   }
	    _stream = (InputStream) stream;
    }

    public void run() {
        try {
            AtkData results = (AtkData)_data.clone();
            String filename = (String) results.getValue(AtkDataKey.LOCATION);
            // With no LOCATION, the string form of the data becomes the file name. That name is
            // then written back to LOCATION in the results.
            filename = (filename == null) ? results.toString() : filename;

            File file = new File(filename);
            // Deletion is registered before the file is written, so it applies even if writing
            // fails partway.
            if (_deleteOnExit) {
                file.deleteOnExit();
            }
            BufferedOutputStream writer = new BufferedOutputStream(new FileOutputStream(file));
            try {
            // An existing BufferedInputStream is used as is instead of being wrapped again.
            BufferedInputStream stream = (_stream instanceof BufferedInputStream) ? (BufferedInputStream)_stream :
                                                                                new BufferedInputStream(_stream);
            try {
            // Use the available byte count as the block size, or 4096 if it is out of range.
            int length = stream.available();
            length = (length > 4096 || length < 1) ? 4096 : length;

            // For example, available() of 0 gives 4096, 100 gives 100, and 10000 gives 4096.
            byte[] bytes = new byte[length];
            // end of stream is -1.  We might receive less than stream.available at any one point.
            while ((length = stream.read(bytes, 0, bytes.length)) != -1) {
                writer.write(bytes, 0, length);
            }
            } finally {
            // The input stream is closed here, so later commands cannot read it again.
            stream.close();
            }
            } finally {
            writer.close();
            }
            // LOCATION always holds the file name that was written, including a name derived from
            // toString.
            results.setValue(AtkDataKey.LOCATION, filename);
            setResults(results);
            setStatus(4);

        } catch (Exception ex) {
            setStatus(16, ex);
        }


    }
}
