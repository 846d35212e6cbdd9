/*
 * Prompted item for a graph element, labelled with the graph's title from CitationGraph; cascade
 * handling and value broker helpers come from PromptedDataViewElement.
 */
package com.ralnoro.apps.citation.model.prompts.rom;

import com.ralnoro.apps.citation.model.rom2.graph.CitationGraph;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.report.models.PromptedElementInterface;
import com.ralnoro.report.models.graph.Graph;

public class PromptedGraph extends PromptedDataViewElement {
   PromptedGraph(Graph graph, PromptedElementInterface rpe, SessionScopeManager sessionContext) {
      super(graph, rpe, sessionContext);
   }

   /**
    * The cast holds because the constructor accepts only a Graph.
    */
   final Graph getGraph() {
      return (Graph) this.getReportElement();
   }

   public String getLabel() {
      return CitationGraph.getTitle(getGraph());
   }
}
