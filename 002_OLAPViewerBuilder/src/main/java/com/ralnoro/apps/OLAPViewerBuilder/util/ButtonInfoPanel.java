/*
 * Edits one ButtonInfo through a visibility check box, a tooltip field and an icon preview whose
 * button opens an IconSelector. setObjectData keeps a reference to the object and copies its
 * values into the controls via updateInfo. The listener methods then write each user change back
 * into that same object. initialize must run first, since it creates the controls that updateInfo
 * and the listeners use.
 */
package com.ralnoro.apps.OLAPViewerBuilder.util;

import com.ralnoro.apps.OLAPViewer.ImageUtil;
import com.ralnoro.apps.OLAPViewerBuilder.OLAPViewerBuilderApps;
import com.ralnoro.apps.OLAPViewerBuilder.dialogs.IconSelector;
import com.ralnoro.awt.ComponentVisualComponent;
import com.ralnoro.awt.Container;
import com.ralnoro.awt.Panel;
import com.ralnoro.awt.TextField;
import com.ralnoro.awt.util.Util;
import com.ralnoro.lang.ObjectDataInterface;
import com.ralnoro.visuals.AutoSizingGridLayout;
import com.ralnoro.visuals.GraphicalCheckBox;
import com.ralnoro.visuals.ImageView;
import com.ralnoro.visuals.LabelView;
import com.ralnoro.visuals.PushButton;

import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;

public class ButtonInfoPanel extends Panel
  implements ObjectDataInterface, TextListener, ItemListener, ActionListener
{
  protected ButtonInfo _buttonInfo;
  protected TextField _tooltip;
  protected GraphicalCheckBox _visible;
  protected ImageView _icon;
  protected PushButton _iconButton;
  
  public ButtonInfoPanel()
  {
  }

  public void initialize()
  {
    super.initialize();
    
    AutoSizingGridLayout main = new AutoSizingGridLayout(2,1,10,10);
    main.setFillCell(true);
    main.setUseColumnRemainder(true);
    main.setRemainderColumn(1);
    setLayout(main);
    
    _visible = new GraphicalCheckBox();
    _visible.initialize();
    _visible.setImageSet(0);
    _visible.setText(OLAPViewerBuilderApps.getResourceString("OVB_LblButtonVisible.txt"));
    _visible.addItemListener(this);
    add(_visible);
    
    // The area is built through overridable methods so a subclass can append more rows to it.
    add(getTextFieldsContainer());
  }
  
  protected LayoutManager getTextFieldsLayout()
  {
    AutoSizingGridLayout main = new AutoSizingGridLayout(2,1,10,10);
    main.setFillCell(true);
    main.setUseColumnRemainder(true);
    main.setRemainderColumn(1);
    return main;
  }
  
  protected Container getTextFieldsContainer()
  {
    Container c = new Container();
    c.initialize();
    c.setLayout(getTextFieldsLayout());
    
    Container c2 = new Container();
    c2.initialize();
    c2.setLayout(new AutoSizingGridLayout(2,1,5,5,true,false,true));
    c.add(c2);
    
    ComponentVisualComponent label = new LabelView(OLAPViewerBuilderApps.getResourceString("OVB_LblTooltip.txt"));
    label.initialize();
    c2.add(label);
    
    _tooltip = new TextField();
    _tooltip.initialize();
    _tooltip.addTextListener(this);
    _tooltip.setColumns(25);
    c2.add(_tooltip);

    c2 = new Container();
    c2.initialize();
    c2.setLayout(new AutoSizingGridLayout(2,1,5,5,true,false,true));
    c.add(c2);
    
    label = new LabelView(OLAPViewerBuilderApps.getResourceString("OVB_LblIcon.txt"));
    label.initialize();
    c2.add(label);
    
    Container c3 = new Container();
    c3.initialize();
    c3.setLayout(new AutoSizingGridLayout(1,2,5,5,true,false,false));
    
    _icon = new ImageView();
    _icon.initialize();
    _icon.setPreferredSize(new Dimension(24,24));
    _icon.setDisplayMode(1);
    // The class is looked up by name once and cached in the static field for every later panel.
    _icon.setRelativeSourceClass(olapViewerAppsClass != null ? olapViewerAppsClass : (olapViewerAppsClass = loadClass("com.ralnoro.apps.OLAPViewer.OLAPViewerApps")));
    c3.add(_icon);

    _iconButton = new PushButton("...");
    _iconButton.initialize();
    _iconButton.addActionListener(this);
    _iconButton.setEnabled(false);
    c3.add(_iconButton);
    
    c2.add(c3);
    
    return c;
  }
  
  public Object getObjectData()
  {
    return _buttonInfo;
  }

  public void setObjectData(Object objectData)
  {
    // Any object that is not a ButtonInfo fails this cast with ClassCastException.
    _buttonInfo = (ButtonInfo)objectData;
    updateInfo();
  }

  protected void updateInfo()
  {
    _visible.setSelected(_buttonInfo.isVisible());
    _tooltip.setText(_buttonInfo.getTooltip());
    _icon.setImage(ImageUtil.getImage(_buttonInfo.getIcon()));
  }

  /**
   * Edits go straight into the current ButtonInfo, so setObjectData must have been called before
   * the user can type.
   */
  public void textValueChanged(TextEvent e)
  {
    if (e.getSource() == _tooltip)
    {
      _buttonInfo.setTooltip(_tooltip.getText());
    }
  }

  public void itemStateChanged(ItemEvent e)
  {
    if (e.getSource() == _visible)
    {
      _buttonInfo.setVisible(_visible.isSelected());
      // Visibility and icon changes are announced as property changes with a null old value, but
      // tooltip edits are not.
      firePropertyChange("visibleChanged",null,_buttonInfo.isVisible() ? Boolean.TRUE : Boolean.FALSE);
    }
  }

  public void actionPerformed(ActionEvent e)
  {
    if (e.getSource() == _iconButton)
    {
      // Opens the selector preset to the current icon and, since it is modal, reads the choice
      // only after the user has closed it. A cancel leaves the icon unchanged.
      IconSelector d = new IconSelector(Util.getParentFrame(this));
      d.initialize();
      d.pack();
      d.setSelectedItem(_buttonInfo.getIcon());
      Util.centerOver(d,this);
      d.setModal(true);
      d.setVisible(true);
      
      if (!d.wasCancelled())
      {
        // The preview is reloaded from the new name before listeners hear of the change.
        _buttonInfo.setIcon(d.getSelectedItem());
        _icon.setImage(ImageUtil.getImage(_buttonInfo.getIcon()));
        firePropertyChange("iconChanged",null,_buttonInfo.getIcon());
      }
    }
  }

  // OLAPViewerApps class, loaded by name on first use
  static Class olapViewerAppsClass;
  /**
   * Turns the checked ClassNotFoundException into an unchecked error so the lookup can sit inside
   * an expression.
   */
  static Class loadClass(String name) {
    try {
      return Class.forName(name);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }  
  

}
