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
 * Dialog which displays a form's notes
 */
public class FormNotesDialog extends OptionDialog
{
   /**
    * Modal, read-only view of a form's notes with a single OK button.
    */
   public static final String RB_KEY = "FormNotesDialog.";

   private JTextArea textArea;

   /**
    * Constructs the dialog
    */
   public FormNotesDialog(Frame frame)
   {
      // Super construct with provided frame, title and modality
      super(frame, RB.getStringResource(RB_KEY, "title.txt"), true);

      {
         JPanel optionsPanel;
         CompoundBorder notesBorder;
         JScrollPane scrollPane;

         // Get the dialog's work pane so we can add to it
         optionsPanel = (JPanel) getWorkPane();

         // Create dialog border
         notesBorder = new CompoundBorder(new BevelBorder(BevelBorder.RAISED),
                             OptionDialog.MARGIN_BORDER);
         optionsPanel.setBorder(notesBorder);

         // Create layout manager for organization
         optionsPanel.setLayout(new BorderLayout(5, 5));

         // Construct and add the text area to the work pane
         textArea = new JTextArea();
         textArea.setWrapStyleWord(true);
         textArea.setLineWrap(true);
         textArea.setEditable(false);

         scrollPane = new JScrollPane(textArea);
         scrollPane.setPreferredSize(new Dimension(450, 150));

         optionsPanel.add(scrollPane, BorderLayout.CENTER);
      }

      // Add the OK button
      addDialogButton("OK_OPTION");

      // Make OK the default option
      setDefaultButton("OK_OPTION");
   }

   /**
    * Returns the current notes
    */
   public String getText()
   {
      String txt;

      // Blank or whitespace-only text is returned as null so callers need only a null check.
      txt = textArea.getText();

      if (txt != null)
      {
         // Trim the white space
         txt = txt.trim();

         // If empty, set it to null
         if (txt.length() == 0)
            txt = null;
      }

      return txt;
   }

   /**
    * Null or empty input clears the area.
    */
   public void setText(String txt)
   {
      if ((txt != null) && (txt.length() > 0))
         textArea.setText(txt);
      else
         textArea.setText("");

      // Moves back to the start so a long note opens at its first line, not where the text ended.
      textArea.setCaretPosition(0);
   }
}
