package com.ralnoro.apps.citation.controller.action.reportlinking;

import com.ralnoro.apps.citation.controller.WRSActionMapping;

/**
 * Action mapping of the report linking dialog when it edits the link of a by-group element: the
 * dialog action picks the form by the mapping's class.
 */
public class EditByGroupLinkMapping
    extends WRSActionMapping
{
}
