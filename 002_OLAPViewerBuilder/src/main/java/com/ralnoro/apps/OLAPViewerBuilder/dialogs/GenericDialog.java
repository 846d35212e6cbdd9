/*
 * Base dialog over OkCancelHelpDialog that records whether the current showing ended in cancel and
 * provides static factories for one- and two-line message dialogs. Each showing clears the flag,
 * and cancel sets it.
 */
package com.ralnoro.apps.OLAPViewerBuilder.dialogs;

import com.ralnoro.awt.Panel;
import com.ralnoro.visuals.LabelView;
import com.ralnoro.visuals.OkCancelHelpDialog;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Insets;

public class GenericDialog extends OkCancelHelpDialog
{
	public GenericDialog(Frame owner)
	{
		super(owner);
	}
	public GenericDialog(Frame owner, String title)
	{
		super(owner, title);
	}
	/**
	 * Set by cancel and cleared only when the dialog is made visible, so it can still be read
	 * after the dialog is hidden.
	 */
	boolean _wasCancelled;
	protected void cancel()
	{
		_wasCancelled = true;
		super.cancel();
	}

	//--------------------------------------------------
	// setVisible() override
	//--------------------------------------------------
	public void setVisible( boolean makeVisible )
	{
		if( makeVisible )
		{
			_wasCancelled = false;
		}
		super.setVisible( makeVisible );
	}

	// --------------------------------------------------
	// was the dialog cancelled?
	// --------------------------------------------------
	public boolean wasCancelled()
	{
		return _wasCancelled;
	}

	// builds a dialog showing a single line of text
	static public final GenericDialog getDialog( Frame frame, String title, String text )
	{
		GenericDialog	dlg;
		Panel			panel;
		// initialize runs before the main panel is fetched and filled, the same order the
		// subclasses use.
		dlg = new GenericDialog( frame, title );
		dlg.initialize();
		panel = dlg.getMainPanel();

		panel.setLayout( new BorderLayout() );
		panel.setInsets( new Insets( 15, 15, 15, 15 ) );
		panel.add ( "Center", new LabelView( text ) );
		// pack runs after the label is added, so the window sizes to the text.
		dlg.pack();
		return dlg;
	}

	// builds a dialog showing two lines of text
	static public final GenericDialog getDialog( Frame frame, String title, String text1, String text2 )
	{
		GenericDialog	dlg;
		Panel			panel;
		dlg = new GenericDialog( frame, title );
		dlg.initialize();
		panel = dlg.getMainPanel();

		// The 10-pixel gaps keep the North and South lines apart.
		panel.setLayout( new BorderLayout( 10, 10 ) );
		panel.setInsets( new Insets( 15, 15, 15, 15 ) );
		panel.add ( "North", new LabelView( text1 ) );
		panel.add ( "South", new LabelView( text2 ) );
		dlg.pack();
		return dlg;
	}
}
