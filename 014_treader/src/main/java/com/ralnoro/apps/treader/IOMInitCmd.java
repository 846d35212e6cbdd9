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

/**
 * This command connects to an IOM transport
 */
public class IOMInitCmd extends TransportInitCmd {
  private TransportInterface _transport;

  public IOMInitCmd() {
    setTransportType("IOM");
  }

  public TransportInterface getTransport() {
    return _transport;
  }

  /**
   * Runs the open command, keeps the transport it returns and adds its packages to the tree.
   *
   * @param director com.ralnoro.atk.AtkCommandDirector in use.
   * @param command the command that opens the IOM connection.
   */
  public void buildTransportNodes(final AtkCommandDirector director,
                                     final AtkCommand command, 
                                     final AtkTreeNode root) {
    AtkCommand c = null;

    // Only an OpenIOMCmd is run. Any other command leaves the transport and the status unchanged.
    if (command instanceof OpenIOMCmd) {
      try {
        AtkTreeNode node = null;
        AtkFactory fact = AtkFactory.getInstance();
        AtkDriver driver = (AtkDriver)fact.getObject("AtkDriver");
        c = command;

        // Execute the command that was passed in.
        AtkCommandDirector director2 = AtkCommandDirector.getInstance();
        // runNow returns the executed command, and its status and results are read below.
        c = (AtkCommand) director2.runNow(c, null);

        // On failure the open command's status is copied, and the transport keeps its previous
        // value. That value is null if no open has succeeded yet.
        if (!c.isSuccessful()) {
          setStatus(c.getStatus(), c.getStatusText());
        }
        else {
          AtkData results = (AtkData)c.getResults();

          // The open command's results must hold the transport under the "Transport" key.
          _transport = (TransportInterface)results.getValue(AtkDataKey.getKey("Transport"));

          setStatus(c.getStatus(), c.getStatusText());

          // The status bar is cleared only after a successful open. It runs on the director passed
          // in, not on director2.
          AtkCommand c2 = new ClearStatusBarCmd();

          director.runNow(c2, null);
          addPackageNodes(results, root);
        }
      }
      catch (AtkFactoryException ex) {
        ex.printStackTrace();
        setStatus(16, ex);
      }
    }

  }

  /**
   * Standard override.
   */
  public synchronized Object clone() throws CloneNotSupportedException {
    IOMInitCmd o = (IOMInitCmd) super.clone();
    try {
      o.setOpenCommand(getOpenCommand());
    } catch (Exception e) {
      e.printStackTrace();
    }

    return o;
  }
}
