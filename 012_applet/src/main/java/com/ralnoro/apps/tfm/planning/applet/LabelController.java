package com.ralnoro.apps.tfm.planning.applet;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JLabel;

/**
 * Implements an MVC-compliant controller between a JLabel and a DataLabel object.
 */
public class LabelController implements Controller,
                                        PropertyChangeListener,
                                        HierarchyListener
{
   protected static final int MARGIN = 20;
   
   /**
    * This initializer runs before any subclass constructor, so an override of createLabel cannot
    * rely on subclass fields.
    */
   protected JLabel viewer = createLabel();
   protected DataLabel model;
   

   /**
    * Instantiates a new controller using a JLabel and specified model.
    *
    * @param data The model to which this object shall be attached.
    */
   public LabelController(DataLabel data)
   {
      viewer.addHierarchyListener(this);
      model = data;
      model.addPropertyChangeListener("text", this);
   }

   /**
    * Method invoked to create a JLabel.
    *
    * @return A JLabel instance.
    */
   protected JLabel createLabel()
   {
      return new JLabel();
   }

   public DataGeneric getModel()
   {
      return model;
   }

   public Component getView()
   {
      return viewer;
   }

   public void hierarchyChanged(HierarchyEvent evt)
   {
      // Sizing happens only when the label becomes displayable, because before that getGraphics
      // yields null.
      long changeFlags = evt.getChangeFlags();
      long dispChangedFlag = HierarchyEvent.DISPLAYABILITY_CHANGED;
      
      // compute the preferred size so that all label texts fit
      if ( !viewer.isPreferredSizeSet() )
      {
         // if displayability changed
         if ( ( changeFlags & dispChangedFlag ) == dispChangedFlag &&
               viewer.isDisplayable() )
         {
            // Only labels with more than one possible text are sized here. A single text keeps
            // JLabel's own sizing.
            Map textMap = model.getTextMap();
            Font font = viewer.getFont();

            if (textMap != null && font != null && textMap.size() > 1)
            {
               FontMetrics fm = viewer.getFontMetrics(font);
               Dimension prefSize = viewer.getPreferredSize();
               
               Graphics g = viewer.getGraphics();
               
               // Starting from the current preferred size means the result never shrinks below it.
               int maxWidth = prefSize.width;
               int maxHeight = prefSize.height;
               
               Iterator values = textMap.values().iterator();

               while (values.hasNext())
               {
                  String text = (String) values.next();

                  if (text != null)
                  {
                     Rectangle2D strBounds = fm.getStringBounds(text, g);
    
                     // set the preferred size to the maximum of component bounds
                     if (strBounds.getWidth() > maxWidth)
                     {
                       maxWidth = (int) strBounds.getWidth();
                     }
                     if (strBounds.getHeight() > maxHeight)
                     {
                       maxHeight = (int) strBounds.getHeight();
                     }
                  }
               }

               if (g != null)
               {
                  g.dispose();
               }

               // For example, widest text 120 px, tallest 14 px gives a preferred size of 140 x
               // 20. Once this is set, later hierarchy events skip the sizing.
               prefSize.width = maxWidth + MARGIN;
               prefSize.height = maxHeight + 6;
               viewer.setPreferredSize(prefSize);
            }
         }
      }
   }

   public void propertyChange(PropertyChangeEvent evt)
   {
      // Only events from this controller's own model refresh the label.
      if ( evt.getSource() == model )
      {
         updateView();
      }
   }

   public void updateModel()
   {
      // We shall not currently support getText on the label, but this
      // may change.
   }

   public void updateView()
   {
      String txt = model.getText();

      viewer.setText(txt);
   }
}
