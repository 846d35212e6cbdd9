package com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.report;

import com.ralnoro.apps.citation.model.prompts.rom.PromptedReportItem;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.KeyManager;
import com.ralnoro.report.models.LinkedContainer;
import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.SASProcessContainer;
import com.ralnoro.report.models.SASReport;
import com.ralnoro.report.models.Section;
import com.ralnoro.report.models.graph.Graph;
import com.ralnoro.report.models.table.Table;

import java.util.HashMap;
import java.util.Map;

/**
 ***********************************************************************
 *  An extension of the <code>KeyManager</code> class specifically
 *  intended to generate labels for <code>PromptedReportItem</code>
 *  objects representing <code>ReportElement</code>s without an actual
 *  report-based label.
 *
 ***********************************************************************
 */
public class GroupLabelManager
       extends KeyManager
{
  /**
   * Supplies the localization bundle each time a key is formatted.
   */
  private SessionScopeManager _sessionManager;

  /**
   * Maps the exact element class to a format key. A subclass of one of these classes finds no
   * entry and gets the default key.
   */
  private static Map _LABEL_PREFIXES_BY_TYPE = new HashMap();

  static
  {
    _LABEL_PREFIXES_BY_TYPE.put( SASReport.class,
                                 "prompts.root.prompt.group.label.prefix.report.txt" );
    _LABEL_PREFIXES_BY_TYPE.put( Section.class,
                                 "prompts.root.prompt.group.label.prefix.section.fmt.txt" );
    _LABEL_PREFIXES_BY_TYPE.put( LinkedContainer.class,
                                 "prompts.root.prompt.group.label.prefix.linked.container.fmt.txt" );
    _LABEL_PREFIXES_BY_TYPE.put( Table.class,
                                 "prompts.root.prompt.group.label.prefix.table.fmt.txt" );
    _LABEL_PREFIXES_BY_TYPE.put( Graph.class,
                                 "prompts.root.prompt.group.label.prefix.graph.fmt.txt" );
    _LABEL_PREFIXES_BY_TYPE.put( SASProcessContainer.class,
                                 "prompts.root.prompt.group.label.prefix.stored.proc.container.fmt.txt" );
  }

  /**
   *********************************************************************
   *  Constructor to be used once session manager is available.
   *********************************************************************
   */
  public GroupLabelManager( SessionScopeManager sessionManager )
  { _sessionManager = sessionManager; }

  /**
   *********************************************************************
   *  Get the localization bundle from the session manager.
   *********************************************************************
   */
  private L10N getResourceBundle()
  { return _sessionManager.getL10N(); }

  /**
   *********************************************************************
   *  In cases where the object is a
   *  <code>PromptedReportItem</code>, examine label.  If non-empty,
   *  allow default behavior, else create a type-based key.
   *********************************************************************
   */
  public String newKeyCandidate( Object item )
  {
    String result = null;
    // Only prompted report items get label or type-based handling. Any other object goes straight
    // to the default behavior.
    if ( item instanceof PromptedReportItem )
    {
      PromptedReportItem p_rptItem = (PromptedReportItem) item;
      String label = p_rptItem.getLabel();
      
      // A null or empty label falls through to a type-based key built from the report element.
      if ( ! CommonUtils.isEmpty( label ) )
        result = super.newKeyCandidate( label );
      else
        result = newTypeBasedKeyCandidate( p_rptItem.getReportElement() );
    }
    else
      result = super.newKeyCandidate( item );
    
    return result;
  }

  /**
   *********************************************************************
   *  Based on the object passed to this method, construct a key
   *  using the format managed in the <code>_LABEL_PREFIXES_BY_TYPE</code>
   *  collection (report element subclass-to-format string) and
   *  the lowest index, starting at 1, whose formatted key is not
   *  yet registered.  Falls back to the default behavior when no
   *  format exists for the element type.
   *********************************************************************
   */
  String newTypeBasedKeyCandidate( ReportElement element )
  {
    L10N L10N = getResourceBundle();
    // The lookup uses getClass(), so only an exact class match finds a format.
    String p_fmt = (String) _LABEL_PREFIXES_BY_TYPE.get( element.getClass() );
    if ( p_fmt != null )
    {
      // Candidates are numbered from 1 (ii+1). For example, if the keys for 1 and 2 are already
      // registered, the key for 3 is returned.
      for ( int ii = 0; ii < Integer.MAX_VALUE; ii++ )
      {
        String key = L10N.processFormat( p_fmt, new Integer( ii+1 ) );
        if ( ! isRegisteredKey( key ) )
          return key;
      }
    }
    // Reached only when the element's class has no format.
    return super.newKeyCandidate( element );
  }

  // end of class
}
