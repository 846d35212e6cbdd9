/*
 * Shows a right-click popup menu for a component. showPopupMenu clears the menu, refills it
 * through populatePopupMenu, and returns without showing anything when no items were added. When
 * the menu reports a zero size, computePopupMenuSize estimates one. computePopupMenuLocation then
 * uses that size to flip the menu left and/or up when it would run past the screen edge. Commands
 * of type AbstractCommand get the component as their viewer before their items are built, and a
 * listener repaints the component each time the menu hides.
 */
package com.ralnoro.apps.tfm.planning.applet;

import com.ralnoro.apps.tfm.planning.applet.commands.AbstractCommand;
import com.ralnoro.util.Command;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public class PopupMenuAdapter extends com.ralnoro.swing.adapters.PopupMenuAdapter {
    
    public PopupMenuAdapter() {
        super();
    }
    
    
    protected Point computePopupMenuLocation(int x, int y, int popWidth,
    										 int popHeight) {
        // Converting the screen origin (0,0) into component coordinates places the screen
        // rectangle in the component's coordinate space, so it can be compared directly with x and
        // y.
        Point p   = new Point(0, 0);
        // convert screen relative to this component to be computationally consistant
        SwingUtilities.convertPointFromScreen(p, getComponent());
        Dimension scrSize = Toolkit.getDefaultToolkit().getScreenSize();
        Rectangle scrBounds = new Rectangle();
        scrBounds.x      = p.x;
        scrBounds.y      = p.y;
        scrBounds.width  = scrSize.width;
        scrBounds.height = scrSize.height;
        
        int    scrMaxX     = (int)scrBounds.getMaxX();
        int    scrMaxY     = (int)scrBounds.getMaxY();
        
        Rectangle  popRect = new Rectangle(x, y, popWidth, popHeight);
        int        popMaxX = (int)popRect.getMaxX();
        int        popMaxY = (int)popRect.getMaxY();
        
        // A positive difference means that edge of the popup would pass the screen edge. Example:
        // with scrMaxX 1024, x 1000 and popWidth 100, popMaxX is 1100 and xDiff is 76, so the menu
        // is placed at x 900, to the left of the point.
        int xDiff          = popMaxX - scrMaxX; 
        int yDiff          = popMaxY - scrMaxY; 
        
        if ((xDiff>0)&&(yDiff<=0)) {
            return (new Point(x-popWidth, y));
        }
        if ((yDiff>0)&&(xDiff<=0)) {
            return (new Point(x, y-popHeight));
        }
        // When both edges overflow, both axes flip, so the menu opens up and to the left of the
        // point.
        if ((xDiff>0)&&(yDiff>0)) {
            return (new Point(x-popWidth, y-popHeight));
        }
        
        // The popup fits, so the requested point is kept unchanged.
        return (new Point(x, y));
        
    }
    
    
    /**
     * The real size is used when both dimensions are non-zero. Otherwise the height is (font
     * height + 5) per sub-element and the width is the widest JMenuItem text + 5; for example, a
     * 15-pixel font and 4 items give a height of 80. With no component or no font metrics, the
     * zero-sized value is returned unchanged.
     */
    protected Dimension computePopupMenuSize(JPopupMenu popMenu) {
        Dimension menuSize = popMenu.getSize();
        if ((menuSize.width==0) || (menuSize.height==0)) {
            Component comp = getComponent();
            if (comp==null) {
                return (menuSize);
            }
            Font font = popMenu.getFont();
            // The menu's own font is preferred; the component's font is the fallback.
            if (font==null) {
                font = comp.getFont();
            }
            FontMetrics fm = comp.getFontMetrics(font);
            if (fm==null) {
                return (menuSize);
            }
            MenuElement [] subElements = popMenu.getSubElements();
            int elementCount = 0;
            if (subElements != null) {
                elementCount = subElements.length;
            }
            menuSize.height = (fm.getHeight()+5)*elementCount;
            int maxWidth    = 0;
            for (int i=0; i<elementCount; i++) {
                // Elements that are not JMenuItem still count toward the height, but not toward
                // the width.
                if (subElements[i] instanceof JMenuItem) {
                    String txt      = ((JMenuItem)subElements[i]).getText();
                    int    tmpWidth = fm.stringWidth(txt);
                    if (tmpWidth>maxWidth) {
                        maxWidth = tmpWidth;
                    }
                }
            }
            menuSize.width = maxWidth + 5;
        } 
        return (menuSize);
    }	
    
    /**
     * The listener repaints the component when the menu closes, so the area the menu covered is
     * redrawn.
     */
    protected void connectPopupToComponent() {
        super.connectPopupToComponent();
        
        JPopupMenu popMenu = getPopupMenu();
        popMenu.addPopupMenuListener(new PopupMenuListener() {
            public void popupMenuCanceled(PopupMenuEvent evt) {
            }
            public  void  popupMenuWillBecomeInvisible(PopupMenuEvent evt) {
                Component comp = getComponent();
                if (comp!=null) {
                    comp.repaint();
                }
            }
            public  void  popupMenuWillBecomeVisible(PopupMenuEvent evt) {
            }
        });
    }
    

    /**
     * The viewer is set on the command before the base class builds the item, so the command
     * already knows its component when the item exists.
     */
    protected JMenuItem  newPopupMenuItem(Command command) {
        if (command instanceof AbstractCommand) {
            ((AbstractCommand)command).setViewer(getComponent());
        }
        return super.newPopupMenuItem(command);
    }
    
    /**
     * Does nothing when there is no component or popups are disabled. The menu is rebuilt for
     * every call, using the given point.
     */
    public  void  showPopupMenu(int screenX, int screenY) {
        Component comp = getComponent();
        if ((comp==null) || (!isPopupMenuEnabled())) {
            return;
        }
        JPopupMenu popMenu = getPopupMenu();
        // Clearing first keeps items from an earlier call from piling up.
        popMenu.removeAll();
        populatePopupMenu(popMenu, screenX, screenY);
        int subElementCount = popMenu.getSubElements().length;
        if (subElementCount==0) {
            return;
        }
        Dimension menuSize = computePopupMenuSize(popMenu);
        Point     popLoc   = computePopupMenuLocation(screenX, screenY, menuSize.width, menuSize.height);
        popMenu.show(comp, popLoc.x, popLoc.y);
    }
}
