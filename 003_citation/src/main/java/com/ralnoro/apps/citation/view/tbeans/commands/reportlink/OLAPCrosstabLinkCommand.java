/*
 * Adds no behavior of its own; the constructor only passes the definition to
 * BaseCrosstabLinkCommand.
 */
package com.ralnoro.apps.citation.view.tbeans.commands.reportlink;

import com.ralnoro.report.models.actions.AbstractAction;

public class OLAPCrosstabLinkCommand extends BaseCrosstabLinkCommand {

    OLAPCrosstabLinkCommand(final AbstractAction romDefinition) {
        super(romDefinition);
    }
}
