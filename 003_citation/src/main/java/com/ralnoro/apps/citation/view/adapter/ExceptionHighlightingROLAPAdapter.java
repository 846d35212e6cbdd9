package com.ralnoro.apps.citation.view.adapter;

import com.ralnoro.apps.citation.model.rom2.table.CitationTable;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.dataselectors.exceptionhighlighting.ExceptionHighlightingRule;
import com.ralnoro.dataselectors.exceptionhighlighting.ExceptionHighlightingRuleInterface;

/**
 * Exception highlighting adapter for a ROLAP table element.
 */
public class ExceptionHighlightingROLAPAdapter extends BaseExceptionHighlightingTableAdapter
{
  /**
   * Constructor.
   * 
   * @param tableElement The element to adapt.
   * @param sessionManager The session.
   */
  public ExceptionHighlightingROLAPAdapter(CitationTable tableElement, SessionScopeManager sessionManager)
  {
    // The base class is set up before these checks run. Only a crosstab backed by relational data
    // gets past them.
    super(tableElement, sessionManager);
    
    if(! tableElement.isCrosstab())
      throw new IllegalArgumentException("The table argument must be of type ROLAP.");
    
    if(tableElement.isOLAP())
      throw new IllegalArgumentException("The table element argument must be associated with relational data.");
  }
  
  /**
   * Return a new, properly initialized instance of ExceptionHighlightingRuleInterface.
   * @return A new, properly initialized instance of ExceptionHighlightingRuleInterface.
   */
  @Override
  protected ExceptionHighlightingRuleInterface getNewRule()
  {
    // A relational rule is used, not the OLAP rule type that ExceptionHighlightingOLAPHelper
    // creates.
    ExceptionHighlightingRule ehr = new ExceptionHighlightingRule();
    ehr.setToDefaults();
    
    return ehr;
  }
}
