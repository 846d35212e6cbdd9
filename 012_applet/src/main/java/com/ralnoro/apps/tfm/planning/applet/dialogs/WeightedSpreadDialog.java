/*
 * Lets the user enter a weight for each member of a dimension and keeps a running total of those
 * weights. setModelData must be called before the dialog is shown. It wraps the caller's rows in
 * WeightedSpreadTableModel, whose columns are a use flag, the member name and a value, and it
 * fixes the widths of the flag and value columns. Each edit goes through the model's setValueAt,
 * which updates the dialog's totalValue field and writes it into the read-only total field. The
 * caller's data array is edited in place, so edits are visible in it afterwards.
 */
package com.ralnoro.apps.tfm.planning.applet.dialogs;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class WeightedSpreadDialog extends OptionDialog {
    public static final String RB_KEY = "WeightedSpreadDialog.";
    /**
     * Field initializers run after the OptionDialog constructor, so the work pane already exists
     * when it is fetched here.
     */
    private JPanel panel = (JPanel)getWorkPane();
	private JLabel totalText;
	private JLabel spreadValueText;
    private JTextField totalField;
    private JTable table;
    private int totalValue;
    
    private WeightedSpreadTableModel wsTableModel;

    public WeightedSpreadDialog(Frame frame) {
        super(frame, RB.getStringResource(RB_KEY, "title.txt"), true);
 	   	CompoundBorder notesBorder = new CompoundBorder(new BevelBorder(BevelBorder.RAISED), MARGIN_BORDER);
 	   	panel.setBorder(notesBorder);
		panel.setLayout(new BorderLayout(5, 5));
		table = new JTable();
		JScrollPane scrollPane = new JScrollPane(table);
		panel.add(scrollPane, BorderLayout.CENTER);
		spreadValueText = new JLabel(RB.getStringResource(RB_KEY, "spreadValue.txt"));
		spreadValueText.setHorizontalAlignment(SwingConstants.RIGHT);
		totalText = new JLabel(RB.getStringResource(RB_KEY, "total.txt"));
		totalText.setHorizontalAlignment(SwingConstants.RIGHT);
		totalField = new JTextField();
		totalField.setEditable(false);
		totalField.setHorizontalAlignment(SwingConstants.RIGHT);
		
		JPanel outerTotalPanel = new JPanel();
		outerTotalPanel.setLayout(new BorderLayout(5, 0));
		outerTotalPanel.setBorder(new EmptyBorder(5,0,0,0));
		JPanel totalPanel = new JPanel();
		totalPanel.setLayout(new GridLayout(1, 0, 3, 0));
		totalPanel.add(totalText);
		totalPanel.add(totalField);
		outerTotalPanel.add(totalPanel, BorderLayout.EAST);
		outerTotalPanel.add(spreadValueText, BorderLayout.WEST);
		panel.add(outerTotalPanel, BorderLayout.SOUTH);
		addDialogButton("OK_OPTION");
		addDialogButton("CANCEL_OPTION");
        setDefaultButton("OK_OPTION");
    }

    /**
     * Call this only after setModelData, because until then wsTableModel is null.
     */
    public void fireTableDataChanged() {
    	wsTableModel.fireTableDataChanged();
    }
    
    public void setModelData(String dimensionName, Object[][] data ) {
    	wsTableModel = new WeightedSpreadTableModel(this, dimensionName, data);
    	table.setModel(wsTableModel);
        JTableHeader th = table.getTableHeader();
        TableCellRenderer tcr = th.getDefaultRenderer();
    	TableColumn tc = table.getColumnModel().getColumn(0);
        Component comp = tcr.getTableCellRendererComponent( table, tc.getHeaderValue(), false, false, -1, 0 );
        // Both fixed columns get twice their header's preferred width, so the flag and value
        // columns stay narrow while the name column takes the rest. For example, a 30-pixel header
        // pins its column at 60 pixels.
        int width = comp.getPreferredSize().width*2;
        tc.setMinWidth(width);
        tc.setMaxWidth(width);
        tc.setResizable(false);
        
    	tc = table.getColumnModel().getColumn(2);
        comp = tcr.getTableCellRendererComponent( table, tc.getHeaderValue(), false, false, -1, 2 );
        int valueWidth = comp.getPreferredSize().width*2;
        tc.setMinWidth(valueWidth);
        tc.setMaxWidth(valueWidth);
        tc.setResizable(false);
        
        Dimension d = totalField.getPreferredSize();
        // The total field is made twice as wide as the value column, for example 120 pixels for a
        // 60-pixel column.
        d.width = valueWidth*2;
        totalField.setPreferredSize(d);
        totalField.setText("0");
    }
    
    public void setSpreadValueText(String v) {
		spreadValueText.setText(RB.getStringResource(RB_KEY, "spreadValue.txt") + " " + v);
    }
    
    static class WeightedSpreadTableModel extends AbstractTableModel {
    	private final WeightedSpreadDialog dialog;
    	
        private String[] columnNames;
    	private Object[][] data;
    			
    	public WeightedSpreadTableModel(WeightedSpreadDialog dialog, String dimensionName, Object[][] data ) {
    		this.dialog = dialog;
    		columnNames = new String[3];
    		columnNames[0] = RB.getStringResource(RB_KEY, "use.txt");
    		columnNames[1] = dimensionName;
    		columnNames[2] = RB.getStringResource(RB_KEY, "value.txt");
    		// Creating a model resets the dialog's running total to zero, and setModelData then
    		// shows "0" to match.
    		dialog.totalValue = 0;

    		this.data = data;
    	}
    
		public Class getColumnClass(int c) {
	        // Column types come from the first row, so the table needs at least one row. Column 0
	        // must hold a Boolean and column 2 an Integer for the casts in setValueAt.
	        return getValueAt(0, c).getClass();
	    }

	    public int getColumnCount() {
	        return columnNames.length;
	    }

	    public String getColumnName(int col) {
	        return columnNames[col];
	    }

	    public int getRowCount() {
	        return data.length;
	    }

	    public Object getValueAt(int row, int col) {
	        return data[row][col];
	    }
	    
		public boolean isCellEditable(int row, int col) {
			// Only the name column is read-only; both the flag and the value can be edited.
			if (col == 1)
				return false;
			return true;
		}

		// Keeps the running total in step with the "use" and "value" columns.
		public void setValueAt(Object value, int row, int col) {
			if (col == 0) {
				boolean v = (Boolean)value;
				// Unchecking a row takes its value out of the total and sets it to 0. Checking the
				// row again adds nothing back, since its value is then 0.
				if (!v) {
					dialog.totalValue -= (Integer)data[row][2];
					data[row][2] = new Integer(0);
				}
		        data[row][0] = value;
			}
			
			if (col == 2) {
				// The old value is removed before the new one is added. With a total of 10 and a
				// row changing from 3 to 5, the total goes 10, 7, 12, and the row is marked as
				// used.
				dialog.totalValue -= (Integer)data[row][2];
		        data[row][0] = new Boolean(true);
				// A null or empty entry counts as 0; any other value must be an Integer for the
				// cast below.
				if ((value == null) || value.equals("")) value = new Integer(0);
		        data[row][col] =  value;
				dialog.totalValue += (Integer)value;
			}
			
			// This runs after every edit, whichever column changed, so the field always shows the
			// current total.
			dialog.totalField.setText(String.valueOf(dialog.totalValue));
		}

    }
}
