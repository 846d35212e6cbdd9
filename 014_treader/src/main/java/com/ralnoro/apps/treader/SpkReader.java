package com.ralnoro.apps.treader;

import java.io.File;
import java.text.MessageFormat;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.UIManager;

/**
 * SpkReader provides the "main" class which is used to
 * bootstrap the TReader application.  This thin layer
 * provides a common launching point for the TReader.
 * 
 * <p>The SPKReader knows about the following parameters:</p>
 * <table><tr><td><b>-configFiles [VALUE]</b></td><td>provide one or more configuration filenames</td></tr>
 * <tr><td><b>-file [VALUE]</b></td><td>spk filename to be opened.</td>
 * <tr><td><b>-tracer [VALUE]</b></td><td>tracer flags (1 if no value is given).</td>
 * </table>
 * 
 * @see com.ralnoro.apps.treader.TransportReader
  * 
 * 
 */ 
public class SpkReader 
{



/////////////
//
// main
//
/////////////

/**
  * Parses the parameters, adds the spkreader configuration file and
  * starts the TransportReader when the given file exists.
  * 
  * @see com.ralnoro.apps.treader.TransportReader
  * @param args A list of Parameters and their values
  */ 	
 	public static void main(String[] args) 
 	{
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception e) {}

 		Vector v = new Vector();
 		
 		Vector cfg = new Vector();
 	
 		String message = null;
 		
 	    File file = null;
 		
 		if (args != null)
 		{
 			for (int i=0; i<args.length; i++) 
 			{
				if (args[i].toUpperCase().startsWith("-CONFIGFILES="))
					cfg.addElement(args[i].substring("-CONFIGFILES=".length()));
				else if (args[i].toUpperCase().startsWith("-CONFIGFILES"))
				{
					i++;
					
					while ((i<args.length) && !args[i].startsWith("-"))
						cfg.addElement(args[i++]);
					i--;
					
				} 
				else			
				{
					if (args[i].toUpperCase().equals("-TRACER"))
					{
						boolean tracerOn = ((i == args.length-1) || args[i+1].startsWith("-"));
						if (tracerOn) {
							Tracer.setFlags(TracerFlags.all);
						} else {
							Tracer.setFlags(Integer.parseInt(args[++i]));
						}
					}
					else 
					{
						args[i] = ((args[i].toUpperCase().equals("-FILE"))) ? args[i].toUpperCase() : args[i];
					
						if (args[i].equals("-FILE"))
						{
							try
							{
								file = new File(args[i+1]);
							}
							catch (Exception e)
							{
							}
						}
					
						v.addElement(args[i]);
					}				
				}
			}
 		}
 	
 		// Make sure config file is passed properly
		cfg.insertElementAt("-ConfigFiles", 0);
		cfg.insertElementAt("spkreader.cfg", 1);

		args      = new String[v.size() + cfg.size()];
		for (int i=0; i<args.length; i++) 
		{
			if (i<v.size())
				args[i] = v.elementAt(i).toString();
			else
				args[i] = cfg.elementAt(i-v.size()).toString();
		}

 		if (file != null)
 		{
 			if (!file.exists())
 			{	
 				Object[]     msgArgs  = {file.toString()};
				MessageFormat template = new MessageFormat(SpkResources.getResources().getString("SR.fileNotFound.txt"));
 				message = template.format(msgArgs);
 				file = null;
 			}
		}
		else
		{
			message = SpkResources.getResources().getString("SR.noFile.txt");
		}

		if (file != null)
		{
			TransportReader.main(args);
		}
		else
		{
			JOptionPane.showMessageDialog(null,
				message,
				SpkResources.getResources().getString("Error.DialogTitle.txt"),
				JOptionPane.ERROR_MESSAGE);
			
			System.exit(-1);
		}
	}

}
