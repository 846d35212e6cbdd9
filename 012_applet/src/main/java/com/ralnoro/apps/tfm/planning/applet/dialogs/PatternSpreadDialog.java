/*
 * Modal dialog for choosing a source grid and one source entry within it, shown next to a
 * read-only target and value supplied by the caller. setSourceGridList fills the grid combo, and
 * setSourceMap builds one combo model per grid. Whenever the grid changes, updateSelectedSource
 * swaps the matching model into sourceCombo, so each grid keeps its own selection. When there is
 * exactly one grid, a bordered label takes the combo's place. The caller reads getSelectedGrid and
 * getSelectedSourceIndex after the dialog closes.
 */
package com.ralnoro.apps.tfm.planning.applet.dialogs;

import com.ralnoro.visuals.AutoSizingGridLayout;

import java.awt.Container;
import java.awt.Frame;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.MutableComboBoxModel;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

public class PatternSpreadDialog extends OptionDialog 
{
	public static final String RB_KEY = "PatternSpreadDialog.";

	private JComboBox sourceGridCombo;
	private JLabel sourceGridField;

	private JComboBox sourceCombo;

	private JLabel targetValue;
	private JLabel valueValue;
	private JLabel targetLabel;
	private JLabel sourceLabel;

	/**
	 * Keys are grid objects as passed to setSourceMap; values are combo models of that grid's
	 * sources.
	 */
	private Map sourceModelMap;
	/**
	 * Created once, on first need, and shared by every grid that has no entry in sourceModelMap.
	 */
	private MutableComboBoxModel defaultModel;

	public PatternSpreadDialog(Frame f)
	{
		super(f, RB.getStringResource(RB_KEY, "title.txt"), true);

		workPanel = (JPanel)getWorkPane();

		CompoundBorder b = new CompoundBorder(new BevelBorder(BevelBorder.RAISED),
								MARGIN_BORDER);
		workPanel.setBorder(b);

		AutoSizingGridLayout layout = new AutoSizingGridLayout(2,1,10,10,true,true,true);
		workPanel.setLayout(layout);

		// Create the source panel.
		JPanel sourcePanel = new JPanel();
		AutoSizingGridLayout sourceLayout = new AutoSizingGridLayout(2,2,5,5,true,true,true);
		sourcePanel.setLayout(sourceLayout);

		Border tb = new TitledBorder(ETCHED_BORDER, RB.getStringResource(RB_KEY, "source.txt"));
		tb = new CompoundBorder(tb, MARGIN_BORDER);
		sourcePanel.setBorder(tb);

		// Create the grid combo box.
		JLabel sourceGridLabel = new JLabel( RB.getStringResource(RB_KEY, "sourceGrid.txt") );
		sourceGridCombo = new JComboBox();

		sourceGridCombo.addActionListener(new ActionListener()
		{
			// Fires on a user choice and on programmatic selection changes, keeping the source
			// list in step with the grid.
			public void actionPerformed(ActionEvent e)
			{
				updateSelectedSource();
			}
		});

		sourceGridLabel.setLabelFor(sourceGridCombo);

		sourceGridField = new JLabel();
		// Borrows the look and feel's text field border so the label resembles the combo it stands
		// in for. The bevel is the fallback when the look and feel defines none, and the 2-pixel
		// padding keeps text off the edges.
		Border border = UIManager.getBorder("TextField.border");
		if (border == null)
		{
			border = new BevelBorder(BevelBorder.LOWERED,
			                      SystemColor.controlHighlight,
			                      SystemColor.controlLtHighlight,
			                      SystemColor.controlDkShadow,
			                      SystemColor.controlShadow);
		}
		border = new CompoundBorder(border, new EmptyBorder(0,2,0,2));
		sourceGridField.setBorder(border);

		// Create the source combo box.
		sourceLabel = new JLabel();
		sourceCombo = new JComboBox();

		sourceLabel.setLabelFor(sourceCombo);

		// Order matters: showGridCombo swaps the grid combo and the label at child index 1, right
		// after this label.
		sourcePanel.add(sourceGridLabel);
		sourcePanel.add(sourceGridCombo);

		sourcePanel.add(sourceLabel);
		sourcePanel.add(sourceCombo);

		// Create the target panel.
		JPanel targetPanel = new JPanel();
		tb = new TitledBorder(ETCHED_BORDER, RB.getStringResource(RB_KEY, "target.txt"));
		tb = new CompoundBorder(tb, MARGIN_BORDER);
		targetPanel.setBorder(tb);

		AutoSizingGridLayout targetLayout = new AutoSizingGridLayout(2,2,10,10,true,true,true);
		targetPanel.setLayout(targetLayout);

		targetLabel = new JLabel();
		JLabel valueLabel = new JLabel( RB.getStringResource(RB_KEY, "valueLabel.txt"));
		targetValue = new JLabel();
		valueValue = new JLabel();

		targetPanel.add(targetLabel);
		targetPanel.add(targetValue);
		targetPanel.add(valueLabel);
		targetPanel.add(valueValue);

		// Add everything to the work panel.
		workPanel.add(sourcePanel);
		workPanel.add(targetPanel);

		addDialogButton(OK_OPTION);
		addDialogButton(CANCEL_OPTION);
		setDefaultButton(OK_OPTION);
	}

	protected ComboBoxModel createComboBoxModel(List values)
	{
		// DefaultComboBoxModel selects the first element added, so each new model starts with its
		// first value selected, or with nothing when the list is empty.
		DefaultComboBoxModel model = new DefaultComboBoxModel();
		for (Iterator itr = values.iterator(); itr.hasNext(); )
		{
			Object value = itr.next();
			model.addElement(value);
		}

		return model;
	}

	public Object getSelectedGrid()
	{
		return sourceGridCombo.getSelectedItem();
	}

	public int getSelectedSourceIndex()
	{
		// Returns -1 when nothing is selected. When the grid has no map entry, the combo holds
		// only the message item and this returns 0.
		return sourceCombo.getSelectedIndex();
	}

	public void setSourceGridList(List values, int selectedIndex)
	{
		ComboBoxModel model = createComboBoxModel(values);
		sourceGridCombo.setModel(model);
		// An index at or past the item count is ignored, leaving the first item selected. -1
		// clears the selection, and anything lower makes JComboBox throw IllegalArgumentException.
		// Example: three grids with selectedIndex 5 keep the first grid selected.
		if (selectedIndex < sourceGridCombo.getItemCount())
			sourceGridCombo.setSelectedIndex(selectedIndex);

		// With exactly one grid, its text goes into the label. An empty list does not count as
		// one, so the empty combo is shown.
		boolean bOnlyOne = values.size() == 1;
		if (bOnlyOne)
		{
			Object value = values.get(0);
			if (value != null)
			{
				// Directly set the text
				sourceGridField.setText(value.toString());
			}
		}

		// Show the combo only if there is more than one grid option.
		showGridCombo( !bOnlyOne );
		// Refreshes the source list for the grid now selected. It does nothing until setSourceMap
		// has been called, so either setter may come first.
		updateSelectedSource();
	}

	public void setSourceMap(Map sourceMap, int defaultSelected)
	{
		sourceModelMap = new HashMap();
		Set entrySet = sourceMap.entrySet();
		for (Iterator itr = entrySet.iterator(); itr.hasNext(); )
		{
			Map.Entry entry = (Map.Entry)itr.next();
			Object grid = entry.getKey();
			List sources = (List)entry.getValue();

			ComboBoxModel model = createComboBoxModel(sources);
			// Expects defaultSelected to be zero or more, and the entry is chosen only when the
			// list is long enough. Example: defaultSelected 2 with sources [a, b] keeps a
			// selected, while [a, b, c] selects c.
			if (sources.size() > defaultSelected)
			{
				// If the default selected is valid, choose it for the model's selected item.
				Object defValue = sources.get(defaultSelected);
				model.setSelectedItem(defValue);
			}

			sourceModelMap.put(grid, model);
		}

		updateSelectedSource();
	}

	public void setTarget(String resTarget, String target, String value)
	{
		// resTarget is a key suffix that supplies the text of both labels; target and value are
		// shown as given.
		targetLabel.setText(RB.getStringResource(RB_KEY, resTarget));
		sourceLabel.setText(RB.getStringResource(RB_KEY, resTarget));

		targetValue.setText(target);
		valueValue.setText(value);
	}

	protected void showGridCombo(boolean bShow)
	{
		if (bShow)
		{
			// The swap happens only when the component being replaced is in a container, so
			// repeated calls with the same flag change nothing.
			Container p = sourceGridField.getParent();
			if (p != null)
			{
				p.remove(sourceGridField);
				p.add(sourceGridCombo, 1);
			}
		}
		else
		{
			Container p = sourceGridCombo.getParent();
			if (p != null)
			{
				p.remove(sourceGridCombo);
				p.add(sourceGridField, 1);
			}
		}
	}

	protected void updateSelectedSource()
	{
		if (sourceModelMap == null) return;

		Object grid = sourceGridCombo.getSelectedItem();
		// The lookup uses the grid's equals and hashCode, so the selected item must match a key of
		// the source map.
		ComboBoxModel model = (ComboBoxModel)sourceModelMap.get(grid);

		if (model == null)
		{
			if (defaultModel == null)
			{
				defaultModel = new DefaultComboBoxModel();
				defaultModel.addElement(RB.getStringResource(RB_KEY,
					"invalidGridSelected.txt"));
			}

			model = defaultModel;
		}

		// The model's selection is read before the swap and set again afterwards, so returning to
		// a grid shows the entry last chosen there.
		Object selectedItem = model.getSelectedItem();
		sourceCombo.setModel(model);
		sourceCombo.setSelectedItem(selectedItem);
	}
}
