package com.ralnoro.apps.tfm.planning.applet.dialogs;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;

/**
 * Dialog which displays a browse formula
 */
public class BrowseFormulaDialog extends OptionDialog
{
   /**
    * Read-only, modal dialog showing a formula in a wrapping, scrolled text area.
    */
   public static final String RB_KEY = "BrowseFormulaDialog.";

   private JTextArea textArea;

   /**
    * Constructs the dialog
    */
   public BrowseFormulaDialog(Frame frame)
   {
      // Super construct with parent frame, empty title, and modal
      super(frame, "", true);

      // Create all of the visual components
      createVisuals();

      // Add the close button
      addDialogButton("CLOSED_OPTION");

      // Make CLOSED the default option
      setDefaultButton("CLOSED_OPTION");
   }

   /**
    * Creates all of the visual components
    */
   protected void createVisuals()
   {
      JPanel browsePanel;
      CompoundBorder browseBorder;
      JScrollPane scrollPane;

      // Get the dialog's work pane so we can add to it
      browsePanel = (JPanel) getWorkPane();

      // Create dialog border
      browseBorder = new CompoundBorder(new BevelBorder(BevelBorder.RAISED),
                         OptionDialog.MARGIN_BORDER);
      browsePanel.setBorder(browseBorder);

      // Create layout manager for organization
      browsePanel.setLayout(new BorderLayout(5, 5));

      // Construct and add the text area to the work pane
      textArea = new JTextArea();
      // Wrap at word boundaries so long formulas stay readable without horizontal scrolling.
      textArea.setWrapStyleWord(true);
      textArea.setLineWrap(true);
      textArea.setEditable(false);

      scrollPane = new JScrollPane(textArea);
      // Fixes the visible text area to about 450 by 150 pixels, whatever the text length.
      scrollPane.setPreferredSize(new Dimension(450, 150));

      browsePanel.add(scrollPane, BorderLayout.CENTER);
   }

   /**
    * A null formula shows as empty text.
    */
   public void setText(String txt)
   {
      if (txt != null)
         textArea.setText(txt);
      else
         textArea.setText("");
   }
}
