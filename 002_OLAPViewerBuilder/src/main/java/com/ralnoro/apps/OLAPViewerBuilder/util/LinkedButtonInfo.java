/*
 * Extends a button description with a link value and a caption for it. LinkedButtonInfoPanel lets
 * the user edit the link but only displays the caption.
 */
package com.ralnoro.apps.OLAPViewerBuilder.util;

public class LinkedButtonInfo extends ButtonInfo
{
  protected String _link;
  protected String _linkLabel;
  
  public LinkedButtonInfo(String type, String resourceName, String link, String linkLabel)
  {
    super(type, resourceName);
    _link = link;
    _linkLabel = linkLabel;
  }
  
  public String getLink()
  {
    return _link;
  }

  public void setLink(String link)
  {
    _link = link;
  }

  public String getLinkLabel()
  {
    return _linkLabel;
  }

  public void setLinkLabel(String linkLabel)
  {
    _linkLabel = linkLabel;
  }

  /**
   * Reuses the parent's format and appends the caption and the link.
   */
  public String toString()
  {
  	return "Tooltip: "+getText()+", Icon: "+getIcon()+", "+getLinkLabel()+": "+getLink();
  }
  
}
