package com.ralnoro.apps.treader;

import com.ralnoro.atk.AtkCommandDirector;
import com.ralnoro.atk.AtkResourceTable;
import com.ralnoro.atk.command.AtkCmd;
import com.ralnoro.atk.command.AtkCommand;
import com.ralnoro.atk.event.AtkEvent;
import com.ralnoro.atk.model.AtkData;
import com.ralnoro.atk.model.AtkDataKey;
import com.ralnoro.atk.model.AtkDataType;
import com.ralnoro.atk.model.AtkTreeNode;

import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.tree.TreePath;

/**
 * Fills in a tree node's children the first time it is expanded. Transport nodes get their
 * packages, and package nodes get their nested packages.
 */
public class TreeExpandedCmd extends AtkCmd {

	public TreeExpandedCmd() {
		setDescription("TreeExpandedCmd");
	}

	@Override
	public void run() {

			Object cmdSource = null;
			
		try{
			
			AtkData results = null;
			
			cmdSource = getSource();
			// The source must be AtkData carrying an EVENT value; otherwise the command fails with
			// the "CmdSourceEx" message.
			if (!(cmdSource instanceof AtkData)){
		    	 Object args[] = {cmdSource, "AtkDataKey.EVENT"};
			     String msg = AtkResourceTable.getInstance().getString("CmdSourceEx");
			    setStatus(16, MessageFormat.format(msg, args));
				return;
			}
			
			AtkData data = (AtkData)cmdSource;
			AtkEvent atkEvent = (AtkEvent)data.getValue(AtkDataKey.EVENT);
			if (atkEvent == null){
				Object args[] = {cmdSource, "AtkDataKey.EVENT"};
			     String msg = AtkResourceTable.getInstance().getString("CmdSourceEx");
			    setStatus(16, MessageFormat.format(msg, args));
				return;
			}
			
			if (cmdSource instanceof AtkData){
				// A clone of the source is what the command returns on success.
				results = (AtkData)((AtkData)cmdSource).clone();
			}
			//Get the TreeNode associated to the event
			TreeExpansionEvent tee = (TreeExpansionEvent) atkEvent.getSource();
			TreePath tp = tee.getPath();
			AtkTreeNode srcNode = (AtkTreeNode)tp.getLastPathComponent();
			
			//get data about the node
			AtkData nodeData =  (AtkData)srcNode.getData();
			Object dataType = nodeData.getType();
			
			//not null means we have already expanded this node
			if (srcNode.getChildren() != null){
				setStatus(4);
				return;
			}
			
			// Runs the command chain stored on the node, then GetTransportPackagesCmd on its
			// results. Each package becomes a child whose expandability comes from "hasNested".
			if (AtkDataType.getType("Transport").equals(dataType) ){
				//Expand to show data packages
				AtkTreeNode node = null;
				
				Object cmdChain = nodeData.getValue(AtkDataKey.COMMAND);
				
				//Run the "Open Transport"
								AtkCommand cmd = null;
				cmd = (AtkCommand)AtkCommandDirector.getInstance().runNow(cmdChain.toString(), null);
				
				if (!cmd.isSuccessful()) {
					setStatus(cmd.getStatus(), cmd.getStatusText());
					return;
				}
				
				AtkData cmdResults = (AtkData)cmd.getResults();
				
				//Run the "GetTransportPackagesCmd"
				cmd = new GetTransportPackagesCmd();
				AtkCommandDirector.getInstance().runNow(cmd, cmdResults);
			
				// If the package lookup fails, no children are added and the command ends with
				// the lookup's status.
				if (!cmd.isSuccessful()) {
					setStatus(cmd.getStatus(), cmd.getStatusText());
					return;
				}
				if (cmd.isSuccessful()) {
					Vector packages;
					cmdResults = (AtkData)cmd.getResults();
					packages = (Vector)cmdResults.getValue(AtkDataKey.getKey("Packages"));
					
					//Show the packages
					Enumeration enumm = packages.elements();
					while (enumm.hasMoreElements()){
						AtkData element = (AtkData)enumm.nextElement();
						node = new AtkTreeNode(element);
						Boolean hasNested = (Boolean)element.getValue(AtkDataKey.getKey("hasNested"));
						
						node.setVirtualChildren(hasNested);//Tell the TreeNode whether there are real children to display
						srcNode.add(node);//Add the TreeNode to the screen
					}
				}
				
			} 
			else if (AtkDataType.getType("Package").equals(dataType) || AtkDataType.getType("Nested Package").equals(dataType)){
				AtkTreeNode node = null;
				nodeData.getValue(AtkDataKey.COMMAND);
				Vector entries = (Vector)nodeData.getValue(AtkDataKey.getKey("Entries"));
				if (entries == null){
					//NO Entries, so dig them out
					AtkCommand cmd = null;
					
					cmd= new GetEntriesCmd();
					AtkCommandDirector.getInstance().runNow(cmd, nodeData);
					if (!cmd.isSuccessful()){
						setStatus(16);
						return;
					}
					
					AtkData cmdResults = (AtkData)cmd.getResults();
					entries = (Vector)cmdResults.getValue(AtkDataKey.getKey("Entries"));
					// Stored back on the node data so that a later expansion of this node skips
					// GetEntriesCmd.
					nodeData.setValue(AtkDataKey.getKey("Entries"), entries);

				}
				
				Enumeration enumm = entries.elements();
				while (enumm.hasMoreElements()){
					AtkData element  = (AtkData)enumm.nextElement();
					Object elementType = element.getType();
					// Only nested packages become tree nodes; other entries are not added to the
					// tree.
					if (AtkDataType.getType("Nested Package").equals(elementType)){
						node = new AtkTreeNode(element);
						Boolean hasNested = (Boolean)element.getValue(AtkDataKey.getKey("hasNested"));
						
						node.setVirtualChildren(hasNested);//Tell the TreeNode whether there are real children to display
						srcNode.add(node);//Add the TreeNode to the screen
					}
				}
				
			}
			
			setResults(results);
			setStatus(4);
			return;
		} catch (Exception ex) {
			setStatus(16, ex);
			return;
		}
	}
}
