/*
 * Collects an output file path for a CSV save in a modal dialog built on OptionDialog. The
 * constructor builds the work pane, adds the dialog buttons and makes OK the default. The path can
 * be typed in, or filled in through a Save file chooser opened by the Browse button. OK is
 * accepted only when the text field is non-empty, and callers read the chosen path with
 * getFileName after the dialog is hidden.
 */
package com.ralnoro.apps.tfm.planning.applet.dialogs;

import com.ralnoro.visuals.AutoSizingGridLayout;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;

public class SaveCSVSetupDialog extends OptionDialog {
    public static final String RB_KEY = "SaveCSVSetupDialog.";

    private JTextField textField;
    private JButton browseButton;
    
    /**
     * setDefaultButton is called after addDialogButtons, so the OK button it names has already
     * been added; createVisuals fills the work pane before the buttons are added.
     */
    public SaveCSVSetupDialog(Frame frame) {
        super(frame, "", true);
        setTitle(RB.getStringResource(RB_KEY, "title.txt"));
        createVisuals();
        addDialogButtons();
        setDefaultButton("OK_OPTION");
    }

    protected void createVisuals(){
        JPanel browsePanel = (JPanel)getWorkPane();
    	CompoundBorder browseBorder = new CompoundBorder(new BevelBorder(BevelBorder.RAISED), MARGIN_BORDER);
        browsePanel.setBorder(browseBorder);
        AutoSizingGridLayout layout = new AutoSizingGridLayout(2, 2, 5, 5, true, true, true);
        layout.setRemainderColumn(1) ;
        browsePanel.setLayout(layout);
        JLabel fileLabel = new JLabel();
        fileLabel.setText(RB.getStringResource(RB_KEY, "saveas.txt"));
        textField = new JTextField(20);
        browseButton = new JButton();
        browseButton.setText(RB.getStringResource(RB_KEY, "browse.txt"));
        browseButton.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    showFileDialog();
                }
            }
        );
        browsePanel.add(fileLabel);
        browsePanel.add(new JLabel());
        browsePanel.add(textField);
        browsePanel.add(browseButton);
    }

    /**
     * Returns the raw field text, which may be empty or only whitespace; it is not trimmed.
     */
    public String getFileName() {
        return textField.getText();
    }

    public void onOk() {
        String fileName = getFileName();
        // Only an empty string is rejected, so a name made of spaces passes. On rejection the
        // dialog stays visible and no option is selected.
        if (fileName == null || fileName.length() == 0) {
            String msg = RB.getStringResource(RB_KEY, "missing.error.txt");
            String title = RB.getStringResource(RB_KEY, "error.title.txt");
            JOptionPane.showConfirmDialog(this, msg, title, JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE);
        } else {
            setSelectedOption("OK_OPTION");
            setVisible(false);
        }
    }

    protected void showFileDialog(){
        //Create a file chooser
        final JFileChooser chooser = new JFileChooser();
        // Cancelling or closing the chooser leaves the current text unchanged; on approval the
        // field gets the absolute path of the chosen file.
        int returnVal =  chooser.showSaveDialog(SaveCSVSetupDialog.this);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            textField.setText(chooser.getSelectedFile().getAbsolutePath());
        }
    };
}
