// Stand-in for the maker's toolkit type com.ralnoro.atk.command.AtkCommand: a command the director runs
// (init, prompt, run) with a source, results and a status (2 running, 4 done, 8 canceled, 16 failed).
package com.ralnoro.atk.command;

public interface AtkCommand {
    int RUNNING = 2;
    int SUCCESSFUL = 4;
    int CANCELED = 8;
    int FAILED = 16;

    void init() throws AtkCommandException;
    void prompt();
    void run();
    String getDescription();
    void setDescription(String description);
    String getPromptAction();
    void setPromptAction(String promptAction);
    String getPromptName();
    void setPromptName(String promptName);
    Object getResults();
    String getResultsLabel();
    void setResultsLabel(String label);
    boolean getShowPrompt();
    void setShowPrompt(boolean showPrompt);
    boolean getShowPromptOnFailure();
    void setShowPromptOnFailure(boolean showPromptOnFailure);
    Object getSource();
    void setSource(Object source);
    String formatStatus();
    int getStatus();
    boolean isCanceled();
    boolean isFailed();
    boolean isRunning();
    boolean isSuccessful();
    void setStatus(int status);
    String getStatusText();
    Object getUserData();
    void setUserData(Object userData);
}
