package com.ralnoro.apps.citation.view.tbeans.model.tree;

/**
 * Makes the URL a file tree node links to.
 */
public interface FileNodeURLGeneratorInterface
{
    String createUrl(AbstractFileNode fileNode);
}
