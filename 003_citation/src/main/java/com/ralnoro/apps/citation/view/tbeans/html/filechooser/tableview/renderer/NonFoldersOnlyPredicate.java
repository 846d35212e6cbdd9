package com.ralnoro.apps.citation.view.tbeans.html.filechooser.tableview.renderer;

import com.ralnoro.swing.models.remotefileselector2.RemoteFileMetadataInterface;

/**
 * Predicate that accepts files that are not folders. 
 */
public class NonFoldersOnlyPredicate implements FileMetadataPredicate
{
  /**
   * Get an instance of a predicate that accepts only files that are
   * not folders.
   * @return an instance of a predicate that accepts only files that are
   * not folders.
   */
  public static FileMetadataPredicate getInstance()
  {
    return _INSTANCE;
  }
  
  /* (non-Javadoc)
   * @see com.ralnoro.apps.citation.view.tbeans.html.filechooser.tableview.renderer.FileMetadataPredicate#accept(com.ralnoro.swing.models.remotefileselector2.RemoteFileMetadataInterface)
   */
  public boolean accept(RemoteFileMetadataInterface rfmi)
  {
    // Same test as NonFolderMutableActivationOverridePredicate, served as a shared instance; a
    // null argument throws NullPointerException.
    return (!rfmi.isFolder());
  }
  
  /**
   * Private so getInstance is the only way to get an instance.
   */
  private NonFoldersOnlyPredicate()
  {}

  private static final FileMetadataPredicate _INSTANCE = new NonFoldersOnlyPredicate();
}
