package com.ralnoro.apps.citation.view.tbeans.commands.reportlink;

import com.ralnoro.actionprovider.HttpAction;
import com.ralnoro.actionprovider.HttpActionProviderViewInterface;
import com.ralnoro.report.models.actions.AbstractAction;
import com.ralnoro.report.render.view.html.adapters.VisualAdapterInterface;
import com.ralnoro.report.render.view.html.adapters.text.TextAdapter;

class TextLinkCommand extends TokenLinkCommand {

  TextLinkCommand(final AbstractAction action) {
    super(action);
  }

  /**
   * Create the destination action for a report drilling operation.
   * @param actionDefinition The definition of the action that governs the behavior of
   * destination action that will be created.
   * @param adapter The particular adapter associated with the click on a report element.
   * @returns The destination action created according to the action definition for the
   * specified text element.
   */
  protected HttpAction createDestinationAction(final AbstractAction actionDefinition, final VisualAdapterInterface adapter)
      throws Exception {
    // The adapter must be a TextAdapter; any other type throws ClassCastException here.
    HttpAction destinationAction = ((TextAdapter)adapter).createReportLink(actionDefinition);

    return (destinationAction);
  }

  protected HttpActionProviderViewInterface getLinkedViewer(final VisualAdapterInterface adaptor) {
    // Text elements have no linked viewer
    return null;
  }
}
