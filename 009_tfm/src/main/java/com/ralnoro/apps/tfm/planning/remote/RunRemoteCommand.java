package com.ralnoro.apps.tfm.planning.remote;

import com.ralnoro.apps.tfm.TFMContext;

import java.rmi.NotBoundException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;

import org.apache.log4j.Category;

/**
 * Client of the process launcher: an RMI service on <code>process.launcher.host</code> (port
 * <code>process.launcher.port</code>, default 1099) bound as <code>process.launcher.name</code>
 * (default ProcessLauncher), which runs the named commands.
 */
public class RunRemoteCommand {

  /** The remote interface of the process launcher. */
  public interface Launcher extends Remote {
    void exec(String command) throws RemoteException;
  }

  static Category cat = Category.getInstance("RunRemoteCommand");

  private TFMContext context;
  private Launcher launcher;

  public RunRemoteCommand(TFMContext context) {
    this.context = context;
  }

  public void initialize() throws NotBoundException, RemoteException {
    String host = context.getProperty("process.launcher.host");
    String port = context.getProperty("process.launcher.port");
    String name = context.getProperty("process.launcher.name");
    Registry registry = LocateRegistry.getRegistry(host,
        port == null ? Registry.REGISTRY_PORT : Integer.parseInt(port.trim()));
    launcher = (Launcher) registry.lookup(name == null ? "ProcessLauncher" : name);
  }

  /** Runs the command on the launcher; failures are logged. */
  public void exec(String command) {
    try {
      if (launcher == null)
        initialize();
      launcher.exec(command);
    } catch (Exception e) {
      cat.error("Remote command failed: " + command, e);
    }
  }
}
