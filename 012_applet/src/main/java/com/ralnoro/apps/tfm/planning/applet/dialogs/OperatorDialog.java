/*
 * Modal dialog in which the user picks one of four operators and enters a number, for a caller to
 * read back through getOperator and getValue once the dialog closes. Both parsing and display of
 * the number go through the FormatManager given to setFormatManager; without one, parseText
 * returns null, so no value can pass verification. An InputVerifier on the value field checks each
 * entry when focus leaves it, rewrites valid text in formatted form and colours invalid text red.
 * onOk runs the same check before closing, and onCancel tidies the field so the next showing
 * starts clean.
 */
package com.ralnoro.apps.tfm.planning.applet.dialogs;

import com.ralnoro.apps.tfm.planning.FormatManager;
import com.ralnoro.visuals.AutoSizingGridLayout;

import java.awt.Color;
import java.awt.Frame;
import java.awt.SystemColor;
import java.text.ParsePosition;

import javax.swing.InputVerifier;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;

public class OperatorDialog extends OptionDialog 
{
	public static final String RB_KEY = "OperatorDialog.";


	protected JComboBox operatorCombo;
	protected JTextField valueField;
	protected FormatManager formatManager;

	public OperatorDialog(Frame f)
	{
		super(f, RB.getStringResource(RB_KEY, "title.txt"), true);

		// The work pane exists once the superclass constructor returns, so createVisuals fills it
		// before the OK and Cancel buttons are added and OK is made the default button for the
		// Enter key.
		createVisuals();

		addDialogButtons();
		setDefaultButton(OK_OPTION);

		// Focusing the cancel button does not trigger verification of the value field.
		JButton cancel = getButton(CANCEL_OPTION);
		// Without this, an invalid entry would hold focus and the user could not reach Cancel to
		// leave the dialog.
		cancel.setVerifyInputWhenFocusTarget(false);
	}

	protected void createVisuals()
	{
		JPanel p = (JPanel)getWorkPane();
		CompoundBorder b = new CompoundBorder(new BevelBorder(BevelBorder.RAISED),
												MARGIN_BORDER);
		p.setBorder(b);

		AutoSizingGridLayout layout = new AutoSizingGridLayout(2,1,10,10,true,true,true);
		p.setLayout(layout);

		JLabel lblDescription = new JLabel( RB.getStringResource(RB_KEY, "descriptionLabel.txt"));


		JPanel innerPanel = new JPanel();
		AutoSizingGridLayout innerLayout = new AutoSizingGridLayout(2,2,10,5,true,true,true);
		innerPanel.setLayout(innerLayout);

		JLabel lblOperator = new JLabel( RB.getStringResource(RB_KEY, "operatorLabel.txt"));
		// The item order fixes the indices used elsewhere: 0 add, 1 subtract, 2 multiply, 3
		// divide. Both getOperator and the zero check in the verifier rely on it.
		operatorCombo = new JComboBox();
		operatorCombo.addItem( RB.getStringResource(RB_KEY, "operatorOptionAdd.txt"));
		operatorCombo.addItem( RB.getStringResource(RB_KEY, "operatorOptionSubtract.txt"));
		operatorCombo.addItem( RB.getStringResource(RB_KEY, "operatorOptionMultiply.txt"));
		operatorCombo.addItem( RB.getStringResource(RB_KEY, "operatorOptionDivide.txt"));
		operatorCombo.setSelectedIndex(0);
		lblOperator.setLabelFor(operatorCombo);

		JLabel lblValue = new JLabel( RB.getStringResource(RB_KEY, "valueLabel.txt"));
		valueField = new JTextField();

		// Add a verifier to the value field
		InputVerifier verifier = new InputVerifier()
		{
			public boolean verify(JComponent input)
			{
				if (input instanceof JTextField)
				{
					String strValue = ((JTextField)input).getText();
					if (strValue != null)
					{
						strValue = strValue.trim();
						// Worked case: with divide (index 3) selected, typing "0" parses to a zero
						// Number, skips the accepting branch and ends red with false. The same
						// text with add selected is accepted and rewritten by formatNumber.
						Number value = parseText(strValue);
						if (value != null)
						{
							// If the value is zero, and the divide is selected, we don't accept
							// the value.
							if ( (value.doubleValue() == 0d) &&
								 (operatorCombo.getSelectedIndex() == 3) )
							{
							}
							else
							{
								// Restores the normal colour that an earlier failed check may have
								// left.
								input.setForeground(SystemColor.textText);
								((JTextField)input).setText(formatNumber(value));
								return true;
							}
						}
					}
				}

				// Not a valid number.
				input.setForeground(Color.red);
				return false;
			}
		};
		valueField.setInputVerifier(verifier);
		lblValue.setLabelFor(valueField);

		innerPanel.add(lblOperator);
		innerPanel.add(operatorCombo);
		innerPanel.add(lblValue);
		innerPanel.add(valueField);

		p.add(lblDescription);
		p.add(innerPanel);
	}

	/**
	 * Falls back to Number.toString when no format manager is set.
	 */
	protected String formatNumber(Number value)
	{
		String formatted = value.toString();
		if (formatManager != null)
			formatted = formatManager.format(value, null);
		return formatted;
	}

	public FormatManager getFormatManager()
	{
		return formatManager;
	}

	public int getOperator()
	{
		// Indices 1 to 3 map to themselves. Everything else, including -1 for no selection, maps
		// to 0, the add operator.
		int selection = operatorCombo.getSelectedIndex();
		if (selection == 1)
			return 1;
		else if (selection == 2)
			return 2;
		else if (selection == 3)
			return 3;
		else
			return 0;
	}

	public Number getValue()
	{
		// Re-parses the current text on each call, so an unparseable entry yields null rather than
		// an earlier value.
		String strValue = valueField.getText();
		if (strValue != null)
		{
			strValue = strValue.trim();
			return parseText(strValue);
		}
		
		return null;
	}

	public void onCancel()
	{
		// reset contents.
		Number value = getValue();
			
		if (value != null)
		{
			// A parseable entry is kept but rewritten in formatted form; anything else is blanked
			// and the red error colour cleared.
			valueField.setText(formatNumber(value));
		}
		else
		{
			valueField.setText("");
			valueField.setForeground(SystemColor.textText);
		}

		super.onCancel();
	}

	/** 
	 * Overriden to enforce all verifications on the value before consuming input.
	 **/
	public void onOk()
	{
		InputVerifier verifier = valueField.getInputVerifier();
		// shouldYieldFocus runs verify. This is needed because pressing Enter fires the default OK
		// button without focus ever leaving the field, so the verifier would not otherwise run.
		// Worked case: "0" with divide selected returns false and the dialog stays open.
		boolean bYield = verifier.shouldYieldFocus(valueField);
		if (bYield)
		{
			// Validation of value is complete, continue processing.
			super.onOk();
		}
		else // The value is invalid, so set the focus back to the field.
		{
			valueField.requestFocus();
		}
	}

	protected Number parseText(String strText)
	{
		Number value = null;
		if (formatManager != null)
		{
			// A fresh position at index 0, so each parse starts at the first character.
			ParsePosition pos = new ParsePosition(0);
			value = (Number)formatManager.parse(strText, null, pos, true);
		}
		return value;
	}

	public void setFormatManager(FormatManager manager)
	{
		this.formatManager = manager;
	}

	public void setVisible(boolean visible)
	{
		if (visible)
		{
			// Focus is requested on the value field before the dialog is shown, so typing goes
			// straight into it.
			valueField.requestFocus();
		}

		super.setVisible(visible);
	}
}
