package com.ralnoro.apps.tfm.planning.applet.commands;

import com.ralnoro.apps.tfm.planning.GridBucketCell;
import com.ralnoro.apps.tfm.planning.applet.dialogs.WeightedSpreadDialog;

import java.util.Arrays;
import java.util.List;

/**
 * This command spreads a value that is refered to by current element
 * into a group of other cells in the same column based on a weighted
 * value given to each row
 */

public class WeightedColumnSpreadCommand extends WeightedSpreadCommand {
	public final static String RB_KEY = "WeightedColumnSpreadCommand.";
	
	public WeightedColumnSpreadCommand() {
		super();
		setText(RB.getStringResource(RB_KEY, "text.txt" ));
	}
	
	public Object clone () {
		WeightedColumnSpreadCommand command = new WeightedColumnSpreadCommand ();
		command.setViewer(getViewer());
		return command;
	}

	/**
	 * Populate the dialog with a table row for each writable cell of the column,
	 * described by its row label.
	 * 
	 * @param wsd The dialog to populate
	 */
	protected void populateTable(WeightedSpreadDialog wsd) {
		// We are applying a column spread so the column key field is always the same                   
		int cnt = 0;		
		
		// we need to get the actual cell count first
		for (int ridx=0; ridx < gb.getRowCount(); ridx++) {
			// The first pass only counts, to size the data array.
			GridBucketCell gbc = gb.getCell(ridx, anchorColumn-1);
			if (gbc.isWritable()) cnt++;
		}
		
		data = new Object[cnt][3];
		int cidx = 0;
		
		// Labels are fetched for rows 1 to getRowCount, so descs.get(ridx) with ridx from 0 lines
		// up with the grid row.
		List descs = Arrays.asList(gbta.getRowLabels (1, gbta.getRowCount()));
		
		for (int ridx=0; ridx < gb.getRowCount(); ridx++) {
			GridBucketCell gbc = gb.getCell(ridx, anchorColumn-1);
			if (gbc.isWritable()) {
				data[cidx][0] = new Boolean(false);
				data[cidx][1] = descs.get(ridx);
				data[cidx][2] = new Integer(0);
				cidx++;
			}		
		}
		wsd.setModelData(gb.getRowDimensionName(), data);
	}

	protected void refreshDescriptions() {
		int cidx = 0;
		
		List descs = Arrays.asList(gbta.getRowLabels (1, gbta.getRowCount()));
		for (int ridx=0; ridx < gb.getRowCount(); ridx++) {
			GridBucketCell gbc = gb.getCell(ridx, anchorColumn-1);
			if (gbc.isWritable()) {
				data[cidx][1] = descs.get(ridx);
				cidx++;
			}		
		}
	}
	
	/**
	 * Nothing changes when no row is selected or the current cell is zero.
	 */
	protected void spreadValue () {
		double weight, value;
		int count = 0;
		int totw = 0;
		int idx;
		
		// count the number of selected rows
		for (int i=0; i<data.length; i++) {
			if ((Boolean)data[i][0]) {
				count++;
				totw += (Integer)data[i][2];
			}
		}	
		if (count == 0) return;
		
		// nothing to spread if the current cell value is zero
		if (gbc.getValue() == 0.0) return;

		// With zero total weight, the value is split evenly over the selected rows: 90 over 3
		// gives 30 each. Inside the loops, gbc is a local that hides the field set here.
		if (totw == 0) {
			gbc = gbta.getGridBucketCell(anchorRow, anchorColumn);
			value = gbc.getValue() / (double) count;
			idx=0;
			for (int ridx=0; ridx < gb.getRowCount(); ridx++) {
				GridBucketCell gbc = gb.getCell(ridx, anchorColumn-1);
				if (gbc.isWritable()) {
					if ((Boolean)data[idx][0]) {
						gbc.setValue(value);
						gbc.storeValue();
					}
					idx++;
				}
			}
			gbta.refresh();
		} else {
			
			// now spread about based on the weight for each row.
			// we are applying a column spread so the column is always the same
			value = (gbta.getGridBucketCell(anchorRow, anchorColumn)).getValue(); // value of the anchor cell
			idx=0;
			for (int ridx=0; ridx < gb.getRowCount(); ridx++) {
				GridBucketCell gbc = gb.getCell(ridx, anchorColumn-1);
				if (gbc.isWritable()) {
					// idx advances for every writable row, selected or not, to stay aligned with
					// data.
					if (!(Boolean)data[idx][0]) { 
						idx++;
						continue;	// skip because it isn't selected
					}
					weight = (Integer)data[idx][2]; 
					// weight is a double, so the division is not truncated. Weights 1 and 2 with
					// value 90 give 30 and 60.
					weight = (weight / totw) * value;
					gbc.setValue(weight);
					gbc.storeValue();
					idx++;
				}		
			}			
			gbta.refresh();	// refresh the grid
		}
	}
}
