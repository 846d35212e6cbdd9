package com.ralnoro.apps.tfm.planning.applet.commands;

import com.ralnoro.apps.tfm.planning.applet.DataForm;

import java.net.URL;

/**
 * A command to accept the current data form.
 * 
 * Forwards the form to its approval path.
 * 
 */

public class AcceptFormCommand extends ForwardCommand
{
	public static final String RB_KEY = "AcceptFormCommand.";
	
	public AcceptFormCommand()
	{
		super();
		setText(RB.getStringResource(RB_KEY, "text.txt"));
	}

	public Object clone()
	{
		AcceptFormCommand cmd = new AcceptFormCommand();
		super.clone(cmd);
		
		return cmd;
	}

	/**
	 * Does nothing without a data form; otherwise the forward target is set to the form's approval
	 * path, resolved against the code base.
	 */
	public void execute(Object arg)
	{
		DataForm form = getDataForm();
		
		if (form != null)
		{
			String absURI = form.getFormApprovalPath(true);
			URL absURL = getCodeBaseURL(absURI);
			
			setDocument(absURL);
			super.execute(arg);
		}
	}
}
