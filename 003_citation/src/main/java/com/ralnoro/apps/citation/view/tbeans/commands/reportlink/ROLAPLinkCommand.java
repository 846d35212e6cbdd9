/*
 * Adds no behavior; the constructor only passes the definition to BaseCrosstabLinkCommand.
 */
package com.ralnoro.apps.citation.view.tbeans.commands.reportlink;

import com.ralnoro.report.models.actions.AbstractAction;

public class ROLAPLinkCommand extends BaseCrosstabLinkCommand {

    ROLAPLinkCommand(final AbstractAction romDefinition) {
        super(romDefinition);
    }
}
