package com.ralnoro.apps.treader;

import com.ralnoro.atk.AtkCommandDirector;
import com.ralnoro.atk.AtkDriver;
import com.ralnoro.atk.AtkFactory;
import com.ralnoro.atk.AtkFactoryException;
import com.ralnoro.atk.command.AtkCommand;
import com.ralnoro.atk.model.AtkData;
import com.ralnoro.atk.model.AtkDataKey;
import com.ralnoro.atk.model.AtkTreeNode;
import com.ralnoro.retrieve.TransportInterface;
import com.ralnoro.retrieve.spk.Spk;

import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * SpkInitCmd provides the mechanism for building the TreeNodes for an
 * Open SPK file operation.  Extends TransportInitCmd.
 * 
 * <p>This class provides a complete example on how to gain access to the 
 * Transport object, and process the contents.</p>  
 * 
 * <p>Prior to interrogating the retrieved TreeNodes containing the 
 * package information within the spk, the <i>methods for getting the 
 * ServerInformation are illustrated</i>;  these are not necessary for 
 * simple interrogation, however some of the information is needed
 * for interacting with the server, so it's logically added at
 * the same time the information is collected.  </p>
 * 
 * @see com.ralnoro.apps.treader.TransportInitCmd
 * 
 * 
 */
public class SpkInitCmd extends TransportInitCmd 
{


//
//
//                                                 Constructor
//
//
	/**
	 * Constructor to set the Transport type to "SPK"
	 */
	public SpkInitCmd() 
	{
		setTransportType("SPK");
	}







//
//
//                   buildTransportNodes
//
//

	/**
	  * Builds the contents of the spk Tree Nodes incrementally.
	  * This class illustrates the processes of getting server information
	  * from the TransportObject that was constructed and then retrieving
	  * the contents of the spk in the form of a tree.
	  * 
	  * @param director The CommandDirector
	  * @param root The root TreeNode
	  * @param command AtkCommand object containing basic information
	  */
	public void buildTransportNodes(AtkCommandDirector director, AtkCommand command, AtkTreeNode root) 
	{
		// Only build the nodes when opening a new spk.
		if (command instanceof OpenSpkCmd)
		{
			try 
			{
				AtkTreeNode node  = null;

				// Ask the driver parameter for FILE
				AtkFactory factory = AtkFactory.getInstance();
				AtkDriver  driver  = (AtkDriver)factory.getObject("AtkDriver");
				String     filename  = driver.getParameter("FILE");

				OpenSpkCmd open = (OpenSpkCmd)command;
				open.setFileName(filename);

				command = (AtkCommand)AtkCommandDirector.getInstance().runNow(command, null);

				if (command.isSuccessful())
				{
					AtkData                 results  = (AtkData)command.getResults();
					TransportInterface transport = (TransportInterface)results.getValue(AtkDataKey.getKey("Transport"));

					// Now get the server information:
					if (transport instanceof Spk) {
						try {
							Properties props = ((Spk)transport).getServerInfo();
							if (props != null) {

								if ("4".equals(props.getProperty("PATH IDENTIFIER"))) {
									JOptionPane.showMessageDialog(null, 
								    													SpkResources.getResources().getString("SIC.noByRef.txt"),  																				
								    													SpkResources.getResources().getString("Error.DialogTitle.txt"), 
								    													JOptionPane.ERROR_MESSAGE);
								    	setStatus(16);
								    	return;																	
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}						
	
					
					// Retrieve the packages of the transport.
					command = new GetTransportPackagesCmd();
					AtkCommandDirector.getInstance().runNow(command, results);

					if (command.isSuccessful()) 
					{
						// Expect to get back Packages, a list of AtkData objects,
						// each becoming a child node of the root.

						results    = (AtkData)command.getResults();
						Vector packages = (Vector)results.getValue(AtkDataKey.getKey("Packages"));

						Enumeration enumeration = packages.elements();
						while (enumeration.hasMoreElements()) {
							AtkData element = (AtkData)enumeration.nextElement();
							node = new AtkTreeNode(element);
							Boolean hasNested = (Boolean)element.getValue(AtkDataKey.getKey("hasNested"));
							node.setVirtualChildren(hasNested);
							root.add(node);
						}						
					} else {
						setStatus(command.getStatus(), command.getStatusText());
					}
				}
				else {
					setStatus(command.getStatus(), command.getStatusText());
				}
			}
			catch (AtkFactoryException e)
			{
				e.printStackTrace();
				setStatus(16, e);
			}
		}
	}
	
	

	
	

//
//
//                                              clone
//
//
	/**
	  * Method to clone SPK object
	  * @return Object the clone
	  * @exception CloneNotSupportedException exception thrown
	  */
	public synchronized Object clone() throws CloneNotSupportedException
	{
		SpkInitCmd clone = (SpkInitCmd)super.clone();
		try
		{
			clone.setOpenCommand(getOpenCommand());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return clone;
	}
}
