package com.ralnoro.apps.citation.view.tbeans.util;

import com.ralnoro.actionprovider.HttpAction;

/**
 * Writes an action as an HTML anchor.
 */
public interface ActionToAnchorTransformation {

    String toAnchor(HttpAction theAction);
}
