/*
 * Base Swing dialog that lays out a work area above a right-aligned row of buttons and records
 * which button closed it. Buttons are tracked in buttonMap by action command. dialogBtnMap
 * supplies the standard YES, NO, OK, CANCEL and CLOSED buttons, first as localized labels and then
 * as shared DialogAction objects built on demand. Each DialogAction calls the matching handler,
 * such as onOk or onCancel, which stores the option in selectedOption and hides the dialog. A
 * caller of a modal setVisible(true) can therefore read getSelectedOption when that call returns.
 */
package com.ralnoro.apps.tfm.planning.applet.dialogs;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

public class OptionDialog extends JDialog
{
	public static final String RB_KEY = "OptionDialog.";

	public static final String YES_OPTION = "YES_OPTION";
	public static final String NO_OPTION = "NO_OPTION";
	public static final String CANCEL_OPTION = "CANCEL_OPTION";
	public static final String OK_OPTION = "OK_OPTION";
	public static final String CLOSED_OPTION = "CLOSED_OPTION";

	public static final Border MARGIN_BORDER = new EmptyBorder(5,5,5,5);
	public static final Border ETCHED_BORDER = new EtchedBorder(EtchedBorder.LOWERED);

	protected JComponent workPanel;
	protected JPanel optionPanel;

	protected String selectedOption;
	protected Map buttonMap;
	protected Map dialogBtnMap;

	/** The outermost border of the dialog **/
	protected Border outsideBorder;

	public OptionDialog(Dialog f, String title, boolean modal)
	{
		super(f, title, modal);

		// initDefaultFields must run first because it creates both maps and outsideBorder, which
		// initContentPane applies to the content pane.
		initDefaultFields();

		initContentPane();
	}

	public OptionDialog(Frame f, String title, boolean modal)
	{
		super(f, title, modal);

		initDefaultFields();

		initContentPane();
	}

	public void addButton(JButton button)
	{
		// The key is the button's own action command. Two buttons with the same command share one
		// map entry, the later replacing the earlier there, while both stay in the panel.
		if (button == null) return;

		addButton(button, button.getActionCommand());
	}

	public void addButton(JButton button, String actionCmd)
	{
		if (button == null) return;

		buttonMap.put(actionCmd, button);
		getOptionPane().add(button);
	}

	public JButton addDialogButton(String cmd)
	{
		if (cmd == null) return null;

		// Reuses a button already registered under cmd, and puts it back into the option pane if
		// it sits elsewhere.
		JButton button = getButton(cmd);
		if (button != null)
		{
			if (button.getParent() != getOptionPane())
				addButton(button);
		}
		else 
		{
			// The stored entry is either an Action, used as is, or a label String, which is turned
			// into a DialogAction and written back so that later buttons for the same command
			// share one Action. A command with no entry returns null and adds nothing.
			Object obj = dialogBtnMap.get(cmd);
			if (obj != null)
			{
				button = new JButton();
		    button.setActionCommand(cmd);

				if (obj instanceof javax.swing.Action)
				{
					button.setAction( (javax.swing.Action)obj );
				}
				else if (obj instanceof String)
				{
					Action a = new DialogAction(this, cmd, (String)obj);
					dialogBtnMap.put(cmd, a);

					button.setAction( a );
				}

				// Registered under cmd explicitly rather than under the button's own action
				// command.
				addButton(button, cmd);
			}
		}

		return button;
	}

	public void addDialogButtons()
	{
		addDialogButton(OK_OPTION);
		addDialogButton(CANCEL_OPTION);
	}

	public void addDialogButtons(String[] cmds)
	{
		if (cmds == null) return;

		for (int i = 0; i < cmds.length; i++)
		{
			addDialogButton(cmds[i]);
		}
	}

	public JButton getButton(String actionCmd)
	{
		// Returns null for a command with no registered button.
		return (JButton)buttonMap.get(actionCmd);
	}

	public JPanel getOptionPane()
	{
		return optionPanel;
	}

	public String getSelectedOption()
	{
		return selectedOption;
	}

	public JComponent getWorkPane()
	{
		return workPanel;
	}

	protected void initContentPane()
	{
		JPanel pane = (JPanel)getContentPane();
		pane.setBorder(outsideBorder);

		pane.setLayout(new BorderLayout());

		// Lay out the work panel.
		workPanel = initWorkPane();

		// Lay out the option panel at the bottom.
		optionPanel = initOptionPane();
	}

	private void initDefaultFields()
	{
		buttonMap = new HashMap();
		dialogBtnMap = new HashMap();

		// ResourceBundle.getBundle and getString throw MissingResourceException when the bundle or
		// a key is missing, so construction fails in that case.
		Locale l = RB.getDefaultLocale();
		ResourceBundle common = ResourceBundle.getBundle("com.ralnoro.util.CommonResources", l);

		dialogBtnMap.put(YES_OPTION, common.getString("Yes.txt"));
		dialogBtnMap.put(NO_OPTION, common.getString("No.txt"));
		dialogBtnMap.put(CANCEL_OPTION, common.getString("Cancel.txt"));
		dialogBtnMap.put(OK_OPTION, common.getString("Ok.txt"));
		dialogBtnMap.put(CLOSED_OPTION, common.getString("Close.txt"));

		// Seven pixels of empty space around the whole content pane.
		outsideBorder = new EmptyBorder(7, 7, 7, 7);
	}

	protected JPanel initOptionPane()
	{
		JPanel pane = (JPanel)getContentPane();

		JPanel btnPanel = new JPanel();
		btnPanel.setLayout(new BorderLayout(5, 0));
		btnPanel.setBorder(new EmptyBorder(5, 0, 0, 0));

		JPanel inner = new JPanel();
		// One row with as many columns as there are buttons, so the buttons get equal widths with
		// 5-pixel gaps. The EAST slot below keeps the row at the right edge.
		inner.setLayout( new GridLayout(1, 0, 5, 0));

		btnPanel.add(inner, BorderLayout.EAST);
		pane.add(btnPanel, BorderLayout.SOUTH);

		// The inner grid is returned rather than the outer strip, so getOptionPane and addButton
		// place buttons into the grid.
		return inner;
	}

	protected JComponent initWorkPane()
	{
		JPanel pane = (JPanel)getContentPane();
		JComponent work = newWorkPane();
		pane.add(work, BorderLayout.CENTER);

		return work;
	}

	/**
	 * Called during construction, before a subclass's own fields are initialized, so an override
	 * must not depend on them.
	 */
	protected JComponent newWorkPane()
	{
		return new JPanel();
	}

	public void onCancel()
	{
		// The option is stored before hiding because hiding a modal dialog is what returns control
		// to the caller that opened it.
		setSelectedOption( CANCEL_OPTION );
		setVisible(false);
	}

	public void onClosed()
	{
		setSelectedOption( CLOSED_OPTION );
		setVisible(false);
	}

	public void onNo()
	{
		setSelectedOption( NO_OPTION );
		setVisible(false);
	}

	public void onOk()
	{
		setSelectedOption( OK_OPTION );
		setVisible(false);
	}

	public void onYes()
	{
		setSelectedOption( YES_OPTION );
		setVisible(false);
	}

	public void removeButton(String actionCmd)
	{
		removeButton( getButton(actionCmd) );
	}

	public void removeButton(JButton button)
	{
		if (button == null) return;

		// The map is keyed by action command, so remove the button by value.
		buttonMap.values().remove(button);
		// Collection.remove drops only one matching entry, so a button registered under two
		// commands keeps its other entry.
		getOptionPane().remove(button);
	}

	public void setDefaultButton(String actionCmd)
	{
		// An unknown command is ignored. Otherwise the button becomes the root pane's default,
		// which Enter fires.
		JButton button = (JButton)buttonMap.get(actionCmd);
		if (button != null)
		{
			JRootPane p = getRootPane();

			button.setDefaultCapable(true);
			p.setDefaultButton(button);
		}
	}

	public void setSelectedOption(String selectedOption)
	{
		this.selectedOption = selectedOption;
	}

	static class DialogAction extends AbstractAction
	{
		private final OptionDialog dialog;
		protected String actionCmd;

		public DialogAction(OptionDialog dialog, String cmd, String text)
		{
			// The text becomes the Action's name, which the button shows as its label.
			super(text);

			this.dialog = dialog;
			actionCmd = cmd;
		}

		public void actionPerformed(ActionEvent e)
		{
			// Look for standard dialog options.
			if (OK_OPTION.equals(actionCmd))
			{
				dialog.onOk();
			}
			else if (CANCEL_OPTION.equals(actionCmd))
			{
				dialog.onCancel();
			}
			else if (YES_OPTION.equals(actionCmd))
			{
				dialog.onYes();
			}
			else if (NO_OPTION.equals(actionCmd))
			{
				dialog.onNo();
			}
			else if (CLOSED_OPTION.equals(actionCmd))
			{
				// Any other command does nothing.
				dialog.onClosed();
			}
		}
	}
}
