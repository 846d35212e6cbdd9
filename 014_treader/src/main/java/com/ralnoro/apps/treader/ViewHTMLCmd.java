/*
 * Retrieves an HTML entry through the transport held in the command data, writes each of its
 * streams to a file, and returns the main file's temp name as LOCATION. The TEMP property gives
 * the base directory, or the current directory if unset; each target file must resolve inside it.
 * Failures on one file set status 16 and the loop goes on to the next file, while other exceptions
 * end the run with status 16.
 */
package com.ralnoro.apps.treader;

import com.ralnoro.atk.AtkPropertiesTable;
import com.ralnoro.atk.command.AtkViewCmd;
import com.ralnoro.atk.model.AtkData;
import com.ralnoro.atk.model.AtkDataKey;
import com.ralnoro.atk.util.AtkStreamOp;
import com.ralnoro.retrieve.Entry;
import com.ralnoro.retrieve.Html;
import com.ralnoro.retrieve.TransportInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ViewHTMLCmd extends AtkViewCmd {

   public void run() {
      try {
         AtkData data = _data;

         // Get temp dir
         AtkPropertiesTable   props = AtkPropertiesTable.getInstance();
         String temp = (String) props.getProperty("TEMP");
         if (temp != null) {
            // Ends the base with a separator so that the isInside prefix test compares whole
            // directory names.
            if (!temp.endsWith(File.separator)) {
               temp = temp + File.separator;
            }
         }
         else {
            temp = "." + File.separator;
         }
         
         Entry entry = (Entry)data.getValue(AtkDataKey.getKey("Entry"));
         TransportInterface transport = (TransportInterface)data.getValue(AtkDataKey.getKey("Transport"));

         // Retrieve the object
         Html html = transport.retrieveHTML(entry);

         InputStream[] streams = html.getInputStreams();
         String[] filenames = html.getFileNames();
         FileOutputStream fos = null;
         File tempDir = new File(temp);
      
         // A null streams array skips the loop; the check after the loop then reports it.
         for (int i=0; (streams != null) && (i < streams.length); i++) {
	         String filename = GenerateTempFilenameCmd.getTempFilename(filenames[i]);
            File ioFile = new File(filename);
            String path = GenerateTempFilenameCmd.getPath(filename);
            // Canonical paths resolve any ".." segments, so a name that climbs out of the temp
            // directory is rejected here and its stream is not written.
            if (!isInside(tempDir, ioFile)) {
               setStatus(16, new Exception("Invalid file name: " + path));
               continue;
            }
            ioFile.deleteOnExit();
            File ioPath = new File(path);
            // Creates any missing parent directories before the stream is opened.
            if( !ioPath.exists()) ioPath.mkdirs();
            try {
         	   fos = new FileOutputStream(ioFile);
               AtkStreamOp.copy(streams[i], fos);
            } catch( Exception e ) {
               e = new Exception("Invalid file name: " + path);
               setStatus(16, e);
            } finally {
               if (fos != null) {
                  try {
                     fos.close();
                  } catch (IOException e) {
                     setStatus(16, e);
                  }
                  // Resetting to null stops a later iteration whose open fails from closing this
                  // stream a second time.
                  fos = null;
               }
            }
         }

         if ((streams==null) || (filenames == null)) {
            throw new RuntimeException("No data retrieved for "+entry.getName());
         } 
          
         // Cloning leaves the caller's input data unchanged while the results gain LOCATION.
         AtkData results = (AtkData)data.clone();
         results.setValue(AtkDataKey.LOCATION, GenerateTempFilenameCmd.getTempFilename(html.getFileName())); 
         setResults(results);
         setStatus(4);

      } catch (Exception e) {
         e.printStackTrace();
         setStatus(16, e);
      }
   }

   private static boolean isInside(File base, File file) throws IOException {
      String basePath = base.getCanonicalPath();
      // For example, a base of "/tmp" becomes "/tmp/", so "/tmpx/a.html" fails the test while
      // "/tmp/a.html" passes.
      if (!basePath.endsWith(File.separator)) {
         basePath = basePath + File.separator;
      }
      return file.getCanonicalPath().startsWith(basePath);
   }
}
