// Stand-in for the maker's toolkit class com.ralnoro.atk.command.AtkCmd: the base command. prompt() shows the
// factory window named by the prompt name (when show-prompt is on, or after a failure when show-prompt-on-failure
// is on) with this command as its model; closing it without "ok" cancels the command (status 8), "ok" readies it
// to run (status 2).
package com.ralnoro.atk.command;

import com.ralnoro.atk.AtkCommandDirector;
import com.ralnoro.atk.AtkFactory;
import com.ralnoro.atk.util.AtkDebug;
import com.ralnoro.atk.visual.AtkJWindowFactory;

public abstract class AtkCmd implements AtkCommand, Cloneable {
    private Object _source;
    private Object _results;
    private int _status;
    private String _statusText;
    private Exception _exception;
    private String _description;
    private String _promptAction;
    private String _promptName;
    private String _resultsLabel;
    private boolean _showPrompt = true;
    private boolean _showPromptOnFailure;
    private Object _userData;

    public void init() throws AtkCommandException {
        _status = RUNNING;
    }

    public void prompt() {
        if (!(getShowPrompt() || isFailed() && getShowPromptOnFailure()) || _promptName == null) {
            return;
        }
        try {
            Object prototype = AtkFactory.getInstance().getObject(_promptName);
            AtkJWindowFactory window = (AtkJWindowFactory) AtkCommandDirector.getInstance().newInstance(_promptName, prototype);
            window.setModel(this);
            setStatus(window.show(true) ? RUNNING : CANCELED);
        } catch (Exception e) {
            AtkDebug.printStackTrace(e);
            setStatus(FAILED, e);
        }
    }

    public abstract void run();

    public String getDescription() { return (_description == null) ? getClass().getSimpleName() : _description; }
    public void setDescription(String description) { _description = description; }
    public String getPromptAction() { return _promptAction; }
    public void setPromptAction(String promptAction) { _promptAction = promptAction; }
    public String getPromptName() { return _promptName; }
    public void setPromptName(String promptName) { _promptName = promptName; }
    public Object getResults() { return _results; }
    public void setResults(Object results) { _results = results; }
    public String getResultsLabel() { return _resultsLabel; }
    public void setResultsLabel(String label) { _resultsLabel = label; }
    public boolean getShowPrompt() { return _showPrompt; }
    public void setShowPrompt(boolean showPrompt) { _showPrompt = showPrompt; }
    public boolean getShowPromptOnFailure() { return _showPromptOnFailure; }
    public void setShowPromptOnFailure(boolean showPromptOnFailure) { _showPromptOnFailure = showPromptOnFailure; }
    public Object getSource() { return _source; }
    public void setSource(Object source) { _source = source; }
    public Object getUserData() { return _userData; }
    public void setUserData(Object userData) { _userData = userData; }

    public int getStatus() { return _status; }

    public void setStatus(int status) {
        _status = status;
    }

    public void setStatus(int status, String text) {
        _status = status;
        _statusText = text;
    }

    public void setStatus(int status, Exception exception) {
        _status = status;
        _exception = exception;
        _statusText = (exception == null) ? null
                : (exception.getMessage() != null ? exception.getMessage() : exception.toString());
    }

    public String getStatusText() { return _statusText; }
    public void setStatusText(String text) { _statusText = text; }

    public boolean isCanceled() { return (_status & CANCELED) != 0; }
    public boolean isFailed() { return (_status & FAILED) != 0; }
    public boolean isRunning() { return (_status & RUNNING) != 0; }
    public boolean isSuccessful() { return (_status & SUCCESSFUL) != 0; }

    public String formatStatus() {
        String state = isFailed() ? "failed" : isCanceled() ? "canceled" : isSuccessful() ? "done" : isRunning() ? "running" : "ready";
        String text = (_statusText == null) ? "" : ": " + _statusText;
        return getDescription() + " " + state + text;
    }

    /** A fresh copy of this prototype: same settings, no source, results or status. */
    public Object clone() throws CloneNotSupportedException {
        AtkCmd c = (AtkCmd) super.clone();
        c._source = null;
        c._results = null;
        c._status = 0;
        c._statusText = null;
        c._exception = null;
        return c;
    }

    public String toString() {
        return getDescription();
    }
}
