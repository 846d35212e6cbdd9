package com.ralnoro.apps.treader;

import com.ralnoro.atk.model.AtkData;
import com.ralnoro.atk.model.AtkDataKey;
import com.ralnoro.atk.visual.AtkJWindowFactory;

import java.awt.Container;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
  * SubClass to AtkJWindowFactory
  * 
  * sets up dialogues before save command is carried out
  *  
  * @see AtkJWindowFactory
  * 
  * 
  */ 
public class SaveAsFilenameWindow extends AtkJWindowFactory
{
	/**
	  * JFileChooser instance
	  */
	private JFileChooser _jFileChooser;





//
//
//                                                     Constructor
//
//



	/**
	  *  Constructor for a window with a parent.
	  * 
	  * @param parent parent
	  */
	public SaveAsFilenameWindow(final Frame parent) 
	{
		super(parent);
	}
	
	
	
	/**
	  * Default constructor for Window
	  */
	public SaveAsFilenameWindow() 
	{
		super();
	}








//
//
//                                                     modelChanged
//
//


	/**
	  * When the model changes, update the dialog. 
	  * 
	  * <p>Set the save file to be the current LOCATION of the incoming 
	  * AtkData object from the SaveAsFilenameCmd Target operator. 
	  * Then set the current directory and selected file to that file.
	  * 
	  * @param model Object that has changed
	  */
	protected void modelChanged(final Object model)
	{
		String filename = null;

		if (model instanceof SaveAsFilenameCmd)
		{
			SaveAsFilenameCmd save = (SaveAsFilenameCmd)model;

			filename = (String)((AtkData)save.getSource()).getValue(AtkDataKey.LOCATION);
		}

		if (null != filename)
		{
			JFileChooser jFileChooser = getJFileChooser();
			File         file         = new File(filename);
			jFileChooser.setCurrentDirectory(file);
			jFileChooser.setSelectedFile(file);
		}
	}









//
//
//                                                     getJFileChooser
//
//

	/**
	  * Build file chooser, set to "noname.txt".
	  * 
	  * @return JFileChooser
	  */
	protected JFileChooser getJFileChooser()
	{
		if (null != _jFileChooser)
			return _jFileChooser;

		_jFileChooser = new JFileChooser();
		_jFileChooser.setSelectedFile(new File("noname.txt"));
		_jFileChooser.setDialogType(JFileChooser.SAVE_DIALOG);
		_jFileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		_jFileChooser.setMultiSelectionEnabled(false);
		_jFileChooser.addActionListener(getActionListener());

		return _jFileChooser;
	}









//
//
//                                                     createContent
//
//

	/**
	  * Build file chooser panel.
	  * Set the initial current directory and starting file.
	  * 
	  * @param data object from Target operator
	  * @return JFileChooser panel
	  */
	protected Container createContent(final Object data)
	{
		String filename = null;

		if (data instanceof SaveAsFilenameCmd)
		{
			SaveAsFilenameCmd save = (SaveAsFilenameCmd)data;
			filename = (String)((AtkData)save.getSource()).getValue(AtkDataKey.LOCATION);
		}

		JFileChooser jFileChooser = getJFileChooser();

		if (null != filename)
		{
			File file = new File(filename);
			jFileChooser.setCurrentDirectory(file);
			jFileChooser.setSelectedFile(file);
		}

		return jFileChooser;
	}












//
//
//                                                     processActionEvent
//
//

	/**
	  * Process action events.
	  * @param e The event to process
	  */
	protected void processActionEvent(final ActionEvent e) 
	{
		String actionCommand = e.getActionCommand();

		// map the file chooser's approve/cancel commands to ok/cancel
		if (actionCommand.equals("ApproveSelection"))
		{
			if (approve())
				actionCommand = "ok";
			else
				return;
		}
		else
		{
			if (actionCommand.equals("CancelSelection"))
				actionCommand = "cancel";
		}

      super.processActionEvent(new ActionEvent(e.getSource(), e.getID(), actionCommand, e.getModifiers()));
	}

	


//
//
//                                          Support Code
//
//
	/**
	  * Confirms that the filename to be saved is good.
	  * 
	  * <p>If the target file exists, the user is asked whether to overwrite
	  * 		it; answering no returns false.</p>
	  *
	  * <p>If an exception occurs while resolving the selected file,
	  * 		returns false.</p>
	  *
	  * <p>The selected filename is stored as the LOCATION of the
	  * 		command's source data.</p>
	  * 
	  * @return true if the save may proceed
	  */
	protected boolean approve()
	{
		boolean approve = false;

		// Verify filename given is appropriate
		Object model = getModel();

		if (model instanceof SaveAsFilenameCmd)
		{
			approve = true;

			SaveAsFilenameCmd save = (SaveAsFilenameCmd)model;

			AtkData data = (AtkData)save.getSource();

			try 
			{
				// Resolve the selected file.
				String filename = getJFileChooser().getSelectedFile().getCanonicalPath();
				File   file     = new File(filename);
		
				if (file.exists())
				{
					if (JOptionPane.YES_OPTION !=
					JOptionPane.showConfirmDialog(getWindow(), 
						SpkResources.getResources().getString("SAFW.overwrite.txt"), null, JOptionPane.YES_NO_OPTION))			
						approve = false;
				}

				// Store the chosen filename
				data.setValue(AtkDataKey.LOCATION, filename);
			}
			catch (Exception e) 
			{
				// Failure in resolving the selected file
				approve = false;
				e.printStackTrace();
			}
		}
		return approve;
	}
}
