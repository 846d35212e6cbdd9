package com.ralnoro.apps.citation.controller.action.reportlinking;

import com.ralnoro.apps.citation.controller.WRSActionMapping;

/**
 * Action mapping of the report linking dialog when it edits the link of a text element: the
 * dialog action picks the form by the mapping's class.
 */
public class EditTextLinkMapping
    extends WRSActionMapping
{
}
