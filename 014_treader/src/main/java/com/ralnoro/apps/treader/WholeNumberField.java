package com.ralnoro.apps.treader;

import java.awt.Toolkit;
import java.math.BigInteger;
import java.text.MessageFormat;

import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;
import javax.swing.undo.UndoManager;

/**
 * Text field that accepts only digits, optionally capped by setMax.
 */
public class WholeNumberField extends JTextField {
  int _max;
  boolean _maxSet = false;


  protected Document createDefaultModel() {
    return new WholeNumberDocument();
  }

  /**
   * Null removes the cap; otherwise larger values are replaced by the maximum.
   */
  void setMax(Integer max) {
    if (max == null)
      _maxSet = false;
    else {
      _maxSet = true;
      _max = max.intValue();
    }
  }


  protected class WholeNumberDocument extends PlainDocument {
    private UndoManager _undoManager= new UndoManager();

    WholeNumberDocument() {
      // Every edit is recorded so a rejected insertion can be rolled back.
      addUndoableEditListener(_undoManager);

    }

    public void insertString(int offs, String str, AttributeSet a)
           throws BadLocationException {
      char[] source = str.toCharArray();
      char nondigit = '\0';
      int length = source.length;
      String message = null;
      //Is the string all digits?
      boolean alldigits = true;
      for (int i = 0; (i < length) && alldigits; i++){
        if (! Character.isDigit(source[i])){
          alldigits = false;
          nondigit = source[i];
        }
      }
       
      //Add to document; undone below if not all digits
      _undoManager.discardAllEdits();
      super.insertString(offs, str, a);
      // The text was inserted first so the whole resulting value is checked, not just the new
      // piece.
      if (alldigits) {
        //Do we need to enforce max?
        if (_maxSet){
          //Get the current value
          String string = getText(0, getLength());
          // Text beyond int range is compared as a BigInteger.
          BigInteger stringValue = new BigInteger(string);
          // With max 100, typing "5" after "12" gives 125, which is replaced by "100".
          if (stringValue.compareTo(BigInteger.valueOf(_max)) > 0){
            //max exceeded
            Object[] arguments = {
              stringValue,
              new Integer(_max)
            };
            MessageFormat form = new MessageFormat(SpkResources.getResources().getString("WNF.maxExceeded.txt"));
            message=form.format(arguments);
            Toolkit.getDefaultToolkit().beep();
 	    JOptionPane.showMessageDialog(null,message, SpkResources.getResources().getString("Error.DialogTitle.txt"), JOptionPane.ERROR_MESSAGE);
            //Remove bad stuff and set the maximum
            remove(0, getLength());
            super.insertString(0, Integer.toString(_max), a);
          }
        }  //end if (_maxSet)

      }  else {
        Object[] arguments ={
          new Character(nondigit)
        };

        MessageFormat form= new MessageFormat(SpkResources.getResources().getString("WNF.onlyDigits.txt"));
        message = form.format(arguments);

        Toolkit.getDefaultToolkit().beep();
	JOptionPane.showMessageDialog(null, message, SpkResources.getResources().getString("Error.DialogTitle.txt"), JOptionPane.ERROR_MESSAGE);

        // Undoes the edits recorded since this insertion began, which takes out the text just inserted.
        while (_undoManager.canUndo()){
          _undoManager.undo();
        }
      }


      // Kills the recorded edits so a later rejection can undo only edits made after this point.
      _undoManager.die();
    }
  }  //end WholeNumberDocument
}  //end WholeNumberField
