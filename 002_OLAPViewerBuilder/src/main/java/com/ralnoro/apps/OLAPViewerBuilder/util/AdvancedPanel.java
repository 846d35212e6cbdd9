/*
 * Shows a tree of Info entries and a message read from resources. A DetailInfo opens in a
 * single-text-entry card and a VersionInfo opens in a version card. Tree node images are hidden
 * and double-clicks are ignored.
 */
package com.ralnoro.apps.OLAPViewerBuilder.util;

import com.ralnoro.apps.OLAPViewerBuilder.OLAPViewerBuilderApps;
import com.ralnoro.visuals.NodeView;

public class AdvancedPanel extends DetailsPanel
{
  /**
   * Both card fields are set by addPanels, which the DetailsPanel constructor calls before this
   * class's constructor body runs, so an initializer on them would overwrite them afterwards.
   */
  SingleTextEntryPanel _panel;
  VersionInfoPanel _versionPanel;
  
  public AdvancedPanel()
  {
    _message.setText(OLAPViewerBuilderApps.getResourceString("OVB_LblAdvancedUserMessage.txt"));
    
    _treeView.getDefaultNodeStyle().set("imageVisible",Boolean.FALSE);
  }

  protected void addPanels()
  {
    _panel = new SingleTextEntryPanel();
    _panel.initialize();
    getDetailContainer().add("singleTextEntry",_panel);

    _versionPanel = new VersionInfoPanel();
    _versionPanel.initialize();
    getDetailContainer().add("versionInfo",_versionPanel);
  }

  protected boolean includeMessage()
  {
    return true;
  }

  protected String getRootNodeText()
  {
    return OLAPViewerBuilderApps.getResourceString("OVB_LblAdvancedRootNode.txt");
  }
  
  protected void setDetailObject(Info info)
  {
    if (info instanceof DetailInfo)
    {
      _panel.setObjectData(info);
      setCurrentPanel(_panel,"singleTextEntry");
    }
    else if (info instanceof VersionInfo)
    {
      _versionPanel.setObjectData(info);
      setCurrentPanel(_versionPanel,"versionInfo");
    }
  }

  // Double-clicking a node does nothing here
  protected void nodeDoubleClicked(NodeView node) {}

}
