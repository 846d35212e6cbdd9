/*
 * Asks the user how to spread values, offering a method (even, 544, 454 or 445) and a set of cells
 * (row, column or range), each as a group of radio buttons. The constructor loads localized labels
 * first, then builds the two titled panels side by side in the work pane, then adds the dialog
 * buttons. Callers read the choices through getMethod and getCells, which return fixed action
 * command strings rather than the localized labels. setCells preselects the cells choice using
 * those same strings.
 */
package com.ralnoro.apps.tfm.planning.applet.dialogs;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class SpreadDialog extends OptionDialog {
    public static final String RB_KEY = "SpreadDialog.";
    
    /**
     * These are default label texts; loadResources replaces each of them except TITLE with a value
     * from the resource bundle.
     */
    protected String TITLE = "Spread";
    protected String METHOD_TITLE = "Method";
    protected String METHOD_EVEN = "Even";
    protected String METHOD_544 = "544";
    protected String METHOD_454 = "454";
    protected String METHOD_445 = "445";
    protected String CELLS_TITLE = "Cells";
    protected String CELLS_ROW = "Row";
    protected String CELLS_COLUMN = "Column";
    protected String CELLS_RANGE = "Range";
    
    private ButtonGroup cellGroup, methodGroup;
    private JRadioButton btnEven, btn554, btn454, btn445;
    private JRadioButton btnRow, btnColumn, btnRange;

    public SpreadDialog(Frame frame) {
        super(frame, RB.getStringResource(RB_KEY, "title.txt"), true);
        // loadResources must run before createVisuals, because the radio buttons and border titles
        // copy the label fields when they are created, and later changes to the fields do not
        // reach them.
        loadResources();
        createVisuals();
        addDialogButtons();

    }

    protected void createVisuals(){
    
    	// METHOD radio button selection group
    	btnEven = new JRadioButton(METHOD_EVEN);
    	// Action commands are fixed, language-independent values, and getMethod returns them, so
    	// callers compare against "EVEN", "544", "454" or "445" and not against the displayed
    	// text.
    	btnEven.setActionCommand("EVEN");
    	// Preselecting Even here, and Row below, means each group always has a selection, so
    	// getMethod and getCells never receive a null ButtonModel.
    	btnEven.setSelected(true);
    	btn554 = new JRadioButton(METHOD_544);
    	btn554.setActionCommand("544");
    	btn454 = new JRadioButton(METHOD_454);
    	btn454.setActionCommand("454");
    	btn445 = new JRadioButton(METHOD_445);
    	btn445.setActionCommand("445");

    	// The ButtonGroup lets at most one method button be selected at a time.
    	methodGroup = new ButtonGroup();
    	methodGroup.add(btnEven);
    	methodGroup.add(btn554);
    	methodGroup.add(btn454);
    	methodGroup.add(btn445);
    
    	JPanel methodPanel = new JPanel();
    	methodPanel.setLayout(new GridLayout(0,1, 0, 5));
    	methodPanel.add(btnEven);
    	methodPanel.add(btn554);
    	methodPanel.add(btn454);
    	methodPanel.add(btn445);
		// The same etched border is reused as the frame for both titled borders.
		Border blackline = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
    	TitledBorder title = BorderFactory.createTitledBorder(blackline, METHOD_TITLE);
    	CompoundBorder titleBorder = new CompoundBorder(title,
    		new EmptyBorder(5,5,5,5));
    	methodPanel.setBorder( titleBorder );

    	//Cells radio button selection
    	btnRow = new JRadioButton(CELLS_ROW);
    	btnRow.setActionCommand("ROW");
    	btnRow.setSelected(true);
    	btnColumn = new JRadioButton(CELLS_COLUMN);
    	btnColumn.setActionCommand("COLUMN");
    	btnRange = new JRadioButton(CELLS_RANGE);
    	btnRange.setActionCommand("RANGE");

    	cellGroup = new ButtonGroup();
    	cellGroup.add(btnRow);
    	cellGroup.add(btnColumn);
    	cellGroup.add(btnRange);

    	JPanel cellPanel = new JPanel();
    	cellPanel.setLayout(new GridLayout(0,1, 0, 5));
    	cellPanel.add(btnRow);
    	cellPanel.add(btnColumn);
    	cellPanel.add(btnRange);
    	title = BorderFactory.createTitledBorder(blackline, CELLS_TITLE);
    	titleBorder = new CompoundBorder(title,
    		new EmptyBorder(5,5,5,5));
    	cellPanel.setBorder( titleBorder );

    
    	JPanel innerPanel = (JPanel)getWorkPane();
		innerPanel.setLayout(new GridLayout(0, 2, 10, 5));
		innerPanel.add(methodPanel, BorderLayout.WEST);
		innerPanel.add(cellPanel, BorderLayout.EAST);
		
    	Border eb=BorderFactory.createEmptyBorder(10,10,10,10);
	    // Wraps whatever border the work pane already has inside a 10-pixel empty margin on every
	    // side.
	    CompoundBorder cb= BorderFactory.createCompoundBorder(eb,innerPanel.getBorder());
	            innerPanel.setBorder(cb);
    }

   	public String getCells(){
    	ButtonModel selectedItem = cellGroup.getSelection();
    	return  selectedItem.getActionCommand();
    }
    
    public String getMethod(){
    	ButtonModel selectedItem = methodGroup.getSelection();
    	return  selectedItem.getActionCommand();
    }
    
    protected void loadResources(){
        METHOD_TITLE = RB.getStringResource(RB_KEY, "methodTitle.txt");
        METHOD_EVEN = RB.getStringResource(RB_KEY, "methodEven.txt");
        METHOD_544 = RB.getStringResource(RB_KEY, "method544.txt");
        METHOD_454 = RB.getStringResource(RB_KEY, "method454.txt");
        METHOD_445 = RB.getStringResource(RB_KEY, "method445.txt");
        CELLS_TITLE = RB.getStringResource(RB_KEY, "cellsTitle.txt");
        CELLS_ROW = RB.getStringResource(RB_KEY, "cellsRow.txt");
        CELLS_COLUMN = RB.getStringResource(RB_KEY, "cellsColumn.txt");
        CELLS_RANGE = RB.getStringResource(RB_KEY, "cellsRange.txt");
    }
    
    public void setCells(String cells) {
    	// Accepts the same commands that getCells returns. Any other string leaves the current
    	// selection as it is, and a null argument throws a NullPointerException from equals.
    	if (cells.equals("ROW"))
    		btnRow.setSelected(true);
    	else
    	if (cells.equals("COLUMN"))
    		btnColumn.setSelected(true);
    	else
    	if (cells.equals("RANGE"))
    		btnRange.setSelected(true);
    }

}
