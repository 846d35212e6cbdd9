/*
 * Moves repository folders and loose files into a destination folder by copying them in one batch
 * and then deleting the sources. Each source is turned from an information-service metadata object
 * into a logical object through its repository entity, and all of them are copied together and
 * pasted into the destination's logical folder. Deletion of the sources happens only when the
 * paste returns status 0. The move is synchronized on the class, and the Factory singleton is
 * uninitialized in a finally block whatever the outcome.
 */
package com.ralnoro.apps.citationmigration.sdw42.repository.impl;

import com.ralnoro.metadata.logical.Factory;
import com.ralnoro.metadata.logical.LogicalObjectInterface;
import com.ralnoro.metadata.logical.LogicalTypeException;
import com.ralnoro.metadata.logical.SimpleLogicalObjectInterface;
import com.ralnoro.metadata.promotion.BatchCopier;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.services.user.UserContextInterface;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class ExportImportFrameworkHelper {
    /**
     * Being static and synchronized, calls through this helper run one at a time, which matters
     * because each call ends by uninitializing the shared Factory that every conversion uses.
     */
    public static synchronized void interRepositoryMoveUsingExportImport( 
            UserContextInterface admin, //supplies the session context for the copier
            ReposDir[] reposDirSrcsToDelete, //src dirs deleted after a successful paste
            FolderInterface[] infoServiceFolderSrcs, //src directories to be copied to dst
            ReposDir srcDir, //folder holding the extra files; also used to delete them
            PathUrl[] extraFilesToMove, //extra files, excluding the src dirs themselves, moved along with them
      FolderInterface dst)
            throws Exception {
        try {
            BatchCopier copier = new BatchCopier( admin.getSessionContext() );
            // The copier is initialized before copy and paste are called on it.
            copier.initialize();
            
            List<LogicalObjectInterface> logicalSrcs = new ArrayList<LogicalObjectInterface>();

            // A failure converting any source folder propagates and aborts the whole move before
            // anything is copied; the finally block still runs.
            for( int i = 0; i < infoServiceFolderSrcs.length; i++) {
                logicalSrcs.add( infoServiceFolderToLogicalFolder( infoServiceFolderSrcs[i]) );
            }
            
            FolderInterface srcFolder = srcDir.getInfoServiceImpl();
            List<MetadataInterface> extraFilesToDelete = new ArrayList<MetadataInterface>( extraFilesToMove.length );
            // Extra files are looked up by name inside srcDir. A file whose lookup or conversion
            // throws is printed and skipped, so it is neither copied nor deleted, and the move
            // goes on.
            for (int i = 0; i < extraFilesToMove.length; i++ ) {
                try {
                    String extraName = extraFilesToMove[i].getName();
                    MetadataInterface extraFile = srcFolder.getItem( extraName );
                    logicalSrcs.add( infoServiceFolderToLogicalFolder( extraFile ) );
                    extraFilesToDelete.add( extraFile );
                } catch( Throwable t ) {
                    t.printStackTrace(System.out);
                }
            }
            
            // The list is stored into an array of SimpleLogicalObjectInterface, so every converted
            // object must be of that type at runtime.
            SimpleLogicalObjectInterface[] logicalFolderSrcs = logicalSrcs.toArray( new SimpleLogicalObjectInterface[logicalSrcs.size()] );
             //copy
            copier.copy( logicalFolderSrcs );
            // The destination's logical object is cast to a logical folder, so dst must map to a
            // folder entity.
            com.ralnoro.metadata.logical.FolderInterface destLogicalFolder = (com.ralnoro.metadata.logical.FolderInterface) infoServiceFolderToLogicalFolder( dst );
            
            // The paste status decides below whether any source is deleted.
            int status = copier.paste( destLogicalFolder );
            // Failures while updating or refreshing the destination here are ignored and do not
            // affect deletion.
            try { 
                dst.update();
                dst.refresh();
            } catch(Exception e) {
                ;
            } 
            
          //because the copy succeeded, delete the src folder(s).
            Exception deleteFailure = null;
          if( status == 0) {
              //delete src dirs.. already moved into destLogicalFolder
              for( int i = 0; i < reposDirSrcsToDelete.length; i++ ) {
                  try {
                      reposDirSrcsToDelete[i].getImpl().delete();
                      srcFolder.update();
                  }catch(Exception ei) {
                      deleteFailure = ei;
                  }           
              }
              
              //delete supplemental (eg extra .ico or .txt files)
              for( Iterator<MetadataInterface> i = extraFilesToDelete.iterator(); i.hasNext(); ) {
                  MetadataInterface fileMeta = i.next();
                  try {
                      fileMeta.delete();
                      srcFolder.update();
                  }catch(Exception ei) {
                      deleteFailure = ei;
                  }           
              }
      }
          // This update is outside any try, so its failure propagates before a stored delete
          // failure can be thrown.
          dst.update();
          if( deleteFailure != null ) {
              throw( deleteFailure );
          }

            
        } finally {
            Factory.getInstance().unInitialize();
        }
    }
    /**
     * The same conversion is used for folders and for the extra files. The repository entity must
     * be a Root, and the Factory must still be initialized when this is called.
     */
    private static LogicalObjectInterface infoServiceFolderToLogicalFolder(
            MetadataInterface infoServiceFolder) throws RemoteException, LogicalTypeException {
        final Root folderObject = (Root)infoServiceFolder.getRepositoryEntity();
        LogicalObjectInterface logicalFolderObject = Factory.getInstance().getObject( folderObject );
       return logicalFolderObject;
    } 
}
