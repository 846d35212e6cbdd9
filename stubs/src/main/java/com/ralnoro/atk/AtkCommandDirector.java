// Stand-in for the maker's toolkit class com.ralnoro.atk.AtkCommandDirector: runs commands and message chains.
// A message is "a|b|c": each part names a factory object (through the "message" aliases of the config); a command
// is cloned from the factory's prototype and run with the previous command's results as its source; a window
// (AtkJWindowFactory) or dialog (AtkJDialog) named in a chain is made afresh and shown with the data as its model.
// Each run goes init, prompt, run and reports its states (2 running, 4 done, 8 canceled, 16 failed) on the
// factory's AtkCommandStateEventQueue; a command that fails with show-prompt-on-failure on is prompted again and
// rerun until it succeeds or its prompt is canceled.
package com.ralnoro.atk;

import com.ralnoro.atk.command.AtkCmd;
import com.ralnoro.atk.command.AtkCommand;
import com.ralnoro.atk.command.AtkCommandException;
import com.ralnoro.atk.event.AtkCommandStateEventQueue;
import com.ralnoro.atk.util.AtkDebug;
import com.ralnoro.atk.visual.AtkJDialog;
import com.ralnoro.atk.visual.AtkJWindowFactory;
import java.awt.Frame;
import java.util.Hashtable;

public class AtkCommandDirector {
    private static AtkCommandDirector _instance;
    private final Hashtable<String, String> _names = new Hashtable<String, String>();

    public static synchronized AtkCommandDirector getInstance() {
        if (_instance == null) {
            _instance = new AtkCommandDirector();
        }
        return _instance;
    }

    public static synchronized void reset() {
        _instance = null;
    }

    public void addCommandName(String message, String name) {
        _names.put(message, name);
    }

    /** The factory name a message stands for (the message itself when no alias is declared). */
    public String getCommandName(String message) {
        if (message == null) {
            return null;
        }
        message = message.trim();
        String name = _names.get(message);
        return (name == null) ? message : name;
    }

    public Object runNow(AtkCommand command, Object source) {
        fireState(command, 0, 2);
        try {
            command.setSource(source);
            command.init();
            command.prompt();
            if (!command.isCanceled()) {
                command.run();
            }
            while (command.isFailed() && command.getShowPromptOnFailure() && command.getPromptName() != null) {
                command.prompt();
                if (command.isCanceled() || command.isFailed()) {
                    break;
                }
                command.run();
            }
        } catch (AtkCommandException e) {
            if (command instanceof AtkCmd) {
                ((AtkCmd) command).setStatus(16, e);
            } else {
                command.setStatus(16);
            }
        } catch (RuntimeException e) {
            AtkDebug.printStackTrace(e);
            if (command instanceof AtkCmd) {
                ((AtkCmd) command).setStatus(16, e);
            } else {
                command.setStatus(16);
            }
        }
        if (command.getStatus() == 2 || command.getStatus() == 0) {
            // a command that never set its status has done its work
            command.setStatus(4);
        }
        fireState(command, 2, command.getStatus());
        return command;
    }

    public Object runNow(String message, Object source) throws AtkFactoryException {
        AtkFactory factory = AtkFactory.getInstance();
        String[] parts = message.split("\\|");
        Object data = source;
        AtkCommand last = null;
        for (int i = 0; i < parts.length; i++) {
            String name = getCommandName(parts[i]);
            Object o = factory.getObject(name);
            if (o instanceof AtkCommand) {
                AtkCommand cmd;
                try {
                    cmd = (AtkCommand) ((AtkCmd) o).clone();
                } catch (ClassCastException e) {
                    cmd = (AtkCommand) o;
                } catch (CloneNotSupportedException e) {
                    throw new AtkFactoryException(e.getMessage(), e);
                }
                runNow(cmd, data);
                last = cmd;
                if (!cmd.isSuccessful()) {
                    return cmd;
                }
                data = cmd.getResults();
            } else if (o instanceof AtkJWindowFactory) {
                AtkJWindowFactory w = (AtkJWindowFactory) newInstance(name, o);
                w.setModel(data);
                w.show(false);
            } else if (o instanceof AtkJDialog) {
                AtkJDialog d = (AtkJDialog) newInstance(name, o);
                d.modelChanged();
                d.pack();
                d.setLocationRelativeTo(d.getOwner());
                d.setVisible(true);
            } else {
                throw new AtkFactoryException("\"" + name + "\" is not a command or window");
            }
        }
        return last;
    }

    /** A fresh window of the declared class, with the declared settings, owned by the driver's frame. */
    public Object newInstance(String name, Object prototype) throws AtkFactoryException {
        AtkFactory factory = AtkFactory.getInstance();
        Frame frame = null;
        try {
            Object driver = factory.getObject("AtkDriver");
            if (driver instanceof AtkJDriver) {
                frame = ((AtkJDriver) driver).getFrame();
            }
        } catch (AtkFactoryException e) {
        }
        try {
            Object o;
            try {
                o = prototype.getClass().getConstructor(Frame.class).newInstance(frame);
            } catch (NoSuchMethodException e) {
                o = prototype.getClass().getConstructor().newInstance();
            }
            AtkConfig.applySettings(name, o);
            return o;
        } catch (Exception e) {
            throw new AtkFactoryException("Cannot make \"" + name + "\": " + e, e);
        }
    }

    private void fireState(AtkCommand command, int oldState, int newState) {
        try {
            Object q = AtkFactory.getInstance().getObject("AtkCommandStateEventQueue");
            ((AtkCommandStateEventQueue) q).fireCommandStateChange(command, oldState, newState);
        } catch (AtkFactoryException e) {
            // no queue: nobody listens
        }
    }
}
