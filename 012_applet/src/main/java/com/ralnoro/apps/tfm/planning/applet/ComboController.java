package com.ralnoro.apps.tfm.planning.applet;

import com.ralnoro.security.SecuritySupport;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.SystemColor;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

/**
 * ComboController performs interaction between the DataCombo model
 * and JComboBox view.
 * It registers with the DataCombo model for changes to the model, and
 * the view for ItemEvents; it updates the DataCombo
 * responding to selection of a combo box item.
 */
public class ComboController implements Controller, ItemListener, PropertyChangeListener
{
  protected JComponent viewer;
  /**
   * Created by a field initializer, before the constructor body runs, so an override of
   * createChoice cannot rely on subclass fields.
   */
  protected JComboBox  comboViewer = createChoice();
  protected JLabel     labelViewer;
  protected DataCombo model;
  /**
   * True while updateView rebuilds the combo. Selection events raised by setModel and
   * setSelectedItem are then not sent back to the DataCombo.
   */
  protected boolean modelChanging;

  /**
   * Constructor
   * @param model The data model
   */

  public ComboController(DataCombo model)
  {
    comboViewer.addItemListener(this);

    labelViewer = createLabel();
    viewer = comboViewer;

    this.model = model;
    // Only "model" changes refresh the view. A change to selectedItem alone does not.
    model.addPropertyChangeListener("model", this);
  }

 /**
  * Creates a new JComboBox for use as the view
  * @return JComboBox instance
  */
  protected JComboBox createChoice()
  {
    return new JComboBox();
  }

  /**
   * Creates a label component, for displaying the single selected item
   * @return JLabel
   */
  protected JLabel createLabel()
  {
    JLabel label = new JLabel();
    Border border = UIManager.getBorder("TextField.border");
    if (border==null) 
    {
      border =
        new BevelBorder(BevelBorder.LOWERED,
          SystemColor.controlHighlight,
          SystemColor.controlLtHighlight,
          SystemColor.controlDkShadow,
          SystemColor.controlShadow);
    }
    border = new CompoundBorder(border, new EmptyBorder(0, 2, 0, 2));
    label.setBorder(border);
    return label;
  }
  /**
   * Returns the DataCombo model
   * @return DataCombo instance
   */
  public DataGeneric getModel()
  {
    return model;
  }

  /**
   * Returns the current view, either the JComboBox or the JLabel
   * @return Component 
   */
  public Component getView()
  {
    return viewer;
  }

  /**
   * Responds to ItemEvents on the JComboBox instance, when an ItemEvent of type
   * SELECTED occurs.
   */
  public void itemStateChanged(ItemEvent event)
  {
    // Events count only while the combo is the current view, that is, not while the label is shown
    // in its place.
    if ( event.getSource() == viewer && event.getStateChange() == ItemEvent.SELECTED && !modelChanging )
    {
      updateModel();
    }
  }

  /**
   * Responds to changes in the model for this controller; if the source is
   * the DataCombo, view is redrawn.
   */
  public void propertyChange(PropertyChangeEvent event)
  {
    if (event.getSource() == model)
    {
      updateView();
    }
  }

  /**
   * Requests an update of the DataCombo model using a new Thread; a wait
   * cursor is shown while the selected item is set on the model.
   */
  public void updateModel()
  {
    // The model is updated off the event dispatch thread so the wait cursor can be painted while
    // setSelectedItem runs. If createThread returns null, the model is not updated.
    Thread thread =
      SecuritySupport.securitySupport.createThread(new Runnable()
        {
          public void run()
          {
            JRootPane rootPane = SwingUtilities.getRootPane(comboViewer);
            if (rootPane != null)
            {
              rootPane.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            }

            Object selectedItem = comboViewer.getSelectedItem();
            model.setSelectedItem(selectedItem);

            if (rootPane != null)
            {
              rootPane.setCursor(Cursor.getDefaultCursor());
            }
          }
        });

        if (thread != null)
        {
          thread.start();
      }
    }
  
  /**
   * Redraws the view to reflect the model on the event dispatch thread; a single
   * item is shown in a label instead of the combo box
   */
  public void updateView()
    {
      // Runs on the event dispatch thread, because model changes can arrive from the worker thread
      // started in updateModel.
      SwingUtilities.invokeLater(new Runnable()
      {
        public void run()
        {
          try
          {
            modelChanging=true;
            List modelData = model.getModel();
            Object selectedItem = model.getSelectedItem();
            DefaultComboBoxModel viewerModel = new DefaultComboBoxModel();
            
            Iterator dataIterator = modelData.iterator();
            while (dataIterator.hasNext())
            {
              Object data = dataIterator.next();
              viewerModel.addElement(data);
            }
            // The view is swapped only when the model is displayed and the view already has a
            // parent container.
            if (model.getDisplay())
            {
                Container parent = viewer.getParent();
                if (parent != null)
                {
                    // With zero or one item, the combo is replaced by a label. The label takes the
                    // combo's location and width and the combo's preferred height, so the layout
                    // does not shift.
                    if (viewerModel.getSize() <= 1 &&
                        viewer == comboViewer)
                    {
                        viewer = labelViewer;
                        labelViewer.setLocation(comboViewer.getLocation());
                        Dimension size = comboViewer.getSize();
                        Dimension preferredSize = comboViewer.getPreferredSize();
                        size.height = preferredSize.height;
                        labelViewer.setSize(size);
                        labelViewer.setPreferredSize(size);
                        parent.remove(comboViewer);
                        parent.add(labelViewer);
                        parent.repaint();
                    }
                    else if (viewerModel.getSize() > 1 &&
                             viewer == labelViewer)
                    {
                        viewer = comboViewer;
                        parent.remove(labelViewer);
                        parent.add(comboViewer);
                        parent.repaint();
                    }
                }
            }
            // The combo model is always refreshed, even while the label is shown, so switching
            // back shows the current items.
            comboViewer.setModel(viewerModel);
            // DefaultComboBoxModel selects the first element added. This line replaces that with
            // the model's selection, or clears it when the selection is null.
            viewerModel.setSelectedItem(selectedItem);
            if (selectedItem != null)
                labelViewer.setText(selectedItem.toString());
            else
                labelViewer.setText("");
          }
          finally
          {
            // Cleared in finally so a failure, such as a null item list, does not leave user
            // selections ignored for good.
            modelChanging=false;
          }
        }
      });
    }
}
