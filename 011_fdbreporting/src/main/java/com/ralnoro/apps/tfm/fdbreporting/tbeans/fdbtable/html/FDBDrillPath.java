package com.ralnoro.apps.tfm.fdbreporting.tbeans.fdbtable.html;

import com.ralnoro.apps.tfm.fdbreporting.tbeans.fdbtable.BaseFDBDrillPath;
import com.ralnoro.models.SimpleTable;
import com.ralnoro.sasserver.mdtable.MultidimensionalTableV3Interface;
import com.ralnoro.servlet.beans.TableV2Interface;
import com.ralnoro.servlet.beans.html.Table;

import java.io.IOException;
import java.io.PrintWriter;

/**
 * HTML implementation of the MDDrillPath that renders the drill path
 * display text as a table.
 */
public class FDBDrillPath extends BaseFDBDrillPath {

	private static String _NAME = "MDDrillPath";
	private static String DRILLPATH = "drillPath";
	private static String DRILLPATHDATABG = "drillPathDataBg";
	private static String DRILLPATHDATA = "drillPathData";

	/**
	 * Default Constructor
	 */
	public FDBDrillPath()
	{
		super();
		super.setName(_NAME);

		//  Listen for changes to properties
		addPropertyChangeListener(this);
	}

	/**
	 * <p> Constructor.  Allows the model interface to be specified.</p>
	 *
	 * @param mi - the model to be rendered
	 */
	public FDBDrillPath(MultidimensionalTableV3Interface mi)
	{
		// Runs the default constructor first so the name and listener exist before the model is
		// set.
		this();

		setModelInterface(mi);
	}

	//  Override default methods
	/**
	 * Method for returning an instance of the default table to use in the
	 * case that none has been set.
	 *
	 * @return 	An instance of the Table class customized for this use
	 */
	public TableV2Interface getDefaultTable() {

		Table tbl = new Table();
		// The leading space separates the class="drillPath" attribute from whatever precedes it
		// inside the table tag.
		tbl.setCustomAttributes(new StringBuffer(" class=\"")
			.append(DRILLPATH)
			.append("\"")
			.toString());
		// No border, padding, spacing or headings, so only the drillPath CSS classes shape how the
		// path looks.
		tbl.setBorderWidth(0);
		tbl.setCellPadding(0);
		tbl.setCellSpacing(0);
		tbl.setUseColumnHeadings(false);
		// Each cell becomes a td of class drillPathDataBg wrapping a span of class drillPathData,
		// so background and text can be styled apart.
		tbl.setColumnFormat(new StringBuffer("<td class=\"")
			.append(DRILLPATHDATABG)
			.append("\"><span class=\"")
			.append(DRILLPATHDATA)
			.append("\">##</span></td>")
			.toString());
		return tbl;
	}

	/**
	 * This method writes the content of the drill path to the given PrintWriter.
	 *
	 * @param out A PrintWriter that has been constructed for writing text to
	 * the client.
	 *
	 * @throws IOException
	 */
	public void write(PrintWriter out) throws IOException {

		// With no display text nothing is written at all, not even an empty table.
		SimpleTable st = getDisplayTextAsSimpleTable();
		if(st != null) {
			// The cast requires that any table set on this bean is an html Table; another
			// TableV2Interface throws ClassCastException here.
			Table tbl = (Table) getTable();
			// The model is replaced on every write, so output always reflects the current display
			// text.
			tbl.setModelInterface(st);
			tbl.write(out);
		}
	}

}
