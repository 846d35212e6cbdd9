/*
 * Adds a captioned link field below the tooltip and icon rows of ButtonInfoPanel, and writes link
 * edits back into the LinkedButtonInfo being shown.
 */
package com.ralnoro.apps.OLAPViewerBuilder.util;

import com.ralnoro.awt.Container;
import com.ralnoro.awt.TextField;
import com.ralnoro.visuals.AutoSizingGridLayout;
import com.ralnoro.visuals.LabelView;

import java.awt.LayoutManager;
import java.awt.event.TextEvent;

public class LinkedButtonInfoPanel extends ButtonInfoPanel
{
  protected TextField _link;
  protected LabelView _linkLabel;
  
  protected LayoutManager getTextFieldsLayout()
  {
    AutoSizingGridLayout layout = (AutoSizingGridLayout)super.getTextFieldsLayout();
    // One extra row makes room for the third group appended by getTextFieldsContainer.
    layout.setRows(layout.getRows()+1);
    return layout;
  }
  
  protected Container getTextFieldsContainer()
  {
    Container c = super.getTextFieldsContainer();
    
    Container c2 = new Container();
    c2.initialize();
    c2.setLayout(new AutoSizingGridLayout(2,1,5,5,true,false,true));
    c.add(c2);
    
    _linkLabel = new LabelView();
    _linkLabel.initialize();
    c2.add(_linkLabel);
    
    _link = new TextField();
    _link.initialize();
    _link.setColumns(30);
    _link.addTextListener(this);
    c2.add(_link);

    return c;
  }
  
  protected void updateInfo()
  {
    super.updateInfo();
    
    // Because of this cast, the panel only accepts LinkedButtonInfo objects, and any other
    // ButtonInfo fails here with ClassCastException.
    LinkedButtonInfo lbi = (LinkedButtonInfo)_buttonInfo;
    
    _link.setText(lbi.getLink());
    _linkLabel.setText(lbi.getLinkLabel());
  }
  
  public void textValueChanged(TextEvent e)
  {
    // The parent still handles tooltip changes, and this method only adds the link case.
    super.textValueChanged(e);
    
    if (e.getSource() == _link)
    {
      ((LinkedButtonInfo)_buttonInfo).setLink(_link.getText());
    }
  }
  
}
