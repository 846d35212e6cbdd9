package com.ralnoro.apps.treader;

import com.ralnoro.atk.model.AtkJTableModel;
import com.ralnoro.atk.model.AtkTable;
import com.ralnoro.atk.util.AtkTableOp;

import javax.swing.JTable;

/**
 * SpkTableSorter Provides the mechanism for performing Ascending and Descending
 * sorts on columns within the table of contents within an spk.
 * 
 * <p>One key aspect to interest:  this class acts on the AtkTableModel 
 * directly; more specifically it acts on the columns, which are the contents 
 * of the opened Spk file.</p>
 *
 * 
 * @see com.ralnoro.apps.treader.TableSorter
  * 
  * 
 */ 
public class SpkTableSorter extends TableSorter 
{

//
//
//                     Constructors
//
//


	/**
	 * Default constructor for SpkTableSorter
	 */
	public SpkTableSorter() {}



	/**
	 * Constructor for SpkTableSorter w/ JTable
	 * @param table JTable contents
	 */
	public SpkTableSorter(JTable table) 
	{
		super(table);
	}






//
//
//                              isSortable()
//
//
	/**
	 * If the model of the table is an AtkJTableModel,
	 * sort method will be called later;  otherwise 
	 * return false (through the "instanceof").
	 */
	public boolean isSortable() 
	{
		return getTable().getModel() instanceof AtkJTableModel;
	}
	
	
	
	
	
	
	
	
	
//
//
//                                       sort()
//
//
	/**
	 * Sorts the AtkTable behind the JTable's model by the given column
	 * in the given order, using AtkTableOp.orderBy.  When the table is
	 * an AtkTableBridge, the sort is wrapped in beginUpdate/endUpdate
	 * on the bridged table.
	 * 
	 * @param column index of the JTable column to sort by
	 * @param order the sort order
	 * @return true
	 */
	public boolean sort(int column, AtkTableOp.SortOrder order) 
	{
           JTable table = getTable();
		AtkJTableModel model = (AtkJTableModel) table.getModel();
		AtkTable atkTable = model.getAtkTableModel();
		AtkTableBridge atkTableBridge = (atkTable instanceof AtkTableBridge) ? (AtkTableBridge)atkTable : null;

		String columnName = table.getColumnName(column);
		columnName = atkTable.getColumnName(columnName);

		if (atkTableBridge != null) {
			atkTableBridge.getTable().beginUpdate();		
		}
		atkTable = AtkTableOp.orderBy(atkTable, columnName, order);
		if (atkTableBridge != null) {
			atkTableBridge.getTable().endUpdate();		
		}		
		return true;
 	}
}
