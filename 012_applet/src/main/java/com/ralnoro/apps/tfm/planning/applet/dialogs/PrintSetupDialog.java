/*
 * Collects print settings for a grid table: the destination (printer or PDF), the page format, a
 * title with its font and alignment, and a table of dimensions to print with the report. Callers
 * pass a GridBucketTableAdapter to setTableModel, which fills the dimension table, then read the
 * choices back through the getters, chiefly getDimensionList, after the dialog closes. The header
 * check boxes of the dimension table write their state into dimColumnMap through one shared item
 * listener. getDimensionList then combines that map with each row's show-row flag. Title font and
 * alignment come from a nested TitleDialog that is built on first use and reused, and the printer
 * job is created only when the printer options button is first pressed.
 */
package com.ralnoro.apps.tfm.planning.applet.dialogs;

import com.ralnoro.apps.tfm.entity.ExrtData;
import com.ralnoro.apps.tfm.planning.GridBucket;
import com.ralnoro.apps.tfm.planning.GridBucketTableAdapter;
import com.ralnoro.apps.tfm.planning.applet.Currency;
import com.ralnoro.awt.print.PageFormat;
import com.ralnoro.awt.print.PrintJob;
import com.ralnoro.awt.util.Util;
import com.ralnoro.text.Message;
import com.ralnoro.visuals.AutoSizingGridLayout;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.print.PrinterJob;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class PrintSetupDialog extends OptionDialog
{
	public static final String RB_KEY = "PrintSetupDialog.";
	/**
	 * These values match the item indices of destinationCombo, so getPrintLocation can return the
	 * selected index directly; the combo items must be added in this order.
	 */
	public static final int PRINTER = 0;
	public static final int PDF = 1;
	/**
	 * Model column indices of the dimension table; column 0 holds each row's show check box.
	 */
	private static final int DIMENSION_COL = 1;
	private static final int DIM_VALUE_COL = 2;
	private static final int DIM_DESCR_COL = 3;

	protected JTextField titleField;
	protected JButton titleFontBtn;
	protected JButton pageFormatBtn;
	protected JComboBox destinationCombo;
	protected JButton destinationOptionsBtn;
	protected DefaultTableModel dimensionInfoModel;
	protected DefaultTableModel columnTableModel;

	/**
	 * Maps a column index (Integer) to a Boolean saying whether that column's header box is
	 * checked and so included by getDimensionList. createVisuals fills all three columns with
	 * TRUE, matching the boxes' initial state, so lookups never return null.
	 */
	protected Map dimColumnMap;
	protected PrinterJob printerJob;
	protected PageFormat pageFormat;
	protected GridBucketTableAdapter gridBucketTableAdapter;
	/**
	 * Holds the value from TitleDialog.getAlignment; the initial 1 set in the constructor is what
	 * that method returns for the first combo item.
	 */
	protected int titleAlignment;
	protected Font titleFont;
	protected TitleDialog titleOptions;

	public PrintSetupDialog(Frame frame)
	{
		super(frame, RB.getStringResource(RB_KEY, "title.txt"), true);
		createVisuals();
		addDialogButtons();
		setDefaultButton("OK_OPTION");
		// Input verifiers are skipped when focus moves to Cancel, so the dialog can be cancelled
		// even while a field holds input that fails verification.
		getButton("CANCEL_OPTION").setVerifyInputWhenFocusTarget(false);
		titleAlignment = 1;
	}

	protected void createVisuals()
	{
		JPanel workPanel = (JPanel)getWorkPane();
		CompoundBorder border = new CompoundBorder(new BevelBorder(BevelBorder.RAISED), MARGIN_BORDER);
		workPanel.setBorder(border);
		workPanel.setLayout(new AutoSizingGridLayout(2,1,10,10,true,true,true));

		JPanel destinationPanel = new JPanel();
		destinationPanel.setLayout(new AutoSizingGridLayout(1,2,5,5,true,true,true));
		JLabel destinationLabel = new JLabel(RB.getStringResource(RB_KEY, "descriptionLabel.txt"));
		JPanel destinationOptionsPanel = new JPanel();
		destinationOptionsPanel.setLayout(new AutoSizingGridLayout(1,0,5,5,true,true,true));
		((AutoSizingGridLayout)destinationOptionsPanel.getLayout()).setRemainderColumn(1);
		destinationCombo = new JComboBox();
		destinationCombo.addItem(RB.getStringResource(RB_KEY, "printDestination.txt"));
		destinationCombo.addItem(RB.getStringResource(RB_KEY, "pdfDestination.txt"));
		destinationOptionsBtn = new JButton("...");
		destinationOptionsPanel.add(destinationCombo);
		destinationOptionsPanel.add(destinationOptionsBtn);
		destinationPanel.add(destinationLabel);
		destinationPanel.add(destinationOptionsPanel);
		workPanel.add(destinationPanel);

		JPanel tablePanel = new JPanel();
		Border tableBorder = new TitledBorder(new EtchedBorder(), RB.getStringResource(RB_KEY, "tableBorder.txt"));
		tableBorder = new CompoundBorder(tableBorder,MARGIN_BORDER);
		tablePanel.setBorder(tableBorder);
		tablePanel.setLayout(new AutoSizingGridLayout(0,2,5,5,true,true,true));
		JLabel titleLabel = new JLabel(RB.getStringResource(RB_KEY, "titleLabel.txt"));
		JPanel titlePanel = new JPanel();
		titlePanel.setLayout(new AutoSizingGridLayout(1,0,5,5,true,true,true));
		((AutoSizingGridLayout)titlePanel.getLayout()).setRemainderColumn(1);
		titleField = new JTextField();
		titleFontBtn = new JButton("...");
		titleFontBtn.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				showTitleOptions();
			}
		});
		titlePanel.add(titleField);
		titlePanel.add(titleFontBtn);
		JLabel dimensionLabel = new JLabel(RB.getStringResource(RB_KEY, "dimensionLabel.txt"));
		dimensionLabel.setVerticalAlignment(JLabel.TOP);
		JTable dimensionInfoTable = new JTable();
		dimensionInfoModel = new DefaultTableModel()
		{
			public Class getColumnClass(int column)
			{
				// the "show row" column is rendered as a check box
				if(column == 0)
					return Boolean.class;
				else
					return super.getColumnClass(column);
			}
		};
		dimensionInfoModel.addColumn(RB.getStringResource(RB_KEY, "showRowLabel.txt"));
		dimensionInfoModel.addColumn(RB.getStringResource(RB_KEY, "dimensionColumnLabel.txt"));
		dimensionInfoModel.addColumn(RB.getStringResource(RB_KEY, "dimValueLabel.txt"));
		dimensionInfoModel.addColumn(RB.getStringResource(RB_KEY, "dimDescriptionLabel.txt"));
		dimensionInfoTable.setModel(dimensionInfoModel);
		dimColumnMap = new HashMap();
		dimColumnMap.put(new Integer(DIMENSION_COL), Boolean.TRUE);
		dimColumnMap.put(new Integer(DIM_VALUE_COL), Boolean.TRUE);
		dimColumnMap.put(new Integer(DIM_DESCR_COL), Boolean.TRUE);
		// Shared by all three header check boxes. Each box reports its own column index, so this
		// one listener keeps every map entry in step with its box.
		ItemListener columnSelectListener = new ItemListener()
		{
			public void itemStateChanged(ItemEvent evt)
			{
				CheckBoxHeader cbHeader = (CheckBoxHeader)evt.getSource();
				int col = cbHeader.getColumn();
				boolean selected = cbHeader.isSelected();
				dimColumnMap.put(new Integer(col), new Boolean(selected));
			}
		};
		JTableHeader header = dimensionInfoTable.getTableHeader();
		TableColumnModel columnModel = header.getColumnModel();
		TableColumn column = columnModel.getColumn(DIMENSION_COL);
		// The renderer also registers a mouse listener on the header, which is what makes the
		// painted check box respond to clicks.
		CheckBoxHeader headerRenderer = new CheckBoxHeader(header, DIMENSION_COL);
		headerRenderer.addItemListener(columnSelectListener);
		column.setHeaderRenderer(headerRenderer);
		column = columnModel.getColumn(DIM_VALUE_COL);
		headerRenderer = new CheckBoxHeader(header, DIM_VALUE_COL);
		headerRenderer.addItemListener(columnSelectListener);
		column.setHeaderRenderer(headerRenderer);
		column = columnModel.getColumn(DIM_DESCR_COL);
		headerRenderer = new CheckBoxHeader(header, DIM_DESCR_COL);
		headerRenderer.addItemListener(columnSelectListener);
		column.setHeaderRenderer(headerRenderer);
		// Keeps view and model column indices equal, which HeaderMouseAdapter relies on when it
		// passes the model index to getHeaderRect.
		header.setReorderingAllowed(false);
		JScrollPane dimensionInfoScrollPane = new JScrollPane(dimensionInfoTable);
		Dimension prefSize = dimensionInfoScrollPane.getPreferredSize();
		// Caps the visible table height at 200 pixels, so a long dimension list scrolls instead of
		// growing the dialog.
		if(prefSize.height > 200)
		{
			prefSize.height = 200;
			dimensionInfoScrollPane.setPreferredSize(prefSize);
		}
		Font headerFont = header.getFont();
		if(headerFont != null)
		{
			FontMetrics fm = header.getFontMetrics(headerFont);
			// Fixes the show-row column at its header text width plus 25 pixels (a 40-pixel label
			// gives 65). Min, max and preferred width are all set to this value, so resizing never
			// widens the column.
			int width = fm.stringWidth(dimensionInfoModel.getColumnName(0)) + 25;
			column = columnModel.getColumn(0);
			column.setMaxWidth(width);
			column.setMinWidth(width);
			column.setPreferredWidth(width);
		}
		tablePanel.add(titleLabel);
		tablePanel.add(titlePanel);
		tablePanel.add(dimensionLabel);
		tablePanel.add(dimensionInfoScrollPane);
		workPanel.add(tablePanel);
		destinationCombo.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				// The options button only applies to printing, so it is disabled while PDF is
				// selected.
				boolean printerDest = getPrintLocation() == PRINTER;
				destinationOptionsBtn.setEnabled(printerDest);
			}
		});
		destinationOptionsBtn.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				if(getPrintLocation() == PRINTER)
					showPrintDialog();
			}
		});
		pageFormatBtn = new JButton(RB.getStringResource(RB_KEY, "pageFormatBtn.txt"));
		addButton(pageFormatBtn);
		pageFormatBtn.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				// The current format is passed in as the starting value, and the page dialog's
				// result replaces the stored format.
				pageFormat = PrintJob.pageDialog(pageFormat);
	        }
	    });
	}

	/**
	 * Builds the dimension block for output. Element 0 holds the header labels of the checked
	 * columns. It is followed by one list per row whose show-row box is checked, holding only the
	 * checked columns in column order. For example, with the value column unchecked and rows 1 and
	 * 3 of three shown, the result is [[dimLabel, descLabel], [d1, desc1], [d3, desc3]].
	 */
	public List getDimensionList()
	{
		Boolean dimColumn = (Boolean)dimColumnMap.get(new Integer(DIMENSION_COL));
		Boolean dimValueColumn = (Boolean)dimColumnMap.get(new Integer(DIM_VALUE_COL));
		Boolean dimDescColumn = (Boolean)dimColumnMap.get(new Integer(DIM_DESCR_COL));
		int rowCount = dimensionInfoModel.getRowCount();
		List dimTable = new ArrayList();
		List dimRowLabels = new ArrayList();
		if(dimColumn.booleanValue())
			dimRowLabels.add(dimensionInfoModel.getColumnName(DIMENSION_COL));
		if(dimValueColumn.booleanValue())
			dimRowLabels.add(dimensionInfoModel.getColumnName(DIM_VALUE_COL));
		if(dimDescColumn.booleanValue())
			dimRowLabels.add(dimensionInfoModel.getColumnName(DIM_DESCR_COL));
		dimTable.add(dimRowLabels);
		for(int rIdx = 0; rIdx < rowCount; rIdx++)
		{
			Boolean showRow = (Boolean)dimensionInfoModel.getValueAt(rIdx, 0);
			// A row with no flag is treated as hidden.
			if(showRow == null || !showRow.booleanValue())
				continue;
			List dimRow = new ArrayList();
			if(dimColumn.booleanValue())
				dimRow.add(dimensionInfoModel.getValueAt(rIdx, DIMENSION_COL));
			if(dimValueColumn.booleanValue())
				dimRow.add(dimensionInfoModel.getValueAt(rIdx, DIM_VALUE_COL));
			if(dimDescColumn.booleanValue())
				dimRow.add(dimensionInfoModel.getValueAt(rIdx, DIM_DESCR_COL));
			dimTable.add(dimRow);
		}
		return dimTable;
	}

	public PageFormat getPageFormat()
	{
		return pageFormat;
	}

	/**
	 * Returns the combo's selected index, which callers compare against PRINTER and PDF.
	 */
	public int getPrintLocation()
	{
		return destinationCombo.getSelectedIndex();
	}

	public PrinterJob getPrinterJob()
	{
		return printerJob;
	}

	public int getTitleAlignment()
	{
		return titleAlignment;
	}

	public Font getTitleFont()
	{
		return titleFont;
	}

	public String getTitleText()
	{
		return titleField.getText();
	}

	public void setPageFormat(PageFormat format)
	{
		pageFormat = format;
	}

	public void setPrinterJob(PrinterJob job)
	{
		printerJob = job;
	}

	/**
	 * Rebuilds the dimension rows from the adapter's grid bucket. Passing null or the adapter
	 * already set does nothing, so rows and their show-row choices survive setting the same model
	 * again; a new adapter replaces all rows.
	 */
	public void setTableModel(GridBucketTableAdapter gridModel)
	{
		if(gridModel == null || gridModel == gridBucketTableAdapter)
			return;
		gridBucketTableAdapter = gridModel;
		GridBucket gridBucket = gridBucketTableAdapter.getGridBucket();
		List defaultDimList = gridBucket.getDefaultDimensionList();
		List explicitDimList = gridBucket.getExplicitDimensionList();
		Map explicitDimMap = new TreeMap();
		String rowDim = gridBucket.getRowDimensionName();
		String rowDimDescr = gridBucket.getRowDimensionDescription();
		String colDim = gridBucket.getColumnDimensionName();
		String colDimDescr = gridBucket.getColumnDimensionDescription();
		// Names of explicit dimensions, taken from the first element of each entry, used below to
		// choose a label template.
		Set explicitDimSet = new TreeSet();
		for(Iterator iter = explicitDimList.iterator(); iter.hasNext();)
		{
			List dimList = (List)iter.next();
			explicitDimSet.add(dimList.get(0));
		}
		// The localized templates are read once per call and reused for every row.
		final String rowTemplate = RB.getStringResource(RB_KEY, "rowDimTemplate.txt");
		final String colTemplate = RB.getStringResource(RB_KEY, "colDimTemplate.txt");
		final String explicitTemplate = RB.getStringResource(RB_KEY, "explicitDimTemplate.txt");
		// Keyed by dimension name, so rows come out sorted by name and a repeated name keeps only
		// its last entry.
		Map dimInfoMap = new TreeMap();
		for(Iterator iter = defaultDimList.iterator(); iter.hasNext();)
		{
			List dimList = (List)iter.next();
			List rowInfo = new ArrayList();
			String dim = (String)dimList.get(0);
			String dimValue = (String)dimList.get(1);
			String dimDesc = (String)dimList.get(2);
			// Each row starts shown, and its four entries follow the model's column order.
			rowInfo.add(Boolean.TRUE);
			// For CURRENCY, the value and description come from the display currency, else from
			// the default currency. The bucket's own value and description are used only when
			// neither currency exists.
			if(dim.equals("CURRENCY"))
			{
				ExrtData currency = gridBucketTableAdapter.getDisplayCurrency();
				if(currency == null)
					currency = gridBucketTableAdapter.getDefaultCurrency();
				rowInfo.add(dim);
				if(currency != null)
				{
					Currency curr = new Currency(currency);
					rowInfo.add(curr.getCurrencyCode());
					rowInfo.add(curr.getName());
				}
				else
				{
					rowInfo.add(dimValue);
					rowInfo.add(dimDesc);
				}
			}
			else
			{
				if(dim.equals(rowDim))
				{
					String template = rowTemplate;
					// A row dimension that is also explicit first has the row template passed
					// through the explicit template, then the dimension name is applied to the
					// result.
					if(explicitDimSet.contains(dim))
						template = Message.format(explicitTemplate, template);
					rowInfo.add(Message.format(template, dim));
				}
				else if(dim.equals(colDim))
				{
					String template = colTemplate;
					if(explicitDimSet.contains(dim))
						template = Message.format(explicitTemplate, template);
					rowInfo.add(Message.format(template, dim));
				}
				else if(explicitDimSet.contains(dim))
					rowInfo.add(Message.format(explicitTemplate, dim));
				else
					rowInfo.add(dim);
				rowInfo.add(dimValue);
				rowInfo.add(dimDesc);
			}
			dimInfoMap.put(dim, rowInfo);
		}
		// Clears the old rows before the new ones are added in sorted order.
		dimensionInfoModel.setRowCount(0);
		for(Iterator iter = dimInfoMap.values().iterator(); iter.hasNext();)
		{
			List rowInfo = (List)iter.next();
			dimensionInfoModel.addRow(rowInfo.toArray());
		}
	}

	public void setTitleFont(Font font)
	{
		titleFont = font;
	}

	public void setTitleText(String title)
	{
		titleField.setText(title);
	}

	protected void showPrintDialog()
	{
		// The job is created on first use and then kept, so the settings chosen in the print
		// dialog stay with the job that getPrinterJob returns.
		if(printerJob == null)
			printerJob = PrinterJob.getPrinterJob();
		printerJob.printDialog();
	}

	protected void showTitleOptions()
	{
		// The dialog is built, packed and centred only once; later calls reuse it.
		if(titleOptions == null)
		{
			titleOptions = new TitleDialog(this);
			titleOptions.pack();
			Util.centerOverWindow(titleOptions,this);
		}
		// The current font is loaded on every call so the dialog opens showing it.
		titleOptions.setSelectedFont(titleFont);
		titleOptions.setVisible(true);
		// Reading the choice right after setVisible relies on setVisible returning only once the
		// dialog closes. Any other choice leaves font and alignment unchanged.
		if("OK_OPTION".equals(titleOptions.getSelectedOption()))
		{
			titleFont = titleOptions.getSelectedFont();
			titleAlignment = titleOptions.getAlignment();
		}
	}

	/**
	 * Mouse listener on the table header for one CheckBoxHeader. The header gets one adapter per
	 * check box, so every adapter sees every click. Each adapter acts only when both the press and
	 * the click fall inside its own column's header rectangle.
	 */
	class HeaderMouseAdapter extends MouseAdapter
	{
		protected JTableHeader tableHeader;
		protected CheckBoxHeader headerBtn;
		protected boolean pressed;

		public HeaderMouseAdapter(JTableHeader header, CheckBoxHeader btn)
		{
			tableHeader = header;
			headerBtn = btn;
		}
		public boolean isSourceColumn(MouseEvent evt)
		{
			Rectangle columnLabelBounds = tableHeader.getHeaderRect(headerBtn.getColumn());
			return columnLabelBounds.contains(evt.getPoint());
		}
		public void mouseClicked(MouseEvent evt)
		{
			// A click counts only after a press in this column, and the flag is reset so that one
			// press toggles the box once.
			if(pressed)
			{
				pressed = false;
				if(isSourceColumn(evt))
				{
					// Only single clicks toggle the box; a double click's second event has count 2
					// and is ignored.
					if(evt.getClickCount() == 1)
					{
						// doClick toggles the box and fires the item event that updates
						// dimColumnMap. The header is repainted because the renderer is only
						// stamped onto it and is not a live component.
						headerBtn.doClick();
						tableHeader.repaint();
					}
				}
			}
		}
		public void mousePressed(MouseEvent evt)
		{
			if(isSourceColumn(evt))
				pressed = true;
		}
	}

	/**
	 * Check box used as a column header renderer. The same instance paints the header each time
	 * and takes the header label as its text.
	 */
	class CheckBoxHeader extends JCheckBox implements TableCellRenderer
	{
		protected int column;

		public CheckBoxHeader(JTableHeader header, int col)
		{
			if(header != null)
			{
				setForeground(header.getForeground());
				setBackground(header.getBackground());
				setFont(header.getFont());
				header.addMouseListener(new HeaderMouseAdapter(header, this));
			}
			column = col;
			// Starts checked to match the TRUE entries in dimColumnMap.
			setSelected(true);
			setHorizontalAlignment(SwingConstants.CENTER);
            setBorderPainted(true);
			setBorder(UIManager.getBorder("TableHeader.cellBorder"));
		}
		
		public int getColumn()
		{
			return column;
		}
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
		{
			String text = "";
			if(value != null)
				text = value.toString();
			setText(text);
			return this;
		}
	}

	/**
	 * Secondary dialog for the title's alignment and font, owned by PrintSetupDialog.
	 */
	class TitleDialog extends OptionDialog
	{
		public static final String RB_KEY = "TitleDialog.";
		protected FontPanel fontPanel;
		protected JComboBox alignmentCombo;

		public TitleDialog(Dialog dialog)
		{
			super(dialog, RB.getStringResource(RB_KEY, "title.txt"), true);
			createVisuals();
			addDialogButtons();
			setDefaultButton("OK_OPTION");
			getButton("CANCEL_OPTION").setVerifyInputWhenFocusTarget(false);
		}
		
		protected void createVisuals()
		{
			JPanel workPanel = (JPanel)getWorkPane();
			CompoundBorder border = new CompoundBorder(new BevelBorder(BevelBorder.RAISED), MARGIN_BORDER);
			workPanel.setBorder(border);
			workPanel.setLayout(new AutoSizingGridLayout(2,1,10,10,true,true,true));
			JPanel alignmentPanel = new JPanel();
			alignmentPanel.setLayout(new AutoSizingGridLayout(1,2,5,5,true,true,true));
			JLabel alignmentLabel = new JLabel(RB.getStringResource(RB_KEY, "alignmentLabel.txt"));
			alignmentCombo = new JComboBox();
			alignmentCombo.addItem(RB.getStringResource(RB_KEY, "leftAlignment.txt"));
			alignmentCombo.addItem(RB.getStringResource(RB_KEY, "centerAlignment.txt"));
			alignmentCombo.addItem(RB.getStringResource(RB_KEY, "rightAlignment.txt"));
			alignmentPanel.add(alignmentLabel);
			alignmentPanel.add(alignmentCombo);
			workPanel.add(alignmentPanel);
			fontPanel = new FontPanel();
			workPanel.add(fontPanel);
		}

		/**
		 * Maps the combo index to the alignment value: index 1 gives 256, index 2 gives 2, and
		 * index 0 or no selection gives 1.
		 */
		public int getAlignment()
		{
			int idx = alignmentCombo.getSelectedIndex();
			if(idx == 1)
				return 256;
			else if(idx == 2)
				return 2;
			else
				return 1;
		}
        public Font getSelectedFont()
        {
            return fontPanel.getSelectedFont();
        }
		public void setSelectedFont(Font font)
		{
			fontPanel.setSelectedFont(font);
		}
	}
}
