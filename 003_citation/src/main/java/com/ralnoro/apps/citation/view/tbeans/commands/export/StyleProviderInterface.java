package com.ralnoro.apps.citation.view.tbeans.commands.export;

/**
 * Gives the CSS style of exported content.
 */
public interface StyleProviderInterface {

    String getStyle();

    /** The style wrapped in its HTML style tags. */
    String getStyleWithTags();
}
