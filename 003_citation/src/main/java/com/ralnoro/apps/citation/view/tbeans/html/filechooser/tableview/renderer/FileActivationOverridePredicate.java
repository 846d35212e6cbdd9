package com.ralnoro.apps.citation.view.tbeans.html.filechooser.tableview.renderer;

import com.ralnoro.swing.models.remotefileselector2.RemoteFileMetadataInterface;

/**
 * Selects the files whose activation (click) calls a JavaScript function of its own instead of
 * the chooser's default action.
 */
public interface FileActivationOverridePredicate {

    boolean accept(RemoteFileMetadataInterface fileMetadata);

    String getJavascriptFunctionName();
}
