package com.ralnoro.apps.citation.view.tbeans.html.filechooser.tableview.renderer;

import com.ralnoro.swing.models.remotefileselector2.RemoteFileMetadataInterface;

/**
 * AllFilesPredicate is a concrete implementation of FileMetadataPredicate. It accepts all
 * files.
 *  
 * @see FileMetadataPredicate
 * @see RemoteFileMetadataInterface
 */
public class AllFilesPredicate implements FileMetadataPredicate {
   
   /**
    * The predicate holds no state, so one shared instance serves every caller. The private
    * constructor forces use of getInstance().
    */
   private static final FileMetadataPredicate _INSTANCE = new AllFilesPredicate();
   
   public static FileMetadataPredicate getInstance() {
      return _INSTANCE;
   }
   
   private AllFilesPredicate() {
      
   }

   public boolean accept(RemoteFileMetadataInterface argMetaFile) {
      // Every argument is accepted, including null metadata.
      return true;
   }
}
