/*
 * Narrows the inherited accept-all predicate so that only entries reporting themselves as PDF
 * files pass, and keeps the inherited settable JavaScript function name.
 */
package com.ralnoro.apps.citation.view.tbeans.html.filechooser.tableview.renderer;

import com.ralnoro.apps.citation.model.filechooser.FileDescriptionInterface;
import com.ralnoro.swing.models.remotefileselector2.RemoteFileMetadataInterface;

/**
 * A mutable Predicate object that only accepts PDF files.
 */
public class PDFOnlyMutableActivationOverridePredicate
extends MutableActivationOverridePredicate
{
  /* (non-Javadoc)
   * @see com.ralnoro.apps.citation.view.tbeans.html.filechooser.tableview.renderer.MutableActivationOverridePredicate#accept(com.ralnoro.swing.models.remotefileselector2.RemoteFileMetadataInterface)
   */
  public boolean accept(RemoteFileMetadataInterface rfmi)
  {
    boolean pdfFile = false;
    // Metadata that does not implement FileDescriptionInterface, including null, cannot report a
    // PDF flag, so it falls through as false.
    if (rfmi instanceof FileDescriptionInterface)
    {
      FileDescriptionInterface fdi = (FileDescriptionInterface)rfmi;
      pdfFile = fdi.isPDFFile();
    }
    return (pdfFile);
  }
}
