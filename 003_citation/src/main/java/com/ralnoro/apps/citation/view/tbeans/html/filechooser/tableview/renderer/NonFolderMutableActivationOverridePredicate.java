/*
 * Narrows the inherited accept-all predicate to entries that are not folders and keeps the
 * inherited settable JavaScript function name.
 */
package com.ralnoro.apps.citation.view.tbeans.html.filechooser.tableview.renderer;

import com.ralnoro.swing.models.remotefileselector2.RemoteFileMetadataInterface;

/**
 * Mutable predicate that only accepts non-folders. 
 */
public class NonFolderMutableActivationOverridePredicate
extends MutableActivationOverridePredicate
{
  /* (non-Javadoc)
   * @see com.ralnoro.apps.citation.view.tbeans.html.filechooser.tableview.renderer.MutableActivationOverridePredicate#accept(com.ralnoro.swing.models.remotefileselector2.RemoteFileMetadataInterface)
   */
  public boolean accept(RemoteFileMetadataInterface rfmi)
  {
    // A null rfmi throws NullPointerException here, whereas the superclass accepts anything.
    return !rfmi.isFolder();
  }
  
  /**
   * Constructor.
   */
  public NonFolderMutableActivationOverridePredicate()
  {
    super();
    
  }
}
