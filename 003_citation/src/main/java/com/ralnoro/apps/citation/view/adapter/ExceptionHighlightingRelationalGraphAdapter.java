/*
 * Highlighting adapter for graph elements that accepts only relational graph data and hands out
 * rules reset to their defaults for each new condition.
 */
package com.ralnoro.apps.citation.view.adapter;

import com.ralnoro.apps.citation.model.rom2.graph.CitationGraphElement;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.dataselectors.exceptionhighlighting.ExceptionHighlightingRule;
import com.ralnoro.dataselectors.exceptionhighlighting.ExceptionHighlightingRuleInterface;

public class ExceptionHighlightingRelationalGraphAdapter extends
      BaseExceptionHighlightingGraphAdapter 
{
   public ExceptionHighlightingRelationalGraphAdapter(CitationGraphElement graphElement, 
                                                      SessionScopeManager sessionScopeManager) 
   {
      super(graphElement, sessionScopeManager);
   }

   protected void checkGraphType(CitationGraphElement graphElement)
   throws IllegalArgumentException
   {
      // Any OLAP graph is rejected with an IllegalArgumentException.
      if( graphElement.isOLAP() ) throw new IllegalArgumentException( "Graph data must be of type \"relational\"");
   }
   
   protected ExceptionHighlightingRuleInterface getNewRule()
   {
      ExceptionHighlightingRule rule = new ExceptionHighlightingRule();
      // Each new rule starts from its defaults before an If fills it.
      rule.setToDefaults();
      return rule;
   }
}
