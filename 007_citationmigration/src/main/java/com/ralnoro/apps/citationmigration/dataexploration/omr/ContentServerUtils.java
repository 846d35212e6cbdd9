package com.ralnoro.apps.citationmigration.dataexploration.omr;

import com.ralnoro.apps.citationmigration.dataexploration.common.Logger;
import com.ralnoro.report.repository.DirectoryInterface;
import com.ralnoro.report.repository.EntryInterface;
import com.ralnoro.report.repository.Repository;
import com.ralnoro.report.repository.RepositoryException;
import com.ralnoro.report.repository.RepositoryFactory;
import com.ralnoro.report.repository.RepositoryIOException;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.UserFolderType;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.services.user.UserContextInterface;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * Utilities for working with the OMR
 */
public class ContentServerUtils {
   
   /**
    * One fixed entry name is used for every check, and the entry is deleted afterwards.
    */
   private static final String TEST_NAME = "__TEST_FILE__";
   private static final String TEST_DATA = "SWOVJ Test Data";
   
   /**
    * Determines the OMR directory that's writable for this user
    * 
    * @return The directory that's writable for this user or <code>null</code> if it couldn't be located
    */
   private static DirectoryInterface getWritableFolder() {
      DirectoryInterface rval = null;
      
      try {
         final UserContextInterface userContext = UnrestrictedUser.getUserContext();

         // Any failure in this chain, including a missing home folder, is logged at level 4 and
         // turns into null.
         final FolderInterface homeFolder = userContext.getAuthServer()
                                                       .getHomeFolder(null, UserFolderType.MYFOLDER, null);
         final RepositoryFactory factory  = new RepositoryFactory(userContext.getSessionContext());
         final PathUrl           url      = homeFolder.getPathUrl();
         final Repository        repo     = factory.getReportRepository(url);
         rval                             = repo.getDirectory(url);
      }
      catch (Exception exc) {
         // log any exception and return null
         Logger.log(Logger.PRODUCT_ERROR, exc);
      }
      
      return rval;
   }
   
   /**
    * Copies all input from the {@link InputStream} to the {@link OutputStream}.  It closes the {@link OutputStream}
    * at the end
    * 
    * @param in   InputStream for where the data will be read
    * @param out  OutputStream for where to write the data to
    * @throws IOException Any error that occurs during the copy process or closing of the {@link OutputStream}.
    */
   private static void copyAndCloseOutput(final InputStream in, final OutputStream out) throws IOException {
      // The copy goes one byte at a time. Only the output stream is closed; the input stream is
      // left to the caller.
      int nextByte;
      
      while (-1 != (nextByte = in.read())) {
         out.write(nextByte);
      }
      
      out.close();
   }
   
   /**
    * Performs a simple read/write check on the Content Server.
    * 
    * @return Whether the Content Server was up
    * @throws RepositoryIOException
    * @throws ServiceException
    * @throws RepositoryException
    * @throws IOException
    */
   public static boolean verified() throws RepositoryIOException, ServiceException, RepositoryException, IOException { 
      // Without a writable folder the check reports false and never touches the Content Server.
      final DirectoryInterface dir = getWritableFolder();
      
      if (null == dir) {
         return false;
      }
      
      EntryInterface entry = null;
      boolean rval = false;
      
      try {
         // An entry left over from an earlier run is reused instead of being created again.
         if (dir.entryExists(TEST_NAME)) {
            entry = dir.getEntry(TEST_NAME);
         }
         else {
            entry = dir.createEntry(TEST_NAME);
         }

         // "SWOVJ Test Data" is 15 ASCII characters, so 15 bytes are written and 15 are expected
         // back.
         byte [] outBytes = TEST_DATA.getBytes();
         InputStream in = new ByteArrayInputStream(outBytes);
         OutputStream out = entry.getOutputStream();
         
         copyAndCloseOutput(in, out);
         
         in = entry.getInputStream();
         out = new ByteArrayOutputStream();
         
         try {
            copyAndCloseOutput(in, out);
         }
         finally {
            in.close();
         }
         
         byte [] inBytes = ((ByteArrayOutputStream)out).toByteArray();
         
         // The check passes only when the bytes read back match the bytes written exactly. Any
         // exception above leaves rval false.
         rval = Arrays.equals(outBytes, inBytes);
      }
      catch (Exception exc) {
      }
      finally {
         // The entry is deleted whether the check passed or failed. Delete errors are ignored so
         // they cannot change the result.
         if (null != entry) {
            try {
               entry.delete();
            }
            catch (Exception exc2) {
            }
         }
      }
      
      return rval;
   }
}
