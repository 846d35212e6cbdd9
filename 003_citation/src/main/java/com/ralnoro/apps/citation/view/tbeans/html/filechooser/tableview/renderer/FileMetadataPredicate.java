package com.ralnoro.apps.citation.view.tbeans.html.filechooser.tableview.renderer;

import com.ralnoro.swing.models.remotefileselector2.RemoteFileMetadataInterface;

/**
 * Selects the files a file chooser table shows.
 */
public interface FileMetadataPredicate {

    boolean accept(RemoteFileMetadataInterface fileMetadata);
}
