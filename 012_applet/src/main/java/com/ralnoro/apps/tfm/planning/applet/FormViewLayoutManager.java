package com.ralnoro.apps.tfm.planning.applet;

import com.ralnoro.util.Comparator;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager2;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * This class is responsible for arranging the components of a form viewer onto a container. The
 * Grid scroller can consume all the space available in the container whereas all the labels will use
 * only the space they need.
 *
 */
public class FormViewLayoutManager implements LayoutManager2
{
   /**
    * Gap in pixels kept between an expanded grid and its nearest neighbour. It is also the padding
    * added to the layout extents and the extra width given to labels that have no explicit
    * preferred size.
    */
   public static final int MARGIN = 20; // pixels
   
   /**
    * Holds only components registered through addLayoutComponent. Sizing walks the container's
    * children, but the neighbour search for expansion walks this list.
    */
   protected List compList = new ArrayList(); // all components to be layed out
   protected boolean sorted = false;

   /**
    * Adds a component to the layout.
    * @param comp The component to be added.
    * @param constraints this parameter is not used.
    */
   public void addLayoutComponent(Component comp, Object constraints)
   {
      // Adding a component twice leaves a single entry.
      if ( !compList.contains(comp) )
      {
         compList.add(comp);
      }
      // The flag is cleared even when the component was already present.
      sorted = false;
   }

   public void addLayoutComponent(String name, Component comp)
   {
      // The name is passed on as the constraints object, which is ignored.
      addLayoutComponent(comp, name);
   }

   /**
    * Expands the specified component to the distance specified in the provided direction. The
    * expansion distance is determined by the component's location in the component hierarchy.
    * @param comp To expand; typically this is a Grid viewer.
    * @param direction Direction that component should be expanded.
    * @param componentList A list of all components on the form.
    * @param width The width of the form.
    * @param height The height of the form.
    */
   private void expandComponent(
      Component comp,
      int direction,
      List componentList,
      int width,
      int height)
   {
      // The result is -1 when no neighbour lies in that direction and 0 when a neighbour overlaps;
      // otherwise it is the gap to the nearest neighbour.
      int amount = getExpansionDistance(comp, direction, componentList);
      Rectangle bounds = comp.getBounds();

      // Gaps of 1 to MARGIN pixels leave the bounds unchanged. For example, a neighbour 50 px to
      // the right grows the width by 30, which keeps a 20 px gap.
      if ( (amount != 0) &&
         ( (amount > MARGIN) || (amount == -1) ) )
      {
         if ( amount != -1)
         {
            amount -= MARGIN;
         }
         
         if ( direction == SwingConstants.RIGHT )
         {
            if (amount == -1)
            {
               // With no neighbour, the component grows to the form width. For example, x=10 and
               // width=300 in an 800 px form gives amount 490. If the component already reaches
               // past the form width, amount is negative and the component shrinks.
               amount = width - (bounds.x + bounds.width);
            }
            bounds.width += amount;
         }
         
         comp.setBounds(bounds.x, bounds.y, bounds.width, bounds.height);
      }
   }

   /**
    * Resizes the specified components using the expandComponent method.
    * @param scrollableCompList A list of all scrollable components on the form; typically this is
    * an instance of the Grid viewer.
    * @param componentList A list of all components on the form.
    * @param width The width of the form.
    * @param height The height of the form.
    */
   protected void expandScrollableComponents(
      List scrollableCompList,
      List componentList,
      int width,
      int height)
   {
      Iterator compIterator = scrollableCompList.iterator();

      while (compIterator.hasNext())
      {
         Component comp = (Component) compIterator.next();
         // Scrollable components are always expanded to the right
         expandComponent(comp, SwingConstants.RIGHT, componentList, width, height);
      }

   }

   /**
    * Returns the distance the specified component should be expanded to match adjacent component
    * layout.
    * @param scrollComp To expand; typically this is a Grid viewer.
    * @param direction Direction that component should be expanded.
    * @param componentList A list of all components on the form.
    * @return distance
    */
   private int getExpansionDistance(
      Component scrollComp,
      int direction,
      List componentList)
   {
      Rectangle origBounds = scrollComp.getBounds();

      // The edge on the expansion side, drawn from coordinate 0 along the other axis. Only its
      // line matters, because ptLineDist measures the distance to the infinite line.
      Line2D areaEdge = null;
      int areaCode = 0;

      if (direction == SwingConstants.TOP)
      {
         areaEdge = new Line2D.Double(
            0,
            origBounds.getMinY(),
            origBounds.getMaxX(),
            origBounds.getMinY());
         areaCode = Rectangle2D.OUT_TOP;
      }
      else if (direction == SwingConstants.BOTTOM)
      {
         areaEdge = new Line2D.Double(
            0,
            origBounds.getMaxY(),
            origBounds.getMaxX(),
            origBounds.getMaxY());
         areaCode = Rectangle2D.OUT_BOTTOM;
      }
      else if (direction == SwingConstants.LEFT)
      {
         areaEdge = new Line2D.Double(
            origBounds.getMinX(),
            0,
            origBounds.getMinX(),
            origBounds.getMaxY());
         areaCode = Rectangle2D.OUT_LEFT;
      }
      else if (direction == SwingConstants.RIGHT)
      {
         areaEdge = new Line2D.Double(
            origBounds.getMaxX(),
            0,
            origBounds.getMaxX(),
            origBounds.getMaxY());
         areaCode = Rectangle2D.OUT_RIGHT;
      }
      else
      {
         throw new IllegalArgumentException(" Direction must be specified.");
      }

      // -1 means no candidate neighbour has been found yet.
      int minDist = -1;
      Iterator compIterator = componentList.iterator();

      // find the nearest component lying only on the side of the expansion direction
      while (compIterator.hasNext())
      {
         Component comp = (Component) compIterator.next();
         if ( (comp != scrollComp) && ( comp.isVisible() ) )
         {
            Rectangle compBounds = comp.getBounds();
            Point endPt = new Point(
               (int)compBounds.getMaxX(),
               (int)compBounds.getMaxY());
            // Outcodes of the neighbour's top-left and bottom-right corners relative to the
            // component being expanded.
            int startPtOut = origBounds.outcode(compBounds.getX(), compBounds.getY());
            int endPtOut = origBounds.outcode(endPt.getX(), endPt.getY());

            // if component overlaps area of scrollable component
            // keep area size
            if (
            	( compBounds.intersects(origBounds) ) &&
            	(
	               isOnSide(areaCode, startPtOut) ||
	               isOnSide(areaCode, endPtOut)
               )
            )
            {
               // An overlapping neighbour on the expansion side stops the search; 0 tells
               // expandComponent not to grow the component.
               minDist = 0;
               break;
            }

            // ANDing the two outcodes keeps only the sides that both corners are beyond. For
            // RIGHT, a neighbour counts only if it lies wholly to the right and its vertical span
            // overlaps the component. A neighbour that is also wholly above or below is ignored.
            if ( isOnlyOnSide(areaCode, (startPtOut & endPtOut) ) )
            {
               Point closestPt = endPt;

               // When growing right or down, the neighbour's top-left corner is the nearest point.
               // When growing left or up, its bottom-right corner is.
               if ( ( direction == SwingConstants.BOTTOM ) ||
                    ( direction == SwingConstants.RIGHT ))
               {
                  closestPt = compBounds.getLocation();
               }

               // For RIGHT, this is the horizontal gap. For example, an edge at x=310 and a
               // neighbour at x=360 give 50.
               int distance = (int) areaEdge.ptLineDist(closestPt);
               if (minDist == -1)
               {
               	minDist = distance;
               }
               else if ( distance < minDist )
               {
                  minDist = distance;
               }
            }
         }
      }

      return minDist;
   }

   public float getLayoutAlignmentX( Container target )
   {
      // The layout is centred on both axes.
      return 0.5f;
   }

   public float getLayoutAlignmentY( Container target )
   {
      return 0.5f;
   }

   public void invalidateLayout( Container target )
   {
      sorted = false;
   }

   private boolean isOnSide(int code, int outcode)
   {
      // True when every bit of code is set in outcode.
      return ( outcode & code ) == code;
   }

   /**
    * Returns true if the point lies on the outer edges of the rectangle specified by the outcode.
    *
    * @param code the rectangle's outcode
    * @param outcode the specified point's outcode
    * @return <code>true</code> if the specified coordinates are on the specified side of the
    * rectangle; <code>false</code> otherwise.
    */
   private boolean isOnlyOnSide(int code, int outcode)
   {
      // True when outcode has some bit set and none outside code.
      return (outcode != 0) && ((outcode | code) == code);
   }

   /**
    * Layout the specified container such that the panels expand to provide maximum utilization of
    * container area. Labels and combo boxes are sized to their preferred sizes; instances of
    * <code>GridView</code> are expanded to the right up to the nearest component or the
    * width of the page.
    */
   public void layoutContainer( Container parent )
   {
      sortComponents();

      List scrollCompList = new ArrayList(); // all components that scroll; typically only the grid
      // viewer
      Dimension maxDim = new Dimension(); // size of component grid
      // Sizing uses the container's actual children, visible ones only.
      Component[] comps = parent.getComponents();

      // Determine the maximum extent of the layout
      for (int i=0; i<comps.length; i++)
      {
         if ( comps[i].isVisible() )
         {
            Dimension prefSize = comps[i].getPreferredSize();
            Rectangle bounds = comps[i].getBounds();
            boolean add = true;

            if ( comps[i] instanceof JLabel )
            {
               // Labels with an explicit preferred size keep it exactly. LabelController sets one
               // that already includes its own margin.
               if ( !( (JLabel) comps[i] ).isPreferredSizeSet())
               {
                  prefSize.width += MARGIN;
               }
               // setSize keeps the label's location.
               comps[i].setSize(prefSize);
            }
            else if (comps[i] instanceof JComboBox)
            {
               // A combo box keeps its current width and takes only its preferred height.
               comps[i].setSize(bounds.width, prefSize.height);
            }
            else if (comps[i] instanceof GridView)
            {
               // Grids are left out of the extents, so a grid's own width cannot keep the form
               // wide.
               scrollCompList.add( comps[i] );
               add = false;
               // NOTE: Scrollable components are not added to the maximum dimension.
            }

            if (add)
            {
               // Bounds are re-read because the component may have just been resized.
               bounds = comps[i].getBounds();
               int maxX = bounds.x + bounds.width;
               int maxY = bounds.y + bounds.height;

               maxDim.width = Math.max(maxX, maxDim.width);
               maxDim.height = Math.max(maxY, maxDim.height);
            }
         }
      }

      // add more space for edges
      maxDim.width += MARGIN;
      maxDim.height += MARGIN;

      // Grids are expanded only when the container has a parent of its own.
      Container grandParent = parent.getParent();

      if (grandParent != null)
      {
         Dimension gpSize = grandParent.getSize();

         if (gpSize.width > maxDim.width)
         {
            // For example, a parent 1000 px wide gives a form width of 980.
            maxDim.width = gpSize.width - MARGIN;
         }

         // Expand scrollable comps to extent of page.
         expandScrollableComponents(scrollCompList, compList, maxDim.width, maxDim.height);
      }
   }

   public Dimension maximumLayoutSize( Container target )
   {
      // Maximum and minimum both equal the preferred size.
      return preferredLayoutSize(target);
   }

   public Dimension minimumLayoutSize( Container parent )
   {
      return preferredLayoutSize(parent);
   }

   /**
    * Finds the extents of the components in the container.
    */
   public Dimension preferredLayoutSize( Container parent )
   {
      Dimension maxDim = new Dimension();
      Component[] comps = parent.getComponents();

      // Determine the maximum extent of the layout
      for (int i=0; i<comps.length; i++)
      {
         if ( comps[i].isVisible() )
         {
            Rectangle bounds = comps[i].getBounds();

            // Height includes grids, but width ignores them, matching layoutContainer.
            maxDim.height = (int) Math.max(bounds.getMaxY(), maxDim.height);
            if ( !(comps[i] instanceof GridView) )
            {
              maxDim.width = (int) Math.max(bounds.getMaxX(), maxDim.width);
            }
         }
      }

      // add more space for edges
      maxDim.width += MARGIN;
      maxDim.height += MARGIN;

      Container grandParent = parent.getParent();

      if (grandParent != null)
      {
      	Dimension size = grandParent.getSize();
        // The preferred width is never less than the parent's width.
        maxDim.width = Math.max(size.width, maxDim.width);
      }

      return maxDim;
   }

   public void removeLayoutComponent( Component comp )
   {
      compList.remove(comp);
      sorted = false;
   }

    /**
     * Sorts the components top to bottom, then left to right.
     */
    protected void sortComponents()
    {
        if (!sorted)
        {
            // Sorts by y, then by x. Components at the same location compare equal.
            Collections.sort( compList, new Comparator()
            {
                public int compare( Object o1, Object o2 )
                {
                    java.awt.Rectangle rect1 = ((Component)o1).getBounds();
                    java.awt.Rectangle rect2 = ((Component)o2).getBounds();

                    int value = 0;

                    if ( rect1.y < rect2.y )
                    {
                        value = -1;
                    }
                    else if ( rect1.y == rect2.y )
                    {
                        if ( rect1.x < rect2.x )
                        {
                            value = -1;
                        }
                        else if ( rect1.x == rect2.x )
                        {
                            value = 0;
                        }
                        else
                        {
                            value = 1;
                        }
                    }
                    else
                    {
                        value = 1;
                    }

                    return value;
                }
            } );

            sorted = true;
        }
    }
}
