/*
 * Builds the tree that shows a transport's contents and installs it as the model of the
 * "ExplorerTree" component held by the factory. run makes a root node named after the transport,
 * resolves the open command, and hands both to the subclass through buildTransportNodes.
 * addPackageNodes is a helper a subclass can call to add one child node per package. The transport
 * type must be set before getName, getTransportDescription or run is called, because
 * getTransportType throws while it is null.
 */
package com.ralnoro.apps.treader;

import com.ralnoro.atk.AtkCommandDirector;
import com.ralnoro.atk.AtkFactory;
import com.ralnoro.atk.command.AtkCmd;
import com.ralnoro.atk.command.AtkCommand;
import com.ralnoro.atk.model.AtkData;
import com.ralnoro.atk.model.AtkDataKey;
import com.ralnoro.atk.model.AtkDataObject;
import com.ralnoro.atk.model.AtkDataType;
import com.ralnoro.atk.model.AtkJTreeModel;
import com.ralnoro.atk.model.AtkTreeNode;
import com.ralnoro.atk.util.AtkStringOp;

import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JTree;

public abstract class TransportInitCmd extends AtkCmd {

	private AtkCommand _cmd = null;
	private String _message = null;
	private String _type = null;

	// resources for I18N and A11Y
	private ResourceBundle resources = SpkResources.getResources();

	/**
	 * Subclasses add nodes under root; any exception thrown here makes run end with status 16 and
	 * the exception message as its status text.
	 */
	public abstract void buildTransportNodes(AtkCommandDirector cd, AtkCommand openCmd, AtkTreeNode root);

	public String getTransportType() {
		if (_type == null) {
			throw new RuntimeException("Transport type not set");
		}
		return _type;
	}

	public void setTransportType(String type) {
		_type = type;
		// The description is rebuilt at once from the type, so passing null throws through getName
		// and getTransportType.
		setDescription(getTransportDescription());
	}

	public String getName() {
		return (getTransportType() + " " + resources.getString("Package.Label.txt"));
	}

	public String getTransportDescription() {
		return ("Initializing " + getName());
	}

	/**
	 * Resolves lazily and caches the result: a command already set wins; otherwise the text before
	 * the first '|' in the message is mapped to a command name, so "Open|x" looks up "Open", and
	 * the factory object of that name is cached.
	 */
	public final AtkCommand getOpenCommand() throws Exception {
		if (_cmd != null) {
			return _cmd;
		}
		else {
			AtkFactory factory = AtkFactory.getInstance();
			String msgs[] = AtkStringOp.split(_message, '|');
			String name = AtkCommandDirector.getInstance().getCommandName(msgs[0]);
			_cmd = (AtkCommand)factory.getObject(name);
			return _cmd;
		}
	}

	/**
	 * Adds a node for each package of the transport held under "Transport" in the open command's
	 * results, as SpkInitCmd does.
	 */
	protected void addPackageNodes(AtkData transport, AtkTreeNode root) {
		AtkCommand command = new GetTransportPackagesCmd();
		AtkCommandDirector.getInstance().runNow(command, transport);
		// On failure the lookup's status is copied to this command and no package nodes are added.
		if (!command.isSuccessful()) {
			setStatus(command.getStatus(), command.getStatusText());
			return;
		}
		Vector packages = (Vector)((AtkData)command.getResults()).getValue(AtkDataKey.getKey("Packages"));
		for (int i = 0; i < packages.size(); i++) {
			AtkData element = (AtkData)packages.elementAt(i);
			AtkTreeNode node = new AtkTreeNode(element);
			// The hasNested flag becomes the node's virtual children, so nested packages can be
			// loaded later, when the node is expanded.
			node.setVirtualChildren((Boolean)element.getValue(AtkDataKey.getKey("hasNested")));
			root.add(node);
		}
	}

	public void setOpenCommand(AtkCommand cmd) {
		_cmd = cmd;
	}

	/**
	 * Only stores the message; it is used only while no command object has been cached.
	 */
	public void setOpenCommand(String message) {
		_message = message;
	}

	@Override
	public void run() {
		AtkData data = new AtkDataObject(getName(), AtkDataType.getType("root"));
		AtkTreeNode root = new AtkTreeNode(data);

		JTree tree = null;
		// Status stays 16 unless buildTransportNodes returns normally.
		int status = 16;

		try {

			AtkFactory factory = AtkFactory.getInstance();
			tree = (JTree)factory.getObject("ExplorerTree");

			AtkCommandDirector cd = AtkCommandDirector.getInstance();
			AtkCommand openCmd = getOpenCommand();

			buildTransportNodes(cd, openCmd, root);
			status = 4;

		} catch (Exception e) {
			status = 16;
			setStatusText(e.getMessage());
		}

		// The tree is null when the factory lookup threw; the root is still set as results, even
		// on failure.
		if (tree != null) {
			tree.setModel(new AtkJTreeModel(root));
		}

		setResults(root);
		setStatus(status);
	}

}
