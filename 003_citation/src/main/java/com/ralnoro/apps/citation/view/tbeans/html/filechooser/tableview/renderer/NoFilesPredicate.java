package com.ralnoro.apps.citation.view.tbeans.html.filechooser.tableview.renderer;

import com.ralnoro.swing.models.remotefileselector2.RemoteFileMetadataInterface;

/**
 * Predicate class that rejects all files. 
 */
public class NoFilesPredicate
  implements FileMetadataPredicate
{
  /**
   * Get an instance of a predicate that rejects all files.
   * @return an instance of a predicate that rejects all files.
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
    // Never reads rfmi, so every entry is rejected, including folders and a null argument.
    return false;
  }
  
  /**
   * Private so getInstance is the only way to get an instance.
   */
  private NoFilesPredicate()
  {}
  
  /**
   * One shared instance is enough because the class has no fields.
   */
  private static final FileMetadataPredicate _INSTANCE = new NoFilesPredicate();
}
