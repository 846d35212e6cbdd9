package com.ralnoro.apps.citation.view.tbeans.commands.reportlink;

import com.ralnoro.actionprovider.ActionSupportFilter;
import com.ralnoro.actionprovider.CommandStatusInterface;
import com.ralnoro.actionprovider.HttpAction;
import com.ralnoro.actionprovider.HttpActionProviderViewInterface;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.ReportElementActionManager;
import com.ralnoro.commands.BaseCommand;
import com.ralnoro.report.models.actions.AbstractAction;
import com.ralnoro.report.render.view.html.adapters.VisualAdapterInterface;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Abstract class representing a generic command processing report links that are
 * associated with a text token.
 */
abstract class TokenLinkCommand extends BaseCommand implements FollowReportLinkCommandInterface, CommandStatusInterface {
  private AbstractAction _actionDefinition;
  private FollowReportLinkCommandHelper _helper;

  protected TokenLinkCommand(final AbstractAction actionDefinition) {
    super("Follow Report Link");
    _actionDefinition = actionDefinition;
  }

  public Object clone()
      throws CloneNotSupportedException {
    // super.clone copies fields shallowly. The helper holds a reference to the command that built
    // it, so the clone must not share it; the clone creates its own on first use.
    TokenLinkCommand clone = (TokenLinkCommand)super.clone();

    // Nullify references to heavyweight instances
    clone._helper = null;

    return (clone);
  }

  /**
   * Lazy instantiator of the command helper.
   */
  private FollowReportLinkCommandHelper _getHelper() {
    // This runs again after each execute, because execute clears the field in its finally block.
    if (_helper == null) {
      _helper = new FollowReportLinkCommandHelper(_actionDefinition, this);
    }

    return (_helper);
  }

  public void processExportToCustomerIntelDirectiveLink(final HttpServletRequest request, final HttpServletResponse response)
      throws Exception {
    _processLinkCore(request, response);
  }

  public void processInterApplicationDirectiveLink(final HttpServletRequest request, final HttpServletResponse response)
      throws Exception {
    _processLinkCore(request, response);
  }

  public void processOpenReportLink(final HttpServletRequest request, final HttpServletResponse response)
      throws Exception {
    _processLinkCore(request, response);
  }

  public void processURLLink(final HttpServletRequest request, final HttpServletResponse response)
      throws Exception {
    _processLinkCore(request, response);
  }

  /**
   * Performs the actual link-processing operation.
   * The link-processing logic is the same regardless of the type of report element
   * that was clicked on. Target specifics are delegated to the helper according to
   * the type of the action definition specified for the link.
   */
  private void _processLinkCore(final HttpServletRequest request, final HttpServletResponse response)
      throws Exception {
    FollowReportLinkCommandHelper helper = _getHelper();
    AbstractAction actionDefinition = _actionDefinition;
    // Exceptions from here on reach execute, where they are logged. This includes the
    // UnsupportedOperationException below.
    VisualAdapterInterface adapter = ReportElementActionManager.findReportElementAdapterInCurrentReport(request);
    // The destination action is built before the link type is checked, so it is created even for
    // the unsupported Customer Intelligence case. Subclasses cast the adapter to their own type.
    // If no link type matches below, the method returns without resolving.
    HttpAction destinationAction = createDestinationAction(actionDefinition, adapter);

    // Delegate processing to the helper; Customer Intelligence export is not supported here
    if (helper.isExportToCustomerIntelDirectiveLink()) {
      throw new UnsupportedOperationException("Exporting to Customer Intelligence is not supported for the associated view element.");
    }
    else if (helper.isDirectiveLink()) {
      helper.resolveDirectiveLink(destinationAction, adapter, getLinkedViewer(adapter), request);
    }
    else if (helper.isURLLink()) {
      helper.resolveURLLink(destinationAction, adapter, getLinkedViewer(adapter), request);
    }
    else if (helper.isOpenReportLink()) {
      helper.resolveOpenReportLink(destinationAction, adapter, getLinkedViewer(adapter), request);
    }
  }

  /**
   * Returns the viewer that will process the created destination action.
   */
  protected abstract HttpActionProviderViewInterface getLinkedViewer(final VisualAdapterInterface adapter);

  /**
   * Create the destination action for a report drilling operation.
   * @param actionDefinition The definition of the action that governs the behavior of
   * destination action that will be created.
   * @param adapter The particular adapter associated with the click on a report element.
   * @returns The destination action created according to the action definition for the
   * specified report element.
   */
  protected abstract HttpAction createDestinationAction(final AbstractAction actionDefinition,
                                                        final VisualAdapterInterface adapter)
      throws Exception;

  public final void execute(final Object helper) {
    // The helper argument is not used. Any Exception is logged and not rethrown. _helper is
    // cleared only in finally, so every _getHelper call made while processing returns the instance
    // created below.
    HttpServletRequest request = FollowReportLinkCommandHelper.getCurrentHttpRequest(this);
    HttpServletResponse response = FollowReportLinkCommandHelper.getCurrentHttpResponse(this);
    FollowReportLinkCommandHelper commandHelper = _getHelper();

    try {
      commandHelper.execute(request, response);
    }
    catch (Exception exception) {
      commandHelper.getLogNonNull(request).log(Log.WARN, exception);
    }
    finally {
      // Clear the helper to allow GC of potentially heavy-weight instance
      _helper = null;
    }
  }

  public int getCommandStatus(final ActionSupportFilter filter) {
    return (0);
  }
}
