/*
 * Pairs a tree of Info entries with a card-layout detail area, plus an optional message label
 * above them. setInfo rebuilds the tree with one node per Info. Selecting a non-root node passes
 * that Info to the subclass's setDetailObject, which fills a card and switches to it with
 * setCurrentPanel. Subclasses add their cards in addPanels and handle the tree's default action in
 * nodeDoubleClicked.
 */
package com.ralnoro.apps.OLAPViewerBuilder.util;

import com.ralnoro.apps.OLAPViewer.ImageUtil;
import com.ralnoro.apps.OLAPViewerBuilder.OLAPViewerBuilderApps;
import com.ralnoro.awt.Container;
import com.ralnoro.awt.ContainerVisualComponent;
import com.ralnoro.collection.OrderedCollection;
import com.ralnoro.models.Node;
import com.ralnoro.models.NodeActionEvent;
import com.ralnoro.models.NodeIcon;
import com.ralnoro.visuals.AutoSizingGridLayout;
import com.ralnoro.visuals.BaseBorder;
import com.ralnoro.visuals.IconView;
import com.ralnoro.visuals.ImageView;
import com.ralnoro.visuals.LabelView;
import com.ralnoro.visuals.NodeView;
import com.ralnoro.visuals.TreeView;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public abstract class DetailsPanel extends Container
  implements ItemListener, ActionListener
{
  protected OrderedCollection _info;
  protected TreeView _treeView;
  protected Container _detailContainer;
  protected CardLayout _layout;
  protected Component _currentPanel;
  protected LabelView _message;
  
  private boolean _fontSet;
  
  /**
   * Calls the overridden includeMessage and addPanels while the subclass is still under
   * construction, so they must not rely on state the subclass sets in its own constructor.
   */
  public DetailsPanel()
  {
    Container c = new Container();
    AutoSizingGridLayout main = new AutoSizingGridLayout(1,2,10,10);
    main.setFillCell(true);
    main.setRemainderColumn(2);
    main.setUseColumnRemainder(true);
    main.setRemainderRow(1);
    main.setUseRowRemainder(true);
    c.setLayout(main);
    _treeView = new TreeView();
    _treeView.initialize();
    _treeView.addItemListener(this);
    _treeView.addActionListener(this);
    // The default width is static and shared, so it grows with every new panel: 100 becomes 120
    // for the first and 144 for the second.
    TreeView.setDefaultWidth((int)(TreeView.getDefaultWidth() * 1.2));
    c.add(_treeView);
    
    _detailContainer = new Container();
    _detailContainer.initialize();
    _detailContainer.setLayout(_layout = new CardLayout());
    _detailContainer.setInsets(new Insets(11,11,11,11));
    BaseBorder b2 = (BaseBorder)((ContainerVisualComponent)_detailContainer).getBorder();
    b2.setBorderWidth(2);
    b2.setText(OLAPViewerBuilderApps.getResourceString("OVB_LblDetailsBorder.txt"));
    b2.setLightSource(10);
    b2.setStyle(3);
    b2.setTextMargin(10);
    b2.setHighlightColor(SystemColor.controlLtHighlight);
    c.add(_detailContainer);

    setLayout(new BorderLayout());
    add(BorderLayout.CENTER,c);
    // Without a message label, _fontSet starts true so paint never touches the null _message.
    if (includeMessage())
    {
      _message = new LabelView();
      _message.initialize();
      ((BorderLayout)getLayout()).setVgap(10);
      add(BorderLayout.NORTH,_message);
    }
    else
      _fontSet = true;
      
    addPanels();
  }
  
  /**
   * Makes the message bold on the first paint where it reports a font, keeping the font's name and
   * size. Earlier paints with no font simply retry later.
   */
  public void paint(Graphics g)
  {
    if (!_fontSet)
    {
      Font f = _message.getFont();
      if (f != null)
      {
        _message.setFont(new Font(f.getName(),Font.BOLD,f.getSize()));
        _fontSet = true;
      }
    }
    super.paint(g);
  }
  
  protected abstract void setDetailObject(Info info);
  protected abstract void nodeDoubleClicked(NodeView node);
  
  protected abstract void addPanels();
  
  protected boolean includeMessage()
  {
    return false;
  }
  
  protected Container getDetailContainer()
  {
    return _detailContainer;
  }
  
  public void setInfo(OrderedCollection info)
  {
    _info = info;
    buildTree();
  }
  
  protected String getRootNodeText()
  {
    return "Root Node";
  }

  /**
   * Adds one child per Info, in collection order, under a root that carries no Info. It then
   * scrolls to the first child, or expands an empty root, and finally hands the first Info to
   * setDetailObject so a card shows before any click.
   */
  protected void buildTree()
  {
    Node root = new Node(getRootNodeText());
    int size = _info.count();
    for (int i=0; i<size; i++)
    {
      root.addNodeChild(createNode((Info)_info.get(i)));
    }

    _treeView.setModelInterface(root);
    
    NodeView r = (NodeView)_treeView.getRoot();
    
    if (r != null)
    {
      // If the root node has a child, scroll to it
      if (r.getNodeChildCount() > 0)
        _treeView.scrollToNode((NodeView)r.getNodeChild(0),true);
      else // Else, expand the root
        r.setExpanded(true);
    }
    
    // Now, show the information
    setDetailObject((Info)_info.get(0));
  }
  
  /**
   * Each node keeps its Info as object data, which itemStateChanged reads back. A TreeIcon is
   * added only when the Info names an icon, and it starts enabled, so no cross is drawn.
   */
  protected Node createNode(Info info)
  {
    NodeIcon node = new NodeIcon();
    node.setNodeText(info.getText());
    node.setObjectData(info);
    
    if (info.getIcon() != null)
    {
      ImageView view = ImageUtil.getImageView(info.getIcon());
      view.initialize();
      view.setDisplayMode(1);
      
      TreeIcon icon = new TreeIcon(this);
      icon.initialize();
      icon.setEnabled(true);
      icon.setIcon(view);
      node.setDefaultIcon(icon);
    }

    return node;
  }
  
  public void itemStateChanged(ItemEvent e)
  {
    if (e.getSource() == _treeView)
    {
      if (e.getStateChange() == ItemEvent.SELECTED)
      {
        NodeView node = (NodeView)e.getItem();
        // Depth 0 is the root, which holds no Info, so selecting it leaves the current card in
        // place.
        if (node.getDepth() > 0)
          setDetailObject((Info)((Node)node.getNode()).getObjectData());
      }
    }
  }
  
  public void actionPerformed(ActionEvent e)
  {
    if (e.getSource() == _treeView)
    {
      NodeActionEvent e2 = (NodeActionEvent)e;
      // Only the defaultAction command is passed on to nodeDoubleClicked, and other node commands
      // are ignored.
      if (e2.getActionCommand() == "defaultAction")
      {
        nodeDoubleClicked(e2.getNode());
      }
    }
  }
    
  /**
   * Calls the card layout only when the panel changes. The name must be the same string the card
   * was added under in addPanels.
   */
  protected void setCurrentPanel(Component panel, String name)
  {
    if (_currentPanel != panel)
    {
      _layout.show(_detailContainer,name);
      _currentPanel = panel;
    }
  }
  
  /**
   * Tree icon that paints its image and, while disabled, a thick black cross of six offset lines
   * over the whole area.
   */
  public static class TreeIcon extends IconView
  {
    private DetailsPanel detailsPanel;
    
    public void paint(Component c, Graphics g, int x, int y, int width, int height)
    {
      super.paint(c,g,x,y,width,height);
      
      if (!isEnabled())
      {
        g.setColor(Color.black);
        g.drawLine(x+1,y,x+width,y+height-1);
        g.drawLine(x,y+height-1,x+width-1,y);
        g.drawLine(x,y,x+width,y+height);
        g.drawLine(x,y+height,x+width,y);
        g.drawLine(x,y-1,x+width-1,y+height);
        g.drawLine(x+1,y+height,x+width,y+1);
      }
    }
    
    public TreeIcon(DetailsPanel detailsPanel)
    {
      this.detailsPanel = detailsPanel;
      this.detailsPanel = detailsPanel;
    }
    
  }
}
