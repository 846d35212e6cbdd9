package com.ralnoro.apps.citation.view.tbeans.commands.reportlink;

import com.ralnoro.commands.DynamicAttributeCommandInterface;
import com.ralnoro.report.models.actions.AbstractAction;
import com.ralnoro.report.render.view.html.adapters.ImageAdapter;
import com.ralnoro.report.render.view.html.adapters.VisualAdapterInterface;
import com.ralnoro.report.render.view.html.adapters.graph.GraphAdapter;
import com.ralnoro.report.render.view.html.adapters.graph.MDESRIMapAdapter;
import com.ralnoro.report.render.view.html.adapters.graph.OLAPGraphAdapter;
import com.ralnoro.report.render.view.html.adapters.table.MDTableAdapter;
import com.ralnoro.report.render.view.html.adapters.table.ROLAPTableAdapter;
import com.ralnoro.report.render.view.html.adapters.table.TableAdapter;
import com.ralnoro.report.render.view.html.adapters.text.TextAdapter;

/**
 * Creates a report link-processing command to handle report viewer events related to
 * a report element whose click results in a hyperlink being activated.
 */
public class ReportLinkingCommandFactory {
  /**
   * Created eagerly when the class loads; the private constructor keeps this the only instance.
   */
  private static ReportLinkingCommandFactory _INSTANCE = new ReportLinkingCommandFactory();

  private ReportLinkingCommandFactory() {
    super();
  }

  public static ReportLinkingCommandFactory getInstance() {
    return (_INSTANCE);
  }

  /**
   * Creates a report link-processing command instance for the specified
   * visual element adapter.
   * @param actionDefinition An instance of the action to be executed to process the link
   * @param adapter The report element adapter whose click results in a hyperlink
   * being activated.
   */
  public DynamicAttributeCommandInterface newCommand(final AbstractAction actionDefinition, final VisualAdapterInterface adapter) {
    // The first matching instanceof wins, so specific adapter types must stay ahead of their
    // supertypes. For example, an adapter that is both an OLAPGraphAdapter and a GraphAdapter gets
    // the OLAP command. A null adapter matches no branch and gets the same
    // IllegalArgumentException as an unlisted type. Each call returns a new command.
    DynamicAttributeCommandInterface command = null;

    if (adapter instanceof TableAdapter) {
      command = new ListingLinkCommand(actionDefinition);
    }
    else if (adapter instanceof ROLAPTableAdapter) {
      command = new ROLAPLinkCommand(actionDefinition);
    }
    else if (adapter instanceof MDTableAdapter) {
      command = new OLAPCrosstabLinkCommand(actionDefinition);
    }
    else if (adapter instanceof MDESRIMapAdapter) {
      command = new ESRILinkCommand(actionDefinition);
    }
    else if (adapter instanceof OLAPGraphAdapter) {
      command = new OLAPGraphLinkCommand(actionDefinition);
    }
    else if (adapter instanceof GraphAdapter) {
      command = new RelationalGraphLinkCommand(actionDefinition);
    }
    else if (adapter instanceof ImageAdapter) {
      command = new ImageLinkCommand(actionDefinition);
    }
    else if (adapter instanceof TextAdapter) {
      command = new TextLinkCommand(actionDefinition);
    }
    else {
      throw (new IllegalArgumentException("Link processing is not supported for the specifid visual element"));
    }

    return (command);
  }
}
