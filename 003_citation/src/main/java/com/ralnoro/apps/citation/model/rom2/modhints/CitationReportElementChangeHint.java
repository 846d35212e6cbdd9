/*
 * Records which kinds of change have been made to a report element, keeping one flag per change
 * type and indexing the flags by the integer constants 0 to 7. Callers mark a kind with noteChange
 * and later query it with hasChange or one of the named shortcuts. hasRendererEffectingChange
 * reports whether any flagged kind is in the rendering-related set. A separate processed flag lets
 * a consumer mark the hint as handled; no code here clears the change flags or ties them to that
 * flag.
 */
package com.ralnoro.apps.citation.model.rom2.modhints;

import com.ralnoro.report.render.view.html.hints.ReportElementChangeHintInterface;

import java.util.Arrays;

// CitationReportElementChangeHint 
//    - records changes made to the rom element
public class CitationReportElementChangeHint 
  implements ReportElementChangeHintInterface
{
  // Definition of change types
  public static final int QUERY_REFRESH_NEEDED=0;
  public static final int STRUCTURE_CHANGE=1;
  public static final int STYLE_CHANGE=2;
  public static final int PRESENTATION_RULE_CHANGE=3;
  public static final int LAYOUT_CHANGE=4;
  public static final int DESCRIPTIVE_INFO_CHANGE=5;
  public static final int BACKGROUND_PROPERTY_CHANGE=6;
  public static final int UNKNOWN_CHANGE=7;
  
  /**
   * Indexed by change type value, so the order must match the constants:
   * getChangeDescriptor(STYLE_CHANGE) reads index 2 and returns "STYLE_CHANGE".
   */
  private static final String[] _CHANGE_DESCRIPTIONS=
    new String[] {
      "QUERY_REFRESH_NEEDED",            // 0
      "STRUCTURE_CHANGE",                // 1
      "STYLE_CHANGE",                    // 2
      "PRESENTATION_RULE_CHANGE",        // 3
      "LAYOUT_CHANGE",                   // 4
      "DESCRIPTIVE_INFO_CHANGE",         // 5
      "BACKGROUND_PROPERTY_CHANGE",      // 6
      "UNKNOWN_CHANGE",                  // 7
    };
    
  /**
   * Its length sizes _changeStatus, so adding a change type means adding a constant here, in
   * _CHANGE_DESCRIPTIONS and, if it affects rendering, in _renderingRelatedHints.
   */
  private static final int[] _CHANGE_TYPES=
    new int[] {
      QUERY_REFRESH_NEEDED,    // 0
      STRUCTURE_CHANGE,        // 1
      STYLE_CHANGE,            // 2
      PRESENTATION_RULE_CHANGE,// 3
      LAYOUT_CHANGE,           // 4
      DESCRIPTIVE_INFO_CHANGE, // 5
      BACKGROUND_PROPERTY_CHANGE, // 6
      UNKNOWN_CHANGE,          // 7
    };
    
    // change types which affect rendering
    private int[] _renderingRelatedHints =new int[] {
      DESCRIPTIVE_INFO_CHANGE,
      LAYOUT_CHANGE,
      PRESENTATION_RULE_CHANGE,
      QUERY_REFRESH_NEEDED,
      STRUCTURE_CHANGE,
      STYLE_CHANGE
  };
    
  
  // State
  private boolean[]         _changeStatus;
  /**
   * Independent of the change flags: setting it does not reset them, and noting a change does not
   * clear it.
   */
  private boolean           _isProcessed=false;

  //*************Constructors ***************
  public CitationReportElementChangeHint()
  {
    // One flag per change type, all starting false, so a fresh hint reports no change of any kind.
    _changeStatus= new boolean[_CHANGE_TYPES.length]; 
    Arrays.fill(_changeStatus,false);
  }
  
  public static int[] getChangeTypes()
  {
    // Returns the static array itself, so every caller shares this one instance.
    return _CHANGE_TYPES;  
  }

  //************** Public ***************

  public boolean isProcessed()
  {
    return _isProcessed;
  }
  public void setProcessed(boolean isProcessed)
  {
    _isProcessed=isProcessed;
  }
  public void setProcessed()
  {
    setProcessed(true);
  }
  
  /**
   * Noting the same type twice leaves the flag true; a value outside 0..7 throws
   * ArrayIndexOutOfBoundsException.
   */
  public void noteChange(int changeType)
  {
    _changeStatus[changeType]=true;
  }
     
  /**
   * Linear search of the rendering-related set; BACKGROUND_PROPERTY_CHANGE (6) and UNKNOWN_CHANGE
   * (7) are not in it, so isRendererEffectingChange(6) is false and isRendererEffectingChange(4)
   * is true.
   */
  public boolean isRendererEffectingChange(int changeType)
  {
     for (int hnt=0;hnt<_renderingRelatedHints.length;hnt++)
     {
       if (changeType == _renderingRelatedHints[hnt])
        return true;
     }
     return false;
  }
  
  public boolean hasRendererEffectingChange()
  {
    // The loop index doubles as the change type because each flag sits at the index of its
    // constant.
    for (int hnt=0;hnt<_changeStatus.length;hnt++)
    {
      if (_changeStatus[hnt])
      {
        if (isRendererEffectingChange(hnt))
          return true;
      }
    }
    return false;
  }
  
  public boolean hasChange()
  {
    for (int hnt=0;hnt<_changeStatus.length;hnt++)
    {
      if (_changeStatus[hnt])
        return true;
    }
    return false;
  }
  /**
   * Like hasChange(int), throws ArrayIndexOutOfBoundsException for values outside 0..7.
   */
  public static String getChangeDescriptor(int changeType)
  {
    return _CHANGE_DESCRIPTIONS[changeType];  
  }
  public boolean hasChange(int changeType)
  {
    return _changeStatus[changeType];
  }

  public boolean hasLayoutChanged()
  {
    return hasChange(LAYOUT_CHANGE);
  }

  public boolean hasPresentationRuleChanged()
  {
    return hasChange(PRESENTATION_RULE_CHANGE);
  }
  
  public boolean hasStructureChanged()
  {
    return hasChange(STRUCTURE_CHANGE);
  }
  
  public boolean hasStyleChanged()
  {
    return hasChange(STYLE_CHANGE);
  }
  
  public boolean isQueryRefreshNeeded()
  {
    return hasChange(QUERY_REFRESH_NEEDED);
  }
}
