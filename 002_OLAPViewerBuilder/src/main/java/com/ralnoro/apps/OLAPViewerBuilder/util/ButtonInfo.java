/*
 * Describes one button: its type string, a visibility flag that starts false, an optional tooltip
 * and, from Info, its label text and icon name.
 */
package com.ralnoro.apps.OLAPViewerBuilder.util;

import com.ralnoro.apps.OLAPViewerBuilder.OLAPViewerBuilderApps;

public class ButtonInfo extends Info
{
  protected boolean _visible;
  protected String _type;
  protected String _tooltip;
  
  public ButtonInfo(String type, String resourceName)
  {
    super(OLAPViewerBuilderApps.getResourceString(resourceName+".Label.txt"));
    _type = type;
  }
  
  public String getType()
  {
    return _type;
  }
  
  /**
   * Falls back to the label text only when no tooltip was set, so an empty string is kept as it
   * is.
   */
  public String getTooltip()
  {
    return _tooltip == null ? getText() : _tooltip;
  }
  
  public void setTooltip(String tooltip)
  {
    _tooltip = tooltip;
  }

  public boolean isVisible()
  {
    return _visible;
  }

  public void setVisible(boolean visible)
  {
    _visible = visible;
  }
  
  public String toString()
  {
    return "Tooltip: "+getText()+", Icon: "+getIcon();
  }
}
