package com.ralnoro.apps.citation.view.tbeans.html.filechooser.tableview.renderer;

import com.ralnoro.swing.models.remotefileselector2.RemoteFileMetadataInterface;

/**
 * Predicate class that accepts folders only.
 */
public class OnlyFoldersPredicate
  implements FileMetadataPredicate
{
  /**
   * Get an instance of a predicate that accepts only folders.
   * @return an instance of a predicate that accepts only folders.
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
    // For any non-null entry this returns the opposite of NonFoldersOnlyPredicate; a null argument
    // throws NullPointerException.
    return (rfmi.isFolder());
  }
  
  /**
   * Private so getInstance is the only way to get an instance.
   */
  private OnlyFoldersPredicate()
  {}

  private static final FileMetadataPredicate _INSTANCE = new OnlyFoldersPredicate();
}
