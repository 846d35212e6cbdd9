package com.ralnoro.apps.treader;

import com.ralnoro.atk.visual.AtkJDialog;

import java.awt.Container;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * About dialog box displays product information such as version, 
 * copyright info, and the restricted rights notice.
 */

public class AboutDialog extends AtkJDialog {

  /**
   * Appended to the localized version prefix. The constructor sets it and never leaves it null.
   */
  private String _version;
  /**
   * Supplies the application text, the version prefix and the OK label. A missing key makes
   * getString throw MissingResourceException, which the catch in modelChanged absorbs, leaving the
   * rows added so far.
   */
  private ResourceBundle _resources = SpkResources.getResources();

  /**  
   * Constructor
   * @param frame GUI main frame session.
   */
  public AboutDialog (Frame frame) {
     super(frame);
     // Non-modal, so showing the dialog does not block input to the owning frame.
     setModal(false);

    // Current version populates automatically from jar.  Default if a class file.
    _version = getClass().getPackage().getImplementationVersion();
    // getImplementationVersion returns null unless the class comes from a jar whose manifest sets
    // an implementation version, so the fixed string below is used instead.
    if (_version == null) { 
      _version = "9.4.0.20140701";
    }
  }


  /**  
   * Renders all of the components and assembles the layout.
   */
  public void modelChanged() {
    
    try {
      Container cp = getContentPane();
      JPanel contentPane = new JPanel();
      
      GridBagLayout gridbag = new GridBagLayout();
      // A single constraints object is reused for every row. setConstraints copies its values at
      // that moment, so a later change to c only affects components set up after it.
      GridBagConstraints c  = new GridBagConstraints();
      contentPane.setLayout(gridbag); 
   
      JLabel label = null;
      JButton button = null;
      // Pre-incremented before each use, so the first label sits at gridy 1 and every later
      // component takes the next row down, in the order it is added.
      int row = 0; 
    
      // Controls on canvas rendered in order below
      c.ipadx=10;
      // The vertical padding applies only to the title row and is reset to 0 below. The horizontal
      // padding of 10 stays on every label until the button.
      c.ipady=10;
      label = new JLabel(_resources.getString("Application.Text"));
      c.gridy = ++row;
      gridbag.setConstraints(label, c);
      contentPane.add(label);

      c.ipady=0;
      label = new JLabel(_resources.getString("Version.txt") + _version);
      c.gridy = ++row;
      gridbag.setConstraints(label, c);
      contentPane.add(label);
      
      // Single-space labels act as blank spacer rows between the blocks of text.
      label = new JLabel(" ", JLabel.CENTER);
      c.gridy = ++row;
      gridbag.setConstraints(label, c);
      contentPane.add(label);

      label = new JLabel("Copyright (C) 1999-2014 by Example Software Corp. Anytown, USA", JLabel.CENTER);
      c.gridy = ++row;
      gridbag.setConstraints(label, c);
      contentPane.add(label);

      label = new JLabel("All Rights Reserved.", JLabel.CENTER);
      c.gridy = ++row;
      gridbag.setConstraints(label, c);
      contentPane.add(label);

      label = new JLabel(" ", JLabel.CENTER);
      c.gridy = ++row;
      gridbag.setConstraints(label, c);
      contentPane.add(label);

      label = new JLabel("This software is protected by copyright laws and international treaties.", JLabel.CENTER);
      c.gridy = ++row;
      gridbag.setConstraints(label, c);
      contentPane.add(label);

      label = new JLabel(" ", JLabel.CENTER);
      c.gridy = ++row;
      gridbag.setConstraints(label, c);
      contentPane.add(label);

      label = new JLabel("U.S. GOVERNMENT RESTRICTED RIGHTS", JLabel.CENTER);
      c.gridy = ++row;
      gridbag.setConstraints(label, c);
      contentPane.add(label);

      label = new JLabel("Use, duplication, or disclosure of this software and related", JLabel.CENTER);
      c.gridy = ++row;
      gridbag.setConstraints(label, c);
      contentPane.add(label);

      label = new JLabel("documentation by the U.S. government is subject to the", JLabel.CENTER);
      c.gridy = ++row;
      gridbag.setConstraints(label, c);
      contentPane.add(label);

      label = new JLabel("Agreement with Example Software and the restrictions set forth", JLabel.CENTER);
      c.gridy = ++row;
      gridbag.setConstraints(label, c);
      contentPane.add(label);

      label = new JLabel("in FAR 52.227-19, Commercial Computer Software", JLabel.CENTER);
      c.gridy = ++row;
      gridbag.setConstraints(label, c);
      contentPane.add(label);

      label = new JLabel("- Restricted Rights (June 1987).", JLabel.CENTER);
      c.gridy = ++row;
      gridbag.setConstraints(label, c);
      contentPane.add(label);

      label = new JLabel(" ", JLabel.CENTER);
      c.gridy = ++row;
      gridbag.setConstraints(label, c);
      contentPane.add(label);

      // Clears the horizontal padding so the button gets none of the extra width the labels had.
      c.ipadx=0;
      button = new JButton(_resources.getString("OK.Button.txt"));
      c.gridy = ++row;
      gridbag.setConstraints(button, c);
      contentPane.add(button);

      // Hides and disposes the dialog when OK is clicked.
      button.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          // Hides the window first, then dispose releases its native window resources.
          setVisible(false);
          dispose();
        }
      });

      // The finished panel is added to the dialog only after every row is in place.
      cp.add(contentPane);
        
    } // try 
    
    catch (Exception e) {}
     
  }  // End of modelChanged...

}  // End of class
