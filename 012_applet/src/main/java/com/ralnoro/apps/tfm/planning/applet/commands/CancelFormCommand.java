package com.ralnoro.apps.tfm.planning.applet.commands;

import com.ralnoro.apps.tfm.planning.applet.DataForm;

import java.net.URL;

/**
 * A command to cancel the data form.  This is an after command
 * redirecting the form to the previous page after cancelling the form.
 * 
 */

public class CancelFormCommand extends ForwardCommand
{
	public static final String RB_KEY = "CancelFormCommand.";
	
	public CancelFormCommand()
	{
		super();
		setText(RB.getStringResource(RB_KEY, "text.txt"));
	}

	public Object clone() {
		CancelFormCommand cmd = new CancelFormCommand();
		super.clone(cmd);
		return cmd;
	}
	
	public void execute(Object arg)
	{
		DataForm form = getDataForm();
		
		if (form != null)
		{
			// The form is cancelled first, then the forward goes to its previous URL resolved
			// against the code base.
			form.cancel();
			
			String relativePath = form.getPreviousURL();
			URL absURL = getCodeBaseURL(relativePath);
			setDocument(absURL);

			super.execute(arg);
		}
	}

}
