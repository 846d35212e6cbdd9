/*
 * Holds one labelled text value whose node text, label and starting value all come from resources
 * keyed by one base name. For base name X the keys are X.NodeLabel.txt, X.Label.txt and
 * X.Value.txt.
 */
package com.ralnoro.apps.OLAPViewerBuilder.util;

import com.ralnoro.apps.OLAPViewerBuilder.OLAPViewerBuilderApps;

public class DetailInfo extends Info
{
  protected String _detail;
  protected String _detailLabel;
  
  public DetailInfo(String nodeLabelResourceString)
  {
    super(OLAPViewerBuilderApps.getResourceString(nodeLabelResourceString+".NodeLabel.txt"));
    
    String label = OLAPViewerBuilderApps.getResourceString(nodeLabelResourceString+".Label.txt");
    
    _detailLabel = label;
    
    setDetail(OLAPViewerBuilderApps.getResourceString(nodeLabelResourceString+".Value.txt"));
  }
  
  public String getDetail()
  {
    return _detail;
  }

  public String getDetailLabel()
  {
    return _detailLabel;
  }

  public void setDetail(String detail)
  {
    _detail = detail;
  }
  
  /**
   * Joins label and value with a colon and two spaces.
   */
  public String toString()
  {
    return getDetailLabel()+":  "+getDetail();
  }
}
