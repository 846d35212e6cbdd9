/*
 * Orders two table rows by the value each holds in one fixed column, putting true before false for
 * Boolean cells and otherwise using the cells' own natural ordering.
 */
package com.ralnoro.apps.tfm.process;

import com.ralnoro.models.SimpleTable;
import com.ralnoro.util.Comparator;

public class TableColumnComparator implements Comparator {
	private transient SimpleTable simpleTable;
	private transient int column;

public TableColumnComparator(SimpleTable simpleTable, int column) {
	this.simpleTable = simpleTable;
	this.column = column;
}
public int compare(Object o1, Object o2) {
	int r = 0;
	Object cell1 = SimpleTable.getCell(o1, column);
	Object cell2 = SimpleTable.getCell(o2, column);
	if (cell1 instanceof Boolean) {
		Boolean bool1 = (Boolean)cell1;
		Boolean bool2 = (Boolean)cell2;
		// Equal values give 0; otherwise a true first cell gives -1 and a false one gives 1, so
		// rows holding true sort ahead of rows holding false.
		r = bool1.equals(bool2) ? 0 : bool1.booleanValue() ? -1 : 1;
	} else {
		Comparable comp1 = (Comparable)cell1;
		Comparable comp2 = (Comparable)cell2;
		r = comp1.compareTo(comp2);
	}
	return r;
}}
