/*
 * Builds transport tree nodes by running the command wrapped in a CommandByReflection at once. On
 * success it keeps the "Transport" value from that command's results, copies the command's status,
 * clears the status bar and adds package nodes under the given root. On failure only the status is
 * copied.
 */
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

public class ReferenceInitCmd extends TransportInitCmd {
	private TransportInterface _transport;

	public ReferenceInitCmd() {
		setTransportType("By Reference");
	}

	public TransportInterface getTransport() {
		return _transport;
	}

	public void buildTransportNodes(AtkCommandDirector director, AtkCommand command, AtkTreeNode root) {
		// Only commands wrapped in CommandByReflection are handled; any other command leaves the
		// transport, status and tree unchanged.
		if (!(command instanceof CommandByReflection)) {
			return;
		}
		CommandByReflection cmdReflection = (CommandByReflection) command;
		command = cmdReflection.getCommand();
		try {
			AtkFactory factory = AtkFactory.getInstance();
			AtkDriver driver = (AtkDriver) factory.getObject("AtkDriver");

			command = (AtkCommand) ((AtkCommandDirector.getInstance())).runNow(command, null);
			if (!command.isSuccessful()) {
				setStatus(command.getStatus(), command.getStatusText());
			} else {
				AtkData results = (AtkData) command.getResults();

				AtkDataKey key = AtkDataKey.getKey("Transport");
				// The transport stays null until a run succeeds, and getTransport returns it.
				_transport = (TransportInterface) results.getValue(key);

				setStatus(command.getStatus(), command.getStatusText());

				// Clear whatever the transport left on the status bar
				director.runNow(new ClearStatusBarCmd(), null);
				addPackageNodes(results, root);
			}
		} catch (AtkFactoryException ex) {
			ex.printStackTrace();
			setStatus(16, ex);
		}
	}

	public synchronized Object clone() throws CloneNotSupportedException {
		ReferenceInitCmd c = (ReferenceInitCmd) super.clone();

		try {
			// The copy is given this command's open command; if that fails, the error is printed
			// and the copy is still returned.
			c.setOpenCommand(getOpenCommand());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return c;
	}
}
