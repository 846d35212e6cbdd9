/*
 * Wraps an AtkCommand, either passed in or built by reflection from a class name, and forwards
 * each of its AtkCommand methods to that delegate unchanged. set and get call any named method on
 * the delegate through AtkReflectOp, which reaches methods beyond the AtkCommand interface.
 * Checked exceptions from creation and from reflective calls surface as RuntimeException carrying
 * only the message.
 */
package com.ralnoro.apps.treader;

import com.ralnoro.atk.command.AtkCommand;
import com.ralnoro.atk.command.AtkCommandException;
import com.ralnoro.atk.util.AtkReflectOp;

import java.util.Vector;

public class CommandByReflection implements AtkCommand {
    /**
     * This is the delegate that every forwarding method dereferences. The class-name constructor
     * either sets it or throws.
     */
    private AtkCommand _command;

    public void init() throws AtkCommandException {
        _command.init();
    }
    public void prompt() {
        _command.prompt();
    }
    public void run() {
        _command.run();
    }
    public String getDescription() {
        return _command.getDescription();
    }
    public void setDescription(String description) {
        _command.setDescription(description);
    }
    public String getPromptAction() {
        return _command.getPromptAction();
    }
    public void setPromptAction(String promptAction) {
        _command.setPromptAction(promptAction);
    }
    public String getPromptName() {
        return _command.getPromptName();
    }
    public void setPromptName(String promptName) {
        _command.setPromptName(promptName);
    }
    public Object getResults() {
        return _command.getResults();
    }
    public String getResultsLabel() {
        return _command.getResultsLabel();
    }
    public void setResultsLabel(String label) {
        _command.setResultsLabel(label);
    }
    public boolean getShowPrompt() {
        return _command.getShowPrompt();
    }
    public void setShowPrompt(boolean showPrompt) {
        _command.setShowPrompt(showPrompt);
    }
    public boolean getShowPromptOnFailure() {
        return _command.getShowPromptOnFailure();
    }
    public void setShowPromptOnFailure(boolean showPromptOnFailure) {
        _command.setShowPromptOnFailure(showPromptOnFailure);
    }
    public Object getSource() {
        return _command.getSource();
    }
    public void setSource(Object source) {
        _command.setSource(source);
    }
    public String formatStatus() {
        return _command.formatStatus();
    }
    public int getStatus() {
        return _command.getStatus();
    }
    public boolean isCanceled() {
        return _command.isCanceled();
    }
    public boolean isFailed() {
        return _command.isFailed();
    }
    public boolean isRunning() {
        return _command.isRunning();
    }
    public boolean isSuccessful() {
        return _command.isSuccessful();
    }
    public void setStatus(int status) {
        _command.setStatus(status);
    }
    public String getStatusText() {
        return _command.getStatusText();
    }
    public Object getUserData() {
        return _command.getUserData();
    }
    public void setUserData(Object userData) {
        _command.setUserData(userData);
    }
    /**
     * Being private, this constructor keeps outside code from building a wrapper with no delegate.
     */
    private CommandByReflection() {
    }
    public CommandByReflection(String classname) {
        try {
            // Exceptions are rethrown unchecked with only their message, so the original stack
            // trace is not kept. An Error is caught and rethrown as is, so no wrapper is left
            // without a command.
            Class cls = Class.forName(classname);
            _command = (AtkCommand)AtkReflectOp.newObject(cls);
        } catch (Exception e) {
	    System.out.println("Hello there");
            throw new RuntimeException(e.getMessage());
        } catch (Error err) {
	    System.out.println("Hello there, error");
	    throw err;
	}
    }
    /**
     * The command must be non-null, because no check is made and every forwarded call dereferences
     * it.
     */
    public CommandByReflection(AtkCommand command) {
        _command = command;
    }
    public AtkCommand getCommand() {
        return _command;
    }
    /**
     * The method's return value is discarded. Use get when the result is needed.
     */
    public void set(String methodName, Vector args) {
        try {
            AtkReflectOp.runMethod(_command, methodName, args);
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage());
        }
    }
    /**
     * This returns whatever the reflective call returned, which may be null.
     */
    public Object get(String methodName, Vector args) {
        Object result = null;
        try {
            result = AtkReflectOp.runMethod(_command, methodName, args);
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage());
        }
        return result;
    }
}
