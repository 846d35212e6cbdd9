package com.ralnoro.apps.tfm.planning.applet.dialogs;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;

/**
 * Dialog which allows the user to enter a note
 */
public class NotesDialog extends OptionDialog
{
   /**
    * Modal dialog for entering or editing a note, with OK, optional Cancel and a Delete button.
    */
   public static final String RB_KEY = "NotesDialog.";
   public static final String DELETE_OPTION = "DELETE";

   private JTextArea textArea;
   private JButton deleteBtn;

   /**
    * Constructs the dialog
    */
   public NotesDialog(Frame frame)
   {
      // Super construct with provided frame, title and modality
      super(frame, RB.getStringResource(RB_KEY, "title.txt"), true);

      // Create the user interface
      createVisuals();
   }

   /**
    * Creates and lays out the user interface
    */
   protected void createVisuals()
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
      textArea.setEditable(true);

      scrollPane = new JScrollPane(textArea);
      scrollPane.setPreferredSize(new Dimension(450, 150));

      optionsPanel.add(scrollPane, BorderLayout.CENTER);

      {
         // Add the delete button to allow deletion of previously added notes
         deleteBtn = new JButton(RB.getStringResource(RB_KEY, "deleteOption.txt"));
         deleteBtn.setActionCommand(NotesDialog.DELETE_OPTION);
         // Delete closes the dialog with DELETE_OPTION as the selected option; callers tell it
         // from OK by that option.
         deleteBtn.addActionListener(new ActionListener()
         {
            public void actionPerformed(ActionEvent evt)
            {
               setSelectedOption(NotesDialog.DELETE_OPTION);
               setVisible(false);
            }
         });

         addButton(deleteBtn);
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

      // Blank or whitespace-only text is returned as null.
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
    * Delete is only ever hidden here, never shown, so call setText first. Otherwise setText can
    * show Delete again on a read-only dialog.
    */
   public void setEditable(boolean editable)
   {
      if (deleteBtn.isVisible())
         deleteBtn.setVisible(editable);

      textArea.setEditable(editable);

      // Cancel is offered only when the note can be changed.
      if (editable)
         addDialogButton("CANCEL_OPTION");
      else
         removeButton("CANCEL_OPTION");
   }

   public void setText(String txt)
   {
      // Delete shows only when there is an existing note to delete.
      if ((txt != null) && (txt.length() > 0))
      {
         textArea.setText(txt);

         deleteBtn.setVisible(true);
      }
      else
      {
         textArea.setText("");

         deleteBtn.setVisible(false);
      }

      // Caret at the start shows long notes from their first line.
      textArea.setCaretPosition(0);
      textArea.requestFocus();
   }
}
