package com.ralnoro.apps.tfm.planning.applet.commands;

import com.ralnoro.apps.tfm.planning.applet.ErrorHandler;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;

/**
 * A Command whose execution will impact the system clipboard.
 * This clipboard can be owned by another application.
 * 
 */
public abstract class ClipboardSelectionCommand extends SelectionCommand implements ClipboardOwner
{
	public static final String RB_KEY = "ClipboardSelectionCommand.";
	
	protected Clipboard clipboard;

	/**
	 * The clipboard is fetched before super.execute so subclasses can use getClipboard while
	 * processing ranges.
	 */
	public void execute(Object arg)
	{
		updateClipboard();
		
		super.execute(arg);
	}

	protected Clipboard getClipboard()
	{
		return clipboard;
	}

	/**
	 * Called when the clipboard is lost.
	 * Empty implementation.
	 * @param clipboard - the clipboard instance
	 * @param contents - the transferable being lost
	 */
	public void lostOwnership(Clipboard clipboard, Transferable contents)
	{
	}

	protected void updateClipboard()
	{
		// Fetched once and cached. It stays null if the viewer is not a Component or the toolkit
		// throws, and is retried on the next execute.
		if (clipboard != null) return;
		
		Object viewer = getViewer();
		if (viewer != null && viewer instanceof Component)
		{
			try
			{
				Toolkit toolkit = ((Component)viewer).getToolkit();
				clipboard = toolkit.getSystemClipboard();
			}
			catch (Exception ex)
		 	{
				// Reported as a warning, not rethrown, so execution continues with a null
				// clipboard.
				String msg = RB.getStringResource(RB_KEY, "getClipboard.ex.txt");
				ErrorHandler.getHandler().handleError("WARN", this, ex, msg);
			}
		}
	}
}
