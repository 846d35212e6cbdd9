/*
 * Carries the text shown for a tree node and an optional icon name. DetailsPanel.createNode adds
 * an icon only when the name is not null.
 */
package com.ralnoro.apps.OLAPViewerBuilder.util;

import com.ralnoro.lang.StringDataInterface;

public class Info implements StringDataInterface
{
  protected String _text;
  protected String _icon;
  
  public Info(String text)
  {
    _text = text;
  }
  
  public String getText()
  {
    return _text;
  }

  public void setText(String text)
  {
    _text = text;
  }

  public String getIcon()
  {
    return _icon;
  }

  public void setIcon(String icon)
  {
    _icon = icon;
  }

  public String toString()
  {
    return "Info: "+getText();
  }
}
